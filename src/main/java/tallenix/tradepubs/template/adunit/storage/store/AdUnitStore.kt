/*
 * Keeps lists of ad units in memory, keyed by string, so a list saved under a key can be read back
 * later with the same key.
 */
package tallenix.tradepubs.template.adunit.storage.store

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

class AdUnitStore : IAdUnitStore {

    private var adUnitMap : MutableMap<String, List<DoubleClickAdUnit>> = mutableMapOf()

    override fun saveAdUnits(adUnitList: List<DoubleClickAdUnit>, adUnitKey: String) {
        // The first save for a key wins, so saving two lists under one key keeps the first and
        // ignores the second.
        if (!adUnitMap.containsKey(adUnitKey))
            adUnitMap[adUnitKey] = adUnitList
    }

    override fun getAdUnits(adUnitKey: String): List<DoubleClickAdUnit>? {
        // Returns null for a key that was never saved.
        return adUnitMap.get(adUnitKey)
    }

}
