/*
 * Implements the abstract database. It lazily creates one DAO of each kind bound to this database,
 * defines the SQL that creates, drops and clears the two tables, and wires an open helper whose
 * callbacks run that SQL. When the file is first created, createAllTables builds the tables and
 * records the identity hash. On every open, onOpen stores the connection and starts invalidation
 * tracking before any user callback runs. After a migration, validateMigration compares the live
 * schema with the expected one and fails at once on any difference.
 */
package com.drameto.chat.model.db.base;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.drameto.chat.db.dao.FriendDao;
import com.drameto.chat.db.dao.FriendDaoImpl;
import com.drameto.chat.db.dao.MsgDao;
import com.drameto.chat.db.dao.MsgDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The CREATE statements, the checks in validateMigration() and the entity classes must agree column for column.
 */
public class AppDbDataBase_Impl extends AppDbDataBase {
  /**
   * The cached DAOs are volatile so a fully built instance is visible to every thread after the
   * locked check.
   */
  private volatile FriendDao friendDao;
  private volatile MsgDao msgDao;

  @Override
  public FriendDao friendDao() {
    // This is the unlocked fast path; the synchronized block checks again, so concurrent first
    // calls still create only one FriendDaoImpl.
    if (friendDao != null) {
      return friendDao;
    } else {
      synchronized(this) {
        if(friendDao == null) {
          friendDao = new FriendDaoImpl(this);
        }
        return friendDao;
      }
    }
  }

  @Override
  public MsgDao msgDao( ) {
    // Uses the same double-checked creation as friendDao(), giving one MsgDaoImpl per database
    // object.
    if (msgDao != null) {
      return msgDao;
    } else {
      synchronized(this) {
        if(msgDao == null) {
          msgDao = new MsgDaoImpl(this);
        }
        return msgDao;
      }
    }
  }

