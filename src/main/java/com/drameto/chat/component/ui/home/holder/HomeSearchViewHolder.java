/*
 * Shows one user from a search result and starts a chat from it. bind fills the nickname, the
 * avatar through FileCache, two info lines joined by a shared separator, the VIP and auth badges,
 * and the trait text. A chat tap always sends a friend request first. It then opens the chat,
 * greets first, or shows the auth dialog, depending on whether the current user and the shown user
 * are verified. userInfo acts as the "bound" flag that unbind() clears, and the quota and auth
 * dialogs are created on first use and then reused.
 */
package com.drameto.chat.component.ui.home.holder;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.lianlian.ui.roundedImgview.RoundedConersImageView;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.base.BaseViewHolder;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.component.ui.list.listener.ItemListener;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.SearchUserInfo;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.widget.GradientTextView;

import java.io.File;

public class HomeSearchViewHolder extends BaseViewHolder implements DownloadCallback {
    /**
     * Static, so it is built once and shared by every row. Html.fromHtml turns the entity into its
     * character, and a space is placed on each side.
     */
    private static String separator = " " + Html.fromHtml("&#8901") + " ";

    @Bind(R.id.iv_search_item_chat)
    public ImageView ivChat;
    @Bind(R.id.iv_search_item_head)
    public RoundedConersImageView ivHead;
    @Bind(R.id.tv_search_item_info1)
    public TextView tvInfo1;
    @Bind(R.id.tv_search_item_info2)
    public TextView tvInfo2;
    @Bind(R.id.tv_search_item_nickname)
    public GradientTextView tvNickName;
    @Bind(R.id.iv_search_item_isvip)
    public ImageView ivVip;
    @Bind(R.id.iv_search_item_isauth)
    public ImageView ivAuth;
    @Bind(R.id.tv_search_item_indu)
    public TextView tvIndu;
    /**
     * Taken from the row view at construction. The dialogs are created with it and the chat
     * activity is started from it.
     */
    private final Context context;
    private SearchUserInfo userInfo;
    private View rootView;
    private ItemListener listener;
    /**
     * Both dialogs are created on first need and kept for later taps on the same holder.
     */
    private Dialog limitDialog;
    private Dialog authDialog;

