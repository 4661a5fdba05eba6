/*
 * Holds the selections of an attachment search form: the chosen category, manufacturer and model
 * objects, a parallel ft set of the same, a search helper and a list of selected event category
 * IDs. The three methods present that ID list in different forms: a copy, a comma-joined string,
 * or a summary label.
 */
package tallenix.tradepubs.template.fragments.Attachments

import android.text.TextUtils

import tallenix.tradepubs.template.classes.AttachmentSearchHelper
import tallenix.tradepubs.template.classes.Category
import tallenix.tradepubs.template.classes.Manufacturer
import tallenix.tradepubs.template.classes.Model

class AttachmentSearchViewModel {
    var isAuctionTime: Boolean = false
    var isLeftSelected: Boolean = false
    var industry: String = ""
    var eventType: String = ""
    var manufacturer: String = ""
    var didViewLoad: Boolean = false
    var oCategory: Category = Category()
    var oManufacturer: Manufacturer = Manufacturer()
    var oModel: Model = Model()
    var oFTCategory: Category = Category()
    var oFTManufacturer: Manufacturer = Manufacturer()
    var oFTModel: Model = Model()
    var attachmentSearchHelper: AttachmentSearchHelper = AttachmentSearchHelper()
    var eventCategoryIDList: MutableList<String> = ArrayList()

    fun getEventCategoryIDArrayList(): ArrayList<String> {
        // Returns a new list, so changes made by the caller do not touch eventCategoryIDList.
        return ArrayList(eventCategoryIDList)
    }

    fun getEventCategoryIDString(): String {
        // For example, ["8", "9"] gives "8,9", and an empty list gives an empty string.
        return TextUtils.join(",", eventCategoryIDList)
    }

    // More than one selected event type means all; category "8" alone means on-site
    fun getEventCategoryIdStringValue(): String {
        if (eventCategoryIDList == null)
            eventCategoryIDList = ArrayList()
        // The size check runs first, so ["3", "8"] gives "All", ["8"] gives "On-Site", and both []
        // and ["3"] give "Online".
        return if (eventCategoryIDList.size > 1)
            "All"
        else if (eventCategoryIDList.contains("8"))
            "On-Site"
        else
            "Online"
    }
}
