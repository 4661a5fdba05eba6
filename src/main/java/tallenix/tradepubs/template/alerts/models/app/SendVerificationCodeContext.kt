/*
 * Carries a country ID, a resend flag, a user auth ID with its hash, and a cell phone number.
 * Their keys are prefixed "n" for the number, "b" for the flag and "s" for the strings.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class SendVerificationCodeContext {

    @SerializedName("nCountryID")
    var countryID: Int = 0

    @SerializedName("bSendAgain")
    var sendAgain: Boolean = false

    @SerializedName("sUserAuthID")
    var userAuthID: String = ""

    @SerializedName("sUserAuthIDHash")
    var userAuthIDHash: String = ""

    @SerializedName("sCellPhoneNumber")
    var cellPhoneNumber: String = ""

}
