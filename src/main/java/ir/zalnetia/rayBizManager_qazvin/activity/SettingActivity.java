package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Bundle;

import ir.zalnetia.rayBizManager_qazvin.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
    }
}
