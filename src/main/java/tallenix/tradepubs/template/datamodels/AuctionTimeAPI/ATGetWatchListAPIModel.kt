/*
 * Holds the parameters for a watch-list request. The constructor copies each argument into a
 * mutable property, and the SerializedName annotations give Gson the prefixed wire keys.
 */
package tallenix.tradepubs.template.datamodels.AuctionTimeAPI

import com.google.gson.annotations.SerializedName

/**
 * Model file for the AuctionTime API
 */
class ATGetWatchListAPIModel(userAuthID: String, userAuthIDHash: String, watchListMode: String, auctionReviewResult: String, sortField: String, sortDirection: String, pageNumber: Int, pageCount: Int) {

    /**
     * Gson reads and writes this property as sUserAuthID, and the other annotations follow the
     * same pattern, so renaming a property leaves the JSON keys unchanged.
     */
    @SerializedName("sUserAuthID")
    var userAuthID = ""

    @SerializedName("sUserAuthIDHash")
    var userAuthIDHash = ""

    @SerializedName("sWatchListMode")
    var watchListMode = ""

    @SerializedName("sAuctionReviewResult")
    var auctionReviewResult = ""

    @SerializedName("sSortField")
    var sortField = ""

    @SerializedName("sSortDirection")
    var sortDirection = ""

    /**
     * The page fields default to 0, but the init block always overwrites them with the constructor
     * arguments.
     */
    @SerializedName("nPageNumber")
    var pageNumber = 0

    @SerializedName("nPageCount")
    var pageCount = 0

    init {
        this.userAuthID = userAuthID
        this.userAuthIDHash = userAuthIDHash
        this.watchListMode = watchListMode
        this.auctionReviewResult = auctionReviewResult
        this.sortField = sortField
        this.sortDirection = sortDirection
        this.pageNumber = pageNumber
        this.pageCount = pageCount
    }
}
