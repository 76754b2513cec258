/*
 * Shows the about screen: an underlined privacy link, a toolbar with up navigation, a version
 * label and buttons that all report to one onClick, which dispatches on the view id. Share sends a
 * plain-text chooser intent, rate opens the store page with a web fallback, privacy opens
 * PrivacyPolicyActivity and licences opens a notices dialog. showLicences works in three steps in
 * a fixed order: it parses the bundled notices XML into Notices, renders that to HTML with
 * NoticesBuilder, then shows the HTML in a WebView inside an AlertDialog. The dialog's OK, dismiss
 * and show listeners all share one NoticesDialog helper.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ui.BaseActivity;

import de.psdev.licensesdialog.model.Notices;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

import core.NoticesBuilder;

import licenses.DialogDismissListener;
import licenses.DialogOkListener;
import licenses.DialogShowListener;
import licenses.NoticesDialog;
import licenses.NoticesParser;
import licenses.NoticesWebChromeClient;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so onCreate can both underline its text and register it for clicks; it is
     * the tvPrivacy view that onClick matches.
     */
    public TextView privacyPoliciesText;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // android.R.id.home is the platform id of the toolbar's up arrow; the up press is also
        // handled by onSupportNavigateUp.
        if (v.getId() == android.R.id.home) {
            finish();
        } else if (v.getId() == R.id.btnShareApp) {
            // The link is built from getPackageName, so it always names the installed package;
            // package p gives a link ending in id=p.
            String message = "Download app from playstore using "
                    + "https://play.google.com/store/apps/details?id="
                    + getPackageName();

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, message);
            // Wrapping in createChooser makes the system show the app picker on every share
            // instead of reusing a default app.
            startActivity(Intent.createChooser(i, "Share Via"));
        } else if (v.getId() == R.id.btnRateApp) {
            Uri uriMarket = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uriMarket);
            // NO_HISTORY keeps the store page off this app's back stack, and MULTIPLE_TASK with
            // NEW_DOCUMENT opens it as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent1);
            }
        } else if (v.getId() == R.id.btnLicence) {
            try {
                showLicences();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else if (v.getId() == R.id.tvPrivacy) {
            Intent mIntent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        privacyPoliciesText = findViewById(R.id.tvPrivacy);
        SpannableString mSpannableString = new SpannableString("Terms and Privacy Policy");
        // The span covers index 0 up to the length, so the whole label is underlined.
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        privacyPoliciesText.setText(mSpannableString);
        // The toolbar must be installed before getSupportActionBar is called, or that call returns
        // null.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        TextView appVersion = findViewById(R.id.tvAppVersion);

        appVersion.setText("1.7.0");
        // Every button registers this activity, so all clicks go through the id dispatch in
        // onClick.
        findViewById(R.id.btnShareApp).setOnClickListener(this);
        findViewById(R.id.btnRateApp).setOnClickListener(this);
        findViewById(R.id.btnLicence).setOnClickListener(this);
        privacyPoliciesText.setOnClickListener(this);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routing up through onBackPressed makes up and back behave the same: both finish the
        // screen.
        onBackPressed();
        return true;
    }

    public final void showLicences() {
        final String title = getString(R.string.notices_title);
        final String closeText = getString(R.string.notices_close);
        final String style = getString(R.string.notices_default_style);

        Integer noticesRes = R.raw.notices;
        if (noticesRes == null) {
            throw new IllegalStateException("Notices have to be provided, see setNotices");
        }
        int noticesId = noticesRes;

        // parse the bundled notices xml from the raw resource
        Notices notices;
        try {
            Resources resources = getResources();
            // Guards openRawResource against an id of another resource type; the throw is caught
            // below and wrapped again.
            if (!"raw".equals(resources.getResourceTypeName(noticesId))) {
                throw new IllegalStateException("not a raw resource");
            }
            InputStream stream = resources.openRawResource(noticesId);
            try {
                XmlPullParser parser = Xml.newPullParser();
                // Namespace processing is off, so the parser matches tags by their plain names.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(stream, null);
                // Moves the parser onto the root element, where NoticesParser starts reading.
                parser.nextTag();
                notices = NoticesParser.parse(parser);
            } finally {
                // Closes the stream whether parsing succeeds or throws.
                stream.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // render the notices as html
        String html;
        try {
            NoticesBuilder noticesBuilder = new NoticesBuilder(this);
            // The builder is configured through its fields and must be fully set before build()
            // runs.
            noticesBuilder.showFullText = false;
            noticesBuilder.notices = notices;
            noticesBuilder.style = style;
            html = noticesBuilder.build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // The same helper is passed to the OK, dismiss and show listeners so they act on shared
        // state.
        NoticesDialog dialogHelper = new NoticesDialog(this, html, title, closeText);

        final WebView webView = new WebView(this);
        // With multiple windows enabled, requests from the page to open a new window reach
        // NoticesWebChromeClient.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new NoticesWebChromeClient(this));
        // A null base URL loads the rendered HTML straight from the string.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        //create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setView(webView).setPositiveButton(closeText, new DialogOkListener(dialogHelper, 0));

        AlertDialog alertDialog = builder.create();
        // The listeners are attached before show(), so the show listener fires for this display.
        alertDialog.setOnDismissListener(new DialogDismissListener(dialogHelper));
        alertDialog.setOnShowListener(new DialogShowListener(dialogHelper, alertDialog));
        alertDialog.show();

    }
}
