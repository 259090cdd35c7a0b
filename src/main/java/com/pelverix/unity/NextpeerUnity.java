/*
 * Bridges a Unity game to the Nextpeer Android library through static entry points, most of which
 * pass straight through to the static Nextpeer class. initialize builds one shared Listener and
 * one UnityScreenshotTaker and hands both to the library inside a NextpeerConfiguration. The
 * Listener turns each library callback into a UnitySendMessage to the Unity object "Nextpeer",
 * with either an empty payload or the id of an object it has stored in a map. Unity then calls
 * retrieveObjectWithId with that id and later removeStoredObjectWithId. Per-frame calls reach the
 * current screenshot handler through frameStart and frameEnd. initialize must run before any
 * method that reads _listener or _screenshotTaker.
 */
package com.pelverix.unity;

import android.app.Activity;
import android.content.Context;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.NextpeerSynchronizedEventFire;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentPlayer;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.android.NextpeerTournamentStatusInfo;
import com.pelverix.android.screenshot.NPGLScreenshotHandler;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NextpeerUnity {

	/**
	 * Shared by every static method below; it stays null until initialize runs, so calling those
	 * methods earlier throws NullPointerException.
	 */
	private static Listener _listener;
	private static UnityScreenshotTaker _screenshotTaker;
	/**
	 * Read only when initialize builds the configuration, so it must be set before initialize;
	 * assigning it afterwards does not change the value already passed to the configuration.
	 */
	private static NextpeerFacebookBridge _facebookBridge = null;
	
	public static boolean isNextpeerSupported() {
		return Nextpeer.isNextpeerSupported();
	}
	
	public static void setFacebookBridge(NextpeerFacebookBridge facebookBridge) {
		_facebookBridge = facebookBridge;
	}
	
	//Initialization and status methods
	public static void initialize(String nextpeerKey) {
		NextpeerUnity.initialize(nextpeerKey, new NextpeerSettings());
	}
	
	/**
	 * Each call creates a new listener and screenshot taker, discarding stored objects, white and
	 * black lists, and the last start and end data held by the previous listener.
	 */
	public static void initialize(String nextpeerKey, NextpeerSettings nextpeerSettings) {
		// Initialize the listener and the screenshot taker
		_listener = new Listener();
		_screenshotTaker = new UnityScreenshotTaker();
    	
		// Build the configuration object
		NextpeerConfiguration gameConfiguration = new NextpeerConfiguration(getActivity(), nextpeerKey, _listener);
		gameConfiguration.setScreenshotTaker(_screenshotTaker).setFacebookBridge(_facebookBridge).setSettings(nextpeerSettings);
		
		// Initialize Nextpeer
		Nextpeer.initialize(gameConfiguration);
		
		// Start Nextpeer
		Nextpeer.onStart();
	}
	
	public static String getNextpeerVersion() {
		return Nextpeer.getNextpeerVersion();
	}
	
	public static boolean isNextpeerInitialized() {
		return Nextpeer.isNextpeerInitialized();
	}
	
	// Activity Lifecycle
	public static void onStart() {
		Nextpeer.onStart();
	}
	
	//Matchmaking
	public static void launch() {
		Nextpeer.launch();
	}
	
	//ingame
	
    public static NextpeerTournamentPlayer getCurrentPlayerDetails() {  
        return Nextpeer.getCurrentPlayerDetails();
    }
    
    public static boolean isCurrentlyInTournament() {
        return Nextpeer.isCurrentlyInTournament();
    }
    
	public static void pushDataToOtherPlayers(byte[] data) {
		Nextpeer.pushDataToOtherPlayers(data);
	}
	
	public static void unreliablePushDataToOtherPlayers(byte[] data) {
		Nextpeer.unreliablePushDataToOtherPlayers(data);
	}
	
	public static void reportControlledTournamentOverWithScore(int score) {
		Nextpeer.reportControlledTournamentOverWithScore(score);
	}
	
	public static void reportForfeitForCurrentTournament() {
        Nextpeer.reportForfeitForCurrentTournament();
        // Forfeiting also drops every stored object, so any id Unity still holds afterwards
        // retrieves null.
        _listener.clearAllObjects();
	}
	
	public static void reportScoreForCurrentTournament(int score) {
		Nextpeer.reportScoreForCurrentTournament(score);
	}
	
	public static void enableRankingDisplay(boolean enableRankingDisplay) {
		Nextpeer.enableRankingDisplay(enableRankingDisplay);
	}
	
	public static void registerToSynchronizedEvent(String eventName, int fireType) {
		Nextpeer.registerToSynchronizedEvent(eventName, fireType);
}
	
    public static void captureMoment() {
        Nextpeer.captureMoment();
    }

    public static NextpeerTournamentStartData getTournamentStartData() {
        // Holds the data from the most recent onTournamentStart; null before the first start, and
        // not cleared when a tournament ends.
        return _listener.LastTournamentStartData;
    }
    
    public static NextpeerTournamentEndData getTournamentResult() {
        // Null until the first onTournamentEnd; afterwards it keeps the last result until the next
        // end replaces it.
        return _listener.LastTournamentEndData;
    }
    
    public static void removeStoredObjectWithId(String objectId){
    	_listener.deleteObject(objectId);
    }

    public static Object retrieveObjectWithId(String objectId){
    	// HashMap.get returns null for an id that was never stored, was removed, or was cleared by
    	// a tournament end or forfeit.
    	return _listener.retrieveObject(objectId);
    }
    
    public static void addWhitelistTournament(String id){
    	// The list is an ArrayList, so duplicates are kept and remove takes out only the first
    	// match: adding "A" twice needs two removeWhitelistTournament("A") calls before "A" is
    	// gone.
    	_listener.WhitelistTournaments.add(id);
    }
    
    public static void removeWhitelistTournament(String id){
    	_listener.WhitelistTournaments.remove(id);
    }
    
    public static void clearTournamentWhitelist(){
    	_listener.WhitelistTournaments.clear();
    }
    
    public static void addBlacklistTournament(String id){
    	_listener.BlacklistTournaments.add(id);
    }
    
    public static void removeBlacklistTournament(String id){
    	_listener.BlacklistTournaments.remove(id);
    }
    
    public static void clearTournamentBlacklist(){
    	_listener.BlacklistTournaments.clear();
    }
    
    // Nextpeer Recording Control support
    
    public static void reportScoreModifier(String modifier, int recordingDuration) {
        Nextpeer.requestRecordingControlScoreModifier(modifier, recordingDuration);
    }
    
    public static void requestFastForwardRecording(String mediaId, int speedMultiplier){
        Nextpeer.requestRecordingControlFastForwardRecording(mediaId, speedMultiplier);
    }
    
    public static void requestPauseRecording(String mediaId){
        Nextpeer.requestRecordingControlPauseRecording(mediaId);
    }
    
    public static void requestResumeRecording(String mediaId){
        Nextpeer.requestRecordingControlResumeRecording(mediaId);
    }
    
    public static void requestRewindRecording(String mediaId, int speedMultiplier){
        Nextpeer.requestRecordingControlRewindRecording(mediaId, speedMultiplier);
    }
    
    public static void requestStopRecording(String mediaId){
        Nextpeer.requestRecordingControlStopRecording(mediaId);
    }
    
    // Unity's per-frame calls, for the screenshot handler
    
    public static boolean frameStart(int callersHashCode, int imageHashCode) {
        // Returns false when no screenshot handler has been created yet or the last one was
        // destroyed.
        return _screenshotTaker.frameStart(callersHashCode, imageHashCode);
    }
    
    public static void frameEnd() {
        _screenshotTaker.frameEnd();
    }

	public static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
    
    private static class Listener extends NextpeerListener {
	    /**
	     * Name of the Unity object that receives every message; the screenshot handler sends to it
	     * too.
	     */
	    private static final String NextpeerUnityObject = "Nextpeer";
	    private static final String NP_DID_TOURNAMENT_START_WITH_DETAILS = "DidTournamentStartWithDetailsHandler";
	    private static final String NP_DID_TOURNAMENT_END = "DidTournamentEndHandler";
	    private static final String NP_DASHBOARD_WILL_APPEAR = "DashboardWillAppearHandler";
	    private static final String NP_DASHBOARD_DID_APPEAR = "DashboardDidAppearHandler";
	    private static final String NP_DASHBOARD_WILL_DISAPPEAR = "DashboardWillDisappearHandler";
	    private static final String NP_DASHBOARD_DID_DISAPPEAR = "DashboardDidDisappearHandler";
	    private static final String NP_DID_RECEIVE_TOURNAMENT_CUSTOM_MESSAGE = "DidReceiveTournamentCustomMessageHandler";
	    private static final String NP_DID_RECEIVE_UNRELIABLE_TOURNAMENT_CUSTOM_MESSAGE = "DidReceiveUnreliableTournamentCustomMessageHandler";
	    private static final String NP_DID_RECEIVE_TOURNAMENT_RESULTS = "DidReceiveTournamentResultsHandler";
	    private static final String NP_DID_RECEIVE_TOURNAMENT_STATUS_INFO = "DidReceiveTournamentStatusInfoHandler";
	    private static final String NP_DID_RECEIVE_SYNC_EVENT = "DidReceiveSynchronizedEventHandler";
	    private static final String NP_DASHBOARD_DID_RETURN_TO_GAME = "DashboardDidReturnToGameHandler";
		/**
		 * Public so the outer class can read and edit these fields directly.
		 */
		public NextpeerTournamentStartData LastTournamentStartData;
		public NextpeerTournamentEndData LastTournamentEndData;
		public List<String> WhitelistTournaments;
		public List<String> BlacklistTournaments;
		/**
		 * Keys are random UUID strings from storeObject; the map grows by one entry per forwarded
		 * message, status or sync event until an entry is deleted or the map is cleared.
		 */
		private Map<String, Object> ObjectRepository =new HashMap<String, Object>();
		
		public Listener() {
		    WhitelistTournaments = new ArrayList<String>();
		    BlacklistTournaments = new ArrayList<String>();
		}
		
		public Object retrieveObject(String id){
			return ObjectRepository.get(id);
		}
		
		public void deleteObject(String id){
			ObjectRepository.remove(id);
		}
		
		public void clearAllObjects(){
			ObjectRepository.clear();
		}
		
		private String storeObject(Object obj){
			 // A random UUID gives each stored object its own key, so a new event never overwrites
			 // an earlier one still waiting in the map.
			 String id = UUID.randomUUID().toString();
			 ObjectRepository.put(id, obj);
			 return id;
		}
		
        @Override
        public void onTournamentEnd(final NextpeerTournamentEndData tournamentData) {
            LastTournamentEndData = tournamentData;
            // The end data is saved first so Unity can read it through getTournamentResult; both
            // messages carry an empty payload, and objects stored during the tournament are
            // dropped afterwards.
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_TOURNAMENT_END, "");
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_RECEIVE_TOURNAMENT_RESULTS, "");
            clearAllObjects();
        }
        
        @Override
        public void onTournamentStart(final NextpeerTournamentStartData startData) {
            LastTournamentStartData = startData;
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_TOURNAMENT_START_WITH_DETAILS, "");
        }

		@Override
		public void onNextpeerAppear() {
            // The "will" and "did" messages are sent back to back in one callback, so Unity gets
            // both with no work done between them.
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DASHBOARD_WILL_APPEAR, "");
          UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DASHBOARD_DID_APPEAR, "");
        }
		
		@Override
		public void onNextpeerDisappear() {
		  UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DASHBOARD_WILL_DISAPPEAR, "");
          UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DASHBOARD_DID_DISAPPEAR, "");
		}
		
		@Override
		public void onReceiveTournamentCustomMessage(final NextpeerTournamentCustomMessage message) {
			// The payload is the repository id, not the message; Unity fetches the message object
			// with that id.
			UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_RECEIVE_TOURNAMENT_CUSTOM_MESSAGE, 
					storeObject(message));
		}
		
		@Override
		public void onReceiveUnreliableTournamentCustomMessage(final NextpeerTournamentCustomMessage message) {
			UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_RECEIVE_UNRELIABLE_TOURNAMENT_CUSTOM_MESSAGE, 
					storeObject(message));
		}
		
		@Override
		public boolean onSupportsTournament(String tournamentName) {
		    // A non-empty whitelist decides alone and the blacklist is ignored. Example: whitelist
		    // ["A"], blacklist ["B"] gives "A" true, "B" false, "C" false; an empty whitelist with
		    // blacklist ["B"] gives "B" false, "C" true; both lists empty gives true. Matching
		    // uses String.equals, so it is case-sensitive.
		    if(WhitelistTournaments.size()>0){
		        return WhitelistTournaments.contains(tournamentName);
		    }else if(BlacklistTournaments.size()>0){
		        return !BlacklistTournaments.contains(tournamentName);
		    }else{
		    	return true;
		    }
			
		}
		
        @Override
        public void onReceiveTournamentStatus(NextpeerTournamentStatusInfo statusInfo) {
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_RECEIVE_TOURNAMENT_STATUS_INFO, 
                    storeObject(statusInfo));
        }
        
        @Override
        public void onReceiveSynchronizedEvent(final String eventName, final NextpeerSynchronizedEventFire fireReason) {
            // Name and fire reason are wrapped in one SyncEventInfo because each repository id
            // maps to a single object.
            UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DID_RECEIVE_SYNC_EVENT, 
                    storeObject(new SyncEventInfo(eventName, fireReason)));
        }
        
        @Override
        public void onNextpeerReturnToGame() {
          UnityPlayer.UnitySendMessage(NextpeerUnityObject,NP_DASHBOARD_DID_RETURN_TO_GAME, "");
        }
    }
	
	
    private static class UnityScreenshotTaker implements NextpeerScreenshotTaker {
        
        /**
         * Holds at most one handler; the handler's own destroy also resets this field to null.
         */
        UnityScreenshotHandler mCurrentHandler = null;

        @Override
        public void createHandler(final Context context, final boolean isRecording, final ScreenshotCreateHandlerCallback callback) {
        	// A null callback returns early, leaving any existing handler in place.
        	if(callback == null) {
        		return;
        	}
        	
			// Destroy any existing handler
			if (mCurrentHandler != null) {
				// destroy already sets mCurrentHandler to null through the override below; the
				// next line does the same again.
				mCurrentHandler.destroy();
				mCurrentHandler = null;
			}
			
			// Create a new screenshot handler
			mCurrentHandler = new UnityScreenshotHandler(context, isRecording);
			
			// Notify the caller
			callback.completed(mCurrentHandler);
        }
        
        public boolean frameStart(final int callersHashCode, final int imageHashCode) {
        	if (mCurrentHandler != null) {
        		return mCurrentHandler.frameStart(callersHashCode, imageHashCode);
        	}
        	return false;
        }
        
        public void frameEnd() {
        	if (mCurrentHandler != null) {
        		mCurrentHandler.frameEnd();
        	}
        }
        
        /**
         * Declared as an inner, non-static class so destroy can reach the enclosing taker's
         * mCurrentHandler field.
         */
        private class UnityScreenshotHandler extends NPGLScreenshotHandler {

            public UnityScreenshotHandler(final Context context, final boolean isRecording) {
                super(context, isRecording);
            }
            
            @Override
            public boolean frameStart(final int callersHashCode, final int imageHashCode) {
                return super.frameStart(callersHashCode, imageHashCode);
            }
            
            @Override
            public void frameEnd() {
                super.frameEnd();
            }

            /**
             * Sends to the same Unity object the Listener uses, with an empty payload.
             */
            protected void requestNextFrameNotifications() {
            	UnityPlayer.UnitySendMessage(Listener.NextpeerUnityObject,NP_REQUEST_NEXT_FRAME_NOTIFICATIONS, "");
            }
            
            @Override
            public void destroy() {
                super.destroy();
                // After this, frameStart returns false and frameEnd does nothing until
                // createHandler builds a new handler.
                mCurrentHandler = null;
            }
        }
    }

    private static final String NP_REQUEST_NEXT_FRAME_NOTIFICATIONS = "RequestNextFrameNotifications";
    private static final String NP_WILL_HIDE_TO_SHOW_INTER_GAME_SCREEN = "WillHideToShowInterGameScreenHandler";
    
    /**
     * Built in onReceiveSynchronizedEvent and stored in the repository under one id; its fields
     * are set only in the constructor.
     */
    private static class SyncEventInfo {
    	
    	String getEventName() {
    		return mEventName;
    	}
    	
    	NextpeerSynchronizedEventFire getFireReason() {
    		return mFireReason;
    	}
    	
        public SyncEventInfo(String eventName, NextpeerSynchronizedEventFire fireReason) {
            mEventName = eventName;
            mFireReason = fireReason;
        }
        
        private String mEventName;
        private NextpeerSynchronizedEventFire mFireReason;
    }
	
}
