package ir.zalnetia.rayBizManager_qazvin.db;

import android.content.Context;

import com.orm.SugarDb;

/**
 * Opens the app's Sugar database, whose Cartable and Status tables SQLiteDB2 writes.
 */
public class DbHelper extends SugarDb {

    public DbHelper(Context context) {
        super(context);
    }
}
