package com.drameto.chat.component.ui.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.home.holder.HomeSearchViewHolder;
import com.drameto.chat.model.bean.http.SearchBean;

/**
 * Search result cards of the night tab. Row clicks are handled by the wrapping
 * RecyclerAdapterWithHF, so the holders get no listener.
 */
public class HomeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final SearchBean searchBean;

    public HomeSearchAdapter(Context context, SearchBean searchBean) {
        this.inflater = LayoutInflater.from(context);
        this.searchBean = searchBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeSearchViewHolder(inflater.inflate(R.layout.item_home_search, parent, false), null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeSearchViewHolder searchHolder = (HomeSearchViewHolder) holder;
        searchHolder.unbind();
        searchHolder.bind(searchBean.get(position));
    }

    @Override
    public int getItemCount() {
        return searchBean == null ? 0 : searchBean.size();
    }
}
