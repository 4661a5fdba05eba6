/*
 * Lists the subcategories passed in its arguments, forwards taps to the host activity, and loads a
 * banner ad and an optional top ad. `onAttach(Activity)` casts the host to both required
 * interfaces. `onViewCreated` prepares the ad wrappers and helpers. `onActivityCreated` reads the
 * arguments, sets the title bar and fills the list. The `getDoubleClickAds` task builds the ad
 * settings into the shared `adParent` and `topAdParent` off the main thread, then creates the ad
 * views in `onPostExecute`. Configuration changes re-attach the already loaded ad views instead of
 * fetching new ones.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.SubCategoryAdapter;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.views.ViewUtils;

public class SubCategoriesFragment extends ListFragment {

    CategoriesFragment.OnItemSelectedListener mListener;
    Utils.ContentController mContent;
    Context mContext;
    /**
     * Kept so later lifecycle callbacks and the ad code can find views without going through
     * `getView()`.
     */
    private View RootView;
    private TextView tvSubtitle;
    private String sTitle;
    private String sSubtitle;
    private String sIndustry;

    /**
     * Starts empty, is replaced from the arguments and by `updateContent`, and is returned by
     * `getSubCategories`.
     */
    private ArrayList<Category> listOfSubCategories = new ArrayList<Category>();

    private PublisherAdView adView;
    private RelativeLayout doubleClickAdWrapper;
    private getDoubleClickAds getAds;
    /**
     * Created in `onViewCreated` and filled by the background task; `onActivityCreated` depends on
     * it already existing when it sets the empty ad unit.
     */
    private DoubleClickAdParent adParent;
    private DoubleClickHelper doubleClickHelper;
    /**
     * Captured when the view is created; `reloadDoubleClickAd` switches to the smart banner size
     * only when the first load was in landscape.
     */
    private boolean isInitialLoadPortrait;
    private String baseCategory;
    private String categoryID;
    private RelativeLayout topAdWrapper;
    private PublisherAdView topAdView;
    private TopAdViewHelper topAdViewHelper;
    private boolean isReturn;
    private Activity mainActivity;
    private DoubleClickAdParent topAdParent;
    SharedPreferences settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RootView = inflater.inflate(R.layout.drilldownlistfragment, container, false);
        isInitialLoadPortrait = isPortraitOrientation();
        AnalyticsHelper.CrashLog("SubCategories - OnCreateView");
        return RootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "Credentials" preferences are handed to the top ad helper, which uses them to decide
        // whether the top ad is shown or hidden.
        settings = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        // The cast fails with `ClassCastException` if the host activity is not `Main`.
        mainActivity = (Main) getActivity();

        adParent = new DoubleClickAdParent();
        doubleClickAdWrapper = (RelativeLayout) RootView.findViewById(R.id.doubleClickWrapper);
        topAdWrapper = (RelativeLayout) RootView.findViewById(R.id.topAdWrapper);
        topAdViewHelper = new TopAdViewHelper(this.mContext);

        // With arguments present, the ad task starts in `onActivityCreated` after `baseCategory`
        // and `categoryID` are read. Only the no-argument case starts it here. Both paths skip ads
        // when `bOnMarketbook` is true.
        if (getArguments() == null && !Utils.bOnMarketbook(getActivity())) {
            getAds = new getDoubleClickAds();
            getAds.execute();
        }

        // `topAdView` is non-null only when this instance already loaded a top ad for an earlier
        // view, so that ad is re-added instead of fetched again.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings) && topAdView != null) {
            topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
            topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
        }
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after `onActivityCreated`, so `sSubtitle` has already been read from the arguments
        // (it is null without them).
        tvSubtitle = (TextView)RootView.findViewById(R.id.subtitle);
        tvSubtitle.setText(sSubtitle);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter together with the destroyed list view, so the next view starts without
        // one.
        setListAdapter(null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives `adParent` an empty unit before the background task replaces it; `adParent` must
        // already exist from `onViewCreated`.
        adParent.DoubleClickAdUnit = new DoubleClickAdUnit();
        doubleClickAdWrapper = (RelativeLayout) RootView.findViewById(R.id.doubleClickWrapper);

        Bundle args = getArguments();
        if(args != null) {
            // Unchecked cast: the arguments must hold an `ArrayList` of `Category` under this key.
            listOfSubCategories = (ArrayList<Category>) args.getSerializable("listOfSubCategories");
            sTitle = args.getString("sTitle");
            sSubtitle = args.getString("sSubtitle");
            sIndustry = args.getString("sIndustry");
            baseCategory = args.getString("baseCategory");
            categoryID = args.getString("categoryID");

            if(!Utils.bOnMarketbook(getActivity())) {
                getAds = new getDoubleClickAds();
                getAds.execute();
            }

        }

        //Define the title bar helper - this is used by the main activity
        TitleBarHelper title = new TitleBarHelper();
        title.setBarTitle(sTitle);
        // `mContent` comes from the host cast in `onAttach`; without arguments the title is null.
        mContent.setTitleBar(title);
        // Without arguments this shows whatever `listOfSubCategories` already holds, which is
        // initially an empty list.
        updateContent(listOfSubCategories);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getListAdapter() != null) {
            setListAdapter(null);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached through `super.onAttach(context)`; the host must implement both interfaces, and
     * either failed cast is rethrown with one message naming both.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mContent = (Utils.ContentController)activity;
            mListener = (CategoriesFragment.OnItemSelectedListener)activity;

            //log the view
            AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_CATEGORY);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener and ContentController");
        }
    }

