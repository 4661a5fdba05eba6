/*
 * Holds the listing fields parsed from a link's Values object, for UniversalLink to fill and then
 * rewrite.
 */
package tallenix.tradepubs.template.kotlinClasses

class UniversalLinkValues {
    /**
     * Zero and empty strings are the defaults, and UniversalLink treats a zero categoryID as "no
     * category".
     */
    public var baseCategoryID: Int = 0
    public var categoryID: Int = 0
    public var isAttachment: Boolean = false
    public var listingID: Int = 0
    public var yearFrom: Int = 0
    public var yearTo: Int = 0

    public var baseCategoryName: String = ""
    public var eventType: String = ""
    public var auctionType: String = ""
    public var categoryName: String = ""
    public var model: String = ""
    public var manufacturer: String = ""
    public var industry: String = ""
}
