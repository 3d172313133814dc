/*
 * Starts ApiServer on a free loopback port, serving replies from stubs/apiserver, and points every
 * InitHelper URL at that port. waitFor lets tests wait on background replies by polling while
 * running the main looper. texts() gathers visible text for tests to inspect.
 */
package com.evvenix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.InitHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Starts the API stand-in from stubs/ on a loopback port and points every URL at it, as the host
 * does; waits for replies while the main looper runs.
 */
public class StandIn {
    /**
     * Set by start() and read by stop(), so stop() requires an earlier start().
     */
    public static HttpServer server;

    public static String start() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from the server's
        // address.
        server = ApiServer.start(0, new File("stubs/apiserver"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        InitHelper.initServerUrl(url);
        InitHelper.initBetUrl(url);
        InitHelper.initAdvertURL(url);
        InitHelper.initLuaVideoUrl(url);
        InitHelper.initVideoWorkerUrl(url);
        return url;
    }

    public static void stop() {
        server.stop(0);
    }

    /**
     * Checks the condition before each wait, sleeping 25 ms and running queued main-looper work
     * between checks, for at most 200 rounds (about 5 seconds). It returns without failing when
     * time runs out.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk. A TextView counts only if it is itself VISIBLE, but a group's own
     * visibility is not checked, so a visible TextView inside a hidden group is still collected.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
