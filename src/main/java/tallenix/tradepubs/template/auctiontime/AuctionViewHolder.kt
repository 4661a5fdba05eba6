/*
 * Holds the views of one auction listing row so they are found once and reused. It has no
 * behaviour of its own. Every view field is mutable, starts null and is never filled here, so code
 * that reads them has to assign them first or handle null.
 */
package tallenix.tradepubs.template.auctiontime

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class AuctionViewHolder {
    var image: ImageView? = null
    var tvMakeModel: TextView? = null
    var tvDealer: TextView? = null
    var auctionYear: TextView? = null
    var tvLotNumber: TextView? = null
    var tvLocation: TextView? = null
    var llTimeRemainingWrapper: LinearLayout? = null
    var llCertified: LinearLayout? = null
    var tvTimeLeft: TextView? = null
    var tvBidLabel: TextView? = null
    var tvBid: TextView? = null
    var llViewValues: LinearLayout? = null
    var ivSold: ImageView? = null
    var ivWarranty: ImageView? = null
    var ivCertified: ImageView? = null
    var ivOutbid: ImageView? = null
    var ivLeadingBidder: ImageView? = null
    var ivLive: ImageView? = null
    var ivWatchList: ImageView? = null
    var llWidgetContainer: LinearLayout? = null
    var llSaleEndedWrapper: LinearLayout? = null
    var llNoBuyersPremiumContainer: LinearLayout? = null
    var llWarranty: LinearLayout? = null
    var tvWarranty: TextView? = null
    var tvNoBuyersPremium: TextView? = null
    var tvSaleEnded: TextView? = null
    var pb: ProgressBar? = null
    var pbWatchList: ProgressBar? = null
    var ivProxy: ImageView? = null
    /**
     * Nullable but starts at 0, so a reader may see 0 before any real position is stored, or null
     * if a caller clears it.
     */
    var positionInList: Int? = 0
}
