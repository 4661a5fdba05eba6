/* Part of the stand-in server (see StandInServer): the auction service's lists, lot search, details, tracking ids, buyer's premium, bids, watch lists, bidding rights and bank registrations, from data/auctions.json and the accounts. */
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
    static final long START = System.currentTimeMillis();

    static void register(StandInServer server, Users users) {
        JsonObject auctions = server.data.object("auctions");
        JsonArray lots = auctions.has("lots") ? auctions.getAsJsonArray("lots") : new JsonArray();
        JsonArray events = auctions.has("events") ? auctions.getAsJsonArray("events") : new JsonArray();
        AtomicLong nextTrackingID = new AtomicLong(700001);

        server.route("GenerateTrackingUserID", r -> wrap(new com.google.gson.JsonPrimitive(String.valueOf(nextTrackingID.getAndIncrement()))));

        // The list of open lots (or, for an "Auction" event type, the ended ones) of one industry, matching each
        // field the search carries (its JSON: a keyword, a year range and a serial/series within the lot's serial number).
        server.route("GetDetailedAuctionSearch", r -> {
            JsonObject search = parse(r.param("sJSONSearchParameters", "{}"));
            boolean results = r.param("sEventType", "").toLowerCase(Locale.US).contains("auction");
            List<String> categories = idList(str(search, "sEventCategoryIDList"));
            Predicate<JsonObject> fields = fields(r.param("sCategoryID", ""), r.param("sManufacturerName", ""), r.param("sModel", ""),
                    r.param("sCountry", ""), r.param("sState", ""), str(search, "sKeyword"));
            long from = num(str(search, "sYearFrom"), 0L), to = num(str(search, "sYearTo"), Long.MAX_VALUE);
            String serial = str(search, "sSerialSeries").trim().toLowerCase(Locale.US);
            Predicate<JsonObject> match = lot -> !bool(lot, "bIsAttachment")
                    && str(lot, "sIndustryName").equalsIgnoreCase(r.param("sIndustryName", ""))
                    && (secondsLeft(lot) <= 0) == results
                    && (categories.isEmpty() || categories.contains(str(event(events, lot), "sEventCategoryID")))
                    && fields.test(lot) && num(str(lot, "nYear"), 0L) >= from && num(str(lot, "nYear"), 0L) <= to
                    && SearchRoutes.detail(lot, "specs", "Serial Number").toLowerCase(Locale.US).contains(serial);
            return page(lots, events, match, r.param("sOrderBy", "timeremaining"), r.param("sSortDirection", "asc"),
                    num(r.param("sNumPerPage"), 25), num(r.param("sPageNumber"), 1), users, viewer(users, r));
        });

        // Lot-number search: lot numbers are unique across the service, whatever industry is sent.
        server.route("GetAuctionSearch", r -> {
            String lot = r.param("sLotNumber", "").trim();
            boolean attachment = Boolean.parseBoolean(r.param("bIsAttachment", "false"));
            return page(lots, events, l -> str(l, "sLotNumber").equals(lot) && bool(l, "bIsAttachment") == attachment,
                    "lot", "asc", num(r.param("sNumPerPage"), 25), num(r.param("sPageNumber"), 1), users, viewer(users, r));
        });

        server.route("GetOtherItemsWithJSONParameters", r -> {
            List<String> categories = idList(str(parse(r.param("sJSONParameters", "{}")), "sEventCategoryIDList"));
            return page(lots, events, l -> str(l, "sIndustryName").equalsIgnoreCase("OtherItems") && secondsLeft(l) > 0
                            && (categories.isEmpty() || categories.contains(str(event(events, l), "sEventCategoryID"))),
                    "lot", "asc", num(r.param("nNumPerPage"), 25), num(r.param("nPageNumber"), 1), users, viewer(users, r));
        });

        // Open attachment lots matching each field of the search JSON (AuctionBaseAPIModel's names), sorted and paged by it.
        server.route("GetDetailedAttachmentListingsWithJSONParameters", r -> {
            JsonObject search = parse(r.param("sJSONParameters", "{}"));
            String industry = r.param("sIndustry", "");
            List<String> categories = idList(str(search, "sEventCategoryIDList"));
            Predicate<JsonObject> fields = fields(str(search, "sParentCategoryID"), str(search, "sManufacturer"), str(search, "sModel"),
                    str(search, "sCountry"), str(search, "sState"), str(search, "sKeyWordText"));
            return page(lots, events, l -> bool(l, "bIsAttachment") && secondsLeft(l) > 0
                            && (industry.isEmpty() || industry.equalsIgnoreCase(str(l, "sIndustryName")))
                            && (categories.isEmpty() || categories.contains(str(event(events, l), "sEventCategoryID"))) && fields.test(l),
                    str(search, "sSortOrder").isEmpty() ? "timeremaining" : str(search, "sSortOrder"),
                    str(search, "sSortOrderDirection").isEmpty() ? "asc" : str(search, "sSortOrderDirection"),
                    num(str(search, "sPageCount"), 25), num(str(search, "sPageNumber"), 1), users, viewer(users, r));
        });

        server.route("GetAuctionDetailWithJSONParameters", r -> {
            JsonObject lot = null;
            for (JsonElement e : lots)
                if (str(e.getAsJsonObject(), "nListingID").equals(r.param("nListingID", ""))) lot = e.getAsJsonObject();
            if (lot == null) return Response.error(404, "No listing " + r.param("nListingID"));
            return wrap(detail(lot, event(events, lot), users, viewer(users, r)));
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

        // Bidding: place and proxy bids, the live-bid extension, watch lists, the user's bids and results.
        server.route("PlaceBid", r -> {
            JsonObject u = viewer(users, r), lot = lot(lots, r.param("nListingID", ""));
            if (u == null) return wrap(AuctionBids.result(false, "Please log in to bid."));
            if (lot == null) return wrap(AuctionBids.result(false, "No listing " + r.param("nListingID")));
            if (!bool(u, "bBiddingRights")) return wrap(AuctionBids.result(false, "You must register to bid before bidding."));
            return wrap(AuctionBids.place(lot, u, Double.parseDouble(r.param("dBidAmount", "0"))));
        });

        server.route("ExtendAuction", r -> {
            JsonObject u = viewer(users, r), lot = lot(lots, r.param("nListingID", ""));
            if (u == null || lot == null) return wrap(AuctionBids.result(false, u == null ? "Please log in to bid." : "No listing " + r.param("nListingID")));
            JsonObject o = AuctionBids.result(AuctionBids.extend(lot), "");
            o.addProperty("sMessage", o.get("bSuccess").getAsBoolean() ? "The auction was extended." : "The auction was not extended.");
            o.add("nUserAuthID", u.get("nUserAuthID"));
            o.addProperty("sUserAuthIDHash", Users.hash(u));
            o.addProperty("dblCurrentBid", currentBid(lot));
            return wrap(o);
        });

        server.route("DeleteProxyBid", r -> {
            JsonObject u = viewer(users, r), lot = lot(lots, r.param("nListingID", ""));
            if (u == null || lot == null) return wrap(AuctionBids.result(false, u == null ? "Please log in." : "No listing " + r.param("nListingID")));
            return wrap(AuctionBids.deleteProxy(lot, u));
        });

        server.route("AddToWatchList", r -> watch(users, lots, r, true));
        server.route("RemoveFromWatchList", r -> watch(users, lots, r, false));

        // Watched open lots, or (results) ended lots the user watched or bid on: all, purchased or not.
        server.route("GetWatchListByWatchListMode", r -> {
            JsonObject u = viewer(users, r);
            if (u == null) return wrap(AuctionBids.result(false, "User not logged in"));
            List<Long> watched = users.watchList(u);
            String review = r.param("sAuctionReviewResult", "").toLowerCase(Locale.US);
            boolean results = r.param("sWatchListMode", "watched").equalsIgnoreCase("results");
            List<JsonObject> found = select(lots, l -> {
                boolean mine = watched.contains(l.get("nListingID").getAsLong());
                if (!results) return mine && secondsLeft(l) > 0;
                boolean won = AuctionBids.leader(l) == AuctionBids.id(u), bid = AuctionBids.userMax(l, u) > 0;
                if (secondsLeft(l) > 0) return false;
                if (review.contains("not purchased")) return bid && !won;
                if (review.contains("purchased")) return won;
                return mine || bid;
            }, r.param("sSortField", "timeremaining").toLowerCase(Locale.US).replace(" ", "").replace("#", ""), r.param("sSortDirection", "asc"));
            JsonObject d = new JsonObject();
            d.addProperty("bBiddingInputStatusOn", true);
            d.add("oAuctions", userPage(found, num(r.param("nPageCount"), 25), num(r.param("nPageNumber"), 1), events, users, u));
            return wrap(d);
        });

        // The user's lots (watched or bid on) in one status as the rows name it (sUserAuctionStatus), soonest ending first.
        server.route("GetAuctionsInUserAuctionStatusWithJSONParameters", r -> {
            JsonObject u = viewer(users, r);
            if (u == null) return wrap(AuctionBids.result(false, "User not logged in"));
            List<Long> watched = users.watchList(u);
            List<JsonObject> found = select(lots, l -> (watched.contains(l.get("nListingID").getAsLong()) || AuctionBids.userMax(l, u) > 0)
                    && AuctionBids.status(l, u).equalsIgnoreCase(r.param("sUserAuctionStatus", "")), "timeremaining", "asc");
            JsonObject d = userPage(found, num(r.param("sNumPerPage"), 25), num(r.param("sPageNumber"), 1), events, users, u);
            d.addProperty("bBiddingInputStatusOn", true);
            return wrap(d);
        });

        // The lots that el names ("sEventID|nListingID", comma-joined) as they stand now for the viewer: what the lists refresh.
        server.route("GetAuctionUpdate", r -> {
            JsonObject u = viewer(users, r);
            JsonArray updates = new JsonArray();
            for (String named : r.param("el", "").split(",")) {
                JsonObject lot = lot(lots, named.substring(named.indexOf('|') + 1).trim());
                if (lot == null) continue;
                JsonObject row = row(lot, event(events, lot), users, u), o = new JsonObject();
                for (String k : new String[]{"sEventID", "nListingID", "nSecondsRemaining", "dblCurrentBid", "sCurrentBid", "sUserAuctionStatus"})
                    o.add(k, row.get(k));
                o.addProperty("bBiddingInputStatusOn", true);
                o.addProperty("bIsAuctionPaused", bool(lot, "bIsAuctionPaused"));
                updates.add(o);
            }
            return wrap(updates);
        });

        // The user's open lots of one industry code, as leading, outbid and proxy bids.
        server.route("GetUserCurrentBidsPerIndustry", r -> {
            JsonObject u = viewer(users, r);
            if (u == null) return wrap(AuctionBids.result(false, "User not logged in"));
            Predicate<JsonObject> industry = industry(r.param("sIndustry", ""));
            JsonObject d = new JsonObject();
            d.addProperty("bBiddingInputStatusOn", true);
            String[][] sections = {{"oLeadingBidder", AuctionBids.LEADING}, {"oCurrentlyOutBid", AuctionBids.OUTBID}, {"oProxyBids", AuctionBids.PROXY_BIDS}};
            for (String[] section : sections) {
                List<JsonObject> found = select(lots, l -> industry.test(l) && AuctionBids.status(l, u).equals(section[1]), "timeremaining", "asc");
                JsonObject o = new JsonObject();
                o.add("lstResult", rows(found, 0, found.size(), events, users, u));
                d.add(section[0], o);
            }
            return wrap(d);
        });

        // Ended lots of one industry code the user won (Purchased) or bid on and lost (Not Purchased).
        server.route("GetUserAuctionHistory", r -> {
            JsonObject u = viewer(users, r);
            if (u == null) return wrap(AuctionBids.result(false, "User not logged in"));
            Predicate<JsonObject> industry = industry(r.param("sIndustry", ""));
            boolean purchased = !r.param("sPageType", "").toLowerCase(Locale.US).contains("not");
            List<JsonObject> found = select(lots, l -> industry.test(l) && secondsLeft(l) <= 0 && AuctionBids.userMax(l, u) > 0
                    && (AuctionBids.leader(l) == AuctionBids.id(u)) == purchased, "timeremaining", "desc");
            int perPage = num(r.param("sNumPerPage"), 25), pageNumber = num(r.param("sPageNumber"), 1);
            JsonObject d = AuctionBids.result(!found.isEmpty(), found.isEmpty() ? "No auctions found." : "");
            d.add("lstResult", rows(found, (pageNumber - 1) * perPage, pageNumber * perPage, events, users, u));
            return wrap(d);
        });

        // Whether the logged-in account may bid: a bank registration (below) grants the right.
        server.route("CheckForBiddingRights", r -> {
            JsonObject u = viewer(users, r);
            boolean rights = u != null && bool(u, "bBiddingRights");
            return wrap(AuctionBids.result(rights, u == null ? "Please log in." : rights ? "" : "You must register to bid before you can set auction alerts."));
        });

        // The domain the signed registration calls name.
        server.route("GetDomainID", r -> {
            JsonObject d = new JsonObject();
            d.add("DomainID", auctions.get("nDomainID"));
            return wrap(d);
        });

        // Signed web API (Registrations): stores the bank details of the account and grants it bidding rights.
        server.route("RegistrationBankInformation/AddUpdateProcess", r -> {
            JsonObject bank = r.json().has("RegistrationBankInformation") ? r.json().getAsJsonObject("RegistrationBankInformation") : new JsonObject();
            JsonObject o = new JsonObject();
            JsonObject u = null;
            for (JsonElement e : users.all())
                if (e.getAsJsonObject().get("nUserAuthID").getAsString().equals(str(bank, "CentralUserAuthID"))) u = e.getAsJsonObject();
            if (u == null) {
                o.addProperty("Success", false);
                o.addProperty("Message", "The account could not be found. Please log in again.");
            } else if (str(bank, "Country").toLowerCase(Locale.US).contains("usa") && !str(bank, "PostalCode").matches("\\d{5}(-\\d{4})?")) {
                o.addProperty("Success", false);
                o.addProperty("Message", "Errors while validating address: postal code " + str(bank, "PostalCode"));
            } else {
                synchronized (users) {
                    u.add("bankRegistration", bank.deepCopy());
                    u.addProperty("bBiddingRights", true);
                }
                o.addProperty("Success", true);
                o.addProperty("Message", "Your bank information was saved. You may now bid.");
            }
            return Response.json(o);
        });

        server.route("MobileUserAgreement.htm", r -> new Response(200, "text/html; charset=utf-8",
                "<html><body><h2>Mobile User Agreement</h2><p>By bidding through this app you agree to the auction terms"
                        + " of each event, including its buyer's premium, and to pay for the items you win.</p></body></html>"));
    }

    /** The account the call's sUserAuthID and hash name; null when logged out. */
    private static JsonObject viewer(Users users, Request r) {
        return users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
    }

    private static JsonObject lot(JsonArray lots, String listingId) {
        for (JsonElement e : lots)
            if (str(e.getAsJsonObject(), "nListingID").equals(listingId)) return e.getAsJsonObject();
        return null;
    }

    private static Response watch(Users users, JsonArray lots, Request r, boolean add) {
        JsonObject u = viewer(users, r), lot = lot(lots, r.param("nListingID", ""));
        if (u == null || lot == null) return wrap(AuctionBids.result(false, u == null ? "Please log in to use your watch list." : "No listing " + r.param("nListingID")));
        boolean changed = users.watch(u, lot.get("nListingID").getAsLong(), add);
        JsonObject o = AuctionBids.result(add || changed, add ? "Added to your watch list." : changed ? "Removed from your watch list." : "This lot is not on your watch list.");
        o.add("nUserAuthID", u.get("nUserAuthID"));
        o.addProperty("sUserAuthIDHash", Users.hash(u));
        return wrap(o);
    }

    /** The lots an industry code of the bids screens names (mat, th, trk, tlr, attachment, otheritem; else construction). */
    private static Predicate<JsonObject> industry(String code) {
        switch (code.toLowerCase(Locale.US)) {
            case "th": return l -> !bool(l, "bIsAttachment") && str(l, "sIndustryName").equalsIgnoreCase("Farm");
            case "trk": return l -> !bool(l, "bIsAttachment") && str(l, "sIndustryName").equalsIgnoreCase("Trucks");
            case "tlr": return l -> !bool(l, "bIsAttachment") && str(l, "sIndustryName").equalsIgnoreCase("Trailers");
            case "attachment": return l -> bool(l, "bIsAttachment");
            case "otheritem": return l -> str(l, "sIndustryName").equalsIgnoreCase("OtherItems");
            default: return l -> !bool(l, "bIsAttachment") && str(l, "sIndustryName").equalsIgnoreCase("Construction");
        }
    }

    /**
     * Lots matching each field asked for (empty, "0" or "All" asks for none): category id, manufacturer, model,
     * country, state, and a keyword found in the title, attachment name, category or description.
     */
    private static Predicate<JsonObject> fields(String category, String manufacturer, String model, String country, String state, String keyword) {
        String word = keyword.trim().toLowerCase(Locale.US);
        return lot -> any(category, str(lot, "nObjectCategoryID")) && any(manufacturer, str(lot, "sManufacturer")) && any(model, str(lot, "sModel"))
                && any(country, str(lot, "sCountry")) && any(state, str(lot, "sState"))
                && String.join(" ", title(lot), str(lot, "sAttachmentName"), str(lot, "sCategoryName"), str(lot, "sDescription")).toLowerCase(Locale.US).contains(word);
    }

    private static boolean any(String asked, String value) {
        return asked.isEmpty() || asked.equals("0") || asked.equalsIgnoreCase("All") || asked.equalsIgnoreCase(value);
    }

    /** One page of the user's lots: its rows and whether more follow. */
    private static JsonObject userPage(List<JsonObject> found, int perPage, int pageNumber, JsonArray events, Users users, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("bHasMorePages", found.size() > pageNumber * perPage);
        o.add("lstResult", rows(found, (pageNumber - 1) * perPage, pageNumber * perPage, events, users, user));
        return o;
    }

    private static JsonArray rows(List<JsonObject> found, int from, int to, JsonArray events, Users users, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(found.size(), to); i++) rows.add(row(found.get(i), event(events, found.get(i)), users, user));
        return rows;
    }

    private static Response wrap(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("d", value);
        return Response.json(o);
    }

    /** One page of the matching lots, sorted, in the list answer's shape; "No Results" when none match. */
    private static Response page(JsonArray lots, JsonArray events, Predicate<JsonObject> match, String orderBy, String direction, int perPage, int pageNumber,
                                 Users users, JsonObject user) {
        List<JsonObject> found = select(lots, match, orderBy, direction);
        JsonObject d = new JsonObject();
        int pages = (found.size() + perPage - 1) / perPage;
        d.addProperty("bSuccess", !found.isEmpty());
        d.addProperty("sMessage", found.isEmpty() ? "No Results" : "");
        d.addProperty("bMoreRecords", pageNumber < pages);
        d.addProperty("nTotalListings", found.size());
        d.addProperty("nTotalPages", pages);
        d.add("lstResult", rows(found, (pageNumber - 1) * perPage, pageNumber * perPage, events, users, user));
        return wrap(d);
    }

    /** The matching lots, sorted by the field and direction. */
    private static List<JsonObject> select(JsonArray lots, Predicate<JsonObject> match, String orderBy, String direction) {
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
        return found;
    }

    /** A list row: the fields parseToAuctionHelper reads. */
    private static JsonObject row(JsonObject lot, JsonObject event, Users users, JsonObject user) {
        JsonObject o = new JsonObject();
        long left = secondsLeft(lot);
        o.addProperty("sUserAuctionStatus", AuctionBids.status(lot, user));
        o.add("nListingID", lot.get("nListingID"));
        // The list shows each lot's first picture; the app asks for it with "fullsize" turned into "thumb".
        o.addProperty("sThumbnailURL", picture(lot, 1, "fullsize"));
        o.addProperty("sYear", str(lot, "nYear"));
        o.addProperty("sManufacturer", str(lot, "sManufacturer"));
        o.addProperty("sModel", str(lot, "sModel"));
        o.addProperty("nSecondsRemaining", Math.max(0, left));
        o.addProperty("dblCurrentBid", currentBid(lot));
        o.addProperty("sCurrentBid", money(currentBid(lot), str(lot, "sInputCurrencyCode")));
        o.addProperty("sCurrentBidString", money(currentBid(lot), str(lot, "sInputCurrencyCode")));
        o.addProperty("dblUserBid", AuctionBids.userMax(lot, user));
        o.addProperty("dblBidIncrement", AuctionBids.increment(currentBid(lot)));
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
        for (String k : new String[]{"sCity", "sState", "sCountry", "sLatitude", "sLongitude", "sIndustryName", "sAttachmentName", "sListingPublication",
                "sBidCallerURL", "sBidCallerAuctionDate", "sBidCallerAuctionBoardURL", "sBidCallerListingURL"})
            o.addProperty(k, str(lot, k));
        o.addProperty("bBidCaller", bool(lot, "bBidCaller"));
        o.addProperty("bIsOnWatchList", user != null && users.watchList(user).contains(lot.get("nListingID").getAsLong()));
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
    private static JsonObject detail(JsonObject lot, JsonObject event, Users users, JsonObject user) {
        JsonObject o = row(lot, event, users, user);
        o.remove("sYear");
        o.addProperty("nYear", str(lot, "nYear"));
        o.addProperty("nNumberOfBids", AuctionBids.count(lot));
        o.addProperty("bOfInterest", o.get("bIsOnWatchList").getAsBoolean());
        o.addProperty("bBiddingRights", user != null && bool(user, "bBiddingRights"));
        o.addProperty("bCanUpdateProxyBid", AuctionBids.proxyChangeable(lot));
        o.addProperty("bCanDeleteProxyBid", AuctionBids.proxyChangeable(lot));
        o.addProperty("sLiveBiddingOpens", AuctionBids.liveOpens(lot));
        o.addProperty("sCategoryName", str(lot, "sCategoryName"));
        o.add("nObjectCategoryID", lot.get("nObjectCategoryID"));
        o.addProperty("sZip", str(lot, "sZip"));
        o.addProperty("sDescription", str(lot, "sDescription"));
        o.addProperty("sTermsAndCondition", str(event, "sTermsAndCondition"));
        o.addProperty("bBiddingInputStatusOn", true);
        o.addProperty("bIsAuctionPaused", bool(lot, "bIsAuctionPaused"));
        o.addProperty("sWebsiteURL", "http://{host}/auctions/" + str(lot, "nListingID"));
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
        JsonArray pictures = new JsonArray();
        for (int i = 1; !picture(lot, i, "large").isEmpty(); i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("sLargeURL", picture(lot, i, "large"));
            picture.addProperty("sGalleryLarge", picture(lot, i, "fullsize"));
            pictures.add(picture);
        }
        o.add("arPictures", pictures);
        JsonArray files = new JsonArray();
        if (lot.has("files")) for (JsonElement f : lot.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            file.addProperty("url", "http://{host}/files/" + str(lot, "nListingID") + "-" + str(file, "DisplayName"));
            files.add(file);
        }
        o.add("arListingFiles", files);
        o.add("arInspection", lot.has("inspection") ? lot.get("inspection") : new JsonArray());
        return o;
    }

    /** The address of the lot's picture number n (from 1) in one size; "" when the lot has fewer pictures. */
    private static String picture(JsonObject lot, int n, String size) {
        return lot.has("pictures") && n <= lot.get("pictures").getAsInt() ? "http://{host}/photos/" + str(lot, "nListingID") + "-" + n + "-" + size + ".jpg" : "";
    }

    static long endMillis(JsonObject lot) {
        return START + lot.get("nEndsInMinutes").getAsLong() * 60000L + (lot.has("nExtendedSeconds") ? lot.get("nExtendedSeconds").getAsLong() * 1000L : 0);
    }

    static long secondsLeft(JsonObject lot) {
        return (endMillis(lot) - System.currentTimeMillis()) / 1000;
    }

    static double currentBid(JsonObject lot) {
        return AuctionBids.current(lot);
    }

    private static String bidLabel(JsonObject lot) {
        boolean bids = AuctionBids.count(lot) > 0;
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

    static boolean bool(JsonObject o, String key) {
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
