/*
 * Reads trimmed text from views and turns a registration view model into the bank-process API
 * model. The view readers return "" for a null view. constructBankProcessApiModel prefixes the tld
 * with a dot, takes the two user ids and maps the Form fields into a RegistrationBankInfoApiModel.
 * Form is a Serializable holder for the bank details, and its ValidateForm reports the first
 * missing required field.
 */
package tallenix.tradepubs.template.helpers

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import java.io.Serializable
import java.util.Locale

import tallenix.tradepubs.template.classes.RegisterToBidViewModel
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationBankInfoApiModel
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationBankProcessApiModel

class RegistrationHelper {
    /**
     * The view must be an EditText, since any other type fails the cast. trim with it <= ' '
     * strips spaces and control characters from both ends.
     */
    fun getETLowerCaseTrimText(v: View?): String{
        if (v != null)
            return (v as EditText).text.toString().lowercase(Locale.getDefault()).trim{ it <= ' ' }
        return ""
    }

    fun getETTrimText(v: View?): String{
        if (v != null)
            return (v as EditText).text.toString().trim{ it <= ' ' }
        return ""
    }

    /**
     * The view must be a TextView; an EditText also qualifies, because it extends TextView.
     */
    fun getTVTrimText(v: View?): String{
        if (v != null)
            return (v as TextView).text.toString().trim{ it <= ' ' }
        return ""
    }

    fun getTVLowerCaseTrimText(v: View?): String{
        if (v != null)
            return (v as TextView).text.toString().lowercase(Locale.getDefault()).trim{ it <= ' ' }
        return ""
    }

    /**
     * Expects a non-empty string: "com" becomes ".com", while ".com" is returned unchanged.
     */
    fun normalizeTLD(tld:String): String {
        if(tld[0] != '.')
            return "."+tld
        else
            return tld
    }

    fun constructBankProcessApiModel(model : RegisterToBidViewModel): RegistrationBankProcessApiModel {
        Log.d("test", model.user.getCentralTrackingUserId())
        var siteId = model.siteId
        var tld = normalizeTLD(model.tld)
        var languageId = model.languageId
        var centralAuthId = model.user.getCentralAuthid();
        var centralTrackingId = model.user.getCentralTrackingUserId();
        var form = model.regForm;
        // The auth id goes before the tracking id, and the builder passes them on in that order.
        var bankInfoModel = constructBankInfoApiModelFromForm(form,centralAuthId,centralTrackingId )
        return RegistrationBankProcessApiModel(siteId, tld, languageId, bankInfoModel)
    }

    fun constructBankInfoApiModelFromForm(form: Form, authId: String, trackingId: String) : RegistrationBankInfoApiModel{
        // Arguments are positional, so their order must match the constructor; the false flag and
        // the message come last.
        return RegistrationBankInfoApiModel(form.sInstitutionName,
            form.sStreetAddress,
            form.sCity,form.sState,
            form.sCountry,form.sPostalCode,
            form.sPhone,
            form.sContactName,
            authId, trackingId,
            false, form.message)
    }
    class Form : Serializable {
        var hasErrors: Boolean = false;

        var sInstitutionName: String = ""
        var sStreetAddress: String = ""
        var sCity: String = ""
        var sCountry: String = ""
        var sState: String = ""
        var sPostalCode: String = ""
        var sPhone: String = ""
        var sContactName: String = ""
        var message: String = ""
        /**
         * Cleared at the start of every ValidateForm, so it only ever holds the latest result.
         */
        var errorMessage: String = ""

        /**
         * Checks run in a fixed order and return at the first failure, so at most one message is
         * produced. For example, when both city and phone are empty, the result is "City is
         * Required". When every check passes, it returns "" rather than null.
         */
        fun ValidateForm(): String? {
            errorMessage = ""
            if (Utils.isNullOrEmpty(sInstitutionName)) {
                errorMessage += "Institution Name is Required"
                return errorMessage
            }
            if (Utils.isNullOrEmpty(sStreetAddress)) {
                errorMessage += "Street Address is Required"
                return errorMessage
            }
            if (Utils.isNullOrEmpty(sCity)) {
                errorMessage += "City is Required"
                return errorMessage
            }
            if (Utils.isNullOrEmpty(sPhone)) {
                errorMessage += "The phone number of the institution is Required"
                return errorMessage
            }
            if (Utils.isNullOrEmpty(sCountry)) {
                errorMessage += "Country is requried"
                return errorMessage
            }
            // A case-insensitive substring match: "USA" and "Usa" both require state and postal
            // code, while "United States" does not.
            if (sCountry.lowercase(Locale.getDefault()).contains("usa")) {
                if (Utils.isNullOrEmpty(sState)) {
                    errorMessage += "State is required"
                    return errorMessage
                }
                if (Utils.isNullOrEmpty(sPostalCode)) {
                    errorMessage += "Postal Code is required"
                    return errorMessage
                }
            }
            return errorMessage
        }

        companion object {
            /**
             * A fixed id keeps serialized Form objects readable across builds of this class.
             */
            private const val serialVersionUID = 1L
        }
    }
}
