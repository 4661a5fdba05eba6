/*
 * Builds and sends equipment-message leads, and checks form inputs for the send-a-message and
 * feedback screens. sendWebEquipmentMessageLead stores the given lead and fills it in a fixed
 * order: dealer group for Parts references, top-level domain, pub tracking user ID, domain ID and
 * language ID. It then posts the lead only if the site checks pass; otherwise it marks
 * tallenixSearch as failed. fillModelWithEquipmentMessageResults turns the server reply into
 * tallenixSearch's Success and Message. The validation overloads flag a SAMViewModel or
 * FeedbackViewModel as having errors and, where given a message, append it to that model's error
 * list.
 */
package tallenix.tradepubs.template.fragments.SendAMessage;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Message;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead.Constants;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeReferenceType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.JSONHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;

public class SAMHelper
{
	/**
	 * getDomainID and getLanguageID use this field directly, not through getLeadModel, so it must
	 * already be set by sendWebEquipmentMessageLead or setLeadModel before they run.
	 */
	private WebEquipmentMessageLead leadModel;
	private String button;
	private Message message;
	/**
	 * Holds the outcome of a send. Success starts true and is set false when the site checks fail
	 * or the reply cannot be parsed.
	 */
	private TallenixSearch tallenixSearch;

	public WebEquipmentMessageLead getLeadModel()
	{
		if (leadModel == null)
		{
			leadModel = new WebEquipmentMessageLead();
		}
		return leadModel;
	}

	public void setLeadModel(WebEquipmentMessageLead leadModel)
	{
		this.leadModel = leadModel;
	}

	public String getButton()
	{
		if (button == null)
		{
			button = "";
		}
		return button;
	}

	public void setButton(String button)
	{
		this.button = button;
	}

	public Message getMessage()
	{
		if (message == null)
		{
			message = new Message();
		}
		return message;
	}

	public void setMessage(Message message)
	{
		this.message = message;
	}

	public TallenixSearch getTallenixSearch()
	{
		if (tallenixSearch == null)
		{
			tallenixSearch = new TallenixSearch();
		}
		return tallenixSearch;
	}

	public void setTallenixSearch(TallenixSearch tallenixSearch)
	{
		this.tallenixSearch = tallenixSearch;
	}

	/**
	 * Starting with Success true means a result that is never filled in reads as a success.
	 */
	public SAMHelper()
	{
		getTallenixSearch().Success = true;
	}

	/**
	 * The order of steps matters because isValidSiteInformation checks values that the earlier
	 * steps set, namely the top-level domain and the pub tracking ID. It returns this so the
	 * caller can read getTallenixSearch() afterwards.
	 */
	public SAMHelper sendWebEquipmentMessageLead(Context context, WebEquipmentMessageLead lead) throws JSONException, RequestHelper.BadHTTPRequestException, NoSuchAlgorithmException, IOException
	{
		JSONRequests requests = new JSONRequests(context);
		leadModel = lead;
		// Only Parts references need a dealer group ID, which is looked up by app name and parent
		// contact.
		if (getLeadModel().getReferenceType() == WebEquipmentMessageeReferenceType.Parts)
		{
			getDealerGroupID(leadModel, context);
		}
		// For one app name, compared case-insensitively, ".ca" is set only when the sender country
		// ID is "178", and the lead's existing domain is left as it is otherwise. Every other app
		// gets ".com".
		if (context.getString(R.string.app_name).equalsIgnoreCase("marketbook"))
		{
			if (leadModel.getSenderCountryID().equalsIgnoreCase("178"))
			{
				leadModel.setTopLevelDomain(".ca");
			}
		}
		else
		{
			leadModel.setTopLevelDomain(".com");
		}
		// A stored ID of 0 means there is none yet for this industry, so one is generated. If that
		// also gives 0, isValidSiteInformation rejects the lead.
		long pubID = requests.GetPubTrackingUserIDByIndustry(leadModel.getIndustry());
		if (pubID == 0)
		{
			pubID = requests.generateTrackingUserID(leadModel.getIndustry());
		}
		leadModel.setPubTrackingUserID(pubID);
		getDomainID(context);
		getLanguageID();

		if (isValidSiteInformation())
		{
			requests.saveWebEquipmentMessageLead(this, leadModel.toJson());
		}
		else
		{
			// On a failed check the lead is not sent; only Success false is recorded, and the
			// reason goes to the crash log.
			tallenixSearch.Success = false;
		}
		return this;
	}

