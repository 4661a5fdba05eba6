/*
 * Lets the user pick a bid, or a new proxy bid amount, from a spinner and hands the choice to
 * BidConfirmationFragment. State is read in onActivityCreated from the saved bundle or the
 * arguments. It then builds 150 candidate amounts, stepping by the bid increment, after a blank
 * first entry that keeps the bid button disabled. Pressing the bid button asks the target
 * AuctionDetailsFragment whether bidding is allowed. If so, it copies the arguments, replaces
 * dblUserBid with the chosen amount and shows the confirmation, with a warning first when the
 * amount is at least ten times the current bid.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class BidFragment extends DialogFragment
{
	/**
	 * Fields mirror the keys in onSaveInstanceState, except that bBackFromConfirmationPage is
	 * stored and read under the key bBackFromConfirmation.
	 */
	private String sBidLabel, sListingTitle, sIndustryName, sNewbid, sInputCurrencyCode, sLiveBiddingOpens, sProxyBiddingOpens;
	private double dblCurrentBid, dblBidIncrement, dblUserBid;
	private int nListingID;
	private boolean bIsAttachment, bIsOtherItem, bLive, bBackFromConfirmationPage, bUpdatingProxy;
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putString("sBidLabel", sBidLabel);
		outState.putDouble("dblCurrentBid", dblCurrentBid);
		outState.putDouble("dblBidIncrement", dblBidIncrement);
		outState.putDouble("dblUserBid", dblUserBid);
		outState.putString("sListingTitle", sListingTitle);
		outState.putString("sIndustryName", sIndustryName);
		outState.putInt("nListingID", nListingID);
		outState.putBoolean("bIsAttachment", bIsAttachment);
		outState.putBoolean("bIsOtherItem", bIsOtherItem);
		outState.putBoolean("bLive", bLive);
		outState.putString("sInputCurrencyCode", sInputCurrencyCode);
		outState.putString("sLiveBiddingOpens",sLiveBiddingOpens);
		outState.putString("sProxyBiddingOpens",sProxyBiddingOpens);
		outState.putBoolean("bUpdatingProxy", bUpdatingProxy);
		outState.putBoolean("bBackFromConfirmation", bBackFromConfirmationPage);
		
		super.onSaveInstanceState(outState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) 
	{
        // onActivityCreated searches this returned view through getView().
        View view = inflater.inflate(R.layout.bid_fragment, container,
                false);                
        
        return view;
    }
	@Override
	public void onAttach(Context activity) 
	{
		super.onAttach(activity);
	    AnalyticsHelper.logView(AnalyticsViewType.BID);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog mDialog = new Dialog(getActivity(),R.style.ZoomDialog);
    
		mDialog.setContentView(R.layout.bid_fragment);
		mDialog.setTitle(null);
		
		return mDialog;
    }

	public void dismissMe()
	{
		dismiss();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		super.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ZoomDialog);
		
		// First creation reads the arguments; after recreation the saved bundle is read, which
		// holds the same keys.
		if(savedInstanceState == null)
			savedInstanceState = getArguments();
		
		sBidLabel = savedInstanceState.getString("sBidLabel");
		
		dblCurrentBid = savedInstanceState.getDouble("dblCurrentBid", dblCurrentBid);
		dblBidIncrement = savedInstanceState.getDouble("dblBidIncrement",dblBidIncrement);
		dblUserBid = savedInstanceState.getDouble("dblUserBid",dblUserBid);
				
		sListingTitle = savedInstanceState.getString("sListingTitle");
		nListingID = savedInstanceState.getInt("nListingID",nListingID);
		sIndustryName = savedInstanceState.getString("sIndustryName");
		sInputCurrencyCode = savedInstanceState.getString("sInputCurrencyCode");

		bIsAttachment = savedInstanceState.getBoolean("bIsAttachment",bIsAttachment);
		bIsOtherItem = savedInstanceState.getBoolean("bIsOtherItem",bIsOtherItem);

		bLive = savedInstanceState.getBoolean("bLive",bLive);
		sLiveBiddingOpens = savedInstanceState.getString("sLiveBiddingOpens");
		sProxyBiddingOpens = savedInstanceState.getString("sProxyBiddingOpens");
		
		// These two are read without defaults, so each is false when its key is absent.
		bBackFromConfirmationPage = savedInstanceState.getBoolean("bBackFromConfirmation"); 		
		bUpdatingProxy = savedInstanceState.getBoolean("bUpdatingProxy");
		
		setHasOptionsMenu(true);
		
		((TextView)getView().findViewById(R.id.tvCatMakeModel)).setText(sListingTitle);
		
		final TextView bBid = (TextView)getView().findViewById(R.id.bPlaceBid);
		
		getView().findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Example: a current bid of 1000, an increment of 50 and a user bid of 1200 without a
		// proxy update give a start of 1250, so entries run 1250, 1300, and on up to 1250 + 149 ×
		// 50 = 8700; when outbid or updating a proxy, the start is 1050 instead.
		List<String> spinnerContent = new ArrayList<String>();
		
		//If user outbid, spinner starts at the currentbid + one increment
		
		double spinnerStart = (dblCurrentBid > dblUserBid || bUpdatingProxy) ? dblCurrentBid + dblBidIncrement : dblUserBid + dblBidIncrement;
				
		// A proxy update reveals the current proxy amount and changes the header text.
		if(bUpdatingProxy)
		{ 
			TextView tvCurProxyBid = (TextView)getView().findViewById(R.id.tvCurrentProxyBid);
			TextView tvCurProxyBidValue = (TextView)getView().findViewById(R.id.tvCurrentProxyBidValue);
			
			tvCurProxyBid.setVisibility(View.VISIBLE);
			tvCurProxyBidValue.setVisibility(View.VISIBLE);
			
			((TextView)getView().findViewById(R.id.tvCurrentProxyBidValue)).setText(AuctionUtils.formatPrice(String.valueOf(dblUserBid), sInputCurrencyCode));
			((TextView)getView().findViewById(R.id.header)).setText(getString(R.string.update_your_proxy_bid));
		}
		
		//empty first entry, nothing selected yet
		spinnerContent.add("");
		
		// Each amount is formatted before it is added, so the list holds display strings that the
		// bid click later parses back into a number.
		for (int i = 0; i < 150; i++){
			spinnerContent.add(AuctionUtils.formatPrice(String.valueOf(spinnerStart), sInputCurrencyCode));

			spinnerStart += dblBidIncrement;	
		}	
				
		Spinner spBids = (Spinner)getView().findViewById(R.id.spBids);
		
		// The prompt depends only on bLive, so every non-live case uses the new-proxy-bid wording.
		if(bLive)
			spBids.setPrompt(getString(R.string.bid_amount));
		else
			spBids.setPrompt(getString(R.string.new_proxy_bid));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_bids_closed, spinnerContent);				
		dataAdapter.setDropDownViewResource(R.layout.spinner_bids_open);
	
		spBids.setAdapter(dataAdapter);		
		spBids.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
    			sNewbid = parent.getItemAtPosition(pos).toString();
    			
    			// The blank entry at position 0 disables the bid button, and any real amount
    			// enables it; sNewbid is updated on every selection, including the blank one.
    			if (pos == 0){
    				bBid.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_right_bid_button));
    				bBid.setEnabled(false);
    			}
    			else  {
    				bBid.setBackgroundDrawable(getResources().getDrawable(R.drawable.place_bid_button));
    				bBid.setEnabled(true);
    			}
    		}

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
	
		//set the users max bid as default value in spinner
		if(bBackFromConfirmationPage)
			spBids.setSelection(spinnerContent.indexOf(AuctionUtils.formatPrice(String.valueOf(dblUserBid), sInputCurrencyCode)));
				
		//set the price and bid label
		((TextView)getView().findViewById(R.id.tvOpeningBidPrice)).setText(AuctionUtils.formatPrice(String.valueOf(dblCurrentBid), sInputCurrencyCode));
		((TextView)getView().findViewById(R.id.tvBidLabel)).setText(sBidLabel + ":");
		
		// The button starts disabled, and only the spinner listener enables it, once a non-blank
		// entry is selected.
		bBid.setEnabled(false);
			
		TextView tvSpinnerBidLabel = ((TextView)getView().findViewById(R.id.tvSpinnerBidLabel));
				
		Button btnDeleteProxy = ((Button)getView().findViewById(R.id.bDeleteBid));
				

		// Live bidding hides the delete-proxy button; when the bid is neither live nor a proxy
		// update, the button keeps the layout's visibility.
		if(bLive) {
			bBid.setText(getString(R.string.submit_bid));
			tvSpinnerBidLabel.setText(getString(R.string.bid_amount));
			btnDeleteProxy.setVisibility(View.GONE);
		}
		else if(bUpdatingProxy)
		{
			tvSpinnerBidLabel.setText(getString(R.string.your_new_proxy_bid));
			btnDeleteProxy.setVisibility(View.VISIBLE);
		}
		
		btnDeleteProxy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion is handed to the target fragment, which must be an
				// AuctionDetailsFragment, before this dialog closes.
				AuctionDetailsFragment auctionDetails = (AuctionDetailsFragment)getTargetFragment();
				auctionDetails.promptToDeleteProxyBid();
				dismissMe();
			}
		});
				
		bBid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AuctionDetailsFragment auctionDetails = (AuctionDetailsFragment)getTargetFragment();
				// The target decides whether bidding is allowed at this moment, and the spinner
				// choice is parsed only after it agrees.
				if(auctionDetails.canBidButtonEvenBePressed()) 
				{
					//show bid confirmation fragment
					final BidConfirmationFragment dialogfrag = new BidConfirmationFragment();
					// The confirmation gets this fragment's target with request code 111, so its
					// PlaceBid reports the new bid to the same AuctionDetailsFragment.
					dialogfrag.setTargetFragment(getTargetFragment(), 111);
					// The original arguments are copied, so the confirmation receives the listing
					// details as passed to this fragment, with only dblUserBid overridden.
					Bundle bundle = new Bundle(getArguments());	
					
					// Everything but digits and dots is stripped, so a string such as $1,250.00
					// becomes 1250.00 and parses to 1250.0.
					double dblBid = Double.parseDouble(sNewbid.replaceAll("[^\\d.]",""));
					
					bundle.putDouble("dblUserBid",dblBid);
					dialogfrag.setArguments(bundle);
		
					// Example: a current bid of 100 and a chosen bid of 1000 give 10.0, which
					// triggers the warning; with a current bid of 0, any positive bid divides to
					// Infinity and also warns.
					if ((dblBid / dblCurrentBid) >= 10.0)
					{
						AlertDialog highBidWarningDialog = new AlertDialog.Builder(getActivity())
					    .setTitle("Warning!")			   	
				        .setMessage
				        	(
				    			"Your proposed bid of " + AuctionUtils.formatPrice(String.valueOf(dblBid), sInputCurrencyCode)
				    			+ " is more than 10 times the current bid of " + AuctionUtils.formatPrice(String.valueOf(dblCurrentBid), sInputCurrencyCode)
				    		)
				        .setIcon(android.R.drawable.ic_dialog_alert)
			    	    .setPositiveButton(R.string.confirm_bid,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {								
								// Only the positive button shows the confirmation; the negative
								// one closes the warning, and this dialog stays open with nothing
								// sent.
								dialogfrag.show(getFragmentManager(), "confirmationfrag");
							}
						})
			    	    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					}
					else
						dialogfrag.show(getFragmentManager(), "confirmationfrag");					
				}
				else
				{
					// A generic error message is used when the target gives no reason, and the
					// dialog then closes.
					String message = auctionDetails.whyCannotBid();
					if(Utils.isNullOrEmpty(message))
						message = getString(R.string.an_error_occurred);
					
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					dismissMe();
				}
			}
		});
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		FragmentActivity fa = getActivity();
		
		// As in the confirmation fragment, an OK result finishes the host activity with OK; other
		// results do nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			fa.setResult(Activity.RESULT_OK);
			fa.finish();
		}
	}
}
