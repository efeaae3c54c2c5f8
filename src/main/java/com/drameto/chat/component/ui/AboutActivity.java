/*
 * Screen that shows the app's version name, read at runtime, inside a formatted string and reacts
 * to taps on its settings rows. The protocol row opens an in-app web page titled as the user
 * agreement.
 */
package com.drameto.chat.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.web.WebActivity;
import com.drameto.fundation.util.AppUtils;

public class AboutActivity extends BaseToolBarActivity {

    @Bind(R.id.tv_about_version)
    TextView tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Takes an Activity, so the new screen starts in the caller's task without extra intent flags.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvVersion.setText(getString(R.string.text_version, AppUtils.getVersionName(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Both row ids arrive here, and the switch picks the action by the clicked view's id.
     */
    @OnClick({R.id.rl_setting_protocol, R.id.rl_setting_version})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.rl_setting_protocol: {
                WebActivity.start(this, "用户协议", "https://site.example/#/mabout");
            }
            break;


        }
    }
}
