/*
 * Binds a list of Listing objects to ListView rows and builds a different row for ad banners,
 * section headers, auction-site banner headers, auction cards and regular cards (the last in a
 * small or large layout, depending on the user's list-size preference). getView reads the
 * listing's flags to pick a builder, then stores the listing and position in the appListing and
 * position fields. The helper methods called during that same bind read those fields, so each
 * helper must finish before the next row is bound. The adapter also keeps two maps keyed by list
 * position: one for the countdown TextViews of auction rows and one for ad views that have been
 * requested. Clicks on detail buttons, watch-list icons and auction banners go to the listener
 * interfaces passed to the constructor, and buyer's-premium links open a dialog that fetches its
 * details when shown.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.AuctionViewHolder;
import tallenix.tradepubs.template.classes.AuctionBannerListener;
import tallenix.tradepubs.template.classes.AuctionBannerViewHolder;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.BuyersPremiumDialog;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.UtilsWidgetHelper;
import tallenix.tradepubs.template.classes.WarrantyWidgetListener;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.helpers.BuyersPremiumValuesListener;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.network.AuctionRequests;

/**
 * ListView adapter over a mutable List of Listing. The same list instance is read on every
 * getCount, getItem and getView call, so changes made to it through setAppListings or by the
 * caller take effect on the next layout pass.
 */
public class ListingsAdapter extends BaseAdapter {

    private static final String TAG = "ListingsAdapter";
    /**
     * Backing rows in display order; header, ad and auction rows are ordinary Listing entries that
     * are told apart by their boolean flags.
     */
    private List<Listing> appListings;
    private Context mContext;
    private viewCardDetailButtonListener mListener;
    private viewCardWatchListButtonListener mWatchListener;
    private WarrantyWidgetListener mWarrantyListener;
    private BuyersPremiumValuesListener mBuyerListener;
    private AuctionBannerListener mAuctionBannerListener;
    /**
     * Scratch state for the row currently being bound. getView sets it, and the add*, setUp* and
     * get*View helpers read it instead of taking the listing as a parameter.
     */
    private Listing appListing;
    private String sCurrencyCode = "USD";
    private int nActive;
    private int selector;
    private int white;
    /**
     * Position of the row currently being bound; it is copied into Listing.posInList and used as
     * the ad-cache key.
     */
    private int position;
    /**
     * Stays false until setActive is first called. Until then getView leaves the text colors of
     * regular rows as the layout defines them.
     */
    private boolean bHasActive = false;
    private boolean isAuctionResults = false;
    private boolean isTablet;
    private boolean isInitialLoadPortrait;
    private String eventType;
    private float scale;
    /**
     * Four density-independent pixels converted to whole pixels with rounding. For example,
     * density 2.0 gives (int)(8 + 0.5) = 8 and density 2.625 gives (int)(10.5 + 0.5) = 11. This
     * value is used as the top padding of ad rows.
     */
    private int dpAsPixels;
    /**
     * Shared by every ad row. Once any ad fails to load, each later setUpAdView hides its
     * container, whatever happens with the ad placed in it.
     */
    private boolean adFailed = false;
    private HashMap pbIds = new HashMap<>();
    /**
     * Maps a list position to the countdown TextView that getAuctionView filled for that position.
     * Because rows are recycled, the same TextView can end up stored under more than one position.
     */
    private Map<Integer, TextView> timeLeftViews = new HashMap<>();
    /**
     * Ad views keyed by list position. getAdView reuses an entry instead of sending a new ad
     * request when the row is bound again.
     */
    private Map<Integer, PublisherAdView> adViewMap = new HashMap<>();
    /**
     * Receives the list position stored in the large card's View Details button tag when that
     * button is tapped.
     */
    public interface viewCardDetailButtonListener
    {
        void onViewDetailClick(int nTag);
    }

    /**
     * Receives the listing together with the row's icon and progress bar, so the handler can
     * update the icon's state in place while the watch-list change is in progress.
     */
    public interface viewCardWatchListButtonListener
    {
        void onViewWatchListClick(Listing listing, ImageView watchListIcon, ProgressBar pbIcon);
    }

