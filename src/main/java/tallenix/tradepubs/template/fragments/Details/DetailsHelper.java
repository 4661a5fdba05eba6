/*
 * Turns listing-detail JSON from the server into Detail objects and runs the call-stats phone
 * lookup that decides whether a listing can be messaged by SMS. Both fill methods take the first
 * element of a JSON array and pass it through a fixed order of small get… parsers, each writing
 * one group of fields into the same Detail. The getValidJSON… and checkNullJSONObject helpers let
 * absent or JSON-null keys fall back to defaults or skip a group. The phone flow passes this
 * helper to JSONRequests, then reads the id, SMS flag and numbers back from this helper's own view
 * model, which the fillCallStatsPhoneNumber… methods write. JSON failures in the two detail fills
 * are recorded on the view model instead of being thrown.
 */
package tallenix.tradepubs.template.fragments.Details;

import android.content.Context;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.classes.Details;
import tallenix.tradepubs.template.classes.ListingFile;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.Tax;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.Video;
import tallenix.tradepubs.template.classes.cWidget;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.CallStats.CallStatsPhoneNumber;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategorySpec;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;
import tallenix.tradepubs.template.helpers.JSONHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.network.JSONRequests;

/**
 * Instances carry state between calls: the view model that the call-stats fill methods write, and
 * the context that getCallStatsPhoneNumber replaces. The order of calls on one instance therefore
 * matters.
 */
public class DetailsHelper {

    /**
     * Created on first use by getTallenixSearch. fillModelWithResults marks it failed when the
     * detail JSON cannot be parsed.
     */
    private TallenixSearch tallenixSearch;
    /**
     * Created lazily by getDetailsViewModel. getCallStatsPhoneNumber reads this field directly
     * after each request and copies its call-stats values into the caller's model.
     */
    public DetailsViewModel detailsViewModel;
    /**
     * Only stored and returned by its accessors; no other code in this class reads it.
     */
    private DetailsHelper detailsHelper;
    /**
     * Created lazily. In this class it is used only by getAuctionDetails, to read the nested
     * auction object.
     */
    private JSONHelper jsonHelper;
    /**
     * Name of the key that fillCallStatsPhoneNumberGetOneResults reads for the success flag.
     * setSUCCESS changes which key is read.
     */
    private String SUCCESS = "Success";
    /**
     * Used to build each JSONRequests. getCallStatsPhoneNumber overwrites it with its argument, so
     * later requests from this instance use that context.
     */
    private Context context;
    /**
     * Holds the industry taken from the model passed to the last getGlobalListings call. It stays
     * empty until that call.
     */
    private String industry = "";


    public DetailsHelper(Context context) {
        this.context = context;
    }

