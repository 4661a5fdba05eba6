/* Part of the stand-in server (see StandInServer): accounts — registration search and registration (app and website forms), languages, countries and states, watch lists. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Response;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer server, Users users) {
        // Signed web API (Registrations): the accounts matching every Equals filter (Username, Password, Email).
        server.route("registration/search", r -> {
            JsonArray out = new JsonArray();
            JsonArray filters = r.json().has("FilterList") ? r.json().getAsJsonArray("FilterList") : new JsonArray();
            for (JsonElement e : users.all()) {
                JsonObject u = e.getAsJsonObject();
                boolean all = true;
                for (JsonElement f : filters) {
                    JsonObject filter = f.getAsJsonObject();
                    String field = filter.get("Field").getAsString(), arg = filter.get("Argument").getAsString();
                    if (field.equalsIgnoreCase("Password")) all &= u.get("sPassword").getAsString().equals(arg);
                    else all &= u.get("sUserName").getAsString().equalsIgnoreCase(arg);
                }
                if (all) out.add(registration(u));
            }
            return Response.json(out);
        });

        // Signed web API (Registrations): a new account from the register form; a taken user name, an unknown
        // country or a state code the country doesn't list is refused with its message.
        server.route("registration/registernewuser", r -> {
            String name = r.param("Username", "").trim(), password = r.param("Password", "");
            if (name.isEmpty() || password.isEmpty()) return Response.json(refusal("A user name and a password are required."));
            if (users.byName(name) != null) return Response.json(refusal("The user name " + name + " is already taken."));
            JsonObject country = country(server.data, r.param("Country", ""));
            if (country == null) return Response.json(refusal("Unknown country: " + r.param("Country", "")));
            String state = r.param("State", "");
            if (!Boolean.parseBoolean(r.param("StateTyped", "true")) && stateCode(country, state) == null)
                return Response.json(refusal("Unknown state " + state + " for " + country.get("sName").getAsString() + "."));
            JsonObject u = account(users, name, password, country, state, r.param("FirstName", ""), r.param("LastName", ""),
                    r.param("CompanyName", ""), r.param("Phone", ""), r.param("City", ""), r.param("PostalCode", ""));
            u.addProperty("nLanguageID", Integer.parseInt(r.param("LanguageID", "2")));
            JsonObject o = r.json().deepCopy();
            o.remove("Password");
            o.addProperty("Success", true);
            o.addProperty("Message", "Welcome, " + u.get("sUserDisplayName").getAsString() + ".");
            return Response.json(o);
        });

        // Listing service: an account from the website form (RegisterToWebsite). The user name and the password
        // are typed twice alike, the name is free, the country known and, where it lists states, the state one of
        // them (by name or code); otherwise the answer is refused with its message.
        server.route("RegisterForSite", r -> {
            String name = r.param("sUserName", "").trim(), password = r.param("sPassword", "");
            JsonObject country = country(server.data, r.param("sCountry", ""));
            String state = r.param("sStateOrProvince", "").trim();
            String fault = name.isEmpty() || password.isEmpty() ? "A user name and a password are required."
                    : !name.equalsIgnoreCase(r.param("sRetypeUserName", "").trim()) ? "The user names do not match."
                    : !password.equals(r.param("sRetypePassword", "")) ? "The passwords do not match."
                    : users.byName(name) != null ? "The user name " + name + " is already taken."
                    : country == null ? "Unknown country: " + r.param("sCountry", "")
                    : country.get("bIsStateRequired").getAsBoolean() && stateCode(country, state) == null
                    ? "Unknown state " + state + " for " + country.get("sName").getAsString() + "." : null;
            if (fault != null) return Response.json(failure(fault));
            String code = stateCode(country, state);
            JsonObject u = account(users, name, password, country, code == null ? state : code, r.param("sFirstName", ""),
                    r.param("sLastName", ""), r.param("sCompanyName", ""), r.param("sListedPhoneNumber", ""),
                    r.param("sCity", ""), r.param("sBusinessPostalCode", ""));
            u.addProperty("sEmail", r.param("sEmail", ""));
            u.addProperty("sIndustry", r.param("sIndustry", ""));
            JsonObject o = AppRoutes.userAnswer(u);
            o.addProperty("sMessage", "Welcome, " + u.get("sUserDisplayName").getAsString() + ".");
            return Response.json(o);
        });

        // Signed web API (global): every language, as GetLanguagesAll reads them.
        server.route("global/language", r -> Response.json(server.data.array("languages")));

        // Listing and auction services: the countries and, apart, every state with its country's id and name.
        server.route("GetCountryStateLists", r -> {
            JsonArray countries = new JsonArray(), states = new JsonArray();
            for (JsonElement e : server.data.array("countries")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray own = c.getAsJsonArray("states");
                c.remove("states");
                countries.add(c);
                for (int i = 0; i < own.size(); i++) {
                    JsonObject s = own.get(i).getAsJsonObject();
                    s.addProperty("nStateID", c.get("nCountryID").getAsInt() * 100 + i + 1);
                    s.add("nCountryID", c.get("nCountryID"));
                    s.add("sCountry", c.get("sName"));
                    states.add(s);
                }
            }
            JsonObject lists = new JsonObject(), o = new JsonObject();
            lists.add("lCountryList", countries);
            lists.add("lStateList", states);
            o.add("d", lists);
            return Response.json(o);
        });

        // Listing service: one page of the user's watched listings of the asked industry, newest first.
        server.route("GetWatchList", r -> {
            JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
            if (u == null) return Response.json(failure("User not logged in"));
            String industry = r.param("sIndustry", "");
            String currency = r.param("sCurrencyType", "USD");
            JsonObject rates = server.data.object("currencies");
            double rate = rates.has(currency) ? rates.get(currency).getAsDouble() : 1;
            List<JsonObject> found = new ArrayList<>();
            List<Long> ids = users.watchList(u);
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject l = listing(server.data, ids.get(i));
                if (l != null && sameIndustry(l.get("sIndustry").getAsString(), industry)) found.add(l);
            }
            // Nothing watched in the industry is the failure the watch list screen clears its rows on.
            if (found.isEmpty()) return Response.json(failure("No Results"));
            int size = Integer.parseInt(r.param("sPageSize", "25"));
            int page = Integer.parseInt(r.param("sPageNumber", "1"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) rows.add(row(found.get(i), rate, currency));
            JsonObject o = new JsonObject();
            o.addProperty("bSuccess", true);
            o.addProperty("sMessage", "");
            o.add("lstResult", rows);
            o.addProperty("bMoreRecords", page * size < found.size());
            o.addProperty("nTotalListings", found.size());
            o.addProperty("nTotalPages", (found.size() + size - 1) / size);
            return Response.json(o);
        });

        // Listing service: sAction "add" or "remove" of nListingID (a listing or an attachment) on the user's watch list.
        server.route("EditWatchlist", r -> {
            JsonObject u = users.byAuth(r.param("sUserAuthID", ""), r.param("sUserAuthIDHash", ""));
            if (u == null) return Response.json(failure("User not logged in"));
            long id = Long.parseLong(r.param("nListingID", "0"));
            if (listing(server.data, id) == null && DetailsRoutes.find(server.data, "attachments", String.valueOf(id)) == null)
                return Response.json(failure("No listing " + id));
            boolean add = !"remove".equalsIgnoreCase(r.param("sAction", "add"));
            users.watch(u, id, add);
            JsonObject o = AppRoutes.userAnswer(u);
            o.addProperty("sMessage", add ? "Added to your watch list." : "Removed from your watch list.");
            return Response.json(o);
        });
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("bSuccess", false);
        o.addProperty("sMessage", message);
        return o;
    }

    /** A refused registration as RegistrationNewUserApiModel reads it. */
    private static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject country(Data data, String name) {
        for (JsonElement e : data.array("countries"))
            if (e.getAsJsonObject().get("sName").getAsString().equalsIgnoreCase(name.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The code of the country's state named by its code or name; null when the country lists no such state. */
    private static String stateCode(JsonObject country, String state) {
        for (JsonElement e : country.getAsJsonArray("states")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("sStateCode").getAsString().equalsIgnoreCase(state) || s.get("sName").getAsString().equalsIgnoreCase(state))
                return s.get("sStateCode").getAsString();
        }
        return null;
    }

    /** A new account (no bidding rights, no inventory, an empty watch list) added to the users. */
    private static JsonObject account(Users users, String name, String password, JsonObject country, String state, String first,
                                      String last, String company, String phone, String city, String postalCode) {
        int crm = 0;
        for (JsonElement e : users.all()) crm = Math.max(crm, e.getAsJsonObject().get("nUserCRMID").getAsInt());
        JsonObject u = new JsonObject();
        u.addProperty("sUserName", name);
        u.addProperty("sPassword", password);
        u.addProperty("sUserDisplayName", (first + " " + last).trim());
        u.addProperty("sFirstName", first);
        u.addProperty("sLastName", last);
        u.addProperty("sCompany", company);
        u.addProperty("sPhone", phone);
        u.addProperty("sCountry", country.get("sName").getAsString());
        u.addProperty("sState", state);
        u.addProperty("sCity", city);
        u.addProperty("sPostalCode", postalCode);
        u.addProperty("nUserCRMID", crm + 1);
        u.addProperty("bBiddingRights", false);
        u.addProperty("bHasInventory", false);
        u.add("lstWatchList", new JsonArray());
        return users.add(u);
    }

    private static JsonObject listing(Data data, long id) {
        for (JsonElement e : data.array("listings"))
            if (e.getAsJsonObject().get("nListingID").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** "Truck" (the watch list's label) matches the listings' "Trucks"; otherwise names match ignoring case. */
    private static boolean sameIndustry(String listingIndustry, String asked) {
        String a = listingIndustry.toLowerCase(Locale.US), b = asked.toLowerCase(Locale.US);
        return a.equals(b) || a.equals(b + "s") || b.equals(a + "s");
    }

    /** A listing as a row of lstResult (the keys ListingsHelper.fillModelWithResults reads), priced in the asked currency. */
    private static JsonObject row(JsonObject l, double rate, String currency) {
        JsonObject o = l.deepCopy();
        o.addProperty("sCategoryID", l.get("nCategoryID").getAsString());
        String price = l.get("sPrice").getAsString();
        if (price.matches("\\d+(\\.\\d+)?"))
            o.addProperty("sPrice", String.valueOf(Math.round(Double.parseDouble(price) * rate)));
        o.addProperty("sCurrencyType", currency);
        o.addProperty("bOnWatchList", true);
        return o;
    }

    /** One account as RegistrationSearchApiModel reads it. */
    private static JsonObject registration(JsonObject u) {
        JsonObject o = new JsonObject();
        long id = u.get("nUserAuthID").getAsLong();
        o.addProperty("Success", true);
        o.addProperty("Message", "");
        o.add("CRMID", u.get("nUserCRMID"));
        o.addProperty("CentralUserAuthid", id);
        o.addProperty("CentralTrackingUserID", id + 100000);
        for (String site : new String[]{"TruckTrackingUserId", "TractorHouseTrackingUserId", "MachineryTrackingUserId"})
            o.addProperty(site, id + 100000);
        o.add("Username", u.get("sUserName"));
        o.add("Email", u.get("sUserName"));
        return o;
    }
}
