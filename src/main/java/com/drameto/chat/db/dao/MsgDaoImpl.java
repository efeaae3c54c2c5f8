/*
 * Maps MsgBean objects to and from rows of msg_bean through Room's statement helpers. Writes go
 * through three entity adapters (insert, delete by id, whole-row update) and three shared
 * statements (mark read, delete all, delete by friend), and each write runs in its own
 * transaction, so an exception rolls it back. Reads acquire a pooled RoomSQLiteQuery, bind their
 * arguments, walk the Cursor and copy every column into a new MsgBean through its setters. They
 * then close the cursor and release the query in a finally block. Every method does its work on
 * the calling thread against the RoomDatabase given to the constructor.
 */
package com.drameto.chat.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.drameto.chat.model.db.bean.MsgBean;

import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.List;

/**
 * Room 1.1.1 implementation of MsgDao, in the form the Room compiler gives it, for the msg_bean
 * table that AppDbDataBase_Impl creates and checks. Booleans are stored as 1 or 0.
 */
@SuppressWarnings("unchecked")
public class MsgDaoImpl implements MsgDao {
  /**
   * The database that every adapter and shared statement below is tied to; it supplies the
   * transactions for the writes and runs the read queries directly.
   */
  private final RoomDatabase __db;

  /**
   * The single insert adapter used by both insertAll and insertOrReplace, so both follow the same
   * conflict rule written in its createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMsgBean;

  /**
   * Deletes by primary key only: the other fields of the bean passed in play no part in choosing
   * the row.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMsgBean;

  /**
   * Rewrites all eleven columns of the row whose id equals the bean's id, so a caller must pass a
   * fully filled bean or the unset fields overwrite the stored values.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMsgBean;

  /**
   * Each shared statement is taken with acquire and must be handed back with release; the write
   * methods below release in finally so the statement can be reused even after a failure.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAsRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFriendId;

  /**
   * Only builds the helper objects; their SQL comes from each createQuery and is not run until a
   * DAO method uses the helper.
   */
  public MsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgBean = new EntityInsertionAdapter<MsgBean>(__db) {
      @Override
      public String createQuery() {
        // insertAll and insertOrReplace are both plain @Insert, so a key that exists aborts.
        return "INSERT OR ABORT INTO `msg_bean`(`id`,`time`,`send_state`,`read_state`,`from_friend_id`,`to_friend_id`,`message_type`,`message_content`,`extend`,`uploaded`,`see_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds in the order of the INSERT column list. For example, a bean with id "m1", readState
      // true, uploaded false and seeState true binds "m1" at 1, 1 at 4, 0 at 10 and 1 at 11.
      @Override
      public void bind(SupportSQLiteStatement stmt, MsgBean value) {
        // Every nullable String column is checked first and written as SQL NULL, rather than being
        // passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The bean's sendTime property is stored in the column named `time`, and the readers map
        // `time` back through setSendTime, so both sides must change together.
        stmt.bindLong(2, value.getSendTime());
        stmt.bindLong(3, value.getSendState());
        final int _tmp;
        _tmp = value.isReadState() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getFromFriendId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromFriendId());
        }
        if (value.getToFriendId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToFriendId());
        }
        stmt.bindLong(7, value.getMessageType());
        if (value.getMessageContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageContent());
        }
        if (value.getExtend() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtend());
        }
        final int _tmp_1;
        _tmp_1 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSeeState() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
      }
    };
    // If the bean's id is null, NULL is bound, and `id = NULL` is never true in SQL, so no row is
    // deleted.
    this.__deletionAdapterOfMsgBean = new EntityDeletionOrUpdateAdapter<MsgBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `msg_bean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The id is written both into SET (position 1) and into WHERE (position 12), both from the
    // same getId call, so the key itself never changes; if no row has that id, nothing is updated.
    this.__updateAdapterOfMsgBean = new EntityDeletionOrUpdateAdapter<MsgBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `msg_bean` SET `id` = ?,`time` = ?,`send_state` = ?,`read_state` = ?,`from_friend_id` = ?,`to_friend_id` = ?,`message_type` = ?,`message_content` = ?,`extend` = ?,`uploaded` = ?,`see_state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Positions 2 to 11 repeat the insert adapter's binding exactly, so a new column has to be
        // added to both adapters and to every reader.
        stmt.bindLong(2, value.getSendTime());
        stmt.bindLong(3, value.getSendState());
        final int _tmp;
        _tmp = value.isReadState() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getFromFriendId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromFriendId());
        }
        if (value.getToFriendId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToFriendId());
        }
        stmt.bindLong(7, value.getMessageType());
        if (value.getMessageContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageContent());
        }
        if (value.getExtend() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtend());
        }
        final int _tmp_1;
        _tmp_1 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSeeState() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        // This twelfth argument is the WHERE key; a null id binds NULL, which matches no row.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
      }
    };
    // Marks only messages sent by the given friend as read; messages sent to that friend and the
    // see_state flag are left as they are.
    this.__preparedStmtOfMarkAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE msg_bean SET read_state = 1 WHERE from_friend_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM msg_bean";
        return _query;
      }
    };
    // The single friend id fills both placeholders, so the conversation is removed in both
    // directions.
    this.__preparedStmtOfDeleteByFriendId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM msg_bean WHERE from_friend_id = ? OR to_friend_id = ?";
        return _query;
      }
    };
  }

  /**
   * The whole list is inserted in one transaction. If one row fails, for example on a duplicate
   * id, the exception skips setTransactionSuccessful and endTransaction rolls back the rows
   * already inserted from this list. An empty list commits with no change.
   */
  @Override
  public void insertAll(List<MsgBean> msgs) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMsgBean.insert(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The same insert adapter as insertAll, applied to one bean inside its own transaction.
   */
  @Override
  public void insertOrReplace(MsgBean msg) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMsgBean.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The number of rows removed, which handle returns, is discarded, so the caller cannot tell
   * whether the id existed.
   */
  @Override
  public void delete(MsgBean msg) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfMsgBean.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The update count is discarded as well; updating a bean whose id is absent succeeds silently.
   */
  @Override
  public void update(MsgBean msg) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMsgBean.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction begins and released after it ends, both in
   * finally. A null fromFriendId binds NULL and marks nothing, because `from_friend_id = NULL` is
   * never true.
   */
  @Override
  public void markAsRead(String fromFriendId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (fromFriendId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fromFriendId);
      }
      // Returns how many rows changed; the method ignores it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAsRead.release(_stmt);
    }
  }

  /**
   * Clears every message in one statement and one transaction; nothing else that refers to
   * messages is touched here.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * A null friendId binds NULL to both placeholders and deletes nothing.
   */
  @Override
  public void deleteByFriendId(String friendId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFriendId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (friendId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, friendId);
      }
      // The second placeholder gets the same value as the first, covering the to_friend_id side.
      _argIndex = 2;
      if (friendId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, friendId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFriendId.release(_stmt);
    }
  }

  /**
   * Returns every message exchanged with the friend in either direction. The query has no ORDER
   * BY, so callers must not rely on the order of the list. No match gives an empty list, not null.
   */
  @Override
  public List<MsgBean> findByFriendId(String friendid) {
    final String _sql = "SELECT * FROM msg_bean WHERE from_friend_id = ? OR to_friend_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (friendid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendid);
    }
    _argIndex = 2;
    if (friendid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column the mapper expects.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSendTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSendState = _cursor.getColumnIndexOrThrow("send_state");
      final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read_state");
      final int _cursorIndexOfFromFriendId = _cursor.getColumnIndexOrThrow("from_friend_id");
      final int _cursorIndexOfToFriendId = _cursor.getColumnIndexOrThrow("to_friend_id");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfMessageContent = _cursor.getColumnIndexOrThrow("message_content");
      final int _cursorIndexOfExtend = _cursor.getColumnIndexOrThrow("extend");
      final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("uploaded");
      final int _cursorIndexOfSeeState = _cursor.getColumnIndexOrThrow("see_state");
      // Sized to the row count so the list does not grow while it is filled.
      final List<MsgBean> _result = new ArrayList<MsgBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgBean _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // Only the id goes through the constructor; every other field is set afterwards from its
        // column.
        _item = new MsgBean(_tmpId);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item.setSendTime(_tmpSendTime);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _item.setSendState(_tmpSendState);
        final boolean _tmpReadState;
        final int _tmp;
        // Stored 0 reads back as false and any other integer as true, so a stray value such as 2
        // still means read.
        _tmp = _cursor.getInt(_cursorIndexOfReadState);
        _tmpReadState = _tmp != 0;
        _item.setReadState(_tmpReadState);
        final String _tmpFromFriendId;
        _tmpFromFriendId = _cursor.getString(_cursorIndexOfFromFriendId);
        _item.setFromFriendId(_tmpFromFriendId);
        final String _tmpToFriendId;
        _tmpToFriendId = _cursor.getString(_cursorIndexOfToFriendId);
        _item.setToFriendId(_tmpToFriendId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpMessageContent;
        _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
        _item.setMessageContent(_tmpMessageContent);
        final String _tmpExtend;
        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        _item.setExtend(_tmpExtend);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        _item.setUploaded(_tmpUploaded);
        final boolean _tmpSeeState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeeState);
        _tmpSeeState = _tmp_2 != 0;
        _item.setSeeState(_tmpSeeState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the pooled query both sit in finally, so a mapping
      // exception still frees them; the returned list does not depend on the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnread() {
    // Counts unread messages across all conversations, in both directions.
    final String _sql = "SELECT count(*) FROM msg_bean WHERE read_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) without GROUP BY always yields one row (0 for an empty table), so the else branch
      // is only a guard.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A null id binds NULL, which matches nothing, so the result is 0.
   */
  @Override
  public int countUnreadFrom(String fromFriendId) {
    final String _sql = "SELECT count(*) FROM msg_bean WHERE read_state = 0 AND from_friend_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fromFriendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromFriendId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MsgBean> findChatHistory(String fromFriendId, String toFriendId, int offset) {
    // Pages of at most 50 messages, newest first: offset 0 gives the 50 latest, offset 50 the next
    // 50. Rows with equal time have no defined order between them, so they may shift across page
    // edges.
    final String _sql = "SELECT * FROM msg_bean WHERE (from_friend_id = ? AND to_friend_id = ?) OR (from_friend_id = ? AND to_friend_id = ?) ORDER BY time DESC LIMIT 50 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // The four bindings run from, to, to, from. For from "a" and to "b" the filter becomes (from=a
    // AND to=b) OR (from=b AND to=a), which is the whole conversation in both directions.
    int _argIndex = 1;
    if (fromFriendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromFriendId);
    }
    _argIndex = 2;
    if (toFriendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toFriendId);
    }
    _argIndex = 3;
    if (toFriendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toFriendId);
    }
    _argIndex = 4;
    if (fromFriendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromFriendId);
    }
    _argIndex = 5;
    // The offset goes in as a long; the page size of 50 is fixed in the SQL, not passed in.
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSendTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSendState = _cursor.getColumnIndexOrThrow("send_state");
      final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read_state");
      final int _cursorIndexOfFromFriendId = _cursor.getColumnIndexOrThrow("from_friend_id");
      final int _cursorIndexOfToFriendId = _cursor.getColumnIndexOrThrow("to_friend_id");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfMessageContent = _cursor.getColumnIndexOrThrow("message_content");
      final int _cursorIndexOfExtend = _cursor.getColumnIndexOrThrow("extend");
      final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("uploaded");
      final int _cursorIndexOfSeeState = _cursor.getColumnIndexOrThrow("see_state");
      final List<MsgBean> _result = new ArrayList<MsgBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgBean _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item = new MsgBean(_tmpId);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item.setSendTime(_tmpSendTime);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _item.setSendState(_tmpSendState);
        final boolean _tmpReadState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadState);
        _tmpReadState = _tmp != 0;
        _item.setReadState(_tmpReadState);
        final String _tmpFromFriendId;
        _tmpFromFriendId = _cursor.getString(_cursorIndexOfFromFriendId);
        _item.setFromFriendId(_tmpFromFriendId);
        final String _tmpToFriendId;
        _tmpToFriendId = _cursor.getString(_cursorIndexOfToFriendId);
        _item.setToFriendId(_tmpToFriendId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpMessageContent;
        _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
        _item.setMessageContent(_tmpMessageContent);
        final String _tmpExtend;
        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        _item.setExtend(_tmpExtend);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        _item.setUploaded(_tmpUploaded);
        final boolean _tmpSeeState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeeState);
        _tmpSeeState = _tmp_2 != 0;
        _item.setSeeState(_tmpSeeState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the IN list at run time, with one placeholder per id: three ids give "IN (?,?,?)". A
   * null array fails at ids.length before any query runs.
   */
  @Override
  public List<MsgBean> findByIds(String[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM msg_bean WHERE id IN (");
    final int _inputSize = ids.length;
    // With zero ids no placeholders are added and the list stays empty, which SQLite accepts as
    // matching no row, so an empty array returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized to the number of ids, which must equal the number of placeholders
    // built above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Each id, including a null one bound as NULL, takes the next position starting at 1, so
      // argument order follows array order; the order of the result rows is not tied to it.
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSendTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSendState = _cursor.getColumnIndexOrThrow("send_state");
      final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read_state");
      final int _cursorIndexOfFromFriendId = _cursor.getColumnIndexOrThrow("from_friend_id");
      final int _cursorIndexOfToFriendId = _cursor.getColumnIndexOrThrow("to_friend_id");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfMessageContent = _cursor.getColumnIndexOrThrow("message_content");
      final int _cursorIndexOfExtend = _cursor.getColumnIndexOrThrow("extend");
      final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("uploaded");
      final int _cursorIndexOfSeeState = _cursor.getColumnIndexOrThrow("see_state");
      // Ids missing from the table are left out; the list can be shorter than the array, and
      // duplicate ids in the array do not duplicate rows.
      final List<MsgBean> _result = new ArrayList<MsgBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgBean _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1 = new MsgBean(_tmpId);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item_1.setSendTime(_tmpSendTime);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _item_1.setSendState(_tmpSendState);
        final boolean _tmpReadState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadState);
        _tmpReadState = _tmp != 0;
        _item_1.setReadState(_tmpReadState);
        final String _tmpFromFriendId;
        _tmpFromFriendId = _cursor.getString(_cursorIndexOfFromFriendId);
        _item_1.setFromFriendId(_tmpFromFriendId);
        final String _tmpToFriendId;
        _tmpToFriendId = _cursor.getString(_cursorIndexOfToFriendId);
        _item_1.setToFriendId(_tmpToFriendId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item_1.setMessageType(_tmpMessageType);
        final String _tmpMessageContent;
        _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
        _item_1.setMessageContent(_tmpMessageContent);
        final String _tmpExtend;
        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        _item_1.setExtend(_tmpExtend);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        _item_1.setUploaded(_tmpUploaded);
        final boolean _tmpSeeState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeeState);
        _tmpSeeState = _tmp_2 != 0;
        _item_1.setSeeState(_tmpSeeState);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null when no row has the id; only the first row is mapped, so any further match is
   * ignored.
   */
  @Override
  public MsgBean findById(String id) {
    final String _sql = "SELECT * FROM msg_bean WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSendTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSendState = _cursor.getColumnIndexOrThrow("send_state");
      final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read_state");
      final int _cursorIndexOfFromFriendId = _cursor.getColumnIndexOrThrow("from_friend_id");
      final int _cursorIndexOfToFriendId = _cursor.getColumnIndexOrThrow("to_friend_id");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfMessageContent = _cursor.getColumnIndexOrThrow("message_content");
      final int _cursorIndexOfExtend = _cursor.getColumnIndexOrThrow("extend");
      final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("uploaded");
      final int _cursorIndexOfSeeState = _cursor.getColumnIndexOrThrow("see_state");
      final MsgBean _result;
      // moveToFirst is false on an empty result, which leads to the null return below instead of
      // an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result = new MsgBean(_tmpId);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _result.setSendTime(_tmpSendTime);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _result.setSendState(_tmpSendState);
        final boolean _tmpReadState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadState);
        _tmpReadState = _tmp != 0;
        _result.setReadState(_tmpReadState);
        final String _tmpFromFriendId;
        _tmpFromFriendId = _cursor.getString(_cursorIndexOfFromFriendId);
        _result.setFromFriendId(_tmpFromFriendId);
        final String _tmpToFriendId;
        _tmpToFriendId = _cursor.getString(_cursorIndexOfToFriendId);
        _result.setToFriendId(_tmpToFriendId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.setMessageType(_tmpMessageType);
        final String _tmpMessageContent;
        _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
        _result.setMessageContent(_tmpMessageContent);
        final String _tmpExtend;
        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        _result.setExtend(_tmpExtend);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        _result.setUploaded(_tmpUploaded);
        final boolean _tmpSeeState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeeState);
        _tmpSeeState = _tmp_2 != 0;
        _result.setSeeState(_tmpSeeState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every unread message from all conversations at once, with no ORDER BY and no limit.
   */
  @Override
  public List<MsgBean> findUnread() {
    final String _sql = "SELECT * FROM msg_bean WHERE read_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSendTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSendState = _cursor.getColumnIndexOrThrow("send_state");
      final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read_state");
      final int _cursorIndexOfFromFriendId = _cursor.getColumnIndexOrThrow("from_friend_id");
      final int _cursorIndexOfToFriendId = _cursor.getColumnIndexOrThrow("to_friend_id");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfMessageContent = _cursor.getColumnIndexOrThrow("message_content");
      final int _cursorIndexOfExtend = _cursor.getColumnIndexOrThrow("extend");
      final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("uploaded");
      final int _cursorIndexOfSeeState = _cursor.getColumnIndexOrThrow("see_state");
      final List<MsgBean> _result = new ArrayList<MsgBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgBean _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item = new MsgBean(_tmpId);
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        _item.setSendTime(_tmpSendTime);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _item.setSendState(_tmpSendState);
        final boolean _tmpReadState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadState);
        _tmpReadState = _tmp != 0;
        _item.setReadState(_tmpReadState);
        final String _tmpFromFriendId;
        _tmpFromFriendId = _cursor.getString(_cursorIndexOfFromFriendId);
        _item.setFromFriendId(_tmpFromFriendId);
        final String _tmpToFriendId;
        _tmpToFriendId = _cursor.getString(_cursorIndexOfToFriendId);
        _item.setToFriendId(_tmpToFriendId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final String _tmpMessageContent;
        _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
        _item.setMessageContent(_tmpMessageContent);
        final String _tmpExtend;
        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        _item.setExtend(_tmpExtend);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        _item.setUploaded(_tmpUploaded);
        final boolean _tmpSeeState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeeState);
        _tmpSeeState = _tmp_2 != 0;
        _item.setSeeState(_tmpSeeState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The same cleanup rule as the other readers: the query goes back to the pool only after the
      // cursor is closed, whether or not mapping succeeded.
      _statement.release();
    }
  }
}
