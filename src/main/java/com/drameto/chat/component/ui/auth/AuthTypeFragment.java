/*
 * Lets the user pick a verification method. When the view is ready, the toolbar title is set. A
 * tap on either row builds a Message with what 0 and passes it to BaseFragment.handleMessage. That
 * method forwards the message to the host activity only when the host is a BaseToolBarActivity;
 * otherwise the message is dropped.
 */
package com.drameto.chat.component.ui.auth;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

/**
 * @description：认证方式
 */
public class AuthTypeFragment extends BaseFragment {
    /**
     * These strings travel in message.obj to tell the host which row was tapped. Both cases use
     * what 0, so obj is the only thing that tells them apart.
     */
    public static final String MAIL_TYPE = "TYPE_MAIL";
    public static final String OTHER_TYPE = "TYPE_OTHER";
    @Bind(R.id.ll_authbymail)
    LinearLayout llAuthbyMail;
    @Bind(R.id.ll_authbyother)
    LinearLayout llAuthbyOther;
    @Bind(R.id.tv_authbyother_status)
    TextView tvAuthbyOtherStatus;

    public static AuthTypeFragment newInstance() {
        return new AuthTypeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_type;
    }

    @Override
    public void onViewReady(View rootView) {
        super.onViewReady(rootView);
        setToolbarTitle("企业认证");
    }


    @OnClick({R.id.ll_authbymail, R.id.ll_authbyother})
    public void onViewClick(View view) {
        Message message = new Message();
        switch (view.getId()) {
            case R.id.ll_authbymail:
                message.what = 0;
                message.obj = MAIL_TYPE;
                handleMessage(message);
                break;
            case R.id.ll_authbyother:
                message.what = 0;
                message.obj = OTHER_TYPE;
                handleMessage(message);
                break;
        }
    }

}
