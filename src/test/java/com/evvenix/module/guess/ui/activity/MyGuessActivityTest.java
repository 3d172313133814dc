/*
 * Tests MyGuessActivity for user u1001: the summary and record states loaded from StandIn, a new
 * bet appearing after refresh, gold formatting, the action bar fade on scroll, and the share
 * menu's copy and missing-client paths. openAndWait creates the activity once per test and blocks
 * until a given text appears in its views.
 */
package com.evvenix.module.guess.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordListAdapter;
import com.evvenix.module.guess.ui.fragment.MyGuessFragmentNew;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.sylzg.R;
import com.evvenix.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The h1600dp qualifier makes the screen 1600dp tall, so more record rows are laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyGuessActivityTest {
    private String mUrl;
    private MyGuessActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mUrl = StandIn.start();
        // Both the bet posted below and the expected share link use this user id.
        AppEngine.getInstance().getUserInfoHelper().setUserId("u1001");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private List<String> openAndWait(final String text) throws Exception {
        // The activity is created only on the first call, so later calls in the same test wait on
        // the same screen.
        if (mActivity == null) {
            mActivity = Robolectric.setupActivity(MyGuessActivity.class);
        }
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandIn.texts(mActivity.getWindow().getDecorView()).contains(text);
            }
        });
        return StandIn.texts(mActivity.getWindow().getDecorView());
    }

    @Test
    public void showsSummaryAndRecordStatesAndNewBets() throws Exception {
        List<String> texts = openAndWait("共竞猜4次  赢1次  输1次");
        assertTrue(texts.contains("共竞猜4次  赢1次  输1次"));
        assertTrue(texts.contains("1500"));
        assertTrue(texts.contains("12.35W"));
        assertTrue(texts.contains("无收益"));
        assertTrue(texts.contains("开奖中"));
        assertTrue(texts.contains("红队胜"));

        // Places a bet directly on the server at mUrl, outside the UI, then refreshes the
        // fragment; the summary count goes from 4 to 5 and the new row shows 500.
        HttpURLConnection bet = (HttpURLConnection) new URL(mUrl + "/guess/bet").openConnection();
        bet.setDoOutput(true);
        OutputStream out = bet.getOutputStream();
        out.write("params[user_id]=u1001&params[bet_info_id]=17&params[bet_option_id]=116&params[bet_score]=500".getBytes());
        out.close();
        assertEquals(200, bet.getResponseCode());
        ((MyGuessFragmentNew) mActivity.getSupportFragmentManager().findFragmentById(R.id.root_fragment)).refreshGuessData();
        texts = openAndWait("投注中");
        assertTrue(texts.contains("共竞猜5次  赢1次  输1次"));
        assertTrue(texts.contains("苍龙"));
        assertTrue(texts.contains("500"));
    }

    @Test
    public void goldIsShownInTenThousands() {
        MyGuessRecordListAdapter adapter = new MyGuessRecordListAdapter(RuntimeEnvironment.getApplication());
        // Values up to 99999 are shown as they are; 123456 is 12.3456 ten-thousands, rounded to
        // 12.35 and shown with a W; the text "null" becomes empty.
        assertEquals("99999", adapter.getGold("99999"));
        assertEquals("12.35W", adapter.getGold("123456"));
        assertEquals("", adapter.getGold("null"));
    }

    @Test
    public void scrollingFadesInTheActionBar() throws Exception {
        openAndWait("1500");
        // The background drawable is private, so reflection reads it to check its alpha.
        Field field = MyGuessActivity.class.getDeclaredField("mActionBarBg");
        field.setAccessible(true);
        Drawable background = (Drawable) field.get(mActivity);
        // Scroll offsets map to alpha: 30 gives 0, 100 gives 50, and 400 reaches the maximum of
        // 255.
        mActivity.updateActionBarBg(30);
        assertEquals(0, background.getAlpha());
        mActivity.updateActionBarBg(100);
        assertEquals(50, background.getAlpha());
        mActivity.updateActionBarBg(400);
        assertEquals(255, background.getAlpha());
    }

    @Test
    public void shareCopiesTheLinkAndReportsMissingClients() throws Exception {
        openAndWait("共竞猜4次  赢1次  输1次");
        // The title counts the one won guess from the loaded summary.
        assertEquals("我在" + GlobalDefine.APP_NAME + "比赛中猜赢了1场,击败了18万人",
                mActivity.getShareContent(ShareEnum.PlatformType.COPY_LINK).getTitle());

        shadowOf(mActivity).clickMenuItem(R.id.guess_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling runs pending main-thread work before the list is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 copies the share link, which carries the user id and the app name, and
        // confirms with a toast.
        dialog.getListView().performItemClick(null, 4, 4);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://m.guess-share.example/bet/share/u1001?appName=" + GlobalDefine.APP_NAME,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Reopening the menu and picking position 0 ends in the toast for a missing client.
        shadowOf(mActivity).clickMenuItem(R.id.guess_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(mActivity.getString(R.string.share_error_no_wx_client), ShadowToast.getTextOfLatestToast());
    }
}
