/*
 * Holds the state of a registration screen and turns it into a request model. updateForm copies
 * the screen's views into the inner Form, along with the language chosen by setLanguageInfo and
 * the industry field. So those two must be set before updateForm runs. Form.IsFormReadyToSendOff
 * then validates the copied values and leaves one error text in message. getRegisterUserApiModel
 * builds the request, taking the state value from countryStateHelper and stateIndex. The dialog
 * helpers build the failure and success alerts shown after the request.
 */
package tallenix.tradepubs.template

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView

import tallenix.tradepubs.template.adapters.AdapterHelper
import tallenix.tradepubs.template.classes.CountryStateHelper
import tallenix.tradepubs.template.classes.UserHelper
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationNewUserApiModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global.Language
import tallenix.tradepubs.template.helpers.LanguageHelper
import tallenix.tradepubs.template.helpers.RegistrationHelper
import tallenix.tradepubs.template.network.AppRequests
import tallenix.tradepubs.template.network.AuctionRequests
import tallenix.tradepubs.template.network.JSONRequests
import tallenix.tradepubs.template.utilities.ApplicationData

class RegisterViewModel {

    /**
     * Position in the chosen country's state list. It is read by getStateCode only when that
     * country has states, and it keeps its last value until setStateIndex changes it.
     */
    var stateIndex : Int = 0

    var language: Language = Language()
    var languageHelper : LanguageHelper = LanguageHelper()
    var regHelper : RegistrationHelper = RegistrationHelper()
    /**
     * Form is an inner class, so its validation can call this view model's getCountryStateHelper.
     */
    var regForm : Form = Form()
    var countryStateHelper : CountryStateHelper = CountryStateHelper()

    /**
     * Copied into regForm by updateForm, so it must be assigned before that call to reach the
     * form.
     */
    var industry: String = ""
    var userHelper : UserHelper = UserHelper()

    fun getRegisterUserApiModel(context: Context): RegistrationNewUserApiModel {
        // Arguments are positional and must match the constructor order. The email is passed in
        // two positions, and the last flag is the same check isStateTyped makes.
        return RegistrationNewUserApiModel( regForm.firstname,
                regForm.lastname,
                regForm.company,
                regForm.address,
                regForm.city,
                getStateCode(),
                regForm.postal,
                regForm.country,
                regForm.phone,
                regForm.altphone,
                regForm.email,
                Utils.GetSelectedRegion(context).TopLevelDomain,
                regForm.language.id.toString(),
                regForm.email,
                regForm.password,
                ApplicationData.CurrentSiteID(context.getString(R.string.app_name)).toString(),
                !ApplicationData.isAuctionTimeApp(),
                isStateTyped()
        )
    }

    /**
     * Carries the central tracking and auth IDs from the current helper into the incoming one
     * before replacing it. This keeps those IDs across the swap.
     */
    fun setUserLoginData(helper: UserHelper){
        helper.oUser.centralTrackingUserId = userHelper.oUser.centralTrackingUserId
        helper.oUser.centralAuthid = userHelper.oUser.centralAuthid

        this.userHelper = helper
    }

    /**
     * Returns without changes when AdapterHelper rejects the view. Otherwise it shows the default
     * language's local name and resolves the Language object by that same name.
     */
    fun setLanguageInfo(tvLanguage: TextView){
        if (!AdapterHelper.isValidView(tvLanguage)) return
        val sVal = languageHelper.defaultLanguage
        tvLanguage.setText(sVal)
        language = languageHelper.getLanguageByLocalName(sVal)
    }

