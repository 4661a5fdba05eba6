/*
 * Reads device facts from the Android framework: the primary locale of the context's resource
 * configuration, the SDK level and the model name.
 */
package tallenix.tradepubs.template.utilities

import android.content.Context
import android.os.Build
import java.util.Locale

class UserData {

    companion object{

        fun getCurrentLocale(context: Context): Locale {
            val locale: Locale
            // API 24 (N) and later hold a locale list whose first entry is the primary locale;
            // older releases expose a single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locale =  context.resources.configuration.locales.get(0)
            else
                locale = context.resources.configuration.locale

            return locale;
        }

        fun getOSVersion():Int{
            return Build.VERSION.SDK_INT;
        }

        fun getDeviceModel():String{
            return  Build.MODEL
        }



    }

}
