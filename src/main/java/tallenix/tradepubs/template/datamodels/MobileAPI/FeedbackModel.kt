/*
 * Holds one feedback submission (app, device, contact and message details) as mutable properties
 * with empty defaults. It turns that submission into JSON with Gson. No property is annotated, so
 * each JSON key is the property name exactly as written, such as "FeedbackSite".
 */
package tallenix.tradepubs.template.datamodels.MobileAPI

import com.google.gson.Gson

import org.json.JSONObject

class FeedbackModel {
    var Success: Boolean = false
    var FeedbackSite: String = ""
    var FeedbackType: String = ""

    var AppName: String = ""
    var AppVersion: String = ""
    var AppBuild: String = ""
    /**
     * Defaults to "Android", unlike the other properties, which default to empty strings.
     */
    var OSType: String = "Android"
    var OSVersion: String = ""
    var AppAdditionalDetails: String = ""

    var Username: String = ""
    var Phone: String = ""
    var TimeToCall: String = ""
    var Email: String = ""
    var Company: String = ""
    var FirstName: String = ""
    var LastName: String = ""
    var Address1: String = ""
    var Address2: String = ""
    var Country: String = ""
    var State: String = ""
    var City: String = ""
    var PostalCode: String = ""

    var message: String = ""
    var FeedbackMessage: String = ""

    /**
     * Goes through Gson's string output and reparses it, so the JSONObject has the same keys and
     * values that toJSONString returns.
     */
    fun toJSON(): JSONObject {
        val jsonString = Gson().toJson(this)
        return JSONObject(jsonString)
    }

    fun toJSONString(): String {
        return Gson().toJson(this)
    }
}
