/*
 * Singleton over the app's default SharedPreferences. initInstance creates it once and getInstance
 * returns it, or null before that. Typed getters read keys with defaults. One Editor is made in
 * the constructor and reused, and every setter puts its value and calls commit, which writes
 * synchronously before returning.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class PreferenceStore {

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;

	private static PreferenceStore instance;
	private Context context;
	
	private PreferenceStore(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefEditor = prefs.edit();
	}
	
	public static PreferenceStore getInstance() {
		return instance;
	}
	
	/**
	 * Later calls ignore their context and return the existing instance. On failure it shows the
	 * exception message as a toast and returns null.
	 */
	public static PreferenceStore initInstance(Context context) {
		try {
			synchronized (PreferenceStore.class) {
				if (null == instance) {
					instance = new PreferenceStore(context);
				}
			}
		} catch (Exception ex) {
			Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
			return null;
		}
		
		return instance;
	}
	
	// ALL GETTERS
	public String getFlashMode() {
		// Null when no flash mode has been stored.
		return prefs.getString("PREF_CAMERA_FOCUS_MODE", null);
	}
	
	public int getCameraId() {
		return prefs.getInt("PREF_CAMERA_ID", 0);
	}
	
	public int getSelfTimer() {
		return prefs.getInt("PREF_CAMERA_SELF_TIMER", 0);
	}
	
	public float getFloat(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}
	
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
	
	// ALL SETTERS
	public void setFlashMode(String flashMode) {
		
		// Stored under the same PREF_CAMERA_FOCUS_MODE key that getFlashMode reads back.
		prefEditor.putString("PREF_CAMERA_FOCUS_MODE", flashMode);
		prefEditor.commit();
	}
	
	public void setCameraId(int cameraId) {
		
		prefEditor.putInt("PREF_CAMERA_ID", cameraId);
		prefEditor.commit();
	}
	
	public void setSelfTimer(int selfTimer) {
		prefEditor.putInt("PREF_CAMERA_SELF_TIMER", selfTimer);
		prefEditor.commit();
	}
	
	public void putFloat(String key, float value) {
		prefEditor.putFloat(key, value);
		prefEditor.commit();
	}
	
	public void putInt(String key, int value) {
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}
	
	public void putBoolean(String key, boolean value) {
		prefEditor.putBoolean(key, value);
		prefEditor.commit();
	}
}
