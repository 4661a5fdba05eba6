/*
 * Declares saving a list of ad units under a key and reading it back as a nullable list.
 */
package tallenix.tradepubs.template.adunit.storage.store

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit

interface IAdUnitStore {
    fun saveAdUnits(adUnitList: List<DoubleClickAdUnit>, adUnitKey: String)
    fun getAdUnits(adUnitKey: String): List<DoubleClickAdUnit>?
}
