/*
 * Shows one listing's details, contact actions, pricing, auction countdown and watchlist toggle.
 * onAttach casts the host activity to the content controller and the three listener interfaces and
 * registers on EventBus. onViewCreated reads the arguments into viewModel, wires the title bar and
 * buttons, and starts GetListing, whose onPostExecute calls populateDetails to fill every section
 * from viewModel.Detail. The background tasks (GetListing, Watch, getCountriesValues,
 * getTopBannerAd) share state through viewModel and the cached view fields. The lazy view getters
 * look views up through getCurrentView, so they need the fragment's view to exist first.
 */
package tallenix.tradepubs.template.fragments.Details;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.ImageActivity;
import tallenix.tradepubs.template.adapters.AdapterHelper;
import tallenix.tradepubs.template.adapters.BuyersPremiumPopupAdapter;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.BuyersPremiumDialog;
import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.classes.Details;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.ListingFile;
import tallenix.tradepubs.template.classes.LoginNotificationEvent;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.RootFragment;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.UtilsWidgetHelper;
import tallenix.tradepubs.template.classes.WarrantyWidgetListener;
import tallenix.tradepubs.template.classes.WatchlistNotificationEvent;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.constants.GenericConstants;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeReferenceType;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeStatus;
import tallenix.tradepubs.template.fragments.BottomSheetDialogs.EmailTextBottomSheetDialogFragment;
import tallenix.tradepubs.template.fragments.BottomSheetDialogs.SMSTextBottomSheetDialogFragment;
import tallenix.tradepubs.template.fragments.LoginOrRegister;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.SendAMessage.SAMWarrantyFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.FirebaseEventHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.helpers.SpecsHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.helpers.URLHelper;
import tallenix.tradepubs.template.kotlinClasses.Common.Industry;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;
import tallenix.tradepubs.template.views.ViewUtils;

/**
 * Implements WarrantyWidgetListener so warranty widgets can call
 * startWarrantySendAMessageFragment, which setupWidgets passes as a method reference.
 */
public class DetailsFragment extends RootFragment implements WarrantyWidgetListener {

  public watchListListener getWatchListListener() {
    return watchListListener;
  }

  public void setWatchListListener(watchListListener watchListListener) {
    this.watchListListener = watchListListener;
  }

  /**
   * Creates the AuctionUtils on first use from mContext. setupAuctionDetails replaces the field
   * with a fresh instance each time auction details are drawn, so this getter only builds one when
   * that has not run yet.
   */
  public AuctionUtils getAuctionUtils() {
    if (auctionUtils == null) {
      auctionUtils = new AuctionUtils(mContext);
    }
    return auctionUtils;
  }

  public void setAuctionUtils(AuctionUtils auctionUtils) {
    this.auctionUtils = auctionUtils;
  }

  /**
   * Falls back to "details" for null or empty. The field starts as "", so the first call stores
   * the default.
   */
  public String getFirebaseViewKey() {
    if (firebaseViewKey == null || firebaseViewKey.isEmpty()) {
      firebaseViewKey = "details";
    }
    return firebaseViewKey;
  }

  public void setFirebaseViewKey(String firebaseViewKey) {
    this.firebaseViewKey = firebaseViewKey;
  }

  /**
   * Chooses "attachment" or "listing" from the loaded detail, so it needs viewModel.getDetail() to
   * be set. Once chosen, the key is cached, and a later change to bIsAttachment does not change
   * it.
   */
  public String getFirebaseListingTypeKey() {
    if (firebaseListingTypeKey == null || firebaseListingTypeKey.isEmpty()) {
      if (viewModel.getDetail().bIsAttachment) {
        firebaseListingTypeKey = "attachment";
      } else {
        firebaseListingTypeKey = "listing";
      }
    }
    return firebaseListingTypeKey;
  }

  public void setFirebaseListingTypeKey(String firebaseListingTypeKey) {
    this.firebaseListingTypeKey = firebaseListingTypeKey;
  }

  public WebEquipmentMessageLead getWebEquipmentMessageLead() {
    if (webEquipmentMessageLead == null) {
      webEquipmentMessageLead = new WebEquipmentMessageLead();
    }
    return webEquipmentMessageLead;
  }

  public void setWebEquipmentMessageLead(WebEquipmentMessageLead webEquipmentMessageLead) {
    this.webEquipmentMessageLead = webEquipmentMessageLead;
  }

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
   * Falls back to getView() and caches the result. onCreateView assigns the field directly, so
   * after that this returns the inflated layout even before the view is attached.
   */
  public View getCurrentView() {
    if (currentView == null) {
      currentView = getView();
    }
    return currentView;
  }

  public void setCurrentView(View currentView) {
    this.currentView = currentView;
  }

  /**
   * Falls back to the host activity when no context was set. onViewCreated sets it explicitly
   * through setMContext.
   */
  public Context getmContext() {
    if (mContext == null) {
      mContext = getActivity();
    }
    return mContext;
  }

