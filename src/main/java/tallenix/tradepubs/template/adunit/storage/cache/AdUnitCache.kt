/*
 * Turns the three request parameters into one string key and stores or loads ad unit lists under
 * it.
 */
package tallenix.tradepubs.template.adunit.storage.cache

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.adunit.storage.store.IAdUnitStore
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

/*
 * TODO: AdUnitCache should not know about AdUnitParameters: decouple it
 */

class AdUnitCache(val adUnitStore: IAdUnitStore) : IAdUnitCache {
    override fun saveAdUnits(adUnitList: List<DoubleClickAdUnit>, adUnitParameters: AdUnitParameters) {
        adUnitStore.saveAdUnits(adUnitList, getStoreKey(adUnitParameters))
    }

    override fun getAdUnits(adUnitParameters: AdUnitParameters): List<DoubleClickAdUnit> {
        // A missing entry comes back as an empty list, which the fallback service reads as a miss.
        return adUnitStore.getAdUnits(getStoreKey(adUnitParameters)) ?: emptyList()
    }

    private fun getStoreKey(adUnitParameters: AdUnitParameters): String {
        // Group a, domain d and site 7 give the key a-d-7.
        return adUnitParameters.adGroup + "-" + adUnitParameters.domainName + "-" + adUnitParameters.siteId
    }
}
