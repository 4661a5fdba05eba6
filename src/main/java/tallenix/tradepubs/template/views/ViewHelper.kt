/*
 * Sets a view's bottom padding so its content sits clear of the on-screen keyboard.
 */
package tallenix.tradepubs.template.views

import android.content.Context
import android.view.View

import tallenix.tradepubs.template.classes.Utils

class ViewHelper {

    companion object{

        fun adjustViewForKeyboard(addKeyboardSpacing:Boolean, keyboardHeight: Int, view: View, context: Context){
            // Left, top and right padding are reset to zero either way. Without keyboard spacing,
            // the bottom gets a fixed 50dp converted to pixels.
            if(addKeyboardSpacing){
                view.setPadding(0, 0, 0,
                    keyboardHeight)
            } else {
                view.setPadding(0, 0, 0,
                    Utils.convertDPtoPX(50, context))
            }

        }

    }

}
