/*
 * Robolectric tests of how one role's cartables are fetched from the stub server, stored in the
 * local Cartable table and shown. They also cover the status counter screen, the dashboard,
 * SQLiteDB2's table writes and the cartable and status adapters. Each test starts the server and
 * saves user ahmadi (id 101) first. A role is chosen through RoleActivity, which the list screen
 * then reads. Expected values come either from the local table after the screen has stored its
 * list, or from a direct HTTP call to the server, so the tests follow whatever data the server
 * holds when they run.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.adapter.CartableAdapter;
import ir.zalnetia.rayBizManager_qazvin.adapter.StatusAdapter;
import ir.zalnetia.rayBizManager_qazvin.db.SQLiteDB2;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;
import ir.zalnetia.rayBizManager_qazvin.model.Status;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stored cartable list of a role with its counters, the dashboard, SQLiteDB2 and the cartable
 * and status adapters, against the stub server. Other tests may move or add cartables on the shared
 * server, so counts are checked against what the server holds at the time.
 */
@RunWith(RobolectricTestRunner.class)
public class CartableProviderTest {

    /**
     * Each text is held by the server under only one role, so finding one and not the other shows
     * the list is filtered by role.
     */
    private static final String ROLE_12_ONLY = "فضای سبز بلوار آبیاری نمی‌شود.";
    private static final String ROLE_8_ONLY = "درختان پارک نیاز به هرس دارند.";

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Saving also reloads App's username, id and names, which the screens read.
        UserConfig.saveConfigDB("ahmadi", "1234", "101", "علی", "احمدی", "", "");
    }

    /** Picks ahmadi's second role (12) on RoleActivity, which stores it as the chosen role. */
    private static void chooseSecondRole() throws Exception {
        Activity roles = Robolectric.buildActivity(RoleActivity.class).setup().get();
        final ListView list = (ListView) roles.findViewById(R.id.role_activity_role_list);
        // The role list fills asynchronously; waiting for exactly two rows makes sure both of
        // ahmadi's roles are there before index 1 is clicked.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }));
        shadowOf(list).performItemClick(1);
    }

    private static List<String> stored(String roleId) {
        List<String> texts = new ArrayList<String>();
        // Rows come back in the order find returns them, and the list comparison in the first test
        // depends on that order.
        for (Cartable c : Cartable.find(Cartable.class, Cartable.Column.RoleId + " = ?", roleId)) {
            texts.add(c.getCartableText());
        }
        return texts;
    }

    /** The stub server's own answer, asked directly with the month's key. */
    private static JsonObject server(String path, JsonObject body) throws Exception {
        LocalDate today = LocalDate.now();
        // The key depends on the current year and month, so it is computed on each call. The cube
        // is cast to int before the multiply by 7: for month 3 that term is 27 * 7 = 189, and each
        // later year adds 5.
        body.addProperty("Key", (today.getYear() - 274) * 5 + (int) Math.pow(today.getMonthValue(), 3) * 7 + 36911);
        // The server's base address comes from the home.url system property, with the path
        // appended.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("home.url") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /**
     * Saves a Cartable row directly, as if left from an earlier fetch, and returns it so a test
     * can change it and save it again.
     */
    private static Cartable stale(String cartableId, String roleId, String text) {
        Cartable c = new Cartable();
        c.setCartableId(cartableId);
        c.setRoleId(roleId);
        c.setCartableText(text);
        c.setCartableTimeSolar("1403/01/01 08:00");
        c.setCartableActionTimeSolar("1403/01/01 08:00");
        c.save();
        return c;
    }

    @Test
    public void theChosenRolesCartablesAreListedAndTheCounterButtonShowsTheirCountsByStatus() throws Exception {
        chooseSecondRole();
        Activity provider = Robolectric.buildActivity(CartableListProviderActivty.class).setup().get();
        assertTrue(((TextView) provider.findViewById(R.id.cartable_list_role_name)).getText().toString()
                .contains("مسئول پیگیری خدمات شهری"));
        ListView list = AppHost.filled((ListView) provider.findViewById(R.id.cartable_activity_cartable_list));
        List<String> shown = AppHost.column(list, R.id.cartable_list_row_CartableText);
        assertTrue(shown.contains(ROLE_12_ONLY));
        assertFalse(shown.contains(ROLE_8_ONLY));
        // Order counts: the screen must show exactly the stored role-12 rows, in table order.
        assertEquals(stored("12"), shown);
        // the rows' counters are all 0 here, and a 0 counter is hidden with its label
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cartable_list_row_CartableAttachmentsCount).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.t5).getVisibility());

        Activity counter = RoleAndFilterTest.open(provider, R.id.cartable_counter_btn);
        assertEquals(CartableCounterActivity.class, counter.getClass());
        ListView counts = AppHost.filled((ListView) counter.findViewById(R.id.cartable_counter_activity_list));
        List<String> names = AppHost.column(counts, R.id.main_list_row_role);
        List<String> values = AppHost.column(counts, R.id.main_list_row_count);
        assertEquals(Arrays.asList("ثبت شده", "در حال بررسی", "ارجاع شده", "انجام شده", "رد شده"), names);
        int total = 0;
        for (int i = 0; i < names.size(); i++) {
            // Counts the stored role-12 rows whose status name is this row's label; the label is
            // also the assert message.
            int inStatus = Cartable.find(Cartable.class, Cartable.Column.RoleId + " = ? AND "
                    + Cartable.Column.CookieStatusName + " = ?", "12", names.get(i)).size();
            assertEquals(names.get(i), String.valueOf(inStatus), values.get(i));
            total += inStatus;
        }
        // The per-status counts must add up to the listed cartables, so every shown cartable has
        // one of the five statuses.
        assertEquals(shown.size(), total);
    }

    @Test
    public void fetchingTheListDropsTheRolesOldRowsAndKeepsOtherRoles() throws Exception {
        // One old row is in the chosen role and one in another role, and both are saved before the
        // list screen fetches.
        stale("9001", "12", "کارتابل کهنه");
        stale("9002", "8", "کارتابل نقش دیگر");
        chooseSecondRole();
        Activity provider = Robolectric.buildActivity(CartableListProviderActivty.class).setup().get();
        List<String> shown = AppHost.column(AppHost.filled((ListView) provider.findViewById(R.id.cartable_activity_cartable_list)),
                R.id.cartable_list_row_CartableText);
        assertTrue(shown.contains(ROLE_12_ONLY));
        // Fetching role 12 removes its old rows, while the role-8 row survives untouched.
        assertFalse(shown.contains("کارتابل کهنه"));
        assertEquals(Arrays.asList("کارتابل نقش دیگر"), stored("8"));
    }

    @Test
    public void theDashboardListsTheSummaryRows() throws Exception {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView list = AppHost.filled((ListView) dashboard.findViewById(R.id.dash_activity_list));
        List<String> descs = AppHost.column(list, R.id.main_list_row_role);
        assertEquals(Arrays.asList("تعداد پیام‌ها", "تعداد کارتابل‌ها", "کارتابل‌های باز", "اقدام‌های انجام شده"), descs);
        List<String> expected = new ArrayList<String>();
        // The expected values are the RowValue fields of the server's own CartableInfo answer,
        // asked with only the key in the body, in the same order as the rows.
        for (JsonElement row : server("/MobileService.svc/BaseInfoService/CartableInfo", new JsonObject())
                .getAsJsonArray("resultvalue")) {
            expected.add(row.getAsJsonObject().get("RowValue").getAsString());
        }
        assertEquals(expected, AppHost.column(list, R.id.main_list_row_count));
    }

    @Test
    public void sqliteDb2StoresTheRolesCartablesAndTheirNextStatuses() throws Exception {
        JsonObject role = new JsonObject();
        role.addProperty("RoleId", 12);
        List<Cartable> cartables = new Gson().fromJson(
                server("/Portable/PortalService.svc/BaseInfoService/CartableList", role).get("resultvalue"),
                new TypeToken<ArrayList<Cartable>>() {}.getType());
        SQLiteDB2 db = new SQLiteDB2();
        db.createJsonDb("");
        // The first write stores all of role 12's cartables and their next statuses.
        db.createJsonTable(Cartable.Column.TABLE, cartables, 12);
        // a list that fails partway, here on a cartable without its next statuses, is refused whole
        ArrayList<Status> statuses = cartables.get(1).getNextCookieStatus();
        // The second cartable's statuses are kept and restored afterwards, because the checks
        // below read them from the same list.
        cartables.get(1).setNextCookieStatus(null);
        try {
            // This call must throw; afterwards the table must still hold exactly one row per
            // cartable, as the first write left it.
            db.createJsonTable(Cartable.Column.TABLE, cartables, 12);
            fail("the failure was not passed on");
        } catch (RuntimeException expected) {
            // what was stored before stays, as checked below
        }
        cartables.get(1).setNextCookieStatus(statuses);
        // Closed before reading back through Cartable.find and Status.find.
        db.closeDB();

        List<Cartable> rows = Cartable.find(Cartable.class, Cartable.Column.RoleId + " = ?", "12");
        assertEquals(cartables.size(), rows.size());
        for (int i = 0; i < cartables.size(); i++) {
            Cartable sent = cartables.get(i);
            assertEquals(sent.getCartableId(), rows.get(i).getCartableId());
            assertEquals(sent.getCookieStatusId(), rows.get(i).getCookieStatusId());
            // Next statuses are linked by cartable id and compared in the order sent.
            List<Status> next = Status.find(Status.class, Status.Column.Caartable_ID + " = ?", sent.getCartableId());
            assertEquals(sent.getNextCookieStatus().size(), next.size());
            for (int j = 0; j < next.size(); j++) {
                assertEquals(sent.getNextCookieStatus().get(j).getNextCookieStatusId(), next.get(j).getNextCookieStatusId());
                assertEquals(sent.getNextCookieStatus().get(j).getCookieStatusName(), next.get(j).getCookieStatusName());
            }
        }
        assertTrue(stored("12").contains(ROLE_12_ONLY));
    }

    @Test
    public void theAdaptersShowTheirRowsValuesAndACartablesCountOf0IsHidden() throws Exception {
        JsonObject filter = new JsonObject();
        // Role 8 in department 21; the checks below use the two cartables the server returns here
        // by index.
        filter.addProperty("RoleId", 8);
        filter.addProperty("DepartmentId", 21);
        ArrayList<Cartable> cartables = new Gson().fromJson(
                server("/Portable/PortalService.svc/BaseInfoService/CartableList", filter).get("resultvalue"),
                new TypeToken<ArrayList<Cartable>>() {}.getType());
        // A bare activity hosts a list view so the adapters' rows can be laid out and inspected.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        stale(cartables.get(0).getCartableId(), "8", ""); // stored, not edited
        // The second cartable's stored row is marked edited, which the adapter shows as the
        // visible edited marker.
        Cartable edited = stale(cartables.get(1).getCartableId(), "8", "");
        edited.setIsEdited(true);
        edited.save();
        CartableAdapter adapter = new CartableAdapter(activity, cartables);
        list.setAdapter(adapter);
        // populateItems lays out the rows so that getChildAt returns views.
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.cartable_list_row_edited).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.cartable_list_row_edited).getVisibility());
        assertEquals(Arrays.asList("1403/07/02 - 09:15", "1403/07/15 - 12:00"),
                AppHost.column(list, R.id.cartable_list_row_CartablePreActionTimeSolar));
        assertEquals(Arrays.asList("جمع‌آوری زباله", "نظافت معابر"), AppHost.column(list, R.id.cartable_list_row_subjectname));
        assertEquals(Arrays.asList("تلفن ۱۳۷", "مراجعه حضوری"), AppHost.column(list, R.id.cartable_list_row_CartableAttribute1));
        // The counts arrive as 0 and 1: the 0 row hides the count and its t5 label, and the 1 row
        // shows both.
        assertEquals(Arrays.asList("0", "1"), AppHost.column(list, R.id.cartable_list_row_CartableAttachmentsCount));
        for (int id : new int[]{R.id.cartable_list_row_CartableAttachmentsCount, R.id.t5}) {
            assertEquals(View.GONE, list.getChildAt(0).findViewById(id).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(id).getVisibility());
        }
        // the first row's view, reused for the second cartable, shows its count again
        View reused = adapter.getView(1, list.getChildAt(0), list);
        for (int id : new int[]{R.id.cartable_list_row_CartableAttachmentsCount, R.id.t5}) {
            assertEquals(View.VISIBLE, reused.findViewById(id).getVisibility());
        }

        // The status adapter lists the first cartable's next statuses by name.
        list.setAdapter(new StatusAdapter(activity, cartables.get(0).getNextCookieStatus()));
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("در حال بررسی", "ارجاع شده"), AppHost.column(list, R.id.status_name));
    }
}
