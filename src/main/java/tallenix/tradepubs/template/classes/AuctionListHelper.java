/*
 * Holds one page of auction search results, with total and page counts, a more-records flag, a
 * success flag, and an error type and message.
 */
package tallenix.tradepubs.template.classes;

import java.util.ArrayList;

public class AuctionListHelper {


    public boolean bBiddingInputOff =false;

    public boolean bSuccess;
    public int nTotalListings;
    public int nTotalPages;
    public ArrayList<Auction> lAuctions =new ArrayList<>();
    public Utils.eErrorType eType;
    public String sMessage;
    public boolean bMoreRecords;

}
