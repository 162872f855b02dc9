package ir.zalnetia.rayBizManager_qazvin.activity;

import ir.zalnetia.rayBizManager_qazvin.R;

public class CookieChannelIdActivity extends TablePickerActivity {

    public CookieChannelIdActivity() {
        super(R.layout.cookie_channel, R.id.spinner_channel, "CookieChannelList", "CookieChannelListName", "CookieChannelListId");
    }
}
