/*
 * Loads one listing's details from the listing service in the background and reports success or
 * failure to a listener. setupGlobalListingsAsyncTask and setHandler must run before execute,
 * because model, mContext and mListener are lateinit and reading them unset throws.
 * getGlobalListing writes the currency, user auth ID, tracking ID and language ID into the
 * supplied model. It then appends the model's encoded form to the service URL and parses the
 * response into a DetailsHelper. The Success flag on that helper picks the callback in
 * onPostExecute.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.classes.UserHelper
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.ListingsAPI.Listings.DetailAPIModel
import tallenix.tradepubs.template.fragments.Details.DetailsHelper
import tallenix.tradepubs.template.helpers.JSONHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.utilities.ApplicationData

class GlobalListing : AsyncTask<Int, Void, DetailsHelper>() {
    fun setupGlobalListingsAsyncTask(model: DetailAPIModel, context: Context) {
        this.model = model
        mContext = context
    }

    interface DetailsListener {
        fun getGlobalListingTaskSuccessful(helper: DetailsHelper)
        fun getGlobalListingTaskUnsuccessful(helper: DetailsHelper)
    }

    lateinit var mListener: DetailsListener

    /**
     * The context of the async task
     */
    lateinit var mContext: Context
    /**
     * Sets the listener that receives the result of the async task.
     * @param listener The listener to send the result to
     */
    fun setHandler(listener: DetailsListener){
        mListener = listener
    }

    lateinit var model: DetailAPIModel

    /**
     * The Int parameters are ignored, and all input comes from the model set up beforehand.
     */
    override fun doInBackground(vararg params: Int?): DetailsHelper {
        return getGlobalListing()
    }

    fun getGlobalListing(): DetailsHelper{
        val timeout = RequestHelper.CONNECTION_TIMEOUT
        val helper = RequestHelper(mContext)
        val detailsHelper = DetailsHelper(mContext)
        val jsonHelper = JSONHelper()
        val userHelper = UserHelper()
        val requestModel = helper.getRequestModel(mContext, false, false)
        val userAuthID = userHelper.GetUserAuthID(mContext, model.sIndustry)
        val user = Utils.getUser(mContext)
        val trackID = user.getTrackingIDByIndustry(model.sIndustry)
        val sharedPref = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE)
        // Falls back to "USD" when no currency preference has been saved.
        val defaultCurrency = sharedPref.getString(mContext.getString(R.string.currencypreferencekey), "USD")
        model.sCurrencyType = defaultCurrency
        // These puts change the caller's model, so a reused model keeps the last values, with each
        // key overwritten rather than duplicated.
        model.sJSONParameters.put("sUserAuthID", userAuthID)
        model.sJSONParameters.put("nPubTrackingUserID", trackID)
        model.sJSONParameters.put("sLanguageID", ApplicationData.getLanguageID())

        requestModel.dataURL = requestModel.getListingServiceURLWithoutMethod() + "/GetGlobalListing"
        // The model is encoded only after the currency and parameters above have been written to
        // it.
        requestModel.dataURL += model.getEncodedUrl()

        try {
            val response = helper.makeListingServiceRequest(requestModel)

            // Success is set before parsing, and if the request or fillModelWithResults throws,
            // the catch resets it to false.
            detailsHelper.tallenixSearch.Success = true
            // This local model is the details view model, and it shadows the request model field.
            val model = detailsHelper.getDetailsViewModel()
            model.detail = detailsHelper.fillModelWithResults(response)
        } catch (e: Exception) {
            detailsHelper.tallenixSearch.Success = false
        }

        return detailsHelper
    }

    override fun onPostExecute(result: DetailsHelper) {
        super.onPostExecute(result)

        if (result.tallenixSearch.Success)
            mListener.getGlobalListingTaskSuccessful(result)
        else
            mListener.getGlobalListingTaskUnsuccessful(result)
    }

}
