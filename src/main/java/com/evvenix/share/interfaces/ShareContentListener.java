package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * Gives what to share on the chosen platform.
 */
public interface ShareContentListener {
    ShareContentModel getShareContent(ShareEnum.PlatformType platform);
}
