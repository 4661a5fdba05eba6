/* Part of the stand-in server (see StandInServer): what the app asks at start — app versions, regions, the login check. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Response;

final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // Signed web API: the ids of the versions that match every filter (Equals, case-insensitive).
        server.route("applicationversion/search", r -> {
            JsonArray ids = new JsonArray();
            JsonArray filters = r.json().has("FilterList") ? r.json().getAsJsonArray("FilterList") : new JsonArray();
            for (JsonElement e : data.array("app_versions")) {
                JsonObject v = e.getAsJsonObject();
                boolean all = true;
                for (JsonElement f : filters) {
                    JsonObject filter = f.getAsJsonObject();
                    all &= field(v, filter.get("Field").getAsString()).equalsIgnoreCase(filter.get("Argument").getAsString());
                }
                if (all) ids.add(v.get("ID"));
            }
            return Response.json(ids);
        });

        server.route("applicationversion/getone", r -> {
            for (JsonElement e : data.array("app_versions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("ID").getAsString().equals(r.param("ID"))) {
                    JsonObject o = new JsonObject();
                    o.add("ID", v.get("ID"));
                    o.add("Status", v.get("Status"));
                    return Response.json(o);
                }
            }
            return Response.error(404, "No application version " + r.param("ID"));
        });

        // The sites of every region, or of the one RegionName names.
        server.route("foreignsitedetails/getmapdata", r -> {
            String region = r.param("RegionName", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : data.array("regions"))
                if (region.isEmpty() || e.getAsJsonObject().get("RegionName").getAsString().equalsIgnoreCase(region)) out.add(e);
            return Response.json(out);
        });

        server.route("ValidateUser", r -> {
            JsonObject u = users.login(r.param("sUserName", ""), r.param("sPassword", ""));
            if (u == null) {
                JsonObject o = new JsonObject();
                o.addProperty("bSuccess", false);
                o.addProperty("sMessage", "The user name or password is incorrect.");
                return Response.json(o);
            }
            return Response.json(userAnswer(u));
        });
    }

    /** The login answer: the account's ids, its hash and display name, as UserHelper reads them. */
    static JsonObject userAnswer(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", true);
        o.addProperty("sMessage", "");
        long id = u.get("nUserAuthID").getAsLong();
        o.addProperty("nUserAuthID", id);
        o.addProperty("sUserAuthIDHash", Users.hash(u));
        o.addProperty("sUserDisplayName", u.get("sUserDisplayName").getAsString());
        o.add("nUserCRMID", u.get("nUserCRMID"));
        for (String site : new String[]{"TRK", "MAT", "THO", "CNT"}) {
            o.addProperty("nUserAuthID" + site, id);
            o.addProperty("nTrackingUserID" + site, id + 100000);
        }
        return o;
    }

    private static String field(JsonObject v, String name) {
        for (String key : v.keySet())
            if (key.equalsIgnoreCase(name)) return v.get(key).getAsString();
        return "";
    }
}
