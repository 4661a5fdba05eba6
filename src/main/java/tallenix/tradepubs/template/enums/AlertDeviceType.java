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
	 * Only the exact lowercase "mobile phone" gives TextMessage, while "android" matches in any
	 * case. Any other string gives Email, and null throws.
	 */
	public static AlertDeviceType GetDeviceTypeByString(String sDeviceType)
	{
		if( sDeviceType.equals("mobile phone") )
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
