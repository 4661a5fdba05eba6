package tallenix.tradepubs.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tallenix.tradepubs.template.activities.SplashActivity;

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

    /** The app's own settings for the LOCAL environment, pointing at the stand-in server. */
    public static void seedSettings() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        prefs.edit().putInt("nEnvironment", 3).putString("sLocalIP", server().address()).commit();
    }

    /** Starts the manifest's launcher activity (with an optional launch URI) and follows the app. */
    public Activity launch(String uri) {
        seedSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        if (uri != null) intent.setData(android.net.Uri.parse(uri));
        return start(intent);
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
            start(next);
        }
        for (int i = controllers.size() - 1; i >= 0 && controllers.size() > 1; i--) {
            if (controllers.get(i).get().isFinishing()) controllers.remove(i).pause().stop().destroy();
        }
        current = controllers.get(controllers.size() - 1).get();
    }

    /** The roots of every window shown, bottom first. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews())
            if (v.isShown()) out.add(v);
        return out;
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

    /** The first shown view whose text equals the given one, in any window; null when none. */
    public static View viewWithText(String text) {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View found = find(windows.get(w), text);
            if (found != null) return found;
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

    /** Answers the current screen's last permission question as a person would: allow or deny all. */
    public void answerPermissions(boolean allow) {
        until("a permission question", 20000, () -> shadowOf(current).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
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
