/*
 * Holds the label, device identifier and alert status for one alert button. A click hands that
 * status and identifier to the AlertButtonInterface callback given to the constructor.
 */
package tallenix.tradepubs.template.alerts.viewmodels;

import tallenix.tradepubs.template.alerts.interfaces.AlertButtonInterface;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertStatus;

public class AlertButtonViewModel {
    private String displayText;
    private String deviceIdentifier;
    private AlertStatus alertStatus;
    private AlertButtonInterface alertButtonInterface;

    public AlertButtonViewModel(String displayText, String deviceIdentifier, AlertStatus alertStatus, AlertButtonInterface alertButtonInterface) {
        this.displayText = displayText;
        this.deviceIdentifier = deviceIdentifier;
        this.alertStatus = alertStatus;
        this.alertButtonInterface = alertButtonInterface;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public AlertStatus getAlertStatus() {
        return this.alertStatus;
    }

    /**
     * Passes the stored status and identifier unchanged. The callback given to the constructor
     * must be non-null, or this throws a NullPointerException.
     */
    public void alertButtonClicked() {
        this.alertButtonInterface.TextAlertSettings(this.alertStatus, this.deviceIdentifier);
    }
}
