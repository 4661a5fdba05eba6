/*
 * Shows the bidder's push-alert choices as five checkboxes, but only after a background check
 * finds that the user has bidding rights. onResume sets the title bar, then either calls setup
 * directly or runs CheckBiddingRights, which calls setup on success or shows a register-to-bid
 * button on failure. setup reads the stored credentials and the FCM registration ID; if there is
 * no ID it queues registration, otherwise it runs GetAlerts to tick the boxes from the server's
 * JSON. onPause builds a SetAlerts task from the current checkbox states. The fields filled in by
 * setup are shared with these tasks and with onPause.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.RegisterToBidFragment;
import tallenix.tradepubs.template.classes.GenericHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fcm.RegistrationIntentService;
import tallenix.tradepubs.template.network.AuctionRequests;

public class AlertsFragment extends Fragment {

	public CheckBox m_cbProxy, m_cbOpens, m_cbTwoHours, m_cbEnded, m_cbOutbid;
	private Utils.ContentController mContent;
	public String m_sUserAuthIDHash, m_sUserAuthID, m_sGCMRegistrationID;
	public long m_nUserAuthID;
	/**
	 * Set only by CheckBiddingRights. Once true, later resumes of this instance skip the rights
	 * request and go straight to setup.
	 */
	public boolean bHasRights = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mContent = (Utils.ContentController) activity;
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString() + " must implement ContentController");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.alerts, container, false);
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		TitleBarHelper tbh = new TitleBarHelper();
		tbh.setBarTitle(getResources().getString(R.string.alerts_item));		
		tbh.setRightVisibility(View.GONE);
		mContent.setTitleBar(tbh);
				
		// setup needs getView(), so it must run after onCreateView; onResume runs after the view
		// exists.
		if (bHasRights)
			setup();
		else {
			// async task
			CheckBiddingRights cbr = new CheckBiddingRights();
			cbr.execute();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (bHasRights) {
			// populate our bools
			m_sGCMRegistrationID = Utils.getFCMRegistrationID(getActivity());

			// All three values must be non-empty before anything is sent. The credential fields
			// exist only if setup has already run, which bHasRights guarantees.
			if (!m_sUserAuthIDHash.equals("") && !m_sUserAuthID.equals("") && !m_sGCMRegistrationID.equals("")) {
				try {
					// Any text that is not a valid int, such as "3000000000", falls back to 0.
					m_nUserAuthID = Integer.parseInt(m_sUserAuthID);
				} catch (Exception e) {
					m_nUserAuthID = 0;
				}

				// The checkboxes are looked up again at pause time so that their current checked
				// state is read.
				m_cbProxy = (CheckBox) getView().findViewById(R.id.cbProxy);
				m_cbOpens = (CheckBox) getView().findViewById(R.id.cbOpens);
				m_cbTwoHours = (CheckBox) getView().findViewById(R.id.cbTwoHours);
				m_cbEnded = (CheckBox) getView().findViewById(R.id.cbEnded);
				m_cbOutbid = (CheckBox) getView().findViewById(R.id.cbOutbid);

				// The five states are captured now, on the main thread, so the task does not touch
				// views that may be gone when it runs.
				SetAlerts saf = new SetAlerts(m_cbProxy.isChecked(),
						m_cbOpens.isChecked(),
						m_cbTwoHours.isChecked(),
						m_cbEnded.isChecked(),
						m_cbOutbid.isChecked());
				saf.execute();
			}
		}

		super.onPause();
	}

	public void setup() {
		//we have Rights, so display the alerts
		LinearLayout llNoRights = (LinearLayout) getView().findViewById(R.id.noRights);
		LinearLayout llMainView = (LinearLayout)getView().findViewById(R.id.mainView);
		llNoRights.setVisibility(View.GONE);
		llMainView.setVisibility(View.VISIBLE);

		// get user info
		SharedPreferences pSettings = getActivity().getSharedPreferences("Credentials", 0);

		User user = Utils.getUser(pSettings);

		m_sUserAuthIDHash = user.sUserAuthIDHash;
		m_sUserAuthID = String.valueOf(user.nUserAuthID);

		m_sGCMRegistrationID = Utils.getFCMRegistrationID(getActivity());

		// make sure we are set to get GCM push tokens.
		if (m_sGCMRegistrationID.equals("")) {
			// if there is no registration, lets start the process
			Intent registrationService = new Intent(getActivity(), RegistrationIntentService.class);
			RegistrationIntentService.enqueueWork(getActivity(), registrationService);
		} else {
			// we have the GCM tokens, so pull value of OS alert preferences
			try {
				m_nUserAuthID = Integer.parseInt(m_sUserAuthID);
			} catch (Exception e) {
				m_nUserAuthID = 0;
			}

			m_cbProxy = (CheckBox) getView().findViewById(R.id.cbProxy);
			m_cbOpens = (CheckBox) getView().findViewById(R.id.cbOpens);
			m_cbTwoHours = (CheckBox) getView().findViewById(R.id.cbTwoHours);
			m_cbEnded = (CheckBox) getView().findViewById(R.id.cbEnded);
			m_cbOutbid = (CheckBox) getView().findViewById(R.id.cbOutbid);

			// async task
			GetAlerts gaf = new GetAlerts();
			gaf.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class CheckBiddingRights extends AsyncTask<String, Void, GenericHelper> {
		/**
		 * The dialog is created with getActivity() when the task is constructed, so the task must
		 * be created while the fragment is attached.
		 */
		private ProgressDialog dialog = new ProgressDialog(getActivity());

		protected GenericHelper doInBackground(String... args) {
			AuctionRequests requests = new AuctionRequests(getActivity());
			User user = Utils.getUser(getActivity().getSharedPreferences("Credentials", 0));
			GenericHelper gh = requests.CheckForBiddingRights(String.valueOf(user.nUserAuthID), user.sUserAuthIDHash);
			return gh;
		}

		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.loading));
			dialog.show();
		}

		protected void onPostExecute(GenericHelper gh) {
			// The fragment's view may be gone by the time the result arrives. In that case it only
			// dismisses the dialog, catching the IllegalArgumentException that dismiss can throw
			// once its window is detached.
			if (getView() == null) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				return;
			}
			if (!gh.bSuccess) {
				bHasRights = false;
				//no Rights, so hide the alerts
				LinearLayout llNoRights = (LinearLayout) getView().findViewById(R.id.noRights);
				LinearLayout llMainView = (LinearLayout)getView().findViewById(R.id.mainView);
				llNoRights.setVisibility(View.VISIBLE);
				llMainView.setVisibility(View.GONE);
			
				//setup the button to register to Bid again.
				Button btnRegister = (Button) getView().findViewById(R.id.registerToBid);
				btnRegister.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RegisterToBidFragment rtbf = new RegisterToBidFragment();
						// Replaces this screen through the host's ContentController under the tag
						// "bidregister".
						mContent.changeContent(rtbf, "bidregister", null, true);
					}
				});
			} else {
				bHasRights = true;
				//we have Rights, so display the alerts
				LinearLayout llNoRights = (LinearLayout) getView().findViewById(R.id.noRights);
				LinearLayout llMainView = (LinearLayout)getView().findViewById(R.id.mainView);
				llNoRights.setVisibility(View.GONE);
				llMainView.setVisibility(View.VISIBLE);
				
				// setup shows the main view itself, so the visibility changes just above it are
				// repeated inside it.
				setup(); 
			}

			dialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	private class SetAlerts extends AsyncTask<String, Void, JSONObject> {

		private boolean bProxy, bOpen, bTwoHours, bEnded, bOutBid;

		/**
		 * The flags hold the checkbox states taken in onPause, in the order proxy, opens, two
		 * hours, ended, outbid.
		 */
		public SetAlerts(boolean bProxy, boolean bOpen, boolean bTwoHours, boolean bEnded, boolean bOutBid) {
			this.bProxy = bProxy;
			this.bOpen = bOpen;
			this.bTwoHours = bTwoHours;
			this.bEnded = bEnded;
			this.bOutBid = bOutBid;
		}

		protected JSONObject doInBackground(String... args) {
			// make our request
			AuctionRequests ar = new AuctionRequests(getActivity());

			// todo, actually make this function pass back a result
			JSONObject jRet = new JSONObject();

			return jRet;
		}

		protected void onPreExecute() {
		}

		protected void onPostExecute(JSONObject jRet) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class GetAlerts extends AsyncTask<String, Void, JSONObject> {
		private ProgressDialog dialog = new ProgressDialog(getActivity());

		protected JSONObject doInBackground(String... args) {
			// make our request
			AuctionRequests ar = new AuctionRequests(getActivity());

			// These fields were set by setup on the main thread before execute, so the background
			// thread reads completed values.
			JSONObject jRet = ar.GetAlerts(m_nUserAuthID, m_sUserAuthIDHash, m_sGCMRegistrationID, "Android");

			return jRet;
		}

		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.loading));
			dialog.show();
		}

		protected void onPostExecute(JSONObject jRet) {
			try {
				// Each JSON key maps to one checkbox. getBoolean throws on the first missing or
				// non-boolean key, so the boxes after it keep their earlier state.
				m_cbProxy.setChecked(jRet.getBoolean("bAlertWhenProxyOpen"));
				m_cbOpens.setChecked(jRet.getBoolean("bAlertWhenLiveBiddingOpen"));
				m_cbTwoHours.setChecked(jRet.getBoolean("bAlertWhenAuctionEndingInTwoHours"));
				m_cbEnded.setChecked(jRet.getBoolean("bAlertWhenAuctionHasEnded"));
				m_cbOutbid.setChecked(jRet.getBoolean("bAlertWhenUserHasBeenOutbid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The dialog is dismissed whether or not the JSON was parsed.
			dialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
