/*
 * Mutable state holder for an attachment listings screen: search filters, including a second ft
 * set of category, manufacturer and model, plus auth IDs, image sizes, location, titles and
 * paging. It has no methods, and callers read and write the fields directly.
 */
package tallenix.tradepubs.template.fragments.Attachments

class AttachmentListingsViewModel {
   val baseImageHeight = 180
   val baseImageWidth = 240
   var currentType: String = ""
   var eventType: String = ""
   var categoryID: String = ""
   var manufacturer: String = ""
   var model: String = ""

   var ftCategoryID: String = ""
    var ftManufacturer: String = ""
    var ftModel: String = ""
    var keyword: String = ""
    var currencyCode: String = ""
    var isAuctionTime: Boolean = false
    var isLotSearch: Boolean = false

    var baseCatID: Int = 0
    var userAuthIDHash: String = ""
    var userAuthID: String = ""

    /**
     * Unlike the integer base sizes above, these image dimensions are kept as strings.
     */
    var imageWidth: String = "120"
    var imageHeight: String = "120"
    var lat: Double = 0.0
    var long: Double = 0.0
    var country:String = ""
    var state:String = ""
    var title: String = ""
    var subtitle: String = ""
    var industry: String = ""
    /**
     * Paging starts at 1, not 0.
     */
    var pageNumber: Int = 1

    var logInChanged: Boolean = false


}
