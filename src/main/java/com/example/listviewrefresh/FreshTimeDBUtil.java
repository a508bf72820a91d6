package com.example.listviewrefresh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FreshTimeDBUtil {
	private DatabasesHelper helper;
	private SQLiteDatabase db;
	
	public FreshTimeDBUtil(Context ctx){
		helper = new DatabasesHelper(ctx);
	}
	
	public void openWritableDatabase()
	{
		db = helper.getWritableDatabase();
	}
	
	public void openReadableDatabase()
	{
		db = helper.getReadableDatabase();
	}
	
	public void closeDatabase(){
		db.close();
	}
	
	public void addRecord(String activity,String mode_page,String lastTime){
		
    	openWritableDatabase();
    	
		if(!isExitRecord(activity,mode_page)){	
			ContentValues values = new ContentValues();
			values.put(DatabasesHelper.CLASS, activity);
			values.put(DatabasesHelper.MODE_PAGE, mode_page);
			values.put(DatabasesHelper.LAST_TIME, lastTime);
			db.insert(DatabasesHelper.TABLE_FRESH, null, values);
			
		}else{
			updateLastTime(activity, mode_page, lastTime);
		}
		
		closeDatabase();
	}
	
	//更新条目
	private void updateLastTime(String activity,String mode_page,String newTime){
		
		ContentValues values = new ContentValues();
		values.put(DatabasesHelper.LAST_TIME, newTime);
				
		String selection = DatabasesHelper.CLASS + "=? and "+DatabasesHelper.MODE_PAGE+"=?";
		String[] selectionArgs = new String[]{activity,mode_page};
		db.update(DatabasesHelper.TABLE_FRESH, values, selection, selectionArgs);
	}
	
	
	//检查时候存在
	private boolean isExitRecord(String activity,String mode_page){
		boolean isRecord = false;
		String selection = DatabasesHelper.CLASS + "=? and "+ DatabasesHelper.MODE_PAGE+"=?";
		
		String[] selectionArgs = new String[]{activity,mode_page};
		
		Cursor c = db.query(DatabasesHelper.TABLE_FRESH, null, selection, selectionArgs, null, null, null);
		if (null!=c && c.moveToFirst()) {
			isRecord = true;
		}
		if (null!=c) {
			c.close();
		}
		return isRecord;
	}
	
	
	public String findLastTime(String activity,String mode_page){
		
		openWritableDatabase();
		 String selection = DatabasesHelper.CLASS + "=? and "+DatabasesHelper.MODE_PAGE+"=?";
		String[] selectionArgs = new String[]{activity,mode_page};
		
		Cursor c = db.query(DatabasesHelper.TABLE_FRESH, null, selection, selectionArgs, null, null, null);
		String date = String.valueOf(System.currentTimeMillis());
		if (null!=c && c.moveToFirst()) {
			date = c.getString(c.getColumnIndex(DatabasesHelper.LAST_TIME));
		}
		if (null!=c) {
			c.close();
		}
		closeDatabase();
		return date;
	}
}
