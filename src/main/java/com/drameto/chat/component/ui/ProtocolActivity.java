package com.drameto.chat.component.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;

/**
 * 用户协议：在应用内显示协议全文
 */
public class ProtocolActivity extends BaseToolBarActivity {

    @Bind(R.id.tv_protocol)
    TextView tvProtocol;

    public static void start(Context context) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle("用户协议");
        tvProtocol.setText(R.string.text_protocol);
    }
}
