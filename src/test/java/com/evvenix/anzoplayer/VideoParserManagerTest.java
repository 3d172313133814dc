/*
 * Exercises the VideoParserManager singleton: quality lists and addresses for each site, their
 * caching, the log output, playlist files for segmented videos, and the background preload.
 * Because the instance is shared across tests, setUp clears its Lua cache so each test starts
 * cold.
 */
package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;
import com.evvenix.bean.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoParserManagerTest {
    private static final String BILIBILI = "http://www.bilibili.com/video/av1234.html";
    private static final String QQ = "https://v.qq.com/x/cover/m0024.html";

    private VideoParserManager mManager;

    @Before
    public void setUp() {
        mManager = VideoParserManager.getInstance();
        mManager.clearVideoLuaCache();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void qualityListComesFromTheScriptAndIsCached() {
        VideoQualityModel model = mManager.getVideoQuality(BILIBILI, VideoContanst.TYPE_SINGLE);
        assertEquals(2, model.getList().size());
        assertEquals("sd", model.getList().get(0).getType());
        assertEquals("hd", model.getList().get(1).getType());
        assertSame(model, mManager.getVideoQuality(BILIBILI, VideoContanst.TYPE_SINGLE));
        // An address that is not a URL gives null.
        assertNull(mManager.getVideoQuality("not a video address", VideoContanst.TYPE_SINGLE));

        String unknown = "http://unknown.example.org/v/9.html";
        // An unknown host gives an empty list rather than null, and a new model on every call, so
        // empty results are not cached.
        VideoQualityModel empty = mManager.getVideoQuality(unknown, VideoContanst.TYPE_SINGLE);
        assertEquals(0, empty.getList().size());
        assertNotSame(empty, mManager.getVideoQuality(unknown, VideoContanst.TYPE_SINGLE));
    }

    @Test
    public void singleAddressAndItsLogLine() throws Exception {
        VideoLuaParserModel model = mManager.getVideoUrlByQuality(BILIBILI, "42", VideoContanst.TYPE_SINGLE, "hd", true);
        assertEquals("http://cdn.www.bilibili.com/av1234/hd.mp4", model.getHd_url());
        assertNull(model.getSd_url());
        // FileUtils.appendLine writes the id in brackets before the message, which is how this
        // line is matched.
        assertTrue(read(GlobalDefine.DOWNLOAD_DIR + "download.log").contains("[42] 开始客户端解析 source_url:" + BILIBILI));
        // Calling again with the same arguments returns the identical model, showing that
        // addresses are cached as well.
        assertSame(model, mManager.getVideoUrlByQuality(BILIBILI, "42", VideoContanst.TYPE_SINGLE, "hd", true));
    }

    @Test
    public void segmentsBecomeLocalPlaylists() throws Exception {
        // For TYPE_MUTIL each quality's address is the path of a local playlist written by
        // FileUtils.saveMultiVideoUrl, and asking for sd fills all three.
        VideoLuaParserModel model = mManager.getVideoUrlByQuality(QQ, "43", VideoContanst.TYPE_MUTIL, "sd", true);
        for (String quality : new String[]{"sd", "hd", "shd"}) {
            String path = "sd".equals(quality) ? model.getSd_url() : "hd".equals(quality) ? model.getHd_url() : model.getShd_url();
            String playlist = read(path);
            assertTrue(playlist.startsWith("#EXTM3U"));
            assertTrue(playlist.contains("http://cdn.v.qq.com/m0024/" + quality + "/seg3.ts"));
        }
    }

    @Test
    public void unreadableReplyAndNoTypeGiveNull() {
        // With the last argument false, bilibili yields null for shd but a model for sd; a null or
        // empty type yields null.
        assertNull(mManager.getVideoUrlByQuality(BILIBILI, "44", VideoContanst.TYPE_SINGLE, "shd", false));
        assertNotNull(mManager.getVideoUrlByQuality(BILIBILI, "44", VideoContanst.TYPE_SINGLE, "sd", false));
        assertNull(mManager.getVideoUrlByQuality(QQ, "45", null, "hd", false));
        assertNull(mManager.getVideoUrlByQuality(QQ, "45", "", "hd", false));
    }

    @Test
    public void youkuFallsBackToLua() {
        String youku = "http://v.youku.com/v_show/id_XNDk2.html";
        // The local parser accepts this address, yet three qualities and the shd address still
        // come back through the Lua path.
        assertTrue(VideoParserManager.getYoukuLocalParser().isUseLocalSoParse(youku));
        assertEquals(3, mManager.getVideoQuality(youku, VideoContanst.TYPE_SINGLE).getList().size());
        assertEquals("http://cdn.v.youku.com/id_XNDk2/shd.mp4",
                mManager.getVideoUrlByQuality(youku, "46", VideoContanst.TYPE_SINGLE, "shd", false).getShd_url());
    }

    @Test
    public void preloadFillsTheQualityCache() throws Exception {
        VideoBean bean = new VideoBean();
        bean.setId("47");
        bean.setSource_url(QQ);
        mManager.preLoadVideoQualityAndUrl(bean, "hd");
        // The preload completes in the background, so the test reads the private cache by
        // reflection and polls up to 100 times, 20 ms apart, for the entry keyed "1_" plus the
        // address.
        Field field = VideoParserManager.class.getDeclaredField("mVideoQualityModelCache");
        field.setAccessible(true);
        Map cache = (Map) field.get(mManager);
        for (int i = 0; i < 100 && !cache.containsKey("1_" + QQ); i++) {
            Thread.sleep(20);
        }
        assertEquals(3, ((VideoQualityModel) cache.get("1_" + QQ)).getList().size());
    }
}
