package cn.sharesdk.tencent.qq;

/**
 * Stand-in for Mob ShareSDK's QQ platform (see cn.sharesdk.framework.ShareSDK): only its name,
 * which ShareSDK.getPlatform takes.
 */
public class QQ {
    public static final String NAME = "QQ";
}
