/*
 * Shows a confirm-style dialog with a title, a message, and two buttons, each with a label and a
 * listener. Chainable setters collect these values, and the layout receives them only when
 * onCreate runs. Dialog calls onCreate once, on the first show, so values set after that never
 * reach the views. Each button dismisses the dialog before calling its listener.
 */
package com.drameto.fundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drameto.fundation.R;

public class CommonDialog extends Dialog {

    private DialogInterface.OnClickListener sureListener;
    private String message;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private String title;
    private String sureText;
    /**
     * When true, initView hides the cancel button together with its divider.
     */
    private boolean hideNegativeButton = false;

    public CommonDialog(Context context) {
        // The theme comes from the project's resources, and onStart additionally clears the window
        // background.
        super(context,R.style.Theme_Holo_Dialog_background_Transparent);
    }

    /**
     * An empty or null title hides the title view, while an empty or null button text leaves the
     * label the layout defines.
     */
    private void initView() {
        if (!TextUtils.isEmpty(title)){
            TextView titleView = findViewById(R.id.dialog_title);
            titleView.setText(title);
        }else{
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        TextView messageView = findViewById(R.id.dialog_message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so tags in it render as formatting rather than as
            // literal text.
            messageView.setText(Html.fromHtml(message));
        }else{
            messageView.setVisibility(View.GONE);
        }

        TextView cancelView = findViewById(R.id.dialog_cancel);
        TextView sureView = findViewById(R.id.dialog_sure);

        if (!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(sureText)){
            sureView.setText(sureText);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs after the dialog is closed, and both
                // buttons pass 0 as the which argument.
                dismiss();
                if(cancelListener!=null){
                    cancelListener.onClick(CommonDialog.this,0);
                }
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(sureListener!=null){
                    sureListener.onClick(CommonDialog.this,0);
                }
            }
        });
        // Runs after both listeners are set, so hiding the cancel view also makes its listener
        // unreachable.
        if(hideNegativeButton){
            findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        }
    }

    public CommonDialog hideNegativeButton(){
        this.hideNegativeButton = true;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied every time the dialog starts, so only the layout's own drawing shows around
        // the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public CommonDialog setCustomMessage(String message){
        this.message = message;
        return this;
    }
    public CommonDialog setCustomTitle(String title){
        this.title = title;
        return this;
    }



    public CommonDialog setNegativeButton(String text,DialogInterface.OnClickListener listener){
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

    /**
     * Keeps the label from the layout and replaces only the listener.
     */
    public CommonDialog setPositiveButton(DialogInterface.OnClickListener listener){
        this.sureListener = listener;
        return this;
    }

    /**
     * The unqualified OnClickListener resolves to DialogInterface.OnClickListener because Dialog
     * implements DialogInterface.
     */
    public CommonDialog setPositiveButton(String  text,OnClickListener listener){
        this.sureText = text;
        this.sureListener = listener;
        return this;
    }

    public CommonDialog setNegativeButton(OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
