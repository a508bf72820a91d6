/*
 * Defines the schema of the message database livemsg.db at version 3. onCreate builds both message
 * tables, while onUpgrade only runs the system-message table statement and leaves the stored
 * notyet_message rows in place. NotYetMsgUtils and SystemMsgDaoUtils each open the database
 * through this helper.
 */
package com.sytevel.xiaoxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息提示
 * 
 * 
 */
public class MyMsgSqliteHelper extends SQLiteOpenHelper {

	String notyet_message = "create table notyet_message ("
			+ "_id integer primary key AUTOINCREMENT," + "status integer,"
			+ "time long," + "elderId integer," + "livingId integer,"
			+ "type integer," + "content text," + "user_id integer,"
			+ "user_name text," + "user_avatar text,"
			+ "media text,mtype integer" + ");";

	/**
	 * The composite key (id, userId) lets the same message id be kept once per user, and the
	 * insert or ignore statements in SystemMsgDaoUtils depend on this key.
	 */
	private String sysyteMessage="create table sysyteMessage("+"id integer ,"+"messageID integer ,"
    		+"userId integer ,"+"createTime long," +"url text,"+ "title text," +"status integer,"
    		+"cover text,"+"msgType integer,"+"isPush integer,"+"content text ,"+" primary key ( id , userId));";

	public MyMsgSqliteHelper(Context context) {
		// 参数1 上下文对象
		// 参数2 数据库名称
		// 参数3 null
		// 参数4 版本号
		// 创建数据库 获取数据库
		super(context, "livemsg.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(notyet_message);
		db.execSQL(sysyteMessage);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(sysyteMessage);
	}

}
