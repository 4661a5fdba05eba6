/*
 * Carries a user auth ID and its hash together with a full list of Alert objects. Gson nests that
 * list as an array under "userAlerts".
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.Alert

class SetUserAlertContext {
    @SerializedName("userAuthID")
    var userAuthID: String = ""

    @SerializedName("userAuthIDHash")
    var userAuthIDHash: String = ""

    @SerializedName("userAlerts")
    var userAlerts: List<Alert> = emptyList()
}
