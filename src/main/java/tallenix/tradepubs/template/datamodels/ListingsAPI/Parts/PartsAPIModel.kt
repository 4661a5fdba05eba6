/*
 * Holds the parameters of a parts listing search and turns them into an encoded query string. The
 * init block copies each constructor argument into a mutable property. The encodedURL getter then
 * builds the string from whatever those properties hold at the moment it is read, passing each
 * value through RequestHelper.encode.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.Parts

import tallenix.tradepubs.template.helpers.RequestHelper

class PartsAPIModel(
        industry: String,
        partNumber: String,
        searchMatchType: String,
        pageCount: String,
        pageNumber: String,
        currencyType: String,
        language: String,
        regionCountries: String,
        groupListings: Short,
        Crmid: String,
        pictureWidth: String,
        pictureHeight: String,
) {
    /**
     * Each property starts empty (groupListings at zero), and init overwrites it at once; later
     * assignments by callers are picked up by the next read of encodedURL.
     */
    var industry = ""
    var partNumber = ""
    var searchMatchType = ""
    var pageCount = ""
    var pageNumber = ""
    var currencyType = ""
    var language = ""
    var regionCountries = ""
    var Crmid = ""
    var pictureHeight = ""
    var pictureWidth = ""
    /**
     * groupListings is the only value that is not a string, so encodedURL converts it with
     * toString, so that 1 is sent as "1".
     */
    var groupListings: Short = 0

    /**
     * The constructor arguments are plain parameters, not properties, so without this copy every
     * field would keep its default.
     */
    init {
        this.industry = industry
        this.partNumber = partNumber
        this.searchMatchType = searchMatchType
        this.pageCount = pageCount
        this.pageNumber = pageNumber
        this.currencyType = currencyType
        this.language = language
        this.regionCountries = regionCountries
        this.groupListings = groupListings
        this.Crmid = Crmid
        this.pictureHeight = pictureHeight
        this.pictureWidth = pictureWidth
    }

    /**
     * This is rebuilt on every read and begins with "?", so it forms the query part to append
     * after a request path, with keys in a fixed order.
     */
    val encodedURL: String
        get() =
            "?sIndustry=" + RequestHelper.encode(industry) +
                    "&sPartNumber=" + RequestHelper.encode(partNumber) +
                    "&sSearchMatchType=" + RequestHelper.encode(searchMatchType) +
                    "&sPageCount=" + RequestHelper.encode(pageCount) +
                    "&sPageNumber=" + RequestHelper.encode(pageNumber) +
                    "&sCurrencyType=" + RequestHelper.encode(currencyType) +
                    "&sLanguage=" + RequestHelper.encode(language) +
                    "&sRegionCountries=" + RequestHelper.encode(regionCountries) +
                    "&shGroupListings=" + RequestHelper.encode(groupListings.toString()) +
                    "&sCRMID=" + RequestHelper.encode(Crmid) +
                    "&sPictureHeight=" + RequestHelper.encode(pictureHeight) +
                    "&sPictureWidth=" + RequestHelper.encode(pictureWidth)
}
