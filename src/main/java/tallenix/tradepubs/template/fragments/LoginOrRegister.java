/*
 * A login screen fragment that checks the typed credentials in two network steps and then routes
 * the user to the right screen. Tapping login hides the keyboard and sends a RegistrationSearch
 * with the username and password. Its success callback stores two central ids in userHelper and
 * starts the LogIn AsyncTask, which validates the user on a worker thread. On success, LogIn
 * copies those ids onto the validated user, saves the credentials and queues FCM token
 * registration. It then picks a return path from the boolean flags read out of the fragment
 * arguments. A global layout listener sizes a placeholder view to the on-screen keyboard's height.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.AuctionDetailsFragment;
import tallenix.tradepubs.template.classes.LoginNotificationEvent;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.data.RegistrationSearch;
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationSearchApiModel;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fcm.RegistrationIntentService;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

/**
 * Receives the registration search result through the RegSearchAPIListener callbacks below, after
 * makeSearchCall is issued in setupAndMakeLoginCall.
 */
public class LoginOrRegister extends Fragment implements RegistrationSearch.RegSearchAPIListener {

    /*** Class Level Constants/Variables ***/
    private EditText editTextUsername, editTextPassword;
    private TextView tvRegister;
    private Button buttonLogin;
    private ProgressDialog dialog;
    private View inflatedView;
    private LinearLayout loginInputWrapper, legalLinks, keyboardPlaceholder;
    private View loginWrapper;
    /**
     * Filled with the search ids in regSearchAPITaskSuccessful, then replaced by the validated
     * user in LogIn.onPostExecute, so it must exist before that method runs.
     */
    private UserHelper userHelper;

    public Context mContext;
    public Utils.ContentController mContent;
    private returnToListingsListener mReturnListener;

    public boolean m_bGoToInventory = false;

    /**
     * These destination flags are tested in the order goToDetails, onListView,
     * isWarrantySAMActivity after a successful login; if none is set, Main is restarted.
     */
    public boolean goToDetails = false;
    public boolean onListView = false;
    public boolean isWarrantySAMActivity = false; //true if returning to warranty details or sam page

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ContentController, because setupTitleBar and
            // handleButtons go through mContent; a host that doesn't is rejected here with a
            // clearer message.
            mContent = (Utils.ContentController) activity;
            AnalyticsHelper.logView(AnalyticsViewType.USER_LOGIN);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContentController");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Each setSoftInputMode call replaces the previous mode, so hidden-on-start plus
        // adjust-resize is what stays in effect.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.loginorregister, container, false);
        attainViews(inflatedView);
        return inflatedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        // Each flag defaults to false when the key is absent or no arguments bundle was supplied.
        Bundle savedData = this.getArguments();
        if (savedData != null) {
            m_bGoToInventory = savedData.getBoolean("bGoToInventory", false);
            goToDetails = savedData.getBoolean("bGoToDetails",false);
            onListView = savedData.getBoolean("onListView_Login",false);
            isWarrantySAMActivity =savedData.getBoolean("isWarrantySAM",false);
        }

