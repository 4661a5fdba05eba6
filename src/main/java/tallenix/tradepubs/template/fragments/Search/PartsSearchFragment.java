/*
 * Builds a parts search screen where the user picks an industry, chooses a match mode through a
 * child switch fragment and types a part number, then passes those three values to a listings
 * fragment through the host activity's content controller. When the view is created, it also
 * starts a background task that prepares a banner ad and, if preferences allow, a top ad; the
 * task's completion adds them to wrapper layouts held in fields. Configuration changes put those
 * same ad views back instead of requesting new ones. onViewCreated sets the settings, context and
 * wrapper fields before starting the task, which reads them.
 */
package tallenix.tradepubs.template.fragments.Search;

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
import tallenix.tradepubs.template.fragments.SwitchFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;

public class PartsSearchFragment extends Fragment implements SwitchFragment.SwitchListener {
    /**
     * Records whether the screen was portrait when the view was created; reloadDoubleClickAd
     * switches the banner to smart banner size only when this is false.
     */
    private boolean isInitialLoadPortrait;
    private RelativeLayout doubleClickWrapper;
    Utils.ContentController mContent;
    private View RootView;
    private PublisherAdView adView;
    private PublisherAdView topAdView;
    private DoubleClickAdParent adParent;
    private DoubleClickAdParent topAdParent;
    private RelativeLayout topAdWrapper;
    private Activity mainActivity;
    private getDoubleClickAds getAds;
    private SharedPreferences settings;
    private Context mContext;
    private TopAdViewHelper topAdViewHelper;
    TextView btnSearch;
    /**
     * Starts as the app's configured industry string from onAttach and is replaced by the dialog
     * choice; Search sends it as sIndustry.
     */
    String sIndustry;
    /**
     * Holds the displayed label of the selected match mode, starts-with by default, and Search
     * sends it unchanged as sSearchType.
     */
    String type;

    /**
     * The helper fields are built when the task is constructed, so getActivity() and mContext must
     * already be set; onViewCreated assigns mContext before creating the task.
     */
    private class getDoubleClickAds extends AsyncTask<Void, Void, DoubleClickAdParent> {
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(getActivity());
        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);

