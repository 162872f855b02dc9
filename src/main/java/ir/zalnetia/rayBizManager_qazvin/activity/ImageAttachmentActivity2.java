/*
 * Lets the user attach one picture, either taken with the camera or picked from the gallery, shows
 * it in viewImage, and on Save records the attachment on MessageCartableActivityEdit and closes.
 * Both sources end at the single fixed path that getFilename returns. The camera writes there
 * directly; a gallery pick is re-encoded there by saveImageFile. After any successful result, a
 * delayed runnable decodes that path into the preview and reveals Save. start_intent remembers
 * which request was launched, and onActivityResult uses it to run the gallery branch.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageAttachmentActivity2 extends Activity
{
	/**
	 * Request code for the camera capture; the gallery pick uses the literal 2.
	 */
	private static int IMG_RESULT = 1;

	static String message;

	private static final int CAMERA_REQUEST = 5136;
	public static Bitmap bitmap = null;
	public static Bitmap bp = null;
	public static Bitmap b1 = null;
	ImageView imageViewLoad;
	Button LoadImage;
	String ImageDecode;
	private int PICK_IMAGE_REQUEST = 1;
	Button selectPhoto;
	SQLiteDatabase db;
	SQLiteDatabase database;
	String picturePath;
	String ba1;
	String lat1 = "0";
	String lat2 = "0";
	String long1 = "0";
	String long2 = "0";
	ProgressDialog progressDialog;
	Boolean isInternetPresent;
	Typeface face;
	String sendFlage = "0";
	int REQUEST_CAMERA = 0, SELECT_FILE = 1;
	static String deviceId;
	static String date;
	static String time;
	private ByteArrayOutputStream bao;
	Button save;
	String[] FILE;
	ArrayList<String> arraySubject = new ArrayList<String>();
	ArrayList<String> arraySubjectId = new ArrayList<String>();

	private static final String TAG_Value = "Value";
	static String grupeId = "0";
	static String subjectName;
	static String subject;
	static String subjectId;
	static String cookieTrackingNo;
	public static MessageActivity ActivityContext = null;

	static String title;
	static String telNum;
	static String address;
	static String mobilNum;
	ImageView viewImage;
	static String areaId;
	static String districtId;
	static String regionId;
	ImageView btnvideo;
	ImageView btnAudio;
	Intent intent;
	private Uri mImageCaptureUri;
	private MediaRecorder myRecorder;
	/**
	 * Set just before each startActivityForResult (IMG_RESULT for camera, 2 for gallery) and read
	 * in onActivityResult to choose the gallery branch.
	 */
	int start_intent;
	private Uri fileUri;
	private static final int SELECT_AUDIO = 2;

	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public static final int MEDIA_TYPE_VIDEO = 2;
	String selectedPath = "";
	String selectedPathVideo = "";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main2);

		selectPhoto = (Button) findViewById(R.id.btnSelectPhoto);
		save = (Button) findViewById(R.id.btnSave);
		// Hidden until a picture has been shown; the delayed runnable in onActivityResult makes it
		// visible.
		save.setVisibility(View.GONE);

		viewImage = (ImageView) findViewById(R.id.viewImage);

		selectPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectImage();
			}
		});
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The progress dialog stays up for a fixed 3000 ms via a main-thread Handler, then
				// is cancelled and the activity finishes.
				final ProgressDialog progress = new ProgressDialog(ImageAttachmentActivity2.this);
				progress.setTitle(getString(R.string.d10));
				progress.setMessage(getString(R.string.d11));
				progress.show();

				Runnable progressRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						progress.cancel();
						new MessageCartableActivityEdit();
						// Records the attachment in a static field on MessageCartableActivityEdit;
						// the picture itself stays at the getFilename path.
						MessageCartableActivityEdit.imageAttached = true;
						finish();
					}
				};

				Handler pdCanceller = new Handler();
				pdCanceller.postDelayed(progressRunnable, 3000);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	private void selectImage()
	{
		final CharSequence[] options =
		{getString(R.string.dialog2), getString(R.string.dialog3), getString(R.string.dialog)};
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.dialog4));
		builder.setItems(options, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// The branch is chosen by comparing the tapped label with the string resources,
				// not by position, so reordering options keeps each action.
				if (options[item].equals(getString(R.string.dialog2)))
				{
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Called for its side effect: it creates the image directory so the camera app
					// has somewhere to write the EXTRA_OUTPUT file.
					getFilename();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "" + "/Shahrvandi_137/image" + "/image.jpg")));

					start_intent = IMG_RESULT;
					startActivityForResult(intent, IMG_RESULT);

				}
				else if (options[item].equals(getString(R.string.dialog3)))
				{
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					start_intent = 2;
					startActivityForResult(intent, 2);

				}
				else if (options[item].equals(getString(R.string.dialog)))
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == IMG_RESULT)
			{

				// Scans only the top level of external storage for a file named image.jpg; if none
				// is found, f stays the storage root directory itself.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				File[] listed = f.listFiles(); // null when the storage cannot be listed

				for (File temp : listed != null ? listed : new File[0])
				{
					if (temp.getName().equals("image.jpg"))
					{
						f = temp;
						break;
					}
				}
				try
				{
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

					Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
					String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
					f.delete();
					OutputStream fOut = null;
					// The copy goes to a separate directory, named by the current epoch
					// milliseconds, so repeated captures do not overwrite each other there.
					File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
					try
					{
						fOut = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Runs for every RESULT_OK, gallery included. For a gallery pick the synchronous
			// saveImageFile below finishes first, so 500 ms later this decodes the PNG just
			// written to the same path.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{

					String path_pic = getFilename();

					Bitmap bmp = BitmapFactory.decodeFile(path_pic);
					viewImage.setImageBitmap(bmp);
					save.setVisibility(View.VISIBLE);

				}
			}, 500);
		}
		// Keyed on start_intent and data rather than resultCode, so it runs whenever the gallery
		// was the last request and an Intent came back.
		if (start_intent == 2 && data != null)
		{
			viewImage.setImageURI(data.getData());
			// Reads the bitmap back from the ImageView, which assumes setImageURI produced a
			// BitmapDrawable.
			Bitmap bm = ((BitmapDrawable) viewImage.getDrawable()).getBitmap();

			saveImageFile(bm);
			Log.i("path of image from gallery......********1111**********.........", picturePath + "");

		}

	}

	/**
	 * Writes the bitmap as PNG (quality 100 is ignored for lossless PNG) over the fixed
	 * getFilename path and returns that path even if the write failed.
	 */
	public String saveImageFile(Bitmap bitmap)
	{
		String filename = getFilename();
		try
		{
			FileOutputStream out = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return filename;
	}

	/**
	 * Creates the image directory on demand and always returns the same file path, so each new
	 * capture or pick replaces the previous one.
	 */
	private String getFilename()
	{
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "Shahrvandi_137/image");
		if (!file.exists())
		{
			file.mkdirs();
		}

		return file.getAbsolutePath() + "/image.jpg";

	}

}
