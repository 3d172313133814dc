/*
 * Shows a topic's title and plays its video through TopicVideoPlayHelper, which calls back here to
 * attach or detach the player view. onCreate sets up the helper with the intent's video and title,
 * and a click on the play view passes that view's vertical screen position to the helper. The
 * lifecycle methods pass pause, resume, orientation and destroy on to the helper, and the player's
 * full-screen button flips the requested orientation.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.BaseActivity;

/**
 * A topic page: its title and its video, which plays in place when the play view is clicked.
 * Started with the VideoBean in EXTRA_VIDEO and the title in EXTRA_TITLE.
 */
public class ContentDetailActivity extends BaseActivity implements TopicVideoPlayHelper.TopicVideoListener {
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_TITLE = "title";
    /**
     * The screen width in portrait, the player's height in landscape.
     */
    public static int mScreenWidth;

    private TopicVideoPlayHelper mVideoPlayHelper;
    private FrameLayout mVideoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_content_detail);
        // Set on every onCreate, so the static value follows the latest instance.
        mScreenWidth = UiUtils.getScreenWidth(this);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.topic_title)).setText(title);
        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
        // The helper must exist before its listener is set and the video is given to it; the third
        // argument is left null.
        mVideoPlayHelper = new TopicVideoPlayHelper(this, mVideoContainer, null);
        mVideoPlayHelper.setTopicVideoListener(this);
        mVideoPlayHelper.onVideoInit((VideoBean) getIntent().getSerializableExtra(EXTRA_VIDEO), title);
        findViewById(R.id.video_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                // location[1] is the play view's y coordinate on screen.
                v.getLocationOnScreen(location);
                mVideoPlayHelper.onPlayClick(location[1]);
            }
        });
    }

    @Override
    public void addVideoView(int top) {
        View player = mVideoPlayHelper.getContentView();
        // Adding a view that already has a parent throws, so repeated calls attach the player only
        // once.
        if (player.getParent() == null) {
            mVideoContainer.addView(player);
        }
        mVideoPlayHelper.setOnAllScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the other orientation: landscape asks for portrait, anything else for
                // landscape.
                setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    @Override
    public void removeVideoView() {
        mVideoContainer.removeView(mVideoPlayHelper.getContentView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause flag is set before the player is paused, and cleared before it resumes in
        // onResume.
        mVideoPlayHelper.setPause(true);
        mVideoPlayHelper.pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayHelper.setPause(false);
        mVideoPlayHelper.onPlayResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the activity handles configuration changes itself; landscape hides the
        // action bar to give the player the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionBar.hide();
            mVideoPlayHelper.setOrientationLandspace();
        } else {
            mActionBar.show();
            mVideoPlayHelper.setOrientaionPortrait();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before unregistering the helper's network receiver.
        mVideoPlayHelper.releaseVideoAndVideoView();
        mVideoPlayHelper.unregisterNetworkReceiver();
    }
}
