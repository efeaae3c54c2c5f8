/*
 * Shows a list of search results in one of three panel states: loading, content or empty with a
 * refresh icon. onResume refreshes the chat status, then either renders the SearchBean cached in
 * AppCache or fetches a new one through loadSearchResults, which caches non-empty results and
 * renders them via showSearchResults. Pull-to-refresh, the refresh icon, the filter dialog
 * callbacks and "refreshsearch" events all funnel into loadSearchResults. The list's scroll
 * position is saved on scroll-state changes and restored on each resume.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.UserInfoActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.list.adapter.HomeSearchAdapter;
import com.drameto.chat.component.widget.CustomPtrClassicFrameLayout;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.SearchBean;
import com.drameto.chat.model.bean.local.SearchInfo;
import com.drameto.chat.model.location.LocationHelper;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.NetworkUtils;
import com.drameto.fundation.util.PermissionUtils;
import com.drameto.fundation.widget.CommonDialog;

import rx.permissions.request.PermissionRequester;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNightFragment extends BaseFragment {

    @Bind(R.id.fl_search)
    CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    @Bind(R.id.rv_message)
    RecyclerView rvMessage;
    @Bind(R.id.iv_night_select)
    ImageView ivSelect;
    @Bind(R.id.in_search_loading)
    LinearLayout llLoading;
    @Bind(R.id.iv_search_refresh)
    ImageView ivRefresh;
    @Bind(R.id.ll_search_auth)
    LinearLayout llAuth;

    /**
     * adapter and wrapperAdapter are rebuilt on every showSearchResults call. The wrapper is what
     * the RecyclerView holds, and it delivers item clicks.
     */
    private HomeSearchAdapter adapter;
    private RecyclerAdapterWithHF wrapperAdapter;
    /**
     * scrollPosition and scrollOffset hold the adapter position and top pixel of the first
     * laid-out row. saveScrollPosition writes them and restoreScrollPosition reads them; both
     * start at 0, the top of the list.
     */
    private int scrollPosition;
    private int scrollOffset;
    private CommonDialog authDialog;
    /**
     * While true, the next "refreshsearch" event is swallowed instead of reloading; it starts true
     * and is re-armed by "resetsearch".
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_night;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location starts here only when nothing is denied; otherwise checkPermissions asks for
        // the denied permissions and the request callback starts location.
        if (checkPermissions()) {
            LocationHelper.getInstance().startLocate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is re-fetched on every resume. Its result only goes into AppCache; this
        // fragment reads it back only in onViewReady for ivSelect visibility.
        loadChatStatus();

        SearchBean searchBean = AppCache.getSearchBean();
        // A non-empty cached result is shown at once with no network call. With a missing or empty
        // cache, the request is started first and the loading panel is shown next; this order is
        // fine because the result arrives later on the main thread.
        if (searchBean==null || searchBean.isEmpty()) {
            loadSearchResults();
            showLoading();
        } else {
            showSearchResults(searchBean);
            showContent();
        }

        // Runs after the adapter may have been replaced, so the list returns to where the user
        // left it.
        restoreScrollPosition();
        // The auth prompt row shows only for users who are not authenticated; this assumes
        // AppCache.getUserInfo() is non-null.
        llAuth.setVisibility(AppCache.getUserInfo().isAuth() ? View.GONE : View.VISIBLE);
    }

    private void loadChatStatus() {
        // With no network nothing is requested, and the cached chat status stays as it was.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        UserApi.getInstance().getChatStatus().subscribe(new BaseObserver<HttpResponse<GetChatStatusBean>>() {
            @Override
            protected void handleError(CustomThrowable throwable) {
                super.handleError(throwable);
            }

            @Override
            public void handleSuccess(HttpResponse<GetChatStatusBean> response) {
                // Only a response that carries data overwrites the cached status; errors leave the
                // cache unchanged after the base handling.
                if (response != null
                        && response.data != null) {
                    AppCache.setChatStatus(response.data);
                }
            }
        });
    }

    @OnClick({R.id.iv_search_refresh, R.id.ll_search_auth})
    public void onViewClick(View v) {
        // Ids other than these two fall through with no effect.
        switch (v.getId()) {
            case R.id.iv_search_refresh:
                loadSearchResults();
                showLoading();
                break;
            case R.id.ll_search_auth:
                showAuthDialog();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String message) {
        super.onEventMessage(message);
        // Trace: with firstLoad true, the first "refreshsearch" only sets it false and the second
        // one reloads. A "resetsearch" re-arms the skip.
        if ("refreshsearch".equals(message)) {
            if (firstLoad) {
                firstLoad = false;
                return;
            }
            loadSearchResults();
            showLoading();
        } else if ("resetsearch".equals(message)) {
            firstLoad = true;
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // Each item gets 22 px above and below and 17 px on each side, so neighbouring rows end up
        // 44 px apart.
        rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 22;
                outRect.bottom = 22;
                outRect.right = 17;
                outRect.left = 17;
            }
        });
        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The layout manager is set only in showSearchResults. This guard keeps
                // saveScrollPosition from dereferencing a null manager before the first results
                // arrive.
                if (recyclerView.getLayoutManager() != null) {
                    saveScrollPosition();
                }
            }
        });
        // Only pull-down refresh is used. Its handler re-fetches, and showSearchResults calls
        // refreshComplete to close the header.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadSearchResults();
            }
        });
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // The filter icon shows only when the cached chat status has openSearch set. INVISIBLE
        // keeps its layout space, and getChatStatus() must be non-null here.
        ivSelect.setVisibility(AppCache.getChatStatus().openSearch ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressLint("CheckResult")
    private void requestPermissions(String[] permissions) {
        new PermissionRequester(getActivity()).request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Location is started for either answer; the granted flag is not read.
                        LocationHelper.getInstance().startLocate();
                    }
                });
    }

    /**
     * 准备夜聊界面显示的数据
     */
    private void showSearchResults(final SearchBean searchBean) {
        // A fresh adapter pair is built for each result set. The click handler looks up the user
        // at the reported position in the same bean that fed the adapter.
        adapter = new HomeSearchAdapter(getActivity(), searchBean);
        wrapperAdapter = new RecyclerAdapterWithHF(adapter);
        wrapperAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                UserInfoActivity.launch(getActivity(), searchBean.get(position));
            }
        });
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMessage.setAdapter(wrapperAdapter);
        // Ends any pull-to-refresh in progress, so the header collapses once the new list is in
        // place.
        adapter.notifyDataSetChanged();
        ptrClassicFrameLayout.refreshComplete();
    }

    private void loadSearchResults() {
        // The request runs on the IO scheduler and is observed on the main thread, so both
        // handlers can touch views. The filter comes from AppCache.getSearchInfo at call time.
        UserApi.getInstance().search(AppCache.getSearchInfo()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResponse<SearchBean>>() {
            @Override
            protected void handleError(CustomThrowable throwable) {
                // On failure the chat status is re-fetched as well, and the refresh icon is
                // offered through the empty state.
                super.handleError(throwable);
                loadChatStatus();
                showEmpty();
            }

            @Override
            public void handleSuccess(HttpResponse<SearchBean> response) {
                // An empty result is not cached, so the next onResume fetches again. A non-empty
                // result replaces the cache before it is rendered.
                if (response.data.isEmpty()) {
                    showEmpty();
                } else {
                    AppCache.setSearchBean(response.data);
                    showContent();
                    showSearchResults(response.data);
                }
            }
        });
    }

    private void showAuthDialog() {
        // A new dialog is built on each click. It has only the positive button, which opens
        // AuthActivity, and it can be dismissed with back or an outside tap.
        authDialog = new CommonDialog(getActivity());
        authDialog.setCancelable(true);
        authDialog.setCanceledOnTouchOutside(true);
        authDialog.setCustomTitle("认证提醒");
        authDialog.setCustomMessage("为了维护练好的交友环境，请您完成企业认证后再开始聊天");
        authDialog.hideNegativeButton();
        authDialog.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthActivity.start(getActivity());
            }
        });
        authDialog.show();
    }

    private void showFilterDialog() {
        // Looking up the tag first reuses a dialog fragment already in the child manager instead
        // of creating another one.
        NightFilterDialogFragment nightFilterDialogFragment = (NightFilterDialogFragment) getChildFragmentManager()
                .findFragmentByTag(NightFilterDialogFragment.class.getSimpleName());
        if (nightFilterDialogFragment == null) {
            try {
                nightFilterDialogFragment = NightFilterDialogFragment.class.newInstance();
                // Both callbacks just reload; the searchInfo argument is not read here, because
                // the request takes its filter from AppCache.getSearchInfo.
                nightFilterDialogFragment.setFilterCallback(new NightFilterDialogFragment.FilterCallback() {
                    @Override
                    public void complete(SearchInfo searchInfo) {
                        loadSearchResults();
                    }

                    @Override
                    public void reset() {
                        loadSearchResults();
                    }
                });
            } catch (IllegalAccessException e) {
                // If reflection fails, the error is printed and no dialog is shown.
                e.printStackTrace();
                return;
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                return;
            }
        }
        nightFilterDialogFragment.show(getChildFragmentManager(), NightFilterDialogFragment.class.getSimpleName());
    }

    /**
     * showContent, showLoading and showEmpty each leave exactly one of the loading panel, list
     * container and refresh icon visible.
     */
    public void showContent() {
        llLoading.setVisibility(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        ivRefresh.setVisibility(View.GONE);
    }

    public void showLoading() {
        llLoading.setVisibility(View.VISIBLE);
        ptrClassicFrameLayout.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
    }

    public void showEmpty() {
        llLoading.setVisibility(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.VISIBLE);
    }

    private boolean checkPermissions() {
        String[] deniedPermissions = PermissionUtils.getDeniedPermissions(getActivity());
        // Denied permissions are requested asynchronously. The return value reflects the state
        // before that request, so true means every permission was already granted.
        if (deniedPermissions.length > 0){
            requestPermissions(deniedPermissions);
        }
        return (deniedPermissions.length == 0);
    }

    private void saveScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
        // The first child is the topmost laid-out row, and its getTop becomes the offset. For
        // example, row 5 with top -30 is restored as row 5 shifted up 30 px.
        View view = layoutManager.getChildAt(0);
        // With no children, the previously saved values are kept.
        if (view != null) {
            scrollOffset = view.getTop();
            scrollPosition = layoutManager.getPosition(view);
        }
    }

    private void restoreScrollPosition() {
        // Before any results have been shown, the manager is null and nothing is restored.
        if (rvMessage.getLayoutManager() != null && scrollPosition >= 0) {
            ((LinearLayoutManager) rvMessage.getLayoutManager())
                    .scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }
}
