/*
 * Walks the app's real screen chain from the splash. Each started intent is followed into a fresh
 * activity until a screen starts nothing or five screens have been visited. Native graphics mode
 * makes the decor view draw real pixels into the bitmap that gets saved.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.*;

/** The app's start: runs the launcher and each screen it goes on to, saving a PNG of each under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Keeps the database file under target, where it stays between runs.
        System.setProperty("firebase.database.file", "target/firebase-database.json");
        new File("target/screens").mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; activity != null && n <= 5; n++) {
            View root = activity.getWindow().getDecorView();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // The decor view is not attached to a real window, so it is measured and laid out at
            // the full display size by hand before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Names start with the step number, for example "1-SplashActivity.png", so the files
            // sort in visiting order.
            File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
            // Lets each screen's async work finish and start the next screen before the queue is
            // read.
            AdsScreensTest.settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The started intent is handed to the next activity, so that activity sees the same
            // action and extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
