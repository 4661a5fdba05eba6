package tallenix.tradepubs.template.datamodels

import org.json.JSONObject

class RequestModel {
    var environment: Int = 0
    var trustAllCerts: Boolean = false
    var verbose: Boolean = false
    var dataURL = ""
    var hostPrefix=""
    var localIP = ""
    var protocol = ""
    var listingServiceURL = ""
    var auctionServiceUrl = ""
    var jsonData = JSONObject()
    val ENCRYPTION = listingServiceURL.contains("listingsservicesecure")

    /**
     * 3 (LOCAL) puts the local server's address first, so the service's own host follows as the
     * first path segment. Other values outside 0–3 leave hostPrefix unchanged, which is empty by
     * default.
     */
    fun setHostPrefix() {
        when (environment) {
            0 -> hostPrefix="dev1."
            1 -> hostPrefix="stg1."
            2 -> hostPrefix="www."
            3 -> hostPrefix="$localIP/"
        }
    }

    fun getListingServiceURLWithoutMethod() : String {
        return protocol + hostPrefix + listingServiceURL
    }

    fun getAuctionServiceURLWithoutMethod() : String {
        return protocol + hostPrefix + auctionServiceUrl
    }
}
