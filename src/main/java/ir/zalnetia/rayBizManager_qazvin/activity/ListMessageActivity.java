/*
 * Menu screen with two tabs that each open their own activity with the same no-move/fade
 * transition. Back does not return to the previous screen; it always reopens MainActivity.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

public class ListMessageActivity extends Activity
{

	TextView tabSendMessage;
	TextView tabListMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_message_activity);

		// Replaces the standard action bar with a custom layout on an orange background.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange)));

		tabSendMessage = (TextView) findViewById(R.id.tab1);
		tabListMessage = (TextView) findViewById(R.id.tab2);

		
		tabListMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ListMessageActivity.this, TabListMessageActivity.class));
				overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
			}
		});

		tabSendMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ListMessageActivity.this, TabSendMessageActivity.class));
				overridePendingTransition(R.anim.slide_no_move, R.anim.fade);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Starts a fresh MainActivity and finishes this one; MainActivity's update button finishes
		// itself before opening this screen, so this is how the user gets back to it.
		startActivity(new Intent(this, MainActivity.class));
		finish();


	}

}
