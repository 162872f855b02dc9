/*
 * Robolectric tests of citizen complaints end to end: login through SplashActivity, the complaint
 * forms with their subject and place spinners, photo, voice and map attachments, drafts in the
 * local messageTable2, and the sent and drafts tabs. Checks read both sides: the stub server's
 * cookies, cartables and attachments arrays through AppHost.serverData, and the app's SQLite file
 * "dataBase" through raw queries. Most tests start from home(), which logs in as ahmadi and opens
 * MainActivity. Failures are produced by choosing no subject, stopping the server, or making the
 * storage folders unusable.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Zone;

import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.open;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a complaint with photo, voice and place, drafts and the sent complaints, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    /** The stub server's data. */
    private static JsonObject server() throws Exception {
        return AppHost.serverData();
    }

    private static JsonObject last(String table) throws Exception {
        // Both reads happen under the data object's lock, so the size used for the index and the
        // array that is read match.
        synchronized (server()) {
            return server().getAsJsonArray(table).get(server().getAsJsonArray(table).size() - 1).getAsJsonObject();
        }
    }

    private static int size(String table) throws Exception {
        synchronized (server()) {
            return server().getAsJsonArray(table).size();
        }
    }

    private static List<JsonObject> attachmentsOf(JsonElement cookieId) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        synchronized (server()) {
            for (JsonElement e : server().getAsJsonArray("attachments")) {
                // JsonElement equality compares the stored value, so a number id does not match
                // the same digits stored as a string.
                if (cookieId.equals(e.getAsJsonObject().get("CookieId"))) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static Cursor query(String sql) {
        // Opens the app's database file by name; the caller closes the returned cursor.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null).rawQuery(sql, null);
    }

    private static int count(String sql) {
        try (Cursor c = query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException noTableYet) {
            return -1;
        }
    }

    /** Logs in as ahmadi once the login screen has stored the subjects and areas, and opens home. */
    private static Activity home() throws Exception {
        new Zone().save();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The login screen stores 11 regions and 9 subjects, and the wait ends once both tables
        // hold them all.
        assertTrue(AppHost.waitFor(() -> count("SELECT count(*) FROM region") == 11
                && count("SELECT count(*) FROM subjectTable") == 9));
        ((EditText) splash.findViewById(R.id.splash_activity_username)).setText("ahmadi");
        ((EditText) splash.findViewById(R.id.splash_activity_password)).setText("1234");
        splash.findViewById(R.id.splash_activity_login).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null));
        // Confirming the dialog that follows the login click starts MainActivity, which is built
        // from that intent.
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void write(Activity form, String message, String address) {
        ((EditText) form.findViewById(R.id.txtMessage)).setText(message);
        ((EditText) form.findViewById(R.id.txtAddress)).setText(address);
    }

    /** Picks the subject group and subject, then the region with its first district and area. */
    private static void choose(Activity form, int group, int subject, int region) {
        select((Spinner) form.findViewById(R.id.spinnerGrupeSubject), group);
        select((Spinner) form.findViewById(R.id.spinnerSubject), subject);
        select((Spinner) form.findViewById(R.id.spinnerArea1), region);
        select((Spinner) form.findViewById(R.id.spinnerArea2), 1);
        select((Spinner) form.findViewById(R.id.spinnerArea3), 1);
    }

    /** Saves the form; its newest draft's subject group, subject, region, district and area. */
    private static String savedChoice(Activity form) {
        // Save is clicked first, so the row read below is the one this click wrote.
        form.findViewById(R.id.btnsave).performClick();
        // rowid DESC puts the newest draft first; the five ids come back space-separated, with 0
        // where nothing was chosen.
        try (Cursor c = query("SELECT SubjectGroupId, SubjectId, RegionId, DistrictId, AreaId FROM messageTable2 ORDER BY rowid DESC")) {
            c.moveToFirst();
            return c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4);
        }
    }

    private static boolean progressShows() {
        // True if any dialog shown so far is a ProgressDialog still on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static AlertDialog waitForDialog(Activity activity, int text) throws Exception {
        String wanted = activity.getString(text);
        // Waits for the latest dialog whose visible text contains the string, so an earlier dialog
        // with other text is passed over.
        assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.visibleText(AppHost.latestDialog()).contains(wanted)));
        return AppHost.latestDialog();
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 37 by 21 image; its width of 37 lets the preview check tell this image
        // apart.
        ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Chooses the camera on a photo screen, plays the camera (writes the JPEG where asked), previews and saves. */
    private static void takePhoto(Activity photo, byte[] jpeg) throws Exception {
        photo.findViewById(R.id.btnSelectPhoto).performClick();
        // Item 0 of the source dialog starts the camera, as the intent's action check just below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the JPEG where the intent asks the camera to put it, before the result is
        // delivered.
        Files.write(Paths.get(output.getPath()), jpeg);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Half a second of looper time lets the preview load before its bitmap is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ImageView preview = (ImageView) photo.findViewById(R.id.viewImage);
        assertEquals(37, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        photo.findViewById(R.id.btnSave).performClick();
        // Three seconds of looper time are given for saving before the screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(photo.isFinishing());
    }

    /** The device's date as the drafts show it: year/month/day, month from 1. */
    private static String today() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // Calendar months count from 0, hence the +1, and no part is zero-padded: month 3, day 5
        // gives year/3/5.
        return now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void registeringAComplaintStoresItWithItsPhotoVoiceAndPlaceAndShowsItsTrackingNumber() throws Exception {
        Activity main = home();
        final Activity form = open(main, R.id.main_activity_messageCartable);
        // Group 1, subject 1 and region 1 must reach the server as subject 11, region 1, district
        // 11 and area 101, as checked below.
        choose(form, 1, 1, 1);
        // The & checks that the text reaches the server unchanged.
        write(form, "زباله‌ها جمع نشده & بوی بد", "خیابان بلاغی، کوچه ۱۲");

        byte[] photo = jpeg();
        // The photo screen opens from the form; once it finishes, the form shows its photo label.
        takePhoto(open(form, R.id.ImageView_mesage), photo);
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_ImageView_mesage).getVisibility());

        Activity voice = open(form, R.id.btnAudio);
        voice.findViewById(R.id.record_voice_start).performClick();
        byte[] sound = "the recorded voice".getBytes(StandardCharsets.UTF_8);
        // The bytes written to voice.mp3 between start and stop are what must reach the server as
        // the voice attachment.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Shahrvandi_137/voice/voice.mp3").toPath(), sound);
        voice.findViewById(R.id.record_voice_stop).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_auido).getVisibility());

        // The place is set, then saved from the map screen; its coordinates are checked on the
        // server below.
        AppHost.locateAt(form, 36.2797, 50.0049);
        open(form, R.id.google).findViewById(R.id.map_fragment_save).performClick();

        form.findViewById(R.id.btnSend).performClick();
        // The send ends in a dialog with t77's text, which must contain the new tracking number.
        AlertDialog done = waitForDialog(form, R.string.t77);
        // The newest cookie on the server is this complaint, since nothing else sends during the
        // test.
        JsonObject cookie = last("cookies");
        assertTrue(AppHost.visibleText(done).contains(cookie.get("CookieTrackingNo").getAsString()));
        assertEquals("زباله‌ها جمع نشده & بوی بد", cookie.get("CookieText").getAsString());
        assertEquals("خیابان بلاغی، کوچه ۱۲", cookie.get("InformAddress").getAsString());
        String[] fields = {"SubjectId", "RegionId", "DistrictId", "AreaId", "InformLatitude", "InformLongitude", "UserId"};
        // UserId 101 is ahmadi's id from the login.
        String[] values = {"11", "1", "11", "101", "36.2797", "50.0049", "101"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], values[i], cookie.get(fields[i]).getAsString());
        }
        JsonObject cartable = last("cartables");
        assertEquals(cookie.get("CookieId"), cartable.get("CookieId"));
        // The new complaint opens a cartable for role 8 in department 21 with status 1.
        assertEquals("8 21 1", cartable.get("RoleId") + " " + cartable.get("DepartmentId") + " " + cartable.get("CookieStatusId"));

        // Uploads may still be running, so the test waits until both attachments are on the
        // server.
        assertTrue(AppHost.waitFor(() -> attachmentsOf(cookie.get("CookieId")).size() == 2));
        for (JsonObject attachment : attachmentsOf(cookie.get("CookieId"))) {
            byte[] sent = Base64.getDecoder().decode(attachment.get("Data").getAsString());
            // An attachment of TypeId 6 must carry the photo bytes, and any other type the voice
            // bytes.
            assertArrayEquals(attachment.get("TypeId").getAsString().equals("6") ? photo : sound, sent);
        }
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming and then running the looper lets the form finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        Activity next = open(main, R.id.main_activity_messageCartable); // no place picked for this one
        choose(next, 1, 1, 1);
        write(next, "جوی آب گرفته است", "خیابان بلاغی");
        next.findViewById(R.id.btnSend).performClick();
        waitForDialog(next, R.string.t77);
        // With no map choice, latitude and longitude are sent as 0.
        assertEquals("0 0", last("cookies").get("InformLatitude").getAsString() + " " + last("cookies").get("InformLongitude").getAsString());
    }

    @Test
    public void aPhotoThatDoesNotReachTheServerIsReportedWithTheTrackingNumber() throws Exception {
        Activity form = open(home(), R.id.main_activity_messageCartable);
        choose(form, 1, 1, 1);
        write(form, "چراغ کوچه خاموش است", "کوچه ۸");
        takePhoto(open(form, R.id.ImageView_mesage), jpeg());
        // Counted before sending, so the loop below sees when the new complaint arrives.
        int cookies = size("cookies");
        form.findViewById(R.id.btnSend).performClick();
        // Polls without running the main looper, for up to 15 seconds, until the server holds one
        // more complaint.
        for (long end = System.currentTimeMillis() + 15000; size("cookies") == cookies && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the main looper waits, so the uploads start only after the server stops
        }
        // The tracking number is read from the server before it stops, because the dialog shows it
        // only afterwards.
        String tracking = last("cookies").get("CookieTrackingNo").getAsString();
        AppHost.stopServer();
        // With the server stopped the photo upload fails, and the dialog adds err_on_send_img to
        // the tracking number.
        AlertDialog done = waitForDialog(form, R.string.t77);
        assertTrue(AppHost.visibleText(done).contains(tracking));
        assertTrue(AppHost.visibleText(done).contains(form.getString(R.string.err_on_send_img)));
    }

    @Test
    public void noVideoFolderStartsNoCamera() throws Exception {
        Activity form = open(home(), R.id.main_activity_messageCartable);
        // A plain file takes the folder's name, so the app cannot create the folder there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Shahrvandi_137").createNewFile()); // no folder can be made
        form.findViewById(R.id.btnvideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to create directory MyCameraVideo.", SnackbarManager.getCurrentSnackbar().getText().toString());
    }

    @Test
    public void aDraftKeepsTheChosenSubjectAndPlaceAndDropsTheChoicesTakenBack() throws Exception {
        Activity main = home();
        // The same checks run on all three complaint forms.
        Activity[] forms = {open(main, R.id.main_activity_messageCartable),
                Robolectric.buildActivity(MessageCartableActivity2.class, new Intent(main, MessageCartableActivity2.class)).setup().get(),
                Robolectric.buildActivity(MessageCartableActivityEdit.class, new Intent(main, MessageCartableActivityEdit.class)).setup().get()};
        for (Activity form : forms) {
            write(form, "چاله در خیابان", "خیابان فردوسی");
            choose(form, 1, 1, 1);
            assertEquals("1 11 1 11 101", savedChoice(form));
            // Setting group and region back to 0 hides the subject spinner and saves zeros for all
            // five choices.
            select((Spinner) form.findViewById(R.id.spinnerGrupeSubject), 0);
            select((Spinner) form.findViewById(R.id.spinnerArea1), 0);
            assertEquals(View.GONE, form.findViewById(R.id.spinnerSubject).getVisibility());
            assertEquals("0 0 0 0 0", savedChoice(form));
        }
    }

    @Test
    public void anEmptyTextIsRefusedBeforeSending() throws Exception {
        Activity form = open(home(), R.id.main_activity_messageCartable);
        choose(form, 1, 1, 1);
        // Subject and place are chosen, so only the empty text can cause the refusal.
        write(form, "", "خیابان بلاغی");
        // The refusal dialog is read straight after the click, with no wait for the server.
        form.findViewById(R.id.btnSend).performClick();
        String refusal = AppHost.visibleText(AppHost.latestDialog());
        assertTrue(refusal.contains(form.getString(R.string.td1)) && refusal.contains(form.getString(R.string.d8)));
        assertFalse(refusal.contains(form.getString(R.string.d9)));
    }

    @Test
    public void aComplaintTheServerRefusesIsKeptAsADraftOfToday() throws Exception {
        Activity form = open(home(), R.id.main_activity_messageCartable);
        // Subject index 0 leaves no subject, which the server refuses with t5.
        choose(form, 1, 0, 1);
        write(form, "پیاده‌رو شکسته است", "میدان آزادی");
        int cookies = size("cookies");
        form.findViewById(R.id.btnSend).performClick();
        waitForDialog(form, R.string.t5);
        // The server gained no complaint, and the local draft holds the text, today's date and
        // SendFlage 0.
        assertEquals(cookies, size("cookies"));
        try (Cursor draft = query("SELECT CookieText, Date, SendFlage FROM messageTable2")) {
            assertTrue(draft.moveToFirst());
            assertEquals("پیاده‌رو شکسته است " + today() + " 0", draft.getString(0) + " " + draft.getString(1) + " " + draft.getString(2));
        }
    }

    @Test
    public void aSavedDraftIsListedWithItsDateAndSentFromTheEditor() throws Exception {
        Activity main = home();
        Activity form = open(main, R.id.main_activity_messageCartable);
        write(form, "درخت افتاده در پیاده‌رو", "بلوار نوروزیان");
        form.findViewById(R.id.btnsave).performClick();
        // Saving with no subject or place chosen still shows the t7 dialog.
        waitForDialog(form, R.string.t7);

        // The drafts list is tab2 of the screen that main_activity_update opens.
        Activity drafts = open(open(main, R.id.main_activity_update), R.id.tab2);
        ListView list = (ListView) drafts.findViewById(R.id.listView11);
        shadowOf(list).populateItems();
        assertTrue(text(list.getChildAt(0), R.id.cartable_list_row_CookieSubmitTimeSolar).startsWith(today() + " "));
        assertEquals("درخت افتاده در پیاده‌رو", text(list.getChildAt(0), R.id.cartable_list_row_CookieText));
        shadowOf(list).performItemClick(0);
        // The row click starts the editor, built here from that intent so it loads the draft.
        Intent edit = shadowOf(drafts).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(MessageCartableActivityEdit.class, edit).setup().get();
        assertEquals("درخت افتاده در پیاده‌رو", text(editor.getWindow().getDecorView(), R.id.txtMessage));
        assertEquals("بلوار نوروزیان", text(editor.getWindow().getDecorView(), R.id.txtAddress));

        String saved = "SELECT count(*) FROM messageTable2 WHERE CookieText = 'درخت افتاده در پیاده‌رو'";
        // Group 2 with no subject and region 2; saving and then sending must leave one draft and
        // be refused.
        choose(editor, 2, 0, 2); // no subject: the server refuses it
        editor.findViewById(R.id.btnsave).performClick();
        waitForDialog(editor, R.string.t7);
        editor.findViewById(R.id.btnSend).performClick();
        waitForDialog(editor, R.string.t5);
        // No progress dialog may stay on screen after the refusal.
        assertFalse(progressShows());
        assertEquals(1, count(saved));
        // Picking subject 1 is the only change before sending again.
        select((Spinner) editor.findViewById(R.id.spinnerSubject), 1);
        editor.findViewById(R.id.btnSend).performClick();
        AlertDialog done = waitForDialog(editor, R.string.t77);
        // A successful send removes the draft; subject 1 of group 2 goes out as 21 and is routed
        // to role 12, department 32.
        assertEquals(0, count(saved));
        JsonObject cookie = last("cookies");
        assertTrue(AppHost.visibleText(done).contains(cookie.get("CookieTrackingNo").getAsString()));
        assertEquals("درخت افتاده در پیاده‌رو 21", cookie.get("CookieText").getAsString() + " " + cookie.get("SubjectId").getAsString());
        assertEquals("12 32", last("cartables").get("RoleId") + " " + last("cartables").get("DepartmentId"));
    }

    @Test
    public void theSentTabListsTheUsersComplaintsAndARowOpensItsProfile() throws Exception {
        Activity sent = open(open(home(), R.id.main_activity_update), R.id.tab1);
        ListView list = (ListView) sent.findViewById(R.id.list_send_message);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        // The stub server holds one sent complaint for this user.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("140307004 1403/07/14 08:05", text(row, R.id.cartable_list_row_CookieTrackingNo) + " "
                + text(row, R.id.cartable_list_row_CookieSubmitTimeSolar));
        assertEquals("خیابان پس از بازار شسته نشده است.", text(row, R.id.cartable_list_row_CookieText));
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(sent).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The row opens ProfileActivity with the complaint's CookieId as a string extra.
        assertEquals("1004", profile.getStringExtra("CookieId"));
    }

    @Test
    public void openingTheSentTabFirstLeavesTheDraftsTableToTheDrafts() throws Exception {
        Activity main = home();
        // The sent tab is opened and filled before any draft is saved, and the draft saved
        // afterwards must still be written.
        Activity sent = Robolectric.buildActivity(TabSendMessageActivity.class).setup().get();
        ListView list = (ListView) sent.findViewById(R.id.list_send_message);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null));
        Activity form = open(main, R.id.main_activity_messageCartable);
        write(form, "آب‌گرفتگی معبر", "خیابان خیام");
        // Save writes the draft at once, since the count is read right after the click.
        form.findViewById(R.id.btnsave).performClick();
        assertEquals(1, count("SELECT count(*) FROM messageTable2 WHERE CookieText = 'آب‌گرفتگی معبر'"));
    }

    @Test
    public void aCameraResultWhileTheStorageCannotBeListedLeavesThePhotoScreensUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        for (Class<? extends Activity> type : Arrays.asList(ImageAttachmentActivity.class, ImageAttachmentActivity2.class)) {
            // Both photo screen types go through the same camera flow.
            Activity photo = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
            photo.findViewById(R.id.btnSelectPhoto).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
            // After the camera starts, external storage is pointed at a folder that does not
            // exist, so it cannot be listed when the result arrives.
            ShadowEnvironment.setExternalStorageDirectory(new File(storage, "unmounted").toPath()); // no such folder
            shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A visible Save button shows the screen is still up.
            assertEquals(View.VISIBLE, photo.findViewById(R.id.btnSave).getVisibility());
            // Restored for the next screen type and for later tests.
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        }
    }

    @Test
    public void theSecondFormAndPhotoScreensOpenByIntentAndRunTheirButtons() throws Exception {
        // home() logs in first, and its activity serves as the Context for the intents.
        Context app = home();
        Activity photo = Robolectric.buildActivity(ImageAttachmentActivity2.class, new Intent(app, ImageAttachmentActivity2.class)).setup().get();
        takePhoto(photo, jpeg());
        // The second photo screen records the attachment in this static flag of the editor.
        assertTrue(MessageCartableActivityEdit.imageAttached);

        Activity form = Robolectric.buildActivity(MessageCartableActivity2.class, new Intent(app, MessageCartableActivity2.class)).setup().get();
        write(form, "لامپ روشنایی کوچه سوخته", "کوچه ۵");
        form.findViewById(R.id.btnsave).performClick();
        waitForDialog(form, R.string.t7);
        // One draft of today with SendFlage '0' exists after the save.
        assertEquals(1, count("SELECT count(*) FROM messageTable2 WHERE SendFlage = '0' AND Date = '" + today() + "'"));
        choose(form, 1, 1, 1);
        File voice = new File(Environment.getExternalStorageDirectory(), "Shahrvandi_137/voice/voice.mp3");
        // The voice folder is made by hand here, since no recording screen runs in this test.
        assertTrue(voice.getParentFile().mkdirs());
        Files.write(voice.toPath(), "the recorded voice".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.btnSend).performClick();
        // This form confirms with t3 rather than t77, and exactly one attachment reaches the
        // server.
        AlertDialog sent = waitForDialog(form, R.string.t3);
        JsonObject cookie = last("cookies");
        assertEquals("لامپ روشنایی کوچه سوخته 11", cookie.get("CookieText").getAsString() + " " + cookie.get("SubjectId").getAsString());
        assertEquals(1, attachmentsOf(cookie.get("CookieId")).size());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog closes the form.
        assertTrue(form.isFinishing());
    }
}
