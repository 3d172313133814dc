/*
 * Drives the guess list in MainActivity against StandIn: paging older items by pull-down and newer
 * ones by scrolling, the error view and retry, betting with and without a signed-in user, closed
 * bets and the explain dialog, and the countdown for each bet. The helpers open the activity and
 * wait for the first page, trigger a refresh, and build a bet option button for a given item, bet
 * and option index. Waits go through StandIn.waitFor because loads complete asynchronously.
 */
package com.evvenix.module.guess.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.login.SignInActivity;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.adapter.GuessListAdpater;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuessListFragmentTest {
    private MainActivity mActivity;
    /**
     * Read from the RecyclerView after launch; waitForCount and sortAt depend on it.
     */
    private GuessListAdpater mAdapter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private void open() throws Exception {
        mActivity = Robolectric.setupActivity(MainActivity.class);
        mAdapter = (GuessListAdpater) ((android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view)).getAdapter();
        waitForCount(1);
    }

    /**
     * Passes once at least count items are present, so a larger page also satisfies it.
     */
    private void waitForCount(final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mAdapter.getItemCount() >= count;
            }
        });
    }

    private TextView footer() {
        return (TextView) mActivity.findViewById(R.id.footer_hint);
    }

    private void pullDown() throws Exception {
        // Instead of simulating a drag, this reads SwipeRefreshLayout's private listener and calls
        // onRefresh on it directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(mActivity.findViewById(R.id.refresh_layout))).onRefresh();
    }

    private int sortAt(int position) {
        return mAdapter.getItem(position).getSort();
    }

    /** The bet option button of the item at the given list position. */
    private View option(int position, int bet, int option) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view);
        // Scrolling and then idling make sure the holder for that position exists and is bound
        // before it is looked up.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        ViewGroup bets = (ViewGroup) item.findViewById(R.id.guesses_view);
        GridView grid = (GridView) bets.getChildAt(bet).findViewById(R.id.bet_list);
        // getView with a null convert view builds a fresh option view from the grid's adapter, so
        // the click runs through that adapter's own handling.
        return grid.getAdapter().getView(option, null, grid).findViewById(R.id.bet_btn);
    }

    @Test
    public void pagesOlderOnTopAndNewerAtTheEnd() throws Exception {
        open();
        // The first page has three items, and the top one has sort 4.
        assertEquals(4, sortAt(0));
        pullDown();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sortAt(0) == 1;
            }
        });
        // A pull prepends three older items: 3 plus 3 gives 6, with sort 1 now first and the old
        // top item, sort 4, at position 3.
        assertEquals(6, mAdapter.getItemCount());
        assertEquals(1, sortAt(0));
        assertEquals(4, sortAt(3));
        pullDown();
        // Nothing older remains, so there is no change to wait for; a short sleep and an idle give
        // any late reply time to arrive before the count is checked again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, mAdapter.getItemCount());

        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view);
        // Scrolls to the end up to 20 times, 100 ms apart, until the footer shows the end text
        // checked below; the newer items add 2, for 8 in all, with sort 8 last.
        for (int i = 0; i < 20 && !"没有更多数据了".equals(footer().getText().toString()); i++) {
            list.scrollToPosition(mAdapter.getItemCount() - 1);
            list.scrollBy(0, 10000);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, mAdapter.getItemCount());
        assertEquals(8, sortAt(7));
        assertEquals("没有更多数据了", footer().getText().toString());
    }

    @Test
    public void failedFirstLoadShowsErrorAndRetryLoads() throws Exception {
        // StandIn is stopped before launch, so the first load fails and the error view appears.
        StandIn.stop();
        mActivity = Robolectric.setupActivity(MainActivity.class);
        final TextView error = (TextView) mActivity.findViewById(R.id.error_view);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("加载失败，请检查网络，点击重试", error.getText().toString());
        // Restarting it and tapping the error view retries; the first page then loads and the
        // error view is hidden.
        StandIn.start();
        error.performClick();
        mAdapter = (GuessListAdpater) ((android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view)).getAdapter();
        waitForCount(1);
        assertEquals(3, mAdapter.getItemCount());
        assertEquals(4, sortAt(0));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void betNeedsSignInAndIsPlaced() throws Exception {
        // An empty user id counts as signed out, so tapping an option opens SignInActivity.
        AppEngine.getInstance().getUserInfoHelper().setUserId("");
        open();
        option(0, 0, 0).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        AppEngine.getInstance().getUserInfoHelper().setUserId("u2002");
        option(0, 0, 1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        RadioGroup scores = (RadioGroup) popup.getContentView().findViewById(R.id.pay_scores);
        // The popup preselects 100; choosing the second button changes the amount before
        // confirming.
        assertEquals("100", ((RadioButton) scores.findViewById(scores.getCheckedRadioButtonId())).getText().toString());
        ((RadioButton) scores.getChildAt(1)).setChecked(true);
        popup.getContentView().findViewById(R.id.pay_confirm).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("投注成功", ShadowToast.getTextOfLatestToast());
        // A successful bet shows a toast and closes the popup.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void closedBetOnlyToastsAndExplainShowsDeclare() throws Exception {
        AppEngine.getInstance().getUserInfoHelper().setUserId("u2002");
        open();
        option(2, 0, 0).performClick();
        // The first bet of the third item is closed, so tapping it only shows a toast and opens no
        // popup.
        assertEquals("该竞猜已封盘，您可以参加其他竞猜哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view);
        View item = list.findViewHolderForAdapterPosition(2).itemView;
        item.findViewById(R.id.explain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The explain button shows a dialog fragment under the tag AnzoUiDialog7Fragment, whose
        // message is the bet's declare text.
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("AnzoUiDialog7Fragment");
        TextView message = (TextView) ((AlertDialog) dialog.getDialog()).findViewById(android.R.id.message);
        assertEquals(mAdapter.getItem(2).getBet_list().get(0).getDeclare(), message.getText().toString());
    }

    @Test
    public void rebindsKeepOneCountdownPerBetAndNoneOutlivesTheList() throws Exception {
        // A controller is used so the activity can be paused, stopped and destroyed later in the
        // test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = controller.get();
        mAdapter = (GuessListAdpater) ((android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view)).getAdapter();
        waitForCount(1);
        final int[] changes = {0};
        mAdapter.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Three rebinds produce exactly three onChanged calls; after destroy, three hours of
        // main-looper time pass, and any countdown still running that notified the adapter would
        // push the count above 3.
        for (int i = 0; i < 3; i++) {
            mAdapter.notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertEquals(3, changes[0]);
    }

    @Test
    public void endedCountdownMarksTheBetClosedAndRebindKeepsOthersTime() throws Exception {
        open();
        int loaded = mAdapter.getItem(0).getBet_list().get(0).getBet_left_time();
        GuessListBean.GuessDetailBean.BetListBean bet = new GuessListBean.GuessDetailBean.BetListBean();
        // A standalone bet with a remaining time of 2 starts as ON_GUESSING; after 3 seconds of
        // looper time its countdown has ended, so its status is CLOESED and the view shows the
        // closed text.
        bet.setBet_left_time(2);
        TextView status = new TextView(mActivity);
        mAdapter.setGuessStatus(bet, status);
        assertEquals(GuessListAdpater.ON_GUESSING, bet.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuessListAdpater.CLOESED, bet.getStatus());
        assertEquals("已封盘", status.getText().toString());
        mAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View item = ((android.support.v7.widget.RecyclerView) mActivity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        // Item 0's countdown ran during the same 3 seconds, so after a rebind it shows the loaded
        // time minus 3 rather than starting again from the loaded value.
        assertEquals("距离封盘 " + GuessListAdpater.timeParse(loaded - 3), ((TextView) item.findViewById(R.id.guess_status)).getText().toString());
    }
}
