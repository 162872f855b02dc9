/*
 * Shows the cartable filter screen. For each filter (status, subject group and subject,
 * department, channel, pursuit, and the send and record date ranges) it reads the current choice
 * from the local select_cookiStatuse table. It shows that filter's row and delete icon when the
 * stored value differs from the "not selected" string, and hides them otherwise. Tapping a delete
 * icon writes that string, and id 0 where there is an id, back to the table and hides the row. The
 * status, subject group, department and channel buttons show a progress dialog and run an
 * AsyncTask. The task POSTs Key, UserId, RoleId and ForCartable to a server endpoint; on ErrorCode
 * 0 it rebuilds a local id/name/count table from resultvalue, opens the matching list activity and
 * finishes this one.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity holds the view lookups, the SQLite reads and writes, the four HTTP fetches and
 * their AsyncTasks, so every task and handler below works on the fields set up in onCreate.
 */
public class FilterActivity extends BaseActivity {


    /**
     * Clickable filter rows wired at the end of onCreate. cookieStatusButton, subjectGroupList,
     * departmentList and cookieChannelList start a server fetch, while date_send, date_record and
     * cookiePursuitRelative open another activity directly.
     */
    RelativeLayout cookieStatusButton;
    RelativeLayout subjectGroupList;
    RelativeLayout departmentList;
    RelativeLayout date_record;
    RelativeLayout date_send;

    RelativeLayout cookieChannelList;
    RelativeLayout cookiePursuitRelative;


    /**
     * Shared by all four fetch buttons: each click replaces it with a new dialog, and the fetch
     * started by that click dismisses whatever dialog this field holds when it finishes.
     */
    ProgressDialog progress;
    /**
     * Opened in onCreate as the app's private "dataBase" file and then used by the delete handlers
     * and by every task's onPostExecute, so onCreate must run before any of them.
     */
    SQLiteDatabase database;
    /**
     * Current filter values, copied in onCreate from the last row of select_cookiStatuse. The name
     * fields are compared against the "not selected" string to decide which rows and delete icons
     * to show.
     */
    String cookiStatusId;
    String cookiStatusName;
    String subjectGroupId;
    String subjectGroupName;
    String subjectId;
    String subjectName;
    String departmentId;
    String departmentName;
    String channelId;

    String channelName;

    /**
     * Pursuit filter value; unlike the other filters it is stored in a single CookiePursuit column
     * with no separate id.
     */
    String cookiePursuit;

    /**
     * Bounds of the send and record date ranges, shown as plain text; each end is shown or hidden
     * on its own, depending on whether it equals the "not selected" string.
     */
    String actionTimeSolarSendFrom;
    String actionTimeSolarSendTo;
    String actionTimeSolarRecordFrom;
    String actionTimeSolarRecordTo;




    /**
     * Role id sent as RoleId in every request. Because it is static, all instances of this
     * activity and their tasks share the last value read from RoleFlage.
     */
    static int roleId;

    TextView textView_cookiStatuse, textView_SubjectGroup, textView_Subject, textView_Department, textView_channel, textView_pursuit;

    TextView textView_from_send, textView_to_send, textView_from_record, textView_to_record;
    /**
     * Name from the last RoleFlage row, shown after the R.string.role prefix when role_id is not
     * 0.
     */
    private String role_name;

    TextView btn_getCartable;


    LinearLayout layoutCookiStatus, layoutSubjectGroup, layoutSubject, layoutDepartment, layoutChannel, layoutPursuit;
    LinearLayout linear_date_from_send, linear_date_to_send, linear_date_from_record, linear_date_to_record;
    ImageView deleteStatus, deleteSubject, deleteDepartment, deleteChannelName, deleteCookiePursuit, deleteDate_send, deleteDate_record;
    /**
     * Parsed from the id column read as text. It stays 0 when RoleFlage has no rows, and 0 selects
     * the R.string.role2 label instead of the role name.
     */
    private int role_id;
    String role_count ;

