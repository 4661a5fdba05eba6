/*
 * Runs the detailed search screen. It builds tappable rows for drill-down (industry, category,
 * manufacturer), location and detail criteria from theme and industry string arrays, opens list or
 * min/max dialogs when a row is tapped, and stores each choice in the shared
 * DetailedSearchViewModel. onAttach picks the starting industry and takes the host as a
 * ContentController, onCreateView inflates the layout and starts loading dropdown options in the
 * background, and onActivityCreated wires the keyword box, title bar and Search button before
 * calling initSearch, which needs the finished view and the child fragment manager. On Search,
 * either the embedded quick-find child handles its own text, or the view model is packed into a
 * Bundle for the listings fragment, which then replaces this screen. Auction-time builds swap
 * quick find for a lot number box and add auction type and end-date rows that follow the switch
 * side.
 */
package tallenix.tradepubs.template.fragments.Search.DetailedSearch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.ManufacturerAdapter;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.DetailedSearchJSONParameters;
import tallenix.tradepubs.template.classes.ManufacturerHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.SearchParameterCollection;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DropDownOption;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.ManufacturersFragment;
import tallenix.tradepubs.template.fragments.QuickFindFragment;
import tallenix.tradepubs.template.fragments.SwitchFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.LocationHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;
import tallenix.tradepubs.template.helpers.ViewAnimationHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;

/**
 * Detailed search form. It implements SwitchListener so the child SwitchFragment can report which
 * of its two sides is picked, and OnClickListener so the section headers and their arrow buttons
 * can toggle the location and details sections through one onClick.
 */
