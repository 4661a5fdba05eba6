/*
 * Builds, sends and reads HTTP requests for the app's web services, and computes the SHA-256
 * strings those requests carry as Timestamp and Authorization headers. For the generic path a
 * caller makes a timestamp with getDateForWebAPI and a digest with a generate method, then calls
 * makeGETRequest or makePOSTRequest. Those open an instrumented connection through
 * setUpConnection, add headers through setUpGETConnection or setUpPOSTConnection, and read the
 * body with getResultString. The listing and auction methods take a RequestModel, usually from
 * getRequestModel, and set up their own connections. Each GET or POST call overwrites the instance
 * fields responseCode and resultString, so calls sharing one instance replace each other's
 * results.
 */
package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.classes.DomainData;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.RequestModel;
import tallenix.tradepubs.template.enums.Environment;
import tallenix.tradepubs.template.enums.Request;
import tallenix.tradepubs.template.security.AESEncryption;

public class RequestHelper {
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String POST = "POST";
    public static final String CACHECONTROL = "Cache-Control";
    public static final String USERAGENT = "User-Agent";
    public static final String ACCEPTENCODING = "Accept-Encoding";
    public static final String AUTHORIZATION = "Authorization";
    public static final String TIMESTAMP = "Timestamp";
    private static final String APPLICATION_JSON_CHARSET_UTF8 = "application/json; charset=utf-8";
    public static final String GZIP = "gzip";
    public static final String SHA_256 = "SHA-256";
    public static final String NOCACHE = "no-cache";
    public static final String BASIC = "Basic ";
    public static final String ANDROID_APP = "AndroidApp";
    private static final String UTF_8 = "UTF-8";
    public static final String CHARSET = "UTF-8";
    public static final String GET = "GET";
    /**
     * Public and non-final, so a change applies to every later setUpGETConnection call on any
     * instance. Both are in milliseconds, so 7000 is seven seconds; the POST setup does not read
     * them.
     */
    public static int CONNECTION_TIMEOUT = 7000;
    public static int READ_TIMEOUT = 7000;
	/**
	 * Joined as "packageName: version" for the AndroidApp header; version also goes into the
	 * auction User-Agent.
	 */
	private String version;
	private String packageName;
	/**
	 * Written by makeGETRequest and makePOSTRequest; they keep only the latest call's status and
	 * body.
	 */
	public int responseCode;
	public String resultString;
	public Environment eEnvironment;
    public Context mContext;
    /**
     * Static, so every instance shares the value that getServiceURL last computed; it starts as
     * Main.SERVICE_URL.
     */
    private static String sServiceURL = Main.SERVICE_URL;
    private DomainData oSelectedRegion;


    public RequestHelper(Environment eEnvironment, Context context) {
		this.eEnvironment = eEnvironment;
		this.mContext = context;
	}

    /**
     * Leaves eEnvironment null, and null is not LIVE, so setUpConnection takes its https branch
     * for every https URL.
     */
    public RequestHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Returns an instrumented connection that is not yet connected, so method and headers can
     * still be set. Both branches open the connection the same way; the https branch differs only
     * in casting to HttpsURLConnection.
     */
    public HttpURLConnection setUpConnection(URL iURL) throws IOException, JSONException, BadHTTPRequestException, NoSuchAlgorithmException {
        HttpURLConnection iConn;
        SSLContext.getInstance("TLSv1.1");
        if (iURL.getProtocol().toLowerCase().equals("https") && this.eEnvironment != Environment.LIVE) {
            iConn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(iURL.openConnection());
        } else {
            iConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(iURL.openConnection());
        }
        return iConn;
    }

