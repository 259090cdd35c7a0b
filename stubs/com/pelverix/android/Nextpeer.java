// Stand-in for the tournament SDK and the service behind it, which can't be had here. It keeps and prints
// each call the game makes, and plays the service with one signed-in player; startTournament,
// closeDashboard and receiveMessage play what the dashboard and the other players do in a real game.
package com.pelverix.android;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class Nextpeer {
	/** Each call as "name(arguments)", in the order made. */
	public static final List<String> calls = new ArrayList<String>();
	public static NextpeerConfiguration configuration;
	private static NextpeerTournamentPlayer sPlayer;
	private static String sTournament;

	public static void note(String name, Object... arguments) {
		String list = Arrays.deepToString(arguments);
		String line = name + "(" + list.substring(1, list.length() - 1) + ")";
		System.out.println("SDK: " + line);
		calls.add(line);
	}

	public static boolean isNextpeerSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static String getNextpeerVersion() {
		return "stand-in 1.0";
	}

	public static void initialize(NextpeerConfiguration gameConfiguration) {
		note("initialize", gameConfiguration.key);
		configuration = gameConfiguration;
		sPlayer = new NextpeerTournamentPlayer();
		sPlayer.playerId = UUID.randomUUID().toString();
	}

	public static boolean isNextpeerInitialized() {
		return configuration != null;
	}

	public static void onStart() {
		note("onStart");
	}

	public static void launch() {
		note("launch");
		configuration.listener.onNextpeerAppear();
	}

	public static NextpeerTournamentPlayer getCurrentPlayerDetails() {
		return sPlayer;
	}

	public static boolean isCurrentlyInTournament() {
		return sTournament != null;
	}

	public static void pushDataToOtherPlayers(byte[] data) {
		note("pushDataToOtherPlayers", data);
	}

	public static void unreliablePushDataToOtherPlayers(byte[] data) {
		note("unreliablePushDataToOtherPlayers", data);
	}

	public static void reportScoreForCurrentTournament(int score) {
		note("reportScoreForCurrentTournament", score);
		NextpeerTournamentStatusInfo status = new NextpeerTournamentStatusInfo();
		status.player = sPlayer;
		status.score = score;
		configuration.listener.onReceiveTournamentStatus(status);
	}

	public static void reportControlledTournamentOverWithScore(int score) {
		note("reportControlledTournamentOverWithScore", score);
		if (sTournament == null) {
			return;
		}
		NextpeerTournamentEndData end = new NextpeerTournamentEndData();
		end.tournamentName = sTournament;
		end.playerScore = score;
		sTournament = null;
		configuration.listener.onTournamentEnd(end);
	}

	public static void reportForfeitForCurrentTournament() {
		note("reportForfeitForCurrentTournament");
		sTournament = null;
	}

	public static void enableRankingDisplay(boolean enableRankingDisplay) {
		note("enableRankingDisplay", enableRankingDisplay);
	}

	/** The one player here is every player, so the event fires at once. */
	public static void registerToSynchronizedEvent(String eventName, int fireType) {
		note("registerToSynchronizedEvent", eventName, fireType);
		configuration.listener.onReceiveSynchronizedEvent(eventName, NextpeerSynchronizedEventFire.ALL_REACHED);
	}

	public static void captureMoment() {
		note("captureMoment");
		configuration.screenshotTaker.createHandler(configuration.context, false, handler -> handler.requestFrame());
	}

	public static void requestRecordingControlScoreModifier(String modifier, int recordingDuration) {
		note("requestRecordingControlScoreModifier", modifier, recordingDuration);
	}

	public static void requestRecordingControlFastForwardRecording(String mediaId, int speedMultiplier) {
		note("requestRecordingControlFastForwardRecording", mediaId, speedMultiplier);
	}

	public static void requestRecordingControlPauseRecording(String mediaId) {
		note("requestRecordingControlPauseRecording", mediaId);
	}

	public static void requestRecordingControlResumeRecording(String mediaId) {
		note("requestRecordingControlResumeRecording", mediaId);
	}

	public static void requestRecordingControlRewindRecording(String mediaId, int speedMultiplier) {
		note("requestRecordingControlRewindRecording", mediaId, speedMultiplier);
	}

	public static void requestRecordingControlStopRecording(String mediaId) {
		note("requestRecordingControlStopRecording", mediaId);
	}

	// The service side: what the dashboard and the other players do in a real game.

	/** Starts the tournament where the game supports it, closing the dashboard first. */
	public static boolean startTournament(String name) {
		if (!configuration.listener.onSupportsTournament(name)) {
			return false;
		}
		configuration.listener.onNextpeerDisappear();
		sTournament = name;
		NextpeerTournamentStartData start = new NextpeerTournamentStartData();
		start.tournamentName = name;
		start.currentPlayer = sPlayer;
		configuration.listener.onTournamentStart(start);
		return true;
	}

	/** The player leaves the dashboard for the game. */
	public static void closeDashboard() {
		configuration.listener.onNextpeerDisappear();
		configuration.listener.onNextpeerReturnToGame();
	}

	public static void receiveMessage(String fromPlayer, byte[] data, boolean reliable) {
		NextpeerTournamentCustomMessage message = new NextpeerTournamentCustomMessage();
		message.playerName = fromPlayer;
		message.customData = data;
		if (reliable) {
			configuration.listener.onReceiveTournamentCustomMessage(message);
		} else {
			configuration.listener.onReceiveUnreliableTournamentCustomMessage(message);
		}
	}
}
