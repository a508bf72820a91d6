/*
 * Asks the server to delete one reminder: the reminder id goes in a JSON body, and the cached user
 * token goes in the URL query string.
 */
package com.sytevel.xiaoxin.data;

import android.content.Context;

import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommen
{

	public static void deleteKnock(Context context,int reminderId)
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			jsonobj.put("reminderId", reminderId);
		} catch (JSONException e)
		{
			// A failed put is only logged, and the code goes on with the object as it stands.
			e.printStackTrace();
		}
        // No reference is kept and both callbacks are empty, so the caller gets no word of success
        // or failure.
        @SuppressWarnings("unused")
		HttpUtil httpUtil = new HttpUtil(context, "v1/reminder/delReminder" + "?token=" + UserCache.getInstance(context).getToken(), jsonobj, false, false, false)
		{

			@Override
			public void onRequestFinish()
			{

			}

			@Override
			public void onRequestFailure()
			{

			}
		};
	}
}
