/* Part of the stand-in server (see StandInServer): the bids of each auction lot, kept on the lot in memory, and what they mean for one user. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each lot holds its bidders' maximums ("entries", oldest first): the seeded last bid (by "nLeader",
 * else an outside bidder, id 0) and the seeded "proxies", then every bid placed. The highest maximum
 * leads (the earlier one on a tie) and the current bid is one increment over the runner-up, capped at
 * the leader's maximum. Before "nLiveInMinutes" a lot takes proxy bids only; in its last
 * "nProxyLockMinutes" before live bidding they can be neither updated nor deleted.
 */
final class AuctionBids {
    private AuctionBids() {
    }

    static final String OPEN = "Open For Bidding", LEADING = "Leading Bidder", OUTBID = "Currently Outbid",
            PROXY_OPEN = "Open for Proxy Bidding", PROXY_BIDS = "Proxy Bids", CLOSED = "Closed";

    private static JsonArray entries(JsonObject lot) {
        if (!lot.has("entries")) {
            JsonArray entries = new JsonArray();
            JsonArray bids = lot.has("bids") ? lot.getAsJsonArray("bids") : new JsonArray();
            if (bids.size() > 0) entries.add(entry(lot.has("nLeader") ? lot.get("nLeader").getAsLong() : 0, bids.get(bids.size() - 1).getAsDouble()));
            if (lot.has("proxies")) for (JsonElement p : lot.getAsJsonArray("proxies"))
                entries.add(entry(p.getAsJsonObject().get("nUserAuthID").getAsLong(), p.getAsJsonObject().get("dblMax").getAsDouble()));
            lot.add("entries", entries);
        }
        return lot.getAsJsonArray("entries");
    }

    private static JsonObject entry(long user, double max) {
        JsonObject e = new JsonObject();
        e.addProperty("u", user);
        e.addProperty("max", max);
        return e;
    }

