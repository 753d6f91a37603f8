/*
 * Keeps one session string in a private SharedPreferences file so it survives restarts; LlJsonHttp
 * writes it from Set-Cookie and reads it back for the Cookie header.
 */
package com.solnerio.app.http;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionUtil 
{
	private static final String SP_NAME = "session_info";
	private static final String SESSION_ID = "session_id";
	
	public synchronized static void setSessionId(Context context,String sId)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = sp.edit();  
		editor.putString(SESSION_ID, sId);  
		// commit writes to disk before returning, so a read right after sees the new id.
		editor.commit(); 
	}
	
	public synchronized static String getSessionId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing has been saved.
		return sp.getString(SESSION_ID, "");
	}
	
	public static void clearSessionId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();  
		editor.remove(SESSION_ID);
		editor.commit();
	}
}
