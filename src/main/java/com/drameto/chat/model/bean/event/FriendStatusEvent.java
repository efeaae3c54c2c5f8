/*
 * Reports one friend's friendship flag and an integer apply status, both fixed at construction.
 */
package com.drameto.chat.model.bean.event;

import android.text.TextUtils;

public class FriendStatusEvent {

    private String friendId;

    private boolean isFriend = false;
    private int applyStatus = 0;

    public FriendStatusEvent(String friendId, boolean isFriend, int applyStatus) {
        this.friendId = friendId;
        this.isFriend = isFriend;
        this.applyStatus = applyStatus;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getFriendId() {
        return friendId;
    }

    public boolean isFriend() {
        return isFriend;
    }

    /**
     * A null or empty stored id always returns false, so the event reaches no user. Otherwise the
     * id must equal userId exactly, and a null argument gives false.
     */
    public boolean isSameUserId(String userId) {

        if (TextUtils.isEmpty(friendId)) {
            return false;
        }
        return friendId.equals(userId);
    }

}
