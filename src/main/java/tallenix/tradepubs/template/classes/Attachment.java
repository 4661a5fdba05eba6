/*
 * Serializable holder for one search-result row, carrying listing, location, pricing, auction and
 * ad data. Most string getters turn a null field into an empty string and store it. The date
 * getters turn a null field into the current time and store it, so callers can read any field
 * without null checks. convertToListing copies the shared fields into a Listing, and
 * getListingObject caches that copy. The title builders and getListingType derive display text and
 * a type from the stored values.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;

public class Attachment implements Serializable {
    public boolean bAuctionTime = false;
    public boolean bIsHeader = false;
    public boolean bBidCaller = false;
    public boolean bOnWatchList = false; // this is for listings added by a user
    public boolean bFeatured = false;
    public boolean bIsBuyersPremium = false;//determines if shared buyers premium display details are good
    public boolean bIsBannerAd;
    public int nListingID = 0;
    public int nYear = 0;
    /**
     * Position of this row in the owning helper's lAttachments.
     * AttachmentListingsHelper.getListingForWatchlist uses it directly as a list index for rows
     * that are not auction-time.
     */
    public int posInList = 0;
    public String sCategoryID = "";
    public String sCity = "";
    public String sCountry = "";
    public String sDaily = "";
    public String sDealerName = "";
    private String sMSRPPrice = "";
    private String sMSRPSavePercentage = "";
    public String sEventType = "";
    public String sFractional = "";
    public String sFractionalOwnership = "";
    public String sIndustry = "";
    public String sLP = "";
    public String sLatitude = "";
    public String sLongitude = "";
    public String sLease = "";
    public String sMainPhotoURL = "";
    public String sManufacturer = "";
    public String sModel = "";
    public String sModelGroup = "";
    public String sMonthly = "";
    public String sParentCategoryID = "";
    public String sPrice = "";
    public String sState = "";
    public String sWeekly = "";
    public String sYearly = "";
    public String sLotNumber = "";
    private Date eventEndDate;
    private Date liveBiddingOpenDateAndTime;
    private Date proxyBiddingOpenDate;
    private String reservePrice;
    private String secondsRemaining;
    private String startingBid;
    public String sSectionHeader = "";
    private String bidLabel;
    private String bidAmount;
    private String buyersPremiumCap;
    private String buyersPremiumFixedPrice;
    private String buyersPremiumPercent;
    private int numberOfBid;
    private String currentBid;
    private Listing listingObject;

    private String bidCallerAuctionBoardUrl;
    private String bidCallerListingUrl;
    private String auctionSiteLink;

    public String getBidCallerAuctionBoardUrl() {
        if (bidCallerAuctionBoardUrl == null) {
            bidCallerAuctionBoardUrl = "";
        }
        return bidCallerAuctionBoardUrl;
    }

    public void setBidCallerAuctionBoardUrl(String bidCallerAuctionBoardUrl) {
        this.bidCallerAuctionBoardUrl = bidCallerAuctionBoardUrl;
    }

    public String getBidCallerListingUrl() {
        if (bidCallerListingUrl == null) {
            bidCallerListingUrl = "";
        }
        return bidCallerListingUrl;
    }

    public void setBidCallerListingUrl(String bidCallerListingUrl) {
        this.bidCallerListingUrl = bidCallerListingUrl;
    }

    public String getAuctionSiteLink() {
        if (auctionSiteLink == null) {
            auctionSiteLink = "";
        }
        return auctionSiteLink;
    }

    public void setAuctionSiteLink(String auctionSiteLink) {
        this.auctionSiteLink = auctionSiteLink;
    }

    //DoubleClick
    public DoubleClickAdParent DoubleClickAdParent;
    /**
     * When an Attachment is serialized, these objects and the list's elements must be serializable
     * or null at run time, or writing throws NotSerializableException.
     */
    public List<cWidget> widgets;
    //Shared Buyer's Premium Values
    public SharedBuyersPremiumDisplayDetails sharedBuyersPremiumDisplayDetails;

    /**
     * Keep this constant unchanged so attachments already serialized still deserialize; a
     * different value makes reading them throw InvalidClassException.
     */
    private final static long serialVersionUID = -6286077106899307620L;

    public String getsSectionHeader() {
        return sSectionHeader;
    }

    public void setsSectionHeader(String ssectionheader) {
        this.sSectionHeader = ssectionheader;
    }

    public String getsDealerName() {
        // The field is public, so any caller can set it to null directly; the getter still turns
        // that into an empty string.
        if (sDealerName == null) {
            sDealerName = "";
        }
        return sDealerName;
    }

    public String getsMSRPPrice() {
        if (sMSRPPrice == null) {
            sMSRPPrice = "";
        }
        return sMSRPPrice;
    }

    public String getsMSRPSavePercentage () {
        if (sMSRPSavePercentage == null) {
            sMSRPSavePercentage = "";
        }
        return sMSRPSavePercentage;
    }

    public void setsMSRPPrice(String sMSRPPrice) {
        this.sMSRPPrice = sMSRPPrice;
    }

    public void setsMSRPSavePercentage (String sMSRPSavePercentage) {
        this.sMSRPSavePercentage = sMSRPSavePercentage;
    }

    public void setsDealerName(String dealerName) {
        sDealerName = dealerName;
    }

    public Listing getListingObject() {
        // Converted once and cached, so field changes made after the first call are not reflected.
        // Set the copy with setListingObject, or set it to null to force a fresh conversion.
        if (listingObject == null) {
            this.listingObject = convertToListing();
        }
        return this.listingObject;
    }

    public void setListingObject(Listing listingObject) {
        this.listingObject = listingObject;
    }

    public String getBidLabel() {
        if (bidLabel == null) {
            bidLabel = "";
        }
        return bidLabel;
    }

    public void setBidLabel(String bidLabel) {
        this.bidLabel = bidLabel;
    }

    public String getBidAmount() {
        if (bidAmount == null) {
            bidAmount = "";
        }
        return bidAmount;
    }

    public void setBidAmount(String bidAmount) {
        this.bidAmount = bidAmount;
    }

    public String getBuyersPremiumCap() {
        if (buyersPremiumCap == null) {
            buyersPremiumCap = "";
        }
        return buyersPremiumCap;
    }

    public void setBuyersPremiumCap(String buyersPremiumCap) {
        this.buyersPremiumCap = buyersPremiumCap;
    }

    public String getBuyersPremiumFixedPrice() {
        if (buyersPremiumFixedPrice == null) {
            buyersPremiumFixedPrice = "";
        }
        return buyersPremiumFixedPrice;
    }

    public void setBuyersPremiumFixedPrice(String buyersPremiumFixedPrice) {
        this.buyersPremiumFixedPrice = buyersPremiumFixedPrice;
    }

    public String getBuyersPremiumPercent() {
        if (buyersPremiumPercent == null) {
            buyersPremiumPercent = "";
        }
        return buyersPremiumPercent;
    }

    public void setBuyersPremiumPercent(String buyersPremiumPercent) {
        this.buyersPremiumPercent = buyersPremiumPercent;
    }

    public int getNumberOfBid() {
        return numberOfBid;
    }

    public void setNumberOfBid(int numberOfBid) {
        this.numberOfBid = numberOfBid;
    }

    public String getCurrentBid() {
        if (currentBid == null) {
            currentBid = "";
        }
        return currentBid;
    }

    public void setCurrentBid(String currentBid) {
        this.currentBid = currentBid;
    }

    /**
     * The stored Date object itself is returned, so a caller that mutates it changes this
     * attachment's value.
     */
    public Date getEventEndDate() {
        if (eventEndDate == null) {
            // The first read of an unset date stores the current moment, so later reads return
            // that same moment rather than a fresh time.
            eventEndDate = new Date();
        }
        return eventEndDate;
    }

    public void setEventEndDate(Date eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public Date getLiveBiddingOpenDateAndTime() {
        if (liveBiddingOpenDateAndTime == null) {
            liveBiddingOpenDateAndTime = new Date();
        }
        return liveBiddingOpenDateAndTime;
    }

    public void setLiveBiddingOpenDateAndTime(Date liveBiddingOpenDateAndTime) {
        this.liveBiddingOpenDateAndTime = liveBiddingOpenDateAndTime;
    }

    public Date getProxyBiddingOpenDate() {
        if (proxyBiddingOpenDate == null) {
            proxyBiddingOpenDate = new Date();
        }
        return proxyBiddingOpenDate;
    }

    public void setProxyBiddingOpenDate(Date proxyBiddingOpenDate) {
        this.proxyBiddingOpenDate = proxyBiddingOpenDate;
    }

    public String getReservePrice() {
        if (reservePrice == null) {
            reservePrice = "";
        }
        return reservePrice;
    }

    public void setReservePrice(String reservePrice) {
        this.reservePrice = reservePrice;
    }

    public String getSecondsRemaining() {
        if (secondsRemaining == null) {
            secondsRemaining = "";
        }
        return secondsRemaining;
    }

    public void setSecondsRemaining(String secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
    }

    public String getStartingBid() {
        if (startingBid == null) {
            startingBid = "";
        }
        return startingBid;
    }

    public void setStartingBid(String startingBid) {
        this.startingBid = startingBid;
    }

    public String getManuModelTitle() {
        // Assumes sManufacturer and sModel are non-null; the trim check also skips values that are
        // only whitespace. Example: Deere and 310 give Deere 310, while Deere with an empty model
        // gives Deere with a trailing space.
        String sTitle = "";

        if (! sManufacturer.isEmpty() && ! sManufacturer.trim().isEmpty()) {
            sTitle += sManufacturer + " ";
        }

        if (! sModel.isEmpty() && ! sModel.trim().isEmpty()) {
            sTitle += sModel;
        }

        return sTitle;
    }

    public String getYearManuModelTitle() {

        String sTitle = "";

        // A zero year is left out. Example: 2015, Deere and 310 give 2015 Deere 310, and a zero
        // year gives Deere 310.
        if (nYear != 0) {
            sTitle += String.valueOf(nYear).toString() + " " ;
        }

        if (! sManufacturer.trim().isEmpty()) {
            sTitle += sManufacturer + " ";
        }

        if (! sModel.trim().isEmpty()) {
            sTitle += sModel;
        }

        return sTitle;
    }

    public Listing convertToListing() {

        Listing newListing = new Listing();

        newListing.ListingID = this.nListingID;

        int categoryID = 0;

        // An empty category ID maps to 0. Any non-numeric text makes Integer.valueOf throw
        // NumberFormatException, which also escapes from getListingObject on its first call.
        if (! sCategoryID.isEmpty()) {
            categoryID =Integer.valueOf(sCategoryID).intValue();
        }
        newListing.CategoryID = categoryID;
        newListing.Year = this.nYear;
        newListing.Manufacturer = this.sManufacturer;
        newListing.Model = this.sModel;
        newListing.ModelGroup = this.sModelGroup;
        newListing.MainPhotoURL = this.sMainPhotoURL;
        newListing.Price = this.sPrice;
        newListing.City = this.sCity;
        newListing.State = this.sState;
        newListing.Country = this.sCountry;
        newListing.SerialNumber = ""; //missing from attachments object
        newListing.EventType = this.sEventType;
        newListing.Latitude = this.sLatitude;
        newListing.Longitude = this.sLongitude;
        newListing.sIndustry = this.sIndustry;
        newListing.bAuctionTime = this.bAuctionTime;
        newListing.IsBidCaller = this.bBidCaller;
        newListing.bCharterListing = false; //missing from attachment object
        // The copy is always marked as coming from an attachment and never as a header, whatever
        // bIsHeader holds here.
        newListing.bIsAttachment = true;
        newListing.bIsHeader = false;
        newListing.LotNumber = sLotNumber;
        // The widgets list is shared by reference, so changes to its contents show through both
        // objects.
        newListing.widgets = this.widgets;
        newListing.bFeatured = this.bFeatured;
        // Goes through the getter, so a null link is copied as an empty string.
        newListing.setAuctionSiteLink(this.getAuctionSiteLink());
        return newListing;
    }

    public String getListingType() {

        // Checks run in order on the lower-cased header, so a header containing both auction and
        // feature yields AUCTION. A header containing equipmentfacts maps to BIDCALLER, and
        // anything unmatched maps to GENERAL. A null header throws, since getsSectionHeader does
        // not replace null.
        if (this.getsSectionHeader().toLowerCase().contains("auction")) {
            return Listing.ListingType.AUCTION.toString();
        } else if (this.getsSectionHeader().toLowerCase().contains("equipmentfacts")){
            return Listing.ListingType.BIDCALLER.toString();
        } else if (this.getsSectionHeader().toLowerCase().contains("feature")){
            return Listing.ListingType.FEATURED.toString();
        }
        return Listing.ListingType.GENERAL.toString();
    }
}
