/*
 * Sends a web equipment message lead through SAMHelper on a background thread and tells a listener
 * whether it went through. Call setupSaveWEMLeadAsyncTask and setListener before execute.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead
import tallenix.tradepubs.template.fragments.SendAMessage.SAMHelper

class SendWEMLead : AsyncTask<Void, Void, SAMHelper>() {
    var context: Context? = null
    var samHelper: SAMHelper = SAMHelper()
    lateinit var mListener: SaveWEMLeadListener
    var leadModel: WebEquipmentMessageLead = WebEquipmentMessageLead()

    fun setupSaveWEMLeadAsyncTask(context: Context, model: WebEquipmentMessageLead) {
        this.context = context
        this.leadModel = model
    }

    fun setListener(listener: SaveWEMLeadListener) {
        mListener = listener
    }

    /**
     * The helper is both the sender and the result: its state after sending is what onPostExecute
     * checks.
     */
    override
    fun doInBackground(vararg params: Void?): SAMHelper {
        // With no context nothing is sent, and the untouched helper is returned.
        context?.let {
            samHelper.sendWebEquipmentMessageLead(it, leadModel)
        }
        return samHelper
    }

    override
    fun onPostExecute(result: SAMHelper) {
        super.onPostExecute(result)
        // This reads the task's own samHelper, which is the same object passed in as result, and
        // routes on its tallenixSearch.Success flag.
        if (samHelper.tallenixSearch.Success)
            mListener.saveWEMLeadTaskSuccessful(samHelper)
        else
            mListener.saveWEMLeadTaskUnsuccessful(samHelper)
    }

    interface SaveWEMLeadListener {
        fun saveWEMLeadTaskSuccessful(samHelper: SAMHelper)
        fun saveWEMLeadTaskUnsuccessful(samHelper: SAMHelper)
    }

}
