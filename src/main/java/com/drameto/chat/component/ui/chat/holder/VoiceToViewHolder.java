/*
 * Shows a voice message sent by the local user, along with its send state, and plays it when
 * tapped. bindVoiceMessage sets the time header, a spinner or failure icon based on the send
 * state, the duration label and an avatar fetch. A tap opens the user profile, resends a failed
 * message when the network is up, or either pauses the audio or fetches and plays it. The playing
 * flag is shared by the click handler, the download callback, the completion listener and unbind.
 * Unlike received messages, no read state is changed.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;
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
import com.drameto.chat.media.AudioPlayer;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.util.NetworkUtils;

import java.io.File;

/**
 * 我发送的语音消息
 */
public class VoiceToViewHolder extends ChatMsgViewHolder {
    @Bind(R.id.iv_chat_head)
    ImageView ivHead;

    @Bind(R.id.tv_chat_time)
    TextView tvTime;

    @Bind(R.id.tv_voice_time)
    TextView tvVoiceTime;

    @Bind(R.id.iv_chat_fail)
    ImageView ivFail;

    @Bind(R.id.pb_chat_loading)
    ProgressBar pbLoading;

    /**
     * True from a successful voice download until completion, a pause tap or unbind(). The bubble
     * click reads it to choose between pausing and playing.
     */
    private boolean playing = false;

    private DownloadCallback headCallback = new DownloadCallback() {// 头像下载回调
        @Override
        public void onSucceeded(String url, File file) {
            ImageLoader.loadImage(ivHead.getContext(), file, ivHead);
        }

        // A failed avatar download is ignored, and ivHead keeps whatever it showed.
        @Override
        public void onFailed(String url) {
        }
    };

    private DownloadCallback voiceCallback = new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
            // This is set before startPlayback, so a tap during playback takes the pause branch of
            // onViewClick.
            playing = true;
            AudioPlayer.startPlayback(file.getAbsolutePath(), completionListener);// 播放本地音频
        }

        @Override
        public void onFailed(String url) {
            // A failed fetch leaves playing false, so the next tap tries to download again.
            playing = false;
        }
    };

    /**
     * Clears playing when the clip ends on its own, so the next tap plays it again.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playing = false;
        }
    };

    public VoiceToViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        // Fields are bound once per holder, before any bindVoiceMessage call uses them.
        ButterKnife.bind(this, view);
    }

    @SuppressLint("SetTextI18n")
    public void bindVoiceMessage(MsgBean message, UserInfo user) {
        // super.bindMessage runs before the type check, so a message that is rejected here still
        // reaches the base class.
        super.bindMessage(message, user);
        if (message == null || message.getMessageType() != MsgBean.TYPE_VOICE) {  // 不是语音消息
            return;
        } else if (needsTimeHeader()) {
            tvTime.setText(DateUtils.getRelativeDate(message.getSendTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Example: a message that is waiting or sending shows only the spinner; a message in any
        // other state that isn't success shows only the failure icon; success hides both.
        if (message.isSendStateWait() || message.isSendStateSending()) {
            ivFail.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
        } else if (!message.isSendStateSuccess()) {
            ivFail.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        } else {
            ivFail.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message.getExtend())) {
            // extend holds the duration as whole units, and Integer.valueOf throws
            // NumberFormatException for text that isn't an integer.
            int time = Integer.valueOf(message.getExtend());
            tvVoiceTime.setText(Math.max(1, time) + "\u2033");// 时长至少显示为1
        } else {
            tvVoiceTime.setText("1\u2033");// 没有时长时显示1
        }
        // Unlike the received-voice holder, this bind does not reset playing; only completion, a
        // pause tap, a failed fetch or unbind clear it.
        FileCache.getInstance().getFile(user.getHeadImgUrl(), headCallback);
    }

    @OnClick({R.id.iv_chat_head, R.id.iv_chat_fail, R.id.ll_chat_voice_to})
    protected void onViewClick(View view) {
        if (msg == null)
            return;

        switch (view.getId()) {
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(), user, false);
                break;

            case R.id.iv_chat_fail:
                // Without a network the tap is ignored and the failure icon stays visible.
                if (!NetworkUtils.isNetworkAvailable(view.getContext()))
                    break;
                // The icons switch to the sending look straight away; the next bind redraws them
                // from the message's send state.
                sendMessage();
                pbLoading.setVisibility(View.VISIBLE);
                ivFail.setVisibility(View.GONE);
                break;

            case R.id.ll_chat_voice_to:
                if (playing) {//正在播放自动暂停播放
                    playing = false;
                    AudioPlayer.pausePlayback();
                    return;
                }
                // When nothing is playing, fetch the audio; voiceCallback starts playback once the
                // file is available.
                FileCache.getInstance().getFile(msg.getMessageContent(), voiceCallback);
                break;

        }
    }

    /**
     * Removes both callbacks from FileCache, pauses AudioPlayer and clears playing, leaving the
     * stopped state that a later bind expects.
     */
    @Override
    public void unbind() {
        FileCache.getInstance().removeCallback(headCallback);
        FileCache.getInstance().removeCallback(voiceCallback);
        AudioPlayer.pausePlayback();
        playing = false;
    }
}
