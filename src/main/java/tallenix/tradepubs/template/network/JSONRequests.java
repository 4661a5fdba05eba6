/*
 * Sends the app's requests to two back ends and turns each answer into the helper or model its
 * caller reads. Every listing service call goes through post, which builds the address in getURL
 * from nEnvironment, sLocalIP and the region's service address, writes the JSON text and returns
 * the answer text. Small wrappers (user, navigation, listings, postGson) parse that text and, when
 * post or the parse throws, fill the helper with a message from failure and a button label from
 * button. Signed web API calls go through webAPI, which picks GET or POST by whether a body is
 * given and signs with one timestamp. nEnvironment and sLocalIP are read from the "Credentials"
 * preferences once, in the constructor, and every later call uses those fields.
 */
package tallenix.tradepubs.template.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adunit.models.AdUnitParameters;
import tallenix.tradepubs.template.cache.CountryStateCache;
import tallenix.tradepubs.template.classes.AppVersioningHelper;
import tallenix.tradepubs.template.classes.Attachment;
import tallenix.tradepubs.template.classes.AttachmentListingsHelper;
import tallenix.tradepubs.template.classes.AttachmentSearchHelper;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.CityAirportHelper;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.InventoryListing;
import tallenix.tradepubs.template.classes.InventoryListingHelper;
import tallenix.tradepubs.template.classes.JSONObjectHelper;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.ManufacturerHelper;
import tallenix.tradepubs.template.classes.MapRegionHelper;
import tallenix.tradepubs.template.classes.Message;
import tallenix.tradepubs.template.classes.ModelHelper;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.QuickFind;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.constants.APIConstants;
import tallenix.tradepubs.template.constants.GenericConstants;
import tallenix.tradepubs.template.datamodels.ListingsAPI.Attachments.AttachmentNavigationAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.GetWatchListAPIModel;
import tallenix.tradepubs.template.enums.Environment;
import tallenix.tradepubs.template.enums.Request;
import tallenix.tradepubs.template.fragments.Details.DetailsHelper;
import tallenix.tradepubs.template.fragments.Details.DetailsViewModel;
import tallenix.tradepubs.template.fragments.SendAMessage.SAMHelper;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.helpers.URLHelper;
import tallenix.tradepubs.template.utilities.ApplicationData;

/**
 * Client for the listing service of the classified sites (the default flavor's request class).
 *
 * Listing service calls POST a JSON body to
 *   environment 0-2: https://{dev1.|stg1.|www.}{service}/{Method}
 *   environment 3:   http://{sLocalIP}/{service}/{Method}
 * ({service}: the selected region's service address, RequestHelper.getServiceURL), and the
 * answer is JSON (no "d" wrapper). Calls of the signed web API (application version,
 * map data, phone numbers, countries, leads, ad units, auction result dates) go through
 * URLHelper.getWebAPIPath and RequestHelper, as data/Feedback.kt does: a JSONObject is POSTed, a
 * ParamList becomes the query of a GET, and the MethodRequested header names the API method.
 * Failures come back inside the returned helper unless the method declares them.
 */
public class JSONRequests extends AppRequests implements Utils.BaseRequests {

    private static final String TAG = "JSONRequests";
    /**
     * Encoding of every request body post writes, matching the charset named in its Content-Type
     * header.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * One shared Gson serves fromJson and the search filters of getAppVersionSearch; a Gson
     * instance can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * host:port used for LOCAL until one is saved in the "Credentials" preferences.
     */
    public static final String sDefaultLocalIP = "127.0.0.1:8080";
    /**
     * Path of the listing service on a local host, the same path Main.SERVICE_URL carries.
     */
    public static final String sLocalServiceURL = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
    /**
     * Answers are plain JSON, so the listing service is reached over https.
     */
    public static final boolean ENCRYPTION = false;

    /**
     * Selects the target in getURL and webAPI: 0, 1 and 2 pick the DEV, STG and LIVE prefixes, and
     * any other value picks the local host in sLocalIP. failure also treats 2 as live. Read once
     * in the constructor, so a later change to the preferences is seen only by a new instance or
     * by setting this field.
     */
    public int nEnvironment;
    /**
     * host:port read only by getURL's local case.
     */
    public String sLocalIP;

    private final Context context;
    /**
     * Built once in the constructor and sent by post on every listing service call.
     */
    private final String sUserAgent;

    public JSONRequests(Context context) {
        this.context = context;
        // The same preferences file that post appends each request to.
        SharedPreferences preferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        nEnvironment = Utils.getEnvironment(preferences);
        sLocalIP = Utils.getLocalIP(preferences);

        // Stays "0" when the package lookup fails, so a failed lookup still yields an agent
        // string.
        String sVersion = "0";
        try {
            sVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }
        // Shape: package name, " - ", version name, the default locale in parentheses, then the
        // platform's http.agent property. For example, a package a.b with version name v in locale
        // en_US gives "a.b - v (en_US); " followed by the system agent.
        sUserAgent = context.getPackageName() + " - " + sVersion + " (" + Locale.getDefault() + "); "
                + System.getProperty("http.agent");
    }

    public String getProtocol(boolean bSecure) {
        // getURL passes !ENCRYPTION, which is true, so the three hosted environments use https,
        // while the local case always asks for http.
        return bSecure ? "https://" : "http://";
    }

    // region Listing service

