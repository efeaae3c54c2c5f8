/*
 * Feeds hand-built HttpResponse envelopes and a thrown exception straight into BaseObserver
 * through a Recorder subclass, with no network, to pin down how the envelope's code routes the
 * outcome. A 200 reaches handleSuccess with the same object, and a 401 posts a TokenInvalidEvent
 * while reaching neither handler. A 500, or an onError, reaches handleError with a
 * CustomThrowable, and the 500's message is shown as a toast.
 */
package com.drameto.chat.model.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.event.TokenInvalidEvent;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ToastUtils;

import java.net.ConnectException;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    /** Records what reaches handleSuccess and handleError; UserApiTest observes with it too. */
    public static class Recorder<T> extends BaseObserver<T> {
        /**
         * Stays null unless handleSuccess ran, and the tests read null as "not delivered".
         */
        public T success;
        public CustomThrowable error;

        @Override
        public void handleSuccess(T t) {
            success = t;
        }

        @Override
        protected void handleError(CustomThrowable t) {
            // Recorded before calling super so that the base handling, whose toast the tests
            // check, still runs.
            error = t;
            super.handleError(t);
        }
    }

    /**
     * An EventBus subscriber that counts TokenInvalidEvents; tests register it on
     * EventBusManager's bus and unregister it in a finally block.
     */
    public static class TokenListener {
        public int count;

        @Subscribe
        public void onTokenInvalid(TokenInvalidEvent event) {
            count++;
        }
    }

    /**
     * Builds an envelope whose data is always non-null, so that only code and msg decide the
     * route.
     */
    private static HttpResponse<String> envelope(int code, String msg) {
        HttpResponse<String> response = new HttpResponse<>();
        response.code = code;
        response.msg = msg;
        response.data = "d";
        return response;
    }

    @Test
    public void successGoesToHandleSuccess() {
        Recorder<HttpResponse<String>> recorder = new Recorder<>();
        HttpResponse<String> ok = envelope(200, "");
        // onNext is called directly on the test thread, so the outcome is visible as soon as it
        // returns.
        recorder.onNext(ok);
        assertSame(ok, recorder.success);
        assertNull(recorder.error);
    }

    @Test
    public void invalidSessionPostsTokenInvalidEventOnly() {
        TokenListener listener = new TokenListener();
        EventBusManager.getInstance().register(listener);
        try {
            Recorder<HttpResponse<String>> recorder = new Recorder<>();
            // 401 is the invalid-session code: exactly one event is posted, and neither handler
            // runs.
            recorder.onNext(envelope(401, "登录失效"));
            assertEquals(1, listener.count);
            assertNull(recorder.success);
            assertNull(recorder.error);
        } finally {
            EventBusManager.getInstance().unregister(listener);
        }
    }

    @Test
    public void businessErrorAndFailedCallReachHandleErrorAndAreToasted() {
        // Needed before any toast can be shown.
        ToastUtils.init(AppApplication.getInstance());
        Recorder<HttpResponse<String>> recorder = new Recorder<>();
        recorder.onNext(envelope(500, "名额使用完毕"));
        assertNull(recorder.success);
        assertEquals(500, recorder.error.code);
        assertEquals("名额使用完毕", recorder.error.message);
        // Idling the main looper runs the pending toast work so that ShadowToast can see the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("名额使用完毕", ShadowToast.getTextOfLatestToast());

        // A refused connection is mapped by CustomExceptionHandler to 1002 with the network
        // message, replacing the error recorded above.
        recorder.onError(new ConnectException("refused"));
        assertEquals(1002, recorder.error.code);
        assertEquals("网络开小差啦，请检查下", recorder.error.message);
    }
}
