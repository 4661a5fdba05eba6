/*
 * Wraps the auction web service for the app. Each public method picks an endpoint from
 * nEnvironment (0, 1 and 2 name fixed hosts, and any other value uses the host in sLocal), packs
 * its arguments into a JSONObject, and sends it through one of the private transport helpers. It
 * then turns the reply into a helper object or returns the JSON itself. The constructor reads
 * nEnvironment, sLocal and the app version, which every URL and user agent depend on. Most replies
 * wrap their payload under the "d" key. The transport helpers share the responseCode field, and
 * the request methods block the calling thread while they wait.
 */
package tallenix.tradepubs.template.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.cache.CountryStateCache;
import tallenix.tradepubs.template.classes.AttachmentSearchHelper;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.AuctionListHelper;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.DeviceTypeAlertPreferences;
import tallenix.tradepubs.template.classes.ExtendAuctionsHelper;
import tallenix.tradepubs.template.classes.GenericHelper;
import tallenix.tradepubs.template.classes.InventoryListing;
import tallenix.tradepubs.template.classes.InventoryListingHelper;
import tallenix.tradepubs.template.classes.JSONObjectHelper;
import tallenix.tradepubs.template.classes.JsonArrayHelper;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.classes.ManufacturerHelper;
import tallenix.tradepubs.template.classes.Message;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.cWidget;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.constants.GenericConstants;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.ATAttachmentNavigationAPIModel;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.ATGetWatchListAPIModel;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.AuctionBaseAPIModel;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayRange;
import tallenix.tradepubs.template.datamodels.RequestModel;
import tallenix.tradepubs.template.enums.AlertDeviceType;
import tallenix.tradepubs.template.fragments.Details.DetailsHelper;
import tallenix.tradepubs.template.fragments.Details.DetailsViewModel;
import tallenix.tradepubs.template.helpers.JSONHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;

public class AuctionRequests extends AppRequests implements Utils.BaseRequests {

    /**
     * Chosen once in the constructor from the "Credentials" preferences and not changed
     * afterwards. Every endpoint switch below reads it. Value 1 routes several calls through
     * makeJsonRequestSecure, and value 2 replaces raw exception text in error messages with fixed
     * wording.
     */
    private int nEnvironment;
    /**
     * HTTP status of the last request that recorded one. makeHttpRequest,
     * makeHttpRequestWithCacheDisabled, makeUnsecureRequest and makeGetRequestUnEncrypted set it;
     * the two JSON helpers, makeGetRequestSkipCache and WEB_API_GET do not. There is one value per
     * instance, so with overlapping calls it holds whichever request read its status last.
     */
    public int responseCode;
    /**
     * Set by the constructor: false only for environment 2, true for every other value.
     * WEB_API_GET, makeGetRequestSkipCache and makeGetRequestUnEncrypted read it. Only when it is
     * true and the URL is https do they hold the connection as an HttpsURLConnection.
     */
    public boolean bTrustAllCerts = false;
    public static final boolean ENCRYPTION = false;
    /**
     * Key of the wrapper object the service puts around its payload, as in {"d": ...}. Methods
     * below read it with getJSONObject, getJSONArray or getString, depending on whether they
     * expect an object, an array or text there.
     */
    public static final String DATA_CONTAINER_STRING = "d";

    /**
     * App versionName, kept at "0" when the package lookup fails. It is part of the user agent
     * that the POST helpers send.
     */
    String version = "0";

    /**
     * Charset used by encode for query-string values.
     */
    public static final String CHARSET = "UTF-8";

    private static final String AT_MOBILE_USER_AGREEMENT = "https://www.auctions.example/specialfeatures/MobileUserAgreement.htm";

    /**
     * Used for shared preferences, the package name in the user agent, the country/state cache,
     * RequestHelper and DetailsHelper. Nearly every request method reaches it through logging or
     * headers.
     */
    private Context context;

    public AuctionRequests(Context context) {
        this.context = context;
        // Reads versionName for the user agent. A missing package or a null along the way leaves
        // version at "0" instead of failing construction.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException nnfe) {}

        // The same "Credentials" preference file later receives the recent-requests log that the
        // transport helpers write through Utils.AddRequestToRecentRequests.
        SharedPreferences preferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        nEnvironment = Utils.getEnvironment(preferences);
        sLocal = Utils.getLocalIP(preferences);
        // Only environment 2 turns bTrustAllCerts off. Environments 0 and 1, and any unknown value
        // such as 5, turn it on.
        switch (nEnvironment) {
            case 0:
                bTrustAllCerts = true;
                break;
            case 1:
                bTrustAllCerts = true;
                break;
            case 2:
                bTrustAllCerts = false;
                break;
            default:
                bTrustAllCerts = true;
        }
    }

    /**
     * Host name or address used in each endpoint's default branch, that is, for any environment
     * other than 0, 1 or 2. It is declared below the constructor but has no initializer, so the
     * value assigned there stays.
     */
    private String sLocal;

    /**
     * Address of the mobile user agreement page shown by UserAgreementActivity. The page is static
     * content of the public site, so dev, stg and live all use AT_MOBILE_USER_AGREEMENT; LOCAL
     * serves the same path from the stand-in host.
     */
    public String getUserAgreementURL() {
        switch (nEnvironment) {
            case 0:
            case 1:
            case 2:
                return AT_MOBILE_USER_AGREEMENT;
            default:
                return "https://" + sLocal + "/specialfeatures/MobileUserAgreement.htm";
        }
    }

    /**
     * Asks the service to extend a listing's auction. The six arguments go as JSON fields, and the
     * reply from makeJsonRequest (payload or error object, never an exception) is handed to
     * ExtendAuctionsHelper. Unlike the watch-list calls, this method uses makeJsonRequest in every
     * environment.
     */
    public ExtendAuctionsHelper extendAuction(String sUserAuthID, String sUserAuthIDHash, String sIndustryName,
                                              boolean bIsAttachment, int nListingID, double dBidAmount) {


        String sURL = "";
        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ExtendAuction";
            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ExtendAuction";
            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ExtendAuction";
            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ExtendAuction";
            break;
        }

        // JSONObject.put(String, double) rejects NaN and infinities with JSONException. The catch
        // only prints it, so the request still goes out with the fields added before the failure,
        // here without dBidAmount and bIsAttachment. A null String argument removes its key
        // instead of sending null.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("sUserAuthID", sUserAuthID);
            jsonParam.put("sUserAuthIDHash", sUserAuthIDHash);
            jsonParam.put("nListingID", nListingID);
            jsonParam.put("sIndustryName", sIndustryName);
            jsonParam.put("dBidAmount", dBidAmount);
            jsonParam.put("bIsAttachment", bIsAttachment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // makeJsonRequest does not return null. On failure it returns
        // {"bSuccess":false,"sMessage":...}, which ExtendAuctionsHelper receives in place of a
        // payload.
        JSONObject jsonResponse = makeJsonRequest(jsonParam,sURL);

        ExtendAuctionsHelper helper = new ExtendAuctionsHelper(jsonResponse);
        return helper;
    }

    /**
     * Serves the country and state lists from CountryStateCache while the cached copy is fresh,
     * and otherwise fetches them. A fetched list is cached only when parsing reports success, so a
     * failed fetch is retried on the next call instead of being served from the cache.
     */
    @Override
    public CountryStateHelper getCountriesStates() {
        CountryStateHelper helper = new CountryStateHelper();
        CountryStateCache cache = helper.getCacheObject(context);
        // On a cache hit no request is made. The cached text is what commitToCache stored below:
        // the reply after the transport helper has already removed the "d" wrapper.
        if(cache.isStoredInCacheAndNotExpired()){
            String strData = cache.getFromCache();
            helper.parseStringData(strData);
        }else {
            String sURL = "";
            switch (nEnvironment) {
                case 0:
                    sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCountryStateLists";
                    break;
                case 1:
                    sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCountryStateLists";
                    break;
                case 2:
                    sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCountryStateLists";
                    break;
                default:
                    sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCountryStateLists";
                    break;
            }

            // A null body is accepted. Both JSON helpers skip writing output when jsonParam is
            // null, so the POST goes out empty.
            JSONObject sendObject = null;

            JSONObject jObj;

            // Environment 1 goes through makeJsonRequestSecure, which casts the connection to
            // HttpsURLConnection. Its URL here is https, so the cast holds.
            if (nEnvironment == 1)
                jObj = makeJsonRequestSecure(sendObject, sURL);
            else
                jObj = makeJsonRequest(sendObject, sURL);


            helper.parseJSONData(jObj);


            // Only a successful parse is cached, so error objects from the transport never reach
            // the cache.
            if (helper.bSuccessful) {
                cache.commitToCache(jObj.toString());
            }

        }

        return helper;
    }

    /**
     * Returns a tracking ID only for anonymous use; a non-empty hash, meaning a signed-in user,
     * gives 0. Otherwise it reuses the ID stored under "AuctionTime" and, if that is 0, asks the
     * server. For example, with an empty hash and nothing stored, a server reply of 57 makes this
     * return 57, and generateTrackingUserID stores 57.
     */
    private long GetTrackingUserID(String sUserAuthIDHash){
        long nTrackingUserID = 0;
        if(sUserAuthIDHash == null || sUserAuthIDHash.isEmpty()){
            nTrackingUserID = Utils.getTrackingUserID(context, "AuctionTime");
            if (nTrackingUserID == 0) {
                nTrackingUserID = generateTrackingUserID();
            }
        }
        return nTrackingUserID;
    }

    /**
     * Requests a new tracking ID with an empty JSON body and returns it, or 0 when the call or
     * parsing fails. The ID is saved through Utils.setTrackingUserID only when it is positive, so
     * failures and zero or negative replies are never stored.
     */
    public long generateTrackingUserID() {
        String sURL = "";

        switch (this.nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GenerateTrackingUserID";
                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GenerateTrackingUserID";
                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GenerateTrackingUserID";
                break;
            default:
                sURL = "https://" + this.sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GenerateTrackingUserID";
        }

        JSONObject jsonParam = new JSONObject();

        long nTrackingUserID = 0;

        try {
            String sResponse = this.makeHttpRequest(jsonParam, sURL);

            // The reply looks like {"d":"123"}; getString also turns a numeric d into text, and
            // Long.parseLong then gives 123. A missing d throws JSONException. Text that is not a
            // whole number raises NumberFormatException. Both are logged and leave the result at
            // 0.
            JSONObject main = new JSONObject(sResponse);
            String string = main.getString("d");
            if (string != null)
                nTrackingUserID = Long.parseLong(string);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException nfex) {
            Log.d("JSONRequests", nfex.getMessage());
        }
        if (nTrackingUserID > 0) {
            boolean success = Utils.setTrackingUserID(context,"AuctionTime", nTrackingUserID);
            Log.d("JSONRequest", String.valueOf(success));
        }
        return nTrackingUserID;
    }

    /**
     * Checks a user name and password with the service and fills a UserHelper. The password
     * travels in the body; in the recent-requests log, getLogParams replaces it with "***".
     */
    @Override
    public UserHelper ValidateUser(String sUserName, String sPassword, String sLanguage) {

        String sURL = "";
        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ValidateUser";
                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ValidateUser";
                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ValidateUser";
                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/ValidateUser";
                break;
        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserName", sUserName);
            sendObject.put("sPassword", sPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj;

        // Environment 1 sends through makeJsonRequestSecure, all others through makeJsonRequest.
        // Both return an object, so jObj is not null here.
        if (nEnvironment == 1)
            jObj = makeJsonRequestSecure(sendObject, sURL);
        else
            jObj = makeJsonRequest(sendObject, sURL);

        UserHelper helper = new UserHelper();
        // Any missing key turns the whole result into a failure with "Error Logging in.",
        // overwriting the bSuccess and sMessage already read. A transport error object carries
        // only bSuccess and sMessage, so getLong("nUserAuthID") throws and its message is replaced
        // by this fixed text too.
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
            helper.oUser.nUserAuthID = jObj.getLong("nUserAuthID");
            helper.oUser.sUserAuthIDHash = jObj.getString("sUserAuthIDHash");
            // Each of the three tracking keys fills two fields of oUser with the same value: the
            // nUserAuthID field and the matching nTrackingUserID field.
            helper.oUser.nUserAuthIDTRK = jObj.getLong("nTrackingUserIDTRK");
            helper.oUser.nUserAuthIDTHO = jObj.getLong("nTrackingUserIDTHO");
            helper.oUser.nUserAuthIDMAT = jObj.getLong("nTrackingUserIDMAT");
            helper.oUser.nTrackingUserIDTRK = jObj.getLong("nTrackingUserIDTRK");
            helper.oUser.nTrackingUserIDTHO = jObj.getLong("nTrackingUserIDTHO");
            helper.oUser.nTrackingUserIDMAT = jObj.getLong("nTrackingUserIDMAT");
        } catch (JSONException | NullPointerException e) {
            helper.bSuccess = false;
            helper.sMessage = "Error Logging in.";
        }

        return helper;
    }


