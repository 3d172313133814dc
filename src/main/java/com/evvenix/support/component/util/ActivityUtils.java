/*
 * Starts activities from a target class or a ready intent, and finishes them; the class form
 * builds an explicit intent from the given activity.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    public static void next(Activity activity, Class<?> target) {
        next(activity, new Intent(activity, target));
    }

    public static void next(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void goBack(Activity activity) {
        activity.finish();
    }
}
