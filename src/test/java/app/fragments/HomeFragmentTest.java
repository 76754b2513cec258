/*
 * Robolectric tests of the home screen that MainActivity shows under the fragment tag "home".
 * setUp fakes the device's storage and media before any test starts the activity: a media provider
 * with fixed counts, a secondary SD volume, StatFs figures for both volumes, then a refresh of the
 * app's roots. Tests read the fragment's views directly and follow taps through the next started
 * activity. AppConfig fields are static, so setUp turns interstitials off and only the
 * interstitial test turns them on.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.database.*;
import android.hardware.usb.*;
import android.net.Uri;
import android.os.*;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.util.Collections;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting.SettingsActivity;
import work.state.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Answers every query with a cursor of plain rows: 2 for a path containing images, 1 for
     * video, 0 otherwise; these become the shortcut tiles' "2 Files", "1 Files" and "0 Files".
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            int n = uri.getPath().contains("images") ? 2 : uri.getPath().contains("video") ? 1 : 0;
            for (int i = 0; i < n; i++) c.addRow(new Object[]{i});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    DocumentsApplication app;
    MainActivity activity;
    HomeFragment home;

    @Before
    public void setUp() {
        app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, "media");
        File sd = new File(app.getCacheDir(), "sd");
        sd.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", android.os.Process.myUserHandle(), "mounted").setIsPrimary(false).build());
        // With Robolectric's 4096-byte blocks, internal storage is 97657 × 4096 ≈ 0.4 GB with
        // 73242 blocks used, about 300 MB and 75%; the SD card is 7812500 blocks, exactly 32 GB,
        // with 24.00 GB used, also 75%.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 97657, 24415, 24415);
        ShadowStatFs.registerStats(sd, 7812500, 1953125, 1953125);
        // Roots are refreshed only after the volume and stats are registered, so they pick up
        // these figures.
        app.roots.updateAll();
        AppConfig.showInterstitial = false;
    }

    void start() {
        // setup and visible run the activity through resume and attach its window, so the recycler
        // lays out its tiles; idling the looper runs the work posted during start-up before the
        // fragment is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idleMainLooper();
        home = (HomeFragment) activity.getFragmentManager().findFragmentByTag("home");
    }

    /**
     * Both visibilities are compared in one array so a failure shows the pair.
     */
    void cards(int device, int noDevice) {
        assertArrayEquals(new int[] {device, noDevice}, new int[] {home.deviceCard.getVisibility(), home.noDeviceCard.getVisibility()});
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowUsedOfTotalAndShortcutsShowMediaCounts() {
        start();
        assertEquals("300 MB of 0.4 GB", home.internalUsedText.getText().toString());
        assertEquals(75, home.internalProgress.getProgress());
        assertEquals("24.00 GB of 32 GB", home.externalUsedText.getText().toString());
        assertEquals(75, home.externalProgress.getProgress());
        cards(View.GONE, View.VISIBLE);
        View tile = home.shortcutsRecycler.getChildAt(0);
        assertEquals(3, home.shortcutsRecycler.getChildCount());
        assertEquals("Images", text(tile, android.R.id.title));
        assertEquals("2 Files", text(tile, R.id.tvSize));
        assertEquals("1 Files0 Files", text(home.shortcutsRecycler.getChildAt(1), R.id.tvSize) + text(home.shortcutsRecycler.getChildAt(2), R.id.tvSize));
    }

    /**
     * Returns null when the click started no activity.
     */
    Intent tap(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapsOpenTheirTargets() {
        start();
        Intent intent = tap(home.internalCard);
        assertEquals(StorageInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("primary", ((RootInfo) intent.getParcelableExtra("rootInfo")).rootId);
        assertEquals("primary", ((RootInfo) intent.getParcelableExtra("homeRoot")).rootId);
        assertEquals("secondary1", ((RootInfo) tap(home.externalCard).getParcelableExtra("rootInfo")).rootId);
        // The second shortcut tile is the videos one, the tile that Media counts as 1.
        assertEquals("videos_root", ((RootInfo) tap(home.shortcutsRecycler.getChildAt(1)).getParcelableExtra("rootInfo")).rootId);
        assertEquals(SettingsActivity.class.getName(), tap(home.settingsButton).getComponent().getClassName());
        assertEquals(ProgressEmptyFolderDeleteActivity.class.getName(), tap(home.emptyFileRemoverCard).getComponent().getClassName());
        // The no-device card starts nothing and instead shows the connect hint as a toast.
        assertNull(tap(home.noDeviceCard));
        assertEquals(app.getString(R.string.connect_usb_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usbAttachShowsTheDeviceCardAndDetachHidesIt() {
        start();
        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbDevice device = UsbStorageProviderTest.device("/dev/bus/usb/001/002", 3);
        // The second argument grants the app permission for the device.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        RootInfo stick = new RootInfo();
        stick.authority = RootInfo.USB_AUTHORITY;
        stick.title = "Stick";
        stick.totalBytes = 2_000_000_000_000L;
        stick.availableBytes = 1_500_000_000_000L;
        // The USB root is put straight into the roots map, where the fragment looks it up when the
        // attach broadcast arrives.
        app.roots.rootsByAuthority.put(RootInfo.USB_AUTHORITY, Collections.singletonList(stick));
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra("device", device);
        activity.sendBroadcast(attach);
        idleMainLooper();
        cards(View.VISIBLE, View.GONE);
        // Used is 2000 GB total minus 1500 GB available, 500 GB, which is 25% of the total.
        assertEquals("500 GB of 2000 GB", home.usbUsedText.getText().toString());
        assertEquals(25, home.usbProgress.getProgress());
        assertEquals("Stick", ((RootInfo) tap(home.deviceCard).getParcelableExtra("rootInfo")).title);
        // A root of size 0 must give progress 0 after the next attach broadcast.
        stick.totalBytes = stick.availableBytes = 0;
        app.roots.rootsByAuthority.put(RootInfo.USB_AUTHORITY, Collections.singletonList(stick));
        activity.sendBroadcast(attach);
        idleMainLooper();
        assertEquals(0, home.usbProgress.getProgress());
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra("device", device));
        idleMainLooper();
        cards(View.GONE, View.VISIBLE);
    }

    @Test
    public void interstitialLoadsWithinTheLimitAndNeverWhenAdFree() {
        // A limit of 2 with 1 already shown leaves room for one: the ad loads at start, the tap
        // shows it, the count reaches 2 and the ad is cleared.
        AppConfig.showInterstitial = true;
        AppConfig.interstitialCount = 2;
        AppConfig.interstitialsShown = 1;
        start();
        assertNotNull(home.interstitialAd);
        tap(home.emptyFileRemoverCard);
        idleMainLooper();
        assertEquals(2, AppConfig.interstitialsShown);
        assertNull(home.interstitialAd);
        // At the limit, resuming loads no new ad.
        resume();
        // A count of 0 lifts the limit, but the premium flag in the preference that
        // settings.AppSettings.isAdFree reads still keeps the ad away; commit writes it before the
        // resume.
        AppConfig.interstitialCount = 0;
        app.getSharedPreferences("isPremium_const", 0).edit().putBoolean("isPremium", true).commit();
        resume();
    }

    void resume() {
        home.onResume();
        idleMainLooper();
        assertNull(home.interstitialAd);
    }

    @Test
    public void pickedDocumentIsDeliveredAfterThePlaceIsSaved() {
        // AsyncTasks then run on the calling thread, so saving the place finishes inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        Uri uri = Uri.parse("content://x/document/1");
        activity.onDocumentPicked(uri);
        idleMainLooper();
        assertEquals(uri, shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
        // The recents provider holds one resume row for the app's package once the place is saved.
        try (Cursor saved = activity.getContentResolver().query(RecentsProvider.buildResume(activity.getPackageName()), null, null, null, null)) {
            assertEquals(1, saved.getCount());
        }
    }
}
