/*
 * Resolves a theme attribute and applies it as a text colour.
 */
package com.evvenix.module.guess.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Colours that the app theme sets through attributes.
 */
public class ThemeUtil {

    public static int getTextColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // References are followed, so an attribute naming a colour resource yields the colour; if
        // unresolved, data stays 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static void setTextColor(int attr, TextView textView) {
        textView.setTextColor(getTextColor(textView.getContext(), attr));
    }
}
