/*
 * Builds a send-a-message form that gathers a sender's contact details and a message, checks
 * required fields and posts the lead through a helper on a background task. On creation it
 * inflates the layout, binds the views and fills the lead model from stored user data. When the
 * lead has an industry, it also fetches the user's contact info in the background to prefill the
 * fields. Form state lives in a lazily created view model holding the lead model, error list,
 * country helpers and fetched contact message, and passLeadAndCountryData can replace the lead and
 * country helper from outside. Country and state pickers are list dialogs fed from a cached
 * country/state helper, and the chosen country decides whether the state is picked from a list or
 * typed. Pressing send copies the fields into the lead model, then either shows a missing-fields
 * dialog or runs the send task, which reports success and leaves the screen, or reports failure.
 */
package tallenix.tradepubs.template.fragments.SendAMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeType;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.network.AppRequests;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;

/**
 * The host activity must implement Utils.ContentController, because onAttach casts it and hands it
 * to every list dialog this fragment opens.
 */
public class SAMFragment extends Fragment {
    private Context mContext;
    private EditText editTextSubject;
    private EditText editTextComments;
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextCompany;
    private EditText editTextAddress1;
    private EditText editTextAddress2;
    private EditText editTextState;
    private EditText editTextCity;
    private EditText editTextPostalCode;
    private EditText editTextPhone;
    private EditText editTextFax;
    private EditText editTextEmail;
    private TextView textViewState;
    private TextView textViewWordCount;
    private TextView textViewCountry;
    private RelativeLayout relativeLayoutSAM;
    private Button buttonSend;
    /**
     * Host activity cast in onAttach and passed to MyListDialog for the country and state pickers.
     */
    private Utils.ContentController mContent;
    private ProgressBar progressBar;
    private SAMHelper samHelper;
    private ScrollView samFormScrollView;
    private User user = new User();
    private View currentView;
    private SAMViewModel viewModel;
    /**
     * Holds the most recent send task started by the send button; a new task is created on each
     * valid press.
     */
    private SendMessage oSendMessage;
    private TextView textViewSubtitle;

    public SAMHelper getSamHelper() {
        // Created on first use, so the send task and the validation calls share one helper until
        // doInBackground replaces it with the send result.
        if (samHelper == null) {
            samHelper = new SAMHelper();
        }
        return samHelper;
    }

    public void setSamHelper(SAMHelper samHelper) {
        this.samHelper = samHelper;
    }

    public Context getmContext() {
        // Falls back to the hosting activity and caches it, but stays null if asked before
        // attachment and never set explicitly, since getActivity returns null then.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public SAMViewModel getViewModel() {
        // Created on first use, so every getViewModel() call in the fragment and its tasks reads
        // the same lead model and error list.
        if (viewModel == null) {
            viewModel = new SAMViewModel();
        }
        return viewModel;
    }

    public void setViewModel(SAMViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            // The cast both checks the host contract and keeps the reference for the dialogs; a
            // host without the interface gets a ClassCastException with a descriptive message.
            mContent = (Utils.ContentController) activity;
            AnalyticsHelper.logView(AnalyticsViewType.SEND_A_MESSAGE);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles onCreation of SAM fragment, and assigns its own view to currentView
     * Starts GetContactInfo to prefill contact info when an industry is set
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setCurrentView((ViewGroup) inflater.inflate(R.layout.send_a_message_frag, container, false));
        gatherViews();

        // The industry test below runs after this fill, so it sees whatever the helper wrote into
        // the lead model from stored user data.
        getSamHelper().fillLeadModelWithUserData(getViewModel().getLeadModel(), getmContext());

        if (!getViewModel().getLeadModel().getIndustry().isEmpty()) {
            // Prefill is fetched only when an industry is known, because the contact-info request
            // is keyed by that industry's abbreviation.
            new GetContactInfo().execute();

        }

        return currentView;
    }

    private CountryStateHelper getCountryStateHelper(Context context){
        // The country/state data is requested once and cached in the view model, so later picker
        // openings reuse it instead of making a new request.
        if (getViewModel().getCountryStateHelper() == null)
        {
            // The request implementation follows Utils.bOnAuctionTime, mirroring the
            // auction/non-auction split used when fetching contact info.
            AppRequests appRequests = (Utils.bOnAuctionTime(context)) ? new AuctionRequests(context) : new JSONRequests(context) ;
            getViewModel().setCountryStateHelper(appRequests.getCountriesStates());
        }
        return getViewModel().getCountryStateHelper();
    }


