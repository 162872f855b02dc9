/*
 * Draws each Status as a status_list_row showing its cookie status name in the app font, and
 * reuses convertView when the list passes one in.
 */
package ir.zalnetia.rayBizManager_qazvin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Status;

import java.util.ArrayList;

public class StatusAdapter extends ArrayAdapter<Status> {
    Activity mContext;

    public StatusAdapter(Activity context, ArrayList<Status> statuses) {
        super(context, 0, statuses);

        mContext = context;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view only has its text replaced, which is enough because the row has just
        // this one field.
        if (view == null)
            view = mContext.getLayoutInflater().inflate(R.layout.status_list_row, null);

        Status status = getItem(position);
        TextView status_name = (TextView) view.findViewById(R.id.status_name);
        status_name.setText(status.getCookieStatusName());
        FontsManager.changeFonts(status_name);

        return view;
    }

}
