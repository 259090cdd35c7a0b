// Stand-in for the tournament SDK's listener: the callbacks through which it reports to the game.
package com.pelverix.android;

public abstract class NextpeerListener {
	public abstract void onTournamentStart(NextpeerTournamentStartData startData);
	public abstract void onTournamentEnd(NextpeerTournamentEndData tournamentData);
	public abstract void onNextpeerAppear();
	public abstract void onNextpeerDisappear();
	public abstract void onNextpeerReturnToGame();
	public abstract void onReceiveTournamentCustomMessage(NextpeerTournamentCustomMessage message);
	public abstract void onReceiveUnreliableTournamentCustomMessage(NextpeerTournamentCustomMessage message);
	public abstract boolean onSupportsTournament(String tournamentName);
	public abstract void onReceiveTournamentStatus(NextpeerTournamentStatusInfo statusInfo);
	public abstract void onReceiveSynchronizedEvent(String eventName, NextpeerSynchronizedEventFire fireReason);
}
