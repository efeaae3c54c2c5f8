package com.drameto.chat.component.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;

/**
 * A screen with a title bar: getLayoutId() is placed below a bar holding a back button and the
 * title, so the subclass layouts hold only their own views. The title is the activity title.
 */
public abstract class BaseToolBarActivity extends BaseActivity {

    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_toolbar);
        ViewGroup content = (ViewGroup) findViewById(R.id.fl_toolbar_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setText(title);
        }
    }

    @OnClick(R.id.iv_toolbar_back)
    void onToolbarBackClick() {
        onBackPressed();
    }
}
