/*
 * Bottom sheet with two link actions and a close action. newInstance stores a listing URL and an
 * auction board URL in the arguments, and onCreate reads them back into fields. onCreateView
 * inflates the layout and binds the three text views. onStart then attaches click handlers that
 * open a browser intent from AuctionHelper with a fixed title and close the sheet. The setStyle
 * override forces the custom bottom sheet theme no matter what style is asked for.
 */
package tallenix.tradepubs.template.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.classes.AuctionHelper

class AuctionDetailSheetFragment: BottomSheetDialogFragment()
{
    /**
     * Both URLs stay empty unless the fragment is created through newInstance with arguments.
     */
    var viewDetailsUrl: String = ""
    var enterAuctionUrl: String = ""

    lateinit var viewDetailsTextView: TextView
    lateinit var enterAuctionTextView: TextView
    lateinit var closeSheetTextView: TextView

    companion object
    {
        const val TAG = "AuctionDetailSheetFrag"
        // The page title passed with both links.
        const val title = "EquipmentFacts"

        @JvmStatic
        fun newInstance(listingUrl: String, boardUrl: String): AuctionDetailSheetFragment
        {
            val fragment = AuctionDetailSheetFragment()
            val args = Bundle()
            // These keys must match the ones read in onCreate; the listing URL backs "view
            // details" and the board URL backs "enter auction".
            args.putString("sBidCallerListingURL", listingUrl)
            args.putString("sBidCallerAuctionBoardURL", boardUrl)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Arguments are null when the fragment is constructed directly, which leaves both URLs
        // empty; a missing key also falls back to an empty string.
        if (args != null)
        {
            enterAuctionUrl = args.getString("sBidCallerAuctionBoardURL") ?: ""
            viewDetailsUrl = args.getString("sBidCallerListingURL") ?: ""
        }

        // This call goes through the overridden setStyle, so the theme of 0 is replaced by the
        // custom theme.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            0
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_auctiondetailsheet, container, false)!!
        // Binding must happen here, before onStart, because setupListeners uses these lateinit
        // views and would throw if they were unset.
        attainViews(view)
        return view
    }

    override fun onStart()
    {
        super.onStart()
        // Runs on every start; setting a listener again replaces the previous one rather than
        // stacking another.
        setupListeners()
    }

    // The bottom sheet always uses its custom theme, whatever is requested
    override fun setStyle(style: Int, theme: Int)
    {
        super.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    fun attainViews(view: View)
    {
        enterAuctionTextView = view.findViewById(R.id.enterAuction)
        viewDetailsTextView = view.findViewById(R.id.viewDetails)
        closeSheetTextView = view.findViewById(R.id.closeSheet)
    }

    fun setupListeners()
    {
        enterAuctionTextView.setOnClickListener { startWebActivity(title, enterAuctionUrl) }
        viewDetailsTextView.setOnClickListener { startWebActivity(title, viewDetailsUrl) }
        closeSheetTextView.setOnClickListener { dismiss() }
    }

    fun startWebActivity(title: String, url: String)
    {
        // The activity is started before dismissing, so the sheet closes once the browser has been
        // launched.
        startActivity(AuctionHelper.safeLinkToBrowser(context, title, url))
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface)
    {
        super.onDismiss(dialog)
    }
}
