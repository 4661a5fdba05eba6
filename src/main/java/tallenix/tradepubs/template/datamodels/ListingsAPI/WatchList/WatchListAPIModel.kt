package tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList

import org.json.JSONObject

import tallenix.tradepubs.template.classes.Auction
import tallenix.tradepubs.template.classes.Listing
import tallenix.tradepubs.template.classes.User
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.kotlinClasses.Common.Industry

class WatchListAPIModel {
    enum class ActionType private constructor(val type: String) {
        ADD("add"), REMOVE("remove");

        override fun toString(): String {
            return type
        }
    }

    var action = ActionType.ADD
    var industry = ""
    var listingID = 0
    var userAuthID = ""
    var userAuthIDHash = ""

    /**
     * Corresponds to bIsAttachment in the API call; identifies whether this listing is
     * an attachment or not.
     */
    var isAttachment = false

    /**
     * Creates an empty model whose data is filled in afterwards.
     */
    constructor() {}

    /**
     * The primary way to instantiate this class.
     * @param listing A Listing from which to pull ListingID, IsAttachment and watch list state
     * @param userAuthID The current user's nUserAuthID
     * @param userAuthIDHash The current user's sUserAuthIDHash
     */
    constructor(listing: Listing, userAuthID: String, userAuthIDHash: String, industry: String, baseCatID: Int) {
        isAttachment = listing.bIsAttachment
        listingID = listing.ListingID
        this.userAuthID = userAuthID
        this.userAuthIDHash = userAuthIDHash
        setAction(listing.isOnWatchList)
        setIndustry(industry, baseCatID)
    }

    /**
     * The value for sListingType in the URL; it depends only on isAttachment.
     */
    fun getListingType(): String {
        return if (isAttachment) {
            "attachment"
        } else {
            "listing"
        }
    }

    /**
     * sAction is appended without encoding; this works only while every ActionType value stays
     * plain lowercase letters.
     */
    fun getEncodedURL(): String {
        return ("?sIndustry=" + RequestHelper.encode(industry)
                + "&sListingType=" + RequestHelper.encode(getListingType())
                + "&nListingID=" + RequestHelper.encode(listingID.toString())
                + "&sAction=" + action.toString()
                + "&sUserAuthID=" + RequestHelper.encode(userAuthID)
                + "&sUserAuthIDHash=" + RequestHelper.encode(userAuthIDHash))
    }

    /**
     * If the listing is currently on a WatchList, that means the "remove" action should be used.
     */
    fun setAction(addedToWatchList: Boolean) {
        if (addedToWatchList) {
            action = ActionType.REMOVE
        } else {
            action = ActionType.ADD
        }
    }

    fun setIndustry(industry: String, baseCatID: Int) {
        // An empty industry is derived from the base category, falling back to trucks.
        if (industry.length == 0) {
            if (baseCatID == 0) {
                this.industry = "trucks"
            } else {
                this.industry = Industry.getIndustryFromBaseCategoryID(baseCatID)
            }
        } else if (industry == "OtherItems") {
            this.industry = "TH"
        } else {
            this.industry = industry
        }
    }

    /**
     * Leaves userAuthID and userAuthIDHash untouched; set them separately, for example with
     * setUserDataForAT.
     */
    fun convertFromAuctionModel(auction: Auction) {
        isAttachment = auction.bIsAttachment
        listingID = auction.nListingID
        setAction(auction.bOfInterest)
        // Assigned directly, bypassing setIndustry, so an empty or "OtherItems" value is not
        // mapped.
        industry = auction.sIndustryName
    }

    fun setUserDataForAT(user: User) {
        userAuthID = user.getnUserAuthID().toString()
        userAuthIDHash = user.sUserAuthIDHash
    }

    /**
     * Unlike the URL, this omits the action and listing type, sends bIsAttachment as a boolean,
     * and sends nListingID as a number.
     */
    fun getParamsAsJSON(): JSONObject {
        val params = JSONObject()
        params.put("sIndustry", industry)
        params.put("nListingID", listingID)
        params.put("sUserAuthID", userAuthID)
        params.put("sUserAuthIDHash", userAuthIDHash)
        params.put("bIsAttachment", isAttachment)
        return params
    }
}
