package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.service.GpsTracker;

public class MapFragmentActivity extends Activity {

    private GpsTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_fragment);

        gpsTracker = new GpsTracker(this);
        if (gpsTracker.canGetLocation()) {
            gpsTracker.start();
        } else {
            gpsTracker.showSettingsAlert();
        }

        TextView location = (TextView) findViewById(R.id.map_fragment_location);
        location.setText(gpsTracker.getLatitude() + ", " + gpsTracker.getLongitude());

        Button save = (Button) findViewById(R.id.map_fragment_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = openOrCreateDatabase("dataBase", MODE_PRIVATE, null);
                database.execSQL("INSERT INTO location VALUES(?, ?);", new Object[]{
                        String.valueOf(gpsTracker.getLatitude()), String.valueOf(gpsTracker.getLongitude())});
                database.close();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        gpsTracker.stopUsingGPS();
        super.onDestroy();
    }
}