    /**
     * Authorization is "Basic " followed by the generated digest, not an encoded user and
     * password. Cache-Control is sent only when cacheControl is non-null.
     */
    public HttpURLConnection setUpGETConnection(HttpURLConnection iConn, String cacheControl,  ParamList<RequestParam> requestProperties, String pTimeStamp, String pEncryptedValue) throws ProtocolException {

        iConn.setRequestMethod(GET);
        iConn.setRequestProperty(ACCEPTENCODING, GZIP);
        iConn.setRequestProperty(USERAGENT, Main.getUserAgent().toString());
        iConn.setRequestProperty(TIMESTAMP, pTimeStamp);
        iConn.setRequestProperty(AUTHORIZATION, BASIC + pEncryptedValue);

        if (cacheControl != null)
            iConn.setRequestProperty(CACHECONTROL, cacheControl);

        iConn.setUseCaches(true);
        iConn.setConnectTimeout(CONNECTION_TIMEOUT);
        iConn.setReadTimeout(READ_TIMEOUT);
        iConn.setRequestProperty(ANDROID_APP,  getAndroidAppString());

        return iConn;
    }

    /**
     * setFixedLengthStreamingMode commits the body size, so makePOSTRequest must write exactly
     * jsonData.toString() and nothing else. getBytes() uses the platform charset, which is UTF-8
     * on Android, so the count matches the UTF-8 bytes written later.
     */
    public HttpURLConnection setUpPOSTConnection(HttpURLConnection iConn, JSONObject jsonData, ParamList<RequestParam> requestProperties, String pTimeStamp, String pEncryptedValue) throws ProtocolException {
        iConn.setDoOutput(true);
        iConn.setDoInput(true);
        iConn.setRequestMethod(POST);
        iConn.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_CHARSET_UTF8);
        iConn.setRequestProperty(TIMESTAMP, pTimeStamp);
        iConn.setRequestProperty(AUTHORIZATION, BASIC + pEncryptedValue);

        // setRequestProperty replaces an existing header, so a param named Timestamp or
        // Authorization overrides the values set above. String.valueOf turns a null paramValue
        // into "null".
        if (requestProperties != null) {
            for (RequestParam param : requestProperties) {
                iConn.setRequestProperty(param.paramName, String.valueOf(param.paramValue));
            }
        }

        iConn.setRequestProperty(USERAGENT, Main.getUserAgent().toString());
        iConn.setUseCaches(false);
        iConn.setFixedLengthStreamingMode(jsonData.toString().getBytes().length);
        iConn.setRequestProperty(ANDROID_APP, getAndroidAppString());

