/*
 * Shows a progress dialog, then fetches an attachment list off the UI thread. GetListTask runs
 * POST_getList, which posts a JSON body to the AttachmentList endpoint and turns each
 * "resultvalue" entry into a map stored in the arraylist field. onPostExecute then gives that list
 * to ListViewAdapter and closes the dialog. The static key fields are shared with ListViewAdapter.
 */
package ir.zalnetia.rayBizManager_qazvin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class testPhoto extends Activity {
	// Map keys
	static String  DATE = "date";
	static  String  AttachmentTypeName = "AttachmentTypeName";

	static String   AttachmentDesc = "AttachmentDesc";
	static  String  FLAG = "flag";

	ListViewAdapter adapter;
	ProgressDialog mProgressDialog;
	ArrayList<HashMap<String, String>> arraylist;
	JSONObject jsonobject;
	JSONArray jsonarray;
	ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.attach_list_activity);
			mProgressDialog = new ProgressDialog(testPhoto.this);
		mProgressDialog.setTitle(R.string.dialog_pd);
		mProgressDialog.setMessage(getText(R.string.loading));

		mProgressDialog.setIndeterminate(false);

		mProgressDialog.show();
		// No parameters are passed, and doInBackground ignores params.
		new GetListTask().execute();
		}

	private class GetListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// arraylist is filled here on the worker thread and read in onPostExecute on the UI
			// thread, after this returns.
			return POST_getList();
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned result string is not used. The list arrives through the arraylist field
			// instead.
			listview = (ListView) findViewById(R.id.listview);
			adapter = new ListViewAdapter(testPhoto.this, arraylist);
			listview.setAdapter(adapter);
			mProgressDialog.dismiss();
		}
	}






	public String POST_getList() {

		// result stays empty if the request fails. new JSONObject("") then throws JSONException
		// below, so the error snack shows and the list stays empty.
		InputStream inputStream = null;
		String result = "";
		try {

			// 1. create HttpClient
			HttpClient httpclient = new DefaultHttpClient();


			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost(AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/AttachmentList");




			// accumulate on an absent key acts like put, so each field is sent once, as a string
			// value.
			JSONObject json = new JSONObject();

			json.accumulate("Key", "YOUR_API_KEY");
			json.accumulate("UserId", "591");
			json.accumulate("RoleId", "8");
			json.accumulate("CartableId", "33076");
			json.accumulate("StatusId", "8");




			// 4. convert JSONObject to JSON to String
			String json_string = json.toString();


			// 5. set json to StringEntity
			StringEntity se = new StringEntity(json_string);

			// 6. set httpPost Entity
			httpPost.setEntity(se);

			// 7. Set some headers to inform server about the type of the content
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 8. Execute POST request to the given URL
			HttpResponse httpResponse = httpclient.execute(httpPost);

			// 9. receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();
			result = convertInputStreamToString(inputStream);

		}
		catch (Exception e) {
			// The failure is only logged, and execution falls through to parsing whatever result
			// holds.
			Log.d("InputStream", e.toString());
		}



		try {


			// The list is created before parsing, so it is never null after this method. Entries
			// parsed before a JSONException remain in it.
			arraylist = new ArrayList<HashMap<String, String>>();
			JSONObject jsonResponse = new JSONObject(result);

			// The response must be an object holding a "resultvalue" array, or this throws
			// JSONException.
			JSONArray jsonMainArr = jsonResponse.getJSONArray("resultvalue");

			for (int i = 0; i < jsonMainArr.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				jsonobject = jsonMainArr.getJSONObject(i);
				// Retrive JSON Objects


				map.put("date", jsonobject.getString("AttachmentTime"));

				map.put("AttachmentTypeName", jsonobject.getString("AttachmentTypeName"));

				map.put("AttachmentDesc", jsonobject.getString("AttachmentDesc"));

				// HOME_URL and AttachmentUrl are joined with no separator. For example, "/a.jpg"
				// yields HOME_URL + "/a.jpg".
				map.put("flag", AppCons.HOME_URL + jsonobject.getString("AttachmentUrl"));

				arraylist.add(map);

			}

		} catch(JSONException e){



			e.printStackTrace();
			// The raw result is still returned after the snack is shown.
			Snacker.showSnack(this, getString(R.string.error_on_server));
		}

		// 11. return result
		return result;
	}


	/**
	 * This reads the stream with the platform default charset. Lines are concatenated without line
	 * breaks, so "{\"a\":" followed by "1}" becomes "{\"a\":1}". The stream is closed only after
	 * reading finishes normally.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}



}
