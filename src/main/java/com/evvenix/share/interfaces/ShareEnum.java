/*
 * Action types reported to a PlatformCallBack and the share targets that ShareManager offers.
 */
package com.evvenix.share.interfaces;

public class ShareEnum {

    public enum ActionType {
        START, COMPLETE, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_WX_CLIENT, ERROR_NO_QZONE_CLIENT
    }

    public enum PlatformType {
        WECHAT, WECHAT_MOMENTS, QQ, QZONE, COPY_LINK, MORE
    }
}
