package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

/**
 * Shows the stored location of the selected cartable. The map itself is not drawn; the
 * coordinates are shown as text.
 */
public class MapViewLocationActivity extends BaseActivity {

    SQLiteDatabase database;
    String cartableId;
    String informLatitude = "";
    String informLongitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_fragment2);

        database = openOrCreateDatabase("dataBase", Context.MODE_PRIVATE, null);

        Cursor c = database.rawQuery("SELECT * FROM CartableSelect ;", null);
        while (c.moveToNext()) {
            cartableId = c.getString(c.getColumnIndex("CartableId"));
        }
        c.close();

        c = database.rawQuery("SELECT * FROM MY_TABLE where CartableId=?;", new String[]{String.valueOf(cartableId)});
        while (c.moveToNext()) {
            informLatitude = c.getString(c.getColumnIndex("InformLatitude"));
            informLongitude = c.getString(c.getColumnIndex("InformLongitude"));
        }
        c.close();

        ((TextView) findViewById(R.id.text_latitude)).setText(informLatitude);
        ((TextView) findViewById(R.id.text_longitude)).setText(informLongitude);
    }

    @Override
    protected Activity getFontActivity() {
        return MapViewLocationActivity.this;
    }
}
