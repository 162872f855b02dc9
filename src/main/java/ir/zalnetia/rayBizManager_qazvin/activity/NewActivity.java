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

public class NewActivity extends BaseActivity {

    private static final String TAG = "CartableListActivty";
    String DATABASE_NAME = "DATABASE.db";
    String TABLE_NAME = "MY_TABLE";
    private RotateLoading rotateLoading;
    private SimpleCursorAdapter mAdapter;


    private static final int LOADER_ID = 12365;
    private static final String[] FROM = new String[]{};
    private static final int[] TO = new int[]{};
    private SimpleCursorAdapter adapter;
    private Activity activity;
    private ListView grid;
    private String path;
    private int role_id;
    private Cursor c;
    private Cursor allrows;
    private String role_name;
    private boolean ERROR_EVENT = false;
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
    TextView rNme;
    String role_count;
    String subjectGroupId;
    String subjectGroupName;
    String subjectId;
    String subjectName;
    final Context context = this;

    @Override
    protected Activity getFontActivity() {
        return NewActivity.this;
    }

    SQLiteDatabase mydb;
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

        database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        mydb = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS CartableSelect(RoleId VARCHAR,CartableId VARCHAR,CookieStatusId VARCHAR )");
        database.execSQL("DROP TABLE IF EXISTS CartableSelect");
        database.execSQL("CREATE TABLE IF NOT EXISTS CartableSelect(RoleId VARCHAR,CartableId VARCHAR,CookieStatusId VARCHAR )");
        database.execSQL("INSERT INTO CartableSelect VALUES('0','0','0');");


        String creatTabel =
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

        mydb.execSQL(creatTabel);