  public void setMContext(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Each lazy view getter below follows the same rule: a null field triggers findViewById on
   * getCurrentView(). Calling one before the view exists dereferences a null view, so they belong
   * to code that runs after onCreateView.
   */
  public ImageView getCarfax() {
    if (carfax == null) {
      carfax = (ImageView) getCurrentView().findViewById(R.id.ivCarfax);
    }
    return carfax;
  }

  public void setCarfax(ImageView carfax) {
    this.carfax = carfax;
  }

  public LinearLayout getLinearLayoutServiceLogs() {
    if (linearLayoutServiceLogs == null) {
      linearLayoutServiceLogs =
          (LinearLayout) getCurrentView().findViewById(R.id.llServiceLogs);
    }
    return linearLayoutServiceLogs;
  }

  public void setLinearLayoutServiceLogs(LinearLayout linearLayoutServiceLogs) {
    this.linearLayoutServiceLogs = linearLayoutServiceLogs;
  }

  public PublisherAdView getTopAdView() {
    if (topAdView == null) {
      topAdView = new PublisherAdView(getContext());
    }
    return topAdView;
  }

  public void setTopAdView(PublisherAdView topAdView) {
    this.topAdView = topAdView;
  }

  public RelativeLayout getTopAdWrapper() {
    if (topAdWrapper == null) {
      topAdWrapper = (RelativeLayout) getCurrentView().findViewById(R.id.topAdWrapper);
    }
    return topAdWrapper;
  }

  public void setTopAdWrapper(RelativeLayout topAdWrapper) {
    this.topAdWrapper = topAdWrapper;
  }

  public ScrollView getScrollView() {
    if (scrollView == null) {
      scrollView = (ScrollView) getCurrentView().findViewById(R.id.ScrollView01);
    }
    return scrollView;
  }

  public void setScrollView(ScrollView scrollView) {
    this.scrollView = scrollView;
  }

  public TextView getTextViewDescriptionHeader() {
    if (textViewDescriptionHeader == null) {
      textViewDescriptionHeader = (TextView) getCurrentView().findViewById(R.id.tvDescriptionHeader);
    }
    return textViewDescriptionHeader;
  }

  public void setTextViewDescriptionHeader(TextView textViewDescriptionHeader) {
    this.textViewDescriptionHeader = textViewDescriptionHeader;
  }

  public TextView getTextViewDescription() {
    if (textViewDescription == null) {
      textViewDescription = (TextView) getCurrentView().findViewById(R.id.tvDescription);
    }
    return textViewDescription;
  }

  public void setTextViewDescription(TextView textViewDescription) {
    this.textViewDescription = textViewDescription;
  }

  public TextView getTextViewSubtitle() {
    if (textViewSubtitle == null) {
      textViewSubtitle = (TextView) getCurrentView().findViewById(R.id.subtitle);
    }
    return textViewSubtitle;
  }

  public void setTextViewSubtitle(TextView textViewSubtitle) {
    this.textViewSubtitle = textViewSubtitle;
  }

  /**
   * The rental and lease getters and setters form pairs used by setupRentalLeasePrices. That
   * method re-finds every view through the setters on each run, so the cached views always belong
   * to the current layout rather than an earlier one.
   */
  public LinearLayout getLlRentalPrices(){
    if(llRentalPrices == null){
      llRentalPrices = (LinearLayout)getCurrentView().findViewById(R.id.llRentalPrices);
    }
    return llRentalPrices;
  }

  public void setLlRentalPrices(LinearLayout llRentalPricesLayout){
    llRentalPrices = llRentalPricesLayout;
  }

  public LinearLayout getLlLeasePrices(){
    if(llLeasePrices == null){
      llLeasePrices = (LinearLayout)getCurrentView().findViewById(R.id.llLeasePrices);
    }
    return llLeasePrices;
  }

  public void setLlLeasePrices(LinearLayout llLeasePricesLayout){
    llLeasePrices = llLeasePricesLayout;
  }

  public RelativeLayout getRlDailyRental(){
    if(rlDailyRental == null){
      rlDailyRental = (RelativeLayout)getCurrentView().findViewById(R.id.rlDailyRentalContainer);
    }
    return rlDailyRental;
  }

  public void setRlDailyRental(RelativeLayout rlDailyRentalRL){
    rlDailyRental = rlDailyRentalRL;
  }

  public RelativeLayout getRlWeeklyRental(){
    if(rlWeeklyRental == null){
      rlWeeklyRental = (RelativeLayout)getCurrentView().findViewById(R.id.rlWeeklyRental);
    }
    return rlWeeklyRental;
  }

  public void setRlWeeklyRental(RelativeLayout rlWeeklyRentalRL){
    rlWeeklyRental = rlWeeklyRentalRL;
  }

  public RelativeLayout getRlMonthlyRental(){
    if(rlMonthlyRental == null){
      rlMonthlyRental = (RelativeLayout)getCurrentView().findViewById(R.id.rlMonthlyRental);
    }
    return rlMonthlyRental;
  }

  public void setRlMonthlyRental(RelativeLayout rlMonthlyRentalRL){
    rlMonthlyRental = rlMonthlyRentalRL;
  }

  public RelativeLayout getRlRatePerAcre(){
    if(rlRatePerAcre == null){
      rlRatePerAcre = (RelativeLayout)getCurrentView().findViewById(R.id.rlRatePerAcreRental);
    }
    return rlRatePerAcre;
  }

  public void setRlRatePerAcre(RelativeLayout rlRatePerAcreRL){
    rlRatePerAcre = rlRatePerAcreRL;
  }

  public RelativeLayout getRlRatePerMile(){
    if(rlRatePerMile == null){
      rlRatePerMile = (RelativeLayout)getCurrentView().findViewById(R.id.rlRatePerMileRental);
    }
    return rlRatePerMile;
  }

  public void setRlRatePerMile(RelativeLayout rlRatePerMileRL){
    rlRatePerMile = rlRatePerMileRL;
  }

  public RelativeLayout getRlHourlyEngineRate() {
    if (rlHourlyEngineRate == null) {
      rlHourlyEngineRate = (RelativeLayout) getCurrentView().findViewById(R.id.rlHourlyEngineRateRental);
    }
    return rlHourlyEngineRate;
  }

  public void setRlHourlyEngineRate(RelativeLayout rlHourlyEngineRateRL) {
    rlHourlyEngineRate = rlHourlyEngineRateRL;
  }
  public RelativeLayout getRlLeasingDownPayment() {
    if (rlLeasingDownPayment == null) {
      rlLeasingDownPayment = (RelativeLayout) getCurrentView().findViewById(R.id.rlLeaseDownPayment);
    }
    return rlLeasingDownPayment;
  }

  public void setRlLeasingDownPayment(RelativeLayout rlLeasingDownPaymentRL) {
    rlLeasingDownPayment = rlLeasingDownPaymentRL;
  }
  public RelativeLayout getRlLeasingDuration() {
    if (rlLeasingDuration == null) {
      rlLeasingDuration = (RelativeLayout) getCurrentView().findViewById(R.id.rlLeaseDuration);
    }
    return rlLeasingDuration;
  }

  public void setRlLeasingDuration(RelativeLayout rlLeasingDurationRL) {
    rlLeasingDuration = rlLeasingDurationRL;
  }

  public RelativeLayout getRlMonthlyLeasing() {
    if (rlMonthlyLeasing == null) {
      rlMonthlyLeasing = (RelativeLayout) getCurrentView().findViewById(R.id.rlMonthlyLease);
    }
    return rlMonthlyLeasing;
  }

  public void setRlMonthlyLeasing(RelativeLayout rlMonthlyLeasingRL) {
    rlMonthlyLeasing = rlMonthlyLeasingRL;
  }

  public TextView getTvDailyRentalPrice(){
    if(tvDailyRentalPrice == null){
      tvDailyRentalPrice = (TextView)getCurrentView().findViewById(R.id.DailyRentalPrice);
    }
    return tvDailyRentalPrice;
  }

  public void setTvDailyRentalPrice(TextView updatedScreenView){
    tvDailyRentalPrice = updatedScreenView;
  }

  public TextView getTvWeeklyRentalPrice(){
    if(tvWeeklyRentalPrice == null){
      tvWeeklyRentalPrice = (TextView)getCurrentView().findViewById(R.id.WeeklyRentalPrice);
    }
    return tvWeeklyRentalPrice;
  }

  public void setTvWeeklyRentalPrice(TextView updatedScreenView){
    tvWeeklyRentalPrice = updatedScreenView;
  }

  public TextView getTvMonthlyRentalPrice(){
    if(tvMonthlyRentalPrice == null){
      tvMonthlyRentalPrice = (TextView)getCurrentView().findViewById(R.id.MonthlyRentalPrice);
    }
    return tvMonthlyRentalPrice;
  }

  public void setTvMonthlyRentalPrice(TextView updatedScreenView){
    tvMonthlyRentalPrice = updatedScreenView;
  }

  public TextView getTvRatePerAcrePrice(){
    if(tvRatePerAcrePrice == null){
      tvRatePerAcrePrice = (TextView)getCurrentView().findViewById(R.id.RatePerAcrePrice);
    }
    return tvRatePerAcrePrice;
  }

  public void setTvRatePerAcrePrice(TextView updatedScreenView){
    tvRatePerAcrePrice = updatedScreenView;
  }

  public TextView getTvHourlyEngineRatePrice(){
    if(tvHourlyEngineRatePrice == null){
      tvHourlyEngineRatePrice = (TextView)getCurrentView().findViewById(R.id.HourlyEngineRatePrice);
    }
    return tvHourlyEngineRatePrice;
  }

  public void setTvHourlyEngineRatePrice(TextView updatedScreenView){
    tvHourlyEngineRatePrice = updatedScreenView;
  }

  public TextView getTvLeasingTermPrice(){
    if(tvLeasingTermPrice == null){
      tvLeasingTermPrice = (TextView)getCurrentView().findViewById(R.id.LeasingTermPricing);
    }
    return tvLeasingTermPrice;
  }

  public void setTvLeasingTermPrice(TextView updatedScreenView){
    tvLeasingTermPrice = updatedScreenView;
  }

  public TextView getTvRatePerMilePrice(){
    if(tvRatePerMilePrice == null){
      tvRatePerMilePrice = (TextView)getCurrentView().findViewById(R.id.RatePerMilePrice);
    }
    return tvRatePerMilePrice;
  }

  public void setTvRatePerMilePrice(TextView updatedScreenView){
    tvRatePerMilePrice = updatedScreenView;
  }

  public TextView getTvLeaseDuration(){
    if(tvLeaseDuration == null){
      tvLeaseDuration = (TextView)getCurrentView().findViewById(R.id.LeasingDuration);
    }
    return tvLeaseDuration;
  }

  public void setTvLeaseDuration(TextView updatedScreenView){
    tvLeaseDuration = updatedScreenView;
  }

  public TextView getTvLeaseDownpayment(){
    if(tvLeaseDownpayment == null){
      tvLeaseDownpayment = (TextView)getCurrentView().findViewById(R.id.LeasingDownPayment);
    }
    return tvLeaseDownpayment;
  }

  public void setTvLeaseDownpayment(TextView updatedScreenView){
    tvLeaseDownpayment = updatedScreenView;
  }

  public TextView getTvLeaseTermFrequency(){
    if(tvLeaseTermFrequency == null){
      tvLeaseTermFrequency = (TextView)getCurrentView().findViewById(R.id.LeasingTermFrequency);
    }
    return tvLeaseTermFrequency;
  }

  public void setTvLeaseTermFrequency(TextView updatedScreenView){
    tvLeaseTermFrequency = updatedScreenView;
  }

  public TextView getTvLeaseCallForAvailability(){
    if(tvLeaseCallForAvailability == null){
      tvLeaseCallForAvailability = (TextView)getCurrentView().findViewById(R.id.tvLeaseCallforAvailability);
    }
    return tvLeaseCallForAvailability;
  }

  public void setTvLeaseCallForAvailability(TextView updatedScreenView){
    tvLeaseCallForAvailability = updatedScreenView;
  }

  public TextView getTvRentCallForAvailability(){
    if(tvRentCallForAvailability == null){
      tvRentCallForAvailability = (TextView)getCurrentView().findViewById(R.id.tvRentCallforAvailability);
    }
    return tvRentCallForAvailability;
  }

  public void setTvRentCallForAvailability(TextView updatedScreenView){
    tvRentCallForAvailability = updatedScreenView;
  }

  /**
   * The price-string getters turn null into "" and store it. As a result, the equality comparisons
   * in setupRentalLeasePrices compare strings instead of meeting null.
   */
  public String getsDaily(){
    if(sDaily == null){
      sDaily = "";
    }
    return sDaily;
  }

  public void setsDaily(String dailyPrice){
    sDaily = dailyPrice;
  }

  public String getsWeekly(){
    if(sWeekly == null){
      sWeekly = "";
    }
    return sWeekly;
  }

  public void setsWeekly(String weeklyPrice){
    sWeekly = weeklyPrice;
  }

  public String getsMonthly(){
    if(sMonthly == null){
      sMonthly = "";
    }
    return sMonthly;
  }

  public void setsMonthly(String monthlyRentalPrice){
    sMonthly = monthlyRentalPrice;
  }

  public String getsRatePerAcre(){
    if(sRatePerAcre == null){
      sRatePerAcre = "";
    }
    return sRatePerAcre;
  }

  public void setsRatePerAcre(String pricePerAcre){
    sRatePerAcre = pricePerAcre;
  }

  public String getsEngineHourlyRate() {
    if (sEngineHourlyRate == null) {
      sEngineHourlyRate = "";
    }
    return sEngineHourlyRate;
  }

  public void setsEngineHourlyRate(String sEngineHourlyRateFormatted) {
    sEngineHourlyRate = sEngineHourlyRateFormatted;
  }
  public String getsRatePerMile(){
    if(sRatePerMile == null){
      sRatePerMile = "";
    }
    return sRatePerMile;
  }

  public void setsRatePerMile(String ratePerMile){
    sRatePerMile = ratePerMile;
  }

  public String getsLeasePrice(){
    if(sLeasePrice == null){
      sLeasePrice = "";
    }
    return sLeasePrice;
  }

  public void setsLeasePrice(String leasePrice){
    sLeasePrice = leasePrice;
  }

  /**
   * Builds a PermissionHelper with no activity when none is set. onViewCreated replaces it with
   * one built from the activity.
   */
  public PermissionHelper getPermissionHelper() {
    if (permissionHelper == null) {
      permissionHelper = new PermissionHelper();
    }
    return permissionHelper;
  }

  public void setPermissionHelper(PermissionHelper permissionHelper) {
    this.permissionHelper = permissionHelper;
  }

  /**
   * The host activity must implement Utils.ContentController, onViewVideoListener,
   * sendAMessageListener and videoChatListener. A missing one turns into a ClassCastException
   * naming the activity. Registration with EventBus happens here so that login events reach
   * onEvent for as long as the fragment is attached.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    EventBus.getDefault().register(this);
    try {
      viewModel.ContentController = (Utils.ContentController) activity;
      videoListener = (onViewVideoListener) activity;
      SAMListener = (sendAMessageListener) activity;
      VideoChatListener = (videoChatListener) activity;
    } catch (ClassCastException ex) {
      throw new ClassCastException(activity.toString()
          + " must implement functions from interfaces within DetailsFragment");
    }
  }

  /**
   * Unregisters before super.onDetach, pairing with the registration in onAttach so a detached
   * fragment gets no more login events.
   */
  @Override
  public void onDetach() {
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Declares an options menu; onCreateOptionsMenu only defers to the superclass, so no items are
    // added here.
    setHasOptionsMenu(true);
  }

  /**
   * onPause cancels a GetListing that has not finished. This restarts it with a new task, since an
   * AsyncTask can execute only once. For example, leaving mid-load and returning starts a fresh
   * load, while a finished task leaves the populated screen alone.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (GetListing != null && GetListing.isCancelled()) {
      GetListing = new GetListing();
      GetListing.execute();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Runs on the main thread for every login notification. A login sets didLogIn, which a later
   * Watch task forwards in its WatchlistNotificationEvent. The "navfrag" fragment is detached and
   * re-attached so its view is rebuilt. The cast is wrapped because a fragment of another type
   * just skips the flag reset. The user name is then reset and the listing reloaded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginNotificationEvent event) {
    if (event != null) {
      if (event.isUserLoggedIn()) {
        viewModel.didLogIn = true;
      }

      Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("navfrag");
      FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

      try {
        ((NavigationFragment) frag).setDoNotLoadNavItem(false);
      } catch (Exception ex) {
        //do nothing
      }

      ft.detach(frag);
      ft.attach(frag);
      ft.commit();

      viewModel.getContentController().resetUserName();
      GetListing = new GetListing();
      GetListing.execute();
    }
  }

  /**
   * When hideAd reports the ad hidden, nothing else runs. Otherwise an existing ad view is
   * reloaded for the new configuration and its dismiss listener set again. A null topAdView is
   * left to getTopBannerAd, which creates it once its request finishes.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (viewModel.TopAdViewHelper.hideAd(topAdWrapper, viewModel.Settings)) {
      return;
    }

    if (topAdView != null) {
      viewModel.TopAdViewHelper.reloadAd(topAdWrapper, topAdView, viewModel.TopAdParent, viewModel.Settings);
      viewModel.TopAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper,
          viewModel.Settings, viewModel.MainActivity);
    }
  }

  /**
   * Inflates the detail layout and caches its views through gatherViews before currentView is set,
   * which is why gatherViews works on its parameter. It also scrolls the activity's panel scroller
   * to panel 1 when the activity has one.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.detail, container, false);
    gatherViews(view);
    PanelHorizontalScrollView horizontalScrollView = ((Main) getActivity()).getScrollView();
    if (horizontalScrollView != null) {
      horizontalScrollView.scrollToPanel(1);
    }
    currentView = view;
    AnalyticsHelper.CrashLog("Details - OnCreateView");
    return view;
  }

  /**
   * The order matters here: Settings are read first because Utils.getUser and the ad helpers use
   * them. mContext is set before getBestUserID, which reads it together with the industry taken
   * from the arguments.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    viewModel.Settings = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
    User User = Utils.getUser(viewModel.Settings);

    setMContext(getActivity());
    viewModel.MainActivity = (Main) getActivity();
    viewModel.TopAdViewHelper = new TopAdViewHelper(getmContext());
    topAdWrapper = (RelativeLayout) getView().findViewById(R.id.topAdWrapper);
    permissionHelper = new PermissionHelper(getActivity());

    UserHelper userHelper = new UserHelper();
    DisplayMetrics dm = new DisplayMetrics();

    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The photo size sent through viewModel is fixed at 912 by 684 rather than taken from the
    // display metrics.
    viewModel.setPhotoHeight("684");
    viewModel.setPhotoWidth("912");

    viewModel.IsTablet = Utils.isTablet(getActivity());

    // Arguments come in two shapes. A browser-launched bundle carries only IDs and flags (see
    // handleBrowserIntent). A normal one carries a serialized Listing plus industry, title and
    // subtitle. The currency code is read only when arguments exist.
    Bundle DataFromCaller = getArguments();
    if (DataFromCaller != null) {
      if (isDataRetrievedFromBrowser(DataFromCaller)) {
        handleBrowserIntent(DataFromCaller);
      } else {
        viewModel.setListing((Listing) DataFromCaller.getSerializable("oListing"));
        viewModel.setIndustry(DataFromCaller.getString("sIndustry"));
        viewModel.setTitle(DataFromCaller.getString("sTitle", ""));
        viewModel.setSubtitle(DataFromCaller.getString("sSubtitle"));
        if (DataFromCaller.containsKey("bLogImpression")) {
          viewModel.IsLogImpression = DataFromCaller.getBoolean("bLogImpression");
        }
      }
      viewModel.setCurrencyCode(ApplicationData.getCurrencyCode(getActivity()));
    }

    viewModel.setUserAuthID(getBestUserID());
    viewModel.setUserAuthIDHash(User.sUserAuthIDHash);

    // AsyncTask delivers onPostExecute on the main thread, and this method also runs there.
    // populateDetails therefore cannot run until the title bar and click listeners below are in
    // place.
    GetListing = new GetListing();
    GetListing.execute();

    viewModel.TitleBar = new TitleBarHelper();
    viewModel.TitleBar.setBarTitle(viewModel.getTitle());
    viewModel.TitleBar.setRightImage(getResources().getDrawable(R.drawable.share));
    viewModel.TitleBar.setRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The share dialog first calls request(), which creates sendIntent and lists the apps able
        // to take plain text. onItemSelected later reuses that same intent, so it relies on
        // request() having run. It adds the detail's Website as the text and targets the chosen
        // app's package.
        MyListDialog<List<ResolveInfo>> dialog = new MyListDialog<>(getActivity(), R.style.RightCornerZoomDialog,
            new MyListDialog.ListDialogController<List<ResolveInfo>>() {
              Intent sendIntent;

              @Override
              public List<ResolveInfo> request() {
                sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                return getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
              }

              @Override
              public void onItemSelected(List<ResolveInfo> result, int i) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, viewModel.Detail.Website);
                ResolveInfo info = result.get(i);
                sendIntent.setPackage(info.activityInfo.packageName);
                startActivity(sendIntent);
              }

              @Override
              public ListAdapter createAdapter(final List<ResolveInfo> result) {
                // The share click is logged when the adapter is built, which happens when the
                // dialog's list is created rather than when an app is picked.
                FirebaseEventHelper.logShareClickEvent(getmContext(), getFirebaseListingTypeKey());
                return new BaseAdapter() {
                  @Override
                  public int getCount() {
                    return result.size();
                  }

                  @Override
                  public Object getItem(int i) {
                    return result.get(i);
                  }

                  @Override
                  public long getItemId(int i) {
                    return i;
                  }

                  @Override
                  public View getView(int i, View view, ViewGroup viewGroup) {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row,
                        viewGroup, false);
                    // Each row's id is its list position, matching getItemId.
                    v.setId(i);
                    v.setBackgroundResource(R.drawable.ic_action_share_item);
                    ResolveInfo info = result.get(i);
                    ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(getActivity().getPackageManager()));
                    ((TextView) v.findViewById(R.id.text)).setText(info.loadLabel(getActivity().getPackageManager()));
                    return v;
                  }
                };
              }
            }, "Share", viewModel.ContentController);
        dialog.show();
      }
    });
    viewModel.ContentController.setTitleBar(viewModel.TitleBar);

    // Without a subtitle, the sub-tab bar is removed and the container gets 53dp of bottom padding
    // in its place.
    if (viewModel.getSubtitle() == null) {
      currentView.findViewById(R.id.subtabBar).setVisibility(View.GONE);
      currentView.findViewById(R.id.detail_container).setPadding(0, 0, 0, ViewUtils.dpsConversion(53, getActivity()));
    } else {
      textViewSubtitle.setText(viewModel.getSubtitle());
    }

    // While Utils.sEventType contains the auction string, the call, email, directions and SMS
    // buttons get no click listeners. setStateOfMediaButtons also greys out call and email in that
    // case.
    if (!Utils.sEventType.contains(getString(R.string.auction))) {
      currentView.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          call();
        }
      });

      currentView.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          contact();
        }
      });

      currentView.findViewById(R.id.directions).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          directions();
        }
      });

      currentView.findViewById(R.id.sms).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          sms();
        }
      });
    }

    currentView.findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        website();
      }
    });

    // carfax was found by gatherViews in onCreateView, so it is set by the time this runs.
    carfax.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        carfaxClick();
      }
    });

    currentView.findViewById(R.id.videos).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        videoLinkPressed();
      }
    });

    // A tap builds a buyers-premium dialog for the current listing and currency. request() keeps
    // the fetched details in a field, and createAdapter returns null when that fetch returned
    // null.
    currentView.findViewById(R.id.view_values_container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AuctionRequests auctionRequests = new AuctionRequests(mContext);
        BuyersPremiumDialog<SharedBuyersPremiumDisplayDetails> BuyersPremiumPopup = new BuyersPremiumDialog<>(mContext, R.style.ZoomDialog,
            new BuyersPremiumDialog.ListDialogController<SharedBuyersPremiumDisplayDetails>() {
              SharedBuyersPremiumDisplayDetails auctionBuyersPremiumDetails = null;

              @Override
              public SharedBuyersPremiumDisplayDetails request() {
                auctionBuyersPremiumDetails = auctionRequests.GetBuyersPremiumDispaly(viewModel.getListing().ListingID, viewModel.getCurrencyCode());
                return auctionBuyersPremiumDetails;
              }

              @Override
              public BuyersPremiumPopupAdapter createAdapter(SharedBuyersPremiumDisplayDetails items) {
                if (auctionBuyersPremiumDetails != null) {
                  return new BuyersPremiumPopupAdapter(auctionBuyersPremiumDetails, mContext);
                } else {
                  return null;
                }
              }
            }, viewModel.getListing().getModel());
        BuyersPremiumPopup.show();
      }
    });

    // This early return skips only the ad setup; every click listener above is already installed.
    if (viewModel.TopAdViewHelper.hideAd(topAdWrapper, viewModel.Settings)) {
      return;
    }

    // On first creation there is no ad view, so one is fetched asynchronously. When the fragment
    // instance keeps its topAdView across a view rebuild, the existing view is reloaded instead.
    if (topAdView == null) {
      getTopAd = new getTopBannerAd();
      getTopAd.execute();
    } else {
      viewModel.TopAdViewHelper.reloadAd(topAdWrapper, topAdView, viewModel.TopAdParent, viewModel.Settings);
      viewModel.TopAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper,
          viewModel.Settings, viewModel.MainActivity);
    }
  }

  /**
   * Cancelling an unfinished GetListing lets onResume restart it. A cancelled Watch whose request
   * already succeeded still updates the button through onCancelled.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (GetListing != null && GetListing.getStatus() != AsyncTask.Status.FINISHED) {
      GetListing.cancel(true);
    }

    if (Watch != null) {
      Watch.cancel(true);
    }
  }

  /**
   * The timer's ticks write to timeRemainingLabel, so it is stopped together with the view that
   * owns that label.
   */
  @Override
  public void onDestroyView() {
    if (auctionTimer != null) {
      auctionTimer.cancel();
      auctionTimer = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    final PermissionHelper PE = permissionHelper;
    // CALL_REQUEST must match the request code passed in call(). Any other code, an empty result (an
    // interrupted request) or a denial all show the cancelled toast.
    if (requestCode == PermissionHelper.CALL_REQUEST && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      makeCall();
    } else {
      Toast.makeText(getActivity(), getString(R.string.phone_canceled),
          Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Uses the static Utils.bLoggedIn flag, while email() checks Utils.isUserLoggedIn against
   * Settings. When logged in, SAMWarrantyFragment replaces the R.id.rl container with a back-stack
   * entry; otherwise the login screen opens.
   */
  @Override
  public void startWarrantySendAMessageFragment(int listingId, String industry) {
    if (Utils.bLoggedIn) {
      SAMWarrantyFragment fragment = SAMWarrantyFragment.newInstance(listingId, industry);
      FragmentTransaction ft =
          ((Main) mContext).getSupportFragmentManager().beginTransaction();
      ft.replace(R.id.rl, fragment, "SAMWarrantyfrag").addToBackStack(null).commit();
    } else {
      openLoginView();
    }
  }
  /**
   * Implemented by the host activity, which onAttach casts to this type.
   */
  public interface onViewVideoListener {
    void onViewVideoSelected(Detail oVideoDetailObject, String sBreadCrumbsLabel,
                             String sHeaderLabel);
  }

  /**
   * Does nothing until a listing with videos has loaded. The make and model become the breadcrumb
   * label and the screen title becomes the header.
   */
  public void videoLinkPressed() {
    if (viewModel.Detail != null
        && viewModel.Detail.bHasVideos) {
      videoListener.onViewVideoSelected(viewModel.Detail,
          viewModel.Detail.getMakeModel(), viewModel.getTitle());
    }
  }

  /**
   * Opens ImageActivity at the first gallery picture with the whole list attached. An empty
   * gallery does nothing.
   */
  public void pictureGalleryPressed(Detail mDetail) {
    if (mDetail.GalleryPictures.size() > 0) {
      Intent mIntent = new Intent(getActivity(), ImageActivity.class);
      mIntent.putExtra("sImage", mDetail.GalleryPictures.get(0));
      mIntent.putExtra("lGalleryPhotos", mDetail.GalleryPictures);
      startActivity(mIntent);
      AnalyticsHelper.CrashLog("Details: Image Gallery Clicked");
    }
  }

  /**
   * Called from setupBuyNow only when buyNowURL is non-empty.
   */
  private void showBuyNowView() {
    buyNowWrapper.setVisibility(View.VISIBLE);

    buyNowWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        buyNowClicked();
      }
    });
  }

  /**
   * Opens buyNowURL in whatever app handles ACTION_VIEW for it, after logging the click.
   */
  private void buyNowClicked() {
    FirebaseEventHelper.logBuyNowClickEvent(getmContext(), getFirebaseListingTypeKey());
    Uri uri = Uri.parse(viewModel.Detail.buyNowURL);
    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(intent);
  }

  /**
   * Needs a loaded Detail and a device with telephony; otherwise nothing happens. The confirmation
   * dialog's Call button either calls at once, when CALL_PHONE is already granted, or requests it.
   * In that case onRequestPermissionsResult finishes the call.
   */
  public void call() {
    if (viewModel.Detail != null) {
      PackageManager mPM = getActivity().getPackageManager();
      if (mPM.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
        try {
          FirebaseEventHelper.logCallClickEvent(getmContext(), getFirebaseListingTypeKey());
          AnalyticsHelper.CrashLog("Details: Call Clicked");
          AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.getActivity());

          mBuilder.setMessage(getActivity().getString(R.string.phone_yousure) + " "
              + viewModel.Detail.Phone);

          mBuilder.setPositiveButton(getString(R.string.call),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                    DialogInterface dialogInterface,
                    int i) {
                  if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(PermissionHelper.CALL_PERM, PermissionHelper.CALL_REQUEST);
                  } else {
                    makeCall();
                  }
                }
              });

          mBuilder.setNegativeButton(getString(R.string.cancel),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                    DialogInterface dialogInterface,
                    int i) {
                  Toast.makeText(getActivity(),
                      getString(R.string.phone_canceled), Toast.LENGTH_SHORT).show();
                }
              });

