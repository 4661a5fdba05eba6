/*
 * Shows the signed-in user's watch list and keeps it current. GetListings fetches pages of 25
 * listings in the background, and populateList wraps the first page in a ListingsAdapter. The
 * scroll listener then asks for further pages, which are appended to the same list. All shared
 * state (industry, auth IDs, currency, page number, listings helper, adapter and views) lives in
 * WatchListViewModel, so lifecycle callbacks, the task and the row listeners all read and write
 * one object. The host activity must implement ContentController and OnItemSelectedListener, and
 * an EventBus subscription keeps row watch flags in step with changes made elsewhere. On
 * marketbook builds an industry dropdown chooses which watch list is fetched.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.AdapterHelper;
import tallenix.tradepubs.template.adapters.ListingsAdapter;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.data.WatchList;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.GetWatchListAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.DropdownSpinner;

public class WatchListFragment extends ListFragment {

    private Context mContext;
    private DropdownSpinner industrySpinner;
    private RelativeLayout industrySpinnerWrapper;
    private View industrySpinnerDivider;
    /**
     * The most recently started fetch; every fetch replaces it, and onPause cancels it if it has
     * not finished.
     */
    private GetListings oGetListings;
    /**
     * Set only when onPause cancelled an unfinished fetch, so onResume knows to start it again.
     */
    private boolean bGetListingsPaused;
    public OnItemSelectedListener mListener;
    private Utils.ContentController mContent;
    /**
     * Created in the constructor, so its state lasts as long as this fragment instance, including
     * when the view is rebuilt.
     */
    WatchListViewModel viewModel;
    /**
     * Cached in onActivityCreated and used to choose between the per-industry dropdown flow and
     * the single app-industry flow.
     */
    private boolean onMarketBook;

    public WatchListFragment() {
        viewModel = new WatchListViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.watchlistfragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Balanced by the unregister in onDetach; while registered, onEvent receives
        // WatchlistNotificationEvent posts.
        EventBus.getDefault().register(this);
        // Both casts are checked together, so an activity missing either interface fails at attach
        // time with a message naming both.
        try {
            mContent = (Utils.ContentController) activity;
            mListener = (OnItemSelectedListener) activity;
            AnalyticsHelper.logView(AnalyticsViewType.WATCHLIST);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemSelectedListener and ContentController");
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The loading footer is inflated without a parent and starts hidden; loadMoreListings
        // shows it and the append branch of onPostExecute hides it again.
        viewModel.setFooter((LinearLayout) inflater.inflate(
                R.layout.listview_loading, null));
        viewModel.setProgressBar((ProgressBar) getView().findViewById(R.id.pb));
        viewModel.setListView(getListView());
        viewModel.getFooter().findViewById(R.id.llFooter).setVisibility(View.GONE);
        // Added once, before any adapter is set, with isSelectable false so the footer row cannot
        // be selected like a listing.
        viewModel.getListView().addFooterView(viewModel.getFooter(), null, false);

        onMarketBook = Utils.bOnMarketbook(mContext);
        if (onMarketBook) {
            setupDropdown();
        }

        // There are three paths. The first reuses listings already held by this fragment instance.
        // The second restores them from the saved bundle. The third performs a first load from
        // shared preferences. Marketbook builds skip both restore paths and always fetch.
        if (viewModel.getListingsHelper() != null && viewModel.getListingsHelper().getlListings().size() > 0 && !onMarketBook) {
            populateList(viewModel.getListingsHelper());
        } else if (savedInstanceState != null && savedInstanceState.getSerializable("oListingsHelper") != null && !onMarketBook) {
            //restore saved instance
            viewModel.setBUserIsLoggedIn(savedInstanceState.getBoolean("bUserIsLoggedIn"));
            // Saved credentials and listings are restored only for a logged-in user; otherwise
            // only the empty-state text is shown.
            if (viewModel.getBUserIsLoggedIn()) {
                viewModel.setIndustry(savedInstanceState.getString("sIndustry"));
                viewModel.setCurrencyCode(savedInstanceState
                        .getString("sCurrencyCode"));
                viewModel.setUserAuthID(savedInstanceState.getString("sUserAuthID"));
                viewModel.setUserAuthIDHash(savedInstanceState.getString("sUserAuthIDHash"));

                viewModel.setListingsHelper((ListingsHelper) savedInstanceState
                        .getSerializable("oListingsHelper"));
                populateList(viewModel.getListingsHelper());

            } else {
                setTextVisible(true);
            }
        } else {
            //first load of activity
            viewModel.setBUserIsLoggedIn(Utils.isUserLoggedIn(getActivity()
                    .getSharedPreferences("Credentials", Context.MODE_PRIVATE)));
            if (viewModel.getBUserIsLoggedIn()) {
                // On marketbook the industry is not overwritten here, so the value left by
                // setupDropdown is kept.
                if (!onMarketBook) {
                    viewModel.setIndustry(getResources().getString(R.string.appindustry));
                }

                viewModel.setCurrencyCode(getActivity()
                        .getSharedPreferences("Credentials", Context.MODE_PRIVATE)
                        .getString(Utils.CURRENCY_PREFERENCE, "USD"));

                viewModel.setUser(Utils.getUser(getActivity().getSharedPreferences("Credentials",
                        Context.MODE_PRIVATE)));

                // The industry must be set first, because getBestUserID picks the auth ID per
                // industry on marketbook.
                viewModel.setUserAuthID(getBestUserID(viewModel.getIndustry()));
                viewModel.setUserAuthIDHash(viewModel.getUser().sUserAuthIDHash);

                oGetListings = new GetListings();
                oGetListings.execute();
            } else {
                setTextVisible(true);
            }
        }

        setupTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bGetListingsPaused) {
            bGetListingsPaused = false;
            // A paused fetch is restarted only when no full refresh is pending, since the refresh
            // branch below starts its own fetch from page 1.
            if (!Utils.bWatchListNeedsRefreshed && oGetListings.isCancelled()) {
                oGetListings = new GetListings();
                oGetListings.execute();
            }
        }
        // Utils.bWatchListNeedsRefreshed is a shared static flag. It is cleared only after a
        // logged-in refresh starts, so while logged out it stays set and the refresh is retried on
        // each resume.
        if (Utils.bWatchListNeedsRefreshed) {
            setListAdapter(null);
            viewModel.setBUserIsLoggedIn(Utils.isUserLoggedIn(getActivity()
                    .getSharedPreferences("Credentials", Context.MODE_PRIVATE)));
            if (viewModel.getBUserIsLoggedIn()) {
                refreshWatchList();
                Utils.bWatchListNeedsRefreshed = false;
            } else {
                setTextVisible(true);
            }
        }

        // On marketbook the dropdown is rebuilt on every resume, not only on first creation.
        if (onMarketBook) {
            setupDropdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cancel happens only for a task that has not finished; cancel(true) also allows its
        // worker thread to be interrupted.
        if (oGetListings != null && oGetListings.getStatus() != AsyncTask.Status.FINISHED) {
            oGetListings.cancel(true);
            bGetListingsPaused = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated; the key names must match exactly there.
        outState.putBoolean("bUserIsLoggedIn", viewModel.getBUserIsLoggedIn());
        outState.putString("sIndustry", viewModel.getIndustry());
        outState.putString("sCurrencyCode", viewModel.getCurrencyCode());
        outState.putString("sUserAuthID", viewModel.getUserAuthID());
        outState.putString("sUserAuthIDHash", viewModel.getUserAuthIDHash());
        outState.putSerializable("oListingsHelper", viewModel.getListingsHelper());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows come from the adapter, so the item at the tapped position is a Listing.
        Listing localListing = (Listing) l.getItemAtPosition(position);
        mListener.onWatchListListingSelected(localListing, viewModel.getDetailWatchListListener());
        // On tablets the row stays checked (single-choice mode is set in populateList) and the
        // adapter is told which row is active.
        if (Utils.isTablet(getActivity())) {
            l.setItemChecked(position, true);
            viewModel.getAdapter().setActive(position);
        }
    }

    /**
     * Sets up the dropdown menu and adjusts the list to prevent overlap
     */
    private void setupDropdown() {
        viewModel.initSpinner();
        View view = this.getView();
        // The dropdown is set up only once both the fragment view and the list view exist.
        if (AdapterHelper.isValidView(view) && AdapterHelper.isValidView(viewModel.getListView())) {
            // The 40 dp top padding, converted with Utils.dpFromInt, pushes the first row below
            // the spinner that is shown above the list.
            int topPaddingDp = 40;
            viewModel.getListView().setPadding(0, Utils.dpFromInt(mContext, topPaddingDp), 0, 0);
            industrySpinner = view.findViewById(R.id.ddsWatchlistSelector);
            industrySpinnerWrapper = view.findViewById(R.id.industrySpinnerWrapper);
            industrySpinnerDivider = view.findViewById(R.id.spinnerDivider);
            industrySpinnerDivider.setVisibility(View.VISIBLE);
            industrySpinnerWrapper.setVisibility(View.VISIBLE);
            PopulateWatchListDropDown(false);
        }
    }

    public void PopulateWatchListDropDown(boolean isUserTriggered) {

        // Rows are rebuilt from scratch on each call, so the old ones are removed first; one row
        // is added per option string.
        industrySpinner.removeAllViews();
        String[] list = viewModel.getWatchListSpinnerOptions();

        for (int i = 0; i < list.length; i++) {
            String sItem = list[i];
            LayoutInflater inflater = getActivity().getLayoutInflater();
            ViewGroup spinnerItemLayout = (ViewGroup) inflater.inflate(
                    R.layout.spinner_with_image, industrySpinner, false);

            // A tap takes the row's trimmed text as the chosen industry and looks up that
            // industry's auth ID. It then rebuilds the dropdown, closing the menu, and refetches
            // from page 1 so the new list replaces the old one.
            spinnerItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView textView = v.findViewById(R.id.row_name);

                    String text = textView.getText().toString().trim();
                    viewModel.industrySelectedFromSpinner(text);
                    viewModel.setUserAuthID(getBestUserID(viewModel.getIndustry()));
                    PopulateWatchListDropDown(true);

                    viewModel.setNPageNumber(1);
                    oGetListings = new GetListings();
                    oGetListings.execute();
                }
            });

            spinnerItemLayout
                    .setBackgroundResource(R.drawable.list_item_selector);
            spinnerItemLayout.setTag(sItem);

            TextView title = spinnerItemLayout.findViewById(R.id.row_name);

            if (title != null) {
                title.setText(sItem);
            }
            industrySpinner.addView(spinnerItemLayout);
        }

        // Only a rebuild caused by a tap closes an open menu, and it does so without animation.
        if (isUserTriggered) {
            if (industrySpinner.isMenuOut()) {
                industrySpinner.hideMenuNoAnimation();
            }
        }
    }

    /**
     * sets up the title bar
     */
    private void setupTitleBar() {
        TitleBarHelper oTitleBarHelper = new TitleBarHelper();
        oTitleBarHelper.setBarTitle(getResources().getString(R.string.watchlist_item));
        // The title bar's right button swaps in a new SearchFragment through the host's
        // ContentController.
        oTitleBarHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                mContent.changeContent(searchFragment, "searchfrag", NavigationFragment.NavItem.SEARCH, true);
            }
        });
        mContent.setTitleBar(oTitleBarHelper);
    }

    /**
     * Must run before the adapter is built, because populateList passes the card and watch
     * listeners into the ListingsAdapter constructor.
     */
    private void setUpListeners() {
        viewModel.setWatchListener(getWatchListener());
        viewModel.setCardViewListener(getDetailButtonListener());
        viewModel.setDetailWatchListListener(getDetailWatchListListener());
    }

    /**
     * create and set the watchlist adapter
     *
     * @param oListingsHelper the result of call to GetListings
     */
    private void populateList(ListingsHelper oListingsHelper) {
        setUpListeners();
        // A null list, an empty list or a "no results" message (any letter case) all show the
        // empty text. A non-empty list whose bSuccess is false matches neither branch and leaves
        // the screen unchanged.
        if (oListingsHelper.lListings == null || oListingsHelper.sMessage.equalsIgnoreCase("no results") || oListingsHelper.lListings.size() == 0) {
            setTextVisible(true);
        } else if (oListingsHelper.bSuccess && oListingsHelper.lListings.size() > 0) {
            setTextVisible(false);
            //Adapter
            viewModel.setAdapter(new ListingsAdapter(viewModel.getListingsHelper().lListings,
                    getActivity(), viewModel.getCurrencyCode(), viewModel.getCardViewListener(), viewModel.getWatchListener(), null, null, null));

            setListAdapter(viewModel.getAdapter());

            // The paging listener is attached only once there is content to scroll.
            viewModel.getListView().setOnScrollListener(oScrollListener);

            if (Utils.isTablet(getActivity())) {
                viewModel.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        }
    }

    /**
     * Reflects the last fetched page, because the append branch of onPostExecute copies
     * bMoreRecords into the shown helper.
     */
    private boolean hasMore() {
        return viewModel.getListingsHelper().bMoreRecords;
    }

    /**
     * totalItemCount includes the footer row. For example, a first page of 25 listings plus the
     * footer gives 26. When the last visible row reaches 26, page 2 is requested and 26 is
     * remembered. After the append the total becomes 51, so the next request waits until row 51 is
     * reached. A total of 25 or less never triggers paging.
     */
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {
        // Holds the total at the last request, so repeated scroll callbacks at the same end do not
        // request the same page again.
        private int mPrevTotalItemCount = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            boolean bLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (totalItemCount <= 25) {
                bLoadMore = false;
            }

            if (bLoadMore && totalItemCount != mPrevTotalItemCount) {
                if (hasMore()) {
                    // request each further page only once
                    int previousTotal = mPrevTotalItemCount;
                    mPrevTotalItemCount = totalItemCount;
                    loadMoreListings(previousTotal, totalItemCount);
                }
            }
        }
    };

    /**
     * Runs the watch-list request off the main thread and handles the result on the main thread.
     * The Boolean parameters are not read.
     */
    private class GetListings extends AsyncTask<Boolean, Void, ListingsHelper> {
        @Override
        protected ListingsHelper doInBackground(Boolean... params) {
            JSONRequests oJSONRequests = new JSONRequests(getActivity());

            if (onMarketBook) {
                // validate the API Call data before making the request
                viewModel.validateWatchListAPICallData();
            }

            // The page size "25" matches the threshold used in the scroll listener. The page
            // number comes from the view model, so callers set it before execute.
            GetWatchListAPIModel parameters = new GetWatchListAPIModel(viewModel.getIndustry(),
                    viewModel.getUserAuthID(), viewModel.getUserAuthIDHash(),
                    "25", String.valueOf(viewModel.getNPageNumber()),
                    viewModel.getCurrencyCode());

            return oJSONRequests.getWatchList(parameters);
        }

        @Override
        protected void onPostExecute(ListingsHelper oListingsHelper) {
            // a further page is appended to the helper already shown
            if (viewModel.getNPageNumber() < 2) {
                // Page 1 replaces the stored helper even when the request failed, so the stored
                // helper always matches the last first-page response.
                viewModel.setListingsHelper(oListingsHelper);
            }
            if (oListingsHelper.bSuccess) {
                if (viewModel.getNPageNumber() < 2) {
                    populateList(oListingsHelper);
                } else {
                    //append
                    viewModel.getListingsHelper().lListings.addAll(oListingsHelper.lListings);
                    viewModel.getListingsHelper().bMoreRecords = oListingsHelper.bMoreRecords;
                    viewModel.getListingsHelper().bSuccess = oListingsHelper.bSuccess;
                    viewModel.getAdapter().notifyDataSetChanged();
                    viewModel.getFooter().findViewById(R.id.llFooter).setVisibility(View.GONE);
                }
            } else {
                // "no results" (any letter case) clears the adapter and shows the empty text; any
                // other failure message opens a retry dialog.
                if (oListingsHelper.sMessage.equalsIgnoreCase("no results")) {
                    setTextVisible(true);
                    setListAdapter(null);
                } else {
                    final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                    // A message equal to the literal text "null" is replaced with the watch-list
                    // error string before it is shown.
                    if (oListingsHelper.sMessage.equalsIgnoreCase("null")) {
                        oListingsHelper.sMessage = getString(R.string.watchlisterror);
                    }
                    builder.setMessage(oListingsHelper.sMessage);
                    builder.setCancelable(false);
                    // Retry starts a new task with the same page number, so the same page is
                    // requested again.
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            oGetListings = new GetListings();
                            oGetListings.execute();
                            Utils.bNetworkErrorShowing = false;
                        }
                    });
                    // Cancel dismisses the dialog and steps back through Main.previousDrilldown,
                    // which requires the host activity to be Main.
                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            Utils.bNetworkErrorShowing = false;
                            ((Main) getActivity()).previousDrilldown(getView());
                        }
                    });

                    // Utils.bNetworkErrorShowing is shared app-wide, so only one error dialog
                    // shows at a time. Each dialog button clears the flag.
                    if (!Utils.bNetworkErrorShowing) {
                        builder.show();
                        Utils.bNetworkErrorShowing = true;
                    }
                }
            }
            // The progress bar is hidden after every outcome, and onPreExecute shows it again
            // before each request.
            viewModel.getProgressBar().setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            viewModel.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * to add new listings if user has reached the end of their current list in view
     *
     * @param totalItemCount current list count
     */
    private void loadMoreListings(int firstVisible, int totalItemCount) {
        // Increments the page number so that onPostExecute sees a page of 2 or more and appends
        // instead of replacing. It also shows the loading footer while the request runs.
        viewModel.setNPageNumber(viewModel.getNPageNumber() + 1);
        viewModel.getFooter().findViewById(R.id.llFooter).setVisibility(View.VISIBLE);
        oGetListings = new GetListings();
        oGetListings.execute();
    }

    // fragment interface
    public interface OnItemSelectedListener {
        /**
         * The host opens the details view; the listener it receives lets that view ask this list
         * to fetch again.
         */
        void onWatchListListingSelected(Listing oListing, DetailsFragment.watchListListener listener);
    }

    /**
     * To show and hide no records found text
     *
     * @param shouldShow if should be set visible, false = invisible
     */
    private void setTextVisible(boolean shouldShow) {
        // If this runs while the fragment has no view, the resulting NullPointerException is
        // caught and logged instead of thrown.
        try {
            TextView tv = getView().findViewById(R.id.tvEmpty);
            if (shouldShow) {
                // The empty text depends on the stored login state: a logged-in user sees the
                // empty-list message and anyone else sees the login prompt.
                if (Utils.isUserLoggedIn(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE))) {
                    tv.setText(R.string.wlempty);
                } else {
                    tv.setText(R.string.loginmessage);
                }
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            Log.d("WATCHLIST_FRAGMENT", e.getMessage());
        }
    }

    private String getBestUserID(String industry) {
        // Marketbook users have one auth ID per industry, so the ID is looked up for the given
        // industry. Other builds use the user's single nUserAuthID. Either way the number is
        // turned into a string for the request.
        if (Utils.bOnMarketbook(mContext)) {
            return String.valueOf(viewModel.getUser().getAuthIDByIndustry(industry));
        } else {
            return String.valueOf(viewModel.getUser().nUserAuthID);
        }
    }

    private ListingsAdapter.viewCardDetailButtonListener getDetailButtonListener() {
        // The adapter position is used directly as an index into the helper's list, which holds
        // because the adapter was built from that same list.
        return position -> {
            Listing oListing = viewModel.getListingsHelper().lListings.get(position);
            // The current industry is stamped on the listing before it is handed to the host.
            oListing.sIndustry = viewModel.getIndustry();
            mListener.onWatchListListingSelected(oListing, viewModel.getDetailWatchListListener());
        };
    }


    private ListingsAdapter.viewCardWatchListButtonListener getWatchListener() {
        // The tapped row's button is hidden and its progress bar shown. The view model keeps only
        // the most recently tapped pair, and the result callbacks below reset that pair.
        return (oListing, watchListButtonView, watchListProgressBarView) -> {
            Listing watchlistItem = viewModel.getListingsHelper().getListingForWatchlist(oListing);
            viewModel.setWatchListButton(watchListButtonView);
            viewModel.setWatchListProgressBar(watchListProgressBarView);
            viewModel.getWatchListButton().setVisibility(View.GONE);
            viewModel.getWatchListProgressBar().setVisibility(View.VISIBLE);

            // The user is reloaded from preferences so the request carries the stored auth hash.
            viewModel.setUser(Utils.getUser(mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE)));
            if (watchlistItem != null) {
                // determine item's industry
                String sIndustry = watchlistItem.getsIndustry().isEmpty() ?
                        viewModel.getIndustry() : watchlistItem.getsIndustry();

                WatchListAPIModel parameters = new WatchListAPIModel();
                parameters.setAttachment(watchlistItem.bIsAttachment);
                parameters.setListingID(watchlistItem.ListingID);
                parameters.setUserAuthID(getBestUserID(sIndustry));
                parameters.setUserAuthIDHash(viewModel.getUser().sUserAuthIDHash);
                // The listing's current on-watch-list state is passed as the action.
                parameters.setAction(watchlistItem.isOnWatchList());
                parameters.setIndustry(sIndustry);

                WatchList watchTask = new WatchList();
                watchTask.watchAsyncTask(parameters, mContext, false);
                watchTask.execute();
                watchTask.setHandler(new WatchList.WatchListListener() {
                    @Override
                    public void watchTaskSuccessful(UserHelper uh) {
                        viewModel.getWatchListProgressBar().setVisibility(View.GONE);
                        // On success the row is removed from the shown list at the listing's
                        // posInList index.
                        removeListingFromWatchList(watchlistItem.posInList);
                    }

                    @Override
                    public void watchTaskUnsuccessful(UserHelper uh) {
                        viewModel.getWatchListProgressBar().setVisibility(View.GONE);
                        viewModel.getWatchListButton().setVisibility(View.VISIBLE);
                    }
                });

            }
        };
    }

    /**
     * Runs on the main thread. It updates every adapter listing whose ListingID matches the event
     * and refreshes the list after each match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatchlistNotificationEvent event) {
        if (event != null) {
            if (viewModel.getAdapter() != null) {
                for (int position = 0; position < viewModel.getAdapter().getAppListings().size(); position++) {
                    if (viewModel.getAdapter().getAppListings().get(position).ListingID == event.getListingId()) {
                        //Update the list and notify adapter
                        viewModel.getAdapter().getAppListings().get(position).setOnWatchList(event.isOnWatchList());
                        viewModel.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private DetailsFragment.watchListListener getDetailWatchListListener() {
        // The details view calls this to make the list fetch again.
        return () -> {
            oGetListings = new GetListings();
            oGetListings.execute();
        };
    }

    private void refreshWatchList() {
        // A refresh always returns to the app's own industry from resources and re-reads the
        // currency, user and auth IDs from preferences.
        viewModel.setIndustry(getResources().getString(R.string.appindustry));

        viewModel.setCurrencyCode(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString(Utils.CURRENCY_PREFERENCE, "USD"));

        viewModel.setUser(Utils.getUser(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE)));

        viewModel.setUserAuthID(getBestUserID(viewModel.getIndustry()));
        viewModel.setUserAuthIDHash(viewModel.getUser().sUserAuthIDHash);
        // Resetting to page 1 makes onPostExecute replace the list instead of appending to it.
        viewModel.setNPageNumber(1);
        oGetListings = new GetListings();
        oGetListings.execute();
        setTextVisible(false);
    }

    final void removeListingFromWatchList(int position) {
        // The position must be a valid index into the helper's list. When the last row is removed,
        // the empty text is shown before the adapter is notified.
        viewModel.getListingsHelper().getlListings().remove(position);
        if (viewModel.getListingsHelper().getlListings().size() < 1)
            setTextVisible(true);
        viewModel.getAdapter().notifyDataSetChanged();
    }
}
