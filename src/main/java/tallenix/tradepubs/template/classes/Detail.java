/*
 * Holds one listing's data for display. That covers identity and category numbers, make and model,
 * dealer and listing address, and sale, lease and rental prices. It also carries auction and
 * buyer's premium data, media lists, taxes and specification groups. Most getters turn a null
 * field into an empty string, an empty list, a new object or the current time, and write that
 * value back. After the first read, callers see a stable non-null value. The range getters merge a
 * min and max field into one display string through Utils.formatPrice. getListingLocation and
 * getYearMakeModel join several fields with separators and skip the empty ones.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.CallStats.CallStatsPhoneNumber;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;

/**
 * Almost all fields are public, so code can read or write them directly or through the getters.
 * Only a getter read applies the null-to-default step. A direct field read can still see null for
 * the fields that have no initializer.
 */
public class Detail implements Serializable
{
    /**
     * Fixed stream version for Java serialization. Changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2641780501697327403L;
    /**
     * Numeric identifiers default to 0 when never set. Only baseCategoryID and categoryID have
     * accessors here.
     */
    public int ListingID;
    public int nPrimaryContactId;
    public int retailSendAMessageGroupID;
    public int contactCRMID;
    public int baseCategoryID;
    public int categoryID;

    /**
     * These start as null. Their getters replace null with an empty string on first read.
     */
    public String Manufacturer;
    public String Model;
    public String DealerName;
    public String City;
    public String StateProvince;
    public String Zip;
    public String Country;
    public String Latitude;
    public String Longitude;
    /**
     * Starts as an empty string, unlike Price, so it is non-null even before any getter call.
     */
    public String sInputPrice = "";
    public String Price;
    /**
     * Written by setTaxData together with ActiveTaxes, or directly through setPriceAfterTaxes.
     */
    public String PriceAfterTaxes;
    public String PriceType;
    public String BeginDate;
    public String EndDate;

    public String Description;
    public String Phone;
    public String Email;
    public String Website;

    public String LeaseDownPayment;
    public String LeaseDuration;
    public String Fractional;
    public String FractionalOwnership;
    public String LeaseFrequency;

    /**
     * These link fields start as empty strings. Their getters still guard against a null stored
     * later through the public field or setCarfaxURL.
     */
    public String CarfaxURL = "";
    public String CertifiedPhotoURL = "";
    public String WhatsAppURL = "";
    public String FacebookMessengerURL = "";

    /**
     * Both start empty. They are only reachable through the public fields.
     */
    public String MSRPPrice = "";
    public String MSRPPercentage = "";

    /**
     * Rental and rate bounds are kept as text so they can hold either an amount or the word call.
     * The range getters treat empty or call in the min field as "show as is". Starting them at ""
     * lets those getters read the fields without a null check.
     */
    public String DailyMin = "";
    public String WeeklyMin = "";
    public String MonthlyMin = "";
    public String DailyMax = "";
    public String WeeklyMax = "";
    public String MonthlyMax = "";
    public String RatePerMileMin = "";
    public String RatePerAcreMin = "";
    public String EngineHourlyRateMin = "";
    public String RatePerMileMax = "";
    public String RatePerAcreMax = "";
    public String EngineHourlyRateMax = "";
    public String LeasePriceMin = "";
    public String LeasePriceMax = "";

    /**
     * Display flags all start false. bShowTax is recomputed by every setTaxData call.
     */
    public boolean bHasVideos = false;
    public boolean bShowSam = false;
    public boolean bShowVideoChat = false;
    public boolean bIsAttachment = false;
    public boolean bShowTax = false;
    public boolean bIsBuyersPremium = false;
    /**
     * Private, read through isWarrantyAvailable and written through setWarrantyAvailable.
     */
    private boolean bIsWarrantyAvailable = false;
    /**
     * Unlike most private strings here, bidLabel and bidAmount have plain getters, so they return
     * null until set.
     */
    private String bidLabel;
    private String bidAmount;

