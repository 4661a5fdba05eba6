/*
 * Holds the Success, Message and CheckSum reply fields shared by API models and serializes the
 * whole object with Gson.
 */
package tallenix.tradepubs.template.datamodels

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

open class BaseApiModel {
    @SerializedName("Success")
    var success: Boolean = false

    @SerializedName("Message")
    var message = ""

    @SerializedName("CheckSum")
    var checkSum = ""

    var appname = ""

    fun toJsonString(): String {
        // Gson serializes the runtime class, so subclass fields are included too.
        val gson = Gson()
        return gson.toJson(this)
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject(toJsonString())
    }
}
