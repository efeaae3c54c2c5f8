/*
 * Holds one hobby row. bind sets the label and its selected state, and a click on the label flips
 * that state and reports the hobby with its new state to the adapter's listener.
 */
package com.drameto.chat.component.ui.infopicker.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.infopicker.adapter.HobbyAdapter;

public class HobbyViewHolder extends RecyclerView.ViewHolder {

    private View view;

    @Bind(R.id.tv_hobby)
    TextView tvHobby;

    private HobbyAdapter.HobbyCheckListener listener;

    private String currentHobby;


    public HobbyViewHolder(View view, HobbyAdapter.HobbyCheckListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        this.view = view;
        this.listener = listener;
    }

    public void bind(String hobby, boolean checked) {
        // Kept so that a click reports the hobby this holder currently shows, which changes each
        // time the row is recycled and rebound.
        this.currentHobby = hobby;
        tvHobby.setText(hobby);
        tvHobby.setSelected(checked);
    }

    @OnClick(R.id.tv_hobby)
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hobby:
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                listener.onHobbyToggled(currentHobby, selected);
                break;

        }
    }

}
