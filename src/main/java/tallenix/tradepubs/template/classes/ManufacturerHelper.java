package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class that is used by the manufacturer service to parse json responses.
 */
public class ManufacturerHelper implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * bSuccess starts true. lManufacturers stays null until assigned.
	 */
	public boolean bSuccess = true;
	public String sMessage;
	public ArrayList<Manufacturer> lManufacturers;
}
