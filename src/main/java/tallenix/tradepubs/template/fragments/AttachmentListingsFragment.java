/*
 * Shows a paged list of attachment listings from the listings API, with banner ad rows, section
 * header rows and live auction countdowns. onActivityCreated reuses a kept list, restores saved
 * state or reads the arguments, and may ask for location before the first GetAttachmentListings
 * fetch of 25 rows. Its onPostExecute hands each good page to getDoubleClickAds, which adds ad
 * rows (and headers on the first page) in the background, then either builds the adapter through
 * populateList or appends to the shared list. A scroll listener asks for the next page while the
 * latest page reports more records. A Timer counts seconds and a Handler runnable redraws the
 * visible auction times from that count, while EventBus events keep watchlist flags current and
 * flag a login change for the next onResume.
 */
package tallenix.tradepubs.template.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import tallenix.tradepubs.template.adapters.AttachmentsAdapter;
import tallenix.tradepubs.template.classes.Attachment;
import tallenix.tradepubs.template.classes.AttachmentListingsHelper;
import tallenix.tradepubs.template.classes.AuctionBannerListener;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.LoginNotificationEvent;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.data.WatchList;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.LocationHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.kotlinClasses.Common.Industry;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

/**
 * 
 * Fragment of all the listings within the category chosen
 * 
 */
