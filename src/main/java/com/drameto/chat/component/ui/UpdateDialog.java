/*
 * Shows the cached version-check result as a numbered list of update notes, with an update button
 * and, when allowed, a cancel button. onCreate inflates the layout and looks up the four text
 * views. onStart then fills them from AppCache each time the dialog is shown. A click on update
 * goes to the UpdateListener given through setListener, while a click on cancel dismisses.
 */
package com.drameto.chat.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.CheckVersionBean;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    TextView tvVersion;

    TextView tvContent;

    TextView tvCancel;

    TextView tvUpdate;

    /**
     * Callback for the update button. The dialog does not dismiss on that click, so the
     * implementer decides what happens next.
     */
    interface UpdateListener {
        public void onUpdateClick();
    }

    /**
     * Recomputed on every onStart. It is true only when the cached foreVersion is null or empty.
     */
    private boolean canCancel;

    private UpdateListener listener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.Theme_Holo_Dialog_background_Transparent);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upgrade, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        tvVersion = (TextView) view.findViewById(R.id.tv_updatedailog_version);
        tvContent = (TextView) view.findViewById(R.id.tv_updatedailog_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_updatedialog_cancel);
        tvUpdate = (TextView) view.findViewById(R.id.tv_updatedialog_update);

        // Below API 26 the window gets the system alert type, which needs the overlay permission
        // to be shown. From API 26 on, the theme's window type is kept.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling in onStart rather than onCreate reloads the text from AppCache each time the
        // dialog is shown again.
        fillContent();
    }

    /**
     * 填充文本
     */
    private void fillContent() {
        CheckVersionBean version = AppCache.getCheckVersion();
        canCancel = TextUtils.isEmpty(version.foreVersion);
        tvVersion.setText(version.foreVersion + "更新说明");

        //格式化文本
        String content = formatContent(version.updateontent);
        tvContent.setText(content);
        // A non-empty foreVersion hides cancel and leaves only update. setOnClickListener replaces
        // any earlier listener, so repeated onStart calls do not stack handlers.
        tvCancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);

        tvCancel.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    /**
     * 格式化显示信息
     */
    private String formatContent(List<String> contents) {
        // Numbers the lines from 1 and ends each one with a newline. For example, the list a, b
        // gives "1.a" and "2.b" on two newline-terminated lines, while null or an empty list gives
        // an empty string.
        if (contents == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < contents.size(); i++) {
            buffer.append((i + 1) + ".");
            buffer.append(contents.get(i) + "\n");
        }
        return buffer.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_updatedialog_cancel:
                dismiss();
                break;
            case R.id.tv_updatedialog_update:
                // With no listener set, the update click does nothing.
                if (listener != null) {
                    listener.onUpdateClick();
                }
                break;
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
