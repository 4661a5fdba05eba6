/*
 * Lists inventory listings in a ListView, showing a thumbnail, make and model, price, serial
 * number and stock number per row, and supports prefix search through getFilter. appListings is
 * what the list shows. The first filter pass snapshots it into unfilteredAppListings, and every
 * later pass searches that snapshot and replaces appListings with the result. setActive marks one
 * position, after which getView paints that row white and the others in the selector color.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.InventoryListing;
import tallenix.tradepubs.template.network.ImageDownloader;

/**
 * Inventory listings adapter
 */
public class InventoryListingsAdapter extends BaseAdapter implements Filterable{

    private List<InventoryListing> appListings;
    /**
     * Null until the first filter run, and never refreshed after that, so every later search runs
     * against that first copy.
     */
    private List<InventoryListing> unfilteredAppListings;
    private Context context;
    public boolean bHasActive = false;
	public ImageDownloader imageLoader;
	/**
	 * Position of the highlighted row, read only when bHasActive is true.
	 */
	private int nActive;
	private int white;
	private int selector;
	
	public InventoryListingsAdapter(List<InventoryListing> appListings, Context context) {
        this.appListings = appListings;
        this.context = context;
        imageLoader = new ImageDownloader(context);
        imageLoader.setHardCacheLimit(40);
        // Both colors are resolved once here, so getView only applies plain color ints.
        white = context.getResources().getColor(R.color.white);
        selector = context.getResources().getColor(R.color.text_color_selector);
    }

	@Override
	public int getCount() {
		return appListings.size();
	}

	@Override
	public InventoryListing getItem(int i) {
		return appListings.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	@Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inventorydoublerowandimage, parent, false);

            holder = new ViewHolder();
            holder.tvImage = (ImageView) convertView.findViewById(R.id.icon);
            holder.tvMakeModel = (TextView) convertView.findViewById(R.id.ListingTitle);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.ListingPrice);
            holder.tvSerialNumber = (TextView)convertView.findViewById(R.id.tvSerialNumber);
            holder.tvStockNumber = (TextView)convertView.findViewById(R.id.tvStockNumber);
            holder.pb = (ProgressBar)convertView.findViewById(R.id.pb);
            convertView.setTag(holder);
        }
        else { 
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Before setActive is first called no color is set here, so rows keep their layout colors.
        // Afterwards every row is given one of the two colors, which also resets recycled rows.
        // nActive indexes the list currently shown, which may be filtered.
        if(bHasActive ==true && i ==nActive){
        	holder.tvMakeModel.setTextColor(white);
   			holder.tvPrice.setTextColor(white);
   			holder.tvSerialNumber.setTextColor(white);
   			holder.tvStockNumber.setTextColor(white);
        	}
        else{
        	if(bHasActive == true){
        		holder.tvMakeModel.setTextColor(selector);
        		holder.tvPrice.setTextColor(selector);
        		holder.tvSerialNumber.setTextColor(selector);
        		holder.tvStockNumber.setTextColor(selector);
        		}
        	}

        //Set all of our text and image
        InventoryListing listing = appListings.get(i);
        
        //Image
		imageLoader.download(listing.sThumbnail, holder.tvImage, holder.pb, false);

        //Make Model
        String sManufacturer = listing.sManufacturer;
        // A null value or the literal text "null" in any case becomes empty. With a null
        // manufacturer and model "Y", the title reads " Y".
        if(sManufacturer == null || sManufacturer.compareToIgnoreCase("null") == 0)
        	sManufacturer = "";

        String sModel = listing.sModel;
        if(sModel == null || sModel.compareToIgnoreCase("null") == 0)
        	sModel = "";        

        holder.tvMakeModel.setText(sManufacturer + " " + sModel);
        
        //Price
        holder.tvPrice.setText(listing.sPrice);
        
        //Serial Number
        if(listing.sSerialNumber == null || listing.sSerialNumber.equals(""))
        	holder.tvSerialNumber.setText("");
        else
        	holder.tvSerialNumber.setText(context.getResources().getString(R.string.serialnum) + listing.sSerialNumber);
        
        //Stock Number
        if(listing.sStockNumber == null || listing.sStockNumber.equals(""))
        	holder.tvStockNumber.setText("");
        else
        	holder.tvStockNumber.setText(context.getResources().getString(R.string.stocknum) + listing.sStockNumber);

        return convertView;
    }
	
	static class ViewHolder{
		ProgressBar pb;
		ImageView tvImage;
		TextView tvMakeModel;
		TextView tvPrice;
		TextView tvSerialNumber;
		TextView tvStockNumber;
	}
	
	
	//This will filter our list by predetermined attributes
    @Override
       public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread; appListings is replaced only in publishResults.
        Filter searchFilter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
             appListings = (List<InventoryListing>) results.values;
             notifyDataSetChanged();

            }
            
            // perform the filtering operation
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
             FilterResults results = new FilterResults();
             List<InventoryListing> FilteredArrayNames = new ArrayList<InventoryListing>();
             
             // store the original list
             if (unfilteredAppListings == null) {
            	 // Taken on the first run, before any published result has replaced appListings,
            	 // so the snapshot holds the list the adapter was built with.
            	 unfilteredAppListings = new ArrayList<InventoryListing>(appListings);
             }
             
             // no constraint: return the original list
             if (constraint == null || constraint.length() == 0) {
              // A null or empty constraint restores the full snapshot.
              results.count = unfilteredAppListings.size();
              results.values = unfilteredAppListings;
             } 
             
          // search content in original list and filter it
             else {
              // Matching is by prefix. Manufacturer and model are lowercased on both sides, so
              // "AL" matches "Alpha". Year, serial number and stock number are compared as stored
              // against the lowercased constraint. A listing is kept when any one field matches.
              constraint = constraint.toString().toLowerCase();
              for (int i = 0; i < unfilteredAppListings.size(); i++) {
            	  InventoryListing listing = unfilteredAppListings.get(i);
            	  boolean bManufacturer = listing.sManufacturer.toLowerCase().startsWith(constraint.toString());
            	  boolean bModel = listing.sModel.toLowerCase().startsWith(constraint.toString());
            	  boolean bYear = listing.sYear.startsWith(constraint.toString());
            	  boolean bSerialNumber = listing.sSerialNumber.startsWith(constraint.toString());
            	  boolean bStockNumber = listing.sStockNumber.startsWith(constraint.toString());

            	  if (bManufacturer || bModel || bYear || bSerialNumber || bStockNumber) 
            		  FilteredArrayNames.add(listing);
               }
              // set the Filtered result to return
              results.count = FilteredArrayNames.size();
              results.values = FilteredArrayNames;
             }
             return results;
            }
           };
           return searchFilter;
       }
    
    //This sets which item in the list to show as active, in our color scheme
    public void setActive(int nActive) {
    	// This method only turns highlighting on; nothing here sets bHasActive back to false.
    	bHasActive = true;
		this.nActive = nActive;
	}
}
