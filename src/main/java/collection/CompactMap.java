package collection;

import androidx.collection.ArrayMap;

import usb.DeviceRoot;

/**
 * The USB provider's roots by root id; androidx's ArrayMap does the work.
 */
public final class CompactMap extends ArrayMap<String, DeviceRoot> {
}
