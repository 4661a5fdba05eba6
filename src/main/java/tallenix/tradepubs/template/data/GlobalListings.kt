/*
 * Fetches global listings on a background thread and hands the outcome to a listener on the main
 * thread. The caller configures the task with GetGlobalListingsAsyncTask and setHandler, then
 * executes it. doInBackground runs getGlobalListings, which builds the request URL, sends it, and
 * turns the JSON reply, or any JSON or IO failure, into a ListingsHelper. onPostExecute then
 * routes that helper by its bSuccess flag.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.ProgressBar

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.classes.ListingsHelper
import tallenix.tradepubs.template.classes.UserHelper
import tallenix.tradepubs.template.datamodels.ListingsAPI.Listings.ListingsAPIModel
import tallenix.tradepubs.template.datamodels.RequestModel
import tallenix.tradepubs.template.helpers.JSONHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.network.AuctionRequests

class GlobalListings : AsyncTask<Int, Void, ListingsHelper>() {

    var firstTime: Boolean = false
    /**
     * Set through setHandler, and it must be set before execute, since onPostExecute reads it and
     * an unset lateinit property throws.
     */
    lateinit var mListener: ListingsListener
    lateinit var model: ListingsAPIModel
    lateinit var mContext: Context
    lateinit var progressBar: ProgressBar

    lateinit var oPostRequests: AuctionRequests

    fun GetGlobalListingsAsyncTask(model: ListingsAPIModel, context: Context, progressBar: ProgressBar, firstTime: Boolean) {
        this.model = model
        mContext = context
        this.progressBar = progressBar
        this.firstTime = firstTime
        oPostRequests = AuctionRequests(mContext)
    }

    interface ListingsListener {
        fun getGlobalListingsTaskSuccessful(helper: ListingsHelper)
        fun getGlobalListingsTaskUnsuccessful(helper: ListingsHelper)
    }

    fun setHandler(listener: ListingsListener) {
        mListener = listener
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (firstTime) {
        }
    }

    override fun doInBackground(vararg params: Int?): ListingsHelper {
        return getGlobalListings()
    }

    fun getGlobalListings(): ListingsHelper {

        val requestHelper = RequestHelper(mContext)
        val listingsHelper = ListingsHelper()
        val jsonHelper = JSONHelper()
        val user_service = UserHelper()

        val requestModel: RequestModel = requestHelper.getRequestModel(mContext, false, false)

        val userAuthID: String = user_service.GetUserAuthID(mContext, model.industry)
        // Writes the user's auth ID for the model's industry into the caller's own model object,
        // so the parameter is still on that object after the task ends.
        model.jsonParameters.put("sUserAuthID", userAuthID)


        // The URL is the listing service base plus /GetGlobalListings, followed by the model's
        // encoded query.
        requestModel.dataURL = requestModel.getListingServiceURLWithoutMethod() + "/GetGlobalListings"
        requestModel.dataURL += model.getEncodedURL()
        try {
            val response = requestHelper.makeListingServiceRequest(requestModel)
            val responseJSON = JSONObject(response)
            // getBoolean throws JSONException when bSuccess is missing or not a boolean, which
            // lands in the catch below.
            if (responseJSON.getBoolean("bSuccess")) {
                listingsHelper.industry = model.industry
                val eventType = model.eventType
                listingsHelper.fillModelWithResults(responseJSON, eventType, mContext)
            } else {
                listingsHelper.sMessage = jsonHelper.getValidJSONString(responseJSON, "sMessage")
                listingsHelper.bSuccess = false
                listingsHelper.sButton = "OK"
            }
        } catch (ex: JSONException) {
            listingsHelper.bSuccess = false
            // With verbose on, the message is the request URL, a newline, a colon and the
            // exception text, instead of the fixed user-facing wording.
            listingsHelper.sMessage = if (requestModel.verbose) requestModel.dataURL + "\n:" + ex.message else "Error building listings. Please try again."
            listingsHelper.sButton = "OK"
        } catch (ex: IOException) {
            listingsHelper.bSuccess = false
            listingsHelper.sMessage = if (requestModel.verbose) requestModel.dataURL + "\n:" + ex.message else "Network Error"
            // A network failure offers Retry, while a JSON error or a failure reported by the
            // service offers OK.
            listingsHelper.sButton = "Retry"
        }

        return listingsHelper
    }

    override fun onPostExecute(result: ListingsHelper?) {
        super.onPostExecute(result)

        // Runs on the main thread after the request, so the bar is hidden whether the request
        // succeeded or not.
        progressBar.visibility = View.GONE
        if (result!!.bSuccess) {
            mListener.getGlobalListingsTaskSuccessful(result)
        } else {
            mListener.getGlobalListingsTaskUnsuccessful(result)
        }
    }
}
