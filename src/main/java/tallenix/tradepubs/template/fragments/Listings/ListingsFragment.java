/*
 * Shows a paged list of listings for the search described by the fragment's arguments, and keeps
 * its state in a ListingsViewModel so the list survives view recreation. onActivityCreated reads
 * the arguments, gets location permission if needed, and starts page 1 through one of two paths:
 * getListings (a GlobalListings task, then getDoubleClickAds, which inserts banner ads and section
 * headers) or GetCharterListings. populateList builds the adapter, and scrolling to the end of 25
 * or more rows fetches the next page, which is appended to the stored helper's list. Auction rows
 * count down through a Timer that ticks a shared second counter and a Handler runnable that
 * repaints the visible rows each second. Watch-list taps, login, the sort dialogs, the map screen
 * and EventBus events reload pages by resetting the same view model fields.
 */
package tallenix.tradepubs.template.fragments.Listings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.MapActivityV2;
import tallenix.tradepubs.template.adapters.ListingsAdapter;
import tallenix.tradepubs.template.classes.AuctionBannerListener;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.CityAirport;
import tallenix.tradepubs.template.classes.DetailsDropDownHelper;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.LoginNotificationEvent;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.NotificationEvent;
import tallenix.tradepubs.template.classes.RootListFragment;
import tallenix.tradepubs.template.classes.SearchParameterCollection;
import tallenix.tradepubs.template.classes.SortOrderHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.WarrantyWidgetListener;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.data.GlobalListings;
import tallenix.tradepubs.template.data.WatchList;
import tallenix.tradepubs.template.datamodels.ListingsAPI.Listings.ListingsAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.LoginOrRegister;
import tallenix.tradepubs.template.fragments.SendAMessage.SAMWarrantyFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.LocationHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.ViewUtils;

/**
 * The host activity must implement Utils.ContentController and OnItemSelectedListener, which
 * onAttach checks, and must be a Main, because onViewCreated, onResume, the login path and the
 * warranty path all cast to Main. The class also serves as the adapter's warranty and auction
 * banner callback.
 */
public class ListingsFragment extends RootListFragment implements WarrantyWidgetListener, AuctionBannerListener {

    // Listview
    private ListView listView;

    // Adapter
    private ListingsAdapter adapter;

    // Footer
    private LinearLayout footer;

    // ViewModel
    private ListingsViewModel viewModel;

    // Contexts
    private Context mContext;

    //Activities
    private Activity mainActivity;

    // Interfaces
    public interface OnItemSelectedListener {
        /**
         * Called for a tapped list row, a tapped card, or a listing picked on the map screen. The
         * second argument lets the details screen report watch-list changes back, and this list
         * then reloads page 1.
         */
        void onListingSelected(Listing oListing, DetailsFragment.watchListListener mDetailWatchListener);
    }

    // Getter & Setters for ViewModel
    public ListingsViewModel getViewModel() {

        // The model is created lazily because onAttach calls SetValuesForImageQuality before
        // onCreateView runs, and that call already writes into it.
        if (viewModel == null) {
            viewModel = new ListingsViewModel();
        }
        return viewModel;
    }
    /**
     * A model installed here before onActivityCreated that already holds a listings helper makes
     * onActivityCreated redisplay those listings instead of requesting them again.
     */
    public void setViewModel(ListingsViewModel viewModel) {

        this.viewModel = viewModel;
    }
    public Context getmContext() {

        // Falls back to the host activity when onAttach has not yet stored a context.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onViewCardAuctionBannerClick(String url) {
        // Main.safeLinkToBrowser builds the browser intent for the banner's URL under the
        // "Auctions" label, using the context stored in onAttach.
        Intent intent = Main.safeLinkToBrowser(mContext, "Auctions", url);
        startActivity(intent);
    }

    // AsyncTasks
    private ListingsFragment.GetCharterListings oGetCharterListings;

    // Contexts
    private Utils.ContentController mContent;

    // Top Ad views
    private PublisherAdView topAdView;
    private RelativeLayout topAdWrapper;

    // Progress Bar
    ProgressBar pb;

    /**
     * These two fields hold the button and spinner of the row whose watch button was tapped last.
     * The task callbacks in getWatchListener use the views they captured themselves, not these
     * fields.
     */
    private ImageView watchListButton;
    private ProgressBar progressBar;

    // TextViews
    private TextView tvSubtitle;

    // Private instances
    private ListingsFragment.getDoubleClickAds getAds;

    // Timer count when each row was loaded
    private final Map<Listing, Integer> auctionLoadSeconds = new IdentityHashMap<>();

    // Overriden lifecycle methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mContext is stored at attach so that getmContext, the watch-list path, the login path
        // and the warranty path can use it. The login and warranty paths cast it to Main.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup objViewGroup = (ViewGroup) inflater.inflate(R.layout.drilldownlistfragment, container, false);
        objViewGroup.setBackgroundColor(this.getActivity().getResources().getColor(R.color.listview_divider));
        ButterKnife.bind(this, objViewGroup);

        // The location and permission helpers are created once the view exists, so that
        // onActivityCreated can check location and request permissions with them.
        getViewModel().setLocationHelper(new LocationHelper(getActivity()));
        getViewModel().setPermissionHelper(new PermissionHelper());

