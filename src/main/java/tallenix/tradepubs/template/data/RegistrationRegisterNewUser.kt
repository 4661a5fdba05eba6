/*
 * Posts a new-user registration to the Registrations web API on a background thread and hands the
 * parsed reply to a listener. Build it with a context and the model, call setListener, then call
 * makeRegistrationCall. doInBackground runs registerNewUser, which signs the JSON body with a
 * timestamped hash and POSTs it. onPostExecute picks the success or failure callback from the
 * reply's success flag.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson

import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationNewUserApiModel
import tallenix.tradepubs.template.enums.Environment
import tallenix.tradepubs.template.enums.Request
import tallenix.tradepubs.template.helpers.RegistrationHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.helpers.URLHelper

class RegistrationRegisterNewUser : AsyncTask<Void, Void, RegistrationNewUserApiModel> {

    /**
     * Must be set through setListener before the task ends or is cancelled, because onPostExecute
     * and onCancelled call it without a check.
     */
    lateinit var mListener: RegUserAPIListener
    var environment = Environment.LIVE
    var regHelper = RegistrationHelper()
    var regUserApiModel = RegistrationNewUserApiModel()
    var context: Context? = null

    constructor(context: Context, model: RegistrationNewUserApiModel) : super() {
        this.context = context
        this.regUserApiModel = model
        // The environment comes from the stored "Credentials" preferences, so a later change there
        // only affects tasks built afterwards.
        environment = Environment.getEnvironment(Utils.getEnvironment(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE)))

    }

    override fun onCancelled() {
        super.onCancelled()
        // A cancelled AsyncTask skips onPostExecute, so the listener hears of the cancellation
        // here, with a fresh model.
        mListener.regUserAPITaskUnsuccessful(RegistrationNewUserApiModel())
    }

    fun makeRegistrationCall() {
        // An AsyncTask instance can execute only once, so each registration attempt needs a new
        // object.
        execute()
    }


    fun setListener(listener: RegUserAPIListener) {
        mListener = listener
    }

    private fun registerNewUser(): RegistrationNewUserApiModel {
        val requestHelper = RequestHelper(environment, this.context)

        var controller: String = "Registrations"
        var action: String = "Registration/RegisterNewUser"

        val pathWithParameters = URLHelper.getWebAPIPath(controller, action, "", environment, regUserApiModel.appname)

        val xTallenixDate = requestHelper.dateForWebAPI

        var method = Request.POST

        var requestContent: String = ""
        // path is the first segment of the action

        val path = action.split("/")[0]

        var securityHash = ""

        val json = regUserApiModel.toJsonString()

        requestContent = json



        // The hash is built from the first segment of the action, here "Registration" from
        // "Registration/RegisterNewUser", the JSON string as content, and the same timestamp that
        // goes with the request below.
        securityHash = RequestHelper.generateSecurityStringWithTimeStamp(method, path, requestContent, "", xTallenixDate, method.toString())

        val parameters = RequestHelper.getWebAPIRequestParameters(xTallenixDate, securityHash)


        // Any exception from the POST is logged and turned into an empty reply, which the branch
        // below reports as a failure.
        val output = try {
            requestHelper.makePOSTRequest(pathWithParameters, regUserApiModel.toJson(), true, parameters, xTallenixDate, securityHash, "Tallenix.Registrations.API.Registration.RegisterNewUser")
        } catch (e: Exception) {
            Log.e("regoutput", "Registration request failed", e)
            ""
        }

        var model = RegistrationNewUserApiModel()

        if (output.length > 0) {


            val gson = Gson()

            Log.d("regoutput", output)

            // On a non-empty reply the success flag comes from the server's JSON, not from this
            // code.
            model = gson.fromJson(output, RegistrationNewUserApiModel::class.java)
        } else {
            model.success = false;
        }



        return model
    }


    override fun doInBackground(vararg params: Void?): RegistrationNewUserApiModel {

        var model = RegistrationNewUserApiModel()

        // With no context no request is made, and a fresh default model goes to onPostExecute.
        if (context != null) {
            model = registerNewUser()
        }

        return model

    }

    override fun onPostExecute(result: RegistrationNewUserApiModel) {
        super.onPostExecute(result)

        if (result.success)
            mListener.regUserAPITaskSuccessful(result)
        else
            mListener.regUserAPITaskUnsuccessful(result)
    }

    interface RegUserAPIListener {

        fun regUserAPITaskSuccessful(model: RegistrationNewUserApiModel)

        fun regUserAPITaskUnsuccessful(model: RegistrationNewUserApiModel)
    }

}
