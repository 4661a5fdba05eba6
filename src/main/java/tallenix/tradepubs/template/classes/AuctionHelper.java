/*
 * Fills one shared Auction instance from an auction's JSON object, and offers static helpers for
 * filtering auctions by event type and for opening links. setAuctionDetailsByJson first copies the
 * scalar fields. It then reads the auction end time, the first seller row, videos, files, widgets
 * and bid-caller links. Last, it stores the raw picture, specification and inspection arrays and
 * the parsed spec groups on the helper itself. setBidCallerDetails reads the jsonHelper field that
 * setAuctionDetailsByJson creates, so it runs from inside that method. The two request methods
 * pass an API model to a new AuctionRequests and return what it builds.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.activities.WebViewActivity;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.AuctionBaseAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategorySpec;
import tallenix.tradepubs.template.helpers.JSONHelper;
import tallenix.tradepubs.template.network.AuctionRequests;

/**
 * Each call to setAuctionDetailsByJson writes into the same oAuction and public fields. If a
 * helper is reused for a second auction, the end date, video, file and widget lists, bid-caller
 * links and spec lists absent from the second JSON keep their earlier values.
 */
public class AuctionHelper {

    public boolean bSuccess = true;
    public Auction oAuction=new Auction();
    public Utils.eErrorType eError;
    /**
     * Assigned only when the JSON has a non-null CategoryGroupSpecs key, so it stays null on a
     * fresh helper when the key is missing.
     */
    public List<MMMCategoryGroupSpecs> CategoryGroupSpecs;

    /**
     * Assigned only when MasterSpecifications is present and not null in the JSON.
     */
    public List<Details> MasterSpecifications;

    public JSONHelper jsonHelper;
    /**
     * Raw arrays copied from the auction JSON without parsing, for callers to read after
     * setAuctionDetailsByJson returns.
     */
    public JSONArray jsonarSpecifications, jsonarPictures, jsonarInspection;

