package tallenix.tradepubs.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tallenix.tradepubs.template.activities.UserAgreementActivity;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;

/**
 * Runs the app as a person would under Robolectric: the stand-in server, the settings that point
 * the app at it, the launcher activity, and every activity the app starts after it. Time on the
 * main looper moves with real time, so delayed handlers and AsyncTasks finish as on a device.
 */
public class AppHost {
    private static StandInServer server;
    private static Object serverApp;
    public Activity current;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** How each activity was started: its intent, its starter and the request code. */
    private record Start(Intent intent, Activity starter, int requestCode) {}
    private final java.util.Map<Activity, Start> starts = new java.util.HashMap<>();

    /** The stand-in server of this test: each test's app meets a freshly started one, as its own data. */
    public static synchronized StandInServer server() {
        if (server == null || serverApp != RuntimeEnvironment.getApplication()) {
            if (server != null) server.stop();
            try {
                server = StandInServer.create().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            serverApp = RuntimeEnvironment.getApplication();
        }
        return server;
    }

    /** The app's settings and log in ("Credentials"). */
    public static SharedPreferences credentials() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
    }

    /** The app's own settings for the LOCAL environment, pointing at the stand-in server. */
    public static void seedSettings() {
        credentials().edit().putInt("nEnvironment", 3).putString("sLocalIP", server().address()).commit();
    }

    /** Stores an account as the app does once the server accepts its log in (Utils.logIn): one account ID for every site. */
    public static void loggedIn(long id, String user, String password, String displayName) {
        User account = new User();
        account.nUserAuthID = account.nUserAuthIDTRK = account.nUserAuthIDMAT = account.nUserAuthIDTHO = account.nUserAuthIDCNT = id;
        account.sUserAuthIDHash = user + "||" + password;
        account.sUserDisplayName = displayName;
        Utils.logIn(credentials(), account);
    }

    /** The default flavor from its first start: North America / USA picked, at Main. */
    public static AppHost toMain() {
        AppHost host = new AppHost();
        host.launch(null);
        host.click("North America");
        host.click("USA");
        host.until("Main", 20000, () -> host.current instanceof Main && viewWithText("Construction") != null);
        return host;
    }

    /** The auction flavor from its first start: the user agreement accepted, at Main. */
    public static AppHost startAndAccept() {
        AppHost host = new AppHost();
        host.launch(null);
        host.until("the user agreement", 20000, () -> host.current instanceof UserAgreementActivity && viewWithText("Accept") != null);
        host.click("Accept");
        host.until("Main", 20000, () -> host.current instanceof Main);
        return host;
    }

    /** Types into the shown field with the id, in a window a touch reaches, topmost first. */
    public static void type(int id, String text) {
        View field = viewWithId(id);
        if (field == null) throw new AssertionError("No field " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        ((EditText) field).setText(text);
    }

    /** Main's content fragment; null on another screen. */
    public Fragment content() {
        return current instanceof Main ? ((Main) current).getSupportFragmentManager().findFragmentById(R.id.content) : null;
    }

    /** The listing rows the shown listings page lists, without headers and banners. */
    public List<Listing> listingRows() {
        List<Listing> out = new ArrayList<>();
        if (!(content() instanceof ListingsFragment) || ((ListingsFragment) content()).getListView().getAdapter() == null) return out;
        ListView list = ((ListingsFragment) content()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Listing && !((Listing) item).bIsHeader && !((Listing) item).bIsBannerAd) out.add((Listing) item);
        }
        return out;
    }

    /** Opens a Construction listing's details from Main, as its row does; waits for them (or for Retry). */
    public void showListing(int listingID) {
        Listing listing = new Listing();
        listing.ListingID = listingID;
        listing.sIndustry = "Construction";
        ((Main) current).onListingSelected(listing, null);
        until("the details", 20000, () -> current.findViewById(R.id.btnWatch) != null
                && current.findViewById(R.id.btnWatch).isShown() || viewWithText("Retry") != null);
    }

    /** The shown text field with the hint, topmost window a touch reaches first. */
    public static EditText hinted(String hint) {
        List<View> windows = touchable();
        for (int w = windows.size() - 1; w >= 0; w--) {
            EditText f = hinted(windows.get(w), hint);
            if (f != null) return f;
        }
        throw new AssertionError("No field with hint " + hint);
    }