    public TallenixSearch getTallenixSearch() {
        if (tallenixSearch == null) tallenixSearch = new TallenixSearch();
        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    /**
     * Never returns null. It creates an empty model when none is set, so the error paths in the
     * fill methods can always write their flags.
     */
    public DetailsViewModel getDetailsViewModel() {
        if (detailsViewModel == null) detailsViewModel = new DetailsViewModel();
        return detailsViewModel;
    }

    public void setDetailsViewModel(DetailsViewModel detailsViewModel) {
        this.detailsViewModel = detailsViewModel;
    }

    public DetailsHelper getDetailsHelper() {
        return detailsHelper;
    }

    public void setDetailsHelper(DetailsHelper detailsHelper) {
        this.detailsHelper = detailsHelper;
    }

    public JSONHelper getJsonHelper() {
        if (jsonHelper == null) jsonHelper = new JSONHelper();
        return jsonHelper;
    }

    public void setJsonHelper(JSONHelper jsonHelper) {
        this.jsonHelper = jsonHelper;
    }

    /**
     * Delegates to a new JSONRequests built with the current context and returns whatever model
     * that request produces.
     */
    public DetailsViewModel getAttachmentListing(DetailsViewModel detailsViewModel) {
        JSONRequests jsonRequests = new JSONRequests(context);

        return jsonRequests.getAttachmentListing(detailsViewModel);

    }

    /**
     * Runs up to two requests. The first searches for an SMS-enabled call-stats record matching
     * the listing's phone. The second runs only if the search set hasSMS and fetches that record
     * by id. After each request, the values are copied from this helper's view model into the
     * caller's model. The caller's model is then stored in this helper and returned.
     */
    public DetailsViewModel getCallStatsPhoneNumber(Context context, DetailsViewModel detailsViewModel) throws JSONException, IOException, NoSuchAlgorithmException {
        this.context = context;
        JSONObject jsonObject = new JSONObject();
        // If Phone is null or empty, no filters are added and the search is sent with an empty
        // JSON object.
        JSONArray jsonArray = new JSONArray();
        if (detailsViewModel.getDetail().Phone != null && !detailsViewModel.getDetail().Phone.isEmpty()) {
            // Two filters: the phone number contains the listing's Phone, and SMS must be enabled
            // on the record.
            jsonArray.put(TallenixSearch.addFilterProperty(CallStatsPhoneNumber.Constants.PHONENUMBER, "Contains", detailsViewModel.getDetail().Phone));
            jsonArray.put(TallenixSearch.addFilterProperty(CallStatsPhoneNumber.Constants.ISSMSENABLED, "Equals", true));
            jsonObject = detailsViewModel.getDetail().getCallStatsPhoneNumber().getTallenixSearch().buildTallenixSearchBody(jsonArray);

        }
        try {
            //Search call stats
            JSONRequests jsonRequests = new JSONRequests(this.context);
            // This helper is passed in. The id and hasSMS below are read from this helper's own
            // detailsViewModel field, which fillCallStatsPhoneNumberSearchResults writes, and are
            // copied into the caller's model.
            jsonRequests.searchCallStatsPhoneNumber(this,  jsonObject);
            detailsViewModel.getDetail().getCallStatsPhoneNumber().id = this.detailsViewModel.getDetail().getCallStatsPhoneNumber().id;
            detailsViewModel.getDetail().getCallStatsPhoneNumber().hasSMS = this.detailsViewModel.getDetail().getCallStatsPhoneNumber().hasSMS;

            //Get call stats
            if (detailsViewModel.getDetail().getCallStatsPhoneNumber().hasSMS) {
                // The record id becomes the only request parameter for the single-record fetch.
                ParamList<RequestParam> requestParams = new ParamList<>();
                RequestParam requestParam = new RequestParam(CallStatsPhoneNumber.Constants.ID, detailsViewModel.getDetail().getCallStatsPhoneNumber().getId());
                requestParams.add(requestParam);
                jsonRequests.getOneCallStatsPhoneNumber(this, requestParams);

                // Phone number, display number and success flag are copied the same way, from this
                // helper's model into the caller's.
                detailsViewModel.getDetail().getCallStatsPhoneNumber().phoneNumber = this.detailsViewModel.getDetail().getCallStatsPhoneNumber().phoneNumber;
                detailsViewModel.getDetail().getCallStatsPhoneNumber().displayNumber = this.detailsViewModel.getDetail().getCallStatsPhoneNumber().displayNumber;
                detailsViewModel.getDetail().getCallStatsPhoneNumber().tallenixSearch.Success = this.detailsViewModel.getDetail().getCallStatsPhoneNumber().tallenixSearch.Success;

                // Works on the caller's Detail, so Year, Manufacturer, Model and Website must
                // already be filled there.
                buildSMSMessage(detailsViewModel.getDetail());

            }
        } catch (RequestHelper.BadHTTPRequestException bhe) {
            // A bad HTTP response on either request turns SMS off and returns the caller's model
            // at once. Exceptions of other types are not caught here and leave the method.
            detailsViewModel.getDetail().getCallStatsPhoneNumber().hasSMS = false;
            setDetailsViewModel(detailsViewModel);
            return detailsViewModel;
        }

        // After this, getDetailsViewModel returns the same object the caller passed in.
        setDetailsViewModel(detailsViewModel);
        return getDetailsViewModel();
    }

    /**
     * Stores the model's industry before delegating the request with the given parameters.
     */
    public DetailsViewModel getGlobalListings(DetailsViewModel detailsViewModel, String jsonParameters) {
        JSONRequests jsonRequests = new JSONRequests(context);
        this.industry = detailsViewModel.getIndustry();

        return jsonRequests.getGlobalListing(detailsViewModel, jsonParameters);
    }


    /**
     * Reads the nested AuctionInfo object. Its three dates go through
     * Utils.convertDotNetDateToDate. Most amounts stay strings; only the bid count and the premium
     * flag are typed. fillModelWithResults always calls this, while the attachment path calls it
     * only for bid-caller or auction-time listings.
     */
    private void getAuctionDetails(Detail details, JSONObject response) throws JSONException {
        JSONObject AuctionInfo = getJsonHelper().getValidJSONObject(response, "AuctionInfo");

        //auction info fields
        details.setNumberOfBid(getJsonHelper().getValidJSONInt(AuctionInfo, "nNumberOfBids"));
        details.setEventEndDate(Utils.convertDotNetDateToDate(getJsonHelper().getValidJSONString(AuctionInfo, "dEventEndDate")));
        details.setLiveBiddingOpenDateAndTime(Utils.convertDotNetDateToDate(getJsonHelper().getValidJSONString(AuctionInfo, "LiveBiddingOpenDateAndTime")));
        details.setProxyBiddingOpenDate(Utils.convertDotNetDateToDate(getJsonHelper().getValidJSONString(AuctionInfo, "ProxyBiddingOpenDate")));
        details.setReservePrice(getJsonHelper().getValidJSONString(AuctionInfo, "ReservePrice"));
        details.setSecondsRemaining(getJsonHelper().getValidJSONString(AuctionInfo, "lSecondsRemaining"));
        details.setBidLabel(getJsonHelper().getValidJSONString(AuctionInfo, "sBidLabel"));
        details.setBidAmount(getJsonHelper().getValidJSONString(AuctionInfo, "sBidAmount"));
        details.setBuyersPremiumCap(getJsonHelper().getValidJSONString(AuctionInfo, "sBuyersPremiumCap"));
        details.setBuyersPremiumFixedPrice(getJsonHelper().getValidJSONString(AuctionInfo, "sBuyersPremiumFixedPrice"));
        details.setBuyersPremiumPercent(getJsonHelper().getValidJSONString(AuctionInfo, "sBuyersPremiumPercent"));
        details.bIsBuyersPremium = getJsonHelper().getValidJSONBoolean(AuctionInfo, "bIsBuyersPremium");
    }

    public void getActiveTaxes(Detail details, JSONObject response) throws JSONException {
        // Returns without touching the Detail when the key is absent or JSON null.
        if (!checkNullJSONObject(response, DetailsConstants.ACTIVETAXES, false)) return;
        ArrayList<Tax> arActiveTaxes = new ArrayList();
        JSONArray jactivetaxes = response.getJSONArray(DetailsConstants.ACTIVETAXES);
        for (int i = 0; i < jactivetaxes.length(); i++) {
            JSONObject taxes = jactivetaxes.getJSONObject(i);
            // Each entry must carry both the rate and the type. Otherwise getDouble or getString
            // throws, and the JSONException aborts the whole fill.
            Tax tax = new Tax(taxes.getDouble(DetailsConstants.DBLTAXRATE), taxes.getString(DetailsConstants.TAXTYPE));
            arActiveTaxes.add(tax);
        }

        String priceAfterTax = getValidJSONString(response, DetailsConstants.PRICEAFTERTAX);
        // Price after tax is stored only together with a non-empty tax list. An empty array leaves
        // the tax data unset.
        if (arActiveTaxes.size() > 0) {
            details.setTaxData(arActiveTaxes, priceAfterTax);
        }
    }

    public void getCarfaxURL(Detail details, JSONObject response) throws JSONException {
        // The string check also skips a value equal to DetailsConstants.NULL, ignoring case. In
        // that case, and when the key is absent, CarfaxURL keeps its previous value.
        if (!checkNullJSONObject(response, DetailsConstants.CARFAXURL, true)) return;

        details.CarfaxURL = getValidJSONString(response, DetailsConstants.CARFAXURL);
    }

    public void getCertifiedURL(Detail details, JSONObject response) throws JSONException {
        // No presence check is needed here or in the two MSRP readers below: a missing or null key
        // yields an empty string.
        details.CertifiedPhotoURL = getValidJSONString(response, DetailsConstants.CERTIFIEDPHOTOURL);

    }

    public void getMSRPPrice(Detail details, JSONObject response) throws JSONException {
        details.MSRPPrice = getValidJSONString(response, DetailsConstants.MSRPPRICE);
    }

    public void getMSRPPercentage(Detail details, JSONObject response) throws JSONException {
        details.MSRPPercentage = getValidJSONString(response, DetailsConstants.MSRPPercentage);
    }

    public void getWarrantyAvailable(Detail details, JSONObject response) throws JSONException {
        details.setWarrantyAvailable(getValidJSONBoolean(response, DetailsConstants.WARRANTYAVAILABLE));
    }

    /**
     * Returns early when the key is absent or JSON null. Otherwise CategoryGroupSpecs is replaced
     * by a freshly parsed list.
     */
    public void getCategoryGroupSpecs(Detail details, JSONObject response) throws JSONException {
        if (!checkNullJSONObject(response, DetailsConstants.CATEGORYGROUPSPECS, false)) return;
        ArrayList<MMMCategoryGroupSpecs> categoryGroupSpecs = new ArrayList<>();
        ArrayList<MMMCategorySpec> specs = new ArrayList();

        JSONArray categorygroupspecs = response.getJSONArray(DetailsConstants.CATEGORYGROUPSPECS);

        for (int i = 0; i < categorygroupspecs.length(); i++) {
            // Each group is parsed in its own try. A JSONException in one group, such as a missing
            // Specs array or a non-numeric id, drops only that group, and later groups still load.
            try {
                JSONObject jsonObject = categorygroupspecs.getJSONObject(i);
                MMMCategoryGroupSpecs categoryGroupSpec = new MMMCategoryGroupSpecs();
                categoryGroupSpec.CategoryID = getValidJSONInt(jsonObject, DetailsConstants.CATEGORYID);
                categoryGroupSpec.GroupName = getValidJSONString(jsonObject, DetailsConstants.GROUPNAME);
                categoryGroupSpec.GroupType = getValidJSONString(jsonObject, DetailsConstants.GROUPTYPE);
                categoryGroupSpec.SpecGroupID = getValidJSONInt(jsonObject, DetailsConstants.SPECGROUPID);
                categoryGroupSpec.GroupSortID = getValidJSONInt(jsonObject, DetailsConstants.GROUPSORTID);

                JSONArray jsonSpecs = jsonObject.getJSONArray(DetailsConstants.SPECS);

                for (int k = 0; k < jsonSpecs.length(); k++) {

                    MMMCategorySpec spec = new MMMCategorySpec();
                    JSONObject jsonSpec = jsonSpecs.getJSONObject(k);

                    // The spec's CategoryID is read as a string, while the group's CategoryID
                    // above is read as an int.
                    spec.CategoryID = getValidJSONString(jsonSpec, DetailsConstants.CATEGORYID);
                    spec.SpecField = getValidJSONString(jsonSpec, DetailsConstants.SPECFIELD);
                    categoryGroupSpec.Specs.add(spec);

                }

                categoryGroupSpecs.add(categoryGroupSpec);

            } catch (JSONException e) {
                // a malformed group is skipped
            }
        }
        // Assigned even when every group was skipped, which leaves an empty list.
        details.CategoryGroupSpecs = categoryGroupSpecs;
    }

    public void getDescriptionSpecs(Detail details, JSONObject response) throws JSONException {
        // A missing key leaves SpecificDetails as it was. Otherwise it is replaced by the entries
        // in array order.
        if (!checkNullJSONObject(response, DetailsConstants.ARDESCRIPTIONSPECS, false)) return;

        ArrayList<Details> detailsList = new ArrayList<>();

        JSONArray ardescriptionspecs = response.getJSONArray(DetailsConstants.ARDESCRIPTIONSPECS);
        for (int i = 0; i < ardescriptionspecs.length(); i++) {
            JSONObject jsonObject = ardescriptionspecs.getJSONObject(i);
            Details specs = new Details();
            specs.DetailName = getValidJSONString(jsonObject, DetailsConstants.DETAILNAME);
            specs.DetailValue = getValidJSONString(jsonObject, DetailsConstants.DETAILVALUE);
            detailsList.add(specs);

        }
        details.SpecificDetails = detailsList;
    }

    public void getGeneralDetails(Detail details, JSONObject response) throws JSONException {
        // Missing or JSON-null keys become 0, false or an empty string. Several of these values
        // feed later steps. ListingID goes to the widget parser, and Phone to the call-stats
        // search. Year, Manufacturer, Model and Website go to buildSMSMessage. bBidCaller and
        // bAuctionTime decide whether the attachment path reads auction info.
        details.ListingID = getValidJSONInt(response, DetailsConstants.LISTINGID);
        details.Year = getValidJSONInt(response, DetailsConstants.YEAR);
        details.Manufacturer = getValidJSONString(response, DetailsConstants.MANUFACTURER);
        details.Model = getValidJSONString(response, DetailsConstants.MODEL);
        details.City = getValidJSONString(response, DetailsConstants.CITY);
        details.StateProvince = getValidJSONString(response, DetailsConstants.STATEPROVINCE);
        details.Zip = getValidJSONString(response, DetailsConstants.ZIP);
        details.Country = getValidJSONString(response, DetailsConstants.COUNTRY);
        details.Longitude = getValidJSONString(response, DetailsConstants.LONGITUDE);
        details.Latitude = getValidJSONString(response, DetailsConstants.LATITUDE);
        details.Price = getValidJSONString(response, DetailsConstants.PRICE);
        details.sInputPrice = getValidJSONString(response, DetailsConstants.INPUTPRICE);
        details.PriceType = getValidJSONString(response, DetailsConstants.PRICETYPE);
        details.bOfInterest = getValidJSONBoolean(response, DetailsConstants.OFINTEREST);
        details.nPrimaryContactId = getValidJSONInt(response, DetailsConstants.PRIMARYCONTACTID);
        details.bShowSam = getValidJSONBoolean(response, DetailsConstants.SHOWSAM);
        details.bShowVideoChat = getValidJSONBoolean(response, DetailsConstants.SHOWVIDEOCHAT);

        details.BeginDate = getValidJSONString(response, DetailsConstants.EVENTBEGINDATE);
        details.EndDate = getValidJSONString(response, DetailsConstants.EVENTENDDATE);
        details.bAuctionTime = getValidJSONBoolean(response, DetailsConstants.AUCTIONTIME);
        details.bBidCaller = getValidJSONBoolean(response, DetailsConstants.BIDCALLER);
        details.Phone = getValidJSONString(response, DetailsConstants.PHONE);
        details.Email = getValidJSONString(response, DetailsConstants.EMAIL);
        details.Website = getValidJSONString(response, DetailsConstants.WEBSITE);
        details.Description = getValidJSONString(response, DetailsConstants.DESCRIPTION);
        details.retailSendAMessageGroupID = getValidJSONInt(response,DetailsConstants.RETAILSENDAMESSAGEGROUPID);
        details.DealerName = getValidJSONString(response, DetailsConstants.DEALERNAME);
        details.contactCRMID = getValidJSONInt(response, DetailsConstants.CONTACTCRMID);
        details.baseCategoryID = getValidJSONInt(response, DetailsConstants.BASECATEGORYID);
        details.categoryID = getValidJSONInt(response, DetailsConstants.NCATEGORYID);
        details.buyNowURL = getValidJSONString(response, DetailsConstants.BUYNOWURL);
        details.WhatsAppURL =getValidJSONString(response,DetailsConstants.WHATSAPPURL);
        details.FacebookMessengerURL = getValidJSONString(response,DetailsConstants.FACEBOOKMESSENGERURL);

        details.setWarrantyID(getValidJSONString( response, DetailsConstants.WARRANTYID));
        // Reads the literal bWarrantyAvailable key. In fillModelWithResults, getWarrantyAvailable
        // runs later with the DetailsConstants key and overwrites this value.
        details.setWarrantyAvailable(getValidJSONBoolean(response, "bWarrantyAvailable"));
    }

    public void getListingsFiles(Detail details, JSONObject response) throws JSONException {
        // A missing key leaves ListingFiles unchanged. Each file's type, display name and URL
        // default to empty strings.
        if (!checkNullJSONObject(response, DetailsConstants.ARLISTINGSFILES, false)) return;
        JSONArray listingFiles = response.getJSONArray(DetailsConstants.ARLISTINGSFILES);
        ArrayList<ListingFile> arraylistingFiles = new ArrayList<>();
        for (int i = 0; i < listingFiles.length(); i++) {
            JSONObject listingFilesObj = listingFiles.getJSONObject(i);
            ListingFile file = new ListingFile();
            file.sFileType = getValidJSONString(listingFilesObj, DetailsConstants.FILETYPE);
            file.sDisplayName = getValidJSONString(listingFilesObj, DetailsConstants.DISPLAYNAME);
            file.sURL = getValidJSONString(listingFilesObj, DetailsConstants.URL);
            arraylistingFiles.add(file);
        }

        details.ListingFiles = arraylistingFiles;
    }

    public void getListingLocationData(Detail details, JSONObject response) throws JSONException {
        // Each value defaults to an empty string, so these setters never receive null from here.
        details.setListingCity(getValidJSONString(response, DetailsConstants.LISTINGCITY));
        details.setListingZip(getValidJSONString(response, DetailsConstants.LISTINGZIP));
        details.setListingState(getValidJSONString(response, DetailsConstants.LISTINGSTATE));
        details.setListingCountry(getValidJSONString(response, DetailsConstants.LISTINGCOUNTRY));
        details.setListingAddress1(getValidJSONString(response, DetailsConstants.LISTINGADDRESS1));
        details.setListingAddress2(getValidJSONString(response, DetailsConstants.LISTINGADDRESS2));
        details.setListingAddress3(getValidJSONString(response, DetailsConstants.LISTINGADDRESS3));
    }

    public void getMasterSpecifications(Detail details, JSONObject response) throws JSONException {
        // A missing key leaves MasterSpecifications as it was. Otherwise the list is replaced.
        if (!checkNullJSONObject(response, DetailsConstants.MASTERSPECIFICATIONS, false)) return;
        ArrayList<Details> detailsArrayList = new ArrayList<>();
        JSONArray mastersPecifications = response.getJSONArray(DetailsConstants.MASTERSPECIFICATIONS);
        for (int i = 0; i < mastersPecifications.length(); i++) {
            JSONObject masters = mastersPecifications.getJSONObject(i);
            Details details1 = new Details();
            details1.DetailName = getValidJSONString(masters, DetailsConstants.DETAILNAME);
            details1.DetailValue = getValidJSONString(masters, DetailsConstants.DETAILVALUE);
            // Trimming cannot fail, because absent values arrive as empty strings, never null.
            details1.DetailValue = details1.DetailValue.trim();
            details1.TranslatedDetailName = getValidJSONString(masters, DetailsConstants.TRANSLATEDDETAILVALUE);
            detailsArrayList.add(details1);

        }
        details.MasterSpecifications = detailsArrayList;
    }

    public void getMinMaxDetails(Detail details, JSONObject response) throws JSONException {
        // All rate and lease amounts stay raw strings, and absent ones become empty strings. Only
        // fillModelWithResults calls this method.
        details.DailyMin = getValidJSONString(response, DetailsConstants.DAILYMIN);
        details.WeeklyMin = getValidJSONString(response, DetailsConstants.WEEKLYMIN);
        details.MonthlyMin = getValidJSONString(response, DetailsConstants.MONTHLYMIN);
        details.DailyMax = getValidJSONString(response, DetailsConstants.DAILYMAX);
        details.WeeklyMax = getValidJSONString(response, DetailsConstants.WEEKLYMAX);

        details.MonthlyMax = getValidJSONString(response, DetailsConstants.MONTHLYMAX);
        details.RatePerAcreMin = getValidJSONString(response, DetailsConstants.RATEPERACREMIN);
        details.EngineHourlyRateMin = getValidJSONString(response, DetailsConstants.ENGINEHOURLYRATEMIN);
        details.RatePerMileMin = getValidJSONString(response, DetailsConstants.RATEPERMILEMIN);
        details.RatePerAcreMax = getValidJSONString(response, DetailsConstants.RATEPERACREMAX);

        details.EngineHourlyRateMax = getValidJSONString(response, DetailsConstants.ENGINEHOURLYRATEMAX);
        details.RatePerMileMax = getValidJSONString(response, DetailsConstants.RATEPERMILEMAX);
        details.LeaseDownPayment = getValidJSONString(response, DetailsConstants.LEASEDOWNPAYMENT);
        details.LeaseDuration = getValidJSONString(response, DetailsConstants.LEASEDURATION);
        details.LeaseFrequency = getValidJSONString(response, DetailsConstants.LEASEFREQUENCY);

        details.LeasePriceMin = getValidJSONString(response, DetailsConstants.LEASEPRICEMIN);
        details.LeasePriceMax = getValidJSONString(response, DetailsConstants.LEASEPRICEMAX);
    }

    public void getMoreDetails(Detail details, JSONObject response) throws JSONException {
        if (!checkNullJSONObject(response, DetailsConstants.ARMOREDETAILS, false)) return;
        ArrayList<Details> detailsArrayList = new ArrayList<>();

        JSONArray moreDetail = response.getJSONArray(DetailsConstants.ARMOREDETAILS);
        for (int i = 0; i < moreDetail.length(); i++) {
            JSONObject detailsArrayList1 = moreDetail.getJSONObject(i);
            Details moreDetails = new Details();
            moreDetails.DetailName = getValidJSONString(detailsArrayList1, DetailsConstants.DETAILNAME);
            moreDetails.DetailValue = getValidJSONString(detailsArrayList1, DetailsConstants.DETAILVALUE);
            detailsArrayList.add(moreDetails);
        }
        details.MoreDetails = detailsArrayList;
    }

    public void getPictures(Detail details, JSONObject response) throws JSONException {
        // Both lists are filled from the same entries, so a picture and its gallery version share
        // an index. Each entry must hold both keys, or getString throws.
        ArrayList<String> pictures = new ArrayList<>();
        ArrayList<String> galleryPictures = new ArrayList<>();

        // An absent or JSON-null key leaves the picture lists empty rather than aborting.
        if (checkNullJSONObject(response, DetailsConstants.ARPICTURES, true)) {
            JSONArray arpictures = response.getJSONArray(DetailsConstants.ARPICTURES);


            for (int i = 0; i < arpictures.length(); i++) {
                JSONObject arpicture = arpictures.getJSONObject(i);
                pictures.add(arpicture.getString(DetailsConstants.PICTURE));
                galleryPictures.add(arpicture.getString(DetailsConstants.GALLERYPICTURE));

            }
        }


        ArrayList<String> thumbPictures = new ArrayList<>();
        // Thumbnails come from a separate array and are not index-aligned with the lists above by
        // any check.
        if (checkNullJSONObject(response, DetailsConstants.ARPICTURESTHUMB, true)) {
            JSONArray arpicturesthumb = response.getJSONArray(DetailsConstants.ARPICTURESTHUMB);
            for (int i = 0; i < arpicturesthumb.length(); i++) {
                JSONObject arpicture = arpicturesthumb.getJSONObject(i);
                thumbPictures.add(arpicture.getString(DetailsConstants.PICTURE));
            }
        }
        // All three lists are always assigned, replacing earlier values even when they are empty.
        details.Pictures = pictures;
        details.GalleryPictures = galleryPictures;
        details.PicturesThumb = thumbPictures;
    }

    public void getVideos(Detail details, JSONObject response) throws JSONException {
        // A missing key leaves Videos and bHasVideos unchanged.
        if (!checkNullJSONObject(response, DetailsConstants.ARVIDEOS, false)) return;
        JSONArray videos = response.getJSONArray(DetailsConstants.ARVIDEOS);
        ArrayList<Video> arvideos = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject arVideo = videos.getJSONObject(i);
            Video video = new Video();
            // Every key read here must be present in each entry. A missing one throws and aborts
            // the fill.
            video.sID = arVideo.getString(DetailsConstants.ID);
            video.sHLSURL = arVideo.getString(DetailsConstants.HLSURL);
            video.sMP4URL = arVideo.getString(DetailsConstants.MP4URL);
            video.sSSURL = arVideo.getString(DetailsConstants.MP4URL);
            video.sThumb = arVideo.getString(DetailsConstants.THUMB);
            arvideos.add(video);
            // bHasVideos is set only once at least one entry has parsed. An empty array leaves it
            // unchanged while Videos becomes empty.
            if (i == 0) details.bHasVideos = true;
        }
        details.Videos = arvideos;
    }

