/*
 * Relays upgrade-check progress from Bugly's UpgradeStateListener callbacks to the app's event
 * bus. Each callback becomes a BuglyUpgradeStateEvent carrying a state code, so subscribers can
 * react without depending on the library. The isManual flag is received but not passed on, so
 * events from manual and automatic checks look the same.
 */
package com.drameto.chat.upgrade;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.model.bean.event.BuglyUpgradeStateEvent;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * @descrption Bugly 应用更新状态监听者
 */
public class BuglyUpgradeStateListener implements UpgradeStateListener{

    @Override
    public void onUpgradeSuccess(boolean isManual) {
        EventBusManager.getInstance().post(new BuglyUpgradeStateEvent(BuglyUpgradeStateEvent.UPDATE_CHECK_SUCCESS));
    }

    @Override
    public void onUpgradeFailed(boolean isManual) {
        EventBusManager.getInstance().post(new BuglyUpgradeStateEvent(BuglyUpgradeStateEvent.UPGRADE_CHECK_FAIL));
    }

    @Override
    public void onUpgrading(boolean isManual) {
        EventBusManager.getInstance().post(new BuglyUpgradeStateEvent(BuglyUpgradeStateEvent.UPGRADE_CHECKING));
    }

    @Override
    public void onDownloadCompleted(boolean isManual) {

    }

    @Override
    public void onUpgradeNoVersion(boolean isManual) {
        EventBusManager.getInstance().post(new BuglyUpgradeStateEvent(BuglyUpgradeStateEvent.UPGRADE_CHECK_NO));
    }
}
