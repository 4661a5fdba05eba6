/*
 * Holds the state behind a watch-list screen of auctions: the signed-in user, the chosen list
 * mode, the sort and paging values, and the adapter that shows the rows. A request model is built
 * from these fields by getATWatchListAPIModel. The returned JSON array becomes Auction objects
 * through createAuctions and then convertToAuctionList. addListingsToRunnable records each
 * listing's seconds and bid in jsonTimes and jsonBids. While the list is on screen,
 * updateAuctionListings refreshes only the visible rows, passing each one to updateLocalHolder to
 * fill in time, bid and status icons.
 */
package tallenix.tradepubs.template.auctiontime

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ListView

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.adapters.AuctionListingsAdapter
import tallenix.tradepubs.template.classes.Auction
import tallenix.tradepubs.template.classes.AuctionUtils
import tallenix.tradepubs.template.classes.SortOrderHelper
import tallenix.tradepubs.template.classes.User
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.classes.Validation
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.ATGetWatchListAPIModel
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.AuctionBaseAPIModel

/**
 * The context is used only during construction, to build AuctionUtils and to read the user from
 * the "Credentials" shared preferences.
 */
class ATWatchListViewModel(context: Context) {

    /**
     * Prints auction end times on a 12-hour clock with an AM/PM marker; Locale.US keeps day and
     * month names in English whatever the device locale.
     */
    val simpleDateFormat = SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US)
    /**
     * pageCount starts at this value and returns to it in resetPageVariables.
     */
    val defaultPageSize = 25

    //region properties
    var totalAuctionsList: LinkedList<Auction> = LinkedList<Auction>()
    /**
     * Maps a listing ID, as a string, to its seconds remaining; addListingsToRunnable fills it.
     */
    var jsonTimes = JSONObject()
    /**
     * Maps a listing ID, as a string, to its current bid, filled alongside jsonTimes.
     */
    var jsonBids = JSONObject()
    var user: User = User()
    var sortOrderHelper = SortOrderHelper()
    var title = ""
    /**
     * Sent in the request; setWatchListModeByDisplayName only ever sets it to "watched" or
     * "results".
     */
    var watchListMode = "watched"
    /**
     * Must equal one of the five labels in getWatchListModeOptions, or indexOf there returns -1
     * and removeAt throws.
     */
    var watchListDisplayValue = "Watch List"
    var auctionReviewResult = ""
    var sortField = "timeremaining"
    var sortDirection = "asc"
    /**
     * Starts at 1 and goes back to 1 in resetPageVariables.
     */
    var pageNumber = 1
    var pageCount = defaultPageSize

    //endregion
    //region Enums
    var state = 0

    //endregion
    //region UI Objects
    var mContent: Utils.ContentController? = null
    var listingsAdapter: AuctionListingsAdapter? = null
    var mHandler: Handler? = null
    var nTotalSecondsElapsed = 0
    var hasMoreListings = false
    //endregion

    //region General objects
    var auctionUtils: AuctionUtils? = null
    //endregion


    init {
        auctionUtils = AuctionUtils(context)
        // The user is read once, so the request model keeps these credentials unless this field is
        // reassigned.
        user = Utils.getUser(context.getSharedPreferences("Credentials", 0))
    }

    fun resetPageVariables(){
        pageNumber = 1
        pageCount = defaultPageSize
    }

    /**
     * Trimming and lower-casing let " Watch List " match; four different labels all map to
     * "results", and any unknown label leaves the mode as it was.
     */
    fun setWatchListModeByDisplayName(sDisplay: String) {
        when (sDisplay.toLowerCase().trim { it <= ' ' }) {
            "watch list" -> watchListMode = "watched"
            "auction results", "all", "purchased", "not purchased" -> watchListMode = "results"
        }
    }

    fun cancelListingAdapter() {
        listingsAdapter?.cancelAll()
    }

    /**
     * Moves the current display value to the front; with "All" selected the result is All, Watch
     * List, Auction Results, Purchased, Not Purchased.
     */
    fun getWatchListModeOptions(): Array<String> {
        val options = listOf("Watch List", "Auction Results", "All", "Purchased", "Not Purchased")
        val mutableOptions = options.toMutableList()
        mutableOptions.removeAt(mutableOptions.indexOf(watchListDisplayValue))
        mutableOptions.add(0, watchListDisplayValue)
        return mutableOptions.toTypedArray()
    }

    /**
     * Removes the row only from the adapter's appListings; totalAuctionsList, jsonTimes and
     * jsonBids keep the listing. position must be inside appListings, or removeAt throws.
     */
    fun removeListingFromWatchList(position: Int){
        listingsAdapter?.appListings?.removeAt(position)
        listingsAdapter?.notifyDataSetChanged()
    }

    /**
     * Picks one of four label and value pairs. With one second or less left, it shows "Auction
     * Ended: " with the formatted end date, or the processing label with an empty value if no end
     * date exists. With more time left, a paused auction or one with bidding input off shows the
     * paused label with an empty value. Otherwise it shows the time-remaining label and
     * AuctionUtils' countdown text, so 5 seconds left and not paused takes this last path.
     */
    fun updateLocalHolder(localHolder: AuctionListingsAdapter.ViewHolder, oAuction: Auction, context: Context) {
        var sTimeRemaining: String? = ""
        var sTimeRemainingPlusValue = context.getString(R.string.timeleft)
        val nSecondsRemaining: Int = oAuction.nSecondsRemaining
        if (nSecondsRemaining <= 1) {
            if (oAuction.daAuctionEnd != null){
                val sCurrent = simpleDateFormat.format(Date())
                sTimeRemaining = simpleDateFormat.format(oAuction.daAuctionEnd)
                sTimeRemainingPlusValue = "Auction Ended: "
            }
            else {
                sTimeRemainingPlusValue = context.resources.getString(R.string.processing)
            }
        } else {
            if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused) {
                sTimeRemainingPlusValue = context.resources.getString(R.string.auction_paused)
            } else {
                sTimeRemainingPlusValue = context.getString(R.string.timeRemainingcolon) + " "
                val timeStringWithoutTimeRemainingString: String? =
                    auctionUtils?.getTimeStringWithoutTimeRemainingString(oAuction.nSecondsRemaining)
                // If AuctionUtils is missing or returns null, the value stays empty and only the
                // label is shown.
                if (timeStringWithoutTimeRemainingString != null) {
                    sTimeRemaining = timeStringWithoutTimeRemainingString
                }
            }
        }
        localHolder.tvTimeLeftLabel.text = sTimeRemainingPlusValue
        localHolder.tvTimeLeftValue.text = sTimeRemaining
        localHolder.tvBid.text = oAuction.sCurrentBid
        // The live icon also needs more than 1 second left, the same threshold that selects the
        // ended branch above, so an ended auction never shows as live.
        val bLive = oAuction.sUserAuctionStatus.equals(
            "Open For Bidding",
            ignoreCase = true
        ) && oAuction.nSecondsRemaining > 1
        localHolder.ivLive.visibility = if (bLive) View.VISIBLE else View.GONE
        val bOutbid = oAuction.sUserAuctionStatus.equals("Currently Outbid", ignoreCase = true)
        localHolder.ivOutbid.visibility = if (bOutbid) View.VISIBLE else View.GONE
        // Either of two proxy status strings shows the proxy icon; each icon is set on its own,
        // and all comparisons ignore case.
        val bProxy =
            oAuction.sUserAuctionStatus.equals(
                "Open For Proxy Bidding",
                ignoreCase = true
            ) || oAuction.sUserAuctionStatus.equals(
                "Proxy Bids",
                ignoreCase = true
            )
        localHolder.ivProxy.visibility = if (bProxy) View.VISIBLE else View.GONE
        val bLeadingBidder =
            oAuction.sUserAuctionStatus.equals("Leading Bidder", ignoreCase = true)
        localHolder.ivLeadingBidder.visibility = if (bLeadingBidder) View.VISIBLE else View.GONE
    }

    /**
     * Refreshes only the rows now on screen by reusing the ViewHolder kept in each child's tag, so
     * off-screen listings are not touched.
     */
    fun updateAuctionListings(lvAuctions: ListView, context: Context) {
        var i = lvAuctions.lastVisiblePosition - lvAuctions.firstVisiblePosition + 1
        // Child index i maps to adapter position i + firstVisiblePosition; with first 3 and last
        // 7, i runs 4, 3, 2, 1, 0 and touches positions 7 down to 3.
        while (i-- > 0) {
            val oAuction = lvAuctions.getItemAtPosition(i + lvAuctions.firstVisiblePosition) as Auction
            var localHolder: AuctionListingsAdapter.ViewHolder
            // Children whose tag is not a ViewHolder are skipped.
            if (lvAuctions.getChildAt(i).tag is AuctionListingsAdapter.ViewHolder) {
                localHolder = lvAuctions.getChildAt(i).tag as AuctionListingsAdapter.ViewHolder
                // BidCaller listings are left as they were drawn and never get the countdown
                // refresh.
                if (oAuction.isBidCaller) continue
                updateLocalHolder(localHolder, oAuction, context)
            }
        }
    }

    /**
     * Call this after mode, review result, sort and page fields are set; the user's auth ID is
     * sent as a string next to its hash.
     */
    fun getATWatchListAPIModel(): ATGetWatchListAPIModel{
        return ATGetWatchListAPIModel(user.getnUserAuthID().toString(), user.getsUserAuthIDHash(), this.watchListMode, this.auctionReviewResult,
            this.sortField, this.sortDirection, this.pageNumber, this.pageCount)
    }

    /**
     * Each element is parsed with Gson, marked as of interest, given the passed bBiddingInputOff,
     * and given a Date built from its end string. An element that is not a JSON object prints its
     * stack trace and then throws NullPointerException, which ends the whole batch.
     */
    fun createAuctions(jar: JSONArray, bBiddingInputOff: Boolean): LinkedList<Auction> {
        val gson = Gson()
        val auctionAPIBase = LinkedList<AuctionBaseAPIModel>()

        for (i in 0 until jar.length()) {
            var job: JSONObject? = null
            try {
                job = jar.getJSONObject(i)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (job != null) {
                val result = gson.fromJson(job.toString(), AuctionBaseAPIModel::class.java)
                result.bOfInterest = true
                result.bBiddingInputOff = bBiddingInputOff

                // the end date string carries epoch milliseconds among non-digit characters
                val num = Regex("\\D").replace(result.auctionEnd, "").toLong()
                val date = Date(num)

                result.auctionEndDate = date
                auctionAPIBase.add(result)
            } else {
                throw NullPointerException()
            }
        }

        return convertToAuctionList(auctionAPIBase)
    }

    fun setDataFromArgs(args: Bundle) {
        // Bundle.getInt returns 0 when "nState" is absent.
        state = args.getInt("nState")
        title = args.getString("sTitle").toString()
    }

    /**
     * For each auction, stores its seconds remaining and current bid under its listing ID.
     * accumulate on an absent key acts like put, and an existing key is overwritten with put, so
     * each key holds one latest value rather than an array. For example, listing 42 seen with 300
     * and then 280 ends as "42": 280.
     */
    fun addListingsToRunnable( auctionsList: LinkedList<Auction>) {
        //TODO why are we accumulating inside of a loop?
        for (auction in auctionsList) {
            try {
                if (!jsonTimes.has(auction.nListingID.toString()))
                    jsonTimes.accumulate(auction.nListingID.toString(), auction.nSecondsRemaining)
                else
                    jsonTimes.put(auction.nListingID.toString(), auction.nSecondsRemaining)
            } catch (e: JSONException) {
                // A failure here is printed and the bid is still recorded, because each map has
                // its own try block.
                e.printStackTrace()
            }
            try {
                if (!jsonBids.has(auction.nListingID.toString()))
                    jsonBids.accumulate(auction.nListingID.toString(), auction.dblCurrentBid)
                else
                    jsonBids.put(auction.nListingID.toString(), auction.dblCurrentBid)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the API model field by field into Auction objects, in the same order. categoryID is
     * passed through Validation.getValidNumber. daAuctionEnd takes the date set in createAuctions,
     * and updateLocalHolder shows the processing label when it is null.
     */
    fun convertToAuctionList(auctionApiModelList: LinkedList<AuctionBaseAPIModel>):LinkedList<Auction>{
        val auctionList = LinkedList<Auction>()
        for (auctionApiModel in auctionApiModelList) {
            val auction = Auction()
            auction.sListingTitle = auctionApiModel.sListingTitle
            auction.nListingID = auctionApiModel.nListingID
            auction.sThumbnailURL = auctionApiModel.sThumbnailURL
            auction.sYear = auctionApiModel.sYear
            auction.sModel = auctionApiModel.sModel
            auction.sManufacturer = auctionApiModel.sManufacturer
            auction.nSecondsRemaining = auctionApiModel.nSecondsRemaining
            auction.sIndustryName = auctionApiModel.sIndustryName
            auction.dblCurrentBid = auctionApiModel.dblCurrentBid
            auction.dblUserBid = auctionApiModel.dblUserBid
            auction.dblBidIncrement = auctionApiModel.dblBidIncrement
            auction.sBidPriceFormula = auctionApiModel.sBidPriceFormula
            auction.sSlidePrice = auctionApiModel.sSlidePrice
            auction.sSlideText = auctionApiModel.sSlideText
            auction.sCurrentBid = auctionApiModel.sCurrentBidString
            auction.sBidLabel = auctionApiModel.sBidLabel
            auction.bIsAttachment = auctionApiModel.bIsAttachment
            auction.sUserAuctionStatus = auctionApiModel.sUserAuctionStatus
            auction.sListingPublication = auctionApiModel.sListingPublication
            auction.sInputCurrencyCode = auctionApiModel.sInputCurrencyCode
            auction.sLotNumber = auctionApiModel.sLotNumber
            auction.sCountry = auctionApiModel.sCountry
            auction.sState = auctionApiModel.sState
            auction.sCity = auctionApiModel.sCity
            auction.bBiddingInputOff = auctionApiModel.bBiddingInputOff
            auction.bOfInterest = auctionApiModel.bOfInterest
            auction.sBuyersPremiumCap = auctionApiModel.sBuyersPremiumCap
            auction.sBuyersPremiumFixedPrice = auctionApiModel.sBuyersPremiumFixedPrice
            auction.sBuyersPremiumPercent = auctionApiModel.sBuyersPremiumPercent
            auction.sListingsListHeader = auctionApiModel.sListHeader
            auction.sLiveBiddingOpens = auctionApiModel.sLiveBiddingOpens
            auction.setBidCallerAuctionBoardUrl(auctionApiModel.sBidCallerAuctionBoardURL)
            auction.setBidCallerAuctionDate(auctionApiModel.sBidCallerAuctionDate)
            auction.setBidCallerListingUrl(auctionApiModel.sBidCallerListingURL)
            auction.isBidCaller = auctionApiModel.bBidCaller
            auction.categoryID = Validation.getValidNumber(auctionApiModel.nCategoryID)
            auction.daAuctionEnd = auctionApiModel.auctionEndDate
            auction.widgets = auctionApiModel.widgets
            auction.sAttachmentName = auctionApiModel.sAttachmentName
            auction.sLatitude = auctionApiModel.sLatitude
            auction.sLongitude = auctionApiModel.sLongitude
            auctionList.add(auction)
        }
        return auctionList
    }
}
