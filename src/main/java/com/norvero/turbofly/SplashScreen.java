/*
 * Renders three orange splash frames, then on the fourth builds the menu and race screens and
 * replays the saved surface set-up into them. After that it forwards each frame to the screen that
 * GLSurfaceView.state names. frames counts up to SPLASH_FRAMES+1 and stays there, and that count
 * also gates forwarding surface events to screens that exist.
 */
package com.norvero.turbofly;

import android.content.Context;

import com.norvero.turbofly.glsurface.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import net.osaris.tools.Osaris2D3D;

/**
 * The renderer that the GL thread calls. Its first frames show the splash; then it builds the
 * menu and the race and hands each frame to the one that GLSurfaceView.state names.
 */
public class SplashScreen extends Osaris2D3D {
	static final int SPLASH_FRAMES=3;
	private final boolean half;
	private final Context context;
	private int frames=0;
	/**
	 * Kept so the fourth frame can replay the last size to the new screens.
	 */
	private int w,h;

	public SplashScreen(boolean half,Context context,GLSurfaceView view){
		this.half=half;
		this.context=context;
	}

	@Override
	public int getState(){
		return GLSurfaceView.state;
	}

	@Override
	public void surfaceCreated(GL10 gl){
		Osaris2D3D.gl=gl;
		if(frames>SPLASH_FRAMES){
			GLSurfaceView.menu.surfaceCreated(gl);
			GLSurfaceView.inGame.surfaceCreated(gl);
		}
	}

	@Override
	public void sizeChanged(GL10 gl,int w,int h){
		super.sizeChanged(gl,w,h);
		this.w=w;
		this.h=h;
		if(frames>SPLASH_FRAMES){
			GLSurfaceView.menu.sizeChanged(gl,w,h);
			GLSurfaceView.inGame.sizeChanged(gl,w,h);
		}
	}

	@Override
	public void drawFrame(GL10 gl){
		Osaris2D3D.gl=gl;
		// Three frames of plain colour are drawn before any screen exists.
		if(frames<SPLASH_FRAMES){
			frames++;
			gl.glClearColor(0.9f,0.45f,0.05f,1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}else if(frames==SPLASH_FRAMES){
			// Counted before the replays below so that they pass the frames>SPLASH_FRAMES test.
			frames++;
			GLSurfaceView.menu=new Menu(half,context);
			GLSurfaceView.inGame=new InGame();
			surfaceCreated(gl);
			sizeChanged(gl,w,h);
			GLSurfaceView.state=GLSurfaceView.MENU;
			GLSurfaceView.menu.load();
		}else if(GLSurfaceView.state==GLSurfaceView.GAME){
			GLSurfaceView.inGame.drawFrame(gl);
		}else{
			GLSurfaceView.menu.drawFrame(gl);
		}
	}
}
