/*
 * Requests the adverts of a mode from the advert service and keeps each reply's list per mode, so
 * getAdverts can read it later. When the video mode's list arrives, the controller last passed to
 * setVideoController is told to show the advert. That controller is held only weakly.
 * sendVideoAdvertReq is the shortcut for the video mode, and the nested beans describe the reply:
 * a data list of adverts, each with a title and a link.
 */
package com.evvenix.advert.activity;

import android.content.Context;

import com.evvenix.anzoplayer.widget.VideoSmallMediaController;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the adverts of each mode and keeps them.
 */
public class AdvertManager extends BaseDao {
    public static final String VIDEO_MODE = "VIDEO_MODE";

    /**
     * One list per mode, replaced by each successful reply; a mode with no reply yet, or only
     * failed ones, has no entry.
     */
    private Map<String, List<AdvertBean.Advert>> mAdverts = new HashMap<String, List<AdvertBean.Advert>>();
    /**
     * Starts as a reference to null, so onSuccess can call get() before any controller is set.
     * Being weak, it does not keep a discarded controller alive.
     */
    private WeakReference<VideoSmallMediaController> mVideoController = new WeakReference<VideoSmallMediaController>(null);

    public AdvertManager(Context context) {
    }

    /**
     * Each call sends its own request; replies for the same mode overwrite one another in the
     * order they arrive.
     */
    public void requstAdvertData(final String mode) {
        Map<String, String> params = new HashMap<>();
        params.put("params[mode]", mode);
        post(URLHelper.ADVERT_API_URL, "/advert/list", params, 0, AdvertBean.class, new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                List<AdvertBean.Advert> adverts = ((AdvertBean) data).getData();
                // A null data list is stored as an empty list, so once a reply has arrived
                // getAdverts is non-null and addAdvertView's isEmpty check decides.
                mAdverts.put(mode, adverts == null ? new ArrayList<AdvertBean.Advert>() : adverts);
                VideoSmallMediaController controller = mVideoController.get();
                if (VIDEO_MODE.equals(mode) && controller != null) {
                    controller.showVideoAdvert();
                }
            }

            // Failures are dropped: the mode's earlier list, if any, stays, and otherwise
            // getAdverts keeps returning null.
            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
    }

    public void sendVideoAdvertReq() {
        requstAdvertData(VIDEO_MODE);
    }

    /**
     * The player controls on screen, which show the video advert when it arrives.
     */
    public void setVideoController(VideoSmallMediaController controller) {
        mVideoController = new WeakReference<VideoSmallMediaController>(controller);
    }

    /**
     * The adverts kept for a mode; null until they have arrived.
     */
    public List<AdvertBean.Advert> getAdverts(String mode) {
        return mAdverts.get(mode);
    }

    public static class AdvertBean extends BaseBean {
        private List<Advert> data;

        public List<Advert> getData() {
            return data;
        }

        public void setData(List<Advert> data) {
            this.data = data;
        }

        public static class Advert {
            private String title;
            private String link;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
