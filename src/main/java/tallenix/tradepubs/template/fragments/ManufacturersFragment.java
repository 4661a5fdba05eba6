/*
 * Shows a drill-down list of manufacturers for one industry, event type and category, with banner
 * ads above and inside it. The arguments Bundle supplies the query values; GetManufacturers
 * fetches the list off the main thread and hands it to populateList, which adds spacer, "View All"
 * and letter-header rows. The fragment is retained across configuration changes, so the loaded
 * ManufacturerHelper and ad views survive and are reused instead of fetched again. Taps are passed
 * to the hosting activity through OnItemSelectedListener, and the title bar's right button opens
 * SearchFragment through ContentController. Each successful load starts getDoubleClickAds, which
 * builds ad settings in the background and attaches PublisherAdViews on the main thread.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.ManufacturerAdapter;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.classes.ManufacturerHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.ViewUtils;

public class ManufacturersFragment extends ListFragment {
	OnItemSelectedListener mListener;
	Utils.ContentController mContent;
	
	/**
	 * Holds the last successful result; because the instance is retained, onActivityCreated uses
	 * it to rebuild the list without a network call, and onResume uses it to tell whether a
	 * cancelled load must restart.
	 */
	private ManufacturerHelper oManufacturerHelper;
	private GetManufacturers oGetManufacturers;
	private TextView tvSubtitle;
	private String sTitle;
	private String sSubtitle;
	private String sIndustry;
	private String sCategoryID;
  private String sBaseCategoryID;
	private LinearLayout llViewAll;
	private String sEventType;
  /**
   * Before a load, sCategoryID is normalised to "0" when missing or empty, so the search button's
   * Integer.parseInt has a number to parse.
   */
  private View RootView;

	SharedPreferences settings;
	//----------------------------
	// DOUBLE CLICK BANNER AD
  Context mContext;
	private DoubleClickAdParent adParent;
	private PublisherAdView adView;
	private RelativeLayout doubleClickAdWrapper;
	/**
	 * Orientation when the view was first created; reloadDoubleClickAd switches to SMART_BANNER
	 * only when this is false.
	 */
	private boolean isInitialLoadPortrait;
	private getDoubleClickAds getAds;
	private DoubleClickHelper doubleClickHelper;
  /**
   * Set when a manufacturer is tapped and passed into the next ad request as the manufacturer
   * targeting value; it is null until the first tap.
   */
  private String sSelectedManufacturerName;
	
	//----------------------------
	// TOP AD UNIT HELPER
	private TopAdViewHelper topAdViewHelper;
	/**
	 * topAdView and topAdParent are filled in by getDoubleClickAds; topAdView is non-null only
	 * once a top ad has loaded, which is what onViewCreated and onConfigurationChanged test before
	 * reloading it.
	 */
	private PublisherAdView topAdView;
	private DoubleClickAdParent topAdParent;
	private Activity mainActivity;
	private RelativeLayout topAdWrapper;

  @Override
  public void onAttach(Context Context) {
    super.onAttach(Context);
    this.mContext = Context;
  }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reloads the top ad only when one already exists from an earlier view of this retained
		// instance and the helper does not hide it; a first creation leaves this to
		// getDoubleClickAds.
		settings = mContext.getSharedPreferences("Credentials", 0); 
		mainActivity = (Main) getActivity();
		topAdWrapper = (RelativeLayout) getView().findViewById(R.id.topAdWrapper);
		topAdViewHelper = new TopAdViewHelper(mContext);
		if(!topAdViewHelper.hideAd(topAdWrapper, settings)){
			if(topAdView!=null){
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		llViewAll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.listview_viewall, null);
		llViewAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));

		sEventType = Utils.sEventType;

		//------------------------------------------------------------
		// DOUBLE CLICK BANNER AD
		adParent = new DoubleClickAdParent();
		doubleClickAdWrapper = (RelativeLayout)getView().findViewById(R.id.doubleClickWrapper);
		// A non-null helper means this is a retained instance after a configuration change. Its
		// list already holds the letter headers inserted in place by addAlphaHeaders, so alpha
		// headers are turned off here to avoid inserting them twice.
		if(oManufacturerHelper != null) { // Retain previous data on orientation change
			populateList(oManufacturerHelper, false);

      if(!Utils.bOnMarketbook(getActivity())){
        getAds = new getDoubleClickAds(sSelectedManufacturerName);//getting ads off the main thread
        getAds.execute();
      }
    }else{
			Bundle args = getArguments();
			sCategoryID = args.getString("sCategoryID");
      sBaseCategoryID = args.getString("sBaseCategoryID");
			sIndustry = args.getString("sIndustry");
			sTitle = args.getString("sTitle");
			sSubtitle = args.getString("sSubtitle");

			// "0" is used when no category is given, so the request and the later Integer.parseInt
			// in the search click both receive a number.
			if(sCategoryID == null || "".equals(sCategoryID)) {
				sCategoryID = "0";
			}
			oGetManufacturers = new GetManufacturers();
			oGetManufacturers.execute();
		}

		//------------------------------------------------------------------------------------------------------------------
		// Title Bar Helper
		TextView view = (TextView) llViewAll.findViewById(R.id.showall);
		view.setText(getResources().getString(R.string.showall) + " " + sTitle);
		view.setTextColor(getResources().getColorStateList(R.color.text_color_selector));

		TitleBarHelper titleBarHelper = new TitleBarHelper();
		titleBarHelper.setBarTitle(sTitle);
		titleBarHelper.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the search screen pre-filled with this category and industry; sCategoryID
				// is always numeric text here because it is defaulted to "0" before loading.
				SearchFragment search = new SearchFragment();
				Category cat = new Category();
				cat.CategoryID = Integer.parseInt(sCategoryID);
				cat.CategoryName = sTitle;
				search.viewModel.category = cat;
				search.viewModel.industry = sIndustry;
				mContent.changeContent(search, "searchfrag", NavigationFragment.NavItem.SEARCH, true);
			}			    	
		});
		mContent.setTitleBar(titleBarHelper);

		tvSubtitle = (TextView) getView().findViewById(R.id.subtitle);
		tvSubtitle.setText(sSubtitle);

	}

	@Override 
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RootView = inflater.inflate( R.layout.drilldownlistfragment, container, false );
		// Retaining the instance keeps every field, including the loaded list and ad views, across
		// rotation; onActivityCreated depends on this to skip reloading.
		setRetainInstance(true);
		isInitialLoadPortrait = isPortraitOrientation();
    AnalyticsHelper.CrashLog("Mfg - OnCreateView");

		return RootView;
	}
	/**
	 * The activity must implement both ContentController and OnItemSelectedListener; if either
	 * cast fails, the ClassCastException is rethrown with a message naming both.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.mContent = (Utils.ContentController) activity;
			mListener = (OnItemSelectedListener) activity;
			AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_MANUFACTURER);

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener and ContentController");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(oGetManufacturers != null && oGetManufacturers.getStatus() != AsyncTask.Status.FINISHED) {
			// A cancelled AsyncTask skips onPostExecute, so no list is built after pausing.
			// Returning to the screen starts the cancelled load again.
			oGetManufacturers.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts only a load that onPause cancelled before any data arrived; if data already
		// exists, nothing is fetched.
		if(oGetManufacturers != null && oGetManufacturers.isCancelled() && oManufacturerHelper == null) {
			oGetManufacturers = new GetManufacturers();
			oGetManufacturers.execute();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter from the list that is being destroyed; the retained helper still
		// holds the data for the next view.
		setListAdapter(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Determine view all: position 1 is the View All header when there is one besides the spacer
		if(l.getHeaderViewsCount() > 1 && position == 1)
		{ 
			Bundle bundle = new Bundle();
			bundle.putString("sIndustry", sIndustry);
			bundle.putString("sEventType", sEventType);
			bundle.putString("sCategoryID", sCategoryID);
      bundle.putString("sBaseCategoryID", sBaseCategoryID);
      bundle.putString("sTitle", sTitle);
			bundle.putString("sSubtitle", getResources().getString(R.string.manufacturers));

			mListener.onViewAll(bundle);
		}
		else
		{
			// Grab the selected manufacturer and add the industry to it.
			Manufacturer mft = (Manufacturer)l.getItemAtPosition(position);
			// Spacer and footer rows have no data item, so getItemAtPosition returns null for them
			// and the tap is ignored.
			if(mft == null) {
				return;
			}
			// Copies this screen's industry and category onto the tapped item so the listener
			// receives everything it needs in one object.
			mft.IndustryName = sIndustry;

      mft.categoryID = sCategoryID;
      mft.sBaseCategoryID = sBaseCategoryID;

			mListener.onManufacturerSelected(mft);
      sSelectedManufacturerName = mft.ManufacturerName;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// adView is set only after a banner has loaded, so the banner is re-attached only in that
		// case.
		if(doubleClickAdWrapper!=null && adView!=null){
			reloadDoubleClickAd();
		}
		if(!topAdViewHelper.hideAd(topAdWrapper, settings)){
			if(topAdView!=null){
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
			}
		}
	}

	// Reuseable method for manufacturer list population
	private void populateList(ManufacturerHelper oHelper, boolean populateAlphaHeaders) {
		// Clears the adapter first so that header and footer views can be added before a new
		// adapter is set.
		setListAdapter(null);
    try {
        View vw, vw2;
        // A 43dp white spacer as the first header, followed by a 40px background-coloured footer
        // that is added as not selectable.
        vw = new View(mContext);
        vw.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, ViewUtils.dpsConversion(43, getActivity())));
        vw.setBackgroundColor(getResources().getColor(R.color.white));

        getListView().addHeaderView(vw);

        vw2 = new View(mContext);
        vw2.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, 40));
        vw2.setBackgroundColor(getResources().getColor(R.color.background));

        getListView().addFooterView(vw2, null, false);
        if (oHelper.lManufacturers.size() > 0) {
            // The View All row is left out for the "Dismantle" event type, which also changes the
            // header count checked in onListItemClick.
            if (!sEventType.equalsIgnoreCase("Dismantle")) {
                getListView().addHeaderView(llViewAll);
            }
            ArrayList<Manufacturer> mflist;
            if (populateAlphaHeaders) {
                mflist = addAlphaHeaders(oHelper.lManufacturers);
            } else {
                mflist = oHelper.lManufacturers;
            }
            setListAdapter(new ManufacturerAdapter(mflist, mContext));

        } else// There are no results say so
        {
            getListView().setVisibility(View.GONE);
            getView().findViewById(R.id.NoResults).setVisibility(View.VISIBLE);
        }
    }catch (Exception e){
        Log.i("CONTENT MESSAGE", "getListView().addHeaderView & .addFooterView bombing in this android version");
    }
	}

	/**
	 * Inserts an upper-case letter header before each run of manufacturers
	 * sharing the same first letter.
	 */
	public static ArrayList<Manufacturer> addAlphaHeaders(ArrayList<Manufacturer> mflist) {

		// Changes the given list in place and returns that same list; each name must be non-empty
		// because charAt(0) is read. Example: [Ace, Apex, Bolt] becomes [A, Ace, Apex, B, Bolt],
		// with letters compared in lower case.
		if(mflist.size() > 0) {
			char oldChar;
			boolean bFirstHeader = false;

			// Set 1st alpha header
			oldChar = mflist.get(0).ManufacturerName.toLowerCase().charAt(0);

			// After a header is inserted at i, the entry that was there moves to i+1 and the loop
			// visits it next; its letter now equals oldChar, so no second header is added for it.
			for(int i = 0; i < mflist.size(); i++) {

				char newChar;
				newChar = mflist.get(i).ManufacturerName.toLowerCase().charAt(0);

				// Only the very first entry gets a header for the starting letter; after that, a
				// header is added only when the letter changes.
				if(newChar == oldChar && !bFirstHeader)
				{
					// Add the first alpha header only
					Manufacturer mftHeader = new Manufacturer();
					mftHeader.isHeader = true;
					mftHeader.ManufacturerName = "" + Character.toUpperCase(oldChar); // Capitalize ALL headers
					mflist.add(i, mftHeader);
				}
				else if(newChar != oldChar)
				{
					Manufacturer mftHeader = new Manufacturer();
					mftHeader.isHeader = true;
					mftHeader.ManufacturerName = "" + Character.toUpperCase(newChar); // Capitalize ALL headers
					mflist.add(i, mftHeader);
					oldChar = newChar;
				}
				bFirstHeader = true;
			}

			return mflist;
		} else {
			// An empty input returns a new empty list rather than the list that was passed in.
			return new ArrayList<Manufacturer>();
		}
	}
	/**
	 * Async task to retrieve the manufactures from the server
	 */
	private class GetManufacturers extends AsyncTask<String, Void, ManufacturerHelper> {

		/**
		 * The progress bar is looked up when the task is constructed, so the fragment must already
		 * be attached to its activity.
		 */
		ProgressBar pb = (ProgressBar)getActivity().findViewById(R.id.pb);
		public GetManufacturers() {
		}

		@Override
		protected ManufacturerHelper doInBackground(String... params) {
			JSONRequests jr = new JSONRequests(mContext);
			ManufacturerHelper oHelper = jr.getManufacturers(sIndustry, sEventType, sCategoryID);

			// A cancelled task does not run onPostExecute, so this null result is not handled
			// there.
			if(isCancelled()) {
				// Set cancelled
				oHelper = null;
			}
			return oHelper;
		}

		@Override
		protected void onPostExecute(ManufacturerHelper result) {
			
			// result is expected to be non-null. A successful result is stored so that rotation
			// and onResume can reuse it.
			if(result.bSuccess)
			{
				oManufacturerHelper = result;

        // Both branches populate the list with letter headers and then request ads, unless
        // Utils.bOnMarketbook reports Marketbook.
        if (sTitle.trim().equalsIgnoreCase("other equipment")) {
          populateList(result, true);

          if(!Utils.bOnMarketbook(getActivity())){
          getAds = new getDoubleClickAds(sSelectedManufacturerName);//getting ads off the main thread
          getAds.execute();
          }

        } else {
          populateList(result, true);

          if (!Utils.bOnMarketbook(getActivity())) {
            getAds = new getDoubleClickAds(sSelectedManufacturerName);//getting ads off the main thread
            getAds.execute();
          }
        }
			}
			else // There was an error so we should show a dialog
			{
				// On failure, shows the server message in a dialog: Retry starts a new task, and
				// Cancel closes the dialog and navigates back.
				final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
				networkAlert.setMessage(result.sMessage);
				networkAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						oGetManufacturers =  new GetManufacturers();
						oGetManufacturers.execute();
					}
				});
				networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						networkAlert.dismiss();
						getActivity().onBackPressed();
					}
				});

				networkAlert.show();
			}

			pb.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Return the manufacturers
	 */
	public ArrayList<Manufacturer> getManufacturers() {
		// Valid only after a successful load, because oManufacturerHelper is null until then; once
		// the list has been shown, it also contains the inserted header entries.
		return oManufacturerHelper.lManufacturers;
	}

	public interface OnItemSelectedListener {
		/** Callback for when an item is manufacturer item has been selected */
		public void onManufacturerSelected(Manufacturer mfr);		
		public void onViewAll(Bundle bundle);
	}

	public boolean isPortraitOrientation() {
		return getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
	}
	
	//----------------------------
	// DOUBLE CLICK BANNER AD

	private void reloadDoubleClickAd() {
		//orientation was changed, 
		//we need to reload the ad
		doubleClickAdWrapper.removeAllViews();
		//detach from parent
		ViewGroup child = adView;
		ViewParent parent = child.getParent();

		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(child);
		}
		//change size if it was first loaded in landscape
		if (!isInitialLoadPortrait){
			adView.setAdSizes(AdSize.SMART_BANNER);
		}
		//and add reloaded view
		doubleClickAdWrapper.addView(adView);
	}

  /**
   * Runs after each successful load. The background step fills the shared adParent and topAdParent
   * fields, and the main-thread step turns them into visible ad views.
   */
  private class getDoubleClickAds extends AsyncTask<Void, Void, DoubleClickAdParent>{
    DoubleClickHelper myDoubleClickHelper;
    TopAdViewHelper myTopAdViewHelper;
    String mSelectedManufacturerName = "";

		public getDoubleClickAds(String sManufacturerName){
      myDoubleClickHelper = new DoubleClickHelper(mContext);
      myTopAdViewHelper = new TopAdViewHelper(mContext);
      // The manufacturer name is captured when the task is created, so a tap made later does not
      // affect this request.
      mSelectedManufacturerName = sManufacturerName;
		}

    @Override
    protected DoubleClickAdParent doInBackground(Void... params) {
      adParent.DoubleClickAdSettings = new DoubleClickAdSettings(AdGroup.STANDARDLISTINGS ,sBaseCategoryID,sCategoryID);
      adParent.DoubleClickAdSettings.manufacturer = mSelectedManufacturerName;
      // The year range sent with the ad is the helper's default from and to years.
      adParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(new Integer[]{myDoubleClickHelper.DefaultYearFrom, myDoubleClickHelper.DefaultYearTo}));

      // Exceptions are only printed, so adParent is still returned, possibly without an ad unit,
      // and onPostExecute checks it before loading.
      try {
				AnalyticsHelper.CrashLog("Mfg - Banner Ad call");
        adParent.DoubleClickAdUnit = myDoubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);
        if(TopAdViewHelper.shouldDisplayTopAd(settings)){
					AnalyticsHelper.CrashLog("Mfg - Top Banner Ad call");
          // topAdParent is filled in only when the stored settings call for a top ad; otherwise it
          // keeps its previous value.
          topAdParent = myTopAdViewHelper.setUpTopAdSettings(mContext);
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      return adParent;
    }

    @Override
    protected void onPostExecute(DoubleClickAdParent parent){
      super.onPostExecute(parent);
      //check if the context is valid
      if(mContext != null) {
        //initialize the PublisherAdView and set proper LayoutParams
        final PublisherAdView ad = new PublisherAdView(mContext);
				ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        if (DoubleClickHelper.isValidParentAndAdUnit(adParent) && DoubleClickHelper.isValidAdUnitCode(adParent)) {
					AnalyticsHelper.CrashLog("Mfg - OnPostExecute Banner Ad call");
          // Stores the loaded banner in adView, which onConfigurationChanged later re-attaches
          // through reloadDoubleClickAd.
          adView = myDoubleClickHelper.loadAdView(adParent, ad, doubleClickAdWrapper);
        }
        if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && TopAdViewHelper.shouldDisplayTopAd(settings)) {
					AnalyticsHelper.CrashLog("Mfg - OnPostExecute Top Banner Ad call");
          TopAdViewHelper myAdViewHelper = new TopAdViewHelper(mContext);
          topAdView = myAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
          myAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
        }
      }
    }
  }
}
