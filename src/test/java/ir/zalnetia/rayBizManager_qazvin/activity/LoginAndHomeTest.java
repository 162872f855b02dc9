/*
 * Drives the login screen, the first-download screen and the home screen under Robolectric, with
 * AppHost starting the stub server before every test. A shared helper types credentials into a
 * fresh splash screen and presses login. The screens answer off the test thread, so the tests poll
 * through AppHost.waitFor until an activity has been started, a dialog is showing or rows have
 * reached the app's SQLite database. The assertions cover the target class of each started intent,
 * the stored subjects and areas, dialog text, cleared fields and the screen that each home button
 * opens.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Message;
import ir.zalnetia.rayBizManager_qazvin.model.Zone;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the first download and the home screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with the server up; the failed-download test stops it itself and
        // starts it again partway through.
        AppHost.startServer();
    }

    /**
     * setup runs the splash screen through create, start and resume before the fields are filled
     * and login is clicked. The splash is returned because the click's outcome arrives later, as a
     * started activity or a dialog on that screen.
     */
    private static Activity login(String user, String password) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.splash_activity_username)).setText(user);
        ((TextView) splash.findViewById(R.id.splash_activity_password)).setText(password);
        splash.findViewById(R.id.splash_activity_login).performClick();
        return splash;
    }

    /**
     * peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity then
     * removes it, so a later check only sees starts made after this one.
     */
    private static Intent waitForStart(final Activity activity) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The wait ends as soon as AppHost reports any latest dialog, and that same dialog is
     * returned.
     */
    private static AlertDialog waitForDialog() throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.latestDialog() != null;
            }
        });
        return AppHost.latestDialog();
    }

    /**
     * Opens the app's database file, named dataBase, and reads the first column of the first row,
     * so sql must return at least one row with an integer first column, such as a count(*).
     */
    private static int count(String sql) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        android.database.Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void firstLoginStoresSubjectsAndAreasAndOpensTheFirstDownload() throws Exception {
        // No zone is stored yet, so a successful login must lead to UpdateActivity for the first
        // download rather than to home.
        Activity splash = login("ahmadi", "1234");
        Intent next = waitForStart(splash);
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        // After login, no shared-preference value may equal the typed password.
        assertFalse(splash.getSharedPreferences("user_config", Context.MODE_PRIVATE).getAll().containsValue("1234"));
        // Region rows may still be written after the next screen has started, so the top-level
        // count is polled instead of read once.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("SELECT count(*) FROM region WHERE parentId IS NULL") == 3;
            }
        }));
        assertEquals(3, count("SELECT count(*) FROM subjectTable WHERE parentId IS NULL"));
        // Six child subjects are spread across the three top-level subjects with ids 1, 2 and 3;
        // parentId is compared as text.
        assertEquals(6, count("SELECT count(*) FROM subjectTable WHERE parentId = '1' OR parentId = '2' OR parentId = '3'"));
    }

    @Test
    public void loginWithBaseDataWelcomesTheUserAndOpensHome() throws Exception {
        // One saved Zone counts as base data already present, so this login skips the download and
        // shows a greeting instead.
        new Zone().save();
        Activity splash = login("ahmadi", "1234");
        AlertDialog welcome = waitForDialog();
        assertNotNull(welcome);
        // The greeting must contain the user's full name as the stub server returns it.
        assertTrue(AppHost.visibleText(welcome).contains("علی احمدی"));
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, after which the start of
        // MainActivity is in the queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorAndClearsTheFields() throws Exception {
        Activity splash = login("ahmadi", "wrong");
        AlertDialog error = waitForDialog();
        assertNotNull(error);
        // A rejected password must show the errLogin text, empty both fields and leave
        // UserConfig.clientActivated false.
        assertTrue(AppHost.visibleText(error).contains(splash.getString(R.string.errLogin)));
        assertEquals("", ((TextView) splash.findViewById(R.id.splash_activity_username)).getText().toString());
        assertEquals("", ((TextView) splash.findViewById(R.id.splash_activity_password)).getText().toString());
        assertFalse(UserConfig.clientActivated);
    }

    @Test
    public void anEmptyFieldAsksToFillBoth() throws Exception {
        // An empty password must bring up the fill_blank text somewhere on the screen and must
        // start no activity.
        final Activity splash = login("ahmadi", "");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.visibleText(splash).contains(splash.getString(R.string.fill_blank));
            }
        }));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rememberMeKeepsTheUserNameForTheNextStart() {
        // No server wait is involved: the check-box click alone must store the name, and a second
        // splash built afterwards must read it back with the box checked.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.splash_activity_username)).setText("karimi");
        ((TextView) splash.findViewById(R.id.splash_activity_password)).setText("5678");
        splash.findViewById(R.id.checkBox).performClick();
        // The typed password must not appear in the userName table.
        assertEquals(0, count("SELECT count(*) FROM userName WHERE pass = '5678'"));
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("karimi", ((TextView) again.findViewById(R.id.splash_activity_username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void firstDownloadAfterAFailedOneSavesZonesThenLeadsHome() throws Exception {
        // With the server down, the first download fails and its dialog shows err_on_rec_jsons.
        AppHost.stopServer();
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        Activity update = controller.get();
        final AlertDialog error = waitForDialog();
        assertTrue(AppHost.visibleText(error).contains(update.getString(R.string.err_on_rec_jsons)));
        // The server comes back before the pause and resume, so the rerun can succeed.
        AppHost.startServer();
        controller.pause().resume(); // the download runs again
        // The success dialog takes the place of the error dialog, so the wait is for a latest
        // dialog that differs from the error rather than for any dialog.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.latestDialog() != error;
            }
        }));
        AlertDialog done = AppHost.latestDialog();
        assertTrue(AppHost.visibleText(done).contains(update.getString(R.string.down_ok)));
        // A successful download stores three zones and two messages.
        assertEquals(3, Zone.count(Zone.class));
        assertEquals(2, Message.count(Message.class));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsTheUsersMessagesAndOpensEachScreen() throws Exception {
        // Saves a user configuration directly so that MainActivity has a user without going
        // through login.
        UserConfig.saveConfigDB("ahmadi", "1234", "101", "علی", "احمدی", "", "");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.main_activity_notify_list);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list counts as ready only when it has an adapter holding the three messages
                // the server returns for this user.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        }));
        // buttons and screens are parallel arrays: the click on buttons[i] must start screens[i].
        // For example, index 2, main_activity_update, starts ListMessageActivity. Each start is
        // taken off the queue before the next click.
        int[] buttons = {R.id.main_activity_about, R.id.main_activity_messageCartable, R.id.main_activity_update,
                R.id.main_activity_sendMessage, R.id.main_activity_search, R.id.main_activity_cartable,
                R.id.main_activity_setting, R.id.info_lay};
        Class<?>[] screens = {AboutActivity.class, MessageCartableActivity.class, ListMessageActivity.class,
                MessageActivity.class, SearchActivity.class, RoleActivity.class, SettingActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
