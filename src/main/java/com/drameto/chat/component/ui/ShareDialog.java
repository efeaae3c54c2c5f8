/*
 * Bottom-anchored dialog that offers five share targets and, when a share through ShareSDK reports
 * success, calls the server's share endpoint and shows a toast. onCreate sets up the window,
 * inflates the layout and wires every target view to onClick. onClick picks a share method by view
 * id and then closes the dialog. Each share method looks up its Platform by NAME, fills
 * ShareParams from the three constants and registers this dialog as the PlatformActionListener, so
 * onComplete, onError and onCancel receive the outcome for every target.
 */
package com.drameto.chat.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drameto.chat.R;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ToastUtils;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

    /**
     * The text, title and link constants are shared by all five share methods, so changing one
     * changes the message sent to every target.
     */
    private static final String APP_TEXT = "这个app免费玩，用户质量也很高，推荐你也下载试试~";
    private static final String APP_NAME = "【聊吧】上班族的婚恋平台";
    private static final String APP_URL = "https://app.example/#/share";

    public ShareDialog(Context context) {
        super(context, R.style.Theme_Holo_Dialog_background_Transparent);
    }

    /**
     * Must run after setContentView: before the layout is inflated findViewById returns null, and
     * the first setOnClickListener would then throw. The outside area v_shareplatform_out goes to
     * the same listener so that onClick can close the dialog.
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_shareplatform_wechatfriend).setOnClickListener(this);
        findViewById(R.id.tv_shareplatform_wechatquan).setOnClickListener(this);
        findViewById(R.id.tv_shareplatform_dingding).setOnClickListener(this);
        findViewById(R.id.tv_shareplatform_qq).setOnClickListener(this);
        findViewById(R.id.tv_shareplatform_qqzone).setOnClickListener(this);
        findViewById(R.id.v_shareplatform_out).setOnClickListener(this);
    }

    /**
     * The Dingding and QZone shares carry no image, and only this method also calls setScence,
     * with 0.
     */
    private void shareToDingding() {
        Platform dingding = ShareSDK.getPlatform(Dingding.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setScence(0);
       params.setText(APP_TEXT);
        params.setTitle(APP_NAME);
        params.setUrl(APP_URL);
        params.setTitleUrl(APP_URL);
        dingding.setPlatformActionListener(this);
        params.setShareType(4);
        dingding.share(params);
    }

    private void shareToQZone() {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(APP_TEXT);
        params.setTitle(APP_NAME);
        params.setUrl(APP_URL);
        params.setTitleUrl(APP_URL);
        qzone.setPlatformActionListener(this);
        params.setShareType(4);
        qzone.share(params);
    }

    private void shareToQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(APP_TEXT);
        params.setTitle(APP_NAME);
        params.setTitleUrl(APP_URL);
        params.setUrl(APP_URL);
        // The app icon is decoded again from resources on every call and attached as image data.
        // Only QQ, Wechat and WechatMoments attach it.
        params.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_app));
        params.setShareType(4);
        qq.setPlatformActionListener(this);
        qq.share(params);
    }

    /**
     * Wechat and WechatMoments set only the page URL and no title URL, unlike the other three
     * targets, which set both.
     */
    public void shareToWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(APP_TEXT);
        params.setTitle(APP_NAME);
        params.setUrl(APP_URL);
        params.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_app));
        params.setShareType(4);
        wechat.setPlatformActionListener(this);
        wechat.share(params);
    }

    public void shareToWechatMoments() {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(APP_TEXT);
        params.setTitle(APP_NAME);
        params.setUrl(APP_URL);
        params.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_app));
        params.setShareType(4);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_shareplatform_out:
                this.dismiss();
                break;
            case R.id.tv_shareplatform_wechatfriend:
                shareToWechat();
                break;
            case R.id.tv_shareplatform_wechatquan:
                shareToWechatMoments();
                break;
            case R.id.tv_shareplatform_dingding:
                shareToDingding();
                break;
            case R.id.tv_shareplatform_qq:
                shareToQQ();
                break;
            case R.id.tv_shareplatform_qqzone:
                shareToQZone();
                break;
        }
        // Runs after every click, so the dialog closes as soon as a share has been started. The
        // outcome arrives later through the listener callbacks below.
        this.dismiss();
    }

    /**
     * Only a successful platform share reaches the server. The share endpoint is called, and only
     * its success handler shows the reward toast. A failure of that call is left to BaseObserver's
     * own handling, since handleError is not overridden here.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //调用share接口
        UserApi.getInstance().share().subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
            @Override
            public void handleSuccess(HttpResponse<EmptyBean> data) {
                ToastUtils.showShortToast(getContext(),"分享成功，获得额外一次聊天机会，快去使用吧~");
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Any platform error shows a single long failure toast and does not retry. A cancel is
        // ignored in onCancel.
        ToastUtils.showLongToast(getContext(), "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must come before setContentView below, because Android throws when a
        // window feature is requested after content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);

        // Zero decor padding, full width, content height, bottom gravity and the
        // BottomInAndOutStyle animation make the dialog a sheet along the bottom edge of the
        // screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.windowAnimations = R.style.BottomInAndOutStyle;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // The transparent window background leaves only the layout's own background visible, with
        // no frame from the theme.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.dialog_shareplatform);
        bindClickListeners();
    }

}
