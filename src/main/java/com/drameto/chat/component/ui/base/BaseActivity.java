/*
 * Base for the app's activities. onCreate inflates getLayoutId, tints the status bar, binds views,
 * registers with the event bus and creates a CompositeSubscription. onDestroy unregisters,
 * unsubscribes and dismisses the relogin dialog. Subscriptions handed to addSubscription are
 * therefore ended with the activity. On a TokenInvalidEvent, the top activity shows a single
 * relogin dialog, provided a session key exists, and the dialog's button calls AppCache.logout.
 */
package com.drameto.chat.component.ui.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.model.bean.event.TokenInvalidEvent;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {

    protected EventBusManager eventHelper;

    /**
     * Created in onCreate. addSubscription, removeSubscription and onDestroy dereference it, so
     * they rely on onCreate having run.
     */
    private CompositeSubscription subscriptions;
    /**
     * token失效后的对话框
     */
    private CommonDialog tokenDialog;

    public abstract int getLayoutId();

    /**
     * Builds the dialog but does not show it. The early return keeps later events from replacing a
     * dialog that already exists.
     */
    private void showReloginDialog() {
        if (tokenDialog != null) {
            return;
        }
        tokenDialog = new CommonDialog(this);
        tokenDialog.setCancelable(false);
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.setCustomTitle("重新登录");
        tokenDialog.setCustomMessage("登录失效，请重新登录！");
        // Back and outside touches can't cancel the dialog, and there is no negative button, which
        // leaves the positive button and its logout.
        tokenDialog.hideNegativeButton();
        tokenDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppCache.logout(BaseActivity.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent tokenInvalidEvent) {
        // Every registered activity receives the event. Only the top of ActivityStack reacts, so a
        // single dialog appears.
        if (this != ActivityStack.getInstance().getTopActivity()) {
            return;
        }
        if (TextUtils.isEmpty(AppCache.getSessionKey())) {
            return;
        }
        showReloginDialog();
        if (!tokenDialog.isShowing()) {
            tokenDialog.show();
        }
    }

    public void handleMessage(Message message) { }

    public void removeSubscription(Subscription sub) {
        if (sub == null) {
            return;
        }
        subscriptions.remove(sub);
    }

    /**
     * Any exception while tinting is caught and printed, so onCreate goes on. On API 23 and later,
     * setSystemUiVisibility replaces the decor flags with only the light-status-bar flag.
     */
    protected void setStatusBarColor() {
        try {
            StatusBarUtil.setColor(BaseActivity.this, getResources().getColor(R.color.colorPrimary), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 浅色状态栏，使状态栏图标变为深色
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, which looks views up in it.
        setContentView(getLayoutId());
        setStatusBarColor();

        // 注入view事件
        ButterKnife.bind(this);

        // eventbus
        eventHelper = EventBusManager.getInstance();
        // Paired with unregister in onDestroy.
        eventHelper.register(this);

        // rx
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventHelper.unregister(this);


        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        // Clearing the field lets showReloginDialog build a new dialog instead of returning early.
        if (tokenDialog != null) {
            tokenDialog.dismiss();
            tokenDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * A null subscription is ignored. Any other subscription is unsubscribed in onDestroy at the
     * latest.
     */
    public void addSubscription(Subscription sub) {
        if (sub == null) {
            return;
        }
        subscriptions.add(sub);
    }
}
