package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.AuctionViewHolder;
import tallenix.tradepubs.template.classes.Attachment;
import tallenix.tradepubs.template.classes.AuctionBannerListener;
import tallenix.tradepubs.template.classes.AuctionBannerViewHolder;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.BuyersPremiumDialog;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.UtilsWidgetHelper;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.enums.EventType;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;

/**
 *
 * The adapter for Attachments
 */
@SuppressWarnings("CanBeFinal")
public class AttachmentsAdapter extends BaseAdapter {
    /**
     * View holder for the expanded view
     */
    public static class ViewHolder {
        TextView tvMSRPPrice; //markDownPriceText
        TextView tvMSRPSavePercentage; //savePercentageText
        ImageView tvImage;
        TextView tvListingTitle;
        TextView tvDealer;
        TextView tvPrice;
        TextView tvLocation;
        TextView tvEventType;
        TextView tvHourlyCharter;
        RelativeLayout rlHourlyCharter;
        ProgressBar pb;
        ProgressBar pbWatchlist;
        ImageView ivWatchlist;
        LinearLayout llWidgetContainer;
        LinearLayout llViewValues;
        TextView priceLabel;
        TextView bidCallerAuctionDateText;
        LinearLayout bidCallerAuctionDateWrapper;
        TextView tvListingCompanyName;
    }

    private String sCurrencyCode ="USD";
    private Context context;
    private List<Attachment> appListings;
    private Attachment appListing;
    private viewCardWatchListButtonListener mWatchListener;
    private AuctionBannerListener mAuctionBannerListener;
    private String eventType = "";
    public boolean bHasActive = false;

    private int white;
    private int selector;
    private int nActive;
    private int position;
    private boolean isInitialLoadPortrait;
    private boolean adFailed = false;
    /**
     * Ad views keyed by list position and reused by setUpAdViews.
     */
    private Map<Integer, PublisherAdView> adViewMap = new HashMap<>();
    private  boolean bIsLargeView = false;
    private Map<Integer, TextView> timeLeftViews = new HashMap<>();
    public ImageDownloader imageLoader;
    private float scale;
    private int dpAsPixels;


    /**
     * Listener method for watch listner listener button on view card
     */
    public interface viewCardWatchListButtonListener {
        void onViewWatchListClick(Attachment attachment, ImageView watchListIcon, ProgressBar progressBar);
    }

    /**
     * Constructor for the Attachment Adapter
     * @param attachments -
     * @param context -
     * @param sCurrencyCode
     * @param eventType -
     * @param watchListener -
     * @param auctionBannerListener -
     */

    public AttachmentsAdapter(List<Attachment> attachments, Context context, String sCurrencyCode, String eventType,
                              viewCardWatchListButtonListener watchListener,
                              AuctionBannerListener auctionBannerListener) {
        appListings = attachments;
        this.context = context;
        this.sCurrencyCode = sCurrencyCode;
        this.eventType = eventType;
        mWatchListener = watchListener;
        mAuctionBannerListener = auctionBannerListener;
        imageLoader = new ImageDownloader(context);
        white = context.getResources().getColor(R.color.white);
        selector = context.getResources().getColor(R.color.text_color_selector);
        // Orientation is read once here, not on each bind, so loadExistingAdView sizes reused ads
        // by the orientation in effect when this adapter was created.
        isInitialLoadPortrait = isPortraitOrientation();
        scale = context.getResources().getDisplayMetrics().density;
        // Converts 4dp to pixels with rounding. For example, density 2.0 gives (int)(8 + 0.5) = 8
        // px and density 2.625 gives (int)(10.5 + 0.5) = 11 px. The result is used as the top
        // padding of ad rows.
        dpAsPixels = (int) (4 * scale + 0.5f);
    }

    /**
     * Gets app listings
     * @return listings
     */
    public List<Attachment> getAppListings() {
        // Replaces a missing list with an empty one and keeps it, so items added to the returned
        // list are the ones this adapter shows.
        if (appListings == null) {
            appListings = new ArrayList<>();
        }
        return appListings;
    }

    /**
     * Sets app listings
     * @param appListings - the listings to show
     */
    public void setAppListings(List<Attachment> appListings) {
        // The list is kept by reference, not copied. The ListView only redraws after
        // notifyDataSetChanged.
        this.appListings = appListings;
    }

