package tallenix.tradepubs.template.classes;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMSpecGroup;

/**
 * If SpecGroupDetails holds an object that is not serializable, serializing a Details throws
 * NotSerializableException.
 */
public class Details implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 941152756076116683L;
	
	public String DetailName;
	public String DetailValue;
	public String TranslatedDetailName;
	public MMMSpecGroup SpecGroupDetails;

	/**
	 * Returns the name of this Detail
	 */
	public String getDetailName() {
		return DetailName;
	}

	/**
	 * Returns the value of this Detail
	 */
	public String getDetailValue() {
		return DetailValue;
	}

	/**
	 * Returns the translated name of this Detail
	 */
	public String getTranslatedDetailName() {
		return TranslatedDetailName;
	}
}
