/*
 * Holds the state for a parts listing screen: the activity, title, paging counters, list adapter,
 * top-ad and ad-parent objects, two PartsHelper instances, a progress bar, settings, industry and
 * search values. It has no methods, so callers read and update these mutable fields directly.
 */
package tallenix.tradepubs.template.fragments.Parts

import android.app.Activity
import android.content.SharedPreferences
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.google.android.gms.ads.doubleclick.PublisherAdView

import tallenix.tradepubs.template.adapters.PartsAdapter
import tallenix.tradepubs.template.classes.PartsHelper
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent
import tallenix.tradepubs.template.helpers.TopAdViewHelper

class PartsListingsViewModel {
    var mainActivity: Activity? = null
    var title: String = ""
    /**
     * Paging starts with prevTotalItemCount at 0 and pageNumber at 1, so the first page is
     * numbered 1, not 0.
     */
    var prevTotalItemCount: Int = 0
    var pageNumber: Int = 1

    var adapter: PartsAdapter? = null

    var topAdView: PublisherAdView? = null
    var topAdViewHelper: TopAdViewHelper? = null
    var topAdWrapper: RelativeLayout? = null
    var topAdParent: DoubleClickAdParent? = null

    var adParent: DoubleClickAdParent? = null
    /**
     * partsHelper and partsResult are built separately here, so they begin as two distinct
     * PartsHelper objects.
     */
    var partsHelper:PartsHelper = PartsHelper()
    var progressBar: ProgressBar? = null
    var settings: SharedPreferences? = null
    var industry: String = ""
    var partsResult: PartsHelper = PartsHelper()

    /**
     * partNumber and searchType start empty rather than null.
     */
    var partNumber: String = ""
    var searchType: String = ""
}
