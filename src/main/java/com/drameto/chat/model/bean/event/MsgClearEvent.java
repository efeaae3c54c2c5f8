/*
 * Names the friend whose messages are cleared. isSameUserId gives false for a null or empty stored
 * id; otherwise it tests exact equality.
 */
package com.drameto.chat.model.bean.event;

import android.text.TextUtils;

public class MsgClearEvent {

    private String friendId;

    public MsgClearEvent(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public boolean isSameUserId(String userId) {

        if (TextUtils.isEmpty(friendId)) {
            return false;
        }
        return friendId.equals(userId);
    }

}
