/*
 * Carries one upgrade-check state code, meant to be one of the four constants. The constructor
 * always overwrites the default of 0.
 */
package com.drameto.chat.model.bean.event;

public class BuglyUpgradeStateEvent {

    public static final int UPGRADE_CHECKING = 0;
    public static final int UPDATE_CHECK_SUCCESS = 1;
    public static final int UPGRADE_CHECK_FAIL = 2;
    public static final int UPGRADE_CHECK_NO = 3;

    public int buglyState = 0;

    public BuglyUpgradeStateEvent(int buglyState) {
        this.buglyState = buglyState;
    }

}
