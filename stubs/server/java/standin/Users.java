/* Part of the stand-in server (see StandInServer): the accounts from data/users.json and those registered since. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Users {
    private final List<JsonObject> users = new ArrayList<>();
    /** Each account's watched listing ids (by nUserAuthID), newest last; seeded from lstWatchList. */
    private final Map<Long, List<Long>> watched = new HashMap<>();

    Users(Data data) {
        for (JsonElement e : data.array("users")) users.add(e.getAsJsonObject());
    }

    /** A copy of the account's watched listing ids. */
    public synchronized List<Long> watchList(JsonObject u) {
        return new ArrayList<>(ids(u));
    }

    private List<Long> ids(JsonObject u) {
        return watched.computeIfAbsent(u.get("nUserAuthID").getAsLong(), id -> {
            List<Long> ids = new ArrayList<>();
            if (u.has("lstWatchList")) for (JsonElement e : u.getAsJsonArray("lstWatchList")) ids.add(e.getAsLong());
            return ids;
        });
    }

    /** Adds (true) or removes (false) a listing; false when nothing changed. */
    public synchronized boolean watch(JsonObject u, long listingId, boolean add) {
        List<Long> ids = ids(u);
        if (!add) return ids.remove(Long.valueOf(listingId));
        if (ids.contains(listingId)) return false;
        return ids.add(listingId);
    }

    public synchronized JsonObject byName(String userName) {
        for (JsonObject u : users)
            if (u.get("sUserName").getAsString().equalsIgnoreCase(userName)) return u;
        return null;
    }

    /** The account whose name and password match; null otherwise. */
    public synchronized JsonObject login(String userName, String password) {
        JsonObject u = byName(userName);
        return u != null && u.get("sPassword").getAsString().equals(password) ? u : null;
    }

    /** The account that an auth id and the hash given at login name; null when they don't match. */
    public synchronized JsonObject byAuth(String authId, String hash) {
        for (JsonObject u : users)
            if (u.get("nUserAuthID").getAsString().equals(authId) && hash(u).equals(hash)) return u;
        return null;
    }

    /** The auth hash the service hands out at login: name and password joined by "||", as the app splits it. */
    public static String hash(JsonObject u) {
        return u.get("sUserName").getAsString() + "||" + u.get("sPassword").getAsString();
    }

    public synchronized JsonObject add(JsonObject user) {
        int next = 5001;
        for (JsonObject u : users) next = Math.max(next, u.get("nUserAuthID").getAsInt() + 1);
        user.addProperty("nUserAuthID", next);
        users.add(user);
        return user;
    }

    public synchronized JsonArray all() {
        JsonArray a = new JsonArray();
        users.forEach(a::add);
        return a;
    }
}
