package tallenix.tradepubs.template.adunit.service

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.adunit.storage.cache.IAdUnitCache
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

/**
 * This implementation retrieves the adunits from the service passed into it and saves them in
 * the cache passed to it.
 *
 * @property adUnitCache ad unit storage
 * @property service the wrapped service the adunits come from
 *
 */
class AdUnitCachingService(private val adUnitCache: IAdUnitCache, private val service: IAdUnitService) :
        IAdUnitService {
    /**
     * Saves what the wrapped service returns under these parameters before returning it. An
     * empty list (a failed request) is not saved, so the next call asks again. If the service
     * throws, nothing is saved.
     */
    override fun getAdUnits(adUnitParameters: AdUnitParameters): List<DoubleClickAdUnit> {
        val adUnits = service.getAdUnits(adUnitParameters)
        if (adUnits.isNotEmpty())
            adUnitCache.saveAdUnits(adUnits, adUnitParameters)
        return adUnits
    }
}
