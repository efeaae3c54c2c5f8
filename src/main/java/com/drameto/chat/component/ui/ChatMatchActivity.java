/*
 * Shows a matched user and lets the current user start a chat with them. start stores the user in
 * AppCache and launches the screen, and onCreate reads that user back. It then fills in a
 * placeholder head and the nickname, and asks FileCache for the head image, which arrives through
 * onSucceeded. A say-hello click opens the chat screen and also sends a greet request, until one
 * such request has succeeded. onDestroy removes this activity from FileCache's callbacks.
 */
package com.drameto.chat.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import app.log.core.Logger;

public class ChatMatchActivity extends BaseToolBarActivity implements DownloadCallback {

    /**
     * Read from AppCache in loadUserInfo; it is null when nothing was cached, and then the
     * say-hello click does nothing.
     */
    private UserInfo userInfo;

    @Bind(R.id.iv_night_user_head)
    ImageView ivUserHead;
    @Bind(R.id.tv_night_user_nick)
    TextView tvUserNick;

    /**
     * Set only in the greet success handler, so after a failed request the next click sends the
     * greet again.
     */
    private boolean greeted = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_match;
    }

    private void loadUserInfo() {
        userInfo = AppCache.getTempUserInfo();
        if (userInfo == null) {
            return;
        }
        // A sex value equal to this fixed string gets the boy placeholder; any other value, null
        // included, gets the girl placeholder.
        if ("男".equals(userInfo.sex)) {
            ivUserHead.setImageResource(R.drawable.ic_default_pic_boy);
        } else {
            ivUserHead.setImageResource(R.drawable.ic_default_pic_girl);
        }
        tvUserNick.setText(userInfo.nickname);
        // Registers this activity as the download callback. onSucceeded replaces the placeholder
        // with the downloaded file, and onFailed leaves the placeholder in place.
        FileCache.getInstance().getFile(userInfo.headImgUrl, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from FileCache's callbacks so that a download finishing later is
        // not delivered to a destroyed screen.
        FileCache.getInstance().removeCallback(this);
    }

    @OnClick(R.id.iv_say_hello)
    void onViewClick(View view) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
            return;
        }
        MobclickAgent.onEvent(this, "matchingResult_SayHello");
        ChatActivity.startWithUser(this, userInfo);
        //先进聊天页，在请求打招呼
        if (greeted) {
            return;
        }
        // needShowToast returns false, so this request opts out of the observer's toast; on
        // failure greeted stays false.
        UserApi.getInstance().greet(userInfo.id).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
            @Override
            public boolean needShowToast() {
                return false;
            }

            @Override
            public void handleSuccess(HttpResponse<EmptyBean> data) {
                Logger.info("handleSuccess-->greet,success");
                greeted = true;
            }
        });
    }

    @Override
    public void onSucceeded(String url, File file) {
        ImageLoader.loadImage(this, file, ivUserHead);
    }

    @Override
    public void onFailed(String url) {
    }

    /**
     * Returns without launching when the user or its id is missing, which is the same check
     * onViewClick makes before opening a chat.
     */
    public static void start(Activity activity, UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
            return;
        }
        AppCache.setTempUserInfo(userInfo);
        Intent chatIntent = new Intent(activity, ChatMatchActivity.class);
        activity.startActivity(chatIntent);
    }
}
