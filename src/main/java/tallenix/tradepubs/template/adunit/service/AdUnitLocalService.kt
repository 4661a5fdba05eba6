package tallenix.tradepubs.template.adunit.service

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.adunit.storage.cache.IAdUnitCache
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

/**
 * This implementation retrieves ad units from the cache passed into it
 *
 * @property adUnitCache ad unit storage
 *
 */
class AdUnitLocalService (private val adUnitCache: IAdUnitCache) : IAdUnitService {
    override fun getAdUnits(adUnitParameters: AdUnitParameters): List<DoubleClickAdUnit> {
        // Reads only the cache and never calls the network. With AdUnitCache, an uncached key
        // yields an empty list.
        return adUnitCache.getAdUnits(adUnitParameters)
    }
}
