package com.drameto.chat.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.drameto.chat.R;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.http.PayVipBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a server-made VIP order to the WeChat app for payment. Whether the order is paid is the
 * server's answer alone: nothing here marks the user as VIP. When the order has no payment data,
 * WeChat is not installed, or WeChat does not take the request, a failure toast is shown.
 */
public class WxPayManager {
    private static volatile WxPayManager instance;

    private WxPayManager() {
    }

    public static WxPayManager getInstance() {
        if (instance == null) {
            synchronized (WxPayManager.class) {
                if (instance == null) {
                    instance = new WxPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when the payment request was handed to WeChat
     */
    public boolean pay(PayVipBean payVipBean) {
        Context context = AppApplication.getInstance();
        PayVipBean.PayData data = payVipBean == null ? null : payVipBean.getData();
        if (data == null) {
            Toast.makeText(context, R.string.text_wxpay_failure, Toast.LENGTH_SHORT).show();
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.getAppId());
        api.registerApp(data.getAppId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.text_wxpay_not_installed, Toast.LENGTH_SHORT).show();
            return false;
        }
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.nonceStr = data.genNonceStr();
        req.timeStamp = data.genTimeStamp();
        req.packageValue = data.getPackageVal();
        req.sign = data.getSign();
        if (!api.sendReq(req)) {
            Toast.makeText(context, R.string.text_wxpay_failure, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
