/*
 * A serializable node of a category tree, with an id, a name, a base id, flags and a child list
 * that can nest to any depth.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable{


	private static final long serialVersionUID = 1159554939174138072L;
	public boolean			HasChildren		= false;			
	public boolean			bAttachment		= false;			
	public int				CategoryID		= 0;				
	public String			CategoryName	= "";				
	public String			IndustryName;						
	public int				BaseCategoryID	= 0;

	public ArrayList<Category>	SubCategories	= new ArrayList<Category>();
	
	
	
	
	
	
	
	
	public String getCategoryName(){
		return CategoryName;
	}
	
	public int getId(){
		return CategoryID;
	}
	
	/**
	 * Only positive ids become text: 42 gives "42", while 0 or -3 give an empty string.
	 */
	public String getStringId(){
		String sId = "";
		
		if (CategoryID != 0 && CategoryID >= 0) {
			sId = String.valueOf(CategoryID);
		}
		
		return sId;
	}
	
	public boolean getHasChildren(){
		return HasChildren;
	}
	
	/**
	 * Returns false for a null or empty child list, whatever HasChildren says.
	 */
	public boolean hasSubCats(){
		return SubCategories != null && SubCategories.size() > 0?true:false;
	}
	
	/**
	 * Replaces a null list with an empty one, so callers always get a list they can add to.
	 */
	public ArrayList<Category> getSubCategories(){
		if(SubCategories == null){
			SubCategories = new ArrayList<Category>();
		}
		return SubCategories;
	}
	
	public void setSubCategories(ArrayList<Category> aLC){
		this.SubCategories = aLC;
	}
	
	
	
	
	
}
