/*
 * Holds one equipment message lead as a mutable set of fields, and toJson turns it into a
 * JSONObject through Gson. The string getters, the three enum getters and the search getter
 * replace a null field with a default on first read and store it, so reading a field changes what
 * toJson later emits. buildModelFromDetails fills the listing-related fields from a Detail and
 * forces the message type to Lead and the status to ACTIVE, leaving the sender, site and tracking
 * fields as they were. The sender fields are private and have no other way in than their setters.
 * Primitive fields have no null state and always appear in the JSON, as 0 or false when unset.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

public class WebEquipmentMessageLead {

    /**
     * Each field name is also the JSON key toJson writes, case included, so renaming a field
     * renames its output key.
     */
    private String Comments;
    private String SenderAddress1;
    private String SenderAddress2;
    private String SenderCity;
    private String SenderEmail;
    private String SenderFax;
    private String SenderFirstName;
    private String SenderLastName;
    private String SenderPhone;
    private String SenderPostalCode;
    private String SenderState;
    private String Subject;
    private String BlockedReason;
    private String DealerBranchName;
    private String LanguageID;
    private String PartNumber;
    private String ReviewStatus;
    private String TopLevelDomain;
    private WebEquipmentMessageeStatus EquipmentMessageStatus;
    private WebEquipmentMessageeType EquipmentMessageType;
    private WebEquipmentMessageeReferenceType ReferenceType;
    /**
     * Primitive flags start false and are always serialised, unlike the string fields, which Gson
     * leaves out while they are null.
     */
    private boolean IsShowRoomListing = false;
    private boolean isAuctionTime = false;
    private boolean isWarrantyRequest = false;

    public boolean isWarrantyRequest() {
        return isWarrantyRequest;
    }

    public void setWarrantyRequest(boolean warrantyRequest) {
        isWarrantyRequest = warrantyRequest;
    }

    /**
     * A null hash is replaced with "" and stored, so after the first read toJson writes this field
     * as an empty string instead of leaving it out; calling setUserAuthHash(null) afterwards makes
     * it absent again.
     */
    public String getUserAuthHash() {
        if (userAuthHash==null){
            userAuthHash = "";
        }
        return userAuthHash;
    }

    public void setUserAuthHash(String userAuthHash) {
        this.userAuthHash = userAuthHash;
    }

    /**
     * Declared after the accessors that use it, which Java allows for fields.
     */
    private String userAuthHash;
    /**
     * The int and long ids default to 0 and are always serialised, so toJson output cannot tell an
     * id that was never set from an explicit 0.
     */
    private int OriginatingSiteID;
    private int ReferenceID;
    private int RequestorCRMID;
    private int siteID;
    private int SourceSiteID;
    private int DirectToCRMID;
    private int DomainID;
    private int baseCategoryID;
    private int categoryID;
    private String model;
    private String sIndustry;
    private String manufacturer;
    private int DealerGroupID;
    private long userAuthID;
    private long PubTrackingUserID;

    /**
     * Stays null, and so absent from toJson, until getTallenixSearch or the setter gives it a
     * value.
     */
    private TallenixSearch tallenixSearch;
    private String parentContactID;
    private String senderCountry;
    private String senderCompanyName;
    private String senderCountryID;
    private String machineCountry;
    private int MachineCountryID;
    private int PartnerCountryID;

    /**
     * Backed by sIndustry, so the JSON key is "sIndustry", not "industry"; buildModelFromDetails
     * fills it from the detail's industry.
     */
    public String getIndustry() {
        if(sIndustry ==null){
            sIndustry = "";
        }
        return sIndustry;
    }

    public void setIndustry(String sIndustry) {
        this.sIndustry = sIndustry;
    }

    public boolean isAuctionTime() {
        return isAuctionTime;
    }

    public void setAuctionTime(boolean auctionTime) {
        isAuctionTime = auctionTime;
    }

    public String getReviewStatus() {
        if(ReviewStatus == null){
            ReviewStatus = "";
        }
        return ReviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        ReviewStatus = reviewStatus;
    }

    public boolean isShowRoomListing() {
        return IsShowRoomListing;
    }

    public void setShowRoomListing(boolean showRoomListing) {
        IsShowRoomListing = showRoomListing;
    }

    public String getBlockedReason() {
        if(BlockedReason == null){
            BlockedReason = "";
        }
        return BlockedReason;
    }

    public void setBlockedReason(String blockedReason) {
        BlockedReason = blockedReason;
    }

    public String getParentContactID() {
        if(parentContactID == null){
            parentContactID = "";
        }
        return parentContactID;
    }

    public void setParentContactID(String parentContactID) {
        this.parentContactID = parentContactID;
    }

    public String getSenderCountry() {
        if(senderCountry == null){
            senderCountry = "";
        }
        return senderCountry;
    }

    public void setSenderCountry(String senderCountry) {
        this.senderCountry = senderCountry;
    }

    public String getMachineCountry() {
        if(machineCountry == null){
            machineCountry = "";
        }
        return machineCountry;
    }

    public void setMachineCountry(String machineCountry) {
        this.machineCountry = machineCountry;
    }

    /**
     * Unlike machineCountry, this id has no null case and reads 0 until set, and
     * buildModelFromDetails does not fill it.
     */
    public int getMachineCountryID() {
        return MachineCountryID;
    }

    public void setMachineCountryID(int machineCountryID) {
        MachineCountryID = machineCountryID;
    }

    public int getPartnerCountryID() {
        return PartnerCountryID;
    }

    public void setPartnerCountryID(int partnerCountryID) {
        PartnerCountryID = partnerCountryID;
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

    public String getDealerBranchName() {
        if(DealerBranchName==null){
            DealerBranchName = "";
        }
        return DealerBranchName;
    }

    public void setDealerBranchName(String dealerBranchName) {
        DealerBranchName = dealerBranchName;
    }

    public int getDealerGroupID() {
        return DealerGroupID;
    }

    public void setDealerGroupID(int dealerGroupID) {
        DealerGroupID = dealerGroupID;
    }

    public int getDirectToCRMID() {
        return DirectToCRMID;
    }

    public void setDirectToCRMID(int directToCRMID) {
        DirectToCRMID = directToCRMID;
    }

    public int getDomainID() {
        return DomainID;
    }

    public void setDomainID(int domainID) {
        DomainID = domainID;
    }

    /**
     * LanguageID is a String, unlike the numeric ids, so it defaults to "" on read rather than 0.
     */
    public String getLanguageID() {
        if(LanguageID == null){
            LanguageID = "";
        }
        return LanguageID;
    }

    public void setLanguageID(String languageID) {
        LanguageID = languageID;
    }

    public String getPartNumber() {
        if(PartNumber==null){
            PartNumber="";
        }
        return PartNumber;
    }

    public void setPartNumber(String partNumber) {
        PartNumber = partNumber;
    }

    public String getManufacturer() {
        if(manufacturer ==null){
            manufacturer = "";
        }
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        if(model==null){
            model="";
        }
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOriginatingSiteID() {
        return OriginatingSiteID;
    }

    public void setOriginatingSiteID(int originatingSiteID) {
        OriginatingSiteID = originatingSiteID;
    }

    public long getPubTrackingUserID() {
        return PubTrackingUserID;
    }

    public void setPubTrackingUserID(long pubTrackingUserID) {
        PubTrackingUserID = pubTrackingUserID;
    }

    public int getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(int referenceID) {
        ReferenceID = referenceID;
    }

    public int getRequestorCRMID() {
        return RequestorCRMID;
    }

    public void setRequestorCRMID(int requestorCRMID) {
        RequestorCRMID = requestorCRMID;
    }

    public int getSiteID() {
        return siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public int getSourceSiteID() {
        return SourceSiteID;
    }

    public void setSourceSiteID(int sourceSiteID) {
        SourceSiteID = sourceSiteID;
    }

    public String getTopLevelDomain() {
        if(TopLevelDomain== null){
            TopLevelDomain = "";
        }
        return TopLevelDomain;
    }

    public void setTopLevelDomain(String topLevelDomain) {
        TopLevelDomain = topLevelDomain;
    }

    public long getUserAuthID() {
        return userAuthID;
    }

    public void setUserAuthID(long userAuthID) {
        this.userAuthID = userAuthID;
    }


    /**
     * Each value except CONTACTID and GROUPID spells a field name of this class exactly, case
     * included, and so equals the key toJson writes for that field.
     */
    public static class Constants{
        public static String BASECATEGORYID = "baseCategoryID";
        public static String BLOCKEDREASON = "BlockedReason";
        public static String CATEGORYID = "categoryID";
        public static String COMMENTS = "Comments";
        public static String CONTACTID = "nContactID";
        public static String DEALERBRANCHNAME = "DealerBranchName";
        public static String DEALERGROUPID = "DealerGroupID";
        public static String DIRECTTOCRMID = "DirectToCRMID";
        public static String DOMAINID = "DomainID";
        public static String EQUIPMENTMESSAGESTATUS = "EquipmentMessageStatus";
        public static String EQUIPMENTMESSAGETYPE = "EquipmentMessageType";
        public static String GROUPID = "GroupID";
        public static String INDUSTRY = "sIndustry";
        public static String ISSHOWROOMLISTING = "IsShowRoomListing";
        public static String LANGUAGEID = "LanguageID";
        public static String MACHINECOUNTRYID = "MachineCountryID";
        public static String MANUFACTURER = "manufacturer";
        public static String MODEL = "model";
        public static String ORIGINATINGSITEID = "OriginatingSiteID";
        public static String PARTNERCOUNTRYID = "PartnerCountryID";
        public static String PARTNUMBER = "PartNumber";
        public static String PUBTRACKINGUSERID = "PubTrackingUserID";
        public static String REFERENCEID = "ReferenceID";
        public static String REFERENCETYPE = "ReferenceType";
        public static String REQUESTORCRMID = "RequestorCRMID";
        public static String REVIEWSTATUS = "ReviewStatus";
        public static String SENDERADDRESS1 = "SenderAddress1";
        public static String SENDERADDRESS2 = "SenderAddress2";
        public static String SENDERCITY = "SenderCity";
        public static String SENDEREMAIL = "SenderEmail";
        public static String SENDERFAX = "SenderFax";
        public static String SENDERFIRSTNAME = "SenderFirstName";
        public static String SENDERCOMPANYNAME = "senderCompanyName";
        public static String SENDERCOUNTRYID = "senderCountryID";
        public static String SENDERLASTNAME = "SenderLastName";
        public static String SENDERPHONE = "SenderPhone";
        public static String SENDERPOSTALCODE = "SenderPostalCode";
        public static String SENDERSTATE = "SenderState";
        public static String SITEID = "siteID";
        public static String SOURCESITEID = "SourceSiteID";
        public static String SUBJECT = "Subject";
        public static String TOPLEVELDOMAIN = "TopLevelDomain";
        public static String USERAUTHID = "userAuthID";

    }

    /**
     * Creates and stores an empty TallenixSearch on first read, so later calls return the same
     * instance, and changes made through it are kept and serialised.
     */
    public TallenixSearch getTallenixSearch() {
        if (this.tallenixSearch==null){
            this.tallenixSearch = new TallenixSearch();
        }
        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }

    public String getComments() {
        if(Comments == null){
            Comments = "";
        }
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    //general contact info
    public String getSenderAddress1() {
        if (SenderAddress1 == null){
            SenderAddress1 = "";
        }
        return SenderAddress1;
    }

    public void setSenderAddress1(String senderAddress1) {
        SenderAddress1 = senderAddress1;
    }

    public String getSenderAddress2() {
        if (SenderAddress2 == null){
            SenderAddress2 = "";
        }
        return SenderAddress2;
    }

    public void setSenderAddress2(String senderAddress2) {
        SenderAddress2 = senderAddress2;
    }

    public String getSenderCity() {
        if (SenderCity == null){
            SenderCity = "";
        }
        return SenderCity;
    }

    public void setSenderCity(String senderCity) {
        SenderCity = senderCity;
    }

    /**
     * senderCompanyName and senderCountryID start lowercase while the other sender fields start
     * uppercase, and their JSON keys follow the same casing.
     */
    public String getSenderCompanyName() {
        if (senderCompanyName == null){
            senderCompanyName = "";
        }
        return senderCompanyName;
    }

    public void setSenderCompanyName(String senderCompanyName) {
        this.senderCompanyName = senderCompanyName;
    }

    /**
     * Held as a String, unlike MachineCountryID and PartnerCountryID, which are ints, so an unset
     * value reads as "" here and as 0 there.
     */
    public String getSenderCountryID() {
        if (senderCountryID == null){
            senderCountryID = "";
        }
        return senderCountryID;
    }

    public void setSenderCountryID(String senderCountryID) {
        this.senderCountryID = senderCountryID;
    }

    public String getSenderEmail() {
        if (SenderEmail == null){
            SenderEmail = "";
        }
        return SenderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        SenderEmail = senderEmail;
    }

    public String getSenderFax() {
        if (SenderFax == null){
            SenderFax = "";
        }
        return SenderFax;
    }

    public void setSenderFax(String senderFax) {
        SenderFax = senderFax;
    }

    public String getSenderFirstName() {
        if (SenderFirstName == null){
            SenderFirstName = "";
        }
        return SenderFirstName;
    }

    public void setSenderFirstName(String senderFirstName) {
        SenderFirstName = senderFirstName;
    }

    public String getSenderLastName() {
        if (SenderLastName == null){
            SenderLastName = "";
        }
        return SenderLastName;
    }

    public void setSenderLastName(String senderLastName) {
        SenderLastName = senderLastName;
    }

    public String getSenderPhone() {
        if (SenderPhone == null){
            SenderPhone = "";
        }
        return SenderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        SenderPhone = senderPhone;
    }

    public String getSenderPostalCode() {
        if (SenderPostalCode == null){
            SenderPostalCode = "";
        }
        return SenderPostalCode;
    }

    public void setSenderPostalCode(String senderPostalCode) {
        SenderPostalCode = senderPostalCode;
    }

    public String getSenderState() {
        if (SenderState == null){
            SenderState = "";
        }
        return SenderState;
    }

    public void setSenderState(String senderState) {
        SenderState = senderState;
    }

    public String getSubject() {
        if (Subject == null){
            Subject = "";
        }
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }


    //Enums
    public WebEquipmentMessageeReferenceType getReferenceType() {
        // Defaults to Listings and stores it, the same value buildModelFromDetails picks for a
        // detail that is not an attachment.
        if(ReferenceType == null){
            ReferenceType = WebEquipmentMessageeReferenceType.Listings;
        }
        return ReferenceType;
    }

    public void setReferenceType(WebEquipmentMessageeReferenceType referenceType) {
        ReferenceType = referenceType;
    }

    public WebEquipmentMessageeStatus getEquipmentMessageStatus() {
        // Defaults to ACTIVE and stores it, which matches what buildModelFromDetails sets.
        if (EquipmentMessageStatus == null) {
            EquipmentMessageStatus = WebEquipmentMessageeStatus.ACTIVE;
        }
        return EquipmentMessageStatus;
    }

    public void setEquipmentMessageStatus(WebEquipmentMessageeStatus equipmentMessageStatus) {
        EquipmentMessageStatus = equipmentMessageStatus;
    }

    public WebEquipmentMessageeType getEquipmentMessageType() {
        // Lead is the enum's only constant, so a read or a build can only put Lead here.
        if(EquipmentMessageType == null){
            EquipmentMessageType = WebEquipmentMessageeType.Lead;
        }
        return EquipmentMessageType;
    }

    public void setEquipmentMessageType(WebEquipmentMessageeType equipmentMessageType) {
        EquipmentMessageType = equipmentMessageType;
    }

    /**
     * Set only through these setters and read back only by toJson, which includes each one once it
     * is non-null.
     */
    private String videoChatPlatform;
    private String videoChatTime;
    private String videoChatDate;

    public void setVideoChatPlatform(String videoChatPlatform) {
        this.videoChatPlatform = videoChatPlatform;
    }

    public void setVideoChatTime(String videoChatTime) {
        this.videoChatTime = videoChatTime;
    }

    public void setVideoChatDate(String videoChatDate) {
        this.videoChatDate = videoChatDate;
    }

    /**
     * Serialises the current field state with Gson, then re-parses the text into a JSONObject.
     * Strings never set and never read are missing rather than "". Enums are written by constant
     * name, and tallenixSearch is nested only once it is non-null.
     */
    public JSONObject toJson() throws JSONException {
        // A new Gson with default settings omits null fields, takes keys straight from field names
        // and writes no pretty-print whitespace.
        Gson gson = new Gson();
        // Example: after setSenderCity("Ames") and getSubject() on a fresh object, the text holds
        // "SenderCity":"Ames" and "Subject":"" but no SenderFax key, while siteID appears as 0 and
        // isAuctionTime as false.
        String jsonString = gson.toJson(this);
        // Re-parsing hands callers an org.json object they can edit; the JSONObject constructor
        // declares JSONException, which this method passes on.
        JSONObject json = new JSONObject(jsonString);
        return  json;
    }

    /**
     * Each call overwrites the fields below from detail and leaves the others unchanged; if a
     * detail getter returns null, that field stays null until its own getter turns it into "".
     */
    public void buildModelFromDetails(Detail detail) {

        //get details
        this.baseCategoryID = detail.baseCategoryID;
        // Fields are assigned directly, which has the same effect as the setters, since those only
        // store the value.
        this.categoryID = detail.categoryID;
        this.DealerBranchName = detail.getDealerName();
        // Source and target names differ here: the group id comes from retailSendAMessageGroupID
        // and the CRM id from contactCRMID, so these pairs are the mapping to check when either
        // side changes.
        this.DealerGroupID = detail.retailSendAMessageGroupID;
        this.DirectToCRMID = detail.contactCRMID;
        this.sIndustry = detail.getIndustry();
        // Only the country name is copied; MachineCountryID keeps whatever value it had before
        // this call.
        this.machineCountry = detail.getCountry();
        this.manufacturer = detail.getManufacturer();
        this.model = detail.getModel();
        // ReferenceID takes the listing id whether or not the detail is an attachment; only
        // ReferenceType below tells the two apart.
        this.ReferenceID = detail.ListingID;
        // Example: bIsAttachment true gives Attachments and false gives Listings; Parts and
        // GeneralInquiry are never chosen here.
        if (detail.bIsAttachment){
            this.ReferenceType = WebEquipmentMessageeReferenceType.Attachments;
        } else {
            this.ReferenceType = WebEquipmentMessageeReferenceType.Listings;
        }


        //details required app values
        this.EquipmentMessageType = WebEquipmentMessageeType.Lead;
        // Both are set unconditionally, overriding anything a setter stored earlier, so a model
        // built from a detail is always an active lead.
        this.EquipmentMessageStatus = WebEquipmentMessageeStatus.ACTIVE;
    }
}
