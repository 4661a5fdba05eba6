package tallenix.tradepubs.template;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The app as Robolectric starts it. Android starts the manifest's content providers (Firebase's
 * init provider among them) before Application.onCreate; Robolectric skips that step, so this does
 * it, then runs the app's own onCreate.
 */
public class HostApplication extends TradepubApplication {
    static {
        // On Android, Retrofit calls back on the main thread; it tells Android by the VM's name,
        // which under Robolectric is the JVM's. Its platform is chosen once, as it loads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, HostApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A new process starts with static state fresh; Robolectric keeps classes loaded between
        // tests, so the app's flag that blocks every later error dialog is reset here.
        tallenix.tradepubs.template.classes.Utils.bNetworkErrorShowing = false;
        // Likewise JobIntentService's static enqueuers, which would still hold an earlier test's
        // job scheduler, and FileProvider's cached roots, which would still hold its folders.
        try {
            java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