    /**
     * Resolves the colors, screen density and orientation once, so getView does not look them up
     * per row. isInitialLoadPortrait records the orientation at construction time and is not
     * updated on rotation.
     */
    public ListingsAdapter(List<Listing> listings, Context context, String currencyCode, viewCardDetailButtonListener listener, viewCardWatchListButtonListener watchListener,
                            WarrantyWidgetListener warrantyListener, BuyersPremiumValuesListener buyerListener, AuctionBannerListener auctionBannerListener) {
        // A null context throws NullPointerException at the first resource lookup. That exception
        // is caught, so every field assigned after that point keeps its default value.
        try{
            appListings = listings;
            mContext = context;
            sCurrencyCode=currencyCode;
            mListener = listener;
            mWatchListener = watchListener;
            mWarrantyListener = warrantyListener;
            mBuyerListener = buyerListener;
            mAuctionBannerListener = auctionBannerListener;
            isInitialLoadPortrait = isPortraitOrientation();
            isTablet = Utils.isTablet(mContext);
            white = mContext.getResources().getColor(R.color.white);
            selector = mContext.getResources().getColor(R.color.text_color_selector);
            scale = mContext.getResources().getDisplayMetrics().density;
            dpAsPixels = (int) (4 * scale + 0.5f);
        } catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Replaces a null event type with an empty string on first read, so callers can call equals on
     * the result without a null check.
     */
    public String getEventType() {
        if (eventType == null){
            eventType = "";
        }
        return eventType;
    }

    /**
     * Passing "Auction" switches the adapter to auction-results mode, where every non-header,
     * non-ad row is built by getAuctionView. No value switches it back. A null argument throws
     * NullPointerException at the equals call.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
        if (eventType.equals("Auction")){
            isAuctionResults = true;
        }
    }

    public List<Listing> getAppListings() {
        return appListings;
    }

    public void setAppListings(List<Listing> listings) {
        appListings = listings;
    }

    @Override
    public int getCount() {
        return appListings.size();
    }

    @Override
    public Listing getItem(int arg0) {

        return appListings.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        // The listing's ID is used as the row ID.
        return appListings.get(arg0).ListingID;
    }

    /**
     * Marks row n as the active one. From this point getView paints that row's text white and
     * every other regular row's text in the selector color. Later calls move the highlight, and
     * the flag itself is never cleared.
     */
    public void setActive(int n){
        bHasActive = true;
        nActive = n;
    }

    /**
     * Must be greater than every value getItemViewType returns, because ListView expects view
     * types between 0 and count-1. The returned types are 1 through 5, and type 0 is never
     * produced.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * The type decides which convertView ListView hands back for reuse. Plain headers are 1,
     * regular cards 2, ads 3, auction cards 4, and headers flagged for an auction or bid caller 5.
     * Because auction-results mode is not checked here, a plain card shown in that mode still
     * reports type 2. getAuctionView handles this by checking the recycled view's tag before
     * reusing it.
     */
    @Override
    public int getItemViewType(int position) {
        int rowType;
        // Header rows are checked first, so a header that also has bAuctionTime set is type 5 and
        // not type 4.
        if (appListings.get(position).bIsHeader) {
            if (!appListings.get(position).bAuctionTime && !appListings.get(position).IsBidCaller) {
                rowType = 1;
            } else {
                // bannerAuction header same type as auction type since it has similar data
                rowType = 5;
            }
        } else if (appListings.get(position).bIsBannerAd) {
            rowType = 3;
        } else if (appListings.get(position).bAuctionTime) {
            rowType = 4;
        } else {
            rowType = 2;
        }
        return rowType;
    }

    /**
     * Returning false makes ListView ask isEnabled for each row, which is what lets headers and
     * ads be excluded from selection.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Ad rows and header rows cannot be clicked or selected; every other row can.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean enabled;
        if (appListings.get(position).bIsBannerAd) {
            enabled = false;
        } else {
            enabled = !appListings.get(position).bIsHeader;
        }
        return enabled;
    }

    /**
     * Returns the countdown view most recently bound at this position, or null if no auction row
     * with a remaining-time value has been bound there.
     */
    public TextView getTimeLeftView(int position){

        if (timeLeftViews.containsKey(position)){
            return timeLeftViews.get(position);
        }

        return null;
    }

    /**
     * The branch order matters. The ad flag is checked before the header flag, and both come
     * before auction handling, so a listing with several flags set is built as the first match. In
     * auction-results mode every remaining row goes to getAuctionView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Stored in a field so the helpers called below (thumbnail, badges, widgets, ads) all read
        // this row's listing.
        appListing = appListings.get(position);
        boolean isLargeSizePreferred = false;

        // The preference is read on every bind, so changing it affects rows as they are next
        // created. A recycled convertView keeps the layout it was inflated with.
        if(Utils.getListViewPreference(mContext) == ListViewSize.LARGE){
            isLargeSizePreferred = true;
        }

        // Must be set before the builders run, because getAdView and the watch-list code both read
        // this field.
        this.position = position;
        //views that are not going to be in a cell
        if (appListing.bIsBannerAd) { //ad

            view = getBannerAdView(convertView, parent, position);
        } else if (appListing.bIsHeader) // HEADER
        {

            view = getHeaderView(convertView, parent);
        } else if (appListing.bAuctionTime || isAuctionResults) { //auction stuff
            // Auction rows own their views and click handlers, so none of the regular-card code
            // below runs for them.
            view = getAuctionView(convertView, parent, position);
        } else { //all other stuff

            ViewHolder holder;

            if (convertView == null) //if all cells are loaded, this won't be addressed.  It'll skip to the else, recycling the cell.
            {
                holder = new ViewHolder();
                if(isLargeSizePreferred){
                    view = LayoutInflater.from(mContext).inflate(R.layout.big_list_item, parent, false);
                    // The large layout fills its rental, lease and detail-button fields first.
                    // setHolderViews then fills the fields both layouts share, so for the small
                    // layout the large-only fields stay null.
                    setLargeHolderViews(view, holder);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.doublerowandimage_v2, parent, false);
                }

                // Written only when the holder is created; the buyer's-premium request below reads
                // the listing at this index.
                holder.nPosition = position;

                setHolderViews(view, holder);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Skipped when the layout has no watch-list icon. The icon resource and click handler
            // are rebound on every call because the view may have been recycled from another
            // listing.
            if(holder.ivWatchlist != null){
                holder.ivWatchlist.setVisibility(View.VISIBLE);
                if (appListing.isOnWatchList()) {
                    holder.ivWatchlist.setImageResource(R.drawable.watchlist_added);
                } else {
                    holder.ivWatchlist.setImageResource(R.drawable.watchlist);
                }

                // The final local captures this row's listing, so a later click reports it even
                // after appListing has moved on to other rows.
                final Listing watchListItem = appListing;
                watchListItem.ListingID = watchListItem.ListingID; //the key
                watchListItem.posInList = this.position; //the location of the listing in the list
                // The tag carries the current position. It is reset on every bind so that a
                // recycled icon does not keep the position of its previous row.
                holder.ivWatchlist.setTag(position);
                holder.ivWatchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mWatchListener != null){
                            mWatchListener.onViewWatchListClick(watchListItem, ((ImageView) v), holder.pbWatchList);
                        }
                    }
                });
            }

            //Only display view buyer's premium on listview if there is one
            holder.llViewValues.setVisibility(View.VISIBLE);

            // Rows without a buyer's premium hide the link. Rows that have one open a dialog on
            // click, and the dialog's request step fetches the premium details.
            if(appListing.bIsBuyersPremium) {
                holder.llViewValues.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuctionRequests auctionRequests = new AuctionRequests(mContext);
                        // BuyersPremiumDialog calls request() and then createAdapter().
                        // createAdapter returns null until request has stored a non-null result,
                        // so the dialog gets no adapter when no BuyersPremiumValuesListener was
                        // given or the fetch returned nothing.
                        new BuyersPremiumDialog<>(mContext, R.style.ZoomDialog,
                        new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
                            SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;

                            @Override
                            public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails item) {
                                if(auctionBuyersPremiumDetails != null) {
                                    return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails,mContext);
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            public SharedBuyersPremiumDisplayDetails request() {
                                // The network call only happens when a BuyersPremiumValuesListener
                                // was given; otherwise the stored details stay null.
                                if(mBuyerListener != null) {
                                    auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(appListings.get(holder.nPosition).ListingID, sCurrencyCode);
                                }

                                return auctionBuyersPremiumDetails;
                            }

                        }, appListing.getModel()).show();
                    }
                });
            } else {
                holder.llViewValues.setVisibility(View.GONE);
            }

            //set active listing
            if (bHasActive && position == nActive) {
                if(AdapterHelper.isValidView(holder.tvYearMakeModel)){
                    holder.tvYearMakeModel.setTextColor(white);
                }

                if(AdapterHelper.isValidView(holder.tvDealer)){
                    holder.tvDealer.setTextColor(white);
                }
                if(AdapterHelper.isValidView(holder.tvLocation)){
                    holder.tvLocation.setTextColor(white);
                }
                if(AdapterHelper.isValidView(holder.tvPrice)){
                    holder.tvPrice.setTextColor(white);
                }
            } else if (bHasActive) {
                if(AdapterHelper.isValidView(holder.tvYearMakeModel)){
                    holder.tvYearMakeModel.setTextColor(selector);
                }
                if(AdapterHelper.isValidView(holder.tvLocation)){
                    holder.tvLocation.setTextColor(selector);
                }
                if(AdapterHelper.isValidView(holder.tvPrice)){
                    holder.tvPrice.setTextColor(selector);
                }
                if(AdapterHelper.isValidView(holder.tvDealer)){
                    holder.tvDealer.setTextColor(selector);
                }
            }

            // A null ViewHolder argument would make addThumbnail use the auction holder, so the
            // regular holder must be passed here.
            addThumbnail(holder, null);

            if(AdapterHelper.isValidView(holder.tvYearMakeModel)) {
                holder.tvYearMakeModel.setText(appListing.getYearManuModelTitle());
            }

            if(AdapterHelper.isValidView(holder.tvPrice)) {
                // Price text is chosen in this order. Auction-time or bid-caller listings outside
                // an "Auction" event show the auction label. A price containing "CALL", or an
                // empty price, is shown uppercased as is. Anything else is formatted with the
                // currency code. For example, "Call for price" contains no uppercase "CALL", so it
                // goes to formatPrice, while "CALL" is shown as "CALL". A null Price throws at
                // contains.
                if ((appListing.bAuctionTime) && (appListing.EventType == null || !appListing.EventType.equals("Auction"))) {
                    holder.tvPrice.setText(mContext.getResources().getString(R.string.auction).toUpperCase(Locale.getDefault()));
                    holder.tvPrice.setVisibility(View.VISIBLE);
                } else if (appListing.IsBidCaller && (appListing.EventType == null || !appListing.EventType.equals("Auction"))) {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText(R.string.auction);
                } else if (appListing.Price.contains("CALL") || (appListing.Price.length() == 0)) //got to call.
                {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText(appListing.Price.toUpperCase());
                } else {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText(Utils.formatPrice(appListing.Price,sCurrencyCode, true));
                }
            }

            // The two warranty helpers below both set llWarranty's visibility, and
            // addWarrantyAvailable runs last. Its GONE therefore hides a badge that
            // addWarrantyBadge has just shown whenever the listing is not flagged as
            // warranty-available.
            addCertifiedPhoto(holder);
            addWarrantyBadge(holder);
            addWarrantyAvailable(holder);
            // Markdown text is only shown when both the MSRP price and the save percentage are
            // non-empty.
            addMarkDownPrice(holder);

            if(AdapterHelper.isValidView(holder.tvDealer)) {
                holder.tvDealer.setText(appListing.getDealerName());
            }

            if(AdapterHelper.isValidView(holder.tvLocation)) {
                holder.tvLocation.setText(ListingsHelper.getListingsLocation(appListing));
            }

            // The large-card rental, lease and dealer fields exist only in the big layout, so they
            // are filled only when that layout was requested.
            if(isLargeSizePreferred){
                setUpLargeCardSpecifics(holder, position);
            }

            // Runs last for every regular card, rebuilding the widget strip from this listing.
            addWidgetView(holder.llWidgetContainer);
        }

        return view;
    }

    /**
     * Builds or recycles an ad row. Any exception during setup is swallowed, and the row is
     * returned with whatever content it already had.
     */
    private View getBannerAdView(View view, ViewGroup parent, int position) {
        try{
            AdHolder holder;

            // A recycled ad row already has its background, padding and holder, so only the ad
            // content is refreshed below.
            if(view == null){

                holder = new AdHolder();

                view = LayoutInflater.from(mContext).inflate(R.layout.listview_section_bannerad, parent, false);

                holder.rlAdView = (RelativeLayout) view.findViewById(R.id.listview_section_banner);

                view.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_unselected));
                // Only the top edge is padded, by the 4 dp value computed in the constructor.
                view.setPadding(0, dpAsPixels,0,0);

                view.setTag(holder);
            } else {
                holder = (AdHolder) view.getTag();
            }
            // The holder can be null if the recycled view carries no tag. In that case the ad is
            // not placed.
            if(holder != null && holder.rlAdView != null){

                setUpAdView(holder);

            }
        }catch(Exception ex){
            // the row is returned as is if the ad cannot be set up
        }



