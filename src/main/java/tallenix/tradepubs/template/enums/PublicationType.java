/*
 * Names the trade publications with a display name and numeric ID, and picks one from a name or a
 * URL, falling back to Machinery.
 */
package tallenix.tradepubs.template.enums;

public enum  PublicationType {

    Machinery("Machinery Trader", 8),
    Truck("Truck Paper", 10),
    TractorHouse("TractorHouse", 15),
	AuctionTime("AuctionTime", 17),
	MarketBook("Marketbook", 19),
    None("", 0);

    private String name;
    private int id;
    PublicationType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    /**
     * No match, null included, returns Machinery.
     */
    public static PublicationType getByName(String sName) {
        for( PublicationType publicationType : PublicationType.values() )
        {
            if( publicationType.name.equalsIgnoreCase(sName) )
            {
                return publicationType;
            }
        }
        return Machinery;
    }

	/**
	 * Checks substrings in a fixed order, so a URL containing both "truck" and "auction" gives
	 * Truck. A null URL throws.
	 */
	public static PublicationType getBestPublicationByUrl(String sUrl) {
		sUrl = sUrl.toLowerCase();

		if(sUrl.contains("machinery")) {
			return Machinery;
		}
		if(sUrl.contains("truck")) {
			return Truck;
		}
		if(sUrl.contains("tractor")) {
			return TractorHouse;
		}
		if(sUrl.contains("market")) {
			return MarketBook;
		}
		if(sUrl.contains("auction")) {
			return AuctionTime;
		}
		return Machinery;
	}
}
