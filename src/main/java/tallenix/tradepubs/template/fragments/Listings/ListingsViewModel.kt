/*
 * Holds the state of a listings screen as plain mutable fields with no methods of its own, so
 * other code reads and writes them directly. The state covers search filters kept as strings,
 * paging counters, the chosen sort, location, ad settings, helper objects, callback listeners and
 * a timer with a handler. Two companion constants hold ready-made ordering clauses.
 */
package tallenix.tradepubs.template.fragments.Listings

import android.app.PendingIntent
import android.content.SharedPreferences
import android.os.Handler
import java.util.Timer
import tallenix.tradepubs.template.adapters.ListingsAdapter
import tallenix.tradepubs.template.classes.AuctionUtils
import tallenix.tradepubs.template.classes.CityAirport
import tallenix.tradepubs.template.classes.ListingsHelper
import tallenix.tradepubs.template.classes.SearchParameterCollection
import tallenix.tradepubs.template.classes.SortOrderHelper
import tallenix.tradepubs.template.classes.TitleBarHelper
import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DetailedSearchAPIModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit
import tallenix.tradepubs.template.fragments.Details.DetailsFragment
import tallenix.tradepubs.template.fragments.LoginOrRegister
import tallenix.tradepubs.template.helpers.BuyersPremiumValuesListener
import tallenix.tradepubs.template.helpers.LocationHelper
import tallenix.tradepubs.template.helpers.PermissionHelper
import tallenix.tradepubs.template.helpers.TopAdViewHelper
import tallenix.tradepubs.template.views.SlideSwitch

class ListingsViewModel {

    enum class SortType {
        AuctionTimeFirst,
        BidCaller,
        Location,
        Year,
        Price,
        Date,
        Manufacturer,
        Model
    }
    /**
     * Each constant carries a string ID. Because ID is a var and enum constants are single shared
     * instances, changing it on one constant changes it for every user of that constant.
     */
    enum class ModelSearchType(var ID: String) {
        StartsWith("1"),
        Contains("2"),
        Exact("4"),
        UnSpecified("0")
    }


    /**
     * Paging state: pageNumber counts from 1, and prevTotalItemCount starts at 0 until an item
     * count is stored.
     */
    var firstTime: Boolean = true
    var bSearch: Boolean = false
    var detailedSearch: Boolean = false
    var shouldReuseAdapter: Boolean = false
    var pageNumber: Int = 1
    var containsAuctions: Boolean = false
    var prevTotalItemCount : Int = 0

    /**
     * Filter values are kept as strings, and an empty string is the default for every filter here.
     */
    var lengthFeet: String = ""
    var lengthInches: String = ""
    var width: String = ""
    /**
     * The image size defaults to "120" by "120" and is stored as text, unlike the integer base
     * size in the companion object.
     */
    var imageWidth: String = "120"
    var imageHeight: String = "120"
    var country: String = ""
    var state: String = ""
    var radius: String = ""
    var manufacturer: String = ""
    var model: String = ""
    var categoryId: String = ""
    var sortOrder: String = ""
    var industry: String = ""
    var priceTo: String = ""
    var priceFrom: String = ""
    var yearTo: String = ""
    var yearFrom: String = ""
    var totalTimeFrom: String = ""
    var totalTimeTo: String = ""
    var searchTerm: String = ""
    var beginDate: String = ""
    var currencyCode: String = ""
    var modelGroup: String = ""
    var title: String = ""
    var subTitle: String = ""
    var currentType: String = ""
    var eventType: String = ""
    var baseCategoryId: String = ""

    /**
     * Each instance gets its own empty map from Int keys to Int values.
     */
    var originalAuctionTimes = HashMap<Int, Int>()
    var selectedMap: Map<Long, SlideSwitch>? = null
    var dblClickAdSettings: DoubleClickAdSettings? = null
    var dblClickAdUnit: DoubleClickAdUnit? = null
    var searchParameterCollection: SearchParameterCollection = SearchParameterCollection()

    var topAdParent: DoubleClickAdParent = DoubleClickAdParent()

    var detailedSearchData: DetailedSearchAPIModel = DetailedSearchAPIModel()

    var topAdViewHelper: TopAdViewHelper? = null
    var permissionHelper: PermissionHelper? = null
    var settings: SharedPreferences? = null
    var listingsHelper: ListingsHelper? = null
    var listingResult: ListingsHelper? = null
    var locationHelper: LocationHelper? = null
    var oSortOrder: SortOrderHelper? = null
    var auctionUtils: AuctionUtils? = null
    var nTotalSecondsElapsed: Int = 0

    var charterListings: Boolean = false
    var showMap: Boolean = false
    var oCA: CityAirport? = null
    /**
     * Nullable, and it starts at AuctionTimeFirst, the sort whose clause is
     * SORT_AUCTIONTIME_FIRST.
     */
    var eSortType: SortType? = SortType.AuctionTimeFirst
    var justSorted: Boolean = false
    var timerStarted: Boolean = false

    var titleBarHelper: TitleBarHelper? = null
    var mReturnListener: LoginOrRegister.returnToListingsListener? = null
    var mBuyersPremiumValuesListener: BuyersPremiumValuesListener? = null
    var mCardViewListener: ListingsAdapter.viewCardDetailButtonListener? = null
    var mWatchListener: ListingsAdapter.viewCardWatchListButtonListener? = null
    var mDetailWatchListener: DetailsFragment.watchListListener? = null
    var mListener: ListingsFragment.OnItemSelectedListener? = null
    var loggedIn: Boolean = false

    /**
     * A java.util.Timer starts its worker thread as soon as it is constructed, so every instance
     * of this class owns a running timer thread from the start.
     */
    var auctionTimer: Timer = Timer()
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this class must
     * be created on a thread that has a Looper or construction throws.
     */
    var mHandler: Handler = Handler()
    var singleUpatePI: PendingIntent? = null

    /**
     * Both coordinates stay at 0.0 until something assigns them.
     */
    var latitude : Double = 0.0
    var longitude : Double = 0.0


    companion object {
        /**
         * The base image size of 240 by 180 is a 4:3 ratio.
         */
        const val nBaseImageWidth = 240
        const val nBaseImageHeight = 180
        const val LISTING_CHOSEN_FROM_MAP = 1101101
        /**
         * Nearest listings come first, and among equal distances the newer Year comes first.
         */
        const val SORT_LOCATION = "Order by Distance ASC, Year DESC"
        /**
         * The CASE maps EventCategoryID 7 to 1 and every other value to 0, and DESC puts those
         * rows first. For example, a row with category 7 sorts ahead of a featured row with
         * category 3. After that, featured listings come next and nearer ones come first.
         */
        const val SORT_AUCTIONTIME_FIRST = "Order by CASE EventCategoryID WHEN 7 THEN 1 ELSE 0 END DESC, FeaturedListing DESC, Distance ASC"
    }
}
