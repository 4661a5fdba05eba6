/*
 * Holds the six string parameters of a watch list request; the constructor copies each argument
 * into a mutable property, and none is encoded or checked here.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList

class GetWatchListAPIModel {
    var industry = ""
    var userAuthId = ""
    var userAuthIdHash = ""
    var pageCount = ""
    var pageNumber = ""
    var currencyCode = ""

    constructor(
            industry: String,
            userAuthId: String,
            userAuthIdHash: String,
            pageCount: String,
            pageNumber: String,
            currencyCode: String
    ) {
        this.industry = industry
        this.userAuthId = userAuthId
        this.userAuthIdHash = userAuthIdHash
        this.pageCount = pageCount
        this.pageNumber = pageNumber
        this.currencyCode = currencyCode
    }
}
