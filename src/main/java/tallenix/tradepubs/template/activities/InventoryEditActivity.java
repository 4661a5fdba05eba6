/*
 * Hosts a web page for editing one inventory listing and adds photo capture and upload around it.
 * onCreate loads the listing URL from the launch extras, or restores the WebView and the same
 * fields from the saved bundle. The title bar's camera button lets the user take a new photo or
 * pick one from the gallery. onActivityResult turns either result into a file path, rotating
 * camera shots by their EXIF orientation first, and passes it to Utils.uploadPhoto with the
 * listing fields. A local receiver reloads the page on a matching "PHOTO_UPLOADED" broadcast, and
 * the web client routes save-success and photo-view links out of the page.
 */
package tallenix.tradepubs.template.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

/**
 * Implements DefaultTitleBar so the TitleBarFragment added in onCreate can ask this activity for
 * its buttons and title through getDefaultTitleBar.
 */
public class InventoryEditActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar{
	
	/**
	 * Listing and session values read from the launch extras, or from the saved bundle under the
	 * same key names; onSaveInstanceState writes all ten back, so a new field needs its key in
	 * both places.
	 */
	private String sURL, sCategoryName, sEquipmentGUID, sUserAuthID, sUserAuthIDHash, sIndustry, sPhotoUploadURL, sStockNumber, sManufacturer, sModel;
	Context mContext;
	private WebView mWebView;
	/**
	 * Request codes that onActivityResult compares against to tell a camera result from a gallery
	 * pick.
	 */
	public static final int TAKE_PHOTO = 11654;
	public static final int CHOOSE_EXISTING = 1;
	/**
	 * Output file of the latest camera launch, set by getOutputFileURI and read in
	 * onActivityResult; it is saved by path so a recreated activity still finds the picture.
	 */
	File imageFile;
	private Uri uriPhoto;
	String fileName;
	private PhotoUploadedReceiver oPhotoReceiver;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logView(AnalyticsViewType.INVENTORY_DETAIL);
        setContentView(R.layout.inventory_edit_webview);
        mContext = this;

        FragmentManager fm = getSupportFragmentManager();
        // The title bar is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment titlebar = new TitleBarFragment();
            ft.add(R.id.titlebar_container, titlebar, "titlebarfrat");
            ft.commit();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        oPhotoReceiver = new PhotoUploadedReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(oPhotoReceiver,
		        new IntentFilter("PHOTO_UPLOADED"));
        
