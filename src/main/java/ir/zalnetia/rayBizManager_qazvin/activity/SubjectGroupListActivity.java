/*
 * Lets the user pick a subject group from the local SubjectGroupList table, then a subject inside
 * that group, and saves both to the select_cookiStatuse table before returning to FilterActivity.
 * onCreate reads the role id and the groups from the app's SQLite database and fills the first
 * spinner. Choosing a group starts SubjectListTask, whose background step calls POST_SubjectList
 * and whose result fills and shows the second spinner. The current choice lives in four static
 * fields shared by both spinner listeners, the network request and the OK button, so the request
 * reads the group id that was set just before it started.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.adapter.CustomAdapter;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectGroupListActivity extends BaseActivity {

	Spinner spinnerSubjectGroup, spinner_subject;
	/**
	 * The three group lists are parallel: index i holds one group's name, id and count. Index 0 is
	 * a placeholder with id "0", so a spinner position maps straight to a list index.
	 */
	ArrayList<String> arrayname = new ArrayList<String>();
	ArrayList<String> arrayid = new ArrayList<String>();
	ArrayList<String> arraycount = new ArrayList<String>();

	SQLiteDatabase database;
	String id;
	String name;
	String count;
	int roleId;
	TextView textSubject;

	ProgressDialog progress;
	/**
	 * These are static, so a choice outlives this activity instance within the same process; an id
	 * of "0" means nothing has been chosen.
	 */
	static String subjectGroupId = "0";
	static String subjectGroupName = "0";
	static String subjectId = "0";
	static String subjectName = "0";
	int role_id;
	TextView btn_ok, btn_back;

	/**
	 * The subject lists are laid out like the group lists and are rebuilt from scratch on each
	 * successful server reply.
	 */
	ArrayList<String> arrayname_subject = new ArrayList<String>();
	ArrayList<String> arrayid_subject = new ArrayList<String>();
	ArrayList<String> arraycount_subject = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_group_list);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.orange)));
		spinner_subject = (Spinner) findViewById(R.id.spinner_subject);
		textSubject = (TextView) findViewById(R.id.text_subject);
		// The subject picker stays hidden until a subject list has arrived for a chosen group.
		spinner_subject.setVisibility(View.GONE);
		textSubject.setVisibility(View.GONE);

		database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

		// Each row overwrites roleId, so the last row's id wins; an empty table leaves roleId at
		// 0.
		Cursor c = database.rawQuery("SELECT * FROM RoleFlage ;", null);
		while (c.moveToNext()) {
			roleId = c.getInt(c.getColumnIndex("id"));
		}

		// The placeholder goes in before the table rows so that real groups start at position 1.
		arrayname.add(getString(R.string.select));
		arrayid.add("0");
		arraycount.add(" ");

		c = database.rawQuery("SELECT * FROM SubjectGroupList ;", null);
		while (c.moveToNext()) {

			id = c.getString(c.getColumnIndex("id"));
			name = c.getString(c.getColumnIndex("name"));
			count = c.getString(c.getColumnIndex("count"));

			arrayname.add(name);
			arrayid.add(id);
			arraycount.add(count);

		}

		spinnerSubjectGroup = (Spinner) findViewById(R.id.spinner_subjectGroup);
		CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(),
				arraycount, arrayname);
		spinnerSubjectGroup.setAdapter(customAdapter);

		spinnerSubjectGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				int s = position;

				// Position 0 resets both the group and the subject to the default text and id "0",
				// and sends no request.
				if (s == 0) {

					subjectGroupName = getString(R.string.defult_select);
					subjectGroupId = "0";
					subjectId = "0";
					subjectName = getString(R.string.defult_select);

				} else {

					subjectGroupId = arrayid.get(s);
					subjectGroupName = arrayname.get(s);
					subjectId = "0"; // the old group's subject stays out until a subject of this group is picked
					subjectName = getString(R.string.defult_select);

					// The dialog is kept in a field because onPostExecute dismisses it once the
					// reply arrives.
					progress = new ProgressDialog(
							SubjectGroupListActivity.this);
					progress.setMessage(getString(R.string.receiving));
					progress.show();
					new SubjectListTask().execute();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The UPDATE has no WHERE clause, so every row of select_cookiStatuse gets the
				// four current values.
				database.execSQL("UPDATE select_cookiStatuse SET subjectGroupName=?, subjectGroupId=? ,subjectId=?,subjectName=? ",
						new Object[] { subjectGroupName, subjectGroupId,
								subjectId, subjectName });

				startActivity(new Intent(SubjectGroupListActivity.this,
						FilterActivity.class));
				finish();

			}
		});

		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back returns to the filter screen without writing the selection, so the stored
				// values stay as they were.
				startActivity(new Intent(SubjectGroupListActivity.this,
						FilterActivity.class));
				finish();

			}
		});

	}

	// تابع زیر برای دریافت لیست منظور کارپوشه می باشد
	private class SubjectListTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs off the main thread and ignores its arguments; the request reads the group from the
		 * static subjectGroupId.
		 */
		protected String doInBackground(String... urls) {

			return POST_SubjectList();
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			JSONObject jsonObj, jsonObj1;
			// POST_SubjectList returns "" rather than null on failure, so a failed request reaches
			// the JSON parse, throws, and shows error_on_server.
			if (result != null) {
				try {
					jsonObj1 = new JSONObject(result);
					int errorCode = Integer.parseInt(jsonObj1
							.getString("ErrorCode"));
					Log.d("ResultRegion##########: ", result);
					// Only ErrorCode 0 counts as success; any other code shows err_on_rec and
					// leaves the subject spinner as it was.
					if (errorCode == 0) {

						jsonObj = new JSONObject(result);

						JSONArray contacts = jsonObj
								.getJSONArray("resultvalue");

						// The lists are cleared first so that subjects of a previously chosen
						// group do not remain, and the placeholder is added again at index 0.
						arraycount_subject.clear();
						arrayid_subject.clear();
						arrayname_subject.clear();

						arrayname_subject.add(getString(R.string.select));
						arrayid_subject.add("0");
						arraycount_subject.add(" ");

						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);

							// Every element needs SubjectId, SubjectName and CartableCount; if one
							// is missing, getString throws and control goes to the error_on_server
							// branch.
							String id = c.getString("SubjectId");
							String name = c.getString("SubjectName");
							String count = c.getString("CartableCount");

							arrayid_subject.add(id);
							arrayname_subject.add(name);
							arraycount_subject.add(count);

						}
						spinner_subject.setVisibility(View.VISIBLE);
						textSubject.setVisibility(View.VISIBLE);

						CustomAdapter customAdapter = new CustomAdapter(
								getApplicationContext(), arraycount_subject,
								arrayname_subject);
						// A new adapter and listener are attached on every reply, so each spinner
						// position indexes the freshly built lists.
						spinner_subject.setAdapter(customAdapter);
						spinner_subject
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parentView,
											View selectedItemView,
											int position, long id) {
										int s = position;

										// Position 0 clears only the subject; the chosen group is
										// kept.
										if (s == 0) {

											subjectName = getString(R.string.defult_select);
											subjectId = "0";
										} else {

											subjectName = arrayname_subject
													.get(s);
											subjectId = arrayid_subject.get(s);

										}

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parentView) {
									}

								});

					} else {
						Snacker.showSnack(SubjectGroupListActivity.this, getString(R.string.err_on_rec));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Snacker.showSnack(SubjectGroupListActivity.this, getString(R.string.error_on_server));
				}

			}

		}
	}

	/**
	 * Posts a JSON body with the key, user id, role id, chosen group id and ForCartable=true, then
	 * returns the response body as one string. Any exception is logged and leaves the result as
	 * "".
	 */
	public String POST_SubjectList() {
		InputStream inputStream = null;
		String result = "";
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/SubjectList");
			JSONObject jsonObject = new JSONObject();

			// On a fresh JSONObject, accumulate with a new key stores the value just as put would.
			jsonObject.accumulate("Key", getApiKey());
			jsonObject.accumulate("UserId", loadUserId());
			jsonObject.accumulate("RoleId", roleId);
			jsonObject.accumulate("SubjectGroupId", subjectGroupId);
			jsonObject.accumulate("ForCartable", true);
			String json = jsonObject.toString();

			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();
			result = convertInputStreamToString(inputStream);
		} catch (Exception e) {
			Log.d("InputStream", e.toString());
		}
		return result;
	}

	/**
	 * Lines are joined with no separators, which leaves a single-line JSON reply unchanged.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	private String loadUserId() {

		UserConfig.loadConfigDB();

		return App.userId;
	}

	/**
	 * The key depends only on the device's current year and month, so it changes at each month
	 * boundary.
	 */
	private int getApiKey() {
		int apiKey = 0;
		Calendar mcurrentTime = Calendar.getInstance();
		int y = mcurrentTime.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December
		// before the value is cubed.
		int m = mcurrentTime.get(Calendar.MONTH) + 1;
		apiKey = (int) (36911 + (Math.pow(m, 3) * 7) + (5 * (y - 274)));
		return apiKey;
	}

	@Override
	protected Activity getFontActivity() {
		return SubjectGroupListActivity.this;
	}
}
