/*
 * Shows an inventory item's edit page in a WebView and lets the user attach photos to it.
 * onActivityCreated reads the item's URLs, IDs and labels from the arguments, or after recreation
 * from the saved state together with the WebView's history, and onSaveInstanceState writes the
 * same keys back. The title bar's camera button opens a dialog that starts a camera or gallery
 * activity, and onActivityResult turns the returned image into a file path for Utils.uploadPhoto.
 * A local PHOTO_UPLOADED broadcast reloads the page when it matches this item, and the WebView
 * client intercepts save-success and photo-view links.
 */
package tallenix.tradepubs.template.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class InventoryEditFragment extends Fragment {

	// RequestCodes
	public static final int TAKE_PHOTO = 0;
	/**
	 * Together with TAKE_PHOTO, these are the request codes the photo dialog passes to
	 * startActivityForResult; onActivityResult matches them to tell a camera capture from a
	 * gallery pick.
	 */
	public static final int CHOOSE_EXISTING = 1;
	private WebView mWebView;
	/**
	 * Each string is read and saved under a bundle key equal to its name. sStockNumber,
	 * sManufacturer and sModel only build the title; the others feed Utils.uploadPhoto or the
	 * photo fragment.
	 */
	private String sURL, sPhotoUploadURL, sCategoryName, sUserAuthID, sEquipmentGUID, sUserAuthIDHash, 
					sManufacturer, sModel, sIndustry, sStockNumber;
	
	/**
	 * MediaStore row that the camera writes into. It is kept in the saved state so that
	 * onActivityResult can still find it if the fragment is recreated while the camera app is in
	 * front.
	 */
	private Uri uriPhoto;
	/**
	 * Host activity cast in onAttach, used to set the title bar and to swap in the photo fragment.
	 */
	Utils.ContentController mContent;
	
	public interface OnInventorySavedListener {
		public void onInventorySaved();
	}
	
	private PhotoUploadedReceiver oPhotoReceiver;
	
	/**
	 * The cast makes a host that does not implement Utils.ContentController fail here at attach
	 * time rather than later, at the first title-bar or navigation call.
	 */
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
		
		setHasOptionsMenu(true);
		
		// Set Broadcast receiver 
		oPhotoReceiver = new PhotoUploadedReceiver();
		// Each registration in onActivityCreated is paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(oPhotoReceiver,
		      new IntentFilter("PHOTO_UPLOADED"));
		
		// if there is a saved state, retrieve the saved data
		// otherwise retrieve the data that was sent to the fragment
		if(savedInstanceState != null && savedInstanceState.getString("sURL") != null) {
			sURL = savedInstanceState.getString("sURL");
			sPhotoUploadURL = savedInstanceState.getString("sPhotoUploadURL");
			sCategoryName = savedInstanceState.getString("sCategoryName");
			sEquipmentGUID = savedInstanceState.getString("sEquipmentGUID");
			sUserAuthID = savedInstanceState.getString("sUserAuthID");
			sUserAuthIDHash = savedInstanceState.getString("sUserAuthIDHash");
			sIndustry = savedInstanceState.getString("sIndustry");
			sStockNumber = savedInstanceState.getString("sStockNumber");
			sManufacturer = savedInstanceState.getString("sManufacturer");
			sModel = savedInstanceState.getString("sModel");
			uriPhoto = savedInstanceState.getParcelable("uriPhoto");
			
			mWebView = (WebView) getView().findViewById(R.id.wvInventory);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new mWebViewClient());
			WebSettings oRestoredSettings = mWebView.getSettings();
			oRestoredSettings.setJavaScriptEnabled(true);
			oRestoredSettings.setSupportZoom(true);
			oRestoredSettings.setBuiltInZoomControls(true);
			// restoreState replaces loadUrl here, so the page the user had navigated to comes back
			// instead of a fresh load of sURL.
			mWebView.restoreState(savedInstanceState);
		}
		else {
			sURL = getArguments().getString("sURL");
			sPhotoUploadURL = getArguments().getString("sPhotoUploadURL");
			sCategoryName = getArguments().getString("sCategoryName");
			sEquipmentGUID = getArguments().getString("sEquipmentGUID");
			sUserAuthID = getArguments().getString("sUserAuthID");
			sUserAuthIDHash = getArguments().getString("sUserAuthIDHash");
			sIndustry = getArguments().getString("sIndustry");
			sStockNumber = getArguments().getString("sStockNumber");
			sManufacturer = getArguments().getString("sManufacturer");
			sModel = getArguments().getString("sModel");
			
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
		}
		
		// A non-empty stock number wins. Otherwise manufacturer and model are joined and every
		// "null" text is stripped: a null manufacturer with model "X100" gives "null X100", then "
		// X100".
		TitleBarHelper oTitleBarHelper = new TitleBarHelper();
		String sTitleBarTitle = "";
		if(sStockNumber != null && !sStockNumber.equalsIgnoreCase("")) {
			sTitleBarTitle = getString(R.string.stocknum) + sStockNumber; 
		}
		else {
			sTitleBarTitle = (sManufacturer + " " + sModel).replace("null", "");
		}

		// The camera icon opens the clAddPicture dialog.
		oTitleBarHelper.setRightImage(getResources().getDrawable(R.drawable.ic_menu_camera));
		oTitleBarHelper.setRightClickListener(clAddPicture);
		oTitleBarHelper.setBarTitle(sTitleBarTitle);
		mContent.setTitleBar(oTitleBarHelper);
		
		TextView oSubheaderTitle = ((TextView) getView().findViewById(R.id.subtitle));
		oSubheaderTitle.setText(sCategoryName.toUpperCase());
	}
	
	/**
	 * These keys mirror the reads in onActivityCreated. saveState adds the WebView's history to
	 * the same bundle for restoreState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the fragment data and the web view state
		outState.putString("sURL", sURL);
		outState.putString("sPhotoUploadURL", sPhotoUploadURL);
		outState.putString("sCategoryName", sCategoryName);
		outState.putString("sEquipmentGUID", sEquipmentGUID);
		outState.putString("sUserAuthID", sUserAuthID);
		outState.putString("sUserAuthIDHash", sUserAuthIDHash);
		outState.putString("sIndustry", sIndustry);
		outState.putString("sStockNumber", sStockNumber);
		outState.putString("sManufacturer", sManufacturer);
		outState.putString("sModel", sModel);
		outState.putParcelable("uriPhoto", uriPhoto);
		
		mWebView.saveState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the receiver from reloading a WebView that belongs to a
		// destroyed fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(oPhotoReceiver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera has already written the image into uriPhoto. The DATA column is queried
		// because uploadPhoto takes a file path, not a content URI.
		if(requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {			
			String[] sImageFile = {MediaStore.Images.Media.DATA};
			CursorLoader oImageLoader = new CursorLoader(getActivity(), uriPhoto, sImageFile, null, null, null);
			// loadInBackground runs the query at once on the calling thread, so the cursor is
			// ready on the next line.
			Cursor oImageCursor = oImageLoader.loadInBackground();
			int iIndex = oImageCursor.getColumnIndex(sImageFile[0]);
		    oImageCursor.moveToFirst();
		    String sPath = oImageCursor.getString(iIndex);
		    oImageCursor.close();
			
			Utils.uploadPhoto(getActivity(), sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, sPath);
		}
		else if(requestCode == CHOOSE_EXISTING && resultCode == Activity.RESULT_OK) {
			Uri uriImage = data.getData();
			// URIs containing "gallery3d" only show the cloudimage message, and nothing is
			// uploaded.
			if(uriImage.toString().contains("gallery3d")) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.cloudimage), Toast.LENGTH_LONG).show();
			}
			else {
				String[] sImageFile = {MediaStore.Images.Media.DATA};
			    Cursor oImageCursor = getActivity().getContentResolver().query(uriImage, sImageFile, null, null, null);
			    // A null cursor, a missing DATA column or an empty result each end the method with
			    // no upload; the cursor is closed before returning.
			    if (oImageCursor == null) {
			    	return;
			    }
			    int iIndex = oImageCursor.getColumnIndex(sImageFile[0]);
			    if (iIndex < 0 || !oImageCursor.moveToFirst()) {
			    	oImageCursor.close();
			    	return;
			    }
			    String sPath = oImageCursor.getString(iIndex);
			    oImageCursor.close();		    	
			    
			    Utils.uploadPhoto(getActivity(), sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, sPath);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater oInflater, ViewGroup oGroup, Bundle savedInstanceState) {
		return oInflater.inflate(R.layout.inventorywebview, oGroup, false);
	}
	
	/**
	 * The three-button dialog is not cancelable, so only Take photo, Choose existing or Cancel can
	 * close it.
	 */
	View.OnClickListener clAddPicture = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Show popup asking whether user wants to take a picture or pick an existing one
		    AlertDialog.Builder oBuilder = new AlertDialog.Builder(InventoryEditFragment.this.getActivity());
		    oBuilder.setMessage(getString(R.string.chooseoption))
		    	.setCancelable(false)
		    	.setPositiveButton(getString(R.string.takephoto), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			try {
		        	    	// Build filename from the running UTC
		        	    	Calendar oCal = Calendar.getInstance();
		        	    	// The file name is the current epoch milliseconds, so a clock value of
		        	    	// 123456 gives "123456.jpg".
		        	    	long lUTC = oCal.getTimeInMillis();
		        	    	String sFilename = String.valueOf(lUTC) + ".jpg";
		        	    	
		        	    	// Initiate request to camera via an intent out to the camera app in Android
		        	    	ContentValues oValues = new ContentValues();
		        			oValues.put(MediaStore.Images.Media.TITLE, sFilename);
		        			// An empty row is inserted first, and its URI goes to the camera as
		        			// EXTRA_OUTPUT so the full-size image lands there. The field keeps it
		        			// for onActivityResult.
		        			uriPhoto = InventoryEditFragment.this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, oValues);
		        			Intent oPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        			oPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
		        			InventoryEditFragment.this.startActivityForResult(oPhotoIntent, TAKE_PHOTO);
		        		}
		        	    catch(ActivityNotFoundException ex) {
		        	    	// No activity handles ACTION_IMAGE_CAPTURE, so the nocamera message is
		        	    	// shown.
		        	    	Toast.makeText(InventoryEditFragment.this.getActivity(), getString(R.string.nocamera), Toast.LENGTH_LONG).show();
		        	    }
		        	    catch (UnsupportedOperationException ex) {
		        	    	// An UnsupportedOperationException thrown in this block shows the
		        	    	// nosdcard message instead.
		        	    	Toast.makeText(InventoryEditFragment.this.getActivity(), getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
		        	    }
		        	}
		    	}).setNeutralButton(getString(R.string.chooseexisting), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			// The URI the picker returns comes back as data.getData() in the
		    			// CHOOSE_EXISTING branch.
		    			Intent oPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);					    			
		    			InventoryEditFragment.this.startActivityForResult(oPhotoIntent, CHOOSE_EXISTING);
		    		}
		    	}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			dialog.cancel();
		    		}
		    	});
		    AlertDialog oAlert = oBuilder.create();
		    oAlert.show();
		}		
	};
	
	/**
	 * Reloads only when all three hold: the broadcast carries sEquipmentGUID, the current page URL
	 * contains "Pictures", and the GUID matches this item's GUID, ignoring case. Uploads for other
	 * items are ignored.
	 */
	public class PhotoUploadedReceiver extends BroadcastReceiver {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  if(intent.hasExtra("sEquipmentGUID")) {
					if(mWebView.getUrl().contains("Pictures")) {
						if(InventoryEditFragment.this.sEquipmentGUID.equalsIgnoreCase(intent.getStringExtra("sEquipmentGUID"))) {
							mWebView.reload();
						}
					}
				}
		  }
	}
	
	/**
	 * Every navigation returns true, so the WebView never handles a link by itself. Special URLs
	 * are intercepted, and all other URLs are loaded into the same WebView.
	 */
	private class mWebViewClient extends WebViewClient {
		/**
		 * Starts as an unshown dialog, so the first onPageStarted sees !isShowing and replaces it
		 * with a shown one.
		 */
		private ProgressDialog dialog = new ProgressDialog(InventoryEditFragment.this.getActivity());
		Boolean bPageStarted = false;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Any URL containing "true" counts as a successful save and is never loaded. Pressing
			// OK sets RESULT_OK and finishes the host activity. Because this test comes first, a
			// viewPhoto URL containing "true" also lands here.
			if(url.contains("true"))
			{
				new AlertDialog.Builder(InventoryEditFragment.this.getActivity())
				.setMessage(getString(R.string.save_success))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {			        
					public void onClick(DialogInterface dialog, int which) {			        	    
						dialog.dismiss();
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();				        	    
					}
				})
				.show();
			}
			else if (url.contains("viewPhoto")) {
				// The image URL is the two query values joined: imagebaseurl "/img/" and viewPhoto
				// "42" give "/img/42".
				Uri uri = Uri.parse(url);
				
				String sBaseURL = uri.getQueryParameter("imagebaseurl");
				String sPhotoID = uri.getQueryParameter("viewPhoto");
				String sURL = sBaseURL + sPhotoID;

				InventoryPhotoFragment oPhotoFragment = new InventoryPhotoFragment();
				Bundle oArgs = new Bundle();
				oArgs.putString("sURL", sURL);
				oArgs.putString("sPhotoID", sPhotoID);
				oArgs.putString("sListingID", sEquipmentGUID);
				oArgs.putString("sEquipmentType", sCategoryName);
				oArgs.putString("sIndustry", sIndustry);
				oPhotoFragment.setArguments(oArgs);
				
				// The photo fragment gets the item's GUID, category and industry, so it refers to
				// the same listing.
				mContent.changeContent(oPhotoFragment, "photofragment", null, true);
			}
			else
			{
		      mWebView.loadUrl(url);
			}
	        return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {
			super.onPageStarted(view, url, favicon);
			// Marks that a page load began; onPageFinished checks this before dismissing.
			bPageStarted = true;
	
			// only make a new progressdialog if one doesnt exist or isn't already showing
			if (dialog == null || !dialog.isShowing())
			{
				// Cancelable, with an empty cancel listener, so cancelling only hides the dialog
				// while the page keeps loading.
				dialog = ProgressDialog.show(InventoryEditFragment.this.getActivity(), "", getString(R.string.loading), true, true, 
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
	        	if (dialog != null) {
	        		dialog.dismiss();
	        		// Clearing the field makes the next onPageStarted create a fresh dialog.
	        		dialog = null;
	        	}
        	}
        }
	}
}