    /**
     * Hands this activity instance to BaseActivity through the override it declares.
     */
    @Override
    protected Activity getFontActivity() {
        return this;

    }
    TextView roleNameText;
    /**
     * Builds the screen in a fixed order: find the views and hide every optional row and icon,
     * open the database and read the role and the saved filter, wire the delete icons, show the
     * rows that hold a real value, then wire the filter buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_activity);




        // Replaces the default title with the custom actionbar_layout and paints the bar with the
        // orange colour resource.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        btn_getCartable= (TextView) findViewById(R.id.text_getCartable);
        // Opens NewActivity without finishing this screen, so this filter screen stays on the back
        // stack beneath it.
        btn_getCartable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(FilterActivity.this, NewActivity.class);
                FilterActivity.this.startActivity(i);
            }
        });

        deleteChannelName = (ImageView) findViewById(R.id.delete_channel);
        deleteCookiePursuit = (ImageView) findViewById(R.id.delete_pursuit);
        deleteDate_send = (ImageView) findViewById(R.id.delete_date_send);
        deleteDate_record = (ImageView) findViewById(R.id.delete_date_record);
        deleteDepartment = (ImageView) findViewById(R.id.delete__department);
        deleteStatus = (ImageView) findViewById(R.id.delete_cookiStatus);
        deleteSubject = (ImageView) findViewById(R.id.delete_cSubjectGroupList);


        // Every delete icon starts hidden; the checks after the saved filter is read make visible
        // only those whose filter holds a value.
        deleteChannelName.setVisibility(View.GONE);
        deleteCookiePursuit.setVisibility(View.GONE);
        deleteDate_send.setVisibility(View.GONE);
        deleteDate_record.setVisibility(View.GONE);
        deleteDepartment.setVisibility(View.GONE);
        deleteStatus.setVisibility(View.GONE);
        deleteSubject.setVisibility(View.GONE);

        // Each value row also starts hidden and is shown further down only when its stored value
        // is set.
        layoutCookiStatus = (LinearLayout) findViewById(R.id.linear_text_cookiStatus);
        layoutCookiStatus.setVisibility(View.GONE);

        textView_cookiStatuse = (TextView) findViewById(R.id.text_cookiStatus);

        layoutSubjectGroup = (LinearLayout) findViewById(R.id.linear_SubjectGroupList);
        layoutSubjectGroup.setVisibility(View.GONE);
        textView_SubjectGroup = (TextView) findViewById(R.id.text_subjectGroup);

        layoutSubject = (LinearLayout) findViewById(R.id.linear_Subject);
        layoutSubject.setVisibility(View.GONE);
        textView_Subject = (TextView) findViewById(R.id.text_subject);

        layoutDepartment = (LinearLayout) findViewById(R.id.linear_department);
        layoutDepartment.setVisibility(View.GONE);
        textView_Department = (TextView) findViewById(R.id.text_department);

        layoutChannel = (LinearLayout) findViewById(R.id.linear_channel);
        layoutChannel.setVisibility(View.GONE);
        textView_channel = (TextView) findViewById(R.id.text_channel);


        layoutPursuit = (LinearLayout) findViewById(R.id.linear_pursuit);
        layoutPursuit.setVisibility(View.GONE);
        textView_pursuit = (TextView) findViewById(R.id.text_pursuit);


        layoutChannel = (LinearLayout) findViewById(R.id.linear_channel);
        layoutChannel.setVisibility(View.GONE);
        textView_channel = (TextView) findViewById(R.id.text_channel);

        linear_date_from_send = (LinearLayout) findViewById(R.id.linear_date_from_send);
        linear_date_from_send.setVisibility(View.GONE);
        textView_from_send = (TextView) findViewById(R.id.textView_from_send);

        linear_date_to_send = (LinearLayout) findViewById(R.id.linear_date_to_send);
        linear_date_to_send.setVisibility(View.GONE);
        textView_to_send = (TextView) findViewById(R.id.textView_to_send);

        linear_date_from_record = (LinearLayout) findViewById(R.id.linear_date_from_record);
        linear_date_from_record.setVisibility(View.GONE);
        textView_from_record = (TextView) findViewById(R.id.textView_from_record);

        linear_date_to_record = (LinearLayout) findViewById(R.id.linear_date_to_record);
        linear_date_to_record.setVisibility(View.GONE);
        textView_to_record = (TextView) findViewById(R.id.textView_to_record);



        // Creates the five list tables if they are missing, so the drop-and-recreate in each
        // task's onPostExecute always works on the same id/name/count schema.
        database=openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS CookieStatusTable(id VARCHAR,name VARCHAR ,count VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS SubjectGroupList(id VARCHAR,name VARCHAR ,count VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS SubjectList(id VARCHAR,name VARCHAR ,count VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS DepartmentList(id VARCHAR,name VARCHAR ,count VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS CookieChannelList(id VARCHAR,name VARCHAR ,count VARCHAR);");

        roleNameText= (TextView) findViewById(R.id.cartable_list_role_name);

        // RoleFlage is not created in this method, so it must already exist. When it has several
        // rows, the loop leaves the id, name and count of the last one.
        Cursor cursor = database.rawQuery("SELECT * FROM RoleFlage ;",null);
        while (cursor.moveToNext()) {
            role_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
            role_name = cursor.getString(cursor.getColumnIndex("name"));
            role_count = cursor.getString(cursor.getColumnIndex("count"));
        }

        // Example: with no RoleFlage rows, role_id stays 0 and the label is R.string.role2; a row
        // with id "3" and name "X" gives R.string.role, a space, then X.
        if (role_id == 0) {

            roleNameText.setText(getString(R.string.role2));

        } else {

            roleNameText.setText(getString(R.string.role) + " " + role_name);
        }

        // Tapping the role label opens RoleActivity, the same screen that the cartable_menu_role
        // menu item opens.
        roleNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FilterActivity.this, RoleActivity.class);
                FilterActivity.this.startActivity(i);
            }
        });

        //RoleId----------------------------------------------------------------------------------------
        cursor = database.rawQuery("SELECT * FROM RoleFlage ;",null);
        // Reads the same RoleFlage id again, this time with getInt, into the static roleId that
        // the POST methods send. With no rows, roleId keeps whatever value it held before.
        while(cursor.moveToNext()) {
            roleId = cursor.getInt(cursor.getColumnIndex("id"));
        }

        //SELECT-COOKISTATUSE
        cursor = database.rawQuery("SELECT * FROM select_cookiStatuse ;",null);
        // select_cookiStatuse is not created in this method; it must exist with every column read
        // below. The checks further down call equals on each value, so at least one row with
        // non-null values is needed, and with several rows the last one wins.
        while(cursor.moveToNext()) {

            cookiStatusId = cursor.getString(cursor.getColumnIndex("cookiStatusId"));
            cookiStatusName = cursor.getString(cursor.getColumnIndex("cookiStatusName"));
            subjectGroupId = cursor.getString(cursor.getColumnIndex("subjectGroupId"));
            subjectGroupName = cursor.getString(cursor.getColumnIndex("subjectGroupName"));
            subjectId = cursor.getString(cursor.getColumnIndex("subjectId"));
            subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
            departmentId = cursor.getString(cursor.getColumnIndex("DepartmentListId"));
            departmentName = cursor.getString(cursor.getColumnIndex("DepartmentList"));
            channelId = cursor.getString(cursor.getColumnIndex("CookieChannelListId"));
            channelName = cursor.getString(cursor.getColumnIndex("CookieChannelListName"));
            actionTimeSolarSendFrom = cursor.getString(cursor.getColumnIndex("ActionTimeSolarFrom"));
            actionTimeSolarSendTo = cursor.getString(cursor.getColumnIndex("ActionTimeSolarTo"));
            actionTimeSolarRecordFrom = cursor.getString(cursor.getColumnIndex("ActionTimeSolarRecordFrom"));
            actionTimeSolarRecordTo = cursor.getString(cursor.getColumnIndex("ActionTimeSolarRecordTo"));
            Log.e("results*************", "actionTimeSolarTo: "+actionTimeSolarRecordTo);
            cookiePursuit = cursor.getString(cursor.getColumnIndex("CookiePursuit"));
        }


        // The string that every delete handler writes and every visibility check compares against;
        // a stored value equal to it means that filter is cleared.
        String notSelected = getString(R.string.defult_select);
        // The UPDATE has no WHERE clause, so it clears the channel in every row of
        // select_cookiStatuse. The id becomes 0 and the name notSelected, so the next onCreate
        // keeps this row hidden.
        deleteChannelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET CookieChannelListName=?,CookieChannelListId=0 ",
                        new Object[] { notSelected });

                layoutChannel.setVisibility(View.GONE);
                deleteChannelName.setVisibility(View.GONE);


            }
        });

        // Pursuit has only a name column, so clearing it writes notSelected to that one column.
        deleteCookiePursuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET CookiePursuit=? ",
                        new Object[] { notSelected });

                layoutPursuit.setVisibility(View.GONE);
                deleteCookiePursuit.setVisibility(View.GONE);




            }
        });

        // One icon clears both ends of the send range at once, because a single delete icon covers
        // both the from row and the to row.
        deleteDate_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET ActionTimeSolarFrom=?,ActionTimeSolarTo=? ",
                        new Object[] { notSelected, notSelected });

                linear_date_from_send.setVisibility(View.GONE);
                linear_date_to_send.setVisibility(View.GONE);
                deleteDate_send.setVisibility(View.GONE);



            }
        });
        // Same as the send range, but for the ActionTimeSolarRecordFrom and
        // ActionTimeSolarRecordTo columns and their two rows.
        deleteDate_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET ActionTimeSolarRecordFrom=?,ActionTimeSolarRecordTo=? ",
                        new Object[] { notSelected, notSelected });

                linear_date_from_record.setVisibility(View.GONE);
                linear_date_to_record.setVisibility(View.GONE);
                deleteDate_record.setVisibility(View.GONE);



            }
        });


        // Clears the department name and id. Like the other handlers, it changes the stored row
        // and the views but not the department fields read in onCreate.
        deleteDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET DepartmentList=?,DepartmentListId=0 ",
                        new Object[] { notSelected });

                layoutDepartment.setVisibility(View.GONE);
                deleteDepartment.setVisibility(View.GONE);



            }
        });

        // Resets the status name to notSelected and the status id to 0, then hides the status row
        // and its icon.
        deleteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET cookiStatusName=?,cookiStatusId=0 ",
                        new Object[] { notSelected });

                layoutCookiStatus.setVisibility(View.GONE);
                deleteStatus.setVisibility(View.GONE);



            }
        });

        // One icon clears both the subject group and the subject, storing both ids as the text
        // '0'. It hides both rows, because the subject row has no delete icon of its own.
        deleteSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterActivity.this.database.execSQL("UPDATE select_cookiStatuse SET subjectGroupName=?, subjectGroupId='0' ,subjectId='0',subjectName=? ",
                        new Object[] { notSelected, notSelected });

                layoutSubject.setVisibility(View.GONE);
                layoutSubjectGroup.setVisibility(View.GONE);
                deleteSubject.setVisibility(View.GONE);



            }
        });

            // The status row and its icon appear only when the stored name differs from
            // notSelected, and the name is then written into the text view.
            if(cookiStatusName.equals(notSelected) ) {

                layoutCookiStatus.setVisibility(View.GONE);
                deleteStatus.setVisibility(View.GONE);
            } else {

                layoutCookiStatus.setVisibility(View.VISIBLE);
                deleteStatus.setVisibility(View.VISIBLE);

                if(cookiStatusName == "0"){
                    textView_cookiStatuse.setText(getString(R.string.defult_select));
                }
                textView_cookiStatuse.setText(cookiStatusName);
            }


        // The subject group name also decides whether the shared deleteSubject icon is shown; the
        // subject check below toggles only its own layout.
        if(subjectGroupName.equals(notSelected) ) {

            layoutSubjectGroup.setVisibility(View.GONE);
            deleteSubject.setVisibility(View.GONE);
        } else {

            layoutSubjectGroup.setVisibility(View.VISIBLE);
            textView_SubjectGroup.setText(subjectGroupName);
            deleteSubject.setVisibility(View.VISIBLE);
        }



        // Depends only on subjectName and never changes deleteSubject, whose visibility is set by
        // the subject group check above.
        if(subjectName.equals(notSelected) ) {
            layoutSubject.setVisibility(View.GONE);
        } else {

            layoutSubject.setVisibility(View.VISIBLE);
            textView_Subject.setText(subjectName);
        }

        // The department row, its icon and its text follow the stored department name in the same
        // way as the status row.
        if(departmentName.equals(notSelected) ) {

            layoutDepartment.setVisibility(View.GONE);
            deleteDepartment.setVisibility(View.GONE);
        } else {

            layoutDepartment.setVisibility(View.VISIBLE);
            deleteDepartment.setVisibility(View.VISIBLE);
            textView_Department.setText(departmentName);
        }


        // The channel row, its icon and its text follow the stored channel name.
        if(channelName.equals(notSelected) ) {

            layoutChannel.setVisibility(View.GONE);
            deleteChannelName.setVisibility(View.GONE);
        } else {

            layoutChannel.setVisibility(View.VISIBLE);
            deleteChannelName.setVisibility(View.VISIBLE);
            textView_channel.setText(channelName);
        }



        // The pursuit row shows the stored CookiePursuit text when it is set, together with its
        // delete icon.
        if(cookiePursuit.equals(notSelected) ) {

            layoutPursuit.setVisibility(View.GONE);
            deleteCookiePursuit.setVisibility(View.GONE);




        } else {

            layoutPursuit.setVisibility(View.VISIBLE);
            textView_pursuit.setText(cookiePursuit);

            deleteCookiePursuit.setVisibility(View.VISIBLE);



        }




        // Each end of the send range is shown on its own, and either end being set makes the
        // shared delete icon visible. Example: with from set and to equal to notSelected, only the
        // from row and the icon appear.
        if(actionTimeSolarSendFrom.equals(notSelected) ) {

            linear_date_from_send.setVisibility(View.GONE);

        } else {

            linear_date_from_send.setVisibility(View.VISIBLE);
            textView_from_send.setText(actionTimeSolarSendFrom);

            deleteDate_send.setVisibility(View.VISIBLE);
        }


        if(actionTimeSolarSendTo.equals(notSelected) ) {

            linear_date_to_send.setVisibility(View.GONE);

        } else {

            linear_date_to_send.setVisibility(View.VISIBLE);
            textView_to_send.setText(actionTimeSolarSendTo);

            deleteDate_send.setVisibility(View.VISIBLE);
        }
        // When both ends are unset the icon is forced hidden, whatever the two branches above did.
        if(actionTimeSolarSendFrom.equals(notSelected) && actionTimeSolarSendTo.equals(notSelected) ) {

            deleteDate_send.setVisibility(View.GONE);
        }



        // The record range follows the same rules as the send range: each end has its own row, and
        // the rows share one delete icon.
        if(actionTimeSolarRecordFrom.equals(notSelected) ) {

            linear_date_from_record.setVisibility(View.GONE);

        } else {

            linear_date_from_record.setVisibility(View.VISIBLE);
            textView_from_record.setText(actionTimeSolarRecordFrom);

            deleteDate_record.setVisibility(View.VISIBLE);
        }

        if(actionTimeSolarRecordTo.equals(notSelected) ) {

            linear_date_to_record.setVisibility(View.GONE);

        } else {

            linear_date_to_record.setVisibility(View.VISIBLE);
            textView_to_record.setText(actionTimeSolarRecordTo);

            deleteDate_record.setVisibility(View.VISIBLE);
        }
        // When both record ends equal notSelected, the record delete icon is forced hidden.
        if(actionTimeSolarRecordFrom.equals(notSelected) && actionTimeSolarRecordTo.equals(notSelected) ) {

            deleteDate_record.setVisibility(View.GONE);
        }



        // Cookie Status Click----------------------------------------------------------------------------------------(btn_position)
        cookieStatusButton = (RelativeLayout) findViewById(R.id.btn_position);

        // The status, subject group, department and channel buttons share one pattern. Each shows
        // a progress dialog, then starts a task whose POST runs off the UI thread and whose
        // onPostExecute saves the list and opens the next screen.
        cookieStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                progress = new ProgressDialog(FilterActivity.this);
                progress.setMessage(getString(R.string.receiving));
                progress.show();

                new CookieStatusTask().execute();

            }
        });

        //subjectGroupList----------------------------------------------------------------------------------------
        subjectGroupList = (RelativeLayout) findViewById(R.id.btn_SubjectGroupList);

        // Starts SubjectGroupListTask; the subject itself is chosen on the screen that the task
        // opens, not here.
        subjectGroupList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                progress = new ProgressDialog(FilterActivity.this);
                progress.setMessage(getString(R.string.receiving));
                progress.show();

                new SubjectGroupListTask().execute();
            }
        });


        //departmentList----------------------------------------------------------------------------------------
        departmentList = (RelativeLayout) findViewById(R.id.btn_departmentList);

        // Starts DepartmentListTask, which fills DepartmentList and opens DepartmentListActivity
        // when it succeeds.
        departmentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                progress = new ProgressDialog(FilterActivity.this);
                progress.setMessage(getString(R.string.receiving));
                progress.show();

                new DepartmentListTask().execute();
            }
        });


        //date_send---------------------------------------------------------------------------------------
        date_send = (RelativeLayout) findViewById(R.id.Relative_date_send);

        // The date filters need no server data; DateSendActivity opens without this screen being
        // finished.
        date_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(FilterActivity.this, DateSendActivity.class);

                FilterActivity.this.startActivity(i);
            }
        });
        //date_record---------------------------------------------------------------------------------------
        date_record = (RelativeLayout) findViewById(R.id.Relative_date_record);

        // Opens DateRecordActivity the same way, leaving this screen on the back stack.
        date_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(FilterActivity.this, DateRecordActivity.class);

                FilterActivity.this.startActivity(i);
            }
        });


        //CookieChannelList----------------------------------------------------------------------------------------
        cookieChannelList = (RelativeLayout) findViewById(R.id.CookieChannelList);

        // Starts CookieChannelListTask, which fills CookieChannelList and opens
        // CookieChannelIdActivity when it succeeds.
        cookieChannelList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                progress = new ProgressDialog(FilterActivity.this);
                progress.setMessage(getString(R.string.receiving));
                progress.show();


                new CookieChannelListTask().execute();
            }
        });



        //CookiePursuit---------------------------------------------------------------------------------------
        cookiePursuitRelative = (RelativeLayout) findViewById(R.id.Relative_pursuit);

        // The pursuit filter also opens its own screen directly, without a fetch.
        cookiePursuitRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(FilterActivity.this, CookiePursuitActivity.class);

                FilterActivity.this.startActivity(i);
            }
        });


    }





    //------------SEND Cookie Status reSult POST---------------------------------------

    public  String POST_getCookieStatus() {


        // Stays empty if any step throws, because the catch only logs, so callers get an empty
        // string rather than null.
        String result = "";
        InputStream inputStream = null;

        try {

            // A new DefaultHttpClient is made for each call; the URL is AppCons.HOME_URL followed
            // by the endpoint constant.
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.CookieStatusList);

            // Request body: the month-based key, the user id from the stored config, the static
            // roleId and ForCartable set to true. On a fresh object, accumulate behaves like put.
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("RoleId", roleId);
            jsonObject.accumulate("ForCartable", true);


            String json = jsonObject.toString();

            Log.i("json************************", json);
            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // A blocking network call, so this method must run off the main thread, as it does
            // when CookieStatusTask.doInBackground calls it.
            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();
            result = convertInputStreamToString(inputStream);

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }

        return result;
    }

    //----------------------get----------------------------------------------

    private  class CookieStatusTask extends AsyncTask<String, Void, String> {

        /**
         * The urls parameter is ignored; every button starts its task with no arguments.
         */
        protected String doInBackground(String... urls) {

            return POST_getCookieStatus();
        }

