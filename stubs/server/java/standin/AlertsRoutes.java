/* Part of the stand-in server (see StandInServer): the alerts API — alert preferences, text-message number verification, push devices. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Keeps, per user, the alert switches (by device type and alert name, defaults from data/alerts.json),
 * the text-message number with its status and the code last "texted" to it, and the push device
 * tokens. Answers the Retrofit calls of the alerts screen (GetUserAlert, SetUserAlert, the
 * verification calls) and the AuctionRequests alert and device calls, all wrapped in {"d": ...}.
 */
public final class AlertsRoutes {
    static final String PHONE = "Mobile Phone", PUSH = "Android", EMAIL = "Email";
    /** The alert switches AuctionRequests.GetAlerts/SetAlerts carry, by their keys. */
    private static final String[] SWITCHES = {"bAlertWhenProxyOpen", "bAlertWhenLiveBiddingOpen",
            "bAlertWhenAuctionEndingInTwoHours", "bAlertWhenAuctionHasEnded", "bAlertWhenUserHasBeenOutbid"};

    private static final Map<StandInServer, AlertsRoutes> BY_SERVER = new WeakHashMap<>();

    private final Data data;
    private final Users users;
    private final Map<String, Boolean> flags = new HashMap<>();
    private final Map<Long, Phone> phones = new HashMap<>();
    private final Map<Long, Set<String>> devices = new HashMap<>();
    private final Random random = new SecureRandom();

    private static final class Phone {
        String digits, status, code;
        int countryID;
    }

    private AlertsRoutes(Data data, Users users) {
        this.data = data;
        this.users = users;
    }

