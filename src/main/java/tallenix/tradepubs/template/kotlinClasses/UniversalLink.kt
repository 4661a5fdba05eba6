/*
 * Parses a JSON response that describes a universal link into a link type, a search status record
 * and a set of listing values, then normalizes those values. fillOutputFromAPI reads the raw
 * fields and then runs the setters in a fixed order. Industry and base category ID are derived
 * from the base category slug, auction event names are rewritten, canHandleURL is computed from
 * the result, and other-items links get a default category. Set url before parsing, because the
 * other-items industry is derived from it. The query methods all read the same shared values
 * object.
 */
package tallenix.tradepubs.template.kotlinClasses

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.classes.EventType
import tallenix.tradepubs.template.constants.DetailsConstants
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch
import tallenix.tradepubs.template.helpers.JSONHelper
import tallenix.tradepubs.template.kotlinClasses.Common.Industry

class UniversalLink {

    /**
     * Not filled by fillOutputFromAPI; callers must assign it before parsing if other-items links
     * are to get an industry from it.
     */
    var url: String = ""
    var linkType: String = ""
    /**
     * A single instance that each parse mutates in place; when a response lacks the Values object,
     * the fields from the previous parse remain.
     */
    val values: UniversalLinkValues = UniversalLinkValues()
    var tallenixSearch: TallenixSearch = TallenixSearch()
    /**
     * Defaults to true and is only recomputed when a response contains Values.
     */
    var canHandleURL: Boolean = true

    companion object {
        const val LINK_TYPE: String = "LinkType"
        const val VALUES: String = "Values"

        const val HOME = "Home"
        const val DETAIL = "Detail"
        const val LIST = "List"
        const val DRILLDOWN = "DrillDown"

        const val URL: String = "url"
        const val FORSALE: String = "for-sale"

        const val ATTACHMENT: String = "attachment"
        const val TRUCKS: String = "trucks"
        const val FARM_EQUIPMENT: String = "farm-equipment"
        const val FARM_ATTACHMENT: String = "farm-attachment"
        const val CONSTRUCTION_EQUIPMENT: String = "construction-equipment"
        const val CONSTRUCTION_ATTACHMENT: String = "construction-attachment"
        const val TRAILERS: String = "trailers"
        const val OTHER_ITEMS: String = "other-items"
        const val TRUCK_TRAILER_ATTACHMENT: String = "truck-trailer-attachment"

        const val subTitle_TRUCKS: String = "Trucks"
        const val subTitle_FARM: String = "Farm"
        const val subTitle_CONSTRUCTION: String = "Construction"
        const val subTitle_TRAILERS: String = "Trailers"
        const val subTitle_OTHER_ITEMS: String = "Other Items"
    }

    // region Public Methods

    @Throws(JSONException::class)
    fun fillOutputFromAPI(output: String) {

        val obj = JSONObject(output)
        val helper = JSONHelper()

        // tallenixSearch is replaced on every call, so Success and Message never carry over from
        // an earlier response, unlike values.
        linkType = helper.getValidJSONString(obj, LINK_TYPE)
        tallenixSearch = TallenixSearch()
        tallenixSearch.Success = helper.getValidJSONBoolean(obj, "Success")
        tallenixSearch.Message = helper.getValidJSONString(obj, "Message")

        if (obj.has(VALUES)) {
            val values = obj.getJSONObject(VALUES)

            this.values.baseCategoryID = helper.getValidJSONInt(values, DetailsConstants.SBASECATEGORYID)
            this.values.baseCategoryName = helper.getValidJSONString(values, DetailsConstants.BASECATEGORYNAME)

            this.values.eventType = helper.getValidJSONString(values, DetailsConstants.EVENTTYPE)
            this.values.auctionType = helper.getValidJSONString(values, DetailsConstants.AUCTIONTYPE)

            this.values.categoryID = helper.getValidJSONInt(values, DetailsConstants.SCATEGORYID)
            this.values.categoryName = helper.getValidJSONString(values, DetailsConstants.CATEGORYNAME)

            this.values.model = helper.getValidJSONString(values, DetailsConstants.MODEL)
            this.values.manufacturer = helper.getValidJSONString(values, DetailsConstants.MANUFACTURER)
            this.values.yearFrom = helper.getValidJSONInt(values, DetailsConstants.YEARFROM)
            this.values.yearTo = helper.getValidJSONInt(values, DetailsConstants.YEARTO)
            this.values.listingID = helper.getValidJSONInt(values, DetailsConstants.sId)

            // This is a substring test, so "farm-attachment", "construction-attachment" and
            // "truck-trailer-attachment" all set it to true.
            this.values.isAttachment = this.values.baseCategoryName.contains(ATTACHMENT)

            // Order matters: setCanHandleURL reads the baseCategoryID and eventType that the two
            // calls before it may overwrite.
            setIndustry()
            setBaseCategoryID()
            setCorrectEventTypeForAuctions()
            setCanHandleURL()

            // A zero categoryID is treated as absent, so only other-items links with no category
            // get the default one.
            if (this.isOtherItems() && this.values.categoryID == 0){
                setCategoryID()
            }
        }

    }