        /**
         * Runs on the UI thread, so it can dismiss the dialog, write the database and start
         * activities.
         */
        protected void onPostExecute(String result) {
            progress.dismiss();

            // result is never null here, since the POST method returns "" on failure. An empty or
            // non-JSON body makes new JSONObject throw, which ends in the error_on_server snack.
            if (result != null) {

                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(new JSONObject(result).getString("ErrorCode"));

                    Log.d("ResultRegion############: ", String.valueOf(errorCode));

                    if (errorCode == 0) {

                        // Dropping and recreating the table removes the entries of any earlier
                        // fetch, so it holds only this response's rows.
                        database.execSQL("DROP TABLE IF EXISTS CookieStatusTable");
                        database.execSQL("CREATE TABLE IF NOT EXISTS CookieStatusTable(id VARCHAR,name VARCHAR ,count VARCHAR);");
                        // Each element of resultvalue maps CookieStatusId, CookieStatusName and
                        // CartableCount to id, name and count. getString throws if a key is
                        // missing, which stops the loop after the earlier rows are already
                        // inserted.
                        JSONArray items = new JSONObject(result).getJSONArray("resultvalue");

                        // loop arrays
                        for (int i = 0; i < items.length(); i++) {

                            JSONObject c = items.getJSONObject(i);
                            String id = c.getString("CookieStatusId");
                            String name = c.getString("CookieStatusName");
                            String count = c.getString("CartableCount");

                            database.execSQL("INSERT INTO CookieStatusTable VALUES(?,?,?);", new Object[]{id, name, count});
                        }


                        // Opens the status list with the slide_no_move and fade transition and
                        // finishes this screen, so the filter is not left on the back stack.
                        Intent intent = new Intent(getApplicationContext(), CookieStatusActivity.class);
                        FilterActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
                        finish();

                    } else {
                        // A non-zero ErrorCode leaves the user on this screen with the err_on_rec
                        // snack, and the stored table is left as it was.
                        Snacker.showSnack(FilterActivity.this, getString(R.string.err_on_rec));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Snacker.showSnack(FilterActivity.this, getString(R.string.error_on_server));
                }
            }
        }
    }


    //------------SEND SubjectGroup Rsult POST---------------------------------------

    public  String POST_SubjectGroupList() {


        // Sends the same request body as POST_getCookieStatus, but to the SubjectGroupList
        // endpoint.
        String result = "";
        InputStream inputStream = null;

        try {

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.SubjectGroupList);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("RoleId", roleId);
            jsonObject.accumulate("ForCartable", true);


            String json = jsonObject.toString();



            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();
            result = convertInputStreamToString(inputStream);

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }
        // The dialog is dismissed here, inside the POST method, so
        // SubjectGroupListTask.onPostExecute does not dismiss it again.
        progress.dismiss();
        return result;
    }



    //----------------------get----------------------------------------------

    private class SubjectGroupListTask extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... urls) {

            return POST_SubjectGroupList();
        }

        /**
         * Handles the subject group response in the same way as the status task, but uses the
         * subject group keys and opens SubjectGroupListActivity.
         */
        protected void onPostExecute(String result) {

            if (result != null) {

                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(new JSONObject(result).getString("ErrorCode"));


                    if (errorCode == 0) {

                        database.execSQL("DROP TABLE IF EXISTS SubjectGroupList");
                        database.execSQL("CREATE TABLE IF NOT EXISTS SubjectGroupList(id VARCHAR,name VARCHAR ,count VARCHAR);");
                        JSONArray items = new JSONObject(result).getJSONArray("resultvalue");

                        // loop arrays
                        for (int i = 0; i < items.length(); i++) {

                            JSONObject c = items.getJSONObject(i);
                            String id = c.getString("SubjectGroupId");
                            String name = c.getString("SubjectGroupName");
                            // The count for this list comes from SubjectGroupIdCount, not
                            // CartableCount as in the other three lists.
                            String count = c.getString("SubjectGroupIdCount");

                            database.execSQL("INSERT INTO SubjectGroupList VALUES(?,?,?);", new Object[]{id, name, count});
                        }


                        Intent intent = new Intent(getApplicationContext(), SubjectGroupListActivity.class);
                        FilterActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
                        finish();

                    } else {
                        Snacker.showSnack(FilterActivity.this, getString(R.string.err_on_rec));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Snacker.showSnack(FilterActivity.this, getString(R.string.error_on_server));
                }
            }
        }
    }




    //------------SEND Department Result POST---------------------------------------

    public  String POST_getDepartmentList() {


        // The catch here logs nothing, so a failed department request shows up only as the empty
        // result handled in onPostExecute.
        String result = "";
        InputStream inputStream = null;

        try {

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.DepartmentList);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("RoleId", roleId);
            jsonObject.accumulate("ForCartable", true);


            String json = jsonObject.toString();



            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();
            result = convertInputStreamToString(inputStream);

        } catch (Exception e) {
        }
        return result;
    }



    //----------------------get----------------------------------------------

    private class DepartmentListTask extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... urls) {

            return POST_getDepartmentList();
        }

        protected void onPostExecute(String result) {
            // Dismisses the dialog first, so it closes on every outcome: success, a non-zero
            // ErrorCode or unparseable JSON.
            progress.dismiss();

            if (result != null) {

                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(new JSONObject(result).getString("ErrorCode"));


                    if (errorCode == 0) {

                        // Rebuilds DepartmentList from scratch before inserting the rows of the
                        // new response.
                        database.execSQL("DROP TABLE IF EXISTS DepartmentList");
                        database.execSQL("CREATE TABLE IF NOT EXISTS DepartmentList(id VARCHAR,name VARCHAR ,count VARCHAR);");
                        JSONArray items = new JSONObject(result).getJSONArray("resultvalue");

                        // loop arrays
                        for (int i = 0; i < items.length(); i++) {

                            JSONObject c = items.getJSONObject(i);
                            // Reads DepartmentId, DepartmentName and CartableCount from each
                            // element into the id, name and count columns.
                            String id = c.getString("DepartmentId");
                            String name = c.getString("DepartmentName");
                            String count = c.getString("CartableCount");

                            database.execSQL("INSERT INTO DepartmentList VALUES(?,?,?);", new Object[]{id, name, count});
                        }


                        Intent intent = new Intent(getApplicationContext(), DepartmentListActivity.class);
                        FilterActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
                        finish();

                    } else {
                        Snacker.showSnack(FilterActivity.this, getString(R.string.err_on_rec));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Snacker.showSnack(FilterActivity.this, getString(R.string.error_on_server));
                }
            }
        }
    }


    //------------SEND CookieChannelList Rsult POST---------------------------------------

    public  String POST_getCookieChannelList() {


        // Sends the same request body to the CookieChannelList endpoint and logs the outgoing
        // JSON.
        String result = "";
        InputStream inputStream = null;

        try {

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.CookieChannelList);

            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("RoleId", roleId);
            jsonObject.accumulate("ForCartable", true);


            String json = jsonObject.toString();
            Log.i("json$$$$$$$$$$$", json);


            StringEntity se = new StringEntity(json);

            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();
            result = convertInputStreamToString(inputStream);

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }
        // As in POST_SubjectGroupList, the dialog is dismissed in the POST method rather than in
        // CookieChannelListTask.onPostExecute.
        progress.dismiss();
        return result;
    }



    //----------------------get----------------------------------------------

    private class CookieChannelListTask extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... urls) {

            return POST_getCookieChannelList();
        }

        protected void onPostExecute(String result) {

            // Same checks as the other tasks: the ErrorCode must parse and equal 0 before the
            // channel table is replaced.
            if (result != null) {

                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(new JSONObject(result).getString("ErrorCode"));
                    Log.d("ResultRegion$$$$$$$$$$$$$$$$$$$$$$$: ", String.valueOf(errorCode));


                    if (errorCode == 0) {

                        // Replaces CookieChannelList wholesale, so channels dropped by the server
                        // do not stay on the list.
                        database.execSQL("DROP TABLE IF EXISTS CookieChannelList");
                        database.execSQL("CREATE TABLE IF NOT EXISTS CookieChannelList(id VARCHAR,name VARCHAR ,count VARCHAR);");
                        JSONArray items = new JSONObject(result).getJSONArray("resultvalue");

                        // loop arrays
                        for (int i = 0; i < items.length(); i++) {

                            JSONObject c = items.getJSONObject(i);
                            // Reads CookieChannelId, CookieChannelName and CartableCount from each
                            // element into the id, name and count columns.
                            String id = c.getString("CookieChannelId");
                            String name = c.getString("CookieChannelName");
                            String count = c.getString("CartableCount");

                            database.execSQL("INSERT INTO CookieChannelList VALUES(?,?,?);", new Object[]{id, name, count});
                        }

                        // Opens CookieChannelIdActivity and finishes this screen with the same
                        // transition as the other list screens.
                        Intent intent = new Intent(getApplicationContext(), CookieChannelIdActivity.class);
                        FilterActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
                        finish();

                    } else {
                        Snacker.showSnack(FilterActivity.this, getString(R.string.err_on_rec));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Snacker.showSnack(FilterActivity.this, getString(R.string.error_on_server));
                }
            }
        }
    }


    /**
     * Reads the body line by line and joins the lines with no separator, since readLine drops line
     * endings; the reader uses the platform default charset. An IOException propagates to the
     * calling POST method's catch, which leaves that method's result empty.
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
     * Reloads the stored configuration before each read, so the request carries whatever
     * App.userId holds after that load.
     */
    private String loadUserId() {
        UserConfig.loadConfigDB();
        return App.userId;
    }



    /**
     * Returning true makes the cartable_list_menu items appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cartable_list_menu, menu);
        return true;
    }

    /**
     * Only cartable_menu_role is handled here, by opening RoleActivity; any other item goes to the
     * base class, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            case R.id.cartable_menu_role:
                Intent i = new Intent(FilterActivity.this ,RoleActivity.class);
                startActivity(i);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Key derived from the current year and month
    private int getApiKey(){


        // Calendar.MONTH is zero-based, so m runs from 1 to 12. The month term m*m*m*7 then ranges
        // from 7 for m = 1 to 12096 for m = 12, and is added to the year term and the constant.
        // The key therefore changes at every month boundary of the device's default time zone.
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH)+1;

        int i = (int) ((y-274) *5 + (m*m*m) *7 + 36911);
        return (int) ((y-274) *5 + (m*m*m) *7 + 36911);
    }

}
