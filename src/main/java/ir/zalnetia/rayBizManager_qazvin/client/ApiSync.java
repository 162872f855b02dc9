package ir.zalnetia.rayBizManager_qazvin.client;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import ir.zalnetia.rayBizManager_qazvin.AppCons;

import org.apache.http.HttpEntity;

/**
 * Like ApiAsync, but postJson runs the request and the handler's callbacks on the calling thread
 * before it returns.
 */
public class ApiSync {
    private static int DEFAULT_TIMEOUT = 90000;

    private static SyncHttpClient syncClient = new SyncHttpClient();

    static {
        syncClient.setTimeout(DEFAULT_TIMEOUT);
    }

    public static void postJson(String url, HttpEntity params, AsyncHttpResponseHandler responseHandler) {
        syncClient.post(null, AppCons.HOME_URL + url, params, "application/json", responseHandler);
    }

    public interface ResultsListener<T> {
        void onSuccess(T result);

        void onFailure(Throwable e);
    }
}
