/*
 * Popup for a friend's chat details that offers report and blacklist. setFriend must be called
 * before any click, because the actions read friend. Showing the popup sets the activity window's
 * alpha to 0.5, and the dismiss listener sets it back to 1. Report opens ReportActivity. Blacklist
 * asks for confirmation, calls the blacklist API, and on success removes the friend locally, posts
 * FriendRemoveEvent and finishes the hosting activity.
 */
package com.drameto.chat.component.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.component.ui.ReportActivity;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.MsgClearEvent;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.widget.CommonDialog;

/**
 * 好友聊天个人详情：拉黑、举报弹出框
 */
public class ChatPopWindow extends PopupWindow implements View.OnClickListener {

    private TextView tvReport, tvBlack;
    /**
     * This must be an Activity, because it is cast to Activity to change the window and to finish.
     */
    private Context context;
    private UserInfo friend;
    /**
     * The dialog is built on first use and then reused, so its message keeps the nickname from
     * when it was built.
     */
    private CommonDialog commonDialog;

    public ChatPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    //黑名单
    private void black() {
        // An empty friend id skips the request entirely.
        if (TextUtils.isEmpty(friend.getId())) {
            return;
        }
        UserApi.getInstance().blacklist(friend.getId())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> resp) {
                        // Runs only when the request succeeds: the friend is removed locally,
                        // listeners are told, then the chat screen is closed.
                        FriendService.removeFriendAsync(friend.getId());
                        EventBusManager.getInstance().post(new FriendRemoveEvent(friend
                                .getId()));
                        ((Activity) context).finish();
                    }
                });
    }

    //清空消息
    private void clear() {
        if (TextUtils.isEmpty(friend.getId())) {
            return;
        }
        // Clears the messages locally and posts MsgClearEvent so other screens can refresh. No
        // server call is made.
        FriendService.clearFriendMessagesAsync(friend.getId());
        EventBusManager.getInstance().post(new MsgClearEvent(friend.getId()));
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_chat, null);
        tvReport = view.findViewById(R.id.tv_popup_report);
        tvBlack = view.findViewById(R.id.tv_popup_black);
        tvReport.setOnClickListener(this);
        tvBlack.setOnClickListener(this);
        setContentView(view);
        initWindow();

    }

    private void initWindow() {
        // The width is fixed at 120dp, which the show methods also use to compute their offsets.
        setWidth(DensityUtil.dp2px(context, 120));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the transparent background set below, let
        // a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from a tap or an outside touch, brings the activity
                // back to full opacity.
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    private void showDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
            commonDialog.setCustomTitle("");
            commonDialog.setCustomMessage("是否要将 " + friend.getNickName() + " 拉黑，拉黑后将无法联系TA？");
            commonDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    black();//拉黑
                }
            });
        }
        // Prevents stacking the same dialog twice when blacklist is tapped again.
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    //设置背景透明
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window, so 0.5 makes the screen behind the popup
        // half transparent.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popup_report://举报
                // The popup is dismissed before moving on, so its listener restores the window
                // alpha before the next screen or dialog appears.
                dismiss();
                ReportActivity.start(context, friend);
                break;
            case R.id.tv_popup_black:
                dismiss();
                showDialog();
                break;
            default:
                break;
        }
    }

    //设置好友
    public void setFriend(UserInfo friend) {
        this.friend = friend;
    }

    //底部弹出
    public void showAtBottom(View v) {
        backgroundAlpha((Activity) context, 0.5f);
        // Example: an anchor 300px wide and a popup 240px wide give (300-240)/2 = 30. A 200px
        // anchor gives -20, and abs turns it into 20, so the offset is never negative.
        showAsDropDown(v, Math.abs((v.getWidth() - getWidth()) / 2), 0);
    }

    //右部弹出
    public void showAtCenter(View v) {
        backgroundAlpha((Activity) context, 0.5f);
        // Example: a screen 1080px wide, a popup 240px wide and 30dp = 60px give x = 780. An
        // anchor 100px tall gives y = -60, which lifts the popup over the lower part of the
        // anchor.
        showAsDropDown(v, DensityUtil.getScreenWidth(context) - getWidth() -
                DensityUtil.dp2px(context, 30), -(int) (v.getHeight() * 0.6f));
    }
}
