/*
 * Runs user sign-up on one screen: it binds the form, sets a default country, loads languages and
 * offers pickers for language, country and state. On the register tap it validates the form and
 * then runs a chain of calls: the new-user request, then a registration search for the new
 * account's IDs, then the LogIn task that validates the credentials. On success it stores the user
 * in the "Credentials" preferences, starts the registration service and sends the user to Main. On
 * pause and stop it cancels pending calls, and onResume restarts an interrupted search.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.RegisterViewModel;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.data.GetLanguagesAll;
import tallenix.tradepubs.template.data.RegistrationRegisterNewUser;
import tallenix.tradepubs.template.data.RegistrationSearch;
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationNewUserApiModel;
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationSearchApiModel;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fcm.RegistrationIntentService;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.LanguageHelper;
import tallenix.tradepubs.template.views.ViewHelper;

/**
 * The three listener interfaces are the callbacks that move each step of the chain forward.
 */
public class RegisterFragment extends Fragment
		implements RegistrationRegisterNewUser.RegUserAPIListener, GetLanguagesAll.LanguagesListener,
		RegistrationSearch.RegSearchAPIListener
{
	/**
	 * These are bound in attainViews from onCreateView, so they are null before the view exists.
	 */
	EditText etFirstName, etLastName, etEmail, etUsername, etConfirmUsername, etPassword, etConfirmPassword,
		etCompanyName, etPhone, etAddress, etAltPhone, etCity, etPostalCode, etState;
	TextView tvCountry, tvLanguage, tvState;
	Button btnRegister;
	LinearLayout llRegister;
	ProgressBar pb;

	private View inflatedView;
	private Context context;
	/**
	 * Holds the host activity cast in onAttach; it is used for the title bar, the list dialogs and
	 * resetting the shown user name.
	 */
	Utils.ContentController mContent;
	
	private TitleBarHelper titleBar;
	/**
	 * sCountry holds the chosen country name and is blank until setPreviousValues fills the
	 * default; the state picker looks up its states by this name.
	 */
	String sCountry = "", sState = "";
	
	/**
	 * Non-null while a registration request is pending; registerUser starts nothing while it is
	 * set, so repeated taps cannot send a second request.
	 */
	private RegistrationRegisterNewUser newUserRegisterApiCall;
	private RegisterViewModel viewModel;
	/**
	 * Set when a search starts and cleared by both search callbacks; cancelAsyncs cancels it but
	 * keeps the reference, which is how onResume knows to search again.
	 */
	private RegistrationSearch regSearch;
	private ScrollView formView;
	
	//region LifeCycle
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The context is kept for the whole attachment; registerUser and the dialog methods check
		// it for null before use.
		context = getActivity();
		
		try
		{
			// The host must implement ContentController; a failed cast is rethrown with the
			// activity named in the message.
			mContent = (Utils.ContentController) activity;
			AnalyticsHelper.logView(AnalyticsViewType.USER_REGISTRATION);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The window pans instead of resizing, so the global layout listener in setupListeners
		// pads the form for the keyboard itself.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		viewModel = new RegisterViewModel();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AnalyticsHelper.CrashLog("Register - OnCreateView");
		
		inflatedView = inflater.inflate(R.layout.register, container, false);
		attainViews(inflatedView);
		
		return inflatedView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView has bound the views, which every step here uses.
		setPreviousValues();
		// The language list arrives asynchronously in languagesTaskSuccessful, which fills
		// tvLanguage.
		getLanguages();
		setUpTitleBar();
		setupListeners();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A non-null regSearch means a pause or stop interrupted the search; it is restarted with
		// the username and password stored in the form.
		if (regSearch != null)
		{
			setupAndMakeLoginCall();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Both onPause and onStop cancel; on the second call the register request is already null,
		// so only regSearch is cancelled again.
		cancelAsyncs();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		cancelAsyncs();
	}
	
	//endregion
	
	private void attainViews(View view)
	{
		formView = view.findViewById(R.id.formView);
		etFirstName = view.findViewById(R.id.etFirstName);
		etLastName = view.findViewById(R.id.etLastName);
		etEmail = view.findViewById(R.id.etEmail);
		etUsername = view.findViewById(R.id.etUsername);
		etConfirmUsername = view.findViewById(R.id.etConfirmUsername);
		etPassword = view.findViewById(R.id.editTextPassword);
		etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
		etCompanyName = view.findViewById(R.id.etCompanyName);
		etPhone = view.findViewById(R.id.etPhone);
		etAddress = view.findViewById(R.id.etAddress);
		etAltPhone = view.findViewById(R.id.etAltPhone);
		etCity = view.findViewById(R.id.etCity);
		tvCountry = view.findViewById(R.id.tvCountry);
		tvLanguage = view.findViewById(R.id.tvLanguage);
		etPostalCode = view.findViewById(R.id.etPostalCode);
		etState = view.findViewById(R.id.etState);
		tvState = view.findViewById(R.id.tvState);
		llRegister = view.findViewById(R.id.llRegister);
		btnRegister = view.findViewById(R.id.buttonRegister);
		pb = view.findViewById(R.id.pb);
	}
	
	private void getLanguages()
	{
		new GetLanguagesAll(context, this).makeGetCall();
	}
	
	private void setPreviousValues()
	{
		// The default is only applied when no country is set, so a country picked earlier stays
		// after the view is recreated.
		if (Utils.isNullOrEmpty(sCountry))
		{
			sCountry = context.getString(R.string.USA_region);
			tvCountry.setText(sCountry);
		}
	}
	
	//region TitleBar
	private void setUpTitleBar()
	{
		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(getString(R.string.register));
		titleBar.setBarColor(getResources().getColor(R.color.main_color));
		titleBar.setRightImage(getResources().getDrawable(R.drawable.close));
		
		titleBar.setRightClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The close icon acts like the back button.
				getActivity().onBackPressed();
			}
		});
		
		mContent.setTitleBar(titleBar);
	}
	
	//endregion
	
	private void setupListeners()
	{
		tvLanguage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//region Language Dialog
				MyListDialog.ListDialogController listDialogController =
						new MyListDialog.ListDialogController<String[]>()
				{
					@Override
					public ListAdapter createAdapter(String[] data)
					{
						return new ArrayAdapter<>(context, R.layout.simple_row, data);
					}
				
					@Override
					public void onItemSelected(String[] data, int position)
					{
						// The dialog lists local names, so the chosen name is mapped back to its
						// language object before tvLanguage is updated.
						viewModel.setLanguage(viewModel.getLanguageHelper().getLanguageByLocalName(data[position]));
						tvLanguage.setText(viewModel.getLanguage().getLocalTranslatedName());
					}
				
					@Override
					public String[] request()
					{
						return viewModel.getLanguageHelper().getLocalLanguageNameArray();
					}
				};
				//endregion
				
				MyListDialog pickLanguage = new MyListDialog<>(getActivity(),R.style.ZoomDialog,
						listDialogController,
						context.getString(R.string.choose_language), mContent);
				
				pickLanguage.show();
			}
		});
		
		tvCountry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				MyListDialog.ListDialogController listDialogController =
						new MyListDialog.ListDialogController<String[]>()
				{
					@Override
					public ListAdapter createAdapter(String[] data)
					{
						return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
					}
					
					@Override
					public void onItemSelected(String[] data, int position)
					{
						sCountry = data[position];
						
						// Countries that require states get the tvState picker; other countries
						// get the free-text etState field instead.
						if (viewModel.getCountryStateHelper(context).getCountryByName(sCountry).bRequireStates())
						{
							//Country will Require State information
							etState.setVisibility(View.GONE);
							tvState.setVisibility(View.VISIBLE);
						}
						else
						{
							etState.setVisibility(View.VISIBLE);
							tvState.setVisibility(View.GONE);
						}
						tvCountry.setText(sCountry);
					}
					
					@Override
					public String[] request()
					{
						return viewModel.getCountryStateHelper(context).getArrayOfCountryNames();
					}
				};
				
				MyListDialog pickCountry = new MyListDialog<>(getActivity(), R.style.ZoomDialog,
						listDialogController,
						getActivity().getString(R.string.choose_country), mContent);
				
				pickCountry.show();
			}
		});
		
		//region tvState Click
		tvState.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//region State Dialog
				MyListDialog.ListDialogController listDialogController =
						new MyListDialog.ListDialogController<String[]>()
				{
					@Override
					public ListAdapter createAdapter(String[] data)
					{
						return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
					}
					
					@Override
					public void onItemSelected(String[] data, int position)
					{
						// The picked name is also written into etState, because updateFormData
						// reads the state from etState even when that field is hidden.
						viewModel.setStateIndex(position);
						sState = data[position];
						
						tvState.setText(sState);
						etState.setText(sState);
					}
					
					@Override
					public String[] request()
					{
						// Lists the states of whichever country sCountry names when the dialog
						// opens.
						return viewModel.getCountryStateHelper(context).getCountryByName(sCountry)
								.getStringArrayOfStates();
					}
				};
				//endregion
				
				MyListDialog pickState = new MyListDialog<>(getActivity(), R.style.ZoomDialog,
						listDialogController,
						getActivity().getString(R.string.choose_state), mContent);
				
				pickState.show();
			}
		});
		//endregion
		
		//region RegisterClick
		btnRegister.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AnalyticsHelper.CrashLog("Register - Button Click Register");
				
				// Starts a new form on each attempt so values from an earlier attempt do not
				// remain.
				viewModel.setNewForm();
				
				// Mode 0 is Context.MODE_PRIVATE.
				int iEnvironment = Utils.getEnvironment(context.getSharedPreferences("Credentials", 0));
				
				// Prefills the state on the template app in environment 1
				if (iEnvironment == 1 && Utils.bOnTemplate(context))
				{
					// This replaces whatever state the user typed.
					etState.setText("Arizona");
				}
				
				updateFormData();
				
				// On failure the form's message is shown, and the retry button only closes the
				// dialog so the user can edit the fields.
				if (viewModel.getRegForm().IsFormReadyToSendOff(context))
				{
					registerUser();
				}
				else
				{
					AlertDialog networkAlert = new AlertDialog.Builder(context).create();
					networkAlert.setTitle("Validation");
					networkAlert.setMessage(viewModel.getRegForm().getMessage());
					networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.retry),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							networkAlert.dismiss();
						}
					});
					networkAlert.show();
				}
			}
		});
		//endregion
		
		inflatedView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Keyboard height is the root view height minus the bottom of the visible frame.
				// For example, with a root of 2000 and r.bottom of 1200, the keyboard is 800,
				// which is over 300 (15%), so the form is adjusted by 875. A gap of 100 counts as
				// hidden.
				Rect r = new Rect();
				
				inflatedView.getWindowVisibleDisplayFrame(r);
				
				int screenHeight = inflatedView.getRootView().getHeight();
				
				int keypadHeight = screenHeight - r.bottom; //the height covered by the keypad
				
				Log.d("LOGIN", "keypadHeight = " + keypadHeight);
				
				if (keypadHeight > screenHeight * 0.15)
				{
					//Keypad is shown and will adjust height
					ViewHelper.Companion.adjustViewForKeyboard(true, keypadHeight + 75,
							formView, context);
				}
				else
				{
					//Keypad is hidden and will adjust height back to 0
					ViewHelper.Companion.adjustViewForKeyboard(false, keypadHeight,
							formView, context);
				}
			}
		});
	}
	
	private void updateFormData()
	{
		// The arguments are passed by position, so their order must match the parameters of
		// updateForm.
		viewModel.updateForm(etFirstName, etLastName, etCompanyName, etAddress, etCity, tvCountry, etState, etPostalCode,
				etPhone, etAltPhone, etEmail, etEmail, etConfirmUsername, etPassword, etConfirmPassword);
	}

	private void cancelAsyncs()
	{
		if (newUserRegisterApiCall != null)
		{
			newUserRegisterApiCall.cancel(true);
			// Clearing the field allows registerUser to start a new request later.
			newUserRegisterApiCall = null;
		}

		if (regSearch != null)
		{
			// regSearch is left non-null so onResume restarts the search.
			regSearch.cancel(true);
		}
	}
	
	private void refreshLoginData()
	{
		AnalyticsHelper.CrashLog("Log In Succeeded");
		
		// Saves the logged-in user to the "Credentials" preferences, marks the watch list for
		// refresh and has the host update the shown user name.
		SharedPreferences mSharedPrefs = getActivity().getSharedPreferences("Credentials", 0);
		Utils.logIn(mSharedPrefs, viewModel.getUserHelper().oUser);
		Utils.setWatchListNeedsRefreshed(true);
		mContent.resetUserName();
	}
	
	private void setupAndMakeLoginCall()
	{
		// The credentials come from the form as it was filled at the last register tap.
		RegistrationSearchApiModel searchApiModel =  new
				RegistrationSearchApiModel(viewModel.getRegForm().getUsername(),
				viewModel.getRegForm().getPassword());
		regSearch = new RegistrationSearch(context, searchApiModel, this);
		regSearch.makeSearchCall();
	}
	
	private void registerUser()
	{
		if (context != null)
		{
			RegistrationNewUserApiModel registerUserApiModel = viewModel.getRegisterUserApiModel(context);
			
			// If a request is already pending, the tap does nothing and no second progress state
			// is shown.
			if (newUserRegisterApiCall == null)
			{
				newUserRegisterApiCall = new RegistrationRegisterNewUser(context,
						registerUserApiModel);
				newUserRegisterApiCall.mListener = this;
				newUserRegisterApiCall.makeRegistrationCall();
				showRegisterProgress(true);
			}
		}
		else
		{
			showRegisterFailureDialog("");
		}
	}
	
	private void loginCompleteSuccess(UserHelper userHelper)
	{
		// The user data must be set before refreshLoginData, which reads oUser from the view
		// model.
		viewModel.setUserLoginData(userHelper);
		refreshLoginData();
		startRegService();
		
		showRegisterProgress(false);
		showRegisterSuccessDialog(true);
	}
	
	private void loginCompleteUnsuccessful()
	{
		showRegisterProgress(false);
		showRegisterSuccessDialog(false);
	}
	
	private void showRegisterProgress(boolean showProgress)
	{
		// The progress bar and the register area swap, so the button cannot be tapped while a call
		// runs.
		pb.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		llRegister.setVisibility(showProgress ? View.GONE : View.VISIBLE);
	}
	
	private void toMainActivity()
	{
		Intent intent = new Intent(getActivity(), Main.class);
		// CLEAR_TOP goes back to an existing Main instance and removes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Validates the new credentials off the main thread with the app-industry string;
	 * onPostExecute passes the result on the main thread to the success or failure path.
	 */
	public class LogIn extends AsyncTask<String,Void, UserHelper>
	{
		@Override		
		protected UserHelper doInBackground(String... args)
		{
			UserHelper helper = Utils.getBaseRequests(getActivity()).ValidateUser
					(viewModel.getRegForm().getUsername(),
					viewModel.getRegForm().getPassword(), getString(R.string.appindustry));
			return helper;			
		}
		
		@Override
		protected void onPostExecute(UserHelper helper)
		{
			// bSuccess alone decides between storing the login and showing the failure version of
			// the dialog.
			if (helper.bSuccess)
			{
				loginCompleteSuccess(helper);
			}
			else
			{
				loginCompleteUnsuccessful();
			}
		}
	}
	
	//region StartRegService
	private void startRegService()
	{
		try
		{
			// If enqueuing the work throws, the user goes straight to Main; otherwise navigation
			// waits for the success dialog.
			Intent intent = new Intent(context, RegistrationIntentService.class);
			RegistrationIntentService.enqueueWork(context, intent);
		}
		catch (Exception e)
		{
			Intent intent = new Intent(getActivity(), Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	//endregion
	
	//region RegUser Success Dialog
	private void showRegisterSuccessDialog(final boolean loginSuccess)
	{
		if (context != null)
		{
			AlertDialog registerAndLoginSuccessDialog =
					viewModel.getRegisterAndLoginSuccessDialog(context, loginSuccess);
			// The form is disabled while the result dialog is shown.
			formView.setEnabled(false);
			
			// Cancelling the dialog and pressing OK both call startNextView, so both lead to the
			// same screen.
			registerAndLoginSuccessDialog.setOnCancelListener(dialogCancelClick(loginSuccess));
			registerAndLoginSuccessDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
					dialogOnClick(loginSuccess));
			registerAndLoginSuccessDialog.show();
		}
	}
	
	private DialogInterface.OnCancelListener dialogCancelClick(final boolean loginSuccess)
	{
		return new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				startNextView(loginSuccess);
			}
		};
	}
	
	private DialogInterface.OnClickListener dialogOnClick(final boolean loginSuccess)
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				startNextView(loginSuccess);
				dialog.dismiss();
			}
		};
	}
	
	private void startNextView(boolean loginSuccess)
	{
		// A successful login opens Main; otherwise the screen closes as if back were pressed.
		if (loginSuccess)
		{
			toMainActivity();
		}
		else
		{
			getActivity().onBackPressed();
		}
	}
	private void showRegisterFailureDialog(String message)
	{
		// isAdded stops the dialog from being shown after the fragment has left its activity.
		if (context != null && isAdded())
		{
			AlertDialog registerFailureDialog = viewModel.getRegisterFailureDialog(message, context);
			registerFailureDialog.show();
		}
	}
	//endregion
	
	//region Languages Interface
	@Override
	public void languagesTaskSuccessful(LanguageHelper languageHelper)
	{
		// Stores the fetched languages and lets the view model write the current language into
		// tvLanguage.
		viewModel.setLanguageHelper(languageHelper);
		viewModel.setLanguageInfo(tvLanguage);
	}
	//endregion
	
	//region Register Interface
	@Override
	public void regUserAPITaskSuccessful(RegistrationNewUserApiModel apiModel)
	{
		// After the account is created, the chain moves on to the search for its IDs, and the
		// pending-request guard is released.
		setupAndMakeLoginCall();
		newUserRegisterApiCall = null;
	}
	
	@Override
	public void regUserAPITaskUnsuccessful(RegistrationNewUserApiModel apiModel)
	{
		// On failure the form comes back with the server's message, and the cleared field lets the
		// user try again.
		showRegisterProgress(false);
		showRegisterFailureDialog(apiModel.getMessage());
		newUserRegisterApiCall = null;
	}
	
	@Override
	public void regSearchAPITaskSuccessful(RegistrationSearchApiModel apiModel)
	{
		regSearch = null;
		// A new User is created to hold the central tracking and auth IDs returned by the search,
		// and LogIn runs after that.
		viewModel.getUserHelper().oUser = new User();
		viewModel.getUserHelper().oUser.centralTrackingUserId = apiModel.getCentralTrackingUserId();
		viewModel.getUserHelper().oUser.centralAuthid = apiModel.getCentralUserAuthId();
		
		new LogIn().execute();
	}
	
	@Override
	public void regSearchAPITaskUnsuccessful()
	{
		// A failed search shows the same unsuccessful dialog as a failed login.
		regSearch = null;
		showRegisterProgress(false);
		showRegisterSuccessDialog(false);
	}
	//endregion
}
