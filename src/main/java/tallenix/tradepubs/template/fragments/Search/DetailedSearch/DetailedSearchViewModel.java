/*
 * Holds the state of a detailed search form: expand and selection flags, the chosen category and
 * manufacturer, helper objects, and dozens of string filters. Most filters start as "", but
 * country and state start as "All" and eventType as "ForSale". Most getters replace a null field
 * with "" or a new object and store it before returning it, so callers read without null checks.
 * Most setters store their input unchanged; setDriveSide and setCertified rewrite it.
 * updateEventCategoryList fills the event category id list that getAuctionApiModel joins into a
 * request model, together with the industry, event type and category ids.
 */
package tallenix.tradepubs.template.fragments.Search.DetailedSearch;

import android.text.TextUtils;

import java.util.ArrayList;

import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.Manufacturer;
import tallenix.tradepubs.template.datamodels.AuctionTimeAPI.AuctionBaseAPIModel;
import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DetailedSearchOptions;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.helpers.LocationHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;

/**
 * One instance carries the whole form state, and callers read and write its public fields directly
 * or through the accessors below.
 */
public class DetailedSearchViewModel {

	/**
	 * Both are package-private, non-final and start at 180.0f, so other classes in this package
	 * can read or change them; no method here uses them.
	 */
	float DETAIL_SEARCH_ROTATION_COUNT = 180.0f;
	float LOCATION_SEARCH_ROTATION_COUNT = 180.0f;

	/**
	 * Stays null until the first read through an accessor or a call to setEventCategoryIdList.
	 * After updateEventCategoryList it holds "8", or "8" and "7".
	 */
	private ArrayList<String> eventCategoryIdList;
	/**
	 * These four flags are only set to their starting values here; no method in this class reads
	 * or changes them, so their meaning comes from the callers.
	 */
	public boolean isFirstTime = true;
	public boolean isDetailsSearchExpanded;
	public boolean isLocationSearchExpanded;
	public boolean isLeftSelected = true;

	public String[] detailsArray;

	public String industry;
	/**
	 * No accessor creates this one, so it stays null unless a caller assigns it.
	 */
	public LocationHelper locationHelper;
	public Category category;
	public Manufacturer manufacturer;
	public DetailedSearchOptions detailedSearchOptions;
	/**
	 * Both default to 0 and no method in this class sets or reads them.
	 */
	public int longitude;
	public int latitude;

	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves it false.
	 */
	public boolean isAuctionTime;

	/**
	 * Unlike the other string filters, getAuctionEndedOnDate has no null guard, so a null stored
	 * here is returned as null.
	 */
	public String auctionEndedOnDate = "";
	public String axles = "";
	public String cab = "";
	public String capacityFrom = "";
	public String capacityTo = "";
	public String certified = "";
	public String composition = "";
	public String condition = "";
	/**
	 * clearAllFields restores "All" here and in state, but the getters turn a null into "", not
	 * "All".
	 */
	public String country = "All";
	public String drive = "";
	public String driveSide = "";
	public String detachable = "";
	public String engine = "";
	/**
	 * clearAllFields does not reset this, so a chosen event type survives a clear.
	 */
	public String eventType = "ForSale";
	public String extendable = "";
	public String floorType = "";
	public String frontAxleLbs = "";
	public String fuelType = "";
	public String hoursFrom = "";
	public String hoursTo = "";
	public String hpFrom = "";
	public String hpTo = "";
	public String keywordFromQuickFind = "";
	public String lengthFeet = "";
	public String lengthInches = "";
	public String liftgate = "";
	public String liftHeightFrom = "";
	public String liftHeightTo = "";
	/**
	 * The capital L lets setLocation assign it without "this", because its parameter is named
	 * location.
	 */
	public String Location = "";
	public String lotNumber = "";
	public String mileageFrom = "";
	public String mileageTo = "";
	public String model = "";
	public String numberOfSpeeds = "";
	public String priceFrom = "";
	public String priceTo = "";
	public String rearAxleLbs = "";
	public String registration = "";
	public String serialSeries = "";
	public String sleeperSizeFrom = "";
	public String sleeperSizeTo = "";
	public String sleeperType = "";
	public String state = "All";
	public String suspension = "";
	public String totalTimeFrom = "";
	public String transmission = "";
	public String transManufacturer = "";
	public String transmissionType = "";
	public String totalTimeTo = "";
	public String vinstock = "";
	public String webEndDate = "";
	public String width = "";
	public String yearFrom = "";
	public String yearTo = "";
	/**
	 * Starts null and is created on the first getPermissionHelper call.
	 */
	public PermissionHelper permissionHelper;

