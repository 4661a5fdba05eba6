/*
 * Shows a paged list of listings for one search. Each page is fetched in a background task, and
 * for event types without "auction" in their name a one-second countdown runs over the loaded
 * rows. onActivityCreated reads the host's arguments and builds the sort helper, adapter, footers
 * and title bar, and onResume starts a load of page 1 and the timer. GetAuctions sends each fetch
 * through one of four request kinds and merges the result into listOfAuctions, which the adapter
 * was given: scrolling to the end appends further pages, while page-1 reloads replace the list.
 * Every pause, stop, view teardown, destroy and detach cancels the tasks, the adapter's work and
 * the timer. EventBus events, watch-list taps, sort choices, login and map picks all lead back to
 * the same reload path.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.UserAgreementActivity;
import tallenix.tradepubs.template.adapters.AuctionListingsAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.AuctionListHelper;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.DetailsDropDownHelper;
import tallenix.tradepubs.template.classes.JsonArrayHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.NotificationEvent;
import tallenix.tradepubs.template.classes.RootListFragment;
import tallenix.tradepubs.template.classes.SearchParameterCollection;
import tallenix.tradepubs.template.classes.SortOrderHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.data.WatchList;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.AuctionBaseAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.LoginOrRegister;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.BuyersPremiumValuesListener;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;
import tallenix.tradepubs.template.views.ViewUtils;

/**
 * The host activity must implement OnItemSelectedListener and Utils.ContentController, checked in
 * onAttach. The menu fix and the login flow also cast it to Main.
 */
public class AuctionsFragment extends RootListFragment {
    /**
     * Result code the map activity returns when a listing is picked. onActivityResult acts only
     * when it arrives together with request code 1, the code switchToMap uses.
     */
    public static int AUCTION_CHOSEN_FROM_MAP = 1101101;
    /**
     * Read from the bIsAttachment argument, default false, and passed to SortOrderHelper and
     * MMMeBaseCategory.getBaseCatForAT. Which request a fetch uses is decided by the sIsAttachment
     * string instead.
     */
    private boolean bIsAttachment = false;
    /**
     * Set from the isLotNumberSearch argument and read only by SetValuesForDetailedSearch. The
     * isLotNumberSearch() method is separate and tests whether sLot is non-empty.
     */
    private boolean isLotNumberSearch = false;
    /**
     * Copied from each successful fetch. The scroll listener requests a further page only while
     * this is true, and when it turns false the loading footer is removed.
     */
    private boolean bMoreRecords = false;
    // Data
    private int nNumPerPage = 25;
    /**
     * Page number of the last page requested by scrolling; it only grows. nNumPerPage starts at 25
     * and grows by 25 with it, so it holds the number of rows loaded so far and serves as the size
     * of page-1 reloads.
     */
    private int nCurrentPage = 1;
    /**
     * Counts timer ticks while the list has rows; every tenth tick mRunnable starts a page-1
     * reload.
     */
    private int nTotalSecondsElapsed = 0;
    private String sTitle = "";
    private String sUserAuthIDHash = "";
    private String sUserAuthID = "";
    private String sIndustry = "";
    private String sCategoryID = "";
    private String sManufacturer = "";
    private String sState = "";
    private String sCountry = "";
    private String sWebEndDate = "";
    private String sAuctionEndedOnDate = "";
    /**
     * Routing flag for GetAuctions and UpdateAuctions, parsed with Boolean.valueOf. Only "true",
     * in any letter case, selects the attachment path; null or any other text counts as false.
     */
    private String sIsAttachment = "";
    private String sModel = "";
    private String sFTCategoryID = "";
    private String sFTManufacturer = "";
    private String sFTModel = "";
    private String sKeyword = "";
    /**
     * Lot number from the arguments. When it is non-empty, isLotNumberSearch() is true,
     * GetAuctions takes the lot search path unless an earlier path applies, and row taps pass the
     * lot on.
     */
    private String sLot = "";
    private String sCurrencyCode = "";
    /**
     * Detailed search query as a JSON object string. GetAuctions adds keys to it before each
     * detailed fetch and stores the result back, so those keys persist across fetches.
     */
    private String sDetailedJSONSearchString = "";
    /**
     * Decides polling: the countdown timer runs only when this value, lower-cased, does not
     * contain "auction", so the default "ForSale" polls. The adapter is also given this test's
     * result when it is built.
     */
    private String sEventType = "ForSale";
    /* SortOutput related variables */
    private SortOrderHelper oSortOrder;
    /**
     * Backing rows, handed to the adapter when it is built and never reassigned. Fetch results
     * clear and append in place, and the timer decrements every entry.
     */
    private ArrayList<Auction> listOfAuctions = new ArrayList<>();
    /**
     * Category ids from the sEventCategoryIDList argument. That lookup may leave this null, which
     * getEventCategoryIdList handles.
     */
    private List<String> eventCategoryIdList = new ArrayList<>();
    /**
     * Two-step sort chooser for the title bar. The first dialog picks a sort field, the second
     * picks a direction, and then page 1 is fetched fresh in the chosen order.
     */
    public View.OnClickListener SortOrderButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Resets the filters and rebuilds the query JSON when the lot-search argument is set
            // or there is no valid query yet, so the re-sorted fetch has a usable query.
            SetValuesForDetailedSearch();
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,
                    new MyListDialog.ListDialogController<String[]>() {
                        ListAdapter adapter;


                        @Override
                        public ListAdapter createAdapter(String[] sortBy) {
                            adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_row, sortBy);
                            return adapter;
                        }

