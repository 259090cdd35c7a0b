// Stand-in for the tournament SDK's settings: the plug-in passes them on and reads none.
package com.pelverix.android;

public class NextpeerSettings {
}
