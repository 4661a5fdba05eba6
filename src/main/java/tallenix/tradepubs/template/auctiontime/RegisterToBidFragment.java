/*
 * Runs a form for registering to bid, which collects an institution's name, address, city,
 * country, state, postal code, phone and contact name, validates it and sends it through a
 * registration call. onAttach keeps the activity as both the content controller and the context.
 * onCreateView inflates the layout, finds the views and creates a fresh view model.
 * onActivityCreated then restores any saved form, applies the arguments, refills the fields and
 * wires the listeners. Pressing register copies the fields into the form, validates them and
 * starts the call, and regBankAPITaskComplete shows the result. A global layout listener watches
 * for the soft keyboard and grows a filler view so the lower fields can scroll into sight.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.RegisterToBidViewModel;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.data.RegistrationAddUpdateBankInfo;
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationBankProcessApiModel;
import tallenix.tradepubs.template.helpers.RegistrationHelper;
import tallenix.tradepubs.template.views.ViewHelper;

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored", "unused"})
public class RegisterToBidFragment extends Fragment implements Serializable,
        RegistrationAddUpdateBankInfo.RegBankAPIListener {
    // Argument key; when it holds true, the sub tab bar is hidden and the form loses its padding.
    private static final String ISFROMREG = "isFromReg";

    //region Variables
    private ScrollView formView;
    // Its minimum height is raised while the keyboard is open, which gives the scroll view extra
    // room to move the lower fields above it.
    private View fillView;
    private ProgressBar pb;
    private LinearLayout registerForm, subTabBar;
    private EditText etFIInstutionName, etFIAddress, etFICity, etFIState, etFIPostalCode, etFIPhone, etFIContactName;
    private TextView tvFIState, tvFICountry;
    private Button btnRegister;
    private RegisterToBidViewModel viewModel;
    Utils.ContentController mContent;
    //endregion

    private View inflatedView;
    // Held so that onDestroyView can unregister the same instance that was added in
    // setUpOnClickListeners.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Context context;
    // Last values picked in the country and state dialogs; sState also decides whether a country
    // change clears the state fields.
    private String sCountry, sState;
    // The registration call in progress, if any; it is cancelled in both onPause and onStop.
    private RegistrationAddUpdateBankInfo oRegForBid;

    //region Construction
    public static RegisterToBidFragment newInstance(boolean isFromReg) {
        Bundle args = new Bundle();
        args.putBoolean(ISFROMREG, isFromReg);

        RegisterToBidFragment fragment = new RegisterToBidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // To get comms from the activity
        try {
            // The cast fails for any activity that does not implement ContentController, and it is
            // rethrown with a readable message.
            mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement content controller");
        }

        // Used later for the view model's local data, for the keyboard adjustment and for the
        // feedback dialog.
        context = activity;
    }
    //endregion

    //region Lifecycle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies what is typed now into the form before it is saved, so a recreated fragment can
        // refill its fields from it.
        getFormData();
        outState.putSerializable("oFormCheck", viewModel.getRegForm());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.register_to_bid, container, false);

        attainViews(inflatedView);
        // A new view model is made with each view; the saved form is put back into it in
        // onActivityCreated.
        viewModel = new RegisterToBidViewModel();

        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("oFormCheck")) {
                // Restored before setPreviousValues runs below, so the fields are refilled from
                // the saved form.
                viewModel.setRegForm((RegistrationHelper.Form) savedInstanceState.getSerializable("oFormCheck"));
            }
        }

        // Pan mode shifts the window instead of resizing it; the layout listener adds the scroll
        // room that the fields then need.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        checkIfFromRegView(getArguments());
        setPreviousValues();
        setUpTitleBar();
        setUpOnClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the registration call when the fragment pauses; onStop repeats this, so the same
        // task can be cancelled twice.
        if (this.oRegForBid != null) {
            this.oRegForBid.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        // The view has already left the window here, so the listener is removed from the window's
        // own observer, which the decor view still reaches.
        if (layoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            // Cleared so that a later pass through onDestroyView does not try to remove it again.
            layoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this.oRegForBid != null) {
            this.oRegForBid.cancel(true);
        }
    }
    //endregion

    //region Set Up
    private void removeSubTabBar() {
        // Null checks let this run against a layout that lacks the bar or the form container; zero
        // padding lets the form take the space the bar leaves.
        if (subTabBar != null)
            subTabBar.setVisibility(View.GONE);
        if (registerForm != null)
            registerForm.setPadding(0, 0, 0, 0);
    }

    private void checkIfFromRegView(Bundle arguments) {
        // A missing bundle, a missing key or a false value all leave the sub tab bar showing.
        if (arguments != null && arguments.containsKey(ISFROMREG)) {
            boolean isFromReg = arguments.getBoolean(ISFROMREG);

            if (isFromReg)
                removeSubTabBar();
        }
    }

    private void attainViews(View view) {
        formView = (ScrollView) view.findViewById(R.id.formView);
        fillView = view.findViewById(R.id.fillView);
        subTabBar = (LinearLayout) view.findViewById(R.id.subtabBar);
        registerForm = (LinearLayout) view.findViewById(R.id.llRegister);

        etFIInstutionName = (EditText) view.findViewById(R.id.etFIInstitutionName);
        etFIAddress = (EditText) view.findViewById(R.id.etFIStreetAddress);
        etFICity = (EditText) view.findViewById(R.id.etFICity);
        tvFICountry = (TextView) view.findViewById(R.id.tvFICountry);

        etFIState = (EditText) view.findViewById(R.id.etFIState);
        tvFIState = (TextView) view.findViewById(R.id.tvFIState);

        etFIPostalCode = (EditText) view.findViewById(R.id.etFIPostalCode);
        etFIPhone = (EditText) view.findViewById(R.id.etFIPhone);
        etFIContactName = (EditText) view.findViewById(R.id.etFIContactName);

        btnRegister = (Button) view.findViewById(R.id.buttonRegister);
        pb = (ProgressBar) view.findViewById(R.id.pb);
    }

    private void setPreviousValues() {
        // Fills each field from the view model's form; the state goes only into etFIState, so
        // tvFIState stays empty until a state is picked.
        etFIInstutionName.setText(viewModel.getRegForm().getSInstitutionName());
        etFIAddress.setText(viewModel.getRegForm().getSStreetAddress());
        etFICity.setText(viewModel.getRegForm().getSCity());
        tvFICountry.setText(viewModel.getRegForm().getSCountry());
        etFIState.setText(viewModel.getRegForm().getSState());
        etFIPostalCode.setText(viewModel.getRegForm().getSPostalCode());
        etFIPhone.setText(viewModel.getRegForm().getSPhone());
        etFIContactName.setText(viewModel.getRegForm().getSContactName());
    }

    private void setUpTitleBar() {
        TitleBarHelper oHelper = new TitleBarHelper();
        oHelper.setBarTitle(getString(R.string.register_to_bid));
        oHelper.setBarColor(getResources().getColor(R.color.main_color));
        oHelper.setRightVisibility(View.INVISIBLE);

        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the view.
        TextView subTitle = (TextView) getView().findViewById(R.id.subtitle);
        subTitle.setText(getResources().getString(R.string.back));

        mContent.setTitleBar(oHelper);
    }

    private void setUpOnClickListeners() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFormData();

                String sError = viewModel.getRegForm().ValidateForm();

                // An empty or whitespace-only message means the form passed; the call starts and
                // the form is then swapped for the progress bar.
                if (sError.trim().equals("")) {
                    setupAndMakeRegistrationCall();
                    updateUIForTask(true);
                } else {
                    Utils.ToastUser(getActivity(), sError, 1);
                }
            }
        });

        tvFICountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyListDialog<>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                    @Override
                    public String[] request() {
                        return getResources().getStringArray(R.array.countries_array);
                    }

                    @Override
                    public ListAdapter createAdapter(String[] data) {
                        return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
                    }

                    @Override
                    public void onItemSelected(String[] data, int position) {
                        sCountry = data[position];

                        // This is a case-insensitive substring match, so any country entry
                        // containing "usa" switches to the state picker, and every other country
                        // gets free text entry.
                        if (sCountry.toLowerCase().contains("usa")) {
                            etFIState.setVisibility(View.GONE);
                            tvFIState.setVisibility(View.VISIBLE);
                        } else {
                            etFIState.setVisibility(View.VISIBLE);
                            tvFIState.setVisibility(View.GONE);
                        }

                        tvFICountry.setText(sCountry);

                        // Clears the state only when a state was picked and both views hold text,
                        // which is what the state picker leaves. For example, picking "Texas" and
                        // then changing the country empties both views; a state typed into
                        // etFIState while tvFIState is empty is kept.
                        if (!Utils.isNullOrEmpty(sState)
                                && !Utils.isNullOrEmpty(etFIState.getText().toString())
                                && !Utils.isNullOrEmpty(tvFIState.getText().toString())) {
                            sState = "";
                            etFIState.setText("");
                            tvFIState.setText("");
                        }
                    }
                }, "Choose Country", mContent).show();
            }
        });

        tvFIState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyListDialog<>(getActivity(), R.style.ZoomDialog, new MyListDialog.ListDialogController<String[]>() {
                    @Override
                    public String[] request() {
                        return getResources().getStringArray(R.array.sam_united_states_array);
                    }

                    @Override
                    public ListAdapter createAdapter(String[] data) {
                        return new ArrayAdapter<>(getActivity(), R.layout.simple_row, data);
                    }

                    @Override
                    public void onItemSelected(String[] data, int position) {
                        sState = data[position];
                        // Both views are written so the visible one shows the pick, and
                        // getFormData, which reads etFIState, receives it.
                        tvFIState.setText(sState);
                        etFIState.setText(sState);
                    }
                }, "Choose State", mContent).show();
            }
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                inflatedView.getWindowVisibleDisplayFrame(r);
                int screenHeight = inflatedView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d("LOGIN", "keypadHeight = " + keypadHeight);

                // The threshold is 15% of the root height, which is 300 for a 2000 root; with 800
                // the keyboard counts as open and the form is adjusted with 875.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    ViewHelper.Companion.adjustViewForKeyboard(true, keypadHeight + 75, formView, context);
                    addScreenSize(true);
                } else {
                    // keyboard is closed
                    ViewHelper.Companion.adjustViewForKeyboard(false, keypadHeight, formView, context);
                    addScreenSize(false);
                }
            }
        };
        // Added to the inflated view's observer; onDestroyView removes it again through the decor
        // view's observer.
        inflatedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void addScreenSize(boolean isKeyboardShowing) {
        // Any exception while measuring is swallowed, so the filler simply keeps its previous
        // height.
        try {
            if (getActivity() != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                int height = size.y;
                int bottom = inflatedView.getHeight();
                // Display height minus the fragment view's height. For example, 1920 minus 1400
                // gives 520, so the filler becomes 570 while the keyboard shows and 0 once it
                // closes.
                int rawHeight = height - bottom;

                // Comparing first skips setMinimumHeight when nothing changes, because setting it
                // requests a new layout that would fire the global layout listener again.
                if (fillView.getMinimumHeight() != (isKeyboardShowing ? rawHeight + 50 : 0))
                    fillView.setMinimumHeight(isKeyboardShowing ? rawHeight + 50 : 0);
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    private void getFormData() {
        // Makes sure a form exists before setFormData copies the field values into it.
        if (viewModel.getRegForm() == null)
            viewModel.setRegForm(new RegistrationHelper.Form());

        viewModel.setFormData(etFIInstutionName, etFIAddress, etFICity, tvFICountry,
                etFIState, etFIPhone, etFIPostalCode, etFIContactName);
    }
    //endregion

    //region Utils
    private void showFeedbackDialog(String sMessage, boolean isSuccess) {
        // The dialog is shown only while the fragment still has a context and an activity, but the
        // form is always brought back below.
        if (context != null && getActivity() != null) {
            viewModel.getFeedbackDialog(context, isSuccess, sMessage, getActivity()).show();
        }

        updateUIForTask(false);
    }

    // Shows either the form or the progress bar, never both at once.
    public void updateUIForTask(boolean isLoading) {
        formView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        pb.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
    //endregion

    private void setupAndMakeRegistrationCall() {
        // Local data is set up first so that getApiModel and getAppName return values that are
        // filled in.
        viewModel.setupLocalData(context);
        RegistrationBankProcessApiModel oModel = viewModel.getApiModel();
        oModel.setAppname(viewModel.getAppName());

        // Passing this as the listener routes the finished call to regBankAPITaskComplete.
        oRegForBid = new RegistrationAddUpdateBankInfo(context, oModel, this);
        oRegForBid.makeRegistrationCall();
    }

    //region Callbacks
    @Override
    public void regBankAPITaskComplete(final RegistrationBankProcessApiModel result) {
        // The message and success flag choose the dialog's content, and showFeedbackDialog also
        // hides the progress bar again.
        showFeedbackDialog(result.getMessage(), result.getSuccess());
    }
    //endregion
}