    /**
     * Served from the cache while it is fresh; only a successful answer is cached.
     */
    @Override
    public CountryStateHelper getCountriesStates() {
        // A fresh cache entry is parsed with the same parseStringData as a network answer, so no
        // request is sent and the helper looks the same either way.
        CountryStateHelper helper = new CountryStateHelper();
        CountryStateCache cache = helper.getCacheObject(context);
        if (cache.isStoredInCacheAndNotExpired()) {
            helper.parseStringData(cache.getFromCache());
            return helper;
        }
        try {
            // An empty JSON object is posted because the method takes no arguments.
            String sAnswer = post("GetCountryStateLists", new JSONObject());
            helper.parseStringData(sAnswer);
            // Checking bSuccess keeps an error answer from being stored and served until the cache
            // expires.
            if (helper.bSuccessful)
                cache.commitToCache(sAnswer);
        } catch (IOException e) {
            Log.w(TAG, failure("GetCountryStateLists", e));
            // Only IOException is caught here; forceFail marks the helper failed without any
            // answer text.
            helper.forceFail();
        }
        return helper;
    }

    /**
     * Both account calls share user(), which posts the pairs and lets UserHelper read the
     * authentication answer.
     */
    @Override
    public UserHelper ValidateUser(String sUserName, String sPassword, String sIndustry) {
        return user("ValidateUser", body("sUserName", sUserName, "sPassword", sPassword, "sIndustry", sIndustry));
    }

    @Override
    public UserHelper RegisterForSite(String sFirstName, String sLastName, String sCompanyName, String sAddress1,
                                      String sCity, String sCountry, String sState, String sPostalCode, String sPhone,
                                      String sAlternatePhone, String sFax, String sEmail, String sUserName,
                                      String sRetypeUserName, String sPassword, String sRetypePassword, String sIndustry) {
        // The service's keys differ from the parameter names: sAddress1 travels as
        // sPhysicalAddress, sState as sStateOrProvince, sPostalCode as sBusinessPostalCode and
        // sPhone as sListedPhoneNumber.
        return user("RegisterForSite", body("sFirstName", sFirstName, "sLastName", sLastName,
                "sCompanyName", sCompanyName, "sPhysicalAddress", sAddress1, "sCity", sCity, "sCountry", sCountry,
                "sStateOrProvince", sState, "sBusinessPostalCode", sPostalCode, "sListedPhoneNumber", sPhone,
                "sAlternatePhone", sAlternatePhone, "sFax", sFax, "sEmail", sEmail, "sUserName", sUserName,
                "sRetypeUserName", sRetypeUserName, "sPassword", sPassword, "sRetypePassword", sRetypePassword,
                "sIndustry", sIndustry));
    }

    /**
     * sAction is "add" or "remove".
     */
    public UserHelper editWatchlist(String sIndustry, int nListingID, String sUserAuthID, String sUserAuthIDHash,
                                    boolean bIsAttachment, String sAction) {
        // bIsAttachment picks the sListingType value, "attachment" or "listing"; nListingID goes
        // as a JSON number.
        return user(APIConstants.Watchlist.EditWatchList, body("sIndustry", sIndustry,
                "sListingType", bIsAttachment ? "attachment" : "listing", "nListingID", nListingID, "sAction", sAction,
                "sUserAuthID", sUserAuthID, "sUserAuthIDHash", sUserAuthIDHash));
    }

    @Override
    public CategoryHelper getCategories(String sIndustry) {
        // Passes false for bOnTruckOrMarketBook and the event type held in Utils.sEventType.
        return getCategories(sIndustry, false, Utils.sEventType);
    }

    @Override
    public CategoryHelper getCategories(String sIndustry, boolean bOnTruckOrMarketBook, String sEventType) {
        CategoryHelper helper = new CategoryHelper();
        // The industry is set before the call, so even a failed helper names what was asked for.
        helper.getCategoryData().setIndustry(sIndustry);
        try {
            String sAnswer = post("GetCategories", body("sIndustry", sIndustry,
                    "bOnTruckOrMarketBook", bOnTruckOrMarketBook, "sEventType", sEventType));
            JSONObject json = new JSONObject(sAnswer);
            // getBoolean throws when bSuccess is missing, so an answer without it lands in the
            // failure branch.
            helper.getCategoryData().bSuccess = json.getBoolean("bSuccess");
            helper.getCategoryData().sMessage = json.optString("sMessage");
            // lCategories is turned back into text for Gson. When the key is absent, opt gives
            // null, String.valueOf makes "null", Gson returns null and fromJson throws
            // JSONException, which ends as a failure.
            Category[] categories = fromJson(String.valueOf(json.opt("lCategories")), Category[].class, "GetCategories");
            // The array is copied into an ArrayList, so the list can be grown or changed later.
            helper.getCategoryData().lCategories = new ArrayList<>(Arrays.asList(categories));
        } catch (IOException | JSONException e) {
            helper.getCategoryData().bSuccess = false;
            helper.getCategoryData().sMessage = failure("GetCategories", e);
        }
        return helper;
    }

    @Override
    public ManufacturerHelper getManufacturers(String sIndustry, String sEventType, String sCategoryID) {
        try {
            // postGson maps the answer straight onto ManufacturerHelper by field names; an empty
            // or unreadable answer becomes JSONException and is turned into a failed helper here.
            return postGson("GetManufacturers", body("sIndustry", sIndustry, "sEventType", sEventType,
                    "sCategoryID", sCategoryID), ManufacturerHelper.class);
        } catch (IOException | JSONException e) {
            ManufacturerHelper helper = new ManufacturerHelper();
            helper.bSuccess = false;
            helper.sMessage = failure("GetManufacturers", e);
            return helper;
        }
    }

