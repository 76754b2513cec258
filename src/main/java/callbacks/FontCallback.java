package callbacks;

import androidx.core.provider.FontsContractCompat;

/**
 * Told the typeface a font request found, or why it failed.
 */
public class FontCallback extends FontsContractCompat.FontRequestCallback {
}
