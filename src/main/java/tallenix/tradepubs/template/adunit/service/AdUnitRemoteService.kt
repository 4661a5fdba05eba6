/*
 * Fetches one ad unit over the network for a set of parameters. It builds a JSON body from the
 * three parameter fields, sends it through JSONRequests, parses the reply into a DoubleClickAdUnit
 * and fills in the unit's full path. A reply that fails JSON parsing yields an empty list rather
 * than a unit.
 */
package tallenix.tradepubs.template.adunit.service

import android.content.Context

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch
import tallenix.tradepubs.template.network.JSONRequests

class AdUnitRemoteService (private val context: Context) : IAdUnitService{
    /**
     * Returns exactly one unit, or none when the response is not valid JSON, so that a failed
     * request is not cached as a unit.
     */
    override fun getAdUnits (adUnitParameters: AdUnitParameters) : List<DoubleClickAdUnit> {
        var unit = DoubleClickAdUnit()
        val adUnitBodyObject = geAdUnitParametersJSONObject(adUnitParameters)
        // Passes the app name string alongside the body, and the response is treated as JSON text
        // below.
        val response = JSONRequests(context).getAdUnit(adUnitParameters, adUnitBodyObject, context.getString(R.string.app_name))
        try {
            unit = jsonToDoubleClickAdUnit(JSONObject(response))
            // Builds the path as slash, network code, slash, app title, slash, code: network code
            // 123, title News and code top give /123/News/top.
            unit.AdUnitID = "/" + context.getString(R.string.networkCode) + "/" + Utils.getApplicationTitle() + "/"  + unit.AdUnitCode
        } catch (ignored: JSONException) {
            return emptyList()
        }
        return mutableListOf(unit)
    }

    /**
     * The keys are read from string resources rather than written in code.
     */
    private fun geAdUnitParametersJSONObject(adUnitParameters: AdUnitParameters): JSONObject {
        val adUnitBodyObject =  JSONObject()
        adUnitBodyObject.put (context.getString(R.string.adGroup), adUnitParameters.adGroup )
        adUnitBodyObject.put (context.getString(R.string.domainName), adUnitParameters.domainName )
        adUnitBodyObject.put (context.getString(R.string.adSiteID), adUnitParameters.siteId )
        return adUnitBodyObject
    }

    private fun jsonToDoubleClickAdUnit(json: JSONObject): DoubleClickAdUnit {

        val adUnit = DoubleClickAdUnit()
        // A fresh search object is attached so that the two fields below can be set.
        adUnit.tallenixSearch = TallenixSearch()

        // Each missing or null field becomes an empty string, or false for Success, instead of
        // throwing.
        adUnit.AdGroup = if (json.isNull("AdGroup")) "" else json.getString("AdGroup")
        // AdSiteID holds either the numeric id or an empty string when absent
        adUnit.AdSiteID = if (json.isNull("AdSiteID")) "" else json.getInt("AdSiteID")
        adUnit.AdUnitCode = if (json.isNull("AdUnitCode")) "" else json.getString("AdUnitCode")
        adUnit.ID = if (json.isNull("ID")) "" else json.getString("ID")
        adUnit.Name = if (json.isNull("Name")) "" else json.getString("Name")
        adUnit.Status = if (json.isNull("Status")) "" else json.getString("Status")

        adUnit.tallenixSearch.CheckSum  = if (json.isNull("CheckSum")) "" else json.getString("CheckSum")
        adUnit.tallenixSearch.Success  = if (json.isNull("Success")) false else json.getBoolean("Success")

        return adUnit
    }
}
