/*
 * Builds the local cache database living.db, version 2, with content, like and comment tables for
 * two kinds of living feeds. A fresh install gets elderLivingContentNew directly. An upgrade
 * instead creates that table, copies every row of the older elderLivingContent into it with an
 * empty user_job, and then drops the old table. The string fields hold only DDL and are run by
 * execSQL in onCreate or onUpgrade.
 */
package com.sytevel.xiaoxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytevel.xiaoxin.tools.MyLog;

/**
 * 动态
 * 
 * 
 */
public class MySqliteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Older content schema without user_job; onCreate never creates it, and it only serves as the
	 * copy source in onUpgrade.
	 */
	String elderLivingContent = "create table elderLivingContent ("
			+ "_id integer primary key AUTOINCREMENT," + "platform integer,"
			+ "_uid integer," + "content text," + "_type integer,"
			+ "media text," + "like_count integer,"
			+ "comment_count integer," + "create_time long,"
			+ "update_time long," + "staff_id integer,"
			+ "staff_name text," + "staff_avatar text," + "user_id integer,"
			+ "user_name text," + "user_avatar text," + "user_platform integer"
			+ ");";

	/**
	 * Has the same columns as elderLivingContent in the same order, plus user_job last; the
	 * positional INSERT ... SELECT in onUpgrade depends on that order.
	 */
	String elderLivingContentNew = "create table elderLivingContentNew ("
			+ "_id integer primary key AUTOINCREMENT," + "platform integer,"
			+ "_uid integer," + "content text," + "_type integer,"
			+ "media text," + "like_count integer,"
			+ "comment_count integer," + "create_time long,"
			+ "update_time long," + "staff_id integer,"
			+ "staff_name text," + "staff_avatar text," + "user_id integer,"
			+ "user_name text," + "user_avatar text," + "user_platform integer,"
			+ "user_job text" + ");";

	/**
	 * Rows are keyed by the pair (_id, living_id), so one like id may appear under several living
	 * entries but only once per entry.
	 */
	String elderLivingLikes = "create table elderLivingLikes ("
			+ "_id integer ," + "living_id integer," + "like_time long,"
			+ "user_id integer," + "user_name text," + "user_avatar text,"
			+ "user_platform integer,"
			+ "primary key (_id,living_id)" + ");";

	String elderLivingComments = "create table elderLivingComments("
			+ "_id integer ," + "living_id integer," + "comment_info text,"
			+ "create_time long," + "user_id integer," + "user_name text,"
			+ "user_avatar text," + "user_platform integer,"
			+ "primary key (_id,living_id)" + ");";

	String nursingLivingContent = "create table nursingLivingContent ("
			+ "_id integer primary key AUTOINCREMENT," + "content text,"
			+ "photos text," + "video text," + "_type integer,"
			+ "like_count integer," + "staff_id integer,"
			+ "staff_name text," + "staff_avatar text,"
			+ "staff_platform integer," + "create_time long,"
			+ "update_time long" + "); ";

	String nursingLivingLikes = "create table nursingLivingLikes ("
			+ "_id integer ," + "living_id integer," + "like_time long,"
			+ "user_id integer," + "user_name text," + "user_avatar text,"
			+ "user_platform integer,"
			+ "primary key (_id,living_id)" + ");";

	String nursingLivingComments = "create table nursingLivingComments("
			+ "_id integer ," + "living_id integer," + "comment_info text,"
			+ "create_time long," + "user_id integer," + "user_name text,"
			+ "user_avatar text," + "user_platform integer,"
			+ "primary key (_id,living_id)" + ");";

	public MySqliteOpenHelper(Context context) {
		// 参数1 上下文对象
		// 参数2 数据库名称
		// 参数3 null
		// 参数4 版本号
		// 创建数据库 获取数据库
		super(context, "living.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(elderLivingContentNew);
		db.execSQL(elderLivingLikes);
		db.execSQL(elderLivingComments);

		db.execSQL(nursingLivingContent);
		db.execSQL(nursingLivingLikes);
		db.execSQL(nursingLivingComments);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(elderLivingContentNew);
		// Copies by position: the 17 old columns fill the first 17 new ones, and the empty string
		// literal fills user_job, the 18th.
		db.execSQL("INSERT INTO elderLivingContentNew SELECT _id ,platform ,_uid ,content ,_type ,media ,like_count ,comment_count ,create_time ,update_time ,staff_id ,staff_name"
				+ " ,staff_avatar ,user_id ,user_name ,user_avatar ,user_platform , \"\" FROM elderLivingContent");
		// Runs only after the copy has succeeded, since execSQL throws on failure and this drop is
		// then never reached.
		db.execSQL("DROP TABLE elderLivingContent");
		MyLog.e("升級成功！");
	}

}
