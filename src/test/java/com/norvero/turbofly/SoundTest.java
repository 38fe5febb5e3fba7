/*
 * Robolectric tests of the sound settings and of how the audio changes between menu and race. Each
 * test starts a fresh game through Device and drives it with menu touches, keys and frames. The
 * results are read straight from the static state of RokonAudio, RokonMusic, OsarisTools and
 * InGame.eng.
 */
package com.norvero.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import net.osaris.tools.OsarisTools;
import net.osaris.tools.audio.RokonAudio;
import net.osaris.tools.audio.RokonMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void soundScreenTogglesEachSettingAndTheNextStartKeepsThem(){
		Device d=Device.start();
		d.button(2);
		d.button(0);
		d.button(0);
		assertTrue(RokonAudio.singleton.isMuted());
		d.button(1);
		assertNull(RokonMusic.player);
		d.button(1);
		assertTrue(RokonMusic.player.isPlaying());
		d.button(1);
		d.button(2);
		assertFalse(OsarisTools.vibrate);
		// Device.start resets musicOn and vibrate to true through freshProcess, so the values
		// asserted after it can only come from what the game kept across the restart.
		d.controller.pause().stop().destroy();
		Device.start();
		assertTrue(RokonAudio.singleton.isMuted());
		assertFalse(RokonMusic.musicOn);
		assertNull(RokonMusic.player);
		assertFalse(OsarisTools.vibrate);
	}

	@Test
	public void raceSwapsTheMenuMusicForTheEngineUntilBackInTheMenu(){
		Device d=Device.start();
		RaceTest.quickRace(d,0,0);
		assertNull(RokonMusic.player);
		assertNotEquals(0,InGame.eng.stream);
		d.key(KeyEvent.KEYCODE_BACK);
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// One frame is shown after the dialog closes and before the menu music and the engine
		// stream are checked.
		d.frames(1);
		assertTrue(RokonMusic.player.isPlaying());
		assertEquals(0,InGame.eng.stream);
	}

	@Test
	public void engineIsSilentWhileSoundIsMuted(){
		Device d=Device.start();
		d.button(2);
		d.button(0);
		d.button(0);
		d.key(KeyEvent.KEYCODE_BACK);
		d.key(KeyEvent.KEYCODE_BACK);
		RaceTest.quickRace(d,0,0);
		assertEquals(0,InGame.eng.stream);
	}
}
