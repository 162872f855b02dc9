/*
 * Lists every stored SearchResult row on screen. onCreate sets the layout and then setupList,
 * which asks Sugar ORM for a Cursor over the whole table. Only when that cursor has at least one
 * row is a SimpleCursorAdapter attached, and its bindView fills each row view by hand. While the
 * adapter holds the cursor it stays open, and onDestroy closes it; an empty cursor is closed at
 * once and the list gets no adapter.
 */
package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.SearchResult;

public class SearchResultActivity extends BaseActivity {

    // Views are bound manually in bindView, so no column mapping is needed
    private static final String[] FROM = new String[]{
    };

    private static final int[] TO = new int[]{
    };

    @Override
    protected Activity getFontActivity() {
        return this;
    }

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        setupList();
    }

    private void setupList() {

        listView = (ListView) findViewById(R.id.search_result_activity_list);

        // The null selection, arguments and ordering mean the cursor covers every SearchResult
        // row, in whatever order the database returns them.
        Cursor c = SugarRecord.getCursor(SearchResult.class, null, null, null, null, null);
        // moveToFirst returns false for an empty table, which sends control to the else branch; no
        // adapter is created there, so onDestroy's null check matters.
        if (c.moveToFirst()) {
            SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
                    R.layout.search_result_list_row, c, FROM, TO, 0) {
                @Override
                public void bindView(View view, Context context, Cursor cursor) {

                    // The "ID" column is read once per row and set as the tag on all eight field
                    // views, so any of them can give back the id of the row it shows.
                    final long id = cursor.getLong(cursor.getColumnIndex("ID"));

                    TextView cookietrackingno = ((TextView) view.findViewById(R.id.cookietrackingno));
                    // Every column is read with getString, including the two count columns, so
                    // numbers appear exactly as the database turns them into text.
                    cookietrackingno.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.CookieTrackingNo)));

                    TextView cookietext = ((TextView) view.findViewById(R.id.cookietext));
                    cookietext.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.CookieText)));

                    TextView informerfullname = ((TextView) view.findViewById(R.id.informerfullname));
                    informerfullname.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.InformerFullName)));

                    TextView cookiehintscount = ((TextView) view.findViewById(R.id.cookiehintscount));
                    cookiehintscount.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.CookieHintsCount)));

                    TextView cookieattachmentscount = ((TextView) view.findViewById(R.id.cookieattachmentscount));
                    cookieattachmentscount.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.CookieAttachmentsCount)));

                    TextView departmentname = ((TextView) view.findViewById(R.id.departmentname));
                    departmentname.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.DepartmentName)));

                    TextView subjectname = ((TextView) view.findViewById(R.id.subjectname));
                    subjectname.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.SubjectName)));

                    TextView informaddress = ((TextView) view.findViewById(R.id.informaddress));
                    informaddress.setText(cursor.getString(cursor.getColumnIndex(SearchResult.Columns.InformAddress)));

                    // Fonts are applied on every bind, not only in newView, so a row view that the
                    // ListView reuses is styled again along with its new text.
                    FontsManager.changeFonts(cookietrackingno);
                    cookietrackingno.setTag(id);
                    FontsManager.changeFonts(cookietext);
                    cookietext.setTag(id);
                    FontsManager.changeFonts(informerfullname);
                    informerfullname.setTag(id);
                    FontsManager.changeFonts(cookiehintscount);
                    cookiehintscount.setTag(id);
                    FontsManager.changeFonts(cookieattachmentscount);
                    cookieattachmentscount.setTag(id);
                    FontsManager.changeFonts(departmentname);
                    departmentname.setTag(id);
                    FontsManager.changeFonts(subjectname);
                    subjectname.setTag(id);
                    FontsManager.changeFonts(informaddress);
                    informaddress.setTag(id);
                }

                @Override
                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    // The row is inflated with attachToRoot false because the ListView adds the
                    // returned view to itself; attaching it here as well would add it twice.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.search_result_list_row, parent, false);
                    return view;
                }

            };

            listView.setAdapter(mAdapter);

        } else {
            // No adapter owns this cursor, so it has to be closed here; onDestroy only reaches
            // cursors through the adapter.
            c.close();
        }
    }

    @Override
    protected void onDestroy() {
        // getAdapter is null when the table was empty at creation, and the guard skips the cast
        // and close in that case.
        if (listView.getAdapter() != null) {
            ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
        }
        // The adapter's cursor is closed before the superclass teardown runs.
        super.onDestroy();
    }

}