    public void getWidgets(Detail details, JSONObject response) throws JSONException {

        if (checkNullJSONObject(response, DetailsConstants.ARWIDGETS, false)) {
            JSONArray jWidgets = response.getJSONArray(DetailsConstants.ARWIDGETS);
            String strWidgets = jWidgets.toString();

            // The array is passed on as its JSON text together with ListingID and industry, so
            // getGeneralDetails must already have set ListingID.
            details.widgets = cWidget.getWidgetsList(strWidgets, details.ListingID, details.getIndustry());
        }
    }

    /**
     * Builds a Detail for an attached listing with a shorter set of parsers than
     * fillModelWithResults. Carfax, listing files, min/max rates, the certified URL and the
     * separate warranty reader are not called here. Auction info is read only when needed.
     */
    public Detail fillModelWithAttachmentListingResults(String result) {
        Detail details = new Detail();

        try {
            JSONArray jArrayAttachmentListing = new JSONArray(result);
            // Only the first element is read. An empty array throws, and the catch below reports
            // it.
            JSONObject response = jArrayAttachmentListing.getJSONObject(0);
            getActiveTaxes(details, response);
            getMSRPPercentage(details, response);
            getMSRPPrice(details, response);
            getGeneralDetails(details, response);
            getCategoryGroupSpecs(details, response);
            getDescriptionSpecs(details, response);
            getListingLocationData(details, response);
            getMasterSpecifications(details, response);
            getMoreDetails(details, response);
            getPictures(details, response);
            getVideos(details, response);
            getWidgets(details, response);


            // Auction info is parsed only when getGeneralDetails found a bid-caller or
            // auction-time flag.
            if (details.bBidCaller || details.bAuctionTime) {
                getAuctionDetails(details, response);
            }
            // Set only when every step succeeded. On failure the partly filled Detail is still
            // returned, without this flag.
            details.bIsAttachment = true;

        }catch(Exception e){
            getDetailsViewModel().IsSuccess = false;
            getDetailsViewModel().setMessage("Error building details.");
        }
        return details;
    }

