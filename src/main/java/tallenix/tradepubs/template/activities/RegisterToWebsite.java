/*
 * Collects a website registration form, submits it off the main thread, then reports the outcome
 * in a dialog. onCreate masks both password fields, starts a new Register task on each button
 * press, and switches between a state spinner and a free-text state field depending on the chosen
 * country. Register reads every form field, takes the state from whichever of the two state inputs
 * is visible, and passes it all to JSONRequests.RegisterForSite. The field oRegister holds the
 * latest task, so a retry can replace it and onPause can cancel it and close its progress dialog.
 */
package tallenix.tradepubs.template.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.JSONRequests;

public class RegisterToWebsite extends Activity
{
	/**
	 * Latest registration task. It is reassigned on each button press or network-error retry, and
	 * onPause reads it to cancel the task. It stays null until the first press.
	 */
	private Register oRegister;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_website);
    	mContext = this;
		// Both password fields get the same bold default typeface and masking, so typed characters
		// show as dots.
		EditText et = (EditText) findViewById(R.id.editTextPassword);
		et.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		et.setTransformationMethod(new PasswordTransformationMethod());
		
		EditText et2 = (EditText) findViewById(R.id.etRetypePassword);
		et2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		et2.setTransformationMethod(new PasswordTransformationMethod());
		
		Button b = (Button) findViewById(R.id.bRegister);
		b.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				// A fresh task is built on each press because an AsyncTask instance can be
				// executed only once.
				oRegister = new Register();
				oRegister.execute();
			}
			
		});
		
		Spinner sp = (Spinner) findViewById(R.id.spCountries);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Spinner sp = (Spinner) findViewById(R.id.spStates);
				TextView tv = (TextView) findViewById(R.id.tvState);
				EditText et = (EditText) findViewById(R.id.etState);
				// Position 0 of the country spinner shows the state spinner and its label. Any
				// other position hides them and shows a free-text state field instead. The check
				// is by position, so reordering the country list changes which country gets the
				// spinner.
				if(arg2 != 0)
				{
					sp.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					et.setVisibility(View.VISIBLE);
				}
				else
				{
					sp.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					et.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
			
		});
	}
	
	/**
	 * Runs the registration request in the background. A progress dialog is shown from
	 * onPreExecute until onPostExecute picks the outcome dialog. The task takes no arguments; all
	 * input is read from the activity's views.
	 */
	public class Register extends AsyncTask<String, Void, UserHelper>
	{
		/**
		 * Tied to the activity when the task is constructed; onPause dismisses it directly through
		 * this field.
		 */
		private final ProgressDialog dialog = new ProgressDialog(RegisterToWebsite.this);
		
		@Override
		protected UserHelper doInBackground(String... arg0)
		{
			EditText etFirstName = (EditText) findViewById(R.id.etFirstName);
			EditText etLastName = (EditText) findViewById(R.id.etLastName);
			EditText etCompanyName = (EditText) findViewById(R.id.etCompanyName);
			EditText etAddress = (EditText) findViewById(R.id.etAddress);
			EditText etCity = (EditText) findViewById(R.id.etCity);
			Spinner spCountries = (Spinner) findViewById(R.id.spCountries);
			EditText etPostalCode = (EditText) findViewById(R.id.etPostalCode);
			EditText etPhone = (EditText) findViewById(R.id.etPhone);
			EditText etAltPhone = (EditText) findViewById(R.id.etAltPhone);
			EditText etFax = (EditText) findViewById(R.id.etFax);
			EditText etEmail = (EditText) findViewById(R.id.etEmail);
			EditText etUsername = (EditText) findViewById(R.id.etUsername);
			EditText etReUsername = (EditText) findViewById(R.id.etRetypeUsername);
			EditText etPassword = (EditText) findViewById(R.id.editTextPassword);
			EditText etRePassword = (EditText) findViewById(R.id.etRetypePassword);
			EditText etState = (EditText) findViewById(R.id.etState);
			
			String sState;
			
			// The state value comes from whichever input the country listener left visible: the
			// typed text, or the selected spinner item's text when the text field is hidden.
			if(etState.getVisibility() == View.VISIBLE)
			{
				sState = etState.getText().toString();
			}
			else
			{
				Spinner spState = (Spinner) findViewById(R.id.spStates);
				sState = spState.getSelectedItem().toString();
			}
			
			// Converts the build's industry resource string to the industry code sent to the
			// server. The string is compared case-insensitively against a fixed set of names, two
			// of which share one code. A string that matches none is sent unchanged.
			String sAppIndustry = getString(R.string.appindustry);

			if(sAppIndustry.compareToIgnoreCase("Truck Paper") == 0)
				sAppIndustry = "TRUCK";
			else if(sAppIndustry.compareToIgnoreCase("Tractor House") == 0 || sAppIndustry.compareToIgnoreCase("Marketbook") == 0)
				sAppIndustry = "TRACTOR";
			else if(sAppIndustry.compareToIgnoreCase("Machinery Trader") == 0)
				sAppIndustry = "CONSTRUCTION";
			else if(sAppIndustry.compareToIgnoreCase("Controller") == 0)
				sAppIndustry = "AIRCRAFT";
			
			JSONRequests jr = new JSONRequests(mContext);
			// The username and password are each sent together with their retyped copies; nothing
			// here compares them before sending.
			UserHelper oUser = jr.RegisterForSite(etFirstName.getText().toString(),
					etLastName.getText().toString(),
					etCompanyName.getText().toString(),
					etAddress.getText().toString(),
					etCity.getText().toString(),
					spCountries.getSelectedItem().toString(),
					sState,
					etPostalCode.getText().toString(),
					etPhone.getText().toString(),
					etAltPhone.getText().toString(),
					etFax.getText().toString(),
					etEmail.getText().toString(),
					etUsername.getText().toString(),
					etReUsername.getText().toString(),
					etPassword.getText().toString(),
					etRePassword.getText().toString(),
					sAppIndustry);

			return oUser;
		}

		@Override
		protected void onPostExecute(UserHelper result)
		{
			// Outcomes are checked in order. First, the literal message "Network Error"
			// (case-insensitive) gives a retry dialog whatever bSuccess says. Then a failure shows
			// the returned message, and otherwise success is shown.
			if(result.sMessage.equalsIgnoreCase("Network Error"))
			{
				final AlertDialog ad = new AlertDialog.Builder(RegisterToWebsite.this).create();
            	ad.setTitle(getString(R.string.networkerror));
            	ad.setMessage(getString(R.string.checkconnection));

            	ad.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Retry starts a brand-new task, which shows its own progress dialog, and
						// then this alert closes.
						oRegister = new Register();
    					oRegister.execute();
    					ad.dismiss();
					}
            		
            	});
            	ad.show();
			}
			else if(result.bSuccess != true)
			{
				final AlertDialog ad = new AlertDialog.Builder(RegisterToWebsite.this).create();
            	ad.setTitle(getString(R.string.error));
            	ad.setMessage(result.sMessage);

            	ad.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ad.dismiss();
					}
            		
            	});
            	ad.show();
			}
			else if(result.bSuccess == true)
			{
				final AlertDialog ad = new AlertDialog.Builder(RegisterToWebsite.this).create();
            	ad.setTitle(getString(R.string.success));
            	ad.setMessage(getString(R.string.nowregistered));

            	ad.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ad.dismiss();
						// On confirmation, the watch list is flagged for refresh and RESULT_OK
						// goes back to the calling activity before this screen closes.
						Utils.setWatchListNeedsRefreshed(true);
						setResult(Activity.RESULT_OK);
						RegisterToWebsite.this.finish();
					}
            		
            	});
            	ad.show();
			}
			
			// Closes the progress dialog once the outcome dialog is up; the check leaves a dialog
			// that is already closed alone.
			if(dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			dialog.setMessage(RegisterToWebsite.this.getString(R.string.registering));
            dialog.show();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen cancels the task with interruption and closes its progress dialog.
		// Because the task is cancelled, onPostExecute does not run for it and no outcome dialog
		// appears.
		if(oRegister != null)
		{
			oRegister.cancel(true);
			oRegister.dialog.dismiss();
		}
	}
}