	/**
	 * Created eagerly, and getDetailedSearchHelper creates a new one again if a caller sets it to
	 * null.
	 */
	public DetailedSearchHelper detailedSearchHelper = new DetailedSearchHelper();


	/**
	 * isAuctionTime and industry are set only here or through direct assignment and setIndustry.
	 */
	public DetailedSearchViewModel(boolean isAuctionTime, String industry) {
		this.isAuctionTime = isAuctionTime;
		this.industry = industry;
	}
	/**
	 * industry stays null here. getIndustry would return "", but getValidBaseCategoryId and
	 * getAuctionApiModel read the field directly and pass that null on.
	 */
	public DetailedSearchViewModel() {

	}

	/**
	 * Creates and keeps an empty list on first use, so later adds through the returned reference
	 * land in the stored list.
	 */
	public ArrayList<String> getEventCategoryIdList() {
		if (eventCategoryIdList == null) {
			eventCategoryIdList = new ArrayList<>();
		}
		return eventCategoryIdList;
	}

	/**
	 * Two or more ids give "All". Otherwise the result is "On-Site" if the list contains "8" and
	 * "Online" if it does not. ["8","7"] gives "All", ["8"] gives "On-Site", and an empty list
	 * gives "Online".
	 */
	public String getEventCategoryIdStringValue() {
		if (eventCategoryIdList == null) {
			eventCategoryIdList = new ArrayList<>();
		}
		String returnValue = "";
		if (eventCategoryIdList.size() > 1) {
			returnValue = "All";
		} else {
			if (eventCategoryIdList.contains("8")) {
				returnValue = "On-Site";
			} else {
				returnValue = "Online";
			}
		}

		return returnValue;
	}

	/**
	 * Goes through the getter so a null list is replaced first. ["8","7"] becomes "8,7" and an
	 * empty list becomes "".
	 */
	public String getEventCategoryIDString() {
		String value = TextUtils.join(",", getEventCategoryIdList());

		return value;
	}

	/**
	 * Stores the reference as given. Passing null makes the next getter call create a fresh empty
	 * list.
	 */
	public void setEventCategoryIdList(ArrayList<String> eventCategoryIdList) {
		this.eventCategoryIdList = eventCategoryIdList;
	}

	/**
	 * Writes "" back into the field as well as returning it, so later direct field reads also see
	 * "" instead of null. The other string getters below follow the same pattern.
	 */
	public String getLiftHeightFrom() {
		if (liftHeightFrom == null) {
			liftHeightFrom = "";
		}
		return liftHeightFrom;
	}

	public void setLiftHeightFrom(String liftHeightFrom) {
		this.liftHeightFrom = liftHeightFrom;
	}


	public String getLiftHeightTo() {
		if (liftHeightTo == null) {
			liftHeightTo = "";
		}
		return liftHeightTo;
	}

	public void setLiftHeightTo(String liftHeightTo) {
		this.liftHeightTo = liftHeightTo;
	}

	public String getNumberOfSpeeds() {
		if (numberOfSpeeds == null) {
			numberOfSpeeds = "";
		}
		return numberOfSpeeds;
	}

	public void setNumberOfSpeeds(String numberOfSpeeds) {
		this.numberOfSpeeds = numberOfSpeeds;
	}

	public String getTransmissionType() {
		if (transmissionType == null) {
			transmissionType = "";
		}
		return transmissionType;
	}

