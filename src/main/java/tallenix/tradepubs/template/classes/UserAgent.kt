/*
 * Builds a description of the app, device and locale once, at construction, and toString formats
 * it on one line, e.g. "AuctionTime v<version> b<code> (<model>; Android <os>; en_US)".
 */
package tallenix.tradepubs.template.classes

import android.content.Context

import tallenix.tradepubs.template.utilities.ApplicationData
import tallenix.tradepubs.template.utilities.UserData

class UserAgent(context: Context) {
    var appName: String = ""
    var appVersion: String = ""
    var appVersionCode: Int = 0
    var model: String = ""
    var os: String = "Android"
    var osVersion: Int = 0
    var lang: String = ""
    var country: String = ""

    init {
        val strAppName = ApplicationData.getApplicationName()

        // Checks run in this order and ignore case, so the first match wins. A name containing
        // both "auction" and "truck" gives AuctionTime. A name matching none gives an empty
        // string.
        appName = if (strAppName.contains("contr", true)) {
            "Controller"
        } else if (strAppName.contains("mach", true)) {
            "MachineryTrader"
        } else if (strAppName.contains("auction", true)) {
            "AuctionTime"
        } else if (strAppName.contains("tract", true)) {
            "TractorHouse"
        } else if (strAppName.contains("truck", true)) {
            "TruckPaper"
        } else if (strAppName.contains("market", true)) {
            "MarketBook"
        } else {
            ""
        }

        appVersion = ApplicationData.getApplicationVersion()
        appVersionCode = ApplicationData.getApplicationVersionCode()
        model = UserData.getDeviceModel()
        os = os
        osVersion = UserData.getOSVersion()

        val currentLocale = UserData.getCurrentLocale(context)
        lang = currentLocale.language
        country = currentLocale.country
    }

    override fun toString(): String {
        // If the app name matched nothing, the result starts with " v" because appName is empty.
        return "$appName v$appVersion b$appVersionCode ($model; $os $osVersion; ${lang}_$country)"
    }
}
