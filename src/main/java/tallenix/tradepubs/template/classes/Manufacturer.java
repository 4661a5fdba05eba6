/*
 * Serializable manufacturer record filled from the web service, with public fields and String
 * getters that never return null.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

/**
 * Class for manufacturers that correlate to our webservices.
 */
public class Manufacturer implements Serializable {

	/**
	 * Fixed serialization version id; changing it breaks deserializing instances stored under the
	 * old value.
	 */
	private static final long serialVersionUID = 1377640541218580153L;
	public String ManufacturerName = "";
	public boolean isHeader = false;
	public String IndustryName;
	public int Count;
	public String categoryID = "";
	public String sBaseCategoryID = "";
	
	public Manufacturer() {
		
	}
	
	public Manufacturer(String manufacturerName) {
		this.ManufacturerName = manufacturerName;
	}

	/**
	 * Each String getter replaces a null field with "" and stores it, so after one call the field
	 * itself is non-null; setters store null as given.
	 */
	public String getManufacturerName() {
		if (ManufacturerName == null) {
			ManufacturerName = "";
		}
		return ManufacturerName;
	}

	public void setManufacturerName(String manufacturer) {
		this.ManufacturerName = manufacturer;
	}

	public String getIndustryName() {
		if (IndustryName == null) {
			IndustryName = "";
		}
		return IndustryName;
	}

	public void setIndustryName(String industryName) {
		this.IndustryName = industryName;
	}

	public String getCategoryID() {
		if (categoryID == null) {
			categoryID = "";
		}
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getsBaseCategoryID() {
		if (sBaseCategoryID == null) {
			sBaseCategoryID = "";
		}
		return sBaseCategoryID;
	}

	public void setsBaseCategoryID(String sBaseCategoryID) {
		this.sBaseCategoryID = sBaseCategoryID;
	}

	/**
	 * Count has no setter and is written through the public field.
	 */
	public int getCount() {
		return Count;
	}
}