    private static EditText hinted(View v, String hint) {
        if (!v.isShown()) return null;
        if (v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText f = hinted(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        return null;
    }

    /** Fills the shown log-in form and submits it. */
    public void submitLogIn(String user, String password) {
        until("the login form", 20000, () -> viewWithId(R.id.editTextUser) != null);
        type(R.id.editTextUser, user);
        type(R.id.editTextPassword, password);
        click("Login");
    }

    /**
     * Starts the app as Android does and follows it: the manifest's launcher activity (as a home
     * screen finds it), or for a launch URI (a site link tapped elsewhere) the activity that the
     * manifest's VIEW filters resolve it to, as startActivity does.
     */
    public Activity launch(String uri) {
        seedSettings();
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, uri == null ? 0 : android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        if (found == null) throw new AssertionError("Nothing in the manifest opens " + intent);
        return start(intent.setClassName(found.activityInfo.packageName, found.activityInfo.name));
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            current = c.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app for the given real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    /** Runs the app until the condition holds; fails after the timeout. */
    public void until(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what + "; screen:\n" + String.join("\n", texts()));
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Object target = ReflectionHelpers.callInstanceMethod(shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
            Activity starter = current;
            starts.put(start(next), new Start(next, starter, ReflectionHelpers.getField(target, "requestCode")));
        }
        for (int i = controllers.size() - 1; i >= 0 && controllers.size() > 1; i--) {
            if (controllers.get(i).get().isFinishing()) finish(controllers.remove(i));
        }
        current = controllers.get(controllers.size() - 1).get();
        focusFollowsWindow();
    }

    /** The shown window has focus, as on a device: the activity's focused view is the window's. */
    private void focusFollowsWindow() {
        shadowOf(current).setCurrentFocus(current.getWindow().getDecorView().findFocus());
    }

    /** Ends a finished activity; a result it set goes to the activity that started it for one, as Android does. */
    private void finish(ActivityController<? extends Activity> controller) {
        Activity done = controller.pause().get();
        Start start = starts.remove(done);
        if (start != null && start.requestCode() >= 0 && !start.starter().isDestroyed()) {
            shadowOf(start.starter()).receiveResult(start.intent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        controller.stop().destroy();
    }

    /** The roots of every window shown, bottom first. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews())
            if (v.isShown()) out.add(v);
        return out;
    }

    /**
     * The windows a touch reaches, bottom first: from the top down to the first that takes the touches outside itself too
     * (a focusable window without FLAG_NOT_TOUCH_MODAL: a dialog, a modal pop-up list or the activity).
     */
    public static List<View> touchable() {
        List<View> windows = windows();
        int top = windows.size() - 1;
        while (top > 0 && (((WindowManager.LayoutParams) windows.get(top).getLayoutParams()).flags
                & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) != 0) top--;
        return windows.subList(Math.max(top, 0), windows.size());
    }

    /** The texts a person sees, window by window. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first shown view whose text equals the given one ("@name": whose id is that name), in a window a touch reaches; null when none. */
    public static View viewWithText(String text) {
        // "@name" names a view by its id, for a view with no text (an image button).
        if (text.startsWith("@")) return viewWithId(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(text.substring(1), "id", RuntimeEnvironment.getApplication().getPackageName()));
        List<View> windows = touchable();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View found = find(windows.get(w), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown view with the id, in a window a touch reaches, topmost first; null when none. */
    public static View viewWithId(int id) {
        List<View> windows = touchable();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View found = find(windows.get(w), id);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Gives a field the focus, as a tap does; the activity's focused view follows its window's. */
    public void focus(View field) {
        field.requestFocus();
        focusFollowsWindow();
    }

    /** Clicks what shows the text: the view itself or the nearest clickable parent. */
    public void click(String text) {
        until("\"" + text + "\"", 20000, () -> viewWithText(text) != null);
        View v = viewWithText(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                step();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        step();
    }

    /** The map the current screen's map fragment holds, once it is ready. */
    public GoogleMap map() {
        GoogleMap[] ready = new GoogleMap[1];
        until("the map fragment", 20000, () -> current instanceof FragmentActivity
                && ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("mapfrag") != null);
        ((SupportMapFragment) ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("mapfrag")).getMapAsync(m -> ready[0] = m);
        until("the map ready", 5000, () -> ready[0] != null);
        return ready[0];
    }

    /** A person's tap on a map marker: the one with the given title, else the n-th (from 1). */
    public void tapMarker(String which) {
        GoogleMap map = map();
        until("the map's markers", 20000, () -> !map.getMarkers().isEmpty());
        Marker marker = null;
        for (Marker m : map.getMarkers()) if (which.equals(m.getTitle())) marker = m;
        map.clickMarker(marker != null ? marker : map.getMarkers().get(Integer.parseInt(which) - 1));
        step();
    }

    /** Answers the current screen's last permission question as a person would: allow or deny all. */
    public void answerPermissions(boolean allow) {
        until("a permission question", 20000, () -> shadowOf(current).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // As Android does: the answer comes back as the activity's permissions result, which ends
        // its pending request, so the next question is asked anew.
        ReflectionHelpers.setField(shadowOf(current), "lastRequestedPermission", null);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(current).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        step();
    }

    /** Draws every window into one PNG. */
    public static void screenshot(File file) throws IOException {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
