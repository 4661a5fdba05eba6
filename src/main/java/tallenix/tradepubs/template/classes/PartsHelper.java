/*
 * Parses a parts search response. fillPartsModelFromJSON turns each entry of "lstResult" into a
 * Part and appends it to lParts, then reads the paging fields bMoreRecords, nTotalPages and
 * nTotalParts from the top-level object. The public fields hold the parsed state for callers;
 * bSuccess starts true and is not changed here. isValidBannerAdListing separately decides whether
 * a part carries usable banner-ad data.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.JSONHelper;

public class PartsHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<Part> lParts = new ArrayList<Part>();
	public boolean bSuccess, bMoreRecords;
	public String sMessage, sButton;
	public int nTotalPages, nTotalParts;

	public PartsHelper() {
		bSuccess = true;
	}

	public void fillPartsModelFromJSON(JSONObject obj)
			throws JSONException {
		
		JSONHelper helper = new JSONHelper();

		// getJSONArray throws JSONException when "lstResult" is missing or not an array, leaving
		// lParts and the paging fields untouched.
		JSONArray array = obj.getJSONArray("lstResult");

		// Parts are appended and never cleared, so repeated calls accumulate results in lParts.
		for (int index = 0; index < array.length(); index++) {

			JSONObject objLocal = array.getJSONObject(index);

			Part local = new Part();

			local.setShowContactLink(helper.getValidJSONBoolean(objLocal, "bShowContactLink"));
			local.setPartID(helper.getValidJSONInt(objLocal, "nPartID"));
			local.setQuantity(helper.getValidJSONInt(objLocal, "nQuantity"));
			local.setCity(helper.getValidJSONString(objLocal, "sCity"));
			local.setCountry(helper.getValidJSONString(objLocal, "sCountry"));
			local.setFax(helper.getValidJSONString(objLocal, "sFax"));
			local.setLastImport(helper.getValidJSONString(objLocal, "sLastImport"));
			local.setMachineModel(helper.getValidJSONString(objLocal, "sMachineModel"));
			local.setManufacturer(helper.getValidJSONString(objLocal, "sManufacturer"));
			local.setName(helper.getValidJSONString(objLocal, "sName"));
			local.setPartNumber(helper.getValidJSONString(objLocal, "sPartNumber"));
			local.setPartNumberOnly(helper.getValidJSONString(objLocal, "sPartNumberOnly"));
			local.setPublishedPhone(helper.getValidJSONString(objLocal, "sPublishedPhone"));
			local.setState(helper.getValidJSONString(objLocal, "sState"));
			local.setWebPage(helper.getValidJSONString(objLocal, "sWebPage"));	
			local.setParentContactId(helper.getValidJSONInt(objLocal,"nParentContactID"));
			local.setContactId(helper.getValidJSONInt(objLocal,"nCRMID"));
			
			local.setCondition(helper.getValidJSONString(objLocal, "sCondition"));
			local.setDescription(helper.getValidJSONString(objLocal, "sDescription"));
			local.setsMSRPPrice(helper.getValidJSONString(objLocal, "sMSRPPrice"));
			local.setsMSRPSavePercentage(helper.getValidJSONString(objLocal, "sMSRPSavePercentage"));
			local.setPrice(helper.getValidJSONString(objLocal,"sForSalePrice"));
			// Each picture entry is an object whose picture value is added as a string to the
			// part's list.
			JSONArray pictures = helper.getValidJSONArray(objLocal, DetailsConstants.ARPICTURES);
			if (pictures.length() > 0) {
				for (int i = 0; i < pictures.length(); i++) {
					JSONObject picture = pictures.getJSONObject(i);
					local.getPictures().add(
							helper.getValidJSONString(picture, DetailsConstants.PICTURE));
				}
			}
			lParts.add(local);
			
		}
		
		// Read after the loop, so an exception thrown by one entry leaves the parts before it in
		// lParts but does not update the paging fields.
		bMoreRecords = helper.getValidJSONBoolean(obj, "bMoreRecords");
		
		nTotalPages = helper.getValidJSONInt(obj, "nTotalPages");
		nTotalParts = helper.getValidJSONInt(obj, "nTotalParts");
		
	}
	
	public static boolean isValidBannerAdListing(Part p)
	{
		boolean bSuccess = false;
		
		if(p!=null)
		{
			// Reads the public field directly rather than through getDoubleClickAdParent, so the
			// value passed may be null; a null part yields false.
			bSuccess = DoubleClickHelper.isValidParentAndAdUnit(p.DoubleClickAdParent);
		}
		
		return bSuccess;
	}

}
