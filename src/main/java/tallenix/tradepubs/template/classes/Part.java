/*
 * A serializable record for one part listing: identifiers, seller contact and location text,
 * prices, picture strings and banner-ad data. Most String getters replace a null field with "" and
 * store it, so callers of those getters never receive null, while the three price getters return
 * whatever was set, null included. getPartLocation combines city, state and country into one line.
 * DoubleClickAdParent is both a public field and lazily created through its getter.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;

public class Part implements Serializable{
	private static final long serialVersionUID = -7489599188472598522L;
	/**
	 * All four ints are 0 until set.
	 */
	private int partID, contactId, quantity, parentContactId;
	private String name, manufacturer, machineModel, condition, description, 
	partNumberOnly, publishedPhone, city, state, country, lastImport, fax, webPage, partNumber;
	/**
	 * Created in the constructor, and created again by getPictures if it has been set to null.
	 */
	private ArrayList<String> pictures;
	private String sMSRPPrice;
	private String sMSRPSavePercentage;
	private String price;
	/**
	 * Public and read directly by PartsHelper.isValidBannerAdListing, which bypasses the lazy
	 * creation in getDoubleClickAdParent and so can see null.
	 */
	public DoubleClickAdParent DoubleClickAdParent;
	private boolean isBannerAd = false;
	/**
	 * False when never set.
	 */
	private boolean showContactLink;
	
	
	
	
	public boolean isShowContactLink() {
		return showContactLink;
	}


	public void setShowContactLink(boolean showContactLink) {
		this.showContactLink = showContactLink;
	}


	public boolean isBannerAd() {
		return isBannerAd;
	}


	public void setBannerAd(boolean isBannerAd) {
		this.isBannerAd = isBannerAd;
	}


	public int getParentContactId(){
		return parentContactId;
	}
	
	public void setParentContactId(int parentContactId){
		this.parentContactId = parentContactId;
	}
	
	
	public Part(){
		pictures = new ArrayList<String>();
	}
	
	public int getContactId(){
		return contactId;
	}
	
	public void setContactId(int contactId){
		this.contactId = contactId;
	}
	
	public int getQuantity(){
		return quantity;
	}
	
	public void setQuantity(int quantity){
		this.quantity = quantity;
	}
	public int getPartID() {
		return partID;
	}
	public void setPartID(int partID) {
		this.partID = partID;
	}
	public String getCondition() {
		// The first call with a null field stores "", so the field is no longer null afterwards;
		// the getters below repeat this pattern.
		if(condition == null ){
			condition = "";
		}
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getDescription() {
		if(description == null ){
			description = "";
		}
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPartNumber() {
		if(partNumber == null ){
			partNumber = "";
		}
		return partNumber;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getPartNumberOnly() {
		if(partNumberOnly == null ){
			partNumberOnly = "";
		}
		return partNumberOnly;
	}
	public void setPartNumberOnly(String partNumberOnly) {
		this.partNumberOnly = partNumberOnly;
	}
	public String getManufacturer() {
		if(manufacturer == null ){
			manufacturer = "";
		}
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getMachineModel() {
		if(machineModel == null ){
			machineModel = "";
		}
		return machineModel;
	}
	public void setMachineModel(String machineModel) {
		this.machineModel = machineModel;
	}
	public String getLastImport() {
		if(lastImport == null ){
			lastImport = "";
		}
		return lastImport;
	}
	public void setLastImport(String lastImport) {
		this.lastImport = lastImport;
	}
	public String getName() {
		if(name == null ){
			name = "";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPublishedPhone() {
		if(publishedPhone == null ){
			publishedPhone = "";
		}
		return publishedPhone;
	}
	public void setPublishedPhone(String publishedPhone) {
		this.publishedPhone = publishedPhone;
	}
	public String getFax() {
		if(fax == null ){
			fax = "";
		}
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getCity() {
		if(city == null ){
			city = "";
		}
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		if(state == null ){
			state = "";
		}
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCountry() {
		if(country == null ){
			country = "";
		}
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getWebPage() {
		if(webPage == null ){
			webPage = "";
		}
		return webPage;
	}
	
	/**
	 * Unlike the getters above, this one, getPrice and getsMSRPSavePercentage can return null.
	 */
	public String getsMSRPPrice() {
		return sMSRPPrice;
	}
	
	 public void setPrice(String price){
		 this.price = price;
	 }
	 
	
	 
	 public String getPrice(){
		return this.price;
	 }
	
	
	
	public String getsMSRPSavePercentage() {
		return sMSRPSavePercentage;
	}
	public void setsMSRPPrice(String sMSRPPrice) {
		this.sMSRPPrice = sMSRPPrice;
	}
	public void setsMSRPSavePercentage(String sMSRPSavePercentage) {
		this.sMSRPSavePercentage = sMSRPSavePercentage;
	}
	public void setWebPage(String webPage) {
		this.webPage = webPage;
	}
	
	
	
	/**
	 * Creates an empty DoubleClickAdParent on first access when none was set, so this getter never
	 * returns null.
	 */
	public DoubleClickAdParent getDoubleClickAdParent() {
		if(DoubleClickAdParent == null){
			DoubleClickAdParent = new DoubleClickAdParent();
		}
		return DoubleClickAdParent;
	}


	public void setDoubleClickAdParent(DoubleClickAdParent doubleClickAdParent) {
		DoubleClickAdParent = doubleClickAdParent;
	}


	public ArrayList<String> getPictures() {
		if(pictures == null ){
			pictures = new ArrayList<String>();
		}
		return pictures;
	}
	/**
	 * Passing null is allowed; the next getPictures call replaces it with an empty list.
	 */
	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
	
	/**
	 * City "Lincoln", state "NE" and country "USA" give "Lincoln, NE USA". A null or empty field is
	 * left out, and no separator is added before the first part that is present.
	 */
	public String getPartLocation()
	{
		String sLocationText = "";
		
		// City needs only a null check: an empty city leaves the text empty, so state or country
		// still starts it without a separator.
		if(city!=null)
			sLocationText = getCity();
		
		if(state!=null && state.length() > 0)
		{
			if(sLocationText.length() == 0)
				sLocationText = getState();
			else
				sLocationText += ", " + getState();
		}
		
		if(country!=null && country.length() > 0)
		{
			// Country follows with a plain space, not a comma, after any city or state.
			if(sLocationText.length() == 0)
				sLocationText = getCountry();
			else
				sLocationText += " " + getCountry();
		}
		
		return sLocationText;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
