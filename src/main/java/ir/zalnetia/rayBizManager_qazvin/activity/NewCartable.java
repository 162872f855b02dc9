/*
 * Shows one cartable's details from a local SQLite table and lets the user move it to a next
 * status on the server. onCreate reads the stored role id and the cartable row into the header
 * views, and each getFontActivity call starts the next-status request. That request's callback
 * fills the status spinner and the per-status flag lists. Choosing a status shows or hides the
 * cause, duplicate, action-time and responsible inputs and sets the static check_ flags. The save
 * item checks those flags before SendCartable posts the change off the UI thread, and every
 * request carries the month-based Key from getApiKey.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.orm.SugarRecord;

import fr.ganfra.materialspinner.MaterialSpinner;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;
import ir.zalnetia.rayBizManager_qazvin.utils.Dialogs;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields, but the chosen ids and the check_ validation flags are
 * static. They are shared by every instance in the process and are not cleared in onCreate, so a
 * value set on one visit stays until a spinner selection overwrites it.
 */
public class NewCartable extends BaseActivity {


    /**
     * Set to 1 by the status spinner when the chosen status needs a duplicate tracking number;
     * save then rejects an empty cartable_text_sDublicate field.
     */
    static int check_IsDuplicateCartable = 0;
    static int check_CookieStatus = 0;
    /**
     * Set to 1 once a cause has been picked in spinner2 and to 0 when the cause spinner reports
     * -1; save checks it only while check_CauseShow is 1.
     */
    static int check_CauseShow2 = 0;
    /**
     * Mirrors the chosen status's FlowNodeCauseIsMandatory flag as 1 or 0, not FlowNodeCauseShow;
     * when it is 1, save needs check_CauseShow2 to be 1.
     */
    static int check_CauseShow = 0;
    /**
     * Mirrors FlowNodeActionTimeIsMandatory for the chosen status; when it is 1, save rejects an
     * empty action-time field.
     */
    static int check_ActionTimeShow = 0;
    /**
     * The cause, responsible and next-status ids start as "0". sendCartable sends whatever is
     * stored here, so "0" goes out when no choice was made.
     */
    public static String idCauseShow = "0";
    public static String idResponsible = "0";
    public static String idResponsible2 = "0";
    /**
     * Duplicate tracking number, copied from its input just before SendCartable runs; it stays
     * null until the first save.
     */
    public static String dublication;
    public static String nextCookieStatusId = "0";
    public static String nextCookieStatusName = "0";
    public static String CookieFlowDesc = "0";
    public static final String EXTRA_DATA = "data";

    private long cid;

    private int role_id;
    String selectedFilePath;

    /**
     * Set in onCreate; it keys the local MY_TABLE lookup and goes into every request body, the
     * attachment intent and the upload URL.
     */
    public static String cartableId;
    /**
     * cookieId is filled from the local cartable row and passed to ProfileActivity as the
     * "CookieId" extra.
     */
    public static String roleId, cookieId = null;

    public static String actionShow;

    /**
     * Flag values of the most recently parsed next-status entry; the response loop overwrites them
     * on each pass before copying them into the items_ lists.
     */
    boolean ActionTimeShow = false;
    boolean CauseShow = false;
    boolean RequireResponsible = false;
    boolean CauseIsMandatory = false;
    boolean ActionTimeIsMandatory = false;
    boolean IsDuplicateCartable = false;
    boolean flage_CauseIsMandatory = false;
    boolean flage_ActionTimeIsMandatory = false;


    /**
     * Id and name of the entry being parsed in the response loop; the user's chosen values are
     * kept separately in nextCookieStatusId and nextCookieStatusName.
     */
    String nextStatusId = null;
    String nextStatusName = null;
    /**
     * Raw JSON text of the Responsible, Executer and CookieStatusCause fields for the chosen
     * status; each is parsed again as a JSONArray to fill a dependent spinner.
     */
    String responsible =null;
    String responsible2 =null;
    String cookieStatusCause = null;

    private TextView cartableText;

    /**
     * Index of the chosen next status; -1 means nothing is chosen and makes save report the
     * next_level message.
     */
    private int position = -1;
    /**
     * spinner first holds the status spinner, but both responsible branches reassign it to the
     * person spinners, so after such a selection it no longer points at R.id.spinner.
     */
    private MaterialSpinner spinner;
    private MaterialSpinner spinner2;
    private MaterialSpinner spinner_ActionShow;
    private MaterialSpinner spinner_Cause;
    /**
     * Only the status adapter is stored here; the cause and person adapters are local to the
     * selection handler.
     */
    private ArrayAdapter<String> adapter;
    private Activity activity;

    /**
     * Per-status flags in response order. Index i here lines up with index i of the spinner's id
     * and name lists, and the selection handler reads them by spinner position.
     */
    ArrayList<Boolean> items_ActionTimeShow = new ArrayList<Boolean>();
    ArrayList<Boolean> items_ActionTimeIsMandatory = new ArrayList<Boolean>();
    ArrayList<Boolean> items_IsDuplicateCartable = new ArrayList<Boolean>();
    ArrayList<Boolean> items_CauseIsMandatory = new ArrayList<Boolean>();
    ArrayList<Boolean> items_CauseShow = new ArrayList<Boolean>();
    ArrayList<Boolean> items_RequireResponsible = new ArrayList<Boolean>();