    static void register(StandInServer server, Users users) {
        AlertsRoutes a = new AlertsRoutes(server.data, users);
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, a);
        }
        server.route("GetUserAlert", a::getUserAlert);
        server.route("SetUserAlert", a::setUserAlert);
        server.route("SendVerificationCode", a::sendCode);
        server.route("SubmitVerificationCode", a::submitCode);
        // AuctionRequests.submitVerificationCode names this method for LOCAL.
        server.route("SubmitVerificationCodeAlso", a::submitCode);
        server.route("RemoveAlertsPhoneNumber", a::removePhone);
        server.route("GetAlert", a::getAlert);
        server.route("SetAlert", a::setAlert);
        server.route("AddAlertsDeviceInformation", a::addDevice);
        server.route("UpdateAlertsDeviceInformation", a::updateDevice);
        server.route("DeleteAlertsDeviceInformation", a::deleteDevice);
    }

    /** The alerts state of a running server (what a test reads back). */
    public static AlertsRoutes of(StandInServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** Whether the user's alert NAME is on for a device type ("Mobile Phone", "Android", "Email"). */
    public synchronized boolean isEnabled(long user, String deviceType, String name) {
        return flag(user, deviceType, name);
    }

    /** The code last texted to the user's number; null when none is waiting. */
    public synchronized String sentCode(long user) {
        Phone p = phones.get(user);
        return p == null || !"PENDING".equals(p.status) ? null : p.code;
    }

    /** NONE, PENDING or ACTIVE. */
    public synchronized String phoneStatus(long user) {
        Phone p = phones.get(user);
        return p == null ? "NONE" : p.status;
    }

    /** The push device tokens registered for the user. */
    public synchronized Set<String> devices(long user) {
        return new LinkedHashSet<>(devices.getOrDefault(user, new LinkedHashSet<>()));
    }

    // ---- the alerts screen (Retrofit) ----

    private synchronized Response getUserAlert(Request r) {
        JsonObject u = users.byAuth(r.param("userAuthID", ""), r.param("userAuthIDHash", ""));
        if (u == null) return Response.error(401, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        String device = r.param("deviceIdentifier", "");
        Phone phone = phones.get(id);
        JsonArray groups = new JsonArray();
        for (JsonElement g : data.array("alerts")) {
            JsonObject group = g.getAsJsonObject();
            String type = group.get("DeviceType").getAsString();
            boolean available = EMAIL.equals(type) || (PUSH.equals(type) && !device.isEmpty())
                    || (PHONE.equals(type) && phone != null && "ACTIVE".equals(phone.status));
            JsonArray prefs = new JsonArray();
            boolean anyAvailable = false;
            for (JsonElement e : group.getAsJsonArray("AlertPreferences")) {
                JsonObject def = e.getAsJsonObject();
                String name = def.get("Name").getAsString();
                boolean button = def.has("Type") && "BUTTON".equals(def.get("Type").getAsString());
                JsonObject a = new JsonObject();
                a.addProperty("Name", name);
                a.add("DisplayName", def.get("DisplayName"));
                a.addProperty("DeviceType", type);
                a.addProperty("NotificationTypeID", def.has("NotificationTypeID") ? def.get("NotificationTypeID").getAsString() : "");
                a.addProperty("Type", button ? "BUTTON" : "SWITCH");
                if (button) {
                    a.addProperty("DeviceIdentifier", phone == null ? "" : format(phone.digits));
                    a.addProperty("Status", phone == null ? "NONE" : phone.status);
                    a.addProperty("IsEnabled", phone != null && "ACTIVE".equals(phone.status));
                    a.addProperty("IsAvailable", true);
                } else {
                    a.addProperty("DeviceIdentifier", PUSH.equals(type) ? device : PHONE.equals(type) && phone != null ? phone.digits
                            : u.get("sUserName").getAsString());
                    a.addProperty("Status", available ? "ACTIVE" : "DISABLED");
                    a.addProperty("IsEnabled", flag(id, type, name));
                    a.addProperty("IsAvailable", available);
                }
                anyAvailable |= a.get("IsAvailable").getAsBoolean();
                prefs.add(a);
            }
            JsonObject out = new JsonObject();
            out.add("Name", group.get("Name"));
            out.addProperty("IsAvailable", anyAvailable);
            out.add("AlertPreferences", prefs);
            groups.add(out);
        }
        JsonObject d = new JsonObject();
        d.addProperty("__type", "UserAlertsResponse");
        d.add("AlertGroups", groups);
        return wrap(d);
    }

    private synchronized Response setUserAlert(Request r) {
        JsonObject u = users.byAuth(r.param("userAuthID", ""), r.param("userAuthIDHash", ""));
        if (u == null) return Response.error(401, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        JsonElement list = r.json().get("userAlerts");
        if (list == null || !list.isJsonArray()) return Response.error(400, "userAlerts is missing.");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            String type = a.get("DeviceType").getAsString(), name = a.get("Name").getAsString();
            if (defaultOf(type, name) == null) return Response.error(400, "No alert " + name + " for " + type + ".");
            flags.put(key(id, type, name), a.get("IsEnabled").getAsBoolean());
        }
        return wrap(null);
    }

    // ---- text-message number (both screens) ----

    private synchronized Response sendCode(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return phoneAnswer(0, null, false, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        Phone phone = phones.get(id);
        if (Boolean.parseBoolean(r.param("bSendAgain", "false"))) {
            if (phone == null || !"PENDING".equals(phone.status))
                return phoneAnswer(id, phone, false, "There is no phone number waiting for a code.");
        } else {
            String digits = r.param("sCellPhoneNumber", "").replaceAll("\\D", "");
            int country = Integer.parseInt(r.param("nCountryID", "0"));
            if (digits.length() < 10 || digits.length() > 15)
                return phoneAnswer(id, phone, false, "Please enter a valid cell phone number.");
            if (country <= 0) return phoneAnswer(id, phone, false, "Please choose a country.");
            phone = new Phone();
            phone.digits = digits;
            phone.countryID = country;
            phone.status = "PENDING";
            phones.put(id, phone);
        }
        // Nothing is actually sent here, unlike the real service, which texts the code to the
        // number. The six-digit code, zero-padded from 0 to 999999, is only stored so that
        // sentCode can read it back and submitCode can check it.
        phone.code = String.format("%06d", random.nextInt(1000000));
        return phoneAnswer(id, phone, true, "A verification code was sent to " + format(phone.digits) + ".");
    }

    private synchronized Response submitCode(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return phoneAnswer(0, null, false, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        Phone phone = phones.get(id);
        if (phone == null || !"PENDING".equals(phone.status))
            return phoneAnswer(id, phone, false, "There is no phone number waiting for verification.");
        if (!phone.code.equals(r.param("sVerificationCode", "").trim()))
            return phoneAnswer(id, phone, false, "The verification code you entered is incorrect.");
        phone.status = "ACTIVE";
        phone.code = null;
        return phoneAnswer(id, phone, true, "Your phone number " + format(phone.digits) + " is verified.");
    }

    private synchronized Response removePhone(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return phoneAnswer(0, null, false, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        Phone phone = phones.remove(id);
        if (phone == null) return phoneAnswer(id, null, false, "There is no phone number to remove.");
        return phoneAnswer(id, null, true, "Text message alerts to " + format(phone.digits) + " are removed.");
    }

    /** bSuccess and sMessage, plus the number's state as DeviceTypeAlertPreferences reads it. */
    private Response phoneAnswer(long user, Phone phone, boolean success, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("bSuccess", success);
        d.addProperty("sMessage", message);
        d.addProperty("bDeviceHasInfo", phone != null);
        if (phone != null) {
            d.addProperty("sDeviceStatus", phone.status);
            d.addProperty("sDeviceIdentifier", phone.digits);
            d.addProperty("sDevicePhoneNumberFormatted", format(phone.digits));
            for (String name : SWITCHES) d.addProperty(name, flag(user, PHONE, name));
        }
        return wrap(d);
    }

    // ---- AuctionRequests: alerts per device type, push devices ----

    private synchronized Response getAlert(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return result(false, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        String type = r.param("sDeviceType", "");
        if (!PHONE.equals(type) && !PUSH.equals(type) && !EMAIL.equals(type)) return result(false, "Unknown device type " + type + ".");
        JsonObject d = new JsonObject();
        d.addProperty("bSuccess", true);
        d.addProperty("sMessage", "");
        Phone phone = phones.get(id);
        String device = r.param("sDeviceIdentifier", "");
        boolean has = EMAIL.equals(type) || (PHONE.equals(type) && phone != null)
                || (PUSH.equals(type) && devices.getOrDefault(id, new LinkedHashSet<>()).contains(device));
        d.addProperty("bDeviceHasInfo", has);
        if (has) {
            d.addProperty("sDeviceStatus", PHONE.equals(type) ? phone.status : "ACTIVE");
            d.addProperty("sDeviceIdentifier", PHONE.equals(type) ? phone.digits : PUSH.equals(type) ? device : u.get("sUserName").getAsString());
            if (PHONE.equals(type)) d.addProperty("sDevicePhoneNumberFormatted", format(phone.digits));
            for (String name : SWITCHES)
                d.addProperty(name, flag(id, type, name));
        }
        return wrap(d);
    }

    private synchronized Response setAlert(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return result(false, "Please log in again.");
        long id = u.get("nUserAuthID").getAsLong();
        String type = r.param("sDeviceType", "");
        int set = 0;
        for (String name : SWITCHES) {
            if (defaultOf(type, name) == null || r.param(name) == null) continue;
            flags.put(key(id, type, name), Boolean.parseBoolean(r.param(name)));
            set++;
        }
        return set == 0 ? result(false, "Unknown device type " + type + ".") : result(true, "");
    }

    private synchronized Response addDevice(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return result(false, "Please log in again.");
        String device = r.param("sDeviceIdentifier", "");
        if (device.isEmpty()) return result(false, "No device identifier was given.");
        devices.computeIfAbsent(u.get("nUserAuthID").getAsLong(), k -> new LinkedHashSet<>()).add(device);
        return result(true, "");
    }

    /** Moves the user's alerts from the old token to the new one; an unknown old token just adds the new one. */
    private synchronized Response updateDevice(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return result(false, "Please log in again.");
        String device = r.param("sNewDeviceIdentifier", "");
        if (device.isEmpty()) return result(false, "No device identifier was given.");
        Set<String> mine = devices.computeIfAbsent(u.get("nUserAuthID").getAsLong(), k -> new LinkedHashSet<>());
        mine.remove(r.param("sOldDeviceIdentifier", ""));
        mine.add(device);
        return result(true, "");
    }

    private synchronized Response deleteDevice(Request r) {
        JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (u == null) return result(false, "Please log in again.");
        Set<String> mine = devices.get(u.get("nUserAuthID").getAsLong());
        if (mine == null || !mine.remove(r.param("sDeviceIdentifier", ""))) return result(false, "This device is not registered for alerts.");
        return result(true, "");
    }

    // ---- helpers ----

    private boolean flag(long user, String type, String name) {
        Boolean v = flags.get(key(user, type, name));
        if (v != null) return v;
        Boolean def = defaultOf(type, name);
        return def != null && def;
    }

    /** The data's default for a switch; null when the device type has no such alert. */
    private Boolean defaultOf(String type, String name) {
        for (JsonElement g : data.array("alerts")) {
            JsonObject group = g.getAsJsonObject();
            if (!group.get("DeviceType").getAsString().equals(type)) continue;
            for (JsonElement e : group.getAsJsonArray("AlertPreferences")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("Name").getAsString().equals(name) && !a.has("Type"))
                    return a.get("IsEnabled").getAsBoolean();
            }
        }
        return null;
    }

    private static String key(long user, String type, String name) {
        return user + "|" + type + "|" + name;
    }

    private static String format(String digits) {
        return digits.length() == 10
                ? "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6)
                : "+" + digits;
    }

    private static Response result(boolean success, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("bSuccess", success);
        d.addProperty("sMessage", message);
        return wrap(d);
    }

    private static Response wrap(JsonElement d) {
        JsonObject o = new JsonObject();
        o.add("d", d);
        return Response.json(o);
    }
}
