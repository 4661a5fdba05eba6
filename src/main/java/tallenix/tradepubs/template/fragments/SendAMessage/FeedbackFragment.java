/*
 * Runs a feedback form screen. It fills the sender's details from a contact lookup when a user is
 * logged in, checks the fields and submits the message. onCreateView inflates the layout, finds
 * the views and picks one of three states: a plain form, a form filled by GetContactInfo, or an
 * "already sent" notice. Pressing send copies the fields into the view model's FeedbackModel and
 * records any errors. It then converts the chosen subject to a feedback type value and hands the
 * model to Feedback. Feedback reports back through the listener stored in the view model, and the
 * form is then cleared or an error is shown. The view model is the shared state: model, error
 * list, contact info and the cached country/state lists.
 */
package tallenix.tradepubs.template.fragments.SendAMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.LoginNotificationEvent;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.data.Feedback;
import tallenix.tradepubs.template.datamodels.MobileAPI.FeedbackModel;
import tallenix.tradepubs.template.datamodels.MobileAPI.MobileFeedbackType;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AppRequests;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

@SuppressWarnings("WeakerAccess")
public class FeedbackFragment extends Fragment 
{
	/**
	 * Created on first use by getSamHelper; validateFeedbackMessage runs every field check through
	 * it.
	 */
	private SAMHelper samHelper;

	public SAMHelper getSamHelper() {
		if (samHelper == null) {
			samHelper = new SAMHelper();
		}
		return samHelper;
	}

	public void setSamHelper(SAMHelper samHelper) {
		this.samHelper = samHelper;
	}

	/**
	 * Set in onAttach and used for strings, requests and dialogs; it is null until the fragment is
	 * attached.
	 */
	private Context mContext;

	@SuppressWarnings("unused")
	public Context getmContext() {
		return mContext;
	}

	@SuppressWarnings("unused")
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private User user = new User();

	@SuppressWarnings("unused")
	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	@SuppressWarnings("unused")
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * The root view inflated in onCreateView; gatherViews and the keyboard layout listener both
	 * read it, so they only work after inflation.
	 */
	private View currentView;

	@SuppressWarnings("unused")
	public View getCurrentView() {
		return currentView;
	}

	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	/**
	 * Holds the FeedbackModel being edited, the error flag and list, the feedback listener, the
	 * contact lookup result and the cached country/state helper, all shared by the methods below.
	 */
	private FeedbackViewModel viewModel = new FeedbackViewModel();

	public FeedbackViewModel getViewModel() {
		if (viewModel == null) {
			viewModel = new FeedbackViewModel();
		}
		return viewModel;
	}

	public void setViewModel(FeedbackViewModel viewModel) {
		this.viewModel = viewModel;
	}

    private RelativeLayout relativeLayoutSAM;
    private RelativeLayout relativeLayoutBestTimeWrapper;
    private TextView textViewTitle;
    private TextView textViewWordCount;
    private TextView textViewCountry;
	private TextView textViewState;
    private TextView textViewFeedbackSent;
    private TextView textViewBestTimeToCall;
    private Spinner subjectSpinner;

    private Button buttonSend;
    private EditText editTextBestTimeToCall;
    private EditText editTextComments;
    private EditText editTextEmail;
    private EditText editTextSubject;
    private EditText editTextPhone;
    private EditText editTextFax;
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextCompany;
    private EditText editTextAddress1;
	private EditText editTextAddress2;
    private EditText editTextCity;
	private EditText editTextState;
    private EditText editTextPostalCode;

    private RelativeLayout keyboardPlaceholder;
    private View divLinePhone;
    private ProgressBar progressBar;
	private ScrollView feedbackFormView;

	/**
	 * The attached activity, used to set the title bar and passed to every list dialog.
	 */
	private Utils.ContentController mContent;

