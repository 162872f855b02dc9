/*
 * Shows the selected role's cartable rows from a local Sugar ORM table and refreshes them from a
 * remote JSON service. onCreate reads the role from the RoleFlage table of the private "dataBase"
 * SQLite file and, for a nonzero role, calls getCartable(), which posts the request through the
 * overload, replaces that role's stored rows with the parsed response, and five seconds later runs
 * loadData, setupAdapter and setupListView in that order. onResume fetches again when no unsent
 * rows exist for the role. The field c carries the query cursor from loadData into the adapter,
 * and role_id ties the request, the delete and the query together.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sloop.utils.fonts.FontsManager;
import com.victor.loading.rotate.RotateLoading;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable.Column;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the list's item-click listener in setupListView, so its onItemClick receives
 * the row taps.
 */
public class CartableListProviderActivty extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "CartableListActivty";



    private ListView listView;
    private String path;
    private RotateLoading rotateLoading;
    private boolean downloadFailed = false;
    /**
     * Filled from the id column of RoleFlage in onCreate; it stays 0 when that table has no rows,
     * and 0 is the case in which onCreate shows the generic role text and skips the fetch.
     */
    private int role_id;
    private String role_name;
    /**
     * Assigned near the end of onCreate and passed to Snacker from the request callbacks and catch
     * blocks of getCartable().
     */
    private Activity activity;

    final Context context = this;
    TextView roleNameText;

    private static final int LOADER_ID = 12365;

    /**
     * Empty on purpose for this adapter: bindView below fills every view of a row by hand, so
     * SimpleCursorAdapter's own column-to-view copying has nothing to map.
     */
    private static final String[] FROM = new String[] {


    };
    private static final int[] TO = new int[] {


    };
    private SimpleCursorAdapter mAdapter;
    private SimpleCursorAdapter adapter;

     SQLiteDatabase database;
    String role_count;
    int Role_Flage;
    /**
     * Cursor over this role's unsent Cartable rows; loadData sets it and setupAdapter reads it, so
     * loadData has to run first or the adapter is built on null.
     */
    private Cursor c;

    /**
     * Returns this activity for the base class's getFontActivity contract.
     */
    @Override
    protected Activity getFontActivity() {
        return CartableListProviderActivty.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartable_list_activity);
        // Showing only the custom view hides the default title, so the inflated actionbar_layout
        // is the whole action bar.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        roleNameText = (TextView)findViewById(R.id.cartable_list_role_name);

        // Opens, or creates on first use, the app-private database file named "dataBase" that
        // holds the RoleFlage table.
        database = this.openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        Cursor cursor = database
                .rawQuery("SELECT * FROM RoleFlage ;", null);

        // Each pass overwrites the three role fields, so after the loop they hold the values of
        // the last row returned; with no rows they keep their defaults.
        while (cursor.moveToNext()) {
            // The id column is read as text and parsed, so a non-numeric id throws
            // NumberFormatException here and ends onCreate.
            role_id = Integer.parseInt(cursor.getString(cursor
                    .getColumnIndex("id")));
            role_name = cursor.getString(cursor.getColumnIndex("name"));
            role_count = cursor.getString(cursor.getColumnIndex("count"));

        }

        // Role 0 means no role has been picked: the label asks for one and no request is sent
        // until a role exists.
        if (role_id == 0) {
            roleNameText.setText(getString(R.string.role2));
        } else {
            roleNameText.setText(getString(R.string.role) + " " + role_name);
            // Starts the network fetch right away; the list appears only after the fetch succeeds
            // and its delayed callback runs.
            getCartable();

        }



        activity = this;
        final Button counter =(Button)findViewById(R.id.cartable_counter_btn);

        counter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current role id so the counter screen works on the same role as this
                // list.
                Intent i = new Intent(CartableListProviderActivty.this, CartableCounterActivity.class);
                i.putExtra("role_id", role_id);
                startActivity(i);
            }
        });


        roleNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CartableListProviderActivty.this, RoleActivity.class);
                startActivity(i);
            }
        });

        // BadgView
        final View target = findViewById(R.id.test_badger);
        // Attaches a badge to the test_badger view; it starts at the fixed text "35" and each tap
        // on the target toggles it between shown and hidden.
        final BadgeView badge = new BadgeView(this, target);
        badge.setText("35");
        badge.setBadgePosition(BadgeView.POSITION_BOTTOM_LEFT);

        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badge.toggle();
            }
        });

        badge.show();

    }

    /**
     * Builds the row adapter over cursor c. It must run after loadData and before setupListView,
     * which hands the adapter to the ListView.
     */
    private void setupAdapter() {
        Log.e("results*************", "results: 5");
        adapter = new SimpleCursorAdapter(
                this,
                R.layout.cartable_list_row,
                c,
                FROM,
                TO,
                0) {
            @Override
            public void bindView(View view, Context context,
                                 Cursor cursor) {
                Log.e("results*************", "results: 6");
                // The row's ID column value becomes the tag of each view set at the end of this
                // method, so a view can be mapped back to its database row.
                long id = cursor.getLong(cursor.getColumnIndex("ID"));

                TextView CartableTimeSolar = (TextView) view.findViewById(R.id.cartable_list_row_CartableTimeSolar);
                // Spaces become " - " and a space is put in front, so a stored value such as "A B"
                // shows as " A - B"; a null column value would throw here.
                CartableTimeSolar.setText(" " + cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableTimeSolar)).replace(" "," - "));

                TextView CartableActionTimeSolar = (TextView) view.findViewById(R.id.cartable_list_row_CartableActionTimeSolar);
                CartableActionTimeSolar.setText(" " + cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableActionTimeSolar)).replace(" "," - "));

                TextView CartableText = (TextView) view.findViewById(R.id.cartable_list_row_CartableText);
                CartableText.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableText)));

                TextView subjectname = (TextView) view.findViewById(R.id.cartable_list_row_subjectname);
                subjectname.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.subjectname)));

                TextView CartableAttribute1 = (TextView) view.findViewById(R.id.cartable_list_row_CartableAttribute1);
                CartableAttribute1.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableAttribute1)));

                TextView SubjectPriorityName = (TextView) view.findViewById(R.id.cartable_list_row_SubjectPriorityName);
                SubjectPriorityName.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.SubjectPriorityName)));

                TextView CartableAttachmentsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableAttachmentsCount);
                CartableAttachmentsCount.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableAttachmentsCount)));



                TextView CartablePersuitsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartablePersuitsCount);
                CartablePersuitsCount.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartablePersuitsCount)));



                TextView CartableHintsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableHintsCount);
                CartableHintsCount.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableHintsCount)));



                TextView CartableLinkedCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableLinkedCount);
                CartableLinkedCount.setText(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableLinkedCount)));

                ImageView cartable_list_row_edited = (ImageView) view.findViewById(R.id.cartable_list_row_edited);

                ImageView cartable_list_row_danger = (ImageView) view.findViewById(R.id.cartable_list_row_danger);

                // Runs a separate query per bound row, keyed by the row's CartableId, to pick the
                // edited marker's visibility.
                if (cartableIsEdited(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableId))))
                    cartable_list_row_edited.setVisibility(View.VISIBLE);
                else
                    cartable_list_row_edited.setVisibility(View.INVISIBLE);

                // Same per-row lookup as above, but keyed on CartableIsCritical holding the text
                // 'True', which drives the danger marker.
                if (cartableIsDanger(cursor.getString(cursor.getColumnIndex(Cartable.Column.CartableId))))
                    cartable_list_row_danger.setVisibility(View.VISIBLE);
                else
                    cartable_list_row_danger.setVisibility(View.INVISIBLE);

                // Applies the custom font to each value view; the fixed label views t1 to t8 get
                // the same treatment below.
                FontsManager.changeFonts(CartableTimeSolar);
                FontsManager.changeFonts(CartableActionTimeSolar);
                FontsManager.changeFonts(subjectname);
                FontsManager.changeFonts(CartableAttribute1);
                FontsManager.changeFonts(CartableText);
                FontsManager.changeFonts(SubjectPriorityName);
                FontsManager.changeFonts(CartableAttachmentsCount);
                FontsManager.changeFonts(CartablePersuitsCount);
                FontsManager.changeFonts(CartableHintsCount);
                FontsManager.changeFonts(CartableLinkedCount);

                TextView t1 = (TextView) view.findViewById(R.id.t1);
                FontsManager.changeFonts(t1);

                TextView t2 = (TextView) view.findViewById(R.id.t2);
                FontsManager.changeFonts(t2);

                TextView t3 = (TextView) view.findViewById(R.id.t3);
                FontsManager.changeFonts(t3);

                TextView t4 = (TextView) view.findViewById(R.id.t4);
                FontsManager.changeFonts(t4);

                TextView t5 = (TextView) view.findViewById(R.id.t5);
                FontsManager.changeFonts(t5);

                TextView t6 = (TextView) view.findViewById(R.id.t6);
                FontsManager.changeFonts(t6);

                TextView t7 = (TextView) view.findViewById(R.id.t7);
                FontsManager.changeFonts(t7);

                TextView t8 = (TextView) view.findViewById(R.id.t8);
                FontsManager.changeFonts(t8);



                // Rows are recycled, so counters hidden for an earlier row are shown again
                if (CartableAttachmentsCount.getText().toString().trim().equals("0")){
                    t5.setVisibility(View.GONE);
                    CartableAttachmentsCount.setVisibility(View.GONE);
                } else {
                    t5.setVisibility(View.VISIBLE);
                    CartableAttachmentsCount.setVisibility(View.VISIBLE);
                }

                if (CartablePersuitsCount.getText().toString().trim().equals("0")){
                    t6.setVisibility(View.GONE);
                    CartablePersuitsCount.setVisibility(View.GONE);

                } else {
                    t6.setVisibility(View.VISIBLE);
                    CartablePersuitsCount.setVisibility(View.VISIBLE);
                }

                if (CartableHintsCount.getText().toString().trim().equals("0")){
                    t7.setVisibility(View.GONE);
                    CartableHintsCount.setVisibility(View.GONE);
                } else {
                    t7.setVisibility(View.VISIBLE);
                    CartableHintsCount.setVisibility(View.VISIBLE);
                }

                if (CartableLinkedCount.getText().toString().trim().equals("0")){
                    t8.setVisibility(View.GONE);
                    CartableLinkedCount.setVisibility(View.GONE);

                } else {
                    t8.setVisibility(View.VISIBLE);
                    CartableLinkedCount.setVisibility(View.VISIBLE);
                }

                // Rows are recycled, so the tags are set again on every bind to match the row now
                // shown.
                CartableTimeSolar.setTag(id);
                CartableActionTimeSolar.setTag(id);
                CartableText.setTag(id);
                subjectname.setTag(id);
                CartableAttribute1.setTag(id);
                SubjectPriorityName.setTag(id);
                CartableAttachmentsCount.setTag(id);
                CartablePersuitsCount.setTag(id);
                CartableHintsCount.setTag(id);
                CartableLinkedCount.setTag(id);
                cartable_list_row_edited.setTag(id);
            }

            @Override
            public View newView(Context context,
                                Cursor cursor, ViewGroup parent) {
                // Inflates with attachToRoot false, so the parent's layout params apply while the
                // ListView itself adds the row.
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.cartable_list_row,
                        parent, false);
            }

        };


    }



    @Override
    protected void onResume() {
        super.onResume();
        // Sent <> 1 keeps only rows not yet sent; the same filter is used by loadData, so an empty
        // result here means the list would show nothing.
        Cursor cursor= SugarRecord.getCursor(Cartable.class, Column.Sent + " <> 1 AND " + Column.RoleId + " = " + role_id, null, null, null, null);
        // With no cached rows, fetches when online; offline it shows the no-data message through
        // Snacker.
        if (cursor.getCount()<1){
            if (Internet.isConnected(CartableListProviderActivty.this))
                getCartable();
            else 	Snacker.showSnackFinish(CartableListProviderActivty.this,getString(R.string.no_data_in_cartable));
        }
    }

    /**
     * True when a row with this CartableId has IsEdited stored as '1'; the id is bound as a query
     * argument and the cursor is closed before returning.
     */
    private boolean cartableIsEdited(String cartableId){
        Cursor cursor= SugarRecord.getCursor(Cartable.class, Column.CartableId + " = ? and "+ Column.IsEdited + " = '1' ", new String[]{cartableId}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;

    }

    /**
     * True when a row with this CartableId has CartableIsCritical equal to the text 'True'; a row
     * holding 'true' or '1' does not match.
     */
    private boolean cartableIsDanger(String cartableId){
        Cursor cursor= SugarRecord.getCursor(Cartable.class, Column.CartableId + " = ? and "+ Column.CartableIsCritical + " = 'True' ", new String[]{cartableId}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cartable_list_menu, menu);
        return true;
    }

    /**
     * The role item opens RoleActivity; every other item falls through to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cartable_menu_role:
                Intent i= new Intent( CartableListProviderActivty.this, RoleActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Counts rows across every role that are edited but not yet sent; any count above zero gives
     * true.
     */
    private boolean isThereUnsent(){
        Cursor cursor= SugarRecord.getCursor(Cartable.class, Column.Sent + " <> 1 " + " and " + Column.IsEdited + " = 1 ", null, null, null, null);
        return cursor.getCount()>0;
    }

    /**
     * Shows the spinner, then sends the request for role_id. Every exit path, whether success,
     * failure or a thrown exception, stops and hides the spinner.
     */
    private void getCartable(){
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.setVisibility(View.VISIBLE);
        rotateLoading.start();

        try {
            // The relative endpoint path is passed to ApiAsync.postJson through the overload
            // below, together with the user id read from the stored config.
            getCartable("/Portable/PortalService.svc/BaseInfoService/CartableList", loadUserId(), role_id, new ApiAsync.ResultsListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject results) {
                    Log.i("results&&&&&&&&&&&&&&&&&&&&&&", String.valueOf(results));
                    rotateLoading.setVisibility(View.GONE);
                    rotateLoading.stop();

                    try {
                        // Only ErrorCode 0 is handled as data; any other code shows the
                        // receive-error message, and a missing key throws JSONException, which is
                        // only printed.
                        if (results.getInt("ErrorCode")==0){
                            JSONArray result = results.getJSONArray("resultvalue");

                            SugarDb helper = new SugarDb(App.getAppContext());
                            SQLiteDatabase db = helper.getWritableDatabase();
                            // Clears this role's cached rows before the new ones are saved, so a
                            // successful fetch replaces the cache for the role instead of adding
                            // to it.
                            db.execSQL("delete from " + Column.TABLE + " where " + Column.RoleId + "='" + role_id + "'");
                            Gson gson = new Gson();
                            // TypeToken keeps the generic ArrayList<Cartable> type at runtime so
                            // Gson can build Cartable objects from the resultvalue array.
                            Type listType = new TypeToken<ArrayList<Cartable>>() {}.getType();
                            List<Cartable> items = gson.fromJson(result.toString(), listType);

                            for (Cartable item : items) {
                                // Each item is copied into a fresh Cartable with no id, so save()
                                // stores a new record; only the fields listed below are carried
                                // over.
                                Cartable  cartable= new Cartable();
                                        cartable.setCartableId(item.getCartableId());
                                        cartable.setCartableActionTimeSolar(item.getCartableActionTimeSolar());
                                        cartable.setCartableAttachmentsCount(item.getCartableAttachmentsCount());
                                        cartable.setCartableAttribute1(item.getCartableAttribute1());
                                        cartable.setCartableDesc(item.getCartableDesc());
                                        cartable.setCartableHintsCount(item.getCartableHintsCount());
                                        cartable.setCartableIsCritical(item.getCartableIsCritical());
                                        cartable.setCartableLinkedCount(item.getCartableLinkedCount());
                                        cartable.setCartablePersuitsCount(item.getCartablePersuitsCount());
                                        cartable.setCartablePreActionTimeSolar(item.getCartablePreActionTimeSolar());
                                        cartable.setCartableRequiredTimeSolar(item.getCartableRequiredTimeSolar());
                                        cartable.setCartableText(item.getCartableText());
                                        cartable.setCartableTimeSolar(item.getCartableTimeSolar());
                                        cartable.setCartableTrackingNo(item.getCartableTrackingNo());
                                        cartable.setCookieId(item.getCookieId());
                                        cartable.setCookieStatusId(item.getCookieStatusId());
                                        cartable.setCookieStatusName(item.getCookieStatusName());
                                        cartable.setDepartmentName(item.getDepartmentName());
                                        cartable.setFlowId(item.getFlowId());
                                        // The stored RoleId comes from the server item, while the
                                        // delete above and loadData filter on role_id, so the rows
                                        // show only if the two match.
                                        cartable.setRoleId(item.getRoleId());
                                        cartable.setRoleName(item.getRoleName());
                                        cartable.setSubjectClassName(item.getSubjectClassName());
                                        cartable.setSubjectgroupname(item.getSubjectgroupname());
                                        cartable.setSubjectname(item.getSubjectname());
                                        cartable.setSubjectPriorityName(item.getSubjectPriorityName());
                                        cartable.setUserfullName(item.getUserfullName());
                                        cartable.setZoneName(item.getZoneName());
                                        cartable.setZoneId(item.getZoneId());
                                        cartable.setSubjectPriorityId(item.getSubjectPriorityId());
                                        cartable.setCookieTypeName(item.getCookieTypeName());
                                        cartable.setFlowName(item.getFlowName());
                                        cartable.save();
                            }

                            Log.e("results*************", "results: 1");
                            // Todo  سه خط زیر باعث می شود یه یکم دیرتر لیست لود شود
                            Handler handler = new Handler();
                            // After 5000 ms the cursor, adapter and ListView are set up in the
                            // order each one needs: cursor first, then adapter, then list.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                    setupAdapter();
                                    setupListView();
                                }
                            }, 5000);   //5 seconds

                        }else
                            Snacker.showSnackFinish(activity,getString(R.string.err_on_rec));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Records the failed download; the receive-error message is then shown through
                    // Snacker.
                    downloadFailed = true;
                    e.printStackTrace();
                    rotateLoading.setVisibility(View.GONE);
                    rotateLoading.stop();
                    Snacker.showSnackFinish(activity, getString(R.string.err_on_rec));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            rotateLoading.setVisibility(View.GONE);
            rotateLoading.stop();
            Snacker.showSnackFinish(activity, getString(R.string.err_on_json));
        } catch (SocketTimeoutException e) {
            downloadFailed = true;
            e.printStackTrace();
            rotateLoading.setVisibility(View.GONE);
            rotateLoading.stop();
            Snacker.showSnackFinish(activity, getString(R.string.server_timeout));
        }
    }

    /**
     * Fresh query over this role's unsent rows; it runs on the main thread inside the delayed
     * callback.
     */
    private void loadData() {
        Log.e("results*************", "results: 2");
        c = SugarRecord.getCursor(Cartable.class, Column.Sent + " <> 1 AND " + Column.RoleId + " = " + role_id, null, null, null, null);
        Log.e("results*************", "results: 3");
    }

    /**
     * Hands the adapter from setupAdapter to the list and registers this activity for item clicks.
     */
    private void setupListView() {

        listView = (ListView) findViewById(R.id.cartable_activity_cartable_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

    }

    /**
     * Loads the stored user config first, because App.userId is read right after that load.
     */
    private String loadUserId(){
        UserConfig.loadConfigDB();
        return App.userId;
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity and does not call super, so back never finishes this activity itself.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
    }

    /**
     * Derived from the current year and month: the year term adds 5 per year and the month term is
     * m³·7, so month 3 adds 27·7 = 189 and month 12 adds 1728·7 = 12096, on top of the constant
     * 36911.
     */
    private int getApiKey(){
        Calendar c = Calendar.getInstance();
        int y= c.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so the +1 makes January 1 and December 12 for the cube.
        int m = c.get(Calendar.MONTH) + 1;
        int od = (int) (((y - 274) * 5) + (Math.pow(m, 3) * 7) + 36911) ;
        return (int) (((y - 274) * 5) + (Math.pow(m, 3) * 7) + 36911) ;
    }

    /**
     * Builds the JSON request body for the given user and role and posts it through ApiAsync; the
     * caller's listener receives the parsed response or the failure's Throwable.
     */
    public void getCartable(String url, String userId,int roleId, final ApiAsync.ResultsListener<JSONObject> listener) throws JSONException, SocketTimeoutException {
        JSONObject jsonParams = new JSONObject();

        jsonParams.put("UserId", userId);
        jsonParams.put("RoleId", roleId);
        // The Key sent with each request is the month-based value from getApiKey, so it changes
        // when the calendar month changes.
        jsonParams.put("Key", getApiKey());
        // The remaining filters are sent as "0" or an empty string.
        jsonParams.put("SubjectId", "0");
        jsonParams.put("SubjectGroupId", "0");
        jsonParams.put("CookieChannelId", "0");
        jsonParams.put("ActionTimeSolarFrom", "");
        jsonParams.put("ActionTimeSolarTo", "");
        jsonParams.put("DepartmentId", "0");
        jsonParams.put("CookieStatusId", "0");

        StringEntity entity = null;
        Log.e("getCartable", "params&&&&&&&&&&&&&&&&&&&&&&&&: "+ jsonParams.toString());
        try {
            // The body is encoded as UTF-8 and marked application/json so the service reads it as
            // a JSON request.
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiAsync.postJson(url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
                Log.e("getCartable", "params1: "+ response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(throwable);
                Log.e("getCartable", "params2: onFailure");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
                Log.e("getCartable", "params3: onFailure");
            }
        });
    }

}
