/*
 * Restores saved settings into the static fields the game reads and creates the audio singleton.
 * It then builds the GL view sized to the screen and feeds it orientation sensor events. Key
 * events and pause and resume are forwarded to that view.
 */
package com.norvero.turbofly;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.norvero.turbofly.glsurface.GLSurfaceView;
import com.norvero.turbofly.levels.Tracks;

import net.osaris.tools.Osaris2D3D;
import net.osaris.tools.OsarisTools;
import net.osaris.tools.audio.RokonAudio;
import net.osaris.tools.audio.RokonMusic;

/** The launcher activity: restores the settings and shows the game's view. */
public class TurboFly extends Activity {
	private GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come first, because every getValue call below reads the preferences it opens.
		OsarisTools.init(this);
		// Each saved value falls back to the field's current default.
		InGame.controlMode=OsarisTools.getIntValue("controlMode",InGame.controlMode);
		InGame.cockpitView=OsarisTools.getBooleanValue("cockpitView",InGame.cockpitView);
		Osaris2D3D.LOW_END_DEVICE=OsarisTools.getBooleanValue("lowEnd",Osaris2D3D.LOW_END_DEVICE);
		OsarisTools.vibrate=OsarisTools.getBooleanValue("vibrate",OsarisTools.vibrate);
		RokonMusic.musicOn=OsarisTools.getBooleanValue("musicOn",RokonMusic.musicOn);
		Tracks.nbUnlocked=OsarisTools.getIntValue("unlockedtracks",Tracks.nbUnlocked);
		Tracks.nbShipUnlocked=OsarisTools.getIntValue("unlockedships",Tracks.nbShipUnlocked);
		Tracks.nbTrackUnlocked=OsarisTools.getIntValue("unlockedsolotracks",Tracks.nbTrackUnlocked);
		// Created before the view so that InGame's constructor can load its sound from it.
		RokonAudio.singleton=new RokonAudio(this);
		// Sound defaults to on; the saved flag can only mute it.
		if(!OsarisTools.getBooleanValue("soundOn",true))RokonAudio.singleton.mute();
		DisplayMetrics screen=getResources().getDisplayMetrics();
		view=new GLSurfaceView(this,screen.widthPixels,screen.heightPixels);
		view.initSplash();
		setContentView(view);
		((SensorManager)getSystemService(SENSOR_SERVICE)).registerListener(view,SensorManager.SENSOR_ORIENTATION);
	}

	/** Keys go to the view; BACK never closes the activity, the game leaves through OsarisTools.exit. */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The view gets each key first. An unhandled BACK is still reported as handled, so the
		// Activity's default action does not run for it.
		return view.onKeyDown(keyCode,event) || keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode,event);
	}

	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event){
		return view.onKeyUp(keyCode,event) || keyCode==KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode,event);
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Lets the view pause and resume its GL thread along with the activity.
		view.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
		view.onResume();
	}
}
