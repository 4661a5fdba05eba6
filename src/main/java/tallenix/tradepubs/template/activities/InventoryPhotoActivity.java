/*
 * Shows one listing photo downloaded from the URL in the launch extras and lets the user delete it
 * from the title bar. The delete button runs the DeletePhoto task, which sends the request through
 * the auction or the regular request class depending on Utils.bOnAuctionTime. It uses credentials
 * read from the "Credentials" shared preferences in onCreate. On success it broadcasts
 * "PHOTO_UPLOADED" with the listing GUID, which InventoryEditActivity's receiver uses to reload
 * its pictures page, then finishes; on failure it offers retry or cancel. Pausing or destroying
 * the activity cancels a running delete.
 */
package tallenix.tradepubs.template.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.JSONObjectHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.TouchImageView;

public class InventoryPhotoActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar {
	
	private String sURL;
	private String sPhotoID;
	private String sEquipmentGUID;
	private String sEquipmentType;
	private String sUserAuthIDHash;
	private String sUserAuthID;
	private String sIndustry;
	/**
	 * Current delete task; replaced whenever a new run is needed, because an AsyncTask can execute
	 * only once.
	 */
	private DeletePhoto oDeletePhoto;
	Context mContext;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview);
        mContext = this;
        
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment titlebar = new TitleBarFragment();
            ft.add(R.id.titlebar_container, titlebar, "titlebarfrat");
            ft.commit();
        }

    	TouchImageView tiv = (TouchImageView) findViewById(R.id.tiv);
        ImageDownloader imd = new ImageDownloader(mContext);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
        
        // The intent keeps its extras when the activity is recreated, so they are read each time.
        	Bundle extras = getIntent().getExtras();
        	// Without extras every field stays null, including the URL passed to the download
        	// below.
        	if(extras != null) {
            	 sURL = extras.getString("sURL");
            	 sPhotoID = extras.getString("sPhotoID");
            	 sEquipmentGUID = extras.getString("sListingID");
            	 sEquipmentType = extras.getString("sEquipmentType");
            	 sIndustry = extras.getString("sIndustry");
        	}
        
        // Created up front but not started, so DeletePhoto() and the lifecycle methods can check
        // its status without a null check.
        oDeletePhoto = new DeletePhoto(sEquipmentGUID, sPhotoID, sEquipmentType);
        
		// get user credentials from shared preferences
		SharedPreferences prefs = getSharedPreferences("Credentials", 0);
		// Credentials go into the outer fields that doInBackground reads, since the task itself
		// holds only the listing, photo and type.
		User oUser = Utils.getUser(prefs);
		sUserAuthIDHash = oUser.sUserAuthIDHash;
		sUserAuthID = String.valueOf(oUser.nUserAuthID);
        imd.download(sURL, tiv, pb, false);
    }
	
	/**
	 * Ignores taps while a delete is running and not cancelled, and reuses the task only if it has
	 * never run. After a failed attempt, for example, the status is FINISHED, so a new task with
	 * the same IDs is created before execute.
	 */
	public void DeletePhoto(){
		if(oDeletePhoto.getStatus() == AsyncTask.Status.RUNNING && !oDeletePhoto.isCancelled())
			return;
		if(oDeletePhoto.getStatus() != AsyncTask.Status.PENDING || oDeletePhoto.isCancelled())
			oDeletePhoto = new DeletePhoto(sEquipmentGUID, sPhotoID, sEquipmentType);
		oDeletePhoto.execute();
	}
	
	/**
	 * Hands the photo URL to ImageDownloader.saveBitmap along with the screen's progress bar.
	 */
	public void SavePhoto(){
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		ImageDownloader imd = new ImageDownloader(this);
		imd.saveBitmap(sURL, pb);
	}
	
	private class DeletePhoto extends AsyncTask<String, Void, JSONObjectHelper> {
		private final ProgressDialog dialog;
		private String sListingID;
		private String sPhotoID;
		private String sEquipmentType;
		
		public DeletePhoto(String sListingID, String sPhotoID, String sEquipmentType){
			this.sListingID = sListingID;
			this.sPhotoID = sPhotoID;
			this.sEquipmentType = sEquipmentType;
			
			dialog = new ProgressDialog(mContext);
		}
		
		@Override
		protected JSONObjectHelper doInBackground(final String... args) {
			JSONRequests jsonRequests = new JSONRequests(mContext);
			AuctionRequests auctionRequests = new AuctionRequests(mContext);

			JSONObjectHelper savedResults;
			if(Utils.bOnAuctionTime(mContext)) {
				savedResults = auctionRequests.deletePhoto(sIndustry, sUserAuthID, sUserAuthIDHash, sListingID, sPhotoID, sEquipmentType);
			} else {
				savedResults = jsonRequests.deletePhoto(sIndustry, sUserAuthID, sUserAuthIDHash, sListingID, sPhotoID, sEquipmentType);
			}
			
			return savedResults;
		}
		
		/**
		 * Runs only if the task was not cancelled, so leaving the screen mid-delete skips both the
		 * broadcast and finish.
		 */
		protected void onPostExecute(JSONObjectHelper result) {
			if(result.bSuccess){
				Intent intent = new Intent("PHOTO_UPLOADED");
				intent.putExtra("sEquipmentGUID", sEquipmentGUID);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	        	finish();					
			}else{
				displayErrorMessage(result.sMessage);
			}    
			
			if(dialog.isShowing()) {
				dialog.dismiss();
			}

		}

		/**
		 * Retry starts a fresh task with the same IDs, since this one has already run; Cancel
		 * closes the alert and goes back.
		 */
		public void displayErrorMessage(String sMessage){
			final AlertDialog networkAlert = new AlertDialog.Builder(mContext).create();
			networkAlert.setMessage(sMessage);
			
			networkAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	oDeletePhoto = new DeletePhoto(sListingID, sPhotoID, sEquipmentType);
					oDeletePhoto.execute();
			    }
			});
	
			networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	networkAlert.dismiss();
			    	((Activity) mContext).onBackPressed();
			    }
			});
			
			networkAlert.show();
		}

		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.deletingphoto));
			dialog.show();
		}
	}
	
	public void onDestroy(){
		super.onDestroy();
		if(oDeletePhoto != null)
			oDeletePhoto.cancel(true);
	}
	
	/**
	 * A delete still in flight when the screen is hidden never reports back, and its progress
	 * dialog is dismissed so it does not outlive the pause.
	 */
	public void onPause(){
		super.onPause();
		if(oDeletePhoto != null) {
			oDeletePhoto.cancel(true);
			if(oDeletePhoto.dialog.isShowing())
				oDeletePhoto.dialog.dismiss();
		}
	}

	@Override
	public TitleBarHelper getDefaultTitleBar() {
		TitleBarHelper HelpTitle = new TitleBarHelper();
		
		HelpTitle.setRightImage(getResources().getDrawable(R.drawable.ic_menu_delete));
		HelpTitle.setRightClickListener(new View.OnClickListener(){
			public void onClick(View v){
				DeletePhoto();
			}
		});
		
		HelpTitle.setRightVisibility(View.VISIBLE);
		HelpTitle.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		HelpTitle.setLeftImage(getResources().getDrawable(R.drawable.back));
		HelpTitle.setLeftVisibility(View.VISIBLE);
		
		return HelpTitle;
	}
}
