/*
 * Starts an activity for a page type: PAGE_SIGN_IN opens SignInActivity, and PAGE_BROWSER opens
 * the bundle's "url" value with ACTION_VIEW.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evvenix.login.SignInActivity;

/**
 * Opens the pages that live outside the app's own screens.
 */
public class TopicHelper {
    public static final int PAGE_SIGN_IN = 0;
    public static final int PAGE_BROWSER = 2;

    /**
     * Any other type, or PAGE_BROWSER with a null bundle, does nothing.
     */
    public void gotoExternalPage(Activity activity, int type, Bundle bundle) {
        if (type == PAGE_SIGN_IN) {
            activity.startActivity(new Intent(activity, SignInActivity.class));
        } else if (type == PAGE_BROWSER && bundle != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url"))));
        }
    }
}
