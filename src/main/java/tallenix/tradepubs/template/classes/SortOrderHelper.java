/*
 * Chooses which sort-field labels a listing screen offers, turns a chosen label and direction into
 * the short keys an API query uses, and remembers the last choice in the "Credentials" shared
 * preferences. The event type, industry and attachment flag set at construction, together with
 * Utils.bOnAuctionTime, pick both the label set and the preference key prefix. The saved sort
 * field is therefore kept per mode, while the saved direction is one value shared by all modes.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class SortOrderHelper {
	
	/**
	 * The default "forsale" makes bAuctionResults false for helpers built without an event type.
	 */
	private String sEventType = "forsale";
	/**
	 * Empty by default, so liveStockOrHay is false unless the four-argument constructor supplies
	 * an industry.
	 */
	private String sIndustry = "";
	private boolean bIsAttachment;
	private Context mContext;
	
	private static final String NORMAL_SORTS = "NORMAL_SORTS";
	private static final String AUCTION_SORTS = "AUCTION_SORTS";
	private static final String AUCTION_ATTACHMENT_SORTS = "AUCTION_ATTACHMENT_SORTS";
	private static final String AUCTION_ATTACHMENT_RESULT_SORTS = "AUCTION_ATTACHMENT_RESULT_SORTS";
	private static final String AUCTION_RESULT_SORTS = "AUCTION_RESULT_SORTS";
	
	private static final String S_SORT_BY = "sSortBy", S_SORT_DIRECTION = "sSortDirection";
	
	private static final String PRICE = "Price", YEAR = "Year", MANUFACTURER = "Manufacturer", MODEL = "Model", CATEGORY = "Category", LOCATION = "Location";
	/**
	 * LOT_NUMBER and LOT hold the same label, so both map to the same API key in
	 * getSortValueForAPI.
	 */
	private static final String LOT_NUMBER = "Lot #", FITS_TO = "Fits To", TIME_REMAINING = "Time Remaining";
	private static final String LOT = "Lot #", SERIAL_NUMBER = "Serial Number", HOURS = "Hours", ASCENDING = "Ascending", DESCENDING = "Descending", AUCTION_ENDDATE = "End Date";
	
	private static final String AUCTION_RESULTS = "auction", FOR_SALE = "forsale";
	
	/**
	 * Leaves mContext null, so only methods that never touch it are usable:
	 * getWatchlistSortValues, getAscDescArray, getAPICending and getSortValueForAPI, the last
	 * always taking the non-attachment branch.
	 */
	public SortOrderHelper()
	{
	}
	
	public SortOrderHelper(Context context, String sEventType, boolean bIsAttachment)
	{
		this.mContext = context;
		this.sEventType = sEventType;
		this.bIsAttachment = bIsAttachment;
	}
	
	public SortOrderHelper(Context context,String sEventType, String sIndustry, boolean bIsAttachment)
	{
		this.mContext = context;
		this.sIndustry = sIndustry;
		this.sEventType = sEventType;
		this.bIsAttachment = bIsAttachment;
	}
	
	// Preference key prefix, separate per auction/attachment/results mode
	private String getTag()
	{
		// Outside auction time every mode shares NORMAL_SORTS. Otherwise the attachment and
		// results flags split it into four prefixes; for example, an attachment helper with event
		// type "auctionresults" gets AUCTION_ATTACHMENT_RESULT_SORTS.
		if(Utils.bOnAuctionTime(mContext))
		{
			if(bIsAttachment)
			{
				if(bAuctionResults())
				{
					return AUCTION_ATTACHMENT_RESULT_SORTS;
				}
				else
				{
					return AUCTION_ATTACHMENT_SORTS;
				}
			}
			else
			{
				if(bAuctionResults())
				{
					return AUCTION_RESULT_SORTS;
				}
				else
				{
					return AUCTION_SORTS;
				}
			}
		}
		else
		{
			return NORMAL_SORTS;
		}
	}
	
	public String [] getSortArray()
	{
		if(Utils.bOnAuctionTime(mContext))
		{
			// Attachments take precedence over industry, so the livestock/hay set is reachable
			// only for non-attachment listings during auction time.
			return bIsAttachment ? getAuctionAttachmentSortValues() : liveStockOrHay() ? getLiveStockOrHaySortValues(): getAuctionSortValues();				
		}
		else
		{
			return getNormalSortValues();
		}
	}
	
	/**
	 * Substring match after lowercasing and trimming, so " Auction Results " counts as results
	 * while "forsale" does not; a null event type throws.
	 */
	private boolean bAuctionResults() { return sEventType.toLowerCase().trim().contains(AUCTION_RESULTS); }
	private String[] getNormalSortValues()
	{
		return new String [] {YEAR, MANUFACTURER, MODEL, CATEGORY, LOCATION, PRICE};
	}
	
	private String[] getAuctionAttachmentSortValues()
	{
		if(bAuctionResults())
		{
			return new String [] {FITS_TO, MANUFACTURER, CATEGORY, LOCATION};
		}
		else
		{
			return new String [] {LOT, FITS_TO, MANUFACTURER, CATEGORY, LOCATION, TIME_REMAINING};
		}
	}
	
	private String[] getLiveStockOrHaySortValues()
	{
		return new String[] {TIME_REMAINING, LOT_NUMBER, CATEGORY, LOCATION};
	
	}
	
	private boolean liveStockOrHay()
	{
		// Exact match on the lowercased industry without trimming, so " livestock" with a leading
		// space does not qualify.
		return sIndustry.toLowerCase().equals("livestock") ||
			sIndustry.toLowerCase().equals("haystraw") ||
			sIndustry.toLowerCase().equals("hay-straw");
	}
	
	public String[] getWatchlistSortValues(String sListType) {
		// Any list type other than "results" (case-insensitive) falls through to the in-progress
		// set.
		if (sListType.equalsIgnoreCase("results"))
			return new String [] { MANUFACTURER, MODEL, PRICE, AUCTION_ENDDATE};
		
		return new String [] { TIME_REMAINING,LOT_NUMBER, MANUFACTURER, MODEL};
	}
	
	private String[] getAuctionSortValues() {		
		return bAuctionResults() ? new String [] {YEAR, MANUFACTURER, MODEL, CATEGORY, LOCATION} : new String [] {TIME_REMAINING,LOT, YEAR, MANUFACTURER, MODEL, CATEGORY, LOCATION, SERIAL_NUMBER, HOURS};
	}
	
	public String[] getAscDescArray() { return new String [] {ASCENDING, DESCENDING}; } 
	/**
	 * Maps a display label to "asc" or "desc" by substring, checking ascending first. Unrecognised
	 * input yields an empty string.
	 */
	public String getAPICending(String sDirection)
	{
		String sDirectionTrimmedLower = sDirection.trim().toLowerCase();
		
		if(sDirectionTrimmedLower.contains(ASCENDING.toLowerCase()))
		{
			return "asc";
		}
		else if(sDirectionTrimmedLower.contains(DESCENDING.toLowerCase()))
		{
			return "desc";
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Checks run in order and the first substring hit wins, several using only a prefix ("lot",
	 * "manu", "time", "fits", "serial"). For example, "Time Remaining" fails every earlier test
	 * and reaches "timeremaining", while "End Date" matches nothing and yields an empty string.
	 */
	public String getSortValueForAPI(String sSortValue)
	{
		String sSortValueTrimmedLower = sSortValue.trim().toLowerCase();
	
		if(sSortValueTrimmedLower.contains(PRICE.toLowerCase()))
		{
			return "price";
		}
		else if(sSortValueTrimmedLower.contains(LOT.toLowerCase().substring(0,3)))
		{	
			// The same "Lot #" label maps to a different API key for attachment listings.
			return bIsAttachment ? "lotnumberabbrev" : "lot";
		}
		else if(sSortValueTrimmedLower.contains(YEAR.toLowerCase()))
		{
			return "year";
		}
		else if(sSortValueTrimmedLower.contains(MANUFACTURER.toLowerCase().substring(0,4)))
		{
			return "manufacturer";
		}
		else if(sSortValueTrimmedLower.contains(MODEL.toLowerCase()))
		{
			return "model";
		}
		else if(sSortValueTrimmedLower.contains(CATEGORY.toLowerCase()))
		{
			return "category";
		}
		else if(sSortValueTrimmedLower.contains(LOCATION.toLowerCase()))
		{
			return "location";
		}
		else if(sSortValueTrimmedLower.contains(TIME_REMAINING.toLowerCase().substring(0,4)))
		{
			return "timeremaining";
		}
		else if(sSortValueTrimmedLower.contains(FITS_TO.toLowerCase().substring(0,4)))
		{
			return "attachmentfitsto";
		}
		else if(sSortValueTrimmedLower.contains(SERIAL_NUMBER.toLowerCase().substring(0,6)))
		{
			return "serialnumber";
		}
		else if(sSortValueTrimmedLower.contains(HOURS.toLowerCase()))
		{
			return "hours";
		}
		else
		{
			return "";
		}
	}

	public String getLastSortDirection(String sDefault)
	{
		// Direction is stored without the getTag prefix, so one saved direction applies across all
		// sort modes.
		return mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString(S_SORT_DIRECTION, sDefault);
	}
	
	public void setSortDirection(String sDirection)
	{
		final SharedPreferences prefs = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(S_SORT_DIRECTION,  sDirection);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	
	public void setSortBy(String sSortBy)
	{
		final SharedPreferences prefs = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Prefixing with getTag keeps a separate sort field per mode, e.g. key
		// "AUCTION_SORTSsSortBy".
		editor.putString(getTag() + S_SORT_BY,  sSortBy);
		editor.commit();
	}
	
	public String getLastSortBy(String sDefault)
	{
		// Reads the key setSortBy wrote only while getTag resolves to the same prefix; otherwise
		// sDefault is returned.
		return mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString(getTag() + S_SORT_BY, sDefault);
	}
}
