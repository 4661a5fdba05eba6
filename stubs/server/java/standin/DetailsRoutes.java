/* Part of the stand-in server (see StandInServer): one listing's details and the call-stats phone numbers. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.StandInServer.Response;

final class DetailsRoutes {
    private DetailsRoutes() {
    }

    /** Listing-row keys whose detail key is the same name without the leading "s". */
    private static final String[] UNPREFIXED = {"sLeasePriceMin", "sLeasePriceMax", "sLeaseDownPayment", "sLeaseDuration",
            "sLeaseFrequency", "sDailyMin", "sWeeklyMin", "sMonthlyMin", "sDailyMax", "sWeeklyMax", "sMonthlyMax",
            "sRatePerAcreMin", "sRatePerAcreMax", "sEngineHourlyRateMin", "sEngineHourlyRateMax", "sRatePerMileMin",
            "sRatePerMileMax"};

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // The answer is an array whose item 0 is the listing's detail (DetailsHelper.fillModelWithResults);
        // a charter row's details (sIndustry charter) come from the charter rows.
        server.route("GetGlobalListing", r -> detail(data, users, r, r.param("sIndustry", "").equalsIgnoreCase("charter") ? "charter" : "listings", "listing"));
        server.route("GetAttachmentListing", r -> detail(data, users, r, "attachments", "attachment"));

        // Signed web API: the IDs of the call-stats numbers that match every filter (Contains / Equals).
        server.route("phonenumber/search", r -> {
            if (!r.json().has("FilterList")) return Response.error(400, "The search needs a FilterList.");
            JsonArray ids = new JsonArray();
            JsonArray filters = r.json().getAsJsonArray("FilterList");
            for (JsonElement e : data.array("phone_numbers")) {
                JsonObject number = e.getAsJsonObject();
                boolean all = true;
                for (JsonElement f : filters) {
                    JsonObject filter = f.getAsJsonObject();
                    String value = field(number, filter.get("Field").getAsString());
                    String argument = filter.get("Argument").getAsString();
                    all &= "Contains".equalsIgnoreCase(filter.get("Operator").getAsString())
                            ? value.toLowerCase().contains(argument.toLowerCase()) : value.equalsIgnoreCase(argument);
                }
                if (all) ids.add(number.get("ID"));
            }
            return Response.json(ids);
        });

        server.route("phonenumber/getone", r -> {
            for (JsonElement e : data.array("phone_numbers")) {
                JsonObject number = e.getAsJsonObject();
                if (number.get("ID").getAsString().equals(r.param("ID"))) {
                    JsonObject o = new JsonObject();
                    o.add("PhoneNumber", number.get("PhoneNumber"));
                    o.add("DisplayNumber", number.get("DisplayNumber"));
                    o.addProperty("Success", true);
                    return Response.json(o);
                }
            }
            return Response.error(404, "No phone number " + r.param("ID"));
        });
    }

    /**
     * The listing row of data/FILE.json with its details from data/listing_details.json laid over it,
     * the listing-row names mapped to the detail's names, and bOfInterest for the signed-in account.
     */
    private static Response detail(Data data, Users users, StandInServer.Request r, String file, String type) {
        String id = r.param("nListingID", "");
        JsonObject row = find(data, file, id);
        if (row == null) return Response.error(404, "No " + type + " " + id);
        JsonObject detail = row.deepCopy();
        copyIfAbsent(detail, "sState", "sStateProvince");
        copyIfAbsent(detail, "sCity", "sListingCity");
        copyIfAbsent(detail, "sState", "sListingState");
        copyIfAbsent(detail, "sCountry", "sListingCountry");
        copyIfAbsent(detail, "sCategoryID", "nCategoryID");
        for (String key : UNPREFIXED) copyIfAbsent(detail, key, key.substring(1));
        for (Map.Entry<String, JsonElement> e : shown(data, type, id).entrySet())
            detail.add(e.getKey(), e.getValue());
        if (!detail.has("arPictures") && detail.has("sMainPhotoURL") && !detail.get("sMainPhotoURL").getAsString().isEmpty()) {
            JsonObject picture = new JsonObject();
            picture.add("sPicture", detail.get("sMainPhotoURL"));
            picture.add("sGalleryPicture", detail.get("sMainPhotoURL"));
            JsonArray pictures = new JsonArray();
            pictures.add(picture);
            detail.add("arPictures", pictures);
        }
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        // The account's watch list is the one GetWatchList and EditWatchlist (AccountRoutes) keep.
        detail.addProperty("bOfInterest", u != null && users.watchList(u).contains(detail.get("nListingID").getAsLong()));
        JsonArray answer = new JsonArray();
        answer.add(detail);
        return Response.json(answer);
    }

    /** What the details screen of the TYPE ("listing", "attachment") with the id shows beyond its row: its entry in data/listing_details.json. */
    static JsonObject shown(Data data, String type, String id) {
        JsonObject extra = data.object("listing_details");
        return extra.has(type + ":" + id) ? extra.getAsJsonObject(type + ":" + id) : new JsonObject();
    }

    /** The row of data/FILE.json with the id; attachments.json holds its rows under "listings". */
    static JsonObject find(Data data, String file, String id) {
        for (JsonElement e : file.equals("attachments") ? data.object(file).getAsJsonArray("listings") : data.array(file)) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"nListingID", "nAttachmentID", "ListingID"})
                if (o.has(key) && o.get(key).getAsString().equals(id)) return o;
        }
        return null;
    }

    private static void copyIfAbsent(JsonObject o, String from, String to) {
        if (o.has(from) && !o.has(to)) o.add(to, o.get(from));
    }

    private static String field(JsonObject v, String name) {
        for (String key : v.keySet())
            if (key.equalsIgnoreCase(name)) return v.get(key).getAsString();
        return "";
    }
}
