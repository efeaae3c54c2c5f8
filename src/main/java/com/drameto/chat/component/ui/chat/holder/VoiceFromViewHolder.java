/*
 * Shows a voice message received from another user and plays it when tapped. bindVoiceMessage
 * fills the time header, duration label and unread dot from the MsgBean, and starts an avatar
 * fetch through FileCache. A bubble tap either pauses the current playback or asks FileCache for
 * the audio file. The download callback then marks the message seen, saves that, and starts
 * AudioPlayer. The playing flag is shared by the click handler, the download callback, the
 * completion listener and unbind, and it is this holder's only record of whether its audio is
 * playing.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;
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
import com.drameto.chat.media.AudioPlayer;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.fundation.util.DateUtils;
import app.log.core.Logger;

import java.io.File;

/**
 * 其它用户发来的语音
 */
public class VoiceFromViewHolder extends ChatMsgViewHolder {
    @Bind(R.id.iv_chat_head)
    ImageView ivHead;

    @Bind(R.id.tv_chat_time)
    TextView tvTime;

    @Bind(R.id.tv_voice_time)
    TextView tvVoiceTime;

    @Bind(R.id.v_chat_voice_from_unread)
    View vUnread;

    /**
     * True from a successful voice download until playback completes, the user taps pause or
     * unbind() runs. toggleVoice reads it to choose between pausing and playing.
     */
    private boolean playing = false;

    /**
     * Loads the downloaded avatar file into ivHead; a failed download leaves ivHead unchanged.
     */
    private DownloadCallback headCallback = new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
            ImageLoader.loadImage(ivHead.getContext(), file, ivHead);
        }

        @Override
        public void onFailed(String url) {
        }
    };

    private DownloadCallback voiceCallback = new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
            // This is set before startPlayback, so a tap that arrives while audio plays takes the
            // pause branch instead of fetching again.
            playing = true;
            // Only the first successful download writes to the database; on later plays isSeeState
            // is already true, so the dot and the database are left alone.
            if (!msg.isSeeState()) {// 发送显示已读 ，然后再在数据库修改为已读状态
                vUnread.setVisibility(View.GONE);

                msg.setSeeState(true);
                MessageService.updateMessageAsync(msg);
            }

            AudioPlayer.startPlayback(file.getAbsolutePath(), completionListener);// 播放本地音频
        }

        @Override
        public void onFailed(String url) {
            Logger.debug("voice-->fail:" + url);
            playing = false;
        }
    };

    /**
     * Clears playing at the natural end of the clip, so the next tap fetches and plays again
     * instead of calling pause.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playing = false;
        }
    };

    @OnClick({R.id.iv_chat_head, R.id.ll_chat_voice_from})
    void onViewClick(View view) {
        // Taps that arrive before a message is bound are ignored.
        if (msg == null)
            return;

        switch (view.getId()) {//聊天对方的取得用户信息
            case R.id.iv_chat_head:
                UserInfoActivity.launchWithChat(view.getContext(), user, false);
                break;

            case R.id.ll_chat_voice_from:
                toggleVoice();
                break;
        }
    }

    /**
     * After a pause, the next tap goes back through getFile and voiceCallback rather than resuming
     * directly, so playing is set again only when the file arrives.
     */
    private void toggleVoice() {
        if (playing) {//播放着
            playing = false;
            AudioPlayer.pausePlayback();
        } else {
            FileCache.getInstance().getFile(msg.getMessageContent(), voiceCallback);// 下载文件地址
        }
    }

    public VoiceFromViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        // Fields must be bound here, before bindVoiceMessage touches any view.
        ButterKnife.bind(this, view);
    }

    @SuppressLint("SetTextI18n")
    public void bindVoiceMessage(MsgBean message, UserInfo user) {
        super.bindMessage(message, user);
        // super.bindMessage runs first even for a null or non-voice message; the early return then
        // leaves every view of this holder as it was.
        if (message == null || message.getMessageType() != MsgBean.TYPE_VOICE) {
            return;
        }

        if (needsTimeHeader()) {
            tvTime.setText(DateUtils.getRelativeDate(message.getSendTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.getExtend())) {
            // extend holds the duration as an integer string, and Integer.valueOf throws
            // NumberFormatException on any other text. Example: "0" shows 1″, "12" shows 12″ and
            // "-4" shows 1″.
            int time = Integer.valueOf(message.getExtend());
            tvVoiceTime.setText(Math.max(1, time) + "\u2033");
        } else {
            tvVoiceTime.setText("1\u2033");
        }

        if (!message.isSeeState()) {// 没有读就显示未读点
            vUnread.setVisibility(View.VISIBLE);
        } else {// 已读就消失点点
            vUnread.setVisibility(View.GONE);
        }

        FileCache.getInstance().getFile(user.getHeadImgUrl(), headCallback);// 下载头像
        // Reset on every bind, so a recycled holder starts the new message in the not-playing
        // state and its first tap fetches the audio.
        playing = false;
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
