/*
 * Common base for screens that use the orange custom action bar and a font pass. onCreate installs
 * the action bar. onResume applies FontsManager to the action bar title and to the activity the
 * subclass returns from getFontActivity, so fonts are reapplied each time the screen returns to
 * the front.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.R;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_layout);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onFont();
    }

    public void onFont() {
        FontsManager.changeFonts((View) findViewById(R.id.actionbar_title));
        FontsManager.changeFonts(getFontActivity());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract Activity getFontActivity();
}
