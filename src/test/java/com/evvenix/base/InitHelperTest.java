/*
 * Checks that InitHelper's setters update the static addresses in URLHelper and the mock flag in
 * GlobalDefine, and that application start builds the GlobalDefine paths.
 */
package com.evvenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenix.GlobalDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitHelperTest {

    @Test
    public void urlSettersOverwriteAndEmptyKeepsDefault() {
        String bet = URLHelper.BET_API_URL;
        // Empty and null inputs are ignored, leaving the previous value in place.
        InitHelper.initBetUrl("");
        InitHelper.initBetUrl(null);
        assertEquals(bet, URLHelper.BET_API_URL);
        InitHelper.initServerUrl("");
        InitHelper.initServerUrl("http://127.0.0.1:1/service/rest");
        InitHelper.initBetUrl("http://127.0.0.1:2/service/rest");
        assertEquals("http://127.0.0.1:1/service/rest", URLHelper.SERVER_API_URL);
        assertEquals("http://127.0.0.1:2/service/rest", URLHelper.BET_API_URL);

        InitHelper.initMockUrl("guess");
        // Only the text "true" turns mock mode on; "yes" leaves it off.
        InitHelper.initMockMode("yes");
        assertEquals(false, GlobalDefine.MOCK_MODE);
        InitHelper.initMockMode("true");
        assertTrue(URLHelper.MOCK_API_URL.endsWith("/mockjs/guess/service/rest"));
        assertTrue(GlobalDefine.MOCK_MODE);
        // Reset so that later tests in the same process do not send their requests to the mock
        // address.
        GlobalDefine.MOCK_MODE = false;
    }

    @Test
    public void applicationBuildsThePaths() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplicationContext);
        String app = GlobalDefine.APP_PATH;
        assertTrue(app.endsWith("/" + GlobalDefine.APP_PATH_NAME + "/"));
        assertEquals(app + "image/version/", GlobalDefine.VERSION_IMAGE_DIR);
        assertEquals(app + "download/", GlobalDefine.DOWNLOAD_DIR);
        // APP_PATH already ends in a separator, so this path contains a doubled slash.
        assertEquals(app + "/cache/", GlobalDefine.PHOTO_FILE);
        String parent = RuntimeEnvironment.getApplication().getFilesDir().getParent();
        assertEquals(parent + "/databases/", GlobalDefine.DB_DIR);
        // This is integer division: a density of 160 dpi gives a face size of 26.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi / 6,
                GlobalDefine.FACE_SIZE);
    }
}
