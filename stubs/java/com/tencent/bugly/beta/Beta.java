package com.tencent.bugly.beta;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * Stand-in for Bugly's Beta upgrade and hot-fix service (see com.tencent.bugly.Bugly for why the
 * served AAR is not used). There is no upgrade server here: a check reports that it is upgrading
 * and then that the check failed, to the listener set in {@link #upgradeStateListener}, on the main
 * thread. No patch is ever received, so {@link #betaPatchListener} is never called.
 */
public class Beta {
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;

    /**
     * A manual check (isManual = true), as the documented no-argument form is.
     */
    public static void checkUpgrade() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpgradeStateListener listener = upgradeStateListener;
                if (listener != null) {
                    listener.onUpgrading(true);
                    listener.onUpgradeFailed(true);
                }
            }
        });
    }
}
