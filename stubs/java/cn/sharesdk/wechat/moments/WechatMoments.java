package cn.sharesdk.wechat.moments;

/**
 * Stand-in for Mob ShareSDK's WechatMoments platform (see cn.sharesdk.framework.ShareSDK): only its name,
 * which ShareSDK.getPlatform takes.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
