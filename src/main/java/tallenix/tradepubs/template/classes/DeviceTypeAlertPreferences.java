/*
 * Fills a device's alert settings from a server response, with the device type supplied by the
 * caller instead of read from the JSON. Only bSuccess is always required; the device details and
 * the five alert flags are read only when bDeviceHasInfo is true, and then a missing required key
 * makes the constructor throw.
 */
package tallenix.tradepubs.template.classes;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.enums.AlertDeviceType;

/**
 * Represents the alert preferences of a device type, parsed from a JSONObject.
 */
public class DeviceTypeAlertPreferences {

	/**
	 * Read with getBoolean, so a response without bSuccess throws JSONException.
	 */
	public boolean bSuccess;
	public String sMessage;
	public boolean bHasDeviceInformation;
	public AlertDeviceType DeviceType;
	public String DeviceVerificationCode;
	public String DevicePhoneNumberFormatted;
	public String DeviceStatus;
	public String DeviceIdentifier;
	public boolean bAlertWhenProxyOpen;
	public boolean bAlertWhenLiveBiddingOpen;
	public boolean bAlertWhenAuctionEndingInTwoHours;
	public boolean bAlertWhenAuctionHasEnded;
	public boolean bAlertWhenUserHasBeenOutbid;
	
	/**
	 * Constructor that will parse the JSONObject and bring all of the information into the model.
	 * @param deviceType
	 * @param jo
	 * @throws JSONException
	 */
	public DeviceTypeAlertPreferences(AlertDeviceType deviceType, JSONObject jo) throws JSONException{
		this.DeviceType = deviceType;
		bSuccess = jo.getBoolean("bSuccess");
		// optString returns an empty string when the key is absent.
		sMessage = jo.optString("sMessage");
		// Absent or null leaves the default false, which skips every device field below.
		if(jo.has("bDeviceHasInfo") && !jo.isNull("bDeviceHasInfo"))
			bHasDeviceInformation = jo.getBoolean("bDeviceHasInfo");
		// When true, sDeviceStatus, sDeviceIdentifier and all five alert flags must be present;
		// the verification code and phone number are optional and stay null if absent.
		if(bHasDeviceInformation){
			if(jo.has("sDeviceVerificationCode") && !jo.isNull("sDeviceVerificationCode"))
				DeviceVerificationCode = jo.getString("sDeviceVerificationCode");
			if(jo.has("sDevicePhoneNumberFormatted") && !jo.isNull("sDevicePhoneNumberFormatted"))
				DevicePhoneNumberFormatted = jo.getString("sDevicePhoneNumberFormatted");
			DeviceStatus = jo.getString("sDeviceStatus");
			DeviceIdentifier = jo.getString("sDeviceIdentifier");
			bAlertWhenProxyOpen = jo.getBoolean("bAlertWhenProxyOpen");
			bAlertWhenLiveBiddingOpen = jo.getBoolean("bAlertWhenLiveBiddingOpen");
			bAlertWhenAuctionEndingInTwoHours = jo.getBoolean("bAlertWhenAuctionEndingInTwoHours");
			bAlertWhenAuctionHasEnded = jo.getBoolean("bAlertWhenAuctionHasEnded");
			bAlertWhenUserHasBeenOutbid = jo.getBoolean("bAlertWhenUserHasBeenOutbid");
		}
	}
	
}
