/*
 * Wraps a RegistrationBankInfoApiModel together with the site, domain, TLD and language
 * identifiers for a registration request. The full constructor never sets domainId, so it stays
 * empty until getDomainID fills it from the stored domain response. Call getDomainID before
 * serializing if the DomainID key must carry a value.
 */
package tallenix.tradepubs.template.datamodels.RegistrationAPI

import android.content.Context

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

import tallenix.tradepubs.template.datamodels.BaseApiModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead
import tallenix.tradepubs.template.helpers.JSONHelper
import tallenix.tradepubs.template.network.AuctionRequests

class RegistrationBankProcessApiModel : BaseApiModel {
    @SerializedName("SiteID")
    var siteId: String = ""

    @SerializedName("DomainID")
    var domainId: String = ""

    @SerializedName("TLD")
    var tld: String = ""

    @SerializedName("LanguageID")
    var languageId: String = ""

    @SerializedName("RegistrationBankInformation")
    var regBankInfo: RegistrationBankInfoApiModel = RegistrationBankInfoApiModel()

    constructor() : super() {}

    constructor(siteId: String, tld: String,
                languageId: String, regBankInfo: RegistrationBankInfoApiModel) : super() {
        this.siteId = siteId
        this.tld = tld
        this.languageId = languageId
        this.regBankInfo = regBankInfo
    }

    /**
     * Changes domainId only when context is non-null, the stored string is non-empty and its
     * top-level object has a "d" key; otherwise domainId keeps its previous value.
     */
    fun getDomainID(context: Context?) {
        if (context != null) {
            val jsonHelper = JSONHelper()
            val auctionService = AuctionRequests(context)
            val prefDomain = auctionService.domainID
            if (prefDomain == null || prefDomain.length == 0)
                return
            // Throws JSONException if the stored string is not valid JSON, and nothing in this
            // method catches it.
            val jsonPrefDomain = JSONObject(prefDomain)
            if (jsonPrefDomain.has("d")) {
                // Fails with a JSONException when "d" is not an object
                JSONObject(prefDomain).getJSONObject("d")
                domainId = jsonHelper.getValidJSONString(jsonPrefDomain.getJSONObject("d"), WebEquipmentMessageLead.Constants.DOMAINID)
            }
        }
    }

}