    public ModelHelper getModels(String sIndustry, String sEventType, String sCategoryID, String sManufacturer) {
        try {
            // Same pattern as getManufacturers, narrowed by sManufacturer.
            return postGson("GetModels", body("sIndustry", sIndustry, "sEventType", sEventType,
                    "sCategoryID", sCategoryID, "sManufacturer", sManufacturer), ModelHelper.class);
        } catch (IOException | JSONException e) {
            ModelHelper helper = new ModelHelper();
            helper.bSuccess = false;
            helper.sMessage = failure("GetModels", e);
            return helper;
        }
    }

    public QuickFind quickFind(String sCode) {
        try {
            // On failure only sMessage is set on the new QuickFind; nothing else in it is filled.
            return postGson("QuickFind", body("sQuickFindCode", sCode), QuickFind.class);
        } catch (IOException | JSONException e) {
            QuickFind quickFind = new QuickFind();
            quickFind.sMessage = failure("QuickFind", e);
            return quickFind;
        }
    }

    public CityAirportHelper SearchCityAirport(String sSearch) {
        try {
            // The typed answer or a failed helper is returned, never null, since fromJson throws
            // rather than return null.
            return postGson("SearchCityAirport", body("sSearch", sSearch), CityAirportHelper.class);
        } catch (IOException | JSONException e) {
            CityAirportHelper helper = new CityAirportHelper();
            helper.bSuccess = false;
            helper.sMessage = failure("SearchCityAirport", e);
            return helper;
        }
    }

    /**
     * Same keys as the auction service: the listing ID travels as text and the equipment type
     * under sEquipmentType.
     */
    public JSONObjectHelper deletePhoto(String sIndustry, String sUserAuthID, String sUserAuthIDHash,
                                        String sListingID, String sPhotoID, String sEquipmentType) {
        JSONObjectHelper helper = new JSONObjectHelper();
        try {
            // The whole answer is kept in jsonObj, so callers can read fields beyond bSuccess and
            // sMessage.
            helper.jsonObj = new JSONObject(post("DeletePhoto", body("sIndustry", sIndustry, "nListingID", sListingID,
                    "sUserAuthID", sUserAuthID, "sUserAuthIDHash", sUserAuthIDHash, "sPhotoID", sPhotoID,
                    "sEquipmentType", sEquipmentType)));
            // A missing bSuccess throws and is reported as a failure rather than read as false.
            helper.bSuccess = helper.jsonObj.getBoolean("bSuccess");
            helper.sMessage = helper.jsonObj.optString("sMessage");
        } catch (IOException | JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = failure("DeletePhoto", e);
        }
        return helper;
    }

    /**
     * As on the auction service, each listing takes its industry and category from the request.
     */
    public InventoryListingHelper getInventoryListings(String sUserAuthIDHash, String sUserAuthID, String sCategoryName,
                                                       String sIndustry, String sMaxPictureW, String sMaxPictureH,
                                                       boolean bRefreshCache) {
        try {
            // bRefreshCache travels as a JSON boolean, while sMaxPictureW and sMaxPictureH stay
            // text.
            InventoryListingHelper helper = postGson("GetInventoryByCategory", body("sUserAuthIDHash", sUserAuthIDHash,
                    "sUserAuthID", sUserAuthID, "sIndustry", sIndustry, "sCategoryName", sCategoryName,
                    "sMaxPictureW", sMaxPictureW, "sMaxPictureH", sMaxPictureH, "bRefreshCache", bRefreshCache),
                    InventoryListingHelper.class);
            // A null list from Gson (no lInventoryListings key) is left null rather than replaced
            // by an empty one.
            if (helper.lInventoryListings != null) {
                for (InventoryListing listing : helper.lInventoryListings) {
                    listing.sIndustry = sIndustry;
                    listing.sCategoryName = sCategoryName;
                }
            }
            return helper;
        } catch (IOException | JSONException e) {
            InventoryListingHelper helper = new InventoryListingHelper();
            helper.bSuccess = false;
            helper.sMessage = failure("GetInventoryByCategory", e);
            // button gives "Retry" for network failures and "OK" for parse failures.
            helper.sButton = button(e);
            return helper;
        }
    }

