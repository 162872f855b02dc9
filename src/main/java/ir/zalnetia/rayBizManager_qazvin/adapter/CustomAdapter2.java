/*
 * Lists files as rows that show a name, a URL and a number, read by position from three parallel
 * lists. The array constructor copies both arrays into lists and numbers the rows from 1, then
 * relies on the list constructor for the rest. The row count follows resultName, so the other two
 * lists must be at least as long.
 */
package ir.zalnetia.rayBizManager_qazvin.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.activity.FileDownloadActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomAdapter2 extends BaseAdapter {
    Context context;
    int[] imageId;
    ArrayList<String> resultName;
    ArrayList<String> resultUrl;
    ArrayList<String> resultNumber;
    /**
     * Static, so all instances share it, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    SQLiteDatabase database;


    public CustomAdapter2(FileDownloadActivity mainActivity, String[] prgmNameList, String[] prgmUrls) {
        // The list constructor runs first and stores the new empty list as resultNumber, which the
        // loop below then fills.
        this(mainActivity, new ArrayList<String>(Arrays.asList(prgmNameList)), new ArrayList<String>(Arrays.asList(prgmUrls)), new ArrayList<String>());
        // Numbers start at 1: three names give the numbers "1", "2" and "3", one per name in
        // order.
        for (int i = 1; i <= prgmNameList.length; i++) {
            resultNumber.add(String.valueOf(i));
        }

    }

    public CustomAdapter2(FileDownloadActivity mainActivity, ArrayList<String> names, ArrayList<String> urls, ArrayList<String> number) {
        resultName = names;
        resultUrl = urls;
        resultNumber = number;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder {
        TextView tName;
        TextView tUrl;
        TextView tNumber;
        WebView img;
    }

    @Override
    public int getCount() {
        return resultName.size();
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are simply the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Holder and a new view are made on each call; the holder is not attached to the
        // view, and convertView is unused.
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.program_list, null);

        holder.tName = (TextView) rowView.findViewById(R.id.textView1);
        holder.tUrl = (TextView) rowView.findViewById(R.id.textView2);
        holder.img = (WebView) rowView.findViewById(R.id.WebView);
        holder.tNumber = (TextView) rowView.findViewById(R.id.textView3);


        holder.tName.setText(resultName.get(position
        ));
        holder.tUrl.setText(resultUrl
                .get(position));
        holder.tNumber.setText(resultNumber.get(position));
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        return rowView;
    }
}
