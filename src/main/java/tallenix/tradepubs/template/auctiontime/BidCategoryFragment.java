package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

/**
 * Two-level list. While sTitle equals the bids string it shows bid types; otherwise it shows
 * industries. Picking an industry opens either the auction history or the current auctions
 * fragment.
 */
public class BidCategoryFragment extends ListFragment {

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //region class members

    String sBidIndustry;//pre-filter by sub industry - default to construction
    String sBidType;//pre-filter to purchased or not purchased
    String sTitle;//will show bids or my auction bids

    Boolean bIsUserLoggedIn;

    String[] arr; //array of categories
    ArrayList<String> arrCategories; //actual category list for creating adapter

    SimpleStringAdapter adapter; //adapter to display the categories in the list view

    TitleBarHelper titleBar = new TitleBarHelper();

    LinearLayout llSubTabBar;
    TextView tvSubtitle;

    Utils.ContentController mContent;

    TextView tvEmpty;

    //endregion class members

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //region component lifecycle events

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement Utils.ContentController. Any other host fails at
            // attach instead of at the first navigation.
            mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemSelectedListener");
        }
    }//end onAttach

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }//end onCreate

    /**
     * All three strings are saved so a recreated fragment returns to the same level. On restore,
     * saved state takes precedence over the arguments.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sBidIndustry", sBidIndustry);
        outState.putString("sBidType",sBidType);
        outState.putString("sTitle",sTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //inflate and return layout

        return inflater.inflate(R.layout.bidlistview, container, false);
    }//end onCreateView

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //get our args, either from saved, or from last fragment called from
        if (savedInstanceState != null) {
            sBidType = savedInstanceState.getString("sBidType");
            sBidIndustry = savedInstanceState.getString("sBidIndustry");
            sTitle = savedInstanceState.getString("sTitle");
        }//end if saved instance state is not null?
        else {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                sBidType = bundle.getString("sBidType");
                sBidIndustry = bundle.getString("sBidIndustry");
                sTitle = bundle.getString("sTitle");
            }//end if bundle is not null?
        }//end else savedinstancestate is not null

        // A missing title falls back to the bid-type level. This must run before the view setup
        // below, which reads sTitle.
        if ((sTitle == null) || (sTitle.isEmpty())) {
            sTitle = getResources().getString(R.string.bids);
        }

        //assign views
        attainViews();

        //handle our title bar settings (pass in titleBar via .setUpTitleBar)
        setUpTitleBar();

        //set onclick listeners
        setOnClickListeners();

        //hide the list if the user is not logged in
        SharedPreferences myTradePubsSharedPrefs = getActivity()
                .getSharedPreferences("Credentials",
                        Context.MODE_PRIVATE);
        // Reads the login state from the "Credentials" preferences. When the user is logged out,
        // no adapter is set, the list and sub tab bar are hidden, and tvEmpty stays visible.
        bIsUserLoggedIn = Utils.isUserLoggedIn(myTradePubsSharedPrefs);
        if (bIsUserLoggedIn) {
            tvEmpty.setVisibility(View.INVISIBLE);
            populateList();
        } else {
            llSubTabBar.setVisibility(View.INVISIBLE);
            getListView().setVisibility(View.INVISIBLE);
        }
    }

    private void setOnClickListeners() {
        // The sub tab bar is visible only at the industry level, and tapping it goes back to bid
        // types.
        llSubTabBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeToBidTypeList();
            }
        });

    }

    private void attainViews() {
        View v = getView();
        // Views are looked up here, so this must run after onCreateView has returned the layout.
        tvSubtitle = (TextView) getView().findViewById(R.id.subtitle);
        llSubTabBar = (LinearLayout) v.findViewById(R.id.subtabBar);
        tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
    }


    private void populateList() {
        if (sTitle.equalsIgnoreCase(getActivity().getString(R.string.bids))) {//if "Bids"
            arr = getResources().getStringArray(R.array.bid_types);
            arrCategories = new ArrayList<>(Arrays.asList(arr));
            adapter = new SimpleStringAdapter(getActivity(), R.layout.row, arrCategories);
            setListAdapter(adapter);
        } else {
            arr = getResources().getStringArray(R.array.bid_industries);
            arrCategories = new ArrayList<>(Arrays.asList(arr));
            adapter = new SimpleStringAdapter(getActivity(), R.layout.row, arrCategories);
            setListAdapter(adapter);
        }

    }//end populateList

    @Override
    public void onListItemClick(ListView l, View v, int index, long id) {

        //get a reference to the text view, within the context of the clicked row
        TextView txtTitle = (TextView) v.findViewById(R.id.maintext);

        // At the type level the row text becomes sBidType and the industry is cleared. At the
        // industry level the row text becomes sBidIndustry and navigation follows. The values are
        // the displayed strings from the resource arrays.
        if (sTitle.equals(getActivity().getString(R.string.bids))) {
            sBidType = txtTitle.getText().toString();
            sBidIndustry = "";
            ChangeToBidIndustryList();
        } else {
            sBidIndustry = txtTitle.getText().toString();
            GoToCorrectBidsPage();
        }
    }//end onListItemClick

    private void ChangeToBidTypeList() {
        sTitle = getActivity().getString(R.string.bids);
        arr = getResources().getStringArray(R.array.bid_types);
        arrCategories = new ArrayList<>(Arrays.asList(arr));
        // Reuses the adapter set in populateList and refills its list in place instead of creating
        // a new adapter.
        SimpleStringAdapter currentAdapter = (SimpleStringAdapter) getListAdapter();
        currentAdapter.ChangeDataSet(arrCategories);
        setUpTitleBar();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
        // At the bid-type level the list is pinned to the top.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    }

    private void ChangeToBidIndustryList() {
        sTitle = getActivity().getString(R.string.my_auction_bids);
        arr = getResources().getStringArray(R.array.bid_industries);
        arrCategories = new ArrayList<>(Arrays.asList(arr));
        SimpleStringAdapter currentAdapter = (SimpleStringAdapter) getListAdapter();
        currentAdapter.ChangeDataSet(arrCategories);
        setUpTitleBar();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
        // A rule value of 0 removes ALIGN_PARENT_TOP again.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);//turn off alignparenttop

    }

    public void GoToCorrectBidsPage() {
        // sBidType must be set. Only "purchased" and "not purchased", in any case, open the
        // history page; every other type opens current auctions.
        if (sBidType.equalsIgnoreCase("not purchased") || sBidType.equalsIgnoreCase("purchased")) {
            Bundle bundle = new Bundle();
            bundle.putString("sIndustry", getCorrectIndustry(sBidIndustry));//pre filter category
            bundle.putString("sBidType", sBidType);
            UserAuctionHistoryFragment f = new UserAuctionHistoryFragment();
            f.setArguments(bundle);
            mContent.changeContent(f, "auctionhistoryfrag", null, true);
        } else {//live auctions
            Bundle bundle = new Bundle();
            bundle.putString("sIndustry", getCorrectIndustry(sBidIndustry));//pre filter category
            UserCurrentAuctionsFragment f = new UserCurrentAuctionsFragment();
            f.setArguments(bundle);
            mContent.changeContent(f, "currentauctionfrag", null, true);
        }
    }

    ///////////////////////////////////////////////////////////////

    private void setUpTitleBar() { //Setup Title Bar
        // A fresh helper each time, so the bar always carries the current sTitle and colour.
        titleBar = new TitleBarHelper();
        titleBar.setBarTitle(sTitle);
        titleBar.setBarColor(getResources().getColor(R.color.main_color));
        mContent.setTitleBar(titleBar);

        // The sub tab bar leads back to bid types, so it is hidden on that level and labelled with
        // the bids string elsewhere.
        if (sTitle.equalsIgnoreCase(getActivity().getString(R.string.bids))) {
            llSubTabBar.setVisibility(View.INVISIBLE);

        } else {
            llSubTabBar.setVisibility(View.VISIBLE);
            tvSubtitle.setText(getActivity().getString(R.string.bids));
        }
    }//End of Title bar

    ///////////////////////////////////////////////////////////////

    //region Adapter Class
    public class SimpleStringAdapter extends ArrayAdapter<String> {
        private Context context;
        private ArrayList<String> items;

        public SimpleStringAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            this.context = context;
            this.items = objects;
        }

        public String getItem(int i) {
            // Reads from items, the same list the ArrayAdapter was built on.
            return items.get(i);
        }

        //Updates dataset for adapter
        public void ChangeDataSet(ArrayList<String> array) {
            // items is the list handed to the ArrayAdapter constructor, so refilling it in place
            // keeps getCount in step. The argument must be a different list, or clear() would
            // empty it before addAll.
            items.clear();//clear previous data in adapter
            items.addAll(array);//add new data to adapter
            notifyDataSetChanged();//Notify adapter that dataset has changed
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when there is
            // none.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row, null);
            }

            String p = getItem(position);

            if (p != null) {

                TextView tt = (TextView) v.findViewById(R.id.maintext);

                if (tt != null) {
                    tt.setText(p);
                }
            }

            return v;
        }
    }
    //endregion

    private String getCorrectIndustry(String sIndustry) {
        // Matching trims and ignores case, so " truck " gives "trk". Any name not listed here,
        // including an empty one, gets "construction". sIndustry must not be null.
        if (sIndustry.trim().equalsIgnoreCase("Construction Equipment")) {
            return "mat";//prefilter machine category
        } else if (sIndustry.trim().equalsIgnoreCase("Farm Equipment")) {
            return "th";//prefilter machine category
        } else if (sIndustry.trim().equalsIgnoreCase("Truck")) {
            return "trk";//prefilter machine category
        } else if (sIndustry.trim().equalsIgnoreCase("Trailer")) {
            return "tlr";//prefilter machine category
        } else if (sIndustry.trim().equalsIgnoreCase("Attachment")) {
            return "attachment";//prefilter machine category
        } else if (sIndustry.trim().equalsIgnoreCase("Other Item")) {
            return "otheritem";//prefilter machine category
        }
        return "construction";//default to "construction"
    }//end getCorrectIndustry

    //region lifecycle events
    @Override
    public void onStart() {
        super.onStart();
    }//end onStart


    @Override
    public void onResume() {
        super.onResume();
    }//end onResume

    @Override
    public void onPause() {
        super.onPause();
    }//end onPause


    @Override
    public void onStop() {
        super.onStop();
    }//end onStop

    //endregion lifecycle events


}//end BidCategoryFragment
