/*
 * Carries a user auth ID, its hash, an industry name and a verification code. All are strings that
 * default to empty and are serialized under "s"-prefixed keys.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class SubmitVerificationCodeContext {

    @SerializedName("sUserAuthID")
    var userAuthID: String = ""

    @SerializedName("sUserAuthIDHash")
    var userAuthIDHash: String = ""

    @SerializedName("sIndustryName")
    var industryName: String = ""

    @SerializedName("sVerificationCode")
    var verificationCode: String = ""
}
