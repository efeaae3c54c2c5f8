/*
 * Shows one sent text message: an optional time header, the text, a spinner or fail icon for the
 * send state, and the head image. Like the received-text row, it acts as its own DownloadCallback.
 * It is registered with FileCache in bindContent and removed in unbind, and on success it loads
 * the head file into ivHead. onViewClick opens the user page from the head or, when online,
 * resends a failed message from the fail icon.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.UserInfoActivity;
import com.drameto.chat.component.ui.base.ChatMsgViewHolder;
import com.drameto.chat.component.ui.chat.ChatAdapter;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.util.NetworkUtils;
import com.drameto.fundation.util.ToastUtils;

import java.io.File;

public class TextToViewHolder extends ChatMsgViewHolder implements DownloadCallback {
    @Bind(R.id.tv_chat_time)
    protected TextView tvTime;
    @Bind(R.id.iv_chat_head)
    protected ImageView ivHead;
    @Bind(R.id.tv_chat_text)
    protected TextView tvText;
    @Bind(R.id.iv_chat_fail)
    protected ImageView ivFail;
    @Bind(R.id.pb_chat_loading)
    protected ProgressBar pbLoading;

    public TextToViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void unbind() {
        FileCache.getInstance().removeCallback(this);
    }

    public void bindContent(MsgBean msg, UserInfo user) {
        super.bindMessage(msg, user);

        if (msg == null || msg.getMessageType() != MsgBean.TYPE_TEXT) {
            return;
        }

        // 更新时间
        if (needsTimeHeader()) {
            tvTime.setText(DateUtils.getRelativeDate(msg.getSendTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        boolean isUpdate = tvText.getText() != null
                && msg.getMessageContent() != null
                && !msg.getMessageContent().equals(tvText.getText());
        // isUpdate is taken before setText; requestLayout runs only when the new content differs
        // from what the recycled view was showing.
        tvText.setText(msg.getMessageContent());
        if (isUpdate) {
            tvText.requestLayout();
        }

        // 更新加载状态
        if (msg.isSendStateWait() || msg.isSendStateSending()) {
            ivFail.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
        } else if (!msg.isSendStateSuccess()) {
            ivFail.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        } else {
            ivFail.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
        }

        // 更新用户头像
        FileCache.getInstance().getFile(user.getHeadImgUrl(), this);
    }

    @OnClick({R.id.iv_chat_head, R.id.iv_chat_fail})
    protected void onViewClick(View view) {
        if (msg == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(), user, false);
                break;
            case R.id.iv_chat_fail:
                // Offline, only a toast is shown and the fail icon stays. Online, the spinner is
                // shown right after sendMessage, without waiting for bindContent to rebind the new
                // send state.
                if (NetworkUtils.isNetworkAvailable(view.getContext())) {
                    sendMessage();
                    pbLoading.setVisibility(View.VISIBLE);
                    ivFail.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(view.getContext(), "网络未连接");
                }
                break;
        }
    }

    @Override
    public void onSucceeded(String key, File file) {
        ImageLoader.loadImage(ivHead.getContext(), file, ivHead);
    }

    @Override
    public void onFailed(String key) {

    }
}
