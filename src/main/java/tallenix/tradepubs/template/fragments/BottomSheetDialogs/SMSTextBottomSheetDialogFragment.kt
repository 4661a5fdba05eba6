/*
 * Shows a bottom sheet with three optional actions (plain text, WhatsApp and Facebook Messenger)
 * plus Cancel, each action supplied as a Runnable. create() fills the three fields, onCreate sets
 * the sheet theme, onCreateView inflates the SMS layout and onViewCreated binds the rows. A row
 * whose runnable is null is set to GONE, and tapping a shown row runs its runnable before
 * dismissing.
 */
package tallenix.tradepubs.template.fragments.BottomSheetDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tallenix.tradepubs.template.R

class SMSTextBottomSheetDialogFragment : BottomSheetDialogFragment() {
    var runnableText: Runnable? = null
    var runnableWhatsApp: Runnable? = null
    var runnableFacebookMessenger: Runnable? = null

    companion object {

        var TAG = "TextBottomSheetDialogFragment"

        /**
         * The parameter names match the fields, so the left-hand sides need this.; without it the
         * names would resolve to the read-only parameters.
         */
        fun create(runnableText: Runnable?, runnableWhatsApp: Runnable?, runnableFacebookMessenger: Runnable?): SMSTextBottomSheetDialogFragment {
            return SMSTextBottomSheetDialogFragment().apply {
                this.runnableText = runnableText
                this.runnableWhatsApp = runnableWhatsApp
                this.runnableFacebookMessenger = runnableFacebookMessenger
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the root view exists when setup reads it through
        // requireView().
        view.setBackgroundColor(resources.getColor(R.color.transparent))
        setupTextBottomSheetDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_bottom_sheet_dialog_sms, container, false)
    }

    private fun setupTextBottomSheetDialogFragment() {
        if (runnableText != null) {
            requireView().findViewById<TextView>(R.id.textViewText).setOnClickListener {
                runnableText!!.run()
                dismiss()
            }
        } else requireView().findViewById<TextView>(R.id.textViewText).visibility = View.GONE

        if (runnableWhatsApp != null) {
            requireView().findViewById<TextView>(R.id.textViewWhatsApp).setOnClickListener {
                runnableWhatsApp!!.run()
                dismiss()
            }
        } else requireView().findViewById<TextView>(R.id.textViewWhatsApp).visibility = View.GONE

        // For example, create(textAction, null, null) leaves only the text row and Cancel visible,
        // and the WhatsApp and Messenger rows are gone.
        if (runnableFacebookMessenger != null) {
            requireView().findViewById<TextView>(R.id.textViewFacebookMessenger).setOnClickListener {
                runnableFacebookMessenger!!.run()
                dismiss()
            }
        } else requireView().findViewById<TextView>(R.id.textViewFacebookMessenger).visibility = View.GONE

        // Cancel is always bound, and it only dismisses the sheet without running any of the
        // runnables.
        requireView().findViewById<TextView>(R.id.textViewCancel).setOnClickListener { dismiss() }
    }
}
