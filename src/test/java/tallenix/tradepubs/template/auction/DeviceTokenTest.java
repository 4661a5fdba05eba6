/*
 * Checks that the push token given to NotificationListenerService reaches the user's device set on
 * the server at login and leaves it at logout. Each step feeds a token through onNewToken or logs
 * in or out, then polls devices, which reads the server's set for the user. After login, logIn
 * waits for the job with id 1000 that the login scheduled and runs it through runJob. runJob binds
 * RegistrationIntentService and plays the system's part for that job. A second token replaces the
 * first at the next login, and logging in again with an unchanged token registers it again.
 */
package tallenix.tradepubs.template.auction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AlertsRoutes;
import tallenix.tradepubs.template.AppHost;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fcm.NotificationListenerService;
import tallenix.tradepubs.template.fcm.RegistrationIntentService;

/** Device tokens in the auction flavor: the token the app was handed reaches the user's devices at log in and leaves at log out. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
    /**
     * The test application, used for system services, preferences and the intents that target the
     * registration service.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenRegisteredAtLogInReplacedByARefreshedOneAndDeletedAtLogOut() {
        AppHost host = AppHost.startAndAccept();

        // setupService creates and starts the service, so onNewToken runs as it would when a token
        // is delivered; it comes before login, so the registration has a token to send.
        Robolectric.setupService(NotificationListenerService.class).onNewToken("token-A");
        long user = logIn(host);
        // The set must hold exactly token-A, one device for the user.
        host.until("token-A on the server", 20000, () -> devices(user).equals(Collections.singleton("token-A")));

        logOut(host);
        host.until("token-A deleted", 20000, () -> devices(user).isEmpty());

        // token-B arrives while logged out, so the next login's registration must leave it as the
        // user's only device.
        Robolectric.setupService(NotificationListenerService.class).onNewToken("token-B");
        logIn(host);
        host.until("token-B replacing token-A", 20000, () -> devices(user).equals(Collections.singleton("token-B")));

        // Logged out and in again with the same token: the device is registered again.
        logOut(host);
        host.until("token-B deleted", 20000, () -> devices(user).isEmpty());
        logIn(host);
        host.until("token-B on the server again", 20000, () -> devices(user).equals(Collections.singleton("token-B")));
    }

    private static Set<String> devices(long user) {
        return AlertsRoutes.of(AppHost.server()).devices(user);
    }

    /** Logs in from the side menu, then runs the registration job the login enqueued; the user's id. */
    private static long logIn(AppHost host) {
        host.click("Log In");
        host.submitLogIn("dealer@example.com", "secret1");
        JobScheduler scheduler = APP.getSystemService(JobScheduler.class);
        // The job is scheduled asynchronously after login, so the test polls until job 1000 is
        // pending before running it.
        host.until("the registration job", 20000, () -> scheduler.getPendingJob(1000) != null);
        runJob(host, scheduler.getPendingJob(1000));
        // The user's id is read back from the Credentials preferences that the login filled.
        return Utils.getUser(APP.getSharedPreferences("Credentials", 0)).nUserAuthID;
    }

    private static void logOut(AppHost host) {
        host.click("Log Out");
        // OK answers the logout confirmation; the Log In row's return marks the logout as done.
        host.click("OK");
        host.until("logged out", 20000, () -> AppHost.viewWithText("Log In") != null);
    }

    /** As the system does: takes the job, binds its service and starts it with the enqueued work, then lets the work run. */
    private static void runJob(AppHost host, JobInfo job) {
        // Guards that the pending job targets RegistrationIntentService before it is run by hand.
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        // Cancelling removes the job from the scheduler, so the next login's poll finds the newly
        // scheduled job instead of this stale one.
        APP.getSystemService(JobScheduler.class).cancel(job.getId());
        AtomicBoolean given = new AtomicBoolean(), done = new AtomicBoolean();
        IJobCallback callback = new IJobCallback.Stub() {
            @Override public JobWorkItem dequeueWork(int jobId) {
                // The first call hands out one work item that targets the service; the second
                // returns null, meaning no more work, and marks done, as jobFinished also does.
                if (given.getAndSet(true)) { done.set(true); return null; }
                return new JobWorkItem(new Intent(APP, RegistrationIntentService.class));
            }
            // Reports every work item as completed; the remaining callbacks only acknowledge and
            // do nothing.
            @Override public boolean completeWork(int jobId, int workId) { return true; }
            @Override public void jobFinished(int jobId, boolean reschedule) { done.set(true); }
            @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { }
            @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
            @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void setNotification(int jobId, int id, android.app.Notification n, int policy) { }
        };
        RegistrationIntentService service = Robolectric.setupService(RegistrationIntentService.class);
        try {
            // The binder from onBind is used as an IJobService, and startJob receives parameters
            // built on the callback's binder with the job's id and extras, as the system would
            // pass them.
            IJobService.Stub.asInterface(service.onBind(new Intent(APP, RegistrationIntentService.class)))
                    .startJob(new JobParameters(callback.asBinder(), null, job.getId(), job.getExtras(), null, null, 0,
                            false, false, false, null, null, null));
        } catch (android.os.RemoteException e) {
            // A remote failure becomes an AssertionError, so the test fails instead of carrying
            // on.
            throw new AssertionError(e);
        }
        // Waits until the work has drained or the job reports finished.
        host.until("the registration job's end", 20000, done::get);
        // Runs the tasks still queued on the main looper before the caller checks the server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
