/*
 * Builds and runs an attachment search form: industry, a category–manufacturer–model chain, a
 * second "FT" chain of the same three, keyword, location and, in the auction-time app, auction
 * type. Each picker row opens a MyListDialog whose request() fetches options from JSONRequests or
 * AuctionRequests, filtered by the choices held in AttachmentSearchViewModel. Picking an item
 * stores the choice and clears the choices that depend on it. onAttach captures the host as
 * Utils.ContentController, onCreateView caches the views, and onActivityCreated wires everything
 * in a fixed order. The search button packs all selections into one Bundle and hands the host an
 * AuctionsFragment or an AttachmentListingsFragment.
 */
package tallenix.tradepubs.template.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.AuctionsFragment;
import tallenix.tradepubs.template.classes.AttachmentSearchHelper;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.EventType;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.classes.ManufacturerHelper;
import tallenix.tradepubs.template.classes.Model;
import tallenix.tradepubs.template.classes.ModelHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.ATAttachmentNavigationAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.Attachments.AttachmentNavigationAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.fragments.Attachments.AttachmentSearchViewModel;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.LocationHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.DropdownSpinner;

/**
 * Listens to two child fragments, both added in setUpHeaderFragments. IndustrySwitcherFragment
 * reports an industry through onIndustrySelected, and SwitchFragment reports the left or right
 * side through onSwitchSelected. Each callback resets the picks, because the option lists depend
 * on what changed.
 */
public class AttachmentSearch extends Fragment implements IndustrySwitcherFragment.IndustryListener, SwitchFragment.SwitchListener {