        return iConn;
    }

    /**
     * Wraps the same two headers that the setup methods set directly, as a ParamList that callers
     * can pass as requestProperties.
     */
    public static ParamList<RequestParam> getWebAPIRequestParameters(String pTimeStamp, String pEncryptedValue) {
        ParamList<RequestParam> param = new ParamList<>();
        param.add(new RequestParam(TIMESTAMP, pTimeStamp, false));
        param.add(new RequestParam(AUTHORIZATION, BASIC + pEncryptedValue, false));
        return param;
    }

    /**
     * Builds the Base64 SHA-256 of "timestamp=T,IP,KEY,URL,BODY". The order of fields, the commas
     * and the upper-casing of IP and key all feed the digest, so any change to them gives a
     * different value. NO_WRAP keeps the result on one line, as a header value must be.
     */
    public static String generateSecurityStringWithTimeStamp(Request pMethod, String pLocalIP, String pPostData, String pURL, String pTimeStamp, String pPublicKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        if (pMethod == Request.POST) {
            pURL = "";
            // Only the first 43 characters of a POST body enter the hash: a 100-character body
            // hashes as its first 43 characters, while a body of 43 or fewer is used whole.
            if (pPostData.length() > 43)
                pPostData = pPostData.substring(0, 43);
        } else {
            pPostData = "";
        }
        //create hash (sha256)
        StringBuilder sbHash = new StringBuilder();
        sbHash.append("timestamp=");
        sbHash.append(pTimeStamp);
        sbHash.append(",");
        sbHash.append(pLocalIP.toUpperCase());
        sbHash.append(",");
        sbHash.append(pPublicKey.toUpperCase());
        sbHash.append(",");
        sbHash.append(pURL);
        sbHash.append(",");
        sbHash.append(pPostData);

        MessageDigest md = MessageDigest.getInstance(SHA_256);
        md.update(sbHash.toString().getBytes(UTF_8));
        byte[] digest = md.digest();
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Same layout as the keyed variant, but the third field is the upper-cased HTTP method, so
     * "get" hashes as "GET". A GET with timestamp T, IP "a.b" and URL "u" hashes
     * "timestamp=T,A.B,GET,u,". The method test ignores case.
     */
    public static String generateBasicSecurityStringWithTimeStamp(String pHttpMethod, String pLocalIP, String pPostData, String pURL, String pTimeStamp) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (pHttpMethod.equalsIgnoreCase("post")) {
            pURL = "";
            if (pPostData.length() > 43)
                pPostData = pPostData.substring(0, 43);
        } else {
            pPostData = "";
        }
        //create hash (sha256)
        StringBuilder sbHash = new StringBuilder();
        sbHash.append("timestamp=");
        sbHash.append(pTimeStamp);
        sbHash.append(",");
        sbHash.append(pLocalIP.toUpperCase());
        sbHash.append(",");
        sbHash.append(pHttpMethod.toUpperCase());
        sbHash.append(",");
        sbHash.append(pURL);
        sbHash.append(",");
        sbHash.append(pPostData);

        MessageDigest md = MessageDigest.getInstance(SHA_256);
        md.update(sbHash.toString().getBytes(UTF_8));
        byte[] digest = md.digest();
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Identical input string to generateBasicSecurityStringWithTimeStamp, but Base64.DEFAULT ends
     * the 44-character output with a line break, so the two results differ by a trailing "\n".
     */
    public static String generateSecurityStringWithTimeStamp(String pHttpMethod, String pLocalIP, String pPostData, String pURL, String pTimeStamp) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (pHttpMethod.equalsIgnoreCase("post")) {
            pURL = "";
            if (pPostData.length() > 43)
                pPostData = pPostData.substring(0, 43);
        } else {
            pPostData = "";
        }
        //create hash (sha256)
        StringBuilder sbHash = new StringBuilder();
        sbHash.append("timestamp=");
        sbHash.append(pTimeStamp);
        sbHash.append(",");
        sbHash.append(pLocalIP.toUpperCase());
        sbHash.append(",");
        sbHash.append(pHttpMethod.toUpperCase());
        sbHash.append(",");
        sbHash.append(pURL);
        sbHash.append(",");
        sbHash.append(pPostData);

        MessageDigest md = MessageDigest.getInstance(SHA_256);
        md.update(sbHash.toString().getBytes(UTF_8));
        byte[] digest = md.digest();
        return Base64.encodeToString(digest, Base64.DEFAULT);
    }

    public static String getEnvironmentURL(Environment pEnvironment) {
        String lURL = "https://";

        switch (pEnvironment) {
            case DEV:
                lURL = "http://dev1.";
                break;
            case STG:
                lURL = "https://stg1.";
                break;
            case LIVE:
                lURL = "https://";
                break;
            default:
                break;
        }

        return lURL;
    }

    public String getServiceURL() {

        oSelectedRegion = Utils.GetSelectedRegion(mContext);
        if (!oSelectedRegion.TopLevelDomain.equalsIgnoreCase("com")) {
            sServiceURL = (oSelectedRegion.DomainName.replace("dev1.", "")
                    .replace("stg1.", "")
                    .replace("www.", "")) + "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        } else {
            sServiceURL = Main.SERVICE_URL;
        }
        return sServiceURL;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Partial shared method for making a web server request
    // ///////////////////////////////////////////////////////////////////////////

    public String makeGETRequest(String pURL, boolean cache,
                                 ParamList<RequestParam> requestProperties,
                                 String pTimeStamp, String pEncryptedValue, String requestedMethod)
            throws IOException, JSONException, BadHTTPRequestException, NoSuchAlgorithmException {
        // A true cache flag sends "Cache-Control: no-cache"; false sends no Cache-Control header
        // at all.
        String cacheControl = cache ? "no-cache" : null;

        URL url = new URL(pURL);
        HttpURLConnection conn = setUpConnection(url);
        conn = setUpGETConnection(conn, cacheControl, requestProperties, pTimeStamp, pEncryptedValue);
        // Set after setup but before getResponseCode, because headers cannot change once the
        // request has been sent.
        conn.setRequestProperty("MethodRequested", requestedMethod);
        // getResponseCode sends the request and does not throw for 4xx or 5xx; getResultString
        // then reads the error stream for those codes.
        responseCode = conn.getResponseCode();
        resultString = getResultString(conn, responseCode);
        return resultString;
    }

    /**
     * The body is written as UTF-8 and the stream is closed before the status is read. With
     * getServerResponse false the connection is dropped unread and resultString becomes "".
     */
    public String makePOSTRequest(String pURL, JSONObject jsonData,  boolean getServerResponse, ParamList<RequestParam> requestProperties, String pTimeStamp, String pEncryptedValue, String requestedMethod) throws IOException, JSONException, BadHTTPRequestException, NoSuchAlgorithmException {

        URL url = new URL(pURL);
        HttpURLConnection conn = setUpConnection(url);
        conn = setUpPOSTConnection(conn, jsonData, requestProperties, pTimeStamp, pEncryptedValue);
        conn.setRequestProperty("MethodRequested", requestedMethod);
        // getOutputStream opens the connection, so every header, including MethodRequested, must
        // already be set.
        OutputStream os = conn.getOutputStream();
        os.write(jsonData.toString().getBytes(CHARSET));
        os.close();
        responseCode = conn.getResponseCode();
        if (getServerResponse) {
            resultString = getResultString(conn, responseCode);
        } else {
            conn.disconnect();
            resultString = "";
        }
        return resultString;
    }

    /**
     * First records the URL and a caller method name taken from depth 3 of the current stack trace
     * in the "Credentials" preferences. Any exception there, including a stack shorter than four
     * frames, is printed and ignored, so the request still goes out.
     */
    public String makeListingServiceRequest(RequestModel rm) throws IOException, JSONException {

        URL url = new URL(rm.getDataURL());

		try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
            Utils.AddRequestToRecentRequests(sharedPreferences, rm.getDataURL(), Thread.currentThread().getStackTrace()[3].getMethodName());
        } catch (Exception ex){
			ex.printStackTrace();
		}

        HttpURLConnection conn;
        // Both branches open the connection the same way; getTrustAllCerts only decides whether
        // the result is cast to HttpsURLConnection.
        if (url.getProtocol().toLowerCase().equals("https") && rm.getTrustAllCerts()) {
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        } else {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        }

        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("User-Agent", "dalvik");

        conn.setUseCaches(true);
        // 50 s to connect and 150 s to read, far longer than the 7 s used by setUpGETConnection.
        conn.setConnectTimeout(50000);
        conn.setReadTimeout(150000);

        InputStream is = null;
        try {

            // Codes of 400 and above are read from the error stream, so the server's error body is
            // returned as text instead of an IOException being thrown.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            }
            else {
                is = conn.getInputStream();
            }

            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }

            // Gunzipping happens before decrypt, so decryption sees the plain text with the line
            // breaks that convertStreamToString adds.
            return decrypt(convertStreamToString(is), rm);
        }
        finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Never throws IOException or JSONException; either failure is printed and the method returns
     * whatever p_post_data holds at that point, which is an empty object if nothing was parsed.
     */
    public JSONObject makeAuctionServicePostRequest(RequestModel rm, Context context) {

		JSONObject p_post_data = new JSONObject();
		String p_post_string = "";

		try {

            if(rm.getJsonData().length() > 0)
                p_post_string = rm.getJsonData().toString();

			// The query-string form exists only for the recent-requests log; the request itself
			// sends the JSON in the body.
			String p_getURL = rm.getDataURL() + "?" + p_post_string;
            SharedPreferences sharedPreferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
            Utils.AddRequestToRecentRequests(sharedPreferences, p_getURL, Thread.currentThread().getStackTrace()[3].getMethodName());
		} catch (Exception ex){
			ex.printStackTrace();
		}

		HttpURLConnection conn = null;
		InputStream is = null;

		// Built as "<package> - <version> (<locale>); " followed by the system http.agent
		// property.
		String agent = context.getPackageName() + " - " + version + " (" + Locale.getDefault().toString() + "); " + System.getProperty("http.agent");

		try {
			URL url = new URL(rm.getDataURL());
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("User-Agent", agent);

			OutputStream os = null;
			try {
                // JSONObject.length() counts keys, so an object with no keys sends no body even
                // though output is enabled.
                if(rm.getJsonData().length() > 0) {
                    os = conn.getOutputStream();
                    os.write(rm.getJsonData().toString().getBytes());
                }
			} finally {
				if (os != null)
					os.close();
			}

		    // Starts the query
			conn.connect();
			// The status code and message are read and discarded; getInputStream below throws
			// IOException for error codes, which the catch turns into an empty or partial result.
			conn.getResponseCode();
            conn.getResponseMessage();

            is = conn.getInputStream();

            if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			
			String contentAsString = convertStreamToString(is);
			p_post_data = new JSONObject(contentAsString);
			// Unwraps a "d" envelope: {"d":"{\"a\":1}"} becomes {"a":1}. If "d" holds text that is
			// not a JSON object, the JSONException is caught and the outer object is returned.
			if(p_post_data.has("d")) {
                p_post_data = new JSONObject(p_post_data.getString("d"));
            }

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return p_post_data;
	}
		
	/**
	 * Same flow as makeAuctionServicePostRequest, but it casts to HttpsURLConnection. For an http
	 * URL the ClassCastException is not one of the caught types, so it reaches the caller.
	 */
	public JSONObject makeSecureAuctionServicePostRequest(RequestModel rm, Context context) {
		JSONObject p_post_data = new JSONObject();
		String p_post_string = "";
		
		try {
            if(rm.getJsonData().length() > 0) {
                p_post_string = rm.getJsonData().toString();
            }
			String p_getURL = rm.getDataURL() + "?" + p_post_string;
			SharedPreferences sharedPreferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
            Utils.AddRequestToRecentRequests(sharedPreferences, p_getURL, Thread.currentThread().getStackTrace()[3].getMethodName());
		} catch (Exception ex){
            ex.printStackTrace();
        }

		HttpsURLConnection conn = null;
		InputStream is = null;

		String agent = context.getPackageName() + " - " + version + " (" + Locale.getDefault().toString() + "); " + System.getProperty("http.agent");
				
		try {
			URL url = new URL(rm.getDataURL());
			conn =  (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("User-Agent", agent);

			OutputStream os = null;
			try{
                if(rm.getJsonData().length() > 0) {
                    os = conn.getOutputStream();
                    os.write(rm.getJsonData().toString().getBytes());
                }
			}
			finally{
				if (os != null)
					os.close();
			}

		    // Starts the query
			conn.connect();
			conn.getResponseCode();
			conn.getResponseMessage();

            is = conn.getInputStream();
            // Convert the InputStream into a string
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            String contentAsString = convertStreamToString(is);
            p_post_data = new JSONObject(contentAsString);
            if(p_post_data.has("d")) {
                p_post_data = new JSONObject(p_post_data.getString("d"));
            }

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return p_post_data;
	}

    /**
     * Chooses the error stream for codes 400 and above and the normal stream otherwise, matching
     * the choice made in makeListingServiceRequest.
     */
    public InputStream getStream(HttpURLConnection conn, int responseCode) throws IOException {
        InputStream is;
        if (responseCode >= 400) {
            is = conn.getErrorStream();
        }
        else {
            is = conn.getInputStream();
        }
        return is;
    }

    private String getAndroidAppString(){
        return packageName + ": " + version;
    }

    /**
     * The finally block closes the stream and disconnects, so the connection cannot be read again
     * after this returns. The gzip test compares exactly "gzip" and is case-sensitive.
     */
    public String getResultString(HttpURLConnection conn, int responseCode) throws IOException, JSONException, BadHTTPRequestException {

        InputStream is = null;
        try {
            is = getStream(conn, responseCode);

            if (GZIP.equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }

            return convertStreamToString(is);
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Converts line by line content stream into string
    // ///////////////////////////////////////////////////////////////////////////

    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * A non-static inner class, so creating one needs an enclosing RequestHelper instance.
     */
    public class BadHTTPRequestException extends Exception {
        private static final long serialVersionUID = 1L;

        public BadHTTPRequestException() {
        }

        // Constructor accepting a message
        public BadHTTPRequestException(String message) {
            super(message);
        }

        public BadHTTPRequestException(String message, Throwable cause) {
            super(message, cause);
        }

        public BadHTTPRequestException(Throwable cause) {
            // The message is cause.toString(), or null when cause is null.
            super(cause == null ? null : cause.toString(), cause);
        }
    }

    public static String encode(String s) {
        try {
            // A null input is treated as "" and yields "". URLEncoder uses form encoding, so a
            // space becomes "+".
            return URLEncoder.encode(s != null ? s : "", UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDateForWebAPI() {
        // A new formatter on every call, so no SimpleDateFormat is shared between threads. The
        // pattern uses a 12-hour clock in UTC with US AM/PM markers, so 13:05:09 UTC prints as
        // "01:05:09 PM".
        SimpleDateFormat sdf =  new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        return sdf.format(date);

    }

    /**
     * Returns the input unchanged when encryption is off. When decryption fails, the literal
     * "Error decrypting" replaces the result, so callers get that text rather than an exception.
     */
    private String decrypt(String returnData, RequestModel rm){
        if(!rm.getENCRYPTION()){
            return returnData;
        } else {
            AESEncryption aesEncryption = new AESEncryption();
            try {
                String jsonDataValue;
                jsonDataValue = aesEncryption.decrypt(returnData);
                returnData = jsonDataValue;
            } catch (Exception e) {
                returnData = "Error decrypting";
            }
        }
        return returnData;
    }

    /**
     * Fills a RequestModel from the stored credentials. The auction URL is set only when auction
     * is true, with versionSix choosing between the two paths. Calling getServiceURL here also
     * updates the shared static service URL. A NullPointerException is caught, so the caller may
     * get a partly filled model.
     */
    public RequestModel getRequestModel(Context context, boolean auction, boolean versionSix){
        RequestModel rm = new RequestModel();

        try {
            if (auction)
                rm.setAuctionServiceUrl(versionSix ? getAuctionServiceURLVersionSix() : getAuctionServiceURL());
            rm.setListingServiceURL(getServiceURL());

            SharedPreferences sharedPreferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);

            rm.setEnvironment(Utils.getEnvironment(sharedPreferences));
            rm.setLocalIP(Utils.getLocalIP(sharedPreferences));
            rm.setEnvironment(Utils.getEnvironment(sharedPreferences));

            //Used in Setting up Connections
            switch (rm.getEnvironment()) {
                // Each branch, including default, sets trustAllCerts to true; verbose is false
                // only for value 2 and for unlisted values.
                case 0:
                    rm.setTrustAllCerts(true);
                    rm.setVerbose(true);
                    break;
                case 1:
                    rm.setTrustAllCerts(true);
                    rm.setVerbose(true);
                    break;
                case 2:
                    rm.setTrustAllCerts(true);
                    rm.setVerbose(false);
                    break;
                case 3:
                    rm.setTrustAllCerts(true);
                    rm.setVerbose(true);
                    break;
                default:
                    rm.setTrustAllCerts(true);
                    rm.setVerbose(false);
                    break;
            }

            rm.setProtocol(getProtocol(rm.getEnvironment()));
            rm.setHostPrefix();
        } catch (NullPointerException ex){
            ex.getMessage();
        }

        return rm;
    }

    private String getAuctionServiceURL(){
        return "bidhost.example/onlineauctionservice/mobileappsapi-1.5.asmx";
    }

    private String getAuctionServiceURLVersionSix(){
        return "bidhost.example/onlineauctionservice/mobileappsapi-1.6.asmx";
    }

    public String getProtocol(int pEnvironment) {
        String lURL = "https://";
        return lURL;
    }
}
