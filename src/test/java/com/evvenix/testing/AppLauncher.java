package com.evvenix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvenix.sylzg.AppFlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app as its host would: the API stand-in on a loopback port, the URLs pointed at it,
 * then the launcher screen; prints the screen the splash opens and what it shows. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("API stand-in at " + StandIn.start());
        try {
            Activity splash = Robolectric.setupActivity(AppFlashActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            final Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return StandIn.texts(screen.getWindow().getDecorView()).size() > 2;
                }
            });
            System.out.println("Activity: " + screen.getClass().getName());
            for (String text : StandIn.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            StandIn.stop();
        }
    }
}
