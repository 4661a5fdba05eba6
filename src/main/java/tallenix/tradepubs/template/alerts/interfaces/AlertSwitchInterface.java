package tallenix.tradepubs.template.alerts.interfaces;

import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.Alert;

/**
 * Links one switch row to the alert it shows. getAlert supplies the alert whose enabled flag the
 * switch displays, and setAlert stores a toggle made by the user.
 */
public interface AlertSwitchInterface {
    Alert getAlert();

    void setAlert(boolean status);
}
