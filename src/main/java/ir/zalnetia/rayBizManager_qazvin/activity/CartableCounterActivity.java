/*
 * Downloads cartable counts per cookie status for one role and lists them. onCreate starts the
 * download only when a connection is available. DownloadJsonTask calls getData on a worker thread;
 * getData requests the counts through Client, replaces the stored CookieStatusCount rows and sets
 * downloadFailed on any error. onPostExecute then either shows a blocking error dialog that closes
 * the screen, or dismisses the progress dialog and builds the list from the stored rows via
 * setupList.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiSync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.model.CookieStatusCount;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartableCounterActivity extends BaseActivity {
    private static final String TAG = "DashboardActivity";
    private SimpleCursorAdapter mAdapter;
    private Cursor c;
    private ListView listView;
    private ProgressDialog progress;
    /**
     * Set by getData's callbacks and read in onPostExecute. It is never reset, so once a failure
     * is recorded it stays recorded for this activity instance.
     */
    private boolean downloadFailed = false;

    /**
     * FROM and TO are empty because bindView fills the row views itself instead of using a
     * column-to-view mapping.
     */
    private static final String[] FROM = new String[]{
    };

    private static final int[] TO = new int[]{
    };

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartable_counter_activity);
        // Without a connection nothing is downloaded and the list adapter is never set; only a
        // snack is shown.
        if (Internet.isConnected(this)) {
            downloadData();
        } else Snacker.showSnack(this, getString(R.string.no_internet_conn));
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.cartable_counter_activity_list);
        // Reads every stored CookieStatusCount row; these rows are written by getData.
        c = SugarRecord.getCursor(CookieStatusCount.class, null, null, null, null, null);
        // With no rows the adapter is never set, so the list stays empty.
        if (c.moveToFirst()) {

            mAdapter = new SimpleCursorAdapter(this,
                    R.layout.role_list_row, c, FROM, TO, 0) {
                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    // The row's ID is set as the tag on both text views.
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    TextView main_list_row_role = (TextView) view.findViewById(R.id.main_list_row_role);
                    main_list_row_role.setText(cursor.getString(cursor.getColumnIndex(CookieStatusCount.Columns.CookieStatusName)));
                    TextView main_list_row_count = (TextView) view.findViewById(R.id.main_list_row_count);
                    main_list_row_count.setText(cursor.getString(cursor.getColumnIndex(CookieStatusCount.Columns.CartableCount)));

                    FontsManager.changeFonts(main_list_row_role);
                    main_list_row_role.setTag(id);
                    FontsManager.changeFonts(main_list_row_count);
                    main_list_row_count.setTag(id);
                }


                @Override
                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    return inflater.inflate(R.layout.role_list_row, parent, false);
                }
            };

            listView.setAdapter(mAdapter);
        }
    }

    private void downloadData() {
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        progress.show();
        DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
        downloadJsonTask.execute();
    }

    private void getData() {
        // Defaults to 0 when the starting intent has no role_id extra.
        final int roleId = getIntent().getIntExtra("role_id", 0);
        try {
            Client.getInstance().getJson("/Portable/PortalService.svc/BaseInfoService/CookieStatusCountCartable", roleId, new ApiSync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        // On a non-zero ErrorCode nothing is deleted and downloadFailed stays
                        // false, so the list later shows whatever rows an earlier download stored.
                        if (results.getInt("ErrorCode") == 0) {
                            final JSONArray result = results.getJSONArray("resultvalue");
                            // Old rows are cleared first so the table holds only this response;
                            // each parsed item is then saved one at a time.
                            CookieStatusCount.deleteAll(CookieStatusCount.class);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<CookieStatusCount>>() {
                            }.getType();
                            List<CookieStatusCount> items = gson.fromJson(result.toString(), listType);
                            for (CookieStatusCount item : items) {
                                item.save();
                            }
                        } else Snacker.showSnack(CartableCounterActivity.this, getString(R.string.err_on_rec));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        downloadFailed = true;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    downloadFailed = true;
                }
            });
        } catch (Exception ue) {
            downloadFailed = true;
        }
    }

    private class DownloadJsonTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... nothing) {
            // Looper.prepare throws if the thread already has a Looper, and pooled AsyncTask
            // threads can be reused, hence the check before calling it.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The failure dialog cannot be dismissed by Back or by a touch outside it; only its OK
            // button, which finishes the activity, closes it.
            if (downloadFailed) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(CartableCounterActivity.this);
                builder.setTitle(App.getAppContext().getString(R.string.app_name));
                builder.setMessage(getString(R.string.err_on_rec_jsons));
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_delete);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog alert = builder.show();
                alert.setCanceledOnTouchOutside(false);
            } else {
                // The progress dialog is dismissed before the list is built from the rows that
                // getData stored.
                progress.dismiss();
                setupList();
            }
        }
    }
}
