/*
 * Lists bid types from a string array resource to a logged-in user. When a row is tapped, it opens
 * BidIndustryFragment with that type as its "sBidType" argument. Bid type, industry and title come
 * from saved state or the arguments, a missing or empty title falls back to a resource string, and
 * all three are saved again in onSaveInstanceState. The title bar goes to the host activity
 * through the content controller taken in onAttach, and the list is filled only when stored
 * credentials show a logged-in user.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class BidTypeFragment extends ListFragment {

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
			// Navigation and the title bar depend on the host implementing
			// Utils.ContentController, so an unsuitable activity fails at attach time.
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
		
	    // Saved state takes priority over the arguments; the arguments are read only on first
	    // creation.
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
		
	    // Unlike the industry screen, an empty title also counts as missing here.
	    if(sTitle==null || sTitle.isEmpty()){
			sTitle=getResources().getString(R.string.bids);
		}
		
		// attainViews must run before setUpTitleBar, which hides the sub-tab bar it looks up.
		attainViews();
		setUpTitleBar();
		setOnClickListeners();
		
		SharedPreferences prefs=getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		bIsUserLoggedIn=Utils.isUserLoggedIn(prefs);
		
		// Without a login no adapter is set, so the list and sub-tab bar are hidden and tvEmpty is
		// left as the layout defines it.
		if(bIsUserLoggedIn){
			//user is logged in, show the bid type list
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

		arr=getResources().getStringArray(R.array.bid_types);
		// The copy gives the adapter a growable list that ChangeDataSet can clear and refill.
		arrCategories=new ArrayList<String>(Arrays.asList(arr));
	
		adapter = new SimpleStringAdapter(getActivity(), R.layout.row, arrCategories);
		setListAdapter(adapter);
		
		//align the list to the top of its parent
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
		// The cast assumes the list's parent in bidlistview is a RelativeLayout; -1 is
		// RelativeLayout.TRUE, which turns the rule on.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		View view=v;
		// The row's text becomes the bid type that BidIndustryFragment compares with "purchased"
		// and "not purchased", so array labels must match those words to reach auction history.
		sBidType =((TextView)view.findViewById(R.id.maintext)).getText().toString();
		// The industry is cleared so that saved state does not carry an old one; only the bid type
		// is passed on.
		sBidIndustry="";
		ChangeToBidIndustryList(sBidType);
	}

	private void ChangeToBidIndustryList(String bidtype){
		BidIndustryFragment industryFragment = new BidIndustryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sBidType", bidtype);
		industryFragment.setArguments(bundle);

		// The industry list replaces this screen under the tag "bidindustryfrag".
		mContent.changeContent(industryFragment, "bidindustryfrag",
				null, true);
	}
	
	private void setUpTitleBar() {

		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(sTitle);
		titleBar.setBarColor(getResources().getColor(R.color.main_color));

		mContent.setTitleBar(titleBar);
		
		// The sub-tab bar stays hidden on this screen; the industry screen shows it.
		llSubTabBar.setVisibility(View.INVISIBLE);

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
	 * Inflates R.layout.row for each string and sets the maintext view, sharing its item list with
	 * the superclass so getItem and the row count agree.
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
			// Refills the shared list in place and redraws; passing the adapter's own list empties
			// it, because clear runs first.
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

			// Only a null convertView is inflated; recycled rows are reused, and a null item
			// leaves the old text.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);

			}
			final String p = getItem(position);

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
