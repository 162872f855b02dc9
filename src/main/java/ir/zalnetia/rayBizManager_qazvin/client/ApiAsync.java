/*
 * Static gateway to one shared AsyncHttpClient. Each helper adds AppCons.HOME_URL in front of the
 * relative path and passes the request to the client, so results come back only through the given
 * response handler. The static block sets the user agent, a 90-second timeout, at most 50
 * connections and HTTP/1.1, and turns off redirect following, so redirect responses are not
 * followed.
 */
package ir.zalnetia.rayBizManager_qazvin.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.zalnetia.rayBizManager_qazvin.AppCons;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.CoreProtocolPNames;

public class ApiAsync {
    private final static String TAG = "ApiAsync";

    private static String baseUrl = AppCons.HOME_URL;

    private static String USER_AGENT = "vendor.example";
    /**
     * In milliseconds: 90000 ms is 90 seconds.
     */
    private static int DEFAULT_TIMEOUT = 90000;

    private static AsyncHttpClient aSyncClient = new AsyncHttpClient();

    static {
        aSyncClient.setUserAgent(USER_AGENT);
        aSyncClient.setTimeout(DEFAULT_TIMEOUT);
        aSyncClient.setMaxConnections(50);
        // Circular redirects are refused and automatic redirect handling is turned off, so a
        // redirect is not followed to a new URL.
        aSyncClient.getHttpClient().getParams()
                .setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
        aSyncClient.getHttpClient().getParams()
                .setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        aSyncClient.getHttpClient().getParams()
                .setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends the given headers and the params with the image/jpeg content type; the null argument
     * is the Android context.
     */
    public static void postImg(String url, Header[] header, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.post(null, getAbsoluteUrl(url), header, params, "image/jpeg", responseHandler);
    }

    /**
     * Unlike the overload above, it adds no headers and no explicit content type, so it is a plain
     * post.
     */
    public static void postImg(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.delete(null, getAbsoluteUrl(url), responseHandler);
    }

    public static void putJson(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.put(null, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postJson(String url, HttpEntity params, AsyncHttpResponseHandler responseHandler) {
        aSyncClient.post(null, getAbsoluteUrl(url), params, "application/json", responseHandler);
    }

    public static void putMpeg(String url, AsyncHttpResponseHandler responseHandler) {
        // Sends no body, only the audio/mpeg content type.
        aSyncClient.put(null, getAbsoluteUrl(url), null, "audio/mpeg", responseHandler);
    }

    /**
     * Plain joining with no separator added, so the base URL and relativeUrl must together provide
     * the slash: a base ending in / and a path such as a/b give base/a/b.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    /**
     * Generic callback that delivers either a result of type T or the Throwable that caused the
     * failure.
     */
    public interface ResultsListener<T> {
        void onSuccess(T result);

        void onFailure(Throwable e);
    }

}
