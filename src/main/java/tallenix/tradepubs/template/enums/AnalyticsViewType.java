/*
 * Lists the app screens and actions that analytics records, each with a fixed readable label in
 * sDisplayName. There is no lookup method, so callers read the label straight from a constant.
 */
package tallenix.tradepubs.template.enums;

public enum AnalyticsViewType 
{
	OTHER_APP  ("Other App Opened"),
	INVENTORY_LIST    ("Inventory List"),
	INVENTORY_DETAIL  ("Inventory Detail"),
	WATCHLIST         ("Watch List"),
	DRILLDOWN_CATEGORY     ("Drilldown Category"),
	DRILLDOWN_MANUFACTURER ("Drilldown Manufacturer"),
	DRILLDOWN_MODEL        ("Drilldown Model"),
	ATTACHMENT_LIST   ("Attachment List"),
	ATTACHMENT_DETAIL ("Attachment Detail"),
	LISTING_LIST      ("Listing List"),
	LISTING_DETAIL    ("Listing Detail"),
	SEND_A_MESSAGE    ("Send A Message"),
	PART_SEARCH       ("Part Search"),
	DETAILED_SEARCH   ("Detailed Search"),
	ATTACHMENT_SEARCH ("Attachment Search"),
	CHARTER_SEARCH    ("Charter Search"),
	SETTINGS          ("Settings"),
	ABOUT             ("About"),
	CONTACT           ("Contact"),
	USER_LOGIN        ("User Login"),
	USER_REGISTRATION ("User Register"),
	MAP               ("Map"),
	BID               ("Bid"),
	BID_CONFIRMATION  ("Bid Confirmation"),
	WATCHLIST_BIDLIST ("Watch List & Bid List"),
	LEGAL             ("Legal"),
	FEEDBACK          ("Feedback");
	
	/**
	 * Public and not final, so any code can overwrite a label for every user of that constant.
	 */
	public String sDisplayName;
	
	AnalyticsViewType(String sDisplayName )
	{
		this.sDisplayName = sDisplayName;
	}
}
