/*
 * Wraps the app's HTTP calls to the server behind a lazily created singleton. Each JSON request
 * method builds a JSONObject body that includes the month-dependent Key from getApiKey, sends it
 * through ApiAsync or ApiSync with a JsonHttpResponseHandler, and passes a JSON object response to
 * the caller's listener onSuccess or the throwable to onFailure. The image upload instead sends
 * only multipart file parts, so any other fields must already be in its URL. Some bodies take
 * UserId from stored config through getUserId, and getStatusSpinner reads its ids from static
 * fields of NewCartable, so those must be set before it is called.
 */
package ir.zalnetia.rayBizManager_qazvin.client;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.activity.NewCartable;
import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {
    private static final String TAG = "client";
    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static Client sInstance = null;

    public static Client getInstance() {
        if (sInstance == null)
            sInstance = new Client();
        return sInstance;
    }

    public void login(String url, String userName,String password, final ApiAsync.ResultsListener<JSONObject> listener) throws
            JSONException, SocketTimeoutException {
        // The login body carries the credentials plus the computed Key; the server response is
        // handed back unchanged.
        JSONObject params = new JSONObject();
        params.put("UserName",userName);
        params.put("UserPassword",password);
        params.put("Key",getApiKey());
        Log.e("login################33","user: " + userName);
        StringEntity stringEntity = null;
        try {
            // UTF-8 keeps non-ASCII names and passwords intact, and the JSON content type tells
            // the server how to parse the body.
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only a JSON object response reaches onSuccess; the JSONArray and plain-string success
        // overloads are left at the library's defaults, so the listener is not called for them.
        ApiAsync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });
    }

    public void search(String url, String userId, String cookieTrackingNo, String informerCellPhone, String informerPhone, String
            cookieText, String informerLastName, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {

        // Search sends RoleId as a fixed 0 and uses the caller's userId, not the stored one from
        // getUserId.
        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("UserId",userId);
        params.put("RoleId", 0);
        params.put("InformerLastName", informerLastName);
        params.put("InformerPhone", informerPhone);
        params.put("InformerCellPhone", informerCellPhone);
        params.put("CookieTrackingNo", cookieTrackingNo);
        params.put("CookieText", cookieText);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiAsync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });

    }
    /**
     * Same request shape as the others but posted through ApiSync with an ApiSync listener; UserId
     * is reloaded from config on every call through getUserId.
     */
    public void getJson(String url, int roleId, final ApiSync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {

        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("UserId",getUserId());
        params.put("RoleId", roleId);
        StringEntity stringEntity = null;
        Log.e("getJson################11","params: " + params.toString());
        try {
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiSync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });

    }

    /**
     * Sends free text as MessageDesc together with the stored user id.
     */
    public void sendMessage(String url,String messageDesc, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {

        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("UserId",getUserId());
        params.put("MessageDesc",messageDesc);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiAsync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });

    }

    /**
     * The profile request identifies the record only by cartable and cookie ids; no UserId is
     * sent.
     */
    public void getProfile(String url,String cartableId,String cookieId, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {

        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("CartableId", cartableId);
        params.put("CookieId",cookieId);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiAsync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });

    }


    /**
     * Uploads every decodable image in the cursor as a separate multipart file part.
     */
    public void sendCartableImage(String url, Cursor attachments, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {
        RequestParams params = new RequestParams();


        Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "77");

        // Walks every row by absolute position, so the cursor ends on its last row; an empty
        // cursor still produces a request with no file parts.
        for (int i = 0; i < attachments.getCount(); i++) {
            attachments.moveToPosition(i);

            String base64 = attachments.getString(attachments.getColumnIndex(Attachment.Column.DATA));

            // DATA holds the image as Base64 text; Base64.decode throws IllegalArgumentException
            // on malformed input, which propagates out of this method.
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // BitmapFactory returns null for bytes it cannot decode, so that row is skipped and
            // part numbering keeps the gap, e.g. rows 0 and 2 valid give imgFile0 and imgFile2.
            if (bitmap != null) {


                Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "10");

                // Names depend only on the row index, so each call overwrites the temp files left
                // by the previous upload in AppCons.imgDir.
                String fileName = "temp" + i;
                File file = new File(AppCons.imgDir, fileName);

                try {
                    OutputStream fileOutStream = new FileOutputStream(file);
                    // Every image is re-encoded as JPEG at quality 75, whatever its stored format,
                    // which normally shrinks the upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutStream);

                    fileOutStream.flush();
                    fileOutStream.close();
                } catch (Exception ex) {
                }
                try {
                    // RequestParams checks that the file exists; if writing it failed,
                    // FileNotFoundException is caught here and that image is left out.
                    params.put("imgFile" + i, file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        Header[] headers = new Header[5];

        headers[0] = new BasicHeader("Content-type", "multipart/form-data");
        headers[1] = new BasicHeader("Accep", "text/html,text/xml,application/xml");
        headers[2] = new BasicHeader("Connection", "keep-alive");
        headers[3] = new BasicHeader("keep-alive", "300");
        headers[4] = new BasicHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

        Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "10");
        // postImg sends the collected parts; callbacks map to the listener the same way as in the
        // JSON requests.
        ApiAsync.postImg(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "111");
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "12");
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("result$$$$$$$$$$$$$$$$$$$$$$$: ", "13");
                listener.onFailure(throwable);
            }
        });
    }

    /**
     * Reloads stored config on every call before reading the static App.userId, so the value
     * reflects what is saved at that moment.
     */
    public String getUserId() {
        UserConfig.loadConfigDB();
        return App.userId;
    }

    // Key derived from the current year and month
    private int getApiKey() {
        // The key depends on the device's local calendar, so it changes at each month and year
        // boundary.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 for January through 12 for
        // December.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Math.pow makes the sum a double, and the cast truncates it; e.g. for March, 3 cubed
        // times 7 is 189, plus 36911 gives 37100, to which (year - 274) * 5 is added.
        return (int) ((year - 274) * 5 + Math.pow(month, 3.0) * 7.0 + 36911.0);
    }

    /**
     * The request ids come from the static NewCartable.cartableId and NewCartable.role_id2, so a
     * cartable must already be selected there.
     */
    public void getStatusSpinner(String url, Cursor c, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {
        Log.i("@@@@@@@@@@@@@@@@@6: ", "33333333333");
        new NewCartable();
        JSONObject params = new JSONObject();
        params.put("Key", getApiKey());
        params.put("CartableId", NewCartable.cartableId);
        params.put("RoleId", NewCartable.role_id2);
        Log.i("@@@@@@@@@@@@@@@@@6: ", "4444444444444");
        StringEntity stringEntity = null;
        Log.e("sendCartable################11","params: " + params.toString());
        try {
            stringEntity = new StringEntity(params.toString(), "UTF-8");
            stringEntity.setContentType("application/json");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiAsync.postJson(url, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });
    }
}
