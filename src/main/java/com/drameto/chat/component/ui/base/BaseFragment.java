/*
 * Base for the app's fragments. onCreate restores the hidden or shown state saved by
 * onSaveInstanceState, caches the host activity and registers with the event bus; onDestroy undoes
 * the registration. onCreateView inflates getLayoutId, binds views with ButterKnife and then calls
 * the onViewReady hook. Title changes and messages go to the host only when it is a
 * BaseToolBarActivity, and are dropped otherwise.
 */
package com.drameto.chat.component.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.drameto.chat.common.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 界面基类，控制eventhelp绑定以及设置标题
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState writes isHidden() and restoreVisibleState reads
     * it back.
     */
    public static final String VISIBLE_STATE_KEY = "fragment_visible_state";
    protected EventBusManager eventHelper;
    protected Activity activity;
    protected abstract int getLayoutId();

    public void onViewReady(View rootView) {
    }

    /**
     * Empty subscriber for String events, delivered on the posting thread. Subclasses override it
     * to react.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMessage(String eventMessage) {
    }

    protected void restoreVisibleState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key reads as false, so the fragment is shown. The saved state is applied
        // through a new transaction that commits at once.
        boolean isHidden = savedInstanceState.getBoolean(VISIBLE_STATE_KEY);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (isHidden) {
            ft.hide(this);
        } else {
            ft.show(this);
        }
        ft.commit();
    }

    public void setToolbarTitle(String title) {
        if (activity instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity)activity).setToolBarTitle(title);
        }
    }

    public void setToolbarTitleRes(int titleRes) {
        if (activity instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity)activity).setTitle(titleRes);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreVisibleState(savedInstanceState);
        // The toolbar helpers, openActivity and handleMessage all read this cached host, so they
        // depend on onCreate having run.
        activity = getActivity();
        eventHelper = EventBusManager.getInstance();
        eventHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        // The hook runs after binding, so overrides can already use their @Bind fields.
        onViewReady(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in onCreate.
        eventHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(VISIBLE_STATE_KEY, isHidden());
    }



    protected void openActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(activity, clazz));
    }

    protected void handleMessage(Message msg) {
        if (activity instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity)activity).handleMessage(msg);
        }
    }

    public boolean handlesBackPress(){
        return false;
    }
}