                        @Override
                        public void onItemSelected(String[] sortBy, int index) {
                            // Only the API value of the chosen field is kept here. oSortOrder
                            // itself changes in the direction dialog's onItemSelected, so field
                            // and direction are set together.
                            final String tempSortByHolder = oSortOrder.getSortValueForAPI(sortBy[index]);
                            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,
                                    new MyListDialog.ListDialogController<String[]>() {
                                        ListAdapter adapter;


                                        @Override
                                        public ListAdapter createAdapter(String[] sortDirBy) {
                                            adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_row, sortDirBy);
                                            return adapter;
                                        }

                                        @Override
                                        public void onItemSelected(String[] sortDirBy, int index) {

                                            oSortOrder.setSortBy(tempSortByHolder);

                                            // getAPICending turns the displayed direction label
                                            // into the value the API expects.
                                            oSortOrder.setSortDirection(oSortOrder.getAPICending(sortDirBy[index]));

                                            Log.i("TestAttachment", "sort oder item clicked");

                                            //call async for new getauctions and update
                                            if (oGetAuctions != null && !oGetAuctions.isCancelled()) {
                                                oGetAuctions.cancel(true);
                                            }

                                            if (oUpdateAuctions != null) {
                                                oUpdateAuctions.cancel(true);
                                            }

                                            if (oAdapter != null) {
                                                oAdapter.cancelAll();
                                            }

                                            // mRunnable reposts itself every second, so its
                                            // pending callback must be removed before the post
                                            // below. Without that, two chains would run and the
                                            // countdown would drop two seconds per second.
                                            if (mHandler != null && mRunnable != null) {
                                                mHandler.removeCallbacks(mRunnable);
                                            }

                                            // Page 1 makes onPostExecute clear the list first. A
                                            // size of nNumPerPage fetches every row already loaded
                                            // by scrolling in one request, for example 75 rows
                                            // after two extra pages.
                                            oGetAuctions = new GetAuctions(1, nNumPerPage, true);
                                            oGetAuctions.execute();

                                            // Start Auction Polling if not Auction Event Type
                                            if (!sEventType.toLowerCase().contains("auction")) {
                                                mHandler.post(mRunnable);
                                            }
                                        }

                                        @Override
                                        public String[] request() {
                                            return oSortOrder.getAscDescArray();
                                        }
                                    }, " Sort Direction", mContent).show();
                        }

                        @Override
                        public String[] request() {
                            return oSortOrder.getSortArray();
                        }

                    }, "Sort By...", mContent).show();
        }
    };
    /* Waiting Animation variables */
    ImageView watchListButton;
    private SharedPreferences settings;
    private User user;
    private LinearLayout footer;
    // Handlers
    private Handler mHandler;
    private ListView listView;
    ProgressBar progressBar;
    private AuctionListingsAdapter.viewCardWatchListButtonListener watchListener;
    private BuyersPremiumValuesListener buyersListener;
    private LoginOrRegister.returnToListingsListener returnListener;
    private TitleBarHelper titleBar;
    Context context;
    // The callback interface to communicate with the host activity
    private OnItemSelectedListener mListener;
    // The host activity's content controller
    private Utils.ContentController mContent;
    // AsyncTasks
    private GetAuctions oGetAuctions;
    private UpdateAuctions oUpdateAuctions;
    // Other vars
    private int nIndex;
    private AuctionUtils oAuctionUtils;
    private AuctionListingsAdapter oAdapter;
    private AuctionDetailsFragment.detailWatchListListener detailWatchListListener;
    /**
     * Loads the next page when the user scrolls to the bottom of the list.
     */
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {

        // totalItemCount at the last triggered load. A repeated onScroll with the same count does
        // not request the same page again.
        private int mPrevTotalItemCount = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // True when the last visible row is the last item. totalItemCount also counts header
            // and footer rows.
            boolean bLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // A list with fewer than 25 items, such as a first page that was not full, never
            // triggers paging.
            bLoadMore &= totalItemCount >= 25;

            // Allow for repeated loading if records available, this prevents duplicate records from be downloaded
            bLoadMore &= totalItemCount != mPrevTotalItemCount;

            // Trace from the start: with 25 items, the bottom reached and more records available,
            // nNumPerPage becomes 50 and nCurrentPage 2, and page 2 is fetched with 25 rows. The
            // next trigger gives 75 and page 3.
            if (bLoadMore && bMoreRecords) {

                mPrevTotalItemCount = totalItemCount;
                // Update Variables for New Load
                nNumPerPage += 25;
                nCurrentPage++;

                AnalyticsHelper.CrashLog(String.format("Load More Auctions: CurrentPage: %d , nNumPerPage: %d", nCurrentPage, nNumPerPage));

                //must check both, so only one runs
                if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING) {
                    // Each scroll load asks for exactly 25 rows of page nCurrentPage. Only page-1
                    // reloads use the grown nNumPerPage.
                    Log.i("TestAttachment", "Auction Call from scroll, New Auction Call...page:" + nCurrentPage + " ::: " + nNumPerPage);
                    oGetAuctions = new GetAuctions(nCurrentPage, 25, true);
                    oGetAuctions.execute();
                } else if (oGetAuctions != null && oGetAuctions.getStatus() == AsyncTask.Status.RUNNING) {
                    // A fetch that is still running is cancelled so only the newest page request
                    // delivers a result; a cancelled AsyncTask skips onPostExecute.
                    oGetAuctions.cancel(true);
                    Log.i("TestAttachment", "Auction Call Cancel from scroll, New Auction Call...page:" + nCurrentPage);
                    oGetAuctions = new GetAuctions(nCurrentPage, 25, true);
                    oGetAuctions.execute();
                }
            }
        }
    };

    /**
     * Filled on first use: a null or empty list, including an empty one from the arguments, is
     * replaced by AuctionHelper's list for an empty selection.
     */
    public List<String> getEventCategoryIdList() {
        if (eventCategoryIdList == null || eventCategoryIdList.isEmpty()) {
            eventCategoryIdList = AuctionHelper.getEventCategoryIdListBySelection("");
        }

        return eventCategoryIdList;
    }

    /**
     * Joins the ids with commas for the API; ids 3 and 7 give "3,7".
     */
    public String getEventCategoryIDString() {
        return TextUtils.join(",", getEventCategoryIdList());
    }

    /**
     * Like the other getters below, this one replaces a stored null with "" and returns it, since
     * argument lookups can store null. The matching setters store whatever they are given.
     */
    public String getsAuctionEndedOnDate() {
        if (null == sAuctionEndedOnDate) {
            sAuctionEndedOnDate = "";
        }
        return sAuctionEndedOnDate;
    }

    public void setsAuctionEndedOnDate(String sAuctionEndedOnDate) {
        this.sAuctionEndedOnDate = sAuctionEndedOnDate;
    }

    public String getsTitle() {
        if (null == sTitle) {
            sTitle = "";
        }
        return sTitle;
    }

    public void setsTitle(String value) {

        sTitle = value;
    }

    public String getsUserAuthIDHash() {
        if (null == sUserAuthIDHash) {
            sUserAuthIDHash = "";
        }
        return sUserAuthIDHash;
    }

    public void setsUserAuthIDHash(String value) {
        sUserAuthIDHash = value;
    }

    public String getsUserAuthID() {
        if (null == sUserAuthID) {
            sUserAuthID = "";
        }
        return sUserAuthID;
    }

    public void setsUserAuthID(String value) {

        sUserAuthID = value;
    }

    public String getsIndustry() {
        if (null == sIndustry) {
            sIndustry = "";
        }
        return sIndustry;
    }

    public void setsIndustry(String value) {
        sIndustry = value;
    }

    public String getsCategoryID() {
        if (null == sCategoryID) {
            sCategoryID = "";
        }

        return sCategoryID;
    }

    public void setsCategoryID(String value) {

        sCategoryID = value;
    }

    public String getsManufacturer() {
        if (null == sManufacturer) {
            sManufacturer = "";
        }

        return sManufacturer;
    }

    public void setsManufacturer(String value) {

        sManufacturer = value;
    }

    public String getsState() {
        if (null == sState) {
            sState = "";
        }

        return sState;
    }

    public void setsState(String value) {

        sState = value;
    }

    public String getsCountry() {
        if (null == sCountry) {
            sCountry = "";
        }

        return sCountry;
    }

    public void setsCountry(String value) {

        sCountry = value;
    }

    public String getsModel() {
        if (null == sModel) {
            sModel = "";
        }

        return sModel;
    }

    public void setsModel(String value) {

        sModel = value;
    }

    public String getsFTCategoryID() {
        if (null == sFTCategoryID) {
            sFTCategoryID = "";
        }

        return sFTCategoryID;
    }

    public void setsFTCategoryID(String value) {

        sFTCategoryID = value;
    }

    public String getsFTManufacturer() {
        if (null == sFTManufacturer) {
            sFTManufacturer = "";
        }

        return sFTManufacturer;
    }

    public void setsFTManufacturer(String value) {

        sFTManufacturer = value;
    }

    public String getsFTModel() {
        if (null == sFTModel) {
            sFTModel = "";
        }

        return sFTModel;
    }

    public void setsFTModel(String value) {

        sFTModel = value;
    }

    public String getsKeyword() {
        if (null == sKeyword) {
            sKeyword = "";
        }

        return sKeyword;
    }

    public void setsKeyword(String value) {

        sKeyword = value;
    }

    public String getsCurrencyCode() {
        if (null == sCurrencyCode) {
            sCurrencyCode = "";
        }

        return sCurrencyCode;
    }

    public void setsCurrencyCode(String value) {

        sCurrencyCode = value;
    }

    /**
     * Created here with the no-argument constructor if nothing has set it. onActivityCreated
     * normally replaces it with one built for the event type, industry and attachment flag.
     */
    public SortOrderHelper getoSortOrder() {
        if (null == oSortOrder) {
            oSortOrder = new SortOrderHelper();
        }

        return oSortOrder;
    }

    public void setoSortOrder(SortOrderHelper value) {

        oSortOrder = value;
    }

    public String getsEventType() {
        if (null == sEventType) {
            sEventType = "";
        }

        return sEventType;
    }

    public void setsEventType(String value) {
        sEventType = value;
    }

    public String getsWebEndDate() {
        if (null == sWebEndDate) {
            sWebEndDate = "";
        }

        return sWebEndDate;
    }

    public void setsWebEndDate(String value) {
        sWebEndDate = value;
    }

    /**
     * Called from the sort chooser, and from GetAuctions when no valid query exists. It overwrites
     * country, state and model with "All", "All" and "" before building the default query, so
     * those filters are lost in that case.
     */
    private void SetValuesForDetailedSearch() {

        // The isLotNumberSearch here is the argument field, not the sLot test of
        // isLotNumberSearch(). A valid existing query is kept unless that field is set.
        if (isLotNumberSearch || !Utils.isValidString(sDetailedJSONSearchString)) {
            sCountry = "All";
            sState = "All";
            sModel = "";
            // The default query JSON comes from DetailsDropDownHelper for the current industry.
            sDetailedJSONSearchString = (new DetailsDropDownHelper(true, sIndustry)).getSearchParameterJSON().toString();

        }
    }

    /**
     * True only for a non-null, non-empty sLot.
     */
    public boolean isLotNumberSearch() {
        return (sLot != null && !sLot.isEmpty());
    }

    /**
     * Delivered on the main thread. Sets bOfInterest on every adapter listing with the event's
     * listing id; the loop has no break, so duplicate rows all take the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatchlistNotificationEvent event) {
        if (null != event && null != oAdapter) {
            for (int i = 0; i < oAdapter.appListings.size(); i++) {
                if (oAdapter.appListings.get(i).nListingID == event.getListingId()) {
                    oAdapter.appListings.get(i).bOfInterest = event.isOnWatchList();
                }
            }
        }
    }

    /**
     * A bid notification reloads page 1 with all rows loaded so far. It is ignored once the
     * fragment has no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        if (null != event && event.isHasBid() && null != getView()) {
            //call async for new getauctions and update
            oGetAuctions = new GetAuctions(1, nNumPerPage, true);
            oGetAuctions.execute();
        }
    }

    /**
     * Registers for EventBus events, which onDetach unregisters. It keeps the activity as row
     * listener, content controller and context; if either cast fails, a ClassCastException naming
     * the activity is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        EventBus.getDefault().register(this);

        try {
            mListener = (OnItemSelectedListener) activity;
            mContent = (Utils.ContentController) activity;
            context = activity;
            AnalyticsHelper.logView(AnalyticsViewType.LISTING_LIST);

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContentController in order to use AuctionsFragment");
        }
    }

    /**
     * The setup order matters. settings must be loaded before setupObjects reads the user, and the
     * footer must exist before setupListView adds it. The arguments must be read before the sort
     * helper, adapter and title bar use sEventType, sIndustry and bIsAttachment. getView() is
     * already available here, which setVariablesFromArguments needs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AnalyticsHelper.CrashLog("AuctionsFragment Activity Created");

        // Mode 0 opens the private "Credentials" preferences; setupObjects reads the stored user
        // from them.
        settings = getActivity()
                .getSharedPreferences("Credentials", 0);

        // The agreement opens as a separate activity, and the setup below still runs.
        if (!Utils.bAcceptedTermsAndConditions(settings)) {
            showUserAgreement();
        }

        setupObjects();

        setupFooterView();

        setupListView();

        setupListeners();

        // This also adds the subtitle header, which happens before AddFooterView sets the adapter.
        setVariablesFromArguments(getArguments());

        oSortOrder = new SortOrderHelper(getActivity(), sEventType, sIndustry, bIsAttachment);

        // Created here so that onResume, which runs after this, can post mRunnable.
        mHandler = new Handler();

        watchListener = getWatchListener();

        buyersListener = getBuyersListener();

        // The last argument is the same "auction" test that turns polling off.
        oAdapter = new AuctionListingsAdapter(
                listOfAuctions, context, watchListener,
                buyersListener, sEventType.toLowerCase().contains("auction")
        );

        // Adds the blank footer, then attaches the adapter and the paging listener.
        AddFooterView();

        setUpTitleBar();

        Log.v("AFocv", "onActivityCreated:" + sIndustry + ":");

        // Scrolls back to panel 1 if the side menu panel is open.
        fixMenuPopout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the list plus the NoResults, subtitle and subtabBar views used
        // later.
        return inflater.inflate(R.layout.drilldownlistfragment, container, false);
    }

    /**
     * Each teardown callback runs the same four cancel helpers. Repeating them is harmless,
     * because each checks for null and cancelling a finished or cancelled AsyncTask does nothing.
     */
    @Override
    public void onStop() {
        super.onStop();

        cancelGetAuctions();

        cancelAuctionsUpdate();

        cancelAdapter();

        cancelHandler();
    }

    /**
     * Leaving the foreground stops fetches, updates, adapter work and the timer. onResume restarts
     * the fetch and, for non-auction types, the timer.
     */
    @Override
    public void onPause() {
        super.onPause();

        cancelGetAuctions();

        cancelAuctionsUpdate();

        cancelAdapter();

        cancelHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.CrashLog("Resume Auctions Frag");
        // Every resume reloads page 1 with all rows loaded so far, which replaces the list.
        oGetAuctions = new GetAuctions(1, nNumPerPage, true);
        oGetAuctions.execute();
        // onPause removed the pending callback, so this post starts a single timer chain.
        if (!sEventType.toLowerCase().contains("auction")) {
            //restart polling animation if it's not auctions
            mHandler.post(mRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cancelGetAuctions();

        cancelAuctionsUpdate();

        cancelAdapter();

        cancelHandler();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        cancelGetAuctions();

        cancelAuctionsUpdate();

        cancelAdapter();

        cancelHandler();
    }

    @Override
    public void onDetach() {

        // Unregisters first, pairing the registration in onAttach, so no events arrive once the
        // activity is detached.
        EventBus.getDefault().unregister(this);

        super.onDetach();

        cancelGetAuctions();

        cancelAuctionsUpdate();

        cancelAdapter();

        cancelHandler();

    }

    /**
     * Request code 1 is the one switchToMap uses. The picked listing is opened with no lot number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == AUCTION_CHOSEN_FROM_MAP) {
            Auction a = (Auction) data.getSerializableExtra("auction");
            if (null != a) {
                mListener.onAuctionSelected(a, "", detailWatchListListener);
            }
        }
    }

    /**
     * Positions include header rows. Header and footer rows were added with null data, so
     * getItemAtPosition returns null for them, and the check below skips those along with listings
     * whose id is not positive.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Auction a = (Auction) l.getItemAtPosition(position);

        String lot = "";
        // The lot number is passed on only for a lot search.
        if (isLotNumberSearch()) {
            lot = sLot;
        }

        if (null != a && a.nListingID > 0) {

            AnalyticsHelper.CrashLog(String.format("Auction Item Selected: %d , position: %d", a.nListingID, position));

            mListener.onAuctionSelected(a, lot, detailWatchListListener);

            // Shares the event type through a static field in Utils.
            Utils.sEventType = sEventType;
        }
    }

    private void showUserAgreement() {
        Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the search arguments into fields. Bundle.getString returns null for missing keys, and
     * the getters turn that into "". With no bundle, every field keeps its default and sTitle
     * becomes "".
     */
    private void setVariablesFromArguments(Bundle args) {

        sTitle = "";

        if (args != null) {
            sIndustry = args.getString("sIndustry");

            sCategoryID = args.getString("sCategoryID");
            sManufacturer = args.getString("sManufacturer");
            sModel = args.getString("sModel");

            sState = args.getString("sState");
            sCountry = args.getString("sCountry");

            sFTCategoryID = args.getString("sFTCategoryID");
            sFTManufacturer = args.getString("sFTManufacturer");
            sFTModel = args.getString("sFTModel");

            sKeyword = args.getString("sKeyword");
            sWebEndDate = args.getString("sWebEndDate");

            sAuctionEndedOnDate = args.getString("sAuctionEndedOnDate");

            this.sIsAttachment = args.getString("sIsAttachment");

            sLot = args.getString("sLot");

            isLotNumberSearch = args.getBoolean("isLotNumberSearch");


            nIndex = args.getInt("nIndex");

            sEventType = args.getString("sEventType");

            sTitle = args.getString("sTitle");

            sDetailedJSONSearchString = args.getString("sJSONSearchParameters");

            eventCategoryIdList = args.getStringArrayList("sEventCategoryIDList");

            // A searchParameterCollection argument, when present, replaces the JSON from
            // sJSONSearchParameters. If converting it throws, the earlier value stays.
            if (args.containsKey("searchParameterCollection")) {
                try {
                    sDetailedJSONSearchString =
                            getJsonStringFromMap(((SearchParameterCollection) args.getSerializable("searchParameterCollection")).getCollection());
                } catch (Exception ex) {

                }
            }

            // bIsAttachment defaults to false, while sIsAttachment above stays null when its key
            // is missing.
            bIsAttachment = args.getBoolean("bIsAttachment", false);

            // Reading the browser flag immediately re-checks the menu layout against the current
            // view.
            if (args.containsKey("DataRetrievedFromBrowser")) {
                dataRetrievedFromBrowser = args.getBoolean("DataRetrievedFromBrowser");
                checkMenuLayout(getView(), getFragmentManager());
            }

            // With a subtitle, shows it and adds a 43 dp white blank header row; without one, the
            // subtab bar is hidden. The header is added before AddFooterView calls setAdapter.
            if (args.containsKey("sSubtitle")) {
                TextView titleLabel = (TextView) getView().findViewById(R.id.subtitle);
                titleLabel.setText(args.getString("sSubtitle"));

                View subtab = new View(getActivity());
                subtab.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpsConversion(43, getActivity())
                ));

                subtab.setBackgroundColor(getResources().getColor(R.color.white));
                this.getListView().addHeaderView(subtab);

            } else {
                LinearLayout subLayout = (LinearLayout) getView().findViewById(R.id.subtabBar);

                if (subLayout != null) {
                    subLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Casts the host to Main and, if its horizontal panel has the menu out, scrolls to panel 1.
     */
    private void fixMenuPopout() {
        PanelHorizontalScrollView scrollView = ((Main) getActivity()).getScrollView();
        if (scrollView.menuOut) {
            scrollView.scrollToPanel(1);
        }
    }

    /**
     * Adds the loading footer as a non-selectable row and styles the dividers. The footer must
     * already exist from setupFooterView.
     */
    private void setupListView() {

        if (listView == null) {
            listView = getRootListView();
        }

        getListView().addFooterView(footer, null, false);
        getListView().setDivider(new ColorDrawable(context.getResources().getColor(R.color.listview_divider)));
        // setDividerHeight takes pixels, so 20 is not scaled for screen density.
        getListView().setDividerHeight(20);
    }

    private void setupListeners() {
        detailWatchListListener = getDetailWatchListListener();
    }

    /**
     * Needs settings to be loaded. Copies the stored user's auth id and hash into the fields every
     * request sends.
     */
    private void setupObjects() {
        if (context == null) {
            context = getActivity();
        }
        sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());
        oAuctionUtils = new AuctionUtils(context);
        user = Utils.getUser(settings);
        sUserAuthID = String.valueOf(user.nUserAuthID);
        sUserAuthIDHash = user.sUserAuthIDHash;
    }

    /**
     * Spinner row shown while more pages may load; onPostExecute removes it when there are no
     * results or no more records.
     */
    private void setupFooterView() {
        footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_loading, null);
    }

    /**
     * When the details screen changes the watch list, page 1 is reloaded with impression logging
     * off.
     */
    private AuctionDetailsFragment.detailWatchListListener getDetailWatchListListener() {

        return new AuctionDetailsFragment.detailWatchListListener() {
            @Override
            public void onWatchListUpdated() {
                oGetAuctions = new GetAuctions(1, nNumPerPage, false);
                oGetAuctions.execute();
            }
        };
    }

    /**
     * Looks up buyer's premium details by position in the adapter's list.
     */
    private BuyersPremiumValuesListener getBuyersListener() {
        return new BuyersPremiumValuesListener() {
            @Override
            public tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails GetBuyersPremiumValues(int position) {
                return oAdapter.appListings.get(position).sharedBuyersPremiumDisplayDetails;
            }
        };
    }

    /**
     * Toggles a row's watch-list state from its card button. A spinner replaces the button while
     * the change is sent. Success flips the icon and bOfInterest; failure restores the button and
     * shows the server message. Logged-out users are sent to the login screen instead.
     */
    private AuctionListingsAdapter.viewCardWatchListButtonListener getWatchListener() {
        return new AuctionListingsAdapter.viewCardWatchListButtonListener() {
            @Override
            public void onViewWatchListClick(int position, ImageView watchListButton, ProgressBar watchListProgressBar) {

                Auction auction = oAdapter.appListings.get(position);
                ListView theList = getListView();
                // Converts the adapter position to a child index among the visible rows: add the
                // header rows, subtract the first visible position. For example, position 7 with
                // one header and first visible 5 gives child 3.
                AuctionListingsAdapter.ViewHolder theHolder = (AuctionListingsAdapter.ViewHolder) theList.getChildAt(position + theList.getHeaderViewsCount() - theList.getFirstVisiblePosition()).getTag();

                // Attachment rows, and rows without a holder, use the spinner passed in; other
                // rows use the holder's spinner.
                if (auction.bIsAttachment) {
                    progressBar = watchListProgressBar;
                } else {
                    if (null == theHolder) {
                        progressBar = watchListProgressBar;
                    } else {
                        progressBar = theHolder.pbWatchList;
                    }
                }
                // These fields are overwritten on every tap, and the final locals keep the tapped
                // row's views for the callbacks.
                AuctionsFragment.this.watchListButton = watchListButton;
                final ImageView rowWatchListButton = watchListButton;
                final ProgressBar rowProgressBar = progressBar;

                if (null != progressBar && null != watchListButton) {
                    SharedPreferences sp = context.getSharedPreferences("Credentials", 0);
                    if (Utils.isUserLoggedIn(sp)) {
                        watchListButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        WatchListAPIModel model = new WatchListAPIModel();
                        model.setAttachment(auction.bIsAttachment);
                        model.setListingID(auction.nListingID);
                        model.setUserAuthID(String.valueOf(user.getnUserAuthID()));
                        model.setUserAuthIDHash(user.sUserAuthIDHash);
                        // The current bOfInterest is sent as the action, and a successful call
                        // inverts it below.
                        model.setAction(auction.bOfInterest);
                        // A row with its own industry name uses it as it is. Otherwise the
                        // fragment's industry is sent with its base category, which is looked up
                        // from the attachment flag and whether the industry is "otheritems".
                        if (null != auction.sIndustryName && !auction.sIndustryName.isEmpty()) {
                            String baseIndustry = auction.sIndustryName;
                            model.setIndustry(baseIndustry);
                        } else {
                            String baseIndustry = sIndustry;
                            model.setIndustry(baseIndustry, MMMeBaseCategory.getBaseCatForAT(baseIndustry, bIsAttachment, baseIndustry.equalsIgnoreCase("otheritems")));
                        }

                        WatchList wl = new WatchList();
                        wl.watchAsyncTask(model, context, true);
                        wl.execute();
                        wl.setHandler(new WatchList.WatchListListener() {
                            @Override
                            public void watchTaskSuccessful(UserHelper userHelper) {
                                // The icon is chosen from the state before the flip: a row that
                                // was watched gets the plain icon, one that was not gets the added
                                // icon. The flag is inverted afterwards.
                                rowWatchListButton.setImageResource((auction.bOfInterest) ? R.drawable.watchlist : R.drawable.watchlist_added);
                                rowWatchListButton.setVisibility(View.VISIBLE);
                                rowProgressBar.setVisibility(View.GONE);
                                auction.bOfInterest = !auction.bOfInterest;
                            }

                            @Override
                            public void watchTaskUnsuccessful(UserHelper userHelper) {
                                rowWatchListButton.setVisibility(View.VISIBLE);
                                rowProgressBar.setVisibility(View.GONE);
                                Utils.ToastUser(context, userHelper.sMessage, Toast.LENGTH_LONG);
                            }
                        });
                    } else {
                        // Logged-out taps open the login screen, whose return listener reloads the
                        // list.
                        openLoginView();
                    }
                }

            }
        };

    }

    /**
     * Converts a map to a JSON object string. Nested maps are converted recursively but inserted
     * as JSON strings, not objects: a key a holding {b=1} becomes {"a":"{\"b\":1}"}.
     */
    private String getJsonStringFromMap(Map<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map<?, ?>) {
                value = getJsonStringFromMap((Map<String, Object>) value);
            }
            jsonObject.put(key, value);
        }
        return jsonObject.toString();
    }

    /**
     * Passes the loaded rows to the map through ATListingsMap's static bundle rather than as
     * intent extras. The map starts with request code 1 so onActivityResult can open a picked
     * listing. With no rows yet, it only shows the loading toast.
     */
    private void switchToMap() {
        if (listOfAuctions != null && listOfAuctions.size() > 0) {
            Bundle myIntentBundle = new Bundle();
            myIntentBundle.putSerializable("auctions", listOfAuctions);
            myIntentBundle.putString("sIndustry", sIndustry);
            myIntentBundle.putString("sTitle", sTitle);
            ATListingsMap.mIntentBundle = myIntentBundle;
            Intent intent = new Intent(getActivity(), ATListingsMap.class);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the map button on the right and adds the sort button only for industries other than
     * "otheritems". The map image and listener are applied again just before the bar is handed to
     * the host.
     */
    private void setUpTitleBar() {
        titleBar = new TitleBarHelper();
        titleBar.setBarTitle(sTitle);
        titleBar.setRightImage(getResources().getDrawable(R.drawable.map_white));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToMap();
            }

        });
        if (null != sIndustry && !sIndustry.equalsIgnoreCase("otheritems")) {
            titleBar.bUseAnotherRightButton = true;
            titleBar.setOtherRightImage(getResources().getDrawable(R.drawable.ic_menu_sort_white));
            titleBar.setOtherRighClickListener(SortOrderButtonListener);
        }
        titleBar.setRightImage(getResources().getDrawable(R.drawable.map_white));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToMap();
            }

        });
        mContent.setTitleBar(titleBar);
    }

    /**
     * Opens login as a fragment added over R.id.rl on the back stack, flagged as coming from the
     * list view. After login, the listener refreshes the user fields, reloads page 1, updates the
     * host's user name and reapplies this title bar.
     */
    private void openLoginView() {
        returnListener = new LoginOrRegister.returnToListingsListener() {
            @Override
            public void reloadListings() {

                updateUserVariables();

                // Reload GetAuctions
                oGetAuctions = new GetAuctions(1, nNumPerPage, true);
                oGetAuctions.execute();

                if (mContent != null) {
                    mContent.resetUserName();

                    if (titleBar != null) {
                        mContent.setTitleBar(titleBar);
                    }
                }
            }
        };

        LoginOrRegister newView = new LoginOrRegister();
        newView.setListenerHandler(returnListener);
        Bundle bun = new Bundle();
        bun.putBoolean("onListView_Login", true);
        newView.setArguments(bun);

        ((Main) context).getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.rl, newView, "logfrag")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Reloads the user from the context rather than from settings, and refreshes the auth id and
     * hash that every request sends.
     */
    private void updateUserVariables() {
        user = Utils.getUser(getContext());
        sUserAuthID = String.valueOf(user.nUserAuthID);
        sUserAuthIDHash = user.sUserAuthIDHash;
    }

    /**
     * The isCancelled check skips cancelling a task a second time.
     */
    private void cancelGetAuctions() {
        // Cancel AsyncTasks
        if (oGetAuctions != null && !oGetAuctions.isCancelled()) {
            oGetAuctions.cancel(true);
        }
    }

    private void cancelAuctionsUpdate() {
        if (oUpdateAuctions != null) {
            oUpdateAuctions.cancel(true);
        }
    }

    private void cancelAdapter() {
        if (oAdapter != null) {
            oAdapter.cancelAll();
        }
    }

    /**
     * Removing pending callbacks stops the self-reposting timer chain.
     */
    private void cancelHandler() {
        // Handler
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Adds a blank footer, then sets the adapter and the paging listener, so all footers are in
     * place before setAdapter.
     */
    public void AddFooterView() {

        getListView().addFooterView(Utils.GetBlankFooterView(getActivity(), 25), null, false);

        getListView().setAdapter(oAdapter);

        getListView().setOnScrollListener(oScrollListener);
    }

    //Event Listeners
    public interface OnItemSelectedListener {
        /**
         * Called on row taps and map picks with the listing, the lot number or "", and a listener
         * the details screen calls after watch-list changes.
         */
        void onAuctionSelected(Auction a, String lot, AuctionDetailsFragment.detailWatchListListener listener);
    }

    /**
     * Fetches one page in the background and merges it into listOfAuctions on the main thread. A
     * cancelled task never reaches onPostExecute.
     */
    private class GetAuctions extends AsyncTask<String, Void, AuctionListHelper> {

        /**
         * Used when oSortOrder has no earlier sort to report.
         */
        private static final String DEFAULT_SORT_BY = "timeremaining";
        private static final String DEFAULT_SORT_DIRECTION = "asc";
        private int mCurrentPage;
        private int mNumPerPage;
        /**
         * Sent to the API as the impression-logging flag. Reloads started by the timer, the
         * details watch-list listener or an expiring row turn it off.
         */
        private boolean mShouldImpressionLog;

        public GetAuctions(int nCurrentPage, int nNumPerPage, boolean shouldImpressionLog) {
            this.mCurrentPage = nCurrentPage;
            this.mNumPerPage = nNumPerPage;
            this.mShouldImpressionLog = shouldImpressionLog;
        }

        @Override
        protected AuctionListHelper doInBackground(String... args) {
            AuctionRequests ar = new AuctionRequests(getActivity());
            AuctionListHelper auctionList = new AuctionListHelper();
            // The other-items request uses fixed values for everything except auth, page size,
            // page number, impression flag and category ids.
            if (null != sIndustry && sIndustry.equalsIgnoreCase("otheritems")) {
                auctionList = ar.GetOtherItems(
                        sUserAuthID, sUserAuthIDHash,
                        "", "StockNumber", "",
                        "", false, (short) 0, mNumPerPage,
                        mCurrentPage, this.mShouldImpressionLog,
                        getEventCategoryIDString()
                );
            } else if (Boolean.valueOf(sIsAttachment)) {
                // The attachment request goes through the null-safe getters, so missing arguments
                // are sent as "".
                AuctionBaseAPIModel auctionBaseModel = new AuctionBaseAPIModel(
                        getsUserAuthID(), getsUserAuthIDHash(),
                        getsManufacturer(), getsModel(),
                        getsCategoryID(), getsFTCategoryID(),
                        getsFTManufacturer(), getsFTModel(),
                        "", "",
                        String.valueOf(mNumPerPage), String.valueOf(mCurrentPage), getsCurrencyCode(),
                        getsKeyword(), getoSortOrder().getLastSortBy(DEFAULT_SORT_BY),
                        getoSortOrder().getLastSortDirection(DEFAULT_SORT_DIRECTION), "120", "120",
                        getsEventType(), this.mShouldImpressionLog, getsCountry(),
                        getsState(), getsIndustry(), getEventCategoryIDString()
                );

                auctionList = ar.GetDetailedAttachmentSearch(auctionBaseModel);
            } else if (isLotNumberSearch()) {
                // The lot search sends filters and the lot number but no sort order.
                auctionList = ar.GetAuctionSearch(
                        sIndustry, sCategoryID, sManufacturer,
                        String.valueOf(mNumPerPage),
                        String.valueOf(mCurrentPage),
                        "", sWebEndDate, sUserAuthID, sUserAuthIDHash, sIsAttachment, sLot
                );
            } else {
                // An empty or invalid query is first rebuilt with the default filters.
                if (!Utils.isValidString(sDetailedJSONSearchString)) {
                    SetValuesForDetailedSearch();
                }

                // The sold-date filter applies only to the event type "auction", ignoring case,
                // and only when an end date was given.
                if (sEventType.equalsIgnoreCase("auction")) {
                    if (Utils.isValidString(sDetailedJSONSearchString)) {
                        if (null != sAuctionEndedOnDate && !sAuctionEndedOnDate.isEmpty()) {
                            try {
                                // The input date is read as MM/dd/yyyy and widened to the whole
                                // day, 00:00:00 through 23:59:59. Both ends are written back as
                                // yyyy-MM-dd HH:mm:ss under SoldDateFrom and SoldDateTo. A parse
                                // failure leaves the query unchanged.
                                SimpleDateFormat calParsor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

                                Date startDate = sdf.parse(sAuctionEndedOnDate + " 00:00:00");
                                Date endDate = sdf.parse(sAuctionEndedOnDate + " 23:59:59");

                                JSONObject jsonObject = new JSONObject(sDetailedJSONSearchString);
                                jsonObject.put("SoldDateFrom", calParsor.format(startDate));
                                jsonObject.put("SoldDateTo", calParsor.format(endDate));
                                sDetailedJSONSearchString = jsonObject.toString();
                            } catch (Exception ex) {
                                //Ok not to do anything, just try/catching the parsing of the sale date string
                            }
                        }
                    }
                }

                // put replaces existing keys, so adding these on every fetch of the stored query
                // does not pile up duplicates.
                try {
                    JSONObject jsonObject = new JSONObject(sDetailedJSONSearchString);
                    jsonObject.put("bLogImpression", String.valueOf(this.mShouldImpressionLog));
                    jsonObject.put("sEventCategoryIDList", getEventCategoryIDString());
                    sDetailedJSONSearchString = jsonObject.toString();
                } catch (Exception ex) {
                    //Ok not to do anything, the search string is left unchanged
                }
                // The sort field and direction come from oSortOrder, falling back to timeremaining
                // ascending.
                auctionList = ar.GetAuctionDetailedSearch(
                        sIndustry, sEventType,
                        sCategoryID, sManufacturer, sModel,
                        sCountry, sState, String.valueOf(mNumPerPage),
                        String.valueOf(mCurrentPage), oSortOrder.getLastSortBy(DEFAULT_SORT_BY)
                        , oSortOrder.getLastSortDirection(DEFAULT_SORT_DIRECTION), getsWebEndDate(),
                        sUserAuthID, sUserAuthIDHash, sDetailedJSONSearchString
                );

            }

            return auctionList;
        }

        @Override
        protected void onPostExecute(AuctionListHelper result) {

            // A "No Results" failure stops the timer, shows the empty message and drops the
            // loading footer. Rows already shown are left as they are.
            if (!result.bSuccess && result.sMessage.equalsIgnoreCase("No Results")) {

                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }

                TextView noResults = (TextView) getView().findViewById(R.id.NoResults);
                noResults.setVisibility(View.VISIBLE);
                noResults.setText(getString(R.string.no_auctions));

                getListView().removeFooterView(footer);

            } else if (result.bSuccess) {

                // Page 1 replaces the list; later pages append. Timer, resume and sort reloads all
                // request page 1 sized nNumPerPage, so they rebuild the whole loaded range.
                if (this.mCurrentPage == 1) {
                    listOfAuctions.clear();
                }

                bMoreRecords = result.bMoreRecords;

                // For livestock and hay/straw industries, each row takes the fragment's industry
                // as its name, which the watch-list handler then sends.
                if (getsIndustry().toLowerCase().contains("livestock") ||
                        getsIndustry().toLowerCase().contains("haystraw") ||
                        getsIndustry().toLowerCase().contains("hay-straw")) {

                    for (int i = 0; i < result.lAuctions.size(); i++) {
                        result.lAuctions.get(i).sIndustryName = getsIndustry();
                    }
                }

                listOfAuctions.addAll(result.lAuctions);

                // With no more records, the loading footer is removed and the scroll listener
                // stops paging.
                if (!bMoreRecords && null != getListView()) {
                    getListView().removeFooterView(footer);
                }

                // The adapter gets the list-wide bidding-off flag before the refresh.
                oAdapter.setbBiddingInputOff(result.bBiddingInputOff);

                oAdapter.notifyDataSetChanged();

            } else {

                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }

                // Any other failure stops the timer and asks the user to retry or cancel.
                final AlertDialog networkAlert = new AlertDialog.Builder(getActivity())
                        .create();
                // Network errors get a network title and, unless Utils.bOnTemplate holds, the
                // generic check-connection text. Other errors show the server message, or the
                // generic error text when that message is blank and bOnTemplate is false.
                if (result.eType == Utils.eErrorType.network) {
                    networkAlert.setTitle(getString(R.string.network_error));
                    if (Utils.bOnTemplate(context)) {
                        networkAlert.setMessage(result.sMessage);
                    } else {
                        networkAlert.setMessage(getString(R.string.checkconnection));
                    }
                } else if (Utils.bOnTemplate(context)) {
                    networkAlert.setMessage(result.sMessage);
                } else if (result.sMessage.trim().equals("")) {
                    networkAlert.setMessage(getString(R.string.error));
                } else {
                    networkAlert.setMessage(result.sMessage);
                }

                // Retry repeats the same page and size and restarts the timer for non-auction
                // types. The timer's callback was removed above, so only one chain runs.
                networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL,
                        getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //call async for new getauctions and update
                                oGetAuctions = new GetAuctions(GetAuctions.this.mCurrentPage, GetAuctions.this.mNumPerPage, true);
                                oGetAuctions.execute();

                                // Start Auction Polling if not Auction Event Type
                                if (!sEventType.toLowerCase().contains("auction")) {
                                    mHandler.post(mRunnable);
                                }

                                networkAlert.dismiss();
                            }
                        });

                networkAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If removing the footer throws IllegalStateException, the exception
                            // is caught and logged so the dialog still closes.
                            getListView().removeFooterView(footer);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        networkAlert.dismiss();
                    }
                });

                networkAlert.show();
            }

        }
    }

    /**
     * Fetches live figures for the given event ids and copies them onto matching rows in
     * listOfAuctions. A failure shows a retry dialog, with repeat dialogs suppressed.
     */
    private class UpdateAuctions extends AsyncTask<String, Integer, JsonArrayHelper> {

        private String eventIds;

        public UpdateAuctions(String eventIds) {
            this.eventIds = eventIds;
        }

        @Override
        protected JsonArrayHelper doInBackground(String... arg0) {
            AuctionRequests ar = new AuctionRequests(getActivity());

            // The attachment flag is parsed from sIsAttachment the same way as in GetAuctions.
            JsonArrayHelper listOfUpdates = ar.GetAuctionUpdate(this.eventIds, sUserAuthIDHash, sUserAuthID, Boolean.valueOf(sIsAttachment)
            );

            return listOfUpdates;
        }

        @Override
        protected void onPostExecute(JsonArrayHelper result) {
            super.onPostExecute(result);

            if (result.bSuccess) {

                JSONObject jsonObject;
                for (int indx = 0; indx < result.arJson.length(); indx++) {
                    // A malformed entry is logged and skipped, and the remaining entries are still
                    // applied.
                    try {
                        jsonObject = result.arJson.getJSONObject(indx);

                        // For each update, only the first row whose event id matches, ignoring
                        // case, is changed; count tracks that row's index.
                        int count = 0;
                        for (Auction a : listOfAuctions) {
                            if (a.sEventID.equalsIgnoreCase(jsonObject.getString("sEventID"))) {
                                a.nSecondsRemaining = jsonObject.getInt("nSecondsRemaining");
                                a.dblCurrentBid = jsonObject.getDouble("dblCurrentBid");
                                a.sCurrentBid = jsonObject.getString("sCurrentBid");
                                a.sUserAuctionStatus = jsonObject.getString("sUserAuctionStatus");
                                // Bidding input counts as off only when the key is present and
                                // false; a missing key means it is on.
                                a.bBiddingInputOff = jsonObject.has("bBiddingInputStatusOn") &&
                                        !jsonObject.getBoolean("bBiddingInputStatusOn");
                                a.bIsAuctionPaused = jsonObject.getBoolean("bIsAuctionPaused");

                                // Set Updated Auction Back into List //
                                listOfAuctions.set(count, a);

                                // Stopping at the first match means a second row with the same
                                // event id is not updated.
                                break;
                            }
                            count++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //Code to alert user why it didn't work properly
                final AlertDialog networkAlert = new AlertDialog.Builder(getActivity())
                        .create();
                if (result.eError == Utils.eErrorType.network) {
                    networkAlert.setTitle(getString(R.string.network_error));
                    networkAlert.setMessage(getString(R.string.checkconnection));
                } else {
                    networkAlert.setMessage(getString(R.string.error));
                }

                networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL,
                        getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Retry reuses the same event ids.
                                oUpdateAuctions = new UpdateAuctions(eventIds);
                                oUpdateAuctions.execute();

                                // Start Auction Polling if not Auction Event Type
                                if (!sEventType.toLowerCase().contains("auction")) {
                                    // Removing before posting keeps a single timer chain.
                                    mHandler.removeCallbacks(mRunnable);
                                    mHandler.post(mRunnable);
                                }

                                networkAlert.dismiss();
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                networkAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListView().removeFooterView(footer);
                        networkAlert.dismiss();
                        Utils.bNetworkErrorShowing = false;
                    }
                });
                // Utils.bNetworkErrorShowing is shared state, so only one update-error dialog is
                // shown at a time. Both buttons and Back clear it, so a later failure can show the
                // dialog again.
                networkAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Utils.bNetworkErrorShowing = false;
                    }
                });
                if (!Utils.bNetworkErrorShowing) {
                    networkAlert.show();
                    Utils.bNetworkErrorShowing = true;
                }
            }
        }
    }

    /**
     * Refreshes only the rows on screen from the in-memory listings, without rebinding the
     * adapter.
     */
    private void updateAuctionListings() {
        ListView theListView = getRootListView();
        AuctionListingsAdapter.ViewHolder theHolder = null;

        if (theListView != null) {
            // Counts the visible rows including both ends; first 4 and last 9 give 6.
            int viewCount = theListView.getLastVisiblePosition() - theListView.getFirstVisiblePosition() + 1;

            Auction a = null;
            View theView = null;

            for (int i = 0; i < viewCount; i++) {

                // List position i plus the first visible position matches child index i. Header
                // and footer rows give a null item or holder and are skipped.
                a = (Auction) theListView.getItemAtPosition(i + theListView.getFirstVisiblePosition());
                theView = theListView.getChildAt(i);

                theHolder = (AuctionListingsAdapter.ViewHolder) theView.getTag();

                // Rows whose listing reports isBidCaller() are left untouched.
                if (a != null && theHolder != null && null != a && !a.isBidCaller()) {
                    updateLocalHolder(theHolder, a);
                }

                a = null;
                theView = null;
                theHolder = null;
            }

            a = null;
            theView = null;
            theHolder = null;
        }

        theListView = null;
        theHolder = null;
    }

    /**
     * Writes one row's time label and value, current bid and status icons into its holder.
     */
    private void updateLocalHolder(AuctionListingsAdapter.ViewHolder theHolder, Auction theAuction) {
        Auction a = theAuction; //just for readability
        String sTemp = context.getString(R.string.timeleft);
        String sTimeLabel = sTemp;
        String sTimeValue = "";

        // At one second or less, the row shows the processing label and a page-1 reload starts,
        // unless a fetch is running or no task has been created yet.
        if (a.nSecondsRemaining <= 1) {
            sTimeLabel = getString(R.string.processing);
            Log.i("TestAttachment", "UpdateLocalHolder()");

            if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING) {
                oGetAuctions = new GetAuctions(1, nNumPerPage, false);
                oGetAuctions.execute();
            }
        } else {
            // A paused or bidding-off row shows the paused label with no time value.
            if (a.bBiddingInputOff || a.bIsAuctionPaused) {
                sTimeLabel = getActivity().getResources().getString(R.string.auction_paused);
            } else {
                sTimeLabel = context.getString(R.string.timeRemainingcolon) + " ";
                // Otherwise the label is the time-remaining prefix and the value is AuctionUtils'
                // formatted countdown.
                sTimeValue = oAuctionUtils.getTimeStringWithoutTimeRemainingString(a.nSecondsRemaining);
            }
        }

        // A row already labelled "Auction Ended" keeps its time texts; only its bid and icons
        // change.
        if (!theHolder.tvTimeLeftLabel.getText().toString().contains("Auction Ended")) {
            theHolder.tvTimeLeftLabel.setText(sTimeLabel);
            theHolder.tvTimeLeftValue.setText(sTimeValue);
        }

        theHolder.tvBid.setText(a.sCurrentBid);

        // Status icons
        theHolder.ivLive.setVisibility(
                (a.sUserAuctionStatus.equalsIgnoreCase("Open For Bidding")) ? View.VISIBLE : View.GONE);

        // Each icon shows only for its exact status text, ignoring case, and the proxy icon covers
        // two texts. A status that matches none of them hides all four icons.
        theHolder.ivOutbid.setVisibility(
                (a.sUserAuctionStatus.equalsIgnoreCase("Currently Outbid")) ? View.VISIBLE : View.GONE);

        theHolder.ivProxy.setVisibility(
                (a.sUserAuctionStatus.equalsIgnoreCase("Open For Proxy Bidding") ||
                        a.sUserAuctionStatus.equalsIgnoreCase("Proxy Bids")) ? View.VISIBLE : View.GONE);

        theHolder.ivLeadingBidder.setVisibility(
                (a.sUserAuctionStatus.equalsIgnoreCase("Leading Bidder")) ? View.VISIBLE : View.GONE);

    }

    /**
     * One-second timer for non-auction types. Each tick counts down every loaded row, refreshes
     * the visible ones, and every tenth tick reloads page 1.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            // With an empty list the tick is skipped, but the runnable still reposts itself.
            if (listOfAuctions.size() > 0) {

                nTotalSecondsElapsed++;

                for (Auction a : listOfAuctions) {
                    // The countdown is local. Decrementing every row, not just the visible ones,
                    // keeps off-screen rows current for when they scroll into view.
                    a.nSecondsRemaining--;
                }

                updateAuctionListings();

                // Over 25 ticks, reloads are tried at ticks 10 and 20. Each starts only if a task
                // has been created before and none is running.
                if (nTotalSecondsElapsed % 10 == 0) {

                    if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING) {
                        //call async for new getauctions and update
                        String sAttachedEventIDs = "";

                        Auction a;
                        // Builds a comma-separated list of eventID|listingID pairs; rows E1/10 and
                        // E2/20 give "E1|10,E2|20".
                        for (int i = 0; i < listOfAuctions.size(); i++) {
                            a = listOfAuctions.get(i);
                            if (i == 0) {
                                sAttachedEventIDs = a.sEventID + "|" + a.nListingID;
                            } else {
                                sAttachedEventIDs += "," + a.sEventID + "|" + a.nListingID;
                            }
                        }

                        // Reloads page 1 with all loaded rows and impression logging off, which
                        // replaces the list.
                        oGetAuctions = new GetAuctions(1, nNumPerPage, false);
                        oGetAuctions.execute();

                    }
                }
            }

            // Always reschedules; the chain stops only when cancelHandler or another
            // removeCallbacks call runs.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
}
