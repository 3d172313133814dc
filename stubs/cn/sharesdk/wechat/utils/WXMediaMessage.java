package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat message: the media object it carries.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
