/*
 * Pairs a list of MsgData messages with a FriendBean held in userInfo, and isEmpty reports whether
 * that pair has anything to use.
 */
package com.drameto.chat.model.bean.http;

import android.text.TextUtils;

import com.drameto.chat.model.db.bean.FriendBean;

import java.io.Serializable;
import java.util.List;

public class UnReadMsgBean implements Serializable {
    public static class MsgData implements Serializable {
        public String content;
        public String extend;
        public String id;
        public int msgType;
        public long sendTime;
    }

    public static class MsgUserInfo implements Serializable {
        public String headImgUrl;
        public String id;
        public boolean isVip;
        public String nickname;
        public String sex;
    }

    public List<MsgData> msgData;
    public FriendBean userInfo;

    /**
     * True when the list or userInfo is null, the list has no items, or the FriendBean id is null
     * or empty; the null checks come first, so size and getId never run on a null reference.
     */
    public boolean isEmpty() {
        return msgData == null || userInfo == null || msgData.size() == 0 || TextUtils.isEmpty(userInfo.getId());
    }
}
