/*
 * Reads a lot number from a text field and, when the keyboard's search action fires, opens
 * AuctionsFragment as a lot-number search. The entry is trimmed and must be all digits; otherwise
 * a toast asks for a number and no navigation happens. For a valid entry the other filters are
 * fixed or empty strings, with the industry set to "Construction" and the event type taken from
 * Utils.sEventType.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Utils;

public class LotNumberSearchFragment extends Fragment{

	Utils.ContentController mContent;
	
	String sLotNumber="";
	
	EditText etLotNumber;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ContentController, because the results screen is
			// swapped in through mContent.
			mContent = (Utils.ContentController) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ContentController");
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.lotnumberfragment, container, false);

		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		etLotNumber = (EditText) view.findViewById(R.id.lotnumber);

        etLotNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, and invalid entries, return false so the event is not
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            		//hide keyboard
        	        Utils.HideKeyboard(v,getActivity());
                	
                	// The keyboard is hidden before validation, so it closes even when the toast
                	// reports an error.
                	sLotNumber=etLotNumber.getText().toString().trim();
                	
                	// "\\d+" needs one or more digits and nothing else, so "-5", "1.5" and "12 3"
                	// are rejected and "007" passes with its zeros kept.
                	if(Utils.isNullOrEmpty(sLotNumber)|| !sLotNumber.matches("\\d+")){ //empty or not numeric
                		Toast.makeText(getActivity(), "Please enter a numeric value for the lot number", Toast.LENGTH_LONG).show();
                	}else{
                
    					AuctionsFragment AF=new AuctionsFragment();
    					
    					Bundle bundle = new Bundle();
    					bundle.putString("sIndustry", "Construction");
    					bundle.putString("sEventType", Utils.sEventType);
    					bundle.putString("sCategoryID", "");
    					bundle.putString("sManufacturer", "");
    					bundle.putString("sModel", "");
    					// The results title shows the number; for example, "42" gives "Lot Number:
    					// 42".
    					bundle.putString("sTitle", "Lot Number: "+sLotNumber);
    					bundle.putString("sSubtitle", "Back");
    					bundle.putString("sIsAttachment", "false");
    					// The lot is passed as trimmed digits only, so " 7 " reaches
    					// AuctionsFragment as "7".
    					bundle.putString("sLot", sLotNumber);
    					bundle.putString("sWebEndDate", "");
    					// This flag, together with sLot, marks the request as a lot search rather
    					// than a browse by the other filters.
    					bundle.putBoolean("isLotNumberSearch", true);
    					
    					AF.setArguments(bundle);
    					mContent.changeContent(AF, "listingsfrag", null, true);
    					return true;
                	}
                }
                return false;
            }
        });
	}
	
	/**
	 * Returns whether Double.parseDouble accepts the string, so "1.5", "-3" and "1e3" count as
	 * numeric, unlike the digit check on search; a null argument throws NullPointerException
	 * instead of returning false.
	 */
	public boolean isNumeric(String str)  
	{  
	  try  
	  {  
	    Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe)  
	  {  
	    return false;  
	  }  
	  return true;  
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
