/*
 * Drives the app's screens under Robolectric against the stub server. It checks that choosing a
 * role stores it, and that each filter picker writes its choice both to the FilterActivity rows
 * and to the select_cookiStatuse table of the app's "dataBase" SQLite file. The static helpers
 * chain screens: home logs in and builds MainActivity, chooseFirstRole opens RoleActivity and
 * clicks the first role, and open clicks a view and builds whatever activity that click started,
 * so every picker hands back a fresh FilterActivity. Several tests stop the server midway to check
 * that a failed download shows the error_on_server snackbar.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ibm.icu.util.PersianCalendar;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a role and setting the cartable filter, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RoleAndFilterTest {

    /**
     * Runs before every test, so each one starts from the server's initial data.
     */
    @Before
    public void setUp() throws Exception {
        // Resets the data of a running server, or starts a new one after a test has stopped it.
        AppHost.startServer();
    }

    /** Clicks the view and builds the activity that the click starts. */
    static Activity open(final Activity from, int viewId) throws Exception {
        // The click may start the next activity only after background work, so waitFor runs the
        // main looper until an intent is pending; peek leaves that intent in place and
        // getNextStartedActivity then consumes it.
        from.findViewById(viewId).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        }));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is loaded from the intent's component name and narrowed to Activity so
        // buildActivity accepts it; the new activity is built with that same intent, so its extras
        // reach it.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void select(Spinner spinner, int position) {
        // The selection listener runs through the main looper, so idling it here makes the
        // listener's work, such as starting a download, happen before the helper returns.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads one column of the first row of select_cookiStatuse, where the pickers keep their
     * choices, as a string; a cleared id reads "0".
     */
    static String filterColumn(String column) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT " + column + " FROM select_cookiStatuse", null);
        c.moveToFirst();
        return c.getString(0);
    }

    /** Picks the group, waits for its subjects, and picks the subject (0: "select"): FilterActivity follows. */
    static Activity pickSubject(Activity filter, int group, int subject) throws Exception {
        // Opens the subject-group picker from the filter; its spinner_subject is only usable once
        // the group's subjects have downloaded.
        Activity groups = open(filter, R.id.btn_SubjectGroupList);
        select((Spinner) groups.findViewById(R.id.spinner_subjectGroup), group);
        // waitForTasks queues an empty AsyncTask behind the download; since tasks run one at a
        // time, its onPostExecute means the subject list has arrived.
        assertTrue(AppHost.waitForTasks()); // the subject list's download
        select((Spinner) groups.findViewById(R.id.spinner_subject), subject);
        return open(groups, R.id.btn_ok);
    }

    /** Logs in as ahmadi, as SplashActivity does, and opens the home screen. */
    static Activity home() throws Exception {
        // Fills the login fields as a user would, then waits through open for the screen the login
        // starts; that activity is discarded and MainActivity is built directly.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.splash_activity_username)).setText("ahmadi");
        ((TextView) splash.findViewById(R.id.splash_activity_password)).setText("1234");
        open(splash, R.id.splash_activity_login);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until a snackbar other than before tells of the server error and the progress dialog is gone. */
    static boolean reportsServerError(final Activity activity, final Snackbar before) throws Exception {
        // before is the snackbar that was current before the action, so a report left over from an
        // earlier step is not counted; null accepts any snackbar.
        return AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Snackbar shown = SnackbarManager.getCurrentSnackbar();
                // The progress dialog must also be closed, which makes the check pass only after
                // the failing request has finished, not while it is still shown.
                return shown != null && shown != before && !ShadowDialog.getLatestDialog().isShowing()
                        && shown.getText().toString().equals(activity.getString(R.string.error_on_server));
            }
        });
    }

    /**
     * Waits until the role list's adapter holds exactly two rows, the number of roles the tests
     * expect for the logged-in user.
     */
    static boolean listsRoles(final ListView list) throws Exception {
        return AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
    }

    /** From home, opens RoleActivity, waits for the user's roles and picks the first (role 8): FilterActivity follows. */
    static Activity chooseFirstRole() throws Exception {
        Activity roles = open(home(), R.id.main_activity_cartable);
        ListView list = (ListView) roles.findViewById(R.id.role_activity_role_list);
        assertTrue(listsRoles(list));
        // The ListView has no child views until it is laid out; without populateItems getChildAt
        // would return null.
        shadowOf(list).populateItems();
        // The two role rows show their counts, 4 and 2.
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.main_list_row_count)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.main_list_row_count)).getText().toString());
        // Clicking a role row starts FilterActivity directly, so the intent is read without
        // waiting.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(roles).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    @Test
    public void choosingARoleStoresItAndShowsItOnTheFilter() throws Exception {
        Activity filter = chooseFirstRole();
        // The filter screen's header names the chosen role.
        assertTrue(text(filter, R.id.cartable_list_role_name).contains("کارشناس پاسخگویی ۱۳۷"));
        int[] rows = {R.id.btn_position, R.id.btn_SubjectGroupList, R.id.btn_departmentList, R.id.CookieChannelList,
                R.id.Relative_pursuit, R.id.Relative_date_send, R.id.Relative_date_record};
        int[] captions = {R.string.Profile6, R.string.lbl_subject_group, R.string.Profile7, R.string.lbl_channel,
                R.string.Profile1, R.string.lbl_send_date, R.string.lbl_record_date};
        for (int i = 0; i < rows.length; i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText collects every view under the row whose text contains the caption,
            // so the size check also requires that exactly one view per row carries it.
            filter.findViewById(rows[i]).findViewsWithText(found, filter.getString(captions[i]), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(filter.getString(captions[i]), found.size() == 1 && found.get(0).isShown());
        }
        SQLiteDatabase db = filter.openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        // The chosen role is kept in RoleFlage; role 8 is the first row.
        Cursor c = db.rawQuery("SELECT id FROM RoleFlage", null);
        assertTrue(c.moveToFirst());
        assertEquals("8", c.getString(0));
    }

    @Test
    public void theRolesAreListedAgainAfterRotationAndAFailedFetchIsReported() throws Exception {
        home();
        ActivityController<RoleActivity> roles = Robolectric.buildActivity(RoleActivity.class).setup();
        assertTrue(listsRoles((ListView) roles.get().findViewById(R.id.role_activity_role_list)));
        // recreate rebuilds the activity as a rotation does; the new instance must fill its list
        // again.
        roles.recreate();
        assertTrue(listsRoles((ListView) roles.get().findViewById(R.id.role_activity_role_list)));
        // With the server gone, a fresh RoleActivity must report the failed role fetch.
        AppHost.stopServer();
        assertTrue(reportsServerError(Robolectric.buildActivity(RoleActivity.class).setup().get(), null));
    }

    @Test
    public void aPickersFailedDownloadIsReportedAndFreesTheFilter() throws Exception {
        Activity filter = chooseFirstRole();
        AppHost.stopServer();
        // The four pickers that download their choices from the server; each one must report the
        // failure and leave the filter usable for the next click.
        for (int picker : new int[]{R.id.btn_position, R.id.btn_SubjectGroupList, R.id.btn_departmentList, R.id.CookieChannelList}) {
            Snackbar before = SnackbarManager.getCurrentSnackbar();
            filter.findViewById(picker).performClick();
            assertTrue(reportsServerError(filter, before));
        }
    }

    @Test
    public void aFailedSubjectDownloadIsReportedAndDropsTheOldGroupsSubject() throws Exception {
        Activity groups = open(chooseFirstRole(), R.id.btn_SubjectGroupList);
        // Loads group 1's subjects and picks subject 2 of them while the server is still up.
        select((Spinner) groups.findViewById(R.id.spinner_subjectGroup), 1);
        assertTrue(AppHost.waitForTasks());
        select((Spinner) groups.findViewById(R.id.spinner_subject), 2);
        AppHost.stopServer();
        // Changing to group 2 starts a subject download that fails once the server is stopped.
        select((Spinner) groups.findViewById(R.id.spinner_subjectGroup), 2);
        assertTrue(reportsServerError(groups, null));
        open(groups, R.id.btn_ok);
        // After the failure and OK, subjectId is "0": the subject picked for group 1 is not kept
        // for group 2.
        assertEquals("0", filterColumn("subjectId"));
    }

    @Test
    public void eachPickerSetsItsFilterAndEachDeleteIconClearsIt() throws Exception {
        Activity filter = chooseFirstRole();

        Activity status = open(filter, R.id.btn_position);
        Spinner statuses = (Spinner) status.findViewById(R.id.spinner_cookieStatus);
        assertEquals(4, statuses.getAdapter().getCount()); // "select" + the three statuses of role 8's cartables
        // Position 1 is the first real status after "select"; it is stored with id "1".
        select(statuses, 1);
        filter = open(status, R.id.btn_ok);
        assertEquals("ثبت شده", text(filter, R.id.text_cookiStatus));
        assertEquals("1", filterColumn("cookiStatusId"));

        // Group 1 with its subject 2; both names appear on the filter.
        filter = pickSubject(filter, 1, 2);
        assertEquals("خدمات شهری", text(filter, R.id.text_subjectGroup));
        assertEquals("نظافت معابر", text(filter, R.id.text_subject));

        Activity pursuit = open(filter, R.id.Relative_pursuit);
        ((EditText) pursuit.findViewById(R.id.edit_pursuit)).setText("140307004");
        filter = open(pursuit, R.id.btn_ok);
        assertEquals("140307004", text(filter, R.id.text_pursuit));

        // PersianCalendar's MONTH counts from zero, hence the +1; with Locale.US the digits stay
        // ASCII, so a year 1403 and month index 6 on day 5 give "1403/07/05".
        PersianCalendar today = new PersianCalendar();
        String date = String.format(Locale.US, "%04d/%02d/%02d", today.get(PersianCalendar.EXTENDED_YEAR),
                today.get(PersianCalendar.MONTH) + 1, today.get(PersianCalendar.DAY_OF_MONTH));
        // Opens the send-date picker and presses OK without changing it, so both ends of the range
        // are today's date.
        filter = open(open(filter, R.id.Relative_date_send), R.id.btn_ok);
        assertEquals(date, text(filter, R.id.textView_from_send));
        assertEquals(date, text(filter, R.id.textView_to_send));
        filter = open(open(filter, R.id.Relative_date_record), R.id.btn_ok);
        assertEquals(date, text(filter, R.id.textView_from_record));

        int[] deletes = {R.id.delete_cookiStatus, R.id.delete_cSubjectGroupList, R.id.delete_pursuit,
                R.id.delete_date_send, R.id.delete_date_record};
        int[] shown = {R.id.linear_text_cookiStatus, R.id.linear_SubjectGroupList, R.id.linear_pursuit,
                R.id.linear_date_from_send, R.id.linear_date_from_record};
        // Each delete icon must hide only its own row: every row is visible until its icon is
        // clicked.
        for (int i = 0; i < deletes.length; i++) {
            assertEquals(View.VISIBLE, filter.findViewById(shown[i]).getVisibility());
            filter.findViewById(deletes[i]).performClick();
            assertEquals(View.GONE, filter.findViewById(shown[i]).getVisibility());
        }
        String[] columns = {"cookiStatusId", "subjectGroupId", "subjectId"};
        for (String column : columns) {
            assertEquals(column, "0", filterColumn(column));
        }
        // A new FilterActivity built from the same intent also shows every row hidden, so the
        // cleared state outlives the screen that cleared it.
        filter = Robolectric.buildActivity(FilterActivity.class, filter.getIntent()).setup().get();
        for (int id : shown) {
            assertEquals(View.GONE, filter.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backFromAPickerKeepsTheFilter() throws Exception {
        Activity filter = chooseFirstRole();
        Activity status = open(filter, R.id.btn_position);
        // Picks a status but leaves with btn_back instead of OK.
        select((Spinner) status.findViewById(R.id.spinner_cookieStatus), 2);
        filter = open(status, R.id.btn_back);
        assertEquals(View.GONE, filter.findViewById(R.id.linear_text_cookiStatus).getVisibility());
        // The stored status name is still the "select" caption, so backing out writes nothing.
        assertEquals(filter.getString(R.string.defult_select), filterColumn("cookiStatusName"));
    }
}