        AnalyticsHelper.CrashLog("Listings - OnCreateView");
        return objViewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released with the view. When the view comes back, onActivityCreated
        // builds a new adapter from the listings helper kept in the view model.
        setListAdapter(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Image width and height are computed at attach, before any request, so
        // initializeListingsAPIModel already sends them with page 1.
        SetValuesForImageQuality();

        // Registration lasts until onDetach, so the three onEvent handlers keep receiving events
        // while the fragment is attached, even while its view is destroyed.
        EventBus.getDefault().register(this);
        try {
            // Both casts must succeed. If either fails, the ClassCastException is rethrown with a
            // message naming the activity.
            mContent = (Utils.ContentController) activity;
            getViewModel().setMListener((ListingsFragment.OnItemSelectedListener) activity);
            AnalyticsHelper.logView(AnalyticsViewType.LISTING_LIST);

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting settings here for ad banner dismiss button.
        this.getViewModel().setSettings(getActivity().getSharedPreferences("Credentials", Activity.MODE_PRIVATE));

        // Get reference to Main activity
        mainActivity = (Main) this.getActivity();

        // Setting up reference to top banner ad view
        topAdWrapper = (RelativeLayout) this.getView().findViewById(R.id.topAdWrapper);

        // initializing progress bar
        pb = (ProgressBar) this.getView().findViewById(R.id.pb);

        // The helper is recreated on every view creation because onConfigurationChanged and the
        // reload below both go through it. topAdView is non-null only after getDoubleClickAds has
        // loaded an ad, so on a first view nothing is reloaded here and the ad arrives together
        // with the listings.
        this.getViewModel().setTopAdViewHelper(new TopAdViewHelper(this.getmContext()));

        // Only reload the ad when it isn't hidden by the "kill pill"
        if(!this.getViewModel().getTopAdViewHelper().hideAd(topAdWrapper, this.getViewModel().getSettings())) {
            if(topAdView != null) {
                this.getViewModel().getTopAdViewHelper().reloadAd(topAdWrapper, topAdView, this.getViewModel().getTopAdParent(), this.getViewModel().getSettings());
                this.getViewModel().getTopAdViewHelper().setUpAdViewDismissListener(topAdView, topAdWrapper, this.getViewModel().getSettings(), mainActivity );
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list view reference, the selection map and the currency code are refreshed each time
        // a view is created, because a recreated view brings a new ListView.
        listView = getListView();
        getViewModel().setSelectedMap(new HashMap<>());
        getViewModel().setCurrencyCode(ApplicationData.getCurrencyCode(getActivity()));

        // Setting up elements for listview
        footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_loading, null);
        // The loading footer must be inflated before setUpListView adds it. populateList and the
        // page tasks remove it once the last page has arrived.
        setUpListView();

        // Watchlist listener
        getViewModel().setMDetailWatchListener(getDetailWatchListListener());

        // A listings helper that is already in the view model is shown again without a request, so
        // returning to this fragment keeps every page loaded so far.
        if(getViewModel().getListingsHelper() != null) {
            populateList(getViewModel().getListingsHelper());
        }
        else {
            // Setting up viewModel
            getArgumentsForViewModel();
            // Arguments must be read first because the sort helper depends on the event type.
            // Without either location permission, the request uses code LOCATION_REQUEST and loading continues
            // in onRequestPermissionsResult.
            getViewModel().setOSortOrder(new SortOrderHelper(getActivity(), getViewModel().getEventType(), false));

            ///////////////// NETWORK CALLS //////////////
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                   && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Requesting permissions
                requestPermissions(getViewModel().getPermissionHelper().LOCATION_PERMS, PermissionHelper.LOCATION_REQUEST);
            } else {
                // Permission is already held, so loading starts at once and tries to use the
                // device location.
                getListingsWithLocation();
            }
        }

        // Setting up subtitle for marketbook
        setUpSubTitle();

        // Seting up title bar
        setUpTitleBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {

        super.onResume();

        // isAdded guards the cast to Main. The loggedIn flag is set by the LoginNotificationEvent
        // handler, so a login that happened while this fragment was in the background reloads page
        // 1 here into the existing adapter.
        if (this.isAdded()) {

            ((Main) getActivity()).getScrollView().scrollToPanel(1);
            if(viewModel.getLoggedIn()) {

                // Reset the page number
                viewModel.setPageNumber(1);

                // Get New Listings
                viewModel.setShouldReuseAdapter(true);
                getListings(viewModel.getPageNumber());

                // Reset the flag
                viewModel.setLoggedIn(false);
            }

            // The shared title bar is rebuilt on every resume, so that this fragment's title and
            // its map and sort buttons are shown again.
            setUpTitleBar();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.listingsactionbar, menu);

        // Setting up sort order helper
        if(viewModel.getESortType() == null) {
            // When no sort type is set yet, the event type "ForSale" (in any case) defaults to
            // AuctionTimeFirst and every other event type defaults to Location.
            getViewModel().setESortType(getViewModel().getEventType().equalsIgnoreCase("ForSale") ? ListingsViewModel.SortType.AuctionTimeFirst : ListingsViewModel.SortType.Location);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops a late charter result from filling a paused fragment. AsyncTask sends a
        // cancelled task to onCancelled instead of onPostExecute.
        if(oGetCharterListings != null) {
            oGetCharterListings.cancel(true);
        }

        // Reset the previous list size
        resetPrevTotalItemCount();
        // Removing the runnable ends the once-a-second repaint of auction rows. populateList posts
        // it again on the next populate.
        if(getViewModel().getMHandler() != null && mRunnable != null) {
            getViewModel().getMHandler().removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counting Timer is stopped only here. It keeps ticking while the fragment is paused,
        // so the countdowns stay in step with real time.
        if (getViewModel().getAuctionTimer() != null) {
            getViewModel().getAuctionTimer().cancel();
        }
        try {
            getActivity().unregisterReceiver(singleUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered or already handled its update.
        }
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach means no event is delivered after the fragment
        // leaves its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // topAdWrapper and the TopAdViewHelper come from onViewCreated, so this method relies on a
        // view having been created.
        super.onConfigurationChanged(newConfig);

        // if ad isn't hidden because of the "kill pill"
        if(!this.getViewModel().getTopAdViewHelper().hideAd(topAdWrapper, this.getViewModel().getSettings())) {
            if(topAdView != null) {

                // Re-Rendering Top Ad view
                this.getViewModel().getTopAdViewHelper().reloadAd(topAdWrapper, topAdView, this.getViewModel().getTopAdParent(), this.getViewModel().getSettings());

                // Re-Instantiating Click Listeners
                this.getViewModel().getTopAdViewHelper().setUpAdViewDismissListener(topAdView, topAdWrapper, this.getViewModel().getSettings(), mainActivity);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Setting up listing
        Listing selectedListing = (Listing) l.getItemAtPosition(position);
        // ListView returns null for the spacer header and the footers, which were added without
        // data, so taps on those rows are ignored.
        if (selectedListing != null) {
            // Industry and base category are copied from the view model onto the listing before it
            // is handed to the listener.
            selectedListing.setsIndustry(getViewModel().getIndustry());
            selectedListing.setBaseCategoryID(getViewModel().getBaseCategoryId());

            // Notifying activity
            getViewModel().getMListener().onListingSelected(selectedListing, getViewModel().getMDetailWatchListener());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 belongs to the map screen started by switchToMap. Only the result
        // LISTING_CHOSEN_FROM_MAP carries a "listing" extra to open.
        switch (requestCode) {

            case 1:
                if(resultCode == ListingsViewModel.LISTING_CHOSEN_FROM_MAP) {
                    Listing selectedListing = (Listing) data.getSerializableExtra("listing");
                    if (selectedListing != null) {
                        getViewModel().getMListener().onListingSelected(selectedListing, getViewModel().getMDetailWatchListener());
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, so the first permission in LOCATION_PERMS decides. An
        // interrupted request delivers empty arrays, and the listings then load without location.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant for request LOCATION_REQUEST loads with location. Any other result loads without it.
        if(requestCode == PermissionHelper.LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            getListingsWithLocation();

        } else {

            getListingsWithoutLocation();
        }
    }

    // Private methods

    private void resetPrevTotalItemCount() {

        // A zero previous count lets onScroll request the next page again, even if the list length
        // matches the last length it saw.
        getViewModel().setPrevTotalItemCount(0);
    }

    private void getArgumentsForViewModel() {

        // Each value is copied only when its key is present, so a missing key leaves the view
        // model's default in place.
        Bundle args = getArguments();

        if (args.containsKey("bCharterListings"))
            getViewModel().setCharterListings(args.getBoolean("bCharterListings"));
        if (args.containsKey("sRadius"))
            getViewModel().setRadius(args.getString("sRadius"));
        args.containsKey("oCityAirportInfo");
        // The city/airport object is read whether or not its key exists. A missing key yields
        // null, and getCharterCall then falls through to its state-and-country branch.
        getViewModel().setOCA((CityAirport) args.getSerializable("oCityAirportInfo"));
        if (args.containsKey("sCountry"))
            getViewModel().setCountry(args.getString("sCountry"));
        if (args.containsKey("sState"))
            getViewModel().setState(args.getString("sState"));
        if (args.containsKey("sTitle"))
            getViewModel().setTitle(args.getString("sTitle"));
        if (args.containsKey("sSubtitle"))
            getViewModel().setSubTitle(args.getString("sSubtitle"));
        if (args.containsKey("sIndustry"))
            getViewModel().setIndustry(args.getString("sIndustry"));
        if (args.containsKey("sEventType"))
            getViewModel().setEventType(args.getString("sEventType"));
        if (args.containsKey("sCategoryID"))
            getViewModel().setCategoryId(args.getString("sCategoryID"));
        if (args.containsKey("sBaseCategoryID"))
            getViewModel().setBaseCategoryId(args.getString("sBaseCategoryID"));
        if (args.containsKey("sManufacturer"))
            getViewModel().setManufacturer(args.getString("sManufacturer"));
        if (args.containsKey("sModel"))
            getViewModel().setModel(args.getString("sModel"));
        if (args.containsKey("sModelGroup"))
            getViewModel().setModelGroup(args.getString("sModelGroup"));
        if (args.containsKey("sPriceFrom"))
            getViewModel().setPriceFrom(args.getString("sPriceFrom"));
        if (args.containsKey("sPriceTo"))
            getViewModel().setPriceTo(args.getString("sPriceTo"));
        if (args.containsKey("sYearFrom"))
            getViewModel().setYearFrom(args.getString("sYearFrom"));
        if (args.containsKey("sYearTo"))
            getViewModel().setYearTo(args.getString("sYearTo"));
        if (args.containsKey("bDetailedSearch"))
            getViewModel().setDetailedSearch(args.getBoolean("bDetailedSearch"));
        if (args.containsKey("searchParameterCollection")) {
            try {
                // A failed read or cast is swallowed, and the view model keeps whatever collection
                // it already held.
                getViewModel().setSearchParameterCollection((SearchParameterCollection) args.getSerializable("searchParameterCollection"));
            } catch (Exception e) {
                // don't try and do anything with searchParameterCollection
            }
        }
        if (args.containsKey("sTotalTimeFrom"))
            getViewModel().setTotalTimeFrom(args.getString("sTotalTimeFrom"));
        if (args.containsKey("sTotalTimeTo"))
            getViewModel().setTotalTimeTo(args.getString("sTotalTimeTo"));
        if (args.containsKey("sSearchTerm")) {
            // A search term also sets bSearch, which makes setUpTitleBar show the search label
            // followed by the term.
            getViewModel().setBSearch(true);
            getViewModel().setSearchTerm(args.getString("sSearchTerm"));
        }
        if (args.containsKey("sBeginDate"))
            getViewModel().setBeginDate(args.getString("sBeginDate"));
        if (args.containsKey("sLengthFeet"))
            getViewModel().setLengthFeet(args.getString("sLengthFeet"));
        if (args.containsKey("sLengthInches"))
            getViewModel().setLengthInches(args.getString("sLengthInches"));
        if (args.containsKey("sWidth"))
            getViewModel().setWidth(args.getString("sWidth"));
        if (args.containsKey("DataRetrievedFromBrowser")) {
            dataRetrievedFromBrowser = args.getBoolean("DataRetrievedFromBrowser");
            // This runs from onActivityCreated, so getView already returns the created view for
            // checkMenuLayout.
            checkMenuLayout(this.getView(), this.getFragmentManager());
        }
        // An explicit sSortOrder wins. Without one, a non-charter ForSale search outside the
        // Aircraft industry sorts by the CASE term, then featured listings, then distance, and
        // every other non-charter search sorts by distance and then descending year. A charter
        // search keeps the view model's value; this string is what getCharterCall sends.
        if (args.containsKey("sSortOrder"))
            getViewModel().setSortOrder(args.getString("sSortOrder"));
        else if (getViewModel().getCharterListings() == false) {
            if (getViewModel().getEventType().equalsIgnoreCase("ForSale") && !getViewModel().getIndustry().equalsIgnoreCase("Aircraft"))
                getViewModel().setSortOrder("Order by CASE EventCategoryID WHEN 7 THEN 1 ELSE 0 END DESC, FeaturedListing DESC, Distance ASC");
            else
                getViewModel().setSortOrder("Order by Distance ASC, Year DESC");
        }
        // bShowMap defaults to true and also decides whether this fragment adds items to the
        // options menu.
        getViewModel().setShowMap(args.getBoolean("bShowMap", true));
        this.setHasOptionsMenu(getViewModel().getShowMap());
    }

    public void SortClicked() {
        // The detailed search data is refreshed first so that it matches the current parameter
        // collection.
        SetValuesForDetailedSearch();

        final MyListDialog<String[]> oListDialog = new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
            @Override
            public String[] request() {
                return getViewModel().getOSortOrder().getSortArray();
            }

            @Override
            public ListAdapter createAdapter(String[] data) {
                return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
            }

            @Override
            public void onItemSelected(String[] data, int which) {

                // The label picked in the first dialog is turned into its API sort field and held
                // only in this local. If the direction dialog is dismissed without a choice, the
                // sort stays unchanged.
                final String tempSortByHolder = getViewModel().getOSortOrder().getSortValueForAPI(data[which]);
                MyListDialog<String[]> oListDialog2 = new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                    @Override
                    public String[] request() {
                        return getViewModel().getOSortOrder().getAscDescArray();
                    }

                    @Override
                    public ListAdapter createAdapter(String[] data) {
                        return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
                    }

                    @Override
                    public void onItemSelected(String[] data, int which) {
                        // Choosing a direction restarts paging. The previous count and the page
                        // number reset, the current type is cleared so section headers are rebuilt
                        // from the first row, and justSorted is set so addHeaderAndFooter does not
                        // add a second spacer header.
                        getViewModel().getOSortOrder().setSortBy(tempSortByHolder);
                        getViewModel().getOSortOrder().setSortDirection(getViewModel().getOSortOrder().getAPICending(data[which]));
                        resetPrevTotalItemCount();
                        getViewModel().setJustSorted(true);
                        getViewModel().setPageNumber(1);
                        getViewModel().setCurrentType("");
                        getListings(getViewModel().getPageNumber());
                    }

                }, "Sort Direction", mContent);
                oListDialog2.show();
            }

        }, "Sort By...", mContent);
        oListDialog.show();
    }

    private void setUpListView() {

        if (listView != null) {

            // The list fills its RelativeLayout parent. setDividerHeight takes pixels, so the gap
            // is 20 pixels on every screen density.
            listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            listView.setDivider(new ColorDrawable(getmContext().getResources().getColor(R.color.listview_divider)));
            listView.setDividerHeight(20);
            // The loading footer carries no data and is not selectable, so a tap on it never
            // reaches onListItemClick with a listing.
            listView.addFooterView(footer, null, false);
        }
    }

    private void setUpTitleBar() {
        // A new TitleBarHelper is built on each call and handed to the host through mContent,
        // which onAttach must already have set.
        getViewModel().setTitleBarHelper(new TitleBarHelper());

        if (getViewModel().getBSearch())
            getViewModel().getTitleBarHelper().setBarTitle(getString(R.string.search) + ": " + getViewModel().getSearchTerm());
        else
            getViewModel().getTitleBarHelper().setBarTitle(getViewModel().getTitle());

        getViewModel().getTitleBarHelper().setRightImage(getResources().getDrawable(R.drawable.map));
        getViewModel().getTitleBarHelper().setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switchToMap();
            }
        });

        // Charter lists get only the map button. Every other search also gets a sort button that
        // opens SortClicked.
        if (getViewModel().getCharterListings() == false) {
            getViewModel().getTitleBarHelper().bUseAnotherRightButton = true;
            getViewModel().getTitleBarHelper().setOtherRightImage(getResources().getDrawable(R.drawable.ic_menu_sort));
            getViewModel().getTitleBarHelper().setOtherRighClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SortClicked();
                }
            });
        }

        // Setting titlle bar links
        mContent.setTitleBar(getViewModel().getTitleBarHelper());
    }

    private void setUpSubTitle() {

        // The text comes from the sSubtitle argument. Without that argument, the view model's own
        // value is shown.
        tvSubtitle = (TextView) getView().findViewById(R.id.subtitle);
        tvSubtitle.setText(getViewModel().getSubTitle());
    }

    private void SetValuesForDetailedSearch() {

        // Runs before each listings request and before the sort dialogs. The base category and an
        // impression flag are written into the search parameter collection with addOrUpdate.
        // DetailsDropDownHelper then converts the collection into the detailed search data that
        // initializeListingsAPIModel sends, so the collection must not be null.
        DetailsDropDownHelper oDetailsDropDownHelper = new DetailsDropDownHelper(false, getViewModel().getIndustry());

        getViewModel().getSearchParameterCollection().addOrUpdate("sBaseCategoryID", getViewModel().getBaseCategoryId());
        getViewModel().getSearchParameterCollection().addOrUpdate("bLogImpression", "True");

        getViewModel().getDetailedSearchData().setDetailedSearchData(oDetailsDropDownHelper.getSearchParametersForDetailModel(getViewModel().getSearchParameterCollection()).getCollection());
    }

    public void SetValuesForImageQuality() {

        // The large list layout scales the base size by screen density and truncates the result.
        // For example, a base width of 100 at density 2.625 is sent as "262". The other layouts
        // send the base size unscaled.
        if (Utils.getListViewPreference(this.getActivity()) == ListViewSize.LARGE) {

            // Large images takes more memory
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            getViewModel().setImageWidth(Integer.toString((int) (ListingsViewModel.nBaseImageWidth * metrics.density)));
            getViewModel().setImageHeight(Integer.toString((int) (ListingsViewModel.nBaseImageHeight * metrics.density)));

        } else {

            getViewModel().setImageWidth(Integer.toString(ListingsViewModel.nBaseImageWidth));
            getViewModel().setImageHeight(Integer.toString(ListingsViewModel.nBaseImageHeight));
        }
    }

    public boolean isPortraitOrientation() {

        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Adds a white spacer header of 43dp and a blank footer sized from the loading footer, unless
     * the list is being rebuilt after a sort. Any exception here is swallowed, so populateList
     * carries on.
     */
    public void addHeaderAndFooter() {

        try {

            if (getViewModel().getJustSorted() != true) {

                // Setting up start padding for header view
                View startPadding = new View(getmContext());
                startPadding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpsConversion(43, getmContext())));
                startPadding.setBackgroundColor(getmContext().getResources().getColor(R.color.white));

                if (listView != null) {
                    listView.addHeaderView(startPadding);
                    listView.addFooterView(Utils.GetBlankFooterView(getmContext(), footer.getHeight() + 0), null, false);
                }

            } else {
                // Tell the code not to call this header again until they want to sort again
                getViewModel().setJustSorted(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new adapter over the helper's list and wires the listeners it calls back into. It
     * runs for page 1 after getDoubleClickAds and GetCharterListings, when a stored helper is
     * shown again, and from repopulateAdapter when no adapter exists yet.
     */
    public void populateList(final ListingsHelper listingsHelper) {

        // Setting up listeners
        getViewModel().setMCardViewListener(position -> {

            // The position indexes the helper's list, which is the same list handed to the adapter
            // below, including any ad and header rows.
            Listing selectedListing = listingsHelper.lListings.get(position);
            selectedListing.sIndustry = getViewModel().getIndustry();

            getViewModel().getMListener().onListingSelected(selectedListing, getViewModel().getMDetailWatchListener());
        });

        // The lambda reads the adapter field at call time, so it always uses the adapter that is
        // current when a row asks.
        getViewModel().setMBuyersPremiumValuesListener(position -> adapter.getItem(position).sharedBuyersPremiumDisplayDetails);

        getViewModel().setMWatchListener(getWatchListener(listingsHelper));

        // Header and footer views are added before setListAdapter, which ListView required before
        // API 19.
        addHeaderAndFooter();
        if (isAdded()) {

            // Populating adapter
            ListingsAdapter adapter = new ListingsAdapter(listingsHelper.lListings, getActivity(), getViewModel().getCurrencyCode(),
                    getViewModel().getMCardViewListener(), getViewModel().getMWatchListener(),
                    this::startWarrantySendAMessageFragment, getViewModel().getMBuyersPremiumValuesListener(), this);

            // Setting up adapter
            setListAdapter(adapter);

            // Setting local reference
            this.adapter = adapter;

            // setting up the event type on the adapter if not a marketbook
            if(viewModel.getEventType().equals("Auction")) {

                // Setting up value for time left ui
                adapter.setEventType(viewModel.getEventType());
            }
        }

        // Returning scroll listener to the list view
        if (listView != null) {

            // The scroll listener is attached only once a page is shown, so the hasMore call in
            // onScroll has a page result to read.
            listView.setOnScrollListener(oScrollListener);
            if (!listingsHelper.bMoreRecords) {
                listView.removeFooterView(footer);
            }
        }

        // Starting auction timer
        if (getViewModel().getContainsAuctions() && !viewModel.getEventType().equals("Auction")) {

            // Instantiating class to display auction time
            getViewModel().setAuctionUtils(new AuctionUtils(mContext));
            // The timerStarted flag stops a second Timer from being scheduled when populateList
            // runs again. The elapsed count keeps growing across reloads, and auctionLoadSeconds
            // offsets it per row.
            if (!getViewModel().getTimerStarted()) {

                startTimer();
                getViewModel().setTimerStarted(true);
            }

            // Start Runnable
            getViewModel().getMHandler().post(mRunnable);
        }
    }

    // refresh adapter
    private void repopulateAdapter(ListingsHelper listingsHelper) {
        // The current adapter is reused by swapping in the helper's list and notifying it. This
        // keeps the list's header views and scroll position listener in place. With no adapter
        // yet, a full populateList runs instead.
        ListingsAdapter listingsAdapter = adapter;
        if (listingsAdapter != null) {
            listingsAdapter.setAppListings(listingsHelper.lListings);
            listingsAdapter.notifyDataSetChanged();
        } else {
            populateList(listingsHelper);
        }
    }

    private String getBestUserID() {
        // Returns the user's auth ID as a string for the watch-list request. When
        // Utils.bOnMarketbook is true it comes from the stored user by industry. Otherwise
        // UserHelper looks it up by the search industry, or by the app's own industry string when
        // the search has none.
        User oUser = Utils.getUser(mContext);
        String sAuthID;
        UserHelper oUserHelper;

        oUserHelper = new UserHelper();

        if (Utils.bOnMarketbook(mContext)) sAuthID = String.valueOf(oUser.getAuthIDByIndustry(getViewModel().getIndustry()));
        else if (viewModel.getIndustry().isEmpty()) {
            // default to base appindustry string or fallback to Tractor
            String sAppIndustry = getString(R.string.appindustry);

            if (sAppIndustry != null) {
                sAuthID = String.valueOf(oUserHelper.GetUserAuthID(mContext, sAppIndustry));
            } else {
                sAuthID = String.valueOf(oUserHelper.GetUserAuthID(mContext, "tractor"));
            }
        } else sAuthID = String.valueOf(oUserHelper.GetUserAuthID(mContext, viewModel.getIndustry()));

        return sAuthID;
    }

    /**
     * Requires a listing result from the ad task, or the stored listings helper for charters. The
     * scroll listener only calls this after a page has loaded.
     */
    private boolean hasMore() {
        // For charter lists, GetCharterListings copies each page's bMoreRecords onto the stored
        // helper. Both branches therefore reflect the most recently loaded page.
        return getViewModel().getCharterListings() ? getViewModel().getListingsHelper().bMoreRecords : getViewModel().getListingResult().bMoreRecords;
    }

    private String getModelSearchType(String modelGroup) {
        // A non-empty model group asks for an Exact model match and an empty one for Contains.
        // null does not equal "", so it also selects Exact.
        return !"".equals(modelGroup) ? ListingsViewModel.ModelSearchType.Exact.toString() : ListingsViewModel.ModelSearchType.Contains.toString();
    }

    private void switchToMap() {
        // Without a loaded helper there is nothing to put on the map, so only a loading toast is
        // shown. Request code 1 ties the map's result to onActivityResult.
        if (getViewModel().getListingsHelper() != null) {
            Intent mapActivity = new Intent(getActivity(), MapActivityV2.class);
            Bundle oBundle = new Bundle();
            oBundle.putSerializable("listingshelper", getViewModel().getListingsHelper());
            oBundle.putBoolean("isAttachments", false);
            oBundle.putString("sIndustry", getViewModel().getIndustry());
            oBundle.putString("sTitle", getViewModel().getTitle());
            mapActivity.putExtras(oBundle);
            startActivityForResult(mapActivity, 1);
        } else {
            // tell the user the listings are loading
            Toast.makeText(getActivity(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries to attach device coordinates to the request. A disabled location service or any
     * exception sends it to getListingsWithoutLocation. Usable coordinates, or a pending single
     * update, lead to getListings, and charter searches go to their own task.
     */
    public void getListingsWithLocation() {

        // Any exception in this path hides the progress bar and requests the listings without the
        // location.
        try {

            // Checking to see if location is enabled on the device
            if (!getViewModel().getLocationHelper().isLocationEnabled(getContext())) {

                getListingsWithoutLocation();
                return;
            }

            // getUserLocation(2) returns a helper that replaces the stored one. The code below
            // reads its location, provider, criteria and locationManager fields.
            getViewModel().setLocationHelper(getViewModel().getLocationHelper().getUserLocation(2));

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            if (!getViewModel().getCharterListings()) {

                // Usable coordinates are stored and loaded at once. Otherwise, on API 9 and later,
                // where requestSingleUpdate exists, a one-shot receiver is registered to wait for
                // the next fix.
                if (getViewModel().getLocationHelper().canGetCoordinates(getViewModel().getLocationHelper().location)) {

                    // The coordinates keep their full precision.
                    getViewModel().setLatitude(getViewModel().getLocationHelper().location.getLatitude());
                    getViewModel().setLongitude(getViewModel().getLocationHelper().location.getLongitude());

                    getListings(getViewModel().getPageNumber());

                } else if (Build.VERSION.SDK_INT > 8) {

                    // Setting up the intent filter and pending intent for the system event
                    IntentFilter filt = new IntentFilter(getActivity().getPackageManager() + ".LOCATION_UPDATE");
                    getActivity().registerReceiver(singleUpdateReceiver, filt);
                    Intent intent = new Intent(getActivity().getPackageManager() + ".LOCATION_UPDATE");
                    // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this action. The
                    // same PendingIntent is later passed to removeUpdates in the receiver, which
                    // ends the request.
                    getViewModel().setSingleUpatePI(PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                    // Attempting to do single update
                    if (getViewModel().getLocationHelper().provider != null) {

                        // The list loads now with the coordinates the view model already holds,
                        // and singleUpdateReceiver reloads the same page when the fix arrives.
                        getViewModel().getLocationHelper().locationManager.requestSingleUpdate(getViewModel().getLocationHelper().criteria, getViewModel().getSingleUpatePI());
                        getListings(getViewModel().getPageNumber());

                    } else {

                        getListings(getViewModel().getPageNumber());
                    }
                } else {

                    getListings(getViewModel().getPageNumber());
                }

            } else {

                // A charter search is placed by its own city/airport or state arguments, so device
                // coordinates are never sent with it.
                oGetCharterListings = new GetCharterListings();
                oGetCharterListings.execute(getViewModel().getPageNumber());
            }

        }catch(Exception e) {

            String err = e.getMessage();
            // Hiding progress bar
            pb.setVisibility(View.GONE);
            getListingsWithoutLocation();
        }
    }

    /**
     * Loads the current page with whatever latitude and longitude the view model holds, through
     * either the charter task or getListings.
     */
    public void getListingsWithoutLocation() {

        // Use this method when there are no permissions to get the user location
        if (getViewModel().getCharterListings()) {

            oGetCharterListings = new GetCharterListings();
            oGetCharterListings.execute(getViewModel().getPageNumber());

        } else {

            getListings(getViewModel().getPageNumber());
        }
    }

    @Override
    public void startWarrantySendAMessageFragment(int listingId, String warrantyType) {
        // Call the Send a Message fragment with the given listing id.
        if (Utils.bLoggedIn) {
            // The adapter calls this through the method reference given in populateList. A
            // logged-in user gets the warranty message fragment added over R.id.rl on the back
            // stack. Anyone else gets the login screen and must tap again after logging in.
            SAMWarrantyFragment samWarrantyFragment = SAMWarrantyFragment.newInstance(listingId, warrantyType);
            ((Main) mContext).getSupportFragmentManager().beginTransaction()
                    .add(R.id.rl, samWarrantyFragment, "SAMWarrantyfrag")
                    .addToBackStack(null).commit();
        } else { // if the user is not logged in... prompt him to log in first.
            openLoginView();
        }
    }

    // Private Runnable
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            // Checking to see if we have listings
            if (viewModel.getListingResult().lListings.size() > 0) {

                // Must not let the timer pull from the view that is associated with the "Load More View"
                if(ListingsFragment.this.isAdded()) {
                    // Updates only run while attached, because updateAuctionListings reads views
                    // and resources of the fragment.
                    updateAuctionListings();
                }
            }
            // The runnable reschedules itself every second whether or not any rows changed. Only
            // removeCallbacks in onPause stops the loop.
            viewModel.getMHandler().postDelayed(mRunnable, 1000);
        }
    };

    // Listeners
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // More is wanted when the last visible row reaches the end of a list of at least 25
            // rows, the page size sent to the API. For example, first 20, visible 6 and total 26
            // give 26 ≥ 26 and 26 ≥ 25. The counts include the spacer header and the footers.
            boolean loadMore = ((firstVisibleItem + visibleItemCount) >= totalItemCount) && totalItemCount >= 25;
            // onScroll fires many times during one scroll, so the previous total blocks repeat
            // requests while the same list length is on screen. hasMore stops requests after the
            // last page.
            if (loadMore && (totalItemCount != getViewModel().getPrevTotalItemCount()) && ListingsFragment.this.hasMore()) {

                AnalyticsHelper.CrashLog("Load More Listings - Page:");

                // Updating previous total items count for listview
                getViewModel().setPrevTotalItemCount(totalItemCount);

                // Update page number when we update the event type
                getViewModel().setPageNumber(getViewModel().getPageNumber() + 1);

                AnalyticsHelper.CrashLog("ListingsFrag: Load More Listings - Page: " + getViewModel().getPageNumber());

                if (!getViewModel().getCharterListings()) {
                    getListings(getViewModel().getPageNumber());
                } else {
                    oGetCharterListings = new GetCharterListings();
                    oGetCharterListings.execute(getViewModel().getPageNumber());
                }
            }
        }
    };

    // Receivers
    protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself first, so a later broadcast cannot start a second
            // load. onDestroy then tolerates the IllegalArgumentException from unregistering it
            // again.
            context.unregisterReceiver(singleUpdateReceiver);
            String key = LocationManager.KEY_LOCATION_CHANGED;

            LocationManager locationManager = getViewModel().getLocationHelper().locationManager;
            // The fix arrives in the KEY_LOCATION_CHANGED extra, and removeUpdates with the same
            // PendingIntent cancels the single update.
            getViewModel().getLocationHelper().location = (Location) intent.getExtras().get(key);
            getViewModel().getLocationHelper().locationManager.removeUpdates(getViewModel().getSingleUpatePI());

            // Without usable coordinates the reload still runs, using the latitude and longitude
            // stored before.
            if (getViewModel().getLocationHelper().canGetCoordinates(getViewModel().getLocationHelper().location)) {

                getViewModel().setLatitude(getViewModel().getLocationHelper().location.getLatitude());
                getViewModel().setLongitude(getViewModel().getLocationHelper().location.getLongitude());
            }
            if (!getViewModel().getCharterListings()) {
                getListings(getViewModel().getPageNumber());
            } else {

                oGetCharterListings = new GetCharterListings();
                oGetCharterListings.execute(getViewModel().getPageNumber());
            }
        }
    };


    // Watchlist listeners
    private ListingsAdapter.viewCardWatchListButtonListener getWatchListener(final ListingsHelper listingsHelper) {
        return (oListing, view, bar) -> {

            // getListingForWatchlist maps the tapped listing to the helper's listing. A null
            // result is handled like a logged-out user and opens the login screen.
            final Listing finalListing = listingsHelper.getListingForWatchlist(oListing);

            // keep the row's watch list button and spinner for the watchlist call
            watchListButton = view;
            progressBar = bar;
            if (Utils.isUserLoggedIn(mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE)) && finalListing != null) {
                // The button is swapped for the spinner until the task reports success or failure,
                // and both outcomes swap them back.
                watchListButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                User user = Utils.getUser(mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE));
                // The base category ID must parse as an int. Integer.parseInt throws
                // NumberFormatException for anything else, including an empty string.
                WatchListAPIModel watchListAPIModel = new WatchListAPIModel(finalListing, getBestUserID(), user.sUserAuthIDHash, viewModel.getIndustry(), Integer.parseInt(getViewModel().getBaseCategoryId()));

                WatchList task = new WatchList();
                task.watchAsyncTask(watchListAPIModel, mContext, false);
                task.execute();
                task.setHandler(new WatchList.WatchListListener() {
                    @Override
                    public void watchTaskSuccessful(UserHelper response) {
                        // The icon is chosen from the state before the toggle. A listing that was
                        // on the watch list gets the plain icon and one that was not gets the
                        // added icon. Then the flag flips and the shared refresh flag is raised.
                        view.setImageResource(finalListing.isOnWatchList() ? R.drawable.watchlist : R.drawable.watchlist_added);
                        view.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);

                        finalListing.setOnWatchList(!finalListing.isOnWatchList());
                        Utils.bWatchListNeedsRefreshed = true;
                    }

                    @Override
                    public void watchTaskUnsuccessful(UserHelper response) {
                        view.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                    }
                });

            } else {
                openLoginView();
            }
        };
    }