        Cursor rs_1 = database.rawQuery("SELECT * FROM RoleFlage ;", null);
        while (rs_1.moveToNext()) {

            role_id = Integer.parseInt(rs_1.getString(rs_1.getColumnIndex("id")));
            role_name = rs_1.getString(rs_1.getColumnIndex("name"));
            role_count = rs_1.getString(rs_1.getColumnIndex("count"));

        }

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
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        progress.show();
        getCartable();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                cartableId_select = aList.get(myItemInt).get("CartableId");
                database.execSQL("UPDATE CartableSelect SET RoleId=?,CartableId=? ",
                        new Object[]{String.valueOf(role_id), String.valueOf(cartableId_select)});
                startActivity(new Intent(NewActivity.this, NewCartable.class));
            }
        });
    }

    private void getListView()
    {
        try {
            Cursor rs = mydb.rawQuery("SELECT * FROM " + TABLE_NAME + " ;", null);
            while (rs.moveToNext()) {
                HashMap<String, String> hm = new HashMap<String, String>();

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

                hm.put("CartableTimeSolar", cartableTimeSolar);
                hm.put("CartableAttribute1",cartableAttribute1);
                hm.put("cartableTrackingNo", cartableTrackingNo);
                hm.put("CartableText", cartableText);
                hm.put("subjectname", subjectname);
                hm.put("SubjectPriorityName", subjectPriorityName);
                hm.put("CartableAttachmentsCount",  cartableAttachmentsCount);
                hm.put("CartablePersuitsCount", CartablePersuitsCount);
                hm.put("CartableLinkedCount",CartableLinkedCount );
                hm.put("CartableId", CartableId);
                aList.add(hm);
                Log.e(" subjectname*************" , ": " + subjectname);


            }
        }
        catch (Exception e)
        {
            Log.e("error catch*************" , ": NewActivity");
        }

        String[] from = {"CartableTimeSolar", "cartableTrackingNo", "CartableText","subjectname","CartableAttribute1","SubjectPriorityName","CartableAttachmentsCount","CartablePersuitsCount","CartableLinkedCount"};
        int[] to = {R.id.cartable_list_row_CartablePreActionTimeSolar, R.id.cartable_list_row_CartableId, R.id.cartable_list_row_CartableText,R.id.cartable_list_row_subjectname, R.id.cartable_list_row_CartableAttribute1,R.id.cartable_list_row_SubjectPriorityName,R.id.cartable_list_row_CartableAttachmentsCount,R.id.cartable_list_row_CartablePersuitsCount,R.id.cartable_list_row_CartableLinkedCount};

        // Create an adapter between map and List
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.my_cartable_list_row, from, to);
        // Set the adapter for the list view
        listView.setAdapter(adapter);
    }

    private void getCartable() {

        try {
            getCartable("/Portable/PortalService.svc/BaseInfoService/CartableList", getUserId_2(), role_id, new ApiAsync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        Log.e("" , ": " + results);
                        if (results.getInt("ErrorCode") == 0) {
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

                            JSONObject jsonObj = new JSONObject(String.valueOf(results));
                            JSONArray contacts = jsonObj.getJSONArray("resultvalue");
                            for (int i = 0; i < contacts.length(); i++) {
                                JSONObject jObject = contacts.getJSONObject(i);

                                String InformLatitude = jObject.getString("InformLatitude");
                                String InformLongitude = jObject.getString("InformLongitude");
                                String CartableTimeSolar = jObject.getString("CartableTimeSolar");
                                String CartableActionTimeSolar = jObject.getString("CartableActionTimeSolar");
                                String CartableText = jObject.getString("CartableText");
                                String Subjectname = jObject.getString("subjectname");
                                String CartableAttribute1 = jObject.getString("CartableAttribute1");
                                String SubjectPriorityName = jObject.getString("SubjectPriorityName");
                                String CartablePersuitsCount = jObject.getString("CartablePersuitsCount");
                                String CartableAttachmentsCount = jObject.getString("CartableAttachmentsCount");
                                String CartableLinkedCount = jObject.getString("CartableLinkedCount");


                                String Subjectgroupname = jObject.getString("subjectgroupname");
                                String CartablePreActionTimeSolar = jObject.getString("CartablePreActionTimeSolar");
                                String CartableDiscontentTimeSolar = jObject.getString("CartableDiscontentTimeSolar");
                                String CartableDesc = jObject.getString("CartableDesc");
                                String CartableId = jObject.getString("CartableId");
                                String VisitedUserfullName = jObject.getString("VisitedUserfullName");
                                String CartableRequiredTimeSolar = jObject.getString("CartableRequiredTimeSolar");
                                String CookieStatusName = jObject.getString("CookieStatusName");
                                String CookieDeadlineTime = jObject.getString("CookieDeadlineTime");
                                String CookieTypeId = jObject.getString("CookieTypeId");
                                String ZoneId = jObject.getString("ZoneId");
                                String CookieTypeName = jObject.getString("CookieTypeName");
                                String CookieDeadlineTimeSolar = jObject.getString("CookieDeadlineTimeSolar");
                                jObject.getString("SubjectPriorityId");
                                String DepartmentId = jObject.getString("DepartmentId");
                                String DepartmentName = jObject.getString("DepartmentName");
                                String ZoneName = jObject.getString("ZoneName");
                                String CartableIsCritical = jObject.getString("CartableIsCritical");
                                String CartableCaption = jObject.getString("CartableCaption");
                                jObject.getString("CartableVisitedTimeSolar");
                                String RoleId = jObject.getString("RoleId");
                                String RoleName = jObject.getString("RoleName");
                                String SubjectClassName = jObject.getString("SubjectClassName");
                                String CookieStatusId = jObject.getString("CookieStatusId");
                                String CartableDiscontentCount = jObject.getString("CartableDiscontentCount");
                                String FlowName = jObject.getString("FlowName");
                                String CartableTrackingNo = jObject.getString("CartableTrackingNo");
                                String CookieId = jObject.getString("CookieId");
                                String CartableVisitedTime = jObject.getString("CartableVisitedTime");
                                String InformerAddress = jObject.getString("InformerAddress");
                                String InformerCellPhone1 = jObject.getString("InformerCellPhone1");
                                String InformerFirstName = jObject.getString("InformerFirstName");
                                String InformerLastName = jObject.getString("InformerLastName");

                                String InformerNationalCode = jObject.getString("InformerNationalCode");
                                String InformerPhone1 = jObject.getString("InformerPhone1");
                                String SubjectClassMemberPersonIsVisible = jObject.getString("SubjectClassMemberPersonIsVisible");
                                String CartableRequiredTime = jObject.getString("CartableRequiredTimeSolar");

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

                            try {
                                progress.dismiss();
                            } catch (Exception e) {
                            }
                        } else {
                            Snacker.showSnackFinish(activity, getString(R.string.err_on_rec));
                            progress.dismiss();
                        }

                            getListView();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable e) {
                    ERROR_EVENT = true;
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


    private String getUserId_2() {
        UserConfig.loadConfigDB();
        return App.userId;
    }


    public void getCartable(String url, String uId, int roleId, final ApiAsync.ResultsListener<JSONObject> aListener) throws JSONException, SocketTimeoutException {

        final String defult = getString(R.string.defult_select);
        if (actionTimeSolarFrom.equals(defult)) {
            actionTimeSolarFrom = "";
        }
        if (actionTimeSolarTo.equals(defult)) {
            actionTimeSolarTo = "";
        }
        if (cartableTimeSolarFrom.equals(defult)) {
            cartableTimeSolarFrom = "";
        }
        if (cartableTimeSolarTo.equals(defult)) {
            cartableTimeSolarTo = "";
        }
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("UserId", getUserId_2());
        jsonParams.put("RoleId", role_id);
        jsonParams.put("Key", getApiKey());
        jsonParams.put("SubjectId", subjectId);
        jsonParams.put("SubjectGroupId", subjectGroupId);
        jsonParams.put("CookieChannelId", channelId);
        jsonParams.put("DepartmentId", departmentId);
        jsonParams.put("CookieStatusId", cookiStatusId);
        jsonParams.put("CartableTrackingNo", cookiePursuit);
        jsonParams.put("CartableTimeSolarFrom", cartableTimeSolarFrom);
        jsonParams.put("CartableTimeSolarTo", cartableTimeSolarTo);
        jsonParams.put("ActionTimeSolarFrom", actionTimeSolarFrom);
        jsonParams.put("ActionTimeSolarTo", actionTimeSolarTo);

        StringEntity entity = null;
        Log.e("getCartable", "params&&&&&&&&&&&&&&&&&&&&&&&&: " + jsonParams.toString());

        try {
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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


    private int getApiKey() {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1; // in java, January = 0
        int key = (int) ((y - 274) * 5 + Math.pow(m, 3.0) * 7.0 + 36911.0);
        return key;
    }
}
