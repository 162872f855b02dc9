package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

public class CookiePursuitActivity extends BaseActivity {

    SQLiteDatabase database;
    EditText edit_pursuit;
    TextView btn_ok, btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookie_pursuit);

        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

        edit_pursuit = (EditText) findViewById(R.id.edit_pursuit);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String cookiePursuit = edit_pursuit.getText().toString().trim();
                if (cookiePursuit.length() == 0) {
                    cookiePursuit = getString(R.string.defult_select);
                }
                database.execSQL("UPDATE select_cookiStatuse SET CookiePursuit=? ",
                        new Object[]{cookiePursuit});

                startActivity(new Intent(CookiePursuitActivity.this, FilterActivity.class));
                finish();
            }
        });

        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(CookiePursuitActivity.this, FilterActivity.class));
                finish();
            }
        });
    }

    @Override
    protected Activity getFontActivity() {
        return CookiePursuitActivity.this;
    }
}