    /**
     * Fills a fresh Detail from the first element of the results array. The order matters:
     * getGeneralDetails must run before getWidgets, which needs ListingID, and before
     * getWarrantyAvailable, which overwrites the warranty flag.
     */
    public Detail fillModelWithResults(String results) {

        Detail details = new Detail();
        try {
            JSONArray jArray = new JSONArray(results);
            // An empty array makes getJSONObject throw, which ends in the catch below.
            JSONObject response = jArray.getJSONObject(0);
            //active taxes
            getActiveTaxes(details, response);
            //auction info
            getAuctionDetails(details, response);

            getCarfaxURL(details, response);

            //category group specs
            getCategoryGroupSpecs(details, response);

            //description specs
            getDescriptionSpecs(details, response);
            //general fields
            getGeneralDetails(details, response);
            //listing files
            getListingsFiles(details, response);
            getListingLocationData(details, response);
            //master specs
            getMasterSpecifications(details, response);
            //more details
            getMoreDetails(details, response);

            //additional fields
            getMinMaxDetails(details, response);

            //pictures
            getPictures(details, response);

            //videos
            getVideos(details, response);

            //widgets
            getWidgets(details, response);

            getCertifiedURL(details, response);

            getMSRPPrice(details, response);

            getMSRPPercentage(details,response);

            // Runs last, so the DetailsConstants warranty key replaces the value that
            // getGeneralDetails set.
            getWarrantyAvailable(details,response);

        } catch (JSONException jsonException) {

            // Only JSONException is caught here, so other exceptions reach the caller. Both the
            // view model and the search object are marked failed with the same retry message, and
            // the partly filled Detail is still returned.
            getDetailsViewModel().IsSuccess = false;
            getTallenixSearch().Success = false;
            getTallenixSearch().Message = "Error loading details. Please retry";
            getDetailsViewModel().setMessage("Error loading details. Please retry");
        }

        return details;
    }

