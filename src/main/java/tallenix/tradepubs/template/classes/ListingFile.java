package tallenix.tradepubs.template.classes;

import java.io.Serializable;

/**
 * This class represents a file associated with a listing
 */
public class ListingFile implements Serializable {

    /**
     * All three strings stay null until a caller assigns them; nothing here checks them.
     */
    public String sFileType;
    public String sURL;
    public String sDisplayName;
}
