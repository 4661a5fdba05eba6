/*
 * Turns publication URLs, base category IDs and free-form industry strings into uppercase industry
 * labels, built from either the enum names or the companion's display-string constants. The
 * publication and category lookups return uppercased display strings such as "FARM", while
 * getBestIndustry returns enum names and folds several aliases into one value. normalizeIndustry
 * stands apart from these and only rewrites values that Utils.isTractorHouseIndustry accepts to
 * the Tractor label.
 */
package tallenix.tradepubs.template.kotlinClasses.Common

import android.content.Context
import java.util.Locale

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory
import tallenix.tradepubs.template.enums.PublicationType

enum class Industry {
    CONSTRUCTION,
    FARM,
    MACHINERY,
    TRUCKS,
    TRAILERS,
    LIVESTOCK,
    HAY_STRAW;

    companion object {
        const val Construction = "Construction"
        const val Farm = "Farm"
        const val Machinery = "Machinery"
        const val Trucks = "Trucks"
        const val Trailers = "Trailers"
        const val Livestock = "Livestock"
        const val HayStraw = "Hay / Straw"

        const val OtherItems = "Other Items"
        const val Tractor = "Tractor"
        const val Truck = "Truck"
        const val Trailer = "Trailer"





        /**
         * Resolves the URL to a PublicationType. A null match falls back to "CONSTRUCTION", and
         * any type not listed maps to "MACHINERY", so a TractorHouse URL gives "FARM" and a
         * MarketBook URL gives "CONSTRUCTION".
         */
        fun getIndustryFromPublicationUrl(publication: String): String {
            var pub = PublicationType.getBestPublicationByUrl(publication);

            return if (pub == null) {
                Construction.uppercase();
            } else {
                when(pub){
                    PublicationType.TractorHouse -> Farm.uppercase();
                    PublicationType.Truck -> Trucks.uppercase();
                    PublicationType.Machinery -> Construction.uppercase();
                    PublicationType.MarketBook -> Construction.uppercase();
                    PublicationType.AuctionTime -> Construction.uppercase();
                    else -> Machinery.uppercase();
                }
            }
        }

        /**
         * Checks the ID in order against each MMMeBaseCategory ID. Attachment and combined
         * truck/trailer categories fold into their parent label, and an unmatched ID returns
         * "TRUCKS".
         */
        fun getIndustryFromBaseCategoryID(baseCatID: Int):String
        {
            if(baseCatID == MMMeBaseCategory.FarmEquipment.toID())
                return Farm.uppercase();
            if(baseCatID == MMMeBaseCategory.FarmEquipmentAttachment.toID())
                return Farm.uppercase();
            if(baseCatID == MMMeBaseCategory.Machinery.toID())
                return Machinery.uppercase();
            if(baseCatID == MMMeBaseCategory.MachineryAttachment.toID())
                return Machinery.uppercase();
            if(baseCatID == MMMeBaseCategory.Trucks.toID())
                return Trucks.uppercase();
            if(baseCatID == MMMeBaseCategory.Trailers.toID())
                return Trailers.uppercase();
            if(baseCatID == MMMeBaseCategory.TrucksAndTrailers.toID())
                return Trucks.uppercase();
            if(baseCatID == MMMeBaseCategory.TruckTrailerAttachment.toID())
                return Trucks.uppercase();
            if(baseCatID == MMMeBaseCategory.Livestock.toID())
                return Livestock.uppercase();
            if(baseCatID == MMMeBaseCategory.HayStraw.toID())
                // Uses the enum name, so this returns "HAY_STRAW" rather than the "HAY / STRAW"
                // that the HayStraw constant would give.
                return HAY_STRAW.name;

            return Trucks.uppercase()

        }

        /**
         * Matches case-insensitive aliases and returns an enum name. Machinery aliases give
         * CONSTRUCTION here, unlike the lookups above where Machinery is its own label, and
         * trailer aliases give TRUCKS.
         */
        fun getBestIndustry(industry: String, context: Context?): String {
            if(industry.equals("machinery", true) || industry.equals("construction", true) || industry.equals("mat", true))
                return CONSTRUCTION.name

            if(industry.equals("tractor", true) || industry.equals("tractors", true) || industry.equals("farm", true) || industry.equals("th", true) || industry.equals("tho", true))
                return FARM.name

            if(industry.equals("truck", true) || industry.equals("trailer", true) || industry.equals("trucks", true) || industry.equals("trailers", true) || industry.equals("trk", true) || industry.equals("trl", true) || industry.equals("tlr", true))
                return TRUCKS.name

            if(industry.equals("livestock", true))
                return LIVESTOCK.name

            // Accepts both "HAY_STRAW" and "Hay / Straw", so the hay output of the category lookup
            // maps back to HAY_STRAW.
            if(industry.equals("haystraw", true) || industry.equals("hay-straw", true) || industry.equals(HAY_STRAW.name, true) || industry.equals(HayStraw, true))
                return HAY_STRAW.name


            // Unknown value: fall back to the app's configured industry
            if(context != null){
                return Industry.getBestIndustry(context.getString(R.string.appindustry), context)
            }

            // Reached only when the context is null.
            return CONSTRUCTION.name
        }

        /**
         * Lowercases the value with the default locale before the Utils check. Any value the check
         * rejects comes back unchanged, in its original case.
         */
        fun normalizeIndustry(industry: String): String{

            if(Utils.isTractorHouseIndustry(industry.lowercase(Locale.getDefault())))
                return "Tractor"

            return industry
        }
    }
}
