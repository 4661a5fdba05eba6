/*
 * Holds a named set of alert preferences and whether the group is available, for JSON exchange
 * through Gson. The properties are non-null with empty defaults, and the second constructor sets
 * all three at once.
 */
package tallenix.tradepubs.template.alerts.models.api.tallenix.mobile

import com.google.gson.annotations.SerializedName

class AlertGroup {

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("AlertPreferences")
    var alertPreferences: List<Alert> = emptyList()

    @SerializedName("IsAvailable")
    var isAvailable: Boolean = false

    constructor()

    constructor(name: String, isAvailable: Boolean, alertPreferences: List<Alert>) {
        this.name = name
        this.isAvailable = isAvailable
        this.alertPreferences = alertPreferences
    }
}
