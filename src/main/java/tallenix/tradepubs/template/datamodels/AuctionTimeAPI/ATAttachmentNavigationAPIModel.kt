/*
 * Packs the attachment-navigation search parameters into a request body. The constructor copies
 * each argument into a mutable property and adds a base category derived from the industry. toJson
 * then wraps Gson's serialization of the whole object.
 */
package tallenix.tradepubs.template.datamodels.AuctionTimeAPI

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import tallenix.tradepubs.template.classes.AttachmentSearchHelper

/**
 * Model file for the AuctionTime API
 */
class ATAttachmentNavigationAPIModel(sIndustry: String, sATTCategoryID: String, sATTManufacturer: String, sATTModel: String, sFITSCategory: String, sFITSManufacturer: String, sFITSModel: String, sEventType: String, sEventCategoryIDList: String) {

    var sIndustry = ""
    var sATTCategoryID = ""
    var sATTManufacturer = ""
    var sATTModel = ""
    var sFITSCategory = ""
    var sFITSManufacturer = ""
    var sFITSModel = ""
    var sEventType = ""
    var sBaseCategoryID = ""
    var sEventCategoryIDList = ""

    init {
        this.sIndustry = sIndustry
        this.sATTCategoryID = sATTCategoryID
        this.sATTManufacturer = sATTManufacturer
        this.sATTModel = sATTModel
        this.sFITSCategory = sFITSCategory
        this.sFITSManufacturer = sFITSManufacturer
        this.sFITSModel = sFITSModel
        this.sEventType = sEventType
        this.sEventCategoryIDList = sEventCategoryIDList
        // This is not a constructor argument: it is computed once from the industry here, so
        // changing sIndustry later does not update it.
        this.sBaseCategoryID = AttachmentSearchHelper.getAttachmentBaseCatForAT(sIndustry)
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val `object` = JSONObject()
        // Gson writes every property under its own name, including sBaseCategoryID. The output is
        // stored as one JSON string, not as a nested object.
        `object`.put("sJSONParameters", Gson().toJson(this))
        return `object`
    }
}