    /** The bidders' entries, highest maximum first (stable, so the earlier wins a tie). */
    private static List<JsonObject> ranked(JsonObject lot) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : entries(lot)) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Double.compare(b.get("max").getAsDouble(), a.get("max").getAsDouble()));
        return out;
    }

    /** The bid the lot stands at: the last seeded bid, else the starting bid, raised by competing maximums. */
    static synchronized double current(JsonObject lot) {
        JsonArray bids = lot.has("bids") ? lot.getAsJsonArray("bids") : new JsonArray();
        double base = bids.size() == 0 ? lot.get("dblStartingBid").getAsDouble() : bids.get(bids.size() - 1).getAsDouble();
        List<JsonObject> r = ranked(lot);
        if (r.size() < 2) return base;
        double second = r.get(1).get("max").getAsDouble();
        return Math.min(r.get(0).get("max").getAsDouble(), Math.max(base, second + increment(base)));
    }

    static double increment(double current) {
        return current < 10000 ? 100 : 500;
    }

    static synchronized long leader(JsonObject lot) {
        List<JsonObject> r = ranked(lot);
        return r.isEmpty() ? -1 : r.get(0).get("u").getAsLong();
    }

    static synchronized int count(JsonObject lot) {
        return (lot.has("bids") ? lot.getAsJsonArray("bids").size() : 0) + (lot.has("nPlaced") ? lot.get("nPlaced").getAsInt() : 0);
    }

    /** The user's maximum on the lot; 0 when they have none. */
    static synchronized double userMax(JsonObject lot, JsonObject user) {
        if (user == null) return 0;
        for (JsonElement e : entries(lot))
            if (e.getAsJsonObject().get("u").getAsLong() == id(user)) return e.getAsJsonObject().get("max").getAsDouble();
        return 0;
    }

    static long id(JsonObject user) {
        return user.get("nUserAuthID").getAsLong();
    }

    /** Milliseconds until live bidding opens (proxy phase while positive). */
    static long untilLive(JsonObject lot) {
        if (!lot.has("nLiveInMinutes")) return 0;
        return AuctionRoutes.START + lot.get("nLiveInMinutes").getAsLong() * 60000L - System.currentTimeMillis();
    }

    static boolean proxyPhase(JsonObject lot) {
        return untilLive(lot) > 0 && AuctionRoutes.secondsLeft(lot) > 0;
    }

    /** Proxy bids may be changed while live bidding is more than the lock away. */
    static boolean proxyChangeable(JsonObject lot) {
        long lock = lot.has("nProxyLockMinutes") ? lot.get("nProxyLockMinutes").getAsLong() * 60000L : 0;
        return proxyPhase(lot) && untilLive(lot) > lock;
    }

    /** The lot's status as the given user (null: logged out) sees it. */
    static synchronized String status(JsonObject lot, JsonObject user) {
        if (AuctionRoutes.secondsLeft(lot) <= 0) return CLOSED;
        boolean bid = userMax(lot, user) > 0;
        if (proxyPhase(lot)) return bid ? PROXY_BIDS : PROXY_OPEN;
        if (bid) return leader(lot) == id(user) ? LEADING : OUTBID;
        return OPEN;
    }

    static String liveOpens(JsonObject lot) {
        if (!proxyPhase(lot)) return "";
        return new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US).format(new Date(System.currentTimeMillis() + untilLive(lot)));
    }

    /** Places (or raises) the user's maximum; the answer's message says where the bid stands. */
    static synchronized JsonObject place(JsonObject lot, JsonObject user, double amount) {
        String currency = AuctionRoutes.str(lot, "sInputCurrencyCode");
        if (AuctionRoutes.secondsLeft(lot) <= 0) return result(false, "This auction has ended.");
        if (lot.has("bIsAuctionPaused") && lot.get("bIsAuctionPaused").getAsBoolean()) return result(false, "This auction is paused.");
        double mine = userMax(lot, user), current = current(lot);
        if (proxyPhase(lot) && mine > 0 && !proxyChangeable(lot)) return result(false, "Your proxy bid can no longer be updated.");
        // A live leader raises over their own maximum; a proxy bid (new or updated) needs only the lot's next bid.
        boolean leading = leader(lot) == id(user) && !proxyPhase(lot);
        double minimum = leading ? mine + increment(current) : count(lot) == 0 && entries(lot).size() == 0 ? current : current + increment(current);
        if (amount < minimum)
            return result(false, "Your bid must be at least " + AuctionRoutes.money(minimum, currency) + ".");
        JsonObject own = null;
        for (JsonElement e : entries(lot)) if (e.getAsJsonObject().get("u").getAsLong() == id(user)) own = e.getAsJsonObject();
        if (own == null) entries(lot).add(entry(id(user), amount));
        else own.addProperty("max", amount);
        lot.addProperty("nPlaced", (lot.has("nPlaced") ? lot.get("nPlaced").getAsInt() : 0) + 1);
        String now = AuctionRoutes.money(current(lot), currency);
        if (proxyPhase(lot)) return result(true, "Your proxy bid of " + AuctionRoutes.money(amount, currency) + " has been placed.");
        if (leader(lot) == id(user)) return result(true, "You are the leading bidder. The current bid is " + now + ".");
        return result(true, "You have been outbid by another bidder's proxy bid. The current bid is " + now + ".");
    }

    /** Removes the user's proxy bid while the lot still takes proxy changes. */
    static synchronized JsonObject deleteProxy(JsonObject lot, JsonObject user) {
        if (userMax(lot, user) <= 0) return result(false, "You have no proxy bid on this lot.");
        if (!proxyChangeable(lot)) return result(false, "Your proxy bid can no longer be deleted.");
        JsonArray entries = entries(lot);
        for (int i = 0; i < entries.size(); i++)
            if (entries.get(i).getAsJsonObject().get("u").getAsLong() == id(user)) entries.remove(i--);
        return result(true, "Your proxy bid was deleted.");
    }

    /** A live bid in the last two minutes pushes the end to two minutes from now. */
    static synchronized boolean extend(JsonObject lot) {
        long left = AuctionRoutes.secondsLeft(lot);
        if (left <= 0 || left >= 120 || proxyPhase(lot)) return false;
        lot.addProperty("nExtendedSeconds", (lot.has("nExtendedSeconds") ? lot.get("nExtendedSeconds").getAsLong() : 0) + 120 - left);
        return true;
    }

    static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", success);
        o.addProperty("sMessage", message);
        return o;
    }
}
