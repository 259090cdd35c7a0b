// Stand-in for the tournament SDK's Facebook bridge, a sign-in service: the SDK here calls nothing on it.
package com.pelverix.android;

public interface NextpeerFacebookBridge {
}
