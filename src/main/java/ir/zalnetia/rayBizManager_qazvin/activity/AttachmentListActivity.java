/*
 * Shows the attachments of the currently selected cartable as a list. onCreate reads the cartable,
 * role and status ids from the local CartableSelect table, shows a progress dialog and starts
 * GetListTask. The task's background step posts those ids as JSON, together with a user id and a
 * key derived from the date, and parses the reply into arraylist. onPostExecute then binds
 * arraylist to the ListView through ListViewAdapter and dismisses the dialog. The second tab
 * leaves this screen for AttachmentActivity6.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.ListViewAdapter;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentListActivity extends Activity {
    SQLiteDatabase database;
    TextView tab1, tab2;
    JSONArray jsonarray;
    JSONObject jsonobject;
    ListViewAdapter adapter;
    ListView listview;
    ProgressDialog progressDialog;
    ProgressDialog mProgressDialog;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * These are the map keys under which each attachment row's fields are stored; FLAG holds the
     * full attachment URL, not a flag.
     */
    static String DATE = "date";
    static String AttachmentTypeName = "AttachmentTypeName";
    static String AttachmentDesc = "AttachmentDesc";
    static String FLAG = "flag";
    /**
     * Filled from CartableSelect in onCreate and sent in the request body; they stay null if that
     * table has no rows.
     */
    String cartableId, roleId, cookieStatusId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attach_list_activity);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("SELECT * FROM CartableSelect ;", null);
        // Each row overwrites all three ids, so when there are several rows the last one read is
        // used.
        while (cursor.moveToNext()) {
            cartableId = cursor.getString(cursor.getColumnIndex("CartableId"));
            roleId =cursor.getString(cursor.getColumnIndex("RoleId"));
            cookieStatusId =cursor.getString(cursor.getColumnIndex("CookieStatusId"));
        }

        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);

        tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Calling finish after starting AttachmentActivity6 removes this screen from the
                // back stack, so pressing Back there does not return here.
                startActivity(new Intent(AttachmentListActivity.this, AttachmentActivity6.class));
                overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
                finish();
            }
        });
        // The dialog is dismissed only in GetListTask.onPostExecute, after the list has been
        // bound.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.dialog_pd);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        new GetListTask().execute();
    }

    /**
     * Runs on the GetListTask worker thread. A network failure is only logged and leaves result as
     * an empty string; the parse step below then fails, so the list ends up empty and an error
     * snack is requested.
     */
    public String POST_getList() {

        InputStream inputStream = null;
        String result = "";
        try {

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/AttachmentList");

            // Build jsonObject
            JSONObject jsonObject = new JSONObject();
            // The key is recomputed for each request from the current month and year; see
            // getApiKey.
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", loadUserId());
            jsonObject.accumulate("RoleId", roleId);
            jsonObject.accumulate("CartableId", cartableId);
            jsonObject.accumulate("StatusId", cookieStatusId);


            // Convert jsonObject to json
            String json = jsonObject.toString();

            // Set the json to stringEntity
            StringEntity se = new StringEntity(json);

            // Set json to post
            httpPost.setEntity(se);

            // Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // Execute POST request to the given Url
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // Receive response in InputStream
            inputStream = httpResponse.getEntity().getContent();
            result = convertInputStreamToString(inputStream);
        } catch (Exception e) {
            Log.d("InputStream", e.toString());

        }
        Log.i("@@@@@@@@@@@@@@@@@result: ", result);


        try {
            // A new list is created before parsing, so a failed or partial parse leaves only the
            // rows read so far and never rows from an earlier call.
            arraylist = new ArrayList<HashMap<String, String>>();
            // An empty result from a failed request makes this throw JSONException, which is
            // handled by the catch below.
            JSONObject jsonRootObject = new JSONObject(result);
            JSONArray jsonArray = jsonRootObject.getJSONArray("resultvalue");

            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                jsonobject = jsonArray.getJSONObject(i);
                map.put(DATE, jsonobject.getString("AttachmentTime"));
                map.put(AttachmentTypeName, jsonobject.getString("AttachmentTypeName"));
                map.put(AttachmentDesc, jsonobject.getString("AttachmentDesc"));
                // The server's AttachmentUrl is appended to AppCons.HOME_URL, so it is treated as
                // a path under that base address.
                map.put(FLAG, AppCons.HOME_URL + jsonobject.getString("AttachmentUrl"));
                arraylist.add(map);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Snacker.showSnack(this, getString(R.string.error_on_server));
        }
        return result;
    }

    /**
     * Joins the lines with no separator, so line breaks in the body are dropped; this suits JSON,
     * where whitespace between tokens has no meaning. The stream is closed once it has been read
     * to the end.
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

    private class GetListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return POST_getList();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after POST_getList has returned, so arraylist is complete
            // here; the raw response string passed in is not used.
            listview = (ListView) findViewById(R.id.listview);
            adapter = new ListViewAdapter(AttachmentListActivity.this, arraylist);
            listview.setAdapter(adapter);
            mProgressDialog.dismiss();

        }
    }


    // Request key derived from the current year and month
    private int getApiKey() {
        // After the +1 the month is 1-based. In March, for example, m is 3, so the cubic term is
        // 7*27 = 189, and 5*(year-274) and 36911 are added to it. The cast truncates the double
        // result back to an int.
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;

        int i = (int) (7 * Math.pow((double) m, 3) + 5 * (y - 274) + 36911);

        return (int) (7 * Math.pow((double) m, 3) + 5 * (y - 274) + 36911);
    }


    /**
     * Calls UserConfig.loadConfigDB before reading the static App.userId, so the id is read only
     * after that load has run.
     */
    private String loadUserId() {
        UserConfig.loadConfigDB();
        return App.userId;
    }

}
