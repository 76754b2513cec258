package device;

import android.os.Build;

/** Platform facts read before storage and memory figures are taken. */
public class ActivityUtils {
    // The SDK level the figures are read under.
    public static int names = Build.VERSION.SDK_INT;
}
