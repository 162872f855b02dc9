/*
 * Turns a list of string maps into attachment rows. The maps use the key names from testPhoto's
 * static fields. Each row shows a date, a type name, a shortened description and a thumbnail
 * fetched through ImageLoader. Tapping a row starts AttachFileActivity with that row's four values
 * as extras. The adapter keeps the caller's list reference, so its count follows that list.
 */
package ir.zalnetia.rayBizManager_qazvin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.activity.AttachFileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {


	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	ImageLoader imageLoader;
	/**
	 * This is overwritten by every getView call and every click, so it holds whichever row was
	 * touched last.
	 */
	HashMap<String, String> rowData = new HashMap<String, String>();

	public ListViewAdapter(Context context,
						   ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		// This stores the same list object, not a copy, so getCount reads its current size.
		data = arraylist;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem gives null and getItemId gives 0 for every position, so rows are reached only
	 * through data.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item, parent, false);

		// Get the position
		rowData = data.get(position);

		// Locate the TextViews in listview_item.xml
		TextView date = (TextView) itemView.findViewById(R.id.date);
		TextView typeName = (TextView) itemView.findViewById(R.id.typeName);
		TextView desc = (TextView) itemView.findViewById(R.id.desc);
		// Locate the ImageView in listview_item.xml
		ImageView thumbnail = (ImageView) itemView.findViewById(R.id.flag);

		// Shorten long descriptions to five characters
		String fullDesc = rowData.get(testPhoto.AttachmentDesc);
		// For example, "Receipt copy" becomes "Recei...", while "Bill" stays whole. A map with no
		// AttachmentDesc entry gives null, and length() then throws.
		String shortDesc = fullDesc;
		if (fullDesc.length() > 5) {
			 shortDesc = fullDesc.substring(0, 5) + "...";
		}

		date.setText(rowData.get(testPhoto.DATE));
		typeName.setText((rowData.get(testPhoto.AttachmentTypeName)));
		desc.setText(shortDesc);

		// Passes flag images URL into ImageLoader.class
		imageLoader.DisplayImage(rowData.get(testPhoto.FLAG), thumbnail);

		// Capture ListView item click
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Get the position
				rowData = data.get(position);
				Intent intent = new Intent(context, AttachFileActivity.class);
				// Pass all data
				intent.putExtra("date", rowData.get(testPhoto.DATE));
				intent.putExtra("AttachmentTypeName", rowData.get(testPhoto.AttachmentTypeName));
				intent.putExtra("AttachmentDesc", rowData.get(testPhoto.AttachmentDesc));
				// Pass image url
				intent.putExtra("flag", rowData.get(testPhoto.FLAG));
				context.startActivity(intent);
			}
		});

		return itemView;
	}
}
