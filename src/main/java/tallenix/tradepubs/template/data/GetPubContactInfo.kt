package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import tallenix.tradepubs.template.classes.Message
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.network.JSONRequests

/**
 * This class will make an asynchronous call to get the publication contact info.
 */
class GetPubContactInfo(): AsyncTask<Void, Void, Void>() {
    /**
     * The Context used to retrieve network connection info.
     */
    var context: Context? = null

    /**
     * The Message that holds the generated contact info.
     */
    var message: Message = Message()

    /**
     * This will hold the value for which Industry is being requested.
     */
    var industry: String = ""

    /**
     * The listener declared for sending the Message result back.
     */
    lateinit var mListener: ContactInfoListener

    /**
     * The listener declared for sending Message result back.
     */
    interface ContactInfoListener {
        fun contactInfoTaskSuccessful(message: Message)
        fun contactInfoTaskUnsuccessful()
    }

    /**
     * This method initializes the GetPubContactInfo class given a Context reference and an industry.
     * @param context   The Context used to retrieve network connection info.
     * @param industry The Industry given for which pub's contact info is being requested
     */
    fun setupPubContactInfoAsyncTask(context: Context, industry: String) {
        this.context = context
        this.industry = industry
    }

    /**
     * Requests the publication contact info on the background thread and stores it in [message].
     * @param params    Unused.
     * @return  Always null.
     */
    override fun doInBackground(vararg params: Void): Void? {
        // Context and industry must be set through setupPubContactInfoAsyncTask, and mListener
        // assigned, before execute, since both callbacks rely on them.
        val requestsHelper = JSONRequests(context)
        val sUserAuthIDHash = Utils.getUser(context).sUserAuthIDHash
        // The request takes the industry abbreviation rather than the industry name given at
        // setup.
        message = requestsHelper.getPubContactInfo(Utils.getIndustryAbbreviation(industry), sUserAuthIDHash)
        return null
    }

    /**
     * A callback that sends the Message result to the [mListener] when the async task is done.
     * @param result   Unused.
     */
    override fun onPostExecute(result: Void?) {
        // This runs on the main thread, so listeners can update views directly.
        super.onPostExecute(result)

        if (message != null) {
            mListener.contactInfoTaskSuccessful(message)
        }
        else {
            mListener.contactInfoTaskUnsuccessful()
        }
    }
}
