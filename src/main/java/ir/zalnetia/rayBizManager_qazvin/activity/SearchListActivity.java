/*
 * Runs a search against the search service and lists the results. onCreate reads the date filters
 * saved in search_cookiStatuse, shows a progress dialog and calls getCartable(). That call builds
 * a JSON body from SearchActivity's static fields and those dates, then posts it. On a success
 * with ErrorCode 0, the returned items replace the contents of MY_TABLE. showCartableList then
 * reads MY_TABLE into aList and binds it to the list view. Tapping a row opens ProfileActivity
 * with that row's CookieId. The date fields, aList and the two database handles are shared between
 * these steps.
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
 * Displays the results of a cookie search.
 */
public class SearchListActivity extends BaseActivity {

    // log staf
    private static final String TAG = "CartableListActivty";

    private static final int LOADER_ID = 12365;

    private ListView grid;
    private SimpleCursorAdapter mAdapter;

    private Activity activity;
    private String path;
    private SimpleCursorAdapter adapter;

    static String cartableId_select;
    String cookiStatusId;
    String cookiStatusName;
    // error stuff
    private boolean downloadFailed = false;

    // SQLite Database stuff
    SQLiteDatabase mydb;
    SQLiteDatabase database;
    String DATABASE_NAME = "DATABASE.db";
    String TABLE_NAME = "MY_TABLE";
    ProgressDialog progress;
    TextView roleNameText;
    String role_count;
    private Cursor c;
    final Context context = this;
    /**
     * The four date filters are filled from search_cookiStatuse in onCreate. Any of them still
     * equal to the "not selected" text is replaced by "" in getCartable before it is sent.
     */
    String cartableTimeSolarTo = null;
    String cartableTimeSolarFrom = null;
    String actionTimeSolarTo = null;
    String actionTimeSolarFrom = null;
    private String role_name;
    private int role_id;

    ListView listView;

