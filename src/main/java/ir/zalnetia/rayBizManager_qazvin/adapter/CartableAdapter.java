/*
 * Binds each Cartable to a reused cartable_list_row view: fills its text fields, applies the app
 * font, shows an edited marker, and hides each count field whose text is 0, together with its
 * label. The constructor opens one readable database through SugarDb, and the adapter keeps it for
 * its whole life. Each call to getView runs one query through cartableIsEdited to decide whether
 * the marker shows. Because rows are recycled, every visibility in getView is set in both
 * directions, so a row never keeps the state of the item it showed before.
 */
package ir.zalnetia.rayBizManager_qazvin.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orm.SugarDb;
import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.R;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;

import java.util.ArrayList;

public class CartableAdapter extends ArrayAdapter<Cartable> {
    Activity mContext;
    /**
     * Opened once in the constructor and read by cartableIsEdited for every row drawn, so
     * scrolling costs one query per visible row.
     */
    private final SQLiteDatabase db;


    public CartableAdapter(Activity context, ArrayList<Cartable> cartables) {
        super(context, 0, cartables);

        mContext = context;
        SugarDb dbHelper = new SugarDb(App.getAppContext());
        db = dbHelper.getReadableDatabase();

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is filled again as it is, so every field and visibility below must be
        // set for each item.
        if (view == null)
            view = mContext.getLayoutInflater().inflate(R.layout.cartable_list_row, null);

        Cartable cartable = getItem(position);
        TextView CartablePreActionTimeSolar = (TextView) view.findViewById(R.id.cartable_list_row_CartablePreActionTimeSolar);
        // Every space becomes " - ", not just the first, so a value made of two parts with one
        // space between them, such as A B, shows as A - B.
        CartablePreActionTimeSolar.setText(cartable.getCartableActionTimeSolar().replace(" ", " - "));
        TextView CartableDesc = (TextView) view.findViewById(R.id.cartable_list_row_CartableDesc);
        CartableDesc.setText(cartable.getCartableDesc());
        TextView subjectname = (TextView) view.findViewById(R.id.cartable_list_row_subjectname);
        subjectname.setText(cartable.getSubjectname());
        TextView CartableAttribute1 = (TextView) view.findViewById(R.id.cartable_list_row_CartableAttribute1);
        CartableAttribute1.setText(cartable.getCartableAttribute1());
        TextView SubjectPriorityName = (TextView) view.findViewById(R.id.cartable_list_row_SubjectPriorityName);
        SubjectPriorityName.setText(cartable.getSubjectPriorityName());
        TextView CartableAttachmentsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableAttachmentsCount);
        CartableAttachmentsCount.setText(cartable.getCartableAttachmentsCount());
        TextView CartablePersuitsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartablePersuitsCount);
        CartablePersuitsCount.setText(cartable.getCartablePersuitsCount());
        TextView CartableHintsCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableHintsCount);
        CartableHintsCount.setText(cartable.getCartableHintsCount());
        TextView CartableLinkedCount = (TextView) view.findViewById(R.id.cartable_list_row_CartableLinkedCount);
        CartableLinkedCount.setText(cartable.getCartableLinkedCount());
        ImageView cartable_list_row_edited = (ImageView) view.findViewById(R.id.cartable_list_row_edited);
        // Both branches are needed: without the INVISIBLE branch, a recycled row that showed an
        // edited item would keep its marker.
        if (cartableIsEdited(cartable.getCartableId())) {
            cartable_list_row_edited.setVisibility(View.VISIBLE);
        }else {
            cartable_list_row_edited.setVisibility(View.INVISIBLE);
        }

        FontsManager.changeFonts(CartablePreActionTimeSolar);
        FontsManager.changeFonts(subjectname);
        FontsManager.changeFonts(CartableAttribute1);
        FontsManager.changeFonts(CartableDesc);
        FontsManager.changeFonts(SubjectPriorityName);
        FontsManager.changeFonts(CartableAttachmentsCount);
        FontsManager.changeFonts(CartablePersuitsCount);
        FontsManager.changeFonts(CartableHintsCount);
        FontsManager.changeFonts(CartableLinkedCount);
        TextView t1 = (TextView) view.findViewById(R.id.t1);
        FontsManager.changeFonts(t1);
        TextView t2 = (TextView) view.findViewById(R.id.t2);
        FontsManager.changeFonts(t2);
        TextView t3 = (TextView) view.findViewById(R.id.t3);
        FontsManager.changeFonts(t3);
        TextView t4 = (TextView) view.findViewById(R.id.t4);
        FontsManager.changeFonts(t4);
        TextView t5 = (TextView) view.findViewById(R.id.t5);
        FontsManager.changeFonts(t5);
        TextView t6 = (TextView) view.findViewById(R.id.t6);
        FontsManager.changeFonts(t6);
        TextView t7 = (TextView) view.findViewById(R.id.t7);
        FontsManager.changeFonts(t7);
        TextView t8 = (TextView) view.findViewById(R.id.t8);
        FontsManager.changeFonts(t8);

        //Hide fields data when empty; a recycled row shows them again.
        if (CartableAttachmentsCount.getText().toString().trim().equals("0")) {
            t5.setVisibility(View.GONE);
            CartableAttachmentsCount.setVisibility(View.GONE);
        } else {
            t5.setVisibility(View.VISIBLE);
            CartableAttachmentsCount.setVisibility(View.VISIBLE);
        }
        if (CartablePersuitsCount.getText().toString().trim().equals("0")) {
            t6.setVisibility(View.GONE);
            CartablePersuitsCount.setVisibility(View.GONE);
        } else {
            t6.setVisibility(View.VISIBLE);
            CartablePersuitsCount.setVisibility(View.VISIBLE);
        }
        if (CartableHintsCount.getText().toString().trim().equals("0")) {
            t7.setVisibility(View.GONE);
            CartableHintsCount.setVisibility(View.GONE);
        } else {
            t7.setVisibility(View.VISIBLE);
            CartableHintsCount.setVisibility(View.VISIBLE);
        }
        if (CartableLinkedCount.getText().toString().trim().equals("0")) {
            t8.setVisibility(View.GONE);
            CartableLinkedCount.setVisibility(View.GONE);
        } else {
            t8.setVisibility(View.VISIBLE);
            CartableLinkedCount.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Answers whether the local Cartable table has a row with this id and its IsEdited column set
     * to '1'.
     */
    private boolean cartableIsEdited(String cartableId) {
        // a null id never matches a row
        if (cartableId == null) {
            return false;
        }
        // The id is bound through the ? argument rather than joined into the SQL text, while the
        // IsEdited value is a fixed literal.
        String selection = Cartable.Column.CartableId + " = ? and " + Cartable.Column.IsEdited + " = '1'";
        Cursor c = db.query(Cartable.Column.TABLE, null, selection,
                new String[]{cartableId}, null, null, null);
        // moveToFirst is true when the query returns at least one row, so two matching rows still
        // give true.
        boolean found = c.moveToFirst();
        // The cursor is closed before returning, so each call releases what it opened.
        c.close();
        return found;
    }
}