    /**
     * Deletes one photo from an inventory listing. The listing ID travels as a string, and
     * sWtiUniqueId is sent under the key sEquipmentType. The raw reply (payload or transport error
     * object) goes to helper.jsonObj for the caller to read; bSuccess is set here only when
     * building the request fails.
     */
    public JSONObjectHelper deletePhoto(String sIndustry, String sUserAuthID, String sUserAuthIDHash, String nListID, String sPhotoId, String sWtiUniqueId) {

        JSONObjectHelper helper = new JSONObjectHelper();

        String sURL = "";
        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeletePhoto";
            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeletePhoto";
            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeletePhoto";
            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeletePhoto";
            break;
        }

        JSONObject jObj;

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sIndustry", sIndustry);
            sendObject.put("nListingID", nListID);
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", sUserAuthIDHash);
            sendObject.put("sPhotoID", sPhotoId);
            sendObject.put("sEquipmentType", sWtiUniqueId);

            // makeJsonRequest does not throw JSONException, so the catch below covers only the
            // puts. When a put fails, this request is never sent.
            jObj = makeJsonRequest(sendObject, sURL);
            helper.jsonObj = jObj;
        } catch (JSONException e) {
            helper.bSuccess = false;
            // Environment 2 gets a fixed message. Other environments show the endpoint and the
            // exception text.
            if (nEnvironment == 2)
                helper.sMessage = "Error deleting photo. If this problem persists, please contact your representative.";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();

        }

        return helper;
    }

    /**
     * Loads the caller's inventory for one category and builds InventoryListing items. The picture
     * size limits travel as strings. Industry and category are copied from the arguments into
     * every item, not read from the reply. JSON failures offer "OK" and network failures "Retry"
     * through helper.sButton.
     */
    public InventoryListingHelper getInventoryListings(String sUserAuthIDHash,
            String sUserAuthID, String strCategoryID, String strIndustry,
            String iWidth, String iHeight, boolean bMultiSelect) {

        InventoryListingHelper helper = new InventoryListingHelper();

        String sURL = "";
        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetInventoryByCategory";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetInventoryByCategory";
            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetInventoryByCategory";
            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetInventoryByCategory";
            break;
        }

        JSONObject sendObject = new JSONObject();
        JSONObject jObj;
        try {
            sendObject.put("sUserAuthIDHash", sUserAuthIDHash);
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sIndustry", strIndustry);
            sendObject.put("sCategoryName", strCategoryID);
            sendObject.put("sMaxPictureW", iWidth);
            sendObject.put("sMaxPictureH", iHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // makeHttpRequest returns the body text or throws IOException. An HTTP error status
            // surfaces as IOException from getInputStream, so it lands in the Retry branch below.
            String jObjStr = makeHttpRequest(sendObject, sURL);
            // A null body is reported as an empty result with an OK button rather than as an
            // error.
            if (jObjStr == null) {
                helper.sMessage = "No Results";
                helper.bSuccess = false;
                helper.sButton = "OK";
            } else {
                Log.i("JSON",jObjStr);

                JSONObject main = new JSONObject(jObjStr);
                // Here "d" must hold an object. A string or array under d raises JSONException,
                // since getJSONObject does not parse text.
                jObj = main.getJSONObject(DATA_CONTAINER_STRING);

                helper.sNewEquipmentFormURL = jObj.getString("sNewEquipmentFormURL");
                helper.bHasAddRights = jObj.getBoolean("bHasAddRights");
                helper.bHasEditRights = jObj.getBoolean("bHasEditRights");

                ArrayList<InventoryListing> lInvList = new ArrayList<>();
                JSONArray arrayInventory;

                // getString turns a JSON null into the text "null", which is how an absent list is
                // detected. In that case the loop runs zero times, the helper reports "No Results"
                // with bSuccess false, and lInventoryListings is still set to an empty list.
                String jsonArrayResult = jObj.getString("lstResult");
                if (jsonArrayResult.equalsIgnoreCase("null")) {
                    arrayInventory = new JSONArray();
                    helper.sMessage = "No Results";
                    helper.bSuccess = false;
                    helper.sButton = "OK";
                } else {
                    arrayInventory = jObj.getJSONArray("lstResult");
                }

                for (int i = 0; i < arrayInventory.length(); i++) {
                    JSONObject iPhoto = arrayInventory.getJSONObject(i);

                    InventoryListing invlisting = new InventoryListing();

                    invlisting.sYear = iPhoto.getString("sYear");
                    invlisting.sPrice = iPhoto.getString("sPrice");
                    invlisting.sManufacturer = iPhoto.getString("sManufacturer");
                    invlisting.sModel = iPhoto.getString("sModel");
                    invlisting.sThumbnail = iPhoto.getString("sThumbnailImage");
                    invlisting.sEditFormURL = iPhoto.getString("sEditFormURL");

                    invlisting.sStockNumber = iPhoto.getString("sStockNumber");
                    invlisting.sIndustry = strIndustry;
                    invlisting.sCategoryName = strCategoryID;

                    // getString returns the text "null" for JSON nulls, so stock and serial
                    // numbers are normalised to "" and screens show nothing rather than the word.
                    if (invlisting.sStockNumber == null
                            || invlisting.sStockNumber.equalsIgnoreCase("null")) {
                        invlisting.sStockNumber = "";
                    }

                    invlisting.sSerialNumber = iPhoto
                            .getString("sSerialNumber");
                    if (invlisting.sSerialNumber == null
                            || invlisting.sSerialNumber.equalsIgnoreCase("null")) {
                        invlisting.sSerialNumber = "";
                    }

                    invlisting.sPhotoUploadURL = iPhoto
                            .getString("sPhotoUploadURL");

                    invlisting.sEquipmentGUID = iPhoto
                            .getString("sEquipmentGUID");

                    lInvList.add(invlisting);
                }

                helper.lInventoryListings = lInvList;
            }

        } catch (JSONException e) {
            // Environment 2 shows fixed wording; elsewhere the URL and exception text appear.
            // sButton tells the screen which action to offer: OK for data errors here, Retry for
            // network errors below.
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Error building listings.";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "OK";

        } catch (IOException e) {
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Network Error";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "Retry";
        }

        return helper;
    }

    /**
     * Fetches attachment navigation data for one industry and hands the "d" object, with the
     * context, to AttachmentSearchHelper.ParseData. Error handling matches getInventoryListings:
     * OK for JSON errors, Retry for network errors, and fixed wording only in environment 2.
     */
    public AttachmentSearchHelper getAttachmentNavigation(String sIndustry) {
        JSONObject jObj;
        String sURL = "";
        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAttachmentNavigation";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAttachmentNavigation";
            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAttachmentNavigation";
            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAttachmentNavigation";
            break;
        }

        AttachmentSearchHelper helper = new AttachmentSearchHelper();

        JSONObject sendObject = new JSONObject();

        String jObjStr;

        try {
            sendObject.put("sIndustry", sIndustry);

            // The put and the request share one try, so a failing put skips the request and is
            // reported as a JSON error.
            jObjStr = makeHttpRequest(sendObject, sURL);

            JSONObject main = new JSONObject(jObjStr);

            jObj = main.getJSONObject(DATA_CONTAINER_STRING);

            helper.ParseData(jObj,context);

        } catch (JSONException e) {
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Error building listings.";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "OK";

        } catch (IOException e) {
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Network Error";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "Retry";
        }
        return helper;

    }

    /**
     * Same flow as getAttachmentNavigation, but the body comes whole from attachmentModel.toJson()
     * and the request goes to the 1.6 service.
     */
    public AttachmentSearchHelper getAttachmentNavigationWithParameters(ATAttachmentNavigationAPIModel attachmentModel)
    {
        String sURL = "";
        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAttachmentNavigationWithJSONParameters";
                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAttachmentNavigationWithJSONParameters";
                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAttachmentNavigationWithJSONParameters";
                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAttachmentNavigationWithParameters";
                break;
        }

        AttachmentSearchHelper helper = new AttachmentSearchHelper();

        try {

            String jObjStr = makeHttpRequest(attachmentModel.toJson(), sURL);

            JSONObject main = new JSONObject(jObjStr);

            JSONObject jObj = main.getJSONObject(DATA_CONTAINER_STRING);

            helper.ParseData(jObj, context);

        } catch (JSONException e) {
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Error building listings.";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "OK";

        } catch (IOException e) {
            helper.bSuccess = false;
            if (nEnvironment == 2)
                helper.sMessage = "Network Error";
            else
                helper.sMessage = sURL + "\n:" + e.getMessage();
            helper.sButton = "Retry";
        }
        return helper;

    }

    /**
     * Runs a detailed attachment search. The model's search object is serialised to text and sent
     * as the string field sJSONParameters next to sIndustry, so the service receives JSON nested
     * inside a JSON string.
     */
    public AuctionListHelper GetDetailedAttachmentSearch(AuctionBaseAPIModel auctionTimeBaseModel) {

        String detailAttachementSearchURL = "";

        switch (nEnvironment) {
            case 0:
                detailAttachementSearchURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedAttachmentListingsWithJSONParameters";
                break;
            case 1:
                detailAttachementSearchURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedAttachmentListingsWithJSONParameters";
                break;
            case 2:
                detailAttachementSearchURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedAttachmentListingsWithJSONParameters";
                break;
            default:
                detailAttachementSearchURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedAttachmentListingsWithJSONParameters";
                break;
        }

        AuctionListHelper auctionListHelper = new AuctionListHelper();

        JSONObject obj = new JSONObject();

        try {
            // For example, a search object {"a":1} is sent as "sJSONParameters":"{\"a\":1}", not
            // as a nested object.
            obj.put("sJSONParameters", auctionTimeBaseModel.getAttachmentsSearchJSONObject()
                    .toString());

            obj.put("sIndustry",auctionTimeBaseModel.getSIndustry());

            JSONObject jObj = new JSONObject(makeHttpRequest(obj, detailAttachementSearchURL));
            jObj = jObj.getJSONObject(DATA_CONTAINER_STRING);
            // auctionListHelper is replaced only after parseToAuctionHelper returns. A failure midway
            // reports on the fresh helper, with no partial auctions.
            auctionListHelper = parseToAuctionHelper(jObj, auctionTimeBaseModel.getSIndustry());
        } catch (JSONException e) {
            // Failures report on the fresh helper created above. eType is set so callers can tell
            // a parse error from a network error.
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.json;
            auctionListHelper.sMessage = "JSON Error";
            Log.i("TestAttachment","throws json expcetion in attachment");
        } catch (IOException e) {
            Log.i("TestAttachment","throws io exception in attachment ");

            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.network;
            auctionListHelper.sMessage = "Network error";
        }

        return auctionListHelper;
    }


    /**
     * Runs a detailed auction search. strSearchParameters, when non-empty, seeds the JSON search
     * object, which then gains nPubTrackingUserID and travels as the string sJSONSearchParameters
     * next to the plain fields.
     */
    public AuctionListHelper GetAuctionDetailedSearch(String sIndustryName,
            String sEventType, String sCategoryID,
            String sManufacturerName, String sModel, String sCountry,
            String sState, String sNumPerPage, String sPageNumber,
            String sOrderBy, String strSortDirection, String sWebEndDate,
            String sUserAuthID, String sUserAuthIDHash, String strSearchParameters)
    {

        String sDetailedSearchURL = "";

        switch (nEnvironment) {
            case 0:
                sDetailedSearchURL = "https://dev1.auctions.example/onlineauctionservicesecure/mobileappsapi-1.6.asmx/GetDetailedAuctionSearch";
                break;
            case 1:
                sDetailedSearchURL = "https://stg1.auctions.example/onlineauctionservicesecure/mobileappsapi-1.6.asmx/GetDetailedAuctionSearch";
                break;
            case 2:
                sDetailedSearchURL = "https://www.auctions.example/onlineauctionservicesecure/mobileappsapi-1.6.asmx/GetDetailedAuctionSearch";
                break;
            default:
                sDetailedSearchURL = "https://" + sLocal + "/onlineauctionservicesecure/mobileappsapi-1.6.asmx/GetDetailedAuctionSearch";
                break;
        }

        AuctionListHelper auctionListHelper = new AuctionListHelper();
        JSONObject obj = new JSONObject();

        try {

            JSONObject json = new JSONObject();
            // Null or empty search parameters start from {}. Text that is not a JSON object throws
            // JSONException, and the call ends as a JSON error.
            if(strSearchParameters != null && !strSearchParameters.isEmpty())
                json = new JSONObject(strSearchParameters);

            obj.put("sIndustryName", sIndustryName);
            obj.put("sEventType", sEventType);
            // A category ID of "0" is sent as an empty string; any other ID is sent unchanged.
            obj.put("sCategoryID", sCategoryID.equals("0") ? "" : sCategoryID);
            obj.put("sManufacturerName", sManufacturerName);
            obj.put("sModel", sModel);
            obj.put("sCountry", sCountry);
            obj.put("sState", sState);
            obj.put("sNumPerPage", sNumPerPage);
            obj.put("sPageNumber", sPageNumber);
            obj.put("sOrderBy", sOrderBy);
            obj.put("sWebEndDate", sWebEndDate);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sSortDirection", strSortDirection);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            // GetTrackingUserID gives 0 for signed-in users, since they pass a hash. Anonymous
            // users get their stored or newly generated ID, which may cost one extra request
            // before this one.
            json.put("nPubTrackingUserID", this.GetTrackingUserID(sUserAuthIDHash));
            obj.put("sJSONSearchParameters", json.toString());

            String sURL = sDetailedSearchURL + getURLParameterString(obj);

            // The request goes to the base endpoint, with every field in the POST body.
            String resp = this.makeHttpRequest(obj, sDetailedSearchURL);

            JSONObject jObj = new JSONObject(resp);

            jObj = jObj.getJSONObject(DATA_CONTAINER_STRING);

            auctionListHelper = parseToAuctionHelper(jObj, sIndustryName);
        } catch (JSONException e) {
            // The exception text is appended in every environment, giving "JSON ERROR" followed
            // directly by the parser's message.
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.json;
            auctionListHelper.sMessage = "JSON ERROR";
            auctionListHelper.sMessage += e.getMessage();
        } catch (IOException e) {
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.network;
            auctionListHelper.sMessage = "NETWORK ERROR";
            auctionListHelper.sMessage += e.getMessage();
        }

        return auctionListHelper;
    }

    public AuctionListHelper GetAuctionSearch( String sIndustryName,
            String sCategoryID, String sManufacturerName,
            String sNumPerPage, String sPageNumber, String sOrderBy,
            String sWebEndDate,
            String sUserAuthID, String sUserAuthIDHash, String bIsAttachment, String strLotNumber) {

        String sDetailedSearchURL = "";

        switch (nEnvironment) {
        case 0:
            sDetailedSearchURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionSearch";

            break;
        case 1:
            sDetailedSearchURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionSearch";
            break;
        case 2:
            sDetailedSearchURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionSearch";

            break;
        default:
            sDetailedSearchURL = "http://" + sLocal + "/Tallenix.AuctionTimeAPI.WebService/mobileappsapi-1.6.asmx/GetAuctionSearch";
            break;
        }

        AuctionListHelper auctionListHelper = new AuctionListHelper();
        JSONObject obj = new JSONObject();

        try {

            obj.put("sIndustryName", sIndustryName);
            obj.put("sCategoryID", sCategoryID);
            obj.put("sManufacturerName", sManufacturerName);
            obj.put("sNumPerPage", sNumPerPage);
            obj.put("sPageNumber", sPageNumber);
            obj.put("sOrderBy", sOrderBy);
            obj.put("sWebEndDate", sWebEndDate);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            // bIsAttachment is already a string here and is sent as text. sModelName is always
            // sent empty.
            obj.put("bIsAttachment", bIsAttachment);
            obj.put("sLotNumber", strLotNumber);
            obj.put("sModelName", "");

            String URL = sDetailedSearchURL + getURLParameterString(obj);

            String response = makeHttpRequestWithCacheDisabled(obj,
                    sDetailedSearchURL);

            JSONObject jObj = new JSONObject(response);

            jObj = jObj.getJSONObject(DATA_CONTAINER_STRING);

            auctionListHelper = parseToAuctionHelper(jObj, sIndustryName);

        } catch (JSONException e) {
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.json;
            auctionListHelper.sMessage = "JSON ERROR";
        } catch (IOException e) {
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.network;
            auctionListHelper.sMessage = "An error has occured, please try again later";
        }

        return auctionListHelper;
    }

    /**
     * Fetches other items for a listing tree, with one exclusion list per section. Impression
     * logging, the tracking ID and the event category list go into the nested sJSONParameters
     * text; the rest go as plain fields.
     */
    public AuctionListHelper GetOtherItems(String sUserAuthID, String sUserAuthIDHash, String strCRMIDsInTree,
                                           String strMATSpecExcludeList, String strTHOSpecExcludeList,
                                           String strTRKSpecExcludeList, boolean bOALResults, Short shCustomDisplay,
                                           int nNumPerPage, int nPageNumber, boolean logImpression, String eventCategoryIDList) {

        String sDetailedSearchURL = "";

        switch (nEnvironment) {
            case 0:
                sDetailedSearchURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetOtherItemsWithJSONParameters";

                break;
            case 1:
                sDetailedSearchURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetOtherItemsWithJSONParameters";
                break;
            case 2:
                sDetailedSearchURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetOtherItemsWithJSONParameters";

                break;
            default:
                sDetailedSearchURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetOtherItemsWithJSONParameters";
                break;
        }

        AuctionListHelper auctionListHelper = new AuctionListHelper();
        JSONObject obj = new JSONObject();
        JSONObject jsonParameters = new JSONObject();

        try {
            // The flag goes as the text "true" or "false", not as a JSON boolean.
            jsonParameters.put("bLogImpression",String.valueOf(logImpression));
            jsonParameters.put("nPubTrackingUserID", this.GetTrackingUserID(sUserAuthIDHash));
            jsonParameters.put("sEventCategoryIDList", eventCategoryIDList);

            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("sCRMIDsInTree", strCRMIDsInTree);
            obj.put("sMATSpecExcludeList", strMATSpecExcludeList);
            obj.put("sTHOSpecExcludeList", strTHOSpecExcludeList);
            obj.put("sTRKSpecExcludeList", strTRKSpecExcludeList);
            obj.put("bOALResults", bOALResults);
            // shCustomDisplay is a boxed Short. put with a null value removes the key, so a null
            // is simply not sent.
            obj.put("shCustomDisplay", shCustomDisplay);
            obj.put("nNumPerPage", nNumPerPage);
            obj.put("nPageNumber", nPageNumber);
            obj.put("sJSONParameters", jsonParameters.toString());

            String URL = sDetailedSearchURL + getURLParameterString(obj);

            String response = makeHttpRequest(obj,
                    sDetailedSearchURL);

            JSONObject jObj = new JSONObject(response);

            jObj = jObj.getJSONObject(DATA_CONTAINER_STRING);

            // The industry passed here is "", so parseToAuctionHelper never applies its trailer
            // mapping. Each auction keeps the industry from the reply, except "truck", which
            // becomes "trucks".
            auctionListHelper = parseToAuctionHelper(jObj, "");

        } catch (JSONException e) {
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.json;
            auctionListHelper.sMessage = "JSON ERROR";
        } catch (IOException e) {
            auctionListHelper.bSuccess = false;
            auctionListHelper.eType = Utils.eErrorType.network;
            auctionListHelper.sMessage = "NETWORK ERROR";
        }

        return auctionListHelper;
    }


    /**
     * Polls updates for the listings named by el and returns the "d" array as it is. bSuccess is
     * true only when that array parsed; eError tells JSON failures from network failures.
     */
    public JsonArrayHelper GetAuctionUpdate(String el, String sUserAuthIDHash,
            String sUserAuthID, boolean bAttachment) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionUpdate";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionUpdate";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionUpdate";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionUpdate";
            break;
        }

        JsonArrayHelper helper = new JsonArrayHelper();

        JSONObject obj = new JSONObject();
        try {
            obj.put("el", el);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("bAttachment", bAttachment);

            String URL = sURL + getURLParameterString(obj);

            JSONObject jObj = new JSONObject(makeHttpRequest(obj, sURL));
            // Here "d" must be an array. An object or string under d raises JSONException.
            JSONArray values = jObj.getJSONArray(DATA_CONTAINER_STRING);
            helper.arJson = values;

            Log.i("AuctionUpdate", helper.arJson.toString());

            helper.bSuccess = true;
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.eError = Utils.eErrorType.json;
        } catch (IOException e) {
            helper.bSuccess = false;
            helper.eError = Utils.eErrorType.network;
        }
        return helper;
    }

    /**
     * Returns the raw body text of a parameterless GET, or "" when the request or reading fails.
     * convertStreamToString ends every line with a newline, so a one-line body comes back with a
     * trailing "\n".
     */
    public String getDomainID(){
        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDomainID";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDomainID";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDomainID";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDomainID";
                break;
        }

        String domainID = "";
        try{
            domainID = makeGetRequestSkipCache(sURL);
        }catch (JSONException | IOException jspe){}

        return domainID;
    }

    /**
     * Loads one listing's detail. Language, watermark, impression logging, tracking ID and an
     * optional lot number go in the nested sJSONParameters text. The reply fills AuctionHelper
     * through setAuctionDetailsByJson. When the listing has seller details, a call-stats phone
     * number is then looked up through DetailsHelper and stored on them.
     */
    public AuctionHelper GetAuctionDetail(String sIndustry, int nProductID,
            String sUserAuthID, String sUserAuthIDHash, Boolean bIsAttachment,
            Boolean bIsOtherItem, String width, String height, boolean logImpression, String strLotNumber) {

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionDetailWithJSONParameters";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionDetailWithJSONParameters";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionDetailWithJSONParameters";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetAuctionDetailWithJSONParameters";
                break;
        }

        AuctionHelper helper = new AuctionHelper();

        JSONObject obj = new JSONObject();
        JSONObject jsonParameters = new JSONObject();

        // getLanguageID maps the device language to the service's ID, for example "de" to 3 and
        // any unlisted language to 2.
        String sLanguageID = Integer.toString(getLanguageID());

        try {
            // bShowWatermark and bLogImpression are sent as text ("True", "true" or "false"), not
            // as JSON booleans.
            jsonParameters.put("bShowWatermark","True");
            jsonParameters.put("sLanguageID",sLanguageID);
            jsonParameters.put("bLogImpression",String.valueOf(logImpression));
            jsonParameters.put("nPubTrackingUserID", this.GetTrackingUserID(sUserAuthIDHash));
            // The lot number key is added only for a string that Utils.isValidString accepts;
            // otherwise the key is absent rather than empty.
            if (Utils.isValidString(strLotNumber)) {
                jsonParameters.put("sLotNumber", strLotNumber);
            }

            obj.put("sIndustry", sIndustry);
            obj.put("nListingID", nProductID);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("bIsAttachment", bIsAttachment);
            obj.put("bIsOtherItem", bIsOtherItem);
            obj.put("nPhotoWidth", width);
            obj.put("nPhotoHeight", height);
            obj.put("sJSONParameters", jsonParameters.toString());

            String URL = sURL + getURLParameterString(obj);

            String resp = makeHttpRequest(obj, sURL);

            JSONObject jObj = new JSONObject(resp);

            jObj = jObj.getJSONObject(DATA_CONTAINER_STRING);

            helper.setAuctionDetailsByJson(jObj, sIndustry);

            // DetailsViewModel is filled only to feed getCallStatsPhoneNumber. Null seller, model
            // and website fields pass through returnValidString and become "" before use.
            if(helper.oAuction != null && helper.oAuction.sellerDetails != null) {

                DetailsViewModel detailsViewModel = new DetailsViewModel();
                detailsViewModel.Detail.Phone = returnValidString(helper.oAuction.sellerDetails.sPhone);
                detailsViewModel.Detail.Year = Integer.parseInt(returnValidString(helper.oAuction.sYear));
                detailsViewModel.Detail.Manufacturer = returnValidString(helper.oAuction.sManufacturer);
                detailsViewModel.Detail.Model = returnValidString(helper.oAuction.sModel);
                detailsViewModel.Detail.Website = returnValidString(helper.oAuction.sWebsiteURL);
                DetailsHelper detailsHelper = new DetailsHelper(context);
                detailsViewModel = detailsHelper.getCallStatsPhoneNumber(context, detailsViewModel);
                helper.oAuction.sellerDetails.setCallStatsPhoneNumber(detailsViewModel.Detail.CallStatsPhoneNumber);
            }
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.eError = Utils.eErrorType.json;
        } catch (IOException | NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is reported with the same network error type as
            // IOException.
            helper.bSuccess = false;
            helper.eError = Utils.eErrorType.network;
        }

        return helper;
    }

    /**
     * Maps null to "" and returns any other string unchanged; the empty-string branch gives ""
     * either way. So "abc" stays "abc" and null becomes "".
     */
    private  String returnValidString(String sURLIn) {
        if(sURLIn == null) return "";
        else if (!sURLIn.isEmpty()) return sURLIn;
        else return "";
    }

    /**
     * Registers a new site user. Each field is sent under the service's key name, for example
     * strAddress1 as sPhysicalAddress and strPhone as sListedPhoneNumber. getLogParams masks both
     * password fields as "***" in the recent-requests log.
     */
    @Override
    public UserHelper RegisterForSite(String strFirstName,
            String strLastName, String strCompanyName, String strAddress1,
            String strCity, String strCountry, String strState,
            String strPostalCode, String strPhone, String strAlternatePhone,
            String strFax, String strEmail, String sUserName,
            String sRetypeUserName, String strPassword,
            String strRetypePassword, String sLanguage) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForSite";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForSite";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForSite";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForSite";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sFirstName", strFirstName);
            sendObject.put("sLastName", strLastName);
            sendObject.put("sCompanyName", strCompanyName);
            sendObject.put("sPhysicalAddress", strAddress1);
            sendObject.put("sCity", strCity);
            sendObject.put("sCountry", strCountry);
            sendObject.put("sStateOrProvince", strState);
            sendObject.put("sBusinessPostalCode", strPostalCode);
            sendObject.put("sListedPhoneNumber", strPhone);
            sendObject.put("sAlternatePhone", strAlternatePhone);
            sendObject.put("sFax", strFax);
            sendObject.put("sEmail", strEmail);
            sendObject.put("sUserName", sUserName);
            sendObject.put("sRetypeUserName", sRetypeUserName);
            sendObject.put("sPassword", strPassword);
            sendObject.put("sRetypePassword", strRetypePassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        UserHelper helper = new UserHelper();
        // A transport error object has bSuccess and sMessage but no nUserAuthID, so getLong throws
        // and its message is replaced by the fixed retry text below. A server reply lacking any of
        // the four keys is treated the same way.
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
            helper.oUser.nUserAuthID = jObj.getLong("nUserAuthID");
            helper.oUser.sUserAuthIDHash = jObj.getString("sUserAuthIDHash");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "There seems to be a problem with your request, please try again later.";
        }

        return helper;
    }


    /**
     * Registers the user for bidding with financial institution details. The reply's bSuccess and
     * sMessage fill a GenericHelper. A transport error object has both keys, so its own message
     * passes through; a reply lacking either key gets the generic retry text.
     */
    public GenericHelper RegisterForBidding(String sUserAuthID,
            String strUserAuthIDHash, String strFIName, String strFIAddress,
            String strFICity, String strFICountry, String strFIState,
            String strFIPostalCode, String strFIPhone, String strFIContact) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForBidding";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForBidding";
            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForBidding";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RegisterForBidding";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sFIName", strFIName);
            sendObject.put("sFIAddress", strFIAddress);
            sendObject.put("sFICity", strFICity);
            sendObject.put("sFICountry", strFICountry);
            sendObject.put("sFIState", strFIState);
            sendObject.put("sFIPostalCode", strFIPostalCode);
            sendObject.put("sFIPhone", strFIPhone);
            sendObject.put("sFIContact", strFIContact);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Turns the category array into a tree at most three levels deep. Third-level entries are read
     * without looking at their own SubCategories. An entry lacking any of the four keys throws
     * JSONException to the caller, which fails the whole list.
     */
    private ArrayList<Category> populateCategories(JSONArray jarray)
            throws JSONException {

        ArrayList<Category> result = new ArrayList<>();

        for (int i = 0; i < jarray.length(); i++) {

            JSONObject temp = jarray.getJSONObject(i);

            Category parent = new Category();
            parent.CategoryName = temp.getString("sCategoryName");
            parent.CategoryID = temp.getInt("nCategoryID");
            parent.HasChildren = temp.getBoolean("bHasChildren");
            parent.IndustryName = temp.getString("sIndustryName");

            // SubCategories is read only when bHasChildren is true. A true flag with no array
            // throws JSONException, while a false flag leaves SubCategories at the Category
            // default.
            if (parent.HasChildren) {
                JSONArray jsonSubCategories = temp.getJSONArray("SubCategories");
                ArrayList<Category> subCategories = new ArrayList<>();

                for (int j = 0; j < jsonSubCategories.length(); j++) {

                    JSONObject temp2 = jsonSubCategories.getJSONObject(j);

                    Category child = new Category();
                    child.CategoryName = temp2.getString("sCategoryName");
                    child.CategoryID = temp2.getInt("nCategoryID");
                    child.HasChildren = temp2.getBoolean("bHasChildren");
                    child.IndustryName = temp2.getString("sIndustryName");

                    if (child.HasChildren) {
                        JSONArray jsonSubCategories2 = temp2
                                .getJSONArray("SubCategories");

                        ArrayList<Category> subCategories2 = new ArrayList<>();

                        for (int k = 0; k < jsonSubCategories2.length(); k++) {

                            JSONObject temp3 = jsonSubCategories2
                                    .getJSONObject(k);

                            Category child2 = new Category();
                            child2.CategoryName = temp3
                                    .getString("sCategoryName");
                            child2.CategoryID = temp3.getInt("nCategoryID");
                            child2.HasChildren = temp3
                                    .getBoolean("bHasChildren");
                            child2.IndustryName = temp3
                                    .getString("sIndustryName");

                            subCategories2.add(child2);
                        }
                        child.SubCategories = subCategories2;
                    }
                    subCategories.add(child);
                }
                parent.SubCategories = subCategories;
            }

            result.add(parent);
        }
        return result;
    }

    /**
     * Fetches manufacturers for an industry, event type and category through the Apache HTTP
     * client, instrumented by FirebasePerfHttpClient, rather than through HttpURLConnection. The
     * connect and socket timeouts are both 15 seconds.
     */
    @Override
    public ManufacturerHelper getManufacturers(String strIndustryName,
            String strEventType, String sGlobalCategoryID) {

        ManufacturerHelper helper = new ManufacturerHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetManufacturersByEventType";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetManufacturersByEventType";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetManufacturersByEventType";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetManufacturersByEventType";

        }

        JSONObject sendObject = new JSONObject();

        try {
            sendObject.put("sIndustry", strIndustryName);
            // The category ID arrives as text and is sent as a JSON number, so "12" goes as 12.
            sendObject.put("nCategoryID", Integer.parseInt(sGlobalCategoryID));
            sendObject.put("sEventType", strEventType);

            HttpPost request = new HttpPost(sURL);
            int timeout = 15000;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            DefaultHttpClient mClient = new DefaultHttpClient(httpParameters);

            StringEntity entity = new StringEntity(sendObject.toString());
            request.setEntity(entity);

            request.setHeader("Accept", "application/json");
            request.setHeader("Content-Type", "application/json");

            // gzip is requested here. The body is unzipped below only when the reply's
            // Content-Encoding header says gzip.
            request.setHeader("Accept-Encoding", "gzip");

            // Going through FirebasePerfHttpClient records the call in performance monitoring; the
            // request itself is executed by mClient.
            HttpResponse response = FirebasePerfHttpClient.execute(mClient, request);
            HttpEntity temp = response.getEntity();
            // A reply without an entity leaves lManufacturers unset and the helper's status fields
            // as constructed.
            if (temp != null) {
                InputStream instream = temp.getContent();
                String encoding = "";
                Header contentEncoding = response
                        .getFirstHeader("Content-Encoding");
                if (contentEncoding != null) {
                    encoding = contentEncoding.getValue();
                }
                if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }

                String jObjStr = convertStreamToString(instream);

                instream.close();

                JSONObject main = new JSONObject(jObjStr);

                // getString gives the text of d whether it is a JSON string or an array, so new
                // JSONArray parses both forms.
                JSONArray ja = new JSONArray(
                        main.getString(DATA_CONTAINER_STRING));

                helper.lManufacturers = populateManufacturers(ja);
            }

        } catch (IOException e) {
            e.printStackTrace();
            helper.bSuccess = false;
            helper.sMessage = "Network Error";
        } catch (JSONException e) {
            e.printStackTrace();
            helper.bSuccess = false;
            helper.sMessage = "Error populating results";

        }

        return helper;
    }

    /**
     * Returns the same manufacturer list as getManufacturers, but RequestHelper builds the
     * endpoint from its service URL plus the method name, and the body comes from the model. When
     * the request model reports environment 1, the secure POST helper is used.
     */
    public ManufacturerHelper getManufacturersWithJSONParameters(AuctionBaseAPIModel auctionBaseModel)
    {
        ManufacturerHelper helper = new ManufacturerHelper();


        RequestHelper requestHelper = new RequestHelper(context);

        RequestModel requestModel = requestHelper.getRequestModel(context,true,true);

        requestModel.setDataURL(requestModel.getAuctionServiceURLWithoutMethod() + "/GetManufacturersWithJSONParameters");

        requestModel.setJsonData(auctionBaseModel.getManufacturersJSONObject());

        JSONObject jsonObject;
        if(requestModel.getEnvironment() == 1)
        {
             jsonObject = requestHelper.makeSecureAuctionServicePostRequest(requestModel,context);
        }else{
             jsonObject = requestHelper.makeAuctionServicePostRequest(requestModel,context);

        }
        try
        {
            // d may be a string or an array; getString returns text that new JSONArray can parse
            // in both cases.
            JSONArray ja = new JSONArray(jsonObject.getString(DATA_CONTAINER_STRING));
            helper.lManufacturers = populateManufacturers(ja);
        }catch (JSONException e){
            e.printStackTrace();
            helper.bSuccess = false;
            helper.sMessage = "Error populating results";
        }

        return helper;
    }

    /**
     * Builds one Manufacturer per entry from sManufacturerName and nCount. A missing key throws to
     * the caller, so one bad entry fails the whole list.
     */
    private ArrayList<Manufacturer> populateManufacturers(JSONArray jarray)
            throws JSONException {

        ArrayList<Manufacturer> result = new ArrayList<Manufacturer>();

        for (int i = 0; i < jarray.length(); i++) {

            JSONObject temp = jarray.getJSONObject(i);

            Manufacturer parent = new Manufacturer();
            parent.ManufacturerName = temp.getString("sManufacturerName");
            parent.Count = temp.getInt("nCount");

            result.add(parent);
        }

        return result;
    }

