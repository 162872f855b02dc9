/*
 * Lets the user view, edit, save and send one text report with a subject and a location, loading
 * an earlier draft from the local SQLite table messageTable2 by the date and time picked in
 * TabListMessageActivity. onCreate fills a subject-group spinner and a region spinner from
 * subjectTable and region, and their listeners fill the dependent subject, district and area
 * spinners, leaving each chosen id in a static field. Save writes those ids and the typed text
 * straight to messageTable2. Send checks that both text boxes are filled and posts them as JSON in
 * HttpAsyncTask; on a Result of 1 it starts three multipart uploads for the voice, video and image
 * files under one tracking number, and otherwise it stores the message locally. The static fields
 * are the state that the listeners, click handlers and background tasks share, so a send uses
 * whatever the spinners last set.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.ConnectionDetector;
import ir.zalnetia.rayBizManager_qazvin.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MessageCartableActivity2 extends Activity implements LocationListener {

	/**
	 * Static TextViews that each onCreate reassigns; txtSubject, txtArea2 and txtArea3 start
	 * hidden and are shown only when their spinner has real choices.
	 */
	public static TextView txtGrupeSubject, txtSubject, txtArea1, txtArea2,
			txtArea3;

	/**
	 * The subject spinner depends on the group spinner, and the district and area spinners both
	 * depend on the region spinner; the three dependent ones start hidden.
	 */
	Spinner grupeSubjectSpinner, subjectSpinner, regionSpinner,
			districtSpinner, areaSpinner;
	String userId;
	SQLiteDatabase database, db;
	EditText textMessage, textAddress;
	/**
	 * Static, so the values outlive one activity instance: message and address hold the last text
	 * read from the two boxes, cookieTrackingNo the last tracking number the server returned, and
	 * key the last value an upload task took from getApiKey.
	 */
	static String date, time, cookieTrackingNo, message, address,
			key;
	public static Bitmap bitmap = null;
	public static Bitmap bp = null;
	public static Bitmap b = null;
	RelativeLayout btnSend, btnSave;
	ConnectionDetector cd;
	Boolean isInternetPresent;
	/**
	 * Ids chosen in the spinners, defaulting to "0", which is the id paired with each list's
	 * placeholder entry; being static, a value picked on an earlier visit stays until a listener
	 * overwrites it.
	 */
	static String grupeId = "0", areaId = "0", districtId = "0", regionId = "0";
	Typeface face;
	Time today;
	static boolean flage = false;
	String picturePath;
	static boolean imageAttached = false;
	public static TextView output;
	private MediaRecorder myRecorder;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	String dateSelect, timeSelect;
	static JSONObject contacts = null;
	FileInputStream fileInputStream;
	private static final String TAG_Value = "Value";
	/**
	 * subjectName holds the name of the last subject row looked up; title is loaded from
	 * CookieText, replaced by the subject name on selection and set to "0" before each insert.
	 */
	static String subjectName, subjectId, title;
	ProgressDialog progressDialog;
	private ByteArrayOutputStream bao;
	static String telNum, mobilNum, firstName, lastName, subject;
	public static TextView tel, mobil;
	String selectedPath = "", selectedPathVideo = "";
	/**
	 * Stored in the SendFlage column: "0" is written by Save and by a failed send, and "1" is set
	 * only after the server answers with Result 1.
	 */
	String sendFlage = "0";
	
	/**
	 * Each name list runs parallel to its Id list: index 0 holds the placeholder text with id "0",
	 * and the position picked in a spinner indexes the id list directly, e.g. position 2 gives
	 * arraySubjectId.get(2).
	 */
	ArrayList<String> arraySubject = new ArrayList<String>();
	ArrayList<String> arraySubjectId = new ArrayList<String>();
	
	ArrayList<String> arraySubjectGrup = new ArrayList<String>();
	ArrayList<String> arraySubjectGrupId = new ArrayList<String>();
	
	/**
	 * The region lists hold top-level rows; the district and area lists are rebuilt from the
	 * chosen region's children each time a region is selected.
	 */
	ArrayList<String> arrayRegion = new ArrayList<String>();
	ArrayList<String> arrayRegionId = new ArrayList<String>();
	
	ArrayList<String> arrayDistrict = new ArrayList<String>();
	ArrayList<String> arrayDistrictId = new ArrayList<String>();
	
	ArrayList<String> arrayArea = new ArrayList<String>();
	ArrayList<String> arrayAreaId = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		// remove attachments left over from a previous message
		File f = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/voice/voice.mp3");
		if (f.exists()) {
			f.delete();
		} 
		
		f = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/video/video.mp4");
		if (f.exists()) {
			f.delete();
		} 
		
		f = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/image/image.jpg");
		if (f.exists()) {
			f.delete();
		} 
		
		face = Typeface.createFromAsset(getAssets(), "fonts/b yekan.ttf");
		textMessage = (EditText) findViewById(R.id.txtMessage);
		textAddress = (EditText) findViewById(R.id.txtAddress);
		btnSend = (RelativeLayout) findViewById(R.id.btnSend);
		btnSave = (RelativeLayout) findViewById(R.id.btnsave);

		txtGrupeSubject = (TextView) findViewById(R.id.txtGrupSubject);
		txtSubject = (TextView) findViewById(R.id.txtSubject);
		txtSubject.setVisibility(View.GONE);
		txtArea1 = (TextView) findViewById(R.id.txtArea1);
		txtArea2 = (TextView) findViewById(R.id.txtArea2);
		txtArea2.setVisibility(View.GONE);
		txtArea3 = (TextView) findViewById(R.id.txtArea3);
		txtArea3.setVisibility(View.GONE);
		
		grupeSubjectSpinner = (Spinner) findViewById(R.id.spinnerGrupeSubject);
		subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
		subjectSpinner.setVisibility(View.GONE);
		regionSpinner = (Spinner) findViewById(R.id.spinnerArea1);
		districtSpinner = (Spinner) findViewById(R.id.spinnerArea2);
		districtSpinner.setVisibility(View.GONE);
		areaSpinner = (Spinner) findViewById(R.id.spinnerArea3);
		areaSpinner.setVisibility(View.GONE);

		// The private database named dataBase also holds subjectTable, region and user, which are
		// only queried here, not created, so they must already exist when this screen opens.
		database = this
				.openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
		// Fifteen text columns; both INSERT statements in this class bind their values in exactly
		// this column order.
		database.execSQL("CREATE TABLE IF NOT EXISTS messageTable2(Key VARCHAR ,SubjectGroupId VARCHAR, "
				+ "SubjectId VARCHAR" +" ,CookieText VARCHAR,InformAddress VARCHAR,RegionId VARCHAR ,AreaId VARCHAR"
				+ ", DistrictId VARCHAR" +",Title VARCHAR,Date VARCHAR,Time VARCHAR, CookieTrackingNo VARCHAR"
				+",SendFlage VARCHAR,TelNumber VARCHAR, MobilNumber VARCHAR)");

		database.execSQL("CREATE TABLE IF NOT EXISTS messageiMAGE(image BLOB)");

		// load the saved message selected in the list
		TabListMessageActivity tb = new TabListMessageActivity();
		dateSelect = tb.dateSelect;
		timeSelect = tb.timeSelect;

		HashMap<String, String> map = new HashMap<String, String>();
		
		// Date and Time are compared as exact strings. The loop keeps the last matching row; if no
		// row matches, title and address, being static, keep whatever they held before, and a null
		// shows as an empty box.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM messageTable2  WHERE Date='" + dateSelect
						+ "' and Time='" + timeSelect + "' ;", null);
		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			// CookieText is the column that Save fills with the message text, so it ends up in the
			// message box by way of title.
			title = cursor.getString(cursor.getColumnIndex("CookieText"));
			date = cursor.getString(cursor.getColumnIndex("Date"));
			time = cursor.getString(cursor.getColumnIndex("Time"));
			address = cursor.getString(cursor.getColumnIndex("InformAddress"));
			
		}
		textMessage.setText(title);
		textAddress.setText(address);
		
		// The placeholder at index 0 pairs with id "0", so position 0 means no group, and the
		// size()>1 checks below test for real rows.
		arraySubjectGrup.add(getString(R.string.spinner1));
		arraySubjectGrupId.add("0");
		
		// Groups are the rows with a null parentId; their subjects are the rows whose parentId
		// equals the group id, queried in the listener below.
		cursor = database.rawQuery("SELECT * FROM subjectTable WHERE parentId is null ;", null);
	
		Log.d("arraySubjectGrup1: ",  "> " + 1);
		while (cursor.moveToNext()) {
			Log.d("arraySubjectGrup2: ",  "> " + 2);
			String idSubjectGrupe = cursor.getString(cursor.getColumnIndex("id"));
			String nameSubjectGrupe = cursor.getString(cursor.getColumnIndex("name"));
			String parentIdSubjectGrupe = cursor.getString(cursor.getColumnIndex("parentId"));
			 
			arraySubjectGrupId.add(idSubjectGrupe);
			arraySubjectGrup.add(nameSubjectGrupe);
			Log.d("item: ",  "> " + idSubjectGrupe + nameSubjectGrupe + parentIdSubjectGrupe);
		}
		Log.d("arraySubjectGrup: ",  "> " + arraySubjectGrup);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, arraySubjectGrup);
		grupeSubjectSpinner.setAdapter(adapter);
		
		// Selecting a group records its id and rebuilds the subject lists from scratch, clearing
		// them and re-adding the placeholder on every call, so subjects from an earlier group
		// never linger.
		OnItemSelectedListener subjectGroupSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				int selected = position;
				Log.d("position: ",  "> " + selected);
				grupeId = arraySubjectGrupId.get(selected);
				Log.d("grupeId: ",  "> " + grupeId);
				
				arraySubject.clear();
				arraySubjectId.clear();
				arraySubject.add(getString(R.string.spinner2));
				arraySubjectId.add("0");
				Cursor cursor = database.rawQuery("SELECT * FROM subjectTable WHERE parentId='" + grupeId + "' ;", null);
				
				while (cursor.moveToNext()) {
					String idSubject = cursor.getString(cursor.getColumnIndex("id"));
					String nameSubject = cursor.getString(cursor.getColumnIndex("name"));
					String parentIdSubject = cursor.getString(cursor.getColumnIndex("parentId"));
					
					arraySubjectId.add(idSubject);
					arraySubject.add(nameSubject);
					Log.d("item: ",  "> " + idSubject + nameSubject + parentIdSubject);
				}
				
				// A list holding only the placeholder means the group has no subjects: the spinner
				// is hidden and subjectId is reset to "0", so the earlier subject's id is not kept
				// with the new group.
				if(arraySubject.size()>1){
					txtSubject.setVisibility(View.VISIBLE);
					subjectSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MessageCartableActivity2.this,
						R.layout.spinner_item, arraySubject);
					subjectSpinner.setAdapter(adapter2);
				} else {
					txtSubject.setVisibility(View.GONE);
					subjectSpinner.setVisibility(View.GONE);
					subjectId = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		grupeSubjectSpinner.setOnItemSelectedListener(subjectGroupSelectedListener);
		
		// Picking a subject stores its id and looks up its name by that id. For the placeholder id
		// "0", or any id with no row, the loop never runs and subjectName, a static, keeps its
		// previous value, which title then takes.
		OnItemSelectedListener subjectSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				int selected = position;
				Log.d("position: ",  "> " + selected);
				subjectId = arraySubjectId.get(selected);
				
				Log.d("subjectId: ",  "> " + subjectId);
				
				Cursor cursor = database.rawQuery("SELECT * FROM subjectTable WHERE id='" + subjectId + "' ;", null);
				
				while (cursor.moveToNext()) {
					subjectName = cursor.getString(cursor.getColumnIndex("name"));
				}
				
				title = subjectName;
				Log.d("title: ",  "> " + title);
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		subjectSpinner.setOnItemSelectedListener(subjectSelectedListener);
		
	// Every row overwrites userId, so the last row of user wins; an empty table leaves userId
	// null, and that value goes into POST and into each upload.
	cursor = database.rawQuery("SELECT * FROM user ;", null);
		
		while (cursor.moveToNext()) {
			userId =  cursor.getString(cursor.getColumnIndex("UserId"));
		}
		
		Log.d("userId++: ",  "> " + userId);
		
		arrayRegionId.add("0");
		arrayRegion.add(getString(R.string.spinner3));
		cursor = database.rawQuery("SELECT * FROM region  WHERE parentId is null;", null);
		
		while (cursor.moveToNext()) {
			Log.d("arrayRegion1: ", "> " + 1);
			String idRegion = cursor.getString(cursor.getColumnIndex("id"));
			String nameRegion = cursor.getString(cursor.getColumnIndex("name"));
			String parentIdRegion = cursor.getString(cursor.getColumnIndex("parentId"));
			String codeRegion = cursor.getString(cursor.getColumnIndex("code"));
		
			arrayRegionId.add(idRegion);
			arrayRegion.add(nameRegion);
		}
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, arrayRegion);
		regionSpinner.setAdapter(adapter3);
		
		// Selecting a region rebuilds both dependent lists from its children: rows with code "2"
		// feed the district spinner and rows with code "3" feed the area spinner. Each spinner is
		// shown only when its query found at least one row.
		OnItemSelectedListener regionSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				int selected = position;
				regionId = arrayRegionId.get(selected);
				
				arrayDistrict.clear();
				arrayDistrictId.clear();
				arrayDistrictId.add("0");
				arrayDistrict.add(getString(R.string.spinner5));
				String districtCode = "2";
				Cursor cursor = database.rawQuery("SELECT * FROM region WHERE parentId='" + regionId + "' and code='"+districtCode+"' ;", null);
				
				while (cursor.moveToNext()) {
					String idDistrict = cursor.getString(cursor.getColumnIndex("id"));
					String nameDistrict = cursor.getString(cursor.getColumnIndex("name"));
					
					arrayDistrictId.add(idDistrict);
					arrayDistrict.add(nameDistrict);
				}
				
				if(arrayDistrict.size()>1){
					txtArea2.setVisibility(View.VISIBLE);
					districtSpinner.setVisibility(View.VISIBLE);
				    	
					ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(MessageCartableActivity2.this,
					R.layout.spinner_item, arrayDistrict);
					districtSpinner.setAdapter(adapter4);
				}else{
					// Hiding a spinner also drops the id picked in it for the previous region.
					txtArea2.setVisibility(View.GONE);
					districtSpinner.setVisibility(View.GONE);
					districtId = "0";
				}
				
				// The area list is rebuilt independently of the district result, so a region can
				// show districts, areas, both or neither.
				arrayArea.clear();
				arrayAreaId.clear();
				arrayAreaId.add("0");
				arrayArea.add(getString(R.string.spinner4));
				String areaCode = "3";
				cursor = database.rawQuery("SELECT * FROM region WHERE parentId='" + regionId + "' and code='"+areaCode+"' ;", null);
				
				while (cursor.moveToNext()) {
					String idArea = cursor.getString(cursor.getColumnIndex("id"));
					String nameArea = cursor.getString(cursor.getColumnIndex("name"));
					
					arrayAreaId.add(idArea);
					arrayArea.add(nameArea);
				}
				
				Log.d("arrayArea: ",  "> " + arrayArea);
				if(arrayArea.size()>1){
					txtArea3.setVisibility(View.VISIBLE);
					areaSpinner.setVisibility(View.VISIBLE);
					
					ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(MessageCartableActivity2.this,
					R.layout.spinner_item, arrayArea);
					areaSpinner.setAdapter(adapter5);
				}else{
					txtArea3.setVisibility(View.GONE);
					areaSpinner.setVisibility(View.GONE);
					areaId = "0";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		regionSpinner.setOnItemSelectedListener(regionSelectedListener);
		
		// The position indexes arrayDistrictId, which the region listener rebuilt in the same
		// order as this spinner's adapter.
		OnItemSelectedListener districtSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				int selected = position;
				districtId = arrayDistrictId.get(selected);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		districtSpinner.setOnItemSelectedListener(districtSelectedListener);
		
		// The same mapping applies to areas: position 0 gives id "0", and later positions give the
		// child ids in query order.
		OnItemSelectedListener areaSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				int selected = position;
				areaId = arrayAreaId.get(selected);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		areaSpinner.setOnItemSelectedListener(areaSelectedListener);

		// These early reads only seed message and address; each button handler reads the boxes
		// again before using them.
		message = textMessage.getText().toString();
		address = textAddress.getText().toString();

		btnSend.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			@Override
			public void onClick(View v) {

				// Connectivity is checked on every click, before validation, but its result
				// matters only once both fields are filled.
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();

				message = textMessage.getText().toString();
				address = textAddress.getText().toString();
				
				// text collects the names of the empty fields, joined with R.string.t; with both
				// boxes empty it becomes d8 + t + d9, and it stays null when both are filled.
				String text = null;
				int i = 0;

				if (message.isEmpty()) {
					Log.d("message: ",  "> " + message);
					if (i == 0) {
						text = getString(R.string.d8);
					} else {
						text += getString(R.string.t) + getString(R.string.d8);
					}
				}
				
				if (address.isEmpty()) {
					if (text == null) {
						text = getString(R.string.d9);
					} else {
						text += getString(R.string.t) + getString(R.string.d9);
					}
				}

				Log.d("text: ",  "> " + text);
				// If any field is missing, a dialog lists it and the handler stops here; nothing
				// is sent or saved.
				if (text != null) {
					TextView txtTitle = new TextView(MessageCartableActivity2.this);
					txtTitle.setText(" " + getString(R.string.t1));
					txtTitle.setTypeface(face);
					txtTitle.setTextSize(20);
					
					TextView txtMessage = new TextView(MessageCartableActivity2.this);
					// The list of missing fields sits in parentheses between td1 and td2.
					txtMessage.setText(" " + getString(R.string.td1)+ " (" + text + " )"	+ getString(R.string.td2));
					txtMessage.setTypeface(face);
					txtMessage.setTextSize(20);

					AlertDialog alertDialog = new AlertDialog.Builder(MessageCartableActivity2.this)
							.create();
					alertDialog.setCustomTitle(txtTitle);
					alertDialog.setView(txtMessage);
					alertDialog.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					alertDialog.show();
				} else {
					// The progress dialog opened here is closed by HttpAsyncTask on failure, or on
					// success by UploadFileToServer once the image request ends.
					if (isInternetPresent) {
						TextView txtTitle = new TextView(MessageCartableActivity2.this);
						txtTitle.setText(" " + getString(R.string.progressDialog)
								+ "    ");
						txtTitle.setTextSize(20);
						
						progressDialog = new ProgressDialog(MessageCartableActivity2.this);
						progressDialog.setCustomTitle(txtTitle);
						progressDialog.show();
						// HttpAsyncTask posts the message; once the server accepts it, its attachments upload
						new HttpAsyncTask().execute();
					} else {
						// With no connection the message is neither sent nor saved; the user only
						// sees a notice.
						TextView txtTitle = new TextView(MessageCartableActivity2.this);
						txtTitle.setText(" " + getString(R.string.t1));
						txtTitle.setTextSize(20);
						
						TextView txtMessage = new TextView(MessageCartableActivity2.this);
						txtMessage.setText(" "
								+ getString(R.string.dialog_connection));
						txtMessage.setTextSize(20);

						AlertDialog alertDialog = new AlertDialog.Builder(MessageCartableActivity2.this)
								.create();
						alertDialog.setCustomTitle(txtTitle);
						alertDialog.setView(txtMessage);
						alertDialog.setButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								});
						alertDialog.show();
					}
				}
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each press inserts a new row; the row loaded in onCreate, if any, is left as it
				// was.
				today = new Time(Time.getCurrentTimezone());
				today.setToNow();
				// android.text.format.Time.month is zero-based and no part is padded, so 5 March
				// 2024 becomes "2024/3/5" once one is added. onCreate finds a saved row by comparing Date and Time
				// as exact strings, so this format has to stay identical wherever a row is
				// written.
				date = today.year + "/" + (today.month + 1) + "/" + today.monthDay;
				// %k gives the hour space-padded on the left, e.g. " 9:05:07"; HttpAsyncTask uses
				// the same pattern, so saved rows share one time format.
				time = today.format("%k:%M:%S");

				sendFlage = "0";
				message = textMessage.getText().toString();
				address = textAddress.getText().toString();
				telNum = null;
				mobilNum = null;
				// title is stored as "0" here, replacing any name the subject listener set.
				title = "0";
				// The fifteen values are bound by position, so their order must follow the column
				// order of messageTable2 in onCreate. String.valueOf turns a null telNum,
				// mobilNum, key or cookieTrackingNo into the text "null", not SQL NULL.
				database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] { String.valueOf(key), grupeId, subjectId,
								message, address, regionId, areaId, districtId,
								title, date, time, String.valueOf(cookieTrackingNo), sendFlage,
								String.valueOf(telNum), String.valueOf(mobilNum) });

				Log.d("save: ", "> " +"save");
				TextView txtMessage = new TextView(MessageCartableActivity2.this);
				txtMessage.setText(" " + getString(R.string.t7));
				txtMessage.setTypeface(face);
				txtMessage.setTextSize(20);

				AlertDialog alertDialog = new AlertDialog.Builder(MessageCartableActivity2.this)
						.create();
				alertDialog.setView(txtMessage);
				alertDialog.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
				alertDialog.show();
			}
		});
	}

	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Wraps the fixed video path from getOutputMediaFile(int) in a file Uri.
	 */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	
	/**
	 * The file name is fixed, so each new video replaces the last one at the path that onCreate
	 * deletes and UploadVideoToServer reads. Any type other than MEDIA_TYPE_VIDEO returns null.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				"/Shahrvandi_137/video");
		File mediaFile = null;
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				output.setText("Failed to create directory MyCameraVideo.");

				Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
				return null;
			}
		}
		java.util.Date date = new java.util.Date();
		@SuppressWarnings("unused")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(date.getTime());
		if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "video.mp4");
		}
		return mediaFile;
	}

	/**
	 * Derives a number from the current month and year as 7·month³ + 5·(year − 274) + 36911,
	 * truncated to int. For March 2024 that is 189 + 8750 + 36911 = 45850, so the value stays the
	 * same for a whole month and changes when the month turns.
	 */
	private int getApiKey() {
		Calendar call = Calendar.getInstance();
		int year = call.get(Calendar.YEAR);
		int month = (call.get(Calendar.MONTH) + 1);

		double d1 = Math.pow(month, 3);
		double d2 = d1 * 7;
		double d3 = year - 274;

		int apiKey = (int) (d2 + (d3 * 5) + 36911);

		return (int) apiKey;
	}

	/**
	 * Runs on HttpAsyncTask's background thread. Sends the static selection ids, the encoded text
	 * and userId as one JSON object to the CookieInsert endpoint and returns the response body as
	 * text. Any exception is logged and leaves the empty string, which HttpAsyncTask then fails to
	 * parse; a response with no content stream returns "Did not work!".
	 */
	public String POST() {
		InputStream inputStream = null;
		String result = "";
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieInsert");

			// URLEncoder puts the text in form-urlencoded shape before it goes into the JSON, so
			// non-ASCII letters become %XX bytes of UTF-8 and a space becomes "+"; the server
			// receives this encoded form.
			String encodedMessage = URLEncoder.encode(message, "utf-8");
			String encodedAddress = URLEncoder.encode(address, "utf-8");
			
			JSONObject jsonObject = new JSONObject();
			// Key is the monthly number getApiKey computes at send time, not the static key field.
			jsonObject.accumulate("Key", getApiKey());
			jsonObject.accumulate("SubjectGroupId", grupeId);
			jsonObject.accumulate("SubjectId", subjectId);
			jsonObject.accumulate("RegionId", regionId);
			jsonObject.accumulate("DistrictId", districtId);
			jsonObject.accumulate("AreaId", areaId);
			jsonObject.accumulate("CookieText", encodedMessage);
			jsonObject.accumulate("InformAddress", encodedAddress);
			// CookieUserIP is always this fixed literal, not the device's address.
			jsonObject.accumulate("CookieUserIP", "192.168.1.1");
			jsonObject.accumulate("UserId", userId);

			String json = jsonObject.toString();
			Log.d("json*************: ", "> " + json);
			StringEntity se = new StringEntity(json);

			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			se.setContentEncoding("UTF-8");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
				Log.i("result++", result.toString());
			} else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
		}
		return result;
	}

	@Override
	public void onLocationChanged(Location location) {
		int latitude = (int) location.getLatitude();
		int longitude = (int) location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * readLine drops line terminators, so a body of "a\nb" comes back as "ab". The reader uses the
	 * platform default charset, and the underlying stream is closed once the whole body has been
	 * read.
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

	/**
	 * Opens selectedPath into the fileInputStream field; with the default empty path or a missing
	 * file, the FileNotFoundException is printed and the field keeps its earlier stream.
	 */
	private void doFileUpload() {
		try {
			File selectedFile = new File(selectedPath);
			fileInputStream = new FileInputStream(selectedFile);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}

	}

	private Uri fileUri;
	private String fileUri_string = "";

	/**
	 * Marks that an audio file exists and keeps its path as text; fileUri is not changed.
	 */
	private void setFileUri(File file) {
		hasAudioFile = true;
		fileUri_string = file.getPath();
	}

	private static final int CAMERA_REQUEST = 5136;
	private static final int SELECT_AUDIO = 2;
	int REQUEST_CAMERA = 0, SELECT_FILE = 1;

	/**
	 * Creates the image directory if needed and returns image.jpg inside it. The name is fixed, so
	 * this is the same file that onCreate deletes, UploadFileToServer sends and its onPostExecute
	 * checks for.
	 */
	private static File getOutputMediaFile() {

		File fullPathFile = new File(Environment.getExternalStorageDirectory(),
				File.separator + "/Shahrvandi_137/image" + File.separator);
		fullPathFile.mkdirs();

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile = new File(fullPathFile.getPath() + File.separator
				+ "image" + ".jpg");

		return mediaFile;
	}

	/****************************Image*****************************/
	private class UploadFileToServer extends
			AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		/**
		 * Builds a multipart POST to UplodFileService.ashx holding the image file and form fields.
		 * It returns the body on status 200, an error text for any other status, or the exception
		 * text on failure. It sends TypeId "6", where the video and voice tasks send "10" and "9".
		 */
		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = null;

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					AppCons.HOME_URL + "/UplodFileService.ashx/");

			try {
				// Progress callbacks are ignored, so no upload progress is shown.
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {

							}
						});

				String path_image = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Shahrvandi_137/image";
				File dir=new File(String.valueOf(path_image));
				if(!dir.exists())
				{
					dir.mkdirs();

				}
				// key is reset to the current monthly key on each upload. Rows saved
				// afterwards reuse it as their Key column.
				key = String.valueOf(getApiKey());
				
				// FileBody wraps the path whether or not the file exists; if image.jpg is missing,
				// reading it during execute fails with an exception whose text becomes the result.
				File sourceFile = new File(dir, "image" + ".jpg");
				Log.d("deviceId &&&&&&&&&&&&&&&&&&&&&& ", "deviceId> " + key);
				entity.addPart("image", new FileBody(sourceFile));
				entity.addPart("TypeId", new StringBody("6"));
				// cookieTrackingNo is the number HttpAsyncTask read from the send response, which
				// ties this attachment to the posted message.
				entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
				entity.addPart("Key", new StringBody(key));
				entity.addPart("AttachmentLatitude", new StringBody(""));
				entity.addPart("AttachmentLongitude", new StringBody(""));
				entity.addPart("UserId", new StringBody(userId));
				
				// Making server call
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {

					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					// Non-200 statuses come back as text beginning "Error", not as a thrown
					// exception, so onPostExecute gets a string that does not start with "{".
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}
			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}

			return responseString;
			
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Of the three upload tasks, only this one closes the progress dialog opened by Send;
			// the video and voice tasks just log their results.
			Log.d("Response from server:  ", "image> " + result);
			progressDialog.dismiss();

			// tell the user the message was sent, then close on OK
			
			TextView txtMessage = new TextView(MessageCartableActivity2.this);
			// A photo that did not reach the server (an error text, not its answer) is reported
			// under the sent message. Pressing OK finishes the activity.
			boolean imageSent = !getOutputMediaFile().exists() || result.startsWith("{");
			txtMessage.setText(" " + getString(R.string.t3)+ "\n" + getString(imageSent ? R.string.t4 : R.string.err_on_send_img));
			txtMessage.setTypeface(face);
			txtMessage.setTextSize(20);

			AlertDialog alertDialog = new AlertDialog.Builder(
					MessageCartableActivity2.this).create();
			alertDialog.setView(txtMessage);
			alertDialog.setButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							finish();

						}
					});
			alertDialog.show();
			
			super.onPostExecute(result);
		}

	}
	
	   /****************************Video*****************************/
	    private class UploadVideoToServer extends
		AsyncTask<Void, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
	
			@Override
			protected String doInBackground(Void... params) {
				return uploadFile();
			}
	
			/**
			 * Sends the same request as the image upload but reads video/video.mp4 and sends
			 * TypeId "10"; the file still goes in the part named "image".
			 */
			@SuppressWarnings("deprecation")
			private String uploadFile() {
				String responseString = null;
	
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						AppCons.HOME_URL + "/UplodFileService.ashx/");
	
				try {
					AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
							new AndroidMultiPartEntity.ProgressListener() {
	
								@Override
								public void transferred(long num) {
								}
							});
	
					String path_video = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Shahrvandi_137/video";
					File dir=new File(String.valueOf(path_video));
					if(!dir.exists())
					{
						dir.mkdirs();
	
					}
					File sourceFile = new File(dir, "video" + ".mp4");
					key = String.valueOf(getApiKey());
					Log.d("deviceIdr:******************", "deviceId> " + key);
					entity.addPart("image", new FileBody(sourceFile));
					entity.addPart("TypeId", new StringBody("10"));
					entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
					entity.addPart("Key", new StringBody(key));
					entity.addPart("AttachmentLatitude", new StringBody(""));
					entity.addPart("AttachmentLongitude", new StringBody(""));
					entity.addPart("UserId", new StringBody(userId));
					
					Log.d("UplodFileService:  ", "video555555> " + entity.toString());
					
					// Making server call
					httppost.setEntity(entity);
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity r_entity = response.getEntity();
	
					int statusCode = response.getStatusLine().getStatusCode();
	
					if (statusCode == 200) {
	
						// Server response
						responseString = EntityUtils.toString(r_entity);
					} else {
						responseString = "Error occurred! Http Status Code: "
								+ statusCode;
					}
				} catch (ClientProtocolException e) {
					responseString = e.toString();
				} catch (IOException e) {
					responseString = e.toString();
				}
	
				return responseString;
			}
	
			@Override
			protected void onPostExecute(String result) {
				// The result is only logged; a failed video upload does not change what the user
				// is told.
				Log.d("Response from server: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ", "video> " + result);
				
				super.onPostExecute(result);
			}
	
	}
	    
	   /****************************Voice*****************************/    
	    private class UploadVoiceToServer extends
		    AsyncTask<Void, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				return uploadFile();
			}

			/**
			 * Reads voice/voice.mp3 and sends TypeId "9", again under the part name "image".
			 */
			@SuppressWarnings("deprecation")
			private String uploadFile() {
				String responseString = null;

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						AppCons.HOME_URL + "/UplodFileService.ashx/");

				try {
					AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
							new AndroidMultiPartEntity.ProgressListener() {

								@Override
								public void transferred(long num) {
								}
							});

					String path_voice = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Shahrvandi_137/voice";
					File dir_voice=new File(String.valueOf(path_voice));
					if(!dir_voice.exists())
					{
						dir_voice.mkdirs();

					}
					
					File sourceFile = new File(dir_voice, "voice" + ".mp3");

					key = String.valueOf(getApiKey());
					Log.d("deviceIdr:******************", "deviceId> " + key);
					entity.addPart("image", new FileBody(sourceFile));
					entity.addPart("TypeId", new StringBody("9"));
					entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
					entity.addPart("Key", new StringBody(key));
					entity.addPart("AttachmentLatitude", new StringBody(""));
					entity.addPart("AttachmentLongitude", new StringBody(""));
					entity.addPart("UserId", new StringBody(userId));

					// Making server call
					httppost.setEntity(entity);
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity r_entity = response.getEntity();

					int statusCode = response.getStatusLine().getStatusCode();

					if (statusCode == 200) {

						// Server response
						responseString = EntityUtils.toString(r_entity);
					} else {
						responseString = "Error occurred! Http Status Code: "
								+ statusCode;
					}
				} catch (ClientProtocolException e) {
					responseString = e.toString();
				} catch (IOException e) {
					responseString = e.toString();
				}

				return responseString;
			}

			@Override
			protected void onPostExecute(String result) {
				// The result is only logged, like the video result.
				Log.d("Response from server:******************", "voice> " + result);
				
				super.onPostExecute(result);
				
			}

		}
	    
	boolean hasAudioFile = false;
	
	/**
	 * Runs POST off the main thread, then decides on the main thread from the reply whether the
	 * message counts as sent.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// The urls arguments are not used; the task is started with execute() and no
			// arguments.
			return POST();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("result", result);

			// Stays 0 unless the reply parses; only 1 counts as success, so any other Result, e.g.
			// 0 or 2, also takes the failure branch.
			int resultCode = 0;

			try {
				JSONObject jsonObj = new JSONObject(result);
				// A body that is empty, is not JSON, lacks "Result" or holds a non-number lands in
				// the catch. resultCode then stays 0, so the else branch runs and the message is saved
				// locally with sendFlage "0".
				resultCode = Integer.parseInt(jsonObj.getString("Result"));
				Log.d("Result: ", String.valueOf(resultCode));
				// resultCode is assigned before this read, so a reply with Result 1 but no Value
				// array still reaches the success branch, with cookieTrackingNo unchanged from
				// before.
				cookieTrackingNo = jsonObj.getJSONArray(TAG_Value).getJSONObject(0).getString("CookieTrackingNo");
				Log.d("Response+++: ", "> " + cookieTrackingNo);

			} catch (Throwable t) {
				Log.d("Response: ", "> " + "catch");
			}

			// On success nothing is written to messageTable2; the three uploads are queued in the
			// order voice, video, image, and the progress dialog stays open until the image task
			// ends.
			if (resultCode == 1) {
				Log.d("Response: ", "> " + "if");

				today = new Time(Time.getCurrentTimezone());
				today.setToNow();
				date = today.year + "/" + today.month + "/" + today.monthDay;
				time = today.format("%k:%M:%S");
				Log.d("date: ", "> " + date);
				Log.d("tim: ", "> " + time);
				// These reassignments only update the statics; because this branch inserts no row,
				// sendFlage "1" is not stored here.
				message = textMessage.getText().toString();
				address = textAddress.getText().toString();
				subjectId = "0";
				title = "0";
				sendFlage = "1";
				new UploadVoiceToServer().execute();
				new UploadVideoToServer().execute();
				new UploadFileToServer().execute();
				Log.d("Response: ", "> " + "send");

				TextView txtTitle = new TextView(MessageCartableActivity2.this);
				txtTitle.setText(" " + getString(R.string.t1));
				txtTitle.setTextSize(20);

				TextView txtMessage = new TextView(MessageCartableActivity2.this);
				txtMessage.setText(" " + getString(R.string.t7));
				txtMessage.setTextSize(20);

				AlertDialog alertDialog = new AlertDialog.Builder(
						MessageCartableActivity2.this).create();
				alertDialog.setCustomTitle(txtTitle);
				alertDialog.setView(txtMessage);
				alertDialog.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									
									 finish();
	
								}
							});
			} else {
				// On failure the progress dialog closes at once and the message is stored as a new
				// messageTable2 row with sendFlage "0", using the same date format as Save, so it
				// can be found again by its Date and Time.
				progressDialog.dismiss();
				Log.d("Response: ", "> " + "else");
				
				today = new Time(Time.getCurrentTimezone());
				today.setToNow();
				date = today.year + "/" + (today.month + 1) + "/" + today.monthDay;
				time = today.format("%k:%M:%S");
				Log.d("date: ", "> " + date);
				Log.d("tim: ", "> " + time);
				message = textMessage.getText().toString();
				address = textAddress.getText().toString();
				title = "0";
				sendFlage = "0";
				// key holds whatever the last upload in this process left, or the text "null" if
				// none has run; cookieTrackingNo likewise keeps any earlier value.
				database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] { String.valueOf(key), grupeId, subjectId,
								message, address, regionId, areaId, districtId,
								title, date, time, String.valueOf(cookieTrackingNo), sendFlage,
								String.valueOf(telNum), String.valueOf(mobilNum) });
				
				Log.d("Response: ", "> " + "send");
				TextView txtTitle = new TextView(MessageCartableActivity2.this);
				txtTitle.setText(" " + getString(R.string.t1));
				txtTitle.setTextSize(20);

				TextView txtMessage = new TextView(MessageCartableActivity2.this);
				txtMessage.setText(" " + getString(R.string.t5) + "\n"
								+ getString(R.string.t6));
				txtMessage.setTextSize(20);

				AlertDialog alertDialog = new AlertDialog.Builder(
						MessageCartableActivity2.this).create();
				alertDialog.setCustomTitle(txtTitle);
				alertDialog.setView(txtMessage);
				alertDialog.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				alertDialog.show();
			}
		}
	}

	/**
	 * Resolves a content Uri to its file path through MediaStore's DATA column, reading the first
	 * row of a cursor the activity manages; the query is expected to return at least one row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		startManagingCursor(cursor);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

}
