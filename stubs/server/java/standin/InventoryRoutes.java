/* Part of the stand-in server (see StandInServer): a dealer's inventory — the list, the add/edit form pages, the chunked photo upload, adding and deleting photos. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Serves a dealer's inventory from lists and maps held in this one object: the listings are seeded
 * from the "inventory" data array, and every save, upload and photo stays only in memory. A list
 * call by a logged-in user creates a random form key that maps to that user's auth id. The edit,
 * save and pictures pages need that key, and they reach only listings that the key's owner holds.
 * Photos arrive in order: GetKey opens a buffer, each chunk is appended, the Complete chunk
 * becomes a photo id, and AddListingPhoto then puts that id on a listing the caller owns. Each
 * handler that touches this state is synchronized on the instance that register creates.
 */
final class InventoryRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[][] FIELDS = {{"sYear", "Year"}, {"sManufacturer", "Manufacturer"}, {"sModel", "Model"},
            {"sSerialNumber", "Serial number"}, {"sStockNumber", "Stock number"}, {"nPrice", "Price (USD)"}};

    private final Users users;
    /** The listings, each with its owner (nUserAuthID) and its photo ids (lPhotos). */
    private final List<JsonObject> items = new ArrayList<>();
    /** Form keys handed out with a list answer: key to the user's auth id. */
    private final Map<String, String> formKeys = new HashMap<>();
    /** Uploads in progress: key to the chunks received so far. */
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    /** Joined uploads (not yet on a listing) and listing photos: photo id to bytes. */
    private final Map<String, byte[]> photos = new HashMap<>();

    private InventoryRoutes(Data data, Users users) {
        this.users = users;
        for (JsonElement e : data.array("inventory")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("lPhotos")) item.add("lPhotos", new JsonArray());
            items.add(item);
        }
    }

    static void register(StandInServer server, Users users) {
        InventoryRoutes inv = new InventoryRoutes(server.data, users);
        server.route("GetInventoryByCategory", inv::list);
        server.route("DeletePhoto", inv::deletePhoto);
        server.route("AddListingPhoto", inv::addPhoto);
        server.route("inventory/EditListing", inv::editPage);
        server.route("inventory/NewListing", inv::newPage);
        server.route("inventory/SaveListing", inv::save);
        server.route("inventory/Saved", r -> html("Saved", "<p>The listing was saved.</p>"));
        server.route("inventory/ListingPictures", inv::picturesPage);
        server.route("inventory/UploadPhoto", inv::upload);
        server.route("inventory/Photo", inv::photo);
    }

    /** The user's listings of one industry and category, with the form links and the rights to use them. */
    private synchronized Response list(Request r) {
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray();
        JsonObject user = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        if (user == null) {
            o.addProperty("bSuccess", false);
            o.addProperty("sMessage", "Please log in to see your inventory.");
            o.add("lInventoryListings", rows);
            return Response.json(o);
        }
        boolean rights = user.has("bHasInventory") && user.get("bHasInventory").getAsBoolean();
        String base = base(r);
        String key = hex();
        formKeys.put(key, user.get("nUserAuthID").getAsString());
        String industry = r.param("sIndustry", ""), category = r.param("sCategoryName", "");
        for (JsonObject item : items) {
            if (!owned(item, user.get("nUserAuthID").getAsString()) || !text(item, "sIndustry").equalsIgnoreCase(industry)
                    || !text(item, "sCategoryName").equalsIgnoreCase(category)) continue;
            JsonObject row = new JsonObject();
            for (String f : new String[]{"sEquipmentGUID", "sYear", "sManufacturer", "sModel", "sSerialNumber", "sStockNumber"})
                row.addProperty(f, text(item, f));
            row.addProperty("sPrice", price(item));
            String guid = text(item, "sEquipmentGUID");
            row.addProperty("sEditFormURL", base + "/inventory/EditListing?ID=" + guid + "&Key=" + key);
            row.addProperty("sPhotoUploadURL", base + "/inventory/UploadPhoto");
            JsonArray lPhotos = item.getAsJsonArray("lPhotos");
            row.addProperty("sThumbnail", lPhotos.size() == 0 ? "" : base + "/inventory/Photo?ID=" + lPhotos.get(0).getAsString());
            rows.add(row);
        }
        o.addProperty("bSuccess", true);
        o.addProperty("sMessage", "");
        o.add("lInventoryListings", rows);
        o.addProperty("bHasAddRights", rights);
        o.addProperty("bHasEditRights", rights);
        o.addProperty("sNewEquipmentFormURL", base + "/inventory/NewListing?Industry=" + enc(industry)
                + "&Category=" + enc(category) + "&Key=" + key);
        return Response.json(o);
    }

    private synchronized Response editPage(Request r) {
        JsonObject item = formItem(r);
        if (item == null) return html("Not found", "<p>This listing can't be edited.</p>");
        String guid = text(item, "sEquipmentGUID"), key = r.param("Key");
        String body = form(base(r) + "/inventory/SaveListing?ID=" + guid + "&Key=" + key, item)
                + "<p><a href=\"" + base(r) + "/inventory/ListingPictures?ID=" + guid + "&Key=" + key + "\">Pictures ("
                + item.getAsJsonArray("lPhotos").size() + ")</a></p>";
        return html("Edit " + esc(text(item, "sYear") + " " + text(item, "sManufacturer") + " " + text(item, "sModel")), body);
    }

    private synchronized Response newPage(Request r) {
        if (formKeys.get(r.param("Key", "")) == null) return html("Not found", "<p>Please open this form from your inventory.</p>");
        String action = base(r) + "/inventory/SaveListing?Industry=" + enc(r.param("Industry", "")) + "&Category="
                + enc(r.param("Category", "")) + "&Key=" + r.param("Key");
        return html("New " + esc(r.param("Category", "")), form(action, new JsonObject()));
    }

    /** The form's post: updates the listing ID names, or adds one; then the page moves on to the "saved" address. */
    private synchronized Response save(Request r) {
        String owner = formKeys.get(r.param("Key", ""));
        if (owner == null) return html("Not saved", "<p>Please open this form from your inventory.</p>");
        Map<String, String> fields = formFields(r.body);
        String price = fields.getOrDefault("nPrice", "").trim().replace(",", "").replace("$", "");
        // A refused save changes nothing: the price is checked before any field is stored.
        if (!price.matches("\\d{0,18}")) return html("Not saved", "<p>The price must be a whole number.</p>");
        JsonObject item;
        if (r.param("ID") != null) {
            item = formItem(r);
            if (item == null) return html("Not saved", "<p>This listing can't be edited.</p>");
        } else {
            item = new JsonObject();
            item.addProperty("sEquipmentGUID", hex());
            item.addProperty("nUserAuthID", Long.parseLong(owner));
            item.addProperty("sIndustry", r.param("Industry", ""));
            item.addProperty("sCategoryName", r.param("Category", ""));
            item.add("lPhotos", new JsonArray());
        }
        for (String[] f : FIELDS)
            if (!f[0].equals("nPrice")) item.addProperty(f[0], fields.getOrDefault(f[0], "").trim());
        item.addProperty("nPrice", price.isEmpty() ? 0 : Long.parseLong(price));
        if (r.param("ID") == null) items.add(item);
        String next = base(r) + "/inventory/Saved?bSaved=true";
        return html("Saving", "<p>Saved.</p><script>window.location.href='" + next + "';</script>");
    }

    /** The listing's photos, each linked to the app's photo view (viewPhoto and imagebaseurl). */
    private synchronized Response picturesPage(Request r) {
        JsonObject item = formItem(r);
        if (item == null) return html("Not found", "<p>This listing can't be edited.</p>");
        String guid = text(item, "sEquipmentGUID"), key = r.param("Key");
        String here = base(r) + "/inventory/ListingPictures?ID=" + guid + "&Key=" + key;
        String imageBase = base(r) + "/inventory/Photo?ID=";
        StringBuilder b = new StringBuilder();
        for (JsonElement p : item.getAsJsonArray("lPhotos")) {
            String id = p.getAsString();
            b.append("<a href=\"").append(here).append("&imagebaseurl=").append(enc(imageBase)).append("&viewPhoto=").append(id)
                    .append("\"><img src=\"").append(imageBase).append(id).append("\" width=\"120\"></a>\n");
        }
        if (item.getAsJsonArray("lPhotos").size() == 0) b.append("<p>No pictures yet.</p>");
        b.append("<p><a href=\"").append(base(r)).append("/inventory/EditListing?ID=").append(guid).append("&Key=").append(key)
                .append("\">Back to the listing</a></p>");
        return html("Pictures", b.toString());
    }

    /** GetKey=true opens an upload; each chunk is added to it; the Complete=true chunk joins them into a photo and answers its id. */
    private synchronized Response upload(Request r) {
        if ("true".equalsIgnoreCase(r.param("GetKey"))) {
            if (item(r.param("ID", "")) == null) return Response.error(404, "No listing " + r.param("ID"));
            String key = hex();
            uploads.put(key, new ByteArrayOutputStream());
            return new Response(200, "text/plain; charset=utf-8", key);
        }
        ByteArrayOutputStream chunks = uploads.get(r.param("Key", ""));
        if (chunks == null) return Response.error(400, "No upload " + r.param("Key"));
        chunks.write(r.bytes, 0, r.bytes.length);
        if (!"true".equalsIgnoreCase(r.param("Complete"))) return new Response(200, "text/plain; charset=utf-8", "Success");
        uploads.remove(r.param("Key"));
        String id = hex();
        photos.put(id, chunks.toByteArray());
        return new Response(200, "text/plain; charset=utf-8", id);
    }

    /** Puts a joined upload on the user's listing. */
    private synchronized Response addPhoto(Request r) {
        JsonObject user = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        JsonObject item = item(r.param("nListingID", ""));
        String id = r.param("sPhotoID", "").trim();
        String fault = user == null ? "Please log in." : item == null || !owned(item, user.get("nUserAuthID").getAsString())
                ? "This listing is not in your inventory." : !photos.containsKey(id) || has(item, id) ? "No such upload." : null;
        JsonObject o = new JsonObject();
        if (fault == null) item.getAsJsonArray("lPhotos").add(id);
        o.addProperty("bSuccess", fault == null);
        o.addProperty("sMessage", fault == null ? "" : fault);
        return Response.json(o);
    }

    private synchronized Response deletePhoto(Request r) {
        JsonObject user = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
        JsonObject item = item(r.param("nListingID", ""));
        String id = r.param("sPhotoID", "");
        String fault = user == null ? "Please log in." : item == null || !owned(item, user.get("nUserAuthID").getAsString())
                ? "This listing is not in your inventory." : !has(item, id) ? "This photo is not on the listing." : null;
        if (fault == null) {
            JsonArray kept = new JsonArray();
            for (JsonElement p : item.getAsJsonArray("lPhotos")) if (!p.getAsString().equals(id)) kept.add(p);
            item.add("lPhotos", kept);
            photos.remove(id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", fault == null);
        o.addProperty("sMessage", fault == null ? "" : fault);
        return Response.json(o);
    }

    private synchronized Response photo(Request r) {
        byte[] b = photos.get(r.param("ID", ""));
        if (b == null) return Response.error(404, "No photo " + r.param("ID"));
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return Response.bytes(png ? "image/png" : "image/jpeg", b);
    }

    // region helpers

    /** The listing a form page names (ID), when the form key belongs to its owner. */
    private JsonObject formItem(Request r) {
        String owner = formKeys.get(r.param("Key", ""));
        JsonObject item = item(r.param("ID", ""));
        return owner != null && item != null && owned(item, owner) ? item : null;
    }

    private JsonObject item(String guid) {
        for (JsonObject item : items)
            if (text(item, "sEquipmentGUID").equalsIgnoreCase(guid)) return item;
        return null;
    }

    private static boolean owned(JsonObject item, String userId) {
        return item.get("nUserAuthID").getAsString().equals(userId);
    }

    private static boolean has(JsonObject item, String photoId) {
        for (JsonElement p : item.getAsJsonArray("lPhotos")) if (p.getAsString().equals(photoId)) return true;
        return false;
    }

    private static String price(JsonObject item) {
        long n = item.has("nPrice") ? item.get("nPrice").getAsLong() : 0;
        return n <= 0 ? "Call For Price" : String.format(Locale.US, "USD $%,d", n);
    }

    private static String form(String action, JsonObject item) {
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"" + action + "\">\n");
        for (String[] f : FIELDS) {
            String v = item.has(f[0]) ? item.get(f[0]).getAsString() : "";
            if (f[0].equals("nPrice") && v.equals("0")) v = "";
            b.append("<p><label>").append(f[1]).append("<br><input name=\"").append(f[0]).append("\" value=\"").append(esc(v))
                    .append("\"></label></p>\n");
        }
        return b.append("<p><input type=\"submit\" value=\"Save\"></p>\n</form>").toString();
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Response html(String title, String body) {
        return new Response(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head>\n<body><h3>" + title + "</h3>\n" + body + "\n</body></html>");
    }

    /** http://host:port as the app called it. */
    private static String base(Request r) {
        return "http://" + r.header("Host");
    }

    private static String text(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static String hex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // endregion
}
