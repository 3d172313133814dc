/*
 * Reply bean that adds a single VideoBean data field to BaseBean.
 */
package com.evvenix.anzoplayer.type;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;

public class VideoInfoModel extends BaseBean {
    private VideoBean data;

    public VideoBean getData() {
        return data;
    }

    public void setData(VideoBean data) {
        this.data = data;
    }
}
