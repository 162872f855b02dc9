/*
 * Collects search criteria: five free-text fields plus sent and recorded date ranges kept in the
 * search_cookiStatuse table. onCreate reads the stored dates, shows each one that differs from the
 * default-select text and offers one delete icon per range, which writes the placeholder back and
 * hides that range. Tapping a date area opens the matching date screen, which saves into the same
 * table. The send menu item copies the text fields into static fields and opens
 * SearchListActivity.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    private Activity activity;

    private boolean downloadFailed = false;
    private EditText message_activity_name, message_activity_phone,
            message_activity_token, message_activity_text
            , message_activity_cellPhone;

    /**
     * Static so the last entered search values outlive this activity; they are set only when send
     * is chosen and keep those values until the next send.
     */
    public static String informerLastName;
    public static String cookieTrackingNo;
    public static String informerPhone;
    public static String cookieText;
    public static String cellphone;

    SQLiteDatabase database;
    RelativeLayout date_send,date_record;
    TextView textView_from_send,textView_to_send,textView_from_record,textView_to_record;
    LinearLayout linear_date_from_send,linear_date_to_send,linear_date_from_record,linear_date_to_record;
    ImageView deleteDate_send,deleteDate_record;

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        database= this.openOrCreateDatabase("dataBase", MODE_PRIVATE, null);


        activity = this;
        message_activity_token = (EditText) findViewById(R.id.message_activity_token);
        message_activity_phone = (EditText) findViewById(R.id.message_activity_phone);
        message_activity_name = (EditText) findViewById(R.id.message_activity_name);
        message_activity_text = (EditText) findViewById(R.id.message_activity_text);
        message_activity_cellPhone = (EditText) findViewById(R.id.message_activity_cellPhone);

        deleteDate_send = (ImageView) findViewById(R.id.delete_date_send);
        deleteDate_record = (ImageView) findViewById(R.id.delete_date_record
        );
        deleteDate_send.setVisibility(View.GONE);
        deleteDate_record.setVisibility(View.GONE);

        linear_date_from_send = (LinearLayout) findViewById(R.id.linear_date_from_send);
        textView_from_send = (TextView) findViewById(R.id.textView_from_send);
        linear_date_to_send = (LinearLayout) findViewById(R.id.linear_date_to_send);
        textView_to_send = (TextView) findViewById(R.id.textView_to_send);

        linear_date_from_record = (LinearLayout) findViewById(R.id.linear_date_from_record);
        textView_from_record = (TextView) findViewById(R.id.textView_from_record);
        linear_date_to_record = (LinearLayout) findViewById(R.id.linear_date_to_record);
        textView_to_record = (TextView) findViewById(R.id.textView_to_record);

        String
                dateSendFrom=null,
                dateSendTo=null,
                dateRecordFrom=null,
                dateRecordTo=null;
        // The table must already exist; with several rows the last one read wins, and with none
        // the four dates stay null and the equals checks below throw.
        Cursor c = database.rawQuery("SELECT * FROM search_cookiStatuse ;", null);
        while (c.moveToNext()) {
            dateRecordFrom = c.getString(c.getColumnIndex("dateRecordFrom"));
            dateRecordTo = c.getString(c.getColumnIndex("dateRecordTo"));

            dateSendTo = c.getString(c.getColumnIndex("dateSendTo"));
            dateSendFrom = c.getString(c.getColumnIndex("dateSendFrom"));
        }
        c.close();


        // A column equal to this text means no date was chosen for it.
        String notSelected=getString(R.string.defult_select);

        // For each of the four bounds, the placeholder hides its row, and any other value shows
        // the date and makes its range's delete icon visible.
        if (dateSendFrom.equals(notSelected)){
            linear_date_from_send.setVisibility(View.GONE);
        }else {
            linear_date_from_send.setVisibility(View.VISIBLE);
            textView_from_send.setText(dateSendFrom);
            deleteDate_send.setVisibility(View.VISIBLE);
        }

        if (dateSendTo.equals(notSelected)){
            linear_date_to_send.setVisibility(View.GONE);
        }else {
            linear_date_to_send.setVisibility(View.VISIBLE);
            textView_to_send.setText(dateSendTo);
            deleteDate_send.setVisibility(View.VISIBLE);

        }


        if (dateRecordFrom.equals(notSelected)){
            linear_date_from_record.setVisibility(View.GONE);
        }else {
            linear_date_from_record.setVisibility(View.VISIBLE);
            textView_from_record.setText(dateRecordFrom);
            deleteDate_record.setVisibility(View.VISIBLE);

        }

        if (dateRecordTo.equals(notSelected)){
            linear_date_to_record.setVisibility(View.GONE);
        }else {
            linear_date_to_record.setVisibility(View.VISIBLE);
            textView_to_record.setText(dateRecordTo);
            deleteDate_record.setVisibility(View.VISIBLE);

        }

        // These checks hide a delete icon only when both bounds of its range are unset, e.g. a
        // record range with only a start date keeps its delete icon.
        if (dateRecordFrom.equals(notSelected) && dateRecordTo.equals(notSelected)){
            deleteDate_record.setVisibility(View.GONE);

        }
        if (dateSendTo.equals(notSelected) && dateSendFrom.equals(notSelected)){
            deleteDate_send.setVisibility(View.GONE);

        }



        deleteDate_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both bounds of the send range in every row, so the next screen to read
                // the table sees them unset.
                database.execSQL("UPDATE search_cookiStatuse SET dateSendFrom=?,dateSendTo=?", new Object[]{getString(R.string.defult_select), getString(R.string.defult_select)});
                linear_date_from_send.setVisibility(View.GONE);
                linear_date_to_send.setVisibility(View.GONE);
                deleteDate_send.setVisibility(View.GONE);
            }
        });

        deleteDate_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as for the send range, on the record range columns.
                database.execSQL("UPDATE search_cookiStatuse SET dateRecordFrom=?,dateRecordTo=?", new Object[]{getString(R.string.defult_select), getString(R.string.defult_select)});
                linear_date_from_record.setVisibility(View.GONE);
                linear_date_to_record.setVisibility(View.GONE);
                deleteDate_record.setVisibility(View.GONE);

            }
        });


        date_send=(RelativeLayout)findViewById(R.id.Relative_date_send);
        date_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this,SearchDateSendActivity.class));

            }
        });
        date_record=(RelativeLayout)findViewById(R.id.Relative_date_record);
        date_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchDateRecordActivity saves the chosen dates and starts a new SearchActivity,
                // whose onCreate reads them back, since dates are read only in onCreate.
                startActivity(new Intent(SearchActivity.this,SearchDateRecordActivity.class));
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search_menu_send:
                // Text is read only here, when send is chosen; empty fields are passed on as empty
                // strings.
                informerLastName = message_activity_name.getText().toString();
                cookieTrackingNo = message_activity_token.getText().toString();
                informerPhone = message_activity_phone.getText().toString();
                cookieText = message_activity_text.getText().toString();
                cellphone = message_activity_cellPhone.getText().toString();

                startActivity(new Intent(SearchActivity.this,SearchListActivity.class));
                break;




        }
        // Returns false for every item, including send after it has been handled.
        return false;
    }


    /**
     * Refreshes the user config from the database and returns App.userId.
     */
    private String loadUserId(){
        UserConfig.loadConfigDB();
        return App.userId;
    }

}
