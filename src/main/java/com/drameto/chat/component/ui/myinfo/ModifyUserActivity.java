/*
 * Edits one text value and hands it back to the calling activity. start launches the screen for a
 * result with a title, an original value and a hint. onCreate reads these, shows them, focuses the
 * field and opens the keyboard. Each edit reruns updateSaveEnabled, which enables the save icon
 * only when the trimmed text is non-empty and the text differs from the original. Tapping save
 * returns the text with RESULT_OK under KEY_MODIFY_VALUE and closes the screen.
 */
package com.drameto.chat.component.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.fundation.util.KeyboardUtils;

public class ModifyUserActivity extends BaseToolBarActivity {
    /**
     * The first three keys carry input extras from start. Callers read the edited text from the
     * result intent under KEY_MODIFY_VALUE.
     */
    public static final String KEY_TITLE        = "key_title";
    public static final String KEY_ORIGIN_VALUE = "key_origin_value";
    public static final String KEY_HINT_TEXT    = "key_hint_text";
    public static final String KEY_MODIFY_VALUE = "key_modify_value";
    @Bind(R.id.et_modify_user)
    public EditText etModifyUser;
    @Bind(R.id.iv_modify_user)
    public ImageView ivModifyUser;

    private String title      = null;
    private String originValue = null;
    private String hintText   = null;

    public static void start(Activity from, int reqCode, String title, String originValue, String hintText) {
        Intent intent = new Intent(from, ModifyUserActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ORIGIN_VALUE, originValue);
        intent.putExtra(KEY_HINT_TEXT, hintText);
        // The caller gets the result in onActivityResult under reqCode.
        from.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing extra yields null. A null origin leaves the field empty, and a null title
            // is passed to setToolBarTitle as is.
            title = getIntent().getStringExtra(KEY_TITLE);
            originValue = getIntent().getStringExtra(KEY_ORIGIN_VALUE);
            hintText = getIntent().getStringExtra(KEY_HINT_TEXT);
            populateFields();
        }


    }

    /**
     * 更新确认键的状态
     */
    private boolean updateSaveEnabled() {
        // The trim applies only to the emptiness test. With origin "Tom": "  " gives false, "Tom"
        // gives false, and "Tom " gives true. With a null origin, equals always returns false, so
        // any non-blank text enables saving.
        boolean enabled = !TextUtils.isEmpty(etModifyUser.getText().toString().trim()) && !etModifyUser.getText().toString().equals(originValue);
        ivModifyUser.setEnabled(enabled);
        ivModifyUser.requestLayout();
        return enabled;
    }

    private void populateFields() {
        setToolBarTitle(title);
        etModifyUser.setText(originValue);
        etModifyUser.setHint(hintText);
        // Puts the caret after the prefilled text. An empty field gives position 0.
        etModifyUser.setSelection(etModifyUser.getText().toString().length());
        // Starts disabled because the field holds the unchanged original value.
        ivModifyUser.setEnabled(false);
        // Posted so that focusing the field and showing the keyboard run after onCreate has
        // returned, rather than during it.
        etModifyUser.post(new Runnable() {
            @Override
            public void run() {
                etModifyUser.requestFocus();
                KeyboardUtils.showSoftInput(ModifyUserActivity.this, etModifyUser);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnTextChanged(value = R.id.et_modify_user, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextWatcher(Editable s) {
        updateSaveEnabled();
    }

    @OnClick({R.id.iv_modify_user})
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_modify_user) {
            Intent intent = new Intent();
            // Returns the untrimmed text, so any leading or trailing spaces the user typed are
            // kept.
            intent.putExtra(KEY_MODIFY_VALUE, etModifyUser.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
