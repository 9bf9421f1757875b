/*
 * Drives the two in-app items from MainActivity's clicks and checks the ads around them.
 * BillingClient.payForTest is called for the item that should count as bought before its click.
 * Results are read from the latest toast and from the "noads" value that PreferenceTool keeps. The
 * banner frame and the private interstitial show whether ads are on.
 */
package cyralia.com.vna.notchremove;

import static cyralia.com.vna.notchremove.StartApp.app;
import static cyralia.com.vna.notchremove.StartApp.idle;
import static cyralia.com.vna.notchremove.StartApp.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;

import cyralia.com.vna.common.Payment;
import cyralia.com.vna.database.PreferenceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Donate, remove ads and the ads, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsJobsTest {
    private final PreferenceTool prefs = new PreferenceTool(app());

    @Test
    public void donateFailsUnpaidAndSucceedsOncePaid() {
        MainActivity main = launchMain().get();
        View money = main.getActionBar().getCustomView().findViewById(R.id.img_bar_money);
        // The donate icon is animated until it is first clicked, and the click stops the
        // animation.
        assertNotNull(money.getAnimation());

        money.performClick();
        // Each click is followed by idle so the work it posts runs before the toast is read.
        idle();
        assertNull(money.getAnimation());
        assertEquals("Donate Fail", ShadowToast.getTextOfLatestToast());

        BillingClient.payForTest("donate");
        money.performClick();
        idle();
        assertEquals("Donate Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingAdsHidesBannerAndInterstitials() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        View noAds = main.get().findViewById(R.id.lnl_main_no_ads);
        noAds.performClick();
        idle();
        assertEquals("Donate Fail", ShadowToast.getTextOfLatestToast());
        // An unbought item leaves the flag at -1; once bought it becomes 1.
        assertEquals(-1, prefs.getNoAds("noads"));

        BillingClient.payForTest("noads");
        noAds.performClick();
        idle();
        assertEquals("Removed Ads", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getNoAds("noads"));

        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.frm_ad_view).getVisibility());
        main.get().findViewById(R.id.lnl_main_share).performClick();
        // With ads removed, the share click no longer uses up the interstitial, which stays
        // loaded, unlike in bannerAndInterstitialShowWhileAdsAreOn.
        assertTrue(interstitial(main.get()).isLoaded());
        noAds.performClick();
        assertEquals("The ads has been removed. The function can not use", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedNoAdsIsRestoredOnResume() {
        ActivityController<MainActivity> main = launchMain();
        BillingClient.payForTest("noads");
        // The owned purchase is picked up on resume with no click. The banner is hidden only at
        // the next resume, after the flag has been stored.
        main.pause().resume();
        idle();
        assertEquals(1, prefs.getNoAds("noads"));
        assertEquals("Removed Ads", ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.frm_ad_view).getVisibility());
    }

    @Test
    public void bannerAndInterstitialShowWhileAdsAreOn() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.frm_ad_view).getVisibility());
        assertTrue(interstitial(main.get()).isLoaded());
        main.get().findViewById(R.id.lnl_main_share).performClick();
        // Showing the interstitial on share uses it up, so it then reports not loaded.
        assertFalse(interstitial(main.get()).isLoaded());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next resume hides the banner frame.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.frm_ad_view).getVisibility());
    }

    @Test
    public void paymentRules() {
        MainActivity main = launchMain().get();
        Payment payment = new Payment(main, main);
        assertEquals(0, payment.getIndex("donate"));
        assertEquals(1, payment.getIndex("noads"));
        // Unknown names fall back to index 0, the same as donate.
        assertEquals(0, payment.getIndex("unknown"));

        // Consuming a token that no purchase owns ends in the same Donate Fail toast.
        main.getBillingManager().consumeAsync("not-owned");
        idle();
        assertEquals("Donate Fail", ShadowToast.getTextOfLatestToast());
    }

    private static InterstitialAd interstitial(MainActivity main) throws ReflectiveOperationException {
        // Reads the private field by reflection; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(main);
    }
}
