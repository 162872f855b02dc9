/*
 * Shows two Persian date pickers for the send-date range of a search. Tapping OK writes both
 * picked dates, in short form, into the dateSendFrom and dateSendTo columns of
 * search_cookiStatuse, then opens SearchActivity and finishes. Tapping Back opens SearchActivity
 * without writing anything. The SQLite handle opened in onCreate is shared with the OK handler and
 * closed in onDestroy, so the handler can only run between those two calls.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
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

/**
 * Lets the user pick the send date range used by the search.
 */
public class SearchDateSendActivity extends BaseActivity {
    Spinner spinner;

    TextView btn_ok;
    TextView btn_back;
    String id;
    String name;
    String count;

    int role_id;
    ArrayList<String> arrayname = new ArrayList<String>();
    ArrayList<String> arrayid = new ArrayList<String>();
    ArrayList<String> arraycount = new ArrayList<String>();

    SQLiteDatabase database;
    AttributeSet attrs;
    String actionTimeSolarFrom;
    String actionTimeSolarTo;
    ProgressDialog progress;
    Context context;
    /**
     * From and to pickers, found in onCreate; their displayed dates are read only when OK is
     * tapped.
     */
    PersianDatePicker persianDatePicker_from;
    PersianDatePicker persianDatePicker_to;
    String departmentId = "0";
    String departmentName = "0";
    /**
     * The number picker displaying the day of month.
     */
    private NumberPicker dayNumberPicker;

    /**
     * The number picker displaying the month of year.
     */
    private NumberPicker monthNumberPicker;

    /**
     * The number picker displaying the year.
     */
    private NumberPicker yearNumberPicker;

    /**
     * The text view displaying the selected date in a readable form.
     */
    private TextView descriptionTextView;

    private int minYear;

    private int maxYear;

    private int yearRange;

    private String timezone;

    /**
     * Indicates whether the description text view should be displayed or not.
     */
    private boolean displayDescription;
    int defStyle;
    int month;
    int day;
    int year;

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_send_activity);
        // Opens the app's "dataBase" file and keeps it open until onDestroy, because the OK
        // handler writes through this same handle.
        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

        //get action bar layout
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
        // layout vavirable initialization

        persianDatePicker_from = (PersianDatePicker) findViewById(R.id.PersianDatePicker_from);
        persianDatePicker_to = (PersianDatePicker) findViewById(R.id.PersianDatePicker_to);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whatever the pickers show at the moment of the tap is saved, formatted by
                // getPersianShortDate.
                actionTimeSolarFrom = persianDatePicker_from.getDisplayPersianDate().getPersianShortDate();
                actionTimeSolarTo = persianDatePicker_to.getDisplayPersianDate().getPersianShortDate();
                // The UPDATE has no WHERE clause, so every row of search_cookiStatuse gets the
                // same range; SearchListActivity later reads dateSendFrom and dateSendTo back from
                // this table as its send-date filters.
                database.execSQL("UPDATE search_cookiStatuse SET dateSendFrom='" + actionTimeSolarFrom + "',"
                        + "dateSendTo='" + actionTimeSolarTo + "' "
                );
                // A fresh SearchActivity is started, and this activity finishes so it does not
                // stay on the back stack.
                Intent intent = new Intent(SearchDateSendActivity.this, SearchActivity.class);
                startActivity(intent);
                finish();

            }
        });

        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back leaves the stored range exactly as it was.
                Intent intent = new Intent(SearchDateSendActivity.this, SearchActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The handle is closed before the superclass teardown runs.
        database.close();
        super.onDestroy();
    }
}