        // The restore branch needs a saved sURL; otherwise the launch extras are used, and
        // getExtras is dereferenced without a check, so they must be present.
        if(savedInstanceState != null && savedInstanceState.getString("sURL") != null){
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
        	if(savedInstanceState.getString("sImageFile") != null)
        		imageFile = new File(savedInstanceState.getString("sImageFile"));
        	
            mWebView = (WebView) findViewById(R.id.wvInventory);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new mWebViewClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            // restoreState brings back the history saved by saveState instead of loading sURL
            // again, so the user stays on the page they had navigated to.
            mWebView.restoreState(savedInstanceState);
        }else{
        	Bundle extras = getIntent().getExtras();
        	sURL = extras.getString("sURL");
        	sPhotoUploadURL = extras.getString("sPhotoUploadURL");
        	sCategoryName = extras.getString("sCategoryName");
        	sEquipmentGUID = extras.getString("sEquipmentGUID");
        	sUserAuthID = extras.getString("sUserAuthID");
        	sUserAuthIDHash = extras.getString("sUserAuthIDHash");
        	sIndustry = extras.getString("sIndustry");
        	sStockNumber = extras.getString("sStockNumber");
        	sManufacturer = extras.getString("sManufacturer");
        	sModel = extras.getString("sModel");
        	
    		mWebView = (WebView) findViewById(R.id.wvInventory);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new mWebViewClient());
            
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);

            mWebView.loadUrl(sURL);
            mWebView.requestFocus(View.FOCUS_DOWN);
        }
    }
	
	/**
	 * Launches the camera with EXTRA_OUTPUT set to a new file, so the full picture is written
	 * there and onActivityResult reads it through imageFile rather than from the result intent.
	 * With no camera app a no-camera toast is shown; an UnsupportedOperationException shows the
	 * no-SD-card message.
	 */
	private void getNewPicture(){
		// Launch the camera, writing the picture to a new file
		try{
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputFileURI());
	        startActivityForResult(takePictureIntent, TAKE_PHOTO);
		}catch(ActivityNotFoundException e){
			Toast.makeText(mContext, getString(R.string.nocamera), Toast.LENGTH_LONG).show();
		}catch(UnsupportedOperationException e){
			Toast.makeText(mContext, getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
	    }
    }
	
	@SuppressLint("NewApi")
	private String getBestSaveLocation(){
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  is to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    
	    
	    if(mExternalStorageAvailable && mExternalStorageWriteable){
	    	return getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	    }else{
	    	return getFilesDir().getAbsolutePath();
	    }
	}
	
	/**
	 * Builds an output file named after the current time in milliseconds plus ".jpg" inside a
	 * Tallenix subfolder of the save location, stores it in imageFile and fileName, and returns
	 * its file URI for the camera intent. Two calls in the same millisecond would name the same
	 * file.
	 */
	private Uri getOutputFileURI(){
		fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
		imageFile = null;
	    imageFile = new File(getBestSaveLocation(), "/Tallenix/" + fileName);
	    if(imageFile != null && !imageFile.exists()) {
	    	try {
				// Creates the Tallenix subfolder first. An IOException is only printed, and the
				// URI is still returned.
				imageFile.getParentFile().mkdirs(); 
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
		return Uri.fromFile(imageFile);
	}

	/**
	 * Saves every launch field and the pending camera file path, then the WebView state, for
	 * onCreate's restore branch; the keys must match the ones read there.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  	super.onSaveInstanceState(savedInstanceState);
	  	
	  	savedInstanceState.putString("sURL", sURL);
	  	savedInstanceState.putString("sPhotoUploadURL", sPhotoUploadURL);
	  	savedInstanceState.putString("sCategoryName", sCategoryName);
	  	savedInstanceState.putString("sEquipmentGUID", sEquipmentGUID);
	  	savedInstanceState.putString("sUserAuthID", sUserAuthID);
	  	savedInstanceState.putString("sUserAuthIDHash", sUserAuthIDHash);
	  	savedInstanceState.putString("sIndustry", sIndustry);
	  	savedInstanceState.putString("sStockNumber", sStockNumber);
	  	savedInstanceState.putString("sManufacturer", sManufacturer);
	  	savedInstanceState.putString("sModel", sModel);
	  	if(imageFile != null)
	  		savedInstanceState.putString("sImageFile", imageFile.getAbsolutePath());
	  	
	  	mWebView.saveState(savedInstanceState);
	}

	public void onDestroy(){
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(oPhotoReceiver);
	}

	/**
	 * Reloads the page after a photo change for this listing, such as the "PHOTO_UPLOADED"
	 * broadcast InventoryPhotoActivity sends after a delete. It acts only when the broadcast
	 * carries sEquipmentGUID, the current page URL contains "Pictures", and the GUID matches
	 * ignoring case; broadcasts for other listings are ignored.
	 */
	public class PhotoUploadedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("sEquipmentGUID") && mWebView.getUrl().contains("Pictures")){
				if(sEquipmentGUID.equalsIgnoreCase(intent.getStringExtra("sEquipmentGUID")))
					mWebView.reload();
			}	
		}
	}
	
	/**
	 * Returns a new bitmap rotated clockwise by angle degrees, with filtering on; for 90 or 270
	 * the sides swap, so a 400x300 source becomes 300x400.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
	
	/**
	 * Acts only on RESULT_OK for one of the two request codes; cancelled or unknown results do
	 * nothing beyond the superclass call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);

	    if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {

		    // Camera branch: decode the written file, rotate it to match its EXIF orientation tag
		    // so it displays upright, write it back over the same file, then upload that path.
		    // Orientations other than 90, 180 and 270 leave the bitmap as decoded.
		    Bitmap photo = null;
		    // Rotate the photo according to its EXIF orientation
		    ExifInterface exif;
			try {
				photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				exif = new ExifInterface(imageFile.getAbsolutePath());

				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
				photo = RotateBitmap(photo, 90);
				break;
				
				case ExifInterface.ORIENTATION_ROTATE_180:
				photo = RotateBitmap(photo, 180);
				break;
				
				case ExifInterface.ORIENTATION_ROTATE_270:
				photo = RotateBitmap(photo, 270);
				break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}catch(OutOfMemoryError e){
				e.printStackTrace();
			}
		
			// When decoding failed photo is null and the file stays as the camera wrote it;
			// otherwise the bitmap, rotated or not, is written over it as PNG before the same path
			// is uploaded.
			FileOutputStream out = null;
			try {
			    if (photo != null) {
			        out = new FileOutputStream(imageFile);
			        photo.compress(Bitmap.CompressFormat.PNG, 100, out); 
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} finally {
			       try{
			           if (out != null) {
			               out.close();
			           }
			       } catch(IOException e) {
			           e.printStackTrace();
			       }
			}
			String path = imageFile.getAbsolutePath();
											
			Utils.uploadPhoto(this, sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, path);
		}else if(requestCode == CHOOSE_EXISTING && resultCode == RESULT_OK){
			Uri selectedImageUri = data.getData();
			// Images from gallery3d are not uploaded, a message is shown instead
			
			if(selectedImageUri.toString().contains("gallery3d")){
				Toast.makeText(this, getString(R.string.cloudimage), Toast.LENGTH_LONG).show();
			}else {
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column; a null cursor, a missing column or an empty result ends the method with
				// no upload and no message.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
				if (cursor == null) {
					return;
				}

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex < 0 || !cursor.moveToFirst()) {
					cursor.close();
					return;
				}
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
		
				Utils.uploadPhoto(this, sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, picturePath);
			}
	    }
	}

	/**
	 * Inserts the bitmap into the shared MediaStore images with a millisecond-timestamp title and
	 * parses the URI string MediaStore returns.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, fileName, null);
		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column of the first row the content resolver returns for uri, which for a
	 * MediaStore image is its file path.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}
	
	/**
	 * Keeps all navigation inside this WebView and shows a loading dialog while pages load.
	 */
	private class mWebViewClient extends WebViewClient {
		/**
		 * This first dialog is never shown; onPageStarted shows a fresh one, and onPageFinished
		 * dismisses it and clears the field so the next start creates another.
		 */
		private ProgressDialog dialog = new ProgressDialog(mContext);
		Boolean bPageStarted = false;
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "true" is taken as the page's sign that the save succeeded: a
			// dialog confirms it, and OK returns RESULT_OK to the caller and finishes. This check
			// runs first, so a viewPhoto URL that also contains "true" lands here.
			if(url.contains("true")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getString(R.string.save_success))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((Activity) mContext).setResult(Activity.RESULT_OK);
							((Activity) mContext).finish();
						}
					})
					.show();
			} else if(url.contains("viewPhoto")) {
				//User requested to display a larger version of an image
				
				// parse url
				Uri uri = Uri.parse(url);
				final String sPhotoBaseURL = uri.getQueryParameter("imagebaseurl");
				final String sPhotoID = uri.getQueryParameter("viewPhoto");
				// The full photo URL is the two query values joined directly, so imagebaseurl
				// "img/" and viewPhoto "42" give "img/42"; the photo ID is also passed on its own
				// for deletion.
				String sPhotoURL = sPhotoBaseURL + sPhotoID;
					
				// package data into bundle
				Bundle oBundle = new Bundle();
				// Keys match those InventoryPhotoActivity.onCreate reads; the GUID and category
				// arrive there as sListingID and sEquipmentType.
				oBundle.putString("sURL", sPhotoURL);
				oBundle.putString("sPhotoID", sPhotoID);
				oBundle.putString("sListingID", sEquipmentGUID);
				oBundle.putString("sEquipmentType", sCategoryName);
				oBundle.putString("sIndustry", sIndustry);
				
				// start activity
				Intent oIntent = new Intent(mContext, InventoryPhotoActivity.class);
				oIntent.putExtras(oBundle);
				startActivity(oIntent);
			} else {
				//present url
		       mWebView.loadUrl(url);
			}
			
			// The url is always handled here
			return true;
	    }
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        bPageStarted = true;
	        // Only one loading dialog at a time, so a redirect that fires onPageStarted again
	        // while it shows reuses it. The user can cancel it, but the listener does nothing, so
	        // the page keeps loading.
	        if (dialog == null || !dialog.isShowing()) {
		        dialog = ProgressDialog.show(mContext, "", getString(R.string.loading),
	        		true, true, new DialogInterface.OnCancelListener() {
	        			@Override
	        			public void onCancel(DialogInterface dialog) {
	        			}
	        		});
	        }
	    }
		
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	// bPageStarted is never reset, so after the first start every finish dismisses
	    	// whatever dialog is current.
	    	if(bPageStarted) {
		    	if(dialog != null) {
		            dialog.dismiss();
		            dialog = null;
		    	}
	    	}
	    }
	}

	@Override
	public TitleBarHelper getDefaultTitleBar() {
		TitleBarHelper HelpTitle = new TitleBarHelper();
		
		HelpTitle.setRightImage(getResources().getDrawable(R.drawable.ic_menu_camera));
		HelpTitle.setRightClickListener(clAddPicture);		
		HelpTitle.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		HelpTitle.setLeftImage(getResources().getDrawable(R.drawable.back));
		HelpTitle.setLeftVisibility(View.VISIBLE);
		HelpTitle.setRightVisibility(View.VISIBLE);

		// The title is the stock-number label plus the stock number when one is set; otherwise
		// manufacturer and model with any "null" text removed, so a missing manufacturer and model
		// "X5" give " X5".
		String title = "";
		if(sStockNumber != null && !sStockNumber.equalsIgnoreCase("")) {
			title = getString(R.string.stocknum) + sStockNumber;
		} else {
			title = sManufacturer + " " + sModel;
			title = title.replace("null", "");
		}
		
		HelpTitle.setBarTitle(title);		
		return HelpTitle;
	}
	
	/**
	 * Offers take photo, choose existing or cancel; setCancelable(false) forces a button choice.
	 * Choose existing starts the system picker over external images with CHOOSE_EXISTING so
	 * onActivityResult resolves its path.
	 */
	View.OnClickListener clAddPicture = new View.OnClickListener(){
		public void onClick(View v){			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.chooseoption))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.takephoto), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						getNewPicture();
					}
				})
				.setNeutralButton(getString(R.string.chooseexisting), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(photoPickerIntent, CHOOSE_EXISTING); 
					}
				})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			builder.create().show();
		}
	};
}
