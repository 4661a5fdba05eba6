package tallenix.tradepubs.template.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an extend-auction request, parsed from a JSON reply or built from the values directly.
 */
public class ExtendAuctionsHelper
{
    //region Constants
    private static final String N_USER_AUTH_ID = "nUserAuthID";
    private static final String S_MESSAGE = "sMessage";
    private static final String S_USER_AUTH_ID_HASH = "sUserAuthIDHash";
    private static final String DBL_CURRENT_BID = "dblCurrentBid";
    private static final String B_SUCCESS = "bSuccess";
    //endregion Constants

    //region Member Variables
    /**
     * Did the request succeed
     */
    public boolean bSuccess;

    /**
     * Response message from server
     */
    public String sMessage;

    /**
     * User Auth ID of the Bidder, will be 0 if bSucess is false
     */
    public long nUserAuthID;

    /**
     * User Auth ID Hash of the Bidder
     */
    public String sUserAuthIDHash;

    /**
     * The amount that was bid on
     */
    public double dblCurrentBid;
    //endregion Member Variables

    /**
     * Constructor which takes a JSON object
     * @param jsonObject JSONObject instnace to be parsed
     */
    public ExtendAuctionsHelper(JSONObject jsonObject) { parseJSONObject(jsonObject); }

    /**
     * Constructor which takes the actual parameters themselves
     * @param bSuccess Did the request succeed
     * @param sMessage Response message from server
     * @param nUserAuthID User Auth ID of the Bidder, will be 0 if bSucess is false
     * @param sUserAuthIDHash User Auth ID Hash of the Bidder
     * @param dblCurrentBid The amount that was bid on
     */
    public ExtendAuctionsHelper(boolean bSuccess, String sMessage, long nUserAuthID, String sUserAuthIDHash, double dblCurrentBid)
    {
        this.bSuccess                   = bSuccess;
        this.sMessage                   = sMessage;
        this.nUserAuthID                = nUserAuthID;
        this.sUserAuthIDHash            = sUserAuthIDHash;
        this.dblCurrentBid              = dblCurrentBid;
    }

    /**
     * Attempt to parse a JSON object into an instance of the class
     * @param obj JSONObject to be parsed
     */
    public void parseJSONObject(JSONObject obj)
    {
        try
        {
            // Some replies wrap the payload in a "d" object. Unwrap it first so the keys below are
            // read from the inner object.
            if (obj.has("d"))
                obj = obj.getJSONObject("d");

            bSuccess = obj.getBoolean(B_SUCCESS);

            if (bSuccess)
            {
                // The remaining fields are read only on success. On failure they keep what they
                // held before, which is 0 or null for a newly constructed instance.
                nUserAuthID         = obj.getLong(N_USER_AUTH_ID);
                sMessage            = obj.getString(S_MESSAGE);
                sUserAuthIDHash     = obj.getString(S_USER_AUTH_ID_HASH);
                dblCurrentBid       = obj.getDouble(DBL_CURRENT_BID);
            } else {
                onFail();
            }
        } catch (JSONException e) {
            // A missing or mistyped key ends up here, and fields read before that key keep their
            // values while bSuccess becomes false. Only JSONException is caught, so a null obj
            // throws out of this method.
            onFail();
        }
    }

    /**
     * Method which will be called if the object is not successfully created does some clean up tasks
     */
    public void onFail()
    {
        bSuccess = false;
        sMessage = "Failed to build the ExtendAuction Helper";
    }
}
