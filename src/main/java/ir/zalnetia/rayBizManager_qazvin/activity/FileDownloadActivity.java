/*
 * Shows a list whose rows CustomAdapter2 builds from the two static arrays, with one name and one
 * URL per index. onCreate sets only the layout, the context field and this adapter.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.adapter.CustomAdapter2;

import java.util.ArrayList;

public class FileDownloadActivity extends Activity {

    /**
     * Passed to CustomAdapter2 together with prgmUrlList. Keep both arrays in the same order and
     * with the same count.
     */
    public static String[] prgmNameList = {"Let Us C", "c++", "JAVA",};
    public static String[] prgmUrlList = {"https://www.google.com",
            "https://www.google.com", "https://www.google.com",};
    ArrayList prgmName;
    Context context;
    ListView lv;
    private Uri Download_Uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_download_activity);
        context = this;
        lv = (ListView) findViewById(R.id.listview);
        // The static arrays are passed as references, so any change to them before this call
        // changes what the adapter receives.
        lv.setAdapter(new CustomAdapter2(this, prgmNameList, prgmUrlList));


    }
}
