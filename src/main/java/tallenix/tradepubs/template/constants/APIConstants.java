/*
 * Collects the string pieces used to address a remote service: host prefixes, area names, path
 * segments grouped by area, controller and method names, and fully dotted method names. Every
 * member is a static final String in an abstract holder. Values are read as exact text, so letter
 * case and leading or trailing slashes matter when pieces are joined.
 */
package tallenix.tradepubs.template.constants;

public abstract class APIConstants {

    /**
     * Each area name matches, ignoring case, an area segment of some MethodRequested name.
     * REGISTRATIONS is the only one that keeps a capital letter.
     */
    public static final String MOBILE = "mobile";
    public static final String WEBEQUIPMENTMESSAGE = "webequipmentmessage";
    public static final String REGISTRATIONS = "Registrations";
    public static final String SHARED = "shared";
    public static final String GLOBAL = "global";
    public static final String DOUBLECLICK = "doubleclick";

    public abstract static class Environment {
        /**
         * Each value ends with a dot, so it stands as the first label of a host name, with the
         * domain written right after it.
         */
        public static final String DEV = "dev1.";
        public static final String STG = "stg1.";
        public static final String LIVE = "www.";
    }

    public abstract static class Global{
        /**
         * Unlike the Mobile paths, these end with a slash and hold only the controller name, equal
         * to Controller.Language or Controller.Countries plus "/".
         */
        public static final String Language_GetAll = "language/";
        public static final String Countries_GetValues = "countries/";
    }

    public abstract static class Listing{
        /**
         * Listing, Parts and Watchlist values start with a slash and hold only an operation name,
         * unlike the controller/method pairs in Mobile and Registrations.
         */
        public static final String GetGlobalListings = "/GetGlobalListings";
        public static final String GetGlobalListing = "/GetGlobalListing";
        public static final String GetManufacturersWithJSONParameters ="/GetManufacturersWithJSONParameters";
        public static final String GetCategoriesWithOtherItemsWithJSONParameters = "/GetCategoriesWithOtherItemsWithJSONParameters";
        public static final String ListingsServiceSecure = "listingsservicesecure";
    }

    public abstract static class Mobile{
        /**
         * Each path is a Controller entry, a slash and a Method entry. For example, UniversalLink
         * + "/" + validate gives "universallink/validate". Feedback_Save has no matching
         * Controller entry.
         */
        public static final String UniversalLink_Validate = "universallink/validate";
        public static final String PhoneNumber_Search = "phonenumber/search";
        public static final String PhoneNumber_GetOne = "phonenumber/getone";
        public static final String Feedback_Save = "feedback/save";
    }

    public abstract static class Registrations{
        /**
         * The bank path ends in AddUpdateProcess, while its dotted name in MethodRequested ends in
         * AddUpdateBankInformationProcess.
         */
        public static final String Registration_Search = "Registration/search";
        public static final String Registration_AddUpdateBankInformationProcess = "RegistrationBankInformation/AddUpdateProcess";
        public static final String Registration_RegisterNewUser = "Registration/RegisterNewUser";
    }

    public abstract static class Shared {
        public static final String AddressValidation_Validate = "AddressValidation";
    }

    public abstract static class Parts{
        public static final String GetParts = "/GetParts";
    }

    public abstract static class Watchlist{
        public static final String AddToWatchList = "/AddToWatchList";
        public static final String RemoveFromWatchList = "/RemoveFromWatchList";
        /**
         * The text spells Watchlist with a lowercase l, unlike the field name, and callers get the
         * text, not the name.
         */
        public static final String EditWatchList = "/EditWatchlist";
    }

    public abstract static class WebEquipmentMessage{
        public static final String Lead_Save = "lead/save";
    }

    public static abstract class Controller{
        /**
         * This is the only entry wrapped in slashes; the rest are bare controller names.
         */
        public static final String ListingsAPI_1_0 = "/listingsAPI_1_0.svc/rest/";
        public static final String UniversalLink = "universallink";
        public static final String PhoneNumber = "phonenumber";
        public static final String Language = "language";
        public static final String Countries = "countries";
        public static final String Lead = "lead";
        public static final String AddressValidation = "AddressValidation";
        public static final String Registration = "Registration";
        public static final String RegistrationBankInformation = "RegistrationBankInformation";
        public static final String CustomTargetingKey = "customtargetingkey";
    }

    public static abstract class Method{
        /**
         * search, getone, validate and save pair with Controller entries in the paths above.
         * getvalues and the three capitalized names appear in no path here.
         */
        public static final String validate = "validate";
        public static final String search = "search";
        public static final String getone = "getone";
        public static final String getvalues = "getvalues";
        public static final String getDetailedSearchOptions = "GetDetailedSearchOptions";
        public static final String GetDomainID = "GetDomainID";
        public static final String GetDealerGroupID = "GetDealerGroupID";
        public static final String save = "save";
    }

    public static abstract class MethodRequested{
        /**
         * Each value follows Tallenix, area, API, controller, method. For example, Lead_Save is
         * area WebEquipmentMessage, controller Lead, method Save. Language, MapData and Countries
         * put Framework before the Global area.
         */
        public static final String ApplicationVersion_Search = "Tallenix.MobileApplication.API.ApplicationVersion.Search";
        public static final String ApplicationVersion_Get_One = "Tallenix.MobileApplication.API.ApplicationVersion.GetOne";
        public static final String AuctionResultDates = "Tallenix.AuctionTime.API.AuctionResultDates.GetAll";
        public static final String GetDisplayDetails = "Tallenix.Shared.API.BuyersPremiumDisplay.GetDisplayDetails";
        public static final String UniversalLink_Validate = "Tallenix.Mobile.API.UniversalLink.Validate";
        public static final String PhoneNumber_Search = "Tallenix.Mobile.API.PhoneNumber.Search";
        public static final String PhoneNumber_GetOne = "Tallenix.Mobile.API.PhoneNumber.GetOne";
        public static final String Language_GetAll = "Tallenix.Framework.Global.API.Language.GetAll";
        public static final String MapData = "Tallenix.Framework.Global.API.ForeignSiteDetails.GetMapData";
        public static final String Countries_GetValues = "Tallenix.Framework.Global.API.Countries.GetValues";
        public static final String Lead_Save = "Tallenix.WebEquipmentMessage.API.Lead.Save";
        public static final String Registration_Search = "Tallenix.Registrations.API.Registration.Search";
        public static final String Registration_AddUpdateBankInformationProcess = "Tallenix.Registrations.API.RegistrationBankInformation.AddUpdateBankInformationProcess";
        public static final String Registration_RegisterNewUser = "Tallenix.Registrations.API.Registration.RegisterNewUser";
        public static final String Feedback_Save = "Tallenix.Mobile.API.Feedback.Save";
        public static final String CustomTargetingKeys = "Tallenix.DoubleClick.API.CustomTargetingKey.GetValues";
        public static final String GetAdUnit = "Tallenix.DoubleClick.API.AdUnit.GetAdUnit";
    }
}
