package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;

import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.chooseFirstRole;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.open;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.pickSubject;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.select;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.text;
import static org.junit.Assert.assertEquals;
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
        return open(open(status, R.id.btn_ok), R.id.text_getCartable);
    }

    private static List<String> trackingNumbers(Activity list) throws Exception {
        return AppHost.column(AppHost.filled((ListView) list.findViewById(R.id.my_cartable_list)), R.id.cartable_list_row_CartableId);
    }

    @Test
    public void theListHoldsOnlyTheRolesCartablesThatMatchTheFilter() throws Exception {
        assertEquals("[140307001, 140307003]", trackingNumbers(registeredCartables()).toString());
    }

    @Test
    public void aFailedDownloadOfTheListIsReported() throws Exception {
        Activity filter = chooseFirstRole();
        AppHost.stopServer();
        assertTrue(RoleAndFilterTest.reportsServerError(open(filter, R.id.text_getCartable), null));
    }

    @Test
    public void aGroupWhoseSubjectIsLeftAtSelectFiltersByTheGroupAlone() throws Exception {
        Activity filter = pickSubject(pickSubject(chooseFirstRole(), 1, 2), 2, 0);
        assertEquals("[140307002]", trackingNumbers(open(filter, R.id.text_getCartable)).toString());
    }

    @Test
    public void movingACartableToANextStatusTakesItOffTheOldStatusList() throws Exception {
        Activity list = registeredCartables();
        trackingNumbers(list);
        shadowOf((ListView) list.findViewById(R.id.my_cartable_list)).performItemClick(0);
        Activity cartable = open(list, R.id.my_cartable_list);
        assertEquals("140307001", text(cartable, R.id.CartableTrackingNo));
        assertEquals("زباله‌های کوچه سه روز است جمع‌آوری نشده است.", text(cartable, R.id.CartableText));
        assertEquals("02833330001", text(cartable, R.id.UserTel));
        final Spinner next = (Spinner) cartable.findViewById(R.id.spinner);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.getAdapter() != null && next.getAdapter().getCount() == 3; // hint + statuses 2 and 3
            }
        }));
        select(next, 1);
        select(next, 0); // the hint: no next status
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cartable.getString(R.string.next_level), SnackbarManager.getCurrentSnackbar().getText().toString());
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
        assertEquals("[140307003]", trackingNumbers(again).toString());
    }
}
