/*
 * Starts the app from its launcher intent through the StartApp helpers and checks each overlay
 * setting in three places. These are the values PreferenceTool stores, MainActivity's views, and
 * the view MainServices adds to the window together with notification 101. MainActivity tells the
 * service of a change by starting it with an intent. Those intents wait in the application's queue
 * until deliver hands them over, which is why every check on the overlay or notification follows a
 * deliver call. Robolectric gives each test a fresh application, so each test begins as a first
 * launch.
 */
package cyralia.com.vna.notchremove;

import static cyralia.com.vna.notchremove.StartApp.app;
import static cyralia.com.vna.notchremove.StartApp.deliver;
import static cyralia.com.vna.notchremove.StartApp.enableAccessibility;
import static cyralia.com.vna.notchremove.StartApp.launchMain;
import static cyralia.com.vna.notchremove.StartApp.launchPreload;
import static cyralia.com.vna.notchremove.StartApp.openMain;
import static cyralia.com.vna.notchremove.StartApp.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import cyralia.com.vna.database.DatabaseTool;
import cyralia.com.vna.database.PreferenceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The launch, the overlay and its settings, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {
    /**
     * Reads and writes the same stored settings as the app, so a test can both check them and
     * change them without going through MainActivity.
     */
    private final PreferenceTool prefs = new PreferenceTool(app());

    @Test
    public void overlayPermissionIsAskedUntilGrantedThenSkipped() {
        ActivityController<PreloadActivity> preload = launchPreload();
        ShadowActivity splash = shadowOf(preload.get());
        // The splash asks for the overlay permission through startActivityForResult with request
        // code 12345.
        ShadowActivity.IntentForResult request = splash.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + StartApp.PACKAGE, request.intent.getDataString());
        assertEquals(12345, request.requestCode);

        // A cancelled screen with the permission still missing leads to a second request with the
        // same code, and nothing is stored.
        splash.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(12345, splash.getNextStartedActivityForResult().requestCode);
        assertFalse(prefs.onGetPermission());

        ShadowSettings.setCanDrawOverlays(true);
        splash.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.onGetPermission());
        assertNotNull(openMain(preload).get());
        assertTrue(preload.get().isFinishing());

        // The system setting is off again, yet the second launch goes by the stored flag. The loop
        // below drains every for-result start and finds no 12345 request.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PreloadActivity> later = launchPreload();
        assertNotNull(openMain(later).get());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(later.get()).getNextStartedActivityForResult()) != null; ) {
            assertTrue(started.requestCode != 12345);
        }
    }

    @Test
    public void firstLaunchStoresAndShowsTheDefaults() {
        MainActivity main = launchMain().get();
        // Defaults written on first launch: overlay on, style 1, size 50, opacity 10.
        assertTrue(prefs.getBoolItem("NOTCH_OF_STATE"));
        assertEquals(1, prefs.getIntItem("NOTCH_STYLE"));
        assertEquals(50, prefs.getIntItem("NOTCH_SIZE"));
        assertEquals(10, prefs.getIntItem("NOTCH_OPACITY"));
        assertTrue(main.<Switch>findViewById(R.id.swt_main_on_off).isChecked());
        // Style 1 shows remove_notch_02 because style numbers index the list checked in
        // styleListKeepsItsOrder.
        assertEquals(R.drawable.remove_notch_02, styleShown(main));
        assertEquals(50, main.<SeekBar>findViewById(R.id.skb_main_size).getProgress());
        assertEquals(10, main.<SeekBar>findViewById(R.id.skb_main_opacity).getProgress());
    }

    @Test
    public void guideShowsUntilAccessibilityIsOnThenTheBarAndNotificationAppear() {
        ActivityController<MainActivity> main = launchMain();
        // Before accessibility is on, launching MainActivity asks the system to stop MainServices.
        assertEquals(MainServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_guide_permission_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
        main.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MainServices service = enableAccessibility(main).get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View bar = overlay(service);
        // The overlay sits at the top of the screen and starts visible because the stored state is
        // on.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Notch Remove", notification(service).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void switchTurnsTheBarAndNotificationOffAndOn() {
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        Switch onOff = main.get().findViewById(R.id.swt_main_on_off);

        // One click turns the overlay off: the size bar is disabled, the overlay is gone and
        // notification 101 is cancelled. A second click restores all three.
        onOff.performClick();
        deliver(service);
        assertFalse(prefs.getBoolItem("NOTCH_OF_STATE"));
        assertFalse(main.get().findViewById(R.id.skb_main_size).isEnabled());
        assertEquals(View.GONE, overlay(service.get()).getVisibility());
        assertNull(notification(service.get()));

        onOff.performClick();
        deliver(service);
        assertTrue(prefs.getBoolItem("NOTCH_OF_STATE"));
        assertTrue(main.get().findViewById(R.id.skb_main_size).isEnabled());
        assertEquals(View.VISIBLE, overlay(service.get()).getVisibility());
        assertNotNull(notification(service.get()));
    }

    @Test
    public void notificationOffActionTurnsTheOverlayOffAndGoesHome() {
        ServiceController<MainServices> service = enableAccessibility(launchMain());
        // The notification's first action, titled OFF, carries a PendingIntent for MainActivity.
        Notification.Action off = notification(service.get()).actions[0];
        assertEquals("OFF", off.title);

        // The intent saved in that PendingIntent becomes MainActivity's launch intent, as a tap
        // would start it. The activity then stores off, unchecks its switch and goes to the home
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(off.actionIntent).getSavedIntent()).setup().get();
        assertFalse(prefs.getBoolItem("NOTCH_OF_STATE"));
        assertFalse(main.<Switch>findViewById(R.id.swt_main_on_off).isChecked());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        deliver(service);
        assertEquals(View.GONE, overlay(service.get()).getVisibility());
        assertNull(notification(service.get()));
    }

    @Test
    public void chosenStyleIsStoredShownAndDrawnOnTheBar() {
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        // The style list offers 58 rows. Picking row 5 stores 5 and shows remove_notch_06, both in
        // the activity and as the bar's background.
        assertEquals(58, chooseStyle(main.get(), 5).getAdapter().getCount());
        deliver(service);
        assertEquals(5, prefs.getIntItem("NOTCH_STYLE"));
        assertEquals(R.drawable.remove_notch_06, styleShown(main.get()));
        assertEquals(R.drawable.remove_notch_06, shadowOf(bar(service).getBackground()).getCreatedFromResId());
    }

    @Test
    public void sizeAndOpacityBarsSetTheBarsHeightAndAlpha() {
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        main.get().<SeekBar>findViewById(R.id.skb_main_size).setProgress(120);
        deliver(service);
        assertEquals(120, prefs.getIntItem("NOTCH_SIZE"));
        // The size value is the bar's height in pixels, one to one.
        assertEquals(120, bar(service).getLayoutParams().height);

        main.get().<SeekBar>findViewById(R.id.skb_main_opacity).setProgress(5);
        deliver(service);
        assertEquals(5, prefs.getIntItem("NOTCH_OPACITY"));
        // Opacity is in tenths of full alpha: 5 gives 0.5, and the default 10 gives 1.0.
        assertEquals(0.5f, bar(service).getAlpha(), 0.001f);

        // Accessibility off and on again: the new service's first start carries the last message.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        main.pause().resume();
        service.destroy();
        // enableAccessibility builds a new service and restarts the start id count from zero.
        assertEquals(0.5f, bar(enableAccessibility(main)).getAlpha(), 0.001f);
    }

    @Test
    public void overlaySwitchedOffStaysOffAfterARelaunchUntilSwitchedOn() {
        // The first launch stores the defaults, so the false written next replaces a stored value.
        // The relaunch shows the overlay off, proving it kept that value instead of resetting it.
        launchMain();
        prefs.addBoolItem("NOTCH_OF_STATE", false);
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        assertEquals(View.GONE, overlay(service.get()).getVisibility());
        assertNull(notification(service.get()));

        main.get().findViewById(R.id.swt_main_on_off).performClick();
        deliver(service);
        assertEquals(View.VISIBLE, overlay(service.get()).getVisibility());
    }

    @Test
    public void colourBarColoursTheBarOnlyInStyleZero() {
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        View colourBar = main.get().findViewById(R.id.skb_main_color);

        touch(colourBar);
        deliver(service);
        // In the default style 1, a touch on the colour bar stores nothing, and the colour read
        // back is -1.
        assertEquals(-1, prefs.getIntItem("NOTCH_COLOR"));

        chooseStyle(main.get(), 0);
        touch(colourBar);
        deliver(service);
        int colour = prefs.getIntItem("NOTCH_COLOR");
        assertTrue(colour != -1);
        // In style 0 the touch stores a colour, and the bar is painted with exactly that colour.
        assertEquals(colour, ((ColorDrawable) bar(service).getBackground()).getColor());

        prefs.addIntItem("NOTCH_STYLE", 3);
        // Style 3 is written straight into the store and a colour message is sent by hand. The bar
        // then shows style 3's drawable, not a colour.
        app().startService(new Intent(app(), MainServices.class).putExtra("NOTCH_MSG", "NOTCH_COLOR"));
        deliver(service);
        assertEquals(R.drawable.remove_notch_04, shadowOf(bar(service).getBackground()).getCreatedFromResId());
    }

    @Test
    public void landscapeHidesTheBarOnlyWhileTheOverlayIsOn() {
        MainServices service = enableAccessibility(launchMain()).get();
        View overlay = overlay(service);
        // With the overlay on, landscape hides the bar and portrait shows it again.
        service.onConfigurationChanged(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, overlay.getVisibility());
        service.onConfigurationChanged(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Stored off without a deliver, so the overlay is still visible; landscape then leaves it
        // as it is.
        prefs.addBoolItem("NOTCH_OF_STATE", false);
        service.onConfigurationChanged(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void switchFlipsTheStoredStateNotTheSwitchState() {
        ActivityController<MainActivity> main = launchMain();
        ServiceController<MainServices> service = enableAccessibility(main);
        // Stored state and switch now disagree, since the switch still shows on.
        prefs.addBoolItem("NOTCH_OF_STATE", false);
        main.get().findViewById(R.id.swt_main_on_off).performClick();
        deliver(service);
        // The click flips the stored off to on and the switch follows it, rather than the switch
        // turning itself off.
        assertTrue(prefs.getBoolItem("NOTCH_OF_STATE"));
        assertTrue(main.get().<Switch>findViewById(R.id.swt_main_on_off).isChecked());
        assertEquals(View.VISIBLE, overlay(service.get()).getVisibility());
    }

    @Test
    public void styleListKeepsItsOrder() {
        java.util.ArrayList<Integer> styles = new DatabaseTool().createDataInit();
        // Stored style numbers index this list, so its order fixes which drawable each number
        // shows. Its 58 entries match the 58 rows of the style dialog.
        assertEquals(58, styles.size());
        assertEquals(R.drawable.remove_notch_23, (int) styles.get(0));
        assertEquals(R.drawable.remove_notch_02, (int) styles.get(1));
        assertEquals(R.drawable.remove_notch_01, (int) styles.get(22));
        assertEquals(R.drawable.remove_notch_58, (int) styles.get(57));
    }

    /** Opens the style list from the style image and picks row position; gives the list. */
    private static ListView chooseStyle(MainActivity main, int position) {
        main.findViewById(R.id.img_main_select_style).performClick();
        ListView styles = ShadowDialog.getLatestDialog().findViewById(R.id.lst_select_icon_display);
        // A row view is made from the adapter so performItemClick has a view to pass to the item
        // listener; the position also serves as the row id.
        styles.performItemClick(styles.getAdapter().getView(position, null, styles), position, position);
        return styles;
    }

    /**
     * Resource id that the style image's drawable was created from, read through Robolectric's
     * drawable shadow.
     */
    private static int styleShown(MainActivity main) {
        return shadowOf(main.<ImageView>findViewById(R.id.img_main_select_style).getDrawable()).getCreatedFromResId();
    }

    private static View bar(ServiceController<MainServices> service) {
        // The inner view whose height, alpha and background are changed by the size, opacity,
        // style and colour settings.
        return overlay(service.get()).findViewById(R.id.rll_tool_service);
    }

    private static Notification notification(Context context) {
        // Notification 101 as the service posted it, or null when it was cancelled or never
        // posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private static Configuration orientation(int orientation) {
        Configuration configuration = new Configuration();
        // Only orientation is set; every other field keeps its default.
        configuration.orientation = orientation;
        return configuration;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a single ACTION_DOWN a third of the way across the view and one pixel down, with
        // no ACTION_UP. On a 300 px wide bar that lands at x = 100.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 3f, 1, 0));
    }
}
