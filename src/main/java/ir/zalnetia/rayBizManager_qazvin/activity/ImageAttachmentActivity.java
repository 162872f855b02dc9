/*
 * Gets a photo from the camera or the gallery and previews the fixed file
 * Shahrvandi_137/image/image.jpg on external storage. selectImage starts one of two activities and
 * records which one in start_intent. onActivityResult handles the result and posts a 500 ms
 * runnable that decodes the fixed file into viewImage and reveals Save. The camera path also looks
 * for an image.jpg at the storage root and copies it into Phoenix/default. The gallery path writes
 * the chosen image to the fixed file through saveImageFile.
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

/**
 * Takes a photo or picks one from the gallery and previews it. Save then sets
 * MessageCartableActivity.imageAttached, shows the form's photo label and closes this screen.
 */
public class ImageAttachmentActivity extends Activity {
    private static final int CAMERA_REQUEST = 5136, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    static String message, date, subjectName, subjectId;
    public static Bitmap bitmap = null, bp = null, b1 = null;
    public static MessageActivity ActivityContext = null;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code for the camera. The gallery request uses the literal 2, which onActivityResult
     * also tests through start_intent.
     */
    private static int IMG_RESULT = 1;
    private static final String TAG_Value = "Value";
    private MediaRecorder myRecorder;
    private static final int SELECT_AUDIO = 2;
    String lat1 = "0", lat2 = "0", long1 = "0", long2 = "0", sendFlage = "0";
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    Button selectPhoto, save;
    Typeface face;
    String ImageDecode;
    ArrayList<String> arraySubject = new ArrayList<String>();
    ArrayList<String> arraySubjectId = new ArrayList<String>();
    ProgressDialog progressDialog;
    ImageView viewImage, btnvideo, btnAudio;
    String selectedPath = "", selectedPathVideo = "", picturePath;
    String ba1;
    String[] FILE;
    private ByteArrayOutputStream bao;
    Boolean isInternetPresent;
    SQLiteDatabase database;
    Intent intent;
    /**
     * Which source selectImage last started, 1 for the camera and 2 for the gallery.
     * onActivityResult reads it in addition to requestCode.
     */
    int start_intent;
    SQLiteDatabase db;
    private int PICK_IMAGE_REQUEST = 1;
    private Uri mImageCaptureUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);


        selectPhoto = (Button) findViewById(R.id.btnSelectPhoto);
        save = (Button) findViewById(R.id.btnSave);
        save.setVisibility(View.GONE);
        viewImage = (ImageView) findViewById(R.id.viewImage);

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progress;
                progress = new ProgressDialog(ImageAttachmentActivity.this);
                progress.setTitle(getString(R.string.d10));
                progress.setMessage(getString(R.string.d11));
                progress.show();
                final Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        new MessageCartableActivity();
                        // imageAttached and showImageLabel are static, so they reach the message
                        // form without any reference to it.
                        MessageCartableActivity.imageAttached = true;
                        MessageCartableActivity.showImageLabel();
                        ImageAttachmentActivity.this.finish();
                    }
                };
                final Handler handler = new Handler();
                // The progress dialog is cancelled, the flag and label set and the screen finished 3000 ms
                // after Save is pressed.
                handler.postDelayed(progressRunnable, 3000);

            }
        });
    }


    @Override
    // is called when the menu needs to be created for the first time.
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void selectImage() {
        final CharSequence[] options = {getString(R.string.dialog2), getString(R.string.dialog3), getString(R.string.dialog)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog4));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen entry is matched by its label text, and the options are in the order
                // camera, gallery, cancel.
                if (options[item].equals(getString(R.string.dialog2))) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Called for its side effect: it creates the Shahrvandi_137/image folder so
                    // the camera app can write image.jpg into it.
                    getFilename();
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    "/Shahrvandi_137/image/image.jpg")));


                    start_intent = IMG_RESULT;

                    // With EXTRA_OUTPUT set, the camera app writes the full-size photo to that
                    // file instead of returning it in the result Intent.
                    startActivityForResult(takePicture, IMG_RESULT);
                } else if (options[item].equals(getString(R.string.dialog3))) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    start_intent = 2;

                    startActivityForResult(pickPhoto, 2);

                } else if (options[item].equals(getString(R.string.dialog))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Everything up to and including the delayed preview runs only for RESULT_OK. The
        // start_intent check further down does not depend on it.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMG_RESULT) {
                // Scans only the top level of external storage, not its subfolders, for a file
                // named exactly image.jpg.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                File[] listed = f.listFiles(); // null when the storage cannot be listed
                for (File temp : listed != null ? listed : new File[0]) {

                    if (temp.getName().equals("image.jpg")) {
                        f = temp;
                        try {
                            Bitmap bitmap;
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                            // decodeFile returns null for a file it cannot decode. The
                            // NullPointerException from compress is then caught by the inner
                            // catch, and the loop still stops at break.
                            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                                    bitmapOptions);
                            String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                            new File(path).mkdirs();
                            // The source is deleted after decoding and before the copy is written,
                            // so if the write fails the image survives only in memory.
                            f.delete();
                            OutputStream outFile = null;
                            // The file is named by the current millisecond count, so each capture
                            // gets a new file unless two arrive in the same millisecond.
                            File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                            try {
                                outFile = new FileOutputStream(file);
                                // JPEG quality 2 on the 0 to 100 scale, so the copy is heavily
                                // compressed and much smaller than the source.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 2, outFile);
                                outFile.flush();
                                outFile.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }


            Handler handler = new Handler();
            // Posted for every RESULT_OK. The runnable runs after this method returns, so in the
            // gallery case it decodes the PNG that saveImageFile writes below.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // decodeFile returns null for a missing or unreadable file; the view is
                        // then cleared and Save is still shown.
                        Bitmap bmp = BitmapFactory.decodeFile(getFilename());
                        viewImage.setImageBitmap(bmp);
                        ImageAttachmentActivity.this.save.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.i("errorr...*********....", "error try catch");
                    }


                }
            }, 500);


        }


        // Runs whatever resultCode was. If the pick was cancelled, data can be null, and the
        // exception goes to the empty catch and leaves the screen as it was.
        if (start_intent == 2) {
            try {
                viewImage.setImageURI(data.getData());
                // The cast expects setImageURI to have produced a BitmapDrawable; any
                // ClassCastException goes to the same catch.
                BitmapDrawable drawable = (BitmapDrawable) viewImage.getDrawable();
                Bitmap bm = drawable.getBitmap();

                saveImageFile(
                        bm);


                Log.i("path of image from gallery......********1111**********.........", "" + picturePath);

            } catch (Exception e) {
            }
        }

    }


    /**
     * Writes the bitmap over the fixed file from getFilename and returns that path even when
     * writing failed.
     */
    public String saveImageFile(Bitmap bitmap) {
        String filename = getFilename();
        FileOutputStream out;

        try {

            out = new FileOutputStream(filename);

            // PNG is lossless, so the quality value 2 is ignored. The PNG data goes into a file
            // named image.jpg, which BitmapFactory still decodes because it reads the format from
            // the content.
            bitmap.compress(Bitmap.CompressFormat.PNG, 2, out);
            out.close();

        } catch (IOException e) {

            e.printStackTrace();
            Log.e("ERROR", "Error compressing file." + "catch");

        }

        return filename;

    }

    /**
     * Creates the folder if it is missing and returns the same path on every call, so each new
     * image replaces the previous one.
     */
    private String getFilename() {


        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "Shahrvandi_137/image");

        if (!file.exists()) {
            file.mkdirs();

        }

        return file.getAbsolutePath() + "/" + "image.jpg";

    }


}
