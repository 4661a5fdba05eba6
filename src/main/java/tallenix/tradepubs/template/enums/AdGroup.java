/*
 * Names ad placement groups, each pairing a lowercase key with a number. toString returns the key;
 * the number is stored but never read inside the enum.
 */
package tallenix.tradepubs.template.enums;

public enum  AdGroup 
{
	UNKNOWN("unknown", 0),
	STANDARDLISTINGS("standardlistings", 1),
	LISTINGS_MIDDLE("listings_middle", 11),
	LISTINGS_BOTTOM("listings_bottom", 6),
	ATTACHMENTSCOMPONENTS("attachmentscomponents", 7),
	ATTACHMENTSCOMPONENTS_BOTTOM("attachmentscomponents_bottom", 9),
	PARTSDISMANTLED("partsdismantled", 8),
	PARTSDISMANTLED_BOTTOM("partsdismantled_bottom", 10),
	TOP_POPUP("top_popup", 29);
	
	private String type;
	private int value;
	AdGroup(String type, int value)
	{
		this.type = type;
		this.value = value;
	}
	@Override
	public String toString()
	{
		return this.type;
	}
}
