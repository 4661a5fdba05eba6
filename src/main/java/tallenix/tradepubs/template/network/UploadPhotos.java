/*
 * Uploads a listing photo to a web service in byte chunks and then links that photo to a listing.
 * GetGUID fetches a key, sendChunk posts each chunk with that key and returns the server's reply
 * only on the chunk marked complete, and associateWithListing sends the photo ID with the user's
 * credentials. The constructor fields are shared by every request: sDataURL, sType and sListingID
 * form the chunk and key query strings. bAuctionTime chooses both the endpoint host set in
 * getDataURL and whether association is a query-string GET or a JSON POST.
 */
package tallenix.tradepubs.template.network;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;

public class UploadPhotos {	
	
	/**
	 * When true, getDataURL returns the fixed auction-service endpoints and associateWithListing
	 * posts JSON and unwraps its "d" property.
	 */
	public boolean bAuctionTime;
	/**
	 * Base endpoint that GetGUID and sendChunk append their query strings to; associateWithListing
	 * builds its own endpoint with getDataURL.
	 */
	public String sDataURL;
	public String sType;
	public String sListingID;
	public Context context;
	
	public UploadPhotos (Context cont, boolean bAuctionTime, String sDataURL, String sType, String sListingID) {
		this.context = cont;
		this.bAuctionTime = bAuctionTime;
		this.sDataURL = sDataURL;
		this.sType = sType;
		this.sListingID = sListingID;
	}
	
	/**
	 * Returns the whole response body with the platform line separator after each line, so a
	 * non-empty key normally ends in a newline; a bad URI or network error is logged and yields an
	 * empty string.
	 */
	public String GetGUID() {
		String guidURL = sDataURL + "?Type=" + sType + "&ID=" + sListingID + "&GetKey=true";
		Log.d(UploadPhotos.class.getName(), "GetGUID: " + guidURL);
		
		BufferedReader reader = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try { 
			HttpGet get = new HttpGet();
			get.setURI(new URI(guidURL));
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, get);
		    reader = new BufferedReader(
		            new InputStreamReader(response.getEntity().getContent()));

		    StringBuffer sb = new StringBuffer("");
		    String line = "";
		    String NL = System.getProperty("line.separator");
		    while ((line = reader.readLine()) != null) {
		        sb.append(line + NL);
		    }
		    reader.close();
		    String result = sb.toString();
		    return result;
		}
		catch (URISyntaxException e) {
			Log.d(UploadPhotos.class.getName(), e.getMessage());
			e.printStackTrace();
		}
	 	catch (ClientProtocolException e) {
	 		Log.d(UploadPhotos.class.getName(), e.getMessage());
	 		e.printStackTrace();
	 	}
	 	catch (IOException e) {
			Log.d(UploadPhotos.class.getName(), e.getMessage());
			e.printStackTrace();
		}
	 	finally{
	 		try {if (reader != null)reader.close();} 
	 		catch (IOException e) {e.printStackTrace();}
	 		// Shutting down the connection manager releases the client's connections on every
	 		// path, including after the early return.
	 		httpClient.getConnectionManager().shutdown();
	 	}
		
