// Stand-in for the tournament SDK's reason why a synchronized event fired.
package com.pelverix.android;

public enum NextpeerSynchronizedEventFire {
	ALL_REACHED,
	TIMEOUT
}
