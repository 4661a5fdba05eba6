/*
 * Defines the single lookup that the local, remote, caching and fallback services all implement.
 */
package tallenix.tradepubs.template.adunit.service

import tallenix.tradepubs.template.adunit.models.AdUnitParameters
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

interface IAdUnitService {
    fun getAdUnits(adUnitParameters: AdUnitParameters): List<DoubleClickAdUnit>
}
