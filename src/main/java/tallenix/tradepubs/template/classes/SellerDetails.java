package tallenix.tradepubs.template.classes;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.CallStats.CallStatsPhoneNumber;

/**
 * The seller of an auction listing: the first row of the listing's "arSellerDetails" array
 * (AuctionHelper), plus the call-tracking number looked up for sPhone (AuctionRequests). Travels
 * inside the Serializable Auction, so every field must be Serializable too.
 */
public class SellerDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sSellerName;
    public String sSellerLocation;
    public String sStreetAddress;
    public String sEmail;
    public String sPhone;

    /**
     * The call-stats number matched to sPhone; null until the lookup has stored one, which
     * callers check before reading hasSMS.
     */
    private CallStatsPhoneNumber mCallStatsPhoneNumber;

    public CallStatsPhoneNumber getCallStatsPhoneNumber() {
        return mCallStatsPhoneNumber;
    }

    public void setCallStatsPhoneNumber(CallStatsPhoneNumber callStatsPhoneNumber) {
        this.mCallStatsPhoneNumber = callStatsPhoneNumber;
    }
}
