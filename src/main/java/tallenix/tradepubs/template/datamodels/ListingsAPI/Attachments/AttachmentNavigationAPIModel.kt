/*
 * Holds the attachment and fits category, manufacturer and model choices for one industry, and
 * turns them into a JSON string with Gson.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.Attachments

import com.google.gson.Gson

import org.json.JSONObject

class AttachmentNavigationAPIModel @JvmOverloads constructor(var sIndustry: String,
                                               var sATTCategoryID: String, var sATTManufacturer: String, var sATTModel: String,
                                               var sFITSCategory: String, var sFITSManufacturer: String, var sFITSModel: String,
                                               var sEventType: String = ""){
    fun toApiJsonString(): String{
        val jsonObject = JSONObject()
        val gson = Gson()
        return gson.toJson(this)
    }
}
