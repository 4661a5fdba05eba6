/*
 * Holds a phone number split into a country code, an area code, an ordered list of subscriber
 * digit groups and an extension, all starting as empty. Country subclasses fill these fields by
 * overriding parse, which the factory calls once after construction; the base version always
 * refuses. toString delegates to the Skype format. Equality and hashing cover all four fields, so
 * two numbers are equal only when their subscriber groups match in the same order.
 */
package tallenix.tradepubs.template.phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import tallenix.tradepubs.template.phonenumber.format.SkypePhoneFormat;

public class PhoneNumber 
{
	
	private String countryCode = "";  
	private String areaCode = ""; 
	private String extension = ""; 
	/**
	 * Groups are kept in the order parse appends them, and formatters print them by index, so
	 * order matters and a repeated append keeps both copies.
	 */
	private List subscriberNumbers = new ArrayList(); 

	protected void parse(String text) throws IllegalArgumentException 
	{	
		throw new UnsupportedOperationException("Cannot call parse on the base class."); 
	}
		
	public String getCountryCode()
	{
		return countryCode;
	}
	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
	public String getAreaCode()
	{
		return areaCode;
	}
	public void setAreaCode(String areaCode)
	{
		this.areaCode = areaCode;
	}
	public String getExtension()
	{
		return extension;
	}
	public void setExtension(String extension)
	{
		this.extension = extension;
	}
	public void appendSubscriberNumber(String subscriberNumber)
	{
		subscriberNumbers.add(subscriberNumber);
	}
	public String getSubscriberNumber(int i)
	{
		// Throws IndexOutOfBoundsException when i is outside 0 to size minus one.
		return this.subscriberNumbers.get(i).toString(); 
	}
	public List getSubscriberNumbers()
	{
		return subscriberNumbers;
	}
	public String toString()
	{
		return new SkypePhoneFormat().format(this);
	}
	
	/**
	 * An optional group that took no part in the match, such as a US number with no extension,
	 * comes back as "" rather than null, so parsed fields can be concatenated directly.
	 */
	protected String getGroup(Matcher m, int group)
	{
		String sVal = m.group(group); 
		if (sVal == null) 
			sVal = ""; 		
		return sVal; 
	}
	
	 @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (!(o instanceof PhoneNumber)) return false;

	        PhoneNumber that = (PhoneNumber) o;

	        if (areaCode != null ? !areaCode.equals(that.areaCode) : that.areaCode != null) return false;
	        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null) return false;
	        if (extension != null ? !extension.equals(that.extension) : that.extension != null) return false;
	        if (subscriberNumbers != null ? !subscriberNumbers.equals(that.subscriberNumbers) : that.subscriberNumbers != null)
	            return false;

	        return true;
	    }

	    @Override
	    public int hashCode() {
	        int result = countryCode != null ? countryCode.hashCode() : 0;
	        result = 31 * result + (areaCode != null ? areaCode.hashCode() : 0);
	        result = 31 * result + (extension != null ? extension.hashCode() : 0);
	        result = 31 * result + (subscriberNumbers != null ? subscriberNumbers.hashCode() : 0);
	        return result;
	    }
}
