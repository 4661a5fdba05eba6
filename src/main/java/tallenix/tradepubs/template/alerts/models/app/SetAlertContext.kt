/*
 * Carries five auction alert flags, each false by default, plus a user auth ID, its hash, a device
 * platform and a device type, all for serialization by Gson. Unlike the other context classes, the
 * flags and the device type keep their "b" or "s" prefixes in their Kotlin names as well as in
 * their keys.
 */
package tallenix.tradepubs.template.alerts.models.app

import com.google.gson.annotations.SerializedName

class SetAlertContext {

    @SerializedName("bAlertWhenAuctionEndingInTwoHours")
    var bAlertWhenAuctionEndingInTwoHours: Boolean = false

    @SerializedName("bAlertWhenAuctionHasEnded")
    var bAlertWhenAuctionHasEnded: Boolean = false

    @SerializedName("bAlertWhenLiveBiddingOpen")
    var bAlertWhenLiveBiddingOpen: Boolean = false

    @SerializedName("bAlertWhenProxyOpen")
    var bAlertWhenProxyOpen: Boolean = false

    @SerializedName("bAlertWhenUserHasBeenOutbid")
    var bAlertWhenUserHasBeenOutbid: Boolean = false

    @SerializedName("sUserAuthID")
    var userAuthID: String = ""

    @SerializedName("sUserAuthIDHash")
    var userAuthIDHash: String = ""

    @SerializedName("sDevicePlatform")
    var devicePlatform: String = ""

    @SerializedName("sDeviceType")
    var sDeviceType: String = ""

}
