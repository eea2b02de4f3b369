/*
 * Loads key-value settings from an asset file once and serves lookups from a lazily created
 * singleton.
 */
package com.calrivo.checkCapture.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from the config.properties file shipped in its assets.
 */
public class Config {

	private static final String TAG = "Config";
	private static final String CONFIG_FILE = "config.properties";
	private static Config config;

	private final Properties properties = new Properties();

	private Config(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			// On failure the properties stay empty and every get returns null.
			Log.e(TAG, "Unable to read " + CONFIG_FILE, e);
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. Only the first call's
	 * context is used to read the assets.
	 */
	public static synchronized Config getConfig(Context context) {
		if (config == null) {
			config = new Config(context);
		}
		return config;
	}

	public String get(String key) {
		return properties.getProperty(key);
	}
}
