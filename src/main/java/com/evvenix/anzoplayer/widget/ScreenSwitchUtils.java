/*
 * Keeps one shared instance, created by the first init and pointed at the given activity on every
 * init. start enables an orientation listener built on first use, and stop disables it. Each
 * reading is mapped to a requested orientation, which is set only when it differs from what the
 * activity already requests.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * While started, turns the screen with the device: landscape either way, or back to portrait.
 */
public class ScreenSwitchUtils {
    private static ScreenSwitchUtils instance;

    private Activity mActivity;
    private OrientationEventListener mListener;

    public static ScreenSwitchUtils init(Activity activity) {
        if (instance == null) {
            instance = new ScreenSwitchUtils();
        }
        instance.mActivity = activity;
        return instance;
    }

    public void start(Activity activity) {
        mActivity = activity;
        if (mListener == null) {
            // Built once on the application context, so later start calls re-enable the same
            // listener even for another activity.
            mListener = new OrientationEventListener(activity.getApplicationContext()) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onDeviceTurned(degrees);
                }
            };
        }
        mListener.enable();
    }

    public void stop() {
        if (mListener != null) {
            mListener.disable();
        }
    }

    void onDeviceTurned(int degrees) {
        int orientation;
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        } else if (degrees > 60 && degrees < 120) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 240 && degrees < 300) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees < 30 || degrees > 330) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        if (mActivity != null && mActivity.getRequestedOrientation() != orientation) {
            mActivity.setRequestedOrientation(orientation);
        }
    }
}
