// Stand-in for the tournament SDK's data on a tournament that starts.
package com.pelverix.android;

public class NextpeerTournamentStartData {
	public String tournamentName;
	public NextpeerTournamentPlayer currentPlayer;
}
