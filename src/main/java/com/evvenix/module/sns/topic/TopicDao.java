/*
 * Sends the topic requests through BaseDao's post: label lists, stored on the device, and video
 * info, delivered to the DAO's listener. updateLabelsList handles its reply itself, writing the
 * label list as JSON into shared preferences under the alias it asked for, and ignores errors so
 * any stored list stays. getVideoUrl passes its reply to mListener under the caller's request
 * code.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.List;

public class TopicDao extends BaseDao {
    /**
     * Name of the shared preferences file that holds one JSON label list per alias.
     */
    public static final String LABEL_PREFS = "topic_labels";

    private Context mContext;

    public TopicDao(Context context) {
        mContext = context;
    }

    /**
     * Fetches the labels of params[alias] and keeps them, as JSON under that alias in LABEL_PREFS.
     */
    public void updateLabelsList(HashMap<String, String> params) {
        // Read before the request so the callback can store the reply under the same alias.
        final String alias = params.get("params[alias]");
        post(URLHelper.SERVER_API_URL, "/label/list", params, 0, LabelListBean.class, new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                // commit writes synchronously on the calling thread before returning.
                mContext.getSharedPreferences(LABEL_PREFS, Context.MODE_PRIVATE).edit()
                        .putString(alias, JSON.toJSONString(((LabelListBean) data).getData())).commit();
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
    }

    /**
     * Asks the server at url for the video params[id], with its addresses.
     */
    public void getVideoUrl(HashMap<String, String> params, int requestCode, String url) {
        // Unlike updateLabelsList, the base URL is the caller's and the reply goes to mListener.
        post(url, "/video/info", params, requestCode, VideoInfoModel.class, mListener);
    }

    /**
     * The label list reply as parsed from JSON: a list of labels, each with an id and a name.
     */
    public static class LabelListBean extends BaseBean {
        private List<Label> data;

        public List<Label> getData() {
            return data;
        }

        public void setData(List<Label> data) {
            this.data = data;
        }

        public static class Label {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
