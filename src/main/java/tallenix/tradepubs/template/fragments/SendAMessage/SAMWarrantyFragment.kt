/*
 * Collects a warranty request for one listing and submits it as a lead. On view creation it reads
 * the industry and listing id from its arguments and chains background tasks. The listing details
 * load first. On success, a countries lookup and a contact-info lookup start, and their callbacks
 * fill the shared warrantyLeadModel and the form. The progress bar stays up and the form hidden
 * until the contact-info callback arrives, on success or failure. Send copies the validated fields
 * into that same lead model, and the send task's callbacks report the outcome in a dialog.
 */
package tallenix.tradepubs.template.fragments.SendAMessage

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

import tallenix.tradepubs.template.R
import tallenix.tradepubs.template.classes.Detail
import tallenix.tradepubs.template.classes.Message
import tallenix.tradepubs.template.classes.NotificationEvent
import tallenix.tradepubs.template.classes.TitleBarHelper
import tallenix.tradepubs.template.classes.Utils
import tallenix.tradepubs.template.data.GetCountriesValues
import tallenix.tradepubs.template.data.GetPubContactInfo
import tallenix.tradepubs.template.data.GlobalListing
import tallenix.tradepubs.template.data.SendWEMLead
import tallenix.tradepubs.template.datamodels.ListingsAPI.Listings.DetailAPIModel
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead
import tallenix.tradepubs.template.fragments.Details.DetailsHelper
import tallenix.tradepubs.template.fragments.TitleBarFragment
import tallenix.tradepubs.template.helpers.AnalyticsHelper
import tallenix.tradepubs.template.helpers.CountryHelper
import tallenix.tradepubs.template.utilities.ApplicationData

/**
 * Acts as the listener for all four background tasks it starts; each task is given this fragment
 * before it runs.
 */
class SAMWarrantyFragment : Fragment(), GlobalListing.DetailsListener, GetCountriesValues.CountriesListener, GetPubContactInfo.ContactInfoListener, SendWEMLead.SaveWEMLeadListener {

    /**
     * Set in onCreateView; gatherViews and the layout listener dereference it, so both need
     * onCreateView to have run.
     */
    private var rootView: View? = null
    private var relativeLayoutSAM: RelativeLayout? = null
    private var buttonSend: Button? = null
    private var editTextComments: EditText? = null
    private var editTextFirstName: EditText? = null
    private var editTextLastName: EditText? = null
    private var editTextPostalCode: EditText? = null
    private var editTextPhone: EditText? = null
    private var editTextEmail: EditText? = null
    private var textViewWordCount: TextView? = null
    private var progressBar: ProgressBar? = null
    private var samFormScrollView: ScrollView? = null
    private var subTabBar: LinearLayout? = null
    private var editTextSubject: EditText? = null

    var industry = ""
    var listingId = 0
    var origTitle = ""
    /**
     * Assigned in onAttach; being lateinit, any read before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext:Context
    /**
     * The cast in onAttach requires the host activity to implement Utils.ContentController,
     * otherwise attaching throws ClassCastException.
     */
    lateinit var mContent: Utils.ContentController
    /**
     * Holds a default Detail until the listing task succeeds, so fillWarrantyData and
     * addCountryInfoToLead must run after that callback.
     */
    var detail = Detail()

    /**
     * One lead per fragment, built in stages: buildModelFromDetails, then the country, application
     * and user steps, then the sender fields on each send attempt.
     */
    var warrantyLeadModel = WebEquipmentMessageLead()
    var samHelper = SAMHelper()

