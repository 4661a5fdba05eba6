/*
 * Runs one watchlist change off the main thread and hands the outcome to a listener. Callers must
 * call watchAsyncTask and setHandler before executing, because model, mContext and mListener are
 * lateinit and are read later in doInBackground and onPostExecute. doInBackground either sends the
 * model URL-encoded to the listing service's EditWatchlist method, or posts the model's parameters
 * as JSON to the auction service's add or remove method. Each path turns the JSON reply into a
 * UserHelper, or a failed one with a message on JSON or IO errors, and onPostExecute routes it by
 * bSuccess to one of the two callbacks.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import tallenix.tradepubs.template.classes.UserHelper
import tallenix.tradepubs.template.datamodels.ListingsAPI.WatchList.WatchListAPIModel
import tallenix.tradepubs.template.datamodels.RequestModel
import tallenix.tradepubs.template.helpers.JSONHelper
import tallenix.tradepubs.template.helpers.RequestHelper

class WatchList : AsyncTask<Void, Void, UserHelper>() {

    lateinit var model: WatchListAPIModel
    lateinit var mListener: WatchListListener
    lateinit var mContext: Context
    /**
     * False (the default) selects editWatchlist on the listing service, and true selects the
     * auction service's add or remove.
     */
    var isAuctionTimeRequest: Boolean = false

    override fun doInBackground(vararg voids: Void): UserHelper {
        return if (!isAuctionTimeRequest)
            editWatchlist()
        else
        // auction watchlist requests either add or remove depending on the model's action
        {
            // Any action other than ADD, not only a remove action, is sent to RemoveFromWatchList.
            if (model.action == WatchListAPIModel.ActionType.ADD)
                addToWatchList()
            else
                removeFromWatchList()

        }
    }

    /**
     * Each request method returns a UserHelper from both its success path and its caught-error
     * paths, so the non-null assertion below relies on that.
     */
    override fun onPostExecute(oUserHelper: UserHelper?) {
        super.onPostExecute(oUserHelper)
        // Appends the success flag's text to the message, so a message "Done" with bSuccess true
        // becomes "Donetrue" before it is logged and passed on.
        oUserHelper!!.sMessage = oUserHelper.getsMessage() + oUserHelper.bSuccess
        Log.d("atdata", oUserHelper.sMessage)
        if (oUserHelper.bSuccess) {
            mListener.watchTaskSuccessful(oUserHelper)
        } else {
            mListener.watchTaskUnsuccessful(oUserHelper)
        }
    }

    /**
     * Must run before the task finishes, or reading the uninitialized mListener in onPostExecute
     * throws.
     */
    fun setHandler(mListener: WatchListListener) {
        this.mListener = mListener
    }

    fun editWatchlist(): UserHelper {
        val CONNECTION_TIMEOUT = RequestHelper.CONNECTION_TIMEOUT
        val oRequestHelper = RequestHelper(mContext)
        val oHelper = UserHelper()
        val oJSONHelper = JSONHelper()
        val oRequestModel: RequestModel
        // The auction methods call this with true as the second argument, and this call passes
        // false.
        oRequestModel = oRequestHelper.getRequestModel(mContext, false, false)
        oRequestModel.dataURL = oRequestModel.getListingServiceURLWithoutMethod() + "/EditWatchlist"
        oRequestModel.dataURL = oRequestModel.dataURL + model.getEncodedURL()
        try
        {
            val response = oRequestHelper.makeListingServiceRequest(oRequestModel)
            // A reply that is not valid JSON throws JSONException here, which is caught below as a
            // failure.
            val obj = JSONObject(response)
            oHelper.bSuccess = oJSONHelper.getValidJSONBoolean(obj, UserHelper.Constants.SUCCESS)
            oHelper.sMessage = oJSONHelper.getValidJSONString(obj, UserHelper.Constants.MESSAGE)
            oHelper.oUser.nUserAuthID = oJSONHelper.getValidJSONLong(obj, UserHelper.Constants.USERAUTHID)
            oHelper.oUser.sUserAuthIDHash = oJSONHelper.getValidJSONString(obj, UserHelper.Constants.USERAUTHIDHASH)
            oHelper.oUser.sUserDisplayName = oJSONHelper.getValidJSONString(obj, UserHelper.Constants.USERDISPLAYNAME)

        }
        catch (e: JSONException)
        {
            oHelper.bSuccess = false
            // With verbose set, the message exposes the request URL and the exception text.
            // Otherwise it shows a fixed text for the user.
            oHelper.sMessage = if (oRequestModel.verbose) oRequestModel.dataURL + "\n:" + e.message else "Error Removing."
        }
        catch (e: IOException)
        {
            oHelper.bSuccess = false
            oHelper.sMessage = if (oRequestModel.verbose) oRequestModel.dataURL + "\n:" + e.message else "Network Error."
        }
        return oHelper
    }

    /*
     *** method to handle AddToWatchList on the auction service
     */

    fun addToWatchList(): UserHelper {
        val CONNECTION_TIMEOUT = RequestHelper.CONNECTION_TIMEOUT
        val oRequestHelper = RequestHelper(mContext)
        val oHelper = UserHelper()
        val oJSONHelper = JSONHelper() // json parse
        val oRequestModel = oRequestHelper.getRequestModel(mContext, true, false)
        oRequestModel.dataURL = oRequestModel.getAuctionServiceURLWithoutMethod() + "/AddToWatchList"
        // Unlike editWatchlist, the parameters go in the request body, not the URL.
        oRequestModel.jsonData = model.getParamsAsJSON()
        Log.d("atdata", oRequestModel.dataURL)
        Log.d("atdata", oRequestModel.jsonData.toString())
        try {
            // This empty object is always replaced by one of the two branches below.
            var oJSONData = JSONObject()
            // Environment 1, which setHostPrefix maps to "stg1.", takes the secure POST. Every
            // other value takes the plain one.
            if (oRequestModel.environment == 1)
                oJSONData = oRequestHelper.makeSecureAuctionServicePostRequest(oRequestModel, mContext)
            else
                oJSONData = oRequestHelper.makeAuctionServicePostRequest(oRequestModel, mContext)
            oHelper.bSuccess = oJSONHelper.getValidJSONBoolean(oJSONData, UserHelper.Constants.SUCCESS)
            oHelper.sMessage = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.MESSAGE)
            val userAuthID = oJSONHelper.getValidJSONLong(oJSONData, UserHelper.Constants.USERAUTHID)
            oHelper.oUser.nUserAuthID = userAuthID
            oHelper.oUser.sUserAuthIDHash = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.USERAUTHIDHASH)
            oHelper.oUser.sUserDisplayName = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.USERDISPLAYNAME)
        } catch (e: JSONException) {
            oHelper.bSuccess = false
            // The auction paths never include the URL or exception text in their messages,
            // whatever verbose is set to.
            oHelper.sMessage = "Error Adding"
        } catch (e: IOException) {
            oHelper.bSuccess = false
            oHelper.sMessage = "Network Error"
        }
        return oHelper
    }

    /*
     * ** method to handle Remove from watchlist on the auction service
     */

    fun removeFromWatchList(): UserHelper {
        val CONNECTION_TIMEOUT = RequestHelper.CONNECTION_TIMEOUT
        val oRequestHelper = RequestHelper(mContext)
        val oHelper = UserHelper()
        val oJSONHelper = JSONHelper() // json parse
        val oRequestModel = oRequestHelper.getRequestModel(mContext, true, false)
        // Same flow as addToWatchList except for the method name and the error text, and it logs
        // neither the URL nor the body.
        oRequestModel.dataURL = oRequestModel.getAuctionServiceURLWithoutMethod() + "/RemoveFromWatchList"
        oRequestModel.jsonData = model.getParamsAsJSON()
        try {
            var oJSONData = JSONObject()
            if (oRequestModel.environment == 1)
                oJSONData = oRequestHelper.makeSecureAuctionServicePostRequest(oRequestModel, mContext)
            else
                oJSONData = oRequestHelper.makeAuctionServicePostRequest(oRequestModel, mContext)
            oHelper.bSuccess = oJSONHelper.getValidJSONBoolean(oJSONData, UserHelper.Constants.SUCCESS)
            oHelper.sMessage = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.MESSAGE)
            oHelper.oUser.nUserAuthID = oJSONHelper.getValidJSONLong(oJSONData, UserHelper.Constants.USERAUTHID)
            oHelper.oUser.sUserAuthIDHash = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.USERAUTHIDHASH)
            oHelper.oUser.sUserDisplayName = oJSONHelper.getValidJSONString(oJSONData, UserHelper.Constants.USERDISPLAYNAME)
        } catch (e: JSONException) {
            oHelper.bSuccess = false
            oHelper.sMessage = "Error Removing"
        } catch (e: IOException) {
            oHelper.bSuccess = false
            oHelper.sMessage = "Network Error"
        }
        return oHelper
    }

    /*
     * stores the model, context and request type for the task
     */
    fun watchAsyncTask(model: WatchListAPIModel, context: Context, isAuctionTimeRequest: Boolean) {
        // Must run before the task executes, since doInBackground reads model and mContext without
        // any initialization check.
        this.model = model
        mContext = context
        this.isAuctionTimeRequest = isAuctionTimeRequest
    }

    /**
     * Exactly one of these runs per task, from onPostExecute, which AsyncTask calls on the main
     * thread.
     */
    interface WatchListListener {
        fun watchTaskSuccessful(oHelper: UserHelper)
        fun watchTaskUnsuccessful(oHelper: UserHelper)
    }

}
