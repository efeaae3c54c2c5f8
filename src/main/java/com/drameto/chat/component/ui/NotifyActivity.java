/*
 * Shows four notification settings as check boxes and keeps them in step with AppCache. onCreate
 * copies the stored values into the boxes, and every later toggle writes the new value back
 * through onViewCheckChanged. Three of the four toggles also log an analytics event. When the
 * screen is destroyed, AppApplication.initJPush runs, so it comes after any change made here.
 */
package com.drameto.chat.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.context.AppApplication;
import com.umeng.analytics.MobclickAgent;

public class NotifyActivity extends BaseToolBarActivity {

    @Bind(R.id.cb_setting_message)
    public CheckBox cbMessage;
    @Bind(R.id.cb_setting_voice)
    public CheckBox cbVoice;
    @Bind(R.id.cb_setting_vibrate)
    public CheckBox cbVibrate;
    @Bind(R.id.cb_setting_detail)
    public CheckBox cbDetail;

    /**
     * Plain launch with no extras, because the screen reads all of its state from AppCache.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, NotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify;
    }


    /**
     * CompoundButton.setChecked fires the bound listener whenever the state actually changes. So
     * for each stored value that differs from the box's current state, this call also writes that
     * value back to AppCache and, for three of the boxes, logs an analytics event.
     */
    private void syncCheckStates() {
        cbMessage.setChecked(AppCache.isAcceptMessage());
        cbVoice.setChecked(AppCache.isVoice());
        cbVibrate.setChecked(AppCache.isVibrate());
        cbDetail.setChecked(AppCache.isMessageDetail());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boxes are only filled after super.onCreate has run, since the sync reads the bound
        // fields.
        syncCheckStates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().initJPush();
    }

    @OnCheckedChanged({R.id.cb_setting_message, R.id.cb_setting_voice, R.id.cb_setting_vibrate, R.id.cb_setting_detail})
    public void onViewCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each case maps one box id to its AppCache setter. An id outside the four falls to
        // default and changes nothing, and the detail box is the only one that logs no event.
        switch (compoundButton.getId()) {
            case R.id.cb_setting_message:
                MobclickAgent.onEvent(this, "messageRemind_RemindNewMessage");
                AppCache.setAcceptMessage(isChecked);
                break;
            case R.id.cb_setting_voice:
                MobclickAgent.onEvent(this, "messageRemind_Voice");
                AppCache.setVoice(isChecked);
                break;
            case R.id.cb_setting_vibrate:
                MobclickAgent.onEvent(this, "messageRemind_Vibration");
                AppCache.setVibrate(isChecked);
                break;
            case R.id.cb_setting_detail:
                AppCache.setMessageDetail(isChecked);
                break;
            default:
                break;
        }
    }
}
