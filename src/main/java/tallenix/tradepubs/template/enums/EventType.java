/*
 * Maps an event name and industry to a numeric event type ID, falling back to 1 whenever nothing
 * matches. toString gives the lowercase key.
 */
package tallenix.tradepubs.template.enums;

import tallenix.tradepubs.template.classes.Utils;

public enum EventType 
{
	FORSALE("forsale"),
	AUCTIONRESULTS("auctionresults"),
	AUCTION("auction");
	
	private String type;
	EventType(String type)
	{
		this.type = type;
	}
	public static int getEventTypeIdByNameAndIndustry(String sEventName, String sIndustry)
	{
		int nEventTypeId =1;
		
        if( Utils.isMachineryTraderIndustry(sIndustry) || Utils.isTractorHouseIndustry(sIndustry) )
		{
			nEventTypeId = getEventTypeIdByName(sEventName, false);
		}
		
		// Runs after the other industry check, so a truck result replaces any earlier one.
		if( Utils.isTruckPaperIndustry(sIndustry) )
		{
			nEventTypeId = getEventTypeIdByName(sEventName, true);
		}
		
		return nEventTypeId;
	}
	public static int getEventTypeIdByName(String sEventName, boolean bIsTruckPaper)
	{
		if( sEventName.equalsIgnoreCase("forsale") )
		{
			return 1;
		}
		// Example: "Auction" gives 6 for truck paper and 5 otherwise; "forsale" or any other name
		// gives 1.
		if( sEventName.equalsIgnoreCase("auction") || sEventName.equalsIgnoreCase("auctionresults"))
		{
			if( bIsTruckPaper )
				return 6;
			else
				return 5;
		}
		return 1;
	}
	@Override
	public String toString()
	{
		return this.type;
	}
}
