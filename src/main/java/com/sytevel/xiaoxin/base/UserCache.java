/*
 * Keeps one instance bound to the application context and reads and writes every session value
 * straight from the user_cache preferences file, so nothing is cached in fields. Each setter opens
 * its own editor and commits synchronously, so several setters in a row mean several disk writes
 * on the calling thread. Absent values fall back to defaults: 0 for ids and times, false for login
 * and the init flags, true for first and the message switches.
 */
package com.sytevel.xiaoxin.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sytevel.xiaoxin.bean.EldersBean;

/**
 * The signed-in user's session and settings, kept in shared preferences so they survive restarts.
 * String getters answer "" when nothing is stored.
 */
public class UserCache {
	private static UserCache instance;
	private final Context context;
	private final SharedPreferences sp;

	private UserCache(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
	}

	public static synchronized UserCache getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Only the application context is kept, never the context passed in, and the instance is
		// rebuilt only if that application context changes.
		if (instance == null || instance.context != app) {
			instance = new UserCache(app);
		}
		return instance;
	}

	/** Family members are platform 1, the only kind that signs in here. */
	public int getPlatform() {
		return 1;
	}

	/** Forgets the whole session: the next start shows the guide screen. */
	public void loginout() {
		// clear removes every key, so message switches and other settings return to their defaults
		// too, not just the login.
		sp.edit().clear().commit();
	}

	public String getToken() { return sp.getString("token", ""); }
	public void setToken(String token) { sp.edit().putString("token", token).commit(); }
	public int getUserId() { return sp.getInt("userId", 0); }
	public void setUserId(int userId) { sp.edit().putInt("userId", userId).commit(); }
	public String getName() { return sp.getString("name", ""); }
	public void setName(String name) { sp.edit().putString("name", name).commit(); }
	public String getPhone() { return sp.getString("phone", ""); }
	public void setPhone(String phone) { sp.edit().putString("phone", phone).commit(); }
	public String getGender() { return sp.getString("gender", ""); }
	public void setGender(String gender) { sp.edit().putString("gender", gender).commit(); }
	public String getAvatar() { return sp.getString("avatar", ""); }
	public void setAvatar(String avatar) { sp.edit().putString("avatar", avatar).commit(); }
	public long getBirth() { return sp.getLong("birth", 0); }
	public void setBirth(long birth) { sp.edit().putLong("birth", birth).commit(); }
	public long getlogintime() { return sp.getLong("logintime", 0); }
	public void setlogintime(long logintime) { sp.edit().putLong("logintime", logintime).commit(); }
	public boolean getLoginStatus() { return sp.getBoolean("loginStatus", false); }
	public void setLoginStatus(boolean status) { sp.edit().putBoolean("loginStatus", status).commit(); }
	/**
	 * first defaults to true, so a fresh install or a cleared cache reads as a first start.
	 */
	public boolean getFirst() { return sp.getBoolean("first", true); }
	public void setFirst(boolean first) { sp.edit().putBoolean("first", first).commit(); }
	public boolean getInit1() { return sp.getBoolean("init1", false); }
	public void setInit1(boolean init) { sp.edit().putBoolean("init1", init).commit(); }
	public boolean getInit2() { return sp.getBoolean("init2", false); }
	public void setInit2(boolean init) { sp.edit().putBoolean("init2", init).commit(); }
	public boolean getMSGON() { return sp.getBoolean("MSGON", true); }
	public void setMSGON(boolean on) { sp.edit().putBoolean("MSGON", on).commit(); }
	public boolean getMSGNEW() { return sp.getBoolean("MSGNEW", true); }
	public void setMSGNEW(boolean on) { sp.edit().putBoolean("MSGNEW", on).commit(); }
	public boolean getMSGTALK() { return sp.getBoolean("MSGTALK", true); }
	public void setMSGTALK(boolean on) { sp.edit().putBoolean("MSGTALK", on).commit(); }
	public boolean getMSGSOUND() { return sp.getBoolean("MSGSOUND", true); }
	public void setMSGSOUND(boolean on) { sp.edit().putBoolean("MSGSOUND", on).commit(); }
	public String getMSGID() { return sp.getString("MSGID", ""); }
	public void setMSGID(String ids) { sp.edit().putString("MSGID", ids).commit(); }
	public void setActStatus(boolean status) { sp.edit().putBoolean("actStatus", status).commit(); }
	public void setActHtml(String html) { sp.edit().putString("actHtml", html).commit(); }
	public void setIsupdate(int isupdate) { sp.edit().putInt("isupdate", isupdate).commit(); }
	public void setReadMsgTime(long time) { sp.edit().putLong("readMsgTime", time).commit(); }

	public EldersBean getEldersInfo() {
		// With nothing stored, the "{}" default yields an EldersBean whose fields are all zero,
		// false or null, so callers get a bean rather than null.
		return new Gson().fromJson(sp.getString("eldersInfo", "{}"), EldersBean.class);
	}

	public void setEldersInfo(EldersBean elder) {
		// The bean is stored as Gson JSON keyed by its field names, so renaming an EldersBean
		// field stops an old stored value from filling it.
		sp.edit().putString("eldersInfo", new Gson().toJson(elder)).commit();
	}
}
