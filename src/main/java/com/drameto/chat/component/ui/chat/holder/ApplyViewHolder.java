/*
 * Shows a friend-request row and turns its ignore and accept taps into server calls. bindApply
 * stores the message through ChatMsgViewHolder and fills in the time and a title built from the
 * friend's nick name. A tap logs an analytics event, then calls UserApi.agreeApply with the
 * sender's id and 1 (ignore) or 0 (accept), subscribing on the io scheduler. On success it writes
 * a local reject or agree status message, updates the stored friend state, and posts a
 * FriendStatusEvent for other screens.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.component.ui.base.ChatMsgViewHolder;
import com.drameto.chat.component.ui.chat.ChatAdapter;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

public class ApplyViewHolder extends ChatMsgViewHolder {

    @Bind(R.id.tv_chat_time)
    TextView tvTime;
    @Bind(R.id.tv_chat_apply_title)
    TextView tvTitle;

    public ApplyViewHolder(ChatAdapter adapter, View itemView) {
        super(adapter,itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Nothing to release: this holder registers no callbacks and keeps its bound message.
     */
    @Override
    public void unbind() {
    }

    /**
     * The guard ignores the tap when no message is bound, the sender id is empty, the adapter has
     * no friend, or the friend is already in the friend state. In those cases no request is sent.
     */
    @OnClick({R.id.tv_chat_apply_cancel, R.id.tv_chat_apply_sure})
    void onViewClick(View view) {
        //消息无效或已是好友时不处理
        if (msg==null || TextUtils.isEmpty(msg.getFromFriendId())||this.adapter.getFriend() == null
                ||adapter.getFriend().isFriendSate()
                ) return;
        switch (view.getId()) {
            case R.id.tv_chat_apply_cancel://忽略好友申请
                MobclickAgent.onEvent(view.getContext(),"chating_Cancel");
                final String userId = msg.getFromFriendId();
               // Both subscribeOn and observeOn use io, so handleSuccess runs off the main thread.
               // It touches no views, only storage and the event bus.
               UserApi.getInstance().agreeApply(userId,1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new
                        BaseObserver<HttpResponse<EmptyBean>>(){
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> response) {
                        // The friend is read from the adapter when the response arrives, so
                        // friendID is the adapter's friend's id, not the message's sender id sent
                        // in the request.
                        FriendBean friend = adapter.getFriend();
                        String userID = AppCache.getUserInfo().getId();
                        String friendID = friend.getId();

                        // Records a reject status message between the current user and this
                        // friend, already marked as sent successfully.
                        MessageFactory.createLocalMessage(friend,
                                userID,friendID, MsgBean.TYPE_REJECT,null,
                                null,MsgBean.SEND_STATE_SUCCESS,true);
                        // The stored state becomes false, and the event carries the same false
                        // flag with APPLY_STATUS_FINAL_APPLYED. The accept branch differs only in
                        // passing true and TYPE_AGREE.
                        FriendService.updateFriendState(friendID,false);
                        EventBusManager.getInstance()
                                .post(new
                                        FriendStatusEvent(friendID,false,FriendBean.APPLY_STATUS_FINAL_APPLYED));

                    }
                });
                break;
            case R.id.tv_chat_apply_sure://同意申请
                MobclickAgent.onEvent(view.getContext(),"chating_Agree");
                final String agreedUserId = msg.getFromFriendId();
                UserApi.getInstance().agreeApply(agreedUserId,0)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                            @Override
                            public void handleSuccess(HttpResponse<EmptyBean> response) {
                                FriendBean friend = adapter.getFriend();
                                String userID = AppCache.getUserInfo().getId();
                                String friendID = friend.getId();
                                // Writing an agree message this way is separate from
                                // ChatAdapter.addMessage, whose agree handling removes
                                // friend-request rows only when the message is added to the
                                // adapter.
                                MessageFactory.createLocalMessage(friend,
                                        userID,friendID, MsgBean.TYPE_AGREE,null,
                                        null, MsgBean.SEND_STATE_SUCCESS,true);
                                FriendService.updateFriendState(friendID,true);
                                EventBusManager.getInstance().post(new
                                        FriendStatusEvent(friendID,true,FriendBean.APPLY_STATUS_FINAL_APPLYED));

                            }
                        });
                break;
        }
    }

    /**
     * No user profile is passed to bindMessage. The views are filled only for apply messages, and
     * any other message leaves whatever a recycled holder showed before. Unlike the image holder,
     * the time is always shown here, with no time-header check.
     */
    public void bindApply(MsgBean msg, String nickName){
        super.bindMessage(msg, null);
        if (msg!=null&& msg.getMessageType()==MsgBean.TYPE_APPLY){
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.getRelativeDate(msg.getSendTime()));
            tvTitle.setText(tvTitle.getContext().getString(R.string.text_friend_apply,nickName));
        }
    }
}