    /**
     * Reads the first element of the search result as the record id and writes it into this
     * helper's view model, where getCallStatsPhoneNumber picks it up. A null or empty string
     * changes nothing.
     */
    public CallStatsPhoneNumber fillCallStatsPhoneNumberSearchResults(String result) throws JSONException {
        if (result != null && !result.isEmpty()) {
            JSONArray jArrayPhone = new JSONArray(result);
            // isNull(0) is true both for an empty array and for a JSON null first element, and
            // either leaves id and hasSMS as they were. Example: "[42]" gives id "42" and hasSMS
            // true.
            if (!jArrayPhone.isNull(0)) {
                getDetailsViewModel().getDetail().getCallStatsPhoneNumber().setId(String.valueOf(jArrayPhone.getInt(0)));
                // String.valueOf of an int is never empty, so this check passes for any numeric
                // first element, including 0.
                if (!getDetailsViewModel().getDetail().getCallStatsPhoneNumber().getId().isEmpty()) {
                    getDetailsViewModel().getDetail().getCallStatsPhoneNumber().hasSMS = true;
                }
            }
        }
        return getDetailsViewModel().getDetail().getCallStatsPhoneNumber();
    }

    /**
     * Parses a single record object and writes its phone number, display number and success flag
     * into this helper's view model. A null or empty string changes nothing.
     */
    public CallStatsPhoneNumber fillCallStatsPhoneNumberGetOneResults(String result) throws JSONException {
        if (result != null && !result.isEmpty()) {
            JSONObject response = new JSONObject(result);
            getDetailsViewModel().getDetail().getCallStatsPhoneNumber().setPhoneNumber(getValidJSONString(response, CallStatsPhoneNumber.Constants.PHONENUMBER));
            getDetailsViewModel().getDetail().getCallStatsPhoneNumber().setDisplayNumber(getValidJSONString(response, CallStatsPhoneNumber.Constants.DISPLAYNUMBER));
            // The key comes from the SUCCESS field, "Success" unless setSUCCESS changed it. A
            // missing key gives false.
            getDetailsViewModel().getDetail().getCallStatsPhoneNumber().getTallenixSearch().Success = getValidJSONBoolean(response, SUCCESS);

        }
        return getDetailsViewModel().getDetail().getCallStatsPhoneNumber();
    }

