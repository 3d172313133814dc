/*
 * Inflates the controller layout into the anchor, replacing any controller placed there before,
 * and wires its buttons and seek bar to the IjkVideoView given through setMediaPlayer. show makes
 * the bottom bar visible and refreshes progress once a second while showing. It also schedules a
 * hide after three seconds unless an advert is up; hide stops the updates. The controller
 * registers with AdvertManager, and the video advert it delivers stays up until playback starts.
 * Listeners supply the current quality, react to showing and hiding, reload the video and handle
 * the back button.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.R;

import java.util.List;
import java.util.Locale;

/**
 * The controls laid over the small player: title bar, play/pause, seek bar, time, quality,
 * full screen, the advert overlay and a live stream's audience.
 */
public class VideoSmallMediaController {
    /**
     * True while the advert overlay is on screen.
     */
    public static boolean isShowAd = false;
    /**
     * Milliseconds from show to the scheduled hide.
     */
    private static final int SHOW_TIMEOUT = 3000;

    private IjkVideoView mPlayer;
    private View mRoot;
    private View mTopBar;
    private TextView mTitleView;
    private TextView mPlayPauseView;
    private SeekBar mSeekBar;
    private TextView mTimeView;
    private TextView mQualityView;
    private TextView mFullScreenView;
    private TextView mAdvertView;
    private TextView mAudienceView;
    private boolean mShowing;
    private boolean mIsLive;
    /**
     * Set when the video advert arrives and cleared once playback starts, so that the advert taken
     * down as the video starts loading comes back until then.
     */
    private boolean mAdvertDue;
    private long mDuration;
    private EposideSettingController mSettingController;
    private EposideSettingController mErrorReportController;
    private QualitySettingListener mQualitySettingListener;
    private ControllerHideShowListener mControllerHideShowListener;
    private OnRefreshListener mOnRefreshListener;
    private OnBackClickListener mOnBackClickListener;
    /**
     * Built on the looper of the thread that constructs the controller, so hide and the progress
     * updates run on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mHider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every second only while showing; hide also removes any pending run.
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public interface QualitySettingListener {
        String getCurrentQuality();

        String getDefaultQuality();
    }

    public interface ControllerHideShowListener {
        void onControllerShow();

        void onControllerHide();
    }

    public interface OnRefreshListener {
        void onRefreshVideo();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public VideoSmallMediaController(Activity activity, FrameLayout anchor) {
        // Inflated against the anchor for its layout params but not attached yet; it is added
        // after the previous controller is removed.
        mRoot = LayoutInflater.from(activity).inflate(R.layout.video_small_media_controller, anchor, false);
        // A rebuilt controller takes the place of the one before it and keeps its full-screen
        // listener.
        View previous = anchor.findViewById(R.id.controller_root);
        anchor.removeView(previous);
        anchor.addView(mRoot);
        mTopBar = mRoot.findViewById(R.id.controller_top_bar);
        mTitleView = (TextView) mRoot.findViewById(R.id.controller_title);
        mPlayPauseView = (TextView) mRoot.findViewById(R.id.controller_play_pause);
        mSeekBar = (SeekBar) mRoot.findViewById(R.id.controller_seek_bar);
        mTimeView = (TextView) mRoot.findViewById(R.id.controller_time);
        mQualityView = (TextView) mRoot.findViewById(R.id.controller_quality);
        mFullScreenView = (TextView) mRoot.findViewById(R.id.controller_full_screen);
        mAdvertView = (TextView) mRoot.findViewById(R.id.controller_advert);
        mAudienceView = (TextView) mRoot.findViewById(R.id.controller_audience);
        if (previous != null) {
            // The previous listener comes from the old full-screen view's tag, which
            // setOnAllScreenClickListener fills.
            setOnAllScreenClickListener((View.OnClickListener) previous.findViewById(R.id.controller_full_screen).getTag());
        }
        // The video advert, once it arrives, is shown on the controller built last.
        AdvertManager adverts = AppEngine.getInstance().getAdvertHelper();
        if (adverts != null) {
            adverts.setVideoController(this);
        }
        mRoot.findViewById(R.id.controller_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onBackClick();
                }
            }
        });
        mPlayPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses a playing video and resumes a paused one. Otherwise, as when idle,
                // completed or failed, it asks the refresh listener to reload.
                if (isPlaying()) {
                    mPlayer.pause();
                } else if (mPlayer != null && mPlayer.isPaused()) {
                    mPlayer.start();
                } else if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshVideo();
                }
                // Updates the label at once instead of waiting for a player callback.
                setPlayPauseState();
            }
        });
        mQualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSettingController != null) {
                    // Without a quality listener the dialog opens with no row checked.
                    mSettingController.show(mQualitySettingListener == null ? null : mQualitySettingListener.getCurrentQuality());
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Progress is in thousandths of the duration, as updateProgress writes it; for
                    // example, 250 in a 200000 ms video seeks to 50000 ms.
                    mPlayer.seekTo((int) (getDuration() * seekBar.getProgress() / 1000));
                }
            }
        });
        // Starts hidden; no hide/show listener can be set yet, so none is told.
        hide();
    }

    /**
     * Package-private; IjkVideoView.setMediaController calls it.
     */
    void setMediaPlayer(IjkVideoView player) {
        mPlayer = player;
    }

    public static String formatTime(long millis) {
        // Negative times show as 00:00. For example, 125000 ms gives 02:05, and minutes don't roll
        // into hours, so two hours print as 120:00.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private long getDuration() {
        // Prefers the player's duration when positive. Before preparation the view reports -1, so
        // the value from setDuration is used.
        return mPlayer != null && mPlayer.getDuration() > 0 ? mPlayer.getDuration() : mDuration;
    }

