/*
 * Builds random remote keys for uploads, each containing the current user's id and a random UUID.
 * AppCache must hold a user.
 */
package com.drameto.chat.common;

import com.drameto.fundation.util.DateUtils;

import java.util.UUID;

public class PathFactory {
    //随机生成头像路径
    public static String getHeadPath() {
        // Produces keys of the form head/ + userId + uuid + .jpg, with no separator between id and
        // UUID. The chat paths, by contrast, group files by day and by user.
        return "head/" + AppCache.getUserInfo().getId() + UUID.randomUUID().toString() + ".jpg";
    }

    //随机生成图片路径
    public static String getImagePath() {
        return "chat/" + DateUtils.getToday() + "/img/" + AppCache.getUserInfo().getId() + "/" + UUID.randomUUID().toString() + ".jpg";
    }

    //随机生成音频路径
    public static String getVoicePath() {
        return "chat/" + DateUtils.getToday() + "/voice/" + AppCache.getUserInfo().getId() + "/" + UUID.randomUUID().toString() + ".m4a";
    }
}
