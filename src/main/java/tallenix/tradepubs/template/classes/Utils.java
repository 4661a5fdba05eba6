/*
 * Collects static helpers for an Android app. Most of them read and write SharedPreferences,
 * chiefly the "Credentials" file, which holds login fields, FCM IDs, environment, region and
 * industry choices. Theme attributes name the concrete fragment and request classes, and
 * reflection creates them. Static fields act as shared state. SetUp derives the per-app flags from
 * the app_name string, and getSiteID, getApplicationTitle and UploadPhoto read those flags without
 * calling SetUp, so their result depends on some earlier AppName or bOn call. bLoggedIn and
 * eEnvironment are caches refreshed as a side effect of the credential and environment methods.
 * Photo uploads run as an AsyncTask that streams a file in chunks, links the result to a listing
 * and reports through a dialog and a local broadcast.
 */
package tallenix.tradepubs.template.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.fcm.AlertsTasks;
import tallenix.tradepubs.template.fcm.NotificationListenerService;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.network.UploadPhotos;

/**
 * All members are static, so callers use the class directly and the static fields below are shared
 * process-wide by every caller and thread.
 */
public class Utils {
    /**
     * Cached login state overwritten by logIn, logOut, getUser and isUserLoggedIn, so it reflects
     * whichever of them ran last rather than being reread from preferences on each access.
     */
    public static boolean bLoggedIn = false;
    /**
     * App name read from the app_name string resource by SetUp; it stays null until SetUp has run
     * once.
     */
    private static String sAppName;
    /**
     * Current server environment; getEnvironment and setEnvironment keep it in step with the
     * stored nEnvironment preference, and it is LIVE until one of them runs.
     */
    public static Environment eEnvironment = Environment.LIVE;
    /**
     * Per-app flags set by SetUp from keywords in the app name; SetUp only ever sets one of them
     * to true and never clears them, and several methods read them without calling SetUp.
     */
    private static boolean bAuctiontime = false;
    private static boolean bMarketbook = false;
    private static boolean bOnTemplate = false;
    private static boolean bTruckPaper = false;
    private static boolean bController = false;
    private static boolean bTractorhouse = false;
    private static boolean bMachineryTrader = false;
    public static boolean placedBid = false;
    public static boolean bNetworkErrorShowing = false;
    public static String CURRENCY_PREFERENCE = "currency";
    /**
     * Key under which SetSelectedRegion stores a region's JSON in the Credentials file and
     * GetSelectedRegion reads it back.
     */
    public static String REGION_PREFERENCE = "region";
    public static String sEventType = "ForSale";
    public static String sIndustry = "";
    /**
     * Keys in the Credentials file; the getters below read them with an empty-string default, and
     * logOut removes the previous-registered key.
     */
    public static String OLD_FCM_REGISTRATION_ID = "OLDFCMREGID";
    public static String FCM_REGISTRATION_ID = "FCMREGID";
    public static String FCM_PREV_REGISTERED_ID = "PREVREGID";
    /**
     * Default for getEnvironment, so an absent nEnvironment preference resolves to LIVE.
     */
    private static final int DEFAULT_ENVIRONMENT_VALUE = Environment.LIVE.GetValue();
    public static String sIndustryForSearchPageDetailsSpinner = "Farm";
    public static boolean bWatchListNeedsRefreshed = false;
    /**
     * Subdirectory appended to the app cache path; clearCache deletes the files directly inside
     * it.
     */
    public static String CACHE_DIR = "/tallenix_imagecache/";
    public static String CDN_CACHE_DIR = "/tallenix_media_cdn/";
    private static long lMaxCacheSize = 50 * 1024 * 1024; // 50MB
    /**
     * One worker thread, so clearCache requests run queued one after another, never in parallel
     * and never on the caller's thread.
     */
    private static final ExecutorService DELETE_SERVICE = Executors.newSingleThreadExecutor();
    public static final String LIST_VIEW_PREF = "LIST VIEW PREFERENCE";
    public final static String STATUS_LEADING = "LEADING BIDDER";
    public final static String STATUS_OUTBID = "CURRENTLY OUTBID";
    public final static String STATUS_LIVE = "OPEN FOR BIDDING";

    public interface OtherAppsListener {
        void onAuctionTime(View v);

        void onMarketbook(View v);

        void onTruckPaper(View v);

        void onController(View v);

        void onTractorhouse(View v);

        void onMachineryTrader(View v);
    }

    public interface ContentController {
        void changeContent(Fragment fragment, String sTitle, NavigationFragment.NavItem currentItem, boolean back);

        void setNavScrolling(boolean bScrolling, boolean blockMenuClick);

        void setTitleBar(TitleBarHelper titleBar);

        void resetTitleBar();

        void updateTitleBar(TitleBarHelper titleBarHelper);

        void resetUserName();
    }

    /**
     * Holds a view at a fixed alpha with a zero-length animation whose end state persists through
     * fillAfter; the view's own alpha property is left as it is, so clearing its animation
     * restores full opacity.
     */
    public static void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Reads the fragment class name from the theme attribute listings_fragment_class and
     * instantiates it, so each app theme can supply its own listings screen.
     */
    public static Fragment getListingsFragment(Context ctx) {
        TypedValue identifier = new TypedValue();
        boolean bTest = ctx.getTheme().resolveAttribute(R.attr.listings_fragment_class, identifier, false);
        String str = (String) identifier.string;


        // Fragment.instantiate needs a public no-argument constructor on the named class.
        Fragment fragment = Fragment.instantiate(ctx, str);
        return fragment;

    }


    /**
     * Contract for the site-specific request class named by the theme's baserequest_class
     * attribute; getBaseRequests builds the implementation reflectively.
     */
    public interface BaseRequests {
        UserHelper RegisterForSite(String sFirstName, String sLastName, String sCompanyName, String sAddress1, String sCity, String sCountry, String sState,
                                   String sPostalCode, String sPhone, String sAlternatePhone, String sFax, String sEmail, String sUserName, String sRetypeUserName,
                                   String sPassword, String sRetypePassword, String sIndustry);

        UserHelper ValidateUser(String p_sEmailAddress, String p_sPassword, String p_nType);

        CategoryHelper getCategories(String sIndustry);

        CategoryHelper getCategories(String sIndustry, boolean bOnTruckOrMarketBook, String sEventType);

        ManufacturerHelper getManufacturers(String sIndustry, String sEventType, String sCategoryID);
    }

