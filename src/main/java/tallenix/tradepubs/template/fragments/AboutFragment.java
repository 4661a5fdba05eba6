/*
 * Shows a list of "about" entries read from the current theme and opens the chosen one in
 * WebViewActivity. When it attaches, it records an ABOUT view and keeps the host activity as its
 * ContentController. Once the activity exists, onActivityCreated sets the title bar through that
 * controller and fills two parallel arrays, titles and URLs, from resources. The list adapter
 * shows the titles, and a tap uses its position to pick the matching title and URL for the Intent
 * extras.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.WebViewActivity;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class AboutFragment extends ListFragment {

	String[] sTitles;
	String[] sUrls;
	
	Utils.ContentController mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vRet = inflater.inflate(R.layout.listfragment, container, false);
		return vRet;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement ContentController, because onActivityCreated calls
			// setTitleBar on it; any other activity fails here at once.
			mContent = (Utils.ContentController) activity;
			AnalyticsHelper.logView(AnalyticsViewType.ABOUT);
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString() + " must implement ContentController");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//pull values for our list from styles
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.about_array });
		// The theme attribute resolves to an array resource whose entries are themselves resource
		// IDs.
		TypedArray items = getResources().obtainTypedArray(a.getResourceId(0, 0));
		a.recycle();

		
		//This is an override for the title bar. This way, it can dynamically change content in the titlebar, without having to be in the activity.
		TitleBarHelper tbh = new TitleBarHelper();
		tbh.setBarTitle(getResources().getString(R.string.about_item));		
		tbh.setRightVisibility(View.GONE);
		mContent.setTitleBar(tbh);

		// A one-entry array is read as a single string resource holding the URL, with the fixed
		// title "About". A longer array is read as a list of string-array resources, each laid out
		// as {title, url}.
		if (items.length() == 1) {
			sUrls = new String[1];
			sUrls[0] = getResources().getString(items.getResourceId(0, 0));

			sTitles = new String[1];
			sTitles[0] = "About";
		} else {
			sUrls = new String[items.length()];
			sTitles = new String[items.length()];
			for (int i = 0; i < items.length(); i++) {
				String[] itarray = getResources().getStringArray(items.getResourceId(i, 0));
				sTitles[i] = itarray[0];
				sUrls[i] = itarray[1];
			}
		}
		items.recycle();
		
		// The adapter is built from sTitles, so list positions match indexes into sUrls as well.
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row, R.id.maintext, sTitles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent iSettings = new Intent(getActivity(), WebViewActivity.class);
		iSettings.putExtra("sTitle", sTitles[position]);
		iSettings.putExtra("sURL", sUrls[position]);
		startActivity(iSettings);
	}
}
