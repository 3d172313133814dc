/*
 * Turns a video source URL into a quality list and into playback URLs for a chosen quality. Each
 * lookup first asks the Youku local parser whether it handles the URL and uses its answer when
 * non-null. Otherwise it falls back to LuaParserManage, turning its text output into models with
 * JSON for qualities and a single or multi parser for URLs. Lua results are kept in two
 * synchronized maps, and clearVideoLuaCache empties both. getInstance must be called first,
 * because it also creates the shared local parser.
 */
package com.evvenix.anzoplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.androlua.LuaParserManage;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.MutilVideoLuaParser;
import com.evvenix.anzoplayer.parser.SingleVideoLuaBaseParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;
import com.evvenix.bean.VideoBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.youku.parse.YoukuLocalParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频解析工作类 包含lua解析和优酷本地解析
 */
public class VideoParserManager{

	private static VideoParserManager instance;
	/**
	 * Created only inside getInstance, so getYoukuLocalParser returns null until getInstance has
	 * run once.
	 */
	private static YoukuLocalParser mYoukuLocalParser;

	/**
	 * Holds the most recent result. It is shared by all calls, including those made from the
	 * preload thread, so the two lookups that set it are synchronized.
	 */
	private VideoLuaParserModel mVideoLuaParserModel = null; // 解析后的对象
	/**
	 * Last quality result from either path; it is overwritten on each uncached lookup.
	 */
	private VideoQualityModel mVideoQualityModel; // 视频品质对象
	private String TAG = "VideoParserManager";

	/**
	 * Keyed by id + "_" + type + "_" + quality. It is read and written only when the caller passes
	 * isUseVideoCache as true.
	 */
	private Map<String, VideoLuaParserModel> mVideoParseModelCache = Collections.synchronizedMap(new HashMap<String, VideoLuaParserModel>());
	/**
	 * Keyed by type + "_" + url, with no id, so different ids with the same URL share one entry.
	 */
	private Map<String, VideoQualityModel> mVideoQualityModelCache = Collections.synchronizedMap(new HashMap<String, VideoQualityModel>());

	/**
	 * 获取优酷本地解析实例
	 * 
	 * @return
	 */
	public static YoukuLocalParser getYoukuLocalParser() {
		return mYoukuLocalParser;
	}

	/**
	 * 获取视频解析实例
	 * 
	 * @return
	 */
	public static VideoParserManager getInstance() {
		if (instance == null) {
			instance = new VideoParserManager();
		}
		// Checked on every call, independently of instance, so the parser exists once any caller
		// has obtained the manager.
		if (mYoukuLocalParser == null) {
			mYoukuLocalParser = new YoukuLocalParser();
		}
		return instance;
	}