public class AttachmentListingsFragment extends ListFragment implements
		AuctionBannerListener {
	/**
	 * Made lazily or by startTimer; its task adds one to totalSecondsElapsed each second on the
	 * timer's own thread, and onDestroy cancels it.
	 */
	private Timer auctionTimer;

	/**
	 * "Credentials" preferences, read in onViewCreated and used by every top ad decision.
	 */
	private SharedPreferences settings;
	/**
	 * Seconds since startTimer ran; written by the timer thread and read on the main thread when
	 * rows load and when countdowns redraw.
	 */
	private int totalSecondsElapsed;
	// Timer count when each row was loaded
	private final Map<Attachment, Integer> auctionLoadSeconds = new IdentityHashMap<>();
	/**
	 * Keeps startTimer to one run per fragment instance, even though populateList can run again.
	 */
	private boolean timerStarted;

	/**
	 * Built from mContext on first use, so it returns null before onAttach(Context) has set the
	 * context.
	 */
	public AuctionUtils getAuctionUtils() {
		if (auctionUtils == null) {
			if (mContext != null) {
				auctionUtils = new AuctionUtils(mContext);
			}
		}
		return auctionUtils;
	}

	public void setAuctionUtils(AuctionUtils auctionUtils) {
		this.auctionUtils = auctionUtils;
	}

	/**
	 * populateList swaps in a new instance each time the list holds auctions.
	 */
	private AuctionUtils auctionUtils;
	/**
	 * The host activity, cast in onAttach(Activity); each tapped listing row is handed to it.
	 */
	private OnItemSelectedListener mListener;
	private Utils.ContentController mContent;
	private Context mContext;
	/**
	 * The latest fetch task; each new fetch overwrites it, and onPause and onResume cancel it
	 * through this field.
	 */
	private GetAttachmentListings oGetAttachmentListings;
	/**
	 * Rewritten with its normalized form before each request in doInBackground.
	 */
	private String sIndustry;
	private String sEventType;
	/**
	 * Listing type of the last header that addHeaders inserted; a new header goes in only where
	 * the type changes from it, and a login event resets it to "".
	 */
	private String sCurrentType = "";
	private String sCategoryID = "";
	private String sManufacturer = "";
	private String sModel = "";
	private String sFTCategoryID = "";
	private String sFTManufacturer = "";
	private String sFTModel = "";
	private String sKeyword = "";
	private String sUserAuthIDHash = "";
	private String sUserAuthID = "";
	/**
	 * Zero unless arguments, saved state or a location lookup set them; sent to the API as
	 * strings.
	 */
	private double dLat;
	private double dLong;
	/**
	 * Overwritten by SetValuesForImageQuality during attach, so these starting values are not
	 * sent.
	 */
	private String sImageWidth = "120";
	private String sImageHeight = "120";
	/**
	 * Base thumbnail size in pixels; in the large list view it is scaled by screen density, e.g.
	 * 240 at density 2.0 becomes "480".
	 */
	private final int nBaseImageWidth = 240;
	private final int nBaseImageHeight = 180;
	private String sCountry = "";
	private String sState = "";
	private boolean bLotSearch = false;
	private Handler mHandler;
	private boolean bAuctionTime = false;
	/**
	 * Page number sent to the API, starting at 1; values below 2 take the first page path in
	 * getDoubleClickAds.
	 */
	private int nPageNumber = 1;
	/**
	 * An ORDER BY clause that is passed unchanged into the listings request.
	 */
	private String sSortOrder = "";
	private TextView tvSubtitle;
	private Activity mainActivity;
	/**
	 * Height in pixels of the blank header row; 0 means it has not been measured yet.
	 */
	private int bottomValue = 0;
	private int baseCatID;
	/**
	 * These hold the views of the card whose watch button was tapped most recently.
	 */
	ImageView watchButton;
	ProgressBar watchProgressBar;
	private PermissionHelper permissionHelper;
	private LocationHelper locationHelper;
	/**
	 * Set by a login event; onResume then fetches again, and the first page that arrives replaces
	 * the adapter's rows instead of rebuilding the list.
	 */
	private boolean logInChanged;

	/**
	 * Created on first use; Handler() binds to the looper of the calling thread, and the callers
	 * here run on the main thread.
	 */
	public Handler getmHandler() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		return mHandler;
	}

	@SuppressWarnings("unused")
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Holds the list shown by the adapter: the first page's result, with later pages appended to
	 * its lAttachments; it is also written into the saved state.
	 */
	private AttachmentListingsHelper attachmentListingsHelper;
	private AttachmentsAdapter adapter;
	private LinearLayout footer;
	private ProgressBar progressBar;
	private String sTitle;
	private String sSubtitle;
	/**
	 * Set by addHeaders once a listing type contains "auction"; populateList only starts the timer
	 * and the countdown runnable when it is true.
	 */
	private boolean containsAuctions;
	/**
	 * Total row count when the last page was requested, so onScroll asks once per count; onPause
	 * resets it to 0.
	 */
	private int mPrevTotalItemCount = 0;
	/**
	 * Rows with EventCategoryID 7 first, then featured rows, then by distance; the default for
	 * ForSale listings outside Aircraft.
	 */
	private final String SORT_AUCTIONTIME_FIRST = "Order by CASE EventCategoryID WHEN 7 THEN 1 ELSE 0 END DESC, FeaturedListing DESC, Distance ASC";
	/**
	 * Featured rows first, then nearest, then newest year; the default for all other cases.
	 */
	private final String SORT_LOCATION = "Order by FeaturedListing DESC,Distance ASC, Year DESC";
	private AttachmentsAdapter.viewCardWatchListButtonListener mWatchListener;
	private DetailsFragment.watchListListener detailWatchListListener;
	private TitleBarHelper titleBarHelper;
	private PublisherAdView topAdView;
	private DoubleClickAdParent topAdParent;
	private RelativeLayout topAdWrapper;
	private TopAdViewHelper topAdViewHelper;
	private boolean isInitialLoadPortrait;
	private ListView listView;
	private String sCurrencyCode;
	/**
	 * The most recently fetched page, which the ad task modifies in place; hasMore and the
	 * countdown runnable read it.
	 */
	private AttachmentListingsHelper attachmentResult;
	private LoginOrRegister.returnToListingsListener mReturnListener;
	private getDoubleClickAds getAds;

	public AttachmentListingsHelper getAttachmentListingsHelper() {
		if (attachmentListingsHelper == null) {
			attachmentListingsHelper = new AttachmentListingsHelper();
		}
		return attachmentListingsHelper;
	}

	public void setAttachmentListingsHelper(
			AttachmentListingsHelper attachmentListingsHelper) {
		this.attachmentListingsHelper = attachmentListingsHelper;
	}

	/**
	 * Creates an empty helper if no page has arrived yet.
	 */
	public AttachmentListingsHelper getAttachmentResult() {
		if (attachmentResult == null) {
			attachmentResult = new AttachmentListingsHelper();
		}
		return attachmentResult;
	}

	public void setAttachmentResult(AttachmentListingsHelper attachmentResult) {
		this.attachmentResult = attachmentResult;
	}

	public Timer getAuctionTimer() {
		if (auctionTimer == null) {
			auctionTimer = new Timer();
		}
		return auctionTimer;
	}

	public void setAuctionTimer(Timer auctionTimer) {
		this.auctionTimer = auctionTimer;
	}

	/**
	 * Only eSortType holds these values; the request is ordered by sSortOrder instead.
	 */
	private enum SortType {
		AuctionTimeFirst, BidCaller, Location, Year, Price, Date, Manufacturer, Model
	}


	private SortType eSortType = SortType.AuctionTimeFirst;

	// Container Activity must implement this interface
	public interface OnItemSelectedListener {
		void onAttachmentListingSelected(Attachment oAppTest,
				DetailsFragment.watchListListener listener);
	}

	/**
	 * Opens the auction URL through the intent that Main.safeLinkToBrowser builds.
	 */
	@Override
	public void onViewCardAuctionBannerClick(String auctionURL) {
		Intent safeAuction = Main.safeLinkToBrowser(mContext, "Auctions",
				auctionURL);
		startActivity(safeAuction);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The permission and location helpers are built here because both need the host activity.
		View view = inflater.inflate(R.layout.drilldownlistfragment, container, false);
		view.setBackgroundColor(getActivity().getResources().getColor(R.color.listview_divider));
		permissionHelper = new PermissionHelper(getActivity());
		
		locationHelper = new LocationHelper(getActivity());
		
		return view;
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter together with the view; onActivityCreated attaches one again when
        // the view is rebuilt.
        setListAdapter(null);
    }

	/**
	 * Stops the second counter and the countdown loop, then unregisters the location receiver,
	 * which may already have removed itself.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (auctionTimer != null) {
			auctionTimer.cancel();
		}
		getmHandler().removeCallbacks(mRunnable);
		try {
			getActivity().unregisterReceiver(singleUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// Receiver was not registered or already handled its update.
		}
	}

	@Override
	public void onDetach() {
		// Pairs with the EventBus registration in onAttach(Activity).
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * Registers with EventBus and casts the host to both callback types; a host lacking either
	 * interface fails here with ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sizes depend on the list view preference and screen density, so they are set before any
		// fetch starts.
		SetValuesForImageQuality();
		EventBus.getDefault().register(this);
		try {
			mContent = (Utils.ContentController) activity;
			mListener = (OnItemSelectedListener) activity;
			AnalyticsHelper.logView(AnalyticsViewType.ATTACHMENT_LIST);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Kept for the helpers, ads and preferences that need a context after attach.
		this.mContext = context;
	}


	/**
	 * A top ad that already exists from an earlier load is reloaded into the new view, unless the
	 * helper hides the ad area.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		settings = getActivity().getSharedPreferences("Credentials",
				Context.MODE_PRIVATE);
		mainActivity = (Main) getActivity();

		topAdWrapper = (RelativeLayout) this.getView().findViewById(
				R.id.topAdWrapper);
		
		progressBar = getView().findViewById(R.id.pb);
		
		topAdViewHelper = new TopAdViewHelper(mContext);

		if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
			if (topAdView != null) {
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent,
						settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView,
						topAdWrapper, settings, mainActivity);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());

		// The loading footer has to be added before any adapter is set; it is removed once a page
		// reports no more records.
		listView = getListView();

		footer = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.listview_loading, null);

		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		listView.addFooterView(footer, null, false);
		listView.setDivider(new ColorDrawable(mContext.getResources().getColor(
				R.color.listview_divider)));
		// Divider height is 20 pixels, in the divider colour, between cards.
		listView.setDividerHeight(20);

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"Credentials", Context.MODE_PRIVATE);
		
		this.sUserAuthIDHash = preferences.getString("sUserAuthIDHash", "");
		
		// Stored as a long; with no stored ID this becomes "0".
		this.sUserAuthID = String.valueOf(preferences.getLong("nUserAuthID", 0));
		detailWatchListListener = getDetailWatchListListener();

		// A kept instance returning from the back stack still holds its listings, so the list is
		// rebuilt with no new fetch.
		if (attachmentListingsHelper != null) {
			populateList();
		} else {
			// Restores the search from a saved state; the listings are fetched again only when the
			// saved helper is missing.
			if ((savedInstanceState != null)) {
				this.sTitle = savedInstanceState.getString("sTitle");
				this.sSubtitle = savedInstanceState.getString("sSubtitle");
				this.sIndustry = savedInstanceState.getString("sIndustry");
				this.sEventType = savedInstanceState.getString("sEventType");
				this.sCategoryID = savedInstanceState.getString("sCategoryID");
				this.sManufacturer = savedInstanceState
						.getString("sManufacturer");
				this.sModel = savedInstanceState.getString("sModel");
				this.sFTCategoryID = savedInstanceState
						.getString("sFTCategoryID");
				this.sFTManufacturer = savedInstanceState
						.getString("sFTManufacturer");
				this.sFTModel = savedInstanceState.getString("sFTModel");
				this.sKeyword = savedInstanceState.getString("sKeyword");
				this.bLotSearch = savedInstanceState.getBoolean("bLotSearch");
				this.bAuctionTime = savedInstanceState
						.getBoolean("bAuctionTime");
				this.sSortOrder = savedInstanceState.getString("sSortOrder");
				// A missing page number falls back to 1, and a missing header height falls back to
				// 0 so it is measured again.
				this.nPageNumber = savedInstanceState.getInt("nPageNumber", 1);
				this.bottomValue = savedInstanceState.getInt("nBottom", 0);
				this.dLong = savedInstanceState.getDouble("dLong");
				this.dLat = savedInstanceState.getDouble("dLat");
				this.sState = savedInstanceState.getString("sState");
				this.sCountry = savedInstanceState.getString("sCountry");
				this.attachmentListingsHelper = (AttachmentListingsHelper) savedInstanceState
						.getSerializable("attachmentListingsHelper");

				this.baseCatID = Utils
						.getBaseCatAttachmentIDGivenName(sIndustry);

				// The ad task starts once the listings arrive, with them as its argument.
				if (attachmentListingsHelper == null) {
					oGetAttachmentListings = new GetAttachmentListings();
					oGetAttachmentListings.execute(nPageNumber);
				} else {
					populateList();
				}

			} else {
				// First start: search settings come from the arguments, and keys that are absent
				// leave the field defaults in place.
				Bundle bundle = getArguments();
				if (bundle != null) {
					if (bundle.containsKey("sTitle")) {
						this.sTitle = bundle.getString("sTitle");
					}
					if (bundle.containsKey("sSubtitle")) {
						this.sSubtitle = bundle.getString("sSubtitle");
					}
					if (bundle.containsKey("sIndustry")) {
						this.sIndustry = bundle.getString("sIndustry");
					}
					if (bundle.containsKey("sEventType")) {
						this.sEventType = bundle.getString("sEventType");
					}
					if (bundle.containsKey("sCategoryID")) {
						this.sCategoryID = bundle.getString("sCategoryID");
					}

					if (bundle.containsKey("sManufacturer")) {
						this.sManufacturer = bundle.getString("sManufacturer");
					}
					if (bundle.containsKey("sModel")) {
						this.sModel = bundle.getString("sModel");
					}

					if (bundle.containsKey("sFTCategoryID")) {
						this.sFTCategoryID = bundle.getString("sFTCategoryID");
					}

					if (bundle.containsKey("sFTManufacturer")) {
						this.sFTManufacturer = bundle
								.getString("sFTManufacturer");
					}
					if (bundle.containsKey("sFTModel")) {
						this.sFTModel = bundle.getString("sFTModel");
					}
					if (bundle.containsKey("bAuctionTime")) {
						this.bAuctionTime = bundle.getBoolean("bAuctionTime");
					}
					if (bundle.containsKey("bLotSearch")) {
						this.bLotSearch = bundle.getBoolean("bLotSearch");
					}
					if (bundle.containsKey("sCountry")) {
						this.sCountry = bundle.getString("sCountry");
					}
					if (bundle.containsKey("sState")) {
						this.sState = bundle.getString("sState");
					}
					if (bundle.containsKey("dLong")) {
						// The coordinates arrive as floats and are widened to double here.
						this.dLong = bundle.getFloat("dLong");
					}
					if (bundle.containsKey("dLat")) {
						this.dLat = bundle.getFloat("dLat");
					}
					if (bundle.containsKey("sKeyword")) {
						this.sKeyword = bundle.getString("sKeyword");
					} else {
						this.sKeyword = "";
					}
					// Without a sort order in the arguments, sEventType and sIndustry must both be
					// set, because equalsIgnoreCase is called on them.
					if (bundle.containsKey("sSortOrder")) {
						this.sSortOrder = bundle.getString("sSortOrder");
					} else {
						// Example: ForSale in any industry but Aircraft sorts auction-time first;
						// any other event type, or Aircraft, sorts by location.
						if (this.sEventType.equalsIgnoreCase("ForSale")
								&& !this.sIndustry.equalsIgnoreCase("Aircraft")) {
							this.sSortOrder = SORT_AUCTIONTIME_FIRST;
						} else {
							this.sSortOrder = SORT_LOCATION;
						}
					}

					this.baseCatID = Utils
							.getBaseCatAttachmentIDGivenName(sIndustry);
				}
				// LOCATION_REQUEST is the request code that onRequestPermissionsResult checks. If either
				// location permission is already granted, the fetch runs with location straight
				// away.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					requestPermissions(PermissionHelper.LOCATION_PERMS, PermissionHelper.LOCATION_REQUEST);
				}else{
					getAttachmentListingsWithLocation();
				}
			}
			
		}

		// Title and subtitle are set on every path, using mContent from onAttach.
		tvSubtitle = (TextView) getView().findViewById(R.id.subtitle);
		tvSubtitle.setText(sSubtitle);
		titleBarHelper = new TitleBarHelper();
		titleBarHelper.setBarTitle(sTitle);
		mContent.setTitleBar(titleBarHelper);
	}

	/**
	 * The keys written here are the ones onActivityCreated reads back; the serialized helper lets
	 * a restore skip the fetch.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("sTitle", sTitle);
		outState.putString("sSubtitle", sSubtitle);
		outState.putSerializable("attachmentListingsHelper",
				attachmentListingsHelper);
		outState.putDouble("dLong", dLong);
		outState.putDouble("dLat", dLat);
		outState.putString("sSortOrder", sSortOrder);
		outState.putString("sModel", sModel);
		outState.putString("sManufacturer", sManufacturer);
		outState.putString("sCategoryID", sCategoryID);
		outState.putString("sFTModel", sFTModel);
		outState.putString("sFTManufacturer", sFTManufacturer);
		outState.putString("sFTCategoryID", sFTCategoryID);
		outState.putString("sEventType", sEventType);
		outState.putString("sIndustry", sIndustry);
		outState.putBoolean("bAuctionTime", bAuctionTime);
		outState.putBoolean("bLotSearch", bLotSearch);
		outState.putInt("nPageNumber", nPageNumber);
		outState.putString("sCountry", sCountry);
		outState.putString("sState", sState);
		outState.putString("sKeyword", sKeyword);
	}

	/**
	 * eSortType gets a default only when it is null: auction-time first for ForSale, location
	 * otherwise.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.listingsactionbar, menu);

		if (eSortType == null){
			if(sEventType.equalsIgnoreCase("ForSale")){
				eSortType = SortType.AuctionTimeFirst;
			}else {
				eSortType = SortType.Location;
			}  
		}
		
	}

	/**
	 * Returns false so menu selections are handled elsewhere.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Brings panel 1 of the host's scroll view into view; after a login change it cancels any
	 * running fetch and loads page nPageNumber again, which the login event reset to 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((Main) getActivity()).getScrollView().scrollToPanel(1);
		if (isAdded()) {
			if (logInChanged){
				// re-fetch listings
				if (oGetAttachmentListings != null){
					oGetAttachmentListings.cancel(true);
				}
				oGetAttachmentListings = new GetAttachmentListings();
				oGetAttachmentListings.execute(nPageNumber);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A later page cut off here is stepped back, so that the next scroll requests it again.
		if (oGetAttachmentListings != null && oGetAttachmentListings.cancel(true) && nPageNumber > 1) {
			nPageNumber -= 1;
		}
		// Clearing the stored count lets the scroll listener fire again for the same total.
		mPrevTotalItemCount = 0;

		if (getListAdapter() != null) {
			((AttachmentsAdapter) getListAdapter()).cancelAll();
		}
	}

	/**
	 * Rows added through addHeaderView and addFooterView carry null data, so taps on them give
	 * null and are ignored.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The fragment's industry is written onto the row before it goes to the host, and a null
		// industry stops the selection.
		Attachment oAppListings = (Attachment) l.getItemAtPosition(position);
		if (oAppListings != null) {
			if (sIndustry != null) {
				oAppListings.sIndustry = sIndustry;
				mListener.onAttachmentListingSelected(oAppListings,
						detailWatchListListener);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Depends on topAdViewHelper from onViewCreated; the ad is reloaded only when it exists
		// and the helper does not hide it.
		if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
			if (topAdView != null && topAdWrapper != null) {
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent,
						settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView,
						topAdWrapper, settings, mainActivity);
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any other outcome, including a denial, an empty result from a cancelled prompt or a
		// different request code, fetches without location.
		if (requestCode == PermissionHelper.LOCATION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getAttachmentListingsWithLocation();
		} else {
			getAttachmentListingsWithoutLocation();
		}
	}

	/**
	 * Needs attachmentListingsHelper and the view to exist; it adds a blank header the height of
	 * the tab bar plus a blank footer, then sets a new adapter on the full list.
	 */
	public void populateList() {
		LinearLayout tabbar = (LinearLayout) getView().findViewById(R.id.subtabBar);
		mWatchListener = getmWatchListener(attachmentListingsHelper);
		// getBottom is the tab bar's bottom edge in pixels, so the header pushes the first card
		// below the bar.
		if (bottomValue == 0) {
			bottomValue = tabbar.getBottom();
		}

		try {
			View header = new View(getActivity());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomValue);
			header.setLayoutParams(lp);
			header.setBackgroundColor(getResources().getColor(R.color.white));

			listView.addHeaderView(header);
			listView.addFooterView(Utils.GetBlankFooterView(getActivity(), 0), null, false);
		} catch (Exception e) {
			Log.i("CONTENT MESSAGE", e.getMessage());
		}

		AttachmentsAdapter adapter = new AttachmentsAdapter(
				attachmentListingsHelper.lAttachments, getActivity(),
				sCurrencyCode, sEventType, mWatchListener, this);

		setListAdapter(adapter);

		this.adapter = adapter;

		this.listView.setOnScrollListener(oScrollListener);

		// A first page that reports no more records loses its loading footer straight away.
		if (!attachmentListingsHelper.bMoreRecords) {
			this.listView.removeFooterView(this.footer);
		}


		// The timer and the countdown loop run only when addHeaders found an auction type.
		if (containsAuctions) {
			setAuctionUtils(new AuctionUtils(mContext));
			if (!timerStarted) {
				startTimer();
				timerStarted = true;
			}
			// One loop only: a populate that runs again replaces the one already posted.
			getmHandler().removeCallbacks(mRunnable);
			getmHandler().post(mRunnable);
		}


	}

	/**
	 * Each tap sends the card's current bOnWatchList as the action; on success the flag is flipped
	 * and the icon changes, e.g. false shows watchlist_added and becomes true.
	 */
	private AttachmentsAdapter.viewCardWatchListButtonListener getmWatchListener(
			AttachmentListingsHelper result) {
		AttachmentsAdapter.viewCardWatchListButtonListener mListener = (attachment, mWatchButton, mProgressBar) -> {
			final Attachment listingForWatchlist =
					result.getListingForWatchlist(attachment);
			// These fields hold the views of the most recently tapped card; the completion
			// callback updates the views of its own card.
			watchButton = mWatchButton;
			watchProgressBar = mProgressBar;

			Context context = mContext;
			SharedPreferences settings = context.getSharedPreferences(
					"Credentials",
					Context.MODE_PRIVATE);

			// If a user is logged in...
			if (Utils.isUserLoggedIn(settings) && (listingForWatchlist != null)) {
				// The button is hidden and the spinner shown until one of the two callbacks
				// restores them.
				watchButton.setVisibility(View.GONE);
				watchProgressBar.setVisibility(View.VISIBLE);

				SharedPreferences credentials = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
				User user = Utils.getUser(credentials);

				WatchListAPIModel watchListAPIModel = new WatchListAPIModel();
				watchListAPIModel.setAttachment(true);
				watchListAPIModel.setListingID(listingForWatchlist.nListingID);
				watchListAPIModel.setUserAuthID(String.valueOf(user.nUserAuthID));
				watchListAPIModel.setUserAuthIDHash(user.sUserAuthIDHash);
				watchListAPIModel.setAction(listingForWatchlist.bOnWatchList);
				watchListAPIModel.setIndustry(sIndustry, Utils.getBaseCatAttachmentIDGivenName(sIndustry));

				WatchList watchList = new WatchList();
				watchList.watchAsyncTask(watchListAPIModel, mContext, false);
				watchList.execute();
				watchList.setHandler(new WatchList.WatchListListener() {
					@Override
					public void watchTaskSuccessful(UserHelper userHelper) {
						mWatchButton.setImageResource(listingForWatchlist.bOnWatchList ? R.drawable.watchlist : R.drawable.watchlist_added);
						mWatchButton.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);

						// Flipping the flag after a success keeps the next tap's action in step
						// with the server.
						listingForWatchlist.bOnWatchList = !listingForWatchlist.bOnWatchList;
						((AttachmentsAdapter)getListAdapter()).notifyDataSetChanged();
						Utils.bWatchListNeedsRefreshed = true;
					}

					@Override
					public void watchTaskUnsuccessful(UserHelper userHelper) {
						mWatchButton.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
					}
				});
			} else {
				// Without a login, or when the result holds no watchlist entry for the card, the
				// login screen opens instead.
				openLoginView();
			}
		};
		return mListener;
	}

	/**
	 * Runs on the main thread; login events are ignored, and every row with the matching listing
	 * ID gets the new watch flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WatchlistNotificationEvent event) {
		if (event == null)
			return;
		if (adapter == null) {
			return;
		}
		if (event.isDidLogIn()) {
			return;
		}
		for (int i = 0; i < adapter.getAppListings().size(); i++) {
			if (adapter.getAppListings().get(i).nListingID == event
					.getListingId()) {
				adapter.getAppListings().get(i).bOnWatchList = event
						.isOnWatchList();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Restarts paging at page 1 and clears the header type, so the next fetch adds headers again;
	 * onResume does the fetch.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginNotificationEvent event) {
		if (event == null)
			return;

		nPageNumber = 1;
		sCurrentType = "";
		logInChanged = true;
	}

	/**
	 * Handed to the details screen; it fetches page nPageNumber again, and a number above 1 goes
	 * through the append path.
	 */
	private DetailsFragment.watchListListener getDetailWatchListListener() {
		DetailsFragment.watchListListener listener = () -> {
			// DO update
			oGetAttachmentListings = new GetAttachmentListings();
			oGetAttachmentListings.execute(nPageNumber);
		};
		return listener;
	}

	private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The total counts header and footer rows. Example: first visible 20, 7 visible and 27
			// in total gives 27 >= 27 and 27 >= 25, so page 2 is requested and 27 is stored so the
			// same count will not ask again.
			boolean loadMore = ((firstVisibleItem + visibleItemCount) >= totalItemCount)
					&& (totalItemCount >= 25);
			if (loadMore && totalItemCount != mPrevTotalItemCount) {
				if (hasMore()) {
					mPrevTotalItemCount = totalItemCount;
					nPageNumber += 1;
					oGetAttachmentListings = new GetAttachmentListings();
					oGetAttachmentListings.execute(nPageNumber);

				}
			}
		}
	};

	/**
	 * In the background it adds ad rows, plus headers on the first page, to the fetched page and
	 * reads top ad settings; on the main thread it loads the top ad and shows the rows.
	 */
	private class getDoubleClickAds extends
			AsyncTask<AttachmentListingsHelper, Void, Void> {

		private TopAdViewHelper topAdViewHelper;

		public getDoubleClickAds(){
			this.topAdViewHelper = new TopAdViewHelper(mContext);
		}

		@Override
		protected Void doInBackground(AttachmentListingsHelper... params) {
			Activity activity = getActivity();
			// The page is also stored in attachmentResult, and the helpers called below read that
			// field.
			attachmentResult = params[0];
            
			try {
				attachmentResult.lAttachments = addBannerAds(attachmentResult.lAttachments, activity);

				// Only the first page receives section headers.
				if (nPageNumber < 2) {
					attachmentResult.lAttachments = addHeaders(attachmentResult.lAttachments);
				}
				
				// Top ad settings are fetched here, off the main thread, only when the preferences
				// allow a top ad.
				if(TopAdViewHelper.shouldDisplayTopAd(settings)){
					topAdParent = topAdViewHelper.setUpTopAdSettings(activity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Remember the timer count when these rows arrived
			for (Attachment loaded : attachmentResult.lAttachments) {
				auctionLoadSeconds.put(loaded, totalSecondsElapsed);
			}

			// The top ad view is built only when the settings hold a valid parent and ad unit and
			// the preferences still allow a top ad.
			if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent)) {
				if (TopAdViewHelper.shouldDisplayTopAd(settings)) {
					TopAdViewHelper topAdViewHelper = new TopAdViewHelper(
							mContext);
					topAdView = topAdViewHelper.loadTopAdView(topAdParent,
							topAdWrapper, settings);
					topAdViewHelper.setUpAdViewDismissListener(topAdView,
							topAdWrapper, settings, mainActivity);

				}
			}

			// First page: after a login change the rows are swapped into the existing adapter,
			// otherwise the list is built; later pages are appended to the shared list.
			if (nPageNumber < 2) {
				if (logInChanged) { // Swap the items in the adapter instead of completely
					// redrawing listings
					logInChanged = false;
					AttachmentsAdapter adapter = (AttachmentsAdapter) getListAdapter();
					if (adapter != null) {
						adapter.setAppListings(attachmentListingsHelper.lAttachments);
						adapter.notifyDataSetChanged();
						hideProgressBar();
					}
				} else {
					populateList();
				}
			} else {
				// An empty later page adds nothing and leaves the loading footer in place.
				if (!attachmentResult.lAttachments.isEmpty()) {
					attachmentListingsHelper.lAttachments
							.addAll(attachmentResult.lAttachments);
					AttachmentsAdapter adapter = (AttachmentsAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (!attachmentResult.bMoreRecords) {
						listView.removeFooterView(footer);
					}
				}
			}
		}
	}
	
	/**
	 * Puts one ad row at index 0 and a second near row 6; when bOnMarketbook is true or the list
	 * is null, the list comes back unchanged.
	 */
	private ArrayList<Attachment> addBannerAds(ArrayList<Attachment> lAttachments, Context mContext) throws JSONException, NoSuchAlgorithmException, IOException {
		DoubleClickHelper dfpLoader = new DoubleClickHelper(getActivity());
		boolean onMarketbook = Utils.bOnMarketbook(getActivity());

		if ((onMarketbook) || (lAttachments == null)) {
			return lAttachments;
		}
		int attachmentOneListingIndex = 0, attachmentTwoListingIndex = 6;

		Attachment oAppListings = createBannerAdForListing(AdGroup.ATTACHMENTSCOMPONENTS, dfpLoader, mContext);
		if (AttachmentListingsHelper.isValidBannerAdListing(oAppListings)) {
			lAttachments.add(attachmentOneListingIndex, oAppListings);
		}

		// The size is counted after the first insert. Example: 4 listings plus the top ad make 5,
		// so the bottom ad goes at the end; with doubleClickListingIndex 2 and a longer list it
		// goes at index 8.
		if (lAttachments.size() < 6) {
			oAppListings = createBannerAdForListing(AdGroup.ATTACHMENTSCOMPONENTS_BOTTOM, dfpLoader, mContext);
			if (AttachmentListingsHelper.isValidBannerAdListing(oAppListings)) {
				lAttachments.add(oAppListings);
			}
		} else {
			oAppListings = createBannerAdForListing(AdGroup.ATTACHMENTSCOMPONENTS_BOTTOM, dfpLoader, mContext);
			if (AttachmentListingsHelper.isValidBannerAdListing(oAppListings)) {
				lAttachments.add(attachmentResult.doubleClickListingIndex + attachmentTwoListingIndex, oAppListings);
			}
		}
		// oAppListings now holds the second ad row, so only that row gets model, manufacturer,
		// model group and a numeric category; a category that is not a number is logged and left
		// unset.
		if (oAppListings != null) {
			oAppListings.DoubleClickAdParent.DoubleClickAdSettings.setModel(sModel);
			oAppListings.DoubleClickAdParent.DoubleClickAdSettings.setManufacturer(sManufacturer);
			oAppListings.DoubleClickAdParent.DoubleClickAdSettings.setModelGroup(oAppListings.sModelGroup);
			if(oAppListings.sCategoryID != null){
				try {
					int categoryID = Integer.parseInt(oAppListings.sCategoryID);
					oAppListings.DoubleClickAdParent.DoubleClickAdSettings.setCategoryID(categoryID);
				} catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
		}

		return lAttachments;
	}
    /**
     * Each type change adds one header; its index is the row's index plus the headers counted so
     * far, because inserting in order shifts later rows. Example: types A, A, B give targets 0 and
     * 3, producing H, A, A, H, B.
     */
    private ArrayList<Attachment> addHeaders(ArrayList<Attachment> lAttachments) {
        List<Integer> lHeadersToInsert = new ArrayList<>();
        List<Attachment> lHeaderListings = new ArrayList<>();
        int nHeaderCount = 0;
        for (Attachment oListings : lAttachments) {
            // Header and ad rows are skipped, so they neither start a group nor affect the type
            // comparison.
            if (!oListings.bIsHeader && !oListings.bIsBannerAd) {
                if (!TextUtils.equals(sCurrentType, oListings.getListingType())) {
                    int nTargetIndex = lAttachments.indexOf(oListings) + nHeaderCount;
                    lHeadersToInsert.add(nTargetIndex);
                    lHeaderListings.add(oListings);
                    nHeaderCount += 1;
                    sCurrentType = oListings.getListingType();
                    Log.d("Testing Listings Types", sCurrentType);
                        if (sCurrentType.toLowerCase().contains("auction")) {
                            containsAuctions = true;
                        }
                }
            }
        }
        // Each header copies the auction, bid caller and featured flags from the first row of its
        // group; a bid caller header's link replaces an auction-time one when both flags are set.
        for (int nIndex = 0; nIndex < nHeaderCount; nIndex++) {
            Attachment oHeader = new Attachment();
            oHeader.bIsHeader = true;
            oHeader.bAuctionTime = lHeaderListings.get(nIndex).bAuctionTime;
            oHeader.bBidCaller = lHeaderListings.get(nIndex).bBidCaller;
            oHeader.bFeatured = lHeaderListings.get(nIndex).bFeatured;
            oHeader.sSectionHeader = lHeaderListings.get(nIndex).getsSectionHeader();
            if (oHeader.bAuctionTime) {
                oHeader.setAuctionSiteLink(attachmentResult.getOnlineAuctionUrl());
            }
            if (oHeader.bBidCaller) {
                oHeader.setAuctionSiteLink(attachmentResult.getOnSiteAuctionUrl());
            }
            lAttachments.add(lHeadersToInsert.get(nIndex), oHeader);
        }
        return lAttachments;
    }
	/**
	 * Builds ad settings from the group, the industry's base ID and the category; it returns null
	 * when no ad unit can be formed.
	 */
	private Attachment createBannerAdForListing(AdGroup adGroup, DoubleClickHelper dfpLoader, Context mContext) throws IOException, NoSuchAlgorithmException, JSONException {
		int baseID = Utils.getBaseCatAttachmentIDGivenName(sIndustry);
	
		DoubleClickAdParent doubleClickAdParent = new DoubleClickAdParent();
		doubleClickAdParent.DoubleClickAdSettings = new DoubleClickAdSettings(adGroup, baseID, sCategoryID);
		doubleClickAdParent.DoubleClickAdSettings.model = sModel.isEmpty() ? "" : sModel;
		doubleClickAdParent.DoubleClickAdSettings.modelGroup = "";
		doubleClickAdParent.DoubleClickAdUnit = dfpLoader.FormDoubleClickAd(doubleClickAdParent.DoubleClickAdSettings);
		if (doubleClickAdParent.DoubleClickAdUnit != null) {
			Attachment oAppListings = new Attachment();
			oAppListings.bIsBannerAd = true;
			oAppListings.DoubleClickAdParent = doubleClickAdParent;
			return oAppListings;
			
		}
		return null;
	}

	/**
	 * Reads the latest page's flag, not the accumulated list's, and needs a page to have arrived.
	 */
	private boolean hasMore() {
		return attachmentResult.bMoreRecords;
	}

	/**
	 * Simple dialog with an OK button that only closes it.
	 */
	public void setViewForMoreThan10KListings() {
		final AlertDialog resultsDialog = new AlertDialog.Builder(getActivity())
				.create();

		resultsDialog.setMessage(getString(R.string.toomanyresults));
		resultsDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resultsDialog.dismiss();
					}
				});
		resultsDialog.show();
	}

	/**
	 * A button labelled "OK" closes the dialog and goes back; any other label retries the current
	 * page, with Cancel finishing the activity. The static bNetworkErrorShowing flag blocks a
	 * second dialog while one is showing.
	 */
	public void showErrorDialog(final AttachmentListingsHelper result) {
		final AlertDialog networkAlert = new AlertDialog.Builder(getActivity())
				.create();

		networkAlert.setMessage(result.sMessage);
		networkAlert.setCancelable(false);

		if (result.sButton.equalsIgnoreCase("OK")) {
			networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, result.sButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							networkAlert.dismiss();
							Utils.bNetworkErrorShowing = false;
							getActivity().onBackPressed();
						}
					});
		} else {
			networkAlert.setButton(AlertDialog.BUTTON_POSITIVE, result.sButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							oGetAttachmentListings = new GetAttachmentListings();
							oGetAttachmentListings.execute(nPageNumber);
							Utils.bNetworkErrorShowing = false;
						}
					});
			networkAlert.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							networkAlert.dismiss();
							Utils.bNetworkErrorShowing = false;
							getActivity().finish();
						}
					});
		}
		if (!Utils.bNetworkErrorShowing) {
			networkAlert.show();
			Utils.bNetworkErrorShowing = true;
		}
	}

	public boolean isPortraitOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Large view example: density 1.5 gives 360 by 270; other views send 240 by 180 with no
	 * scaling.
	 */
	public void SetValuesForImageQuality() {
		if (Utils.getListViewPreference(getActivity()) == ListViewSize.LARGE) {
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			sImageWidth = Integer.toString((int) (nBaseImageWidth * metrics.density));
			sImageHeight = Integer.toString((int) (nBaseImageHeight * metrics.density));
		} else {
			sImageWidth = Integer.toString(nBaseImageWidth);
			sImageHeight = Integer.toString(nBaseImageHeight);
		}
	}
	
	/**
	 * The first tick comes after one second, then one per second.
	 */
	private void startTimer() {

		setAuctionTimer(new Timer());
		getAuctionTimer().scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				totalSecondsElapsed += 1;
			}
		}, 1000, 1000);
	}

	/**
	 * Once posted, this reschedules itself every second until populateList replaces it or
	 * onDestroy removes it.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Rows are redrawn only when the latest page has any, but the loop reschedules itself
			// either way.
			if (attachmentResult.lAttachments.size() > 0) {
				updateAuctionListings();
			}
			getmHandler().postDelayed(mRunnable,
					1000L);
		}
	};

    /**
     * Walks the visible positions, uses them as adapter indexes inside the list's bounds, and
     * redraws only the time-left view of auction-time rows.
     */
    private void updateAuctionListings() {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		AttachmentsAdapter adapter = (AttachmentsAdapter) getListAdapter();

		for (int itr = start; itr <= end; itr++) {
			if (adapter != null) {
				if (itr < adapter.getAppListings().size()) {
					Attachment listing = adapter.getItem(itr);

					if (listing != null) {
						if (listing.bAuctionTime) {
							// For an auction item, check the time
							TextView leftview = adapter.getTimeLeftView(itr);

							if (leftview != null) {
								// getSecondsRemaining must be a numeric string, or parseInt
								// throws. Example: "125" with 5 seconds elapsed since the row
								// loaded shows 120.
								Integer loadedAt = auctionLoadSeconds.get(listing);
								int seconds = Integer.parseInt(listing
										.getSecondsRemaining())
										- (totalSecondsElapsed - (loadedAt != null ? loadedAt : 0));

                                // Finished auctions show their end date rather than a negative time.
                                if (seconds <= 0) {
                                    seconds = 0;
                                }

								// Remaining seconds are formatted by AuctionUtils; zero shows the
								// sale end text instead.
								if (seconds > 0) {
									leftview.setText(getAuctionUtils()
											.getTimeStringWithBoldNumbers(
													seconds, mContext));
								} else {
									SimpleDateFormat sdf =
											new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);

										// The end date string is shown as the listing supplies it.
										leftview.setText("Sale Ended: " + listing
                                                .getEventEndDate());
									

								}
							}


						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * Get Listings from API
	 * 
	 */
	private class GetAttachmentListings extends
			AsyncTask<Integer, Void, AttachmentListingsHelper> {
		/**
		 * The progress bar shows during the request and is hidden in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		protected AttachmentListingsHelper doInBackground(Integer... params) {
			AttachmentListingsHelper listings;
			JSONRequests jsonRequests = new JSONRequests(getActivity());
			sIndustry = Industry.Companion.normalizeIndustry(sIndustry);

			// The page size of "25" matches the 25-row threshold in the scroll listener.
			listings = jsonRequests.getAttachmentListings(
					sIndustry,
					sManufacturer,
					sModel,
					sEventType,
					sCategoryID,
					sFTCategoryID,
					sFTManufacturer,
					sFTModel,
					"", "", "", "",
					String.valueOf(dLat),
					String.valueOf(dLong),
					"25",
					params[0].toString(),
					sCurrencyCode, "", "", 0, false, sKeyword, "",
					sSortOrder,
					sImageWidth, sImageHeight, sCountry, sState);
			
			// A cancelled task does not reach onPostExecute, so this null result is never read
			// there.
			if (isCancelled()) {
				return null;
			}
			baseCatID = Utils.getBaseCatAttachmentIDGivenName(sIndustry);
			return listings;
		}

		@Override
		protected void onPostExecute(AttachmentListingsHelper result) {
			// Example: a success with 12000 total shows the too-many dialog; a failure with 0
			// total shows the error dialog; exactly 10000 shows the error dialog unless sMessage
			// contains "10,000".
			if (!result.bSuccess || result.nTotalListings >= 10000) {
				if (result.nTotalListings <= 10000
						&& !result.sMessage.contains("10,000")) {
					try {
						showErrorDialog(result);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					setViewForMoreThan10KListings();
				}
			} else {
				// The first page becomes the shared list before the ad task runs; both branches
				// hand the page to a new ad task.
				if (nPageNumber < 2) { // this is used to determine if we want to
											// populate initial listings or attach
											// more to the list
					attachmentListingsHelper = result;
					getAds = new getDoubleClickAds();
					getAds.execute(result);
				} else {
					getAds = new getDoubleClickAds();
					getAds.execute(result);
				}

			}
			// Hidden as soon as the request ends, while the ad task may still be running.
			hideProgressBar();
		}
	}
	
	private void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Uses last known coordinates when there are any, otherwise asks for one location update; with
	 * location services off it fetches without location.
	 */
	public void getAttachmentListingsWithLocation(){
		if(!locationHelper.isLocationEnabled(mContext)){
			getAttachmentListingsWithoutLocation();
			return;
		}
		locationHelper = locationHelper.getUserLocation(2);
		locationHelper.locationManager = locationHelper.getService();
		// When neither location permission is granted, this branch starts no fetch.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
		} else {
			if(locationHelper.canGetCoordinates(locationHelper.location)){
				dLat = locationHelper.location.getLatitude();
				dLong = locationHelper.location.getLongitude();
				//DO SEARCH
				oGetAttachmentListings = new GetAttachmentListings();
				oGetAttachmentListings.execute(nPageNumber);
			} else if(Build.VERSION.SDK_INT > 8){
				// The receiver's filter and the broadcast intent are built from the same
				// expression, so the update reaches this receiver.
				IntentFilter locIntentFilter = new IntentFilter(getActivity()
						.getPackageManager() + ".LOCATION_UPDATE");
				getActivity().registerReceiver(singleUpdateReceiver, locIntentFilter);
				Intent updateIntent = new Intent(getActivity().getPackageManager()
						+ ".LOCATION_UPDATE");

				singleUpatePI = PendingIntent.getBroadcast(getActivity(), 0, updateIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if(locationHelper.provider != null){
					locationHelper.locationManager.requestSingleUpdate(locationHelper.criteria, singleUpatePI);
					oGetAttachmentListings = new GetAttachmentListings();
					oGetAttachmentListings.execute(nPageNumber);
				}else{
					oGetAttachmentListings = new GetAttachmentListings();
					oGetAttachmentListings.execute(nPageNumber);
				}
			} else {
				oGetAttachmentListings = new GetAttachmentListings();
				oGetAttachmentListings.execute(nPageNumber);
			}
		}
	}

	/**
	 * Fetches page nPageNumber with whatever coordinates the fields already hold.
	 */
	public void getAttachmentListingsWithoutLocation(){
		oGetAttachmentListings = new GetAttachmentListings();
		oGetAttachmentListings.execute(nPageNumber);
	}

	/**
	 * On return from login the current page is fetched again, and the user name and title bar are
	 * reset.
	 */
	private void openLoginView() {
		mReturnListener = () -> {
			oGetAttachmentListings = new GetAttachmentListings();
			oGetAttachmentListings.execute(nPageNumber);
			if (mContent != null){
				mContent.resetUserName();
				if (titleBarHelper != null){
					mContent.setTitleBar(titleBarHelper);
				}
			}
		};

		// Launch the registration view
		LoginOrRegister loginFragment = new LoginOrRegister();
		loginFragment.setListenerHandler(mReturnListener);
		Bundle args = new Bundle();
		args.putBoolean("onListView_Login", true);
		loginFragment.setArguments(args);
		// Replaces the R.id.rl container and adds the swap to the back stack, so Back returns to
		// this list.
		FragmentTransaction ft = ((Main) mContext).getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.rl, loginFragment, "logfrag").addToBackStack(null)
				.commit();
	}

	private PendingIntent singleUpatePI;
	/**
	 * Handles one location broadcast: it unregisters itself and stops updates before fetching, and
	 * it fetches even when the location cannot be used.
	 */
	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			context.unregisterReceiver(singleUpdateReceiver);

			Bundle b = intent.getExtras();
			// The broadcast carries the location in its extras under the "location" key.
			Location location = (Location) b.get("location");
			locationHelper.locationManager.removeUpdates(singleUpatePI);
			// Coordinates are read from the location the broadcast carries.
			if(locationHelper.canGetCoordinates(location)){
				dLat = location.getLatitude();
				dLong = location.getLongitude();
			}
			oGetAttachmentListings = new GetAttachmentListings();
			oGetAttachmentListings.execute(nPageNumber);
		}
	};
}