    private DetailsFragment.watchListListener getDetailWatchListListener() {
        return new DetailsFragment.watchListListener() {
            @Override
            public void onWatchListUpdated() {
                // When the details screen changes the watch list, page 1 is fetched into the
                // existing adapter. The cleared type rebuilds the section headers, and the reset
                // count lets scrolling load further pages again.
                getViewModel().setPageNumber(1);
                getViewModel().setCurrentType("");
                getViewModel().setShouldReuseAdapter(true);
                resetPrevTotalItemCount();
                getListings(getViewModel().getPageNumber());
            }
        };
    }

    private void openLoginView() {
        // After a login the current page is fetched again, and the host refreshes the user name
        // and gets this fragment's title bar back, if one was built.
        viewModel.setMReturnListener(() -> {
                                        // Get New Listings
                                        getListings(viewModel.getPageNumber());

                                        if(mContent != null) {

                                            // Update the user name
                                            mContent.resetUserName();

                                            // Reset title bar
                                            if(viewModel.getTitleBarHelper() != null) {
                                                mContent.setTitleBar(viewModel.getTitleBarHelper());
                                            }
                                        }
                                    }
        );
        // LoginOrRegister is added over R.id.rl on the back stack with onListView_Login set, and
        // it is given the return listener above.
        LoginOrRegister oLoginFrag = new LoginOrRegister();
        oLoginFrag.setListenerHandler(viewModel.getMReturnListener());
        Bundle bundle = new Bundle();
        bundle.putBoolean("onListView_Login", true);
        oLoginFrag.setArguments(bundle);
        ((Main) mContext).getSupportFragmentManager().beginTransaction().add(R.id.rl, oLoginFrag, "logfrag").addToBackStack(null).commit();
    }

