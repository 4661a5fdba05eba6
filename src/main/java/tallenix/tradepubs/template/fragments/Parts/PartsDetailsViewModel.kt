/*
 * Holds the state for a parts detail screen: the hosting activity and root view, a message
 * listener from PartDetailsFragment, the part being shown, a message lead, references to the
 * photo, text and layout views, top-ad objects, and currency, industry and settings values. It has
 * no methods, so whatever uses it reads and writes these mutable properties directly. Every view,
 * ad and settings reference starts as null and must be assigned before it is used, while part,
 * webEquipmentMessageLead and countryHelper are built when the object is created.
 */
package tallenix.tradepubs.template.fragments.Parts

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.doubleclick.PublisherAdView

import tallenix.tradepubs.template.classes.Part
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead
import tallenix.tradepubs.template.helpers.CountryHelper
import tallenix.tradepubs.template.helpers.DoubleClickHelper
import tallenix.tradepubs.template.helpers.TopAdViewHelper

class PartsDetailsViewModel {
    var mainActivity: Activity? = null
    var rootView: View? = null
    var sendAMessageListener: PartDetailsFragment.sendAMessageListener? = null
    /**
     * Starts as a freshly built Part, so reading it before a real part is assigned gives a default
     * object rather than null.
     */
    var part: Part = Part()
    /**
     * Declared nullable, yet it starts with a new instance, so it is null only if something sets
     * it to null later.
     */
    var webEquipmentMessageLead: WebEquipmentMessageLead? = WebEquipmentMessageLead()
    var rlPhoto: RelativeLayout? = null
    var ivPhoto: ImageView? = null
    var pbPhoto: ProgressBar? = null

    /**
     * The text views from here to tvDetailLocation all start as null and need real view references
     * before text is written to them.
     */
    var tvDealerName: TextView? = null
    var tvPrice: TextView? = null
    var tvMSRPPrice: TextView? = null
    var tvMSRPSavePercentage: TextView? = null
    var tvPartNumber:TextView? = null
    var tvPartName: TextView? = null
    var tvMakeModel: TextView? = null
    var tvCondition: TextView? = null
    var tvQuantity:TextView? = null
    var tvPhone: TextView? = null
    var tvFax: TextView? = null
    var tvDescription: TextView? = null
    var tvDetailLocation:TextView? = null

    var llCondition: LinearLayout? = null
    var llDescription: LinearLayout? = null

    var topAdView: PublisherAdView? = null
    var topAdViewHelper: TopAdViewHelper? = null
    var topAdWrapper: RelativeLayout? = null
    var topAdParent: DoubleClickAdParent? = null
    var doubleClickHelper: DoubleClickHelper? = null

    /**
     * Both strings start empty rather than null, so they can be read without a null check before
     * being assigned.
     */
    var currencyCode: String = ""
    var industry: String = ""
    /**
     * Unlike the ad helpers above, this helper is built along with the object and is never null at
     * first.
     */
    var countryHelper = CountryHelper()
    var settings: SharedPreferences? = null
}
