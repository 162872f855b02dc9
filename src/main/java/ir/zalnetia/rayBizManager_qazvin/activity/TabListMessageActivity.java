/*
 * Lists the locally saved messages that have not been sent yet, and lets the user open one for
 * editing or switch to the send tab. displayListView opens the app's SQLite database, creates
 * messageTable2 if it is missing, loads the rows whose SendFlage is 0 into aList and binds them to
 * the list view through a SimpleAdapter. Tapping a row copies that row's date and time into static
 * fields, then starts MessageCartableActivityEdit.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class TabListMessageActivity extends Activity {

	ListView listView;
	SQLiteDatabase database;
	TextView tabSendMessage;
	LinearLayout send, delete;
	static JSONArray contacts = null;
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	ArrayList<String> array = new ArrayList<String>();

	String code;
	String grupeId;
	String subjectId;
	String regionId;
	String areaId;
	String districtId;
	String date;
	String time;
	String message;
	String cookieTrackingNo;
	String sendFlage;
	String telNum;
	String mobilNum;
	String address;
	String title;
	public static String dateItemSelect;

	static String dateSelect;
	public static String timeItemSelect;
	static String timeSelect;
	String time_array_item;

	Boolean isInternetPresent;
	String deviceId;
	ProgressDialog progressDialog;

	String subjectNameSelect;
	Typeface face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list_message);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.orange)));

		send = (LinearLayout) findViewById(R.id.relative11);
		// The send and delete bars start hidden, and nothing in this class makes them visible.
		send.setVisibility(View.GONE);
		delete = (LinearLayout) findViewById(R.id.relative22);
		delete.setVisibility(View.GONE);

		tabSendMessage = (TextView) findViewById(R.id.tab2);

		displayListView();

		tabSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The send tab is started without finishing this activity, so Back returns here.
				// The transition override comes right after startActivity so that it applies to
				// that switch.
				startActivity(new Intent(TabListMessageActivity.this,
						TabSendMessageActivity.class));
				overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
			}

		});

	}

	private void displayListView() {

		listView = (ListView) findViewById(R.id.listView11);

		database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

		// The table is created when absent, so on a fresh database the query below finds it and
		// the list is simply empty.
		database.execSQL("CREATE TABLE IF NOT EXISTS messageTable2(Key VARCHAR ,SubjectGroupId VARCHAR, SubjectId VARCHAR ,CookieText VARCHAR,InformAddress VARCHAR,RegionId VARCHAR ,AreaId VARCHAR, DistrictId VARCHAR,Title VARCHAR,Date VARCHAR,Time VARCHAR, CookieTrackingNo VARCHAR, SendFlage VARCHAR,TelNumber VARCHAR, MobilNumber VARCHAR)");
		ArrayList<String> itationList = new ArrayList<String>();

		// SendFlage is declared VARCHAR and so has text affinity; SQLite turns the literal 0 into
		// '0' before comparing, so rows stored as the string "0" match.
		Cursor c = database.rawQuery(
				"SELECT * FROM messageTable2  WHERE SendFlage=0 ;", null);

		while (c.moveToNext()) {
			HashMap<String, String> hm = new HashMap<String, String>();
			title = c.getString(c.getColumnIndex("CookieText"));
			date = c.getString(c.getColumnIndex("Date"));
			time = c.getString(c.getColumnIndex("Time"));
			address = c.getString(c.getColumnIndex("InformAddress"));

			hm.put("date", date);
			// Date and time are stored both combined, for the row display, and separately, for the
			// click handler.
			hm.put("CookieSubmitTimeSolar", date + " " + time);
			hm.put("time", time);
			hm.put("CookieText", title);
			hm.put("InformAddress", address);
			aList.add(hm);
			Log.d("time++: ", "> " + date+"//"+time);

		}

		// The from keys and to view ids pair up by position: the first key fills the first view,
		// and so on.
		String[] from = { "CookieSubmitTimeSolar", "InformAddress",
				"CookieText" };
		int[] to = { R.id.cartable_list_row_CookieSubmitTimeSolar,
				R.id.cartable_list_row_InformAddress,
				R.id.cartable_list_row_CookieText };
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList,
				R.layout.my_cartable_list_row3, from, to);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is backed by aList, so the clicked position indexes the same map.
				// The values go into static fields, which outlive this activity instance, before
				// the edit screen starts.
				dateSelect = aList.get(position).get("date");
				timeSelect = aList.get(position).get("time");
				Log.d("dateSelect++: ", "> " + dateSelect+"//"+timeSelect);
				
				startActivity(new Intent(TabListMessageActivity.this,
						MessageCartableActivityEdit.class));

			}
		});

	}

}