    // Start timer
    private void startTimer() {
        // Ticks once a second on the Timer's own thread, starting one second after scheduling.
        // scheduleAtFixedRate catches up after delays, so the count follows wall-clock seconds.
        // updateAuctionListings reads this count on the main thread.
        viewModel.setAuctionTimer(new Timer());
        viewModel.getAuctionTimer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                viewModel.setNTotalSecondsElapsed(getViewModel().getNTotalSecondsElapsed() + 1);
            }
        }, 1000, 1000);
    }

    // Method is called to update listings when timer goes off
    private void updateAuctionListings() {
        if (listView != null) {

            // Only rows between the first and last visible positions are repainted, and each
            // position is checked against the size of the adapter's list before it is read.
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            ListingsAdapter adapter = (ListingsAdapter) getListAdapter();
            while (first <= last) {

                if (first < adapter.getAppListings().size()) {

                    Listing currentListing = adapter.getItem(first);
                    if (currentListing != null && currentListing.bAuctionTime) {

                        TextView adaptor_row_auction_details = adapter.getTimeLeftView(first);
                        if (adaptor_row_auction_details != null && currentListing.getSecondsRemaining() != null) {
                            try {

                                // Countdown = server seconds remaining − seconds counted by the
                                // shared timer since the row loaded, floored at 0. Example: 3600
                                // from the server after 90 ticks shows 3510.
                                int nTimeRemainingInSeconds = Integer.parseInt(currentListing.getSecondsRemaining());
                                // For example, a row loaded at tick 90 with 3600 seconds from the
                                // server shows 3600 − (150 − 90) = 3540 at tick 150. A row missing
                                // from the map counts from tick 0.
                                Integer loadedAt = auctionLoadSeconds.get(currentListing);
                                nTimeRemainingInSeconds = nTimeRemainingInSeconds - (viewModel.getNTotalSecondsElapsed() - (loadedAt != null ? loadedAt : 0));
                                if (nTimeRemainingInSeconds <= 0) nTimeRemainingInSeconds = 0;

                                CharSequence timeString;
                                // Zero seconds left, or any row in an Auction search, shows "Sale
                                // Ended: " with the converted end date. All other rows get the
                                // bold countdown from AuctionUtils.
                                if (nTimeRemainingInSeconds <= 0 || viewModel.getEventType().equals("Auction")) {

                                    SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
                                    timeString = "Sale Ended: " + Utils.convertDotNetDateToDate(currentListing.getEventEndDate());

                                } else {
                                    timeString = viewModel.getAuctionUtils().getTimeStringWithBoldNumbers(nTimeRemainingInSeconds, mContext);

                                }
                                adaptor_row_auction_details.setText(timeString);

                            } catch (NumberFormatException ne) {
                                // A seconds value that does not parse skips that row's repaint,
                                // and the other visible rows are still updated.
                                ne.printStackTrace();

                            }
                        }
                    }
                }
                first++;


            }
        }
    }

    // Event bus subscriber methods
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatchlistNotificationEvent oNotificationEvent) {
        // Events that come from a login are ignored here, because the LoginNotificationEvent
        // handler covers them. Every row whose ListingID matches is updated, with a notify for
        // each match.
        if (oNotificationEvent != null && adapter != null && !oNotificationEvent.isDidLogIn()) {

            for (int i = 0; i < adapter.getAppListings().size(); i++) {

                if (adapter.getAppListings().get(i).ListingID == oNotificationEvent.getListingId()) {
                    adapter.getAppListings().get(i).setOnWatchList(oNotificationEvent.isOnWatchList());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginNotificationEvent oNotificationEvent) {

        // This handler only marks the reload. onResume performs it and reuses the adapter.
        if (oNotificationEvent != null) {

            // Update page number when we update the event type
            viewModel.setPageNumber(1);
            viewModel.setCurrentType("");

            // Set the flag to true
            viewModel.setLoggedIn(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent oNotificationEvent) {

        // Another screen can ask, through this event, for this fragment's title bar to be rebuilt.
        if (oNotificationEvent.isResetTitleBar()) {
            setUpTitleBar();
        }

    }


    // Add auctions times and banner ads to listviews
    private ArrayList<Listing> addSupplementalListingData(Context context) throws NoSuchAlgorithmException, JSONException, IOException {

        // Caching original auction times as seconds
        for (int i = 0; i < viewModel.getListingResult().getlListings().size(); i++) {
            // Seconds are cached by each auction row's position before banner ads and headers
            // shift the list, and rows with an empty seconds value are skipped. Banners go in
            // before headers, so addHeaders sees the ad rows and skips them when grouping.
            Listing listing = viewModel.getListingResult().getlListings().get(i);
            if (listing.bAuctionTime == true && !listing.getSecondsRemaining().isEmpty()) {
                int secondsRemaining = Integer.parseInt(listing.getSecondsRemaining());
                viewModel.getOriginalAuctionTimes().put(i, secondsRemaining);
            }
        }

        // Add banners
        viewModel.getListingResult().lListings = addBannerAds(context);

        // Add headers
        viewModel.getListingResult().lListings = addHeaders();

        // returning list with auctions and ads
        return viewModel.getListingResult().lListings;
    }

    /**
     * Ads are added only while attached to an activity, only when Utils.bOnMarketbook is false,
     * and only when the page has a list.
     */
    private ArrayList<Listing> addBannerAds(Context context) throws JSONException, NoSuchAlgorithmException, IOException {

        // check to see if the fragment is currently connected to an activity
        if (isAdded()) {

            DoubleClickHelper doubleClickHelper = new DoubleClickHelper(this.getActivity());

            if (!Utils.bOnMarketbook(getActivity()) && (viewModel.getListingResult().lListings != null)) {

                // Constructing double click for listing
                Listing oListing = createBannerAdForListing(AdGroup.STANDARDLISTINGS, doubleClickHelper,context);
                // The top ad goes in at index 0 only when ListingsHelper accepts it as a valid
                // banner listing.
                if (ListingsHelper.isValidBannerAdListing(oListing)) {

                    (viewModel.getListingResult().getlListings()).add(0, oListing);
                }

                // Short lists of under six rows, counting any top ad, get the bottom ad appended.
                // Longer lists get it at index 6. For example, with a top ad and 25 listings it
                // follows the first five listings.
                if (viewModel.getListingResult().getlListings().size() < 6) {
                    oListing = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM, doubleClickHelper,context);
                    if (ListingsHelper.isValidBannerAdListing(oListing)) {

                        (viewModel.getListingResult().getlListings()).add(oListing);
                    }
                } else {
                    oListing = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM, doubleClickHelper,context);
                    if (ListingsHelper.isValidBannerAdListing(oListing)) {
                        Log.d("doubleclickindex", String.valueOf(6));
                        (viewModel.getListingResult().getlListings()).add(6, oListing);
                    }
                }
            }
        }
        return viewModel.getListingResult().getlListings();
    }

    /**
     * Inserts a header row before each run of listings that share a listing type. Positions are
     * collected first and inserted afterwards, so the loop never walks a list that is being
     * changed.
     */
    private ArrayList<Listing> addHeaders() {
        // objects, positions, indexes
        List<Integer> positions = new ArrayList();
        List<Listing> headers = new ArrayList();
        int shiftNum = 0;
        // Adding headers to listings
        if (viewModel.getListingResult().getlListings().size() > 0) {

            // Creating headers
            for (Listing listing : viewModel.getListingResult().getlListings()) {

                if (listing != null && listing.bIsHeader != true && listing.bIsBannerAd != true) {
                    // currentType is kept in the view model across pages. A page that starts with
                    // the previous page's type therefore gets no new header, and every reset path
                    // clears it to "" so headers start again.
                    if (!TextUtils.equals(viewModel.getCurrentType(), listing.getListingType())) {

                        // Creating headers
                        int indexOf = viewModel.getListingResult().getlListings().indexOf(listing);
                        // Each recorded position adds the headers placed before it. For example,
                        // in [ad, A1, A2, B1], A1 at index 1 gives position 1 and B1 at index 3
                        // gives 3 + 1 = 4, which results in [ad, HA, A1, A2, HB, B1].
                        positions.add(indexOf + shiftNum);
                        headers.add(listing);

                        shiftNum += 1;
                        viewModel.setCurrentType(listing.getListingType());
                        Log.d("Testing Listings Types", viewModel.getCurrentType());

                        // Marking that we have auction for later
                        if (viewModel.getCurrentType().contains("auction")) {

                            // The match is case-sensitive on "auction". A hit makes populateList
                            // start the auction timer and the repaint loop.
                            viewModel.setContainsAuctions(true);
                        }
                    }
                }
            }

            for (int index = 0; index < shiftNum; index++) {

                Listing listing = new Listing();
                listing.bIsHeader = true;
                // A header copies the auction, bid-caller and featured flags and the section
                // header text from the first listing of its group.
                listing.bAuctionTime = headers.get(index).bAuctionTime;
                listing.IsBidCaller = headers.get(index).IsBidCaller;
                listing.bFeatured = headers.get(index).bFeatured;
                listing.setSectionHeader(headers.get(index).getSectionHeader());

                if (listing.bAuctionTime) {
                    listing.setAuctionSiteLink(viewModel.getListingResult().getOnlineAuctionUrl());
                }
                // An online auction group links to the online auction URL and a bid-caller group
                // to the on-site URL. When both flags are set, the on-site link is the one kept.
                if (listing.IsBidCaller) {
                    listing.setAuctionSiteLink(viewModel.getListingResult().getOnSiteAuctionUrl());
                }
                // Inserting in ascending order works because each recorded position already counts
                // the headers inserted before it.
                viewModel.getListingResult().getlListings().add(positions.get(index), listing);
            }
        }
        return viewModel.getListingResult().getlListings();
    }

    // Creating double click object
    private Listing createBannerAdForListing(final AdGroup adGroup, final DoubleClickHelper doubleClickHelper, Context context) throws IOException, NoSuchAlgorithmException, JSONException {
        Listing oListingAd = null;
        DoubleClickAdParent doubleClickAdParent = new DoubleClickAdParent();
        // The ad settings are built from the ad group, the base category, the category and the
        // model filters of the current search.
        doubleClickAdParent.DoubleClickAdSettings = new DoubleClickAdSettings(adGroup, getViewModel().getBaseCategoryId(), getViewModel().getCategoryId());

        doubleClickAdParent.DoubleClickAdSettings.model = getViewModel().getModel().isEmpty() ? "" : getViewModel().getModel();

        doubleClickAdParent.DoubleClickAdSettings.manufacturer = getViewModel().getManufacturer().isEmpty() ? "" : getViewModel().getManufacturer();

        doubleClickAdParent.DoubleClickAdSettings.modelGroup = !getViewModel().getModelGroup().isEmpty() ? getViewModel().getModelGroup() : "";

        // Missing year bounds fall back to the helper's default years
        if (!getViewModel().getYearFrom().isEmpty()) {
            // year from has value
            if (!getViewModel().getYearTo().isEmpty()) {
                // Missing year bounds take the helper's defaults. For example, yearFrom "2010"
                // with an empty yearTo gives [2010, DefaultYearTo]. A non-empty year that is not
                // numeric makes Integer.valueOf throw NumberFormatException.
                doubleClickAdParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(Integer.valueOf(getViewModel().getYearFrom()), Integer.valueOf(getViewModel().getYearTo())));
            } else {
                doubleClickAdParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(Integer.valueOf(getViewModel().getYearFrom()), doubleClickHelper.DefaultYearTo));
            }
        } else {
            if (!getViewModel().getYearTo().isEmpty()) {
                doubleClickAdParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(doubleClickHelper.DefaultYearFrom, Integer.valueOf(getViewModel().getYearTo())));
            } else {
                doubleClickAdParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(doubleClickHelper.DefaultYearFrom, doubleClickHelper.DefaultYearTo));
            }
        }

        doubleClickAdParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(doubleClickAdParent.DoubleClickAdSettings);
        // When no ad unit is formed, null is returned, and the callers drop it through
        // isValidBannerAdListing.
        if (doubleClickAdParent.DoubleClickAdUnit != null) {
            // Create the information for proper tracking of the banner ad
            oListingAd = new Listing();
            oListingAd.bIsBannerAd = true;
            oListingAd.DoubleClickAdParent = doubleClickAdParent;
        }
        return oListingAd;
    }

    public void setViewForMoreThan10KListings() {

        if (listView != null) {

            // The list is hidden with INVISIBLE, so it keeps its place in the layout, and the
            // NoResults text is switched to the too-many-results message.
            listView.setVisibility(View.INVISIBLE);
            TextView tvNoResults = (TextView) getView().findViewById(R.id.NoResults);
            tvNoResults.setText(getResources().getString(R.string.toomanyresults));
            tvNoResults.setVisibility(View.VISIBLE);
        }
    }

    public void setViewForNoListings() {

        if (listView != null) {

            // Same view swap as the too-many case, but showing the message that asks the user to
            // refine the search.
            listView.setVisibility(View.INVISIBLE);
            TextView tvNoResults = (TextView) getView().findViewById(R.id.NoResults);
            tvNoResults.setText(getResources().getString(R.string.noresults_refine));
            tvNoResults.setVisibility(View.VISIBLE);
        }
    }

    public void showErrorDialog(final ListingsHelper response) {

        // The dialog cannot be cancelled with back or an outside tap, so the user must press one
        // of its buttons.
        final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
        networkAlert.setMessage(response.sMessage);
        networkAlert.setCancelable(false);

        // An "OK" label, in any case, only dismisses the dialog. Any other label retries the
        // current page, with a Cancel button beside it. Every button clears the shared flag.
        if (response.sButton.equalsIgnoreCase("OK")) {

            networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, response.sButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    networkAlert.dismiss();
                    Utils.bNetworkErrorShowing = false;
                }
            });

        } else {

            networkAlert.setButton(AlertDialog.BUTTON_POSITIVE, response.sButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    getListings(getViewModel().getPageNumber());
                    Utils.bNetworkErrorShowing = false;
                }
            });
            networkAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    networkAlert.dismiss();
                    Utils.bNetworkErrorShowing = false;
                }
            });
        }

        // Utils.bNetworkErrorShowing is shared across screens, so while one error dialog is up
        // this one is built but never shown.
        if (Utils.bNetworkErrorShowing == false) {
            networkAlert.show();
            Utils.bNetworkErrorShowing = true;
        }
    }

    // Builds the listings API request from the view model
    private ListingsAPIModel initializeListingsAPIModel() {

        // The page size "25" matches the 25-row threshold in onScroll. Coordinates are sent as
        // String.valueOf of the stored values, and the page number and sort come from the view
        // model and its sort helper at call time.
        return new ListingsAPIModel(Utils.isTrailerIndustry(getViewModel().getIndustry()), getViewModel().getIndustry(), getViewModel().getManufacturer(),
                getViewModel().getModel(), getViewModel().getModelGroup(), getModelSearchType(getViewModel().getModelGroup()), getViewModel().getEventType(),
                getViewModel().getCategoryId(), String.valueOf(getViewModel().getLatitude()), String.valueOf(getViewModel().getLongitude()), "25",
                String.valueOf(getViewModel().getPageNumber()), getViewModel().getCurrencyCode(), getViewModel().getOSortOrder().getLastSortBy("manufacturer"), getViewModel().getOSortOrder().getLastSortDirection("asc"),
                getViewModel().getImageWidth(), getViewModel().getImageHeight(), getViewModel().getState(), getViewModel().getCountry(), getViewModel().getLengthFeet(),
                getViewModel().getLengthInches(), getViewModel().getWidth(), getViewModel().getBaseCategoryId(), false, getViewModel().getDetailedSearchData());
    }

    private ListingsHelper getCharterCall(String sPageNum){

        ListingsHelper oListingsHelper = new ListingsHelper();
        JSONRequests oJSONRequests = new JSONRequests(getActivity());

        // A city/airport with coordinates queries by latitude and longitude, and one without
        // coordinates queries by "city, state". With no city/airport, both state and country must
        // be non-empty for a state query.
        if(getViewModel().getOCA() != null){

            oListingsHelper = getViewModel().getOCA().bHasCoordinates == true
                    ? oJSONRequests.getCharterListings("",getViewModel().getRadius(),"","",getViewModel().getOCA().sLat,getViewModel().getOCA().sLong,"25",sPageNum,getViewModel().getCurrencyCode(),getViewModel().getSortOrder(),getViewModel().getImageWidth(),getViewModel().getImageHeight(),"")
                    : oJSONRequests.getCharterListings(getViewModel().getOCA().sCity + ", " + getViewModel().getOCA().sState,getViewModel().getRadius(),"","","","","25",sPageNum,getViewModel().getCurrencyCode(),getViewModel().getSortOrder(),getViewModel().getImageWidth(),getViewModel().getImageHeight(),"");
        }
        else if(!"".equals(getViewModel().getState()) && !"".equals(getViewModel().getCountry())){

            oListingsHelper = oJSONRequests.getCharterListings("","",getViewModel().getCountry(),getViewModel().getState(),"","","25",sPageNum,getViewModel().getCurrencyCode(),getViewModel().getSortOrder(),getViewModel().getImageWidth(),getViewModel().getImageHeight(),"");
        }
        // When no branch applies, the newly constructed helper is returned as it is.
        return oListingsHelper;
    }

    private void getListings(Integer integer) {

        // The page sent is the view model's page number, which callers set before calling. Only
        // page 1 shows the central progress bar; later pages rely on the list's loading footer.
        if(this.getViewModel().getPageNumber() < 2) {

            // Making progress bar visible
            pb.setVisibility(View.VISIBLE);
        }

        //  Setting up detailed search data
        SetValuesForDetailedSearch();

        // Initializing model that helps us get the listings
        ListingsAPIModel listingsAPIModel = initializeListingsAPIModel();

        // Initializing object the makes the call to the api
        GlobalListings globalListings = new GlobalListings();

        // Sending the network call to the controller to send to the API
        globalListings.GetGlobalListingsAsyncTask(listingsAPIModel, mContext, pb, getViewModel().getFirstTime());

        // When the listing get comes back from the server
        globalListings.setHandler(new GlobalListings.ListingsListener() {

            @Override
            public void getGlobalListingsTaskSuccessful(ListingsHelper oHelper) {

                // Under 10000 total listings, an empty page shows the no-results view. Page 1 is
                // stored as the listings helper before ads are added, and later pages go straight
                // to the ad task, which appends them. Over 10000, or a message containing
                // "10,000", shows the too-many view.
                if (oHelper.nTotalListings < 10000) {

                    if (oHelper.getlListings().size() < 1) {

                        setViewForNoListings();

                    } else if (getViewModel().getPageNumber() < 2) {

                        getViewModel().setListingsHelper(oHelper);
                        getAds = new getDoubleClickAds();
                        getAds.execute(oHelper);

                    } else {

                        // Adding More Listings to the list
                        getAds = new getDoubleClickAds();
                        getAds.execute(oHelper);
                    }
                } else if (oHelper.nTotalListings > 10000 || oHelper.sMessage.contains("10,000")) {

                    setViewForMoreThan10KListings();
                }
            }

            @Override
            public void getGlobalListingsTaskUnsuccessful(ListingsHelper oHelper) {

                try {

                    // A message containing "no results" shows the empty view, and any other
                    // failure opens showErrorDialog. A NullPointerException, for example from a
                    // missing message, is only printed.
                    if(pb.getVisibility() == View.VISIBLE) pb.setVisibility(View.GONE);
                    if (oHelper.sMessage.toLowerCase().contains("no results")) {
                        setViewForNoListings();
                    } else {
                        ListingsFragment.this.showErrorDialog(oHelper);
                    }

                }catch(NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        });

        // executing the Async Task that hits the server
        globalListings.execute();
    }

    // Async Task for Double Click Ads
    private class getDoubleClickAds extends AsyncTask<ListingsHelper, Void, Void> {

        /**
         * This helper is built together with the task and is used in doInBackground to fetch the
         * top ad settings.
         */
        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(ListingsFragment.this.getmContext());

        @Override
        protected Void doInBackground(final ListingsHelper... params) {

            // setting up listings
            getViewModel().setListingResult(params[0]);

            // Updating listings to include banner ads and auction times
            try {

                // For page 1, getListings passed the same helper object both here and to
                // setListingsHelper, so the ads and headers are inserted into the list that
                // populateList displays.
                viewModel.getListingResult().lListings = addSupplementalListingData(ListingsFragment.this.mContext);

                // Top ad settings are fetched only when the stored settings allow a top ad.
                if(TopAdViewHelper.shouldDisplayTopAd(viewModel.getSettings())) {

                    AnalyticsHelper.CrashLog("Listings - Top Banner Ad call");
                    viewModel.setTopAdParent(topAdViewHelper.setUpTopAdSettings(ListingsFragment.this.mContext));

                }

            } catch (JSONException e) {
                // Any of these three exceptions leaves the page with whatever ads and headers were
                // added before it, and onPostExecute still shows the rows.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Hiding progress bar
            if (pb.getVisibility() == View.VISIBLE) pb.setVisibility(View.GONE);

            // Remember the timer count when these rows arrived
            for (Listing loaded : getViewModel().getListingResult().lListings) {
                // Every row of this page, ads and headers included, is stamped with the current
                // tick. Identity keys keep apart rows that compare as equal.
                auctionLoadSeconds.put(loaded, viewModel.getNTotalSecondsElapsed());
            }

            // Handling top ad view when we have valid settings and the ad should be displayed
            if (DoubleClickHelper.isValidParentAndAdUnit(viewModel.getTopAdParent())
                    && TopAdViewHelper.shouldDisplayTopAd(getViewModel().getSettings())) {

                AnalyticsHelper.CrashLog("Listings - OnPostExecute Top Banner Ad call");
                TopAdViewHelper topAdViewHelper = new TopAdViewHelper(ListingsFragment.this.getmContext());

                // Setting up top ad parent view
                topAdView = topAdViewHelper.loadTopAdView(getViewModel().getTopAdParent(), topAdWrapper, getViewModel().getSettings());
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, getViewModel().getSettings(), mainActivity);
            }

            if (getViewModel().getPageNumber() < 2) {

                // A fresh page 1 builds a new adapter. After a login or a watch-list change
                // (shouldReuseAdapter), the existing adapter receives the new list instead.
                if (!viewModel.getLoggedIn() && !viewModel.getShouldReuseAdapter()) {
                    populateList(getViewModel().getListingsHelper());
                } else {
                    repopulateAdapter(viewModel.getListingsHelper());
                }
            } else {
                // Now we are going to store the additional listings on the list that the user had previously.
                // First, check to see if we have any more possible listings (just be cause of an error)
                if (!getViewModel().getListingResult().lListings.isEmpty()) {

                    // Later pages are appended to the stored helper's list, the list given to the
                    // adapter in populateList or repopulateAdapter, so notifying the adapter shows
                    // them.
                    getViewModel().getListingsHelper().lListings.addAll(getViewModel().getListingResult().lListings);

                    // Notifying adapter
                    ListingsAdapter listingsAdapter = (ListingsAdapter) getListAdapter();
                    if (listingsAdapter != null)
                        listingsAdapter.notifyDataSetChanged();

                    // if we have no more records
                    if (!getViewModel().getListingResult().bMoreRecords) {

                        try {
                            if (listView != null) {

                                // if we don't have more records remove the footer container
                                listView.removeFooterView(footer);
                            }
                        } catch (IllegalStateException ex) {
                            // List view is already removed.
                        }
                    }
                }
            }
        }
    }

    /**
     * Async Task for a list of single and posted dealer's charters.
     */
    private class GetCharterListings extends AsyncTask<Integer, Void, ListingsHelper> {

        /**
         * The progress bar is looked up when the task is constructed, so the fragment's view must
         * exist at that moment.
         */
        ProgressBar pb = (ProgressBar) getView().findViewById(R.id.pb);

        @Override
        protected ListingsHelper doInBackground(Integer... params) {

            //* Variables
            ListingsHelper oListingsHelper;
            oListingsHelper = getCharterCall(params[0].toString());

            // A cancelled task returns null. AsyncTask then calls onCancelled instead of
            // onPostExecute, so the null never reaches onPostExecute.
            if (isCancelled()) return null;
            else return oListingsHelper;
        }

        @Override
        protected void onPreExecute() {

            // Making progress bar visible
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final ListingsHelper result) {

            // Success with fewer than 10000 listings either builds the list from page 1 or appends
            // a later page.
            if ((result.bSuccess == true) && (result.nTotalListings < 10000)) {

                if (getViewModel().getPageNumber() < 2) {
                    getViewModel().setListingsHelper(result);
                    populateList(result);
                } else {

                    getViewModel().getListingsHelper().lListings.addAll(result.lListings);
                    // bMoreRecords is copied onto the stored helper because hasMore reads it there
                    // for charter lists. Without this copy, scrolling would keep using page 1's
                    // value.
                    getViewModel().getListingsHelper().bMoreRecords = result.bMoreRecords;
                    getViewModel().getListingsHelper().bSuccess = result.bSuccess;
                    ((ListingsAdapter)getListAdapter()).notifyDataSetChanged();

                    if (!getViewModel().getListingsHelper().bMoreRecords) {

                        if (listView != null) {

                            listView.removeFooterView(footer);
                        }
                    }
                }
            } else if (result.nTotalListings > 10000 || result.sMessage.contains("10,000")) {

                // This dialog does not check or set Utils.bNetworkErrorShowing, so it shows even
                // when another error dialog is up.
                AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                networkAlert.setMessage(getString(R.string.toomanyresults));
                networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        networkAlert.dismiss();
                    }
                });
                networkAlert.show();

            } else {

                try {

                    final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                    networkAlert.setMessage(result.sMessage);
                    networkAlert.setCancelable(false);
                    // An "OK" label dismisses the dialog and goes back. Any other label retries
                    // the current page with a new task, and Cancel finishes the host activity.
                    // Both paths clear the shared flag.
                    if (result.sButton.equalsIgnoreCase("OK")) {

                        networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, result.sButton, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                networkAlert.dismiss();
                                getActivity().onBackPressed();
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                    } else {

                        networkAlert.setButton(AlertDialog.BUTTON_POSITIVE, result.sButton, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                oGetCharterListings = new GetCharterListings();
                                oGetCharterListings.execute(getViewModel().getPageNumber());
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                        networkAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                networkAlert.dismiss();
                                Utils.bNetworkErrorShowing = false;
                                getActivity().finish();
                            }
                        });
                    }

                    if (Utils.bNetworkErrorShowing == false) {
                        networkAlert.show();
                        Utils.bNetworkErrorShowing = true;
                    }

                } catch (NullPointerException ne) {

                    ne.printStackTrace();
                }
            }
            // The progress bar is hidden on every path that reaches onPostExecute, including both
            // dialogs.
            pb.setVisibility(View.GONE);
        }
    }
}
