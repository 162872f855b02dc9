/*
 * Robolectric tests of role 8's cartable list under a status filter, and of changing a cartable's
 * status, run against the stub server. registeredCartables drives the filter screens to status 1
 * and opens the list. firstRegisteredCartable goes on to open the first cartable once its
 * next-status spinner is filled. saveSays taps Save and waits for a new snackbar. Some tests edit
 * the server's data in place, or stop the server, to make a save or a download fail.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;

import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.chooseFirstRole;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.open;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.pickSubject;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.select;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filtered cartable list and acting on a cartable, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CartableTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    /** Role 8's filter set to the status "ثبت شده" (1), then its cartable list. */
    static Activity registeredCartables() throws Exception {
        Activity filter = chooseFirstRole();
        Activity status = open(filter, R.id.btn_position);
        select((Spinner) status.findViewById(R.id.spinner_cookieStatus), 1);
        // Confirms the chosen status, then opens the cartable list from the screen that follows.
        return open(open(status, R.id.btn_ok), R.id.text_getCartable);
    }

    private static List<String> trackingNumbers(Activity list) throws Exception {
        // Reads the tracking number shown in each row of the cartable list.
        return AppHost.column(AppHost.filled((ListView) list.findViewById(R.id.my_cartable_list)), R.id.cartable_list_row_CartableId);
    }

    @Test
    public void theListHoldsOnlyTheRolesCartablesThatMatchTheFilter() throws Exception {
        // Exactly these two are expected, in this order.
        assertEquals("[140307001, 140307003]", trackingNumbers(registeredCartables()).toString());
    }

    @Test
    public void aFailedDownloadOfTheListIsReported() throws Exception {
        Activity filter = chooseFirstRole();
        // The server is stopped after the role is chosen, so only the list download fails.
        AppHost.stopServer();
        assertTrue(RoleAndFilterTest.reportsServerError(open(filter, R.id.text_getCartable), null));
    }

    @Test
    public void aGroupWhoseSubjectIsLeftAtSelectFiltersByTheGroupAlone() throws Exception {
        // Group 1 with subject 2 is picked, then group 2 with its subject left at index 0, the
        // select hint; only 140307002 matches.
        Activity filter = pickSubject(pickSubject(chooseFirstRole(), 1, 2), 2, 0);
        assertEquals("[140307002]", trackingNumbers(open(filter, R.id.text_getCartable)).toString());
    }

    /** Opens the first of role 8's cartables in status 1 (140307001), once its next statuses are listed. */
    private static Activity firstRegisteredCartable() throws Exception {
        Activity list = registeredCartables();
        // The list is read first so its rows exist before the click.
        trackingNumbers(list);
        shadowOf((ListView) list.findViewById(R.id.my_cartable_list)).performItemClick(0);
        Activity cartable = open(list, R.id.my_cartable_list);
        final Spinner next = (Spinner) cartable.findViewById(R.id.spinner);
        assertTrue(AppHost.waitFor(() -> next.getAdapter() != null && next.getAdapter().getCount() == 3)); // hint + statuses 2 and 3
        return cartable;
    }

    /** Taps Save and waits for a new snackbar with the text. */
    private static boolean saveSays(final Activity cartable, final int text) throws Exception {
        // Kept so the check compares by identity, so that a snackbar already showing the same text
        // does not count as the answer.
        final Snackbar before = SnackbarManager.getCurrentSnackbar();
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        return AppHost.waitFor(() -> SnackbarManager.getCurrentSnackbar() != before
                && SnackbarManager.getCurrentSnackbar().getText().toString().equals(cartable.getString(text)));
    }

    @Test
    public void movingACartableToANextStatusTakesItOffTheOldStatusList() throws Exception {
        // status 3 shows an optional cause and action time, and asks for the duplicate's tracking number
        JsonObject referred = AppHost.serverData().getAsJsonArray("statuses").get(2).getAsJsonObject();
        referred.addProperty("CauseShow", true);
        referred.add("Causes", AppHost.serverData().getAsJsonArray("statuses").get(4).getAsJsonObject().get("Causes"));
        referred.addProperty("ActionTimeShow", true);
        referred.addProperty("IsDuplicateCartable", true);
        // Opened only after the server data is edited, so the screen reads the changed flags;
        // index 2 of statuses is status 3, and its causes come from index 4.
        Activity cartable = firstRegisteredCartable();
        assertEquals("140307001", text(cartable, R.id.CartableTrackingNo));
        assertEquals("زباله‌های کوچه سه روز است جمع‌آوری نشده است.", text(cartable, R.id.CartableText));
        assertEquals("02833330001", text(cartable, R.id.UserTel));
        final JSONObject[] asked = new JSONObject[1];
        // Calls the client directly with no body; the listener keeps the answer and ignores
        // failure, which the wait below would then catch by timing out.
        Client.getInstance().getStatusSpinner("/Portable/PortalService.svc/BaseInfoService/NextCookieStatus", null,
                new ApiAsync.ResultsListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        asked[0] = result;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
        assertTrue(AppHost.waitFor(() -> asked[0] != null)); // the opened cartable's next statuses
        assertEquals("در حال بررسی", asked[0].getJSONArray("resultvalue").getJSONObject(0).getString("CookieStatusName"));
        final Spinner next = (Spinner) cartable.findViewById(R.id.spinner);
        select(next, 1);
        // Moving back to the hint after a real choice leaves no next status chosen, so Save
        // answers with next_level.
        select(next, 0); // the hint: no next status
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        // Runs queued main-thread work so the snackbar is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cartable.getString(R.string.next_level), SnackbarManager.getCurrentSnackbar().getText().toString());
        select(next, 2); // "ارجاع شده"
        for (int shown : new int[]{R.id.cartable_layout_causeShow, R.id.cartable_layout_ActionTimeShow, R.id.cartable_layout_sDublicate}) {
            assertEquals(View.VISIBLE, cartable.findViewById(shown).getVisibility());
        }
        // The duplicate tracking number is left empty, so Save is refused with d1 and no screen is
        // started.
        assertTrue(saveSays(cartable, R.string.d1));
        assertNull(shadowOf(cartable).peekNextStartedActivity());
        // A status with no extra fields, together with a description, is accepted, and a new list
        // screen is started.
        select(next, 1); // "در حال بررسی"
        ((EditText) cartable.findViewById(R.id.cartable_desc)).setText("بررسی شد");
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        final Activity from = cartable;
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        }));
        Activity again = org.robolectric.Robolectric.buildActivity(NewActivity.class,
                shadowOf(cartable).getNextStartedActivity()).setup().get();
        // 140307001 has left status 1, so only 140307003 remains in the refreshed list.
        assertEquals("[140307003]", trackingNumbers(again).toString());
    }

    @Test
    public void aStatusChangeTheServerRefusesOrCannotGetIsReportedAndTheCartableStays() throws Exception {
        Activity cartable = firstRegisteredCartable();
        select((Spinner) cartable.findViewById(R.id.spinner), 1); // "در حال بررسی"
        // meanwhile someone else took the cartable into review: 2 is no next status of 2
        AppHost.serverData().getAsJsonArray("cartables").get(0).getAsJsonObject().addProperty("CookieStatusId", 2);
        assertTrue(saveSays(cartable, R.string.err_on_rec));
        // The refusal's snackbar is handed to the server-error check below as the one already
        // shown.
        Snackbar refused = SnackbarManager.getCurrentSnackbar();
        AppHost.stopServer();
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        assertTrue(RoleAndFilterTest.reportsServerError(cartable, refused));
        // Neither failure may start another screen or close the cartable.
        assertNull(shadowOf(cartable).peekNextStartedActivity());
        assertFalse(cartable.isFinishing());
    }
}
