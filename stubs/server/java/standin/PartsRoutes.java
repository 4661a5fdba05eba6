/* Part of the stand-in server (see StandInServer): parts, attachments and their navigation, city/airport search, charter listings. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInServer.Response;

/**
 * Answers part, attachment, city/airport and charter queries by filtering the arrays in the
 * server's Data on each request. GetCharterListings also writes its fixed flags onto the charter
 * records it returns, and those records come from Data. Attachment navigation and attachment
 * listings share one filter, attachments, and all of its machine filters must hold for a single
 * fitted machine. Results are sorted and then cut by Page. Page turns a page size and a page
 * number counted from 1 into subList bounds, and it clamps both bounds to the result count.
 */
final class PartsRoutes {
    private PartsRoutes() {
    }

    static void register(StandInServer server, Users users) {
        Data data = server.data;

        // Listing service, GET with the query of PartsAPIModel: part number starts with or equals
        // (ignoring punctuation and case), within the industry; paged by sPageCount/sPageNumber.
        server.route("GetParts", r -> {
            String number = alnum(r.param("sPartNumber", ""));
            boolean exact = r.param("sSearchMatchType", "").toLowerCase(Locale.US).contains("exact");
            String industry = r.param("sIndustry", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.array("parts")) {
                JsonObject p = e.getAsJsonObject();
                String pn = alnum(p.get("sPartNumber").getAsString());
                boolean match = exact ? pn.equals(number) : pn.startsWith(number);
                if (match && (industry.isEmpty() || industry.equalsIgnoreCase(p.get("sIndustry").getAsString()))) found.add(p);
            }
            found.sort(Comparator.comparing(p -> p.get("sPartNumber").getAsString()));
            JsonObject o = new JsonObject();
            if (found.isEmpty()) {
                o.addProperty("bSuccess", false);
                o.addProperty("sMessage", "No results found for part number " + r.param("sPartNumber", "") + ".");
                return Response.json(o);
            }
            Page page = new Page(found.size(), r.param("sPageCount"), r.param("sPageNumber"));
            JsonArray rows = new JsonArray();
            for (JsonObject p : found.subList(page.from, page.to)) rows.add(p);
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lstResult", rows);
            o.addProperty("bMoreRecords", page.more);
            o.addProperty("nTotalPages", page.pages);
            o.addProperty("nTotalParts", found.size());
            return Response.json(o);
        });

        // Attachment navigation: categories, manufacturers and models of the attachments (ATT) and
        // of the machines they fit (FITS), over the attachments that match every filter given.
        server.route("GetAttachmentNavigation", r -> Response.json(navigation(data, r.param("sIndustry", ""), "", "", "", "", "", "")));
        server.route("GetDetailedAttachmentNavigation", r -> Response.json(navigation(data, r.param("sIndustry", ""),
                r.param("sATTCategoryID", ""), r.param("sATTManufacturer", ""), r.param("sATTModel", ""),
                r.param("sFITSCategory", ""), r.param("sFITSManufacturer", ""), r.param("sFITSModel", ""))));

        // Attachment listings: filtered as the navigation is, plus keyword, country and state;
        // featured first, then nearest (when a position is given), then newest; paged.
        server.route("GetAttachmentListings", r -> {
            JsonObject att = data.object("attachments");
            Map<Integer, String> names = categoryNames(att.getAsJsonArray("categories"));
            String keyword = r.param("sKeyword", "").toLowerCase(Locale.US);
            String country = r.param("sCountry", ""), state = r.param("sState", "");
            double lat = number(r.param("sLatitude")), lon = number(r.param("sLongitude"));
            boolean located = lat != 0 || lon != 0;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : attachments(att, r.param("sIndustry", ""), r.param("sCategoryID", ""), r.param("sManufacturer", ""),
                    r.param("sModel", ""), r.param("sFTCategoryID", ""), r.param("sFTManufacturer", ""), r.param("sFTModel", ""))) {
                String text = (l.get("sManufacturer").getAsString() + " " + l.get("sModel").getAsString() + " "
                        + names.getOrDefault(l.get("nCategoryID").getAsInt(), "")).toLowerCase(Locale.US);
                if (!keyword.isEmpty() && !text.contains(keyword)) continue;
                if (!country.isEmpty() && !country.equalsIgnoreCase(l.get("sCountry").getAsString())) continue;
                if (!state.isEmpty() && !stateMatches(data, state, l.get("sState").getAsString())) continue;
                found.add(l);
            }
            Comparator<JsonObject> order = Comparator.comparing((JsonObject l) -> !l.get("bFeatured").getAsBoolean());
            if (located) order = order.thenComparingDouble(l -> miles(lat, lon, l));
            found.sort(order.thenComparing(l -> -l.get("nYear").getAsInt()));
            Page page = new Page(found.size(), r.param("sPageSize"), r.param("sPageNumber"));
            JsonArray rows = new JsonArray();
            for (JsonObject l : found.subList(page.from, page.to)) {
                JsonObject a = new JsonObject();
                a.add("nListingID", l.get("nListingID"));
                a.add("nYear", l.get("nYear"));
                a.addProperty("sCategoryID", l.get("nCategoryID").getAsString());
                for (String key : new String[]{"sManufacturer", "sModel", "sPrice", "sDealerName", "sCity", "sState", "sCountry",
                        "sLatitude", "sLongitude", "bFeatured", "sMainPhotoURL"})
                    a.add(key, l.get(key));
                a.addProperty("sIndustry", l.get("sIndustry").getAsString());
                a.addProperty("sEventType", r.param("sEventType", "ForSale"));
                a.addProperty("sSectionHeader", l.get("bFeatured").getAsBoolean() ? "Featured Listings" : "Listings");
                rows.add(a);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", found.isEmpty() ? "No results found." : "");
            o.add("lAttachments", rows);
            o.addProperty("bMoreRecords", page.more);
            o.addProperty("nTotalListings", found.size());
            o.addProperty("nTotalPages", page.pages);
            return Response.json(o);
        });

        // Cities and airports whose city, airport name or code holds the text; an airport carries
        // its coordinates, a city only its name and state.
        server.route("SearchCityAirport", r -> {
            String q = r.param("sSearch", "").trim().toLowerCase(Locale.US);
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.array("airports")) {
                JsonObject a = e.getAsJsonObject();
                String code = a.get("sAirportCode").getAsString();
                String text = (a.get("sCity").getAsString() + " " + a.get("sAirportName").getAsString() + " " + code).toLowerCase(Locale.US);
                if (q.isEmpty() || !text.contains(q)) continue;
                JsonObject c = new JsonObject();
                boolean airport = !code.isEmpty();
                c.addProperty("bHasCoordinates", airport);
                c.addProperty("sAirportCode", code);
                c.add("sAirportName", a.get("sAirportName"));
                c.add("sCity", a.get("sCity"));
                c.add("sState", a.get("sState"));
                c.addProperty("sLat", airport ? a.get("sLat").getAsString() : "");
                c.addProperty("sLong", airport ? a.get("sLong").getAsString() : "");
                rows.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", rows.size() > 0);
            o.addProperty("sMessage", rows.size() > 0 ? "" : "No cities or airports match " + r.param("sSearch", "") + ".");
            o.add("lstAirportCity", rows);
            return Response.json(o);
        });

        // Charter aircraft within sRadius miles of a position (sLatitude/sLongitude) or of a
        // "City, ST" (sLocation, placed by data/airports.json), or in a country and state; nearest
        // first unless sHeaderSort names year or price; paged.
        server.route("GetCharterListings", r -> {
            String location = r.param("sLocation", "");
            double lat = number(r.param("sLatitude")), lon = number(r.param("sLongitude"));
            boolean near = lat != 0 || lon != 0;
            if (!near && !location.isEmpty()) {
                JsonObject city = city(data, location);
                if (city == null) return Response.json(failure("The location " + location + " was not found."));
                lat = number(city.get("sLat").getAsString());
                lon = number(city.get("sLong").getAsString());
                near = true;
            }
            double radius = number(r.param("sRadius", "").replaceAll("[^0-9.]", ""));
            String country = r.param("sCountry", ""), state = r.param("sState", "");
            final double fLat = lat, fLon = lon;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.array("charter")) {
                JsonObject c = e.getAsJsonObject();
                if (near && (radius <= 0 || miles(fLat, fLon, c) > radius)) continue;
                if (!near && (country.isEmpty() || !country.equalsIgnoreCase(c.get("sCountry").getAsString())
                        || !stateMatches(data, state, c.get("sState").getAsString()))) continue;
                found.add(c);
            }
            String sort = r.param("sHeaderSort", "").toLowerCase(Locale.US);
            Comparator<JsonObject> order = sort.contains("year") ? Comparator.comparing((JsonObject c) -> -c.get("nYear").getAsInt())
                    : sort.contains("price") ? Comparator.comparingDouble((JsonObject c) -> number(c.get("sPrice").getAsString()))
                    : near ? Comparator.comparingDouble((JsonObject c) -> miles(fLat, fLon, c))
                    : Comparator.comparing((JsonObject c) -> c.get("sCity").getAsString());
            found.sort(order);
            if (found.isEmpty()) return Response.json(failure("No charter aircraft found. Please widen your search."));
            Page page = new Page(found.size(), r.param("sPageSize"), r.param("sPageNumber"));
            JsonArray rows = new JsonArray();
            for (JsonObject c : found.subList(page.from, page.to)) {
                c.addProperty("bIsCertified", false);
                c.addProperty("bAuctionTime", false);
                c.addProperty("bBidCaller", false);
                c.addProperty("sListingType", "Charter");
                rows.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lstResult", rows);
            o.addProperty("bMoreRecords", page.more);
            o.addProperty("nTotalListings", found.size());
            o.addProperty("nTotalPages", page.pages);
            return Response.json(o);
        });
    }

