/*
 * Checks that BuglyUpgradeStateListener turns upgrade callbacks into BuglyUpgradeStateEvent codes
 * on the app's EventBus. A recorder subscribes and five callbacks run in turn. The recorded codes
 * must match four of them, in call order, and the download-completed callback must add none.
 */
package com.drameto.chat.upgrade;

import static org.junit.Assert.assertEquals;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.model.bean.event.BuglyUpgradeStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuglyUpgradeStateListenerTest {

    public static class Recorder {
        final List<Integer> states = new ArrayList<Integer>();

        @Subscribe
        public void onBuglyUpgradeStateEvent(BuglyUpgradeStateEvent event) {
            states.add(event.buglyState);
        }
    }

    @Test
    public void eachUpgradeStatePostsItsCodeAndADownloadPostsNothing() {
        Recorder recorder = new Recorder();
        EventBusManager.getInstance().register(recorder);
        try {
            // The subscriber sets no thread mode, so EventBus delivers each event on the posting
            // thread, and every code is already in states when its callback returns.
            BuglyUpgradeStateListener listener = new BuglyUpgradeStateListener();
            listener.onUpgrading(true);
            listener.onUpgradeSuccess(true);
            listener.onDownloadCompleted(true);
            listener.onUpgradeFailed(false);
            listener.onUpgradeNoVersion(false);
        } finally {
            // Unregistering in finally keeps a failing callback from leaving the recorder on the
            // shared bus for later tests.
            EventBusManager.getInstance().unregister(recorder);
        }
        assertEquals(Arrays.asList(BuglyUpgradeStateEvent.UPGRADE_CHECKING,
                BuglyUpgradeStateEvent.UPDATE_CHECK_SUCCESS,
                BuglyUpgradeStateEvent.UPGRADE_CHECK_FAIL,
                BuglyUpgradeStateEvent.UPGRADE_CHECK_NO), recorder.states);
    }
}
