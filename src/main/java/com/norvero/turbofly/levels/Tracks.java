/*
 * Static tables indexed by event (0 to nbLvls-1) and by track. It also holds the current choices
 * and the unlock counts that TurboFly loads from preferences.
 */
package com.norvero.turbofly.levels;

import com.norvero.turbofly.R;

/** The tracks, the career's events, what the player chose and what is unlocked. */
public class Tracks {
	/** 0 career, 1 quick race. */
	public static int mode=0;
	/** Race type: 0 normal race, 1 chase, 2 endurance. */
	public static int currentMode=0;
	public static int currentLvl=0;
	public static int currentTrack=0;
	public static int currentBaseship=0;
	/**
	 * Multiplier on the rivals' top speed in InGame.
	 */
	public static double currentLvlSpeed=1.05;

	public static final int nbTracks=4;
	public static final String[] trackNames={"BLUE LAGOON","SAND CANYON","NIGHT CITY","GREEN VALLEY"};
	public static final int[] trackTexture={R.drawable.track0,R.drawable.track1,R.drawable.track2,R.drawable.track3};
	/**
	 * Scenery index for each track, used as InGame.circuitId.
	 */
	public static final int[] trackEnv={0,1,2,3};

	public static final int nbLvls=8;
	/**
	 * For each event: its track, race type, score goal, rival ship and rival speed. For example,
	 * event 3 is endurance on track 1 with a 500 m goal.
	 */
	public static final int[] lvlTrack={0,0,1,1,2,2,3,3};
	public static final int[] lvlType={0,1,0,2,1,0,2,0};
	/** Best position in a normal race, a tenth of the chase's head start, metres in endurance. */
	public static final int[] lvlScore={3,30,2,500,40,2,1000,1};
	public static final int[] lvlBaseship={0,0,1,1,2,3,3,4};
	public static final double[] lvlSpeed={0.9,0.95,1.0,1.0,1.0,1.05,1.05,1.1};

	/**
	 * These are counts, not indexes: 1 means only the first event, ship or track is open.
	 */
	public static int nbUnlocked=1;
	public static int nbShipUnlocked=1;
	public static int nbTrackUnlocked=1;
}
