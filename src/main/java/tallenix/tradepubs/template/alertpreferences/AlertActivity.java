/*
 * Lets a signed-in user choose which auction alerts arrive by text message, email and push
 * notification, with the same five checkbox toggles for each channel. onCreate reads stored
 * credentials and asks AlertPreferencesPresenter for the saved preferences, and results come back
 * through the AlertPreferencesView methods implemented here. loadPreferences both renders the list
 * and keeps it in lPreferences, and saving copies the checkboxes back into those same objects
 * before handing the list to the presenter. Text messages need a phone number first: the setup
 * dialog requests a verification code, the verification dialog submits it, and
 * showTextMessagePreferences merges the verified entry into lPreferences. The dialog fields are
 * shared between click handlers and presenter callbacks, so several callbacks expect the matching
 * dialog to still be open.
 */
package tallenix.tradepubs.template.alertpreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Country;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.DeviceTypeAlertPreferences;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AlertDeviceType;

public class AlertActivity extends Activity implements AlertPreferencesView{
    /**
     * Built on the first showCountryDialog call and reused afterwards; picking a row writes into
     * the open phone setup dialog.
     */
    private MyListDialog<String[]> mCountriesDialog;
    private Context mContext;
    private String TAG = "AlertActivity";
    private AlertPreferencesPresenter mAlertPresenter;
    private String m_sUserAuthIDHash;
    /**
     * Read once in onCreate, then sent with every preferences fetch and used on save to fill push
     * entries that have no identifier.
     */
    private String m_sGCMRegistrationID;
    private long m_nUserAuthID;
    /**
     * The list from the last load, or the merged list after verification; SaveButtonClicked edits
     * these objects in place before sending them.
     */
    private List<DeviceTypeAlertPreferences> lPreferences;
    /**
     * Set only by showCountryDialog; until then the setup dialog's submit sends a country built
     * locally instead of looking one up.
     */
    private CountryStateHelper m_oCountryStateHelper;
    /**
     * Phone setup dialog. closeTextMessageDialog sets it to null, while
     * showTextMessageDialogContents and the country picker look views up in it, so those two
     * expect it to be open.
     */
    private Dialog mTextDialog;
    /**
     * Verification dialog, dismissed and cleared when verification succeeds or the phone number is
     * removed.
     */
    private Dialog mVerificationCodeDialog;
    @BindView(R.id.pbProgress) ProgressBar pbProgressBar;
    @BindView(R.id.chkTextMessageAuctionEnded) CheckBox chkTextMessageAuctionEnded;
    @BindView(R.id.chkTextMessageLiveBidding) CheckBox chkTextMessageLiveBidding;
    @BindView(R.id.chkTextMessageOutBid) CheckBox chkTextMessageOutBid;
    @BindView(R.id.chkTextMessageProxyOpen) CheckBox chkTextMessageProxyOpen;
    @BindView(R.id.chkTextMessageTwoHours) CheckBox chkTextMessageTwoHours;

    @BindView(R.id.chkEmailAuctionEnded) CheckBox chkEmailAuctionEnded;
    @BindView(R.id.chkEmailLiveBidding) CheckBox chkEmailLiveBidding;
    @BindView(R.id.chkEmailOutBid) CheckBox chkEmailOutBid;
    @BindView(R.id.chkEmailProxyOpen) CheckBox chkEmailProxyOpen;
    @BindView(R.id.chkEmailTwoHours) CheckBox chkEmailTwoHours;

    @BindView(R.id.chkPushAuctionEnded) CheckBox chkPushAuctionEnded;
    @BindView(R.id.chkPushLiveBidding) CheckBox chkPushLiveBidding;
    @BindView(R.id.chkPushOutBid) CheckBox chkPushOutBid;
    @BindView(R.id.chkPushProxyOpen) CheckBox chkPushProxyOpen;
    @BindView(R.id.chkPushTwoHours) CheckBox chkPushTwoHours;

    @BindView(R.id.tvAlertPhoneNumber) TextView tvPhoneNumber;
    @BindView(R.id.tvRemovePhoneNumber) TextView tvRemovePhoneNumber;
    @BindView(R.id.rlVerify) RelativeLayout rlVerify;
    @BindView(R.id.rlTextMessageWrapper) RelativeLayout rlTextMessageWrapper;

    @BindView(R.id.tvEnableTextMessage) TextView tvEnableTextMessages;
    @BindView(R.id.btnSave) Button btnSave;
    @BindView(R.id.rlRemoveAlert) RelativeLayout rlRemoveAlert;
    @BindView(R.id.tvErrorLoading) TextView tvErrorLoading;
    @BindView(R.id.svMainScroll) ScrollView svMainScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // bind has to follow setContentView so the @BindView fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);

