package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.android.billingclient.api.Purchase;
import core.BillingResult;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.OtgSupportActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import work.state.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File db;

    @Before
    public void setUp() {
        db = new File(tmp.getRoot(), "db.json");
        System.setProperty("firebase.database.file", db.getPath());
        AppConfig.showBanner = AppConfig.showInterstitial = false;
        AppConfig.interstitialCount = AppConfig.interstitialsShown = 0;
    }

    @After
    public void tearDown() {
        InAppBillingService.owned.clear();
        InAppBillingService.paysPurchases = false;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Class<?> next(android.app.Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOfflineGoesStraightOn() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PurchaseActivity.class, next(splash));
        assertNull(splash.bannerAd);
        assertFalse(db.exists());
    }

    @Test
    public void splashOnlineReadsConfigCountsInstallShowsAdsAndGoesOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertTrue(AppConfig.showBanner && AppConfig.showInterstitial && !AppConfig.showNative);
        assertEquals(3, AppConfig.interstitialCount);
        assertEquals(1, AppConfig.interstitialsShown);
        assertNotNull(splash.bannerAd);
        assertEquals(1, splash.interstitialAd.timesShown);
        assertEquals(42, new JSONObject(new String(Files.readAllBytes(db.toPath()))).getJSONObject("SHSolu")
                .getJSONObject("-Seed0001").getInt("installCount"));
        assertFalse(context.getSharedPreferences("FirstTime", 0).getBoolean("FirstTime", true));
        assertEquals(PurchaseActivity.class, next(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void premiumHidesAdsAndOpensOtgSupport() throws Exception {
        context.getSharedPreferences("isPremium_const", 0).edit().putBoolean("isPremium", true).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertNull(splash.bannerAd);
        assertNull(splash.interstitialAd);
        assertEquals(OtgSupportActivity.class, next(splash));
    }

    @Test
    public void interstitialLimitReachedSkipsTheAd() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        AppConfig.showInterstitial = true;
        AppConfig.interstitialCount = AppConfig.interstitialsShown = 2;
        splash.showAdsThenNavigate();
        assertEquals(PurchaseActivity.class, next(splash));
        AppConfig.interstitialCount = 0;
        splash.showAdsThenNavigate(); // 0 = no limit: loads, and waits for the ad
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void purchaseUnpaidBuyContinueAndBack() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        settle();
        purchase.buyButton.performClick();
        settle();
        assertEquals(View.VISIBLE, purchase.buyLayout.getVisibility());
        assertFalse(util.AppSettings.isPremium(purchase));
        purchase.onBackPressed();
        assertEquals(ExitScreen.class, next(purchase));
        purchase.continueButton.performClick();
        assertEquals(OtgSupportActivity.class, next(purchase));
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void paidPurchaseIsAcknowledgedThenGrantsPremium() throws Exception {
        InAppBillingService.paysPurchases = true; // only a test makes the store answer paid
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        settle();
        purchase.buyButton.performClick();
        settle();
        assertTrue(InAppBillingService.owned.get(0).getBoolean("acknowledged"));
        assertTrue(util.AppSettings.isPremium(purchase));
        assertEquals(View.INVISIBLE, purchase.buyLayout.getVisibility());
    }

    @Test
    public void alreadyOwnedGrantsPremium() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        AppConfig.showBanner = true;
        purchase.onPurchasesUpdated(new BillingResult(7, ""), null);
        assertTrue(util.AppSettings.isPremium(purchase));
        assertFalse(AppConfig.showBanner);
    }

    @Test
    public void acknowledgeRefusals() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        String product = "\"productId\":\"otg.explorer.otgexplorer.shsholu\",\"acknowledged\":false";
        purchase.billingClient.connected = false;
        purchase.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(new Purchase("{\"purchaseToken\":\"t\"," + product + "}")));
        purchase.billingClient.connected = true;
        purchase.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(new Purchase("{\"purchaseToken\":\"\"," + product + "}")));
        purchase.billingClient.acknowledgeSupported = false;
        purchase.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(new Purchase("{\"purchaseToken\":\"t\"," + product + "}")));
        purchase.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(new Purchase("{\"purchaseState\":4," + product + "}")));
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("BillingClient").forEach(item -> log.append(item.msg).append('\n'));
        assertTrue(log.toString(), log.toString().matches("(?s).*reason 2, operation 3: -1.*reason 26, operation 3: 5.*reason 27, operation 3: -2.*"));
        assertFalse(util.AppSettings.isPremium(purchase));
    }

    @Test
    public void exitButtonsAndBanner() {
        AppConfig.showBanner = true;
        ExitScreen exit = Robolectric.buildActivity(ExitScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(exit.adView, exit.adContainer.getChildAt(0));
        exit.findViewById(R.id.btnRateApp).performClick();
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals("market://details?id=" + exit.getPackageName(), rate.getDataString());
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        ExitScreen exit2 = Robolectric.buildActivity(ExitScreen.class).setup().get();
        exit2.findViewById(R.id.btnYes).performClick();
        assertTrue(exit2.isFinishing());
    }
}
