/*
 * Holds one category spec entry, with its category, spec ID and field all kept as strings.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;

public class MMMCategorySpec implements Serializable
{
	public String CategoryID;
	public String CategorySpecID;
	public String SpecField;
}
