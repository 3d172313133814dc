/*
 * Offers a dialog of share targets and sends the chosen one's content by clipboard, system chooser
 * or a specific app. The activity given must implement both ShareContentListener, asked for the
 * content, and PlatformCallBack, told each action; otherwise share throws ClassCastException.
 * Results go to the callback as action types, with COMPLETE sent right after the copy or launch,
 * not when the other app finishes.
 */
package com.evvenix.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Lists the platforms; a choice asks the activity, a ShareContentListener, what to share, and
 * tells it, a PlatformCallBack, what happened.
 */
public class ShareManager {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Parallel to PLATFORMS: the dialog row index picks the platform at the same index, so both
     * arrays must keep the same order and length.
     */
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ", "QQ空间", "复制链接", "更多"};
    private static final ShareEnum.PlatformType[] PLATFORMS = {ShareEnum.PlatformType.WECHAT,
            ShareEnum.PlatformType.WECHAT_MOMENTS, ShareEnum.PlatformType.QQ, ShareEnum.PlatformType.QZONE,
            ShareEnum.PlatformType.COPY_LINK, ShareEnum.PlatformType.MORE};

    private Activity mActivity;

    public ShareManager(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PLATFORMS[which]);
                    }
                })
                .show();
    }

    private void share(ShareEnum.PlatformType platform) {
        PlatformCallBack callBack = (PlatformCallBack) mActivity;
        ShareContentModel content = ((ShareContentListener) mActivity).getShareContent(platform);
        // Nothing is shared without a URL; the callback hears ERROR_EMPTY_SHARE_DATA and no
        // COMPLETE.
        if (content == null || TextUtils.isEmpty(content.getUrl())) {
            callBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, platform);
            return;
        }
        // Title and URL joined by a space; a null title appears as the text null.
        String text = content.getTitle() + " " + content.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        switch (platform) {
            case COPY_LINK:
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the URL, with the title as the clip label.
                clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), content.getUrl()));
                break;
            case MORE:
                mActivity.startActivity(Intent.createChooser(send, "分享到"));
                break;
            default:
                boolean wechat = platform == ShareEnum.PlatformType.WECHAT || platform == ShareEnum.PlatformType.WECHAT_MOMENTS;
                // WECHAT and WECHAT_MOMENTS go to WECHAT_PACKAGE; QQ and QZONE go to QQ_PACKAGE.
                String client = wechat ? WECHAT_PACKAGE : QQ_PACKAGE;
                if (!isInstalled(client)) {
                    // Both QQ and QZONE report ERROR_NO_QZONE_CLIENT when their package is
                    // missing, and the share stops before COMPLETE.
                    callBack.onPlatformAction(wechat ? ShareEnum.ActionType.ERROR_NO_WX_CLIENT
                            : ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT, platform);
                    return;
                }
                callBack.onPlatformAction(ShareEnum.ActionType.START, platform);
                // Sends the plain text to that one app, with no chooser.
                mActivity.startActivity(send.setPackage(client));
                break;
        }
        callBack.onPlatformAction(ShareEnum.ActionType.COMPLETE, platform);
    }

    private boolean isInstalled(String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is not installed.
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
