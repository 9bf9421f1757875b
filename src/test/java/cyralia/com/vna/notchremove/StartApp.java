package cyralia.com.vna.notchremove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * The app's host here: starts it as Android would and as a user goes through it, printing each stage.
 * Run by `mvn -q test -Dtest=StartApp`. The tests reuse its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Must match the app's package. It builds the launch intent, the permission URI and the
     * accessibility service id.
     */
    static final String PACKAGE = "cyralia.com.vna.notchremove";

    @Test
    public void start() {
        ActivityController<PreloadActivity> preload = launchPreload();
        say("Splash showing: " + text(preload.get(), R.id.txt_pre_app));
        // The overlay-permission request is the first activity started for a result.
        Intent permission = shadowOf(preload.get()).getNextStartedActivityForResult().intent;
        say("Overlay permission screen: " + permission.getAction() + " " + permission.getData());
        // Granted before the result arrives, as the app checks it when the result comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(preload.get()).receiveResult(permission, Activity.RESULT_OK, null);
        ActivityController<MainActivity> main = openMain(preload);
        MainActivity activity = main.get();
        say("Splash finished; settings screen showing: " + activity.getActionBar().getCustomView()
                .<TextView>findViewById(R.id.txt_bar_app).getText());
        say("Guide dialog: " + text(ShadowDialog.getLatestDialog(), R.id.txt_guide_permission_title));
        MainServices service = enableAccessibility(main).get();
        View bar = overlay(service).findViewById(R.id.rll_tool_service);
        say("Overlay on screen: height " + bar.getLayoutParams().height + " px, alpha " + bar.getAlpha());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.title" is the key of Notification.EXTRA_TITLE.
        say("Notification 101 posted: " + shadowOf(notifications).getNotification(101).extras.getString("android.title"));
    }

    /** Launches the app from its launcher intent. */
    static ActivityController<PreloadActivity> launchPreload() {
        // Frames come only as the clock is moved on, or the endless pulse animations never let the looper idle.
        ShadowChoreographer.setPaused(true);
        // Null if PACKAGE does not match the installed app.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        return Robolectric.buildActivity(PreloadActivity.class, launcher).setup();
    }

    /** Lets the splash run out and opens the MainActivity that it started. */
    static ActivityController<MainActivity> openMain(ActivityController<PreloadActivity> preload) {
        // Waits at most 100 rounds of 100 ms looper time plus 100 ms real sleep, about 10 s of
        // real time.
        for (int i = 0; i < 100 && !preload.get().isFinishing(); i++) {
            idle();
            sleep(100);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(preload.get()).getNextStartedActivity()).setup();
        idle();
        return main;
    }

    /**
     * Moves the clock on by 100 ms and runs what falls due, frames included: a frame that is
     * waited for holds back the messages posted after it.
     */
    static void idle() {
        // Moves the paused clock on, so frames and delayed messages both run in posting order.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The launch of a user who has granted the overlay permission: up to the settings screen. */
    static ActivityController<MainActivity> launchMain() {
        // Granted before launch, so the splash does not ask and goes straight to MainActivity.
        ShadowSettings.setCanDrawOverlays(true);
        return openMain(launchPreload());
    }

    /**
     * As a user who turns MainServices on in the accessibility settings and comes back: resumes
     * MainActivity and starts MainServices with the intent it sent.
     */
    static ServiceController<MainServices> enableAccessibility(ActivityController<MainActivity> main) {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled service is named "package/package.MainServices", the format Android stores.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                PACKAGE + "/" + PACKAGE + ".MainServices");
        // On resume MainActivity sees accessibility on and sends its start intent to MainServices.
        main.pause().resume();
        // Each new service counts its start ids from 1 again.
        startId = 0;
        return deliver(Robolectric.buildService(MainServices.class).create());
    }

    /** Hands each intent that the app started MainServices with to the running service. */
    static ServiceController<MainServices> deliver(ServiceController<MainServices> service) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            // Drains every queued start intent in order, with rising start ids, so later messages
            // override earlier ones.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        idle();
        return service;
    }

    /**
     * Static, so it is shared by all helpers and reset only by enableAccessibility.
     */
    private static int startId;

    /** The view that MainServices added to the window, or null. */
    static View overlay(MainServices service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The overlay is recognised by containing rll_tool_service, not by its position in the
            // window list.
            if (view.findViewById(R.id.rll_tool_service) != null) return view;
        }
        return null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CharSequence text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText();
    }

    private static CharSequence text(Dialog dialog, int id) {
        return dialog.<TextView>findViewById(id).getText();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
