/*
 * Holds one parsed page of listing search results and turns the service's JSON into Listing
 * objects. fillModelWithResults walks the "lstResult" array and builds a Listing for each entry.
 * It adds auction details through setAuctionInformation when the entry counts as an auction,
 * appends the listing to the shared lListings list, and records auction site links into the two
 * URL fields. The paging totals are read last. The static helpers format a listing's location and
 * check its banner ad data, while getListingForWatchlist looks a listing back up in the stored
 * list, so the list must be filled before it is called.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.JSONHelper;

/**
 * helper model class that can be used to parse json listing's response.
 */
public class ListingsHelper implements Serializable {

	/**
	 * Fixed serialization version id; changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public and possibly null until getlListings or setlListings runs; getListingForWatchlist
	 * reads the field directly, so it needs the list to exist.
	 */
	public ArrayList<Listing> lListings;
	/**
	 * bMoreRecords, nTotalListings and nTotalPages are overwritten from the response only after
	 * every entry parsed, so a JSONException mid-loop leaves their old values while keeping
	 * listings already appended.
	 */
	public boolean bMoreRecords;
	public boolean bSuccess = true;
	public int nTotalListings;
	public int nTotalPages;
	public String industry = "";
	public String sMessage;
	public String sButton;
	/**
	 * Both auction URLs are written by setAuctionSiteUrls during parsing; when several matching
	 * listings carry a link, the last one parsed wins.
	 */
	private String onSiteAuctionUrl;
	private String onlineAuctionUrl;

	public String getOnSiteAuctionUrl() {
		return onSiteAuctionUrl;
	}

	public void setOnSiteAuctionUrl(String onSiteAuctionUrl) {
		this.onSiteAuctionUrl = onSiteAuctionUrl;
	}

	public String getOnlineAuctionUrl() {
		return onlineAuctionUrl;
	}

	public void setOnlineAuctionUrl(String onlineAuctionUrl) {
		this.onlineAuctionUrl = onlineAuctionUrl;
	}

	/**
	 * Creates the list lazily, so callers never get null, and repeated fillModelWithResults calls
	 * append to the same list rather than replacing it.
	 */
	public ArrayList<Listing> getlListings() {
		if (lListings == null)
			lListings = new ArrayList<Listing>();
		return lListings;
	}

	public void setlListings(ArrayList<Listing> lListings) {
		this.lListings = lListings;
	}

