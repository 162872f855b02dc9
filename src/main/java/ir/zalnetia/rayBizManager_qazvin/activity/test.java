package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Bundle;

import ir.zalnetia.rayBizManager_qazvin.R;

public class test extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
