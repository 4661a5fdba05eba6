/*
 * Holds the state of the send-a-message form: the lead, helper objects, the message, the send
 * result, and the error flag and error list that SAMHelper's validation methods fill. The error
 * label strings each end in a newline, and getErrorListMessage joins entries with no separator, so
 * entries carrying that newline show one per line. Most getters either create a default object or
 * restore the starting text when the field was set to null. getYearMakeModel and
 * getCountryStateHelper do neither and can return null.
 */
package tallenix.tradepubs.template.fragments.SendAMessage;

import java.util.ArrayList;

import tallenix.tradepubs.template.classes.CountryStateHelper;
import tallenix.tradepubs.template.classes.Message;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.helpers.CountryHelper;

public class SAMViewModel
{
	private WebEquipmentMessageLead leadModel;
	private CountryHelper countryHelper;
	private CountryStateHelper countryStateHelper;
	private TitleBarHelper titleBarhelper;
	private Message message;
	private TallenixSearch tallenixSearch;

	private String yearMakeModel;

	private ArrayList<String> errorList;

	/**
	 * Kept as a Boolean so setErrors(null) is possible, and getErrors turns null back into false.
	 * Nothing in this class resets the flag, so after a failed check it stays true until
	 * setErrors(false) is called.
	 */
	private Boolean isErrors = false;
	/**
	 * Starting texts for the error labels; each getter brings its text back if the field was set
	 * to null.
	 */
	private String errorListTitle = "Please ensure the following fields are correct:\n";
	private String errorSubject = "Subject\n";
	private String errorComments = "Comments\n";
	private String errorFirstName = "First Name\n";
	private String errorLastName = "Last Name\n";
	private String errorEmail = "Email\n";
	private String errorPhone = "Phone\n";
	private String errorPlatform = "Platform\n";
	private String errorTime = "Time\n";
	private String errorDay = "Day\n";

	public String getYearMakeModel()
	{
		// Null until setYearMakeModel is called; there is no default.
		return yearMakeModel;
	}

	public void setYearMakeModel(String yearMakeModel)
	{
		this.yearMakeModel = yearMakeModel;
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

	public String getErrorListTitle()
	{
		if (errorListTitle == null)
		{
			errorListTitle = "Please ensure the following fields are correct:\n";
		}
		return errorListTitle;
	}

	public void setErrorListTitle(String errorListTitle)
	{
		this.errorListTitle = errorListTitle;
	}

	public String getErrorSubject()
	{
		if (errorSubject == null)
		{
			errorSubject = "Subject\n";
		}
		return errorSubject;
	}

	public void setErrorSubject(String errorSubject)
	{
		this.errorSubject = errorSubject;
	}

	public String getErrorComments()
	{
		if (errorComments == null)
		{
			errorComments = "Comments\n";
		}
		return errorComments;
	}

	public void setErrorComments(String errorComments)
	{
		this.errorComments = errorComments;
	}

	public String getErrorFirstName()
	{
		if (errorFirstName == null)
		{
			errorFirstName = "First Name\n";
		}
		return errorFirstName;
	}

	public void setErrorFirstName(String errorFirstName)
	{
		this.errorFirstName = errorFirstName;
	}

	public String getErrorLastName()
	{
		if (errorLastName == null)
		{
			errorLastName = "Last Name\n";
		}
		return errorLastName;
	}

	public void setErrorLastName(String errorLastName)
	{
		this.errorLastName = errorLastName;
	}

	public String getErrorEmail()
	{
		if (errorEmail == null)
		{
			errorEmail = "Email\n";
		}
		return errorEmail;
	}

	public void setErrorEmail(String errorEmail)
	{
		this.errorEmail = errorEmail;
	}

	public String getErrorPhone()
	{
		if (errorPhone == null)
		{
			errorPhone = "Phone\n";
		}
		return errorPhone;
	}

	public void setErrorPhone(String errorPhone)
	{
		this.errorPhone = errorPhone;
	}

	public String getErrorPlatform()
	{
		if (errorPlatform == null)
		{
			errorPlatform = "Platform\n";
		}
		return errorPlatform;
	}

	public void setErrorPlatform(String errorPlatform)
	{
		this.errorPlatform = errorPlatform;
	}

	public String getErrorTime()
	{
		if (errorTime == null)
		{
			errorTime = "Time\n";
		}
		return errorTime;
	}

	public void setErrorTime(String errorTime)
	{
		this.errorTime = errorTime;
	}

	public String getErrorDay()
	{
		if (errorDay == null)
		{
			errorDay = "Day\n";
		}
		return errorDay;
	}

	public void setErrorDay(String errorDay)
	{
		this.errorDay = errorDay;
	}

	public Boolean getErrors()
	{
		if (isErrors == null)
		{
			isErrors = false;
		}
		return isErrors;
	}

	public void setErrors(Boolean errors)
	{
		isErrors = errors;
	}

	/**
	 * Joins the entries in the order they were added, with no separator, and an empty list gives
	 * "". For example, ["Email\n","Phone\n"] gives "Email\nPhone\n". The title is not included.
	 */
	public String getErrorListMessage()
	{
		StringBuilder message = new StringBuilder();
		for (String item : getErrorList())
		{
			message.append(item);
		}
		return message.toString();
	}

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

	public CountryHelper getCountryHelper()
	{
		if (countryHelper == null)
		{
			countryHelper = new CountryHelper();
		}
		return countryHelper;
	}

	public void setCountryHelper(CountryHelper countryHelper)
	{
		this.countryHelper = countryHelper;
	}

	public CountryStateHelper getCountryStateHelper()
	{
		// Unlike most getters here, this returns null until setCountryStateHelper is called.
		return countryStateHelper;
	}

	public void setCountryStateHelper(CountryStateHelper countryStateHelper)
	{
		this.countryStateHelper = countryStateHelper;
	}

	public TitleBarHelper getTitleBarhelper()
	{
		if (titleBarhelper == null)
		{
			titleBarhelper = new TitleBarHelper();
		}
		return titleBarhelper;
	}

	public void setTitleBarhelper(TitleBarHelper titleBarhelper)
	{
		this.titleBarhelper = titleBarhelper;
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
	 * Callers receive the list itself, and SAMHelper's validation methods append to it directly.
	 * Duplicates are not filtered, so validating twice without clearing lists the same field
	 * twice.
	 */
	public ArrayList<String> getErrorList()
	{
		if (errorList == null)
		{
			errorList = new ArrayList<>();
		}
		return errorList;
	}

	public void setErrorList(ArrayList<String> errorList)
	{
		// Passing null makes the next getErrorList call start a fresh empty list.
		this.errorList = errorList;
	}
}
