/*
 * Reads and writes the notyet_message table of livemsg.db, mapping its rows to NoYetBean objects.
 * Each public method opens the database through MyMsgSqliteHelper, runs its statement, and closes
 * it before returning, so no handle stays open between calls. A type or msgType argument picks the
 * table, and only the value 1 is handled. Any other value opens and closes the database without
 * touching data, or returns an empty list.
 */
package com.sytevel.xiaoxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevel.xiaoxin.bean.NoYetBean;

import java.util.ArrayList;
import java.util.List;

public class NotYetMsgUtils {

	private MyMsgSqliteHelper msgSqliteHelper;
	/**
	 * Holds the handle of the call in progress; every method reassigns it on entry and closes it
	 * on exit.
	 */
	private SQLiteDatabase db;
	private List<NoYetBean> noyermsglist;

	/**
	 * 实例化数据库
	 * 
	 * @param mContext
	 */
	public NotYetMsgUtils(Context mContext) {
		msgSqliteHelper = new MyMsgSqliteHelper(mContext);
	}

	/**
	 * 根据消息类型插入数据
	 * 
	 * @param msgtype
	 * @param noyermsg
	 */
	public void insert( int msgtype, List<NoYetBean> noyermsg) {
		// 根据传来的类型写入对应的表
		db = msgSqliteHelper.getReadableDatabase();
		switch (msgtype) {
		case 1:
			for (int i = 0; i < noyermsg.size(); i++) {
				ContentValues values = new ContentValues();
				NoYetBean bean = noyermsg.get(i);
				values.put("status", bean.getStatus());
				values.put("time", bean.getTime());
				values.put("elderId", bean.getElderId());
				values.put("livingId", bean.getLivingId());
				values.put("type", bean.getType());
				values.put("content", bean.getContent());
				values.put("media", bean.getMedia());
				values.put("mtype", bean.getMtype());

				// getUser() must return a non-null object for each bean, or this throws partway
				// through; each earlier db.insert was its own statement, so those rows remain
				// stored.
				values.put("user_id", bean.getUser().getId());
				values.put("user_name", bean.getUser().getName());
				values.put("user_avatar", bean.getUser().getAvatar());

				// _id is AUTOINCREMENT and no value is supplied here, so inserting the same bean
				// twice stores two rows.
				db.insert("notyet_message", null, values);
			}
			break;

		default:
			break;
		}
		db.close();
	}

	public void deleteOne(int type, int id) {
		db = msgSqliteHelper.getReadableDatabase();
		switch (type) {
		case 1:
			// Matches the table's autoincrement _id; the query methods do not copy _id into the
			// beans they return, so the caller needs this id from elsewhere.
			db.execSQL("delete from notyet_message where _id=" + id + ";");
			break;

		default:
			break;
		}
		db.close();
	}

	/**
	 * 清空表的所有内容 1表示未读消息表
	 */
	public void delelteAll(int type) {
		db = msgSqliteHelper.getReadableDatabase();

		switch (type) {
		case 1:
			db.execSQL("delete from notyet_message;");
			break;
		}
		db.close();
	}

	/**
	 * 根据传来的数据类型查询哪张表 with status
	 * 
	 * @param msgType
	 * @param status
	 * @return
	 */
	public ArrayList<NoYetBean> queryNoYet(int msgType, int status) {
		db = msgSqliteHelper.getReadableDatabase();
		NoYetBean user;
		ArrayList<NoYetBean> msglist = new ArrayList<NoYetBean>();
		switch (msgType) {
		case 1:
			// Returns the newest rows first by insertion order; for example, status 0 builds
			// select * from notyet_message where status = 0 order by _id desc.
			String sql = "select * from notyet_message where status = "+status+" order by _id desc;";
			Cursor cursor = db.rawQuery(sql, null);
			// An empty result skips the loop and leaves msglist empty; the cursor is still closed
			// below.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					user = new NoYetBean();
					user.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					user.setElderId(cursor.getInt(cursor.getColumnIndex("elderId")));
					user.setLivingId(cursor.getInt(cursor.getColumnIndex("livingId")));
					user.setType(cursor.getInt(cursor.getColumnIndex("type")));
					user.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					user.setContent(cursor.getString(cursor.getColumnIndex("content")));
					user.setMedia(cursor.getString(cursor.getColumnIndex("media")));
					user.setMtype(cursor.getInt(cursor.getColumnIndex("mtype")));

					// Writes through the bean's public user field, which must already be non-null
					// right after new NoYetBean().
					user.user.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
					user.user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
					user.user.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));

					msglist.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			break;
		default:
			break;
		}
		db.close();
		return msglist;
	}

	public synchronized void updateStatus() {
		db = msgSqliteHelper.getReadableDatabase();
		// There is no where clause, so every row gets status 1 and a later queryNoYet(1, 1)
		// returns all rows.
		String sql = "update notyet_message set status = 1";
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 根据传来的数据类型查询哪张表
	 * 
	 * @param msgType
	 * @return all
	 */
	public ArrayList<NoYetBean> queryAll(int msgType) {
		db = msgSqliteHelper.getReadableDatabase();
		NoYetBean user;
		ArrayList<NoYetBean> msglist = new ArrayList<NoYetBean>();
		switch (msgType) {
		case 1:
			// Uses the same mapping as queryNoYet but without the status filter, and still returns
			// the newest rows first.
			String sql = "select * from notyet_message order by _id desc;";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					user = new NoYetBean();
					user.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					user.setElderId(cursor.getInt(cursor.getColumnIndex("elderId")));
					user.setLivingId(cursor.getInt(cursor.getColumnIndex("livingId")));
					user.setType(cursor.getInt(cursor.getColumnIndex("type")));
					user.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					user.setContent(cursor.getString(cursor.getColumnIndex("content")));
					user.setMedia(cursor.getString(cursor.getColumnIndex("media")));
					user.setMtype(cursor.getInt(cursor.getColumnIndex("mtype")));

					user.user.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
					user.user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
					user.user.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));

					msglist.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			break;
		default:
			break;
		}
		db.close();
		return msglist;
	}

}
