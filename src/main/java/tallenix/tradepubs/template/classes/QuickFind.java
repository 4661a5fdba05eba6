package tallenix.tradepubs.template.classes;

/**
 * Answer to a quick find code lookup, filled by Gson from the keys named like these fields. A
 * found listing is opened by nObjectHistoryId (its listing ID); bUnViewable means it can't be
 * shown and similar listings are offered from sIndustry, nBaseCategoryID, sManu and sModel
 * instead. sURL is the site page used by the web version.
 */
public class QuickFind {
    public boolean bSuccess;
    public String sMessage = "";
    public String sURL = "";
    public boolean bUnViewable;
    public boolean bIsAttachment;
    public int nObjectHistoryId;
    public int nBaseCategoryID;
    public String sIndustry = "";
    public String sManu = "";
    public String sModel = "";
}
