package com.drameto.chat.component.ui.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.component.ui.list.adapter.HomeMessageAdapter;
import com.drameto.chat.component.ui.list.listener.ItemListener;
import com.drameto.chat.component.widget.MsgPopWindow;
import com.drameto.chat.model.bean.event.FriendInsertEvent;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.MsgClearEvent;
import com.drameto.chat.model.bean.event.MsgReceiveEvent;
import com.drameto.chat.model.bean.event.MsgReloadEvent;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Home tab 1: the conversations, newest first, as the database holds them. Every change of a
 * friend or message reloads the list; a removed or cleared conversation is changed in place.
 */
public class HomeMessageFragment extends BaseFragment implements ItemListener {
    @Bind(R.id.rv_home_message)
    RecyclerView rvMessage;
    @Bind(R.id.tv_home_message_empty)
    View emptyView;
    private final List<FriendBean> friends = new ArrayList<>();
    private final HomeMessageAdapter adapter = new HomeMessageAdapter(friends, this);
    private Subscription loadSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_message;
    }

    @Override
    public void onViewReady(View rootView) {
        super.onViewReady(rootView);
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMessage.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFriends();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        rvMessage = null;
    }

    /**
     * Reads every conversation with its messages; expired non-friends are purged on the way.
     */
    private void loadFriends() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = FriendService.getAllFriendsAsync().subscribe(new Observer<List<FriendBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<FriendBean> friendBeans) {
                if (rvMessage == null) {
                    return;
                }
                friends.clear();
                if (friendBeans != null) {
                    friends.addAll(friendBeans);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private int findFriend(String id) {
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= friends.size()) {
            return;
        }
        final FriendBean friendBean = friends.get(position);
        // The chat rows of the friend take name and head image from the temp user.
        UserInfo user = new UserInfo();
        user.id = friendBean.getId();
        user.nickname = friendBean.getNickName();
        user.headImgUrl = friendBean.getHeadPic();
        user.sex = friendBean.getSex();
        user.isVip = friendBean.isVip();
        AppCache.setTempUserInfo(user);
        // Opening the conversation reads its messages.
        friendBean.clearUnReadMsg();
        adapter.notifyItemChanged(position);
        MessageService.markMessagesReadAsync(friendBean.getId());
        ChatActivity.start(getActivity(), friendBean);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (position < 0 || position >= friends.size()) {
            return;
        }
        FriendBean friendBean = friends.get(position);
        UserInfo user = new UserInfo();
        user.id = friendBean.getId();
        user.nickname = friendBean.getNickName();
        MsgPopWindow popWindow = new MsgPopWindow(getActivity());
        popWindow.setFriend(user);
        popWindow.showAtCenter(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgReloadEvent(MsgReloadEvent event) {
        loadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgSendEvent(MsgSendEvent event) {
        loadFriends();
    }

    /**
     * The message is already stored when this arrives; the reload delivers on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMsgReceiveEvent(MsgReceiveEvent event) {
        loadFriends();
    }

    /**
     * Rows post this while they are being bound, so the row is removed after the layout pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRemoveEvent(final FriendRemoveEvent event) {
        if (rvMessage == null) {
            return;
        }
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int position = findFriend(event.getFriendId());
                if (position >= 0 && rvMessage != null) {
                    friends.remove(position);
                    adapter.notifyItemRemoved(position);
                    emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusEvent(FriendStatusEvent event) {
        loadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendInsertEvent(FriendInsertEvent event) {
        loadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgClearEvent(MsgClearEvent event) {
        int position = findFriend(event.getFriendId());
        if (position >= 0) {
            FriendBean friendBean = friends.get(position);
            friendBean.getAllMsgList().clear();
            friendBean.clearUnReadMsg();
            friendBean.delLastMsg();
            adapter.notifyItemChanged(position);
        }
    }
}
