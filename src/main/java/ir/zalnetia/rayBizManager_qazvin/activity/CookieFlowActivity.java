package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the cookie flow entries held in ProfileActivity.cookieFlowRows, one row per map.
 */
public class CookieFlowActivity extends Activity {

    private static final String TAG_ACTION_TIME_SOLAR = "cookieFlowActionTimeSolar";
    private static final String TAG_COOKIE_FLOW_DESC = "cookieFlowDesc";
    private static final String TAG_COOKIE_STATUS_NAME = "cookieflowStatusName";
    private static final String TAG_PRE_COOKIE_STATUS_NAME = "preCookieStatusName";
    private static final String TAG_USER_FULL_NAME = "userFullName";
    private static final String TAG_DEPARTMENT_FLOW_NAME = "departmentFlowName";

    SimpleAdapter adapter;
    List<HashMap<String, String>> cookieFlowRows = new ArrayList<HashMap<String, String>>();

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookie_flow_activity);
        cookieFlowRows.clear();

        listView = (ListView) findViewById(R.id.flow_liste);

        // Constructing the activity runs none of its lifecycle. The rows come from the static
        // ProfileActivity.cookieFlowRows as it stands now, and that same list object is handed to the
        // adapter.
        new ProfileActivity();
        cookieFlowRows = ProfileActivity.cookieFlowRows;
        Log.i("result############################", String.valueOf(cookieFlowRows));

        // Each key is shown in the view id at the same index of to, so the two arrays must stay in
        // the same order.
        String[] from = {TAG_ACTION_TIME_SOLAR, TAG_COOKIE_FLOW_DESC, TAG_COOKIE_STATUS_NAME,
                TAG_PRE_COOKIE_STATUS_NAME, TAG_USER_FULL_NAME, TAG_DEPARTMENT_FLOW_NAME};

        int[] to = {R.id.cookieFlowActionTimeSolar, R.id.cookieFlowDesc, R.id.cookieflowStatusName,
                R.id.preCookieStatusName, R.id.userFullName, R.id.departmentFlowName};
        adapter = new SimpleAdapter(getBaseContext(), cookieFlowRows, R.layout.list_profile, from, to);

        listView.setAdapter(adapter);
    }
}
