package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain success flag, message and string list. The class is Serializable, and the list starts
 * empty rather than null.
 */
public class GenericHelper implements Serializable
{
    //region Serial
    private static final long serialVersionUID = 224297520996262573L;
    //endregion Serial

    //region Member Variables
    public boolean bSuccess;
    public String sMessage;
    public ArrayList<String> arrStrings = new ArrayList<>();
    //endregion Variables
}
