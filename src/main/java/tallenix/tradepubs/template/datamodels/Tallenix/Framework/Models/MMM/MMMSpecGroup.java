/*
 * Describes one spec group by category, name, sort order, type and ID, and inherits every member
 * of TallenixSearch.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

public class MMMSpecGroup extends TallenixSearch implements Serializable
{
	public Integer CategoryID;
	public String GroupName;
	public Integer GroupSortID;
	public String GroupType;
	public int SpecGroupID;

	public MMMSpecGroup()
	{
	}

	/**
	 * Copies each argument into its field; the boxed Integer values may be null, while the empty
	 * constructor leaves every field null or 0.
	 */
	public MMMSpecGroup(Integer categoryID, String groupName, Integer groupSortID, String groupType, int specGroupID)
	{
		CategoryID = categoryID;
		GroupName = groupName;
		GroupSortID = groupSortID;
		GroupType = groupType;
		SpecGroupID = specGroupID;
	}
}
