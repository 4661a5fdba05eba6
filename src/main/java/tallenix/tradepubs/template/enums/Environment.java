/*
 * Describes the deployment targets, each with a number, a lowercase name and a preferred protocol.
 * The two getEnvironment overloads turn a stored name or number back into a constant.
 */
package tallenix.tradepubs.template.enums;

public enum Environment 
{
	DEV   (0, "dev",   "https"),
	STG   (1, "stg",   "https"),
	LIVE  (2, "live",  "https"),
	LOCAL (3, "local", "http");
	
	private final int    nEnvironmentValue;
	private final String sEnvironmentString;
	private final String sPreferredProtocol;
	
	Environment(final int nEnvironmentValue, final String sEnvironmentString, final String sPreferredProtocol)
	{
		this.nEnvironmentValue  = nEnvironmentValue;
		this.sEnvironmentString = sEnvironmentString;
		this.sPreferredProtocol = sPreferredProtocol;
	}

	public int GetValue()
	{
		return nEnvironmentValue;
	}

	public String GetName()
	{
		return sEnvironmentString;
	}

	/**
	 * Matches in any case, so "STG" gives STG. Any unmatched name falls back to LIVE, and null
	 * throws.
	 */
	public static Environment getEnvironment(String sName)
	{
		if ( sName.equalsIgnoreCase(DEV.GetName()) )
			return DEV;
		else if( sName.equalsIgnoreCase(STG.GetName()) )
			return STG;
		else if( sName.equalsIgnoreCase(LIVE.GetName()) )
			return LIVE;
		else if( sName.equalsIgnoreCase(LOCAL.GetName()) )
			return LOCAL;
		else
			return LIVE;
	}

	/**
	 * Any number outside 0 to 3, such as 7 or -1, falls back to LIVE.
	 */
	public static Environment getEnvironment(int nValue)
	{
		if ( nValue == DEV.GetValue() )
			return DEV;
		else if( nValue == STG.GetValue() )
			return STG;
		else if( nValue == LIVE.GetValue() )
			return LIVE;
		else if( nValue == LOCAL.GetValue() )
			return LOCAL;
		else
			return LIVE;			
	}
}