	/**
	 * Tests in order the source site, originating site, pub tracking ID and then the top-level
	 * domain, logging only the first missing value. An empty domain string fails.
	 */
	private boolean isValidSiteInformation()
	{
		if (leadModel.getSourceSiteID() == 0)
		{
			AnalyticsHelper.CrashLog("EquipmentMessage: missing source site id");
			return false;
		}
		else if (leadModel.getOriginatingSiteID() == 0)
		{
			AnalyticsHelper.CrashLog("EquipmentMessage: missing origin site id");
			return false;
		}
		else if (leadModel.getPubTrackingUserID() == 0)
		{
			AnalyticsHelper.CrashLog("EquipmentMessage: missing pub tracking id");
			return false;
		}
		else if (leadModel.getTopLevelDomain().isEmpty())
		{
			AnalyticsHelper.CrashLog("EquipmentMessage: missing tld");
			return false;
		}
		return true;
	}

	public String getWarrantySubjectString(String pdtType)
	{
		String subjectString = "Warranty for ";
		return subjectString + pdtType;
	}

	public String getWarrantyMessageString(String pdtType)
	{
		String messageString = "I am interested on having a warranty included with ";
		return messageString + pdtType;
	}

	/**
	 * Substring matches are case-insensitive, and the truck test runs second, so a name containing
	 * both words ends with the truck result. For example, "Truck Machinery" returns "TruckPaper".
	 * A name with neither word comes back unchanged.
	 */
	public String checkAppNameForTruckAndMachinery(String appName)
	{
		if (appName.toLowerCase().contains("machinery"))
		{
			appName = "MachineryTrader";
		}
		if (appName.toLowerCase().contains("truck"))
		{
			appName = "TruckPaper";
		}
		return appName;
	}

	/**
	 * Message becomes the "Message" value, then " / ", then the blocked-reason value. Any
	 * exception, including malformed JSON, sets Success false and leaves Message as far as it had
	 * been assigned.
	 */
	public void fillModelWithEquipmentMessageResults(String response) throws JSONException
	{
		JSONHelper helper = new JSONHelper();
		try
		{
			JSONObject object = new JSONObject(response);
			getTallenixSearch().Success = helper.getValidJSONBoolean(object, "Success");
			getTallenixSearch().Message = helper.getValidJSONString(object, "Message");
			getTallenixSearch().Message += " / " + helper.getValidJSONString(object, Constants.BLOCKEDREASON);
		}
		catch (Exception e)
		{
			getTallenixSearch().Success = false;
		}
	}

	/**
	 * Writes into the lead passed in, not the leadModel field, using the user read from the
	 * "Credentials" preferences.
	 */
	public void fillLeadModelWithUserData(WebEquipmentMessageLead lead, Context context)
	{

		SharedPreferences credentials = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		User user = Utils.getUser(credentials);
		lead.setUserAuthID(user.getnUserAuthID());
		lead.setUserAuthHash(user.sUserAuthIDHash);
		lead.setRequestorCRMID(user.getnUserCRMID());
	}

	/**
	 * Auction-time leads read the domain ID from a nested "d" object; all other leads read it from
	 * the top level of the reply.
	 */
	public void getDomainID(Context context) throws JSONException
	{
		JSONHelper helper = new JSONHelper();
		String domainID;
		if(leadModel.isAuctionTime())
		{
			AuctionRequests requests = new AuctionRequests(context);
			JSONObject initialObject = new JSONObject(requests.getDomainID());
			JSONObject d = initialObject.getJSONObject("d");
			domainID = helper.getValidJSONString(d, Constants.DOMAINID);
		}
		else
		{
			JSONRequests requests = new JSONRequests(context);
			JSONObject initialObject = new JSONObject(requests.getDomainID());
			domainID = helper.getValidJSONString(initialObject, Constants.DOMAINID);
		}
		try
		{
			// The first parse only tests the value. The catch turns any failure into domain ID 0,
			// so "" or "abc" both store 0.
			Integer.parseInt(domainID);
			leadModel.setDomainID(Integer.parseInt(domainID));
		}
		catch (Exception e)
		{
			leadModel.setDomainID(0);
		}
	}

