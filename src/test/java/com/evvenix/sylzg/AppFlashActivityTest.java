/*
 * Runs the splash activity against the local server started by StandIn. The first test waits until
 * three advert slots are loaded, the topic category is stored and a clock offset is saved. It then
 * checks that after 500 ms the splash starts MainActivity and finishes. The second test destroys
 * the splash after 300 ms and checks that no activity is started even after a further 500 ms.
 */
package com.evvenix.sylzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppFlashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only the side effect of pointing the app's URLs at the server is needed here; the
        // returned URL is ignored.
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void splashRequestsThenOpensMain() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        ActivityController<AppFlashActivity> controller = Robolectric.buildActivity(AppFlashActivity.class).setup();
        assertEquals(AppFlashActivity.class, GameApplicationContext.splashClass);
        final AdvertManager adverts = AppEngine.getInstance().getAdvertHelper();
        // Polls until every slot and preference is filled; the asserts below then check their
        // contents, since waitFor returns silently on timeout.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adverts.getAdverts("BANNER_FAXIAN_MODE") != null && adverts.getAdverts("SPLASH_MODE") != null
                        && adverts.getAdverts("FLASH_BOX_MODE") != null
                        && app.getSharedPreferences(TopicDao.LABEL_PREFS, 0).contains("topic_category")
                        && app.getSharedPreferences(CheckClockManager.PREFS, 0).contains(CheckClockManager.KEY_OFFSET);
            }
        });
        assertEquals(2, adverts.getAdverts("BANNER_FAXIAN_MODE").size());
        assertEquals("周末竞猜狂欢", adverts.getAdverts("SPLASH_MODE").get(0).getTitle());
        assertTrue(app.getSharedPreferences(TopicDao.LABEL_PREFS, 0).getString("topic_category", "").contains("攻略"));
        // A stored offset under 60000 ms in magnitude means the local clock and the server's clock
        // were found to agree within a minute.
        assertTrue(Math.abs(app.getSharedPreferences(CheckClockManager.PREFS, 0).getLong(CheckClockManager.KEY_OFFSET, -1)) < 60000);

        // Advances 500 ms so the splash's delayed launch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void splashDestroyedEarlyOpensNothing() {
        ActivityController<AppFlashActivity> controller = Robolectric.buildActivity(AppFlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The destroy happens 300 ms in; the further 500 ms would cover the launch delay, so a
        // null next activity shows that the destroy stopped it.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
