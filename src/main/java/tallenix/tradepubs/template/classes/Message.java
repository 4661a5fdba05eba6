/*
 * Carries the contact details and text of a message sent to the web service, plus optional search
 * data. The sender name is kept both whole and split into first and last parts. setSenderName
 * splits it at once, and getFirstName and getLastName re-split the whole name when their own part
 * is not valid, so those getters can change fields. The other String getters turn a null field
 * into "" and store it.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

/**
 * Model class used for a message that is sent to our webservices.
 */
public class Message implements Serializable {

	/**
	 * Fixed serialization version id; changing it breaks deserializing previously stored messages.
	 */
	private static final long serialVersionUID = 5825719771335796996L;

	public String Subject= "";
	public String Message= "";
	
	private String senderName= "";
	private String senderFirstName= "";
	private String senderLastName= "";
	
	public String Company= "";
	/**
	 * Address is private with accessors, unlike Address1 and Address2, which are public.
	 */
	private String Address= "";
	public String Address1= "";
	public String Address2= "";
	public String City= "";
	public String State= "";
	public String Zip= "";
	public String Country= "";
	public String Phone= "";
	public String Fax= "";
	public String Email= "";
	public int senderContactId = 0;
	public int siteID = 0;
	
	//Add search data to message
	public TallenixSearch tallenixSearch;
	
	//Helper messages
	public void setSenderName(String senderName) {
		// The name must be non-null, because setFirstLast calls contains on it; any earlier first
		// or last name is replaced.
		this.senderName = senderName;
		setFirstLast(senderName);
	}

	/**
	 * When the first name is not valid, both parts are rebuilt from senderName; a separately set
	 * last name is kept.
	 */
	public String getFirstName() {
		if (Utils.isValidString(senderFirstName)) 
			return senderFirstName;
		else {
			// The last name is saved before re-splitting so a valid, separately set last name
			// survives. For example, sender "first last" with the last name set to "other" returns
			// "first" and keeps "other".
			String lastName = senderLastName;
			setFirstLast(this.senderName);
			if (Utils.isValidString(lastName))
				senderLastName = lastName;
			return senderFirstName;
		}
	}
	
	public String getLastName() {
		if (Utils.isValidString(senderLastName)) 
			return senderLastName;
		else {
			// Mirror of getFirstName: re-splits when the last name is not valid but restores a
			// valid first name that was already set.
			String firstName = senderFirstName;
			setFirstLast(this.senderName);
			if (Utils.isValidString(firstName))
				senderFirstName = firstName;
			return senderLastName;
		}
	}
	
	public String getSubject() {
		if (Subject == null)
			Subject = "";
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getMessage() {
		if (Message == null)
			Message = "";
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSenderName() {
		if (senderName == null)
			senderName = "";
		return senderName;
	}

	public String getSenderFirstName() {
		if (senderFirstName == null)
			senderFirstName = "";
		return senderFirstName;
	}

	public void setSenderFirstName(String senderFirstName) {
		this.senderFirstName = senderFirstName;
	}

	public String getSenderLastName() {
		if (senderLastName == null)
			senderLastName = "";
		return senderLastName;
	}

	public void setSenderLastName(String senderLastName) {
		this.senderLastName = senderLastName;
	}

	public String getCompany() {
		if (Company == null)
			Company = "";
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAddress() {
		if (Address == null)
			Address = "";
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddress1() {
		if (Address1 == null)
			Address1 = "";
		return Address1;
	}

	public void setAddress1(String address1) {
		Address1 = address1;
	}

	public String getAddress2() {
		if (Address2 == null)
			Address2 = "";
		return Address2;
	}

	public void setAddress2(String address2) {
		Address2 = address2;
	}

	public String getCity() {
		if (City == null)
			City = "";
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		if (State == null)
			State = "";
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getZip() {
		if (Zip == null)
			Zip = "";
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getCountry() {
		if (Country == null)
			Country = "";
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getPhone() {
		if (Phone == null)
			Phone = "";
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getFax() {
		if (Fax == null)
			Fax = "";
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getEmail() {
		if (Email == null)
			Email = "";
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public int getSiteID() {
		return siteID;
	}

	public void setSiteID(int siteID) {
		this.siteID = siteID;
	}

	/**
	 * Lazily creates an empty TallenixSearch so callers never get null; the same instance is
	 * returned on later calls.
	 */
	public TallenixSearch getTallenixSearch() {
		if (tallenixSearch == null)
			tallenixSearch = new TallenixSearch();
		return tallenixSearch;
	}

	public void setTallenixSearch(TallenixSearch tallenixSearch) {
		this.tallenixSearch = tallenixSearch;
	}

	/**
	 * Only the first two space-separated parts are kept, so "first middle last" gives first
	 * "first" and last "middle". A leading space gives an empty first name. In "first " split
	 * drops the trailing empty string, which leaves one part, so the else branch stores "first "
	 * with its space and an empty last name.
	 */
	private void setFirstLast(String name) {
		if (name.contains(" ")) {
			String modifiedSenderName = name;
			String[] splitName = modifiedSenderName.split(" ");
			if (splitName.length > 1) {
				this.senderFirstName = splitName[0];
				this.senderLastName= splitName[1];
			} else {
				this.senderFirstName = name;
				this.senderLastName = "";
			}
		} else {
			this.senderFirstName = name;
			this.senderLastName = "";
		}
	}

	public void setLastName(String lastName) {
		this.senderLastName= lastName;
	}

	public void setFirstName(String firstName) {
		this.senderFirstName = firstName;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
