/*
 * Lets the user attach JPEG images to the currently selected cartable and send them to a server.
 * Images come from the camera or the document picker. Each one is downsampled, JPEG-compressed,
 * Base64-encoded and saved as an Attachment row tied to the cartable id read from the local
 * CartableSelect table. fillView re-queries those rows after every add or delete and binds each
 * row to a list item that decodes the stored Base64 back into a thumbnail. A row's upload button,
 * after a delay, copies that row's file path into the shared path field and starts
 * UploadFileToServer, which posts the file and ids as a multipart request. onCreate must run
 * first, since it opens the static database and sets the cartableId that the capture and upload
 * code read.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.orm.SugarRecord;

import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.service.GpsTracker;
import ir.zalnetia.rayBizManager_qazvin.utils.FileHelper;
import ir.zalnetia.rayBizManager_qazvin.utils.GetPath;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AttachmentActivity6 extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each one
	 * picks which handler processes the returned image.
	 */
	private static final int CAMERA_REQUEST = 612;

	private static final int PICK_IMAGE_FROM_LIBRARY = 31;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 193;

	/**
	 * Path of the file the camera app is told to write to. It is kept in the instance state so it
	 * survives the activity being recreated while the camera is in front. Empty means no capture
	 * is pending.
	 */
	private String fileUri = "";

	private static final String TAG = "AttachmentActivity";
	private ListView list;
	private SimpleCursorAdapter mAdapter;
	private Cursor c;

	TextView tab1;
	/**
	 * Static so the static getOutputMediaFile can write to it; it is only set in onCreate.
	 */
	static SQLiteDatabase database;
	TextView tab2;

	private String selection;

	/**
	 * Static for the same reason. It holds the CartableId of the last CartableSelect row and
	 * scopes both the attachment query and every upload.
	 */
	private static String cartableId;

	private GpsTracker gpsTracker;

	/**
	 * Both arrays are empty, so the adapter maps no columns itself; every row view is filled in
	 * the overridden bindView.
	 */
	private static final String[] FROM = {};

	private static final int[] TO = {};
	/**
	 * Path of the file the next UploadFileToServer sends. The upload runnable writes it just
	 * before execute, and the background thread reads it.
	 */
	String path;

	String role_id2;

	String file_image;

	/**
	 * Parallel lists: position i of id_file and path_file come from the same bound row. They are
	 * appended on every bind, so an id can occur more than once.
	 */
	ArrayList<Integer> id_file = new ArrayList<Integer>();

	ArrayList<String> path_file = new ArrayList<String>();

	Object position;

	ProgressBar progressBar;

	Button upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment_activity);
		if (savedInstanceState != null) {
			// Restores the pending camera output path, so Camera can still find the file after
			// recreation.
			fileUri = savedInstanceState.getString("fileUri", "");
		}

		// ***************************************************************************************************
		// ********************* connecting to the database and selecting cartable_id ********************
		// ***************************************************************************************************
		database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
		// FilePath gets one row per camera file name from getOutputMediaFile, with sendFlage '0'.
		database.execSQL("CREATE TABLE IF NOT EXISTS FilePath(CartableId VARCHAR,selectedFilePath VARCHAR, sendFlage VARCHAR);");

		Cursor cursor = database.rawQuery("SELECT * FROM CartableSelect ;", null);
		// Looping to the end keeps the last row's value; an empty table leaves cartableId as it
		// was.
		while (cursor.moveToNext()) {
			cartableId = cursor.getString(cursor.getColumnIndex("CartableId"));
		}
		cursor = database.rawQuery("SELECT * FROM RoleFlage ;", null);
		while (cursor.moveToNext()) {
			// Same pattern: role_id2 ends up as the id of the last RoleFlage row, and it is later
			// sent as RoleId.
			role_id2 = cursor.getString(cursor.getColumnIndex("id"));
		}

		// ***************************************************************************************************
		// *************************** reaction of the button on the top of page *****************************
		// ***************************************************************************************************
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AttachmentActivity6.this,
						AttachmentListActivity.class));
				overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
				// finish removes this screen, so going back from the list does not return here.
				finish();
			}
		});

		// The id is pasted into the where clause as raw text; for example, cartableId "15" gives
		// the C_ID column compared with 15.
		selection = Attachment.Column.C_ID + " = " + cartableId;

		c = SugarRecord.getCursor(Attachment.class, selection, null, null,
				null, null);

		// With no matching rows fillView is skipped, so the list gets no adapter until the first
		// attachment is saved.
		if (c.moveToFirst()) {
			fillView();
		}

		// ***************************************************************************************************
		// *********************************** gps tracker ***************************************************
		// **************************************************************************************************
		gpsTracker = new GpsTracker(this);
		// Starts location updates if possible; otherwise asks the user to enable location. Camera
		// later reads its coordinates from this tracker.
		if (gpsTracker.canGetLocation()) {
			gpsTracker.start();
		} else {
			gpsTracker.showSettingsAlert();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileUri", fileUri);
	}

	@Override
	public void onBackPressed() {
		if (gpsTracker != null) {
			// Stops location updates when the user leaves by the back key.
			gpsTracker.stopUsingGPS();
		}
		super.onBackPressed();
	}

	/**
	 * Rebuilds the cursor and adapter from scratch; it is called after every save or delete so the
	 * list matches the table. The old cursor is closed first so it is not left open.
	 */
	private void fillView() {
		c.close();
		c = SugarRecord.getCursor(Attachment.class, selection, null, null,
				null, null);

		list = (ListView) findViewById(R.id.attachment_list);

		// Flags 0 means the adapter does not observe the cursor for changes, which is why fillView
		// is called explicitly after each change.
		mAdapter = new SimpleCursorAdapter(AttachmentActivity6.this, R.layout.attachment_list_row, c, FROM, TO, 0) {

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				ProgressBar pb = (ProgressBar) view
						.findViewById(R.id.progressBar_upload);
				// The upload progress indicator is hidden, and nothing in this class shows it
				// again.
				pb.setVisibility(View.GONE);

				final Long id = cursor.getLong(cursor.getColumnIndex("ID"));



				file_image = cursor.getString(cursor
						.getColumnIndex(Attachment.Column.PATH));

				// Narrowing cast of the row id; ids above Integer.MAX_VALUE would wrap to negative
				// values.
				int id_file_int = (int)(long)id;

				id_file.add(id_file_int);
				path_file.add(file_image);



				Log.d("Response from server: &&&&&&&&&&&&&&&&&", "id_file> "
						+ id_file);
				Log.d("Response from server: &&&&&&&&&&&&&&&&&", "path_file> "
						+ path_file);

				// ***************************************************************************************************
				// ******************************** upload button click *******************************************
				// ***************************************************************************************************

				upload = (Button) view.findViewById(R.id.uploadImage);

				// A new listener is set on every bind, capturing this row's id.
				upload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The Handler runs the runnable on the main thread 10000 ms (ten seconds)
						// after the click; the upload itself still runs on the AsyncTask's
						// background thread.
						Handler uploadHandler = new Handler();
						Runnable uploadRunnable = new Runnable() {
							public void run() {
								// using for search an id

								int clickedId = (int)(long)id;

								int index = 0;
								// Finds the position of the clicked id in id_file. The last match
								// wins, and if none matches, index stays 0, so the first recorded
								// path is used.
								for (int i = 0; i < id_file.size(); i++) {
									if (clickedId == id_file.get(i)) {

										Log.d("Response from server: &&&&&&&&&&&&&&&&&",
												"if_id_file> " + id_file);

										Log.d("Response from server: &&&&&&&&&&&&&&&&&",
												"if_where> " + clickedId);

										index = i;
									}
								}

								Log.d("Response from server: &&&&&&&&&&&&&&&&&",
										"count> " + index);

								 // Written to the shared field because UploadFileToServer reads
								 // path rather than taking a parameter; another click firing
								 // before the task reads it replaces the value.
								 path =  path_file.get(index);


								Log.d("Response from server: &&&&&&&&&&&&&&&&&",
										"path> " +path);


								// Each click starts a separate task, so clicking again queues
								// another upload of the same file.
								new UploadFileToServer().execute();

							}
						};
						uploadHandler.postDelayed(uploadRunnable, 10000);

					}
				});

				ImageView delete = (ImageView) view
						.findViewById(R.id.attach_row_delete);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(AttachmentActivity6.this);
						dialog.setTitle(getString(R.string.delete));
						dialog.setNegativeButton(getString(R.string.NO),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								});
						dialog.setPositiveButton(getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										// Deletes by the row's own ID, then rebuilds the list
										// through fillView.
										String where = ("ID = " + String
												.valueOf(id));
										Attachment.deleteAll(Attachment.class,
												where, null);
										fillView();
									}
								});
						dialog.show();
					}
				});

				final ImageView image = (ImageView) view
						.findViewById(R.id.attach_row_img);

				// DATA holds the Base64 JPEG written by codeImage; decoding it reverses that
				// encoding for the thumbnail.
				byte[] decodedString = Base64.decode(cursor.getString(cursor
						.getColumnIndex(Attachment.Column.DATA)), Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length);

				image.setImageBitmap(decodedByte);

				image.setTag(id);
				delete.setTag(id);

			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.attachment_list_row, parent, false);
				return v;
			}


		};

		list.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.attach_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// The camera and gallery items start their intents; any other item goes to the default
		// handling.
		switch (item.getItemId()) {
		case R.id.menu_camera:
			cameraOptionMenu();
			handled = true;
			break;
		case R.id.menu_gallery:
			galleryOptionMenu();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored. A null data intent for either gallery code
		// returns before super.onActivityResult is reached.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {


			case PICK_IMAGE_FROM_LIBRARY:
				if (data != null) {
					Uri originalUri = data.getData();

					GalleryOld(originalUri);
				} else {
					return;
				}

				break;

			case GALLERY_KITKAT_INTENT_CALLED:
				if (data != null) {
					Uri originalUri = data.getData();
					// Keeps only the read and write grant bits the picker returned, then persists
					// them so the document URI stays readable later.
					final int takeFlags = data.getFlags()
							& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(
							originalUri, takeFlags);
					GalleryNew(originalUri);
				} else {
					return;
				}
				break;

			case CAMERA_REQUEST:
				// The camera result is processed 300 ms later on the main thread instead of
				// immediately.
				Handler cameraHandler = new Handler();
				Runnable cameraRunnable = new Runnable() {
					public void run() {
						Camera(data);
					}
				};
				cameraHandler.postDelayed(cameraRunnable, 300);
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void galleryOptionMenu() {
		// Below API 19 this uses ACTION_GET_CONTENT with a chooser; from 19 on it uses
		// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, so the returned URI can be opened as a
		// stream. Both restrict the choice to image/jpeg and use different request codes.
		if (Build.VERSION.SDK_INT < 19) {
			Intent i = new Intent();
			i.setType("image/jpeg");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(i, getResources()
					.getString(R.string.selectFile)), PICK_IMAGE_FROM_LIBRARY);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/jpeg");

			startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
		}
	}

	public void cameraOptionMenu() {
		// The target file is created and its path stored before the camera starts, so the result
		// handler can find it through fileUri.
		File photoFile = getOutputMediaFile();
		try {
			photoFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setFileUri(photoFile);
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this file Uri.
		Uri uri = Uri.fromFile(photoFile);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	private void setFileUri(File file) {
		this.fileUri = file.getPath();
	}

	/**
	 * Depends on onCreate having set the static database and cartableId. Names have one-second
	 * resolution, so two shots in the same second share a name and a FilePath entry.
	 */
	private static File getOutputMediaFile() {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), File.separator+"images"+File.separator);

		mediaStorageDir.mkdirs();

		// For example, IMG_ followed by the pattern yyyyMMdd_HHmmss and .jpg.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		String fileName = "IMG_" + timeStamp + ".jpg";

		// Only the bare file name is stored, not the full path.
		database.execSQL("INSERT INTO FilePath VALUES('" + cartableId + "','" + fileName + "','0');");

		return mediaFile;
	}



	/**
	 * Handles an ACTION_OPEN_DOCUMENT result: it resolves the URI to a file path, reads a
	 * half-size bitmap, stores it as Base64 in a new Attachment with coordinates "0", then
	 * refreshes the list.
	 */
	private void GalleryNew(Uri data) {

		File imgFile = new File(GetPath.get(this, data));
		Attachment attachment = new Attachment();
		attachment.PATH = imgFile.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 1;
		attachment.LAT = "0";
		attachment.LON = "0";
		Intent intent = new Intent();
		intent.putExtra("format", Bitmap.CompressFormat.JPEG);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 halves each dimension, so a 4000x3000 image decodes to 2000x1500, a
		// quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap photo = BitmapFactory.decodeFile(imgFile.getPath(), options);

		// If decoding the resolved path fails, this retries by reading the URI's path part as a
		// file; if that also fails, photo stays null and DATA becomes an empty string.
		if (photo == null) {
			photo = otherImageProcessing(options, data);
		}
		attachment.DATA = codeImage(photo);
		attachment.save();

		fillView();
	}

	/**
	 * Same steps as GalleryNew for the pre-API-19 result; only the path resolution differs.
	 */
	private void GalleryOld(Uri data) {

		File imgFile = new File(FileHelper.getRealPathFromURI(
				AttachmentActivity6.this, data));

		Attachment attachment = new Attachment();
		attachment.PATH = imgFile.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 1;
		attachment.LAT = "0";
		attachment.LON = "0";

		Intent intent = new Intent();
		intent.putExtra("format", Bitmap.CompressFormat.JPEG);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap photo = BitmapFactory.decodeFile(imgFile.getPath(), options);

		if (photo == null) {
			photo = otherImageProcessing(options, data);
		}
		attachment.DATA = codeImage(photo);
		attachment.save();

		fillView();
	}

	/**
	 * Builds an attachment from the file the camera wrote to. Coordinates come from the tracker
	 * when it can report a location, otherwise "0".
	 */
	private void Camera(Intent data) {
		File photoFile = getFileUri();
		Uri photoUri = Uri.fromFile(photoFile);
		Attachment attachment = new Attachment();
		attachment.PATH = photoUri.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 1;

		if (gpsTracker.canGetLocation()) {
			double lat = gpsTracker.getLatitude();
			double lon = gpsTracker.getLongitude();
			attachment.LAT = String.valueOf(lat);
			attachment.LON = String.valueOf(lon);
		} else {
			attachment.LAT = "0";
			attachment.LON = "0";
		}
		// With a result intent, setupImage tries its thumbnail extra first. Without one, the full
		// file is decoded at half size, as in the gallery handlers.
		if (data != null) {

			// setupImage reads this format when compressing the thumbnail into the file.
			data.putExtra("format", Bitmap.CompressFormat.JPEG);
			Bitmap bitmap = setupImage(data, photoUri);
			if (bitmap != null) {
				// Stretches the bitmap to exactly 600x600 without filtering, ignoring the aspect
				// ratio; for example, 160x120 becomes 600x600.
				bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
			}
			attachment.DATA = codeImage(bitmap);
		} else {
			Intent intent = new Intent();
			intent.putExtra("format", Bitmap.CompressFormat.JPEG);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap photo = BitmapFactory.decodeFile(photoFile.getPath(), options);

			if (photo == null) {
				photo = otherImageProcessing(options, photoUri);
			}
			attachment.DATA = codeImage(photo);
		}
		attachment.save();
		fillView();
	}

	/**
	 * Returns null while no capture path is recorded.
	 */
	public File getFileUri() {
		File file = null;
		if (!fileUri.equalsIgnoreCase("")) {
			file = new File(fileUri);
		}
		return file;
	}

	/**
	 * Defaults to inSampleSize 8, which is used only when falling back to reading the file: an
	 * 800x600 image decodes to 100x75.
	 */
	public Bitmap setupImage(Intent data, Uri imageUri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;

		return setupImage(data, imageUri, options);
	}

	public Bitmap setupImage(Intent data, Uri imageUri,
			BitmapFactory.Options options) {
		Bitmap bm = null;
		try {
			// When present, the "data" extra is the camera's bitmap. It is written over the file
			// at imageUri at quality 100, so the file then holds this bitmap.
			Bitmap tempBitmap = (Bitmap) data.getExtras().get("data");
			if (tempBitmap == null) {
				return otherImageProcessing(options, imageUri);
			}
			Bitmap.CompressFormat cf = (Bitmap.CompressFormat) data.getExtras()
					.get("format");
			FileOutputStream fout = new FileOutputStream(imageUri.getPath());
			tempBitmap.compress(cf, 100, fout);
			bm = tempBitmap;
			fout.close();
		} catch (NullPointerException n) {
			bm = otherImageProcessing(options, imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Reads the URI's path component as a local file and decodes it with the given options; any
	 * failure is logged and gives null.
	 */
	public Bitmap otherImageProcessing(BitmapFactory.Options options, Uri imageUri) {
		Bitmap bm = null;
		try {
			FileInputStream fis = new FileInputStream(imageUri.getPath());
			BufferedInputStream bis = new BufferedInputStream(fis);
			bm = BitmapFactory.decodeStream(bis, null, options);

			fis.close();
			bis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Compresses at JPEG quality 80, then encodes with Base64 DEFAULT flags, which insert line
	 * breaks. A null bitmap gives an empty string instead of throwing.
	 */
	public String codeImage(Bitmap photo) {
		String encodedImage = "";
		if(photo != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] byteArrayImage = baos.toByteArray();

			encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
		}
		return encodedImage;
	}

	/**
	 * Reloads the config, then reads App.userId, which is sent as UserId.
	 */
	private String loadUserId() {
		UserConfig.loadConfigDB();
		return App.userId;
	}

	/**
	 * Depends only on the current year and month: month m adds 7 times m cubed, and each year adds
	 * 5. For example, in month 2 the month term is 8*7 = 56, so the total is 56 + 5*(y-274) +
	 * 36911. The double is truncated to int.
	 */
	private int getApiKey() {
		Calendar c = Calendar.getInstance();
		final int y = c.get(Calendar.YEAR);
		final int m = c.get(Calendar.MONTH) + 1;
		double unsecuredKey = Math.pow(m, 3) * 7 + ((y - 274) * 5) + 36911;
		int Key = (int) unsecuredKey;
		return Key;
	}


	/**
	 * Runs uploadFile off the main thread and only logs the outcome; the list row's progress bar
	 * is not updated.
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
			String responseString;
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

				// ***************************************************************************************************
				// ****************************** make sure the path exists ****************************************
				// **************************************************************************************************

				File dir = new File(String.valueOf(path));

				if (!dir.exists()) {
					dir.mkdirs();
				}

				File imageFile = new File(dir, "");

				String apiKey = String.valueOf(getApiKey());

				// ***************************************************************************************************
				// ********************************* adding data to the entity to send *******************************
				// ***************************************************************************************************

				entity.addPart("image", new FileBody(imageFile));
				entity.addPart("TypeId", new StringBody("6"));
				entity.addPart("Key", new StringBody(apiKey));
				entity.addPart("CartableId", new StringBody(cartableId));
				entity.addPart("UserId", new StringBody(loadUserId()));
				entity.addPart("RoleId", new StringBody(role_id2));

				// Making server call
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				// Non-200 responses are returned as text rather than thrown, so callers can tell
				// them apart only by content.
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

			// The result's only consumer is this log entry.
			Log.d("Response from server: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ",
					"video> " + result);

			super.onPostExecute(result);
		}
	}

}