		return "";
	}
	
	/**
	 * The result is the server body only when sComplete equals "true" ignoring case, otherwise the
	 * literal "Success"; any URI or transport failure returns the literal "Error", so callers must
	 * compare against these strings.
	 */
	public String sendChunk(byte[] byteChunk, String sComplete, String key) {
		// Strips the newlines GetGUID appends after each line, so the key does not carry line
		// breaks into the URL.
		key = key.replace("\n", "");
		String sURL = sDataURL + "?Type=" + sType + "&ID=" + sListingID + "&Complete=" + sComplete + "&Key=" + key;
		Log.d(UploadPhotos.class.getName(), "UploadPhoto url: " + sURL);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost();
		
		try {
			post.setURI(new URI(sURL));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			Log.d(UploadPhotos.class.getName(), "Invalid upload URI: " + e1.getMessage());
			return "Error";
		}

		post.setEntity(new ByteArrayEntity(byteChunk));
		HttpResponse response;

		try {
			response = FirebasePerfHttpClient.execute(httpClient, post);
			//if this was the last group of data, return back the result
			if (sComplete.equalsIgnoreCase("true")) {
				return EntityUtils.toString(response.getEntity());
			}
			else
				return "Success";
		} catch (ClientProtocolException e) {
			Log.d(UploadPhotos.class.getName(), e.getMessage());
			return "Error";
		} catch (IOException e) {
			Log.d(UploadPhotos.class.getName(), e.getMessage());
			return "Error";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * nEnvironment 0, 1 and 2 select the dev1, stg1 and www hosts; any other value falls back to
	 * the local IP. For example, nEnvironment 1 without bAuctionTime gives the protocol plus
	 * "stg1." plus SERVICE_URL plus "/AddListingPhoto".
	 */
	public String getDataURL() {
		JSONRequests request = new JSONRequests(context);
		
		if (!bAuctionTime) {
			if (request.nEnvironment == 0) {
				// The protocol comes from getProtocol with the negated ENCRYPTION flag, while the
				// local branch below always passes false.
				return request.getProtocol(!JSONRequests.ENCRYPTION) + "dev1." + Main.SERVICE_URL + "/AddListingPhoto";
			}
			else if (request.nEnvironment == 1) {
				return request.getProtocol(!JSONRequests.ENCRYPTION) + "stg1." + Main.SERVICE_URL + "/AddListingPhoto";
			}
			else if (request.nEnvironment == 2) {
				return request.getProtocol(!JSONRequests.ENCRYPTION) + "www." + Main.SERVICE_URL + "/AddListingPhoto";
			}
			else {
				return request.getProtocol(false) + request.sLocalIP + JSONRequests.sLocalServiceURL + "/AddListingPhoto";
			}
		}
		else {
			if (request.nEnvironment == 0) {
				return "https://dev1.bidding.example/onlineauctionservice/mobileappsapi-1.5.asmx/AddListingPhoto";
			}
			else if (request.nEnvironment == 1) {
				return "https://stg1.bidding.example/onlineauctionservice/mobileappsapi-1.5.asmx/AddListingPhoto";
			}
			else if (request.nEnvironment == 2) {
				return "https://www.bidding.example/onlineauctionservice/mobileappsapi-1.5.asmx/AddListingPhoto";
			}
			else {
				// The local auction endpoint is plain http, unlike the three https hosts above it.
				return "http://" + request.sLocalIP + "/onlineauctionservice/mobileappsapi-1.5.asmx/AddListingPhoto";
			}
		}
	}
	
	/**
	 * Returns the server's JSON, or on failure an object with bSuccess false and a Message:
	 * "Network Error" for I/O problems, and the listing-fix text for anything else, such as
	 * unparseable JSON.
	 */
	public JSONObject associateWithListing(String photoID, String sUserAuthIDHash, String sUserAuthID, String sIndustry) {
		String ADD_LISTING_PHOTO_PATH = "http://www." + Main.SERVICE_URL + "/AddListingPhoto";
		JSONObject jObject = new JSONObject();
		String urls = getDataURL();
		
		try {
			if (!bAuctionTime) {
				String path = "?sUserAuthIDHash=" + encode(sUserAuthIDHash) + "&sUserAuthID=" + encode(sUserAuthID) + "&sPhotoID=" + encode(photoID) + "&sEquipmentType=" + encode(sType) + "&nListingID=" + encode(sListingID) + "&sIndustry=" + encode(sIndustry);
				// Every parameter is URL-encoded before being appended to the endpoint for the
				// GET.
				String data = makeGetRequestUnEncrypted(urls += path, false);
				jObject = new JSONObject(data);
			} else {
				JSONObject js = new JSONObject();
				js.put("sUserAuthIDHash",sUserAuthIDHash );
				js.put("sUserAuthID", sUserAuthID);
				js.put("sPhotoID", photoID);
				js.put("sEquipmentType", sType);
				js.put("nListingID", sListingID);
				js.put("sIndustry", sIndustry);
				String result = makeHttpRequest(js, urls);
				// A missing "d" property throws JSONException, which falls through to the generic
				// error branch.
				jObject=new JSONObject(result).getJSONObject("d");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// jObject is still the empty object here, because each branch assigns it only as
				// its last step, so accumulate simply adds the two keys.
				jObject.accumulate("bSuccess", false);
				jObject.accumulate("Message", "Network Error");					
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				jObject.accumulate("bSuccess", false);
				jObject.accumulate("Message", "Photo could not be uploaded. Please open this listing in dealer services and fix any problems preventing updates to the listing.");					
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return jObject;
	}

	/**
	 * Sends a GET that offers gzip, sets the app's user agent and no-cache, and returns the
	 * decoded body; the cache flag only sets setUseCaches, and I/O errors propagate to the caller.
	 */
	private  String makeGetRequestUnEncrypted(String urlString,boolean cache) throws IOException,JSONException{

		URL url = new URL(urlString);
		HttpURLConnection urlConnection;

		// An https URL without "www" is cast to HttpsURLConnection; either branch yields an
		// instrumented connection that is used the same way afterward.
		if(url.getProtocol().toLowerCase().equals("https") && !urlString.contains("www")){
			HttpsURLConnection sslConn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument (url.openConnection());
			urlConnection=(HttpURLConnection) sslConn;	
		}
		else
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		urlConnection.setRequestMethod("GET");
		urlConnection.setRequestProperty("Accept-Encoding", "gzip");
		urlConnection.setRequestProperty("User-Agent", Main.getUserAgent().toString());
		urlConnection.setRequestProperty("Cache-Control", "no-cache");
		urlConnection.setUseCaches(cache);

		InputStream is = null;
		try {
			is=urlConnection.getInputStream();
			
			// The body is unwrapped with GZIPInputStream only when the server reports gzip content
			// encoding.
			if ("gzip".equals(urlConnection.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			
			return convertStreamToString(is);

		} 
		finally {
			// is may be the gzip wrapper, and closing it also closes the underlying connection
			// stream.
			if(is!=null){
				is.close();
			}
			urlConnection.disconnect();
		}

	}
	
	/**
	 * Writes the JSON as the POST body with a 10 s read and 15 s connect timeout and returns the
	 * response text; failures, including HTTP error statuses that getInputStream reports as
	 * IOException, propagate.
	 */
	public String makeHttpRequest(JSONObject jObject,String url)throws IOException {
		URL httpURL = new URL(url);
		HttpURLConnection urlConnection=(HttpURLConnection) FirebasePerfUrlConnection.instrument(httpURL.openConnection());
		InputStream is=null;
		
		try {		
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");
			
			OutputStream os = urlConnection.getOutputStream();
			// getBytes uses the platform default charset.
			os.write(jObject.toString().getBytes());
			
			// getOutputStream has already connected, so this call has no further effect.
			urlConnection.connect();
			
			
			is = urlConnection.getInputStream();
			
			if ("gzip".equals(urlConnection.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}

			return convertStreamToString(is);
		}
		
		finally {
			
			if(is!=null)
				is.close();
			
			urlConnection.disconnect();			
		}
		
    }
	
	/**
	 * Appends a newline after every line read, so original line endings are normalized and
	 * non-empty content always ends in a newline; an empty stream gives "". The stream is closed
	 * in every case, and read errors are rethrown.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	/**
	 * Form-encodes the value as UTF-8, so spaces become plus signs; UTF-8 is a required charset,
	 * so the catch does not trigger.
	 */
	private String encode(String data) {
		try {
			return URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
