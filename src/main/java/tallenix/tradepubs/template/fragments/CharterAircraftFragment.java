/*
 * Collects charter search criteria in one of two modes and opens a listings screen with them. The
 * left switch selects mode 0, which uses a city or airport plus a radius. The right switch selects
 * mode 1, which uses a country plus a state. Criteria live in plain fields: the three list
 * dialogs, the state text prompt and the city/airport picker fill them, and the switch handler
 * copies them into the two shared row labels. The search button checks the criteria for the
 * current mode before building the arguments. Only the title and industry are saved across
 * recreation, so on a new instance the criteria return to their "Please Select" defaults.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.CityAirport;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class CharterAircraftFragment extends Fragment {

    /**
     * Set only through the city/airport picker result; stays null until a place is picked, and the
     * mode 0 search refuses to run while it is null.
     */
    private CityAirport oCA;
    /**
     * "Please Select" is the placeholder for each criterion; the search checks treat it the same
     * as blank.
     */
    private String Radius = "Please Select", Country = "Please Select", State = "Please Select";
    /**
     * Request code shared by the picker's target fragment and onActivityResult, which matches on
     * it.
     */
    private int SEARCH_CITY_AIRPORT = 8121;

    TextView tvFirstSelected, tvSecondSelected, tvFirstTitle, tvSecondTitle, tvLeftSwitch, tvRightSwitch;
    LinearLayout llFirstWrapper, llSecondWrapper;
    Button btnSearch;
    String sTitle, sIndustry;
    Utils.ContentController mContent;
    /**
     * Read only in onActivityCreated to set the first switch state; clicks change the views'
     * selected flags, not this field.
     */
    Boolean leftSwitchSelected = true;

    @Override
    public void onResume() {
        super.onResume();

        // Forces mode 0 and refreshes both labels on every resume, so a return from the listings
        // screen shows the city/airport mode.
        tvLeftSwitch.performClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.charterhubfragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the content controller; it later receives the title
            // bar and the listings fragment.
            mContent = (Utils.ContentController)activity;

            AnalyticsHelper.logView(AnalyticsViewType.CHARTER_SEARCH);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Content Controller");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes priority over the arguments; with neither, the title and industry stay
        // null.
        if (savedInstanceState != null) {
            sTitle = savedInstanceState.getString("sTitle");
            sIndustry = savedInstanceState.getString("sIndustry");
        } else if (getArguments() != null) {
            sTitle = getArguments().getString("sTitle");
            sIndustry = getArguments().getString("sIndustry");
        }

        TitleBarHelper oTitle = new TitleBarHelper();
        oTitle.setBarTitle(sTitle);
        oTitle.setRightVisibility(View.INVISIBLE);

        mContent.setTitleBar(oTitle);

        View rootView = getView();

        tvLeftSwitch = (TextView)rootView.findViewById(R.id.leftswitch);
        tvRightSwitch = (TextView)rootView.findViewById(R.id.rightswitch);

        tvFirstTitle = (TextView)rootView.findViewById(R.id.tvFirstTitle);
        tvFirstSelected = (TextView)rootView.findViewById(R.id.tvFirstSelected);
        tvSecondTitle = (TextView)rootView.findViewById(R.id.tvSecondTitle);
        tvSecondSelected = (TextView)rootView.findViewById(R.id.tvSecondSelected);

        llFirstWrapper = (LinearLayout)rootView.findViewById(R.id.llFirstWrapper);
        llSecondWrapper = (LinearLayout)rootView.findViewById(R.id.llSecondWrapper);

        btnSearch = (Button)rootView.findViewById(R.id.btnSearch);

        // The listeners must be set before the click below, or the click would leave the titles
        // and labels as they are in the layout.
        tvLeftSwitch.setSelected(leftSwitchSelected);
        tvRightSwitch.setSelected(!leftSwitchSelected);

        setOnClickListeners();

        // A programmatic click runs switchListener, which fills the titles and selection labels
        // for mode 0.
        tvLeftSwitch.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sIndustry", sIndustry);
        outState.putString("sTitle", sTitle);

    }

    private void setOnClickListeners() {
        tvLeftSwitch.setOnClickListener(switchListener);
        tvRightSwitch.setOnClickListener(switchListener);

        llFirstWrapper.setOnClickListener(firstWrapperListener);
        llSecondWrapper.setOnClickListener(secondWrapperListener);

        btnSearch.setOnClickListener(searchCharterListings);
    }

    View.OnClickListener searchCharterListings = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int nPosition = getSwitchPosition();

            switch (nPosition) {
                case 0:

                    // Mode 0 needs a picked place and a real radius. A place with coordinates also
                    // needs non-blank latitude and longitude. For example, a place with
                    // coordinates but an empty sLat gets the "select again" toast and no search.
                    if(oCA != null && !Radius.trim().equals("") && !Radius.trim().equals("Please Select")) {
                        if(!oCA.sState.trim().equals("") && !oCA.sCity.trim().equals("")) {
                            if(oCA.bHasCoordinates) {
                                if(oCA.sLong.trim().isEmpty() || oCA.sLat.trim().isEmpty()) {
                                    Utils.ToastUser(getActivity(), "Select the City / Airport again.", Toast.LENGTH_LONG);
                                } else {
                                    SearchForCharterListings();
                                }
                            } else {
                                SearchForCharterListings();
                            }
                        } else {
                            Utils.ToastUser(getActivity(), "City / Airport and Radius need values before searching", Toast.LENGTH_LONG);
                        }
                    } else {
                        Utils.ToastUser(getActivity(), "City / Airport and Radius need values before searching", Toast.LENGTH_LONG);
                    }

                    break;
                case 1:

                    // Mode 1 fails if either the country or the state is blank or still the
                    // placeholder, so an empty typed-in state also blocks the search.
                    if(Country.trim().equals("") || Country.trim().equals("Please Select") || State.trim().equals("") || State.trim().equals("Please Select")) {
                        Utils.ToastUser(getActivity(), "Both Country and State need values before searching", Toast.LENGTH_LONG);
                    } else {
                        SearchForCharterListings();
                    }

                    break;
            }
        }

    };

    /**
     * Shared listing arguments are always set. The extras depend on the switch position read at
     * this moment, so the mode checked by the caller and the mode sent here are the same.
     */
    private void SearchForCharterListings() {
        ListingsFragment oListings = new ListingsFragment();

        Bundle args = new Bundle();

        args.putBoolean("bCharterListings", true);
        args.putString("sTitle", "Charter Listings");
        args.putString("sSubtitle", "Back");
        args.putString("sEventType", "charter");
        args.putString("sIndustry", "charter");

        int nPosition = getSwitchPosition();

        switch (nPosition) {
            case 0:
                args.putString("sRadius", Radius);
                // The picked place object is passed whole, so the listings screen gets its
                // coordinates as well as its names.
                args.putSerializable("oCityAirportInfo", oCA);
                break;
            case 1:
                args.putString("sCountry", Country);
                args.putString("sState", State);
                break;
        }

        oListings.setArguments(args);

        mContent.changeContent(oListings, "charterlistings", null, true);
    }

    View.OnClickListener switchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each switch press rewrites both titles and both labels from the stored criteria, so
            // the two modes share the same two rows without losing each other's values.
            if(v.getId() == R.id.leftswitch) {
                tvLeftSwitch.setSelected(true);
                tvRightSwitch.setSelected(false);

                tvFirstTitle.setText(getResources().getString(R.string.cityairport));
                tvSecondTitle.setText(getResources().getString(R.string.searchradius));

                // A place counts as shown only when city and state are non-empty. A place with
                // coordinates shows as "airport name (code)", otherwise as "city, state".
                if(oCA != null && !"".equals(oCA.sCity) && !"".equals(oCA.sState)) {
                    tvFirstSelected.setText(oCA.bHasCoordinates ? oCA.sAirportName + " (" + oCA.sAirportCode + ")" : oCA.sCity + ", " + oCA.sState);
                } else {
                    tvFirstSelected.setText("Please Select");
                }

                tvSecondSelected.setText(Radius);
            } else {
                tvLeftSwitch.setSelected(false);
                tvRightSwitch.setSelected(true);

                tvFirstTitle.setText(getResources().getString(R.string.country));
                tvSecondTitle.setText(getResources().getString(R.string.state));

                tvFirstSelected.setText(Country);
                tvSecondSelected.setText(State);
            }
        }
    };

    View.OnClickListener firstWrapperListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first row opens the place picker in mode 0 and the country list in mode 1.
            int nPosition = getSwitchPosition();

            switch (nPosition) {
                case 0:

                    showSearchCityAirportDialogue(v);

                    break;
                case 1:

                    MyListDialog<String[]> countryDialog = new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(String[] oData) {
                            ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                    R.layout.simple_row, oData);

                            return adapter;
                        }

                        @Override
                        public String[] request() {
                            return getResources().getStringArray(R.array.countries_array);
                        }

                        @Override
                        public void onItemSelected(String[] oData, int nPosition) {
                            // The country changes without the state being reset, so a state chosen
                            // for an earlier country stays in place.
                            Country = oData[nPosition];
                            tvFirstSelected.setText(Country);
                        }

                    }, "Choose a Country", mContent);
                    countryDialog.show();

                    break;
            }
        }

    };

    View.OnClickListener secondWrapperListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int nPosition = getSwitchPosition();

            // The second row opens the radius list in mode 0. In mode 1 it opens either a typed-in
            // state prompt or the state list.
            switch (nPosition) {
                case 0:

                    MyListDialog<String[]> radiusDialog = new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(String[] oData) {
                            ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                    R.layout.simple_row, oData);

                            return adapter;
                        }

                        @Override
                        public String[] request() {
                            return getResources().getStringArray(R.array.charter_radius);
                        }

                        @Override
                        public void onItemSelected(String[] oData, int nPosition) {
                            Radius = oData[nPosition];
                            tvSecondSelected.setText(Radius);
                        }

                    }, "Select a Radius (Miles)", mContent);
                    radiusDialog.show();

                    break;
                case 1:

                    // When this condition holds, the state is typed in by the user; otherwise,
                    // including any country containing "USA", it is picked from the state list.
                    if(Country != "Please Select" && Country != "" && !Country.contains("USA")) {
                    	showStateInputPrompt();
                    }
                    else {
                    	MyListDialog<String[]> stateDialog = new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                            @Override
                            public ListAdapter createAdapter(String[] oData) {
                                // Show only the state name, the part before the first comma
                                String[] sStates = new String[oData.length];
                                for(int i = 0; i < oData.length; i++) {
                                    // Only the label is cut. Selection stores the full entry, so
                                    // an entry "A,B" shows as "A" in the list but State becomes
                                    // "A,B".
                                    sStates[i] = oData[i].split(",")[0];
                                }
                                ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                        R.layout.simple_row, sStates);

                                return adapter;
                            }

                            @Override
                            public String[] request() {
                                return getResources().getStringArray(R.array.sam_united_states_array);
                            }

                            @Override
                            public void onItemSelected(String[] oData, int nPosition) {
                                State = oData[nPosition];
                                tvSecondSelected.setText(State);
                            }

                        }, "Choose a State", mContent);
                        stateDialog.show();
                    }
                    break;
            }
        }

    };

    /**
     * Writes whatever text is in the box into State when the footer is tapped, including an empty
     * string; the search check then rejects the empty value.
     */
    public void showStateInputPrompt() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.state_input_dialog);

        final EditText etInput = (EditText) dialog.findViewById(R.id.etStateInput);
        TextView btnSet = (TextView) dialog.findViewById(R.id.footer);

        btnSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                State = etInput.getText().toString();
                tvSecondSelected.setText(etInput.getText());
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    private void showSearchCityAirportDialogue(final View v) {
        SearchCityAirportFragment oCityAir = new SearchCityAirportFragment();
        // Setting this fragment as the target, with SEARCH_CITY_AIRPORT, routes the picker's
        // result back to onActivityResult below.
        oCityAir.setTargetFragment(CharterAircraftFragment.this, SEARCH_CITY_AIRPORT);
        oCityAir.show(getFragmentManager(), "searchCityAirFrag");
    }

    private int getSwitchPosition() {
        // Returns 0 when the left switch is selected and 1 otherwise. The search, the row handlers
        // and the argument builder all branch on this value.
        return !tvLeftSwitch.isSelected() ? 1 : 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked. The picked place replaces oCA, and both labels are
        // rewritten in the mode 0 format.
        if(requestCode == SEARCH_CITY_AIRPORT) {
            oCA = (CityAirport) data.getSerializableExtra("oCA");

            tvFirstSelected.setText(oCA.bHasCoordinates ? oCA.sAirportName + " (" + oCA.sAirportCode + ")" : oCA.sCity + ", " + oCA.sState);
            tvSecondSelected.setText(Radius);
        }
    }

}
