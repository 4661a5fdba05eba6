/*
 * Holds auction listing and search fields as mutable properties and turns them into JSON request
 * bodies. Full serialization goes through Gson, which writes the instance's fields under their own
 * names except for the two renamed with SerializedName. toJsonObject reparses that string as an
 * org.json JSONObject, and the attachment search body removes the widget list from it. Two other
 * builders pick a few category fields by hand and nest them as a JSON string under
 * sJSONParameters. Every property has a default, so any builder works on a freshly built instance.
 */
package tallenix.tradepubs.template.datamodels.AuctionTimeAPI

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.util.Date
import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.classes.cWidget

class AuctionBaseAPIModel{


    /**
     * Kotlin runs the property initializers before this body, so most lines here repeat the
     * defaults already set below. The net effects are that auctionEndDate is replaced by a Date
     * taken a moment later and widgets by another empty list. Numeric, Boolean and thumbnail
     * fields keep their initializer values.
     */
    constructor(){
        sUserAuthID = ""
        sUserAuthIDHash = ""
        sManufacturer = ""
        sModel = ""
        sYear = ""
        sParentCategoryID = ""
        sFitsToCategoryID = ""
        sFitsToManufacturerName = ""
        sFitsToModelName = ""
        sLatitude = ""
        sLongitude = ""
        sCurrentBid = ""
        sCurrentBidString = ""
        sBidLabel = ""
        sUserAuctionStatus = ""
        sListingPublication = ""
        sLotNumber = ""
        sAttachmentName = ""
        sInputCurrencyCode = ""
        sPageCount = ""
        sPageNumber = ""
        sCurrencyType = ""
        sKeyWordText = ""
        sSortOrder = ""
        sSortOrderDirection = ""
        sMaxPictureW = ""
        sMaxPictureH = ""
        sEventType = ""
        nPubTrackingUserID = ""
        sBuyersPremiumPercent = ""
        sBuyersPremiumCap = ""
        sBuyersPremiumFixedPrice = ""
        sBidCallerURL = ""
        sBidCallerAuctionDate = ""
        sBidCallerAuctionBoardURL = ""
        sBidCallerListingURL = ""
        sCountry = ""
        sState = ""
        sCity = ""
        sIndustry = ""
        sIndustryName = ""
        sEventCategoryIDList = ""
        nBaseCategoryID = ""
        nCategoryID = ""
        sListHeader = ""
        sLiveBiddingOpens = ""
        sListingTitle = ""
        sBidPriceFormula = ""
        sSlideText = ""
        sSlidePrice = ""
        auctionEnd = ""
        auctionEndDate = Date()
        widgets = LinkedList()
    }

    /**
     * Sets exactly the fields that getManufacturersJSONObject and
     * getCategoriesOtherItemsJSONObject read, so an instance built this way is enough for either
     * builder. All other fields keep their declared defaults.
     */
    constructor(eventCategoryIdList: String, industry: String, eventType: String, baseCategoryId: String, categoryId : String) {
        sEventCategoryIDList = eventCategoryIdList
        sIndustry = industry
        sEventType = eventType
        nBaseCategoryID =  baseCategoryId
        nCategoryID = categoryId
    }

    /**
     * Covers search and filter input only; sYear, sCity and the bid and buyers-premium fields are
     * not parameters and stay empty strings or zero.
     */
    constructor(
        sUserAuthID: String,
        sUserAuthIDHash: String,
        sManufacturer: String,
        sModel: String,
        sParentCategoryID: String,
        sFitsToCategoryID: String,
        sFitsToManufacturerName: String,
        sFitsToModelName: String,
        sLatitude :String,
        sLongitude :String,
        sPageCount: String,
        sPageNumber: String,
        sCurrencyType: String,
        sKeyWordText: String,
        sSortOrder: String,
        sSortOrderDirection: String,
        sMaxPictureW: String,
        sMaxPictureH: String,
        sEventType : String,
        bLogImpression: Boolean,
        sCountry: String,
        sState: String,
        sIndustry: String,
        sEventCategoryIDList: String) {

        this.sUserAuthID = sUserAuthID
        this.sUserAuthIDHash =sUserAuthIDHash
        this.sManufacturer = sManufacturer
        this.sModel = sModel
        this.sParentCategoryID = sParentCategoryID
        this.sFitsToCategoryID = sFitsToCategoryID
        this.sFitsToManufacturerName = sFitsToManufacturerName
        this.sFitsToModelName = sFitsToModelName
        this.sLatitude = sLatitude
        this.sLongitude = sLongitude
        this.sPageCount = sPageCount
        this.sPageNumber = sPageNumber
        this.sCurrencyType = sCurrencyType
        this.sKeyWordText = sKeyWordText
        this.sSortOrder = sSortOrder
        this.sSortOrderDirection = sSortOrderDirection
        this.sMaxPictureW = sMaxPictureW
        this.sMaxPictureH = sMaxPictureH
        this.sEventType = sEventType
        this.bLogImpression = bLogImpression
        this.sCountry = sCountry
        this.sState = sState
        this.sIndustry = sIndustry
        this.sEventCategoryIDList = sEventCategoryIDList
    }

