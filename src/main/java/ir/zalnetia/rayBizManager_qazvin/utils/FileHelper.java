package ir.zalnetia.rayBizManager_qazvin.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import ir.zalnetia.rayBizManager_qazvin.model.Zone;

public class FileHelper {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void createDirFile(String path) {
        new File(path).mkdirs();
    }

    /**
     * Whether UpdateActivity's base data (the zones) has been downloaded.
     */
    public static boolean baseDataBaseExist(Context context) {
        return Zone.count(Zone.class) > 0;
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
