package ir.zalnetia.rayBizManager_qazvin.utils;

import android.app.Activity;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.EventListenerAdapter;

/**
 * Shows a snackbar on the activity's UI thread, whichever thread calls.
 */
public class Snacker {

    public static void showSnack(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnackbarManager.show(Snackbar.with(activity).text(text), activity);
            }
        });
    }

    /**
     * Shows the text, then finishes the activity once the snackbar is gone.
     */
    public static void showSnackFinish(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnackbarManager.show(Snackbar.with(activity).text(text).eventListener(new EventListenerAdapter() {
                    @Override
                    public void onDismissed(Snackbar snackbar) {
                        activity.finish();
                    }
                }), activity);
            }
        });
    }
}
