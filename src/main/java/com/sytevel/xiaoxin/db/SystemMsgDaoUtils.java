/*
 * Stores and reads system messages in the sysyteMessage table of livemsg.db, with each row tied to
 * a user id. Inserts take the user id from UserCache, while deletes, updates and queries take it
 * as an argument. Rows written for the cached user are therefore read back only by passing that
 * same id. Each method opens the database through MyMsgSqliteHelper and closes it before
 * returning. Rows map to SystemNotYetMsgBean, and every query reads the same set of columns.
 */
package com.sytevel.xiaoxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.SystemNotYetMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息存储在数据库
 */
public class SystemMsgDaoUtils {

	private MyMsgSqliteHelper msgSqliteHelper;

	private SQLiteDatabase db;

	/**
	 * Supplies the current user's id for every insert; the delete, update and query methods do not
	 * use it.
	 */
	private UserCache userCache;

	public SystemMsgDaoUtils(Context mContext) {
		msgSqliteHelper = new MyMsgSqliteHelper(mContext);
		userCache=UserCache.getInstance(mContext);
	}

	public void insert(List<SystemNotYetMsgBean> noyermsg) {
		db = msgSqliteHelper.getReadableDatabase();

		for (int i = 0; i < noyermsg.size(); i++) {
			ContentValues values = new ContentValues();
			SystemNotYetMsgBean bean = noyermsg.get(i);
            values.put("messageID", bean.getMessageID());
            values.put("userId", userCache.getUserId());
            values.put("createTime", bean.getCreateTime());
            values.put("url", bean.getUrl());
            values.put("title", bean.getTitle());
            values.put("status", bean.getStatus()); 
            values.put("cover", bean.getCover());
            values.put("msgType", bean.getMsgType());
            values.put("isPush", bean.getIsPush());
            values.put("content", bean.getContent());     
            // Values bind by position to the table's 11 columns in declared order, with id first.
            // With insert or ignore, a row whose (id, userId) pair already exists is skipped, so
            // its stored status is not overwritten.
            String sql = "insert or ignore into sysyteMessage values (?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[] { bean.getId(), bean.getMessageID(), userCache.getUserId(),
            		bean.getCreateTime(), bean.getUrl(), bean.getTitle(), bean.getStatus(), bean.getCover(),
            		bean.getMsgType(), bean.getIsPush(), bean.getContent() });
		}
		// The database is closed once, after the whole loop; no transaction is opened here, so
		// each execSQL commits on its own.
		db.close();
	}
	
	
	
	/**
	 * Single-message form of insert, with the same positional binding and the same skip on a
	 * duplicate (id, userId).
	 */
	public void insertOne(SystemNotYetMsgBean bean) {
		db = msgSqliteHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
            values.put("messageID", bean.getMessageID());
            values.put("userId", userCache.getUserId());
            values.put("createTime", bean.getCreateTime());
            values.put("url", bean.getUrl());
            values.put("title", bean.getTitle());
            values.put("status", bean.getStatus()); 
            values.put("cover", bean.getCover());
            values.put("msgType", bean.getMsgType());
            values.put("isPush", bean.getIsPush());
            values.put("content", bean.getContent());     
            String sql = "insert or ignore into sysyteMessage values (?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[] { bean.getId(), bean.getMessageID(), userCache.getUserId(),
            		bean.getCreateTime(), bean.getUrl(), bean.getTitle(), bean.getStatus(), bean.getCover(),
            		bean.getMsgType(), bean.getIsPush(), bean.getContent() });
		db.close();
	}
	
	

	public void deleteOne(int messageID,int userId) {
		db = msgSqliteHelper.getReadableDatabase();
		// Matches on messageID rather than the primary key id, so every row of that user with this
		// messageID is removed.
		db.execSQL("delete from sysyteMessage where messageID = "+messageID+" and userId = "+userId+";");
		db.close();
	}


	/**
	 * 根据messageID跟userId更新消息状态
	 */
	public synchronized void updateShowRed(int messageID,int userId,int status){
		db = msgSqliteHelper.getReadableDatabase();
		// The numbers are concatenated into the SQL; updateShowRed(12, 7, 2) runs update
		// sysyteMessage set status = 2 where messageID = 12 and userId = 7.
		String sql = "update sysyteMessage set status = "+status+" where messageID = "+messageID+" and userId = "+userId;
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 将该用户所有消息的状态设为2(根据userid)
	 */
	public synchronized void updateSysMsgStatus(int userId){
		db = msgSqliteHelper.getReadableDatabase();
		// Applies to every row of the user, whatever its current status; other users' rows are
		// untouched.
		String sql = "update sysyteMessage set status = 2 where userId = "+userId;
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 查询数据库所有系统消息
	 * @param userId
	 * @return
	 */
	public ArrayList<SystemNotYetMsgBean> queryAllSysyteMsg(int userId){
		db = msgSqliteHelper.getReadableDatabase();
		ArrayList<SystemNotYetMsgBean> msglist = new ArrayList<SystemNotYetMsgBean>();
		// Returns the oldest rows first by createTime; an empty result returns an empty list,
		// never null.
		String sql = "select * from sysyteMessage where userId = "+userId+" order by createTime asc;";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SystemNotYetMsgBean bean=new SystemNotYetMsgBean();
				// Columns are looked up by name, so this mapping does not depend on column order,
				// unlike the positional inserts.
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
				bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				bean.setCover(cursor.getString(cursor.getColumnIndex("cover")));
				bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				bean.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msglist.add(bean);
			}
		}
		// The cursor is closed whether or not rows were found; the list is returned after the
		// database is closed, since the beans hold values already read from the cursor.
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return msglist;
	}

	/**
	 * 根据status跟userId查询消息
	 */
	public ArrayList<SystemNotYetMsgBean> queryUnreadMsg(int status,int userId){
		db = msgSqliteHelper.getReadableDatabase();
		ArrayList<SystemNotYetMsgBean> msglist = new ArrayList<SystemNotYetMsgBean>();
		// Both filters apply together: queryUnreadMsg(0, 7) returns only rows with status 0 that
		// belong to user 7, oldest first.
		String sql = "select * from sysyteMessage where status = "+status+" and userId = "+userId+" order by createTime asc;";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SystemNotYetMsgBean bean=new SystemNotYetMsgBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
				bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				bean.setCover(cursor.getString(cursor.getColumnIndex("cover")));
				bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				bean.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msglist.add(bean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return msglist;
	}
	
	
	/**
	 * 根据messageID跟userId查询单条消息
	 */
	public SystemNotYetMsgBean queryUnreadMsgOne(int messageID,int userId){
		db = msgSqliteHelper.getReadableDatabase();
		// Stays null when no row matches, so callers must check for null.
		SystemNotYetMsgBean bean=null;
		String sql = "select * from sysyteMessage where messageID = "+messageID+" and userId = "+userId+";";
		Cursor cursor = db.rawQuery(sql, null);
		// Each matching row replaces the bean, so when several rows share this messageID the last
		// one read is returned.
		while (cursor.moveToNext()) {
			if (cursor != null && cursor.getCount() > 0) {
				bean=new SystemNotYetMsgBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
				bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				bean.setCover(cursor.getString(cursor.getColumnIndex("cover")));
				bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
				bean.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
			}
		}
		cursor.close();
		db.close();
		return bean;
	}

	/**
	 * 清空表的所有内容
	 */
	public void delelteAll() {
		// There is no userId filter, so this removes the messages of every user, not only the
		// cached one.
		db = msgSqliteHelper.getReadableDatabase();
		db.execSQL("delete from sysyteMessage;");
		db.close();
	}

}
