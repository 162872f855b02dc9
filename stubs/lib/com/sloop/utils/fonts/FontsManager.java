// Stand-in for the FontsManager font library (not served by any registry): loads one font from the
// app's assets and applies it to every TextView of an activity or a view tree.
package com.sloop.utils.fonts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontsManager {
    private static Typeface typeface;

    public static void initFormAssets(Context context, String fontPath) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    public static void changeFonts(Activity activity) {
        changeFonts(activity.getWindow().getDecorView());
    }

    public static void changeFonts(View view) {
        if (typeface == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeFonts(group.getChildAt(i));
            }
        }
    }
}
