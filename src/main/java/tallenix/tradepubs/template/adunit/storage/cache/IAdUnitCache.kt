/*
 * Defines how ad unit lists are saved and looked up by request parameters, as the local and
 * caching services need.
 */
package tallenix.tradepubs.template.adunit.storage.cache

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

interface IAdUnitCache {
    fun getAdUnits (adUnitParameters: AdUnitParameters) : List<DoubleClickAdUnit>
    fun saveAdUnits (adUnitList: List<DoubleClickAdUnit>, adUnitParameters: AdUnitParameters)
}
