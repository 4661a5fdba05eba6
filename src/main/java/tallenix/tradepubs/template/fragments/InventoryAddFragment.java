package tallenix.tradepubs.template.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

/**
 * Shows the add-inventory web form for one category. The arguments must hold "sNewEquipmentURL"
 * and "sCategoryName".
 */
public class InventoryAddFragment extends Fragment {
	private WebView mWebView;
	private String sURL, sCategoryName;
	
	Utils.ContentController mContent;
	TitleBarHelper titleBar = new TitleBarHelper();
	
	public interface OnInventorySavedListener {
		public void onInventorySaved();
	}
	
	private OnInventorySavedListener mListener;
	
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
        try {
        	mContent = (Utils.ContentController) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// if there is a saved state, retrieve the saved data
		// otherwise retrieve the data that was sent to the fragment
		if(savedInstanceState != null) {
			// These are the same keys as the arguments and onSaveInstanceState, so a recreated
			// fragment reloads the same form URL and category.
			sURL = savedInstanceState.getString("sNewEquipmentURL");
			sCategoryName = savedInstanceState.getString("sCategoryName");
		}
		else {
			sURL = getArguments().getString("sNewEquipmentURL");
			sCategoryName = getArguments().getString("sCategoryName");
		}
		
		// Store the webview object to local variable
		mWebView = (WebView) getView().findViewById(R.id.wvInventory);
		
		// Set the web view clients
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new mWebViewClient());
				
		// Set web view settings
		WebSettings oSettings = mWebView.getSettings();
		oSettings.setJavaScriptEnabled(true);
		oSettings.setSupportZoom(true);
		oSettings.setBuiltInZoomControls(true);
		
		// Load the URL into the web view
		mWebView.loadUrl(sURL);
		mWebView.requestFocus(View.FOCUS_DOWN);
		
		if(!Utils.isTablet(getActivity())) {
			// Only non-tablet devices get this fragment's title bar; on tablets it never calls
			// setTitleBar.
			SetupTitleBar(getString(R.string.inventoryadd) + " " + sCategoryName);
		}
	}
	
	// Creates a configurable title bar
	// Right button is generic so you can dynamically set click listeners elsewhere
	public void SetupTitleBar(String sBarTitle) {
		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(sBarTitle);
		titleBar.setBarColor(getResources().getColor(R.color.main_color));
		titleBar.setRightVisibility(View.INVISIBLE);
		mContent.setTitleBar(titleBar);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the inventory URL and category name
		outState.putString("sNewEquipmentURL", sURL);
		outState.putString("sCategoryName", sCategoryName);
	}
	
	@Override
	public View onCreateView(LayoutInflater oInflater, ViewGroup oGroup, Bundle savedInstanceState) {
		return oInflater.inflate(R.layout.inventorywebview, oGroup, false);
	}
	
	// WebView Client is an enhancement on the standard web client
	// that allows us to provide custom behavior for how URLs get
	// loaded up in the window
	private class mWebViewClient extends WebViewClient {
		/**
		 * This dialog is created but never shown, so the first onPageStarted sees it not showing
		 * and replaces it with a shown one.
		 */
		private ProgressDialog dialog = new ProgressDialog(InventoryAddFragment.this.getActivity());
		Boolean bPageStarted = false;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Any URL containing "true" anywhere counts as a successful save. It is not loaded,
			// and OK goes back to the previous drilldown level.
			if(url.contains("true"))
			{
				new AlertDialog.Builder(InventoryAddFragment.this.getActivity())
				.setMessage(getString(R.string.save_success))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {			        
					public void onClick(DialogInterface dialog, int which) {			        	    
						dialog.dismiss();
						((Main) getActivity()).previousDrilldown(null);			        	    
					}
				})
				.show();
			}			
			else
			{
		      mWebView.loadUrl(url);
			}
	        // Returning true for every URL keeps all navigation inside this WebView, since the
	        // else branch loads it here.
	        return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {
			super.onPageStarted(view, url, favicon);
			bPageStarted = true;
	
			// only make a new progressdialog if one doesnt exist or isn't already showing
			if (dialog == null || !dialog.isShowing())
			{
				// Cancelable with a no-op listener, so back hides the spinner without stopping the
				// page load.
				dialog = ProgressDialog.show(InventoryAddFragment.this.getActivity(), "", getString(R.string.loading), true, true, 
						new DialogInterface.OnCancelListener() {					    		    
						public void onCancel(DialogInterface dialog) {
						}
				});
			}
		}
        @Override
        public void onPageFinished(WebView view, String url)
        {
        	// only dismiss if we have made a progress dialog
        	if(bPageStarted) {
	        	// Nulled so the next onPageStarted builds a fresh dialog instead of reusing a
	        	// dismissed one.
	        	if (dialog != null) {
	        		dialog.dismiss();
	        		dialog = null;
	        	}
        	}
        }
	}
}
