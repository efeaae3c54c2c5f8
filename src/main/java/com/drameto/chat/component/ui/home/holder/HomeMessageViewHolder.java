/*
 * Fills one chat-list row from a FriendBean and handles taps on it. bind stores the friend and
 * fills the row: name, avatar, unread badge, last message preview, and either a countdown with a
 * hold button or the relative time of the last message. The avatar is requested from FileCache
 * with this holder as the DownloadCallback. A hold tap sends a friend request, an avatar tap
 * fetches the user's data and opens UserInfoActivity, and a row tap goes to the ItemListener.
 * friendBean doubles as the "bound" flag: unbind() sets it to null, which makes late clicks and
 * late avatar results no-ops.
 */
package com.drameto.chat.component.ui.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.drameto.chat.R;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.UserInfoActivity;
import com.drameto.chat.component.ui.base.BaseViewHolder;
import com.drameto.chat.component.ui.list.listener.ItemListener;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.GetUserDataBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.fundation.widget.FriendTimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class HomeMessageViewHolder extends BaseViewHolder implements DownloadCallback {

    @Bind(R.id.iv_item_message_head)
    public ImageView ivHead;
    @Bind(R.id.iv_message_item_isvip)
    public ImageView ivVip;
    @Bind(R.id.iv_message_item_isauth)
    public ImageView ivAuth;
    @Bind(R.id.tv_item_message_unread)
    public TextView tvUnread;
    @Bind(R.id.tv_item_message_chat_name)
    public TextView tvChatName;
    @Bind(R.id.tv_item_message_chat_content)
    public TextView tvChatContent;
    @Bind(R.id.tv_item_message_timer)
    public FriendTimerTextView tvTimer;
    @Bind(R.id.iv_item_message_hold)
    public ImageView ivHold;
    @Bind(R.id.tv_item_message_chat_fail)
    public ImageView ivFail;
    @Bind(R.id.tv_item_message_chat_img)
    public ImageView ivImg;
    /**
     * Null before the first bind and after unbind(). Click handlers and onSucceeded check it
     * before doing anything.
     */
    private FriendBean friendBean;
    private View rootView;
    private ItemListener listener;

    public HomeMessageViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rootView = itemView;
        this.listener = listener;
    }

    /**
     * Returns false for a null bean. On true, the event carries only the friend's id. bind then
     * stops, so the row keeps whatever views it showed before.
     */
    private boolean removeExpiredFriend(FriendBean bean) {   //如果超过留人时长，就将其移除聊天列表
        if (null != bean && !bean.isFriendSate() && bean.isOutLimitTime()) {
            EventBusManager.getInstance().post(new FriendRemoveEvent(bean.getId()));
            return true;
        }
        return false;
    }

    /**
     * Row, avatar and hold clicks are all ignored once unbind() has cleared friendBean.
     */
    @OnClick({R.id.rl_home_message, R.id.iv_item_message_head, R.id.iv_item_message_hold, R.id.ll_home_message})
    protected void onViewClick(View v) {
        if (friendBean == null)        //防止在列表移除后继续接受点击事件
            return;
        switch (v.getId()) {
            case R.id.iv_item_message_hold:      //申请成为朋友
                applyFriend();
                break;

            case R.id.iv_item_message_head:      //点击头像可查看用户信息
                // The request runs asynchronously and does not re-check friendBean on success. The
                // activity opens for the friend whose id was read at tap time, using the tapped
                // view's context.
                UserApi.getInstance().getUserData(friendBean.getId())
                        .subscribe(new BaseObserver<HttpResponse<GetUserDataBean>>() {
                            @Override
                            public void handleSuccess(HttpResponse<GetUserDataBean> bean) {
                                UserInfo user = new UserInfo(bean.data);
                                UserInfoActivity.launch(v.getContext(), user);
                            }
                        });


                break;

            case R.id.rl_home_message:           //item布局
            case R.id.ll_home_message:

                if (listener == null) {
                    return;
                }
                listener.onItemClick(rootView, getAdapterPosition());
                break;
        }

    }

    @OnLongClick({R.id.rl_home_message, R.id.ll_home_message})
    protected boolean onViewLongClick(View v) {
        if (friendBean != null && listener != null) {   //防止在列表移除后继续接受点击事件
            // Ignores the long press when the row is unbound or no listener was given, yet still
            // reports it as consumed.
            listener.onItemLongClick(rootView, getAdapterPosition());
        }
        return true;
    }

    @Override
    public void unbind() {
        // Clearing friendBean first makes any click or avatar result that is still pending a
        // no-op. Removing the callback and stopping the timer then end the row's background
        // updates.
        friendBean = null;
        FileCache.getInstance().removeCallback(this);
        tvTimer.stopTimer();
    }

    private void applyFriend() {
        // Mirrors the hold button state in bind. The request is skipped when the user is already a
        // friend, or when an earlier request is still pending and not over time. A request that
        // has timed out can be sent again.
        if (friendBean.isFriendSate() || (friendBean.isApplying() && !friendBean.isApplyOverTime())) {
            return;
        }
        // Logged before the request, so the analytics event counts taps even when the request
        // later fails.
        MobclickAgent.onEvent(itemView.getContext(), "message_KeepHim");
        // The row may be recycled or bound to another friend before the answer comes.
        final FriendBean applied = friendBean;
        UserApi.getInstance().applyFriend(friendBean.getId())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable throwable) {
                        super.handleError(throwable);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> bean) {
                        // Marks apply status 1 both in memory and in storage, so a later bind
                        // shows the pending icon without a new fetch. The icon changes only while
                        // the row still shows that friend.
                        if (friendBean == applied) {
                            ivHold.setImageResource(R.drawable.ic_home_applying);
                            ivHold.setEnabled(false);
                        }
                        applied.setApplyStatus(FriendBean.APPLY_STATUS_SELF_APPLYING);
                        FriendService.updateFriendAsync(applied);
                        ToastUtils.showShortToast(AppApplication.getInstance(), "已飞鸽传书给TA");
                    }
                });
    }

    public void bind(FriendBean friendBean) {
        if (friendBean == null) {
            return;
        }

        // Stored before the expiry check, so the field holds this friend even when bind returns
        // early.
        this.friendBean = friendBean;   //先赋值


        if (removeExpiredFriend(friendBean)) {   //如果超过留人时长，就将其移除聊天列表
            return;
        }


        tvChatName.setText(friendBean.getNickName());
        // The placeholder is set only for an uncached avatar, so a cached one does not flash the
        // default image. The result comes back through onSucceeded or onFailed below.
        if (!FileCache.getInstance().isCached(friendBean.getHeadPic())) {
            ivHead.setImageResource(R.drawable.ic_default_message);
        }
        FileCache.getInstance().getFile(friendBean.getHeadPic(), this);

        // For example, three unread messages show the badge "3". An empty list hides the badge.
        int unReadMsgNum = friendBean.getUnReadMsgList().size();
        if (unReadMsgNum > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(String.valueOf(friendBean.getUnReadMsgList().size()));
        } else {
            tvUnread.setVisibility(View.GONE);
        }

        MsgBean lastMsg = friendBean.getLastMsg();
        if (lastMsg != null) {
            // Image and voice messages show an icon in place of text. Every other type shows its
            // text preview. The failed-send mark is decided separately for all three cases.
            if (lastMsg.getMessageType() == MsgBean.TYPE_IMAGE) {
                ivImg.setVisibility(View.VISIBLE);
                ivImg.setImageResource(R.drawable.ic_img_home);
                tvChatContent.setVisibility(View.GONE);
            } else if (lastMsg.getMessageType() == MsgBean.TYPE_VOICE) {
                ivImg.setVisibility(View.VISIBLE);
                ivImg.setImageResource(R.drawable.ic_voice_home);
                tvChatContent.setVisibility(View.GONE);
            } else {
                ivImg.setVisibility(View.GONE);
                tvChatContent.setVisibility(View.VISIBLE);
                tvChatContent.setText(lastMsg.getHomeContent("对方"));
            }
            if (lastMsg.isSendStateFail()) {
                ivFail.setVisibility(View.VISIBLE);
            } else {
                ivFail.setVisibility(View.GONE);
            }
        } else {
            ivImg.setVisibility(View.GONE);
            tvChatContent.setVisibility(View.GONE);
            ivFail.setVisibility(View.GONE);
        }

        // The countdown shows only for a non-friend with time left. Hold is enabled when no
        // request is pending or the last one has timed out. It is disabled with the applying icon
        // while a request is still waiting.
        if (!friendBean.isFriendSate() && friendBean.getSurplusTime() > 0) {  //若不是好友，则留人倒计时
            ivHold.setVisibility(View.VISIBLE);
            if (friendBean.isApplying()) {
                if (friendBean.isApplyOverTime()) {
                    ivHold.setImageResource(R.drawable.ic_hold);
                    ivHold.setEnabled(true);
                } else {
                    ivHold.setImageResource(R.drawable.ic_home_applying);
                    ivHold.setEnabled(false);
                }

            } else {
                ivHold.setImageResource(R.drawable.ic_hold);
                ivHold.setEnabled(true);
            }
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.init(friendBean.getSurplusTime(), 1000);
            tvTimer.startTimer();
        } else {                                                            //如果已经是好友或留人时间已过，则显示最后消息时间
            ivHold.setVisibility(View.GONE);
            // A recycled row may still run a countdown from an earlier bind. Clearing its listener
            // and stopping it keeps the countdown from replacing the date text set below.
            tvTimer.setOnTimerListener(null);
            tvTimer.stopTimer();
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(DateUtils.getRelativeDate(friendBean.getLastMsgTime()));
        }
        ivVip.setVisibility(friendBean.isVip() ? View.VISIBLE : View.GONE);
        ivAuth.setImageResource(friendBean.isAuthEmail() ? R.drawable.ic_authed : R.drawable.ic_unauthed);
    }

    @Override
    public void onSucceeded(String url, File file) {
        // A download that finishes after unbind() is dropped, so it cannot paint a row now shown
        // as empty.
        if (this.friendBean == null) {
            return;
        }
        ImageLoader.loadImage(this.ivHead.getContext(), file, this.ivHead);
    }

    @Override
    public void onFailed(String url) {
        // Falls back to the same placeholder bind shows for an uncached avatar.
        ivHead.setImageResource(R.drawable.ic_default_message);
    }
}
