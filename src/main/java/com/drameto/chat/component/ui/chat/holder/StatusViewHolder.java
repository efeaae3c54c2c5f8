package com.drameto.chat.component.ui.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.ChatMsgViewHolder;
import com.drameto.chat.component.ui.chat.ChatAdapter;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;

/**
 * Row for a friend status message. The time is always shown, and there is no head image or
 * download, so unbind() has nothing to detach.
 */
public class StatusViewHolder extends ChatMsgViewHolder {
    @Bind(R.id.tv_chat_time)
    TextView tvTime;
    @Bind(R.id.tv_chat_status_title)
    TextView tvStatusTitle;

    public StatusViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void unbind() {

    }

    public void bindStatus(MsgBean msg) {
        // No user is passed for status messages.
        super.bindMessage(msg, null);

        if (msg == null) {
            return;
        }

        tvTime.setText(DateUtils.getRelativeDate(msg.getSendTime()));
        tvTime.setVisibility(View.VISIBLE);

        Context context = tvStatusTitle.getContext();
        if (msg.isMsgAgree()) {
            tvStatusTitle.setText(context.getString(R.string.text_friend_friend, adapter.getFriend().getNickName()));
        } else if (msg.isMsgReject()) {
            // The reject text depends on direction: a reject sent by the current user picks
            // text_friend_reject, one sent by the friend picks text_friend_be_rejected. If no
            // status check matches, the title keeps its previous text.
            if (msg.getFromFriendId().equals(AppCache.getUserInfo().getId())) {
                tvStatusTitle.setText(context.getString(R.string.text_friend_reject, adapter.getFriend().getNickName()));
            } else {
                tvStatusTitle.setText(context.getString(R.string.text_friend_be_rejected, adapter.getFriend().getNickName()));
            }
        } else if (msg.isMsgDelete() || msg.isMsgGone()) {
            tvStatusTitle.setText(R.string.text_friend_gone);
        }
    }
}
