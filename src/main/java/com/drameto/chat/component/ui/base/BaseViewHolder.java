package com.drameto.chat.component.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Takes no arguments, so data must be set on the holder before calling it.
     */
    public abstract void bind();
}
