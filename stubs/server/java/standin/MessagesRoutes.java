/* Part of the stand-in server (see StandInServer): send-a-message leads (with their countries, contact info, domain, dealer group and tracking IDs) and feedback. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public final class MessagesRoutes {
    private static final Map<StandInServer, MessagesRoutes> BY_SERVER = new WeakHashMap<>();

    private final Data data;
    private final Users users;
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final AtomicLong nextTrackingID = new AtomicLong(880001);

    private MessagesRoutes(Data data, Users users) {
        this.data = data;
        this.users = users;
    }

    static void register(StandInServer server, Users users) {
        MessagesRoutes m = new MessagesRoutes(server.data, users);
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, m);
        }
        server.route("countries/getvalues", m::countries);
        // The listing service's calls (plain JSON); the auction service's of the same names answer in {"d": ...}.
        server.route("rest/GetPubContactInfo", m::contactInfo);
        server.route("SendAMessage/PubContact", m::contactInfo);
        server.route("rest/GetDomainID", m::domainID);
        server.route("rest/GetDealerGroupID", m::dealerGroupID);
        server.route("rest/GenerateTrackingUserID", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("nTrackingUserID", m.nextTrackingID.getAndIncrement());
            return Response.json(o);
        });
        server.route("webequipmentmessage/lead/save", m::saveLead);
        server.route("mobile/feedback/save", m::saveFeedback);
    }

    /** The messages state of a running server (what a test reads back). */
    public static MessagesRoutes of(StandInServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** Copies of the leads saved so far, oldest first. */
    public synchronized List<JsonObject> leads() {
        List<JsonObject> out = new ArrayList<>();
        leads.forEach(l -> out.add(l.deepCopy()));
        return out;
    }

    /** Copies of the feedback saved so far, oldest first. */
    public synchronized List<JsonObject> feedback() {
        List<JsonObject> out = new ArrayList<>();
        feedback.forEach(f -> out.add(f.deepCopy()));
        return out;
    }

    /** The countries whose Status matches the query's (all when none is asked for). */
    private Response countries(Request r) {
        String status = r.param("Status", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.object("messages").getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (!status.isEmpty() && !c.get("Status").getAsString().equalsIgnoreCase(status)) continue;
            c.addProperty("Success", true);
            out.add(c);
        }
        return Response.json(out);
    }

    /** The account's contact fields, found by the auth hash it was given at login (userhash). */
    private Response contactInfo(Request r) {
        String hash = r.param("userhash", "");
        for (JsonElement e : users.all()) {
            JsonObject u = e.getAsJsonObject();
            if (!Users.hash(u).equals(hash)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ContactID", u.has("nContactID") ? u.get("nContactID").getAsInt() : 0);
            o.addProperty("FirstName", str(u, "sFirstName"));
            o.addProperty("LastName", str(u, "sLastName"));
            o.addProperty("Company", str(u, "sCompany"));
            o.addProperty("Address1", str(u, "sAddress1"));
            o.addProperty("Address2", str(u, "sAddress2"));
            o.addProperty("City", str(u, "sCity"));
            o.addProperty("State", str(u, "sState"));
            o.addProperty("PostalCode", str(u, "sPostalCode"));
            o.addProperty("Country", str(u, "sCountry"));
            o.addProperty("Phone", str(u, "sPhone"));
            o.addProperty("Fax", str(u, "sFax"));
            o.addProperty("Email", u.has("sEmail") ? str(u, "sEmail") : str(u, "sUserName"));
            return Response.json(o);
        }
        return Response.error(401, "Unknown user");
    }

    private Response domainID(Request r) {
        String name = r.param("sDomainName", "");
        for (JsonElement e : data.object("messages").getAsJsonArray("domains")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("sDomainName").getAsString().equalsIgnoreCase(name)) {
                JsonObject o = new JsonObject();
                o.add("DomainID", d.get("DomainID"));
                return Response.json(o);
            }
        }
        return Response.error(404, "No domain " + name);
    }

    /** The dealer group of a part's parent contact; 0 for a contact in no group. */
    private Response dealerGroupID(Request r) {
        String contact = r.param("nContactID", "");
        JsonObject o = new JsonObject();
        o.addProperty("GroupID", 0);
        for (JsonElement e : data.object("messages").getAsJsonArray("dealerGroups"))
            if (e.getAsJsonObject().get("nContactID").getAsString().equals(contact))
                o.add("GroupID", e.getAsJsonObject().get("GroupID"));
        return Response.json(o);
    }

    /** Keeps a lead about a known listing, attachment, part or auction lot; a lead about anything else fails. */
    private Response saveLead(Request r) {
        JsonObject lead = r.json();
        String type = str(lead, "ReferenceType");
        String id = str(lead, "ReferenceID");
        String file = "Parts".equals(type) ? "parts" : "Attachments".equals(type) ? "attachments" : "listings";
        JsonObject answer = new JsonObject();
        answer.addProperty("BlockedReason", "");
        boolean auction = lead.has("isAuctionTime") && lead.get("isAuctionTime").getAsBoolean();
        if (auction ? !known(data.object("auctions").getAsJsonArray("lots"), id) : !known(data.array(file), id)) {
            answer.addProperty("Success", false);
            answer.addProperty("Message", "No " + file.substring(0, file.length() - 1) + " " + id);
            return Response.json(answer);
        }
        synchronized (this) {
            lead.addProperty("LeadID", leads.size() + 1);
            leads.add(lead);
            answer.addProperty("Message", "Lead " + leads.size() + " saved");
        }
        answer.addProperty("Success", true);
        return Response.json(answer);
    }

    private static boolean known(JsonArray items, String id) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"nListingID", "nAttachmentID", "ListingID", "nPartID"})
                if (o.has(key) && o.get(key).getAsString().equals(id)) return true;
        }
        return false;
    }

    /** Keeps feedback that has a message and an e-mail address; answers the model with Success. */
    private Response saveFeedback(Request r) {
        JsonObject model = r.json();
        boolean ok = !str(model, "FeedbackMessage").isEmpty() && !str(model, "Email").isEmpty();
        if (ok) synchronized (this) {
            feedback.add(model.deepCopy());
        }
        model.addProperty("Success", ok);
        return Response.json(model);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
