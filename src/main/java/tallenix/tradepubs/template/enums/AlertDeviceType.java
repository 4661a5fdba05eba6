package tallenix.tradepubs.template.enums;

public enum AlertDeviceType 
{
	TextMessage("Mobile Phone"),
	PushNotification("Android"),
	Email("Email");
	
	public String inputName;
	
	AlertDeviceType(String inputName)
	{
		this.inputName = inputName;
	}
	
	/**
	 * "mobile phone" gives TextMessage and "android" gives PushNotification, both matched in any
	 * case. Any other string gives Email, and null throws.
	 */
	public static AlertDeviceType GetDeviceTypeByString(String sDeviceType)
	{
		if( sDeviceType.equalsIgnoreCase("mobile phone") )
		{
			return AlertDeviceType.TextMessage;
		}
		else if( sDeviceType.equalsIgnoreCase("android") )
		{
			return AlertDeviceType.PushNotification;
		}
		return AlertDeviceType.Email;
	}
}
