package com.quameto.android.solitaires;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Map;

/**
 * The application: its preferences, one editor of them, its configuration and the sign-in state.
 */
public class CardGameApplication extends Application {
	public static boolean isSignedIn;

	private static CardGameApplication instance;
	private static SolitairePreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	private static final CardAppConfig config = new CardAppConfig();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
		prefs = new SolitairePreferences(sharedPreferences);
		// One editor for the whole app: a put left without apply() goes in with the next apply().
		prefsEditor = sharedPreferences.edit();
		isSignedIn = GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static SolitairePreferences getAppPrefs() {
		return prefs;
	}

	public static SharedPreferences.Editor getAppPrefsEditor() {
		return prefsEditor;
	}

	public static CardAppConfig getAppConfig() {
		return config;
	}

	/**
	 * A thin wrapper over the app's SharedPreferences.
	 */
	public static class SolitairePreferences {
		private final SharedPreferences prefs;

		SolitairePreferences(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		public int getInt(String key, int defValue) {
			return prefs.getInt(key, defValue);
		}

		public String getString(String key, String defValue) {
			return prefs.getString(key, defValue);
		}

		public boolean getBoolean(String key, boolean defValue) {
			return prefs.getBoolean(key, defValue);
		}

		public long getLong(String key, long defValue) {
			return prefs.getLong(key, defValue);
		}

		public Map<String, ?> getAll() {
			return prefs.getAll();
		}
	}
}
