/*
 * Wraps a reply payload that Gson reads from the JSON key "d", leaving it null when that key is
 * absent.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class GetUserAlertResponse {

    @SerializedName("d")
    var response: GetUserAlertResponseValue? = null
}
