/*
 * Shows an inspection report built from a JSON array that arrives as a string in the intent extra
 * "jsonarInspection" or comes back from saved state after recreation. onCreate parses the text and
 * hands the array to populatePage, which adds one header row for each section and one name/value
 * row for each detail of that section to llContainer. The array text is saved again in
 * onSaveInstanceState, and the title bar shows a back button and the report title.
 */
package tallenix.tradepubs.template.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.TitleBarFragment;

public class InspectionActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar {

	// Default Variables
	
	Context context;
	/**
	 * Found again by tag after recreation, or newly added, so only one title bar fragment is
	 * attached.
	 */
	TitleBarFragment titlebar;

	/**
	 * Parsed report; stays null when no text was found or parsing failed, and the page is then
	 * left without rows.
	 */
	JSONArray jsonInspections;
	/**
	 * Raw JSON text the array was parsed from.
	 */
	String sInspections;
	/**
	 * Vertical container that receives all the header and detail rows in order.
	 */
	LinearLayout llContainer;

	// Action Overrides
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspection_activity);
		context = this;

		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction transaction = fmanager.beginTransaction();
		titlebar = (TitleBarFragment) fmanager.findFragmentByTag("titlebarfrag");
		if (titlebar == null) {
			titlebar = new TitleBarFragment();
			transaction.add(R.id.titlebar_container, titlebar, "titlebarfrag");
			transaction.commit();
		}

		//Sets the layout stuff
		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		
		//Tries to grab the Inspection that were passed in, parse them
		Intent oIntent = getIntent();
		// Saved state takes precedence over the intent; the array is kept as a string because a
		// Bundle cannot hold a JSONArray directly.
		if (savedInstanceState != null){
			try {
				sInspections = savedInstanceState.getString("jsonInspections");
				if (sInspections != null)
					jsonInspections = new JSONArray(sInspections);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (oIntent != null) {
			try {
				sInspections = oIntent.getStringExtra("jsonarInspection");
				jsonInspections = new JSONArray(sInspections);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Rows are built only when parsing produced an array.
		if (jsonInspections != null && !jsonInspections.toString().trim().equals("")) {
			populatePage(jsonInspections);
		}
		
	}

	
	/**
	 * Expects each element to be an object with "sSectionTitle" and an "arInspectionDetails" array
	 * whose objects carry "sDetailName" and "sDetailValue". A missing key or wrong type throws
	 * JSONException, which ends the whole loop; the rows added before it stay on screen.
	 */
	private void populatePage(JSONArray jsonInspections) {
		
		try {
			JSONObject jsonObject;
			JSONArray jsonArray;
			
			//a variable to manage the inflator
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			
			//loops through each item in the Inspection array
			for (int iInspection = 0; iInspection < jsonInspections.length(); iInspection++) {
				
				//gets the object at the correct index of the Inspection array
				jsonObject = jsonInspections.getJSONObject(iInspection);
				
				//gets the title of the section
				String sSectionTitle = jsonObject.getString("sSectionTitle");
				
				
				// Headers and details share the inspection_rows layout; inflating without
				// attaching lets the container's layout params apply before addView.
				ViewGroup viewgroupHeader = (ViewGroup) layoutInflater.inflate(R.layout.inspection_rows, llContainer, false);
				
				TextView tvHeader = (TextView) viewgroupHeader.findViewById(R.id.row_header);
				tvHeader.setVisibility(View.VISIBLE);
				
				View oNameText = viewgroupHeader.findViewById(R.id.row_name);
				// INVISIBLE rather than GONE, so the unused name and value fields still take their
				// space and the header row keeps the same height as a detail row.
				oNameText.setVisibility(View.INVISIBLE);
				
				View oValueText = viewgroupHeader.findViewById(R.id.row_value);
				oValueText.setVisibility(View.INVISIBLE);

				tvHeader.setText(sSectionTitle);

				llContainer.addView(viewgroupHeader);
				
				
				//Decodes the Inspection Details array
				jsonArray = jsonObject.getJSONArray("arInspectionDetails");
				
				//loops through each Inspection's Inspection detail array
				for (int iInspectionDetail = 0; iInspectionDetail < jsonArray.length(); iInspectionDetail++) {
					
					//Gets each Inspection Detail object
					JSONObject jsonInspectionDetail = jsonArray.getJSONObject(iInspectionDetail);
					
					//Gets the detail value
					String sValue = jsonInspectionDetail.getString("sDetailValue");
					
					//Gets the detail name
					String sName = jsonInspectionDetail.getString("sDetailName");

					//Inflates a row for the detail
					ViewGroup viewgroupDetail = (ViewGroup) layoutInflater.inflate(R.layout.inspection_rows, llContainer, false);
				
					TextView tvName = (TextView) viewgroupDetail.findViewById(R.id.row_name);
					TextView tvValue = (TextView) viewgroupDetail.findViewById(R.id.row_value);

					tvName.setText(sName);
					tvValue.setText(sValue);

					// Detail rows are added directly after their section header, keeping each
					// section's rows grouped under its title.
					llContainer.addView(viewgroupDetail);
				}
				
			}
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	// Private Methods
	private final void pressBackButton() {
		// Calls the framework's back handling and is used by the title bar's back button.
		super.onBackPressed();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the array as text so onCreate can parse it again instead of reading the intent.
		if (jsonInspections != null)
			outState.putString("jsonInspections", jsonInspections.toString());
	}
	
	///////////////////////////////////////////////
    //General Action Buttons
    ///////////////////////////////////////////////

    public TitleBarHelper getDefaultTitleBar() {

        View.OnClickListener listenerBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        };
        Utils.ContentController controller = new Utils.ContentController() {

            @Override
            public void changeContent(Fragment newFragment, String sFragTag, NavigationFragment.NavItem navItem, boolean bHistory) {

            }


            @Override
            public void updateTitleBar(TitleBarHelper helper) {
                titlebar.alterCurrentTitleBar(helper);
            }

            @Override
            public void setTitleBar(TitleBarHelper helper) {
                titlebar.setCurrentTitleBar(helper);
            }

            @Override
            public void resetUserName() {

            }

            @Override
            public void setNavScrolling(boolean bEnabled, boolean bAnimate) {

            }

            @Override
            public void resetTitleBar() {
                titlebar.resetCurrentTitleBar();
            }

        };

        TitleBarHelper helper = new TitleBarHelper();
        helper.setLeftClickListener(listenerBack);
        helper.setLeftImage(getResources().getDrawable(R.drawable.back));
        helper.setLeftVisibility(View.VISIBLE);

        // The title comes from a string resource rather than from the report data.
        helper.setBarTitle(getResources().getString(R.string.inspectionsReportButtonText));

        return helper;

    }

}
