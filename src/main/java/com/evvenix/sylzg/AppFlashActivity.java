/*
 * Splash screen that records itself as the app's splash class, asks TopicDao to refresh the topic
 * label list, then after 500 ms opens MainActivity and finishes itself. Resume and pause are
 * reported to UMengAgent, and destroying the activity clears the handler so the delayed navigation
 * cannot run afterwards.
 */
package com.evvenix.sylzg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.evvenix.UMengAgent;
import com.evvenix.advert.activity.BaseAdvertActivity;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.HashMap;

public class AppFlashActivity extends BaseAdvertActivity {

    /**
     * Created with the activity on the main thread; it holds only the delayed navigation Runnable,
     * which onDestroy removes.
     */
    private Handler mFlashHandler = new Handler();

    private TopicDao mTopicDao;

    // Only checked below API 23; on newer versions this always reports false.
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < 23) {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplicationContext.splashClass = AppFlashActivity.class;
        mTopicDao = new TopicDao(getApplicationContext());
        updateTopicLabelList();
        mFlashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing after starting MainActivity removes the splash from the back stack, so
                // Back does not return here.
                ActivityUtils.next(AppFlashActivity.this, MainActivity.class);
                finish();
            }
        }, 500);
    }

    private void updateTopicLabelList() {
        HashMap<String, String> param = new HashMap<>();
        // The only parameter sent to updateLabelsList; the key is passed as the literal string
        // shown.
        param.put("params[alias]", "topic_category");
        mTopicDao.updateLabelsList(param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so a destroy within 500 ms
        // cancels navigation to MainActivity.
        mFlashHandler.removeCallbacksAndMessages(null);
    }

}
