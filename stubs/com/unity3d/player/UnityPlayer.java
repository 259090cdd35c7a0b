// Stand-in for the Unity engine's UnityPlayer, which can't run here: it holds the current activity and
// prints and keeps each message sent to a game object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	/** Each message as "gameObject.methodName(message)", in the order sent. */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Unity invokes the object's method; here it's only logged.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String line = gameObject + "." + methodName + "(" + message + ")";
		System.out.println("Unity: " + line);
		messages.add(line);
	}
}
