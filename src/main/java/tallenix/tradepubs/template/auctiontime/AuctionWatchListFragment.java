/*
 * Shows the user's auction watch list as a paged list, with a dropdown that picks the list mode
 * and a title-bar button that picks the sort order. The view model holds the state the parts
 * share: the listing collection, page number and count, mode, sort settings and the Handler. Each
 * load runs through GetAuctionWatchList, whose result replaces or extends that collection and
 * refreshes the adapter. The scroll listener appends further pages, and a Runnable that ticks once
 * a second counts down time remaining and, every ten ticks, reloads the loaded rows.
 * onAttach(Activity) must build the view model before onActivityCreated wires the adapter and
 * makes the first request; onResume starts the ticker, and onPause and onStop cancel the fetch and
 * stop it.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.AuctionListingsAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.SortOrderHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.data.WatchList;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.ATGetWatchListAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.views.DropdownSpinner;

public class AuctionWatchListFragment extends ListFragment {

	public static int  WATCH_LIST;
	/**
	 * Set in onAttach(Activity) to the hosting activity and used for the adapter, API requests,
	 * toasts and row updates.
	 */
	Context mContext;

	/**
	 * Created in onAttach(Activity); every other method reads it, so none of them may run before
	 * attachment.
	 */
	ATWatchListViewModel viewModel;

	private AuctionDetailsFragment.detailWatchListListener detailWatchListListener;
	private AuctionListingsAdapter.viewCardWatchListButtonListener watchListButtonListener;

	private DropdownSpinner ddsWatchListMode;
	ImageView watchListButton;
	ProgressBar watchListProgressBar;
	/**
	 * The latest fetch task. Each new request overwrites this reference, and other code reads it
	 * to cancel the fetch or to check whether one is running. The ticker and scroll listener start
	 * fetches only when it is non-null, so neither loads anything until a first request has been
	 * made.
	 */
	private GetAuctionWatchList oGetAuctionWatchList;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * The order matters: the adapter takes the card listener, so the listeners must exist first,
	 * and setUpListView needs that adapter. getView() is usable here because onCreateView has
	 * already inflated the layout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpWatchListListeners();
		setupDropdown();

		viewModel.setListingsAdapter(new AuctionListingsAdapter(viewModel.getTotalAuctionsList(), mContext, watchListButtonListener));
		setUpListView();
		Bundle args = getArguments();
		// Without arguments neither a fetch nor the login message happens, and the list stays
		// empty.
		if (args != null) {

			viewModel.setDataFromArgs(args);

			SharedPreferences prefs = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
			boolean isUserLoggedIn = Utils.isUserLoggedIn(prefs);
			if (isUserLoggedIn) {
				// Page 1 with the full page count and the reset flag set, so the collection is
				// cleared and rebuilt.
				oGetAuctionWatchList = new GetAuctionWatchList(1, viewModel.getPageCount(), true, false);
				oGetAuctionWatchList.execute();
			} else {
				TextView tvWatchlist = (TextView) getView().findViewById(R.id.tvEmpty);
				tvWatchlist.setText(getString(R.string.loginmessage));
				getView().findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
			}
		}
		TitleBarHelper helper = new TitleBarHelper();
		helper.setBarTitle(viewModel.getTitle());
		helper.setRightImage(getResources().getDrawable(R.drawable.ic_menu_sort));
		helper.setRightClickListener(SortOrderButtonListener);
		viewModel.setSortOrderHelper(new SortOrderHelper(getActivity(), "ForSale", false));
		viewModel.getMContent().setTitleBar(helper);

		// Created last, yet still before onResume, which posts the ticker to this Handler.
		viewModel.setMHandler(new Handler());
	}

	/**
	 * Runs before onActivityCreated, so the view model exists by the time the adapter is wired. If
	 * the activity does not implement Utils.ContentController, the cast throws and is rethrown
	 * with a message naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mContext = getActivity();
			viewModel = new ATWatchListViewModel(mContext);
			viewModel.setMContent((Utils.ContentController) activity);
			AnalyticsHelper.logView(AnalyticsViewType.WATCHLIST_BIDLIST);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement ContentController");
		}
	}

	/**
	 * Starts the one-second ticker, which re-posts itself until onPause or onStop removes it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		viewModel.getMHandler().post(mRunnable);
	}

	/**
	 * Cancels any fetch so its result does not arrive while the fragment is paused, and stops the
	 * ticker; onResume restarts only the ticker.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (oGetAuctionWatchList != null) {
			oGetAuctionWatchList.cancel(true);
		}
		viewModel.getMHandler().removeCallbacks(mRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (oGetAuctionWatchList != null) {
			oGetAuctionWatchList.cancel(true);
		}
		viewModel.getMHandler().removeCallbacks(mRunnable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.auction_watchlist_fragment, container, false);
	}

	/**
	 * This function creates the watch list spinner and adds the watch list options to it
	 */
	private void setupDropdown() {
		ddsWatchListMode = (DropdownSpinner) getView().findViewById(R.id.ddsWatchlistSelector);

		PopulateWatchListDropDown(false);
	}

	private void setUpWatchListListeners() {
		detailWatchListListener = getDetailWatchListListener();
		watchListButtonListener = getWatchListener();
	}

	/**
	 * This function populates the dropdown spinner displaying each watch list option as a different item in the <br>
	 * dropdown.
	 * @param bolHideMenuOnInflate whether to hide the dropdown menu if it is currently shown
	 */
	public void PopulateWatchListDropDown(boolean bolHideMenuOnInflate) {
		String sOptionName;

		// Clears the old rows so calling this again rebuilds the menu instead of adding duplicate
		// rows.
		ddsWatchListMode.removeAllViews();

		String saWLData[] = viewModel.getWatchListModeOptions();

		// add watchlist view options into dropdown spinner
		for (int nCount = 0; nCount < saWLData.length; nCount++) {
			sOptionName = saWLData[nCount];

			// inflate spinner option view into layout
			final ViewGroup SpinnerOptionView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.spinner_with_image, ddsWatchListMode, false);

			// This option is a plain header: not clickable, with the background colour and no
			// selector.
			if (sOptionName.equalsIgnoreCase("auction results")) {
				SpinnerOptionView.setClickable(false);
				SpinnerOptionView.setBackgroundColor(getResources().getColor(R.color.background));
			} else {
				SpinnerOptionView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Resets paging and redraws before the fetch so rows of the old mode are
						// not shown mixed with the new ones.
						viewModel.resetPageVariables();
						viewModel.getListingsAdapter().notifyDataSetChanged();
						getListView().setSelection(0);
						// trim() strips the tab indent added below, so an option shown as two tabs
						// then "purchased" is read back as "purchased".
						String sWatchListMode = ((TextView) v.findViewById(R.id.row_name)).getText().toString().trim();
						
						viewModel.setWatchListModeByDisplayName(sWatchListMode);
						viewModel.setWatchListDisplayValue(sWatchListMode);
						if(viewModel.getWatchListMode().equalsIgnoreCase("results")){
							viewModel.setAuctionReviewResult(((TextView) v.findViewById(R.id.row_name)).getText().toString().trim());
						}

						// Uses the page values just reset in the view model, with the reset flag
						// set, so the list is replaced.
						oGetAuctionWatchList = new GetAuctionWatchList(viewModel.getPageNumber(), viewModel.getPageCount(), true, false);
						oGetAuctionWatchList.execute();

						// Rebuilds the rows with the hide flag so the open menu closes without
						// animation.
						PopulateWatchListDropDown(true);
					}
				});
				SpinnerOptionView.setBackgroundResource(R.drawable.list_item_selector);
			}
			// The tag keeps the raw option name, before any prefix or indent is added for display.
			SpinnerOptionView.setTag(sOptionName);

			TextView tvName = (TextView) SpinnerOptionView.findViewById(R.id.row_name);
			if (tvName != null) {
				// The result sub-options are labelled by position: "all" at index 0 shows as
				// "Auction Results - all", and the same names at later indexes are indented with
				// two tabs.
				if(sOptionName.equalsIgnoreCase("all") || sOptionName.equalsIgnoreCase("purchased") || sOptionName.equalsIgnoreCase("not purchased")){
					if(nCount == 0){
						sOptionName = "Auction Results - " + sOptionName;
					}else{
					sOptionName = "\t\t" + sOptionName;
					}
				}
				tvName.setText(sOptionName);
			}

			// add custom view to dropdown
			ddsWatchListMode.addView(SpinnerOptionView);
		}

		if (bolHideMenuOnInflate) {
			if (ddsWatchListMode.isMenuOut()) {
				ddsWatchListMode.hideMenuNoAnimation();
			}
		}

		ddsWatchListMode.setVisibility(View.VISIBLE);
	}

	private AuctionDetailsFragment.detailWatchListListener getDetailWatchListListener() {
		// Called back from the details screen; reloads from page 1 with the current page count,
		// clearing and rebuilding the list.
		return () -> {
			oGetAuctionWatchList = new GetAuctionWatchList(1, viewModel.getPageCount(), true, false);

			oGetAuctionWatchList.execute();
		};
	}


	private AuctionListingsAdapter.viewCardWatchListButtonListener getWatchListener() {
		// Removes a listing from the watch list from its card button. The adapter position maps to
		// a child of the ListView by subtracting the first visible position; for example, position
		// 7 with position 5 first visible is child 2. The row's button is hidden and its progress
		// bar shown while the request runs.
		return (position, watchListed, mode) -> {
			Auction mListing = viewModel.getListingsAdapter().appListings.get(position);

			// get listview and firstvisibleItem
			ListView lView = getListView();
			// get clicked item view from current listview subviews
			View vListing = lView.getChildAt(position - lView.getFirstVisiblePosition());

			// get view holder of listing
			AuctionListingsAdapter.ViewHolder viewHolder = (AuctionListingsAdapter.ViewHolder) vListing.getTag();

			// if components don't exist, return
			if (viewHolder == null) {
				return;
			}

			// get button & progress bar in view holder
			watchListButton = viewHolder.ivWatchlist;
			watchListProgressBar = viewHolder.pbWatchList;
			if (watchListProgressBar == null || watchListButton == null) {
				return;
			}
			watchListButton.setVisibility(View.GONE);
			watchListProgressBar.setVisibility(View.VISIBLE);
			// These fields are overwritten on every click, so the callbacks capture the row's own
			// views in final locals and a later click cannot redirect them.
			final ImageView rowWatchListButton = watchListButton;
			final ProgressBar rowProgressBar = watchListProgressBar;

			WatchListAPIModel model = new WatchListAPIModel();
			model.convertFromAuctionModel(mListing);
			model.setUserDataForAT(viewModel.getUser());

			//add to WatchList Start
			WatchList watchListTask = new WatchList();
			// The third argument is passed as true here, with a model built from the listing and
			// the current user.
			watchListTask.watchAsyncTask(model, mContext, true);
			watchListTask.execute();
			watchListTask.setHandler(new WatchList.WatchListListener() {

				@Override
				public void watchTaskSuccessful(UserHelper helper) {

					// The button stays hidden because the view model drops the listing from the
					// list at this position.
					rowProgressBar.setVisibility(View.GONE);
					viewModel.removeListingFromWatchList(position);

				}

				@Override
				public void watchTaskUnsuccessful(UserHelper helper) {
					// Restores the button so the user can try again, and shows the server's
					// message.
					rowWatchListButton.setVisibility(View.VISIBLE);
					rowProgressBar.setVisibility(View.GONE);
					Utils.ToastUser(mContext, helper.sMessage, Toast.LENGTH_LONG);
				}
			});
		};
	}

	/**
	 * Initialises the listview component with the data previously persisted in member
	 */
	private void setUpListView() {
		// The adapter comes from the view model, so this needs onActivityCreated to have set it
		// first.
		getListView().setAdapter(viewModel.getListingsAdapter());
		getListView().setOnScrollListener(oScrollListener);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int nClickedPosition, long id) {
				// Header rows and null items are skipped; other rows open the details screen.
				Auction mListing = (Auction) parent.getItemAtPosition(nClickedPosition);

				// only open details if mListing is not null and is not a header
				if (mListing != null && !mListing.bIsHeader) {

					NavigationFragment navfrag = (NavigationFragment)((Main)getActivity()).findFragmentByTag("navfrag");
					// Tells the details screen whether the navigation drawer currently has the
					// "other items" entry selected.
					boolean bIsOtherListings = navfrag.getSelectedNavItem() == NavigationFragment.NavItem.OTHERITEMS;
					AuctionDetailsFragment frag = AuctionDetailsFragment.newInstance(mListing, viewModel.getTitle(), bIsOtherListings);
					viewModel.getMContent().changeContent(frag, "auctiondetailsfrag", null, true);
				}
			}
		});
	}

	/**
	 * Loads the next page when the user scrolls to the bottom of a list that holds at least one
	 * full page.
	 */
	private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {

		// this variable prevents the listener listening
		// multiple times for the same item.

		private int mPrevTotalItemCount = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example with page size 20: first visible 12 plus 8 visible gives 20, which meets a
			// total of 20, so another page is wanted.
			final int currentLastVisibleItem = firstVisibleItem + visibleItemCount;

			boolean loadMore = currentLastVisibleItem >= totalItemCount && totalItemCount >= viewModel.getDefaultPageSize();

			// Comparing with the previous total stops repeated scroll callbacks at the same end of
			// the list from asking again; once the new page raises the total, the bottom can
			// trigger again.
			if (loadMore && totalItemCount != mPrevTotalItemCount && viewModel.getHasMoreListings()) {

				mPrevTotalItemCount = totalItemCount;

				// The page count grows by one page each time, so a later page-1 request with this
				// count covers every row loaded so far; the ticker's refresh relies on this.
				viewModel.setPageCount(viewModel.getPageCount() + viewModel.getDefaultPageSize());

				viewModel.setPageNumber(viewModel.getPageNumber() + 1);

				// Either way a new task for the next page is started; a running one is cancelled
				// first. The reset flag is false so the page is appended unless it is page 1.
				if (oGetAuctionWatchList != null) {
					if (oGetAuctionWatchList.getStatus() != AsyncTask.Status.RUNNING) {
						oGetAuctionWatchList = new GetAuctionWatchList(viewModel.getPageNumber(), viewModel.getDefaultPageSize(), false, false);
						oGetAuctionWatchList.execute();
					} else if (oGetAuctionWatchList.getStatus() == AsyncTask.Status.RUNNING) {
						oGetAuctionWatchList.cancel(true);
						oGetAuctionWatchList = new GetAuctionWatchList(viewModel.getPageNumber(), viewModel.getDefaultPageSize(), false, false);
						oGetAuctionWatchList.execute();
					}
				}

			}
		}
	};

	/**
	 * fires when the user clicks sort order arrow in the title bar
	 */
	public View.OnClickListener SortOrderButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The choices come from the sort helper for the current watch list mode, and each
			// choice is stored as the sort field with ascending direction.
			MyListDialog<String[]> sortListingsDialog = new MyListDialog<>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

				@Override
				public ListAdapter createAdapter(String[] request) {
					return (new ArrayAdapter<String>(getActivity(), R.layout.simple_row, request));
				}

				@Override
				public void onItemSelected(String[] result, int position) {

					String selectedSortOption = result[position];
					viewModel.setSortField(selectedSortOption);
					viewModel.setSortDirection("asc");

					switch (selectedSortOption.toLowerCase()) {
						case "time remaining":
						case "manufacturer":
						case "model":
						// These fields only sort ascending, so the list reloads at once: the fetch
						// is cancelled, the adapter and ticker are stopped, the first pages are
						// requested again with the reset flag, and the ticker restarts.
						case "lot #": {

							if (oGetAuctionWatchList != null && !oGetAuctionWatchList.isCancelled()) {
								oGetAuctionWatchList.cancel(true);
							}
							viewModel.cancelListingAdapter();
							if(viewModel.getMHandler() != null && mRunnable != null){
								viewModel.getMHandler().removeCallbacks(mRunnable);
							}
							oGetAuctionWatchList = new GetAuctionWatchList(1, viewModel.getPageCount(), true, false);
							oGetAuctionWatchList.execute();
							viewModel.getMHandler().post(mRunnable);

							break;
						}
						// These fields need a direction, so a second dialog opens and the reload
						// waits for its choice. Options other than the cases listed store the
						// field only and do not reload.
						case "price":
						case "end date": {
							// display dialog for price and end date options
							MyListDialog<String[]> sortDirectionDialog = new MyListDialog<>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
								@Override
								public ListAdapter createAdapter(String[] request) {
									return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, request);
								}

								// The chosen label is turned into the API's direction value, then
								// the same reload as the direct case runs.
								@Override
								public void onItemSelected(String[] result, int position) {

									// set the sort order direction
									viewModel.setSortDirection(viewModel.getSortOrderHelper().getAPICending(result[position]));

									if (oGetAuctionWatchList != null && !oGetAuctionWatchList.isCancelled()) {
										oGetAuctionWatchList.cancel(true);
									}
									viewModel.cancelListingAdapter();
									if(viewModel.getMHandler() != null && mRunnable != null){
										viewModel.getMHandler().removeCallbacks(mRunnable);
									}
									oGetAuctionWatchList = new GetAuctionWatchList(1, viewModel.getPageCount(), true, false);
									oGetAuctionWatchList.execute();
									viewModel.getMHandler().post(mRunnable);
								}

								@Override
								public String[] request() {
									return viewModel.getSortOrderHelper().getAscDescArray();
								}
							}, " Sort Direction", viewModel.getMContent());
							sortDirectionDialog.show();
						}

					}

				}

				@Override
				public String[] request() {
					return viewModel.getSortOrderHelper().getWatchlistSortValues(viewModel.getWatchListMode());
				}
			}, "Sort By...", viewModel.getMContent());

			sortListingsDialog.show();
		}
	};

	/*
	 * Loads the watch list in the background and returns the JSONObject
	 * result to onPostExecute
	 */
	private class GetAuctionWatchList extends AsyncTask<String, Void, JSONObject> {

		// create progress dialog
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		// Current page number
		private int nCurrentPage = 1;

		// Number of listings to request
		private int nNumberOfListings;

		/**
		 * When true the collection is cleared before the results are added, so they replace it
		 * instead of being appended.
		 */
		private boolean bResetScrollView = true;

		/**
		 * Marks a background refresh from the ticker; no progress dialog is shown for it.
		 */
		private boolean bIsRefreshListings = false;

		private ATGetWatchListAPIModel apiModel;

		GetAuctionWatchList(int nCurrentPage, int nNumberOfListings, boolean bResetScrollView, boolean bIsRefreshListings) {
			this.nCurrentPage = nCurrentPage;
			this.nNumberOfListings = nNumberOfListings;
			this.bResetScrollView = bResetScrollView;
			this.bIsRefreshListings = bIsRefreshListings;
		}

		/**
		 * Writes this task's page number and count into the view model's shared API model, then
		 * calls the watch list request for the current mode.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			//1. Create API Access Object
			AuctionRequests oATAPI = new AuctionRequests(mContext);

			//2. Create Api Model
			apiModel = viewModel.getATWatchListAPIModel();
			apiModel.setPageNumber(nCurrentPage);
			apiModel.setPageCount(nNumberOfListings);

			//3. Call API
			JSONObject oResults = oATAPI.GetWatchListByWatchListMode(apiModel);
			return oResults;
		}

		@Override
		protected void onPostExecute(JSONObject oResults) {

			try {

				Log.d("watchlist", oResults.toString());

				// A response with "sMessage" is an error; only messages containing "connection"
				// get a dialog, and the rest are ignored.
				if (oResults.has("sMessage")) {

					/*
					 * show internet connection error dialog
					 */
					String sMessage = oResults.getString("sMessage");

					if (sMessage.contains("connection")) {
						
						// The ticker is stopped so it cannot start refreshes while the error
						// dialog is shown.
						if (viewModel.getMHandler() != null && mRunnable != null) {
							viewModel.getMHandler().removeCallbacks(mRunnable);
						}

						AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
						networkAlert.setTitle(getString(R.string.network_error));
						networkAlert.setMessage(getString(R.string.checkconnection));
						networkAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry), (dialogInterface, i) -> {
							// Retry rebuilds a task with this task's own page, count and flags,
							// then restarts the ticker.
							oGetAuctionWatchList = new GetAuctionWatchList(nCurrentPage, nNumberOfListings, bResetScrollView, bIsRefreshListings);
							oGetAuctionWatchList.execute();
							viewModel.getMHandler().post(mRunnable);
							networkAlert.dismiss();
						});
						networkAlert.show();
					}

				} else {
					//				 	retrieve whether bidding is turned on and pass it to the user 
					//					helper class so we can use that user for the adapter
					boolean bBiddingInputOff = false;
					if (oResults.has("bBiddingInputStatusOn")) {
						// The response reports bidding as on, and the listings need the opposite,
						// so missing the key means bidding input is treated as on.
						bBiddingInputOff = !oResults.getBoolean("bBiddingInputStatusOn");

					}
					
					// Page 1 always replaces the list, so the ticker's page-1 refresh rebuilds it
					// rather than duplicating rows; later pages are appended.
					if (nCurrentPage == 1 || bResetScrollView) {
						viewModel.getTotalAuctionsList().clear();
					}

					// List to get listings
					JSONObject jResultsObj = null;

					if (oResults != null && oResults.has("oAuctions")) {

						// Get All Auction Listings json object
						jResultsObj = oResults.getJSONObject("oAuctions");

						// Stored so the scroll listener stops asking for pages when the server
						// reports no more.
						boolean bHasMoreListings = jResultsObj.getBoolean("bHasMorePages");

						viewModel.setHasMoreListings(bHasMoreListings);

						// check whether Json Results Listings Object is null
						if (jResultsObj != null) {

							// check whether Json Results Object has element lstResults
							if (jResultsObj.has("lstResult")) {
								LinkedList<Auction> listings = viewModel.createAuctions(jResultsObj.getJSONArray("lstResult"), bBiddingInputOff);
								// The new listings are registered with the view model before being
								// added to the shown collection, and the adapter is then told to
								// redraw.
								viewModel.addListingsToRunnable(listings);
								viewModel.getTotalAuctionsList().addAll(listings);

								viewModel.getListingsAdapter().notifyDataSetChanged();
							}
						}
					}
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// The dialog is dismissed after both the error and success paths, and after a JSON
			// error as well.
			if(dialog.isShowing()){
			dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			// Shown and cancelable by back for user-started loads only; ticker refreshes stay
			// silent.
			if (!bIsRefreshListings) {
				// show progress dialog
				dialog.setMessage(getString(R.string.loading));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		}

		/**
		 * Cancelled tasks skip onPostExecute, so the dialog must be closed here.
		 */
		@Override
		protected void onCancelled(JSONObject oResults) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// Runnable to update auction listings times 
	private final Runnable mRunnable = new Runnable() {

		// Each tick is one second. It only acts in the "watched" mode with a non-empty list, and
		// it re-posts itself at the end whether or not it acted.
		@Override
		public void run() {
			if (viewModel.getTotalAuctionsList().size() > 0 && viewModel.getWatchListMode().equalsIgnoreCase("watched")) {

				// increment the total of seconds passed 
				viewModel.setNTotalSecondsElapsed(viewModel.getNTotalSecondsElapsed() + 1);

				// decrement the number of seconds of each auction(time remaining on listings)
				for (Auction listing : viewModel.getTotalAuctionsList()) {
					// Counts every listing down, not just the visible ones, so rows scrolled into
					// view later show the right time.
					listing.nSecondsRemaining--;
				}

				// update the time remaining for each visible listing
				viewModel.updateAuctionListings(getListView(), mContext);

				// check if we need to update the listings
				if (viewModel.getNTotalSecondsElapsed() % 10 == 0) {
					// call update listing  API method for listings
					if (oGetAuctionWatchList != null) {
						// Every tenth tick, for example at 10, 20 and 30 seconds, a refresh starts
						// unless a fetch is still running, in which case that tick is skipped.
						if (oGetAuctionWatchList.getStatus() != AsyncTask.Status.RUNNING) {
							String sListingIDs = "";
							for (int i = 0; i < viewModel.getTotalAuctionsList().size(); i++) {
								Auction listing = viewModel.getTotalAuctionsList().get(i);
								if (i == 0) {
									sListingIDs += listing.sEventID + "|" + listing.nListingID;
								} else {
									sListingIDs += "," + listing.sEventID + "|" + listing.nListingID;
								}
							}

							Log.d(AuctionWatchListFragment.class.getName(), "Updating listings : Listings count - " + viewModel.getTotalAuctionsList().size());
							// Page 1 with the grown page count reloads every row loaded so far,
							// and the refresh flag suppresses the progress dialog.
							oGetAuctionWatchList = new GetAuctionWatchList(1, viewModel.getPageCount(), false, true);
							oGetAuctionWatchList.execute();
						}
					}
					Log.d("WATCHLIST", "run: update auction times");
				}
			}

			// post Runnable again to be called
			viewModel.getMHandler().postDelayed(mRunnable, 1000);
		}
	};
}
