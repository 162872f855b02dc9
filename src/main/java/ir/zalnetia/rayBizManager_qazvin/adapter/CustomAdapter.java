/*
 * Spinner adapter that draws one custom_spinner_items row per position from two parallel lists, a
 * count and a name. itemCounts sets the number of rows, so itemNames must be at least as long.
 * getItem returns null and every id is 0, so callers read the lists by position.
 */
package ir.zalnetia.rayBizManager_qazvin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> itemCounts;
    ArrayList<String> itemNames;

    public CustomAdapter(Context applicationContext, ArrayList<String> itemCounts, ArrayList<String> itemNames) {
        this.context = applicationContext;
        this.itemCounts = itemCounts;
        this.itemNames = itemNames;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemCounts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates a new view on every call and leaves convertView unused.
        View view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView count = (TextView) view.findViewById(R.id.text_count);
        TextView names = (TextView) view.findViewById(R.id.text_name);
        count.setText(itemCounts.get(i));
        names.setText(itemNames.get(i));
        return view;
    }
}