	public void setTransmissionType(String transmissionType) {
		this.transmissionType = transmissionType;
	}


	/**
	 * Creates and stores an empty DetailedSearchOptions on the first read, so the returned object
	 * is the one kept here.
	 */
	public DetailedSearchOptions getDetailedSearchOptions() {
		if (detailedSearchOptions == null) {
			detailedSearchOptions = new DetailedSearchOptions();
		}
		return detailedSearchOptions;
	}

	public void setDetailedSearchOptions(DetailedSearchOptions detailedSearchOptions) {
		this.detailedSearchOptions = detailedSearchOptions;
	}

	public DetailedSearchHelper getDetailedSearchHelper() {
		if (detailedSearchHelper == null) {
			detailedSearchHelper = new DetailedSearchHelper();
		}
		return detailedSearchHelper;
	}

	public void setDetailedSearchHelper(DetailedSearchHelper detailedSearchHelper) {
		this.detailedSearchHelper = detailedSearchHelper;
	}

	public PermissionHelper getPermissionHelper() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionHelper();
		}
		return permissionHelper;
	}

	public void setPermissionHelper(PermissionHelper permissionHelper) {
		this.permissionHelper = permissionHelper;
	}

	/**
	 * A null event type comes back as "", not as the "ForSale" default.
	 */
	public String getEventType() {
		if (eventType == null) {
			eventType = "";
		}
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getIndustry() {
		if (industry == null) {
			industry = "";
		}
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}


	/**
	 * Direct reads of the category field elsewhere in this class still see null, because only this
	 * getter creates the empty Category.
	 */
	public Category getCategory() {
		if (category == null) {
			category = new Category();
		}
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Manufacturer getManufacturer() {
		if (manufacturer == null) {
			manufacturer = new Manufacturer();
		}
		return manufacturer;
	}

	public void setManufacturer(Manufacturer manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * Returns the field as is, with no null-to-empty replacement.
	 */
	public String getAuctionEndedOnDate() {
		return auctionEndedOnDate;
	}

	public void setAuctionEndedOnDate(String auctionEndedOnDate) {
		this.auctionEndedOnDate = auctionEndedOnDate;
	}

	public String getAxles() {
		if (axles == null) {
			axles = "";
		}
		return axles;
	}

	public void setAxles(String axles) {
		this.axles = axles;
	}

	public String getCab() {
		if (cab == null) {
			cab = "";
		}
		return cab;
	}

	public void setCab(String cab) {
		this.cab = cab;
	}

	public String getCapacityFrom() {
		if (capacityFrom == null) {
			capacityFrom = "";
		}
		return capacityFrom;
	}

	public void setCapacityFrom(String capacityFrom) {
		this.capacityFrom = capacityFrom;
	}

	public String getCapacityTo() {
		if (capacityTo == null) {
			capacityTo = "";
		}
		return capacityTo;
	}

	public void setCapacityTo(String capacityTo) {
		this.capacityTo = capacityTo;
	}

	public String getComposition() {
		if (composition == null) {
			composition = "";
		}
		return composition;
	}

	public void setComposition(String composition) {
		this.composition = composition;
	}

	public String getCondition() {
		if (condition == null) {
			condition = "";
		}
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}


	/**
	 * Only a null becomes ""; the "All" default passes through unchanged.
	 */
	public String getCountry() {
		if (country == null) {
			country = "";
		}
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDrive() {
		if (drive == null) {
			drive = "";
		}
		return drive;
	}

	public void setDrive(String drive) {
		this.drive = drive;
	}

	public String getEngine() {
		if (engine == null) {
			engine = "";
		}
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getFloorType() {
		if (floorType == null) {
			floorType = "";
		}
		return floorType;
	}

	public void setFloorType(String floorType) {
		this.floorType = floorType;
	}

	public String getHoursFrom() {
		if (hoursFrom == null) {
			hoursFrom = "";
		}
		return hoursFrom;
	}

	public void setHoursFrom(String hoursFrom) {
		this.hoursFrom = hoursFrom;
	}

	public String getHoursTo() {
		if (hoursTo == null) {
			hoursTo = "";
		}
		return hoursTo;
	}

	public void setHoursTo(String hoursTo) {
		this.hoursTo = hoursTo;
	}

	public String getHpFrom() {
		if (hpFrom == null) {
			hpFrom = "";
		}
		return hpFrom;
	}

	public void setHpFrom(String hpFrom) {
		this.hpFrom = hpFrom;
	}

	public String getHpTo() {
		if (hpTo == null) {
			hpTo = "";
		}
		return hpTo;
	}

	public void setHpTo(String hpTo) {
		this.hpTo = hpTo;
	}

	public String getKeywordFromQuickFind() {
		if (keywordFromQuickFind == null) {
			keywordFromQuickFind = "";
		}
		return keywordFromQuickFind;
	}

	public void setKeywordFromQuickFind(String keywordFromQuickFind) {
		this.keywordFromQuickFind = keywordFromQuickFind;
	}

	public String getLengthFeet() {
		if (lengthFeet == null) {
			lengthFeet = "";
		}
		return lengthFeet;
	}

	public void setLengthFeet(String lengthFeet) {
		this.lengthFeet = lengthFeet;
	}

	public String getLengthInches() {
		if (lengthInches == null) {
			lengthInches = "";
		}
		return lengthInches;
	}

	public void setLengthInches(String lengthInches) {
		this.lengthInches = lengthInches;
	}


	public String getLiftgate() {
		if (liftgate == null) {
			liftgate = "";
		}
		return liftgate;
	}

	public void setLiftgate(String liftgate) {
		this.liftgate = liftgate;
	}

	/**
	 * Reads the capitalised Location field.
	 */
	public String getLocation() {
		if (Location == null) {
			Location = "";
		}
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getLotNumber() {
		if (lotNumber == null) {
			lotNumber = "";
		}
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getMileageFrom() {
		if (mileageFrom == null) {
			mileageFrom = "";
		}
		return mileageFrom;
	}

	public void setMileageFrom(String mileageFrom) {
		this.mileageFrom = mileageFrom;
	}

	public String getMileageTo() {
		if (mileageTo == null) {
			mileageTo = "";
		}
		return mileageTo;
	}

	public void setMileageTo(String mileageTo) {
		this.mileageTo = mileageTo;
	}

	public String getModel() {
		if (model == null) {
			model = "";
		}
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}


	public String getPriceFrom() {
		if (priceFrom == null) {
			priceFrom = "";
		}
		return priceFrom;
	}

	public void setPriceFrom(String priceFrom) {
		this.priceFrom = priceFrom;
	}

	public String getPriceTo() {
		if (priceTo == null) {
			priceTo = "";
		}
		return priceTo;
	}

	public void setPriceTo(String priceTo) {
		this.priceTo = priceTo;
	}


	public String getRegistration() {
		if (registration == null) {
			registration = "";
		}
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public String getSerialSeries() {
		if (serialSeries == null) {
			serialSeries = "";
		}
		return serialSeries;
	}

	public void setSerialSeries(String serialSeries) {
		this.serialSeries = serialSeries;
	}

	public String getSleeperSizeFrom() {
		if (sleeperSizeFrom == null) {
			sleeperSizeFrom = "";
		}
		return sleeperSizeFrom;
	}

	public void setSleeperSizeFrom(String sleeperSizeFrom) {
		this.sleeperSizeFrom = sleeperSizeFrom;
	}

	public String getSleeperSizeTo() {
		if (sleeperSizeTo == null) {
			sleeperSizeTo = "";
		}
		return sleeperSizeTo;
	}

	public void setSleeperSizeTo(String sleeperSizeTo) {
		this.sleeperSizeTo = sleeperSizeTo;
	}

	public String getSleeperType() {
		if (sleeperType == null) {
			sleeperType = "";
		}
		return sleeperType;
	}

	public void setSleeperType(String sleeperType) {
		this.sleeperType = sleeperType;
	}


	public String getState() {
		if (state == null) {
			state = "";
		}
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSuspension() {
		if (suspension == null) {
			suspension = "";
		}
		return suspension;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public String getTotalTimeFrom() {
		if (totalTimeFrom == null) {
			totalTimeFrom = "";
		}
		return totalTimeFrom;
	}

	public void setTotalTimeFrom(String totalTimeFrom) {
		this.totalTimeFrom = totalTimeFrom;
	}

	public String getTransmission() {
		if (transmission == null) {
			transmission = "";
		}
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}


	public String getTransManufacturer() {
		if (transManufacturer == null) {
			transManufacturer = "";
		}
		return transManufacturer;
	}

	public void setTransManufacturer(String transManufacturer) {
		this.transManufacturer = transManufacturer;
	}

	public String getTotalTimeTo() {
		if (totalTimeTo == null) {
			totalTimeTo = "";
		}
		return totalTimeTo;
	}

	public void setTotalTimeTo(String totalTimeTo) {
		this.totalTimeTo = totalTimeTo;
	}

	public String getVinstock() {
		if (vinstock == null) {
			vinstock = "";
		}
		return vinstock;
	}

	public void setVinstock(String vinstock) {
		this.vinstock = vinstock;
	}

	public String getWebEndDate() {
		if (webEndDate == null) {
			webEndDate = "";
		}
		return webEndDate;
	}

	public void setWebEndDate(String webEndDate) {
		this.webEndDate = webEndDate;
	}

	public String getWidth() {
		if (width == null) {
			width = "";
		}
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getYearFrom() {
		if (yearFrom == null) {
			yearFrom = "";
		}
		return yearFrom;
	}

	public void setYearFrom(String yearFrom) {
		this.yearFrom = yearFrom;
	}

	public String getYearTo() {
		if (yearTo == null) {
			yearTo = "";
		}
		return yearTo;
	}

	public void setYearTo(String yearTo) {
		this.yearTo = yearTo;
	}



	public String getFrontAxleLbs() {
		if (frontAxleLbs == null) {
			frontAxleLbs = "";
		}
		return frontAxleLbs;
	}

	public void setFrontAxleLbs(String frontAxleLbs) {
		this.frontAxleLbs = frontAxleLbs;
	}

	public String getRearAxleLbs() {
		if (rearAxleLbs == null) {
			rearAxleLbs = "";
		}
		return rearAxleLbs;
	}

	public void setRearAxleLbs(String rearAxleLbs) {
		this.rearAxleLbs = rearAxleLbs;
	}


	public String getFuelType() {
		if (fuelType == null) {
			fuelType = "";
		}
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}


	public String getDriveSide() {
		if (driveSide == null) {
			driveSide = "";
		}
		return driveSide;
	}

	/**
	 * Appends " Hand Drive" to the input, so "Left" is stored as "Left Hand Drive". A null input
	 * is stored as "null Hand Drive" by string concatenation. Passing the getter's result back in
	 * adds the suffix a second time.
	 */
	public void setDriveSide(String side) {
		driveSide = side + " Hand Drive";
	}

	public String getCertified() {
		if (certified == null) {
			certified = "";
		}
		return certified;
	}

	/**
	 * Maps "Yes" to "true", "No" to "false" and any other text to "". The match is case-sensitive,
	 * so "yes" clears the field. A null value throws NullPointerException because equals is called
	 * on it.
	 */
	public void setCertified(String value) {
		if (value.equals("Yes")) {
			certified = "true";
		} else if (value.equals("No")) {
			certified = "false";
		} else {
			certified = "";
		}
	}

	public String getDetachable() {
		if (detachable == null) {
			detachable = "";
		}
		return detachable;
	}

	public void setDetachable(String detachable) {
		this.detachable = detachable;
	}


	public String getExtendable() {
		if (extendable == null) {
			extendable = "";
		}
		return extendable;
	}

	public void setExtendable(String extendable) {
		this.extendable = extendable;
	}

	/**
	 * Uses the category's own base id when a category is set and that id is non-zero. Otherwise it
	 * derives one from the industry string. It reads the category field directly, so unlike
	 * getCategory it never creates an empty Category.
	 */
	public int getValidBaseCategoryId() {
		if (category != null && category.BaseCategoryID != 0) {
			return category.BaseCategoryID;
		} else {
			return MMMeBaseCategory.convertIndustryToBaseCat(industry);
		}
	}

	/**
	 * Restores every string filter to the value it is declared with. It leaves eventType,
	 * industry, category, manufacturer, the event category list, the options object, the helpers
	 * and the flags untouched.
	 */
	public void clearAllFields() {
		auctionEndedOnDate = "";
		axles = "";
		cab = "";
		capacityFrom = "";
		capacityTo = "";
		certified = "";
		composition = "";
		condition = "";
		country = "All";
		drive = "";
		driveSide = "";
		detachable = "";
		engine = "";
		extendable = "";
		floorType = "";
		frontAxleLbs = "";
		fuelType = "";
		hoursFrom = "";
		hoursTo = "";
		hpFrom = "";
		hpTo = "";
		keywordFromQuickFind = "";
		lengthFeet = "";
		lengthInches = "";
		liftgate = "";
		liftHeightFrom = "";
		liftHeightTo = "";
		Location = "";
		lotNumber = "";
		mileageFrom = "";
		mileageTo = "";
		model = "";
		numberOfSpeeds = "";
		priceFrom = "";
		priceTo = "";
		rearAxleLbs = "";
		registration = "";
		serialSeries = "";
		sleeperSizeFrom = "";
		sleeperSizeTo = "";
		sleeperType = "";
		state = "All";
		suspension = "";
		totalTimeFrom = "";
		transmission = "";
		transmissionType = "";
		transManufacturer = "";
		totalTimeTo = "";
		vinstock = "";
		webEndDate = "";
		width = "";
		yearFrom = "";
		yearTo = "";

	}

	/**
	 * Builds a new request model on each call from the current field values; it does not change
	 * any filter.
	 */
	public AuctionBaseAPIModel getAuctionApiModel(boolean ignoreCategory) {
		AuctionBaseAPIModel outAPIModel = new AuctionBaseAPIModel();
		outAPIModel.setSIndustry(industry);
		outAPIModel.setSEventType(eventType);
		// The category id is sent only when a category exists, its id is non-zero and
		// ignoreCategory is false. A CategoryID of 42 sends "42", but with ignoreCategory true it
		// sends "0".
		if (category != null && category.CategoryID != 0 && ignoreCategory == false) {
			outAPIModel.setNCategoryID(String.valueOf(category.CategoryID));
		} else {
			outAPIModel.setNCategoryID(String.valueOf(0));
		}

		// Computed whatever ignoreCategory is, so the base category still comes from the category
		// when one is set.
		outAPIModel.setNBaseCategoryID(String.valueOf(getValidBaseCategoryId()));

		// May create the list if it is still null, and sends "" when no ids are present.
		outAPIModel.setSEventCategoryIDList(getEventCategoryIDString());
		return outAPIModel;
	}

	/**
	 * Always leaves "8" in the list. A true argument adds only "8" and a false one adds "8" and
	 * then "7". The label getter then returns "On-Site" or "All", and the joined string is "8" or
	 * "8,7".
	 */
	public void updateEventCategoryList(boolean isSearchSelected) {

		// Installs a new list rather than clearing the old one, so a list passed to
		// setEventCategoryIdList or fetched earlier from the getter keeps its old contents.
		setEventCategoryIdList(new ArrayList<>());
		if (isSearchSelected) {
			// only search
			getEventCategoryIdList().add("8");
		} else {

			// both are selected
			getEventCategoryIdList().add("8");
			// Added after "8", so the joined string is "8,7" in that order.
			getEventCategoryIdList().add("7");
		}
	}
}
