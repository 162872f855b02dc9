/*
 * Follows a complaint from a role's tracking-number search into its cartable, its profile and its
 * flow, and exercises the cartable's attachment screens, all under Robolectric against AppHost's
 * stub server. Small helpers chain the screens: next builds whatever activity the last one
 * started, using its intent, and filled waits for a list to reach an exact row count and then lays
 * its rows out. cartable and attachments combine these helpers with open and chooseFirstRole from
 * RoleAndFilterTest. The test plays the camera itself by writing a JPEG to the output Uri the
 * screen asked for, and it plays the gallery through the Gallery provider. Uploads are confirmed
 * by reading the server's reply from the log.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import apphost.AppHost;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.FullImageActivity;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.testPhoto;

import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.chooseFirstRole;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.open;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.reportsServerError;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.select;
import static ir.zalnetia.rayBizManager_qazvin.activity.RoleAndFilterTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A complaint's profile and flow, and a cartable's attachments, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndAttachmentTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test because two tests stop the server to provoke load errors.
        AppHost.startServer();
    }

    /** Builds the activity that the last one started. */
    private static Activity next(final Activity from) throws Exception {
        // Class.forName with asSubclass turns the started intent's class name into an Activity
        // type that Robolectric can build. The intent itself is passed on, so the new screen
        // receives the extras that the previous screen set.
        assertTrue(AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView filled(final ListView list, final int count) throws Exception {
        // The wait is for exactly count items, not at least that many; populateItems then lays out
        // the rows so that getChildAt has row views to return.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        shadowOf(list).populateItems();
        return list;
    }

    /** Role 8's cartable list filtered to one tracking number; its only row opens the cartable (NewCartable). */
    private static Activity cartable(String trackingNo) throws Exception {
        Activity pursuit = open(chooseFirstRole(), R.id.Relative_pursuit);
        ((EditText) pursuit.findViewById(R.id.edit_pursuit)).setText(trackingNo);
        // open is chained twice: btn_ok leads to the filtered result, and text_getCartable leads
        // from there to the cartable list.
        return openTheOnlyRow(open(open(pursuit, R.id.btn_ok), R.id.text_getCartable));
    }

    private static Activity openTheOnlyRow(Activity list) throws Exception {
        // Fails unless the list holds exactly one row; clicking it queues the start of the
        // cartable screen, which next then builds.
        shadowOf(filled((ListView) list.findViewById(R.id.my_cartable_list), 1)).performItemClick(0);
        return next(list);
    }

    /** The attachment list of cartable 5004 (complaint 140307004), from its cartable's attach menu. */
    private static Activity attachments() throws Exception {
        Activity cartable = cartable("140307004");
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_attach);
        return next(cartable);
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // BufferedImage pixels start at zero, so the result is an all-black image; its width is
        // what the later thumbnail checks read back.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static int imageWidth(ImageView image) {
        Drawable drawable = image.getDrawable();
        // -1 marks a view that holds no bitmap drawable yet, so a wait for a given positive width
        // keeps polling until the image has loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** Plays the camera: writes the JPEG to the file that the screen asked for and returns RESULT_OK. */
    private static String takePhoto(Activity screen, byte[] jpeg) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menu_camera);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera menu item must start ACTION_IMAGE_CAPTURE for a result, carrying an
        // EXTRA_OUTPUT Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written at that Uri's path before the result returns, and the result has no
        // data intent, so the screen has to read the file it named.
        Files.write(new File(output.getPath()).toPath(), jpeg);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Half a second of main-looper time lets the screen handle the result and refresh its
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return output.getPath();
    }

    /** Presses the row's upload button and waits for the server's answer. */
    private static void upload(ListView rows, int row) throws Exception {
        // Uses the row's own view, so the list must already have been laid out by filled.
        rows.getChildAt(row).findViewById(R.id.uploadImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first log message that starts with "video> " decides the outcome and must carry
        // ErrorCode 0; any later message with that prefix is never examined.
        assertTrue(AppHost.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("video> ")) {
                    assertTrue(item.msg, item.msg.contains("\"ErrorCode\":0"));
                    return true;
                }
            }
            return false;
        }));
    }

    /** The screen as the system builds it again after killing it while the camera app was in front. */
    private static <T extends Activity> T recreated(T screen) {
        // The current screen's saved state goes into a bundle. A new instance of the same class is
        // then built from the same intent with that bundle passed to setup, so anything the screen
        // needs for the pending photo must come through the saved state.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(screen, state);
        // The unchecked cast holds because getClass on a T returns that class.
        return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(state).get();
    }

    /** The picker's side of a picked gallery image: its content Uri answers the file path in _data. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is created. Every query answers one row holding this
         * path under MediaStore.Images.Media.DATA, whatever Uri, projection or selection is asked
         * for.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theProfileShowsTheComplaintAndItsFlowHoldsAStatusChangeMadeInTheCartable() throws Exception {
        // For tracking number 140307001, the cartable shows the subject class as soon as it is
        // built.
        Activity cartable = cartable("140307001");
        assertEquals("نظافت شهری", text(cartable, R.id.SubjectClassName));
        final Spinner next = (Spinner) cartable.findViewById(R.id.spinner);
        // The status spinner is filled from the server and must offer three choices before index 1
        // is chosen.
        assertTrue(AppHost.waitFor(() -> next.getAdapter() != null && next.getAdapter().getCount() == 3));
        select(next, 1); // "در حال بررسی"
        ((EditText) cartable.findViewById(R.id.cartable_desc)).setText("بررسی شد");
        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_save);
        // Saving returns to the cartable list. Its only row is opened again, so the profile is
        // reached from a cartable reloaded after the save.
        cartable = openTheOnlyRow(next(cartable));

        shadowOf(cartable).clickMenuItem(R.id.cartable_menu_profile);
        final Activity profile = next(cartable);
        // The profile fills in asynchronously, and the tracking number showing up is the signal to
        // compare the other fields.
        assertTrue(AppHost.waitFor(() -> text(profile, R.id.CookieTrackingNo).equals("140307001")));
        // ids and shown are parallel: each field must show the value at the same index. For
        // example, CookieStatusName must show the status chosen in the spinner, and CookieDesc the
        // text typed into cartable_desc.
        int[] ids = {R.id.CookieText, R.id.CookieStatusName, R.id.CookieChannelName, R.id.CookieTypeName, R.id.SubjectGroupName,
                R.id.SubjectName, R.id.DepartmentName, R.id.ZoneName, R.id.CookieDesc, R.id.SubjectClassName, R.id.SubjectNatureName,
                R.id.SubjectPriorityName, R.id.InformAddress, R.id.RegionName, R.id.AreaName, R.id.DistrictName, R.id.CookieTimeSolar};
        String[] shown = {"زباله‌های کوچه سه روز است جمع‌آوری نشده است.", "در حال بررسی", "تلفن ۱۳۷", "شکایت", "خدمات شهری",
                "جمع‌آوری زباله", "شهرداری منطقه یک", "منطقه یک", "بررسی شد", "نظافت شهری", "خدماتی",
                "عادی", "خیابان بلاغی، کوچه ۱۲", "منطقه یک", "محله بلاغی", "ناحیه یک", "1403/07/02 09:10"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(profile, ids[i]));
        }
        // main_lay becomes visible once the profile has loaded; the unknown-complaint test expects
        // it to stay INVISIBLE.
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE));

        Activity flow = open(profile, R.id.btn_flow);
        // The flow holds a single step, the change just saved. Its fields must show the earlier
        // and the chosen status, the saved description, the acting user and the department.
        View step = filled((ListView) flow.findViewById(R.id.flow_liste), 1).getChildAt(0);
        int[] flowIds = {R.id.preCookieStatusName, R.id.cookieflowStatusName, R.id.cookieFlowDesc, R.id.userFullName, R.id.departmentFlowName};
        String[] flowShown = {"ثبت شده", "در حال بررسی", "بررسی شد", "علی احمدی", "شهرداری منطقه یک"};
        for (int i = 0; i < flowIds.length; i++) {
            assertEquals(flowShown[i], ((TextView) step.findViewById(flowIds[i])).getText().toString());
        }
    }

    @Test
    public void theProfileOfAnUnknownComplaintSaysSoAndShowsNoFields() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // For CookieId 999 the profile must show err_on_rec and keep main_lay INVISIBLE.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("CookieId", "999")).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleText(profile).contains(profile.getString(R.string.err_on_rec))));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.main_lay).getVisibility());
    }

    @Test
    public void aCartablesAttachmentsAreListedWithThumbnailsARowOpensItsDetailsAndAFailedLoadIsReported() throws Exception {
        Activity list = attachments();
        // Complaint 140307004's cartable has one attachment. Its description is cut to five
        // characters plus "...", so "street.png" shows as "stree...".
        final View row = filled((ListView) list.findViewById(R.id.listview), 1).getChildAt(0);
        assertEquals("1403/07/15 11:40", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("تصویر", ((TextView) row.findViewById(R.id.typeName)).getText().toString());
        assertEquals("stree...", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        // The thumbnail loads after the row is drawn, so its width is polled.
        assertTrue(AppHost.waitFor(() -> imageWidth((ImageView) row.findViewById(R.id.flag)) == 16)); // the stored 16x12 PNG

        row.performClick();
        Activity details = next(list);
        assertEquals(AttachFileActivity.class, details.getClass());
        assertEquals("street.png", text(details, R.id.desc));
        assertEquals("تصویر", text(details, R.id.typeName));
        // The details screen loads AttachmentShow.ashx with the attachment's id, which is 1 here.
        assertEquals(AppCons.HOME_URL + "/Portable/AttachmentShow.ashx?AttachmentId=1",
                shadowOf((WebView) details.findViewById(R.id.WebView)).getLastLoadedUrl());

        AppHost.stopServer();
        // The snackbar that is current before the screen is built is passed to reportsServerError
        // along with the new screen.
        Snackbar before = SnackbarManager.getCurrentSnackbar();
        assertTrue(reportsServerError(Robolectric.buildActivity(AttachmentListActivity.class).setup().get(), before));
    }

    @Test
    public void aCameraPhotoIsStoredWithItsPositionShownDeletableAndItsUploadIsListed() throws Exception {
        Activity list = attachments();
        // The device position is fixed before the add screen opens, so the stored attachment
        // carries it.
        AppHost.locateAt(list, 36.2740, 50.0150);

        Activity add = open(list, R.id.tab2);
        assertEquals(AttachmentActivity6.class, add.getClass());
        String photo = takePhoto(add, jpeg(40, 30));
        ListView rows = filled((ListView) add.findViewById(R.id.attachment_list), 1);
        Attachment stored = Attachment.listAll(Attachment.class).get(0);
        // The stored row holds cartable id 5004, and the position reads back as 36.274 and 50.015,
        // because the trailing zero of 36.2740 and 50.0150 is dropped when a double becomes text.
        assertEquals("5004 36.274 50.015", stored.C_ID + " " + stored.LAT + " " + stored.LON);
        assertEquals(photo, stored.PATH);
        // A positive width only shows that the stored photo's thumbnail was drawn; its size is not
        // fixed here.
        assertTrue(imageWidth((ImageView) rows.getChildAt(0).findViewById(R.id.attach_row_img)) > 0);

        upload(rows, 0);
        Activity listed = open(add, R.id.tab1);
        // After the upload, the list tab holds two rows, with the uploaded photo second; its
        // thumbnail width of 40 matches the JPEG.
        final View sent = filled((ListView) listed.findViewById(R.id.listview), 2).getChildAt(1);
        assertTrue(AppHost.waitFor(() -> imageWidth((ImageView) sent.findViewById(R.id.flag)) == 40));

        add = open(listed, R.id.tab2);
        rows = filled((ListView) add.findViewById(R.id.attachment_list), 1);
        // Deleting asks for confirmation. After the positive button, the list must empty and no
        // Attachment row may remain.
        rows.getChildAt(0).findViewById(R.id.attach_row_delete).performClick();
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        filled(rows, 0);
        assertEquals(0, Attachment.count(Attachment.class));
    }

    @Test
    public void aGalleryPhotoIsStoredWithItsFilePathSoThatItsUploadSendsTheFile() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "gallery-photo.jpg");
        Files.write(picked.toPath(), jpeg(48, 32));
        Gallery.path = picked.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");

        Activity add = open(attachments(), R.id.tab2);
        shadowOf(add).clickMenuItem(R.id.menu_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://media/external/images/media/7")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        ListView rows = filled((ListView) add.findViewById(R.id.attachment_list), 1);
        // The stored path is the file path read through the provider, not the content Uri.
        assertEquals(picked.getPath(), Attachment.listAll(Attachment.class).get(0).PATH);

        upload(rows, 0);
        Activity listed = open(add, R.id.tab1);
        final View sent = filled((ListView) listed.findViewById(R.id.listview), 2).getChildAt(1);
        // The uploaded row's thumbnail is 48 wide, the picked JPEG's width, and opening the row
        // shows the file name as its description.
        assertTrue(AppHost.waitFor(() -> imageWidth((ImageView) sent.findViewById(R.id.flag)) == 48));
        sent.performClick();
        assertEquals("gallery-photo.jpg", text(next(listed), R.id.desc));
    }

    @Test
    public void aCameraPhotoIsStoredWhenTheScreenWasBuiltAgainMeanwhileAndTheCameraGaveNoThumbnail() throws Exception {
        // The same steps run on AttachmentActivity6, reached from the attach tab, and on
        // AttachmentActivity2, built directly for cartable 5004. Each pass adds one row, so pass i
        // expects i + 1 rows and reads attachment i.
        Activity[] screens = {open(attachments(), R.id.tab2), Robolectric.buildActivity(AttachmentActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), AttachmentActivity2.class).putExtra("CartableId", "5004")).setup().get()};
        byte[] photo = jpeg(40, 30);
        for (int i = 0; i < screens.length; i++) {
            shadowOf(screens[i]).clickMenuItem(R.id.menu_camera);
            Uri output = shadowOf(screens[i]).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(output.getPath()).toPath(), photo);
            // The result is delivered to the rebuilt screen, not to the one that asked for the
            // photo.
            Activity back = recreated(screens[i]);
            if (back instanceof AttachmentActivity6) { // 612: CAMERA_REQUEST; the camera's result holds no thumbnail
                ((AttachmentActivity6) back).onActivityResult(612, Activity.RESULT_OK, new Intent());
            } else {
                ((AttachmentActivity2) back).onActivityResult(612, Activity.RESULT_OK, new Intent());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ListView rows = filled((ListView) back.findViewById(R.id.attachment_list), i + 1);
            // The photo file must be left exactly as the camera wrote it, and the stored path must
            // be the EXTRA_OUTPUT path.
            assertArrayEquals(photo, Files.readAllBytes(new File(output.getPath()).toPath()));
            assertEquals(output.getPath(), Attachment.listAll(Attachment.class).get(i).PATH);
            // Both screens must show a 600-pixel-wide thumbnail for the 40-pixel photo.
            assertEquals(600, imageWidth((ImageView) rows.getChildAt(i).findViewById(R.id.attach_row_img)));
        }
    }

    @Test
    public void theOtherAttachmentScreensOpenAndShowTheirContent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both location providers off, AttachmentActivity2 shows the gps_settings_title
        // dialog. Its negative button dismisses it, and the photo is then stored with a position
        // of 0 and 0.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity second = Robolectric.buildActivity(AttachmentActivity2.class,
                new Intent(app, AttachmentActivity2.class).putExtra("CartableId", "5004")).setup().get();
        assertTrue(AppHost.visibleText(AppHost.latestDialog()).contains(app.getString(R.string.gps_settings_title)));
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        takePhoto(second, jpeg(40, 30));
        ListView rows = filled((ListView) second.findViewById(R.id.attachment_list), 1);
        assertEquals(20, imageWidth((ImageView) rows.getChildAt(0).findViewById(R.id.attach_row_img))); // stored at half size
        List<Attachment> stored = Attachment.listAll(Attachment.class);
        assertEquals("5004 0 0", stored.get(0).C_ID + " " + stored.get(0).LAT + " " + stored.get(0).LON);
        shadowOf(second).clickMenuItem(R.id.menu_gallery);
        // This screen's gallery menu item starts the class named test.
        assertEquals(test.class, next(second).getClass());

        Activity download = Robolectric.buildActivity(FileDownloadActivity.class).setup().get();
        // The download screen lists three entries. The first row's number, title and link are
        // joined with spaces so they can be compared at once.
        View first = filled((ListView) download.findViewById(R.id.listview), 3).getChildAt(0);
        assertEquals("1 Let Us C https://www.google.com", ((TextView) first.findViewById(R.id.textView3)).getText() + " "
                + ((TextView) first.findViewById(R.id.textView1)).getText() + " " + ((TextView) first.findViewById(R.id.textView2)).getText());

        Activity full = Robolectric.buildActivity(FullImageActivity.class).setup().get();
        String url = shadowOf((WebView) full.findViewById(R.id.WebView)).getLastLoadedUrl();
        // Built with no extras, the full-image screen still loads an AttachmentShow.ashx URL; only
        // the prefix is checked because the test does not fix the id.
        assertTrue(url, url.startsWith(AppCons.HOME_URL + "/Portable/AttachmentShow.ashx?AttachmentId="));

        // Taken before testPhoto is built, so that reportsServerError receives the snackbar that
        // was current earlier.
        Snackbar before = SnackbarManager.getCurrentSnackbar();
        Activity photos = Robolectric.buildActivity(testPhoto.class).setup().get();
        filled((ListView) photos.findViewById(R.id.listview), 0); // the server refuses its fixed key
        assertNull(AppHost.latestDialog()); // its progress dialog is gone
        assertTrue(reportsServerError(photos, before));
    }
}
