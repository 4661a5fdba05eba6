package tallenix.tradepubs.template.alertpreferences;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.base.OnFinishedListener;
import tallenix.tradepubs.template.base.basepresenter;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.DeviceTypeAlertPreferences;
import tallenix.tradepubs.template.classes.GenericHelper;
import tallenix.tradepubs.template.enums.AlertDeviceType;
import tallenix.tradepubs.template.network.AuctionRequests;

/**
 * Runs the alert preference requests of AuctionRequests off the main thread and reports each
 * outcome to the AlertPreferencesView. The view is called only from onPostExecute, so always on
 * the main thread.
 */
public class AlertPreferencesPresenter implements basepresenter {

    private AlertPreferencesView mView;
    private Context mContext;

    /**
     * The user and device of the last getPreferences call; start() fetches for them.
     */
    private long m_nUserAuthID;
    private String m_sUserAuthIDHash;
    private String m_sDeviceIdentifier;

    public AlertPreferencesPresenter(AlertPreferencesView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    /**
     * Remembers the user and the push registration ID, then starts the fetch.
     */
    public void getPreferences(long nUserAuthID, String sUserAuthIDHash, String sDeviceIdentifier) {
        m_nUserAuthID = nUserAuthID;
        m_sUserAuthIDHash = sUserAuthIDHash;
        m_sDeviceIdentifier = sDeviceIdentifier;
        start();
    }

    /**
     * Shows the loading state and fetches the preferences of the user given to getPreferences.
     */
    @Override
    public void start() {
        mView.showLoading();
        new GetPreferences(m_nUserAuthID, m_sUserAuthIDHash, m_sDeviceIdentifier).execute();
    }

    /**
     * Saves every entry that has device information; entries without a device have nothing to
     * store on the service and are skipped.
     */
    public void savePreferences(long nUserAuthID, String sUserAuthIDHash, List<DeviceTypeAlertPreferences> lPreferences) {
        new SavePreferences(nUserAuthID, sUserAuthIDHash, lPreferences, new OnFinishedListener() {
            @Override
            public void onSuccess() {
                mView.preferencesSaved();
            }

            @Override
            public void onFailture() {
                mView.preferencesFailedToSave();
            }
        }).execute();
    }

    /**
     * bSendAgain false sends a code to the entered number and country; true asks the service to
     * resend the code to the number already on record.
     */
    public void sendVerificationCode(long nUserAuthID, String sUserAuthIDHash, String sCellPhoneNumber, int nCountryID, boolean bSendAgain) {
        new SendVerificationCode(nUserAuthID, sUserAuthIDHash, sCellPhoneNumber, nCountryID, bSendAgain).execute();
    }

    public void submitVerificatioNCode(long nUserAuthID, String sUserAuthIDHash, String sVerificationCode) {
        new SubmitVerificationCode(nUserAuthID, sUserAuthIDHash, sVerificationCode).execute();
    }

    public void removeTextMessageAlerts(long nUserAuthID, String sUserAuthIDHash) {
        new RemoveTextMessageAlerts(nUserAuthID, sUserAuthIDHash).execute();
    }

    /**
     * The list comes from the country cache while it is fresh, otherwise from the service.
     */
    public void getCountries() {
        new GetCountries().execute();
    }

    /**
     * True when the service answered and reported success.
     */
    private static boolean succeeded(DeviceTypeAlertPreferences oPref) {
        return oPref != null && oPref.bSuccess;
    }

    /**
     * A refused step keeps the page and shows the service's message over it, as the alerts screen
     * of the side menu does; an answer that could not be read at all is reported as an error.
     */
    private void refused(DeviceTypeAlertPreferences oPref) {
        if (oPref == null) {
            mView.DisplayError();
            return;
        }
        new AlertDialog.Builder((Context) mView).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.error)
                .setMessage(oPref.sMessage).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Asks the service once per device type (text message, push, email), sending the type's
     * service name and this device's registration ID. The result is null when any answer cannot
     * be read or reports failure, so the view never shows a partial page.
     */
    private class GetPreferences extends AsyncTask<Void, Void, List<DeviceTypeAlertPreferences>> {
        private long nUserAuthID;
        private String sUserAuthIDHash;
        private String sDeviceIdentifier;

        GetPreferences(long nUserAuthID, String sUserAuthIDHash, String sDeviceIdentifier) {
            this.nUserAuthID = nUserAuthID;
            this.sUserAuthIDHash = sUserAuthIDHash;
            this.sDeviceIdentifier = sDeviceIdentifier;
        }

        @Override
        protected List<DeviceTypeAlertPreferences> doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            List<DeviceTypeAlertPreferences> lPrefs = new ArrayList<>();

            for (AlertDeviceType deviceType : AlertDeviceType.values()) {
                JSONObject jObj = requests.GetAlerts(nUserAuthID, sUserAuthIDHash, sDeviceIdentifier, deviceType.inputName);
                if (jObj == null) {
                    return null;
                }
                try {
                    DeviceTypeAlertPreferences oPref = new DeviceTypeAlertPreferences(deviceType, jObj);
                    if (!oPref.bSuccess) {
                        return null;
                    }
                    lPrefs.add(oPref);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return lPrefs;
        }

        @Override
        protected void onPostExecute(List<DeviceTypeAlertPreferences> lPrefs) {
            if (lPrefs == null) {
                mView.DisplayError();
            } else {
                mView.loadPreferences(lPrefs);
            }
        }
    }

    /**
     * Sends each entry with device information through SetAlerts. Every entry is sent even after
     * one fails, and the save counts as done only when all of them succeeded.
     */
    private class SavePreferences extends AsyncTask<Void, Void, Boolean> {
        private long nUserAuthID;
        private String sUserAuthIDHash;
        private List<DeviceTypeAlertPreferences> lPreferences;
        private OnFinishedListener listener;

        SavePreferences(long nUserAuthID, String sUserAuthIDHash, List<DeviceTypeAlertPreferences> lPreferences, OnFinishedListener listener) {
            this.nUserAuthID = nUserAuthID;
            this.sUserAuthIDHash = sUserAuthIDHash;
            this.lPreferences = lPreferences;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            boolean bAllSaved = true;

            for (DeviceTypeAlertPreferences oPref : lPreferences) {
                if (oPref.bHasDeviceInformation) {
                    GenericHelper helper = requests.SetAlerts(nUserAuthID, sUserAuthIDHash, oPref.DeviceIdentifier, oPref.DeviceType.inputName,
                            oPref.bAlertWhenProxyOpen, oPref.bAlertWhenLiveBiddingOpen, oPref.bAlertWhenAuctionEndingInTwoHours,
                            oPref.bAlertWhenAuctionHasEnded, oPref.bAlertWhenUserHasBeenOutbid);
                    bAllSaved = bAllSaved && helper.bSuccess;
                }
            }
            return bAllSaved;
        }

        @Override
        protected void onPostExecute(Boolean bSaved) {
            if (bSaved) {
                listener.onSuccess();
            } else {
                listener.onFailture();
            }
        }
    }

    private class SendVerificationCode extends AsyncTask<Void, Void, DeviceTypeAlertPreferences> {
        private long nUserAuthID;
        private String sUserAuthIDHash;
        private String sCellPhoneNumber;
        private int nCountryID;
        private boolean bSendAgain;

        SendVerificationCode(long nUserAuthID, String sUserAuthIDHash, String sCellPhoneNumber, int nCountryID, boolean bSendAgain) {
            this.nUserAuthID = nUserAuthID;
            this.sUserAuthIDHash = sUserAuthIDHash;
            this.sCellPhoneNumber = sCellPhoneNumber;
            this.nCountryID = nCountryID;
            this.bSendAgain = bSendAgain;
        }

        @Override
        protected DeviceTypeAlertPreferences doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            return requests.sendVerificationCode(String.valueOf(nUserAuthID), sUserAuthIDHash, sCellPhoneNumber, bSendAgain, nCountryID);
        }

        /**
         * A sent code closes the setup dialog and reloads the page, which then shows the pending
         * number. A failed first send brings the setup form back for another try; a failed resend
         * comes from the verification dialog, where there is no setup form, so the service's
         * message is shown over it instead.
         */
        @Override
        protected void onPostExecute(DeviceTypeAlertPreferences oPref) {
            if (succeeded(oPref)) {
                mView.closeTextMessageDialog();
            } else if (bSendAgain) {
                refused(oPref);
            } else {
                mView.showTextMessageDialogContents();
            }
        }
    }

    private class SubmitVerificationCode extends AsyncTask<Void, Void, DeviceTypeAlertPreferences> {
        private long nUserAuthID;
        private String sUserAuthIDHash;
        private String sVerificationCode;

        SubmitVerificationCode(long nUserAuthID, String sUserAuthIDHash, String sVerificationCode) {
            this.nUserAuthID = nUserAuthID;
            this.sUserAuthIDHash = sUserAuthIDHash;
            this.sVerificationCode = sVerificationCode;
        }

        @Override
        protected DeviceTypeAlertPreferences doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            return requests.submitVerificationCode(String.valueOf(nUserAuthID), sUserAuthIDHash, sVerificationCode);
        }

        /**
         * An accepted code hands the returned text message preferences to the view.
         */
        @Override
        protected void onPostExecute(DeviceTypeAlertPreferences oPref) {
            if (succeeded(oPref)) {
                mView.showTextMessagePreferences(oPref);
            } else {
                refused(oPref);
            }
        }
    }

