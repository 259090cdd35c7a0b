/*
 * Plays through one whole tournament as the game would, with no assertions: each SDK call, each
 * Unity message and the game's own line are printed, so the output reads as a walkthrough.
 */
package com.pelverix.unity;

import android.app.Activity;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part, which can't run here, against the plug-in and the SDK stand-in.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void playOneTournament() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).create().get();
		NextpeerUnity.initialize("example-key");
		// Whitelisting "race" lets the startTournament below be accepted.
		NextpeerUnity.addWhitelistTournament("race");
		NextpeerUnity.launch();
		Nextpeer.startTournament("race");
		NextpeerUnity.pushDataToOtherPlayers("hello".getBytes());
		Nextpeer.receiveMessage("rival", "hi back".getBytes(), true);
		// The pattern keeps the text between the last '(' and the closing ')': "Nextpeer.H(5)"
		// becomes "5".
		String id = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).replaceAll(".*\\((.*)\\)", "$1");
		NextpeerTournamentCustomMessage message = (NextpeerTournamentCustomMessage) NextpeerUnity.retrieveObjectWithId(id);
		System.out.println("Game: message " + id + " from " + message.playerName + ": " + new String(message.customData));
		NextpeerUnity.reportScoreForCurrentTournament(120);
		// The end data carries this 150, not the 120 reported earlier.
		NextpeerUnity.reportControlledTournamentOverWithScore(150);
	}
}
