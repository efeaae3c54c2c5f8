/*
 * Declares Room queries over msg_bean keyed on the from_friend_id and to_friend_id columns:
 * loading a friend's messages in either direction, counting and listing unread rows where
 * read_state is 0, paging a two-person history, marking messages read, and deletes, updates and
 * inserts. findChatHistory returns at most 50 rows newest first, so offset 0 gives the first page
 * and offset 100 the third.
 */
package com.drameto.chat.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.drameto.chat.model.db.bean.MsgBean;

import java.util.List;

/**
 * @descrption 消息
 */
@Dao
public interface MsgDao {

    @Query("SELECT * FROM msg_bean WHERE from_friend_id = :friendid OR to_friend_id = :friendid")
    List<MsgBean> findByFriendId(String friendid);

    @Query("SELECT count(*) FROM msg_bean WHERE read_state = 0")
    int countUnread();

    /**
     * Counts only messages sent by that friend, so unread messages addressed to them are left out.
     */
    @Query("SELECT count(*) FROM msg_bean WHERE read_state = 0 AND from_friend_id = :fromFriendId")
    int countUnreadFrom(String fromFriendId);

    // 分页读取双方之间的会话记录，按时间倒序
    @Query("SELECT * FROM msg_bean WHERE (from_friend_id = :fromFriendId AND to_friend_id = :toFriendId) OR (from_friend_id = :toFriendId AND to_friend_id = :fromFriendId) ORDER BY time DESC LIMIT 50 OFFSET :offset")
    List<MsgBean> findChatHistory(String fromFriendId, String toFriendId, int offset);

    // 根据消息id批量读取消息
    @Query("SELECT * FROM msg_bean WHERE id IN (:ids)")
    List<MsgBean> findByIds(String[] ids);

    // 标记会话已读
    @Query("UPDATE msg_bean SET read_state = 1 WHERE from_friend_id = :fromFriendId")
    void markAsRead(String fromFriendId);

    @Query("SELECT * FROM msg_bean WHERE id = :id")
    MsgBean findById(String id);

    /**
     * Unlike countUnread this returns the rows themselves, across all senders.
     */
    @Query("SELECT * FROM msg_bean WHERE read_state = 0")
    List<MsgBean> findUnread();

    @Delete
    void delete(MsgBean msg);

    @Query("DELETE FROM msg_bean")
    void deleteAll();

    /**
     * Removes the whole conversation with a friend, both messages from them and messages to them.
     */
    @Query("DELETE FROM msg_bean WHERE from_friend_id = :friendId OR to_friend_id = :friendId")
    void deleteByFriendId(String friendId);

    @Update()
    void update(MsgBean msg);

    @Insert()
    void insertAll(List<MsgBean> msgs);

    @Insert
    void insertOrReplace(MsgBean msg);
}
