/*
 * Drives three UserApi calls end to end against the server started by StubServer, each subscribed
 * with a BaseObserverTest Recorder and awaited with Backend.await before asserting. A captcha
 * fetch must yield image data, and a wrong captcha code must come back through handleError as a
 * business error with the server's message. A call with an unknown session key must only post a
 * TokenInvalidEvent. The session key is cleared before and after each test so that no session
 * carries from one test into another.
 */
package com.drameto.chat.model.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.Settings;
import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.network.base.BaseObserverTest.Recorder;
import com.drameto.chat.model.network.base.BaseObserverTest.TokenListener;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The HTTP API as the screens use it: UserApi calls against the backend stand-in, observed by
 * BaseObserver (BaseObserverTest's recorder).
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Set before any call so that the requests carry a device id.
        Settings.Secure.putString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0a0b2e3d4c5b");
        // Initialised because handleError shows the server's message as a toast, as
        // BaseObserverTest checks.
        ToastUtils.init(AppApplication.getInstance());
        AppCache.setSessionKey("");
    }

    @After
    public void logOut() {
        AppCache.setSessionKey("");
    }

    @Test
    public void captchaBeforeLoginBusinessErrorWithServerMessageAndInvalidSession() {
        Recorder<HttpResponse<ImgCodeBean>> captcha = new Recorder<>();
        UserApi.getInstance().getPngImg().subscribe(captcha);
        // Blocks until onNext has delivered the envelope to handleSuccess; a business error would
        // leave success null.
        Backend.await("the captcha", () -> captcha.success != null);
        assertFalse(TextUtils.isEmpty(captcha.success.data.pngStr));

        Recorder<HttpResponse<EmptyBean>> wrongCode = new Recorder<>();
        // Four question marks cannot match the captcha just issued, so the test expects code 400
        // with the server's text.
        UserApi.getInstance().checkImgCode("????").subscribe(wrongCode);
        Backend.await("the refusal", () -> wrongCode.error != null);
        assertNull(wrongCode.success);
        assertEquals(400, wrongCode.error.code);
        assertFalse(TextUtils.isEmpty(wrongCode.error.message));

        TokenListener listener = new TokenListener();
        EventBusManager.getInstance().register(listener);
        try {
            // No login issued this key, so the call is expected to take the invalid-session path:
            // one event, and neither recorder field set.
            AppCache.setSessionKey("no-such-session");
            Recorder<HttpResponse<GetChatStatusBean>> status = new Recorder<>();
            UserApi.getInstance().getChatStatus().subscribe(status);
            // Waits on the listener, not the recorder, because on this path neither recorder field
            // is set.
            Backend.await("the invalid session", () -> listener.count > 0);
            assertEquals(1, listener.count);
            assertNull(status.success);
            assertNull(status.error);
        } finally {
            // Unregistered in finally so that a failed assertion does not leave the listener on
            // the shared bus for later tests.
            EventBusManager.getInstance().unregister(listener);
        }
    }
}
