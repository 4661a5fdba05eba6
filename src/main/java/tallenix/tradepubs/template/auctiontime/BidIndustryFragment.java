/*
 * Shows a list of industries from a string array resource to a logged-in user. When a row is
 * tapped, it opens either an auction-history screen or a current-auctions screen, depending on the
 * bid type it was given. The bid type, industry and title come from saved state on re-creation, or
 * else from the arguments, and are written back in onSaveInstanceState. onActivityCreated looks up
 * the subviews, passes the title bar to the content controller taken from the activity in
 * onAttach, and checks stored credentials before filling the list. The tapped row's text is turned
 * into an industry code by getCorrectIndustry and passed in the next fragment's arguments.
 */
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
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class BidIndustryFragment extends ListFragment {

	String sBidType;
	String sBidIndustry;
	String sTitle;
	String[] arr;
	ArrayList<String> arrCategories;


	SimpleStringAdapter adapter;
	
	TitleBarHelper titleBar = new TitleBarHelper();
	
	Utils.ContentController mContent;

	LinearLayout llSubTabBar;
	TextView tvSubtitle;
	
	Boolean bIsUserLoggedIn;
	
	TextView tvEmpty;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement Utils.ContentController, because every navigation
			// and title-bar call goes through mContent; the cast fails here, while attaching,
			// instead of at first use.
			mContent = (Utils.ContentController) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    // These keys match the ones read back in onActivityCreated; sBidType has to survive
	    // re-creation because GoToCorrectBidsPage branches on it.
	    outState.putString("sBidIndustry", sBidIndustry);
	    outState.putString("sBidType", sBidType);
	    outState.putString("sTitle", sTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.bidlistview, container, false);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		
	    // Saved state takes priority over the arguments, so an industry chosen before re-creation
	    // is not replaced by the original arguments.
	    if (icicle != null) {
		    sBidType = icicle.getString("sBidType");
		    sBidIndustry = icicle.getString("sBidIndustry");
		    sTitle=icicle.getString("sTitle");
	    }else{
			Bundle b = getArguments();
			if(b!=null){
				sBidType = b.getString("sBidType");
				sBidIndustry = b.getString("sBidIndustry");	
				sTitle=b.getString("sTitle");
			}	
	    }
		
	    // A resource title is used only when neither bundle supplied one; an empty string is kept
	    // as it is.
	    if(sTitle==null){
			sTitle=getResources().getString(R.string.my_auction_bids);
		}
		
		// attainViews must run first, because setUpTitleBar sets visibility and text on the views
		// it finds.
		attainViews();
		setUpTitleBar();
		setOnClickListeners();
		
		SharedPreferences prefs=getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		bIsUserLoggedIn=Utils.isUserLoggedIn(prefs);
		
		// A logged-out user gets no adapter at all, so the list and sub-tab bar are hidden and
		// tvEmpty's visibility is left unchanged.
		if(bIsUserLoggedIn){
			//user is logged in, show the industry list
			tvEmpty.setVisibility(View.INVISIBLE);
			populateList();
		}else{
			//user is not logged in, hide the list
			llSubTabBar.setVisibility(View.INVISIBLE);
			getListView().setVisibility(View.INVISIBLE);
		}
			
	}

	private void attainViews(){
		View view=getView();
		tvSubtitle=(TextView)getView().findViewById(R.id.subtitle);
		llSubTabBar=(LinearLayout) view.findViewById(R.id.subtabBar);
		
		tvEmpty=(TextView)getView().findViewById(R.id.tvEmpty);
	}
	
	private void populateList(){

		// Each array entry becomes one row; the copy into an ArrayList lets the adapter's
		// ChangeDataSet clear and refill it, which the fixed-size list from Arrays.asList would
		// not allow.
		arr=getResources().getStringArray(R.array.bid_industries);
		arrCategories=new ArrayList<String>(Arrays.asList(arr));
	
		adapter = new SimpleStringAdapter(getActivity(), R.layout.row, arrCategories);
		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		View view=v;
		// The industry is read from the row's visible text, not its position, so the label must
		// match one that getCorrectIndustry recognises or it maps to the default code.
		sBidIndustry =((TextView)view.findViewById(R.id.maintext)).getText().toString();
		GoToCorrectBidsPage();
	}
	
	public void GoToCorrectBidsPage(){
		// sBidType must have been set through arguments or saved state; the comparisons ignore
		// case, and any value other than these two goes to current auctions.
		if(sBidType.equalsIgnoreCase("not purchased") || sBidType.equalsIgnoreCase("purchased")){
			//go to auction history
			Bundle bundle = new Bundle();
			bundle.putString("sIndustry",getCorrectIndustry(sBidIndustry));
			bundle.putString("sBidType", sBidType);
			
			UserAuctionHistoryFragment uahf=new UserAuctionHistoryFragment();
			uahf.setArguments(bundle);
			
			mContent.changeContent(uahf, "auctionhistoryfrag",
					null, true);
		}else{
			//go to current auctions
			Bundle bundle = new Bundle();
			bundle.putString("sIndustry",getCorrectIndustry(sBidIndustry));
			
			UserCurrentAuctionsFragment ucaf=new UserCurrentAuctionsFragment();
			ucaf.setArguments(bundle);
			
			mContent.changeContent(ucaf, "currentauctionfrag",
					null, true);
		}
	}
	
	
	private void setUpTitleBar() {

		// A new helper replaces the one created with the field on each call; it is passed to the
		// controller only after its title and colour are set.
		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(sTitle);
		titleBar.setBarColor(getResources().getColor(R.color.main_color));

		mContent.setTitleBar(titleBar);
		
		// The sub-tab bar is shown here with the bids subtitle, and onActivityCreated hides it
		// again when the user is logged out.
		llSubTabBar.setVisibility(View.VISIBLE);
		
		tvSubtitle.setText(getActivity().getString(R.string.bids));
		

	}
	
	/**
	 * Matches a display label to a short industry code, trimmed and ignoring case; for example "
	 * truck " gives "trk", and any unmatched label, including "", gives "construction".
	 */
	private String getCorrectIndustry(String industry){
		String correctIndustry;
		
		if(industry.trim().equalsIgnoreCase("Construction Equipment")){
			correctIndustry="mat";
		}else if(industry.trim().equalsIgnoreCase("Farm Equipment")){
			correctIndustry="th";
		}else if(industry.trim().equalsIgnoreCase("Truck")){
			correctIndustry="trk";
		}else if(industry.trim().equalsIgnoreCase("Trailer")){
			correctIndustry="tlr";
		}else if(industry.trim().equalsIgnoreCase("Attachment")){
			correctIndustry="attachment";
		}else if(industry.trim().equalsIgnoreCase("Other Item")){
			correctIndustry="otheritem";
		}else{
			correctIndustry="construction";
		}
		
		return correctIndustry;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
	private void setOnClickListeners() {

		
	}
	
	/**
	 * Inflates R.layout.row for each string and writes it into the maintext view; it keeps the
	 * same list object it passes to the superclass, so getItem and ChangeDataSet work on the list
	 * the ArrayAdapter counts.
	 */
	public class SimpleStringAdapter extends ArrayAdapter<String> {
		private Context context;
		private ArrayList<String> items;

		public SimpleStringAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);

			this.context = context;
			this.items = items;
		}

		public void ChangeDataSet(ArrayList<String> m){
			// Refilling in place keeps the list shared with the superclass, so the row count
			// follows the new contents; passing the adapter's own list leaves it empty, because it
			// is cleared before addAll.
			this.items.clear();
			this.items.addAll(m);
			this.notifyDataSetChanged();
		}
		
		@Override
		public String getItem(int i) {
			return items.get(i);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A recycled row is reused as it is; only a null convertView inflates a new row,
			// without a parent.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);

			}
			final String p = getItem(position);

			// For a null item the row keeps whatever text it held before.
			if (p != null) {
				TextView title = (TextView) v.findViewById(R.id.maintext);

				if (title != null) {

					title.setText(p);

				}
			}

			return v;

		}
	}
}
