/*
 * Tests complaint search, the message to the administrator and the list of stored search results,
 * all under Robolectric against the stub server. setUp saves the user's configuration with
 * UserConfig instead of logging in, so home builds MainActivity straight away. Screens are chained
 * with RoleAndFilterTest's open helper: date ranges go through the pickers of SearchActivity,
 * results come back in a SearchListActivity, and sent messages are checked in the server's
 * adminMessages data. The last test needs no server: it saves SearchResult records and reads them
 * back through SearchResultActivity.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.SearchResult;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching complaints, the message to the administrator and the stored search results, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndMessageTest {

    /**
     * Runs before every test, resetting the server's data.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Saves user id "101", which the message test expects to see on the stored message;
        // another test overwrites it with "999".
        UserConfig.saveConfigDB("ahmadi", "1234", "101", "علی", "احمدی", "", "");
    }

    /**
     * Needs no login, since setUp has already saved the user's configuration.
     */
    private static Activity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sets the date picker's year, month and day and presses OK: SearchActivity follows. */
    private static Activity pickRange(Activity picker, int[] from, int[] to) throws Exception {
        // Each picker holds year, month and day NumberPickers; dates[p][f] feeds them, so from
        // {1403, 7, 1} sets 1403, 7 and 1 and the search screen shows "1403/07/01".
        int[] pickers = {R.id.PersianDatePicker_from, R.id.PersianDatePicker_to};
        int[][] dates = {from, to};
        int[] fields = {R.id.yearNumberPicker, R.id.monthNumberPicker, R.id.dayNumberPicker};
        for (int p = 0; p < 2; p++) {
            for (int f = 0; f < 3; f++) {
                ((NumberPicker) picker.findViewById(pickers[p]).findViewById(fields[f])).setValue(dates[p][f]);
            }
        }
        // OK returns to a new SearchActivity that shows the range.
        return open(picker, R.id.btn_ok);
    }

    /** Presses the search menu item and returns the list of the SearchListActivity it starts, once filled. */
    private static ListView search(Activity search) throws Exception {
        // The intent is read without waiting, so the menu item must start SearchListActivity
        // directly.
        shadowOf(search).clickMenuItem(R.id.search_menu_send);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        // The results arrive in the background, so filled waits for the adapter before the rows
        // are laid out.
        return AppHost.filled((ListView) list.findViewById(R.id.my_cartable_list));
    }

    /** The administrator's messages that the stub server holds. */
    private static JsonArray adminMessages() throws Exception {
        // The messages are read back from the server's data, not from the app.
        return AppHost.serverData().getAsJsonArray("adminMessages");
    }

    private static boolean shows(final Activity activity, final int text) throws Exception {
        return AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes as soon as any visible TextView of the activity contains the expected
                // text.
                return AppHost.visibleText(activity).contains(activity.getString(text));
            }
        });
    }

    @Test
    public void searchListsOnlyTheMatchingComplaintsAndARowOpensItsProfile() throws Exception {
        AppHost.filled((ListView) CartableTest.registeredCartables().findViewById(R.id.my_cartable_list)); // its MY_TABLE first
        Activity search = open(home(), R.id.main_activity_search);
        // Send dates 07/01 to 07/10 and record dates 07/04 to 07/29 narrow the complaints down.
        search = pickRange(open(search, R.id.Relative_date_send), new int[]{1403, 7, 1}, new int[]{1403, 7, 10});
        search = pickRange(open(search, R.id.Relative_date_record), new int[]{1403, 7, 4}, new int[]{1403, 7, 29});
        // Month and day are shown zero-padded, e.g. 7 and 1 as "07/01".
        assertEquals("1403/07/01", ((TextView) search.findViewById(R.id.textView_from_send)).getText().toString());
        assertEquals("1403/07/29", ((TextView) search.findViewById(R.id.textView_to_record)).getText().toString());
        ((EditText) search.findViewById(R.id.message_activity_name)).setText("رضایی");

        // 1001 was recorded before 07/04, 1004 and 1005 acted on after 07/10, 1003's informer is another
        ListView list = search(search);
        // Only tracking number 140307002 matches both ranges and the informer name.
        assertEquals("[140307002]", AppHost.column(list, R.id.cartable_list_row_CartableId).toString());
        assertEquals("[هرس درختان]", AppHost.column(list, R.id.cartable_list_row_subjectname).toString());

        // A row click starts ProfileActivity with the complaint's id, 1002, not its tracking
        // number.
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("CookieId"));
    }

    @Test
    public void aDeletedDateRangeStaysClearedAndNoLongerFiltersTheSearch() throws Exception {
        Activity search = open(open(home(), R.id.main_activity_search), R.id.Relative_date_send);
        // OK without changes sets the send range to today, which every complaint precedes.
        search = open(search, R.id.btn_ok); // today's date, after every complaint
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_date_from_send).getVisibility());
        // Deleting the range must keep it deleted after another picker returns.
        search.findViewById(R.id.delete_date_send).performClick();

        // Backing out of the record-date picker builds a new SearchActivity, and the send range
        // must still be hidden.
        search = open(open(search, R.id.Relative_date_record), R.id.btn_back);
        assertEquals(View.GONE, search.findViewById(R.id.linear_date_from_send).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.delete_date_send).getVisibility());
        ((EditText) search.findViewById(R.id.message_activity_token)).setText("140307003");
        // If the deleted range still applied, the tracking-number search would find nothing.
        assertEquals("[140307003]", AppHost.column(search(search), R.id.cartable_list_row_CartableId).toString());
    }

    @Test
    public void aFailedSearchIsReported() throws Exception {
        Activity search = open(home(), R.id.main_activity_search);
        // With the server stopped, the results screen must show error_on_server.
        AppHost.stopServer();
        shadowOf(search).clickMenuItem(R.id.search_menu_send);
        Activity list = Robolectric.buildActivity(SearchListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(RoleAndFilterTest.reportsServerError(list, null));
    }

    @Test
    public void aMessageToTheAdministratorIsStoredAndReported() throws Exception {
        Activity message = open(home(), R.id.main_activity_sendMessage);
        // The sender line joins the saved first and last names with a space.
        assertEquals("علی احمدی", ((TextView) message.findViewById(R.id.message_activity_sender)).getText().toString());
        ((EditText) message.findViewById(R.id.message_activity_text)).setText("  لطفاً دسترسی منطقه دو را بدهید  ");
        shadowOf(message).clickMenuItem(R.id.message_menu_send);
        assertTrue(shows(message, R.string.send_message_ok));
        JsonObject stored = adminMessages().get(adminMessages().size() - 1).getAsJsonObject();
        // The spaces around the typed text are trimmed before the message is stored.
        assertEquals("لطفاً دسترسی منطقه دو را بدهید", stored.get("MessageDesc").getAsString());
        assertEquals("101", stored.get("UserId").getAsString());
    }

    @Test
    public void theServersRefusalIsReported() throws Exception {
        // User id "999" is one the server refuses, so the app must show err_on_send_message and
        // store nothing.
        UserConfig.saveConfigDB("ahmadi", "1234", "999", "علی", "احمدی", "", "");
        int before = adminMessages().size();
        Activity message = open(home(), R.id.main_activity_sendMessage);
        ((EditText) message.findViewById(R.id.message_activity_text)).setText("پیام");
        shadowOf(message).clickMenuItem(R.id.message_menu_send);
        assertTrue(shows(message, R.string.err_on_send_message));
        assertEquals(before, adminMessages().size());
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        int before = adminMessages().size();
        Activity message = open(home(), R.id.main_activity_sendMessage);
        EditText text = (EditText) message.findViewById(R.id.message_activity_text);
        // Text of spaces only counts as blank.
        text.setText("   ");
        shadowOf(message).clickMenuItem(R.id.message_menu_send);
        // The field gets the fill_blank error and no message reaches the server; String.valueOf
        // turns a missing error into "null", which fails the comparison.
        assertEquals(message.getString(R.string.fill_blank), String.valueOf(text.getError()));
        assertEquals(before, adminMessages().size());
    }

    @Test
    public void searchResultsListsTheStoredResults() throws Exception {
        String[][] rows = {{"140307001", "زباله‌ها جمع نشده", "رضا محمدی", "جمع‌آوری زباله"},
                {"140307005", "آبیاری نمی‌شود", "سارا اکبری", "آبیاری فضای سبز"}};
        for (String[] row : rows) {
            // SearchResult records are saved locally, so SearchResultActivity lists them without
            // any server call.
            SearchResult result = new SearchResult();
            result.setCookieTrackingNo(row[0]);
            result.setCookieText(row[1]);
            result.setInformerFullName(row[2]);
            result.setSubjectName(row[3]);
            result.save();
        }
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, new Intent()).setup().get();
        ListView list = (ListView) results.findViewById(R.id.search_result_activity_list);
        shadowOf(list).populateItems();
        // Rows keep the order in which the records were saved.
        assertEquals("[140307001, 140307005]", AppHost.column(list, R.id.cookietrackingno).toString());
        assertEquals("[زباله‌ها جمع نشده, آبیاری نمی‌شود]", AppHost.column(list, R.id.cookietext).toString());
        assertEquals("[رضا محمدی, سارا اکبری]", AppHost.column(list, R.id.informerfullname).toString());
        assertEquals("[جمع‌آوری زباله, آبیاری فضای سبز]", AppHost.column(list, R.id.subjectname).toString());
    }
}
