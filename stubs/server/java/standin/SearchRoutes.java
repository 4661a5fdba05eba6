/* Part of the stand-in server (see StandInServer): quick find, detailed search options and filters, auction result dates, universal links. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import standin.StandInServer.Response;

final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // A quick find code names a listing; a listing no longer held comes back unviewable with
        // what similar listings are searched by.
        server.route("QuickFind", r -> {
            String code = r.param("sQuickFindCode", "").trim();
            JsonObject o = new JsonObject();
            for (JsonElement e : data.object("search").getAsJsonArray("quickFindCodes")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("sCode").getAsString().equalsIgnoreCase(code)) continue;
                JsonObject l = listing(data, c.get("nListingID").getAsInt());
                o.addProperty("bSuccess", true);
                o.addProperty("sMessage", "");
                o.addProperty("bUnViewable", l == null);
                o.addProperty("bIsAttachment", false);
                o.addProperty("nObjectHistoryId", c.get("nListingID").getAsInt());
                JsonObject from = l == null ? c : l;
                o.addProperty("nBaseCategoryID", from.get("nBaseCategoryID").getAsInt());
                o.addProperty("sIndustry", BrowseRoutes.text(from, "sIndustry"));
                o.addProperty("sManu", BrowseRoutes.text(from, "sManufacturer"));
                o.addProperty("sModel", BrowseRoutes.text(from, "sModel"));
                o.addProperty("sURL", data.object("search").get("siteURL").getAsString() + "/listing/" + c.get("nListingID").getAsInt());
                return Response.json(o);
            }
            o.addProperty("bSuccess", false);
            o.addProperty("sMessage", "No listing was found for quick find code " + code.toUpperCase(Locale.US) + ".");
            return Response.json(o);
        });

        // Each option list holds the distinct values the listings carry for its detail.
        server.route("GetDetailedSearchOptions", r -> {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : data.object("search").getAsJsonObject("optionDetails").entrySet()) {
                TreeSet<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                for (JsonElement l : data.array("listings")) {
                    String v = detail(l.getAsJsonObject(), e.getValue().getAsString());
                    if (!v.isEmpty()) values.add(v);
                }
                JsonArray options = new JsonArray();
                for (String v : values) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("Text", v);
                    opt.addProperty("Value", v);
                    options.add(opt);
                }
                o.add(e.getKey(), options);
            }
            return Response.json(o);
        });

        // Signed web API: the days on which auctions of the app code's industry ended, newest first.
        server.route("auctionresultdates/getall", r -> {
            String industry = industryOfAppCode(r.param("AppCode", "0"));
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject l : BrowseRoutes.listings(data, industry, "Auction"))
                if (!endedOn(l).isEmpty()) days.add(endedOn(l));
            JsonArray out = new JsonArray();
            for (String d : days.descendingSet()) out.add(d);
            return Response.json(out);
        });

        // Signed web API: what a site address shows. /listing/<id> is a listing, /listings/<industry>
        // [/<category id>][?manufacturer=&model=&yearfrom=&yearto=] a list, /categories/<industry>
        // [/<category id>][?manufacturer=] a drill-down step, / the home page; others can't be shown.
        server.route("universallink/validate", r -> {
            JsonObject search = data.object("search");
            JsonObject o = new JsonObject();
            JsonObject values = new JsonObject();
            URI uri;
            try {
                uri = URI.create(r.param("url", ""));
            } catch (IllegalArgumentException e) {
                return Response.json(failed(o, "Not a web address: " + r.param("url", "")));
            }
            String[] parts = (uri.getPath() == null ? "" : uri.getPath()).replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = query(uri.getRawQuery());
            String type = parts[0].toLowerCase(Locale.US);
            if (!(uri.getHost() + "").equalsIgnoreCase(URI.create(search.get("siteURL").getAsString()).getHost()))
                return Response.json(failed(o, "Not an address of the site."));
            if (type.isEmpty()) {
                o.addProperty("LinkType", "Home");
            } else if (type.equals("listing") && parts.length > 1) {
                JsonObject l = listing(data, number(parts[1]));
                if (l == null) return Response.json(failed(o, "No listing " + parts[1] + "."));
                o.addProperty("LinkType", "Detail");
                values.addProperty("sId", l.get("nListingID").getAsInt());
                values.addProperty("sCategoryID", l.get("nCategoryID").getAsInt());
                values.addProperty("sCategoryName", BrowseRoutes.text(l, "sCategoryName"));
                values.addProperty("sManufacturer", BrowseRoutes.text(l, "sManufacturer"));
                values.addProperty("sModel", BrowseRoutes.text(l, "sModel"));
                values.addProperty("sEventType", l.get("sEventType").getAsString().equalsIgnoreCase("Auction") ? "auction-results" : "for-sale");
                values.addProperty("sBaseCategoryName", baseCategoryName(search, BrowseRoutes.text(l, "sIndustry")));
            } else if ((type.equals("listings") || type.equals("categories")) && parts.length > 1) {
                String industry = industryOfSlug(search, parts[1]);
                if (industry.isEmpty()) return Response.json(failed(o, "No industry " + parts[1] + "."));
                o.addProperty("LinkType", type.equals("listings") ? "List" : "DrillDown");
                values.addProperty("sBaseCategoryName", parts[1].toLowerCase(Locale.US));
                values.addProperty("sEventType", "for-sale");
                if (parts.length > 2) {
                    JsonObject c = category(data, industry, number(parts[2]));
                    if (c == null) return Response.json(failed(o, "No category " + parts[2] + "."));
                    values.addProperty("sCategoryID", c.get("CategoryID").getAsInt());
                    values.addProperty("sCategoryName", c.get("CategoryName").getAsString());
                }
                values.addProperty("sManufacturer", query.getOrDefault("manufacturer", ""));
                if (type.equals("listings")) {
                    values.addProperty("sModel", query.getOrDefault("model", ""));
                    values.addProperty("sYearFrom", number(query.getOrDefault("yearfrom", "0")));
                    values.addProperty("sYearTo", number(query.getOrDefault("yearto", "0")));
                }
            } else {
                return Response.json(failed(o, "The app does not show " + uri.getPath() + "."));
            }
            o.addProperty("Success", true);
            o.addProperty("Message", "");
            o.add("Values", values);
            return Response.json(o);
        });
    }

    /** Whether a listing meets every detailed-search field of the parameters (empty ones don't filter). */
    static boolean matches(Data data, JsonObject l, JsonObject p) {
        JsonObject search = data.object("search");
        String keyword = BrowseRoutes.text(p, "sKeyword").trim().toLowerCase(Locale.US);
        if (!keyword.isEmpty()) {
            String all = (BrowseRoutes.text(l, "sManufacturer") + " " + BrowseRoutes.text(l, "sModel") + " "
                    + BrowseRoutes.text(l, "sCategoryName") + " " + BrowseRoutes.text(l, "sDescription")).toLowerCase(Locale.US);
            for (String word : keyword.split("\\s+")) if (!all.contains(word)) return false;
        }
        if (!inRange(BrowseRoutes.text(l, "sPrice"), BrowseRoutes.text(p, "sPriceFrom"), BrowseRoutes.text(p, "sPriceTo"))) return false;
        if (!inRange(BrowseRoutes.text(l, "nYear"), BrowseRoutes.text(p, "sYearFrom"), BrowseRoutes.text(p, "sYearTo"))) return false;
        for (Map.Entry<String, JsonElement> e : search.getAsJsonObject("rangeDetails").entrySet()) {
            JsonArray keys = e.getValue().getAsJsonArray();
            for (int i = 0; i + 1 < keys.size(); i += 2)
                if (!inRange(detail(l, e.getKey()), BrowseRoutes.text(p, keys.get(i).getAsString()), BrowseRoutes.text(p, keys.get(i + 1).getAsString())))
                    return false;
        }
        for (Map.Entry<String, JsonElement> e : search.getAsJsonObject("choiceDetails").entrySet()) {
            String wanted = BrowseRoutes.text(p, e.getKey()).trim();
            if (wanted.isEmpty() || wanted.equalsIgnoreCase("All") || wanted.equalsIgnoreCase("Show All")) continue;
            boolean partial = e.getKey().equals("sSerialSeries") || e.getKey().equals("sVINStock");
            // The serial and stock numbers are the ones that the listing's details show.
            String has = partial ? detail(DetailsRoutes.shown(data, "listing", BrowseRoutes.text(l, "nListingID")), "arDescriptionSpecs", e.getValue().getAsString()) : detail(l, e.getValue().getAsString());
            if (partial ? !has.toLowerCase(Locale.US).contains(wanted.toLowerCase(Locale.US)) : !has.equalsIgnoreCase(wanted)) return false;
        }
        // The "Auctions Ending" day keeps the listings that closed on it (the app sends it only for auction results).
        String ended = BrowseRoutes.text(p, "sAuctionEndedOnDate");
        return ended.isEmpty() || ended.equals(endedOn(l));
    }

    /** A state given by name ("Nebraska", "Nebraska, USA") or code, as the listings hold it ("NE"). */
    static String stateCode(Data data, String state) {
        String name = state.split(",")[0].trim();
        JsonObject states = data.object("search").getAsJsonObject("states");
        return states.has(name) ? states.get(name).getAsString() : name;
    }

    /** The day an ended auction listing closed (MM/dd/yyyy), or "" for one still running or not an auction. */
    static String endedOn(JsonObject l) {
        if (!l.has("nEndsAfterSeconds") || l.get("nEndsAfterSeconds").getAsLong() >= 0) return "";
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(BrowseRoutes.STARTED + l.get("nEndsAfterSeconds").getAsLong() * 1000));
    }

    private static boolean inRange(String value, String from, String to) {
        double min = amount(from), max = amount(to);
        if (Double.isNaN(min) && Double.isNaN(max)) return true;
        double v = amount(value);
        if (Double.isNaN(v)) return false;
        return (Double.isNaN(min) || v >= min) && (Double.isNaN(max) || v <= max);
    }

    /** "$1,500" is 1500; "" or text without digits is no amount. */
    private static double amount(String s) {
        String digits = s.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? Double.NaN : Double.parseDouble(digits);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String detail(JsonObject l, String name) {
        return detail(l, "arMoreDetails", name);
    }

    /** The value of the named entry of l's name/value list ARRAY (sDetailName, sDetailValue); "" when it has none. */
    static String detail(JsonObject l, String array, String name) {
        if (!l.has(array)) return "";
        for (JsonElement e : l.getAsJsonArray(array))
            if (e.getAsJsonObject().get("sDetailName").getAsString().equalsIgnoreCase(name))
                return e.getAsJsonObject().get("sDetailValue").getAsString();
        return "";
    }

    private static JsonObject listing(Data data, int id) {
        for (JsonElement e : data.array("listings"))
            if (e.getAsJsonObject().get("nListingID").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject category(Data data, String industry, int id) {
        for (JsonElement e : data.array("categories"))
            if (e.getAsJsonObject().get("sIndustry").getAsString().equalsIgnoreCase(industry)) {
                JsonObject c = find(e.getAsJsonObject().getAsJsonArray("lCategories"), id);
                if (c != null) return c;
            }
        return null;
    }

    private static JsonObject find(JsonArray tree, int id) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CategoryID").getAsInt() == id) return c;
            JsonObject below = find(c.getAsJsonArray("SubCategories"), id);
            if (below != null) return below;
        }
        return null;
    }

    private static String industryOfAppCode(String code) {
        switch (code) {
            case "4": return "Construction";
            case "464": return "Farm";
            case "27": return "Trucks";
            case "28": return "Trailers";
            default: return "-";
        }
    }

    private static String baseCategoryName(JsonObject search, String industry) {
        JsonObject names = search.getAsJsonObject("baseCategoryNames");
        return names.has(industry) ? names.get(industry).getAsString() : "";
    }

    private static String industryOfSlug(JsonObject search, String slug) {
        for (Map.Entry<String, JsonElement> e : search.getAsJsonObject("baseCategoryNames").entrySet())
            if (e.getValue().getAsString().equalsIgnoreCase(slug)) return e.getKey();
        return "";
    }

    private static JsonObject failed(JsonObject o, String message) {
        o.addProperty("Success", false);
        o.addProperty("Message", message);
        o.addProperty("LinkType", "");
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq).toLowerCase(Locale.US),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        return out;
    }
}
