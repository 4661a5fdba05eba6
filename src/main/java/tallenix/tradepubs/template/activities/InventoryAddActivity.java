/*
 * Shows a web form for adding an inventory item, loaded from the URL in the intent extra
 * "sNewEquipmentURL", and puts the category name from "sCategoryName" in the title bar. Both
 * values are saved and restored across recreation. A custom WebViewClient keeps every navigation
 * inside the WebView, shows a progress dialog while each page loads and treats any URL containing
 * "true" as a successful save: it shows a confirmation and then goes back.
 */
package tallenix.tradepubs.template.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.fragments.TitleBarFragment;

public class InventoryAddActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar {

   
	public interface OnInventorySavedListener {
		public void onInventorySaved();
	}
	Context mContext;
	/**
	 * Replaced with a new helper on each call to getDefaultTitleBar.
	 */
	TitleBarHelper titleBar = new TitleBarHelper();

	private  String sURL;
	private  String sCategoryName;
	/**
	 * Runs with JavaScript and zoom enabled; all navigation goes through InventoryWebViewClient.
	 */
	private WebView mWebView; 
  
	private OnInventorySavedListener mListener; 


   
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inventory_add_webview);
		//Used to create the Title bar
        FragmentManager fmanager = getSupportFragmentManager();
		// The title bar fragment is added only on first creation; after recreation the fragment
		// manager restores it, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			FragmentTransaction oTransaction = fmanager.beginTransaction();
			oTransaction.add(R.id.titlebar_container, new TitleBarFragment(), "titlebarfrat");
			oTransaction.commit();
		}
		
		mContext = this;

	    
	    // Saved values take precedence; on first launch both come from the intent extras, which
	    // must be present.
	    if (savedInstanceState != null) {
	    	 this.sURL = savedInstanceState.getString("sNewEquipmentURL");
	    	 this.sCategoryName = savedInstanceState.getString("sCategoryName");
	    } else {
	    	this.sURL = getIntent().getExtras().getString("sNewEquipmentURL");
	    	this.sCategoryName = getIntent().getExtras().getString("sCategoryName");
	    }
	
	    mWebView = (WebView) findViewById(R.id.wvInventory);
	    mWebView.setWebChromeClient(new WebChromeClient());
	    mWebView.setWebViewClient(new InventoryWebViewClient());
	
	    WebSettings webSettings = mWebView.getSettings(); 
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	
	    mWebView.loadUrl(sURL);
	    mWebView.requestFocus(View.FOCUS_DOWN);
	
	}
   
    @Override
	public void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("sNewEquipmentURL", this.sURL);	
		outState.putString("sCategoryName", this.sCategoryName);	
	}
  
    
   private class InventoryWebViewClient extends WebViewClient {

	   // Internal Objects
	   private ProgressDialog oDialog = new ProgressDialog(mContext);
	   /**
	    * Set once a page starts loading, so onPageFinished dismisses the dialog only after a start
	    * has been seen.
	    */
	   Boolean bPageStarted = false;
	   
       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
           
    	   // Any URL whose text contains "true" anywhere (e.g. a query such as "saved=true") is
    	   // taken as the save result and is not loaded; OK dismisses the dialog and leaves the
    	   // screen through onBackPressed.
    	   if (url.contains("true")) {
      		new AlertDialog.Builder(mContext)
      	    .setMessage(getString(R.string.save_success))
      	    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      	        public void onClick(DialogInterface dialog, int which) { 
      	               
      	            dialog.dismiss();
      	            onBackPressed();
      	            }
      	        })
      	     .show();   
    	   }
    	   else {
    		  mWebView.loadUrl(url);
    	   }
           // Returning true stops the WebView from loading the URL on its own, since loading it
           // above is done explicitly.
           return true;
    }
    
       // Loads the progress spinner
       @Override
       public void onPageStarted(WebView oView, String sUrl, Bitmap oIcon) {

           super.onPageStarted(oView, sUrl, oIcon);
           bPageStarted = true;

           // A new dialog is shown only when none is already showing, so redirects within one load
           // don't stack spinners; it can be cancelled by the user, and cancelling does nothing
           // more.
           if (oDialog == null || !oDialog.isShowing()) {
               oDialog = ProgressDialog.show(mContext, "", getString(R.string.loading), true, true, new DialogInterface.OnCancelListener() {
                   @Override
                   public void onCancel(DialogInterface dialog) {
                   }
               });
           }
       }

       // Hides the progress spinner
       @Override
       public void onPageFinished(WebView oView, String sUrl) {
           if (bPageStarted && oDialog != null) {
               oDialog.dismiss();
               // Clearing the reference lets the next onPageStarted create a fresh dialog.
               oDialog = null;
           }

       }
   }  
   
    /**
     * Builds the title from the "inventoryadd" string followed by the category name, in the main
     * color, with a back button on the left and the right button hidden.
     */
    public TitleBarHelper getDefaultTitleBar() {

        titleBar = new TitleBarHelper();
        titleBar.setBarTitle(getString(R.string.inventoryadd) + " " + sCategoryName);
        titleBar.setBarColor(getResources().getColor(R.color.main_color));
        titleBar.setRightVisibility(View.INVISIBLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });
        titleBar.setLeftImage(getResources().getDrawable(R.drawable.back));
        titleBar.setLeftVisibility(View.VISIBLE);

        return titleBar;
    }
}
