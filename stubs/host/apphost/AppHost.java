// Stand-in for the device that hosts the app: under Robolectric it starts the stub server, waits for
// the app's background work, and reads what a screen shows. Used by StartApp and the tests.
package apphost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    private static StubServer server;

    /** Starts the stub server on the port that home.url names (system property stub.port), or resets its data. */
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            server.reset();
            return;
        }
        try {
            server = StubServer.start(Integer.getInteger("stub.port", 18035));
        } catch (java.net.BindException e) {
            // already serving in this JVM, started by another Robolectric sandbox
        }
    }

    /** Stops the stub server, as when the device is offline; startServer starts it again. */
    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** What the stub server holds, for checking what the app stored there. */
    public static JsonObject serverData() {
        return server.getData();
    }

    /** Runs the main looper while background work goes on, until the condition holds or 15 s pass. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until the AsyncTasks started so far, which run one at a time, have run their onPostExecute. */
    public static boolean waitForTasks() throws Exception {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Waits for the list to get its adapter, letting delayed work run, and lays its rows out. */
    public static ListView filled(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return list.getAdapter() != null;
            }
        });
        shadowOf(list).populateItems();
        return list;
    }

    /** The text of one view of each row of a laid-out list. */
    public static List<String> column(ListView list, int viewId) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            values.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return values;
    }

    /** The device's GPS reports this place. */
    public static void locateAt(Context context, double latitude, double longitude) {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The text of every shown TextView of the activity, one a line. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    public static String visibleText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value.length() > 0) {
                text.append(value).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