          mBuilder.show();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Needs a loaded Detail, since viewModel.Detail is dereferenced. All three must hold: a
   * CallStatsPhoneNumber, telephony hardware, and that number's hasSMS flag.
   */
  public boolean isSMSAvailable() {
    PackageManager mPM = getActivity().getPackageManager();
    return viewModel.Detail.CallStatsPhoneNumber != null && mPM.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && viewModel.Detail.CallStatsPhoneNumber.hasSMS;
  }


  public boolean isWhatsAppAvailable() {
    return viewModel.Detail.WhatsAppURL != null && !viewModel.Detail.WhatsAppURL.isEmpty();
  }

  public boolean isFacebookMessengerAvailable() {
    return viewModel.Detail.FacebookMessengerURL != null && !viewModel.Detail.FacebookMessengerURL.isEmpty();
  }

  /**
   * Collects one Runnable per available channel, keyed by label. With two or more, the bottom
   * sheet receives all three, and the missing ones are null. With exactly one, that channel runs
   * directly. With none, nothing happens, and setStateOfMediaButtons has already disabled the
   * button. For example, SMS plus "WhatsApp" shows the sheet, while "FacebookMessenger" alone
   * opens its URL directly.
   */
  public void sms() {
    Hashtable<String, Runnable> options = new Hashtable<>();

    if (isSMSAvailable()) {
      options.put("Text", new Runnable() {
        @Override
        public void run() {
          try {
            FirebaseEventHelper.logTextClickEvent(getmContext(), getFirebaseListingTypeKey());
            AnalyticsHelper.CrashLog("Details: Text Clicked");
            // SMSTO plus the display number forms an "sms:" URI. SMSBODY pre-fills the message
            // with the number object's text.
            Intent mIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(SMSTO + viewModel.Detail.CallStatsPhoneNumber
                    .getDisplayNumber()));
            mIntent.putExtra(SMSBODY, viewModel.Detail.CallStatsPhoneNumber.getMessage());
            startActivity(mIntent);
          } catch (Exception ex) {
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
            FirebaseEventHelper.logWhatsAppClickEvent(getmContext(), getFirebaseListingTypeKey());
            AnalyticsHelper.CrashLog("Details: WhatsApp Clicked");
            String _WhatsAppURL = viewModel.Detail.WhatsAppURL;
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_WhatsAppURL));
            startActivity(mIntent);
          } catch (Exception ex) {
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
            FirebaseEventHelper.logFacebookMessengerClickEvent(getmContext(), getFirebaseListingTypeKey());
            AnalyticsHelper.CrashLog("Details: Facebook Messenger Clicked");
            String _FacebookMessengerURL = viewModel.Detail.FacebookMessengerURL;
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_FacebookMessengerURL));
            startActivity(mIntent);
          } catch (Exception ex) {
            AnalyticsHelper.CrashLog("Details: Facebook Messenger Failed");
          }
        }
      });
    }
    if (options.size() > 1) {
      Runnable text = options.get("Text");
      Runnable whatsApp = options.get("WhatsApp");
      Runnable facebookMessenger = options.get("FacebookMessenger");
      SMSTextBottomSheetDialogFragment smstextBTS = SMSTextBottomSheetDialogFragment.Companion.create(text, whatsApp, facebookMessenger);
      smstextBTS.show(getFragmentManager(), SMSTextBottomSheetDialogFragment.Companion.getTAG());
    } else if (options.size() == 1) {
      // With a single entry, the first key of the key set is that entry, whatever the Hashtable's
      // order.
      options.get((String)options.keySet().toArray()[0]).run();
    }
  }

  /**
   * "Send A Message" is always added, so the map holds one or two entries. Two (video chat
   * allowed) shows the chooser sheet; one goes straight to email().
   */
  public void contact() {
    Hashtable<String, Runnable> options = new Hashtable<>();
    options.put("Send A Message", new Runnable() {
      @Override
      public void run() {
        email();
      }
    });

    if (viewModel.getDetail().bShowVideoChat) {
      options.put("Video Chat", new Runnable() {
        @Override
        public void run() {
          videoChat();
        }
      });
    }

    if (options.size() > 1) {
      Runnable sendAMessage = options.get("Send A Message");
      Runnable videoChat = options.get("Video Chat");
      EmailTextBottomSheetDialogFragment emailTextBTS = EmailTextBottomSheetDialogFragment.Companion.create(sendAMessage, videoChat);
      emailTextBTS.show(getFragmentManager(), SMSTextBottomSheetDialogFragment.Companion.getTAG());
    } else if (options.size() == 1) {
      email();
    }
  }

  /**
   * A null Detail or null Email does nothing, and an empty Email shows a toast. When bShowSam is
   * set, a logged-in user starts getCountriesValues("SAM"), which ends in
   * SAMListener.onSendAMessage, and a logged-out user gets a toast. Without bShowSam an alert is
   * shown instead.
   */
  public void email() {
    if (viewModel.Detail != null) {
      if (viewModel.Detail.Email != null) {
        if (!viewModel.Detail.Email.equals("")) {
          try {
            if (viewModel.Detail.bShowSam) {
              if(!Utils.isUserLoggedIn(viewModel.Settings)){
                Toast.makeText(getActivity(), getResources().getString(R.string.must_be_logged_in_sam),
                  Toast.LENGTH_SHORT).show();
              }
              else{
                FirebaseEventHelper.logEmailClickEvent(getmContext(), getFirebaseListingTypeKey());

                getCountriesValues = new getCountriesValues("SAM");
                getCountriesValues.execute();
              }
            } else {
              if (getmContext() != null) {
                AlertDialog mAlert =
                    new AlertDialog.Builder(getActivity()).create();

                mAlert.setMessage("This dealer cannot receive messages at this time");
                mAlert.show();
              }
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } else {
          Toast.makeText(getActivity(), getString(R.string.email_unavailable),
              Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Follows the same country-loading path as email but with "VC", ending in
   * VideoChatListener.onVideoChat. It logs the email click event, and the crash-log line runs
   * whether or not the user is logged in.
   */
  private void videoChat() {
    try {
      if (Utils.bLoggedIn) {
        FirebaseEventHelper.logEmailClickEvent(getContext(), getFirebaseListingTypeKey());
        getCountriesValues = new getCountriesValues("VC");
        getCountriesValues.execute();
      } else {
        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.must_be_logged_in_video_chat), Toast.LENGTH_SHORT);
        toast.show();
      }
      AnalyticsHelper.CrashLog("Auction Details: Video Chat Clicked");

    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(getActivity(), "Cannot schedule video chat at this time", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Prefers the street address and falls back to "lat,long". Each candidate is built twice, once
   * for the test and once for the call.
   */
  public void directions() {
    if (!getAddressForDirections().isEmpty()) {
      startIntentForDirections(getAddressForDirections());
    } else if (!getCoordinatesForDirections().isEmpty()) {
      startIntentForDirections(getCoordinatesForDirections());
    } else {
      Toast.makeText(getActivity(), getString(R.string.directions_unavailable), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The GOOGLEMAPS prefix is joined to the raw address string without URL encoding. Failures to
   * start the activity are printed and swallowed.
   */
  private void startIntentForDirections(String address) {
    try {
      FirebaseEventHelper.logDirectionsClickEvent(getContext(), getFirebaseListingTypeKey());
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GenericConstants.GOOGLEMAPS + address)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the non-empty parts with single spaces. For example, city "Springfield", state "IL" and
   * country "USA" give "Springfield IL USA". With country empty, the result keeps a trailing
   * space: "Springfield IL ". Every getter here must return non-null, because isEmpty is called on
   * each.
   */
  private String getAddressForDirections() {
    String address = "";
    if (!viewModel.getDetail().getListingAddress1().isEmpty()) {
      address = address + viewModel.getDetail().getListingAddress1() + " ";
    }
    if (!viewModel.getDetail().getListingAddress2().isEmpty()) {
      address = address + viewModel.getDetail().getListingAddress2() + " ";
    }
    if (!viewModel.getDetail().getListingAddress3().isEmpty()) {
      address = address + viewModel.getDetail().getListingAddress3() + " ";
    }
    if (!viewModel.getDetail().getListingCity().isEmpty()) {
      address = address + viewModel.getDetail().getListingCity() + " ";
    }
    if (!viewModel.getDetail().getListingState().isEmpty()) {
      address = address + viewModel.getDetail().getListingState() + " ";
    }
    if (!viewModel.getDetail().getListingCountry().isEmpty()) {
      address = address + viewModel.getDetail().getListingCountry();
    }
    return address;
  }

  /**
   * Both parts are required; for example "41.2" and "-96.0" give "41.2,-96.0", and a missing one
   * gives "".
   */
  private String getCoordinatesForDirections() {
    if (!viewModel.getDetail().getLatitude().isEmpty() && !viewModel.getDetail().getLongitude().isEmpty()) {
      return viewModel.getDetail().getLatitude() + "," + viewModel.getDetail().getLongitude();
    }
    return "";
  }

  /**
   * Website must be non-null because equals is called on it. An empty value shows a toast.
   * Otherwise it opens in a browser, and the crash-log line runs even if starting the activity
   * failed.
   */
  public void website() {
    if (viewModel.Detail != null) {
      if (!viewModel.Detail.Website.equals("")) {
        try {
          FirebaseEventHelper.logWebsiteClickEvent(getmContext(), getFirebaseListingTypeKey());
          Uri uri = Uri.parse(viewModel.Detail.Website);
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
          e.printStackTrace();
        }
        AnalyticsHelper.CrashLog("Details: Website Clicked");
      } else {
        Toast.makeText(getActivity(), getString(R.string.website_unavailable),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Same shape as website(): an empty CarfaxURL shows the website-unavailable toast, and anything
   * else is opened with ACTION_VIEW.
   */
  public void carfaxClick() {
    if (viewModel.Detail != null) {
      if (!viewModel.Detail.CarfaxURL.equals("")) {
        try {
          Uri uri = Uri.parse(viewModel.Detail.CarfaxURL);
          startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Toast.makeText(getActivity(), getString(R.string.website_unavailable),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * ACTION_CALL dials without further confirmation and needs CALL_PHONE. It is reached only from
   * call()'s dialog once the permission is granted, or from onRequestPermissionsResult.
   */
  public void makeCall() {
    startActivity(new Intent(Intent.ACTION_CALL,
        Uri.parse("tel:" + viewModel.Detail.Phone)));
    AnalyticsHelper.CrashLog("Details: Call Confirmed");
  }

  /**
   * Callback type stored through setWatchListListener.
   */
  public interface watchListListener {
    void onWatchListUpdated();
  }

  /**
   * Caches the views used by the setup methods into fields. Auction-only views are gathered later
   * by gatherAuctionViews, and only for auction-time listings.
   */
  private View gatherViews(View currentView) {
    viewModel.Videos = (ImageButton) currentView.findViewById(R.id.videos);
    viewModel.Pictures = (ImageButton) currentView.findViewById(R.id.photos);
    linearLayoutServiceLogs = (LinearLayout) currentView.findViewById(R.id.llServiceLogs);
    llWarranty = (LinearLayout) currentView.findViewById(R.id.warranty);
    llCertified = (LinearLayout) currentView.findViewById(R.id.Certified);
    llViewValuesContainer = (LinearLayout) currentView.findViewById(R.id.view_values_container);
    ivCertified = (ImageView) currentView.findViewById(R.id.CertifiedImg);
    tvMarkdownPrice = (TextView) currentView.findViewById(R.id.txtMarkdownPrice);
    tvMarkdownPercentage = (TextView) currentView.findViewById(R.id.txtMarkdownPercentage);
    carfax = (ImageView) currentView.findViewById(R.id.ivCarfax);
    textViewDescriptionHeader = (TextView) currentView.findViewById(R.id.tvDescriptionHeader);
    textViewDescription = (TextView) currentView.findViewById(R.id.tvDescription);
    textViewSubtitle = (TextView) currentView.findViewById(R.id.subtitle);
    scrollView = (ScrollView) currentView.findViewById(R.id.ScrollView01);
    buyNowWrapper = (LinearLayout) currentView.findViewById(R.id.buyNowWrapper);
    warranty = (ImageView) currentView.findViewById(R.id.lefBadge);
    warrantyText = (TextView) currentView.findViewById(R.id.leftText);
    specsLinearLayout = (LinearLayout) currentView.findViewById(R.id.llSpecs);
    specsTable = (TableLayout) currentView.findViewById(R.id.tlSpecs);
    specsLabel = (TextView) currentView.findViewById(R.id.tvSpecs);
    pb = (ProgressBar) currentView.findViewById(R.id.pb);
    scrollView = (ScrollView) currentView.findViewById(R.id.ScrollView01);
    checkMenuLayout(currentView, getFragmentManager());

    return currentView;
  }

  /**
   * A Year of 0 is shown blank, and a NullPointerException from a missing view is swallowed. A
   * Model that is null or the literal "null" counts as absent. sYearMakeModel is Manufacturer plus
   * a space plus model, with no year; for example "Acme" with Model "null" gives "Acme ". The
   * video chat subject uses this value.
   */
  private void populateDetails(Detail detail) {
    TextView fTextView;
    try {
      if (scrollView != null) {
        scrollView.setVisibility(View.VISIBLE);
      }
      fTextView = (TextView) currentView.findViewById(R.id.Year);

      if (detail.Year == 0) {
        fTextView.setText("");
      } else {
        fTextView.setText(Integer.toString(detail.Year));
      }
    } catch (java.lang.NullPointerException ex) {
      //Do Nothing
    }

    String model = "";
    if (detail.Model != null) {
      if (!detail.Model.equals("null")) {
        model = detail.Model;
      }
    }

    fTextView = (TextView) currentView.findViewById(R.id.CatMakeModel);
    sYearMakeModel = detail.Manufacturer + " " + model;
    fTextView.setText(sYearMakeModel);

    // Selecting the TextView lets a marquee-ellipsized title scroll.
    fTextView.setSelected(true);

    fTextView = (TextView) currentView.findViewById(R.id.DealerName);
    fTextView.setText(detail.DealerName);

    fTextView = (TextView) currentView.findViewById(R.id.DetailLocation);
    fTextView.setText(detail.getListingLocation());

    // Auction views are gathered only for auction-time listings, so setupPricing and setupTopLabel
    // test those fields with AdapterHelper.isValidView before touching them.
    if (viewModel.getDetail().bAuctionTime) {
      gatherAuctionViews();
      setupAuctionDetails();
    }
    if (ApplicationData.isAuctionTimeApp()){
      setupTopLabel();
    }
    setStateOfMediaButtons(detail);
    setupBuyNow();
    setUpWarranty();
    setUpCertified();
    setupMarkdown();
    setupCarFax(detail);
    setupDescription(detail);
    setupDescriptionSpecs(detail);
    setupImages();
    setupPricing();
    setupRentalLeasePrices(detail);
    setupServiceLogs(detail);
    setupSpecs(detail);
    setupWatchList();
    setupBuyersPremiumText();
  }

  /**
   * buyNowURL must be non-null, because isEmpty is called on it.
   */
  private void setupBuyNow() {
    if (!viewModel.Detail.buyNowURL.isEmpty()) {
      showBuyNowView();
    }
  }

  /**
   * On a load error, the missing-photo drawable is shown with CENTER_INSIDE so the placeholder is
   * not cropped the way the real photo is.
   */
  private void setUpCertified() {
    if (!viewModel.Detail.CertifiedPhotoURL.isEmpty()) {
      llCertified.setVisibility(View.VISIBLE);
      Picasso.with(mContext)
          .load(viewModel.Detail.CertifiedPhotoURL)
          .fit()
          .centerCrop()
          .priority(Picasso.Priority.LOW)
          .into(ivCertified, new Callback() {
            @Override
            public void onSuccess() {
              ivCertified.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
   * Both MSRP strings are required. The price is struck through, and the percentage gets a "SAVE "
   * prefix; for example, MSRPPercentage "10%" shows "SAVE 10%".
   */
  private void setupMarkdown() {
    if (!viewModel.Detail.MSRPPercentage.isEmpty() && !viewModel.Detail.MSRPPrice.isEmpty()) {
      tvMarkdownPrice.setText(viewModel.Detail.MSRPPrice);
      tvMarkdownPrice.setVisibility(View.VISIBLE);
      tvMarkdownPercentage.setText("SAVE " + viewModel.Detail.MSRPPercentage);
      tvMarkdownPercentage.setVisibility(View.VISIBLE);
      tvMarkdownPrice.setPaintFlags(tvMarkdownPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
  }

  /**
   * The two checks are independent. When both hold, the second replaces the badge image and click
   * listener but leaves the "Qualifies for Warranty" text from the first.
   */
  private void setUpWarranty() {
    if (viewModel.Detail.isWarrantyAvailable()) {
      llWarranty.setVisibility(View.VISIBLE);
      warrantyText.setText("Qualifies for Warranty");
      Picasso.with(mContext)
          .load("http://media.listings.example/cdn/Images/Badges/qualifies-for-warranty.png")
          .fit()
          .centerCrop()
          .priority(Picasso.Priority.LOW)
          .error(R.drawable.missing_photo)
          .into(warranty);
      llWarranty.setOnClickListener(warrantyClicked(true));
    }
    if (!viewModel.Detail.getWarrantyID().isEmpty()) {
      llWarranty.setVisibility(View.VISIBLE);
      Picasso.with(mContext)
          .load("http://media.listings.example/cdn/Images/Badges/warranty-badge.png")
          .fit()
          .centerCrop()
          .priority(Picasso.Priority.LOW)
          .error(R.drawable.missing_photo)
          .into(warranty);
      llWarranty.setOnClickListener(warrantyClicked(false));
    }
  }

  /**
   * true opens the in-app warranty message form for this listing. false opens the site's warranty
   * page, built from the secure protocol, the site URL for app_name, and the warranty path.
   */
  private View.OnClickListener warrantyClicked(Boolean warrantyAvailable) {
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (warrantyAvailable) {
          startWarrantySendAMessageFragment(viewModel.Detail.ListingID, viewModel.getIndustry());
        } else {
          Uri uri = Uri.parse(URLHelper.getSecureProtocol() + Utils.getSiteURL(mContext.getString(R.string.app_name))
              + URLHelper.getWarrantyURL());
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          mContext.startActivity(intent);
        }
      }
    };
    return listener;
  }

  /**
   * Both blocks need a non-null, non-empty CarfaxURL. The first reaches the view by id and
   * re-installs the click handler; the second shows the cached carfax field.
   */
  private void setupCarFax(Detail detail) {
    if (detail.CarfaxURL != null) {
      if (!detail.CarfaxURL.equals("")) {
        currentView.findViewById(R.id.ivCarfax).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.ivCarfax).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            carfaxClick();
          }
        });
      }
    }


    if (detail.CarfaxURL != null) {
      if (!detail.CarfaxURL.equalsIgnoreCase("")) {
        carfax.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * When Description is empty, it is filled from MoreDetails entries named GENERALINFO. Each
   * non-empty match overwrites it and re-shows it, so the last match wins. The Detail object
   * itself is modified.
   */
  private void setupDescription(Detail detail) {
    if (detail.Description != null && !detail.Description.isEmpty()) {
      showDescription(detail);
    } else {
      for (Details details : detail.MoreDetails) {
        if (details.DetailName.equals(DetailsConstants.GENERALINFO)) {
          if (!details.DetailValue.isEmpty()) {
            detail.Description = details.DetailValue;
            showDescription(detail);
          }
        }
      }
    }
  }

  /**
   * Rows are added only when the layout is empty, so a second populateDetails (for example after
   * the login reload) does not duplicate them. Blank values are skipped, and values are rendered
   * as HTML.
   */
  private void setupDescriptionSpecs(Detail detail) {
    LinearLayout descriptionSpecsLayout = (LinearLayout) currentView.findViewById(R.id.detailedSpecs);
    if (descriptionSpecsLayout != null) {
      if (descriptionSpecsLayout.getChildCount() <= 0) {
        descriptionSpecsLayout.setVisibility(View.VISIBLE);
        descriptionSpecsLayout.removeAllViews();
        for (int i = 0; i < detail.SpecificDetails.size(); i++) {
          String detailValue = detail.SpecificDetails.get(i).DetailValue;
          String detailName = detail.SpecificDetails.get(i).DetailName;
          if (detailValue != null && !detailValue.equals("")) {
            RelativeLayout specView = (RelativeLayout)
                getActivity().getLayoutInflater().inflate(R.layout.detailed_spec_item, null);
            TextView specName = (TextView) specView.findViewById(R.id.spec_name);
            TextView specValue = (TextView) specView.findViewById(R.id.spec_value);
            specName.setText(detailName);
            specValue.setText(Html.fromHtml(detailValue));
            descriptionSpecsLayout.addView(specView);
          }
        }
      }
    }
  }

  /**
   * Uses the first picture, or "" when there are none; the gallery click is wired only when
   * pictures exist. The progress bar is looked up in the activity rather than in this fragment's
   * view.
   */
  private void setupImages() {
    String sURL = "";
    ImageView mPhotoGallery = (ImageView) currentView.findViewById(R.id.PhotoGallery);
    ImageDownloader mPhoto = new ImageDownloader(getActivity());

    if (viewModel.getDetail().Pictures != null && viewModel.getDetail().Pictures.size() > 0) {
      sURL = viewModel.getDetail().Pictures.get(0);

      mPhotoGallery.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          pictureGalleryPressed(viewModel.getDetail());
        }
      });
    }

    ProgressBar photoPB = (ProgressBar) getActivity().findViewById(
        R.id.pbPhoto);
    mPhoto.download(sURL, mPhotoGallery, photoPB, true);
    mPhotoGallery.invalidate();
  }

  /**
   * Auction-time or bid-caller listings whose EventType is not "Auction" hide the price, and
   * non-bid-caller ones show the auction-time label. Other prices containing "CALL" are shown as
   * received, for example "CALL FOR PRICE". Everything else is formatted with tax handling. A
   * NumberFormatException or NullPointerException falls back to "CALL".
   */
  private void setupPricing() {
    TextView txtPricing = (TextView) currentView.findViewById(R.id.txtPricing);

    try {
      if ((viewModel.getDetail().bAuctionTime || viewModel.getDetail().bBidCaller)
          && (viewModel.Listing.EventType == null || !viewModel.Listing.EventType.equals("Auction"))
          && AdapterHelper.isValidView(txtPricing)) {
        if (!viewModel.getDetail().bBidCaller) {
          currentView.findViewById(R.id.AuctionTimeLabel).setVisibility(View.VISIBLE);
        }
        txtPricing.setVisibility(View.GONE);
      } else {
        if (viewModel.getDetail().Price.contains("CALL")) {
          txtPricing.setText(viewModel.getDetail().Price);
        } else {
          setUpPrice(viewModel.getDetail(), txtPricing, viewModel.getCurrencyCode());
        }

        TextView inputPriceView = (TextView) currentView.findViewById(R.id.txtInputPrice);
        if (viewModel.getDetail().sInputPrice != null && !viewModel.getDetail().sInputPrice.equalsIgnoreCase("")
            && AdapterHelper.isValidView(inputPriceView)) {
          inputPriceView.setText(viewModel.getDetail().sInputPrice);
          inputPriceView.setVisibility(View.VISIBLE);
        } else {
          inputPriceView.setVisibility(View.GONE);
        }
      }
    } catch (NumberFormatException | NullPointerException ex) {
      txtPricing.setText("CALL");
    }

    TextView tvSold = (TextView) currentView.findViewById(R.id.Sold);

    // The pattern gives weekday, month, day, year and 12-hour time with AM/PM, using US month and
    // day names.
    SimpleDateFormat sdf = new SimpleDateFormat(
        "EEE, MMM dd, yyyy hh:mm a", Locale.US);
    // For an "Auction" event, the bid count is hidden and the sale-ended row shows the event end
    // date. Otherwise an auction-time listing shows an empty sold label.
    if (viewModel.getListing().getEventType().equalsIgnoreCase("Auction")) {
      Date dNow = new Date();
      sdf.format(dNow);

      if (AdapterHelper.isValidView(numberOfBids)) {
        numberOfBids.setVisibility(View.GONE);
      }
      if (AdapterHelper.isValidView(llSaleEndedWrapper)) {
        llSaleEndedWrapper.setVisibility(View.VISIBLE);
      }
      if (AdapterHelper.isValidView(tvSaleEnded)) {
        tvSaleEnded.setText(sdf.format(viewModel.getDetail().getEventEndDate()));
      }
    } else if (viewModel.getDetail().bAuctionTime && AdapterHelper.isValidView(tvSold)) {
      tvSold.setVisibility(View.VISIBLE);
      tvSold.setText("");
    }
  }

  /**
   * Every view is re-found from currentView and stored through the setters, so the lazy getters
   * used below point at this layout. The seven price strings are then formatted with the current
   * currency.
   */
  private void setupRentalLeasePrices(Detail detail){
    setLlRentalPrices((LinearLayout)currentView.findViewById(R.id.llRentalPrices));
    setLlLeasePrices((LinearLayout)currentView.findViewById(R.id.llLeasePrices));
    setRlDailyRental((RelativeLayout)currentView.findViewById(R.id.rlDailyRentalContainer));
    setRlWeeklyRental((RelativeLayout)currentView.findViewById(R.id.rlWeeklyRental));
    setRlMonthlyRental((RelativeLayout)currentView.findViewById(R.id.rlMonthlyRental));
    setRlRatePerAcre((RelativeLayout)currentView.findViewById(R.id.rlRatePerAcreRental));
    setRlRatePerMile((RelativeLayout)currentView.findViewById(R.id.rlRatePerMileRental));
    setRlHourlyEngineRate((RelativeLayout)currentView.findViewById(R.id.rlHourlyEngineRateRental));
    setRlLeasingDownPayment((RelativeLayout)currentView.findViewById(R.id.rlLeaseDownPayment));
    setRlLeasingDuration((RelativeLayout)currentView.findViewById(R.id.rlLeaseDuration));
    setRlMonthlyLeasing((RelativeLayout)currentView.findViewById(R.id.rlMonthlyLease));
    setTvDailyRentalPrice((TextView)currentView.findViewById(R.id.DailyRentalPrice));
    setTvWeeklyRentalPrice((TextView)currentView.findViewById(R.id.WeeklyRentalPrice));
    setTvMonthlyRentalPrice((TextView)currentView.findViewById(R.id.MonthlyRentalPrice));
    setTvRatePerAcrePrice((TextView)currentView.findViewById(R.id.RatePerAcrePrice));
    setTvHourlyEngineRatePrice((TextView)currentView.findViewById(R.id.HourlyEngineRatePrice));
    setTvLeasingTermPrice((TextView)currentView.findViewById(R.id.LeasingTermPricing));
    setTvRatePerMilePrice((TextView)currentView.findViewById(R.id.RatePerMilePrice));
    setTvLeaseDuration((TextView)currentView.findViewById(R.id.LeasingDuration));
    setTvLeaseDownpayment((TextView)currentView.findViewById(R.id.LeasingDownPayment));
    setTvLeaseTermFrequency((TextView)currentView.findViewById(R.id.LeasingTermFrequency));
    setTvLeaseCallForAvailability((TextView)currentView.findViewById(R.id.tvLeaseCallforAvailability));
    setTvRentCallForAvailability((TextView)currentView.findViewById(R.id.tvRentCallforAvailability));

    setsDaily(detail.getDailyRentalPrice(viewModel.getCurrencyCode(), true));
    setsWeekly(detail.getWeeklyRentalPrice(viewModel.getCurrencyCode(), true));
    setsMonthly(detail.getMonthlyRentalPrice(viewModel.getCurrencyCode(), true));
    setsRatePerAcre(detail.getRatePerAcrePrice(viewModel.getCurrencyCode(), true));
    setsEngineHourlyRate(detail.getEngineHourlyRatePrice(viewModel.getCurrencyCode(), true));
    setsRatePerMile(detail.getRatePerMilePrice(viewModel.getCurrencyCode(), true));
    setsLeasePrice(detail.getFormattedLeasePrice(viewModel.getCurrencyCode(), true));


    // There are three cases. When all six rental strings are empty, the rental block is hidden.
    // When all six are equal but not empty, for example the same text in each, only the
    // call-for-availability line is shown. Otherwise each non-empty price gets its own row.
    if ((getsDaily() == null || getsDaily().isEmpty()) &&
        (getsWeekly() == null || getsWeekly().isEmpty()) &&
        (getsMonthly() == null || getsMonthly().isEmpty()) &&
        (getsRatePerAcre() == null || getsRatePerAcre().isEmpty()) &&
        (getsEngineHourlyRate() == null || getsEngineHourlyRate().isEmpty()) &&
        (getsRatePerMile() == null || getsRatePerMile().isEmpty())
        ){
      getLlRentalPrices().setVisibility(View.GONE);
    }else if(getsDaily().equalsIgnoreCase(getsWeekly()) &&
        getsWeekly().equalsIgnoreCase(getsMonthly())&&
        getsMonthly().equalsIgnoreCase(getsRatePerAcre()) &&
        getsRatePerAcre().equalsIgnoreCase(getsRatePerMile())&&
        getsRatePerMile().equalsIgnoreCase(getsEngineHourlyRate())) {
      getTvRentCallForAvailability().setVisibility(View.VISIBLE);
      getRlDailyRental().setVisibility(View.GONE);
      getRlWeeklyRental().setVisibility(View.GONE);
      getRlMonthlyRental().setVisibility(View.GONE);
      getRlHourlyEngineRate().setVisibility(View.GONE);
      getRlRatePerAcre().setVisibility(View.GONE);
      getRlRatePerMile().setVisibility(View.GONE);
      getLlRentalPrices().setVisibility(View.VISIBLE);
    }
    else{
      if(getsDaily() == null || getsDaily().isEmpty()){
        getRlDailyRental().setVisibility(View.GONE);
      }else {
        getTvDailyRentalPrice().setText(getsDaily());
        getRlDailyRental().setVisibility(View.VISIBLE);
      }
      if(getsWeekly() == null || getsWeekly().isEmpty()){
        getRlWeeklyRental().setVisibility(View.GONE);
      }else {
        getTvWeeklyRentalPrice().setText(getsWeekly());
        getRlWeeklyRental().setVisibility(View.VISIBLE);
      }

      if(getsMonthly() == null || getsMonthly().isEmpty()){
        getRlMonthlyRental().setVisibility(View.GONE);
      }else {
        getTvMonthlyRentalPrice().setText(getsMonthly());
        getRlMonthlyRental().setVisibility(View.VISIBLE);
      }

      if(getsEngineHourlyRate() == null || getsEngineHourlyRate().isEmpty()){
        getRlHourlyEngineRate().setVisibility(View.GONE);
      }else {
        getTvHourlyEngineRatePrice().setText(getsEngineHourlyRate());
        getRlHourlyEngineRate().setVisibility(View.VISIBLE);
      }

      if(getsRatePerAcre() == null || getsRatePerAcre().isEmpty()){
        getRlRatePerAcre().setVisibility(View.GONE);
      }else {
        getTvRatePerAcrePrice().setText(getsRatePerAcre());
        getRlRatePerAcre().setVisibility(View.VISIBLE);
      }

      if(getsRatePerMile() == null || getsRatePerMile().isEmpty()){
        getRlRatePerMile().setVisibility(View.GONE);
      }else {
        getTvRatePerMilePrice().setText(getsRatePerMile());
        getRlRatePerMile().setVisibility(View.VISIBLE);
      }
      getLlRentalPrices().setVisibility(View.VISIBLE);
      getTvRentCallForAvailability().setVisibility(View.GONE);
    }
    // An empty lease price hides the lease block. When the lease price, down payment and duration
    // all match case-insensitively, only call-for-availability is shown. Otherwise the monthly row
    // is shown, with the optional frequency, duration and down payment.
    if((getsLeasePrice() == null || getsLeasePrice().isEmpty())){
      getLlLeasePrices().setVisibility(View.GONE);
    }else if(getsLeasePrice().equalsIgnoreCase(detail.LeaseDownPayment) && detail.LeaseDownPayment.equalsIgnoreCase(detail.LeaseDuration)){
      getTvLeaseCallForAvailability().setVisibility(View.VISIBLE);
      getRlLeasingDownPayment().setVisibility(View.GONE);
      getRlLeasingDuration().setVisibility(View.GONE);
      getRlMonthlyLeasing().setVisibility(View.GONE);
      getLlLeasePrices().setVisibility(View.VISIBLE);
    }else{

      getRlMonthlyLeasing().setVisibility(View.VISIBLE);
      getTvLeasingTermPrice().setText(getsLeasePrice());

      if (detail.LeaseFrequency != null && !detail.LeaseFrequency.isEmpty()) {
        getTvLeaseTermFrequency().setText(detail.LeaseFrequency);
      }

      if (detail.LeaseDuration != null && !detail.LeaseDuration.isEmpty()) {
        getRlLeasingDuration().setVisibility(View.VISIBLE);
        String months = "";
        try {
          // The unit follows the parsed number: "1" gives "1 month" and "24" gives "24 months". A
          // non-numeric value such as "N/A" keeps its text followed by a space and no unit.
          int durationMonthlyInt = Integer.parseInt(detail.LeaseDuration);
          months = (durationMonthlyInt > 1) ? "months" : "month";
        } catch (NumberFormatException e) {
        }
        getTvLeaseDuration().setText(detail.LeaseDuration + " " + months);
      }else {
        getRlLeasingDuration().setVisibility(View.GONE);
      }
      if (detail.LeaseDownPayment != null && !detail.LeaseDownPayment.isEmpty()) {
        getRlLeasingDownPayment().setVisibility(View.VISIBLE);
        getTvLeaseDownpayment().setText(Utils.formatPrice(detail.LeaseDownPayment, viewModel.getCurrencyCode(), true));
      }else if(getRlLeasingDownPayment() != null ) {
        getRlLeasingDownPayment().setVisibility(View.GONE);
      }
      if(getTvLeaseCallForAvailability() != null){
        getTvLeaseCallForAvailability().setVisibility(View.GONE);
      }
      getLlLeasePrices().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Rows are added only when the container holds exactly one child. A repeat populate finds the
   * earlier rows and adds nothing. Each row shows the file type, the display name and a link.
   */
  private void setupServiceLogs(Detail detail) {
    if (detail.ListingFiles != null) {
      if (detail.ListingFiles.size() > 0) {
        linearLayoutServiceLogs.setVisibility(View.VISIBLE);

        int iCount = linearLayoutServiceLogs.getChildCount();

        if (iCount == 1) {
          for (int iLoop = 0; iLoop < detail.ListingFiles.size(); iLoop++) {
            ListingFile file = detail.ListingFiles.get(iLoop);
            linearLayoutServiceLogs.addView(getNameValueRowWithURL(file.sFileType,
                file.sDisplayName, file.sURL));
          }
        }
      }
    }
  }

  /**
   * SpecsHelper merges the category-group specs with the master specifications. The table is
   * cleared and rebuilt, and the table it returns replaces the field.
   */
  private void setupSpecs(Detail detail) {
    SpecsHelper helper = new SpecsHelper();
    List<Details> mCategoryGroupSpecs = helper.getDynamicSpecsForDetails(detail.CategoryGroupSpecs, detail.MasterSpecifications);
    if (AdapterHelper.isValidView(specsTable)) {
      specsTable.setVisibility(View.VISIBLE);
      specsTable.removeAllViews();
      if (AdapterHelper.isValidView(specsLabel)) {
        specsLabel.setVisibility(View.VISIBLE);
      }
      specsTable = helper.setUpTableForSpecs(specsTable, mCategoryGroupSpecs, getActivity(), viewModel.IsTablet);
    }
  }

  /**
   * Controls are disabled by setEnabled(false) plus a grey filter on their icon and are not
   * re-enabled here. A control disabled in one populate stays disabled after a reload. Email is
   * disabled without SAM or during an auction event; videos and photos become INVISIBLE, so they
   * keep their space.
   */
  private void setStateOfMediaButtons(Detail detail) {
    String sEventType = "";
    boolean bEventType;

    View currentView = this.currentView;
    sEventType = Utils.sEventType;
    bEventType = sEventType.contains(getString(R.string.auction));

    if (!detail.bShowSam || bEventType) {
      this.currentView.findViewById(R.id.email).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.messageIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    }

    if (!detail.bHasVideos && viewModel.Videos != null) {
      viewModel.Videos.setVisibility(View.INVISIBLE);
    }

    if (viewModel.Pictures != null) {
      if (detail.Pictures.size() <= 0) {
        viewModel.Pictures.setVisibility(View.INVISIBLE);
      }
    }

    if (detail.Website.trim().equals("")) {
      currentView.findViewById(R.id.website).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.websiteIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    }

    if (getCoordinatesForDirections().isEmpty() && getAddressForDirections().isEmpty()) {
      currentView.findViewById(R.id.directions).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.directionsIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    }

    if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      currentView.findViewById(R.id.call).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.callIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    } else if (bEventType) {
      currentView.findViewById(R.id.call).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.callIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    }

    // The SMS button stays usable when at least one of SMS, WhatsApp or Messenger is available,
    // matching the options sms() offers.
    if (!(isSMSAvailable() || isWhatsAppAvailable() || isFacebookMessengerAvailable()) ) {
      currentView.findViewById(R.id.sms).setEnabled(false);
      ImageView iconImage = (ImageView) currentView.findViewById(R.id.smsIcon);
      iconImage.setColorFilter(getResources().getColor(R.color.detailsicon_disabled));
    }

  }

  /**
   * The label switches to "unwatch" only for a listing already watched, and otherwise keeps its
   * current text. A tap re-reads Settings so a login made elsewhere counts. A logged-in user gets
   * a fresh auth ID and hash before Watch runs. A logged-out user goes to login with bGoToDetails
   * plus this screen's arguments.
   */
  private void setupWatchList() {
    viewModel.ButtonWatch = (Button) currentView.findViewById(R.id.btnWatch);

    if (viewModel.ButtonWatch != null) {
      viewModel.ButtonWatch.setVisibility(View.VISIBLE);
      if (viewModel.getDetail().bOfInterest) {
        viewModel.ButtonWatch.setText(getResources().getString(R.string.unwatch));
      }

      viewModel.ButtonWatch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          viewModel.Settings = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
          if (Utils.isUserLoggedIn(viewModel.Settings)) {
            User User = Utils.getUser(viewModel.Settings);
            UserHelper userHelper = new UserHelper();
            viewModel.setUserAuthID(getBestUserID());
            viewModel.setUserAuthIDHash(User.sUserAuthIDHash);
            Watch = new Watch();
            Watch.execute();
          } else {
            LoginOrRegister mLoginOrRegisterFragment = new LoginOrRegister();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("bGoToDetails", true);
            mBundle.putAll(getArguments());
            mLoginOrRegisterFragment.setArguments(mBundle);
            viewModel.ContentController.changeContent(mLoginOrRegisterFragment, "logfrag", null, true);
          }
        }
      });
    }
  }

  /**
   * Same bundle as the watch button's logged-out branch: bGoToDetails plus this fragment's
   * arguments.
   */
  private void openLoginView() {
    LoginOrRegister mLoginOrRegisterFragment = new LoginOrRegister();
    Bundle mBundle = new Bundle();
    mBundle.putBoolean("bGoToDetails", true);
    mBundle.putAll(getArguments());
    mLoginOrRegisterFragment.setArguments(mBundle);
    viewModel.ContentController.changeContent(mLoginOrRegisterFragment, "logfrag", null, true);
  }

  /**
   * In the bOnMarketbook case, the ID comes from the user object by industry. Otherwise it is
   * looked up by the listing's industry, and an empty industry falls back to the appindustry
   * resource. "tractor" is used only if that resource yields null.
   */
  private String getBestUserID() {
    User User = Utils.getUser(mContext);
    UserHelper userHelper = new UserHelper();
    if (Utils.bOnMarketbook(mContext)) {
      return String.valueOf(User.getAuthIDByIndustry(viewModel.getIndustry()));
    } else {
      if (viewModel.getIndustry().isEmpty()) {
        String sIndustry = getString(R.string.appindustry);
        if (sIndustry != null) {
          return String.valueOf(userHelper.GetUserAuthID(mContext, sIndustry));
        } else {
          return String.valueOf(userHelper.GetUserAuthID(mContext, "tractor"));
        }
      } else {
        return String.valueOf(userHelper.GetUserAuthID(mContext, viewModel.getIndustry()));
      }
    }
  }

  /**
   * Clears widget_container and asks UtilsWidgetHelper to rebuild it from the detail's widgets,
   * passing startWarrantySendAMessageFragment as the warranty callback.
   */
  private void setupWidgets() {
    LinearLayout layout = (LinearLayout) currentView.findViewById(R.id.widget_container);
    layout.removeAllViews();
    UtilsWidgetHelper.GetWidgets(getContext(), viewModel.getDetail().widgets, layout,
        4, false, this::startWarrantySendAMessageFragment);
  }

  /**
   * Shows both the description header and body with the detail's text.
   */
  private void showDescription(Detail detail) {
    textViewDescriptionHeader.setVisibility(View.VISIBLE);
    textViewDescription.setVisibility(View.VISIBLE);
    textViewDescription.setText(detail.Description);
  }

  /**
   * doInBackground replaces viewModel with the helper's result: an attachment or a global listing,
   * then the call-tracking phone number. JSON or hashing failures mark that number's search as
   * unsuccessful. IOException is only printed. A cancelled task never reaches onPostExecute, so
   * the spinner stays until onResume starts a new one.
   */
  private class GetListing extends AsyncTask<String, Void, DetailsViewModel> {
    public GetListing() {
    }

    protected DetailsViewModel doInBackground(String... params) {
      DetailsHelper helper = new DetailsHelper(getActivity());
      if (viewModel.getListing().bIsAttachment) {
        viewModel = helper.getAttachmentListing(viewModel);
      } else {
        String parameters = getJSONParameters();
        viewModel = helper.getGlobalListings(viewModel, parameters);
        // This is checked only after the global fetch; an attachment fetch goes on to the phone
        // lookup even after cancellation.
        if (isCancelled()) {
          return null;
        }
      }

      try {
        viewModel = helper.getCallStatsPhoneNumber(getActivity(), viewModel);
      } catch (JSONException | NoSuchAlgorithmException ex1) {
        viewModel.Detail.CallStatsPhoneNumber.getTallenixSearch().Success = false;
      } catch (IOException e) {
        e.printStackTrace();
      }

      return viewModel;
    }

    protected void onPostExecute(DetailsViewModel fListing) {
      // On success, the detail is copied into the live viewModel and the screen is filled. On
      // failure, Retry starts a new task and Cancel goes back. Either way the spinner is replaced
      // by the content area.
      if (fListing.IsSuccess) {
        viewModel.Detail = fListing.Detail;
        populateDetails(fListing.Detail);
      } else {
        if (getmContext() != null) {
          final AlertDialog mAlert = new AlertDialog.Builder(getActivity()).create();
          mAlert.setMessage(fListing.getMessage());
          mAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  GetListing = new GetListing();
                  GetListing.execute();
                }
              });
          mAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  mAlert.dismiss();
                  getActivity().onBackPressed();
                }
              });
          mAlert.show();
        }
      }
      hideShowProgressBar(true);
    }

    @Override
    protected void onPreExecute() {
      hideShowProgressBar(false);
    }
  }

  /**
   * Adds or removes this listing on the watchlist, choosing the auth ID per industry when
   * bOnMarketbook. "machinery", "construction" or "mat" use nUserAuthIDMAT; the tractor and farm
   * names use nUserAuthIDTHO; and the truck and trailer names use nUserAuthIDTRK. Any other
   * industry keeps viewModel's auth ID.
   */
  private class Watch extends AsyncTask<String, Void, UserHelper> {

    @Override
    protected UserHelper doInBackground(String... params) {
      JSONRequests jsonRequests = new JSONRequests(getActivity());
      String authId = viewModel.getUserAuthID();
      if (Utils.bOnMarketbook(getActivity())) {
        User fUser = Utils.getUser(getActivity());

        if (viewModel.getIndustry().equalsIgnoreCase("machinery")
            || viewModel.getIndustry().equalsIgnoreCase("construction")
            || viewModel.getIndustry().equalsIgnoreCase("mat")) {
          authId = String.valueOf(fUser.nUserAuthIDMAT);
        } else if (viewModel.getIndustry().equalsIgnoreCase("tractor")
            || viewModel.getIndustry().equalsIgnoreCase("tractors")
            || viewModel.getIndustry().equalsIgnoreCase("farm")
            || viewModel.getIndustry().equalsIgnoreCase("th")
            || viewModel.getIndustry().equalsIgnoreCase("tho")) {
          authId = String.valueOf(fUser.nUserAuthIDTHO);
        } else if (viewModel.getIndustry().equalsIgnoreCase("truck")
            || viewModel.getIndustry().equalsIgnoreCase("trailer")
            || viewModel.getIndustry().equalsIgnoreCase("trucks")
            || viewModel.getIndustry().equalsIgnoreCase("trailers")
            || viewModel.getIndustry().equalsIgnoreCase("trk")
            || viewModel.getIndustry().equalsIgnoreCase("trl")
            || viewModel.getIndustry().equalsIgnoreCase("tlr")) {
          authId = String.valueOf(fUser.nUserAuthIDTRK);
        }
      }
      // bOfInterest flips only later, in onPostExecute. The action and the event's new state are
      // therefore both derived from its current value: a watched listing sends "remove" and posts
      // setOnWatchList(false).
      String action = viewModel.Detail.bOfInterest ? "remove" : "add";
      UserHelper oClass = jsonRequests.editWatchlist(viewModel.getIndustry(), viewModel.Listing.ListingID, authId,
          viewModel.getUserAuthIDHash(), viewModel.Detail.bIsAttachment, action);

      if (oClass.bSuccess) {
        WatchlistNotificationEvent event = new WatchlistNotificationEvent();
        event.setAttachment(viewModel.getDetail().bIsAttachment);
        event.setOnWatchList(!viewModel.getDetail().bOfInterest);
        event.setIndustryName(viewModel.getIndustry());
        event.setListingId(viewModel.getDetail().ListingID);
        if (viewModel.didLogIn) {
          event.setDidLogIn(true);
        }

        // The event is posted from the background thread, before onPostExecute updates the button.
        EventBus.getDefault().post(event);
      }
      return oClass;
    }

    /**
     * onPause can cancel a request that already reached the server. A successful result is still
     * applied through onPostExecute while the fragment is added, so the button matches the server;
     * otherwise the button is only re-enabled.
     */
    @Override
    protected void onCancelled(UserHelper oClass) {
      if (oClass != null && oClass.bSuccess && isAdded()) {
        onPostExecute(oClass);
      } else {
        viewModel.ButtonWatch.setEnabled(true);
      }
    }

    @Override
    protected void onPreExecute() {
      // Disabling the button while a request runs stops a second tap from starting an overlapping
      // add or remove.
      viewModel.ButtonWatch.setEnabled(false);
    }

    @Override
    protected void onPostExecute(UserHelper oClass) {
      if (oClass.bSuccess) {
        if (!viewModel.Detail.bOfInterest) {
          FirebaseEventHelper.logWatchListClickEvent(getmContext(), getFirebaseViewKey());
          viewModel.ButtonWatch.setText(getResources().getString(R.string.unwatch));
          viewModel.Detail.bOfInterest = true;
          Utils.setWatchListNeedsRefreshed(true);
          doWatch();
        } else {
          viewModel.ButtonWatch.setText(getResources().getString(R.string.watch));
          viewModel.Detail.bOfInterest = false;
          Utils.setWatchListNeedsRefreshed(true);
          doUnWatch();
        }
        // Re-enabled after success. After a failure the button stays disabled until Retry
        // starts a new task or Cancel re-enables it.
        viewModel.ButtonWatch.setEnabled(true);
      } else {
        if (getmContext() != null) {
          final AlertDialog mAlert = new AlertDialog.Builder(getActivity()).create();
          mAlert.setTitle(getString(R.string.error));
          mAlert.setMessage(oClass.sMessage);
          mAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Watch = new Watch();
                  Watch.execute();
                }
              });
          mAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  mAlert.dismiss();
                  viewModel.ButtonWatch.setEnabled(true);
                }
              });
          mAlert.show();
        }
      }
    }
  }

  /**
   * Both views come from gatherAuctionViews and stay null for other listings, which skips this
   * block. The bid-caller banner follows bBidCaller. The time label needs an auction-time listing
   * that has a seconds value.
   */
  private void setupTopLabel() {
    boolean isBidCaller = viewModel.getDetail().bBidCaller;
    if (AdapterHelper.isValidView(efBanner) && AdapterHelper.isValidView(timeRemainingLabel)) {
      efBanner.setVisibility(isBidCaller ? View.VISIBLE : View.GONE);
      timeRemainingLabel.setVisibility(!viewModel.getDetail().bAuctionTime
          || viewModel.getDetail().getSecondsRemaining().isEmpty() ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Called only for auction-time listings, from populateDetails, before setupAuctionDetails uses
   * these fields.
   */
  private void gatherAuctionViews() {
    proxyImage = (ImageView) currentView.findViewById(R.id.proxyImage);
    bidWrapper = (LinearLayout) currentView.findViewById(R.id.bidWrapper);
    bidLabel = (TextView) currentView.findViewById(R.id.bidLabel);
    bidPrice = (TextView) currentView.findViewById(R.id.bidPrice);
    numberOfBids = (TextView) currentView.findViewById(R.id.numberOfBids);
    timeRemainingLabel = (TextView) currentView.findViewById(R.id.timeRemainingLabel);
    efBanner = (TextView) currentView.findViewById(R.id.efBanner);
    llViewValuesContainer = (LinearLayout) currentView.findViewById(R.id.view_values_container);
    llNoBuyersPremiumContainer = (LinearLayout) currentView.findViewById(R.id.nobuyerspremium);
    llSaleEndedWrapper = (LinearLayout) currentView.findViewById(R.id.saleEndedWrapper);
    tvNoBuyersPremium = (TextView) currentView.findViewById(R.id.tvNoBuyersPremium);
    tvSaleEnded = (TextView) currentView.findViewById(R.id.saleEndedText);
  }

  /**
   * The server's seconds string is parsed, negatives are clamped to 0, and the countdown starts.
   * The bid label gets a colon and is shown only with an amount. The bid count chooses
   * R.string.bids or R.string.bid through Utils.isPluralAmount; for example, a count of 3 shows "3
   * " plus that word.
   */
  private void setupAuctionDetails() {
    auctionUtils = new AuctionUtils(mContext);
    proxyImage.setVisibility((View.VISIBLE));
    bidWrapper.setVisibility(View.VISIBLE);

    if(!viewModel.getDetail().getSecondsRemaining().isEmpty()) {
      int totalSeconds = Integer.parseInt(viewModel.getDetail().getSecondsRemaining());

      if (totalSeconds <= 0) {
        totalSeconds = 0;
      }

      if (totalSeconds >= 0) {
        timeRemainingLabel.setText(getAuctionUtils().getTimeString(totalSeconds));
        timeRemainingLabel.setVisibility(View.VISIBLE);
        startTimer();
      } else {
        timeRemainingLabel.setText("");
        timeRemainingLabel.setText("Sale Ended: " + viewModel.getDetail().getEventEndDate());
      }
    }

    if (!viewModel.getDetail().getBidAmount().isEmpty() && !viewModel.getDetail().getBidLabel().isEmpty()) {
      String wording = viewModel.getDetail().getBidLabel() + ":";
      bidLabel.setText(wording);
      bidPrice.setText(viewModel.getDetail().getBidAmount());
    }

    if (viewModel.getDetail().getNumberOfBid() != 0) {
      int totalBids = viewModel.getDetail().getNumberOfBid();
      numberOfBids.setVisibility(View.VISIBLE);
      String checkWord = getString(Utils.isPluralAmount(totalBids) ? R.string.bids : R.string.bid);
      numberOfBids.setText(String.valueOf(totalBids) + " " + checkWord);
    } else {
      numberOfBids.setVisibility(View.GONE);
    }

    setBuyersPremiumViews();
  }

  /**
   * The "no buyers premium" notice shows only when the flag is off and the cap, fixed price and
   * percent are all empty.
   */
  private void setBuyersPremiumViews() {
    llNoBuyersPremiumContainer.setVisibility(View.VISIBLE);
    if (!viewModel.getDetail().bIsBuyersPremium &&
        viewModel.getDetail().getBuyersPremiumCap().isEmpty() &&
        viewModel.getDetail().getBuyersPremiumFixedPrice().isEmpty() &&
        viewModel.getDetail().getBuyersPremiumPercent().isEmpty()) {
      llNoBuyersPremiumContainer.setVisibility(View.VISIBLE);
    } else {
      llNoBuyersPremiumContainer.setVisibility(View.GONE);
    }
  }

  /**
   * At most one timer runs: startTimer cancels the previous one, and onDestroyView cancels and
   * clears it.
   */
  private Timer auctionTimer;

  /**
   * Elapsed time resets, then ticks start after one second and repeat every second. Timer threads
   * cannot touch views, so each tick moves to the UI thread. Ticks that arrive while no activity
   * is attached are skipped.
   */
  private void startTimer() {
    if (auctionTimer != null) {
      auctionTimer.cancel();
    }
    totalSecondsElapsed = 0;

    auctionTimer = new Timer();
    auctionTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Only changed on the UI thread, so it needs no locking. It is reset when the
              // timer restarts, so each countdown starts from the fresh server value.
              totalSecondsElapsed++;

              updateAuctionListings();
            }
          });
        }
      }
    }, 1000, 1000);
  }

  /**
   * Seconds counted since the last startTimer, subtracted from the server value on each tick.
   */
  private int totalSecondsElapsed = 0;

  /**
   * Remaining time is the server seconds minus ticks so far, floored at 0, and the string is
   * re-parsed each tick. For example, "90" after 30 ticks shows 60 seconds, and after 120 ticks it
   * shows 0.
   */
  private void updateAuctionListings() {
    if (timeRemainingLabel != null) {

      int totalSeconds = Integer.parseInt(viewModel.getDetail().getSecondsRemaining())
          - totalSecondsElapsed;

      if (totalSeconds <= 0) {
        totalSeconds = 0;
      }

      if (totalSeconds >= 0) {
        timeRemainingLabel.setText(getAuctionUtils().getTimeString(totalSeconds));
      } else {
        timeRemainingLabel.setText("Sale Ended: " + viewModel.getDetail().getEventEndDate());
      }
    }
  }

  /**
   * A bundle without the flag counts as a normal in-app launch.
   */
  private boolean isDataRetrievedFromBrowser(Bundle data) {
    boolean didGetDataFromBrowser = data.getBoolean("DataRetrievedFromBrowser", false);
    return didGetDataFromBrowser;
  }

  /**
   * Writes into the existing Listing in viewModel, so getListing() must already return one. A
   * missing base-category key reads as 0 and is stored as "0", which addDetailsToLeadModel treats
   * as unset.
   */
  private void handleBrowserIntent(Bundle data) {
    viewModel.getListing().ListingID = data.getInt(DetailsConstants.LISTINGID);
    viewModel.getListing().bIsAttachment = data.getBoolean(DetailsConstants.ISATTACHMENT);
    viewModel.setBaseCategoryID(String.valueOf(data.getInt(WebEquipmentMessageLead.Constants.BASECATEGORYID)));
    viewModel.setIndustry(data.getString("sIndustry"));
    viewModel.getListing().setEventType(data.getString(DetailsConstants.EVENTTYPE));
  }

  /**
   * Loads the country list in the background, then builds the message lead and hands it to the
   * activity. "SAM" and any unknown type go to send-a-message; "VC" goes to video chat.
   */
  public class getCountriesValues extends AsyncTask<Void, Void, CountryHelper> {
    private String samType;

    public getCountriesValues(String sType) {
      this.samType = sType;
    }

    @Override
    protected CountryHelper doInBackground(Void... params) {
      try {
        // getCountryHelper() runs before the request, so the field is non-null in the catch
        // blocks. A failure keeps the old helper with the exception message stored on it, and
        // onPostExecute still proceeds to post.
        setCountryHelper(getCountryHelper().getCountriesValues(getContext()));
      } catch (RequestHelper.BadHTTPRequestException ex1) {
        countryHelper.getTallenixSearch().Message = ex1.getMessage();
      } catch (NoSuchAlgorithmException ex2) {
        countryHelper.getTallenixSearch().Message = ex2.getMessage();
      } catch (JSONException ex3) {
        countryHelper.getTallenixSearch().Message = ex3.getMessage();
      } catch (IOException e) {
        countryHelper.getTallenixSearch().Message = e.getMessage();
      }
      return countryHelper;
    }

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
      }
    }

    /**
     * The machine country ID comes from the listing's country name, and the partner country ID
     * from the user's selected region. The lead is marked ACTIVE and typed as an attachment or
     * listing reference. Any exception is recorded on the lead's search result instead of being
     * thrown.
     */
    private void postForSAM() {
      try {
        getWebEquipmentMessageLead().setMachineCountryID(countryHelper.getCountryIDByName(viewModel
            .getDetail().listingCountry));
        getWebEquipmentMessageLead().setPartnerCountryID(countryHelper.getCountryIDByName(
            Utils.GetSelectedRegion(getContext()).Country));
        getWebEquipmentMessageLead().setEquipmentMessageStatus(WebEquipmentMessageeStatus.ACTIVE);
        if (viewModel.getDetail().bIsAttachment) {
          getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Attachments);
        } else {
          getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Listings);
        }
        addDetailsToLeadModel();
        SAMListener.onSendAMessage(getWebEquipmentMessageLead(), countryHelper);
      }catch (Exception ex) {
        getWebEquipmentMessageLead().getTallenixSearch().Success = false;
        getWebEquipmentMessageLead().getTallenixSearch().Message = ex.getMessage();
      }
    }

    /**
     * Mirrors postForSAM but hands the lead to the video chat listener together with
     * sYearMakeModel, which carries no year.
     */
    private void postForVideoChat() {
      try {
        getWebEquipmentMessageLead().setMachineCountryID(countryHelper.getCountryIDByName(viewModel
            .getDetail().listingCountry));
        getWebEquipmentMessageLead().setPartnerCountryID(countryHelper.getCountryIDByName(
            Utils.GetSelectedRegion(getContext()).Country));
        getWebEquipmentMessageLead().setEquipmentMessageStatus(WebEquipmentMessageeStatus.ACTIVE);
        if (viewModel.getDetail().bIsAttachment) {
          getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Attachments);
        } else {
          getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Listings);
        }
        addDetailsToLeadModel();
        VideoChatListener.onVideoChat(getWebEquipmentMessageLead(), countryHelper, sYearMakeModel);
      }catch (Exception ex) {
        getWebEquipmentMessageLead().getTallenixSearch().Success = false;
        getWebEquipmentMessageLead().getTallenixSearch().Message = ex.getMessage();
      }
    }
  }
  /**
   * For attachments whose stored base category is "0" or empty, the detail's own base category is
   * used; when that is also 0, one is derived from app_name. For everything else, the detail's
   * value is copied only when non-zero. The lead instance is reused across sends, so a field not
   * set here keeps its previous value.
   */
  public void addDetailsToLeadModel(){
    if (viewModel.getDetail().bIsAttachment &&
        ("0".equals(viewModel.getBaseCategoryID()) || viewModel.getBaseCategoryID().isEmpty())){
      if(viewModel.Detail.getBaseCategoryID() == 0){
        getWebEquipmentMessageLead().setBaseCategoryID(MMMeBaseCategory.convertIndustryToBaseCatAttachments(
            getmContext().getString(R.string.app_name)));
      }else{
        getWebEquipmentMessageLead().setBaseCategoryID(viewModel.Detail.getBaseCategoryID());
      }
    } else if (viewModel.Detail.getBaseCategoryID() != 0) {
      getWebEquipmentMessageLead().setBaseCategoryID(viewModel.Detail.getBaseCategoryID());
    }

    getWebEquipmentMessageLead().setCategoryID(viewModel.Detail.getCategoryID());
    getWebEquipmentMessageLead().setDealerBranchName(viewModel.Detail.getDealerName());
    getWebEquipmentMessageLead().setDealerGroupID(viewModel.Detail.retailSendAMessageGroupID);
    getWebEquipmentMessageLead().setDirectToCRMID(viewModel.Detail.contactCRMID);
    getWebEquipmentMessageLead().setIndustry(Industry.Companion.getBestIndustry(viewModel.getIndustry(), mContext));
    getWebEquipmentMessageLead().setMachineCountry(viewModel.Detail.getCountry());
    getWebEquipmentMessageLead().setManufacturer(viewModel.Detail.getManufacturer());
    getWebEquipmentMessageLead().setModel(viewModel.Detail.getModel());
    getWebEquipmentMessageLead().setOriginatingSiteID(ApplicationData.CurrentSiteID(getContext().getString(R.string.app_name)));
    getWebEquipmentMessageLead().setReferenceID(viewModel.Detail.ListingID);
    getWebEquipmentMessageLead().setSiteID(ApplicationData.CurrentSiteID(getContext().getString(R.string.app_name)));
    // The subject comes from getYearMakeModel and includes the year, unlike sYearMakeModel.
    getWebEquipmentMessageLead().setSubject(getYearMakeModel());
    getWebEquipmentMessageLead().setSourceSiteID(ApplicationData.getSourceSiteIdWithDefault(viewModel.getIndustry()));
    getWebEquipmentMessageLead().setTopLevelDomain(Utils.GetSelectedRegion(getContext()).TopLevelDomain);
  }

  /**
   * Returns everything after the first dot, with a leading dot. For example, "engine.log.pdf"
   * gives ".log.pdf" and "report.pdf" gives ".pdf". A name without a dot throws inside the try and
   * yields "".
   */
  private String getFileType(String fileName){
    String fileType = "";
    try{
      fileType ="."+fileName.split("\\.",2)[1];
    }
    catch(Exception e){

    }
    return fileType;
  }

  /**
   * The name column shows the file type, and the value column the display name. The link text is
   * "Open " plus the type derived from the display name, wrapped in an anchor to URL.
   * LinkMovementMethod makes that anchor tappable.
   */
  private LinearLayout getNameValueRowWithURL(String name, String value,
                                              String URL) {
    LinearLayout llNameValueRow = (LinearLayout) getActivity()
        .getLayoutInflater().inflate(R.layout.file_item, null);
    TextView fbName = (TextView) llNameValueRow.findViewById(R.id.tvName);
    TextView fbValue = (TextView) llNameValueRow
        .findViewById(R.id.tvWinningBidValue);
    TextView fbLink = (TextView) llNameValueRow.findViewById(R.id.tvOpenLink);

    fbValue.setText(value);
    fbName.setText(name);
    fbLink.setText(Html.fromHtml("<a href=\"" + URL + "\">" + "Open " + getFileType(value) + "</a> "));
    fbLink.setMovementMethod(LinkMovementMethod.getInstance());
    return llNameValueRow;
  }
  /**
   * Empty public hooks called after a successful watch or unwatch; a subclass can override them.
   */
  public void doWatch() {
  }
  public void doUnWatch() {
  }

  /**
   * Two values are sent as strings ("false" and "True") and bLogImpression as a JSON boolean. For
   * example, IsLogImpression true yields
   * {"sViewingFromDealerTemplate":"false","bShowWatermark":"True","bLogImpression":true}.
   */
  private String getJSONParameters() {
    JSONObject mJson = new JSONObject();
    try {
      mJson.put("sViewingFromDealerTemplate", "false");
      mJson.put("bShowWatermark", "True");
      mJson.put("bLogImpression", viewModel.IsLogImpression);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return mJson.toString();
  }

  /**
   * Skips a 0 year and empty parts. For example, Year 0 with "Acme" and "X5" gives "Acme X5". A
   * non-zero year is prepended followed by a space.
   */
  private String getYearMakeModel() {
    String yearMakeModel = "";
    if (viewModel.getDetail().Year != 0) {
      yearMakeModel += viewModel.getDetail().Year + " ";
    }
    if (!viewModel.getDetail().getManufacturer().isEmpty()) {
      yearMakeModel += viewModel.getDetail().getManufacturer() + " ";
    }
    if (!viewModel.getDetail().getModel().isEmpty()) {
      yearMakeModel += viewModel.getDetail().getModel();
    }
    return yearMakeModel;
  }

  /**
   * With bShowTax, the text reads "<price> + Tax = <price after taxes>", and a note naming the
   * detail's country is shown below. Both prices are formatted in the given currency.
   */
  private void setUpPrice(Detail detail, TextView textView, String currencyCode) {
    TextView textView2;

    if (detail.bShowTax) {
      textView.setText(Utils.formatPrice(detail.Price, currencyCode) + " + Tax = " +
          Utils.formatPrice(detail.PriceAfterTaxes, currencyCode));
      textView2 = (TextView) currentView.findViewById(R.id.specialTaxMessage);
      textView2.setVisibility(View.VISIBLE);
      textView2.setText("(" + getActivity().getString(R.string.taxappliestobuyersin) + " "
          + detail.Country + ")");
    } else {
      textView.setText(Utils.formatPrice(detail.Price, currencyCode));
    }
  }

  /**
   * The ad settings are fetched into viewModel.TopAdParent; a failure is printed and keeps the
   * previous value. The ad view is built only when DoubleClickHelper accepts the parent and its ad
   * unit. It is stored in topAdView for later reloads in onConfigurationChanged and onViewCreated.
   */
  private class getTopBannerAd extends AsyncTask<Void, Void, DoubleClickAdParent> {
    @Override
    protected DoubleClickAdParent doInBackground(Void... params) {
      TopAdViewHelper topAdHelper = new TopAdViewHelper(getActivity());
      try {
        AnalyticsHelper.CrashLog("Details - Top Banner Ad call");
        viewModel.TopAdParent = topAdHelper.setUpTopAdSettings(getmContext());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return viewModel.TopAdParent;
    }

    protected void onPostExecute(DoubleClickAdParent AdsObj) {
      super.onPostExecute(AdsObj);
      TopAdViewHelper topAdHelper = new TopAdViewHelper(getmContext());
      if (DoubleClickHelper.isValidParentAndAdUnit(viewModel.TopAdParent)) {
        AnalyticsHelper.CrashLog("Details - OnPostExecute Top Banner Ad call");
        topAdView = topAdHelper.loadTopAdView(viewModel.TopAdParent, topAdWrapper, viewModel.Settings);
        topAdHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, viewModel.Settings,
            viewModel.MainActivity);
      }
    }
  }

  /**
   * Implemented by the host activity and called from postForVideoChat.
   */
  public interface videoChatListener {
    void onVideoChat(WebEquipmentMessageLead oWebEquipmentMessageLead, CountryHelper countryHelper,
                     String sYearMakeModel);
  }

  /**
   * false shows the spinner and hides the content; true does the reverse. GetListing calls it with
   * false before loading and with true afterwards.
   */
  private void hideShowProgressBar(boolean showContent) {
    pb.setVisibility(showContent ? View.GONE : View.VISIBLE);
    scrollView.setVisibility(showContent ? View.VISIBLE : View.GONE);
  }

  /**
   * Implemented by the host activity and called from postForSAM with the completed lead.
   */
  public interface sendAMessageListener {
    void onSendAMessage(WebEquipmentMessageLead oWebEquipmentMessageLead, CountryHelper countryHelper);
  }

  /**
   * The container also opens the buyers-premium popup wired in onViewCreated, so hiding it removes
   * that entry point.
   */
  private void setupBuyersPremiumText() {
    if (llViewValuesContainer != null) {
      if (viewModel.getDetail().bIsBuyersPremium) {
        llViewValuesContainer.setVisibility(View.VISIBLE);
      } else {
        llViewValuesContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * GetListing.doInBackground replaces this object from a background thread, while UI code reads
   * its fields on the main thread.
   */
  public DetailsViewModel viewModel = new DetailsViewModel();
  private String firebaseListingTypeKey = "";
  private String firebaseViewKey = "";
  /**
   * The URI scheme prefix and the intent extra key used by the SMS option in sms().
   */
  private static String SMSTO = "sms:";
  private static String SMSBODY = "sms_body";
  private LinearLayout specsLinearLayout;
  private watchListListener watchListListener;
  private getTopBannerAd getTopAd;
  private sendAMessageListener SAMListener;
  private videoChatListener VideoChatListener;
  /**
   * Holds the latest watch task so onPause can cancel it.
   */
  private Watch Watch;
  private ImageView warranty;
  private LinearLayout buyNowWrapper;
  private TextView tvSaleEnded;
  private LinearLayout llSaleEndedWrapper;
  private ImageView proxyImage;
  private LinearLayout bidWrapper;
  private TextView bidLabel;
  private TextView bidPrice;
  private TextView numberOfBids;
  private TextView timeRemainingLabel;
  private String sDaily;
  private String sWeekly;
  private String sMonthly;
  private String sRatePerAcre;
  private String sEngineHourlyRate;
  private String sRatePerMile;
  private String sLeasePrice;
  private RelativeLayout rlDailyRental;
  private RelativeLayout rlWeeklyRental;
  private RelativeLayout rlMonthlyRental;
  private RelativeLayout rlRatePerAcre;
  private RelativeLayout rlHourlyEngineRate;
  private RelativeLayout rlRatePerMile;
  private RelativeLayout rlLeasingDownPayment;
  private RelativeLayout rlLeasingDuration;
  private RelativeLayout rlMonthlyLeasing;
  private LinearLayout llRentalPrices;
  private LinearLayout llLeasePrices;
  private TextView tvNoBuyersPremium;
  private LinearLayout llNoBuyersPremiumContainer;
  private TextView specsLabel;
  private TextView textViewDescriptionHeader;
  private TextView textViewDescription;
  private TextView warrantyText;
  private AuctionUtils auctionUtils;
  /**
   * Holds the latest listing task. onPause cancels it, and onResume restarts it when it was
   * cancelled.
   */
  private GetListing GetListing;
  private PublisherAdView topAdView;
  private LinearLayout linearLayoutServiceLogs;
  private Context mContext;
  private TextView tvDailyRentalPrice;
  private TextView tvWeeklyRentalPrice;
  private TextView tvMonthlyRentalPrice;
  private TextView tvRatePerAcrePrice;
  private TextView tvHourlyEngineRatePrice;
  private TextView tvRatePerMilePrice;
  private TextView tvLeaseDuration;
  private TextView tvLeaseDownpayment;
  private TextView tvLeasingTermPrice;
  private TextView tvLeaseTermFrequency;
  private TextView tvLeaseCallForAvailability;
  private TextView tvRentCallForAvailability;
  private RelativeLayout topAdWrapper;
  private TextView efBanner;
  private CountryHelper countryHelper;
  private LinearLayout llWarranty;
  private ImageView ivCertified;
  private LinearLayout llCertified;
  /**
   * Set by populateDetails as manufacturer plus model and passed to the video chat listener.
   */
  private String sYearMakeModel;
  private TextView textViewSubtitle;
  private ImageView carfax;
  private LinearLayout llViewValuesContainer;
  private WebEquipmentMessageLead webEquipmentMessageLead;
  private PermissionHelper permissionHelper;
  private ScrollView scrollView;
  private View currentView;
  private ProgressBar pb;
  private onViewVideoListener videoListener;
  private TextView tvMarkdownPrice;
  private TextView tvMarkdownPercentage;
  /**
   * Holds the last country-loading task started by email() or videoChat().
   */
  private getCountriesValues getCountriesValues;
  private TableLayout specsTable;
}
