/*
 * Shows the cartable list for one role. In onCreate it reads the current role from the RoleFlage
 * table and the chosen filters from select_cookiStatuse in a local SQLite database. It then posts
 * those filters as JSON to the cartable endpoint. When the reply carries ErrorCode 0, the callback
 * drops and rebuilds MY_TABLE and inserts one row per element of "resultvalue"; showCartableList
 * then reads the table back into aList and binds it to the ListView. The request is asynchronous,
 * so control runs onCreate, then getCartable, then the network callback, then showCartableList,
 * with a progress dialog open for the wait.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter and role fields are filled once in onCreate and later read by getCartable to build the
 * request body, so onCreate must run its queries before the request is sent.
 */
public class NewActivity extends BaseActivity {

    private static final String TAG = "CartableListActivty";
    String DATABASE_NAME = "DATABASE.db";
    /**
     * Name of the table that caches the downloaded cartable rows; every successful download drops
     * it and creates it again.
     */
    String TABLE_NAME = "MY_TABLE";
    private RotateLoading rotateLoading;
    private SimpleCursorAdapter mAdapter;


    private static final int LOADER_ID = 12365;
    private static final String[] FROM = new String[]{};
    private static final int[] TO = new int[]{};
    private SimpleCursorAdapter adapter;
    /**
     * Kept so the anonymous callbacks can pass the activity to Snacker, because inside those
     * callbacks `this` refers to the listener object.
     */
    private Activity activity;
    private ListView grid;
    private String path;
    private int role_id;
    private Cursor c;
    private Cursor allrows;
    private String role_name;
    private boolean downloadFailed = false;
    /**
     * Static, so it outlives this instance; it holds the CartableId of the last tapped row and is
     * set only in the item click handler.
     */
    static String cartableId_select;
    int Role_Flage;
    String actionTimeSolarFrom;
    String actionTimeSolarTo;
    String cartableTimeSolarFrom;
    String cartableTimeSolarTo;
    String channelId;
    String channelName;
    String cookiStatusId;
    String cookiStatusName;
    String cookiePursuit;
    SQLiteDatabase database;
    String departmentId;
    String departmentName;
    ListView listView;
    TextView roleNameText;
    String role_count;
    String subjectGroupId;
    String subjectGroupName;
    String subjectId;
    String subjectName;
    final Context context = this;

    /**
     * Hands BaseActivity this activity instance.
     */
    @Override
    protected Activity getFontActivity() {
        return NewActivity.this;
    }