	/**
	 * Parses json into the listing model
	 * 
	 * @param jsonResponse json listings response
	 * @param eventType
	 * @throws JSONException thrown if json is unparsable
	 */
	public void fillModelWithResults(JSONObject jsonResponse, String eventType, Context context) throws JSONException {
		// Keys read with getInt, getString or getBoolean are required: org.json throws
		// JSONException when such a key is missing or of the wrong type, which aborts the whole
		// parse. Keys guarded by isNull become "" when absent or JSON null.
		JSONHelper jsonHelper = new JSONHelper();

        JSONArray jsonListings = jsonResponse.getJSONArray("lstResult");
        for (int i = 0; i < jsonListings.length(); i++) {
            JSONObject currentListing = jsonListings.getJSONObject(i);

            Listing listing = new Listing();
            listing.CategoryID = currentListing.getInt("sCategoryID");
            listing.ListingID = currentListing.getInt("nListingID");
            listing.Year = currentListing.getInt("nYear");
            listing.setCertifiedPhotoURL(jsonHelper.getValidJSONString(currentListing, "sCertifiedPhotoURL"));
            listing.Manufacturer = currentListing.getString("sManufacturer");
            listing.Model = currentListing.getString("sModel");
            listing.bWarrantyAvailable = jsonHelper.getValidJSONBoolean(currentListing, "bWarrantyAvailable");
            listing.sWarrantyID = currentListing.getString("sWarrantyID");
            listing.ModelGroup = currentListing.getString("sModelGroup");
            listing.MainPhotoURL = currentListing.getString("sMainPhotoURL");
            listing.Price = currentListing.getString("sPrice");
            listing.bFeatured = currentListing.getBoolean("bFeatured");
            listing.City = currentListing.getString("sCity");
            listing.State = currentListing.getString("sState");
            listing.Country = currentListing.getString("sCountry");
            listing.Longitude = currentListing.getString("sLongitude");
            listing.Latitude = currentListing.getString("sLatitude");
            listing.EventType = eventType;
            listing.bIsCertified = currentListing.getBoolean("bIsCertified");
            listing.bAuctionTime = currentListing.getBoolean("bAuctionTime");
            listing.IsBidCaller = currentListing.getBoolean("bBidCaller");
            listing.sListingType = currentListing.isNull("sListingType") ? "" : currentListing.getString("sListingType");
            listing.setSectionHeader(jsonHelper.getValidJSONString(currentListing, "sSectionHeader"));

            listing.setLiveBiddingOpenDateAndTime(jsonHelper.getValidJSONString(currentListing, "dLiveBiddingOpens"));
            listing.setProxyBiddingOpenDate(jsonHelper.getValidJSONString(currentListing, "dProxyBiddingOpens"));
            // Seconds remaining come from "nSecondsRemaining" here; for auction entries
            // setAuctionInformation later rereads the bidding fields below from the same keys, but
            // takes seconds remaining from "lSecondsRemaining" instead.
            listing.setSecondsRemaining(jsonHelper.getValidJSONString(currentListing, "nSecondsRemaining"));
            listing.setBidLabel(jsonHelper.getValidJSONString(currentListing, "sBidLabel"));
            listing.setBidAmount(jsonHelper.getValidJSONString(currentListing, "sBidAmount"));
            listing.setBuyersPremiumCap(jsonHelper.getValidJSONString(currentListing, "sBuyersPremiumCap"));
            listing.setBuyersPremiumFixedPrice(jsonHelper.getValidJSONString(currentListing, "sBuyersPremiumFixedPrice"));
            listing.setBuyersPremiumPercent(jsonHelper.getValidJSONString(currentListing, "sBuyersPremiumPercent"));
            listing.setMSRPSavePercentage(jsonHelper.getValidJSONString(currentListing, "sMSRPSavePercentage"));
            listing.setMSRPPrice(jsonHelper.getValidJSONString(currentListing, "sMSRPPrice"));
            listing.LeasePriceMin = currentListing.isNull("sLeasePriceMin") ? "" : currentListing.getString("sLeasePriceMin");
            listing.LeasePriceMax = currentListing.isNull("sLeasePriceMax") ? "" : currentListing.getString("sLeasePriceMax");
            listing.LeaseFrequency = currentListing.isNull("sLeaseFrequency") ? "" : currentListing.getString("sLeaseFrequency");
            listing.LeaseDownPayment = currentListing.isNull("sLeaseDownPayment") ? "" : currentListing.getString("sLeaseDownPayment");
            listing.LeaseDuration = currentListing.isNull("sLeaseDuration") ? "" : currentListing.getString("sLeaseDuration");
            listing.Lease = currentListing.isNull("sLease") ? "" : currentListing.getString("sLease");
			listing.DailyMin = currentListing.isNull("sDailyMin") ? "" : currentListing.getString("sDailyMin");
			listing.WeeklyMin = currentListing.isNull("sWeeklyMin") ? "" : currentListing.getString("sWeeklyMin");
			listing.MonthlyMin = currentListing.isNull("sMonthlyMin") ? "" : currentListing.getString("sMonthlyMin");
			listing.DailyMax = currentListing.isNull("sDailyMax") ? "" : currentListing.getString("sDailyMax");
			listing.WeeklyMax = currentListing.isNull("sWeeklyMax") ? "" : currentListing.getString("sWeeklyMax");
			listing.MonthlyMax = currentListing.isNull("sMonthlyMax") ? "" : currentListing.getString("sMonthlyMax");
			listing.RatePerAcreMin = currentListing.isNull("sRatePerAcreMin") ? "" : currentListing.getString("sRatePerAcreMin");
			listing.EngineHourlyRateMin = currentListing.isNull("sEngineHourlyRateMin") ? "" : currentListing.getString("sEngineHourlyRateMin");
			listing.RatePerMileMin = currentListing.isNull("sRatePerMileMin") ? "" : currentListing.getString("sRatePerMileMin");
			listing.RatePerAcreMax = currentListing.isNull("sRatePerAcreMax") ? "" : currentListing.getString("sRatePerAcreMax");
			listing.EngineHourlyRateMax = currentListing.isNull("sEngineHourlyRateMax") ? "" : currentListing.getString("sEngineHourlyRateMax");
			listing.RatePerMileMax = currentListing.isNull("sRatePerMileMax") ? "" : currentListing.getString("sRatePerMileMax");
            listing.DealerName = currentListing.getString("sDealerName");
            listing.setWarrantyID(jsonHelper.getValidJSONString(currentListing, DetailsConstants.WARRANTYID));
            listing.setWarrantyAvailable(jsonHelper.getValidJSONBoolean(currentListing, "bWarrantyAvailable"));
            listing.setOnWatchList(jsonHelper.getValidJSONBoolean(currentListing, "bOnWatchList"));
            listing.setAuctionSiteLink(jsonHelper.getValidJSONString(currentListing, "sAuctionSiteLink"));
			listing.bIsBuyersPremium = jsonHelper.getValidJSONBoolean(currentListing, "bIsBuyersPremium");
			// Widgets are parsed only when "arWidgets" is present and not JSON null; otherwise
			// listing.widgets keeps its default.
			if (!currentListing.isNull("arWidgets")) {
				listing.widgets = cWidget.getWidgetsList(currentListing.getJSONArray("arWidgets").toString());
			}

            // An entry counts as an auction if either flag is set or the whole request's eventType
            // is "Auction", so a plain entry in an "Auction" request still gets auction fields.
            // eventType is compared only when both flags are false.
            if (listing.bAuctionTime || listing.IsBidCaller || eventType.equals("Auction"))
                setAuctionInformation(currentListing, listing);

            // Added through the getter so the list exists even on the first call.
            getlListings().add(listing);

            // Runs after the add; an entry with a link but neither auction flag changes neither
            // URL.
            if(!listing.getAuctionSiteLink().isEmpty())
                setAuctionSiteUrls(listing);
        }

        bMoreRecords = jsonResponse.getBoolean("bMoreRecords");
        nTotalListings = jsonResponse.getInt("nTotalListings");
        nTotalPages = jsonResponse.getInt("nTotalPages");
	}