    /**
     * Attachments are read by Gson from lAttachments; auction and bid-caller rows also get their
     * auction fields and site links.
     */
    public AttachmentListingsHelper getAttachmentListings(String sIndustry, String sManufacturer, String sModel,
            String sEventType, String sCategoryID, String sFTCategoryID, String sFTManufacturer, String sFTModel,
            String sYearMin, String sYearMax, String sPriceMin, String sPriceMax, String sLatitude, String sLongitude,
            String sPageSize, String sPageNumber, String sCurrencyCode, String sDealerID, String sStockNumber,
            int nRadius, boolean bFeaturedOnly, String sKeyword, String sSerialNumber, String sSortOrder,
            String sThumbnailWidth, String sThumbnailHeight, String sCountry, String sState) {
        // Kept in one variable so post, fromJson and failure all name the same method.
        String sMethod = "GetAttachmentListings";
        try {
            // sCurrencyCode is sent as sCurrencyType and sSortOrder as sHeaderSort; nRadius and
            // bFeaturedOnly go as a JSON number and boolean, and the rest as text.
            String sAnswer = post(sMethod, body("sIndustry", sIndustry, "sManufacturer", sManufacturer, "sModel", sModel,
                    "sEventType", sEventType, "sCategoryID", sCategoryID, "sFTCategoryID", sFTCategoryID,
                    "sFTManufacturer", sFTManufacturer, "sFTModel", sFTModel, "sYearMin", sYearMin, "sYearMax", sYearMax,
                    "sPriceMin", sPriceMin, "sPriceMax", sPriceMax, "sLatitude", sLatitude, "sLongitude", sLongitude,
                    "sPageSize", sPageSize, "sPageNumber", sPageNumber, "sCurrencyType", sCurrencyCode,
                    "sDealerID", sDealerID, "sStockNumber", sStockNumber, "nRadius", nRadius,
                    "bFeaturedOnly", bFeaturedOnly, "sKeyword", sKeyword, "sSerialNumber", sSerialNumber,
                    "sHeaderSort", sSortOrder, "sThumbnailWidth", sThumbnailWidth, "sThumbnailHeight", sThumbnailHeight,
                    "sCountry", sCountry, "sState", sState));
            // The answer is read twice: Gson fills the typed fields, and the raw array is reparsed
            // below for the auction fields some rows need.
            AttachmentListingsHelper helper = fromJson(sAnswer, AttachmentListingsHelper.class, sMethod);
            JSONArray rows = new JSONObject(sAnswer).optJSONArray("lAttachments");
            // Row i of the raw array and element i of lAttachments are the same listing, since
            // Gson keeps array order. rows is null when the key is missing, which ends the loop at
            // once.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                Attachment attachment = helper.lAttachments.get(i);
                // Only rows flagged bAuctionTime or bBidCaller get auction fields and site links;
                // other rows keep what Gson gave them.
                if (attachment.bAuctionTime || attachment.bBidCaller) {
                    helper.setAuctionInformation(rows.getJSONObject(i), attachment);
                    helper.setAuctionSiteUrls(attachment);
                }
            }
            // A missing sMessage becomes "", so callers can show or compare it without a null
            // check.
            if (helper.sMessage == null)
                helper.sMessage = "";
            return helper;
        } catch (IOException | JSONException e) {
            AttachmentListingsHelper helper = new AttachmentListingsHelper();
            helper.bSuccess = false;
            helper.sMessage = failure(sMethod, e);
            helper.sButton = button(e);
            return helper;
        }
    }

    public AttachmentSearchHelper getAttachmentNavigation(String sIndustry) {
        // navigation posts and lets AttachmentSearchHelper parse the answer with the context.
        return navigation("GetAttachmentNavigation", body("sIndustry", sIndustry));
    }

    /**
     * Sends the model's own JSON (its property names are the keys).
     */
    public AttachmentSearchHelper getDetailedAttachmentNavigation(AttachmentNavigationAPIModel model) {
        // A String body is written by post as it stands, so the model's text must already be valid
        // JSON.
        return navigation("GetDetailedAttachmentNavigation", model.toApiJsonString());
    }

    public ListingsHelper getCharterListings(String sLocation, String sRadius, String sCountry, String sState,
                                             String sLatitude, String sLongitude, String sPageSize, String sPageNumber,
                                             String sCurrencyCode, String sSortOrder, String sThumbnailWidth,
                                             String sThumbnailHeight, String sJSONParameters) {
        // The industry stored on the helper comes from the app's own industry resource, since this
        // request sends none.
        return listings("GetCharterListings", body("sLocation", sLocation, "sRadius", sRadius, "sCountry", sCountry,
                "sState", sState, "sLatitude", sLatitude, "sLongitude", sLongitude, "sPageSize", sPageSize,
                "sPageNumber", sPageNumber, "sCurrencyType", sCurrencyCode, "sHeaderSort", sSortOrder,
                "sThumbnailWidth", sThumbnailWidth, "sThumbnailHeight", sThumbnailHeight,
                "sJSONParameters", sJSONParameters), context.getString(R.string.appindustry));
    }

    public ListingsHelper getWatchList(GetWatchListAPIModel model) {
        // The model's page count is sent as sPageSize and its currency code as sCurrencyType; its
        // industry both goes in the body and is stored on the helper.
        return listings("GetWatchList", body("sIndustry", model.getIndustry(), "sUserAuthID", model.getUserAuthId(),
                "sUserAuthIDHash", model.getUserAuthIdHash(), "sPageSize", model.getPageCount(),
                "sPageNumber", model.getPageNumber(), "sCurrencyType", model.getCurrencyCode()), model.getIndustry());
    }

    /**
     * The answer is an array whose first element is the attachment's detail.
     */
    public DetailsViewModel getAttachmentListing(DetailsViewModel viewModel) {
        DetailsHelper helper = new DetailsHelper(context);
        // The helper is tied to the view model first, so its parse below writes into this model.
        helper.setDetailsViewModel(viewModel);
        // IsSuccess is reset first and ends false only when post throws; how a bad answer is
        // handled is up to the helper's parser.
        viewModel.IsSuccess = true;
        try {
            String sAnswer = post("GetAttachmentListing", detailBody(viewModel));
            viewModel.setDetail(helper.fillModelWithAttachmentListingResults(sAnswer));
        } catch (IOException e) {
            viewModel.IsSuccess = false;
            viewModel.setMessage(failure("GetAttachmentListing", e));
        }
        return viewModel;
    }

    /**
     * sJSONParameters is the JSON text of the display options, sent as it is. The answer is an
     * array whose first element is the listing's detail.
     */
    public DetailsViewModel getGlobalListing(DetailsViewModel viewModel, String sJSONParameters) {
        DetailsHelper helper = new DetailsHelper(context);
        helper.setDetailsViewModel(viewModel);
        viewModel.IsSuccess = true;
        try {
            // put returns the same object, so the detail pairs plus sJSONParameters form one body,
            // with the parameters sent as one JSON string value.
            JSONObject body = detailBody(viewModel).put("sJSONParameters", sJSONParameters);
            viewModel.setDetail(helper.fillModelWithResults(post(APIConstants.Listing.GetGlobalListing, body)));
        } catch (IOException | JSONException e) {
            viewModel.IsSuccess = false;
            viewModel.setMessage(failure(APIConstants.Listing.GetGlobalListing, e));
        }
        return viewModel;
    }

    /**
     * Returns the answer text, or the failure's message in its place, as the auction service does.
     */
    public String getDetailedSearchOptions() {
        try {
            // The language ID is the only argument; its key comes from GenericConstants.
            return post(APIConstants.Method.getDetailedSearchOptions,
                    body(GenericConstants.nLanguageID, ApplicationData.getLanguageID()));
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Success starts true and is cleared on any failure.
     */
    public Message getPubContactInfo(String sIndustryAbbreviation, String sUserAuthIDHash) {
        Message message = new Message();
        message.getTallenixSearch().Success = true;
        try {
            JSONObject json = new JSONObject(post("GetPubContactInfo", body("lp", sIndustryAbbreviation,
                    "userhash", sUserAuthIDHash)));
            // Only FirstName, LastName and ContactID are required: if any is missing, getString or
            // getInt throws and the whole message fails, while the other fields fall back to ""
            // through optString.
            message.setFirstName(json.getString("FirstName"));
            message.setLastName(json.getString("LastName"));
            message.senderContactId = json.getInt("ContactID");
            message.Company = json.optString("Company");
            message.Address1 = json.optString("Address1");
            message.Address2 = json.optString("Address2");
            message.City = json.optString("City");
            message.State = json.optString("State");
            message.Zip = json.optString("PostalCode");
            message.Country = json.optString("Country");
            message.Phone = json.optString("Phone");
            message.Fax = json.optString("Fax");
            message.Email = json.optString("Email");
        } catch (IOException | JSONException e) {
            message.getTallenixSearch().Success = false;
            message.getTallenixSearch().Message = failure("GetPubContactInfo", e);
        }
        return message;
    }

    /**
     * The answer text ({"DomainID":n}) for the site this app is built for, or "" on failure.
     */
    public String getDomainID() {
        try {
            // Main.DOMAIN_URL names the site, so the ID returned belongs to this build.
            return post(APIConstants.Method.GetDomainID, body("sDomainName", Main.DOMAIN_URL));
        } catch (IOException e) {
            Log.w(TAG, failure(APIConstants.Method.GetDomainID, e));
            return "";
        }
    }

    /**
     * The answer text ({"GroupID":n}) for the industry and contact in paramList, or "" on failure.
     */
    public String getDealerGroupID(ParamList<RequestParam> paramList) {
        try {
            return post(APIConstants.Method.GetDealerGroupID, ParamList.convertListToJSONObject(paramList));
        } catch (IOException e) {
            Log.w(TAG, failure(APIConstants.Method.GetDealerGroupID, e));
            return "";
        }
    }

    /**
     * A signed-in user's tracking ID for the industry, else the anonymous one stored for it; 0
     * when there is none.
     */
    public long GetPubTrackingUserIDByIndustry(String sIndustry) {
        // No request is made. A signed-in user's ID wins; a user ID of 0 for the industry falls
        // through to the stored anonymous ID, which is itself 0 when none was generated.
        long nTrackingUserID = Utils.getUser(context).getTrackingIDByIndustry(sIndustry);
        return nTrackingUserID != 0 ? nTrackingUserID : Utils.getTrackingUserID(context, sIndustry);
    }

    /**
     * Asks for a new anonymous tracking ID for the industry and stores a positive one; 0 on
     * failure.
     */
    public long generateTrackingUserID(String sIndustry) {
        // Starts at 0, so any failure, logged below, returns 0 and stores nothing.
        long nTrackingUserID = 0;
        try {
            nTrackingUserID = new JSONObject(post("GenerateTrackingUserID", body("sIndustry", sIndustry)))
                    .getLong("nTrackingUserID");
        } catch (IOException | JSONException e) {
            Log.w(TAG, failure("GenerateTrackingUserID", e));
        }
        // A zero or negative answer is not stored, so it never replaces an ID stored earlier.
        if (nTrackingUserID > 0)
            Utils.setTrackingUserID(context, sIndustry, nTrackingUserID);
        return nTrackingUserID;
    }

    // endregion

    // region Signed web API

    /**
     * Searches with the helper's filters (app name, platform, version) and keeps the matching
     * version IDs; the answer is an array of IDs.
     */
    public AppVersioningHelper getAppVersionSearch(AppVersioningHelper helper, String sAppName)
            throws NoSuchAlgorithmException, IOException, JSONException {
        try {
            // helper.oSearch is turned into JSON by Gson and posted, since a body makes webAPI use
            // POST. The answer must be a JSON array of integers, or JSONException reaches the
            // caller.
            JSONArray ids = new JSONArray(webAPI("mobileapplication", "applicationversion/search",
                    APIConstants.MethodRequested.ApplicationVersion_Search, new JSONObject(GSON.toJson(helper.oSearch)),
                    null, sAppName));
            // Old IDs are cleared only after a readable answer, so a refused request leaves the
            // previous list in place.
            helper.lAppVersionID.clear();
            for (int i = 0; i < ids.length(); i++)
                helper.lAppVersionID.add(ids.getInt(i));
            helper.bSuccess = true;
        } catch (RequestHelper.BadHTTPRequestException e) {
            helper.bSuccess = false;
            // A status of 400 or more ends here, with the answer text in sMessage; the declared
            // exceptions pass through to the caller.
            helper.sMessage = e.getMessage();
        }
        return helper;
    }

    /**
     * The status of one application version; UNKNOWN when the service refuses or names none.
     */
    public AppVersioningHelper.ApplicationStatus getAppStatus(int nAppVersionID, String sAppName)
            throws NoSuchAlgorithmException, IOException, JSONException {
        ParamList<RequestParam> query = new ParamList<>();
        // The ID goes in the query string, and with no body webAPI sends a GET.
        query.add(new RequestParam("ID", nAppVersionID));
        try {
            JSONObject version = new JSONObject(webAPI("mobileapplication", "applicationversion/getone",
                    APIConstants.MethodRequested.ApplicationVersion_Get_One, null, query, sAppName));
            // Upper-casing with Locale.US keeps the match independent of the device language (a
            // Turkish locale would turn i into a dotted capital). A name that is no constant
            // throws IllegalArgumentException and gives UNKNOWN, while a missing Status throws
            // JSONException, which is declared.
            return AppVersioningHelper.ApplicationStatus.valueOf(version.getString("Status").toUpperCase(Locale.US));
        } catch (RequestHelper.BadHTTPRequestException | IllegalArgumentException e) {
            Log.w(TAG, e.getMessage());
            return AppVersioningHelper.ApplicationStatus.UNKNOWN;
        }
    }

    /**
     * The sites of every region; sRegionName, when not empty, narrows them to one region.
     */
    public MapRegionHelper getMapData(String sRegionName, String sAppName)
            throws NoSuchAlgorithmException, IOException, JSONException {
        ParamList<RequestParam> query = new ParamList<>();
        // A null or empty region adds no parameter, so the query is empty and every region comes
        // back.
        if (sRegionName != null && !sRegionName.isEmpty())
            query.add(new RequestParam("RegionName", sRegionName));
        MapRegionHelper helper = new MapRegionHelper();
        try {
            // Map data comes from the GLOBAL area of the web API, and the answer must be an array.
            helper.setData(new JSONArray(webAPI(APIConstants.GLOBAL, "foreignsitedetails/getmapdata",
                    APIConstants.MethodRequested.MapData, null, query, sAppName)));
        } catch (RequestHelper.BadHTTPRequestException e) {
            // A refused request leaves the helper as constructed, with no data set.
            Log.w(TAG, e.getMessage());
        }
        return helper;
    }

    /**
     * Dates with auction results for the industry's app code; empty on any failure.
     */
    public List<String> getAuctionResultDates(int nAppCode, String sAppName) {
        List<String> lDates = new ArrayList<>();
        ParamList<RequestParam> query = new ParamList<>();
        query.add(new RequestParam("AppCode", nAppCode));
        try {
            // Every exception type this call can raise is caught and logged, so at worst an empty
            // list is returned.
            JSONArray dates = new JSONArray(webAPI("auctiontime", "auctionresultdates/getall",
                    APIConstants.MethodRequested.AuctionResultDates, null, query, sAppName));
            for (int i = 0; i < dates.length(); i++)
                lDates.add(dates.getString(i));
        } catch (IOException | JSONException | NoSuchAlgorithmException | RequestHelper.BadHTTPRequestException e) {
            Log.w(TAG, e.getMessage());
        }
        return lDates;
    }

    /**
     * The answer, an array of matching IDs, is read into the helper's view model.
     */
    public void searchCallStatsPhoneNumber(DetailsHelper helper, JSONObject search)
            throws IOException, JSONException, NoSuchAlgorithmException, RequestHelper.BadHTTPRequestException {
        // This method and the three after it catch nothing: a refused request or a bad answer
        // reaches the caller as an exception, and each helper fills its own model from the answer
        // text.
        helper.fillCallStatsPhoneNumberSearchResults(webAPI(APIConstants.MOBILE, APIConstants.Mobile.PhoneNumber_Search,
                APIConstants.MethodRequested.PhoneNumber_Search, search, null, appName()));
    }

    public void getOneCallStatsPhoneNumber(DetailsHelper helper, ParamList<RequestParam> query)
            throws IOException, JSONException, NoSuchAlgorithmException, RequestHelper.BadHTTPRequestException {
        helper.fillCallStatsPhoneNumberGetOneResults(webAPI(APIConstants.MOBILE, APIConstants.Mobile.PhoneNumber_GetOne,
                APIConstants.MethodRequested.PhoneNumber_GetOne, null, query, appName()));
    }

    public void getCountriesValues(CountryHelper helper, ParamList<RequestParam> query)
            throws IOException, JSONException, NoSuchAlgorithmException, RequestHelper.BadHTTPRequestException {
        // The path is the Countries_GetValues constant followed directly by the getvalues method
        // name; no separator is added here.
        helper.fillCountriesValues(webAPI(APIConstants.GLOBAL, APIConstants.Global.Countries_GetValues
                + APIConstants.Method.getvalues, APIConstants.MethodRequested.Countries_GetValues, null, query, appName()));
    }

    public void saveWebEquipmentMessageLead(SAMHelper helper, JSONObject lead)
            throws IOException, JSONException, NoSuchAlgorithmException, RequestHelper.BadHTTPRequestException {
        // The lead object is posted as the body, so this call is a POST.
        helper.fillModelWithEquipmentMessageResults(webAPI(APIConstants.WEBEQUIPMENTMESSAGE,
                APIConstants.WebEquipmentMessage.Lead_Save, APIConstants.MethodRequested.Lead_Save, lead, null, appName()));
    }

    /**
     * The ad unit answer as text, or "" on failure. The body already holds the parameters.
     */
    public String getAdUnit(AdUnitParameters parameters, JSONObject body, String sAppName) {
        try {
            // The caller builds the body; parameters is used only to name the ad group in the log
            // line.
            return webAPI(APIConstants.DOUBLECLICK, "adunit/getadunit", APIConstants.MethodRequested.GetAdUnit, body,
                    null, sAppName);
        } catch (IOException | JSONException | NoSuchAlgorithmException | RequestHelper.BadHTTPRequestException e) {
            Log.w(TAG, "Ad unit for " + parameters.getAdGroup() + ": " + e.getMessage());
            return "";
        }
    }

    // endregion

    // region Plumbing

    private UserHelper user(String sMethod, JSONObject body) {
        // Shared by ValidateUser, RegisterForSite and editWatchlist; UserHelper reads the
        // authentication answer itself.
        UserHelper helper = new UserHelper();
        try {
            helper.fillUserModelWithAuthenticationResults(post(sMethod, body));
        } catch (IOException | JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = failure(sMethod, e);
        }
        return helper;
    }

    /**
     * body may be a JSONObject or a JSON string, and post writes either one through
     * String.valueOf.
     */
    private AttachmentSearchHelper navigation(String sMethod, Object body) {
        AttachmentSearchHelper helper = new AttachmentSearchHelper();
        try {
            helper.ParseData(new JSONObject(post(sMethod, body)), context);
        } catch (IOException | JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = failure(sMethod, e);
            helper.sButton = button(e);
        }
        return helper;
    }

    /**
     * Answers carry bSuccess, sMessage, lstResult and the paging totals, as ListingsHelper reads.
     */
    private ListingsHelper listings(String sMethod, JSONObject body, String sIndustry) {
        ListingsHelper helper = new ListingsHelper();
        // Set before the call, so it is present on failure too.
        helper.industry = sIndustry;
        try {
            JSONObject json = new JSONObject(post(sMethod, body));
            helper.sMessage = json.optString("sMessage");
            // A missing bSuccess throws, and the catch then replaces the server's message with
            // failure's text.
            helper.bSuccess = json.getBoolean("bSuccess");
            // Only a successful answer is parsed for results; a refusal keeps the server's message
            // and gets an OK button.
            if (helper.bSuccess)
                helper.fillModelWithResults(json, Utils.sEventType, context);
            else
                helper.sButton = "OK";
        } catch (IOException | JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = failure(sMethod, e);
            helper.sButton = button(e);
        }
        return helper;
    }

    private static JSONObject detailBody(DetailsViewModel viewModel) {
        // Photo size travels under sPhotoWidth and sPhotoHeight; values left null are dropped by
        // body.
        return body("sIndustry", viewModel.getIndustry(), "nListingID", viewModel.getListing().ListingID,
                "sCurrencyType", viewModel.getCurrencyCode(), "sUserAuthID", viewModel.getUserAuthID(),
                "sUserAuthIDHash", viewModel.getUserAuthIDHash(), "sPhotoWidth", viewModel.getPhotoWidth(),
                "sPhotoHeight", viewModel.getPhotoHeight());
    }

    /**
     * Pairs of key and value; a null value leaves its key out.
     */
    private static JSONObject body(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        // Stepping by two and stopping when no value follows means a trailing key is ignored. With
        // five arguments, only the pairs (0,1) and (2,3) are used.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                // A value JSONObject refuses, such as NaN or an infinite double, throws; that one
                // pair is logged and skipped, and the rest still go in.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            } catch (JSONException e) {
                Log.w(TAG, e.getMessage());
            }
        }
        return json;
    }

    private <T> T postGson(String sMethod, JSONObject body, Class<T> type) throws IOException, JSONException {
        // The typed wrappers differ only in the class Gson fills; post's IOException passes
        // through unchanged.
        return fromJson(post(sMethod, body), type, sMethod);
    }

    /**
     * Gson's parse failures and an empty answer are reported as JSONException.
     */
    private static <T> T fromJson(String sJSON, Class<T> type, String sMethod) throws JSONException {
        T result;
        try {
            // Gson returns null for empty input or the text "null", which the check below turns
            // into an error.
            result = GSON.fromJson(sJSON, type);
        } catch (JsonParseException e) {
            // Rewrapped, so callers catch one JSONException type for every parse failure.
            throw new JSONException(sMethod + ": " + e.getMessage());
        }
        if (result == null)
            throw new JSONException(sMethod + ": empty answer");
        return result;
    }

    /**
     * POSTs the body's JSON text to the listing service and returns the answer text. A status of
     * 400 or more is thrown as IOException carrying the answer.
     */
    private String post(String sMethod, Object body) throws IOException {
        String sURL = getURL(sMethod);
        // Recorded before connecting, so failed requests are listed too.
        Utils.AddRequestToRecentRequests(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE), sURL, sMethod);

        // The connection is wrapped by Firebase Performance to measure the request, and the cast
        // gives back an HttpURLConnection.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());
        try {
            // Connecting and reading each give up after 15 seconds; the timeout's IOException
            // becomes a failure in the calling method.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // Because gzip is asked for explicitly, the answer arrives still packed and is
            // unpacked below when the server names gzip.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", sUserAgent);
            OutputStream os = connection.getOutputStream();
            // String.valueOf writes a JSONObject's text or a String as it stands.
            os.write(String.valueOf(body).getBytes(CHARSET));
            os.close();

            int nResponseCode = connection.getResponseCode();
            // Error answers come on the error stream, which may be null; the check below then
            // leaves "" as the answer.
            InputStream is = nResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String sAnswer = "";
            if (is != null) {
                if ("gzip".equals(connection.getContentEncoding()))
                    is = new GZIPInputStream(is);
                sAnswer = RequestHelper.convertStreamToString(is);
            }
            // Thrown only after reading, so the message carries the service's error text, for
            // example "HTTP 500: " followed by the answer.
            if (nResponseCode >= 400)
                throw new IOException("HTTP " + nResponseCode + ": " + sAnswer);
            return sAnswer;
        } finally {
            // disconnect runs on success and on every throw.
            connection.disconnect();
        }
    }

    /**
     * Method names may come with the leading slash some APIConstants values carry.
     */
    private String getURL(String sMethod) {
        // For example, "GetModels" and "/GetModels" both give "/GetModels".
        String sPath = sMethod.startsWith("/") ? sMethod : "/" + sMethod;
        // The selected region's service address, as the calls built on RequestModel take it.
        String sServiceURL = new RequestHelper(context).getServiceURL();
        switch (nEnvironment) {
            case 0:
                return getProtocol(!ENCRYPTION) + APIConstants.Environment.DEV + sServiceURL + sPath;
            case 1:
                return getProtocol(!ENCRYPTION) + APIConstants.Environment.STG + sServiceURL + sPath;
            case 2:
                return getProtocol(!ENCRYPTION) + APIConstants.Environment.LIVE + sServiceURL + sPath;
            default:
                return getProtocol(false) + sLocalIP + "/" + sServiceURL + sPath;
        }
    }

    /**
     * One signed call of the web API: a body is POSTed, otherwise the query is sent as a GET.
     * Signing follows data/Feedback.kt (the path's first segment and the verb go into the hash).
     * A status of 400 or more is thrown as BadHTTPRequestException carrying the answer.
     */
    private String webAPI(String sAPI, String sPath, String sMethodRequested, JSONObject body,
                          ParamList<RequestParam> query, String sAppName)
            throws IOException, JSONException, NoSuchAlgorithmException, RequestHelper.BadHTTPRequestException {
        // The same nEnvironment picks the web API host through Environment.getEnvironment.
        Environment environment = Environment.getEnvironment(nEnvironment);
        RequestHelper requestHelper = new RequestHelper(environment, context);
        // A body means POST and no body means GET; the verb feeds both the hash and the request.
        Request eVerb = body != null ? Request.POST : Request.GET;
        String sURL = URLHelper.getWebAPIPath(sAPI, sPath, query != null ? query.getParamString() : "", environment, sAppName);
        // One timestamp is taken, and the same value goes into the hash and into the headers.
        String sTimeStamp = requestHelper.getDateForWebAPI();
        // Only the first segment of sPath is hashed; for example, "applicationversion/search"
        // contributes "applicationversion". A GET hashes an empty body.
        String sSecurity = RequestHelper.generateSecurityStringWithTimeStamp(eVerb, sPath.split("/")[0],
                body != null ? body.toString() : "", "", sTimeStamp, eVerb.toString());
        ParamList<RequestParam> headers = RequestHelper.getWebAPIRequestParameters(sTimeStamp, sSecurity);

        String sAnswer = body != null
                ? requestHelper.makePOSTRequest(sURL, body, true, headers, sTimeStamp, sSecurity, sMethodRequested)
                : requestHelper.makeGETRequest(sURL, true, headers, sTimeStamp, sSecurity, sMethodRequested);
        // The status is read from the helper after the call. The exception is an inner class, so
        // it needs requestHelper as its enclosing instance.
        if (requestHelper.responseCode >= 400)
            throw requestHelper.new BadHTTPRequestException("HTTP " + requestHelper.responseCode + ": " + sAnswer);
        return sAnswer;
    }

    private String appName() {
        return context.getString(R.string.app_name);
    }

    /**
     * Fixed wording on live; the method and cause elsewhere, as the auction client does.
     */
    private String failure(String sMethod, Exception e) {
        // On live the user sees one of two fixed texts; elsewhere the text is, for example,
        // "GetModels\n:" followed by the exception message.
        if (nEnvironment == 2)
            return e instanceof IOException ? "Network Error" : "Error populating results";
        return sMethod + "\n:" + e.getMessage();
    }

    /**
     * Network failures offer a retry; anything else only OK.
     */
    private static String button(Exception e) {
        return e instanceof IOException ? "Retry" : "OK";
    }

    // endregion
}
