/*
 * Fetches the full language list from the global web API on a background thread and passes it to a
 * listener on the main thread. The constructor resolves the environment from the "Credentials"
 * preferences and stores the listener. makeGetCall starts the task, doInBackground runs
 * getAllLanguages, and onPostExecute hands the resulting LanguageHelper to the listener. Request
 * failures never reach the listener as errors; instead the helper carries an English fallback
 * entry when its list is still empty.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.LinkedList

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global.Language
import tallenix.tradepubs.template.enums.Environment
import tallenix.tradepubs.template.enums.Request
import tallenix.tradepubs.template.helpers.LanguageHelper
import tallenix.tradepubs.template.helpers.RequestHelper
import tallenix.tradepubs.template.helpers.URLHelper

class GetLanguagesAll(context: Context, listener: LanguagesListener) : AsyncTask<Void, Void, LanguageHelper>() {
    /**
     * Interface delegate to send the loaded languages back to the caller after the task completes.
     */
    interface LanguagesListener {
        fun languagesTaskSuccessful(helper: LanguageHelper)
    }

    var context: Context? = null

    /**
     * The environment used to build the language request.
     */
    var environment: Environment = Environment.LIVE

    /**
     * Listener that receives the LanguageHelper result.
     */
    lateinit var mListener: LanguagesListener

    init {
        this.context = context
        // The environment decides which API the URL helper and request helper target, so it is
        // fixed once here from the stored credentials.
        this.environment = Environment.getEnvironment(Utils.getEnvironment(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE)))
        this.mListener = listener
    }

    fun makeGetCall() {
        // An AsyncTask instance runs only once, and a second call throws IllegalStateException, so
        // each load needs a new instance.
        this.execute()
    }

    private fun getAllLanguages(): LanguageHelper {
        val gson = Gson()
        val languageHelper = LanguageHelper()

        try {
            val requestHelper = RequestHelper(environment, context)
            val webAPIUrl = URLHelper.getWebAPIPath("global", "language/", "", this.environment, context?.getString(R.string.app_name))

            // One timestamp is reused for the security string, the parameters and the request
            // itself, so every part of the call carries the same time.
            val generatedDate = requestHelper.dateForWebAPI
            val method = Request.GET.toString()

            val encodedSecurity = RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, "language", "", "", generatedDate, method)
            val params = RequestHelper.getWebAPIRequestParameters(generatedDate, encodedSecurity)

            Log.d("langurl", webAPIUrl)
            val fastDownloadResponse = requestHelper.makeGETRequest(webAPIUrl, true, params, generatedDate, encodedSecurity, "Tallenix.Framework.Global.API.Language.GetAll")
            // TypeToken keeps the LinkedList<Language> element type that erasure would drop, so
            // Gson builds Language objects rather than generic maps.
            val listType = object : TypeToken<LinkedList<Language>>() {}.type
            val result = gson.fromJson<LinkedList<Language>>(fastDownloadResponse, listType)
            languageHelper.setLanguageList(result)
        } catch (ex: Exception) {
            // Fall back to English when the request fails
            if (languageHelper.languages.size < 1)
                // Any failure in building, sending or parsing the request lands here, and the
                // English entry is added only when no languages were stored.
                languageHelper.languages.add(Language(2, "English", "English"))
        }

        return languageHelper
    }

    protected override fun doInBackground(vararg params: Void): LanguageHelper {
        return getAllLanguages()
    }

    protected override fun onPostExecute(languageHelper: LanguageHelper) {
        super.onPostExecute(languageHelper)
        mListener.languagesTaskSuccessful(languageHelper) // sends the result back to the caller.
    }

    fun setListener(listener: LanguagesListener) {
        mListener = listener
    }
}
