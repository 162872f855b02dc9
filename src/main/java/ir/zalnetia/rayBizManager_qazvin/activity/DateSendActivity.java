/*
 * Lets the user pick a from date and a to date, stores both as Persian short-date strings in the
 * ActionTimeSolarFrom and ActionTimeSolarTo columns of table select_cookiStatuse, and then returns
 * to FilterActivity. It shares its layout with DateRecordActivity and differs from it only in the
 * columns it updates. The back button returns to FilterActivity and leaves the stored dates as
 * they were.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.util.ArrayList;

public class DateSendActivity extends BaseActivity {
    PersianDatePicker persianDatePicker_from, persianDatePicker_to;
    ProgressDialog progress;
    Spinner spinner;
    Context context;
    ArrayList<String> arrayname = new ArrayList<String>();
    ArrayList<String> arrayid = new ArrayList<String>();
    ArrayList<String> arraycount = new ArrayList<String>();
    String departmentId = "0", departmentName = "0";
    int role_id;
    TextView btn_ok, btn_back;
    int year, month, day;
    SQLiteDatabase database;
    AttributeSet attrs;
    int defStyle;
    String name, id, count, actionTimeSolarFrom, actionTimeSolarTo;
    private TextView descriptionTextView;
    //=============================================================================================DatePicker
    private boolean displayDescription;
    private NumberPicker yearNumberPicker, monthNumberPicker, dayNumberPicker;
    private String timezone;
    private int minYear;
    private int maxYear;
    private int yearRange;

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_send_activity);

        // Opens or creates the app-private database file dataBase. The select_cookiStatuse table
        // must already exist in it, because the UPDATE below throws SQLiteException otherwise.
        database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);

        //==========================================================================================ACTIONBAR
        getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

        //==========================================================================================Main
        persianDatePicker_from = (PersianDatePicker) findViewById(R.id.PersianDatePicker_from);
        persianDatePicker_to = (PersianDatePicker) findViewById(R.id.PersianDatePicker_to);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads each picker's displayed date as a short-date string when OK is pressed.
                actionTimeSolarFrom = persianDatePicker_from.getDisplayPersianDate().getPersianShortDate();
                actionTimeSolarTo = persianDatePicker_to.getDisplayPersianDate().getPersianShortDate();
                // Without a WHERE clause, every row receives both dates, and nothing happens when
                // the table is empty. The values are bound through the ? placeholders, not
                // concatenated into the SQL.
                database.execSQL("UPDATE select_cookiStatuse SET ActionTimeSolarFrom=?,ActionTimeSolarTo=? ",
                        new Object[]{actionTimeSolarFrom, actionTimeSolarTo});

                // Calling finish after startActivity drops this screen from the back stack, so
                // leaving the filter screen does not come back here.
                startActivity(new Intent(DateSendActivity.this, FilterActivity.class));
                DateSendActivity.this.finish();
            }
        });
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves without writing, so the columns keep their previous values.
                startActivity(new Intent(DateSendActivity.this, FilterActivity.class));
                DateSendActivity.this.finish();
            }
        });

    }
}
