package com.evvenix.report.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * Reports play errors to the video worker and asks it to parse a video.
 */
public class VideoWorkerDao extends BaseDao {

    public void uploadVideoPlayError(Map<String, String> params) {
        post(URLHelper.VIDEO_WORK_API_URL, "/video/error", params, 0, BaseBean.class, null);
    }

    /**
     * The listener hears the reply only when isHandResult; otherwise the request is only a report.
     */
    public void sendVideoParser(Map<String, String> params, int requestCode, String tag, boolean isHandResult) {
        post(URLHelper.VIDEO_WORK_API_URL, "/video/parse", params, requestCode, VideoParseBean.class,
                isHandResult ? mListener : null);
    }
}
