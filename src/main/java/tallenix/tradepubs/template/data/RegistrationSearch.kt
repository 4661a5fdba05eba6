/*
 * Looks up a registration through the search action of the Registrations web API on a background
 * thread and reports the first match to a listener. The constructor takes the context, search
 * model and listener, and reads the environment from the stored credentials. makeSearchCall starts
 * the task, and doInBackground runs searchRegistration inside a catch-all. onPostExecute then
 * routes on the model's success flag. As in other Registrations calls, the first segment of the
 * action, the JSON body and one shared timestamp feed the security hash.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.LinkedList

import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.RegistrationAPI.RegistrationSearchApiModel
import tallenix.tradepubs.template.enums.Environment
import tallenix.tradepubs.template.enums.Request
import tallenix.tradepubs.template.helpers.RegistrationHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.helpers.URLHelper

class RegistrationSearch : AsyncTask<Void, Void, RegistrationSearchApiModel> {

    var environment = Environment.LIVE
    var regHelper = RegistrationHelper()
    var regSearchApiModel = RegistrationSearchApiModel()
    var context: Context? = null
    lateinit var mListener: RegSearchAPIListener

    constructor(context: Context, model: RegistrationSearchApiModel, regSearchAPIListener: RegSearchAPIListener) : super() {

        this.context = context

        regSearchApiModel = model
        environment = Environment.getEnvironment(Utils.getEnvironment(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE)))
        // Set here so the callbacks have a listener even if setListener is never called;
        // setListener can still replace it before onPostExecute runs.
        this.mListener = regSearchAPIListener
    }

    fun makeSearchCall() {
        // One execution per instance, as for any AsyncTask.
        execute()
    }


    fun setListener(listener: RegSearchAPIListener) {
        mListener = listener
    }

    private fun searchRegistration(): RegistrationSearchApiModel {
        val requestHelper = RequestHelper(environment, this.context)

        var controller: String = "Registrations"
        var action: String = "Registration/search"

        val pathWithParameters = URLHelper.getWebAPIPath(controller, action, "", environment, regSearchApiModel.appname)

        val xTallenixDate = requestHelper.dateForWebAPI

        var method = Request.POST

        var requestContent: String = ""
        // path is the first segment of the action

        val path = action.split("/")[0]

        var securityHash = ""

        var json = regSearchApiModel.toTallenixSearchSignInJSON()

        requestContent = json.toString()



        // The path is "Registration" from "Registration/search". The signed content is the string
        // form of the search JSON, which is built again for the request body below.
        securityHash = RequestHelper.generateSecurityStringWithTimeStamp(method, path, requestContent, "", xTallenixDate, method.toString())

        val parameters = RequestHelper.getWebAPIRequestParameters(xTallenixDate, securityHash)


        val output = requestHelper.makePOSTRequest(pathWithParameters, regSearchApiModel.toTallenixSearchSignInJSON(), true, parameters, xTallenixDate, securityHash, "Tallenix.Registrations.API.Registration.Search")

        var model = RegistrationSearchApiModel()

        if (output.length > 0) {


            val gson = Gson()

            Log.d("regoutput", output)

            // A TypeToken keeps the LinkedList element type, which Gson would otherwise lose to
            // erasure.
            val listType = object : TypeToken<LinkedList<RegistrationSearchApiModel>>() {}.type

            val regList = gson.fromJson<LinkedList<RegistrationSearchApiModel>>(output, listType)

            // The reply is a JSON array and only its first element is kept; an empty array, like
            // an empty reply, becomes an unsuccessful model.
            if (regList.size > 0) {
                model = regList.first
            } else {
                model.success = false;
            }
        } else {
            model.success = false;
        }



        return model
    }


    override fun doInBackground(vararg params: Void?): RegistrationSearchApiModel {

        var model = RegistrationSearchApiModel()

        if (context != null) {
            // Network or parsing exceptions from searchRegistration end here and become an
            // unsuccessful model, so onPostExecute still receives a result.
            try {
                model = searchRegistration()
            } catch (e: Exception) {
                Log.e("RegistrationSearch", "Search request failed", e)
                model = RegistrationSearchApiModel()
                model.success = false
            }
        }

        return model

    }

    override fun onPostExecute(result: RegistrationSearchApiModel) {
        super.onPostExecute(result)

        // The failure callback gets no model, so the listener cannot see what the server returned.
        if (result.success)
            mListener.regSearchAPITaskSuccessful(result)
        else
            mListener.regSearchAPITaskUnsuccessful()
    }

    interface RegSearchAPIListener {

        fun regSearchAPITaskSuccessful(model: RegistrationSearchApiModel)

        fun regSearchAPITaskUnsuccessful()
    }

}