	public void getDealerGroupID(WebEquipmentMessageLead lead, Context context) throws JSONException
	{
		JSONRequests requests = new JSONRequests(context);
		JSONHelper helper = new JSONHelper();
		ParamList<RequestParam> paramList = new ParamList<>();
		// The industry parameter comes from the app name, not from the lead's own industry.
		String industry = checkAppNameForTruckAndMachinery(context.getString(R.string.app_name));
		paramList.add(new RequestParam(Constants.INDUSTRY, industry));
		paramList.add(new RequestParam(Constants.CONTACTID, lead.getParentContactID()));
		JSONObject initialObject = new JSONObject(requests.getDealerGroupID(paramList));
		lead.setDealerGroupID(helper.getValidJSONInt(initialObject, Constants.GROUPID));
	}

	public void getLanguageID()
	{
		// Copies the app-wide language ID as a string. leadModel must already be set.
		leadModel.setLanguageID(String.valueOf(ApplicationData.getLanguageID()));
	}

	// validation check for the input fields
	public boolean inputValidationCheck(TextView item, SAMViewModel viewModel)
	{
		// This overload and the next two set the error flag but add nothing to the error list, so
		// getErrorListMessage will not show these failures.
		if (item.getText().toString().isEmpty())
		{
			viewModel.setErrors(true);
			return false;
		}
		return true;
	}

	// This is used for the various inputs that use EditText
	public boolean inputValidationCheck(EditText item, SAMViewModel viewModel)
	{
		if (item.getText().toString().isEmpty())
		{
			viewModel.setErrors(true);
			return false;
		}
		return true;
	}

	// This is used for the various inputs that use EditText in the feedback view
	public boolean inputValidationCheck(EditText item, FeedbackViewModel viewModel)
	{
		if (item.getText().toString().isEmpty())
		{
			viewModel.setErrors(true);
			return false;
		}
		return true;
	}

	// This is used for the various inputs that use EditText in the feedback view
	public boolean inputValidationCheck(EditText item, FeedbackViewModel viewModel, String message)
	{
		// A null field fails exactly like an empty one, and adds the message as well.
		if (item != null)
		{
			if (item.getText().toString().isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}

	// This is used for the various inputs that use EditText
	public boolean inputValidationCheck(EditText item, SAMViewModel viewModel, String message)
	{
		if (item != null)
		{
			if (item.getText().toString().isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}

	// Overload for the method above that uses EditText to handle the condition where we
	// may also be passed a string from SharedPreferences
	public boolean inputValidationCheck(String item, SAMViewModel viewModel, String message)
	{
		// A null string counts as a failure here, the same as an empty one.
		if (item != null)
		{
			if (item.isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}

	// overload for the feedback class
	public boolean inputValidationCheck(String item, FeedbackViewModel viewModel, String message)
	{
		if (item != null)
		{
			if (item.isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}

	// An item counts as required when its hint is "Required"
	public boolean requiredHintValidationCheck(EditText item, SAMViewModel viewModel, String message)
	{
		if (item != null)
		{
			// Only fields whose hint is exactly "Required" are checked. String.valueOf turns a
			// missing hint into "null", so fields without a hint pass, as do filled ones.
			if (String.valueOf(item.getHint()).equals("Required") && item.getText().toString().isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}

	// An item counts as required when its hint is "Required"
	public boolean requiredHintValidationCheck(EditText item, FeedbackViewModel viewModel, String message)
	{
		if (item != null)
		{
			// Same rule as the SAMViewModel overload above, but writing to the feedback model's
			// flag and list.
			if (String.valueOf(item.getHint()).equals("Required") && item.getText().toString().isEmpty())
			{
				viewModel.setErrors(true);
				viewModel.getErrorList().add(message);
				return false;
			}
			return true;
		}
		viewModel.setErrors(true);
		viewModel.getErrorList().add(message);
		return false;
	}
}
