/*
 * Popup for a message-list entry that offers clear messages and delete friend. setFriend must be
 * called before a click. Clear acts at once: it wipes the messages locally and posts
 * MsgClearEvent. Delete asks for confirmation, calls the deleteFriend API, and on success removes
 * the friend locally and posts FriendRemoveEvent. Unlike ChatPopWindow it does not finish the
 * activity. Showing the popup sets the window alpha to 0.5, and dismissal sets it back to 1.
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
 * 消息列表：删除、清空弹出框
 */
public class MsgPopWindow extends PopupWindow implements View.OnClickListener {

    private TextView tvClear, tvDel;
    /**
     * This must be an Activity, because it is cast to Activity for the window alpha changes.
     */
    private Context context;
    private UserInfo friend;
    /**
     * The dialog is built on first use and reused afterwards, so its message keeps the first
     * friend's nickname.
     */
    private CommonDialog commonDialog;

    public MsgPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void clear() {
        // An empty friend id does nothing.
        if (TextUtils.isEmpty(friend.getId())) {
            return;
        }
        FriendService.clearFriendMessagesAsync(friend.getId());
        EventBusManager.getInstance().post(new MsgClearEvent(friend.getId()));
    }

    private void delete() {
        if (TextUtils.isEmpty(friend.getId())) {
            return;
        }
        UserApi.getInstance().deleteFriend(friend.getId())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> resp) {
                        // Runs only after the server confirms the deletion.
                        FriendService.removeFriendAsync(friend.getId());
                        EventBusManager.getInstance().post(new FriendRemoveEvent(friend
                                .getId()));
                    }
                });
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_msg, null);
        tvClear = view.findViewById(R.id.tv_popup_clear);
        tvDel = view.findViewById(R.id.tv_popup_del);
        tvClear.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        setContentView(view);
        initWindow();

    }

    private void initWindow() {
        // The width is fixed at 120dp, which the show methods use to compute their offsets.
        setWidth(DensityUtil.dp2px(context, 120));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with the transparent background below, these settings let a touch outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal brings the activity window back to full opacity.
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    private void showDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
            commonDialog.setCustomTitle("");
            commonDialog.setCustomMessage("确认删除好友" + friend.getNickName() + "吗？");
            commonDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delete();//删除好友
                }
            });
        }
        // Prevents showing the same dialog twice.
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    //设置背景透明
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the whole activity window; 0.5 dims everything behind the popup.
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
            case R.id.tv_popup_clear://清空消息
                clear();
                break;
            case R.id.tv_popup_del:
                showDialog();
                break;
            default:
                break;
        }
        // Every click dismisses the popup, including a click on delete just after its dialog is
        // shown.
        dismiss();
    }

    //设置好友
    public void setFriend(UserInfo friend) {
        this.friend = friend;
    }

    //底部弹出
    public void showAtBottom(View v) {
        backgroundAlpha((Activity) context, 0.5f);
        // Example: an anchor 300px wide and a popup 240px wide give an offset of 30. A narrower
        // anchor still gives a positive offset because of abs.
        showAsDropDown(v, Math.abs((v.getWidth() - getWidth()) / 2), 0);
    }

    //右部弹出
    public void showAtCenter(View v) {
        backgroundAlpha((Activity) context, 0.5f);
        // Example: a screen 1080px wide, a popup 240px wide and 30dp = 60px give x = 780. y lifts
        // the popup by 60% of the anchor height.
        showAsDropDown(v, DensityUtil.getScreenWidth(context) - getWidth() -
                DensityUtil.dp2px(context, 30), -(int) (v.getHeight() * 0.6f));
    }
}
