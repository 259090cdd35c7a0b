// Stand-in for the tournament SDK's GL frame grabber, a renderer: it grabs no pixels, it only notes in
// Nextpeer's list which frame it took.
package com.pelverix.android.screenshot;

import android.content.Context;

import com.pelverix.android.Nextpeer;

public abstract class NPGLScreenshotHandler {
	private final boolean mRecording;
	private boolean mWantsFrame;
	private boolean mDestroyed;
	private int mImageHashCode;

	public NPGLScreenshotHandler(Context context, boolean isRecording) {
		mRecording = isRecording;
	}

	/** The SDK asks for a frame: the handler asks the game for frame notifications. */
	public void requestFrame() {
		if (!mDestroyed) {
			mWantsFrame = true;
			requestNextFrameNotifications();
		}
	}

	/** Whether the handler wants the frame that starts now. */
	public boolean frameStart(int callersHashCode, int imageHashCode) {
		mImageHashCode = imageHashCode;
		return mWantsFrame;
	}

	/** Takes the frame it wanted; unless recording, it wants none after it. */
	public void frameEnd() {
		if (mWantsFrame) {
			Nextpeer.note("frameTaken", mImageHashCode);
			mWantsFrame = mRecording;
		}
	}

	public void destroy() {
		mDestroyed = true;
		mWantsFrame = false;
	}

	protected abstract void requestNextFrameNotifications();
}