    ImageView google;
    RelativeLayout relative_google;

    SQLiteDatabase database;
    /**
     * Array from the last next-status response; the selection handler reads CookieStatusCause,
     * Responsible and Executer from it by index.
     */
    JSONArray nextStatuses = null;
    JSONArray contactsRegion2 = null;
    private TextView CartableTrackingNo, CartableActionTimeSolar, CartableTimeSolar, DepartmentName
            , SubjectPriorityName, Subjectgroupname, Subjectname, CartableText, CartableAttribute1, CookieStatusName
            , CartableDesc, ImageCount, ZoneName, SubjectClassName, CookieTypeName, FlowName, CartableRequiredTime,
            CookieDeadlineTime;
    private EditText Requiretimeday;
    private RelativeLayout relative_spinner;
    LinearLayout LinearUserData;
    private Cursor c;
    private SQLiteDatabase db;
    Typeface face;
    private EditText cartable_text_sDublicate, cartable_text_action_show, cartable_desc;
    RelativeLayout layout_dublicate, layout_causeShow, layout_Respansible, layout_Respansible2, layout_ActionTimeShow;
    private RelativeLayout action_time_layout;
    /**
     * Created and shown by a valid save, then dismissed in SendCartable.onPostExecute.
     */
    ProgressDialog pd_send;
    private TextView cartable_activity_next_desc, cartable_activity_next_s;
    private static final String[] FROM = new String[0];
    private static final int[] TO = new int[0];
    private String selection;
    private Cartable cartable;
    /**
     * Local table holding the cartable rows that onCreate reads by CartableId.
     */
    String TABLE_NAME = "MY_TABLE";



    /**
     * Besides returning this activity, each call starts the next-status request. That request is
     * built from cartableId and role_id2, not from cid.
     */
    @Override
    protected Activity getFontActivity() {
        getStatusSpinner(cid);
        return this;
    }

    /**
     * Reads only from the private "dataBase" SQLite file and fills views; no network call happens
     * in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartable_activity);
        activity = this;
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        // cartableId is read from the cartableId_select member through a freshly built
        // NewActivity, so it is whatever that member holds when this screen opens.
        final NewActivity newActivity = new NewActivity();
        cartableId = newActivity.cartableId_select;
       Log.e("error cartableId*************", ": " + cartableId);

        CartableTrackingNo = (TextView) findViewById(R.id.CartableTrackingNo);
        CartableActionTimeSolar = (TextView) findViewById(R.id.CartableActionTimeSolar);
        CartableTimeSolar = (TextView) findViewById(R.id.CartableTimeSolar);
        DepartmentName = (TextView) findViewById(R.id.DepartmentName);
        SubjectPriorityName = (TextView) findViewById(R.id.SubjectPriorityName);
        Subjectgroupname = (TextView) findViewById(R.id.Subjectgroupname);
        Subjectname = (TextView) findViewById(R.id.subjectname);
        CartableText = (TextView) findViewById(R.id.CartableText);
        CartableDesc = (TextView) findViewById(R.id.CartableDesc);
        CookieStatusName = (TextView) findViewById(R.id.CookieStatusName);
        CartableAttribute1 = (TextView) findViewById(R.id.CartableAttribute1);
        ZoneName = (TextView) findViewById(R.id.ZoneName);
        CookieTypeName = (TextView) findViewById(R.id.CookieTypeName);
        FlowName = (TextView) findViewById(R.id.FlowName);
        Requiretimeday = (EditText) findViewById(R.id.Requiretimeday);
        CartableText = (TextView) findViewById(R.id.CartableText);
        SubjectClassName = (TextView) findViewById(R.id.SubjectClassName);
        ImageCount = (TextView) findViewById(R.id.ImageCount);
        LinearUserData=(LinearLayout) findViewById (R.id.linear_user_data);
        // Informer details stay hidden unless the cartable row marks
        // SubjectClassMemberPersonIsVisible as "true".
        LinearUserData.setVisibility(View.GONE);
        google = (ImageView) findViewById(R.id.google);
        relative_google = (RelativeLayout) findViewById(R.id.relative_google);
        CookieDeadlineTime = (TextView) findViewById(R.id.CookieDeadlineTime);
        CartableRequiredTime = (TextView) findViewById(R.id.CartableRequiredTime);


        cartable_text_sDublicate = (EditText) findViewById(R.id.cartable_text_sDublicate);
        cartable_text_action_show = (EditText) findViewById(R.id.cartable_text_ActionTimeShow);
        cartable_desc = (EditText) findViewById(R.id.cartable_desc);

        face = Typeface.createFromAsset(getAssets(), "fonts/b yekan.ttf");

        relative_spinner = (RelativeLayout) findViewById(R.id.relatove_spinner);
        layout_dublicate = (RelativeLayout) findViewById(R.id.cartable_layout_sDublicate);
        // Every optional input group starts hidden; the status spinner's selection handler shows
        // only the groups the chosen status needs.
        layout_dublicate.setVisibility(View.GONE);
        layout_ActionTimeShow = (RelativeLayout) findViewById(R.id.cartable_layout_ActionTimeShow);
        layout_ActionTimeShow.setVisibility(View.GONE);
        layout_causeShow = (RelativeLayout) findViewById(R.id.cartable_layout_causeShow);
        layout_causeShow.setVisibility(View.GONE);
        layout_Respansible = (RelativeLayout) findViewById(R.id.cartable_layout_respansible);
        layout_Respansible.setVisibility(View.GONE);
        layout_Respansible2 = (RelativeLayout) findViewById(R.id.cartable_layout_respansible2);
        layout_Respansible2.setVisibility(View.GONE);

        // Opens or creates the app-private database and makes sure the FilePath table exists
        // before the reads below.
        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS FilePath(CartableId VARCHAR,selectedFilePath VARCHAR, sendFlage VARCHAR);");

        /*************** retrieve roleId**********************************************/
        c = database.rawQuery("SELECT * FROM RoleFlage ;", null);
        // Keeps the id of the last RoleFlage row in the static role_id2, which every request then
        // sends as RoleId. If the table has no rows, role_id2 keeps its previous value.
        while (c.moveToNext()) {
            role_id2 = c.getString(c.getColumnIndex("id"));
        }
        c = database.rawQuery("SELECT * FROM map ;", null);
        // flage_view defaults to "" and takes the last map row's value. Only the exact string
        // "false" hides the map button, so an empty table leaves it visible.
        String flage_view = "";
        while (c.moveToNext()) {
            flage_view = c.getString(c.getColumnIndex("flage_view"));
        }

