/*
 * Launches MainActivity with StandIn running and checks that the guess list loads and renders its
 * first item's title, odds, participant count and countdown, and that the my_guess menu item opens
 * MyGuessActivity.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.guess.ui.adapter.GuessListAdpater;
import com.evvenix.sylzg.R;
import com.evvenix.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void showsTheGuessList() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits for items, then idles the main looper
        // so pending binds finish before any text is read.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = StandIn.texts(activity.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("雷霆 vs 飓风", texts.get(0));
        assertTrue(texts.contains("赔率 1.80"));
        assertTrue(texts.contains("19人参与"));
        int left = ((GuessListAdpater) list.getAdapter()).getItem(0).getBet_list().get(0).getBet_left_time();
        assertTrue(left > 3500);
        // The countdown text must equal timeParse of the item's own remaining time, which the line
        // above requires to be over 3500.
        assertTrue(texts.contains("距离封盘 " + GuessListAdpater.timeParse(left)));

        shadowOf(activity).clickMenuItem(R.id.my_guess);
        // Robolectric records the started intent instead of launching it, so the test checks the
        // intent's target class.
        assertEquals(MyGuessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
