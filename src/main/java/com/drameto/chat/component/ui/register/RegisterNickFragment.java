/*
 * First registration step, which takes a nickname into the RegisterInfo shared by
 * RegisterActivity. onViewReady fills the field from the shared info, and the text watcher then
 * keeps Next enabled only while the field holds text. Submitting stores the nickname and replaces
 * this step with the birthday step. Back finishes the activity, and the protocol link opens a web
 * page.
 */
package com.drameto.chat.component.ui.register;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.RegisterActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.web.WebActivity;
import com.drameto.chat.model.bean.local.RegisterInfo;
import com.drameto.fundation.util.FragmentNavigator;
import com.umeng.analytics.MobclickAgent;

public class RegisterNickFragment extends BaseFragment {

    @Bind(R.id.et_register_nick)
    public EditText etNick;

    @Bind(R.id.iv_register_next)
    public ImageView ivNext;

    /**
     * Null until onViewReady, and submitNickname writes through it.
     */
    private RegisterInfo registerInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_nick;
    }

    @OnClick({R.id.iv_register_next, R.id.tv_register_protocol})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register_next:
                MobclickAgent.onEvent(getActivity(),"fillInNickname_Next");
                submitNickname();
                break;

            case R.id.tv_register_protocol:
                MobclickAgent.onEvent(getActivity(),"fillInNickname_UserProtocol");
                // Opens the user agreement in WebActivity with a fixed title and address.
                WebActivity.start(getActivity(),"用户协议","https://app.example/#/mabout");
                break;
        }
    }

    @OnTextChanged(value = R.id.et_register_nick, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNickTextWatcher(Editable s) {
        // TextUtils.isEmpty treats whitespace as text, so a nickname of " " still enables Next.
        ivNext.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        registerInfo = ((RegisterActivity) getActivity()).getRegisterInfo();
        etNick.setText(registerInfo.getNickName());
        // Sets the initial Next state from the restored nickname, so a returning user with a saved
        // nickname can continue at once.
        ivNext.setEnabled(!TextUtils.isEmpty(etNick.getText().toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("填写昵称");
    }

    @Override
    public boolean handlesBackPress() {
        // Finishes the whole activity rather than popping back, since this is the first step.
        getActivity().finish();
        return true;
    }

    private void submitNickname() {
        String nick = etNick.getText().toString();
        // Guards again in case a click arrives for an empty field, so an empty nickname is never
        // stored.
        if (TextUtils.isEmpty(nick)) {
            return;
        }
        registerInfo.setNickName(nick);
        FragmentNavigator.replaceFragmentWithAnim(getActivity().getSupportFragmentManager(),
                RegisterBirthdayFragment.class, R.id.fl_content_container, null, true, true);

    }

}