    /**
     * Media lists start empty. Each setter stores the caller's list reference itself, and a null
     * passed in is replaced by a new empty list on the next getter call.
     */
    public ArrayList<String> Pictures = new ArrayList<>();
    public ArrayList<String> GalleryPictures = new ArrayList<>();
    public ArrayList<String> PicturesThumb = new ArrayList<>();
    public ArrayList<Video> Videos = new ArrayList<>();
    public ArrayList<ListingFile> ListingFiles = new ArrayList<>();

    /**
     * Replaced wholesale by setTaxData. Its size, together with the price-after-taxes text,
     * decides bShowTax.
     */
    public ArrayList<Tax> ActiveTaxes = new ArrayList<>();
    public List<cWidget> widgets = new ArrayList<>();
    /**
     * Specification groups. MasterSpecifications and CategoryGroupSpecs are typed as List, while
     * MoreDetails and SpecificDetails are ArrayList, so their setters accept different argument
     * types.
     */
    public List<Details> MasterSpecifications =  new ArrayList<>();
    public ArrayList<Details> MoreDetails = new ArrayList<>();
    public ArrayList<Details> SpecificDetails = new ArrayList<>();
    public List<MMMCategoryGroupSpecs> CategoryGroupSpecs = new ArrayList<>();

    /**
     * A Year of 0 is the int default and is treated as "no year" by getYearMakeModel.
     */
    public int Year;
    public boolean bOfInterest;

    public boolean bBidCaller;
    public boolean bAuctionTime;

    /**
     * The field shares its type's name. Inside a new expression the name still resolves to the
     * type, which is how the getter can rebuild it.
     */
    public CallStatsPhoneNumber CallStatsPhoneNumber = new CallStatsPhoneNumber();

    /**
     * Auction data. The three Date fields are set to the current time on first read if still null.
     * That timestamp is then kept, so later reads return the same moment.
     */
    private int numberOfBid;
    private String currentBid;
    private Date eventEndDate;
    /**
     * The buyer's premium fields have plain getters that return null until set.
     */
    private String buyersPremiumCap;
    private String buyersPremiumFixedPrice;
    private String buyersPremiumPercent;
    private Date liveBiddingOpenDateAndTime;
    private Date proxyBiddingOpenDate;
    private String reservePrice;
    private String secondsRemaining;
    private String startingBid;
    private String warrantyID;
    /**
     * Listing address fields are public. Their getters default null to "" and store it.
     */
    public String listingAddress1;
    public String listingAddress2;
    public String listingAddress3;
    public String listingCity;
    public String listingState;
    public String buyNowURL;
    public String listingZip;
    public String listingCountry;
    private String industry;

    /**
     * No-argument constructor. All defaults come from the field initializers above.
     */
    public Detail()
    {

    }

    /**
     * Replaces a null city with "" and keeps it, so later direct reads of the field also see "".
     */
    public String getListingCity() {
        if(listingCity == null){
            listingCity = "";
        }
        return listingCity;
    }

    public void setListingCity(String listingCity) {
        this.listingCity = listingCity;
    }

    public String getListingCountry() {

        if(listingCountry == null){
            listingCountry = "";
        }

        return listingCountry;
    }

    public void setListingCountry(String listingCountry) {
        this.listingCountry = listingCountry;
    }

    public String getListingState() {
        if(listingState == null){
            listingState = "";
        }
        return listingState;
    }

    public void setListingState(String listingState) {
        this.listingState = listingState;
    }

    public String getListingZip()
    {
        if (listingZip == null)
        {
            listingZip = "";
        }

        return listingZip;
    }

    public void setListingZip(String listingZip)
    {
        this.listingZip = listingZip;
    }

    /**
     * Concatenates the raw fields without the null guard. A null Manufacturer or Model shows up as
     * the text null, because Java string concatenation renders null that way. With Manufacturer
     * "Deere" and Model "" the result is "Deere " with a trailing space.
     */
    public String getMakeModel()
    {
        return Manufacturer + " " + Model;
    }

