/*
 * Runs the app's single activity: a horizontal panel view holds a side menu and a content area,
 * and every screen change is a fragment swapped into the content area. Fragments never navigate
 * themselves; they call the listener methods here, which pack their data into a Bundle and hand
 * the new fragment to changeContent, which adds it to the back stack under its tag. The title bar
 * and navigation fragments are added in onCreate under the tags "titlebarfrag" and "navfrag", and
 * most callbacks look them up by those tags, so they depend on that first transaction having run.
 * Static fields hold the service URLs, the last created activity, the application context and a
 * shared UserAgent for other classes. The activity also routes links passed in from a browser,
 * stores the Firebase messaging token, and opens sibling apps or their store pages.
 */
package tallenix.tradepubs.template;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

import tallenix.tradepubs.template.activities.WebViewActivity;
import tallenix.tradepubs.template.auctiontime.AuctionDetailsFragment;
import tallenix.tradepubs.template.auctiontime.AuctionsFragment;
import tallenix.tradepubs.template.auctiontime.ViewAllAuctionStatusFragment;
import tallenix.tradepubs.template.classes.Attachment;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.classes.Model;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.UserAgent;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.Video;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fcm.NotificationListenerService;
import tallenix.tradepubs.template.fragments.AttachmentListingsFragment;
import tallenix.tradepubs.template.fragments.CategoriesFragment;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;
import tallenix.tradepubs.template.fragments.ManufacturersFragment;
import tallenix.tradepubs.template.fragments.ModelsFragment;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.Parts.PartDetailsFragment;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.fragments.SendAMessage.SAMFragment;
import tallenix.tradepubs.template.fragments.SendAMessage.VideoChatFragment;
import tallenix.tradepubs.template.fragments.SubCategoriesFragment;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.fragments.VideoPlayerFragment;
import tallenix.tradepubs.template.fragments.WatchListFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.helpers.UniversalLinkHelper;
import tallenix.tradepubs.template.kotlinClasses.UniversalLink;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;
import tallenix.tradepubs.template.views.TouchControlLinearLayout;
import tallenix.tradepubs.template.views.ViewUtils;

/**
 * Implements the fragments' callback interfaces so that navigation requests from any screen end up
 * in this activity; most of them build arguments and call changeContent with back stack enabled.
 */
