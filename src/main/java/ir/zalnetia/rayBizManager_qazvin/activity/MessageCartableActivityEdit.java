/*
 * Lets the user edit a message stored in the local SQLite table messageTable2 and then either save
 * it again on the device or send it to the server. On create it finds the row whose Date and Time
 * equal the static dateSelect and timeSelect of TabListMessageActivity, fills the text and address
 * boxes from it, and builds two chains of cascading spinners from local tables: subject group to
 * subject, and region to district and area. The chosen ids go into static fields, and the save
 * handler, the send task and the upload tasks all read them. Send checks the fields and
 * connectivity, then posts JSON through HttpAsyncTask. On a Result of 1 the local row is deleted;
 * otherwise it is written back with SendFlage "0".
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.ConnectionDetector;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many fields below are static, so their values outlive one instance of this activity and carry
 * into the next one until a listener or handler overwrites them.
 */
public class MessageCartableActivityEdit extends Activity implements
		LocationListener {

	/**
	 * Passed to getOutputMediaFile; it is the only type value that yields a file there.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
	private static final int SELECT_AUDIO = 2;

	/**
	 * Both are set again on each Send click, so the connectivity result is never older than that
	 * click.
	 */
	ConnectionDetector cd;
	Boolean isInternetPresent ;

	/**
	 * Only the group and region spinners start visible; the other three are shown once the chosen
	 * parent has children.
	 */
	Spinner grupeSubjectSpinner, subjectSpinner, regionSpinner,
			districtSpinner, areaSpinner;
	EditText textMessage, textAddress;
	RelativeLayout btnSend, btnSave;
	SQLiteDatabase database,db;
	private static final String TAG_Value = "Value";
	public static TextView txtGrupeSubject, txtSubject, txtArea1, txtArea2,
			txtArea3,mobil,tel;

	/**
	 * These static fields carry the chosen subject and the phone numbers into the insert
	 * statements and the JSON body.
	 */
	static String subjectId, subjectName, telNum, mobilNum;
	/**
	 * message and address are read again from the edit boxes just before each save or send. title,
	 * date and time are filled from the loaded row, then overwritten by the save and send paths.
	 */
	static String message, title, date, time, address, cookieTrackingNo;
	static String key, firstName, lastName, subject;
	/**
	 * Each id starts at "0", the same id given to the placeholder entry at index 0 of every
	 * spinner list, so "0" means nothing was chosen.
	 */
	static String grupeId = "0";
	static String areaId = "0";
	static String districtId = "0";
	static String regionId = "0";

	/**
	 * Date and Time of the row being edited, used as its key for DELETE. Both are reassigned after
	 * each local write so that the next write replaces that same row.
	 */
	String dateSelect, timeSelect;
	private MediaRecorder myRecorder;
	ProgressDialog progressDialog,progressDialog2;
	
	String userId;
	Typeface face;
	String selectedPath = "",selectedPathVideo="";
	String ImageDecode;
	String ba1;
	FileInputStream fileInputStream;

	/**
	 * Parallel lists: the name at index i in arraySubject belongs to the id at index i in
	 * arraySubjectId, so a spinner position can be used directly as an index into the id list.
	 */
	ArrayList<String> arraySubject = new ArrayList<>();
	ArrayList<String> arraySubjectId = new ArrayList<>();
	static boolean flage = false;
	static boolean imageAttached = false;
	static JSONObject contacts = null;
	private static final int CAMERA_REQUEST = 5136;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	static TextView  textAudio, textVideo;
	public static Bitmap bitmap = null;
	public static Bitmap bp = null;
	public static Bitmap b = null;

	/**
	 * Written into the SendFlage column. Save and the failed-send path both store "0".
	 */
	String sendFlage = "0";
	static TextView  txtImage;
	public static TextView output;
	private Uri fileUri;
	String picturePath;

	private ByteArrayOutputStream bao;
	int REQUEST_CAMERA=0, SELECT_FILE=1;

	/**
	 * Each name list is paired with its id list, index for index, in the same way as arraySubject
	 * and arraySubjectId.
	 */
	ArrayList<String> arraySubjectGrup = new ArrayList<>();
	ArrayList<String> arraySubjectGrupId = new ArrayList<>();
	ArrayList<String> arrayRegion = new ArrayList<>();
	ArrayList<String> arrayRegionId = new ArrayList<>();
	ArrayList<String> arrayDistrict = new ArrayList<>();
	ArrayList<String> arrayDistrictId = new ArrayList<>();
	ArrayList<String> arrayArea = new ArrayList<>();
	ArrayList<String> arrayAreaId = new ArrayList<>();

    private static final int PICK_IMAGE_FROM_LIBRARY = 31;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 193;  

 
    private String fileUri_string = "";  

    RelativeLayout relative_google;
    private static int IMG_RESULT = 1;
   
    private int PICK_IMAGE_REQUEST = 1;
    boolean hasAudioFile=false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		// Typeface used for the validation and save dialogs.
		face = Typeface.createFromAsset(getAssets(), "fonts/b yekan.ttf");
		textMessage = (EditText) findViewById(R.id.txtMessage);
		textAddress = (EditText) findViewById(R.id.txtAddress);
		
		btnSend = (RelativeLayout) findViewById(R.id.btnSend);
		btnSave = (RelativeLayout) findViewById(R.id.btnsave);

		txtGrupeSubject = (TextView) findViewById(R.id.txtGrupSubject);
		txtSubject = (TextView) findViewById(R.id.txtSubject);
		// Child labels, child spinners and attachment labels start hidden. The selection listeners
		// below reveal them only when there is data to show.
		txtSubject.setVisibility(View.GONE);
		txtArea1 = (TextView) findViewById(R.id.txtArea1);
		txtArea2 = (TextView) findViewById(R.id.txtArea2);
		txtArea2.setVisibility(View.GONE);
		txtArea3 = (TextView) findViewById(R.id.txtArea3);
		txtArea3.setVisibility(View.GONE);
		textAudio = (TextView) findViewById(R.id.text_auido);		
		textAudio.setVisibility(View.GONE);
		textVideo = (TextView) findViewById(R.id.text_video);
		textVideo.setVisibility(View.GONE);
		txtImage = (TextView) findViewById(R.id.text_ImageView_mesage);
		txtImage.setVisibility(View.GONE);
		
		grupeSubjectSpinner = (Spinner) findViewById(R.id.spinnerGrupeSubject);
	
		subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
		subjectSpinner.setVisibility(View.GONE);
		regionSpinner = (Spinner) findViewById(R.id.spinnerArea1);
	
		districtSpinner = (Spinner) findViewById(R.id.spinnerArea2);
		districtSpinner.setVisibility(View.GONE);
		areaSpinner = (Spinner) findViewById(R.id.spinnerArea3);
		areaSpinner.setVisibility(View.GONE);
		relative_google=(RelativeLayout)findViewById(R.id.relative_google);


		File f, v, i;

		// Removes media files left at these fixed paths. The upload tasks read exactly these file
		// names, so an old file would otherwise go out with this message.
		f = new File(Environment.getExternalStorageDirectory() + "/Shahrvandi_137/voice/voice.mp3");
		if (f.exists()) {
			f.delete();
		}

		v = new File(Environment.getExternalStorageDirectory()
				+ "/Shahrvandi_137/video/video.mp4");
		if (v.exists()) {
			v.delete();
		}

		i = new File(Environment.getExternalStorageDirectory()
				+ "/Shahrvandi_137/image/image.jpg");
		if (i.exists()) {
			i.delete();
		}

		// Private database of this app. The CREATE statements below do nothing if the tables
		// already exist.
		database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
		
		 // Column order matters: both INSERT statements in this class bind their 15 values by
		 // position in this exact order.
		 database.execSQL("CREATE TABLE IF NOT EXISTS messageTable2(Key VARCHAR ," +
		 		"SubjectGroupId VARCHAR, SubjectId VARCHAR ,CookieText VARCHAR,InformAddress VARCHAR," +
		 		"RegionId VARCHAR ," +
		 		"AreaId VARCHAR, " +
		 		"DistrictId VARCHAR," +
		 		"Title VARCHAR," +
		 		"Date VARCHAR," +
		 		"Time VARCHAR, " +
		 		"CookieTrackingNo VARCHAR," +
		 		"SendFlage VARCHAR," +
		 		"TelNumber VARCHAR, " +
		 		"MobilNumber VARCHAR)");

		 
		 database.execSQL("CREATE TABLE IF NOT EXISTS messageiMAGE(image BLOB)");
		
		 // The map table is not created here, so it must already exist. The loop keeps only the
		 // last row's flage_view. With no rows the value stays "", and only the exact string
		 // "false" hides relative_google.
		 Cursor c = database.rawQuery("SELECT * FROM map ;", null);
		    String flage_view="";
	           while (c.moveToNext()) { 
	        	   flage_view= c.getString(c.getColumnIndex("flage_view"));
	        	  
	           }
	           Log.d("flage_view: ", "> "+flage_view);
	       
	           if(flage_view.equals("false"))
	           {
	        	   relative_google.setVisibility(View.GONE);
	        	   Log.d("flage_view: ", "> if");  
	           }	
	           else
	           {
	        	   Log.d("flage_view: ", "> else");  
	           }
	           
	           
		// The new instance is not kept; dateSelect and timeSelect are read from static fields of
		// TabListMessageActivity.
		new TabListMessageActivity();
		dateSelect = TabListMessageActivity.dateSelect;
		timeSelect = TabListMessageActivity.timeSelect;
		// If several rows match, the values of the last one win. If none match, title and address
		// keep whatever static values they held before.
		c = database.rawQuery("SELECT * FROM messageTable2  WHERE Date='"
				+ dateSelect + "' and Time='" + timeSelect + "' ;", null);

		while (c.moveToNext()) { 
			HashMap<String, String> map = new HashMap<>();

			// title receives the CookieText column, the message body, and is shown in the message
			// box below.
			title = c.getString(c.getColumnIndex("CookieText"));
			date = c.getString(c.getColumnIndex("Date"));
			time = c.getString(c.getColumnIndex("Time"));
			address = c.getString(c.getColumnIndex("InformAddress"));

		}
		
		textMessage.setText(title);
		textAddress.setText(address);
		
		// Placeholder at index 0 with id "0" keeps the name and id lists aligned with spinner
		// positions.
		arraySubjectGrup.add(getString(R.string.spinner1));
		arraySubjectGrupId.add("0");

		// Top-level subject groups are the rows with a null parentId.
		c = database.rawQuery("SELECT * FROM subjectTable WHERE parentId is null ;",null);
		Log.d("arraySubjectGrup1: ", "> 1");  
		while (c.moveToNext()) {
			Log.d("arraySubjectGrup2: ", "> 2"); 
			final String idSubjectGrupe =  c.getString(c.getColumnIndex("id"));
			final String nameSubjectGrupe = c.getString(c.getColumnIndex("name"));
			final String parentIdSubjectGrupe= c.getString(c.getColumnIndex("parentId"));
			arraySubjectGrupId.add(idSubjectGrupe);
			arraySubjectGrup.add(nameSubjectGrupe);
		Log.d("item: ", "> "+idSubjectGrupe+nameSubjectGrupe+parentIdSubjectGrupe);
		}

		Log.d("arraySubjectGrup: ", "> "+arraySubjectGrup); 
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.spinner_item, arraySubjectGrup);
		
		grupeSubjectSpinner.setAdapter(adapter);

		// Android also calls this once for the initial selection, so on opening grupeId is set
		// from position 0, the placeholder id "0". Each call rebuilds the subject list from the
		// children of the chosen group.
		AdapterView.OnItemSelectedListener subjectGroupSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View container,
					int position, long id) {
				int s = position;
				Log.d("position: ", "> "+s);
				grupeId = arraySubjectGrupId.get(s);
				Log.d("grupeId: ", "> "+grupeId); 

				// Both lists are cleared and the placeholder is added back first, so indexes still
				// line up after a reload.
				arraySubject.clear();
				arraySubjectId.clear();
				arraySubject.add(getString(R.string.spinner2));
				arraySubjectId.add("0");
				Cursor cs = database.rawQuery("SELECT * FROM subjectTable WHERE parentId='"+grupeId+"' ;",null);

				while (cs.moveToNext()) {
					final String idSubject =  cs.getString(cs.getColumnIndex("id"));
					final String nameSubject = cs.getString(cs.getColumnIndex("name"));
					final String parentIdSubject= cs.getString(cs.getColumnIndex("parentId"));
					arraySubjectId.add(idSubject);
					arraySubject.add(nameSubject);
					Log.d("item: ", "> "+idSubject+nameSubject+parentIdSubject);
				}
				// A size above 1 means at least one real subject besides the placeholder. With
				// none, the spinner is hidden and subjectId is reset to "0" so an earlier choice
				// is not sent.
				if (arraySubject.size()>1) {
					txtSubject.setVisibility(View.VISIBLE);
					subjectSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter = new ArrayAdapter<>(
							MessageCartableActivityEdit.this, R.layout.spinner_item,
							arraySubject);
					subjectSpinner.setAdapter(adapter);
				} else {
					txtSubject.setVisibility(View.GONE);
					subjectSpinner.setVisibility(View.GONE);
					subjectId = "0";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		grupeSubjectSpinner.setOnItemSelectedListener(subjectGroupSelectedListener);
		
		// Setting a new adapter on subjectSpinner makes Android call this for position 0, which
		// resets subjectId to "0" after each group change.
		AdapterView.OnItemSelectedListener subjectSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View container,
					int position, long id) {
				int s = position;
				Log.d("position: ", "> "+s);
				subjectId = arraySubjectId.get(s);
				Log.d("subjectId: ", "> "+subjectId); 

				// If no row matches, for example for the placeholder id "0", subjectName and so
				// title keep their previous values.
				Cursor cs = database.rawQuery("SELECT * FROM subjectTable WHERE id='"+subjectId+"' ;",null);

				while (cs.moveToNext()) {
					subjectName = cs.getString(cs.getColumnIndex("name"));
				}
				title=subjectName;
				Log.d("title: ", "> "+title); 

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		subjectSpinner.setOnItemSelectedListener(subjectSelectedListener);

		// The loop keeps the UserId of the last row in the user table. This value is sent with the
		// JSON post and with every upload.
		c = database.rawQuery("SELECT * FROM user ;", null);
		while (c.moveToNext()) {
			userId = c.getString(c.getColumnIndex("UserId"));
		}
		
		Log.d("userId++: ", "> "+userId); 
		arrayRegionId.add("0");
		
		arrayRegion.add(getString(R.string.spinner3));
		// Top-level regions are the rows with a null parentId.
		c = database.rawQuery("SELECT * FROM region  WHERE parentId is null;", null);
		while (c.moveToNext()) {
			Log.d("arrayRegion1: ", "> 1"); 
			final String idRegion = c.getString(c.getColumnIndex("id"));
			final String nameRegion = c.getString(c.getColumnIndex("name"));
			final String parentIdRegion = c.getString(c.getColumnIndex("parentId"));
			final String codeRegion = c.getString(c.getColumnIndex("code"));
			arrayRegionId.add(idRegion);
			arrayRegion.add(nameRegion);
			
		}
		
		ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this,R.layout.spinner_item, arrayRegion);
		regionSpinner.setAdapter(adapter3);
		
		// A region selection fills two child lists from that region's children: rows with code "2"
		// go to the district spinner and rows with code "3" go to the area spinner. For example,
		// if a region has only code "2" children, the district spinner appears, the area spinner
		// hides and areaId becomes "0".
		AdapterView.OnItemSelectedListener regionSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View container,
					int position, long id) {
				int s = position;
				regionId = arrayRegionId.get(s);

				// Placeholder first, with id "0", so district positions map straight to
				// arrayDistrictId.
				arrayDistrict.clear();
				arrayDistrictId.clear();
				arrayDistrictId.add("0");
				arrayDistrict.add(getString(R.string.spinner5));

				String districtCode = "2";
				Cursor cs = database.rawQuery("SELECT * FROM region WHERE parentId='"+ regionId + "' and code='"+ districtCode + "' ;",null);

				while (cs.moveToNext()) {
					  final String idDistrict = cs.getString(cs.getColumnIndex("id"));
					  final String nameDistrict = cs.getString(cs.getColumnIndex("name"));
					  arrayDistrictId.add(idDistrict);
					  arrayDistrict.add(nameDistrict);
				}
				if (arrayDistrict.size()>1) {
					txtArea2.setVisibility(View.VISIBLE);
					districtSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter4 = new ArrayAdapter<>(
							MessageCartableActivityEdit.this, R.layout.spinner_item,arrayDistrict);
					districtSpinner.setAdapter(adapter4);
				} else {
					txtArea2.setVisibility(View.GONE);
					districtSpinner.setVisibility(View.GONE);
					districtId = "0";
				}


				// The area list is rebuilt in the same way, independently of whether districts
				// were found.
				arrayArea.clear();
				arrayAreaId.clear();
				arrayAreaId.add("0");
				arrayArea.add(getString(R.string.spinner4));
				
				String areaCode = "3";
				cs = database.rawQuery("SELECT * FROM region WHERE parentId='"+ regionId + "' and code='"+ areaCode + "' ;",null);

				while (cs.moveToNext()) {
					final String idArea = cs.getString(cs.getColumnIndex("id"));
					final String nameArea = cs.getString(cs.getColumnIndex("name"));
					arrayAreaId.add(idArea);
					arrayArea.add(nameArea);
				}
				Log.d("arrayArea: ", "> "+arrayArea); 
				if (arrayArea.size()>1) {
					txtArea3.setVisibility(View.VISIBLE);
					areaSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter5 = new ArrayAdapter<>(
							MessageCartableActivityEdit.this, R.layout.spinner_item,arrayArea);
					areaSpinner.setAdapter(adapter5);
				}
				else
				{
					txtArea3.setVisibility(View.GONE);
					areaSpinner.setVisibility(View.GONE);
					areaId = "0";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		regionSpinner.setOnItemSelectedListener(regionSelectedListener);
		
		AdapterView.OnItemSelectedListener districtSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View container,
					int position, long id) {
				int s = position;
			// The district spinner's position indexes the parallel id list.
			districtId = arrayDistrictId.get(s);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		districtSpinner.setOnItemSelectedListener(districtSelectedListener);
		
		
		AdapterView.OnItemSelectedListener areaSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View container,
					int position, long id) {
				int s = position;
				// The area spinner's position indexes the parallel id list.
				areaId = arrayAreaId.get(s);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		areaSpinner.setOnItemSelectedListener(areaSelectedListener);

		// Only a first snapshot; both click handlers read the boxes again before using the values.
		message = textMessage.getText().toString();
		address = textAddress.getText().toString();

		btnSend.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			@Override
			public void onClick(View v) {
				
				 // Connectivity is checked on each click before anything is sent.
				 cd = new ConnectionDetector(getApplicationContext());
		         isInternetPresent = cd.isConnectingToInternet();
		         
				message = textMessage
						.getText().toString();
				address = textAddress.getText()
						.toString();

			
				
				// text collects the labels of empty fields, joined by R.string.t, and null means
				// both fields are filled. For example, if both are empty, text becomes d8 + t +
				// d9.
				boolean errMessage = false;
				String text = null;
				if (message.isEmpty()) {
					Log.d("message: ", "> "+message);  
					if (!errMessage) {
						text =getString(R.string.d8);
					} else {
						text =text+getString(R.string.t)+getString(R.string.d8);
					}
					
				}
				
				if (address.isEmpty()) {
					if (text == null) {
						text =getString(R.string.d9);
					} else {
						text =text+getString(R.string.t)+getString(R.string.d9);
					}
				}
				
			
				
				Log.d("text: ", "> "+text);  
			// Send goes ahead only when text is still null. When online, the progress dialog
			// opened here is dismissed by HttpAsyncTask.onPostExecute. When offline, only a notice
			// is shown and nothing is saved.
			if (text!=null) {
		        TextView title = new TextView(MessageCartableActivityEdit.this);
		        title.setText(" "+getString(R.string.t1));
		        title.setTypeface(face);
		        title.setTextSize(20);
		        
		        TextView tv = new TextView(MessageCartableActivityEdit.this);
				tv.setText(" "+getString(R.string.td1)+" ("+text+" )"+getString(R.string.td2));
				tv.setTypeface(face);
				tv.setTextSize(20);
		        
		        AlertDialog alertDialog=new AlertDialog.Builder(MessageCartableActivityEdit.this).create();
		        alertDialog.setCustomTitle(title);
		        alertDialog.setView(tv);
		        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            } });
		      alertDialog.show();
		 }          
			else
			if (isInternetPresent) {	
		        TextView title = new TextView(MessageCartableActivityEdit.this);
				title.setText(" "+getString(R.string.progressDialog)+"    ");
				title.setTextSize(20);
		        
				progressDialog = new ProgressDialog(MessageCartableActivityEdit.this);
				progressDialog.setCustomTitle(title);
				progressDialog.show();
				
		        
				new HttpAsyncTask().execute();
		 } 
			else
			{
				
				TextView title = new TextView(MessageCartableActivityEdit.this);
		        title.setText(" "+getString(R.string.t1));
		        title.setTextSize(20);
		        
				 TextView tv = new TextView(MessageCartableActivityEdit.this);
				tv.setText(" "+getString(R.string.dialog_connection));
				tv.setTextSize(20);
		        
		        AlertDialog alertDialog=new AlertDialog.Builder(MessageCartableActivityEdit.this).create();
		        alertDialog.setCustomTitle(title);
		        alertDialog.setView(tv);
		        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            } });
		      alertDialog.show();
			 }    
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Time.month counts from 0, hence the +1. The %k pattern gives the hour from 0 to
				// 23, padded with a space rather than a zero.
				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow(); 
				date= today.year+"/"+(today.month+1)+"/"+today.monthDay;
				time=today.format("%k:%M:%S");
				Log.d("time--: ", "> "+time);
				Log.d("date--: ", "> "+date);
				
				sendFlage = "0";

				message = textMessage
						.getText().toString();
				address = textAddress.getText()
						.toString();
				
				// Because both are null, String.valueOf in the insert stores the text "null" in
				// TelNumber and MobilNumber. key and cookieTrackingNo do the same when they are
				// null.
				telNum= null;
				mobilNum= null;

				// the edited message replaces its saved row. Bound values keep quotes in the message or address from breaking the statement
				database.execSQL("DELETE FROM messageTable2 WHERE Date=? AND Time=?;", new Object[] { dateSelect, timeSelect });
				database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] { String.valueOf(key), grupeId, subjectId,
								message, address, regionId, areaId, districtId, "0",
								date, time, String.valueOf(cookieTrackingNo), sendFlage,
								String.valueOf(telNum), String.valueOf(mobilNum) });
				// The new timestamp becomes the row's key, so pressing Save again replaces this
				// row instead of leaving the old one.
				dateSelect = date;
				timeSelect = time;
				Log.d("save: ", "> save"); 
				
				TextView tv = new TextView(MessageCartableActivityEdit.this);
				tv.setText(" " + getString(R.string.t7));
				tv.setTypeface(face);
				tv.setTextSize(20);

				AlertDialog alertDialog = new AlertDialog.Builder(
						MessageCartableActivityEdit.this).create();
				alertDialog.setView(tv);
				alertDialog.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						});
				alertDialog.show();	

			}
		});
		
	}
	

	/**
	 * Wraps the file from getOutputMediaFile in a file URI. Uri.fromFile throws if it gets null,
	 * which happens for any type other than MEDIA_TYPE_VIDEO or when the folder cannot be made.
	 */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Creates the video folder if needed and returns a file with the fixed name video.mp4 inside
	 * it, so each capture replaces the last one. Any other type returns null.
	 */
	private static File getOutputMediaFile(int type) {

		File mediaStorageDir = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()+ "/Shahrvandi_137/video");

			if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				// Writes to the static output view, so output must already point to a view before
				// this runs.
				output.setText("Failed to create directory MyCameraVideo.");

				Log.d("MyCameraVideo",
						"Failed to create directory MyCameraVideo.");
				return null;
			}
		}

		File mediaFile = null;
		Date now = new Date();
		String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(now.getTime());
		if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "video" + ".mp4");
		} else {
			return null;
		}
		return mediaFile;
	}
	
	
	/**
	 * Key sent with each request, computed from the current month and year. Calendar.MONTH counts
	 * from 0, hence the +1. For example, month 2 adds 7 × 8 = 56, each year above 274 adds 5, and
	 * 36911 is added on top, so the value changes every month.
	 */
	private int getApiKey() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int keyType = (int) (7 * Math.pow(month, 3) + 5 * (year - 274) + 36911);
		return keyType;
	}

	/**
	 * Runs on the worker thread of HttpAsyncTask and reads the static ids, message, address and
	 * userId set on the UI thread. It returns the response body as one string. On any exception it
	 * returns "", and it returns "Did not work!" when the response has no content stream.
	 */
	public String POST() {
		String result = "";
		try {
			 
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(
					AppCons.HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieInsert");

			// Message and address are percent-encoded before they go into the JSON, so the server
			// receives them in encoded form inside the JSON strings.
			String encodedMessage = URLEncoder.encode(message, "utf-8");
			String encodedAddress = URLEncoder.encode(address, "utf-8");
			
			JSONObject jsonObject = new JSONObject();
			// accumulate on an empty JSONObject acts like put, so each key holds a single value.
			jsonObject.accumulate("Key",getApiKey());
			jsonObject.accumulate("SubjectGroupId", grupeId);
			jsonObject.accumulate("SubjectId", subjectId);
			jsonObject.accumulate("RegionId", regionId);
			jsonObject.accumulate("DistrictId", districtId);
			jsonObject.accumulate("AreaId", areaId);
			jsonObject.accumulate("CookieText", encodedMessage);
			jsonObject.accumulate("InformAddress", encodedAddress); 
			jsonObject.accumulate("CookieUserIP", "192.168.1.1");
			jsonObject.accumulate("UserId", userId);
			
			
			
			String json = jsonObject.toString();
			Log.d("json*************: ", "> "+json);
			StringEntity se = new StringEntity(json);

			httpPost.setEntity(se);
			 
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			se.setContentEncoding("UTF-8");

			// Blocking call, which is why POST must stay off the UI thread.
			HttpResponse httpResponse = httpclient.execute(httpPost);
			
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
				Log.i("result++", result.toString());
				}
			else {
				result = "Did not work!";
			}

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
		}
		return result;
	}

	/**
	 * Coordinates are cast to int, which truncates toward zero (36.9 becomes 36). The results stay
	 * local to this call.
	 */
	@Override
	public void onLocationChanged(Location location) {
		int latitude = (int) (location.getLatitude());
		int longitude = (int) (location.getLongitude());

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
	 * Multipart upload of the image file at the fixed path to the upload service, tagged with
	 * TypeId "6". It relies on cookieTrackingNo and userId being set before it runs.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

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

				
				String path_image = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Shahrvandi_137/image";
				File dir_image = new File(String.valueOf(path_image));
				if (!dir_image.exists())
					
					dir_image.mkdirs();
				
				// Stores a fresh key in the static key field, which later inserts in this class
				// also use.
				key = String.valueOf(getApiKey());
				File file_imag = new File(dir_image, "image.jpg");

				// The part is named "image" for every attachment type; TypeId tells the kinds
				// apart.
				entity.addPart("image", new FileBody(file_imag));
					 
				entity.addPart("TypeId", new StringBody("6"));
				entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
				entity.addPart("Key", new StringBody(key));
				entity.addPart("AttachmentLatitude",new StringBody(""));
				entity.addPart("AttachmentLongitude",new StringBody(""));
				entity.addPart("UserId",	new StringBody(userId));

				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				
				if (statusCode == 200) {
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
			Log.d("Response from server:  ", "image> " + result);
			progressDialog2.dismiss();
			
			
	        TextView title = new TextView(MessageCartableActivityEdit.this);
	        title.setText(getString(R.string.t77) +": "+ cookieTrackingNo);
	        title.setTextSize(20);
	        
			 TextView tv = new TextView(MessageCartableActivityEdit.this);
			tv.setText(" " + getString(R.string.t7)+"\n"+getString(R.string.t4));
			tv.setTextSize(20);
	        
	        AlertDialog alertDialog=new AlertDialog.Builder(MessageCartableActivityEdit.this).create();
	        alertDialog.setCustomTitle(title);
	        alertDialog.setView(tv);
	        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	 finish();
	            } });
	      alertDialog.show();
	      
			
			super.onPostExecute(result);
		}

	}


	/**
	 * Same upload as UploadFileToServer but for the fixed video.mp4 file, with TypeId "10". Its
	 * onPostExecute only logs the result.
	 */
	private class UploadVideoToServer extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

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
				File dir_video = new File(String.valueOf(path_video));
				if (!dir_video.exists())
					dir_video.mkdirs();

				// Same fixed file name that getOutputMediaFile returns and that onCreate deletes.
				File file_video = new File(dir_video, "video.mp4");
				key = String.valueOf(getApiKey());
				entity.addPart("image", new FileBody(file_video));
				entity.addPart("TypeId", new StringBody("10"));
				entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
				entity.addPart("Key", new StringBody(key));
				entity.addPart("AttachmentLatitude",new StringBody(""));
				entity.addPart("AttachmentLongitude",new StringBody(""));
				entity.addPart("UserId",	new StringBody(userId));
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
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
			Log.d("Response from server: &&&&&&&&&&&&&&&", "video> " + result);
			
			super.onPostExecute(result);
		}

	}

	
	/**
	 * Same upload again for the fixed voice.mp3 file, with TypeId "9". The result is only logged.
	 */
	private class UploadVoiceToServer extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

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
				File dir_voice = new File(String.valueOf(path_voice));
				if (!dir_voice.exists())

					dir_voice.mkdirs();

				File file_voice = new File(dir_voice, "voice.mp3");

				key = String.valueOf(getApiKey());
				entity.addPart("image", new FileBody(file_voice));
				entity.addPart("TypeId", new StringBody("9"));
				entity.addPart("CartableTrackingNo", new StringBody(cookieTrackingNo));
				entity.addPart("Key", new StringBody(key));
				entity.addPart("AttachmentLatitude",new StringBody(""));
				entity.addPart("AttachmentLongitude",new StringBody(""));
				entity.addPart("UserId", new StringBody(userId));

				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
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
			Log.d("Response from server:******************", "voice> " + result);
			
			super.onPostExecute(result);
		}

	}


	/**
	 * Joins all lines of the stream without their line breaks and closes the stream. A JSON reply
	 * therefore comes back as one line.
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
	 * Runs POST on a worker thread, then handles the reply on the UI thread. Both outcomes dismiss
	 * progressDialog, which the send click handler opened.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			return POST();
		}

		@Override
		protected void onPostExecute(String result) { 
			Log.d("result", result);
			 int resultCode = 0;

				
			// The reply counts as a success only if it parses, has a "Value" array and its
			// "Result" parses to 1. Any throw is caught and leaves resultCode at 0. For example, a
			// network error makes POST return "", the JSON constructor throws, and the failure
			// branch runs.
			try { 
				JSONObject jsonObj = new JSONObject(result);
				JSONArray contacts = jsonObj.getJSONArray(TAG_Value);
				resultCode= Integer.parseInt(jsonObj.getString("Result"));
				Log.d("Result: ", String.valueOf(resultCode) );  
				
				// If Value holds several objects, the tracking number of the last one is kept.
				for (int i = 0; i < contacts.length(); i++) { 
					JSONObject c = contacts.getJSONObject(i);
					cookieTrackingNo = c.getString("CookieTrackingNo");
				}
				

			} catch (Throwable e) {
				Log.d("Response: ", "> catch");  
			}
			
			// On success the edited row is deleted from messageTable2, so the sent message no
			// longer stays on the device. The dialog shows the tracking number, and pressing OK
			// closes the activity.
			if (resultCode==1) {
				Log.d("Response: ", "> if");  
				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow(); 
				date= today.year+"/"+today.month+"/"+today.monthDay;
				time=today.format("%k:%M:%S");
				
				message = textMessage
						.getText().toString();
				address = textAddress.getText()
						.toString();

				subjectId = "0";
				title = "0";
				sendFlage = "1";
				database.execSQL("DELETE FROM messageTable2 WHERE Date=? AND Time=?;", new Object[] { dateSelect, timeSelect });
				
				progressDialog.dismiss();  
		        
		        TextView title = new TextView(MessageCartableActivityEdit.this);
		        title.setText(getString(R.string.t77) +": "+ cookieTrackingNo);
		        title.setTextSize(20);
		        
				 TextView tv = new TextView(MessageCartableActivityEdit.this);
				tv.setText(" " + getString(R.string.t7)+"\n"+getString(R.string.t4));
				tv.setTextSize(20);
		        
		        AlertDialog alertDialog=new AlertDialog.Builder(MessageCartableActivityEdit.this).create();
		        alertDialog.setCustomTitle(title);
		        alertDialog.setView(tv);
		        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	   
		        	 finish();
		            } });
		      alertDialog.show();
				
			}
			else {
				Log.d("Response: ", "> else");  
				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow(); 
				date= today.year+"/"+(today.month+1)+"/"+today.monthDay;
				time=today.format("%k:%M:%S");
				Log.d("date--: ", "> "+date);
				Log.d("tim: ", "> "+time);
				message = textMessage
						.getText().toString();
				address = textAddress.getText()
						.toString();

				title = "0";

				sendFlage = "0";
				progressDialog.dismiss();
				
				// the edited message replaces its saved row. Bound values keep quotes in the message or address from breaking the statement
				database.execSQL("DELETE FROM messageTable2 WHERE Date=? AND Time=?;", new Object[] { dateSelect, timeSelect });
				database.execSQL("INSERT INTO messageTable2 VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] { String.valueOf(key), grupeId, subjectId,
								message, address, regionId, areaId, districtId, title,
								date, time, String.valueOf(cookieTrackingNo), sendFlage,
								String.valueOf(telNum), String.valueOf(mobilNum) });
				dateSelect = date;
				timeSelect = time;
				Log.d("Response: ", "> send");  
				 TextView title = new TextView(MessageCartableActivityEdit.this);
			        title.setText(" "+getString(R.string.t1));
			        title.setTextSize(20);
			        
					 TextView tv = new TextView(MessageCartableActivityEdit.this);
					tv.setText(" "+getString(R.string.t5)+"\n"+getString(R.string.t6));
					tv.setTextSize(20);
			        
			        AlertDialog alertDialog=new AlertDialog.Builder(MessageCartableActivityEdit.this).create();
			        alertDialog.setCustomTitle(title);
			        alertDialog.setView(tv);
			        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	
			            } });
			      alertDialog.show();
			       

			}

		}
	}

	/**
	 * Any result delivered to this activity is discarded by this empty override.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


}
