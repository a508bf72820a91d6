package com.example.listviewrefresh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabasesHelper extends SQLiteOpenHelper{
	private final String CREATE_TABLE_FRESH = "CREATE TABLE " +TABLE_FRESH + "("
			+ _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT, "
			+ CLASS + " VARCHAR," + MODE_PAGE + " VARCHAR, " + LAST_TIME +" VARCHAR)";
	
	public DatabasesHelper(Context ctx) {
		super(ctx, DB_NAME, null, VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FRESH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public final static int VERSION = 1;// 数据库版本
	public final static String DB_NAME = "fresh_db.db";// 数据库名字
	
	public static final String _ID = "_ID"; // 表格索引
	public static final String CLASS = "class";
	public static final String MODE_PAGE = "mode_page";
	public static final String LAST_TIME = "last_time";// 上次更新时间（毫秒）
	public static final String REMAIN = "REMAIN";
	
	public final static String TABLE_FRESH = "Fresh";
}
