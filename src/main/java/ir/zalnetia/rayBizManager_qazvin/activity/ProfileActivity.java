/*
 * Shows the details of one record, picked by the CookieId extra of the launching Intent, after
 * fetching them from the ProfileCartable service. onCreate starts ProfileTask. Its
 * postProfileRequest posts the id and a month-based key from getApiKey on a background thread. On
 * the main thread it then parses the reply into the eighteen text views that findView first hides,
 * and adds the flow entries to the static cookieFlowRows list. Alongside it, getProfile sends the
 * same path through Client and only switches the spinner and scroll view on its reply. fillView
 * lays out flow entries as title and value text views under flow_layout.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sloop.utils.fonts.FontsManager;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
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

public class ProfileActivity extends BaseActivity {
    private static final String TAG = "ProfileActivity";
    private String CartableId;
    /**
     * Set only from the launching Intent in onCreate and sent as is by postProfileRequest;
     * getStringExtra gives null when the extra is absent.
     */
    private String CookieId;
    private JSONArray CookieFlow;
    Button flow;
    private RotateLoading progress;
    private ScrollView main_lay;
    private Activity activity;
    TextView SubjectClassName;
    TextView SubjectGroupName;
    TextView ZoneName;
    TextView SubjectName;
    TextView CookieStatusName;
    TextView CookieChannelName;
    TextView SubjectNatureName;
    TextView SubjectPriorityName;
    TextView CookieTrackingNo;
    TextView CookieTypeName;
    TextView InformAddress;
    TextView DepartmentName;
    TextView RegionName;
    TextView AreaName;
    TextView DistrictName;
    TextView ActionTimeSolar;
    TextView CookieTimeSolar;
    TextView CookieText;
    TextView CookieDesc;
    ListView listView;
    /**
     * Static, so it belongs to the class and outlives any one screen. onCreate clears it and
     * ProfileTask appends one map per flow entry. The map keys differ from the JSON keys, for
     * example cookieflowStatusName holds the entry's CookieStatusName.
     */
    static List<HashMap<String,String>> cookieFlowRows= new ArrayList<HashMap<String,String>>();

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, which only finds views of the inflated layout.
        setContentView(R.layout.profile_activity);

        // Cleared before the task runs so rows from a profile opened earlier don't stay in the
        // shared static list.
        cookieFlowRows.clear();

        activity = this;

        // Read before the task starts because postProfileRequest reads this field from the
        // background thread.
        CookieId = getIntent().getStringExtra("CookieId");

        // Started before findView, yet onPostExecute runs on the main thread only after onCreate
        // returns, so the view fields it uses are assigned by then.
        new ProfileTask().execute();

        progress = (RotateLoading) findViewById(R.id.rotateloading);
        main_lay = (ScrollView) findViewById(R.id.main_lay);
        progress.start();

        findView();
        // Sends a second request through Client; its reply only controls the spinner and main_lay,
        // while the text comes from ProfileTask.
        getProfile();
        flow = (Button) findViewById(R.id.btn_flow);

        flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CookieFlowActivity with no extras; nothing is passed to it through the
                // Intent.
                startActivity(new Intent(ProfileActivity.this,CookieFlowActivity.class));
            }
        });

    }

    /**
     * Binds the eighteen detail views and hides each one while loading; ProfileTask's
     * onPostExecute makes them visible again whether or not its parsing succeeded.
     */
    private void findView() {
        SubjectClassName =(TextView) findViewById(R.id.SubjectClassName);
        SubjectGroupName =(TextView) findViewById(R.id.SubjectGroupName);
        ZoneName =(TextView) findViewById(R.id.ZoneName);
        SubjectName =(TextView) findViewById(R.id.SubjectName);
        CookieStatusName =(TextView) findViewById(R.id.CookieStatusName);
        CookieChannelName =(TextView) findViewById(R.id.CookieChannelName);
        SubjectNatureName =(TextView) findViewById(R.id.SubjectNatureName);
        SubjectPriorityName =(TextView) findViewById(R.id.SubjectPriorityName);
        CookieTrackingNo =(TextView) findViewById(R.id.CookieTrackingNo);
        CookieTimeSolar =(TextView) findViewById(R.id.CookieTimeSolar);
        CookieTypeName =(TextView) findViewById(R.id.CookieTypeName);
        InformAddress =(TextView) findViewById(R.id.InformAddress);
        DepartmentName =(TextView) findViewById(R.id.DepartmentName);
        RegionName =(TextView) findViewById(R.id.RegionName);
        AreaName =(TextView) findViewById(R.id.AreaName);
        DistrictName =(TextView) findViewById(R.id.DistrictName);
        CookieText =(TextView) findViewById(R.id.CookieText);
        CookieDesc =(TextView) findViewById(R.id.CookieDesc);

        SubjectClassName.setVisibility(View.GONE);
        SubjectGroupName.setVisibility(View.GONE);
        ZoneName.setVisibility(View.GONE);
        SubjectName.setVisibility(View.GONE);
        CookieStatusName.setVisibility(View.GONE);
        CookieChannelName.setVisibility(View.GONE);
        SubjectNatureName.setVisibility(View.GONE);
        SubjectPriorityName.setVisibility(View.GONE);
        CookieTrackingNo.setVisibility(View.GONE);
        CookieTimeSolar.setVisibility(View.GONE);
        CookieTypeName.setVisibility(View.GONE);
        InformAddress.setVisibility(View.GONE);
        DepartmentName.setVisibility(View.GONE);
        RegionName.setVisibility(View.GONE);
        AreaName.setVisibility(View.GONE);
        DistrictName.setVisibility(View.GONE);
        CookieText.setVisibility(View.GONE);
        CookieDesc.setVisibility(View.GONE);
    }

    /**
     * Hides main_lay behind the spinner until the Client call answers; main_lay becomes visible
     * only on a reply whose ErrorCode is 0.
     */
    private void getProfile() {
        progress.setVisibility(View.VISIBLE);
        main_lay.setVisibility(View.INVISIBLE);


        try {

            Client.getInstance().getProfile("/Portable/PortalService.svc/BaseInfoService/ProfileCartable", CartableId, CookieId
                    , new ApiAsync.ResultsListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            progress.setVisibility(View.GONE);
                            try {
                                // A reply without ErrorCode throws JSONException and ends in the
                                // same err_on_rec message as a non-zero code.
                                if (result.getInt("ErrorCode") == 0) {
                                    main_lay.setVisibility(View.VISIBLE);
                                } else {
                                    Snacker.showSnackFinish(activity, getString(R.string.err_on_rec));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Snacker.showSnackFinish(activity, getString(R.string.err_on_rec));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // On failure only the spinner is hidden; main_lay stays invisible and
                            // no message is shown.
                            progress.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while starting the call, with the same result as onFailure:
            // spinner gone, main_lay still invisible.
            progress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }




    /**
     * For each object in the profile's CookieFlow array, appends eight title and value pairs of
     * text views plus a gray separator to flow_layout, seventeen views per entry, then applies
     * FontsManager fonts to the whole layout.
     */
    private void fillView(JSONObject profile) {

        JSONArray CookieFlow = new JSONArray();

        try {
            // The three arrays are read in this order. If Inform is missing, the exception skips
            // the CookieFlow read, CookieFlow stays the empty array and the loop runs zero times.
            // CookieReferring is read but not kept.
            profile.getJSONArray("Inform");
            CookieFlow = profile.getJSONArray("CookieFlow");
            profile.getJSONArray("CookieReferring");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout layout = (LinearLayout)findViewById(R.id.flow_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A missing key inside one entry throws at its getString. The views already added for that
        // entry remain, the rest of it and its separator are skipped, and the loop goes on to the
        // next entry.
        for (int i=0;i<CookieFlow.length();i++)
        {
            try {
                JSONObject flow = CookieFlow.getJSONObject(i);
                TextView CookieFlowTrackingNo = new TextView(this);

                TextView CookieFlowTrackingNo_title = new TextView(this);
                CookieFlowTrackingNo_title.setText(getText(R.string.Profile1));
                CookieFlowTrackingNo_title.setTextColor(getResources().getColor(R.color.blue_text));
                // Each title comes from string resources Profile1 to Profile8 in blue_text, and is
                // followed by the matching JSON string of the entry.
                layout.addView(CookieFlowTrackingNo_title , layoutParams);
                CookieFlowTrackingNo.setText(flow.getString("CookieFlowTrackingNo"));
                layout.addView(CookieFlowTrackingNo , layoutParams);

                TextView CookieFlowActionTimeSolar = new TextView(this);

                TextView CookieFlowActionTimeSolar_title = new TextView(this);
                CookieFlowActionTimeSolar_title.setText(getText(R.string.Profile2));
                CookieFlowActionTimeSolar_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(CookieFlowActionTimeSolar_title,layoutParams);
                CookieFlowActionTimeSolar.setText(flow.getString("CookieFlowActionTimeSolar"));
                layout.addView(CookieFlowActionTimeSolar , layoutParams);

                TextView CookieFlowDesc = new TextView(this);

                TextView CookieFlowDesc_title = new TextView(this);
                CookieFlowDesc_title.setText(getText(R.string.Profile3));
                CookieFlowDesc_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(CookieFlowDesc_title , layoutParams);
                CookieFlowDesc.setText(flow.getString("CookieFlowDesc"));
                layout.addView(CookieFlowDesc , layoutParams);

                TextView UserFullName = new TextView(this);

                TextView UserFullName_title = new TextView(this);
                UserFullName_title.setText(getText(R.string.Profile4));
                UserFullName_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(UserFullName_title , layoutParams);
                UserFullName.setText(flow.getString("UserFullName"));
                layout.addView(UserFullName , layoutParams);

                TextView PreCookieStatusName = new TextView(this);

                TextView PreCookieStatusName_title = new TextView(this);
                PreCookieStatusName_title.setText(getText(R.string.Profile5));
                PreCookieStatusName_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(PreCookieStatusName_title , layoutParams);
                PreCookieStatusName.setText(flow.getString("PreCookieStatusName"));
                layout.addView(PreCookieStatusName , layoutParams);

                TextView CookieStatusName = new TextView(this);

                TextView CookieStatusName_title = new TextView(this);
                CookieStatusName_title.setText(getText(R.string.Profile6));
                CookieStatusName_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(CookieStatusName_title , layoutParams);
                CookieStatusName.setText(flow.getString("CookieStatusName"));
                layout.addView(CookieStatusName , layoutParams);

                TextView DepartmentName = new TextView(this);

                TextView DepartmentName_title = new TextView(this);
                DepartmentName_title.setText(getText(R.string.Profile7));
                DepartmentName_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(DepartmentName_title , layoutParams);
                DepartmentName.setText(flow.getString("DepartmentName"));
                layout.addView(DepartmentName , layoutParams);

                TextView CookieFlowPersuitsCount = new TextView(this);

                TextView CookieFlowPersuitsCount_title = new TextView(this);
                CookieFlowPersuitsCount_title.setText(getText(R.string.Profile8));
                CookieFlowPersuitsCount_title.setTextColor(getResources().getColor(R.color.blue_text));
                layout.addView(CookieFlowPersuitsCount_title , layoutParams);
                CookieFlowPersuitsCount.setText(flow.getString("CookieFlowPersuitsCount"));
                layout.addView(CookieFlowPersuitsCount , layoutParams);



                // thin gray separator between flow entries
                TextView separator = new TextView(this);
                separator.setHeight(2);
                separator.setBackgroundColor(getResources().getColor(R.color.gray));
                layout.addView(separator, layoutParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Called after the loop so every text view created above gets the change.
        FontsManager.changeFonts(layout);
    }



    /**
     * Runs postProfileRequest off the main thread, where Android forbids network calls, and fills
     * the detail views in onPostExecute back on the main thread.
     */
    private class ProfileTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // The urls parameter is not used; the request is built from the activity's fields.
            return postProfileRequest();
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Every value starts empty, so a field not reached before a parse error is shown
            // blank.
            String SubjectClassName="";
            String SubjectGroupName="";
            String ZoneName="";
            String SubjectName="";
            String CookieStatusName="";
            String CookieChannelName="";
            String SubjectNatureName="";
            String SubjectPriorityName="";
            String CookieTrackingNo="";
            String CookieTypeName="";
            String InformAddress="";
            String DepartmentName="";
            String RegionName="";
            String AreaName="";
            String DistrictName="";
            String CookieTimeSolar="";
            String CookieDesc="";
            String CookieText="";




            try {

                // postProfileRequest returns an empty string on failure, which throws here. The
                // catch leaves all values empty, and the block below still shows the views, blank.
                JSONObject response = new JSONObject(result.toString());
                Log.i("result############################", result.toString());

                JSONObject  profile=response.getJSONObject("resultvalue");


                // Fields read with getString are required. The first missing one throws and skips
                // the remaining reads and the whole flow list, keeping the values read before it.
                CookieTrackingNo=profile.getString("CookieTrackingNo");
                CookieText=profile.getString("CookieText");
                // Read only so that a reply without this field throws; its value is not kept.
                profile.getString("CookieRequiredTimeSolar");

                SubjectName=profile.getString("SubjectName");
                CookieDesc=profile.getString("CookieDesc");
                CookieStatusName=profile.getString("CookieStatusName");
                CookieChannelName=profile.getString("CookieChannelName");
                SubjectGroupName=profile.getString("SubjectGroupName");
                SubjectClassName=profile.getString("SubjectClassName");
                SubjectNatureName=profile.getString("SubjectNatureName");
                ZoneName=profile.getString("ZoneName");
                CookieTypeName=profile.getString("CookieTypeName");
                DepartmentName=profile.getString("DepartmentName");
                // read under the names of their fields; an answer without one leaves it empty and the flow still loads
                SubjectPriorityName=profile.optString("SubjectPriorityName");
                InformAddress=profile.optString("InformAddress");
                RegionName=profile.optString("RegionName");
                AreaName=profile.optString("AreaName");
                DistrictName=profile.optString("DistrictName");
                CookieTimeSolar=profile.optString("CookieTimeSolar");




                // getString gives the text of a nested array as well as of a string holding JSON,
                // and both parse into the JSONArray below.
                String cookieFlowJson = profile.getString("CookieFlow");

                JSONArray  cookieFlows = new JSONArray(cookieFlowJson);

                for (int i=0; i<cookieFlows.length(); i++)

                {
                    JSONObject cookieFlow = cookieFlows.getJSONObject(i);
                    // Read only so that an entry without a tracking number throws; the value is
                    // not put in the row.
                    cookieFlow.getString("CookieFlowTrackingNo");
                    HashMap<String,String> row=new HashMap<String,String>();
                    String cookieFlowActionTimeSolar=cookieFlow.getString("CookieFlowActionTimeSolar");
                    String cookieFlowDesc=cookieFlow.getString("CookieFlowDesc");
                    String cookieflowStatusName=cookieFlow.getString("CookieStatusName");
                    String preCookieStatusName=cookieFlow.getString("PreCookieStatusName");
                    String userFullName=cookieFlow.getString("UserFullName");
                    String departmentFlowName=cookieFlow.getString("DepartmentName");




                    row.put("cookieFlowActionTimeSolar",cookieFlowActionTimeSolar);
                    row.put("cookieFlowDesc",cookieFlowDesc);
                    row.put("cookieflowStatusName",cookieflowStatusName);
                    row.put("preCookieStatusName",preCookieStatusName);
                    row.put("userFullName",userFullName);
                    row.put("departmentFlowName",departmentFlowName);

                    // A missing key throws before this add, so a bad entry ends the loop and the
                    // rows added before it stay in the list.
                    cookieFlowRows.add(row);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Runs even when parsing failed, showing the views hidden by findView.
                ProfileActivity.this.SubjectClassName.setVisibility(View.VISIBLE);
                ProfileActivity.this.SubjectGroupName.setVisibility(View.VISIBLE);
                ProfileActivity.this.ZoneName.setVisibility(View.VISIBLE);
                ProfileActivity.this.SubjectName.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieStatusName.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieChannelName.setVisibility(View.VISIBLE);
                ProfileActivity.this.SubjectNatureName.setVisibility(View.VISIBLE);
                ProfileActivity.this.SubjectPriorityName.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieTrackingNo.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieTimeSolar.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieTypeName.setVisibility(View.VISIBLE);
                ProfileActivity.this.InformAddress.setVisibility(View.VISIBLE);
                ProfileActivity.this.DepartmentName.setVisibility(View.VISIBLE);
                ProfileActivity.this.RegionName.setVisibility(View.VISIBLE);
                ProfileActivity.this.AreaName.setVisibility(View.VISIBLE);
                ProfileActivity.this.DistrictName.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieText.setVisibility(View.VISIBLE);
                ProfileActivity.this.CookieDesc.setVisibility(View.VISIBLE);

                // the server sends missing values as "null"
                SubjectClassName=SubjectClassName.equals("null")?"":SubjectClassName;
                SubjectGroupName=SubjectGroupName.equals("null")?"":SubjectGroupName;
                CookieDesc=CookieDesc.equals("null")?"":CookieDesc;
                ZoneName=ZoneName.equals("null")?"":ZoneName;
                SubjectName=SubjectName.equals("null")?"":SubjectName;
                CookieStatusName=CookieStatusName.equals("null")?"":CookieStatusName;
                CookieChannelName=CookieChannelName.equals("null")?"":CookieChannelName;
                SubjectNatureName=SubjectNatureName.equals("null")?"":SubjectNatureName;
                SubjectPriorityName=SubjectPriorityName.equals("null")?"":SubjectPriorityName;
                CookieTrackingNo=CookieTrackingNo.equals("null")?"":CookieTrackingNo;
                CookieTypeName=CookieTypeName.equals("null")?"":CookieTypeName;
                DepartmentName=DepartmentName.equals("null")?"":DepartmentName;
                CookieText=CookieText.equals("null")?"":CookieText;
                InformAddress=InformAddress.equals("null")?"":InformAddress;
                CookieTimeSolar=CookieTimeSolar.equals("null")?"":CookieTimeSolar;
                RegionName=RegionName.equals("null")?"":RegionName;
                AreaName=AreaName.equals("null")?"":AreaName;
                DistrictName=DistrictName.equals("null")?"":DistrictName;



                ProfileActivity.this.SubjectClassName.setText(SubjectClassName);
                ProfileActivity.this.SubjectGroupName.setText(SubjectGroupName);
                ProfileActivity.this.ZoneName.setText(ZoneName);
                ProfileActivity.this.SubjectName.setText(SubjectName);
                ProfileActivity.this.CookieStatusName.setText(CookieStatusName);
                ProfileActivity.this.CookieChannelName.setText(CookieChannelName);
                ProfileActivity.this.SubjectNatureName.setText(SubjectNatureName);
                ProfileActivity.this.SubjectPriorityName.setText(SubjectPriorityName);
                ProfileActivity.this.CookieTrackingNo.setText(CookieTrackingNo);
                ProfileActivity.this.CookieTypeName.setText(CookieTypeName);
                ProfileActivity.this.DepartmentName.setText(DepartmentName);
                ProfileActivity.this.CookieText.setText(CookieText);
                ProfileActivity.this.CookieDesc.setText(CookieDesc);
                ProfileActivity.this.InformAddress.setText(InformAddress);
                ProfileActivity.this.CookieTimeSolar.setText(CookieTimeSolar);
                ProfileActivity.this.RegionName.setText(RegionName);
                ProfileActivity.this.AreaName.setText(AreaName);
                ProfileActivity.this.DistrictName.setText(DistrictName);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logs the collected rows, which may be partial or empty after a parse error.
            Log.i("result############################", String.valueOf(cookieFlowRows));
        }
    }




    /**
     * Sends a blocking POST with a JSON body of Key and CookieId to AppCons.HOME_URL plus the
     * ProfileCartable path. Returns the response body, or an empty string when any step throws,
     * which ProfileTask then fails to parse.
     */
    public String postProfileRequest() {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/ProfileCartable");

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // On a new JSONObject accumulate adds the value like put; Key is the int from
            // getApiKey, so it is sent as a JSON number.
            jsonObject.accumulate("Key", getApiKey());

            jsonObject.accumulate("CookieId", CookieId);

            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();


            Log.i("json############################",json);
            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // The body is read whatever the HTTP status code, so an error body is returned the
            // same way as a success.
            result = convertInputStreamToString(inputStream);

            Log.i("jsonresult############################",result);
        } catch (Exception e) {
            // Only logs; result stays the empty string it started as.
            Log.d("InputStream", e.toString());
        }

        return result;
    }


    /**
     * Reads line by line and joins the lines with no separator, since readLine drops line endings.
     * JSON still parses because whitespace between tokens is optional. InputStreamReader without a
     * charset uses the platform default.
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
     * Uses the device clock and default time zone through Calendar.getInstance, so a wrong device
     * date changes the key sent. The value is the same for every call within one calendar month.
     */
    private int getApiKey() {
        int year, month, Key;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        month = calendar.get(Calendar.MONTH) + 1;

        // For month 3, 3 cubed is 27 and 27 * 7 = 189; the month term spans 7 to 12096 as month
        // goes from 1 to 12, and each later year adds 5. Math.pow returns a double, but all terms
        // are whole, so the int cast loses nothing.
        Key = (int) (Math.pow((month), 3) * 7 + ((year - 274) * 5) + 36911);

        return Key;
    }


}
