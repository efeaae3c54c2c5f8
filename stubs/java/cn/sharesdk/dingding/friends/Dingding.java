package cn.sharesdk.dingding.friends;

/**
 * Stand-in for Mob ShareSDK's Dingding platform (see cn.sharesdk.framework.ShareSDK): only its name,
 * which ShareSDK.getPlatform takes.
 */
public class Dingding {
    public static final String NAME = "Dingding";
}
