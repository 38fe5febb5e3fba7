/*
 * Keeps the activity and its preferences in statics so that code without a Context can read and
 * write settings, vibrate and finish the activity. init must run before any other call.
 */
package net.osaris.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * Ties the game to its activity: saved settings, vibration and leaving the game.
 */
public class OsarisTools {
	public static Activity activity;
	public static boolean vibrate=true;
	private static SharedPreferences preferences;

	public static void init(Activity a){
		activity=a;
		// The activity's own private preferences.
		preferences=a.getPreferences(Context.MODE_PRIVATE);
	}
	public static int getIntValue(String key,int defaultValue){
		return preferences.getInt(key,defaultValue);
	}
	public static boolean getBooleanValue(String key,boolean defaultValue){
		return preferences.getBoolean(key,defaultValue);
	}
	public static void setValue(String key,int value){
		// apply updates memory at once and writes to disk in the background.
		preferences.edit().putInt(key,value).apply();
	}
	public static void setValue(String key,boolean value){
		preferences.edit().putBoolean(key,value).apply();
	}
	/** Vibrates for ms milliseconds while the vibration setting is on. */
	public static void vibrate(long ms){
		if(vibrate)((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}
	public static void exit(){
		activity.finish();
	}
	public static void exit(long ms){
		// Posted to the main looper so it can be called from the GL thread and still finish the
		// activity on the UI thread after ms.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			public void run(){
				exit();
			}
		},ms);
	}
}