        mContext = this;
        // The id and hash from the private "Credentials" preferences go with every presenter
        // request this class makes.
        User oUser = Utils.getUser(getSharedPreferences("Credentials", MODE_PRIVATE));
        m_sUserAuthIDHash = oUser.sUserAuthIDHash;
        m_nUserAuthID = oUser.nUserAuthID;
        m_sGCMRegistrationID = Utils.getFCMRegistrationID(this);
        mAlertPresenter = new AlertPreferencesPresenter(this, getApplicationContext());
        // First fetch; the outcome arrives through loadPreferences, or DisplayError on failure.
        mAlertPresenter.getPreferences(m_nUserAuthID, m_sUserAuthIDHash, m_sGCMRegistrationID);
    }

    @OnClick(R.id.ibBack)
    public void BackButtonClick() {
       super.onBackPressed();
    }

    @OnClick({R.id.btnSave})
    public void SaveButtonClicked() {
        // Save stays disabled until preferencesSaved or preferencesFailedToSave turns it back on,
        // so a pending save can't be started again by another tap.
        btnSave.setEnabled(false);

        // Walks lPreferences, so loadPreferences must have run first. Each entry is matched to its
        // channel's five checkboxes by DeviceType; entries without device information are sent
        // exactly as they were loaded.
        for(DeviceTypeAlertPreferences oPref : lPreferences) {
            if(oPref.bHasDeviceInformation) {
                if(oPref.DeviceType == AlertDeviceType.TextMessage) {
                    oPref.bAlertWhenAuctionHasEnded = chkTextMessageAuctionEnded.isChecked();
                    oPref.bAlertWhenLiveBiddingOpen = chkTextMessageLiveBidding.isChecked();
                    oPref.bAlertWhenUserHasBeenOutbid = chkTextMessageOutBid.isChecked();
                    oPref.bAlertWhenProxyOpen = chkTextMessageProxyOpen.isChecked();
                    oPref.bAlertWhenAuctionEndingInTwoHours = chkTextMessageTwoHours.isChecked();
                }
                else if(oPref.DeviceType == AlertDeviceType.PushNotification) {
                    // A push entry whose identifier is null or "" takes this device's registration
                    // id from onCreate; an entry that already has an identifier keeps it.
                    if(oPref.DeviceIdentifier == null || oPref.DeviceIdentifier.isEmpty()) {
                        oPref.DeviceIdentifier = m_sGCMRegistrationID;
                    }
                    oPref.bAlertWhenAuctionHasEnded = chkPushAuctionEnded.isChecked();
                    oPref.bAlertWhenLiveBiddingOpen = chkPushLiveBidding.isChecked();
                    oPref.bAlertWhenUserHasBeenOutbid = chkPushOutBid.isChecked();
                    oPref.bAlertWhenProxyOpen = chkPushProxyOpen.isChecked();
                    oPref.bAlertWhenAuctionEndingInTwoHours = chkPushTwoHours.isChecked();
                }
                else if(oPref.DeviceType == AlertDeviceType.Email) {
                    oPref.bAlertWhenAuctionHasEnded = chkEmailAuctionEnded.isChecked();
                    oPref.bAlertWhenLiveBiddingOpen = chkEmailLiveBidding.isChecked();
                    oPref.bAlertWhenUserHasBeenOutbid = chkEmailOutBid.isChecked();
                    oPref.bAlertWhenProxyOpen = chkEmailProxyOpen.isChecked();
                    oPref.bAlertWhenAuctionEndingInTwoHours = chkEmailTwoHours.isChecked();
                }
            }
        }

        // This sends the stored list. After showTextMessagePreferences, that list holds the
        // verified text-message entry alongside the existing push and email entries.
        mAlertPresenter.savePreferences(m_nUserAuthID, m_sUserAuthIDHash, lPreferences);
    }

    @Override
    public void loadPreferences(List<DeviceTypeAlertPreferences> lPrefs) {
        // Stored before rendering; showTextMessagePreferences replaces this value right after
        // calling in with its one-entry list.
        this.lPreferences = lPrefs;

        for(DeviceTypeAlertPreferences oPref : lPrefs) {
            // The text channel has three states. Status "active", in any letter case, shows the
            // checkboxes, the remove option and the phone number. "pending" shows only the verify
            // panel with the number to confirm. Anything else, including no device information or
            // a null status, shows only the enable prompt.
            if(oPref.DeviceType == AlertDeviceType.TextMessage) {
                if(oPref.bHasDeviceInformation && oPref.DeviceStatus != null && oPref.DeviceStatus.equalsIgnoreCase("active")) {
                    rlTextMessageWrapper.setVisibility(View.VISIBLE);
                    rlRemoveAlert.setVisibility(View.VISIBLE);
                    tvEnableTextMessages.setVisibility(View.GONE);
                    rlVerify.setVisibility(View.GONE);
                    tvRemovePhoneNumber.setText(oPref.DevicePhoneNumberFormatted);
                    chkTextMessageAuctionEnded.setChecked(oPref.bAlertWhenAuctionHasEnded);
                    chkTextMessageLiveBidding.setChecked(oPref.bAlertWhenLiveBiddingOpen);
                    chkTextMessageOutBid.setChecked(oPref.bAlertWhenUserHasBeenOutbid);
                    chkTextMessageProxyOpen.setChecked(oPref.bAlertWhenProxyOpen);
                    chkTextMessageTwoHours.setChecked(oPref.bAlertWhenAuctionEndingInTwoHours);
                }
                else if(oPref.bHasDeviceInformation && oPref.DeviceStatus != null && oPref.DeviceStatus.equalsIgnoreCase("pending")) {
                    rlTextMessageWrapper.setVisibility(View.GONE);
                    rlRemoveAlert.setVisibility(View.GONE);
                    tvEnableTextMessages.setVisibility(View.GONE);
                    rlVerify.setVisibility(View.VISIBLE);
                    tvPhoneNumber.setText(oPref.DevicePhoneNumberFormatted);
                }
                else {
                    rlRemoveAlert.setVisibility(View.GONE);
                    rlTextMessageWrapper.setVisibility(View.GONE);
                    rlVerify.setVisibility(View.GONE);
                    tvEnableTextMessages.setVisibility(View.VISIBLE);
                }
            }
            else if(oPref.DeviceType == AlertDeviceType.PushNotification) {
                // Without device information the channel's checkboxes are disabled but keep
                // whatever checked state they already had. With it, values are copied in and the
                // boxes are re-enabled, which matters because a later reload may take either
                // branch.
                if(oPref.bHasDeviceInformation) {
                    chkPushAuctionEnded.setChecked(oPref.bAlertWhenAuctionHasEnded);
                    chkPushLiveBidding.setChecked(oPref.bAlertWhenLiveBiddingOpen);
                    chkPushOutBid.setChecked(oPref.bAlertWhenUserHasBeenOutbid);
                    chkPushProxyOpen.setChecked(oPref.bAlertWhenProxyOpen);
                    chkPushTwoHours.setChecked(oPref.bAlertWhenAuctionEndingInTwoHours);
                    chkPushAuctionEnded.setEnabled(true);
                    chkPushLiveBidding.setEnabled(true);
                    chkPushOutBid.setEnabled(true);
                    chkPushProxyOpen.setEnabled(true);
                    chkPushTwoHours.setEnabled(true);
                }
                else {
                    chkPushAuctionEnded.setEnabled(false);
                    chkPushLiveBidding.setEnabled(false);
                    chkPushOutBid.setEnabled(false);
                    chkPushProxyOpen.setEnabled(false);
                    chkPushTwoHours.setEnabled(false);
                }
            }
            else if(oPref.DeviceType == AlertDeviceType.Email) {
                if(oPref.bHasDeviceInformation) {
                    chkEmailAuctionEnded.setChecked(oPref.bAlertWhenAuctionHasEnded);
                    chkEmailLiveBidding.setChecked(oPref.bAlertWhenLiveBiddingOpen);
                    chkEmailOutBid.setChecked(oPref.bAlertWhenUserHasBeenOutbid);
                    chkEmailProxyOpen.setChecked(oPref.bAlertWhenProxyOpen);
                    chkEmailTwoHours.setChecked(oPref.bAlertWhenAuctionEndingInTwoHours);
                    chkEmailAuctionEnded.setEnabled(true);
                    chkEmailLiveBidding.setEnabled(true);
                    chkEmailOutBid.setEnabled(true);
                    chkEmailProxyOpen.setEnabled(true);
                    chkEmailTwoHours.setEnabled(true);
                }
                else {
                    chkEmailAuctionEnded.setEnabled(false);
                    chkEmailLiveBidding.setEnabled(false);
                    chkEmailOutBid.setEnabled(false);
                    chkEmailProxyOpen.setEnabled(false);
                    chkEmailTwoHours.setEnabled(false);
                }
            }
        }

        // Undoes showLoading by showing the content and hiding the spinner; this also runs for the
        // one-entry list passed by showTextMessagePreferences.
        svMainScroll.setVisibility(View.VISIBLE);
        pbProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Reversed at the end of loadPreferences, or by DisplayError if loading fails.
        svMainScroll.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void preferencesSaved() {
        Toast.makeText(mContext, "Preferences Saved", Toast.LENGTH_LONG).show();
        // Re-enables the button that SaveButtonClicked disabled.
        btnSave.setEnabled(true);
    }

    @Override
    public void preferencesFailedToSave() {
        // Only re-enables Save; the checkboxes keep the user's edits so a retry sends them again.
        btnSave.setEnabled(true);
    }

    @Override
    public void showCountryDialog(CountryStateHelper oHelper) {
        // Stored on every call; request() below reads this field, and the setup dialog's submit
        // uses it to resolve the chosen country name.
        this.m_oCountryStateHelper = oHelper;
        // Built once; later calls only show it again, and only if it isn't already showing.
        if (mCountriesDialog == null) {
            mCountriesDialog = new MyListDialog<String[]>(this, R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                @Override
                public ListAdapter createAdapter(String[] item) {
                    return new ArrayAdapter<String>(mContext, R.layout.simple_row, item);
                }

                @Override
                public void onItemSelected(String[] item, int index) {
                    // Puts the chosen name into the setup dialog's label, which submit later reads
                    // back and passes to getCountryByName.
                    TextView tvPhoneCountry = mTextDialog.findViewById(R.id.tvPhoneCountry);
                    tvPhoneCountry.setText(item[index]);
                }

                @Override
                public String[] request() {
                    return m_oCountryStateHelper.getArrayOfCountryNames();
                }
            }, "Choose a Country", null);
        }

        if (mCountriesDialog != null && !mCountriesDialog.isShowing()) {
            mCountriesDialog.show();
        }
    }

    @Override
    public void closeTextMessageDialog() {
        if(mTextDialog != null) {
            mTextDialog.dismiss();
        }
        // Cleared so the handlers of a closed dialog aren't used again; the refetch lets
        // loadPreferences show whichever text-message state the server now reports.
        mTextDialog = null;
        mAlertPresenter.getPreferences(m_nUserAuthID, m_sUserAuthIDHash, m_sGCMRegistrationID);
    }

    @Override
    public void showTextMessageDialogContents() {
        // Failure path for the setup submit: it brings back the form that submit hid, hides the
        // spinner and re-enables the button so the user can retry, then shows an error toast.
        mTextDialog.findViewById(R.id.container).setVisibility(View.VISIBLE);
        mTextDialog.findViewById(R.id.pbLoading).setVisibility(View.GONE);
        mTextDialog.findViewById(R.id.bSubmit).setEnabled(true);

        Toast.makeText(mContext, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showTextMessagePreferences(DeviceTypeAlertPreferences oPref) {
        if(mVerificationCodeDialog != null) {
            mVerificationCodeDialog.dismiss();
        }
        mVerificationCodeDialog = null;
        // A one-entry list, so loadPreferences redraws only the text-message section; the push and
        // email checkboxes keep their on-screen values because their branches never run.
        List<DeviceTypeAlertPreferences> lPrefs = new ArrayList<DeviceTypeAlertPreferences>();
        lPrefs.add(oPref);
        List<DeviceTypeAlertPreferences> lMerged = new ArrayList<DeviceTypeAlertPreferences>();
        if(lPreferences != null) {
            // Keeps every non-text entry and drops any old text entry, then adds the new one, so
            // the list ends with exactly one text entry. For example, stored [Push, Email, Text
            // pending] plus the verified Text gives [Push, Email, Text verified].
            for(DeviceTypeAlertPreferences oExisting : lPreferences) {
                if(oExisting.DeviceType != AlertDeviceType.TextMessage) {
                    lMerged.add(oExisting);
                }
            }
        }
        lMerged.add(oPref);
        loadPreferences(lPrefs);
        // Must come after loadPreferences, which sets lPreferences to the one-entry list; in the
        // other order the next save would send only the text entry.
        this.lPreferences = lMerged;
    }

    @Override
    public void removeTextMessagePreferencesSuccess() {
        // Dismissed only if it is open, because removal can also start from removeTextAlerts, when
        // no verification dialog exists. The refetch then redraws the page from the server's
        // state.
        if(mVerificationCodeDialog != null) {
            mVerificationCodeDialog.dismiss();
            mVerificationCodeDialog = null;
        }
        mAlertPresenter.getPreferences(m_nUserAuthID, m_sUserAuthIDHash, m_sGCMRegistrationID);
    }

    @OnClick(R.id.btnEnableTextMessage)
    public void showTextMessageSetupDialog() {
        // A new dialog on each tap; the field is what the handlers, callbacks and
        // closeTextMessageDialog work on.
        mTextDialog = new Dialog(this, R.style.ZoomDialog);
        mTextDialog.setContentView(R.layout.dialog_textalert);
        mTextDialog.setTitle(null);

        TextView btnCancel = mTextDialog.findViewById(R.id.btnDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextDialog.dismiss();
            }
        });

        TextView btnSubmit = mTextDialog.findViewById(R.id.bSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvPhoneCountry = mTextDialog.findViewById(R.id.tvPhoneCountry);
                Country oCountry;
                // The button stays disabled and the form is swapped for a spinner until
                // closeTextMessageDialog closes the dialog or showTextMessageDialogContents
                // restores it.
                mTextDialog.findViewById(R.id.bSubmit).setEnabled(false);
                if(m_oCountryStateHelper != null) {
                    oCountry = m_oCountryStateHelper.getCountryByName(tvPhoneCountry.getText().toString());
                }
                else {
                    // Without a helper the country picker was never loaded, so a country built
                    // here is sent instead of the label's text.
                    oCountry = new Country();
                    oCountry.sName = "USA";
                    oCountry.nCountryID = 178;
                }
                EditText etPhoneNumber = mTextDialog.findViewById(R.id.etPhone);
                String sPhoneNumber = etPhoneNumber.getText().toString();
                mTextDialog.findViewById(R.id.container).setVisibility(View.GONE);
                mTextDialog.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);

                // The last argument is false here, while the resend button in the verification
                // dialog passes true with no phone number or country.
                mAlertPresenter.sendVerificationCode(m_nUserAuthID, m_sUserAuthIDHash, sPhoneNumber, oCountry.nCountryID, false);
            }
        });

        RelativeLayout rlCountry = mTextDialog.findViewById(R.id.rlCountry);
        rlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's answer is expected through showCountryDialog, which stores the
                // helper and opens the picker.
                mAlertPresenter.getCountries();
            }
        });

        mTextDialog.show();
    }

    @OnClick(R.id.tvVerifyPhoneNumber)
    public void showVerificationCodeDialog() {
        // Opened from the verify link, which loadPreferences shows only in the pending state.
        mVerificationCodeDialog = new Dialog(this, R.style.ZoomDialog);
        mVerificationCodeDialog.setContentView(R.layout.verificationcode_dialog);
        mVerificationCodeDialog.setTitle(null);

        TextView btnCancel = mVerificationCodeDialog.findViewById(R.id.btnDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerificationCodeDialog.dismiss();
            }
        });

        TextView btnSubmit = mVerificationCodeDialog.findViewById(R.id.bSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etVerificationCode = mVerificationCodeDialog.findViewById(R.id.etVerificationCode);
                String sVerificationCode = etVerificationCode.getText().toString();
                // The code is sent exactly as typed; showTextMessagePreferences dismisses this
                // dialog when it is called.
                mAlertPresenter.submitVerificatioNCode(m_nUserAuthID, m_sUserAuthIDHash, sVerificationCode);
            }
        });

        TextView btnResend = mVerificationCodeDialog.findViewById(R.id.btnResendVerificationCode);
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty phone number, country 0 and true, unlike the setup dialog's
                // submit.
                mAlertPresenter.sendVerificationCode(m_nUserAuthID, m_sUserAuthIDHash, "", 0, true);
            }
        });

        TextView btnRemove = mVerificationCodeDialog.findViewById(R.id.btnRemovePhoneNumber);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal from here ends in removeTextMessagePreferencesSuccess, which dismisses
                // this dialog and reloads.
                mAlertPresenter.removeTextMessageAlerts(m_nUserAuthID, m_sUserAuthIDHash);
            }
        });

        mVerificationCodeDialog.show();
    }

    @OnClick(R.id.tvRemoveTextMessages)
    public void removeTextAlerts(){
        // Shows the number from the active-state label before removing; choosing no leaves
        // everything as it is.
        new AlertDialog.Builder(mContext)
                .setTitle("Warning!")
                .setMessage("Remove Text Message alerts for " + tvRemovePhoneNumber.getText())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAlertPresenter.removeTextMessageAlerts(m_nUserAuthID, m_sUserAuthIDHash);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing
                    }})
                .show();
    }

    @Override
    public void DisplayError() {
        // Hides both the content and the spinner so only the error text remains; nothing in this
        // class hides that text again.
        svMainScroll.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.GONE);
        tvErrorLoading.setVisibility(View.VISIBLE);
    }
}
