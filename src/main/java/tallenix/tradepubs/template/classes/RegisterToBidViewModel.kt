/*
 * Gathers the data for a register-to-bid bank process request and shows a result popup.
 * setupLocalData fills the app name, user, language, region domain and site id from the context
 * and app data, and setFormData copies field text into regForm. apiModel then passes the whole
 * object to RegistrationHelper to build the request model, so it only sees values set by earlier
 * setup calls and otherwise gets the empty defaults from init. getFeedbackDialog builds a popup
 * whose OK button and cancel both leave the activity, but only on success.
 */
package tallenix.tradepubs.template.classes

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationBankProcessApiModel
import tallenix.tradepubs.template.helpers.RegistrationHelper
import tallenix.tradepubs.template.utilities.ApplicationData

class RegisterToBidViewModel {
    var regForm: RegistrationHelper.Form
    var siteId: String
    var languageId: String
    var tld: String
    var user: User
    var appName: String
    var regHelper: RegistrationHelper
    /**
     * Each call overwrites every matching regForm field, so calling it again replaces earlier
     * input rather than merging with it.
     */
    fun setFormData(institutionName: EditText, address: EditText, city: EditText, country: TextView, state: EditText, phone: EditText, postalCode: EditText, contact: EditText) {
        regForm.sInstitutionName = regHelper.getETLowerCaseTrimText(institutionName)
        regForm.sStreetAddress = regHelper.getETLowerCaseTrimText(address)
        regForm.sCity = regHelper.getETLowerCaseTrimText(city)
        regForm.sCountry = regHelper.getTVTrimText(country)
        regForm.sState = regHelper.getETTrimText(state)
        regForm.sPhone = regHelper.getETLowerCaseTrimText(phone)
        regForm.sPostalCode = regHelper.getETTrimText(postalCode)
        regForm.sContactName = regHelper.getETLowerCaseTrimText(contact)
    }

    /**
     * Rebuilt from the current state on every read and not cached, so later edits to the form or
     * ids show up in the next read.
     */
    val apiModel: RegistrationBankProcessApiModel
        get() = regHelper.constructBankProcessApiModel(this)

    fun setupLocalData(context: Context) {
        appName = context.getString(R.string.app_name)
        user = Utils.getUser(context)
        languageId = ApplicationData.getLanguageID().toString()
        tld = Utils.GetSelectedRegion(context).TopLevelDomain
        siteId = ApplicationData.CurrentSiteID(appName).toString()
    }

    fun getFeedbackDialog(context: Context, success: Boolean, message: String, activity: Activity): Dialog {
        val dialog = Dialog(context, R.style.ZoomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.general_purpose_popup)
        val header = dialog.findViewById<View>(R.id.header) as TextView
        val body = dialog.findViewById<View>(R.id.body) as TextView
        val okay = dialog.findViewById<View>(R.id.ok) as TextView
        // OK uses dismiss, which does not fire the cancel listener, so onBackPressed runs once on
        // success. On failure both paths only close the popup and the screen stays open.
        okay.setOnClickListener(dialogOnClick(activity, success, dialog))
        dialog.setOnCancelListener(dialogCancelClick(activity, success))
        if (!success) {
            // Replace the raw address validation error with a clearer hint
            var bodyMessage = message
            // The message is lower-cased before the check. "There were Errors while validating
            // address" therefore matches and is replaced, while any other failure text is shown
            // unchanged.
            if (message.toLowerCase().contains("errors while validating address")) {
                bodyMessage = "Error while validating address. Please ensure postal code, state, and country are correct."
            }
            header.text = context.resources.getString(R.string.error)
            body.text = bodyMessage
        } else {
            header.text = context.resources.getString(R.string.success)
            body.text = message
        }
        return dialog
    }

    /**
     * The dialog is captured so the click can close it. A null activity only closes the popup.
     */
    private fun dialogOnClick(activity: Activity?, success: Boolean, dialog: Dialog): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                if (activity != null && success) {
                    activity.onBackPressed()
                }
            }
        }
    }

    private fun dialogCancelClick(activity: Activity?, success: Boolean): DialogInterface.OnCancelListener {
        return object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                if (activity != null && success) {
                    activity.onBackPressed()
                }
            }
        }
    }

    /**
     * The chained assignments leave tld, siteId, languageId and appName all empty until
     * setupLocalData replaces them.
     */
    init {
        regForm = RegistrationHelper.Form()
        tld = ""
        siteId = tld
        languageId = siteId
        appName = languageId
        user = User()
        regHelper = RegistrationHelper()
    }
}
