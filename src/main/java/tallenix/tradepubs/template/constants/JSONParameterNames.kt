/*
 * Holds a fixed set of string keys as compile-time constants on a companion object, so callers
 * write JSONParameterNames.Email instead of repeating the literal. Every constant's value is
 * spelled exactly like its name, so a search for either finds the key. Keys are matched exactly,
 * including case and any leading letters, so near-duplicates such as City and sCity, or Email and
 * sEmail, are separate entries. No logic lives here; correctness depends only on each value
 * matching the text on the other side of the exchange.
 */
package tallenix.tradepubs.template.constants

/**
 * The outer class holds no state or behaviour of its own; it only gives the companion object a
 * name, so there is no reason to create an instance of it.
 */
class JSONParameterNames {
    /**
     * Because each entry is a const val, the compiler copies the literal into every place that
     * reads it. A changed value only takes effect in callers once they are recompiled. The entries
     * can also be used where Kotlin requires a constant, such as annotation arguments.
     */
    companion object {
        /**
         * Some entries state the String type and others leave it to inference; both forms yield a
         * String constant, so the mix makes no difference to callers.
         */
        const val Retry: String = "Retry"
        const val FileType: String = "FileType"

        /**
         * Changing a value here still compiles even if the payload keeps the old spelling, so a
         * wrong value shows up only as a missing or ignored field at run time.
         */
        const val LastName: String = "LastName"
        const val FirstName: String = "FirstName"
        const val bShowVideoChat = "bShowVideoChat"
        const val OK: String = "OK"
        const val Available: String = "Available"
        const val Country: String = "Country"
        /**
         * EventEndDate and dEventEndDate further down are two different keys; code that reads an
         * end date must use whichever spelling the payload carries, because one never finds the
         * other.
         */
        const val EventEndDate: String = "EventEndDate"
        const val NumberOfBids: String = "NumberOfBids"
        const val State: String = "State"
        const val City: String = "City"
        const val AuctionInfo: String = "AuctionInfo"
        /**
         * dLiveBiddingOpens and dProxyBiddingOpens have counterparts sLiveBiddingOpens and
         * sProxyBiddingOpens, plus LiveBiddingOpenDateAndTime and ProxyBiddingOpenDate just below,
         * and each is a distinct key.
         */
        const val dLiveBiddingOpens: String = "dLiveBiddingOpens"
        const val dProxyBiddingOpens: String = "dProxyBiddingOpens"
        const val DisplayName: String = "DisplayName"
        const val Phone: String = "Phone"
        const val TimeToCall: String = "TimeToCall"
        const val Email: String = "Email"
        const val ProxyBiddingOpenDate: String = "ProxyBiddingOpenDate"
        const val LiveBiddingOpenDateAndTime: String = "LiveBiddingOpenDateAndTime"
        const val sLanguage = "sLanguage"
        const val sLanguageID = "sLanguageID"
        const val sRegionCountries = "sRegionCountries"
        const val sHeaderSort = "sHeaderSort"
        const val sHeaderSortOrder = "sHeaderSortOrder"
        const val sCategoryFilter = "sCategoryFilter"
        const val sSortOrder = "sSortOrder"
        const val Address1: String = "Address1"
        const val Address2: String = "Address2"
        const val OSVersion: String = "OSVersion"
        const val OSType: String = "OSType"
        const val AppName: String = "AppName"
        const val arSellerDetails: String = "arSellerDetails"
        /**
         * nPartID, nTotalParts, sPartNumber and sPartNumberOnly are all separate keys; keep the
         * prefix exactly as written when adding a similar one.
         */
        const val nPartID = "nPartID"
        const val nNumberOfBids = "nNumberOfBids"
        const val dEventEndDate = "dEventEndDate"
        const val dblCurrentBid = "dblCurrentBid"
        const val dblBidIncrement = "dblBidIncrement"
        const val dblUserBid = "dblUserBid"
        /**
         * CategoryID, nCategoryID, sCategoryID, nObjectCategoryID and sBaseCategoryID are five
         * separate keys, and a value stored under one is invisible to a lookup under another.
         */
        const val CategoryID = "CategoryID"
        const val GroupName = "GroupName"
        const val GroupSortID = "GroupSortID"
        const val FeedbackMessage = "FeedbackMessage"
        const val AppVersion: String = "AppVersion"
        const val AppAdditionalDetails: String = "AppAdditionalDetails"
        const val sID = "sID"
        const val nYear = "nYear"
        const val nCategoryID = "nCategoryID"
        const val sName = "sName"
        const val bOnWatchList = "bOnWatchList"
        const val nTotalPages = "nTotalPages"
        const val IsWarrantyRequest = "IsWarrantyRequest"
        const val sCurrentBid = "sCurrentBid"
        const val sCity = "sCity"
        const val sGeneralComment = "sGeneralComment"
        const val sMessage = "sMessage"
        const val nListingID = "nListingID"
        const val sAuctionSiteLink = "sAuctionSiteLink"
        const val GroupType = "GroupType"
        const val sStreetAddress = "sStreetAddress"
        const val sForSalePrice = "sForSalePrice"
        const val sSellerName = "sSellerName"
        /**
         * lContactCRMID, sCRMID and nCRMID share a stem but are distinct keys.
         */
        const val lContactCRMID = "lContactCRMID"
        const val sPageSize = "sPageSize"
        const val Company: String = "Company"
        const val sZip = "sZip"
        const val PostalCode: String = "PostalCode"
        const val sLatitude = "sLatitude"
        const val sLongitude = "sLongitude"
        const val shGroupListings = "shGroupListings"
        const val sCategoryName = "sCategoryName"
        const val sPageNumber = "sPageNumber"
        const val sPageCount = "sPageCount"
        const val sCountry = "sCountry"
        const val sModel = "sModel"
        const val sManufacturer = "sManufacturer"
        const val sThumbURL = "sThumbURL"
        const val sImageURL = "sImageURL"
        const val sCRMID = "sCRMID"
        const val sWidgetURL = "sWidgetURL"
        const val sLiveBiddingOpens = "sLiveBiddingOpens"
        const val sProxyBiddingOpens = "sProxyBiddingOpens"
        const val sPictureWidth = "sPictureWidth"
        const val sPictureHeight = "sPictureHeight"
        const val sThumbnailWidth = "sThumbnailWidth"
        const val sThumbnailHeight = "sThumbnailHeight"
        const val sCertifiedPhotoURL = "sCertifiedPhotoURL"
        const val nPubTrackingUserID = "nPubTrackingUserID"
        const val sWebEndDate = "sWebEndDate"
        const val sLastImport = "sLastImport"
        const val sUserAuctionStatus = "sUserAuctionStatus"
        const val sEventID = "sEventID"
        const val bLogImpression = "bLogImpression"
        const val sCondition = "sCondition"
        const val sSaleEnds = "sSaleEnds"
        const val ReservePrice = "ReservePrice"
        const val sMSRPPrice = "sMSRPPrice"
        const val sMSRPSavePercentage = "sMSRPSavePercentage"
        const val bBidCaller = "bBidCaller"
        const val sBidCallerURL = "sBidCallerURL"
        const val sBidAmount = "sBidAmount"
        const val sBidLabel = "sBidLabel"
        const val bIsOnWatchList = "bIsOnWatchList"
        const val bWarrantyAvailable = "bWarrantyAvailable"
        const val bIsAuctionPaused = "bIsAuctionPaused"
        const val sAuctionEndedOnDate = "sAuctionEndedOnDate"
        const val sBaseCategoryID = "sBaseCategoryID"
        const val bShowContactLink = "bShowContactLink"
        /**
         * Email, Phone, City, State and Country have s-prefixed twins (sEmail, sPhone, sCity,
         * sState, sCountry), and the two spellings never match each other.
         */
        const val sEmail = "sEmail"
        const val sPhone = "sPhone"
        const val sPublishedPhone = "sPublishedPhone"
        const val sFax = "sFax"
        const val sWebsiteURL = "sWebsiteURL"
        const val sIndustry = "sIndustry"
        const val sListingTitle = "sListingTitle"
        const val sDescription = "sDescription"
        const val bShowSAM = "bShowSAM"
        const val bMoreRecords = "bMoreRecords"
        const val bIsBuyersPremium = "bIsBuyersPremium"
        const val sBuyersPremiumPercent = "sBuyersPremiumPercent"
        const val sBuyersPremiumFixedPrice = "sBuyersPremiumFixedPrice"
        const val sBuyersPremiumCap = "sBuyersPremiumCap"
        const val nQuantity = "nQuantity"
        const val sCurrencyType = "sCurrencyType"
        const val sInputCurrencyCode = "sInputCurrencyCode"
        const val arWidgets = "arWidgets"
        const val domain = "domain"
        const val sWebPage = "sWebPage"
        const val bOfInterest = "bOfInterest"
        const val bBiddingRights = "bBiddingRights"
        const val sTermsAndCondition = "sTermsAndCondition"
        /**
         * sUserAuthIDHash is a separate key from sUserAuthID, so sending one does not fill in the
         * other.
         */
        const val sUserAuthID = "sUserAuthID"
        const val sUserAuthIDHash = "sUserAuthIDHash"
        const val sSlidePriceString = "sSlidePriceString"
        const val sDetailName = "sDetailName"
        const val sDetailValue = "sDetailValue"
        const val sTranslatedDetailName = "sTranslatedDetailName"
        const val arInspection = "arInspection"
        const val nTotalParts = "nTotalParts"
        const val bCanDeleteProxyBid = "bCanDeleteProxyBid"
        const val bCanUpdateProxyBid = "bCanUpdateProxyBid"
        const val nRetailSendAMessageGroupID = "nRetailSendAMessageGroupID"
        const val sBidCallerAuctionDate = "sBidCallerAuctionDate"
        const val sBidCallerAuctionBoardURL = "sBidCallerAuctionBoardURL"
        const val sBidCallerListingURL = "sBidCallerListingURL"
        const val arEquipmentDetails = "arEquipmentDetails"
        const val arPictures = "arPictures"
        const val lsPictureList = "lsPictureList"
        const val sWhatsAppURL = "sWhatsAppURL"
        const val sFBMessengerURL = "sFBMessengerURL"
        const val sHLSURL = "sHLSURL"
        const val sMP4URL = "sMP4URL"
        const val sSSURL = "sSSURL"
        const val CategoryGroupSpecs = "CategoryGroupSpecs"
        const val sMachineModel = "sMachineModel"
        const val bIsAttachment = "bIsAttachment"
        const val sAttachmentName = "sAttachmentName"
        const val sSlideText = "sSlideText"
        const val sEventType = "sEventType"
        /**
         * nSecondsRemaining here and lSecondsRemaining further down are distinct keys that differ
         * only in their first letter.
         */
        const val nSecondsRemaining = "nSecondsRemaining"
        const val bBiddingInputStatusOn = "bBiddingInputStatusOn"
        const val sEventCategoryIDList = "sEventCategoryIDList"
        const val nParentContactID = "nParentContactID"
        const val sCategoryID = "sCategoryID"
        const val FeedbackType: String = "FeedbackType"
        const val nObjectCategoryID = "nObjectCategoryID"
        const val nCRMID = "nCRMID"
        const val sModelFilter = "sModelFilter"
        const val sModelGroupFilter = "sModelGroupFilter"
        const val sManufacturerFilter = "sManufacturerFilter"
        const val sModelSearchType = "sModelSearchType"
        const val sSearchMatchType = "sSearchMatchType"
        const val bLimitAuctionListings = "bLimitAuctionListings"
        const val bDisplaySingleAuctionListings = "bDisplaySingleAuctionListings"
        const val bSuccess = "bSuccess"
        const val AppBuild: String = "AppBuild"
        /**
         * Specs, SpecField and SpecGroupID begin with a capital letter, unlike most nearby keys.
         * Because matching is case-sensitive, specs or specField would not find them.
         */
        const val Specs : String = "Specs"
        const val SpecField : String = "SpecField"
        const val sWidth = "sWidth"
        const val sLengthFeet = "sLengthFeet"
        const val sLengthInches = "sLengthInches"
        const val sLotNumber = "sLotNumber"
        const val sState = "sState"
        const val lSecondsRemaining = "lSecondsRemaining"
        const val sPartNumberOnly: String = "sPartNumberOnly"
        const val SpecGroupID: String = "SpecGroupID"
        const val sCarfaxURL: String = "sCarfaxURL"
        const val sTitle: String = "sTitle"
        const val sPartNumber : String = "sPartNumber"
        const val sSectionHeader = "sSectionHeader"
        const val sBidPriceFormula = "sBidPriceFormula"
        const val sSellerLocation = "sSellerLocation"
        const val sJSONParameters = "sJSONParameters"
        const val FeedbackSite: String = "FeedbackSite"
        /**
         * domain and url are the only all-lowercase values, and they must stay lowercase to match.
         */
        const val url = "url"
        /**
         * Username and Password are only field names; no credential values are stored in this
         * class.
         */
        const val Username: String = "Username"
        const val Password: String = "Password"
    }
}
