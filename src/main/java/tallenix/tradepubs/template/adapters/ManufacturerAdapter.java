/*
 * Lists manufacturers in a ListView, mixing letter header rows with manufacturer rows. Entries
 * marked isHeader become disabled single-text headers, and the rest show the name plus a result
 * count when that count is positive.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Manufacturer;

public class ManufacturerAdapter extends BaseAdapter{
	
    private List<Manufacturer> appManufacturer;
    private Context context;

    public ManufacturerAdapter(List<Manufacturer> appManufacturer, Context context) {
        this.appManufacturer = appManufacturer;
        this.context = context;
    }

	@Override
	public int getCount() {
		return appManufacturer.size();
	}

	@Override
	public Object getItem(int position) {
		return appManufacturer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A new view is inflated for every row, and the recycled view passed in is ignored.
		Manufacturer manu = (Manufacturer) getItem(i);
		if(manu.isHeader){
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alpha_header, parent, false);
			TextView topTextView = (TextView) layout.findViewById(R.id.character);
	        topTextView.setText(manu.getManufacturerName());
	        // Disabling the header and clearing its click listener stop taps on the header from
	        // doing anything.
	        layout.setEnabled(false);
	        layout.setOnClickListener(null);
	        return layout;
		}
		else{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.doublerow, parent, false);
			TextView topTextView = (TextView) layout.findViewById(R.id.maintext);
	        topTextView.setText(manu.getManufacturerName());
	        TextView bottomTextView = (TextView) layout.findViewById(R.id.subtext);
	        // A count of 0 or less hides the subtext with INVISIBLE, so the row keeps its two-line
	        // height. A count of 12 shows "12 " followed by the results string.
	        if(manu.getCount() > 0)
	        	bottomTextView.setText(manu.getCount() + " " + context.getString(R.string.results));
	        else
	        	bottomTextView.setVisibility(View.INVISIBLE);
			return layout;
		}
	}

}