    public void buildSMSMessage(Detail detail) {
        String smsmessage = "";
        String subjectLine = "";
        // String.valueOf of an int is never empty, so the year, 0 when absent, always starts the
        // subject.
        if (!String.valueOf(detail.Year).trim().isEmpty())
            subjectLine = String.valueOf(detail.Year).toString() + " ";

        if (!detail.Manufacturer.trim().isEmpty()) {
            subjectLine = subjectLine + detail.Manufacturer + " ";
        }
        if (!detail.Model.trim().isEmpty()) {
            subjectLine = subjectLine + detail.Model;
        }
        smsmessage = "I have a question about the " + subjectLine + " " + detail.Website;
        // The message is stored on the Detail's CallStatsPhoneNumber field, which is read directly
        // rather than through its getter.
        detail.CallStatsPhoneNumber.setMessage(smsmessage);
    }

    /**
     * Returns an empty string for a missing or JSON-null key. Other values go through getString,
     * which on Android coerces numbers and booleans to text.
     */
    public String getValidJSONString(JSONObject response, String returnField) throws JSONException {
        return response.has(returnField) && !response.isNull(returnField) ? response.getString(returnField) : "";
    }

    public boolean getValidJSONBoolean(JSONObject response, String returnField) throws JSONException {
        // Returns false for a missing or null key. A value that is neither a boolean nor the text
        // true or false makes getBoolean throw.
        return response.has(returnField) && !response.isNull(returnField) ? response.getBoolean(returnField) : false;
    }

    public int getValidJSONInt(JSONObject response, String returnField) throws JSONException {
        // Returns 0 for a missing or null key, and getInt also accepts numeric strings. Callers
        // cannot tell a stored 0 from an absent key.
        return response.has(returnField) && !response.isNull(returnField) ? response.getInt(returnField) : 0;
    }

    /**
     * Returns true when the key is present and not JSON null. With isString set, the value must
     * also differ from DetailsConstants.NULL, ignoring case. Example: a present non-null value
     * equal to that constant returns false.
     */
    public boolean checkNullJSONObject(JSONObject jsonObject, String fieldName, boolean isString) throws JSONException {
        boolean valid = jsonObject.has(fieldName) && !jsonObject.isNull(fieldName);
        if (valid && isString) {
            return checkNullJSONObjectForNullString(jsonObject, fieldName);
        }
        return valid;


    }

    /**
     * getString throws when the key is absent, so callers check presence first, as
     * checkNullJSONObject does.
     */
    public boolean checkNullJSONObjectForNullString(JSONObject jsonObject, String fieldName) throws JSONException {
        return !jsonObject.getString(fieldName).equalsIgnoreCase(DetailsConstants.NULL);
    }



}
