/*
 * Screen with two buttons. "Visit full site" opens the app's website in a browser, and "post a
 * listing" opens WebViewChromeActivity on the listing input page. onAttach casts the host to Main,
 * and onCreateView uses it to set the title bar. onCreateView also works out which app is running
 * from the app_name string and registers the fragment as the click handler for both buttons.
 * buildURL puts the address together from URLHelper pieces, so both actions rely on currentApp
 * having been set in onCreateView.
 */
package tallenix.tradepubs.template.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import tallenix.tradepubs.template.Main
import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.activities.WebViewChromeActivity
import tallenix.tradepubs.template.classes.TitleBarHelper
import tallenix.tradepubs.template.helpers.URLHelper
import tallenix.tradepubs.template.utilities.ApplicationData

class FreeListingFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onAttach; the cast throws ClassCastException when the host activity is not a Main.
     */
    lateinit var contentController: Main
    /**
     * Set in onCreateView; buildURL reads it, so it is ready before any button can be clicked.
     */
    lateinit var currentApp: ApplicationData.ApplicationName

    /**
     * Its barTitle is reused as the title extra handed to the web view activity.
     */
    val titleBar = TitleBarHelper()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        contentController = activity as Main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_freelisting, container, false)

        // Safe to call here because onAttach, which sets contentController, runs before
        // onCreateView.
        setUpTitleBar()

        val btnVisitFullSite = view.findViewById<Button>(R.id.buttonVisitFullSite)
        val btnPostAListing = view.findViewById<Button>(R.id.buttonPostAListing)

        val appName = getString(R.string.app_name)
        currentApp = ApplicationData.getCurrentApplication(appName)

        btnVisitFullSite.setOnClickListener(this)
        btnPostAListing.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {

        // The buttons are looked up again from the fragment's root view, and the clicked view is
        // compared against each to choose the action.
        val buttonVisitFullSite = view!!.findViewById<Button>(R.id.buttonVisitFullSite)
        val buttonPostAListing = view!!.findViewById<Button>(R.id.buttonPostAListing)

        if (v == buttonVisitFullSite) {
            openFullSite()
        } else if (v == buttonPostAListing) {
            openPostAListing()
        }
    }

    private fun setUpTitleBar() {
        titleBar.barTitle = this.resources.getString(R.string.freelisting_item)
        contentController.setTitleBar(titleBar)
    }

    /**
     * The parts are joined in order (protocol, app name, top-level domain, then the listing input
     * path only when isPostAListing is true) with no separators added, so each part must carry its
     * own punctuation.
     */
    fun buildURL(isPostAListing: Boolean): String {

        var url: String

        url = URLHelper.getSecureProtocol()
        url += currentApp.name
        url += URLHelper.getRequestTLD(currentApp)
        if (isPostAListing)
            url += URLHelper.getWebListingsInput()

        return url
    }

    fun openFullSite() {
        val webpage = Uri.parse(this.buildURL(false))
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        intent.setPackage("com.android.chrome")
        // Prefer Chrome; fall back to any browser when it is not installed
        try {
            context!!.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Clearing the package lets the system pick any app that handles the view intent; if
            // none exists, the second ActivityNotFoundException is not caught.
            intent.setPackage(null)
            context!!.startActivity(intent)
        }
    }

    fun openPostAListing() {
        val intWebViewChromeActivity = Intent(activity, WebViewChromeActivity::class.java)
        // The title and URL are passed under the keys "sTitle" and "sURL".
        intWebViewChromeActivity.putExtra("sTitle", titleBar.barTitle)
        val url = this.buildURL(true)
        intWebViewChromeActivity.putExtra("sURL", url)
        startActivity(intWebViewChromeActivity)
    }

    companion object {

        @JvmStatic
        fun newInstance(): FreeListingFragment {
            val fragment = FreeListingFragment()
            return fragment
        }
    }
}