    /**
     * The industry name comes from the caller, not from the JSON. A JSONException from the direct
     * getBoolean, getJSONArray and getJSONObject calls leaves the method with oAuction only partly
     * filled. The end-time parse and each category group catch their own errors instead.
     */
    public void setAuctionDetailsByJson(JSONObject jsonAuction, String sIndustry) throws JSONException {
        // A new reader is made on every call, and setBidCallerDetails uses this same field later
        // in the method.
        jsonHelper = new JSONHelper();
        oAuction.nListingID = jsonHelper.getValidJSONInt(jsonAuction, "nListingID");
        oAuction.setCertifiedPhotoURL(jsonHelper.getValidJSONString(jsonAuction, DetailsConstants.CERTIFIEDPHOTOURL));
        oAuction.bBiddingRights = jsonHelper.getValidJSONBoolean(jsonAuction, "bBiddingRights");
        oAuction.sIndustryName = sIndustry;
        oAuction.sListingTitle = jsonHelper.getValidJSONString(jsonAuction, "sListingTitle");
        oAuction.bOfInterest = jsonHelper.getValidJSONBoolean(jsonAuction, "bOfInterest");
        oAuction.sUserAuctionStatus = jsonHelper.getValidJSONString(jsonAuction, "sUserAuctionStatus");
        // The numeric nYear key is read as a string and is cleared further down if
        // Utils.isValidString rejects it.
        oAuction.sYear = jsonHelper.getValidJSONString(jsonAuction, "nYear");
        oAuction.sManufacturer = jsonHelper.getValidJSONString(jsonAuction, "sManufacturer");
        oAuction.sModel = jsonHelper.getValidJSONString(jsonAuction, "sModel");
        oAuction.nSecondsRemaining = jsonHelper.getValidJSONInt(jsonAuction, "nSecondsRemaining");
        oAuction.dblCurrentBid = jsonHelper.getValidJSONDouble(jsonAuction, "dblCurrentBid");
        oAuction.dblUserBid = jsonHelper.getValidJSONDouble(jsonAuction, "dblUserBid");
        oAuction.dblBidIncrement = jsonHelper.getValidJSONDouble(jsonAuction, "dblBidIncrement");
        oAuction.sCurrentBid = jsonHelper.getValidJSONString(jsonAuction, "sCurrentBid");
        // Upper-cased with the root locale, so "usd" becomes "USD".
        oAuction.sInputCurrencyCode = jsonHelper.getValidJSONString(jsonAuction, "sInputCurrencyCode").toUpperCase(Locale.ROOT);
        oAuction.sBidLabel = jsonHelper.getValidJSONString(jsonAuction, "sBidLabel");
        oAuction.sCategoryName = jsonHelper.getValidJSONString(jsonAuction, "sCategoryName");
        oAuction.sGeneralComment = jsonHelper.getValidJSONString(jsonAuction, "sGeneralComment");
        oAuction.sProxyBiddingOpens = jsonHelper.getValidJSONString(jsonAuction, "sProxyBiddingOpens");
        oAuction.sLiveBiddingOpens = jsonHelper.getValidJSONString(jsonAuction, "sLiveBiddingOpens");
        oAuction.sSaleEnds = jsonHelper.getValidJSONString(jsonAuction, "sSaleEnds");
        oAuction.bIsAttachment = jsonHelper.getValidJSONBoolean(jsonAuction, "bIsAttachment");
        oAuction.sWebsiteURL = jsonHelper.getValidJSONString(jsonAuction, "sWebsiteURL");
        oAuction.sEventID = jsonHelper.getValidJSONString(jsonAuction, "sEventID");
        oAuction.nParentContactID = jsonHelper.getValidJSONInt(jsonAuction, "nParentContactID");
        oAuction.bShowSAM = jsonHelper.getValidJSONBoolean(jsonAuction, "bShowSAM");
        oAuction.bShowVideoChat = jsonHelper.getValidJSONBoolean(jsonAuction, "bShowVideoChat");
        oAuction.sAttachmentName = jsonHelper.getValidJSONString(jsonAuction, "sAttachmentName");
        oAuction.sLotNumber = jsonHelper.getValidJSONString(jsonAuction, "sLotNumber");
        // Input counts as off only when the key exists and holds false, so a missing key leaves
        // bidding input on.
        oAuction.bBiddingInputOff = jsonAuction.has("bBiddingInputStatusOn") && !jsonAuction.getBoolean("bBiddingInputStatusOn");
        // Paused only when the key exists and is true, so a missing key means not paused.
        oAuction.bIsAuctionPaused = jsonAuction.has("bIsAuctionPaused") && jsonAuction.getBoolean("bIsAuctionPaused");
        oAuction.sZip = jsonHelper.getValidJSONString(jsonAuction, "sZip");
        oAuction.sCity = jsonHelper.getValidJSONString(jsonAuction, "sCity");
        oAuction.sState = jsonHelper.getValidJSONString(jsonAuction, "sState");
        oAuction.sCountry = jsonHelper.getValidJSONString(jsonAuction, "sCountry");
        oAuction.sEventCity = jsonHelper.getValidJSONString(jsonAuction, "sEventCity");
        oAuction.sEventState = jsonHelper.getValidJSONString(jsonAuction, "sEventState");
        oAuction.sEventCountry = jsonHelper.getValidJSONString(jsonAuction, "sEventCountry");
        oAuction.sEventZip = jsonHelper.getValidJSONString(jsonAuction, "sEventZip");
        oAuction.sEventAddress = jsonHelper.getValidJSONString(jsonAuction, "sEventAddress");
        oAuction.nNumberOfBids = jsonHelper.getValidJSONInt(jsonAuction, "nNumberOfBids");
        oAuction.categoryID = jsonHelper.getValidJSONInt(jsonAuction, "nObjectCategoryID");
        oAuction.retailSendAMessageGroupID = jsonHelper.getValidJSONInt(jsonAuction, "nRetailSendAMessageGroupID");
        oAuction.contactID = jsonHelper.getValidJSONInt(jsonAuction, "lContactCRMID");
        oAuction.sBuyersPremiumPercent = jsonHelper.getValidJSONString(jsonAuction, "sBuyersPremiumPercent");
        oAuction.sBuyersPremiumCap = jsonHelper.getValidJSONString(jsonAuction, "sBuyersPremiumCap");
        oAuction.sBuyersPremiumFixedPrice = jsonHelper.getValidJSONString(jsonAuction, "sBuyersPremiumFixedPrice");
        oAuction.setWarrantyID(jsonHelper.getValidJSONString(jsonAuction, DetailsConstants.WARRANTYID));
        oAuction.sLongitude = jsonHelper.getValidJSONString(jsonAuction, "sLongitude");
        oAuction.sLatitude = jsonHelper.getValidJSONString(jsonAuction, "sLatitude");
        oAuction.bCanDeleteProxyBid = jsonHelper.getValidJSONBoolean(jsonAuction, "bCanDeleteProxyBid");

        oAuction.bProxyBidsCanBeUpdated = jsonHelper.getValidJSONBoolean(jsonAuction, "bCanUpdateProxyBid");
        oAuction.sCarfaxURL = jsonHelper.getValidJSONString(jsonAuction, "sCarfaxURL");
        oAuction.sTermsandCondition = jsonHelper.getValidJSONString(jsonAuction, "sTermsAndCondition");
        oAuction.sDescription = jsonHelper.getValidJSONString(jsonAuction, "sDescription");
        oAuction.WhatsAppURL = jsonHelper.getValidJSONString(jsonAuction, "sWhatsAppURL");
        oAuction.FacebookMessengerURL = jsonHelper.getValidJSONString(jsonAuction, "sFBMessengerURL");
        oAuction.bIsBuyersPremium = jsonHelper.getValidJSONBoolean(jsonAuction, "bIsBuyersPremium");

        oAuction.sSlidePrice = jsonHelper.getValidJSONString(jsonAuction, "sSlidePriceString");
        oAuction.sSlideText = jsonHelper.getValidJSONString(jsonAuction, "sSlideText");
        oAuction.sBidPriceFormula = jsonHelper.getValidJSONString(jsonAuction, "sBidPriceFormula");


        // Any failure here is swallowed and leaves daAuctionEnd as it was. That covers a missing
        // key, a string with no digits, or more digits than a long can hold.
        try {

            String sAuctionEnd = jsonAuction.getString("daAuctionEnd");
            // Every non-digit character is stripped and the rest is read as epoch milliseconds.
            // For example, "/Date(1500)/" becomes "1500", a Date 1500 ms after the epoch.
            String sAuctionEndDigits = sAuctionEnd.replaceAll("\\D", "");

            Long nAuctionEndMillis = Long.parseLong(sAuctionEndDigits);
            oAuction.daAuctionEnd = new java.util.Date(nAuctionEndMillis);
        } catch (Exception e) {


        }


        // When this returns null, the seller details on oAuction are left untouched.
        JSONArray jArray = jsonHelper.getValidJSONArray(jsonAuction, "arSellerDetails", true);


        if (jArray != null) {
            // Only the first row is read. The array must hold at least one object, because
            // getJSONObject(0) throws a JSONException otherwise.
            JSONObject row = jArray.getJSONObject(0);
            oAuction.sellerDetails.sSellerLocation = jsonHelper.getValidJSONString(row, "sSellerLocation");
            oAuction.sellerDetails.sEmail = jsonHelper.getValidJSONString(row, "sEmail");
            oAuction.sellerDetails.sPhone = jsonHelper.getValidJSONString(row, "sPhone");
            oAuction.sellerDetails.sSellerName = jsonHelper.getValidJSONString(row, "sSellerName");
            oAuction.sellerDetails.sStreetAddress = jsonHelper.getValidJSONString(row, "sStreetAddress");

        }

        // isNull is true both for a missing key and for a JSON null, so either one skips the block
        // and keeps the previous Videos list.
        if (!jsonAuction.isNull("arVideos")) {


            JSONArray jsonVideos = jsonAuction.getJSONArray("arVideos");
            ArrayList<Video> lVideos = new ArrayList<Video>();
            for (int nVideo = 0; nVideo < jsonVideos.length(); nVideo++) {

                JSONObject jVideo = jsonVideos.getJSONObject(nVideo);
                Video oVideo = new Video();
                oVideo.sID = jsonHelper.getValidJSONString(jVideo, "sID");
                oVideo.sHLSURL = jsonHelper.getValidJSONString(jVideo, "sHLSURL");
                oVideo.sMP4URL = jsonHelper.getValidJSONString(jVideo, "sMP4URL");
                oVideo.sSSURL = jsonHelper.getValidJSONString(jVideo, "sSSURL");
                oVideo.sThumb = jsonHelper.getValidJSONString(jVideo, "sThumbURL");
                lVideos.add(oVideo);

                if (nVideo == 0) {
                    oAuction.bHasVideos = true;
                }

            }
            oAuction.Videos=lVideos;
            // bHasVideos ends true only when arVideos holds at least one video. The check
            // inside the loop adds nothing beyond this.
            oAuction.bHasVideos = !lVideos.isEmpty();

        }

        // A missing or null key keeps the earlier ListingFiles. An empty array replaces it with an
        // empty list.
        if (!jsonAuction.isNull("arListingFiles")) {


            JSONArray jsonListingFiles = jsonAuction.getJSONArray("arListingFiles");
            ArrayList<ListingFile> lListingFiles = new ArrayList<ListingFile>();
            for (int nListingFile = 0; nListingFile < jsonListingFiles.length(); nListingFile++) {

                JSONObject jListingFile = jsonListingFiles.getJSONObject(nListingFile);
                ListingFile oListingFile = new ListingFile();
                oListingFile.sFileType = jsonHelper.getValidJSONString(jListingFile, "FileType");
                oListingFile.sDisplayName = jsonHelper.getValidJSONString(jListingFile, "DisplayName");
                oListingFile.sURL = jsonHelper.getValidJSONString(jListingFile, "url");
                lListingFiles.add(oListingFile);

            }
            oAuction.ListingFiles = lListingFiles;

        }
        if (!jsonAuction.isNull("arWidgets")) {
            // The array is turned back into text and handed to cWidget.getWidgetsList, which
            // builds the list.
            ArrayList<cWidget> widgets = cWidget.getWidgetsList(jsonAuction.getJSONArray("arWidgets").toString());
            oAuction.widgets = widgets;
        }


        // A real null and the literal text "null" in any letter case both become an empty string,
        // so neither value survives in these two fields.
        if (oAuction.sModel == null || oAuction.sModel.equalsIgnoreCase("null")) {
            oAuction.sModel = "";
        }
        if (oAuction.sManufacturer == null || oAuction.sManufacturer.equalsIgnoreCase("null")) {
            oAuction.sManufacturer = "";
        }

        if (!Utils.isValidString(oAuction.sYear)) {
            oAuction.sYear = "";
        }


        // Bid-caller links and date are read only when bBidCaller is true. Other auctions keep
        // whatever those fields already held.
        oAuction.setBidCaller(jsonHelper.getValidJSONBoolean(jsonAuction, "bBidCaller"));
        if (oAuction.isBidCaller()) {
            setBidCallerDetails(jsonAuction, oAuction);
        }
        // Stored raw for callers to use later. The helper's spec lists below are built from the
        // other keys.
        jsonarSpecifications = jsonHelper.getValidJSONArray(jsonAuction, "arEquipmentDetails");
        jsonarPictures = jsonHelper.getValidJSONArray(jsonAuction, "arPictures");
        jsonarInspection = jsonHelper.getValidJSONArray(jsonAuction, "arInspection");

        if (!jsonAuction.isNull("CategoryGroupSpecs")) {
            List<MMMCategoryGroupSpecs> categoryGroupSpecs = new ArrayList<>();
            List<MMMCategorySpec> specs = new ArrayList<>();
            JSONArray jsonArray = jsonHelper.getValidJSONArray(jsonAuction, "CategoryGroupSpecs", true);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each group is parsed in its own try, so a malformed group, or one with a
                    // malformed spec, is dropped while later groups still load.
                    try {
                        JSONObject group = jsonArray.getJSONObject(i);
                        MMMCategoryGroupSpecs categoryGroup = new MMMCategoryGroupSpecs();
                        categoryGroup.CategoryID = jsonHelper.getValidJSONInt(group, "CategoryID");
                        categoryGroup.GroupName = jsonHelper.getValidJSONString(group, "GroupName");
                        categoryGroup.GroupType = jsonHelper.getValidJSONString(group, "GroupType");
                        categoryGroup.SpecGroupID = jsonHelper.getValidJSONInt(group, "SpecGroupID");
                        categoryGroup.GroupSortID = jsonHelper.getValidJSONInt(group, "GroupSortID");
                        JSONArray jsonSpecs = jsonHelper.getValidJSONArray(group, "Specs", true);
                        if (jsonSpecs != null) {
                            for (int j = 0; j < jsonSpecs.length(); j++) {
                                MMMCategorySpec spec = new MMMCategorySpec();
                                JSONObject oSpec = jsonSpecs.getJSONObject(j);
                                spec.CategoryID = jsonHelper.getValidJSONString(oSpec, "CategoryID");
                                spec.SpecField = jsonHelper.getValidJSONString(oSpec, "SpecField");
                                categoryGroup.Specs.add(spec);
                            }
                        }
                        // Reached only when every spec in the group parsed, so a half-read group
                        // is never added.
                        categoryGroupSpecs.add(categoryGroup);
                    } catch (JSONException ignored) {

                    }

                }
            }
            CategoryGroupSpecs = categoryGroupSpecs;
        }


        // Unlike the groups above, there is no catch here, so one non-object element throws out of
        // the whole method.
        if (!jsonAuction.isNull("MasterSpecifications")) {
            ArrayList<Details> masterSpecs = new ArrayList<>();
            JSONArray jsonSpecs = jsonAuction.getJSONArray("MasterSpecifications");
            for (int j = 0; j < jsonSpecs.length(); j++) {
                JSONObject oSpec = jsonSpecs.getJSONObject(j);
                Details spec = new Details();
                spec.DetailName = jsonHelper.getValidJSONString(oSpec, "sDetailName");
                spec.DetailValue = jsonHelper.getValidJSONString(oSpec, "sDetailValue");
                spec.TranslatedDetailName = jsonHelper.getValidJSONString(oSpec, "sTranslatedDetailName");
                masterSpecs.add(spec);
            }

            MasterSpecifications = masterSpecs;

        }


    }


    /**
     * Needs the jsonHelper field set by setAuctionDetailsByJson. Before that method has run on
     * this helper, the field is null.
     */
    public void setBidCallerDetails(JSONObject jsonAuction, Auction oAuction) throws JSONException {

        oAuction.setBidCallerAuctionBoardUrl(jsonHelper.getValidJSONString(jsonAuction, "sBidCallerAuctionBoardURL"));
        oAuction.setBidCallerListingUrl(jsonHelper.getValidJSONString(jsonAuction, "sBidCallerListingURL"));
        oAuction.setBidCallerAuctionDate(jsonHelper.getValidJSONString(jsonAuction, "sBidCallerAuctionDate"));
    }


    /**
     * The labels are both what getAuctionTypes offers and what getEventCategoryIdListBySelection
     * matches on, so each label and its id must change together.
     */
    public static final String OnlineAuctionEventCategory = "Online";
    public static final String OnlineAuctionEventCategoryId = "7";
    public static final String BidcallerAuctionEventCategory = "On-Site";
    public static final String BidcallerAuctionEventCategoryId = "8";

    /**
     * "All" matches no case in getEventCategoryIdListBySelection and so falls to the default
     * branch, which returns both ids.
     */
    public static String[] getAuctionTypes() {
        return new String[]{"All", OnlineAuctionEventCategory, BidcallerAuctionEventCategory};
    }

    /**
     * Matching is exact and case-sensitive. "Online" gives ["7"], "On-Site" gives ["8"], and "All"
     * or any other string gives ["7", "8"].
     */
    public static ArrayList<String> getEventCategoryIdListBySelection(String auctionType) {
        ArrayList<String> eventCategoryIdList = new ArrayList<>();
        switch (auctionType) {
            case AuctionHelper.OnlineAuctionEventCategory:
                eventCategoryIdList.add(AuctionHelper.OnlineAuctionEventCategoryId);
                break;
            case AuctionHelper.BidcallerAuctionEventCategory:
                eventCategoryIdList.add(AuctionHelper.BidcallerAuctionEventCategoryId);
                break;
            default:
                eventCategoryIdList.add(AuctionHelper.OnlineAuctionEventCategoryId);
                eventCategoryIdList.add(AuctionHelper.BidcallerAuctionEventCategoryId);
                break;
        }
        return eventCategoryIdList;
    }

    /**
     * Returns an Intent without starting it. It prefers the Chrome package and falls back to the
     * in-app WebViewActivity.
     */
    public static Intent safeLinkToBrowser(Context mContext, String sTitle, String sURL) {
        Intent openBrowser;
        openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
        openBrowser.setPackage("com.android.chrome");
        // No activity resolves when that package can't handle the URL, for example when it is not
        // installed. The view is then swapped for WebViewActivity, carrying the title and URL as
        // extras.
        if (openBrowser.resolveActivity(mContext.getPackageManager()) == null) {
            openBrowser = new Intent(mContext, WebViewActivity.class);
            openBrowser.putExtra("sTitle", sTitle);
            openBrowser.putExtra("sURL", sURL);
        }

        return openBrowser;
    }

    /**
     * Builds a new AuctionRequests for the given context on each call and returns its result
     * unchanged.
     */
    public ManufacturerHelper getManufacturers(Context context, AuctionBaseAPIModel model) {
        return new AuctionRequests(context).getManufacturersWithJSONParameters(model);
    }

    /**
     * Works the same way as getManufacturers, but for categories.
     */
    public CategoryHelper getCategories(Context context, AuctionBaseAPIModel model) {
        return new AuctionRequests(context).getCategoriesWithOtherItemsWithJSONParameters(model);
    }
}
