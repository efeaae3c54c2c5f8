/*
 * Wraps one received MsgBean. isSameUserId tells whether a given user sent it.
 */
package com.drameto.chat.model.bean.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.model.db.bean.MsgBean;

public class MsgReceiveEvent {

    private MsgBean msgBean;

    public MsgReceiveEvent(@NonNull MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public MsgBean getMsgBean() {
        return msgBean;
    }

    /**
     * Checks the argument and not a stored id. An empty userId gives false, and a null bean gives
     * false because the annotation is not enforced at runtime. Otherwise it compares userId with
     * the bean's sender id.
     */
    public boolean isSameUserId(String userId) {

        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (msgBean == null) {
            return false;
        }
        return userId.equals(msgBean.getFromFriendId());
    }

}