    /** The navigation answer over the attachments matching the filters (ids as text, names any case). */
    static JsonObject navigation(Data data, String industry, String catId, String manu, String model,
                                 String ftCatId, String ftManu, String ftModel) {
        JsonObject att = data.object("attachments");
        Map<Integer, String> attNames = categoryNames(att.getAsJsonArray("categories"));
        Map<Integer, String> fitNames = categoryNames(att.getAsJsonArray("fitsCategories"));
        Map<String, JsonObject> cats = new LinkedHashMap<>(), manus = new LinkedHashMap<>(), models = new LinkedHashMap<>();
        Map<String, JsonObject> ftCats = new LinkedHashMap<>(), ftManus = new LinkedHashMap<>(), ftModels = new LinkedHashMap<>();
        for (JsonObject l : attachments(att, industry, catId, manu, model, ftCatId, ftManu, ftModel)) {
            int cat = l.get("nCategoryID").getAsInt();
            cats.putIfAbsent(String.valueOf(cat), category(cat, attNames.get(cat)));
            manus.putIfAbsent(l.get("sManufacturer").getAsString().toLowerCase(Locale.US), named("sManufacturerName", l.get("sManufacturer").getAsString()));
            models.putIfAbsent(l.get("sModel").getAsString().toLowerCase(Locale.US), named("sModel", l.get("sModel").getAsString()));
            for (JsonElement f : l.getAsJsonArray("fits")) {
                JsonObject fit = f.getAsJsonObject();
                if (!fits(fit, ftCatId, ftManu, ftModel)) continue;
                int fc = fit.get("nCategoryID").getAsInt();
                ftCats.putIfAbsent(String.valueOf(fc), category(fc, fitNames.get(fc)));
                ftManus.putIfAbsent(fit.get("sManufacturer").getAsString().toLowerCase(Locale.US), named("sManufacturerName", fit.get("sManufacturer").getAsString()));
                ftModels.putIfAbsent(fit.get("sModel").getAsString().toLowerCase(Locale.US), named("sModel", fit.get("sModel").getAsString()));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", true);
        o.addProperty("sMessage", "");
        o.add("arrATTCategories", array(cats));
        o.add("arrATTManufacturers", array(manus));
        o.add("arrATTModels", array(models));
        o.add("arrFITSCategories", array(ftCats));
        o.add("arrFITSManufacturers", array(ftManus));
        o.add("arrFITSModels", array(ftModels));
        return o;
    }

    /** The attachments of the industry that match each non-empty filter; the FITS filters must hold for one machine it fits. */
    static List<JsonObject> attachments(JsonObject att, String industry, String catId, String manu, String model,
                                        String ftCatId, String ftManu, String ftModel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : att.getAsJsonArray("listings")) {
            JsonObject l = e.getAsJsonObject();
            if (!industry.isEmpty() && !industryOf(industry).equals(l.get("sIndustry").getAsString())) continue;
            if (!catId.isEmpty() && !catId.equals(l.get("nCategoryID").getAsString())) continue;
            if (!manu.isEmpty() && !manu.equalsIgnoreCase(l.get("sManufacturer").getAsString())) continue;
            if (!model.isEmpty() && !model.equalsIgnoreCase(l.get("sModel").getAsString())) continue;
            Predicate<JsonElement> fit = f -> fits(f.getAsJsonObject(), ftCatId, ftManu, ftModel);
            boolean anyFit = false;
            for (JsonElement f : l.getAsJsonArray("fits")) anyFit |= fit.test(f);
            if (anyFit) out.add(l);
        }
        return out;
    }

    private static boolean fits(JsonObject fit, String ftCatId, String ftManu, String ftModel) {
        return (ftCatId.isEmpty() || ftCatId.equals(fit.get("nCategoryID").getAsString()))
                && (ftManu.isEmpty() || ftManu.equalsIgnoreCase(fit.get("sManufacturer").getAsString()))
                && (ftModel.isEmpty() || ftModel.equalsIgnoreCase(fit.get("sModel").getAsString()));
    }

    /** The app names an industry by its site word (machinery, tractor, truck) or its label (Construction, Farm, Trucks). */
    static String industryOf(String name) {
        switch (name.toLowerCase(Locale.US)) {
            case "machinery":
            case "construction":
                return "construction";
            case "tractor":
            case "farm":
                return "farm";
            case "truck":
            case "trucks":
                return "truck";
            default:
                return name.toLowerCase(Locale.US);
        }
    }

    /** A state as the app sends it ("Nebraska,NE", "NE" or "Nebraska") against a listing's code. */
    static boolean stateMatches(Data data, String given, String code) {
        for (String part : given.split(","))
            if (SearchRoutes.stateCode(data, part.trim()).equalsIgnoreCase(code)) return true;
        return false;
    }

    /** Great-circle distance in miles from a point to a record's sLatitude/sLongitude. */
    static double miles(double lat, double lon, JsonObject l) {
        double lat2 = Math.toRadians(number(l.get("sLatitude").getAsString())), lon2 = Math.toRadians(number(l.get("sLongitude").getAsString()));
        double lat1 = Math.toRadians(lat), lon1 = Math.toRadians(lon);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject city(Data data, String location) {
        String[] parts = location.split(",");
        for (JsonElement e : data.array("airports")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("sAirportCode").getAsString().isEmpty() && a.get("sCity").getAsString().equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || a.get("sState").getAsString().equalsIgnoreCase(parts[1].trim()))) return a;
        }
        return null;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", false);
        o.addProperty("sMessage", message);
        return o;
    }

    private static Map<Integer, String> categoryNames(JsonArray categories) {
        Map<Integer, String> names = new LinkedHashMap<>();
        for (JsonElement e : categories)
            names.put(e.getAsJsonObject().get("nCategoryID").getAsInt(), e.getAsJsonObject().get("sCategoryName").getAsString());
        return names;
    }

    private static JsonObject category(int id, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("nCategoryID", id);
        c.addProperty("sCategoryName", name);
        c.addProperty("bHasChildren", false);
        return c;
    }

    private static JsonObject named(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonArray array(Map<String, JsonObject> values) {
        JsonArray a = new JsonArray();
        values.values().forEach(a::add);
        return a;
    }

    private static String alnum(String s) {
        return s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.US);
    }

    private static double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of a result: its bounds, the page count and whether more follow. */
    static final class Page {
        final int from, to, pages;
        final boolean more;

        Page(int total, String size, String number) {
            int n = Math.max(1, (int) number(size));
            int p = Math.max(1, (int) number(number));
            pages = (total + n - 1) / n;
            from = Math.min(total, (p - 1) * n);
            to = Math.min(total, from + n);
            more = to < total;
        }
    }
}
