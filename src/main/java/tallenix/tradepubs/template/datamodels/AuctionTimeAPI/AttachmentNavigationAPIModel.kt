/*
 * Holds the attachment-navigation search parameters without a base category or an event category
 * list. The constructor copies each argument into a mutable property, and toJson packs them for
 * sending.
 */
package tallenix.tradepubs.template.datamodels.AuctionTimeAPI

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * Model file for the AuctionTime API
 */
class AttachmentNavigationAPIModel(sIndustry: String, sATTCategoryID: String, sATTManufacturer: String, sATTModel: String, sFITSCategory: String, sFITSManufacturer: String, sFITSModel: String, sEventType: String) {

    var sIndustry = ""
    var sATTCategoryID = ""
    var sATTManufacturer = ""
    var sATTModel = ""
    var sFITSCategory = ""
    var sFITSManufacturer = ""
    var sFITSModel = ""
    var sEventType = ""

    init {
        this.sIndustry = sIndustry
        this.sATTCategoryID = sATTCategoryID
        this.sATTManufacturer = sATTManufacturer
        this.sATTModel = sATTModel
        this.sFITSCategory = sFITSCategory
        this.sFITSManufacturer = sFITSManufacturer
        this.sFITSModel = sFITSModel
        this.sEventType = sEventType
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val `object` = JSONObject()
        // With no SerializedName annotations, Gson uses the property names as keys. The JSON text
        // is stored as a string value under sJSONParameters, so a reader must parse it a second
        // time.
        `object`.put("sJSONParameters", Gson().toJson(this))
        return `object`
    }
}