    @Override
    public void onAttach(Activity activity)
    {
        // Subscription here pairs with the unregister in onDetach. The activity must implement
        // Utils.ContentController; if the cast fails, a new ClassCastException naming the activity
        // is thrown.
        super.onAttach(activity);
        try
        {
			//register to receive login / logout notifications
	        EventBus.getDefault().register(this);
          	mContext = activity;
			mContent = (Utils.ContentController) activity;

			// Logged on every attach, not once per form display.
			AnalyticsHelper.logView(AnalyticsViewType.FEEDBACK);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onStart()
    {
		super.onStart();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
		setCurrentView((ViewGroup) inflater.inflate(R.layout.fragment_feedback, container, false));

		// Views must be found before showBestView, because each of its paths touches them (spinner
		// setup, sent notice, progress bar).
		gatherViews();
        showBestView();

		return getCurrentView();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Seeds the model's country with whatever the country text view shows. Validation of
		// advertising messages reads country from the model, not the view, so this gives it a
		// value before any picker or lookup runs.
		viewModel.getFeedbackModel().setCountry(textViewCountry.getText().toString());
		setUpListeners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the activity window for the keyboard. The extra bottom padding is handled
		// separately by the layout listener in setUpListeners.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Swaps the free-text subject for the subject spinner and shows the phone divider and
	 * best-time block. Also sets the title and fills the spinner from R.array.feedback_subjects.
	 */
	private void setupFeedbackMessageViews()
    {
	    subjectSpinner.setVisibility(View.VISIBLE);
	    editTextSubject.setVisibility(View.GONE);
	    divLinePhone.setVisibility(View.VISIBLE);
	    relativeLayoutBestTimeWrapper.setVisibility(View.VISIBLE);

	    textViewTitle.setText(R.string.message);
        editTextEmail.setHint(R.string.required);

	    TitleBarHelper titleBar = new TitleBarHelper();
	    titleBar.setBarTitle(getString(R.string.feedback_item));
	    mContent.setTitleBar(titleBar);

	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.feedback_subjects, R.layout.spinner_item);

	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    subjectSpinner.setAdapter(adapter);

	    // Preselects the second entry, so the array needs at least two items. The model gets a
	    // subject even if the user never opens the spinner.
	    subjectSpinner.setSelection(1);
	    String feedbackType = (String) subjectSpinner.getSelectedItem();

	    if (feedbackType != null)
	    {
		    viewModel.getFeedbackModel().setFeedbackType(feedbackType);
	    }

	    AdapterView.OnItemSelectedListener o = new AdapterView.OnItemSelectedListener()
	    {
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long idl)
		    {
			    // The model keeps the displayed subject text at this point; updateFeedbackType
			    // converts it only when sending.
			    String feedbackType = (String) parent.getItemAtPosition(position);
			    viewModel.getFeedbackModel().setFeedbackType(feedbackType);
			    setRequiredFields();
		    }

		    public void onNothingSelected(AdapterView<?> parent)
		    {
			    // Do nothing.
		    }
	    };

	    subjectSpinner.setOnItemSelectedListener(o);
    }

	/**
	 * EditText is a subclass of TextView, so for an EditText both branches run and set the same
	 * hint; a null argument is ignored.
	 */
	private void addRequired(Object o) {
		if (o != null) {
			if (o instanceof EditText) {
				((EditText) o).setHint(R.string.required);
			}
			if (o instanceof TextView) {
				((TextView) o).setHint(R.string.required);
			}
		}
	}

	/**
	 * Same shape as addRequired but clears the hint to an empty string.
	 */
	private void removeRequired(Object o) {
		if (o != null) {
			if (o instanceof EditText) {
				((EditText) o).setHint("");
			}
			if (o instanceof TextView) {
				((TextView) o).setHint("");
			}
		}
	}

	/**
	 * Comments always get the required hint. The contact and address fields get it only when the
	 * subject is the advertising rep entry, and lose it for any other subject. Email keeps the
	 * hint set in setupFeedbackMessageViews.
	 */
	private void setRequiredFields()
    {
	    addRequired(editTextComments);

		// Compares against the display string, which works because the model holds the spinner
		// text here, not the converted type value.
		if (viewModel.getFeedbackModel().getFeedbackType().equals(getString(R.string.advertisingrep))) {
			addRequired(editTextPhone);
			addRequired(editTextCompany);
			addRequired(editTextFirstName);
			addRequired(editTextLastName);
			addRequired(editTextState);
			addRequired(editTextCity);
			addRequired(editTextPostalCode);
			addRequired(textViewState);
		} else {
			removeRequired(editTextPhone);
			removeRequired(editTextCompany);
			removeRequired(editTextFirstName);
			removeRequired(editTextLastName);
			removeRequired(editTextState);
			removeRequired(editTextCity);
			removeRequired(editTextPostalCode);
			removeRequired(textViewState);
		}
    }

	//clear out all inputs of the feedback form and set it up again
	private void clearFeedbackForm()
	{
        // The typed fields are cleared first; state and country are reset with the model below.
        editTextComments.setText("");
        editTextFirstName.setText("");
        editTextLastName.setText("");
        editTextCompany.setText("");
        editTextAddress1.setText("");
		editTextAddress2.setText("");
        editTextCity.setText("");
        editTextPostalCode.setText("");
        editTextPhone.setText("");
        editTextBestTimeToCall.setText("");
        editTextEmail.setText("");
	    editTextFax.setText("");

	    // A fresh model drops the previously chosen state and takes the shown country again.
	    // setupFeedbackMessageViews then sets the feedback type again from the spinner.
	    viewModel.setFeedbackModel(new FeedbackModel());
	    textViewState.setText("");
	    editTextState.setText("");
	    viewModel.getFeedbackModel().setCountry(textViewCountry.getText().toString());

	    // This also rebuilds the spinner adapter and title bar, so after a clear the subject is
	    // back at the default second entry.
	    setupFeedbackMessageViews();
	}

	/**
	 * Does nothing if either view is missing. Unlike showFeedbackAlreadySentView it leaves the
	 * notice text as it is.
	 */
	private void showFeedbackSentView()
	{
		if (feedbackFormView != null && textViewFeedbackSent != null) {
			feedbackFormView.setVisibility(View.GONE);
			textViewFeedbackSent.setVisibility(View.VISIBLE);
		}
	}

	private void hideFeedbackSentView()
	{
		if (feedbackFormView != null && textViewFeedbackSent != null) {
			feedbackFormView.setVisibility(View.VISIBLE);
			textViewFeedbackSent.setVisibility(View.GONE);
		}
	}

	/**
	 * Shown when ApplicationData reports that feedback cannot be sent; the form stays hidden.
	 */
	private void showFeedbackAlreadySentView()
	{
		if (feedbackFormView != null && textViewFeedbackSent != null) {
			feedbackFormView.setVisibility(View.GONE);
			textViewFeedbackSent.setText(R.string.feedbackalreadysent);
			textViewFeedbackSent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the cached helper from the view model and only reloads it when there is none, or
	 * when either its state list or its country list is empty.
	 */
	private CountryStateHelper getCountryStateHelper(Context context) {
		// Get the countryState helper from the view model.
		// If null or nothing in the helper, reload everything.
		if (getViewModel().getCountryStateHelper() == null
				|| getViewModel().getCountryStateHelper().arrStates.size() == 0
				|| getViewModel().getCountryStateHelper().arrCountries.size() == 0) {
			AppRequests appRequests;
			// The request class is chosen by Utils.bOnAuctionTime, AuctionRequests when true and
			// JSONRequests otherwise; both are used through the AppRequests type.
			if (Utils.bOnAuctionTime(context)) {
				appRequests = new AuctionRequests(context);
			} else {
				appRequests = new JSONRequests(context);
			}
			getViewModel().setCountryStateHelper(appRequests.getCountriesStates());
		}
		return getViewModel().getCountryStateHelper();
	}

	/**
	 * Called once from onActivityCreated, after the views exist. Sets up the country and state
	 * pickers, the feedback result listener and the keyboard padding listener.
	 */
	public void setUpListeners()
    {
	    textViewCountry.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View view) {
			    // The controller supplies the dialog's data through request, wraps it in
			    // simple_row items in createAdapter and receives the picked array and index in
			    // onItemSelected.
			    new MyListDialog<>(getmContext(), R.style.ZoomDialog,
					    new MyListDialog.ListDialogController<String[]>() {
						    @Override
						    public ListAdapter createAdapter(String[] stringArray) {
							    return new ArrayAdapter<>(getmContext(),
									    R.layout.simple_row,
									    stringArray);
						    }

						    @Override
						    public void onItemSelected(String[] stringArray, int position) {
							    // The country is stored before the lookup below because
							    // getCountryByName is given the model's value. That name comes
							    // from the same helper's list, so the lookup finds it.
							    getViewModel().getFeedbackModel().setCountry(stringArray[position]);

							    // if country requires states show states text view otherwise states edittext view
							    if (getCountryStateHelper(getActivity())
									    .getCountryByName(getViewModel().getFeedbackModel().getCountry())
									    .bRequireStates()) {
								    // Countries that need states use the tappable state picker;
								    // other countries get the free-text state field.
								    editTextState.setVisibility(View.GONE);
								    textViewState.setVisibility(View.VISIBLE);
							    } else {
								    editTextState.setVisibility(View.VISIBLE);
								    textViewState.setVisibility(View.GONE);
							    }

								textViewCountry.setText(getViewModel().getFeedbackModel().getCountry());
						    }

						    @Override
						    public String[] request() {
							    return getCountryStateHelper(getActivity()).getArrayOfCountryNames();
						    }
					    },
					    getActivity().getString(R.string.choose_country),
					    mContent).show();
		    }
	    });

	    // The state list depends on the model's current country. If no country was picked, it is
	    // the one seeded from the country text view or the contact lookup.
	    textViewState.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View view) {
			    new MyListDialog<>(getmContext(), R.style.ZoomDialog,
					    new MyListDialog.ListDialogController<String[]>() {
						    @Override
						    public ListAdapter createAdapter(String[] stringArray) {
							    ArrayAdapter<String> adapter = new ArrayAdapter<>(getmContext(),
									    R.layout.simple_row,
									    stringArray);
								// if country requires states show states text view otherwise states edittext view
								if (getCountryStateHelper(getActivity())
										.getCountryByName(getViewModel().getFeedbackModel().getCountry())
										.bRequireStates()) {
									editTextState.setVisibility(View.GONE);
									textViewState.setVisibility(View.VISIBLE);
								} else {
									editTextState.setVisibility(View.VISIBLE);
									textViewState.setVisibility(View.GONE);
								}
								return adapter;
						    }

						    @Override
						    public void onItemSelected(String[] stringArray, int position) {
							    // The state is written to both widgets so whichever one is visible
							    // shows it. validateFeedbackMessage reads editTextState back only
							    // when it is visible.
							    getViewModel().getFeedbackModel().setState(stringArray[position]);

								textViewState.setText(getViewModel().getFeedbackModel().getState());
								editTextState.setText(getViewModel().getFeedbackModel().getState());
						    }

						    @Override
						    public String[] request() {
							    return getCountryStateHelper(getmContext())
                                        .getCountryByName(getViewModel().getFeedbackModel().getCountry())
							    .getStringArrayOfStates();
						    }
					    },
					    getmContext().getString(R.string.choose_state),
			            mContent).show();
		    }
	    });

        // Stored in the view model and attached to every Feedback created in sendFeedback.
        viewModel.setFeedbackListener(new Feedback.FeedbackListener()
	    {
		    @Override
		    public void feedbackTaskSuccessful()
		    {
				pageVisibility(false);
				displayResultMessage(true);
		    }

		    @Override
		    public void feedbackTaskUnsuccessful()
		    {
				// updateFeedbackType replaced the subject with its type value before sending.
				// Putting the spinner text back lets a retry convert again, and lets
				// setRequiredFields compare display names.
				pageVisibility(false);
				String feedbackType = (String) subjectSpinner.getSelectedItem();
				if (feedbackType != null)
				{
					viewModel.getFeedbackModel().setFeedbackType(feedbackType);
				}
				displayResultMessage(false);
		    }
	    });

        //I am using this following code to handle any keyboard displays
        currentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Keyboard height is estimated as root height minus the bottom of the visible
                // frame. For example, root 2000 px with visible bottom 1200 gives 800, above the
                // 300 px threshold (15%), so the keyboard counts as shown. A bottom of 1950 gives
                // 50, so it counts as hidden.
                Rect rectangle = new Rect();
                currentView.getWindowVisibleDisplayFrame(rectangle);
                int screenHeight = currentView.getRootView().getHeight();
                int keypadHeight = screenHeight - rectangle.bottom;

                Log.d("LOGIN", "keypadHeight = " + keypadHeight);

                if (keypadHeight > screenHeight * 0.15)
                { //if is keyboard
                    adjustViewForKeyboard(true, keypadHeight);
                }
                else
                {
                    //keyboard is hidden
                    adjustViewForKeyboard(false, keypadHeight);
                }
            }
        });
    }

	/**
	 * With the keyboard up, bottom padding equals its height so the form can scroll clear of it.
	 * Otherwise padding goes back to 20 dp, or a fixed 60 px when no context is set.
	 */
	private void adjustViewForKeyboard(boolean show, int keypadHeight)
	{
		if (show)
		{
			feedbackFormView.setPadding(0, 0, 0, keypadHeight);
		}
		else
		{
			if (mContext != null) {
				int size = 20; //dp
				size = Utils.convertDPtoPX(size, mContext);
				feedbackFormView.setPadding(0, 0, 0, size);
			} else {
				feedbackFormView.setPadding(0, 0, 0, 60); //hack in case context is null
			}
		}
	}

	//Receives login notifications.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final LoginNotificationEvent event)
	{
		// Only logouts act, clearing the form so the next user does not see the previous sender's
		// details; delivery on the main thread lets it touch views.
		if (event != null) {
			if (event.isUserLoggedOut()) {
				clearFeedbackForm();
			}
		}
	}

	@Override
	public void onDetach()
	{
		// Pairs with the register in onAttach, so events stop once the fragment leaves its
		// activity.
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Views are looked up again, the sent notice hidden and showBestView repeated. Coming back
		// to the screen re-checks whether feedback may be sent and, when logged in, fetches
		// contact info again.
		gatherViews();
		hideFeedbackSentView();
		showBestView();
	}

	private void gatherViews() {
		// Looks up every view in currentView. It also attaches the send click listener and the
		// comment length watcher, so it needs currentView to be set.
		relativeLayoutSAM                = getCurrentView().findViewById(R.id.rrSAM);

		buttonSend                = getCurrentView().findViewById(R.id.btnSend);
		buttonSend.setOnClickListener(sendMessage);

		editTextComments          = getCurrentView().findViewById(R.id.etComments);
		editTextComments.addTextChangedListener(mTextEditorWatcher);

		editTextFirstName         = getCurrentView().findViewById(R.id.etFirstName);
		editTextLastName          = getCurrentView().findViewById(R.id.etLastName);
		editTextCompany           = getCurrentView().findViewById(R.id.etCompany);
		editTextAddress1          = getCurrentView().findViewById(R.id.etAddress1);
		editTextAddress2          = getCurrentView().findViewById(R.id.etAddress2);
		editTextCity              = getCurrentView().findViewById(R.id.etCity);
		editTextPostalCode               = getCurrentView().findViewById(R.id.etZip);
		editTextPhone             = getCurrentView().findViewById(R.id.etPhone);
		editTextFax               = getCurrentView().findViewById(R.id.etFax);
		editTextEmail             = getCurrentView().findViewById(R.id.etEmail);
		editTextSubject           = getCurrentView().findViewById(R.id.etSubject);
		editTextState             = getCurrentView().findViewById(R.id.etState);
		textViewState             = getCurrentView().findViewById(R.id.tvState);
		textViewWordCount         = getCurrentView().findViewById(R.id.tvWordCount);
		textViewCountry           = getCurrentView().findViewById(R.id.tvCountry);
		textViewTitle             = getCurrentView().findViewById(R.id.tvSAM);
		progressBar               = getCurrentView().findViewById(R.id.pb);

		keyboardPlaceholder       = getCurrentView().findViewById(R.id.keyboardPlaceholder);

		subjectSpinner            = getCurrentView().findViewById(R.id.subjectSpinner);
        relativeLayoutBestTimeWrapper     = getCurrentView().findViewById(R.id.bestTimeWrapper);
        editTextBestTimeToCall    = getCurrentView().findViewById(R.id.etBestTimeToCall);
        textViewBestTimeToCall    = getCurrentView().findViewById(R.id.tvBestTimeToCall);
        divLinePhone              = getCurrentView().findViewById(R.id.divLinePhone);

		feedbackFormView          = getCurrentView().findViewById(R.id.feedbackformview);
        textViewFeedbackSent      = getCurrentView().findViewById(R.id.feedbackSent);
    }

	/**
	 * Three outcomes: the already-sent notice, a contact lookup for a logged-in user whose
	 * onPostExecute builds the form, or the form straight away.
	 */
	private void showBestView() {
		//load the contact info of a logged in user if feedback can be sent
		if (ApplicationData.canSendFeedback(mContext))
		{
			if (Utils.bLoggedIn)
			{
				new GetContactInfo().execute();
			}
			else
			{
				setupFeedbackMessageViews();
			}
		}
		else
		{
			//feedback can't be sent right now
			showFeedbackAlreadySentView();
		}
	}

	/**
	 * Validation runs first and builds the error list. The subject is converted only when there
	 * are no errors, and the model is sent with the form hidden behind the progress bar.
	 */
	View.OnClickListener sendMessage = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			gatherSenderData();

			if (getViewModel().getErrors())
			{
				displayErrorMessage();
			}
			else
			{
				// Must precede sendFeedback, because Feedback is given this same model object and
				// sends whatever type it holds.
				updateFeedbackType();
				sendFeedback();
				pageVisibility(true);
			}
		}
	};

	/**
	 * Replaces the subject's display text with the value MobileFeedbackType.getValueByName returns
	 * for it; the failure listener restores the display text.
	 */
	private void updateFeedbackType()
	{
		String feedbackType = viewModel.getFeedbackModel().getFeedbackType();
		viewModel.getFeedbackModel().setFeedbackType(MobileFeedbackType.getValueByName(feedbackType));
	}

	/**
	 * A new Feedback is built for each send with the current model and the shared listener.
	 */
	private void sendFeedback()
	{
		//send the message.
		Feedback feedback = new Feedback(mContext, viewModel.getFeedbackModel());

		// When done - feedback class will return status in feedbackTaskSuccessful() or feedbackTaskUnsuccessful().
		feedback.setListener(viewModel.getFeedbackListener());

		// Submit feedback operation!
		feedback.sendMessage();
	}

	/**
	 * The title is a fixed string; the body is the error list built during validation.
	 */
	private void displayErrorMessage()
	{
		@SuppressWarnings("deprecation")
		final AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).create();
		errorDialog.setTitle("Missing Fields");
		errorDialog.setMessage(getViewModel().getErrorListMessage());
		errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				errorDialog.dismiss();
			}
		});
		errorDialog.show();
	}

	/**
	 * Hides or shows each direct child of the SAM layout except the progress bar, plus the
	 * best-time and subject views. Restoring sets every such child to VISIBLE whatever its
	 * visibility was before. Nothing happens if the layout or progress bar is missing.
	 */
	private void pageVisibility(boolean bShowProgress) {
		if (relativeLayoutSAM != null && progressBar != null) {
			for (int i = 0; i < relativeLayoutSAM.getChildCount(); i++) {
				View child = relativeLayoutSAM.getChildAt(i);
				if (child != null && child.getId() != R.id.pb)
				{
					if (bShowProgress) {
						child.setVisibility(View.GONE);
						editTextBestTimeToCall.setVisibility(View.GONE);
						textViewBestTimeToCall.setVisibility(View.GONE);
						subjectSpinner.setVisibility(View.GONE);
					} else {
						child.setVisibility(View.VISIBLE);
						editTextBestTimeToCall.setVisibility(View.VISIBLE);
						textViewBestTimeToCall.setVisibility(View.VISIBLE);
						subjectSpinner.setVisibility(View.VISIBLE);
					}
				}
			}
			// The progress bar is toggled opposite to the form.
			if (bShowProgress) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The error list and flag are reset first so each press of send reports only its own problems.
	 */
	public void gatherSenderData()
	{
		getViewModel().getErrorList().clear();
		getViewModel().setErrors(false);
		validateFeedbackMessage();
	}

	/**
	 * Copies field text into the model and records an error for each failed check. When a check
	 * fails, the model keeps its earlier value for that field. Address lines and best time are
	 * copied without checks, and device and app details are added each time.
	 */
	private void validateFeedbackMessage()
	{
		// The subject comes from the spinner, so it is only empty if the spinner item itself is an
		// empty string.
		if (viewModel.getFeedbackModel().getFeedbackType().isEmpty()) {
			viewModel.setErrors(true);
			viewModel.getErrorList().add(viewModel.getErrorSubject());
		}

		viewModel.getFeedbackModel().setTimeToCall(editTextBestTimeToCall.getText().toString());

		viewModel.getFeedbackModel().setAddress1(editTextAddress1.getText().toString());
		viewModel.getFeedbackModel().setAddress2(editTextAddress2.getText().toString());
		// The OS version is the numeric API level, for example "33" on Android 13.
		viewModel.getFeedbackModel().setOSVersion(String.valueOf(Build.VERSION.SDK_INT));
		viewModel.getFeedbackModel().setOSType("Android");
		viewModel.getFeedbackModel().setAppBuild(String.valueOf(ApplicationData.getApplicationVersionCode()));
		viewModel.getFeedbackModel().setAppVersion(ApplicationData.getApplicationVersion());
		viewModel.getFeedbackModel().setFeedbackSite(ApplicationData.getApplicationName());
		viewModel.getFeedbackModel().setAppName(mContext.getString(R.string.app_name));

		//make sure the user entered an email and its a valid one
		if (getSamHelper().inputValidationCheck(editTextEmail, viewModel, viewModel.getErrorEmail())) {
			viewModel.getFeedbackModel().setEmail(editTextEmail.getText().toString());
		}

		//make sure the user entered a message
		if (getSamHelper().inputValidationCheck(editTextComments, viewModel, viewModel.getErrorComments())) {
			viewModel.getFeedbackModel().setFeedbackMessage(editTextComments.getText().toString());
		}

		//make sure the user entered their first name
		if (getSamHelper().requiredHintValidationCheck(editTextFirstName, viewModel, viewModel.getErrorFirstName())) {
			viewModel.getFeedbackModel().setFirstName(editTextFirstName.getText().toString());
		}

		//make sure the user entered their last name
		if (getSamHelper().requiredHintValidationCheck(editTextLastName, viewModel, viewModel.getErrorLastName())) {
			viewModel.getFeedbackModel().setLastName(editTextLastName.getText().toString());
		}

		//make sure the user entered their company
		if (getSamHelper().requiredHintValidationCheck(editTextCompany, viewModel, viewModel.getErrorCompany())) {
			viewModel.getFeedbackModel().setCompany(editTextCompany.getText().toString());
		}

		//city
		if (getSamHelper().requiredHintValidationCheck(editTextCity, viewModel, viewModel.getErrorCity())) {
			viewModel.getFeedbackModel().setCity(editTextCity.getText().toString());
		}

		//zip
		if (getSamHelper().requiredHintValidationCheck(editTextPostalCode, viewModel, viewModel.getErrorPostalCode())) {
			viewModel.getFeedbackModel().setPostalCode(editTextPostalCode.getText().toString());
		}

		//phone number
		if (getSamHelper().requiredHintValidationCheck(editTextPhone, viewModel, viewModel.getErrorPhone())) {
			viewModel.getFeedbackModel().setPhone(editTextPhone.getText().toString());
		}

		// When the state picker is shown instead, the model keeps the value set by the picker or
		// the contact lookup.
		if (editTextState.getVisibility() == View.VISIBLE) {
			viewModel.getFeedbackModel().setState(editTextState.getText().toString());
		}

		// if feedback type is advertising, check for state and country
		if (viewModel.getFeedbackModel().getFeedbackType().equals(mContext.getString(R.string.advertisingrep))) {
			// Country and state are checked from the model, not from the views. The model gets
			// them from the pickers, the state field, onActivityCreated or the contact lookup. The return
			// values are not used here. Only the error state left in viewModel matters, which
			// sendMessage reads through getErrors().
			getSamHelper().inputValidationCheck(viewModel.getFeedbackModel().getCountry(), viewModel, viewModel.getErrorCountry());
			// Country and state are checked only for advertising messages, matching the fields
			// setRequiredFields marks as required.
			getSamHelper().inputValidationCheck(viewModel.getFeedbackModel().getState(), viewModel, viewModel.getErrorState());
		}
	}

	/**
	 * Updates the comment counter on every change. It warns when the text before a change already
	 * has 240 or more characters. With 239 characters, the next keystroke shows "240/240" and no
	 * warning; the change after that sees 240 and shows the toast.
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			if (s.length() >= 240)
			{
				Toast.makeText(getActivity(), R.string.only_240, Toast.LENGTH_LONG).show();
			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			textViewWordCount.setText(String.valueOf(s.length() + "/240"));
		}

		public void afterTextChanged(Editable s)
		{
		}
	};

    /**
     * Looks up the logged-in user's contact details off the main thread, hiding the form while it
     * runs, then builds the form and fills it.
     */
    public class GetContactInfo extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            JSONRequests jsonRequests = new JSONRequests(getmContext());

            User user = Utils.getUser(mContext);
            String indstr = mContext.getString(R.string.appindustry);
            String userAuthIDHash = String.valueOf(user.getsUserAuthIDHash());
            String industry = Utils.getIndustryAbbreviation(indstr);
            // The request is made only when both the industry abbreviation and the auth hash
            // string are non-empty; otherwise the view model keeps whatever message it already
            // had.
            if(!industry.isEmpty() && !userAuthIDHash.isEmpty())
            {
                getViewModel().setMessage(jsonRequests.getPubContactInfo(industry, userAuthIDHash));
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
			pageVisibility(true);
        }

        @SuppressWarnings("WrongThread")
		@Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The form is set up before filling, so the spinner and title are ready even when the
            // lookup failed.
            setupFeedbackMessageViews();

            // Fields are filled only when the lookup reports success; any exception while filling
            // is swallowed and the form stays as set up.
            if(getViewModel().getMessage().getTallenixSearch().Success)
            {
                try
                {
                    editTextFirstName.setText(getViewModel().getMessage().getFirstName());
                    editTextLastName.setText(getViewModel().getMessage().getLastName());
                    editTextCompany.setText(getViewModel().getMessage().getCompany());
                    editTextAddress1.setText(getViewModel().getMessage().getAddress1());
                    editTextAddress2.setText(getViewModel().getMessage().getAddress2());
                    editTextCity.setText(getViewModel().getMessage().getCity());

                    textViewCountry.setText(getViewModel().getMessage().getCountry());

                    textViewState.setText(getViewModel().getMessage().getState());
                    editTextState.setText(getViewModel().getMessage().getState());
                    editTextPostalCode.setText(getViewModel().getMessage().getZip());
                    editTextEmail.setText(getViewModel().getMessage().getEmail());
                    editTextPhone.setText(getViewModel().getMessage().getPhone());

					// Model state and country are replaced only by non-empty lookup values, so an
					// empty one leaves the seeded country or earlier state in place.
					if (viewModel.getMessage().State != null && !viewModel.getMessage().State.isEmpty()) {
						viewModel.getFeedbackModel().setState(viewModel.getMessage().State);
					}
					if (viewModel.getMessage().Country != null && !viewModel.getMessage().Country.isEmpty()) {
						viewModel.getFeedbackModel().setCountry(viewModel.getMessage().Country);
					}
                }
                catch (Exception ex)
                {
                    //ignore and continue
                }
            }

            // Runs on both paths so the form always comes back after the lookup.
            progressBar.setVisibility(View.GONE);
            pageVisibility(false);
        }
    }

	public void displayResultMessage(boolean bIsSuccess)
	{
		if (bIsSuccess)
		{
            // clearFeedbackForm makes the form visible again, so the sent notice must be shown
            // after it. The send is then recorded with ApplicationData.
            clearFeedbackForm();

            showFeedbackSentView();

            ApplicationData.sentFeedback(mContext);
        }
		else
		{
			@SuppressWarnings("deprecation")
			final AlertDialog loginAlert = new AlertDialog.Builder(getActivity()).create();
			loginAlert.setTitle(getText(R.string.error));

			// Failure is logged to crash analytics and shown in a dialog with a fixed message; the
			// form keeps its content for a retry.
			AnalyticsHelper.CrashLog("Feedback: Message Error");
			loginAlert.setMessage("Message Failed to Send");
			loginAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					loginAlert.dismiss();
				}
			});
			loginAlert.show();
		}
	}
}
