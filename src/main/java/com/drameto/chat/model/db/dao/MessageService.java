/*
 * Static helpers for the message table, reached through the message DAO of AppDbDataBase.
 * Synchronous methods run the DAO on the calling thread. The Async variants, saveOrUpdateMessage,
 * deleteMessageAsync and clearAllMessages put the same call inside an RxJava
 * Observable.just(...).map(...) with a transformer from RxTransformers. Methods that return an
 * Observable do nothing until they are subscribed; the void ones subscribe themselves with no
 * subscriber, so their outcome is not reported back. FriendService calls clearMessages and
 * getMessagesByFriend to keep messages in step with friends.
 */
package com.drameto.chat.model.db.dao;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.common.RxTransformers;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.model.db.bean.MsgBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Des: 消息的增删改查
 */
public class MessageService {

    public static void addMessage(@NonNull MsgBean msgBean) {
        AppDbDataBase.getInstance().msgDao().insertOrReplace(msgBean);
    }

    public static void saveMessages(@NonNull List<MsgBean> msgBeanList) {
        AppDbDataBase.getInstance().msgDao().insertAll(msgBeanList);
    }

    public static int getUnreadCount() {
        return AppDbDataBase.getInstance().msgDao().countUnread();
    }

    public static Observable<Integer> getUnreadCountAsync() {
        // The null item only triggers map; the count is read through getUnreadCount each time the
        // Observable is subscribed.
        return Observable.just((Object) null)
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        return getUnreadCount();
                    }
                })
                .compose(RxTransformers.<Integer>applyIoToMainSchedulers());
    }

    public static Observable<Integer> getUnreadCountByFriendAsync(String fromId) {
        // The friend id is passed to countUnreadFrom unchecked, so an empty id reaches the DAO.
        return Observable.just(fromId).map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String id) {
                        return AppDbDataBase.getInstance().msgDao().countUnreadFrom(id);
                    }
                })
                .compose(RxTransformers.<Integer>applyIoToMainSchedulers());
    }

    public static List<MsgBean> getUnreadMessages() {
        return AppDbDataBase.getInstance().msgDao().findUnread();
    }

    /**
     * Both ids and the offset are captured and passed to findChatHistory unchanged, only when the
     * Observable is subscribed.
     */
    public static Observable<List<MsgBean>> getMessagesPageAsync(@NonNull String fromFriendId, @NonNull String toFriendId, int offset) {
        return Observable.just((Object) null).map(new Func1<Object, List<MsgBean>>() {
                    @Override
                    public List<MsgBean> call(Object o) {
                        return AppDbDataBase.getInstance().msgDao().findChatHistory(fromFriendId, toFriendId, offset);
                    }
                })
                .compose(RxTransformers.<List<MsgBean>>applyIoToMainSchedulers());
    }

    public static void markMessagesRead(String fromId) {
        // Runs on the caller's thread; markMessagesReadAsync moves the same call into the Rx
        // chain.
        AppDbDataBase.getInstance().msgDao().markAsRead(fromId);
    }

    /**
     * The update runs in the background, and the caller cannot tell when or whether it finished.
     */
    public static void markMessagesReadAsync(String fromId) {
        Observable.just(fromId)
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String s) {
                        markMessagesRead(s);
                        return null;
                    }
                }).compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void clearMessages(String id) {
        // An empty id is a no-op here instead of reaching deleteByFriendId.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AppDbDataBase.getInstance().msgDao().deleteByFriendId(id);
    }

    public static void clearAllMessages() {
        Observable.just((Object) null).map(new Func1<Object, Void>() {
                    @Override
                    public Void call(Object o) {
                        // Only the message table is cleared; friend rows stay, unlike in
                        // FriendService.clearAll.
                        AppDbDataBase.getInstance().msgDao().deleteAll();
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static List<MsgBean> getMessagesByFriend(String fromId) {
        return AppDbDataBase.getInstance().msgDao().findByFriendId(fromId);
    }

    public static void saveOrUpdateMessage(@NonNull MsgBean msgBean) {
        Observable.just(msgBean)
                .map(new Func1<MsgBean, Void>() {
                    @Override
                    public Void call(MsgBean msgBean) {
                        // Looks the message up by id first. An empty id makes getMessage return
                        // null, so the bean is inserted through addMessage.
                        MsgBean msgBeanInDb = getMessage(msgBean.getId());
                        if (null != msgBeanInDb) {
                            // The stored row takes the incoming values through MsgBean.update and
                            // is then written back with updateMessage.
                            msgBeanInDb.update(msgBean);
                            updateMessage(msgBeanInDb);
                        } else {
                            addMessage(msgBean);
                        }
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static MsgBean getMessage(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return AppDbDataBase.getInstance().msgDao().findById(id);
    }

    public static void deleteMessageAsync(@NonNull MsgBean msgBean) {
        Observable.just(msgBean).map(new Func1<MsgBean, Void>() {
                    @Override
                    public Void call(MsgBean msgBean) {
                        AppDbDataBase.getInstance().msgDao().delete(msgBean);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static void updateMessage(@NonNull MsgBean msgBean) {
        AppDbDataBase.getInstance().msgDao().update(msgBean);
    }

    public static void updateMessageAsync(@NonNull MsgBean msgBean) {
        Observable.just(msgBean).map(new Func1<MsgBean, Void>() {
                    @Override
                    public Void call(MsgBean msgBean) {
                        updateMessage(msgBean);
                        return null;
                    }
                })
                .compose(RxTransformers.<Void>applyIoSchedulers())
                .subscribe();
    }

    public static List<MsgBean> getMessagesByIds(List<String> ids) {
        // Returns null, not an empty list, for a null or empty id list, so callers must check for
        // null before iterating.
        if (null == ids || ids.size() == 0) {
            return null;
        }
        // The DAO takes an array; sizing it to ids.size() lets toArray fill the given array
        // instead of making a new one.
        String[] idArray = ids.toArray(new String[ids.size()]);
        return AppDbDataBase.getInstance().msgDao().findByIds(idArray);
    }
}