    var viewModel = SAMViewModel()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
        mContent = activity as Utils.ContentController
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pan mode leaves the window unresized; the global layout listener adds scroll padding so
        // lower fields can still be scrolled above the keyboard. The setting is applied to the
        // host activity's window.
        this.activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_samwarranty, container, false)

        return rootView
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments

        // Views must be looked up before startRetrievingData and setupListeners, which touch the
        // progress bar, scroll view and inputs.
        gatherViews()

        if (arguments != null) {
            industry = arguments.getString("sIndustry").toString()
            // getInt yields 0 when the key is absent, which makes startRetrievingData show the
            // error dialog instead of loading.
            listingId = arguments.getInt("nListingID")
        }

        startRetrievingData()
        setupListeners()
        setupTitlebar()
    }
    
    fun setupTitlebar() {
        // Keeps the title shown before this screen replaces it with TITLE.
        val fragment = (fragmentManager?.findFragmentByTag("titlebarfrag") as TitleBarFragment)
        if (fragment != null) {
            origTitle = fragment!!.title
        }

        val titleBar = TitleBarHelper()
        titleBar.barTitle = TITLE
        titleBar.rightVisibility = View.GONE
        titleBar.bUseAnotherRightButton = false

        // setTitleBar hands the configuration to the host, and resetTitleBar then applies it.
        mContent.setTitleBar(titleBar)
        mContent.resetTitleBar()
    }

    fun setupListeners() {

        // One listener serves both the send button and the sub-tab bar, dispatching on view id.
        buttonSend?.setOnClickListener(clickListener)

        editTextComments?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // beforeTextChanged sees the text before the edit, so at 239 characters typing the
                // 240th gives no toast, while any edit made at 240 or more does.
                if (s.length > 239)
                    Toast.makeText(context, R.string.only_240, Toast.LENGTH_LONG).show()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts characters, not words: "Hello world" shows 11/240.
                val wordCountString = s.length.toString()
                textViewWordCount?.text = wordCountString + "/240"
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        // Runs on every layout pass while the view exists and infers the keyboard from the gap
        // below the visible window frame.
        rootView?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView?.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView?.getRootView()?.height ?: throw NullPointerException()
                // Example: root height 2000 and visible bottom 1200 give 800, above 300, so open;
                // a bottom of 1950 gives 50, so closed.
                val keypadHeight = screenHeight - r.bottom

                Log.d("LOGIN", "keypadHeight = $keypadHeight")

                if (keypadHeight > screenHeight * 0.15 ) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    adjustViewForKeyboard(true, keypadHeight)
                } else {
                    // keyboard is closed
                    adjustViewForKeyboard(false, keypadHeight)
                }
            }
        })

        subTabBar?.setOnClickListener(clickListener)
    }

    private fun adjustViewForKeyboard(addKeyboardSpacing:Boolean, keyboardHeight:Int){
        if (addKeyboardSpacing){
            // Keyboard height plus 20 pixels of bottom padding lets the last fields scroll above
            // the keyboard.
            samFormScrollView?.setPadding(0,0,0,keyboardHeight + 20)
        } else {
            if (mContext != null)
            {
                // When closed, the padding returns to 20dp, converted to pixels for the screen
                // density.
                val padding = Utils.convertDPtoPX(20, mContext)
                samFormScrollView?.setPadding(0,0,0,padding)
            }
            else
                samFormScrollView?.setPadding(0,0,0,60) //just some value to clean up display
        }
    }

    /**
     * Ids other than the send button and sub-tab bar are ignored.
     */
    val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnSend -> validateAndSendMessage()
                R.id.subtabBar -> returnToPreviousView()
                else -> {
                }
            }
        }
    }

    /**
     * On success this is where loading ends; it prefills the sender fields and reveals the form.
     * The non-null assertions require gatherViews to have run.
     */
    fun fillContactData(message:Message){
        editTextFirstName!!.setText(message.firstName)
        editTextLastName!!.setText(message.lastName)
        editTextPostalCode!!.setText(message.zip)
        editTextEmail!!.setText(message.email)
        editTextPhone!!.setText(message.phone)

        progressBar!!.visibility = View.GONE
        samFormScrollView?.visibility = View.VISIBLE
    }

    fun fillWarrantyData(){
        // Subject and comments are generated from the listing's year, make and model, replacing
        // anything already typed. Setting comments also updates the character counter.
        editTextSubject?.setText(samHelper.getWarrantySubjectString(detail.yearMakeModel))
        editTextComments?.setText(samHelper.getWarrantyMessageString(detail.yearMakeModel))
    }

    /**
     * Reads viewModel.countryHelper, so it must run after the countries callback stores it. The
     * machine country comes from the listing and the partner country from the selected region.
     */
    fun addCountryInfoToLead(){

        warrantyLeadModel.machineCountryID = viewModel.countryHelper.getCountryIDByName(detail.listingCountry)
        warrantyLeadModel.partnerCountryID = viewModel.countryHelper.getCountryIDByName(Utils.GetSelectedRegion(mContext).Country)
        warrantyLeadModel.topLevelDomain = Utils.GetSelectedRegion(mContext).TopLevelDomain
    }

    fun addApplicationInfoToLead(){

        // siteID and originatingSiteID are both derived from the app name resource.
        warrantyLeadModel.siteID = ApplicationData.CurrentSiteID(mContext.getString(R.string.app_name))
        warrantyLeadModel.sourceSiteID = ApplicationData.getSourceSiteIdWithDefault(industry)
        warrantyLeadModel.originatingSiteID = ApplicationData.CurrentSiteID(mContext.getString(R.string.app_name))
        warrantyLeadModel.setWarrantyRequest(true)
        warrantyLeadModel.setIndustry(industry)
    }

    fun addUserInfoToLead(){
        // Mode 0 is Context.MODE_PRIVATE.
        val user = Utils.getUser(mContext.getSharedPreferences("Credentials", 0))
        warrantyLeadModel.userAuthID = user.getAuthIDByIndustry(industry)
        warrantyLeadModel.userAuthHash = user.sUserAuthIDHash
        warrantyLeadModel.requestorCRMID = user.getnUserCRMID()
    }

    fun returnToPreviousView(){

        //This notification tells the titleBar to reset.
        val notificationEvent = NotificationEvent()
        notificationEvent.isResetTitleBar = true
        // The event is posted before popping so the previous screen's title bar is reset.
        EventBus.getDefault().post(notificationEvent)

        activity!!.supportFragmentManager.popBackStack()
    }

    fun validateAndSendMessage() {
        gatherSenderData()

        // viewModel.errors reflects only the checks just run in gatherSenderData.
        if (viewModel.errors){
            showErrorMissingFields()
        } else {
            sendMessage()
        }
    }

    fun getListingData(){
        val task = GlobalListing()
        val model = DetailAPIModel(industry, listingId)
        task.setupGlobalListingsAsyncTask(model, mContext)
        // The listener is set before execute so the result callback can reach this fragment.
        task.mListener = this
        task.execute()
    }

    fun getUserInformation(){
        val task = GetPubContactInfo()
        task.setupPubContactInfoAsyncTask(mContext, industry)
        task.mListener = this
        task.execute()
    }

    fun gatherSenderData(){

        // Errors are reset here and read after the checks, which receive viewModel along with each
        // field's error text.
        viewModel.errorList.clear()
        viewModel.errors = false;

        if (samHelper.requiredHintValidationCheck(editTextSubject, viewModel, viewModel.errorSubject))
            // A field is copied only when its check passes; a failed field keeps whatever value
            // the lead already held.
            warrantyLeadModel.subject = editTextSubject?.text.toString()
        if (samHelper.requiredHintValidationCheck(editTextComments, viewModel, viewModel.errorComments))
            warrantyLeadModel.comments = editTextComments?.text.toString()
        if (samHelper.requiredHintValidationCheck(editTextFirstName, viewModel, viewModel.errorFirstName))
            warrantyLeadModel.senderFirstName = editTextFirstName?.text.toString()
        if (samHelper.requiredHintValidationCheck(editTextLastName, viewModel, viewModel.errorLastName))
            warrantyLeadModel.senderLastName = editTextLastName?.text.toString()
        if (samHelper.requiredHintValidationCheck(editTextEmail, viewModel, viewModel.errorEmail))
            warrantyLeadModel.senderEmail = editTextEmail?.text.toString()
        if (samHelper.requiredHintValidationCheck(editTextPhone, viewModel, viewModel.errorPhone))
            warrantyLeadModel.senderPhone = editTextPhone?.text.toString()

        // Postal code has no required check and is copied even when empty.
        warrantyLeadModel.senderPostalCode = editTextPostalCode?.text.toString()

        if (viewModel.errors)
            // Index 0 puts the title at the head of the error list.
            viewModel.errorList.add(0, viewModel.errorListTitle);
    }

    fun getCountryData(){
        val task = GetCountriesValues()
        task.setListener(this)
        task.setupetCountriesValuesAsyncTask(mContext)
        task.execute()
    }

    fun sendMessage(){

        // The form stays hidden while sending; both save callbacks restore it.
        progressBar?.visibility = View.VISIBLE
        samFormScrollView?.visibility = View.GONE

        val saveWEMLeadTask = SendWEMLead()
        saveWEMLeadTask.setListener(this)
        saveWEMLeadTask.setupSaveWEMLeadAsyncTask(mContext, warrantyLeadModel)
        saveWEMLeadTask.execute()
    }

    fun showProgressBar(){
        progressBar?.visibility = View.VISIBLE
    }

    fun hideProgressBar(){
        progressBar?.visibility = View.GONE
    }


    fun startRetrievingData(){


        progressBar?.visibility = View.VISIBLE
        samFormScrollView?.visibility = View.GONE

        // Both values are required. For example, listing id 0 shows the error dialog, whose OK
        // goes back.
        if (industry.isNotEmpty() && listingId != 0)
            getListingData()
        else
            showErrorRetrievingDataMessage()
    }

    override fun getGlobalListingTaskSuccessful(helper: DetailsHelper) {
        // The lead is seeded from the details before the follow-up tasks add to it.
        detail = helper.detailsViewModel.detail

        warrantyLeadModel.buildModelFromDetails(detail)

        getCountryData()
        // The two tasks are started one after the other, and nothing here orders their callbacks.
        // The form can appear before the warranty text is filled.
        getUserInformation()
    }

    override fun getGlobalListingTaskUnsuccessful(helper: DetailsHelper) {
        showErrorRetrievingDataMessage()
    }

    fun showErrorRetrievingDataMessage(){
        // Skips the dialog once the fragment is detached, since getText, getString and the builder
        // need a context.
        if (!isAdded || context == null) return
        val loginAlert = AlertDialog.Builder(context).create()
        loginAlert.setTitle(getText(R.string.error))
        loginAlert.setMessage("Error retrieving data. Please check your connection.")
        loginAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok)
        ) { dialog, which ->
            loginAlert.dismiss()

            if (activity != null)
                // Leaves this screen after acknowledgement because the form cannot be completed
                // without the data.
                activity?.onBackPressed()
        }
        loginAlert.show()
    }

    fun showErrorMissingFields(){
        val loginAlert = AlertDialog.Builder(activity).create()
        // The message comes from viewModel.errorListMessage; OK only dismisses, so the user stays
        // on the form to correct it.
        loginAlert.setTitle("Missing Fields")

        loginAlert.setMessage(viewModel.errorListMessage)

        loginAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok)
        ) { dialog, which ->
            loginAlert.dismiss()
        }
        loginAlert.show()
    }

    override fun countriesTaskSuccessful(helper: CountryHelper) {
        // Stored first because addCountryInfoToLead reads it.
        viewModel.countryHelper = helper
        addCountryInfoToLead()
        addApplicationInfoToLead()
        addUserInfoToLead()
        fillWarrantyData()
    }

    override fun countriesTaskUnsuccessful() {
        showErrorRetrievingDataMessage()
    }

    override fun contactInfoTaskSuccessful(message: Message) {
        fillContactData(message)
    }

    override fun contactInfoTaskUnsuccessful() {
        // The form is still revealed so the user can enter their own contact details.
        progressBar?.visibility = View.GONE
        samFormScrollView?.visibility = View.VISIBLE
    }

    /**
     * The samHelper parameter shadows the property; its leadModel is the one used in this method.
     */
    override fun saveWEMLeadTaskSuccessful(samHelper: SAMHelper) {
        // Logged before the attach check, so it is recorded even if the fragment has left.
        AnalyticsHelper.CrashLog("Warranty Request Sent")
        if (!isAdded || context == null) return
        progressBar?.visibility = View.GONE
        samFormScrollView?.visibility = View.VISIBLE

        val loginAlert = AlertDialog.Builder(context).create()
        loginAlert.setTitle(getText(R.string.messagesent))

        if (Utils.bOnTemplate(mContext)){
            // Only template builds show the lead's JSON as the dialog message.
            loginAlert.setMessage(samHelper.leadModel.toJson().toString())
        }

        loginAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok)
        ) { dialog, which ->
            loginAlert.dismiss()

            if (activity != null)
                activity?.onBackPressed()
        }
        loginAlert.show()
    }

    /**
     * On failure, OK only dismisses, leaving the filled form in place for another attempt.
     */
    override fun saveWEMLeadTaskUnsuccessful(samHelper: SAMHelper) {
        AnalyticsHelper.CrashLog("Warranty Request failed")
        if (!isAdded || context == null) return
        progressBar?.visibility = View.GONE
        samFormScrollView?.visibility = View.VISIBLE
        val loginAlert = AlertDialog.Builder(context).create()
        loginAlert.setTitle("Message Failed to Send")
        loginAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok)
        ) { dialog, which ->
            loginAlert.dismiss()
        }


        if (Utils.bOnTemplate(context)){
            val responseMsg = samHelper.leadModel
            // On the template build, the title is replaced with the message returned in the lead's
            // tallenixSearch.
            loginAlert.setTitle(responseMsg.tallenixSearch.Message)
        }

        loginAlert.show()
    }

    fun gatherViews(){

        // Each cast throws if the layout lacks the id or the view has another type.
        relativeLayoutSAM = rootView!!.findViewById<View>(R.id.rrSAM) as RelativeLayout
        buttonSend = rootView!!.findViewById<View>(R.id.btnSend) as Button
        editTextComments = rootView!!.findViewById<View>(R.id.etComments) as EditText
        editTextFirstName = rootView!!.findViewById<View>(R.id.etFirstName) as EditText
        editTextLastName = rootView!!.findViewById<View>(R.id.etLastName) as EditText
        editTextPostalCode = rootView!!.findViewById<View>(R.id.etZip) as EditText
        editTextPhone = rootView!!.findViewById<View>(R.id.etPhone) as EditText
        editTextEmail = rootView!!.findViewById<View>(R.id.etEmail) as EditText
        editTextSubject = rootView!!.findViewById<View>(R.id.etSubject) as EditText
        textViewWordCount = rootView!!.findViewById<View>(R.id.tvWordCount) as TextView
        progressBar = rootView!!.findViewById<View>(R.id.pb) as ProgressBar
        samFormScrollView = rootView!!.findViewById<View>(R.id.samFormScrollView) as ScrollView
        subTabBar = rootView!!.findViewById<View>(R.id.subtabBar) as LinearLayout
    }



    companion object {
        /**
         * Passed to TitleBarHelper as the title bar text in setupTitlebar.
         */
        const val TAG = "SAMWarrantyfrag"
        const val TITLE = "Warranty Request"

        @JvmStatic
        fun newInstance(listingId: Int, industry: String): SAMWarrantyFragment {
            val fragment = SAMWarrantyFragment()
            val args = Bundle()
            args.putInt("nListingID", listingId)
            args.putString("sIndustry", industry)
            fragment.arguments = args
            return fragment
        }
    }
}
