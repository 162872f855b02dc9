// Stand-in for the Android support library's AccessibilityEventCompat (not served by any registry):
// only the member that the snackbar library calls when it shows.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityEventCompat {

    public static AccessibilityRecordCompat asRecord(AccessibilityEvent event) {
        return new AccessibilityRecordCompat(event);
    }
}
