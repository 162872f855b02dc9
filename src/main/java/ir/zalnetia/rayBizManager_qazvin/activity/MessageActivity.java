/*
 * Shows a screen where the signed-in user writes a message to the administrator. The sender label
 * shows the name from stored config, and the text box holds the message. Tapping the send menu
 * item checks the text and the connection, then passes the trimmed text to the Client singleton. A
 * listener then shows a snack for the server's result code, or an alert dialog if the request
 * fails.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.client.ApiAsync;
import ir.zalnetia.rayBizManager_qazvin.client.Client;
import ir.zalnetia.rayBizManager_qazvin.utils.Dialogs;
import ir.zalnetia.rayBizManager_qazvin.utils.Internet;
import ir.zalnetia.rayBizManager_qazvin.utils.Snacker;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    private static final String TAG = "MessageActivity";

    private TextView message_activity_sender;
    private EditText message_activity_text;

    /**
     * Holds this screen for the anonymous listener's callbacks; it is set in onCreate, before any
     * send can start.
     */
    private Activity activity;

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        activity = this;

        message_activity_sender = (TextView) findViewById(R.id.message_activity_sender);
        message_activity_text = (EditText) findViewById(R.id.message_activity_text);

        message_activity_sender.setText(fetchName());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Hide the soft keyboard if a view has focus
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
        // something is focused; this runs for every menu item, before the switch.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        switch (item.getItemId()) {

            case R.id.message_menu_send:

                // The text is trimmed first, so input like "   " counts as blank: the field shows
                // an error and nothing is sent.
                if (message_activity_text.getText().toString().trim().equals("")) {
                    message_activity_text.setError(getString(R.string.fill_blank));
                } else if (Internet.isConnected(this)) {
                    // The item is disabled before the request starts, so a second tap cannot send
                    // the same message again while this request is pending.
                    item.setEnabled(false);
                    sendMessage(message_activity_text.getText().toString().trim());
                } else {
                    item.setEnabled(true);
                    Snacker.showSnack(activity, getString(R.string.no_internet_conn));
                }

                // The send case always consumes the tap; other items return false and fall through
                // to default handling.
                return true;

            default:
                return false;
        }
    }


    private void sendMessage(String message) {
        try {
            Client.getInstance().sendMessage("/Portable/PortalService.svc/BaseInfoService/MessageSendAdmin",
                    message, new ApiAsync.ResultsListener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.d("ResponseDistrict: ", "> " + result);

                            try {
                                // A missing ErrorCode key makes getInt throw; the catch below only
                                // prints it, so the user sees no snack.
                                if (result.getInt("ErrorCode") == 0) {
                                    Snacker.showSnackFinish(activity, getString(R.string.send_message_ok));
                                } else {
                                    Snacker.showSnackFinish(activity, getString(R.string.err_on_send_message));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Dialogs.ShowAlertDialog(activity, getString(R.string.error_on_server), true);
                        }
                    });
        } catch (Exception e) {
            // Errors raised while starting the request are only printed, and the send item stays
            // disabled.
            e.printStackTrace();
        }
    }


    private String fetchName() {
        // Loads stored config first, then joins App.firstname and App.lastname with one space.
        UserConfig.loadConfigDB();
        return App.firstname+" "+App.lastname;
    }
}
