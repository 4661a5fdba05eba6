/*
 * Serializable model or dimension entry from the web service, exposed mainly through public
 * fields.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

/**
 * Class representing a response from our webservice
 * about models and dimensions.
 */
public class Model implements Serializable {

	private static final long serialVersionUID = 2322129417840705235L;
	public String ModelName = "";
	public boolean IsModelGroup;
	public String CategoryID = "";
	public String BaseCategoryID = "";
	public String Manufacturer = "";
	public int Count;
	public String EventType;
	public String ModelGroupName = "";
	public String DimensionName;
	public String IndustryName;
	public String TrailerLengthFeet;
	public String TrailerLengthInches;
	public String TrailerWidthInches;
	
	/**
	 * Prefers the model name and falls back to the dimension name, with null and empty both
	 * counting as missing. For example, ModelName "" with DimensionName "20 ft" returns "20 ft",
	 * and both missing gives "".
	 */
	public String getModelOrDimensionName() {
		if (this.ModelName != null && !this.ModelName.isEmpty())
			return this.ModelName;
		else if (this.DimensionName != null && !this.DimensionName.isEmpty())
			return this.DimensionName;
		else
			return "";
	}
	
	public boolean IsModelGroup() {
		return IsModelGroup;
	}

	public int getCount() {
		return Count;
	}
	
	
	
}
