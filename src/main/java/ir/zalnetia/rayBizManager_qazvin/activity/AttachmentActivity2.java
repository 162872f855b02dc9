/*
 * Lists the image attachments that SugarRecord holds for one cartable, matched on the C_ID column
 * against the "CartableId" extra, and lets the user delete them or add new ones. Camera and picker
 * results come back through onActivityResult, which dispatches by request code to GalleryOld,
 * GalleryNew or Camera. Each of these decodes a bitmap, stores it as Base64 JPEG through
 * codeImage, saves an Attachment and calls fillView to rebuild the list. The camera path depends
 * on the file path that cameraOptionMenu stores in fileUri before the camera app runs. That path
 * survives activity recreation through onSaveInstanceState. A GpsTracker started in onCreate
 * supplies coordinates, but only for camera photos.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.orm.SugarRecord;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Attachment;
import ir.zalnetia.rayBizManager_qazvin.service.GpsTracker;
import ir.zalnetia.rayBizManager_qazvin.utils.FileHelper;
import ir.zalnetia.rayBizManager_qazvin.utils.GetPath;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AttachmentActivity2 extends BaseActivity {
	/**
	 * Used only by showFileChooser. onActivityResult has no case for this code, so its result
	 * reaches only the superclass.
	 */
	private static final int PICK_FILE_REQUEST = 1;

	/**
	 * Both arrays are empty, so SimpleCursorAdapter binds no columns by itself. All row binding
	 * happens in the overridden bindView.
	 */
	private static final String[] FROM = {};
	private static final int[] TO = {};
	private Cursor c;
	private SimpleCursorAdapter mAdapter;
	private ListView list;
	private String cartableId;
	private String selection;

	private String selectedFilePath;
	private GpsTracker gpsTracker;

	private static final String TAG = "AttachmentActivity";

	@Override
	protected Activity getFontActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment_activity);
		// The activity can be recreated while the camera app is in front. Restoring the path here
		// lets Camera() still find the output file; otherwise getFileUri would see "" and return
		// null.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getString("fileUri", "");
		}

		/** Attaching Custom Action Bar **/
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.orange)));

		cartableId = getIntent().getStringExtra("CartableId");
		// The "?" placeholder is bound to cartableId in each query that uses this selection.
		selection = Attachment.Column.C_ID + " = ?";

		Log.i("@@@@@@@@@@@@@@@@@selection: ", selection);

		c = SugarRecord.getCursor(Attachment.class, selection,
				new String[] { cartableId }, null, null, null);
		// The adapter is built only when at least one attachment already exists. With none, the
		// list stays empty until a save or delete calls fillView.
		if (c.moveToFirst()) {
			fillView();
		}

		// Tracking starts here so that a fix can be ready by the time a photo returns. If location
		// is unavailable, the user gets a settings prompt instead.
		gpsTracker = new GpsTracker(this);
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

		// Tracking is stopped only on a back press. Other ways of leaving the activity do not stop
		// it.
		if (gpsTracker != null) {
			gpsTracker.stopUsingGPS();
		}
		super.onBackPressed();
	}

	/**
	 * Closes the current cursor, queries again and builds a fresh adapter, so the list reflects
	 * every insert and delete made before the call.
	 */
	private void fillView() {

		c.close();
		c = SugarRecord.getCursor(Attachment.class, selection,
				new String[] { cartableId }, null, null, null);

		list = (ListView) findViewById(R.id.attachment_list);

		mAdapter = new SimpleCursorAdapter(this, R.layout.attachment_list_row,
				c, FROM, TO, 0) {
			@Override
			public void bindView(View v, Context context, Cursor c) {
				// The row's "ID" value is captured as final so that the delete dialog, which opens
				// later, removes this exact row.
				final long id = c.getLong(c.getColumnIndex("ID"));

				ImageView delete = (ImageView) v
						.findViewById(R.id.attach_row_delete);
				delete.setOnClickListener(new View.OnClickListener() {
					// Attachment Deletion
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AttachmentActivity2.this);
						builder.setTitle(getString(R.string.delete));
						builder.setNegativeButton(getString(R.string.NO),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.setPositiveButton(getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The numeric ID is placed directly into the where clause.
										// The call deletes matching rows, then fillView requeries
										// and replaces the adapter.
										String where = "ID = " + id;
										Attachment.deleteAll(Attachment.class,
												where, null);
										fillView();
									}
								});
						builder.show();
					}
				});

				ImageView image = (ImageView) v
						.findViewById(R.id.attach_row_img);

				// DATA holds the Base64 JPEG written by codeImage. A row saved with an empty DATA
				// string decodes to zero bytes, so the row shows no image.
				byte[] imageAsBytes = Base64.decode(
						c.getString(c.getColumnIndex(Attachment.Column.DATA)),
						Base64.DEFAULT);
				Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0,
						imageAsBytes.length);
				image.setImageBitmap(bmp);
				image.setTag(Long.valueOf(id));

				delete.setTag(Long.valueOf(id));
			}

			@Override
			public View newView(Context context, Cursor c, ViewGroup parent) {
				View v;
				v = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.attachment_list_row, parent, false);
				return v;
			}
		};

		list.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.attach_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.menu_gallery:
			// The gallery menu item opens the test activity rather than calling galleryOptionMenu.
			Intent intent2 = new Intent(this, test.class);
			startActivity(intent2);
			break;

		case R.id.menu_camera:
			cameraOptionMenu();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are processed. Cancelled or failed picks go straight to the
		// superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case PICK_IMAGE_FROM_LIBRARY:
				// When no data comes back, the method returns early, which also skips the
				// superclass call at the end.
				if (data != null) {
					Uri galleryFileUri = data.getData();
					GalleryOld(galleryFileUri);
					break;
				}
				return;

			case GALLERY_KITKAT_INTENT_CALLED:
				if (data != null) {
					Uri galleryFileUri = data.getData();
					// Keeps only the read and write grant bits from the returned flags and makes
					// them persistable, so the document Uri stays readable after the app restarts.
					int takeFlags = data.getFlags()
							& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(
							galleryFileUri, takeFlags);
					GalleryNew(galleryFileUri);
					break;
				}
				return;

			case CAMERA_REQUEST:
				// give the camera app time to finish writing the file
				final Intent finalData = data;
				// The result Intent can be null when the camera writes to EXTRA_OUTPUT. Camera()
				// handles that case by reading the file instead.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Camera(finalData);
					}
				}, 300);

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void fileOptionMenu() {
		showFileChooser();
	}

	private void showFileChooser() {
		Intent intent = new Intent();
		// sets the select file to all types of files
		intent.setType("*/*");
		// allows to select data and return it
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// starts new activity to select file and return data
		startActivityForResult(
				Intent.createChooser(intent, getResources().getString(
						R.string.selectFile)), PICK_FILE_REQUEST);
	}

	private final static int PICK_IMAGE_FROM_LIBRARY = 31;
	private final static int GALLERY_KITKAT_INTENT_CALLED = 193;

	public void galleryOptionMenu() {
	
		// API level 19 introduced ACTION_OPEN_DOCUMENT. Older devices fall back to
		// ACTION_GET_CONTENT, and the separate request codes route each reply to GalleryOld or
		// GalleryNew.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setType("");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, getResources().getString(
							R.string.selectFile)), PICK_IMAGE_FROM_LIBRARY);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("");
			startActivityForResult(intent,
					GALLERY_KITKAT_INTENT_CALLED);
		}
	}

	private final static int CAMERA_REQUEST = 612;

	public void cameraOptionMenu() {
		// create Intent to take a picture and return control to the calling
		// application

		File cameraFile = getOutputMediaFile();
		try {
			// A failure to create the file is only logged. The capture Intent is still sent.
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Records the path before the camera starts, because Camera() later reads it back through
		// getFileUri.
		setFileUri(cameraFile);
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		Uri fileUri = Uri.fromFile(cameraFile);
		// Passing EXTRA_OUTPUT makes the camera app write the full-size photo to this file.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the
																	// image
																	// file name
		startActivityForResult(cameraIntent, CAMERA_REQUEST);

	}

	private String fileUri = "";

	private void setFileUri(File file) {
		fileUri = file.getPath();
	}

	/**
	 * Builds the file under the external storage root with a "yyyyMMdd_HHmmss" timestamp as its
	 * name and no extension. Two calls within the same second produce the same path.
	 */
	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(),
				File.separator + File.separator);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
				.getDefault()).format(new Date());
		Log.e("timeStamp*************", "timeStamp: " + timeStamp);
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ timeStamp);

		return mediaFile;
	}

	private void GalleryNew(Uri tmpUri) {
		// GetPath resolves the document Uri to a filesystem path, which is then used both for PATH
		// and for decoding.
		final File galleryFile = new File(GetPath.get(this, tmpUri));

		Attachment attachment = new Attachment();
		attachment.PATH = galleryFile.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 0;
		attachment.LAT = "0";
		attachment.LON = "0";
		Bitmap imgBitmap = null;
		Intent intent = new Intent();

		BitmapFactory.Options bmo = new BitmapFactory.Options();
		// inSampleSize 2 halves each dimension. For example, a 4000x3000 photo decodes as
		// 2000x1500, a quarter of the pixels.
		bmo.inSampleSize = 2;
		imgBitmap = BitmapFactory.decodeFile(galleryFile.getPath(), bmo);
		// If the path-based decode fails, the image is read again through the Uri's own path.
		if (imgBitmap == null) {
			imgBitmap = otherImageProcessing(bmo, tmpUri);
		}
		attachment.DATA = codeImage(imgBitmap);
		attachment.save();
		fillView();
	}

	private void GalleryOld(Uri tmpUri) {

		// Same steps as GalleryNew, but the path comes from FileHelper.getRealPathFromURI and
		// DATA_TYPE is 1 instead of 0.
		File galleryFile = new File(FileHelper.getRealPathFromURI(this, tmpUri));

		Attachment attachment = new Attachment();
		attachment.PATH = galleryFile.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 1;
		attachment.LAT = "0";
		attachment.LON = "0";
		Bitmap imgBitmap = null;
		Intent intent = new Intent();

		intent.putExtra("format", Bitmap.CompressFormat.JPEG);

		BitmapFactory.Options bmo = new BitmapFactory.Options();
		bmo.inSampleSize = 2;
		imgBitmap = BitmapFactory.decodeFile(galleryFile.getPath(), bmo);
		if (imgBitmap == null) {
			imgBitmap = otherImageProcessing(bmo, tmpUri);
		}
		attachment.DATA = codeImage(imgBitmap);
		attachment.save();
		fillView();
	}

	private void Camera(Intent finalData) {
		// Returns null if fileUri was never set. Uri.fromFile then receives null.
		File cameraFile = getFileUri();

		Uri photoUri = Uri.fromFile(cameraFile);
		Attachment attachment = new Attachment();
		attachment.PATH = photoUri.getPath();
		attachment.C_ID = cartableId;
		attachment.DATA_TYPE = 1;
		// The coordinates are read when the photo is processed, not when it was taken. Without a
		// location, "0" is stored for both.
		if (gpsTracker.canGetLocation()) {
			double latitude = gpsTracker.getLatitude();
			double longitude = gpsTracker.getLongitude();
			attachment.LAT = String.valueOf(latitude);
			attachment.LON = String.valueOf(longitude);

		} else {
			attachment.LAT = "0";
			attachment.LON = "0";
		}
		Bitmap imgBitmap = null;

		if (finalData != null) {
			finalData.putExtra("format", Bitmap.CompressFormat.JPEG);
			imgBitmap = setupImage(finalData, photoUri);
			if (imgBitmap != null) {
				// Forces the bitmap to 600x600 regardless of aspect ratio. For example, a
				// 1600x1200 image is squeezed into a square.
				imgBitmap = Bitmap.createScaledBitmap(imgBitmap, 600, 600, false);
			}
			attachment.DATA = codeImage(imgBitmap);

		} else {
			Intent intent = new Intent();

			intent.putExtra("format", Bitmap.CompressFormat.JPEG);
			BitmapFactory.Options bmo = new BitmapFactory.Options();
			bmo.inSampleSize = 2;
			// With no result Intent, the full-size file written by the camera is decoded at half
			// size.
			imgBitmap = BitmapFactory.decodeFile(cameraFile.getPath(), bmo);
			if (imgBitmap == null) {
				imgBitmap = otherImageProcessing(bmo, photoUri);
			}
			attachment.DATA = codeImage(imgBitmap);
		}
		attachment.save();
		fillView();
	}

	public File getFileUri() {
		// An empty string means no camera file is pending.
		if (!fileUri.equalsIgnoreCase("")) {
			return new File(fileUri);
		} else {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public Bitmap setupImage(Intent finalData, Uri imageUri) {

		BitmapFactory.Options bmo = new BitmapFactory.Options();
		// inSampleSize 8 reduces each dimension to one eighth. It applies only when the bitmap is
		// decoded from the file, not to the thumbnail taken from the extras.
		bmo.inSampleSize = 8;
		return setupImage(finalData, imageUri, bmo);
	}

	@SuppressWarnings("deprecation")
	public Bitmap setupImage(final Intent finalData, final Uri imageUri,
			final BitmapFactory.Options bmo) {
		Bitmap loadedImg = null;
		try {
			Bitmap tempImg = ((Bitmap) finalData.getExtras().get("data"));
			if (tempImg == null) {
				// no thumbnail in the result, read the saved file instead
				return otherImageProcessing(bmo, imageUri);
			}
			// "format" is the extra that Camera() put on the Intent. compress at quality 100
			// overwrites the camera's output file with the thumbnail bitmap.
			Bitmap.CompressFormat cf = (Bitmap.CompressFormat) finalData.getExtras().get(
					"format");
			FileOutputStream out = new FileOutputStream(imageUri.getPath());
			tempImg.compress(cf, 100, out);
			loadedImg = tempImg;
			out.close();
		} catch (NullPointerException npe) {
			// no extras in the result, read the saved file instead
			loadedImg = otherImageProcessing(bmo, imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadedImg;
	}

	/**
	 * Treats the Uri's path as a filesystem path and decodes with the given options. Any failure
	 * is printed and null is returned.
	 */
	public Bitmap otherImageProcessing(BitmapFactory.Options bmo, Uri imageUri) {
		Bitmap loadedImg = null;
		try {
			FileInputStream fis;
			BufferedInputStream bis;
			fis = new FileInputStream(imageUri.getPath());
			bis = new BufferedInputStream(fis);
			loadedImg = BitmapFactory.decodeStream(bis, null, bmo);
			fis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadedImg;
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 80. Base64.DEFAULT wraps the output with line
	 * breaks. A null bitmap yields "", so a failed decode still saves a row whose DATA is empty.
	 */
	public String codeImage(Bitmap bitmap) {
		String encodedImage = "";

		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] byteArrayImage = baos.toByteArray();
			encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
		}
		return encodedImage;
	}
}
