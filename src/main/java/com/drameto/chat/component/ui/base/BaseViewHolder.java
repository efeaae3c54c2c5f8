package com.drameto.chat.component.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clears what the last bind left on the holder, before it is bound again or recycled.
     */
    public abstract void unbind();
}
