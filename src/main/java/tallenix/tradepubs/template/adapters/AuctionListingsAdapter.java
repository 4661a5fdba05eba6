/*
 * Feeds a list that mixes section-header rows with auction rows, choosing the layout per item and
 * reusing recycled views only when their tag holder matches the row kind. getView stores the item
 * being bound in oAuction and its views in holder, and the private helpers read both fields, so
 * they are valid only while getView is binding that row. Click listeners do not use these fields.
 * They capture the position or the row's own views, because the fields move on to later rows.
 * Thumbnails go through an ImageDownloader that cancelAll can stop, and badges are loaded with
 * Picasso.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.BuyersPremiumDialog;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.UtilsWidgetHelper;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.helpers.BuyersPremiumValuesListener;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;

public class AuctionListingsAdapter extends BaseAdapter {

    public List<Auction> appListings; //Object storing all item data
    private Context context; //Current context holder, passed in at creation
    private Auction oAuction; //Auction object currently bound within getView

    /**
     * Formats auction end times; every constructor sets its zone to US/Central, so end times show
     * in that zone whatever the device zone.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
    private SimpleDateFormat sdfBc = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
    private boolean bBiddingInputOff = false;
    /**
     * Set only by the five-argument constructor; when true, rows hide the bid formula and the
     * slide pricing.
     */
    private boolean bAuctionResults = false;
    /**
     * Holder of the row most recently bound by getView; the helper methods write into it.
     */
    private ViewHolder holder;

    private ImageDownloader imageLoader;
    private AuctionUtils oAuctionUtils;
    /**
     * Null when the two-argument constructor is used; the watchlist click checks for null before
     * calling it.
     */
    private viewCardWatchListButtonListener mWatchListener;

    private BuyersPremiumValuesListener mBuyerListener;

    public AuctionListingsAdapter(List<Auction> appListings, Context context) {
        this.appListings = appListings;
        this.context = context;
        imageLoader = new ImageDownloader(context);
        imageLoader.setHardCacheLimit(50);
        oAuctionUtils = new AuctionUtils(context);
        // SimpleDateFormat carries its own zone, so each instance sets it here.
        sdf2.setTimeZone(TimeZone.getTimeZone("US/Central"));
    }

    public AuctionListingsAdapter(List<Auction> appListings, Context context,
                                  viewCardWatchListButtonListener mWatchListener) {
        this.appListings = appListings;
        this.context = context;
        imageLoader = new ImageDownloader(context);
        imageLoader.setHardCacheLimit(50);
        oAuctionUtils = new AuctionUtils(context);
        this.mWatchListener = mWatchListener;
        sdf2.setTimeZone(TimeZone.getTimeZone("US/Central"));

    }

    public AuctionListingsAdapter(List<Auction> appListings, Context context,
                                  viewCardWatchListButtonListener mWatchListener, BuyersPremiumValuesListener mBuyerListener, boolean bAuctionResults) {
        this.appListings = appListings;
        this.context = context;
        imageLoader = new ImageDownloader(context);
        imageLoader.setHardCacheLimit(50);
        oAuctionUtils = new AuctionUtils(context);
        this.mWatchListener = mWatchListener;
        this.mBuyerListener = mBuyerListener;
        this.bAuctionResults = bAuctionResults;
        sdf2.setTimeZone(TimeZone.getTimeZone("US/Central"));
    }

    public void setbBiddingInputOff(boolean bBiddingInputOff) {
        this.bBiddingInputOff = bBiddingInputOff;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // Uses the listing id, so an item keeps the same id when its position changes.
        return appListings.get(position).nListingID;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report type 1 and auction rows type 2; getView does not rely on this and
        // checks the recycled view's tag instead.
        return appListings.get(position).bIsHeader ? 1 : 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // section headers are not clickable
        return !appListings.get(position).bIsHeader;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        // Stored in a field so the helper methods below can read the current item.
        oAuction = appListings.get(position);
        if (oAuction.bIsHeader) {
            HeaderHolder headerHolder;

            //inflate
            if (v == null || !(v.getTag() instanceof HeaderHolder)) {
                headerHolder = new HeaderHolder();
                v = LayoutInflater.from(context).inflate(R.layout.listview_section_header, parent, false);
                headerHolder.tvHeaderTitle = (TextView) v.findViewById(R.id.tvHeaderTitle);
                //apply color
                headerHolder.tvHeaderTitle.setTextColor(context.getResources().getColor(R.color.white));
                v.setBackgroundColor(context.getResources().getColor(R.color.darkgray_header));
                v.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) v.getTag();
            }
            headerHolder.tvHeaderTitle.setText(oAuction.sListingsListHeader);

        } else {

            // The same check in reverse: a recycled header is not reused for an auction row.
            if (v == null || !(v.getTag() instanceof ViewHolder)) {
                v = LayoutInflater.from(context).inflate(R.layout.auctiondoublerowandimage, parent, false);
                holder = new ViewHolder();
                holder.tvLotNumber = (TextView) v.findViewById(R.id.tvLotNumber);
                holder.llCertifiedContainer = (LinearLayout) v.findViewById(R.id.Certified);
                holder.llWarrantyContainer = (LinearLayout) v.findViewById(R.id.warranty);
                holder.ivCertified = (ImageView) v.findViewById(R.id.CertifiedImg);
                holder.ivWarranty = (ImageView) v.findViewById(R.id.lefBadge);
                holder.tvImage = (ImageView) v.findViewById(R.id.icon);
                holder.tvLocation = (TextView) v.findViewById(R.id.MachineLocation);
                holder.tvTimeLeftLabel = (TextView) v.findViewById(R.id.AuctionTimeLeftLabel);
                holder.tvTimeLeftValue = (TextView) v.findViewById(R.id.AuctionTimeLeftValue);
                holder.tvListingTitle = (TextView) v.findViewById(R.id.AuctionListingTitle);
                holder.tvBid = (TextView) v.findViewById(R.id.AuctionBid);
                holder.tvBiddingOpens = (TextView) v.findViewById(R.id.BiddingOpensValue);
                holder.ivLive = (ImageView) v.findViewById(R.id.ivLive);
                holder.ivSold = (ImageView) v.findViewById(R.id.ivSold);
                holder.ivOutbid = (ImageView) v.findViewById(R.id.ivOutbid);
                holder.ivLeadingBidder = (ImageView) v.findViewById(R.id.ivLeadingBidder);
                holder.ivProxy = (ImageView) v.findViewById(R.id.ivProxy);
                holder.pb = (ProgressBar) v.findViewById(R.id.pbImage);
                holder.tvBidLabel = (TextView) v.findViewById(R.id.tvBidLabel);
                holder.tvBidFormula = (TextView) v.findViewById(R.id.bidFormula);
                holder.tvSlideLabel = (TextView) v.findViewById(R.id.tvSlideLabel);
                holder.tvSlideValue = (TextView) v.findViewById(R.id.tvSlideValue);
                holder.ivWatchlist = (ImageView) v.findViewById(R.id.listView_WatchListIcon);
                holder.pbWatchList = (ProgressBar) v.findViewById(R.id.pbWatchlist);
                holder.llWidgetContainer = (LinearLayout) v.findViewById(R.id.widget_container);
                holder.llViewValuesContainer = (LinearLayout) v.findViewById(R.id.view_values_container);
                holder.llBiddingOpensWrapper = (LinearLayout) v.findViewById(R.id.BidOpensWrapper);

                holder.tvViewBuyersPremiumValues = (TextView) v.findViewById(R.id.tvViewBuyersPremiumValues);

                holder.atAuctionBadge = (RelativeLayout) v.findViewById(R.id.atAuctionBadge);
                holder.efAuctionBadge = (RelativeLayout) v.findViewById(R.id.efAuctionBadge);
                holder.mmyWrapper = (RelativeLayout) v.findViewById(R.id.MMYWrapper);
                holder.llSlideWrapper = (LinearLayout) v.findViewById(R.id.slideWrapper);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            //IMAGE
            holder.tvImage.setTag(oAuction.sThumbnailURL.replace("fullsize", "thumb"));
            "4434".equals(oAuction.sLotNumber);
            imageLoader.download(oAuction.sThumbnailURL.replace("fullsize", "thumb"), holder.tvImage, holder.pb, false);

            //LOT #
            if (oAuction.sLotNumber == null || oAuction.sLotNumber.equalsIgnoreCase("null")) {
                oAuction.sLotNumber = "";
            }
            if (!oAuction.sLotNumber.equals("")) {
                holder.tvLotNumber.setText("Lot# " + oAuction.sLotNumber);
            } else {
                holder.tvLotNumber.setText("");
            }

            //manufacturer and model
            if (oAuction.sManufacturer == null || oAuction.sManufacturer.equalsIgnoreCase("null")) {
                oAuction.sManufacturer = "";
            }
            if (oAuction.sModel == null || oAuction.sModel.equalsIgnoreCase("null")) {
                oAuction.sModel = "";
            }
            holder.tvListingTitle.setText(oAuction.sListingTitle);


            // TIME LEFT
            if (oAuction.isBidCaller()) {
                displayAuctionDateForBidCaller();
                setEfSpecificViews();
                holder.llBiddingOpensWrapper.setVisibility(View.GONE);
            } else {
                displayTimeLeft();
                if (oAuction.sLiveBiddingOpens != null && !oAuction.sLiveBiddingOpens.equalsIgnoreCase("null") && !oAuction.sLiveBiddingOpens.isEmpty()) {
                    holder.llBiddingOpensWrapper.setVisibility(View.VISIBLE);
                    holder.tvBiddingOpens.setText(oAuction.sLiveBiddingOpens);
                } else {
                    holder.llBiddingOpensWrapper.setVisibility(View.GONE);
                }
            }
            // on click listener for BUYERS PREMIUM
            if (oAuction.bIsBuyersPremium) {
                // A request object is created on each bind and captured by this row's click
                // listener.
                final AuctionRequests auctionRequests = new AuctionRequests(context);

                holder.llViewValuesContainer.setVisibility(View.VISIBLE);
                // At click time the listener reads appListings.get(position), not oAuction,
                // because the field then holds whatever row was bound last. request() stores the
                // fetched details in a field, and createAdapter ignores its argument and uses that
                // field. It returns null until request() has produced details.
                holder.llViewValuesContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new BuyersPremiumDialog<>(context, R.style.ZoomDialog,
                                new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
                                    SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;
                                    @Override
                                    public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails details) {
                                        if (auctionBuyersPremiumDetails != null) {
                                            return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, context);
                                        } else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public SharedBuyersPremiumDisplayDetails request() {
                                        if (appListings.get(position).bIsBuyersPremium) {
                                            auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(appListings.get(position).nListingID, appListings.get(position).sInputCurrencyCode);
                                        }
                                        return auctionBuyersPremiumDetails;
                                    }
                                }, appListings.get(position).sModel).show();
                    }
                });
            } else {
                holder.llViewValuesContainer.setVisibility(View.GONE);
            }

            //BID LABEL
            if (oAuction.sBidLabel != null && !oAuction.sBidLabel.equals("")) {
                holder.tvBidLabel.setText(oAuction.sBidLabel + ": ");
                holder.tvBid.setText(oAuction.sCurrentBid);
                if (oAuction.nNumberOfBids <= 0 && !oAuction.isBidCaller()) {
                    holder.tvBidLabel.setTextColor(context.getResources().getColor(R.color.listViewDetailsText));
                } else {
                    holder.tvBidLabel.setTextColor(context.getResources().getColor(R.color.ATRedText));
                }
            } else {
                holder.tvBidLabel.setText("");
                holder.tvBid.setText("");
            }

            //BID FORMULA
            if (oAuction.sBidPriceFormula.equals("") || oAuction.sBidPriceFormula.equals("null") || bAuctionResults) {
                holder.tvBidFormula.setVisibility(View.GONE);
            } else {
                holder.tvBidFormula.setVisibility(View.VISIBLE);
                holder.tvBidFormula.setText(oAuction.sBidPriceFormula);
            }

            //SLIDE PRICING
            if (oAuction.sSlideText.equals("") || oAuction.sSlideText.equals("null") || oAuction.sSlidePrice.equals("") || oAuction.sSlidePrice.equals("null") || bAuctionResults) {
                holder.llSlideWrapper.setVisibility(View.GONE);
            } else {
                holder.llSlideWrapper.setVisibility(View.VISIBLE);
                String sTemp = oAuction.sSlideText + ": ";
                holder.tvSlideLabel.setText(sTemp);

                holder.tvSlideValue.setText(oAuction.sSlidePrice);
            }

            holder.tvLocation.setText(oAuction.getContactLocationForAdapter());

            String sUserAuctionStatus = oAuction.sUserAuctionStatus;


            // Padding is reset on every bind because a recycled row may still carry the right
            // padding added for the leading-bidder badge.
            holder.mmyWrapper.setPadding(0, 0, 0, 0);
            if (!oAuction.isBidCaller()) {
                // The sold check is a case-insensitive substring match on the bid label. Sold rows
                // show only the sold icon, and they replace the time-left text with the end time
                // when one is known.
                if (oAuction.sBidLabel.toLowerCase().contains("sold")) {
                    holder.ivSold.setVisibility(View.VISIBLE);
                    holder.ivLive.setVisibility(View.GONE);
                    holder.ivOutbid.setVisibility(View.GONE);
                    holder.ivProxy.setVisibility(View.GONE);
                    holder.ivLeadingBidder.setVisibility(View.GONE);

                    if (oAuction.daAuctionEnd != null) {
                        sdf2.format(new Date());
                        holder.tvTimeLeftLabel.setText("Auction Ended: ");
                        holder.tvTimeLeftValue.setText(sdf2.format(oAuction.daAuctionEnd));
                    }

                } else {

                    holder.ivSold.setVisibility(View.GONE);
                    holder.tvLotNumber.setVisibility(View.VISIBLE);

                    // Each status icon needs an exact status match (ignoring case) and more than 1
                    // second remaining. With nSecondsRemaining equal to 1, all four icons are
                    // hidden.
                    holder.ivLive.setVisibility(sUserAuctionStatus.equalsIgnoreCase("Open For Bidding")
                            && oAuction.nSecondsRemaining > 1 ? View.VISIBLE : View.GONE);

                    holder.ivOutbid.setVisibility(sUserAuctionStatus.equalsIgnoreCase("Currently Outbid")
                            && oAuction.nSecondsRemaining > 1 ? View.VISIBLE : View.GONE);

                    holder.ivProxy.setVisibility((sUserAuctionStatus.equalsIgnoreCase("Open For Proxy Bidding")
                            || sUserAuctionStatus.equalsIgnoreCase("Proxy Bids"))
                            && oAuction.nSecondsRemaining > 1 && !oAuction.isBidCaller() ? View.VISIBLE : View.GONE);

                    holder.ivLeadingBidder.setVisibility(sUserAuctionStatus.equalsIgnoreCase("Leading Bidder")
                            && oAuction.nSecondsRemaining > 1 ? View.VISIBLE : View.GONE);

                    // When the leading-bidder badge shows, 75dp of right padding, converted to
                    // pixels, keeps the make/model area clear of it.
                    if (holder.ivLeadingBidder.getVisibility() == View.VISIBLE) {
                        holder.mmyWrapper.setPadding(0, 0, Utils.convertDPtoPX(75, context), 0);
                    }

                }
            }

        if (holder.llWidgetContainer != null) {
            // The container is cleared before widgets are added, so a recycled row does not pile
            // up widgets from earlier items.
            holder.llWidgetContainer.removeAllViews();
            UtilsWidgetHelper.GetWidgets(context, oAuction.widgets,holder.llWidgetContainer, 5, true,null);
        }
            // Updating Watch List button
            if (holder.ivWatchlist != null) {
                holder.ivWatchlist.setVisibility(View.VISIBLE);

                if (oAuction.bOfInterest) {
                    holder.ivWatchlist.setImageResource(R.drawable.watchlist_added);
                } else {
                    holder.ivWatchlist.setImageResource(R.drawable.watchlist);
                }

                // setting listeners
                holder.ivWatchlist.setTag(position);
                final ProgressBar tmpBar = holder.pbWatchList;
                holder.ivWatchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWatchListener != null) {
                            mWatchListener.onViewWatchListClick(position,
                                    (ImageView) v, tmpBar);
                        }
                    }
                });
            }

            // These helpers read the oAuction and holder fields, so they must run here, after both
            // are set for this row.
            addCertifiedPhoto();
            addWarrantyBadge();
            setAuctionBadge(holder, oAuction);
        }

        return v;
    }

    /**
     * A non-empty warranty id shows the container and loads a fixed badge image at low priority.
     * If the load fails, the missing-photo drawable is shown; otherwise the container is hidden.
     */
    private void addWarrantyBadge() {
        // handling the warranty badge
        if (!oAuction.getWarrantyID().isEmpty()) {
            holder.llWarrantyContainer.setVisibility(View.VISIBLE);
            // setting the warranty badge image
            Picasso.with(context)
                    .load("http://media.cdn-host.example/cdn/Images/Badges/warranty-badge.png")
                    .fit()
                    .centerCrop()
                    .priority(Picasso.Priority.LOW)
                    .error(R.drawable.missing_photo)
                    .into(holder.ivWarranty);
        } else {
            // hiding the warranty container
            holder.llWarrantyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the certified photo only when its URL is non-empty, and hides the container otherwise
     * so a recycled row does not show another item's photo.
     */
    private void addCertifiedPhoto() {
        if (!oAuction.getCertifiedPhotoURL().isEmpty()) {
            holder.llCertifiedContainer.setVisibility(View.VISIBLE);
            // the holder field may point to another row by the time the callback runs
            final ImageView ivCertified = holder.ivCertified;
            // loads the image
            Picasso.with(this.context)
                    .load(oAuction.getCertifiedPhotoURL())
                    .fit()
                    .centerCrop()
                    .priority(Picasso.Priority.LOW)
                    .into(ivCertified, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // downloading fails
                            ivCertified.setImageResource(R.drawable.missing_photo);
                            // The placeholder is centered inside instead of cropped like a loaded
                            // photo.
                            ivCertified.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    });
        } else {
            holder.llCertifiedContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Badges change only when AdapterHelper accepts both views. Bid caller items show the ef badge
     * and others the at badge, so exactly one of the two is visible.
     */
    private void setAuctionBadge(ViewHolder holder, Auction auction) {
        if (AdapterHelper.isValidView(holder.atAuctionBadge)
                && AdapterHelper.isValidView(holder.efAuctionBadge)) {
            holder.efAuctionBadge.setVisibility(auction.isBidCaller() ?
                    View.VISIBLE : View.GONE);
            holder.atAuctionBadge.setVisibility(auction.isBidCaller() ?
                    View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets the label from the auction-date string resource plus a space, and the value from the
     * item's bid caller date string.
     */
    private void displayAuctionDateForBidCaller() {
        sdf2.format(new Date());
        String auctionDate = context.getString(R.string.auctiondate);
        holder.tvTimeLeftLabel.setText(auctionDate + " ");
        holder.tvTimeLeftValue.setText(oAuction.getBidCallerAuctionDate());
    }

    /**
     * Hides all five status icons, which bid caller rows never show.
     */
    private void setEfSpecificViews() {
        holder.ivProxy.setVisibility(View.GONE);
        holder.ivSold.setVisibility(View.GONE);
        holder.ivLive.setVisibility(View.GONE);
        holder.ivLeadingBidder.setVisibility(View.GONE);
        holder.ivOutbid.setVisibility(View.GONE);
    }

    /**
     * The cases are checked in order. A paused auction shows only the paused label. One with under
     * 1 second left and a known end date shows that end time in US/Central. Anything else shows
     * the remaining time, so 0 seconds with a null end date falls to the last case.
     */
    private void displayTimeLeft() {
        if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused) {
            holder.tvTimeLeftLabel.setText(context.getString(R.string.auction_paused));
            holder.tvTimeLeftValue.setText("");

        } else if (oAuction.nSecondsRemaining < 1 && oAuction.daAuctionEnd != null) {

            sdf2.format(new Date());
            holder.tvTimeLeftLabel.setText("Auction Ended: ");
            holder.tvTimeLeftValue.setText(sdf2.format(oAuction.daAuctionEnd));

        } else {

            holder.tvTimeLeftLabel.setText(context.getString(R.string.timeRemainingcolon) + " ");
            holder.tvTimeLeftValue.setText(oAuctionUtils.getTimeStringWithoutTimeRemainingString(oAuction.nSecondsRemaining));

        }
    }

    /**
     * Stops pending thumbnail downloads started by getView.
     */
    public void cancelAll() {
        imageLoader.cancelAllPotentialDownloads();
    }

    public static class ViewHolder { // Used to hold views to make it quicker to query list objects (view holder pattern)

        public TextView tvLotNumber;
        LinearLayout llCertifiedContainer;
        LinearLayout llWarrantyContainer;
        ImageView ivCertified;
        ImageView ivWarranty;
        public ImageView tvImage;
        public TextView tvYear;
        public TextView tvLocation;
        public TextView tvTimeLeftLabel;
        public TextView tvTimeLeftValue;
        public TextView tvListingTitle;
        public TextView tvBid;
        public TextView tvSaleEnds;
        public TextView tvBiddingOpens;
        public TextView tvBidLabel;
        public TextView tvBidFormula;
        public TextView tvSlideLabel;
        public TextView tvSlideValue;
        public ProgressBar pb;
        public ProgressBar pbWatchList;
        public ImageView ivLive;
        public ImageView ivSold;
        public ImageView ivProxy;
        public ImageView ivLeadingBidder;
        public ImageView ivOutbid;

        LinearLayout llWidgetContainer;
        LinearLayout llBiddingOpensWrapper;
        TextView tvViewBuyersPremiumValues;
        LinearLayout llBuyersPremiumWrapper;
        LinearLayout llViewValuesContainer;
        public ImageView ivWatchlist;
        RelativeLayout atAuctionBadge;
        RelativeLayout efAuctionBadge;
        RelativeLayout mmyWrapper;
        LinearLayout llSlideWrapper;
    }
    /**
     * Tag for header rows; its type is what getView checks to tell header views from auction
     * views.
     */
    public static class HeaderHolder {
        TextView tvHeaderTitle;
    }

    @Override
    public boolean areAllItemsEnabled(){
        // False makes the list consult isEnabled for each position, so header rows stay
        // unclickable.
        return false;
    }
    //    Interfaces
    public interface viewCardWatchListButtonListener {

        /**
         * Receives the position plus the tapped icon and that row's progress bar, so the caller
         * can update those exact views.
         */
        void onViewWatchListClick(int position, ImageView ivWatch, ProgressBar pbWatch);
    }

}
