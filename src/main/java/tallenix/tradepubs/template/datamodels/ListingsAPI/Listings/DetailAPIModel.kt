/*
 * Holds the parameters for one listing detail request and builds its query string from them. The
 * constructor sets the industry and listing ID. Callers must assign the other fields before
 * calling getEncodedUrl.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.Listings

import org.json.JSONObject

import tallenix.tradepubs.template.helpers.RequestHelper

class DetailAPIModel (industry: String, listingId: Int){
    var sIndustry: String = ""
    var sCurrencyType: String = ""
    var nListingID: Int = 0
    var sUserAuthID: String = ""
    var sUserAuthIDHash: String = ""
    /**
     * The default photo size is 912 by 684, sent as text.
     */
    var sPhotoWidth: String = "912"
    var sPhotoHeight: String = "684"
    var sJSONParameters: JSONObject = JSONObject()
    var nPubTrackingUserID: Long = 0
    var sLanguageID: String = ""

    init {
        this.sIndustry = industry
        this.nListingID = listingId
    }

    /**
     * Builds a string that starts with "?" and joins eight name=value pairs with "&" in a fixed
     * order. Each value passes through RequestHelper.encode, and sJSONParameters is sent as its
     * JSON text.
     */
    fun getEncodedUrl(): String {
        return "?sIndustry=" + RequestHelper.encode(sIndustry) + "&" +
                "nListingID=" + RequestHelper.encode(nListingID.toString()) + "&" +
                "sCurrencyType=" + RequestHelper.encode(sCurrencyType) + "&" +
                "sUserAuthID=" + RequestHelper.encode(sUserAuthID) + "&" +
                "sUserAuthIDHash=" + RequestHelper.encode(sUserAuthIDHash) + "&" +
                "sPhotoWidth=" + RequestHelper.encode(sPhotoWidth) + "&" +
                "sPhotoHeight=" + RequestHelper.encode(sPhotoHeight) + "&" +
                "sJSONParameters=" + RequestHelper.encode(sJSONParameters.toString())
    }
}