    private void updateProgress() {
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        long duration = getDuration();
        // For example, 30000 ms of 120000 ms gives 250; a zero or unset duration leaves 0.
        mSeekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        // Live streams show a fixed label in place of times.
        mTimeView.setText(mIsLive ? "直播" : formatTime(position) + "/" + formatTime(duration));
    }

    public void show() {
        mShowing = true;
        mRoot.findViewById(R.id.controller_bottom_bar).setVisibility(View.VISIBLE);
        setPlayPauseState();
        // Removing before posting keeps a single updater chain however often show is called.
        mHandler.removeCallbacks(mProgressUpdater);
        mHandler.post(mProgressUpdater);
        mHandler.removeCallbacks(mHider);
        // While the advert is up the controls stay until hide is called.
        if (!isShowAd) {
            mHandler.postDelayed(mHider, SHOW_TIMEOUT);
        }
        if (mControllerHideShowListener != null) {
            mControllerHideShowListener.onControllerShow();
        }
    }

    public void hide() {
        mShowing = false;
        mRoot.findViewById(R.id.controller_bottom_bar).setVisibility(View.GONE);
        mHandler.removeCallbacks(mProgressUpdater);
        if (mControllerHideShowListener != null) {
            mControllerHideShowListener.onControllerHide();
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setPlayPauseState() {
        mPlayPauseView.setText(isPlaying() ? "暂停" : "播放");
        // Once playback is seen the flag clears until the next showVideoAdvert; until then every
        // refresh restores the advert.
        mAdvertDue = mAdvertDue && !isPlaying();
        if (mAdvertDue) {
            addAdvertView();
        }
        updateProgress();
    }

    public void setPauseButtonState() {
        setPlayPauseState();
    }

    /**
     * The controls come up at completion and, as the player no longer plays, show the play label.
     */
    public void onCompletion() {
        show();
    }

    public void setMediaTitle(String title) {
        mTitleView.setText(title);
    }

    public TextView getEpisodeSetting() {
        return mQualityView;
    }

    public TextView getEpisodeSettingText() {
        return getEpisodeSetting();
    }

    /**
     * Shows the quality's name, as 标清, 高清 or 超清.
     */
    public void setEpisodeSetting(String qualityText, String quality) {
        mQualityView.setText(qualityText);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
        // Turning live off shows the seek bar again.
        mSeekBar.setVisibility(isLive ? View.GONE : View.VISIBLE);
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void hiddenSeekBar() {
        mSeekBar.setVisibility(View.GONE);
    }

    public void setmIsVideoLive(boolean isVideoLive) {
        // Only the audience view changes here; the time label's live text follows setIsLive.
        mAudienceView.setVisibility(isVideoLive ? View.VISIBLE : View.GONE);
    }

    public void setVideoLiveAudience(String audience) {
        // The count is shown with a fixed suffix after it.
        mAudienceView.setText(audience + "人在看");
    }

    /**
     * Puts the live audience at the bottom of the player, or back at its top.
     */
    public void videoLiveBottom(boolean isBottom) {
        ((FrameLayout.LayoutParams) mAudienceView.getLayoutParams()).gravity = Gravity.RIGHT | (isBottom ? Gravity.BOTTOM : Gravity.TOP);
        // The new gravity applies only after a layout pass.
        mAudienceView.requestLayout();
    }

    /**
     * Shows the first video advert over the player, unless playback has already started.
     */
    public void addAdvertView() {
        AdvertManager adverts = AppEngine.getInstance().getAdvertHelper();
        List<AdvertManager.AdvertBean.Advert> videoAdverts = adverts == null ? null : adverts.getAdverts(AdvertManager.VIDEO_MODE);
        // Only the first advert's title is shown, and only while not playing and with a non-empty
        // list; otherwise the overlay stays as it was.
        if (!isPlaying() && videoAdverts != null && !videoAdverts.isEmpty()) {
            mAdvertView.setText("广告  " + videoAdverts.get(0).getTitle());
            mAdvertView.setVisibility(View.VISIBLE);
            // Static, so show stops scheduling the auto-hide in every controller until
            // removeAdvertView clears it.
            isShowAd = true;
        }
    }

    /**
     * The video advert has arrived: it shows until playback starts.
     */
    public void showVideoAdvert() {
        mAdvertDue = true;
        // Shown at once when not playing; setPlayPauseState keeps restoring it while mAdvertDue
        // holds.
        addAdvertView();
    }

    public void removeAdvertView() {
        mAdvertView.setVisibility(View.GONE);
        // Clearing it lets show schedule the auto-hide again.
        isShowAd = false;
    }

    public void showTopMediaController() {
        mTopBar.setVisibility(View.VISIBLE);
    }

    public void hidenTopMediaController() {
        mTopBar.setVisibility(View.GONE);
    }

    public void resetScreen() {
        // Only the top bar is hidden; the bottom bar keeps its state.
        hidenTopMediaController();
    }

    public void removeAllPopupController() {
        // Only the quality dialog is closed.
        if (mSettingController != null) {
            mSettingController.dismiss();
        }
    }

    public void setSettingController(EposideSettingController controller) {
        mSettingController = controller;
    }

    public void setErrorReportController(EposideSettingController controller) {
        mErrorReportController = controller;
    }

    public void setmQualitySettingListener(QualitySettingListener listener) {
        mQualitySettingListener = listener;
    }

    public void setControllerHideShowListener(ControllerHideShowListener listener) {
        mControllerHideShowListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setOnAllScreenClickListener(View.OnClickListener listener) {
        mFullScreenView.setOnClickListener(listener);
        // The tag lets a controller built later on the same anchor take this listener over.
        mFullScreenView.setTag(listener);
    }
}
