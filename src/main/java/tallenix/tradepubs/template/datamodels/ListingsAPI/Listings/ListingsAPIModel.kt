/*
 * Builds the query string for a listings search request. The constructor copies its arguments into
 * mutable fields, and init then calls addJSONParams, which turns those fields into entries of
 * jsonParameters under fixed request keys. getEncodedURL serializes that JSON object, passes it
 * through RequestHelper.encode and appends it after the industry parameter. Because the JSON is
 * filled only during init, fields changed afterwards reach the URL only if addJSONParams runs
 * again.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.Listings

import org.json.JSONObject

import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DetailedSearchAPIModel
import tallenix.tradepubs.template.helpers.RequestHelper

class ListingsAPIModel(isTrailer: Boolean, industry: String, manufacturer: String, model: String,
                       modelGroup: String, modelSearchType: String, eventType: String, categoryID: String,
                       dLat: String, dLong: String, pageCount: String, pageNumber: String, currencyCode: String,
                       sortOrder: String, sortDirection: String, imageWidth: String, imageHeight: String, state: String, country: String,
                       lengthFeet: String, lengthInches: String, width: String, baseCategoryID: String,
                       isAuctionTime: Boolean,
                       detailedSearchAPIModel: DetailedSearchAPIModel) {

    /**
     * Accumulates every search parameter. JSONObject.put replaces a key that is already present,
     * so a second addJSONParams call overwrites entries rather than duplicating them.
     */
    var jsonParameters = JSONObject()
    var detailedSearch = DetailedSearchAPIModel()

    var industry = ""
    var eventType = ""
    var manufacturer = ""
    var model = ""
    var modelGroup = ""
    var modelSearchType = ""
    var categoryID = ""
    var dLat = ""
    var dLong = ""
    var pageSize = ""
    var pageNumber = ""
    var currencyCode = ""
    var sortOrder = ""
    var sortDirection = ""
    var imageWidth = ""
    var imageHeight = ""
    var state = ""
    var country = ""
    var lengthFeet = ""
    var lengthInches = ""
    var width = ""
    var baseCategoryID = ""
    var isTrailer = false
    var isAuctionTime = false

    init {
        detailedSearch = detailedSearchAPIModel
        this.isTrailer = isTrailer
        this.isAuctionTime = isAuctionTime
        this.industry = industry
        this.eventType = eventType
        this.manufacturer = manufacturer
        this.model = model
        this.modelGroup = modelGroup
        this.modelSearchType = modelSearchType
        this.categoryID = categoryID
        this.dLat = dLat
        this.dLong = dLong
        // The pageCount argument is stored as pageSize and sent as sPageSize.
        this.pageSize = pageCount
        this.pageNumber = pageNumber
        this.currencyCode = currencyCode
        this.sortOrder = sortOrder
        this.sortDirection = sortDirection
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.state = state
        this.country = country
        this.lengthFeet = lengthFeet
        this.lengthInches = lengthInches
        this.width = width
        this.baseCategoryID = baseCategoryID
        // Must run after every field is assigned, since it reads all of them.
        addJSONParams()
    }

    fun addJSONParams() {
        // Dimension filters are sent only for trailer searches; otherwise lengthFeet, lengthInches
        // and width never reach the request.
        if(isTrailer){
            addParam("sLengthFeet", lengthFeet)
            addParam("sLengthInches", lengthInches)
            addParam("sWidth", width)
        }

        industry = industry
        eventType = eventType
        addParam("sManufacturerFilter", manufacturer)
        addParam("sModelFilter", model)
        addParam("sModelGroupFilter", modelGroup)
        addParam("sModelSearchType", modelSearchType)
        addParam("sEventType",eventType)
        addParam("sCategoryFilter", categoryID)
        addParam("sLatitude", dLat)
        addParam("sLongitude", dLong)
        addParam("sPageSize", pageSize)
        addParam("sPageNumber", pageNumber)
        addParam("sCurrencyType", currencyCode)
        addParam("sHeaderSort", sortOrder)
        addParam("sHeaderSortOrder", sortDirection)
        addParam("sThumbnailHeight", imageHeight)
        addParam("sThumbnailWidth", imageWidth)
        // These two flags are sent as true on every request, whatever isAuctionTime holds.
        addParam("bLimitAuctionListings", true)
        addParam("bDisplaySingleAuctionListings", true)

        // The comparison ignores case, so "ALL" or "All" leaves out sState entirely. An empty
        // state is also left out, because addParam skips empty strings.
        if (!state.toLowerCase().equals("all")) addParam("sState", state)
        if (!country.toLowerCase().equals("all")) addParam("sCountry", country)

        // Detailed-search entries are added last, so any key that matches one set above replaces
        // its value.
        if (!detailedSearch.detailedSearchData.isEmpty()) {
            val map = detailedSearch.detailedSearchData
            for ((k, v) in map) {
                addParam(k, v)
            }
        }
    }

    // Empty strings are left out of the parameters
    fun addParam(key: String, value: String) {
        if (value.length != 0) jsonParameters.put(key, value)
    }

    /**
     * Kotlin picks the String overload for String arguments, so this overload gets non-String
     * values such as the Booleans, and they are stored even when empty.
     */
    fun addParam(key: String, value: Any) {
        jsonParameters.put(key, value)
    }

    /**
     * Only jsonParameters goes through RequestHelper.encode; industry is inserted unchanged,
     * giving "?sIndustry=<industry>&sJSONParameters=<encoded JSON>".
     */
    fun getEncodedURL(): String = "?sIndustry=${industry.toString()}&sJSONParameters=${(RequestHelper.encode(jsonParameters.toString()))}"
}
