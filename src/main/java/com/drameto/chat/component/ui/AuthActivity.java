/*
 * Authentication screen that hosts one fragment at a time in a single container. It starts with
 * the choice of authentication type; when a message carries the chosen type, the mail form or the
 * other form takes its place.
 */
package com.drameto.chat.component.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.auth.AuthMailFragment;
import com.drameto.chat.component.ui.auth.AuthOtherFragment;
import com.drameto.chat.component.ui.auth.AuthTypeFragment;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;

public class AuthActivity extends BaseToolBarActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Bind(R.id.fl_auth_content)
    FrameLayout flContent;

    public static void start(Context context){
        Intent intent = new Intent(context,AuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts with the choice of authentication type in the container; a recreated
        // screen keeps the fragment restored there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_auth_content, AuthTypeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Only messages with what 0 count. obj is compared by reference, so the sender must pass
        // the MAIL_TYPE or OTHER_TYPE constant itself; any other value leaves the current fragment
        // in place.
        if (0 == message.what) {
            if(message.obj == AuthTypeFragment.MAIL_TYPE){
                // The replace is not added to the back stack, so back leaves the screen instead of
                // returning to the type choice.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_auth_content,AuthMailFragment.newInstance())
                        .commit();
            }else if(message.obj == AuthTypeFragment.OTHER_TYPE){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_auth_content,AuthOtherFragment.newInstance())
                        .commit();
            }
        }
    }
}
