package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.adapter.CustomAdapter;

import java.util.ArrayList;

/**
 * A filter picker: shows in a spinner one of the lists (id, name, count) that FilterActivity
 * stored, and on OK writes the choice into two columns of select_cookiStatuse.
 */
public abstract class TablePickerActivity extends BaseActivity {

    private final int layout, spinnerId;
    private final String table, nameColumn, idColumn;

    TablePickerActivity(int layout, int spinnerId, String table, String nameColumn, String idColumn) {
        this.layout = layout;
        this.spinnerId = spinnerId;
        this.table = table;
        this.nameColumn = nameColumn;
        this.idColumn = idColumn;
    }

    Spinner spinner;
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> counts = new ArrayList<String>();

    SQLiteDatabase database;
    String pickedId = "0";
    String pickedName;
    TextView btn_ok, btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);
        pickedName = getString(R.string.defult_select);

        names.add(getString(R.string.select));
        ids.add("0");
        counts.add(" ");

        Cursor c = database.rawQuery("SELECT * FROM " + table + " ;", null);
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex("id")));
            names.add(c.getString(c.getColumnIndex("name")));
            counts.add(c.getString(c.getColumnIndex("count")));
        }
        c.close();

        spinner = (Spinner) findViewById(spinnerId);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), counts, names);
        spinner.setAdapter(customAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    pickedName = getString(R.string.defult_select);
                    pickedId = "0";
                } else {
                    pickedName = names.get(position);
                    pickedId = ids.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                database.execSQL("UPDATE select_cookiStatuse SET " + nameColumn + "=?, " + idColumn + "=? ",
                        new Object[]{pickedName, pickedId});

                startActivity(new Intent(TablePickerActivity.this, FilterActivity.class));
                finish();
            }
        });

        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(TablePickerActivity.this, FilterActivity.class));
                finish();
            }
        });
    }

    @Override
    protected Activity getFontActivity() {
        return TablePickerActivity.this;
    }
}
