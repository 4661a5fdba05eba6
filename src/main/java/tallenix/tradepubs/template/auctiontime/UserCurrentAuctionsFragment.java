/*
 * Shows the signed-in user's current bids for one industry as a list grouped into leading, outbid
 * and proxy bids, with countdowns that tick every second. onResume starts a GetUserCurrentBids
 * background download and posts mRunnable on mHandler. The download's onPostExecute parses the
 * three JSON groups into arWinningBids, arLosingBids and arProxyBids and calls populateList, which
 * merges them through the adapter and makes listOfAuctions the adapter's data. mRunnable then
 * counts down every listing, rewrites the visible rows, and starts a fresh download every tenth
 * tick that has listings, or when a visible countdown reaches one second. onPause stops both the
 * task and the timer, and tapping a non-title row opens AuctionDetailsFragment through the host
 * activity's ContentController.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.CurrentBidsAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

public class UserCurrentAuctionsFragment extends ListFragment {

	/**
	 * Host activity cast in onAttach; used to install the title bar and to swap in the details
	 * fragment.
	 */
	Utils.ContentController	mContent;

	// Other item data
	Boolean					bOtherItem				= false;

	// Data handlings/Flow
	ArrayList<Auction>		listOfAuctions			= new ArrayList<Auction>();
	/**
	 * Rebuilt by every populateList call, so onListItemClick always reads rows from the latest
	 * merge.
	 */
	CurrentBidsAdapter		oAdapter;
	/**
	 * The latest download task; an AsyncTask can run only once, so each refresh creates a new
	 * instance and stores it here.
	 */
	GetUserCurrentBids		oCurrentBids;
	private Handler			mHandler;

	// Title Bar
	TitleBarHelper titleBar				= new TitleBarHelper();

	// View Objects
	LinearLayout			llSubTabBar;
	TextView				tvEmpty, tvSubtitle;

	// Common elements used throughout this class
	String					sBidIndustry, sTitle;
	String					sCurrencyCode;
	String					sUserAuthID, sUserAuthIDHash;

	String [] arr;
	ArrayList<String> arrCategories;
	Boolean					bIsUserLoggedIn;

	/**
	 * Set only by a successful download and null until then; populateList and updateLocalHolder
	 * dereference all three.
	 */
	private ArrayList<Auction> arWinningBids, arLosingBids, arProxyBids;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// make sure parent activity implements callback interface
		// otherwise throw an exception
		try {
			// The cast fails with ClassCastException when the activity lacks the interface, and it
			// is rethrown with the activity's name.
			mContent = (Utils.ContentController) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);
		// Only the industry, title and merged list survive recreation; the three bid groups are
		// not saved and come back with the next download.
		saveInstanceState.putString("sBidIndustry", sBidIndustry);
		saveInstanceState.putString("sTitle", sTitle);
		saveInstanceState.putSerializable("listOfAuctions", listOfAuctions);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.auction_history_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A restored state takes priority over the fragment arguments, and the title comes from
		// the saved value rather than being set again.
		if (savedInstanceState != null) {
			sBidIndustry = savedInstanceState.getString("sBidIndustry");
			sTitle = savedInstanceState.getString("sTitle");

			listOfAuctions = (ArrayList<Auction>) savedInstanceState.getSerializable("listOfAuctions");

		} else {
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				sBidIndustry = bundle.getString("sIndustry");
				sTitle = getString(R.string.current_bids);
			}
		}

		// Order matters: the views must be found before setUpTitleBar and gatherUserData change
		// their visibility, and mHandler must exist before onResume posts mRunnable.
		attainViews();
		setUpTitleBar();
		setOnClickListeners();
		gatherUserData();
		mHandler = new Handler();

		// Passed to the details screen as bIsOtherItem for every row opened from this list.
		if (sBidIndustry.contains("other"))
			bOtherItem = true;

		// populateList dereferences all three bid groups, so it runs here only if an earlier
		// download on this instance already filled them.
		if (listOfAuctions.size() > 0 && arWinningBids != null) populateList();
	}

	private void gatherUserData() {
		// Reads the stored user from the Credentials preferences; the auth ID and hash are sent
		// with every download.
		SharedPreferences pref = getActivity().getSharedPreferences("Credentials", 0);
		User user = Utils.getUser(pref);

		sUserAuthID = String.valueOf(user.nUserAuthID);
		sUserAuthIDHash = user.sUserAuthIDHash;

		sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());
		bIsUserLoggedIn = Utils.isUserLoggedIn(getActivity().getSharedPreferences("Credentials", 0));
		// A signed-out user gets a hidden sub-tab bar and list, leaving the empty-text view
		// showing.
		if (bIsUserLoggedIn) {
			tvEmpty.setVisibility(View.INVISIBLE);

		} else {
			llSubTabBar.setVisibility(View.INVISIBLE);
			getListView().setVisibility(View.INVISIBLE);
		}
	}

	private void attainViews() {
		View view = getView();
		tvSubtitle = (TextView) getView().findViewById(R.id.subtitle);
		llSubTabBar = (LinearLayout) view.findViewById(R.id.subtabBar);
		tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
	}

	private void populateList() {
		oAdapter = new CurrentBidsAdapter(getActivity());
		
		// Any non-empty group fills the list; only when all three are empty is the "no bids" text
		// shown instead.
		if (arWinningBids.size() > 0 || arLosingBids.size() > 0 || arProxyBids.size() > 0){
			
			// Keep the current scroll position across the adapter reset
			int i = getListView().getFirstVisiblePosition();
			// The first visible child's top offset keeps a partly scrolled row in place; an empty
			// list gives null, so the offset falls back to 0.
			View v = getListView().getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			oAdapter.MergeAndUpdateList(arWinningBids, arLosingBids, arProxyBids);
			// Pointing listOfAuctions at the adapter's data lets mRunnable decrement the same
			// Auction objects the rows display.
			listOfAuctions = oAdapter.mData;
			
			getListView().setAdapter(oAdapter);
			// The blank footer is added only once, so repeated refreshes do not stack extra
			// footers.
			if (getListView().getFooterViewsCount() == 0)
				getListView().addFooterView(Utils.GetBlankFooterView(getActivity(), 40));
			getListView().setSelectionFromTop(i, top);
			getListView().setVisibility(View.VISIBLE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.INVISIBLE);

		}else{
			
			getListView().setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.tvEmpty)).setText(getString(R.string.currently_no_bids));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Auction selectedItem = oAdapter.getItem(position);
		// Title rows are section headers inside the merged list and open nothing.
		if (!selectedItem.bTitle) {

			// Create bundle to send auction information
			Bundle bundle = new Bundle();
			// Attain fragment
			AuctionDetailsFragment detailsFragment = new AuctionDetailsFragment();
			// Put data into bundle
			bundle.putInt("nListingID", selectedItem.nListingID);
			bundle.putString("sIndustry", selectedItem.sIndustryName);
			bundle.putBoolean("bIsAttachment", selectedItem.bIsAttachment);
			bundle.putBoolean("bIsOtherItem", bOtherItem);
			bundle.putString("sSubtitle", getString(R.string.current_bids));
			// Give the auction details the auction information
			detailsFragment.setArguments(bundle);
			// Change content
			mContent.changeContent(detailsFragment, "auctiondetailsfrag", null, true);
		}
	}

	private void setUpTitleBar() {
		
		// Replaces the field's initial helper, so the helper handed to mContent always carries the
		// current title and colour.
		this.titleBar = new TitleBarHelper();
		
		titleBar.setBarTitle( sTitle );
		titleBar.setBarColor(getResources().getColor( R.color.main_color ));
		
		// Add title bar to activity
		mContent.setTitleBar(titleBar );
		
		// Depending on whether the user is on the My Auctions subtab
		// we want to display the sub tab bar appropriately
		if (sTitle.equalsIgnoreCase(this.getActivity().getString(R.string.bids))) {
			llSubTabBar.setVisibility(View.INVISIBLE);
		} else {
			llSubTabBar.setVisibility(View.VISIBLE);
			tvSubtitle.setText(this.getActivity().getString(R.string.my_auction_bids));
		}
	}

	// Function updates time remaining and current bid of the visible listings
	private void updateAuctionListings() {

		ListView listView = getListView();
		// Counts the on-screen rows, for example first visible 3 and last visible 9 gives 7 rows;
		// getChildAt(i) indexes only those children, so child 0 is position 3.
		int visibleRowCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

		for (int i = 0; i < visibleRowCount; i++) {
			int auctionIndex = listView.getFirstVisiblePosition() + i;
			Auction oAuction = (Auction) listView.getItemAtPosition(auctionIndex);
			CurrentBidsAdapter.ViewHolder curHolder = (CurrentBidsAdapter.ViewHolder) listView.getChildAt(i).getTag();
			// The footer row has no Auction item, so the null check skips it before its holder is
			// touched; header rows are skipped through their header view.
			if (oAuction == null || curHolder.header != null) continue;
			updateLocalHolder(curHolder, oAuction);
		}
	}

	// Refreshes the time and bid shown in one row; re-downloads bids once an auction is ending
	private void updateLocalHolder(CurrentBidsAdapter.ViewHolder holder, Auction oAuction) {
		String timeLeft = getString(R.string.timeleft);
		AuctionUtils utils = new AuctionUtils(getActivity());

		// Morph string time
		if (oAuction.nSecondsRemaining <= 1) {
			// At one second or less the row shows the processing text and asks for fresh data; the
			// status check prevents a second download from starting while one is still running.
			timeLeft = getString(R.string.processing);
			// oCurrentBids is null until onResume creates the first task, so no download starts
			// from here before then.
			if(oCurrentBids != null && oCurrentBids.getStatus() != AsyncTask.Status.RUNNING){
				oCurrentBids = new GetUserCurrentBids();
				oCurrentBids.execute();
			}
		} else {
			// Paused or bidding-off listings show the paused text instead of a countdown.
			timeLeft = (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused) ? getString(R.string.auction_paused) : utils.getTimeStringWithoutTimeRemainingString(oAuction.nSecondsRemaining);
		}

		holder.time.setText(timeLeft);

		// Set currency
		NumberFormat fmt = NumberFormat.getCurrencyInstance();
		fmt.setCurrency(Currency.getInstance(oAuction.sInputCurrencyCode));

		// Update current bid
		holder.price.setText(oAuction.sCurrentBid);
		
		if ((oAuction.nSecondsRemaining <= 1) || (arWinningBids.contains(oAuction)) || (arLosingBids.contains(oAuction)) || (arProxyBids.contains(oAuction))) return;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume starts a new download and restarts the timer, both of which onPause stopped.
		oCurrentBids = new GetUserCurrentBids();
		oCurrentBids.execute();
		mHandler.post(mRunnable);
	}

	/**
	 * Paging counters raised by oScrollListener; nTotalSecondsElapsed counts only ticks that ran
	 * while listings existed.
	 */
	private int nNumPerPage = 25;
	private int nCurrentPage = 1;
	private int nTotalSecondsElapsed = 0;

	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {

			// With no listings the tick does nothing but schedule itself again, so the timer keeps
			// running until onPause removes it.
			if (listOfAuctions.size() > 0) {
				nTotalSecondsElapsed++;

				// Decrement seconds remaining for every listing
				Iterator<Auction> iter = listOfAuctions.iterator();
				while (iter.hasNext()) {
					iter.next().nSecondsRemaining--;
				}

				updateAuctionListings();

				// If 10 seconds passed, re-download active auction data for better data accuracy
				if ((nTotalSecondsElapsed % 10 == 0) && (oCurrentBids != null)) {
					if (oCurrentBids.getStatus() != AsyncTask.Status.RUNNING) {
						oCurrentBids = new GetUserCurrentBids();
						oCurrentBids.execute();
					}
				}
			}
			// Reposting after one second keeps the loop alive; removeCallbacks in onPause and in
			// the error branch stops it.
			mHandler.postDelayed(mRunnable, 1000);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) may interrupt the request, and a cancelled task never reaches
		// onPostExecute, so the list is not rebuilt while paused.
		if (oCurrentBids != null && !oCurrentBids.isCancelled()) oCurrentBids.cancel(true);

		// Clear queued tasks
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Builds one Auction per JSON element and stamps each with the response-wide bidding-off flag;
	 * a missing or mistyped key stops the loop, and the items parsed before it are still returned.
	 */
	private ArrayList<Auction> buildAuctionListFromArray(JSONArray jArray, boolean bBiddingInputOff) {

		ArrayList<Auction> arResponse = new ArrayList<Auction>();

		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jData = jArray.getJSONObject(i);
				Auction oAuction = new Auction();

				oAuction.nListingID = jData.getInt("nListingID");
				oAuction.sThumbnailURL = jData.getString("sThumbnailURL");
				oAuction.sYear = jData.getString("sYear");
				oAuction.sModel = jData.getString("sModel");
				oAuction.sManufacturer = jData.getString("sManufacturer");
				oAuction.nSecondsRemaining = jData.getInt("nSecondsRemaining");
				oAuction.sIndustryName = jData.getString("sIndustryName");
				oAuction.dblCurrentBid = jData.getDouble("dblCurrentBid");
				oAuction.sCurrentBid = jData.getString("sCurrentBid");
				oAuction.sBidLabel = jData.getString("sBidLabel");
				oAuction.bIsAttachment = jData.getBoolean("bIsAttachment");
				oAuction.sUserAuctionStatus = jData.getString("sUserAuctionStatus");
				// Locale.ROOT keeps the upper-casing independent of the device language, because
				// the code is later passed to Currency.getInstance.
				oAuction.sInputCurrencyCode = jData.getString("sInputCurrencyCode").toUpperCase(Locale.ROOT);
				oAuction.sAttachmentName = jData.getString("sAttachmentName");
				oAuction.sLotNumber = jData.getString("sLotNumber");
				oAuction.sCountry = jData.getString("sCountry");
				oAuction.sState = jData.getString("sState");
				oAuction.sCity = jData.getString("sCity");
				oAuction.bBiddingInputOff = bBiddingInputOff;
				arResponse.add(oAuction);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arResponse;
	}

	/**
	 * AsyncTask Class used to gather Auction Data
	 */
	private class GetUserCurrentBids extends AsyncTask<String, Void, JSONObject> {

		ProgressBar pb;
		private int mCurrentPage, mNumPerPage;

		public GetUserCurrentBids() {
			// Taking the progress bar from getView means a task can be built only while the
			// fragment's view exists.
			pb = (ProgressBar) getView().findViewById(R.id.pb);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The varargs parameter is ignored; the request uses the auth fields from
			// gatherUserData and the current industry.
			return new AuctionRequests(getActivity()).GetUserCurrentBidsPerIndustry(sUserAuthID, sUserAuthIDHash, sBidIndustry);
		}

		protected void onPostExecute(JSONObject response) {
			try {
				// A response without sMessage counts as success; any sMessage is treated as an
				// error, even an empty one.
				if (!response.has("sMessage")) {

					JSONObject oLeadingBidder = response.getJSONObject("oLeadingBidder");
					JSONObject oCurrentlyOutBid = response.getJSONObject("oCurrentlyOutBid");
					JSONObject oProxyBids = response.getJSONObject("oProxyBids");

					boolean bBiddingInputOff;
					// Bidding counts as off only when the flag is present and false; a missing
					// flag leaves bidding on.
					if (response.has("bBiddingInputStatusOn") && response.getBoolean("bBiddingInputStatusOn") == false) {
						bBiddingInputOff = true;
					} else {
						bBiddingInputOff = false;
					}

					arWinningBids = buildAuctionListFromArray(oLeadingBidder.getJSONArray("lstResult"), bBiddingInputOff);
					arLosingBids = buildAuctionListFromArray(oCurrentlyOutBid.getJSONArray("lstResult"), bBiddingInputOff);
					arProxyBids = buildAuctionListFromArray(oProxyBids.getJSONArray("lstResult"), bBiddingInputOff);

					populateList();


				} else {
					// Errors stop the countdown timer; only the retry button starts it again
					// together with a new download.
					mHandler.removeCallbacks(mRunnable);
					String errorMessage = response.getString("sMessage").trim();
					// After trimming, an empty message is treated as a connection failure; any
					// other text is shown as a "No Listings" dialog.
					if (errorMessage.equalsIgnoreCase("")) {
						AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
						networkAlert.setTitle(getString(R.string.network_error));
						networkAlert.setMessage(getString(R.string.checkconnection));
						networkAlert.setButton(AlertDialog.BUTTON1, getString(R.string.retry), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								oCurrentBids = new GetUserCurrentBids();
								oCurrentBids.execute();
								mHandler.post(mRunnable);
								networkAlert.dismiss();
							}
						});

						networkAlert.show();
					} else {
						AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
						networkAlert.setTitle("No Listings");
						networkAlert.setButton(AlertDialog.BUTTON3, "OK", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								mHandler.removeCallbacks(mRunnable);
								networkAlert.dismiss();
							}
						});

						networkAlert.show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs after both branches and after a JSON error, so the progress bar shown in
			// onPreExecute is always hidden.
			pb.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * private OnScrollListener Load more auctions when user reaches end of list
	 */
	private AbsListView.OnScrollListener	oScrollListener	= new AbsListView.OnScrollListener() {
		private int	mPrevTotalItemCount	= 0;

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// True once the last row is on screen, for example first visible 20 plus 5 visible
			// reaches a total of 25.
			boolean bLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			if (bLoadMore && totalItemCount >= 25) {

				// Remembering the last total makes each list size trigger one page step, however
				// many scroll events arrive at the bottom.
				if (totalItemCount != mPrevTotalItemCount) {
					mPrevTotalItemCount = totalItemCount;
					nNumPerPage += 25;
					nCurrentPage += 1;

					// An idle task is replaced directly; a running one is cancelled first so only
					// the newest request can finish.
					if ((oCurrentBids != null) && (oCurrentBids.getStatus() != AsyncTask.Status.RUNNING)) {
						oCurrentBids = new GetUserCurrentBids();
						oCurrentBids.execute();

					} else if ((oCurrentBids != null) && (oCurrentBids.getStatus() == AsyncTask.Status.RUNNING)) {
						oCurrentBids.cancel(true);
						oCurrentBids = new GetUserCurrentBids();
						oCurrentBids.execute();
					}
				}
			}
		}
	};

	private void setOnClickListeners() {
	}


}
