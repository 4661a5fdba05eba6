/* Part of the stand-in server (see StandInServer): the ad-unit lookup of the signed web API (doubleclick adunit/getadunit). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Response;

final class AdsRoutes {
    private AdsRoutes() {
    }

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // The active unit of the ad group for the site; a unit without a domain serves every domain.
        server.route("adunit/getadunit", r -> {
            String group = r.param("AdGroup", "");
            String domain = r.param("DomainName", "");
            String site = r.param("AdSiteID", "");
            for (JsonElement e : data.array("adunits")) {
                JsonObject u = e.getAsJsonObject();
                String unitDomain = u.get("DomainName").getAsString();
                if (u.get("AdGroup").getAsString().equalsIgnoreCase(group)
                        && u.get("AdSiteID").getAsString().equals(site)
                        && (unitDomain.isEmpty() || unitDomain.equalsIgnoreCase(domain))
                        && u.get("Status").getAsString().equalsIgnoreCase("Active")) {
                    JsonObject o = u.deepCopy();
                    o.remove("DomainName");
                    o.addProperty("CheckSum", Integer.toHexString((group + "|" + domain + "|" + site).hashCode()));
                    o.addProperty("Success", true);
                    return Response.json(o);
                }
            }
            return Response.error(404, "No ad unit for " + group + " on site " + site + " (" + domain + ")");
        });
    }
}
