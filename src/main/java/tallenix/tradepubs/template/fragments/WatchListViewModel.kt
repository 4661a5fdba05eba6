/*
 * Holds the watch list screen's views, adapter, listeners, user, auth data and page number, along
 * with the logic for choosing an industry. The spinner shows the labels Construction, Farm and
 * Trucks / Trailers. watchListDisplayValue keeps the chosen label, and industry keeps the value
 * used for requests, where "Trucks / Trailers" becomes "Truck". industrySelectedFromSpinner
 * updates both fields. validateWatchListAPICallData re-derives industry from the label and then
 * looks up userAuthID for that industry.
 */
package tallenix.tradepubs.template.fragments

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar

import tallenix.tradepubs.template.adapters.ListingsAdapter
import tallenix.tradepubs.template.classes.ListingsHelper
import tallenix.tradepubs.template.classes.User
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.fragments.Details.DetailsFragment

class WatchListViewModel {
    val construction = "Construction"
    val farm = "Farm"
    val trucksTrailers = "Trucks / Trailers"
    val truck = "Truck"
    var watchListDisplayValue = farm
    var industry: String? = null
    var bUserIsLoggedIn: Boolean = false
    var listingsHelper: ListingsHelper? = null
    var listView: ListView? = null
    var adapter: ListingsAdapter? = null
    var mContext: Context? = null
    var cardViewListener: ListingsAdapter.viewCardDetailButtonListener? = null
    var listener: WatchListFragment.OnItemSelectedListener? = null
    var mContent: Utils.ContentController? = null
    var nPageNumber: Int = 1
    var footer: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var watchListProgressBar: ProgressBar? = null
    var watchListButton: ImageView? = null
    var user: User = User()
    var watchListener: ListingsAdapter.viewCardWatchListButtonListener? = null
    var currencyCode: String? = null
    var detailWatchListListener: DetailsFragment.watchListListener? = null
    var userAuthID: String? = null
    var userAuthIDHash: String? = null

    // Puts the current display value first, followed by the remaining industries
    fun getWatchListSpinnerOptions(): Array<String> {
        val list = arrayListOf(construction, farm, trucksTrailers)
        // watchListDisplayValue must be one of the three labels. Otherwise indexOf returns -1 and
        // removeAt throws. For example, "Farm" yields ["Farm", "Construction", "Trucks /
        // Trailers"].
        list.removeAt(list.indexOf(watchListDisplayValue))
        list.add(0, watchListDisplayValue)
        return list.toTypedArray()
    }

    fun setIndustryFromSpinnerSelection(industry: String) {

        // Only the trucks label is mapped, and any other label is copied unchanged.
        if (industry == trucksTrailers)
            this.industry = truck
        else
            this.industry = industry
    }

    fun initSpinner() {
        // With the default label "Farm", this sets industry to "Farm".
        setIndustryFromSpinnerSelection(watchListDisplayValue)

    }

    fun industrySelectedFromSpinner(industry: String) {
        setIndustryFromSpinnerSelection(industry);
        watchListDisplayValue = industry
    }

    fun validateWatchListAPICallData() {
        // If industry is null or stale, it is brought back in line with the current label before
        // the auth lookup below uses it.
        if (industry != getSpinnerSelectedIndustry())
            industry = getSpinnerSelectedIndustry()
        // The auth ID is tied to the industry, so changing the spinner changes which ID is sent.
        userAuthID = user.getAuthIDByIndustry(industry).toString()
    }
    fun getSpinnerSelectedIndustry(): String{
        // Any label other than the trucks and farm labels falls through to Construction.
        if (watchListDisplayValue == trucksTrailers)
            return truck
        else if (watchListDisplayValue == farm)
            return farm
        else
            return construction
    }

}
