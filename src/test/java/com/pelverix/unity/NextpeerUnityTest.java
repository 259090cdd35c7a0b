/*
 * Drives NextpeerUnity, which sits between a Unity game and the Nextpeer SDK, under Robolectric
 * and judges it by two shared logs: Nextpeer.calls, one "name(arguments)" line per SDK call, and
 * UnityPlayer.messages, one "object.method(argument)" line per message to Unity. Tests play the
 * service side through Nextpeer's startTournament, closeDashboard and receiveMessage, which call
 * back through the listener NextpeerUnity registered at start-up. Objects handed to Unity travel
 * as an ID in the message argument; lastId reads it back and retrieveObjectWithId resolves it.
 * Both logs and the configuration are static, so setUp resets them before every test.
 */
package com.pelverix.unity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.NextpeerSynchronizedEventFire;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.pelverix.android.NextpeerTournamentStatusInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NextpeerUnityTest {

	@Before
	public void setUp() {
		// Start-up passes this activity to the SDK as its context, as the configuration check
		// below expects, so it must be set before any initialize call.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).create().get();
		UnityPlayer.messages.clear();
		Nextpeer.calls.clear();
		// A null configuration is what makes Nextpeer.isNextpeerInitialized return false, which
		// statusAnswersFromTheSdk relies on before it initializes.
		Nextpeer.configuration = null;
	}

	/** Initializes as Unity does, then clears what start-up sent. */
	private static void initialize() {
		// Start-up itself logs "initialize(key)" and "onStart()"; clearing both logs lets tests
		// compare whole lists against only their own calls.
		NextpeerUnity.initialize("key");
		UnityPlayer.messages.clear();
		Nextpeer.calls.clear();
	}

	/** The argument of the last message Unity received: the stored object's ID. */
	private static String lastId(String handler) {
		// Throws IndexOutOfBoundsException when no message was sent at all; the assertion names
		// the offending message when the last one came from another handler.
		String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertTrue(last, last.startsWith("Nextpeer." + handler + "("));
		// Keeps what lies between the first '(' and the final character: "Nextpeer.X(ab)" gives
		// "ab".
		return last.substring(last.indexOf('(') + 1, last.length() - 1);
	}

	@Test
	public void statusAnswersFromTheSdk() {
		// True because the emulated API level passes Nextpeer's Gingerbread check.
		assertTrue(NextpeerUnity.isNextpeerSupported());
		assertEquals(Nextpeer.getNextpeerVersion(), NextpeerUnity.getNextpeerVersion());
		// False here because setUp nulled the configuration.
		assertFalse(NextpeerUnity.isNextpeerInitialized());
		initialize();
		assertTrue(NextpeerUnity.isNextpeerInitialized());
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
		// Start-up makes exactly these two SDK calls, in this order.
		assertEquals(Arrays.asList("initialize(key-1)", "onStart()"), Nextpeer.calls);

		// Re-initializing without settings must not reuse the earlier settings object; a new one
		// is expected instead.
		NextpeerUnity.initialize("key-2");
		assertEquals("key-2", Nextpeer.configuration.key);
		assertNotNull(Nextpeer.configuration.settings);
		assertNotSame(settings, Nextpeer.configuration.settings);
	}

	@Test
	public void screenshotHandlerGetsUnitysFramesOnceItAsksForThem() {
		NextpeerUnity.initialize("key");
		// No frame is wanted before the SDK has asked for one.
		assertFalse(NextpeerUnity.frameStart(1, 10));

		// captureMoment makes the SDK create a non-recording screenshot handler and call its
		// requestFrame, which is expected to send Unity RequestNextFrameNotifications.
		NextpeerUnity.captureMoment();
		assertTrue(UnityPlayer.messages.contains("Nextpeer.RequestNextFrameNotifications()"));
		// frameStart remembers image hash 11 and answers true while a frame is wanted; frameEnd
		// then logs "frameTaken(11)".
		assertTrue(NextpeerUnity.frameStart(1, 11));
		NextpeerUnity.frameEnd();
		assertTrue(Nextpeer.calls.contains("frameTaken(11)"));
		// The handler was made with isRecording false, so frameEnd stopped it wanting further
		// frames.
		assertFalse(NextpeerUnity.frameStart(1, 12));
	}

	@Test
	public void onStartReachesTheSdk() {
		initialize();
		NextpeerUnity.onStart();
		assertEquals(Arrays.asList("onStart()"), Nextpeer.calls);
	}

	@Test
	public void dashboardOpensClosesAndReturnsToTheGame() {
		initialize();
		// launch reaches the listener's onNextpeerAppear, expected to yield the two Appear
		// messages; closeDashboard fires onNextpeerDisappear then onNextpeerReturnToGame, yielding
		// the last three.
		NextpeerUnity.launch();
		Nextpeer.closeDashboard();
		assertEquals(Arrays.asList("Nextpeer.DashboardWillAppearHandler()", "Nextpeer.DashboardDidAppearHandler()",
				"Nextpeer.DashboardWillDisappearHandler()", "Nextpeer.DashboardDidDisappearHandler()",
				"Nextpeer.DashboardDidReturnToGameHandler()"), UnityPlayer.messages);
	}

	@Test
	public void tournamentListsDecideWhatTheGamePlays() {
		initialize();
		// startTournament asks the listener's onSupportsTournament; with both lists empty any name
		// is accepted.
		assertTrue(Nextpeer.startTournament("a"));
		NextpeerUnity.addBlacklistTournament("a");
		NextpeerUnity.addBlacklistTournament("b");
		// Cleared so the next check proves a rejected tournament sends Unity nothing: the SDK
		// returns before any further callback.
		UnityPlayer.messages.clear();
		assertFalse(Nextpeer.startTournament("a"));
		assertFalse(Nextpeer.startTournament("b"));
		assertTrue(UnityPlayer.messages.isEmpty());
		assertTrue(Nextpeer.startTournament("c"));
		NextpeerUnity.removeBlacklistTournament("b");
		assertTrue(Nextpeer.startTournament("b"));

		NextpeerUnity.addWhitelistTournament("a");
		NextpeerUnity.addWhitelistTournament("d");
		// "a" is still blacklisted yet accepted: while the whitelist holds names it decides alone,
		// and "c" is refused for not being on it.
		assertTrue(Nextpeer.startTournament("a"));
		assertTrue(Nextpeer.startTournament("d"));
		assertFalse(Nextpeer.startTournament("c"));
		NextpeerUnity.removeWhitelistTournament("d");
		assertFalse(Nextpeer.startTournament("d"));
		NextpeerUnity.clearTournamentWhitelist();
		// With the whitelist empty the blacklist applies again, and "a" has been on it since the
		// start of this test.
		assertFalse(Nextpeer.startTournament("a"));
		NextpeerUnity.clearTournamentBlacklist();
		assertTrue(Nextpeer.startTournament("a"));
	}

	@Test
	public void tournamentStartIsReportedWithItsData() {
		initialize();
		Nextpeer.startTournament("race");
		// Called only for its assertion that the last message came from the start handler; the ID
		// is not used.
		lastId("DidTournamentStartWithDetailsHandler");
		assertEquals("race", NextpeerUnity.getTournamentStartData().tournamentName);
		assertSame(NextpeerUnity.getCurrentPlayerDetails(), NextpeerUnity.getTournamentStartData().currentPlayer);
		assertNotNull(NextpeerUnity.getCurrentPlayerDetails().playerId);
		assertTrue(NextpeerUnity.isCurrentlyInTournament());
	}

	@Test
	public void messagesGoOutAndComeBackByTheirIds() {
		initialize();
		NextpeerUnity.pushDataToOtherPlayers(new byte[] {1, 2});
		NextpeerUnity.unreliablePushDataToOtherPlayers(new byte[] {3});
		// Each byte array appears as Arrays.deepToString renders it, inside the argument list
		// whose own brackets note strips.
		assertEquals(Arrays.asList("pushDataToOtherPlayers([1, 2])", "unreliablePushDataToOtherPlayers([3])"), Nextpeer.calls);

		// The reliable flag picks which listener callback runs, and so which handler Unity hears
		// from.
		Nextpeer.receiveMessage("ann", new byte[] {4}, true);
		String reliable = lastId("DidReceiveTournamentCustomMessageHandler");
		Nextpeer.receiveMessage("bob", new byte[] {5}, false);
		String unreliable = lastId("DidReceiveUnreliableTournamentCustomMessageHandler");
		assertEquals("ann", ((NextpeerTournamentCustomMessage) NextpeerUnity.retrieveObjectWithId(reliable)).playerName);
		assertArrayEquals(new byte[] {5}, ((NextpeerTournamentCustomMessage) NextpeerUnity.retrieveObjectWithId(unreliable)).customData);
		NextpeerUnity.removeStoredObjectWithId(reliable);
		assertNull(NextpeerUnity.retrieveObjectWithId(reliable));
		assertNotNull(NextpeerUnity.retrieveObjectWithId(unreliable));
	}

	@Test
	public void scoreComesBackAsStatusInfo() {
		initialize();
		NextpeerUnity.reportScoreForCurrentTournament(42);
		assertEquals(Arrays.asList("reportScoreForCurrentTournament(42)"), Nextpeer.calls);
		// The SDK answers a score report at once through the listener, so the status message is
		// already the last one.
		NextpeerTournamentStatusInfo status = (NextpeerTournamentStatusInfo) NextpeerUnity.retrieveObjectWithId(
				lastId("DidReceiveTournamentStatusInfoHandler"));
		assertEquals(42, status.score);
		assertSame(NextpeerUnity.getCurrentPlayerDetails(), status.player);
	}

	@Test
	public void tournamentEndReportsResultsAndDropsStoredIds() {
		initialize();
		Nextpeer.startTournament("race");
		Nextpeer.receiveMessage("ann", new byte[] {1}, true);
		String id = lastId("DidReceiveTournamentCustomMessageHandler");
		// Cleared so the expected list holds only what ending sends: the end handler, then the
		// results handler.
		UnityPlayer.messages.clear();
		NextpeerUnity.reportControlledTournamentOverWithScore(150);
		assertEquals(Arrays.asList("Nextpeer.DidTournamentEndHandler()", "Nextpeer.DidReceiveTournamentResultsHandler()"),
				UnityPlayer.messages);
		assertEquals("race", NextpeerUnity.getTournamentResult().tournamentName);
		assertEquals(150, NextpeerUnity.getTournamentResult().playerScore);
		// Ending drops stored objects such as the message received during the tournament, while
		// the start data stays readable.
		assertNull(NextpeerUnity.retrieveObjectWithId(id));
		assertEquals("race", NextpeerUnity.getTournamentStartData().tournamentName);
		assertFalse(NextpeerUnity.isCurrentlyInTournament());
	}

	@Test
	public void forfeitReachesTheSdkAndDropsStoredIds() {
		initialize();
		Nextpeer.startTournament("race");
		NextpeerUnity.reportScoreForCurrentTournament(7);
		String id = lastId("DidReceiveTournamentStatusInfoHandler");
		NextpeerUnity.reportForfeitForCurrentTournament();
		// contains rather than a whole list, because the score report is logged first.
		assertTrue(Nextpeer.calls.contains("reportForfeitForCurrentTournament()"));
		// Forfeiting also drops stored IDs, here the status info from the score report.
		assertNull(NextpeerUnity.retrieveObjectWithId(id));
		assertFalse(NextpeerUnity.isCurrentlyInTournament());
	}

	@Test
	public void synchronizedEventsComeWithNameAndFireReason() throws Exception {
		initialize();
		// The SDK fires each event at once with ALL_REACHED, so every registration is followed by
		// its handler message.
		NextpeerUnity.registerToSynchronizedEvent("go", 1);
		String go = lastId("DidReceiveSynchronizedEventHandler");
		NextpeerUnity.registerToSynchronizedEvent("finish", 2);
		Object finish = NextpeerUnity.retrieveObjectWithId(lastId("DidReceiveSynchronizedEventHandler"));
		assertEquals(Arrays.asList("registerToSynchronizedEvent(go, 1)", "registerToSynchronizedEvent(finish, 2)"), Nextpeer.calls);
		// Unity reads the object through its getters, which JNI reaches whatever their access.
		Method name = finish.getClass().getDeclaredMethod("getEventName");
		Method reason = finish.getClass().getDeclaredMethod("getFireReason");
		name.setAccessible(true);
		reason.setAccessible(true);
		assertEquals("go", name.invoke(NextpeerUnity.retrieveObjectWithId(go)));
		assertEquals("finish", name.invoke(finish));
		assertEquals(NextpeerSynchronizedEventFire.ALL_REACHED, reason.invoke(finish));
	}

	@Test
	public void rankingDisplayAndMomentsReachTheSdk() {
		initialize();
		NextpeerUnity.enableRankingDisplay(true);
		NextpeerUnity.captureMoment();
		assertEquals(Arrays.asList("enableRankingDisplay(true)", "captureMoment()"), Nextpeer.calls);
	}

	@Test
	public void recordingControlReachesTheSdkWithItsArguments() {
		initialize();
		NextpeerUnity.reportScoreModifier("bonus", 3);
		NextpeerUnity.requestFastForwardRecording("m1", 2);
		NextpeerUnity.requestPauseRecording("m2");
		NextpeerUnity.requestResumeRecording("m3");
		NextpeerUnity.requestRewindRecording("m4", 4);
		NextpeerUnity.requestStopRecording("m5");
		// Each wrapper maps to the SDK's requestRecordingControl method for the same action,
		// passing its arguments unchanged and in order.
		assertEquals(Arrays.asList("requestRecordingControlScoreModifier(bonus, 3)",
				"requestRecordingControlFastForwardRecording(m1, 2)", "requestRecordingControlPauseRecording(m2)",
				"requestRecordingControlResumeRecording(m3)", "requestRecordingControlRewindRecording(m4, 4)",
				"requestRecordingControlStopRecording(m5)"), Nextpeer.calls);
	}
}
