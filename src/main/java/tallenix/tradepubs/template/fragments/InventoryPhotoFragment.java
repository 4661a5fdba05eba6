/*
 * Shows one inventory photo in a zoomable view, downloaded from the URL passed in the arguments,
 * with a delete button in the title bar. DeletePhoto() runs a DeletePhoto task, which sends the
 * delete through one of two request clients chosen by Utils.bOnAuctionTime. On success it returns
 * to the previous drilldown and sends a local "PHOTO_UPLOADED" broadcast carrying the equipment
 * GUID. On failure it offers retry or cancel. Pause and destroy cancel the task, and pause also
 * closes its progress dialog.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.JSONObjectHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.TouchImageView;

public class InventoryPhotoFragment extends Fragment
{
	/**
	 * Null means the fields have not yet been read from the arguments.
	 */
	private String sURL;
	private DeletePhoto oDeletePhoto;
	private String sUserAuthIDHash;
	private String sUserAuthID;
	private String sPhotoID;
	private String sEquipmentGUID;
	private String sEquipmentType;
	private String sIndustry;

	Utils.ContentController mContent;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// Lets the fragment call back into the hosting activity
			mContent = (Utils.ContentController) activity;

		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		final TouchImageView tiv = (TouchImageView) getView().findViewById(R.id.tiv);
		ImageDownloader id = new ImageDownloader(getActivity());
		ProgressBar pb = (ProgressBar) getView().findViewById(R.id.pb);
		if (sURL == null)
		{
			Bundle b = getArguments();
			// Arguments are read whenever the fields are not yet set, including after recreation.
			// The "sListingID" argument is stored as sEquipmentGUID.
			if (b != null)
			{
				sURL = b.getString("sURL");
				sPhotoID = b.getString("sPhotoID");
				sEquipmentGUID = b.getString("sListingID");
				sEquipmentType = b.getString("sEquipmentType");
				sIndustry = b.getString("sIndustry");
			}
		}
		// The task is built in advance with the current IDs but runs only from DeletePhoto(). It
		// is rebuilt each time the view is created.
		oDeletePhoto = new DeletePhoto(sEquipmentGUID, sPhotoID, sEquipmentType);
		// The credentials are copied into fields that the task reads in doInBackground.
		User oUser = Utils.getUser(getActivity().getSharedPreferences("Credentials", Activity.MODE_PRIVATE));
		sUserAuthIDHash = oUser.sUserAuthIDHash;
		sUserAuthID = String.valueOf(oUser.nUserAuthID);
		// Downloads into the zoomable view, with pb showing progress.
		id.download(sURL, tiv, pb, false);
		TitleBarHelper titleBar = new TitleBarHelper();
		titleBar.setRightImage(getResources().getDrawable(R.drawable.ic_menu_delete));
		titleBar.setRightClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						DeletePhoto();
					}
				}
				);
		mContent.setTitleBar(titleBar);
	}

	public void DeletePhoto()
	{
		// Runs the prebuilt task. The same instance cannot execute twice (IllegalStateException),
		// so a retry creates a new one, as does a tap after a finished or cancelled task.
		if (oDeletePhoto.getStatus() == AsyncTask.Status.RUNNING && !oDeletePhoto.isCancelled())
		{
			return;
		}
		// Only a pending, uncancelled task is reused; a finished or cancelled one is replaced.
		if (oDeletePhoto.getStatus() != AsyncTask.Status.PENDING || oDeletePhoto.isCancelled())
		{
			oDeletePhoto = new DeletePhoto(sEquipmentGUID, sPhotoID, sEquipmentType);
		}
		oDeletePhoto.execute();
	}

	public void SavePhoto()
	{
		ProgressBar pb = (ProgressBar) getView().findViewById(R.id.pb);
		ImageDownloader id = new ImageDownloader(getActivity());
		// Saves the image from the same URL, showing the same progress bar.
		id.saveBitmap(sURL, pb);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (oDeletePhoto != null)
		{
			// Cancelling a finished task has no effect, so no status check is needed.
			oDeletePhoto.cancel(true);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (oDeletePhoto != null)
		{
			oDeletePhoto.cancel(true);
			// A cancelled task skips onPostExecute, where the dialog would otherwise be dismissed.
			if (oDeletePhoto.dialog.isShowing())
				oDeletePhoto.dialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater oInflater, ViewGroup oContainter, Bundle savedInstanceState)
	{
		return oInflater.inflate(R.layout.photoview, oContainter, false);
	}

	private class DeletePhoto extends AsyncTask<String, Void, JSONObjectHelper>
	{
		/**
		 * Bound to the activity present when the task is constructed.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private String sPhotoID;
		private String sListingID;
		private String sEquipmentType;

		/**
		 * Callers pass sEquipmentGUID as sListingID, so the broadcast GUID matches the deleted
		 * listing.
		 */
		public DeletePhoto(String sListingID, String sPhotoID, String sEquipmentType)
		{
			this.sListingID = sListingID;
			this.sPhotoID = sPhotoID;
			this.sEquipmentType = sEquipmentType;
		}

		@Override
		protected JSONObjectHelper doInBackground(String... params)
		{
			JSONRequests requests = new JSONRequests(getActivity());
			AuctionRequests arequests = new AuctionRequests(getActivity());
			// The params are unused. sIndustry and the credentials are read from the enclosing
			// fragment.
			if (Utils.bOnAuctionTime(getActivity()))
			{
				return arequests.deletePhoto(sIndustry, sUserAuthID, sUserAuthIDHash, sListingID, sPhotoID, sEquipmentType);
			}
			else
			{
				return requests.deletePhoto(sIndustry, sUserAuthID, sUserAuthIDHash, sListingID, sPhotoID, sEquipmentType);
			}
		}

		@Override
		protected void onPostExecute(JSONObjectHelper jsonObjectHelper)
		{
			// On success the host is cast to Main, so only that activity can host this path.
			if (jsonObjectHelper.bSuccess)
			{
				((Main) getActivity()).previousDrilldown(null);
				Intent intent = new Intent("PHOTO_UPLOADED");
				intent.putExtra("sEquipmentGUID", sEquipmentGUID);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
			else
			{
				displayErrorMessage(jsonObjectHelper.sMessage);
			}
			// The dialog is closed on both outcomes; on failure the alert replaces it.
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}

		public void displayErrorMessage(final String sMessage)
		{
			final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
			networkAlert.setMessage(sMessage);
			networkAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Replaces the field, so onPause and onDestroy cancel the retry rather
							// than the failed task.
							oDeletePhoto = new DeletePhoto(sListingID, sPhotoID, sEquipmentType);
							oDeletePhoto.execute();
						}
					}
					);

			networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							networkAlert.dismiss();
							// Cancelling leaves the photo screen through the activity's back
							// handling.
							getActivity().onBackPressed();

						}
					}
					);
			networkAlert.show();
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage(getString(R.string.deletingphoto));
			dialog.show();
		}
	}
}
