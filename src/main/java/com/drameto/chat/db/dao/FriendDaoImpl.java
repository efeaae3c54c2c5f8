/*
 * Implements FriendDao against a RoomDatabase by preparing each SQL statement once in the
 * constructor and reusing it per call. Writes go through an insertion adapter (INSERT OR REPLACE),
 * a deletion adapter and an update adapter, each binding a FriendBean's fields to numbered
 * placeholders, or through shared statements for deleteAll and updateFriendState; every write runs
 * in its own transaction that is marked successful and ended in a finally block. Reads build a
 * RoomSQLiteQuery and copy each cursor row into a new FriendBean column by column, then close the
 * cursor and release the query. Booleans are stored as 1 or 0 and read back with any nonzero value
 * meaning true.
 */
package com.drameto.chat.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.drameto.chat.model.db.bean.FriendBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FriendDaoImpl implements FriendDao {
  /**
   * Database that every statement and transaction in this class runs against; the adapters below
   * are built on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole FriendBean with INSERT OR REPLACE; both insertAll and insertOrReplace use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFriendBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFriendBean;

  /**
   * Rewrites all twelve columns of the row whose id matches the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFriendBean;

  /**
   * Shared statements are compiled once and handed out by acquire; each must be given back with
   * release after use, which the methods below do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFriendState;

  public FriendDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendBean = new EntityInsertionAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind below, from addDate at 1
        // through lastMsgid at 12, so adding or reordering a column means renumbering every bind
        // call.
        return "INSERT OR REPLACE INTO `friend_bean`(`addDate`,`authEmail`,`authStatus`,`headImgUrl`,`id`,`isVip`,`nick_name`,`sex`,`friendSate`,`applyStatus`,`applyTime`,`lastMsgid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        // Primitive long and int fields bind directly because they cannot be null; only the String
        // fields need the null checks below.
        stmt.bindLong(1, value.getAddDate());
        final int _tmp;
        // SQLite has no boolean type, so authEmail is stored as 1 for true and 0 for false; the
        // readers turn it back with a nonzero test.
        _tmp = value.isAuthEmail() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getAuthStatus());
        if (value.getHeadImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadImgUrl());
        }
        // A null id is bound as SQL NULL rather than skipped, so every placeholder is filled.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
        final int _tmp_1;
        _tmp_1 = value.isVip() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickname());
        }
        if (value.getSex() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSex());
        }
        final int _tmp_2;
        _tmp_2 = value.isFriendSate() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getApplyStatus());
        stmt.bindLong(11, value.getApplyTime());
        if (value.getLastMsgid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastMsgid());
        }
      }
    };
    this.__deletionAdapterOfFriendBean = new EntityDeletionOrUpdateAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on id alone; the bean's other fields play no part.
        return "DELETE FROM `friend_bean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFriendBean = new EntityDeletionOrUpdateAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: the first twelve set every column including id itself, and the
        // thirteenth is the WHERE id. OR ABORT stops the statement and undoes its changes on a
        // constraint violation.
        return "UPDATE OR ABORT `friend_bean` SET `addDate` = ?,`authEmail` = ?,`authStatus` = ?,`headImgUrl` = ?,`id` = ?,`isVip` = ?,`nick_name` = ?,`sex` = ?,`friendSate` = ?,`applyStatus` = ?,`applyTime` = ?,`lastMsgid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        stmt.bindLong(1, value.getAddDate());
        final int _tmp;
        _tmp = value.isAuthEmail() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getAuthStatus());
        if (value.getHeadImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadImgUrl());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
        final int _tmp_1;
        _tmp_1 = value.isVip() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickname());
        }
        if (value.getSex() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSex());
        }
        final int _tmp_2;
        _tmp_2 = value.isFriendSate() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getApplyStatus());
        stmt.bindLong(11, value.getApplyTime());
        if (value.getLastMsgid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastMsgid());
        }
        // The bean's id is bound again at position 13 for the WHERE clause, so the id written and
        // the id matched are always the same value and update cannot change a row's id.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same SQL as FriendDao.deleteAll, held here so the statement can be compiled once and
        // reused.
        final String _query = "DELETE FROM friend_bean";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFriendState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the flag and 2 is the id, matching the bind order in updateFriendState.
        final String _query = "UPDATE friend_bean SET friendSate = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<FriendBean> friends) {
    // The transaction makes the list all-or-nothing: if inserting any bean throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written
    // in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendBean.insert(friends);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FriendBean friend) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one bean; if no row has its id, nothing changes and no
      // error is raised.
      __updateAdapterOfFriendBean.handle(friend);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(FriendBean friend) {
    __db.beginTransaction();
    try {
      // Even a single insert runs in a transaction, so a failure leaves the table as it was.
      __insertionAdapterOfFriendBean.insert(friend);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FriendBean> getAll() {
    final String _sql = "SELECT * FROM friend_bean order by addDate desc";
    // The 0 is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is read fully before returning, so the list holds plain beans with no open link
    // to the database.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks any of these twelve columns.
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfAuthEmail = _cursor.getColumnIndexOrThrow("authEmail");
      final int _cursorIndexOfAuthStatus = _cursor.getColumnIndexOrThrow("authStatus");
      final int _cursorIndexOfHeadImgUrl = _cursor.getColumnIndexOrThrow("headImgUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("isVip");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfFriendSate = _cursor.getColumnIndexOrThrow("friendSate");
      final int _cursorIndexOfApplyStatus = _cursor.getColumnIndexOrThrow("applyStatus");
      final int _cursorIndexOfApplyTime = _cursor.getColumnIndexOrThrow("applyTime");
      final int _cursorIndexOfLastMsgid = _cursor.getColumnIndexOrThrow("lastMsgid");
      // getCount only sizes the list up front; an empty table yields an empty list, never null.
      final List<FriendBean> _result = new ArrayList<FriendBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FriendBean _item;
        _item = new FriendBean();
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        _item.setAddDate(_tmpAddDate);
        final boolean _tmpAuthEmail;
        final int _tmp;
        // Any nonzero stored value reads as true, not only 1.
        _tmp = _cursor.getInt(_cursorIndexOfAuthEmail);
        _tmpAuthEmail = _tmp != 0;
        _item.setAuthEmail(_tmpAuthEmail);
        final int _tmpAuthStatus;
        _tmpAuthStatus = _cursor.getInt(_cursorIndexOfAuthStatus);
        _item.setAuthStatus(_tmpAuthStatus);
        final String _tmpHeadImgUrl;
        // getString returns null for a SQL NULL, so strings stored as null come back as null.
        _tmpHeadImgUrl = _cursor.getString(_cursorIndexOfHeadImgUrl);
        _item.setHeadImgUrl(_tmpHeadImgUrl);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpVip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp_1 != 0;
        _item.setVip(_tmpVip);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final boolean _tmpFriendSate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFriendSate);
        _tmpFriendSate = _tmp_2 != 0;
        _item.setFriendSate(_tmpFriendSate);
        final int _tmpApplyStatus;
        _tmpApplyStatus = _cursor.getInt(_cursorIndexOfApplyStatus);
        _item.setApplyStatus(_tmpApplyStatus);
        final long _tmpApplyTime;
        _tmpApplyTime = _cursor.getLong(_cursorIndexOfApplyTime);
        _item.setApplyTime(_tmpApplyTime);
        final String _tmpLastMsgid;
        _tmpLastMsgid = _cursor.getString(_cursorIndexOfLastMsgid);
        _item.setLastMsgid(_tmpLastMsgid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if mapping throws, which returns
      // the pooled RoomSQLiteQuery for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(FriendBean friend) {
    __db.beginTransaction();
    try {
      // Deletes by id only; a bean with no matching row deletes nothing.
      __deletionAdapterOfFriendBean.handle(friend);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so it is returned even when the delete throws.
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

  @Override
  public void updateFriendState(String friendId, boolean friendState) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFriendState.acquire();
    __db.beginTransaction();
    try {
      // Arguments are bound by position: 1 gets the flag as 1 or 0 and 2 gets the id. For example
      // updateFriendState("u1", true) runs UPDATE friend_bean SET friendSate = 1 WHERE id = 'u1'.
      int _argIndex = 1;
      final int _tmp;
      _tmp = friendState ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // With a null id the clause becomes id = NULL, which SQL never treats as true, so no row is
      // updated.
      if (friendId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, friendId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFriendState.release(_stmt);
    }
  }

  @Override
  public FriendBean findById(String friendId) {
    final String _sql = "SELECT * FROM friend_bean WHERE id = ?";
    // Unlike the shared statements, this query is acquired on each call with room for one
    // argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (friendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfAuthEmail = _cursor.getColumnIndexOrThrow("authEmail");
      final int _cursorIndexOfAuthStatus = _cursor.getColumnIndexOrThrow("authStatus");
      final int _cursorIndexOfHeadImgUrl = _cursor.getColumnIndexOrThrow("headImgUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("isVip");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfFriendSate = _cursor.getColumnIndexOrThrow("friendSate");
      final int _cursorIndexOfApplyStatus = _cursor.getColumnIndexOrThrow("applyStatus");
      final int _cursorIndexOfApplyTime = _cursor.getColumnIndexOrThrow("applyTime");
      final int _cursorIndexOfLastMsgid = _cursor.getColumnIndexOrThrow("lastMsgid");
      final FriendBean _result;
      // Only the first matching row is mapped; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new FriendBean();
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        _result.setAddDate(_tmpAddDate);
        final boolean _tmpAuthEmail;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAuthEmail);
        _tmpAuthEmail = _tmp != 0;
        _result.setAuthEmail(_tmpAuthEmail);
        final int _tmpAuthStatus;
        _tmpAuthStatus = _cursor.getInt(_cursorIndexOfAuthStatus);
        _result.setAuthStatus(_tmpAuthStatus);
        final String _tmpHeadImgUrl;
        _tmpHeadImgUrl = _cursor.getString(_cursorIndexOfHeadImgUrl);
        _result.setHeadImgUrl(_tmpHeadImgUrl);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpVip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp_1 != 0;
        _result.setVip(_tmpVip);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _result.setSex(_tmpSex);
        final boolean _tmpFriendSate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFriendSate);
        _tmpFriendSate = _tmp_2 != 0;
        _result.setFriendSate(_tmpFriendSate);
        final int _tmpApplyStatus;
        _tmpApplyStatus = _cursor.getInt(_cursorIndexOfApplyStatus);
        _result.setApplyStatus(_tmpApplyStatus);
        final long _tmpApplyTime;
        _tmpApplyTime = _cursor.getLong(_cursorIndexOfApplyTime);
        _result.setApplyTime(_tmpApplyTime);
        final String _tmpLastMsgid;
        _tmpLastMsgid = _cursor.getString(_cursorIndexOfLastMsgid);
        _result.setLastMsgid(_tmpLastMsgid);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
