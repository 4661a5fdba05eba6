/*
 * Pairs an alert name with an AlertSwitchInterface and delegates both reading and writing of the
 * alert to it, so this view model stores no alert state of its own.
 */
package tallenix.tradepubs.template.alerts.viewmodels;

import tallenix.tradepubs.template.alerts.interfaces.AlertSwitchInterface;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.Alert;

public class AlertSwitchViewModel {

    private String alertName;
    private AlertSwitchInterface alertSwitchInterface;

    public AlertSwitchViewModel(String alertName, AlertSwitchInterface alertSwitchInterface) {
        this.alertName = alertName;
        this.alertSwitchInterface = alertSwitchInterface;
    }

    public String getAlertName() {
        return this.alertName;
    }

    public Alert getAlert() {
        return this.alertSwitchInterface.getAlert();
    }

    /**
     * Passes the switch value straight through; the callback decides what on and off change.
     */
    public void setAlert(boolean value) {
        this.alertSwitchInterface.setAlert(value);
    }
}
