/*
 * Shows a confirmation dialog for a bid chosen elsewhere and, on confirm, submits it in the
 * background and reports the server's message in a popup. State comes from the arguments bundle,
 * or from the saved bundle after recreation. It is loaded into fields in onCreateView and only
 * then shown in onActivityCreated, so the views are filled after the fields are set. A live bid
 * also starts a background auction-extension request as soon as the view is created. After a bid
 * is placed, the target fragment is told of the new amount, and both this dialog and any fragment
 * tagged bidfrag are dismissed.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.ExtendAuctionsHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AuctionRequests;

public class BidConfirmationFragment extends DialogFragment
{	
	TextView btnConfirm;  
		
	/**
	 * Bid details are loaded in onCreateView from the keys written in onSaveInstanceState, under
	 * the same names, so renaming a key on one side breaks restoration.
	 */
	private String sBidLabel, sListingTitle, sIndustryName, sCurrentBid, sInputCurrencyCode;
	private double dblCurrentBid, dblUserBid;
	private int nListingID;
	private boolean bIsAttachment, bIsOtherItem, bLive;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// A non-null saved bundle is what makes onCreateView read these keys instead of the
		// arguments.
		outState.putBoolean("instanceSaved", true);
		outState.putString("sBidLabel", sBidLabel);
		outState.putString("sListingTitle", sListingTitle);
		outState.putString("sIndustryName", sIndustryName);
		outState.putString("sCurrentBid", sCurrentBid);
		outState.putDouble("dblCurrentBid", dblCurrentBid);
		outState.putDouble("dblUserBid", dblUserBid);
		outState.putInt("nListingID", nListingID);
		outState.putBoolean("bIsAttachment", bIsAttachment);
		outState.putBoolean("bIsOtherItem", bIsOtherItem);
		outState.putBoolean("bLive", bLive);
		outState.putString("sInputCurrencyCode", sInputCurrencyCode);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// On first creation the arguments bundle is read with exactly the same keys as a saved
		// bundle.
		if(savedInstanceState == null)
		{
			savedInstanceState = getArguments();
		}
		
		sBidLabel = savedInstanceState.getString("sBidLabel");
		
		// The defaults passed to getDouble, getInt and getBoolean are the fields' current values,
		// which are 0 or false on a fresh instance.
		dblCurrentBid = savedInstanceState.getDouble("dblCurrentBid",dblCurrentBid);
		
		sInputCurrencyCode = savedInstanceState.getString("sInputCurrencyCode");
		
		sCurrentBid = savedInstanceState.getString("sCurrentBid",sCurrentBid);
		
		dblUserBid = savedInstanceState.getDouble("dblUserBid",dblUserBid);
		
		sListingTitle = savedInstanceState.getString("sListingTitle");
		
		sIndustryName = savedInstanceState.getString("sIndustryName");
				
		nListingID = savedInstanceState.getInt("nListingID",nListingID);
		
		bIsAttachment = savedInstanceState.getBoolean("bIsAttachment",bIsAttachment);

		bIsOtherItem = savedInstanceState.getBoolean("bIsOtherItem",bIsOtherItem);

		bLive = savedInstanceState.getBoolean("bLive",bLive);
		
		// This runs each time the view is created with bLive set, so a recreated dialog sends the
		// extension request again.
		if(bLive)
			extendAuction();
		
		return inflater.inflate(R.layout.bid_confirmation_new, container, false);
	}
	/**
	 * Extends the auction of a live bid.
	 */
	private void extendAuction()
	{
		// Credentials come from Utils.getUser here, whereas PlaceBid reads them from the
		// Credentials preferences directly.
		User user = Utils.getUser(getActivity());
		
		new ExtendAuctions(String.valueOf(user.nUserAuthID),user.sUserAuthIDHash,sIndustryName,
				bIsAttachment,nListingID,dblUserBid).execute();
		if(Utils.bOnTemplate(getActivity()))
			Toast.makeText(getActivity(), "Extending Auction", Toast.LENGTH_LONG).show(); 
	}
	
	@Override
	public void onAttach(Context activity) 
	{
		super.onAttach(activity);
		AnalyticsHelper.logView(AnalyticsViewType.BID_CONFIRMATION);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// The dialog gets the same layout that onCreateView inflates, and onActivityCreated looks
		// up views through getView(), that is, in the view returned by onCreateView.
		Dialog mDialog = new Dialog(getActivity(),R.style.ZoomDialog);
        
		mDialog.setContentView(R.layout.bid_confirmation_new);
        mDialog.setTitle(null);
        
        return mDialog;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		TextView tvPrice = (TextView)getView().findViewById(R.id.tvPrice);
		
		// sCurrentBid is shown as given, while the max bid is formatted here from the number with
		// the listing's currency code.
		tvPrice.setText(sCurrentBid);
		
		//set the bidders max bid
		((TextView)getView().findViewById(R.id.tvMaxBidValue)).setText(AuctionUtils.formatPrice(String.valueOf(dblUserBid), sInputCurrencyCode));
		
		TextView tvBidLabel = (TextView)getView().findViewById(R.id.tvBidLabel);
		
		tvBidLabel.setText(sBidLabel);
		
		((TextView)getView().findViewById(R.id.tvCatMakeModel)).setText(sListingTitle.trim());		

		TextView tvAgreement = (TextView)getView().findViewById(R.id.tvAgreement);
		// The movement method is set so that links in the HTML agreement text respond to taps.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tvAgreement.setText(Html.fromHtml(getString(R.string.commit_to_buy)));
		
		btnConfirm = (TextView)getView().findViewById(R.id.bConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is created on each tap, and its constructor looks up views through
				// getView(), so it must be created while the view exists.
				PlaceBid bid = new PlaceBid();
				bid.execute();
			}
		});
		
		((TextView)getView().findViewById(R.id.bCancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// An OK result from a launched activity is passed on to the host activity, which then
		// finishes; other results are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
			
	private void ShowHighBidPopup() {
		// Builds a cancelable, untitled popup from the same layout PlaceBid uses, with only the ok
		// button wired, to dismiss it.
		final Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog); //This uses the custom theme.

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.highbid_confirmation_popup);
		
		TextView ok = (TextView)dialog.findViewById(R.id.ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * Captures the request values at construction in its own fields, so later changes to the
	 * fragment's fields do not affect a running request.
	 */
	private class ExtendAuctions extends AsyncTask<String, Void, ExtendAuctionsHelper>{

		public ExtendAuctions(String uerID, String authHash, String indName, boolean isAttach, int listID, double bid) {
			sUserAuthID = uerID;
			sUserAuthIDHash = authHash;
			sIndustryName = indName;
			bIsAttachment = isAttach;
			nListingID = listID;
			dBidAmount = bid;
		}
		String sUserAuthID, sUserAuthIDHash, sIndustryName;
		boolean bIsAttachment;
		int nListingID;	
		double dBidAmount;
		
		@Override
	        protected ExtendAuctionsHelper doInBackground(String... params) {


			// getActivity() is called on the background thread, so this depends on the fragment
			// still being attached when the task runs.
			AuctionRequests httpClient = new AuctionRequests(getActivity());
			return httpClient.extendAuction(sUserAuthID, sUserAuthIDHash, sIndustryName, bIsAttachment, nListingID, dBidAmount);
		}

		@Override
	        protected void onPreExecute() {

	        }

	        @Override
	        protected void onPostExecute(ExtendAuctionsHelper  result) {
				boolean bSuccess = result.bSuccess;
	        }
	}
	/**
	 * Submits the confirmed bid: it shows progress, sends the request off the UI thread, then
	 * shows the server's message in a popup.
	 */
	private class PlaceBid extends AsyncTask<Integer, Void, JSONObject>
	{
		ProgressBar pbBid;
		RelativeLayout rlWrapper;
		
		public PlaceBid() 
		{
			pbBid = (ProgressBar)getView().findViewById(R.id.pbBid);
			rlWrapper = (RelativeLayout) getView().findViewById(R.id.mainWrapper);
		}
		
		@Override
		protected void onPreExecute() {
			pbBid.setVisibility(View.VISIBLE);
			// The wrapper's children are cleared while the request runs; nothing restores them,
			// because the dialog is dismissed once the response arrives.
			rlWrapper.removeAllViewsInLayout();
			
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(Integer... params) {
			AuctionRequests request = new AuctionRequests(getActivity());
			
			// Missing credentials fall back to an empty hash and ID 0, and these are still sent.
			SharedPreferences prefs = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
			String sHashID  = prefs.getString("sUserAuthIDHash", "");
			Long nAuthID = prefs.getLong("nUserAuthID", 0);
			
			// dblUserBid is the amount chosen in BidFragment and passed in through the arguments.
			JSONObject response = request.PlaceBid(String.valueOf(nAuthID), sHashID, nListingID, sIndustryName, dblUserBid, bIsAttachment, bIsOtherItem);
			
			return response;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
		    final Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog); //This uses the custom theme.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.highbid_confirmation_popup);
			
			TextView header = (TextView)dialog.findViewById(R.id.header);
			TextView tvBody = (TextView)dialog.findViewById(R.id.body_header);
			TextView ok = (TextView)dialog.findViewById(R.id.ok);
		
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					AuctionUtils.bBidPopupOpen = false;
				}
			});
			
			// This dialog is dismissed before the status popup is shown; the popup is built on the
			// activity, so it outlives this fragment's dialog.
			dismiss();
			
			//also dismiss the bid fragment if it is still showing
			Fragment bidFrag = getActivity().getSupportFragmentManager().findFragmentByTag("bidfrag");
			if(bidFrag != null)
			{
				((DialogFragment) bidFrag).dismiss();
			}

			// BidFragment sets this fragment's target to its own target, and a target of any other
			// type would fail this cast.
			AuctionDetailsFragment auctioDetail = (AuctionDetailsFragment)getTargetFragment();
					
			auctioDetail.onNewBid(dblUserBid);
			
			// The global flag is set after every completed request, whatever the server answered.
			Utils.placedBid = true;
				
			try 
			{
				// If the response has no sMessage, the exception is printed and the popup is never
				// shown, although both dialogs are already dismissed.
				header.setText(getString(R.string.bidstatus));
				tvBody.setText(result.getString("sMessage"));
				dialog.show();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			pbBid.setVisibility(View.GONE);
			
			
		}
	}

}
