/*
 * Holds the state of a feedback form: field labels for error reporting, the collected error
 * labels, an error flag, and the model, message, helper and listener objects the form works with.
 * No validation happens here. Callers add labels to errorList and set errors, and errorListMessage
 * then joins the labels for display. The errors property is a plain pass-through to a private
 * flag.
 */
package tallenix.tradepubs.template.fragments.SendAMessage

import tallenix.tradepubs.template.classes.CountryStateHelper
import tallenix.tradepubs.template.classes.Message
import tallenix.tradepubs.template.classes.TitleBarHelper
import tallenix.tradepubs.template.data.Feedback
import tallenix.tradepubs.template.datamodels.MobileAPI.FeedbackModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch
import tallenix.tradepubs.template.helpers.CountryHelper

class FeedbackViewModel {
    /**
     * Only reachable through the errors property, which adds no logic of its own.
     */
    private var isErrors: Boolean = false
    /**
     * Kept apart from the labels: errorListMessage joins only errorList entries, so a caller that
     * wants this heading must prepend it.
     */
    var errorListTitle: String = "Please ensure the following fields are correct:\n"
    /**
     * Each label ends in a newline, so joined labels land one per line.
     */
    var errorSubject: String = "Subject\n"
    var errorCompany: String = "Company\n"
    var errorCountry: String = "Country\n"
    var errorState: String = "State/Province\n"
    var errorCity: String = "City\n"
    var errorPostalCode: String = "Postal Code\n"
    var errorComments: String = "Comments\n"
    var errorFirstName: String = "First Name\n"
    var errorLastName: String = "Last Name\n"
    var errorEmail: String = "Email\n"
    var errorPhone: String = "Phone\n"
    /**
     * Nothing in this class clears the list, so labels from an earlier pass remain until the
     * caller clears it.
     */
    var errorList = arrayListOf<String>()

    var isFeedback = false
    var errors : Boolean
        get() = isErrors
        set(value) {
            isErrors = value
        }

    /**
     * Joins entries in insertion order with no separator. For example, ["Subject\n", "Email\n"]
     * gives "Subject\nEmail\n", and an empty list gives "".
     */
    val errorListMessage: String
        get() {
            var errorListMessage = ""
            for (s in errorList) {
                errorListMessage += s
            }
            return errorListMessage
        }

    var message = Message()
        get() {
            if (field == null)
            {
                field =  Message()
            }
            return field
        }

    var feedbackModel: FeedbackModel = FeedbackModel()
        get() {
            if (field == null)
            {
                field = FeedbackModel()
            }
            return field
        }


    /**
     * Stays null until assigned from outside.
     */
    var feedbackListener: Feedback.FeedbackListener? = null
    var countryHelper : CountryHelper = CountryHelper()
        get() {
            if(field == null)
                field = CountryHelper()
            return field
        }
    var countryStateHelper :  CountryStateHelper = CountryStateHelper()
    var titleBarhelper: TitleBarHelper = TitleBarHelper()
        get() {
            if(field == null)
                field = TitleBarHelper()
            return field
        }
    var tallenixSearch = TallenixSearch()
        get() {
            if(field == null)
                field = TallenixSearch()
            return field
        }
}
