/*
 * Lets the user pick a from and a to date for the record range on two PersianDatePicker views and
 * stores them in the search_cookiStatuse table. The OK button writes both dates as Persian short
 * dates, while the back button writes nothing; both start a new SearchActivity and finish this
 * one, so the search screen rebuilds itself from the table. The database opened in onCreate is
 * closed in onDestroy.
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

public class SearchDateRecordActivity extends BaseActivity  {


    AttributeSet attrs;
    Context context;
    int defStyle;
    PersianDatePicker persianDatePicker_from,persianDatePicker_to;
    String  actionTimeSolarRecordFrom,actionTimeSolarRecordTo,id,name,count;
    SQLiteDatabase database;
    Spinner spinner;
    TextView btn_ok,btn_back;
    ProgressDialog progress;
    int role_id,day,month,year;
    ArrayList<String> arrayname=new ArrayList<String>();
    ArrayList<String> arrayid=new ArrayList<String>();
    ArrayList<String> arraycount=new ArrayList<String>();
    String departmentId = "0";
    String departmentName="0";
    private int maxYear,minYear,yearRange ;
    private NumberPicker yearNumberPicker,monthNumberPicker,dayNumberPicker;
    private String timezone;
    private TextView descriptionTextView;
    private boolean displayDescription;


    @Override
    protected Activity getFontActivity() {
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the date_send_activity layout, which has to contain the PersianDatePicker_from,
        // PersianDatePicker_to, btn_ok and btn_back views looked up below.
        setContentView(R.layout.date_send_activity);
        database = this.openOrCreateDatabase("dataBase", MODE_PRIVATE, null);


        //  تغییر نوار اکشن بار
        //***************************************************************************
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The action bar shows only this custom layout, on an orange background.
        getActionBar().setCustomView(R.layout.actionbar_layout);
        //***************************************************************************
        //  تغییر رنگ نوار اکشن بار
        //*************************************************************************
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));


        persianDatePicker_from = (PersianDatePicker) findViewById(R.id.PersianDatePicker_from);
        persianDatePicker_to = (PersianDatePicker) findViewById(R.id.PersianDatePicker_to);



btn_ok=(TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both pickers are read at the moment OK is tapped, so the saved dates are
                // whatever they show then.
                actionTimeSolarRecordFrom = persianDatePicker_from.getDisplayPersianDate().getPersianShortDate();
                actionTimeSolarRecordTo = persianDatePicker_to.getDisplayPersianDate().getPersianShortDate();

                // No WHERE clause: both record bounds are set in every row of the table, and the
                // from date is not checked against the to date.
                database.execSQL("UPDATE search_cookiStatuse SET dateRecordFrom='"+actionTimeSolarRecordFrom+"',dateRecordTo='"+actionTimeSolarRecordTo+"' ");

                // A new SearchActivity is started because it reads the dates only in onCreate;
                // finishing removes this picker from the back stack.
                startActivity(new Intent(SearchDateRecordActivity.this,SearchActivity.class));
                finish();
            }
        });

// Leaves the table unchanged and returns to a new search screen.
btn_back=(TextView) findViewById(R.id.btn_back);
btn_back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        startActivity(new Intent(SearchDateRecordActivity.this,SearchActivity.class));
        finish();
    }
});


            }

    @Override
    protected void onDestroy() {
        // Closes the connection this activity opened; the other screens open their own.
        database.close();
        super.onDestroy();
    }
}
