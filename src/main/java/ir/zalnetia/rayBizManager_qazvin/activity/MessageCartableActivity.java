/*
 * Lets a user compose a complaint, pick a subject and a place from cascading lists read from a
 * local SQLite database, and attach an image, a voice recording and a video kept at fixed paths on
 * external storage. The message is then either stored locally or sent to a web service. onCreate
 * wires every spinner and button. The send button checks that the message and address are filled
 * and, when online, starts HttpAsyncTask, which posts the message as JSON. On a result code of 1
 * it starts the image, voice and video uploads tagged with the returned tracking number; otherwise
 * it saves the message locally as unsent, while selections, ids and the tracking number live in
 * static fields shared by the listeners, background tasks and later instances.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.ConnectionDetector;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCartableActivity extends Activity implements
        LocationListener {

    public static Bitmap bitmap = null;
    public static Bitmap b = null;
    public static Bitmap bp = null;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CAMERA_REQUEST = 5136;
    static JSONObject contacts = null;
    boolean hasAudioFile = false;
    /**
     * These fields are static, so they outlive one activity. The four ids start at "0" only when
     * the class loads, and a new instance keeps the previous choice until a spinner callback
     * overwrites it. key and cookieTrackingNo are written by the send path and read by the uploads
     * and the local inserts; one still unset is stored as the text "null" through String.valueOf.
     */
    static String userId, firstName, lastName, mobilNum, telNum, key,
            cookieTrackingNo, grupeId = "0", regionId = "0", subject, subjectId,
            subjectName, title, date, time, areaId = "0", districtId = "0",
            message, address;
    /**
     * Target of the video capture intent; it is set just before that intent is started.
     */
    private Uri fileUri;
    /**
     * The only type for which getOutputMediaFile(int) returns a file; any other value yields null.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;
    private ByteArrayOutputStream bao;
    private MediaRecorder myRecorder;
    /**
     * These views are static so the static showAudioLabel and showImageLabel can reach them. They
     * are null until onCreate has run.
     */
    public static TextView txtArea1, txtImage, txtArea3, tel, mobil,
            txtArea2, txtSubject, txtGrupeSubject, output, textVideo,
            textAudio;
    static boolean flage = false, imageAttached = false;;
    /**
     * Builds the path of the single video file, video.mp4 in the app's video folder on external
     * storage, and creates the folder first if needed. It returns null when the folder cannot be
     * made or when type is not MEDIA_TYPE_VIDEO, so callers must check for null. Every successful
     * call returns the same path, which is the file UploadVideoToServer later sends.
     */
    private static File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "/Shahrvandi_137/video");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Reached only for a missing folder; mkdirs returns false when it cannot create it.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }

        // Create a media file name
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(date.getTime());
        File mediaFile;
        if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "video.mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    private static Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    String ImageDecode;
    Typeface face;
    ProgressDialog progressDialog;
    RelativeLayout relative_google;
    ImageView imageView, btnAudio, btnvideo, google;
    SQLiteDatabase database, db;
    RelativeLayout btnSend, btnSave;

    Spinner subjectSpinner, grupeSubjectSpinner, regionSpinner,
            districtSpinner, areaSpinner;

    ConnectionDetector cd;
    Boolean isInternetPresent;
    EditText textMessage, textAddress;
    FileInputStream fileInputStream;
    /**
     * selectedPath is the file that doFileUpload opens.
     */
    String ba1, selectedPath = "", selectedPathVideo = "";
    ArrayList<String> arraySubject = new ArrayList<String>();
    ArrayList<String> arraySubjectId = new ArrayList<String>();
    /**
     * Stored with each local row. Save and the failure branch store "0", and the success branch
     * sets "1" without storing a row.
     */
    String sendFlage = "0";
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    ArrayList<String> arraySubjectGrup = new ArrayList<String>(),
            arraySubjectGrupId = new ArrayList<String>(),
            arrayRegion = new ArrayList<String>(),
            arrayRegionId = new ArrayList<String>(),
            arrayDistrict = new ArrayList<String>(),
            arrayDistrictId = new ArrayList<String>(),
            arrayArea = new ArrayList<String>(),
            arrayAreaId = new ArrayList<String>();
    private String fileUri_string = "";
    private int PICK_IMAGE_REQUEST = 1;
    String picturePath;
    private static final int PICK_IMAGE_FROM_LIBRARY = 31,
            GALLERY_KITKAT_INTENT_CALLED = 193;
    private static int IMG_RESULT = 1;
    /**
     * Name of the JSON array in the CookieInsert answer whose entries carry CookieTrackingNo.
     */
    private static final String TAG_Value = "Value";
    /**
     * Filled from the location table on each send and posted as InformLatitude and
     * InformLongitude.
     */
    String lat = null, Lng = null;
    private static final int SELECT_AUDIO = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Builds the form in a fixed order: clear old attachments, bind views, read the local
        // tables for the spinners, attach the cascading listeners, then the button handlers. The
        // map, subjectTable, user, region and location tables are read here but not created here,
        // so they must already exist in the "dataBase" file when the activity opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        // Removes attachment files left by an earlier message. The uploads always send whatever
        // sits at these fixed voice, video and image paths, so without this deletion a new message
        // would carry the old files.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/Shahrvandi_137/voice/voice.mp3");
        if (file.exists())
            file.delete();

        File file_video = new File(Environment.getExternalStorageDirectory()
                + "/Shahrvandi_137/video/video.mp4");
        if (file_video.exists())
            file_video.delete();

        File file_image = new File(Environment.getExternalStorageDirectory()
                + "/Shahrvandi_137/image/image.jpg");
        if (file_image.exists())
            file_image.delete();

        // The font is applied to the validation and save dialogs; the other dialogs keep the
        // default font.
        face = Typeface.createFromAsset(getAssets(), "fonts/b yekan.ttf");
        textMessage = (EditText) findViewById(R.id.txtMessage);
        textAddress = (EditText) findViewById(R.id.txtAddress);
        btnSend = (RelativeLayout) findViewById(R.id.btnSend);
        btnSave = (RelativeLayout) findViewById(R.id.btnsave);
        btnAudio = (ImageView) findViewById(R.id.btnAudio);
        imageView = (ImageView) findViewById(R.id.ImageView_mesage);
        btnvideo = (ImageView) findViewById(R.id.btnvideo);
        txtGrupeSubject = (TextView) findViewById(R.id.txtGrupSubject);
        txtSubject = (TextView) findViewById(R.id.txtSubject);
        txtSubject.setVisibility(View.GONE);
        txtArea1 = (TextView) findViewById(R.id.txtArea1);
        txtArea2 = (TextView) findViewById(R.id.txtArea2);
        txtArea2.setVisibility(View.GONE);
        txtArea3 = (TextView) findViewById(R.id.txtArea3);
        txtArea3.setVisibility(View.GONE);
        textAudio = (TextView) findViewById(R.id.text_auido);
        textAudio.setVisibility(View.GONE);
        textVideo = (TextView) findViewById(R.id.text_video);
        textVideo.setVisibility(View.GONE);
        txtImage = (TextView) findViewById(R.id.text_ImageView_mesage);
        txtImage.setVisibility(View.GONE);
        grupeSubjectSpinner = (Spinner) findViewById(R.id.spinnerGrupeSubject);
        subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
        subjectSpinner.setVisibility(View.GONE);
        regionSpinner = (Spinner) findViewById(R.id.spinnerArea1);
        districtSpinner = (Spinner) findViewById(R.id.spinnerArea2);
        districtSpinner.setVisibility(View.GONE);
        areaSpinner = (Spinner) findViewById(R.id.spinnerArea3);
        areaSpinner.setVisibility(View.GONE);
        google = (ImageView) findViewById(R.id.google);
        relative_google = (RelativeLayout) findViewById(R.id.relative_google);
        // The tables below are created with IF NOT EXISTS, so reopening the activity keeps rows
        // saved earlier.
        database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
        // Rows are inserted by position, so both INSERT statements in this class must list their
        // 15 values in this column order: Key, SubjectGroupId, SubjectId, CookieText,
        // InformAddress, RegionId, AreaId, DistrictId, Title, Date, Time, CookieTrackingNo,
        // SendFlage, TelNumber, MobilNumber.
        database.execSQL("CREATE TABLE IF NOT EXISTS messageTable2(Key VARCHAR ,SubjectGroupId VARCHAR, SubjectId VARCHAR ,CookieText VARCHAR,InformAddress VARCHAR,RegionId VARCHAR ,AreaId VARCHAR, DistrictId VARCHAR,Title VARCHAR,Date VARCHAR,Time VARCHAR, CookieTrackingNo VARCHAR,SendFlage VARCHAR,TelNumber VARCHAR, MobilNumber VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS messageiMAGE(image BLOB)");
        // no place picked for this complaint yet, as MainActivity sets it
        database.execSQL("INSERT INTO location VALUES(?, ?);", new Object[]{"0", "0"});
        // Only the exact text "false" hides the map button. With an empty map table the value
        // stays "" and the button is shown. When several rows exist, the loop keeps the last one
        // the cursor returns.
        String flage_view = "";
        // map id ***************************
        Cursor c_map = database.rawQuery("SELECT * FROM map ;", null);
        while (c_map.moveToNext()) {
            flage_view = c_map.getString(c_map.getColumnIndex("flage_view"));
        }
        Log.d("flage_view: ", "> " + flage_view);
        if (flage_view.equals("false")) {
            relative_google.setVisibility(View.GONE);
            Log.d("flage_view: ", "> if");

        } else {
            Log.d("flage_view: ", "> else");
        }
        // Grupe spinner ****************************
        arraySubjectGrup.add(getString(R.string.spinner1));
        // Index 0 of both lists is a placeholder with id "0". This keeps names and ids aligned, so
        // spinner position p maps to arraySubjectGrupId.get(p); for example, the first group row
        // read from the table sits at position 1.
        arraySubjectGrupId.add("0");
        // Subject groups are the top-level rows of subjectTable, those whose parentId is null;
        // their child rows become the subjects below.
        Cursor c_SubjectGrup = database
                .rawQuery("SELECT * FROM subjectTable WHERE parentId is null ;",
                        null);
        Log.d("arraySubjectGrup1: ", "> 1");
        while (c_SubjectGrup.moveToNext()) {
            Log.d("arraySubjectGrup2: ", "> 2");
            String idSubjectGrupe = c_SubjectGrup.getString(c_SubjectGrup
                    .getColumnIndex("id"));
            String nameSubjectGrupe = c_SubjectGrup.getString(c_SubjectGrup
                    .getColumnIndex("name"));
            String parentIdSubjectGrupe = c_SubjectGrup
                    .getString(c_SubjectGrup.getColumnIndex("parentId"));
            arraySubjectGrupId.add(idSubjectGrupe);
            arraySubjectGrup.add(nameSubjectGrupe);
            Log.d("item: ", "> " + idSubjectGrupe + nameSubjectGrupe
                    + parentIdSubjectGrupe);
        }
        Log.d("arraySubjectGrup: ", "> " + arraySubjectGrup);
        ArrayAdapter<String> grupeAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, arraySubjectGrup);
        grupeSubjectSpinner.setAdapter(grupeAdapter);
        // Choosing a group rebuilds the subject list from the rows whose parentId equals the group
        // id, again with a "0" placeholder at index 0. If no row has that parentId, the subject
        // spinner is hidden.
        AdapterView.OnItemSelectedListener subjectGroupSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                int s = position;
                Log.d("position: ", "> " + s);
                // position indexes the id list directly, so the placeholder at position 0 gives
                // grupeId "0".
                grupeId = arraySubjectGrupId.get(s);
                Log.d("grupeId: ", "> " + grupeId);

                // Both lists are cleared together and refilled in the same loop, so their indexes
                // stay paired.
                arraySubject.clear();
                arraySubjectId.clear();
                arraySubject.add(getString(R.string.spinner2));
                arraySubjectId.add("0");
                Cursor c_Subject = database
                        .rawQuery(
                                "SELECT * FROM subjectTable WHERE parentId='"
                                        + grupeId + "' ;", null);
                while (c_Subject.moveToNext()) {
                    String idSubject = c_Subject.getString(c_Subject
                            .getColumnIndex("id"));
                    String nameSubject = c_Subject.getString(c_Subject
                            .getColumnIndex("name"));
                    String parentIdSubject = c_Subject.getString(c_Subject
                            .getColumnIndex("parentId"));
                    arraySubjectId.add(idSubject);
                    arraySubject.add(nameSubject);
                    Log.d("item: ", "> " + idSubject + nameSubject
                            + parentIdSubject);
                }
                // A size of 1 means only the placeholder is left. The spinner is then hidden and
                // subjectId is forced to "0", so a subject from an earlier group is not sent.
                if (arraySubject.size() > 1) {
                    txtSubject.setVisibility(View.VISIBLE);
                    subjectSpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(
                            MessageCartableActivity.this,
                            R.layout.spinner_item, arraySubject);
                    subjectSpinner.setAdapter(subjectAdapter);

                } else {
                    txtSubject.setVisibility(View.GONE);
                    subjectSpinner.setVisibility(View.GONE);
                    subjectId = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        grupeSubjectSpinner
                .setOnItemSelectedListener(subjectGroupSelectedListener);
        // Maps the chosen position to a subject id and looks that row up by id to get its name. If
        // no row matches, subjectName keeps its previous value.
        AdapterView.OnItemSelectedListener subjectSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                int s = position;
                Log.d("position: ", "> " + s);
                subjectId = arraySubjectId.get(s);
                Log.d("subjectId: ", "> " + subjectId);
                Cursor c_chosenSubject = database.rawQuery(
                        "SELECT * FROM subjectTable WHERE id='" + subjectId
                                + "' ;", null);

                while (c_chosenSubject.moveToNext()) {
                    subjectName = c_chosenSubject.getString(c_chosenSubject
                            .getColumnIndex("name"));

                }
                // The stored Title is always "0": Save writes a literal "0", and the failure
                // branch sets title to "0" before its insert.
                title = subjectName;
                Log.d("title: ", "> " + title);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        subjectSpinner.setOnItemSelectedListener(subjectSelectedListener);
        // userId ends as the UserId of the last row returned. It is sent with the message and with
        // each upload.
        Cursor c_user = database.rawQuery("SELECT * FROM user ;", null);

        while (c_user.moveToNext()) {
            userId = c_user.getString(c_user.getColumnIndex("UserId"));
        }
        Log.d("userId++: ", "> " + userId);
        // Regions use the same placeholder scheme as the groups: index 0 holds id "0", followed by
        // the top-level regions (parentId null).
        arrayRegionId.add("0");
        arrayRegion.add(getString(R.string.spinner3));
        Cursor c_region = database
                .rawQuery("SELECT * FROM region  WHERE parentId is null;",
                        null);
        while (c_region.moveToNext()) {
            Log.d("arrayRegion1: ", "> 1");
            String idRegion = c_region.getString(c_region.getColumnIndex("id"));
            String nameRegion = c_region.getString(c_region
                    .getColumnIndex("name"));
            String parentIdRegion = c_region.getString(c_region
                    .getColumnIndex("parentId"));
            String code = c_region.getString(c_region.getColumnIndex("code"));

            arrayRegionId.add(idRegion);
            arrayRegion.add(nameRegion);
        }
        // Opens the map screen; the send handler later reads lat and Lng from the location table.
        google.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageCartableActivity.this,
                        MapFragmentActivity.class));

            }
        });
        ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, arrayRegion);
        regionSpinner.setAdapter(regionAdapter);
        // Choosing a region rebuilds two lists independently: districts are its children with code
        // '2', and areas are its children with code '3'. Each list keeps a "0" placeholder. Each
        // spinner is hidden and its id reset to "0" when the region has no such children. Both
        // lists hang off the region directly, so the area list does not depend on which district
        // is picked.
        AdapterView.OnItemSelectedListener regionSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                int s = position;

                // regionId must be set before the child queries below, because they filter on it.
                // For example, a region whose id is 5 selects the rows with parentId '5'.
                regionId = arrayRegionId.get(s);

                arrayDistrict.clear();
                arrayDistrictId.clear();
                arrayDistrictId.add("0");
                arrayDistrict.add(getString(R.string.spinner5));

                // Districts are rows under the chosen region whose code column is '2'.
                Cursor c_region = database
                        .rawQuery(
                                "SELECT * FROM region WHERE parentId='"
                                        + regionId + "' and code='" + "2"
                                        + "' ;", null);
                while (c_region.moveToNext()) {
                    String idDistrict = c_region.getString(c_region
                            .getColumnIndex("id"));
                    String nameDistrict = c_region.getString(c_region
                            .getColumnIndex("name"));
                    arrayDistrictId.add(idDistrict);
                    arrayDistrict.add(nameDistrict);
                }

                // When districts exist, districtId keeps its earlier value until the district
                // spinner reports a selection.
                if (arrayDistrict.size() > 1) {
                    txtArea2.setVisibility(View.VISIBLE);
                    districtSpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
                            MessageCartableActivity.this,
                            R.layout.spinner_item, arrayDistrict);
                    districtSpinner.setAdapter(districtAdapter);

                } else {
                    txtArea2.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    districtId = "0";
                }

                arrayArea.clear();
                arrayAreaId.clear();
                arrayAreaId.add("0");
                arrayArea.add(getString(R.string.spinner4));

                Cursor c_Area = database.rawQuery(
                        "SELECT * FROM region WHERE parentId='" + regionId
                                + "' and code='" + "3" + "' ;", null);
                while (c_Area.moveToNext()) {
                    String idArea = c_Area.getString(c_Area
                            .getColumnIndex("id"));
                    String nameArea = c_Area.getString(c_Area
                            .getColumnIndex("name"));

                    arrayAreaId.add(idArea);
                    arrayArea.add(nameArea);

                }
                Log.d("arrayArea: ", "> " + arrayArea);
                if (arrayArea.size() > 1) {
                    txtArea3.setVisibility(View.VISIBLE);
                    areaSpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(
                            MessageCartableActivity.this,
                            R.layout.spinner_item, arrayArea);
                    areaSpinner.setAdapter(areaAdapter);

                } else {
                    txtArea3.setVisibility(View.GONE);
                    areaSpinner.setVisibility(View.GONE);
                    areaId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        regionSpinner.setOnItemSelectedListener(regionSelectedListener);

        // Records only the id at the chosen position. The indexes match because arrayDistrict and
        // arrayDistrictId are filled together.
        AdapterView.OnItemSelectedListener districtSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                int s = position;

                districtId = arrayDistrictId.get(s);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        districtSpinner.setOnItemSelectedListener(districtSelectedListener);
        // Uses the same mapping for areas, with the paired arrayAreaId list.
        AdapterView.OnItemSelectedListener areaSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                int s = position;
                areaId = arrayAreaId.get(s);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };
        areaSpinner.setOnItemSelectedListener(areaSelectedListener);
        // Captures the text at creation time. The send, save and result handlers read both fields
        // again before using them.
        message = textMessage.getText().toString();
        address = textAddress.getText().toString();

        // **************** btn send-server ******************
        btnSend.setOnClickListener(new View.OnClickListener() {
            // The annotation covers String.isEmpty below, which needs API level 9.
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onClick(View v) {

                // onCreate seeded the location table with a "0","0" row, so the cursor returns at
                // least one row. The loop keeps the values of the last row it returns.
                Cursor c_location = database.rawQuery(
                        "SELECT * FROM location  ;", null);
                while (c_location.moveToNext()) {
                    lat = c_location.getString(c_location
                            .getColumnIndex("lat"));
                    Lng = c_location.getString(c_location
                            .getColumnIndex("Lng"));
                }
                // The connection check runs on each press, so it reflects the state at send time.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                message = textMessage.getText().toString();
                address = textAddress.getText().toString();
                String text = null;
                int i = 0;
                // Builds the list of missing fields, shown together in one dialog. text starts
                // null, so an empty message sets it to the d8 string alone. An empty address then
                // either starts the list with d9 or appends the t separator and d9. Example: with
                // both fields empty, text is d8 + t + d9, shown as td1 + " (" + text + " )" + td2.
                if (message.isEmpty()) {
                    Log.d("message: ", "> " + message);
                    if (i == 0)
                        text = getString(R.string.d8);
                    else
                        text += getString(R.string.t)
                                + getString(R.string.d8);
                }

                if (address.isEmpty()) {
                    if (text == null)
                        text = getString(R.string.d9);
                    else
                        text += getString(R.string.t)
                                + getString(R.string.d9);
                }

                Log.d("text: ", "> " + text);

                // Any missing field stops the send here: nothing is posted or stored, and the
                // dialog's button only closes it.
                if (text != null) {
                    TextView title = new TextView(MessageCartableActivity.this);
                    title.setText(" " + getString(R.string.t1));
                    title.setTypeface(face);
                    title.setTextSize(20);

                    TextView msg = new TextView(MessageCartableActivity.this);
                    msg.setText(" " + getString(R.string.td1) + " (" + text
                            + " )" + getString(R.string.td2));
                    msg.setTypeface(face);
                    msg.setTextSize(20);

                    AlertDialog alertDialog = new AlertDialog.Builder(
                            MessageCartableActivity.this)
                            .create();
                    alertDialog.setCustomTitle(title);
                    alertDialog.setView(msg);
                    alertDialog.setButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });

                    alertDialog.show();
                } else {
                    // The progress dialog must exist before the task runs. The task's result path
                    // dismisses it, either in the failure branch or in
                    // UploadFileToServer.onPostExecute.
                    if (isInternetPresent) {
                        TextView title = new TextView(
                                MessageCartableActivity.this);
                        title.setText(" "
                                + getString(R.string.progressDialog) + "    ");
                        title.setTextSize(20);

                        progressDialog = new ProgressDialog(
                                MessageCartableActivity.this);
                        progressDialog.setCustomTitle(title);
                        progressDialog.show();
                        new HttpAsyncTask().execute();

                    } else {
                        // When offline, the message is neither sent nor stored. The user is told
                        // about the connection and can use Save instead.
                        TextView title = new TextView(
                                MessageCartableActivity.this);
                        title.setText(" " + getString(R.string.t1));
                        title.setTextSize(20);

                        TextView msg = new TextView(MessageCartableActivity.this);
                        msg.setText(" "
                                + getString(R.string.dialog_connection));
                        msg.setTextSize(20);

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                MessageCartableActivity.this)
                                .create();
                        alertDialog.setCustomTitle(title);
                        alertDialog.setView(msg);
                        alertDialog.setButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });

                        alertDialog.show();

                    }

                }

            }

        });

        // **************** btn save ******************

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the form locally without contacting the server. Time.month is 0-based, so
                // it is incremented: January gives year/1/day. The %k:%M:%S pattern gives a
                // 24-hour time with a space-padded hour, such as " 9:05:07".
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                date = now.year + "/" + (now.month + 1) + "/" + now.monthDay;
                time = now.format("%k:%M:%S");
                Log.d("time--: ", "> " + time);
                Log.d("date--: ", "> " + date);
                sendFlage = "0";

                message = textMessage.getText().toString();
                address = textAddress.getText().toString();
                // Both numbers are cleared, so String.valueOf stores them as the text "null". key
                // and cookieTrackingNo are stored the same way when no send has set them.
                telNum = null;
                mobilNum = null;

                // SendFlage "0" and Title "0" mark the row as saved but not sent. The value order
                // must follow the messageTable2 columns.
                database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(key), grupeId, subjectId,
                                message, address, regionId, areaId, districtId, "0",
                                date, time, String.valueOf(cookieTrackingNo), sendFlage,
                                String.valueOf(telNum), String.valueOf(mobilNum)});
                Log.d("save: ", "> save");
                // Confirms the save. Unlike the send paths, this dialog's button does not finish
                // the activity.
                TextView msg = new TextView(MessageCartableActivity.this);
                msg.setText(" " + getString(R.string.t7));
                msg.setTypeface(face);
                msg.setTextSize(20);

                AlertDialog alertDialog = new AlertDialog.Builder(
                        MessageCartableActivity.this)
                        .create();
                alertDialog.setView(msg);
                alertDialog.setButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                alertDialog.show();

            }

        });

        // ********************* Audio *************************

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the voice recording screen. UploadVoiceToServer later sends whatever file
                // is at voice/voice.mp3.
                startActivity(new Intent(MessageCartableActivity.this,
                        RecordVoiceActivity.class));
                overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image attachment screen. The image upload and its result dialog both
                // look for image/image.jpg.
                startActivity(new Intent(MessageCartableActivity.this,
                        ImageAttachmentActivity.class));
            }
        });
        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks a camera app to record into the fixed video.mp4 path. If the folder cannot
                // be created, a snackbar reports it and no intent is started. EXTRA_VIDEO_QUALITY
                // 1 requests high quality, and the result comes back with
                // CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE.
                Intent chooseVideoIntent = new Intent(
                        MediaStore.ACTION_VIDEO_CAPTURE);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
                if (fileUri == null) {
                    Snacker.showSnack(MessageCartableActivity.this, "Failed to create directory MyCameraVideo.");
                    return;
                }
                chooseVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                chooseVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(chooseVideoIntent,
                        CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

            }
        });

    }

    /**
     * Computes a key from the current month and year: 7 times the cube of the 1-based month, plus
     * 36911, plus 5 times (year - 274). Calendar.MONTH is 0-based, hence the increment. Example:
     * in March the month is 3, so the month term is 7 * 27 = 189; in December it is 7 * 1728 =
     * 12096. The year term grows by 5 each year.
     */
    private int getApiKey() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month++;
        int apiKey = (7 * (int) Math.pow(month, 3)) + 36911 + (5 * (year - 274));
        return apiKey;
    }

    /**
     * Runs on HttpAsyncTask's background thread. It posts the form as a JSON body to the
     * CookieInsert service and returns the response body as one string. Any exception is logged
     * and swallowed, which leaves result as "". onPostExecute cannot parse that, so a network
     * failure ends in the local save path.
     */
    public String POST() {
        InputStream inputStream = null;
        String result = "";
        try {
            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(
                    AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieInsert");

            // URL-encoding means the server receives form-encoded text inside the JSON. A space
            // becomes '+' and each non-ASCII character becomes %XX escapes of its UTF-8 bytes; for
            // example, "a b" is sent as "a+b".
            String encodedMessage = URLEncoder.encode(message, "utf-8");
            String encodedAddress = URLEncoder.encode(address, "utf-8");

            // key is static and is set here before the request. The voice and video uploads reuse
            // it, and the failure branch saves it with the local row.
            key = String.valueOf(getApiKey());
            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", key);
            jsonObject.accumulate("SubjectGroupId", grupeId);
            jsonObject.accumulate("SubjectId", subjectId);
            jsonObject.accumulate("RegionId", regionId);
            jsonObject.accumulate("DistrictId", districtId);
            jsonObject.accumulate("AreaId", areaId);
            jsonObject.accumulate("CookieText", encodedMessage);
            jsonObject.accumulate("InformAddress", encodedAddress);
            // A fixed address string is sent as CookieUserIP; the device's own address is not
            // looked up.
            jsonObject.accumulate("CookieUserIP", "192.168.1.1");
            jsonObject.accumulate("InformerFirstName", firstName);
            jsonObject.accumulate("InformerLastName", lastName);
            jsonObject.accumulate("InformLatitude", lat);
            jsonObject.accumulate("InformLongitude", Lng);
            jsonObject.accumulate("UserId", userId);

            // 4. convert JSONObject to JSON to String
            String json = jsonObject.toString();
            Log.d("json*************: ", "> " + json);

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the
            // content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            se.setContentEncoding("UTF-8");
            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if (inputStream != null) {
                // A null stream gives the literal "Did not work!". That text also fails JSON
                // parsing, so it leads to the local save path.
                result = convertInputStreamToString(inputStream);
                Log.i("result++", result.toString());
            } else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }

        // 11. return result

        return result;

    }

    @Override
    public void onLocationChanged(Location location) {
        int lat = (int) (location.getLatitude());
        int lng = (int) (location.getLongitude());

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Reads the stream line by line and joins the lines without separators, so "a\nb" becomes
     * "ab". The reader uses the platform default charset. The stream is closed after a complete
     * read; an IOException propagates to POST's catch.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Opens selectedPath into the fileInputStream field. When the file is missing, the stack trace
     * is printed and the field keeps its previous value.
     */
    private void doFileUpload() {

        try {

            fileInputStream = new FileInputStream(new File(selectedPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs POST off the main thread and handles its answer on the main thread; the String
     * parameters are ignored. A result of 1 moves on to the attachment uploads, and anything else
     * saves the message locally.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return POST();
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);

            // resultCode stays 0 unless the body parses as JSON with a numeric Result. For
            // example, the "" from a failed POST throws, is caught, and leads to the else branch.
            int resultCode = 0;
            try {
                JSONObject jsonObj = new JSONObject(result);
                resultCode = Integer.parseInt(jsonObj.getString("Result"));
                Log.d("Result: ", String.valueOf(resultCode));

                Log.d("Response+++: ", "> " + cookieTrackingNo);
            } catch (Throwable t) {
                Log.d("Response: ", "> catch");
            }
            // Result 1 means the server accepted the message. Any other code, including the
            // default 0, takes the else branch.
            if (resultCode == 1) {
                Log.d("result", result);
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray(TAG_Value);
                    resultCode = Integer.parseInt(jsonObj.getString("Result"));
                    Log.d("Result: ", String.valueOf(resultCode));
                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // When Value holds several entries, the loop keeps the last entry's
                        // CookieTrackingNo. If the array is missing or malformed, the catch leaves
                        // cookieTrackingNo with its previous value.
                        cookieTrackingNo = c.getString("CookieTrackingNo");

                    }
                } catch (Throwable t) {
                    Log.d("Response: ", "> catch");
                }
                Log.d("Response: ", "> if");

                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                date = now.year + "/" + now.month + "/" + now.monthDay;
                time = now.format("%k:%M:%S");
                Log.d("date: ", "> " + date);
                Log.d("tim: ", "> " + time);

                message = textMessage.getText().toString();
                address = textAddress.getText().toString();

                subjectId = "0";
                title = "0";

                // This path writes no row to messageTable2; the local table only receives messages
                // that were saved or that failed to send.
                sendFlage = "1";

                // The three uploads are queued in the order image, voice, video, all tagged with
                // cookieTrackingNo. On Android versions where AsyncTask.execute runs tasks one at
                // a time, the voice and video uploads start only after the image upload has
                // finished. Only the image task's result closes the progress dialog and shows the
                // tracking number; the voice and video results are only logged.
                Log.d("Response: ", "> send");
                // ****************** upload image *******************

                new UploadFileToServer().execute();
                // ****************** upload audio *******************

                new UploadVoiceToServer().execute();

                new UploadVideoToServer().execute();

            } else {

                // In the failure path the progress dialog is dismissed first, then the message is
                // stored as unsent and the user is told.
                progressDialog.dismiss();
                Log.d("Response: ", "> else");
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                date = now.year + "/" + (now.month + 1) + "/" + now.monthDay;
                time = now.format("%k:%M:%S");
                Log.d("date--: ", "> " + date);
                Log.d("tim: ", "> " + time);

                message = textMessage.getText().toString();
                address = textAddress.getText().toString();

                title = "0";

                sendFlage = "0";

                // title and sendFlage are both "0" here, so the row has the same shape as one made
                // by Save. subjectId keeps the current choice, and key holds its last computed
                // value.
                database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(key), grupeId, subjectId,
                                message, address, regionId, areaId, districtId, title,
                                date, time, String.valueOf(cookieTrackingNo), sendFlage,
                                String.valueOf(telNum), String.valueOf(mobilNum)});

                Log.d("Response: ", "> send");

                // The dialog's button finishes the activity once the message has been stored.
                TextView title = new TextView(MessageCartableActivity.this);
                title.setText(" " + getString(R.string.t1));
                title.setTextSize(20);

                TextView msg = new TextView(MessageCartableActivity.this);
                msg.setText(" " + getString(R.string.t5) + "\n"
                        + getString(R.string.t6));
                msg.setTextSize(20);

                AlertDialog alertDialog = new AlertDialog.Builder(
                        MessageCartableActivity.this)
                        .create();
                alertDialog.setCustomTitle(title);
                alertDialog.setView(msg);
                alertDialog.setButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                alertDialog.show();

            }
        }
    }

    // ********************** upload image file to server ********************
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Sends image/image.jpg as multipart form data to the upload service with TypeId "6", the
         * tracking number, a freshly computed key and userId; the attachment coordinates are sent
         * empty. It returns the body on HTTP 200, an "Error occurred!" text with the status code
         * otherwise, or the exception text on a protocol or I/O failure.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(
                    AppCons.HOME_URL + "/UplodFileService.ashx/");

            try {

                // The progress callback is empty, so no upload progress is shown.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });
                // Creates the folder if needed so the File below has a parent. The image file
                // itself may be absent when no image was attached.
                String path_image = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Shahrvandi_137/image";
                File dir_image = new File(path_image);
                if (dir_image.exists() == false) {
                    dir_image.mkdirs();
                }
                File file_imag = new File(dir_image, "image.jpg");

                // key is recomputed here, which also updates the static value that the voice and
                // video uploads read.
                key = String.valueOf(getApiKey());
                entity.addPart("image", new FileBody(file_imag));
                entity.addPart("TypeId", new StringBody("6"));
                entity.addPart("CartableTrackingNo", new StringBody(
                        cookieTrackingNo));
                entity.addPart("Key", new StringBody(key));
                entity.addPart("AttachmentLatitude", new StringBody(""));
                entity.addPart("AttachmentLongitude", new StringBody(""));
                entity.addPart("UserId", new StringBody(userId));
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields the server body. The result dialog treats a body starting
                // with "{" as a successful image upload.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the image upload, whatever its outcome. It closes the
            // progress dialog opened by the send button and shows the tracking number. An image
            // error line is added when an image file exists and the result does not start with
            // "{". Example: a 500 reply gives "Error occurred! Http Status Code: 500", so with an
            // image attached the error line is shown. With no image.jpg present, the text t4 is
            // shown instead.
            Log.d("Response from server: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ",
                    "Image> " + result);
            progressDialog.dismiss();
            // a photo that did not reach the server (an error text, not its answer) is reported
            boolean imageSent = !getOutputMediaFile().exists() || result.startsWith("{");

            // The title shows the tracking number from the CookieInsert answer, or "null" if none
            // was received.
            TextView title = new TextView(MessageCartableActivity.this);
            title.setText(getString(R.string.t77) + ": " + cookieTrackingNo);
            title.setTextSize(20);

            TextView msg = new TextView(MessageCartableActivity.this);
            msg.setText(" " + getString(R.string.t7) + "\n"
                    + getString(imageSent ? R.string.t4 : R.string.err_on_send_img));
            msg.setTextSize(20);

            AlertDialog alertDialog = new AlertDialog.Builder(
                    MessageCartableActivity.this)
                    .create();
            alertDialog.setCustomTitle(title);
            alertDialog.setView(msg);
            alertDialog.setButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing here ends the activity whether or not the voice and video
                            // uploads are done; nothing in this class cancels them.
                            finish();
                        }
                    });

            alertDialog.show();
            super.onPostExecute(result);
        }

    }

    /**
     * Static, so it can be called without an instance. It uses the view bound by the latest
     * onCreate and throws a NullPointerException if none has run.
     */
    public static void showAudioLabel() {
        textAudio.setVisibility(View.VISIBLE);

    }

    /**
     * Works like showAudioLabel, for the image label that onCreate hides.
     */
    public static void showImageLabel() {
        txtImage.setVisibility(View.VISIBLE);

    }

    /**
     * Marks that an audio file exists and keeps its path as a string.
     */
    private void setFileUri(File mediaFile) {
        hasAudioFile = true;
        fileUri_string = mediaFile.getPath();

    }

    // ********************** upload audio to server ********************
    private class UploadVoiceToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Sends the same request as the image upload, but with voice/voice.mp3 under the part name
         * "image" and TypeId "9". It does not recompute key, so it sends whatever value key holds
         * when it runs, set by POST or by the image upload.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(
                    AppCons.HOME_URL + "/UplodFileService.ashx/");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });

                String path_voice = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Shahrvandi_137/voice";
                File dir_voice = new File(path_voice);
                if (dir_voice.exists() == false) {
                    dir_voice.mkdirs();
                }
                File file_voice = new File(dir_voice, "voice.mp3");

                entity.addPart("image", new FileBody(file_voice));
                entity.addPart("TypeId", new StringBody("9"));
                entity.addPart("UserId", new StringBody(userId));
                entity.addPart("CartableTrackingNo", new StringBody(
                        cookieTrackingNo));
                entity.addPart("Key", new StringBody(key));
                entity.addPart("AttachmentLatitude", new StringBody(""));
                entity.addPart("AttachmentLongitude", new StringBody(""));
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // The voice result is only logged; the user sees no message about it.
            Log.d("Response from server: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ",
                    "voice> " + result);

            super.onPostExecute(result);
        }

    }

    // ********************** upload video to server ********************

    private class UploadVideoToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Sends the same request again with video/video.mp4, still under the part name "image",
         * and TypeId "10". Like the voice upload, it reuses the current key.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(
                    AppCons.HOME_URL + "/UplodFileService.ashx/");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });

                String path_video = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Shahrvandi_137/video";
                File dir_video = new File(path_video);
                if (dir_video.exists() == false) {
                    dir_video.mkdirs();
                }
                File file_video = new File(dir_video, "video.mp4");

                entity.addPart("image", new FileBody(file_video));
                entity.addPart("TypeId", new StringBody("10"));
                entity.addPart("CartableTrackingNo", new StringBody(
                        cookieTrackingNo));
                entity.addPart("Key", new StringBody(key));
                entity.addPart("AttachmentLatitude", new StringBody(""));
                entity.addPart("AttachmentLongitude", new StringBody(""));
                entity.addPart("UserId", new StringBody(userId));
                Log.d("UplodFileService:  ", "video555555> " + entity.toString());
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // As with the voice upload, the outcome of the video upload appears only in the log.
            Log.d("Response from server: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ",
                    "video> " + result);

            super.onPostExecute(result);
        }

    }

    /**
     * Returns the fixed image path image/image.jpg, the same file that onCreate deletes and
     * UploadFileToServer sends, and creates the folder on each call. The image result dialog uses
     * it to tell whether an image was attached.
     */
    private static File getOutputMediaFile() {
        File root = new File(Environment.getExternalStorageDirectory(),
                File.separator + "/Shahrvandi_137/image" + File.separator);
        root.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = new File(root.getPath() + File.separator
                + "image.jpg");
        return mediaFile;

    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, reading the first
     * row. The query must return at least one row, because getString on an empty cursor throws.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

}
