package tallenix.tradepubs.template.classes;

import java.util.ArrayList;

/**
 * This class is used with the model service to parse the json responses
 */
public class ModelHelper {

	/**
	 * Unlike ManufacturerHelper, this class is not Serializable. lModels stays null until
	 * assigned.
	 */
	public boolean bSuccess = true;
	public String sMessage;
	public ArrayList<Model> lModels;
}
