/*
 * Walks through every menu screen using buttons and BACK, checking each new state and the top
 * banner's slide in and out. It also checks that the graphics setting changes what initGL sends to
 * GL.
 */
package com.norvero.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norvero.turbofly.glsurface.GLSurfaceView;

import net.osaris.tools.Osaris2D3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * Marks a BACK key step, as opposed to button rows 0 to 3.
	 */
	private static final int BACK=-1;

	@Test
	public void everyScreenDrawsAndTheBannerSlidesInAfterEachChange(){
		Device d=Device.start();
		Osaris2D3D.Sprite banner=GLSurfaceView.menu.sprites.get("top");
		// a button row or BACK, then the screen it opens
		int[][] walk={{3,Menu.CREDITS},{0,Menu.MAIN},{0,Menu.CAREER},{BACK,Menu.MAIN},{1,Menu.RACETYPE},
				{0,Menu.VAISSEAUX},{3,Menu.LEVELS},{BACK,Menu.VAISSEAUX},{BACK,Menu.MAIN},{2,Menu.SETTINGS},
				{0,Menu.SETTINGSSON},{BACK,Menu.SETTINGS},{2,Menu.SETTINGSCONTROL}};
		for(int[] step:walk){
			if(step[0]==BACK)d.key(KeyEvent.KEYCODE_BACK);
			else d.button(step[0]);
			// One frame after a change the banner is sliding; ten frames later it has finished.
			d.frames(1);
			assertEquals(step[1],GLSurfaceView.menu.getState());
			assertEquals(1,banner.state);
			d.frames(10);
			assertEquals(0,banner.state);
		}
	}

	@Test
	public void graphicsSettingChangesWhatInitGLSets(){
		Device d=Device.start();
		d.button(2);
		// DeviceGL.calls records each GL call with its arguments; the hint and dither calls differ
		// between the two settings.
		assertTrue(DeviceGL.calls.contains("glHint[3152, 4354]"));
		d.button(3);
		assertTrue(DeviceGL.calls.contains("glHint[3152, 4353]"));
		assertTrue(DeviceGL.calls.contains("glDisable[3024]"));
	}
}
