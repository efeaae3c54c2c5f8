/*
 * Checks two failed WeChat Pay attempts. With no WeChat app on the device, paying returns false,
 * shows a toast and leaves the cached user without VIP. An empty order also fails, with a
 * different toast.
 */
package com.drameto.chat.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.PayVipBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxPayManagerTest {

    @Test
    public void withoutWeChatThePayFailsAndTheUserStaysUnpaid() {
        // A new UserInfo is cached so isVip starts from its default, and the check below sees only
        // what pay may have set.
        AppCache.setUserInfo(new UserInfo());
        PayVipBean order = new Gson().fromJson("{\"wxPayData\":{\"appid\":\"wx0001\",\"partnerid\":\"1900000109\","
                + "\"prepayId\":\"wx201410272009395522657a690389285100\",\"packageStr\":\"Sign=WXPay\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4\"}}",
                PayVipBean.class);

        assertFalse(WxPayManager.getInstance().pay(order));
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        assertFalse(AppCache.getUserInfo().isVip);

        // An order without wxPayData must show the general pay-failed text, not the not-installed
        // one.
        assertFalse(WxPayManager.getInstance().pay(new PayVipBean()));
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
    }
}
