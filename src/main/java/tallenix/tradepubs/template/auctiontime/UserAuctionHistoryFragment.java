/*
 * Shows the user's auction history as a list that is fetched through AuctionRequests and grows as
 * the user scrolls to its end. onActivityCreated takes the bid type and industry from saved state
 * or the arguments, finds the views, sets up the title bar and reads the stored credentials.
 * onResume then starts a GetUserAuctionHistory task, and onPause cancels it. Each successful
 * answer is parsed by buildAuctionListFromArray into listOfAuctions, which populateList shows
 * reversed through a new AuctionHistoryAdapter. The scroll listener enlarges nNumPerPage and
 * starts a fresh request, so each reload asks for page 1 with more rows and replaces the whole
 * list.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.AuctionHistoryAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

public class UserAuctionHistoryFragment extends ListFragment{
	AuctionHistoryAdapter oAdapter;
	TextView tvSubtitle;
	LinearLayout llSubTabBar;
	SimpleStringAdapter adapter;
	TextView tvEmpty;
	ArrayList<String> arrCategories;
	String[] arr;
	/**
	 * Holds the task started most recently; onPause cancels it, and the scroll listener checks its
	 * status before starting another.
	 */
	GetUserAuctionHistory oAuctionHistory;
	
	/**
	 * Set in onAttach from the host activity; it installs the title bar and switches to the
	 * details fragment.
	 */
	Utils.ContentController mContent;
	TitleBarHelper titleBar = new TitleBarHelper();
	String sBidType, sBidIndustry, sTitle;
	String sUserAuthID, sUserAuthIDHash;
	/**
	 * Becomes true when sBidIndustry contains "other", and is passed on to the details fragment as
	 * bIsOtherItem.
	 */
	Boolean bOtherItem = false;
	Boolean bIsUserLoggedIn;
	String sCurrencyCode;
	
	/**
	 * Keeps the auctions in the order the server sent them, and is saved in onSaveInstanceState so
	 * that a recreated fragment can show them again.
	 */
	ArrayList<Auction> listOfAuctions = new ArrayList<Auction>();
	
	/**
	 * Rows asked for per request: this starts at 25 and grows by 25 each time the scroll listener
	 * fires. Nothing changes nCurrentPage, so every request asks for page 1.
	 */
	private int nNumPerPage = 25;
	private int nCurrentPage = 1;
	
    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement Utils.ContentController, or attaching fails with a
        	// ClassCastException.
        	mContent = (Utils.ContentController)activity;
        } 
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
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
		outState.putSerializable("listOfAuctions", listOfAuctions);
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.auction_history_fragment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority, so after recreation the arguments are not read. When the
        // values come from the arguments, the industry uses the key "sIndustry" and the title is
        // the bid type itself.
        if(savedInstanceState != null){
        	sBidType          = savedInstanceState.getString("sBidType");
        	sBidIndustry      = savedInstanceState.getString("sBidIndustry");
        	sTitle            = savedInstanceState.getString("sTitle");	
        	listOfAuctions    = (ArrayList<Auction>) savedInstanceState.getSerializable("listOfAuctions");
        }
        else{
        	Bundle args = getArguments();
        	if(args != null){
        		sBidType     = args.getString("sBidType");
        		sBidIndustry = args.getString("sIndustry");
        		sTitle       = sBidType;
        	}
        }
        // attainViews has to run first, because setUpTitleBar and gatherUserData use the views it
        // finds.
        attainViews();
        setUpTitleBar();
        setOnClickListeners();
        gatherUserData();
        
        // contains is called on sBidIndustry, so by this point it has to be set, either from saved
        // state or from the "sIndustry" argument.
        if (sBidIndustry.contains("other")) {
            bOtherItem = true;
        }
        // A list restored from saved state is shown at once, before the reload started in onResume
        // returns.
        if (listOfAuctions.size() > 0) {
            populateList();
        }
    }
    
    private void gatherUserData() {
        // The user and the login flag both come from the "Credentials" preferences; the auth ID
        // and hash are kept for the history request.
        User oUser = Utils.getUser(getActivity().getSharedPreferences("Credentials",0));
        sUserAuthID = String.valueOf(oUser.nUserAuthID);
        sUserAuthIDHash = oUser.sUserAuthIDHash;
        sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());
        bIsUserLoggedIn = Utils.isUserLoggedIn(getActivity().getSharedPreferences("Credentials", 0));
        
        // When the user is logged in, the empty text is hidden and the current list is shown, even
        // if it is still empty. Otherwise the sub tab bar and the list are hidden, though onResume
        // still starts a request.
        if(bIsUserLoggedIn){
        	tvEmpty.setVisibility(View.INVISIBLE);	
        	populateList();
        }
        else{
        	llSubTabBar.setVisibility(View.INVISIBLE);
        	getListView().setVisibility(View.INVISIBLE);
        }
    }
	
	private void attainViews(){
		View v = getView();
        tvSubtitle  = (TextView)getView().findViewById(R.id.subtitle);
        llSubTabBar = (LinearLayout) v.findViewById(R.id.subtabBar);	
        tvEmpty     = (TextView)getView().findViewById(R.id.tvEmpty);
	}
	
 	private void populateList(){	
 		// Reverses a copy of listOfAuctions, so the adapter shows the items in the opposite order
 		// from how they were received.
 		ArrayList<Auction> reversedAuctions = new ArrayList<Auction>(listOfAuctions);
 		Collections.reverse(reversedAuctions);
 		oAdapter = new AuctionHistoryAdapter(reversedAuctions, getActivity());
 		getListView().setAdapter(oAdapter);
 		getListView().setOnScrollListener(oScrollListener);
 		
 		// add padding to end of list
		View foot = new View(getActivity());
		// The footer is a 20-pixel spacer painted in the background color.
		foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 20));
		foot.setBackgroundColor(getResources().getColor(R.color.background));
		// populateList runs on every reload, so the footer is added only while the list has none,
		// which keeps a single spacer; it is added as not selectable.
		if (getListView().getFooterViewsCount() == 0) {
			getListView().addFooterView(foot, null, false);
		}
 	}
 	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) { 
    	Bundle args = new Bundle();
		// The position indexes the adapter's reversed list, so it matches the row the user sees.
		Auction clickedAuction = oAdapter.getItem(position);
		AuctionDetailsFragment adf = new AuctionDetailsFragment();
		
		args.putInt("nListingID", clickedAuction.nListingID);
		args.putString("sIndustry", clickedAuction.sIndustryName);
		args.putBoolean("bIsAttachment", clickedAuction.bIsAttachment);
		args.putBoolean("bIsOtherItem", bOtherItem);
		args.putString("sSubtitle", "Back");
		adf.setArguments(args);
		mContent.changeContent(adf, "auctiondetailsfrag", null, true);
    }
	
	private void setUpTitleBar(){		
		// A fresh helper replaces the field's initial one each time the title bar is set up.
		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(sTitle);
		titleBar.setBarColor(getResources().getColor(R.color.main_color));
		mContent.setTitleBar(titleBar);	
		
		// If the title matches the bids string, ignoring case, the sub tab bar is hidden; any
		// other title shows the bar with the my-auction-bids subtitle.
		if(sTitle.equalsIgnoreCase(getActivity().getString(R.string.bids))){
    		llSubTabBar.setVisibility(View.INVISIBLE);
    	}
    	else{
    		llSubTabBar.setVisibility(View.VISIBLE);
    		tvSubtitle.setText(getActivity().getString(R.string.my_auction_bids));
    	}
	}
	
	private void setOnClickListeners(){
  		
	}
	
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each resume needs a new task because an AsyncTask can be executed only once. Since the
        // request reads the current nNumPerPage, coming back to the screen reloads the enlarged
        // page.
        oAuctionHistory = new GetUserAuctionHistory(nCurrentPage, nNumPerPage);
		oAuctionHistory.execute();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Cancelling means onPostExecute is not called for that task, so no list or dialog update
    	// happens after the pause.
    	if (oAuctionHistory!=null && !oAuctionHistory.isCancelled()){
			oAuctionHistory.cancel(true);
		}
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    
    private class GetUserAuctionHistory extends AsyncTask<String, Void, JSONObject>{
		ProgressBar pb;
		private int mCurrentPage;
		private int mNumPerPage;
	
		public GetUserAuctionHistory(int currentPage, int nNumPerPage){
			mCurrentPage = currentPage;
			mNumPerPage = nNumPerPage;
			// The progress bar is looked up at construction, so a task can be built only while the
			// fragment's view exists.
			pb = (ProgressBar)getView().findViewById(R.id.pb);
		}
		
		@Override
        protected JSONObject doInBackground(String... params) {
			AuctionRequests ar = new AuctionRequests(getActivity());
			
			// The request reads the fragment's nNumPerPage and nCurrentPage at run time, not the
			// constructor's values. So a scroll trigger that passes 25 still asks for the enlarged
			// page, for example 50 rows of page 1.
			JSONObject jsonObject = ar.GetUserAuctionHistory(sUserAuthID, sUserAuthIDHash, sBidIndustry, sBidType, String.valueOf(nNumPerPage), String.valueOf(nCurrentPage));
			
			return jsonObject;

		}
	
		@Override
		protected void onPostExecute(final JSONObject result) {
			try {
				// A successful answer replaces listOfAuctions. If the result list is empty,
				// populateList is skipped, so the previous adapter stays on screen.
				if(result.getBoolean("bSuccess")){
					listOfAuctions = buildAuctionListFromArray(result.getJSONArray("lstResult"));
					if (listOfAuctions.size() > 0) {
                        populateList();
                    }
				}
				else{
					// A failure with a blank message is treated as a network problem and offers a
					// retry that starts a new task with the same paging. A failure that carries a
					// message shows a "No Listings" dialog instead.
					if(result.getString("sMessage").trim().equalsIgnoreCase("")){
						String sAlert = getString(R.string.network_error);
				        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
				        alert.setTitle(getString(R.string.network_error));
				        alert.setMessage(getString(R.string.checkconnection));
			
				        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {   
				 			oAuctionHistory = new GetUserAuctionHistory(nCurrentPage, nNumPerPage);
				 			oAuctionHistory.execute();
				        	alert.dismiss();
				        }});      	
				        alert.show();  	
					}
					else{
						AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
						alert.setTitle("No Listings");
						alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {   
							alert.dismiss();
						}});        	
				        alert.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The progress bar is hidden on every path, including after a JSONException.
			pb.setVisibility(View.INVISIBLE);
		}
			
		@Override
		protected void onPreExecute() {   
			pb.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Maps each element of the result array to an Auction and reads every field by a required key.
     */
    private ArrayList<Auction> buildAuctionListFromArray(JSONArray arResult){
		ArrayList<Auction> listOfAuctions  = new ArrayList<Auction>();
		int nLength = arResult.length();
		JSONObject json; 
	   	Auction auction;
	
	   	// The catch sits outside the loop, so the first element with a missing key or a wrong type
	   	// ends parsing, and the auctions built before it are returned. For example, if element 3
	   	// of 10 fails, elements 0 to 2 come back.
	   	try {
	   		for (int iter = 0; iter < nLength; iter++) {
	   			json = arResult.getJSONObject(iter);
	 		   	auction = new Auction();
			
	 		   	auction.nListingID = json.getInt("nListingID");
	 		   	auction.sThumbnailURL = json.getString("sThumbnailURL");
	 		   	auction.sYear = json.getString("sYear");
	 		   	auction.sModel = json.getString("sModel");
	 		   	auction.sManufacturer = json.getString("sManufacturer");
			
	 		   	auction.nSecondsRemaining = json.getInt("nSecondsRemaining");
	 		   	auction.sIndustryName = json.getString("sIndustryName");
	 		   	auction.dblCurrentBid = json.getDouble("dblCurrentBid");
	 		   	auction.sCurrentBid = json.getString("sCurrentBid");	
	 		   	auction.sBidLabel = json.getString("sBidLabel");
	 		   	auction.bIsAttachment = json.getBoolean("bIsAttachment");
	 		   	auction.sUserAuctionStatus = json.getString("sUserAuctionStatus");
	 		   	// Uppercasing with Locale.ROOT keeps the result independent of the device locale,
	 		   	// so "usd" becomes "USD" everywhere.
	 		   	auction.sInputCurrencyCode = json.getString("sInputCurrencyCode").toUpperCase(Locale.ROOT);
	 		   	auction.sAttachmentName    = json.getString("sAttachmentName");
	 		   	
	 		  	auction.sLotNumber = json.getString("sLotNumber");	

	 		   	listOfAuctions.add(auction);
	   		}
	   	} catch (JSONException e) {
	   		e.printStackTrace();
	   	}
	   	
	   	return listOfAuctions;
    }
    
    /**
     * Adapter for a list of strings that inflates R.layout.row and puts each string into that
     * row's maintext view.
     */
    public class SimpleStringAdapter extends ArrayAdapter<String> {
    	private Context context;
        private ArrayList<String> items;
       
        public SimpleStringAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
                super(context, textViewResourceId, items);
                this.context = context;
                // The same list is handed to ArrayAdapter, so changes made through items are what
                // the superclass counts and shows.
                this.items = items;
        }
       
        @Override
        public String getItem(int position) {
               return items.get(position);
        }

        /**
         * Replaces the contents in place and refreshes the view. The argument must not be the
         * adapter's own list, because clear would empty it before addAll copies anything.
         */
        public void ChangeDataSet(ArrayList<String> list) {
            items.clear();
            items.addAll(list);
            this.notifyDataSetChanged();
        }
       
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Recycled rows are reused, and a new row is inflated only when none is offered.
                if (view == null) {
                        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = vi.inflate(R.layout.row, null);
                       
                }
               
                String item = getItem(position);
                if (item!= null) {
                        TextView mainText = (TextView) view.findViewById(R.id.maintext);
                        if (mainText != null) {
                        	mainText.setText(item);
                        }
                }
                return view;
        }
    }
    
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {
		private int mPrevTotalItemCount = 0;
		
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			boolean bIsLoadMore = false;
			// The end counts as reached when the last visible position meets the total, which
			// includes the footer, and at least 25 entries exist. For example, 25 auctions plus
			// the footer give 26, so a first visible item of 16 with 10 visible triggers a load.
			if(firstVisibleItem+visibleItemCount >= totalItemCount && totalItemCount >= 25){
				bIsLoadMore = true;
			}
			
			// mPrevTotalItemCount blocks repeat triggers while the count stays the same. Example:
			// with 30 auctions on the server, the trigger at 26 reloads 30 rows, giving 31. The
			// next trigger at 31 asks for 75 rows but still gets 31, which then equals the stored
			// count, so loading stops.
			if (bIsLoadMore && totalItemCount != mPrevTotalItemCount)
            {
                mPrevTotalItemCount = totalItemCount;
                
                // Example: the first trigger moves nNumPerPage from 25 to 50. The page stays the
                // first, as each answer replaces the whole list.
                nNumPerPage += 25;
                
                // A finished task is replaced by a new one, while a running one is cancelled first
                // so that only the latest, larger request delivers its result. Nothing starts
                // while oAuctionHistory is null.
                if(oAuctionHistory!=null && oAuctionHistory.getStatus() != AsyncTask.Status.RUNNING){
        			oAuctionHistory = new GetUserAuctionHistory(nCurrentPage, 25);
        			oAuctionHistory.execute();
        		}    
        		else if(oAuctionHistory!=null && oAuctionHistory.getStatus() == AsyncTask.Status.RUNNING){
        			oAuctionHistory.cancel(true);
        			oAuctionHistory = new GetUserAuctionHistory(nCurrentPage, 25);
        			oAuctionHistory.execute();
        		}
            }    
		}
	};
}
