/*
 * Tests the About and privacy screens, opened through the open helper shared with AdsScreensTest.
 * The About tests press each control and read the started intents and dialogs from Robolectric's
 * shadows. Rating first tries a market link; once unresolved intents fail and a browser handles
 * the store web page, it opens that page instead. The notices test checks the licence dialog
 * against the raw notices resource, and the privacy test drives the WebViewClient by hand to show
 * and hide the progress dialog.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.AdsScreensTest.open;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.util.Xml;
import android.webkit.WebView;
import java.io.StringReader;
import java.util.Scanner;
import java.util.regex.*;
import licenses.NoticesParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.xmlpull.v1.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

@RunWith(RobolectricTestRunner.class)
public class AboutPrivacyTest {
    /**
     * Prefix of the store web page; the share text and the rating fallback both append the package
     * name to it.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    @Test
    public void aboutControlsAndRateWithoutStoreApp() {
        AboutUsActivity about = open(AboutUsActivity.class);
        about.findViewById(R.id.btnShareApp).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_WEB + about.getPackageName()));
        about.findViewById(R.id.btnRateApp).performClick();
        assertEquals("market", shadowOf(about).getNextStartedActivity().getData().getScheme());
        about.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), AdsScreensTest.next(about));
        // From here on, starting an activity that no intent resolves to throws, so the market link
        // fails and rating must use the web page.
        shadowOf(about.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + about.getPackageName()));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(web, browser);
        about.findViewById(R.id.btnRateApp).performClick();
        assertEquals(web.getDataString(), shadowOf(about).getNextStartedActivity().getDataString());
        about.onSupportNavigateUp();
        assertTrue(about.isFinishing());
    }

    @Test
    public void licencesDialogShowsEveryNotice() {
        AboutUsActivity about = open(AboutUsActivity.class);
        about.findViewById(R.id.btnLicence).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
        // The \A delimiter makes the scanner return the whole resource as a single token.
        String xml = new Scanner(about.getResources().openRawResource(R.raw.notices)).useDelimiter("\\A").next();
        Matcher name = Pattern.compile("<name>(.*?)</name>").matcher(xml);
        int count = 0;
        for (; name.find(); count++) {
            assertTrue(name.group(1), html.contains(name.group(1)));
        }
        // The raw resource holds five notices, and each name must appear in the dialog's HTML.
        assertEquals(5, count);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test(expected = XmlPullParserException.class)
    public void malformedNoticesFail() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The parser rejects this document, so parse throws XmlPullParserException instead of
        // returning notices.
        parser.setInput(new StringReader("<notices><notice><name>x</name><licence>MIT</licence></notice></notices>"));
        parser.nextTag();
        NoticesParser.parse(parser);
    }

    @Test
    public void privacyPageLoadsWithProgressDialog() {
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class);
        WebView webView = privacy.webView;
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        // Calling the client directly replays the page events the WebView would send itself.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog shown is the one kept in the static progressDialog field.
        assertSame(progress, PrivacyPolicyActivity.progressDialog);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(progress.isShowing());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
