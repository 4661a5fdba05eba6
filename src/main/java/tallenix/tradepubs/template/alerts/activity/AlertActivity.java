/*
 * Shows and edits a user's notification alert preferences, which it loads from and saves to a
 * remote service through Retrofit. On start it requests the alert groups and keeps two separate
 * deep copies: a baseline and an editable set. The editable set is shown as group headers, switch
 * rows and button rows in a RecyclerView. Toggling a switch changes the editable copy, then
 * compares it with the baseline to show or hide the save button. Saving sends only the alerts that
 * differ, and on success a snapshot becomes the new baseline. Button rows lead to a text-message
 * flow: phone entry, verification code submission and removal, each followed by a reload on
 * success.
 */
package tallenix.tradepubs.template.alerts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.alerts.adapter.AlertActivityAdapter;
import tallenix.tradepubs.template.alerts.interfaces.AlertButtonInterface;
import tallenix.tradepubs.template.alerts.interfaces.AlertSwitchInterface;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.Alert;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertGroup;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertStatus;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertType;
import tallenix.tradepubs.template.alerts.models.app.GetUserAlertContext;
import tallenix.tradepubs.template.alerts.models.app.GetUserAlertResponse;
import tallenix.tradepubs.template.alerts.models.app.RemoveVerificationCodeContext;
import tallenix.tradepubs.template.alerts.models.app.SendVerificationCodeContext;
import tallenix.tradepubs.template.alerts.models.app.SetUserAlertContext;
import tallenix.tradepubs.template.alerts.models.app.SubmitVerificationCodeContext;
import tallenix.tradepubs.template.alerts.network.AuctionTimeAPI;
import tallenix.tradepubs.template.alerts.viewmodels.AlertButtonViewModel;
import tallenix.tradepubs.template.alerts.viewmodels.AlertGroupViewModel;
import tallenix.tradepubs.template.alerts.viewmodels.AlertSwitchViewModel;
import tallenix.tradepubs.template.cache.CountryStateCache;
import tallenix.tradepubs.template.classes.Country;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;

/**
 * Retrofit on Android runs enqueue callbacks on the main thread, which is why the callbacks below
 * touch views and dialogs directly.
 */
public class AlertActivity extends Activity {

    private String TAG = "AlertActivity";

    /**
     * Credentials are read once in onCreate and sent as strings in every request body built below.
     */
    private String sUserAuthIDHash;
    private long nUserAuthID;
    /**
     * Sent as the device identifier only in getUserAlerts.
     */
    private String sGCMRegistrationID;

    private String sDevicePlatform = "Android";

    /**
     * nEnvironment picks the base URL in getAuctionAPIBaseURL; sLocal supplies the host only for
     * that method's default case.
     */
    private int nEnvironment;
    private String sLocal;

    /**
     * "0" marks that no lookup has run yet; getVersion replaces it with the package versionName
     * the first time it succeeds.
     */
    private String version = "0";

    private Context mContext;
    private CountryStateHelper oCountryStateHelper;
    /**
     * Created once by showCountryDialog and reused; its controller reads oCountryStateHelper on
     * each request, so replacing that field changes the list the reused dialog shows.
     */
    private MyListDialog<String[]> mCountriesDialog;
    /**
     * Kept in a field so the verification, resend and removal callbacks can dismiss whichever
     * instance is current; it stays null until the code dialog is first opened.
     */
    private Dialog mVerificationCodeDialog;
    /**
     * The country picker writes the chosen name into this dialog's tvPhoneCountry view, so this
     * dialog must exist before a country is selected.
     */
    private Dialog mTextDialog;

    /**
     * Built once by getClient and reused, so the base URL and User-Agent are fixed when the first
     * request is made.
     */
    private Retrofit retrofit = null;

    private AlertActivityAdapter adapter;
    /**
     * Baseline as last loaded or last saved successfully.
     */
    private List<AlertGroup> originalAlertGroups;
    /**
     * Editable copy that the switches mutate; it must match originalAlertGroups group for group
     * and alert for alert, because both diff methods walk them by index.
     */
    private List<AlertGroup> changedAlertGroups;

