// Stand-in for the tournament SDK's player details.
package com.pelverix.android;

public class NextpeerTournamentPlayer {
	public String playerId;
}
