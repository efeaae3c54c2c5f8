/*
 * Shows payment choices for the VIP package passed to newInstance. A tap on iv_pay_wechat requests
 * a payment order for that package's id through UserApi and hands the response data to
 * WxPayManager. A tap on v_pay_outside removes this fragment through the host's support fragment
 * manager.
 */
package com.drameto.chat.component.ui.buyvip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.GetVipListBean;
import com.drameto.chat.model.bean.http.PayVipBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.chat.wxpay.WxPayManager;

import app.log.core.Logger;

public class PayFragment extends BaseFragment {

    @Bind(R.id.iv_pay_ali)
    ImageView ivAliPay;
    @Bind(R.id.iv_pay_wechat)
    ImageView ivWeChatPay;
    @Bind(R.id.v_pay_outside)
    View vOutside;

    /**
     * Set only by newInstance. payVip dereferences it, so the fragment has to be created through
     * newInstance.
     */
    private GetVipListBean.VipPackage vipPackage;

    /**
     * The package goes into a field rather than the arguments; payVip reads its id.
     */
    public static PayFragment newInstance(GetVipListBean.VipPackage vipPackage) {
        PayFragment payFragment = new PayFragment();
        payFragment.setVipPackage(vipPackage);
        return payFragment;
    }

    private void setVipPackage(GetVipListBean.VipPackage vipPackage) {
        this.vipPackage = vipPackage;
    }

    @Override
    public void onViewReady(View rootView) {
        super.onViewReady(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay;
    }


    @OnClick({R.id.iv_pay_ali, R.id.iv_pay_wechat, R.id.v_pay_outside})
    public void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.iv_pay_wechat: {
                payVip(vipPackage);

            }
            break;

            case R.id.v_pay_outside:
                // commitAllowingStateLoss lets the removal run even after the host has saved its
                // state; if the host is later restored, that removal is not kept.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Errors fall through to BaseObserver's default handling. On success the whole response is
     * logged, and its data is passed to WxPayManager.pay.
     */
    private void payVip(GetVipListBean.VipPackage vp) {
        UserApi.getInstance()
                .payVip(vp.id)
                .subscribe(new BaseObserver<HttpResponse<PayVipBean>>() {
                    @Override
                    protected void handleError(final CustomThrowable cause) {
                        super.handleError(cause);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<PayVipBean> response) {
                        Logger.info(response);
                        WxPayManager.getInstance().pay(response.data);
                    }


                });
    }

}
