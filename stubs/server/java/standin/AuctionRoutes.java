/* Part of the stand-in server (see StandInServer): the auction service's lists, lot search, details, tracking ids and buyer's premium, from data/auctions.json. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

final class AuctionRoutes {
    private AuctionRoutes() {
    }

    /** End times in the data are minutes from the moment the server loaded them. */
    private static final long START = System.currentTimeMillis();

    static void register(StandInServer server, Users users) {
        JsonObject data = server.data.object("auctions");
        JsonArray lots = data.has("lots") ? data.getAsJsonArray("lots") : new JsonArray();
        JsonArray events = data.has("events") ? data.getAsJsonArray("events") : new JsonArray();
        AtomicLong nextTrackingID = new AtomicLong(700001);

        server.route("GenerateTrackingUserID", r -> wrap(new com.google.gson.JsonPrimitive(String.valueOf(nextTrackingID.getAndIncrement()))));

        // The list of open lots (or, for an "Auction" event type, the ended ones) of one industry.
        server.route("GetDetailedAuctionSearch", r -> {
            JsonObject search = parse(r.param("sJSONSearchParameters", "{}"));
            boolean results = r.param("sEventType", "").toLowerCase(Locale.US).contains("auction");
            List<String> categories = idList(str(search, "sEventCategoryIDList"));
            String category = r.param("sCategoryID", ""), manufacturer = r.param("sManufacturerName", "");
            String country = r.param("sCountry", ""), state = r.param("sState", "");
            Predicate<JsonObject> match = lot -> !bool(lot, "bIsAttachment")
                    && str(lot, "sIndustryName").equalsIgnoreCase(r.param("sIndustryName", ""))
                    && (secondsLeft(lot) <= 0) == results
                    && (categories.isEmpty() || categories.contains(str(event(events, lot), "sEventCategoryID")))
                    && (category.isEmpty() || category.equals(str(lot, "nObjectCategoryID")))
                    && (manufacturer.isEmpty() || manufacturer.equalsIgnoreCase(str(lot, "sManufacturer")))
                    && (country.isEmpty() || country.equalsIgnoreCase("All") || country.equalsIgnoreCase(str(lot, "sCountry")))
                    && (state.isEmpty() || state.equalsIgnoreCase("All") || state.equalsIgnoreCase(str(lot, "sState")));
            return page(lots, events, match, r.param("sOrderBy", "timeremaining"), r.param("sSortDirection", "asc"),
                    num(r.param("sNumPerPage"), 25), num(r.param("sPageNumber"), 1));
        });

        // Lot-number search: lot numbers are unique across the service, whatever industry is sent.
        server.route("GetAuctionSearch", r -> {
            String lot = r.param("sLotNumber", "").trim();
            boolean attachment = Boolean.parseBoolean(r.param("bIsAttachment", "false"));
            return page(lots, events, l -> str(l, "sLotNumber").equals(lot) && bool(l, "bIsAttachment") == attachment,
                    "lot", "asc", num(r.param("sNumPerPage"), 25), num(r.param("sPageNumber"), 1));
        });

        server.route("GetOtherItemsWithJSONParameters", r -> {
            List<String> categories = idList(str(parse(r.param("sJSONParameters", "{}")), "sEventCategoryIDList"));
            return page(lots, events, l -> str(l, "sIndustryName").equalsIgnoreCase("OtherItems") && secondsLeft(l) > 0
                            && (categories.isEmpty() || categories.contains(str(event(events, l), "sEventCategoryID"))),
                    "lot", "asc", num(r.param("nNumPerPage"), 25), num(r.param("nPageNumber"), 1));
        });

        server.route("GetDetailedAttachmentListingsWithJSONParameters", r -> {
            JsonObject search = parse(r.param("sJSONParameters", "{}"));
            String industry = r.param("sIndustry", "");
            return page(lots, events, l -> bool(l, "bIsAttachment") && secondsLeft(l) > 0
                            && (industry.isEmpty() || industry.equalsIgnoreCase(str(l, "sIndustryName"))),
                    str(search, "SortBy").isEmpty() ? "timeremaining" : str(search, "SortBy"),
                    str(search, "SortDirection").isEmpty() ? "asc" : str(search, "SortDirection"),
                    num(str(search, "NumPerPage"), 25), num(str(search, "PageNumber"), 1));
        });

        server.route("GetAuctionDetailWithJSONParameters", r -> {
            JsonObject lot = null;
            for (JsonElement e : lots)
                if (str(e.getAsJsonObject(), "nListingID").equals(r.param("nListingID", ""))) lot = e.getAsJsonObject();
            if (lot == null) return Response.error(404, "No listing " + r.param("nListingID"));
            return wrap(detail(lot, event(events, lot), "http://" + r.header("host")));
        });

        // Signed web API: the buyer's premium of the listing's event.
        server.route("Shared/GetBuyersPremiumDisplay", r -> {
            for (JsonElement e : lots) {
                JsonObject lot = e.getAsJsonObject();
                if (!str(lot, "nListingID").equals(r.param("listingId", ""))) continue;
                JsonObject bp = event(events, lot).getAsJsonObject("buyersPremium");
                if (bp == null) return Response.error(404, "No buyer's premium for listing " + r.param("listingId"));
                JsonObject o = new JsonObject();
                o.addProperty("ListingID", lot.get("nListingID").getAsLong());
                o.addProperty("CurrencyCode", r.param("currencyCode", str(lot, "sInputCurrencyCode")));
                o.add("OverallCap", bp.get("OverallCap"));
                o.add("IsStacked", bp.get("IsStacked"));
                o.add("PremiumRanges", bp.get("PremiumRanges"));
                return Response.json(o);
            }
            return Response.error(404, "No listing " + r.param("listingId"));
        });

        server.route("MobileUserAgreement.htm", r -> new Response(200, "text/html; charset=utf-8",
                "<html><body><h2>Mobile User Agreement</h2><p>By bidding through this app you agree to the auction terms"
                        + " of each event, including its buyer's premium, and to pay for the items you win.</p></body></html>"));
    }

    private static Response wrap(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("d", value);
        return Response.json(o);
    }

    /** One page of the matching lots, sorted, in the list answer's shape; "No Results" when none match. */
    private static Response page(JsonArray lots, JsonArray events, Predicate<JsonObject> match, String orderBy, String direction, int perPage, int pageNumber) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : lots)
            if (match.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        Comparator<JsonObject> order;
        switch (orderBy.toLowerCase(Locale.US)) {
            case "price": order = Comparator.comparingDouble(AuctionRoutes::currentBid); break;
            case "lot": case "lotnumberabbrev": order = Comparator.comparingLong(l -> num(str(l, "sLotNumber"), 0)); break;
            case "year": order = Comparator.comparing(l -> str(l, "nYear")); break;
            case "manufacturer": order = Comparator.comparing(l -> str(l, "sManufacturer")); break;
            case "model": order = Comparator.comparing(l -> str(l, "sModel")); break;
            case "category": order = Comparator.comparing(l -> str(l, "sCategoryName")); break;
            case "location": order = Comparator.comparing(l -> str(l, "sState") + str(l, "sCity")); break;
            default: order = Comparator.comparingLong(AuctionRoutes::secondsLeft);
        }
        if (direction.equalsIgnoreCase("desc")) order = order.reversed();
        found.sort(order);
        JsonObject d = new JsonObject();
        int pages = (found.size() + perPage - 1) / perPage;
        d.addProperty("bSuccess", !found.isEmpty());
        d.addProperty("sMessage", found.isEmpty() ? "No Results" : "");
        d.addProperty("bMoreRecords", pageNumber < pages);
        d.addProperty("nTotalListings", found.size());
        d.addProperty("nTotalPages", pages);
        JsonArray rows = new JsonArray();
        for (int i = (pageNumber - 1) * perPage; i < Math.min(found.size(), pageNumber * perPage); i++)
            rows.add(row(found.get(i), event(events, found.get(i))));
        d.add("lstResult", rows);
        return wrap(d);
    }

    /** A list row: the fields parseToAuctionHelper reads. */
    private static JsonObject row(JsonObject lot, JsonObject event) {
        JsonObject o = new JsonObject();
        long left = secondsLeft(lot);
        o.addProperty("sUserAuctionStatus", left > 0 ? "Open For Bidding" : "Closed");
        o.add("nListingID", lot.get("nListingID"));
        o.addProperty("sThumbnailURL", "");
        o.addProperty("sYear", str(lot, "nYear"));
        o.addProperty("sManufacturer", str(lot, "sManufacturer"));
        o.addProperty("sModel", str(lot, "sModel"));
        o.addProperty("nSecondsRemaining", Math.max(0, left));
        o.addProperty("dblCurrentBid", currentBid(lot));
        o.addProperty("sCurrentBid", money(currentBid(lot), str(lot, "sInputCurrencyCode")));
        o.addProperty("sBidLabel", bidLabel(lot));
        o.addProperty("sBidPriceFormula", "");
        o.addProperty("sSlideText", "");
        o.addProperty("sSlidePriceString", "");
        o.addProperty("sInputCurrencyCode", str(lot, "sInputCurrencyCode"));
        o.addProperty("bIsAttachment", bool(lot, "bIsAttachment"));
        o.addProperty("bIsBuyersPremium", event.has("buyersPremium"));
        o.addProperty("sListingTitle", title(lot));
        o.addProperty("sEventID", str(lot, "sEventID"));
        o.addProperty("sLotNumber", str(lot, "sLotNumber"));
        for (String k : new String[]{"sCity", "sState", "sCountry", "sLatitude", "sLongitude", "sIndustryName", "sAttachmentName",
                "sBidCallerURL", "sBidCallerAuctionDate", "sBidCallerAuctionBoardURL", "sBidCallerListingURL"})
            o.addProperty(k, str(lot, k));
        o.addProperty("bBidCaller", bool(lot, "bBidCaller"));
        o.addProperty("bIsOnWatchList", false);
        if (event.has("buyersPremium")) {
            o.addProperty("sBuyersPremiumPercent", str(event.getAsJsonObject("buyersPremium"), "sPercent"));
            o.addProperty("sBuyersPremiumCap", str(event.getAsJsonObject("buyersPremium"), "sCap"));
        }
        o.addProperty("daAuctionEnd", "/Date(" + endMillis(lot) + ")/");
        o.addProperty("daAuctionDate", "/Date(" + endMillis(lot) + ")/");
        o.add("arWidgets", new JsonArray());
        return o;
    }

    /** The detail answer: the fields AuctionHelper.setAuctionDetailsByJson reads. */
    private static JsonObject detail(JsonObject lot, JsonObject event, String host) {
        JsonObject o = row(lot, event);
        o.remove("sYear");
        o.addProperty("nYear", str(lot, "nYear"));
        o.addProperty("nNumberOfBids", lot.has("bids") ? lot.getAsJsonArray("bids").size() : 0);
        o.addProperty("dblBidIncrement", currentBid(lot) < 10000 ? 100 : 500);
        o.addProperty("dblUserBid", 0);
        o.addProperty("bOfInterest", false);
        o.addProperty("sCategoryName", str(lot, "sCategoryName"));
        o.add("nObjectCategoryID", lot.get("nObjectCategoryID"));
        o.addProperty("sZip", str(lot, "sZip"));
        o.addProperty("sDescription", str(lot, "sDescription"));
        o.addProperty("sTermsAndCondition", str(event, "sTermsAndCondition"));
        o.addProperty("bBiddingInputStatusOn", true);
        o.addProperty("bIsAuctionPaused", bool(lot, "bIsAuctionPaused"));
        o.addProperty("sWebsiteURL", host + "/auctions/" + str(lot, "nListingID"));
        JsonArray sellers = new JsonArray();
        if (event.has("seller")) sellers.add(event.get("seller"));
        o.add("arSellerDetails", sellers);
        JsonArray specs = new JsonArray();
        if (lot.has("specs")) for (JsonElement s : lot.getAsJsonArray("specs")) {
            JsonObject spec = s.getAsJsonObject().deepCopy();
            spec.add("sTranslatedDetailName", spec.get("sDetailName"));
            specs.add(spec);
        }
        o.add("MasterSpecifications", specs);
        o.add("arPictures", new JsonArray());
        JsonArray files = new JsonArray();
        if (lot.has("files")) for (JsonElement f : lot.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            file.addProperty("url", host + "/files/" + str(lot, "nListingID") + "/" + str(file, "DisplayName"));
            files.add(file);
        }
        o.add("arListingFiles", files);
        o.add("arInspection", lot.has("inspection") ? lot.get("inspection") : new JsonArray());
        return o;
    }

    static long endMillis(JsonObject lot) {
        return START + lot.get("nEndsInMinutes").getAsLong() * 60000L;
    }

    static long secondsLeft(JsonObject lot) {
        return (endMillis(lot) - System.currentTimeMillis()) / 1000;
    }

    static double currentBid(JsonObject lot) {
        JsonArray bids = lot.has("bids") ? lot.getAsJsonArray("bids") : new JsonArray();
        return bids.size() == 0 ? lot.get("dblStartingBid").getAsDouble() : bids.get(bids.size() - 1).getAsDouble();
    }

    private static String bidLabel(JsonObject lot) {
        boolean bids = lot.has("bids") && lot.getAsJsonArray("bids").size() > 0;
        if (secondsLeft(lot) <= 0) return bids ? "Sold" : "Ended";
        return bids ? "Current Bid" : "Starting Bid";
    }

    private static String title(JsonObject lot) {
        if (bool(lot, "bIsAttachment")) return str(lot, "sAttachmentName");
        return String.join(" ", str(lot, "nYear"), str(lot, "sManufacturer"), str(lot, "sModel")).trim();
    }

    static String money(double amount, String currency) {
        NumberFormat f = NumberFormat.getCurrencyInstance(Locale.US);
        f.setMaximumFractionDigits(0);
        return f.format(amount) + " " + currency;
    }

    private static JsonObject event(JsonArray events, JsonObject lot) {
        for (JsonElement e : events)
            if (str(e.getAsJsonObject(), "sEventID").equals(str(lot, "sEventID"))) return e.getAsJsonObject();
        return new JsonObject();
    }

    private static List<String> idList(String text) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(text.split(","))) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static long num(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static int num(String text, int fallback) {
        return (int) num(text, (long) fallback);
    }
}