    var nListingID: Int = 0
    var sAttachmentName: String = ""
    var sUserAuthID: String = ""
    var sUserAuthIDHash: String = ""
    var sManufacturer: String = ""
    var sModel: String = ""
    var sYear: String = ""
    var sParentCategoryID: String = ""
    var sFitsToCategoryID: String = ""
    var sFitsToManufacturerName: String = ""
    var sFitsToModelName: String = ""
    var sLatitude: String = ""
    var sLongitude: String = ""
    var sInputCurrencyCode: String = ""
    var dblCurrentBid: Double = 0.0
    var sCurrentBid: String = ""
    var sCurrentBidString: String = ""
    var sBidLabel: String = ""
    var dblBidIncrement: Double = 0.0
    var nSecondsRemaining: Int = 0
    var sUserAuctionStatus: String = ""
    var sListingPublication: String = ""
    var sLotNumber: String = ""
    var sThumbnailURL = ""
    var sPageCount: String = ""
    var sPageNumber: String = ""
    var sCurrencyType: String = ""
    var sKeyWordText: String = ""
    var sSortOrder: String = ""
    var sSortOrderDirection: String = ""
    var sMaxPictureW: String = ""
    var sMaxPictureH: String = ""
    var bIsAttachment: Boolean = false
    var sEventType: String = ""
    var nPubTrackingUserID: String = ""
    var sBuyersPremiumPercent: String = ""
    var sBuyersPremiumCap: String = ""
    var sBuyersPremiumFixedPrice: String = ""
    var sBidCallerURL: String = ""
    var sBidCallerAuctionDate: String = ""
    var sBidCallerAuctionBoardURL: String = ""
    var sBidCallerListingURL: String = ""
    var sCountry: String = ""
    var sState: String = ""
    var sCity: String = ""
    var bOfInterest: Boolean = false
    var sIndustry: String = ""
    var sIndustryName: String = ""
    var sEventCategoryIDList: String = ""
    /**
     * Both category IDs are Strings despite their prefix, so the builders send them as JSON
     * strings, and an unset ID goes out as "" rather than being left out.
     */
    var nBaseCategoryID: String = ""
    var nCategoryID: String = ""
    var sListHeader: String = ""
    var sLiveBiddingOpens: String = ""
    var sListingTitle: String = ""
    var dblUserBid: Double = 0.0
    var bBiddingInputOff: Boolean = false
    var sBidPriceFormula: String = ""
    var sSlideText: String = ""
    var sSlidePrice: String = ""
    var bBidCaller: Boolean = false

    /**
     * Gson writes and reads this under the key daAuctionEnd. Nothing in this class keeps it in
     * step with auctionEndDate, which Gson serializes separately under its own name.
     */
    @SerializedName("daAuctionEnd")
    var auctionEnd: String = ""

    var auctionEndDate: Date = Date()

    /**
     * getAttachmentsSearchJSONObject removes this exact key, so changing the annotation's name
     * would leave the widgets in that request.
     */
    @SerializedName("arWidgets")
    var widgets: LinkedList<cWidget> = LinkedList()

    var bLogImpression : Boolean = false

    /**
     * Gson does not accept NaN or infinite doubles by default and throws, so the dbl fields must
     * hold finite values before serializing.
     */
    fun toJsonString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        // Round-trips through the Gson string, so the keys match toJsonString, including
        // daAuctionEnd and arWidgets.
        return JSONObject(this.toJsonString())
    }

    fun getManufacturersJSONObject(): JSONObject {

        val parentJSONObject = JSONObject()
        parentJSONObject.put("sIndustry", sIndustry)
        parentJSONObject.put("sEventType", sEventType)
        parentJSONObject.put("nCategoryID", nCategoryID)

        val jsonParametersObject = JSONObject()
        jsonParametersObject.put("sEventCategoryIDList", sEventCategoryIDList)
        // The parameters object is stored as its string form, so the value is double-encoded: with
        // sEventCategoryIDList "3,7" the root holds sJSONParameters =
        // "{\"sEventCategoryIDList\":\"3,7\"}" beside three plain top-level keys.
        parentJSONObject.put("sJSONParameters", jsonParametersObject.toString())

        return parentJSONObject
    }

    /**
     * Unlike the manufacturers body, all five fields go inside the string and the returned object
     * has sJSONParameters as its only key. The keys sBaseCategoryID and sCategoryID differ from
     * the property names.
     */
    fun getCategoriesOtherItemsJSONObject(): JSONObject {
        val jsonRootObject = JSONObject()
        val jsonParametersObject = JSONObject()

        jsonRootObject.put("sBaseCategoryID", nBaseCategoryID)
        jsonRootObject.put("sEventType", sEventType)
        jsonRootObject.put("sIndustry", sIndustry)
        jsonRootObject.put("sCategoryID", nCategoryID)
        jsonRootObject.put("sEventCategoryIDList", sEventCategoryIDList)

        // Stringified here as well, so the server receives text to parse, not a nested object.
        jsonParametersObject.put("sJSONParameters", jsonRootObject.toString())
        return jsonParametersObject
    }

    @Throws(JSONException::class)
    fun getAttachmentsSearchJSONObject(): JSONObject {
        val retVal = this.toJsonObject()

        // Only the widget list is dropped. Every other serialized field, including both auction
        // end values, stays in the attachment search body.
        if (retVal.has("arWidgets")) {
            retVal.remove("arWidgets")
        }

        return retVal
    }
}
