/*
 * Sends a feedback model to the web API on a background thread and reports whether the server
 * accepted it. The constructor picks the environment from stored preferences. doInBackground
 * builds the endpoint, a timestamp and a security string over the model's JSON, posts it, and
 * parses the reply back into a FeedbackModel. onPostExecute then calls the listener on the main
 * thread, so setListener must come before sendMessage.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson

import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.MobileAPI.FeedbackModel
import tallenix.tradepubs.template.enums.Environment
import tallenix.tradepubs.template.enums.Request
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.helpers.URLHelper

class Feedback(context: Context?, model: FeedbackModel) : AsyncTask<Void, Void, FeedbackModel>() {
    /**
     * Reading mListener before setListener has been called throws, and onPostExecute reads it
     * whenever the reply parses.
     */
    lateinit var mListener: FeedbackListener; var environment: Environment = Environment.LIVE
    var context : Context? = null
    var model: FeedbackModel? = model

    init {
        this.context = context
        this.environment = Environment.getEnvironment(Utils.getEnvironment(context?.getSharedPreferences("Credentials",0)))
    }

    fun setListener(listener: FeedbackListener) { this.mListener = listener }
    /**
     * An AsyncTask runs only once, so a second sendMessage on the same instance throws; create a
     * new Feedback for each message.
     */
    fun sendMessage() { this.execute() }

    override fun doInBackground(vararg p0: Void?): FeedbackModel? {
        val mRequestHelper = RequestHelper(environment, context)
        val endpoint = URLHelper.getWebAPIPath("mobile", "feedback/save", "", environment, model?.AppName)
        val timeStamp = mRequestHelper.dateForWebAPI
        val requestMethodName = Request.POST.toString()
        // The path is split on '/' and only its first segment, "feedback", is passed in.
        val queryParamsKeyValuePlusCharacter = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, "feedback/save".split("/").get(0), model?.toJSONString(), "", timeStamp, requestMethodName)
        val requestParams = RequestHelper.getWebAPIRequestParameters(timeStamp, queryParamsKeyValuePlusCharacter)
        val resultStr = try {
            mRequestHelper.makePOSTRequest(endpoint, model?.toJSON(), true, requestParams, timeStamp, queryParamsKeyValuePlusCharacter, "Tallenix.Mobile.API.Feedback.Save")
        } catch (e: Exception) {
            Log.e("Feedback", "Feedback request failed", e)
            // Returning null makes onPostExecute skip both callbacks, so a failed request notifies
            // no one.
            return null
        }
        return Gson().fromJson(resultStr, FeedbackModel::class.java)
    }

    override fun onPostExecute(result: FeedbackModel?) {
        super.onPostExecute(result)
        if(result != null) {
            if(result.Success) mListener.feedbackTaskSuccessful()
            else  mListener.feedbackTaskUnsuccessful();
        }
    }
    interface FeedbackListener {
        fun feedbackTaskSuccessful()
        fun feedbackTaskUnsuccessful()
    }
}
