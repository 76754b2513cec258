/*
 * Drives the splash, purchase and exit screens under Robolectric and checks the ads, billing and
 * navigation that each one produces. setUp points the "firebase.database.file" property at a fresh
 * JSON file in a temporary folder and resets the static AppConfig ad flags and counters. tearDown
 * empties the static InAppBillingService owned list and turns off its paid switch. That static
 * state lives for the whole JVM, so without the resets one test would see another's config or
 * purchases. Assertions run after settle has flushed background work, and the public static
 * helpers settle, next and open are reused by other test classes.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.InAppBillingService;
import core.BillingResult;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.*;
import work.state.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {
    /**
     * Gives each test its own directory, so the database file that the splash tests check never
     * carries over from an earlier test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File db;

    @Before
    public void setUp() {
        db = new File(tmp.getRoot(), "db.json");
        // Set before any screen opens, so the database layer reads and writes this per-test file.
        System.setProperty("firebase.database.file", db.getPath());
        // Static flags and counters outlive a test, so they are reset here to keep ad settings
        // loaded by one test out of the next.
        AppConfig.showBanner = AppConfig.showInterstitial = false;
        AppConfig.interstitialCount = AppConfig.interstitialsShown = 0;
    }

    @After
    public void tearDown() {
        // Without this reset, a later test would find a purchase already owned or the store
        // already answering paid.
        InAppBillingService.owned.clear();
        InAppBillingService.paysPurchases = false;
    }

    /**
     * Alternates a 5 ms sleep with draining the main looper 40 times, about 200 ms in all.
     * Background work gets time to finish, and its main-thread callbacks get a chance to run.
     * Tests that assert after this rely on the work completing inside that window.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            idleMainLooper();
        }
    }

    /**
     * Takes the next started intent off the shadow's queue and returns its target class name, so a
     * second call sees the following start. It throws if nothing was started.
     */
    public static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs create, start and resume, then returns the live activity.
     */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void splashOfflineGoesStraightOn() {
        // With no active network the splash skips the remote config, so no banner is built and the
        // database file is never created.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(PurchaseActivity.class.getName(), next(splash));
        assertNull(splash.bannerAd);
        assertFalse(db.exists());
    }

    @Test
    public void splashOnlineReadsConfigCountsInstallShowsAdsAndGoesOn() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        settle();
        // After settle, the config has been read: banner and interstitial are on and native is
        // off.
        assertTrue(AppConfig.showBanner && AppConfig.showInterstitial && !AppConfig.showNative);
        // The config allows 3 interstitials, and the splash has already shown 1 of them.
        assertArrayEquals(new int[] {3, 1}, new int[] {AppConfig.interstitialCount, AppConfig.interstitialsShown});
        assertNotNull(splash.bannerAd);
        assertEquals(1, splash.interstitialAd.timesShown);
        JSONObject tree = new JSONObject(new String(Files.readAllBytes(db.toPath())));
        // The stored install count under the seeded record must read 42 after this first run.
        assertEquals(42, tree.getJSONObject("SHSolu").getJSONObject("-Seed0001").getInt("installCount"));
        // The first launch flips the FirstTime preference to false.
        assertFalse(context.getSharedPreferences("FirstTime", 0).getBoolean("FirstTime", true));
        assertEquals(PurchaseActivity.class.getName(), next(splash));
        // After the one start read above, the queue must be empty, so showing the interstitial and
        // navigating do not each start a screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void premiumHidesAdsAndOpensOtgSupport() throws Exception {
        // The premium flag is stored before the splash opens, so neither ad is created and
        // navigation skips the purchase screen.
        context.getSharedPreferences("isPremium_const", 0).edit().putBoolean("isPremium", true).apply();
        SplashActivity splash = open(SplashActivity.class);
        settle();
        assertTrue(splash.bannerAd == null && splash.interstitialAd == null);
        assertEquals(OtgSupportActivity.class.getName(), next(splash));
    }

    @Test
    public void interstitialLimitReachedSkipsTheAd() {
        // Only create runs, so the splash's own flow does not start and showAdsThenNavigate can be
        // called with the counters set below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        AppConfig.showInterstitial = true;
        // With 2 shown out of 2 allowed, the limit is reached and the splash navigates without
        // showing an interstitial.
        AppConfig.interstitialCount = AppConfig.interstitialsShown = 2;
        splash.showAdsThenNavigate();
        assertEquals(PurchaseActivity.class.getName(), next(splash));
    }

    @Test
    public void purchaseUnpaidBuyContinueAndBack() throws Exception {
        PurchaseActivity purchase = open(PurchaseActivity.class);
        // With paysPurchases off the fake store leaves the purchase unpaid, so the buy layout
        // stays visible and premium is not granted.
        purchase.buyButton.performClick();
        settle();
        assertEquals(View.VISIBLE, purchase.buyLayout.getVisibility());
        assertFalse(util.AppSettings.isPremium(purchase));
        // Back leads to the exit screen, while continue leads to OTG support and finishes this
        // screen.
        purchase.onBackPressed();
        assertEquals(ExitScreen.class.getName(), next(purchase));
        purchase.continueButton.performClick();
        assertEquals(OtgSupportActivity.class.getName(), next(purchase));
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void paidPurchaseIsAcknowledgedThenGrantsPremium() throws Exception {
        InAppBillingService.paysPurchases = true; // only a test makes the store answer paid
        PurchaseActivity purchase = open(PurchaseActivity.class);
        purchase.buyButton.performClick();
        settle();
        // The purchase must be acknowledged before premium is granted, and granting premium then
        // hides the buy layout.
        assertTrue(InAppBillingService.owned.get(0).getBoolean("acknowledged"));
        assertTrue(util.AppSettings.isPremium(purchase));
        assertEquals(View.INVISIBLE, purchase.buyLayout.getVisibility());
    }

    @Test
    public void acknowledgeRefusalsThenAlreadyOwned() throws Exception {
        PurchaseActivity purchase = open(PurchaseActivity.class);
        // Shared purchase JSON prefix for the app's product, not yet acknowledged; each update
        // below adds a different token or state.
        String product = "\"productId\":\"otg.explorer.otgexplorer.shsholu\",\"acknowledged\":false,";
        // Feeds four purchases that must each fail to grant premium: client disconnected, empty
        // purchase token, acknowledge unsupported, and a non-default purchase state.
        purchase.billingClient.connected = false;
        update(purchase, product + "\"purchaseToken\":\"t\"");
        purchase.billingClient.connected = true;
        update(purchase, product + "\"purchaseToken\":\"\"");
        purchase.billingClient.acknowledgeSupported = false;
        update(purchase, product + "\"purchaseToken\":\"t\"");
        update(purchase, product + "\"purchaseState\":4");
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("BillingClient").forEach(item -> log.append(item.msg).append('\n'));
        // The log must contain the three refusal messages in this order. The log text is passed as
        // the assertion message, so a failure shows what was actually logged.
        assertTrue(log.toString(), log.toString().matches("(?s).*reason 2, operation 3: -1.*reason 26, operation 3: 5.*reason 27, operation 3: -2.*"));
        assertFalse(util.AppSettings.isPremium(purchase));
        AppConfig.showBanner = true;
        // Response code 7 (item already owned) with a null purchase list still grants premium and
        // switches the banner flag off.
        purchase.onPurchasesUpdated(new BillingResult(7, ""), null);
        assertTrue(util.AppSettings.isPremium(purchase) && !AppConfig.showBanner);
    }

    /**
     * Wraps the fields in braces to form the purchase JSON and delivers it with response code 0,
     * the success path of a real purchase update.
     */
    static void update(PurchaseActivity purchase, String json) throws Exception {
        purchase.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(new Purchase("{" + json + "}")));
    }

    @Test
    public void exitButtonsAndBanner() {
        // The banner flag is set before opening, so once the looper runs, the exit screen's ad
        // view must be the first child of its container.
        AppConfig.showBanner = true;
        ExitScreen exit = open(ExitScreen.class);
        idleMainLooper();
        assertSame(exit.adView, exit.adContainer.getChildAt(0));
        // Rate opens the store page for this package through a market URI.
        exit.findViewById(R.id.btnRateApp).performClick();
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        // No and Yes each finish the screen; they are checked on two separate instances.
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        (exit = open(ExitScreen.class)).findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
    }
}