    /**
     * Backing data for the list view; list position n is aList index n, which the item click
     * handler relies on to find the CookieId.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    private Cursor allrows;
    private static final String[] FROM = new String[]{
    };

    private static final int[] TO = new int[]{
    };
    private RotateLoading rotateLoading;
    String departmentId;
    String departmentName;
    int Role_Flage;
    String subjectId;
    String subjectName;

    String cookiePursuit,subjectGroupId,subjectGroupName,channelId,channelName;

    @Override
    protected Activity getFontActivity() {
        return this;
    }


    /**
     * Initialize activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        // Kept so the anonymous callbacks can pass this activity to Snacker.
        activity = this;

// get action bar layout
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
// initialize  list View object
        listView = (ListView) findViewById(R.id.my_cartable_list);

        // start SQLite
        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        // Both handles open the same file. MY_TABLE is rebuilt and read through mydb in showCartableList.
        mydb = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

        //create select table
        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR)");
        // Created up front so the later DROP TABLE and the SELECT in showCartableList find an existing
        // table.
        mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE_NAME + " ( " +
                "subjectgroupname TEXT, " +
                "SubjectPriorityName TEXT," +
                "CartableTimeSolar TEXT," +
                "CartablePreActionTimeSolar TEXT," +
                "CartableId TEXT," +
                "CartableDiscontentTimeSolar TEXT," +
                "CartableDesc TEXT," +
                "VisitedUserfullName TEXT," +
                "CartableRequiredTimeSolar TEXT," +
                "CookieStatusName TEXT," +
                "CookieDeadlineTime TEXT," +
                "CartablePersuitsCount TEXT," +
                "CartableActionTimeSolar TEXT," +
                "CookieTypeId TEXT," +
                "ZoneId TEXT," +
                "CartableLinkedCount TEXT," +
                "CookieTypeName TEXT," +
                "CartableText TEXT," +
                "CookieDeadlineTimeSolar TEXT," +
                "CartableAttachmentsCount TEXT," +
                "CartableHintsCountSubjectPriorityId TEXT," +
                "DepartmentId TEXT," +
                "DepartmentName TEXT," +
                "ZoneName TEXT," +
                "CartableIsCritical TEXT," +
                "CartableCaption TEXT," +
                "CartableVisitedTimeSolar TEXT," +
                "CartableAttribute1 TEXT," +
                "RoleId TEXT," +
                "RoleName TEXT," +
                "SubjectClassName TEXT," +
                "CookieStatusId TEXT," +
                "CartableDiscontentCount TEXT," +
                "FlowName TEXT," +
                "CartableTrackingNo TEXT," +
                "Subjectname TEXT," +
                "CookieId TEXT," +
                "CartableVisitedTime TEXT " +
                ");");

        //add loading
        progress = new ProgressDialog(this);
        // The dialog stays up until the request callback runs, in either onSuccess or onFailure.
        progress.setMessage(getString(R.string.receiving));
        // Dismissed in onSuccess and onFailure.
        progress.show();

        // read the search date filters
        Cursor cursor = database.rawQuery("SELECT * FROM search_cookiStatuse ;", null);
        // If the table has several rows, the values of the last row read win. If it has none, all
        // four fields stay null, while getCartable calls equals on each of them.
        while (cursor.moveToNext()) {

            actionTimeSolarFrom = cursor.getString(cursor.getColumnIndex("dateSendFrom"));
            actionTimeSolarTo = cursor.getString(cursor.getColumnIndex("dateSendTo"));
            cartableTimeSolarTo = cursor.getString(cursor.getColumnIndex("dateRecordTo"));
            cartableTimeSolarFrom = cursor.getString(cursor.getColumnIndex("dateRecordFrom"));

        }
        // Logs the four filters at error level before they are sent.
        Log.e(" actionTimeSolarFrom*************", ": " + actionTimeSolarFrom);
        Log.e(" actionTimeSolarTo*************", ": " + actionTimeSolarTo);
        Log.e(" cartableTimeSolarTo*************", ": " + cartableTimeSolarTo);
        Log.e(" cartableTimeSolarFrom*************", ": " + cartableTimeSolarFrom);

        // Only starts the request; the list is filled later, from the success callback, after
        // onCreate has returned.
        getCartable();

        // position indexes aList, whose order is the read order of MY_TABLE in showCartableList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // CookieId was stored per row from the service response and is the only value
                // handed to the profile screen.
                String   cookieId = aList.get(position).get("CookieId");
                Intent i = new Intent(SearchListActivity.this, ProfileActivity.class);
                i.putExtra("CookieId", cookieId);
                startActivity(i);

            }
        });
    }


    /**
     * set listViewtwo and adapter
     */
    private void showCartableList() {

        //Read data from local database
        try {
            // Reads every row of MY_TABLE but copies only ten columns into each map; the other
            // stored columns are not displayed. Any exception while reading leaves aList with the
            // rows added so far.
            Cursor cursor = mydb.rawQuery("SELECT * FROM " + TABLE_NAME + " ;", null);
            while (cursor.moveToNext()) {
                HashMap<String, String> hm = new HashMap<String, String>();
                String CartableId = cursor.getString(cursor.getColumnIndex("CartableId"));
                String CartableTimeSolar = cursor.getString(cursor.getColumnIndex("CartableTimeSolar"));
                String CartableActionTimeSolar = cursor.getString(cursor.getColumnIndex("CartableActionTimeSolar"));
                String CartableText = cursor.getString(cursor.getColumnIndex("CartableText"));
                String subjectname = cursor.getString(cursor.getColumnIndex("Subjectname"));
                String CartableAttribute1 = cursor.getString(cursor.getColumnIndex("CartableAttribute1"));
                String SubjectPriorityName = cursor.getString(cursor.getColumnIndex("SubjectPriorityName"));
                String CartableAttachmentsCount = cursor.getString(cursor.getColumnIndex("CartableAttachmentsCount"));
                String cartableTrackingNo = cursor.getString(cursor.getColumnIndex("CartableTrackingNo"));
                String CartablePersuitsCount = cursor.getString(cursor.getColumnIndex("CartablePersuitsCount"));
                String CookieId = cursor.getString(cursor.getColumnIndex("CookieId"));
                String CartableLinkedCount = cursor.getString(cursor.getColumnIndex("CartableLinkedCount"));
                hm.put("CartableTimeSolar", CartableTimeSolar);
                hm.put("CartableAttribute1", CartableAttribute1);
                hm.put("cartableTrackingNo", cartableTrackingNo);
                hm.put("CartableText", CartableText);
                hm.put("subjectname", subjectname);
                hm.put("SubjectPriorityName", SubjectPriorityName);
                hm.put("CartableAttachmentsCount", CartableAttachmentsCount);
                hm.put("CartablePersuitsCount", CartablePersuitsCount);
                hm.put("CartableLinkedCount", CartableLinkedCount);
                hm.put("CookieId", CookieId);


                // Rows are appended, not replaced, so calling this method twice on the same
                // activity would list each row twice.
                aList.add(hm);
            }
        } catch (Exception e) {
        }

        //show listViewTwo
        String[] from = {"CartableTimeSolar", "cartableTrackingNo", "CartableText", "subjectname", "CartableAttribute1", "SubjectPriorityName", "CartableAttachmentsCount", "CartablePersuitsCount", "CartableLinkedCount"};
        // from[i] fills the i-th view id. For example, "CartableTimeSolar" goes into
        // cartable_list_row_CartablePreActionTimeSolar and "cartableTrackingNo" into
        // cartable_list_row_CartableId. CookieId is kept in the map but not shown.
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList,
                R.layout.my_cartable_list_row, from,
                new int[]{R.id.cartable_list_row_CartablePreActionTimeSolar, R.id.cartable_list_row_CartableId, R.id.cartable_list_row_CartableText,
                        R.id.cartable_list_row_subjectname, R.id.cartable_list_row_CartableAttribute1, R.id.cartable_list_row_SubjectPriorityName, R.id.cartable_list_row_CartableAttachmentsCount,
                        R.id.cartable_list_row_CartablePersuitsCount, R.id.cartable_list_row_CartableLinkedCount});

