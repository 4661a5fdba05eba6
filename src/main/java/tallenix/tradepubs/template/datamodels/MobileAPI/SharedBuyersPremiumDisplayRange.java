/*
 * One row of a buyer's premium table, with each range and fee held as a string that defaults to
 * empty.
 */
package tallenix.tradepubs.template.datamodels.MobileAPI;

public class SharedBuyersPremiumDisplayRange {
    //public members
    public String WinningBidRange = "";
    public String BuyersPremiumFee = "";
    public String InternetOnlyFee = "";
    public String AdditionalFee = "";
}
