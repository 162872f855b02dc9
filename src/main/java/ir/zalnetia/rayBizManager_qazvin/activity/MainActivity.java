/*
 * Home screen: on creation it prepares the local "dataBase" SQLite tables, clears attachment files
 * left from earlier runs, fetches the general config, and shows the message list.
 * GeneralConfigTask posts a key computed from the current year and month, then stores the returned
 * ShowMap flag in the map table. When online, DownloadJsonTask fetches messages through Client,
 * replaces the Sugar Message table, and then builds the list. Offline, the list is built from
 * whatever Message rows are already cached. onClick routes the dashboard buttons to other screens,
 * several of them only when connected. Leaving needs two back presses within two seconds.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiSync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.model.Message;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Both mappings are empty, so the SimpleCursorAdapter binds nothing itself; bindView fills
	 * each row by hand.
	 */
	private static final String[] FROM = {};
	private static final int[] TO = {};
	private boolean downloadFailed = false;
	private boolean doubleBackToExitPressedOnce = false;
	private ListView grid;
	SQLiteDatabase database;
	int id;
	int role_id = 0;
	String role_name;
	private SimpleCursorAdapter mAdapter;
	final Context context = this;

	@Override
	protected Activity getFontActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);
		database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

		database.execSQL("CREATE TABLE IF NOT EXISTS RoleFlage(id VARCHAR,name VARCHAR, count VARCHAR,userId VARCHAR)");

		database.execSQL("CREATE TABLE IF NOT EXISTS search_cookiStatuse(dateSendTo VARCHAR,dateSendFrom VARCHAR, dateRecordTo VARCHAR ,dateRecordFrom VARCHAR);");
		// Dropping and recreating empties the table on each launch, so after the insert below it
		// holds exactly one row.
		database.execSQL("DROP TABLE IF EXISTS search_cookiStatuse");
		database.execSQL("CREATE TABLE IF NOT EXISTS search_cookiStatuse(dateSendTo VARCHAR,dateSendFrom VARCHAR, dateRecordTo VARCHAR ,dateRecordFrom VARCHAR);");

		database.execSQL("CREATE TABLE IF NOT EXISTS location(lat VARCHAR, Lng VARCHAR )");


		new GeneralConfigTask().execute();

		final String notSelected;
		int zero = 0;
		notSelected = getString(R.string.defult_select);
		// location is never dropped here, so each onCreate appends another ('0','0') row.
		database.execSQL("INSERT INTO location VALUES('" + zero + "', '" + zero + "');");
		// The search date filters all start as the defult_select string.
		database.execSQL("INSERT INTO search_cookiStatuse VALUES('" + notSelected + "','" + notSelected + "', '" + notSelected + "', '" + notSelected + "');");

		// Removes voice, video and image files from earlier runs. The image path is the same one
		// ImageAttachmentActivity2.getFilename writes to, so a new message starts with no
		// attachment.
		File audio = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/voice/voice.mp3");
		if (audio.exists())
		{
			audio.delete();
		}
		File video = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/video/video.mp4");
		if (video.exists())
		{
			video.delete();
		}
		File image = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/image/image.jpg");
		if (image.exists())
		{
			image.delete();
		}

		// Online: download, and the list is built afterwards in onPostExecute. Offline with cached
		// rows: build it now. Offline with an empty table: no list is set up.
		if (Internet.isConnected(this)) {
			downloadMessages();
		}
		else if (messageDbExist()) {
			setupMessageList();
		}

		LinearLayout info = (LinearLayout) findViewById(R.id.info_lay);
		info.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(getBaseContext(), InfoActivity.class);
				startActivity(i);

			}
		});

	}

	private void setupMessageList()
	{
		grid = (ListView) findViewById(R.id.main_activity_notify_list);
		TextView list_mesage_no_item = (TextView) findViewById(R.id.list_mesage_no_item);
		LinearLayout messageLayout = (LinearLayout) findViewById(R.id.main_activity_message_layout);

		// Cursor over every Message row. If it is empty, messageLayout visibility is left as the
		// layout defines it and no adapter is attached.
		Cursor c = SugarRecord.getCursor(Message.class, null, null, null, null, null);
		if (c.moveToFirst()) {
			messageLayout.setVisibility(View.VISIBLE);
			mAdapter = new SimpleCursorAdapter(this, R.layout.main_list_row, c, FROM, TO, 0)
			{

				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					// Sugar's primary-key column "ID" is stored as the row view's tag so the row
					// can be tied back to its record.
					long id = cursor.getLong(cursor.getColumnIndex("ID"));
					TextView main_list_row_message = (TextView) view.findViewById(R.id.main_list_row_message);
					main_list_row_message.setText(cursor.getString(cursor.getColumnIndex(Message.Columns.MessageDesc)));
					FontsManager.changeFonts(main_list_row_message);
					main_list_row_message.setTag(id);
				}

				@Override
				public View newView(Context context, Cursor cursor, ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.main_list_row, parent, false);
					return view;
				}
			};
			grid.setAdapter(mAdapter);
			grid.setEmptyView(list_mesage_no_item);
		}
	}

	@Override
	public void onClick(View view)
	{
		String userId = null;
		switch (view.getId())
		{

			case R.id.main_activity_about:
			{
				Intent i = new Intent(this, AboutActivity.class);
				startActivity(i);
				break;
			}

			case R.id.main_activity_messageCartable:
			{
				Intent i = new Intent(this, MessageCartableActivity.class);
				startActivity(i);
				break;
			}

			case R.id.main_activity_update:
			{
				// Finishes MainActivity after opening ListMessageActivity; that screen's back
				// handler starts a new MainActivity.
				if (Internet.isConnected(this))
				{
					Intent i = new Intent(this, ListMessageActivity.class);
					startActivity(i);
					finish();
					break;
				}
				else
				{
					Snacker.showSnack(this, getString(R.string.no_internet_conn));
					break;
				}
			}

			case R.id.main_activity_sendMessage:
			{
				if (Internet.isConnected(this))
				{
					Intent i = new Intent(this, MessageActivity.class);
					startActivity(i);
					break;
				}
				else
				{
					Snacker.showSnack(this, getString(R.string.no_internet_conn));
					break;
				}
			}

			case R.id.main_activity_search:
			{
				if (Internet.isConnected(this))
				{
					Intent i = new Intent(this, SearchActivity.class);
					startActivity(i);
					break;
				}
				else
				{
					Snacker.showSnack(this, getString(R.string.no_internet_conn));
					break;
				}
			}
			case R.id.main_activity_cartable:
			{
				// loadUserId reloads the config from the database and returns App.userId.
				String savedUserId = loadUserId();
				if (role_id == 0)
				{
					Intent i = new Intent(this, RoleActivity.class);
					startActivity(i);
					break;
				}
				else
				{
					if (userId == savedUserId)
					{
						Intent i = new Intent(this, FilterActivity.class);
						startActivity(i);
						break;
					}
					else
					{
						Intent i = new Intent(this, RoleActivity.class);
						startActivity(i);
						break;
					}
				}
			}
			case R.id.main_activity_setting:
			{
				Intent i = new Intent(this, SettingActivity.class);
				startActivity(i);
				break;
			}
			// Reuses the double-back logic, so the exit button must also be pressed twice within
			// two seconds.
			case R.id.main_activity_exit:
				onBackPressed();
				break;
		}


	}


	private void downloadMessages() {
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.execute();
	}

	// //Sync Message

	private void getMessage()
	{
		try {
			// On ErrorCode 0 the whole Message table is cleared, then the "resultvalue" array is
			// parsed by Gson and each item saved. Any other code leaves the cached rows untouched.
			Client.getInstance().getJson(AppCons.Message_URL, 0, new ApiSync.ResultsListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject results) {
					try {
						if (results.getInt("ErrorCode") == 0) {
							JSONArray result = results.getJSONArray("resultvalue");
							Message.deleteAll(Message.class);
							Type listType = new TypeToken<ArrayList<Message>>() {
							}.getType();

							Gson gson = new Gson();
							List<Message> items = gson.fromJson(result.toString(), listType);
							for (Message item : items) {
								item.save();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e) {
					downloadFailed = true;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			downloadFailed = true;
			e.printStackTrace();
		}

	}

	// Check Exist DB

	private boolean messageDbExist() {
		boolean value = false;
		try {
			SugarDb dbHelper = new SugarDb(App.getAppContext());
			SQLiteDatabase mDatabase = dbHelper.getReadableDatabase();
			Cursor c = mDatabase.query(Message.Columns.TABLE, null, null, null, null, null, null);
			if (c.getCount() == 0) {
				value = false;
			} else {
				value = true;
			}
			c.close();
			mDatabase.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return value;

	}

	@Override
	public void onBackPressed()
	{
		// The first press only arms the flag and shows a toast. A second press within the 2000 ms
		// before the runnable resets it performs the normal back.
		if (doubleBackToExitPressedOnce)
		{
			super.onBackPressed();
		}
		else
		{
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.back_two), Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	private String loadUserId()
	{
		UserConfig.loadConfigDB();
		return App.userId;
	}

	/**
	 * POSTs {"Key": getApiKey()} as JSON to HOME_URL + GetGeneralConfig and returns the response
	 * body. Any exception returns "", which makes onPostExecute's JSON parse throw and be caught,
	 * so nothing is stored.
	 */
	public String postGeneralConfig()
	{
		String result = "";
		try
		{

			// 1. create HttpClient
			HttpClient httpclient = new DefaultHttpClient();

			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost(AppCons.HOME_URL + AppCons.GetGeneralConfig);

			String json = "";

			// 3. build jsonObject
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("Key", getApiKey());
			// 4. convert JSONObject to JSON to String

			json = jsonObject.toString();

			// 5. set json to StringEntity
			StringEntity se = new StringEntity(json);

			// 6. set httpPost Entity
			httpPost.setEntity(se);

			// 7. Set some headers to inform server about the type of the content
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 8. Execute POST request to the given URL
			HttpResponse httpResponse = httpclient.execute(httpPost);

			// 9. receive response as inputStream
			result = convertInputStreamToString(httpResponse.getEntity().getContent());

		} catch (Exception e)
		{
			Log.d("InputStream", e.toString());
		}

		// 11. return result

		return result;
	}

	/**
	 * Joins the lines with no separator, so line breaks in the body are dropped; this is harmless
	 * for JSON.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * Key = (year − 274)·5 + month³·7 + 36911, where month is 1-based because Calendar.MONTH
	 * starts at 0. For example, March adds 27·7 = 189 and December adds 1728·7 = 12096, so the key
	 * changes every month.
	 */
	private int getApiKey()
	{
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;

		int keyApi0 = (int) (((y - 274) * 5) + (Math.pow(m, 3) * 7) + 36911);
		int keyApi = (int) (((y - 274) * 5) + (Math.pow(m, 3) * 7) + 36911);

		return keyApi;
	}

	private class GeneralConfigTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			// Runs on a worker thread, keeping the blocking HTTP call off the UI thread.
			// onPostExecute then touches the database on the UI thread.
			return postGeneralConfig();
		}

		// Stores the ShowMap flag from the config response in the map table.
		@Override
		protected void onPostExecute(String result)
		{
			Log.i("resultConfig############################", result);

			try
			{
				JSONObject obj = new JSONObject(result);
				int errorCode = obj.getInt("ErrorCode");
				if (errorCode == 0)
				{
					// "resultvalue" holds JSON as a string, so it is parsed a second time to reach
					// ShowMap.
					String resultvalue = obj.getString("resultvalue");
					JSONObject config = new JSONObject(resultvalue);
					String showMap = config.getString("ShowMap");
					// Drop, recreate and a single insert keep map at exactly one row holding the
					// latest flag, passed as a bound argument.
					database.execSQL("DROP TABLE IF EXISTS map");
					database.execSQL("CREATE TABLE IF NOT EXISTS map(flage_view VARCHAR)");
					database.execSQL("INSERT INTO map VALUES(?);", new Object[]{showMap});

				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	private class DownloadJsonTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... nothing) {
			// AsyncTask worker threads start without a Looper. Looper.prepare throws if called
			// twice on the same thread, which a reused pool thread would do, hence the check.
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			getMessage();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			// Builds the list only if the Message table holds rows by the time this runs on the UI
			// thread.
			if (messageDbExist()) {
				setupMessageList();
			}
		}

	}

}
