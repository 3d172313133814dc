/*
 * Runs ContentDetailActivity through its video playback paths under Robolectric, against the local
 * HTTP server that StandIn starts, with ShadowMediaPlayer in place of a real decoder. setUp starts
 * the server and clears the advert helper. It makes every shadow media report a 60-second duration
 * with a preparation delay read from mPreparation, records each created MediaPlayer in mPlayer,
 * and reports connected Wi-Fi. Each test opens the page with open(), clicks play, then uses
 * playing() or assertPlaying() to pump the main looper until the IjkVideoView plays, and checks
 * which address the latest player was given. Errors, network changes, configuration changes and
 * lifecycle steps are injected through shadows and the ActivityController kept in mController.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.support.component.util.UiUtils;

import com.alibaba.fastjson.JSON;
import com.androlua.LuaParserManage;
import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.VideoSmallMediaController;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.sylzg.AppFlashActivity;
import com.evvenix.sylzg.R;
import com.evvenix.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContentDetailActivityTest {
    /**
     * Most recently created MediaPlayer, overwritten by the create listener each time the activity
     * builds a new player. assertPlaying therefore checks the address of the latest attempt. It
     * stays null until a player exists, which the mobile-data test relies on.
     */
    private MediaPlayer mPlayer;
    /**
     * Preparation delay in milliseconds handed to every MediaInfo. The provider reads it when a
     * data source is resolved, so tests set it before clicking play. At 0 the player prepares at
     * once; 2000 keeps it loading long enough to observe mid-load behaviour.
     */
    private int mPreparation = 0;
    /**
     * Base URL returned by StandIn.start; reports() appends its query path to it.
     */
    private String mUrl;
    /**
     * Controller of the activity opened last. videoView() and the lifecycle and configuration
     * steps act on it, and each open() call replaces it.
     */
    private ActivityController<ContentDetailActivity> mController;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any activity is built, because start() also points the
        // app's URLs at it.
        mUrl = StandIn.start();
        // Clears the advert helper on the AppEngine singleton so the page opens without an advert.
        // Only the advert test runs AppFlashActivity before opening the page.
        AppEngine.getInstance().setAdvertHelper(null);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // The 60000 ms duration is why the first test expects the time label 00:00/01:00.
                return new ShadowMediaPlayer.MediaInfo(60000, mPreparation);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayer = player;
            }
        });
        // Connected Wi-Fi is the default, so play starts without the mobile-data prompt; tests
        // that need another state call network() again.
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Sets the shadow ConnectivityManager's active network. When connected is false there is no
     * active network at all (null), not a disconnected one of the given type.
     */
    private void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Builds a non-live VideoBean with the given id and source URL and a length of "120", then
     * passes it and a title as extras. setup() runs the activity through create, start and resume
     * before returning it. Each test pairs an id and source URL with the play addresses it expects
     * the server or parser to yield.
     */
    private ContentDetailActivity open(String id, String sourceUrl) {
        VideoBean bean = new VideoBean();
        bean.setId(id);
        bean.setSource_url(sourceUrl);
        bean.setIs_live("0");
        bean.setVideo_length("120");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class)
                .putExtra(ContentDetailActivity.EXTRA_VIDEO, bean).putExtra(ContentDetailActivity.EXTRA_TITLE, "巅峰对决");
        mController = Robolectric.buildActivity(ContentDetailActivity.class, intent).setup();
        return mController.get();
    }

    /**
     * Waits for playback, then compares the latest player's data source with the one built from
     * url. A timeout in playing() does not fail on its own, so this equality is the actual check.
     */
    private void assertPlaying(ContentDetailActivity activity, String url) throws Exception {
        playing(activity);
        assertEquals(DataSource.toDataSource(url), shadowOf(mPlayer).getDataSource());
    }

    /**
     * Runs 10 ms of posted main-looper work, then polls until the view with id buffer exists and
     * reports playing. waitFor returns silently after its poll limit, so callers follow up with
     * their own assertions.
     */
    private void playing(final ContentDetailActivity activity) throws Exception {
        idle(10);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                IjkVideoView view = (IjkVideoView) activity.findViewById(R.id.buffer);
                return view != null && view.isPlaying();
            }
        });
    }

    private IjkVideoView videoView() {
        return (IjkVideoView) mController.get().findViewById(R.id.buffer);
    }

    /**
     * Advances the main looper clock by millis, running each message due within that span. The
     * tests that check resume positions rely on this to move playback forward, for example
     * idle(5000) for roughly five seconds of position.
     */
    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The PLAY_SETTING preferences the tests read and write: DEFAULT_TYPE holds the preferred
     * quality key such as "sd", "hd" or "shd", and resume positions are stored under the video id.
     */
    private SharedPreferences playSetting() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
    }

    /**
     * Posts an empty body to /video/reports and parses the reply as JSON. It counts the entries in
     * the reply's data array whose path equals the given path. The \A delimiter makes the Scanner
     * read the whole response as one token.
     */
    private int reports(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl + "/video/reports").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        int count = 0;
        for (Object report : JSON.parseObject(new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("data")) {
            count += path.equals(((JSONObject) report).getString("path")) ? 1 : 0;
        }
        return count;
    }

    /**
     * A server-parsed source plays the sd address, the time label reflects the 60000 ms duration,
     * and the expected quality label text appears.
     */
    @Test
    public void playClickPlaysTheServersAddress() throws Exception {
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        assertPlaying(activity, "http://cdn.video.example/v1/sd.mp4");
        List<String> texts = StandIn.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("00:00/01:00"));
        assertTrue(texts.contains("标清"));
    }

    @Test
    public void clientParseModePlaysTheLuaAddress() throws Exception {
        // Written before open() so that the activity can read the preferred quality when play is
        // clicked.
        playSetting().edit().putString("DEFAULT_TYPE", "hd").commit();
        ContentDetailActivity activity = open("v2", "https://v.qq.com/x/cover/m0024.html");
        activity.findViewById(R.id.video_play).performClick();
        assertPlaying(activity, "http://cdn.v.qq.com/m0024/hd.mp4");
    }

    @Test
    public void liveClientParsePlaysTheHighestQualityAgainAfterAnError() throws Exception {
        // A live source plays a local index file named multi_v5_hd.m3u8 under PLAY_INDEX_DIR
        // rather than a network address.
        ContentDetailActivity activity = open("v5", "http://live.example.com/room/88");
        activity.findViewById(R.id.video_play).performClick();
        String hd = new java.io.File(GlobalDefine.PLAY_INDEX_DIR, "multi_v5_hd.m3u8").getPath();
        assertPlaying(activity, hd);
        // The parser's lock holds the rerun parse until the shown controller has been laid out.
        synchronized (LuaParserManage.getInstance()) {
            // Raised while the parser's lock is held, so the rerun parse cannot finish before the
            // controller below is shown.
            shadowOf(mPlayer).invokeErrorListener(1, 0);
            // Reflection reaches the private mVideoPlayHelper and its mediaController, which have
            // no public accessor.
            Field helper = ContentDetailActivity.class.getDeclaredField("mVideoPlayHelper");
            helper.setAccessible(true);
            Field controller = TopicVideoPlayHelper.class.getDeclaredField("mediaController");
            controller.setAccessible(true);
            ((VideoSmallMediaController) controller.get(helper.get(activity))).show();
            // Runs 100 ms of posted work, including the controller layout, while the rerun parse
            // is still blocked on the lock.
            idle(100);
        }
        // After the lock is released, the same hd file plays again and no dialog has been shown.
        assertPlaying(activity, hd);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offWifiAsksFirstAndOfflineOnlyToasts() throws Exception {
        // With no active network the click only toasts. After switching to mobile data the click
        // opens a confirmation dialog instead.
        network(ConnectivityManager.TYPE_WIFI, false);
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        assertEquals(activity.getString(R.string.NETWORK_NOT_CONNECTED), ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_MOBILE, true);
        activity.findViewById(R.id.video_play).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No player exists while the dialog is pending; mPlayer starts null because JUnit creates
        // a new test instance for each test.
        assertEquals(null, mPlayer);
        idle(10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPlaying(activity, "http://cdn.video.example/v1/sd.mp4");
    }

    @Test
    public void qualitySwitchResumesAtTheSamePositionAndIsSaved() throws Exception {
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        idle(5000);
        activity.findViewById(R.id.controller_quality).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertPlaying(activity, "http://cdn.video.example/v1/shd.mp4");
        assertTrue(videoView().getCurrentPosition() >= 4000);
        assertEquals("shd", playSetting().getString("DEFAULT_TYPE", ""));
    }

    @Test
    public void errorsStepDownAndWalkTheParseModes() throws Exception {
        playSetting().edit().putString("DEFAULT_TYPE", "shd").commit();
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        assertPlaying(activity, "http://cdn.video.example/v1/shd.mp4");
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        assertPlaying(activity, "http://cdn.video.example/v1/hd.mp4");
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        assertPlaying(activity, "http://cdn.video.example/v1/sd.mp4");

        // Tears down the first activity before open() replaces mController, so only the second
        // page is live.
        mController.pause().stop().destroy();
        playSetting().edit().putString("DEFAULT_TYPE", "sd").commit();
        ContentDetailActivity chain = open("v3", "http://www.bilibili.com/video/av5678.html");
        chain.findViewById(R.id.video_play).performClick();
        assertPlaying(chain, "http://cdn.video.example/v3/sd.mp4");
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        assertPlaying(chain, "http://cdn.www.bilibili.com/av5678/sd.mp4");
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        assertPlaying(chain, "http://worker.video.example/v3/sd.mp4");
        // Polls until both report counts reach four, then asserts them, because waitFor itself
        // never fails on a timeout. Four errors were injected across the two videos.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return reports("/video/error") == 4 && reports("/video/parse") == 4;
            }
        });
        assertEquals(4, reports("/video/error"));
        assertEquals(4, reports("/video/parse"));
    }

    @Test
    public void nothingLeftOffersTheWebPage() throws Exception {
        ContentDetailActivity activity = open("v2", "https://v.qq.com/x/cover/m0024.html");
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        playing(activity);
        shadowOf(mPlayer).invokeErrorListener(1, 0);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://v.qq.com/x/cover/m0024.html", web.getDataString());
    }

    @Test
    public void closedVideoResumesWhereItStoppedAndPausesWithThePage() throws Exception {
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        idle(8000);
        activity.findViewById(R.id.close_video).performClick();
        assertTrue(playSetting().getLong("v1", 0) >= 7000);
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        assertTrue(videoView().getCurrentPosition() >= 7000);

        mController.pause();
        assertTrue(videoView().isPaused());
        mController.resume();
        assertTrue(videoView().isPlaying());

        shadowOf(mPlayer).invokeCompletionListener();
        assertEquals(0, playSetting().getLong("v1", -1));
    }

    @Test
    public void lostNetworkShowsTheErrorViewAndRetryPlays() throws Exception {
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        network(ConnectivityManager.TYPE_WIFI, false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_error_layout).getVisibility());
        assertEquals(activity.getString(R.string.network_error_tip), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        assertTrue(!videoView().isPlaying());

        network(ConnectivityManager.TYPE_WIFI, true);
        activity.findViewById(R.id.refresh).performClick();
        assertPlaying(activity, "http://cdn.video.example/v1/sd.mp4");
    }

    @Test
    public void landscapeFillsTheScreenAndPortraitRestores200dp() throws Exception {
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        playing(activity);
        View root = activity.findViewById(R.id.video_frame_root_layout);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(landscape);
        assertEquals(ContentDetailActivity.mScreenWidth, root.getLayoutParams().height);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        mController.configurationChange(portrait);
        assertEquals(UiUtils.dip2px(activity, 200), root.getLayoutParams().height);
    }

    @Test
    public void fullScreenButtonWorksAfterAResumeRebuild() throws Exception {
        // The 2000 ms preparation keeps the player loading, so the pause and resume below happen
        // mid-load.
        mPreparation = 2000;
        final ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mPlayer != null;
            }
        });
        View before = activity.findViewById(R.id.controller_root);
        mController.pause().resume();
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.video_frame_layout);
        // The resume must replace the controller view and leave exactly one view with id
        // controller_root in the frame. The full-screen button must then request landscape, and
        // after the landscape change, portrait.
        assertTrue(activity.findViewById(R.id.controller_root) != before);
        int controllers = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            controllers += frame.getChildAt(i).getId() == R.id.controller_root ? 1 : 0;
        }
        assertEquals(1, controllers);
        activity.findViewById(R.id.controller_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(landscape);
        activity.findViewById(R.id.controller_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void videoAdvertShowsWhileTheVideoLoads() throws Exception {
        // Runs the splash activity before opening the page; the 2000 ms preparation keeps the
        // player loading while the advert text is checked.
        Robolectric.setupActivity(AppFlashActivity.class);
        mPreparation = 2000;
        ContentDetailActivity activity = open("v1", "http://www.bilibili.com/video/av1234.html");
        activity.findViewById(R.id.video_play).performClick();
        final TextView advert = (TextView) activity.findViewById(R.id.controller_advert);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mPlayer != null && advert.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("广告  赛事集锦", advert.getText().toString());
        assertEquals(View.VISIBLE, advert.getVisibility());
        // Three seconds passes the 2000 ms preparation, after which playback starts and the advert
        // view is hidden.
        idle(3000);
        playing(activity);
        assertEquals(View.GONE, advert.getVisibility());
    }
}
