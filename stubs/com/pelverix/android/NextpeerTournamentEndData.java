// Stand-in for the tournament SDK's data on a tournament that ends.
package com.pelverix.android;

public class NextpeerTournamentEndData {
	public String tournamentName;
	public int playerScore;
}