public class SearchFragment extends Fragment implements SwitchFragment.SwitchListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; it is returned to the framework and used there to find
     * the quick-find and lot-number containers.
     */
    private View RootView;
    private OnFragmentInteractionListener mListener;
    /**
     * Created on first use by getSearchParameterCollection, so the Search button always has a
     * collection to hand to getSearchParameterJSON even if nothing set one.
     */
    private SearchParameterCollection searchParameterCollection;
    private LinearLayout detailsSearchForm;
    private LinearLayout locationSearchForm;
    private TextView buttonSearch;
    /**
     * Assigned from getActivity in initSearch and on first use by getmContext. The dialogs, toasts
     * and resource lookups read the field directly, so they depend on initSearch having already
     * run.
     */
    private Context mContext;
    private ScrollView scrollView;
    /**
     * Holds every search choice for this fragment instance. Refresh detaches and reattaches the
     * same instance, so the values here outlive a rebuilt view and are used to refill its rows.
     */
    public DetailedSearchViewModel viewModel = new DetailedSearchViewModel();
    /**
     * Once true, onActivityCreated stops copying arguments into the view model. A later view
     * rebuild therefore cannot bring back the preset keyword or category list over what the user
     * cleared or changed.
     */
    private boolean contentCleared = false;
    private LinearLayout quickFind;
    private LinearLayout lotNumber;
    private LinearLayout keywordWrapper;
    private EditText editTextKeyword;
    private EditText editTextLotNumber;
    /**
     * Container for the first row group (industry, category, manufacturer and so on). It is filled
     * in initSearch, and ChangeDetailedSearch hides or shows its later children by industry.
     */
    private LinearLayout drilldown;
    /**
     * Host activity cast in onAttach. It receives the title bar, swaps in the results fragment,
     * and is passed to the list dialogs.
     */
    private Utils.ContentController contentController;
    private RelativeLayout expandDetailsSearch;
    private ImageButton expandDetailsSearchArrow;
    private RelativeLayout expandLocationSearch;
    private ImageButton expandLocationSearchArrow;
    /**
     * Used as the default country and state, as the shown value for those rows, and as the auction
     * type selection that gives the default event category list.
     */
    private static String ALL = "All";
    /**
     * Event type sent with the search when the right side of the switch (auction results) is
     * chosen.
     */
    private static String AUCTION = "Auction";

    private DetailedSearchHelper detailedSearchHelper = new DetailedSearchHelper();



    public SearchParameterCollection getSearchParameterCollection() {
        // Lazily creates an empty collection the first time it is asked for. A setter call with
        // null is replaced on the next get.
        if (searchParameterCollection == null) {
            searchParameterCollection = new SearchParameterCollection();
        }
        return searchParameterCollection;
    }

    public void setSearchParameterCollection(SearchParameterCollection searchParameterCollection) {
        this.searchParameterCollection = searchParameterCollection;
    }

    public SearchFragment() {
    }

    public Context getmContext() {
        // Falls back to the host activity when no context was set. Before the fragment is attached
        // this stays null.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Runs once the view exists. It applies the incoming arguments a single time, restores saved
     * country and switch side, and wires the keyword box, the title bar's clear control and the
     * Search button. initSearch comes last because it reads getView and commits child fragments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRetainInstance(false);
        // The pan soft-input mode is set only on this view model's first pass, so the window mode
        // is not reapplied on each view rebuild.
        if (viewModel.isFirstTime) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            viewModel.isFirstTime = false;
        }

        Bundle args = getArguments();
        if (args != null && !contentCleared) {

            // A preset quick-find text is taken only when the view model has no keyword yet.
            // Setting contentCleared here makes every later rebuild skip this whole arguments
            // block, including the auction and category list parts below.
            if (!Utils.isValidString(viewModel.getKeywordFromQuickFind())) {
                viewModel.setKeywordFromQuickFind(args.getString("sPreSetQuickFindText"));
                contentCleared = true;
            }

            // bAuctionResults true starts the screen on the switch's right side, the auction
            // results view.
            if (Boolean.valueOf(args.getBoolean("bAuctionResults", false))) {
                viewModel.isLeftSelected = false; // auction results
            }

            // Without an explicit list, the event category ids default to the list for the "All"
            // auction type.
            if (args.containsKey("sEventCategoryIDList")) {
                viewModel.setEventCategoryIdList(args.getStringArrayList("sEventCategoryIDList"));
            } else {
                viewModel.setEventCategoryIdList(AuctionHelper.getEventCategoryIdListBySelection(ALL));
            }
        }

        editTextKeyword = (EditText) getView().findViewById(R.id.keywordvalue);
        // The lot number box is looked up only on auction-time builds. Elsewhere editTextLotNumber
        // stays null, and every later use checks isAuctionTime first.
        if (viewModel.isAuctionTime) {
            editTextLotNumber = (EditText) getView().findViewById(R.id.lotnumber);
            editTextLotNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        keywordWrapper = (LinearLayout) getView().findViewById(R.id.keyword_wrapper);
        editTextKeyword.setSingleLine();
        editTextKeyword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextKeyword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Copies every keystroke into the view model, so the value survives view rebuilds and is
        // current when ClearPage or a rebuild reads it.
        editTextKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.setKeywordFromQuickFind(editTextKeyword.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Puts the stored keyword back into the rebuilt box. An empty or invalid keyword leaves
        // the box untouched.
        if (Utils.isValidString(viewModel.getKeywordFromQuickFind())) {
            editTextKeyword.setText(viewModel.getKeywordFromQuickFind());
        }


        // Auction-time builds hide the keyword row; searching there uses the lot number box
        // instead.
        if (Utils.bOnAuctionTime(getActivity())) {
            keywordWrapper.setVisibility(View.GONE);
        }

        // Saved state is applied after the arguments, so a restored country and switch side win
        // over bAuctionResults.
        if (savedInstanceState != null) {
            viewModel.setCountry(savedInstanceState.getString("sCountry"));
            viewModel.isLeftSelected = savedInstanceState.getBoolean("bLeftSelected");
        }

        // Only auction-time and marketbook builds let the helper adjust the industry; other builds
        // keep the app industry set in onAttach.
        if (Utils.bOnAuctionTime(getActivity()) ||
                Utils.bOnMarketbook(getActivity())) {
            detailedSearchHelper.setUpIndustry(viewModel);
        }

        //Setup the Title Bar
        TitleBarHelper titleBar = new TitleBarHelper();

        //Setup the right side icon for title bar
        TextView clearDrawable = (TextView) getLayoutInflater().inflate(R.layout.search_clear, null);
        // The title bar takes a drawable, so the inflated text view is measured with unspecified
        // (0) specs to get its natural size, laid out at that size and drawn into an ARGB bitmap.
        clearDrawable.measure(0, 0);
        clearDrawable.layout(0, 0, clearDrawable.getMeasuredWidth(), clearDrawable.getMeasuredHeight());
        Bitmap clearBitmap = Bitmap.createBitmap(clearDrawable.getMeasuredWidth(), clearDrawable.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(clearBitmap);
        clearDrawable.draw(cv);
        BitmapDrawable clear = new BitmapDrawable(getResources(), clearBitmap);

        titleBar.setBarTitle(getString(R.string.search));
        titleBar.setRightImage(clear);
        // The clear control resets the whole page and then moves the side panel back so the menu
        // does not stay slid out.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearPage();
                preventMenuPopOut();
            }
        });

        // The title bar is installed through the host's ContentController, which requires onAttach
        // to have completed the cast.
        contentController.setTitleBar(titleBar);

        buttonSearch = (TextView) getView().findViewById(R.id.btnsearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bQuickFind;

                QuickFindFragment fragmentQuickFind;

                // The quick-find child exists only on builds that are not auction-time; on those
                // builds this lookup gives null and the detailed path runs.
                Fragment quickFindFragment = getChildFragmentManager().findFragmentByTag("quickfindfrag");
                AnalyticsHelper.CrashLog("Search: Search Button Clicked");
                // When the quick-find box has text, that child runs the search with an empty
                // string and the current industry, and none of the detailed criteria below are
                // sent.
                bQuickFind = checkIfQuickFind();
                if (bQuickFind) {
                    if (quickFindFragment instanceof QuickFindFragment) {
                        fragmentQuickFind = (QuickFindFragment) quickFindFragment;
                        fragmentQuickFind.onEnter("", viewModel.getIndustry());
                    }
                } else {
                    // Otherwise every criterion is packed into a Bundle for the build's listings
                    // fragment. Empty industry and event type are left out; most other keys are
                    // always present, using empty strings when nothing is chosen.
                    Fragment frag = Utils.getListingsFragment(getActivity());
                    Bundle bnd = new Bundle();

                    bnd.putString("sTitle", getString(R.string.searchresults));
                    bnd.putString("sSubtitle", getString(R.string.search));
                    if (!viewModel.industry.equals(""))
                        bnd.putString(DetailedSearchJSONParameters.INDUSTRY.GetParamName(), viewModel.getIndustry());
                    if (!viewModel.eventType.equals(""))
                        bnd.putString(DetailedSearchJSONParameters.EVENTTYPE.GetParamName(), viewModel.getEventType());

                    if (viewModel.category != null && viewModel.category.CategoryID != 0) {
                        // A chosen category sends its ID and a base category id. The base id comes
                        // from the category itself, or is derived from the industry when the
                        // category carries 0.
                        bnd.putString(DetailedSearchJSONParameters.CATEGORYID.GetParamName(), String.valueOf(viewModel.category.CategoryID));

                        //set our base category id
                        if (viewModel.getCategory().BaseCategoryID == 0) {
                            // getIndustry prefers the view model's industry and falls back to the
                            // static spinner value, and MMMeBaseCategory turns that industry into
                            // the base id.
                            bnd.putString("sBaseCategoryID", String.valueOf(
                                    MMMeBaseCategory.convertIndustryToBaseCat(getIndustry())));
                        } else {
                            bnd.putString("sBaseCategoryID",
                                    String.valueOf(viewModel.getCategory().BaseCategoryID));
                        }
                    } else {
                        // With no category (or ID 0) the category parameter is an empty string,
                        // and the base id still comes from the industry.
                        bnd.putString(DetailedSearchJSONParameters.CATEGORYID.GetParamName(), "");

                        //set our base category id
                        bnd.putString("sBaseCategoryID", String.valueOf(
                                MMMeBaseCategory.convertIndustryToBaseCat(getIndustry())));
                    }

                    // The manufacturer parameter is the chosen manufacturer's name, or an empty
                    // string when none is picked.
                    if (viewModel.manufacturer != null)
                        bnd.putString(DetailedSearchJSONParameters.MANUFACTURER.GetParamName(), viewModel.getManufacturer().getManufacturerName());
                    else
                        bnd.putString(DetailedSearchJSONParameters.MANUFACTURER.GetParamName(), "");
                    bnd.putString(DetailedSearchJSONParameters.MODEL.GetParamName(), viewModel.getModel());
                    bnd.putString(DetailedSearchJSONParameters.COUNTRY.GetParamName(), viewModel.getCountry());
                    bnd.putString(DetailedSearchJSONParameters.STATE.GetParamName(), viewModel.getState());
                    // The keyword is read again from the box right before sending, so the Bundle
                    // holds exactly what is on screen even though the watcher already mirrors it.
                    viewModel.setKeywordFromQuickFind(editTextKeyword.getText().toString());
                    if (viewModel.isAuctionTime) {
                        viewModel.setLotNumber(editTextLotNumber.getText().toString());
                    }

                    bnd.putString(DetailedSearchJSONParameters.KEYWORD.GetParamName(), viewModel.getKeywordFromQuickFind());

                    // Serializes the full parameter set, built from the view model into the lazily
                    // created collection, for the results screen.
                    if (viewModel.detailedSearchHelper != null) {

                        bnd.putSerializable("searchParameterCollection", viewModel.detailedSearchHelper.getSearchParameterJSON(viewModel, getSearchParameterCollection()));
                    }

                    bnd.putStringArrayList("sEventCategoryIDList", viewModel.getEventCategoryIdList());

                    bnd.putString("sIsAttachment", "false");

                    bnd.putString(DetailedSearchJSONParameters.WEBENDDATE.GetParamName(), viewModel.getWebEndDate());
                    bnd.putString(DetailedSearchJSONParameters.AUCTIONENDEDONDATE.GetParamName(), viewModel.getAuctionEndedOnDate());

                    // bDetailedSearch marks these arguments as coming from this screen rather than
                    // from a plain quick find.
                    bnd.putBoolean("bDetailedSearch", true);

                    frag.setArguments(bnd);

                    // collapse the expanded sections before leaving the page
                    if(viewModel.isDetailsSearchExpanded) {
                        // Open sections are collapsed before leaving, and both rotation counters
                        // are reset to 180. Worked trace: after an expand the counter holds 360,
                        // so the arrow turns to 360 (its closed look); the counter then becomes
                        // 180, so the next expand turns it to 180 again.
                        ViewAnimationHelper.collapse(detailsSearchForm, 300);
                        expandDetailsSearchArrow.animate().rotation(viewModel.DETAIL_SEARCH_ROTATION_COUNT);
                        viewModel.DETAIL_SEARCH_ROTATION_COUNT = 180.0f;
                        viewModel.isDetailsSearchExpanded = false;
                    }else {
                        viewModel.DETAIL_SEARCH_ROTATION_COUNT = 180.0f;
                    }

                    if(viewModel.isLocationSearchExpanded) {
                        ViewAnimationHelper.collapse(locationSearchForm, 300);
                        expandLocationSearchArrow.animate().rotation(viewModel.LOCATION_SEARCH_ROTATION_COUNT);
                        viewModel.LOCATION_SEARCH_ROTATION_COUNT = 180.0f;
                        viewModel.isLocationSearchExpanded = false;
                    }else {
                        viewModel.LOCATION_SEARCH_ROTATION_COUNT = 180.0f;
                    }
                    // Swaps the results fragment in under the "searchresults" tag; this screen is
                    // collapsed first so it is closed when the user comes back.
                    contentController.changeContent(frag, "searchresults", null, true);
                }
            }
        });
        // Builds all rows now that getView is available; the click and text listeners above
        // already exist by then.
        initSearch(getView());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only the country and switch side go into the saved state; every other choice lives in the
     * view model.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sCountry", viewModel.getCountry());
        outState.putBoolean("bLeftSelected", viewModel.isLeftSelected);
    }

    /**
     * Inflates the layout and finds the section views before attaching listeners, because
     * initializeViews is what fills those fields. The dropdown task starts right away, so option
     * lists may still be empty when the user first taps a detail row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RootView = inflater.inflate(R.layout.searchfragment, container, false);

        initializeViews(RootView);
        new getDropDownOptions().execute();

        // isAuctionTime must be set here, because onActivityCreated and initSearch branch on it
        // later.
        viewModel.isAuctionTime = Utils.bOnAuctionTime(getActivity());

        expandLocationSearch.setOnClickListener(this);
        expandLocationSearchArrow.setOnClickListener(this);
        expandDetailsSearch.setOnClickListener(this);
        expandDetailsSearchArrow.setOnClickListener(this);

        // Re-opens sections that were expanded before the view was rebuilt, using the flags kept
        // in the view model.
        checkIfLocationAndDetailedExpanded();

        quickFind = (LinearLayout) RootView.findViewById(R.id.quickfind_container);
        lotNumber = (LinearLayout) RootView.findViewById(R.id.lotnumber_box);

        return RootView;
    }

    /**
     * Picks the starting industry before any view exists. Auction-time and marketbook builds reuse
     * the static spinner value, or construction when that value is empty; other builds use the
     * app's own industry string. The host must implement ContentController, otherwise a
     * ClassCastException with a message is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Utils.bOnAuctionTime(getActivity()) || Utils.bOnMarketbook(getActivity())) {
            if(!Utils.sIndustryForSearchPageDetailsSpinner.equals("")) {
                viewModel.setIndustry(Utils.sIndustryForSearchPageDetailsSpinner);
            }else {
                viewModel.setIndustry(getString(R.string.construction));
            }
        } else {
            viewModel.setIndustry(getString(R.string.appindustry));
        }

        try {
            contentController = (Utils.ContentController) activity;
            // The analytics view is logged only after the cast succeeds, so a host of the wrong
            // type is never logged.
            AnalyticsHelper.logView(AnalyticsViewType.DETAILED_SEARCH);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        mListener = null;
    }

    /**
     * Called by the child switch. The left side shows the auction end-date row on auction-time
     * builds, or clears and hides the dates elsewhere; it sets the event type to aircraft for
     * controller industries and to for-sale for all others. The right side shows the results
     * end-date row and sets the event type to "Auction".
     */
    @Override
    public void onSwitchSelected(boolean left) {
        viewModel.isLeftSelected = left;
        if(left) {
            if(Utils.bOnAuctionTime(getActivity())) {
                setUpAuctionEndDates(LayoutInflater.from(getActivity()));
                getView().findViewById(R.id.auctiondates).setVisibility(View.VISIBLE);
            } else {
                viewModel.auctionEndedOnDate = "";
                getView().findViewById(R.id.auctiondates).setVisibility(View.GONE);
            }

            if (Utils.isControllerIndustry(viewModel.getIndustry())) {
                viewModel.setEventType(getString(R.string.aircraft));
            } else {
                viewModel.setEventType(getString(R.string.forsale));
            }

        } else {
            setUpAuctionResultEndDates(LayoutInflater.from(getActivity()));
            getView().findViewById(R.id.auctiondates).setVisibility(View.VISIBLE);
            viewModel.setEventType(AUCTION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // The header layout and its arrow both toggle the same section, so a tap on either one
        // gives the same result.
        if(v.getId() == R.id.expandLocationSearch || v.getId() == R.id.expandLocationSearchArrow) {
            onExpandLocation();
        } else if(v.getId() == R.id.expandDetailsSearch || v.getId() == R.id.expandDetailsSearchArrow){
            onExpandDetails();
        }
    }

    /**
     * On Click Event for when user clicks on a detailed search item
     *
     * @param v the detailed view that was clicked
     */
    private void onClickDetail(View v) {
        // Dispatch goes by the tapped row's label text. Because most tests are substring matches,
        // branch order matters: "Price" is skipped on auction builds and falls on to later tests,
        // and "Transmission" alone is matched with equals so "Transmission Type" reaches its own
        // branch. Worked trace: "Drive Side" contains "Drive" but also "Side", so the Drive branch
        // is skipped and the Drive Side branch handles it.
        TextView row_name = (TextView) v.findViewById(R.id.row_name);
        String name = row_name.getText().toString();
        TextView selected_value = (TextView) v.findViewById(R.id.row_value);

        if (name.contains("Price") && !viewModel.isAuctionTime) {
            // Prices are validated and then stored through the view model's price setters, not
            // through an input key.
            openAndValidatePriceDialog(viewModel.getPriceFrom(), viewModel.getPriceTo(), name, selected_value);
        } else if (name.contains("Length")) {
            // Length uses a feet/inches pair instead of a min/max range.
            openAndValidateLengthDialog(name, selected_value);
        } else if (name.contains("Year")) {
            // Numeric ranges share one dialog; the InputKey tells addInputToViewModel which view
            // model fields receive the pair.
            openAndValidateGenericRangeDialog(viewModel.getYearFrom(), viewModel.getYearTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.YEAR);
        } else if (name.contains("Mileage")) {
            openAndValidateGenericRangeDialog(viewModel.getMileageFrom(), viewModel.getMileageTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.MILEAGE);
        } else if (name.toLowerCase().contains("horse") || name.toLowerCase().contains("hp")) {
            // This test is case-insensitive, so any label containing "horse" or "hp" in any case
            // opens the horsepower range.
            openAndValidateGenericRangeDialog(viewModel.getHpFrom(), viewModel.getHpTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.HP);
        } else if (name.contains("Sleeper Size")) {
            openAndValidateGenericRangeDialog(viewModel.getSleeperSizeFrom(), viewModel.getSleeperSizeTo(), name,
                    selected_value, DetailedSearchHelper.InputKey.SLEEPERSIZE);
        } else if (name.contains("Hours") || name.contains("Total Time")) {
            openAndValidateGenericRangeDialog(viewModel.getHoursFrom(), viewModel.getHoursTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.HOURS);
        } else if (name.contains("Capacity")) {
            openAndValidateGenericRangeDialog(viewModel.getCapacityFrom(), viewModel.getCapacityTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.CAPACITY);
        } else if (name.contains("Liftgate")) {
            // List fields offer the server-loaded options when there are any, and otherwise a
            // fixed array from DetailedSearchHelper.
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.LIFTGATE,
                    selected_value, viewModel.getDetailedSearchOptions().getLiftgateOptions(),
                    DetailedSearchHelper.getLiftGateSearchValues(), DetailedSearchJSONParameters.LIFTGATE.getParamDialogTitle());
        } else if (name.contains("Cab")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.CAB, selected_value, viewModel.getDetailedSearchOptions().getCabOptions(),
                    DetailedSearchHelper.getCabsSearchValues(), DetailedSearchJSONParameters.CAB.getParamDialogTitle());
        } else if (name.contains("Condition")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.CONDITION, selected_value, viewModel.getDetailedSearchOptions().getConditionOptions(),
                    DetailedSearchHelper.getConditionSearchValues(), DetailedSearchJSONParameters.CONDITION.getParamDialogTitle());
        } else if (name.contains("Engine")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.ENGINE, selected_value, viewModel.getDetailedSearchOptions().getEngineOptions(),
                    DetailedSearchHelper.getEngineSearchValues(), DetailedSearchJSONParameters.ENGINE.getParamDialogTitle());
        } else if (name.contains("Axles")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.AXLES, selected_value, viewModel.getDetailedSearchOptions().getAxleOptions(),
                    DetailedSearchHelper.getAxlesSearchValues(), DetailedSearchJSONParameters.AXLES.getParamDialogTitle());
        } else if (name.contains("Front Axle Weight")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.FRONTAXLELBS, selected_value,
                    viewModel.getDetailedSearchOptions().getFrontAxleLbsOptions(),
                    DetailedSearchHelper.getFrontAxleLbsSearchValues(), DetailedSearchJSONParameters.FRONTAXLELBS.getParamDialogTitle());
        } else if (name.contains("Rear Axle Weight")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.REARAXLELBS, selected_value,
                    viewModel.getDetailedSearchOptions().getRearAxleLbsOptions(),
                    DetailedSearchHelper.getReatAxleLbsSearchValues(), DetailedSearchJSONParameters.REARAXLELBS.getParamDialogTitle());
        } else if (name.equals("Transmission")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.TRANSMISSION, selected_value,
                    viewModel.getDetailedSearchOptions().getTransmissionOptions(),
                    DetailedSearchHelper.getTransmissionSearchValues(), DetailedSearchJSONParameters.TRANSMISSION.getParamDialogTitle());
        } else if (name.contains("Sleeper Type")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.SLEEPERTYPE, selected_value,
                    viewModel.getDetailedSearchOptions().getSleeperTypeOptions(),
                    DetailedSearchHelper.getSleeperTypeSearchValues(), DetailedSearchJSONParameters.SLEEPERTYPE.getParamDialogTitle());
        } else if (name.contains("Suspension")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.SUSPENSION, selected_value,
                    viewModel.getDetailedSearchOptions().getSuspensionOptions(),
                    DetailedSearchHelper.getSuspensionSearchValues(), DetailedSearchJSONParameters.SUSPENSION.getParamDialogTitle());
        } else if (name.contains("Floor Type")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.FLOORTYPE, selected_value,
                    viewModel.getDetailedSearchOptions().getFloorTypeOptions(),
                    DetailedSearchHelper.getFloorTypeSearchValues(), DetailedSearchJSONParameters.FLOORTYPE.getParamDialogTitle());
        } else if (name.contains("Composition")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.COMPOSITION, selected_value,
                    viewModel.getDetailedSearchOptions().getCompositionOptions(),
                    DetailedSearchHelper.getCompositionSearchValues(), DetailedSearchJSONParameters.COMPOSITION.getParamDialogTitle());
        } else if (name.contains("Drive") && !name.contains("Side")) {
            // Truck industries get their own drive option list and fallback values.
            if (viewModel.getIndustry().contains("Truck")) {
                showBestSearchOptionsListDialog(DetailedSearchJSONParameters.DRIVE, selected_value,
                        viewModel.getDetailedSearchOptions().getTrkDriveOptions(),
                        DetailedSearchHelper.getTrkDriveSearchValues(), DetailedSearchJSONParameters.DRIVE.getParamDialogTitle());
            } else {
                showBestSearchOptionsListDialog(DetailedSearchJSONParameters.DRIVE, selected_value,
                        viewModel.getDetailedSearchOptions().getDriveOptions(),
                        DetailedSearchHelper.getDriveSearchValues(), DetailedSearchJSONParameters.DRIVE.getParamDialogTitle());
            }
        } else if (name.contains("Transmission Type")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.TRANSMISSIONTYPE, selected_value,
                    viewModel.getDetailedSearchOptions().getTransmissionTypeOptions(),
                    DetailedSearchHelper.getTransmissionTypeSearchValues(), DetailedSearchJSONParameters.TRANSMISSIONTYPE.getParamDialogTitle());
        } else if (name.contains("Transmission Manufacturer")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.TRANSMANUFACTURER, selected_value,
                    viewModel.getDetailedSearchOptions().getTransManufacturerOptions(),
                    DetailedSearchHelper.getTransManufacturerSearchValues(), DetailedSearchJSONParameters.TRANSMANUFACTURER.getParamDialogTitle());
        } else if (name.contains("Number")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.NUMBEROFSPEEDS, selected_value,
                    viewModel.getDetailedSearchOptions().getNumberOfSpeedsOptions(),
                    DetailedSearchHelper.getNumberOfSpeedsSearchValues(), DetailedSearchJSONParameters.NUMBEROFSPEEDS.getParamDialogTitle());
        } else if (name.contains("Lift Height")) {
            openAndValidateGenericRangeDialog(viewModel.getLiftHeightFrom(), viewModel.getLiftHeightTo(), name, selected_value,
                    DetailedSearchHelper.InputKey.LIFTHEIGHT);
        } else if (name.contains("Certified")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.CERTIFIED, selected_value,
                    viewModel.getDetailedSearchOptions().getCertifiedOptions(),
                    DetailedSearchHelper.getCertifiedSearchValues(), DetailedSearchJSONParameters.CERTIFIED.getParamDialogTitle());
        } else if (name.contains("Fuel Type")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.FUELTYPE, selected_value,
                    viewModel.getDetailedSearchOptions().getFuelTypeOptions(),
                    DetailedSearchHelper.getFuelTypeSearchValues(), DetailedSearchJSONParameters.FUELTYPE.getParamDialogTitle());
        } else if (name.contains("Drive Side")) {
            // Reached only because the Drive branch above excludes labels containing "Side".
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.DRIVESIDE, selected_value,
                    viewModel.getDetailedSearchOptions().getDriveSideOptions(),
                    DetailedSearchHelper.getDriveSideSearchValues(), DetailedSearchJSONParameters.DRIVESIDE.getParamDialogTitle());
        } else if (name.contains("Neck")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.DETACHABLE, selected_value,
                    viewModel.getDetailedSearchOptions().getDetachableOptions(),
                    DetailedSearchHelper.getDetachableSearchValues(), DetailedSearchJSONParameters.DETACHABLE.getParamDialogTitle());
        } else if (name.contains("Extendable")) {
            showBestSearchOptionsListDialog(DetailedSearchJSONParameters.EXTENDABLE, selected_value,
                    viewModel.getDetailedSearchOptions().getExtendableOptions(),
                    DetailedSearchHelper.getExtendableSearchValues(), DetailedSearchJSONParameters.EXTENDABLE.getParamDialogTitle());
        }
    }

    /**
     * Returns true exactly when the list has at least one entry. An empty list makes the caller
     * fall back to the static value array.
     */
    private boolean checkSearchOptionsDropDownList(List<DropDownOption> valueList) {
        boolean isListValid = false;

        if(!valueList.isEmpty() && valueList.size() >= 1) {
            isListValid = true;
        }

        return isListValid;
    }

    /**
     * Toggles the location section. Each tap turns the arrow to the counter's absolute angle and
     * then adds 180, so the arrow flips half a turn every time. The counter goes back to 0 if it
     * reaches Float.MAX_VALUE.
     */
    private void onExpandLocation() {
        if(viewModel.isLocationSearchExpanded) {
            ViewAnimationHelper.collapse(locationSearchForm, 300);
        } else {
            ViewAnimationHelper.expand(locationSearchForm, 300,true);
            // Only on expand does the first row get scrolled into view, after a delay that matches
            // the 300 ms animation.
            scrollToFirstItem(locationSearchForm);
        }

        expandLocationSearchArrow.animate().rotation(viewModel.LOCATION_SEARCH_ROTATION_COUNT);
        viewModel.LOCATION_SEARCH_ROTATION_COUNT += 180;

        if(viewModel.LOCATION_SEARCH_ROTATION_COUNT >= Float.MAX_VALUE) {
            viewModel.LOCATION_SEARCH_ROTATION_COUNT = 0.0f;
        }

        viewModel.isLocationSearchExpanded = !viewModel.isLocationSearchExpanded;
    }

    /**
     * Same toggle as the location section, with its own counter and flag for the details form.
     */
    private void onExpandDetails() {
        if(viewModel.isDetailsSearchExpanded) {
            ViewAnimationHelper.collapse(detailsSearchForm, 300);
        } else {
            ViewAnimationHelper.expand(detailsSearchForm, 300,true);
            scrollToFirstItem(detailsSearchForm);
        }

        expandDetailsSearchArrow.animate().rotation(viewModel.DETAIL_SEARCH_ROTATION_COUNT);
        viewModel.DETAIL_SEARCH_ROTATION_COUNT += 180;

        if(viewModel.DETAIL_SEARCH_ROTATION_COUNT >= Float.MAX_VALUE) {
            viewModel.DETAIL_SEARCH_ROTATION_COUNT = 0.0f;
        }

        viewModel.isDetailsSearchExpanded = !viewModel.isDetailsSearchExpanded;
    }

    /**
     * This method opens up a dialog for a user to enter a range of values (i.e. Hours 10 to 20).
     * The values entered are then validated against one another to ensure the top/ceiling value is
     * greater than the bottom value. On success, the Text View on the detailed search page is
     * filled in with the values and the dialog is dismissed. If the top/ceiling value is not
     * greater than the bottom value, an error toast is presented to the user and the dialog will
     * not be dismissed so the user can fix the issue. The keyboard is also hidden from the view.
     *
     * @param valueMin - The minimum value to initially display on the dialog
     * @param valueMax - The maximum value to initially display on the dialog
     * @param field - used for error message on dialog
     * @param rowValue - The text view that is to be overwritten if validation passes
     * @param inputKey - Input enum to insert into the ViewModel
     */
    public void openAndValidateGenericRangeDialog(String valueMin, String valueMax, final String field, final TextView rowValue, DetailedSearchHelper.InputKey inputKey) {
        // The dialog already has its header text and a cancel button wired by getMinMaxDialog.
        final Dialog dialog = getMinMaxDialog(field);

        final EditText min = (EditText) dialog.findViewById(R.id.minimum);
        final EditText max = (EditText) dialog.findViewById(R.id.maximum);

        // Prefills the two fields with the values stored for this range.
        min.setText(valueMin);
        max.setText(valueMax);

        min.setInputType(InputType.TYPE_CLASS_NUMBER);
        max.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Forces the keyboard open while the dialog is up.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //move focus to the min field
        min.requestFocus();

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These starting values are always replaced below, because each parse either
                // succeeds or falls back to an empty string.
                String finalFrom = valueMin;
                String finalTo = valueMax;

                try {
                    // Only the text before the first dot is parsed as an int. Worked trace: "12.7"
                    // gives "12", "007" gives "7", and an empty or non-numeric entry (or one past
                    // int range) throws NumberFormatException and becomes "".
                    finalFrom = String.valueOf(Integer.parseInt(min.getText().toString().split("\\.")[0]));
                } catch (NumberFormatException e) {
                    finalFrom = "";
                }

                try {
                    finalTo = String.valueOf(Integer.parseInt(max.getText().toString().split("\\.")[0]));
                } catch (NumberFormatException e) {
                    finalTo = "";
                }

                // Both strings are already non-null here; the call keeps the later check from ever
                // getting null.
                finalFrom = handleNullInput(finalFrom);
                finalTo = handleNullInput(finalTo);

                // The helper's check alone decides whether the dialog closes.
                boolean inputCorrect = detailedSearchHelper.CheckMinMaxStrings(finalFrom, finalTo);

                if (inputCorrect) {
                    // The row text is updated first, then the helper stores the pair under the
                    // given InputKey.
                    detailedSearchHelper.fillMinMaxValues(finalFrom, finalTo, rowValue);
                    detailedSearchHelper.addInputToViewModel(inputKey, viewModel, finalFrom, finalTo);
                    // The keyboard is hidden through the OK button's window token before the
                    // dialog goes away.
                    hideKeyboard(dialog.findViewById(R.id.ok));
                    dialog.dismiss();
                    preventMenuPopOut();
                } else {
                    // On a failed check the dialog stays open with the entered values, so the user
                    // can correct them.
                    Toast.makeText(mContext, detailedSearchHelper.getDialogMinMaxErrorMessage(field), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * This method opens up a dialog for a user to enter a length as feet inches.
     * The values entered then overwrite the text view (that was clicked) and the dialog is dismissed.
     *
     * - Unlike all the other minMax dialogs, this method does NOT do any validation on it's input.
     *
     * @param field - the header shown on the dialog
     * @param rowValue - The text view that is to be overwritten
     */
    public void openAndValidateLengthDialog(final String field, final TextView rowValue) {
        // Reuses the min/max dialog: the minimum field holds feet and the maximum field holds
        // inches.
        final Dialog dialog = getMinMaxDialog(field);

        final EditText tvFeet = (EditText) dialog.findViewById(R.id.minimum);
        final EditText tvInches = (EditText) dialog.findViewById(R.id.maximum);

        tvFeet.setHint(mContext.getString(R.string.feetonly));
        tvInches.setHint(mContext.getString(R.string.inchesonly));

        tvFeet.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvInches.setInputType(InputType.TYPE_CLASS_NUMBER);

        //show what they entered before for feet and inches
        if (!viewModel.getLengthFeet().trim().equals("")) {
            tvFeet.setText(viewModel.getLengthFeet());
        }

        if (!viewModel.getLengthInches().trim().equals("")) {
            tvInches.setText(viewModel.getLengthInches());
        }

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //move focus to the feet field
        tvFeet.requestFocus();

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = "";

                // Each part is parsed on its own, the same way as the range dialog. A failed or
                // empty parse stores an empty string, so leaving a field blank erases its earlier
                // value.
                try {
                    String finalFeet = String.valueOf(Integer.parseInt(tvFeet.getText().toString().split("\\.")[0]));
                    viewModel.setLengthFeet(finalFeet);
                } catch (NumberFormatException e) {
                    viewModel.setLengthFeet("");
                }

                try {
                    String finalInches = String.valueOf(Integer.parseInt(tvInches.getText().toString().split("\\.")[0]));
                    viewModel.setLengthInches(finalInches);
                } catch (NumberFormatException e) {
                    viewModel.setLengthInches("");
                }

                // Builds the row text from whichever parts are present. Worked trace: feet "12"
                // and inches "6" give 12'6"; inches "6" alone gives 6"; both empty give an empty
                // row.
                if (!viewModel.getLengthFeet().trim().equals("")) {
                    val += viewModel.getLengthFeet() + "'";
                }

                if (!viewModel.getLengthInches().trim().equals("")) {
                    val += viewModel.getLengthInches() + "\"";
                }

                rowValue.setText(val);
                hideKeyboard(dialog.findViewById(R.id.ok));
                dialog.dismiss();
                preventMenuPopOut();
            }
        });

        dialog.show();
    }

    /**
     * This method opens up a dialog for a user to enter a range of price values >bottom range to <top range
     * The values entered are then validated against each other to ensure the top/ceiling value is
     * greater than the bottom value. On success the text view on the detailed search page is
     * filled in with the values, and the dialog is dismissed. If the top/ceiling value is not
     * greater than the bottom value then a error toast is presented to the user and the dialog will
     * not be dismissed so the user can fix the issue. The keyboard is also hidden from the view.
     *
     * @param priceFrom - The minimum value to initially display on the dialog
     * @param priceTo - The maximum value to initially display on the dialog
     * @param field - used for the header and error message on dialog
     * @param rowValue - The text view that is to be overwritten if validation passes
     */
    public void openAndValidatePriceDialog(String priceFrom, String priceTo, final String field, final TextView rowValue) {
        // Same flow as the range dialog, except that values go through the currency formatter and
        // are stored with the price setters.
        final Dialog dialog = getMinMaxDialog(field);

        final EditText min = (EditText) dialog.findViewById(R.id.minimum);
        final EditText max = (EditText) dialog.findViewById(R.id.maximum);

        // Prefills from the view model's stored prices, with any "$" removed so the number-only
        // fields accept the text.
        min.setText(viewModel.getPriceFrom().replace("$", ""));
        max.setText(viewModel.getPriceTo().replace("$", ""));

        min.setInputType(InputType.TYPE_CLASS_NUMBER);
        max.setInputType(InputType.TYPE_CLASS_NUMBER);

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //move focus to the min field
        min.requestFocus();

        final TextView btnOk = (TextView) dialog.findViewById(R.id.ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are formatted with the app's currency string before the min/max
                // check.
                String finalFrom = Utils.formatPrice(min.getText().toString(), mContext.getResources().getString(R.string.currency));
                String finalTo = Utils.formatPrice(max.getText().toString(), mContext.getResources().getString(R.string.currency));

                // If formatPrice returns null, handleNullInput makes it an empty string before the
                // check.
                finalFrom = handleNullInput(finalFrom);
                finalTo = handleNullInput(finalTo);

                boolean inputCorrect = detailedSearchHelper.CheckMinMaxStrings(finalFrom, finalTo);

                if (inputCorrect) {
                    // Prices are stored in the view model only when the check passes; on failure
                    // the old values stay.
                    viewModel.setPriceFrom(finalFrom);
                    viewModel.setPriceTo(finalTo);
                    detailedSearchHelper.fillMinMaxValues(finalFrom, finalTo, rowValue);
                    hideKeyboard(dialog.findViewById(R.id.ok));
                    dialog.dismiss();
                    preventMenuPopOut();
                } else {
                    Toast.makeText(mContext, detailedSearchHelper.getDialogMinMaxErrorMessage(field), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Only runs on auction-time builds. It rebuilds the event category list for the chosen switch
     * side and redraws the auction type row to match.
     */
    public void updateAuctionType(boolean isLeftSelected) {
        if (viewModel != null && viewModel.isAuctionTime) {
            viewModel.updateEventCategoryList(isLeftSelected);
            updateAuctionView(LayoutInflater.from(getActivity()));
        }
    }

    /**
     * Prefers the view model's industry and falls back to the static value remembered for the
     * search page when that is empty.
     */
    private String getIndustry() {
        String industry = "";

        String detailedIndustry = Utils.sIndustryForSearchPageDetailsSpinner;

        if(!viewModel.industry.isEmpty()){
            industry = viewModel.industry;
        }else {
            industry = detailedIndustry;
        }

        return industry;
    }

    /**
     * Restores open sections after a rebuild. The details arrow turns to the counter minus 180,
     * because the counter was already advanced past the open angle. Worked trace: counter 360
     * turns the arrow to 180. The location arrow is always set to 180.
     */
    public void checkIfLocationAndDetailedExpanded() {
        if (viewModel.isDetailsSearchExpanded) {
            ViewAnimationHelper.expand(detailsSearchForm, 300,true);
            // Fixes the form's height at its measured height right after the expand starts.
            detailsSearchForm.getLayoutParams().height = detailsSearchForm.getMeasuredHeight();
            expandDetailsSearchArrow.animate().rotation(viewModel.DETAIL_SEARCH_ROTATION_COUNT - 180);
        }

        if(viewModel.isLocationSearchExpanded) {
            ViewAnimationHelper.expand(locationSearchForm, 300,true);
            expandLocationSearchArrow.animate().rotation(180.0f);
        }
    }

    /**
     * Re-applies everything that depends on the industry after it changes: auction dates and type
     * rows, the visibility of livestock and hay sections, and the details rows. The industry must
     * match one of getArrayIDForDetails' keywords for the array lookup to resolve.
     */
    public void ChangeDetailedSearch() { // if the industry is livestock or hay/straw then hide location and details search
        if (Utils.bOnAuctionTime(getActivity())) {

            // The end-date row follows the switch side: upcoming auction end dates on the left,
            // auction result dates on the right.
            if (viewModel.isLeftSelected) {
                setUpAuctionEndDates(LayoutInflater.from(getActivity()));
            } else {
                setUpAuctionResultEndDates(LayoutInflater.from(getActivity()));
            }

            updateAuctionView(LayoutInflater.from(getActivity()));
            // Livestock and hay industries hide the drill-down rows from the third one onward,
            // plus the location and details wrappers.
            if (viewModel.industry.toLowerCase().contains("livestock")
                    || viewModel.industry.toLowerCase().contains("haystraw")
                    || viewModel.industry.toLowerCase().contains("hay-straw")) {
                if (drilldown != null) {
                    for (int i = 2; i < drilldown.getChildCount(); i++) {
                        (drilldown.getChildAt(i)).setVisibility(View.GONE);
                    }
                }

                if (locationSearchForm != null) {
                    ((LinearLayout) getView().findViewById(R.id.location_wrapper)).setVisibility(View.GONE);
                }

                if (detailsSearchForm != null) {
                    ((LinearLayout) getView().findViewById(R.id.details_wrapper)).setVisibility(View.GONE);
                }

            } else {
                // Other industries show the drill-down rows again from the second one onward, plus
                // both wrappers.
                if (drilldown != null) {
                    for (int i = 1; i < drilldown.getChildCount(); i++) {
                        drilldown.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                if (locationSearchForm != null) {
                    ((LinearLayout) getView().findViewById(R.id.location_wrapper)).setVisibility(View.VISIBLE);
                }
                if (detailsSearchForm != null) {
                    ((LinearLayout) getView().findViewById(R.id.details_wrapper)).setVisibility(View.VISIBLE);
                }

            }
        }

        // Reloads the details labels for the new industry before Populate rebuilds the rows.
        viewModel.detailsArray = getResources().getStringArray(getArrayIDForDetails(viewModel.industry));

        detailsSearchForm = (LinearLayout) getView().findViewById(R.id.detailsSearch);
        // Hidden while the rows are rebuilt; Populate makes the form visible again at its end.
        detailsSearchForm.setVisibility(View.INVISIBLE);

        Populate();
    }

    /**
     * Finds the row whose tag equals the given label and blanks its value text. A row with that
     * tag must exist.
     */
    public void clearValue(String string) {
        ViewGroup viewGroup = (ViewGroup) getView().findViewWithTag(string);

        TextView txtView = (TextView) viewGroup.findViewById(R.id.row_value);
        txtView.setText("");
    }

    /**
     * Resets the whole form. Refresh commits its reattach asynchronously, so the widgets below are
     * cleared on the current view first. Everything runs inside one catch-all, so an exception
     * part way through leaves the later steps undone and gives no message.
     */
    public void ClearPage() {
        try {
            Refresh(viewModel.getIndustry());

            editTextKeyword.setText("");
            if(viewModel.isAuctionTime) {
                editTextLotNumber.setText("");
            }

            // Looks up the drill-down container again by id; each of its children must be a
            // ViewGroup for the casts below.
            LinearLayout drilldown = (LinearLayout) getView().findViewById(R.id.drilldown_menu);

            ViewGroup current_view;
            View txtRowValue;
            int size = drilldown.getChildCount();

            for (int i = 0; i < size; i++) {
                current_view = (ViewGroup) drilldown.getChildAt(i);

                txtRowValue = current_view.findViewById(R.id.row_value);
                if (txtRowValue instanceof TextView) {
                    ((TextView) txtRowValue).setText("");
                } else if (txtRowValue instanceof EditText) {
                    ((EditText) txtRowValue).setText("");
                }

            }

            // Collapses both sections and resets their counters to 180, the same state the Search
            // button leaves.
            ViewAnimationHelper.collapse(locationSearchForm, 300);
            viewModel.isLocationSearchExpanded = false;
            viewModel.LOCATION_SEARCH_ROTATION_COUNT = 180.0f;

            ViewAnimationHelper.collapse(detailsSearchForm, 300);
            viewModel.isDetailsSearchExpanded = false;
            viewModel.DETAIL_SEARCH_ROTATION_COUNT = 180.0f;

            size = detailsSearchForm.getChildCount();

            for (int i = 0; i < size; i++) {
                current_view = (ViewGroup) detailsSearchForm.getChildAt(i);

                txtRowValue = current_view.findViewById(R.id.row_value);
                if (txtRowValue instanceof TextView) {
                    ((TextView) txtRowValue).setText("");
                } else if (txtRowValue instanceof EditText) {
                    ((EditText) txtRowValue).setText("");
                }
            }

            // After the helper clears the fields, category, manufacturer and model are reset here
            // too.
            viewModel.clearAllFields();

            viewModel.setCategory(null);
            viewModel.setManufacturer(null);
            viewModel.setModel("");

            contentCleared = true;
            //Default location to All
            current_view = (ViewGroup) getView().findViewWithTag(getString(R.string.state));
            ViewGroup twosidedrow = (ViewGroup) current_view.findViewById(R.id.twosidedrow);
            LinearLayout editrow = (LinearLayout) current_view.findViewById(R.id.editrow);

            TextView txtLeft = (TextView) twosidedrow.findViewById(R.id.row_value);
            txtLeft.setText(getString(R.string.all));

            txtLeft = (TextView) editrow.findViewById(R.id.row_value);
            txtLeft.setText("");

            //Default Country to All
            current_view = (ViewGroup) locationSearchForm.findViewWithTag(getString(R.string.country));
            txtLeft = (TextView) current_view.findViewById(R.id.row_value);
            txtLeft.setText(ALL);
            viewModel.setCountry(ALL);
            viewModel.setState(ALL);
        } catch(Exception e) {
        }
    }
    /**
     * Method is used in conjunction with the drop down field button on the details search page
     * @param eParam the eParam that stores the Dropdownfield
     * @param selected_vaue the textview being used
     * @param optionList the list of options loaded for this field
     * @param values the list of values that will be presented to the user if the option list is empty
     * @param title title of the page
     */
    private void showBestSearchOptionsListDialog(final DetailedSearchJSONParameters eParam, final TextView selected_vaue,
                                                 final List<DropDownOption> optionList, final String[] values, final String title) {
        // Server-loaded options win when there are any; otherwise the fixed value array is shown.
        if(checkSearchOptionsDropDownList(optionList)) {
            showOptionListCustomListDialog(eParam, selected_vaue, optionList, title);
        } else {
            showOptionArrayCustomListDialog(eParam, selected_vaue, values, title);
        }
    }

    /**
     * This method creates a custom list view dialog window used in conjunction with the detailed search dropdown options fields
     *
     * @param eParam the enum parameter
     * @param selected_value the textview being used
     * @param strArray array of values used to display the options
     * @param title the title to be shown
     */
    private void showOptionArrayCustomListDialog(final DetailedSearchJSONParameters eParam, final TextView selected_value,
                                                 final String[] strArray, final String title) {
        // Builds the dialog over a plain string array; each shown string is also the value passed
        // to setParameter.
        new MyListDialog<String[]>(mContext, R.style.ZoomDialog,

                new MyListDialog.ListDialogController<String[]>() {

                    @Override
                    public ListAdapter createAdapter(String[] response) {
                        return new ArrayAdapter<>(mContext, R.layout.simple_row, response);
                    }

                    @Override
                    public void onItemSelected(String[] response, int position) {
                        // The row shows the picked entry, and the same entry at that index is
                        // stored for the parameter.
                        selected_value.setText(response[position]);
                        detailedSearchHelper.setParameter(eParam, strArray[position], viewModel);
                    }

                    @Override
                    public String[] request() {
                        return strArray;
                    }
                }, title

        ).show();
    }

    /**
     * This method creates a custom list view dialog window used in conjunction with the detailed search dropdown options fields
     *
     * @param eParam the eParam enum that stores the dropdown fields param
     * @param selected_value the textview being used
     * @param optionList the list of values that can be presented to the user
     * @param title the title of the page
     */
    private void showOptionListCustomListDialog(final DetailedSearchJSONParameters eParam, final TextView selected_value,
                                                final List<DropDownOption> optionList, final String title) {


        // Builds the dialog over DropDownOption objects. It shows each option's text but stores
        // the option's value for the parameter.
        new MyListDialog<List<DropDownOption>>(getmContext(), R.style.ZoomDialog,
                new MyListDialog.ListDialogController<List<DropDownOption>>() {

                    @Override
                    public ListAdapter createAdapter(List<DropDownOption> response) {
                        // Copies the option texts into an array, in the same order, so a list
                        // position maps back to the same option.
                        String[] mArrayOptionValues = new String[response.size()];
                        for (int i = 0; i < response.size(); i++) {
                            mArrayOptionValues[i] = response.get(i).getText();
                        }

                        return new ArrayAdapter<>(getActivity(), R.layout.simple_row, mArrayOptionValues);
                    }

                    @Override
                    public void onItemSelected(List<DropDownOption> response, int position) {
                        selected_value.setText(response.get(position).getText());
                        detailedSearchHelper.setParameter(eParam, response.get(position).getValue(), viewModel);
                    }

                    @Override
                    public List<DropDownOption> request() {
                        return optionList;
                    }
                }, title

        ).show();
    }

    private void hideKeyboard(View view) {
        // Delegates to Utils with the fragment's stored context.
        Utils.HideKeyboard(view, mContext);
    }

    /**
     * Builds the three row groups. It adds the quick-find or auction rows, adds the switch child,
     * reads the drill-down and location labels from the theme's search_array, builds the details
     * rows through Populate, and inflates the drill-down and location rows with their click
     * handlers. It finishes by hiding the livestock and hay sections.
     */
    public void initSearch(View view) {
        // Sets the context that the dialogs and helpers read through mContext.
        mContext = getActivity();
        LayoutInflater inflator = LayoutInflater.from(getActivity());

        String[] arrDrilldown, arrLocation;
        ViewGroup currentview;
        // One transaction holds both child replacements and is committed once after the switch is
        // added.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle;

        // Auction-time builds hide quick find, show the lot number box, and add the end-date and
        // auction type rows.
        if (viewModel.isAuctionTime) {
            quickFind.setVisibility(View.GONE);
            lotNumber.setVisibility(View.VISIBLE);
            if(viewModel.isLeftSelected) {
                setUpAuctionEndDates(inflator);
            } else {
                setUpAuctionResultEndDates(inflator);
            }

            setupAuctionTypes(inflator);
        } else {
            // Other builds embed a quick-find child that stays on this page (bTakeToSearchPage
            // false) and is scoped to the current industry.
            QuickFindFragment fragmentQuickFind = new QuickFindFragment();

            bundle = new Bundle();
            bundle.putString("sHint", getString(R.string.quick_find_text));
            bundle.putBoolean("bTakeToSearchPage", false);
            bundle.putString("sIndustry", viewModel.getIndustry());

            fragmentQuickFind.setArguments(bundle);

            // The "quickfindfrag" tag is how checkIfQuickFind and the Search button find this
            // child.
            fragmentTransaction.replace(R.id.quickfind_container, fragmentQuickFind, "quickfindfrag");

        }

        // Aircraft and controller industries get no switch; INVISIBLE keeps its space in the
        // layout.
        if(viewModel.getIndustry().equalsIgnoreCase("aircraft") ||
                viewModel.getIndustry().equalsIgnoreCase("controller")) {
            getView().findViewById(R.id.switch_container).setVisibility(View.INVISIBLE);
        } else {
            SwitchFragment fragmentSwitch = new SwitchFragment();
            Bundle args = new Bundle();
            // The switch opens on the side stored in the view model; only its left title depends
            // on the build.
            args.putBoolean("bLeftSelected", viewModel.isLeftSelected);

            if(Utils.bOnAuctionTime(getActivity())) {
                args.putString("sLeftTitle", getString(R.string.switchonlineauctions));
            } else {
                args.putString("sLeftTitle", getString(R.string.switchforsale));
            }

            args.putString("sRightTitle", getString(R.string.switchauctionresults));
            fragmentSwitch.setArguments(args);
            fragmentTransaction.replace(R.id.switch_container, fragmentSwitch, "switchfrag");
        }

        fragmentTransaction.commit();

        Resources res = getResources();

        TypedArray temp = null;
        // Get the resource id of the theme's search array.
        int resid = 0;

        // The theme attribute points to a typed array whose entries 0, 1 and 2 name the
        // drill-down, location and details string arrays. The attribute array is recycled once its
        // id is read, and the typed array is recycled after its last read.
        TypedArray attrs = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.search_array});
        resid = attrs.getResourceId(0, 0);

        temp = res.obtainTypedArray(resid);
        // Close the attribute array.
        attrs.recycle();

        // Get the resid value again.
        resid = temp.getResourceId(0, 0);

        arrDrilldown = res.getStringArray(resid);

        resid = temp.getResourceId(1, 0);

        arrLocation = res.getStringArray(resid);

        // Only builds that are not auction-time, marketbook or truck paper take the details labels
        // from the theme; the others choose them by industry.
        if(!Utils.bOnAuctionTime(getActivity()) && !Utils.bOnMarketbook(getActivity()) &&
                !Utils.bOnTruckPaper(getActivity())) {

            resid = temp.getResourceId(2, 0);

            viewModel.detailsArray = res.getStringArray(resid);
        } else {
            viewModel.detailsArray = res.getStringArray(getArrayIDForDetails(viewModel.getIndustry()));
        }

        // Close the array(typedarray).
        temp.recycle();

        // Each row index here matches the index in group and the view_position used by the click
        // handler.
        String[][] arrayMenu = {arrDrilldown, arrLocation, viewModel.detailsArray};

        drilldown = (LinearLayout) view.findViewById(R.id.drilldown_menu);

        // The location form is looked up only if initializeViews has not set it already.
        if(locationSearchForm == null) {
            locationSearchForm = (LinearLayout) view.findViewById(R.id.locationSearch);
        }
        // The details form is listed, but the loop stops one short of the end, so its rows come
        // only from Populate.
        @SuppressWarnings("ResourceType") ViewGroup[] group = {drilldown, locationSearchForm, detailsSearchForm};
        Populate();

        for (int i = 0; i < group.length - 1; i++) {
            group[i].removeAllViews();
            // Each label picks its row kind: a label with ":" becomes a typed field, a label
            // containing the state string becomes the composite state row, and any other label
            // becomes a tappable two-sided row.
            for (int j = 0; j < arrayMenu[i].length; j++) {
                //if the resource is an edit row
                if (arrayMenu[i][j].contains(":")) {
                    //inflate the editrow XML

                    currentview = (LinearLayout) inflator.inflate(R.layout.editrow, group[i], false);

                    final EditText et = (EditText) currentview.findViewById(R.id.row_value);
                    // Every row shares the row_value id, so automatic state restore would write
                    // one saved value into every such field. Values come from the view model
                    // instead.
                    et.setSaveEnabled(false);

                    et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    et.setSingleLine();
                    // The field's tag is its label; the watcher below uses it to decide which view
                    // model field to update.
                    et.setTag(arrayMenu[i][j]);

                    currentview.setTag(arrayMenu[i][j]);

                    //set a change text listener
                    et.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Labels not matched here are still shown, but their text is never
                            // copied into the view model.
                            if (et.getTag().equals(getString(R.string.model_enter))) {
                                viewModel.setModel(et.getText().toString());

                                AnalyticsHelper.CrashLog("Search: model Selected - " + viewModel.model);
                            } else if (et.getTag().equals(getString(R.string.search_serialseries))) {
                                viewModel.setSerialSeries(et.getText().toString());
                            } else if (et.getTag().equals(getString(R.string.search_vinstock))) {
                                viewModel.setVinstock(et.getText().toString());
                            } else if (et.getTag().equals(getString(R.string.search_registration))) {
                                viewModel.setRegistration(et.getText().toString());
                            } else if (et.getTag().equals(getString(R.string.search_width))) {
                                viewModel.setWidth(et.getText().toString());
                            }
                        }

                        public void afterTextChanged(Editable s) {

                        }
                    });

                } else if (arrayMenu[i][j].contains(getString(R.string.state))) {
                    // The state row is a wrapper holding a picker row and a typed row; exactly one
                    // of them is visible, depending on the country.
                    currentview = new LinearLayout(getActivity());
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    currentview.setLayoutParams(params);

                    ViewGroup current_view = (ViewGroup) inflator.inflate(R.layout.twosidedrow, group[i], false);
                    // Tapping the picker half opens the state list through onLocationItem.
                    current_view.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            onLocationItem(v);
                        }
                    });
                    current_view.setBackgroundResource(R.drawable.list_item_selector);

                    final LinearLayout editview = (LinearLayout) inflator.inflate(R.layout.editrow, group[i], false);
                    // The typed half's label and field tag get a trailing colon, which is why the
                    // watcher tests with contains rather than equals.
                    String tag = arrayMenu[i][j] + ":";

                    TextView rowname = (TextView) editview.findViewById(R.id.row_name);
                    rowname.setText(tag);

                    editview.setClickable(false);

                    final EditText et = (EditText) editview.findViewById(R.id.row_value);
                    et.setSaveEnabled(false);
                    et.setTag(tag);
                    et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    et.setSingleLine();

                    // Prefills the typed state from the view model.
                    et.setText(viewModel.getState());
                    et.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Typed states also update the combined location. Worked trace: with no
                        // location it becomes "Ontario"; "Texas, USA" becomes "Ontario, USA";
                        // "Canada" becomes "Ontario, Canada". Empty text changes nothing.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (et.getTag().toString().contains(getString(R.string.state))) {

                                String state = et.getText().toString();

                                if (!state.equals("")) {
                                    viewModel.setState(state);
                                    //Set the world location
                                    if (viewModel.getLocation() == null) {
                                        viewModel.setLocation(state);
                                    } else {
                                        if (viewModel.getLocation().contains(",")) {
                                            viewModel.setLocation(state + "," + viewModel.getLocation().split(",")[1]);
                                        } else {
                                            viewModel.setLocation(state + ", " + viewModel.getLocation());
                                        }
                                    }
                                }
                            }
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });

                    //for the USA or all countries the state is picked from a list, otherwise it is typed in
                    if (viewModel.getCountry().contains("USA") || viewModel.getCountry().contains("All")) {
                        // USA and All use the state picker; any other country shows the free-text
                        // state field.
                        current_view.setVisibility(View.VISIBLE);
                        editview.setVisibility(View.GONE);
                    } else {
                        current_view.setVisibility(View.GONE);
                        editview.setVisibility(View.VISIBLE);
                    }

                    currentview.addView(current_view);
                    currentview.addView(editview);

                } else {
                    // The current-location row keeps its icon, and the plain location row hides
                    // it; both use the icon layout.
                    if (arrayMenu[i][j].contains(getString(R.string.search_currentlocation))) {
                        //inflate the twosidedrowandicon XML
                        currentview = (LinearLayout) inflator.inflate(R.layout.twosidedrowandicon, group[i], false);
                        currentview.setTag(getString(R.string.search_currentlocation));
                    } else if (arrayMenu[i][j].contains(getString(R.string.location))) {
                        //inflate the twosidedrowandicon XML
                        currentview = (LinearLayout) inflator.inflate(R.layout.twosidedrowandicon, group[i], false);
                        currentview.setTag(getString(R.string.location));
                        View icon = currentview.findViewById(R.id.row_icon);
                        icon.setVisibility(View.GONE);
                    } else {
                        //inflate the twosidedrow XML
                        currentview = (ViewGroup) inflator.inflate(R.layout.twosidedrow, group[i], false);
                    }

                    // The group index is copied into a final local so the click handler can pick
                    // the drill-down or location handler.
                    final int view_position = i;
                    currentview.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            switch (view_position) {
                                case 0:
                                    onDrillDownItem(v);
                                    break;
                                case 1:
                                    onLocationItem(v);
                                    break;
                                case 2:
                                    onClickDetail(v);
                                    break;
                            }
                        }
                    });
                }

                // Every row's tag is replaced with its full label. clearValue, ClearPage and
                // setStateEditable find rows by this tag.
                currentview.setTag(arrayMenu[i][j]);

                TextView selected_value = (TextView) currentview.findViewById(R.id.row_value);
                TextView row_name = (TextView) currentview.findViewById(R.id.row_name);

                // For the composite state row, the lookups find the picker's row_name and
                // row_value first, because the picker half was added before the typed half.
                if (row_name != null) {
                    row_name.setText(arrayMenu[i][j]);
                    detailedSearchHelper.fillTextViewValues(arrayMenu[i][j], selected_value, viewModel, mContext);
                }
                currentview.setBackgroundResource(R.drawable.list_item_selector);

                group[i].addView(currentview);

            }

        }

        // Hides the same rows and wrappers as ChangeDetailedSearch for livestock and hay
        // industries, so a fresh build matches a later industry change.
        if(viewModel.industry.toLowerCase().contains("livestock") ||
                viewModel.industry.toLowerCase().contains("haystraw") ||
                viewModel.industry.toLowerCase().contains("hay-straw")) {
            if(drilldown != null) {
                for(int i = 2; i < drilldown.getChildCount(); i++) {
                    (drilldown.getChildAt(i)).setVisibility(View.GONE);
                }
            }

            if(locationSearchForm != null) {
                ((LinearLayout)getView().findViewById(R.id.location_wrapper)).setVisibility(View.GONE);
            }

            if(detailsSearchForm != null) {
                ((LinearLayout)getView().findViewById(R.id.details_wrapper)).setVisibility(View.GONE);
            }
        }
    }

    public void initializeViews(View view) {
        // Finds the expand controls, the two section forms and the scroll view. onCreateView calls
        // this before it attaches any listener.
        expandDetailsSearch = (RelativeLayout) view.findViewById(R.id.expandDetailsSearch);
        expandDetailsSearchArrow = (ImageButton) view.findViewById(R.id.expandDetailsSearchArrow);
        expandLocationSearch = (RelativeLayout) view.findViewById(R.id.expandLocationSearch);
        expandLocationSearchArrow = (ImageButton) view.findViewById(R.id.expandLocationSearchArrow);

        detailsSearchForm =  (LinearLayout) view.findViewById(R.id.detailsSearch);
        locationSearchForm =  (LinearLayout) view.findViewById(R.id.locationSearch);
        scrollView = (ScrollView) view.findViewById(R.id.searchScrollView);
    }

    /**
     * Maps the industry to its details array by case-insensitive keyword, in this order. Worked
     * trace: "Farm" gives the tractor/farm array and "Construction" the machinery array. Any
     * industry that matches no keyword returns 0.
     */
    public int getArrayIDForDetails(String industry) {

        String ind = industry.toLowerCase();
        if (ind.contains("truck")) {
            return R.array.trk_details;
        } else if (ind.contains("trailer")) {
            return R.array.trl_details;
        } else if (ind.contains("tractor") || ind.contains("farm")) {
            return R.array.tho_details;
        } else if (ind.contains("machinery") || ind.contains("construction")) {
            return R.array.mat_details;
        } else if(ind.contains("aircraft")) {
            return R.array.cnt_details;
        } else if(ind.contains("livestock")) {
            return R.array.lis_details;
        } else if(ind.contains("haystraw") || ind.contains("hay-straw")) {
            return R.array.hay_details;
        }

        return 0;
    }

    private Dialog getMinMaxDialog(final String field) {
        // show() is overridden so that a gray bar color is applied to a new TitleBarHelper each
        // time the dialog appears.
        final Dialog dialog = new Dialog(mContext, R.style.ZoomDialog) {

            @Override
            public void show() {
                super.show();
                TitleBarHelper titleBar = new TitleBarHelper();
                titleBar.setBarColor(mContext.getResources().getColor(R.color.gray));
            }
        };
        // The title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.minmax_dialog);
        TextView tvHeader = (TextView) dialog.findViewById(R.id.minmax_header);
        // The header color comes from the theme's header_text_color attribute, and the attribute
        // array is recycled right after its id is read.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.header_text_color});
        int attributeResourceId = a.getResourceId(0, 0);
        a.recycle();

        tvHeader.setTextColor(mContext.getResources().getColor(attributeResourceId));
        tvHeader.setText(field);

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);

        // Cancel closes the dialog without storing anything and moves the side panel back.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                preventMenuPopOut();
            }
        });

        return dialog;
    }

    /**
     * Checks if the quick find item has been filled out
     *
     * @return true if they did, false otherwise
     */
    public boolean checkIfQuickFind() {
        // Returns false when the child is absent, as on auction-time builds, so those builds
        // always take the detailed search path.
        Fragment quickFindFragment = getChildFragmentManager().findFragmentByTag("quickfindfrag");

        if (quickFindFragment instanceof QuickFindFragment) {
            return !Utils.isNullOrEmpty(((QuickFindFragment) quickFindFragment).getEnteredText());
        }

        return false;
    }

    /**
     * This method opens a custom list view dialog window for the drill down item that was clicked.
     *
     * @param v the calling view via the on click listener
     */
    public void onDrillDownItem(View v) {
        // Opens a list dialog for the industry, category or manufacturer row. Category and
        // manufacturer match the label with contains; industry needs an exact match.
        TextView row_name = (TextView) v.findViewById(R.id.row_name);
        String name = row_name.getText().toString();
        final TextView selected_value = (TextView) v.findViewById(R.id.row_value);

        if (name.contains(getString(R.string.category))) {
            //build a new dialog to let the user choose category
            new MyListDialog<CategoryHelper>(getActivity(), R.style.ZoomDialog,

                    new MyListDialog.ListDialogController<CategoryHelper>() {

                        @Override
                        public ListAdapter createAdapter(CategoryHelper response) {
                            // On failure the alert shows the server message, its OK button goes
                            // back, and null is returned instead of an adapter.
                            if (response.getCategoryData().bSuccess) {
                                ArrayList<String> mArrayCategoryNames = response.getAllCategoryAndSubcategoryNames();

                                String[] mArrayCategoryNamesItems = new String[mArrayCategoryNames.size()];
                                for (int i = 0; i < mArrayCategoryNames.size(); i++) {
                                    mArrayCategoryNamesItems[i] = mArrayCategoryNames.get(i);
                                }
                                return new ArrayAdapter<>(getActivity(), R.layout.simple_row, mArrayCategoryNamesItems);
                            } else {
                                //else throw an error
                                final AlertDialog myAlertDialog = new AlertDialog.Builder(getActivity()).create();

                                myAlertDialog.setMessage(response.getCategoryData().sMessage);
                                myAlertDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        myAlertDialog.dismiss();
                                        getActivity().onBackPressed();

                                    }
                                });

                                myAlertDialog.show();
                            }
                            return null;
                        }

                        @Override
                        public void onItemSelected(CategoryHelper response, int position) {
                            // The position indexes the flat list of categories and subcategories,
                            // which has the same order as the names shown. A new category clears
                            // any chosen manufacturer, because manufacturer lists are requested by
                            // category ID.
                            viewModel.category = response.getAllCategoriesAndSubCategories().get(position);
                            if (viewModel.manufacturer != null) {
                                viewModel.manufacturer = null;
                                clearValue(getString(R.string.manufacturer));
                            }

                            selected_value.setText(viewModel.category.CategoryName);
                            AnalyticsHelper.CrashLog("Search: Category Selected - " + viewModel.category.CategoryName);
                        }

                        @Override
                        public CategoryHelper request() {
                            // Marketbook builds with a truck paper industry, and every truck paper
                            // build, request categories in marketbook mode.
                            boolean mMarketbook = (Utils.bOnMarketbook(getActivity()) && Utils.isTruckPaperIndustry(viewModel.industry)) || (Utils.bOnTruckPaper(getActivity()));

                            if(viewModel.isAuctionTime) {
                                return new AuctionHelper().getCategories(mContext, viewModel.getAuctionApiModel(true));
                            }else {
                                return new JSONRequests(getActivity()).getCategories(viewModel.industry, mMarketbook, Utils.sEventType);
                            }
                        }
                    },

                    "Choose a Category", contentController //Title of the dialog list

            ).show();


        } else if (name.contains(getString(R.string.manufacturer))) {
            //depending on the category they selected, build a list of manufacturers
            new MyListDialog<ManufacturerHelper>(getActivity(), R.style.ZoomDialog,

                    new MyListDialog.ListDialogController<ManufacturerHelper>() {

                        @Override
                        public ListAdapter createAdapter(ManufacturerHelper response) {
                            // On success the manufacturers are shown with alphabet headers added;
                            // on failure an alert shows and null is returned.
                            if (response.bSuccess) {
                                ManufacturerAdapter mAdapter = new ManufacturerAdapter(ManufacturersFragment.addAlphaHeaders(response.lManufacturers), getActivity());

                                return mAdapter;
                            } else {

                                //else throw an error
                                final AlertDialog myAlertDialog = new AlertDialog.Builder(getActivity()).create();

                                myAlertDialog.setMessage(response.sMessage);
                                myAlertDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        myAlertDialog.dismiss();
                                        getActivity().onBackPressed();

                                    }
                                });

                                myAlertDialog.show();
                            }
                            return null;
                        }

                        @Override
                        public void onItemSelected(ManufacturerHelper response,
                                                   int position) {

                            viewModel.manufacturer = response.lManufacturers.get(position);
                            selected_value.setText(viewModel.manufacturer.ManufacturerName);

                            AnalyticsHelper.CrashLog("Search: Manufacturer Selected - " + viewModel.manufacturer.ManufacturerName);
                        }

                        @Override
                        public ManufacturerHelper request() {
                            // If there is no category, use 0.
                            String sCategoryID;
                            // Without a category, "0" is sent as the category ID.
                            if (viewModel.category != null) {
                                sCategoryID = String.valueOf(viewModel.category.CategoryID);
                            } else {
                                sCategoryID = "0";
                            }

                            if(viewModel.isAuctionTime) {
                                return new AuctionHelper().getManufacturers(mContext, viewModel.getAuctionApiModel(false));
                            }else {
                                return Utils.getBaseRequests(getActivity()).getManufacturers(viewModel.industry, viewModel.eventType, sCategoryID);
                            }
                        }
                    },

                    "Choose a Manufacturer", //Title of the dialog list
                    contentController
            ).show();
        } else if (name.equals(getString(R.string.industry))) {

            // The list shows display names, but the industry stored is the raw string at the same
            // index.
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,

                    new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(
                                String[] response) {
                            return new ArrayAdapter<>(getActivity(), R.layout.simple_row, response);
                        }

                        @Override
                        public void onItemSelected(String[] response,
                                                   int position) {
                            // Worked trace: "HayStraw" is shown as "Hay / Straw" but stored as
                            // "HayStraw". Other builds show trk_inventory and store the entry at
                            // the same index of trk_industries, so the two arrays must stay
                            // aligned.
                            if(Utils.bOnAuctionTime(getActivity()) || Utils.bOnMarketbook(getActivity())) {
                                viewModel.industry = getResources().getStringArray(R.array.inventories)[position];
                            } else {
                                viewModel.industry = getResources().getStringArray(R.array.trk_industries)[position];
                            }

                            selected_value.setText(response[position]);
                            // Rebuilds the industry-dependent rows, then drops the category and
                            // manufacturer, which belonged to the previous industry.
                            ChangeDetailedSearch();
                            clearCategory();
                            clearManufacturer();
                        }

                        @Override
                        public String[] request() {
                            if(Utils.bOnAuctionTime(getActivity()) ||
                                    Utils.bOnMarketbook(getActivity())) {
                                String[] inventories = getResources().getStringArray(R.array.inventories);
                                // Only the display copy is relabelled; the resource array itself
                                // is not changed.
                                int replacementIndex = Arrays.asList(inventories).indexOf("HayStraw");
                                if (replacementIndex >= 0) {
                                    inventories[replacementIndex] = "Hay / Straw";
                                }
                                return inventories;
                            } else {
                                return getResources().getStringArray(R.array.trk_inventory);
                            }
                        }
                    },

                    "Choose an Industry", //Title of the dialog list
                    contentController

            ).show();

        }
    }

    /**
     * This method handles a click on a location item, opening a custom list view dialog window
     * for the state and country items.
     *
     * @param v the calling view via the on click listener
     */
    public void onLocationItem(View v) {
        // The row's label decides the action: "Current" toggles GPS location, a "state" label
        // opens the state list, and a "country" label opens the country list.
        TextView row_name = (TextView) v.findViewById(R.id.row_name);
        String name = row_name.getText().toString();
        final TextView selected_value = (TextView) v.findViewById(R.id.row_value);

        if (name.contains("Current")) {

            // The row's selected flag records whether current location is on.
            if (!v.isSelected()) {
                //check for permission for GPS
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Location permission is requested when neither fine nor coarse access is
                    // granted; otherwise the position is read right away. In both cases the row is
                    // marked On.
                    requestPermissions(PermissionHelper.LOCATION_PERMS, PermissionHelper.LOCATION_REQUEST);
                } else {
                    setUpUserLocation();
                }

                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                v.setSelected(true);
                TextView txtValue = (TextView) v.findViewById(R.id.row_value);
                txtValue.setText("On");
            } else {
                // Turning current location off hides the icon, resets the state and country to All
                // in the model and on screen, and zeroes the coordinates.
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                v.setSelected(false);
                resetLocation(false);
                viewModel.state = ALL;
                viewModel.country = ALL;

                ViewGroup current_view = (ViewGroup) locationSearchForm.findViewWithTag(getString(R.string.state));
                TextView txtLeft = (TextView) current_view.findViewById(R.id.row_value);
                txtLeft.setText(ALL);

                current_view = (ViewGroup) locationSearchForm.findViewWithTag(getString(R.string.country));
                txtLeft = (TextView) current_view.findViewById(R.id.row_value);
                txtLeft.setText(ALL);

                viewModel.latitude = 0;
                viewModel.longitude = 0;
            }
        } else if (name.toLowerCase().contains("state")) {
            // The state list starts with All and comes from one of two arrays chosen by the
            // current country.
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,

                    new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(
                                String[] response) {
                            //remove part of the string after the comma
                            String[] cut_response = new String[response.length];
                            for (int i = 0; i < response.length; i++) {
                                // Only the text before the first comma is shown, but the full
                                // entry at that position is what gets stored.
                                cut_response[i] = response[i].split(",")[0];
                            }

                            return new ArrayAdapter<>(getActivity(), R.layout.simple_row, cut_response);
                        }

                        @Override
                        public void onItemSelected(String[] response,
                                                   int position) {
                            viewModel.state = response[position];
                            AnalyticsHelper.CrashLog("Search: state Selected - " + viewModel.state);
                            // Worked trace of the combined location: null becomes "Texas"; "Ohio,
                            // USA" becomes "Texas, USA" (the part after the comma is kept); "USA"
                            // becomes "Texas, USA". Any other location without a comma is replaced
                            // by the state alone.
                            if (viewModel.Location == null) {
                                viewModel.Location = response[position];
                            } else {

                                if (viewModel.Location.contains(",")) {
                                    viewModel.Location = response[position] + "," + viewModel.Location.split(",")[1];
                                } else {

                                    if(response[position].toLowerCase().contains("all")) {
                                        if(viewModel.Location.toLowerCase().equals("usa")){
                                            viewModel.Location = response[position] + ", " + viewModel.Location;
                                        } else {
                                            viewModel.Location = response[position];
                                        }
                                    } else {

                                        if(viewModel.Location.toLowerCase().equals("usa")) {
                                            viewModel.Location = response[position] + ", " + viewModel.Location;
                                        } else {
                                            viewModel.Location = response[position];
                                        }

                                    }
                                }
                            }

                            resetLocation(false);
                            selected_value.setText(viewModel.state);
                        }

                        @Override
                        public String[] request() {

                            String[] states;

                            // A country containing "all" uses states_array; any other country uses
                            // sam_united_states_array.
                            if(viewModel.country.toLowerCase().contains("all")){
                                states = getResources().getStringArray(R.array.states_array);
                            } else{
                                states = getResources().getStringArray(R.array.sam_united_states_array);
                            }

                            String[] response = new String[states.length + 1];

                            response[0] = getString(R.string.all);

                            for (int i = 1; i < response.length; i++) {
                                response[i] = states[i - 1];
                            }

                            return response;
                        }
                    },

                    "Choose a State", //Title of the dialog list
                    contentController

            ).show();

        } else if (name.toLowerCase().contains("country")) {
            new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,
                    new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(final String[] response) {
                            return new ArrayAdapter<>(getActivity(), R.layout.simple_row, response);
                        }

                        @Override
                        public void onItemSelected(final String[] response, final int position) {
                            // Picking a country clears the state, and the combined location is
                            // then rebuilt for that country.
                            viewModel.state = "";
                            viewModel.country = response[position];
                            AnalyticsHelper.CrashLog("Search: Country Selected - " + viewModel.country);

                            if(response[position].contains("USA")) {

                                // For USA, an existing "Texas, USA" keeps its state part, while a
                                // bare "USA" or ", USA" becomes "USA". A location without USA
                                // switches back to the state picker and becomes "USA".
                                if(viewModel.Location.contains("USA")) {

                                    if (viewModel.Location.contains(",")) {
                                        if (!viewModel.Location.split(",")[0].equals("")) {
                                            viewModel.Location = viewModel.Location.split(",")[0] + ", " + response[position];
                                        } else {
                                            viewModel.Location = response[position];
                                        }
                                    } else {
                                        viewModel.Location = response[position];
                                    }

                                } else {
                                    setStateEditable(false);
                                    viewModel.Location = response[position];
                                }


                            } else {

                                // For All, a location with a comma keeps only the part before it;
                                // otherwise it becomes the picked entry. Either way the state
                                // picker is shown. Any other country replaces the location and
                                // turns on the typed state field.
                                if(response[position].toLowerCase().contains("all")) {
                                    if(viewModel.Location.contains(",")) {
                                        viewModel.Location = viewModel.Location.split(",")[0];
                                    } else {
                                        viewModel.Location = response[position];
                                    }

                                    setStateEditable(false);
                                } else {
                                    viewModel.Location = response[position];
                                    setStateEditable(true);
                                }
                            }

                            // Hides the current-location icon on the first location row.
                            resetLocation(false);
                            selected_value.setText(viewModel.country);
                        }

                        @Override
                        public String[] request() {
                            // The country list is countries_array with All added in front.
                            String[] mCountries = getResources().getStringArray(R.array.countries_array);

                            String[] response = new String[mCountries.length + 1];

                            response[0] = getString(R.string.all);


                            for (int i = 1; i < response.length; i++) {
                                response[i] = mCountries[i - 1];
                            }

                            return response;
                        }
                    },

                    "Choose a Country", //Title of the dialog list
                    contentController
            ).show();
        }
    }

    /**
     * Rebuilds the details form from viewModel.detailsArray. Labels with ":" become typed rows and
     * other labels become tap rows that go to onClickDetail. A row labelled exactly "price" (any
     * case) is left out on auction builds, and the form is made visible at the end.
     */
    public void Populate() {
        String tag;
        detailsSearchForm.removeAllViews();

        for (int i = 0; i < viewModel.detailsArray.length; i++) {
            tag = viewModel.detailsArray[i].toString();


            //if the resource is an edit row
            if (tag.contains(":")) {
                //inflate the editrow XML
                final ViewGroup current_view = (LinearLayout) getLayoutInflater().inflate(R.layout.editrow, detailsSearchForm, false);
                final EditText et = (EditText) current_view.findViewById(R.id.row_value);
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                et.setSingleLine();
                et.setTag(tag);
                // The width field shows the stored width as its hint, or an inches-only hint when
                // no width is stored.
                if(tag.equalsIgnoreCase(mContext.getResources().getString(R.string.search_width))) {
                    if(viewModel.getWidth() == null || viewModel.getWidth().equals("")) {
                        et.setHint(mContext.getResources().getString(R.string.inchesonly));
                    } else {
                        et.setHint(viewModel.getWidth());
                    }
                }


                //set a change text listener
                et.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The tag is compared with the resource strings, so only serial/series,
                        // VIN/stock, width and registration update the view model.
                        String tag = String.valueOf(et.getTag());

                        if (tag.equals(mContext.getResources().getString(R.string.search_serialseries))) {
                            viewModel.serialSeries = et.getText().toString();
                        } else if (tag.equals(mContext.getResources().getString(R.string.search_vinstock))) {
                            viewModel.vinstock = et.getText().toString();
                        } else if (tag.equals(mContext.getResources().getString(R.string.search_width))) {
                            viewModel.width = et.getText().toString();
                        } else if (tag.equals(mContext.getResources().getString(R.string.search_registration))) {
                            viewModel.registration = et.getText().toString();
                        }
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

                current_view.setTag(tag);

                EditText edittext_value = (EditText) current_view.findViewById(R.id.row_value);
                TextView row_name = (TextView) current_view.findViewById(R.id.row_name);

                if (row_name != null) {
                    row_name.setText(tag);
                    // Fills the typed field from the view model for that label.
                    detailedSearchHelper.fillEditTextFields(tag, edittext_value, viewModel, mContext);
                }

                current_view.setBackgroundResource(R.drawable.list_item_selector);
                // Turned off for the same shared-id reason as the drill-down fields; the values
                // come back from the view model.
                et.setSaveEnabled(false);

                if(!(viewModel.isAuctionTime && tag.equalsIgnoreCase("price"))) {
                    detailsSearchForm.addView(current_view);
                }
            } else {
                ViewGroup current_view = (ViewGroup) getLayoutInflater().inflate(R.layout.twosidedrow, detailsSearchForm, false);
                TextView selected_value = (TextView) current_view.findViewById(R.id.row_value);
                //Get the hint
                detailedSearchHelper.fillTextViewValues(tag, selected_value, viewModel, mContext);

                current_view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        onClickDetail(v);
                    }
                });

                current_view.setTag(tag);

                selected_value = (TextView) current_view.findViewById(R.id.row_value);
                TextView row_name = (TextView) current_view.findViewById(R.id.row_name);

                if (row_name != null) {
                    row_name.setText(tag);
                }
                current_view.setBackgroundResource(R.drawable.list_item_selector);

                if(!(viewModel.isAuctionTime && tag.equalsIgnoreCase("price"))) {
                    detailsSearchForm.addView(current_view);
                }
            }
        }
        detailsSearchForm.setVisibility(View.VISIBLE);
    } // end populate

    /**
     * Remembers the industry in the static spinner value, then detaches and reattaches the
     * fragment tagged "searchfrag" so its view is rebuilt. If no such fragment is found, a toast
     * is shown instead.
     */
    public void Refresh(String industry) {
        Fragment frg;

        frg = getFragmentManager().findFragmentByTag("searchfrag");

        Utils.sIndustryForSearchPageDetailsSpinner = industry;

        if (frg != null) {
            final FragmentTransaction fTrans = getFragmentManager().beginTransaction();
            fTrans.detach(frg);
            fTrans.attach(frg);
            fTrans.commit();
        } else {
            Utils.ToastUser(getActivity(), "Fragment not found", Toast.LENGTH_LONG);
        }
    }

    public void resetLocation(boolean bIn) {
        // The first child of the location form is taken to be the current-location row with its
        // icon. Passing true shows the icon and returns the state to the picker; passing false
        // only hides the icon.
        ViewGroup root = (ViewGroup) locationSearchForm.getChildAt(0);

        if (bIn) {
            root.findViewById(R.id.row_icon).setVisibility(View.VISIBLE);
            setStateEditable(false);
        } else {
            root.findViewById(R.id.row_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Clears both date choices and shows a single end-date row. Its dialog fetches end dates for
     * the current industry.
     */
    public void setUpAuctionEndDates(LayoutInflater vi) {
        this.viewModel.webEndDate = "";
        this.viewModel.auctionEndedOnDate = "";

        getView().findViewById(R.id.auctiondates).setVisibility(View.VISIBLE);
        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.auctiondates);
        ll.removeAllViews();

        // Inflated without attaching, then added to the container at the end.
        ViewGroup currentview = (ViewGroup) vi.inflate(R.layout.twosidedrow, (LinearLayout) getView().findViewById(R.id.auctiondates), false);
        TextView row_name = (TextView) currentview.findViewById(R.id.row_name);
        row_name.setText(getString(R.string.auctionenddate));
        currentview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final TextView selected_value = (TextView) v.findViewById(R.id.row_value);

                new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,

                        new MyListDialog.ListDialogController<String[]>() {

                            @Override
                            public ListAdapter createAdapter(
                                    String[] response) {
                                return new ArrayAdapter<>(getActivity(), R.layout.simple_row, response);
                            }

                            @Override
                            public void onItemSelected(String[] response,
                                                       int position) {
                                viewModel.webEndDate = response[position];
                                selected_value.setText(viewModel.webEndDate);
                            }

                            @Override
                            public String[] request() {
                                AuctionRequests auctionRequest = new AuctionRequests(getActivity());

                                return auctionRequest.GetAuctionEndDates(viewModel.industry);
                            }
                        },

                        "Auction End Date", //Title of the dialog list
                        contentController
                ).show();
            }
        });

        LinearLayout lLayout = (LinearLayout) getView().findViewById(R.id.auctiondates);

        lLayout.addView(currentview);
    }

    public void setupAuctionTypes(LayoutInflater inflator) {
        // Does nothing without an inflater. An empty event category list is first reset to the
        // list for "All".
        if (inflator != null) {

            if (viewModel.getEventCategoryIdList().isEmpty()) {
                viewModel.setEventCategoryIdList(AuctionHelper.getEventCategoryIdListBySelection(ALL));
            }
            getView().findViewById(R.id.auctionType).setVisibility(View.VISIBLE);

            updateAuctionView(inflator);
        }
    }

    /**
     * Opens the auction type list. The pick sets the event category list, and when it differs from
     * the shown value the page is cleared before the new value is shown.
     */
    private View.OnClickListener auctionTypeClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                final TextView selected_value = (TextView) v.findViewById(R.id.row_value);

                new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog,

                        new MyListDialog.ListDialogController<String[]>() {

                            @Override
                            public ListAdapter createAdapter(
                                    String[] response) {
                                return new ArrayAdapter<>(getActivity(), R.layout.simple_row, response);
                            }

                            @Override
                            public void onItemSelected(String[] response,
                                                       int position) {
                                // The category list is set before ClearPage runs.
                                viewModel.setEventCategoryIdList((AuctionHelper.getEventCategoryIdListBySelection(response[position])));

                                String responseValue = response[position];

                                if (!selected_value.getText().equals(responseValue)) {
                                    ClearPage();
                                }
                                selected_value.setText(responseValue);
                            }

                            @Override
                            public String[] request() {
                                return AuctionHelper.getAuctionTypes();
                            }
                        },

                        "Auction Type", //Title of the dialog list
                        contentController
                ).show();
            }
        };
    }

    public void updateAuctionView(LayoutInflater vi) {
        // Returns early when there is no view, so callers may run before the view exists or after
        // it is gone.
        View view = getView();
        if (view == null) {
            return;
        }

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.auctionType);
        linearLayout.removeAllViews();

        // Livestock and hay industries get no auction type row; the container is left empty.
        if (!viewModel.industry.toLowerCase().contains("livestock")
                && !viewModel.industry.toLowerCase().contains("haystraw")
                && !viewModel.industry.toLowerCase().contains("hay-straw")) {

            ViewGroup currentview = (ViewGroup) vi.inflate(R.layout.twosidedrow, (LinearLayout) getView().findViewById(R.id.auctionType), false);
            TextView row_name = (TextView) currentview.findViewById(R.id.row_name);

            row_name.setText(getString(R.string.auctiontypes));

            TextView auction_type = (TextView) currentview.findViewById(R.id.row_value);
            // The row shows the text form of the current event category list.
            auction_type.setText(viewModel.getEventCategoryIdStringValue());

            currentview.setOnClickListener(auctionTypeClickListener());

            LinearLayout lLayout = (LinearLayout) getView().findViewById(R.id.auctionType);

            lLayout.addView(currentview);
        }
    }

    private void clearCategory() {
        // Blanks the row only when a category was set, so clearValue is not called on a page that
        // has nothing to clear.
        if (viewModel.category != null) {
            viewModel.category = null;
            clearValue(getString(R.string.category));
        }
    }

    private void clearManufacturer() {
        if (viewModel.manufacturer != null) {
            viewModel.manufacturer = null;
            clearValue(getString(R.string.manufacturer));
        }
    }

    /**
     * Like setUpAuctionEndDates, but for results. Inflating with attach set to true returns the
     * container itself, so the click listener and the row_value lookup apply to the whole date
     * container.
     */
    public void setUpAuctionResultEndDates(LayoutInflater inflator) {
        this.viewModel.webEndDate = "";
        this.viewModel.auctionEndedOnDate = "";
        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.auctiondates);
        ll.removeAllViews();

        ViewGroup currentview = (ViewGroup) inflator.inflate(R.layout.twosidedrow, (LinearLayout) getView().findViewById(R.id.auctiondates), true);
        TextView row_name = (TextView) currentview.findViewById(R.id.row_name);
        row_name.setText(getString(R.string.auctionsending));
        getView().findViewById(R.id.auctiondates).setVisibility(View.VISIBLE);

        currentview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final TextView selected_value = (TextView) v.findViewById(R.id.row_value);

                new MyListDialog<List<String>>(getActivity(), R.style.ZoomDialog,

                        new MyListDialog.ListDialogController<List<String>>() {

                            @Override
                            public ListAdapter createAdapter(
                                    List<String> response) {
                                return new ArrayAdapter<>(getActivity(), R.layout.simple_row, response);
                            }

                            @Override
                            public void onItemSelected(List<String> response,
                                                       int position) {
                                viewModel.auctionEndedOnDate = response.get(position);
                                selected_value.setText(viewModel.auctionEndedOnDate);
                            }

                            @Override
                            public List<String> request() {
                                JSONRequests jsonRequest = new JSONRequests(getActivity());

                                // Each recognised lowercase industry name picks a fixed code for
                                // the results-date request; any other name sends 0.
                                int appCode = 0;

                                if (viewModel.industry.toLowerCase().equals("farm")) {
                                    appCode = 464;
                                } else if (viewModel.industry.toLowerCase().equals("construction")) {
                                    appCode = 4;
                                } else if (viewModel.industry.toLowerCase().equals("trucks")) {
                                    appCode = 27;
                                } else if (viewModel.industry.toLowerCase().equals("trailers")) {
                                    appCode = 28;
                                } else if (viewModel.industry.toLowerCase().equals("livestock")) {
                                    appCode = 171000;
                                } else if (viewModel.industry.toLowerCase().equals("haystraw") || viewModel.industry.toLowerCase().equals("hay-straw")) {
                                    appCode = 170000;
                                }

                                // The app name is sent with the code.
                                return jsonRequest.getAuctionResultDates(appCode, getActivity().getString(R.string.app_name));
                            }
                        },

                        "Auction End Date", //Title of the dialog list
                        contentController
                ).show();
            }
        });
    }

    private void setStateEditable(boolean bEditable) {
        // Finds the composite state row by its label tag and shows either the typed half (true) or
        // the picker half (false).
        ViewGroup parent = (ViewGroup) getView().findViewWithTag(getString(R.string.state));

        ViewGroup twosidetag = (ViewGroup) parent.findViewById(R.id.twosidedrow);

        LinearLayout editrow = (LinearLayout) parent.findViewById(R.id.editrow);

        //Show the editrow
        if (bEditable) {
            twosidetag.setVisibility(View.GONE);
            editrow.setVisibility(View.VISIBLE);
        } else {
            //if not, set the editrow to GONE
            editrow.setVisibility(View.GONE);
            twosidetag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the device position. If no point is returned, a toast is shown and the old coordinates
     * stay; otherwise the coordinates are stored as E6 integers and the current-location icon is
     * shown. Worked trace: 45.5 degrees is stored as 45500000.
     */
    public void setUpUserLocation() {

        //get the location
        viewModel.locationHelper = new LocationHelper(getActivity()).getUserLocation(0);

        if (viewModel.locationHelper.locationPoint == null) {
            Toast.makeText(getActivity(), "Unable to get current GPS location", Toast.LENGTH_LONG).show();
        } else {
            viewModel.latitude = viewModel.locationHelper.locationPoint.getLatitudeE6();
            viewModel.longitude = viewModel.locationHelper.locationPoint.getLongitudeE6();

            resetLocation(true);
        }
    }

    private void scrollToFirstItem(final LinearLayout view) {
        // The 300 ms delay lets the 300 ms expand finish before the first row asks its parent to
        // bring it into view; an empty section is skipped.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view.getChildCount() > 0) {
                    View firstChild = view.getChildAt(0);
                    firstChild.getParent().requestChildFocus(firstChild, firstChild);
                }
            }
        }, 300);
    }

    /**
     * Moves the side panel back to panel 1. If the menu is out, it scrolls at once. If not, a
     * second scroll is posted 100 ms later, and the immediate scroll also runs when posting
     * succeeds. The host must be Main; any exception is ignored.
     */
    private void preventMenuPopOut() {
        try {
            final PanelHorizontalScrollView scrollView = ((Main) getActivity()).getScrollView();

            if (scrollView != null ) {
                if (scrollView.menuOut || (!scrollView.menuOut && scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollToPanel(1);
                    }
                }, 100))){
                    scrollView.scrollToPanel(1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string for null and the input unchanged otherwise.
     */
    private String handleNullInput(String input) {
        String output = input;

        if (input == null) {
            output = "";
        }

        return output;
    }

    /**
     * Loads the detail dropdown options into the view model off the main thread. Until they
     * arrive, onClickDetail finds empty option lists and shows the fixed value arrays instead.
     */
    private class getDropDownOptions extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            viewModel.getDetailedSearchHelper().getDropDownOptions(getmContext(), viewModel);
            return null;
        }
    }

    /**
     * Callback type for the host; this fragment only clears its reference to it on detach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
