// Stand-in for the tournament SDK's status update on a running tournament.
package com.pelverix.android;

public class NextpeerTournamentStatusInfo {
	public NextpeerTournamentPlayer player;
	public int score;
}
