package tallenix.tradepubs.template.alerts.network;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import tallenix.tradepubs.template.alerts.models.app.GetUserAlertContext;
import tallenix.tradepubs.template.alerts.models.app.GetUserAlertResponse;
import tallenix.tradepubs.template.alerts.models.app.RemoveVerificationCodeContext;
import tallenix.tradepubs.template.alerts.models.app.SendVerificationCodeContext;
import tallenix.tradepubs.template.alerts.models.app.SetUserAlertContext;
import tallenix.tradepubs.template.alerts.models.app.SubmitVerificationCodeContext;

/**
 * Retrofit description of the mobile apps web service used by the alerts screen. Every path is
 * relative to the base URL AlertActivity builds (".../mobileappsapi-1.6.asmx/"), and every call is
 * a JSON POST: the context object is serialized by Gson as the body, and the service wraps its
 * reply under "d".
 *
 * Replies: GetUserAlert gives {"d":{"__type":..., "AlertGroups":[{"Name", "IsAvailable",
 * "AlertPreferences":[{"Name", "DisplayName", "DeviceType", "DeviceIdentifier", "NotificationTypeID",
 * "Status", "Type", "IsEnabled", "IsAvailable"}]}]}}; SetUserAlert's body is not read; the three
 * verification calls give {"d":{"bSuccess":..., "sMessage":...}}; GetCountryStateLists gives
 * {"d":{"lCountryList":[...], "lStateList":[...]}}, the same lists AuctionRequests.getCountriesStates
 * reads.
 */
public interface AuctionTimeAPI {

    @POST("GetUserAlert")
    Call<GetUserAlertResponse> getUserAlerts(@Body GetUserAlertContext getUserAlertContext);

    /**
     * Sends only the alerts whose enabled flag changed, as whole Alert objects.
     */
    @POST("SetUserAlert")
    Call<Void> setUserAlerts(@Body SetUserAlertContext setUserAlertContext);

    /**
     * Posted with an empty body, like the country request in AuctionRequests.
     */
    @POST("GetCountryStateLists")
    Call<JsonElement> getCountries();

    @POST("SendVerificationCode")
    Call<JsonElement> sendVerificationCode(@Body SendVerificationCodeContext sendVerificationCodeContext);

    @POST("SubmitVerificationCode")
    Call<JsonElement> submitVerificationCode(@Body SubmitVerificationCodeContext submitVerificationCodeContext);

    /**
     * Removes the user's text message number, the same service call as
     * AuctionRequests.removeAlertsFromPhone.
     */
    @POST("RemoveAlertsPhoneNumber")
    Call<JsonElement> removeVerificationCode(@Body RemoveVerificationCodeContext removeVerificationCodeContext);
}
