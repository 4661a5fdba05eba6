/*
 * Lists city and airport entries in a ListView, choosing the row layout per entry: entries with
 * coordinates get a three-line airport row, and the rest get a single text line with city and
 * state.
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
import tallenix.tradepubs.template.classes.CityAirport;

/**
 * This is an adapter for our city, airport list
 */
public class CityAirportAdapter extends BaseAdapter{

    private List<CityAirport> cityAirports;
    private Context context;

    /**
     * Keeps the caller's list by reference and reads it on each call, so changes to that list show
     * up once the adapter is notified.
     */
    public CityAirportAdapter(List<CityAirport> cityAirports, Context context) {
        this.cityAirports = cityAirports;
        this.context = context;
    }

	@Override
	public int getCount() {
		return cityAirports.size();
	}

	@Override
	public CityAirport getItem(int location) {
		return cityAirports.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, and convertView is not reused.
		CityAirport cityAirport = getItem(position);
		//If this is an airport, inflate the location in our airport_listitem view
		if(cityAirport.bHasCoordinates){
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.airport_listitem, parent, false);
			TextView topTextView = (TextView) layout.findViewById(R.id.top);
			// The top line is the airport name followed by its code in parentheses, and the
			// coordinate line is longitude then latitude separated by a space.
			topTextView.setText(cityAirport.sAirportName+" ("+cityAirport.sAirportCode+")");
			TextView bottomTextView = (TextView) layout.findViewById(R.id.bottom);
			bottomTextView.setText(cityAirport.sCity+", "+cityAirport.sState);
			TextView coordTextView = (TextView) layout.findViewById(R.id.coord);
			coordTextView.setText(cityAirport.sLong+" "+cityAirport.sLat);
			return layout;
		}
		//Otherwise, we will just inflate a simple list item
		else{
			TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
			textView.setText(cityAirport.sCity+", "+cityAirport.sState);
			return textView;
		}
	}

}
