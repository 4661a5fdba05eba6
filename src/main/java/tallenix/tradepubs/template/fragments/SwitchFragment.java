/*
 * A two-option toggle hosted by a parent fragment. It shows the left and right titles from its
 * arguments and reports each selection to that parent through `SwitchListener`. `newInstance`
 * builds the arguments. `onAttach` requires that the fragment was added by a parent fragment
 * implementing the listener. `onViewCreated` picks the side from saved state, or otherwise from
 * the arguments, then simulates a click on that side. The click handler keeps both views' selected
 * state and `isLeftSelected` in step, and notifies the parent every time.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class SwitchFragment extends Fragment {
    private SwitchListener mListener;
    /**
     * Defaults to true; `onCreate` and then `onViewCreated` overwrite it.
     */
    private boolean isLeftSelected = true;
    private String sLeftTitle;
    private String sRightTitle;
    
    public boolean isLeftSelected() {
    	return isLeftSelected;
    }
    
    public void setLeftSelected(boolean isLeft) {
    	isLeftSelected = isLeft;
    }
    
    public static SwitchFragment newInstance(boolean bLeftSelected, boolean isAttachment, String sLeft, String sRight) {
    	SwitchFragment f = new SwitchFragment();

        Bundle args = new Bundle();
        args.putBoolean("bLeftSelected", bLeftSelected);
    	args.putBoolean("isAttachmentSearch", isAttachment);
    	args.putString("sLeftTitle", sLeft);
        args.putString("sRightTitle", sRight);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        // Requires arguments, as set by `newInstance`; a null bundle here throws.
        isLeftSelected = args.getBoolean("bLeftSelected", true);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listingstypeswitch, container, false);
        return v;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stored under "isLeftSelected" so `onViewCreated` can restore the side after recreation.
        outState.putBoolean("isLeftSelected", isLeftSelected);
        super.onSaveInstanceState(outState);
    }

    public void onAttach(Activity activity) {
            super.onAttach(activity);

            try {
                // A fragment with no parent fragment was not added through a child fragment
                // manager. That case throws the first message, which the catch rethrows unchanged.
                if (getParentFragment() != null) {
                    mListener = (SwitchListener) getParentFragment();
                } else {
                    throw new ClassCastException(activity.toString()
                            + " must create fragment using ChildFragmentManager");
                }
            } catch (ClassCastException e) {
                if (getParentFragment() == null) {
                    throw e;
                }
                // Reached only when a parent exists but does not implement `SwitchListener`.
                throw new ClassCastException(getParentFragment().toString()
                        + " must implement SwitchFragment");
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(savedInstanceState != null) {
            // Restored state takes precedence; a missing key gives false.
            isLeftSelected = savedInstanceState.getBoolean("isLeftSelected");
        }

        TextView tvLeftSwitch = (TextView)view.findViewById(R.id.leftswitch);
        TextView tvRightSwitch = (TextView)view.findViewById(R.id.rightswitch);

        Bundle args = getArguments();
        if(args.containsKey("sLeftTitle")) {
        	sLeftTitle = args.getString("sLeftTitle");
        	tvLeftSwitch.setText(sLeftTitle);
        }

        if(args.containsKey("sRightTitle")) {
        	sRightTitle = args.getString("sRightTitle");
        	tvRightSwitch.setText(sRightTitle);
        }

        // When the arguments carry bLeftSelected, which newInstance always adds, that value
        // is used only when there is no saved state to restore.
        if(savedInstanceState == null && args.containsKey("bLeftSelected")) {
        	isLeftSelected = args.getBoolean("bLeftSelected");

        }

        ViewGroup switchGroup = (ViewGroup)view.findViewById(R.id.listingstypeswitch);
        // Every child gets the same handler, which casts the clicked view to `TextView` and its
        // parent to `LinearLayout`, so the layout's children must be of those types.
        for(int x = 0; x < switchGroup.getChildCount(); x++) {
        	View child = switchGroup.getChildAt(x);
        	child.setOnClickListener(new View.OnClickListener()
            {
            	@Override
   				public void onClick(View v) {
            		TextView tvTemp = (TextView)v;
                    AnalyticsHelper.CrashLog("Slide Switch Clicked - " + tvTemp.getText());
            		LinearLayout parent = (LinearLayout)tvTemp.getParent();

            		// The side is chosen by comparing label text. Example: with titles "New" and
            		// "Used", tapping "Used" selects the right side. If both titles were equal,
            		// either tap would select the left side.
            		if(tvTemp.getText().equals(sLeftTitle)) {
            			tvTemp.setSelected(true);
		           		((TextView)parent.findViewById(R.id.rightswitch)).setSelected(false);
		           		isLeftSelected = true;
		           		mListener.onSwitchSelected(true);
            		} else {
            			tvTemp.setSelected(true);
		           		((TextView)parent.findViewById(R.id.leftswitch)).setSelected(false);
		           		isLeftSelected = false;
		           		mListener.onSwitchSelected(false);
            		}
                }
            });
        }
        
        // `performClick` runs the handler above, so it both applies the visual selection and calls
        // `onSwitchSelected` on the parent each time the view is created.
        if(isLeftSelected) {
	       	tvLeftSwitch.performClick();
        } else {
        	tvRightSwitch.performClick();
        }
    }
    
    public interface SwitchListener {
    	public void onSwitchSelected(boolean isLeftSelected);
    }
}
