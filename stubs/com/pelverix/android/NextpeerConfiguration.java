// Stand-in for the tournament SDK's configuration: it keeps what the game hands it.
package com.pelverix.android;

import android.content.Context;

public class NextpeerConfiguration {
	public final Context context;
	public final String key;
	public final NextpeerListener listener;
	public NextpeerScreenshotTaker screenshotTaker;
	public NextpeerFacebookBridge facebookBridge;
	public NextpeerSettings settings;

	public NextpeerConfiguration(Context context, String key, NextpeerListener listener) {
		this.context = context;
		this.key = key;
		this.listener = listener;
	}

	public NextpeerConfiguration setScreenshotTaker(NextpeerScreenshotTaker screenshotTaker) {
		this.screenshotTaker = screenshotTaker;
		return this;
	}

	public NextpeerConfiguration setFacebookBridge(NextpeerFacebookBridge facebookBridge) {
		this.facebookBridge = facebookBridge;
		return this;
	}

	public NextpeerConfiguration setSettings(NextpeerSettings settings) {
		this.settings = settings;
		return this;
	}
}
