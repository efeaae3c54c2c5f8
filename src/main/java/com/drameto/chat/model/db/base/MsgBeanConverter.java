/*
 * Converts a MsgBean to and from a JSON string through GsonUtils so Room can store it in one TEXT
 * column; null maps to null in both directions.
 */
package com.drameto.chat.model.db.base;

import android.arch.persistence.room.TypeConverter;

import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.GsonUtils;

public class MsgBeanConverter {

    @TypeConverter
    public static MsgBean fromJson(String str) {
        if (str == null) {
            return null;
        }
        return GsonUtils.fromJson(str, MsgBean.class);
    }

    @TypeConverter
    public static String toJson(MsgBean msgBean) {
        if (msgBean == null) {
            return null;
        }
        return GsonUtils.toJson(msgBean);
    }
}