        setUpObjects();
        setupListeners();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK)
            Toast.makeText(getActivity(), "finish();", Toast.LENGTH_LONG).show();
    }

    /*** Helper Methods ***/
    private void attainViews(View view) {
        buttonLogin = view.findViewById(R.id.buttonLogin);
        tvRegister = view.findViewById(R.id.tvRegister);
        loginInputWrapper = view.findViewById(R.id.loginContentWrapper);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        editTextUsername = view.findViewById(R.id.editTextUser);
        keyboardPlaceholder = view.findViewById(R.id.keyboardPlaceholder);
    }

    public void setListenerHandler(returnToListingsListener listener){
        mReturnListener = listener;
    }

    private void setUpObjects() {
        setupTitleBar();

        // Masks the typed password characters on screen.
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());

        addLinksToView();
    }

    private void setupTitleBar() {
        TitleBarHelper mBar = new TitleBarHelper();
        mBar.setBarTitle(getResources().getString(R.string.login));
        mBar.setRightVisibility(View.GONE);
        // The title bar shows the login string and hides its right-hand element.
        mContent.setTitleBar(mBar);
    }

    /*** Listener stuff ***/

    private void setupListeners(){
        buttonLogin.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                handleButtons(v);
            }
        });

        tvRegister.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                handleButtons(v);
            }
        });

        //Show the placeholder when the keyboard covers more than 15% of the screen
        inflatedView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        inflatedView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = inflatedView.getRootView().getHeight();

                        // The visible frame ends where the keyboard begins, so the difference from
                        // the root height is the covered height, e.g. 2000 − 1200 = 800.
                        int keypadHeight = screenHeight - r.bottom;

                        Log.d("LOGIN", "keypadHeight = " + keypadHeight);

                        // For example, with a 2000 px root view, 15% is 300 px, so an 800 px gap
                        // shows an 800 px placeholder, while a 100 px gap (such as a navigation
                        // bar) hides it.
                        if (keypadHeight > screenHeight * 0.15) {
                            adjustViewForKeyboard(true, keypadHeight);
                        } else {
                            adjustViewForKeyboard(false, keypadHeight);
                        }
                    }
                });
    }

    public void handleButtons(View view){
        // Both the login button and the register text route their clicks here, and the view id
        // decides which action runs.
        switch(view.getId()) {
            case R.id.buttonLogin:
                AnalyticsHelper.CrashLog("User is attempting log in");
                setupAndMakeLoginCall();

                break;
            case R.id.tvRegister:
                AnalyticsHelper.CrashLog("User is attempting register");
                // Register moves to a new RegisterFragment under the "registrationfrag" tag
                // through the host's ContentController.
                Fragment regFragment = new RegisterFragment();
                mContent.changeContent(regFragment, "registrationfrag", null, true);

                break;
        }
    }

    /*
     * Load link text for forgot password, privacy policy and legal notice
     */
    private void addLinksToView() {
        TextView tvForgot = inflatedView.findViewById(R.id.tvForgot);
        tvForgot.setMovementMethod(LinkMovementMethod.getInstance());
        // Each link string is HTML with a placeholder token; the token is replaced with the URL
        // resource before parsing, and LinkMovementMethod makes the resulting anchor tappable.
        tvForgot.setText(Html.fromHtml(getResources().getString(R.string.linkforgotpassword)
                .replace("{APP_URL}", getResources().getString(R.string.app_url))));

        TextView tvPrivacyPolicy = inflatedView.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.linkprivacypolicy)
                .replace("{PRIVACY_URL}", getResources().getString(R.string.privacyurl))));

        TextView tvLegalNotice = inflatedView.findViewById(R.id.tvLegalNotice);
        tvLegalNotice.setMovementMethod(LinkMovementMethod.getInstance());
        tvLegalNotice.setText(Html.fromHtml(getResources().getString(R.string.linklegalnotice)
                .replace("{LEGAL_URL}", getResources().getString(R.string.terms_of_use_url))));
    }

    /*** Move up view when keyboard is shown ***/
    private void adjustViewForKeyboard(boolean showKeyboard, int length) {
        if(showKeyboard) {
            // The placeholder takes the full width and exactly the keyboard's height, pushing the
            // inputs above the keyboard; requestLayout applies the new size.
            keyboardPlaceholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, length));
            keyboardPlaceholder.setVisibility(View.VISIBLE);
            keyboardPlaceholder.invalidate();
            keyboardPlaceholder.requestLayout();
        } else {
            keyboardPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by whoever calls setListenerHandler; reloadListings is called after the login
     * screen is popped on the list-view path.
     */
    public interface returnToListingsListener{
        void reloadListings();
    }

    private void returnToDetails(){
        FragmentManager manager = getActivity().getSupportFragmentManager();

        // Looks up the "navfrag" NavigationFragment and sets its flag before popping, so the flag
        // is already in place when the previous screen reappears.
        NavigationFragment navFrag = (NavigationFragment)manager.findFragmentByTag("navfrag");
        navFrag.setDoNotSelectItemFromBackStack(true);
        manager.popBackStack();
        // Let's send a notification to the details page so it knows the user is now logged in.
        LoginNotificationEvent ln = new LoginNotificationEvent();
        ln.setUserLoggedIn(true);
        // The event is posted after the pop is requested, so the details screen learns that the
        // user is now logged in.
        EventBus.getDefault().post(ln);
    }

    /**
     * Only failure does anything here; success is handled entirely in LogIn.onPostExecute.
     */
    private void setViewForCompletedAPICall(boolean successful) {
        if (!successful) {
            showLoginFailedDialog();
        }
    }

    private void showLoginFailedDialog() {
        AnalyticsHelper.CrashLog("Log In Failed");

        final AlertDialog loginAlert = new AlertDialog.Builder(getActivity()).create();

        loginAlert.setTitle(getText(R.string.error));
        loginAlert.setMessage("Login Failed. Please check your username/password and try again.");

        // The single neutral OK button just dismisses the alert, leaving the user on the login
        // form to retry.
        loginAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loginAlert.dismiss();
            }
        });

        loginAlert.show();
    }

    private void returnToDetailsView(){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment navFrag = manager.findFragmentByTag("navfrag");
        // The cast and call are wrapped so a missing or differently typed "navfrag" does not stop
        // the return to details.
        try {
            ((NavigationFragment) navFrag).setDoNotLoadNavItem(true);
        } catch(Exception e2){
            //ignore if the nav fragment isn't available
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Detaching and re-attaching in the same transaction tears down and rebuilds the
        // navigation fragment's view, with the flag set above already in effect.
        if (navFrag != null) {
            fragmentTransaction.detach(navFrag);
            fragmentTransaction.attach(navFrag);
        }

        // Reuses this fragment's own arguments bundle, so the details screen receives the same
        // keys plus USERLOGGEDIN set to true.
        Bundle detail_args = getArguments();
        detail_args.putBoolean(DetailsConstants.USERLOGGEDIN,true);

        // The path is chosen from the app name, case-insensitively; for example, "Auction Time"
        // contains "auction" and so opens a fresh AuctionDetailsFragment, while other names pop
        // back to the existing details screen.
        boolean isAuction = getString(R.string.app_name).toLowerCase().contains("auction");

        if (isAuction) {
            AuctionDetailsFragment myNewFrag = new AuctionDetailsFragment();
            myNewFrag.setArguments(detail_args);
            // The new details fragment replaces the content container and is added to the back
            // stack as "auctiondetailsfrag".
            fragmentTransaction.replace(R.id.content,myNewFrag);
            fragmentTransaction.addToBackStack("auctiondetailsfrag");
            fragmentTransaction.commit();
        } else {
            returnToDetails();
        }
    }

    private void returnToListView(){
       // Nothing happens on this path unless setListenerHandler was called; otherwise the login
       // screen is popped and the listings are reloaded.
       if(mReturnListener != null){
           getActivity().getSupportFragmentManager().popBackStack();
           mReturnListener.reloadListings();
       }
    }

    private void returnViewForWarrantySAM(){
        // User should be logged in now. Let's send a notification to the warranty page so it knows the user is logged in.
        LoginNotificationEvent ln = new LoginNotificationEvent();
        ln.setUserLoggedIn(true);
        EventBus.getDefault().post(ln);

        // The event is posted before the pop, so the warranty or SAM page is notified as it comes
        // back into view.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void refreshLoginData() {
        AnalyticsHelper.CrashLog("Log In Succeeded");
        //Update credentials
        SharedPreferences prefs = mContext.getSharedPreferences("Credentials", 0);
        // Mode 0 is Context.MODE_PRIVATE; the "Credentials" preferences are updated from
        // userHelper.oUser, which by now holds the validated user with the restored ids.
        Utils.logIn(prefs, userHelper.oUser);
        // Flags the watch list to refresh, since it may differ for the newly logged-in user.
        Utils.setWatchListNeedsRefreshed(true);
    }

    /*** API related stuff ***/
    private void setupAndMakeLoginCall(){
        //get input values and handle them
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard before the request starts, which also hides the placeholder through
        // the layout listener.
        imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);

        String industryCode = getResources().getString(R.string.appindustry);

        String username = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();

        //Create api model
        RegistrationSearchApiModel payload = new RegistrationSearchApiModel(username, password);

        //Calling API -
        RegistrationSearch registrationSearch = new RegistrationSearch(mContext, payload, this);

        // The result comes back asynchronously through regSearchAPITaskSuccessful or
        // regSearchAPITaskUnsuccessful.
        registrationSearch.makeSearchCall();
    }

    /*******  API Interfaces Definitions  ********/
    //Registration Search Interface
    @Override
    public void regSearchAPITaskSuccessful(RegistrationSearchApiModel payload) {
        //On Successful Registration Search move on to the LogIn API
        userHelper = new UserHelper();
        // These two ids come from the search response; LogIn's result replaces userHelper, so
        // onPostExecute copies them back from here.
        userHelper.oUser.centralTrackingUserId = payload.getCentralTrackingUserId();
        userHelper.oUser.centralAuthid = payload.getCentralUserAuthId();
        // Each successful search starts a new LogIn task; an AsyncTask instance can run only once.
        new LogIn().execute();
    }

    @Override
    public void regSearchAPITaskUnsuccessful() {
        setViewForCompletedAPICall(false);
    }
