/*
 * Offers a static null check on a view, callable from Java.
 */
package tallenix.tradepubs.template.adapters

import android.view.View

class AdapterHelper {

    companion object {
        @JvmStatic
        fun isValidView(view: View?): Boolean {
            return (view != null)
        }
    }
}