	/**
	 * 预先加载视频解析
	 */
	public void preLoadVideoQualityAndUrl(final VideoBean bean, final String quality) {
		// Runs on a new thread so the caller is not blocked; every exception is dropped.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// URLs the local parser handles are skipped, so only the Lua path is warmed.
					if (!mYoukuLocalParser
							.isUseLocalSoParse(bean.getSource_url())) {
						// 预先构建品质清单
						getVideoQuality(bean.getSource_url(),
								VideoContanst.TYPE_SINGLE);
						// isUseVideoCache is false here, so this call neither reads nor fills the
						// URL cache. Only the quality lookup above leaves an entry.
						getVideoUrlByQuality(bean.getSource_url(), bean.getId(),
								VideoContanst.TYPE_SINGLE, quality, false);
					}
				} catch (Exception e) {
				}

			}
		}).start();

	}

	/**
	 * 清除缓存所有的清晰度列表和视频列表
	 */
	public void clearVideoLuaCache() {

		if (mVideoParseModelCache != null) {
			mVideoParseModelCache.clear();
		}

		if (mVideoQualityModelCache != null) {
			mVideoQualityModelCache.clear();
		}
	}

	/**
	 * 取得视频清晰度列表
	 * 
	 * @param url
	 * @return
	 */
	public synchronized VideoQualityModel getVideoQuality(String url, String type) {
		// A local result is returned without caching; a null result falls through to the Lua path.
		if (mYoukuLocalParser != null
				&& mYoukuLocalParser.isUseLocalSoParse(url)) {
			mVideoQualityModel = mYoukuLocalParser.getVideoQuality(url, type);
			if (mVideoQualityModel != null) {
				return mVideoQualityModel;
			}
		}
		String key = type + "_" + url;
		VideoQualityModel model;
		if (mVideoQualityModelCache != null
				&& mVideoQualityModelCache.containsKey(key)) {
			model = mVideoQualityModelCache.get(key);

		} else {
			// Any type other than the two constants, including null, is parsed as "single".
			String luaType = "single";
			if (VideoContanst.TYPE_SINGLE.equals(type)) {
				luaType = "single";
			} else if (VideoContanst.TYPE_MUTIL.equals(type)) {
				luaType = "multi";
			}
			mVideoQualityModel = null;
			String result = LuaParserManage.getInstance().getVideoQuality(url,
					luaType);
			// An empty Lua result leaves the model null, and null is returned to the caller.
			if (!TextUtils.isEmpty(result)) {
				mVideoQualityModel = JSON.parseObject(result,
						VideoQualityModel.class);
			}
			// Only lists with at least one entry are stored, so an empty list is fetched again on
			// the next call.
			if (mVideoQualityModelCache != null && mVideoQualityModel != null
					&& mVideoQualityModel.getList().size() > 0
					&& !mVideoQualityModelCache.containsKey(key)) {
				mVideoQualityModelCache.put(key, mVideoQualityModel);
			}
			model = mVideoQualityModel;
		}
		return model;
	}

	/**
	 * 根据不同品质取不同视频
	 * 
	 * @param url
	 * @param type
	 *            single multi
	 * @param quality
	 *            hd shd sd
	 * @return
	 */
	public synchronized VideoLuaParserModel getVideoUrlByQuality(String url, String id,
			String type, String quality, boolean isUseVideoCache) {
		// Null becomes "", which matches neither branch below, so no Lua parse runs and null is
		// returned.
		if (TextUtils.isEmpty(type)) {
			type = "";
		}

		// 优酷本地解析
		if (mYoukuLocalParser != null
				&& mYoukuLocalParser.isUseLocalSoParse(url)) {
			// As with qualities, a non-null local result is returned uncached and a null one falls
			// through.
			mVideoLuaParserModel = mYoukuLocalParser.parserVideo(url, type,
					quality, id);
			if (mVideoLuaParserModel != null) {
				return mVideoLuaParserModel;
			}
		}

		// The log is written before the cache check, so cache hits are logged too.
		FileUtils.saveDownloadLogToFile("开始客户端解析 source_url:" + url, id);

		String vKey = id + "_" + type + "_" + quality;
		LogTool.e("getVideoUrlByQuality");
		VideoLuaParserModel model;
		if (isUseVideoCache && mVideoParseModelCache != null
				&& mVideoParseModelCache.containsKey(vKey)) {
			model = mVideoParseModelCache.get(vKey);

		} else {
			// Reset so that a type matching neither constant returns null rather than the previous
			// call's result.
			mVideoLuaParserModel = null;
			if (VideoContanst.TYPE_SINGLE.equals(type)) {
				String lua = LuaParserManage.getInstance()
						.getVideoUrlByQuality(url, quality, "single");
				try {
					mVideoLuaParserModel = (VideoLuaParserModel) new SingleVideoLuaBaseParser()
							.parse(lua);
				} catch (ParseException e) {
					mVideoLuaParserModel = null;
				}
			} else if (VideoContanst.TYPE_MUTIL.equals(type)) {
				String lua = LuaParserManage.getInstance()
						.getVideoUrlByQuality(url, quality, "multi");
				try {
					mVideoLuaParserModel = (VideoLuaParserModel) new MutilVideoLuaParser(
							id).parse(lua);

				} catch (ParseException e) {
					mVideoLuaParserModel = null;
				}
			}

			// Stored only if at least one of the hd, sd or shd URLs is non-null and the key is
			// new, so the first usable result for a key is kept.
			if (isUseVideoCache && mVideoParseModelCache != null
					&& mVideoLuaParserModel != null
					&& !mVideoParseModelCache.containsKey(vKey)
					&& (mVideoLuaParserModel.getHd_url() != null
							|| mVideoLuaParserModel.getSd_url() != null || mVideoLuaParserModel
							.getShd_url() != null)) {
				mVideoParseModelCache.put(vKey, mVideoLuaParserModel);
			}
			model = mVideoLuaParserModel;
		}
		return model;
	}

}