	/**
	 * Set the auction info for a listing if it is part of an auction.
	 * 
	 * @param json json to get auction info from
	 * @param listing the listing to set the data on.
	 * @throws JSONException thrown on parsing errors
	 */
	public void setAuctionInformation(JSONObject json, Listing listing) throws JSONException {
		// Overwrites the bidding fields that fillModelWithResults already set from the same keys,
		// and adds the bid count and event end date.
		JSONHelper jSonHelper = new JSONHelper();
		listing.setNumberOfBids(jSonHelper.getValidJSONInt(json, "nNumberOfBids"));
		listing.setEventEndDate(jSonHelper.getValidJSONString(json, "dEventEndDate"));
		listing.setLiveBiddingOpenDateAndTime(jSonHelper.getValidJSONString(json, "dLiveBiddingOpens"));
		listing.setProxyBiddingOpenDate(jSonHelper.getValidJSONString(json, "dProxyBiddingOpens"));
		listing.setSecondsRemaining(jSonHelper.getValidJSONString(json, "lSecondsRemaining"));
		// This sets the bidders label
		listing.setBidLabel(jSonHelper.getValidJSONString(json, "sBidLabel"));
		listing.setBidAmount(jSonHelper.getValidJSONString(json, "sBidAmount"));
		listing.setBuyersPremiumCap(jSonHelper.getValidJSONString(json, "sBuyersPremiumCap"));
		listing.setBuyersPremiumFixedPrice(jSonHelper.getValidJSONString(json, "sBuyersPremiumFixedPrice"));
		listing.setBuyersPremiumPercent(jSonHelper.getValidJSONString(json, "sBuyersPremiumPercent"));
		// Only an end date containing "/date" in any letter case, as in the .NET JSON form
		// "/Date(...)/", is converted to a Date; other formats leave the end date unset here.
		if (listing.getEventEndDate().toLowerCase().contains("/date")) {
			listing.setEndDate(Utils.convertDotNetDateToDate(listing.getEventEndDate()));
		}
	}

	/**
	 * Gets the location of the listing by joining its non-empty parts:
	 * 1) City
	 * 2) State
	 * 3) Country
	 * @param listing the listing to get the location for.
	 * @return the listings location
	 */
	public static String getListingsLocation(Listing listing) {
		// Builds "City, State Country". For example, city "Austin", state "TX" and country "USA"
		// give "Austin, TX", then "Austin, TX USA". With no state, city "Austin" and country "USA"
		// give "Austin USA". With only a country the result is "USA", and with all three empty it
		// is "".
		String sLocation = "";
		String sCountry = listing.getCountry();
		String sState = listing.State;
		String sCity = listing.getCity();

		if (sCity.isEmpty())
			sCity = "";
		sLocation = sCity;

		if (!sState.isEmpty()) {
			if (!sCity.isEmpty()) {
				sState = sCity + ", " + sState;
			}
			sLocation = sState;
		} else {
			// With no state, sState carries the city forward so the country step can still put it
			// in front of the country.
			sState = sCity;
		}

		if (!sCountry.isEmpty()) {
			if (!sState.isEmpty()) {
				sCountry = sState + " " + sCountry;
			}
			sLocation = sCountry;
		}
		return sLocation;
	}

	/**
	 * Determines if the listing has enough data needed to show a banner ad.
	 * 
	 * @param listing
	 * @return true if the parent and adunit are valid
	 */
	public static boolean isValidBannerAdListing(Listing listing) {
		// A null listing is never valid; otherwise the answer rests entirely on its
		// DoubleClickAdParent.
		if (listing != null) {
            return DoubleClickHelper.isValidParentAndAdUnit(listing.DoubleClickAdParent);
		} else {
			return false;
		}
	}

	/**
	 * Gets the stored listing that matches the given listing.
	 * @param listing the listing to get
	 * @return the matching stored listing.
	 */
	public Listing getListingForWatchlist(Listing listing) {
		// Auction-time listings are matched by ListingID with a linear scan and give null when
		// absent. Others are fetched by their stored posInList, which must be a valid index into
		// lListings or get throws IndexOutOfBoundsException.
		if (listing.bAuctionTime) {
			for (int i = 0; i < this.lListings.size(); i++) {
				if (this.lListings.get(i).ListingID == listing.ListingID) {
					return this.lListings.get(i);
				}
			}
			return null;
		} else {
			return this.lListings.get(listing.posInList);
		}
	}
	
    /**
     * A listing with both flags set writes the same link into both URLs.
     */
    private void setAuctionSiteUrls(Listing listing) {
        if (listing.bAuctionTime)
            onlineAuctionUrl = listing.getAuctionSiteLink();

        if (listing.IsBidCaller)
            onSiteAuctionUrl = listing.getAuctionSiteLink();
    }

}
