/*
 * A login screen that also refreshes two lookup tables when it starts. onCreate opens the private
 * SQLite database "dataBase" and restores a remembered user name from the userName table. It then
 * wires the remember checkbox and starts HttpAsyncTask, whose POST downloads subjects and regions
 * off the UI thread and rewrites subjectTable and region. The click handler onClick resets several
 * local tables and sends the credentials through Client. On success it stores the user, the config
 * and the roles, then opens UpdateActivity, or MainActivity after a welcome dialog. The database
 * field is shared by the UI-thread handlers and the background task.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sloop.utils.fonts.FontsManager;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.model.Department;
import ir.zalnetia.rayBizManager_qazvin.model.Role;
import ir.zalnetia.rayBizManager_qazvin.utils.Dialogs;
import ir.zalnetia.rayBizManager_qazvin.utils.FileHelper;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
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

public class SplashActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SplashActivity";
    private Activity activity;
    CheckBox checkBox;

    private String username;
    private String password;
    private TextView txtUsername;
    private TextView txtPassword;
    /**
     * A single handle used by onCreate, both click handlers, the login callbacks and the
     * background POST.
     */
    SQLiteDatabase database;
    /**
     * Root JSON element.
     */
    static JSONArray contacts = null;
    /**
     * The literal string "null" marks "no remembered name". Unchecking the box writes that same
     * text, so onCreate reads it back as nothing to restore.
     */
    String savedUserName = "null";
    /**
     * The key of the JSON array that holds the items in both the subject response and the region
     * response.
     */
    private static final String
            TAG_Value = "Value";

    private RotateLoading rotateLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        database = openOrCreateDatabase("dataBase", android.content.Context.MODE_PRIVATE, null);
        // The table is created before it is queried, so the SELECT below also works on a first run
        // when the database is empty.
        database.execSQL("CREATE TABLE IF NOT EXISTS userName(name VARCHAR,pass VARCHAR);");

        Cursor resultSet = database.rawQuery("SELECT * FROM userName ;", null);
        // The loop keeps the name from the last row. The checkbox handler drops and recreates the
        // table before each insert, so the table holds at most one row.
        while (resultSet.moveToNext()) {
            savedUserName = resultSet.getString(resultSet.
                    getColumnIndex("name"));
        }
        FontsManager.changeFonts(this);
        activity = this;
        getApiKey();
        Log.e("results*************", "results: ****************************");

        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        LinearLayout login_layout = (LinearLayout) findViewById(R.id.login_layout);
        TextView splash_name = (TextView) findViewById(R.id.splash_name);
        ImageView splash_image = (ImageView) findViewById(R.id.splash_image);
        txtUsername = (TextView) findViewById(R.id.splash_activity_username);
        txtPassword = (TextView) findViewById(R.id.splash_activity_password);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        txtUsername.requestFocus();
        // This runs only when a real name was saved, and the checkbox is ticked to match, so the
        // remembered state shows up on the next launch.
        if (!savedUserName.equals("null")) {
            txtUsername.setText(savedUserName);
            checkBox.setChecked(true);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            String name;
            String pass;

            @Override
            public void onClick(View v) {
                // isChecked already reflects the new state after the click. Dropping and
                // recreating the table before the insert leaves exactly one row, with the name
                // typed at that moment.
                if (((CheckBox) v).isChecked()) {
                    name = txtUsername.getText().toString();
                    pass = "null"; // only the user name is remembered, never the password
                    database.execSQL("CREATE TABLE IF NOT EXISTS userName(name VARCHAR,pass VARCHAR);");
                    database.execSQL("DROP TABLE IF EXISTS userName");
                    database.execSQL("CREATE TABLE IF NOT EXISTS userName(name VARCHAR,pass VARCHAR);");
                    database.execSQL("INSERT INTO userName VALUES(?,?);", new Object[]{name, pass});
                } else {
                    // Unchecking stores the text "null" in both columns rather than deleting the
                    // row, and onCreate treats that value as no saved name.
                    name = "null";
                    pass = "null";
                    database.execSQL("CREATE TABLE IF NOT EXISTS userName(name VARCHAR,pass VARCHAR);");
                    database.execSQL("DROP TABLE IF EXISTS userName");
                    database.execSQL("CREATE TABLE IF NOT EXISTS userName(name VARCHAR,pass VARCHAR);");
                    database.execSQL("INSERT INTO userName VALUES(?,?);", new Object[]{name, pass});

                }

            }
        });

        AnimationUtils.loadAnimation(this, R.anim.login_up_down);
        AnimationUtils.loadAnimation(this, R.anim.login_up_down);

        // Call Asynctask to perform network operation on separate thread
        new HttpAsyncTask().execute();
    }

    @Override
    public void onClick(View v) {

        // Each CREATE uses IF NOT EXISTS, so clicking again does not fail on tables that are
        // already there.
        database.execSQL("CREATE TABLE IF NOT EXISTS subjectTable(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR )");
        database.execSQL("CREATE TABLE IF NOT EXISTS region(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR ,code VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS District(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR ,code VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Area(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR ,code VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR,userId VARCHAR)");
        // select_cookiStatuse is created, dropped and then recreated below with thirteen columns.
        // Whatever rows or older column layout it had are discarded, and each click starts it from
        // one row of defaults.
        database.execSQL("CREATE TABLE IF NOT EXISTS select_cookiStatuse(cookiStatusId VARCHAR,cookiStatusName VARCHAR,subjectGroupId VARCHAR, subjectGroupName VARCHAR, subjectId VARCHAR,subjectName VARCHAR,CookieChannelListId VARCHAR,CookieChannelListName VARCHAR,DepartmentListId VARCHAR,DepartmentList VARCHAR,CookiePursuit VARCHAR, ActionTimeSolarFrom  VARCHAR, ActionTimeSolarTo  VARCHAR, ActionTimeSolarRecordFrom  VARCHAR,ActionTimeSolarRecordTo  VARCHAR )");
        database.execSQL("DROP TABLE IF EXISTS select_cookiStatuse");

        database.execSQL("CREATE TABLE IF NOT EXISTS user(UserId VARCHAR,FirstName VARCHAR,LastName VARCHAR)");

        database.execSQL("CREATE TABLE IF NOT EXISTS map(flage_view VARCHAR)");

        database.execSQL("CREATE TABLE IF NOT EXISTS select_cookiStatuse(cookiStatusId VARCHAR,cookiStatusName VARCHAR,subjectGroupId VARCHAR, subjectGroupName VARCHAR, subjectId VARCHAR,subjectName VARCHAR,CookieChannelListId VARCHAR,CookieChannelListName VARCHAR,DepartmentListId VARCHAR,DepartmentList VARCHAR,CookiePursuit VARCHAR, ActionTimeSolarFrom  VARCHAR, ActionTimeSolarTo  VARCHAR )");
        // The default_select string resource fills all thirteen columns of the single row inserted
        // next, one value per column.
        String def=getString(R.string.defult_select);
        database.execSQL("INSERT INTO select_cookiStatuse VALUES('"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"','"+def+"', '"+def+"');");

        database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR)");
        database.execSQL("DROP TABLE IF EXISTS RoleFlage");
        database.execSQL("CREATE TABLE IF NOT EXISTS selectedFilePath(selectedFilePath VARCHAR);");
        database.execSQL("INSERT INTO selectedFilePath VALUES('0');");

        // The input is trimmed, so a field holding only spaces counts as empty and leads to the
        // fill-in-the-blanks snack instead of a request.
        username = txtUsername.getText().toString().trim();
        password = txtPassword.getText().toString().trim();

        if (!username.equals("") && !password.equals("")) {

            // The spinner starts here. Every error path below stops it: a login error, a server
            // failure and no connection.
            rotateLoading.start();

            App.postInitApplication();

                // Connectivity is checked first; when offline, no request is made and a dialog is
                // shown instead.
                if (Internet.isConnected(this)) {

                    try {
                            // Client.login reports the outcome through the listener. Errors from
                            // starting the call are handled by the catch clauses after it.
                            Client.getInstance().login(AppCons.LoginUrl, username, password, new ApiAsync.ResultsListener<JSONObject>() {

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            try {

                                                //Return Error Code
                                                if (response.getInt("ErrorCode") == 0) {

                                                    String userId = null,firstName = null,lastName = null;
                                                    // The user table is dropped and recreated, so it
                                                    // holds only the user from this login.
                                                    database.execSQL("DROP TABLE IF EXISTS user");

                                                    database.execSQL("CREATE TABLE IF NOT EXISTS user(UserId VARCHAR,FirstName VARCHAR,LastName VARCHAR )");
                                                    // The response is parsed again from its text form.
                                                    // If UserId, FirstName or LastName is missing, the
                                                    // catch leaves the variables null, and
                                                    // String.valueOf then stores the text "null" in that
                                                    // column.
                                                    String jsonString=String.valueOf(response);
                                                    try {
                                                        JSONObject jsonObject= new JSONObject(jsonString);
                                                        userId =jsonObject.getString("UserId");
                                                        firstName =jsonObject.getString("FirstName");
                                                        lastName =jsonObject.getString("LastName");

                                                    }catch (JSONException e){
                                                        e.printStackTrace();
                                                        Log.e("catch", "catch: " );
                                                    }
                                                    database.execSQL("INSERT INTO user VALUES(?,?,?);", new Object[]{
                                                            String.valueOf(userId), String.valueOf(firstName), String.valueOf(lastName)});

                                                    // getString throws JSONException when a key is
                                                    // missing. That jumps to the outer catch and skips
                                                    // saving the roles and the navigation.
                                                    UserConfig.clientActivated = true;
                                                    UserConfig.saveConfigDB(username, password,
                                                            response.getString("UserId"),
                                                            response.getString("FirstName"),
                                                            response.getString("LastName"),
                                                            response.getString("Email"),
                                                            response.getString("CellPhone"));

                                                    // The Roles array replaces all locally stored roles
                                                    // and departments; see saveRoles.
                                                    saveRoles(response.getJSONArray("Roles"));

                                                    // When the base database check fails, the user is
                                                    // sent to UpdateActivity and this screen is finished
                                                    // without a dialog.
                                                    if (!FileHelper.baseDataBaseExist(activity)) {
                                                        Intent intent = new Intent(getBaseContext(), UpdateActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {


                                                        // The dialog cannot be dismissed by touching outside
                                                        // it, so MainActivity opens only through the OK
                                                        // button.
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                        builder.setTitle(App.getAppContext().getString(R.string.app_name_fa));// set title
                                                        builder.setIcon(android.R.drawable.ic_dialog_info);

                                                        // fetchName reloads UserConfig before it reads the
                                                        // name fields, so the greeting uses the values just
                                                        // saved.
                                                        builder.setMessage(String.format(getString(R.string.welcome), fetchName()));
                                                        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                                        AlertDialog alert = builder.show();
                                                        alert.setCanceledOnTouchOutside(false);
                                                    }

                                                    //Error Code
                                                } else {
                                                    // On a login error the spinner stops, the client is
                                                    // marked inactive and both fields are cleared, so
                                                    // the user has to enter the credentials again.
                                                    rotateLoading.stop();
                                                    UserConfig.clientActivated = false;

                                                    Dialogs.ShowAlertDialog(activity, getString(R.string.errLogin), true);
                                                    txtUsername.setText("");
                                                    txtPassword.setText("");
                                                    txtUsername.requestFocus();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            // A transport or server failure keeps what was typed
                                            // and only shows the server-error dialog.
                                            rotateLoading.stop();
                                            Dialogs.ShowAlertDialog(activity, getString(R.string.error_on_server), true);
                                            txtUsername.requestFocus();
                                        }
                                    }
                            );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                    }

                } else {
                    Dialogs.ShowAlertDialog(this, getString(R.string.no_internet_conn), false);
                    txtUsername.requestFocus();
                    rotateLoading.stop();
                }
        } else {
            Snacker.showSnack(this, getString(R.string.fill_blank));
        }

    }
    /**
     * Replaces the stored roles with the ones in the login response. All Role and Department rows
     * are deleted first. Gson then parses the array into a list of Role, and for each role a fresh
     * Department is saved per nested department, tagged with that role's id, followed by a fresh
     * Role copy of five fields. An empty array leaves both tables empty.
     */
    private void saveRoles(JSONArray jsonArray) {
        //Delete Old Roles
        Role.deleteAll(Role.class);
        Department.deleteAll(Department.class);
        //Get New Role
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Role>>() {
        }.getType();
        List<Role> roleList = gson.fromJson(jsonArray.toString(), listType);
        for (Role r : roleList) {
            // Each department is saved as a new object that carries its parent role's id, which is
            // the only link between the two tables stored here.
            for (Department d : r.getDepartments()) {
                //save Departments
                Department department = new Department();
                department.setDepartmentId(d.getDepartmentId());
                department.setDepartmentName(d.getDepartmentName());
                department.setRoleId(r.getRoleId());
                department.save();
            }
            //Save Role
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
     * Reloads the saved config before joining first and last name with one space, so the result
     * comes from what saveConfigDB last wrote.
     */
    private String fetchName() {
        UserConfig.loadConfigDB();
        return App.firstname + " " + App.lastname;
    }

    /**
     * Runs POST on a background thread so the two network requests do not block the UI thread; the
     * urls parameter is not used.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return POST();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Derives the request key from the current year and month; Calendar's zero-based month is
     * shifted to 1 to 12. The key therefore changes each month. It is computed in double through
     * Math.pow and cast to int.
     */
    private int getApiKey() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int Key = (int) ((y - 274) * 5 + Math.pow(m, 3) * 7 + 36911);
        return Key;
    }
    /**
     * Makes two independent POST requests, for subjects and then for regions, each with a JSON
     * body holding Key. Each request sits in its own try, so a failure in the first still lets the
     * second run. The method returns null in every case.
     */
    public String POST() {
        InputStream inputStream = null;
        String result = "";
        try {
            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost= new HttpPost(AppCons.URLGetSubject);

            JSONObject keyJson = new JSONObject();
            // accumulate puts the integer key under "Key", so the body is a one-field JSON object.
            keyJson.accumulate("Key",getApiKey());

            String json = keyJson.toString();
            Log.i("json2",json);

            StringEntity se = new StringEntity(json);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 9. Execute the HTTP Post Request
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 10. convert inputstream to string
            inputStream = httpResponse.getEntity().getContent();
            Log.i("resultGetSubjectGroup2", String.valueOf(inputStream));

            if(inputStream != null) {
                result = convertInputStreamToString(inputStream);
                Log.i("resultGetSubjectGroup", result.toString());
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(TAG_Value);
                // Result arrives as a string and is parsed to an int. The table is rewritten only
                // when it equals 1, so any other code keeps the rows from the last successful run.
                int resultCode = Integer.parseInt(jsonObj.getString("Result"));
                Log.d("ResultSubjectGroup: ", String.valueOf(resultCode));

                if (resultCode == 1) {
                    // The drop happens only after a good result code. If an item then fails to
                    // parse, the Throwable catch stops the loop and the rows inserted so far
                    // remain.
                    database.execSQL("DROP TABLE IF EXISTS subjectTable");
                    database.execSQL("CREATE TABLE IF NOT EXISTS subjectTable(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR )");

                    try {
                        JSONObject subjectsJson = new JSONObject(result);
                        // Getting JSON Array node
                        contacts = subjectsJson.getJSONArray(TAG_Value);

                        // looping through All Contacts
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = contacts.getJSONObject(i);

                            String id = c.getString("Id");
                            String name = c.getString("Name");
                            // A JSON null ParentId is stored as SQL NULL rather than as text,
                            // which marks items with no parent.
                            String parentId = c.isNull("ParentId") ? null : c.getString("ParentId");
                            String no = c.getString("No");

                            database.execSQL("INSERT INTO subjectTable VALUES(?,?,?,?);", new Object[]{id, name, parentId, no});
                        }
                    } catch (Throwable tx) {
                        Log.d("Response: ", "> " + "catch");
                    }

                }
            }



        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }

        // Geographic areas are stored in the region table
        try {
            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost= new HttpPost(AppCons.URLGetRegion);

            JSONObject keyJson = new JSONObject();
            keyJson.accumulate("Key",getApiKey());

            String json = keyJson.toString();
            Log.i("json2",json);

            StringEntity se = new StringEntity(json);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 9. Execute the HTTP Post Request
            HttpResponse httpResponse = httpclient.execute(httpPost);



            // 10. convert inputstream to string
            inputStream = httpResponse.getEntity().getContent();
            // Same flow as the subject request, but it fills region and also needs a Code field on
            // each item.
            if(inputStream != null) {
                result = convertInputStreamToString(inputStream);
                Log.i("resultDistrict", result.toString());
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(TAG_Value);
                int resultCode = Integer.parseInt(jsonObj.getString("Result"));
                Log.d("resultDistrict: ", String.valueOf(resultCode));

                // Only a result code of 1 replaces the region table; other codes leave the stored
                // regions unchanged.
                if (resultCode == 1) {

                    database = openOrCreateDatabase("dataBase", android.content.Context.MODE_PRIVATE, null);
                    database.execSQL("DROP TABLE IF EXISTS region");
                    database.execSQL("CREATE TABLE IF NOT EXISTS region(id VARCHAR,name VARCHAR ,parentId VARCHAR, no VARCHAR ,code VARCHAR)");

                    try {
                        JSONObject areasJson = new JSONObject(result);
                        JSONArray areas = areasJson.getJSONArray(TAG_Value);
                        // looping through All Contacts
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject c = areas.getJSONObject(i);
                            String id = c.getString("Id");
                            String name = c.getString("Name");
                            String parentId = c.isNull("ParentId") ? null : c.getString("ParentId");
                            String no = c.getString("No");
                            // getString throws when Code is missing, and that ends the loop
                            // through the Throwable catch below.
                            String code = c.getString("Code");

                            database.execSQL("INSERT INTO region VALUES(?,?,?,?,?);", new Object[]{id, name, parentId, no, code});
                        }
                    }

                    catch (Throwable tx) {
                        Log.d("ResponseDistrict: ", "> " + "catch");
                    }

                }
            }



        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }


        return null;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, because readLine drops
     * line endings. That is harmless for JSON. Bytes are decoded with the platform default
     * charset, and the stream is closed before returning.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
