package tallenix.tradepubs.template.adunit.service

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

/**
 * This implementation tries to retrieve the adunits passed into [getAdUnits]
 * from the [primary] [IAdUnitService], and if none are found then it uses the
 * [fallback] [IAdUnitService].
 *
 * @property primary the primary service
 * @property fallback the fallback service
 *
 */

class AdUnitFallbackService(private val primary: IAdUnitService, private val fallback: IAdUnitService) :
        IAdUnitService {
    override fun getAdUnits(adUnitParameters: AdUnitParameters): List<DoubleClickAdUnit> {
        val adUnits = primary.getAdUnits(adUnitParameters)
        // Only an empty primary result triggers the fallback. A non-empty one is returned as is,
        // and the fallback is never called.
        return if (adUnits.isEmpty()) fallback.getAdUnits(adUnitParameters) else adUnits
    }
}
