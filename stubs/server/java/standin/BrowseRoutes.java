/* Part of the stand-in server (see StandInServer): the drill-down — categories, manufacturers, models — and GetGlobalListings. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.StandInServer.Response;

final class BrowseRoutes {
    /** Auction ends in the data are relative to the server's start. */
    static final long STARTED = System.currentTimeMillis();

    private BrowseRoutes() {
    }

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // The industry's category tree, keeping only categories that hold listings of the event type.
        server.route("GetCategories", r -> {
            String industry = r.param("sIndustry", "");
            String eventType = r.param("sEventType", "ForSale");
            JsonArray tree = new JsonArray();
            for (JsonElement e : data.array("categories"))
                if (e.getAsJsonObject().get("sIndustry").getAsString().equalsIgnoreCase(industry))
                    tree = e.getAsJsonObject().getAsJsonArray("lCategories");
            List<JsonObject> listings = listings(data, industry, eventType);
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lCategories", withListings(tree, listings));
            return Response.json(o);
        });

        // Manufacturers of the industry with their listing counts in the category, by name.
        server.route("GetManufacturers", r -> {
            String industry = r.param("sIndustry", "");
            List<JsonObject> found = inCategory(data, listings(data, industry, r.param("sEventType", "ForSale")), r.param("sCategoryID", "0"));
            JsonArray out = new JsonArray();
            Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (JsonElement e : data.array("manufacturers")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("sIndustry").getAsString().equalsIgnoreCase(industry)) continue;
                String name = m.get("ManufacturerName").getAsString();
                int n = 0;
                for (JsonObject l : found) if (l.get("sManufacturer").getAsString().equalsIgnoreCase(name)) n++;
                if (n > 0) counts.put(name, n);
            }
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("ManufacturerName", c.getKey());
                m.addProperty("Count", c.getValue());
                out.add(m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lManufacturers", out);
            return Response.json(o);
        });

        // The manufacturer's models (and model groups of more than one model) that have listings.
        server.route("GetModels", r -> {
            String industry = r.param("sIndustry", "");
            String eventType = r.param("sEventType", "ForSale");
            String manufacturer = r.param("sManufacturer", "");
            String category = r.param("sCategoryID", "0");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : inCategory(data, listings(data, industry, eventType), category))
                if (l.get("sManufacturer").getAsString().equalsIgnoreCase(manufacturer)) found.add(l);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            JsonArray out = new JsonArray();
            for (JsonElement e : data.array("models")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("sIndustry").getAsString().equalsIgnoreCase(industry)
                        || !m.get("sManufacturer").getAsString().equalsIgnoreCase(manufacturer)) continue;
                String name = m.get("sModel").getAsString();
                int n = 0;
                for (JsonObject l : found) if (l.get("sModel").getAsString().equalsIgnoreCase(name)) n++;
                if (n == 0) continue;
                JsonObject model = model(name, false, "", n, m, category, manufacturer, eventType);
                String group = m.get("sModelGroup").getAsString();
                if (!group.isEmpty()) {
                    JsonObject g = groups.get(group);
                    if (g == null) groups.put(group, model(group, true, group, n, m, category, manufacturer, eventType));
                    else g.addProperty("Count", g.get("Count").getAsInt() + n);
                }
                out.add(model);
            }
            JsonArray all = new JsonArray();
            for (JsonObject g : groups.values()) {
                int members = 0;
                for (JsonElement e : out) if (g.get("ModelGroupName").getAsString().equals(groupOf(data, industry, manufacturer, e))) members++;
                if (members > 1) all.add(g);
            }
            all.addAll(out);
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lModels", all);
            return Response.json(o);
        });

        // GET ?sIndustry=..&sJSONParameters={...}: filtered, sorted (auction-time rows first, then
        // sHeaderSort/sHeaderSortOrder) and paged by sPageSize/sPageNumber.
        server.route("GetGlobalListings", r -> {
            String industry = r.param("sIndustry", "");
            JsonObject p = r.param("sJSONParameters") == null ? new JsonObject() : JsonParser.parseString(r.param("sJSONParameters")).getAsJsonObject();
            List<JsonObject> found = inCategory(data, listings(data, industry, str(p, "sEventType", "ForSale")), str(p, "sCategoryFilter", "0"));
            String manufacturer = str(p, "sManufacturerFilter", "");
            String model = str(p, "sModelFilter", "");
            String group = str(p, "sModelGroupFilter", "");
            boolean exact = str(p, "sModelSearchType", "Contains").equalsIgnoreCase("Exact");
            String state = str(p, "sState", "");
            String country = str(p, "sCountry", "");
            found.removeIf(l -> (!manufacturer.isEmpty() && !text(l, "sManufacturer").equalsIgnoreCase(manufacturer))
                    || (!model.isEmpty() && !(exact ? text(l, "sModel").equalsIgnoreCase(model)
                            : text(l, "sModel").toLowerCase(Locale.US).contains(model.toLowerCase(Locale.US))))
                    || (!group.isEmpty() && !text(l, "sModelGroup").equalsIgnoreCase(group))
                    || (!state.isEmpty() && !text(l, "sState").equalsIgnoreCase(SearchRoutes.stateCode(data, state)))
                    || (!country.isEmpty() && !text(l, "sCountry").equalsIgnoreCase(country))
                    || !SearchRoutes.matches(data, l, p));
            Comparator<JsonObject> order = Comparator.comparing(l -> l.get("bAuctionTime").getAsBoolean() ? 0 : 1);
            Comparator<JsonObject> field = sortField(str(p, "sHeaderSort", "manufacturer"));
            if (str(p, "sHeaderSortOrder", "asc").equalsIgnoreCase("desc")) field = field.reversed();
            found.sort(order.thenComparing(field).thenComparing(l -> l.get("nListingID").getAsInt()));

            int size = Math.max(1, Integer.parseInt(str(p, "sPageSize", "25")));
            int page = Math.max(1, Integer.parseInt(str(p, "sPageNumber", "1")));
            String currency = str(p, "sCurrencyType", "USD");
            double rate = data.object("currencies").has(currency) ? data.object("currencies").get(currency).getAsDouble() : 1;
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) rows.add(card(found.get(i), rate, currency));
            int pages = (found.size() + size - 1) / size;
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", found.isEmpty() ? "No results found" : "");
            o.add("lstResult", rows);
            o.addProperty("bMoreRecords", page < pages);
            o.addProperty("nTotalListings", found.size());
            o.addProperty("nTotalPages", pages);
            return Response.json(o);
        });
    }

    /** The listings of an industry and event type (every industry when none is named). */
    static List<JsonObject> listings(Data data, String industry, String eventType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("listings")) {
            JsonObject l = e.getAsJsonObject();
            if ((industry.isEmpty() || text(l, "sIndustry").equalsIgnoreCase(industry))
                    && (eventType.isEmpty() || text(l, "sEventType").equalsIgnoreCase(eventType)))
                out.add(l);
        }
        return out;
    }

    /** Listings in the category or any category below it; "0" or "" means every category. */
    static List<JsonObject> inCategory(Data data, List<JsonObject> listings, String categoryID) {
        if (categoryID.isEmpty() || categoryID.equals("0")) return listings;
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : data.array("categories"))
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("lCategories"))
                collect(c.getAsJsonObject(), Integer.parseInt(categoryID), false, ids);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : listings) if (ids.contains(l.get("nCategoryID").getAsInt())) out.add(l);
        return out;
    }

    private static void collect(JsonObject c, int id, boolean under, Set<Integer> ids) {
        boolean in = under || c.get("CategoryID").getAsInt() == id;
        if (in) ids.add(c.get("CategoryID").getAsInt());
        for (JsonElement s : c.getAsJsonArray("SubCategories")) collect(s.getAsJsonObject(), id, in, ids);
    }

    /** The tree without categories (or children) that hold none of the listings. */
    private static JsonArray withListings(JsonArray tree, List<JsonObject> listings) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            Set<Integer> ids = new HashSet<>();
            collect(c, c.get("CategoryID").getAsInt(), false, ids);
            boolean any = false;
            for (JsonObject l : listings) any |= ids.contains(l.get("nCategoryID").getAsInt());
            if (!any) continue;
            JsonArray children = withListings(c.getAsJsonArray("SubCategories"), listings);
            c.add("SubCategories", children);
            c.addProperty("HasChildren", children.size() > 0);
            out.add(c);
        }
        return out;
    }

    private static JsonObject model(String name, boolean isGroup, String group, int count, JsonObject row,
                                    String category, String manufacturer, String eventType) {
        JsonObject m = new JsonObject();
        m.addProperty("ModelName", name);
        m.addProperty("IsModelGroup", isGroup);
        m.addProperty("ModelGroupName", group);
        m.addProperty("Count", count);
        m.addProperty("CategoryID", category);
        m.addProperty("Manufacturer", manufacturer);
        m.addProperty("EventType", eventType);
        for (String k : new String[]{"TrailerLengthFeet", "TrailerLengthInches", "TrailerWidthInches"})
            m.addProperty(k, isGroup || !row.has(k) ? "" : row.get(k).getAsString());
        return m;
    }

    private static String groupOf(Data data, String industry, String manufacturer, JsonElement model) {
        for (JsonElement e : data.array("models")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "sIndustry").equalsIgnoreCase(industry) && text(m, "sManufacturer").equalsIgnoreCase(manufacturer)
                    && text(m, "sModel").equals(model.getAsJsonObject().get("ModelName").getAsString()))
                return text(m, "sModelGroup");
        }
        return "";
    }

    private static Comparator<JsonObject> sortField(String field) {
        switch (field.toLowerCase(Locale.US)) {
            case "price": return Comparator.comparingDouble(l -> number(text(l, "sPrice")));
            case "year": return Comparator.comparingInt(l -> l.get("nYear").getAsInt());
            case "model": return Comparator.comparing(l -> text(l, "sModel"), String.CASE_INSENSITIVE_ORDER);
            case "category": return Comparator.comparing(l -> text(l, "sCategoryName"), String.CASE_INSENSITIVE_ORDER);
            case "location": return Comparator.comparing(l -> text(l, "sCountry") + "|" + text(l, "sState") + "|" + text(l, "sCity"), String.CASE_INSENSITIVE_ORDER);
            case "lot": return Comparator.comparingDouble(l -> number(text(l, "sLotNumber")));
            case "timeremaining": return Comparator.comparingLong(l -> l.has("nEndsAfterSeconds") ? l.get("nEndsAfterSeconds").getAsLong() : Long.MAX_VALUE);
            default: return Comparator.comparing(l -> text(l, "sManufacturer"), String.CASE_INSENSITIVE_ORDER);
        }
    }

    /** A priced listing sorts by its amount; "CALL" and no price sort last. */
    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /** One row of lstResult: the keys ListingsHelper.fillModelWithResults reads, the price in the asked currency. */
    static JsonObject card(JsonObject l, double rate, String currency) {
        JsonObject c = new JsonObject();
        c.addProperty("sCategoryID", l.get("nCategoryID").getAsString());
        for (String k : new String[]{"nListingID", "nYear", "sCertifiedPhotoURL", "sManufacturer", "sModel", "bWarrantyAvailable",
                "sWarrantyID", "sModelGroup", "sMainPhotoURL", "bFeatured", "sCity", "sState", "sCountry", "sLongitude",
                "sLatitude", "bIsCertified", "bAuctionTime", "bBidCaller", "sListingType", "sSectionHeader", "sDealerName",
                "sBuyersPremiumPercent", "sBidLabel", "nNumberOfBids", "sLotNumber"})
            if (l.has(k)) c.add(k, l.get(k));
        String price = text(l, "sPrice");
        double amount = number(price);
        c.addProperty("sPrice", amount == Double.MAX_VALUE ? price : String.valueOf(Math.round(amount * rate)));
        if (l.has("nEndsAfterSeconds")) {
            long end = STARTED + l.get("nEndsAfterSeconds").getAsLong() * 1000;
            long left = Math.max(0, (end - System.currentTimeMillis()) / 1000);
            c.addProperty("nSecondsRemaining", String.valueOf(left));
            c.addProperty("lSecondsRemaining", String.valueOf(left));
            c.addProperty("dEventEndDate", "/Date(" + end + "+0000)/");
            NumberFormat f = NumberFormat.getIntegerInstance(Locale.US);
            c.addProperty("sBidAmount", currency + " " + f.format(Math.round(l.get("nBidAmountUSD").getAsLong() * rate)));
        }
        return c;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String str(JsonObject o, String key, String fallback) {
        String v = text(o, key);
        return v.isEmpty() ? fallback : v;
    }
}
