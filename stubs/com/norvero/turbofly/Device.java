/*
 * Stand-in for the phone that runs the game, on Robolectric (the host). It starts TurboFly as the
 * launcher does, tells the host the game's media, and plays the GL thread's part: the host's
 * GLSurfaceView never calls its renderer, so this calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame with the DeviceGL stand-in. Run alone it prints which screen shows; the tests
 * drive the game through it as a player would.
 */
package com.norvero.turbofly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.norvero.turbofly.glsurface.GLSurfaceView;
import com.norvero.turbofly.levels.Tracks;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import net.osaris.tools.Osaris2D3D;
import net.osaris.tools.OsarisTools;
import net.osaris.tools.audio.RokonMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Device {
	/** Milliseconds between two frames. */
	public static final int FRAME=50;
	public ActivityController<TurboFly> controller;
	public TurboFly activity;
	public GLSurfaceView view;
	public android.opengl.GLSurfaceView.Renderer renderer;
	public final GL10 gl=DeviceGL.create();

	/** Starts the game as a new process would and shows frames until the splash has gone. */
	public static Device start(){
		freshProcess();
		Device d=launch();
		d.frames(5);
		return d;
	}

	/** Starts the activity and its surface, as the launcher and the GL thread do. */
	static Device launch(){
		// Every media source is reported as 60000 ms long with no preparation delay, whatever the
		// file, whereas a real device takes the duration from the file itself.
		ShadowMediaPlayer.setMediaInfoProvider(source->new ShadowMediaPlayer.MediaInfo(60000,0));
		Device d=new Device();
		d.controller=Robolectric.buildActivity(TurboFly.class).setup();
		d.activity=d.controller.get();
		d.view=(GLSurfaceView)((ViewGroup)d.activity.findViewById(android.R.id.content)).getChildAt(0);
		try{
			Field f=android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
			f.setAccessible(true);
			d.renderer=(android.opengl.GLSurfaceView.Renderer)f.get(d.view);
		}catch(ReflectiveOperationException e){
			throw new IllegalStateException(e);
		}
		// The EGL config argument is null here, whereas Android's GL thread passes the config it
		// chose.
		d.renderer.onSurfaceCreated(d.gl,null);
		d.renderer.onSurfaceChanged(d.gl,Osaris2D3D.width,Osaris2D3D.height);
		return d;
	}

	/** The game's static state as a new process has it. */
	static void freshProcess(){
		GLSurfaceView.state=GLSurfaceView.SPLASH_SCREEN;
		InGame.state=0;
		InGame.controlMode=0;
		InGame.cockpitView=false;
		InGame.vaisseau=0;
		InGame.paused=false;
		InGame.lastZ=InGame.lastZT=0;
		Osaris2D3D.LOW_END_DEVICE=false;
		OsarisTools.vibrate=true;
		RokonMusic.musicOn=true;
		Tracks.mode=Tracks.currentMode=Tracks.currentLvl=Tracks.currentTrack=0;
		Tracks.nbUnlocked=Tracks.nbShipUnlocked=Tracks.nbTrackUnlocked=1;
		try{
			Field f=Menu.class.getDeclaredField("state");
			f.setAccessible(true);
			f.set(null,Menu.MAIN);
		}catch(ReflectiveOperationException e){
			throw new IllegalStateException(e);
		}
	}

	/** Shows n frames, FRAME ms apart, running what the main thread has due meanwhile. */
	public void frames(int n){
		for(int i=0;i<n;i++){
			// Frames run on the test thread, after the main looper has run, and only when asked.
			// Android's GL thread instead draws continuously on its own thread, beside the main
			// thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
			DeviceGL.calls.clear();
			renderer.onDrawFrame(gl);
		}
	}

	/** A touch at (x, y) of the 800x480 space, pressed for a frame. */
	public void touch(float x,float y){
		motion(MotionEvent.ACTION_DOWN,x,y);
		frames(1);
		motion(MotionEvent.ACTION_UP,x,y);
		frames(1);
	}

	/** A touch on the menu's button in row 0 to 3. */
	public void button(int row){
		touch(100,174+80*row);
	}

	/** A click on a button of the dialog shown last. */
	public void dialogButton(int which){
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void motion(int action,float x,float y){
		long now=SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now,now,action,x*Osaris2D3D.width/800,y*Osaris2D3D.height/480,0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void key(int keyCode,boolean down){
		activity.dispatchKeyEvent(new KeyEvent(down?KeyEvent.ACTION_DOWN:KeyEvent.ACTION_UP,keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases a key. */
	public void key(int keyCode){
		key(keyCode,true);
		key(keyCode,false);
	}

	@Test
	public void play(){
		freshProcess();
		Device d=launch();
		String[] screens={"","SPLASH","GAME","MENU"};
		for(int i=1;i<=5;i++){
			d.frames(1);
			System.out.println("frame "+i+": "+screens[GLSurfaceView.state]
					+(GLSurfaceView.menu==null?"":", menu state "+GLSurfaceView.menu.getState()+(GLSurfaceView.menu.getState()==Menu.MAIN?" (MAIN)":""))
					+", music playing: "+(RokonMusic.player!=null && RokonMusic.player.isPlaying()));
		}
	}
}
