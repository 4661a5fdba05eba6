/*
 * Turns a JSON search response into two parallel sets of sorted lists: ATT and FITS, each holding
 * categories, manufacturers and models. Those lists are then handed out wrapped in helper objects
 * that also carry the success flag and message. ParseData must run first: it fills the six lists
 * that every getter reads, and on a failed response it stores only the message and button label.
 * The getters hand out these same list objects rather than copies. getAuctionCategories is the
 * exception and builds a new flattened list of leaf categories.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.helpers.JSONHelper;

// Helper class to hold attachment categories/manufacturers/models.
public class AttachmentSearchHelper extends JSONHelper implements Serializable {
    private static final long serialVersionUID = 1;
    public boolean bSuccess = true;
    public String sMessage = "", sButton = "";

    public ArrayList<Category> arrATTCategories = new ArrayList<>();
    public ArrayList<Manufacturer> arrATTManufacturers = new ArrayList<>();
    public ArrayList<Model> arrATTModels = new ArrayList<>();

    public ArrayList<Category> arrFITSCategories = new ArrayList<>();
    public ArrayList<Manufacturer> arrFITSManufacturers = new ArrayList<>();
    public ArrayList<Model> arrFITSModels = new ArrayList<>();

    public void ParseData(JSONObject json, Context context) throws JSONException {

        // A bSuccess field that reads false stops parsing before any array is read, so the lists
        // keep whatever they held. Because each block appends with add, calling ParseData twice on
        // one instance duplicates every entry.
        if (!json.isNull("bSuccess") && getValidJSONBoolean(json, "bSuccess") == false) {
            sMessage = json.getString("sMessage");
            bSuccess = false;
            sButton = "OK";
            return;
        }

        // Each of the six arrays is handled on its own: when the lookup yields null, that block is
        // skipped and its list stays as it was.
        JSONArray attCategoriesArray = getValidJSONArray(json, "arrATTCategories", true);
        if (attCategoriesArray != null) {
            for (int i = 0; i < attCategoriesArray.length(); i++) {
                JSONObject jsonCat = attCategoriesArray.getJSONObject(i);

                Category cat = new Category();
                // Parsed categories get only a name, an ID and HasChildren from the response, with
                // no sub-category list.
                cat.SubCategories = null;

                cat.HasChildren = getValidJSONBoolean(jsonCat, "bHasChildren");
                cat.CategoryID = getValidJSONInt(jsonCat, "nCategoryID");
                cat.CategoryName = getValidJSONString(jsonCat, "sCategoryName");

                arrATTCategories.add(cat);
            }
            // ComparatorSortListByName compares names with String.compareTo, so the order is
            // case-sensitive by character value: "Zoom" sorts before "auger".
            Collections.sort(arrATTCategories, new ComparatorSortListByName());
        }

        JSONArray attMakesJSON = getValidJSONArray(json, "arrATTManufacturers", true);
        if (attMakesJSON != null) {
            if (attMakesJSON != null) {
                for (int i = 0; i < attMakesJSON.length(); i++) {
                    JSONObject jsonManu = attMakesJSON.getJSONObject(i);
                    // A manufacturer keeps only its name from each JSON element.
                    Manufacturer man = new Manufacturer(getValidJSONString(jsonManu, "sManufacturerName"));
                    arrATTManufacturers.add(man);
                }
                Collections.sort(arrATTManufacturers, new ComparatorSortListByName());
            }
        }

        JSONArray attModelsJSON = getValidJSONArray(json, "arrATTModels", true);

        if (attModelsJSON != null) {
            for (int i = 0; i < attModelsJSON.length(); i++) {
                JSONObject jsonMod = attModelsJSON.getJSONObject(i);
                Model mod = new Model();
                // The model-name key depends on the site, checked for each element: sModelName
                // when Utils.bOnAuctionTime is true for the context, otherwise sModel.
                if (Utils.bOnAuctionTime(context))
                    mod.ModelName = getValidJSONString(jsonMod, "sModelName");
                else
                    mod.ModelName = getValidJSONString(jsonMod, "sModel");
                arrATTModels.add(mod);
            }

            Collections.sort(arrATTModels, new ComparatorSortListByName());
        }

        // The FITS blocks repeat the ATT parsing with arrFITS keys and fill the arrFITS lists.
        JSONArray fitsCategoriesArray = getValidJSONArray(json, "arrFITSCategories", true);
        if (fitsCategoriesArray != null) {
            for (int i = 0; i < fitsCategoriesArray.length(); i++) {
                JSONObject jsonCat = fitsCategoriesArray.getJSONObject(i);

                Category cat = new Category();
                cat.SubCategories = null;

                cat.HasChildren = getValidJSONBoolean(jsonCat, "bHasChildren");
                cat.CategoryID = getValidJSONInt(jsonCat, "nCategoryID");
                cat.CategoryName = getValidJSONString(jsonCat, "sCategoryName");

                arrFITSCategories.add(cat);
            }
            Collections.sort(arrFITSCategories, new ComparatorSortListByName());
        }

        JSONArray fitsMakesJSON = getValidJSONArray(json, "arrFITSManufacturers", true);
        if (fitsMakesJSON != null) {
            for (int i = 0; i < fitsMakesJSON.length(); i++) {
                JSONObject jsonManu = fitsMakesJSON.getJSONObject(i);
                Manufacturer man = new Manufacturer(getValidJSONString(jsonManu, "sManufacturerName"));
                arrFITSManufacturers.add(man);
            }
            Collections.sort(arrFITSManufacturers, new ComparatorSortListByName());
        }

        JSONArray fitsModelsJSON = getValidJSONArray(json, "arrFITSModels", true);
        if (fitsModelsJSON != null) {
            for (int i = 0; i < fitsModelsJSON.length(); i++) {
                JSONObject jsonMod = fitsModelsJSON.getJSONObject(i);
                Model mod = new Model();
                if(Utils.bOnAuctionTime(context))
                    mod.ModelName = getValidJSONString(jsonMod, "sModelName");
                else
                    mod.ModelName = getValidJSONString(jsonMod, "sModel");
                arrFITSModels.add(mod);
            }

            Collections.sort(arrFITSModels, new ComparatorSortListByName());
        }
    }

    /**
     * lCategories is set to the same ArrayList held here, so edits through the helper and edits on
     * this object are seen by both.
     */
    public CategoryHelper getCategories(boolean ForFITS) {
        CategoryHelper categories = new CategoryHelper();
        categories.getCategoryData().bSuccess = bSuccess;
        categories.getCategoryData().sMessage = sMessage;
        categories.getCategoryData().lCategories = (ForFITS) ? arrFITSCategories : arrATTCategories;
        return categories;
    }

    /**
     * Unlike getCategories, this replaces any category that has sub-categories with its leaves,
     * through getAllCategories.
     */
    public CategoryHelper getAuctionCategories(boolean ForFITS) {
        CategoryHelper categories = new CategoryHelper();

        categories.getCategoryData().bSuccess = bSuccess;
        categories.getCategoryData().sMessage = sMessage;

        categories.getCategoryData().lCategories = new ArrayList<>();
        ArrayList<Category> lCategories2 = ((ForFITS) ? arrFITSCategories : arrATTCategories);
        // for auction we want all the sub categories
        categories.getCategoryData().lCategories = getAllCategories(lCategories2);
        return categories;
    }

    /**
     * Flattens depth-first and keeps order: [A(sub: B, C(sub: D)), E] becomes [B, D, E]. A null or
     * empty input gives an empty list. The result is a new list but holds the same Category
     * objects.
     */
    public ArrayList<Category> getAllCategories(ArrayList<Category> list) {
        ArrayList<Category> newList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Category category : list) {
                if (category.hasSubCats()) {
                    newList.addAll(getAllCategories(category.SubCategories));
                } else {
                    newList.add(category);
                }
            }
        }
        return newList;
    }

    /**
     * Shares the stored manufacturer list by reference with the returned helper.
     */
    public ManufacturerHelper getManufacturers(boolean ForFITS) {
        ManufacturerHelper manufacturers = new ManufacturerHelper();
        manufacturers.bSuccess = bSuccess;
        manufacturers.sMessage = sMessage;
        manufacturers.lManufacturers = (ForFITS) ? arrFITSManufacturers : arrATTManufacturers;
        return manufacturers;
    }

    /**
     * Shares the stored model list by reference with the returned helper.
     */
    public ModelHelper getModels(boolean ForFITS) {
        ModelHelper models = new ModelHelper();
        models.bSuccess = bSuccess;
        models.sMessage = sMessage;
        models.lModels = (ForFITS) ? arrFITSModels : arrATTModels;
        return models;
    }

    /**
     * Only ATT category names are edited, in place, and String.replace swaps every occurrence.
     * With "/" and " & ", "Buckets/Forks" becomes "Buckets & Forks". The list is not re-sorted
     * afterwards, and helpers already returned by getCategories(false) see the new names.
     */
    public void ReplaceStringFromCategoryName(String sFind, String sReplace) {
        for (int i = 0; i < arrATTCategories.size(); i++) {
            Category category = arrATTCategories.get(i);
            if (category.CategoryName.contains(sFind)) {
                arrATTCategories.get(i).CategoryName = category.CategoryName.replace(sFind, sReplace);
            }
        }
    }

    /**
     * A null context yields {"Construction"}. Otherwise the site checks run in order and the first
     * match picks the string-array resource, with mat_inventory as the fallback.
     */
    public String[] getIndustries(Context context) {
        String[] returnValue = {"Construction"};
        if (context != null) {
            if (Utils.bOnAuctionTime(context) || Utils.bOnMarketbook(context)){
                returnValue = context.getResources().getStringArray(R.array.attachment_inventories);
            } else if (Utils.bOnTruckPaper(context)) {
                returnValue = context.getResources().getStringArray(R.array.trk_inventory);
            } else if (Utils.bOnTractorhouse(context)) {
                returnValue = context.getResources().getStringArray(R.array.tho_inventory);
            } else {
                returnValue = context.getResources().getStringArray(R.array.mat_inventory);
            }
        }
        return returnValue;
    }

    /**
     * The type of obj1 decides which name field is compared, and obj2 is cast to that same type,
     * so each list sorted with it must hold one type only.
     */
    public class ComparatorSortListByName implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof Category) {
                return ((Category) obj1).CategoryName.compareTo(((Category) obj2).CategoryName);
            } else if (obj1 instanceof Manufacturer) {
                return ((Manufacturer) obj1).ManufacturerName.compareTo(((Manufacturer) obj2).ManufacturerName);
            } else if (obj1 instanceof Model) {
                return ((Model) obj1).ModelName.compareTo(((Model) obj2).ModelName);
            }
            return 14;
        }
    }

    /**
     * Passes fixed flags true and false to MMMeBaseCategory.getBaseCatForAT and returns the result
     * through String.valueOf.
     */
    public static String getAttachmentBaseCatForAT(String sCatName) {
        return String.valueOf(MMMeBaseCategory.getBaseCatForAT(sCatName, true, false));
    }
}
