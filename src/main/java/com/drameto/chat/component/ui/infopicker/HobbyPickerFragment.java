/*
 * Lets the user toggle hobbies in a three-column grid and reports the current selection to the
 * hosting activity as one joined string through HobbyCallback. onViewReady first loads the
 * previously selected names from the arguments, then requests the full hobby list on an io thread.
 * Only when the result arrives on the main thread is the adapter built, the grid attached and the
 * first report sent. Toggles in the adapter edit selectedHobbies in place, report the new string
 * and redraw the grid.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.infopicker.adapter.HobbyAdapter;
import com.drameto.chat.model.bean.http.HobbyBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HobbyPickerFragment extends BaseFragment {
    public static final String HOBBY_KEY = "ARGUMENTS_KEY_HOBBY";

    @Bind(R.id.list_hobby)
    RecyclerView listHobby;

    private HobbyAdapter adapter;
    /**
     * Holds hobby names, not ids. It is rebuilt from the arguments on each onViewReady, and
     * toggles are not written back there.
     */
    private List<String> selectedHobbies;
    private List<Integer> hobbyIds;
    private HobbyCallback listener;
    private List<String> allHobbies;

    public interface HobbyCallback {
        void onHobbiesChanged(String hobbies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hobby_picker;
    }

    private void loadSelectedHobbies() {
        selectedHobbies = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] hobbies = bundle.getStringArray(HOBBY_KEY);
            if (hobbies != null) {
                Collections.addAll(selectedHobbies, hobbies);
            }
        }
    }

    private void setupAdapter() {
        // A response with no hobby list still yields an empty grid rather than a null list for the
        // adapter.
        if (allHobbies == null) {
            allHobbies = new ArrayList<>();
        }
        adapter = new HobbyAdapter(getActivity(), allHobbies, selectedHobbies, new HobbyAdapter.HobbyCheckListener() {
            @Override
            public void onHobbyToggled(String hobby, boolean selected) {
                if (selected) {
                    selectedHobbies.add(hobby);
                } else {
                    selectedHobbies.remove(hobby);
                }
                notifySelectionChanged();
                refreshAdapter();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listHobby.setLayoutManager(gridLayoutManager);
        listHobby.setAdapter(adapter);
        refreshAdapter();
        notifySelectionChanged();
    }

    private void fetchHobbies() {
        UserApi.getInstance().getHobbiesAndIns()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResponse<HobbyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable throwable) {
                        // On failure only the base handling runs: no adapter is built, the grid
                        // stays empty and the listener gets no report.
                        super.handleError(throwable);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<HobbyBean> result) {
                        allHobbies = result.data.getHobbiesAndins();
                        setupAdapter();
                    }
                });
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            StringBuilder sb = new StringBuilder();
            for (String hobby : selectedHobbies) {
                // Each name is followed by the one-character separator. For ["a", "b"] the loop
                // builds "a、b、" and the trim gives "a、b"; an empty selection reports an empty
                // string.
                sb.append(hobby).append("、");
            }
            String str = sb.toString();
            // Drop the trailing separator
            if (!str.isEmpty()) {
                str = str.substring(0, str.length() - 1);
            }
            listener.onHobbiesChanged(str);
        }
    }

    private void refreshAdapter() {
        // Returns while no list has arrived. setupAdapter and the toggle callback both run after
        // allHobbies is set, so they always reach notifyDataSetChanged.
        if (allHobbies == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (HobbyCallback) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        loadSelectedHobbies();
        fetchHobbies();
    }
}
