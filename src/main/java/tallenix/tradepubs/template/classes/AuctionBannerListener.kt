/*
 * Callback interface for a banner click that hands over a nullable URL.
 */
package tallenix.tradepubs.template.classes

interface AuctionBannerListener {
    fun onViewCardAuctionBannerClick(url: String?)
}
