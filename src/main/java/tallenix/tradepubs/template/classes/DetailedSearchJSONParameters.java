/*
 * Maps each detailed-search field to the JSON key sent to the server and, for fields chosen from a
 * list, the title of the selection dialog. Constants built with one argument have no dialog title.
 * Both lookup methods replace a null value with an empty string, and getEnum turns a key back into
 * its constant.
 */
package tallenix.tradepubs.template.classes;

/**
 * Used for the json data we send to the server after the user does their detail search.
 */
public enum DetailedSearchJSONParameters {
	/**
	 * One-argument constants leave paramDialogTitle null until getParamDialogTitle replaces it
	 * with an empty string.
	 */
	PRICEFROM 		("sPriceFrom"),
	PRICETO 		("sPriceTo"),
	YEARFROM 		("sYearFrom"),
	YEARTO 			("sYearTo"),
	TOTALTIMEFROM 	("sTotalTimeFrom"),
	/**
	 * The key ends in a lowercase "to", so getEnum("sTotalTimeTo") returns null.
	 */
	TOTALTIMETO 	("sTotalTimeto"),
	MILEAGEFROM 	("sMileageFrom"),
	MILEAGETO 		("sMileageTo"),
	LENGTHFEET 		("sLengthFeet"),
	LENGTHINCHES 	("sLengthInches"),
	LIFTGATE 		("sLiftGate","Life Gate"),
	VINSTOCK 		("sVINStock"),
	CAB 			("sCab","Select a cab type"),
	CONDITION 		("sCondition","Select a condition"),
	ENGINE 			("sEngine","Select an engine type"),
	HPFROM 			("sHPFrom"),
	HPTO 			("sHPTo"),
	AXLES 			("sAxles","Select an axle type"),
	FRONTAXLELBS 	("sAxleLbsFront","Select an front axle weight"),
	REARAXLELBS 	("sAxleLbsRear", "Select an rear axle weight"),
	TRANSMISSION 	("sTransmission","Select a transmission type"),
	SLEEPERSIZEFROM ("sSleeperSizeFrom"),
	SLEEPERSIZETO 	("sSleeperSizeTo"),
	SLEEPERTYPE		("sSleeperType", "Select a sleeper type"),
	SUSPENSION      ("sSuspension","Select a suspension type"),
	FLOORTYPE       ("sFloorType", "Select floor type"),
	WIDTH           ("sWidth"),
	COMPOSITION     ("sComposition", "Select composition type"),
	SERIALSERIES    ("sSerialSeries"),
	DRIVE           ("sDrive", "Select drive type"),
	CAPACITYFROM    ("sCapacityFrom"),
	CAPACITYTO      ("sCapacityTo"),
	HOURSFROM       ("sHoursFrom"),
	HOURSTO         ("sHoursTo"),
	WEBENDDATE      ("sWebEndDate"),
	AUCTIONENDEDONDATE("sAuctionEndedOnDate"),
	INDUSTRY        ("sIndustry"),
	EVENTTYPE       ("sEventType"),
	CATEGORYID      ("sCategoryID"),
	MANUFACTURER    ("sManufacturer"),
	MODEL           ("sModel"),
	COUNTRY         ("sCountry"),
	STATE           ("sState"),
	REGISTRATION    ("sRegistration"),
	KEYWORD         ("sKeyword"),
	LOTNUMBER       ("sLotNumber"),
	TRANSMISSIONTYPE("sTransmissionType", "Select an automatic transmission type"),
	NUMBEROFSPEEDS  	("sNumSpeeds", "Select the number of speeds"),
	LIFTHEIGHTFROM  	("sMinLiftHeight"),
	LIFTHEIGHTTO   	 	("sMaxLiftHeight"),
	TRANSMANUFACTURER   ("sTransManufacturer", "Select a transmission manufacturer"),
	TRUCKMILEAGEFROM   	("sTruckMileageFrom"),
	TRUCKMILEAGETO 		("sTruckMileageTo"),
	FUELTYPE 			("sFuelType", "Select a fuel type"),
	DRIVESIDE 			("sDriveSide", "Select a drive side"),
	CERTIFIED 			("sCertified", "Certified"),
	DETACHABLE 			("sDetachable", "Select type of neck"),
	EXTENDABLE 			("sExtendable");
	
	/**
	 * These fields are public and mutable, and they are shared by every user of the constant.
	 */
	public  String paramName;
	public  String paramDialogTitle;


	DetailedSearchJSONParameters(String paramName){this.paramName = paramName;}
	DetailedSearchJSONParameters(String paramName, String paramDialogTitle){this.paramName = paramName; this.paramDialogTitle = paramDialogTitle;}

	/**
	 * The empty string is written back into the constant, so later direct reads of paramName also
	 * see "" instead of null.
	 */
	public String GetParamName(){
		if(paramName == null)paramName = "";
		return paramName;
	}
	/**
	 * For one-argument constants this returns "", e.g. PRICEFROM, and stores it in the field.
	 */
	public String getParamDialogTitle(){
		if(paramDialogTitle == null)paramDialogTitle = "";
		return paramDialogTitle;
	}
	
	/**
	 * Linear, case-sensitive scan: getEnum("sCab") returns CAB, while "scab", an unknown key or
	 * null returns null.
	 */
	public static DetailedSearchJSONParameters  getEnum(String paramName){
		for(DetailedSearchJSONParameters param : DetailedSearchJSONParameters.values()){
			if(param.GetParamName().equals(paramName))return param;
		}
		return null;
	}
}
