/*
 * Launches the app as StartApp does, clicks MainActivity's rows and download banner, and checks
 * the intent each click started. The activity shadow queues those intents, and clickAndGetStarted
 * takes them off one at a time. Store links use the market scheme. When Robolectric checks
 * activities and only a browser resolves the web store address, the same clicks must start the web
 * address instead. Back opens a rate dialog, and both of its buttons send the task back.
 */
package cyralia.com.vna.notchremove;

import static cyralia.com.vna.notchremove.StartApp.PACKAGE;
import static cyralia.com.vna.notchremove.StartApp.app;
import static cyralia.com.vna.notchremove.StartApp.idle;
import static cyralia.com.vna.notchremove.StartApp.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Leaving the app through its rows, the download banner and Back. */
@RunWith(RobolectricTestRunner.class)
public class LeavingAppJobsTest {
    private static final String STORE = "market://details?id=";
    private static final String WEB_STORE = "http://play.google.com/store/apps/details?id=";

    @Test
    public void rowsAndDownloadBannerStartTheirIntents() throws InterruptedException {
        MainActivity main = launchMain().get();
        assertEquals(STORE + PACKAGE, clickAndGetStarted(main, R.id.lnl_main_rate).getDataString());

        Intent chooser = clickAndGetStarted(main, R.id.lnl_main_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share row wraps its send intent in a chooser, so the subject and text are read from
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Notch Remove", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PACKAGE));

        assertEquals("https://play.google.com/store/apps/developer?id=Example Studio",
                clickAndGetStarted(main, R.id.lnl_main_more).getDataString());
        assertEquals("https://policy.example/privacy", clickAndGetStarted(main, R.id.lnl_main_policy).getDataString());
        assertEquals(STORE + "cyralia.com.vna.blackpinkwallpapers",
                clickAndGetStarted(main, R.id.img_main_download).getDataString());

        ImageView banner = main.findViewById(R.id.img_main_download);
        // The banner image arrives later, so this waits up to 50 rounds of a 100 ms sleep plus
        // idle, about five seconds. If no bitmap has come by then, the cast below fails with
        // ClassCastException.
        for (int i = 0; i < 50 && !(banner.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            idle();
        }
        Bitmap image = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getWidth());
        // The banner is scaled to the screen width at a 2:1 ratio; a 320 px wide screen gives 320
        // by 160.
        assertEquals(width / 2, image.getHeight());
    }

    @Test
    public void storeLinksFallBackToTheWebPageWithoutAStoreApp() {
        MainActivity main = launchMain().get();
        // From here startActivity throws for any intent that no activity resolves. The market link
        // gets no resolver, so it cannot be started and the web address is started in its place.
        shadowOf(app()).checkActivities(true);
        addBrowserFor(WEB_STORE + PACKAGE);
        addBrowserFor(WEB_STORE + "cyralia.com.vna.blackpinkwallpapers");
        assertEquals(WEB_STORE + PACKAGE, clickAndGetStarted(main, R.id.lnl_main_rate).getDataString());
        assertEquals(WEB_STORE + "cyralia.com.vna.blackpinkwallpapers",
                clickAndGetStarted(main, R.id.img_main_download).getDataString());
    }

    @Test
    public void backOpensRateDialogWhoseButtonsSendTheTaskBack() {
        MainActivity main = launchMain().get();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        rate.findViewById(R.id.btn_rate_ok).performClick();
        assertEquals(STORE + PACKAGE, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertTrue(shadowOf(main).isTaskMovedToBack());

        // A second activity, set up directly, tests the later button apart from the first
        // activity's moved-back task.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate_later).performClick();
        assertTrue(shadowOf(again).isTaskMovedToBack());
    }

    /**
     * Returns the intent this click started, or null if none; taking it off the queue keeps the
     * next call from seeing it.
     */
    private static Intent clickAndGetStarted(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void addBrowserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The resolver matches only this exact view intent, so each web address needs its own
        // entry.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