    private class RemoveTextMessageAlerts extends AsyncTask<Void, Void, DeviceTypeAlertPreferences> {
        private long nUserAuthID;
        private String sUserAuthIDHash;

        RemoveTextMessageAlerts(long nUserAuthID, String sUserAuthIDHash) {
            this.nUserAuthID = nUserAuthID;
            this.sUserAuthIDHash = sUserAuthIDHash;
        }

        @Override
        protected DeviceTypeAlertPreferences doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            return requests.removeAlertsFromPhone(String.valueOf(nUserAuthID), sUserAuthIDHash);
        }

        @Override
        protected void onPostExecute(DeviceTypeAlertPreferences oPref) {
            if (succeeded(oPref)) {
                mView.removeTextMessagePreferencesSuccess();
            } else {
                refused(oPref);
            }
        }
    }

    private class GetCountries extends AsyncTask<Void, Void, CountryStateHelper> {

        @Override
        protected CountryStateHelper doInBackground(Void... args) {
            AuctionRequests requests = new AuctionRequests(mContext);
            return requests.getCountriesStates();
        }

        /**
         * The country row is only reachable from the text message setup dialog, so a failure is
         * shown there: the form stays usable and the user is told to try again.
         */
        @Override
        protected void onPostExecute(CountryStateHelper oHelper) {
            if (oHelper != null && oHelper.bSuccessful && oHelper.arrCountries != null && !oHelper.arrCountries.isEmpty()) {
                mView.showCountryDialog(oHelper);
            } else {
                mView.showTextMessageDialogContents();
            }
        }
    }
}
