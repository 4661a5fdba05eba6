package tallenix.tradepubs.template.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tallenix.tradepubs.template.R;

/**
 * Popup with two buttons. The four texts travel in the arguments Bundle and the listener only in a
 * field.
 */
public class TwoOptionPopupFragment extends DialogFragment {
	
	TwoOptionListener listener;
	
	public interface TwoOptionListener
	{
		/** Action to take when the left button is clicked, will be hooked into the listener class that opens this popup*/
		public void leftOptionSelected();
		/** Action to take when the right button is clicked, will be hooked into the listener class that opens this popup*/
		public void rightOptionSelected();
	}

	public void setListener(TwoOptionListener listener)
	{
		this.listener = listener;
	}
	/**
	 * The keys written here must match the ones setState reads, so renaming a key means changing
	 * both places.
	 */
	public static TwoOptionPopupFragment initialize(
			String header,
			String leftButtonText,
			String RightButtonText,
			String body,
			TwoOptionListener listenerIn) {
		TwoOptionPopupFragment frag = new TwoOptionPopupFragment();
		Bundle args = new Bundle();
		args.putString("headerText", header);
		args.putString("leftOptionText",leftButtonText);
		args.putString("rightOptionText", RightButtonText);
		args.putString("bodyText", body);
		frag.setArguments(args);
		// The listener is not in the Bundle. A fragment the system recreates has no listener until
		// setListener is called again.
		frag.setListener(listenerIn);
		return frag;
	}
	
	String headerText;
	String bodyText;
	String leftOptionText;
	String rightOptionText;
	
	//Views to gather and pass information to
	TextView header;
	TextView body;
	TextView optionLeft;
	TextView optionRight;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View oView = inflater.inflate(R.layout.two_option_popup_fragment, container, false);
		return oView;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

	    Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog);
	    dialog.setContentView(R.layout.cannot_edit_proxy_fragment);
	    dialog.setTitle(null);

	    return dialog;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		super.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ZoomDialog);
		// Order matters: the texts are read, then the views are found, then filled, then wired.
		// Each step uses fields the earlier ones set.
		setState(this.getArguments());
		gatherViews();
		setPage();
		setCustomListeners();
	}
	
	private void setCustomListeners()
	{
		//left listener
		optionLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A listener must have been supplied through initialize or setListener before
				// either button is clicked.
				listener.leftOptionSelected();
				dismiss();
			}
		});
		
		//right listener
		optionRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.rightOptionSelected();
				dismiss();
			}
		});
	}
	/**
	 * Sets up the popup screen with all the text
	 */
	private void setPage()
	{
		header.setText(headerText);
		body.setText(bodyText);
		optionLeft.setText(leftOptionText);
		optionRight.setText(rightOptionText);
	}
	/**
	 * Gather and gain handles on all the pieces of the view
	 */
	private void gatherViews()
	{
		View view = this.getView();
		header = (TextView) view.findViewById(R.id.header);
		body = (TextView) view.findViewById(R.id.body);
		optionLeft = (TextView) view.findViewById(R.id.optionLeft);
		optionRight = (TextView) view.findViewById(R.id.optionRight);
		
	}
	
	/**
	 * Pull all the information from the bundle this fragment was started with, and use it to build the view out
	 * @param state
	 */
	private void setState(Bundle state)
	{
		headerText = state.getString("headerText");
		bodyText = state.getString("bodyText");
		leftOptionText = state.getString("leftOptionText");
		rightOptionText = state.getString("rightOptionText");
	}


}
