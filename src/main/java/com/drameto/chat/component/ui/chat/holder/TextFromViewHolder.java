/*
 * Shows one received text message: an optional time header, the text and the sender's head image,
 * with no send-state views. The holder is its own DownloadCallback: bindContent passes this to
 * FileCache.getFile, and unbind removes this again. onSucceeded loads the downloaded head file
 * into ivHead. Tapping the head opens the sender's user page.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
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

import java.io.File;

public class TextFromViewHolder extends ChatMsgViewHolder implements DownloadCallback {
    @Bind(R.id.tv_chat_time)
    TextView tvTime;
    @Bind(R.id.iv_chat_head)
    ImageView ivHead;
    @Bind(R.id.tv_chat_text)
    TextView tvText;

    public TextFromViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void unbind() {
        FileCache.getInstance().removeCallback(this);
    }

    public void bindContent(MsgBean msg, UserInfo user) {
        super.bindMessage(msg, user);

        // A null or non-text message returns here, so every view keeps what the previously bound
        // message left in it.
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

        // 更新文本
        boolean isUpdate = tvText.getText() != null
                && msg.getMessageContent() != null
                && !msg.getMessageContent().equals(tvText.getText());
        // isUpdate must be taken before setText, since afterwards the view already holds the new
        // text. A relayout is requested only when the content changed, e.g. a recycled row going
        // from "ok" to a long paragraph.
        tvText.setText(msg.getMessageContent());
        if (isUpdate) {
            tvText.requestLayout();
        }

        // 更新用户头像
        FileCache.getInstance().getFile(user.getHeadImgUrl(), this);
    }

    @OnClick({R.id.iv_chat_head})
    protected void onViewClick(View view) {
        if (msg == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(), user, false);
                break;
        }
    }

    @Override
    public void onSucceeded(String key, File file) {
        ImageLoader.loadImage(ivHead.getContext(), file, ivHead);
    }

    /**
     * A failed head download is ignored, and ivHead keeps its current drawable.
     */
    @Override
    public void onFailed(String key) {

    }
}
