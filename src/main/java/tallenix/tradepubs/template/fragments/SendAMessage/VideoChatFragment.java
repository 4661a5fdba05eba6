package tallenix.tradepubs.template.fragments.SendAMessage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Utils;

/**
 * Video chat request form. It is the send-a-message form (same layout, prefill, validation and
 * sending as SAMFragment) plus the video chat block: platform, day and time, all required. The
 * request goes out as a send-a-message lead carrying videoChatPlatform, videoChatDate and
 * videoChatTime. Main creates it with the listing's title and passes the lead and country data
 * through passLeadAndCountryData before showing it.
 */
public class VideoChatFragment extends SAMFragment {

    private static final String ARG_LISTING_TITLE = "sListingTitle";
    /**
     * Platforms the dealer can be asked to use, in the order shown.
     */
    private static final String[] PLATFORMS = {"FaceTime", "Facebook Messenger", "Google Duo", "Skype", "WhatsApp", "Zoom"};

    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:mm a", Locale.US);

    private TextView textViewPlatform;
    private TextView textViewDay;
    private TextView textViewTime;
    /**
     * The chosen day; the time picker starts from it, and both start from now until chosen.
     */
    private final Calendar mChatTime = Calendar.getInstance();

    /**
     * Used by the fragment manager when it recreates the fragment; the title comes back from the
     * arguments.
     */
    public VideoChatFragment() {
        super();
    }

    /**
     * @param sListingTitle year, make and model of the listing the chat is about
     */
    public VideoChatFragment(String sListingTitle) {
        super();
        Bundle args = new Bundle();
        args.putString(ARG_LISTING_TITLE, sListingTitle);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String sListingTitle = getArguments() != null ? getArguments().getString(ARG_LISTING_TITLE, "") : "";
        getViewModel().setYearMakeModel(sListingTitle);
        // The subject starts filled in (the form's prefill copies the lead's subject); the user
        // can still change it.
        if (!sListingTitle.isEmpty())
            getViewModel().getLeadModel().setSubject("Video Chat Request: " + sListingTitle);
        else
            getViewModel().getLeadModel().setSubject("Video Chat Request");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        EditText editTextSubject = (EditText) view.findViewById(R.id.etSubject);
        editTextSubject.setText(getViewModel().getLeadModel().getSubject());

        // The video chat block is hidden in the plain send-a-message form that shares the layout.
        view.findViewById(R.id.llVideoChat).setVisibility(View.VISIBLE);
        textViewPlatform = (TextView) view.findViewById(R.id.tvPlatform);
        textViewDay = (TextView) view.findViewById(R.id.tvDay);
        textViewTime = (TextView) view.findViewById(R.id.tvTime);
        setUpVideoChatListeners();

        // Replaces the form's send listener so the video chat fields are checked too.
        view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gatherSenderData();
                if (getViewModel().getErrors()) {
                    displayErrorMessage();
                } else {
                    new SendMessage().execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViewModel().getTitleBarhelper().setBarTitle("Video Chat");
        ((Utils.ContentController) getActivity()).setTitleBar(getViewModel().getTitleBarhelper());
    }

    private void setUpVideoChatListeners() {
        textViewPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Video Chat Platform")
                        .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                textViewPlatform.setText(PLATFORMS[which]);
                            }
                        })
                        .show();
            }
        });

        textViewDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mChatTime.set(year, month, dayOfMonth);
                        textViewDay.setText(mDayFormat.format(mChatTime.getTime()));
                    }
                }, mChatTime.get(Calendar.YEAR), mChatTime.get(Calendar.MONTH), mChatTime.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        textViewTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mChatTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mChatTime.set(Calendar.MINUTE, minute);
                        textViewTime.setText(mTimeFormat.format(mChatTime.getTime()));
                    }
                }, mChatTime.get(Calendar.HOUR_OF_DAY), mChatTime.get(Calendar.MINUTE), false).show();
            }
        });
    }

    /**
     * Checks and copies the send-a-message fields, then the video chat ones. Missing video chat
     * fields are listed after the form's own, under the same title line.
     */
    @Override
    public void gatherSenderData() {
        super.gatherSenderData();

        boolean bFormHadErrors = getViewModel().getErrors();
        int nErrorsBefore = getViewModel().getErrorList().size();

        if (!getSamHelper().inputValidationCheck(textViewPlatform, getViewModel()))
            getViewModel().getErrorList().add(getViewModel().getErrorPlatform());
        if (!getSamHelper().inputValidationCheck(textViewDay, getViewModel()))
            getViewModel().getErrorList().add(getViewModel().getErrorDay());
        if (!getSamHelper().inputValidationCheck(textViewTime, getViewModel()))
            getViewModel().getErrorList().add(getViewModel().getErrorTime());

        // The form adds the title line only for its own errors.
        if (!bFormHadErrors && getViewModel().getErrorList().size() > nErrorsBefore)
            getViewModel().getErrorList().add(0, getViewModel().getErrorListTitle());

        getViewModel().getLeadModel().setVideoChatPlatform(textViewPlatform.getText().toString());
        getViewModel().getLeadModel().setVideoChatDate(textViewDay.getText().toString());
        getViewModel().getLeadModel().setVideoChatTime(textViewTime.getText().toString());
    }
}
