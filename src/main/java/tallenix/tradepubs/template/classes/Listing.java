/*
 * Holds one listing as a Serializable bean whose public and private fields cover identity, dealer,
 * location, sale, lease and rental prices, auction bidding, warranty and ad data. Most string
 * getters turn a null field into "" and store it back, so after one call the field stays non-null
 * until a setter or direct write puts null back. getListingType derives a type word from the
 * section header, and the title and price methods build display text from the raw fields, passing
 * each price through Utils.formatPrice. Those methods read the fields directly, not through the
 * getters, so the fields they touch must be non-null when they run.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;

public class Listing implements Serializable{

    /**
     * Each constant carries the lowercase word that getListingType returns, which comes from
     * toString rather than from the constant name.
     */
    public enum ListingType{

        AUCTION ("auction"),
        BIDCALLER ("bidcaller"),
        FEATURED ("featured"),
        GENERAL ("general");

        private String type;

        private ListingType(String s) {
            this.type = s;
        }

        /**
         * Returns the stored word, so AUCTION.toString() gives "auction" while AUCTION.name()
         * still gives "AUCTION".
         */
        @Override
        public String toString(){
            return type;
        }
    };

    /**
     * Java serialization compares this value when reading a listing back, and a stream written
     * with a different value is rejected.
     */
    private static final long serialVersionUID = -7489599188472598522L;

    /**
     * Numeric IDs default to 0 when never filled in.
     */
    public int ListingID;
    public int CategoryID;

    /**
     * These strings start as "" so that an unset value reads as blank rather than null.
     */
    public String MainPhotoURL = "";
    public String DealerName = "";
    public String sListingType = "";
    /**
     * Private and reached only through getAuctionSiteLink, which also turns a null into "".
     */
    private String auctionSiteLink = "";

    public boolean bAuctionTime = false;
    public boolean bFeatured = false;
    public boolean bIsHeader = false;
    public boolean IsBidCaller = false;
    public boolean bCharterListing = false;
    public boolean bIsAttachment = false;
    public boolean bIsBannerAd = false;
    private boolean onWatchList = false;
    public boolean bIsCertified = false;
    public boolean bIsBuyersPremium = false;

    /**
     * warranty available = true (otherwise, no warrantyID)
     */
    private boolean isWarrantyAvailable = false;

    public int posInList;

    /**
     * The lease and rental strings start as "" because the price methods below call
     * equalsIgnoreCase and isEmpty on them directly; a setter given null removes that guarantee
     * until the matching getter runs.
     */
    public String LeaseDownPayment = "";
    public String LeaseDuration = "";
    public String Lease = "";
    public String LeaseFrequency = "";
    public String LeasePriceMax = "";
    public String LeasePriceMin = "";

    public String DailyMin = "";
    public String WeeklyMin = "";
    public String MonthlyMin = "";
    public String RatePerMileMin = "";
    public String RatePerAcreMin = "";
    public String EngineHourlyRateMin = "";

    public String DailyMax = "";
    public String WeeklyMax = "";
    public String MonthlyMax = "";
    public String RatePerMileMax = "";
    public String RatePerAcreMax = "";
    public String EngineHourlyRateMax = "";

    /**
     * Zero means no year: getYearManuModelTitle leaves it out of the title.
     */
    public int Year;
    /**
     * Manufacturer and Model have no initial value and start null; getManufacturer and getModel
     * store "" on first call, while the title methods read these fields directly and call trim on
     * them.
     */
    public String Manufacturer;
    public String Model;
    public String ModelGroup;
    public String Price;

    /**
     * Coordinates and place names are kept as strings; their getters give "" rather than null when
     * unset.
     */
    public String Latitude;
    public String Longitude;
    public String City;
    public String State;
    public String Country;

    public String LotNumber;
    public String sIndustry;

    public SharedBuyersPremiumDisplayDetails sharedBuyersPremiumDisplayDetails;

    /**
     * The bidding and premium strings start null and become "" only when their getters run.
     */
    private String bidLabel;
    private String bidAmount;
    private String buyersPremiumFixedPrice;
    private String buyersPremiumPercent;
    private String buyersPremiumCap;
    /**
     * Stays 0 until setNumberOfBids is called.
     */
    private int numberOfBids;

    /**
     * Unlike the string fields, endDate gets no null replacement, so getEndDate returns null until
     * setEndDate is called.
     */
    private Date endDate;

    private String proxyBiddingOpenDate;
    private String liveBiddingOpenDateAndTime;
    private String eventEndDate;
    /**
     * Kept as text, so any arithmetic on the remaining time has to parse it first.
     */
    private String secondsRemaining;

    // a blank warrantyID indicates no warranty available
    private String warrantyID;
    /**
     * Boxed Boolean, so it can be null; getbWarrantyAvailable turns null into false and stores it.
     */
    public Boolean bWarrantyAvailable;

    private String MSRPPrice;
    private String MSRPSavePercentage;

    public String SerialNumber;
    public String sWarrantyID;

    // doubleclick ad
    public List<cWidget> widgets;
    public DoubleClickAdParent DoubleClickAdParent;

    /**
     * Source text for getListingType.
     */
    private String sectionHeader;

    private String sCertifiedPhotoURL;
    public String EventType;
    public String BaseCategoryID;
    //region Getters and Setters
    public void setCertified(boolean certified) { this.bIsCertified = certified; };
    /**
     * Reads the same public field that setCertified writes.
     */
    public boolean isbIsCertified() { return bIsCertified; }

    public boolean isbIsAttachment() {
        return bIsAttachment;
    }

    public void setbIsAttachment(boolean bIsAttachment) {
        this.bIsAttachment = bIsAttachment;
    }

    public void setDealerName(String dealerName)
    {
        this.DealerName = dealerName;
    }

    /**
     * This primitive flag, the boxed bWarrantyAvailable and warrantyID are separate; nothing in
     * this class sets one from another.
     */
    public boolean isWarrantyAvailable () {
        return isWarrantyAvailable;
    }

    public void setWarrantyAvailable(boolean warrantyAvailable) {
        isWarrantyAvailable = warrantyAvailable;
    }



    public Date getEndDate() {
        return endDate;
    }


    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }


    public boolean isOnWatchList() {
        return onWatchList;
    }


    public void setOnWatchList(boolean onWatchList) {
        this.onWatchList = onWatchList;
    }


    public int getNumberOfBids() {
        return numberOfBids;
    }


    public void setNumberOfBids(int numberOfBids) {
        this.numberOfBids = numberOfBids;
    }

    // Bidding Fields
    public String getBidLabel() {
        // The first call on a null label stores "" in the field, so this and every later read
        // return non-null; the other string getters in this class follow the same pattern.
        if (bidLabel == null) {
            bidLabel = "";
        }
        return bidLabel;
    }


    public void setBidLabel(String bidLabel) {
        this.bidLabel = bidLabel;
    }


    public String getBidAmount() {
        if (bidAmount == null) {
            bidAmount = "";
        }
        return bidAmount;
    }


    public void setBidAmount(String bidAmount) {
        this.bidAmount = bidAmount;
    }


    public String getBuyersPremiumCap() {
        if (buyersPremiumCap == null) {
            buyersPremiumCap = "";
        }
        return buyersPremiumCap;
    }


    public void setBuyersPremiumCap(String buyersPremiumCapPrice) {
        this.buyersPremiumCap = buyersPremiumCapPrice;
    }


    public String getBuyersPremiumFixedPrice() {
        if (buyersPremiumFixedPrice == null) {
            buyersPremiumFixedPrice = "";
        }
        return buyersPremiumFixedPrice;
    }


    public void setBuyersPremiumFixedPrice(String buyersPremiumFixedPrice) {
        this.buyersPremiumFixedPrice = buyersPremiumFixedPrice;
    }


    public String getBuyersPremiumPercent() {
        if (buyersPremiumPercent == null) {
            buyersPremiumPercent = "";
        }
        return buyersPremiumPercent;
    }


    public void setBuyersPremiumPercent(String buyersPremiumPercent) {
        this.buyersPremiumPercent = buyersPremiumPercent;
    }

    public String getEventEndDate() {
        if (eventEndDate == null) {
            eventEndDate = "";
        }
        return eventEndDate;
    }


    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getLiveBiddingOpenDateAndTime() {
        if (liveBiddingOpenDateAndTime == null) {
            liveBiddingOpenDateAndTime = "";
        }
        return liveBiddingOpenDateAndTime;
    }


    public void setLiveBiddingOpenDateAndTime(String liveBiddingOpenDateAndTime) {
        this.liveBiddingOpenDateAndTime = liveBiddingOpenDateAndTime;
    }


    public String getProxyBiddingOpenDate() {
        if (proxyBiddingOpenDate == null) {
            proxyBiddingOpenDate = "";
        }
        return proxyBiddingOpenDate;
    }


    public void setProxyBiddingOpenDate(String proxyBiddingOpenDate) {
        this.proxyBiddingOpenDate = proxyBiddingOpenDate;
    }


    public String getSecondsRemaining() {
        if (secondsRemaining == null) {
            secondsRemaining = "";
        }
        return secondsRemaining;
    }


    public void setSecondsRemaining(String secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
    }


    /**
     * Null and unset both come back as "", which under the field's own rule means no warranty.
     */
    public String getWarrantyID() {
        if (warrantyID == null) {
            warrantyID = "";
        }
        return warrantyID;
    }

    /**
     * Returns false for a never-set flag and keeps that false in the field, so the public field no
     * longer reads null after this call.
     */
    public Boolean getbWarrantyAvailable() {
        if (bWarrantyAvailable == null) {
            bWarrantyAvailable = false;
        }
        return bWarrantyAvailable;
    }

    /**
     * Stores the value as given, including null; getWarrantyID hides a null on the next read.
     */
    public void setWarrantyID(String warrantyID) {
        this.warrantyID = warrantyID;
    }

    public String getMSRPPrice() {
        if (MSRPPrice == null) {
            MSRPPrice = "";
        }

        return MSRPPrice;
    }


    public void setMSRPPrice(String MSRPPrice) {
        this.MSRPPrice = MSRPPrice;
    }


    public String getMSRPSavePercentage() {
        if (MSRPSavePercentage == null) {
            MSRPSavePercentage = "";
        }
        return MSRPSavePercentage;
    }


    public void setMSRPSavePercentage(String msrpSavePercentage) {
        this.MSRPSavePercentage = msrpSavePercentage;
    }


    /**
     * getListingType calls this up to three times; the first call stores "" for a null header, so
     * toLowerCase always has a string to work on.
     */
    public String getSectionHeader() {
        if (sectionHeader == null) {
            sectionHeader = "";
        }
        return sectionHeader;
    }

    public void setCertifiedPhotoURL(String sCertifiedPhotoURL) {
        this.sCertifiedPhotoURL = sCertifiedPhotoURL;
    }

    public String getCertifiedPhotoURL() {
        if (sCertifiedPhotoURL == null) {
            sCertifiedPhotoURL = "";
        }
        return sCertifiedPhotoURL;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    /**
     * EventType is public, so outside code may set it to null directly; the getter repairs that on
     * read.
     */
    public String getEventType() {
        if (EventType == null) { EventType = ""; }

        return EventType;
    }

    public void setEventType(String eventType) { this.EventType = eventType; }


    public String getAuctionSiteLink() {
        if (auctionSiteLink == null) {
            auctionSiteLink = "";
        }

        return auctionSiteLink;
    }

    public void setAuctionSiteLink(String auctionSiteLink) {
        this.auctionSiteLink = auctionSiteLink;
    }

    /**
     * BaseCategoryID is a string and is separate from the int CategoryID.
     */
    public String getBaseCategoryID() {
        if (BaseCategoryID == null) {
            BaseCategoryID = "";
        }

        return BaseCategoryID;
    }

    public void setBaseCategoryID(String sBaseCategoryID) {
        this.BaseCategoryID = sBaseCategoryID;
    }

    public String getsIndustry() {
        if (sIndustry == null) {
            sIndustry = "";
        }

        return sIndustry;
    }

    public void setsIndustry(String sIndustry) {
        this.sIndustry = sIndustry;
    }

    /**
     * Calling this before getYearManuModelTitle or getManuModelTitle also leaves Manufacturer
     * non-null for them.
     */
    public String getManufacturer() {
        if (Manufacturer == null) {
            Manufacturer = "";
        }

        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.Manufacturer = manufacturer;
    }

    public String getModel() {
        if (Model == null) {
            Model = "";
        }

        return Model;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    /**
     * DealerName starts as "" but setDealerName can store null, which this getter replaces.
     */
    public String getDealerName() {
        if (DealerName == null) {
            DealerName = "";
        }
        return DealerName;
    }

    public String getCity() {
        if (City == null) {
            City = "";
        }

        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        if (Country == null) {
            Country = "";
        }

        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getLatitude() {
        if (Latitude == null) {
            Latitude = "";
        }

        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        if (Longitude == null) {
            Longitude = "";
        }

        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getDailyMin() {
        if (DailyMin == null) {
            DailyMin = "";
        }

        return DailyMin;
    }

    public void setDailyMin(String dailyMin) {
        DailyMin = dailyMin;
    }

    public String getWeeklyMin() {
        if (WeeklyMin == null) {
            WeeklyMin = "";
        }

        return WeeklyMin;
    }

    public void setWeeklyMin(String weeklyMin) {
        WeeklyMin = weeklyMin;
    }

    public String getMonthlyMin() {
        if (MonthlyMin == null) {
            MonthlyMin = "";
        }

        return MonthlyMin;
    }

    public void setMonthlyMin(String monthlyMin) {
        MonthlyMin = monthlyMin;
    }

    public String getDailyMax() {
        if (DailyMax == null) {
            DailyMax = "";
        }

        return DailyMax;
    }

    public void setDailyMax(String dailyMax) {
        DailyMax = dailyMax;
    }

    public String getWeeklyMax() {
        if (WeeklyMax == null) {
            WeeklyMax = "";
        }

        return WeeklyMax;
    }

    public void setWeeklyMax(String weeklyMax) {
        WeeklyMax = weeklyMax;
    }

    public String getMonthlyMax() {
        if (MonthlyMax == null) {
            MonthlyMax = "";
        }

        return MonthlyMax;
    }

    public void setMonthlyMax(String monthlyMax) {
        MonthlyMax = monthlyMax;
    }

    public String getRatePerMileMin() {
        if (RatePerMileMin == null) {
            RatePerMileMin = "";
        }

        return RatePerMileMin;
    }

    public void setRatePerMileMin(String ratePerMileMin) {
        RatePerMileMin = ratePerMileMin;
    }

    public String getRatePerAcreMin() {
        if (RatePerAcreMin == null) {
            RatePerAcreMin = "";
        }

        return RatePerAcreMin;
    }

    public void setRatePerAcreMin(String ratePerAcreMin) {
        RatePerAcreMin = ratePerAcreMin;
    }

    public String getEngineHourlyRateMin() {
        if (EngineHourlyRateMin == null) {
            EngineHourlyRateMin = "";
        }

        return EngineHourlyRateMin;
    }

    public void setEngineHourlyRateMin(String engineHourlyRateMin) {
        EngineHourlyRateMin = engineHourlyRateMin;
    }

    public String getRatePerMileMax() {
        if (RatePerMileMax == null) {
            RatePerMileMax = "";
        }

        return RatePerMileMax;
    }

    public void setRatePerMileMax(String ratePerMileMax) {
        RatePerMileMax = ratePerMileMax;
    }

    public String getRatePerAcreMax() {
        if (RatePerAcreMax == null) {
            RatePerAcreMax = "";
        }

        return RatePerAcreMax;
    }

    public void setRatePerAcreMax(String ratePerAcreMax) {
        RatePerAcreMax = ratePerAcreMax;
    }

    public String getEngineHourlyRateMax() {
        if (EngineHourlyRateMax == null) {
            EngineHourlyRateMax = "";
        }

        return EngineHourlyRateMax;
    }

    public void setEngineHourlyRateMax(String engineHourlyRateMax) {
        EngineHourlyRateMax = engineHourlyRateMax;
    }

    public String getLeaseDownPayment() {
        if (LeaseDownPayment == null) {
            LeaseDownPayment = "";
        }

        return LeaseDownPayment;
    }

    public void setLeaseDownPayment(String leaseDownPayment) {
        LeaseDownPayment = leaseDownPayment;
    }

    public String getLeaseDuration() {
        if (LeaseDuration == null) {
            LeaseDuration = "";
        }

        return LeaseDuration;
    }

    public void setLeaseDuration(String leaseDuration) {
        LeaseDuration = leaseDuration;
    }

    public String getLeaseFrequency() {
        if (LeaseFrequency == null) {
            LeaseFrequency = "";
        }

        return LeaseFrequency;
    }

    public void setLeaseFrequency(String leaseFrequency) {
        LeaseFrequency = leaseFrequency;
    }



    /**
     * Normalises the field that getFormattedLeasePrice reads; the price method itself does not
     * call this getter.
     */
    public String getLeasePriceMin() {
        if (LeasePriceMin == null) {
            LeasePriceMin = "";
        }

        return LeasePriceMin;
    }



    public String getLeasePriceMax() {
        if (LeasePriceMax == null) {
            LeasePriceMax = "";
        }

        return LeasePriceMax;
    }

    public void setLeasePriceMax(String leasePriceMax) {
        LeasePriceMax = leasePriceMax;
    }

    //endregion


    //region Static Members
    /**
     * Used to provide the number of possible "listing types" that might occur
     */
    public static long nNumberOfListingTypes = 3;
    //endregion Static Members

    //region Methods

    /**
     * Using the header, pull out the listing type
     * @return Listing type
     */
    public String getListingType()
    {
        // Checks run in order and the first match wins, on a lowercased header so matching ignores
        // case. For example, "Featured Auctions" contains "auction" and yields "auction", not
        // "featured"; "EquipmentFacts Picks" yields "bidcaller"; an empty header yields "general".
        if (getSectionHeader().toLowerCase().contains("auction"))
            return ListingType.AUCTION.toString();
        else if(getSectionHeader().toLowerCase().contains("equipmentfacts"))
            return ListingType.BIDCALLER.toString();
        else if(getSectionHeader().toLowerCase().contains("feature"))
            return ListingType.FEATURED.toString();
        else
            return ListingType.GENERAL.toString();
    }

    /**
     * Returns the Year, Manufacturer and Model of the listing
     * @return Year, Manufacturer and Model of the listing
     */
    public String getYearManuModelTitle()
    {
        final String EMPTY_STRING       = "";

        String sTitle = EMPTY_STRING;

        // Year, Manufacturer and Model are joined with single spaces, each skipped when zero or
        // blank after trim. Year 2015, Manufacturer "ABC", Model "X1" gives "2015 ABC X1"; Year 0
        // with the same names gives "ABC X1"; a blank Model leaves a trailing space, as in "2015
        // ABC ".
        if (Year != 0)
            sTitle = String.valueOf(Year).toString()+ " ";

        // trim is used only for the test, so the value is appended untrimmed; a null Manufacturer
        // or Model throws NullPointerException at this check.
        if (!Manufacturer.trim().equals(EMPTY_STRING))
            sTitle += Manufacturer + " ";

        if (!Model.trim().equals(EMPTY_STRING))
            sTitle += Model;

        return sTitle;
    }

    /**
     * Same joining as getYearManuModelTitle without the year: "ABC" and "X1" give "ABC X1", and
     * "ABC" with a blank Model gives "ABC ".
     */
    public String getManuModelTitle()
    {
        final String EMPTY_STRING       = "";

        String sTitle = EMPTY_STRING;

        if (!Manufacturer.trim().equals(EMPTY_STRING))
            sTitle += Manufacturer + " ";

        if (!Model.trim().equals(EMPTY_STRING))
            sTitle += Model;

        return sTitle;
    }

    /**
     * Returns a formatted range when both ends differ, one formatted value when the maximum is
     * empty or equal to the minimum, and the raw minimum when it is empty or "call" in any case.
     * With min "1000" and max "1500" the result is the two Utils.formatPrice results joined by " -
     * ".
     */
    public String getFormattedLeasePrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        // equalsIgnoreCase("") matches only the empty string, so this is an emptiness test;
        // whitespace-only text still goes to formatPrice.
        if (!LeasePriceMin.equalsIgnoreCase("") && !LeasePriceMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(LeasePriceMin, currency, currencyOnLeft);

            // Min and max are compared as text, so "1000" and "1000.00" count as different and
            // produce a range.
            if (!LeasePriceMax.isEmpty() && !LeasePriceMin.equalsIgnoreCase(LeasePriceMax)) {
                String formattedMax = Utils.formatPrice(LeasePriceMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        // Reached only for an empty minimum or a "call" value, which comes back in its stored
        // case, such as "Call".
        return LeasePriceMin;
    }

    /**
     * Applies the lease-price rules to DailyMin and DailyMax: "50" with "" gives one formatted
     * value, "50" with "75" gives a range.
     */
    public String getDailyRentalPrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!DailyMin.equalsIgnoreCase("") && !DailyMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(DailyMin, currency, currencyOnLeft);

            // A maximum set while the minimum is empty is never shown, since the outer test fails
            // first and the empty minimum is returned.
            if (!DailyMax.isEmpty() && !DailyMin.equalsIgnoreCase(DailyMax)) {
                String formattedMax = Utils.formatPrice(DailyMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return DailyMin;
    }

    /**
     * Same rules for the weekly pair; a "CALL" minimum comes back unformatted.
     */
    public String getWeeklyRentalPrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!WeeklyMin.equalsIgnoreCase("") && !WeeklyMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(WeeklyMin, currency, currencyOnLeft);

            if (!WeeklyMax.isEmpty() && !WeeklyMin.equalsIgnoreCase(WeeklyMax)) {
                String formattedMax = Utils.formatPrice(WeeklyMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return WeeklyMin;
    }

    /**
     * Same rules for the monthly pair; equal text such as "900" and "900" gives a single value.
     */
    public String getMonthlyRentalPrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!MonthlyMin.equalsIgnoreCase("") && !MonthlyMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(MonthlyMin, currency, currencyOnLeft);

            if (!MonthlyMax.isEmpty() && !MonthlyMin.equalsIgnoreCase(MonthlyMax)) {
                String formattedMax = Utils.formatPrice(MonthlyMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return MonthlyMin;
    }

    /**
     * Same rules for the per-acre pair, whose fields start as "" and so need no getter call unless
     * a setter stored null.
     */
    public String getRatePerAcrePrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!RatePerAcreMin.equalsIgnoreCase("") && !RatePerAcreMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(RatePerAcreMin, currency, currencyOnLeft);

            if (!RatePerAcreMax.isEmpty() && !RatePerAcreMin.equalsIgnoreCase(RatePerAcreMax)) {
                String formattedMax = Utils.formatPrice(RatePerAcreMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return RatePerAcreMin;
    }

    /**
     * Same rules for the per-mile pair.
     */
    public String getRatePerMilePrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!RatePerMileMin.equalsIgnoreCase("") && !RatePerMileMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(RatePerMileMin, currency, currencyOnLeft);

            if (!RatePerMileMax.isEmpty() && !RatePerMileMin.equalsIgnoreCase(RatePerMileMax)) {
                String formattedMax = Utils.formatPrice(RatePerMileMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return RatePerMileMin;
    }

    /**
     * Same rules for the engine-hour pair; like every price method here, it passes currency and
     * currencyOnLeft unchanged to Utils.formatPrice for both ends.
     */
    public String getEngineHourlyRatePrice(String currency, boolean currencyOnLeft) {
        final String CALL = "call";

        if (!EngineHourlyRateMin.equalsIgnoreCase("") && !EngineHourlyRateMin.equalsIgnoreCase(CALL)) {
            String formattedMin = Utils.formatPrice(EngineHourlyRateMin, currency, currencyOnLeft);

            if (!EngineHourlyRateMax.isEmpty() && !EngineHourlyRateMin.equalsIgnoreCase(EngineHourlyRateMax)) {
                String formattedMax = Utils.formatPrice(EngineHourlyRateMax, currency, currencyOnLeft);
                return formattedMin + " - " + formattedMax;
            } else {
                return formattedMin;
            }
        }

        return EngineHourlyRateMin;
    }
    //endregion Methods
}