        // Setting a new adapter redraws the list from the current aList.
        listView.setAdapter(adapter);
    }

    /**
     * Run the search and store the results
     */
    private void getCartable() {

        // The overload can throw JSONException while building the body, and declares
        // SocketTimeoutException; both are only logged here.
        try {
            // role_id is passed through, but the overload's body does not use it. The callbacks
            // below run when the post completes.
            getCartable(AppCons.Search_URL, loadUserId(), role_id, new ApiAsync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {

                    // Dismissed before the response is examined, so the dialog closes even when
                    // parsing fails.
                    progress.dismiss();
                    Log.i("results&&&&&&&&&&&&&&&&&&&&&&", String.valueOf(results));

                    try {
                        // ErrorCode 0 takes the replace-and-store path. Any other code shows
                        // err_on_rec through Snacker and keeps the previous table contents.
                        if (results.getInt("ErrorCode") == 0) {
                            //drop table and recreate new table
                            mydb.execSQL("DROP TABLE " + TABLE_NAME);
                            // Dropping and recreating means each successful search starts from an
                            // empty table. The schema matches onCreate's; SQLite treats the column
                            // name Subjectgroupname the same as subjectgroupname.
                            mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE_NAME + " ( " +
                                    "Subjectgroupname TEXT, " +
                                    "SubjectPriorityName TEXT," +
                                    "CartableTimeSolar TEXT," +
                                    "CartablePreActionTimeSolar TEXT," +
                                    "CartableId TEXT," +
                                    "CartableDiscontentTimeSolar TEXT," +
                                    "CartableDesc TEXT," +
                                    "VisitedUserfullName TEXT," +
                                    "CartableRequiredTimeSolar TEXT," +
                                    "CookieStatusName TEXT," +
                                    "CookieDeadlineTime TEXT," +
                                    "CartablePersuitsCount TEXT," +
                                    "CartableActionTimeSolar TEXT," +
                                    "CookieTypeId TEXT," +
                                    "ZoneId TEXT," +
                                    "CartableLinkedCount TEXT," +
                                    "CookieTypeName TEXT," +
                                    "CartableText TEXT," +
                                    "CookieDeadlineTimeSolar TEXT," +
                                    "CartableAttachmentsCount TEXT," +
                                    "CartableHintsCountSubjectPriorityId TEXT," +
                                    "DepartmentId TEXT," +
                                    "DepartmentName TEXT," +
                                    "ZoneName TEXT," +
                                    "CartableIsCritical TEXT," +
                                    "CartableCaption TEXT," +
                                    "CartableVisitedTimeSolar TEXT," +
                                    "CartableAttribute1 TEXT," +
                                    "RoleId TEXT," +
                                    "RoleName TEXT," +
                                    "SubjectClassName TEXT," +
                                    "CookieStatusId TEXT," +
                                    "CartableDiscontentCount TEXT," +
                                    "FlowName TEXT," +
                                    "CartableTrackingNo TEXT," +
                                    "Subjectname TEXT," +
                                    "CookieId TEXT," +
                                    "CartableVisitedTime TEXT" +
                                    " );");

                            // columns the search service does not return
                            String CartableActionTimeSolar = null;
                            // These stay null and are written into every inserted row, because the
                            // search response does not supply them.
                            String CookieStatusId = null;
                            String CartableDiscontentCount = null;
                            String SubjectClassName = null;
                            String RoleId = null;
                            String CartableAttachmentsCount = null;
                            String CartableVisitedTime = null;
                            String FlowName = null;
                            String RoleName = null;
                            String DepartmentName = null;
                            String CartableCaption = null;
                            String CartableIsCritical = null;
                            String ZoneName = null;
                            String DepartmentId = null;
                            String CookieDeadlineTimeSolar = null;
                            String CookieTypeName = null;
                            String ZoneId = null;
                            String CookieTypeId = null;
                            String CookieDeadlineTime = null;
                            String CartableRequiredTimeSolar = null;
                            String VisitedUserfullName = null;
                            String CartableDesc = null;
                            String CartableDiscontentTimeSolar = null;
                            String CartableId = null;
                            String CartablePreActionTimeSolar = null;
                            String subjectgroupname = null;
                            String CartableLinkedCount = null;
                            String CartablePersuitsCount = null;
                            String SubjectPriorityName = null;

                            // Re-parses results from its string form, giving a separate object to
                            // read the array from.
                            JSONObject jsonObj = new JSONObject(String.valueOf(results));

                            // Getting JSON Array node
                            JSONArray contacts = jsonObj.getJSONArray("resultvalue");
                            // looping through All Contacts
                            for (int i = 0; i < contacts.length(); i++) {

                                // getString throws JSONException if any of the seven keys is
                                // missing. That exception is caught below and skips
                                // showCartableList, leaving the rows inserted before the failing
                                // item in the table.
                                JSONObject cookie = contacts.getJSONObject(i);

                                // Service fields are mapped to table columns:
                                // CookieSubmitTimeSolar goes to CartableTimeSolar, CookieText to
                                // CartableText, InformAddress to CartableAttribute1, and
                                // CookieTrackingNo to CartableTrackingNo.
                                String CartableTimeSolar = cookie.getString("CookieSubmitTimeSolar");
                                String CartableText = cookie.getString("CookieText");
                                String Subjectname = cookie.getString("SubjectName");
                                String CartableAttribute1 = cookie.getString("InformAddress");
                                String CookieStatusName = cookie.getString("CookieStatusName");
                                String CartableTrackingNo = cookie.getString("CookieTrackingNo");
                                // The insert below binds 36 values in the same order as its 36
                                // column names. A column added to one list must be added at the
                                // same position in the other.
                                String CookieId = cookie.getString("CookieId");
                                Log.i("Subjectname&&&&&&&&&&&&&&&&&&&&&&", String.valueOf(Subjectname));
                                //add items to database from web service
                                mydb.execSQL("INSERT INTO " + TABLE_NAME +
                                        "( CartableCaption,CartableIsCritical,ZoneName,DepartmentName,DepartmentId,CookieStatusId,SubjectClassName, " +
                                        "RoleName,RoleId,CartableVisitedTime,CookieId,CartableTrackingNo,FlowName,CartableDiscontentCount,CookieDeadlineTimeSolar," +
                                        "CookieTypeName,ZoneId,CookieTypeId,CookieDeadlineTime,CookieStatusName,CartableRequiredTimeSolar,VisitedUserfullName," +
                                        "CartableDesc,CartableDiscontentTimeSolar,CartableId,CartablePreActionTimeSolar,subjectgroupname, CartableTimeSolar, CartableActionTimeSolar," +
                                        "CartableText,Subjectname,CartableAttribute1,SubjectPriorityName,CartableAttachmentsCount,CartablePersuitsCount,CartableLinkedCount) " +
                                        "VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{CartableCaption, CartableIsCritical, ZoneName, DepartmentName, DepartmentId, CookieStatusId, SubjectClassName,
                                        RoleName, RoleId, CartableVisitedTime, CookieId, CartableTrackingNo, FlowName, CartableDiscontentCount, CookieDeadlineTimeSolar,
                                        CookieTypeName, ZoneId, CookieTypeId, CookieDeadlineTime, CookieStatusName, CartableRequiredTimeSolar, VisitedUserfullName,
                                        CartableDesc, CartableDiscontentTimeSolar, CartableId, CartablePreActionTimeSolar, subjectgroupname, CartableTimeSolar, CartableActionTimeSolar,
                                        CartableText, Subjectname, CartableAttribute1, SubjectPriorityName, CartableAttachmentsCount, CartablePersuitsCount, CartableLinkedCount});
                            }
                            // The dialog was already dismissed on entry; this second call is
                            // wrapped so that any exception from it is ignored.
                            try {
                                progress.dismiss();
                            } catch (Exception e) {
                                //           do nothing
                            }

                        } else {
                            // Shown instead of storing anything; the rows already in MY_TABLE are
                            // kept.
                            Snacker.showSnackFinish(activity,
                                    getString(R.string.err_on_rec));
                            progress.dismiss();
                        }
                        // Runs for both ErrorCode branches. After a non-zero code the list shows
                        // whatever MY_TABLE held before, such as the rows from an earlier
                        // successful search.
                        showCartableList();

                    } catch (JSONException e) {
                        // A JSON error here leaves the list unbound; the dialog has already been
                        // dismissed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                    // Records the failure, closes the dialog and reports error_on_server through
                    // Snacker.
                    downloadFailed = true;
                    progress.dismiss();
                    Snacker.showSnackFinish(activity, getString(R.string.error_on_server));
                    e.printStackTrace();

                }
            });

        } catch (JSONException e) {
            // Thrown before any request is sent, so no callback runs and the progress dialog stays
            // up.
            e.printStackTrace();
            Log.i("resultscatch&&&&&&&&&&&&&&&&&&&&&&", "catch1");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Log.i("resultscatch&&&&&&&&&&&&&&&&&&&&&&", "catch2");
        }
    }

    /**
     * Calls UserConfig.loadConfigDB and then returns App.userId; it runs each time a request body
     * is built.
     */
    private String loadUserId() {
        UserConfig.loadConfigDB();
        String userId = App.userId;
        return userId;
    }

    /**
     * Builds the search body from SearchActivity's fields and the date range, posts it to url, and
     * forwards the outcome to aListener. uId and roleId are not used in the body: UserId comes
     * from loadUserId and RoleId is always 0.
     */
    public void getCartable(String url, String uId, int roleId, final ApiAsync.ResultsListener<JSONObject> aListener)
            throws JSONException, SocketTimeoutException {
        // These static fields of SearchActivity are read at call time, so the body carries
        // whatever values they hold at that moment.
        String informerLastName = SearchActivity.informerLastName;
        String cookieTrackingNo = SearchActivity.cookieTrackingNo;
        String  informerPhone = SearchActivity.informerPhone;
        String   cookieText = SearchActivity.cookieText;
        String     cellphone = SearchActivity.cellphone;
        // A date filter still showing the defult_select text is sent as an empty string. For
        // example, an untouched "to" send date goes out as ActionTimeSolarTo "". The fields are
        // reassigned, so any later call also sends "".
        String notSelected = getString(R.string.defult_select);
        if(actionTimeSolarFrom.equals(notSelected)){actionTimeSolarFrom="";};
        if(actionTimeSolarTo.equals(notSelected)){actionTimeSolarTo="";};
        if(cartableTimeSolarFrom.equals(notSelected)){cartableTimeSolarFrom="";};
        if(cartableTimeSolarTo.equals(notSelected)){cartableTimeSolarTo="";};
        JSONObject jsonParams = new JSONObject();

        // The body uses the user id from loadUserId and a key computed for the current year and
        // month.
        jsonParams.put("UserId", loadUserId());
        jsonParams.put("Key", getApiKey());
        // RoleId is always sent as 0, whatever roleId was passed in.
        jsonParams.put("RoleId", 0);
        jsonParams.put("InformerLastName",informerLastName);
        jsonParams.put("InformerPhone",informerPhone);
        jsonParams.put("CookieTrackingNo",cookieTrackingNo);
        jsonParams.put("CookieText",cookieText);
        jsonParams.put("InformerCellPhone",cellphone);
        // The record-date filters come from dateRecordFrom and dateRecordTo, and the action-date
        // filters from dateSendFrom and dateSendTo, as read in onCreate.
        jsonParams.put("CartableTimeSolarFrom",cartableTimeSolarFrom);
        jsonParams.put("CartableTimeSolarTo",cartableTimeSolarTo);
        jsonParams.put("ActionTimeSolarFrom",actionTimeSolarFrom);
        jsonParams.put("ActionTimeSolarTo",actionTimeSolarTo);
        StringEntity entity = null;
        Log.e("getCartable", "params&&&&&&&&&&&&&&&&&&&&&&&&22: " + jsonParams.toString());
        try {
            // Encodes the body as UTF-8 JSON; if UnsupportedEncodingException is thrown, entity
            // stays null.
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Of the three handler overrides, the success one forwards the parsed JSONObject. Both
        // failure variants, whether the error body was JSON or a string, forward only the
        // Throwable.
        ApiAsync.postJson(url, entity, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, JSONObject response) {

                // The listener runs before the response is logged.
                aListener.onSuccess(response);
                Log.e("getCartable", "params1: " + response.toString());

            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable error, JSONObject errResponse) {

                // The status code and error body are dropped; only the Throwable reaches the
                // listener.
                aListener.onFailure(error);
                Log.e("getCartable", "params2: onFailure");

            }

            @Override
            public void onFailure(int status, Header[] headers, String errResponse, Throwable error) {

                aListener.onFailure(error);
                Log.e("getCartable", "params3: onFailure");

            }

        });


    }
    /**
     * Computes 7*m^3 + 5*(y - 274) + 36911 and truncates it to int. y is Calendar.YEAR and m is
     * Calendar.MONTH plus one, because the field is zero-based. In the third month, p3 = 7*27 =
     * 189, and the year term adds 5 for each later year. The key therefore changes with every
     * month and every year.
     */
    private int getApiKey() {
        Calendar c = Calendar.getInstance();
        int y = c.get(1);
        int m = c.get(2) + 1;
        double p3 = (double) 7 * Math.pow((double) m, (double) 3);
        double a5 = (double) 5 * (double) (y - 274);
        double a_b_2 = 36911.0D;
        int apiKey = (int) (p3 + a5 + a_b_2);
        return (int) (p3 + a5 + a_b_2);
    }
}
