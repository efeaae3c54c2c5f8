package com.drameto.chat.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.ShareDialog;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.widget.CommonDialog;

/**
 * The dialogs that several screens share. Each call builds a new dialog; the caller shows it, but
 * for the share dialog.
 */
public class DialogFactory {

    /**
     * Asks an unauthenticated user to authenticate before chatting with an authenticated one.
     */
    public static Dialog createAuthDialog(final Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCustomTitle("认证提醒");
        dialog.setCustomMessage("为了维护良好的交友环境，请您完成企业认证后再开始聊天");
        dialog.hideNegativeButton();
        dialog.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                AuthActivity.start(context);
            }
        });
        return dialog;
    }

    /**
     * Tells that today's greetings are used up.
     */
    public static Dialog createQuotaDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCustomTitle("提示");
        dialog.setCustomMessage("今天打招呼的名额使用完毕，明天再来吧");
        dialog.hideNegativeButton();
        return dialog;
    }

    /**
     * The "recommend app" entry, whose caller ignores the result: shows the share dialog itself.
     */
    public static Dialog showShareDialog(Activity activity) {
        Dialog dialog = new ShareDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Confirms blacklisting the user; once the server accepts, the friend is removed and the
     * screen closes.
     */
    public static Dialog createBlacklistDialog(final Activity activity, final UserInfo user) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCustomTitle("");
        dialog.setCustomMessage("是否要将 " + user.getNickName() + " 拉黑，拉黑后将无法联系TA？");
        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                UserApi.getInstance().blacklist(user.getId())
                        .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                            @Override
                            public void handleSuccess(HttpResponse<EmptyBean> resp) {
                                FriendService.removeFriendAsync(user.getId());
                                EventBusManager.getInstance().post(new FriendRemoveEvent(user.getId()));
                                activity.finish();
                            }
                        });
            }
        });
        return dialog;
    }

    /**
     * Null while the app may post notifications; otherwise a dialog that leads to the app's
     * settings, since new messages could not be announced.
     */
    public static Dialog createMessageNoticeDialog(final Activity activity) {
        if (!AppCache.isAcceptMessage()
                || NotificationHelper.areNotificationsEnabled(activity)) {
            return null;
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCustomTitle("开启通知");
        dialog.setCustomMessage("通知已关闭，收到新消息时将无法提醒您");
        dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                NotificationHelper.openNotificationSettings(activity);
            }
        });
        return dialog;
    }
}
