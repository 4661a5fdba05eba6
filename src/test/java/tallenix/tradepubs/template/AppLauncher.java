package tallenix.tradepubs.template;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app for a person: `mvn -q test -Dtest=AppLauncher`. It starts the stand-in server,
 * points the app's settings at it, starts SplashActivity, lets the app run, then prints the texts
 * of every window and writes target/screen.png. Optional:
 * -Dsteps="click:Construction;type:Quick Find=ABC123;wait:3000" walks a job (a step "click" finds
 * the view by its text, or by its id name as "click:@BtnRight" for a view with no text; a step
 * "type" finds the field by its hint or text; "marker:<title or number>" taps a map marker; "allow"
 * or "deny" answers a permission question), -Duri=... a site link to open (a VIEW intent that the
 * manifest resolves), -Dsettle=ms the time to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        System.out.println("Stand-in server on " + AppHost.server().address());
        host.launch(System.getProperty("uri"));
        long settle = Long.parseLong(System.getProperty("settle", "4000"));
        host.run(settle);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("click:")) {
                host.click(step.substring(6));
            } else if (step.startsWith("type:")) {
                String[] parts = step.substring(5).split("=", 2);
                View field = AppHost.viewWithText(parts[0]);
                if (!(field instanceof EditText)) field = AppHost.hinted(parts[0]);
                host.focus(field);
                ((EditText) field).setText(parts[1]);
                ((EditText) field).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            } else if (step.startsWith("marker:")) {
                host.tapMarker(step.substring(7));
            } else if (step.startsWith("wait:")) {
                host.run(Long.parseLong(step.substring(5)));
                continue;
            } else if (step.equals("allow") || step.equals("deny")) {
                host.answerPermissions(step.equals("allow"));
            } else if (step.equals("back")) {
                host.current.onBackPressed();
            }
            host.run(settle);
        }
        System.out.println("=== Screen (" + host.current.getClass().getSimpleName() + ") ===");
        for (String text : AppHost.texts()) System.out.println(text);
        File png = new File("target/screen.png");
        AppHost.screenshot(png);
        System.out.println("=== Screenshot: " + png.getAbsolutePath());
    }

}
