/*
 * Binds a list of Auction records to rows of a history list, showing each record's year, a
 * make/model caption and its current bid as currency. The list and Context given to the
 * constructor are kept by reference, so getCount and getItem read that list directly. getView
 * reuses a recycled row or inflates a new one, then fills its text views from the item at that
 * position.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Auction;

public class AuctionHistoryAdapter extends BaseAdapter {
    private ArrayList<Auction> appListings;
    private Context context;

    public AuctionHistoryAdapter(ArrayList<Auction> appListings, Context context) {
        this.appListings = appListings;
        this.context = context;
    }

    @Override
    public int getCount() {
        return appListings.size();
    }

    @Override
    public Auction getItem(int position) {
        return appListings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row is inflated only when the list has no recycled one to reuse; a recycled row
        // keeps its old text until the fields below overwrite it.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.auctionhistory_row, null);
        }

        Auction oAuction = getItem(position);
        if (oAuction != null) {
            TextView tvYear = (TextView) v.findViewById(R.id.year);
            TextView tvMakeModel = (TextView) v.findViewById(R.id.makemodel);
            TextView tvPurchasePrice = (TextView) v.findViewById(R.id.purchaseprice);
            TextView tvPrice = (TextView) v.findViewById(R.id.price);

            //YEAR
            if (oAuction.sYear.equalsIgnoreCase("") || oAuction.sYear.equalsIgnoreCase("0")) {
                // A year of "" or "0" is shown as blank rather than as a zero.
                tvYear.setText("");
            } else {
                tvYear.setText(oAuction.sYear);
            }

            //MAKE MODEL
            String sMakeModel = "";
            // Attachments show only their attachment name. Other items join manufacturer and model
            // with no separator, so "ABC" and "123" give "ABC123", and the model is added only
            // when a manufacturer is present. Empty or literal "null" values count as missing.
            if (oAuction.bIsAttachment) {
                if (!oAuction.sAttachmentName.equalsIgnoreCase("")) {
                    sMakeModel = oAuction.sAttachmentName;
                }
            } else {
                if (oAuction.sManufacturer != null && !oAuction.sManufacturer.equalsIgnoreCase("") && !oAuction.sManufacturer.equalsIgnoreCase("null")) {
                    sMakeModel += oAuction.sManufacturer;
                    if (oAuction.sModel != null && !oAuction.sModel.equalsIgnoreCase("") && !oAuction.sModel.equalsIgnoreCase("null")) {
                        sMakeModel += oAuction.sModel;
                    }
                }
            }
            // When nothing qualified, the row shows "(Blank)" instead of an empty caption.
            if (sMakeModel.equals("")) {
                sMakeModel = "(Blank)";
            }
            tvMakeModel.setText(sMakeModel);

            //PRICE
            NumberFormat format = NumberFormat.getCurrencyInstance();
            // The code is upper-cased with the root locale so a lowercase code such as "usd" still
            // resolves; Currency.getInstance throws IllegalArgumentException for an unknown code.
            format.setCurrency(Currency.getInstance(oAuction.sInputCurrencyCode.toUpperCase(Locale.ROOT)));
            // Drops whole-unit cents. For example, 1500.0 in USD under a US locale formats as
            // "$1,500.00" and shows as "$1,500". Only the fraction digits are dropped.
            if (Math.round(oAuction.dblCurrentBid * 100) % 100 == 0) {
                format.setMaximumFractionDigits(0);
            }
            String price = format.format(oAuction.dblCurrentBid);
            tvPrice.setText(price);
        }
        return v;
    }

}
