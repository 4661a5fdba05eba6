/*
 * Builds, at construction, a search of three Equals filters that identifies this app build: its
 * name without spaces, the Android platform and its installed version name. The result fields
 * start out as failure, UNKNOWN status and an empty ID list, and nothing in this class sets them
 * later.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tallenix.tradepubs.template.R;

public class AppVersioningHelper {
	public boolean bSuccess;
	public String sMessage;
	public ApplicationStatus eStatus;
	public List<Integer> lAppVersionID;
	public TallenixSearch oSearch;
	

    public enum ApplicationStatus {
    	SUPPORTED,
        DEPRECATING,
        DEPRECATED,
        UNKNOWN
    }
    
    /**
     * The nested classes are non-static, so each instance needs an enclosing AppVersioningHelper.
     */
    public class TallenixSearch
	{
		public List<TallenixSearchFilter> FilterList;
	}
    public class TallenixSearchFilter
    {
    	public String Field;
    	public String Operator;
    	public Object Argument;
    	public TallenixSearchFilter(String Field,Object Argument)
    	{
    		this.Operator = "Equals";
    		this.Field = Field;
    		 this.Argument = Argument;
    	}
    	
    }
    public AppVersioningHelper (Context oContext){
    	
    	sMessage = "";
    	bSuccess = false;
    	eStatus =  ApplicationStatus.UNKNOWN;
    	lAppVersionID = new ArrayList<Integer>();
    	
    	//Build the version lookup search filters
    	String sAppVersion = "";
    	try {
    		// If the package lookup fails, the trace is printed and the version filter is sent an
    		// empty string.
    		sAppVersion = oContext.getPackageManager().getPackageInfo(oContext.getPackageName(), 0).versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	
		// Spaces are stripped from the app label, so a label such as My App is sent as MyApp.
		TallenixSearchFilter filterAppName = new TallenixSearchFilter("applicationname",oContext.getString(R.string.app_name).replace(" ", "")); 
		TallenixSearchFilter filterPlatform = new TallenixSearchFilter("Platform","Android"); 
		TallenixSearchFilter filterAppVersion = new TallenixSearchFilter("applicationversion",sAppVersion); 
		
		oSearch = new TallenixSearch();
		// Arrays.asList returns a fixed-size list, so adding a filter later throws
		// UnsupportedOperationException.
		oSearch.FilterList = Arrays.asList(filterAppName, filterPlatform,filterAppVersion);
		
    }

}
