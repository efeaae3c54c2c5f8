package com.drameto.chat.context;

import android.app.Application;

import com.drameto.chat.AppConfig;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.NotificationHelper;
import com.drameto.chat.upgrade.BuglyUpgradeStateListener;
import com.drameto.chat.upgrade.TinkerPatchListener;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.util.PersistentConfig;
import com.drameto.fundation.util.ToastUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

/**
 * The app's Application: the one instance that the rest of the code reaches as its Context. It
 * sets up the stores, toasts, the activity stack and the outside SDKs before any screen starts.
 */
public class AppApplication extends Application {
    /** No Bugly app id is given anywhere in the app. */
    private static final String BUGLY_APP_ID = "";

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PersistentConfig.init(this);
        ToastUtils.init(this);
        NotificationHelper.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        Beta.upgradeStateListener = new BuglyUpgradeStateListener();
        Beta.betaPatchListener = new TinkerPatchListener();
        Bugly.init(this, BUGLY_APP_ID, AppConfig.DEBUG);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        ShareSDK.initSDK(this);
        initJPush();
    }

    /**
     * Starts push and follows the "remind new messages" setting.
     */
    public void initJPush() {
        JPushInterface.setDebugMode(AppConfig.DEBUG);
        JPushInterface.init(this);
        if (AppCache.isAcceptMessage()) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }
}
