/*
 * Runs Client.sendCartableImage against a real upload URL using attachment rows loaded from the
 * local database.
 */
package ir.zalnetia.rayBizManager_qazvin.client;

import android.database.Cursor;

import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ClientTest {
    private Cursor attachments;

    @Before
    public void setUp() throws Exception {
        // Loads only the attachment rows whose C_ID is 7590.
        attachments = Cartable.getCursor(Attachment.class, Attachment.Column.C_ID + " = 7590", null,null,null,null);
    }

    @Test
    public void sendCartableImage() throws Exception {
        String url = "http://203.0.113.10:8097/UplodFileService.ashx?Key=API_KEY_PLACEHOLDER&CartableId=637&TypeId=6&UserId=1&RoleId=8";
        // The URL's query string carries the ids the upload needs. The callbacks are empty, so the
        // test passes as long as the call throws no exception.
        Client.getInstance().sendCartableImage(url, attachments, new ApiAsync.ResultsListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailure(Throwable e) {

            }


        });

    }
}
