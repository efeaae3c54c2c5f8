/*
 * Entry screen that chooses between a signed-in path and a login/register choice, by whether
 * AppCache holds a session key. With a key it shows the app version; without one it shows entries
 * that open LoginActivity or RegisterActivity. After the permission step, a runnable posted with a
 * delay fetches the chat status. On a response with data it stores that status, finishes and opens
 * HomeActivity. onDestroy removes the pending runnable.
 */
package com.drameto.chat.component.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.location.LocationHelper;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.AppUtils;
import com.drameto.fundation.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import rx.permissions.request.PermissionRequester;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.tv_splash_version)
    public TextView tvVersion;
    @Bind(R.id.ll_splash_login_register)
    public LinearLayout llLoginRegister;

    private Handler handler = new Handler();

    /**
     * Checks the session key again when it fires rather than when it is posted. Without a key
     * nothing happens, and the screen stays on the login/register choice.
     */
    private final Runnable delayedNavigate = () -> {
        if (!TextUtils.isEmpty(AppCache.getSessionKey())) {
            fetchChatStatus();
        }
    };

    private void fetchChatStatus() {
        UserApi.getInstance().getChatStatus()
                .subscribe(new BaseObserver<HttpResponse<GetChatStatusBean>>() {
                    @Override
                    protected void handleError(CustomThrowable e) {
                        // Only defers to BaseObserver, so an error leaves the splash screen open
                        // with no navigation.
                        super.handleError(e);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<GetChatStatusBean> response) {
                        // A missing response or data also leaves the splash screen in place.
                        if (response == null || response.data == null) {
                            return;
                        }
                        // Stored before HomeActivity is started, so the status is already in
                        // AppCache when the next screen is created.
                        AppCache.setChatStatus(response.data);
                        finish();
                        HomeActivity.start(SplashActivity.this);
                    }
                });
    }

    @Override
    protected void setStatusBarColor() {
        // Makes the status bar translucent over the content. From API 23 on, the light-status-bar
        // flag switches the status icons to dark, and the layout flags let content draw under the
        // bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session key means the user is signed in, so the version replaces the login and
        // register entries.
        if (!TextUtils.isEmpty(AppCache.getSessionKey())) {
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText(getString(R.string.text_version, AppUtils.getVersionName(this)));
            llLoginRegister.setVisibility(View.GONE);
        } else {
            tvVersion.setVisibility(View.GONE);
            llLoginRegister.setVisibility(View.VISIBLE);
        }

        // When every permission is already granted, navigation is scheduled here with the 1500 ms
        // delay. Otherwise the permission request's result schedules it with 1000 ms.
        if (checkPermissions()) {
            scheduleNavigation(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(delayedNavigate);
    }

    @OnClick({R.id.iv_login, R.id.tv_register})
    public void onViewClick(View view) {
        // Each entry logs its own analytics event before opening its screen, and the splash screen
        // is not finished.
        switch (view.getId()) {
            case R.id.iv_login:
                MobclickAgent.onEvent(this, "loginRegister_login");
                LoginActivity.start(this);
                break;
            case R.id.tv_register:
                MobclickAgent.onEvent(this, "loginRegister_Register");
                RegisterActivity.start(this);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermissions(String[] permissions) {
        PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionRequester.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The Boolean result is ignored, so location starts and navigation is
                        // scheduled whether or not the permissions were granted.
                        LocationHelper.getInstance().startLocate();
                        scheduleNavigation(false);
                    }
                });
    }

    /**
     * Returns true only when no permission is denied. A non-empty list starts the request as a
     * side effect, and that request does its own scheduling, so the caller must not schedule in
     * that case.
     */
    private boolean checkPermissions() {
        String[] permissions = PermissionUtils.getDeniedPermissions(this);
        if (permissions.length > 0) {
            requestPermissions(permissions);
        }
        return permissions.length == 0;
    }

    private void scheduleNavigation(boolean longDelay) {
        // Removing first keeps at most one navigation pending, so a second call restarts the delay
        // instead of queuing a second fetch.
        handler.removeCallbacks(delayedNavigate);
        handler.postDelayed(delayedNavigate, longDelay ? 1500L : 1000L);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a non-activity context start this screen, and REORDER_TO_FRONT brings an
        // existing instance in the task forward instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
