package ir.zalnetia.rayBizManager_qazvin.activity;

import ir.zalnetia.rayBizManager_qazvin.R;

public class CookieStatusActivity extends TablePickerActivity {

    public CookieStatusActivity() {
        super(R.layout.cookie_status, R.id.spinner_cookieStatus, "CookieStatusTable", "cookiStatusName", "cookiStatusId");
    }
}