//Registration Search Interface end

    /*******  API Calls Definitions  ********/
    public class LogIn extends AsyncTask<String, Void, UserHelper> {
        /**
         * The progress dialog is built when the task is created, so the fragment must still be
         * attached to its activity at that point.
         */
        private final ProgressDialog dialog = new ProgressDialog(getActivity());
        private String usernameText, passwordText, industryCode;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            // The fields are read again on the UI thread here, because doInBackground must not
            // touch views.
            EditText username = (EditText) getView().findViewById(R.id.editTextUser);
            EditText password = (EditText) getView().findViewById(R.id.editTextPassword);

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

            industryCode = getResources().getString(R.string.appindustry);
            usernameText = username.getText().toString();
            passwordText = password.getText().toString();

            this.dialog.setMessage(getString(R.string.loggingin));

            this.dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected UserHelper doInBackground(final String... args) {
            // Runs the blocking validation call off the UI thread with the values captured in
            // onPreExecute.
            return Utils.getBaseRequests(mContext).ValidateUser(usernameText, passwordText, industryCode);
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final UserHelper user) {
            // On failure, the same failed-login dialog as a failed search is shown.
            if (user.bSuccess) {
                // Restore the original tracking UserId
                user.oUser.centralTrackingUserId = userHelper.oUser.centralTrackingUserId;
                user.oUser.centralAuthid = userHelper.oUser.centralAuthid;
                userHelper = user;
                refreshLoginData();

                try {
                    //Register the device token with FCM
                    Intent intent = new Intent(mContext, RegistrationIntentService.class);
                    // Any exception while queuing token registration is caught, so the navigation
                    // below still runs.
                    RegistrationIntentService.enqueueWork(mContext,intent);
                } catch (Exception e){

                }

                if (goToDetails){
                    returnToDetailsView();
                } else if (onListView){
                    returnToListView();
                } else if (isWarrantySAMActivity) {
                    returnViewForWarrantySAM();
                } else {
                    Intent myIntent = new Intent(getActivity(), Main.class);
                    // With CLEAR_TOP, if Main is already in the task, the activities above it are
                    // finished instead of a new copy being stacked on top.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
            } else {
                setViewForCompletedAPICall(false);
            }

            // The progress dialog is closed on both the success and the failure branch.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
