/*
 * Shows a dialog using the cannot_edit_proxy_fragment layout with an OK button that dismisses it.
 * The dialog is built in onCreateDialog with the ZoomDialog theme and no title. The button is
 * wired in onActivityCreated, once the view from onCreateView exists.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import tallenix.tradepubs.template.R;

public class CannotUpdateProxyBidFragment extends DialogFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.cannot_edit_proxy_fragment, container, false);

		return v;

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog);
		
		dialog.setContentView(R.layout.cannot_edit_proxy_fragment);
		dialog.setTitle(null);

		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		super.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ZoomDialog);

		// getView() returns the layout from onCreateView, so the listener is attached to the
		// button inside that view.
		View bOk=getView().findViewById(R.id.ok);
		bOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
