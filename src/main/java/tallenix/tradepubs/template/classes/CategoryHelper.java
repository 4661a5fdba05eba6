/*
 * Loads a category tree for an industry through JSONRequests on a background task and hands the
 * result to a listener. Helpers flatten the tree into indented names or a flat list and find a
 * category by id. The industry-taking constructor starts the request at once, so
 * setCategoryListener must be called before the task finishes. The request returns a separate
 * CategoryHelper, and that object, not this one, is extended and passed on. CategoryData holds the
 * list, industry, message and success flag, with lazy defaults.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Optional;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.network.JSONRequests;

public class CategoryHelper implements Serializable
{

	private static final long serialVersionUID = 4514953070506550564L;

	private boolean onTruckOrMarketBook = false;
	private Context context;
	public CategoryListener categoryListener;
	public  CategoryData         categoryData;
	private GetCategories getCategories;

	/**
	 * Builds an empty, successful helper with no industry and starts no request.
	 */
	@SuppressWarnings("unused")
	public CategoryHelper() {
		super();
		getCategoryData().bSuccess = true;
		getCategoryData().setIndustry("");
	}

	public CategoryHelper(String sIndustry, Boolean onTruckOrMarketBook, Context context)
	{
		super();
		getCategoryData().setIndustry(sIndustry);
		this.onTruckOrMarketBook = onTruckOrMarketBook;
		this.context = context;
		//run async
		getCategories = new GetCategories();
		getCategories.execute();
	}

	public CategoryData getCategoryData()
	{
		if (categoryData == null)
		{
			categoryData = new CategoryData();
		}
		return categoryData;
	}

	public void setCategoryData(CategoryData oCategoryData)
	{
		this.categoryData = oCategoryData;
	}

	public void setCategoryListener(CategoryListener oCategoryListener)
	{
		this.categoryListener = oCategoryListener;
	}


	public interface CategoryListener {
		void getViewByCategory(CategoryHelper oCategoryHelper);
	}



	/**
	 * Flattens depth-first: each top-level name, then its descendants indented two spaces per
	 * level, so A with child B and grandchild C gives A, two-space B, four-space C. Children are
	 * visited only when HasChildren is true and the list is non-empty.
	 */
	public ArrayList<String> getAllCategoryAndSubcategoryNames(){
		ArrayList<String> lStringList = new ArrayList<String>();

		for(int i = 0; i < getCategoryData().getlCategories().size(); i++){

			lStringList.add(getCategoryData().getlCategories().get(i).CategoryName);

			if(getCategoryData().getlCategories().get(i).HasChildren && getCategoryData().getlCategories().get(i).SubCategories.size() > 0)
				lStringList.addAll(getChildrenNames(getCategoryData().getlCategories().get(i).SubCategories, "  ", 1));
		}

		return lStringList;
	}


	/**
	 * Get list of children names as string array list separated by spacing where iIteration indicates level of subcategory
	 * @param lChildren = subcategories
	 * @param sSpacing = string value for spacing ("  ")
	 * @param iIteration = level of child/subcategory
	 * @return lNames = subcategory names list
	 */
	private ArrayList<String> getChildrenNames(ArrayList<Category> lChildren, String sSpacing, int iIteration){
		ArrayList<String> lNames = new ArrayList<>();

		String sSpacing2 = "";

		int iCount = iIteration;
		// The do-while repeats sSpacing iIteration times, but at least once, so level 2 gets four
		// spaces and level 0 still gets two.
		do {
			sSpacing2 += sSpacing;
			iCount--;
		} while(iCount > 0);

		for(int i = 0; i < lChildren.size(); i++){
			lNames.add(sSpacing2 + lChildren.get(i).CategoryName);
			//if child has grandchildren, loop through recursively
			if(lChildren.get(i).HasChildren && lChildren.get(i).SubCategories.size() > 0){
				lNames.addAll(getChildrenNames(lChildren.get(i).SubCategories, sSpacing, iIteration + 1));
			}
		}

		return lNames;
	}


	/**
	 * Uses the same depth-first order and HasChildren rule as the name list, but returns the
	 * Category objects themselves.
	 */
	public ArrayList<Category> getAllCategoriesAndSubCategories() {
		ArrayList<Category> lCategories = new ArrayList<>();

		for(int i = 0; i < getCategoryData().getlCategories().size(); i++){

			lCategories.add(getCategoryData().getlCategories().get(i));

			if(getCategoryData().getlCategories().get(i).HasChildren && getCategoryData().getlCategories().get(i).SubCategories.size() > 0)
				lCategories.addAll(getChildren(getCategoryData().getlCategories().get(i).SubCategories));
		}

		return lCategories;
	}

	//find the category with the given id for drill down
	public Category mapCategoryForDrillDown(int iCategoryId){

		Category category = new Category();
		// From API 24 the whole flattened tree is searched, and the first match in depth-first
		// order is returned, or null if none. Older versions check only top-level categories and
		// their direct children, keep the last match, and return a new empty Category when nothing
		// matches.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			Optional<Category> oCategory = Optional.ofNullable(getAllCategoriesAndSubCategories().stream().filter(iCat -> iCat.CategoryID == iCategoryId).findFirst().orElse(null));

			if (oCategory != null && !oCategory.equals(Optional.empty())) {
				category = oCategory.get();
			} else {
				return null;
			}
		} else {
			for (Category oCat : getCategoryData().lCategories) {
				if (iCategoryId == oCat.CategoryID) {
					category = oCat;
				} else {
					for (Category oSubCat : oCat.SubCategories) {
						if (iCategoryId == oSubCat.CategoryID) {
							category = oSubCat;
						}
					}
				}
			}
		}
		return category;
	}


	private ArrayList<Category> getChildren(ArrayList<Category> lChildren){
		ArrayList<Category> lCategories = new ArrayList<>();

		for(int i = 0; i < lChildren.size(); i++){
			lCategories.add(lChildren.get(i));

			if(lChildren.get(i).HasChildren && lChildren.get(i).SubCategories.size() > 0) {
				lCategories.addAll(getChildren(lChildren.get(i).SubCategories));
			}
		}

		return lCategories;
	}

	/**
	 * Adds only when the list already exists; on a null list the category is dropped rather than
	 * created through getlCategories.
	 */
	public void addItem(Category oCategory)
	{
		if (getCategoryData().lCategories != null)
		{
			getCategoryData().getlCategories().add(oCategory);
		}
	}

	// subclass to hold required properties
	public class CategoryData implements Serializable
	{
		public ArrayList<Category> lCategories;
		public String              industry;
		public String              sMessage;
		public  boolean             bSuccess = true;

		/**
		 * Each getter here replaces null with an empty value on first read, so none of them
		 * returns null.
		 */
		public String getsMessage()
		{
			if (sMessage == null)
			{
				sMessage = "";
			}
			return sMessage;
		}

		public void setsMessage(String sMessage)
		{
			this.sMessage = sMessage;
		}

		public String getIndustry()
		{
			if (industry == null)
			{
				industry = "";
			}
			return industry;
		}

		public void setIndustry(String industry)
		{
			this.industry = industry;
		}

		public ArrayList<Category> getlCategories()
		{
			if (lCategories == null)
			{
				lCategories = new ArrayList<Category>();
			}
			return lCategories;
		}

		public void setlCategories(ArrayList<Category> lCategories)
		{
			this.lCategories = lCategories;
		}
	}

	private CategoryHelper getCategoryHelper()
	{
		return this;
	}

	public class GetCategories extends AsyncTask<String, Void, CategoryHelper>
	{
		ProgressBar pb;

		@Override
		protected CategoryHelper doInBackground(String... uParams)
		{
			// Runs off the main thread, reading this helper's industry and flag, and returns a new
			// CategoryHelper from the request, or null, which onPostExecute skips.
			return new JSONRequests(context).getCategories(getCategoryData().getIndustry(), onTruckOrMarketBook, Utils.sEventType);
		}

		protected void onPostExecute(CategoryHelper oCH)
		{
			// bSuccess and the entry added below come from oCH from the request, which the
			// listener receives.
			if (oCH != null && oCH.getCategoryData().bSuccess)
			{
				//on Truck Paper, the truck industry list also gets the trailer industry
				if (Utils.bOnTruckPaper(context) && getCategoryData().industry != null && getCategoryData().industry.equalsIgnoreCase(context.getString(R.string.TRK_industry)))
				{
					// The added entry uses the Trailers base category id as both its id and base
					// id, and its display name doubles as its industry name.
					Category oCategory = new Category();
					oCategory.CategoryID = MMMeBaseCategory.Trailers.toID();
					oCategory.BaseCategoryID = MMMeBaseCategory.Trailers.toID();
					oCategory.CategoryName = context.getString(R.string.TRA_industry);
					oCategory.IndustryName = oCategory.CategoryName;
					oCH.addItem(oCategory);
				}
				// Reached only on success, and a null listener throws here; the catch below
				// ignores any failure in the progress-bar line.
				categoryListener.getViewByCategory(oCH);
			}
			try{pb.setVisibility(View.GONE);}catch (Exception e){}

		}
	}
}
