/*
 * Holds one user's account IDs from authentication: a general auth ID, auth and tracking IDs with
 * MAT, THO, TRK and CNT suffixes, a CRM ID, a hash and a display name. Gson writes the public
 * fields directly, and the getters read them back. getAuthIDByIndustry and getTrackingIDByIndustry
 * pick one ID by running Utils industry checks on a name in a fixed order. The string getters
 * replace a null field with an empty string and keep it, so later direct field reads also see "".
 */
package tallenix.tradepubs.template.classes;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these public fields by name (the central IDs by their SerializedName keys, as
 * UserHelper.Constants names them) from the authentication JSON, so renaming a field silently
 * stops it from being populated.
 */
public class User {

    public long nUserAuthID;
    public int nUserCRMID;
    public long nUserAuthIDTRK;
    public String sUserAuthIDHash;
    public String sUserDisplayName;
    public long nUserAuthIDMAT;
    public long nUserAuthIDTHO;
    /**
     * These defaults match Java's zero default for an unset long. Neither industry lookup below
     * ever returns a CNT ID.
     */
    public long nUserAuthIDCNT = 0;

    /**
     * The JSON keys differ in case from these two field names ("ID" against "Id", "UserAuthid"
     * against "Authid"), so only the annotations let Gson fill them.
     */
    @SerializedName("centralTrackingUserID")
    public long centralTrackingUserId = 0;
    @SerializedName("CentralUserAuthid")
    public long centralAuthid = 0;
    public long nTrackingUserIDCNT = 0;
    public long nTrackingUserIDMAT = 0;
    public long nTrackingUserIDTHO = 0;
    public long nTrackingUserIDTRK = 0;

    /**
     * Returns the ID as decimal text, so an unset ID gives "0" rather than the empty string the
     * null-guarded getters give.
     */
    public String getCentralTrackingUserId() {
        return String.valueOf(centralTrackingUserId);
    }

    public void setCentralTrackingUserId(long centralTrackingUserId) {
        this.centralTrackingUserId = centralTrackingUserId;
    }

    public String getCentralAuthid() {
        return String.valueOf(centralAuthid);
    }

    public void setCentralAuthid(long centralAuthid) {
        this.centralAuthid = centralAuthid;
    }

    public long getnTrackingUserIDCNT() {
        return nTrackingUserIDCNT;
    }

    public void setnTrackingUserIDCNT(long nTrackingUserIDCNT) {
        this.nTrackingUserIDCNT = nTrackingUserIDCNT;
    }

    public long getnTrackingUserIDMAT() {
        return nTrackingUserIDMAT;
    }

    public void setnTrackingUserIDMAT(long nTrackingUserIDMAT) {
        this.nTrackingUserIDMAT = nTrackingUserIDMAT;
    }

    public long getnTrackingUserIDTHO() {
        return nTrackingUserIDTHO;
    }

    public void setnTrackingUserIDTHO(long nTrackingUserIDTHO) {
        this.nTrackingUserIDTHO = nTrackingUserIDTHO;
    }

    public long getnTrackingUserIDTRK() {
        return nTrackingUserIDTRK;
    }

    public void setnTrackingUserIDTRK(long nTrackingUserIDTRK) {
        this.nTrackingUserIDTRK = nTrackingUserIDTRK;
    }

    public int getnUserCRMID() {
        return nUserCRMID;
    }

    public void setnUserCRMID(int nUserCRMID) {
        this.nUserCRMID = nUserCRMID;
    }

    /**
     * Stores "" in place of null, so this getter never returns null, though the setter can put
     * null back.
     */
    public String getsUserAuthIDHash() {
        if (sUserAuthIDHash == null)
            sUserAuthIDHash = "";
        return sUserAuthIDHash;
    }

    public void setsUserAuthIDHash(String hash) {
        sUserAuthIDHash = hash;
    }

    public long getnUserAuthID() {
        return nUserAuthID;
    }

    public void setnUserAuthID(long authid) {
        nUserAuthID = authid;
    }

    public String getsUserDisplayName() {
        if (sUserDisplayName == null)
            sUserDisplayName = "";
        return sUserDisplayName;
    }

    public void setsUserDisplayName(String showname) {
        sUserDisplayName = showname;
    }

    public long getnUserAuthIDCNT() {
        return nUserAuthIDCNT;
    }

    public void setnUserAuthIDCNT(long authid) {
        nUserAuthIDCNT = authid;
    }

    public long getnUserAuthIDMAT() {
        return nUserAuthIDMAT;
    }

    public void setnUserAuthIDMAT(long authid) {
        nUserAuthIDMAT = authid;
    }

    public long getnUserAuthIDTHO() {
        return nUserAuthIDTHO;
    }

    public void setnUserAuthIDTHO(long authid) {
        nUserAuthIDTHO = authid;
    }

    public long getnUserAuthIDTRK() {
        return nUserAuthIDTRK;
    }

    public void setnUserAuthIDTRK(long authid) {
        nUserAuthIDTRK = authid;
    }

    /**
     * The checks run in order and the first match wins. A name accepted by isTrailerIndustry
     * returns nUserAuthIDTRK, the same as one accepted by isTruckPaperIndustry. A name matching no
     * check falls back to the general nUserAuthID.
     */
    public long getAuthIDByIndustry(String industryName) {
        long authid = 0;
        if (Utils.isMachineryTraderIndustry(industryName))
            authid = this.nUserAuthIDMAT;
        else if (Utils.isTractorHouseIndustry(industryName))
            authid = this.nUserAuthIDTHO;
        else if (Utils.isTruckPaperIndustry(industryName) ||
                Utils.isTrailerIndustry(industryName))
            authid = this.nUserAuthIDTRK;
        else authid = this.nUserAuthID;
        return authid;
    }

    /**
     * Uses the same check order as getAuthIDByIndustry, but over the tracking fields; the first
     * match wins.
     */
    public long getTrackingIDByIndustry(String industryName) {
        long trackingUserIDMAT = 0;
        if (Utils.isMachineryTraderIndustry(industryName))
            trackingUserIDMAT = this.nTrackingUserIDMAT;
        else if (Utils.isTractorHouseIndustry(industryName))
            trackingUserIDMAT = this.nTrackingUserIDTHO;
        else if (Utils.isTruckPaperIndustry(industryName) ||
                Utils.isTrailerIndustry(industryName))
            trackingUserIDMAT = this.nTrackingUserIDTRK;
        else trackingUserIDMAT = this.nTrackingUserIDMAT;
        return trackingUserIDMAT;
    }
}
