/*
 * Adds a list of category specs to a spec group; the list starts empty rather than null unless it
 * is reassigned.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMMCategoryGroupSpecs extends MMMSpecGroup implements Serializable
{
	public List<MMMCategorySpec> Specs = new ArrayList<>();
}
