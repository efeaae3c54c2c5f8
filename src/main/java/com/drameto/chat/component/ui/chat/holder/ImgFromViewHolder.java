/*
 * Renders an image message received from the friend: an optional time header, the sender's avatar
 * and the picture. Both images are requested from FileCache with callback fields that load the
 * returned file into the matching view. The picture's box is sized from the "WxH" text in the
 * message's extend value. Tapping the avatar opens the user's profile, and tapping the picture
 * re-requests it and opens a full-screen preview. unbind passes both callbacks to
 * FileCache.removeCallback and clears msg and user.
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
import com.drameto.chat.component.ui.preview.ImagePreviewActivity;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.util.DensityUtil;

import java.io.File;

public class ImgFromViewHolder extends ChatMsgViewHolder {

    @Bind(R.id.tv_chat_time)
    TextView tvTime;

    @Bind(R.id.iv_chat_head)
    ImageView ivHead;

    @Bind(R.id.riv_chat)
    ImageView ivImg;

    /**
     * A failed avatar download leaves the avatar view as it was.
     */
    private DownloadCallback headAvatarCallback = new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
            ImageLoader.loadImage(ivHead.getContext(),file,ivHead);
        }

        @Override
        public void onFailed(String url) {

        }
    };

    /**
     * The same callback object serves every bind of this holder, so a recycled holder keeps
     * reusing it.
     */
    private DownloadCallback imageCallback = new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
            ImageLoader.loadImage(ivImg.getContext(),file,ivImg);
        }

        @Override
        public void onFailed(String url) {
            ivImg.setImageResource(R.drawable.ic_img_fail);
        }
    };


    public ImgFromViewHolder(ChatAdapter adapter, View itemView) {
        super(adapter,itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void unbind() {
        FileCache.getInstance().removeCallback(headAvatarCallback);
        FileCache.getInstance().removeCallback(imageCallback);
        msg = null;
        user = null;
    }

    /**
     * Assumes user, the extend value and the content are non-null for image messages, since each
     * is dereferenced or passed on without a check.
     */
    public void bindImage(MsgBean msg, UserInfo user){
        super.bindMessage(msg, user);
        if (msg!=null&& msg.getMessageType()==MsgBean.TYPE_IMAGE){
            // 判断是否需要展示时间
            if (needsTimeHeader()) {
                tvTime.setText(DateUtils.getRelativeDate(msg.getSendTime()));
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
            //加载头像
            FileCache.getInstance().getFile(user.getHeadImgUrl(), headAvatarCallback);

            // Example: extend "300x600" at 3 px per dp gives ivWidth = 450 and targetWidth = 450 ×
            // 300 / 600 = 225. The box is then 225 wide and 450 high. "800x400" gives 900, so the
            // width is capped at 450. The height is always 150 dp, and the width follows the
            // aspect ratio, capped at 150 dp. Any extend that does not split into two parts leaves
            // the earlier size in place.
            String[] split = msg.getExtend().split("x");
            if (split.length == 2) {
                int ivWidth = DensityUtil.dp2px(AppApplication.getInstance(),150.0F);
                // A height of "0" makes the float quotient infinite, and the cast turns that into
                // Integer.MAX_VALUE, so the min picks ivWidth. Non-numeric parts throw
                // NumberFormatException.
                int targetWidth = (int)(ivWidth * 1.0f  * Integer.valueOf(split[0]) / Integer.valueOf(split[1]));
                ivImg.getLayoutParams().width = Math.min(ivWidth, targetWidth);
                ivImg.getLayoutParams().height = ivWidth;
                ivImg.requestLayout();
            }

            FileCache.getInstance().getFile(msg.getMessageContent(), imageCallback);
        }
    }

    @OnClick({R.id.iv_chat_head,R.id.riv_chat})
    public void onViewClick(View view) {
        if (msg == null) {
           return;
        }
        // The avatar opens UserInfoActivity for the bound user, which the adapter sets to the
        // friend's profile.
        switch (view.getId()) {
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(),user,false);
                break;

            case R.id.riv_chat:
                // The file is requested again before the preview opens, so a picture whose earlier
                // download failed gets another try. The preview itself is opened with the content
                // string, not the cached file.
                FileCache.getInstance().getFile(msg.getMessageContent(), imageCallback);
                // 全屏查看图片
                ImagePreviewActivity.startPreview(view, msg.getMessageContent());
                break;
        }
    }


}
