/*
 * Holds one ad slot's state: the ad unit, its targeting settings and parameters, whether it
 * loaded, and its position in a list. The unit and settings getters create empty objects on first
 * access, so callers can chain into them without null checks.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick;

import java.io.Serializable;

import tallenix.tradepubs.template.adunit.models.AdUnitParameters;

public class DoubleClickAdParent implements Serializable {
    public boolean didAdLoad;

    public DoubleClickAdUnit DoubleClickAdUnit;
    public DoubleClickAdSettings DoubleClickAdSettings;
    public AdUnitParameters adUnitParameters;

    public int positionInList;

    public DoubleClickAdSettings getDoubleClickAdSettings() {
        if (DoubleClickAdSettings == null) {
            DoubleClickAdSettings = new DoubleClickAdSettings();
        }
        return DoubleClickAdSettings;
    }

    public void setDoubleClickAdSettings(DoubleClickAdSettings doubleClickAdSettings) {
        DoubleClickAdSettings = doubleClickAdSettings;
    }

    public DoubleClickAdUnit getDoubleClickAdUnit() {
        if (DoubleClickAdUnit == null) {
            DoubleClickAdUnit = new DoubleClickAdUnit();
        }
        return DoubleClickAdUnit;
    }

    /**
     * Passing null is accepted; the next getDoubleClickAdUnit call then replaces it with a new
     * empty unit.
     */
    public void setDoubleClickAdUnit(DoubleClickAdUnit doubleClickAdUnit) {
        DoubleClickAdUnit = doubleClickAdUnit;
    }


}
