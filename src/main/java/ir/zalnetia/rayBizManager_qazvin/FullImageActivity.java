/*
 * Shows one attachment by loading a server page into a WebView with JavaScript enabled. The
 * attachment, cartable, user, role and status ids in the query are fixed, so the same attachment
 * is requested every time.
 */
package ir.zalnetia.rayBizManager_qazvin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

public class FullImageActivity extends Activity {
	 
	ImageView img;
	ProgressDialog pDialog;
	Bitmap bitmap;
 
 
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
        	setContentView(R.layout.fullimageview);

        	// The fullimageview layout must contain R.id.WebView, or this cast yields null and the
        	// next line throws.
        	WebView webView = (WebView) findViewById(R.id.WebView);
    		webView.getSettings().setJavaScriptEnabled(true);
    		webView.loadUrl(AppCons.HOME_URL + "/Portable/AttachmentShow.ashx?AttachmentId=4806&CartableId=33076&UserId=591&RoleId=8&StatusId=8&apiKey=YOUR_API_KEY&Thumbnail=200");
 
        }
}
