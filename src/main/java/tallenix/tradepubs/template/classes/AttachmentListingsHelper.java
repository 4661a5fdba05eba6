/*
 * Holds one page of Attachment results with paging and message fields, plus two auction site URLs
 * taken from rows. setAuctionInformation fills an Attachment's bid, date and buyers-premium values
 * from a JSON row. getListingForWatchlist finds the stored row that corresponds to a given
 * attachment. setAuctionSiteUrls copies a row's site link into whichever URL field matches its
 * flags.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.JSONHelper;

/**
 * @see tallenix.tradepubs.template.classes.Attachment
 */
public class AttachmentListingsHelper implements Serializable {

    private static final long serialVersionUID = 1581855902299268457L;

    public ArrayList<Attachment> lAttachments;
    public boolean bMoreRecords;
    public boolean bSuccess = true;
    public String sButton;
    public String sMessage;
    public int nTotalListings, nTotalPages;
    public int doubleClickListingIndex;// so at position int doubleClickListingIndex, we have a banner ad.
    private String onlineAuctionUrl;
    private String onSiteAuctionUrl;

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

    public AttachmentListingsHelper() {
    }

    /**
     * Each key is read through JSONHelper and each date through Utils.convertDotNetDateToDate. Any
     * of these values left null falls back to the null defaults in Attachment's getters.
     */
    public void setAuctionInformation(JSONObject jsonAttachments, Attachment attachment) throws JSONException {
        JSONHelper jsonHelper = new JSONHelper();
        attachment.setNumberOfBid(jsonHelper.getValidJSONInt(jsonAttachments, "nNumberOfBids"));
        attachment.setEventEndDate(Utils.convertDotNetDateToDate(jsonHelper.getValidJSONString(jsonAttachments, "dEventEndDate")));
        attachment.setLiveBiddingOpenDateAndTime(Utils.convertDotNetDateToDate(jsonHelper.getValidJSONString(jsonAttachments, "dLiveBiddingOpens")));
        attachment.setProxyBiddingOpenDate(Utils.convertDotNetDateToDate(jsonHelper.getValidJSONString(jsonAttachments, "dProxyBiddingOpens")));
        attachment.setReservePrice(jsonHelper.getValidJSONString(jsonAttachments, "ReservePrice"));
        attachment.setSecondsRemaining(jsonHelper.getValidJSONString(jsonAttachments, "lSecondsRemaining"));
        attachment.setBidLabel(jsonHelper.getValidJSONString(jsonAttachments, "sBidLabel"));
        attachment.setBidAmount(jsonHelper.getValidJSONString(jsonAttachments, "sBidAmount"));
        attachment.setBuyersPremiumCap(jsonHelper.getValidJSONString(jsonAttachments, "sBuyersPremiumCap"));
        attachment.setBuyersPremiumFixedPrice(jsonHelper.getValidJSONString(jsonAttachments, "sBuyersPremiumFixedPrice"));
        attachment.setBuyersPremiumPercent(jsonHelper.getValidJSONString(jsonAttachments, "sBuyersPremiumPercent"));
        attachment.setBidCallerAuctionBoardUrl(jsonHelper.getValidJSONString(jsonAttachments, "sBidCallerAuctionBoardURL"));
        attachment.setBidCallerListingUrl(jsonHelper.getValidJSONString(jsonAttachments, "sBidCallerListingURL"));
    }

    public static boolean isValidBannerAdListing(Attachment listing) {

        // The null check short-circuits, so the helper is never called with a null listing.
        if (listing != null && DoubleClickHelper.isValidParentAndAdUnit(listing.DoubleClickAdParent) ) {
            return true;
        }

        return false;
    }

    public Attachment getListingForWatchlist(Attachment attachment) {
        // Auction-time rows are found by a linear scan that returns the first row with a matching
        // nListingID, or null when none matches. Other rows are taken straight from lAttachments
        // at posInList, which must be a valid index. lAttachments must be set before either path
        // runs.
        if (attachment.bAuctionTime) {
            for (int i = 0; i < lAttachments.size(); i++) {
                if (lAttachments.get(i).nListingID == attachment.nListingID) {
                    return lAttachments.get(i);
                }
            }
        } else {
            return lAttachments.get(attachment.posInList);
        }
        return null;
    }

    public void setAuctionSiteUrls(Attachment attachment) {
        // The two checks are independent. A row flagged both ways sets both URLs to the same link,
        // and a row flagged neither way leaves both unchanged.
        if (attachment.bAuctionTime) {
            this.onlineAuctionUrl = attachment.getAuctionSiteLink();
        }
        if (attachment.bBidCaller) {
            this.onSiteAuctionUrl = attachment.getAuctionSiteLink();
        }
    }
}
