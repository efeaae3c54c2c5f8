/*
 * Holds the app's single Room database over the friend_bean and msg_bean tables, created lazily on
 * the first getInstance() call from the application context, and hands out a FriendDao and a
 * MsgDao for queries.
 */
package com.drameto.chat.model.db.base;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.db.dao.FriendDao;
import com.drameto.chat.db.dao.MsgDao;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;

@TypeConverters({MsgBeanConverter.class})
@Database(entities = {FriendBean.class, MsgBean.class}, version = 3, exportSchema = false)
public abstract class AppDbDataBase extends RoomDatabase {

    private static final String DB_NAME = "night_chat.db";
    // This is volatile so the double-checked lock in getInstance() never gives another thread a
    // half-built instance.
    private static volatile AppDbDataBase INSTANCE;

    public abstract FriendDao friendDao();

    public abstract MsgDao msgDao();

    private static AppDbDataBase buildDatabase(Context context) {
        // No migrations are added, so any change of schema version drops and recreates the tables,
        // and stored friends and messages are lost.
        return Room.databaseBuilder(context, AppDbDataBase.class, DB_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static AppDbDataBase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDbDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(AppApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

}
