/*
 * Shows one sent image message in the chat list: an optional time header, a spinner or fail icon
 * for the send state, an image box sized from the stored dimensions, and the head image.
 * bindContent fills the row and asks FileCache for both images through two listener fields, whose
 * success callbacks load the files into ivHead and ivImg. unbind removes those same listener
 * objects from FileCache. onViewClick opens the user page, retries a failed send or previews the
 * image.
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
import com.drameto.chat.component.ui.preview.ImagePreviewActivity;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.util.NetworkUtils;
import com.drameto.fundation.util.ToastUtils;

import java.io.File;

public class ImgToViewHolder extends ChatMsgViewHolder {
    @Bind(R.id.tv_chat_time)
    protected TextView tvTime;
    @Bind(R.id.iv_chat_head)
    protected ImageView ivHead;
    @Bind(R.id.riv_chat)
    protected ImageView ivImg;
    @Bind(R.id.iv_chat_fail)
    protected ImageView ivFail;
    @Bind(R.id.pb_chat_loading)
    protected ProgressBar pbLoading;

    public ImgToViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    /**
     * Removal works by identity: both listeners are created once per holder, so they are the very
     * objects handed to getFile on every bindContent call.
     */
    @Override
    public void unbind() {
        FileCache.getInstance().removeCallback(headImgListener);
        FileCache.getInstance().removeCallback(imgListener);
    }

    public void bindContent(MsgBean msg, UserInfo user) {
        super.bindMessage(msg, user);

        if (msg == null || msg.getMessageType() != MsgBean.TYPE_IMAGE) {
            return;
        }

        // 更新时间
        if (needsTimeHeader()) {
            tvTime.setText(DateUtils.getRelativeDate(msg.getSendTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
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

        // extend holds the image size as "<width>x<height>"; scale to a fixed height
        String[] m = msg.getExtend().split("x");

        // Any other shape leaves the layout params untouched, so a recycled row keeps the size of
        // the last image it showed.
        if (m.length == 2) {
            int maxLimit = DensityUtil.dp2px(AppApplication.getInstance(), 150);
            // Height is fixed at 150dp in pixels and width keeps the aspect ratio with the same
            // cap: at 2x density maxLimit is 300, so "300x600" gives 300*300/600 = 150, while
            // "800x400" gives 600, cut to 300. A height of 0 makes the float division infinite,
            // which the cast and min turn into maxLimit.
            int width = (int) (1.0f * Integer.valueOf(m[0]) * maxLimit / Integer.valueOf(m[1]));
            width = Math.min(maxLimit, width);
            ivImg.getLayoutParams().width = width;
            ivImg.getLayoutParams().height = maxLimit;
            ivImg.requestLayout();
        }

        // 更新用户头像
        FileCache.getInstance().getFile(user.getHeadImgUrl(), headImgListener);
        FileCache.getInstance().getFile(msg.getMessageContent(), imgListener);
    }

    @OnClick({R.id.iv_chat_head, R.id.riv_chat, R.id.iv_chat_fail})
    protected void onViewClick(View view) {
        if (msg == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(), user, false);
                break;
            case R.id.iv_chat_fail:
                // Online, sendMessage resends and the spinner replaces the fail icon at once;
                // offline, only a toast appears and the fail icon stays.
                if (NetworkUtils.isNetworkAvailable(view.getContext())) {
                    sendMessage();
                    pbLoading.setVisibility(View.VISIBLE);
                    ivFail.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToast(view.getContext(), "网络未连接");
                }
                break;
            case R.id.riv_chat:
                ImagePreviewActivity.startPreview(view, msg.getMessageContent());
                break;
        }
    }

    private DownloadCallback headImgListener = new DownloadCallback() {
        @Override
        public void onSucceeded(String key, File file) {
            ImageLoader.loadImage(ivHead.getContext(), file, ivHead);
        }

        // A failed head download leaves ivHead as it was, while a failed image download below
        // shows ic_img_fail instead.
        @Override
        public void onFailed(String key) {

        }
    };

    private DownloadCallback imgListener = new DownloadCallback() {
        @Override
        public void onSucceeded(String key, File file) {
            ImageLoader.loadImage(ivImg.getContext(), file, ivImg);
        }

        @Override
        public void onFailed(String key) {
            ivImg.setImageResource(R.drawable.ic_img_fail);
        }
    };
}