    /**
     * Builds a spacer view for list footers: AbsListView layout params so it fits a ListView or
     * GridView, full width, the given height in dp, filled with the background colour.
     */
    public static View GetBlankFooterView(Context ctx, int height) {
        View view = new View(ctx);
        // Zero means use the 25 dp default; negative heights pass through unchanged.
        if (height == 0) {
            height = 25;
        }
        // Converts dp to pixels at the display density and truncates, e.g. 25 dp at density 3.0 is
        // 75 px.
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, ctx.getResources().getDisplayMetrics());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px);
        view.setLayoutParams(params);
        view.setBackgroundColor(ctx.getResources().getColor(R.color.background));
        return view;
    }

    public static void ToastUser(android.content.Context ctx, String sToastMessage, int length) {
        Toast toast = Toast.makeText(ctx, sToastMessage, length);
        toast.show();
    }

    @SuppressLint("NewApi")
    public static boolean isTablet(Context context) {
        // The size bucket must be LARGE or XLARGE and the platform Honeycomb or later; small and
        // normal screens give false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Calls SetUp first, so the name and the per-app flags are refreshed from resources on every
     * call.
     */
    public static String AppName(Context ctx) {
        SetUp(ctx);
        return sAppName;
    }

    public static void setWatchListNeedsRefreshed(Boolean bValue) {
        bWatchListNeedsRefreshed = bValue;
    }

    /**
     * Returns the stored local-server address, or JSONRequests.sDefaultLocalIP when none was set;
     * setLocalIP writes the same key.
     */
    public static String getLocalIP(SharedPreferences prefs) {
        return prefs.getString("sLocalIP", JSONRequests.sDefaultLocalIP);
    }

    public static void setLocalIP(SharedPreferences prefs, String sIP) {
        Editor editor = prefs.edit();
        editor.putString("sLocalIP", sIP);
        // commit writes to disk before returning.
        editor.commit();
    }

    /**
     * Resolves watchlist_fragment_class from the theme to a Class; a name that cannot be loaded is
     * rethrown as a ClassCastException whose message says the theme must name a real class.
     */
    public static Class<?> getWatchListFragmentClass(Context ctx) {
        TypedValue identifier = new TypedValue();
        boolean bTest = ctx.getTheme().resolveAttribute(R.attr.watchlist_fragment_class, identifier, false);
        String str = (String) identifier.string;
        try {
            Class<?> c = Class.forName(str);
            return c;

        } catch (ClassNotFoundException e) {
            throw new ClassCastException(ctx.toString() + " must have a theme with the watchlist_fragment_class having a real class");
        }
    }

    /**
     * Derives the per-app flag from the lowercased app_name resource. The checks run in order and
     * only the first keyword found sets its flag, so a name containing two keywords gets only the
     * earlier one. Flags are only ever set, never reset, and a resource failure is printed and
     * leaves them as they were.
     */
    public static void SetUp(Context ctx) {
        try {
            sAppName = ctx.getResources().getString(R.string.app_name);
            if (sAppName.toLowerCase().contains("auctiontime")) {
                bAuctiontime = true;
            } else if (sAppName.toLowerCase().contains("market")) {
                bMarketbook = true;
            } else if (sAppName.toLowerCase().contains("truck")) {
                bTruckPaper = true;
            } else if (sAppName.toLowerCase().contains("controller")) {
                bController = true;
            } else if (sAppName.toLowerCase().contains("tractorhouse")) {
                bTractorhouse = true;
            } else if (sAppName.toLowerCase().contains("machinery")) {
                bMachineryTrader = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Instantiates the theme's baserequest_class through its public constructor taking a single
     * Context. A missing class, a missing constructor or an exception inside the constructor is
     * printed and null is returned, so callers must handle null.
     */
    public static BaseRequests getBaseRequests(Context context) {

        TypedValue identifier = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.baserequest_class, identifier, false);
        String str = (String) identifier.string;
        Object obj;
        Class<?> cls;
        try {
            cls = Class.forName(str);
            // getConstructor matches parameter types exactly, so only a public (Context)
            // constructor is found; one declared with an Activity parameter would not match.
            Constructor<?> cons = cls.getConstructor(new Class<?>[]{Context.class});

            obj = cons.newInstance(context);
            return (BaseRequests) obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hides the keyboard.
     *
     * @param p_oView    Any view from which the keyboard is showing will be fine
     * @param p_oContext Context used to get the input method service
     */
    public static void HideKeyboard(View p_oView, Context p_oContext) {
        InputMethodManager imm = (InputMethodManager)
                p_oContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(p_oView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Closes the keyboard on clicking outside of an EditText box
     */
    public static void CloseKeyboardOnOuterClick(final View view, final Context context) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard(view, context);

                // Returning true consumes every touch, so the view itself gets no click or scroll
                // handling from these events.
                return true;
            }
        });
    }

    /**
     * Compiles the pattern on every call and uses find, so a match anywhere in s counts; e.g.
     * isMatch("abc123", "[0-9]+") is true. Anchor with ^ and $ for a whole-string match.
     */
    public static boolean isMatch(String s, String pattern) {
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(s);
        return matcher.find();
    }

    /**
     * The flag is only ever written as true here; bAcceptedTermsAndConditions reads the same key
     * with false as its default.
     */
    public static void bSetAcceptedTermsAndConditions(SharedPreferences prefs) {
        Editor editor = prefs.edit();
        editor.putBoolean("bAcceptedTermsAndConditions", true);
        editor.commit();
    }

    public static boolean bAcceptedTermsAndConditions(SharedPreferences prefs) {
        return prefs.getBoolean("bAcceptedTermsAndConditions", false);
    }

    /**
     * Persists the user's credential fields in one commit and marks the cache logged in; if
     * anything throws, it returns false and leaves bLoggedIn unchanged.
     */
    public static boolean logIn(SharedPreferences oPrefs, User oUser) {
        try {
            Editor oEditor = oPrefs.edit();
            oEditor.putString(UserHelper.Constants.USERAUTHIDHASH, oUser.sUserAuthIDHash);
            oEditor.putString(UserHelper.Constants.USERDISPLAYNAME, oUser.sUserDisplayName);
            oEditor.putLong(UserHelper.Constants.USERAUTHID, oUser.nUserAuthID);
            oEditor.putLong(UserHelper.Constants.USERAUTHIDCNT, oUser.nUserAuthIDCNT);
            oEditor.putLong(UserHelper.Constants.USERAUTHIDMAT, oUser.nUserAuthIDMAT);
            oEditor.putLong(UserHelper.Constants.USERAUTHIDTHO, oUser.nUserAuthIDTHO);
            oEditor.putLong(UserHelper.Constants.USERAUTHIDTRK, oUser.nUserAuthIDTRK);
            oEditor.putInt(UserHelper.Constants.USERCRMID, oUser.nUserCRMID);
            oEditor.putLong(UserHelper.Constants.nTrackingUserIDCNT, oUser.nTrackingUserIDCNT);
            oEditor.putLong(UserHelper.Constants.nTrackingUserIDMAT, oUser.nTrackingUserIDMAT);
            oEditor.putLong(UserHelper.Constants.nTrackingUserIDTHO, oUser.nTrackingUserIDTHO);
            oEditor.putLong(UserHelper.Constants.nTrackingUserIDTRK, oUser.nTrackingUserIDTRK);
            // Zero central IDs are skipped rather than written, so a value stored earlier under
            // those keys survives this login.
            if (oUser.centralTrackingUserId != 0) {
                oEditor.putLong(UserHelper.Constants.centralTrackingUserID, oUser.centralTrackingUserId);
            }
            if (oUser.centralAuthid != 0) {
                oEditor.putLong(UserHelper.Constants.CentralUserAuthid, oUser.centralAuthid);
            }
            oEditor.commit();
            bLoggedIn = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes the credential keys, starts DeleteAlertsDeviceTask with the current FCM registration
     * ID, then clears the cached state and posts a LoginNotificationEvent on the default EventBus.
     * An exception anywhere returns false, possibly after the task has already started.
     */
    public static boolean logOut(SharedPreferences oPrefs, Context context) {
        try {
            Editor oEditor = oPrefs.edit();
            oEditor.remove(UserHelper.Constants.USERAUTHIDHASH);
            oEditor.remove(UserHelper.Constants.USERAUTHID);
            oEditor.remove(UserHelper.Constants.USERDISPLAYNAME);
            oEditor.remove(UserHelper.Constants.USERAUTHIDCNT);
            oEditor.remove(UserHelper.Constants.USERAUTHIDMAT);
            oEditor.remove(UserHelper.Constants.USERAUTHIDTHO);
            oEditor.remove(UserHelper.Constants.USERAUTHIDTRK);
            oEditor.remove(UserHelper.Constants.USERCRMID);
            oEditor.remove(UserHelper.Constants.centralTrackingUserID);
            oEditor.remove(UserHelper.Constants.CentralUserAuthid);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDCNT);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDMAT);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDTHO);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDTRK);
            oEditor.remove(FCM_PREV_REGISTERED_ID); // the token leaves the server below

            // The registration ID key is not among the removals above, so it is still readable
            // here; the task runs asynchronously and its outcome is not awaited.
            new AlertsTasks.DeleteAlertsDeviceTask(context, Utils.getFCMRegistrationID(context)).execute();

            oEditor.commit();
            bLoggedIn = false;

            LoginNotificationEvent loginNotificationEvent = new LoginNotificationEvent();
            loginNotificationEvent.setUserLoggedOut(true);
            EventBus.getDefault().post(loginNotificationEvent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Truncates rather than rounds, e.g. 10 dp at density 2.625 gives 26 px; any failure, such as
     * a null context, yields 0.
     */
    public static int convertDPtoPX(int dp, Context context) {
        int px;
        try {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            px = 0;
        }
        return px;
    }

    /**
     * Reads from the Credentials file, the same file the other credential helpers use.
     */
    public static User getUser(Context poContext) {
        return getUser(poContext.getSharedPreferences("Credentials", 0));
    }

    /**
     * One-time wipe per migration version. If the stored SHARED_USER_PREFERENCES_MIGRATION value
     * (0 when absent) is below version, all credential keys are removed and version is recorded;
     * e.g. stored 0 and version 3 wipes and stores 3, and later calls with 3 do nothing. Unlike
     * logOut it posts no event, leaves bLoggedIn alone and keeps the FCM keys.
     */
    public static void validateMigration(Context activity, int version) {
        SharedPreferences prefs = activity.getSharedPreferences("Credentials", 0);
        int sharedPreferencesMigration = prefs.getInt("SHARED_USER_PREFERENCES_MIGRATION", 0);
        if (sharedPreferencesMigration < version) {
            Editor oEditor = prefs.edit();
            oEditor.remove(UserHelper.Constants.USERAUTHIDHASH);
            oEditor.remove(UserHelper.Constants.USERAUTHID);
            oEditor.remove(UserHelper.Constants.USERDISPLAYNAME);
            oEditor.remove(UserHelper.Constants.USERAUTHIDCNT);
            oEditor.remove(UserHelper.Constants.USERAUTHIDMAT);
            oEditor.remove(UserHelper.Constants.USERAUTHIDTHO);
            oEditor.remove(UserHelper.Constants.USERAUTHIDTRK);
            oEditor.remove(UserHelper.Constants.USERCRMID);
            oEditor.remove(UserHelper.Constants.centralTrackingUserID);
            oEditor.remove(UserHelper.Constants.CentralUserAuthid);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDCNT);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDMAT);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDTHO);
            oEditor.remove(UserHelper.Constants.nTrackingUserIDTRK);

            oEditor.putInt("SHARED_USER_PREFERENCES_MIGRATION", version);
            oEditor.commit();
        }
    }

    /**
     * Builds a User from stored credentials with 0 or empty-string defaults, so the logged-out
     * state yields a User with all IDs 0 rather than null; it also refreshes bLoggedIn as a side
     * effect.
     */
    public static User getUser(SharedPreferences poPrefs) {
        User oUser = new User();

        oUser.setnUserAuthID(poPrefs.getLong(UserHelper.Constants.USERAUTHID, 0));
        oUser.setnUserAuthIDCNT(poPrefs.getLong(UserHelper.Constants.USERAUTHIDCNT, 0));
        oUser.setnUserAuthIDMAT(poPrefs.getLong(UserHelper.Constants.USERAUTHIDMAT, 0));
        oUser.setnUserAuthIDTHO(poPrefs.getLong(UserHelper.Constants.USERAUTHIDTHO, 0));
        oUser.setnUserAuthIDTRK(poPrefs.getLong(UserHelper.Constants.USERAUTHIDTRK, 0));
        oUser.setsUserAuthIDHash(poPrefs.getString(UserHelper.Constants.USERAUTHIDHASH, ""));
        oUser.setsUserDisplayName(poPrefs.getString(UserHelper.Constants.USERDISPLAYNAME, ""));
        oUser.centralAuthid = poPrefs.getLong(UserHelper.Constants.CentralUserAuthid, 0L);
        oUser.centralTrackingUserId = poPrefs.getLong(UserHelper.Constants.centralTrackingUserID, 0L);
        oUser.setnUserCRMID(poPrefs.getInt(UserHelper.Constants.USERCRMID, 0));
        oUser.setnTrackingUserIDCNT(poPrefs.getLong(UserHelper.Constants.nTrackingUserIDCNT, 0));
        oUser.setnTrackingUserIDMAT(poPrefs.getLong(UserHelper.Constants.nTrackingUserIDMAT, 0));
        oUser.setnTrackingUserIDTRK(poPrefs.getLong(UserHelper.Constants.nTrackingUserIDTRK, 0));
        oUser.setnTrackingUserIDTHO(poPrefs.getLong(UserHelper.Constants.nTrackingUserIDTHO, 0));

        // Logged in means a non-empty auth hash; the other IDs play no part.
        if (oUser.getsUserAuthIDHash().equalsIgnoreCase("")) {
            bLoggedIn = false;
        } else {
            bLoggedIn = true;
        }

        return oUser;
    }

    /**
     * Same rule as getUser without building a User: an empty or absent hash means logged out,
     * while a whitespace-only hash counts as logged in.
     */
    public static boolean isUserLoggedIn(SharedPreferences poPrefs) {
        bLoggedIn = !poPrefs.getString(UserHelper.Constants.USERAUTHIDHASH, "").equalsIgnoreCase("");
        return bLoggedIn;
    }

    /**
     * Removes the credential keys from the Credentials file, then calls logOut on the same
     * preferences, which repeats the removals, deletes the alerts registration and posts the
     * logged-out event.
     */
    public static void clearUserCredentials(Context poContext) {
        SharedPreferences poPrefs = poContext.getSharedPreferences("Credentials", 0);
        Editor oEditor = poPrefs.edit();
        oEditor.remove(UserHelper.Constants.USERAUTHIDHASH);
        oEditor.remove(UserHelper.Constants.USERAUTHID);
        oEditor.remove(UserHelper.Constants.USERDISPLAYNAME);
        oEditor.remove(UserHelper.Constants.USERAUTHIDCNT);
        oEditor.remove(UserHelper.Constants.USERAUTHIDMAT);
        oEditor.remove(UserHelper.Constants.USERAUTHIDTHO);
        oEditor.remove(UserHelper.Constants.USERAUTHIDTRK);
        oEditor.remove(UserHelper.Constants.USERCRMID);
        oEditor.remove(UserHelper.Constants.centralTrackingUserID);
        oEditor.remove(UserHelper.Constants.CentralUserAuthid);
        oEditor.remove(UserHelper.Constants.nTrackingUserIDCNT);
        oEditor.remove(UserHelper.Constants.nTrackingUserIDMAT);
        oEditor.remove(UserHelper.Constants.nTrackingUserIDTHO);
        oEditor.remove(UserHelper.Constants.nTrackingUserIDTRK);
        oEditor.commit();

        logOut(poPrefs, poContext);
    }

    /**
     * Pixel width of the default display; getLLFullWidthImageParams, getFullWidthMaxOneHalfHeight
     * and getMenuWidth build on it.
     */
    public static int getWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        } else {
            width = display.getWidth();  // deprecated
        }
        return width;
    }

    /**
     * Pixel height of the default display from Display.getSize; the image-parameter methods use it
     * to cap heights.
     */
    @SuppressLint("NewApi")
    public static int getHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();  // deprecated
        }
        return height;
    }

    /**
     * Shorthand that keeps the currency symbol.
     */
    public static String formatPrice(String price, String currencyCode) {
        return formatPrice(price, currencyCode, true);
    }

    /**
     * Formats a numeric price string in the device locale for the given ISO currency code, with no
     * fraction digits from the formatter. Empty or "call" in any case returns null; a number that
     * fails to parse leaves price as it stood at the point of failure.
     */
    public static String formatPrice(String price, String currencyCode, boolean includeSymbol) {
        if (!price.equalsIgnoreCase("") && !price.equalsIgnoreCase("call")) {
            DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
            // Currency.getInstance throws IllegalArgumentException for a code that is not valid
            // ISO 4217, and that escapes this method.
            priceFormat.setCurrency(Currency.getInstance(currencyCode));

            priceFormat.setMaximumFractionDigits(0);
            
            DecimalFormatSymbols formatSymbols = priceFormat.getDecimalFormatSymbols();
            if (!includeSymbol) {
                formatSymbols.setCurrencySymbol("");
            } else {
                // Appends a space after the symbol, so a dollar price in a US locale comes out as
                // "$ 1,234".
                formatSymbols.setCurrencySymbol(formatSymbols.getCurrencySymbol() + " ");
            }
            priceFormat.setDecimalFormatSymbols(formatSymbols);
            String text = "";
            try {
                // A price containing a dot is treated as having exactly two decimals: the last
                // three characters are kept verbatim and reattached after formatting. E.g.
                // "1234.56" in USD gives text ".56", price "1234" and result "$ 1,234.56".
                if (price.contains(".")) {
                    text = price.substring(price.length() - 3, price.length());
                    price = price.substring(0, price.length() - 3);
                }
                // Every non-digit is stripped before parsing, so "1,234" becomes 1234; a string
                // with no digits left throws NumberFormatException, which is caught.
                price = priceFormat.format(Double.valueOf(price.replaceAll("[^0-9]", ""))) + text;
            } catch (NumberFormatException nfe) {
            }
            return price;
        }

        return null;
    }

    /**
     * Deletes cached image files on DELETE_SERVICE, off the calling thread. Only files directly in
     * CACHE_DIR are removed, because File.delete fails on a non-empty subdirectory. If the
     * directory does not exist, listFiles returns null and the outer catch logs the failure.
     */
    public static void clearCache(final Context context) {
        DELETE_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final String directoryPath = context.getCacheDir().getAbsolutePath() + CACHE_DIR;
                    File cacheDir = new File(directoryPath);

                    // listFiles is called again for the log line and for the loop, so each call
                    // rereads the directory.
                    if (cacheDir.listFiles().length > 0) {
                        AnalyticsHelper.CrashLog(String.format("Clear Cache Start Run. Total Files: %s", cacheDir.listFiles().length));

                        for (File currentFile : cacheDir.listFiles()) {
                            try {
                                currentFile.delete();
                            } catch (Exception e) {
                                AnalyticsHelper.CrashLog("failed to delete file");

                                Log.d("Utils", "clearCache delete failed");
                            }
                        }
                    }
                } catch (Exception e) {
                    AnalyticsHelper.CrashLog("failed to loop through delete files");
                    Log.d("Utils", "clearCache failed");
                }
            }
        });
    }

    /**
     * Starts an UploadPhoto task and returns at once; the outcome arrives as a dialog on failure
     * and as a PHOTO_UPLOADED local broadcast either way.
     */
    public static void uploadPhoto(Context context, String sCategoryName, String sPhotoUploadURL, String sEquipmentGUID, String sUserAuthIDHash, String sUserAuthID, String sIndustry, String sLocalFilePath) {
        UploadPhoto oUploadPhoto = new UploadPhoto(context, sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, sLocalFilePath);
        oUploadPhoto.execute();
    }

    /**
     * Runs one photo upload through the AsyncTask lifecycle. onPreExecute opens a progress
     * notification, and doInBackground normalizes the category, streams the file through
     * performUpload and links the uploaded image to the listing. onPostExecute shows an error
     * dialog with Retry unless the reply reports bSuccess true, and then broadcasts PHOTO_UPLOADED
     * with the equipment GUID.
     */
    private static class UploadPhoto extends AsyncTask<String, Integer, JSONObject> {
        private Context context;
        private String sCategoryName, sPhotoUploadURL, sEquipmentGUID, sLocalFilePath, sUserAuthIDHash, sUserAuthID, sIndustry;
        private NotificationHelper mNotificationHelper;
        /**
         * Name returned by the final chunk; when it is null or empty, no association is attempted.
         */
        private String sImgName;

        /**
         * Created in doInBackground, so it is null until the task has started.
         */
        UploadPhotos oUploadPhotos;

        public UploadPhoto(Context contxt, String sCatName, String sPhotoUploadURL_, String sEquipGUID, String sUserAuthIDHash_, String sUserAuthID_, String sInd, String sLocalPath) {
            this.context = contxt;
            this.sCategoryName = sCatName;
            this.sPhotoUploadURL = sPhotoUploadURL_;
            this.sEquipmentGUID = sEquipGUID;
            this.sUserAuthIDHash = sUserAuthIDHash_;
            this.sUserAuthID = sUserAuthID_;
            this.sIndustry = sInd;
            this.sLocalFilePath = sLocalPath;
            // The notification helper is built on the caller's thread, before execute.
            mNotificationHelper = new NotificationHelper(context);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Maps display category names to upload category keys, compared case-insensitively, so
            // "Farm Equipment" becomes "farmequipment"; other names pass through unchanged.
            if (sCategoryName.equalsIgnoreCase("trucks")) {
                sCategoryName = "truck";
            } else if (sCategoryName.equalsIgnoreCase("trailers")) {
                sCategoryName = "trailer";
            } else if (sCategoryName.equalsIgnoreCase("Farm Equipment")) {
                sCategoryName = "farmequipment";
            } else if (sCategoryName.equalsIgnoreCase("Construction Equipment")) {
                sCategoryName = "construction";
            }

            // Reads the per-app flag directly, so it reflects SetUp only if some earlier call ran
            // it.
            oUploadPhotos = new UploadPhotos(context, Utils.bAuctiontime, sPhotoUploadURL, sCategoryName, sEquipmentGUID);
            performUpload();

            if (sImgName != null && !sImgName.equalsIgnoreCase("")) {
                return oUploadPhotos.associateWithListing(sImgName, sUserAuthIDHash, sUserAuthID, sIndustry);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // a null result means the upload never produced an image name
                Boolean bSuccess = result != null && result.getBoolean("bSuccess");
                if (!bSuccess) {
                    createErrorNotification("Photo could not be uploaded.  Please open this listing in dealer services and fix any problems preventing updates to the listing.");
                }
            } catch (JSONException ex) {
                // Reached when the reply has no boolean bSuccess; the exception's message becomes
                // the dialog text.
                createErrorNotification(ex.getMessage().toString());
            }

            if (sImgName != null && !sImgName.equalsIgnoreCase("")) {
                mNotificationHelper.completed();
            }

            // Sent whether or not the upload succeeded; only receivers registered through
            // LocalBroadcastManager in this process see it.
            Intent intent1 = new Intent("PHOTO_UPLOADED");
            intent1.putExtra("sEquipmentGUID", sEquipmentGUID);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        }

        /**
         * Shows a modal error with Retry and Cancel; AlertDialog needs a window token, so the
         * context must be one that can host a dialog, such as an Activity.
         */
        public void createErrorNotification(String sErrorText) {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage(sErrorText);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Retry starts a fresh task because an AsyncTask can run only once. It reuses
                    // the stored fields, including the already normalized category name, which the
                    // mapping leaves unchanged on the second pass.
                    UploadPhoto oUploadPhoto = new UploadPhoto(context, sCategoryName, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID, sIndustry, sLocalFilePath);
                    oUploadPhoto.execute();
                    alertDialog.dismiss();
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }

        @Override
        protected void onPreExecute() {
            mNotificationHelper.createNotification();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Passes values[0] to the notification as a percentage.
            mNotificationHelper.progressUpdate(values[0]);
        }

        /**
         * Streams the file in chunks of 200 KB (204,800 bytes), all under one GUID. A read shorter
         * than 204,799 bytes, or one after which nothing remains available, is taken as the last
         * chunk and sent with "true". Only that call's
         * reply becomes sImgName, which decides whether the photo is later associated with the
         * listing.
         */
        private void performUpload() {
            String guid = oUploadPhotos.GetGUID();
            BufferedInputStream in = null;

            try {
                in = new BufferedInputStream(new FileInputStream(sLocalFilePath));
                // One 204,800-byte buffer is reused for every read.
                byte[] buffer = new byte[1024 * 200];
                float totalBytesRead = 0;
                int readCount = 0;
                // Read once before the loop and used as the total size for progress. E.g. a
                // 500,000-byte file reads 204,800 (40%), then 204,800 (81%), then 90,400, which is
                // short and goes as the final chunk.
                float bytesAvailable = in.available();

                // continue to send chunks while there is data
                while ((readCount = in.read(buffer)) != -1) {
                    totalBytesRead += readCount;

                    try {
                        float percent = (float) (totalBytesRead / bytesAvailable) * 100;
                        mNotificationHelper.progressUpdate((int) percent);

                        // this means we hit the end
                        if (readCount < (1024 * 200 - 1) || in.available() == 0) {
                            // Only the final chunk's reply is kept; copyOf trims the buffer to the
                            // bytes actually read.
                            sImgName = oUploadPhotos.sendChunk(java.util.Arrays.copyOf(buffer, readCount), "true", guid);

                            mNotificationHelper.progressUpdate(100);
                            mNotificationHelper.completed();
                        }
                        // base case, send and keep going; a chunk the server did not take ends
                        // the upload, as a failed one does below
                        else if (!"Success".equals(oUploadPhotos.sendChunk(buffer, "false", guid))) {
                            break;
                        }
                    } catch (Exception ex) {
                        // A failed chunk is logged and ends the upload, so sImgName stays null
                        // and onPostExecute reports the upload as failed.
                        ex.printStackTrace();
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing or unreadable file ends the upload with sImgName null, which
                // onPostExecute reports as a failure.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // once the file is done, close buffered reader
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inverse of isNullOrEmpty, so the literal text "null" is not valid.
     */
    public static boolean isValidString(String psValue) {
        return !isNullOrEmpty(psValue);
    }

    /**
     * Null, blank after trimming, or the word null in any case (e.g. "  NULL ") all count as
     * empty.
     */
    public static boolean isNullOrEmpty(String psValue) {
        if (psValue == null) {
            return true;
        }
        if (psValue.trim().equalsIgnoreCase("null")) {
            return true;
        }
        if (psValue.trim().equals("")) {
            return true;
        }
        return false;
    }

    // Checks to see if an email address is valid
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty fails at once; otherwise the whole string must match Android's
        // Patterns.EMAIL_ADDRESS.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Keeps a rolling log of the ten most recent requests as a JSON array string under
     * PreviousRequests, each entry holding the signature, a timestamp and the URL. A stored value
     * that is not valid JSON makes the method print the error and return without saving.
     */
    public static void AddRequestToRecentRequests(SharedPreferences preferences, String sURLRequest, String sMethodSignature) {
        try {
            JSONArray previousRequests;
            if(preferences.contains("PreviousRequests")) {
                previousRequests = new JSONArray(preferences.getString("PreviousRequests", ""));
            } else {
                previousRequests = new JSONArray();
            }
            // Uses the device's default time zone and locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();

            JSONObject oRequest = new JSONObject();
            oRequest.put("methodsignature", sMethodSignature);
            oRequest.put("date", formatter.format(date));
            oRequest.put("request", sURLRequest);

            // At exactly ten entries, entries 1 to 9 are copied and the new one is appended, so
            // index 0 (the oldest) is dropped and the count stays at 10.
            if (previousRequests.length() == 10) {
                JSONArray newRequests = new JSONArray();

                for(int x = 1; x < 10; x++) {
                    newRequests.put(previousRequests.get(x));
                }

                newRequests.put(oRequest);
                previousRequests = newRequests;
            } else {
                previousRequests.put(oRequest);
            }

            Editor editor = preferences.edit();
            editor.putString("PreviousRequests", previousRequests.toString());
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty array when nothing is stored: parsing the empty-string default throws
     * JSONException, which is printed, and the initial empty array is returned.
     */
    public static JSONArray GetRecentRequests(SharedPreferences preferences) {
        JSONArray previousRequests = new JSONArray();

        try {
            previousRequests = new JSONArray(preferences.getString("PreviousRequests", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return previousRequests;
    }

    public static void shareRequest(Context context, String sURL) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the share activity out of the recents list.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sURL);

        context.startActivity(Intent.createChooser(sendIntent, "View request"));
    }

    /**
     * Stored in its own preferences file whose name equals the key; an absent value falls back to
     * SMALL, and GetListViewSizeByInt maps the number back to a ListViewSize.
     */
    public static ListViewSize getListViewPreference(Context context){
        SharedPreferences prefs = context.getSharedPreferences("LIST VIEW PREFERENCE", 0);
        int listViewPref = prefs.getInt("LIST VIEW PREFERENCE", ListViewSize.SMALL.nSize);
        return ListViewSize.GetListViewSizeByInt(listViewPref);
    }

    public static boolean addListViewPreference(Context context, ListViewSize listViewSize){
        SharedPreferences prefs = context.getSharedPreferences("LIST VIEW PREFERENCE", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LIST VIEW PREFERENCE", listViewSize.nSize);

        // Returns commit's result, which is false if the write to disk failed.
        return editor.commit();
    }

    /**
     * Clears the whole list-view preferences file asynchronously, so the next
     * getListViewPreference returns the SMALL default.
     */
    public static void removeListViewPreference(Context context){
        SharedPreferences prefs = context.getSharedPreferences("LIST VIEW PREFERENCE", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().apply();
    }

    /**
     * Returns an empty string when no ID has been stored; logOut reads this ID to remove the
     * device's alerts registration.
     */
    public static String getFCMRegistrationID(Context ctx) {
        return ctx.getSharedPreferences("Credentials", 0).getString(FCM_REGISTRATION_ID, "");
    }

    public static String getOldFCMRegistrationID(Context ctx) {
        return ctx.getSharedPreferences("Credentials", 0).getString(OLD_FCM_REGISTRATION_ID, "");
    }

    public static String getFCMPrevRegisteredID(Context ctx) {
        return ctx.getSharedPreferences("Credentials", 0).getString(FCM_PREV_REGISTERED_ID, "");
    }

    /**
     * Delegates to NotificationListenerService, separately from the FCM ID keys above.
     */
    public static String getDeviceToken(Context ctx) {
        return NotificationListenerService.getStoredToken(ctx);
    }

    /**
     * Keys are the given prefix plus -TUID, e.g. "TRK" becomes "TRK-TUID"; a null context or an
     * absent key gives 0. setTrackingUserID writes the same key.
     */
    public static long getTrackingUserID(Context context, String sKey) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("Credentials", 0);
            return settings.getLong(sKey + "-TUID", 0);
        }
        return 0;
    }

    public static boolean setTrackingUserID(Context context, String sKey, long nFromTracking) {
        SharedPreferences settings = context.getSharedPreferences("Credentials", 0);
        Editor editor = settings.edit();
        editor.putLong(sKey + "-TUID", nFromTracking);
        return editor.commit();
    }

    /**
     * Parses a /Date(ms+zzzz)/ string into a Date, and null or empty input returns the current
     * time. For "/Date(1500000000000+0100)/" the wrappers are stripped and the split on + or -
     * yields the millisecond value and the offset text. The returned Date carries no zone, so the
     * zone set on the Calendar does not change the instant.
     */
    public static Date convertDotNetDateToDate(String pDotNetDate) {
        Calendar oReturn;
        oReturn = Calendar.getInstance();

        if (pDotNetDate != null && !pDotNetDate.isEmpty()) {
            String[] oDateParts = pDotNetDate.replace("/Date(", "").replace(")/", "").split("[+-]");

            // A leading sign leaves the first split part empty, so the value and the offset are
            // taken one slot later. A value with no offset part has too few elements and throws.
            if (oDateParts[0].isEmpty()) {
                oReturn.setTimeInMillis(Long.parseLong(oDateParts[1]));
                oReturn.setTimeZone(TimeZone.getTimeZone(oDateParts[2]));
            } else {
                oReturn.setTimeInMillis(Long.parseLong(oDateParts[0]));
                oReturn.setTimeZone(TimeZone.getTimeZone(oDateParts[1]));
            }
        }

        return oReturn.getTime();
    }

    /**
     * Each bOn check calls SetUp first, which rereads the app name; because the flags are never
     * cleared, the result stays fixed once a flag is set.
     */
    public static boolean bOnAuctionTime(Context context) {
        SetUp(context);
        return bAuctiontime;
    }

    public static boolean bOnMarketbook(Context context) {
        SetUp(context);
        return bMarketbook;
    }

    public static boolean bOnController(Context context) {
        SetUp(context);
        return bController;
    }

    public static boolean bOnTemplate(Context context) {
        SetUp(context);
        return bOnTemplate;
    }

    public static boolean bOnTruckPaper(Context context) {
        SetUp(context);
        return bTruckPaper;
    }

    public static boolean bOnTractorhouse(Context context) {
        SetUp(context);
        return bTractorhouse;
    }

    public static boolean bOnMachineryTrader(Context context) {
        SetUp(context);
        return bMachineryTrader;
    }

    public static boolean currentlyTesting() {
        return bOnTemplate;
    }

    /**
     * Case-insensitive exact match against a fixed alias list; unlike getIndustryGivenName it does
     * no substring matching, so "Farm Equipment" is false. A null industry throws
     * NullPointerException.
     */
    public static boolean isTractorHouseIndustry(String sIndustry){
        String temp = sIndustry.toLowerCase();
        return (temp.equals("tractor") || temp.equals("farm") || temp.equals("th") || temp.equals("tho") || temp.equals("tractorhouse") || temp.equals("tractors"));
    }

    public static boolean isMachineryTraderIndustry(String sIndustry){
        String temp = sIndustry.toLowerCase();
        return (temp.equals("machinery") || temp.equals("construction") || temp.equals("mat") || temp.equals("mt") || temp.equals("machinerytrader"));
    }

    public static boolean isTruckPaperIndustry(String sIndustry){
        String temp = sIndustry.toLowerCase();
        return (temp.equals("truck") || temp.equals("tp") || temp.equals("trk") || temp.equals("truckpaper") || temp.equals("trucks"));
    }

    public static boolean isTrailerIndustry(String sIndustry){
        String temp = sIndustry.toLowerCase();
        return (temp.equals("trailer") || temp.equals("tra") || temp.equals("trl") || temp.equals("tlr") || temp.equals("trailers"));
    }

    public static boolean isControllerIndustry(String sIndustry){
        String temp = sIndustry.toLowerCase();
        return (temp.equals("aircraft") || temp.equals("controller") || temp.equals("cnt") || temp.equals("air"));
    }

    /**
     * Maps free-form industry text to a canonical key by substring checks run in order, and the
     * first match wins. "Farm Attachments" returns "attachments", not "farm", and any text
     * containing "air" returns "aircraft". No match returns an empty string.
     */
    public static String getIndustryGivenName(String sIndustry) {
        String sInd = sIndustry.toLowerCase().trim();

        if (sInd.contains("air"))
            return "aircraft";
        if (sInd.contains("attachment"))
            return "attachments";

        if (sInd.contains("construction") || sInd.contains("machinery"))
            return "machinery";

        if (sInd.contains("farm"))
            return "farm";

        if (sInd.contains("trailer"))
            return "trailer";

        if (sInd.contains("truck"))
            return "truck";

        return "";
    }

    /**
     * Uses the same ordered substring matching as getIndustryGivenName and returns the attachment
     * base-category ID from MMMeBaseCategory; trailer and truck share one ID, and unmatched text
     * returns 0.
     */
    public static int getBaseCatAttachmentIDGivenName(String sIndustry) {
        String sInd = sIndustry.toLowerCase().trim();

        if (sInd.contains("construction") || sInd.contains("machinery"))
            return MMMeBaseCategory.MachineryAttachment.toID();

        if (sInd.contains("farm") || sInd.contains("tractor"))
            return MMMeBaseCategory.FarmEquipmentAttachment.toID();

        if (sInd.contains("trailer"))
            return MMMeBaseCategory.TruckTrailerAttachment.toID();

        if (sInd.contains("truck"))
            return MMMeBaseCategory.TruckTrailerAttachment.toID();

        return 0;
    }

    /**
     * Reads the flags without calling SetUp, so it returns an empty string unless SetUp has
     * already run; the controller flag has no title here.
     */
    public static String getApplicationTitle() {
        String sResult = "";
        if (bAuctiontime) {
            sResult = "AuctionTime";
        } else if (bMachineryTrader) {
            sResult = "Machinery";
        } else if (bMarketbook) {
            sResult = "Marketbook";
        } else if (bTractorhouse) {
            sResult = "Tractorhouse";
        } else if (bTruckPaper) {
            sResult = "Truck";
        }
        return sResult;
    }

    /**
     * Maps an industry code to a site domain by substring checks run in order; unmatched input is
     * returned in its original case with .com appended. The codes getIndustryAbbreviation produces
     * feed straight into these checks.
     */
    public static String getURLName(String sIndustry) {
        String temp = sIndustry.toLowerCase();

        if (temp.contains("trk")) {
            return "truckpaper.com";
        }
        if (temp.contains("th")) {
            return "tractorhouse.com";
        }
        if (temp.contains("mat")) {
            return "machinerytrader.com";
        }
        if (temp.contains("cnt")) {
            return "controller.com";
        }

        return sIndustry + ".com";
    }

    /**
     * Produces the upper-case codes TRK, TH, MAT or CNT from free text by substring, with trailers
     * folded into TRK; anything else comes back unchanged in its original case.
     */
    public static String getIndustryAbbreviation(String sIndustry) {
        String sInd = sIndustry.toLowerCase();

        if (sInd.contains("truck") || sInd.contains("trail")) {
            return "TRK";
        } else if (sInd.contains("tractor") || sInd.contains("farm")) {
            return "TH";
        } else if (sInd.contains("machinery") || sInd.contains("construction")) {
            return "MAT";
        } else if (sInd.contains("aircraft") || sInd.contains("charter")) {
            return "CNT";
        } else
            return sIndustry;
    }

    /**
     * Picks a numeric site ID first from the application theme's resource entry name, matched by
     * substring in order. If nothing matched or the package lookup failed, it falls back on the
     * SetUp flags, checked in a different order. Returns 0 when neither applies, including for the
     * controller flag, which has no fallback branch.
     */
    public static int getSiteID(Context context) {
        int nResult = 0;
        try {
            // The package name comes from the context's Java class package, and it must equal the
            // installed package name for getPackageInfo to succeed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getClass().getPackage().getName(), PackageManager.GET_META_DATA);
            int themeId = info.applicationInfo.theme;
            String themeName = context.getResources().getResourceEntryName(themeId).toLowerCase();

            if (themeName.contains(".at")) {
                nResult = 17;
            } else if (themeName.contains(".mrk")) {
                nResult = 19;
            } else if (themeName.contains(".trk")) {
                nResult = 10;
            } else if (themeName.contains(".tho")) {
                nResult = 15;
            } else if (themeName.contains(".cnt")) {
                nResult = 7;
            } else if (themeName.contains(".mat")) {
                nResult = 8;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (nResult != 0) {
            return nResult;
        }

        // This fallback reads flags that are set only by an earlier SetUp.
        if (bAuctiontime) {
            nResult = 17;
        } else if (bMachineryTrader) {
            nResult = 8;
        } else if (bMarketbook) {
            nResult = 19;
        } else if (bTractorhouse) {
            nResult = 15;
        } else if (bTruckPaper) {
            nResult = 10;
        }

        return nResult;
    }

    /**
     * Maps a site name to its domain by ordered substring checks and keeps the default when
     * nothing matches; the "market" check runs before the later ones.
     */
    public static String getSiteURL(String sCurrentSiteName) {
        String siteURL = "machinerytrader.com";

        if (sCurrentSiteName.toLowerCase().contains("auctiontime")) {
            siteURL = "auctiontime.com";
        } else if (sCurrentSiteName.toLowerCase().contains("market")) {
            siteURL = "marketbook.com";
        } else if (sCurrentSiteName.toLowerCase().contains("truck")) {
            siteURL = "truckpaper.com";
        } else if (sCurrentSiteName.toLowerCase().contains("tractorhouse")) {
            siteURL = "tractorhouse.com";
        } else if (sCurrentSiteName.toLowerCase().contains("machinery")) {
            // already the default
        }
        return siteURL;
    }

    // Returns a line break for non-empty content, otherwise the (empty) content itself
    public static String addNewLine(String sContent) {
        if (!sContent.isEmpty()) {
            sContent = "\n";
        }

        return sContent;
    }

    /**
     * Returns fullText with the first occurrence of textToBold in bold, and also coloured when
     * bAddColor is set and a context is given. Blank textToBold, or text that is not found, yields
     * fullText unstyled; e.g. ("Price: 500", "500") spans indexes 7 to 10.
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String fullText, String textToBold, boolean bAddColor, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
            //for counting start/end indexes
            int startIndex = fullText.indexOf(textToBold);
            int endIndex = startIndex + textToBold.length();
            if (startIndex >= 0 && endIndex >= 0) {
                if (startIndex >= 0 && endIndex >= 0) {
                    builder.append(fullText);
                    if (bAddColor) {
                        if (context != null) {
                            builder.setSpan(new ForegroundColorSpan(context.getColor(R.color.red_text_color_selector)), startIndex, endIndex, 0);
                        }
                    }

                    builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);
                }
            } else {
                builder.append(fullText);
            }
        } else {
            builder.append(fullText);
        }

        return builder;
    }

    /**
     * Assumes the context is the Main activity and throws ClassCastException otherwise; returns
     * the screen width minus nGetMenuWidth from its scroll view, e.g. 1080 minus 200 gives 880.
     */
    public static int getMenuWidth(Context context) {
        int nMenuWidth = 0;

        nMenuWidth = getWidth(context) - ((Main) context).getScrollView().nGetMenuWidth();

        return nMenuWidth;
    }

    /**
     * Zero duration with fill-after hides the view at once and keeps it hidden for drawing; the
     * view still takes up layout space.
     */
    public static void fadeOutView(View vFadeOut) {
        AlphaAnimation oFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        oFadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        oFadeOutAnimation.setDuration(0);
        oFadeOutAnimation.setFillAfter(true);
        oFadeOutAnimation.setFillEnabled(true);
        vFadeOut.startAnimation(oFadeOutAnimation);
    }

    /**
     * Half-second fade from transparent to opaque that holds full alpha afterwards; startAnimation
     * replaces any animation already on the view, including one left by fadeOutView.
     */
    public static void fadeInView(View vFadeIn) {
        AlphaAnimation oFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        oFadeInAnimation.setInterpolator(new DecelerateInterpolator());
        oFadeInAnimation.setDuration(500);
        oFadeInAnimation.setFillAfter(true);
        oFadeInAnimation.setFillEnabled(true);
        vFadeIn.startAnimation(oFadeInAnimation);
    }

    /**
     * Uses the full screen width, with height equal to width divided by the aspect ratio (width
     * over height). Only when bIgnoreAspectRatio is true is the height capped at the screen
     * height, with the width rescaled to keep the ratio: 1080 px wide at ratio 0.5 gives 2160
     * high, which becomes 960 by 1920 on a 1920 px screen. Returns LinearLayout params, so the
     * target view must sit in a LinearLayout.
     */
    public static ViewGroup.LayoutParams getLLFullWidthImageParams(Context context, float fAspectRatio, boolean bIgnoreAspectRatio) {
        ViewGroup.LayoutParams oReturn = null;

        int nWidth = getWidth(context);
        // Float division: a ratio of 0 gives infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        int nHeight = (int) (nWidth / fAspectRatio);

        if (bIgnoreAspectRatio == true && nHeight > getHeight(context)) {
            nHeight = getHeight(context);
            nWidth = (int) (nHeight * fAspectRatio);
        }

        oReturn = new LinearLayout.LayoutParams(nWidth, nHeight);

        //This will never be null
        return oReturn;
    }

    /**
     * Same as getLLFullWidthImageParams, but the cap is half the screen height, floored. On a 1080
     * by 1920 screen a ratio of 1.0 gives a height of 1080, which is above 960, so the result
     * becomes 960 by 960.
     */
    public static ViewGroup.LayoutParams getFullWidthMaxOneHalfHeight(Context context, float fAspectRatio, boolean bIgnoreAspectRatio) {
        ViewGroup.LayoutParams oReturn = null;

        int nWidth = getWidth(context);
        int nHeight = (int) (nWidth / fAspectRatio);
        int nMaxHeight = (int) Math.floor((double) getHeight(context) / 2.0);

        if (bIgnoreAspectRatio == true && nHeight > nMaxHeight) {
            nWidth = (int) (nMaxHeight * fAspectRatio);
            nHeight = nMaxHeight;
        }

        oReturn = new LinearLayout.LayoutParams(nWidth, nHeight);

        //This will never be null
        return oReturn;
    }

    /**
     * Float conversion by display density without rounding; pxFromDp is the inverse, e.g. 30 px at
     * density 2.0 is 15 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by density and rounds to nearest by adding 0.5 before truncating: 10 at density
     * 2.625 is 26.25, plus 0.5 gives 26; 5 at density 1.5 is 7.5, plus 0.5 gives 8.
     */
    public static int dpFromInt(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * getEnvironment stores the numeric values 0 to 3 under nEnvironment and getEnvironmentByID
     * maps them back; GetName gives the lowercase label that getEnvironmentByString recognizes.
     */
    public enum Environment {
        DEV(0, "dev"),
        STG(1, "stg"),
        LIVE(2, "live"),
        LOCAL(3, "local"),;

        private final int nEnvironmentValue;
        private final String sEnvironmentString;

        private Environment(int nEnvironmentValue, String sEnvironmentString) {
            this.nEnvironmentValue = nEnvironmentValue;
            this.sEnvironmentString = sEnvironmentString;
        }

        public int GetValue() {
            return this.nEnvironmentValue;
        }

        public String GetName() {
            return this.sEnvironmentString;
        }
    }

    /**
     * Any number outside 0 to 3 falls back to LIVE, so a corrupt stored value never yields null.
     */
    public static Environment getEnvironmentByID(int nInt) {
        if (nInt == 0) {
            return Environment.DEV;
        } else if (nInt == 1) {
            return Environment.STG;
        } else if (nInt == 2) {
            return Environment.LIVE;
        } else if (nInt == 3) {
            return Environment.LOCAL;
        } else {
            return Environment.LIVE;
        }
    }

    /**
     * Substring checks run in order with live first, so "stg-live" resolves to LIVE; unmatched
     * text gives LIVE, and a null string throws.
     */
    public static Environment getEnvironmentByString(String sString) {
        String sTemp = sString.trim().toLowerCase();

        if (sTemp.contains("live")) {
            return Environment.LIVE;
        } else if (sTemp.contains("stg")) {
            return Environment.STG;
        } else if (sTemp.contains("dev")) {
            return Environment.DEV;
        } else if (sTemp.contains("local")) {
            return Environment.LOCAL;
        } else {
            return Environment.LIVE;
        }
    }

    /**
     * Reads nEnvironment, LIVE when absent, and also updates the static eEnvironment, so calling
     * it loads the cache.
     */
    public static int getEnvironment(SharedPreferences preferences) {
        Utils.eEnvironment = Utils.getEnvironmentByID(preferences.getInt("nEnvironment", DEFAULT_ENVIRONMENT_VALUE));
        return Utils.eEnvironment.GetValue();
    }

    /**
     * Updates the static cache and the stored value together, then reapplies the HTTPS defaults.
     * updateSSLVerification(Context) reads the Credentials file, so storing the value in another
     * file makes the two disagree.
     */
    public static void setEnvironment(SharedPreferences preferences, Environment eEnvironment) {
        Utils.eEnvironment = eEnvironment;

        Editor editor = preferences.edit();
        editor.putInt("nEnvironment", eEnvironment.GetValue());
        editor.commit();

        updateSSLVerification(eEnvironment);
    }

    /**
     * Reloads the environment from the Credentials file, refreshing eEnvironment on the way, and
     * passes it on.
     */
    public static void updateSSLVerification(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("Credentials", 0);
        updateSSLVerification(getEnvironmentByID(getEnvironment(prefs)));
    }

    public static void updateSSLVerification(Environment eEnv) throws IllegalArgumentException {
        HttpsURLConnection.setDefaultSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    /**
     * Wipes every key in the given file asynchronously through apply; for the Credentials file
     * that includes login, FCM, region and industry settings.
     */
    public static void clearUserPreferences(SharedPreferences settings) {
        settings.edit().clear().apply();
    }

    /**
     * Returns the stored region parsed into DomainData, or the built-in default JSON below when
     * nothing is stored. With a null context the default is parsed directly. If parsing fails, the
     * result is null without a context and an empty DomainData with one.
     */
    public static DomainData GetSelectedRegion(Context context) {
        DomainData selectedRegion = null;

        // Fallback region as a JSON literal, parsed the same way as a stored value.
        String sDefaultDomain = "{\"LanguageID\": 2,\"FlagImageName\": \"USA.gif\",\"TopLevelDomain\": \"com\",\"Country\": \"USA\",\"RegionName\": \"NorthAmericaMap\",\"DisplayName\": \"North America\",\"DomainName\": \"marketbook.com\",\"CountryID\": 178,\"CheckSum\": \"635A072B57B012DDBCEAE26B6FE09475\", \"Success\": true}";

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
            sDefaultDomain = prefs.getString(Utils.REGION_PREFERENCE, sDefaultDomain);
            selectedRegion = new DomainData();
        }

        try {
            selectedRegion = new DomainData(new JSONObject(sDefaultDomain));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return selectedRegion;
    }

    /**
     * Stores the region's json field as text, the form GetSelectedRegion parses back.
     */
    public static boolean SetSelectedRegion(Context context, DomainData domainData) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        Editor oEditor = prefs.edit();
        oEditor.putString(Utils.REGION_PREFERENCE, domainData.json.toString());
        return oEditor.commit();
    }

    public static String getSelectedDefaultIndustry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        return prefs.getString("SelectedDefaultIndustry", "");
    }

    public static boolean setSelectedDefaultIndustry(Context context, String sSelectedDefaultIndustry) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        Editor oEditor = prefs.edit();
        oEditor.putString("SelectedDefaultIndustry", sSelectedDefaultIndustry);
        return oEditor.commit();
    }

    /**
     * Resolves the startup tab: an explicit default industry wins; otherwise the last selected
     * industry, if the use-last flag is on (true when never set); otherwise an empty string.
     */
    public static String getStartupSelectedTab(Context context) {
        if (!getSelectedDefaultIndustry(context).isEmpty()) {
            return getSelectedDefaultIndustry(context);
        } else {
            if (shouldUseLastSelectedIndustry(context)) {
                return getLastSelectedIndustry(context);
            }
        }

        return "";
    }

    /**
     * When nothing has been recorded, this turns the use-last flag off and makes Home the explicit
     * default. From then on getStartupSelectedTab returns Home through its first branch, until
     * setSelectedDefaultIndustry or setUseLastSelectedIndustry changes it.
     */
    public static String getLastSelectedIndustry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        String sSelectedDefaultIndustry = prefs.getString("LastSelectedIndustry", "");

        if (sSelectedDefaultIndustry.isEmpty()) {
            Editor oEditor = prefs.edit();
            oEditor.putBoolean("UseLastSelectedIndustry", false);
            oEditor.putString("SelectedDefaultIndustry", "Home");
            oEditor.commit();

            sSelectedDefaultIndustry = "Home";
        }

        return sSelectedDefaultIndustry;
    }

    public static boolean setLastSelectedIndustry(Context context, String sIndustry) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        Editor oEditor = prefs.edit();
        oEditor.putString("LastSelectedIndustry", sIndustry);
        return oEditor.commit();
    }

    /**
     * Defaults to true, so a fresh install follows the last selected industry.
     */
    public static boolean shouldUseLastSelectedIndustry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        return prefs.getBoolean("UseLastSelectedIndustry", true);
    }

    public static boolean setUseLastSelectedIndustry(Context context, boolean bUseLastSelectedIndustry) {
        SharedPreferences prefs = context.getSharedPreferences("Credentials", 0);
        Editor oEditor = prefs.edit();
        oEditor.putBoolean("UseLastSelectedIndustry", bUseLastSelectedIndustry);
        return oEditor.commit();
    }

    public enum eErrorType {
        json,
        network,
        general,
    }

    /**
     * Any amount other than exactly 1 is plural, including 0 and negative numbers.
     */
    public static final boolean isPluralAmount(int amount) {
        return amount != 1;
    }
}
