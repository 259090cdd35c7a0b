// Stand-in for the tournament SDK's screenshot taker: the game hands the SDK a handler for frames.
package com.pelverix.android;

import android.content.Context;

import com.pelverix.android.screenshot.NPGLScreenshotHandler;

public interface NextpeerScreenshotTaker {
	interface ScreenshotCreateHandlerCallback {
		void completed(NPGLScreenshotHandler handler);
	}

	void createHandler(Context context, boolean isRecording, ScreenshotCreateHandlerCallback callback);
}
