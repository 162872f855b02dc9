/*
 * Downloads reference data from the server whenever the screen resumes and replaces the locally
 * stored Zone and Message records with it. onResume calls getBaseData, which clears the shared
 * downloadFailed flag and runs DownloadJsonTask. Its background step calls getZone and then
 * getMessage. Each asks Client for a JSON reply and, when ErrorCode is 0, deletes all stored
 * records of that type before saving the parsed list. Both success handlers advance a progress bar
 * whose maximum is 2, and failures set downloadFailed. onPostExecute then shows a blocking dialog
 * that either closes the screen or opens MainActivity.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.AppCons;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiSync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.model.Message;
import ir.zalnetia.rayBizManager_qazvin.model.Zone;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {

    private RotateLoading rotateLoading;
    /**
     * Set by the failure callbacks and the timeout catches, read in onPostExecute, and reset
     * before each run.
     */
    private boolean downloadFailed = false;
    private static final String TAG = "UpdateActivity";
    private ProgressBar progressBarJson;
    /**
     * Kept so the listener callbacks can pass the activity to Snacker, because inside those
     * anonymous classes this refers to the listener.
     */
    private Activity activity;


    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        activity = this;
        // set progress loading
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.start();
        // set Progress Bar max of Json Downloader
        progressBarJson = (ProgressBar) findViewById(R.id.update_activity_progressbar_json);
        // One step for the zone download and one for the message download.
        progressBarJson.setMax(2);
        progressBarJson.setProgress(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the download repeats each time the screen
        // comes back to the foreground.
        getBaseData();
    }

    private void getBaseData() {
        downloadFailed = false;
        DownloadJsonTask task = new DownloadJsonTask();
        task.execute();
    }

    /**
     * Back is ignored, so the dialog buttons in onPostExecute are the only way to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void getZone(String url) {
        try {
            Client.getInstance().getJson(url, 0, new ApiSync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        if (results.getInt("ErrorCode") == 0) {
                            JSONArray result = results.getJSONArray("resultvalue");
                            // Existing rows are deleted only after a reply with ErrorCode 0
                            // arrives, so the stored zones end up exactly matching the server's
                            // list.
                            Zone.deleteAll(Zone.class);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds Zone objects rather than plain maps.
                            Type listType = new TypeToken<ArrayList<Zone>>() {
                            }.getType();
                            List<Zone> items = gson.fromJson(result.toString(), listType);
                            for (Zone item : items) {
                                item.save();
                            }
                        }else {
                            Snacker.showSnack(activity, getString(R.string.err_on_rec));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Advances even when ErrorCode was nonzero or reading the reply threw, so the
                    // bar counts replies received, not successful saves.
                    progressBarJson.setProgress(progressBarJson.getProgress() + 1);
                }

                @Override
                public void onFailure(Throwable e) {
                    downloadFailed = true;
                }
            });
        } catch (JSONException e) {
            // A JSONException here is only printed and does not set downloadFailed, unlike a
            // timeout.
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            downloadFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getZone, applied to the Message records.
     */
    private void getMessage(String url) {
        try {
            Client.getInstance().getJson(url, 0, new ApiSync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        if (results.getInt("ErrorCode") == 0) {
                            JSONArray result = results.getJSONArray("resultvalue");
                            // Clears all stored messages before saving the new list, and only
                            // after an ErrorCode of 0.
                            Message.deleteAll(Message.class);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Message>>() {
                            }.getType();
                            List<Message> items = gson.fromJson(result.toString(), listType);
                            for (Message item : items) {
                                item.save();
                            }
                        }else {
                            Snacker.showSnack(activity, getString(R.string.err_on_rec));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Counts a received reply whatever its ErrorCode, matching the zone handler.
                    progressBarJson.setProgress(progressBarJson.getProgress() + 1);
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

    private class DownloadJsonTask extends AsyncTask<String, Void, Void> {

        final String subjectUrl = "/MobileService.svc/BaseInfoService/Subject";
        final String zoneUrl = "/MobileService.svc/BaseInfoService/Zone";
        final String messageUrl = "/MobileService.svc/BaseInfoService/Message";
        final String subjectClassPath = AppCons.jsonDir + "/SubjectClass";
        final String subjectGroupPath = AppCons.jsonDir + "/SubjectGroup";
        final String subjectPath = AppCons.jsonDir + "/Subject";
        final String zonePath = AppCons.jsonDir + "/Zone";
        final String messagePath = AppCons.jsonDir + "/Message";
        final String areaPath = AppCons.jsonDir + "/Area";
        final String regionPath = AppCons.jsonDir + "/Region";
        final String[] paths = {subjectClassPath, subjectGroupPath, subjectPath, zonePath, messagePath, areaPath, regionPath};
        /**
         * Indexes used below are 0 for zone and 2 for message, so the subject URL at index 1 is
         * not requested by doInBackground.
         */
        final String[] urls = {zoneUrl, subjectUrl, messageUrl};

        @Override
        protected Void doInBackground(String... nothing) {
            // Looper.prepare throws if the thread already has a Looper, and pooled AsyncTask
            // threads can be reused, so it is prepared only when missing.
            if (Looper.myLooper() == null)
                Looper.prepare();
            getZone(urls[0]);
            getMessage(urls[2]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reflects only failures that were flagged by the time onPostExecute runs.
            if (downloadFailed) {

                AlertDialog.Builder alert = new AlertDialog.Builder(UpdateActivity.this);
                alert.setTitle(App.getAppContext().getString(R.string.app_name));
                alert.setMessage(getString(R.string.err_on_rec_jsons));
                // Together with setCanceledOnTouchOutside(false), this leaves the OK button as the
                // only way to dismiss the dialog.
                alert.setCancelable(false);
                alert.setIcon(android.R.drawable.ic_delete);
                alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog alert11 = alert.show();
                alert11.setCanceledOnTouchOutside(false);
            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(UpdateActivity.this);
                alert.setTitle(App.getAppContext().getString(R.string.app_name));
                alert.setMessage(getString(R.string.down_ok));
                alert.setCancelable(false);
                alert.setIcon(android.R.drawable.ic_dialog_info);
                alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // MainActivity is opened only on this success path, and this screen
                        // finishes right after starting it.
                        startActivity(new Intent(UpdateActivity.this, MainActivity.class));
                        finish();
                    }
                });
                AlertDialog alert11 = alert.show();
                alert11.setCanceledOnTouchOutside(false);
            }
        }
    }
}
