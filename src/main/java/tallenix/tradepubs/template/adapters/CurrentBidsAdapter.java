/*
 * Shows a user's auctions in a sectioned ListView. MergeAndUpdateList rebuilds one flat list from
 * the winning, losing and proxy lists, putting a title row before each non-empty group, and
 * getView renders each entry either as a bid row or as a header. Header rows are Auction objects
 * flagged as titles and also kept in sectionHeader, which is how getItemViewType tells the two
 * kinds apart. Bid rows show time left or a paused notice, the lot number, a year with make and
 * model or attachment label, and the current bid formatted in the auction's currency.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.Utils;

public class CurrentBidsAdapter extends BaseAdapter{
    
    /**
     * The two view types match getViewTypeCount returning 2, so the ListView only hands back a
     * convertView that was built for the same type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private Context context;
	public ArrayList<Auction> mData = new ArrayList<Auction>();
	private ArrayList<Auction> sectionHeader = new ArrayList<Auction>();
	String lastAuctionStatus = "";
	/**
	 * A single holder field shared by all getView calls; it is reset and reassigned at the start
	 * of each call.
	 */
	private ViewHolder holder;
    private AuctionUtils oAuctionUtils;
	LayoutInflater inflater;
	
	public CurrentBidsAdapter(Context context) {
		this.context = context;
		oAuctionUtils = new AuctionUtils(context);
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItem(final Auction item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Header rows are placeholder Auction objects carrying only the title; each one goes into both
     * mData and sectionHeader.
     */
    public void addSectionHeaderItem(final String item) {
    	Auction auc = new Auction();
    	auc.bTitle = true;
    	auc.sTitle = item;
        mData.add(auc);
        sectionHeader.add(auc);
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(mData.get(position)) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    /**
     * Rebuilds the list in a fixed order: winning, losing, proxy. For example, 2 won, 0 lost and 1
     * proxy give 5 rows: header, won, won, header, proxy. A null or empty group adds no header.
     * Each added row also triggers notifyDataSetChanged, and one more fires at the end.
     */
    public void MergeAndUpdateList(ArrayList<Auction> aucWon, ArrayList<Auction> aucLost, ArrayList<Auction> aucProxy){
		/**
		 * Clear the current items
		 */
		if(mData != null)
			mData.clear();
		// sectionHeader must be cleared along with mData, or old header objects would still be
		// listed and checked by getItemViewType.
		sectionHeader.clear();
		
		/**
		 * Add winning auctions
		 */
		if(aucWon != null && aucWon.size() > 0){
	     	addSectionHeaderItem(context.getString(R.string.currently_winning));
    		for(int i = 0; i < aucWon.size(); i++){
    			addItem(aucWon.get(i));
    		}
    	}
		/**
		 * Add losing auctions
		 */
    	if(aucLost != null && aucLost.size() > 0){
    		addSectionHeaderItem(context.getString(R.string.currently_losing));
    		for(int i = 0; i < aucLost.size(); i++){
    			addItem(aucLost.get(i));
    		}
    	}
		/**
		 * Add proxy auctions
		 */
    	if(aucProxy != null && aucProxy.size() > 0){
    		addSectionHeaderItem(context.getString(R.string.proxy_bids));
        	for(int i = 0; i < aucProxy.size(); i++){
        		addItem(aucProxy.get(i));
        	}
    	}
    	
    	notifyDataSetChanged();
    }

	@Override
	public Auction getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
	    return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    int rowType = getItemViewType(position);
	    holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
	        switch (rowType) {
	            case TYPE_ITEM:
	                convertView = inflater.inflate(R.layout.currentbids_row, null);
	                holder.makemodel = (TextView)convertView.findViewById(R.id.makemodel);
	                holder.time = (TextView)convertView.findViewById(R.id.time);
	                holder.price = (TextView)convertView.findViewById(R.id.price);
	                holder.lotnumber = (TextView)convertView.findViewById(R.id.lotnumber);
	                break;
	            case TYPE_SEPARATOR:
	                convertView = inflater.inflate(R.layout.bids_page_title, null);
	                holder.header = (TextView)convertView.findViewById(R.id.tvHeaderTitle);
	                break;
	        }
	        // The holder is stored as the view's tag so a recycled view can return its looked-up
	        // TextViews without calling findViewById again.
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		Auction auc = mData.get(position);
		if(auc != null) {
	    	switch (rowType) {
	        case TYPE_ITEM:
		    	//Time Remaining
		    	//Show "Auction Paused" instead of time remaining if bidding input is off or the auction is paused
		    	if(auc.bBiddingInputOff == true ||  auc.bIsAuctionPaused == true)
		            holder.time.setText(context.getResources().getString(R.string.auction_paused));
		    	else
		    		holder.time.setText(oAuctionUtils.getTimeStringWithoutTimeRemainingString(auc.nSecondsRemaining));
		    	
		    	// lots number
				if (auc.sLotNumber.equalsIgnoreCase("") || auc.sLotNumber.equalsIgnoreCase("0") || auc.sLotNumber.equalsIgnoreCase("null"))
					holder.lotnumber.setText("");
				else
					holder.lotnumber.setText("LOT # " + auc.sLotNumber);
	
		    	// Make
		    	String sItem = "";
				// The label is built from the year, then either the attachment name or
				// manufacturer and model; the model is added only after a manufacturer. Year
				// "2015", manufacturer "X" and model "Y" give "2015 X Y". A year of "0" is left
				// out, and a label that is empty after trimming shows "(Blank)".
				if (!auc.sYear.equalsIgnoreCase("") && !auc.sYear.equalsIgnoreCase("0"))
					sItem = auc.sYear + " ";
				
				if(auc.bIsAttachment == true){
					if(!auc.sAttachmentName.equalsIgnoreCase("")){
						sItem += auc.sAttachmentName;
					}
				}
				else{
					if ((auc.sManufacturer != null) && (!auc.sManufacturer.equalsIgnoreCase("")) && (!auc.sManufacturer.equalsIgnoreCase("null"))) {
						sItem += auc.sManufacturer + " ";
	
						if ((auc.sModel != null) && (!auc.sModel.equalsIgnoreCase("")) && (!auc.sModel.equalsIgnoreCase("null")))
							sItem += auc.sModel;
					}
				}
		
				if (sItem.trim().equals(""))
					sItem = "(Blank)";
				
				holder.makemodel.setText(sItem);
		    	
		    	//Current Bid Amount	    	
		    	NumberFormat expressFormat = NumberFormat.getCurrencyInstance();
		    	// Currency.getInstance throws IllegalArgumentException for a code that is not an
		    	// ISO 4217 currency; the code is uppercased before the lookup.
		    	expressFormat.setCurrency(Currency.getInstance(auc.sInputCurrencyCode.toUpperCase(Locale.ROOT)));			    	
		    	// Whole amounts then drop their cents, so "$1,500.00" becomes "$1,500". The
		    	// lookahead leaves ".00" alone when another digit follows it.
		    	String amount = expressFormat.format(auc.dblCurrentBid);
				//Remove ".00" from the formatted amount
				if(amount.contains(".00"))
					amount = amount.replaceAll("\\.00(?!\\d)", "");
			
		    	holder.price.setText(amount);
		    	break;
	        case TYPE_SEPARATOR:
				if(!Utils.isNullOrEmpty(auc.sTitle))
					holder.header.setText(auc.sTitle);
				break;
	    	}
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView makemodel;
		public TextView time;
		public TextView price;
		public TextView lotnumber;
		public TextView header;
	}
}
