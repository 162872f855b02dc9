/*
 * Shows one attachment: onCreate reads a date, type name, description and URL from the launching
 * Intent, puts the three texts into TextViews and loads the URL into a WebView. All work happens
 * once, in onCreate.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.ImageLoader;
import ir.zalnetia.rayBizManager_qazvin.R;

public class AttachFileActivity extends Activity {

	TextView date, typeName, desc;

	/**
	 * These three fields are static, so the values from the most recent launch are shared by every
	 * instance of this activity and remain after it closes.
	 */
	static String attachmentDate;
	static String attachmentTypeName;
	static String attachmentDesc;

	String attachmentUrl ;

	String position;

	Bitmap bitmap;

	ImageView img;

	ProgressDialog pDialog;

	ImageLoader imageLoader = new ImageLoader(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimageview);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.orange)));

		// The caller must supply the extras under exactly the keys "date", "AttachmentTypeName",
		// "AttachmentDesc" and "flag". Any key that is missing is read as null.
		Intent i = getIntent();

		attachmentDate = i.getStringExtra("date");
		attachmentTypeName = i.getStringExtra("AttachmentTypeName");
		attachmentDesc = i.getStringExtra("AttachmentDesc");
		// "flag" carries the URL of the attachment to show
		attachmentUrl= i.getStringExtra("flag");
		Log.d("flag#################", attachmentUrl);

		date = (TextView) findViewById(R.id.date);
		typeName= (TextView) findViewById(R.id.typeName);
		desc= (TextView) findViewById(R.id.desc);
				
				
		ImageView flagView= (ImageView) findViewById(R.id.flag);

		date.setText(attachmentDate);
		typeName.setText(attachmentTypeName);
		desc.setText(attachmentDesc);
		
		
		// The WebView renders whatever the URL points to. With built-in zoom controls the user can
		// pinch to zoom into a large image. JavaScript is enabled for pages that need it.
		WebView myWebView = (WebView) findViewById(R.id.WebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.loadUrl(attachmentUrl);

	}
}