    public HomeSearchViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        rootView = itemView;
        this.listener = listener;
    }

    private void showLimitDialog() {
        if (limitDialog == null) {
            limitDialog = DialogFactory.createQuotaDialog(context);
        }
        limitDialog.show();
    }

    @OnClick({R.id.ll_search_item, R.id.iv_search_item_chat})
    protected void onViewClick(View v) {
        // Every click is ignored once unbind() has cleared userInfo.
        if (userInfo == null) return;
        switch (v.getId()) {
            case R.id.iv_search_item_chat:               //聊天按钮
                // Runs on every chat tap, before the checks below: the card's user gets a friend request.
                sendFriendRequest();
                // An unverified user reaches chat only through greet, and only when the other
                // user is unverified too. A verified other user gets the auth dialog instead.
                if (!AppCache.getUserInfo().isAuth())    //用户没通过安全验证
                {
                    if (userInfo.isAuth())               //如果对方是通过安全验证就弹窗提示
                    {
                        if (authDialog == null) {
                            authDialog = DialogFactory.createAuthDialog(context);
                        }
                        authDialog.show();
                    } else {

                        greet();          //如果已是好友，就直接进入私聊界面，而无需再打招呼
                    }
                    // Returning here keeps an unverified user from reaching the direct chat launch
                    // below.
                    return;

                }

                // A verified current user opens the chat with any shown user directly, without the
                // friend lookup done in greet. The temp user is stored before the launch because
                // the activity is given the value read back from AppCache.
                AppCache.setTempUserInfo(new UserInfo(userInfo));
                ChatActivity.startWithUser(context, AppCache.getTempUserInfo());
                break;
            case R.id.ll_search_item:                   //item布局
                if (listener == null) {
                    return;
                }
                // Forwards the row position so the ItemListener can find the clicked search
                // result.
                listener.onItemClick(rootView, getAdapterPosition());
                break;

        }

    }

    @OnLongClick(R.id.ll_search_item)
    protected boolean onViewLongClick(View v) {
        if (userInfo != null && listener != null) {
            listener.onItemLongClick(rootView, getAdapterPosition());
        }
        // Always reports the long press as consumed, even when it was ignored.
        return true;
    }

    /**
     * For example, with home "A", age 28 and height 170, the line reads A, 28 and 170 joined by
     * the separator. StringBuffer writes a null home as "null".
     */
    private String buildInfoLine1(SearchUserInfo info) {
        StringBuffer infoLine1 = new StringBuffer()
                .append(info.home)
                .append(separator)
                .append(info.getAge())
                .append(separator)
                .append(info.getHeight());
        return infoLine1.toString();
    }

    /**
     * For example, salary 15 gives "月薪15K". A marry plan of 0 gives the fixed text, and 3 gives
     * "未来3年内结婚".
     */
    private String buildInfoLine2(SearchUserInfo info) {
        StringBuffer infoLine2 = new StringBuffer()
                .append(info.getEdu())
                .append(separator)
                .append("月薪" + info.salary + "K")
                .append(separator)
                .append(info.getMarryPlan() == 0
                        ? "还没考虑结婚"
                        : "未来" + info.getMarryPlan() + "年内结婚");
        return infoLine2.toString();
    }

    @Override
    public void unbind() {
        // Clearing userInfo makes late clicks and avatar results no-ops. Removing the FileCache
        // callback stops further avatar results from reaching this holder.
        this.userInfo = null;
        FileCache.getInstance().removeCallback(this);
    }


    /**
     * Marked for API level 21 and later. The nickname is written twice, and the later write from
     * the nickname field is the one that stays shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void bind(SearchUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        this.userInfo = userInfo;

        tvNickName.setText(userInfo.getNickName());

        FileCache.getInstance().getFile(userInfo.getHeadImgUrl(), this);

        tvInfo1.setText(buildInfoLine1(userInfo));
        tvInfo2.setText(buildInfoLine2(userInfo));

        tvNickName.setText(userInfo.nickname);

        ivVip.setVisibility(userInfo.isVip ? View.VISIBLE : View.GONE);
        ivAuth.setImageResource(userInfo.isAuth() ? R.drawable.ic_authed : R.drawable.ic_unauthed);

        tvIndu.setText(userInfo.trait);
    }

    /**
     * Looks up the shown user among local friends and continues on the main thread. A known friend
     * opens the chat at once. Otherwise the greet request must succeed first. Errors from the
     * lookup are ignored, so neither path runs.
     */
    private void greet() {
        FriendService.getFriendAsync(userInfo.getId())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FriendBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FriendBean friendBean) {
                        //该userInfo是否是已经为好友
                        if (friendBean == null) {
                            UserApi.getInstance().greet(userInfo.getId())
                                    .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                                        @Override
                                        protected void handleError(CustomThrowable throwable) {
                                            super.handleError(throwable);
                                            // The quota dialog appears only when the server
                                            // message contains this text. Other failures get only
                                            // BaseObserver's handling.
                                            if (throwable.message.contains("名额使用完毕")) {
                                                showLimitDialog();
                                            }
                                        }

                                        @Override
                                        public boolean needShowToast() {
                                            return true;
                                        }

                                        @Override
                                        public void handleSuccess(HttpResponse<EmptyBean> bean) {
                                            AppCache.setTempUserInfo(new UserInfo(userInfo));
                                            ChatActivity.startWithUser(context, AppCache.getTempUserInfo());
                                        }
                                    });
                        } else {

                            AppCache.setTempUserInfo(new UserInfo(userInfo));
                            ChatActivity.startWithUser(context, AppCache.getTempUserInfo());
                        }
                    }
                });
    }

    /**
     * Sent without waiting: the chat flow in onViewClick goes on at once, and the result is not
     * used. Failures get only BaseObserver's default handling.
     */
    private void sendFriendRequest() {
        UserApi.getInstance().applyFriend(userInfo.getId())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable throwable) {
                        super.handleError(throwable);
                    }


                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> bean) {
                    }
                });
    }


    @Override
    public void onSucceeded(String url, File file) {
        // Ignored after unbind() cleared userInfo.
        if (this.userInfo == null) {
            return;
        }
        ImageLoader.loadImage(this.ivHead.getContext(), file, this.ivHead);
    }

    @Override
    public void onFailed(String url) {
        if (this.userInfo == null) {
            return;
        }
        // On a FileCache failure, the avatar is loaded again straight from the user's image URL
        // instead of showing a placeholder.
        ImageLoader.loadImage(this.ivHead.getContext(), userInfo.getHeadImgUrl(), this.ivHead);
    }
}
