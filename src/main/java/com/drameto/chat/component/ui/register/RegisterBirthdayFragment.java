/*
 * Second registration step, which collects a head portrait, a birthday and a gender into the
 * RegisterInfo held by RegisterActivity and then moves on to the phone step. onViewReady takes the
 * shared RegisterInfo and restores choices made on an earlier visit. Clicks are dispatched by view
 * id. The picker callbacks update the shared info or the birthday label and then re-run
 * updateNextState. That method enables Next only when a portrait exists and the label has text.
 * Portrait and gender are written to the shared info at once, but the birthday is written only on
 * submit.
 */
package com.drameto.chat.component.ui.register;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.RegisterActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.local.RegisterInfo;
import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.util.FragmentNavigator;
import com.drameto.imagepicker.ImagePicker;
import com.umeng.analytics.MobclickAgent;

import ele.me.date.picker.popwindow.DatePickerPopWin;

public class RegisterBirthdayFragment extends BaseFragment {

    @Bind(R.id.iv_register_pic)
    ImageView ivPic;
    @Bind(R.id.tv_register_birthday)
    TextView tvBirthday;
    @Bind(R.id.iv_register_boy)
    ImageView ivBoy;
    @Bind(R.id.iv_register_girl)
    ImageView ivGirl;
    @Bind(R.id.iv_register_next)
    ImageView ivNext;

    /**
     * Built on the first birthday tap and reused after that, so later taps reopen the same picker.
     */
    private DatePickerPopWin datePicker;
    /**
     * Stays null until onViewReady, and every click path and callback writes through it, so none
     * may run before that.
     */
    private RegisterInfo registerInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_birthday;
    }


    /**
     * Back replaces this step with the nickname step instead of leaving it. The nickname step's
     * own back finishes the activity, so two back presses exit registration.
     */
    @Override
    public boolean handlesBackPress() {
        FragmentNavigator.replaceFragmentWithAnim(getActivity().getSupportFragmentManager(),
                RegisterNickFragment.class, R.id.fl_content_container, null, true, false);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("添加信息");
    }

    /**
     * Logs an analytics event before each action except the birthday tap.
     */
    @OnClick({R.id.iv_register_pic, R.id.tv_register_birthday, R.id.ll_register_boy, R.id.ll_register_girl, R.id.iv_register_next})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register_pic:
                MobclickAgent.onEvent(getActivity(),"addInformation_HeadPortrait");
                pickHeadPortrait();
                break;

            case R.id.tv_register_birthday:
                showBirthdayPicker();
                break;

            case R.id.ll_register_boy:
                MobclickAgent.onEvent(getActivity(),"addInformation_Man");
                setGender(true);
                break;

            case R.id.ll_register_girl:
                MobclickAgent.onEvent(getActivity(),"addInformation_Woman");
                setGender(false);
                break;

            case R.id.iv_register_next:
                MobclickAgent.onEvent(getActivity(),"addInformation_Next");
                submitBirthday();
                break;
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // The cast assumes the host is RegisterActivity, and the RegisterInfo it shares lets
        // earlier picks reappear when the user returns here.
        registerInfo = ((RegisterActivity) getActivity()).getRegisterInfo();
        if (registerInfo.getHeadBitmap() != null) {
            ivPic.setImageBitmap(registerInfo.getHeadBitmap());
        }
        // The birthday reaches RegisterInfo only through submitBirthday, so the label is filled
        // only if this step was passed before.
        if (!TextUtils.isEmpty(registerInfo.getBirthday())) {
            tvBirthday.setText(registerInfo.getBirthday());
        }
        // Also writes the flag straight back, so RegisterInfo keeps the same value it already had.
        setGender(registerInfo.isBoy());

        updateNextState();
    }

    /**
     * Returns the flag so submitBirthday can reuse it as its guard. Example: with a portrait
     * picked and an empty label, enableNext is false and Next stays disabled.
     */
    private boolean updateNextState() {
        // Reads the label, not RegisterInfo, because a freshly picked date lives only in the label
        // until submit.
        boolean enableNext = (registerInfo.getHeadBitmap() != null) && !TextUtils.isEmpty(tvBirthday.getText());
        ivNext.setEnabled(enableNext);
        return enableNext;
    }

    private void showBirthdayPicker() {
        if (datePicker == null) {
            // The callback shows the picker's formatted time string in the label and leaves
            // RegisterInfo untouched.
            DatePickerPopWin.Builder config = new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String time) {
                    tvBirthday.setText(time);
                    updateNextState();
                }
            })
                    .textConfirm(getString(R.string.text_sure))
                    .textCancel(getString(R.string.text_cancel))
                    .dateChose(getString(R.string.hint_birthday));
            datePicker = config.build();
        }

        // Posted to the label's queue so the popup opens after the current click has been
        // processed.
        tvBirthday.post(new Runnable() {
            @Override
            public void run() {
                datePicker.showPopWin(getActivity());
            }
        });

    }

    private void pickHeadPortrait() {
        ImagePicker.getInstance().pick(getActivity(), true, DensityUtil.getScreenWidth(getActivity()),
                new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(Bitmap bitmap, float angle) {
                // Storing the bitmap at once keeps the portrait when the user goes back and then
                // returns.
                registerInfo.setHeadBitmap(bitmap);
                ivPic.setImageBitmap(bitmap);
                updateNextState();
            }
        });
    }

    /**
     * Swaps the enabled and disabled icons for the pair and records the choice in RegisterInfo.
     */
    private void setGender(boolean boy) {
        if (boy) {
            ivBoy.setImageResource(R.drawable.ic_boy_able);
            ivGirl.setImageResource(R.drawable.ic_girl_disable);
        } else {
            ivBoy.setImageResource(R.drawable.ic_boy_disable);
            ivGirl.setImageResource(R.drawable.ic_girl_able);
        }
        registerInfo.setBoy(boy);
    }

    private void submitBirthday() {
        // Refreshes the Next button and stops unless both a portrait and a birthday are present.
        if(!updateNextState()) {
            return;
        }
        ((RegisterActivity)getActivity()).getRegisterInfo().setBirthday(tvBirthday.getText().toString());
        FragmentNavigator.replaceFragmentWithAnim(getActivity().getSupportFragmentManager(),
                RegisterPhoneFragment.class, R.id.fl_content_container, null, true, true);
    }


}
