package com.pelverix.unity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerSettings;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NextpeerUnityTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).create().get();
		UnityPlayer.messages.clear();
		Nextpeer.calls.clear();
		Nextpeer.configuration = null;
	}

	@Test
	public void startUpHandsTheSdkOneConfigurationAndStartsIt() {
		NextpeerFacebookBridge bridge = new NextpeerFacebookBridge() {};
		NextpeerSettings settings = new NextpeerSettings();
		NextpeerUnity.setFacebookBridge(bridge);
		NextpeerUnity.initialize("key-1", settings);

		NextpeerConfiguration configuration = Nextpeer.configuration;
		assertSame(UnityPlayer.currentActivity, configuration.context);
		assertEquals("key-1", configuration.key);
		assertNotNull(configuration.listener);
		assertNotNull(configuration.screenshotTaker);
		assertSame(bridge, configuration.facebookBridge);
		assertSame(settings, configuration.settings);
		assertEquals(Arrays.asList("initialize(key-1)", "onStart()"), Nextpeer.calls);

		NextpeerUnity.initialize("key-2");
		assertEquals("key-2", Nextpeer.configuration.key);
		assertNotNull(Nextpeer.configuration.settings);
		assertNotSame(settings, Nextpeer.configuration.settings);
	}

	@Test
	public void screenshotHandlerGetsUnitysFramesOnceItAsksForThem() {
		NextpeerUnity.initialize("key");
		assertFalse(NextpeerUnity.frameStart(1, 10));

		NextpeerUnity.captureMoment();
		assertTrue(UnityPlayer.messages.contains("Nextpeer.RequestNextFrameNotifications()"));
		assertTrue(NextpeerUnity.frameStart(1, 11));
		NextpeerUnity.frameEnd();
		assertTrue(Nextpeer.calls.contains("frameTaken(11)"));
		assertFalse(NextpeerUnity.frameStart(1, 12));
	}
}