        if (flage_view.equals("false")) {
            relative_google.setVisibility(View.GONE);
        } else {
            relative_google.setVisibility(View.VISIBLE);
        }

        //مشاهده اطلاعات در گوگل ما
        google.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts MapViewLocationActivity with no extras attached.
                Intent map_view = new Intent(NewCartable.this, MapViewLocationActivity.class);
                startActivity(map_view);
            }
        });


        // Defaults used when no row matches cartableId; most are "", so setText shows blank
        // fields.
        String subjectClassMemberPersonIsVisible = null;
        String informerPhone1 = "";
        String informerNationalCode = "";
        String informerLastName = "";
        String informerFirstName = "";
        String informerCellPhone1 = "";
        String informerAddress = "";
        String subjectgroupname = "";
        String subjectClassName = "";
        String subjectPriorityName = null;
        String departmentName = "";
        String flowName = "";
        String cartableDesc = "";
        String cartableTimeSolar = "";
        String cartableActionTimeSolar = "";
        String cookieStatusName = "";
        String cookieStatusId = "";
        String cartableText = "";
        String cookieTypeName = "";
        String cartableAttachmentsCount = "";
        String cartableRequiredTime = "";
        String zoneName = "";
        String cartableTrackingNo = "";
        String cookieDeadlineTime = "";
        String cartableAttribute1 = null;
        String subjectname = null;

        /***********   retrieve header of CartableActivity **********************************/

        c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " where CartableId" + "=?;",
                new String[]{String.valueOf(cartableId)});
        // If several rows share the CartableId, each column ends up with the last row's value.
        while (c.moveToNext()) {
            cartableTrackingNo = c.getString(c.getColumnIndex("CartableTrackingNo"));
            cartableActionTimeSolar = c.getString(c.getColumnIndex("CartableActionTimeSolar"));
            cartableTimeSolar = c.getString(c.getColumnIndex("CartableTimeSolar"));
            departmentName = c.getString(c.getColumnIndex("DepartmentName"));
            subjectPriorityName = c.getString(c.getColumnIndex("SubjectPriorityName"));
            subjectClassName = c.getString(c.getColumnIndex("SubjectClassName"));
            subjectgroupname = c.getString(c.getColumnIndex("Subjectgroupname"));
            subjectname = c.getString(c.getColumnIndex("Subjectname"));
            cartableAttribute1 = c.getString(c.getColumnIndex("CartableAttribute1"));
            cartableText = c.getString(c.getColumnIndex("CartableText"));
            cookieStatusName = c.getString(c.getColumnIndex("CookieStatusName"));
            cookieStatusId = c.getString(c.getColumnIndex("CookieStatusId"));
            cartableDesc = c.getString(c.getColumnIndex("CartableDesc"));
            zoneName = c.getString(c.getColumnIndex("ZoneName"));
            cookieTypeName = c.getString(c.getColumnIndex("CookieTypeName"));
            cookieId = c.getString(c.getColumnIndex("CookieId"));
            flowName = c.getString(c.getColumnIndex("FlowName"));
            cartableAttachmentsCount = c.getString(c.getColumnIndex("CartableAttachmentsCount"));
            informerAddress = c.getString(c.getColumnIndex("InformerAddress"));
            informerCellPhone1 = c.getString(c.getColumnIndex("InformerCellPhone1"));
            informerFirstName = c.getString(c.getColumnIndex("InformerFirstName"));
            informerLastName = c.getString(c.getColumnIndex("InformerLastName"));
            informerNationalCode = c.getString(c.getColumnIndex("InformerNationalCode"));
            informerPhone1 = c.getString(c.getColumnIndex("InformerPhone1"));
            subjectClassMemberPersonIsVisible = c.getString(c.getColumnIndex("SubjectClassMemberPersonIsVisible"));
            c.getString(c.getColumnIndex("InformLatitude"));
            c.getString(c.getColumnIndex("InformLongitude"));
            cookieDeadlineTime = c.getString(c.getColumnIndex("CookieDeadlineTimeSolar"));
            cartableRequiredTime = c.getString(c.getColumnIndex("CartableRequiredTime"));
        }

        CartableTrackingNo.setText(cartableTrackingNo);
        CartableActionTimeSolar.setText(cartableActionTimeSolar);
        CartableTimeSolar.setText(cartableTimeSolar);
        DepartmentName.setText(departmentName);
        SubjectPriorityName.setText(subjectPriorityName);
        SubjectClassName.setText(subjectClassName);
        Subjectgroupname.setText(subjectgroupname);
        Subjectname.setText(subjectname);
        CartableText.setText(cartableText);
        CartableAttribute1.setText(cartableAttribute1);
        CookieStatusName.setText(cookieStatusName);
        CartableDesc.setText(cartableDesc);
        ZoneName.setText(zoneName);
        CookieTypeName.setText(cookieTypeName);
        FlowName.setText(flowName);
        ImageCount.setText(cartableAttachmentsCount);

        // matches("null") is a whole-string regex, so only the exact text "null" is blanked; a
        // value such as "null value" is shown as is.
        if (cookieDeadlineTime.matches("null")) {
            cookieDeadlineTime = "";
        }
        if (cartableRequiredTime.matches("null")) {
            cartableRequiredTime = "";
        }
        CookieDeadlineTime.setText(cookieDeadlineTime);
        // Right after these labels are set, the UPDATE on CartableSelect runs with no WHERE
        // clause, so every row in that table takes this cartable's CookieStatusId.
        CartableRequiredTime.setText(cartableRequiredTime);

        /*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!   update CookieStatusId in database   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*/
        database.execSQL("UPDATE CartableSelect SET CookieStatusId=? ", new Object[]{String.valueOf(cookieStatusId)});
        /***************************************************************************************/




        if (subjectClassMemberPersonIsVisible.equals("true")) {
            LinearUserData.setVisibility(View.VISIBLE);
            TextView informerAddressText = (TextView) findViewById(R.id.UserAddress);
            TextView informerCellPhoneText = (TextView) findViewById(R.id.UserMobile);
            TextView informerFirstNameText = (TextView) findViewById(R.id.UserName);
            TextView informerLastNameText = (TextView) findViewById(R.id.UserLastName);
            TextView informerNationalCodeText = (TextView) findViewById(R.id.UserNationalCode);
            TextView informerPhoneText = (TextView) findViewById(R.id.UserTel);

            // A missing informer field stored as the literal string "null" is shown as an empty
            // field instead.
            if (informerAddress.equals("null")) {
                informerAddress = "";
            }
            if (informerCellPhone1.equals("null")) {
                informerCellPhone1 = "";
            }
            if (informerFirstName.equals("null")) {
                informerFirstName = "";
            }
            if (informerLastName.equals("null")) {
                informerLastName = "";
            }
            if (informerNationalCode.equals("null")) {
                informerNationalCode = "";
            }
            if (informerPhone1.equals("null")) {
                informerPhone1 = "";
            }
            informerAddressText.setText(informerAddress);
            informerCellPhoneText.setText(informerCellPhone1);
            informerFirstNameText.setText(informerFirstName);
            informerLastNameText.setText(informerLastName);
            informerNationalCodeText.setText(informerNationalCode);
            informerPhoneText.setText(informerPhone1);
        }


    }


    /**
     * Save builds one validation message from every failing rule, joining them with the d4 string,
     * and sends only when no rule fails. Attach and profile open other screens keyed by cartableId
     * and cookieId.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        String validationErrorText = null;

        switch (item.getItemId()) {
            case R.id.cartable_menu_save:
                // For example, a status that needs a duplicate number, with that field empty and
                // no status chosen, yields d1 + d4 + next_level, and nothing is sent.
                if (check_IsDuplicateCartable == 1 && cartable_text_sDublicate.getText().toString().isEmpty()) {
                    validationErrorText = getString(R.string.d1);
                }
                // A cause is required only when the chosen status marks it mandatory and spinner2
                // has not reported a selection.
                if (check_CauseShow == 1) {
                    if (check_CauseShow2 == 0) {
                        if (validationErrorText == null) {
                            validationErrorText = getString(R.string.d2);
                        } else {
                            validationErrorText += getString(R.string.d4) + getString(R.string.d2);
                        }
                    }
                }
                // position stays -1 until the status spinner reports a choice, so a save made
                // before the next-status response arrives fails here.
                if (position == -1) {
                    if (validationErrorText == null) {
                        validationErrorText = getString(R.string.next_level);
                    } else {
                        validationErrorText += getString(R.string.d4) + getString(R.string.next_level);
                    }
                }
                // check_ActionTimeShow follows FlowNodeActionTimeIsMandatory, so a visible but
                // optional action-time field may be left empty.
                if (check_ActionTimeShow == 1) {
                    if (cartable_text_action_show.getText().toString().isEmpty()) {
                        if (validationErrorText == null) {
                            validationErrorText = getString(R.string.d3);
                        } else {
                            validationErrorText += getString(R.string.d4) + getString(R.string.d3);
                        }
                    }
                }
                // All failures are shown in a single snack and nothing is sent, so the inputs keep
                // their values for correction.
                if (validationErrorText != null) {
                    Snacker.showSnack(activity, validationErrorText);

                } else {
                    // The dialog is shown before the task starts and is dismissed in
                    // SendCartable.onPostExecute once the request returns.
                    pd_send = new ProgressDialog(this);
                    pd_send.setMessage(getString(R.string.loading));
                    pd_send.show();

                    // Copied into the static field that sendCartable sends as
                    // CookieDublicateTrackingNo.
                    dublication = cartable_text_sDublicate.getText().toString();
                    new SendCartable().execute();
                }
                break;
            // The attachment list opens without a connectivity check and receives only the
            // CartableId extra.
            case R.id.cartable_menu_attach:
                Intent attachmentIntent = new Intent(this, AttachmentListActivity.class);
                attachmentIntent.putExtra("CartableId", cartableId);

                startActivity(attachmentIntent);
                break;
            case R.id.cartable_menu_profile:
                // The profile screen opens only with a network connection; otherwise a snack
                // reports the missing connection and nothing starts.
                if (Internet.isConnected(this)) {
                    Intent profileIntent = new Intent(this, ProfileActivity.class);
                    profileIntent.putExtra("CookieId", cookieId);
                    startActivity(profileIntent);
                } else {
                    Snacker.showSnack(activity, getString(R.string.no_internet_conn));
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Inflates cartable_menu and forces the save item visible, whatever the menu resource
     * declares.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cartable_menu, menu);

        menu.findItem(R.id.cartable_menu_save).setVisible(true);
        return true;
    }

    /**
     * Calls the request overload with the next-status endpoint and handles the reply. On ErrorCode
     * 0 it fills the status spinner and wires the cascade of dependent spinners; a network failure
     * shows the error_on_server alert. The id parameter is not part of the request.
     */
    private void getStatusSpinner(long id) {
        try {
            getStatusSpinner("/Portable/PortalService.svc/BaseInfoService/NextCookieStatus"/*url*/, null /*c*/, new ApiAsync.ResultsListener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    final ArrayList<String> items_name = new ArrayList<String>();
                    final ArrayList<String> items_id = new ArrayList<String>();

                    try {
                        // A nonzero ErrorCode leaves the status spinner without an adapter, so no
                        // status can be chosen and save keeps failing on position -1.
                        if (result.getInt("ErrorCode") == 0) {


                            try {


                                // Each entry's id and name go into the local lists behind the
                                // spinner, and its six FlowNode flags go into the matching items_
                                // lists at the same index.
                                JSONObject resultObject = new JSONObject(result.toString());
                                nextStatuses = resultObject.getJSONArray("resultvalue");
                                for (int i = 0; i < nextStatuses.length(); i++) {

                                    JSONObject c = nextStatuses.getJSONObject(i);

                                    nextStatusId = c.getString("NextCookieStatusId");
                                    nextStatusName = c.getString("CookieStatusName");
                                    ActionTimeShow = c.getBoolean("FlowNodeActionTimeShow");
                                    CauseIsMandatory = c.getBoolean("FlowNodeCauseIsMandatory");
                                    CauseShow = c.getBoolean("FlowNodeCauseShow");
                                    IsDuplicateCartable = c.getBoolean("FlowNodeIsDuplicateCartable");
                                    ActionTimeIsMandatory = c.getBoolean("FlowNodeActionTimeIsMandatory");
                                    RequireResponsible = c.getBoolean("FlowNodeRequireResponsible");

                                    items_id.add(nextStatusId);
                                    items_name.add(nextStatusName);
                                    items_ActionTimeShow.add(ActionTimeShow);
                                    items_CauseIsMandatory.add(CauseIsMandatory);
                                    items_CauseShow.add(CauseShow);
                                    items_ActionTimeIsMandatory.add(ActionTimeIsMandatory);
                                    items_IsDuplicateCartable.add(IsDuplicateCartable);
                                    items_RequireResponsible.add(RequireResponsible);
                                }

                                if (items_CauseIsMandatory.get(position)) {

                                }
                                if (items_IsDuplicateCartable.get(position)) {

                                }
                            } catch (Exception e) {
                            }
                           Log.i("@@@@@@@@@@@@@@@@@6: ", String.valueOf(items_name));

                            // The adapter is built from items_name even if parsing stopped early,
                            // so the spinner shows whatever entries were read before the failure.
                            adapter = new ArrayAdapter<String>(NewCartable.this, android.R.layout.simple_spinner_item, items_name);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner = (MaterialSpinner) findViewById(R.id.spinner);

                            spinner.setAdapter(adapter);

                            // Choosing a status sets nextCookieStatusId and nextCookieStatusName.
                            // The flags at the same index then decide which inputs show and which
                            // check_ flags save will enforce.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                                    position = pos;
                                    if (position != -1) {

                                        check_CookieStatus = 1;

                                        nextCookieStatusId = items_id.get(position);
                                        nextCookieStatusName = items_name.get(position);

                                        // Visibility comes from ActionTimeShow, but the next block
                                        // forces a mandatory field visible even when
                                        // ActionTimeShow is false.
                                        if (items_ActionTimeShow.get(position)) {
                                            layout_ActionTimeShow.setVisibility(View.VISIBLE);
                                        } else {
                                            layout_ActionTimeShow.setVisibility(View.GONE);
                                        }

                                        // For example, FlowNodeActionTimeShow true with
                                        // FlowNodeActionTimeIsMandatory false shows the field but
                                        // leaves check_ActionTimeShow at 0, so save accepts it
                                        // empty.
                                        if (items_ActionTimeIsMandatory.get(position)) {
                                            Log.i("@@@@@@@@@@@@@@@@@items_ActionTimeIsMandatory: ", "if");
                                            layout_ActionTimeShow.setVisibility(View.VISIBLE);
                                            check_ActionTimeShow = 1;
                                        } else {
                                            check_ActionTimeShow = 0;
                                        }

                                        // When causes are shown, the loop walks entries 0 through
                                        // position. cookieStatusCause therefore ends up holding
                                        // the chosen entry's CookieStatusCause text, which is then
                                        // parsed as an array of id and name pairs.
                                        if (items_CauseShow.get(position)) {
                                            layout_causeShow.setVisibility(View.VISIBLE);

                                            for (int i = 0; i <= position; i++) {
                                                JSONObject c = null;
                                                try {
                                                    c = nextStatuses.getJSONObject(i);
                                                    cookieStatusCause = c.getString("CookieStatusCause");
                                                    items_ActionTimeShow.add(ActionTimeShow);
                                                    items_CauseIsMandatory.add(CauseIsMandatory);
                                                    items_CauseShow.add(CauseShow);
                                                    items_ActionTimeIsMandatory.add(ActionTimeIsMandatory);
                                                    items_IsDuplicateCartable.add(IsDuplicateCartable);
                                                    items_RequireResponsible.add(RequireResponsible);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // CauseShow_id and CauseShow_name stay index-aligned,
                                            // so the position reported by spinner2 picks the
                                            // matching id.
                                            final ArrayList<String> CauseShow_id = new ArrayList<String>();
                                            final ArrayList<String> CauseShow_name = new ArrayList<String>();
                                            try {
                                                JSONArray jArray = new JSONArray(
                                                        cookieStatusCause);

                                                // A malformed cause entry stops parsing at that
                                                // entry, and the spinner still gets the pairs read
                                                // so far.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject c = jArray.getJSONObject(i);
                                                    String id_cookieStatusCause = c.getString("CookieStatusCauseId");
                                                    String name = c.getString("CookieStatusCauseName");
                                                    CauseShow_id.add(id_cookieStatusCause);
                                                    CauseShow_name.add(name);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewCartable.this, android.R.layout.simple_spinner_item, CauseShow_name);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinner2 = (MaterialSpinner) findViewById(R.id.spinner_causeShow);

                                            spinner2.setAdapter(adapter);

                                            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                @Override
                                                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                                                    // idCauseShow changes only on a real pick; a report
                                                    // of -1 clears check_CauseShow2 but leaves the
                                                    // previous id in place.
                                                    if (pos != -1) {

                                                        check_CauseShow2 = 1;

                                                        idCauseShow = CauseShow_id.get(pos);
                                                    } else {

                                                        check_CauseShow2 = 0;
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    // Do nothing
                                                }
                                            });

                                        } else {
                                            // check_CauseShow set here is overwritten just below,
                                            // so only FlowNodeCauseIsMandatory decides whether
                                            // save demands a cause.
                                            check_CauseShow = 0;
                                            layout_causeShow.setVisibility(View.GONE);
                                        }

                                        // For example, CauseShow true with CauseIsMandatory false
                                        // shows the cause spinner but sets check_CauseShow to 0.
                                        // Save then accepts no cause and sends idCauseShow, which
                                        // is "0" unless it was set earlier.
                                        if (items_CauseIsMandatory.get(position)) {
                                            Log.i("@@@@@@@@@@@@@@@@@items_CauseIsMandatory: ", "if");
                                            layout_causeShow.setVisibility(View.VISIBLE);
                                            check_CauseShow = 1;

                                        } else {
                                            check_CauseShow = 0;
                                        }

                                        // The duplicate-number field is shown and required
                                        // together, from the same flag.
                                        if (items_IsDuplicateCartable.get(position)) {
                                            check_IsDuplicateCartable = 1;
                                            layout_dublicate.setVisibility(View.VISIBLE);
                                        } else {
                                            check_IsDuplicateCartable = 0;
                                            layout_dublicate.setVisibility(View.GONE);
                                        }

                                        // Both person pickers appear together. Responsible fills
                                        // the first and Executer the second, each parsed from the
                                        // chosen entry's JSON text as PersonId and PersonName
                                        // pairs.
                                        if (items_RequireResponsible.get(position)) {
                                            layout_Respansible.setVisibility(View.VISIBLE);
                                            layout_Respansible2.setVisibility(View.VISIBLE);

                                            // Like the cause loop, this leaves responsible and
                                            // responsible2 holding the chosen entry's Responsible
                                            // and Executer texts.
                                            for (int i = 0; i <= position; i++) {
                                                JSONObject c = null;
                                                try {
                                                    c = nextStatuses.getJSONObject(i);
                                                    responsible = c.getString("Responsible");
                                                    responsible2 = c.getString("Executer");
                                                    items_ActionTimeShow.add(ActionTimeShow);
                                                    items_CauseIsMandatory.add(CauseIsMandatory);
                                                    items_CauseShow.add(CauseShow);
                                                    items_ActionTimeIsMandatory.add(ActionTimeIsMandatory);
                                                    items_IsDuplicateCartable.add(IsDuplicateCartable);
                                                    items_RequireResponsible.add(RequireResponsible);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            final ArrayList<String> Responsible_id = new ArrayList<String>();
                                            final ArrayList<String> Responsible_name = new ArrayList<String>();
                                            try {
                                                JSONArray jArray = new JSONArray(
                                                        responsible);

                                                // The adapter and listener are rebuilt on every
                                                // pass, so the spinner holds the full list after the
                                                // last entry. An empty array leaves the spinner's
                                                // previous adapter in place.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject c = jArray.getJSONObject(i);
                                                    String id_responsible = c.getString("PersonId");
                                                    String name = c.getString("PersonName");
                                                    Responsible_id.add(id_responsible);
                                                    Responsible_name.add(name);


                                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewCartable.this, android.R.layout.simple_spinner_item, Responsible_name);
                                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinner = (MaterialSpinner) findViewById(R.id.spinner_respansible);

                                                    spinner.setAdapter(adapter);

                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                        @Override
                                                        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                                                            // idResponsible is the value sendCartable sends as
                                                            // ResponsibleId.
                                                            if (pos != -1) {

                                                                idResponsible = Responsible_id.get(pos);
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {
                                                            // Do nothing
                                                        }
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                            final ArrayList<String> Responsible_id2 = new ArrayList<String>();
                                            final ArrayList<String> Responsible_name2 = new ArrayList<String>();
                                            try {
                                                JSONArray jArray2 = new JSONArray(
                                                        responsible2);

                                                // Same per-pass rebuild as above, for the second
                                                // picker; each pick is stored in idResponsible2.
                                                for (int i2 = 0; i2 < jArray2.length(); i2++) {
                                                    JSONObject c2 = jArray2.getJSONObject(i2);
                                                    String id2 = c2.getString("PersonId");
                                                    String name2 = c2.getString("PersonName");
                                                    Responsible_id2.add(id2);
                                                    Responsible_name2.add(name2);

                                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(NewCartable.this, android.R.layout.simple_spinner_item, Responsible_name2);
                                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinner = (MaterialSpinner) findViewById(R.id.spinner_respansible2);

                                                    spinner.setAdapter(adapter2);

                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                        @Override
                                                        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                                                            if (pos != -1) {

                                                                idResponsible2 = Responsible_id2.get(pos);

                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {
                                                            // Do nothing
                                                        }
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Hiding the pickers does not reset idResponsible, so
                                            // an earlier pick is still sent.
                                            layout_Respansible.setVisibility(View.GONE);
                                            layout_Respansible2.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    // Do nothing
                                }
                            });

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Any transport failure shows the error_on_server alert through Dialogs, and
                    // the status spinner is left without entries.
                    Dialogs.ShowAlertDialog(activity, getString(R.string.error_on_server), true);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Role id loaded in onCreate from the RoleFlage table; the next-status, change-status and
     * upload requests all send it as RoleId.
     */
    public static String role_id2;

    /**
     * Builds the JSON body with Key, CartableId and RoleId and posts it with ApiAsync.postJson. A
     * JSON success goes to aListener.onSuccess, and both failure forms, a JSON or a plain-text
     * error body, go to aListener.onFailure. The Cursor argument is not used.
     */
    public void getStatusSpinner(String url
            , Cursor c
            , final ApiAsync.ResultsListener<JSONObject> aListener)
            throws JSONException, SocketTimeoutException {
        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("CartableId", cartableId);
        params.put("RoleId", role_id2);


        StringEntity entity = null;
        Log.e("sendCartable################11", "params: " + params.toString());

        try {
            // The body is encoded as UTF-8 and labelled application/json.
            entity = new StringEntity(params.toString(), "UTF-8");
            entity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only a path is passed here, while sendCartable prefixes AppCons.HOME_URL itself.
        ApiAsync.postJson(url, entity, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                aListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                aListener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                aListener.onFailure(throwable);
            }
        });
    }

    /**
     * Builds the change-status body from the input fields and the static selections, posts it
     * synchronously with DefaultHttpClient and returns the raw response text. Because it blocks,
     * it is called from SendCartable.doInBackground; any failure is logged and "" is returned.
     */
    public String sendCartable() {
        String cookieFlowDesc = cartable_desc.getText().toString();
        String cartableRequiredTime = cartable_text_action_show.getText().toString();
        Log.i("cookieFlowDesc", cookieFlowDesc);
        Log.i("cartableRequiredTime", cartableRequiredTime);
        // An empty action-time field is sent as "0" rather than "".
        if (cartableRequiredTime.matches("")) {
            cartableRequiredTime = "0";
        }

        String encodedCookieFlowDesc = null;
        try {

            // The description is percent-encoded before it goes into the JSON; for example, "a b"
            // becomes "a+b".
            encodedCookieFlowDesc = URLEncoder.encode(cookieFlowDesc, "utf-8");
            Log.i("cookieFlowDesc", cookieFlowDesc);
        } catch (UnsupportedEncodingException e) {
            Log.i("cookieFlowDesc", "catch");
            e.printStackTrace();
        }

        InputStream inputStream = null;
        String result = "";

        try {

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(
                    AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CartableChangeStatus");

            // ResponsibleId, CookieCauseId and NextCookieStatusId come from the static fields set
            // by the spinners, and RoleId comes from role_id2.
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("CartableId", cartableId);
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("NextCookieStatusId", nextCookieStatusId);
            jsonObject.accumulate("RoleId", role_id2);
            jsonObject.accumulate("CartableUserIP", Internet.getIPAddress(true));
            jsonObject.accumulate("CartableRequiredTime", cartableRequiredTime);
            jsonObject.accumulate("ResponsibleId", idResponsible);
            jsonObject.accumulate("CookieCauseId", idCauseShow);
            jsonObject.accumulate("CookieFlowDesc", encodedCookieFlowDesc);
            jsonObject.accumulate("CookieDublicateTrackingNo", dublication);

            String json = jsonObject.toString();
            Log.i("json$$$$$$$$$$$", json);
            // The JSON string is wrapped in an entity, and both the Accept and Content-type
            // headers are set to application/json.
            StringEntity se = new StringEntity(json);
            // set httpPost Entity
            httpPost.setEntity(se);
            // set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
            // The whole body is read into one string; an empty or non-JSON reply is left for
            // onPostExecute to reject.
            result = convertInputStreamToString(inputStream);
        } catch (Exception e) {
            // Network and JSON failures end up here, so the method returns "" instead of throwing.
            Log.d("InputStream", e.toString());
        }

        return result;
    }

    /**
     * Joins lines without separators, so "a\nb" comes back as "ab", which leaves a JSON reply
     * intact since line breaks there are only whitespace. Decoding uses the platform default
     * charset, and the stream is closed only when reading finishes without an exception.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";

        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        inputStream.close();
        return result;

    }

    /**
     * App.userId is read only after UserConfig.loadConfigDB() has been called, so keep that order.
     */
    private String loadUserId() {
        UserConfig.loadConfigDB();
        return App.userId;

    }

    /**
     * Runs sendCartable off the UI thread and handles the reply back on it; the urls parameters
     * are ignored.
     */
    private class SendCartable extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return sendCartable();
        }

        @Override
        protected void onPostExecute(String result) {
            // pd_send was shown by the save action before execute, so it is dismissed first,
            // whatever the outcome.
            pd_send.dismiss();
            Log.i("result_SendCartable$$$$$$$$$$$", result);

            // sendCartable returns "" rather than null on failure. new JSONObject("") throws
            // JSONException, which lands in the catch below and shows error_on_server.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // ErrorCode is read as a string and parsed. "0" leaves for NewActivity and
                    // finishes this screen; any other number shows err_on_rec and keeps the
                    // inputs.
                    if (Integer.parseInt(jsonObject.getString("ErrorCode")) == 0) {
                        Intent i = new Intent(NewCartable.this, NewActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Snacker.showSnack(activity, getString(R.string.err_on_rec));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snacker.showSnack(activity, getString(R.string.error_on_server));
                }
            }

        }
    }

    /**
     * Looks up attachments whose C_ID equals cid and, if at least one exists, hands the cursor to
     * Client.sendCartableImage. The query string carries the key and the cartable, user and role
     * ids. A reply with a nonzero ErrorCode shows err_on_send_img, while transport failures are
     * only logged.
     */
    private void sendToServerImage(String cid) {
        // cid is concatenated into the where clause without quotes, so it must be numeric id text.
        Cursor attachment = SugarRecord.getCursor(Attachment.class
                , Attachment.Column.C_ID + " = " + cid
                , null, null, null, null);

        // With no matching row, nothing is sent and no message is shown.
        if (attachment.moveToFirst()) {
            try {
                // The URL carries the same month-based Key as the JSON requests, plus a fixed
                // TypeId=6.
                Client.getInstance().sendCartableImage(
                        "/UplodFileService.ashx?Key=" + getApiKey() + "&CartableId=" + cartableId
                                + "&TypeId=6&UserId=" + loadUserId() + "&RoleId=" + role_id2
                        , attachment
                        , new ApiAsync.ResultsListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", String.valueOf(result));
                        try {
                            if (result.getInt("ErrorCode") != 0) {
                                Snacker.showSnack(activity, getString(R.string.err_on_send_img));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();

                        Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", getString(R.string.error_on_server));

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Derives the request Key from the device's current year and month as 5*(year-274) + 7*month^3
     * + 36911, with the month counted from 1 to 12. The value changes at each month boundary and
     * follows the device clock and default time zone. The month term alone ranges from 7 for month
     * 1 to 7*1728 = 12096 for month 12.
     */
    private int getApiKey() {
        Calendar c = Calendar.getInstance();

        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1; // The number of the month starts from 0.
        // m is cubed as a double; for example, m = 3 gives 27 and a month term of 189. The sum is
        // truncated to int on return.
        double p = Math.pow(m, 3);
        return (int) (5 * (y - 274) + (p * 7) + 36911);
    }

}
