package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import com.google.gson.Gson

import java.io.IOException

import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationBankProcessApiModel
import tallenix.tradepubs.template.enums.Environment
import tallenix.tradepubs.template.enums.Request
import tallenix.tradepubs.template.helpers.RegistrationHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.helpers.URLHelper

class RegistrationAddUpdateBankInfo(context: Context, model: RegistrationBankProcessApiModel, listener: RegBankAPIListener) : AsyncTask<Void, Void, RegistrationBankProcessApiModel>() {

    var environment = Environment.LIVE
    lateinit var mListener: RegBankAPIListener

    var regHelper = RegistrationHelper()
    var regBankApiModel = RegistrationBankProcessApiModel()
    var context: Context? = null

    init {
        this.context = context
        this.regBankApiModel = model
        // The environment is read from the "Credentials" preferences once, on the constructing
        // thread. Later preference changes don't affect this instance.
        val environmentValue = Utils.getEnvironment(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE))
        this.environment = Environment.getEnvironment(environmentValue)
        this.mListener = listener
    }


    interface RegBankAPIListener {
        fun regBankAPITaskComplete(regBankProcessApiModel: RegistrationBankProcessApiModel)
    }

    /**
     * An AsyncTask runs only once; calling this again on the same instance throws
     * IllegalStateException.
     */
    fun makeRegistrationCall() {
        this.execute()
    }

    fun setListener(listener: RegBankAPIListener) {
        mListener = listener
    }

    private fun addUpdateBankInfo(): RegistrationBankProcessApiModel {
        val requestHelper = RequestHelper(environment, context)

        //Retrieve required values from the model
        var model = RegistrationBankProcessApiModel()
        var output: String
        val apiURL = URLHelper.getWebAPIPath("Registrations", "RegistrationBankInformation/AddUpdateProcess", "", environment, regBankApiModel.appname)
        val dateString = requestHelper.dateForWebAPI
        val requestMethod = Request.POST.toString()
        // This runs before the model is serialized below, so anything it sets on the model is part
        // of both the signed string and the POST body.
        regBankApiModel.getDomainID(context)
        // Only the controller segment is signed: "RegistrationBankInformation/AddUpdateProcess"
        // splits to "RegistrationBankInformation". The same dateString goes into the signature and
        // the request parameters, so both must come from this one read.
        val securityString = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, "RegistrationBankInformation/AddUpdateProcess".split("/")[0], regBankApiModel.toJsonString(), "", dateString, requestMethod)
        var requestParameters = RequestHelper.getWebAPIRequestParameters(dateString, securityString)
        try {
            //make a POST call, using header parameters, security string, date value, and POST body values
            output = requestHelper.makePOSTRequest(apiURL, regBankApiModel.toJson(), true, requestParameters, dateString, securityString, "Tallenix.Registrations.API.RegistrationBankInformation.AddUpdateBankInformationProcess")

            //if the "output" contains a success or a failure, return this value
            if (output.length > 0) {
                // The parsed object replaces the default model, so success and message come only
                // from output.
                model = Gson().fromJson(output, RegistrationBankProcessApiModel::class.java)
            } else {
                //if the "output" does NOT contain a success OR a failure, make sure this method will return an unsuccessful message
                model.success = false
                model.message = "Request failed. Please try again."
            }
        } catch (e: IOException) {
            //if the "output" does NOT contain a success OR a failure, make sure this method will return an unsuccessful message
            model.success = false
            model.message = "Request failed. Please check your connection."
        } catch (e: RequestHelper.BadHTTPRequestException) {
            //if the "output" does NOT contain a success OR a failure, make sure this method will return an unsuccessful message
            model.success = false
            model.message = "Request failed. Please try again."
        }

        return model
    }

    override fun doInBackground(vararg params: Void?): RegistrationBankProcessApiModel {
        var model = RegistrationBankProcessApiModel()
        // With no context, no request is made and the default model is returned.
        if (context != null) {
            model = addUpdateBankInfo()
        }

        return model
    }

    override fun onPostExecute(result: RegistrationBankProcessApiModel) {
        super.onPostExecute(result)
        // This is called for every result, failed ones included, so the receiver has to check
        // isSuccess.
        mListener.regBankAPITaskComplete(result)
    }

}
