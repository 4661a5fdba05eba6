/*
 * Gathers the text keys for listing detail data: identifiers, category and spec grouping, prices
 * with lease and rental rates, taxes, events, dealer and listing location, contact links, and
 * groups of pictures, videos and files. Each key is a public static String that is not final, so
 * any code can reassign it, and every later reader then sees the new text. Keys are exact text, so
 * entries that differ only in case are separate keys.
 */
package tallenix.tradepubs.template.constants;

public class DetailsConstants {
    /**
     * ID holds "sID" and sId holds "sId". They differ only in the case of the last letter, so a
     * case-sensitive lookup treats them as two keys.
     */
    public static String ID = "sID";
    /**
     * Despite the VALUE in its field name, this holds "sTranslatedDetailName", a name key.
     */
    public static String TRANSLATEDDETAILVALUE = "sTranslatedDetailName";
    public static String sId = "sId";
    /**
     * Category keys differ by prefix: SCATEGORYID is "sCategoryID", NCATEGORYID is "nCategoryID"
     * and CATEGORYID is "categoryID". The base category likewise appears as both "sBaseCategoryID"
     * and "nBaseCategoryID".
     */
    public static String SCATEGORYID = "sCategoryID";
    public static String SBASECATEGORYID = "sBaseCategoryID";
    public static String NCATEGORYID = "nCategoryID";
    public static String PICTURE = "sPicture";
    /**
     * From here to FILETYPE the keys have no lowercase prefix, for example "SpecField" and
     * "GeneralInfo", unlike most keys in this class.
     */
    public static String SPECFIELD = "SpecField";
    public static String CATEGORYID = "categoryID";
    public static String SPECGROUPID = "SpecGroupID";
    public static String SPECS = "Specs";
    public static String MASTERSPECIFICATIONS = "MasterSpecifications";
    public static String CATEGORYGROUPSPECS = "CategoryGroupSpecs";
    public static String GENERALINFO = "GeneralInfo";
    public static String DISPLAYNAME = "DisplayName";
    public static String FILETYPE = "FileType";
    public static String PRICE = "sPrice";
    /**
     * Lease and rate keys come as Min/Max pairs. The per-mile, per-acre, engine-hourly, monthly,
     * weekly and daily pairs are declared Max before Min.
     */
    public static String LEASEPRICEMIN = "LeasePriceMin";
    public static String LEASEPRICEMAX = "LeasePriceMax";
    public static String LEASEDOWNPAYMENT = "LeaseDownPayment";
    public static String LEASEDURATION = "LeaseDuration";
    public static String LEASEFREQUENCY = "LeaseFrequency";
    public static String RATEPERMILEMAX = "RatePerMileMax";
    public static String RATEPERMILEMIN = "RatePerMileMin";
    public static String RATEPERACREMAX = "RatePerAcreMax";
    public static String RATEPERACREMIN = "RatePerAcreMin";
    public static String ENGINEHOURLYRATEMAX = "EngineHourlyRateMax";
    public static String ENGINEHOURLYRATEMIN = "EngineHourlyRateMin";
    public static String MONTHLYMAX = "MonthlyMax";
    public static String MONTHLYMIN = "MonthlyMin";
    public static String WEEKLYMAX = "WeeklyMax";
    public static String WEEKLYMIN = "WeeklyMin";
    public static String DAILYMAX = "DailyMax";
    public static String DAILYMIN = "DailyMin";
    public static String EVENTTYPE = "sEventType";
    public static String EVENTBEGINDATE = "sEventBeginDate";
    public static String EVENTENDDATE = "sEventEndDate";
    /**
     * These two tax keys use the prefixes "dbl" and "ls", which appear nowhere else here.
     */
    public static String DBLTAXRATE = "dblTaxRate";
    public static String ACTIVETAXES = "lsActiveTaxes";
    public static String LISTOFSUBCATEGORIES = "listOfSubCategories";
    public static String BASECATEGORY = "baseCategory";
    public static String BASECATEGORYID = "nBaseCategoryID";
    public static String BASECATEGORYNAME = "sBaseCategoryName";
    public static String URL = "url";
    public static String GROUPNAME = "GroupName";
    public static String GROUPSORTID = "GroupSortID";
    public static String TAXTYPE = "sTaxType";
    public static String PRICETYPE = "sPriceType";
    public static String INPUTPRICE = "sInputPrice";
    public static String MSRPPRICE = "sMSRPPrice";
    /**
     * The key text is "sMSRPSavePercentage", longer than the field name suggests.
     */
    public static String MSRPPercentage = "sMSRPSavePercentage";
    public static String PRICEAFTERTAX = "sPriceAfterTax";
    public static String OFINTEREST = "bOfInterest";
    public static String WIDGETURL = "sWidgetURL";
    public static String AUCTIONTIME = "bAuctionTime";
    public static String FACEBOOKMESSENGERURL = "sFBMessengerURL";
    public static String WHATSAPPURL = "sWhatsAppURL";
    public static String AUCTIONTYPE = "sAuctionType";
    public static String DEALERNAME = "sDealerName";
    public static String CITY = "sCity";
    public static String STATEPROVINCE = "sStateProvince";
    public static String COUNTRY = "sCountry";
    /**
     * The dealer zip key is "nZip", while the listing zip key further down is "sListingZip". They
     * differ in prefix as well as in name.
     */
    public static String ZIP = "nZip";
    public static String PHONE = "sPhone";
    public static String EMAIL = "sEmail";
    public static String WEBSITE = "sWebsite";
    public static String LISTINGADDRESS1 = "sListingAddress1";
    public static String LISTINGADDRESS2 = "sListingAddress2";
    public static String LISTINGADDRESS3 = "sListingAddress3";
    public static String LISTINGCITY = "sListingCity";
    public static String LISTINGSTATE = "sListingState";
    public static String LISTINGCOUNTRY = "sListingCountry";
    public static String LISTINGZIP = "sListingZip";
    public static String TITLE = "sTitle";
    public static String THUMB = "sThumb";
    public static String LISTINGID = "nListingID";
    public static String YEAR = "nYear";
    public static String DETAILNAME = "sDetailName";
    public static String DETAILVALUE = "sDetailValue";
    public static String BIDCALLER = "bBidCaller";
    public static String USERLOGGEDIN = "userLoggedIn";
    public static String DESCRIPTION = "sDescription";
    /**
     * The keys from here to ARDESCRIPTIONSPECS all share the "ar" prefix.
     */
    public static String ARLISTINGSFILES = "arListingsFiles";
    public static String ARPICTURES = "arPictures";
    public static String ARPICTURESTHUMB = "arPicturesThumb";
    public static String ARWIDGETS = "arWidgets";
    public static String ARMOREDETAILS = "arMoreDetails";
    public static String ARVIDEOS = "arVideos";
    public static String ARDESCRIPTIONSPECS = "arDescriptionSpecs";
    public static String LATITUDE = "sLatitude";
    public static String LONGITUDE = "sLongitude";
    public static String BUYNOWURL = "sBuyNowURL";
    public static String CARFAXURL = "sCarfaxURL";
    public static String CERTIFIEDPHOTOURL = "sCertifiedPhotoURL";
    public static String IMAGEURL = "sImageURL";
    public static String CATEGORYNAME = "sCategoryName";
    public static String INDUSTRY = "sIndustry";
    public static String SUBTITLE = "sSubtitle";
    public static String CONTACTCRMID = "nContactCRMID";
    public static String MODEL = "sModel";
    public static String MANUFACTURER = "sManufacturer";
    public static String SHOWSAM = "bShowSAM";
    public static String SHOWVIDEOCHAT = "bShowVideoChat";
    public static String MP4URL = "sMP4URL";
    public static String HLSURL = "sHLSURL";
    public static String SSURL = "sSSURL";
    /**
     * Holds the four-letter text "null", not a Java null reference, so an equals check against it
     * matches only that text.
     */
    public static String NULL = "null";
    public static String YEARFROM = "sYearFrom";
    public static String YEARTO = "sYearTo";
    public static String PRIMARYCONTACTID = "nPrimaryContactId";
    public static String ISATTACHMENT = "bIsAttachment";
    public static String RETAILSENDAMESSAGEGROUPID = "nRetailSendAMessageGroupID";
    public static String WARRANTYID = "sWarrantyID";
    /**
     * Like GROUPNAME and GROUPSORTID above, this key has no lowercase prefix.
     */
    public static String GROUPTYPE = "GroupType";
    public static String GALLERYPICTURE = "sGalleryPicture";
    public static String WARRANTYAVAILABLE = "bWarrantyAvailable";


}
