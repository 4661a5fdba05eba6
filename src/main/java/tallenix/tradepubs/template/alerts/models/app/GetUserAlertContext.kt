/*
 * Carries a user auth ID and its hash, plus a device platform and identifier. Gson writes them
 * under camel-case keys that match the property names.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class GetUserAlertContext {
    @SerializedName("userAuthID")
    var userAuthID: String = ""

    @SerializedName("userAuthIDHash")
    var userAuthIDHash: String = ""

    @SerializedName("devicePlatform")
    var devicePlatform: String = ""

    @SerializedName("deviceIdentifier")
    var deviceIdentifier: String = ""
}