public class Main extends FragmentActivity implements
		CategoriesFragment.OnItemSelectedListener, ManufacturersFragment.OnItemSelectedListener,
		ModelsFragment.OnItemSelectedListener, ListingsFragment.OnItemSelectedListener, AttachmentListingsFragment.OnItemSelectedListener,
		NavigationFragment.OnItemSelectedListener, WatchListFragment.OnItemSelectedListener, Utils.ContentController,
		Utils.OtherAppsListener, ModelsFragment.onNoModelsGoToListings, TitleBarFragment.DefaultTitleBar, AuctionsFragment.OnItemSelectedListener,
		ViewAllAuctionStatusFragment.OnItemSelectedListener, DetailsFragment.onViewVideoListener,
		DetailsFragment.sendAMessageListener,PartDetailsFragment.sendAMessageListener,
		AuctionDetailsFragment.onViewVideoListener, AuctionDetailsFragment.OnSendAMessageListener, AuctionDetailsFragment.OnVideoChatListener,
		DetailsFragment.videoChatListener{

	private static final String TAG = "MainActivity";
	/**
	 * Public and mutable so other classes can read it; the literal is only the value seen before
	 * onCreate replaces it with the serviceurl string resource.
	 */
	public static String SERVICE_URL = "marketbook.ca/listingsservicesecure/ListingsAPI_1_0.svc/rest";
	/**
	 * Replaced in onCreate with Utils.getSiteURL applied to the app_name resource; the literal
	 * applies only before that.
	 */
	public static String DOMAIN_URL = "machinerytrader.com";

	/**
	 * Name of the private shared preferences file used here for top-ad dismissal and for the old
	 * and new messaging tokens.
	 */
	public static final String PREFERENCE_NAME = "Credentials";

	/**
	 * Points at the most recently created Main instance; onCreate reassigns it, so after a
	 * rotation or re-launch it refers to the new activity. The token callback, link handling and
	 * credential check read it.
	 */
	private static Context context;
	/**
	 * Application context kept so getUserAgent can build an agent without holding a particular
	 * activity.
	 */
	private static Context appContext;

	/**
	 * Root view of the activity; its first child is a container whose child 0 is the menu panel
	 * and child 1 is the app panel, which onConfigurationChanged relies on.
	 */
	PanelHorizontalScrollView scrollView;

	/**
	 * Shared by every instance and by static callers; created once and reused across activity
	 * recreation unless initUserAgent replaces it.
	 */
	private static UserAgent userAgent;

	/**
	 * toggle menu
	 */
	private View.OnClickListener toggleMenu;

	/**
	 * Whether opening the options menu toggles the side menu
	 */
	private boolean isMenuClickable = true ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, before the service URLs are read and before any fragment or network-related
		// SDK is set up in this method.
		Utils.updateSSLVerification(this);

        // The statics are overwritten on every onCreate, so any reader after this point gets the
        // resource values rather than the field defaults.
        SERVICE_URL = getString(R.string.serviceurl);
		DOMAIN_URL = Utils.getSiteURL(getString(R.string.app_name));

		Utils.SetUp(this);
		// Assigned after Utils.SetUp, so that call cannot see this activity through the static
		// field.
		context = this;

		appContext = getApplicationContext();

		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated without a parent, so the layout's root layout params are not applied; the
		// result is installed directly as the content view.
		scrollView = (PanelHorizontalScrollView) inflater.inflate(
				R.layout.main, null);

		setContentView(scrollView);

		// The menu and app views are inflated detached; they are placed into the scroll view by
		// initViews below, and they contain the sidemenu, titlebar_container and content
		// containers that the fragments go into.
		View menu = inflater.inflate(R.layout.sidemenu, null);
		View app = inflater.inflate(R.layout.app, null);

		// The launch intent's extras, or null if it has none, become the navigation fragment's
		// arguments.
		Bundle args = getIntent().getExtras();
		NavigationFragment navFrag = (NavigationFragment) Fragment.instantiate(
				this, NavigationFragment.class.getName(), args);

		TitleBarFragment tbFrag = (TitleBarFragment) Fragment.instantiate(
				this, TitleBarFragment.class.getName());

		// The content layout is given to the menu toggle so it can block touches on the content
		// while the menu is showing.
		TouchControlLinearLayout parent = (TouchControlLinearLayout) app.findViewById(R.id.content);
		toggleMenu = new ClickListenerForScrolling(scrollView, menu, parent);

		// The two tags used here are the keys every later findFragmentByTag call uses; these
		// fragments are not added to the back stack, so back presses never remove them.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.titlebar_container, tbFrag, "titlebarfrag");
		ft.replace(R.id.sidemenu, navFrag, "navfrag");
		// commit only schedules the transaction, which runs after onCreate returns; by then
		// initViews has attached the menu and app views, so the container ids the transaction
		// targets exist.
		ft.commit();

		/*
		 * Add the menu view and the app view to the ScrollView; the app view
		 * (index 1) is shown first
		 */
		View views[] = { menu, app };
		// Index 1 makes the app panel the one shown at start; the callback reserves 50 dp,
		// converted to pixels, when sizing the menu panel.
		scrollView.initViews(views, 1,
				new SizeCallbackForMenu(
						ViewUtils.dpsConversion(
								50, this)));

		/**
		 * Obtain userAgent
		 */
		if (userAgent == null)
		   initUserAgent(context);

		/**
		 * Initialize Facebook SDK
		 */
		FacebookSdk.sdkInitialize(this);
        // Activates app event logging with the app id from resources, after the SDK initialization
        // on the line before.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.fbapp_id));

        // Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this);

		// On the flavor that Utils.bOnMarketbook detects, the top ad is marked dismissed in
		// preferences on every launch.
		if(Utils.bOnMarketbook(this)){
			disableMarketBookTopAds(this);
		}

		// Failures in token setup are printed and ignored so that link handling and the rest of
		// onCreate still run.
		try {
			intializeFirebaseData();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Runs after the title bar and navigation transaction was scheduled, so any content change
		// from a link is committed after it and finds both fragments present.
		getDataFromBrowser(getIntent());
		Utils.removeListViewPreference(context);
	}

	/**
	 * This is to ensure the scroll menu is full size with auto rotate activated.
	 * @param newConfig the new device configuration.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// The activity handles the rotation itself, so the panels are rebuilt here to the new
		// screen width instead of being recreated.
		super.onConfigurationChanged(newConfig);

		/**
		 * rebuild the panels, keeping the currently opened one
		 */
		ViewGroup scrollViewChild = (ViewGroup)scrollView.getChildAt(0);
		// The two panels are read back from the container that initViews built: index 0 is the
		// menu, index 1 the app.
		View views[] = { scrollViewChild.getChildAt(0), scrollViewChild.getChildAt(1) };
		int openedViewIndex = 0;
		// menuOut true keeps the menu (index 0) in view; false keeps the app (index 1), so the
		// same panel stays shown after the resize.
		if(!scrollView.menuOut)   openedViewIndex = 1;

		scrollView.initViewsAfterConfigChange(views, openedViewIndex, new SizeCallbackForMenu(
				ViewUtils.dpsConversion(
						50, this)));
	}

	public void disableMarketBookTopAds(Context context){
		// Passes the Credentials preferences file to TopAdViewHelper, which records the top ad as
		// dismissed.
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		TopAdViewHelper.dismissTopAd(prefs);
	}

	/**
	 * Create user agent
	 */
	public static void initUserAgent(Context context){
		// Always builds a new agent from the given context, replacing any existing one.
		userAgent = new UserAgent(context);
	}

	/**
	 * return user agent
	 */
	public static UserAgent getUserAgent(){
		// Lazy fallback: if no agent exists yet, one is built from the stored application context.
		if(userAgent == null) {
			userAgent = new UserAgent(appContext);
		}
		return userAgent;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// When isMenuClickable is true, opening the options menu toggles the side menu in
		// whichever direction it currently is; setNavScrolling sets this flag.
		if (isMenuClickable) {
			scrollBack();
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onBackPressed() {
		// The super call pops the fragment back stack or finishes the activity; the navigation
		// fragment is then told to step back its selected item. Any exception, including the
		// ClassCastException findFragmentByTag throws when the navigation fragment is missing, is
		// ignored, and the keyboard is then left as it is.
		try {
			super.onBackPressed();
			NavigationFragment navFrag = (NavigationFragment) findFragmentByTag("navfrag");
			navFrag.backNavItem();

			// hide keyboard when back button is pressed
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) {
				// Uses the root scroll view's window token so the keyboard is hidden whichever
				// field had focus.
				imm.hideSoftInputFromWindow(scrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume so that stored credentials which cannot be read are cleared
		// before any screen uses them.
		validateStoredCredentials();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Pops the back stack entry named "mainstack" and everything above it before the state
			// is saved; if the pop throws, the exception is ignored and super.onSaveInstanceState
			// is not reached.
			getSupportFragmentManager().popBackStack("mainstack",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void intializeFirebaseData(){
		NotificationListenerService.getStoredToken(Main.this);

		// The instance ID request is asynchronous; the listener runs later, after onCreate has
		// returned.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						// On failure both stored token entries are left as they were.
						if (!task.isSuccessful()) {
							return;
						}

						// Keep the previously stored token under the old key for migration.
						String oldToken = Utils.getDeviceToken(context);
						if(!oldToken.equalsIgnoreCase("empty"))
							getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit().putString(Utils.OLD_FCM_REGISTRATION_ID, oldToken).apply();

						// Get new Instance ID token
						String token = task.getResult().getToken();

						// Store the new token
						getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit().putString(Utils.FCM_REGISTRATION_ID, token).apply();

						Log.d(TAG,"TOKEN FROM MAIN received");
					}
				});
	}

	/**
	 * Reads the extras from the activity's current intent, which is the same intent onCreate
	 * passes in.
	 */
	private void getDataFromBrowser(Intent intent){

		try {
			Bundle extras = getIntent().getExtras();

			if(extras != null){
				String url = extras.getString("DataRetrievedFromBrowser");

				// A missing or empty "DataRetrievedFromBrowser" extra means the app opens normally
				// with no link routing.
				if(url != null && !url.isEmpty()) {

					final UniversalLinkHelper universalLinkHelper = new UniversalLinkHelper();

					universalLinkHelper.validateUniversalLink(url,this);

					// The helper reports back through this listener: loadAppropriateView for a
					// link it can map to a screen, handleFailedURL for one it cannot.
					universalLinkHelper.setUniversalLinkListener(new UniversalLinkHelper.UniversalLinkListener() {
						@Override
						public void loadAppropriateView(UniversalLink universalLink) {
							String linkType = universalLink.getLinkType();
							// Link types other than the four cases do nothing; "Home" only logs,
							// leaving the normal start screen in place.
							switch (linkType){
								case "Home":
									AnalyticsHelper.CrashLog("UniversalLink - Landing View");
									break;

								case "Detail":
									AnalyticsHelper.CrashLog("UniversalLink - Details View");

									Fragment universalDetailsFragment = universalLinkHelper.getDetailsView(universalLink);
									// Uses the same "detailsfrag" tag as a details screen opened
									// from a listing, so back navigation treats both the same way.
									changeContent(universalDetailsFragment, "detailsfrag", null, true);
									break;

								case "List":
									AnalyticsHelper.CrashLog("UniversalLink - List View");

									Fragment universalListFragment = universalLinkHelper.getListView(universalLink,Main.context);
									changeContent(universalListFragment, "listfrag", null, true);
									break;
								case "DrillDown":
									AnalyticsHelper.CrashLog("UniversalLink - Drilldown View");

									//check to see if we have manufacturer.  If so we are going direct to the models page
									if(universalLink.hasManufacturer()){
										Fragment universalDrilldownFragment = universalLinkHelper.getDrilldownModelView(universalLink);
										changeContent(universalDrilldownFragment, universalLinkHelper.getDrilldownTag(), null, true);
									}
									else{
										getDrilldownViewByCategory(universalLink);
									}
									break;
							}
						}

						@Override
						public void handleFailedURL(UniversalLink universalLink) {
							//open the link in the browser
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(universalLink.getUrl()));
							// The link that failed to map is opened with its original URL in the
							// com.android.chrome package rather than in any browser.
							intent.setPackage("com.android.chrome");
							startActivity(intent);
						}
					});

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendToBrowserFromURL(String url){
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Used when a drill-down link names a category that is not in the loaded list; the URL
		// goes to the com.android.chrome package.
		browser.setPackage("com.android.chrome");
		startActivity(browser);
	}

	/**
	 * Returns an intent for the caller to start: a view intent for the com.android.chrome package
	 * when the package manager can resolve it, otherwise an intent for the in-app WebViewActivity
	 * with the title and URL in the "sTitle" and "sURL" extras.
	 */
	public static Intent safeLinkToBrowser(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage("com.android.chrome");

		//check to see if chrome browser is installed
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("sTitle", title);
			intent.putExtra("sURL", url);
		}

		return intent;
	}

	@Override
	public void onAuctionSelected(Auction selectedAuction, String sLotNumberSearch) {
		AnalyticsHelper.CrashLog("onAuctionSelected: ");

		Bundle bundle = new Bundle();

		// Bid-caller auctions leave the app through an external link and push no fragment; the
		// bundle made above is used only in the else branch.
		if(selectedAuction.isBidCaller()) {
			Intent intent = AuctionHelper.safeLinkToBrowser(this, selectedAuction.getTitleForEfView(), selectedAuction.getBidCallerUrl());
			startActivity(intent);
		}
		else {
			Fragment fragment = new AuctionDetailsFragment();

			bundle.putSerializable("oAuction", selectedAuction);
			bundle.putString("sIndustry", selectedAuction.sIndustryName);
			bundle.putString("sLotNumberSearch", sLotNumberSearch);
			bundle.putInt("nListingID",selectedAuction.nListingID);
			bundle.putBoolean("bIsAttachment",selectedAuction.bIsAttachment);
			TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
			// The current title bar text becomes the next screen's subtitle; for example, picking
			// an auction while the bar reads "Tractors" gives the details page the subtitle
			// "Tractors".
			String sTitle = titleBar.getTitle();
			bundle.putString("sSubtitle", sTitle);

			NavigationFragment navFrag = (NavigationFragment) findFragmentByTag("navfrag");
			// "bIsOtherItem" is put only when the navigation menu has OTHERITEMS selected;
			// otherwise the key is absent.
			if (navFrag.getSelectedNavItem() == NavigationFragment.NavItem.OTHERITEMS)
				bundle.putBoolean("bIsOtherItem", true);

			fragment.setArguments(bundle);
			changeContent(fragment, "auctiondetailsfrag", null, true);
		}
	}

	public void MakeToast(View v) {
		// Works as a layout click handler and needs the clicked view to be a TextView; its text is
		// shown as a long toast.
		TextView txt = (TextView) v;
		Toast.makeText(getApplicationContext(), txt.getText().toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAttachmentListingSelected(Attachment attachment, DetailsFragment.watchListListener listener) {
		// Attachments flagged bAuctionTime go through onListingSelected, so they get the generic
		// details title and LISTING_DETAIL analytics instead of the attachment-specific setup
		// below.
		if (attachment.bAuctionTime) {
			//here we want to send an actual listing object to the onListingSelected Method.
			Listing listing = attachment.convertToListing();
			this.onListingSelected(listing, listener);
		} else {
			Fragment fragment = new DetailsFragment();
			Bundle args = new Bundle();
			args.putSerializable("oListing", attachment.convertToListing());
			args.putString("sIndustry", attachment.sIndustry);
			// The title is the manufacturer and model joined by a space, for example "Acme X100".
			args.putString("sTitle", attachment.sManufacturer + " " + attachment.sModel);
			args.putString("sSubtitle", getResources().getString(R.string.attachmentresults));
			// The base category id is worked out from the attachment's industry and stored as a
			// string, like the other string arguments.
			args.putString(WebEquipmentMessageLead.Constants.BASECATEGORYID, String.valueOf(MMMeBaseCategory.convertIndustryToBaseCatAttachments(attachment.sIndustry)));
			fragment.setArguments(args);
			AnalyticsHelper.logView(AnalyticsViewType.ATTACHMENT_DETAIL);
			changeContent(fragment, "attachmentdetails", null, true);
		}
	}

	@Override
	public void onCategoryDone(Category SelectedCategory) {
		Bundle args = new Bundle();
		// Numeric ids are passed as strings, for example CategoryID 12 becomes "12", which the
		// next screens read back with getString.
		args.putString("sCategoryID", String.valueOf(SelectedCategory.CategoryID));
		args.putString("sBaseCategoryID", String.valueOf(SelectedCategory.BaseCategoryID));
		args.putString("sTitle", SelectedCategory.CategoryName);
        TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
        String sTitle = titleBar.getTitle();
        args.putString("sSubtitle", sTitle);
        args.putString("sIndustry", SelectedCategory.IndustryName);

        ManufacturersFragment manufFrag = new ManufacturersFragment();
        manufFrag.setArguments(args);



		changeContent(manufFrag, "manfrag", null, true);

	}

	@Override
	public void onCategorySelectedWithSubCategories(Category category) {
		// On TruckPaper, the trailers category goes down the trailers route below and skips the subcategory
		// list.
		if (Utils.bOnTruckPaper(this) && category.CategoryID == MMMeBaseCategory.Trailers.toID()) {
			HandleTrailersSelectedFromTrucksTabOnTruckPaper();
		}
		else {
			AnalyticsHelper.CrashLog("onCategorySelectedWithSubCategories: " + category.getCategoryName());

			SubCategoriesFragment subFrag = new SubCategoriesFragment();
			Bundle args = new Bundle();




			// The subcategories travel inside the arguments as a Serializable, so the subcategory
			// screen gets them without loading them again.
			args.putSerializable("listOfSubCategories", category.SubCategories);
			TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
			String sTitle = titleBar.getTitle();
			args.putString("sSubtitle", sTitle);
			args.putString("sTitle", category.CategoryName);
			args.putString("sIndustry", category.IndustryName);
			args.putString("baseCategory", String.valueOf(category.BaseCategoryID));
			args.putString("categoryID", String.valueOf(category.CategoryID));
			args.putBoolean("bHideLogo", true);
			subFrag.setArguments(args);


			changeContent(subFrag, "subcatfrag", null, true);
		
		}
	}

	@Override
	public void onManufacturerSelected(Manufacturer selectedManufacturer) {
		AnalyticsHelper.CrashLog("onManufacturerSelected: " + selectedManufacturer.ManufacturerName);

		Fragment modelFragment = new ModelsFragment();
		Bundle args = new Bundle();
		args.putString("sTitle", selectedManufacturer.ManufacturerName);
		TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		String sTitle = titleBar.getTitle();
		args.putString("sSubtitle", sTitle);
		args.putString("sCategoryID", selectedManufacturer.categoryID);
		args.putString("sBaseCategoryID", selectedManufacturer.sBaseCategoryID);
		args.putString("sManufacturer", selectedManufacturer.ManufacturerName);
		args.putString("sIndustry", selectedManufacturer.IndustryName);
		// The event type is not taken from the manufacturer but from the shared Utils.sEventType,
		// which other screens such as onWatchListListingSelected overwrite.
		args.putString("sEventType", Utils.sEventType);
		modelFragment.setArguments(args);

		changeContent(modelFragment, "modelfrag", null, true);
	}

	// //////////////////////////////
	// ////////// VIEW ALL //////////
	// /////////////////////////////
	@Override
	public void onViewAll(Bundle args) {
		// The caller builds the arguments; they are passed on unchanged.
		Fragment listingsFragment = new ListingsFragment();
		listingsFragment.setArguments(args);

		changeContent(listingsFragment, "listingsfrag", null, true);
	}

	@Override
	public void onModelSelected(Model selectedModel) {
		Fragment listingsFragment = new ListingsFragment();
		Bundle args = new Bundle();
		args.putString("sIndustry", selectedModel.IndustryName);
		args.putString("sEventType", selectedModel.EventType);
		args.putString("sCategoryID", selectedModel.CategoryID);
		args.putString("sBaseCategoryID", selectedModel.BaseCategoryID);
		args.putString("sManufacturer", selectedModel.Manufacturer);
		// A model group filters by "sModelGroup" and a single model by "sModel"; in both cases the
		// title is ModelName.
		if (selectedModel.IsModelGroup) {
			args.putString("sModelGroup", selectedModel.ModelGroupName);
			AnalyticsHelper.CrashLog("onModelSelected: " + selectedModel.Manufacturer + " - " + selectedModel.ModelGroupName);
		} else {
			args.putString("sModel", selectedModel.ModelName);
			AnalyticsHelper.CrashLog("onModelSelected: " + selectedModel.Manufacturer + " - " + selectedModel.ModelName);
		}
		args.putString("sTitle", selectedModel.ModelName);

		// Add for Trailers
		if (!selectedModel.TrailerLengthFeet.isEmpty() && !selectedModel.TrailerLengthInches.isEmpty()
				&& !selectedModel.TrailerWidthInches.isEmpty()) {
			args.putString("sLengthFeet", selectedModel.TrailerLengthFeet);
			args.putString("sLengthInches", selectedModel.TrailerLengthInches);
			args.putString("sWidth", selectedModel.TrailerWidthInches);
		}
		TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		String sTitle = titleBar.getTitle();
		args.putString("sSubtitle", sTitle);
		listingsFragment.setArguments(args);

		changeContent(listingsFragment, "listingsfrag", null, true);
	}

	@Override
	public void onListingSelected(Listing listing, DetailsFragment.watchListListener listener) {
		AnalyticsHelper.CrashLog("onListingSelected: " + listing.ListingID);

		// The watch list listener is set by a direct call rather than through the arguments.
		DetailsFragment fragment = new DetailsFragment();
		fragment.setWatchListListener(listener);
		Bundle args = new Bundle();
		TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		String sTitle = titleBar.getTitle();
		args.putSerializable("oListing", listing);
		args.putString("sTitle", getString(R.string.details));
		args.putString("sSubtitle", sTitle);
		args.putString("sIndustry", listing.sIndustry);
		args.putString(WebEquipmentMessageLead.Constants.BASECATEGORYID, listing.getBaseCategoryID());
		fragment.setArguments(args);
		AnalyticsHelper.logView(AnalyticsViewType.LISTING_DETAIL);

		changeContent(fragment, "detailsfrag", null, true);
	}

	@Override
	public void onWatchListListingSelected(Listing listing, DetailsFragment.watchListListener listener) {
		AnalyticsHelper.CrashLog("onWatchListListingSelected: " + listing.ListingID);

		DetailsFragment fragment = new DetailsFragment();
		fragment.setWatchListListener(listener);

		// Listing types containing "attachment" in any case mark the listing passed in as an
		// attachment; the same object goes into the arguments below and stays changed for the
		// caller.
		if(listing.sListingType.toLowerCase().contains("attachment")) {
			listing.bIsAttachment = true;
			AnalyticsHelper.logView(AnalyticsViewType.ATTACHMENT_DETAIL);
		}else{
			AnalyticsHelper.logView(AnalyticsViewType.LISTING_DETAIL);
		}

		Bundle args = new Bundle();
		args.putSerializable("oListing", listing);
		// Sets the shared event type that later screens, for example onManufacturerSelected, read.
		Utils.sEventType = listing.EventType;
		args.putString("sTitle", getString(R.string.details));
		TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		String sTitle = titleBar.getTitle();
		args.putString("sSubtitle", sTitle);
		// The industry comes from the app's own industry resource, not from the listing.
		args.putString("sIndustry", getString(R.string.appindustry));
		fragment.setArguments(args);

		changeContent(fragment, "detailsfrag", null, true);
	}

	@Override
	public void onAuctionSelected(Auction selectedAuction, String sLotNumberSearch,AuctionDetailsFragment.detailWatchListListener listener) {
		AnalyticsHelper.CrashLog("onAuctionSelected: ");

		AuctionDetailsFragment fragment = new AuctionDetailsFragment();

		fragment.setDetailWatchListListener(listener);
		Bundle args = new Bundle();
		args.putSerializable("oAuction", selectedAuction);
		args.putString("sIndustry", selectedAuction.sIndustryName);
		args.putString("sLotNumberSearch", sLotNumberSearch);
		args.putInt("nListingID",selectedAuction.nListingID);
		args.putBoolean("bIsAttachment",selectedAuction.bIsAttachment);
		TitleBarFragment titleBar = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		String sTitle = titleBar.getTitle();
		args.putString("sSubtitle", sTitle);

		NavigationFragment navFrag = (NavigationFragment) findFragmentByTag("navfrag");
		if (navFrag.getSelectedNavItem() == NavigationFragment.NavItem.OTHERITEMS)
			args.putBoolean("bIsOtherItem", true);

		fragment.setArguments(args);
		changeContent(fragment, "auctiondetailsfrag", null, true);
	}

	@Override
	public void goToListingsFromManu(String sIndustry, String sEventType, String sBaseCategoryID, String sCategoryID,
			String sManufacturer, String sSubtitle) {
		Fragment listingsFragment = new ListingsFragment();
		Bundle args = new Bundle();
		args.putString("sIndustry", sIndustry);
		args.putString("sEventType", sEventType);
		args.putString("sCategoryID", sCategoryID);
		args.putString("sBaseCategoryID", sBaseCategoryID);
		args.putString("sManufacturer", sManufacturer);
		args.putString("sTitle", sManufacturer);
		args.putString("sSubtitle", sSubtitle);
		listingsFragment.setArguments(args);
		FragmentManager fm = getSupportFragmentManager();
		// If the models page is present it is removed and the top back stack entry is popped; when
		// that page was the last screen pushed, back from the listings then returns to the screen
		// before it.
		ModelsFragment mf = (ModelsFragment) getSupportFragmentManager().findFragmentByTag("modelfrag");
		if (mf != null) {
			getSupportFragmentManager().beginTransaction().remove(mf).commit();
			fm.popBackStack();
		}

		changeContent(listingsFragment, "listingsfrag", null, true);
	}

	@Override
	public void changeContent(Fragment f, String tag, NavigationFragment.NavItem item, boolean bBackStack) {
		FragmentManager fm = getSupportFragmentManager();

		fm.findFragmentById(R.id.content);

		FragmentTransaction ft = fm.beginTransaction();

		// The fade animations apply to entering and leaving and also to popping back.
		ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);

		ft.replace(R.id.content, f, tag);
		// The tag is also the back stack entry's name, and the same name can be pushed more than
		// once, for example several "detailsfrag" entries in a row.
		if (bBackStack)
			ft.addToBackStack(tag);
		// The navigation menu is updated right away, before the transaction itself runs.
		if (item != null)
			setNavItem(item);
		try {
			// commit throws IllegalStateException after the activity has saved its state; the
			// message is logged and that screen change does not happen.
			ft.commit();
		} catch (IllegalStateException e) {
			AnalyticsHelper.CrashLog( e.getMessage());
		}
	}

	private void getDrilldownViewByCategory(UniversalLink universalLink) {
		// Links with neither a category id nor the other-items flag do nothing here.
		if(universalLink.hasCategoryID() || universalLink.isOtherItems()) {
			String industry = universalLink.getValues().getIndustry();
			boolean hasOtherItems = ApplicationData.onTruckOrMarketBook(this, industry);

			// The helper loads the category list for the link's industry; the hasOtherItems flag
			// comes from ApplicationData.onTruckOrMarketBook.
			CategoryHelper categoryHelper = new CategoryHelper(industry,hasOtherItems, this);

			categoryHelper.setCategoryListener(new CategoryHelper.CategoryListener() {
				@Override
				public void getViewByCategory(CategoryHelper categoriesList) {

					UniversalLinkHelper universalLinkHelper = new UniversalLinkHelper();
					// Maps the link's category id to an entry of the loaded list, or null when
					// there is no match.
					Category categoryForDrilldown = categoriesList.mapCategoryForDrillDown(universalLink.getValues().getCategoryID());

					//We want to load the subcat page if there is a category and has children, or where there is a category and other items involved.
					if ((categoryForDrilldown != null && categoryForDrilldown.HasChildren)
							|| universalLink.isOtherItems()){
						Fragment universalDrilldownFragment = universalLinkHelper.getDrilldownSubCatView(universalLink,categoryForDrilldown);
						changeContent(universalDrilldownFragment, universalLinkHelper.getDrilldownTag(), null, true);
					}
					//No matching category, so open the link in the browser.
					else if (categoryForDrilldown == null){
						sendToBrowserFromURL(universalLink.getUrl());
					}
					//A category without children goes to the manufacturers page.
					else{
						Fragment universalDrilldownFragment = universalLinkHelper.getDrilldownMfgView(universalLink);
						changeContent(universalDrilldownFragment, universalLinkHelper.getDrilldownTag(), null, true);
					}
				}
			});

		}
	}

	private void HandleTrailersSelectedFromTrucksTabOnTruckPaper() {
		Bundle args = new Bundle();
		// The category list opens with blank filters, the "ForSale" event type and the trailers
		// industry and title.
		args.putString("sCategoryID", "");
		args.putString("sManufacturer", "");
		args.putString("sWebEndDate", "");
		args.putString("sLot", "");
		args.putString("sEventType", "ForSale");
		args.putString("sIsAttachment", "false");
		args.putString("sTitle", getString(R.string.trailers));
		args.putString("sIndustry", getString(R.string.TRA_industry));
		Fragment current = Fragment.instantiate(this, CategoriesFragment.class.getName(),args);
		current.setArguments(args);

		changeContent(current, "trlfromtrkfrag", null, true);
		// Selects TRAILERS in the navigation menu after the change, so the menu matches the
		// trailers list instead of the tab the user was on.
		setNavItem(NavigationFragment.NavItem.TRAILERS);
	}

	public Fragment findFragmentByTag(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		// A missing fragment raises ClassCastException with the tag in its message rather than
		// returning null; callers cast the result without a null check.
		if (fm.findFragmentByTag(tag) == null) {
			throw new ClassCastException("Could not find " + tag + " using " + this.toString() + "'s fragment manager");
		}
		return fm.findFragmentByTag(tag);
	}

	public void previousDrilldown(View v){
		// A click handler that does the same as the back button, including the navigation and
		// keyboard handling in onBackPressed.
		onBackPressed();
	}

	/*
	 * /////////////////////////////////////////////////////// //////////// Title
	 * Bar ////////////// ///////////////////////////////////////////////////////
	 */
	@Override
	public void updateTitleBar(TitleBarHelper helper) {
		TitleBarFragment tbFrag = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		tbFrag.alterCurrentTitleBar(helper);
	}

	@Override
	public void resetTitleBar() {
		TitleBarFragment tbFrag = (TitleBarFragment) findFragmentByTag("titlebarfrag");
		tbFrag.resetCurrentTitleBar();
	}

	@Override
	public void setTitleBar(TitleBarHelper helper) {
		// Looks the fragment up directly, so a missing title bar fails here with a
		// NullPointerException instead of findFragmentByTag's ClassCastException.
		TitleBarFragment tbFrag = (TitleBarFragment) getSupportFragmentManager().findFragmentByTag("titlebarfrag");
		tbFrag.setCurrentTitleBar(helper);
	}

	@Override
	public TitleBarHelper getDefaultTitleBar() {
		// Search button click listener
		final View.OnClickListener search = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchFragment searchFragment = new SearchFragment();
				// Opening search also selects SEARCH in the navigation menu.
				changeContent(searchFragment, "searchfrag", NavigationFragment.NavItem.SEARCH, true);
			}
		};

		// Default titlebar
		TitleBarHelper helper = new TitleBarHelper();
		helper.setBarTitle(getString(R.string.app_name));
		// The left button uses the same toggleMenu listener built in onCreate, so it opens and
		// closes the side menu.
		helper.setLeftClickListener(toggleMenu);
		helper.setRightClickListener(search);
		helper.setLeftImage(getResources().getDrawable(R.drawable.sidenav));
		helper.setRightImage(getResources().getDrawable(R.drawable.search));
		helper.setLeftVisibility(View.VISIBLE);
		helper.setRightVisibility(View.VISIBLE);

		return helper;
	}

	// //////////////////////////////////////////////////////////
	// DetailsFragment Event Listener ////////////////////
	// /////////////////////////////////////////////////////////

	@Override
	public void onViewVideoSelected(Detail detail, String title, String subTitle) {
		startVideoFragment(detail.Videos, title, subTitle);
	}

	@Override
	public void onATViewVideoSelected(Auction detail, String title, String subTitle) {
		startVideoFragment(detail.Videos, title, subTitle);
	}

	private void startVideoFragment(ArrayList<Video> videos, String title, String subTitle){
		Fragment fragment = new VideoPlayerFragment();
		Bundle args = new Bundle();
		// The video list goes in as a Serializable under "lVideo"; the subtitle key here is
		// "sSubTitle".
		args.putSerializable("lVideo", videos);
		args.putString("sTitle", title);
		args.putString("sSubTitle", subTitle);
		fragment.setArguments(args);
		changeContent(fragment, "videoplayerfrag", null, true);
	}

	/**
	 * Opens the send a message screen for the given lead
	 */
	private void startSendAMessageFragment(final WebEquipmentMessageLead webEquipmentMessageLead, final CountryHelper countryHelper) {
		SAMFragment samFrag = new SAMFragment();
		// The lead and country data are passed by a direct call on the fragment rather than
		// through its arguments.
		samFrag.passLeadAndCountryData(webEquipmentMessageLead, countryHelper);
		changeContent(samFrag, "sendamessagefrag", null, true);
	}

	/**
	 * Video chat fragment start
	 */
	private void startVideoChatFragment(final WebEquipmentMessageLead webEquipmentMessageLead, final CountryHelper countryHelper, final String oTVTokenResponse) {
		// The token response goes in through the constructor; this screen uses the same
		// "sendamessagefrag" tag as send-a-message.
		VideoChatFragment videoChatFrag = new VideoChatFragment(oTVTokenResponse);
		videoChatFrag.passLeadAndCountryData(webEquipmentMessageLead, countryHelper);
		changeContent(videoChatFrag, "sendamessagefrag", null, true);
	}

	@Override
	public void onSendAMessage(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper) {
		startSendAMessageFragment(webEquipmentMessageLead,countryHelper);
	}

	@Override
	public void onATSendAMessage(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper) {
		startSendAMessageFragment(webEquipmentMessageLead,countryHelper);
	}

	@Override
	public void onVideoChat(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper, String oTVTokenResponse) {
		startVideoChatFragment(webEquipmentMessageLead, countryHelper, oTVTokenResponse);
	}

	@Override
	public void onATVideoChat(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper, String oTVTokenResponse) {
		startVideoChatFragment(webEquipmentMessageLead, countryHelper, oTVTokenResponse);
	}

	@Override
	public void onPartSendAMessage(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper) {
		startSendAMessageFragment(webEquipmentMessageLead,countryHelper);
	}
	// //////////////////////////////////////////////
	// ////////// Other apps //////////
	// //////////////////////////////////////////////
	@Override
	public void onTractorhouse(View view) {
		// Each of these buttons passes its app's package name, taken from a string resource, to
		// onOtherApp.
		onOtherApp(getString(R.string.tractorhouse_pkg));
	}

	@Override
	public void onMachineryTrader(View view) {
		onOtherApp(getString(R.string.machinerytrader_pkg));
	}

	@Override
	public void onMarketbook(View view) {
		onOtherApp(getString(R.string.marketbook_pkg));
	}

	@Override
	public void onController(View view) {
		onOtherApp(getString(R.string.controller_pkg));
	}

	@Override
	public void onTruckPaper(View view) {
		onOtherApp(getString(R.string.truckpaper_pkg));
	}

	@Override
	public void onAuctionTime(View view) {
		onOtherApp(getString(R.string.auctiontime_pkg));
	}

	private void validateStoredCredentials() {
		try {
			// If the stored user cannot be read, the failure is taken as bad stored data and the
			// credentials are cleared.
			Utils.getUser(context);
		} catch (Exception e) {
			// Clear all shared prefs
			Utils.clearUserCredentials(context);
		}
	}

	/**
	 * Checks to see if the package exists in particular device
	 */
	public boolean isPackageExisting(String targetPackage) {
		PackageManager pm = getPackageManager();
		try {
			// Only whether the package is installed matters; NameNotFoundException means not
			// installed.
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public void onOtherApp(String packageName) {
		AnalyticsHelper.logView(AnalyticsViewType.OTHER_APP);
		// Checks to see if the package exists on the device. If so launch the intent instead of sending the user
		// to the market.
		boolean isInstalled = isPackageExisting(packageName);
		if (isInstalled) {
			Intent launchAppIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(launchAppIntent);
		} else {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(myIntent);
		}
	}

	@Override
	public void setNavScrolling(boolean scrollable,boolean menuClickable) {
		// menuClickable is the flag onMenuOpened checks; scrollable turns panel swiping on or off.
		isMenuClickable = menuClickable;
		scrollView.setScrollable(scrollable);
	}

	@Override
	public void resetUserName() {
		NavigationFragment navFrag = (NavigationFragment) findFragmentByTag("navfrag");
		navFrag.resetUserName();
	}

	@Override
	public void scrollBack() {
		// Runs the same toggle as the title bar button, so it closes the menu when it is out and
		// opens it when it is not; the view argument is not used.
		toggleMenu.onClick(null);
	}

	private void setNavItem(NavigationFragment.NavItem item) {
		// Selects the given item without going through findFragmentByTag's missing-tag check.
		NavigationFragment nav = (NavigationFragment) getSupportFragmentManager().findFragmentByTag("navfrag");
		nav.selectNavItem(item);
	}

	public PanelHorizontalScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Gives the panel view the size of each panel. This activity uses the int constructor, so
	 * btnWidth is a fixed pixel width and btnSlide stays null.
	 */
	static class SizeCallbackForMenu implements PanelHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		public SizeCallbackForMenu(int btnWidth) {
			super();
			this.btnWidth = btnWidth;
		}

		@Override
		public void onGlobalLayout() {
			// Only when built with a view is the width measured again on each layout pass;
			// otherwise the width from the constructor is kept.
			if(btnSlide != null)
				btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			// The menu panel (idx 0) is 80% of the width minus btnWidth; other panels get the full
			// size. For example, w = 1080 and btnWidth = 150 give 864 - 150 = 714.
			final int menuPadding = (int) (w * 0.8);
			if (idx == 0) {
				dims[0] = menuPadding - btnWidth;
			}
		}
	}

	/**
	 * Toggles the side menu by scrolling the panel view.
	 */
	public static class ClickListenerForScrolling implements View.OnClickListener {
		/**
		 * The scroll view, the menu panel and the content layout whose touch handling is toggled.
		 */
		PanelHorizontalScrollView scrollView;
		View menu;
		TouchControlLinearLayout content;

		public ClickListenerForScrolling(PanelHorizontalScrollView scrollView, View menu,
										 TouchControlLinearLayout content) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
			this.content = content;
		}

		/**
		 * Scroll to the menu view then ask the views to scroll if they should.
		 */
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before either scroll so it is never left over the menu or the
			// content.
			Utils.HideKeyboard(this.menu, this.menu.getContext());

			// When the panel view reports its views as static, the click does nothing.
			if(!scrollView.bViewsAreStatic()) {
				this.menu.setVisibility(View.VISIBLE);

				// if menu is hidden, then scroll to menu otherwise scroll to app
				if (!scrollView.menuOut) {
					int menuIndex = 0;
					scrollView.scrollToPanel(menuIndex);
					content.setTouchable(false);
				} else {
					int appIndex = 1;
					scrollView.scrollToPanel(appIndex);
					content.setTouchable(true);
				}
			}


		}
	}
}
