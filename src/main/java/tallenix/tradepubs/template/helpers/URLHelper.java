package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.constants.APIConstants;
import tallenix.tradepubs.template.enums.Environment;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

/**
 * Builds the addresses of the signed web API and of the public site pages the app links to.
 *
 * Web API URLs have the form
 *   DEV/STG/LIVE: https://{dev1.|stg1.|www.}{site domain}/api/{api}/{path}{query}
 *   LOCAL:        http://{sLocalIP}/api/{api}/{path}{query}
 * for example https://stg1.marketbook.com/api/mobile/feedback/save. The api is one of the
 * APIConstants names (mobile, Registrations, global, webequipmentmessage, shared, doubleclick) and
 * path is joined exactly as the caller wrote it ("language/" keeps its trailing slash). The site
 * domain comes from the app name through Utils.getSiteURL. LOCAL reads sLocalIP (host:port) from
 * the "Credentials" preferences, as AuctionRequests does for its own LOCAL addresses, and, as the
 * Environment enum says, uses plain http.
 */
public class URLHelper {
    private static final String SECURE_PROTOCOL = "https://";
    private static final String PLAIN_PROTOCOL = "http://";
    private static final String WEB_API_ROOT = "/api/";
    private static final String WARRANTY_PATH = "/warranty";
    private static final String WEB_LISTINGS_INPUT_PATH = "/listings/input";
    private static final String CREDENTIALS = "Credentials";

    /**
     * Query may be empty, start with "?" or be a bare "a=1&b=2"; the "?" is added when missing.
     * A null or empty appName falls back to the domain Main worked out for this app.
     */
    public static String getWebAPIPath(String api, String path, String query, Environment environment, String appName) {
        StringBuilder sbURL = new StringBuilder();

        if (environment == Environment.LOCAL) {
            sbURL.append(PLAIN_PROTOCOL);
            sbURL.append(getLocalIP());
        } else {
            sbURL.append(getSecureProtocol());
            sbURL.append(getEnvironmentPrefix(environment));
            sbURL.append(getSiteDomain(appName));
        }

        sbURL.append(WEB_API_ROOT);
        sbURL.append(api);
        sbURL.append("/");
        sbURL.append(path);

        if (query != null && !query.isEmpty()) {
            if (!query.startsWith("?"))
                sbURL.append("?");
            sbURL.append(query);
        }

        return sbURL.toString();
    }

    public static String getSecureProtocol() {
        return SECURE_PROTOCOL;
    }

    /**
     * Path of the warranty page, appended to the protocol and site domain.
     */
    public static String getWarrantyURL() {
        return WARRANTY_PATH;
    }

    /**
     * Path of the site's page for posting a listing.
     */
    public static String getWebListingsInput() {
        return WEB_LISTINGS_INPUT_PATH;
    }

    /**
     * The top-level domain, with its leading dot, of the app's site: ".com" for "marketbook.com".
     */
    public static String getRequestTLD(ApplicationData.ApplicationName application) {
        String sSiteURL = Utils.getSiteURL(application.name());
        int nDot = sSiteURL.lastIndexOf('.');
        return nDot >= 0 ? sSiteURL.substring(nDot) : "";
    }

    /**
     * The APIConstants host prefix, which already ends with a dot. LOCAL has none.
     */
    private static String getEnvironmentPrefix(Environment environment) {
        if (environment == null)
            return APIConstants.Environment.LIVE;

        switch (environment) {
            case DEV:
                return APIConstants.Environment.DEV;
            case STG:
                return APIConstants.Environment.STG;
            case LOCAL:
                return "";
            case LIVE:
            default:
                return APIConstants.Environment.LIVE;
        }
    }

    private static String getSiteDomain(String appName) {
        if (appName == null || appName.trim().isEmpty())
            return Main.DOMAIN_URL;
        return Utils.getSiteURL(appName);
    }

    /**
     * The callers hold no Context here, so the preferences are read through the running
     * application. Without one (nothing started yet) the default local address is used, the same
     * default Utils.getLocalIP falls back to.
     */
    private static String getLocalIP() {
        Context context = getApplicationContext();
        if (context == null)
            return JSONRequests.sDefaultLocalIP;

        SharedPreferences prefs = context.getSharedPreferences(CREDENTIALS, Context.MODE_PRIVATE);
        return Utils.getLocalIP(prefs);
    }

    private static Context getApplicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) application;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
