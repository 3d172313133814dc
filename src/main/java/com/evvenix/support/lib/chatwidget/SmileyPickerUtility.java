package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.util.TypedValue;

public class SmileyPickerUtility {

    /**
     * The theme's action bar height in pixels; 0 when it sets none.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
