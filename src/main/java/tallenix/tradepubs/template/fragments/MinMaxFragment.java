/*
 * A form with two numeric fields, a minimum and a maximum, that reports its values through
 * OnFormFilledListener. The value -1 means "not set". Initial values come from saved state first,
 * then from the arguments Bundle, and otherwise both start as -1. Each field updates its value
 * when it loses focus; the maximum field also reports both values to the listener, while the
 * minimum field only stores its value. onSaveInstanceState keeps both values across re-creation.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class MinMaxFragment extends Fragment {

  /**
   * Both bounds hold -1 when unset; this is used for empty text, text that fails to parse, or an
   * argument of 0.
   */
  double min = 0;
  double max = 0;
  Utils.ContentController mContent;
  OnFormFilledListener mListener;

  public interface OnFormFilledListener {
    public void formFilled(double min, double max);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mContent = (Utils.ContentController) activity;
    }catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement ContentController");
    }
  }

  /**
   * Lets a caller report the current values without waiting for the maximum field to lose focus;
   * the minimum is current only after its own field has lost focus.
   */
  public void callOnFormFilledListener(){
    mListener.formFilled(min, max);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {    
    View rootView = inflater.inflate(R.layout.minmax, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Saved values are used as they are, even when they are -1. Field labels still come from the
    // arguments when those are present.
    if(savedInstanceState != null) {
      // 1st Priority	
      min = savedInstanceState.getDouble("Minimum");
      max = savedInstanceState.getDouble("Maximum");
      Bundle args = getArguments();
      if(args != null && args.getString("MinName") != null) {
        TextView tvMinName = (TextView) getView().findViewById(R.id.minimum).findViewById(R.id.name); 
        tvMinName.setText(args.getString("MinName"));
      }
      if(args != null && args.getString("MaxName") != null) {
        TextView tvMaxName = (TextView) getView().findViewById(R.id.maximum).findViewById(R.id.name); 
        tvMaxName.setText(args.getString("MaxName"));
      }
    }
    else {
      if(getArguments() != null) {
        // 2nd Priority		
        Bundle args = getArguments();
        if(args.getString("MinName") != null) {
          TextView tvMinName = (TextView) getView().findViewById(R.id.minimum).findViewById(R.id.name); 
          tvMinName.setText(args.getString("MinName"));
        }

        if(args.getString("MaxName") != null) {
          TextView tvMaxName = (TextView) getView().findViewById(R.id.maximum).findViewById(R.id.name); 
          tvMaxName.setText(args.getString("MaxName"));
        }

        // Bundle.getDouble returns 0 for a missing key, so a missing value and an explicit 0 are
        // both treated as unset. Example: Minimum 0 gives min -1, and the field is left empty.
        if(args.getDouble("Minimum") != 0) {
          min = getArguments().getDouble("Minimum");
        } else {
          min = -1;	
        }

        if(args.getDouble("Maximum") != 0) {
          max = getArguments().getDouble("Maximum");
        } else {
          max = -1;	
        }
      }
      else {
        //3rd Priority
        min = -1;
        max = -1;
      }
    }

    TitleBarHelper titleBarHelper = new TitleBarHelper();
    titleBarHelper.setBarTitle(getArguments() != null ? getArguments().getString("sTitle") : null);
    titleBarHelper.setLeftImage(getResources().getDrawable(R.drawable.back));
    titleBarHelper.setRightVisibility(View.GONE);
    titleBarHelper.setLeftClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    mContent.setTitleBar(titleBarHelper);


    // Setup fields and onfocus listeners
    final EditText etMin = (EditText) getView().findViewById(R.id.minimum).findViewById(R.id.value);
    final EditText etMax = (EditText) getView().findViewById(R.id.maximum).findViewById(R.id.value);

    // Fields are pre-filled only for values that are set; -1 leaves the field empty.
    if(min != -1) {
      etMin.setText(String.valueOf(min));
    }
    if(max != -1) {
      etMax.setText(String.valueOf(max));
    }

    etMin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
          String minString = ((TextView)v).getText().toString();
          try {
            // Empty or non-numeric text throws NumberFormatException and resets min to -1.
            min = Double.parseDouble(minString);
          }catch(NumberFormatException nfe) {
            min = -1;
          }
        }
      }
    });

    etMax.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
          String maxString = ((TextView)v).getText().toString();
          try {
            max = Double.parseDouble(maxString);
          } catch (NumberFormatException nfe) {
            max = -1;
          } finally {
            // Runs in finally, so the listener is called with both values even when the maximum
            // text failed to parse and max was set to -1.
            mListener.formFilled(min, max);
          }
        }
      }
    });

  }

  @Override 
  public void onSaveInstanceState(Bundle outState) {
    // Saved values take priority over the arguments the next time onActivityCreated runs with
    // saved state.
    outState.putDouble("Minimum", min);
    outState.putDouble("Maximum", max);
    super.onSaveInstanceState(outState);
  }


}
