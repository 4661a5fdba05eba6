/*
 * Turns the authentication response JSON into a User plus a success flag and message, and looks up
 * a stored user's auth ID for an industry. fillUserModelWithAuthenticationResults reads the same
 * string twice: Gson builds the User, and org.json reads bSuccess and sMessage through JSONHelper.
 * GetUserAuthID ignores oUser and works from saved preferences, so it reflects whatever Utils
 * reads from "Credentials". Constants holds the response key names.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.helpers.JSONHelper;

public class UserHelper {

    public boolean bSuccess;
    public String sMessage;
    /**
     * Starts as an empty User so callers have one before any response is parsed. setoUser can
     * still store null, which getoUser then replaces.
     */
    public User oUser = new User();

    public String getsMessage() {
        if (sMessage == null)
            sMessage = "";
        return sMessage;
    }

    public void setsMessage(String message) {
        sMessage = message;
    }

    public User getoUser() {
        if (oUser == null)
            oUser = new User();
        return oUser;
    }

    public void setoUser(User oUser) {
        this.oUser = oUser;
    }

    /**
     * Returns "" when context is null or no user is logged in; otherwise it returns the ID as
     * decimal text. When Utils.bOnMarketbook is true, the ID is chosen by industry through
     * getAuthIDByIndustry; otherwise the general nUserAuthID is used.
     */
    public String GetUserAuthID(Context context, String industryName) {

        String authID = "";
        if (context != null) {
            // Opens the private "Credentials" preferences file, the one Utils is given both to
            // check login and to rebuild the User.
            SharedPreferences prefs = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
            boolean isLoggedIn = Utils.isUserLoggedIn(prefs);
            if (isLoggedIn) {
                User user = Utils.getUser(prefs);
                if (Utils.bOnMarketbook(context)) {
                    authID = String.valueOf(user.getAuthIDByIndustry(industryName));
                } else {
                    authID = String.valueOf(user.getnUserAuthID());
                }
            }
        }
        return authID;
    }

    public void fillUserModelWithAuthenticationResults(String jsonString) throws JSONException {
        JSONHelper oJSON = new JSONHelper();

        // Parsed first, so malformed JSON throws JSONException before oUser is replaced.
        JSONObject oJSONObject = new JSONObject(jsonString);

        Gson gson = new Gson();
        // Gson matches keys against User field names; only the central IDs carry their Constants
        // keys as SerializedName.
        User oUser = gson.fromJson(jsonString, User.class);
        // Replaces the whole User, so any ID absent from this response resets to its default
        // instead of keeping an earlier value.
        setoUser(oUser);

        bSuccess = oJSON.getValidJSONBoolean(oJSONObject, Constants.SUCCESS);
        setsMessage(oJSON.getValidJSONString(oJSONObject, Constants.MESSAGE));
    }

    /**
     * Response key names. Only SUCCESS and MESSAGE are read here; the rest match the User field
     * names or SerializedName keys that Gson uses.
     */
    public static class Constants {
        public static String SUCCESS = "bSuccess";
        public static String MESSAGE = "sMessage";
        public static String USERCRMID = "nUserCRMID";
        public static String USERAUTHID = "nUserAuthID";
        public static String USERAUTHIDHASH = "sUserAuthIDHash";
        public static String USERDISPLAYNAME = "sUserDisplayName";
        public static String USERAUTHIDTRK = "nUserAuthIDTRK";
        public static String USERAUTHIDMAT = "nUserAuthIDMAT";
        public static String USERAUTHIDTHO = "nUserAuthIDTHO";
        public static String USERAUTHIDCNT = "nUserAuthIDCNT";

        public static String centralTrackingUserID = "centralTrackingUserID";
        public static String CentralUserAuthid = "CentralUserAuthid";

        public static String nTrackingUserIDCNT = "nTrackingUserIDCNT";
        public static String nTrackingUserIDMAT = "nTrackingUserIDMAT";
        public static String nTrackingUserIDTHO = "nTrackingUserIDTHO";
        public static String nTrackingUserIDTRK = "nTrackingUserIDTRK";
    }
}