/*
 Params:
    int nListingID;
    String sCurrencyCode;
 */
    public SharedBuyersPremiumDisplayDetails GetBuyersPremiumDispaly(int nListingID, String sCurrencyCode) {

        // Fetches the buyer's premium table for one listing from a separate web API that uses
        // signed GET requests. The details object is returned in every case; when a step fails, it
        // keeps whatever fields were filled before the failure.
        SharedBuyersPremiumDisplayDetails sDetails = new SharedBuyersPremiumDisplayDetails();

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://devapiweb.publisher.example/Mobile/YOUR_APP_ID/API/Shared/GetBuyersPremiumDisplay";
                break;
            case 1:
                sURL = "https://stgapiweb.publisher.example/Mobile/YOUR_APP_ID/API/Shared/GetBuyersPremiumDisplay";
                break;
            case 2:
                sURL = "https://extapiweb.publisher.example/Mobile/YOUR_APP_ID/API/Shared/GetBuyersPremiumDisplay";
                break;
            default:
                sURL = "http://" + sLocal + "/api/Shared/GetBuyersPremiumDisplay";
                break;
        }
        // Only the currency code needs encoding, because the listing ID is an int. For 42 and
        // "USD" the suffix is "?listingId=42&currencyCode=USD".
        sURL = sURL + "?listingId=" + nListingID + "&currencyCode=" + encode(sCurrencyCode);

        // The signed parameter string differs from the query string: the pairs are joined by a
        // comma and the currency code is not encoded. For 42 and "USD" it is
        // "listingId=42,currencyCode=USD".
        String sParameters = "listingId=" + nListingID + "," + "currencyCode=" + sCurrencyCode;

        try {

            // One timestamp string is both signed and sent in the Timestamp header, so the two
            // always match.
            String sTimeStamp = getDateForWebAPI();

            String sSecurityString = RequestHelper.generateBasicSecurityStringWithTimeStamp("GET", "Shared", "", sParameters, sTimeStamp);

            String sResponse = WEB_API_GET(sURL, sSecurityString, sTimeStamp, "Tallenix.Shared.API.BuyersPremiumDisplay.GetDisplayDetails");

            JSONObject jResponse = new JSONObject(sResponse);

            if (Integer.valueOf(responseCode) < HttpURLConnection.HTTP_OK && Integer.valueOf(responseCode) >= HttpURLConnection.HTTP_MULT_CHOICE) {
                System.out.println("Failure");
            }

            // ListingID is required, since getLong throws when it is absent. Every other field
            // uses an opt method, which gives "" or false for a missing key.
            sDetails.ListingID = jResponse.getLong("ListingID");
            sDetails.CurrencyCode = jResponse.optString("CurrencyCode");
            sDetails.OverallCap = jResponse.optString("OverallCap");
            sDetails.IsStacked = jResponse.optBoolean("IsStacked");
            sDetails.InternetBidderCap = jResponse.optString("InternetBidderCap");
            sDetails.InternetFeeCap = jResponse.optString("InternetFeeCap");
            sDetails.AdditionalFeeCap = jResponse.optString("AdditionalFeeCap");

            JSONArray jArryRanges = jResponse.getJSONArray("PremiumRanges");

            // Ranges are appended in reply order to the PremiumRanges list that the details object
            // starts with.
            for(int iter = 0; iter < jArryRanges.length(); iter++)
            {
                SharedBuyersPremiumDisplayRange aRange = new SharedBuyersPremiumDisplayRange();

                aRange.AdditionalFee = jArryRanges.getJSONObject(iter).optString("AdditionalFee");
                aRange.WinningBidRange = jArryRanges.getJSONObject(iter).optString("WinningBidRange");
                aRange.BuyersPremiumFee = jArryRanges.getJSONObject(iter).optString("BuyersPremiumFee");
                aRange.InternetOnlyFee = jArryRanges.getJSONObject(iter).optString("InternetOnlyFee");

                sDetails.PremiumRanges.add(aRange);
            }



        } catch (JSONException e) {
            System.out.println("JSON Failure");
        } catch (IOException e) {
            System.out.println("Network Error Getting Contact Details");
        }
        catch (Exception e)
        {
            // The broad catch also stops runtime failures from escaping; the partly filled object
            // is still returned below.
            System.out.println(e.getMessage());
        }

        return sDetails;

    }

    /**
     * Formats the current time in UTC, month first, with a 12-hour clock and an AM/PM marker.
     * Locale.US keeps digits and markers independent of the device language, so 15:04:05 UTC
     * prints its time part as 03:04:05 PM.
     */
    public String getDateForWebAPI()
    {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formatted = format.format(new Date());
        return (formatted);
    }

    /**
     * Sends a signed GET. The Authorization header carries "Basic " plus the security string, the
     * Timestamp header carries the time that was signed, and MethodRequested names the API method.
     * The connect and read timeouts are 50 and 150 seconds.
     */
    private String WEB_API_GET(String sUrl, String sSecurityString, String sTimeStamp, String methodRequested)
            throws IOException, JSONException {

        InputStream is = null;

        URL url = new URL(sUrl);

        HttpURLConnection conn;
        // The connection is held as HttpsURLConnection only for an https URL while bTrustAllCerts
        // is true. Otherwise it is held as a plain HttpURLConnection, which also covers https.
        if (url.getProtocol().toLowerCase().equals("https") && bTrustAllCerts) {
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        } else {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        }

        conn.setRequestMethod("GET");

        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("User-Agent", Main.getUserAgent().toString());
        conn.setRequestProperty("Timestamp", sTimeStamp);
        conn.setRequestProperty("Authorization", "Basic " + sSecurityString);
        conn.setRequestProperty("MethodRequested", methodRequested);
        conn.setUseCaches(true);
        conn.setConnectTimeout(50000);
        conn.setReadTimeout(150000);

        try {

            // A status of 400 or above reads the error stream, so the service's error body is
            // returned as text instead of getInputStream throwing.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }

            String encoding = conn.getContentEncoding();
            if ("gzip".equals(encoding)) {
                is = new GZIPInputStream(is);
            }

            // decrypt returns its input unchanged, so the body text is returned as read.
            return decrypt(RequestHelper.convertStreamToString(is));
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Adds a listing to the user's watch list and returns the reply object unwrapped from d, or a
     * transport error object with bSuccess false. Environment 1 uses the secure helper.
     */
    public JSONObject AddToWatchList(String sIndustry, int nListingID,
            String sUserAuthID, String sUserAuthIDHash, Boolean bIsAttachment) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddToWatchList";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddToWatchList";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddToWatchList";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddToWatchList";

        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("sIndustry", sIndustry);
            obj.put("nListingID", nListingID);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("bIsAttachment", bIsAttachment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = new JSONObject();

        if (nEnvironment == 1)
            jObj = makeJsonRequestSecure(obj, sURL);
        else
            jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Returns the auction end dates for an industry, keeping only the text before the first space
     * of each entry, so an entry "A B C" gives "A". On a network or JSON failure the result is
     * null, not an empty array.
     */
    public String[] GetAuctionEndDates(String sIndustryName) {

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionEndDates";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionEndDates";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionEndDates";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionEndDates";

        }


        JSONObject obj = new JSONObject();

        try{
            obj.put("sIndustry", sIndustryName);

        }catch(JSONException jsone){
            jsone.printStackTrace();
        }

        String[] results = null;
        try {
            String response = makeHttpRequest(obj, sURL);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray ja = null;

            if(jsonObject.has(DATA_CONTAINER_STRING)){
                ja = new JSONArray(jsonObject.getString(DATA_CONTAINER_STRING));
            }


            results = new String[ja.length()];
            for(int i = 0; i<ja.length(); i++){
                String date = (String) ja.get(i);
                date = date.split(" ")[0];
                results[i] = date;
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }catch(JSONException jsone){
            jsone.printStackTrace();
        }

        return results;
    }

    /**
     * Removes a listing from the watch list. It mirrors AddToWatchList, with the attachment flag
     * as a primitive boolean.
     */
    public JSONObject RemoveFromWatchList(String sIndustry, int nListingID,
            String sUserAuthID, String sUserAuthIDHash, boolean bIsAttachment) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveFromWatchList";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveFromWatchList";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveFromWatchList";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveFromWatchList";

        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("sIndustry", sIndustry);
            obj.put("nListingID", nListingID);
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("bIsAttachment", bIsAttachment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = new JSONObject();

        if (nEnvironment == 1)
            jObj = makeJsonRequestSecure(obj, sURL);
        else
            jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Returns the user's current bids for one industry as the unwrapped reply or a transport error
     * object. This call uses makeJsonRequest in every environment.
     */
    public JSONObject GetUserCurrentBidsPerIndustry(String sUserAuthID,
            String sUserAuthIDHash, String sIndustry) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserCurrentBidsPerIndustry";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserCurrentBidsPerIndustry";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserCurrentBidsPerIndustry";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserCurrentBidsPerIndustry";

        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("sIndustry", sIndustry);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = sURL + getURLParameterString(obj);

        JSONObject jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Returns one page of the user's auction history; page size and number travel as strings. The
     * reply comes back unwrapped from d, or as an error object with bSuccess false.
     */
    public JSONObject GetUserAuctionHistory(String sUserAuthID,
            String sUserAuthIDHash, String sIndustry, String sPageType,
            String sNumPerPage, String sPageNumber) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserAuctionHistory";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserAuctionHistory";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserAuctionHistory";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetUserAuctionHistory";

        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("sIndustry", sIndustry);
            obj.put("sPageType", sPageType);
            obj.put("sNumPerPage", sNumPerPage);
            obj.put("sPageNumber", sPageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Returns the watch list for the mode set in the model. Gson turns the model's fields into
     * JSON under their field names, and that text is parsed again into a JSONObject for the
     * request helpers.
     */
    public JSONObject GetWatchListByWatchListMode(ATGetWatchListAPIModel aTGetWatchListAPIModel) {

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetWatchListByWatchListMode";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetWatchListByWatchListMode";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetWatchListByWatchListMode";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetWatchListByWatchListMode";

        }

        JSONObject jsonObject = null;
        Gson gson = new Gson();
        try {
            // If the Gson text cannot be parsed, jsonObject stays null and the POST is sent with
            // no body.
            jsonObject = new JSONObject(gson.toJson(aTGetWatchListAPIModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject jObj = new JSONObject();

        if (nEnvironment == 1)
            jObj = makeJsonRequestSecure(jsonObject, sURL);
        else
            jObj = makeJsonRequest(jsonObject, sURL);

        return jObj;
    }

    /**
     * Returns auctions in one user auction status, one page at a time. bLogImpression goes as text
     * inside the nested sJSONParameters string. Transport failures come back as an error object
     * rather than an exception.
     */
    public JSONObject GetAuctionsInUserAuctionStatus(String sUserAuthID, String sUserAuthIDHash, String sUserAuctionStatus, String sNumPerPage, String sPageNumber, boolean logImpression) throws JSONException {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionsInUserAuctionStatusWithJSONParameters";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionsInUserAuctionStatusWithJSONParameters";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionsInUserAuctionStatusWithJSONParameters";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAuctionsInUserAuctionStatusWithJSONParameters";

        }

        JSONObject obj = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("sUserAuctionStatus", sUserAuctionStatus);
            obj.put("sNumPerPage", sNumPerPage);
            obj.put("sPageNumber", sPageNumber);
            json.put("bLogImpression",String.valueOf(logImpression));
            obj.put("sJSONParameters", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = getURLParameterString(obj);

        JSONObject jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Deletes the user's proxy bid on a listing. The reply object is returned as it is, for the
     * caller to read bSuccess and sMessage.
     */
    public JSONObject DeleteProxyBid(String sUserAuthID,
            String sUserAuthIDHash, int nProductID, String sIndustry, boolean isAttachment) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteProxyBid";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteProxyBid";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteProxyBid";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteProxyBid";

        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("nListingID", nProductID);
            obj.put("sIndustryName", sIndustry);
            obj.put("bIsAttachment", isAttachment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = sURL + getURLParameterString(obj);

        JSONObject jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Places a bid of dblCurrentPriceUSD on a listing. A NaN or infinite amount makes put throw,
     * so the request goes out without the amount or the two flags after it.
     */
    public JSONObject PlaceBid(String sUserAuthID, String sUserAuthIDHash,
            int nProductID, String sIndustry, double dblCurrentPriceUSD, boolean isAttachment, boolean isOtherItem) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/PlaceBid";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/PlaceBid";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/PlaceBid";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/PlaceBid";

        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("sUserAuthID", sUserAuthID);
            obj.put("sUserAuthIDHash", sUserAuthIDHash);
            obj.put("nListingID", nProductID);
            obj.put("sIndustryName", sIndustry);
            obj.put("dBidAmount", dblCurrentPriceUSD);
            obj.put("bIsAttachment", isAttachment);
            obj.put("bIsOtherItem", isOtherItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(obj, sURL);

        return jObj;
    }

    /**
     * Checks whether the user may bid. The reply's bSuccess and sMessage fill a GenericHelper; a
     * transport error object has both keys, so its failure and message pass straight through.
     */
    public GenericHelper CheckForBiddingRights(String sUserAuthID,
            String strUserAuthIDHash) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/CheckForBiddingRights";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/CheckForBiddingRights";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/CheckForBiddingRights";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/CheckForBiddingRights";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);

        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Reads the alert settings for a device. The numeric user ID is sent as a JSON number under
     * the key sUserAuthID.
     */
    public JSONObject GetAlerts(long nUserAuthID, String strUserAuthIDHash,
            String strDeviceIdentifier, String sDeviceType) {

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAlert";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAlert";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAlert";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetAlert";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", nUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sDeviceIdentifier", strDeviceIdentifier);
            sendObject.put("sDeviceType", sDeviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);

        return jObj;
    }

    /**
     * Saves the five alert switches for one device. The reply's bSuccess and sMessage fill a
     * GenericHelper, and a transport error object passes its own message through.
     */
    public GenericHelper SetAlerts(long nUserAuthID, String strUserAuthIDHash,
            String strDeviceIdentifier, String strDeviceType,
            boolean bAlertWhenProxyOpen, boolean bAlertWhenLiveBiddingOpen,
            boolean bAlertWhenAuctionEndingInTwoHours,
            boolean bAlertWhenAuctionHasEnded, boolean bAlertWhenUserHasBeenOutbid) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SetAlert";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SetAlert";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SetAlert";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SetAlert";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", nUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sDeviceIdentifier", strDeviceIdentifier);
            sendObject.put("bAlertWhenProxyOpen", bAlertWhenProxyOpen);
            sendObject
                    .put("bAlertWhenLiveBiddingOpen", bAlertWhenLiveBiddingOpen);
            sendObject.put("bAlertWhenAuctionEndingInTwoHours",
                    bAlertWhenAuctionEndingInTwoHours);
            sendObject.put("bAlertWhenAuctionHasEnded", bAlertWhenAuctionHasEnded);
            sendObject.put("bAlertWhenUserHasBeenOutbid", bAlertWhenUserHasBeenOutbid);
            sendObject.put("sDeviceType", strDeviceType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Registers a device for alerts, with the same request and result shape as SetAlerts but
     * without the switches.
     */
    public GenericHelper AddAlertsDevice(long nUserAuthID,
            String strUserAuthIDHash, String strDeviceIdentifier, String sDeviceType) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddAlertsDeviceInformation";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddAlertsDeviceInformation";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddAlertsDeviceInformation";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/AddAlertsDeviceInformation";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", nUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sDeviceIdentifier", strDeviceIdentifier);
            sendObject.put("sDeviceType", sDeviceType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Removes a device from alerts, identified by its identifier and type. The result is filled
     * the same way as in SetAlerts.
     */
    public GenericHelper DeleteAlertsDeviceInformation(long nUserAuthID,
            String strUserAuthIDHash, String strDeviceIdentifier, String sDeviceType) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteAlertsDeviceInformation";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteAlertsDeviceInformation";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteAlertsDeviceInformation";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/DeleteAlertsDeviceInformation";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", nUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sDeviceIdentifier", strDeviceIdentifier);
            sendObject.put("sDeviceType", sDeviceType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Replaces a device's identifier, sending the old and new identifiers in one request. The
     * result is filled the same way as in SetAlerts.
     */
    public GenericHelper UpdateAlertsDeviceInformation(long nUserAuthID,
            String strUserAuthIDHash, String strOldDeviceIdentifier,
            String strNewDeviceIdentifier, String sDeviceType) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/UpdateAlertsDeviceInformation";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/UpdateAlertsDeviceInformation";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/UpdateAlertsDeviceInformation";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/UpdateAlertsDeviceInformation";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", nUserAuthID);
            sendObject.put("sUserAuthIDHash", strUserAuthIDHash);
            sendObject.put("sOldDeviceIdentifier", strOldDeviceIdentifier);
            sendObject.put("sNewDeviceIdentifier", strNewDeviceIdentifier);
            sendObject.put("sDeviceType", sDeviceType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        try {
            helper.bSuccess = jObj.getBoolean("bSuccess");
            helper.sMessage = jObj.getString("sMessage");
        } catch (JSONException e) {
            helper.bSuccess = false;
            helper.sMessage = "An error has occured, please try again later";
        }

        return helper;
    }

    /**
     * Sends a verification code to a cell phone for text-message alerts. The result is a
     * DeviceTypeAlertPreferences for the TextMessage type built from the reply, or null when that
     * constructor throws JSONException, so callers must handle null.
     */
    public DeviceTypeAlertPreferences sendVerificationCode(String sUserAuthID, String sUserAuthIDHash, String sCellPhoneNumber, boolean bSendAgain, int countryID) {

        GenericHelper helper = new GenericHelper();

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SendVerificationCode";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SendVerificationCode";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SendVerificationCode";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SendVerificationCode";

        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", sUserAuthIDHash);
            sendObject.put("sCellPhoneNumber", sCellPhoneNumber);
            // bSendAgain goes as the text "true" or "false".
            sendObject.put("bSendAgain", String.valueOf(bSendAgain));
            sendObject.put("nCountryID", countryID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        DeviceTypeAlertPreferences preference = null;
        try {
            preference = new DeviceTypeAlertPreferences(AlertDeviceType.TextMessage,jObj);
        }catch(JSONException e){}

        return preference;
    }

    /**
     * Submits the code the user received; the industry name is always sent empty. Returns
     * preferences built from the reply, or null on JSONException.
     */
    public DeviceTypeAlertPreferences submitVerificationCode(String sUserAuthID, String sUserAuthIDHash, String sVerificationCode) {

        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SubmitVerificationCode";
                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SubmitVerificationCode";
                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SubmitVerificationCode";
                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/SubmitVerificationCodeAlso";
        }
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", sUserAuthIDHash);
            sendObject.put("sIndustryName", "");
            sendObject.put("sVerificationCode", sVerificationCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        DeviceTypeAlertPreferences preference = null;
        try {
            preference = new DeviceTypeAlertPreferences(AlertDeviceType.TextMessage,jObj);
        }catch(JSONException e){}
        return preference;
    }

    /**
     * Removes the phone number from text alerts. Returns preferences built from the reply, or null
     * on JSONException.
     */
    public DeviceTypeAlertPreferences removeAlertsFromPhone(String sUserAuthID, String sUserAuthIDHash) {
        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveAlertsPhoneNumber";
                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveAlertsPhoneNumber";
                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveAlertsPhoneNumber";
                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/RemoveAlertsPhoneNumber";
                break;
        }

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("sUserAuthID", sUserAuthID);
            sendObject.put("sUserAuthIDHash", sUserAuthIDHash);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jObj = makeJsonRequest(sendObject, sURL);
        DeviceTypeAlertPreferences preference = null;
        try {
            preference = new DeviceTypeAlertPreferences(AlertDeviceType.TextMessage,jObj);
        }catch(JSONException e){}
        return preference;
    }

    /**
     * Fetches the publisher contact details for an industry with a GET on a separate API path.
     * Success starts true and is set false on any failure. A JSON or network failure gets fixed
     * wording in environment 2 and the exception text elsewhere.
     */
    public Message getPubContactInfo(String indName, String strUserAuthIDHash) {

        Message message = new Message();
        message.getTallenixSearch().Success = true;
        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/API/SendAMessage/v1/PubContact";
            break;
        case 1:
            sURL = "https://stg1.auctions.example/API/SendAMessage/v1/PubContact";
            break;
        case 2:
            sURL = "https://www.auctions.example/API/SendAMessage/v1/PubContact";
            break;
        default:
            sURL = "https://" + sLocal + "/API/SendAMessage/PubContact";
        }

        // The industry goes as its abbreviation from Utils.getIndustryAbbreviation. Both values
        // are URL-encoded, so a hash containing "+" or "/" survives the query string.
        sURL = sURL + "?lp=" + encode(Utils.getIndustryAbbreviation(indName))
                + "&userhash=" + encode(strUserAuthIDHash);

        try {

            // Passing false makes makeGetRequestUnEncrypted add Cache-Control: no-cache.
            String sResponse = this.makeGetRequestUnEncrypted(sURL, false);

            JSONObject jObj = new JSONObject(sResponse);

            if (Integer.valueOf(responseCode) < HttpURLConnection.HTTP_OK && Integer.valueOf(responseCode) >= HttpURLConnection.HTTP_MULT_CHOICE) {
                message.tallenixSearch.Message = "Error Code: " + sResponse;
                if (nEnvironment == 2) {
                    message.tallenixSearch.Message = "Could not get contact details";
                }

                message.tallenixSearch.Success = false;
                return message;
            }

            // Every field uses getString or getInt, so a missing key stops the rest with
            // JSONException. Fields read before that key stay set on the message.
            message.setFirstName(jObj.getString("FirstName"));
            message.setLastName(jObj.getString("LastName"));
            message.senderContactId = jObj.getInt("ContactID");
            message.Company = jObj.getString("Company");

            message.Address1 = jObj.getString("Address1");

            message.Address2 = jObj.getString("Address2");

            message.City = jObj.getString("City");

            message.State = jObj.getString("State");
            message.Zip = jObj.getString("PostalCode");

            message.Country = jObj.getString("Country");

            message.Phone = jObj.getString("Phone");

            message.Fax = jObj.getString("Fax");

            message.Email = jObj.getString("Email");

        } catch (JSONException e) {
            message.tallenixSearch.Success = false;
            message.tallenixSearch.Message = "Error Getting Contact Details";
            if (nEnvironment != 2) {
                message.tallenixSearch.Message = e.getMessage();
            }
        } catch (IOException e) {

            message.tallenixSearch.Success = false;
            message.tallenixSearch.Message = "Network Error Getting Contact Details";
            if (nEnvironment != 2) {
                message.tallenixSearch.Message = e.getMessage();
            }
        }

        return message;
    }

    /**
     * Fetches the category tree for an industry, including other items. The tree and any error are
     * stored on helper.getCategoryData().
     */
    @Override
    public CategoryHelper getCategories(String strIndustry) {

        CategoryHelper helper = new CategoryHelper();

        String sURL = "";

        switch (nEnvironment) {
        case 0:
            sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCategoriesWithOtherItems";

            break;
        case 1:
            sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCategoriesWithOtherItems";

            break;
        case 2:
            sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCategoriesWithOtherItems";

            break;
        default:
            sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.5.asmx/GetCategoriesWithOtherItems";

        }

        JSONObject sendObject = new JSONObject();

        try {
            sendObject.put("sIndustry", strIndustry);

            String jsonStr = this.makeHttpRequest(sendObject, sURL);
            JSONObject main = new JSONObject(jsonStr);

            // d may be an array or a string holding one; getString yields parseable text either
            // way.
            JSONArray temp = new JSONArray(
                    main.getString(DATA_CONTAINER_STRING));

            helper.getCategoryData().lCategories = populateCategories(temp);

            
        } catch (IOException e) {
            e.printStackTrace();
            helper.getCategoryData().bSuccess = false;
            helper.getCategoryData().sMessage = "Network Error";
        } catch (JSONException e) {
            e.printStackTrace();
            helper.getCategoryData().bSuccess = false;
            helper.getCategoryData().sMessage = "Error populating results";
        }
        return helper;
    }

    /**
     * The auction service has one category list per industry, so the flag and event type are not
     * sent.
     */
    @Override
    public CategoryHelper getCategories(String sIndustry, boolean bOnTruckOrMarketBook, String sEventType) {
        return getCategories(sIndustry);
    }

    /**
     * Builds the same category tree as getCategories, but RequestHelper supplies the endpoint and
     * the body comes from the model. When the request model reports environment 1, the secure POST
     * helper is used.
     */
    public CategoryHelper getCategoriesWithOtherItemsWithJSONParameters(AuctionBaseAPIModel auctionBaseModel)
    {
        CategoryHelper helper = new CategoryHelper();


        RequestHelper requestHelper = new RequestHelper(context);

        RequestModel requestModel = requestHelper.getRequestModel(context,true,true);

        requestModel.setDataURL(requestModel.getAuctionServiceURLWithoutMethod() + "/GetCategoriesWithOtherItemsWithJSONParameters");

        requestModel.setJsonData(auctionBaseModel.getCategoriesOtherItemsJSONObject());
        try
        {
            JSONObject jsonObject;
            if(requestModel.getEnvironment() == 1)
            {
                jsonObject = requestHelper.makeSecureAuctionServicePostRequest(requestModel,context);
            }else{
                jsonObject = requestHelper.makeAuctionServicePostRequest(requestModel,context);

            }

            ArrayList<Category> cats = populateCategories(new JSONArray(
                    jsonObject.getString(DATA_CONTAINER_STRING)));

            helper.getCategoryData().lCategories = cats;

        }catch (JSONException e){
            e.printStackTrace();
            helper.getCategoryData().bSuccess = false;
            helper.getCategoryData().sMessage = "Error populating results";
        }
        return helper;
    }

    /**
     * Returns the detailed search options as raw text from a GET with the language ID in the
     * query. On failure the exception message is returned instead, and it may be null, so callers
     * must tell an error from a body themselves.
     */
    public String getDetailedSearchOptions()
    {
        String sURL = "";

        switch (nEnvironment) {
            case 0:
                sURL = "https://dev1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedSearchOptions";

                break;
            case 1:
                sURL = "https://stg1.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedSearchOptions";

                break;
            case 2:
                sURL = "https://www.auctions.example/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedSearchOptions";

                break;
            default:
                sURL = "https://" + sLocal + "/OnlineAuctionServiceSecure/mobileappsapi-1.6.asmx/GetDetailedSearchOptions";

        }

        ParamList oParameterBuilder = new ParamList();
        oParameterBuilder.add(new RequestParam(GenericConstants.nLanguageID, this.getLanguageID()));
        
        String jObjStr = "";

        try {
            // getParamString supplies the query part carrying the language ID.
            // makeGetRequestSkipCache then sends the GET.
            sURL = sURL + oParameterBuilder.getParamString();
            jObjStr = makeGetRequestSkipCache(sURL);
        } catch (JSONException e) {
            jObjStr = e.getMessage();
        } catch (IOException e) {
            jObjStr = e.getMessage();
        }

        return jObjStr;
    }

    public String makeHttpRequest(JSONObject jsonParam, String sURL)
            throws IOException {

        if (sURL.contains("https://")) {
            InputStream is = null;
            HttpsURLConnection c = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());
            try {
                // The request is logged under the caller's method name, taken from the stack
                // trace. Logging errors are printed and ignored, so they never block the request.
                // Unlike makeJsonRequest, the body is logged without getLogParams; no caller in
                // this class sends a password key through this method.
                String logParams = jsonParam != null ? jsonParam.toString() : "";
                Utils.AddRequestToRecentRequests(context
                                .getSharedPreferences("Credentials",
                                        Context.MODE_PRIVATE),
                        sURL + "?" + logParams,
                        Thread.currentThread().getStackTrace()[3].getMethodName());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            // The user agent is package name, version, locale and the system http.agent, for
            // example "pkg - 3.1 (en_US); " followed by that property.
            String userAgent = context.getPackageName() + " - " + version + " ("
                    + Locale.getDefault().toString() + "); "
                    + System.getProperty("http.agent");

            try {
                c.setReadTimeout(1000 * 10);
                if (c.getURL().toString().contains("stg1.auctions.example")) {
                }

                c.setConnectTimeout(1000 * 15);
                // setDoOutput(true) and the POST method must be set before getOutputStream.
                // Writing the body opens the connection, so the connect() call after it has no
                // further effect.
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "application/json");
                c.setRequestProperty("User-Agent", userAgent);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                c.getOutputStream().write(jsonParam.toString().getBytes());
                c.connect();

                // responseCode is stored before getInputStream, so the status is kept even when
                // reading the body throws for an error status.
                responseCode = c.getResponseCode();
                is = c.getInputStream();

                // Gzip check
                String encoding = c.getContentEncoding();
                if ("gzip".equals(encoding)) {
                    is = new GZIPInputStream(is);
                }

                // convertStreamToString closes the stream itself; the close in finally then runs
                // again on the same stream.
                String json = convertStreamToString(is);

                return json;
            } finally {
                if (is != null)
                    is.close();
                c.disconnect();
            }
        } else
            return makeUnsecureRequest(jsonParam, sURL);
    }

    /**
     * Sends the same POST as makeHttpRequest, but with HTTP caching turned off for this
     * connection.
     */
    public String makeHttpRequestWithCacheDisabled(JSONObject jsonParam, String sURL)
            throws IOException {

        if (sURL.contains("https://")) {
            InputStream is = null;
            HttpsURLConnection c = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());
            c.setUseCaches(false);
            // setDefaultUseCaches changes the default for URL connections created afterwards
            // anywhere in the process, not only for this one.
            c.setDefaultUseCaches(false);
            try {
                String logParams = jsonParam != null ? jsonParam.toString() : "";
                Utils.AddRequestToRecentRequests(context
                                .getSharedPreferences("Credentials",
                                        Context.MODE_PRIVATE),
                        sURL + "?" + logParams,
                        Thread.currentThread().getStackTrace()[3].getMethodName());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            String userAgent = context.getPackageName() + " - " + version + " ("
                    + Locale.getDefault().toString() + "); "
                    + System.getProperty("http.agent");

            try {
                c.setReadTimeout(1000 * 10);
                if (c.getURL().toString().contains("stg1.auctions.example")) {
                }

                c.setConnectTimeout(1000 * 15);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "application/json");
                c.setRequestProperty("User-Agent", userAgent);
                c.getOutputStream().write(jsonParam.toString().getBytes());
                c.connect();

                responseCode = c.getResponseCode();
                is = c.getInputStream();

                // Gzip check
                String encoding = c.getContentEncoding();
                if ("gzip".equals(encoding)) {
                    is = new GZIPInputStream(is);
                }

                String json = convertStreamToString(is);

                return json;
            } finally {
                if (is != null)
                    is.close();
                c.disconnect();
            }
        } else
            return makeUnsecureRequest(jsonParam, sURL);
    }

    private String makeUnsecureRequest(JSONObject jsonParam, String sURL) throws IOException {
        InputStream is = null;

        HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());
        c.setUseCaches(false);
        c.setDefaultUseCaches(false);

        try {
            String logParams = null != jsonParam ? jsonParam.toString() : "";
            Utils.AddRequestToRecentRequests(context
                            .getSharedPreferences("Credentials",
                                    Context.MODE_PRIVATE), sURL + "?" + logParams,
                    Thread.currentThread().getStackTrace()[3].getMethodName());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        String userAgent = context.getPackageName() + " - " + version + " ("
                + Locale.getDefault().toString() + "); "
                + System.getProperty("http.agent");

        try {
            c.setReadTimeout(1000 * 10);

            c.setConnectTimeout(1000 * 15);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Accept", "application/json");
            c.setRequestProperty("User-Agent", userAgent);

            c.getOutputStream().write(jsonParam.toString().getBytes());
            c.connect();

            responseCode = c.getResponseCode();
            is = c.getInputStream();

            // Gzip check
            String encoding = c.getContentEncoding();
            if ("gzip".equals(encoding))
                is = new GZIPInputStream(is);

            String json = convertStreamToString(is);

            return json;
        } finally {
            if (is != null)
                is.close();
            c.disconnect();
        }
    }

    /**
     * GET that returns the body text. Cache-Control: no-cache asks any cache on the way to
     * revalidate, while setUseCaches(true) still lets the local cache be consulted under that
     * header. It does not set responseCode, and an error status throws IOException from
     * getInputStream.
     */
    private String makeGetRequestSkipCache(String sURL) throws IOException,
            JSONException {
        InputStream is = null;

        URL oURL = new URL(sURL);

        HttpURLConnection conn;
        if (oURL.getProtocol().toLowerCase().equals("https") && bTrustAllCerts) {
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(oURL.openConnection());
        } else {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(oURL.openConnection());
        }

        try {
            // Logged without a separate parameter part, since any parameters are already in the
            // URL.
            Utils.AddRequestToRecentRequests(context
                            .getSharedPreferences("Credentials",
                                    Context.MODE_PRIVATE), sURL,
                    Thread.currentThread().getStackTrace()[3].getMethodName());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        conn.setRequestMethod("GET");

        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("User-Agent", Main.getUserAgent().toString());

        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf8");

        conn.setUseCaches(true);
        // Timeouts are shorter than the POST helpers': 5 seconds to connect and 10 to read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);

        try {

            is = conn.getInputStream();

            String encoding = conn.getContentEncoding();
            if ("gzip".equals(encoding))
                is = new GZIPInputStream(is);

            String json = convertStreamToString(is);

            return json;
        } finally {
            if (is != null)
                is.close();
            conn.disconnect();
        }
    }

    // Request parameters for the recent requests log, with password values hidden
    private String getLogParams(JSONObject jsonParam) {
        try {
            // The copy is made through the text form, so the outgoing body keeps the real values.
            // {"sUserName":"a","sPassword":"x"} logs as {"sUserName":"a","sPassword":"***"}. A
            // failure logs nothing after the "?".
            JSONObject copy = new JSONObject(jsonParam.toString());
            if (copy.has("sPassword"))
                copy.put("sPassword", "***");
            if (copy.has("sRetypePassword"))
                copy.put("sRetypePassword", "***");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * POSTs jsonParam, or no body when it is null, and returns a JSONObject without throwing. The
     * result is the payload unwrapped from d, the whole reply when it has no d, or an error object
     * {"bSuccess":false,"sMessage":...} on a URL, network or JSON failure. It does not update
     * responseCode.
     */
    private JSONObject makeJsonRequest(JSONObject jsonParam, String sURL) {
        InputStream is = null;
        HttpURLConnection conn = null;

        JSONObject json;

        try {
            // getLogParams masks sPassword and sRetypePassword in the logged copy; the body that
            // is sent keeps the real values.
            String logParams = null != jsonParam ? getLogParams(jsonParam) : "";
            Utils.AddRequestToRecentRequests(context
                    .getSharedPreferences("Credentials",
                            Context.MODE_PRIVATE), sURL + "?" + logParams,
                    Thread.currentThread().getStackTrace()[3].getMethodName());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        String userAgent = context.getPackageName() + " - " + version + " ("
                + Locale.getDefault().toString() + "); "
                + System.getProperty("http.agent");
        try {
            // Held as HttpURLConnection, so both http and https URLs fit.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());

            conn.setReadTimeout(1000 * 10);

            conn.setConnectTimeout(1000 * 15);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", userAgent);

            // With a null body, no output stream is opened and the POST goes out empty.
            if (jsonParam != null) {
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(jsonParam.toString().getBytes());
                } finally {
                    if (os != null)
                        os.close();
                }
            }

            conn.connect();
            // These two calls read the status line before the body; their results are not kept.
            conn.getResponseCode();
            conn.getResponseMessage();
            is = conn.getInputStream();

            // Gzip check
            String encoding = conn.getContentEncoding();
            if ("gzip".equals(encoding))
                is = new GZIPInputStream(is);

            String sResponse = convertStreamToString(is);

            // Unwrap the "d" container when the response has one
            json = new JSONObject(sResponse);
            // For example, {"d":{"bSuccess":true}} becomes {"bSuccess":true}. d may also hold that
            // object as a string, since getString returns its text. A d holding an array or plain
            // text is not an object and ends in the JSON error branch.
            if (json.has(DATA_CONTAINER_STRING))
                json = new JSONObject(json.getString(DATA_CONTAINER_STRING));

            return json;
        } catch (MalformedURLException mue) {
            // MalformedURLException is a subclass of IOException, so it must be caught first to
            // get its own message. The IOException branch below then takes the remaining network
            // failures.
            mue.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There was an error in your request, we are currently working on this issue, please try again later.");
            } catch (JSONException je) {
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There seems to be a problem with your internet connection, please check your connection and try again.");
            } catch (JSONException je) {
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There was an error in your request, we are currently working on this issue, please try again later. ");
            } catch (JSONException je) {
            }
            return json;
        } finally {
            // If closing the stream fails, this return inside finally replaces whatever the try or
            // a catch returned with an error object, and the disconnect below is then skipped.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
                json = new JSONObject();
                try {
                    json.accumulate("bSuccess", false);
                    json.accumulate("sMessage", "There was an error in your request, we are currently working on this issue, please try again later.");
                } catch (JSONException je) {
                }
                return json;
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Same as makeJsonRequest, but the connection is cast to HttpsURLConnection, which fits only
     * https URLs. Callers use it only for environment 1, whose URLs in this class are all https.
     */
    private JSONObject makeJsonRequestSecure(JSONObject jsonParam, String sURL) {
        InputStream is = null;

        HttpsURLConnection conn = null;

        JSONObject json = null;
        try {
            String logParams = null != jsonParam ? getLogParams(jsonParam) : "";
            Utils.AddRequestToRecentRequests(context
                            .getSharedPreferences("Credentials",
                                    Context.MODE_PRIVATE), sURL + "?" + logParams,
                    Thread.currentThread().getStackTrace()[3].getMethodName());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        String userAgent = context.getPackageName() + " - " + version + " ("
                + Locale.getDefault().toString() + "); "
                + System.getProperty("http.agent");

        try {

            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(sURL).openConnection());

            conn.setReadTimeout(1000 * 10);

            conn.setConnectTimeout(1000 * 15);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", userAgent);

            if (jsonParam != null) {
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(jsonParam.toString().getBytes());
                } finally {
                    if (os != null)
                        os.close();
                }
            }

            conn.connect();
            conn.getResponseCode();
            conn.getResponseMessage();
            is = conn.getInputStream();

            // Gzip check
            String encoding = conn.getContentEncoding();
            if ("gzip".equals(encoding))
                is = new GZIPInputStream(is);

            String sResponse = convertStreamToString(is);

            // Unwrap the "d" container when the response has one
            json = new JSONObject(sResponse);
            if (json.has(DATA_CONTAINER_STRING))
                json = new JSONObject(json.getString(DATA_CONTAINER_STRING));

            return json;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There was an error in your request, we are currently working on this issue, please try again later.");
            } catch (JSONException je) {
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There seems to be a problem with your internet connection, please check your connection and try again.");
            } catch (JSONException je) {
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
            try {
                json.accumulate("bSuccess", false);
                json.accumulate("sMessage",
                        "There was an error in your request, we are currently working on this issue, please try again later. ");
            } catch (JSONException je) {
            }
            return json;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
                json = new JSONObject();
                try {
                    json.accumulate("bSuccess", false);
                    json.accumulate("sMessage", "There was an error in your request, we are currently working on this issue, please try again later.");
                } catch (JSONException je) {
                }
                return json;
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * GET that records responseCode and returns the body text. Passing false adds Cache-Control:
     * no-cache; true leaves the header off. An error status makes getInputStream throw IOException
     * after responseCode is set.
     */
    private String makeGetRequestUnEncrypted(String sURL, boolean bSkipCache)
            throws IOException, JSONException {
        InputStream is = null;

        URL url = new URL(sURL);

        HttpURLConnection conn;
        if (url.getProtocol().toLowerCase().equals("https") && bTrustAllCerts) {
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        } else {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        }

        conn.setRequestMethod("GET");
        if (!bSkipCache)
            conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("User-Agent", Main.getUserAgent().toString());

        conn.setUseCaches(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);

        // The status is read before the body, so responseCode holds it even when the body read
        // fails.
        responseCode = conn.getResponseCode();

        try {

            is = conn.getInputStream();

            String encoding = conn.getContentEncoding();
            if ("gzip".equals(encoding))
                is = new GZIPInputStream(is);

            String json = convertStreamToString(is);

            return json;
        } finally {
            if (is != null)
                is.close();
            conn.disconnect();
        }
    }

    /**
     * Maps the device language to the service's numeric language ID. Any language not listed, such
     * as "pt", gets the English ID 2, which is also the starting value.
     */
    private int getLanguageID() {
        int nResult = 2;
        String strLang = Locale.getDefault().getLanguage();

        if (strLang.equalsIgnoreCase("en")) {

            nResult = 2; // English

        } else if (strLang.equalsIgnoreCase("fr")) {

            nResult = 1; // French

        } else if (strLang.equalsIgnoreCase("de")) {
            nResult = 3; // German

        } else if (strLang.equalsIgnoreCase("it")) {
            nResult = 4; // Italian
        } else if (strLang.equalsIgnoreCase("es")) {
            nResult = 5; // Spanish
        }

        return nResult;
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". A read error returns the text read so far, and the stream is closed in every case.
     * Bytes are decoded with the platform default charset.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * URL-encodes with UTF-8, a charset every Java platform must support, so the "" fallback is
     * not reached in practice. "a b&c" becomes "a+b%26c".
     */
    private String encode(String str) {
        try {
            return URLEncoder.encode(str, CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a query string of every key and value in the object's key order, without URL encoding
     * and with a trailing "&". {"a":1,"b":"x"} gives "?a=1&b=x&", and an empty object gives "?".
     */
    private String getURLParameterString(JSONObject obj) {
        String res = "";
        String temp = "?";
        try {
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                res = key + "=" + obj.get(key) + "&";
                temp += res;
            }
        } catch (JSONException jsone) {

        }

        return temp;
    }

    /**
     * Builds an AuctionListHelper from one search reply. The five summary keys are required.
     * lstResult is read only when bSuccess is true, so a failed search returns the server's
     * message with an empty list. A required key missing at either level throws JSONException,
     * which callers report as a JSON error.
     */
    private AuctionListHelper parseToAuctionHelper(JSONObject jObj, String strIndustry)
            throws JSONException {
        AuctionListHelper auctionListHelper = new AuctionListHelper();
        auctionListHelper.bSuccess = jObj.getBoolean("bSuccess");
        auctionListHelper.sMessage = jObj.getString("sMessage");
        auctionListHelper.bMoreRecords = jObj.getBoolean("bMoreRecords");
        auctionListHelper.nTotalListings = jObj.getInt("nTotalListings");
        auctionListHelper.nTotalPages = jObj.getInt("nTotalPages");

        // True only when the key is present and false; an absent key or a true value gives false.
        // Each auction later copies this value.
        auctionListHelper.bBiddingInputOff = jObj.has("bBiddingInputStatusOn")
                && !jObj.getBoolean("bBiddingInputStatusOn");

        if (auctionListHelper.bSuccess) {

            JSONArray jArray = jObj.getJSONArray("lstResult");

            JSONHelper jsonHelper = new JSONHelper();

            for (int i = 0, count = jArray.length(); i < count; i++) {
                JSONObject obj = jArray.getJSONObject(i);
                Auction auction = new Auction();
                auction.sUserAuctionStatus = obj.getString("sUserAuctionStatus");
                auction.nListingID = obj.getInt("nListingID");
                auction.sThumbnailURL = obj.getString("sThumbnailURL");
                auction.sYear = obj.getString("sYear");
                // replace removes every occurrence of the text "null", which is how JSON nulls
                // read by getString become empty strings.
                auction.sManufacturer = obj.getString("sManufacturer").replace("null", "");
                auction.sModel = obj.getString("sModel").replace("null", "");
                auction.nSecondsRemaining = obj.getInt("nSecondsRemaining");
                auction.dblCurrentBid = obj.getDouble("dblCurrentBid");
                auction.sCurrentBid = obj.getString("sCurrentBid");
                auction.sBidLabel = obj.getString("sBidLabel");
                auction.sBidPriceFormula = obj.getString("sBidPriceFormula");
                auction.sSlideText = obj.getString("sSlideText");
                auction.sSlidePrice = obj.getString("sSlidePriceString");
                // Locale.ROOT keeps upper-casing independent of the device language; under a
                // Turkish locale, for example, the letter i would otherwise change differently.
                auction.sInputCurrencyCode = obj.getString("sInputCurrencyCode").toUpperCase(Locale.ROOT);
                auction.bIsAttachment = obj.getBoolean("bIsAttachment");
                auction.bIsBuyersPremium = obj.optBoolean("bIsBuyersPremium");
                auction.sListingTitle = obj.optString("sListingTitle");
                auction.sEventID = obj.getString("sEventID");
                auction.sLotNumber = obj.getString("sLotNumber");
                auction.sCity = obj.getString("sCity");
                auction.sCountry = obj.getString("sCountry");
                auction.sState = obj.getString("sState");
                auction.setWarrantyID(jsonHelper.getValidJSONString(obj,DetailsConstants.WARRANTYID));
                auction.setCertifiedPhotoURL(jsonHelper.getValidJSONString(obj,DetailsConstants.CERTIFIEDPHOTOURL));
                auction.bOfInterest = jsonHelper.getValidJSONBoolean(obj,"bIsOnWatchList");
                auction.sBuyersPremiumPercent = obj.optString("sBuyersPremiumPercent").replace("null","");
                auction.sBuyersPremiumCap = obj.optString("sBuyersPremiumCap").replace("null", "");
                auction.sBuyersPremiumFixedPrice = obj.optString("sBuyersPremiumFixedPrice").replace("null","");
                auction.sLiveBiddingOpens = obj.optString("sLiveBiddingOpens").replace("null","");
                auction.sSaleEnds = obj.optString("sSaleEnds").replace("null","");
                auction.setWarrantyAvailable(jsonHelper.getValidJSONBoolean(obj,"bWarrantyAvailable"));
                auction.setBidCaller(jsonHelper.getValidJSONBoolean(obj,"bBidCaller"));
                auction.setBidCallerUrl(jsonHelper.getValidJSONString(obj,"sBidCallerURL"));
                auction.setBidCallerAuctionDate(jsonHelper.getValidJSONString(obj,"sBidCallerAuctionDate"));
                auction.setBidCallerAuctionBoardUrl(jsonHelper.getValidJSONString(obj,"sBidCallerAuctionBoardURL"));
                auction.setBidCallerListingUrl(jsonHelper.getValidJSONString(obj,"sBidCallerListingURL"));

                // Coordinates are optional: a missing key leaves both as "" instead of failing the
                // listing.
                try {
                    auction.sLongitude = obj.getString("sLongitude");
                    auction.sLatitude = obj.getString("sLatitude");

                } catch (Exception e) {
                    auction.sLongitude = "";
                    auction.sLatitude = "";
                }

                try {
                    // Every non-digit is dropped and the remaining digits are read as
                    // milliseconds, so a value such as "x(1234)y" gives new Date(1234). Any
                    // failure leaves daAuctionEnd unset for this auction without stopping the
                    // loop.
                    Long milis = Long.parseLong(obj.getString("daAuctionEnd").replaceAll("\\D", ""));
                    auction.daAuctionEnd = new Date(milis);
                    Long mAuctionDate  = Long.parseLong(obj.getString("daAuctionDate").replaceAll("\\D", ""));

                } catch (Exception e) {
                }
                auction.bBiddingInputOff = auctionListHelper.bBiddingInputOff;

                if (auction.bIsAttachment) {
                    auction.sAttachmentName = obj.optString("sAttachmentName").replace("null", "");
                }

                // The industry comes from the reply except in two cases. A reply of "truck"
                // becomes "trucks", and when the caller's industry is "trl", "trailer" or
                // "trailers", every other auction gets "trailer". With strIndustry "" and a reply
                // of "crane", the value stays "crane".
                String sindustry = obj.getString("sIndustryName");
                if(sindustry.equalsIgnoreCase("truck")){
                    auction.sIndustryName = "trucks";
                }else{
                    if(strIndustry.equalsIgnoreCase("trl") || strIndustry.equalsIgnoreCase("trailer") || strIndustry.equalsIgnoreCase("trailers")) {
                        auction.sIndustryName = "trailer";
                    }else{
                        auction.sIndustryName = obj.getString("sIndustryName");
                    }
                }

                // Widgets are built only when arWidgets is present and not JSON null.
                if (!obj.isNull("arWidgets"))
                    auction.widgets = cWidget.getWidgetsList(obj.getJSONArray("arWidgets").toString());

                // getString returns text or throws, so the code is not null here. Only an empty
                // code falls back to "USD".
                if (auction.sInputCurrencyCode == null || auction.sInputCurrencyCode.isEmpty()) {
                    auction.sInputCurrencyCode = "USD";
                }

                auctionListHelper.lAuctions.add(auction);
            }
        }

        return auctionListHelper;
    }

    // Responses are not encrypted, so the source string is returned unchanged
    private String decrypt(String sourceString) {
        return sourceString;
    }
}