    SQLiteDatabase mydb;
    /**
     * Backing list for the SimpleAdapter, one map per cached row. The click handler uses the
     * clicked position as an index into it, so its order must match the order of the rows on
     * screen.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cartable_list_activity);
        activity = this;

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        listView = (ListView) findViewById(R.id.my_cartable_list);

        // database and mydb are two handles opened on the same "dataBase" file. database serves
        // the role, filter and selection tables, and mydb serves the cartable cache.
        database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        mydb = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS CartableSelect(RoleId VARCHAR,CartableId VARCHAR,CookieStatusId VARCHAR )");
        // CartableSelect is dropped and recreated on every launch, so it starts empty. The seed
        // row below then leaves exactly one row, which the UPDATE in the click handler (it has no
        // WHERE clause) rewrites in place.
        database.execSQL("DROP TABLE IF EXISTS CartableSelect");
        database.execSQL("CREATE TABLE IF NOT EXISTS CartableSelect(RoleId VARCHAR,CartableId VARCHAR,CookieStatusId VARCHAR )");
        database.execSQL("INSERT INTO CartableSelect VALUES('0','0','0');");


        // Creates the cache table only when it does not exist yet. A successful download replaces
        // it with the wider column set that the INSERT below uses.
        String createTable =
                "CREATE TABLE IF  NOT EXISTS "+ TABLE_NAME
                        + " ( subjectgroupname TEXT, SubjectPriorityName TEXT,"
                        + "CartableTimeSolar TEXT,CartablePreActionTimeSolar TEXT,"
                        + "CartableId TEXT,CartableDiscontentTimeSolar TEXT,"
                        + "CartableDesc TEXT,VisitedUserfullName TEXT,CartableRequiredTimeSolar TEXT,"
                        + "CookieStatusName TEXT,CookieDeadlineTime TEXT,"
                        + "CartablePersuitsCount TEXT,CartableActionTimeSolar TEXT,"
                        + "CookieTypeId TEXT,ZoneId TEXT,CartableLinkedCount TEXT,"
                        + "CookieTypeName TEXT,CartableText TEXT,CookieDeadlineTimeSolar TEXT,"
                        + "CartableAttachmentsCount TEXT,CartableHintsCount"
                        + "SubjectPriorityId TEXT,DepartmentId TEXT,DepartmentName TEXT,ZoneName TEXT,"
                        + "CartableIsCritical TEXT,CartableCaption TEXT,CartableVisitedTimeSolar TEXT,"
                        + "CartableAttribute1 TEXT,RoleId TEXT,RoleName TEXT,SubjectClassName TEXT,"
                        + "CookieStatusId TEXT,CartableDiscontentCount TEXT,FlowName TEXT,CartableTrackingNo TEXT,"
                        + "subjectname TEXT,CookieId TEXT,CartableVisitedTime TEXT "
                        + ");";

        mydb.execSQL(createTable);

        // The loop keeps only the values of the last row, so with several rows the last one wins.
        // With no rows, role_id stays 0. A non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        Cursor rs_1 = database.rawQuery("SELECT * FROM RoleFlage ;", null);
        while (rs_1.moveToNext()) {

            role_id = Integer.parseInt(rs_1.getString(rs_1.getColumnIndex("id")));
            role_name = rs_1.getString(rs_1.getColumnIndex("name"));
            role_count = rs_1.getString(rs_1.getColumnIndex("count"));

        }

        // This query needs select_cookiStatuse to exist already, since SQLite raises an exception
        // for an unknown table. As above, the last row wins. If there are no rows, the date fields
        // stay null, and getCartable calls equals on them.
        rs_1 = database.rawQuery("SELECT * FROM select_cookiStatuse ;", null);
        while (rs_1.moveToNext()) {

            // Filter values chosen for the cartable request
            cookiStatusId = rs_1.getString(rs_1.getColumnIndex("cookiStatusId"));
            cookiStatusName = rs_1.getString(rs_1.getColumnIndex("cookiStatusName"));
            subjectGroupId = rs_1.getString(rs_1.getColumnIndex("subjectGroupId"));
            subjectGroupName = rs_1.getString(rs_1.getColumnIndex("subjectGroupName"));
            subjectId = rs_1.getString(rs_1.getColumnIndex("subjectId"));
            subjectName = rs_1.getString(rs_1.getColumnIndex("subjectName"));
            departmentId = rs_1.getString(rs_1.getColumnIndex("DepartmentListId"));
            departmentName = rs_1.getString(rs_1.getColumnIndex("DepartmentList"));
            channelId = rs_1.getString(rs_1.getColumnIndex("CookieChannelListId"));
            channelName = rs_1.getString(rs_1.getColumnIndex("CookieChannelListName"));
            cookiePursuit = rs_1.getString(rs_1.getColumnIndex("CookiePursuit"));
            actionTimeSolarFrom = rs_1.getString(rs_1.getColumnIndex("ActionTimeSolarFrom"));
            actionTimeSolarTo = rs_1.getString(rs_1.getColumnIndex("ActionTimeSolarTo"));
            cartableTimeSolarFrom = rs_1.getString(rs_1.getColumnIndex("ActionTimeSolarRecordFrom"));
            cartableTimeSolarTo = rs_1.getString(rs_1.getColumnIndex("ActionTimeSolarRecordTo"));
        }
        // The dialog stays open until one of the callbacks in getCartable dismisses it.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        progress.show();
        // Returns as soon as the request is queued. The list is filled later from the success
        // callback, not here.
        getCartable();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the third visible row reads aList.get(2) and takes its
                // "CartableId" value. The UPDATE then writes that id with role_id into the single
                // CartableSelect row and leaves CookieStatusId at its seeded '0'.
                cartableId_select = aList.get(position).get("CartableId");
                database.execSQL("UPDATE CartableSelect SET RoleId=?,CartableId=? ",
                        new Object[]{String.valueOf(role_id), String.valueOf(cartableId_select)});
                startActivity(new Intent(NewActivity.this, NewCartable.class));
            }
        });
    }

    /**
     * Reads every row of the cache table into a map, appends the maps to aList, and binds them to
     * the ListView. It appends rather than clears, so calling it twice would show each row twice.
     */
    private void showCartableList()
    {
        // The catch is broad. A failure on any row stops the loop and is only logged, while rows
        // added before it remain and the adapter below is still set.
        try {
            // No ORDER BY is used, so the list shows rows in whatever order SQLite returns them.
            Cursor rs = mydb.rawQuery("SELECT * FROM " + TABLE_NAME + " ;", null);
            while (rs.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();

                String CartableId = rs.getString(rs.getColumnIndex("CartableId"));
                String cartableTimeSolar = rs .getString(rs.getColumnIndex("CartableTimeSolar"));
                rs .getString(rs.getColumnIndex("CartableActionTimeSolar"));
                String cartableText = rs.getString(rs.getColumnIndex("CartableText"));
                String subjectname = rs.getString(rs.getColumnIndex("Subjectname"));
                String cartableAttribute1 = rs.getString(rs.getColumnIndex("CartableAttribute1"));
                String subjectPriorityName = rs .getString(rs.getColumnIndex("SubjectPriorityName"));
                String cartableAttachmentsCount =  rs .getString(rs.getColumnIndex("CartableAttachmentsCount"));
                String cartableTrackingNo = rs .getString(rs.getColumnIndex("CartableTrackingNo"));
                String CartablePersuitsCount = rs.getString(rs .getColumnIndex("CartablePersuitsCount"));
                String CartableLinkedCount = rs .getString(rs.getColumnIndex("CartableLinkedCount"));

                // The map keys must match the strings in `from` below exactly, including the
                // lower-case "cartableTrackingNo" and "subjectname".
                row.put("CartableTimeSolar", cartableTimeSolar);
                row.put("CartableAttribute1",cartableAttribute1);
                row.put("cartableTrackingNo", cartableTrackingNo);
                row.put("CartableText", cartableText);
                row.put("subjectname", subjectname);
                row.put("SubjectPriorityName", subjectPriorityName);
                row.put("CartableAttachmentsCount",  cartableAttachmentsCount);
                row.put("CartablePersuitsCount", CartablePersuitsCount);
                row.put("CartableLinkedCount",CartableLinkedCount );
                row.put("CartableId", CartableId);
                aList.add(row);
                Log.e(" subjectname*************" , ": " + subjectname);


            }
        }
        catch (Exception e)
        {
            Log.e("error catch*************" , ": NewActivity");
        }

        // `from` and `to` pair up by index, and both hold nine entries. Key i fills view i, so
        // "CartableTimeSolar" goes to the CartablePreActionTimeSolar view and "cartableTrackingNo"
        // goes to the view with id cartable_list_row_CartableId. Reordering one array without the
        // other would shift every value.
        String[] from = {"CartableTimeSolar", "cartableTrackingNo", "CartableText","subjectname","CartableAttribute1","SubjectPriorityName","CartableAttachmentsCount","CartablePersuitsCount","CartableLinkedCount"};
        int[] to = {R.id.cartable_list_row_CartablePreActionTimeSolar, R.id.cartable_list_row_CartableId, R.id.cartable_list_row_CartableText,R.id.cartable_list_row_subjectname, R.id.cartable_list_row_CartableAttribute1,R.id.cartable_list_row_SubjectPriorityName,R.id.cartable_list_row_CartableAttachmentsCount,R.id.cartable_list_row_CartablePersuitsCount,R.id.cartable_list_row_CartableLinkedCount};

        // Create an adapter between map and List
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.my_cartable_list_row, from, to);
        // Set the adapter for the list view
        listView.setAdapter(adapter);
    }

    /**
     * Sends the request and supplies the listener that turns the reply into cached rows and a
     * visible list.
     */
    private void getCartable() {

        try {
            getCartable(AppCons.Cartable_URL, loadUserId(), role_id, new ApiAsync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        Log.e("" , ": " + results);
                        // Only ErrorCode 0 refreshes the cache. A missing or non-numeric ErrorCode
                        // throws JSONException, which the catch at the end handles. In that case
                        // showCartableList is not reached and the dialog is not dismissed.
                        if (results.getInt("ErrorCode") == 0) {
                            // onCreate created the table, so this plain DROP finds it. Recreating
                            // it clears the previous download and gives the columns that the
                            // INSERT below lists.
                            mydb.execSQL("DROP TABLE " + TABLE_NAME);
                            mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE_NAME
                                    + " (InformLongitude TEXT,InformLatitude TEXT, Subjectgroupname TEXT, SubjectPriorityName TEXT,"
                                    + "CartableTimeSolar TEXT, CartablePreActionTimeSolar TEXT,"
                                    + "CartableId TEXT,CartableDiscontentTimeSolar TEXT,"
                                    + "CartableDesc TEXT,VisitedUserfullName TEXT,CartableRequiredTimeSolar TEXT,"
                                    + "CookieStatusName TEXT,CookieDeadlineTime TEXT,"
                                    + "CartablePersuitsCount TEXT,CartableActionTimeSolar TEXT,"
                                    + "CookieTypeId TEXT,ZoneId TEXT,CartableLinkedCount TEXT,"
                                    + "CookieTypeName TEXT,CartableText TEXT,CookieDeadlineTimeSolar TEXT,"
                                    + "CartableAttachmentsCount TEXT,CartableHintsCountSubjectPriorityId TEXT,"
                                    + "DepartmentId TEXT,DepartmentName TEXT,ZoneName TEXT,"
                                    + "CartableIsCritical TEXT,CartableCaption TEXT,CartableVisitedTimeSolar TEXT,"
                                    + "CartableAttribute1 TEXT,RoleId TEXT,RoleName TEXT,SubjectClassName TEXT,"
                                    + "CookieStatusId TEXT,CartableDiscontentCount TEXT,FlowName TEXT,CartableTrackingNo TEXT,"
                                    + "Subjectname TEXT,CookieId TEXT,CartableVisitedTime TEXT,InformerAddress TEXT,InformerCellPhone1 TEXT,"
                                    + "InformerFirstName TEXT,InformerLastName TEXT,InformerNationalCode TEXT,InformerPhone1 TEXT,"
                                    + "SubjectClassMemberPersonIsVisible TEXT,CartableRequiredTime  TEXT"
                                    + ");");

                            // Builds a second JSONObject by parsing the text form of the reply. It
                            // holds the same content as results.
                            JSONObject jsonObj = new JSONObject(String.valueOf(results));
                            // An empty "resultvalue" array inserts nothing, so the table stays
                            // empty and the list shows no rows.
                            JSONArray contacts = jsonObj.getJSONArray("resultvalue");
                            for (int i = 0; i < contacts.length(); i++) {
                                JSONObject cartable = contacts.getJSONObject(i);

                                // Each getString throws JSONException when its key is absent. That
                                // ends the loop early, keeps the rows inserted so far, and skips
                                // showCartableList. Values that are not strings come back as their
                                // text form.
                                String InformLatitude = cartable.getString("InformLatitude");
                                String InformLongitude = cartable.getString("InformLongitude");
                                String CartableTimeSolar = cartable.getString("CartableTimeSolar");
                                String CartableActionTimeSolar = cartable.getString("CartableActionTimeSolar");
                                String CartableText = cartable.getString("CartableText");
                                String Subjectname = cartable.getString("subjectname");
                                String CartableAttribute1 = cartable.getString("CartableAttribute1");
                                String SubjectPriorityName = cartable.getString("SubjectPriorityName");
                                String CartablePersuitsCount = cartable.getString("CartablePersuitsCount");
                                String CartableAttachmentsCount = cartable.getString("CartableAttachmentsCount");
                                String CartableLinkedCount = cartable.getString("CartableLinkedCount");


                                String Subjectgroupname = cartable.getString("subjectgroupname");
                                String CartablePreActionTimeSolar = cartable.getString("CartablePreActionTimeSolar");
                                String CartableDiscontentTimeSolar = cartable.getString("CartableDiscontentTimeSolar");
                                String CartableDesc = cartable.getString("CartableDesc");
                                String CartableId = cartable.getString("CartableId");
                                String VisitedUserfullName = cartable.getString("VisitedUserfullName");
                                String CartableRequiredTimeSolar = cartable.getString("CartableRequiredTimeSolar");
                                String CookieStatusName = cartable.getString("CookieStatusName");
                                String CookieDeadlineTime = cartable.getString("CookieDeadlineTime");
                                String CookieTypeId = cartable.getString("CookieTypeId");
                                String ZoneId = cartable.getString("ZoneId");
                                String CookieTypeName = cartable.getString("CookieTypeName");
                                String CookieDeadlineTimeSolar = cartable.getString("CookieDeadlineTimeSolar");
                                cartable.getString("SubjectPriorityId");
                                String DepartmentId = cartable.getString("DepartmentId");
                                String DepartmentName = cartable.getString("DepartmentName");
                                String ZoneName = cartable.getString("ZoneName");
                                String CartableIsCritical = cartable.getString("CartableIsCritical");
                                String CartableCaption = cartable.getString("CartableCaption");
                                cartable.getString("CartableVisitedTimeSolar");
                                String RoleId = cartable.getString("RoleId");
                                String RoleName = cartable.getString("RoleName");
                                String SubjectClassName = cartable.getString("SubjectClassName");
                                String CookieStatusId = cartable.getString("CookieStatusId");
                                String CartableDiscontentCount = cartable.getString("CartableDiscontentCount");
                                String FlowName = cartable.getString("FlowName");
                                String CartableTrackingNo = cartable.getString("CartableTrackingNo");
                                String CookieId = cartable.getString("CookieId");
                                String CartableVisitedTime = cartable.getString("CartableVisitedTime");
                                String InformerAddress = cartable.getString("InformerAddress");
                                String InformerCellPhone1 = cartable.getString("InformerCellPhone1");
                                String InformerFirstName = cartable.getString("InformerFirstName");
                                String InformerLastName = cartable.getString("InformerLastName");

                                String InformerNationalCode = cartable.getString("InformerNationalCode");
                                String InformerPhone1 = cartable.getString("InformerPhone1");
                                String SubjectClassMemberPersonIsVisible = cartable.getString("SubjectClassMemberPersonIsVisible");
                                // The CartableRequiredTime column takes the same JSON key as
                                // CartableRequiredTimeSolar, so both columns hold the same value.
                                String CartableRequiredTime = cartable.getString("CartableRequiredTimeSolar");

                                // The column list, the 46 placeholders and the 46 bound values
                                // correspond by position. Adding a column means adding it at the
                                // same index in all three. Because values are bound through ?
                                // placeholders, texts that contain quotes need no escaping.
                                mydb.execSQL("INSERT INTO " + TABLE_NAME
                                        + "(InformLongitude,InformLatitude ,CartableCaption,"
                                        + "CartableIsCritical,ZoneName,DepartmentName,DepartmentId,CookieStatusId,"
                                        + "SubjectClassName, RoleName,RoleId,CartableVisitedTime,CookieId,"
                                        + "CartableTrackingNo,FlowName,CartableDiscontentCount,CookieDeadlineTimeSolar,"
                                        + "CookieTypeName,ZoneId,CookieTypeId,CookieDeadlineTime,CookieStatusName,"
                                        + "CartableRequiredTimeSolar,VisitedUserfullName,CartableDesc,CartableDiscontentTimeSolar,"
                                        + "CartableId,CartablePreActionTimeSolar,subjectgroupname, CartableTimeSolar,"
                                        + " CartableActionTimeSolar,CartableText,Subjectname,CartableAttribute1,SubjectPriorityName,"
                                        + "CartableAttachmentsCount,CartablePersuitsCount,CartableLinkedCount,InformerAddress,"
                                        + "InformerCellPhone1,InformerFirstName,InformerLastName,InformerNationalCode,"
                                        + "InformerPhone1,SubjectClassMemberPersonIsVisible,CartableRequiredTime) "
                                        + "VALUES ( ?,?,?,?,?,?,?,?,?,?,"
                                        + "?,?,?,?,?,?,?,?,?,?,"
                                        + "?,?,?,?,?,?,?,?,?,?,"
                                        + "?,?,?,?,?,?,?,?,?,?,"
                                        + "?,?,?,?,?,?)",
                                        new Object[]{InformLongitude, InformLatitude, CartableCaption, CartableIsCritical, ZoneName,
                                                DepartmentName, DepartmentId, CookieStatusId, SubjectClassName, RoleName,
                                                RoleId, CartableVisitedTime, CookieId, CartableTrackingNo, FlowName,
                                                CartableDiscontentCount, CookieDeadlineTimeSolar, CookieTypeName, ZoneId, CookieTypeId,
                                                CookieDeadlineTime, CookieStatusName, CartableRequiredTimeSolar, VisitedUserfullName,
                                                CartableDesc, CartableDiscontentTimeSolar, CartableId, CartablePreActionTimeSolar,
                                                Subjectgroupname, CartableTimeSolar, CartableActionTimeSolar,
                                                CartableText, Subjectname, CartableAttribute1, SubjectPriorityName,
                                                CartableAttachmentsCount, CartablePersuitsCount, CartableLinkedCount,
                                                InformerAddress, InformerCellPhone1, InformerFirstName,
                                                InformerLastName, InformerNationalCode, InformerPhone1,
                                                SubjectClassMemberPersonIsVisible, CartableRequiredTime});

                            }

                            // Any exception from dismiss is swallowed, so showCartableList below
                            // still runs.
                            try {
                                progress.dismiss();
                            } catch (Exception e) {
                            }
                        } else {
                            // A nonzero ErrorCode leaves the old cache untouched and shows an
                            // error message.
                            Snacker.showSnackFinish(activity, getString(R.string.err_on_rec));
                            progress.dismiss();
                        }

                            // Runs on both branches. After a nonzero ErrorCode, the list is built
                            // from the rows already in the table.
                            showCartableList();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable e) {
                    // On a network or HTTP failure, the cache and the list are left as they were.
                    // The dialog is closed and a server error message is shown.
                    downloadFailed = true;
                    progress.dismiss();
                    Snacker.showSnackFinish(activity, getString(R.string.error_on_server));
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("resultscatch&&&&&&&&&&&&&&&&&&&&&&", "catch1");

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Log.i("resultscatch&&&&&&&&&&&&&&&&&&&&&&", "catch2");
        }

    }


    /**
     * Every call reloads the configuration and then returns the static App.userId. getCartable
     * calls it twice per request, once here and once inside the overload.
     */
    private String loadUserId() {
        UserConfig.loadConfigDB();
        return App.userId;
    }


    /**
     * Builds the JSON body from the activity's fields, which onCreate filled, and posts it
     * asynchronously to url. Result or failure is reported to aListener.
     */
    public void getCartable(String url, String uId, int roleId, final ApiAsync.ResultsListener<JSONObject> aListener) throws JSONException, SocketTimeoutException {

        // Any date filter still equal to the "not selected" string is sent as an empty string. The
        // field itself is overwritten, so later calls see "" as well. Example: if
        // actionTimeSolarFrom equals defult_select, the body carries "ActionTimeSolarFrom": "".
        final String notSelected = getString(R.string.defult_select);
        if (actionTimeSolarFrom.equals(notSelected)) {
            actionTimeSolarFrom = "";
        }
        if (actionTimeSolarTo.equals(notSelected)) {
            actionTimeSolarTo = "";
        }
        if (cartableTimeSolarFrom.equals(notSelected)) {
            cartableTimeSolarFrom = "";
        }
        if (cartableTimeSolarTo.equals(notSelected)) {
            cartableTimeSolarTo = "";
        }
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("UserId", loadUserId());
        jsonParams.put("RoleId", role_id);
        // The key comes from the current year and month, so it changes when the month changes.
        jsonParams.put("Key", getApiKey());
        jsonParams.put("SubjectId", subjectId);
        jsonParams.put("SubjectGroupId", subjectGroupId);
        jsonParams.put("CookieChannelId", channelId);
        jsonParams.put("DepartmentId", departmentId);
        jsonParams.put("CookieStatusId", cookiStatusId);
        // The tracking-number filter is sent from cookiePursuit.
        jsonParams.put("CartableTrackingNo", cookiePursuit);
        jsonParams.put("CartableTimeSolarFrom", cartableTimeSolarFrom);
        jsonParams.put("CartableTimeSolarTo", cartableTimeSolarTo);
        jsonParams.put("ActionTimeSolarFrom", actionTimeSolarFrom);
        jsonParams.put("ActionTimeSolarTo", actionTimeSolarTo);

        StringEntity entity = null;
        Log.e("getCartable", "params&&&&&&&&&&&&&&&&&&&&&&&&: " + jsonParams.toString());

        // UTF-8 is a charset that every Java platform must support, so this catch does not fire in
        // practice and entity is set before the post.
        try {
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The handler forwards a JSON object reply to aListener.onSuccess. Both failure overloads,
        // one for an error body parsed as JSON and one for a body left as plain text, go to
        // aListener.onFailure.
        ApiAsync.postJson(url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                aListener.onSuccess(response);
                Log.e("getCartable", "params1: " + response.toString());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                aListener.onFailure(throwable);
                Log.e("getCartable", "params2: " + "onFailure");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                aListener.onFailure(t);
                Log.e("getCartable", "params3: " +"onFailure");

            }
        });
    }


    /**
     * Computes the integer request key from the month and year of the default Calendar.
     */
    private int getApiKey() {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1; // in java, January = 0
        // All three terms are whole numbers, so the cast from double loses nothing. Example: year
        // 1274 and month 3 give (1274-274)*5 = 5000, plus 27*7 = 189, plus 36911, for a key of
        // 42100. Month 12 contributes 1728*7 = 12096.
        int key = (int) ((y - 274) * 5 + Math.pow(m, 3.0) * 7.0 + 36911.0);
        return key;
    }
}
