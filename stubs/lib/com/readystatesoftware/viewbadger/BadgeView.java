// Stand-in for the BadgeView library (not served by any registry): a small TextView shown over a
// target view, which it wraps with the badge in a FrameLayout at the target's place.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_BOTTOM_LEFT = 3;

    private int position = Gravity.TOP | Gravity.RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setPadding(8, 0, 8, 0);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout container = new FrameLayout(context);
        parent.removeView(target);
        parent.addView(container, index, target.getLayoutParams());
        container.addView(target);
        container.addView(this);
    }

    public void setBadgePosition(int layoutPosition) {
        position = layoutPosition == POSITION_BOTTOM_LEFT ? Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
    }

    public void show() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position));
        setVisibility(VISIBLE);
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            show();
        }
    }
}
