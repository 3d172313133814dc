/*
 * Converts dp to pixels and reads the screen width in pixels.
 */
package com.evvenix.support.component.util;

import android.content.Context;

public class UiUtils {

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
