package ir.zalnetia.rayBizManager_qazvin.utils;

import android.app.Activity;
import android.app.AlertDialog;

import ir.zalnetia.rayBizManager_qazvin.R;

public class Dialogs {

    public static void ShowAlertDialog(Activity activity, String message, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name_fa)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.OK, null)
                .show();
    }
}