  @Override
  public void  clearAllTables( ) {
    // Throws when called on the main thread, because the deletes and VACUUM below block on disk
    // I/O.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs run in one transaction, so a failure leaves both tables untouched rather than
      // one of them emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `friend_bean`");
      _db.execSQL("DELETE FROM `msg_bean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the deletes failed: a full WAL checkpoint writes the log back into the main
      // file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only of changes to the tables named here, so a new entity table must
    // be added here as well.
    return new InvalidationTracker(this, "friend_bean","msg_bean");
  }

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration _configuration) {
    // The 3 passed to the delegate is the schema version and must equal the version in the
    // @Database annotation.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The columns must match the FriendBean fields and the friend_bean check in validateMigration(); id is the
        // primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend_bean` (`addDate` INTEGER NOT NULL, `authEmail` INTEGER NOT NULL, `authStatus` INTEGER NOT NULL, `headImgUrl` TEXT, `id` TEXT NOT NULL, `isVip` INTEGER NOT NULL, `nick_name` TEXT, `sex` TEXT, `friendSate` INTEGER NOT NULL, `applyStatus` INTEGER NOT NULL, `applyTime` INTEGER NOT NULL, `lastMsgid` TEXT, PRIMARY KEY(`id`))");
        // Mirrors MsgBean: the NOT NULL columns match the notNull flags in the msg_bean check
        // below, and id is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `msg_bean` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `send_state` INTEGER NOT NULL, `read_state` INTEGER NOT NULL, `from_friend_id` TEXT, `to_friend_id` TEXT, `message_type` INTEGER NOT NULL, `message_content` TEXT, `extend` TEXT, `uploaded` INTEGER NOT NULL, `see_state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This is Room's bookkeeping table. Its single row, keyed 42, holds the identity hash that
        // is compared with the hash passed to RoomOpenHelper when the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"85f7b8271e54f25b84a5913132a7f4c6\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; the bookkeeping row is rewritten by INSERT OR REPLACE
        // when the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `friend_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `msg_bean`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Passes first-time creation on to each callback registered on the builder; the null check
        // covers a database built without callbacks.
        if (AppDbDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDbDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDbDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The connection and the invalidation tracker are set before the callbacks run, so a
        // callback can already query and observe tables.
        AppDbDataBase_Impl.this.mDatabase = _db;
        AppDbDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDbDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDbDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDbDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each expected column gives its name, declared type, notNull flag and primary-key
        // position, where 1 marks id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsFriendBean = new HashMap<String, TableInfo.Column>(12);
        _columnsFriendBean.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0));
        _columnsFriendBean.put("authEmail", new TableInfo.Column("authEmail", "INTEGER", true, 0));
        _columnsFriendBean.put("authStatus", new TableInfo.Column("authStatus", "INTEGER", true, 0));
        _columnsFriendBean.put("headImgUrl", new TableInfo.Column("headImgUrl", "TEXT", false, 0));
        _columnsFriendBean.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFriendBean.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0));
        _columnsFriendBean.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsFriendBean.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
        _columnsFriendBean.put("friendSate", new TableInfo.Column("friendSate", "INTEGER", true, 0));
        _columnsFriendBean.put("applyStatus", new TableInfo.Column("applyStatus", "INTEGER", true, 0));
        _columnsFriendBean.put("applyTime", new TableInfo.Column("applyTime", "INTEGER", true, 0));
        _columnsFriendBean.put("lastMsgid", new TableInfo.Column("lastMsgid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriendBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriendBean = new TableInfo("friend_bean", _columnsFriendBean, _foreignKeysFriendBean, _indicesFriendBean);
        // Reads the real schema from the open file; TableInfo equality compares columns, foreign
        // keys and indices.
        final TableInfo _existingFriendBean = TableInfo.read(_db, "friend_bean");
        // Any difference, such as a renamed column or a change in nullability, throws with both
        // schemas in the message and stops the database from opening.
        if (! _infoFriendBean.equals(_existingFriendBean)) {
          throw new IllegalStateException("Migration didn't properly handle friend_bean(com.drameto.chat.model.db.bean.FriendBean).\n"
                  + " Expected:\n" + _infoFriendBean + "\n"
                  + " Found:\n" + _existingFriendBean);
        }
        // Runs the same check for msg_bean; the capacity of 11 equals its column count.
        final HashMap<String, TableInfo.Column> _columnsMsgBean = new HashMap<String, TableInfo.Column>(11);
        _columnsMsgBean.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsMsgBean.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMsgBean.put("send_state", new TableInfo.Column("send_state", "INTEGER", true, 0));
        _columnsMsgBean.put("read_state", new TableInfo.Column("read_state", "INTEGER", true, 0));
        _columnsMsgBean.put("from_friend_id", new TableInfo.Column("from_friend_id", "TEXT", false, 0));
        _columnsMsgBean.put("to_friend_id", new TableInfo.Column("to_friend_id", "TEXT", false, 0));
        _columnsMsgBean.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0));
        _columnsMsgBean.put("message_content", new TableInfo.Column("message_content", "TEXT", false, 0));
        _columnsMsgBean.put("extend", new TableInfo.Column("extend", "TEXT", false, 0));
        _columnsMsgBean.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
        _columnsMsgBean.put("see_state", new TableInfo.Column("see_state", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMsgBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMsgBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMsgBean = new TableInfo("msg_bean", _columnsMsgBean, _foreignKeysMsgBean, _indicesMsgBean);
        final TableInfo _existingMsgBean = TableInfo.read(_db, "msg_bean");
        if (! _infoMsgBean.equals(_existingMsgBean)) {
          throw new IllegalStateException("Migration didn't properly handle msg_bean(com.drameto.chat.model.db.bean.MsgBean).\n"
                  + " Expected:\n" + _infoMsgBean + "\n"
                  + " Found:\n" + _existingMsgBean);
        }
      }
    }, "85f7b8271e54f25b84a5913132a7f4c6", "c07e5e90eab5ff8c281da6a0f306ddf5");
    // The first hash passed to RoomOpenHelper just above must equal the one inserted in
    // createAllTables. Builds the SQLite helper configuration with the file name from the builder
    // and the open helper as its callback, so opening the file drives the delegate above.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
        .name(_configuration.name)
        .callback(_openHelper)
        .build();
    // Creates the helper through the factory in the builder configuration; the file is opened only
    // when a readable or writable database is requested.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
