/*
 * Shows a bottom sheet with a send-a-message action, a video-chat action and Cancel, each action
 * backed by a caller-supplied Runnable. create() stores the runnables, onCreate sets the sheet
 * theme, onCreateView inflates the email layout and onViewCreated wires the rows. A row whose
 * runnable is null is hidden, and tapping a shown row runs its runnable and then closes the sheet.
 */
package tallenix.tradepubs.template.fragments.BottomSheetDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tallenix.tradepubs.template.R

class EmailTextBottomSheetDialogFragment : BottomSheetDialogFragment() {
    var runnableSAM: Runnable? = null
    var runnableVideoChat: Runnable? = null

    companion object {

        var TAG = "TextBottomSheetDialogFragment"

        /**
         * Builds the fragment and assigns both callbacks before it is shown; passing null for
         * either one removes that row from the sheet.
         */
        fun create(sendAMessage: Runnable?, videoChat: Runnable?): EmailTextBottomSheetDialogFragment {
            return EmailTextBottomSheetDialogFragment().apply {
                runnableSAM = sendAMessage
                runnableVideoChat = videoChat
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before the dialog is built, or the custom bottom sheet theme does not
        // take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(resources.getColor(R.color.transparent))
        setupTextBottomSheetDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_bottom_sheet_dialog_email, container, false)
    }

    private fun setupTextBottomSheetDialogFragment() {
        // The null check happens once, during setup, so a runnable assigned after the view exists
        // does not make a hidden row reappear.
        if (runnableSAM != null) {
            requireView().findViewById<TextView>(R.id.textViewSAM).setOnClickListener {
                runnableSAM!!.run()
                dismiss()
            }
        } else requireView().findViewById<TextView>(R.id.textViewSAM).visibility = View.GONE

        if (runnableVideoChat != null) {
            requireView().findViewById<TextView>(R.id.textViewVideoChat).setOnClickListener {
                runnableVideoChat!!.run()
                dismiss()
            }
        } else requireView().findViewById<TextView>(R.id.textViewVideoChat).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.textViewCancel).setOnClickListener { dismiss() }
    }
}