    @BindView(R.id.rvAlertGroup)
    RecyclerView rvAlertGroup;
    @BindView(R.id.pbProgress)
    ProgressBar getAlertActivityIndicator;
    @BindView(R.id.setAlertActivityIndicator)
    ProgressBar setAlertActivityIndicator;
    @BindView(R.id.btnSave)
    TextView btnSave;
    @BindView(R.id.BtnPrev)
    ImageView btnPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_activity);
        // Binding must follow setContentView so the annotated ids resolve to views in this layout.
        ButterKnife.bind(this);
        mContext = this;

        // Mode 0 is Context.MODE_PRIVATE; the User and environment values are decoded from this
        // file by Utils.
        SharedPreferences credentials = getSharedPreferences("Credentials", 0);
        User oUser = Utils.getUser(credentials);
        sUserAuthIDHash = oUser.sUserAuthIDHash;
        nUserAuthID = oUser.nUserAuthID;
        sGCMRegistrationID = Utils.getFCMRegistrationID(AlertActivity.this);
        nEnvironment = Utils.getEnvironment(credentials);
        sLocal = Utils.getLocalIP(credentials);
    }

    /**
     * Runs on every return to the foreground, so the adapter is rebuilt and the alerts are fetched
     * again; when the response arrives, both lists are replaced and any unsaved toggles are lost.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupAlertActivity();
    }

    @OnClick(R.id.BtnPrev)
    public void BackButtonClick() {
        // Calls the superclass directly, so any onBackPressed override on this class is bypassed.
        super.onBackPressed();
    }

    @OnClick(R.id.btnSave)
    public void SaveButtonClicked() {
        // The button is only visible while the edited flags differ from the baseline, so a save
        // normally carries at least one alert.
        setUserAlerts();
    }


    private void setupAlertActivity() {
        adapter = new AlertActivityAdapter();
        rvAlertGroup.setAdapter(adapter);
        rvAlertGroup.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getUserAlerts();
    }

    /**
     * Each group is copied twice so the two lists share no Alert objects. If they shared objects,
     * a toggle would change the baseline too, no difference would ever be found and the save
     * button would never appear.
     */
    private void alertsReceived(List<AlertGroup> alerts) {
        originalAlertGroups = new ArrayList<>();
        changedAlertGroups = new ArrayList<>();

        for (AlertGroup alertGroup : alerts) {
            originalAlertGroups.add(createAlertGroup(alertGroup));
            changedAlertGroups.add(createAlertGroup(alertGroup));
        }

        updateAdapter();
    }

    /**
     * Flattens the editable groups into one row list in order. For example, a group with one
     * SWITCH alert and one alert of another type becomes [header, switch row, button row]. Any
     * type other than SWITCH becomes a button row.
     */
    private void updateAdapter() {
        List<Object> alertViewModels = new ArrayList<>();

        for (AlertGroup alertGroup : changedAlertGroups) {

            AlertGroupViewModel alertGroupViewModel = new AlertGroupViewModel(alertGroup.getName());
            alertViewModels.add(alertGroupViewModel);

            for (Alert alert : alertGroup.getAlertPreferences()) {
                if (alert.getType() == AlertType.SWITCH) {
                    // The switch captures the Alert from changedAlertGroups, so toggling writes
                    // into the editable copy and never into the baseline.
                    alertViewModels.add(new AlertSwitchViewModel(alert.getDisplayName(), alertSwitchInterface(alert)));
                } else {
                    alertViewModels.add(new AlertButtonViewModel(alert.getDisplayName(), alert.getDeviceIdentifier(), alert.getStatus(), alertButtonInterface()));
                }

            }
        }

        adapter.updateAdapter(alertViewModels);
    }

    /**
     * Each switch row gets its own instance bound to one alert; setAlert records the new flag and
     * then recomputes whether the save button should show.
     */
    private AlertSwitchInterface alertSwitchInterface(final Alert alert) {
        return new AlertSwitchInterface() {
            @Override
            public Alert getAlert() {
                return alert;
            }

            @Override
            public void setAlert(boolean status) {
                alert.setEnabled(status);
                alertsChangesApplied();
            }
        };
    }

    /**
     * Compares only the enabled flags, position by position, and returns the edited Alert objects
     * themselves. For example, baseline [on, off] and edited [off, off] yield just the first
     * edited alert. Other fields are not compared, and the walk assumes both lists have the same
     * sizes.
     */
    private List<Alert> getAlertsToUpdate() {
        List<Alert> alertsToUpdate = new ArrayList<>();

        for (int i = 0; i < originalAlertGroups.size(); i++) {
            List<Alert> originalAlerts = originalAlertGroups.get(i).getAlertPreferences();
            List<Alert> changedAlerts = changedAlertGroups.get(i).getAlertPreferences();

            for (int j = 0; j < originalAlerts.size(); j++) {

                if (originalAlerts.get(j).isEnabled() != changedAlerts.get(j).isEnabled()) {
                    alertsToUpdate.add(changedAlerts.get(j));
                }
            }
        }

        return alertsToUpdate;
    }

    /**
     * Same walk as getAlertsToUpdate, but it stops at the first difference. Toggling a switch
     * twice puts it back in line with the baseline, so the save button is hidden again.
     */
    private void alertsChangesApplied() {

        for (int i = 0; i < originalAlertGroups.size(); i++) {
            List<Alert> originalAlerts = originalAlertGroups.get(i).getAlertPreferences();
            List<Alert> changedAlerts = changedAlertGroups.get(i).getAlertPreferences();

            for (int j = 0; j < originalAlerts.size(); j++) {

                if (originalAlerts.get(j).isEnabled() != changedAlerts.get(j).isEnabled()) {
                    showSaveButton(true);
                    return;
                }
            }
        }

        showSaveButton(false);

    }

    private void showSaveButton(final boolean saveButtonIsVisible) {
        // runOnUiThread runs at once on the main thread and otherwise posts the work, so callers
        // on any thread can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveButtonIsVisible) {
                    btnSave.setVisibility(View.VISIBLE);
                } else {
                    btnSave.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * One shared instance serves every button row; the row passes its own status and device ID on
     * each tap.
     */
    private AlertButtonInterface alertButtonInterface() {
        return new AlertButtonInterface() {
            @Override
            public void TextAlertSettings(AlertStatus status, String deviceID) {

                // PENDING opens code entry, ACTIVE asks to remove texts for that device, and any
                // other status, null included, opens phone number setup.
                if (status == AlertStatus.PENDING) {
                    showVerificationCodeDialog();
                } else if (status == AlertStatus.ACTIVE) {
                    showRemoveTextAlertsDialog(deviceID);
                } else {
                    showTextMessageSetupDialog();
                }
            }
        };
    }

    /**
     * Builds the client only on the first call. The User-Agent joins the package name, app
     * version, default locale and the system http.agent property; for example, package a.b,
     * version 1.0 and locale en_US give "a.b - 1.0 (en_US); " followed by the system agent.
     */
    private Retrofit getClient() {

        if (retrofit == null) {
            final String modifiedUserAgent = mContext.getPackageName() + " - "
                    + getVersion() + " ("
                    + Locale.getDefault().toString() + "); "
                    + System.getProperty("http.agent");

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Runs on every request made by this client; OkHttp's addHeader appends a value and
            // does not replace one set elsewhere.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    Request request = original.newBuilder()
                            .addHeader("User-Agent", modifiedUserAgent)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Accept", "application/json")
                            .build();

                    return chain.proceed(request);
                }
            });

            // Lenient Gson accepts loosely formed JSON. Retrofit uses the first converter factory
            // that accepts a type, so the scalars factory takes strings and primitives and Gson
            // handles the rest.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(getAuctionAPIBaseURL())
                    .client(httpClient.build())
                    .build();
        }

        return retrofit;
    }

    /**
     * Retry is offered only by the load path, and it can only reload the alerts; Cancel just
     * closes the dialog.
     */
    private void alertRequestFailed(String errorMessage, boolean showRetryButton) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.error)
                .setMessage(errorMessage);

        if (showRetryButton) {
            alertDialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    getUserAlerts();
                }
            });
        }

        alertDialog.setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Builds a new group holding fresh Alert copies, so changes to the result never reach the
     * source group.
     */
    private AlertGroup createAlertGroup(AlertGroup originalAlertGroup) {

        ArrayList<Alert> alerts = createAlertsList(originalAlertGroup);

        return new AlertGroup(originalAlertGroup.getName(), originalAlertGroup.isAvailable(), alerts);
    }

    private ArrayList<Alert> createAlertsList(AlertGroup originalAlertGroup) {
        ArrayList<Alert> alerts = new ArrayList<>();

        for (Alert alert : originalAlertGroup.getAlertPreferences()) {
            // Each field is passed through the constructor, so every Alert in the result is a
            // distinct object from its source.
            alerts.add(new Alert(alert.getName(), alert.getDisplayName(), alert.getDeviceType(), alert.getDeviceIdentifier(), alert.getNotificationTypeID(),
                    alert.getStatus(), alert.getType(), alert.isEnabled(), alert.isAvailable()));
        }

        return alerts;
    }

    /**
     * If the lookup throws, version stays "0" and the lookup is tried again on the next call.
     */
    private String getVersion() {
        if (version.equals("0")) {
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
        }
        return version;
    }

    /**
     * Expects a body shaped like {"d":{"bSuccess":...,"sMessage":...}}. Malformed JSON or a
     * missing key leaves bSuccess false and shows the error dialog, with an empty message if
     * sMessage was never read. On success the spinner is left for the caller's reload to hide.
     */
    private boolean handleVerificationCodeResponse(JsonObject response) {
        String sMessage = "";
        boolean bSuccess = false;

        try {

            // Converts the Gson tree to text and parses it again with org.json, so the keys are
            // read through JSONObject.
            JSONObject parentObject = new JSONObject(response.toString());

            JSONObject mainObject = parentObject.getJSONObject("d");
            bSuccess = mainObject.getBoolean("bSuccess");
            sMessage = mainObject.getString("sMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!bSuccess) {
            showLoading(false);
            alertRequestFailed(sMessage, false);
        }

        return bSuccess;
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches, so nothing can be tapped while the
     * spinner shows; the else branch hides the spinner and restores touch.
     */
    private void showLoading(boolean shouldShowLoading) {
        if (shouldShowLoading && getAlertActivityIndicator.getVisibility() != View.VISIBLE) {
            getAlertActivityIndicator.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getAlertActivityIndicator.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Builds the load request from the stored credentials and device fields. The spinner is shown
     * after enqueue; this is safe because the callback runs later on the main thread. Both
     * callback paths hide the spinner again.
     */
    private void getUserAlerts() {
        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);
        GetUserAlertContext getUserAlertContext = new GetUserAlertContext();
        getUserAlertContext.setUserAuthID(Long.toString(nUserAuthID));
        getUserAlertContext.setUserAuthIDHash(sUserAuthIDHash);
        getUserAlertContext.setDeviceIdentifier(sGCMRegistrationID);
        getUserAlertContext.setDevicePlatform(sDevicePlatform);

        Call<GetUserAlertResponse> call = service.getUserAlerts(getUserAlertContext);
        call.enqueue(new Callback<GetUserAlertResponse>() {
            @Override
            public void onResponse(Call<GetUserAlertResponse> call, retrofit2.Response<GetUserAlertResponse> response) {
                Log.i("DEV - SUCCESS", "Response received");
                // A null body, as with an HTTP error status, shows the error with Retry; a
                // non-null body is assumed to hold a response with alert groups.
                if (response.body() != null) {
                    alertsReceived(response.body().getResponse().getAlertGroups());
                } else {
                    alertRequestFailed(getResources().getString(R.string.get_alerts_faield), true);
                }
                showLoading(false);
            }

            @Override
            public void onFailure(Call<GetUserAlertResponse> call, Throwable t) {
                showLoading(false);
                alertRequestFailed(getResources().getString(R.string.get_alerts_faield), true);
            }
        });
        showLoading(true);
    }

    /**
     * Sends only the changed alerts. The editable groups are copied at send time, so toggles made
     * while the request is in flight are not promoted into the baseline. On success that snapshot
     * becomes the baseline; on failure the baseline stays as it was.
     */
    private void setUserAlerts() {
        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);
        SetUserAlertContext setUserAlertContext = new SetUserAlertContext();
        setUserAlertContext.setUserAuthID(Long.toString(nUserAuthID));
        setUserAlertContext.setUserAuthIDHash(sUserAuthIDHash);
        setUserAlertContext.setUserAlerts(getAlertsToUpdate());
        final List<AlertGroup> sentAlertGroups = new ArrayList<>();
        for (AlertGroup alertGroup : changedAlertGroups) {
            sentAlertGroups.add(createAlertGroup(alertGroup));
        }

        Call<Void> call = service.setUserAlerts(setUserAlertContext);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                setAlertActivityIndicator.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    originalAlertGroups = sentAlertGroups;
                } else {
                    alertRequestFailed(getResources().getString(R.string.error), false);
                }
                // Re-diffs after the baseline may have changed. If the user toggled more switches
                // during the request, or the save failed, the save button comes back so those
                // edits can still be saved.
                alertsChangesApplied();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                setAlertActivityIndicator.setVisibility(View.GONE);
                alertsChangesApplied();
                alertRequestFailed(getResources().getString(R.string.error), false);
            }
        });
        // Hidden at once so a second tap cannot send a duplicate request; the smaller indicator is
        // used here, so touches are not blocked during a save.
        btnSave.setVisibility(View.GONE);
        setAlertActivityIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the country chooser from the cache when it holds unexpired data; otherwise it fetches
     * the list. With a null body, unparseable JSON or a failed call, no dialog opens.
     */
    private void getCountries() {

        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);

        final CountryStateHelper countryStateHelper = new CountryStateHelper();

        CountryStateCache cache = new CountryStateCache(AlertActivity.this.mContext);
        if (cache.isStoredInCacheAndNotExpired()) {
            countryStateHelper.parseStringData(cache.getFromCache());
            showCountryDialog(countryStateHelper);
        } else {
            Call<JsonElement> call = service.getCountries();
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                    if (response.body() != null) {
                        JsonObject result = response.body().getAsJsonObject();
                        try {
                            // parseJSONData takes an org.json object, so the Gson tree is
                            // converted through its text form first.
                            JSONObject jobj = new JSONObject(result.toString());
                            countryStateHelper.parseJSONData(jobj);
                            AlertActivity.this.showCountryDialog(countryStateHelper);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.i("", "");
                }
            });
        }
    }

    /**
     * Requests a verification text for a phone number and country; sendAgain tells the service
     * whether this is a resend. Any response dismisses the code dialog if one exists, and success
     * reloads the alerts so the row statuses refresh.
     */
    private void sendVerificationCode(String userAuthID, String userAuthIDHash, String cellPhoneNumber, int countryID, boolean sendAgain) {
        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);
        SendVerificationCodeContext sendVerificationCodeContext = new SendVerificationCodeContext();
        sendVerificationCodeContext.setUserAuthID(userAuthID);
        sendVerificationCodeContext.setUserAuthIDHash(userAuthIDHash);
        sendVerificationCodeContext.setCellPhoneNumber(cellPhoneNumber);
        sendVerificationCodeContext.setCountryID(countryID);
        sendVerificationCodeContext.setSendAgain(sendAgain);

        Call<JsonElement> call = service.sendVerificationCode(sendVerificationCodeContext);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {

                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }

                boolean bSuccess = false;
                if (response.body() != null) {
                    JsonObject result = response.body().getAsJsonObject();
                    bSuccess = handleVerificationCodeResponse(result);
                } else {
                    showLoading(false);
                    alertRequestFailed(getResources().getString(R.string.error), false);
                }

                if (bSuccess) {
                    getUserAlerts();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }
                showLoading(false);
            }
        });
    }

    /**
     * Submits the code the user typed; it follows the same response pattern as
     * sendVerificationCode, with a reload on success.
     */
    private void submitVerificationCode(String userAuthID, String userAuthIDHash, String verificationCode) {
        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);
        SubmitVerificationCodeContext submitVerificationCodeContext = new SubmitVerificationCodeContext();
        submitVerificationCodeContext.setUserAuthID(userAuthID);
        submitVerificationCodeContext.setUserAuthIDHash(userAuthIDHash);
        submitVerificationCodeContext.setVerificationCode(verificationCode);
        submitVerificationCodeContext.setIndustryName("Android");

        Call<JsonElement> call = service.submitVerificationCode(submitVerificationCodeContext);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {

                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }

                boolean bSuccess = false;
                if (response.body() != null) {
                    JsonObject result = response.body().getAsJsonObject();
                    bSuccess = handleVerificationCodeResponse(result);
                } else {
                    showLoading(false);
                    alertRequestFailed(getResources().getString(R.string.error), false);
                }

                if (bSuccess) {
                    getUserAlerts();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }
                showLoading(false);
            }
        });
    }

    /**
     * Removes the text-message setup; it is reached from both the code dialog and the confirmation
     * dialog, and it ends the same way as the other verification calls.
     */
    private void removeTextMessageAlerts(String userAuthID, String userAuthIDHash) {
        AuctionTimeAPI service = getClient().create(AuctionTimeAPI.class);
        RemoveVerificationCodeContext removeVerificationCodeContext = new RemoveVerificationCodeContext();
        removeVerificationCodeContext.setUserAuthID(userAuthID);
        removeVerificationCodeContext.setUserAuthIDHash(userAuthIDHash);

        Call<JsonElement> call = service.removeVerificationCode(removeVerificationCodeContext);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {

                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }

                boolean bSuccess = false;
                if (response.body() != null) {
                    JsonObject result = response.body().getAsJsonObject();
                    bSuccess = handleVerificationCodeResponse(result);
                } else {
                    showLoading(false);
                    alertRequestFailed(getResources().getString(R.string.error), false);
                }

                if (bSuccess) {
                    getUserAlerts();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (mVerificationCodeDialog != null) {
                    mVerificationCodeDialog.dismiss();
                }
                showLoading(false);
            }
        });
    }

    /**
     * Stores the helper in the field before showing, so the request callback of a reused dialog
     * sees the newest data.
     */
    private void showCountryDialog(final CountryStateHelper countryStateHelper) {
        oCountryStateHelper = countryStateHelper;

        if (mCountriesDialog == null) {
            mCountriesDialog = new MyListDialog<>(this, R.style.ZoomDialog,
                    new MyListDialog.ListDialogController<String[]>() {

                        @Override
                        public ListAdapter createAdapter(String[] itemList) {
                            return new ArrayAdapter<>(AlertActivity.this.mContext, R.layout.simple_row, itemList);
                        }

                        @Override
                        public void onItemSelected(String[] itemList, int pos) {
                            // Relies on mTextDialog being open, since the chooser is only opened
                            // from that dialog's country row.
                            TextView tvCountry = mTextDialog.findViewById(R.id.tvPhoneCountry);
                            tvCountry.setText(itemList[pos]);
                        }

                        @Override
                        public String[] request() {
                            return oCountryStateHelper.getArrayOfCountryNames();
                        }

                    }, "Choose a Country", null);
        }

        // Avoids showing the reused dialog a second time while it is already on screen.
        if (mCountriesDialog != null && !mCountriesDialog.isShowing()) {

            mCountriesDialog.show();
        }
    }

    private void showTextMessageSetupDialog() {
        // A new dialog is built on each call and replaces mTextDialog, so the picker writes into
        // the newest one.
        mTextDialog = new Dialog(this, R.style.ZoomDialog);
        mTextDialog.setContentView(R.layout.dialog_textalert);
        mTextDialog.setTitle(null);
        TextView btnCancel = (TextView) mTextDialog.findViewById(R.id.btnDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextDialog.dismiss();
            }
        });

        final TextView submit = (TextView) mTextDialog.findViewById(R.id.bSubmit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tvCountry = (TextView) mTextDialog.findViewById(R.id.tvPhoneCountry);
                View btn = mTextDialog.findViewById(R.id.bSubmit);
                // Disables Submit so repeated taps cannot send duplicate requests before the
                // dialog closes.
                btn.setEnabled(false);
                Country oCountry;
                // oCountryStateHelper stays null until a country list has been loaded once in this
                // activity; until then, fixed default country values are used. After that, the
                // chosen name shown in tvCountry is looked up in the helper.
                if (oCountryStateHelper == null) {
                    oCountry = new Country();
                    oCountry.sName = "USA";
                    oCountry.nCountryID = 178;
                } else {
                    oCountry = oCountryStateHelper.getCountryByName(tvCountry.getText().toString());
                }
                EditText etPhone = mTextDialog.findViewById(R.id.etPhone);
                String number = etPhone.getText().toString();

                // dismiss keyboard when submitting
                Utils.HideKeyboard(submit, mContext);

                // The first send for a number passes false for sendAgain; the resend button in the
                // code dialog passes true.
                sendVerificationCode(Long.toString(nUserAuthID), sUserAuthIDHash, number, oCountry.nCountryID, false);

                mTextDialog.dismiss();

                // The spinner blocks touches until the send callback either reloads the alerts or
                // hides it on failure.
                showLoading(true);
            }
        });

        RelativeLayout rlCountry = (RelativeLayout) mTextDialog.findViewById(R.id.rlCountry);
        rlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCountries();
            }
        });
        mTextDialog.show();
    }

    /**
     * Builds a new code dialog on each call and stores it in mVerificationCodeDialog, so later
     * network callbacks dismiss this instance.
     */
    public void showVerificationCodeDialog() {
        mVerificationCodeDialog = new Dialog(this, R.style.ZoomDialog);
        mVerificationCodeDialog.setContentView(R.layout.verificationcode_dialog);
        mVerificationCodeDialog.setTitle(null);
        TextView btnCancel = (TextView) mVerificationCodeDialog.findViewById(R.id.btnDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerificationCodeDialog.dismiss();
            }
        });

        TextView bSubmit = (TextView) mVerificationCodeDialog.findViewById(R.id.bSubmit);
        bSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText etVerificationCode = (EditText) mVerificationCodeDialog.findViewById(R.id.etVerificationCode);
                String code = etVerificationCode.getText().toString();

                // The dialog stays open until the submit callback dismisses it, whatever the
                // result.
                submitVerificationCode(Long.toString(nUserAuthID), sUserAuthIDHash, code);

                showLoading(true);
            }
        });

        TextView btnResendVerificationCode = (TextView) mVerificationCodeDialog.findViewById(R.id.btnResendVerificationCode);
        btnResendVerificationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A resend passes an empty number and country 0 with sendAgain true, and shows no
                // spinner; its callback still dismisses the dialog and, on success, reloads the
                // alerts.
                sendVerificationCode(Long.toString(nUserAuthID), sUserAuthIDHash, "", 0, true);
            }
        });

        TextView btnRemovePhoneNumber = (TextView) mVerificationCodeDialog.findViewById(R.id.btnRemovePhoneNumber);
        btnRemovePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens in the removal callback, so the dialog stays behind the
                // spinner until the service answers.
                removeTextMessageAlerts(Long.toString(nUserAuthID), sUserAuthIDHash);
                showLoading(true);
            }
        });
        mVerificationCodeDialog.show();
    }

    /**
     * Asks for confirmation before removing text alerts for the device shown; No only closes the
     * dialog.
     */
    public void showRemoveTextAlertsDialog(final String deviceID) {

        new android.app.AlertDialog.Builder(mContext)
                .setTitle("Warning!")
                .setMessage("Remove Text Message alerts for " + deviceID)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Unlike the code dialog's path, no spinner is shown before this call; a
                        // successful removal still reloads the alerts, which shows and then hides
                        // it.
                        removeTextMessageAlerts(Long.toString(nUserAuthID), sUserAuthIDHash);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }


    /**
     * Maps nEnvironment to the service base URL; the trailing slash lets Retrofit resolve relative
     * endpoint paths under it.
     */
    private String getAuctionAPIBaseURL() {
        String baseURL;

        switch (nEnvironment) {
            case 0://Environment.Dev1:
                baseURL = "https://dev1.tradeservice.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/";
                break;
            case 1://Environment.Stg1:
                baseURL = "https://stg1.tradeservice.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/";
                break;
            case 2://Environment.Prod:
                baseURL = "https://www.tradeservice.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/";
                break;
            case 3://Environment.Local:
            // Any value other than 0, 1 or 2, including 3, builds a plain http URL from the stored
            // sLocal host, with a different service path.
            default:
                baseURL = "http://" + sLocal + "/onlineauctionservice/mobileappsapi-1.5.asmx/";
                break;
        }

        return baseURL;
    }

}
