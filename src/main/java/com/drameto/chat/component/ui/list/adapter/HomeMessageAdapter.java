package com.drameto.chat.component.ui.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.home.holder.HomeMessageViewHolder;
import com.drameto.chat.component.ui.list.listener.ItemListener;
import com.drameto.chat.model.db.bean.FriendBean;

import java.util.List;

/**
 * Conversation rows of the messages tab over the caller's list; row taps go to the listener.
 */
public class HomeMessageAdapter extends RecyclerView.Adapter<HomeMessageViewHolder> {
    private final List<FriendBean> friends;
    private final ItemListener listener;

    public HomeMessageAdapter(List<FriendBean> friends, ItemListener listener) {
        this.friends = friends;
        this.listener = listener;
    }

    @Override
    public HomeMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message, parent, false);
        return new HomeMessageViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(HomeMessageViewHolder holder, int position) {
        holder.unbind();
        holder.bind(friends.get(position));
    }

    @Override
    public void onViewRecycled(HomeMessageViewHolder holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }
}
