/*
 * Plays a topic item's video: it builds or adopts a layout holding an IjkVideoView, resolves
 * stream URLs for the sd, hd and shd qualities, and plays the one matching the saved default. URLs
 * come from a site parser callback or, when that defers to Lua, from a server video-data request
 * whose parse_type chooses between server-given URLs and a client Lua parse in an AsyncTask. On
 * Lua-path play errors, handPlayError moves that mode on to a client parse or a server re-parse;
 * if it cannot, quality steps down shd, hd, sd. Positions and the default quality persist in
 * PLAY_SETTING preferences, two Handlers poll play state, and unregisterNetworkReceiver undoes the
 * receiver the constructor registers.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androlua.LuaParserManage;
import com.evvenix.anzoplayer.VideoContanst;
import com.evvenix.anzoplayer.VideoParserManager;
import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;
import com.evvenix.anzoplayer.utils.LogTool;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.IRenderView;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.PopupProgressController;
import com.evvenix.anzoplayer.widget.ScreenSwitchUtils;
import com.evvenix.anzoplayer.widget.TextureRenderView;
import com.evvenix.anzoplayer.widget.VideoSmallMediaController;
import com.evvenix.anzoplayer.widget.VideoSmallMediaController.ControllerHideShowListener;
import com.evvenix.anzoplayer.widget.VideoSmallMediaController.OnRefreshListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.crash.CrashHandler;
import com.evvenix.crash.LogType;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.report.dao.VideoWorkerDao;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TopicVideoPlayHelper implements VideoSmallMediaController.QualitySettingListener, IRequestStatusListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
    /**
     * Simple class name, sent as the request tag with the server re-parse request in
     * sendVideoParseReport.
     */
    private String tag = TopicVideoPlayHelper.class.getSimpleName();
    private TopicVideoListener mTopicVideoListener = null;
    protected IjkVideoView mVideoView;
    /**
     * URL handed to the player by startPlay. fetchUrl seeds it with sd_url, then init,
     * autoSelectUrl, getVideoUrl and fetchLuaUrl overwrite it by quality. It can become null along
     * the way, and startPlay turns null into an empty string before use.
     */
    protected String url = "";
    protected String mReason;
    /**
     * Per-quality stream URLs. resetUrls sets them to null, while the release and server-parse
     * paths set them to empty strings. For that reason the availability checks treat null, empty
     * and the text "null" all as absent.
     */
    protected String sd_url;
    protected String shd_url;
    protected String hd_url;
    protected int mVideoHeight;
    /**
     * Current quality key, one of "sd", "hd" or "shd". onError reads it to pick the next lower
     * quality, and changeVideoQuality persists it as DEFAULT_TYPE.
     */
    protected String mCurrentQuality = "sd";
    protected String mDefaultQuality = "sd";
    protected VideoSmallMediaController mediaController;
    protected VideoBean mVideoBean = null;
    protected VideoBean mTopicVideoBean = null;
    /**
     * Availability flags for sd, hd and shd at indexes 0, 1 and 2. The same array is handed to
     * each new EposideSettingController. The setters here only switch entries to true; only a
     * server re-parse result of type videoInfo clears them.
     */
    protected boolean[] isValids = new boolean[]{false, false, false};
    protected String title;
    /**
     * Starts true, so the quality picker refuses changes until a buffering end, or a buffering
     * start while playing, clears it. changeVideoQuality sets it again for the next switch.
     */
    protected boolean isChangeingVideoQulity = true;
    /**
     * Set by setOrientationLandspace and cleared by setOrientaionPortrait. It decides whether
     * error dialogs, completion and the back button also return the activity to portrait.
     */
    protected boolean mIsFullIsScreen = false;

    protected boolean isComplete = false;
    /**
     * Vertical offset computed by onPlayClick and passed to TopicVideoListener.addVideoView.
     */
    private int mVideoToTop = 0;
    private int mVideoType = 0;
    /**
     * requst vaule
     */
    public static final int REQUEST_VIDEO_DATA = 1000;
    /**
     * Id of the sendVideoParseReport request; REQUEST_VIDEO_DATA tags sendVideoReq. onSuccess and
     * onError switch on these two ids.
     */
    public static final int REQUEST_VIDEO_PARSER = 1001;

    protected Integer mCode = 101;

    protected boolean isSeekBuffer = false;
    private EposideSettingController settingController;
    protected FrameLayout videoContainerLayout;
    protected LinearLayout loadRateLayout;
    protected FrameLayout videoFrameRootLayout;
    protected RelativeLayout mQualitySettingRelativeLayout;
    private ProgressBar mProgressBarView;
    protected TextView loadRateView;
    protected TextView downloadRateView;
    private View mRootView;
    protected ImageView closeView;
    public static final int DIALOG_PLAYT_REQ = 10;
    private BaseActivity mActivity;
    private String itemid;
    private ScreenSwitchUtils mScreenSwitchUtils;

    /**
     * Message ids: MSG_PALY_VIDEO belongs to playHandler, and the two check ids to
     * checkPlayStateHandler.
     */
    protected final int MSG_PALY_VIDEO = 100;
    protected final int MSG_CHECK_PALY_VIDEO = 101;
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO = 102;
    /**
     * Poll interval of 1000 ms between play-state checks.
     */
    protected final int MSG_TIME_DELAY_TIME = 1000;
    /**
     * Loading timeout of 30 000 ms, after which checkPlayStateHandler shows the error dialog if
     * playback has not started.
     */
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME = 1000 * 30;

    private boolean mIsBuffering;
    private boolean isPause = false;
    private RelativeLayout mNetworkErrorLayout;
    private TextView mTryRefresh;
    private TextView mTipView;
    protected long mCurrentPosition;
    private ImageView backBtn;
    private boolean isRegist;

    private TopicDao mTopicDao;
    private VideoWorkerDao mVideoWorkerDao;
    /**
     * 从lua服务端获取
     */
    private static String PARSE_TYPE_USE_BOTH = "0";
    /**
     * Modes "0" and "1" both take the fetchUrl/init route in initUrlAndPlay. On a play error
     * handPlayError has a branch only for "0", so mode "1" goes straight to the quality step-down
     * in onError.
     */
    private static String PARSE_TYPE_USE_SERVER = "1";
    /**
     * lua 客户端解析
     */
    private static String PARSE_TYPE_USE_CLIENT = "2";
    /**
     * videoWorker接口服务 直接提供视频Url
     */
    private static String PARSE_TYPE_USE_WIDEO_WORKER = "100";
    /**
     * 尝试使用videoWorker解析模式，但是依旧播放失败情况
     */
    private static String PARSE_TYPE_USE_WIDEO_WORKER_FAIL = "101";

    /**
     * Return codes of fetchLuaUrl, checked in FetchVideoUrlTask.onPostExecute.
     */
    private static final String CLIENT_PARSE_FAIL = "1";
    private static final String CLIENT_PARSE_SUCCESS = "0";
    /**
     * Values of videoParseUse, which records whether the current URLs came from the server or the
     * client parse; it is reported as url_type.
     */
    private static final String PARSE_USE_CLIENT = "CLIENT";
    private static final String PARSE_USE_SERVER = "SERVER";

    /**
     * Keys of the error-report payloads built by uploadVideoPlayError and uploadDolitError.
     */
    private static final String PARAM_KEY_URL_TYPE = "url_type";
    private static final String PARAM_KEY_URL = "url";
    private static final String PARAM_KEY_LUA_VERSION = "lua_version";
    private static final String PARAM_KEY_PARSE_TYPE = "parse_type";
    private static final String PARAM_KEY_QUALITY = "quality";
    private static final String PARAM_KEY_NETWORK = "network";
    private static final String PARAM_KEY_ERROR_CONTENT = "error_content";
    private static final String PARAM_KEY_SOURCE = "source";

    /**
     * Preferences file shared by DEFAULT_TYPE (the default quality) and the per-item playback
     * positions, which are stored as longs keyed by item id.
     */
    protected static final String PLAY_SETTING = "PLAY_SETTING";
    /**
     * Live value of VideoBean.getIs_live(); on-demand items are matched against the literal "0"
     * instead.
     */
    protected static final String CONTAST_IS_LIVE = "1";

    public ImageView imgbuffer;

    /**
     * Parse mode copied from the bean's parse_type by initUrlAndPlay and the quality picker.
     * handPlayError then moves it on to "100" or "101".
     */
    private String mParseMode = "";
    private String videoParseUse = "";
    /**
     * True once DolitSiteParserManager has supplied the bean. It selects the branch in onError
     * that reports and steps quality down without calling handPlayError.
     */
    private boolean isDolit;
    private String mVideoLiveAudience;
    private boolean mIsVideoLive;

    private Animator mCurrentAnimator;
    private SimpleDialogFragment mDialog;
    private int mShortAnimationDuration;

    /**
     * Copy of mVideoToTop taken at the end of prePlayVideo and exposed to callers.
     */
    public int point = 0;
    /**
     * Trace of method calls appended throughout the class; unregisterNetworkReceiver writes it to
     * the crash log.
     */
    private StringBuilder logStr = new StringBuilder();

    /**
     * The listener is applied only when initMediaController builds a new controller. Set it before
     * playback starts so it reaches that controller.
     */
    public void setControllerHideShowListener(ControllerHideShowListener mControllerHideShowListener) {
        this.mControllerHideShowListener = mControllerHideShowListener;
    }

    private ControllerHideShowListener mControllerHideShowListener;

    /**
     * 播放是否初始化完毕
     */
    private boolean mIsPlayInited;
    /**
     * 是否是UI暂停
     * 由于视频loadingInstane 会独立进行，所以这里记录ui点击暂停情况
     * 应对特殊情况，比如loading中onStop进行，然后优先进行loading操作，造成播放操作
     */
    private boolean mIsUiPause;

    /**
     * A null contentView inflates topic_video_frame and uses its root frame. Otherwise the given
     * view is adopted, R.id.buffer serves as the frame root, and the close button is removed. The
     * connectivity receiver is registered immediately, so each instance needs a matching
     * unregisterNetworkReceiver. The closing position lookup returns 0 here because no video view
     * exists yet.
     */
    public TopicVideoPlayHelper(BaseActivity activity, ViewGroup parent, View contentView) {
        this.mActivity = activity;
        if (contentView == null) {
            mRootView = LayoutInflater.from(mActivity).inflate(R.layout.topic_video_frame, parent, false);
            videoFrameRootLayout = (FrameLayout) mRootView.findViewById(R.id.video_frame_root_layout);
        } else {
            mRootView = contentView;
            videoFrameRootLayout = (FrameLayout) mRootView.findViewById(R.id.buffer);
        }
        mQualitySettingRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.quality_seting_layout);
        mProgressBarView = (ProgressBar) mRootView.findViewById(R.id.probar);
        loadRateView = (TextView) mRootView.findViewById(R.id.load_rate);
        loadRateLayout = (LinearLayout) mRootView.findViewById(R.id.rate_layout);
        downloadRateView = (TextView) mRootView.findViewById(R.id.download_rate);
        videoContainerLayout = (FrameLayout) mRootView.findViewById(R.id.video_frame_layout);
        closeView = (ImageView) mRootView.findViewById(R.id.close_video);

        mTryRefresh = (TextView) mRootView.findViewById(R.id.refresh);
        mTipView = (TextView) mRootView.findViewById(R.id.tip);
        mNetworkErrorLayout = (RelativeLayout) mRootView.findViewById(R.id.network_error_layout);
        mTryRefresh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backBtn = (ImageView)mRootView.findViewById(R.id.back_btn);
        // With an adopted view the close button is hidden and dropped; every later closeView use
        // is null-guarded.
        if (contentView != null) {
            closeView.setVisibility(View.GONE);
            closeView = null;
        }
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // releaseVideoAndVideoView saves the position first; this then zeroes only the
                    // in-memory copy. Preferences keep the saved value for a later startPlay once
                    // a view exists.
                    releaseVideoAndVideoView();
                    mCurrentPosition = 0L;
                    logStr.append("closeView-->");

                }
            });
        }

        // Both data sources report to this object, so their replies come back through onSuccess
        // and onError keyed by request id.
        mTopicDao = new TopicDao(mActivity);
        mVideoWorkerDao = new VideoWorkerDao();
        mTopicDao.setListener(this);
        mVideoWorkerDao.setListener(this);

        registerNetworkReceiver();
        mScreenSwitchUtils = ScreenSwitchUtils.init(mActivity);
        mCurrentPosition = getVideoLastPosition(itemid);
    }

    /**
     * 网络状态广播是否已注册
     */
    public void setIsRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }

    public boolean getIsRegist() {
        return this.isRegist;
    }

    /**
     * Responses without a body are ignored.
     */
    @Override
    public void onSuccess(int requestId, BaseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        switch (requestId) {
            // Server re-parse result. "goweb" and unknown types offer the source page through the
            // error dialog. "videoInfo" clears all URLs and flags, rebuilds the view and
            // controller, adopts the returned bean, and plays with autoSelectUrl as the fallback.
            // Any exception, such as a bean of another class, ends the case silently.
            case REQUEST_VIDEO_PARSER:
                try {
                    videoParseUse = PARSE_USE_SERVER;
                    VideoParseBean bean = (VideoParseBean) responseBean;
                    FileUtils.savePlayerLogToFile("videoworker 获取成功", itemid);

                    if (bean == null || bean.getData() == null) {
                        break;
                    }
                    String type = bean.getData().getType();
                    if ("goweb".equals(type)) {
                        showVideoErrorDilaog();
                    } else if ("videoInfo".equals(type)) {
                        sd_url = "";
                        hd_url = "";
                        shd_url = "";
                        isValids[0] = false;
                        isValids[1] = false;
                        isValids[2] = false;
                        // The old player is released before the rebuild so that its position is
                        // saved and its watchdogs are cancelled.
                        releaseVideo();
                        initVideoView();
                        mVideoBean = bean.getData().getVideoInfo();
                        initUrlAndPlay(true);
                    } else {
                        showVideoErrorDilaog();
                    }
                } catch (Exception e) {
                }
                break;
            // Reply to sendVideoReq. Live flags are pushed only when both the controller and the
            // view exist. initUrlAndPlay(false) then skips the auto-select fallback on the
            // server-URL routes.
            case REQUEST_VIDEO_DATA:
                videoParseUse = PARSE_USE_SERVER;
                mVideoBean = ((VideoInfoModel) responseBean).getData();
                if (mVideoBean != null) {
                    if (null != mediaController && null != mVideoView)
                        if ("0".equals(mVideoBean.getIs_live())) {
                            mediaController.setIsLive(false);
                            mVideoView.setIsLive(false);
                        } else if (CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
                            mediaController.setIsLive(true);
                            mVideoView.setIsLive(true);
                        }
                    initUrlAndPlay(false);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onStart(int requestId) {

    }

    /**
     * Only re-parse failures are handled. When the current bean lacks a source URL, the topic bean
     * is restored first so the dialog's source-page button has a URL to open.
     */
    @Override
    public void onError(VolleyError e, int requestId) {
        switch (requestId) {
            case REQUEST_VIDEO_PARSER:

                if (mVideoBean != null && mVideoBean.getSource_url() != null) {
                    showVideoErrorDilaog();
                } else {
                    mVideoBean = mTopicVideoBean;
                    showVideoErrorDilaog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化play
     */
    private void initUrlAndPlay(boolean isVideoWorkerPlay) {
        //视频处理模式
        mParseMode = mVideoBean.getParse_type();
        // Routes by parse_type. Mode "2" starts a client Lua parse at the default quality in a
        // FetchVideoUrlTask, which plays when it finishes. Every other mode plays the URLs the
        // bean already carries. isVideoWorkerPlay true lets an empty URL after init fall back to
        // the best available quality.
        logStr.append("initUrlAndPlay-mParseMode:" + mParseMode + "-->");
        FileUtils.savePlayerLogToFile("播放地址解析模式:" + mParseMode, itemid);
        if (PARSE_TYPE_USE_BOTH.equals(mParseMode) || PARSE_TYPE_USE_SERVER.equals(mParseMode)) {
            fetchUrl();
            init();
            // Example: default "hd" with only shd_url set leaves url null after fetchUrl and init;
            // autoSelectUrl then picks shd.
            if (isVideoWorkerPlay && TextUtils.isEmpty(url)) {
                autoSelectUrl();
            }
            startPlay();
        } else if (PARSE_TYPE_USE_CLIENT.equals(mParseMode)) {
            String sourceUrl = mVideoBean.getSource_url();
            String currentQuality = getDefaultQuality();
            FetchVideoUrlTask urlTask = new FetchVideoUrlTask(sourceUrl, mVideoBean, false, currentQuality);
            // From API 11 the task runs on the shared thread pool instead of the serial default
            // executor, so it is not queued behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                urlTask.execute();
            }
        } else {
            fetchUrl();
            init();
            if (isVideoWorkerPlay && TextUtils.isEmpty(url)) {
                autoSelectUrl();
            }
            startPlay();
        }
    }

    /**
     * Fills each quality from its direct URL, or else from FileUtils.saveMultiVideoUrl on the
     * matching multi_mp4 value, keeping only a non-empty result. resetUrls runs first, so a
     * quality with neither source stays null. url is then set to sd_url as the starting choice,
     * which init may replace.
     */
    public void fetchUrl() {
        logStr.append("fetchUrl-->");
        resetUrls();
        if (mVideoBean != null && mVideoBean.getVideo_urls() != null) {
            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
                sd_url = mVideoBean.getVideo_urls().getSd();
            } else {
                String multi_mp4_sd = mVideoBean.getVideo_urls().getMulti_mp4_sd();
                String multiSdUrl = FileUtils.saveMultiVideoUrl(multi_mp4_sd, "sd");
                if (!TextUtils.isEmpty(multiSdUrl)) {
                    sd_url = multiSdUrl;
                }
            }
            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
                hd_url = mVideoBean.getVideo_urls().getHd();
            } else {
                String multi_mp4_hd = mVideoBean.getVideo_urls().getMulti_mp4_hd();
                String multiHdUrl = FileUtils.saveMultiVideoUrl(multi_mp4_hd, "hd");
                if (!TextUtils.isEmpty(multiHdUrl)) {
                    hd_url = multiHdUrl;
                }
            }
            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
                shd_url = mVideoBean.getVideo_urls().getShd();
            } else {
                String multi_mp4_shd = mVideoBean.getVideo_urls().getMulti_mp4_shd();
                String multiShdUrl = FileUtils.saveMultiVideoUrl(multi_mp4_shd, "shd");
                if (!TextUtils.isEmpty(multiShdUrl)) {
                    shd_url = multiShdUrl;
                }
            }
        }
        url = sd_url;
        // Tapping the video area toggles the current controller. The listener is replaced on every
        // call.
        videoContainerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });
    }

    /**
     * Host hooks. addVideoView receives the offset computed in onPlayClick; removeVideoView is
     * called on release and when the non-wifi confirmation appears.
     */
    public interface TopicVideoListener {
        void addVideoView(int top);

        void removeVideoView();
    }

    public void setTopicVideoListener(TopicVideoListener listener) {
        this.mTopicVideoListener = listener;
    }

    public View getContentView() {
        return mRootView;
    }

    /**
     * Returns after a toast when offline. The position is reloaded from preferences, which yields
     * 0 if no view exists yet. The actual start is posted to playHandler, so it runs on that
     * looper after the current work and uses whatever mVideoView and url hold at that moment.
     */
    public void startPlay() {
        logStr.append("startPlay-->");
        if (showNetworkErrorDialog()) {
            return;
        }
        if (mNetworkErrorLayout != null) {
            mNetworkErrorLayout.setVisibility(View.GONE);
        }
        mCurrentPosition = getVideoLastPosition(itemid);
        playHandler.post(new Runnable() {

            @Override
            public void run() {
                LogTool.e("TopicVideoPlayHelper play url : " + url);
                boolean isSegmentPlay;
                if (url == null) {
                    url = "";
                }
                if (mVideoView != null) {
                    // Marked before the UI-pause check, so onPlayResume can start playback later
                    // even when this run was skipped.
                    mIsPlayInited = true;
                    // 当用户还没有播放的时候就点击了视频时的一种保护
                    if (!mIsUiPause) {

                        isComplete = false;
                        if (mediaController != null) {
                            mediaController.removeAdvertView();
                        }
                        // Multi-segment playback is chosen when the bean's video_segment play
                        // value equals VideoContanst.TYPE_MUTIL.
                        if (null != mVideoBean && VideoContanst.TYPE_MUTIL.equals(mVideoBean.getVideo_segment().getPlay())) {
                            isSegmentPlay = true;
                        } else {
                            isSegmentPlay = false;
                        }
                        mVideoView.setVideoPath(url, isSegmentPlay);

                        mVideoView.start();
                        mVideoView.requestFocus();
                        mVideoView.refreshUI();
                        // Resumes from the saved position for on-demand items only.
                        if (mCurrentPosition != 0L && mVideoBean != null && mVideoView != null && !mVideoView.isLive()) {
                            try {
                                mVideoView.seekTo((int) mCurrentPosition);
                            } catch (Exception exception) {
                            }
                        }
                        // Both watchdogs restart here. One is a 1000 ms poll that ends buffering
                        // once the player is playing; the other is a 30 000 ms loading timeout
                        // that shows the error dialog.
                        checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
                        checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_TIME_DELAY_TIME);
                        checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
                        checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_LOADING_TIME_VIDEO,
                                MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME);
                        if (mediaController != null && mediaController.isLive() && mVideoView != null) {
                            mediaController.hiddenSeekBar();
                        }

                    }
                }
            }
        });
    }

    /**
     * mIsUiPause takes the host's isPause flag rather than true, so it counts as a UI pause only
     * if setPause(true) came first. The watchdogs are cancelled so the loading timeout cannot
     * raise the dialog while paused.
     */
    public void pausePlay() {
        LogTool.e("TopicVideoPlayHelper pausePlay ");
        mIsUiPause = isPause;
        if (mVideoView != null) {
            mVideoView.pause();
        }
        releaseHandlerMsg();
    }

    private void releaseHandlerMsg() {
        LogTool.e("TopicVideoPlayHelper releaseHandlerMsg ");
        if (checkPlayStateHandler != null) {
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    /**
     * Restarts the player without touching mIsUiPause, unlike onPlayResume.
     */
    public void resumePlay() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * Clears the UI pause and acts only after a play has been initialised. A paused or buffering
     * view is simply started. Otherwise, including after a release nulled the view, it rebuilds
     * the view, re-picks the URL and plays from the saved position.
     */
    public void onPlayResume() {
        mIsUiPause = false;
        if (mIsPlayInited) {
            if (mVideoBean != null) {
                if (mVideoView != null && (mVideoView.isPaused() || mIsBuffering)) {
                    mVideoView.start();
                } else {
                    try {
                        initVideoView();
                        init();
                        startPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Shows a toast rather than a dialog. Returns true when there is no connection, so callers
     * stop.
     */
    private boolean showNetworkErrorDialog() {
        boolean isError = false;
        if (!NetworkUtils.isConnect(mActivity)) {
            Toast.makeText(mActivity, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
            isError = true;
        }
        return isError;
    }

    /**
     * 初始化视频信息
     */
    public void onVideoInit(VideoBean videoBean, String title) {
        // A null bean leaves the previous item in place. The id taken here keys saved positions
        // and server requests.
        LogTool.e("TopicVideoPlayHelper onVideoInit ");
        logStr.append("onVideoInit-->");
        if (videoBean != null) {
            mTopicVideoBean = videoBean;
            itemid = videoBean.getId();
            this.title = title;
        }
    }

    /**
     * Preloads URLs for on-demand items through parseVideo(true), which never starts playback.
     * videoBean must not be null.
     */
    public void onPrepareLoad(VideoBean videoBean) {
        if (!CONTAST_IS_LIVE.equals(videoBean.getIs_live())){
            mTopicVideoBean = videoBean;
            itemid = videoBean.getId();
            parseVideo(true);
        }
    }

    /**
     * 播放视频
     */
    public void onPlayClick(int top) {
        // An offline tap only shows a toast. On wifi, playback starts at once. On any other
        // network a confirmation dialog is shown and the host's view is removed; the confirm
        // button then continues with prePlayVideo.
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }
        //计算去除状态栏和标题栏后视频的位置
        Rect rectangle = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int sysBar = rectangle.top;
        int titleBar = SmileyPickerUtility.getActionBarHeight(mActivity);

        mVideoToTop = top;
        // The offset is made relative to the content area by subtracting the visible frame top and
        // the action bar height. For example, top 600, frame top 72 and action bar 168 give 360.
        mVideoToTop = mVideoToTop - sysBar;
        mVideoToTop = mVideoToTop - titleBar;

        // The net type string is compared case-insensitively, so "WIFI" and "wifi" both count. The
        // second test is the exact complement of the first.
        if (NetworkUtils.getCurrentNetType(mActivity).compareToIgnoreCase("wifi") != 0) {
            // mStyleDialog4 is shared with showVideoErrorDilaog, so an open dialog of either kind
            // is dismissed before being replaced.
            if (mStyleDialog4 != null && mStyleDialog4.isShowing()) {
                mStyleDialog4.dismiss();
            }
            mStyleDialog4 = AnzoUiDialogManager.initDialog4();
            mStyleDialog4.setContentMessage(mActivity.getString(R.string.dialog_tip_title));
            mStyleDialog4.setDescribtionMessage("在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？");
            mStyleDialog4.setLeftButtonMessage(mActivity.getString(R.string.negative_button));
            mStyleDialog4.setRightButtonMessage(mActivity.getString(R.string.positive_button));

            mStyleDialog4.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mStyleDialog4 != null) {
                        mStyleDialog4.dismiss();
                        prePlayVideo();
                    }
                }
            });
            mStyleDialog4.showStyleDialog(mActivity);
            if (mTopicVideoListener != null) {
                mTopicVideoListener.removeVideoView();
            }
        } else if (NetworkUtils.getCurrentNetType(mActivity).compareToIgnoreCase("wifi") == 0) {
            prePlayVideo();
        }
    }

    /**
     * A topic bean with an empty id is played from its own URLs without any parse or request. A
     * null bean, or one that has an id, goes through initVideoAll and the parser. point records
     * the offset that was used.
     */
    private void prePlayVideo() {
        if (mTopicVideoBean != null && TextUtils.isEmpty(mTopicVideoBean.getId())) {
            mVideoBean = mTopicVideoBean;
            initVideoView();
            fetchUrl();
            init();
            if (mTopicVideoListener != null) {
                mTopicVideoListener.addVideoView(mVideoToTop);
                // The loading indicators are shown only when a host listener exists, together with
                // adding the view.
                mProgressBarView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                loadRateLayout.setVisibility(View.VISIBLE);
            }
            startPlay();
            //显示广告
            try {
                // Advert request failures are swallowed so they cannot stop playback.
                AppEngine.getInstance().getAdvertHelper().sendVideoAdvertReq();
            } catch (Exception e) {
            }
        } else {
            initVideoAll();
        }

        point = mVideoToTop;
    }

    /**
     * Builds the view and controller, lets the host place it, shows loading indicators and starts
     * parseVideo(false), which plays once a URL source answers.
     */
    public void initVideoAll() {
        LogTool.e("TopicVideoPlayHelper initVideoAll ");
        initVideoView();
        if (mTopicVideoListener != null) {
            mTopicVideoListener.addVideoView(mVideoToTop);
            mProgressBarView.setVisibility(View.VISIBLE);
            loadRateView.setVisibility(View.VISIBLE);
            loadRateLayout.setVisibility(View.VISIBLE);
        }
        parseVideo(false);
        //显示广告
        try {
            AppEngine.getInstance().getAdvertHelper().sendVideoAdvertReq();
        } catch (Exception e) {
        }
    }

    /**
     * Requests the video data for itemid along with the Lua parser version. If reading the version
     * throws, the request is sent without it. The reply lands in onSuccess under
     * REQUEST_VIDEO_DATA.
     */
    public void sendVideoReq() {

        LogTool.e("TopicVideoPlayHelper sendVideoReq ");
        HashMap<String, String> params = new HashMap<>();

        params.put("params[id]", itemid);
        try {
            params.put("params[ver]", LuaParserManage.getInstance().getLuaVer());
            logStr.append("sendVideoReq-itemid:" + itemid + "ver:" + LuaParserManage.getInstance().getLuaVer() + "-->");
        } catch (Exception e) {

        }
        mTopicDao.getVideoUrl(params, REQUEST_VIDEO_DATA, URLHelper.LUA_VIDEO_PARSER_URL);
    }

    /**
     * 解析来源地址
     *
     * @param isPrepare 是否数据预加载
     */
    protected void parseVideo(final boolean isPrepare) {
        // isPrepare true only warms caches: a site-parser success stores the bean without playing,
        // errors are ignored, and the Lua case preloads URLs at the default quality when a topic
        // bean is set. With isPrepare false, success plays with the auto-select fallback, errors
        // restore the topic bean and show the dialog, and the Lua case asks the server via
        // sendVideoReq.
        DolitSiteParserManager.getInstance().parserUrl(mTopicVideoBean, new DolitParserListener() {
            @Override
            public void parserSuccess(VideoBean bean) {
                isDolit = true;
                mVideoBean = bean;
                if (!isPrepare) {
                    LogTool.e("TopicVideoPlayHelper parserSuccess ");
                    fetchUrl();
                    init();
                    if (TextUtils.isEmpty(url)) {
                        autoSelectUrl();
                    }
                    startPlay();
                }
            }

            @Override
            public void parserError() {
                if (!isPrepare) {
                    mVideoBean = mTopicVideoBean;
                    showVideoErrorDilaog();
                }
            }

            @Override
            public void parserTimeout() {
                if (!isPrepare) {
                    mVideoBean = mTopicVideoBean;
                    showVideoErrorDilaog();
                }
            }

            @Override
            public void useLuaParser() {
                isDolit = false;
                // With isPrepare true but no topic bean, this also falls through to sendVideoReq.
                if (isPrepare && mTopicVideoBean != null) {
                    VideoParserManager.getInstance().preLoadVideoQualityAndUrl(mTopicVideoBean, getDefaultQuality());
                } else {
                    sendVideoReq();
                }
            }
        });

    }

    /**
     * 获取当前activity是否暂停
     *
     * @return ture 已经暂停，false正常正在播放
     */
    public boolean isPause() {
        // Host-controlled flag set through setPause, not the player state. pausePlay and
        // endMediaBuffer read it.
        return isPause;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        if (mVideoView != null) {
            return mVideoView.isPlaying();
        }
        return false;
    }

    public boolean isVideoPaused() {
        if (mVideoView != null) {
            return mVideoView.isPaused();
        }
        return false;
    }

    /**
     * VideoView是否存在
     *
     * @return true存在，false不存在
     */
    public boolean checkVideoView() {
        return mVideoView != null;

    }

    /**
     * Opens the source page through TopicHelper.gotoExternalPage, with the URL under "url". Does
     * nothing when the bean or its source URL is missing.
     */
    protected void starWebPlay(VideoBean videoBean) {
        if (videoBean != null && !TextUtils.isEmpty(videoBean.getSource_url())) {
            logStr.append("starWebPlay-->");
            Bundle bundle = new Bundle();
            bundle.putString("url", videoBean.getSource_url());
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 2, bundle);
        }
    }

    @Override
    public String getCurrentQuality() {
        return mCurrentQuality;
    }

    /**
     * Falls back to sd only when the requested URL is null; an empty one is still returned. For
     * example, "hd" with hd_url null yields sd_url and quality "sd", while hd_url "" yields "" and
     * quality "hd". It also sets the controller title, so mediaController must exist.
     */
    protected String getVideoUrl(String tagQuality) {
        String tempUrl;
        if (hd_url != null && "hd".equals(tagQuality)) {
            mediaController.setMediaTitle(title + getCurrentQualityText("hd"));
            mCurrentQuality = "hd";
            tempUrl = hd_url;
        } else if (shd_url != null && "shd".equals(tagQuality)) {
            mediaController.setMediaTitle(title + getCurrentQualityText("shd"));
            mCurrentQuality = "shd";
            tempUrl = shd_url;
        } else {
            mediaController.setMediaTitle(title + getCurrentQualityText("sd"));
            mCurrentQuality = "sd";
            tempUrl = sd_url;
        }
        return tempUrl;
    }

    /**
     * Reads DEFAULT_TYPE from PLAY_SETTING; the value is "sd" until changeVideoQuality stores
     * another.
     */
    @Override
    public String getDefaultQuality() {
        String quality = "";
        SharedPreferences settings = mActivity.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        quality = settings.getString("DEFAULT_TYPE", "sd");
        return quality;
    }

    /**
     * Mode "2" hands quality labelling to a FetchVideoQualityTask and leaves url alone. In other
     * modes, for on-demand items, url switches to the default quality's URL only when that URL is
     * non-empty, and otherwise keeps its current value; label and flags are updated after.
     * Example: default "shd" with an empty shd_url keeps the sd URL chosen by fetchUrl.
     */
    public void init() {
        logStr.append("init-->");

        String currentQuality = getDefaultQuality();
        if (mVideoBean != null) {
            if (PARSE_TYPE_USE_CLIENT.equals(mParseMode)) {
                // "标清" is the label kept when the parsed quality list has no entry matching the
                // default.
                FetchVideoQualityTask qualityTask = new FetchVideoQualityTask("标清", currentQuality, mVideoBean.getSource_url());

                qualityTask.execute();
            } else {
                if (mVideoBean != null && !CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
                    if (currentQuality.equals("hd") && !TextUtils.isEmpty(hd_url)) {
                        url = hd_url;
                    } else if (currentQuality.equals("shd") && !TextUtils.isEmpty(shd_url)) {
                        url = shd_url;
                    } else if (currentQuality.equals("sd") && !TextUtils.isEmpty(sd_url)) {
                        url = sd_url;
                    }
                }

                initQualityTitle("标清", currentQuality);
            }
        }
    }

    /**
     * 自动选择视频地址
     */
    private void autoSelectUrl() {
        // Prefers the highest quality present: shd, then hd, then sd. If none is non-empty, url
        // and mCurrentQuality stay unchanged and the label becomes empty. Flags and label are
        // updated only when a controller exists.
        LogTool.e("TopicVideoPlayHelper autoSelectUrl ");
        String quality = "";
        if (!TextUtils.isEmpty(shd_url)) {
            quality = "超清";
            url = shd_url;
            mCurrentQuality = "shd";
        } else if (!TextUtils.isEmpty(hd_url)) {
            quality = "高清";
            url = hd_url;
            mCurrentQuality = "hd";
        } else if (!TextUtils.isEmpty(sd_url)) {
            quality = "标清";
            url = sd_url;
            mCurrentQuality = "sd";
        }

        if (mediaController != null) {
            if (sd_url != null && !"".equals(sd_url) && !"null".equals(sd_url)) {
                isValids[0] = true;
            }
            if (hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
                isValids[1] = true;
            }
            if (shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
                isValids[2] = true;
            }
            if (settingController != null) {
                settingController.setIsValids(isValids);
            }
            // The client parse calls this on its worker thread, so the label is set on the UI
            // thread.
            final String qualityText = quality;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaController != null) {
                        mediaController.setEpisodeSetting(qualityText, mCurrentQuality);
                    }
                }
            });
        }
    }

    /**
     * Maps the default quality to mCurrentQuality and its label; an unknown default keeps the
     * passed label and the previous quality. Once handPlayError has moved the mode to "101", an
     * unavailable shd default falls back to hd, or to sd if hd is empty too. Flags are then set
     * from the three URLs and pushed to the settings controller and the media controller.
     */
    private void initQualityTitle(String quality, String defaultQuality) {
        if (!"".equals(defaultQuality)) {
            mDefaultQuality = defaultQuality;
            if (mDefaultQuality.equals("hd")) {
                mCurrentQuality = mDefaultQuality;
                quality = "高清";
            } else if (mDefaultQuality.equals("shd")) {
                mCurrentQuality = mDefaultQuality;
                quality = "超清";
            } else if (mDefaultQuality.equals("sd")) {
                mCurrentQuality = "sd";
                quality = "标清";
            }

            if (mParseMode == PARSE_TYPE_USE_WIDEO_WORKER_FAIL) {

                if (mDefaultQuality.equals("hd") && hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
                    mCurrentQuality = mDefaultQuality;
                    quality = "高清";
                } else if (mDefaultQuality.equals("shd") && shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
                    mCurrentQuality = mDefaultQuality;
                    quality = "超清";
                } else if (mDefaultQuality.equals("shd") && TextUtils.isEmpty(shd_url)) {

                    if (!TextUtils.isEmpty(hd_url)) {
                        quality = "高清";
                        mCurrentQuality = "hd";

                    } else {
                        quality = "标清";
                        mCurrentQuality = "sd";

                    }
                }
            }
        }


        // Flags only switch on here, so a quality that disappears stays marked until a server
        // re-parse clears the array.
        if (sd_url != null && !"".equals(sd_url) && !"null".equals(sd_url)) {
            isValids[0] = true;
        }
        if (hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
            isValids[1] = true;
        }
        if (shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
            isValids[2] = true;
        }
        if (settingController != null) {
            settingController.setIsValids(isValids);
        }
        if (mediaController != null) {
            mediaController.setMediaTitle(title + getCurrentQualityText(mCurrentQuality));
            mediaController.getEpisodeSetting().setText(quality);
        }
    }

    /**
     * 处理多地址清晰度显示
     *
     * @param quality        显示类型
     * @param defaultQuality 默认类型
     */
    private void initMutiQualityTitle(String quality, String defaultQuality, VideoQualityModel qualityModel) {
        // Flags each type found in the parsed quality list and takes the label of the entry
        // matching the default. mCurrentQuality becomes the default whenever the list is
        // non-empty, even if that type is absent. An empty list or empty default leaves the passed
        // label. qualityModel must not be null.
        if (!"".equals(defaultQuality)) {
            mDefaultQuality = defaultQuality;
            List<VideoQualityModel.VideoQuality> videoQualities = qualityModel.getList();
            if (videoQualities.size() > 0) {
                for (int i = 0; i < videoQualities.size(); i++) {
                    mCurrentQuality = mDefaultQuality;
                    if (videoQualities.get(i).getType().equals("hd")) {
                        if (mDefaultQuality.equals(videoQualities.get(i).getType())) {
                            quality = "高清";
                        }
                        isValids[1] = true;
                    } else if (videoQualities.get(i).getType().equals("shd")) {
                        if (mDefaultQuality.equals(videoQualities.get(i).getType())) {
                            quality = "超清";
                        }
                        isValids[2] = true;
                    } else if (videoQualities.get(i).getType().equals("sd")) {
                        if (mDefaultQuality.equals(videoQualities.get(i).getType())) {
                            quality = "标清";
                        }
                        isValids[0] = true;
                    }
                }
            }
        }
        if (settingController != null) {
            settingController.setIsValids(isValids);
        }
        if (mediaController != null) {
            mediaController.setMediaTitle(title + getCurrentQualityText(mCurrentQuality));
            mediaController.getEpisodeSetting().setText(quality);
        }
    }

    /**
     * Returns an empty suffix, so titles show only the video title. Subclasses can override it.
     */
    protected String getCurrentQualityText(String quality) {
        return "";
    }

    /**
     * Looks the video view up again on each call, so it works after a release nulled the field.
     * Each call builds a new media controller and settings controller, and registers this object
     * for info, error, buffering, completion and seek events.
     */
    protected void initVideoView() {
        logStr.append("initVideoView-->");
        mVideoView = (IjkVideoView) mRootView.findViewById(R.id.buffer);
        imgbuffer = (ImageView) mRootView.findViewById(R.id.imgbuffer);

        mVideoView.setUseGesture(false);
        if (mediaController != null) {
            mediaController.removeAdvertView();
        }
        initMediaController();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        if (mNetworkErrorLayout != null) {
            mNetworkErrorLayout.setVisibility(View.GONE);
        }

        // 使用TextureView渲染
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
    }

    /**
     * Binds a fresh EposideSettingController to the shared isValids array and a new
     * VideoSmallMediaController over the container. Each call discards the previous controller, so
     * stored live settings and the hide/show listener are reapplied here.
     */
    private void initMediaController() {
        logStr.append("initMediaController-->");
        settingController = new EposideSettingController(mActivity, isValids);
        settingController.setPictureQulityListener(new EposideSettingController.IPictureQulityListener() {

            @Override
            public void onSubmit(String quality, String quality_simple) {
                // Picks are refused while a switch is in progress. Otherwise, picking the current
                // quality does nothing. In mode "2" the new quality is re-parsed on the client;
                // other modes swap to the stored URL and restart.
                if (isChangeingVideoQulity) {
                    Toast.makeText(mActivity, "当前正在切换清晰度，请稍候再操作", Toast.LENGTH_LONG).show();
                } else {
                    // The mode is re-read from the bean, which replaces any value handPlayError
                    // set.
                    mParseMode = mVideoBean.getParse_type();
                    if (quality != null && !quality.equals(mCurrentQuality)) {
                        if (PARSE_TYPE_USE_CLIENT.equals(mParseMode) && mVideoBean != null) {
                            String sourceUrl = mVideoBean.getSource_url();
                            FetchVideoUrlTask urlTask = new FetchVideoUrlTask(sourceUrl, mVideoBean, true, quality);
                            if (Build.VERSION.SDK_INT >= 11) {
                                urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                urlTask.execute();
                            }
                        } else {
                            mCurrentQuality = quality;
                            url = getVideoUrl(quality);
                            changeVideoQuality();
                        }
                    }
                }
            }
        });
        mediaController = new VideoSmallMediaController(mActivity, videoContainerLayout);
        float duration = 0;
        try {
            if (mTopicVideoBean != null) {
                // video_length is in seconds and is converted to milliseconds, so "12.5" gives
                // 12500. A missing or non-numeric value leaves 0.
                duration = Float.parseFloat(mTopicVideoBean.getVideo_length()) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaController.setDuration((long) duration);
        mediaController.setControllerHideShowListener(mControllerHideShowListener);
        if (mIsVideoLive) {
            setIsVideoLive(mIsVideoLive);
            setVideoLiveAudience(mVideoLiveAudience);
        }

        mediaController.setmQualitySettingListener(this);
        mediaController.setErrorReportController(settingController);
        mediaController.setSettingController(settingController);
        mediaController.setOnBackClickListener(new VideoSmallMediaController.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if (mIsFullIsScreen) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        if (mVideoBean != null && CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
            mediaController.hiddenSeekBar();
            mediaController.setIsLive(true);
        }
        mVideoView.setMediaController(mediaController);
        setOnVideoRefreshListener();
        PopupProgressController popupProgressController = new PopupProgressController(mActivity);
        if (mVideoBean != null && CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
            popupProgressController.setLive(true);
        } else {
            popupProgressController.setLive(false);
        }
        mVideoView.setFloatProgressController(popupProgressController);
    }

    /**
     * Shows the loading overlay, saves the position while the old player still runs, and marks a
     * switch in progress. A finished video has its saved position cleared, so the new quality
     * starts from 0. After startPlay the render is reset after 200 ms, and the pick is stored as
     * the new default.
     */
    private void changeVideoQuality() {
        loadRateView.setVisibility(View.VISIBLE);
        loadRateLayout.setVisibility(View.VISIBLE);
        mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        loadRateView.setText("正在加载，请稍候");
        mediaController.setMediaTitle(title + getCurrentQualityText(mCurrentQuality));
        setVideoLastPosition(mVideoBean.getId());
        isChangeingVideoQulity = true;

        if (isComplete) {
            clearVideoLastPosition(itemid);
        }
        startPlay();
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
                }
            }
        }, 200);
        SharedPreferences settings = mActivity.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("DEFAULT_TYPE", mCurrentQuality);
        // commit writes synchronously, so the new default is stored before the next
        // getDefaultQuality call.
        editor.commit();
    }

    public void setOnAllScreenClickListener(OnClickListener listener) {
        if (mediaController != null) {
            mediaController.setOnAllScreenClickListener(listener);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer arg0) {
        isSeekBuffer = true;
    }

    /**
     * Returns true in every case, and a timeout code adds a toast. For site-parser beans it
     * reports the error and steps shd to hd to sd, showing the dialog once at sd. Otherwise it
     * reports the error, cancels the loading timeout and lets handPlayError start another parse.
     * Only when that declines does it step quality down and also ask the server to re-parse; at sd
     * nothing further happens.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogTool.e("TopicVideoPlayHelper play onError  ");
        if (extra == IMediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            ToastUtil.showToast(mActivity, "您的网络设置有问题，请稍后重试！");
        }
        if (isDolit) {
            if (mVideoWorkerDao != null) {
                uploadDolitError(what);
            }
            if (mCurrentQuality.equals("shd")) {
                url = getVideoUrl("hd");
                startPlay();
                if (mediaController != null && !TextUtils.isEmpty(url)) {
                    // getVideoUrl("hd") returns sd_url when hd_url is null, so the label is taken
                    // from the URL actually chosen.
                    mediaController.getEpisodeSettingText().setText(url.equalsIgnoreCase(sd_url) ? "标清" : "高清");
                }
            } else if (mCurrentQuality.equals("hd")) {
                url = getVideoUrl("sd");
                startPlay();
                if (mediaController != null) {
                    mediaController.getEpisodeSettingText().setText("标清");
                }
            } else {
                showVideoErrorDilaog();
            }
        } else {
            logStr.append("onError-->");
            if (mVideoWorkerDao != null) {
                uploadVideoPlayError(what);
            }
            // The loading timeout is cancelled because a retry is about to start; startPlay arms
            // it again.
            if (checkPlayStateHandler != null) {
                checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
            }
            if (!handPlayError()) {
                if (mCurrentQuality.equals("shd")) {
                    logStr.append("onError切换清晰度到高清-->");
                    url = getVideoUrl("hd");
                    startPlay();
                    // The server is asked to re-parse in parallel with the lower-quality retry.
                    sendVideoParseReport(false);
                    if (mediaController != null && !TextUtils.isEmpty(url)) {
                        mediaController.getEpisodeSettingText().setText(url.equalsIgnoreCase(sd_url) ? "标清" : "高清");
                    }
                } else if (mCurrentQuality.equals("hd")) {
                    logStr.append("onError切换清晰度到标清-->");
                    url = getVideoUrl("sd");
                    startPlay();
                    sendVideoParseReport(false);
                    if (mediaController != null) {
                        mediaController.getEpisodeSettingText().setText("标清");
                    }
                }
            }
        }

        return true;
    }

    /**
     * Null marks a missing quality; fetchUrl relies on this before it fills the fields.
     */
    private void resetUrls() {
        sd_url = null;
        hd_url = null;
        shd_url = null;
    }

    /**
     * Report for Lua-path failures: error code, Lua version, network type, parse mode, quality,
     * source URL, the URL that was played, and whether the URLs came from the client or the
     * server.
     */
    private void uploadVideoPlayError(int what) {
        logStr.append("uploadVideoPlayError-->");
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_ERROR_CONTENT, String.valueOf(what));
        params.put(PARAM_KEY_LUA_VERSION, LuaParserManage.getInstance().getLuaVer());
        params.put(PARAM_KEY_NETWORK, NetworkUtils.getCurrentNetType(mActivity));
        params.put(PARAM_KEY_PARSE_TYPE, mParseMode);
        params.put(PARAM_KEY_QUALITY, mCurrentQuality);
        if (mVideoBean != null) {
            params.put(PARAM_KEY_SOURCE, mVideoBean.getSource_url());
        }
        params.put(PARAM_KEY_URL, url);
        params.put(PARAM_KEY_URL_TYPE, videoParseUse);
        mVideoWorkerDao.uploadVideoPlayError(params);
    }
    /**
     * Same report for site-parser beans, without the Lua version and parse mode and with
     * from=dolit. It logs under the same trace label.
     */
    private void uploadDolitError(int what) {
        logStr.append("uploadVideoPlayError-->");
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_ERROR_CONTENT, String.valueOf(what));
        params.put(PARAM_KEY_NETWORK, NetworkUtils.getCurrentNetType(mActivity));
        params.put(PARAM_KEY_QUALITY, mCurrentQuality);
        if (mVideoBean != null) {
            params.put(PARAM_KEY_SOURCE, mVideoBean.getSource_url());
        }
        params.put(PARAM_KEY_URL, url);
        params.put(PARAM_KEY_URL_TYPE, videoParseUse);
        params.put("from", "dolit");
        mVideoWorkerDao.uploadVideoPlayError(params);
    }

    /**
     * 根据播放模式处理播放错误回调
     */
    private boolean handPlayError() {
        // Clears the Lua URL cache, then advances the parse mode. "0" reports to the server and
        // re-parses on the client as "100"; "100" becomes "101" and requests a server re-parse;
        // "2" becomes "100" and re-parses on the client. Returns true when a retry started.
        // Example for parse_type "2": the first error re-parses, the second asks the server, and
        // the third returns false, so onError steps quality down.
        boolean handerState = false;
        VideoParserManager.getInstance().clearVideoLuaCache();
        if (!TextUtils.isEmpty(mParseMode)) {
            if (PARSE_TYPE_USE_BOTH.equals(mParseMode)) {
                sendVideoParseReport(false);
                if (mVideoBean != null) {
                    mParseMode = PARSE_TYPE_USE_WIDEO_WORKER;
                    logStr.append("FetchVideoUrlTask-->");
                    FetchVideoUrlTask urlTask = new FetchVideoUrlTask(mVideoBean.getSource_url(), mVideoBean, false, mCurrentQuality);

                    if (Build.VERSION.SDK_INT >= 11) {
                        urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        urlTask.execute();
                    }

                    handerState = true;
                }
            } else if (PARSE_TYPE_USE_WIDEO_WORKER.equals(mParseMode)) {
                FileUtils.savePlayerLogToFile("开启videoworker 流程 ：mParseMode = " + mParseMode, itemid);
                mParseMode = PARSE_TYPE_USE_WIDEO_WORKER_FAIL;
                //发送服务端解析请求
                sendVideoParseReport(true);
                handerState = true;
            } else if (PARSE_TYPE_USE_CLIENT.equals(mParseMode)) {
                mParseMode = PARSE_TYPE_USE_WIDEO_WORKER;
                if (mVideoBean != null) {
                    logStr.append("PARSE_TYPE_USE_CLIENT-->");
                    FetchVideoUrlTask urlTask = new FetchVideoUrlTask(mVideoBean.getSource_url(), mVideoBean, false, mCurrentQuality);

                    if (Build.VERSION.SDK_INT >= 11) {
                        urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        urlTask.execute();
                    }
                    handerState = true;
                }
            }
        }
        return handerState;
    }

    /**
     * Unless an advert is showing, the player is released and fullscreen returns to portrait. The
     * bean's saved position is then set to 0 so the next play starts at the beginning. mVideoBean
     * must not be null.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mediaController != null) {
            mediaController.onCompletion();
        }
        downloadRateView.setVisibility(View.GONE);
        isComplete = true;
        if (mediaController != null) {
            if (!VideoSmallMediaController.isShowAd) {
                releaseVideoAndVideoView();
                if (mIsFullIsScreen) {
                    mediaController.removeAllPopupController();
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        mCurrentPosition = 0L;
        clearVideoLastPosition(mVideoBean.getId());
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    /**
     * Returns true for every code. The timeout constant is also checked as an info code.
     * mIsBuffering, set here, lets onPlayResume restart a buffering view.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                ToastUtil.showToast(mActivity, "您的网络设置有问题，请稍后重试！");
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                // A buffering start during playback counts as the quality switch having taken
                // effect.
                if (mVideoView != null && mVideoView.isPlaying()) {
                    downloadRateView.setText("");
                    isChangeingVideoQulity = false;
                }
                LogTool.e("MEDIA_INFO_BUFFERING_START");

                mProgressBarView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                loadRateLayout.setVisibility(View.VISIBLE);
                mIsBuffering = true;
                break;
            }

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                endMediaBuffer();
                LogTool.e("MEDIA_INFO_BUFFERING_END");
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Reached from MEDIA_INFO_BUFFERING_END and from the one-second poll once playing; it needs a
     * non-null mVideoView. When the host has paused, the player is paused again and the indicators
     * stay. Otherwise it starts the player unless UI-paused, hides the loading views and the still
     * frame, and clears the switch and buffering flags.
     */
    private void endMediaBuffer() {
        logStr.append("endMediaBuffer-->");
        LogTool.e("endMediaBuffer");
        if (mIsFullIsScreen && mediaController != null) {
            mediaController.showTopMediaController();
        }

        if (isPause) {
            mVideoView.pause();
        } else {
            if (null != mediaController) {
                mediaController.removeAdvertView();
            }
            // A pause tapped during loading stays in effect: the player is not restarted even
            // though buffering ended.
            if (!mIsUiPause) {
                mVideoView.start();

            }
            mProgressBarView.setVisibility(View.GONE);
            loadRateView.setVisibility(View.GONE);
            loadRateLayout.setVisibility(View.GONE);
            isChangeingVideoQulity = false;
            downloadRateView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            if (imgbuffer != null) {
                imgbuffer.setVisibility(View.GONE);
            }
            if (mediaController != null) {
                mediaController.removeAdvertView();
                mediaController.setPlayPauseState();
                mediaController.setPauseButtonState();
            }

            if (mQualitySettingRelativeLayout != null) {
                mQualitySettingRelativeLayout.setVisibility(View.GONE);
            }
            mIsBuffering = false;
        }
    }

    /**
     * Saves the position first, while the view can still report it, then releases and drops the
     * player and cancels the watchdogs. Unlike releaseVideoAndVideoView, it keeps the URLs, does
     * not notify the host and leaves screen switching running.
     */
    public void releaseVideo() {
        LogTool.e("TopicVideoPlayHelper releaseVideo ");
        logStr.append("releaseVideo-->");


            if (mVideoBean != null) setVideoLastPosition(mVideoBean.getId());
            mIsPlayInited = false;
            if (mVideoView != null) {
                mVideoView.release(true);
                mVideoView = null;
            }
            if (mQualitySettingRelativeLayout != null) {
                mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
            }
            releaseHandlerMsg();

    }

    /**
     * Saves the position, but clears it again for itemid when an advert is showing.
     * removeVideoView runs before the view is nulled because it notifies the host only while
     * mVideoView is set. The URLs become empty strings and screen switching stops.
     */
    public void releaseVideoAndVideoView() {
        LogTool.e("TopicVideoPlayHelper releaseVideoAndVideoView ");
        if (mVideoBean != null) setVideoLastPosition(mVideoBean.getId());
        if (mediaController != null && VideoSmallMediaController.isShowAd) {
            clearVideoLastPosition(itemid);
        }
        if (mediaController != null) {
            mediaController.removeAdvertView();
        }
        mIsPlayInited = false;
        removeVideoView();
        if (mVideoView != null) {
            mVideoView.release(true);
            mVideoView = null;
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        }
        releaseHandlerMsg();
        if (mScreenSwitchUtils != null) {
            mScreenSwitchUtils.stop();
        }
        sd_url = "";
        hd_url = "";
        shd_url = "";
        logStr.append("releaseVideoAndVideoView-->");
    }

    private void removeVideoView() {
        if (mTopicVideoListener != null && mVideoView != null) {
            mTopicVideoListener.removeVideoView();
        }
        if (playHandler != null) {
            playHandler.removeMessages(MSG_PALY_VIDEO);
        }
    }

    /**
     * Writes 0 rather than removing the key; getVideoLastPosition treats both cases the same way.
     */
    private void clearVideoLastPosition(String itemId) {
        SharedPreferences settings = mActivity.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(itemId, 0L);
        editor.commit();
    }

    /**
     * Skips when there is no view, playback sits exactly at the end, there is no bean, or the bean
     * is not on-demand ("0"). Example: at 45000 of 120000 ms it stores 45000 under the id and
     * mirrors it in mCurrentPosition.
     */
    private void setVideoLastPosition(String itemId) {
        if (mVideoView == null || mVideoView.getCurrentPosition() == mVideoView.getDuration() || mVideoBean == null || !"0".equals(mVideoBean.getIs_live())) {
            return;
        }

        SharedPreferences settings = mActivity.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(itemId, mVideoView.getCurrentPosition());
        editor.commit();
        mCurrentPosition = mVideoView.getCurrentPosition();

    }

    /**
     * Reads preferences only when a view exists and returns 0 otherwise. That is why the
     * constructor, and a start before initVideoView, begin from 0.
     */
    private long getVideoLastPosition(String itemId) {
        if (mVideoView != null) {
            SharedPreferences settings = mActivity.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
            return settings.getLong(itemId, 0L);
        } else {
            return 0;
        }
    }

    /**
     * The frame and root become full width by 200 dp high, for example 600 px at density 3.
     * Gestures and screen switching stop, the close button returns, and the advert view is
     * re-added if an advert shows. Any exception is printed and the remaining steps are skipped.
     */
    public void setOrientaionPortrait() {
        int width = LayoutParams.MATCH_PARENT;
        try {
            if (mScreenSwitchUtils != null) {
                mScreenSwitchUtils.stop();
            }
            if (mediaController != null && VideoSmallMediaController.isShowAd) {
                mediaController.removeAdvertView();
                mediaController.addAdvertView();
            }
            backBtn.setVisibility(View.GONE);
            mIsFullIsScreen = false;
            int height = UiUtils.dip2px(mActivity, 200);
            if (mVideoView != null) {
                imgbuffer.setVisibility(View.GONE);
                mVideoView.setUseGesture(false);
            }
            ViewGroup.LayoutParams params = videoFrameRootLayout.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            videoFrameRootLayout.setLayoutParams(params);

            LayoutParams params2 = mRootView.getLayoutParams();
            if (params2 == null) {
                params2 = new LinearLayout.LayoutParams(width, height);
            } else {
                params2.width = width;
                params2.height = height;
            }
            mRootView.setLayoutParams(params2);

            if (mediaController != null) {
                mediaController.hidenTopMediaController();
                mediaController.hide();
                if (VideoSmallMediaController.isShowAd) {
                    mediaController.show();
                }
            }
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
            toggleHideyBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The frame and the video view get full width and a height equal to the screen width, taken
     * from ContentDetailActivity.mScreenWidth when non-zero and from UiUtils otherwise. That
     * height applies only to existing layout params; newly created ones are full size. Gestures
     * and screen switching start, and the close button hides.
     */
    public void setOrientationLandspace() {
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;

        if (mediaController != null && VideoSmallMediaController.isShowAd) {
            mediaController.removeAdvertView();
            mediaController.addAdvertView();
        }

        try {
            mIsFullIsScreen = true;

            // A paused player shows its last frame as a still image in imgbuffer; endMediaBuffer
            // hides it again.
            if (mVideoView != null && mVideoView.isPaused()) {
                imgbuffer.setVisibility(View.VISIBLE);
                Bitmap bitmap = getBuffer();
                imgbuffer.setImageBitmap(bitmap);
            }

            ViewGroup.LayoutParams params = videoFrameRootLayout.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(width, height);
            } else {
                params.width = width;
                if (ContentDetailActivity.mScreenWidth != 0) {
                    params.height = ContentDetailActivity.mScreenWidth;
                } else {
                    params.height = UiUtils.getScreenWidth(mActivity);
                }
            }
            videoFrameRootLayout.setLayoutParams(params);

            LayoutParams params2 = mVideoView.getLayoutParams();
            if (params2 == null) {
                params2 = new LinearLayout.LayoutParams(width, height);
            } else {
                params2.width = width;
                if (ContentDetailActivity.mScreenWidth != 0) {
                    params2.height = ContentDetailActivity.mScreenWidth;
                } else {
                    params2.height = UiUtils.getScreenWidth(mActivity);
                }
            }
            mVideoView.setLayoutParams(params2);

            if (mediaController != null) {
                mediaController.showTopMediaController();
                mediaController.hide();
                if (VideoSmallMediaController.isShowAd) {
                    mediaController.show();
                }
            }
            if (mVideoView != null) {
                mVideoView.setUseGesture(true);
            }
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
            toggleHideyBar();
            if (mScreenSwitchUtils != null) {
                mScreenSwitchUtils.start(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoLiveBottom(boolean isBottom) {
        if (mediaController != null) {
            mediaController.videoLiveBottom(isBottom);
        }
    }

    /**
     * Stored so that initMediaController can reapply it to controllers built later.
     */
    public void setIsVideoLive(boolean isVideoLive) {
        if (mediaController != null) {
            mediaController.setmIsVideoLive(isVideoLive);
        }
        this.mIsVideoLive = isVideoLive;
    }

    /**
     * 设置直播播放
     *
     * @param mVideoLiveAudience
     */
    public void setVideoLiveAudience(String mVideoLiveAudience) {
        // Kept for the same reason and reapplied together with the live flag when a controller is
        // rebuilt.
        this.mVideoLiveAudience = mVideoLiveAudience;
        if (mediaController != null) {
            mediaController.setVideoLiveAudience(mVideoLiveAudience);
        }
    }

    /**
     * The controller's refresh action replays the current url through startPlay.
     */
    private void setOnVideoRefreshListener() {
        OnRefreshListener listener = new OnRefreshListener() {

            @Override
            public void onRefreshVideo() {
                startPlay();
            }
        };
        if (mediaController != null) {
            mediaController.setOnRefreshListener(listener);
        }
    }

    /**
     * Empty hook called after each orientation change; subclasses can override it.
     */
    public void toggleHideyBar() {
    }

    private AnzoUiDialog4Fragment mStyleDialog4;

    /**
     * Acts only while the receiver is registered, the device is online and a view exists. In
     * fullscreen, both buttons release the player and return to portrait; the right button then
     * opens the source page. Outside fullscreen the view is released as soon as the dialog shows,
     * so later calls return early until a new view is built.
     */
    public void showVideoErrorDilaog() {
        if(isRegist){
            if (NetworkUtils.isConnect(mActivity) && mVideoView != null) {
                // An already visible dialog, whether this one or the non-wifi one, is left as it
                // is.
                if (mStyleDialog4 == null || !mStyleDialog4.isShowing()) {
                    mStyleDialog4 = AnzoUiDialogManager.initDialog4();
                    mStyleDialog4.setContentMessage(mActivity.getString(R.string.video_play_url_error));
                    mStyleDialog4.setDescribtionMessage(mActivity.getString(R.string.video_source_play));
                    mStyleDialog4.setLeftButtonMessage(mActivity.getString(R.string.negative_button));
                    mStyleDialog4.setRightButtonMessage(mActivity.getString(R.string.positive_button));

                    mStyleDialog4.setRightClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mStyleDialog4 != null) {
                                mStyleDialog4.dismiss();
                                if (mIsFullIsScreen) {
                                    releaseVideoAndVideoView();
                                }
                                if (mIsFullIsScreen) {
                                    mediaController.removeAllPopupController();
                                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                                starWebPlay(mVideoBean);
                            }
                        }
                    });
                    mStyleDialog4.setLeftClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mStyleDialog4 != null) {
                                mStyleDialog4.dismiss();
                                if (mIsFullIsScreen) {
                                    releaseVideoAndVideoView();
                                }
                                if (mIsFullIsScreen) {
                                    mediaController.removeAllPopupController();
                                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        }
                    });
                    mStyleDialog4.showStyleDialog(mActivity);
                }
                if (!mIsFullIsScreen) {
                    releaseVideoAndVideoView();
                }
            }
        }


    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    /**
     * 通过lua客户端解析获取Url
     *
     * @return 成功返回"0"，失败返回"1"
     */
    private String fetchLuaUrl(String sourceUrl, VideoBean videoBean, String oriQuality) {
        // Runs on an AsyncTask worker thread. The quality is the given one or, if empty, the saved
        // default. The segment type is the local parser's platform type for the source, or the
        // bean's own value when that is empty. Missing qualities become empty strings. Example:
        // asking for "shd" when only sd and hd come back leaves url empty for an on-demand item,
        // so it returns "1" and shows a toast; live items instead fall back through autoSelectUrl.
        String result = CLIENT_PARSE_SUCCESS;

        if (!TextUtils.isEmpty(sourceUrl)) {
            videoParseUse = PARSE_USE_CLIENT;
            String currentQuality = "";
            if (TextUtils.isEmpty(oriQuality)) {
                currentQuality = getDefaultQuality();
            } else {
                currentQuality = oriQuality;
            }
            VideoLuaParserModel parserModel = null;

            boolean isVodType = !CONTAST_IS_LIVE.equals(videoBean.getIs_live());
            String seg = videoBean.getVideo_segment().getPlay();
            String platformTypeFromLua = VideoParserManager.getInstance().getYoukuLocalParser().getPlayParseType(sourceUrl);

            parserModel = VideoParserManager.getInstance().getVideoUrlByQuality(sourceUrl, videoBean.getId(), TextUtils.isEmpty(platformTypeFromLua) ? seg : platformTypeFromLua, currentQuality, isVodType);
            if (parserModel != null) {
                sd_url = "";
                hd_url = "";
                shd_url = "";
                if (!TextUtils.isEmpty(parserModel.getSd_url())) {
                    sd_url = parserModel.getSd_url();
                }
                if (!TextUtils.isEmpty(parserModel.getHd_url())) {
                    hd_url = parserModel.getHd_url();
                }
                if (!TextUtils.isEmpty(parserModel.getShd_url())) {
                    shd_url = parserModel.getShd_url();
                }
                if (currentQuality.equals("hd")) {
                    url = hd_url;
                } else if (currentQuality.equals("shd")) {
                    url = shd_url;
                } else if (currentQuality.equals("sd")) {
                    url = sd_url;
                }

                if (CONTAST_IS_LIVE.equals(videoBean.getIs_live())) {
                    autoSelectUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    result = CLIENT_PARSE_FAIL;
                    ToastUtil.showToast(mActivity, "视频地址获取失败，请稍候重试");
                }
            } else {
                // A null parser result fails without a toast.
                result = CLIENT_PARSE_FAIL;
            }
        } else {

            result = CLIENT_PARSE_FAIL;
        }
        return result;
    }

    /**
     * 上报解析失败，请求服务端解析
     */
    public void sendVideoParseReport(boolean isHandResult) {
        // Live items get the error dialog instead. Otherwise it sends itemid, the bean's last
        // parse time ("0" when empty, left out if reading it throws) and the current quality.
        // isHandResult is passed through to VideoWorkerDao, and the answer returns under
        // REQUEST_VIDEO_PARSER.
        logStr.append("onError切换清晰度到标清-->isHandResult:" + isHandResult);
        if (mVideoBean != null && CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
            showVideoErrorDilaog();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("params[id]", itemid);
            try {
                params.put("params[parseTime]", TextUtils.isEmpty(mVideoBean.getLast_parse_time()) ? "0" : mVideoBean.getLast_parse_time());
            } catch (Exception e) {
            }
            params.put("params[quality]", mCurrentQuality);
            mVideoWorkerDao.sendVideoParser(params, REQUEST_VIDEO_PARSER, tag, isHandResult);

        }
    }

    /**
     * Listens for connectivity changes and sets isRegist, which showVideoErrorDilaog requires.
     */
    private void registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(mReceiver, mFilter);
        setIsRegist(true);
    }

    /**
     * Created on the constructing thread's looper; startPlay posts its start Runnable here. The
     * MSG_PALY_VIDEO case repeats that Runnable's focus, refresh and seek steps.
     */
    protected Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PALY_VIDEO: {
                    if (mVideoView != null) {
                        mVideoView.requestFocus();
                        mVideoView.refreshUI();
                    }
                    if (mCurrentPosition != 0L && mVideoBean != null && mVideoView != null && !mVideoView.isLive()) {
                        try {
                            mVideoView.seekTo((int) mCurrentPosition);
                        } catch (Exception exception) {
                        }
                    }

                }
            }
        }

    };
    /**
     * 每秒检查视频是否正常播放，正常则停止检查；加载超时则提示播放失败
     */
    protected Handler checkPlayStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posts itself again every 1000 ms until the player reports playing, then ends
                // buffering once and stops.
                case MSG_CHECK_PALY_VIDEO: {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        endMediaBuffer();
                        checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
                    } else {
                        checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_TIME_DELAY_TIME);
                    }
                    break;
                }
                case MSG_CHECK_PALY_LOADING_TIME_VIDEO: {
                    // Fires once, 30 000 ms after startPlay. The error dialog appears only for a
                    // view that is neither playing nor paused while no advert shows.
                    if (mVideoView != null && !mVideoView.isPlaying() && !mVideoView.isPaused() && !VideoSmallMediaController.isShowAd) {
                        showVideoErrorDilaog();
                    }
                    checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
                }
            }
        }
    };

    /**
     * On each connectivity change the position is saved first, while the player can still report
     * it. Mobile data stops and releases the player and offers to continue. Wifi restarts playback
     * through NetworkChangeAndPlay(false). No network stops playback and offers a refresh. Other
     * connection types only update the back and retry buttons.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                setVideoLastPosition(itemid);
                if (networkInfo != null && networkInfo.isAvailable()) { // 有网络连接
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        if(NetworkUtils.isConnect(mActivity) && !NetworkUtils.isWifiConnect(mActivity)) { // 非WiFi
                            // The player is released but the field keeps it, so
                            // NetworkChangeAndPlay later sees a non-playing view and rebuilds it.
                            if(null != mVideoView) {
                                mVideoView.stopPlayback();
                                mVideoView.release();
                            }
                            if(null != mNetworkErrorLayout)
                            mNetworkErrorLayout.setVisibility(View.VISIBLE);
                            if(null != mediaController)
                            mediaController.removeAdvertView();
                            mTryRefresh.setText(mActivity.getString(R.string.contain_play));
                            mTipView.setText(mActivity.getString(R.string.no_wifi_play));
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // WiFi

                        NetworkChangeAndPlay(false);

                    }

                } else { // 没有网络
                    if(null != mNetworkErrorLayout)
                    mNetworkErrorLayout.setVisibility(View.VISIBLE);
                    if(null != mediaController)
                        mediaController.removeAdvertView();
                    mTipView.setText(mActivity.getString(R.string.network_error_tip));
                    mTryRefresh.setText(mActivity.getString(R.string.refresh));
                    if(null != mVideoView) {
                        mVideoView.stopPlayback();
                        mVideoView.release();
                    }
                }
                if (mIsFullIsScreen) {
                    backBtn.setVisibility(View.VISIBLE);
                }
                // Listeners are attached again on each connectivity broadcast. Back returns to
                // portrait only in fullscreen; retry calls NetworkChangeAndPlay(true).
                backBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mIsFullIsScreen) {
                            backBtn.setVisibility(View.GONE);
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            resetScreen();
                        }
                    }
                });
                mTryRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkChangeAndPlay(true);
                    }
                });
            }
        }
    };

    /**
     * Must follow exactly one registerNetworkReceiver. It also saves the call trace to the crash
     * log and clears isRegist, so error dialogs stop appearing.
     */
    public void unregisterNetworkReceiver() {
        mActivity.unregisterReceiver(mReceiver);
        if(!TextUtils.isEmpty(logStr)){
            CrashHandler.getInstance().saveLog(LogType.VIDEO_PLAY, logStr.toString());
        }
        setIsRegist(false);
    }


    /**
     * Acts only when online and when a view exists but is not playing. It rebuilds the view and
     * controller, re-picks the URL, plays, and reapplies the live flags. Nothing happens when the
     * view is null, so a released helper is not restarted here.
     */
    private void NetworkChangeAndPlay(boolean isRefresh) {
        if (isConnect()) { // 有网络
            if(null != mVideoView && !mVideoView.isPlaying()) {
                if (null != mediaController) {
                    mediaController.removeAdvertView();
                }
                initVideoView();
                init();
                startPlay();
                if (mVideoBean != null){
                    if ("0".equals(mVideoBean.getIs_live())) {
                        mediaController.setIsLive(false);
                        mVideoView.setIsLive(false);
                    } else if (CONTAST_IS_LIVE.equals(mVideoBean.getIs_live())) {
                        mediaController.setIsLive(true);
                        mVideoView.setIsLive(true);
                    }
                }
            }
        }
    }

    /**
     * True only when the active network is connected and its state is CONNECTED. A missing service
     * or any exception gives false.
     */
    public boolean isConnect() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void resetScreen() {
        if (mediaController != null) {
            mediaController.resetScreen();
        }
    }

    /**
     * Returns a frame only when the view renders through a TextureRenderView; otherwise returns
     * null.
     */
    public Bitmap getBuffer() {
        Bitmap bitmap = null;
        if (mVideoView != null) {
            IRenderView renderView = mVideoView.getRenderView();
            if (renderView != null && renderView instanceof TextureRenderView) {
                bitmap = ((TextureRenderView) renderView).getBitmap();
            }
        }
        return bitmap;
    }

    public View getProgressBarView() {
        return mProgressBarView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fetches the source's quality list in the background and applies flags and label through
     * initMutiQualityTitle on the UI thread. Its title field holds the fallback label, not the
     * video title. An exception or a null result changes nothing.
     */
    class FetchVideoQualityTask extends AsyncTask<Void, String, VideoQualityModel> {

        private String title;
        private String defaultType;
        private String sourceUrl;

        public FetchVideoQualityTask(String tit, String type, String source) {
            title = tit;
            defaultType = type;
            sourceUrl = source;
        }

        @Override
        protected void onPreExecute() {
            logStr.append("开始客户端解析-->");
            FileUtils.savePlayerLogToFile("开始客户端解析 mode:" + mParseMode, itemid);
        }

        @Override
        protected VideoQualityModel doInBackground(Void... params) {
            VideoQualityModel qualityModel = null;
            try {
                String oriSeg = mVideoBean.getVideo_segment().getPlay();
                String platformTypeFromLua = VideoParserManager.getInstance().getYoukuLocalParser().getPlayParseType(sourceUrl);
                qualityModel = VideoParserManager.getInstance().getVideoQuality(sourceUrl, TextUtils.isEmpty(platformTypeFromLua) ? oriSeg : platformTypeFromLua);
            } catch (Exception e) {
            }
            return qualityModel;
        }

        @Override
        protected void onPostExecute(VideoQualityModel result) {

            if (result != null) {
                initMutiQualityTitle(title, defaultType, result);
            }

        }
    }

    /**
     * Runs fetchLuaUrl off the UI thread and acts on its "0" or "1" result. isChangeQuality shows
     * the loading overlay up front and, on success, goes through changeVideoQuality with the
     * requested quality instead of a fresh init and play.
     */
    class FetchVideoUrlTask extends AsyncTask<Void, String, String> {

        private String source_url;
        private VideoBean videoBean;
        private boolean isChangeQuality;
        private String tCurrentQuality;

        public FetchVideoUrlTask(String sourceUrl, VideoBean bean, boolean isChange, String quality) {
            source_url = sourceUrl;
            videoBean = bean;
            isChangeQuality = isChange;
            tCurrentQuality = quality;
        }

        @Override
        protected void onPreExecute() {
            if (isChangeQuality) {
                mProgressBarView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                loadRateLayout.setVisibility(View.VISIBLE);
                loadRateView.setText("正在加载，请稍候");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // An exception during parsing counts as a failed parse.
            String state = CLIENT_PARSE_FAIL;
            try {
                state = fetchLuaUrl(source_url, videoBean, tCurrentQuality);
            } catch (Exception e) {
            }
            return state;
        }

        @Override
        protected void onPostExecute(String result) {

            // The mode is read when the task finishes, not when it started. handPlayError sets
            // "100" before starting its task, so those results take the second branch. A failure
            // in either mode asks the server to re-parse; in any other mode the result is dropped.
            if (PARSE_TYPE_USE_CLIENT.equals(mParseMode)) {
                // 上报解析是否成功
                if (CLIENT_PARSE_FAIL.equals(result)) {
                    logStr.append("CLIENT_PARSE_FAIL-->");
                    sendVideoParseReport(true);
                } else if (CLIENT_PARSE_SUCCESS.equals(result)) {
                    logStr.append("CLIENT_PARSE_SUCCESS-->");
                    if (isChangeQuality) {
                        mCurrentQuality = tCurrentQuality;
                        changeVideoQuality();
                    } else {
                        init();
                        // The auto-select fallback exists only for mode "2".
                        if(TextUtils.isEmpty(url)){
                            autoSelectUrl();
                        }
                        startPlay();
                    }
                }
            } else if (PARSE_TYPE_USE_WIDEO_WORKER.equals(mParseMode)) {
                if (CLIENT_PARSE_FAIL.equals(result)) {
                    logStr.append("CLIENT_PARSE_FAIL-->");
                    sendVideoParseReport(true);
                } else if (CLIENT_PARSE_SUCCESS.equals(result)) {
                    logStr.append("CLIENT_PARSE_SUCCESS-->");
                    if (isChangeQuality) {
                        mCurrentQuality = tCurrentQuality;
                        changeVideoQuality();
                    } else {
                        init();
                        startPlay();
                    }
                }
            }
        }
    }

    /**
     * Callbacks for DolitSiteParserManager.parserUrl, implemented in parseVideo. Success hands
     * over a playable bean, error and timeout end the attempt, and useLuaParser hands over to the
     * Lua route.
     */
    public interface DolitParserListener {
        /**
         * 解析成功
         * @param platNetVideoModel
         */
        void parserSuccess(VideoBean platNetVideoModel);

        /**
         * 解析失败
         */
        void parserError();

        /**
         * 解析超时
         */
        void parserTimeout();

        /**
         * 使用lua
         */
        void useLuaParser();
    }
}
