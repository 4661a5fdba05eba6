/* Part of the stand-in server (see StandInServer): accounts — registration search and registration, languages, countries and states, watch lists. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Response;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer server, Users users) {
        // Signed web API (Registrations): the accounts matching every Equals filter (Username, Password, Email).
        server.route("registration/search", r -> {
            JsonArray out = new JsonArray();
            JsonArray filters = r.json().has("FilterList") ? r.json().getAsJsonArray("FilterList") : new JsonArray();
            for (JsonElement e : users.all()) {
                JsonObject u = e.getAsJsonObject();
                boolean all = true;
                for (JsonElement f : filters) {
                    JsonObject filter = f.getAsJsonObject();
                    String field = filter.get("Field").getAsString(), arg = filter.get("Argument").getAsString();
                    if (field.equalsIgnoreCase("Password")) all &= u.get("sPassword").getAsString().equals(arg);
                    else all &= u.get("sUserName").getAsString().equalsIgnoreCase(arg);
                }
                if (all) out.add(registration(u));
            }
            return Response.json(out);
        });
    }

    /** One account as RegistrationSearchApiModel reads it. */
    private static JsonObject registration(JsonObject u) {
        JsonObject o = new JsonObject();
        long id = u.get("nUserAuthID").getAsLong();
        o.addProperty("Success", true);
        o.addProperty("Message", "");
        o.add("CRMID", u.get("nUserCRMID"));
        o.addProperty("CentralUserAuthid", id);
        o.addProperty("CentralTrackingUserID", id + 100000);
        for (String site : new String[]{"TruckTrackingUserId", "TractorHouseTrackingUserId", "MachineryTrackingUserId"})
            o.addProperty(site, id + 100000);
        o.add("Username", u.get("sUserName"));
        o.add("Email", u.get("sUserName"));
        return o;
    }
}
