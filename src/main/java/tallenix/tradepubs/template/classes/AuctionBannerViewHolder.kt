/*
 * Holds a banner's container, text and image views; reading one before it is assigned throws.
 */
package tallenix.tradepubs.template.classes

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AuctionBannerViewHolder {
    lateinit var container: LinearLayout
    lateinit var text: TextView
    lateinit var image: ImageView
}
