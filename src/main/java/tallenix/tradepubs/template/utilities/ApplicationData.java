/*
 * Static helpers for app-wide settings: which trade publication this build is, publication and
 * site ids, the language id, the stored currency and a daily feedback limit. Names and listing
 * references become publication ids through case-insensitive substring tests, and the first test
 * that matches wins. canSendFeedback and sentFeedback share a per-day counter in the "Credentials"
 * preferences, keyed by the date, and getCurrencyCode reads from the same preferences.
 */
package tallenix.tradepubs.template.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.PublicationType;

public class ApplicationData {
	public static enum ApplicationName {
		AUCTIONTIME("auctiontime"),
		MARKETBOOK("marketbook"),
		MACHINERYTRADER("machinerytrader"),
		TRACTORHOUSE("tractorhouse"),
		TRUCKPAPER("truckpaper");
		
		private String type;
		private ApplicationName(String value){
			type = value;
		}
	};

	/**
	 * Compares against the constant's name with case ignored, so "AUCTIONTIME" matches
	 * "auctiontime"; with the fixed "marketbook" the result is false.
	 */
	public static boolean isAuctionTimeApp(){
		return getApplicationName().equalsIgnoreCase(ApplicationName.AUCTIONTIME.toString());
	}
	
	public static String getApplicationName() {
		String applicationName = "marketbook";
		
		return applicationName;
	}
	
	/**
	 * The first substring hit wins: "TruckPaper" becomes "truckpaper", matches "truck" and gives
	 * TRUCKPAPER. A name that matches nothing falls back to MACHINERYTRADER, and a null name
	 * throws on toLowerCase.
	 */
	public static ApplicationName getCurrentApplication(String applicationName){
		applicationName = applicationName.toLowerCase();
		if(applicationName.contains("machinery")){
			return ApplicationName.MACHINERYTRADER;
		}else if(applicationName.contains("truck")){
			return ApplicationName.TRUCKPAPER;
		}else if(applicationName.contains("tractor")){
			return ApplicationName.TRACTORHOUSE;
		}else if(applicationName.contains("market")){
			return ApplicationName.MARKETBOOK;
		}else if(applicationName.contains("auction")){
			return ApplicationName.AUCTIONTIME;
		}
		
		return ApplicationName.MACHINERYTRADER;
	}

	public static int CurrentSiteID(String applicationName) {
		int nSiteID = 2;

		// The returned id is whatever the PublicationType found for this name holds, so the
		// starting value 2 is always replaced.
		PublicationType currentPublication = PublicationType.getByName(applicationName);
		nSiteID = currentPublication.getId();
		
		return nSiteID;
	}

	public static String getApplicationVersion() {
		String applicationVersion = "";
		
		applicationVersion = "4.32.3";
		
		return applicationVersion;
	}
	
	public static int getApplicationVersionCode() {
		return 152;
	}

	/**
	 * Return the default site Id value of a reference.
	 * 
	 * @return site ID Constant based on reference prefix.
	 */
	public static int getSourceSiteIdWithDefault(String reference) {
		// Translate reference information to siteConstant.
		int id;

		// Set site based on reference type.
		reference = reference.toLowerCase();
		// Order matters because the tests overlap: "mat", "construction" or "machinery" win first.
		// The short "th" test catches any remaining reference with those two letters, so
		// "north-05" gives TractorHouse. A reference that matches nothing defaults to Machinery.
		if (reference.contains("mat") || reference.contains("construction")|| reference.contains("machinery"))
			id = PublicationType.Machinery.getId();
		else if (reference.contains("trk") ||reference.contains("truck") || reference.contains("trailer") || reference.contains("trl") || reference.contains("tlr"))
			id = PublicationType.Truck.getId();
		else if (reference.contains("th")|| reference.contains("tractor")|| reference.contains("farm"))
			id = PublicationType.TractorHouse.getId();
		else
			id = PublicationType.Machinery.getId();

		return id;
	}

	/**
	 * Checks whether truck listings apply: on MarketBook with a truck category,
	 * on TruckPaper, or whenever the category is a truck category.
	 */
	public static boolean onTruckOrMarketBook (Context con, String currentCategory){
		boolean IsTruckCategory = Utils.isTruckPaperIndustry(currentCategory);
		// Taken together, both steps reduce to this: true on TruckPaper, or whenever the category
		// is a truck category. On MarketBook with a non-truck category the result is false.
		boolean onTruckOrMarketApp = (Utils.bOnMarketbook(con) && IsTruckCategory) || 
											Utils.bOnTruckPaper(con);
		
		if(!onTruckOrMarketApp)
			onTruckOrMarketApp = IsTruckCategory;
		
		return onTruckOrMarketApp;
	};
	
    public static boolean canSendFeedback(Context con){
    	boolean canSend = true;
    	
    	int nAllowedTimes = 2;
    	
    	// Without a context the limit is not checked, and sending is allowed.
    	if(con == null){
    		return canSend;
    	}
    	
        SharedPreferences sp = con.getSharedPreferences("Credentials", 0);
        
        // Feedback is counted per day under the date as key.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        String todaysDate = formatter.format(Calendar.getInstance().getTime());
        
        // Stored counts of 0, 1 and 2 still allow a send, so the result turns false once
        // sentFeedback has raised the day's count to 3.
        canSend = sp.getInt(todaysDate, 0) <= nAllowedTimes;
        
    	return canSend;
    }
    
    public static void sentFeedback(Context con){
    	if(con == null){
    		return;
    	}
    	
        SharedPreferences sp = con.getSharedPreferences("Credentials", 0);

        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        String todaysDate = formatter.format(Calendar.getInstance().getTime());
        
        SharedPreferences.Editor edit = sp.edit();
        // Reads and rewrites the same date key that canSendFeedback checks. commit writes
        // synchronously, so a check made right after sees the new count.
        int nCurrentTimes = sp.getInt(todaysDate,0);
        edit.putInt(todaysDate,++nCurrentTimes);
        edit.commit();
    }
    
	public static String getCurrencyCode(Context con) {
		String currencyCode = "";

		if (con != null) {
			SharedPreferences settings = con.getSharedPreferences(
					"Credentials", 0);

			// A null context gives an empty string. Otherwise the result is the saved code, or
			// "USD" when none has been saved.
			currencyCode = settings.getString(con.getString(
					R.string.currencypreferencekey), "USD");
		}

		return currencyCode;
	}

	public static int getLanguageID() {
		int languageID = 2 /* Default is English. */;
		Locale locale = Locale.getDefault();

		String language = locale.getLanguage();

		// Any language not listed here keeps the English id 2.
		if (language.equalsIgnoreCase("en"))
			languageID = 2;
		else if (language.equalsIgnoreCase("fr"))
			languageID = 1;
		else if (language.equalsIgnoreCase("de"))
			languageID = 3;
		else if (language.equalsIgnoreCase("it"))
			languageID = 4;
		else if (language.equalsIgnoreCase("es"))
			languageID = 5;
	
		return languageID;
	}
}
