// Stand-in for starting the app on a device: boots App and SplashActivity under Robolectric against
// the stub server and prints what each screen shows. With -Dstart.user and -Dstart.password it logs
// in and prints the screens that follow, as far as the home screen.
package apphost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.activity.MainActivity;
import ir.zalnetia.rayBizManager_qazvin.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("SplashActivity", AppHost.visibleText(splash));
        String user = System.getProperty("start.user");
        if (user == null) {
            return;
        }
        ((TextView) splash.findViewById(R.id.splash_activity_username)).setText(user);
        ((TextView) splash.findViewById(R.id.splash_activity_password)).setText(System.getProperty("start.password", ""));
        splash.findViewById(R.id.splash_activity_login).performClick();
        Activity activity = splash;
        while (activity != null && !(activity instanceof MainActivity)) {
            activity = next(activity);
        }
        if (activity != null) {
            final Activity main = activity;
            AppHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.findViewById(R.id.main_activity_notify_list).isShown();
                }
            });
            print(main.getClass().getSimpleName(), AppHost.visibleText(main));
        }
    }

    /** Waits for the activity to start another one or show a dialog; prints and answers the dialog. */
    private static Activity next(final Activity activity) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null || AppHost.latestDialog() != null;
            }
        });
        AlertDialog dialog = AppHost.latestDialog();
        if (dialog != null) {
            print("dialog", AppHost.visibleText(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        if (!(started instanceof MainActivity)) {
            print(type.getSimpleName(), AppHost.visibleText(started));
        }
        return started;
    }

    private static void print(String screen, String text) {
        System.out.println("=== " + screen + " ===\n" + text);
    }
}