        @Override
        protected DoubleClickAdParent doInBackground(Void... params) {
            // Writes into the fragment's adParent field, which onViewCreated creates before the
            // task starts; the ad group is fixed to dismantled parts with two "0" values.
            adParent.DoubleClickAdSettings = new DoubleClickAdSettings(AdGroup.PARTSDISMANTLED, "0", "0");
            try {
                AnalyticsHelper.CrashLog("PartsSearch - Banner Ad call");

                adParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);

                // Top ad settings are fetched only when the preference check passes; otherwise
                // topAdParent keeps its previous value, possibly null, and the validity check in
                // onPostExecute skips it.
                if(TopAdViewHelper.shouldDisplayTopAd(settings))
                {
                    AnalyticsHelper.CrashLog("PartsSearch - Top Banner Ad call");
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

            // The fragment may have detached while the task ran; without an activity no ad view
            // can be built, so nothing is attached.
            if (getActivity() == null) return;
            PublisherAdView adView = new PublisherAdView(getActivity());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The parameter shadows the field, so the field is named explicitly; both refer to the
            // same object because doInBackground returns the field. The adView field is set only
            // when both checks pass, and later reloads depend on it being non-null.
            if (DoubleClickHelper.isValidParentAndAdUnit(PartsSearchFragment.this.adParent) && DoubleClickHelper.isValidAdUnitCode(PartsSearchFragment.this.adParent)) {
                AnalyticsHelper.CrashLog("PartsSearch - OnPostExecute Banner Ad call");
                PartsSearchFragment.this.adView = doubleClickHelper.loadAdView(PartsSearchFragment.this.adParent, adView, doubleClickWrapper);
            }

            // The preference is checked again here, and a new helper instance loads the top ad
            // into its wrapper and adds the dismiss listener.
            if(DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && TopAdViewHelper.shouldDisplayTopAd(settings))
            {
                AnalyticsHelper.CrashLog("PartsSearch - OnPostExecute Top Banner Ad call");
                TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);
                topAdView = topAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The defaults are read at attach time, so Search still has an industry and a match mode
        // if the user never opens the dialog or touches the switch.
        sIndustry = getResources().getString(R.string.appindustry);
        type = getString(R.string.startswith);

        try {
            // The host activity must implement ContentController; titles and content changes all
            // go through it, and a failed cast is rethrown as a ClassCastException naming the
            // activity.
            mContent = (Utils.ContentController) activity;

            AnalyticsHelper.logView(AnalyticsViewType.PART_SEARCH);

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootView = inflater.inflate(R.layout.partssearchfragment, container, false);

        isInitialLoadPortrait = isPortraitOrientation();

        AnalyticsHelper.CrashLog("Parts Search - OnCreateView");

        return RootView;
    }

    @Override
    public void onSwitchSelected(boolean leftIsSelected) {
        // Called by the child switch fragment; it stores the localized label rather than a flag,
        // so the listings receive the same string shown on the switch.
        if (leftIsSelected)
            type = getResources().getString(R.string.startswith);
        else
            type = getResources().getString(R.string.exact);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a banner that has finished loading is moved back; adView stays null until
        // onPostExecute loads a valid ad.
        if (doubleClickWrapper != null && adView != null) {
            reloadDoubleClickAd();
        }

        if (!topAdViewHelper.hideAd(topAdWrapper, settings))
        {
            // The top ad is reattached here only when a top view is held.
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.CloseKeyboardOnOuterClick(getView(), getActivity());

        // Mode 0 is a private preferences file; settings and mContext must be set here before the
        // ad task is created at the end of this block.
        settings = getActivity().getSharedPreferences("Credentials", 0);
        mContext = getActivity();
        mainActivity = (Main)getActivity();
        topAdViewHelper = new TopAdViewHelper(mContext);

        TitleBarHelper titleBar = new TitleBarHelper();
        titleBar.setBarTitle(getResources().getString(R.string.partssearch_item));
        titleBar.setRightVisibility(View.GONE);
        mContent.setTitleBar(titleBar);

        // A fresh ad holder is created for each view creation, so the background task fills a new
        // object.
        adParent = new DoubleClickAdParent();
        doubleClickWrapper = (RelativeLayout) getView().findViewById(R.id.doubleClickWrapper);
        topAdWrapper = (RelativeLayout) getView().findViewById(R.id.topAdWrapper);
        getAds = new getDoubleClickAds();
        getAds.execute();

        //Left means starts with, right means exact
        SwitchFragment sfragment = new SwitchFragment();
        Bundle args = new Bundle();
        args.putString("sLeftTitle", getString(R.string.startswith));
        args.putString("sRightTitle", getString(R.string.exact));
        sfragment.setArguments(args);

        // Replacing by container and tag keeps a single switch fragment in the container when the
        // view is recreated.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.switch_container, sfragment, "switchfrag");
        transaction.commit();

        //Industry
        ViewGroup customView = (ViewGroup) view.findViewById(R.id.industry_select);

        //Set backgrounds for rows.
        customView.setBackgroundResource(R.drawable.list_item_selector);
        customView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View customView) {
                // The dialog lists the industries array using simple_row items; choosing one
                // updates sIndustry and the value text in the clicked row.
                new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                    @Override
                    public String[] request() {
                        return getResources().getStringArray(R.array.industries);
                    }

                    @Override
                    public ListAdapter createAdapter(String[] choiceSource) {
                        return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, choiceSource);
                    }

                    @Override
                    public void onItemSelected(String[] choiceSource, int selectedIndex) {
                        sIndustry = choiceSource[selectedIndex];
                        TextView txt1 = (TextView) customView.findViewById(R.id.row_value);
                        txt1.setText(sIndustry);
                    }
                }, "Choose an industry")
                        .show();
            }
        });


        TextView lbl = (TextView) customView.findViewById(R.id.row_name);
        lbl.setText(getString(R.string.industry_choice));
        TextView txt = (TextView) customView.findViewById(R.id.row_value);
        // Shows the current industry, which is the app default until the dialog changes it.
        txt.setText(this.sIndustry);

        EditText partNumbertxt = (EditText) view.findViewById(R.id.partnumber);
        partNumbertxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        partNumbertxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Hides the keyboard on any editor action, then searches only if the text has at least
            // 3 characters: "AB" shows a toast and returns false, while "ABC" runs Search and
            // returns true, consuming the action.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (v.getText().toString().length() >= 3) {
                    Search();
                    return true;
                }
                Toast.makeText(getActivity(), "Part Number must be at least 3 characters.", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        btnSearch = (TextView) view.findViewById(R.id.btnsearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The field is looked up again at click time rather than captured, so it reads the
                // current view's text.
                EditText partNumbertxt = (EditText) getView().findViewById(R.id.partnumber);

                String partNumber = partNumbertxt.getText().toString();
                if (partNumber.length() >= 3) {
                    Search();
                } else {
                    Toast.makeText(getActivity(), "Part Number must be at least 3 characters.", Toast.LENGTH_LONG).show();
                }

            }
        });

        isInitialLoadPortrait = isPortraitOrientation();

        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }

    /**
     * Reads the part number from the view when called and sends title, match mode, industry and
     * part number as arguments to a new listings fragment, which the controller shows under the
     * tag "partsfrag". Callers enforce the 3-character minimum; Search itself does not check it.
     */
    public void Search() {

        PartsListingsFragment listings = new PartsListingsFragment();

        EditText partNumbertxt = (EditText) getView().findViewById(R.id.partnumber);
        String partNumber = partNumbertxt.getText().toString();

        AnalyticsHelper.CrashLog("Parts Search: Search Clicked - Part#" + partNumber);

        Bundle args = new Bundle();
        args.putString("sTitle", "Parts Search");

        args.putString("sSearchType", type);
        args.putString("sIndustry", sIndustry);
        args.putString("sPartNumber", partNumber);

        listings.setArguments(args);

        mContent.changeContent(listings, "partsfrag", null, true);
    }

    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void reloadDoubleClickAd() {
        // The wrapper is emptied and the ad view is removed from any parent first, because Android
        // throws IllegalStateException when a view that already has a parent is added to another
        // group.
        doubleClickWrapper.removeAllViews();

        PublisherAdView adView = this.adView;
        ViewParent viewParent = adView.getParent();
        if(viewParent != null  && viewParent instanceof ViewGroup) {
            ViewGroup adviewGroup = (ViewGroup) viewParent;
            adviewGroup.removeView(adView);
        }

        // For example, if the fragment opened in landscape, every reload sets smart banner size;
        // if it opened in portrait, the ad sizes are left as loaded.
        if (!isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }

        doubleClickWrapper.addView(adView);
    }
}
