/*
 * Runs a parts search form made of an industry picker, a part-number field and a starts-with/exact
 * switch hosted as a child fragment, plus a bottom and an optional top ad banner. onAttach caches
 * the host as a ContentController and sets the default industry and search mode. The form then
 * passes a PartsListingsFragment carrying those values to the host through changeContent. Ad data
 * is built off the main thread by a task started in onViewCreated, and its onPostExecute stores
 * adView and topAdView. onConfigurationChanged later reattaches those views, and onDestroyView
 * cancels the task.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Parts.PartsListingsFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;

public class PartsSearchFragment extends Fragment implements SwitchFragment.SwitchListener {

    TextView btnSearch;
    /**
     * Starts as the appindustry resource, is replaced by the dialog selection, and is sent to the
     * listings as "sIndustry".
     */
    String sIndustry;
    private Context mContext;
    Utils.ContentController mContent;
    private Activity mainActivity;
    private View RootView;
    /**
     * Holds the label of either the startswith or the exact string resource; onSwitchSelected
     * switches it and Search sends it as "sSearchType".
     */
    String type;
    private SharedPreferences settings;

    /**
     * Stays null until the ad task finishes with a valid ad unit, so configuration changes before
     * then skip the bottom ad reload.
     */
    private PublisherAdView adView;
    private DoubleClickAdParent adParent;
    private RelativeLayout doubleClickWrapper;
    private getDoubleClickAds getAds;
    /**
     * When false, reloadDoubleClickAd switches the bottom ad to SMART_BANNER.
     */
    private boolean isInitialLoadPortrait;

    private PublisherAdView topAdView;
    private DoubleClickAdParent topAdParent;
    private RelativeLayout topAdWrapper;
    private TopAdViewHelper topAdViewHelper;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        sIndustry = getResources().getString(R.string.appindustry);

        type = getString(R.string.startswith);

        // This makes sure that the container activity has implemented the
        // callback interface. If not, it throws an exception
        try {
            // Failing here makes the later setTitleBar and changeContent calls depend on the host
            // implementing ContentController.
            mContent = (Utils.ContentController) a;

            AnalyticsHelper.logView(AnalyticsViewType.PART_SEARCH);

        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RootView = inflater.inflate(R.layout.partssearchfragment, container, false);

        isInitialLoadPortrait = isPortraitOrientation();

        return RootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.CloseKeyboardOnOuterClick(getView(), getActivity());

        // Mode 0 is private mode; the ad helpers read these preferences to decide whether the top
        // ad is hidden or shown.
        settings = getActivity().getSharedPreferences("Credentials", 0);

        mContext = getActivity();
        // This cast requires the host activity to be Main; mainActivity is later handed to the top
        // ad dismiss listener.
        mainActivity = (Main) getActivity();

        topAdViewHelper = new TopAdViewHelper(mContext);

        TitleBarHelper helper = new TitleBarHelper();
        helper.setBarTitle(getResources().getString(R.string.partssearch_item));
        helper.setRightVisibility(View.GONE);
        mContent.setTitleBar(helper);

        // Created before the task runs so that doInBackground can fill in its settings and ad
        // unit.
        adParent = new DoubleClickAdParent();
        doubleClickWrapper = (RelativeLayout) getView().findViewById(R.id.doubleClickWrapper);
        topAdWrapper = (RelativeLayout) getView().findViewById(R.id.topAdWrapper);
        getAds = new getDoubleClickAds();
        // The task result arrives later, so adView and topAdView are still null for the rest of
        // this method.
        getAds.execute();

        SwitchFragment switchFragment = new SwitchFragment();

        Bundle args = new Bundle();
        // The left title matches the startswith label, which is how onSwitchSelected maps isLeft
        // to the search type.
        args.putString("sLeftTitle", getString(R.string.startswith));
        args.putString("sRightTitle", getString(R.string.exact));

        switchFragment.setArguments(args);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(R.id.switch_container, switchFragment, "switchfrag");
        ft.commit();

        final ViewGroup industry = (ViewGroup) view.findViewById(R.id.industry_select);
        industry.setBackgroundResource(R.drawable.list_item_selector);
        industry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Captures the tapped row so the dialog callback can update that row's value
                // label.
                final View vIndsutry = v;

                new MyListDialog<String[]>(getActivity(),
                        R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                    @Override
                    public ListAdapter createAdapter(
                            String[] arrayOfData) {

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                getActivity(), R.layout.simple_row,
                                arrayOfData);

                        return adapter;
                    }

                    @Override
                    public void onItemSelected(String[] arrayOfData,
                                               int adapterPosition) {

                        // Only the stored value changes here; the next Search call picks it up.
                        sIndustry = arrayOfData[adapterPosition];

                        TextView tv_value = (TextView) vIndsutry
                                .findViewById(R.id.row_value);

                        tv_value.setText(sIndustry);

                    }

                    @Override
                    public String[] request() {

                        // The dialog lists the entries of the industries array resource.
                        String[] arrayOfIndustries = getResources().getStringArray(
                                R.array.industries);

                        return arrayOfIndustries;

                    }

                }, "Choose an Industry").show();

            }
        });

        TextView tv_name = (TextView) industry
                .findViewById(R.id.row_name);

        tv_name.setText(getString(R.string.industry_choice));

        TextView tv_value = (TextView) industry
                .findViewById(R.id.row_value);

        // Shows the default industry until the user picks one.
        tv_value.setText(sIndustry);

        EditText part = (EditText) view.findViewById(R.id.partnumber);
        // Makes the keyboard action key trigger onEditorAction below.
        part.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        part.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

                // hide the softkeyboard
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // For example, "AB" shows the toast and returns false so the action is not
                // consumed, while "ABC" runs Search and returns true.
                if (v.getText().toString().length() >= 3) {

                    Search();

                    return true;
                } else {

                    Toast.makeText(
                            getActivity(),
                            "Part Number must be at least 3 characters.",
                            Toast.LENGTH_LONG).show();

                }

                return false;
            }
        });

        btnSearch = (TextView) view.findViewById(R.id.btnsearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button reads the field again and applies the same three-character minimum as
                // the keyboard action.
                EditText part = (EditText) getView().findViewById(R.id.partnumber);

                if (part.getText().toString().length() >= 3) {
                    Search();
                } else {

                    Toast.makeText(
                            getActivity(),
                            "Part Number must be at least 3 characters.",
                            Toast.LENGTH_LONG).show();

                }

            }
        });

        isInitialLoadPortrait = isPortraitOrientation();

        // On a fresh view topAdView is still null, so the top ad comes from the task instead; this
        // branch only reuses a view kept from earlier.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    /**
     * Reads the part number straight from the field at call time. For example, with the exact
     * switch and "12345", the listings get the exact label, the current industry and "12345".
     */
    public void Search() {

        PartsListingsFragment listings = new PartsListingsFragment();

        EditText part = (EditText) getView().findViewById(R.id.partnumber);

        String sPart = part.getText().toString();

        AnalyticsHelper.CrashLog("Parts Search: Search Clicked - Part#"
                + sPart);

        Bundle args = new Bundle();
        args.putString("sTitle", "Parts Search");
        args.putString("sSearchType", type);
        args.putString("sIndustry", sIndustry);
        args.putString("sPartNumber", sPart);

        listings.setArguments(args);

        // Hands the new fragment to the host under the tag "partsfrag"; the host decides how it is
        // shown.
        mContent.changeContent(listings, "partsfrag", null, true);
    }

    @Override
    public void onSwitchSelected(boolean isLeft) {

        if (isLeft)
            type = getResources().getString(R.string.startswith);
        else
            type = getResources().getString(R.string.exact);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only reloads once the ad task has produced a bottom ad view.
        if (doubleClickWrapper != null && adView != null) {
            reloadDoubleClickAd();
        }

        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {

            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // The ad task builds views from the activity, so it must not finish after the view is gone.
        if (getAds != null) {
            // cancel(false) does not interrupt doInBackground, but AsyncTask then skips
            // onPostExecute, so no ad views are built after the view is gone.
            getAds.cancel(false);
        }
        super.onDestroyView();
    }

    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void reloadDoubleClickAd() {
        // Clears the wrapper and detaches the view from any other parent first, because addView
        // throws IllegalStateException for a view that already has a parent.
        doubleClickWrapper.removeAllViews();
        PublisherAdView av = adView;
        ViewParent parent = av.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentGroup = ((ViewGroup) parent);
            parentGroup.removeView(av);
        }
        // Keeps the original sizes when the first load was portrait and switches to SMART_BANNER
        // otherwise.
        if (!isInitialLoadPortrait) {
            av.setAdSizes(AdSize.SMART_BANNER);
        }
        doubleClickWrapper.addView(av);
    }


    /**
     * Builds the ad settings and units in the background, then creates and attaches the ad views
     * on the main thread.
     */
    private class getDoubleClickAds extends AsyncTask<Void, Void, DoubleClickAdParent> {

        /**
         * Both helpers are built when the task is created in onViewCreated, on the main thread,
         * while the activity is attached.
         */
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(getActivity());
        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);

        @Override
        protected DoubleClickAdParent doInBackground(Void... voids) {

            adParent.DoubleClickAdSettings = new DoubleClickAdSettings(AdGroup.PARTSDISMANTLED, "0", "0");

            // Any exception is printed and swallowed, so adParent is still returned, possibly
            // without an ad unit, and the checks in onPostExecute then skip the bottom ad.
            try {
                adParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);

                if (TopAdViewHelper.shouldDisplayTopAd(settings)) {
                    // topAdParent stays null unless the preferences allow a top ad, which later
                    // makes the top ad check in onPostExecute fail.
                    topAdParent = topAdViewHelper.setUpTopAdSettings(mContext);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return adParent;
        }

        @Override
        protected void onPostExecute(DoubleClickAdParent adParent) {
            super.onPostExecute(adParent);

            // A new view is always created, but it is only used and stored when both ad checks
            // pass.
            PublisherAdView bottomAdView = new PublisherAdView(getActivity());

            bottomAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            // The fragment field is the same object doInBackground returned, so checking it is the
            // same as checking the parameter.
            if (DoubleClickHelper.isValidParentAndAdUnit(PartsSearchFragment.this.adParent)) {
                if (DoubleClickHelper.isValidAdUnitCode(PartsSearchFragment.this.adParent)) {
                    bottomAdView = doubleClickHelper.loadAdView(PartsSearchFragment.this.adParent, bottomAdView, doubleClickWrapper);
                    PartsSearchFragment.this.adView = bottomAdView;
                }
            }

            // Rechecks the preferences, since they may have changed while the task ran in the
            // background.
            if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && TopAdViewHelper.shouldDisplayTopAd(settings)) {

                TopAdViewHelper helper = new TopAdViewHelper(mContext);
                PartsSearchFragment.this.topAdView = helper.loadTopAdView(topAdParent, topAdWrapper, settings);
                helper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }

        }
    }

}
