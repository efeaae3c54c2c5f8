/*
 * Groups one sender's unread messages with that sender's id. A receiver checks ownership through
 * isSameUserId before using the list, which is kept as passed in.
 */
package com.drameto.chat.model.bean.event;

import com.drameto.chat.model.db.bean.MsgBean;

import java.util.List;

public class MsgUnReadEvent {

    private String fromFriendId;
    private List<MsgBean> msgBeanList;

    public MsgUnReadEvent(String fromFriendId, List<MsgBean> msgBeanList) {
        this.fromFriendId = fromFriendId;
        this.msgBeanList = msgBeanList;
    }

    public String getFromFriendId() {
        return fromFriendId;
    }

    public List<MsgBean> getMsgBeanList() {
        return msgBeanList;
    }

    /**
     * Matches only when userId equals the sender id given at construction, with letter case
     * counted.
     */
    public boolean isSameUserId(String userId) {

        return fromFriendId.equals(userId);

    }

}