    public void setUpListeners() {
        textViewCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListDialog<String[]> countryDialog = new MyListDialog<String[]>(getmContext(),
                        R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {

                    @Override
                    public String[] request() {
                        return getCountryStateHelper(getActivity()).getArrayOfCountryNames();
                    }

                    @Override
                    public ListAdapter createAdapter(String[] listItems) {
                        return new ArrayAdapter<String>(getmContext(), R.layout.simple_row,listItems);
                    }

                    @Override
                    public void onItemSelected(String[] listItems, int i) {

                        CountryStateHelper tempCountryStateHelper = getCountryStateHelper(getActivity());
                        getViewModel().getLeadModel().setSenderCountry(listItems[i]);
                        // A country that requires states swaps the free-text state field for the
                        // tappable state picker; otherwise the user types the state. For example,
                        // picking a country whose bRequireStates() is true hides editTextState and
                        // shows textViewState.
                        if (tempCountryStateHelper.getCountryByName(getViewModel().getLeadModel().getSenderCountry()).bRequireStates())
                        {
                            editTextState.setVisibility(View.GONE);
                            textViewState.setVisibility(View.VISIBLE);
                        }
                        else {
                            editTextState.setVisibility(View.VISIBLE);
                            textViewState.setVisibility(View.GONE);
                        }
                        textViewCountry.setText(getViewModel().getLeadModel().getSenderCountry());

                    }
                }, getActivity().getString(R.string.choose_country), mContent);

                countryDialog.show();

            }
        });

        textViewState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyListDialog<String[]> statesDialog = new MyListDialog<String[]>(getmContext(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                    @Override
                    public String[] request() {
                        // The state list comes from the country name currently stored on the lead
                        // model, so the country must be chosen or seeded before this picker opens.
                        return getCountryStateHelper(getmContext()).getCountryByName(getViewModel().getLeadModel().getSenderCountry()).getStringArrayOfStates();
                    }

                    @Override
                    public ListAdapter createAdapter(String[] listItems) {
                        ArrayAdapter adapter = new ArrayAdapter<>(getmContext(), R.layout.simple_row,listItems);
                        CountryStateHelper tempCountryStateHelper = getCountryStateHelper(getActivity());
                        // The visibility toggle is repeated here so the state inputs match the
                        // stored country even when that country came from prefill rather than the
                        // country picker.
                        if (tempCountryStateHelper.getCountryByName(getViewModel().getLeadModel().getSenderCountry()).bRequireStates())
                        {
                            editTextState.setVisibility(View.GONE);
                            textViewState.setVisibility(View.VISIBLE);

                        }
                        else {
                            editTextState.setVisibility(View.VISIBLE);
                            textViewState.setVisibility(View.GONE);
                        }
                        return adapter;
                    }

                    @Override
                    public void onItemSelected(String[] listItems, int i) {
                        getViewModel().getLeadModel().setSenderState(listItems[i]);
                        textViewState.setText(getViewModel().getLeadModel().getSenderState());
                        // The choice is written into the hidden edit text too, because
                        // gatherSenderData reads the state from editTextState and would otherwise
                        // miss a picked value.
                        editTextState.setText(getViewModel().getLeadModel().getSenderState());
                    }
                }, getmContext().getString( R.string.choose_state), mContent);
                statesDialog.show();
            }
        });
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Seeds the lead's country from the layout's initial country text so the state picker has
        // a name to look up before the user chooses one; listeners are attached here, after
        // gatherViews has bound the views.
        getViewModel().getLeadModel().setSenderCountry(textViewCountry.getText().toString());
        setUpListeners();
    }

    // Creates View Objects And Declares Button Listener
    private void gatherViews() {
        relativeLayoutSAM = (RelativeLayout) getCurrentView().findViewById(R.id.rrSAM);
        buttonSend = (Button) getCurrentView().findViewById(R.id.btnSend);
        // The send listener is attached while binding, so the button works as soon as the view is
        // returned from onCreateView.
        buttonSend.setOnClickListener(sendMessage);

        editTextComments = (EditText) getCurrentView().findViewById(R.id.etComments);
        // The watcher drives the live character counter shown in textViewWordCount.
        editTextComments.addTextChangedListener(mTextEditorWatcher);
        editTextFirstName = (EditText) getCurrentView().findViewById(R.id.etFirstName);
        editTextLastName = (EditText) getCurrentView().findViewById(R.id.etLastName);
        editTextCompany = (EditText) getCurrentView().findViewById(R.id.etCompany);
        editTextAddress1 = (EditText) getCurrentView().findViewById(R.id.etAddress1);
        editTextAddress2 = (EditText) getCurrentView().findViewById(R.id.etAddress2);
        editTextCity = (EditText) getCurrentView().findViewById(R.id.etCity);
        editTextPostalCode = (EditText) getCurrentView().findViewById(R.id.etZip);
        editTextPhone = (EditText) getCurrentView().findViewById(R.id.etPhone);
        editTextFax = (EditText) getCurrentView().findViewById(R.id.etFax);
        editTextEmail = (EditText) getCurrentView().findViewById(R.id.etEmail);
        editTextSubject = (EditText) getCurrentView().findViewById(R.id.etSubject);
        editTextState = (EditText) getCurrentView().findViewById(R.id.etState);
        textViewState = (TextView) getCurrentView().findViewById(R.id.tvState);
        textViewWordCount = (TextView) getCurrentView().findViewById(R.id.tvWordCount);
        textViewSubtitle = (TextView) getCurrentView().findViewById(R.id.subtitle);
        textViewCountry = (TextView) getCurrentView().findViewById(R.id.tvCountry);

        progressBar = (ProgressBar) getCurrentView().findViewById(R.id.pb);
        samFormScrollView = (ScrollView) getCurrentView().findViewById(R.id.samFormScrollView);
    }

    // Pan the window so the focused field stays visible above the keyboard
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void pagePressability(boolean bool) {
        // Only direct children of the root layout are toggled; nested views follow their parent's
        // disabled state only if those views check it.
        for (int i = 0; i < relativeLayoutSAM.getChildCount(); i++) {
            View child = relativeLayoutSAM.getChildAt(i);
            if (child.getId() != R.id.pb) { // leave the progress bar as it is
                child.setEnabled(bool);
            }
        }
    }

    /**
     * The flag is inverted relative to its name: true hides every direct child except the progress
     * bar, and false shows them again.
     */
    private void pageVisibility(boolean bool) {
        for (int i = 0; i < relativeLayoutSAM.getChildCount(); i++) {
            View child = relativeLayoutSAM.getChildAt(i);
            if (child.getId() != R.id.pb) { // leave the progress bar as it is
                if (bool)
                    child.setVisibility(View.GONE);
                else
                    child.setVisibility(View.VISIBLE);
            }
        }
    }


    // onClick for send button
    View.OnClickListener sendMessage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Validation and copying into the lead model happen first; the send task starts only
            // when no required field failed.
            gatherSenderData();
            if (getViewModel().getErrors()) {
                displayErrorMessage();
            } else {
                oSendMessage = new SendMessage();
                oSendMessage.execute();
            }
        }
    };

    public void gatherSenderData() {
        // Clearing the list and flag first means each press reports only the failures from this
        // pass, not ones already fixed.
        getViewModel().getErrorList().clear();
        getViewModel().setErrors(false);

        // The helper receives the view model alongside each field, and nothing else in this method
        // sets the error flag after the reset, so the check further down depends on the helper
        // recording failures there.
        if (getSamHelper().inputValidationCheck(editTextSubject, getViewModel())) {
            getViewModel().getLeadModel().setSubject(editTextSubject.getText().toString());
        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorSubject());
        }
        // The viewModel field is read directly from here on; it is already non-null because
        // getViewModel() ran on the line above.
        if (getSamHelper().inputValidationCheck(editTextComments, viewModel)) {
            getViewModel().getLeadModel().setComments(editTextComments.getText().toString());
        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorComments());
        }
        if (getSamHelper().inputValidationCheck(editTextFirstName, viewModel)) {
            getViewModel().getLeadModel().setSenderFirstName(editTextFirstName.getText().toString());
        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorFirstName());
        }
        if (getSamHelper().inputValidationCheck(editTextLastName, viewModel)) {
            getViewModel().getLeadModel().setSenderLastName(editTextLastName.getText().toString());
        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorLastName());
        }
        if (getSamHelper().inputValidationCheck(editTextEmail, viewModel)) {
            getViewModel().getLeadModel().setSenderEmail(editTextEmail.getText().toString());

        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorEmail());
        }
        if (getSamHelper().inputValidationCheck(editTextPhone, viewModel)) {
            getViewModel().getLeadModel().setSenderPhone(editTextPhone.getText().toString());
        } else {
            getViewModel().getErrorList().add(getViewModel().getErrorPhone());
        }


        if (getViewModel().getErrors()) {
            // The title goes first so the dialog reads as a heading and then the missing fields.
            // For example, a blank subject and email give the list title, subject error, email
            // error.
            getViewModel().getErrorList().add(0, getViewModel().getErrorListTitle());
        }

        // Optional fields are copied without validation and regardless of errors, so the lead
        // model always mirrors the form after a press.
        getViewModel().getLeadModel().setSenderCompanyName(editTextCompany.getText().toString());
        getViewModel().getLeadModel().setSenderAddress1(editTextAddress1.getText().toString());
        getViewModel().getLeadModel().setSenderAddress2(editTextAddress2.getText().toString());
        getViewModel().getLeadModel().setSenderState(editTextState.getText().toString());
        getViewModel().getLeadModel().setSenderCity(editTextCity.getText().toString());
        getViewModel().getLeadModel().setSenderPostalCode(editTextPostalCode.getText().toString());
        getViewModel().getLeadModel().setSenderFax(editTextFax.getText().toString());
        getViewModel().getLeadModel().setEquipmentMessageType(WebEquipmentMessageeType.Lead);

        // The numeric country ID is looked up from the country helper supplied through
        // passLeadAndCountryData and stored as a string; an empty country name leaves the ID
        // untouched.
        if (!getViewModel().getLeadModel().getSenderCountry().isEmpty())
            getViewModel().getLeadModel().setSenderCountryID(String.valueOf(getViewModel().getCountryHelper().getCountryIDByName(getViewModel().getLeadModel().getSenderCountry())));
    }

    // Brings Up Dialog Window
    public void displayErrorMessage() {
        // Shows the error list built by gatherSenderData; the OK button only closes the dialog,
        // leaving the form as entered.
        final AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).create();
        errorDialog.setTitle("Missing Fields");
        errorDialog.setMessage(getViewModel().getErrorListMessage());
        errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                errorDialog.dismiss();

            }
        });
        errorDialog.show();
    }

    /**
     * Replaces the view model's lead and country helper, so calling it before onCreateView makes
     * the prefill and the send use the supplied lead.
     */
    public void passLeadAndCountryData(WebEquipmentMessageLead leadModel, CountryHelper countryHelper) {
        getViewModel().setLeadModel(leadModel);
        getViewModel().setCountryHelper(countryHelper);
    }


    // Counts comment characters and warns at the 240 limit
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Runs before the edit, so the toast appears on the keystroke after the text reaches
            // 240 characters. With 239 characters, typing one more shows nothing; typing the next
            // shows the warning.
            if (s.length() >= 240) {
                Toast.makeText(getActivity(), R.string.only_240, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the length after the change against the limit, for example 57 characters
            // displays as 57/240.
            textViewWordCount.setText(String.valueOf(s.length() + "/240"));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Creates, Sends and Receives Message Data
    public class SendMessage extends AsyncTask<Void, Void, SAMHelper> {


        @Override
        protected SAMHelper doInBackground(Void... params) {
            try {
                // On success, the helper returned by the send becomes the fragment's helper, and
                // its search result tells onPostExecute which dialog to show.
                setSamHelper(getSamHelper().sendWebEquipmentMessageLead(getmContext(), getViewModel().getLeadModel()));

            } catch (JSONException e) {
                e.printStackTrace();
                // When the send throws, the previous helper is kept, and marking its search result
                // unsuccessful routes onPostExecute to the failure dialog; the same happens for
                // the three other exception types below.
                getSamHelper().getTallenixSearch().Success = false;
            } catch (RequestHelper.BadHTTPRequestException e) {
                e.printStackTrace();
                getSamHelper().getTallenixSearch().Success = false;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                getSamHelper().getTallenixSearch().Success = false;
            } catch (IOException e) {
                e.printStackTrace();
                getSamHelper().getTallenixSearch().Success = false;
            }
            // Returns whichever helper is current, the new one on success or the one just marked
            // failed.
            return getSamHelper();
        }

        @Override
        protected void onPreExecute() {
            // Hides the form and disables the root's children while sending, so the message cannot
            // be sent again mid-request.
            progressBar.setVisibility(View.VISIBLE);
            samFormScrollView.setVisibility(View.GONE);
            pagePressability(false);
            // Closes the soft keyboard using the subject field's window token, which belongs to
            // the same window as the other fields.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSubject.getWindowToken(), 0);
        }

        @Override
        protected void onPostExecute(SAMHelper samSearch) {
            // If the fragment has been detached while sending, it returns before any dialog, so no
            // dialog is built without an activity.
            if (getActivity() == null) {
                return;
            }
            // Success shows a confirmation whose OK button pops the back stack, leaving this
            // screen; failure shows an error and keeps the form so the user can retry.
            if (samSearch.getTallenixSearch().Success) {
                AnalyticsHelper.CrashLog("Details: Send A Message Sent");

                final AlertDialog loginAlert = new AlertDialog.Builder(getActivity()).create();
                loginAlert.setTitle(getText(R.string.messagesent));
                loginAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loginAlert.dismiss();

                        // Popping the back stack removes this fragment after the user acknowledges
                        // the sent message.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                loginAlert.show();
            } else {
                AnalyticsHelper.CrashLog("Details: Send A Message Error");

                final AlertDialog loginAlert = new AlertDialog.Builder(getActivity()).create();
                loginAlert.setTitle(getText(R.string.error));
                loginAlert.setMessage("Message Failed to Send");
                loginAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loginAlert.dismiss();

                    }
                });
                loginAlert.show();
            }
            // The form is restored in both outcomes, before the user dismisses the dialog.
            progressBar.setVisibility(View.GONE);
            samFormScrollView.setVisibility(View.VISIBLE);
            pagePressability(true);
        }

    }

    // Loads the user's stored contact info to prefill the form
    public class GetContactInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The lead model's auction flag picks which request class fetches the contact info;
            // both are called with the industry abbreviation and the auth hash as a string.
            if (getViewModel().getLeadModel().isAuctionTime()) {
                AuctionRequests auction = new AuctionRequests(getmContext());
                getViewModel().setMessage(auction.getPubContactInfo(Utils.getIndustryAbbreviation(getViewModel().getLeadModel().getIndustry()), String.valueOf(getViewModel().getLeadModel().getUserAuthHash())));

            } else {
                JSONRequests send = new JSONRequests(getmContext());
                getViewModel().setMessage(send.getPubContactInfo(Utils.getIndustryAbbreviation(getViewModel().getLeadModel().getIndustry()), String.valueOf(getViewModel().getLeadModel().getUserAuthHash())));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // Hides the whole form, not only disabling it, while the prefill loads so half-filled
            // fields are not shown.
            pageVisibility(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Fields are prefilled only when the fetch reports success; otherwise the form keeps
            // what onCreateView left in it.
            if (getViewModel().getMessage().getTallenixSearch().Success) {
                try {
                    // The subject comes from the lead model rather than the fetched contact info,
                    // and all other fields come from the fetched message.
                    editTextSubject.setText(getViewModel().getLeadModel().getSubject());
                    editTextFirstName.setText(getViewModel().getMessage().getFirstName());
                    editTextLastName.setText(getViewModel().getMessage().getLastName());

                    editTextCompany.setText(getViewModel().getMessage().getCompany());
                    editTextAddress1.setText(getViewModel().getMessage().getAddress1());
                    editTextAddress2.setText(getViewModel().getMessage().getAddress2());
                    editTextCity.setText(getViewModel().getMessage().getCity());
                    textViewCountry.setText(getViewModel().getMessage().getCountry());
                    // The country is also stored on the lead model so the state picker and the
                    // country-ID lookup in gatherSenderData use the prefilled country.
                    getViewModel().getLeadModel().setSenderCountry(getViewModel().getMessage().getCountry());
                    textViewState.setText(getViewModel().getMessage().getState());
                    editTextState.setText(getViewModel().getMessage().getState());
                    editTextPostalCode.setText(getViewModel().getMessage().getZip());
                    editTextEmail.setText(getViewModel().getMessage().getEmail());
                    editTextPhone.setText(getViewModel().getMessage().getPhone());
                } catch (Exception e) {
                    // Bad data? Skip prefilling the form.
                }
            }
            // The progress bar is hidden and the form shown again whether or not the prefill
            // succeeded.
            progressBar.setVisibility(View.GONE);

            pageVisibility(false);
        }

    }
}
