/*
 * Loads country values on a background thread through a CountryHelper and hands the filled helper
 * to a listener. setupetCountriesValuesAsyncTask supplies the context and setListener supplies the
 * callback; both must be called before execution.
 */
package tallenix.tradepubs.template.data

import android.content.Context
import android.os.AsyncTask

import java.io.IOException
import java.security.NoSuchAlgorithmException

import org.json.JSONException

import tallenix.tradepubs.template.helpers.CountryHelper
import tallenix.tradepubs.template.helpers.RequestHelper

class GetCountriesValues : AsyncTask<Void, Void, CountryHelper>() {
    var context: Context? = null
    lateinit var mListener: CountriesListener
    var countryHelper: CountryHelper = CountryHelper()

    /**
     * Without this call the context stays null, no request is made, and Success keeps its prior
     * value.
     */
    fun setupetCountriesValuesAsyncTask(context: Context) {
        this.context = context
    }

    fun setListener(listener: CountriesListener) {
        this.mListener = listener
    }

    override fun doInBackground(vararg voids: Void?): CountryHelper? {
        try {
            if (context != null) {
                // Success is set only after getCountriesValues returns without throwing; the
                // caught exceptions below leave it unchanged and store their message instead.
                countryHelper.getCountriesValues(context!!)
                countryHelper.tallenixSearch.Success = true
            }
        } catch (e: RequestHelper.BadHTTPRequestException) {
            countryHelper.tallenixSearch.Message = e.message
        } catch (e: NoSuchAlgorithmException) {
            countryHelper.tallenixSearch.Message = e.message
        } catch (e: JSONException) {
            countryHelper.tallenixSearch.Message = e.message
        } catch (e: IOException) {
            countryHelper.tallenixSearch.Message = e.message
        }
        // The same helper is returned whether or not loading failed, so onPostExecute decides by
        // its Success flag.
        return countryHelper
    }

    override fun onPostExecute(countryHelper: CountryHelper) {
        super.onPostExecute(countryHelper)

        if (countryHelper.tallenixSearch.Success) mListener?.countriesTaskSuccessful(countryHelper)
        else mListener?.countriesTaskUnsuccessful()
    }

    interface CountriesListener {
        fun countriesTaskSuccessful(helper: CountryHelper)
        fun countriesTaskUnsuccessful();
    }

}
