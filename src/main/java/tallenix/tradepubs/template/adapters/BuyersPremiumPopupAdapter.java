/*
 * Feeds a RecyclerView with one cell per buyer's premium range taken from a details object. The
 * constructor copies the ranges into the adapter's own list, and that list drives the item count
 * and binding. Each time a holder is created, the adapter decides whether the internet-only and
 * additional fee rows are worth showing. It passes those flags, together with the two cap strings
 * from the details, into the holder. The holder's bind then fills or hides each section of the
 * cell for one range.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayRange;

public class BuyersPremiumPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown by the adapter, filled once in the constructor. Adding or removing ranges in the
     * details object's own list later does not change the item count.
     */
    private ArrayList<SharedBuyersPremiumDisplayRange> buyersPremiumValues = new ArrayList<>();
    private SharedBuyersPremiumDisplayDetails details;
    /**
     * Recomputed on every onCreateViewHolder and handed to the new holder, which keeps its own
     * copy of the value.
     */
    private boolean bDisplayInternetFee = false;
    private boolean bDisplayAdditionalFee = false;
    private LayoutInflater inflater;

    public BuyersPremiumPopupAdapter(SharedBuyersPremiumDisplayDetails sharedBuyersPremiumDisplayDetails, Context context) {
        this.details = sharedBuyersPremiumDisplayDetails;
        buyersPremiumValues.addAll(this.details.PremiumRanges);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fee row is shown only when its values differ between ranges. If every range carries
        // the same internet-only fee, such as "3%" in all three, the flag is false and bind hides
        // that row in every cell.
        bDisplayInternetFee = displayInternetFee(details.PremiumRanges);
        bDisplayAdditionalFee = displayAdditionalFee(details.PremiumRanges);
        BuyersPremiumViewHolder holder = new BuyersPremiumViewHolder(inflater.inflate(R.layout.buyers_premium_value_cell, parent, false), details.InternetFeeCap, details.AdditionalFeeCap, bDisplayInternetFee, bDisplayAdditionalFee);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BuyersPremiumViewHolder) holder).bind(buyersPremiumValues.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return buyersPremiumValues.size();
    }

    /**
     * Returns true as soon as any range's internet-only fee differs from the first range's; "3%",
     * "3%", "5%" returns true on the third. An empty list returns false without reading index 0,
     * because the loop body never runs.
     */
    private Boolean displayInternetFee(ArrayList<SharedBuyersPremiumDisplayRange> rangesList){
        for (SharedBuyersPremiumDisplayRange range : rangesList) {
            if (!range.InternetOnlyFee.equals(rangesList.get(0).InternetOnlyFee)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as displayInternetFee, applied to the additional fee of each range.
     */
    private boolean displayAdditionalFee(ArrayList<SharedBuyersPremiumDisplayRange> rangesList){
        for (SharedBuyersPremiumDisplayRange range : rangesList) {
            if (!range.AdditionalFee.equals(rangesList.get(0).AdditionalFee)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one inflated cell plus the caps and display flags fixed when it was created; bind
     * looks each view up by id on every call.
     */
    public static class BuyersPremiumViewHolder extends RecyclerView.ViewHolder {

        View view;
        String internetFeeCap;
        String additionalFeeCap;
        boolean bDisplayInternetFee;
        boolean bDisplayAdditionalFee;

        public BuyersPremiumViewHolder(View v, String internetFeeCap, String additionalFeeCap, boolean bDisplayInternetFee, boolean bDisplayAdditionalFee) {
            super(v);
            view = v;
            this.bDisplayInternetFee = bDisplayInternetFee;
            this.bDisplayAdditionalFee = bDisplayAdditionalFee;
            this.internetFeeCap = internetFeeCap;
            this.additionalFeeCap = additionalFeeCap;
        }

        public void bind(SharedBuyersPremiumDisplayRange buyersPremiumValue) {

            // Each section is filled when the range has text for it and set to GONE otherwise, so
            // an empty string removes the row instead of leaving a blank label.
            if (!buyersPremiumValue.WinningBidRange.isEmpty()){
                ((TextView)itemView.findViewById(R.id.tvWinningBidValue)).setText(buyersPremiumValue.WinningBidRange);
            }
            else {
                ((RelativeLayout)itemView.findViewById(R.id.rlWinningBid)).setVisibility(View.GONE);
            }

            if (!buyersPremiumValue.BuyersPremiumFee.isEmpty()){
                ((TextView)itemView.findViewById(R.id.tvBuyersPremiumValue)).setText(buyersPremiumValue.BuyersPremiumFee);
            }
            else {
                ((RelativeLayout)itemView.findViewById(R.id.rlBuyersPremium)).setVisibility(View.GONE);
            }

            // The internet-only fee needs both a non-empty value and the adapter-wide flag. When
            // it is shown, its cap label and value are made visible only if a cap string exists;
            // otherwise the cap row is collapsed.
            if (!buyersPremiumValue.InternetOnlyFee.isEmpty() && bDisplayInternetFee){
                ((TextView)itemView.findViewById(R.id.tvIBFValue)).setText(buyersPremiumValue.InternetOnlyFee);
                if (!internetFeeCap.isEmpty()){
                    ((TextView)itemView.findViewById(R.id.tvIBFCapLabel)).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tvIBFCapValue)).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tvIBFCapValue)).setText(internetFeeCap);
                }
                else {
                    ((RelativeLayout)itemView.findViewById(R.id.rlIBFCap)).setVisibility(View.GONE);
                }
            }
            else {
                ((RelativeLayout)itemView.findViewById(R.id.rlIBF)).setVisibility(View.GONE);
            }

            // Same pattern as the internet fee: the value is gated by the flag, and the cap row is
            // shown only for a non-empty additionalFeeCap.
            if (!buyersPremiumValue.AdditionalFee.isEmpty() && bDisplayAdditionalFee){
                ((TextView)itemView.findViewById(R.id.tvAdditionalFeeValue)).setText(buyersPremiumValue.AdditionalFee);
                if (!additionalFeeCap.isEmpty()){
                    ((TextView)itemView.findViewById(R.id.tvAdditionalCapLabel)).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tvAdditionalCapValue)).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tvAdditionalCapValue)).setText(additionalFeeCap);
                }
                else {
                    ((RelativeLayout)itemView.findViewById(R.id.rlAdditionalCap)).setVisibility(View.GONE);
                }
            }
            else {
                ((RelativeLayout)itemView.findViewById(R.id.rlAdditionalFee)).setVisibility(View.GONE);
            }
        }
    }

}
