/*
 * Shows the current user's submitted messages in a list. The messages are fetched from a web
 * service and cached in the local SQLite database. onCreate reads the user id from the local user
 * table, then starts HttpAsyncTask. The task's background step calls POST, which sends that id
 * with a month-based key. Its onPostExecute parses the JSON reply, inserts each row into
 * messageTable, appends it to aList and binds aList to the list view. aList is shared with the
 * item click handler, so a tapped row's position leads straight to its CookieId, which is passed
 * to ProfileActivity.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSendMessageActivity extends Activity {

    ArrayList<HashMap<String, String>> DataLList;
    ArrayList<HashMap<String, String>> DataLList1;
    Object argument;
    String code, date, time, title, cookieId;
    String userId, deviceId;
    TextView sendMessage, deleteMessage, search;
    EditText textCode;
    ListView lv, listView;
    CheckBox checkBox;
    SQLiteDatabase database;
    SQLiteDatabase db;
    Boolean isInternetPresent;
    ProgressDialog pd;
    ProgressDialog progressDialog;
    static JSONArray contacts = null;
    Typeface face;
    /**
     * Holds the rows of the server reply in display order. The adapter and the click handler both
     * index into this same list, so its order must match what the list view shows.
     */
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    ProgressDialog progress;
    TextView tabListMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_send_messag);

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        // The dialog stays up until onPostExecute dismisses it, which happens in the success
        // branch, the nonzero ErrorCode branch and the JSON error branch.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        progress.show();

        //--------------------------------declaration object and view--------------------------------------------//
        tabListMessage = (TextView) findViewById(R.id.tab1);

        //give a reference to the database, if not, make a new database
        database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
        // The later INSERT lists no column names, so its values must follow exactly the column
        // order declared here.
        database.execSQL("CREATE TABLE IF NOT EXISTS messageTable(CookieSubmitTimeSolar VARCHAR ,CookieText VARCHAR, CookieId VARCHAR ," +
                "CookieTrackingNo VARCHAR,InformAddress VARCHAR )");

        ListView listView = (ListView) findViewById(R.id.list_send_message);

        //get userId from database
        Cursor query = database.rawQuery("SELECT * FROM user ;", null);
        // If the user table has several rows, the loop leaves userId at the last one read; if it
        // has none, userId stays null.
        while (query.moveToNext()) {
            userId = query.getString(query.getColumnIndex("UserId"));
        }

        //get information and add into List
        new HttpAsyncTask().execute();

        // Opens the other tab with a custom transition and keeps this activity on the back stack,
        // since finish is not called.
        tabListMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TabSendMessageActivity.this, TabListMessageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes aList directly because the adapter was built from aList in
                // the same order. The list is empty until the task finishes, so there are no rows
                // to tap before then.
                cookieId = aList.get(position).get("CookieId");

                Log.i("@@@@@@@@@@@@@@@@@cookieId: ", cookieId);

                Intent i = new Intent(TabSendMessageActivity.this, ProfileActivity.class);

                //sending data to details page
                i.putExtra("CookieId", cookieId);

                startActivity(i);
            }
        });
    }
    /**
     * Runs POST off the main thread, then handles the reply in onPostExecute on the main thread,
     * where views and the progress dialog may be touched.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            return POST();
        }

        @Override
        protected void onPostExecute(String result) {
            //initialize listview
            ListView listView = (ListView) findViewById(R.id.list_send_message);
            // A failed POST returns an empty string, and the JSONObject constructor throws
            // JSONException on it. So network failures also end in the catch below with the
            // server-error message.
            try {

                //get the ErrorCode and if code ==0 then pass the information else return failed
                JSONObject jsonObject = new JSONObject(result);
                int code = Integer.parseInt(jsonObject.getString("ErrorCode"));

                // Any nonzero ErrorCode only closes the dialog, leaving the list empty and showing
                // no message to the user.
                if (code == 0) {

                    database.execSQL("CREATE TABLE IF NOT EXISTS messageTable(CookieSubmitTimeSolar VARCHAR ,CookieText VARCHAR, CookieId VARCHAR ," +
                            "CookieTrackingNo VARCHAR,InformAddress VARCHAR )");

                    //select resultvalue
                    JSONObject jsonObj = new JSONObject(result);
                    // resultvalue must be an array. If it is missing or of another type,
                    // getJSONArray throws and the catch below reports a server error.
                    contacts = jsonObj.getJSONArray("resultvalue");
                    for (int i = 0; i < contacts.length(); i++) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        JSONObject c = contacts.getJSONObject(i);

                        //getting information from resultvalue and adding into new variables
                        String CookieSubmitTimeSolar = c.getString("CookieSubmitTimeSolar");
                        String CookieText = c.getString("CookieText");
                        String InformAddress = c.getString("InformAddress");
                        String CookieTrackingNo = c.getString("CookieTrackingNo");
                        String CookieId = c.getString("CookieId");

                        //insert data to dataBase
                        database.execSQL("INSERT INTO messageTable VALUES(?, ?, ?, ?, ?);",
                                new Object[]{CookieSubmitTimeSolar, CookieText, CookieId, CookieTrackingNo, InformAddress});

                        // Each row is cached in messageTable with bound arguments, in table column
                        // order rather than JSON order, and also added to aList for display.
                        hm.put("CookieSubmitTimeSolar", CookieSubmitTimeSolar);
                        hm.put("CookieText", CookieText);
                        hm.put("InformAddress", InformAddress);
                        hm.put("CookieTrackingNo", CookieTrackingNo);
                        hm.put("CookieId", CookieId);
                        aList.add(hm);
                    }
                    // show each contact
                    String[] from = {"CookieSubmitTimeSolar", "CookieTrackingNo", "InformAddress", "CookieText"};
                    // The from keys and the id array are matched by index: CookieSubmitTimeSolar
                    // fills the first view, CookieTrackingNo the second, and so on. CookieId is
                    // kept in the map only for the click handler.
                    progress.dismiss();
                    // get the information and set them to their representative place
                    SimpleAdapter adapter = new SimpleAdapter(
                            getBaseContext(), aList, R.layout.my_cartable_list_row2, from, new int[]{R.id.cartable_list_row_CookieSubmitTimeSolar,
                            R.id.cartable_list_row_CookieTrackingNo, R.id.cartable_list_row_InformAddress, R.id.cartable_list_row_CookieText});
                    listView.setAdapter(adapter);
                } else {
                    progress.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.dismiss();
                Snacker.showSnack(TabSendMessageActivity.this, getString(R.string.error_on_server));
            }
        }
    }

    //method POST send information to server and return them
    public String POST() {

        InputStream inputStream = null;
        // Stays empty and is returned unchanged when any exception occurs or the response stream
        // is null.
        String result = "";

        try {
            // 0. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // 1. Post to web service
            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieUserSubmitList");
            // 2. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // The key is recomputed on each call and changes with the calendar month.
            jsonObject.accumulate("Key", getApiKey());
            jsonObject.accumulate("UserId", userId);
            String json = jsonObject.toString();
            // 3. convert JSONObject to JSON to String
            Log.i("json************", json);
            // 4. convert JSONObject to string
            StringEntity se = new StringEntity(json);
            // 6. set json to post
            httpPost.setEntity(se);
            // 7. Set some headers to inform server about the type of the content

            httpPost.setHeader("Accept", "application/json");
            // Declares the request body as JSON and asks for a JSON reply, which onPostExecute
            // expects.
            httpPost.setHeader("Content-type", "application/json");
            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
            // 10. convert inputStream to string
            if (inputStream != null) {
                // The whole body is read into one string before returning, so the caller gets a
                // complete document or nothing.
                result = convertInputStreamToString(inputStream);
                Log.d("result***********", result.toString());
            } else
                Log.d("result***********", result.toString());
        } catch (Exception e) {
            // Every exception, including network and encoding errors, is caught here, and the
            // caller receives the empty initial result.
            Log.d("InputStream", "catch2");
        }
        // 11. return result
        return result;
    }

    //convert InputStream to String
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Uses the platform default charset. Lines are joined without separators, which JSON
        // parsing tolerates.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        // Closed only after a full read. If readLine throws, the IOException propagates to POST's
        // catch.
        inputStream.close();
        Log.d("result", result);
        return result;
    }

    //this method sense pressing back button
    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens MainActivity instead of returning to whatever screen
        // came before.
        finish();
        Intent intent = new Intent(TabSendMessageActivity.this, MainActivity.class);
        startActivity(intent);
    }

    // key derived from the current year and month
    private int getApiKey() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 gives 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int key = (int) ((year - 274) * 5 + Math.pow(month, 3.0) * 7.0 + 36911.0);
        // For month 3, the cube term adds 27 * 7 = 189 on top of 36911 and five times (year -
        // 274). The fractional pow result is truncated by the int cast.
        return (int) ((year - 274) * 5 + Math.pow(month, 3.0) * 7.0 + 36911.0);
    }

}
