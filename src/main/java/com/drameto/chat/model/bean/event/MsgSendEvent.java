/*
 * Wraps one MsgBean, stored as given and returned unchanged.
 */
package com.drameto.chat.model.bean.event;

import com.drameto.chat.model.db.bean.MsgBean;

public class MsgSendEvent {

    private MsgBean msgBean;

    public MsgSendEvent(MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public MsgBean getMsgBean() {
        return msgBean;
    }

}
