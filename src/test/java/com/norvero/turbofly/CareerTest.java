/*
 * Drives the career and quick-race menus through Device. It checks the screen state, the chosen
 * event, ship and track, and the dialog that each locked choice shows.
 */
package com.norvero.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norvero.turbofly.glsurface.GLSurfaceView;
import com.norvero.turbofly.levels.Tracks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {
	static void left(Device d){
		// Touches that step a menu's list back one item; right steps forward one item.
		d.touch(100,240);
	}

	static void right(Device d){
		d.touch(400,240);
	}

	/**
	 * Checks the message of the latest alert dialog.
	 */
	static void assertLockedDialog(String words){
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(words));
	}

	@Test
	public void careerOpensOnTheLatestUnlockedEventAndLeadsToItsBaseShip(){
		Device d=Device.start();
		// With two events unlocked, career opens on event 1.
		Tracks.nbUnlocked=2;
		d.button(0);
		assertEquals(Menu.CAREER,GLSurfaceView.menu.getState());
		assertEquals(1,Tracks.currentLvl);
		right(d);
		assertEquals(2,Tracks.currentLvl);
		assertEquals(Tracks.lvlType[2],Tracks.currentMode);
		// Event 2 is locked, so the screen stays on career.
		d.button(3);
		assertLockedDialog("event is locked");
		assertEquals(Menu.CAREER,GLSurfaceView.menu.getState());
		left(d);
		d.button(3);
		assertEquals(Menu.VAISSEAUX,GLSurfaceView.menu.getState());
		assertEquals(Tracks.lvlBaseship[1],InGame.vaisseau);
	}

	@Test
	public void quickRaceChoosesTypeShipAndTrackPastTheirLocks(){
		Device d=Device.start();
		d.button(1);
		// Row 2 picks race type 2, endurance.
		d.button(2);
		assertEquals(Menu.VAISSEAUX,GLSurfaceView.menu.getState());
		assertEquals(2,Tracks.currentMode);
		right(d);
		// Ship 1 is past the single unlocked ship, so starting with it is refused.
		assertEquals(1,InGame.vaisseau);
		d.button(3);
		assertLockedDialog("ship is not unlocked");
		left(d);
		d.button(3);
		assertEquals(Menu.LEVELS,GLSurfaceView.menu.getState());
		right(d);
		assertEquals(1,Tracks.currentTrack);
		d.button(3);
		// Track 1 is refused as well; stepping back to track 0 starts the race.
		assertLockedDialog("赛道暂时被锁");
		left(d);
		d.button(3);
		assertEquals(GLSurfaceView.GAME,GLSurfaceView.state);
		assertEquals(2,InGame.mode);
		assertEquals(Tracks.trackEnv[0],InGame.circuitId);
	}
}
