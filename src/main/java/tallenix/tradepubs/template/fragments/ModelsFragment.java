/*
 * Shows a list of equipment models for the industry, event type, category and manufacturer passed
 * in the fragment arguments, fetched on a background task, with a bottom banner ad and an optional
 * top banner ad around it. onAttach binds the host activity to three callback interfaces.
 * onViewCreated prepares preferences and the top ad, and onActivityCreated either reuses an
 * already fetched list or reads the arguments and starts GetModels, plus getDoubleClickAds unless
 * Utils.bOnMarketbook says otherwise. GetModels fills the list through populateList, hands off to
 * listings when no models come back, or shows a retry dialog. onPause cancels an unfinished fetch
 * and onResume restarts it.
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
import java.util.List;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.ModelAdapter;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.classes.Model;
import tallenix.tradepubs.template.classes.ModelHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.ViewUtils;

public class ModelsFragment extends ListFragment {

    // Ad stuff

    private LinearLayout llViewAll;
    private getDoubleClickAds getAds;
    /**
     * Bottom banner view, set only after getDoubleClickAds found a valid ad unit;
     * onConfigurationChanged reloads it only while it is non-null.
     */
    private PublisherAdView adView;
    /**
     * Settings and ad unit for the bottom banner, rebuilt in onActivityCreated and filled in by
     * getDoubleClickAds on its background thread.
     */
    private DoubleClickAdParent adParent;
    /**
     * Recorded in each onCreateView; reloadDoubleClickAd switches to SMART_BANNER only when this
     * is false.
     */
    private boolean isInitialLoadPortrait;

    private RelativeLayout doubleClickAdWrapper;

    // Non-ad stuff

    private ArrayList<Model> listOfModels;
    private TextView tvSubtitle;
    /**
     * The current model fetch, replaced on retry and in onResume; onPause and onResume inspect its
     * state.
     */
    private GetModels oGetModels;
    private String sTitle;                              // To be passed to parts fragment
    private String sCategoryID;                         // To be passed to parts fragment
    private String sBaseCategoryID;                     // To be passed to parts fragment
    private String sManufacturer;                       // To be passed to parts fragment
    private String sIndustry;                           // To be passed to parts fragment
    private String sEventType;                          // To be passed to parts fragment
    /**
     * Shown in the subtitle text, used as the category name for search, and passed as the listings
     * title when no models exist.
     */
    private String sSubtitle;

    /**
     * Host activity callback used when a manufacturer has no models for this category.
     */
    onNoModelsGoToListings mManuToListings;
    private Context mContext;
    OnItemSelectedListener mListener;
    Utils.ContentController mContent;
    /**
     * The "Credentials" preferences, read by TopAdViewHelper to decide whether the top ad shows.
     */
    private SharedPreferences settings;
    private Activity mainActivity;
    private TopAdViewHelper topAdViewHelper;
    /**
     * Top banner view created by getDoubleClickAds; onViewCreated and onConfigurationChanged
     * reload it only once it exists.
     */
    private PublisherAdView topAdView;
    private DoubleClickAdParent topAdParent;
    private RelativeLayout topAdWrapper;
    private DoubleClickHelper doubleClickHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated without a parent; populateList adds it as a list header and its label is set at
        // the end of this method.
        llViewAll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.listview_viewall, null);
        llViewAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));

        adParent = new DoubleClickAdParent();
        // Starts with an empty ad unit so adParent.DoubleClickAdUnit is non-null until the ad task
        // assigns the formed unit.
        adParent.DoubleClickAdUnit = new DoubleClickAdUnit();
        doubleClickAdWrapper = (RelativeLayout)getView().findViewById(R.id.doubleClickWrapper);

        //check if model list is not null, if so populate the adapter.
        if(listOfModels != null) {
            // The instance still holds a list from an earlier successful fetch, so the rebuilt
            // view is filled without a network call; ads are still requested again.
            populateList(listOfModels);
            if (!Utils.bOnMarketbook(getActivity())) {
                getAds = new getDoubleClickAds();
                getAds.execute();
            }
        } else {
            // The fragment must be created with arguments; the fields read here feed the fetch,
            // the ads, the title bar and the clicks below.
            Bundle b = getArguments();

            sTitle = b.getString("sTitle");
            sSubtitle = b.getString("sSubtitle");
            sCategoryID = b.getString("sCategoryID");
            sBaseCategoryID = b.getString("sBaseCategoryID");
            sManufacturer = b.getString("sManufacturer");
            sIndustry = b.getString("sIndustry");
            sEventType = b.getString("sEventType");

            oGetModels = new GetModels();
            oGetModels.execute();

            // Ads are requested only when Utils.bOnMarketbook returns false.
            if (!Utils.bOnMarketbook(getActivity())) {
                getAds = new getDoubleClickAds();
                getAds.execute();
            }
        }

        TitleBarHelper titleBar = new TitleBarHelper();
        titleBar.setBarTitle(sTitle);
        // The title bar's right button opens SearchFragment prefilled with this drill-down's
        // category, manufacturer, industry and event type.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment sf = new SearchFragment();

                // Category Object
                Category c = new Category();
                // sCategoryID must hold an integer, otherwise this click throws
                // NumberFormatException.
                c.CategoryID = Integer.parseInt(sCategoryID);
                c.CategoryName = sSubtitle;
                sf.viewModel.category = c;

                // Mfg object
                Manufacturer mfg = new Manufacturer();
                mfg.ManufacturerName = sManufacturer;
                sf.viewModel.manufacturer = mfg;

                // Industry and Event
                sf.viewModel.industry = sIndustry;
                sf.viewModel.eventType = sEventType;

                mContent.changeContent(sf, "searchfrag", NavigationFragment.NavItem.SEARCH,true);
            }
        });
        mContent.setTitleBar(titleBar);

        TextView t = (TextView)llViewAll.findViewById(R.id.showall);
        // The View All label joins the showall string and the title, e.g. "Show All" and
        // "Excavators" give "Show All Excavators".
        t.setText(getResources().getString(R.string.showall) + " " + sTitle);

        tvSubtitle = (TextView)getView().findViewById(R.id.subtitle);
        tvSubtitle.setText(sSubtitle);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Loaded before the top ad logic below, because hideAd and reloadAd read these
        // preferences.
        settings = getActivity().getSharedPreferences("Credentials", 0);
        mContext = getActivity();
        // The host activity must be Main, or this cast throws ClassCastException.
        mainActivity = (Main)this.getActivity();

        //set up top ad wrapper
        topAdWrapper = (RelativeLayout) getView().findViewById(R.id.topAdWrapper);
        topAdViewHelper = new TopAdViewHelper(mContext);

        //logic to determine whether we should hide empty top ads based on how many days we should call it active.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            //set up the top ad wrapper and reload ad
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the adapter with the view; populateList also clears it before adding headers to
        // the next list view.
        setListAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drilldownlistfragment, container, false);

        //remember the orientation the fragment was first loaded in
        isInitialLoadPortrait = isPortraitOrientation();


        AnalyticsHelper.CrashLog("model - OnCreateView");
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement both ContentController and OnItemSelectedListener; a failure
            // of either cast is rethrown with the same message.
            mContent = (Utils.ContentController)activity;
            mListener = (OnItemSelectedListener)activity;
            AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_MODEL);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }

        try {
            mManuToListings = (onNoModelsGoToListings)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onNoModelsGoToListings");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the fetch only when onPause cancelled it before any list arrived; a finished
        // fetch that stored a list is not repeated.
        if(oGetModels != null && oGetModels.isCancelled() && listOfModels == null) {
            oGetModels = new GetModels();
            oGetModels.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled AsyncTask skips onPostExecute, so the list, dialog and listings hand-off do
        // not run while paused.
        if(oGetModels != null && oGetModels.getStatus() != AsyncTask.Status.FINISHED)
            oGetModels.cancel(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the blank spacer header and position 1 is View All when that header was
        // added, e.g. with three models the models sit at positions 2 to 4.
        if(l.getHeaderViewsCount() > 1 && position == 1) {           // if View All header exists and user selects position 1, user is clicking on "View All" and we want to switch out fragments
            Bundle b = new Bundle();
            b.putString("sIndustry", sIndustry);
            b.putString("sEventType", sEventType);
            b.putString("sCategoryID", sCategoryID);
            b.putString("sBaseCategoryID", sBaseCategoryID);
            b.putString("sManufacturer", sManufacturer);
            b.putString("sTitle", sTitle);                          // Title of the page
            // The listings page uses sTitle for its large header as well, not sSubtitle.
            b.putString("sSubtitle", sTitle);                       // Large header at top of listings page

            mListener.onViewAll(b);
        } else {                                                         // if user is clicking on a standard Model
            // The spacer header was added without data, so tapping it yields null and the click is
            // ignored.
            Model m = (Model)l.getItemAtPosition(position);
            if(m == null)
                return;

            // Attach industry and base category to the selected model
            m.IndustryName = sIndustry;
            m.BaseCategoryID = sBaseCategoryID;

            mListener.onModelSelected(m);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        //set up the bottom ad wrapper
        if(doubleClickAdWrapper != null && adView != null) {
            reloadDoubleClickAd();
        }

        //logic to determine whether we should hide empty top ads based on how many days we should call it active.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {

            //set up the top ad wrapper and reload ad
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void populateList(List<Model> lModels) {
        // Headers must be added while no adapter is set.
        setListAdapter(null);           // Clears the current adapter

        try {
            // Header needs to be added before adapter, otherwise the product will crash
            //Create 2 spaces headers/footers to wrap the models so the listview is aligned under the dfp ads or else the list will shift up under the ads
            View header = new View(getActivity());
            // The spacer is 43dp converted to pixels, while the footer below uses a raw 40 pixels.
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpsConversion(43, getActivity())));
            header.setBackgroundColor(getResources().getColor(R.color.white));

            getListView().addHeaderView(header);
            View footer = new View(getActivity());
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));

            footer.setBackgroundColor(getResources().getColor(R.color.background));
            // Passing false makes the footer non-selectable, so it never triggers onListItemClick.
            getListView().addFooterView(footer, null, false);

            // View All is added for two or more models, or for a single model whose name is empty;
            // a single named model, e.g. one entry "X", gets no View All row. isEmptyList reads
            // element 0, so lModels must not be empty here.
            if(lModels.size() > 1 || isEmptyList(lModels)) {                            // If there's only 1 model or less (maybe the manufacturer just hasn't built any models for that category yet) we just want to show that model
                if(getListView() != null) {
                    getListView().addHeaderView(llViewAll);                             // Add this after the empty header. "View All" click event based on position
                }
            }
        } catch (Exception e) {
            // Any exception while adding headers or footers is only logged, and the adapter is
            // still set below.
            Log.i("CONTENT MESSAGE", "getListView().addHeaderView & .addFooterView bombing in this android version");
        }

        setListAdapter(new ModelAdapter(lModels, getActivity()));                 // Creates the adapter for the models
    }

    public interface OnItemSelectedListener{
        void onModelSelected(Model _m);
        void onViewAll(Bundle _b);
    }

    /**
     * Returns null until a fetch has succeeded; after that it may be an empty list.
     */
    public ArrayList<Model> getModels() {
        return listOfModels;
    }

    public interface onNoModelsGoToListings { //define callback interface
        void goToListingsFromManu(String _sIndustry, String _sEventType, String _sBaseCategoryID, String _sCategoryID, String _sManufacturer, String _sTitle);
    }

    /**
     * Fetches the models off the UI thread and applies the result on it. The progress bar is
     * looked up in the activity when the task is constructed, so it must be created while the
     * fragment is attached.
     */
    private class GetModels extends AsyncTask<String, Void, ModelHelper> {

        ProgressBar pb = (ProgressBar)getActivity().findViewById(R.id.pb);
        public GetModels() {

        }

        @Override
        protected ModelHelper doInBackground(String... params) {
            // A result that arrives after cancellation is discarded and null is returned.
            ModelHelper oModelHelper = new JSONRequests(getActivity()).getModels(sIndustry, sEventType, sCategoryID, sManufacturer);
            if(isCancelled()) {
                return null;
            } else {
                return oModelHelper;
            }
        }

        @Override
        protected void onPostExecute(ModelHelper oModelHelper) {
            if(oModelHelper.bSuccess) {
                // Stored even when empty, so listOfModels is no longer null and onResume will not
                // fetch again.
                listOfModels = oModelHelper.lModels;
                if(listOfModels.size() >= 1) {                                                      // If we have models, populate
                    populateList(oModelHelper.lModels);
                } else {                                                                        // If there are no models for a specific manufacturer, we want to go straight to listings
                    // An empty successful result skips this screen and opens listings, with
                    // sSubtitle passed as the title.
                    mManuToListings.goToListingsFromManu(sIndustry, sEventType, sBaseCategoryID, sCategoryID, sManufacturer, sSubtitle);
                }
            } else {
                // On failure the helper's message is shown with Retry and Cancel; Retry builds a
                // new task because an AsyncTask instance can execute only once.
                AlertDialog d = new AlertDialog.Builder(getActivity()).create();
                d.setMessage(oModelHelper.sMessage);

                d.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oGetModels = new GetModels();
                        oGetModels.execute();
                    }
                });

                d.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        d.dismiss();
                        // Cancel leaves this screen through the activity's back handling.
                        getActivity().onBackPressed();
                    }
                });

                d.show();
            }

            // Hidden after every outcome, including the hand-off and the dialog.
            pb.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the list has one entry that is non-null and whose model or dimension name is
     * empty; e.g. a single entry named "" gives true, two entries give false. An empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    private boolean isEmptyList(List<Model> lModels) {
        boolean bFlag = false;

        if(lModels.size() < 2) {
            Model m = lModels.get(0);
            if (m != null && m.getModelOrDimensionName().isEmpty()) {
                bFlag = true;
            }
        }

        return bFlag;
    }

    /**
     * Builds the bottom ad settings, and the top ad settings when shouldDisplayTopAd allows, in
     * the background; onPostExecute creates and attaches the ad views on the UI thread.
     */
    private class getDoubleClickAds extends AsyncTask<Void, Void, DoubleClickAdParent> {

        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(getActivity());
        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);

        @Override
        protected DoubleClickAdParent doInBackground(Void... params) {
            //sets up DoubleClickAd settings
            doubleClickHelper = new DoubleClickHelper(mContext);
            // Bottom ad targets the standard listings group and the current categories, with the
            // manufacturer from the arguments and blank model and model group.
            adParent.DoubleClickAdSettings = new DoubleClickAdSettings(AdGroup.STANDARDLISTINGS, sBaseCategoryID, sCategoryID);

            adParent.DoubleClickAdSettings.model = "";
            adParent.DoubleClickAdSettings.manufacturer = sManufacturer.isEmpty() ? "" : sManufacturer;
            adParent.DoubleClickAdSettings.modelGroup = "";

            // Targets the helper's default from and to years.
            adParent.DoubleClickAdSettings.getYears().addAll(Arrays.asList(doubleClickHelper.DefaultYearFrom, doubleClickHelper.DefaultYearTo));

            // Exceptions are only printed; adParent is still returned and onPostExecute validates
            // it before use.
            try {
                AnalyticsHelper.CrashLog("Mfg - Banner Ad call");
                adParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);


                //Call for top Ad
                if(topAdViewHelper.shouldDisplayTopAd(settings)){
                    AnalyticsHelper.CrashLog("Mfg - Top Banner Ad call");
                    topAdParent = topAdViewHelper.setUpTopAdSettings(mContext);
                } 
            } catch(Exception e) {
                e.printStackTrace();
            }

            return adParent;
        }

        @Override
        protected void onPostExecute(DoubleClickAdParent doubleClickAdParent) {
            super.onPostExecute(doubleClickAdParent);

            // A fresh view is made each time and kept only if the ad unit validates.
            PublisherAdView adView = new PublisherAdView(mContext);
            adView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));


            if (DoubleClickHelper.isValidParentAndAdUnit(adParent) && DoubleClickHelper.isValidAdUnitCode(adParent)) {
                AnalyticsHelper.CrashLog("Mfg - OnPostExecute Banner Ad call");
                adView = doubleClickHelper.loadAdView(adParent, adView, doubleClickAdWrapper);
                // Stored in the fragment so onConfigurationChanged can reattach this same view.
                ModelsFragment.this.adView = adView;
            }

            // The top ad needs valid settings from the background step and shouldDisplayTopAd must
            // still be true.
            if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && topAdViewHelper.shouldDisplayTopAd(settings)) {
                AnalyticsHelper.CrashLog("model - OnPostExecute Top Banner Ad call");
                TopAdViewHelper helper = new TopAdViewHelper(mContext);
                // Stored in the fragment field so onViewCreated and onConfigurationChanged can
                // reload it later.
                topAdView = helper.loadTopAdView(topAdParent, topAdWrapper, settings);
                helper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    /**
     * Reattaches the existing bottom ad view to the wrapper after a configuration change instead
     * of requesting a new one.
     */
    private void reloadDoubleClickAd() {
        //Remove ad from wrapper to avoid duplications
        doubleClickAdWrapper.removeAllViews();

        //Remove adView from previous parent

        ViewParent parent = adView.getParent();
        // A view can have only one parent, so addView below would throw IllegalStateException if
        // adView were still attached elsewhere.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeView(adView);
        }


        // When the fragment first loaded in landscape the ad is switched to SMART_BANNER; in
        // portrait the sizes set by loadAdView stay.
        if (isInitialLoadPortrait) {
            // do nothing
        } else {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }

        //Add ad to doubleclickwrapper
        doubleClickAdWrapper.addView(adView);

    }
}
