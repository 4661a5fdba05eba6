/*
 * Carries one listing's buyer's-premium display data: currency, cap texts, a stacked flag and an
 * ordered list of range rows, all preset to non-null defaults.
 */
package tallenix.tradepubs.template.datamodels.MobileAPI;

import java.util.ArrayList;

public class SharedBuyersPremiumDisplayDetails {
    //public properties
    public Long ListingID = 0L;
    public String CurrencyCode = "";
    public String OverallCap = "";
    public Boolean IsStacked = false;
    public String InternetBidderCap = "";
    public String InternetFeeCap = "";
    public String AdditionalFeeCap = "";
    public ArrayList<SharedBuyersPremiumDisplayRange> PremiumRanges = new ArrayList<SharedBuyersPremiumDisplayRange>();
}
