/*
 * Static helpers over the friend table that keep the message table in step with it. Plain methods
 * call the DAO on the calling thread. The Async methods, saveOrUpdateFriend and clearAll wrap the
 * same calls in an RxJava Observable.just(...).map(...) and apply a transformer from
 * RxTransformers. They either return the Observable for the caller to subscribe to, or subscribe
 * themselves with no subscriber, so the caller gets no result back. Each path that deletes a
 * friend row also clears that friend's messages, and loadFriends(true), which getAllFriendsAsync
 * uses, deletes expired non-friends while it reads.
 */
package com.drameto.chat.model.db.dao;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.common.RxTransformers;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Des: 朋友服务类
 */
public class FriendService {

    public static void updateFriend(@NonNull FriendBean friendBean) {
        AppDbDataBase.getInstance().friendDao().update(friendBean);
    }

    public static void addFriend(@NonNull FriendBean friendBean) {
        AppDbDataBase.getInstance().friendDao().insertOrReplace(friendBean);
    }

    public static FriendBean getFriend(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Null or empty ids return null without touching the database.
        return AppDbDataBase.getInstance().friendDao().findById(id);
    }

    public static Observable<FriendBean> getFriendAsync(String id) {
        // Unlike getFriend there is no empty-id check here; the id goes straight to findById, and
        // nothing runs until the returned Observable is subscribed.
        return Observable.just(id).map(new Func1<String, FriendBean>() {
                    @Override
                    public FriendBean call(String id) {
                        return AppDbDataBase.getInstance().friendDao().findById(id);
                    }
                })
                .compose(RxTransformers.<FriendBean>applyIoToMainSchedulers());
    }

    public static void saveFriends(@NonNull List<FriendBean> friendBeans) {
        AppDbDataBase.getInstance().friendDao().insertAll(friendBeans);
    }

    public static List<FriendBean> loadFriends(boolean afterValid) {
        // With afterValid false the raw DAO list is returned: nothing is pruned, no messages are
        // attached and the list is not sorted.
        List<FriendBean> friendBeans = AppDbDataBase.getInstance().friendDao().getAll();
        if (!afterValid) {
            return friendBeans;
        }
        // Walks backwards so that remove(i) only shifts elements that were already visited.
        for (int i = friendBeans.size() - 1; i >= 0; i--) {
            FriendBean friendBean = friendBeans.get(i);
            // 移除超出时限的非好友
            if (!friendBean.isFriendSate() && friendBean.isOutLimitTime()) {
                // The stale contact is dropped from the result, from the friend table and from the
                // message table.
                friendBeans.remove(i);
                AppDbDataBase.getInstance().friendDao().delete(friendBean);
                MessageService.clearMessages(friendBean.getId());
            }
        }
        // Attaches each remaining friend's stored messages before the sort.
        for (int i = 0; i < friendBeans.size(); i++) {
            FriendBean friendBean = friendBeans.get(i);
            List<MsgBean> messagesByFriend = MessageService.getMessagesByFriend(friendBean.getId());
            friendBean.addMsgList(messagesByFriend);
        }
        // Sorts by getLastMsgTime, newest first: times 5, 9 and 7 become 9, 7, 5. Equal times keep
        // their relative order because Collections.sort is stable.
        Collections.sort(friendBeans, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean friendBean, FriendBean t1) {
                long lastMsgTime = friendBean.getLastMsgTime();
                long l = t1.getLastMsgTime();
                return lastMsgTime < l ? 1 : (lastMsgTime == l ? 0 : -1);
            }
        });
        return friendBeans;
    }

    public static void updateFriendState(String friendId, boolean state) {
        AppDbDataBase.getInstance().friendDao().updateFriendState(friendId, state);
    }

    public static void updateFriendStateAsync(String friendId, boolean state) {
        // The null item only triggers map; the work uses the captured friendId and state. RxJava 1
        // accepts a null value in just.
        Observable.just((Object) null).map(new Func1<Object, Void>() {
                    @Override
                    public Void call(Object o) {
                        updateFriendState(friendId, state);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers()).subscribe();
    }

    /**
     * The row is deleted first and then the friend's messages, both on the caller's thread.
     */
    public static void deleteFriend(@NonNull FriendBean friendBean) {
        AppDbDataBase.getInstance().friendDao().delete(friendBean);
        MessageService.clearMessages(friendBean.getId());
    }

    public static void deleteFriendAsync(@NonNull FriendBean friendBean) {
        Observable.just(friendBean)
                .map(new Func1<FriendBean, Void>() {
                    @Override
                    public Void call(FriendBean friendBean) {
                        deleteFriend(friendBean);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void removeFriend(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Messages are cleared even when no friend row exists for the id; when one does,
        // deleteFriend clears them a second time.
        MessageService.clearMessages(id);
        FriendBean friendBean = getFriend(id);
        if (null != friendBean) {
            deleteFriend(friendBean);
        }
    }

    public static void removeFriendAsync(String id) {
        // The id is checked on the calling thread, so an empty id never schedules work.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Observable.just((Object) null)
                .map(new Func1<Object, Void>() {
                    @Override
                    public Void call(Object o) {
                        removeFriend(id);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void clearFriendMessagesAsync(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Observable.just((Object) null)
                .map(new Func1<Object, Void>() {
                    @Override
                    public Void call(Object o) {
                        MessageService.clearMessages(id);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void saveOrUpdateFriend(@NonNull FriendBean friendBean) {
        Observable.just(friendBean)
                .map(new Func1<FriendBean, Void>() {
                    @Override
                    public Void call(FriendBean friendBean) {
                        // An existing row takes the incoming values through FriendBean.update and
                        // is written back; with no row, the incoming bean is inserted.
                        FriendBean friendBeanInDb = getFriend(friendBean.getId());
                        if (null != friendBeanInDb) {
                            friendBeanInDb.update(friendBean);
                            updateFriend(friendBeanInDb);
                        } else {
                            addFriend(friendBean);
                        }
                        return null;
                    }
                }).compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void updateFriendAsync(@NonNull FriendBean friendBean) {
        Observable.just(friendBean)
                .map(new Func1<FriendBean, Void>() {
                    @Override
                    public Void call(FriendBean friendBean) {
                        updateFriend(friendBean);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static Observable<List<FriendBean>> getAllFriendsAsync() {
        return Observable.just((Object) null).map(new Func1<Object, List<FriendBean>>() {
                    @Override
                    public List<FriendBean> call(Object o) {
                        // Uses afterValid true, so each subscription prunes expired non-friends
                        // and their messages from the database.
                        return loadFriends(true);
                    }
                })
                .compose(RxTransformers.<List<FriendBean>>applyIoToMainSchedulers());
    }

    public static void clearAll() {
        Observable.just((Object) null).map(new Func1<Object, Void>() {
                    @Override
                    public Void call(Object o) {
                        // Messages go first, then friends; both tables end up empty.
                        AppDbDataBase.getInstance().msgDao().deleteAll();
                        AppDbDataBase.getInstance().friendDao().deleteAll();
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }
}
