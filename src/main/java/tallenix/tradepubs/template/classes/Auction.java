/*
 * Holds one auction listing as a Serializable set of mostly public fields that other code fills.
 * Bid-caller URLs, warranty ID and certified-photo URL are read through getters that replace a
 * null field with "" and store it. Status predicates compare sUserAuctionStatus, ignoring case,
 * against five fixed labels, so that field must be set before any of them is called. Formatting
 * helpers build location and title strings and skip null or empty parts.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;

public class Auction implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These labels are matched with equalsIgnoreCase, so "leading bidder" from the server counts
     * as LEADING_BIDDER.
     */
    private static final String CURRENTLY_OUTBID = "Currently Outbid";
    private static final String LEADING_BIDDER = "Leading Bidder";
    private static final String OPEN_FOR_BIDDING = "Open for Bidding";
    private static final String OPEN_FOR_PROXY_BIDDING = "Open for Proxy Bidding";
    private static final String PROXY_BIDS = "Proxy Bids";

    /**
     * Title shown by getTitleForEfView when no usable listing or attachment name exists.
     */
    private static final String EQUIPMENTFACTS = "EquipmentFacts";

    public boolean bIsHeader = false;
    public boolean bHasVideos = false;
    public boolean bTitle = false;
    public boolean bIsAttachment = false;
    public boolean bBiddingInputOff, bBiddingRights = false, bOfInterest = false;
    public boolean bIsBuyersPremium = false;
    // Bidding is paused for this auction
    public boolean bIsAuctionPaused;

    private boolean isWarrantyAvailable = false;
    public boolean bCanDeleteProxyBid;
    public boolean bProxyBidsCanBeUpdated;

    public int categoryID;
    public int nListingID, nSecondsRemaining, nNumberOfBids;
    public String sTitle = "", sEventID, sBuyersPremiumPercent = "%", sBuyersPremiumCap = "Cap", sBuyersPremiumFixedPrice = "Fixed", sEventAddress, sEventCity, sEventState, sEventZip, sEventCountry, sUserBidLabel, sUserAuctionStatus, sState, sCountry, sZip, sCity, sLatitude, sLongitude, sManufacturer, sBidLabel = "", sCategoryName = "", sSlideText, sSlidePrice, sIndustryName = "", sListingPublication = "", sAttachmentName, sDescription, sCurrentBid, sFullSizeImageURL;
    public ArrayList<Video> Videos = new ArrayList<>();
    public ArrayList<ListingFile> ListingFiles = new ArrayList<>();
    public String sLotNumber = "";
    public String sSerialNumber, sBidPriceFormula, sCarfaxURL, sTermsandCondition;
    public String sInputCurrencyCode = "USD", sGeneralComment = "", sListingTitle, sThumbnailURL = "", sCertifiedPhotoURL = "", sYear = "", sModel = "", sListingsListHeader;
    public String sProxyBiddingOpens = "", sLiveBiddingOpens = "", sSaleEnds = "";
    public SellerDetails sellerDetails = new SellerDetails();
    public int contactID, nParentContactID, retailSendAMessageGroupID;
    public double dblBidIncrement, dblUserBid, dblCurrentBid;
    public List<cWidget> widgets;
    public Date daAuctionEnd;
    public String sWebsiteURL = "";

    /**
     * Storing "" back into the field means later direct reads of sBidLabel also see "" rather than
     * null.
     */
    public String getsBidLabel() {
        if (sBidLabel == null)
            sBidLabel = "";
        return sBidLabel;
    }

    public void setsBidLabel(String sBidLabel) {
        this.sBidLabel = sBidLabel;
    }

    /**
     * Both the board URL and the listing URL must be non-empty. A null field counts as empty
     * because the getters normalize it.
     */
    public boolean displayAuctionSheet() {
        return (!getBidCallerAuctionBoardUrl().isEmpty() &&
                !getBidCallerListingUrl().isEmpty());
    }

    //Auction-Board URL
    public String getBidCallerAuctionBoardUrl() {
        if (bidCallerAuctionBoardUrl == null)
            bidCallerAuctionBoardUrl = "";
        return bidCallerAuctionBoardUrl;
    }

    public void setBidCallerAuctionBoardUrl(String bidCallerAuctionBoardUrl) {
        this.bidCallerAuctionBoardUrl = bidCallerAuctionBoardUrl;
    }

    //Listing URL
    public String getBidCallerListingUrl() {
        if (bidCallerListingUrl == null)
            bidCallerListingUrl = "";
        return bidCallerListingUrl;
    }

    public void setBidCallerListingUrl(String bidCallerListingUrl) {
        this.bidCallerListingUrl = bidCallerListingUrl;
    }

    //bidcaller AuctionDate
    public String getBidCallerAuctionDate() {
        if (bidCallerAuctionDate == null)
            bidCallerAuctionDate = "";
        return bidCallerAuctionDate;
    }

    public void setBidCallerAuctionDate(String bidCallerAuctionDate) {
        this.bidCallerAuctionDate = bidCallerAuctionDate;
    }

    public String getBidCallerUrl() {
        if (bidCallerUrl == null)
            bidCallerUrl = "";
        return bidCallerUrl;
    }

    public void setBidCallerUrl(String bidCallerUrl) {
        this.bidCallerUrl = bidCallerUrl;
    }

    public boolean isBidCaller() {
        return isBidCaller;
    }

    public void setBidCaller(boolean bidCaller) {
        isBidCaller = bidCaller;
    }

    /**
     * Read and written only through isBidCaller and setBidCaller.
     */
    private boolean isBidCaller = false;
    public boolean bShowVideoChat;
    public boolean bShowSAM;
    private String bidCallerUrl;
    private String bidCallerListingUrl;
    private String bidCallerAuctionDate;
    private String bidCallerAuctionBoardUrl;
    private String warrantyID;
    //WhatsApp API
    public String WhatsAppURL;
    public String FacebookMessengerURL;
    public boolean isWarrantyAvailable() {
        return isWarrantyAvailable;
    }
    public void setWarrantyAvailable(boolean warrantyAvailable) {
        isWarrantyAvailable = warrantyAvailable;
    }

    public String getWarrantyID() {
        if (warrantyID == null)
            warrantyID = "";
        return warrantyID;
    }

    public String getCertifiedPhotoURL() {
        if (sCertifiedPhotoURL == null)
            sCertifiedPhotoURL = "";
        return sCertifiedPhotoURL;
    }

    public void setWarrantyID(String warrantyID) {
        this.warrantyID = warrantyID;
    }

    public SharedBuyersPremiumDisplayDetails sharedBuyersPremiumDisplayDetails;

    public void setCertifiedPhotoURL(String sCertifiedPhotoURL) {
        this.sCertifiedPhotoURL = sCertifiedPhotoURL;
    }

    /**
     * A negative stored count is reported as 0, for example -1 gives 0.
     */
    public int getNumberOfBids() {
        if (nNumberOfBids >= 0)
            return nNumberOfBids;
        return 0;
    }

    /**
     * Live means open for bidding, outbid or leading. The two proxy states are excluded.
     */
    public boolean isLive() {
        return ((sUserAuctionStatus.equalsIgnoreCase(OPEN_FOR_BIDDING)) || (sUserAuctionStatus.equalsIgnoreCase(CURRENTLY_OUTBID)) || (sUserAuctionStatus.equalsIgnoreCase(LEADING_BIDDER)));
    }

    /**
     * Adds the two proxy labels to the live ones, so all five statuses count as biddable.
     */
    public boolean biddable() {
        return (isLive() || (sUserAuctionStatus.equalsIgnoreCase(OPEN_FOR_PROXY_BIDDING)) || sUserAuctionStatus.equalsIgnoreCase(PROXY_BIDS));
    }

    /**
     * Only the plain open label matches, so a user who is leading or outbid is excluded.
     */
    public boolean isLiveAndNotABidder() {
        return (sUserAuctionStatus.equalsIgnoreCase(OPEN_FOR_BIDDING));
    }

    public boolean isLeadingBidder() {
        return (sUserAuctionStatus.equalsIgnoreCase(LEADING_BIDDER));
    }

    public boolean isOutbid() {
        return (sUserAuctionStatus.equalsIgnoreCase(CURRENTLY_OUTBID));
    }

    /**
     * True for either proxy label, and false for every live status.
     */
    public boolean isOpenForProxyBids() {
        return ((sUserAuctionStatus.equalsIgnoreCase(OPEN_FOR_PROXY_BIDDING))|| (sUserAuctionStatus.equalsIgnoreCase(PROXY_BIDS)));
    }

    /**
     * Unlike getYearMakeModel, the parts are joined with one space, with no empty checks or
     * trimming.
     */
    public String getMakeModel() {
        return sManufacturer + " " + sModel;
    }

    /**
     * City "Austin", state "TX", country "US" and zip "78701" give "Austin, TX, US 78701". With no
     * city, the state part adds its leading space and no comma, so the result starts with " TX".
     */
    public String getMachineLocation() {
        String sLoc = "";
        if (!Utils.isNullOrEmpty(sEventCity))
            sLoc += sEventCity;
        if (!Utils.isNullOrEmpty(sEventState)) {
            if (sLoc.length() > 0)
                sLoc += ",";
            sLoc += " " + sEventState;
        }
        if (!Utils.isNullOrEmpty(sEventCountry)) {
            if (sLoc.length() > 0)
                sLoc += ",";
            sLoc += " " + sEventCountry;
        }
        if (!Utils.isNullOrEmpty(sEventZip))
            sLoc += " " + sEventZip;
        return sLoc;
    }

    /**
     * "Austin", "TX", "78701" give "Austin, TX 78701". State alone gives "TX", while zip alone
     * gives " 78701".
     */
    public String getContactLocation() {
        String sLoc = "";
        if (!Utils.isNullOrEmpty(sCity))
            sLoc += sCity;
        if (!Utils.isNullOrEmpty(sState)) {
            if (sLoc.length() > 0)
                sLoc += ", ";
            sLoc += sState;
        }

        if (!Utils.isNullOrEmpty(sZip))
            sLoc += " " + sZip;
        return sLoc;
    }

    /**
     * @return City ,State<br>
     */
    public String getContactLocationForAdapter() {
        // Same as getContactLocation, but the zip is left out.
        String sLoc = "";
        if (!Utils.isNullOrEmpty(sCity))
            sLoc += sCity;
        if (!Utils.isNullOrEmpty(sState)) {
            if (sLoc.length() > 0)
                sLoc += ", ";
            sLoc += sState;
        }
        return sLoc;

    }

    /**
     * A year of "0" is treated as missing. ("2015", "Deere", "310") builds "2015 Deere 310 ", and
     * trim removes the trailing space.
     */
    public String getYearMakeModel() {
        String ret = "";

        if (!Utils.isNullOrEmpty(sYear) && !sYear.equals("0"))
            ret += sYear + " ";
        if (!Utils.isNullOrEmpty(sManufacturer))
            ret += sManufacturer + " ";
        if (!Utils.isNullOrEmpty(sModel))
            ret += sModel + " ";
        return ret.trim();
    }

    /**
     * Attachments prefer sAttachmentName, then the listing title, then EQUIPMENTFACTS. isEmpty is
     * called on these fields, so they must be non-null here.
     */
    public String getTitleForEfView() {
        if (bIsAttachment) {
            if (!sAttachmentName.isEmpty())
                return sAttachmentName;
            else if (sListingTitle.isEmpty())
                return EQUIPMENTFACTS;
            else
                return sListingTitle;
        } else if (sListingTitle.isEmpty())
            return EQUIPMENTFACTS;
        else
            return sListingTitle;
    }
}
