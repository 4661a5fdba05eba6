/*
 * Shows one auction listing's details, keeps its countdown and bid state current, and routes the
 * user's contact, share, watch-list and bid actions. After the view is built from saved state or
 * arguments, each onResume starts a GetAuction task. Its result replaces oAuction and the picture,
 * spec and inspection arrays, fills the screen through populateActivity and posts mRunnable.
 * mRunnable ticks once a second on mHandler, counting nSecondsRemaining down and starting a fresh
 * GetAuction on every tenth tick, when the countdown reaches zero, or after a bid or proxy
 * deletion; GetAuction posts the tick again when it finishes. onPause removes the pending tick and
 * cancels any unfinished refresh.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.ImageActivity;
import tallenix.tradepubs.template.activities.InspectionActivity;
import tallenix.tradepubs.template.adapters.BuyersPremiumPopupAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.BuyersPremiumDialog;
import tallenix.tradepubs.template.classes.Details;
import tallenix.tradepubs.template.classes.ListingFile;
import tallenix.tradepubs.template.classes.MessageType;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.RootFragment;
import tallenix.tradepubs.template.classes.SellerDetails;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.UtilsWidgetHelper;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeReferenceType;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeStatus;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.BottomSheetDialogs.EmailTextBottomSheetDialogFragment;
import tallenix.tradepubs.template.fragments.BottomSheetDialogs.SMSTextBottomSheetDialogFragment;
import tallenix.tradepubs.template.fragments.LoginOrRegister;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.TwoOptionPopupFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.FirebaseEventHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.helpers.SpecsHelper;
import tallenix.tradepubs.template.helpers.URLHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.phonenumber.PhoneNumberFactory;
import tallenix.tradepubs.template.utilities.ApplicationData;

public class AuctionDetailsFragment extends RootFragment {

    /**
     * Number of children llSellerInformation holds before any rows are added.
     * setUpSellerInformation adds its phone, seller-location and item-location rows only while the
     * count still equals this value, so a second first-load pass after onResume does not add the
     * rows again.
     */
    private static final int DEFAULT_NUMBER_OF_VIEWS_IN_SELLER_INFORMATION = 2;
    private static final int DEFAULT_NUMBER_OF_VIEW_IN_SPEC = 1;
    /**
     * Extra key and URI scheme for the text-message intent built in sms(): the scheme is followed
     * by the seller's display number, and the body extra carries the number object's prefilled
     * message.
     */
    private static String SMSBODY = "sms_body";
    private static String SMSTO = "sms:";

    public interface detailWatchListListener {
        void onWatchListUpdated();
    }

    detailWatchListListener detailWatchListListener;

    public void setDetailWatchListListener(detailWatchListListener detailWatchListListener) {
        this.detailWatchListListener = detailWatchListListener;
    }

    /**
     * Auction state replaced wholesale by each successful GetAuction. oUser is reread in onResume
     * and onActivityResult so that every refresh sends the current login's auth ID and hash.
     */
    Auction oAuction;
    User oUser;
    Utils.ContentController mContent;
    AuctionUtils oAuctionUtils;
    /**
     * Most recent refresh task. onPause cancels it when it has not finished, and mRunnable,
     * onResume, onActivityResult and the retry button each overwrite it with a new task, because
     * an AsyncTask can run only once.
     */
    GetAuction oGetAuction;

    String sSubTitle;
    /**
     * sListingsTitle is computed in setUpCatMakeModel and later passed to the bid dialog and to
     * the video-chat listener; sLotNumberSearch comes from the saved bundle and is forwarded with
     * every detail request.
     */
    String sListingsTitle = "";
    String sLotNumberSearch = "";

    /**
     * Screen width and height in pixels, kept as strings because that is how GetAuction sends them
     * with each detail request.
     */
    String sPhotoWidth, sPhotoHeight;

    /**
     * nTotalSecondsElapsed counts runnable ticks from 1 and drives the every-tenth-tick refresh.
     * bAuctionAlmostEnding starts true, so a first response that already reports no seconds left
     * ends the auction at once; afterwards it is set only when the local countdown reaches zero
     * and cleared when the server still reports time left. bUserJustBid and bProxyJustDeleted ask
     * the next tick for an immediate refresh, and bRestartRunnable tells GetAuction to post the
     * tick again.
     */
    int nTotalSecondsElapsed;
    boolean bFirstLoad, bIsOtherItem, bAuctionAlmostEnding = true,
            bAuctionActuallyOver, bUserJustBid, bRestartRunnable, bProxyJustDeleted;

    /**
     * Replaced by every refresh. Click listeners read these fields when clicked rather than when
     * attached, so the gallery and inspection screens always receive the latest response.
     */
    JSONArray jsonarPictures, jsonarSpecifications, jsonarInspection;
    List<Details> specList;
    /**
     * specList is derived from CategoryGroupSpecs and MasterSpecifications by SpecsHelper after
     * each refresh, and setUpSpecs draws it into the table at most once.
     */
    List<MMMCategoryGroupSpecs> CategoryGroupSpecs;
    List<Details> MasterSpecifications;

    /**
     * Chosen by setMessageType: attachment takes priority over other-item, which takes priority
     * over a plain listing.
     */
    MessageType eMessageType;
    /**
     * Created lazily by getWebEquipmentMessageLead and filled just before it is handed to the
     * send-a-message or video-chat listener.
     */
    private WebEquipmentMessageLead webEquipmentMessageLead;
    /**
     * Last buyers-premium response. The dialog's request() writes it and its adapter reads it, so
     * the adapter always shows the most recent fetch.
     */
    private SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails;

    /**
     * Holds the country lookup task started by email() or videoChat(); a new task is created for
     * each click.
     */
    private getCountriesValues samGetCountriesValues;
    private getCountriesValues videoChatGetCountriesValues;

    private CountryHelper countryHelper;

    private String firebaseViewKey;
    private String firebaseListingTypeKey;

    /**
     * Returns the view key sent with watch-list analytics. When none or an empty one was set it
     * stores "details" and returns that, so later calls skip the check.
     */
    public String getFirebaseViewKey () {
        if (firebaseViewKey == null || firebaseViewKey.isEmpty()) {
            firebaseViewKey = "details";
        }
        return firebaseViewKey;
    }

    public void setFirebaseViewKey (String key) {
        firebaseViewKey = key;
    }

    /**
     * Listing-type key sent with call, text, email, share, directions and website click events.
     * When unset it is derived as "attachment" or "listing" from oAuction at the first call and
     * then kept, so oAuction must be non-null by then and later changes to bIsAttachment are not
     * reflected.
     */
    public String getFirebaseListingTypeKey () {
        if (firebaseListingTypeKey == null || firebaseListingTypeKey.isEmpty()) {
            firebaseListingTypeKey = oAuction.bIsAttachment ? "attachment" : "listing";
        }
        return firebaseListingTypeKey;
    }

    public void setFirebaseListingTypeKey (String key) {
        this.firebaseListingTypeKey = key;
    }

    /**
     * Creates the lead on first use so callers never get null; addDetailsToLeadModel, postForSAM
     * and postForVideoChat all fill it through this getter.
     */
    public WebEquipmentMessageLead getWebEquipmentMessageLead() {
        if (webEquipmentMessageLead == null)
            webEquipmentMessageLead = new WebEquipmentMessageLead();
        return webEquipmentMessageLead;
    }
    public void setWebEquipmentMessageLead(WebEquipmentMessageLead webEquipmentMessageLead) {
        this.webEquipmentMessageLead = webEquipmentMessageLead;
    }


    /**
     * Creates an empty helper on first use; getCountriesValues replaces it with the helper
     * returned by its country lookup.
     */
    public CountryHelper getCountryHelper() {
        if (countryHelper == null) {
            countryHelper = new CountryHelper();
        }
        return countryHelper;
    }

    public void setCountryHelper(CountryHelper countryHelper) {
        this.countryHelper = countryHelper;
    }

    /**
     * Host activity callbacks, assigned in onAttach; both contact listeners receive the filled
     * lead after the country lookup completes.
     */
    OnSendAMessageListener SAMListener;
    OnVideoChatListener VideoChatListener;

    /**
     * Created in setUpObjects during onCreateView. onPause removes the tick from it and mRunnable
     * reposts itself on it, so it must exist before onResume runs.
     */
    Handler mHandler;
    /**
     * Set once the spec table has been filled, so setUpSpecs never adds the rows twice within the
     * same view.
     */
    boolean loadedSpecs = false;
    private Context context;

    /**
     * Implemented by the host activity; called from postForSAM with the completed lead and the
     * loaded country data.
     */
    public interface OnSendAMessageListener {
        void onATSendAMessage(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryhelper);
    }

    /**
     * Implemented by the host activity; called from postForVideoChat with the completed lead, the
     * loaded country data and the title computed in setUpCatMakeModel.
     */
    public interface OnVideoChatListener {
        void onATVideoChat(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryhelper, String sListingsTitle);
    }


    /**
     * Packs the auction and its identity into the argument bundle. setCurrentState reads
     * "oAuction" first and then overwrites nListingID and bIsAttachment from their own keys, so
     * both copies written here must agree; an empty subtitle later falls back to the back label.
     */
    public static AuctionDetailsFragment newInstance(Auction oAuction, String sSubtitle, boolean isOtherItem) {
        AuctionDetailsFragment fragment = new AuctionDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("oAuction", oAuction);
        arguments.putString("sIndustry", oAuction.sIndustryName);
        arguments.putInt("nListingID", oAuction.nListingID);
        arguments.putBoolean("bIsAttachment", oAuction.bIsAttachment);
        arguments.putString("sSubtitle", sSubtitle);
        arguments.putBoolean("bIsOtherItem", isOtherItem);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Casts the host activity to all four callback interfaces inside one try block, so a missing
     * implementation of any of them is rethrown as a ClassCastException with the same message. It
     * also keeps the activity as the context used for Picasso, analytics and intents, and logs a
     * listing-detail view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContent = (Utils.ContentController) activity;
            context = activity;
            oVideoListener = (onViewVideoListener) activity;
            SAMListener = (OnSendAMessageListener) activity;
            VideoChatListener = (OnVideoChatListener) activity;
            this.context = activity;
            AnalyticsHelper.logView(AnalyticsViewType.LISTING_DETAIL);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContentController in order to use AuctionsDetailFragment");
        }
    }


    /**
     * Stops the tick and cancels an unfinished refresh. onResume restarts both from a first load,
     * so nothing but oAuction and the fetched arrays carries over a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
        if(oGetAuction != null && oGetAuction.getStatus() !=  AsyncTask.Status.FINISHED){
            oGetAuction.cancel(true);
        }
    }


    /**
     * Any activity result rereads the stored user and refetches the listing with impression
     * logging on, so a login or registration done in another screen is reflected in bid and watch
     * state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        oUser = Utils.getUser(getActivity());
        oGetAuction = new GetAuction(true);
        oGetAuction.execute();
    }


    /**
     * Every resume starts over as a first load: the next GetAuction shows the progress dialog,
     * runs each first-load setup step and posts the tick with the elapsed counter back at 1, so
     * the first ten-tick refresh comes nine seconds after the first tick.
     */
    @Override
    public void onResume() {
        super.onResume();
        bFirstLoad = true;
        nTotalSecondsElapsed = 1;
        oUser = Utils.getUser(getActivity());
        oAuctionUtils = new AuctionUtils(getActivity());
        oGetAuction = new GetAuction(true);
        oGetAuction.execute();
        AnalyticsHelper.CrashLog(String.format("View Auction Detail %d ", oAuction.nListingID));
    }


    /**
     * The order matters: gatherViews must fill the view fields before anything else, setUpObjects
     * needs the oAuction set by setCurrentState for setMessageType, and setCustomListeners needs
     * the buttons already found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = instantiateViews(inflater, container);
        setCurrentState(savedState, getArguments());
        setUpObjects();
        setUpTitleBar();
        setCustomListeners();
        return view;
    }


    /**
     * Writes the same keys newInstance uses so setCurrentState can rebuild from either bundle; the
     * ID and attachment keys are left out when oAuction is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("oAuction", oAuction);
        outState.putString("sSubtitle", sSubTitle);
        if (oAuction != null) {
            outState.putInt("nListingID", oAuction.nListingID);
            outState.putBoolean("bIsAttachment", oAuction.bIsAttachment);
        }
        outState.putBoolean("bIsOtherItem", bIsOtherItem);
        super.onSaveInstanceState(outState);
    }


    /**
     * Attaches the listeners that do not depend on fetched data. Bid, watch, gallery, inspection,
     * warranty and bid-caller listeners are attached later, during populateActivity or GetAuction,
     * once a response exists.
     */
    private void setCustomListeners() {
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                call();
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact();
            }
        });

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directions();
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                website();
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLinkPressed();
            }
        });

        bDeleteProxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptToDeleteProxyBid();
            }
        });

        carfax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carfaxClick();
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sms();
            }
        });


        // Opens the buyers-premium dialog. request() refetches only when the listing has buyers
        // premium and otherwise returns whatever was cached before, and createAdapter builds from
        // that cached field. The AuctionRequests instance is created once, when this listener is
        // attached.
        tvViewBuyersPremiumValues.setOnClickListener(new View.OnClickListener() {
            AuctionRequests auctionRequests = new AuctionRequests(getActivity());


            @Override
            public void onClick(View v) {
                new BuyersPremiumDialog<SharedBuyersPremiumDisplayDetails>(
                        getActivity(),
                        R.style.ZoomDialog,
                        new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {

                            @Override
                            public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails details) {
                                return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, AuctionDetailsFragment.this.context);
                            }

                            @Override
                            public SharedBuyersPremiumDisplayDetails request() {
                                if (oAuction.bIsBuyersPremium)
                                    auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(oAuction.nListingID, oAuction.sInputCurrencyCode);
                                return auctionBuyersPremiumDetails;
                            }

                        },
                        oAuction.sModel).show();
            }
        });
    }

    /**
     * Texting needs a call-stats number, a telephony feature on the device and the number's hasSMS
     * flag; the null test comes first so the flag is never read from a missing number.
     */
    private boolean isSMSAvailable() {
        return ((oAuction.sellerDetails.getCallStatsPhoneNumber() != null)
                && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && oAuction.sellerDetails.getCallStatsPhoneNumber().hasSMS);
    }

    /**
     * The "WhatsApp" option is offered whenever the listing carries a non-empty URL for it, with
     * no check that an app can open it.
     */
    private boolean isWhatsAppAvailable() {
        return oAuction.WhatsAppURL != null && !oAuction.WhatsAppURL.isEmpty();
    }


    public boolean isFacebookMessengerAvailable() {
        return oAuction.FacebookMessengerURL != null && !oAuction.FacebookMessengerURL.isEmpty();
    }

    /**
     * Asks for confirmation only while the user has a proxy bid that may be deleted and proxy
     * bidding is open. Choosing the right option hides the button and calls deleteBid, which
     * repeats the same test; the left option does nothing. When the test fails the button is
     * simply hidden.
     */
    public void promptToDeleteProxyBid() {

        if (oAuction.dblUserBid > 0 && oAuction.bCanDeleteProxyBid && oAuction.isOpenForProxyBids()) {
            TwoOptionPopupFragment.initialize(getString(R.string.delete_proxy_bid), getString(R.string.no), getString(R.string.yes),
                    getString(R.string.are_you_sure_delete_proxy_bid), new TwoOptionPopupFragment.TwoOptionListener() {

                        @Override
                        public void rightOptionSelected() {
                            bDeleteProxy.setVisibility(View.GONE);
                            deleteBid();
                        }

                        @Override
                        public void leftOptionSelected() {
                        }

                    }).show(getChildFragmentManager(), "twooption");
        } else {
            bDeleteProxy.setVisibility(View.GONE);
        }
    }

    /**
     * Saved state wins over arguments. A bundle without a serialized auction gets a new Auction
     * built from the DetailsConstants keys. Then nListingID and bIsAttachment are overwritten from
     * the "nListingID" and "bIsAttachment" keys, which Bundle returns as 0 and false when absent.
     * The navigation fragment's do-not-load flag is cleared, and any exception there, such as no
     * fragment under "navfrag", is ignored.
     */
    private void setCurrentState(Bundle savedState, Bundle arguments) {
        if (savedState == null) savedState = arguments;
        if (savedState.containsKey("oAuction"))
            oAuction = (Auction) savedState.getSerializable("oAuction");

        if (oAuction == null)
            setAuctionBasedOnPassedInParameters(savedState);

        sSubTitle = savedState.getString("sSubtitle");
        sLotNumberSearch = savedState.getString("sLotNumberSearch");

        if (Utils.isNullOrEmpty(sSubTitle)) sSubTitle = getString(R.string.back);
        oAuction.nListingID = savedState.getInt("nListingID");
        oAuction.bIsAttachment = savedState.getBoolean("bIsAttachment");
        bIsOtherItem = savedState.getBoolean("bIsOtherItem", false);

        try {
            Fragment navFragment = getActivity().getSupportFragmentManager().findFragmentByTag("navfrag");
            if (((NavigationFragment) navFragment).isDoNotLoadNavItem())
                ((NavigationFragment) navFragment).setDoNotLoadNavItem(false);
        } catch (Exception e2) {
        }
    }

    private void setAuctionBasedOnPassedInParameters(Bundle savedState) {
        oAuction = new Auction();
        oAuction.sIndustryName = savedState.getString(DetailsConstants.INDUSTRY);
        oAuction.nListingID = savedState.getInt(DetailsConstants.LISTINGID);
        oAuction.bIsAttachment = savedState.getBoolean(DetailsConstants.ISATTACHMENT);
        savedState.getBoolean("bIsOtherItem");
    }


    /**
     * Uses the default display's full pixel size; the values are resent unchanged with every
     * detail request.
     */
    private void obtainAppropriatePhotoDimensions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sPhotoWidth = String.valueOf(metrics.widthPixels);
        sPhotoHeight = String.valueOf(metrics.heightPixels);
    }


    /**
     * Must complete before the first GetAuction: the handler is used by onPause and the tick, and
     * networkAlert must exist because the error branch calls isShowing on it.
     */
    public void setUpObjects() {
        oAuctionUtils = new AuctionUtils(getActivity());
        oUser = Utils.getUser(getActivity());
        mHandler = new Handler();
        networkAlert = new AlertDialog.Builder(getActivity()).create();
        obtainAppropriatePhotoDimensions();
        setMessageType(oAuction);
    }

    /**
     * Example: an attachment opened as an other item still gets ATTACHMENT because that test comes
     * first. A null auction leaves the previous type in place.
     */
    public void setMessageType(Auction auction) {
        if (auction != null) {
            if (auction.bIsAttachment) {
                eMessageType = MessageType.ATTACHMENT;
            } else if (bIsOtherItem) {
                eMessageType = MessageType.OTHER;
            } else {
                eMessageType = MessageType.LISTING;
            }
        }
    }

    /**
     * Inflates without attaching to the container. The bid-caller banner starts hidden and only
     * setupUIForEFListing shows it; when checkMenuLayout returns true, the time-left bar's top
     * padding is set to 20 pixels.
     */
    public View instantiateViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.auctiondetail, container, false);
        gatherViews(view);
        //turn off the banner at first, init from there
        efBannerContainer.setVisibility(View.GONE);

        if (checkMenuLayout(view, getFragmentManager())) {
            //need to fix the padding here
            timeLeft.setPadding(timeLeft.getPaddingLeft(), 20, timeLeft.getPaddingRight(), timeLeft.getPaddingBottom());
        }


        return view;
    }


    ScrollView svMainView;
    TextView tvTimeLeft, tvBiddingOpens, tvSaleEnds, tvBidLabel, tvNumberOfBids, tvTextPrice, tvMaxBidLabel,
            tvMaxPrice, tvCompany, tvCompanyName, tvSubTitle, tvMachineLocation, tvCatMakeModel, tvSlideLabel,
            tvSlideValue;
    ImageView ivLive, ivOutbid, ivProxy, ivLeading, ivSold, ivImage;
    ImageButton videos, pictures;
    RelativeLayout  viewDetailsButton, enterAuctionButton;
    LinearLayout efBannerContainer;
    Button bBid, bDeleteProxy, bInspectionReport, bWatch;
    LinearLayout llUserBid, llSellerInformation, llSpecs, llServiceLogs;
    TextView tvSpecs, tvGeneralText, tvLotNumber, tvBidFormula;
    LinearLayout llGeneralComments;
    LinearLayout llDescription;
    TextView tvDescription;
    TextView tvViewBuyersPremiumValues;
    LinearLayout llTermsAndConditions;
    TextView tvTermsAndConditions;
    RelativeLayout RelativeLayout01, emailButton, directionButton, websiteButton, callButton, smsButton;
    RelativeLayout timeLeft, bidInfoContainer;
    LinearLayout widgetContainer;
    ImageView carfax, ivWarranty, ivCertified;
    LinearLayout llSlideWrapper;
    LinearLayout llCertified, llWarranty;

    RelativeLayout efAuctionButtons;
    /**
     * Original bid button background, captured in gatherViews so setBidCosmetics can restore it
     * after the paused state paints the button gray.
     */
    Drawable bidBackground;

    private void gatherViews(View view) {

        this.svMainView = (ScrollView) view.findViewById(R.id.ScrollView01);
        this.tvTimeLeft = (TextView) view.findViewById(R.id.tvTimeLeft);
        this.tvBiddingOpens = (TextView) view.findViewById(R.id.tvBiddingOpens);
        this.tvSaleEnds = (TextView) view.findViewById(R.id.tvSaleEnds);
        this.tvBidLabel = (TextView) view.findViewById(R.id.tvBidLabel);
        this.tvNumberOfBids = (TextView) view.findViewById(R.id.tvNumberOfBids);
        this.tvTextPrice = (TextView) view.findViewById(R.id.Pricing);
        this.tvMaxBidLabel = (TextView) view.findViewById(R.id.tvMaxBidLabel);
        this.tvMaxPrice = (TextView) view.findViewById(R.id.MaxPricing);
        this.tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        this.tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        this.tvSubTitle = (TextView) view.findViewById(R.id.subtitle);
        this.tvMachineLocation = (TextView) view.findViewById(R.id.tvLocation);
        this.tvCatMakeModel = (TextView) view.findViewById(R.id.tvCatMakeModel);
        this.tvSlideLabel = (TextView) view.findViewById(R.id.tvSlideLabel);
        this.tvSlideValue = (TextView) view.findViewById(R.id.tvSlideValue);

        this.bBid = (Button) view.findViewById(R.id.bBid);
        this.bidBackground = this.bBid.getBackground();
        this.bDeleteProxy = (Button) view.findViewById(R.id.bDeleteBid);
        this.bInspectionReport = (Button) view.findViewById(R.id.bInspection);
        this.bWatch = (Button) view.findViewById(R.id.bWatch);

        this.ivOutbid = (ImageView) view.findViewById(R.id.ivOutbid);
        this.ivLive = (ImageView) view.findViewById(R.id.ivLive);
        this.ivProxy = (ImageView) view.findViewById(R.id.ivProxy);
        this.ivLeading = (ImageView) view.findViewById(R.id.ivLeading);
        this.ivSold = (ImageView) view.findViewById(R.id.ivSold);
        this.ivImage = (ImageView) view.findViewById(R.id.PhotoGallery);
        tvViewBuyersPremiumValues = (TextView) view.findViewById(R.id.tvViewBuyersPremiumValues);


        this.llUserBid = (LinearLayout) view.findViewById(R.id.llMax);
        this.llSellerInformation = (LinearLayout) view.findViewById(R.id.llSellerInformation);
        this.llSpecs = (LinearLayout) view.findViewById(R.id.llSpecs);
        this.llServiceLogs = (LinearLayout) view.findViewById(R.id.llServiceLogs);
        this.tvSpecs = (TextView) view.findViewById(R.id.tvSpecifications);
        this.llGeneralComments = (LinearLayout) view.findViewById(R.id.llGeneralComments);
        this.tvGeneralText = (TextView) view.findViewById(R.id.tvGeneralText);
        this.tvBidFormula = (TextView) view.findViewById(R.id.bidFormula);
        this.videos = (ImageButton) view.findViewById(R.id.videos);
        this.pictures = (ImageButton) view.findViewById(R.id.photos);
        this.llDescription = (LinearLayout) view.findViewById(R.id.llDescription);
        this.tvDescription = (TextView) view.findViewById(R.id.tvDescriptionText);
        this.llTermsAndConditions = (LinearLayout) view.findViewById(R.id.llTermsAndConditions);
        this.tvTermsAndConditions = (TextView) view.findViewById(R.id.tvTermsAndConditionsText);

        this.tvLotNumber = (TextView) view.findViewById(R.id.tvLotNumber);

        this.RelativeLayout01 = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
        this.emailButton = (RelativeLayout) view.findViewById(R.id.email);
        this.directionButton = (RelativeLayout) view.findViewById(R.id.directions);
        this.websiteButton = (RelativeLayout) view.findViewById(R.id.website);
        this.callButton = (RelativeLayout) view.findViewById(R.id.call);
        this.smsButton = (RelativeLayout) view.findViewById(R.id.sms);
        this.carfax = (ImageView) view.findViewById(R.id.ivCarfax);

        this.llCertified = (LinearLayout) view.findViewById(R.id.Certified);
        this.llWarranty = (LinearLayout) view.findViewById(R.id.warranty);
        this.ivCertified = (ImageView) view.findViewById(R.id.CertifiedImg);
        this.ivWarranty = (ImageView) view.findViewById(R.id.lefBadge);
        llSlideWrapper = (LinearLayout) view.findViewById(R.id.slideWrapper);

        // Same view as RelativeLayout01, so the top padding set in instantiateViews is replaced
        // when addPaddingForSubTabBar pads RelativeLayout01 on first load.
        this.timeLeft = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);

        this.widgetContainer = (LinearLayout) view.findViewById(R.id.widget_container);


        this.efBannerContainer = view.findViewById(R.id.efBannerContainer);

        this.efAuctionButtons = view.findViewById(R.id.efAuctionButtons);

        this.viewDetailsButton =  view.findViewById(R.id.viewDetailsButton);
        this.enterAuctionButton = view.findViewById(R.id.enterAuctionButton);

        this.bidInfoContainer = view.findViewById(R.id.bidInfoContainer);
    }


    /*
     * 1. On first load, you have instantiate data
     * 2. After the timer is started, you just want to update certain aspects of the
     * activity
     */
    private void populateActivity(boolean bFirstLoad) {
        log("populate activity");

        // Steps in this branch build sections that either stay fixed after the first response or
        // guard themselves against adding rows twice. The steps after it run on every refresh
        // because bids, status labels, time, bid button and badges can change; showMainView comes
        // last so the scroll view appears only once it is filled.
        if (bFirstLoad) {
            setUpLotNumber();
            setUpTitleBar();
            setUpCatMakeModel();
            setStateOfMediaButtons(oAuction);
            setUpMainPicture();
            setUpSellerInformation();
            setUpCompanyInformation();
            setUpSpecs();
            setUpInspections();
            setUpGeneralComment();
            setUpDescription();
            setUpTermsAndConditions();
            addPaddingForSubTabBar();
            setUpWatchButton();
            setUpCarFax();
            setupPremiumBuyersSection();
            setUpServiceLogs();
        }
        // The warranty and certified badges are checked on every refresh but can only make their
        // sections visible; a later response without the badge does not hide them.
        setUpWarranty();

        setUpCertified();

        setCurrentStatusLabels();
        setUpNumberOfBids();
        updateTimeLeft();
        setBidButtonState();
        setBidValues();

        setUpSlideValues();

        showMainView();
    }

    /**
     * Shows the certified section when a photo URL exists. Picasso fits and center-crops the image
     * at low priority, and on a load failure swaps in the missing-photo drawable scaled to fit
     * inside.
     */
    private void setUpCertified() {
        if (!oAuction.getCertifiedPhotoURL().isEmpty()) {
            llCertified.setVisibility(View.VISIBLE);
            Picasso.with(context).load(oAuction.getCertifiedPhotoURL()).fit().centerCrop().priority(Picasso.Priority.LOW).into(ivCertified, new Callback() {


                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    ivCertified.setImageResource(R.drawable.missing_photo);
                    ivCertified.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
        }
    }

    /**
     * Shows a fixed warranty badge image whenever the listing has a non-empty warranty ID, and
     * makes the whole section open the warranty page. The click listener is replaced on each
     * refresh.
     */
    private void setUpWarranty() {
        if (!oAuction.getWarrantyID().isEmpty()) {
            llWarranty.setVisibility(View.VISIBLE);
            Picasso.with(context).load("http://media.tradepubs.example/cdn/Images/Badges/warranty-badge.png").fit().centerCrop().priority(Picasso.Priority.LOW).error(R.drawable.missing_photo).into(ivWarranty);
            llWarranty.setOnClickListener(warrantyClicked());
        }
    }

    private View.OnClickListener warrantyClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page address is the secure protocol, the site URL looked up from the app
                // name and the warranty path, joined as they are with no separators added here.
                Uri uri = Uri.parse(URLHelper.getSecureProtocol() + Utils.getSiteURL(context.getString(R.string.app_name)) + URLHelper.getWarrantyURL());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(webIntent);
            }
        };
    }

    /**
     * Sets visibility on the first load only; GetAuction also makes the link visible on every
     * refresh that reports buyers premium, but only this step hides it.
     */
    private void setupPremiumBuyersSection() {
        if (oAuction.bIsBuyersPremium) {
            tvViewBuyersPremiumValues.setVisibility(View.VISIBLE);
        } else {
            tvViewBuyersPremiumValues.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the user's proxy bid on the server. The button is hidden before the request. On
     * success bProxyJustDeleted makes the next tick start a refresh that redraws the bid values;
     * on failure a popup shows the server's sMessage or, when that is missing, the generic error
     * text.
     */
    public class DeleteBid extends AsyncTask<Integer, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            bDeleteProxy.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Integer... arg0) {
            AuctionRequests oAuctionRequests = new AuctionRequests(getActivity());
            // The user is reread from storage here rather than taken from oUser, so the request
            // uses the auth ID and hash stored at that moment.
            User user = Utils.getUser(getActivity());
            return oAuctionRequests.DeleteProxyBid(String.valueOf(user.nUserAuthID),
                    user.sUserAuthIDHash, oAuction.nListingID, oAuction.sIndustryName, oAuction.bIsAttachment);
        }

        @Override
        protected void onPostExecute(JSONObject arg0) {
            super.onPostExecute(arg0);
            boolean bSuccess = false;

            // A response without a readable bSuccess is treated as a failure.
            try {
                bSuccess = arg0.getBoolean("bSuccess");
            } catch (JSONException e) {
                bSuccess = false;
            }

            if (bSuccess) {
                Toast.makeText(getActivity(), getString(R.string.your_proxy_bid_was_deleted), Toast.LENGTH_LONG).show();
                bProxyJustDeleted = true;
            } else {
                final Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.generic_popup_layout);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                TextView bodyHeader = (TextView) dialog.findViewById(R.id.body_header);
                TextView ok = (TextView) dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // Clears the shared popup flag that GetAuction checks before it shows its
                        // own network error alert.
                        AuctionUtils.bBidPopupOpen = false;
                    }
                });
                header.setText(getString(R.string.delete_proxy_bid));

                try {
                    bodyHeader.setText(arg0.getString("sMessage"));
                } catch (JSONException e) {
                    bodyHeader.setText(getString(R.string.sorry_unexpected));
                }

                dialog.show();
            }
        }

    }

    /**
     * Runs on every refresh. The current bid is shown as the server formatted it, and the user's
     * max bid is formatted with the listing's input currency code, or shown as "-" when it is zero
     * or below; for example 1500.0 is passed to formatPrice as the string "1500.0".
     */
    private void setBidValues() {
        tvTextPrice.setText(oAuction.sCurrentBid);
        if (oAuction.dblUserBid > 0) {
            String sUserBid = AuctionUtils.formatPrice(String.valueOf(oAuction.dblUserBid), oAuction.sInputCurrencyCode);
            tvMaxPrice.setText(sUserBid);
        } else tvMaxPrice.setText("-");

        // Bid-caller listings hide the user-bid row. Otherwise, when the global event type is not
        // "ForSale" ignoring case, or the end has been confirmed, the label switches to the
        // sold-price text and the user-bid row is hidden; in the remaining case the label is the
        // listing's bid label followed by a colon.
        if (oAuction.isBidCaller()) {
            llUserBid.setVisibility(View.INVISIBLE);
        } else {
            if (!Utils.sEventType.equalsIgnoreCase("ForSale") || bAuctionActuallyOver) {
                this.tvBidLabel.setText(getString(R.string.soldprice));
                llUserBid.setVisibility(View.INVISIBLE);
            } else {
                tvBidLabel.setText(oAuction.sBidLabel + ":");
            }
        }

        // During proxy bidding the label reads as the current proxy bid, and the delete button
        // shows only when there is a bid, deletion is allowed and the auction is not paused.
        // Outside proxy bidding the label reads as max bid and the delete button keeps its
        // previous visibility.
        if (oAuction.isOpenForProxyBids()) {
            tvMaxBidLabel.setText(getString(R.string.your_current_proxy_bid));
            if (oAuction.dblUserBid > 0 && oAuction.bCanDeleteProxyBid && !oAuction.bIsAuctionPaused) {
                bDeleteProxy.setVisibility(View.VISIBLE);
            } else bDeleteProxy.setVisibility(View.GONE);
        } else tvMaxBidLabel.setText(getString(R.string.yourMaxBid));

        // The formula line is hidden when empty or when the global event type contains the
        // localized auction string, and otherwise shows the formula text as sent.
        if (oAuction.sBidPriceFormula.equals("") || Utils.sEventType.contains(getString(R.string.auction)))
            tvBidFormula.setVisibility(View.GONE);
        else {
            tvBidFormula.setVisibility(View.VISIBLE);
            tvBidFormula.setText(oAuction.sBidPriceFormula);
        }
    }

    /**
     * Changes visibility only when the view exists and is not already visible, so repeated
     * refreshes cost nothing here.
     */
    private void showMainView() {
        if (svMainView != null)
            if (svMainView.getVisibility() != View.VISIBLE)
                svMainView.setVisibility(View.VISIBLE);
    }

    /**
     * Login is read from the "Credentials" preferences at click time. A logged-out user is sent to
     * LoginOrRegister with a copy of this fragment's arguments plus bGoToDetails true; a logged-in
     * user starts a Watch task. The text is changed here only for an already watched listing,
     * otherwise the layout's text stays.
     */
    private void setUpWatchButton() {
        final SharedPreferences settings = getActivity().getSharedPreferences("Credentials", 0);
        bWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isUserLoggedIn(settings)) {
                    LoginOrRegister lrFrag = new LoginOrRegister();
                    Bundle args = new Bundle(getArguments());
                    args.putBoolean("bGoToDetails", true);
                    lrFrag.setArguments(args);
                    mContent.changeContent(lrFrag, "logfrag", null, true);
                } else new Watch().execute();
            }
        });
        if (oAuction.bOfInterest) {
            bWatch.setText(R.string.watchremove);
        }
    }

    /**
     * Pads the top of RelativeLayout01 by the bottom edge of the subtabBar view, in pixels, and
     * sets the other sides to zero. getBottom returns 0 until that view has been laid out.
     */
    private void addPaddingForSubTabBar() {
        log("set padding!!!!!");
        RelativeLayout01.setPadding(0, this.getView().findViewById(R.id.subtabBar).getBottom(), 0, 0);
    }


    /*
     * This method is to simply set what labels will be on or off based on the
     * status of the machine
     */
    private void setCurrentStatusLabels() {
        // Bid-caller listings keep their icons unchanged. Otherwise each icon follows its own
        // test; the leading icon is held back and the sold icon shown once the end has been
        // confirmed.
        if (!oAuction.isBidCaller()) {
            setVisibilityOnExpression(ivLive, oAuction.isLiveAndNotABidder());
            setVisibilityOnExpression(ivOutbid, oAuction.isOutbid());
            setVisibilityOnExpression(ivProxy, oAuction.isOpenForProxyBids());
            setVisibilityOnExpression(ivLeading, oAuction.isLeadingBidder()
                    && !bAuctionActuallyOver);
            setVisibilityOnExpression(ivSold, bAuctionActuallyOver);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so hidden icons take no room in the layout.
     */
    private void setVisibilityOnExpression(ImageView iv, boolean bExpression) {
        iv.setVisibility(bExpression ? ImageView.VISIBLE : ImageView.GONE);
    }

    /**
     * Location and company text are set only when the seller name is non-empty; otherwise both
     * keep the layout's text.
     */
    private void setUpCompanyInformation() {
        if (oAuction.sellerDetails != null && oAuction.sellerDetails.sSellerName != null && !oAuction.sellerDetails.sSellerName.isEmpty()) {
            this.tvMachineLocation.setText(oAuction.getContactLocation());
            this.tvCompany.setText(oAuction.sellerDetails.sSellerName);
        }
    }

    /**
     * The company name is set whenever seller details exist, but rows are added only while the
     * container still holds its two default children, so they are added once per view. The phone
     * is formatted by PhoneNumberFactory, falling back to the raw text on any exception. The
     * item-location label comes from the lowercased industry name: "TRK" or "Truck" gives the
     * truck label, and an unmatched name gives the machine label.
     */
    private void setUpSellerInformation() {
        if (oAuction.sellerDetails != null) {
            SellerDetails sellerDetails = oAuction.sellerDetails;
            tvCompanyName.setText(sellerDetails.sSellerName);

            if (llSellerInformation.getChildCount() == DEFAULT_NUMBER_OF_VIEWS_IN_SELLER_INFORMATION) {
                if (!Utils.isNullOrEmpty(sellerDetails.sPhone)) {
                    PhoneNumberFactory phoneNumberFactory = new PhoneNumberFactory();

                    String sPhone;
                    try {
                        sPhone = phoneNumberFactory.create("1", sellerDetails.sPhone).toString();
                    } catch (Exception e) {
                        sPhone = sellerDetails.sPhone;
                    }

                    llSellerInformation.addView(getNameValueRow(getString(R.string.phone), sPhone));
                }

                if (!Utils.isNullOrEmpty(sellerDetails.sSellerLocation)) {
                    llSellerInformation.addView(getNameValueRow(getString(R.string.auction_details_sellerinformation_sellerlocation), sellerDetails.sSellerLocation));
                }

                String sLocationName;
                switch (oAuction.sIndustryName.toLowerCase()) {
                    case "trl":
                    case "trailer":
                        sLocationName = getString(R.string.auction_details_sellerinformation_trailerlocation);
                        break;
                    case "trk":
                    case "truck":
                        sLocationName = getString(R.string.auction_details_sellerinformation_trucklocation);
                        break;
                    case "hay-straw":
                    case "haystraw":
                        sLocationName = getString(R.string.auction_details_sellerinformation_croplocation);
                        break;
                    case "livestock":
                        sLocationName = getString(R.string.auction_details_sellerinformation_livestocklocation);
                        break;
                    default:
                        sLocationName = getString(R.string.auction_details_sellerinformation_machinelocation);
                        break;
                }
                llSellerInformation.addView(getNameValueRow(sLocationName, oAuction.getMachineLocation()));
            }
        }
    }

    /**
     * Shows the service-log section when the listing has files. Rows are added only while the
     * section still holds just its initial child, one row per file with its type, display name and
     * link.
     */
    private void setUpServiceLogs() {
        if (oAuction.ListingFiles != null && oAuction.ListingFiles.size() > 0) {
            llServiceLogs.setVisibility(View.VISIBLE);
            if (llServiceLogs.getChildCount() == 1) {
                for (int i = 0; i < oAuction.ListingFiles.size(); i++) {
                    ListingFile file = oAuction.ListingFiles.get(i);
                    llServiceLogs.addView(getNameValueRowWithURL(file.sFileType, file.sDisplayName, file.sURL));
                }
            }
        }
    }

    /**
     * The slide row appears only when both its text and price are non-empty and the event type is
     * not an auction; the label is the text followed by a colon and a space.
     */
    private void setUpSlideValues() {
        if (oAuction.sSlideText.equals("") || oAuction.sSlidePrice.equals("") || Utils.sEventType.contains(getString(R.string.auction)))
            llSlideWrapper.setVisibility(View.GONE);
        else {
            llSlideWrapper.setVisibility(View.VISIBLE);
            tvSlideLabel.setText(oAuction.sSlideText + ": ");
            tvSlideValue.setText(oAuction.sSlidePrice);
        }
    }

    /**
     * Shows the spec section once specList exists. The table is looked up through the activity
     * rather than this fragment's view, and it is filled only while it has no rows and loadedSpecs
     * is unset, with its first column stretching to fill the width.
     */
    private void setUpSpecs() {
        if (specList != null) {
            this.llSpecs.setVisibility(View.VISIBLE);
            this.tvSpecs.setText(getString(R.string.specificatoinsLabelText));
            SpecsHelper specsHelper = new SpecsHelper();
            TableLayout myTable = (TableLayout) getActivity().findViewById(R.id.tableSpecs);
            if (myTable.getChildCount() < 1 && !this.loadedSpecs) {
                myTable.setColumnStretchable(0, true);
                specsHelper.setUpTableForSpecs(myTable, specList, getActivity(), false);
                this.loadedSpecs = true;
            }
        }
    }

    /**
     * Inflates one spec_item row with no parent and fills its name and value; used for the seller
     * information rows.
     */
    private RelativeLayout getNameValueRow(String sName, String sValue) {
        RelativeLayout llSpecRow = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.spec_item, null);
        TextView tvName = (TextView) llSpecRow.findViewById(R.id.spec_name);
        TextView tvValue = (TextView) llSpecRow.findViewById(R.id.spec_value);
        tvName.setText(sName);
        tvValue.setText(sValue);
        return llSpecRow;
    }

    /**
     * Builds a row with the file type, display name and a link whose text is "Open " plus the
     * extension taken from the display name; LinkMovementMethod makes the anchor clickable so
     * tapping opens its href. Example: display name "report.pdf" gives the link text "Open .pdf".
     */
    private LinearLayout getNameValueRowWithURL(final String sName, final String sDisplayName, final String sURL) {
        LinearLayout llSpecRow = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.file_item, null);
        TextView tvName = (TextView) llSpecRow.findViewById(R.id.tvName);
        TextView tvDisplayName = (TextView) llSpecRow.findViewById(R.id.tvWinningBidValue);
        TextView tvOpenLink = (TextView) llSpecRow.findViewById(R.id.tvOpenLink);
        tvDisplayName.setText(sDisplayName);
        tvName.setText(sName);
        final String sFileType = getFileType(sDisplayName);
        tvOpenLink.setText(Html.fromHtml("<a href=\"" + sURL + "\">" + "Open " + sFileType + "</a> "));
        tvOpenLink.setMovementMethod(LinkMovementMethod.getInstance());
        return llSpecRow;
    }

    /**
     * Returns everything after the first dot, dot included: "service.log.txt" gives ".log.txt".
     * With no dot, split returns one element, the index error is caught and the result is empty; a
     * null name is caught the same way.
     */
    private String getFileType(String filename) {
        String fileType = "";
        try {
            String fileName = filename;
            String[] temp = fileName.split("\\.", 2);
            fileType = "." + temp[1];
        } catch (Exception e) {
        }
        return fileType;
    }

    /**
     * Replaces the literal two-character backslash-n sequences from the server with real line
     * breaks and writes the result back into oAuction. The section is shown only when the comment
     * is neither blank nor the text "null".
     */
    private void setUpGeneralComment() {
        oAuction.sGeneralComment = oAuction.sGeneralComment.replace("\\n", "\n");

        if (!oAuction.sGeneralComment.trim().equalsIgnoreCase("") && oAuction.sGeneralComment != null && !oAuction.sGeneralComment.trim().equalsIgnoreCase("null")) {
            tvGeneralText.setText(oAuction.sGeneralComment);
            llGeneralComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same blank and "null" test; the line-break replacement is applied only to the
     * displayed text, not to the stored value.
     */
    private void setUpTermsAndConditions() {

        if (!oAuction.sTermsandCondition.trim().equalsIgnoreCase("") && oAuction.sTermsandCondition != null && !oAuction.sTermsandCondition.trim().equalsIgnoreCase("null")) {
            llTermsAndConditions.setVisibility(View.VISIBLE);
            tvTermsAndConditions.setText(oAuction.sTermsandCondition.replace("\\n", "\n"));
        }
    }

    /**
     * Same test as the other text sections; the description is trimmed before line breaks are
     * restored.
     */
    private void setUpDescription() {

        if (!oAuction.sDescription.trim().equalsIgnoreCase("") && oAuction.sDescription != null && !oAuction.sDescription.trim().equalsIgnoreCase("null")) {
            llDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(oAuction.sDescription.trim().replace("\\n", "\n"));
        }
    }

    /**
     * The button is hidden when the first response has no inspections. Otherwise each click reads
     * jsonarInspection again, since later refreshes replace it, and either toasts that there is no
     * report or opens InspectionActivity with the whole array as a JSON string.
     */
    private void setUpInspections() {
        if (jsonarInspection.length() == 0) {
            bInspectionReport.setVisibility(View.GONE);
        } else {
            bInspectionReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsonarInspection.length() == 0)
                        Toast.makeText(getActivity(), getString(R.string.noInspectionReport), Toast.LENGTH_SHORT).show();
                    else {
                        Intent i = new Intent(getActivity(), InspectionActivity.class);
                        i.putExtra("jsonarInspection", jsonarInspection.toString());
                        startActivity(i);
                    }
                }
            });
        }
    }

    /*
     * Loads the first picture, opens the gallery on click and fills the widget
     * container
     */
    private void setUpMainPicture() {
        // Loads the first picture's sLargeURL into ivImage with its progress bar. A click builds
        // two lists from every current picture, sLargeURL and sGalleryLarge, and opens
        // ImageActivity with both lists and the first gallery URL as the starting image; any
        // failure is printed and nothing opens. The widget container is cleared and refilled only
        // when pictures exist.
        if (jsonarPictures != null && jsonarPictures.length() > 0) {
            try {
                JSONObject jsonobj = jsonarPictures.getJSONObject(0);
                ImageDownloader imgDownloader = new ImageDownloader(getActivity());
                imgDownloader.download(jsonobj.getString("sLargeURL"), ivImage,
                        (ProgressBar) getView().findViewById(R.id.pbPhoto), false);
                View.OnClickListener ClickListenerForPicturesAndPhotos = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent i = new Intent(getActivity(), ImageActivity.class);
                            List<String> lPhotos = new ArrayList<String>();
                            List<String> lGalleryPhotos = new ArrayList<String>();
                            for (int i1 = 0; i1 < jsonarPictures.length(); i1++) {
                                lPhotos.add(jsonarPictures.getJSONObject(i1).getString("sLargeURL"));
                                lGalleryPhotos.add(jsonarPictures.getJSONObject(i1).getString("sGalleryLarge"));
                            }
                            i.putExtra("lPhotos", (ArrayList<String>) lPhotos);
                            i.putExtra("lGalleryPhotos", (ArrayList<String>) lGalleryPhotos);
                            i.putExtra("sImage", lGalleryPhotos.get(0));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivImage.setOnClickListener(ClickListenerForPicturesAndPhotos);
                pictures.setOnClickListener(ClickListenerForPicturesAndPhotos);
                AnalyticsHelper.CrashLog("Auction Details: Image Gallery Clicked");
                widgetContainer.removeAllViews();
                UtilsWidgetHelper.GetWidgets(getContext(), this.oAuction.widgets, widgetContainer, 4, false, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivImage.setImageResource(R.drawable.missing_photo);
        }
    }

    /*
     * Disables the contact and media buttons whose data is missing or that do
     * not apply to auction events
     */
    private void setStateOfMediaButtons(Auction oAuction) {
        // Runs once, on the first load, so button states do not follow later refreshes. Auction
        // events are detected from the global event type containing the localized auction string.
        // The email button is disabled when send-a-message is not shown or the event is an
        // auction; a disabled view no longer fires its click listener.
        View v = getView();
        boolean bIsAuction = Utils.sEventType.contains(getString(R.string.auction));

        if (!oAuction.bShowSAM || bIsAuction) {
            getView().findViewById(R.id.email).setEnabled(false);
            ImageView img = (ImageView) v.findViewById(R.id.directionsIcon);
            img.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
        }
        if (this.oAuction.Videos == null || this.oAuction.Videos.size() == 0 || !this.oAuction.bHasVideos)
            this.videos.setVisibility(View.INVISIBLE);
        if (this.jsonarPictures == null || this.jsonarPictures.length() <= 0)
            this.pictures.setVisibility(View.INVISIBLE);
        if (oAuction.sWebsiteURL.equals("")) {
            this.websiteButton.setEnabled(false);
            v.findViewById(R.id.website).setEnabled(false);
            ImageView img = (ImageView) v.findViewById(R.id.directionsIcon);
            img.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
        }
        String sLocation = oAuction.sellerDetails.sSellerLocation;
        String sAddress = oAuction.sellerDetails.sStreetAddress;
        // A null location or address, or the text "null", counts as empty; directions are disabled
        // only when both are empty, or for any auction event.
        if (sLocation == null || sLocation.equalsIgnoreCase("null"))
            sLocation = "";
        if (sAddress == null || sAddress.equalsIgnoreCase("null"))
            sAddress = "";
        if ((sLocation.equals("") && sAddress.equals("")) || bIsAuction) {
            this.directionButton.setEnabled(false);
            ImageView img = (ImageView) v.findViewById(R.id.directionsIcon);
            img.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
        }
        // Uses the same phone test as call(), plus auction events.
        if (oAuction.sellerDetails.sPhone == null || oAuction.sellerDetails.sPhone.equals("null") || !isTelephonyEnabled() || bIsAuction) {
            this.callButton.setEnabled(false);
            ImageView img = (ImageView) v.findViewById(R.id.callIcon);
            img.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
        }

        // The button stays enabled when any one of texting, "WhatsApp" or "FacebookMessenger" is
        // available, and is disabled only when none is.
        if (!isSMSAvailable() && !isWhatsAppAvailable() && !isFacebookMessengerAvailable()) {
                this.smsButton.setEnabled(false);
                ImageView img = (ImageView) v.findViewById(R.id.smsIcon);
                img.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
        }
    }

    /**
     * Example: lot number "A12" shows the localized lot label followed by " #A12"; an empty lot
     * number clears the text.
     */
    private void setUpLotNumber() {
        if (!oAuction.sLotNumber.equalsIgnoreCase(""))
            tvLotNumber.setText(getString(R.string.lot) + " #" + oAuction.sLotNumber);
        else tvLotNumber.setText("");
    }

    /**
     * Shows the carfax icon when a URL is present; nothing here hides it again.
     */
    private void setUpCarFax() {
        if (oAuction.sCarfaxURL == null || oAuction.sCarfaxURL.equalsIgnoreCase(""))
            return;
        carfax.setVisibility(View.VISIBLE);
    }

    /*
     * This method simply sets up the make model information, should the record
     * be attachment, the name of the attachment is the title
     */
    private void setUpCatMakeModel() {
        // For attachments, the text "null" gives an empty title, an empty attachment name falls
        // back to the listing title, and otherwise the attachment name is used. Bid-caller
        // listings fix the title width at 220 dp converted to pixels, leaving room beside it.
        if (oAuction.bIsAttachment) {
            if (oAuction.sAttachmentName.trim().equalsIgnoreCase("null")) sListingsTitle = "";
            else sListingsTitle = oAuction.sAttachmentName.isEmpty() ? oAuction.sListingTitle : oAuction.sAttachmentName;
        } else sListingsTitle = oAuction.sListingTitle;
        tvCatMakeModel.setText(sListingsTitle);
        if (oAuction.isBidCaller()) {
            tvCatMakeModel.setLayoutParams(new RelativeLayout.LayoutParams(Utils.convertDPtoPX(220, context), RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Runs from onCreateView with the auction taken from the bundle and again on the first load
     * with the fetched title. The right-hand share image logs a share event and opens share().
     */
    private void setUpTitleBar() {
        TitleBarHelper helper = new TitleBarHelper();
        helper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventHelper.logShareClickEvent(getContext(), getFirebaseListingTypeKey());
                share();
            }
        });
        helper.setRightImage(getResources().getDrawable(R.drawable.share));
        if (oAuction != null)
            helper.setBarTitle(oAuction.sListingTitle);
        mContent.setTitleBar(helper);
    }


    /**
     * Marks the end as confirmed, stops the tick and clears bRestartRunnable so GetAuction posts
     * the tick again only when bFirstLoad is set, then shows only the sold icon, switches the
     * label to sold price and hides the user-bid row.
     */
    private void auctionFinished() {
        bAuctionActuallyOver = true;
        bRestartRunnable = false;

        mHandler.removeCallbacks(mRunnable);
        ivLive.setVisibility(View.GONE);
        ivOutbid.setVisibility(View.GONE);
        ivProxy.setVisibility(View.GONE);
        ivLeading.setVisibility(View.GONE);
        ivSold.setVisibility(View.VISIBLE);
        tvBidLabel.setText(getString(R.string.soldprice));
        llUserBid.setVisibility(View.INVISIBLE);
    }


    private void log(String s) {
        Log.i("AUCTIONTIME", s);
    }

    /**
     * Copies the listing's identity, seller, category, country, manufacturer and model into the
     * lead. Both site IDs are looked up from the app name, the source site from the industry name,
     * and the top-level domain from the selected region; it runs after the country IDs are set.
     */
    public void addDetailsToLeadModel() {
        getWebEquipmentMessageLead().setAuctionTime(true);
        getWebEquipmentMessageLead().setBaseCategoryID(MMMeBaseCategory.getBaseCatForAT(oAuction.sIndustryName, oAuction.bIsAttachment, bIsOtherItem));

        getWebEquipmentMessageLead().setIndustry(oAuction.sIndustryName);
        getWebEquipmentMessageLead().setCategoryID(oAuction.categoryID);
        getWebEquipmentMessageLead().setDealerBranchName(oAuction.sellerDetails.sSellerName);
        getWebEquipmentMessageLead().setDealerGroupID(oAuction.retailSendAMessageGroupID);
        getWebEquipmentMessageLead().setDirectToCRMID(oAuction.contactID);
        getWebEquipmentMessageLead().setMachineCountry(oAuction.sCountry);
        getWebEquipmentMessageLead().setManufacturer(oAuction.sManufacturer);
        getWebEquipmentMessageLead().setModel(oAuction.sModel);
        getWebEquipmentMessageLead().setOriginatingSiteID(ApplicationData.CurrentSiteID(getString(R.string.app_name)));
        getWebEquipmentMessageLead().setReferenceID(oAuction.nListingID);
        getWebEquipmentMessageLead().setSiteID(ApplicationData.CurrentSiteID(getString(R.string.app_name)));
        getWebEquipmentMessageLead().setSubject(oAuction.sListingTitle);
        getWebEquipmentMessageLead().setSourceSiteID(ApplicationData.getSourceSiteIdWithDefault(oAuction.sIndustryName));
        getWebEquipmentMessageLead().setTopLevelDomain(Utils.GetSelectedRegion(getContext()).TopLevelDomain);
    }

    /**
     * Loads country data off the main thread; each checked exception stores its message in the
     * helper's search result instead of failing the task. onPostExecute then fills the lead: "VC"
     * goes to video chat, while "SAM" and any other tag go to send-a-message.
     */
    public class getCountriesValues extends AsyncTask<Void, Void, CountryHelper> {
        private String samType;

        public getCountriesValues(String samType) {
            this.samType = samType;
        }

        @Override
        protected CountryHelper doInBackground(Void... params) {
            try {
                setCountryHelper(getCountryHelper().getCountriesValues(getContext()));
            } catch (RequestHelper.BadHTTPRequestException e) {
                countryHelper.getTallenixSearch().Message = e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                countryHelper.getTallenixSearch().Message = e.getMessage();
            } catch (JSONException e) {
                countryHelper.getTallenixSearch().Message = e.getMessage();
            } catch (IOException e) {
                countryHelper.getTallenixSearch().Message = e.getMessage();
            }

            return countryHelper;
        }

        @Override
        protected void onPostExecute(CountryHelper countryHelper) {
            super.onPostExecute(countryHelper);
            switch (samType) {
                case "SAM":
                    postForSAM();
                    break;
                case "VC":
                    postForVideoChat();
                    break;
                default:
                    postForSAM();
                    break;
            }
        }

        /**
         * Sets the machine country ID from the listing's country and the partner country ID from
         * the selected region, marks the lead active, picks the attachment or listing reference
         * type, adds the listing details and hands the lead to the host. Any exception toasts and
         * records the failure and its message on the lead's search result.
         */
        private void postForSAM() {
            try {
                getWebEquipmentMessageLead().setMachineCountryID(countryHelper.getCountryIDByName(oAuction.sCountry));
                getWebEquipmentMessageLead().setPartnerCountryID(countryHelper.getCountryIDByName(Utils.GetSelectedRegion(getContext()).Country));
                getWebEquipmentMessageLead().setEquipmentMessageStatus(WebEquipmentMessageeStatus.ACTIVE);
                if (oAuction.bIsAttachment) {
                    getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Attachments);
                } else {
                    getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Listings);
                }

                addDetailsToLeadModel();

                SAMListener.onATSendAMessage(getWebEquipmentMessageLead(), countryHelper);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Cannot send emails at this time", Toast.LENGTH_SHORT).show();
                getWebEquipmentMessageLead().getTallenixSearch().Success = false;
                getWebEquipmentMessageLead().getTallenixSearch().Message = e.getMessage();
            }
        }

        /**
         * Fills the lead exactly as postForSAM does, then passes it with the listing title to the
         * video-chat listener; failures are recorded on the lead the same way.
         */
        private void postForVideoChat() {
            try {
                getWebEquipmentMessageLead().setMachineCountryID(countryHelper.getCountryIDByName(oAuction.sCountry));
                getWebEquipmentMessageLead().setPartnerCountryID(countryHelper.getCountryIDByName(Utils.GetSelectedRegion(getContext()).Country));
                getWebEquipmentMessageLead().setEquipmentMessageStatus(WebEquipmentMessageeStatus.ACTIVE);
                if (oAuction.bIsAttachment) {
                    getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Attachments);
                } else {
                    getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Listings);
                }

                addDetailsToLeadModel();

                VideoChatListener.onATVideoChat(getWebEquipmentMessageLead(), countryHelper, sListingsTitle);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Cannot schedule video chat at this time", Toast.LENGTH_SHORT).show();
                getWebEquipmentMessageLead().getTallenixSearch().Success = false;
                getWebEquipmentMessageLead().getTallenixSearch().Message = e.getMessage();
            }
        }



    }

    /**
     * For bid-caller listings, turns the time bar into a yellow banner with the auction date,
     * hides the sale, max-bid and bid-count labels, the live icon and the bid button, and shows
     * the board and listing buttons only when their URLs are non-empty. GetAuction calls it after
     * populateActivity on every refresh, so it overrides what that pass set.
     */
    private void setupUIForEFListing() {
        //show the auction date in place of the time left
        tvTimeLeft.setBackgroundColor(getResources().getColor(R.color.EFYellow));
        this.tvTimeLeft.setText("Auction Date: " + oAuction.getBidCallerAuctionDate());
        this.tvTimeLeft.setTextColor(getResources().getColor(R.color.black));

        //remove out the sale label and change the formatting
        this.tvBiddingOpens.setVisibility(View.GONE);
        this.tvSaleEnds.setVisibility(View.GONE);
        this.tvBidLabel.setText(oAuction.getsBidLabel() + ":");
        this.tvMaxBidLabel.setVisibility(View.GONE);
        this.tvNumberOfBids.setVisibility(View.GONE);

        this.efBannerContainer.setVisibility(View.VISIBLE);

        this.ivLive.setVisibility(View.GONE);
        this.bBid.setVisibility(View.GONE);

        //set up the listener
        if (!oAuction.getBidCallerAuctionBoardUrl().isEmpty()) {
            enterAuctionButton.setVisibility(View.VISIBLE);
            enterAuctionButton.setOnClickListener(enterAuctionListener());
        }

        if (!oAuction.getBidCallerListingUrl().isEmpty()) {
            viewDetailsButton.setVisibility(View.VISIBLE);
            viewDetailsButton.setOnClickListener(viewDetailsListener());
        }
        this.efAuctionButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the bid-caller listing page through Main.safeLinkToBrowser; a null intent means
     * nothing is opened.
     */
    private View.OnClickListener viewDetailsListener() {
       return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent siteIntent = Main.safeLinkToBrowser(context, "EquipmentFacts", oAuction.getBidCallerListingUrl());
                if (siteIntent != null)
                    startActivity(siteIntent);
            }
        };
    }

    private View.OnClickListener enterAuctionListener() {
       return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent siteIntent = Main.safeLinkToBrowser(context, "EquipmentFacts", oAuction.getBidCallerAuctionBoardUrl());
                if (siteIntent != null)
                    startActivity(siteIntent);
            }
        };
    }

    /**
     * request() runs first: it creates an ACTION_SEND plain-text intent and returns the apps able
     * to handle it, which the adapter lists with icon and label. onItemSelected reuses that same
     * intent, so it depends on request having run. The text is year, manufacturer, model and
     * website URL separated by spaces; a null or "null" URL becomes empty, leaving a trailing
     * space. The chosen app's package is set so the intent goes straight to it.
     */
    private void share() {
        new MyListDialog<List<ResolveInfo>>(
                getActivity(),
                R.style.RightCornerZoomDialog,
                new MyListDialog.ListDialogController<List<ResolveInfo>>() {
                    private Intent sendIntent;

                    @Override
                    public ListAdapter createAdapter(final List<ResolveInfo> result) {
                        return new BaseAdapter() {

                            @Override
                            public View getView(int position, View arg1, ViewGroup parent) {
                                LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
                                dialogView.setId(position);
                                dialogView.setBackgroundResource(R.drawable.ic_action_share_item);
                                ResolveInfo info = result.get(position);
                                ImageView icon = (ImageView) dialogView
                                        .findViewById(R.id.icon);
                                icon.setImageDrawable(info.loadIcon(getActivity().getPackageManager()));
                                TextView tvAppLabel = (TextView) dialogView.findViewById(R.id.text);
                                tvAppLabel.setText(info.loadLabel(getActivity().getPackageManager()));

                                return dialogView;
                            }

                            @Override
                            public long getItemId(int arg0) {
                                return arg0;
                            }

                            @Override
                            public Object getItem(int arg0) {
                                return result.get(arg0);
                            }

                            @Override
                            public int getCount() {
                                return result.size();
                            }
                        };
                    }

                    @Override
                    public void onItemSelected(List<ResolveInfo> result, int pos) {
                        if (oAuction.sWebsiteURL == null || oAuction.sWebsiteURL.equalsIgnoreCase("null"))
                            oAuction.sWebsiteURL = "";
                        String sMessageText = oAuction.sYear + " " + oAuction.sManufacturer + " " + oAuction.sModel + " " + oAuction.sWebsiteURL;
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sMessageText);
                        ResolveInfo info = result.get(pos);
                        sendIntent.setPackage(info.activityInfo.packageName);
                        startActivity(sendIntent);
                    }

                    @Override
                    public List<ResolveInfo> request() {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        return getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
                    }
                },
                "Share", mContent).show();
    }

    /**
     * ACTION_DIAL with "tel:" plus the raw phone opens the dialer with the number filled in rather
     * than placing the call; a missing phone or no telephony gives a toast. The crash-log
     * breadcrumb is recorded either way.
     */
    private void call() {
        if (oAuction.sellerDetails.sPhone == null || oAuction.sellerDetails.sPhone.equals("null") || !isTelephonyEnabled())
            Toast.makeText(getActivity(), getString(R.string.phoneunavailable), Toast.LENGTH_SHORT).show();
        else {
            FirebaseEventHelper.logCallClickEvent(getContext(), getFirebaseListingTypeKey());
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + oAuction.sellerDetails.sPhone)));
        }
        AnalyticsHelper.CrashLog("Auction Details: Call Clicked");
    }

    /**
     * Collects a runnable for each available channel. With two or more, the bottom sheet receives
     * one runnable per channel, null for absent ones; with exactly one it runs at once; with none
     * nothing happens. Each runnable catches its own failures, such as no app for the intent, and
     * records a crash-log breadcrumb.
     */
    public void sms() {
        Hashtable<String, Runnable> options = new Hashtable<>();
        if (isSMSAvailable()) {
            options.put("Text", new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseEventHelper.logTextClickEvent(context, getFirebaseListingTypeKey());
                        AnalyticsHelper.CrashLog("Details: Text Clicked");
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SMSTO + oAuction.sellerDetails.getCallStatsPhoneNumber().getDisplayNumber()));
                        smsIntent.putExtra(SMSBODY, oAuction.sellerDetails.getCallStatsPhoneNumber().getMessage());
                        startActivity(smsIntent);
                    } catch (Exception e) {
                        AnalyticsHelper.CrashLog("Details: Text Failed");
                    }
                }
            });
        }

        if (isWhatsAppAvailable()) {
            options.put("WhatsApp", new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseEventHelper.logWhatsAppClickEvent(context, getFirebaseListingTypeKey());
                        AnalyticsHelper.CrashLog("Details: WhatsApp Clicked");
                        Uri uri = Uri.parse(oAuction.WhatsAppURL);
                        Intent viewWhatsApp = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(viewWhatsApp);
                    } catch (Exception e) {
                        AnalyticsHelper.CrashLog("Details: WhatsApp Failed");
                    }
                }
            });
        }


        if (isFacebookMessengerAvailable()) {
            options.put("FacebookMessenger", new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseEventHelper.logFacebookMessengerClickEvent(context, getFirebaseListingTypeKey());
                        AnalyticsHelper.CrashLog("Details: Facebook Messenger Clicked");
                        Uri uri = Uri.parse(oAuction.FacebookMessengerURL);
                        Intent viewFacebookMessenger = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(viewFacebookMessenger);
                    } catch (Exception e) {
                        AnalyticsHelper.CrashLog("Details: Facebook Messenger Failed");
                    }
                }
            });
        }

        if (options.size() > 1) {
            Runnable text = options.get("Text");
            Runnable whatsApp = options.get("WhatsApp");
            Runnable facebookMessenger = options.get("FacebookMessenger");
            SMSTextBottomSheetDialogFragment dialog = SMSTextBottomSheetDialogFragment.Companion.create(text, whatsApp, facebookMessenger);
            dialog.show(getFragmentManager(), SMSTextBottomSheetDialogFragment.Companion.getTAG());
        } else if (options.size() == 1) {
            // With one entry, the first key of the key set is the only key.
            Runnable runnable = options.get(options.keySet().toArray()[0]);
            runnable.run();
        }
    }

    private boolean isTelephonyEnabled() {
        return (getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
    }

    /**
     * Send-a-message is always offered and video chat is added when bShowVideoChat is set, so the
     * table never ends up empty: two entries open the bottom sheet, one calls email() directly.
     */
    public void contact() {
        Hashtable<String, Runnable> options = new Hashtable<>();
        options.put("Send A Message", new Runnable() {
            @Override
            public void run() {
                email();
            }
        });
        if (oAuction.bShowVideoChat)
            options.put("Video Chat", new Runnable() {
                @Override
                public void run() {
                    videoChat();
                }
            });
        if (options.size() > 1) {
            Runnable email = options.get("Send A Message");
            Runnable video = options.get("Video Chat");
            EmailTextBottomSheetDialogFragment dialog = EmailTextBottomSheetDialogFragment.Companion.create(email,  video);
            dialog.show(getFragmentManager(), SMSTextBottomSheetDialogFragment.Companion.getTAG());
        } else if (options.size() == 1) {
            email();
        }
    }

    /**
     * Requires the global Utils.bLoggedIn flag; a logged-out user gets a toast. Otherwise a
     * country lookup tagged "SAM" is started, and postForSAM finishes the work once it completes.
     */
    private void email() {
        try {
            if (Utils.bLoggedIn) {
                FirebaseEventHelper.logEmailClickEvent(getContext(), getFirebaseListingTypeKey());
                samGetCountriesValues = new getCountriesValues("SAM");
                samGetCountriesValues.execute();
            } else {
                Toast.makeText(getActivity(), this.getResources().getString(R.string.must_be_logged_in_sam), Toast.LENGTH_SHORT).show();
            }
            AnalyticsHelper.CrashLog("Auction Details: Send A Message Clicked");
        } catch (Exception objExcep) {
            objExcep.printStackTrace();
            Toast.makeText(getActivity(), "Cannot send emails at this time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as email(), with the lookup tagged "VC" so postForVideoChat runs on completion.
     */
    private void videoChat() {

        try {
            if (Utils.bLoggedIn) {
                FirebaseEventHelper.logEmailClickEvent(getContext(), getFirebaseListingTypeKey());
                samGetCountriesValues = new getCountriesValues("VC");
                samGetCountriesValues.execute();
            } else {
                Toast.makeText(getActivity(), this.getResources().getString(R.string.must_be_logged_in_sam), Toast.LENGTH_SHORT).show();
            }
            AnalyticsHelper.CrashLog("Auction Details: Send A Message Clicked");
        } catch (Exception objExcep) {
            objExcep.printStackTrace();
            Toast.makeText(getActivity(), "Cannot send emails at this time", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Validates the machine location with Utils.isValidString and opens a maps URL with the
     * location appended as the destination parameter, as is; an invalid location gives a toast.
     * Any exception is printed.
     */
    private void directions() {

        try {
            boolean valid = false;
            if (Utils.isValidString(oAuction.getMachineLocation())) {
                valid = true;
            }
            if (!valid) {
                Toast.makeText(getActivity(), getString(R.string.addressunavailable), Toast.LENGTH_SHORT).show();
            } else {
                FirebaseEventHelper.logDirectionsClickEvent(getContext(), getFirebaseListingTypeKey());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + oAuction.getMachineLocation()));
                startActivity(intent);
            }
            AnalyticsHelper.CrashLog("Auction Details: Directions Clicked");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the carfax URL in whatever app handles it; an empty URL gives the website-unavailable
     * toast, and launch failures are printed.
     */
    public void carfaxClick() {
        if (oAuction != null) {
            if (oAuction.sCarfaxURL.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.website_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Uri uri = Uri.parse(oAuction.sCarfaxURL);
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(websiteIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the listing's website after logging the click; an empty URL gives a toast, and the
     * crash-log breadcrumb is recorded in both cases.
     */
    private void website() {
        if (oAuction != null) {
            if (oAuction.sWebsiteURL.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.website_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    FirebaseEventHelper.logWebsiteClickEvent(getContext(), getFirebaseListingTypeKey());
                    Uri uri = Uri.parse(oAuction.sWebsiteURL);
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(websiteIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AnalyticsHelper.CrashLog("Auction Details: Website Clicked");
        }
    }

    /**
     * Host activity callback assigned in onAttach; it receives the auction when the video button
     * is pressed.
     */
    onViewVideoListener oVideoListener;

    /**
     * Acts only when the listing has a video list and bHasVideos is set, passing the make and
     * model as the title and "Details" as the source type.
     */
    public void videoLinkPressed() {
        if (this.oAuction.Videos != null && this.oAuction.bHasVideos)
            this.oVideoListener.onATViewVideoSelected(this.oAuction, this.oAuction.getMakeModel(), "Details");
    }

    public interface onViewVideoListener {
        void onATViewVideoSelected(Auction oAuction, String sTitle, String sType);
    }

    /**
     * Marks that a bid was just placed so the next tick starts a refresh immediately; the
     * max-price text shows the loading string until that refresh redraws the bid values.
     */
    public void onNewBid(double dblNewBid) {
        bUserJustBid = true;
        tvMaxPrice.setText(getString(R.string.loading));
    }

    /**
     * True only when the listing is biddable, the end is not confirmed, the user is logged in with
     * bidding rights, and bidding is neither turned off nor paused.
     */
    public boolean canBidButtonEvenBePressed() {
        return oAuction.biddable() && !bAuctionActuallyOver && Utils.bLoggedIn && oAuction.bBiddingRights
                && !oAuction.bBiddingInputOff && !oAuction.bIsAuctionPaused;
    }

    /**
     * Checks the same conditions as canBidButtonEvenBePressed, in order, and returns the message
     * for the first failing one; the result is empty exactly when that method would return true.
     */
    public String whyCannotBid() {
        if (!oAuction.biddable())
            return getString(R.string.auction_not_open_for_bidding);
        else if (bAuctionActuallyOver)
            return getString(R.string.auction_is_over);
        else if (!Utils.bLoggedIn)
            return getString(R.string.user_not_logged_in);
        else if (!oAuction.bBiddingRights)
            return getString(R.string.user_has_no_bidding_rights);
        else if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused)
            return getString(R.string.auction_is_paused);
        return "";
    }

    /**
     * The count shows when the listing is live or the event is an auction; the singular or plural
     * label is chosen by Utils.isPluralAmount.
     */
    public void setUpNumberOfBids() {
        boolean bIsAuction = Utils.sEventType.contains(getString(R.string.auction));
        if (!oAuction.isLive() && !bIsAuction) {
            tvNumberOfBids.setVisibility(View.GONE);
        } else {
            String sNumberOfBids = String.valueOf(oAuction.getNumberOfBids());
            tvNumberOfBids.setVisibility(View.VISIBLE);
            tvNumberOfBids.setText(sNumberOfBids + " "
                    + (Utils.isPluralAmount(oAuction.getNumberOfBids()) ? getString(R.string.bids) : getString(R.string.bid)));
        }
    }

    /**
     * Adds or removes the listing depending on bOfInterest at the moment the task runs, using the
     * user loaded in onResume. The button stays disabled until the result arrives.
     */
    private class Watch extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg0) {
            AuctionRequests oAuctionRequests = new AuctionRequests(getActivity());
            JSONObject obj = null;
            if (!oAuction.bOfInterest) {
                obj = oAuctionRequests.AddToWatchList(oAuction.sIndustryName,
                        oAuction.nListingID, String.valueOf(oUser.nUserAuthID),
                        oUser.sUserAuthIDHash, oAuction.bIsAttachment);
            } else {
                obj = oAuctionRequests.RemoveFromWatchList(oAuction.sIndustryName,
                        oAuction.nListingID, String.valueOf(oUser.nUserAuthID),
                        oUser.sUserAuthIDHash, oAuction.bIsAttachment);
            }

            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject arg0) {
            bWatch.setEnabled(true);
            try {
                // On success the flag and button text flip, and a WatchlistNotificationEvent with
                // the listing identity and new state is posted on the default EventBus so
                // subscribers elsewhere update. A failure whose message mentions "connection"
                // offers a retry; any other failure only re-enables the button, and a response
                // without the expected keys is printed.
                if (arg0.getBoolean("bSuccess")) {
                    if (!oAuction.bOfInterest) {
                        FirebaseEventHelper.logWatchListClickEvent(getContext(), getFirebaseViewKey());
                        bWatch.setText(R.string.watchremove);
                        oAuction.bOfInterest = true;
                    } else {
                        bWatch.setText(R.string.watchadd);
                        oAuction.bOfInterest = false;
                    }
                    bWatch.setEnabled(true);

                    WatchlistNotificationEvent evt = new WatchlistNotificationEvent();
                    evt.setAttachment(oAuction.bIsAttachment);
                    evt.setOnWatchList(oAuction.bOfInterest);
                    evt.setIndustryName(oAuction.sIndustryName);
                    evt.setListingId(oAuction.nListingID);
                    EventBus.getDefault().post(evt);


                } else if (arg0.getString("sMessage").contains(
                        "connection")) {
                    AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                    networkAlert.setTitle(getString(R.string.network_error));
                    networkAlert.setMessage(getString(R.string.checkconnection));
                    networkAlert.setButton(Dialog.BUTTON_NEUTRAL,
                            getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Retry starts a new Watch because an AsyncTask instance
                                    // cannot be executed twice.
                                    new Watch().execute();
                                    networkAlert.dismiss();
                                }
                            });
                    networkAlert.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            bWatch.setEnabled(false);
        }

    }

    /**
     * Example: with 3 seconds left and no other trigger, ticks show 3, 2 and 1 and count down to
     * 0; the tick that sees 0 sets bAuctionAlmostEnding, starts a refresh and shows the processing
     * text.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            boolean bLooper = true;

            if (oAuction != null && oAuction.nListingID != 0) {
                log("runnable");
                // While a refresh is running the tick stops; GetAuction posts it again
                bLooper = false;
                // Priority is a pending bid or proxy deletion first, then a countdown at or below
                // zero, then every tenth tick, at elapsed counts 10, 20, 30 and so on. Each branch
                // sets bRestartRunnable so GetAuction posts the tick again when it finishes.
                if (bUserJustBid || bProxyJustDeleted) {
                    log("user just bid/deleted proxy CALL update");
                    bUserJustBid = false;
                    bProxyJustDeleted = false;
                    bRestartRunnable = true;
                    oGetAuction = new GetAuction(false);
                    oGetAuction.execute();
                } else if (oAuction.nSecondsRemaining <= 0) {
                    log("under 1 sec CALL update");
                    bAuctionAlmostEnding = true;
                    bRestartRunnable = true;
                    oGetAuction = new GetAuction(false);
                    oGetAuction.execute();
                } else if (nTotalSecondsElapsed % 10 == 0) {
                    log("Mod 10 CALL update");
                    bRestartRunnable = true;
                    oGetAuction = new GetAuction(false);
                    oGetAuction.execute();
                } else {
                    bLooper = true;
                }
                // The display is updated from the local countdown on every tick, even one that
                // just started a refresh; then the elapsed counter rises and the seconds fall, so
                // the count can go below zero while a refresh is pending.
                updateTimeLeft();
                setBidButtonState();
                setCurrentStatusLabels();
                nTotalSecondsElapsed++;
                oAuction.nSecondsRemaining--;
            }

            // The next tick is scheduled one second later only when no refresh was started.
            if (bLooper)
                mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Alert reused for refresh errors: created in setUpObjects and replaced by a new dialog each
     * time GetAuction shows an error.
     */
    AlertDialog networkAlert;

    /**
     * The ProgressDialog is created when the task is constructed, so a task must be built while
     * the fragment is attached to an activity. It is shown only on the first load and dismissed
     * after a result or a cancel.
     */
    private class GetAuction extends AsyncTask<String, Void, AuctionHelper> {
        private ProgressDialog dialog = new ProgressDialog(getActivity());
        private boolean mShouldLogImpression;

        public GetAuction(boolean shouldLogImpression) {
            this.mShouldLogImpression = shouldLogImpression;
        }

        @Override
        protected AuctionHelper doInBackground(String... arg0) {
            // Sends the user's auth, the attachment and other-item flags, the screen size, the
            // impression flag and the lot number search. The impression flag is true from
            // onResume, onActivityResult and retry, and false for tick refreshes.
            return new AuctionRequests(getActivity()).GetAuctionDetail
                    (oAuction.sIndustryName, oAuction.nListingID,
                            String.valueOf(oUser.nUserAuthID),
                            oUser.sUserAuthIDHash,
                            oAuction.bIsAttachment, bIsOtherItem,
                            sPhotoWidth, sPhotoHeight, mShouldLogImpression, sLotNumberSearch);
        }

        @Override
        protected void onPostExecute(AuctionHelper result) {
            if (result.bSuccess) {
                log("Update completed/successful");
                SpecsHelper specsHelper = new SpecsHelper();

                // Replaces the whole auction object, so local changes such as the decremented
                // countdown or a toggled bOfInterest are replaced by the server's values.
                oAuction = result.oAuction;
                jsonarSpecifications = result.jsonarSpecifications;
                jsonarInspection = result.jsonarInspection;
                jsonarPictures = result.jsonarPictures;
                CategoryGroupSpecs = result.CategoryGroupSpecs;
                MasterSpecifications = result.MasterSpecifications;
                specList = specsHelper.getDynamicSpecsForDetails(
                        CategoryGroupSpecs, MasterSpecifications);

                log(String.valueOf(oAuction.nSecondsRemaining) + ": seconds remaining!!");

                if (oAuction.bIsBuyersPremium) {
                    tvViewBuyersPremiumValues.setVisibility(View.VISIBLE);
                }

                // The end is confirmed only when the previous state was already almost ending and
                // the server again reports zero or less; otherwise the flag is cleared so the
                // countdown continues. Bid-caller listings are never ended here.
                if (bAuctionAlmostEnding && oAuction.nSecondsRemaining <= 0
                        && !oAuction.isBidCaller()) {
                    auctionFinished();
                    log("auction was ending and it returned <1 seconds again... confirming the auction is over");
                } else {
                    bAuctionAlmostEnding = false;
                    log("auction is still going on, still time left ");
                }
                // Passed before bFirstLoad is cleared, so the first-load steps run once per
                // resume.
                populateActivity(bFirstLoad);

                // Posted with no delay on the first load or when a tick asked for a restart, and
                // both flags are cleared; bid-caller listings never start the tick.
                if ((bFirstLoad || bRestartRunnable) && !oAuction.isBidCaller()) {
                    log("posting the runnable");

                    mHandler.postDelayed(mRunnable, 0);
                    bFirstLoad = false;
                    bRestartRunnable = false;
                }

                if (oAuction.isBidCaller()) {
                    //launch the ui for em
                    setupUIForEFListing();
                } else {
                    // These fields are only needed for Sale event info panel
                    if (oAuction.sLiveBiddingOpens != null && !oAuction.sLiveBiddingOpens.equalsIgnoreCase("null") && !oAuction.sLiveBiddingOpens.isEmpty()) {
                        String sLiveBiddingOpens = "Live Bidding Opens: " + oAuction.sLiveBiddingOpens;
                        tvBiddingOpens.setVisibility(View.VISIBLE);
                        tvBiddingOpens.setText(sLiveBiddingOpens);
                    } else {
                        tvBiddingOpens.setVisibility(View.GONE);
                    }

                    if (oAuction.sSaleEnds != null && !oAuction.sSaleEnds.equalsIgnoreCase("null") && !oAuction.sSaleEnds.isEmpty()) {
                        String sSaleEnds = "Sale Ends: " + oAuction.sSaleEnds;
                        tvSaleEnds.setVisibility(View.VISIBLE);
                        tvSaleEnds.setText(sSaleEnds);
                    } else {
                        tvSaleEnds.setVisibility(View.GONE);
                    }

                    // If both are available its a sale event, Time Left info not required.
                    if (tvBiddingOpens.getVisibility() == View.VISIBLE && tvSaleEnds.getVisibility() == View.VISIBLE) {
                        tvTimeLeft.setVisibility(View.GONE);
                    }
                }
            } else {
                // An alert appears only when no shared network alert is up, no bid popup is open
                // and this fragment's alert is not showing. Network errors get a title and a
                // check-connection message, others a friendly message. Retry refetches with
                // impression logging and clears the shared flag, as does cancelling; the shared
                // static flag is set after showing, so a second failure meanwhile opens no second
                // alert.
                log("Error on getAuction");
                if (!Utils.bNetworkErrorShowing && !AuctionUtils.bBidPopupOpen
                        && !networkAlert.isShowing()) {
                    networkAlert = new AlertDialog.Builder(getActivity()).create();
                    if (result.eError == Utils.eErrorType.network) {
                        networkAlert
                                .setTitle(getString(R.string.network_error));
                        networkAlert.setMessage(getString(R.string.checkconnection));
                    } else {
                        networkAlert.setMessage(getString(R.string.friendlyerror));

                    }
                    networkAlert.setButton(Dialog.BUTTON_NEUTRAL,
                            getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    oGetAuction = new GetAuction(true);
                                    oGetAuction.execute();
                                    networkAlert.dismiss();
                                    Utils.bNetworkErrorShowing = false;
                                }
                            });
                    networkAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Utils.bNetworkErrorShowing = false;
                        }
                    });
                    networkAlert.show();
                    Utils.bNetworkErrorShowing = true;
                }
            }
            dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows the blocking, non-cancelable progress dialog; tick
            // refreshes run without one.
            if (bFirstLoad) {
                dialog.setMessage(getString(R.string.loading_auction));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * On every refresh the bid button is hidden when the listing is not biddable or the end is
     * confirmed, and otherwise shown with a freshly attached listener; the cosmetics step runs in
     * both cases.
     */
    public void setBidButtonState() {
        if (!oAuction.biddable() || bAuctionActuallyOver) {
            bBid.setVisibility(View.GONE);
        } else {
            setBidOnClick();
            bBid.setVisibility(View.VISIBLE);
        }
        setBidCosmetics();
    }

    /**
     * Checked in priority order: logged out shows the login-to-bid text, no rights shows the
     * register-to-bid text, turned off or paused paints the button gray and makes it unclickable,
     * and any other state restores the original background and the plain bid text.
     */
    private void setBidCosmetics() {
        if (!Utils.bLoggedIn) {
            bBid.setText(getResources().getString(R.string.login_to_bid));
            bBid.setTextSize(14);
            bBid.setClickable(true);
        } else if (!oAuction.bBiddingRights) {
            bBid.setText(getResources().getString(R.string.register_to_bid));
            bBid.setTextSize(14);
            bBid.setClickable(true);
        } else if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused) {
            bBid.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
            bBid.setText(getResources().getString(R.string.bid));
            bBid.setClickable(false);
        } else {
            bBid.setBackgroundDrawable(bidBackground);
            bBid.setText(getResources().getString(R.string.bid));
            bBid.setClickable(true);
        }
    }

    /**
     * A logged-out tap opens LoginOrRegister with a copy of the arguments plus bGoToDetails. A
     * paused auction only toasts. A user with rights on a biddable listing gets the bid dialog,
     * and a user without rights is sent to RegisterToBidFragment.
     */
    private void setBidOnClick() {
        bBid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.bLoggedIn) {

                    LoginOrRegister lrFrag = new LoginOrRegister();
                    Bundle args = new Bundle(getArguments());
                    args.putBoolean("bGoToDetails", true);
                    lrFrag.setArguments(args);
                    mContent.changeContent(lrFrag,  "logfrag", null, true);
                } else {
                    if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused)
                        Utils.ToastUser(getActivity(), getActivity().getResources().getString(R.string.auction_paused), Toast.LENGTH_LONG);
                    else if (oAuction.bBiddingRights && oAuction.biddable()) {
                        // During proxy bidding a user who already has a proxy bid that cannot be
                        // updated is shown CannotUpdateProxyBidFragment instead of the bid dialog.
                        if (oAuction.isOpenForProxyBids() && oAuction.dblUserBid > 0 && !oAuction.bProxyBidsCanBeUpdated)
                            new CannotUpdateProxyBidFragment().show(getActivity().getSupportFragmentManager(), "cannotupdate");
                        else {
                            // Setting the shared popup flag keeps GetAuction's error alert from
                            // opening over the bid dialog. The target fragment and request code
                            // 111 let the dialog report back to this fragment, and bUpdatingProxy
                            // is true when proxy bidding is open and a bid already exists.
                            AuctionUtils.bBidPopupOpen = true;
                            BidFragment fragment = new BidFragment();
                            fragment.setTargetFragment(AuctionDetailsFragment.this, 111);

                            Bundle arguments = new Bundle();
                            arguments.putString("sIndustry", oAuction.sIndustryName);
                            arguments.putString("sBidLabel", oAuction.sBidLabel);
                            arguments.putDouble("dblBidIncrement", oAuction.dblBidIncrement);
                            arguments.putDouble("dblCurrentBid", oAuction.dblCurrentBid);
                            arguments.putString("sCurrentBid", oAuction.sCurrentBid);
                            arguments.putString("sInputCurrencyCode", oAuction.sInputCurrencyCode);
                            arguments.putBoolean("bUpdatingProxy", oAuction.isOpenForProxyBids() && oAuction.dblUserBid > 0);
                            arguments.putDouble("dblUserBid", oAuction.dblUserBid);
                            arguments.putString("sListingTitle", sListingsTitle.trim());
                            arguments.putInt("nListingID", oAuction.nListingID);
                            arguments.putString("sIndustryName", oAuction.sIndustryName);
                            arguments.putBoolean("bIsAttachment", oAuction.bIsAttachment);
                            arguments.putBoolean("bIsOtherItem", bIsOtherItem);
                            arguments.putBoolean("bLive", oAuction.isLive());
                            arguments.putString("sLiveBiddingOpens", oAuction.sLiveBiddingOpens);
                            arguments.putString("sProxyBiddingOpens", oAuction.sProxyBiddingOpens);
                            fragment.setArguments(arguments);
                            fragment.show(getActivity().getSupportFragmentManager(), "bidfrag");
                        }
                    } else if (!oAuction.bBiddingRights) {
                        RegisterToBidFragment fragment = new RegisterToBidFragment();
                        mContent.changeContent(fragment, "bidregister", null, true);
                    }

                }
            }
        });
    }

    /**
     * Checked in priority order for non-bid-caller listings: a confirmed end shows the end time as
     * weekday, month, day, year and 12-hour time in the US locale; almost ending shows the
     * processing text; paused or turned off shows the paused text; otherwise the AuctionUtils
     * countdown text, lowercased, follows "Time Remaining: ".
     */
    public void updateTimeLeft() {
        if (!oAuction.isBidCaller()) {
            if (bAuctionActuallyOver) {
                SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US);
                String endTime = format.format(oAuction.daAuctionEnd);
                tvTimeLeft.setText("Auction Ended: " + endTime);
            } else if (bAuctionAlmostEnding) {
                tvTimeLeft.setText(getString(R.string.processing_pleasewait));
            } else if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused) {
                tvTimeLeft.setText(getString(R.string.auction_is_paused));
            } else {
                tvTimeLeft.setText("Time Remaining: " + oAuctionUtils.getTimeStringWithoutTimeRemainingString(oAuction.nSecondsRemaining).toLowerCase());
            }
        }
    }

    /**
     * Repeats the test from promptToDeleteProxyBid, since a refresh may have changed the auction
     * while the dialog was open; when it no longer holds, the button is hidden and a generic error
     * is toasted instead of calling the server.
     */
    private void deleteBid() {
        if (oAuction.dblUserBid > 0 && oAuction.bCanDeleteProxyBid && oAuction.isOpenForProxyBids())
            new DeleteBid().execute();
        else {
            bDeleteProxy.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.sorry_unexpected), Toast.LENGTH_LONG).show();
        }

    }
}
