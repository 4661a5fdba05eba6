/*
 * Carries only a user auth ID and its hash, which are serialized under "s"-prefixed keys.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class RemoveVerificationCodeContext {

    @SerializedName("sUserAuthID")
    var userAuthID: String = ""

    @SerializedName("sUserAuthIDHash")
    var userAuthIDHash: String = ""

}
