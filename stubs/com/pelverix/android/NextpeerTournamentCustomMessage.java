// Stand-in for the tournament SDK's message from another player.
package com.pelverix.android;

public class NextpeerTournamentCustomMessage {
	public String playerName;
	public byte[] customData;
}
