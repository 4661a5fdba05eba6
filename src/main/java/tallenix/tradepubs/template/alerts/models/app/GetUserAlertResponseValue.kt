/*
 * Holds the alert groups of a reply and a type tag read from the "__type" key. Both stay empty
 * when their keys are missing.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertGroup

class GetUserAlertResponseValue {

    @SerializedName("__type")
    var type: String = ""

    @SerializedName("AlertGroups")
    var alertGroups: List<AlertGroup> = emptyList()
}
