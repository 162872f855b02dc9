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
    LayoutInflater inflter;
    ArrayList<String> countryCount;
    ArrayList<String> countryNames;

    public CustomAdapter(Context applicationContext, ArrayList<String> countryCount, ArrayList<String> countryNames) {
        this.context = applicationContext;
        this.countryCount = countryCount;
        this.countryNames = countryNames;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return countryCount.size();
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
        View view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView count = (TextView) view.findViewById(R.id.text_count);
        TextView names = (TextView) view.findViewById(R.id.text_name);
        count.setText(countryCount.get(i));
        names.setText(countryNames.get(i));
        return view;
    }
}
