package com.drameto.chat.common;

import android.content.Context;
import android.content.Intent;

import com.drameto.chat.component.ui.SplashActivity;
import com.drameto.chat.model.bean.http.CheckVersionBean;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.SearchBean;
import com.drameto.chat.model.bean.local.AreaInfo;
import com.drameto.chat.model.bean.local.SearchInfo;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.chat.model.location.Location;
import com.drameto.fundation.util.PersistentConfig;
import com.drameto.fundation.util.PreferenceUtils;

/**
 * The session and settings of the logged-in user. The session key, the user and the notification
 * settings are kept in the persistent config; the rest lives as long as the process.
 */
public class AppCache {
    private static final String KEY_SESSION = "session_key";
    private static final String KEY_USER = "user_info";
    private static final String KEY_ACCEPT_MESSAGE = "accept_message";
    private static final String KEY_VOICE = "voice";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_MESSAGE_DETAIL = "message_detail";

    private static UserInfo userInfo;
    private static UserInfo tempUserInfo;
    private static GetChatStatusBean chatStatus;
    private static SearchBean searchBean;
    private static SearchInfo searchInfo;
    private static AreaInfo areaInfo;
    private static CheckVersionBean checkVersion;
    private static Location location;

    public static String getSessionKey() {
        return PersistentConfig.getString(KEY_SESSION);
    }

    public static void setSessionKey(String sessionKey) {
        PersistentConfig.putString(KEY_SESSION, sessionKey);
    }

    /**
     * The same instance on every call, so callers may change it in place.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = PreferenceUtils.getObject(KEY_USER, UserInfo.class);
        }
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
        PreferenceUtils.putObject(KEY_USER, info);
    }

    public static UserInfo getTempUserInfo() {
        return tempUserInfo;
    }

    public static void setTempUserInfo(UserInfo info) {
        tempUserInfo = info;
    }

    public static boolean isAcceptMessage() {
        return PersistentConfig.getBoolean(KEY_ACCEPT_MESSAGE, true);
    }

    public static void setAcceptMessage(boolean accept) {
        PersistentConfig.putBoolean(KEY_ACCEPT_MESSAGE, accept);
    }

    public static boolean isVoice() {
        return PersistentConfig.getBoolean(KEY_VOICE, true);
    }

    public static void setVoice(boolean voice) {
        PersistentConfig.putBoolean(KEY_VOICE, voice);
    }

    public static boolean isVibrate() {
        return PersistentConfig.getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrate(boolean vibrate) {
        PersistentConfig.putBoolean(KEY_VIBRATE, vibrate);
    }

    public static boolean isMessageDetail() {
        return PersistentConfig.getBoolean(KEY_MESSAGE_DETAIL, true);
    }

    public static void setMessageDetail(boolean detail) {
        PersistentConfig.putBoolean(KEY_MESSAGE_DETAIL, detail);
    }

    public static GetChatStatusBean getChatStatus() {
        return chatStatus;
    }

    public static void setChatStatus(GetChatStatusBean status) {
        chatStatus = status;
    }

    public static SearchBean getSearchBean() {
        return searchBean;
    }

    public static void setSearchBean(SearchBean bean) {
        searchBean = bean;
    }

    public static SearchInfo getSearchInfo() {
        if (searchInfo == null) {
            searchInfo = new SearchInfo();
        }
        return searchInfo;
    }

    public static void clearSearchInfo() {
        searchInfo = null;
    }

    public static AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public static void setAreaInfo(AreaInfo info) {
        areaInfo = info;
    }

    public static CheckVersionBean getCheckVersion() {
        return checkVersion;
    }

    public static void setCheckVersion(CheckVersionBean bean) {
        checkVersion = bean;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location fix) {
        location = fix;
    }

    /**
     * Ends the session: forgets the key and the user's data, stops the chat connection, closes
     * every screen and goes back to Splash (login or register).
     */
    public static void logout(Context context) {
        setSessionKey("");
        PreferenceUtils.remove(KEY_USER);
        userInfo = null;
        tempUserInfo = null;
        chatStatus = null;
        searchBean = null;
        searchInfo = null;
        FriendService.clearAll();
        context.stopService(new Intent(context, NettyService.class));
        ActivityStack.getInstance().finishAll();
        SplashActivity.start(context);
    }
}
