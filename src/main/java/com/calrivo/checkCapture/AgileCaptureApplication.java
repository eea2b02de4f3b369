package com.calrivo.checkCapture;

import android.app.Application;

import com.calrivo.checkCapture.server.ServerBridge;

/**
 * The application: creates the one bridge to the validation server that every service uses.
 */
public class AgileCaptureApplication extends Application {

	public static ServerBridge bridge;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity or service starts, so services can read the bridge without a
		// null check.
		bridge = new ServerBridge(this);
	}
}
