package tallenix.tradepubs.template.alertpreferences;

import java.util.List;

import tallenix.tradepubs.template.base.BaseView;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.DeviceTypeAlertPreferences;

/**
 * The alert preferences screen as AlertPreferencesPresenter sees it. The presenter calls these on
 * the main thread once a request has finished; DisplayError (from BaseView) reports a failed load.
 */
public interface AlertPreferencesView extends BaseView {

    /**
     * Shows the preferences of every device type (text message, push, email) the service returned.
     */
    void loadPreferences(List<DeviceTypeAlertPreferences> lPrefs);

    /**
     * Hides the preferences while they are being fetched.
     */
    void showLoading();

    void preferencesSaved();

    void preferencesFailedToSave();

    /**
     * Offers the countries of the helper for the text message number.
     */
    void showCountryDialog(CountryStateHelper oHelper);

    /**
     * A verification code was sent to the entered number: the setup dialog closes and the
     * preferences are fetched again.
     */
    void closeTextMessageDialog();

    /**
     * Sending the verification code failed: the setup dialog's form comes back so the user can retry.
     */
    void showTextMessageDialogContents();

    /**
     * The verification code was accepted; oPref holds the text message preferences that resulted.
     */
    void showTextMessagePreferences(DeviceTypeAlertPreferences oPref);

    void removeTextMessagePreferencesSuccess();
}
