/*
 * Keeps radio buttons nested at any depth mutually exclusive. Each RadioButton found when its
 * subtree is added gets one shared listener. setCheckedId then unchecks the previous button by id
 * and notifies the group's listener. checkedId is the only shared state, and
 * protectFromCheckedChange keeps that programmatic uncheck from re-entering the child listener.
 */
package com.drameto.fundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选按钮组
 * Like RadioGroup, but its RadioButtons may sit at any depth (e.g. in a FrameLayout with an unread
 * dot). onCheckedChanged hears each button that becomes checked.
 */
public class CustomRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                checkedId = View.NO_ID;
            }
        }
    };

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only views passed through addView are scanned, and only as they are at that moment. A
        // button later added inside a nested group gets no listener.
        super.addView(child, index, params);
        attach(child);
    }

    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(childListener);
            // A button checked in the layout becomes the selection. If several are, each later one
            // unchecks the earlier through setCheckedId.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        if (checkedId != View.NO_ID && checkedId != id) {
            // findViewById searches this whole subtree, so exclusion needs distinct ids. A button
            // without an id leaves checkedId at NO_ID, and nothing is unchecked on the next check.
            View previous = findViewById(checkedId);
            if (previous instanceof RadioButton) {
                protectFromCheckedChange = true;
                ((RadioButton) previous).setChecked(false);
                protectFromCheckedChange = false;
            }
        }
        checkedId = id;
        if (onCheckedChangeListener != null) {
            // Runs on every call, including from attach during inflation, so the listener may hear
            // the initially checked button.
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }
}
