/*
 * Shows a one-to-one chat with a friend passed in the starting intent, loading stored messages in
 * pages and showing a countdown banner while the friendship is still temporary. onCreate binds
 * views, then initData reads the user and friend and builds the adapters. loadFriend syncs the
 * friend with the database, and refreshBuildState then sets the banner and the chatExpired flag.
 * Keyboard callbacks send through sendMessage, pull-to-refresh pages older messages through
 * loadMessages, and EventBus subscribers filtered by friend id update the list and the friend
 * state; chatExpired is read by sendMessage and onDestroy.
 */
package com.drameto.chat.component.ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.chat.widget.ChatKeyboard;
import com.drameto.chat.component.ui.chat.widget.OnOperationListener;
import com.drameto.chat.component.ui.chat.widget.SoftKeyboardStateHelper;
import com.drameto.chat.component.widget.ChatPopWindow;
import com.drameto.chat.component.widget.CustomPtrClassicFrameLayout;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.FileCache;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.media.AudioPlayer;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.bean.event.FriendInsertEvent;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.MsgClearEvent;
import com.drameto.chat.model.bean.event.MsgReceiveEvent;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.bean.event.MsgUnReadEvent;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.GetUserDataBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.fundation.widget.ChatTimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observer;
import rx.schedulers.Schedulers;

public class ChatActivity extends BaseToolBarActivity implements ChatTimerTextView.OnTimerListener, OnOperationListener, SoftKeyboardStateHelper.SoftKeyboardStateListener, ChatAdapter.LoadMoreListener {
    /**
     * A page that returns exactly this many messages means older ones may remain.
     */
    private static final int PAGE_SIZE = 50;

    private FriendBean friend;
    private UserInfo currentUser;

    private ChatAdapter msgAdapter;
    /**
     * Wraps msgAdapter with header/footer support; most inserts are announced through it so its
     * positions stay in step.
     */
    private RecyclerAdapterWithHF wrapperAdapter;
    private ChatPopWindow morePopWindow;

    /**
     * Key under which start stores the friend and initData reads it back.
     */
    private static final String FRIEND_BEAN_EXTRA = "friend_bean";

    /**
     * Set by loadMessages; gates pull-to-refresh so no request is made once a short page has been
     * returned.
     */
    private boolean hasMoreMessages = true;
    /**
     * True once the temporary chat has run out or the friend was removed; messages are then kept
     * local with a "gone" tip.
     */
    private boolean chatExpired = false;

    @Bind(R.id.chat_input_box)
    ChatKeyboard chatKeyboard;

    @Bind(R.id.fl_message)
    CustomPtrClassicFrameLayout ptrClassicFrameLayout;

    @Bind(R.id.rv_message)
    RecyclerView rvMessage;

    @Bind(R.id.ll_chat_build)
    LinearLayout llChatBuild;

    @Bind(R.id.tv_chat_timer)
    ChatTimerTextView tvTimer;

    @Bind(R.id.tv_chat_build_tip)
    TextView tvTip;

    @Bind(R.id.tv_chat_build_hold)
    TextView tvHold;

    private Dialog authDialog;

    /**
     * Picks one of three states: already a friend hides the banner; not a friend but within the
     * time limit shows the banner and restarts the countdown with the remaining time at one-second
     * ticks; past the limit marks the chat expired, hides the banner and announces the removal
     * with a sticky event. Within the time limit, a pending request that has not timed out hides
     * the hold button, while a timed-out request shows it again and writes the friend back to the
     * database.
     */
    private void refreshBuildState() {
        if (friend.isFriendSate()) {
            chatExpired = false;
            llChatBuild.setVisibility(View.GONE);
        } else {
            // 非过期
            if (!friend.isOutLimitTime()) {
                chatExpired = false;
                llChatBuild.setVisibility(View.VISIBLE);
                tvTimer.init(friend.getSurplusTime(), 1000L);
                tvTimer.startTimer();

                if (friend.isApplying()) {
                    if (!friend.isApplyOverTime()) {
                        tvTip.setText("消失，已向对方发送留住请求");
                        tvHold.setVisibility(View.GONE);
                    } else {
                        tvTip.setText("消失，聊得来就");
                        tvHold.setVisibility(View.VISIBLE);
                        FriendService.updateFriendAsync(friend);
                    }
                } else {
                    tvTip.setText("消失，聊得来就");
                    tvHold.setVisibility(View.VISIBLE);
                }
            } else {
                chatExpired = true;
                tvTimer.stopTimer();
                llChatBuild.setVisibility(View.GONE);
                EventBusManager.getInstance().postSticky(new FriendRemoveEvent(friend.getId()));
            }
        }
    }

