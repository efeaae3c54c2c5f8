/*
 * Adapter for a list of hobby rows that shows which hobbies are selected and passes each tap on to
 * a HobbyCheckListener. It reads selectedItems to set a row's state but never changes either list
 * itself. Toggles reach the listener through the HobbyViewHolder it creates for each row.
 */
package com.drameto.chat.component.ui.infopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.infopicker.holder.HobbyViewHolder;

import java.util.List;

public class HobbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<String> items;
    private List<String> selectedItems;
    private HobbyCheckListener listener;
    public HobbyAdapter(Context context, List<String> items, List<String> selectedItems, HobbyCheckListener listener) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    public interface HobbyCheckListener{
        void onHobbyToggled(String item, boolean checked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final String hobby = items.get(position);
        // The checked state is worked out from selectedItems on every bind and not kept in the
        // view, so a recycled row shows only what that list contains; contains compares strings
        // with equals.
        boolean checked = selectedItems.contains(hobby);
        HobbyViewHolder holder = (HobbyViewHolder) viewHolder;
        holder.bind(hobby, checked);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hobby, null);
        return new HobbyViewHolder(view, listener);
    }

}