    /**
     * Holds the selected Category, Manufacturer and Model objects for both chains, plus industry,
     * event type and event categories; their ids and names feed every navigation request. onCreate
     * replaces this initial instance with a new one.
     */
    private AttachmentSearchViewModel viewModel = new AttachmentSearchViewModel();
    private Context mContext;
    private View industrySeparator, RootView;
    /**
     * Clickable rows for each picker. The rows prefixed FT belong to the second chain; code
     * enables its manufacturer and model rows when the step before them is chosen.
     */
    private RelativeLayout rlCat, rlManu, rlFTCat, rlFTManu, rlFTModel, rlAuctionType, rlIndustry, rlModel, topAdWrapper;
    private TextView tvCat, tvManu, tvFTCat, tvFTManu, tvFTModel, tvIndustry, tvModel, auctionTypeText;
    /**
     * Scrolls the form so the top of the location dropdown comes into view, but only when
     * isMenuOut reports the menu open. The scroll is posted 300 ms later instead of running at
     * once, so it happens after the current click has been handled.
     */
    public View.OnClickListener LocationPushed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DropdownSpinner dsLocation = (DropdownSpinner) v;
            if (dsLocation.isMenuOut()) {
                final ScrollView scrollView = (ScrollView) getView().findViewById(R.id.searchScrollView);
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, dsLocation.getTop());
                    }
                }, 300L);
            }
        }
    };
    /**
     * Host activity, cast in onAttach. It receives the title bar, is passed to every MyListDialog
     * and swaps in the results fragment.
     */
    Utils.ContentController mContent;
    DropdownSpinner location;
    private EditText etKeyword;
    private Button btnSearch;
    private String sSelectedIndustry, sCurrencyCode;
    /**
     * Display names of the current picks, with "" meaning nothing is chosen. setPreviousValues
     * copies them back into the labels when the view is rebuilt, and initializeViews reads the FT
     * ones to enable rows. The values sent with a search come from the labels and the view model
     * instead.
     */
    private String sCat = "";
    private String sManu = "";
    private String sModel = "";
    private String sFTCat = "";
    private String sFTManu = "";
    private String sFTModel = "";
    private String sKeyword = "";
    /**
     * Location filters start as "All", which SearchAttachments leaves out of the search bundle.
     * sLocation is a display string that combines state and country, such as "B, USA". It is
     * rebuilt by the state and country pickers and by the free-text state field.
     */
    public String sState = "All";
    public String sCountry = "All";
    public String sLocation = "";
    private Activity mainActivity;
    private LocationHelper locationHelper;
    private DoubleClickAdParent topAdParent;
    private PublisherAdView topAdView;
    private getTopBannerAd getTopAd;
    private PermissionHelper permissionHelper;
    private TopAdViewHelper topAdViewHelper;
    private LinearLayout switchContainer, industrySwitcher;
    private SharedPreferences settings;
    private TitleBarHelper titleBar;
    /**
     * Current position in microdegrees, as returned by getLatitudeE6 and getLongitudeE6. A value
     * of 0 means no position, so only nonzero values are put into the search bundle.
     */
    private float nLattitude = 0f;
    private float nLongitude = 0f;
    private String appname;


    /**
     * Loads the top banner in two steps. doInBackground builds the ad settings off the main thread
     * and stores them in topAdParent. onPostExecute then runs on the main thread and creates the
     * ad view in topAdWrapper, with its dismiss listener, only if
     * DoubleClickHelper.isValidParentAndAdUnit accepts those settings.
     */
    private class getTopBannerAd extends AsyncTask<Void, Void, DoubleClickAdParent > {

        @Override
        protected DoubleClickAdParent doInBackground(Void... params) {

            TopAdViewHelper topAdHelper = new TopAdViewHelper(getActivity());
            try {
                // Any exception is printed and swallowed, leaving topAdParent as it was (null on
                // the first run), and onPostExecute decides from whatever value it holds.
                topAdParent = topAdHelper.setUpTopAdSettings(mContext);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return topAdParent;
        }


        @Override
        protected void onPostExecute(DoubleClickAdParent parent) {
            super.onPostExecute(parent);
            TopAdViewHelper tah = new TopAdViewHelper(mContext);

            // Checks the field rather than the parameter; both hold the same object, since
            // doInBackground returns the field.
            if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent)) {
                topAdView = tah.loadTopAdView(topAdParent, topAdWrapper, settings);
                tah.setUpAdViewDismissListener(topAdView,topAdWrapper, settings, mainActivity);
            }
        }
    }

    /**
     * Steps run in dependency order. initializeObjects creates the helpers, settings and
     * view-model flags that later steps read, and setUpTitleBar needs mContent from onAttach.
     * setUpLocationSearch builds the location rows that clearVars, resetLocation and
     * setStateEditable look up later. setUpTopAd uses topAdViewHelper and settings, and the cached
     * views come from onCreateView, which has already run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bArgs = getArguments();
        if (bArgs != null) {
            // The "sIndustry" argument is used only when the view model holds no industry yet;
            // otherwise the current industry is kept.
            viewModel.setIndustry(viewModel.getIndustry().isEmpty() ? bArgs.getString("sIndustry") : viewModel.getIndustry());
        }
        initializeObjects();
        setPreviousValues();
        initializeViews();
        setUpTitleBar();
        setUpHeaderFragments();
        setupListeners();
        setUpLocationSearch(getView());
        setUpTopAd();


        // The auction-type row is wired only in the auction-time app build.
        if (ApplicationData.isAuctionTimeApp())
            setupAuctionTypes(LayoutInflater.from(getActivity()));
    }

    /**
     * The host must implement Utils.ContentController. If it does not, the cast fails, a new
     * ClassCastException carrying the activity's toString is thrown, and mContext stays unset.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContent = (Utils.ContentController) activity;
            mContext = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    /**
     * On rotation the existing ad is reloaded into its wrapper and its dismiss listener is set
     * again. This is skipped when hideAd reports the ad hidden, or when no wrapper or ad view
     * exists yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (null != topAdWrapper && null != topAdView) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView,topAdWrapper, settings, mainActivity);
            }
        }
    }


    /**
     * Each creation starts a fresh view model. The soft keyboard is set to pan the window instead
     * of resizing it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new AttachmentSearchViewModel();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Inflates the form and caches every view reference in fields in one pass; the rest of the
     * setup waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootView = inflater.inflate(R.layout.attachmentsearch, container, false);
        attainViews(RootView);
        return RootView;
    }

    /**
     * Stores the industry that IndustryToSearch returns when Utils.bOnMarketbook is true. It then
     * resets every filter and the location, so no pick from the old industry carries over.
     */
    @Override
    public void onIndustrySelected(String industry) {
        sSelectedIndustry = industry;
        clearVars();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // LOCATION_REQUEST matches the request made in onLocationItem. Only the first result is checked, so a
        // grant on either location permission there starts the lookup.
        if (requestCode == PermissionHelper.LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpUserLocation();
        }
    }

    /**
     * The side is always stored, so setUpHeaderFragments can restore the switch. In the
     * auction-time app the left side means an empty event type and the right side means
     * EventType.AUCTIONRESULTS. All six picks are cleared there, because every navigation request
     * sends the event type.
     */
    @Override
    public void onSwitchSelected(boolean isLeftSelected) {
        viewModel.setLeftSelected(isLeftSelected);
        if (Utils.bOnAuctionTime(mContext)) {
            if (isLeftSelected)
                viewModel.setEventType("");
            else
                viewModel.setEventType(EventType.AUCTIONRESULTS.toString());

            clearCat();
            clearManu();
            clearModel();
            clearFTCat();
            clearFTManu();
            clearFTModel();
        }

    }

    /**
     * Must run after onAttach, because it reads mContext. The "Credentials" preferences are opened
     * with mode 0 (MODE_PRIVATE) and passed to the ad helpers. Outside the auction-time app the
     * event type is fixed to "ForSale"; inside it, the event type is left to onSwitchSelected.
     */
    private void  initializeObjects()
    {
        topAdViewHelper = new TopAdViewHelper(mContext);
        viewModel.setAuctionTime(Utils.bOnAuctionTime(mContext));
        permissionHelper = new PermissionHelper(mContext);
        // The host must be the Main activity, or this cast throws.
        mainActivity = (Main) getActivity();
        settings = mContext.getSharedPreferences("Credentials", 0);
        sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());
        appname = getString(R.string.app_name).trim().toLowerCase();
        if (!ApplicationData.isAuctionTimeApp())
            viewModel.setEventType("ForSale");
    }


    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Looks up every view once per inflation, so after a view rebuild these fields point to the
     * new views. The keyword field has the id tvKeyword even though it is an EditText.
     */
    private void attainViews(View myView){
        tvCat = (TextView) myView.findViewById(R.id.tvCat);
        tvManu = (TextView) myView.findViewById(R.id.tvManu);
        tvModel = (TextView) myView.findViewById(R.id.tvModel);
        tvFTCat = (TextView) myView.findViewById(R.id.tvFTCat);
        tvFTManu = (TextView) myView.findViewById(R.id.tvFTManu);
        tvFTModel = (TextView) myView.findViewById(R.id.tvFTModel);
        tvIndustry = (TextView) myView.findViewById(R.id.tvIndustry);
        etKeyword = (EditText) myView.findViewById(R.id.tvKeyword);
        btnSearch = (Button) myView.findViewById(R.id.btnSearch);
        rlCat = (RelativeLayout) myView.findViewById(R.id.rlCat);
        rlManu = (RelativeLayout) myView.findViewById(R.id.rlManu);
        rlModel = (RelativeLayout) myView.findViewById(R.id.rlModel);
        rlFTCat = (RelativeLayout) myView.findViewById(R.id.rlFTCat);
        rlFTManu = (RelativeLayout) myView.findViewById(R.id.rlFTManu);
        rlFTModel = (RelativeLayout) myView.findViewById(R.id.rlFTModel);
        rlIndustry = (RelativeLayout) myView.findViewById(R.id.rlIndustry);
        rlAuctionType = (RelativeLayout) myView.findViewById(R.id.auctionType);
        switchContainer = (LinearLayout) myView.findViewById(R.id.switch_container);
        industrySwitcher = (LinearLayout) myView.findViewById(R.id.att_switcher);
        industrySeparator = myView.findViewById(R.id.industrySeparator);
        auctionTypeText = (TextView) myView.findViewById(R.id.auctionTypeText);
        topAdWrapper = (RelativeLayout) myView.findViewById(R.id.topAdWrapper);

    }


    /**
     * Enables the FT rows from the saved picks, and only one branch runs. With sFTCat "A" and
     * sFTManu "B", the FT manufacturer row is enabled and the FT model row keeps its layout state.
     * With only sFTManu set, the FT model row is enabled; with neither set, both rows are
     * disabled.
     */
    private void initializeViews()
    {
        if (!Utils.isNullOrEmpty(sFTCat))
            rlFTManu.setEnabled(true);
        else if (!Utils.isNullOrEmpty(sFTManu))
            rlFTModel.setEnabled(true);
        else {
            rlFTManu.setEnabled(false);
            rlFTModel.setEnabled(false);
        }
    }

    /**
     * On the first setup the banner is fetched in the background. When topAdView survives from an
     * earlier view of the same fragment instance, that view is reloaded into the new wrapper
     * instead of being fetched again. Nothing happens while hideAd reports the ad hidden.
     */
    private void setUpTopAd()
    {
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (topAdView == null) {
                getTopAd = new getTopBannerAd();
                getTopAd.execute();
            } else {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView,topAdWrapper, settings, mainActivity);
            }
        }
    }


    /**
     * Restores the picker labels from the saved names when the view is rebuilt for the same
     * fragment instance. Empty names are skipped, so the layout's own default text stays.
     */
    private void setPreviousValues()
    {
        if (!Utils.isNullOrEmpty(sCat))
            tvCat.setText(sCat);

        if (!Utils.isNullOrEmpty(sManu))
            tvManu.setText(sManu);

        if (!Utils.isNullOrEmpty(sModel))
            tvModel.setText(sModel);

        if (!Utils.isNullOrEmpty(sFTCat))
            tvFTCat.setText(sFTCat);

        if (!Utils.isNullOrEmpty(sFTManu))
            tvFTManu.setText(sFTManu);

        if (!Utils.isNullOrEmpty(sFTModel))
            tvFTModel.setText(sFTModel);

    }

    /**
     * The title bar's right button is an image of the search_clear TextView. Measuring with 0
     * specs (UNSPECIFIED) gives its natural size, and layout places it at that size. Drawing it
     * onto an ARGB_8888 bitmap of the same size yields the drawable. The second setBarTitle call
     * replaces the first, so the bar shows R.string.search, and tapping the image runs clearVars.
     */
    private void setUpTitleBar() {
        titleBar = new TitleBarHelper();
        titleBar.setBarTitle(getString(R.string.attachments_item));
        titleBar.setBarColor(getResources().getColor(R.color.main_color));

        TextView tvClear = (TextView) getLayoutInflater().inflate(R.layout.search_clear, null);
        tvClear.measure(0, 0);
        tvClear.layout(0, 0, tvClear.getMeasuredWidth(), tvClear.getMeasuredHeight());
        Bitmap rightBitmap = Bitmap.createBitmap(tvClear.getMeasuredWidth(),
                tvClear.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rightBitmap);
        tvClear.draw(canvas);
        BitmapDrawable rightDraw = new BitmapDrawable(getResources(), rightBitmap);
        titleBar.setBarTitle(getString(R.string.search));
        titleBar.setRightImage(rightDraw);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearVars();
            }
        });
        mContent.setTitleBar(titleBar);
    }

    /**
     * Chooses the header for the app mode within one transaction. The auction-time app gets the
     * SwitchFragment, the industry row (defaulting to "Farm") and a visible switch container. When
     * Utils.bOnMarketbook is true, the industry switcher fragment is added with "machinery" as its
     * argument; otherwise no child fragment is added. Outside auction-time mode the switch
     * container is INVISIBLE, so it still takes up space.
     */
    private void setUpHeaderFragments()
    {
        FragmentTransaction ftAuctionFragmentTransaction = getChildFragmentManager().beginTransaction();

        if (viewModel.isAuctionTime()) {

            if (viewModel.getIndustry().isEmpty())
                viewModel.setIndustry("Farm");

            tvIndustry.setText(viewModel.getIndustry());

            // getDidViewLoad is false only until the first setup finishes. The switch therefore
            // starts on the left once, and later rebuilds keep the side the user picked.
            if (!viewModel.getDidViewLoad()) {
                viewModel.setLeftSelected(true);
            }

            String strLeftSwitch = getString(R.string.switchonlineauctions);
            String strRightSwitch = getString(R.string.switchauctionresults);

            SwitchFragment fragSwitch = SwitchFragment.newInstance(viewModel.isLeftSelected(), true, strLeftSwitch, strRightSwitch);

            ftAuctionFragmentTransaction.replace(R.id.switch_container, fragSwitch, "switchfrag");
            industrySwitcher.setVisibility(View.GONE);
            rlIndustry.setVisibility(View.VISIBLE);
            industrySeparator.setVisibility(View.VISIBLE);
            viewModel.setDidViewLoad(true);
            switchContainer.setVisibility(View.VISIBLE);
        } else if (Utils.bOnMarketbook(getActivity())) {

            IndustrySwitcherFragment industrySwitcherFragment = new IndustrySwitcherFragment();
            Bundle arguments = new Bundle();
            arguments.putString("sIndustry", "machinery");
            industrySwitcherFragment.setArguments(arguments);
            ftAuctionFragmentTransaction.replace(R.id.att_switcher, industrySwitcherFragment, "industryswitcherfrag");
        }
        if(!viewModel.isAuctionTime())
            switchContainer.setVisibility(View.INVISIBLE);
        ftAuctionFragmentTransaction.commit();
    }

    /**
     * Fills the location dropdown with one row per name, taken from the string array at index 1 of
     * the typed array that the theme attribute search_array points to. Every row is tagged with
     * its own name, which is how the state and country rows are later found with findViewWithTag.
     * Those names must therefore equal R.string.state and R.string.country exactly. Rows are added
     * in array order, and resetLocation and clearVars treat child 0 as the current-location row.
     */
    private void setUpLocationSearch(View v) {
        Resources res = getResources();
        LayoutInflater oInflater = LayoutInflater.from(getActivity());

        // The dropdown field outlives the view, so it is looked up again in the new view each
        // time; the rows added below go into that new instance.
        if (location == null)
            location = (DropdownSpinner) v.findViewById(R.id.location_dropdown);
        else {
            int i = location.open_height;
            location = (DropdownSpinner) v.findViewById(R.id.location_dropdown);
        }

        location.setVisibility(View.VISIBLE);
        location.setOnClickListener(LocationPushed);

        // Resolves the theme attribute to a typed-array resource id, then reads that array. Each
        // TypedArray is recycled as soon as its value has been read.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.search_array});
        TypedArray sa = res.obtainTypedArray(ta.getResourceId(0, 0));
        ta.recycle();

        String[] sName = res.getStringArray(sa.getResourceId(1, 0));
        sa.recycle();

        for (int it = 0; it < sName.length; it++) {
            ViewGroup vgTR;
            // Uses contains, not equals, to pick the state row, so any name holding the localized
            // state word gets the combined picker and free-text layout.
            if (sName[it].contains(getString(R.string.state))) {
                // The state row holds a picker row and a free-text row; the country decides which one shows
                vgTR = new LinearLayout(getActivity());
                vgTR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                ViewGroup vgTTR = (ViewGroup) oInflater.inflate(R.layout.twosidedrow, location, false);
                vgTTR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLocationItem(v);
                    }
                });
                vgTTR.setBackgroundResource(R.drawable.list_item_selector);

                // Free-text state entry, used when a country other than USA or All is chosen. The
                // row itself is not clickable, only its field.
                final LinearLayout edRow = (LinearLayout) oInflater.inflate(R.layout.editrow, location, false);

                String sRowName = sName[it] + ":";
                ((TextView) edRow.findViewById(R.id.row_name)).setText(sRowName);
                ((TextView) edRow.findViewById(R.id.row_name)).setTextColor(getResources().getColor(R.color.greytextatdetailspage));
                edRow.setClickable(false);

                final EditText edTxt = (EditText) edRow.findViewById(R.id.row_value);
                edTxt.setTextColor(getResources().getColor(R.color.greytextatdetailspage));
                // The tag includes the localized state word, which onTextChanged checks before it
                // writes sState.
                edTxt.setTag(sRowName);
                edTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edTxt.setSingleLine();
                edTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Each non-empty edit sets sState and rewrites the state part of sLocation.
                    // With sLocation "Canada", typing "O" gives "O, Canada". Typing "n" next finds
                    // a comma and gives "On" + "," + " Canada", which is "On, Canada". Emptying
                    // the field changes nothing, so sState keeps its last non-empty value.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (edTxt.getTag().toString().contains(getString(R.string.state))) {
                            String editText_value = edTxt.getText().toString();
                            if (!editText_value.equals("")) {
                                sState = editText_value;
                                if (sLocation == null)
                                    sLocation = editText_value;
                                else if (sLocation.contains(","))
                                    sLocation = editText_value + "," + sLocation.split(",")[1];
                                else {
                                    sLocation = editText_value + ", " + sLocation;
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                // The initial layout follows sCountry: USA or All shows the picker row, and any
                // other country shows the free-text row. setStateEditable switches them later.
                if (sCountry.contains("USA") || sCountry.contains("All")) {
                    vgTTR.setVisibility(View.VISIBLE);
                    edRow.setVisibility(View.GONE);

                } else {
                    vgTTR.setVisibility(View.GONE);
                    edRow.setVisibility(View.VISIBLE);
                }
                vgTR.addView(vgTTR);
                vgTR.addView(edRow);
            } else {
                // The tag set here is replaced by the common setTag below, which tags every row
                // with its own name.
                if (sName[it].contains(getString(R.string.search_currentlocation))) {
                    vgTR = (ViewGroup) oInflater.inflate(R.layout.twosidedrowandicon, location, false);
                    vgTR.setTag(getString(R.string.search_currentlocation));
                    final TextView tv = ((TextView) vgTR.findViewById(R.id.row_value));
                    tv.setText("");
                } else if (sName[it].contains(getString(R.string.location))) {
                    vgTR = (ViewGroup) oInflater.inflate(R.layout.twosidedrowandicon, location, false);
                    vgTR.setTag(getString(R.string.location));
                    ((TextView) vgTR.findViewById(R.id.row_name)).setTextColor(getResources().getColor(R.color.greytextatdetailspage));
                    vgTR.findViewById(R.id.row_name).setPadding((int) Utils.pxFromDp(getActivity(), 10), 0, 0, 0);
                    ((TextView) vgTR.findViewById(R.id.row_name)).setMinHeight((int) Utils.pxFromDp(getActivity(), 46));
                    ((TextView) vgTR.findViewById(R.id.row_name)).setGravity(Gravity.CENTER_VERTICAL);
                    ((View) vgTR.findViewById(R.id.row_icon)).setVisibility(View.GONE);

                } else
                    vgTR = (ViewGroup) oInflater.inflate(R.layout.twosidedrow, location, false);
                // Every row outside the state container routes taps to onLocationItem; in the
                // state container only the picker part is clickable.
                vgTR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLocationItem(v);
                    }
                });
            }

            vgTR.setTag(sName[it]);

            // In the state container the picker row is added before the edit row. This lookup
            // therefore finds the picker's row_value, and the free-text field is left as it is.
            TextView selected_value = ((TextView) vgTR.findViewById(R.id.row_value));
            selected_value.setText("");


            TextView oTV = (TextView) vgTR.findViewById(R.id.row_name);
            // Only rows with a row_name label get an initial value: the country row shows
            // sCountry, state rows show sState, and all others stay blank.
            if (oTV != null) {
                oTV.setText(sName[it]);
                oTV.setTextColor(getResources().getColor(R.color.greytextatdetailspage));

                if (sName[it].equals(getString(R.string.country))) {
                    if (!sCountry.equals(""))
                        selected_value.setText(sCountry);

                } else {
                    if (sName[it].contains(getString(R.string.state))) {
                        if (!sState.equals(""))
                            selected_value.setText(sState);
                    }
                }
            }

            vgTR.setBackgroundResource(R.drawable.list_item_selector);
            location.addView(vgTR);
        }
    }



    /**
     * Reacts to a tap by the English text of the row's label. "Current" toggles the GPS search,
     * "State" and "Country" open pickers, and any other label does nothing. The labels come from
     * resources, so these literals must appear in them.
     */
    public void onLocationItem(final View target_view) {


        String sLabel = ((TextView) target_view.findViewById(R.id.row_name)).getText().toString();
        final TextView selected_value = (TextView) target_view.findViewById(R.id.row_value);

        // Turning current location off clears the row's value and hides the icon. It also returns
        // state and country to "All" in both the fields and the labels, zeroes the coordinates and
        // sets the dropdown's open height to 0.
        if (sLabel.contains("Current")) {
            if (target_view.isSelected()) {

                target_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                target_view.setSelected(false);
                ((TextView) target_view.findViewById(R.id.row_value)).setText("");
                resetLocation(false);
                sState = "All";
                sCountry = "All";
                ((TextView) location.findViewWithTag(getString(R.string.state)).findViewById(R.id.row_value)).setText("All");
                ((TextView) location.findViewWithTag(getString(R.string.country)).findViewById(R.id.row_value)).setText("All");
                nLattitude = 0;
                nLongitude = 0;
                location.setOpenHeight(0);
            } else {
                // Permission is requested only when neither fine nor coarse location is granted;
                // the answer arrives in onRequestPermissionsResult under LOCATION_REQUEST. State and country
                // are cleared right away, whatever the outcome.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(PermissionHelper.LOCATION_PERMS, PermissionHelper.LOCATION_REQUEST);
                } else
                    setUpUserLocation();
                ((TextView) location.findViewWithTag(getString(R.string.state)).findViewById(R.id.row_value)).setText("");
                ((TextView) location.findViewWithTag(getString(R.string.country)).findViewById(R.id.row_value)).setText("");
                sLocation = "";
                sState = "";
                sCountry = "";
                target_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                target_view.setSelected(true);
                ((TextView) target_view.findViewById(R.id.row_value)).setText("On");

                // The open height becomes twice the tapped row's height; a 60 px row gives 120.
                int openHeight = target_view.getHeight() * 2;
                location.setOpenHeight(openHeight);
            }
        } else if (sLabel.contains("State")) {

            // The list offered is R.string.all followed by a states array. Each entry is shown
            // only up to its first comma, so "A,B" appears as "A", but onItemSelected stores the
            // whole entry "A,B" in sState.
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                public ListAdapter createAdapter(String[] eventcategories) {
                    String[] s = new String[eventcategories.length];
                    for (int i = 0; i < eventcategories.length; i++) {
                        s[i] = eventcategories[i].split(",")[0];
                    }
                    ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                    return myWantedBrandAdapter;
                }

                public void onItemSelected(String[] state_values, int position) {
                    // sLocation keeps its country part. With a comma, the state part is replaced:
                    // "A, USA" plus a pick of "B" gives "B" + "," + " USA". Without a comma, a
                    // state is prefixed as "B, USA" only when sLocation is "usa" in any letter
                    // case; otherwise the state replaces sLocation. The "all" test leads to the
                    // same result either way.
                    sState = state_values[position];

                    if (sLocation == null)
                        sLocation = state_values[position];
                    else if (sLocation.contains(","))
                        sLocation = state_values[position] + "," + sLocation.split(",")[1];
                    else {
                        if (state_values[position].toLowerCase().contains("all")) {
                            if (sLocation.toLowerCase().equals("usa")) {
                                sLocation = state_values[position] + ", " + sLocation;
                            } else
                                sLocation = state_values[position];
                        } else {
                            if (sLocation.toLowerCase().equals("usa")) {
                                sLocation = state_values[position] + ", " + sLocation;
                            } else
                                sLocation = state_values[position];
                        }
                    }
                    // resetLocation(false) hides the current-location icon; the Current row's "On"
                    // text and the coordinates are not touched here.
                    resetLocation(false);
                    selected_value.setText(sState);
                }

                @Override
                public String[] request() {
                    String[] sStates;
                    // Country "All" selects states_array; any other country, such as USA, selects
                    // sam_united_states_array.
                    if (sCountry.toLowerCase().contains("all")) {
                        sStates = getResources().getStringArray(R.array.states_array);
                    } else
                        sStates = getResources().getStringArray(R.array.sam_united_states_array);

                    // Builds an array one longer so that R.string.all sits at index 0, with each
                    // state shifted up by one.
                    String[] s = new String[sStates.length + 1];
                    s[0] = getString(R.string.all);
                    for (int i = 0; i < sStates.length; i++) {
                        s[i + 1] = sStates[i];
                    }

                    return s;
                }
            }, "Choose a State", mContent).show();
        } else if (sLabel.contains("Country")) {
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                public ListAdapter createAdapter(String[] eventcategories) {
                    ArrayAdapter<String> myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, eventcategories);
                    return myWantedBrandAdapter;
                }

                // Picking a country clears sState and rewrites sLocation. For USA, an existing USA
                // location keeps its state part: "B, USA" stays "B, USA" and ", USA" gives "USA".
                // A location without USA becomes "USA", with the picker state row. "All" keeps
                // only the part before a comma ("B, USA" gives "B") and shows the picker. Any
                // other country replaces sLocation and switches the state row to free text.
                public void onItemSelected(String[] country_values, int position) {
                    sState = "";
                    sCountry = country_values[position];
                    if (country_values[position].contains("USA")) {
                        if (sLocation.contains("USA")) {
                            if (sLocation.contains(",")) {
                                if (!sLocation.split(",")[0].equals(""))
                                    sLocation = sLocation.split(",")[0] + ", " + country_values[position];
                                else
                                    sLocation = country_values[position];
                            } else
                                sLocation = country_values[position];
                        } else {
                            setStateEditable(false);
                            sLocation = country_values[position];
                        }
                    } else {
                        if (country_values[position].toLowerCase().contains("all")) {
                            if (sLocation.contains(","))
                                sLocation = sLocation.split(",")[0];
                            else
                                sLocation = country_values[position];
                            setStateEditable(false);
                        } else {
                            sLocation = country_values[position];
                            setStateEditable(true);
                        }
                    }
                    resetLocation(false);
                    // Only the country label is set here. The state row's text is left to
                    // setStateEditable, which clears whichever part it hides.
                    selected_value.setText(sCountry);
                }

                @Override
                public String[] request() {
                    // Same layout as the state list: R.string.all at index 0, then each entry of
                    // countries_array shifted by one.
                    String[] sCountries = getResources().getStringArray(R.array.countries_array);
                    String[] s = new String[sCountries.length + 1];
                    s[0] = getString(R.string.all);
                    for (int i = 0; i < sCountries.length; i++) {
                        s[i + 1] = sCountries[i];
                    }

                    return s;
                }
            }, "Choose a Country", mContent).show();
        }
    }

    /**
     * Shows or hides the icon of the dropdown's first row. Passing true, as setUpUserLocation does
     * after a fix, also forces the state row back to the picker.
     */
    public void resetLocation(boolean bIndeterminate) {
        ViewGroup vg = ((ViewGroup) location.getChildAt(0));
        if (bIndeterminate) {
            vg.findViewById(R.id.row_icon).setVisibility(View.VISIBLE);
            setStateEditable(false);
        } else
            vg.findViewById(R.id.row_icon).setVisibility(View.GONE);
    }

    /**
     * Switches the state row between picker and free text. The row is found by its tag, and its
     * parts by the root ids of the twosidedrow and editrow layouts, so setUpLocationSearch must
     * have run. The part being hidden has its text cleared; sState itself is not changed.
     */
    private void setStateEditable(boolean editable) {
        ViewGroup vgState = (ViewGroup) getView().findViewWithTag(getString(R.string.state));
        ViewGroup twoSidedRow = (ViewGroup) vgState.findViewById(R.id.twosidedrow);
        LinearLayout editRow = (LinearLayout) (vgState).findViewById(R.id.editrow);

        if (editable) {
            ((TextView)twoSidedRow.findViewById(R.id.row_value)).setText("");
            twoSidedRow.setVisibility(View.GONE);
            editRow.setVisibility(View.VISIBLE);
        } else {
            ((TextView) editRow.findViewById(R.id.row_value)).setText("");
            editRow.setVisibility(View.GONE);
            twoSidedRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every picker row to a MyListDialog, sharing one AuctionRequests and one JSONRequests.
     * request() fetches options from AuctionRequests in the auction-time app and from JSONRequests
     * otherwise. createAdapter lists the names, or an empty list when bSuccess is false, and
     * onItemSelected stores the pick. A direct pick clears every later step of the chain category,
     * manufacturer, model, FT category, FT manufacturer, FT model.
     */
    private void setupListeners() {


        final JSONRequests oJR = new JSONRequests(getActivity());
        final AuctionRequests oAR = new AuctionRequests(getActivity());

        IndustryToSearch();

        rlCat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MyListDialog<CategoryHelper>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<CategoryHelper>() {

                    public ListAdapter createAdapter(CategoryHelper attachmCatList) {
                        if (attachmCatList.getCategoryData().bSuccess) {
                            String[] s = new String[attachmCatList.getCategoryData().lCategories.size()];
                            for (int i = 0; i < attachmCatList.getCategoryData().lCategories.size(); i++) {
                                s[i] = attachmCatList.getCategoryData().lCategories.get(i).CategoryName;
                            }
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                            return myWantedBrandAdapter;
                        } else {
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                            return myWantedBrandAdapter;
                        }

                    }

                    public void onItemSelected(CategoryHelper attachmCatList, int position) {
                        // A category with children opens nested subcategory dialogs instead. Only
                        // a leaf picked here sets the label and clears all later steps.
                        viewModel.setOCategory(attachmCatList.getCategoryData().lCategories.get(position));
                        if (viewModel.getOCategory().HasChildren)
                            showSubCategoriesDialog(viewModel.getOCategory().SubCategories, tvCat);
                        else {
                            sCat = viewModel.getOCategory().CategoryName;
                            tvCat.setText(sCat);
                            clearManu();
                            clearModel();
                            clearFTCat();
                            clearFTManu();
                            clearFTModel();
                        }
                    }

                    @Override
                    public CategoryHelper request() {
                        // Only the industry goes into this request. Both sources strip the
                        // "Attachments - " and "Components - " prefixes from names, so
                        // "Attachments - X" is listed as "X".
                        if (Utils.bOnAuctionTime(getActivity())) {
                            AttachmentSearchHelper attachmCatList = oAR.getAttachmentNavigation(IndustryToSearch());
                            attachmCatList.ReplaceStringFromCategoryName("Attachments - ", "");
                            attachmCatList.ReplaceStringFromCategoryName("Components - ", "");
                            return attachmCatList.getAuctionCategories(false);
                        } else {
                            AttachmentSearchHelper attachmCatList = oJR.getAttachmentNavigation(IndustryToSearch());
                            attachmCatList.ReplaceStringFromCategoryName("Attachments - ", "");
                            attachmCatList.ReplaceStringFromCategoryName("Components - ", "");
                            return attachmCatList.getCategories(false);
                        }
                    }
                }, "Attachment Categories", mContent).show();
            }
        });

        rlManu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<ManufacturerHelper>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<ManufacturerHelper>() {

                    public ListAdapter createAdapter(ManufacturerHelper manuL) {
                        if (manuL.bSuccess) {
                            String[] s = new String[manuL.lManufacturers.size()];
                            for (int i = 0; i < manuL.lManufacturers.size(); i++) {
                                s[i] = manuL.lManufacturers.get(i).ManufacturerName;
                            }
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                            return myWantedBrandAdapter;
                        } else {
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                            return myWantedBrandAdapter;
                        }

                    }

                    public void onItemSelected(ManufacturerHelper manuL, int position) {
                        viewModel.setOManufacturer(manuL.lManufacturers.get(position));
                        sManu = viewModel.getOManufacturer().ManufacturerName;
                        tvManu.setText(sManu);
                        clearModel();
                        clearFTCat();
                        clearFTManu();
                        clearFTModel();
                    }

                    @Override
                    public ManufacturerHelper request() {
                        if (Utils.bOnAuctionTime(getActivity())) {
                            // Sends the current values of every other pick and "" for the
                            // manufacturer being chosen. The auction-time model also carries the
                            // event type and the event category id string.
                            ATAttachmentNavigationAPIModel oAPIParams = new ATAttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), "",
                                    viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(),
                                    viewModel.getOFTManufacturer().getManufacturerName(), viewModel.getOFTModel().getModelOrDimensionName(),
                                    viewModel.getEventType(), viewModel.getEventCategoryIDString());
                            return oAR.getAttachmentNavigationWithParameters(oAPIParams).getManufacturers(false);
                        } else {
                            AttachmentNavigationAPIModel oAPIParams = new AttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), "",
                                    viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(),
                                    viewModel.getOFTManufacturer().getManufacturerName(), viewModel.getOFTModel().getModelOrDimensionName());
                            return oJR.getDetailedAttachmentNavigation(oAPIParams).getManufacturers(false);
                        }
                    }
                }, "Choose a Manufacturer", mContent).show();
            }
        });

        rlModel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<ModelHelper>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<ModelHelper>() {

                    public ListAdapter createAdapter(ModelHelper models) {
                        if (models.bSuccess) {
                            String[] s = new String[models.lModels.size()];
                            for (int i = 0; i < models.lModels.size(); i++) {
                                s[i] = models.lModels.get(i).ModelName;
                            }
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                            return myWantedBrandAdapter;
                        } else {
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                            return myWantedBrandAdapter;
                        }

                    }

                    public void onItemSelected(ModelHelper models, int position) {
                        viewModel.setOModel(models.lModels.get(position));
                        sModel = viewModel.getOModel().getModelOrDimensionName();
                        tvModel.setText(sModel);
                        clearFTCat();
                        clearFTManu();
                        clearFTModel();
                    }

                    @Override
                    public ModelHelper request() {
                        if (Utils.bOnAuctionTime(getActivity())) {
                            // Same pattern as the manufacturer request: "" in the model slot, and
                            // current picks everywhere else.
                            ATAttachmentNavigationAPIModel oAPIParams = new ATAttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName, "",
                                    viewModel.getOFTCategory().getStringId(), viewModel.getOFTManufacturer().getManufacturerName(), viewModel.getOFTModel().getModelOrDimensionName(),
                                    viewModel.getEventType(), viewModel.getEventCategoryIDString());
                            return oAR.getAttachmentNavigationWithParameters(oAPIParams).getModels(false);
                        } else {
                            AttachmentNavigationAPIModel oAPIParams = new AttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName, "",
                                    viewModel.getOFTCategory().getStringId(), viewModel.getOFTManufacturer().getManufacturerName(), viewModel.getOFTModel().getModelOrDimensionName());
                            return oJR.getDetailedAttachmentNavigation(oAPIParams).getModels(false);
                        }
                    }
                }, "Choose a Model", mContent).show();
            }
        });

        rlFTCat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<CategoryHelper>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<CategoryHelper>() {

                    public ListAdapter createAdapter(CategoryHelper ftcats) {

                        if (ftcats.getCategoryData().bSuccess) {
                            String[] s = new String[ftcats.getCategoryData().lCategories.size()];
                            for (int i = 0; i < ftcats.getCategoryData().lCategories.size(); i++) {
                                s[i] = ftcats.getCategoryData().lCategories.get(i).CategoryName;
                            }
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                            return myWantedBrandAdapter;
                        } else {
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                            return myWantedBrandAdapter;
                        }

                    }

                    public void onItemSelected(CategoryHelper ftcats, int position) {
                        viewModel.setOFTCategory(ftcats.getCategoryData().lCategories.get(position));
                        if (viewModel.getOFTCategory().HasChildren)
                            showFTSubCategoriesDialog(viewModel.getOFTCategory().SubCategories, tvFTCat);
                        else {
                            sFTCat = viewModel.getOFTCategory().CategoryName;
                            tvFTCat.setText(sFTCat);
                            rlFTManu.setEnabled(true);
                            clearFTManu();
                            clearFTModel();
                        }
                    }

                    @Override
                    public CategoryHelper request() {
                        if (Utils.bOnAuctionTime(getActivity())) {
                            // FT categories are requested with only the primary chain and "" in
                            // all three FT slots. The result helpers are called with true here,
                            // while the primary lists use false.
                            ATAttachmentNavigationAPIModel oAPIParams = new ATAttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                    viewModel.getOModel().getModelOrDimensionName(), "", "",
                                    "", viewModel.getEventType(), viewModel.getEventCategoryIDString());
                            return oAR.getAttachmentNavigationWithParameters(oAPIParams).getAuctionCategories(true);
                        } else {
                            AttachmentNavigationAPIModel oAPIParams = new AttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                    viewModel.getOModel().getModelOrDimensionName(), "", "", "");
                            return oJR.getDetailedAttachmentNavigation(oAPIParams).getCategories(true);
                        }
                    }
                }, "Choose a Category", mContent).show();

            }
        });

        rlFTManu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<ManufacturerHelper>(getActivity(), R.style.ZoomDialog,
                        new MyListDialog.ListDialogController<ManufacturerHelper>() {

                            public ListAdapter createAdapter(ManufacturerHelper mans) {
                                if (mans.bSuccess) {
                                    String[] s = new String[mans.lManufacturers.size()];
                                    for (int i = 0; i < mans.lManufacturers.size(); i++) {
                                        s[i] = mans.lManufacturers.get(i).ManufacturerName;
                                    }
                                    ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                                    return myWantedBrandAdapter;
                                } else {
                                    ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                                    return myWantedBrandAdapter;
                                }

                            }

                            public void onItemSelected(ManufacturerHelper mans,
                                                       int position) {
                                viewModel.setOFTManufacturer(mans.lManufacturers.get(position));
                                sFTManu = viewModel.getOFTManufacturer().ManufacturerName;
                                tvFTManu.setText(sFTManu);
                                clearFTModel();
                                rlFTModel.setEnabled(true);
                            }

                            @Override
                            public ManufacturerHelper request() {
                                if (Utils.bOnAuctionTime(getActivity())) {
                                    // FT manufacturers are requested with the primary chain and
                                    // the FT category, and "" for FT manufacturer and FT model.
                                    ATAttachmentNavigationAPIModel oAPIParams = new ATAttachmentNavigationAPIModel(
                                            IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                            viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(), "",
                                            "", viewModel.getEventType(), viewModel.getEventCategoryIDString());
                                    return oAR.getAttachmentNavigationWithParameters(oAPIParams).getManufacturers(true);
                                } else {
                                    AttachmentNavigationAPIModel oAPIParams = new AttachmentNavigationAPIModel(
                                            IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                            viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(), "", "");
                                    return oJR.getDetailedAttachmentNavigation(oAPIParams).getManufacturers(true);
                                }
                            }
                        }, "Choose a Manufacturer", mContent).show();

            }
        });

        rlFTModel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<ModelHelper>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<ModelHelper>() {

                    public ListAdapter createAdapter(ModelHelper ftmodels) {

                        if (ftmodels.bSuccess) {
                            String[] s = new String[ftmodels.lModels.size()];
                            for (int i = 0; i < ftmodels.lModels.size(); i++) {
                                s[i] = ftmodels.lModels.get(i).ModelName;
                            }
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                            return myWantedBrandAdapter;
                        } else {
                            ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, new String[]{});
                            return myWantedBrandAdapter;
                        }

                    }

                    // The last step of the chain, so picking an FT model clears nothing.
                    public void onItemSelected(ModelHelper ftmodels, int position) {
                        viewModel.setOFTModel(ftmodels.lModels.get(position));
                        sFTModel = viewModel.getOFTModel().getModelOrDimensionName();
                        tvFTModel.setText(sFTModel);
                    }

                    @Override
                    public ModelHelper request() {
                        if (Utils.bOnAuctionTime(getActivity())) {
                            // Every pick except the FT model itself is sent.
                            ATAttachmentNavigationAPIModel oAPIParams = new ATAttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                    viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(), viewModel.getOFTManufacturer().getManufacturerName(),
                                    "", viewModel.getEventType(), viewModel.getEventCategoryIDString());
                            return oAR.getAttachmentNavigationWithParameters(oAPIParams).getModels(true);
                        } else {
                            AttachmentNavigationAPIModel oAPIParams = new AttachmentNavigationAPIModel(
                                    IndustryToSearch(), viewModel.getOCategory().getStringId(), viewModel.getOManufacturer().ManufacturerName,
                                    viewModel.getOModel().getModelOrDimensionName(), viewModel.getOFTCategory().getStringId(), viewModel.getOFTManufacturer().getManufacturerName(), "");
                            return oJR.getDetailedAttachmentNavigation(oAPIParams).getModels(true);
                        }
                    }
                }, "Choose a Model", mContent).show();

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Categories are sent as ids from the view model. Manufacturers, models and the
                // keyword are sent as label text, trimmed and lower-cased by getFormattedString,
                // so "  Model X " becomes "model x". Country and state go as stored, "All"
                // included, and SearchAttachments drops "All".
                SearchAttachments(viewModel.getOCategory().getStringId(), getFormattedString(tvManu),  getFormattedString(tvModel),
                        viewModel.getOFTCategory().getStringId(), getFormattedString(tvFTManu), getFormattedString(tvFTModel), getFormattedString(etKeyword),  sCountry, sState);
            }
        });

        rlIndustry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                    public ListAdapter createAdapter(String[] industries) {
                        ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, industries);
                        return myWantedBrandAdapter;
                    }

                    // The dialog shows names from AttachmentSearchHelper.getIndustries but stores
                    // the value at the same index of R.array.attachment_inventories, so the two
                    // arrays must list industries in the same order. Changing the industry clears
                    // all six picks and keeps the location.
                    public void onItemSelected(String[] industries, int position) {
                        String[] industryValues = getResources().getStringArray(R.array.attachment_inventories);
                        viewModel.setIndustry(industryValues[position]);
                        tvIndustry.setText(industries[position]);
                        clearCat();
                        clearManu();
                        clearModel();
                        clearFTCat();
                        clearFTManu();
                        clearFTModel();
                    }

                    @Override
                    public String[] request() {
                        AttachmentSearchHelper attachmentHelper = new AttachmentSearchHelper();
                        String[] sInds = attachmentHelper.getIndustries(getActivity());
                        return sInds;
                    }
                }, "Choose an Industry", mContent).show();
            }
        });

    }


    /**
     * Defaults the event categories to the "All" selection when none are set, and shows the
     * auction-type row with the current value. Tapping the row opens a picker of
     * AuctionHelper.getAuctionTypes.
     */
    public void setupAuctionTypes(LayoutInflater inflater) {

        if (viewModel.getEventCategoryIDList().isEmpty())
            viewModel.setEventCategoryIDList(AuctionHelper.getEventCategoryIdListBySelection("All"));

        if (rlAuctionType != null) {
            rlAuctionType.setVisibility(View.VISIBLE);

            if(auctionTypeText != null){
                auctionTypeText.setText(viewModel.getEventCategoryIdStringValue());
            }

            rlAuctionType.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final TextView selected_value = (TextView) v.findViewById(R.id.auctionTypeText);
                    new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                        public ListAdapter createAdapter(String[] eventcategories) {

                            ArrayAdapter<String> myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, eventcategories);
                            return myWantedBrandAdapter;
                        }

                        public void onItemSelected(String[] eventcategories, int position) {

                            // A pick always rebuilds the event category list from its text. When
                            // that text differs from the label, clearVars resets every filter and
                            // the location before the label changes.
                            viewModel.setEventCategoryIDList(AuctionHelper.getEventCategoryIdListBySelection(eventcategories[position]));

                                String submittedValue = eventcategories[position];
                                if (!selected_value.getText().equals(submittedValue))
                                    clearVars();

                                selected_value.setText(submittedValue);
                        }

                        @Override
                        public String[] request() {
                            return AuctionHelper.getAuctionTypes();
                        }
                    }, "Auction Type", mContent).show();
                }
            });
        }
    }

    /**
     * Each clear method empties one pick in three places: the saved name, the label and the
     * view-model object. The object is replaced by a new empty instance, not null, so requests
     * that read its id or name still get an object.
     */
    private void clearCat() {
        sCat = "";
        tvCat.setText("");
        viewModel.setOCategory(new Category());
    }

    private void clearManu() {
        tvManu.setText("");
        sManu = "";
        viewModel.setOManufacturer(new Manufacturer());
    }

    private void clearModel() {
        tvModel.setText("");
        sModel = "";
        viewModel.setOModel(new Model());
    }

    private void clearFTCat() {
        tvFTCat.setText("");
        sFTCat = "";
        viewModel.setOFTCategory(new Category());
    }

    private void clearFTManu() {
        tvFTManu.setText("");
        sFTManu = "";
        viewModel.setOFTManufacturer(new Manufacturer());
    }

    private void clearFTModel() {
        tvFTModel.setText("");
        sFTModel = "";
        viewModel.setOFTModel(new Model());
    }

    /**
     * Resets every filter and sets state and country back to "All". It also clears sLocation and
     * the coordinates, and shows "All" again in the location rows.
     */
    private void clearVars() {
        clearCat();
        clearManu();
        clearModel();
        clearFTCat();
        clearFTManu();
        clearFTModel();
        // These rows stay disabled until a new FT category, and then a new FT manufacturer, is
        // picked.
        rlFTManu.setEnabled(false);
        rlFTModel.setEnabled(false);
        sState = "All";
        sCountry = "All";
        sLocation = "";
        nLattitude = 0;
        nLongitude = 0;
        // location is null until setUpLocationSearch has run. Once the rows are built, the state
        // and country rows return to the picker showing "All", and the icon is hidden.
        if (location != null) {
            setStateEditable(false);
            ((TextView) location.findViewWithTag(getString(R.string.state)).findViewById(R.id.row_value)).setText("All");
            ((TextView) location.findViewWithTag(getString(R.string.country)).findViewById(R.id.row_value)).setText("All");
            resetLocation(false);
            // Child 0 is treated as the current-location row. If it is on, it is switched off and
            // the open height is set to 0; the coordinates were already zeroed above.
            View currentRow = location.getChildAt(0);
            if (currentRow.isSelected()) {
                currentRow.setSelected(false);
                ((TextView) currentRow.findViewById(R.id.row_value)).setText("");
                location.setOpenHeight(0);
            }
        }
    }

    /**
     * Walks down the FT category tree: a pick with children opens another dialog on its
     * SubCategories. A leaf becomes the FT category, enables the FT manufacturer row and clears
     * the FT manufacturer and model. selected_value is the label passed in, which is tvFTCat when
     * called from the FT category row, so the leaf name is written to it twice.
     */
    private void showFTSubCategoriesDialog(final ArrayList<Category> lCategories, final TextView selected_value) {

        new MyListDialog<ArrayList<Category>>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<ArrayList<Category>>() {

            public ListAdapter createAdapter(ArrayList<Category> Subcats) {
                String[] s = new String[Subcats.size()];
                for (int i = 0; i < Subcats.size(); i++) {
                    s[i] = Subcats.get(i).CategoryName;
                }
                ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                return myWantedBrandAdapter;
            }

            public void onItemSelected(ArrayList<Category> subCategories, int position) {

                viewModel.setOFTCategory(subCategories.get(position));
                if (viewModel.getOFTCategory().HasChildren)
                    showFTSubCategoriesDialog(viewModel.getOFTCategory().SubCategories, selected_value);
                else {
                    sFTCat = viewModel.getOFTCategory().CategoryName;
                    tvFTCat.setText(sFTCat);
                    rlFTManu.setEnabled(true);
                    tvFTManu.setText("");
                    viewModel.setOFTManufacturer(new Manufacturer());
                    sFTManu = "";
                    tvFTModel.setText("");
                    viewModel.setOFTModel(new Model());
                    sFTModel = "";
                    selected_value.setText(viewModel.getOFTCategory().CategoryName);
                }
            }

            @Override
            public ArrayList<Category> request() {
                return lCategories;
            }
        }, "Choose a Subcategory", mContent).show();
    }

    /**
     * Walks down the primary category tree the same way. A leaf sets sCat, clears only the
     * manufacturer and shows its name through selected_value. Unlike a leaf picked in the first
     * dialog, it keeps the model and FT picks.
     */
    private void showSubCategoriesDialog(final ArrayList<Category> lCategories, final TextView selected_value) {

        new MyListDialog<ArrayList<Category>>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<ArrayList<Category>>() {

            public ListAdapter createAdapter(ArrayList<Category> subCategories) {
                String[] s = new String[subCategories.size()];
                for (int i = 0; i < subCategories.size(); i++) {
                    s[i] = subCategories.get(i).CategoryName;
                }
                ListAdapter myWantedBrandAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_row, s);
                return myWantedBrandAdapter;
            }

            public void onItemSelected(ArrayList<Category> subCategories, int position) {

                viewModel.setOCategory(subCategories.get(position));
                if (viewModel.getOCategory().HasChildren)
                    showSubCategoriesDialog(viewModel.getOCategory().SubCategories, selected_value);
                else {
                    sCat = viewModel.getOCategory().getCategoryName();
                    viewModel.setOManufacturer(new Manufacturer());
                    tvManu.setText("");
                    sManu = "";
                    selected_value.setText(viewModel.getOCategory().CategoryName);
                }
            }

            @Override
            public ArrayList<Category> request() {
                return lCategories;
            }
        }, "Choose a Subcategory", mContent).show();
    }

    /**
     * In the auction-time app any search is allowed. Otherwise the category id string must be
     * non-empty, and a search with no category ends in the toast in SearchAttachments.
     */
    private boolean CanUserSearch(String sCat) {
        if (Utils.bOnAuctionTime(getActivity()))
            return true;

        return !Utils.isNullOrEmpty(sCat);
    }

    /**
     * When Utils.bOnMarketbook is true, the industry comes from the switcher callback and is null
     * until that callback has run; otherwise it is the view model's industry.
     */
    private String IndustryToSearch() {
        if (Utils.bOnMarketbook(getActivity())) {
            return sSelectedIndustry;
        } else {
            return viewModel.getIndustry();
        }
    }

    /**
     * getUserLocation(0) returns the helper to use, and a null locationPoint means no fix, which
     * only shows a toast. Otherwise the microdegree values are stored as floats (45.5° as
     * 45500000), and resetLocation(true) shows the icon and forces the state picker row.
     */
    public void setUpUserLocation() {
        locationHelper = new LocationHelper(getActivity());
        locationHelper = locationHelper.getUserLocation(0);
        if (locationHelper.locationPoint == null) {
            Toast.makeText(getActivity(), "Unable to get current GPS location", Toast.LENGTH_LONG).show();
        } else {
            nLattitude = locationHelper.locationPoint.getLatitudeE6();
            nLongitude = locationHelper.locationPoint.getLongitudeE6();
            resetLocation(true);
        }
    }

    /**
     * EditText extends TextView, so the first branch handles both. Text is trimmed and
     * lower-cased, and any other view gives "".
     */
    public String getFormattedString(View v) {
        String formattedString = "";
        if (v instanceof TextView) {
            formattedString = ((TextView) v).getText().toString().trim().toLowerCase();
        } else if (v instanceof EditText) {
            formattedString = ((EditText) v).getText().toString().trim().toLowerCase();
        }
        return formattedString;
    }

    /**
     * Builds one Bundle with every filter and gives it to both an auction-results fragment and a
     * listings fragment. It shows the auction one in the auction-time app and the listings one
     * otherwise, under the tag "attachmentsearchresults". Empty filters are sent as "". Country,
     * state and coordinates are left out when they are "All" or 0. When CanUserSearch fails, a
     * toast asks for a category instead.
     */
    private void SearchAttachments(String sCat, String sManu, String sModel, String sFTCat, String sFTManu, String sFTModel, String sKeyword, String sCountry, String sState) {

        Bundle newBundle = new Bundle();
        Fragment auctionResultsListings = new AuctionsFragment();
        Fragment listingsFragment = new AttachmentListingsFragment();
        if (CanUserSearch(sCat)) {

            // The event category list is added only in the auction-time app, where it also drives
            // the navigation requests.
            newBundle.putBoolean("bAuctionTime", Utils.bOnAuctionTime(getActivity()));

            if (Utils.bOnAuctionTime(getActivity()))
                newBundle.putStringArrayList("sEventCategoryIDList", viewModel.getEventCategoryIDArrayList());

            newBundle.putString("sTitle", getString(R.string.attachmentresults));
            newBundle.putString("sSubtitle", getString(R.string.search));

            // With no industry in the view model, sIndustry is added only if the switcher has
            // reported one, so an empty view model and a null sSelectedIndustry leave the key out.
            // Otherwise IndustryToSearch decides, and it can still return the switcher's value.
            if (viewModel.getIndustry().equals("")) {
                if (sSelectedIndustry != null && !sSelectedIndustry.isEmpty()) {
                    newBundle.putString("sIndustry", IndustryToSearch());
                }
            } else {
                newBundle.putString("sIndustry", IndustryToSearch());
            }
            newBundle.putString("sIsAttachment", "True");
            newBundle.putBoolean("bDetailedSearch", true);

            newBundle.putBoolean("bIsAttachment", true);


            // The caller passes category ids, so sCategoryID and sFTCategoryID carry ids, while
            // the manufacturer and model keys carry lower-cased names.
            if (!Utils.isNullOrEmpty(sCat))
                newBundle.putString("sCategoryID", sCat);
            else
                newBundle.putString("sCategoryID", "");

            if (!Utils.isNullOrEmpty(sManu))
                newBundle.putString("sManufacturer", sManu);
            else
                newBundle.putString("sManufacturer", "");

            if (!Utils.isNullOrEmpty(sModel))
                newBundle.putString("sModel", sModel);
            else
                newBundle.putString("sModel", "");

            if (!Utils.isNullOrEmpty(sFTCat))
                newBundle.putString("sFTCategoryID", sFTCat);
            else
                newBundle.putString("sFTCategoryID", "");

            if (!Utils.isNullOrEmpty(sFTManu))
                newBundle.putString("sFTManufacturer", sFTManu);
            else
                newBundle.putString("sFTManufacturer", "");

            if (!Utils.isNullOrEmpty(sFTModel))
                newBundle.putString("sFTModel", sFTModel);
            else
                newBundle.putString("sFTModel", "");

            if (Utils.isValidString(sKeyword))
                newBundle.putString("sKeyword", sKeyword);
            else
                newBundle.putString("sKeyword", "");

            // compareToIgnoreCase skips "All", "all" and "ALL" alike, so an unset location adds no
            // sCountry or sState key.
            if (Utils.isValidString(sCountry)) {
                if (sCountry.compareToIgnoreCase("all") != 0) {
                    newBundle.putString("sCountry", sCountry);
                }
            }
            if (Utils.isValidString(sState)) {
                if (sState.compareToIgnoreCase("all") != 0) {
                    newBundle.putString("sState", sState);
                }
            }
            // 0 means no GPS fix, so a coordinate of exactly 0 is not sent.
            if (nLattitude != 0) {
                newBundle.putFloat("dLat", nLattitude);
            }
            if (nLongitude != 0) {
                newBundle.putFloat("dLong", nLongitude);
            }

            // sEventType is "ForSale" outside the auction-time app. Inside it, it is whatever
            // initializeObjects or onSwitchSelected left: "" or the auction-results value.
            newBundle.putString("sEventType", viewModel.getEventType());
            newBundle.putString("sWebEndDate", "");
            newBundle.putBoolean("bLotSearch", false);

            // Both fragments receive the same Bundle instance, and only the one chosen below is
            // shown.
            listingsFragment.setArguments(newBundle);
            auctionResultsListings.setArguments(newBundle);

            if (Utils.bOnAuctionTime(getActivity()))
                mContent.changeContent(auctionResultsListings, "attachmentsearchresults", null, true);
            else
                mContent.changeContent(listingsFragment, "attachmentsearchresults", null, true);

        } else {
            // Reached only outside the auction-time app, when no category id has been picked.
            Utils.ToastUser(getActivity(), "Must select an attachment category before searching", Toast.LENGTH_LONG);
        }
    }






}
