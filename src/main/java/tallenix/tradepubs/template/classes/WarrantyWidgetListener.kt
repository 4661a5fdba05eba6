/*
 * Callback interface taking a listing id and an industry string.
 */
package tallenix.tradepubs.template.classes

interface WarrantyWidgetListener {
    fun startWarrantySendAMessageFragment(listingId: Int, industry: String)
}