/**********************************************************************************************************************************************************************
 ***
 ***	 ON ITEM SELECTED
 ***
 ***	 @Param ListView l
 ***	 @Param View v
 ***	 @Param int position
 ***	 @Param long id
 ***
 ********************************************************************************************************************************************************************/

    public void onListItemClick(ListView l, View v, int position, long id) {

        // `position` counts the header view, and `getItemAtPosition` resolves through the
        // header-wrapping adapter, so it returns the matching `Category`. The header itself was
        // added as non-selectable.
        Category i = (Category)l.getItemAtPosition(position);

        // Set the Industry name
        i.IndustryName = sIndustry;

        // if the category has children categories then bring up the subcategory list
        if(i.HasChildren) {
            mListener.onCategorySelectedWithSubCategories(i);
        }
        else {
            mListener.onCategoryDone(i);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // `adView` is set only after a banner has loaded in `onPostExecute`, so nothing is
        // re-attached before then.
        if (doubleClickAdWrapper != null && adView != null) {
            reloadDoubleClickAd();
        }

        if (!topAdViewHelper.hideAd(topAdWrapper, settings) && topAdView != null) {
            topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
            topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
        }
    }

    public boolean isPortraitOrientation() {
        Configuration config = getResources().getConfiguration();
        return (config.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

/**********************************************************************************************************************************************************************
 ***
 ***	 UPDATE THE CONTENT
 ***
 ***	 @Param ArrayList<Category>
 ***
 ********************************************************************************************************************************************************************/

    public void updateContent(ArrayList<Category> categories) {

        // The adapter is cleared first because older Android versions throw if header views are
        // added after an adapter is set.
        setListAdapter(null);
        try
        {
            // Some Android versions fail on adding header/footer views here; that case is ignored.
            View heightView = new View(getActivity());
            // A 43 dp white spacer, added as a non-selectable header, pushes the first row below
            // the overlaid area; the footer adds 25 of blank space at the end.
            heightView.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpsConversion(43, getActivity())));
            heightView.setBackgroundColor(getResources().getColor(R.color.white));

            getListView().addHeaderView(heightView, null, false);
            getListView().addFooterView(Utils.GetBlankFooterView(getActivity(), 25),null,false);
        }
        catch(Exception nullList)
        {
            Log.i("CONTENT MESSAGE", "getListView().addHeaderView & .addFooterView bombing in this android version");
        }

        // Every call builds a fresh adapter and makes `categories` the list returned by
        // `getSubCategories`.
        setListAdapter(new SubCategoryAdapter(categories, getActivity()));
        listOfSubCategories = categories;

    }

    public ArrayList<Category> getSubCategories() {
        return listOfSubCategories;
    }

/**********************************************************************************************************************************************************************
 ***
 ***	 DOUBLE CLICK
 ***
 ********************************************************************************************************************************************************************/

    private void reloadDoubleClickAd() {
        // The ad view is detached from any parent first, because a view that still has a parent
        // cannot be added to another layout.
        doubleClickAdWrapper.removeAllViews();
        ViewParent parent = adView.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
        }

        // Example: if the fragment was first created in landscape, every reload, including the one
        // after rotating to portrait, uses the smart banner size.
        if (!isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }

        doubleClickAdWrapper.addView(adView);
    }

    /**
     * The fields `adParent` and `topAdParent` are written in `doInBackground` and read in
     * `onPostExecute` on the main thread.
     */
    private class getDoubleClickAds extends AsyncTask<Void, Void, DoubleClickAdParent> {
        /**
         * These helpers are created when the task is constructed on the main thread, using the
         * context stored in `onAttach`.
         */
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(mContext);
        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);

        @Override
        protected DoubleClickAdParent doInBackground(Void... args) {

            // Set up adParent DFP Ad Settings
            adParent.DoubleClickAdSettings =
                    //run the ad with standard settings
                    new DoubleClickAdSettings(AdGroup.STANDARDLISTINGS, baseCategory, categoryID);
            // Adds the helper's default from and to years to the ad settings' year list.
            adParent.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(doubleClickHelper.DefaultYearFrom, doubleClickHelper.DefaultYearTo));

            // Exceptions while forming the ad units are only printed; `adParent` is still
            // returned, and the validity checks in `onPostExecute` decide whether anything loads.
            try {
                AnalyticsHelper.CrashLog("SubCategories - Banner Ad call");

                adParent.DoubleClickAdUnit =
                        doubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);

                // Set up topAdParent DFP Ad Settings
                if (TopAdViewHelper.shouldDisplayTopAd(settings)) {
                    AnalyticsHelper.CrashLog("SubCategories - Top Banner Ad call");

                    topAdParent = topAdViewHelper.setUpTopAdSettings(mContext);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return adParent;
        }

        @Override
        protected void onPostExecute(DoubleClickAdParent result) {
            super.onPostExecute(result);
            //The doubleclick ad needs to be loaded in onPostExecute to avoid context issues

            AnalyticsHelper.CrashLog("SubCategories - OnPostExecute Banner Ad call");

            // This local view shadows the field; the field is updated only when a banner actually
            // loads.
            PublisherAdView adView = new PublisherAdView(mContext);
            doubleClickHelper = new DoubleClickHelper(mContext);

            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The top ad check is nested here, so a top ad loads only when the banner's parent and
            // ad unit code are valid.
            if (DoubleClickHelper.isValidParentAndAdUnit(adParent) && DoubleClickHelper.isValidAdUnitCode(adParent)) {
                if (adParent.DoubleClickAdUnit != null && !adParent.DoubleClickAdUnit.AdUnitCode.isEmpty()) {
                    adView = doubleClickHelper.loadAdView(adParent, adView, doubleClickAdWrapper);
                    SubCategoriesFragment.this.adView = adView;
                }

                if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && TopAdViewHelper.shouldDisplayTopAd(settings)) {
                    AnalyticsHelper.CrashLog("SubCategories - OnPostExecute Top Banner Ad call");

                    // This local helper shadows the task's own `topAdViewHelper` field.
                    TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);
                    topAdView = topAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
                    topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
                }
            }
        }
    }
}