    /**
     * Maps the base category slug to a display heading, for example "construction-attachment" to
     * "Construction"; any unlisted slug gives an empty string.
     */
    fun getSubTitle(): String {
        return when (this.values.baseCategoryName) {
            FARM_ATTACHMENT -> subTitle_FARM
            TRUCKS -> subTitle_TRUCKS
            CONSTRUCTION_EQUIPMENT -> subTitle_CONSTRUCTION
            CONSTRUCTION_ATTACHMENT -> subTitle_CONSTRUCTION
            TRAILERS -> subTitle_TRAILERS
            OTHER_ITEMS -> subTitle_OTHER_ITEMS
            FARM_EQUIPMENT -> subTitle_FARM
            TRUCK_TRAILER_ATTACHMENT -> subTitle_TRUCKS
            else -> ""
        }
    }

    fun getOtherItemsDefaultPublicationIndustry(): String
    {
        return  Industry.getIndustryFromPublicationUrl(url)
    }

    // region Methods: Setters

    fun setIndustry(){
        when (values.baseCategoryName){
            FARM_ATTACHMENT -> values.industry = Industry.FARM.name
            TRUCKS -> values.industry = Industry.TRUCKS.name
            CONSTRUCTION_EQUIPMENT -> values.industry = Industry.CONSTRUCTION.name
            CONSTRUCTION_ATTACHMENT -> values.industry = Industry.CONSTRUCTION.name
            TRAILERS -> values.industry = Industry.TRAILERS.name
            OTHER_ITEMS -> values.industry = getOtherItemsDefaultPublicationIndustry()
            FARM_EQUIPMENT -> values.industry = Industry.FARM.name
            TRUCK_TRAILER_ATTACHMENT -> values.industry = Industry.TRUCKS.name
        }
    }

    fun setCategoryID(){
        values.categoryID = MMMeBaseCategory.OtherStock.toID()
    }

    /**
     * Replaces the baseCategoryID parsed from JSON for the listed slugs; "other-items" and unknown
     * slugs keep the parsed value.
     */
    fun setBaseCategoryID(){
        when (values.baseCategoryName){
            FARM_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.FarmEquipmentAttachment.toID()
            TRUCKS -> values.baseCategoryID = MMMeBaseCategory.Trucks.toID()
            CONSTRUCTION_EQUIPMENT -> values.baseCategoryID = MMMeBaseCategory.Machinery.toID()
            CONSTRUCTION_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.MachineryAttachment.toID()
            TRAILERS -> values.baseCategoryID = MMMeBaseCategory.Trailers.toID()
            FARM_EQUIPMENT -> values.baseCategoryID = MMMeBaseCategory.FarmEquipment.toID()
            TRUCK_TRAILER_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.TruckTrailerAttachment.toID()
        }
    }

    /**
     * Renames the two auction event names, so that "auction-results" becomes "Auction" and
     * "auctions" becomes "forsale"; every other value passes through unchanged.
     */
    fun setCorrectEventTypeForAuctions(){
        if (values.eventType == "auction-results"){
            values.eventType = "Auction"
        }
        else if(values.eventType == "auctions"){
            values.eventType = "forsale"
        }
    }

    /**
     * False when a List link points at an attachment base category, or when the event type
     * resolves to dismantled machines or salvage.
     */
    fun setCanHandleURL(){
        this.canHandleURL = !isAttachmentList() && !isDismantledMachinesOrSalvage()
    }

    // endregion

    // region Methods: is something

    fun hasManufacturer(): Boolean {
        return this.values.manufacturer.isNotEmpty()
    }

    fun hasCategoryID(): Boolean {
        return this.values.categoryID != 0
    }

    fun isAttachmentList(): Boolean {
        // Relies on baseCategoryID having been set by setBaseCategoryID, which can differ from the
        // value in the response.
        return this.linkType == LIST && MMMeBaseCategory.isAttachment(this.values.baseCategoryID)
    }

    fun isDismantledMachinesOrSalvage(): Boolean {
        var eventType = EventType.getEventTypeByName(values.eventType)
        return eventType == EventType.DISMANTLEDMACHINES || eventType == EventType.SALVAGE
    }

    fun isOtherItems(): Boolean {
        return this.values.baseCategoryName == UniversalLink.OTHER_ITEMS
    }

    // endregion

    // endregion
}
