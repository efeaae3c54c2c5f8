/*
 * Declares the Room queries for the friend_bean table: listing all friends newest addDate first,
 * lookup by id, setting the friendSate flag, single and bulk deletes, updates, and inserts that
 * replace conflicting rows.
 */
package com.drameto.chat.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.drameto.chat.model.db.bean.FriendBean;

import java.util.List;

@Dao
public interface FriendDao {

    @Query("SELECT * FROM friend_bean order by addDate desc")
    List<FriendBean> getAll();

    @Query("SELECT * FROM friend_bean WHERE id = :friendId")
    FriendBean findById(String friendId);

    @Query("UPDATE friend_bean SET friendSate = :friendState WHERE id = :friendId")
    void updateFriendState(String friendId, boolean friendState);

    @Delete
    void delete(FriendBean friend);

    @Query("DELETE FROM friend_bean")
    public void deleteAll();

    @Update()
    public void update(FriendBean friend);

    /**
     * REPLACE deletes a conflicting existing row and writes the new one, so inserting a known
     * friend overwrites all its columns.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(List<FriendBean> friends);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertOrReplace(FriendBean friend);
}
