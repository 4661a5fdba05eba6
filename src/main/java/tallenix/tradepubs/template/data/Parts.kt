/*
 * Loads parts data on a background thread and passes the result to a listener. partsAsyncTask and
 * setHandler must both be called before execute, because doInBackground and onPostExecute read
 * their lateinit fields. getParts appends /GetParts and the model's encoded URL to the listing
 * service base, then sends the request. It fills a PartsHelper from the JSON reply, or records the
 * failure in it.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.classes.PartsHelper
import tallenix.tradepubs.template.datamodels.ListingsAPI.Parts.PartsAPIModel
import tallenix.tradepubs.template.datamodels.RequestModel
import tallenix.tradepubs.template.helpers.RequestHelper

class Parts : AsyncTask<Void, Void, PartsHelper>() {
    lateinit var model: PartsAPIModel
    lateinit var mContext: Context

    fun partsAsyncTask(model: PartsAPIModel, context: Context) {
        this.model = model
        mContext = context
    }

    interface PartsListener {
        fun partsTaskSuccessful(helper: PartsHelper)
    }

    lateinit var mListener: PartsListener

    fun setHandler(listener: PartsListener) {
        mListener = listener
    }

    override fun doInBackground(vararg params: Void): PartsHelper {
        return getParts()
    }

    override fun onPostExecute(result: PartsHelper) {
        super.onPostExecute(result)
        // This single callback also fires for failures, so the listener has to check
        // result.bSuccess.
        mListener.partsTaskSuccessful(result)
    }

    fun getParts(): PartsHelper {

        val requestHelper = RequestHelper(mContext)
        val partsHelper = PartsHelper()

        val requestModel: RequestModel = requestHelper.getRequestModel(mContext, false, false)

        requestModel.dataURL = requestModel.getListingServiceURLWithoutMethod() + "/GetParts"
        requestModel.dataURL += model.encodedURL
        try {
            val response: String = requestHelper.makeListingServiceRequest(requestModel)
            val responseJSON = JSONObject(response)
            if (responseJSON.getBoolean("bSuccess")) {
                partsHelper.fillPartsModelFromJSON(responseJSON)
            } else {
                // getString throws if sMessage is absent, and the JSONException caught below then
                // replaces this message with the generic one.
                partsHelper.sMessage = responseJSON.getString("sMessage")
                partsHelper.bSuccess = false
                partsHelper.sButton = "OK"
            }
        } catch (ex: JSONException) {
            // The catch paths leave sButton as PartsHelper set it, unlike the service-failure
            // branch, which sets OK.
            partsHelper.bSuccess = false
            partsHelper.sMessage = if (requestModel.verbose) requestModel.dataURL + "\n:" + ex.message else "Error Loading."
        } catch (ex: IOException) {
            partsHelper.bSuccess = false
            partsHelper.sMessage = if (requestModel.verbose) requestModel.dataURL + "\n:" + ex.message else "Network Error."
        }

        return partsHelper
    }
}
