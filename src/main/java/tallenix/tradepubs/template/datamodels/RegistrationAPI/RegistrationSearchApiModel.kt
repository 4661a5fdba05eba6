/*
 * Holds a user's registration identifiers and credentials, mapped to JSON keys through Gson's
 * serialized names, and turns the username and password into a sign-in search body. The sign-in
 * builder collects two "Equals" filters, Username first and then Password, into one array and
 * passes it to TallenixSearch to wrap.
 */
package tallenix.tradepubs.template.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.datamodels.BaseApiModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch

class RegistrationSearchApiModel(): BaseApiModel()
{
    @SerializedName("CRMID")
    var crmid: Int = 0

    @SerializedName("CentralUserAuthid")
    var centralUserAuthId: Long = 0

    @SerializedName("TruckTrackingUserId")
    var truckTrackingUserId: Long = 0

    @SerializedName("CentralTrackingUserID")
    var centralTrackingUserId: Long = 0

    @SerializedName("TractorHouseTrackingUserId")
    var tractorHouseTrackingUserId: Long = 0

    @SerializedName("MachineryTrackingUserId")
    var machineryTrackingUserId: Long = 0

    @SerializedName("Username")
    var username = ""

    @SerializedName("Password")
    var password = ""

    @SerializedName("Email")
    var email = ""

    /**
     * Fills only the credentials; every id field keeps its default of 0 and email stays empty.
     */
    constructor(username: String, password: String) : this()
    {
        this.username = username
        this.password = password
    }

    /**
     * Values go in exactly as stored, so a model built with the no-argument constructor yields
     * filters whose values are empty strings.
     */
    @Throws(JSONException::class)
    fun toTallenixSearchSignInJSON(): JSONObject
    {
        val search = TallenixSearch()
        val searchArray = JSONArray()

        val signInUsername = TallenixSearch.addFilterProperty(
            "Username",
            "Equals",
            username
        )
        searchArray.put(signInUsername)

        val signInPassword = TallenixSearch.addFilterProperty(
            "Password",
            "Equals",
            password
        )
        searchArray.put(signInPassword)

        // The array order, Username then Password, is the order in which the filters reach the
        // search body.
        return search.buildTallenixSearchBody(searchArray)
    }
}
