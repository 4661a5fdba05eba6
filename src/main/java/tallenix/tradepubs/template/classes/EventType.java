package tallenix.tradepubs.template.classes;

public enum EventType{
	FORSALE 			("forsale"),
	AUCTIONRESULTS 		("auctionresults"),
	AUCTION				("auction"),
	DISMANTLEDMACHINES ("dismantled-machines"),
	SALVAGE ("salvage");
	
	private String type;

	private EventType(String type){
		this.type = type;
	}

	@Override
	public String toString(){
		return type;
	}

	/**
	 * returns the equivalent enumerated value based on the string given.
	 * @param evtType
	 * @return
	 */
	public static EventType getEventTypeByName(String evtType){
		// Matching ignores case. evtType must be non-null because equalsIgnoreCase is called on
		// it.
		if(evtType.equalsIgnoreCase(EventType.AUCTIONRESULTS.type)) return EventType.AUCTIONRESULTS;
		if(evtType.equalsIgnoreCase(EventType.AUCTION.type)) return EventType.AUCTION;
		if(evtType.equalsIgnoreCase(EventType.FORSALE.type)) return EventType.FORSALE;
		if(evtType.equalsIgnoreCase(EventType.DISMANTLEDMACHINES.type)) return EventType.DISMANTLEDMACHINES;
		if(evtType.equalsIgnoreCase(EventType.SALVAGE.type)) return EventType.SALVAGE;
		//defaults to FORSALE when no type matches.
		return EventType.FORSALE;
	}
}
