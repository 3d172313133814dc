package com.evvenix.share.interfaces;

/**
 * Told what became of a share.
 */
public interface PlatformCallBack {
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platform);
}