        return view;
    }

    /**
     * Headers for auction-time or bid-caller sections are built as clickable site banners. All
     * other headers are a single title line.
     */
    private View getHeaderView(View view, ViewGroup parent) {

        HeaderHolder headerHolder;
        // This matches type 5 in getItemViewType, so convertView here is either null or a banner
        // view.
        if (appListing.bAuctionTime || appListing.IsBidCaller) { // section header for banner
            view = getAuctionBannerView(view, parent);
        } else { // section header for other listings
            if (view == null) {
                headerHolder = new HeaderHolder();

                view = LayoutInflater.from(mContext).inflate(R.layout.listview_section_header, parent, false);

                headerHolder.tvHeaderTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);

                view.setBackgroundColor(mContext.getResources().getColor(R.color.listview_header));

                view.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) view.getTag();
            }

            String headerTitle;
            // A non-empty custom section header always wins. Otherwise the title follows the first
            // flag that is set, in the order auction time, bid caller, featured, and then the
            // default for-sale title.
            if (appListing.getSectionHeader() != null && !appListing.getSectionHeader().isEmpty()) {
                headerTitle = appListing.getSectionHeader();
            } else if (appListing.bAuctionTime) {
                headerTitle = mContext.getString(R.string.auctiontimeheader);
            } else if (appListing.IsBidCaller) {
                headerTitle = mContext.getString(R.string.bidcallerheader);
            } else if (appListing.bFeatured) {
                headerTitle = mContext.getString(R.string.featuredlistings);
            } else {
                headerTitle = mContext.getString(R.string.forsaleheader);
            }

            headerHolder.tvHeaderTitle.setText(headerTitle);
        }

        return view;
    }

    /**
     * Builds an auction card. A new holder is created on every call and then replaced by the
     * recycled one when convertView already has an AuctionViewHolder tag.
     */
    private View getAuctionView(View view, ViewGroup parent, int position){

        AuctionViewHolder holder = new AuctionViewHolder();

        // The pattern gives the weekday, month, day, year, 12-hour time and AM/PM marker.
        // Locale.US keeps the day and month names in English regardless of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
        AuctionUtils auctionUtils = new AuctionUtils(mContext);

        final Listing watchListItem = appListing;
        watchListItem.ListingID = watchListItem.ListingID; //the key
        watchListItem.posInList = this.position; //the location of the listing in the list



        // The instanceof check matters because in auction-results mode a convertView of type 2 can
        // arrive carrying a regular ViewHolder. That view is not reused; a new auction layout is
        // inflated instead.
        if (view != null && view.getTag() instanceof AuctionViewHolder) {
            holder = (AuctionViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.tradepubauctionlisting, parent, false);

            //region assign views to holder
            setAuctionViews(view, holder);
            //endregion
            view.setTag(holder);
        }

        // Passing a null ViewHolder selects the auction holder's image view in addThumbnail.
        addThumbnail(null, holder);

        //in case any of the parts of model are null, we are just going to add an empty string.
        appListing.setManufacturer(setNullObjectToEmptyString(appListing.getManufacturer()));
        // Normalising these three fields on the listing itself means the title getter and the
        // LotNumber isEmpty check below never see null or the literal "null".
        appListing.LotNumber = setNullObjectToEmptyString(appListing.LotNumber);
        appListing.setModel(setNullObjectToEmptyString(appListing.getModel()));
        // The manufacturer and model are cleaned first because the title is built from them.
        holder.getTvMakeModel().setText(appListing.getYearManuModelTitle());

        //Bid section of the listing.  Can be opening, Current, Sold for, etc
        holder.getTvBidLabel().setText(appListing.getBidLabel()+": ");
        holder.getTvBid().setText(appListing.getBidAmount());

        //Location
        holder.getTvLocation().setText(ListingsHelper.getListingsLocation(appListing));

        //certified
        if(!appListing.getCertifiedPhotoURL().isEmpty()){
            // The certified and warranty badges here are only ever made visible. Their hidden
            // state comes from the layout when the view is first inflated.
            holder.getLlCertified().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(appListing.getCertifiedPhotoURL()).fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.getIvCertified());
        }
        //warranty
        if(!appListing.getWarrantyID().isEmpty()){
            holder.getLlWarranty().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load("http://media.cdn-host.example/cdn/Images/Badges/warranty-badge.png").fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.getIvWarranty());
        }
        //warranty available
        if(appListing.bWarrantyAvailable){
            holder.getLlWarranty().setVisibility(View.VISIBLE);
            holder.getTvWarranty().setText("Qualifies for Warranty");
            Picasso.with(mContext).load("http://media.cdn-host.example/cdn/Images/Badges/qualifies-for-warranty.png").fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.getIvWarranty());
        }
        //Lot Number
        if(!appListing.LotNumber.isEmpty()) {
            holder.getTvLotNumber().setText("Lot# " + appListing.LotNumber);
        }
        //Dealer
        if(!appListing.getDealerName().isEmpty()){
            holder.getTvDealer().setText(appListing.getDealerName());
        }
        //All times in seconds
        if(!appListing.getSecondsRemaining().isEmpty() && !isAuctionResults){
            // Parsing assumes the value is an integer string; anything else throws
            // NumberFormatException out of getView.
            int secondsRemaining = Integer.parseInt(appListing.getSecondsRemaining());
            // A finished auction that has an end date is clamped to zero. For example, "-45" with
            // an end date shows 0 seconds, while "-45" without one is passed through unchanged,
            // and "3600" passes 3600.
            if(secondsRemaining < 1 && !appListing.getEventEndDate().isEmpty()){
                holder.getTvTimeLeft().setText(auctionUtils.getTimeStringWithBoldNumbers(0, mContext));
            } else {
                holder.getTvTimeLeft().setText(auctionUtils.getTimeStringWithBoldNumbers(secondsRemaining, mContext));
            }

            //put in hashmap of row view and the timeLeft views
            timeLeftViews.put(position, holder.getTvTimeLeft());
        }

        //bid label
        if(appListing.getBidLabel().toLowerCase().contains("sold")){
            // The label test ignores case, so "Sold For" and "SOLD" both show the sold marker.
            // When an end date exists, the countdown text is replaced by that date.
            holder.getIvSold().setVisibility(View.VISIBLE);
            if(!appListing.getEventEndDate().isEmpty()) {
                sdf.format(new Date());
                holder.getTvTimeLeft().setText("Sale Ended: " + appListing.getEventEndDate());
            }
        } else {
            holder.getIvSold().setVisibility(View.GONE);
            holder.getTvLotNumber().setVisibility(View.VISIBLE);
        }
        //make bid red if there's a current bid
        if(appListing.getBidLabel().toLowerCase().contains("current")){
            // These two checks run one after the other, so a label containing both "current" and
            // "opening" ends up black.
            holder.getTvBid().setTextColor(mContext.getResources().getColor(R.color.ATRedText));
        }
        //make bid black if there's a opening bid
        if(appListing.getBidLabel().toLowerCase().contains("opening")){
            holder.getTvBid().setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // The watch-list icon is only wired when both the icon and its progress bar exist in the
        // layout.
        if(holder.getIvWatchList() != null && holder.getPbWatchList() != null){
            holder.getIvWatchList().setVisibility(View.VISIBLE);

            if (appListing.isOnWatchList()) {
                holder.getIvWatchList().setImageResource(R.drawable.watchlist_added);
            } else {
                holder.getIvWatchList().setImageResource(R.drawable.watchlist);
            }
            // The tag and the click handler are rebound on every call so that a recycled card
            // reports this row's listing.
            holder.getIvWatchList().setTag(position);
            final AuctionViewHolder finalAuctionViewHolder = holder;
            holder.getIvWatchList().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mWatchListener != null){
                        mWatchListener.onViewWatchListClick(watchListItem, ((ImageView) v), finalAuctionViewHolder.getPbWatchList());
                    }
                }
            });
        }

        // In results mode the remaining-time block is always hidden. The sale-ended block shows
        // the formatted end date if there is one, otherwise the raw event end date string, and is
        // hidden if neither is set. All three wrapper views must be valid for any of this to
        // happen.
        if(isAuctionResults) {

            if (AdapterHelper.isValidView(holder.getLlSaleEndedWrapper()) && AdapterHelper.isValidView(holder.getTvSaleEnded()) && AdapterHelper.isValidView(holder.getLlTimeRemainingWrapper())) {
                holder.getLlSaleEndedWrapper().setVisibility(View.VISIBLE);
                if(appListing.getEndDate() != null) {
                    sdf.format(new Date());
                    holder.getTvSaleEnded().setText(sdf.format(appListing.getEndDate()));
                } else if(!appListing.getEventEndDate().isEmpty()) {
                    holder.getTvSaleEnded().setText(appListing.getEventEndDate());
                } else {
                    holder.getLlSaleEndedWrapper().setVisibility(View.GONE);
                }

                holder.getLlTimeRemainingWrapper().setVisibility(View.GONE);


            }
        }

        if(holder.getLlViewValues() != null) {
            holder.getLlViewValues().setVisibility(View.VISIBLE);

            //Only show View Buyer's Premium
            if(appListing.bIsBuyersPremium) {

                // Created when the row is bound and reused by every click on this row's link.
                final AuctionRequests auctionRequests = new AuctionRequests(mContext);

                holder.getLlViewValues().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same controller contract as the regular card's dialog. Here request()
                        // looks up the listing by the position passed to this method, not by a
                        // holder field.
                        new BuyersPremiumDialog<>(mContext, R.style.ZoomDialog,
                            new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
                                SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;
                                @Override
                                public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails item) {
                                    if(auctionBuyersPremiumDetails != null) {
                                        return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, mContext);
                                    } else {
                                        return null;
                                    }
                                }

                                @Override
                                public SharedBuyersPremiumDisplayDetails request() {

                                    // Without a BuyersPremiumValuesListener no request is made,
                                    // and createAdapter then returns null.
                                    if(mBuyerListener != null){
                                        auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(appListings.get(position).ListingID, sCurrencyCode);
                                    }
                                    return auctionBuyersPremiumDetails;
                                }

                            }, appListing.getModel()).show();
                    }
                });

                // Hides the no-premium notice when a premium link is shown. setBuyersPremiumViews
                // runs afterwards and sets the final visibility.
                if(holder.getLlNoBuyersPremiumContainer() != null){
                    holder.getLlNoBuyersPremiumContainer().setVisibility(View.GONE);
                }
            }else {
                holder.getLlViewValues().setVisibility(View.GONE);
            }
        }

        // Must run after the link block above, because it is the last code to set the no-premium
        // container's visibility.
        setBuyersPremiumViews(holder);

        //If we have a widget from listing results, add the view here to the UI
        addWidgetView(holder.getLlWidgetContainer());

        return view;
    }

    /**
     * Builds the clickable auction-site banner used for header rows with an auction or bid-caller
     * flag. bAuctionTime picks the first text and image; every other row here gets the second.
     */
    private View getAuctionBannerView(View view, ViewGroup parent){
        AuctionBannerViewHolder holder = new AuctionBannerViewHolder();

        // Captured as a final local at bind time, so the click reports this banner's link.
        final String auctionSiteLink = appListing.getAuctionSiteLink();

        // Reused only when the recycled view is already a banner, which is identified by its tag
        // type.
        if (view != null && view.getTag() instanceof AuctionBannerViewHolder) {
            holder = (AuctionBannerViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.auctionsite_banner, parent, false);

            //region assign views to holder
            holder.setContainer((LinearLayout) view.findViewById(R.id.bgContainer));
            holder.setImage((ImageView) view.findViewById(R.id.bannerImage));
            holder.setText((TextView) view.findViewById(R.id.bannerText));

            view.setTag(holder);
        }

        String text = appListing.bAuctionTime ? mContext.getResources().getString(R.string.atauctionheader) : mContext.getResources().getString(R.string.efauctionheader);
        SpannableString content = new SpannableString(text);
        // The underline covers the whole string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        holder.getText().setText(content);
        holder.getImage().setImageResource( appListing.bAuctionTime  ? R.drawable.auctiontime_red : R.drawable.equipmentfacts);

        // The listener is replaced on every bind, so a recycled banner reports the current link.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAuctionBannerListener != null){
                    mAuctionBannerListener.onViewCardAuctionBannerClick(auctionSiteLink);
                }
            }
        });

        return view;
    }

    /**
     * Clears the container first so a recycled row does not keep widgets from the listing it
     * showed before. Widgets are then rebuilt from the current appListing.
     */
    private void addWidgetView(LinearLayout WidgetContainer){
        if(WidgetContainer != null){
            WidgetContainer.removeAllViews();
            UtilsWidgetHelper.GetWidgets(mContext, appListing.widgets, WidgetContainer, 5, true, mWarrantyListener);
        }
    }

    /**
     * Looks up views that exist only in the big card layout. It is called before setHolderViews on
     * the same holder.
     */
    private void setLargeHolderViews(View view, ViewHolder holder){

        holder.llRentalPrices = (LinearLayout) view.findViewById(R.id.rlRentalPrices);
        holder.llLeasePrices = (LinearLayout) view.findViewById(R.id.llLeasePrices);
        holder.llDailyRental = (LinearLayout) view.findViewById(R.id.llDailyRentalContainer);
        holder.llWeeklyRental = (LinearLayout) view.findViewById(R.id.llWeeklyRental);
        holder.llMonthlyRental = (LinearLayout) view.findViewById(R.id.llMonthlyRental);
        holder.llRatePerAcre = (LinearLayout) view.findViewById(R.id.llRatePerAcreRental);
        holder.llRatePerMile = (LinearLayout) view.findViewById(R.id.llRatePerMileRental);
        holder.llHourlyEngineRate = (LinearLayout) view.findViewById(R.id.llHourlyEngineRateRental);
        holder.llLeasingDownPayment = (LinearLayout) view.findViewById(R.id.llLeasingDownPayment);
        holder.llLeasingDuration = (LinearLayout) view.findViewById(R.id.llLeasingDuration);
        holder.llLeasingTermPricingContainer = (LinearLayout) view.findViewById(R.id.llLeasingTermPricingContainer);

        holder.rlForSalePrice = (RelativeLayout) view.findViewById(R.id.rlForSalePrice);

        holder.tvDailyRentalPrice = (TextView) view.findViewById(R.id.DailyRentalPrice);
        holder.tvWeeklyRentalPrice = (TextView) view.findViewById(R.id.WeeklyRentalPrice);
        holder.tvMonthlyRentalPrice = (TextView) view.findViewById(R.id.MonthlyRentalPrice);
        holder.tvRatePerAcrePrice = (TextView) view.findViewById(R.id.RatePerAcrePrice);
        holder.tvHourlyEngineRatePrice = (TextView) view.findViewById(R.id.HourlyEngineRatePrice);
        holder.tvLeasingTermPrice = (TextView) view.findViewById(R.id.LeasingTermPricing);
        holder.tvLeaseTermFrequency = (TextView) view.findViewById(R.id.LeaseTermFrequency);
        holder.tvListingCompanyName = (TextView) view.findViewById(R.id.ListingCompany);
        holder.tvRatePerMilePrice = (TextView) view.findViewById(R.id.RatePerMilePrice);
        holder.tvLeaseDownPayment = (TextView) view.findViewById(R.id.LeasingDownPayment);
        holder.tvLeaseDuration = (TextView) view.findViewById(R.id.LeasingDuration);
        holder.tvLeasingPriceCallForAvailability = (TextView) view.findViewById(R.id.LeasingPriceCallForAvailability);
        holder.tvRentalPriceCallForAvailability = (TextView) view.findViewById((R.id.RentalPriceCallForAvailability));

        holder.btnViewDetails = (Button) view.findViewById(R.id.btnViewDetails);
    }


    /**
     * Looks up views shared by both card layouts. A lookup whose id is missing from the inflated
     * layout leaves that field null, and the AdapterHelper.isValidView checks in getView guard
     * against that.
     */
    private void setHolderViews(View view, ViewHolder holder){
        holder.tvImage = (ImageView) view.findViewById(R.id.icon);
        holder.tvLocation = (TextView) view.findViewById(R.id.ListingLocation);
        holder.tvYearMakeModel = (TextView) view.findViewById(R.id.ListingTitle);
        holder.tvPrice = (TextView) view.findViewById(R.id.priceText);
        holder.tvDealer = (TextView) view.findViewById(R.id.dealerName);
        holder.pb = (ProgressBar) view.findViewById(R.id.pb);
        holder.rlHourlyCharter = (RelativeLayout) view.findViewById(R.id.rlHourlyCharter);
        holder.tvHourlyCharter = (TextView)view.findViewById(R.id.HourlyCharterPrice);
        holder.tvWarranty = (TextView) view.findViewById(R.id.leftText);
        holder.ivWatchlist = (ImageView)view.findViewById(R.id.listView_WatchListIcon);
        holder.pbWatchList = (ProgressBar)view.findViewById(R.id.pbWatchlist);
        holder.llWidgetContainer = (LinearLayout) view.findViewById(R.id.widget_container);
        holder.ivCertified = (ImageView) view.findViewById(R.id.CertifiedImg);
        holder.ivWarranty = (ImageView) view.findViewById(R.id.lefBadge);
        holder.llCertified = (LinearLayout) view.findViewById(R.id.Certified);
        holder.llWarranty = (LinearLayout) view.findViewById(R.id.warranty);
        holder.llViewValues = (LinearLayout) view.findViewById(R.id.view_values_container);
        holder.tvMarkdownPrice = (TextView) view.findViewById(R.id.markDownPriceText);
        holder.tvMarkdownPercentage = (TextView) view.findViewById(R.id.savePercentageText);
    }

    /**
     * Stores every auction-card view in the holder once, when the layout is inflated. Recycled
     * cards skip these lookups.
     */
    private void setAuctionViews(View view, AuctionViewHolder holder){
        holder.setTvLotNumber((TextView) view.findViewById(R.id.tvLotNumber));
        holder.setImage((ImageView) view.findViewById(R.id.icon));
        holder.setTvDealer((TextView) view.findViewById(R.id.dealerName));
        holder.setTvLocation((TextView) view.findViewById(R.id.ListingLocation));
        holder.setTvTimeLeft((TextView) view.findViewById(R.id.AuctionTimeRemainingText));
        holder.setTvMakeModel((TextView) view.findViewById(R.id.AuctionListingTitle));
        holder.setTvBid((TextView) view.findViewById(R.id.AuctionBid));
        holder.setIvLive((ImageView) view.findViewById(R.id.ivLive));
        holder.setIvSold((ImageView) view.findViewById(R.id.ivSold));
        holder.setIvOutbid((ImageView) view.findViewById(R.id.ivOutbid));
        holder.setIvLeadingBidder((ImageView) view.findViewById(R.id.ivLeadingBidder));
        holder.setIvProxy((ImageView) view.findViewById(R.id.proxyImage));
        holder.setIvCertified((ImageView) view.findViewById(R.id.CertifiedImg));
        holder.setLlWarranty((LinearLayout) view.findViewById(R.id.warranty));
        holder.setLlCertified((LinearLayout) view.findViewById(R.id.Certified));
        holder.setIvWarranty((ImageView) view.findViewById(R.id.lefBadge));
        holder.setTvWarranty((TextView) view.findViewById(R.id.leftText));
        holder.setPb((ProgressBar) view.findViewById(R.id.pbImage));
        holder.setTvBidLabel((TextView) view.findViewById(R.id.bidLabel));
        holder.setLlWidgetContainer((LinearLayout) view.findViewById(R.id.widget_container));
        holder.setIvWatchList((ImageView) view.findViewById(R.id.listView_WatchListIcon));
        holder.setPbWatchList((ProgressBar) view.findViewById(R.id.pbWatchlist));
        holder.setLlViewValues((LinearLayout) view.findViewById(R.id.view_values_container));
        holder.setLlNoBuyersPremiumContainer((LinearLayout) view.findViewById(R.id.nobuyerspremium));
        holder.setTvNoBuyersPremium((TextView) view.findViewById(R.id.tvNoBuyersPremium));
        holder.setLlSaleEndedWrapper((LinearLayout) view.findViewById(R.id.saleEndedWrapper));
        holder.setTvSaleEnded((TextView) view.findViewById(R.id.saleEndedText));
        holder.setLlTimeRemainingWrapper((LinearLayout) view.findViewById(R.id.timeRemainingWrapper));

    }

    /**
     * Shows and loads the certified image when the listing has a certified photo URL. Otherwise it
     * hides the container, which also clears a badge left over from a recycled row.
     */
    private void addCertifiedPhoto(ViewHolder holder){
        if(AdapterHelper.isValidView(holder.ivCertified)){
            if(!appListing.getCertifiedPhotoURL().isEmpty()){
                holder.llCertified.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(appListing.getCertifiedPhotoURL()).fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.ivCertified);
            } else{
                holder.llCertified.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The image loads at low priority and falls back to the missing-photo drawable if it cannot be
     * fetched.
     */
    private void addWarrantyBadge(ViewHolder holder){
        if(AdapterHelper.isValidView(holder.ivWarranty)){
            if(!appListing.getWarrantyID().isEmpty()){
                holder.llWarranty.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load("http://media.cdn-host.example/cdn/Images/Badges/warranty-badge.png").fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.ivWarranty);
            } else {
                holder.llWarranty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The visibility set here is the final one for llWarranty on regular cards, because this call
     * runs after addWarrantyBadge.
     */
    private void addWarrantyAvailable(ViewHolder holder){
        if(AdapterHelper.isValidView(holder.ivWarranty)){
            if(appListing.getbWarrantyAvailable()){
                holder.llWarranty.setVisibility(View.VISIBLE);
                holder.tvWarranty.setText("Qualifies for Warranty");
                Picasso.with(mContext).load("http://media.cdn-host.example/cdn/Images/Badges/qualifies-for-warranty.png").fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missingphoto_large).into(holder.ivWarranty);
            } else {
                holder.llWarranty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both markdown views must exist. They are hidden unless both the MSRP price and the
     * percentage are non-empty.
     */
    private void addMarkDownPrice(ViewHolder holder){
        if(AdapterHelper.isValidView(holder.tvMarkdownPercentage) && AdapterHelper.isValidView(holder.tvMarkdownPrice)){
            // Either value being empty hides both views, so a price is never shown without its
            // percentage or a percentage without its price.
            if(appListing.getMSRPPrice().isEmpty() || appListing.getMSRPSavePercentage().isEmpty()){
                holder.tvMarkdownPercentage.setVisibility(View.GONE);
                holder.tvMarkdownPrice.setVisibility(View.GONE);
            } else {
                holder.tvMarkdownPercentage.setVisibility(View.VISIBLE);
                holder.tvMarkdownPrice.setVisibility(View.VISIBLE);
                holder.tvMarkdownPercentage.setText("SAVE " + appListing.getMSRPSavePercentage());
                holder.tvMarkdownPrice.setText(appListing.getMSRPPrice());
                // The OR keeps the paint flags already set on the view and adds strikethrough, so
                // the MSRP appears crossed out.
                holder.tvMarkdownPrice.setPaintFlags(holder.tvMarkdownPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Holder for plain section-header rows.
     */
    static class HeaderHolder {
        TextView tvHeaderTitle;
    }

    /**
     * Holder for ad rows; the ad view is added into this container on each bind.
     */
    static class AdHolder{
        RelativeLayout rlAdView;
    }

    /**
     * One holder type is used for both card layouts. Fields that the chosen layout lacks stay
     * null.
     */
    public static class ViewHolder
    {
        /**
         * Set once, when the holder is created, and not updated when the holder is recycled.
         */
        int nPosition;

        TextView tvLocation;
        ImageView tvImage;
        TextView tvYearMakeModel;
        TextView tvPrice;
        TextView tvDealer;


        TextView tvHourlyCharter;
        TextView tvWarranty;
        TextView tvDailyRentalPrice;
        TextView tvWeeklyRentalPrice;
        TextView tvMonthlyRentalPrice;
        TextView tvRatePerAcrePrice;
        TextView tvHourlyEngineRatePrice;

        TextView tvLeasingTermPrice;
        TextView tvLeaseTermFrequency;
        TextView tvLeasingTermLength;

        TextView tvListingCompanyName;
        TextView tvRatePerMilePrice;

        TextView tvLeaseDownPayment;
        TextView tvLeaseDuration;
        TextView tvLeasingPriceCallForAvailability;
        TextView tvRentalPriceCallForAvailability;

        Button btnViewDetails;

        LinearLayout llDailyRental;
        LinearLayout llWeeklyRental;
        LinearLayout llMonthlyRental;
        LinearLayout llRatePerAcre;
        LinearLayout llHourlyEngineRate;
        LinearLayout llLeasingDownPayment;
        LinearLayout llLeasingDuration;
        LinearLayout llLeasingTermPricingContainer;

        LinearLayout llViewValues;
        LinearLayout llWarranty;
        LinearLayout llRatePerMile;
        LinearLayout llRentalPrices;
        LinearLayout llCertified;
        LinearLayout llLeasePrices;

        ProgressBar pb;
        ProgressBar pbWatchList;

        RelativeLayout rlHourlyCharter;
        RelativeLayout rlForSalePrice;

        ImageView ivWatchlist;
        ImageView ivCertified;
        ImageView ivWarranty;

        TextView tvMarkdownPrice;
        TextView tvMarkdownPercentage;

        LinearLayout llWidgetContainer;
    }

    /**
     * Compares the current configuration's orientation with portrait. Square or undefined
     * orientations count as not portrait.
     */
    public boolean isPortraitOrientation(){
       return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Turns both null and the literal text "null" into an empty string. For example, "null"
     * becomes "" and "D6" stays "D6".
     */
    private String setNullObjectToEmptyString(String str){
        str = (str == null) ? "" : str;
        str = str.equals("null") ? "" : str;
        return str;
    }

    /**
     * Exactly one holder is expected to be non-null. A regular holder takes priority, and when it
     * is null the auction holder's image is used.
     */
    private void addThumbnail(ViewHolder holder, AuctionViewHolder auctionViewHolder){
        //need to set views
        final ImageView thumb;
        // If both arguments are null, the call on auctionViewHolder throws NullPointerException.
        if(holder != null) {
            thumb = holder.tvImage;
        } else {
            thumb = auctionViewHolder.getImage();
        }

        // An empty photo URL shows the placeholder centered without cropping. A null URL would
        // throw here.
        if(appListing.MainPhotoURL.isEmpty()){
            thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(mContext).load(R.drawable.missing_photo).priority(Picasso.Priority.LOW).into(thumb);
        } else{
            // The thumbnail URL is made by replacing every occurrence of "fullsize" with "thumb".
            // A successful load switches to center-crop, and a failed load shows the placeholder
            // centered inside.
            Picasso.with(mContext).load(appListing.MainPhotoURL.replace("fullsize", "thumb")).priority(Picasso.Priority.LOW).into(thumb, new Callback() {
                @Override
                public void onSuccess() {
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onError() {
                    thumb.setImageResource(R.drawable.missing_photo);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
        }
    }

    /**
     * Shows the "no buyer's premium" notice only when the cap, fixed price and percent are all
     * empty and the listing is not a bid caller. Any non-empty value hides it.
     */
    private void setBuyersPremiumViews(AuctionViewHolder holder){
        //Set No Buyer's Premium if set up to display
        String buyerCap = appListing.getBuyersPremiumCap();
        String buyerFixedPrice = appListing.getBuyersPremiumFixedPrice();
        String buyerPercent = appListing.getBuyersPremiumPercent();

        if(buyerCap.isEmpty() && buyerFixedPrice.isEmpty() && buyerPercent.isEmpty()){
            if(appListing.IsBidCaller)
            {
                holder.getLlNoBuyersPremiumContainer().setVisibility(View.GONE);
            } else {
                holder.getLlNoBuyersPremiumContainer().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getLlNoBuyersPremiumContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Fills the large card's rental, lease, dealer and detail-button views. All prices are
     * formatted with the adapter's currency code.
     */
    private void setUpLargeCardSpecifics(ViewHolder holder, int position){
        String dailyRentalPrice = appListing.getDailyRentalPrice(sCurrencyCode, true);
        String weeklyRentalPrice = appListing.getWeeklyRentalPrice(sCurrencyCode, true);
        String monthlyRentalPrice = appListing.getMonthlyRentalPrice(sCurrencyCode, true);
        String ratePerAcrePrice = appListing.getRatePerAcrePrice(sCurrencyCode, true);
        String engineHourlyRatePrice = appListing.getEngineHourlyRatePrice(sCurrencyCode, true);
        String ratePerMilePrice = appListing.getRatePerMilePrice(sCurrencyCode, true);

        String leasingTermPrice = appListing.getFormattedLeasePrice(sCurrencyCode, true);

        // The rental block is shown when at least one of the six rates is non-null and non-empty;
        // otherwise the whole block is hidden.
        if((dailyRentalPrice != null && !dailyRentalPrice.isEmpty()) ||
                (weeklyRentalPrice != null && !weeklyRentalPrice.isEmpty()) ||
                (monthlyRentalPrice != null && !monthlyRentalPrice.isEmpty()) ||
                (ratePerAcrePrice != null && !ratePerAcrePrice.isEmpty()) ||
                (engineHourlyRatePrice != null && ! engineHourlyRatePrice .isEmpty()) ||
                (ratePerMilePrice != null && !ratePerMilePrice.isEmpty())){

            //Check for call for price for all prices
            if(dailyRentalPrice.equalsIgnoreCase(weeklyRentalPrice) && weeklyRentalPrice.equalsIgnoreCase(monthlyRentalPrice) &&
                    monthlyRentalPrice.equalsIgnoreCase(ratePerAcrePrice) && ratePerAcrePrice.equalsIgnoreCase(engineHourlyRatePrice) &&
                    engineHourlyRatePrice.equalsIgnoreCase(ratePerMilePrice)){
                // The case-insensitive equality check over all six rates treats six identical
                // strings as one shared message. In that case only the availability label is
                // shown. For example, six values of "Call" collapse into this label.
                holder.tvRentalPriceCallForAvailability.setVisibility(View.VISIBLE);

                holder.llDailyRental.setVisibility(View.GONE);
                holder.llWeeklyRental.setVisibility(View.GONE);
                holder.llMonthlyRental.setVisibility(View.GONE);
                holder.llHourlyEngineRate.setVisibility(View.GONE);
                holder.llRatePerAcre.setVisibility(View.GONE);
                holder.llRatePerMile.setVisibility(View.GONE);


            } else { //Individual Prices

                // Otherwise each rate row is shown with its own text only when that rate is
                // non-empty. For example, a daily rate with an empty weekly rate shows the daily
                // row and hides the weekly one.
                if(dailyRentalPrice != null && !dailyRentalPrice.isEmpty()){
                    holder.tvDailyRentalPrice.setText(dailyRentalPrice);
                    holder.llDailyRental.setVisibility(View.VISIBLE);
                } else {
                    holder.llDailyRental.setVisibility(View.GONE);
                }

                if(weeklyRentalPrice != null && !weeklyRentalPrice.isEmpty()){
                    holder.tvWeeklyRentalPrice.setText(weeklyRentalPrice);
                    holder.llWeeklyRental.setVisibility(View.VISIBLE);
                } else {
                    holder.llWeeklyRental.setVisibility(View.GONE);
                }

                if(monthlyRentalPrice != null && !monthlyRentalPrice.isEmpty()){
                    holder.tvMonthlyRentalPrice.setText(monthlyRentalPrice);
                    holder.llMonthlyRental.setVisibility(View.VISIBLE);
                } else {
                    holder.llMonthlyRental.setVisibility(View.GONE);
                }

                if(engineHourlyRatePrice != null && !engineHourlyRatePrice.isEmpty()){
                    holder.tvHourlyEngineRatePrice.setText(engineHourlyRatePrice);
                    holder.llHourlyEngineRate.setVisibility(View.VISIBLE);
                } else {
                    holder.llHourlyEngineRate.setVisibility(View.GONE);
                }

                if(ratePerAcrePrice != null && !ratePerAcrePrice.isEmpty()){
                    holder.tvRatePerAcrePrice.setText(ratePerAcrePrice);
                    holder.llRatePerAcre.setVisibility(View.VISIBLE);
                } else {
                    holder.llRatePerAcre.setVisibility(View.GONE);
                }

                if(ratePerMilePrice != null && !ratePerMilePrice.isEmpty()){
                    holder.tvRatePerMilePrice.setText(ratePerMilePrice);
                    holder.llRatePerMile.setVisibility(View.VISIBLE);
                } else {
                    holder.llRatePerMile.setVisibility(View.GONE);
                }

            }

            // The container is made visible after its rows are set, for both the shared-message
            // case and the individual-rate case.
            holder.llRentalPrices.setVisibility(View.VISIBLE);
        } else {
            holder.llRentalPrices.setVisibility(View.GONE);
        }

        //////////// LEASING PRICING START //////////
        if(leasingTermPrice != null && !leasingTermPrice.isEmpty()){

            // The comparison ignores case. LeaseDuration must be non-null here, or the second
            // equalsIgnoreCase throws.
            if (leasingTermPrice.equalsIgnoreCase(appListing.LeaseDuration) && appListing.LeaseDuration.equalsIgnoreCase(appListing.LeaseDownPayment)){
                //Call for availability if price is == to lease duration and lease duration == lease down payment b/c its calling for ALL pricing
                holder.tvLeasingPriceCallForAvailability.setVisibility(View.VISIBLE);

                //Remove other leasing info
                holder.llLeasingDownPayment.setVisibility(View.GONE);
                holder.llLeasingDuration.setVisibility(View.GONE);
                holder.llLeasingTermPricingContainer.setVisibility(View.GONE);

            } else { //Individual price
                // The lease price, frequency, duration and down payment are each shown only when
                // they have a value.
                holder.tvLeasingTermPrice.setText(leasingTermPrice);

                //Lease Term Frequency
                if(appListing.LeaseFrequency != null && !appListing.LeaseFrequency.isEmpty()){
                    holder.tvLeaseTermFrequency.setText(appListing.LeaseFrequency + ":");
                }

                //Lease Term Duration
                if(appListing.LeaseDuration != null && !appListing.LeaseDuration.isEmpty()){
                    holder.llLeasingDuration.setVisibility(View.VISIBLE);
                    String plural = "";

                    try{
                        // The unit is chosen from the parsed number. "36" becomes "36 months",
                        // while "1" and "0" both become "... month".
                        int integerTerm = Integer.parseInt(appListing.LeaseDuration);
                        plural = integerTerm > 1 ? "months" : "month";

                    }catch(NumberFormatException ex){
                        // non-numeric duration is shown without a unit
                    }

                    // A non-numeric duration keeps the empty unit, so the text is the duration
                    // followed by one space.
                    holder.tvLeaseDuration.setText(appListing.LeaseDuration + " " + plural);
                } else {
                    holder.llLeasingDuration.setVisibility(View.GONE);
                }

                //Down Payment
                if(appListing.LeaseDownPayment != null && !appListing.LeaseDownPayment.isEmpty()){
                    holder.llLeasingDownPayment.setVisibility(View.VISIBLE);
                    // The down payment is formatted with the same currency code as the other
                    // prices.
                    holder.tvLeaseDownPayment.setText(Utils.formatPrice(appListing.LeaseDownPayment, sCurrencyCode, true));
                } else {
                    holder.llLeasingDownPayment.setVisibility(View.GONE);
                }

                //Remove call for availability if coming here
                holder.tvLeasingPriceCallForAvailability.setVisibility(View.GONE);
            }

            holder.llLeasePrices.setVisibility(View.VISIBLE);
        } else {
            holder.llLeasePrices.setVisibility(View.GONE);
        }
        //////////// LEASING PRICING END //////////


        //Dealer name
        if(appListing.DealerName != null && !appListing.DealerName.isEmpty())
        {
            // Reads the DealerName field directly, not the getDealerName getter used on small
            // cards.
            holder.tvListingCompanyName.setText(appListing.DealerName);
            holder.tvListingCompanyName.setVisibility(View.VISIBLE);
        } else {
            holder.tvListingCompanyName.setVisibility(View.GONE);
        }



        //button to view large details
        holder.btnViewDetails.setTag(Integer.valueOf(position));
        // The tag set just above is read when the button is tapped, so the listener gets the
        // position of the most recent bind even if the button was recycled.
        holder.btnViewDetails.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // The tag always holds an Integer here, because this method set it.
                    int nTag = ((Integer)v.getTag()).intValue();

                    mListener.onViewDetailClick(nTag);
                }
            }
        });
    }

    /**
     * Creates a new ad view and starts its request straight away. The adParent is marked as loaded
     * as soon as the request is sent, without waiting for it to succeed.
     */
    private PublisherAdView createAdView(final DoubleClickAdParent adParent, final PublisherAdView adView){

        // This new instance is the one configured and returned; the adView argument is not read.
        final PublisherAdView finalAdView = new PublisherAdView(mContext);

        DoubleClickHelper helper = new DoubleClickHelper(mContext);
        ViewGroup.LayoutParams adSize = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        finalAdView.setLayoutParams(adSize);
        //Initialize to a size to avoid assertion error on mediaView
        finalAdView.setAdSizes(new AdSize(1, 1));
        finalAdView.setAdUnitId(adParent.DoubleClickAdUnit.AdUnitID);

        // The request targeting comes from the parent's DoubleClick settings, built by
        // DoubleClickHelper.
        finalAdView.loadAd(helper.createTargetedAdRequest(adParent.DoubleClickAdSettings));

        finalAdView.setAdListener(new AdListener() {

            // A failure hides this ad view and sets the adapter-wide adFailed flag, which
            // setUpAdView checks on later binds.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                finalAdView.setVisibility(View.GONE);
                adFailed = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The size is switched to SMART_BANNER again after a successful load.
                finalAdView.setAdSizes(AdSize.SMART_BANNER);
            }

        });
        finalAdView.setAdSizes(AdSize.SMART_BANNER);
        // The row is marked as requested here, and getAdView relies on this flag together with the
        // cache entry to reuse the view.
        adParent.didAdLoad = true;

        return finalAdView;


    }

    /**
     * Prepares a cached ad view for reuse. A View can have only one parent, so the ad is detached
     * from its previous container before the caller adds it to a new one.
     */
    private ViewGroup loadExistingAdView(PublisherAdView adView) {
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(adView);

        // This depends on the orientation recorded at construction, not on the current one. When
        // the adapter was created in landscape, the size is set back to SMART_BANNER on each
        // reuse.
        if( !isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }
        return adView;
    }

    /**
     * Empties the container before placing an ad, so a recycled ad row never holds two ad views.
     */
    private void setUpAdView(AdHolder holder){
        if(holder.rlAdView.getChildCount() > 0){
            holder.rlAdView.removeAllViews();
        }

        // An ad is placed only when DoubleClickHelper accepts both the parent with its ad unit and
        // the unit code. Otherwise the container stays empty.
        if( (DoubleClickHelper.isValidParentAndAdUnit(appListing.DoubleClickAdParent)) && (DoubleClickHelper.isValidAdUnitCode(appListing.DoubleClickAdParent))){
            PublisherAdView adView = getAdView(appListing.DoubleClickAdParent, position);
            holder.rlAdView.addView(adView);

            // Because adFailed is adapter-wide, a failure on any earlier ad hides this container
            // too.
            if(adFailed){
                holder.rlAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the cached ad view for this position when the parent is marked as loaded and the
     * cache has an entry. Otherwise it creates a new ad view, caches it under the position and
     * records that position on the parent.
     */
    private PublisherAdView getAdView(final DoubleClickAdParent adParent, int position){
        PublisherAdView adView = new PublisherAdView(mContext);

        // Both conditions are required. A parent that is marked as loaded but has no cache entry
        // at this position gets a new ad view.
        if(adParent.didAdLoad && adViewMap.get(position) != null){
            adView = adViewMap.get(position);
            adView = (PublisherAdView) loadExistingAdView(adView);
        } else {
            adView = createAdView(adParent, adView);
            adViewMap.put(position, adView);
            // Records on the shared parent object which list position its ad was created for.
            adParent.positionInList = position;
        }

        return adView;
    }


}
