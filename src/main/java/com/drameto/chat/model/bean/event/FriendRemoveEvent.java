/*
 * Names a friend to remove. isSameUserId lets a receiver filter events: a null or empty stored id
 * matches nothing, and any other id needs exact equality.
 */
package com.drameto.chat.model.bean.event;

import android.text.TextUtils;

public class FriendRemoveEvent {

    private String friendId;

    public FriendRemoveEvent(String friendId) {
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
