/*
 * Robolectric tests of what a player sees from launch: the splash giving way to the main menu with
 * its music, a setting kept across a restart, the credits screen, the back key and the studio
 * link. Each test starts a fresh game through Device and checks the static state of GLSurfaceView,
 * Menu and InGame, or the activity's finishing flag and started intent.
 */
package com.norvero.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.norvero.turbofly.glsurface.GLSurfaceView;

import net.osaris.tools.audio.RokonMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsTheMainMenuWithItsMusic(){
		Device.start();
		assertEquals(GLSurfaceView.MENU,GLSurfaceView.state);
		assertEquals(Menu.MAIN,GLSurfaceView.menu.getState());
		assertTrue(RokonMusic.player.isPlaying());
	}

	@Test
	public void controlModeChosenIsReadBackAtTheNextStart(){
		Device d=Device.start();
		d.button(2);
		d.button(2);
		d.button(2);
		assertEquals(Menu.SETTINGS,GLSurfaceView.menu.getState());
		d.controller.pause().stop().destroy();
		// freshProcess sets controlMode to 0, so the 1 asserted next must be read back from what
		// the game saved before the restart.
		Device.start();
		assertEquals(1,InGame.controlMode);
	}

	@Test
	public void aboutOpensTheCreditsAndATouchReturns(){
		Device d=Device.start();
		d.button(3);
		assertEquals(Menu.CREDITS,GLSurfaceView.menu.getState());
		d.touch(100,200);
		assertEquals(Menu.MAIN,GLSurfaceView.menu.getState());
	}

	@Test
	public void backStepsBackThenClosesTheGameAfterADelay(){
		Device d=Device.start();
		d.button(1);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Menu.MAIN,GLSurfaceView.menu.getState());
		assertFalse(d.activity.isFinishing());
		d.key(KeyEvent.KEYCODE_BACK);
		assertFalse(d.activity.isFinishing());
		// Each frame first moves the main looper's clock by 50 ms, so 21 frames advance it 1050 ms
		// past the second back press.
		d.frames(21);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void studioLinkOpensTheBrowserAndClosesTheGame(){
		Device d=Device.start();
		d.touch(600,420);
		assertEquals("http://www.studio.example",shadowOf(d.activity).getNextStartedActivity().getDataString());
		assertTrue(d.activity.isFinishing());
	}
}
