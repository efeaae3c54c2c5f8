/*
 * Wraps one FriendBean, stored as given and returned unchanged by its getter.
 */
package com.drameto.chat.model.bean.event;

import com.drameto.chat.model.db.bean.FriendBean;

public class FriendInsertEvent {

    private FriendBean friendBean;

    public FriendInsertEvent(FriendBean friendBean) {
        this.friendBean = friendBean;
    }

    public FriendBean getFriendBean() {
        return friendBean;
    }

}
