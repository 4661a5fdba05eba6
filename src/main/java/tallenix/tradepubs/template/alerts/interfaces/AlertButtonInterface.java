package tallenix.tradepubs.template.alerts.interfaces;

import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertStatus;

/**
 * Receives a tap on an alert button row (for example the text message alert row). The row hands
 * over its current status and the device identifier it shows, and the receiver decides which
 * setup, verification or removal step that status calls for.
 */
public interface AlertButtonInterface {
    void TextAlertSettings(AlertStatus status, String deviceID);
}
