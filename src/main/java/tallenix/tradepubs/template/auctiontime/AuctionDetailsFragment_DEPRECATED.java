/*
 * Shows the details of one auction listing and keeps its time and bid status current while the
 * screen is visible. onCreate reads the stored credentials and screen size and restores any saved
 * auction. onResume gathers the views, starts a GetAuction fetch and posts mRunnable. Each second,
 * mRunnable counts down the shared oAuction, redraws it through updateAuction and fetches again
 * every tenth second or near the end. populateActivity fills the layout once views and data both
 * exist and wires the bid, watch, share, contact, photo and inspection actions. onPause stops the
 * loop and cancels pending tasks.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.ImageActivity;
import tallenix.tradepubs.template.activities.InspectionActivity;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.JsonArrayHelper;
import tallenix.tradepubs.template.classes.MessageType;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.SellerDetails;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.LoginOrRegister;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.phonenumber.PhoneNumberFactory;

// Deprecated fragment that shows the details of a single auction listing
public class AuctionDetailsFragment_DEPRECATED extends Fragment {
	private static final String TELEPHONY_SERVICE = null;

	/**
	 * Child count llSellerInformation has before any rows are added; setUpSellerInformation adds
	 * rows only while the count still equals this, so later populateActivity calls do not add the
	 * same rows again.
	 */
	private static final int DEFAULT_NUMBER_OF_VIEWS_IN_SELLER_INFORMATION=2;
	/**
	 * Child count llSpecs has before spec rows are added; only the label view exists at that
	 * point, and setUpSpec checks for it to avoid adding duplicate rows.
	 */
	private static final int DEFAULT_NUMBER_OF_VIEW_IN_SPEC=1;
	/**
	 * Current auction state, read by the timer, the click handlers and every setUp method. Each
	 * successful GetAuction replaces the whole object, so a reference kept from before a refresh
	 * no longer reflects the screen.
	 */
	public Auction oAuction;
	
	private String sCatMakeModel;

	private Button bBid, bWatch, bInspectionReport;
	private Drawable bidBackground;
	private TextView tvTimeLeft, tvCatMakeModel, tvCompany, tvBidLabel, tvSpecs, tvGeneralText, tvDescription, tvTermsAndConditions, tvCompanyName, tvMachineLocation, tvTextPrice,tvMaxPrice, tvLotNumber;
	private ImageView ivOutbid, ivLive, ivProxy, ivLeading, ivSold, ivImage;
	private LinearLayout llSpecs, llGeneralComments, llDescription, llTermsAndConditions, llSellerInformation;
	private RelativeLayout RelativeLayout01;
	private ImageButton videos, pictures;
	private TableRow trUserBid;
	
	/**
	 * Listing id from the fragment arguments; it is sent with the detail fetch and the watch-list
	 * requests.
	 */
	public int nListingID;
	/**
	 * Built in populateActivity as event id, a pipe, then listing id; for example, event id 55 and
	 * listing 1234 give "55|1234".
	 */
	private String sUpdateEventString;
	public String sUserAuthIDHash, sIndustry, sUserAuthID;
	private String sSubtitle, sPhotoWidth, sPhotoHeight;
	public boolean bIsAttachment, bIsOtherItem;
	/**
	 * bLive follows the auction status and is passed to the bid dialog. bAuctionFirstLoad is true
	 * when no saved state was restored; it decides whether fetches started from onResume show a
	 * progress dialog and repopulate the layout.
	 */
	private boolean  bLive, bAuctionFirstLoad;
	/**
	 * Set by getViews; populateActivity does nothing while this is false, which makes the call
	 * from onCreate harmless before the view exists.
	 */
	private boolean bGatheredViews;
	/**
	 * Ticks counted by mRunnable and never reset; its value modulo 10 spaces out the periodic
	 * refreshes.
	 */
	private int nTotalSecondsElapsed;
	public JSONArray jsonarPictures, jsonarInspection, jsonarSpecifications;
	
	private UpdateAuctions oUpdateAuctions;
	private GetAuction oGetAuction;
	private AuctionUtils oAuctionUtils;

	/**
	 * Set by onNewBid so that the next tick fetches at once; the tick clears it again, so each bid
	 * forces only one extra fetch.
	 */
	private boolean bUserJustBid =false;
	
	public Utils.ContentController mContent;
	public OnSendAMessageListener oSAMListener;
	public onViewVideoListener oVideoListener;
	
	private MessageType eMessageType;
	private int nMessageType;

	private Handler mHandler;
	/**
	 * One-second loop that drives the countdown. It is posted in onResume and removed in onPause
	 * or once the auction has ended.
	 */
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			// Until an auction with a listing id has arrived, a tick does nothing except
			// reschedule itself.
			if (oAuction.nListingID != 0){
				nTotalSecondsElapsed++;
				// Counts down locally between fetches; each successful fetch overwrites the value
				// with the server's figure.
				oAuction.nSecondsRemaining--;

				updateAuction();
				// While more than one second remains and no bid was just placed, only ticks 10,
				// 20, 30 and so on fetch. A count of 1 or less, or a fresh bid, fetches on that
				// tick.
				if((oAuction.nSecondsRemaining > 1) && (!bUserJustBid)){
					if((nTotalSecondsElapsed%10)==0){
						Log.i("AUCTIONTIME", "Mod 10 uddate");
						// Passing false means the fetch shows no progress dialog and does not
						// repopulate the layout; it only replaces oAuction and the arrays for
						// updateAuction to draw on the next tick.
						oGetAuction = new GetAuction(false);
						oGetAuction.execute();
					}
				}
				else{
					if(bUserJustBid)
						bUserJustBid=false;
					Log.i("AUCTIONTIME", "under 1 sec update");
					oGetAuction = new GetAuction(false);
					oGetAuction.execute();
				}
			}
			// Reschedules until a fetched auction has run out of time. onPause also removes the
			// loop.
			if (oAuction.nListingID == 0 || oAuction.nSecondsRemaining > 0)
				mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.auctiondetail, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// When onCreate restored saved state, its populateActivity call ran before any views
		// existed and did nothing, so the layout is filled here instead. A first load waits for
		// GetAuction.
		getViews();
		if (!bAuctionFirstLoad)
			populateActivity();
	}

	/**
	 * Caches every widget the fragment updates and records whether the root view was available. It
	 * runs in onViewCreated and again in onResume.
	 */
	private void getViews(){
	    View v = getView();
		if (v != null) {
			tvTimeLeft = (TextView) v.findViewById(R.id.tvTimeLeft);
			tvBidLabel = (TextView) v.findViewById(R.id.tvBidLabel);
			tvTextPrice = (TextView) v.findViewById(R.id.Pricing);
			tvMaxPrice = (TextView) v.findViewById(R.id.MaxPricing);
			tvCompany = (TextView) v.findViewById(R.id.tvCompany);
			tvCompanyName = (TextView) v.findViewById(R.id.tvCompanyName);
			tvMachineLocation = (TextView) v.findViewById(R.id.tvLocation);
			tvCatMakeModel = (TextView) v.findViewById(R.id.tvCatMakeModel);
			bBid = (Button) v.findViewById(R.id.bBid);
			// Kept so that setUpBidButton can restore the original look after it has painted the
			// button gray for a paused auction.
			bidBackground = bBid.getBackground();
			bInspectionReport = (Button) v.findViewById(R.id.bInspection);
			bWatch = (Button) v.findViewById(R.id.bWatch);
			ivOutbid = (ImageView) v.findViewById(R.id.ivOutbid);
			ivLive = (ImageView) v.findViewById(R.id.ivLive);
			ivProxy = (ImageView) v.findViewById(R.id.ivProxy);
			ivLeading = (ImageView) v.findViewById(R.id.ivLeading);
			ivSold = (ImageView) v.findViewById(R.id.ivSold);
			ivImage = (ImageView) v.findViewById(R.id.PhotoGallery);
			trUserBid = (TableRow) v.findViewById(R.id.trMax);
			llSellerInformation = (LinearLayout) v.findViewById(R.id.llSellerInformation);
			llSpecs = (LinearLayout) v.findViewById(R.id.llSpecs);
			tvSpecs = (TextView) v.findViewById(R.id.tvSpecifications);
			llGeneralComments = (LinearLayout) v.findViewById(R.id.llGeneralComments);
			tvGeneralText = (TextView) v.findViewById(R.id.tvGeneralText);
			videos = (ImageButton) getView().findViewById(R.id.videos);
			pictures = (ImageButton) getView().findViewById(R.id.photos);
			llDescription = (LinearLayout) v.findViewById(R.id.llDescription);
			tvDescription = (TextView) v.findViewById(R.id.tvDescriptionText);
			llTermsAndConditions = (LinearLayout) v.findViewById(R.id.llTermsAndConditions);
			tvTermsAndConditions = (TextView) v.findViewById(R.id.tvTermsAndConditionsText);
			tvLotNumber = (TextView) v.findViewById(R.id.tvLotNumber);
			RelativeLayout01 = (RelativeLayout) v.findViewById(R.id.RelativeLayout01);
			bGatheredViews = true;
		}
		else{
			bGatheredViews = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		oAuctionUtils = new AuctionUtils(getActivity());
		bLive = false;
		// A missing hash reads as an empty string and a missing user id as 0, which becomes "0".
		SharedPreferences prefs = getActivity().getSharedPreferences("Credentials", android.content.Context.MODE_PRIVATE);
		sUserAuthIDHash = prefs.getString("sUserAuthIDHash", "");
		sUserAuthID = String.valueOf(prefs.getLong("nUserAuthID", 0));

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The full screen size in pixels is sent with the detail request as the wanted photo size.
		sPhotoWidth =  String.valueOf(dm.widthPixels);
		sPhotoHeight = String.valueOf(dm.heightPixels);
		// Restores only when the pictures key exists, which onSaveInstanceState writes only when
		// all three arrays were non-null. If parsing fails, the arrays that come after the failing
		// one stay unset.
		if (savedInstanceState != null && savedInstanceState.containsKey("jsonarPictures")) {
			oAuction = (Auction) savedInstanceState.getSerializable("oAuction");
			try {
				jsonarPictures = new JSONArray(savedInstanceState.getString("jsonarPictures"));
				jsonarInspection = new JSONArray(savedInstanceState.getString("jsonarInspection"));
				jsonarSpecifications = new JSONArray(savedInstanceState.getString("jsonarSpecifications"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No views exist yet at this point, so this call does nothing; onViewCreated repeats
			// it once the layout is inflated.
			populateActivity();
			bAuctionFirstLoad = false;
		}
		else{
			oAuction = new Auction();
			bAuctionFirstLoad = true;
		}
		
		// Created in onCreate, which runs on the main thread, so the posted ticks run there and
		// may touch views.
		mHandler = new Handler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Pushes the content below the subtitle bar. The bar's bottom edge may still be 0 if
		// layout has not happened yet.
		RelativeLayout01.setPadding(0, getView().findViewById(R.id.subtabBar).getBottom(), 0, 0);
		
		// The fragment expects arguments to be set; a missing sIndustry becomes an empty string.
		Bundle b = getArguments();
		sIndustry = b.getString("sIndustry");
		if (sIndustry == null)
			sIndustry = "";

		// Getting the attachment parameters
		nListingID = b.getInt("nListingID", 0);
		bIsAttachment = b.getBoolean("bIsAttachment", false);
		bIsOtherItem = b.getBoolean("bIsOtherItem", false);
		
		// An attachment wins over an "other item"; when neither flag is set, the message type is a
		// listing.
		if (bIsAttachment) {

			eMessageType = MessageType.ATTACHMENT;
			nMessageType = eMessageType.getType();
		} else if (bIsOtherItem) {

			eMessageType = MessageType.OTHER;
			nMessageType = eMessageType.getType();
		} else {

			eMessageType = MessageType.LISTING;
			nMessageType = eMessageType.getType();
		}
		//END attachment parameters set up
	
		if (b.containsKey("sSubtitle")) {
			
			sSubtitle = b.getString("sSubtitle");

			((TextView) getView().findViewById(R.id.subtitle)).setText(sSubtitle);
		} else {
			//hide subtitlebar
			getView().findViewById(R.id.subtabBar).setVisibility(View.GONE);
		}

		// Call, email and directions get click handlers only when the event type does not contain
		// the auction string. For auctions, setStateOfMediaButtons also disables them.
		if (!Utils.sEventType.contains(getString(R.string.auction))) {
			
			getView().findViewById(R.id.call).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							call();
						}
					});
			getView().findViewById(R.id.email).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							email();
						}
					});

			getView().findViewById(R.id.directions).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							directions();
						}
					});
		}
		// Website and video handlers are attached for every event type; each of their methods
		// checks the auction data itself.
		getView().findViewById(R.id.website).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						website();
					}
				});
		getView().findViewById(R.id.videos).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						videoLinkPressed();
					}
				});
	}

	/**
	 * Opens a list of apps that accept plain-text sharing. request builds the ACTION_SEND intent
	 * and queries the apps that handle it, createAdapter shows each app's icon and label, and
	 * onItemSelected fills in the text and sends it to the chosen app. onItemSelected reuses the
	 * sendIntent that request created, so request must run first.
	 */
	private void share() {
		new MyListDialog<>(getActivity(), R.style.RightCornerZoomDialog, new MyListDialog.ListDialogController<List<ResolveInfo>>(){
			Intent sendIntent;

			@Override
			public ListAdapter createAdapter(final List<ResolveInfo> result) {
					return new BaseAdapter(){
						@Override
						public int getCount() {
							return result.size();
						}

						@Override
						public Object getItem(int position) {
							return result.get(position);
						}

						@Override
						public long getItemId(int position) {
							return position;
						}

						@Override
						public View getView(int position, View convertView, ViewGroup parent){
							LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
							ll.setId(position);

							ll.setBackgroundResource(R.drawable.ic_action_share_item);

							ResolveInfo ri = result.get(position);
							ImageView imageview = (ImageView) ll.findViewById(R.id.icon);
							imageview.setImageDrawable(ri.loadIcon(getActivity().getPackageManager()));

							TextView text = (TextView) ll.findViewById(R.id.text);
							text.setText(ri.loadLabel(getActivity().getPackageManager()));
							return ll;
						}
					};
				}

			public void onItemSelected(List<ResolveInfo> result, int position) {
					// The literal text "null" is treated as missing. Year 2015, make M, model X
					// and no URL give the message "2015 M X " with a trailing space.
					if(oAuction.sWebsiteURL == null || oAuction.sWebsiteURL.equalsIgnoreCase("null"))
						oAuction.sWebsiteURL = "";//eliminate null messages
				
					String message = oAuction.sYear + " " + oAuction.sManufacturer +  " " + oAuction.sModel + " " + oAuction.sWebsiteURL;
					
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

					ResolveInfo ri = result.get(position);

					sendIntent.setPackage(ri.activityInfo.packageName);

					startActivity(sendIntent);
				}

			public List<ResolveInfo> request() {
					sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					return getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
				}		
		}, "Share", mContent).show();
	}
	
	// FOR PHONE CLICK LISTENER
	private void call() {

		// Dialing needs a phone value that is neither null nor the text "null", and a device with
		// telephony. ACTION_DIAL opens the dialer with the number filled in but does not place the
		// call.
		if (oAuction.sellerDetails.sPhone != null
				&& !oAuction.sellerDetails.sPhone.equals("null")
				&& isTelephonyEnabled()) {
			// Start up the phone dialer with the number
			startActivity(new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + oAuction.sellerDetails.sPhone)));
		} else {
			Toast.makeText(getActivity(), getString(R.string.phoneunavailable),
					Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isTelephonyEnabled() {
		return getActivity().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * A logged-in user is passed to the host activity's send-a-message handler with this auction,
	 * the industry and the message type. Any exception, including one from an unset listener, ends
	 * in a toast.
	 */
	private void email(){
		try {

			// If user is logged in open up send a message
			if (Utils.bLoggedIn)
				{
					oSAMListener.onATSendAMessage(oAuction, sIndustry, eMessageType);

				}
			else{
					Toast.makeText(getActivity(), 
							getResources().getString(R.string.must_be_logged_in_sam),
							Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Cannot send emails at this time",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A location or street address equal to null or to "null" counts as empty. When both are empty
	 * the user gets a toast; otherwise a maps URL opens with the destination set to the street, a
	 * plus sign, then the location.
	 */
	private void directions(){
		try {

			String sSellerLocation = oAuction.sellerDetails.sSellerLocation;
			String sStreetAddress = oAuction.sellerDetails.sStreetAddress;

			if (sSellerLocation == null
					|| sSellerLocation.equalsIgnoreCase("null"))
				sSellerLocation = "";
			if (sStreetAddress == null
					|| sStreetAddress.equalsIgnoreCase("null"))
				sStreetAddress = "";

			if (sSellerLocation.equalsIgnoreCase("")
					&& sStreetAddress.equalsIgnoreCase(""))
				Toast.makeText(getActivity(), getString(R.string.addressunavailable),
						Toast.LENGTH_SHORT).show();
			else
				startActivity(new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?daddr="
								+ sStreetAddress + "+" + sSellerLocation)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty URL shows a toast. Any failure while parsing the URL or starting a viewer is caught
	 * and printed.
	 */
	private void website() {
		if (oAuction != null) {
			
			if (!oAuction.sWebsiteURL.equals("")) {
				try {
					Uri webLocation = Uri.parse(oAuction.sWebsiteURL);

					Intent websiteIntent = new Intent(
							android.content.Intent.ACTION_VIEW, webLocation);
					startActivity(websiteIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.website_unavailable),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SharedPreferences prefs = getActivity().getSharedPreferences("Credentials",
				android.content.Context.MODE_PRIVATE);
		sUserAuthIDHash = prefs.getString("sUserAuthIDHash", "");
		sUserAuthID = String.valueOf(prefs.getLong("nUserAuthID", 0));

		// Reload the credentials and refresh the Auction
		oGetAuction = new GetAuction(true);
		oGetAuction.execute();
	}

	/**
	 * Only disables or hides controls and never re-enables them, so a control turned off by an
	 * earlier call stays off after later refreshes. For an auction event, email, directions and
	 * call are always disabled.
	 */
	private void setStateOfMediaButtons(Auction oAuction) {
		View v = getView();
		
		boolean bIsAuction = Utils.sEventType
				.contains(getString(R.string.auction));

		Drawable d;

		// if sAM is nto allowed disable it
		if (!oAuction.bShowSAM || bIsAuction) {

			getView().findViewById(R.id.email).setEnabled(false);
			d = getResources().getDrawable(R.drawable.disabled_email);
			((ImageView) v.findViewById(R.id.directionsIcon))
			.setImageDrawable(d);
			((TextView) v.findViewById(R.id.messageText))
			.setTextColor(getResources().getColor(R.color.gray7));
		}

		// Hide the videos button if there are no videos
		if (oAuction.Videos == null || oAuction.Videos.size() == 0
				|| !oAuction.bHasVideos) {
			videos.setVisibility(View.INVISIBLE);
		}
		
		// Disable photos if there are no photos
		if ((jsonarPictures == null) || (jsonarPictures.length()<=0))
			pictures.setVisibility(View.INVISIBLE);

		// turn off website
		if (oAuction.sWebsiteURL.equals("")) {
			v.findViewById(R.id.website).setEnabled(false);
			d = getResources().getDrawable(R.drawable.disabled_website);
			((ImageView) v.findViewById(R.id.directionsIcon))
			.setImageDrawable(d);
			((TextView) v.findViewById(R.id.website_text))
			.setTextColor(getResources().getColor(R.color.gray7));
		}

		// If there is no location and address ( what map uses to give
		// directions ) then disable the directions button
		String sSellerLocation = oAuction.sellerDetails.sSellerLocation;
		String sStreetAddress = oAuction.sellerDetails.sStreetAddress;

		if (sSellerLocation == null || sSellerLocation.equalsIgnoreCase("null"))
			sSellerLocation = "";
		if (sStreetAddress == null || sStreetAddress.equalsIgnoreCase("null"))
			sStreetAddress = "";

		// Because && binds tighter than ||, this disables directions when both address parts are
		// empty, or for any auction event.
		if (sSellerLocation.equals("") && sStreetAddress.equals("") || bIsAuction) {
			v.findViewById(R.id.directions).setEnabled(false);
			d = getResources().getDrawable(R.drawable.disabled_directions);
			((ImageView) v.findViewById(R.id.directionsIcon)).setImageDrawable(d);
			((TextView) v.findViewById(R.id.directions_text)).setTextColor(getResources().getColor(R.color.gray7));
		}
		
		

		// If there is no phone for the seller disable the call button
		if ((oAuction.sellerDetails.sPhone == null
				|| oAuction.sellerDetails.sPhone.equals("null") || !isTelephonyEnabled())
				|| bIsAuction) {
			v.findViewById(R.id.call).setEnabled(false);
			d = getResources().getDrawable(R.drawable.disabled_call);
			((ImageView) v.findViewById(R.id.callIcon)).setImageDrawable(d);
			((TextView) v.findViewById(R.id.call_text)).setTextColor(getResources().getColor(R.color.gray7));
		}

	}

	/**
	 * Fills the whole screen from oAuction and the three arrays, but only after getViews has found
	 * the root view. The order is buttons, headings and title bar, status icon, bid and watch
	 * buttons, seller and content sections, and last of all the scroll view is made visible.
	 */
	private void populateActivity() {

		if(bGatheredViews){
			setStateOfMediaButtons(oAuction);
			setUpLotNumber();
			setUpCatMakeModel();
			RelativeLayout01.setPadding(0, getView().findViewById(R.id.subtabBar).getBottom(), 0, 0);
			setUpTitleBar();
			sUpdateEventString = oAuction.sEventID + "|"
					+ oAuction.nListingID;

			boolean bOurBid = true;

			// The status text picks the icon and whether bidding is live. Proxy statuses are not
			// live. Any status that is not listed sets bOurBid to false, which hides the bid
			// button.
			if (oAuction.sUserAuctionStatus
					.equalsIgnoreCase("Open for Bidding")) {

				bLive = true;
				ivLive.setVisibility(View.VISIBLE);
			} else if (oAuction.sUserAuctionStatus
					.equalsIgnoreCase("Currently Outbid")) {
				bLive = true;
				ivOutbid.setVisibility(View.VISIBLE);
			} else if (oAuction.sUserAuctionStatus
					.equalsIgnoreCase("Open for Proxy Bidding")
					|| oAuction.sUserAuctionStatus
					.equalsIgnoreCase("Proxy Bids")) {

				bLive = false;
				ivProxy.setVisibility(View.VISIBLE);
			} else if (oAuction.sUserAuctionStatus
					.equalsIgnoreCase("Leading Bidder")) {
				ivLeading.setVisibility(View.VISIBLE);
				ivLive.setVisibility(View.GONE);
				bLive = true;
			} else {
				bOurBid = false;
			}

			// The same preferences are handed to both buttons so that their click handlers check
			// the login state when tapped, not when set up.
			SharedPreferences prefs = getActivity().getSharedPreferences("Credentials",
					android.content.Context.MODE_PRIVATE);
			setUpBidButton(bOurBid, prefs);
			setUpWatchButton(prefs);

			tvCompany.setText(oAuction.sellerDetails.sSellerName);
			tvMachineLocation.setText(oAuction.getMachineLocation());
			
			setUpMainPicture();
			setUpSpec();
			setUpSellerInformation();
			setUpInspections();
			setUpGeneralComment();
			setUpDescription();
			setUpTermsAndConditions();
						
			// The scroll view is shown only after every section is filled.
			if (getView().findViewById(R.id.ScrollView01) != null)
				getView().findViewById(R.id.ScrollView01).setVisibility(View.VISIBLE);
		}
	}//END POPULATE ACTIVITY

	/**
	 * Adds a phone row, a seller location row and a machine location row the first time this runs.
	 * On a first call the count is 2, so up to three rows are added; on later calls the count is
	 * higher and nothing is added.
	 */
	private void setUpSellerInformation() {
		if (oAuction.sellerDetails != null) {

			SellerDetails seller = oAuction.sellerDetails;
			tvCompanyName.setText(seller.sSellerName);

			//populate seller information
			String sValue;
			
			//show listing secondary information if not already shown
			if(llSellerInformation.getChildCount()==DEFAULT_NUMBER_OF_VIEWS_IN_SELLER_INFORMATION){
				if (!Utils.isNullOrEmpty(seller.sPhone)){
					
					// Formats the phone number through PhoneNumberFactory; if that throws for any
					// reason, the raw phone text is shown instead.
					PhoneNumberFactory phoneNumFact = new PhoneNumberFactory();
					
					sValue = seller.sPhone;
					
					try {
					sValue = phoneNumFact.create("1", seller.sPhone).toString();
					}
					catch(Exception exception) {
						sValue = seller.sPhone;
					}
					llSellerInformation.addView(getNameValueRow(getString(R.string.phone), sValue));
				}
	
				if (!Utils.isNullOrEmpty(seller.sSellerLocation)){
					sValue = seller.sSellerLocation;
					
					llSellerInformation.addView(getNameValueRow(getString(R.string.auction_details_sellerinformation_sellerlocation), sValue));
				}
				
				//set up machine location
				sValue = oAuction.getMachineLocation();
				
				llSellerInformation.addView(getNameValueRow(getString(R.string.auction_details_sellerinformation_machinelocation), sValue));
			}
		}
		
	}

	/**
	 * Shows the specifications section and adds one name and value row per entry, but only while
	 * llSpecs holds just its label. An entry whose "serial number" name matches in any letter case
	 * also fills oAuction.sSerialNumber. An entry with missing keys is skipped.
	 */
	private void setUpSpec() {
		
		if ((jsonarSpecifications != null)&& (jsonarSpecifications.length() > 0)) {

			llSpecs.setVisibility(View.VISIBLE);
			
			tvSpecs.setText(getString(R.string.specificatoinsLabelText));
			if(llSpecs.getChildCount()==DEFAULT_NUMBER_OF_VIEW_IN_SPEC)
				for (int i=0; i<jsonarSpecifications.length(); i++) {
					JSONObject joSpecification;
					try {
						joSpecification = jsonarSpecifications.getJSONObject(i);
						String sDetailName = joSpecification.getString("sDetailName");
						String sDetailValue = joSpecification.getString("sDetailValue");
						if (sDetailName.equalsIgnoreCase("serial number"))
							oAuction.sSerialNumber = sDetailValue;
						llSpecs.addView(getNameValueRow(sDetailName, sDetailValue));
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	}
	
	/**
	 * Inflates one name and value row from the spec_item layout without a parent; the caller adds
	 * it to its section.
	 */
	private RelativeLayout getNameValueRow(String name, String value){
		RelativeLayout kvRoot = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.spec_item, null);
		TextView nameView = (TextView) kvRoot.findViewById(R.id.spec_name);
		TextView valueView = (TextView) kvRoot.findViewById(R.id.spec_value);
		
		nameView.setText(name);
		valueView.setText(value);
		
		return kvRoot;
	}

	/**
	 * Turns literal backslash-n sequences from the server into real line breaks and stores the
	 * result back in oAuction. The section is shown only when the text is neither blank nor
	 * "null".
	 */
	private void setUpGeneralComment() {

		oAuction.sGeneralComment = oAuction.sGeneralComment.replace("\\n",
				"\n");

		if (!oAuction.sGeneralComment.trim().equalsIgnoreCase("")
				&& oAuction.sGeneralComment != null
				&& !oAuction.sGeneralComment.trim().equalsIgnoreCase("null")) {
			
			tvGeneralText.setText(oAuction.sGeneralComment);
			llGeneralComments.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shown only when the text is neither blank nor "null"; the line-break conversion happens only
	 * on the displayed text.
	 */
	private void setUpTermsAndConditions() {
		
		if (!oAuction.sTermsandCondition.trim().equalsIgnoreCase("")
				&& oAuction.sTermsandCondition != null
				&& !oAuction.sTermsandCondition.trim().equalsIgnoreCase("null")) {
			
			llTermsAndConditions.setVisibility(View.VISIBLE);
			
			tvTermsAndConditions.setText(oAuction.sTermsandCondition.replace(
					"\\n", "\n"));
		}

	}

	/**
	 * The description is trimmed before its backslash-n sequences become line breaks.
	 */
	private void setUpDescription() {

		if (!oAuction.sDescription.trim().equalsIgnoreCase("")
				&& oAuction.sDescription != null
				&& !oAuction.sDescription.trim().equalsIgnoreCase("null")) {
			
			llDescription.setVisibility(View.VISIBLE);
			
			tvDescription.setText(oAuction.sDescription.trim().replace("\\n",
					"\n"));
		}

	}
	/**
	 * Expects jsonarInspection to be non-null. The button is hidden when the array is empty. The
	 * click handler checks the length again because a later refresh can replace the array.
	 */
	private void setUpInspections() {

		if (jsonarInspection.length()==0)
			bInspectionReport.setVisibility(View.GONE);
		else {
			bInspectionReport.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					if (jsonarInspection.length()==0)
						Toast.makeText(getActivity(), getString(R.string.noInspectionReport), Toast.LENGTH_SHORT).show();
					else {
						Intent intentInspectionReport = new Intent(getActivity(), InspectionActivity.class);
						intentInspectionReport.putExtra("jsonarInspection", jsonarInspection.toString());
						startActivity(intentInspectionReport);
					}
				}
			});
		}
	}

	/**
	 * Downloads the first picture's sLargeURL into the main image and shows its progress bar.
	 * Tapping the image or the photos button opens ImageActivity with every large URL, starting at
	 * the first one.
	 */
	private void setUpMainPicture() {

		if ((jsonarPictures != null)&& (jsonarPictures.length() > 0)) {

			try {
				JSONObject joPicture = jsonarPictures.getJSONObject(0);
				
				ImageDownloader oDownloader = new ImageDownloader(getActivity());
				oDownloader.download(joPicture.getString("sLargeURL"), ivImage, (ProgressBar)getView().findViewById(R.id.pbPhoto), false);
				

				View.OnClickListener pictureClick = new View.OnClickListener() {

					public void onClick(View v) {
						try {
							Intent imageActivity = new Intent(getActivity(), ImageActivity.class);
							ArrayList<String> photos = new ArrayList<String>();
							
							for (int i=0; i<jsonarPictures.length(); i++) {
								
								JSONObject joPicture = jsonarPictures.getJSONObject(i);
								
								photos.add(joPicture.getString("sLargeURL"));
							}
							
							imageActivity.putExtra("lPhotos", photos);
							imageActivity.putExtra("sImage", photos.get(0));
							startActivity(imageActivity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				ivImage.setOnClickListener(pictureClick);
				pictures.setOnClickListener(pictureClick);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * A user who is not logged in is sent to LoginOrRegister with a copy of this fragment's
	 * arguments plus bGoToDetails; a logged-in user starts a Watch task. The label reads "remove"
	 * when the auction is already watched and is not an "other item".
	 */
	private void setUpWatchButton(final SharedPreferences prefs) {

		bWatch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!Utils.isUserLoggedIn(prefs)) {
					LoginOrRegister register =new LoginOrRegister();
					Bundle bundle = new Bundle(getArguments());
					bundle.putBoolean("bGoToDetails", true);
					register.setArguments(bundle);

					mContent.changeContent(register, "logfrag", null, true);
				} else {
					new Watch().execute();
				}
			}
		});
		if (!bIsOtherItem && oAuction.bOfInterest)
			bWatch.setText(R.string.watchremove);
	}

	/**
	 * Shows the word "Lot", " #" and the lot number, or clears the text when there is no lot
	 * number.
	 */
	private void setUpLotNumber() {
		
		if (!oAuction.sLotNumber.equalsIgnoreCase("")) {
			
			tvLotNumber.setText(getString(R.string.lot) + " #"
					+ oAuction.sLotNumber);
		}else
			tvLotNumber.setText("");
	}

	// ///////////////////////
	// SET UP CATMAKEMODEL //
	// ///////////////////////
	private void setUpCatMakeModel() {
		// Year, make and model joined with spaces and trimmed; an empty year with make M and model
		// X gives "M X". Attachments show their attachment name instead.
		sCatMakeModel = oAuction.sYear + " " + oAuction.sManufacturer + " "
				+ oAuction.sModel;

		sCatMakeModel = sCatMakeModel.trim();

		if (oAuction.bIsAttachment)
			tvCatMakeModel.setText(oAuction.sAttachmentName);
		else
			tvCatMakeModel.setText(sCatMakeModel);

	}

	// ///////////////////
	// SET UP TITLEBAR //
	// ///////////////////
	private void setUpTitleBar() {
		
		// The title bar shows the same year, make and model title and gets a share button on its
		// right. mContent is the host activity set in onAttach.
		TitleBarHelper oTitleBarHelper = new TitleBarHelper();
		oTitleBarHelper.setRightClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				share();
			}
		});
		oTitleBarHelper.setRightImage(getResources().getDrawable(R.drawable.share));
		String sItemName = oAuction.sYear + " " + oAuction.sManufacturer+ " " + oAuction.sModel;
		sItemName = sItemName.trim();
		oTitleBarHelper.setBarTitle(sItemName);
		this.mContent.setTitleBar(oTitleBarHelper);
	}

	// //////////////////
	// SET UP BID BUTTON
	// //////////////////
	private void setUpBidButton(boolean bOurBid, final SharedPreferences prefs){
		// The click handler is attached, and the button shown, only when the status is one of ours
		// and time remains. On a tap the flow is: not logged in, go to login; paused or input off,
		// show a toast; has bidding rights, open the bid dialog; no rights, go to bidding
		// registration.
		if (bOurBid && oAuction.nSecondsRemaining > 0) {
			bBid.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// If the user is not logged in then open login screen
					if (!Utils.isUserLoggedIn(prefs)) {
						LoginOrRegister register =new LoginOrRegister();
						Bundle bundle = new Bundle(getArguments());
						bundle.putBoolean("bGoToDetails", true);
						register.setArguments(bundle);
						mContent.changeContent(register, "logfrag", null, true);
					} else {
						
						if(oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused){
							Utils.ToastUser(getActivity(), getActivity().getResources().getString(R.string.auction_paused), Toast.LENGTH_LONG);
						}
						else{
							// User is logged in and we know whether or not
							// the user has bidding rights
							if (oAuction.bBiddingRights) {
								// While this static flag is set, GetAuction suppresses its error
								// dialogs so they do not cover the bid popup.
								AuctionUtils.bBidPopupOpen = true;
								// Open bid dialog
								final BidFragment bidFrag = new BidFragment();
								// The bid dialog reports back to this fragment with request code
								// 111. The bundle carries the current bid, increment, currency,
								// the user's bid and the bidding open times it needs.
								bidFrag.setTargetFragment(AuctionDetailsFragment_DEPRECATED.this, 111);
								Bundle bundle = new Bundle();
								bundle.putString("sIndustry",sIndustry);	
								bundle.putString("sBidLabel",oAuction.sBidLabel);
								bundle.putDouble("dblBidIncrement", oAuction.dblBidIncrement);
								bundle.putDouble("dblCurrentBid", oAuction.dblCurrentBid);
								bundle.putString("sCurrentBid",oAuction.sCurrentBid);
								bundle.putString("sInputCurrencyCode", oAuction.sInputCurrencyCode);
								bundle.putDouble("dblUserBid",oAuction.dblUserBid);								
								bundle.putString("sListingTitle", (oAuction.sYear + " " + oAuction.sManufacturer
												+ " " + oAuction.sModel).trim());
								bundle.putInt("nListingID", oAuction.nListingID);
								bundle.putString("sIndustryName",sIndustry);
								bundle.putBoolean("bIsAttachment", oAuction.bIsAttachment);
								bundle.putBoolean("bIsOtherItem", bIsOtherItem);
								bundle.putBoolean("bLive", bLive);
								bundle.putString("sLiveBiddingOpens", oAuction.sLiveBiddingOpens);
								bundle.putString("sProxyBiddingOpens", oAuction.sProxyBiddingOpens);
								bidFrag.setArguments(bundle);
								bidFrag.show(getActivity().getSupportFragmentManager(), "bidfrag");
								
								
						}
						else{
							
							if(!oAuction.bBiddingRights){									
								// User is logged in but does not have
								// bidding rights
								RegisterToBidFragment registerToBid = new RegisterToBidFragment();
								mContent.changeContent(registerToBid, "bidregister", null, true);
							}
						}
							
						}
						
					}
				}
			});
			
			
			bBid.setVisibility(View.VISIBLE);
		} else
			bBid.setVisibility(View.GONE);
		// User has not logged in yet
		if (!Utils.isUserLoggedIn(prefs)) {
			bBid.setText(getResources().getString(R.string.login_to_bid));
			bBid.setTextSize(14);
			bBid.setClickable(true);
		}

		else if(!oAuction.bBiddingRights){
			
			bBid.setText(getResources().getString(R.string.register_to_bid));
			bBid.setTextSize(14);
			bBid.setClickable(true);
		}

		else {
			// User has already registered bidding rights		
			if(oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused){
				bBid.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));

				bBid.setText(getResources().getString(R.string.bid));
				bBid.setClickable(false);
				
			}
			else{
				bBid.setBackgroundDrawable(bidBackground);
				bBid.setText(getResources().getString(R.string.bid));
				bBid.setClickable(true);
				
			}
			
		}
	}

	public void videoLinkPressed() {
		// Forwards to the host activity only when a video list exists and the auction reports that
		// it has videos.
		if (oAuction.Videos != null && oAuction.bHasVideos) {
			oVideoListener.onATViewVideoSelected(oAuction, oAuction.getMakeModel(), "Details");
		}
	}

	//CALLED ONCE USER BIDS ON FRAGMENT TO UPDATE UPPER LEFT BID INFO  
	public void onNewBid(int nBidSuccess) {
		// The next tick forces a fetch. Meanwhile the max price reads "loading" until
		// updateAuction rewrites it on that same tick, so within about a second.
		bUserJustBid=true;
		tvMaxPrice.setText(getString(R.string.loading));
		
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement ContentController, onViewVideoListener and
		// OnSendAMessageListener. A missing one is rethrown as a ClassCastException naming the
		// activity.
		super.onAttach(activity);
		
		try {
		mContent = (Utils.ContentController) activity;
		oVideoListener = (onViewVideoListener) activity;
		oSAMListener = (OnSendAMessageListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ContentController in order to use AuctionsDetailFragment");
		}
	}

	// This interface allows communication to parent containing view
	public interface onViewVideoListener {
		public void onATViewVideoSelected(Auction oAuction, String sMakeModel, String sPopupStyle);
	}

	// This interface allows communication to parent containing view
	public interface OnSendAMessageListener {
		public void onATSendAMessage(Auction oAuction, String sIndustry, MessageType eMessageType);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The arrays are saved only when all three are non-null, and onCreate restores only when
		// the pictures key is present, so they are restored together or not at all.
		outState.putSerializable("oAuction", oAuction);
		
		if (jsonarPictures != null && jsonarInspection != null && jsonarSpecifications != null) {
			outState.putString("jsonarPictures", jsonarPictures.toString());
			outState.putString("jsonarInspection", jsonarInspection.toString());
			outState.putString("jsonarSpecifications", jsonarSpecifications.toString());
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops the tick loop. Cancelling GetAuction runs its onCancelled, which dismisses any
		// progress dialog.
		mHandler.removeCallbacks(mRunnable);
		
		if(oGetAuction != null)
			oGetAuction.cancel(true);
			
		if(oUpdateAuctions != null)
			oUpdateAuctions.cancel(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Views are gathered again and a fetch starts. The bAuctionFirstLoad field is set only in
		// onCreate, so for a fragment created without saved state every resume shows the progress
		// dialog and repopulates.
		getViews();
		
		oGetAuction = new GetAuction(bAuctionFirstLoad);
		oGetAuction.execute();
		
		// Posted with no delay, so the first tick runs right away and then repeats every second.
		mHandler.post(mRunnable);
	}
	
	/**
	 * Redraws the fast-changing parts from oAuction: status icons, price, the user's max bid, the
	 * time left and the bid button. Status matching ignores letter case. Once no time is left it
	 * stops the loop and switches the screen to its sold state.
	 */
	private void updateAuction() {
		// Setup the icons based on auction status
		ivLive.setVisibility(oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Open For Bidding") ? View.VISIBLE
				: View.GONE);
		ivOutbid.setVisibility(oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Currently Outbid") ? View.VISIBLE
				: View.GONE);
		ivProxy.setVisibility(
				oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Open For Proxy Bidding")
				|| oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Proxy Bids") ? View.VISIBLE
						: View.GONE);
		ivLeading.setVisibility(oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Leading Bidder") ? View.VISIBLE
				: View.GONE);

		boolean bOurBid = true;

		// These statuses decide whether the bid button becomes available
		if (oAuction.sUserAuctionStatus.equalsIgnoreCase("Open for Bidding")
				|| oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Currently Outbid")
				|| oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Leading Bidder")) {
			bLive = true;
		}

		else if (oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Open for Proxy Bidding")
				|| oAuction.sUserAuctionStatus
				.equalsIgnoreCase("Proxy Bids")) {
			bLive = false;
		} else {
			bLive = false;
			bOurBid = false;
		}

		String sMoney = AuctionUtils.formatPrice(
				String.valueOf(oAuction.dblCurrentBid),
				oAuction.sInputCurrencyCode);

		// For a non-"ForSale" event this sets the sold-price label and hides the user's bid row.
		// When time remains, the final else below sets the bid label again and shows the row.
		if (Utils.sEventType.equalsIgnoreCase("ForSale")) {
			tvBidLabel.setText(oAuction.sBidLabel + ":");
		} else {
			tvBidLabel.setText(getString(R.string.soldprice));
			trUserBid.setVisibility(View.INVISIBLE);
		}
		tvTextPrice.setText(sMoney);

		if (oAuction.dblUserBid > 0) {
			String sUserBid = AuctionUtils.formatPrice(
					String.valueOf(oAuction.dblUserBid),
					oAuction.sInputCurrencyCode);
			tvMaxPrice.setText(sUserBid);
		} else {
			tvMaxPrice.setText("-");
		}
		// A paused auction or bidding input that is turned off shows the paused text instead of
		// the countdown.
		if(oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused){
			tvTimeLeft.setText(getActivity().getResources().getString(R.string.auction_is_paused));
			
		}
		else{
			tvTimeLeft.setText(oAuctionUtils
					.getTimeString(oAuction.nSecondsRemaining));
			
		}
		

		// If no time is left hide our bidding button
		if (oAuction.nSecondsRemaining <= 0) {
			tvTimeLeft.setText(getString(R.string.auctionEnded));
			bBid.setVisibility(View.GONE);

			mHandler.removeCallbacks(mRunnable);
			Log.i("AUCTIONTIME", "STOPPING API CALL");
			// Clean up auction status icons
			ivLive.setVisibility(View.INVISIBLE);
			ivOutbid.setVisibility(View.INVISIBLE);
			ivProxy.setVisibility(View.INVISIBLE);
			ivLeading.setVisibility(View.INVISIBLE);
			ivSold.setVisibility(View.VISIBLE);

			tvBidLabel.setText(getString(R.string.soldprice));
			trUserBid.setVisibility(View.INVISIBLE);
		} else {
			if(bOurBid)
				bBid.setVisibility(View.VISIBLE);
			ivSold.setVisibility(View.GONE);
			tvBidLabel.setText(oAuction.sBidLabel + ":");
			trUserBid.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Fetches a short status update for an event and copies the time left, bids, status and pause
	 * flags into oAuction. A JSON error leaves the fields that come after it unchanged.
	 */
	private class UpdateAuctions extends AsyncTask<String, Integer, JsonArrayHelper> {
		private String sEventID;

		public UpdateAuctions(String sEventID) {

			this.sEventID = sEventID;
		}

		@Override
		protected JsonArrayHelper doInBackground(String... arg) {
			return new AuctionRequests(getActivity())
			.GetAuctionUpdate(sEventID, sUserAuthIDHash, 
					sUserAuthID, bIsAttachment);
		}

		@Override
		protected void onPostExecute(JsonArrayHelper helper) {
			super.onPostExecute(helper);

			if (helper.bSuccess) {
				JSONObject joAuctionFromJson;
				try {
					joAuctionFromJson = helper.arJson.getJSONObject(0);
					
					oAuction.nSecondsRemaining = joAuctionFromJson.getInt("nSecondsRemaining");
					oAuction.dblCurrentBid = joAuctionFromJson.getDouble("dblCurrentBid");
					oAuction.sCurrentBid = joAuctionFromJson.getString("sCurrentBid");
					oAuction.sUserAuctionStatus = joAuctionFromJson.getString("sUserAuctionStatus");
					// The server's integer high bid is stored in the double field.
					oAuction.dblUserBid = joAuctionFromJson.getInt("nUserHighBid");
					// Input is marked off only when the key is present and false; a missing key
					// means input is on.
					oAuction.bBiddingInputOff = joAuctionFromJson.has("bBiddingInputStatusOn") &&
							(!joAuctionFromJson.getBoolean("bBiddingInputStatusOn"));
					oAuction.bIsAuctionPaused = joAuctionFromJson.getBoolean("bIsAuctionPaused");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
		}
	}

	/**
	 * Adds the listing to the watch list or removes it, depending on bOfInterest. The button is
	 * disabled while the request runs. On success the label and flag flip. On failure, a message
	 * containing "connection" offers a retry dialog that starts a new Watch. The button is enabled
	 * again whatever the outcome.
	 */
	private class Watch extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			bWatch.setEnabled(false);
		}

		protected JSONObject doInBackground(String... args) {
			AuctionRequests oRequests = new AuctionRequests(getActivity());
			if (!oAuction.bOfInterest) {
				return oRequests.AddToWatchList(sIndustry,
						nListingID, sUserAuthID, sUserAuthIDHash,
						bIsAttachment);
			} else {
				return oRequests.RemoveFromWatchList(sIndustry,
						nListingID, sUserAuthID, sUserAuthIDHash,
						bIsAttachment);
			}
		}

		protected void onPostExecute(JSONObject joWatchDataFromJson) {
			JSONObject joOutput;
			try {
				if (joWatchDataFromJson.getBoolean("bSuccess")) {
					if (!oAuction.bOfInterest) {
						bWatch.setText(R.string.watchremove);
						oAuction.bOfInterest = true;
					} else {
						bWatch.setText(R.string.watchadd);
						oAuction.bOfInterest = false;
					}
					bWatch.setEnabled(true);
				}
				else {
					joOutput = joWatchDataFromJson;

					if (joOutput.getString("sMessage").contains("connection")) {

						final AlertDialog dialog = new AlertDialog.Builder(
								getActivity()).create();
						dialog.setTitle(getString(R.string.network_error));
						dialog.setMessage(getString(R.string.checkconnection));
						dialog.setButton(DialogInterface.BUTTON_NEUTRAL,getString(R.string.retry),
								new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								new Watch().execute();
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bWatch.setEnabled(true);
		}
	}

	/**
	 * Fetches the full listing detail. Its own bAuctionFirstLoad, set at construction, decides
	 * whether a progress dialog shows and whether the layout is repopulated on success. A failure
	 * shows one error dialog at a time, guarded by the static Utils.bNetworkErrorShowing, and none
	 * while a bid popup is open.
	 */
	private class GetAuction extends AsyncTask<String, Void, AuctionHelper> {
		private boolean bAuctionFirstLoad;
		/**
		 * Created with the activity when the task is constructed, so the task must be built while
		 * the fragment is attached.
		 */
		private ProgressDialog dialog = new ProgressDialog(getActivity());

		public GetAuction(boolean bAuctionFirstLoad) {
			this.bAuctionFirstLoad = bAuctionFirstLoad;
		}

		protected void onPreExecute() {
			if (bAuctionFirstLoad) {
				dialog.setMessage(getString(R.string.loading));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}

		@Override
		protected void onCancelled() {
			dialog.dismiss();
		}

		protected AuctionHelper doInBackground(String... args) {

			// An empty lot number is always sent with the detail request.
			String sLotNumber = "";
			AuctionRequests oRequests = new AuctionRequests(getActivity());
			AuctionHelper oGetAuctionHelper = oRequests.GetAuctionDetail(
							sIndustry, nListingID, sUserAuthID, sUserAuthIDHash,
							bIsAttachment, bIsOtherItem, sPhotoWidth,
							sPhotoHeight, bAuctionFirstLoad, sLotNumber);

			return oGetAuctionHelper;
		}

		protected void onPostExecute(AuctionHelper helper) {
			if (helper.bSuccess) {
				
				// Replaces oAuction and all three arrays together; the next tick's updateAuction
				// draws the new values even when the layout is not repopulated.
				oAuction = helper.oAuction;
				jsonarSpecifications = helper.jsonarSpecifications;
				jsonarInspection = helper.jsonarInspection;
				jsonarPictures = helper.jsonarPictures;
				
				if(bAuctionFirstLoad)
					populateActivity();

			} else {
				if (!Utils.bNetworkErrorShowing
						&& !AuctionUtils.bBidPopupOpen) {
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).create();

					if (helper.eError == Utils.eErrorType.network) {
						dialog.setTitle(getString(R.string.network_error));
						dialog.setMessage(getString(R.string.checkconnection));
					} else {
						dialog.setMessage(getString(R.string.friendlyerror));
					}
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL,getString(R.string.retry),
							new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							// A retry reuses this task's first-load setting and clears the shared
							// flag so that a later failure can show its dialog again.
							oGetAuction = new GetAuction(bAuctionFirstLoad);
							oGetAuction.execute();
							dialog.dismiss();
							Utils.bNetworkErrorShowing = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Utils.bNetworkErrorShowing = false;
						}
					});
					dialog.show();
					Utils.bNetworkErrorShowing = true;
				}
			}
			// Inside the failure block, the local AlertDialog hides the progress dialog field; out
			// here, dialog is the progress dialog again, so it is dismissed after every result.
			dialog.dismiss();
		}
	}
}
