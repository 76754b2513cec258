package fonts;

import android.graphics.Typeface;

/**
 * The outcome of a font lookup: status 0 with the typeface found, or the failure status.
 */
public final class FontLookupResult {
    public final Typeface value;
    public final int status;

    public FontLookupResult(Typeface value, int status) {
        this.value = value;
        this.status = status;
    }
}