    /**
     * Sets up the appropriate layout for the current list, then checks if the object that is passed in is a header
     * or not. If the object is a header, the title will be set to the sectionheader. If object is not a header, the
     * system passes in the values normally.
     *
     * @param i - position of the object in the list
     * @param view - the objects view if it's a recycle
     * @param viewGroup - the parent view group
     * @return - returns a view for the current layout and its settings
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // appListing and position are shared fields overwritten on every call. The helper methods
        // below read appListing instead of taking a parameter, so they only refer to this item
        // while this call is binding it.
        appListing = appListings.get(i);

        bIsLargeView = Utils.getListViewPreference(context) == ListViewSize.LARGE;
        position = i;

        // Displays an ad banner if we're detecting one
        if (appListing.bIsBannerAd) {
            AdHolder holder;

            if (view == null) {
                holder = new AdHolder();

                view = LayoutInflater.from(context).inflate(R.layout.listview_section_bannerad, viewGroup, false);
                holder.rlAdView = (RelativeLayout)view.findViewById(R.id.listview_section_banner);
                view.setBackgroundColor(context.getResources().getColor(R.color.list_item_unselected));
                view.setPadding(0, dpAsPixels, 0, 0);
                view.setTag(holder);
            } else {
                // The tag is an AdHolder because ListView only recycles views of the same item
                // type; see getItemViewType.
                holder = (AdHolder)view.getTag();
            }

            // A recycled ad row still holds the ad view from its last binding, so it is cleared
            // before this position's ad is added.
            if (holder.rlAdView.getChildCount() > 0) {
                holder.rlAdView.removeAllViews();
            }

            if (DoubleClickHelper.isValidParentAndAdUnit(appListing.DoubleClickAdParent) && DoubleClickHelper.isValidAdUnitCode(appListing.DoubleClickAdParent)) {
                holder.rlAdView.addView(setUpAdViews(appListing.DoubleClickAdParent, i));

                if (adFailed) {
                    holder.rlAdView.setVisibility(View.GONE);
                }
            }
        }
        // Displays a section header
        else if (appListing.bIsHeader) {
            // Auction and bid-caller headers return the banner view directly, matching view type
            // 5.
            if (appListing.bBidCaller || appListing.bAuctionTime) {
                return getAuctionBannerView(view, viewGroup);
            } else {
                HeaderHolder headerHolder;

                if (view == null) {
                    headerHolder = new HeaderHolder();

                    view = LayoutInflater.from(context).inflate(R.layout.listview_section_header, viewGroup, false);
                    headerHolder.tvHeaderTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
                    view.setBackgroundColor(context.getResources().getColor(R.color.listview_header));
                    view.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderHolder) view.getTag();
                }

                headerHolder.tvHeaderTitle.setText(getSectionHeaderString());
            }
        } else if (appListing.bAuctionTime) {
            view = getAuctionView(view, viewGroup,i);
        }
         else { //non-header

            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();

                if (!bIsLargeView) { //Layout for SMALL toggle of tradepub listing.
                    /*
                    The set up for this single listings list item can be changed. To change how this view looks in the list view
                    simply edit the "doublerowandimage_v2.xml" file.
                     */
                    view = LayoutInflater.from(context).inflate(R.layout.doublerowandimage_v2, viewGroup, false);

                } else { //Layout for Large toggle of tradepub listing.
                    /*
                    The set up for this single listings list item can be changed. To change how this view looks in the list view
                    simply edit the "big_list_item.xml" file.
                     */

                    view = LayoutInflater.from(context).inflate(R.layout.big_list_item, viewGroup, false);
                    // Only the large layout binds the company name; with the small layout it stays
                    // null.
                    holder.tvListingCompanyName = (TextView) view.findViewById(R.id.ListingCompany);
                }

                holder.tvImage = (ImageView)view.findViewById(R.id.icon);
                holder.tvLocation = (TextView)view.findViewById(R.id.ListingLocation);
                holder.tvListingTitle = (TextView)view.findViewById(R.id.ListingTitle);
                holder.tvPrice = (TextView)view.findViewById(R.id.priceText);
                holder.tvDealer = (TextView)view.findViewById(R.id.dealerName);
                holder.tvEventType = (TextView)view.findViewById(R.id.ListingEventType);
                holder.pb = (ProgressBar)view.findViewById(R.id.pb);
                holder.rlHourlyCharter = (RelativeLayout)view.findViewById(R.id.rlHourlyCharter);
                holder.tvHourlyCharter = (TextView)view.findViewById(R.id.HourlyCharterPrice);
                holder.ivWatchlist = (ImageView)view.findViewById(R.id.listView_WatchListIcon);
                holder.pbWatchlist = (ProgressBar)view.findViewById(R.id.pbWatchlist);
                holder.llWidgetContainer = (LinearLayout)view.findViewById(R.id.widget_container);
                holder.llViewValues = (LinearLayout)view.findViewById(R.id.view_values_container);
                holder.priceLabel = (TextView)view.findViewById(R.id.ForSaleLabel);
                holder.bidCallerAuctionDateText = (TextView)view.findViewById(R.id.bidCallerAuctionDate);
                holder.bidCallerAuctionDateWrapper = (LinearLayout)view.findViewById(R.id.bidCallerAuctionDateWrapper);
                holder.tvMSRPPrice = (TextView)view.findViewById(R.id.markDownPriceText);
                holder.tvMSRPSavePercentage = (TextView)view.findViewById(R.id.savePercentageText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            setTextColors(holder, i);

            //turn url into a thumbnail instead of regular image
            imageLoader.download(appListing.sMainPhotoURL.replace("fullsize", "thumb"), holder.tvImage, holder.pb, bIsLargeView);
            // Removes every occurrence of the text "null" from the stored listing itself,
            // including inside a longer name. Running it again on the same item changes nothing.
            // Both fields must not be null.
            appListing.sManufacturer = appListing.sManufacturer.replace("null", "");
            appListing.sModel = appListing.sModel.replace("null", "");

            if(holder.ivWatchlist != null){
                if(eventType.equalsIgnoreCase(EventType.AUCTION.toString())){
                    holder.ivWatchlist.setVisibility(View.GONE);
                } else{
                    holder.ivWatchlist.setVisibility(View.VISIBLE);

                    if(appListing.bOnWatchList) {
                        holder.ivWatchlist.setImageResource(R.drawable.watchlist_added);
                    } else {
                        holder.ivWatchlist.setImageResource(R.drawable.watchlist);
                    }

                    // This is the same Attachment object, not a copy, so posInList is written onto
                    // the listing itself. The final local keeps the click bound to this row, since
                    // the appListing field moves on with the next getView.
                    final Attachment watchListItem = appListing;
                    watchListItem.nListingID = appListing.nListingID;
                    watchListItem.posInList = position;
                    holder.ivWatchlist.setTag(i);
                    final ViewHolder holder1 = holder;

                    //Sets up Watch List onclick
                    holder.ivWatchlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if(mWatchListener != null) {
                                int pos = (int)(view.getTag());
                                mWatchListener.onViewWatchListClick(watchListItem, (ImageView)view, holder1.pbWatchlist);
                            }
                        }
                    });
                }
            }

            addMarkDownPrice(holder);
            //dealer name
            if (AdapterHelper.isValidView(holder.tvDealer))
                holder.tvDealer.setText(appListing.getsDealerName());

            //title
            holder.tvListingTitle.setText(appListing.getYearManuModelTitle());

            if (AdapterHelper.isValidView(holder.priceLabel)) {
                if(eventType.equalsIgnoreCase(EventType.AUCTION.toString())){
                    holder.priceLabel.setText("Price: ");
                }
            }

            // Made visible first and hidden again below when there is no buyer's premium, because
            // a recycled row may still carry the state of the item it showed before.
            holder.llViewValues.setVisibility(View.VISIBLE);
            if (appListing.bIsBuyersPremium) {
                holder.llViewValues.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AuctionRequests auctionRequests = new AuctionRequests(context);
                        BuyersPremiumDialog dialog = new BuyersPremiumDialog(context, R.style.ZoomDialog, new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
                            SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;

                            @Override
                            public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails response) {
                                if (auctionBuyersPremiumDetails != null)
                                    return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, context);
                                return null;
                            }

                            @Override
                            public SharedBuyersPremiumDisplayDetails request() {
                                // Reads the item at index i only when the dialog requests data, so
                                // it uses whatever the list holds at that index at click time.
                                auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(appListings.get(i).nListingID, sCurrencyCode);
                                return auctionBuyersPremiumDetails;
                            }
                        }, appListing.sModel);

                        dialog.show();
                    }
                });
            } else {
                holder.llViewValues.setVisibility(View.GONE);
            }

            //price
            holder.tvPrice.setText(getPriceWithCurrencyFormat());

            //location
            holder.tvLocation.setText(ListingsHelper.getListingsLocation(appListing.getListingObject()));

            if (holder.llWidgetContainer != null) {
                // Clears the widgets from the previous binding before adding this item's;
                // otherwise a recycled row would accumulate them.
                holder.llWidgetContainer.removeAllViews();
                UtilsWidgetHelper.GetWidgets(context, appListing.widgets, holder.llWidgetContainer, 5, true, null);
            }
        }

        return view;
    }

    /**
     * If there are two fields with mark down prices then these fields will be made visible and have their contents
     * set from the item already stored in the position
     * @param holder
     */
    private void addMarkDownPrice(ViewHolder holder) {
        if (AdapterHelper.isValidView(holder.tvMSRPPrice) && AdapterHelper.isValidView(holder.tvMSRPSavePercentage)) {
            // Both MSRP values must be present to show either. The getters must not return null.
            if (appListing.getsMSRPPrice().isEmpty() || appListing.getsMSRPSavePercentage().isEmpty()) {
                holder.tvMSRPSavePercentage.setVisibility(View.GONE);
                holder.tvMSRPPrice.setVisibility(View.GONE);
            } else {
                holder.tvMSRPSavePercentage.setVisibility(View.VISIBLE);
                holder.tvMSRPPrice.setVisibility(View.VISIBLE);
                holder.tvMSRPSavePercentage.setText("SAVE " + appListing.getsMSRPSavePercentage());
                holder.tvMSRPPrice.setText(appListing.getsMSRPPrice());
                holder.tvMSRPPrice.setPaintFlags(holder.tvMSRPPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Checks whether the selected item in the list is an ad or not and returns if the position is enabled to be selected or not
     * @param i
     * @return - if position is enabled, returns false if the position is a banner ad. Else returns whether or not
     * item is a header or not.
     */
    @Override
    public boolean isEnabled(int i) {
        // Banner ads and headers cannot be selected. Because areAllItemsEnabled returns false, the
        // ListView asks this method for each position.
        if (appListings.get(i).bIsBannerAd) {
            return false;
        }
        return !appListings.get(i).bIsHeader;
    }

    /**
     * returns whether or not all items enabled
     * @return
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * returns the viewtypecount
     * @return - 6
     */
    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be at least 0 and below this
        // count. The types in use are 1 to 5, so 6 covers them; type 0 is never returned.
        return 6;
    }

    /**
     * Returns the current listings item type
     * @param i
     * @return 1 - if a generic header, 3 if ad banner, 4 - if auction time, 5 if bid caller view, 2 if needs an expanded view.
     */
    @Override
    public int getItemViewType(int i) {
        // Recycled views are only handed back to getView for items of the same type, and getView
        // casts the tag to the holder for that type. These branches must stay in step with
        // getView: auction or bid-caller headers get 5 (banner view), other headers 1, banner ads
        // 3, auction rows 4 and everything else 2.
        if (appListings.get(i).bIsHeader) {
            if(appListings.get(i).bAuctionTime || appListings.get(i).bBidCaller){
                return 5;
            }else return 1;
        } else if (appListings.get(i).bIsBannerAd) {
            return 3;
        }else if(appListings.get(i).bAuctionTime){
            return 4;
        } else return 2;
    }

    @Override
    public int getCount() {
        return appListings.size();
    }

    @Override
    public Attachment getItem(int i) {
        return appListings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return appListings.get(i).nListingID;
    }

    public void cancelAll() {
        imageLoader.cancelAllPotentialDownloads();
    }

    static class HeaderHolder {
        TextView tvHeaderTitle;
    }

    /**
     * View holder class for the advertisement event item type
     */
    static class AdHolder {
        RelativeLayout rlAdView;
    }

    /**
     * Generates the ad view in an ad unit to be placed in certain list view positions.
     * @param doubleClickParent - the object containing the DoubleClickAd unit's ID and level targeting ad dictionary
     * @param actualAd - placeholder ad view
     * @return - the filled in ad view loaded with the ad
     */
    private PublisherAdView createAdView(final DoubleClickAdParent doubleClickParent, final PublisherAdView actualAd) {
        final PublisherAdView newAdView = new PublisherAdView(this.context);
        final DoubleClickHelper dc = new DoubleClickHelper(this.context);
        newAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 1x1 is only the starting size; onAdLoaded switches the view to SMART_BANNER once content
        // arrives.
        newAdView.setAdSizes(new AdSize(1, 1));
        newAdView.setAdUnitId(doubleClickParent.DoubleClickAdUnit.AdUnitID);

        newAdView.loadAd(dc.createTargetedAdRequest(doubleClickParent.DoubleClickAdSettings));
        newAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                newAdView.setVisibility(View.GONE);
                // adFailed is one flag for the whole adapter, so after any ad fails, getView hides
                // every ad container it binds from then on.
                adFailed = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                newAdView.setAdSizes(AdSize.SMART_BANNER);
            }
        });

        // didAdLoad is set as soon as the request is issued, not when onAdLoaded fires.
        // setUpAdViews therefore treats a pending request as loaded and reuses the cached view
        // instead of requesting again.
        doubleClickParent.didAdLoad = true;
        return newAdView;
    }

    /**
     * Grabs the currently loaded ad in the specified ad unit's view
     * @param adView - specified ad unit's ad view
     * @return - returns the ad's view to be used in an ad unit
     */
    private ViewGroup loadExistingAdView(PublisherAdView adView) {
        final ViewParent p = adView.getParent();

        // A View can have only one parent, and addView throws IllegalStateException otherwise. The
        // cached ad is detached from the row it was last shown in before it is returned for a new
        // row.
        if (p != null && p instanceof ViewGroup) {
            ((ViewGroup)p).removeView(adView);
        }

        // Switch to the smart banner size when the adapter was created in landscape
        if (!isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }

        return adView;
    }

    /**
     * Generates the view for the ad unit
     * @param doubleClickParent - an object containing an ad unit's ID and headers
     * @param position - the position in the list that the particular ad unit is placed
     * @return - the view of this particular ad unit
     */
    private PublisherAdView setUpAdViews(final DoubleClickAdParent doubleClickParent,final int position) {
        PublisherAdView placeholderAdView = new PublisherAdView(this.context);

        // If the ad has already loaded, then we're just going to return what's loaded
        if (doubleClickParent.didAdLoad && adViewMap.get(position) != null) {
            return (PublisherAdView)loadExistingAdView(adViewMap.get(position));
        } else {
            // Otherwise we're going to make a new adview for this ad unit and cache it
            PublisherAdView adView;

            adView = createAdView(doubleClickParent, placeholderAdView);
            adViewMap.put(position, adView);
            doubleClickParent.positionInList = position;
            return adView;
        }
    }

    /**
     * Checks whether or nots the current device orientation is portrait
     * @return - true or false
     */
    public boolean isPortraitOrientation() {
        int orientation = this.context.getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the time left view for the given list position
     * @param position - the listing's position in the list
     * @return - returns the time left view if one was stored for that position, else null
     */
    public TextView getTimeLeftView(int position) {
        // Only the countdown branch of getAuctionView stores views here. Positions never bound
        // through that branch return null.
        if (timeLeftViews.containsKey(position)) {
            return timeLeftViews.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns a formatted price from the listing item depending on the currencycode
     * @return - returns the formatted price
     */
    @SuppressWarnings("EmptyCatchBlock")
    private String getPriceWithCurrencyFormat(){
        // Prices that contain "CALL", or are empty, are shown as they are. sPrice must not be
        // null.
        if(appListing.sPrice.contains("CALL") || appListing.sPrice.length() == 0) {
            return appListing.sPrice;
        } else {
            NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
            // sCurrencyCode must be an ISO 4217 code such as "USD", and this line is outside the
            // try. Currency.getInstance throws IllegalArgumentException for an unknown code. The
            // number is laid out in the device's default locale; only the currency follows the
            // code.
            defaultFormat.setCurrency(Currency.getInstance(sCurrencyCode));

            try {
                // Commas are stripped and written back into the listing, so later binds parse the
                // stripped value. For example, "12,500" becomes "12500" and parses to 12500.0.
                appListing.sPrice = appListing.sPrice.replace(",", "");
                double numberToConvert = Double.parseDouble(appListing.sPrice);
                String stringToReturn = defaultFormat.format(numberToConvert);

                // Drops whole-number cents, e.g. "$12,500.00" becomes "$12,500" while "$12,500.50"
                // is kept. A ".00" followed by more digits is a thousands group and stays.
                if(stringToReturn.contains(".00")) {
                    stringToReturn = stringToReturn.replaceAll("\\.00(?!\\d)", "");
                }

                return stringToReturn;
            } catch (Exception ex) { }
        }

        // Reached only when parsing or formatting threw, e.g. for "N/A"; the row then shows the
        // call string.
        return context.getResources().getString(R.string.call);
    }

    /**
     * Generates the appropriate section header text for a generic list header for a certain list view position.
     * @return - The user facing description for a certain list view header
     */
    private String getSectionHeaderString() {
        // Order of precedence: an explicit section header wins, then auction, then bid caller,
        // then featured, and finally the for-sale default.
        if (appListing.getsSectionHeader() != null && !appListing.getsSectionHeader().isEmpty()) {
            return appListing.getsSectionHeader();
        } else if (appListing.bAuctionTime) {
            return context.getString(R.string.auctiontimeheader);
        } else if (appListing.bBidCaller) {
            return context.getString(R.string.bidcallerheader);
        } else if (appListing.bFeatured) {
            return context.getString(R.string.featuredlistings);
        } else {
            return context.getString(R.string.forsaleheader);
        }
    }

    /**
     * Specific clicked on textviews get new colors so that they can be readable
     * @param holder - the holder object from the list's position, so that textviews can be access and recolored
     * @param position - the listings position so that it can be compared with active position and adjacent positions, so that colors can be properly
     *                 checked/set
     */
    private void setTextColors(ViewHolder holder, int position) {
        // Colors change only while a row is active. The active row is all white; other rows use
        // the selector color except the dealer name. With bHasActive false, colors stay as the
        // layout or a previous binding left them.
        if(bHasActive && position == nActive)
        {
            holder.tvListingTitle.setTextColor(white);
            holder.tvPrice.setTextColor(white);
            holder.tvLocation.setTextColor(white);
            holder.tvEventType.setTextColor(white);
            holder.tvDealer.setTextColor(white);
        }
        else if(bHasActive)
        {
            holder.tvListingTitle.setTextColor(selector);

            holder.tvPrice.setTextColor(selector);
            holder.tvLocation.setTextColor(selector);
            holder.tvEventType.setTextColor(selector);
            holder.tvDealer.setTextColor(white);
        }
    }

    private View getAuctionView(View view, ViewGroup viewGroup, int position) {
        AuctionViewHolder holder = new AuctionViewHolder();
        holder.setPositionInList(position);
        // Locale.US keeps day and month names in English whatever the device locale is.
        SimpleDateFormat timeFormat = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a",Locale.US);
        AuctionUtils auctionUtils = new AuctionUtils(context);
        // The tag check keeps a recycled view of another type from being cast. The holder built
        // above is only kept when a new view is inflated.
        if(view != null && view.getTag()instanceof AuctionViewHolder) {
            holder = (AuctionViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tradepubauctionlisting, viewGroup, false);
            setAuctionViews(view, holder);
            view.setTag(holder);
        }

        //dealer name
        if(!appListing.getsDealerName().isEmpty()){
            holder.getTvDealer().setText(appListing.getsDealerName());
        }
        //title
        if(appListing.getYearManuModelTitle().isEmpty()) {
            holder.getTvMakeModel().setVisibility(View.GONE);
        } else {
            holder.getTvMakeModel().setText(appListing.getYearManuModelTitle());
        }
        holder.getTvBidLabel().setText(appListing.getBidLabel() + ": ");
        holder.getTvBid().setText(appListing.getBidAmount());

        //location
        holder.getTvLocation().setText(ListingsHelper.getListingsLocation(appListing.getListingObject()));

        //time left
        if(appListing.getSecondsRemaining().isEmpty() || eventType.equalsIgnoreCase(EventType.AUCTION.toString())){
            if (eventType.equalsIgnoreCase(EventType.AUCTION.toString())){
                holder.getIvSold().setVisibility(View.VISIBLE);

                if (appListing.getEventEndDate() != null){
                    SimpleDateFormat sdf = timeFormat;
                    String currentTime= sdf.format(new Date());
                    holder.getLlTimeRemainingWrapper().setVisibility(View.GONE);
                    holder.getLlSaleEndedWrapper().setVisibility(View.VISIBLE);
                    holder.getTvSaleEnded().setText(sdf.format(appListing.getEventEndDate()));
                }
            }
        } else{

            // The seconds value is non-empty here but must be a plain integer; Integer.parseInt
            // throws NumberFormatException otherwise.
            int secondsUntil = Integer.parseInt(appListing.getSecondsRemaining());

            // Because && binds tighter than ||, this reads as (secondsUntil < 1 and an end date
            // exists) or an auction event. Auction events never reach this branch, since the outer
            // condition sends them to the other one, so here only an expired countdown with an end
            // date shows the sale-ended text.
            if(secondsUntil < 1 && appListing.getEventEndDate() != null || eventType.equalsIgnoreCase(EventType.AUCTION.toString()))
            {
                SimpleDateFormat sdf = timeFormat;
                String currentTime= sdf.format(new Date());
                holder.getTvTimeLeft().setText("Sale Ended: " + sdf.format(appListing.getEventEndDate()));
            }
            else
            {

                CharSequence formattedTimeString = auctionUtils.getTimeStringWithBoldNumbers (secondsUntil,context);
                holder.getTvTimeLeft().setText(formattedTimeString);
            }
            // Only rows that went through the countdown are recorded, so getTimeLeftView can find
            // their text view.
            timeLeftViews.put(position, holder.getTvTimeLeft());
        }

        // This is a case-insensitive substring match, so any bid label containing "sold" marks the
        // row as sold.
        if (appListing.getBidLabel().toLowerCase().contains("sold") || eventType.equalsIgnoreCase(EventType.AUCTION.toString()))
        {
            holder.getIvSold().setVisibility(View.VISIBLE);
            if (appListing.getEventEndDate() != null){
                SimpleDateFormat sdf = timeFormat;
                String currentTime= sdf.format(new Date());
                holder.getTvTimeLeft().setText("Sale Ended: " + sdf.format(appListing.getEventEndDate()));
            }
        }
        else
        {
            holder.getIvSold().setVisibility(View.GONE);
            holder.getTvLotNumber().setVisibility(View.VISIBLE);
        }

        // Labels containing "current" get red bid text and labels containing "opening" get black.
        // Other labels leave the bid color unchanged.
        if (appListing.getBidLabel().toLowerCase().contains("current")) {
            holder.getTvBid().setTextColor(context.getResources().getColor(R.color.ATRedText));
        }

        if (appListing.getBidLabel().toLowerCase().contains("opening")) {
            holder.getTvBid().setTextColor(context.getResources().getColor(R.color.black));
        }

        if((holder.getIvWatchList() != null) && holder.getPbWatchList() != null) {
            if (eventType.equalsIgnoreCase(EventType.AUCTION.toString())) {
                holder.getIvWatchList().setVisibility(View.GONE);
            } else {
                final Attachment watchListItem = appListing;
                watchListItem.nListingID = appListing.nListingID;
                watchListItem.posInList = position;
                holder.getIvWatchList().setVisibility(View.VISIBLE);
                if (appListing.bOnWatchList) {
                    holder.getIvWatchList().setImageResource(R.drawable.watchlist_added);
                } else {
                    holder.getIvWatchList().setImageResource(R.drawable.watchlist);
                }

                holder.getIvWatchList().setTag(position);
                final AuctionViewHolder finalAuctionViewHolder = holder;
                holder.getIvWatchList().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mWatchListener != null) {
                            mWatchListener.onViewWatchListClick(watchListItem, (ImageView) view, finalAuctionViewHolder.getPbWatchList());
                        }
                    }
                });
            }
        }
        if(holder.getLlViewValues() != null) {
            holder.getLlViewValues().setVisibility(View.VISIBLE);
            if (appListing.bIsBuyersPremium) {
                final AuctionRequests auctionRequests = new AuctionRequests(context);
                // The position is copied into a final local so the listener can read it at click
                // time.
                final int listPosition = holder.getPositionInList();
                holder.getLlViewValues().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuyersPremiumDialog dialog = new BuyersPremiumDialog(context, R.style.ZoomDialog, new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
                            SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;

                            @Override
                            public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails response) {
                                if (auctionBuyersPremiumDetails != null)
                                    return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, context);
                                return null;
                            }

                            @Override
                            public SharedBuyersPremiumDisplayDetails request() {
                                auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(appListings.get(listPosition).nListingID, sCurrencyCode);
                                return auctionBuyersPremiumDetails;
                            }
                        }, appListing.sModel);

                        dialog.show();
                    }
                });
            } else {
                holder.getLlViewValues().setVisibility(View.GONE);
            }
        }

        setBuyersPremiumViews(holder);
        addThumbnail(null,holder);
        addWidgetView(holder.getLlWidgetContainer());

        return view;
    }

    private View getAuctionBannerView(View view, ViewGroup viewGroup) {
        AuctionBannerViewHolder holder = new AuctionBannerViewHolder();
        // The link is captured now, so a click opens this banner's link even after appListing has
        // moved on.
        final String auctionSiteLink = appListing.getAuctionSiteLink();

        if(view != null && view.getTag() instanceof AuctionBannerViewHolder){
            holder = (AuctionBannerViewHolder) view.getTag();
        } else{
            view = LayoutInflater.from(context).inflate(R.layout.auctionsite_banner,viewGroup,false);

            holder.setContainer( (LinearLayout) view.findViewById(R.id.bgContainer));
            holder.setImage((ImageView) view.findViewById(R.id.bannerImage));
            holder.setText((TextView)view.findViewById(R.id.bannerText));
            view.setTag(holder);
        }

        String headerText = "";
        //auctiontime header text
        if (appListing.bAuctionTime) {
            headerText = context.getResources().getString(R.string.atauctionheader);
        }
        else {
            headerText = context.getResources().getString(R.string.efauctionheader);
        }
        SpannableString content = new SpannableString(headerText);
        // Underlines the whole header text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.getText().setText(content);

        holder.getImage().setImageResource(appListing.bAuctionTime ? R.drawable.auctiontime_red : R.drawable.equipmentfacts);

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAuctionBannerListener != null){
                    mAuctionBannerListener.onViewCardAuctionBannerClick(auctionSiteLink);
                }
            }
        });

        return view;
    }

    private void setAuctionViews(View view, AuctionViewHolder holder) {
        holder.setTvLotNumber((TextView)view.findViewById(R.id.tvLotNumber));
        holder.setImage((ImageView)view.findViewById(R.id.icon));
        holder.setTvDealer((TextView)view.findViewById(R.id.dealerName));
        holder.setTvLocation((TextView)view.findViewById(R.id.ListingLocation));
        holder.setTvTimeLeft((TextView) view.findViewById(R.id.AuctionTimeRemainingText));
        holder.setTvMakeModel((TextView)view.findViewById(R.id.AuctionListingTitle));
        holder.setTvBid((TextView)view.findViewById(R.id.AuctionBid));
        holder.setIvLive((ImageView) view.findViewById(R.id.ivLive));
        holder.setIvSold((ImageView) view.findViewById(R.id.ivSold));
        holder.setIvOutbid((ImageView) view.findViewById(R.id.ivOutbid));
        holder.setIvLeadingBidder((ImageView) view.findViewById(R.id.ivLeadingBidder));
        holder.setIvProxy((ImageView)view.findViewById(R.id.proxyImage));
        holder.setPb((ProgressBar)view.findViewById(R.id.pbImage));
        holder.setTvBidLabel((TextView)view.findViewById(R.id.bidLabel));
        holder.setLlWidgetContainer((LinearLayout)view.findViewById(R.id.widget_container));
        holder.setIvWatchList((ImageView)view.findViewById(R.id.listView_WatchListIcon));
        holder.setPbWatchList((ProgressBar)view.findViewById(R.id.pbWatchlist));
        holder.setTvSaleEnded((TextView)view.findViewById(R.id.saleEndedText));
        holder.setLlSaleEndedWrapper((LinearLayout)view.findViewById(R.id.saleEndedWrapper));
        holder.setLlTimeRemainingWrapper((LinearLayout)view.findViewById(R.id.timeRemainingWrapper));
        holder.setLlViewValues((LinearLayout) view.findViewById(R.id.view_values_container));
        holder.setLlNoBuyersPremiumContainer((LinearLayout) view.findViewById(R.id.nobuyerspremium));
        holder.setTvNoBuyersPremium((TextView) view.findViewById(R.id.tvNoBuyersPremium));
    }

    /**
     * Exactly one holder is expected: the regular holder when given, otherwise the auction holder.
     */
    private void addThumbnail(ViewHolder holder, AuctionViewHolder auctionHolder) {
        if (holder != null) {
            imageLoader.download(appListing.sMainPhotoURL.replace("fullsize", "thumb"), holder.tvImage, holder.pb, bIsLargeView);
        } else {
            imageLoader.download(appListing.sMainPhotoURL.replace("fullsize", "thumb"), auctionHolder.getImage(), auctionHolder.getPb(), bIsLargeView);
        }
    }

    private void setBuyersPremiumViews(AuctionViewHolder holder) {
        // The flag or any one of the three non-empty premium values counts as having a buyer's
        // premium. The getters must not return null.
        if(appListing.bIsBuyersPremium
                || !appListing.getBuyersPremiumCap().isEmpty()
                || !appListing.getBuyersPremiumFixedPrice().isEmpty()
                || !appListing.getBuyersPremiumPercent().isEmpty()){ //having a buyers premium
            holder.getLlNoBuyersPremiumContainer().setVisibility(View.GONE);
        } else{ //if doesn't have buyers premium, it carries a "no buyers premium" label
            //this will not display for bid callers.
            if(!appListing.bBidCaller){
                holder.getLlNoBuyersPremiumContainer().setVisibility(View.VISIBLE);
            } else{
                holder.getLlNoBuyersPremiumContainer().setVisibility(View.GONE);
            }
        }
    }

    private void addWidgetView(LinearLayout llWidgetContainer) {
        if (llWidgetContainer != null) {
            // Cleared first so a recycled auction row does not keep earlier widgets.
            llWidgetContainer.removeAllViews();
            UtilsWidgetHelper.GetWidgets(context, appListing.widgets, llWidgetContainer, 5, true, null);
        }
    }
}