    /**
     * After the default back handling, the temporary user kept in AppCache is dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppCache.setTempUserInfo(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        // On API 19 and lower the window pans instead of resizing when the soft keyboard opens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvTimer.stopTimer();
        // friend can be null when initData returned early; an expired chat removes the friend from
        // storage and posts the removal sticky so other screens drop it too.
        if (isChatExpired() && friend != null) {
            FriendService.removeFriendAsync(friend.getId());
            EventBusManager.getInstance().postSticky(new FriendRemoveEvent(friend.getId()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages of this friend that arrive while the chat is shown are read at once.
        if (friend != null) {
            MessageFactory.setCurrentUserId(friend.getId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the id ends the instant-read behaviour while the chat is hidden, and any
        // playing voice message is paused.
        MessageFactory.setCurrentUserId(null);
        AudioPlayer.pausePlayback();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Keeps the newest message visible above the keyboard.
        scrollToItem(msgAdapter.getItemCount() - 1, true);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    @Override
    public void onTimerStart(View view) {
    }

    @Override
    public void onTimerEnd(View view) {
        // A finished countdown reloads the friend, so refreshBuildState re-evaluates and normally
        // finds the time limit passed.
        loadFriend();
    }

    /**
     * The more button fetches the friend's profile on every tap, creates the pop window once and
     * reuses it, and shows it only if it is not already showing. The hold button does nothing for
     * an existing friend; otherwise it logs an analytics event and sends a friend request. On
     * success the friend is marked as self-applying, stored and reloaded, and a sticky status
     * event is posted.
     */
    @OnClick({R.id.tv_chat_build_hold, R.id.iv_more})
    void onViewClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                if (morePopWindow == null) {
                    morePopWindow = new ChatPopWindow(this);
                }
                UserApi.getInstance().getUserData(friend.getId()).subscribe(new BaseObserver<HttpResponse<GetUserDataBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<GetUserDataBean> httpResponse) {
                        UserInfo userInfo = new UserInfo(httpResponse.data);
                        morePopWindow.setFriend(userInfo);
                        if (!morePopWindow.isShowing()) {
                            morePopWindow.showAtBottom(view);
                        }
                    }
                });
                break;
            case R.id.tv_chat_build_hold:
                if (friend.isFriendSate()) {
                    return;
                }
                MobclickAgent.onEvent(view.getContext(), "chating_KeepHim");
                // The response is observed on the io scheduler, so the synchronous updateFriend
                // call runs off the main thread.
                UserApi.getInstance().applyFriend(friend.getId())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                            @Override
                            public void handleSuccess(HttpResponse<EmptyBean> response) {
                                friend.setFriendSate(false);
                                friend.setApplyStatus(FriendBean.APPLY_STATUS_SELF_APPLYING);
                                FriendService.updateFriend(friend);
                                loadFriend();
                                ToastUtils.showShortToast(AppApplication.getInstance(), "已飞鸽传书给TA");
                                EventBusManager.getInstance().postSticky(new FriendStatusEvent(friend.getId(), false, FriendBean.APPLY_STATUS_SELF_APPLYING));
                            }
                        });
                break;
        }
    }

    /**
     * A null friend or one without an id opens nothing; the friend travels as a serializable
     * extra.
     */
    public static void start(Context context, FriendBean friend) {
        if (friend == null || TextUtils.isEmpty(friend.getId())) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(FRIEND_BEAN_EXTRA, friend);
        context.startActivity(intent);
    }

    /**
     * Wraps a user in a new FriendBean so it can go through the same checks as start.
     */
    public static void startWithUser(Context context, UserInfo user) {
        start(context, new FriendBean(user));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    private void initViews() {
        tvTimer.setOnTimerListener(this);

        chatKeyboard.setOnOperationListener(this);
        chatKeyboard.addSoftKeyboardStateListener(this);

        // Nested scrolling is turned off so the list does not pass its scroll on to enclosing
        // scrolling parents.
        rvMessage.setNestedScrollingEnabled(false);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));

        // Load-more is off: only the pull-down gesture is used, and it loads older pages.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default check passes and the last page was
                // full.
                return super.checkCanDoRefresh(frame, content, header) && hasMoreMessages;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMessages();
            }
        });
    }

    /**
     * Returns the flag kept by refreshBuildState and onFriendRemoveEvent.
     */
    @Override
    public boolean isChatExpired() {
        return chatExpired;
    }

    /**
     * Reads the stored friend on the io scheduler. If one exists, the in-memory friend's data is
     * merged into it, saved, and it replaces the field; otherwise the in-memory friend is inserted
     * and a sticky insert event is posted. refreshBuildState then runs on the main thread against
     * the field. Errors are only printed, leaving the banner unchanged.
     */
    private void loadFriend() {
        FriendService.getFriendAsync(friend.getId()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<FriendBean, FriendBean>() {
                    @Override
                    public FriendBean call(FriendBean friendBean) {
                        if (friendBean != null) {
                            friendBean.update(friend);
                            FriendService.updateFriend(friendBean);
                            friend = friendBean;
                        } else {
                            // 保存数据
                            FriendService.addFriend(friend);
                            EventBusManager.getInstance().postSticky(new FriendInsertEvent(friend));
                        }
                        return friendBean;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FriendBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(FriendBean friendBean) {
                refreshBuildState();
            }
        });
    }


    /**
     * Each missing piece stops setup at that point. The title is set before the id check, so a
     * friend without an id gets a title but no adapter or loading. The adapter must exist before
     * loadMessages, which uses its item count as the offset.
     */
    private void initData() {
        currentUser = AppCache.getUserInfo();
        if (TextUtils.isEmpty(currentUser.getId())) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        friend = (FriendBean) intent.getSerializableExtra(FRIEND_BEAN_EXTRA);
        if (friend == null) {
            return;
        }

        // Toolbar
        setToolBarTitle(friend.getNickName());

        if (TextUtils.isEmpty(friend.getId())) {
            return;
        }
        // 聊天数据
        msgAdapter = new ChatAdapter(this, friend);
        msgAdapter.setListener(this);

        wrapperAdapter = new RecyclerAdapterWithHF(msgAdapter);
        rvMessage.setAdapter(wrapperAdapter);

        // 刷新数据
        loadFriend();
        loadMessages();
    }

    @Override
    public void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // 友盟统计
        MobclickAgent.onEvent(this, "chating_Send");
        sendMessage(MsgBean.TYPE_TEXT, content, null);
    }

    @Override
    public void sendVoice(float seconds, String fileName, String filePath) {
        if (seconds <= 0 || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath) ||
                !FileCache.isExistingFile(new File(filePath))) {
            return;
        }
        // Seconds are rounded up, e.g. 2.3 s is sent as "3".
        int duration = (int) Math.ceil(seconds);
        sendMessage(MsgBean.TYPE_VOICE, fileName, String.valueOf(duration));
    }

    @Override
    public void sendPicture(String imagePath, String thumbnail) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(thumbnail) ||
                !FileCache.isExistingFile(new File(thumbnail))) {
            return;
        }
        // The thumbnail must exist on disk, since the image size sent as extra is read from it.
        String imgSize = FileCache.getImageSize(thumbnail);
        sendMessage(MsgBean.TYPE_IMAGE, imagePath, imgSize);
    }

    /**
     * If the friend requires an authenticated sender and the current user is not authenticated, an
     * auth dialog is shown and null is returned without adding anything. Otherwise the message is
     * added locally. The flag passed to createOutgoingMessage is true only when the chat has not
     * expired; an expired chat also gets a "gone" tip item and a toast. Example: with 10 items, an
     * expired send leaves 12 and announces two inserts starting at 10.
     */
    private MsgBean sendMessage(int type, String content, String extra) {
        // 聊天过期
        boolean overTime = isChatExpired();

        // 聊天认证
        if (friend.isAuthEmail() && !AppCache.getUserInfo().isAuth()) {
            authDialog = DialogFactory.createAuthDialog(this);
            authDialog.show();
            return null;
        }
        MsgBean messageBean = MessageFactory.createOutgoingMessage(!overTime,
                friend, type, content, extra);

        msgAdapter.addMessage(messageBean);
        if (overTime) {
            MsgBean tipBean = MessageFactory.createOutgoingMessage(false,
                    friend, MsgBean.TYPE_GONE, null, null);
            msgAdapter.addMessage(tipBean);
            ToastUtils.showShortToast(this, "您已不是" + friend.getNickName() + "的好友，无法发送消息。");
        }
        if (overTime) {
            wrapperAdapter.notifyItemRangeInserted(msgAdapter.getItemCount() - 2, 2);
        } else {
            wrapperAdapter.notifyItemInsertedHF(msgAdapter.getItemCount() - 1);
        }
        scrollToItem(msgAdapter.getItemCount() - 1, true);
        return messageBean;
    }

    private void scrollToItem(final int position, final boolean animate) {
        // Nothing scrolls for a negative position or a list of one item or fewer; posting waits
        // until the new items are laid out.
        if (position < 0 || msgAdapter.getItemCount() <= 1) {
            return;
        }
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    rvMessage.smoothScrollToPosition(position);
                } else {
                    rvMessage.scrollToPosition(position);
                }
            }
        });
    }

    private void loadMessages() {
        // The offset is the current item count, so after 50 stored messages the next page starts
        // at 50.
        MessageService.getMessagesPageAsync(currentUser.getId(), friend.getId(), msgAdapter.getItemCount()).subscribe(new Observer<List<MsgBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ptrClassicFrameLayout.refreshComplete();
            }

            @Override
            public void onNext(List<MsgBean> messageBeans) {
                // Checked before prepending, so only the first load jumps to the bottom, without
                // animation.
                boolean fromEmpty = msgAdapter.getItemCount() == 0;
                hasMoreMessages = messageBeans != null && messageBeans.size() == PAGE_SIZE;
                if (messageBeans != null && messageBeans.size() > 0) {
                    msgAdapter.prependMessages(messageBeans);
                    // Older messages go on top, so the inserted range always starts at 0.
                    wrapperAdapter.notifyItemRangeInsertedHF(0, messageBeans.size());
                    if (fromEmpty) {
                        scrollToItem(msgAdapter.getItemCount() - 1, false);
                    }
                }
                // Called on both success and error so the pull-to-refresh header always closes.
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * EventBus
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgSendEvent(MsgSendEvent messageSendEvent) {
        if (messageSendEvent.getMsgBean() == null) {
            return;
        }
        // Only a message still in the list is redrawn, e.g. after its send state changes.
        int position = msgAdapter.findMessagePosition(messageSendEvent.getMsgBean().getId());
        if (position != -1) {
            wrapperAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgReceiveEvent(MsgReceiveEvent messageReceiveEvent) {
        // Accepts messages tied to either the friend or the current user; an agree message also
        // removes pending request messages.
        if (messageReceiveEvent.isSameUserId(friend.getId()) || messageReceiveEvent.isSameUserId(currentUser.getId())) {
            msgAdapter.addMessage(messageReceiveEvent.getMsgBean());
            if (messageReceiveEvent.getMsgBean().getMessageType() == MsgBean.TYPE_AGREE) {
                msgAdapter.removeApplyMessages();
            }
            msgAdapter.notifyItemInserted(msgAdapter.getItemCount() - 1);
            scrollToItem(msgAdapter.getItemCount() - 1, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnReadEvent(MsgUnReadEvent messageUnReadEvent) {
        if (!messageUnReadEvent.isSameUserId(friend.getId())) {
            return;
        }
        if (messageUnReadEvent.getMsgBeanList() == null || messageUnReadEvent.getMsgBeanList().size() == 0) {
            return;
        }
        // Example: 3 unread messages added to 20 give 23 items; the inserts start at 20 and the
        // list scrolls to the first new message.
        int count = messageUnReadEvent.getMsgBeanList().size();
        msgAdapter.addMessages(messageUnReadEvent.getMsgBeanList());
        msgAdapter.notifyItemRangeInserted(msgAdapter.getItemCount() - count, count);
        scrollToItem(msgAdapter.getItemCount() - count, true);
    }

    /**
     * Runs on a background thread; loadFriend returns to the main thread before touching views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFriendStatusEvent(FriendStatusEvent friendStatusEvent) {
        if (!friendStatusEvent.isSameUserId(friend.getId())) {
            return;
        }
        loadFriend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRemoveEvent(FriendRemoveEvent friendRemoveEvent) {
        if (!friendRemoveEvent.isSameUserId(friend.getId())) {
            return;
        }
        // Same end state as refreshBuildState's expired branch, but without posting the removal
        // again.
        chatExpired = true;
        tvTimer.stopTimer();
        llChatBuild.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgClearEvent(MsgClearEvent msgClearEvent) {
        if (!msgClearEvent.isSameUserId(friend.getId())) {
            return;
        }
        // Everything is cleared, so the whole list is redrawn.
        msgAdapter.clearMessages();
        msgAdapter.notifyDataSetChanged();
    }
}