    /**
     * Stores both arguments as given, then derives bShowTax from them. Taxes are shown only when
     * the list is non-null and non-empty and Utils.isNullOrEmpty reports the price text as not
     * empty.
     */
    public void setTaxData(ArrayList<Tax> aTaxes, String pricePlusTaxes)
    {
        ActiveTaxes = aTaxes;
        PriceAfterTaxes = pricePlusTaxes;
        // For example, one tax with "1,080" gives true. An empty list, a null list, or a price
        // text that Utils.isNullOrEmpty reports as empty gives false. The list and price are still
        // stored in those cases.
        bShowTax = aTaxes != null && aTaxes.size() > 0  && !Utils.isNullOrEmpty(pricePlusTaxes);
    }

    /**
     * Builds the lease price text from LeasePriceMin and LeasePriceMax. The min is formatted, and
     * " - " plus the formatted max is appended when a max exists and differs from the min.
     * Currency symbol and decimal choice are passed unchanged to Utils.formatPrice for both ends.
     */
    public String getFormattedLeasePrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        // An empty min, or min equal to call in any letter case, skips formatting and returns the
        // min text unchanged. So "Call" comes back as "Call" and "" as "", even when a max is set.
        if (!LeasePriceMin.equalsIgnoreCase("") && !LeasePriceMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(LeasePriceMin, currencySymbol, addDecimalsForPrice);

            // The max is appended only when non-empty and not equal to the min ignoring case. Min
            // "500" with max "500" shows one formatted value. Min "500" with max "700" shows
            // formatPrice of 500, then " - ", then formatPrice of 700.
            if (!LeasePriceMax.isEmpty() && !LeasePriceMin.equalsIgnoreCase(LeasePriceMax))
            {
                minPrice += " - " + Utils.formatPrice(LeasePriceMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = LeasePriceMin;


        return minPrice;
    }

    /**
     * Same range rule as getFormattedLeasePrice, applied to DailyMin and DailyMax. An empty or
     * call min is returned raw, otherwise the min is formatted with a differing max appended after
     * " - ".
     */
    public String getDailyRentalPrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!DailyMin.equalsIgnoreCase("") && !DailyMin.equalsIgnoreCase("call"))
        {
            // Only the non-call branch calls Utils.formatPrice. The raw branch keeps the min's
            // original casing.
            minPrice = Utils.formatPrice(DailyMin, currencySymbol, addDecimalsForPrice);

            if (!DailyMax.isEmpty() && !DailyMin.equalsIgnoreCase(DailyMax))
            {
                minPrice += " - " + Utils.formatPrice(DailyMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = DailyMin;

        return minPrice;
    }

    /**
     * Same range rule, applied to WeeklyMin and WeeklyMax.
     */
    public String getWeeklyRentalPrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!WeeklyMin.equalsIgnoreCase("") && !WeeklyMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(WeeklyMin, currencySymbol, addDecimalsForPrice);

            if (!WeeklyMax.isEmpty() && !WeeklyMin.equalsIgnoreCase(WeeklyMax))
            {
                minPrice += " - " + Utils.formatPrice(WeeklyMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = WeeklyMin;

        return minPrice;
    }

    /**
     * Same range rule, applied to MonthlyMin and MonthlyMax. With MonthlyMin "2000" and MonthlyMax
     * "" only the formatted 2000 is returned, because an empty max adds nothing.
     */
    public String getMonthlyRentalPrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!MonthlyMin.equalsIgnoreCase("") && !MonthlyMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(MonthlyMin, currencySymbol, addDecimalsForPrice);

            if (!MonthlyMax.isEmpty() && !MonthlyMin.equalsIgnoreCase(MonthlyMax))
            {
                minPrice += " - " + Utils.formatPrice(MonthlyMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = MonthlyMin;

        return minPrice;
    }

    /**
     * Same range rule, applied to RatePerAcreMin and RatePerAcreMax.
     */
    public String getRatePerAcrePrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!RatePerAcreMin.equalsIgnoreCase("") && !RatePerAcreMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(RatePerAcreMin, currencySymbol, addDecimalsForPrice);

            if (!RatePerAcreMax.isEmpty() && !RatePerAcreMin.equalsIgnoreCase(RatePerAcreMax))
            {
                minPrice += " - " + Utils.formatPrice(RatePerAcreMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = RatePerAcreMin;

        return minPrice;
    }

    /**
     * Same range rule, applied to RatePerMileMin and RatePerMileMax.
     */
    public String getRatePerMilePrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!RatePerMileMin.equalsIgnoreCase("") && !RatePerMileMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(RatePerMileMin, currencySymbol, addDecimalsForPrice);

            if (!RatePerMileMax.isEmpty() && !RatePerMileMin.equalsIgnoreCase(RatePerMileMax))
            {
                minPrice += " - " + Utils.formatPrice(RatePerMileMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = RatePerMileMin;

        return minPrice;
    }

    /**
     * Same range rule, applied to EngineHourlyRateMin and EngineHourlyRateMax.
     */
    public String getEngineHourlyRatePrice(String currencySymbol, boolean addDecimalsForPrice)
    {
        String minPrice = "";

        if (!EngineHourlyRateMin.equalsIgnoreCase("") && !EngineHourlyRateMin.equalsIgnoreCase("call"))
        {
            minPrice = Utils.formatPrice(EngineHourlyRateMin, currencySymbol, addDecimalsForPrice);

            if (!EngineHourlyRateMax.isEmpty() && !EngineHourlyRateMin.equalsIgnoreCase(EngineHourlyRateMax))
            {
                minPrice += " - " + Utils.formatPrice(EngineHourlyRateMax, currencySymbol, addDecimalsForPrice);
            }
        }
        else
            minPrice = EngineHourlyRateMin;

        return minPrice;
    }

    /**
     * Defaults industry to "" and keeps it.
     */
    public String getIndustry() {
        if(industry == null){
            industry = "";
        }
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * The bid count is an int and reads 0 until set.
     */
    public int getNumberOfBid() {
        return numberOfBid;
    }

    public void setNumberOfBid(int numberOfBid) {
        this.numberOfBid = numberOfBid;
    }

    /**
     * The current bid is kept as text and defaults to "" on read.
     */
    public String getCurrentBid() {
        if(currentBid == null){
            currentBid = "";
        }
        return currentBid;
    }

    public void setCurrentBid(String currentBid) {

        this.currentBid = currentBid;
    }

    /**
     * A null end date becomes the time of this first call and is stored. Code comparing it to
     * "now" then sees an end date already at or before the current time.
     */
    public Date getEventEndDate() {
        if(eventEndDate == null){
            eventEndDate = new Date();
        }
        return eventEndDate;
    }

    public void setEventEndDate(Date eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    /**
     * Same lazy default as getEventEndDate: the time of first read, kept afterwards.
     */
    public Date getLiveBiddingOpenDateAndTime() {
        if(liveBiddingOpenDateAndTime == null){
           liveBiddingOpenDateAndTime = new Date();
        }
        return liveBiddingOpenDateAndTime;
    }

    public void setLiveBiddingOpenDateAndTime(Date liveBiddingOpenDateAndTime) {
        this.liveBiddingOpenDateAndTime = liveBiddingOpenDateAndTime;
    }

    /**
     * Same lazy default as the other auction dates.
     */
    public Date getProxyBiddingOpenDate() {
        if(proxyBiddingOpenDate == null){
            proxyBiddingOpenDate = new Date();
        }
        return proxyBiddingOpenDate;
    }

    public void setProxyBiddingOpenDate(Date proxyBiddingOpenDate) {
        this.proxyBiddingOpenDate = proxyBiddingOpenDate;
    }

    public String getReservePrice() {
        if(reservePrice == null){
            reservePrice = "";
        }
        return reservePrice;
    }

    public void setReservePrice(String reservePrice) {
        this.reservePrice = reservePrice;
    }

    /**
     * The remaining time is stored as text, not a number. It defaults to "" on read.
     */
    public String getSecondsRemaining() {
        if(secondsRemaining == null){
            secondsRemaining = "";
        }
        return secondsRemaining;
    }

    public void setSecondsRemaining(String secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
    }

    public String getStartingBid() {
        if(startingBid == null){
            startingBid = "";
        }
        return startingBid;
    }

    public void setStartingBid(String startingBid) {
        this.startingBid = startingBid;
    }

    public String getWarrantyID() {
        if(warrantyID == null){
            warrantyID = "";
        }
        return warrantyID;
    }

    public void setWarrantyID(String warrantyID) {
        this.warrantyID = warrantyID;
    }

    public String getListingAddress1() {
        if(listingAddress1 == null){
            listingAddress1 = "";
        }
        return listingAddress1;
    }

    public void setListingAddress1(String listingAddress1) {
        this.listingAddress1 = listingAddress1;
    }

    public String getListingAddress2() {
        if(listingAddress2 == null){
            listingAddress2 = "";
        }
        return listingAddress2;
    }

    /**
     * Defaults the buy-now link to "" and keeps it.
     */
    public String getBuyNowURL() {
        if(buyNowURL == null){
            buyNowURL = "";
        }
        return buyNowURL;
    }

    public void setBuyNowURL(String buyNowURL) {
        this.buyNowURL = buyNowURL;
    }

    public void setListingAddress2(String listingAddress2) {
        this.listingAddress2 = listingAddress2;
    }

    public String getListingAddress3() {
        if(listingAddress3 == null){
            listingAddress3 = "";
        }
        return listingAddress3;
    }

    public void setListingAddress3(String listingAddress3) {
        this.listingAddress3 = listingAddress3;
    }

    public int getBaseCategoryID() {
        return baseCategoryID;
    }

    public void setBaseCategoryID(int baseCategoryID) {
        this.baseCategoryID = baseCategoryID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * Unlike getMakeModel, this getter returns "" instead of null.
     */
    public String getManufacturer() {
        if(Manufacturer == null){
            Manufacturer = "";
        }
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getModel() {
        if(Model == null){
            Model = "";
        }
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getDealerName() {
        if(DealerName == null){
            DealerName = "";
        }
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getCity() {
        if(City == null){
            City = "";
        }
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStateProvince() {
        if(StateProvince == null){
            StateProvince = "";
        }
        return StateProvince;
    }

    public void setStateProvince(String stateProvince) {
        StateProvince = stateProvince;
    }

    public String getZip() {
        if(Zip == null){
            Zip = "";
        }
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getCountry() {
        if(Country == null){
            Country = "";
        }
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getLatitude() {
        if(Latitude == null){
            Latitude = "";
        }
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        if(Longitude == null){
            Longitude = "";
        }
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * The getter and setter names keep the s prefix of the field, which is why they read as
     * getsInputPrice and setsInputPrice.
     */
    public String getsInputPrice() {
        if(sInputPrice == null){
            sInputPrice = "";
        }
        return sInputPrice;
    }

    public void setsInputPrice(String sInputPrice) {
        this.sInputPrice = sInputPrice;
    }

    public String getPrice() {
        if(Price == null){
            Price = "";
        }
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPriceAfterTaxes() {
        if(PriceAfterTaxes == null){
            PriceAfterTaxes = "";
        }
        return PriceAfterTaxes;
    }

    public void setPriceAfterTaxes(String priceAfterTaxes) {
        PriceAfterTaxes = priceAfterTaxes;
    }

    public String getPriceType() {
        if(PriceType == null){
            PriceType = "";
        }
        return PriceType;
    }

    public void setPriceType(String priceType) {
        PriceType = priceType;
    }

    public String getBeginDate() {
        if(BeginDate == null){
            BeginDate = "";
        }
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        if(EndDate == null){
            EndDate = "";
        }
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getDescription() {
        if(Description == null){
            Description = "";
        }

        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPhone() {
        if(Phone == null){
            Phone = "";
        }
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        if(Email == null){
            Email = "";
        }
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWebsite() {
        if(Website == null){
            Website = "";
        }
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    public String getCarfaxURL() {
        if(CarfaxURL == null){
            CarfaxURL = "";
        }

        return CarfaxURL;
    }

    public void setCarfaxURL(String carfaxURL) {
        CarfaxURL = carfaxURL;
    }

    /**
     * Defaults null to "" like the other link getters. The field is written through its public
     * name.
     */
    public String getWhatsAppURL() {
        if(WhatsAppURL == null){
            WhatsAppURL = "";
        }

        return WhatsAppURL;
    }

    public String getFacebookMessengerURL() {
        if(FacebookMessengerURL == null){
            FacebookMessengerURL = "";
        }

        return FacebookMessengerURL;
    }

    public String getDailyMin() {
        if(DailyMin == null){
            DailyMin = "";
        }
        return DailyMin;
    }

    public void setDailyMin(String dailyMin) {
        DailyMin = dailyMin;
    }

    public String getWeeklyMin() {
        if(WeeklyMin == null){
            WeeklyMin = "";
        }
        return WeeklyMin;
    }

    public void setWeeklyMin(String weeklyMin) {
        WeeklyMin = weeklyMin;
    }

    public String getMonthlyMin() {
        if(MonthlyMin == null ){
            MonthlyMin = "";
        }
        return MonthlyMin;
    }

    public void setMonthlyMin(String monthlyMin) {
        MonthlyMin = monthlyMin;
    }

    public String getDailyMax() {
        if(DailyMax == null){
            DailyMax = "";
        }
        return DailyMax;
    }

    public void setDailyMax(String dailyMax) {
        DailyMax = dailyMax;
    }

    public String getWeeklyMax() {
        if(WeeklyMax == null){
            WeeklyMax = "";
        }
        return WeeklyMax;
    }

    public void setWeeklyMax(String weeklyMax) {
        WeeklyMax = weeklyMax;
    }

    public String getMonthlyMax() {
        if(MonthlyMax == null){
            MonthlyMax = "";
        }
        return MonthlyMax;
    }

    public void setMonthlyMax(String monthlyMax) {
        MonthlyMax = monthlyMax;
    }

    public String getRatePerMileMin() {
        if(RatePerMileMin == null){
            RatePerMileMin = "";
        }

        return RatePerMileMin;
    }

    public void setRatePerMileMin(String ratePerMileMin) {
        RatePerMileMin = ratePerMileMin;
    }

    public String getRatePerAcreMin() {
        if(RatePerAcreMin == null){
            RatePerAcreMin = "";
        }

        return RatePerAcreMin;
    }

    public void setRatePerAcreMin(String ratePerAcreMin) {
        RatePerAcreMin = ratePerAcreMin;
    }

    public String getEngineHourlyRateMin() {
        if(EngineHourlyRateMin == null){
            EngineHourlyRateMin = "";
        }
        return EngineHourlyRateMin;
    }

    public void setEngineHourlyRateMin(String engineHourlyRateMin) {
        EngineHourlyRateMin = engineHourlyRateMin;
    }

    public String getRatePerMileMax() {
        if(RatePerMileMax == null){
            RatePerMileMax = "";
        }
        return RatePerMileMax;
    }

    public void setRatePerMileMax(String ratePerMileMax) {
        RatePerMileMax = ratePerMileMax;
    }

    public String getRatePerAcreMax() {
        if(RatePerAcreMax == null){
            RatePerAcreMax = "";
        }
        return RatePerAcreMax;
    }

    public void setRatePerAcreMax(String ratePerAcreMax) {
        RatePerAcreMax = ratePerAcreMax;
    }

    public String getEngineHourlyRateMax() {
        if(EngineHourlyRateMax == null){
            EngineHourlyRateMax = "";
        }
        return EngineHourlyRateMax;
    }

    public void setEngineHourlyRateMax(String engineHourlyRateMax) {
        EngineHourlyRateMax = engineHourlyRateMax;
    }

    public String getLeaseDownPayment() {
        if(LeaseDownPayment == null){
            LeaseDownPayment = "";
        }
        return LeaseDownPayment;
    }

    public void setLeaseDownPayment(String leaseDownPayment) {
        LeaseDownPayment = leaseDownPayment;
    }

    public String getLeaseDuration() {
        if(LeaseDuration == null){
            LeaseDuration = "";
        }
        return LeaseDuration;
    }

    public void setLeaseDuration(String leaseDuration) {
        LeaseDuration = leaseDuration;
    }

    public String getFractional() {
        if(Fractional == null){
            Fractional = "";
        }
        return Fractional;
    }

    public void setFractional(String fractional) {
        Fractional = fractional;
    }

    public String getFractionalOwnership() {
        if(FractionalOwnership == null){
            FractionalOwnership = "";
        }
        return FractionalOwnership;
    }

    public void setFractionalOwnership(String fractionalOwnership) {
        FractionalOwnership = fractionalOwnership;
    }

    public String getLeaseFrequency() {
        if(LeaseFrequency == null){
            LeaseFrequency = "";
        }
        return LeaseFrequency;
    }

    public void setLeaseFrequency(String leaseFrequency) {
        LeaseFrequency = leaseFrequency;
    }

    public String getLeasePriceMin() {
        if(LeasePriceMin == null){
            LeasePriceMin = "";
        }
        return LeasePriceMin;
    }

    public void setLeasePriceMin(String leasePriceMin) {
        LeasePriceMin = leasePriceMin;
    }

    public String getLeasePriceMax() {
        if(LeasePriceMax == null){
            LeasePriceMax = "";
        }
        return LeasePriceMax;
    }

    public void setLeasePriceMax(String leasePriceMax) {
        LeasePriceMax = leasePriceMax;
    }

    /**
     * Rebuilds an empty list if the field was set to null. It returns the live list, so adding to
     * the result changes this object's pictures.
     */
    public ArrayList<String> getPictures() {
        if(Pictures == null){
            Pictures = new ArrayList<>();
        }
        return Pictures;
    }

    /**
     * Stores the passed list itself, not a copy. Later changes by the caller show through this
     * object.
     */
    public void setPictures(ArrayList<String> pictures) {
        Pictures = pictures;
    }

    public ArrayList<String> getPicturesThumb() {
        if(PicturesThumb == null){
            PicturesThumb = new ArrayList<>();
        }
        return PicturesThumb;
    }

    public void setPicturesThumb(ArrayList<String> picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public ArrayList<Video> getVideos() {
        if(Videos == null){
            Videos = new ArrayList<>();
        }
        return Videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        Videos = videos;
    }

    public ArrayList<ListingFile> getListingFiles() {
        if(ListingFiles == null){
            ListingFiles = new ArrayList<>();
        }
        return ListingFiles;
    }

    public void setListingFiles(ArrayList<ListingFile> listingFiles) {
        ListingFiles = listingFiles;
    }

    /**
     * Rebuilds an empty widget list when null. The returned list is the field itself.
     */
    public List<cWidget> getWidgets() {
        if(widgets == null){
            widgets = new ArrayList<>();
        }
        return widgets;
    }

    public void setWidgets(List<cWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Rebuilds an empty list when null. It returns the live list.
     */
    public List<Details> getMasterSpecifications() {
        if(MasterSpecifications == null){
            MasterSpecifications = new ArrayList<>();
        }
        return MasterSpecifications;
    }

    public void setMasterSpecifications(List<Details> masterSpecifications) {
        MasterSpecifications = masterSpecifications;
    }

    public ArrayList<Details> getMoreDetails() {
        if(MoreDetails == null){
            MoreDetails = new ArrayList<>();
        }
        return MoreDetails;
    }

    public void setMoreDetails(ArrayList<Details> moreDetails) {
        MoreDetails = moreDetails;
    }

    public ArrayList<Details> getSpecificDetails() {
        if(SpecificDetails == null){
            SpecificDetails = new ArrayList<>();
        }
        return SpecificDetails;
    }

    public void setSpecificDetails(ArrayList<Details> specificDetails) {
        SpecificDetails = specificDetails;
    }

    public List<MMMCategoryGroupSpecs> getCategoryGroupSpecs() {
        if(CategoryGroupSpecs == null){
            CategoryGroupSpecs = new ArrayList<>();
        }
        return CategoryGroupSpecs;
    }

    public void setCategoryGroupSpecs(List<MMMCategoryGroupSpecs> categoryGroupSpecs) {
        CategoryGroupSpecs = categoryGroupSpecs;
    }

    /**
     * Replaces a null value with a new CallStatsPhoneNumber and keeps it, so every later read
     * returns that same instance.
     */
    public CallStatsPhoneNumber getCallStatsPhoneNumber() {
        if(CallStatsPhoneNumber == null){
            CallStatsPhoneNumber = new CallStatsPhoneNumber();
        }
        return CallStatsPhoneNumber;
    }

    public void setCallStatsPhoneNumber(CallStatsPhoneNumber callStatsPhoneNumber) {
        CallStatsPhoneNumber = callStatsPhoneNumber;
    }

    /**
     * Reads the private warranty flag, which is false until setWarrantyAvailable(true).
     */
    public boolean isWarrantyAvailable() {
        return bIsWarrantyAvailable;
    }

    public void setWarrantyAvailable(boolean warrantyAvailable) {
        bIsWarrantyAvailable = warrantyAvailable;
    }

    /**
     * Returns the stored label as is, null included.
     */
    public String getBidLabel() {
        return bidLabel;
    }

    public void setBidLabel(String bidLabel) {
        this.bidLabel = bidLabel;
    }

    public String getBidAmount() {
        return bidAmount;
    }

    public void setBidAmount(String bidAmount) {
        this.bidAmount = bidAmount;
    }

    /**
     * The buyer's premium values are text and are returned as stored, with no empty-string
     * default.
     */
    public String getBuyersPremiumCap() {
        return buyersPremiumCap;
    }

    public void setBuyersPremiumCap(String buyersPremiumCap) {
        this.buyersPremiumCap = buyersPremiumCap;
    }

    public String getBuyersPremiumFixedPrice() {
        return buyersPremiumFixedPrice;
    }

    public void setBuyersPremiumFixedPrice(String buyersPremiumFixedPrice) {
        this.buyersPremiumFixedPrice = buyersPremiumFixedPrice;
    }

    public String getBuyersPremiumPercent() {
        return buyersPremiumPercent;
    }

    public void setBuyersPremiumPercent(String buyersPremiumPercent) {
        this.buyersPremiumPercent = buyersPremiumPercent;
    }

    /**
     * Builds a one-line place name from the city, state or province, and country getters. A part
     * is skipped when it is empty or the literal text null, since the source may have stored that
     * word. The getters themselves turn real nulls into "".
     */
    public String getListingLocation()
    {
        String locationLine = "";

        // City
        if (!getCity().isEmpty() && !getCity().equals("null"))
        {
            // The city, when present, always starts the line.
            locationLine = getCity();
        }

        // State/Province
        if (!getStateProvince().isEmpty() && !getStateProvince().equals("null"))
        {
            // The state follows the city after a comma. It starts the line when there is no city.
            if (locationLine.equals(""))
                locationLine = getStateProvince();
            else
                locationLine += ", " + getStateProvince();
        }

        // Country
        if (!getCountry().isEmpty() && !getCountry().equals("null"))
        {
            // The country joins with ", " only when a state was used. After a city alone it joins
            // with a single space. Austin, TX, USA gives "Austin, TX, USA", while Austin and USA
            // with no state give "Austin USA". With only a country, the line is just the country.
            if (locationLine.equalsIgnoreCase(""))
                locationLine = getCountry();
            else if (!getStateProvince().isEmpty() && !getStateProvince().equals("null"))
                locationLine += ", " + getCountry();
            else
                locationLine += " " + getCountry();
        }

        return locationLine;
    }

    /**
     * Joins year, make and model with single spaces, leaving out a zero year and any null or empty
     * make or model, so no extra spaces appear. For example, 2019, "Deere", null gives "2019
     * Deere", and 0, "", "X9" gives "X9".
     */
    public String getYearMakeModel()
    {
        String yearMakeModel = "";

        // Year
        if (Year != 0)
        {
            // Year is appended as its decimal text, for example 2019 becomes "2019".
            yearMakeModel = String.valueOf(Year);
        }

        // Make
        if (Manufacturer != null && !Manufacturer.isEmpty())
        {
            // It reads the Manufacturer field directly, so it needs its own null check instead of
            // relying on getManufacturer.
            if (yearMakeModel.isEmpty())
                yearMakeModel = Manufacturer;
            else
                yearMakeModel += " " + Manufacturer;
        }

        // Model
        if (Model != null && !Model.isEmpty())
        {
            // The model goes last and needs a leading space only when year or make already filled
            // the text.
            if (yearMakeModel.isEmpty())
                yearMakeModel = Model;
            else
                yearMakeModel += " " + Model;
        }

        return yearMakeModel;
    }
}
