package com.drameto.chat.component.ui.list.listener;

import android.view.View;

/**
 * Row clicks of the home lists, with the row view and its adapter position.
 */
public interface ItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
