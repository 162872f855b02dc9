/*
 * Fetches the current user's roles from the server, stores them with their departments in the
 * local Sugar tables, and lists them with a cartable count on each row. onCreate shows a progress
 * dialog and starts RoleListTask, which posts the key and user id off the main thread, then back
 * on the main thread saves the reply and builds the list from the stored roles. Tapping a role
 * records it as the only row of the RoleFlage table, fetches the roles again and opens
 * FilterActivity with the role's id and name. onResume resets the select_cookiStatuse table to one
 * row of placeholder values.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.sloop.utils.fonts.FontsManager;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Department;
import ir.zalnetia.rayBizManager_qazvin.model.Role;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "RoleActivity";
    /**
     * Empty because bindView fills each row's views itself, so the adapter maps no columns on its
     * own.
     */
    private static final String[] FROM = {};
    private static final int[] TO = {};

    private ListView grid;
    private SimpleCursorAdapter mAdapter;
    private Cursor c;
    private RotateLoading rotateLoading;
    private boolean downloadFailed = false;
    /**
     * The role last tapped, looked up in onItemClick.
     */
    Role role;
    ProgressDialog progress;
    SQLiteDatabase database;


    @Override
    protected Activity getFontActivity() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_activity);
        database = this.openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
        // Makes sure the table exists before any role is tapped; onItemClick later drops and
        // recreates it so it holds only the chosen role.
        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR,UserId VARCHAR)");
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        // The dialog stays up until RoleListTask's onPostExecute dismisses it, whether or not the
        // reply parsed.
        progress.show();

        new RoleListTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dropping and recreating on each resume discards any earlier selection, so returning to
        // this screen starts again from one row of placeholders.
        database.execSQL("DROP TABLE IF EXISTS select_cookiStatuse");
        database.execSQL("CREATE TABLE IF NOT EXISTS select_cookiStatuse(cookiStatusId VARCHAR,cookiStatusName VARCHAR,subjectGroupId VARCHAR, subjectGroupName VARCHAR, subjectId VARCHAR,subjectName VARCHAR,CookieChannelListId VARCHAR,CookieChannelListName VARCHAR,DepartmentListId VARCHAR,DepartmentList VARCHAR,CookiePursuit VARCHAR, ActionTimeSolarFrom  VARCHAR, ActionTimeSolarTo  VARCHAR, ActionTimeSolarRecordFrom  VARCHAR,ActionTimeSolarRecordTo  VARCHAR );");
        String s=getString(R.string.defult_select);
        // All fifteen columns get the default-select string as the placeholder for a value not yet
        // chosen.
        database.execSQL("INSERT INTO select_cookiStatuse VALUES('"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"','"+s+"');");


    }

    /**
     * Builds the list from every stored Role row, read after saveRoles has replaced them, or left
     * as they were when the reply failed to parse.
     */
    private void setupList() {
        grid = (ListView) findViewById(R.id.role_activity_role_list);
        c = SugarRecord.getCursor(Role.class, null, null, null, null, null);

        // With no roles stored the list gets no adapter and no click listener, so it stays empty.
        if (c.moveToFirst()) {
            mAdapter = new SimpleCursorAdapter(this, R.layout.role_list_row, c, FROM, TO, 0) {
                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    // The row's ID is set as the tag of both text views.
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));

                    final TextView main_list_row_message = (TextView) view.findViewById(R.id.main_list_row_role);
                    main_list_row_message.setText(cursor.getString(cursor.getColumnIndex(Role.Columns.RoleName)));
                    final TextView main_list_row_count = (TextView) view.findViewById(R.id.main_list_row_count);
                    main_list_row_count.setText(cursor.getString(cursor.getColumnIndex(Role.Columns.CartableCount)));
                    String roleId = cursor.getString(cursor.getColumnIndex(Role.Columns.RoleId));

                    FontsManager.changeFonts(main_list_row_message);
                    main_list_row_message.setTag(id);
                    FontsManager.changeFonts(main_list_row_count);
                    main_list_row_count.setTag(id);


                }

                @Override
                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.role_list_row, parent, false);
                    return view;
                }
            };

            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(this);

        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The click id is matched against the Role's ID column; get(0) throws if no role has that
        // id.
        role = Role.find(Role.class, "ID = " + id).get(0);

        // The role id must be numeric text, otherwise parseInt throws before anything is stored.
        int roleId = Integer.parseInt(role.getRoleId());
        String roleName = role.getRoleFullName();
        String roleCount = role.getCartableCount();
        // Dropping then recreating leaves RoleFlage with exactly one row: the chosen role's id,
        // full name, cartable count and the current user id.
        database.execSQL("DROP TABLE IF EXISTS RoleFlage");
        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR,UserId VARCHAR)");
        database.execSQL("INSERT INTO RoleFlage VALUES(?,?,?,?);",
                new Object[]{roleId, roleName, roleCount, loadUserId()});

        // Fetches the roles again in the background; the list is rebuilt when the reply arrives,
        // while FilterActivity is already starting.
        new RoleListTask().execute();

        startActivity(new Intent(this, FilterActivity.class).putExtra("role_id", Integer.parseInt(role.getRoleId())).putExtra("role_name",role.getRoleFullName()));
    }



    /**
     * Runs on RoleListTask's background thread and blocks until the server replies. Any failure
     * while building, sending or reading the request is only logged, and the empty string is
     * returned instead.
     */
    public String postRoleList() {
        String result = "";

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.RoleList);


            JSONObject jsonObject = new JSONObject();
            // The key changes with the calendar month and year; see getApiKey.
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            // convert JSONObject to String
            String json = jsonObject.toString();

            StringEntity se = new StringEntity(json);

            // set StringEntity as request body
            httpPost.setEntity(se);
            // set httpPost Header
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            // receive response as inputStream
            result = convertInputStreamToString(httpResponse.getEntity().getContent());

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }

        return result;
    }

    /**
     * Lines are joined with nothing between them, so line breaks are dropped, which does not
     * affect JSON parsing; the stream is closed only after a full read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }



    /**
     * Replaces rather than merges: every stored Role and Department is deleted before the new list
     * is written, so roles missing from the reply disappear locally.
     */
    private void saveRoles(JSONArray roles) {
        Log.i("json############################","saveRoles1");
        Role.deleteAll(Role.class);
        Department.deleteAll(Department.class);
        Log.i("json############################","saveRoles5");

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Role>>() {
        }.getType();
        // Gson maps each array element to a Role, including its nested department list.
        List<Role> items = gson.fromJson(roles.toString(), listType);


        for (Role r : items) {

            for (Department d : r.getDepartments()) {
                Department department = new Department();
                department.setDepartmentId(d.getDepartmentId());
                department.setDepartmentName(d.getDepartmentName());
                // Departments are tied to their role by the server's role id, not by the local
                // record id.
                department.setRoleId(r.getRoleId());
                department.save();
            }
            // A new Role is built from the parsed one and saved with five copied fields; its
            // departments were already written to their own table above.
            Role role = new Role();
            role.setCartableCount(r.getCartableCount());
            role.setRoleFullName(r.getRoleFullName());
            role.setRoleId(r.getRoleId());
            role.setRoleMemberAccessCount(r.getRoleMemberAccessCount());
            role.setRoleMemberId(r.getRoleMemberId());
            role.save();
        }

    }



    /**
     * Reloads the user config from the database on every call and returns the user id it leaves in
     * App.userId.
     */
    private String loadUserId(){
        UserConfig.loadConfigDB();
        return App.userId;
    }



    /**
     * Network work runs in doInBackground, and database and view work in onPostExecute on the main
     * thread; the urls argument is not used.
     */
    private class RoleListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return postRoleList();
        }

        // onPostExecute stores the received roles and shows the list.
        @Override
        protected void onPostExecute(String result) {
            JSONObject response = null;

            try {

                // An empty result from a failed request, or a reply without a resultvalue array,
                // throws JSONException here, so saveRoles is skipped, the old roles stay and a
                // server error is shown.
                response = new JSONObject(result);
                saveRoles(response.getJSONArray("resultvalue"));
                Log.i("json############################","saveRoles8");
            } catch (JSONException e) {
                e.printStackTrace();
                Snacker.showSnack(RoleActivity.this, getString(R.string.error_on_server));
            }

            // Runs after success and failure alike, so the dialog closes and the list shows
            // whatever roles are stored.
            progress.dismiss();
            setupList();

        }
    }




    // Request key derived from the current year and month
    private int getApiKey() {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, so one is added to get 1 to 12.
        int m = c.get(Calendar.MONTH) + 1;

        int i = (int) ((y - 274) * 5 + Math.pow(m, 3.0) * 7 + 36911);
        // The month term is the month cubed times seven, e.g. March adds 27 × 7 = 189 and December
        // 1728 × 7 = 12096, while each later year adds five, so the key changes every month.
        return (int) ((y - 274) * 5 + Math.pow(m, 3.0) * 7 + 36911);
    }

}