    /**
     * The dialog is created first so the OK button's listener can refer to it and dismiss it.
     */
    fun getRegisterFailureDialog(message : String, context: Context): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val dialog = builder.create()
        dialog.setTitle(context.getString(R.string.error))
        dialog.setMessage(message)
        dialog.setButton(
                AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok),
                DialogInterface.OnClickListener { arg0, arg1 -> dialog.dismiss() })
        return dialog
    }

    /**
     * Only the message depends on loginSuccess, and no button is added here.
     */
    fun getRegisterAndLoginSuccessDialog(context: Context, loginSuccess : Boolean): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val dialog = builder.create()
        dialog.setTitle(context.getString(R.string.success))

        if(loginSuccess)
            dialog.setMessage(context.getString(R.string.registration_successful_loggedin))
        else dialog.setMessage(context.getString(R.string.registration_successful_notloggedin))

        return dialog
    }

    /**
     * Example: if the selected country has states and stateIndex is 2, the third state's
     * sStateCode is returned. If that country's state list is empty, the free text typed into the
     * state field is sent instead.
     */
    fun getStateCode() : String {
        return if (countryStateHelper.getCountryByName(regForm.country).getStates().size > 0) {
            countryStateHelper.getCountryByName(regForm.country).getStates().get(stateIndex).sStateCode
        }else {
            regForm.state
        }
    }

    /**
     * True exactly when getStateCode falls back to the typed text, because both test the same
     * empty state list.
     */
    fun isStateTyped() : Boolean{
        return countryStateHelper.getCountryByName(regForm.country).getStates().size <= 0
    }

    fun getCountryStateHelper(context: Context?) : CountryStateHelper {
        // Loads countries and states only when they have not been fetched yet
        if(context != null && countryStateHelper.fieldsAreNull()){
            // Auction apps fetch through AuctionRequests and other apps through JSONRequests. Both
            // results are used through the AppRequests type.
            countryStateHelper = if (Utils.bOnAuctionTime(context)) (AuctionRequests(context) as AppRequests).countriesStates else (JSONRequests(context) as AppRequests).countriesStates
        }
        return countryStateHelper
    }

    /**
     * Clears every entered value and the last message. The language and industry stored on the
     * view model stay as they are.
     */
    fun setNewForm(){
        regForm = Form()
    }

    /**
     * A null index leaves the previous selection unchanged.
     */
    fun setStateIndex(i: Int?){
        if(i != null) stateIndex = i
    }

    fun updateForm(
            firstname: EditText,
            lastname: EditText,
            company: EditText,
            address: EditText,
            city: EditText,
            country: TextView,
            state: EditText,
            postal: EditText,
            phone: EditText,
            altphone: EditText,
            email: EditText,
            username: EditText,
            rusername: EditText,
            password: EditText,
            rpassword: EditText
    ){
        // Each EditText value is trimmed and lowercased through RegistrationHelper, including the
        // names, the address and both passwords.
        regForm.firstname= regHelper.getETLowerCaseTrimText(firstname)
        regForm.lastname=regHelper.getETLowerCaseTrimText(lastname)
        regForm.company=regHelper.getETLowerCaseTrimText(company)
        regForm.address=regHelper.getETLowerCaseTrimText(address)
        regForm.city=regHelper.getETLowerCaseTrimText(city)
        // The country text comes from a TextView and is only trimmed, not lowercased, before it is
        // used for name lookups.
        regForm.country = regHelper.getTVTrimText(country)
        regForm.state=regHelper.getETLowerCaseTrimText(state)
        regForm.postal=regHelper.getETLowerCaseTrimText(postal)
        regForm.phone=regHelper.getETLowerCaseTrimText(phone)
        regForm.altphone=regHelper.getETLowerCaseTrimText(altphone)
        // The email field also serves as the username
        regForm.email= regHelper.getETLowerCaseTrimText(email)
        regForm.username=regHelper.getETLowerCaseTrimText(email)
        regForm.rusername=regHelper.getETLowerCaseTrimText(rusername)
        regForm.password=regHelper.getETLowerCaseTrimText(password)
        regForm.rpassword=regHelper.getETLowerCaseTrimText(rpassword)
        regForm.industry= this.industry
        regForm.language=this.language
    }

    /**
     * Holds the copied field values and the error text from the last validation run.
     */
    inner class Form {
        var firstname : String = ""
        var lastname : String = ""
        var company : String = ""
        var address : String = ""
        var city : String = ""
        var country : String = ""
        var state : String = ""
        var postal : String = ""
        var phone : String = ""
        var altphone : String = ""
        var email : String = ""
        var username : String = ""
        var rusername : String = ""
        var password : String = ""
        var rpassword : String = ""
        var industry : String = ""
        var language : Language = Language()
        var message : String = ""

        /**
         * Checks run in a fixed order and stop at the first failure, so message holds exactly one
         * error. Clearing message first keeps errors from earlier runs from piling up.
         */
        fun IsFormReadyToSendOff(context: Context): Boolean {

            message = ""
            // Treated as a testing build when the stored environment setting equals 1 and the app
            // runs on the template. This only skips the USA state checks below.
            val isTestingApp = Utils.getEnvironment(context.getSharedPreferences("Credentials", 0)) == 1 && Utils.bOnTemplate(context)

            if (Utils.isNullOrEmpty(firstname)) {
                message += "First Name is Required"
                return false
            }
            if (Utils.isNullOrEmpty(lastname)) {
                message += "Last Name is Required"
                return false
            }
            if (Utils.isNullOrEmpty(username)) {
                message += "Username is Required"
                return false
            }
            // Compares the username, which updateForm fills from the email, with the repeated
            // entry. Both are trimmed of spaces and control characters.
            if (username.trim { it <= ' ' } != rusername.trim { it <= ' ' }) {
                message += "Emails don't match"
                return false
            }
            if (Utils.isNullOrEmpty(password)) {
                message += "Password is Required"
                return false
            }
            if (password.trim { it <= ' ' } != rpassword.trim { it <= ' ' }) {
                message += "Passwords don't match"
                return false
            }
            if (Utils.isNullOrEmpty(address)) {
                message += "Address is required"
                return false
            }
            if (Utils.isNullOrEmpty(city)) {
                message += "City is required"
                return false
            }
            if (Utils.isNullOrEmpty(country)) {
                message += "Country is requried"
                return false
            }
            // Any country name containing "usa" in any case needs a state that exists in that
            // country's list. Inside this block, a missing postal code is rejected only when the
            // country's bPostalCodeRequired flag is set.
            if (country.toLowerCase().contains("usa") && !isTestingApp) {
                if (Utils.isNullOrEmpty(state)) {
                    message += "State is required"
                    return false
                } else if (!getCountryStateHelper(context).getCountryByName(country).isState(state)) {
                    message += "Please select a state from the given country"
                    return false
                } else if (Utils.isNullOrEmpty(postal)) {
                    val ch = getCountryStateHelper(context)
                    val c = ch.getCountryByName(country)
                    if (c != null && c.bPostalCodeRequired) {
                        message += "Postal Code is required"
                        return false
                    }
                }
            }
            if (Utils.isNullOrEmpty(phone)) {
                message += "Phone is required"
                return false
            }
            // Applies to every country, so an empty postal code still fails here even where the
            // block above let it through.
            if (Utils.isNullOrEmpty(postal)) {
                message += "Postal Code is required"
                return false
            }
            // The format check through Utils.isValidEmail runs only when the email is not empty.
            if (Utils.isNullOrEmpty(email)) {
                message += "Email is required"
                return false
            } else if (!Utils.isValidEmail(email)) {
                message += "Invalid email"
                return false
            }
            return true
        }
    }
}
