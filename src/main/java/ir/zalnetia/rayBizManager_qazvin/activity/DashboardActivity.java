/*
 * Downloads dashboard rows from the service, stores them in the local Dashboard table and lists
 * each row's description and value. onCreate starts the download only when Internet.isConnected
 * reports a connection; otherwise it shows a snack and the list stays empty. downloadData shows a
 * progress dialog and runs DownloadJsonTask, whose background step calls getData. The listener in
 * getData either replaces the stored rows or sets downloadFailed. onPostExecute then shows an
 * error dialog that cannot be cancelled and that closes the screen, or it dismisses the progress
 * dialog and binds the list to a cursor over the table.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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
import ir.zalnetia.rayBizManager_qazvin.model.Dashboard;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity {

    private static final String TAG = "DashboardActivity";

    private ListView listView;
    private SimpleCursorAdapter mAdapter;
    /**
     * Both arrays are empty because bindView fills the row's text views itself, so
     * SimpleCursorAdapter is given no column-to-view pairs.
     */
    private static final String[] FROM = {};
    private static final int[] TO = {};
    /**
     * Cursor over the Dashboard table, opened in setupList and handed to the adapter.
     */
    private Cursor c;

    //===========================ProgressDialog
    private ProgressDialog progress;
    /**
     * Set when the request fails or its answer cannot be read. onPostExecute reads it to choose
     * between the error dialog and building the list.
     */
    private boolean downloadFailed = false;

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        //============================================================================================ACTIONBAR
        getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));



        if (Internet.isConnected(this)) {
            downloadData();
        } else {
            Snacker.showSnack(this, getString(R.string.no_internet_conn));
        }
    }


    private void setupList() {
        //============================================================================================Main
        listView = (ListView) findViewById(R.id.dash_activity_list);
        // With no selection, arguments or order, this returns every stored Dashboard row in
        // whatever order the database gives.
        c = SugarRecord.getCursor(Dashboard.class, null, null, null, null, null);
        // When the table is empty, moveToFirst is false, no adapter is set and the list shows
        // nothing.
        if (c.moveToFirst()) {
            mAdapter = new SimpleCursorAdapter(this, R.layout.role_list_row, c, FROM, TO, 0) {
                public void bindView(View view, Context context, Cursor cursor) {
                    // The row's ID column is read here and stored as the tag of both text views.
                    final long id = cursor.getLong(cursor.getColumnIndex("ID"));

                    final TextView main_list_row_role = (TextView) view.findViewById(R.id.main_list_row_role);
                    main_list_row_role.setText(cursor.getString(cursor.getColumnIndex(Dashboard.Columns.RowDesc)));

                    final TextView main_list_row_count = (TextView) view.findViewById(R.id.main_list_row_count);
                    main_list_row_count.setText(cursor.getString(cursor.getColumnIndex(Dashboard.Columns.RowValue)));


                    FontsManager.changeFonts(main_list_row_role);
                    main_list_row_role.setTag(id);

                    FontsManager.changeFonts(main_list_row_count);
                    main_list_row_count.setTag(id);

                }

                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    // attachToRoot is false because the ListView adds the returned row itself;
                    // parent only supplies layout parameters.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    return inflater.inflate(R.layout.role_list_row, parent, false);
                }
            };
            listView.setAdapter(mAdapter);
        }
    }


    private void downloadData() {
        // The dialog stays up until onPostExecute dismisses it on the success branch.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.receiving));
        progress.show();

        DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
        downloadJsonTask.execute();
    }

    private void getData() {
        try {
            Client.getInstance().getJson("/MobileService.svc/BaseInfoService/CartableInfo" , 0 , new ApiSync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    try {
                        // ErrorCode 0 is the only case that replaces the stored rows. Any other
                        // code, say 3, shows a snack, leaves downloadFailed false and keeps the
                        // old rows, so onPostExecute still lists them.
                        if(results.getInt("ErrorCode") == 0){

                            final JSONArray result = results.getJSONArray("resultvalue");
                            // The old rows are deleted before the new ones are saved, so after
                            // success the table holds only this response's items.
                            Dashboard.deleteAll(Dashboard.class);

                            final Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<Dashboard> for Gson, which plain ArrayList.class would
                            // lose to erasure.
                            Type listType = new TypeToken<ArrayList<Dashboard>>() {
                            }.getType();

                            // Gson maps each object in resultvalue to a Dashboard by field name.
                            // An empty array saves nothing, and the list then stays empty.
                            final List<Dashboard> items = gson.fromJson(result.toString(), listType);
                            for (final Dashboard item : items) {
                                item.save();
                            }
                        }
                        else
                        {
                            Snacker.showSnack(DashboardActivity.this, getString(R.string.err_on_rec));

                        }
                    } catch (JSONException e) {
                        // Thrown when ErrorCode or resultvalue is missing or has the wrong type.
                        e.printStackTrace();
                        downloadFailed = true;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    downloadFailed = true;
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown by the getJson call itself, as opposed to failures reported
            // through onFailure.
            downloadFailed = true;
        }
    }

    //===========================DownloadJsonTask
    private class DownloadJsonTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... nothing) {
            // Looper.prepare throws if the thread already has a Looper, and AsyncTask reuses pool
            // threads, so it is called only when none exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns and reads the flag that the
            // getData listener sets.
            if (downloadFailed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                builder.setTitle(App.getAppContext().getString(R.string.app_name));
                builder.setMessage(getString(R.string.err_on_rec_jsons));
                // Together with setCanceledOnTouchOutside(false) below, this leaves OK as the only
                // way out, and OK finishes the activity.
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_delete);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(false);
            } else {
                progress.dismiss();
                setupList();
            }
        }
    }
}
