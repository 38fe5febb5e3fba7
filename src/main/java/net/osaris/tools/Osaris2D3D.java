/*
 * Base renderer shared by the screens. time() turns the clock into a per-frame delta and drives
 * the sprite slides, and initGL and the two matrix setters prepare each frame. The texture helpers
 * and Sprite turn bitmaps into GL quads. The static gl must hold the current context before any
 * static texture call, which is why drawFrame and Sprite set it. Draw code that turns texturing
 * off restores the state initGL sets, so sprites keep working.
 */
package net.osaris.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.norvero.turbofly.glsurface.Renderer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the game's screens: frame timing, GL set-up, 2D and 3D matrices, textures and sprites.
 */
public abstract class Osaris2D3D extends Renderer {
	/**
	 * The GL of the current frame, used by the static helpers that take no GL argument.
	 */
	public static GL10 gl;
	/**
	 * Screen size, used for the 3D aspect ratio.
	 */
	public static int width,height;
	public static boolean LOW_END_DEVICE=false;
	/** Frame time in sixtieths of a second: 1 at 60 frames a second. */
	public float delta;
	/** Milliseconds of the clock's current second. */
	public int milli;
	/**
	 * -1 until the first frame, which then gets a delta of 0.
	 */
	private long lastTime=-1;
	public Sprites sprites=new Sprites();

	public void time(){
		long now=SystemClock.uptimeMillis();
		// A 33 ms gap gives 33*60/1000 = 1.98.
		delta=lastTime<0?0:(now-lastTime)*60/1000f;
		lastTime=now;
		milli=(int)(now%1000);
		sprites.animate(delta);
	}

	@Override
	public void sizeChanged(GL10 gl,int w,int h){
		gl.glViewport(0,0,w,h);
	}

	public void initGL(GL10 gl){
		if(LOW_END_DEVICE){
			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
		}else{
			gl.glEnable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		}
		// Clears each frame with the colour the screen set just before.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Only takes effect where a sprite enables blending.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/** An 800x480 space with y downward. */
	public void setMatrix2D(GL10 gl){
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A bottom of 480 and a top of 0 make y point downward; all 2D coordinates use this size
		// whatever the screen is.
		gl.glOrthof(0,800,480,0,-1,1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void setMatrix3D(GL10 gl){
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 45-degree vertical field with depth from 0.1 to 1000, and the aspect ratio taken from
		// the static size.
		GLU.gluPerspective(gl,45,width/(float)height,0.1f,1000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public static FloatBuffer floats(float... values){
		// GL pointers need a direct buffer in native order; resetting the position to 0 lets GL
		// read from the start.
		FloatBuffer b=ByteBuffer.allocateDirect(values.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}

	public static int loadTexture(Bitmap bitmap){
		int[] t=new int[1];
		// Uses the static gl, so that must be set first.
		gl.glGenTextures(1,t,0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,t[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
		return t[0];
	}

	public static int loadTexture(int resId){
		// Needs OsarisTools.init to have set the activity.
		return loadTexture(BitmapFactory.decodeResource(OsarisTools.activity.getResources(),resId));
	}

	/** A textured rectangle drawn in the 2D space. */
	public static class Sprite {
		/**
		 * An array so that destroy can pass it to glDeleteTextures.
		 */
		public int[] texture=new int[1];
		/**
		 * 1 while sliding in; Sprites.animate sets it back to 0.
		 */
		public int state;
		public int x,y,h;
		public boolean visible=true;
		boolean alpha;
		float slide;
		private final FloatBuffer vertices,coords;

		public Sprite(GL10 gl,int w,int h,int texture,boolean alpha){
			this.h=h;
			this.alpha=alpha;
			this.texture[0]=texture;
			// Strip corners run top-left, top-right, bottom-left, bottom-right, with the texture
			// corners in the same order.
			vertices=floats(0,0,w,0,0,h,w,h);
			coords=floats(0,0,1,0,0,1,1,1);
		}
		public Sprite(GL10 gl,int w,int h,Bitmap bitmap,boolean alpha,int sx,int sy,int sw,int sh){
			// Crops the region sx, sy, sw, sh into its own texture.
			this(gl,w,h,texture(gl,Bitmap.createBitmap(bitmap,sx,sy,sw,sh)),alpha);
		}
		public Sprite(GL10 gl,int w,int h,InputStream in,boolean alpha){
			this(gl,w,h,texture(gl,BitmapFactory.decodeStream(in)),alpha);
			// The stream is closed here, and errors on close are ignored.
			try{in.close();}catch(IOException e){}
		}
		public Sprite(GL10 gl,int w,int h,InputStream in){
			this(gl,w,h,in,false);
		}
		private static int texture(GL10 gl,Bitmap bitmap){
			// Sets the static gl because loadTexture reads it.
			Osaris2D3D.gl=gl;
			return loadTexture(bitmap);
		}
		public void draw(GL10 gl,float x,float y){
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texture[0]);
			drawAgain(gl,x,y);
		}
		/** Draws again with the texture still bound. */
		public void drawAgain(GL10 gl,float x,float y){
			// Blending is set per sprite, and only alpha sprites blend.
			if(alpha)gl.glEnable(GL10.GL_BLEND);
			else gl.glDisable(GL10.GL_BLEND);
			gl.glPushMatrix();
			gl.glTranslatef(x,y,0);
			gl.glVertexPointer(2,GL10.GL_FLOAT,0,vertices);
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,coords);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
			gl.glPopMatrix();
		}
		/** Draws at its own place; while it slides in it comes down from above the screen. */
		public void drawSprite(GL10 gl){
			// At slide 0 the sprite's top sits at -h, just above the screen. With y 100, h 50 and
			// slide 0.5 it is drawn at 100-0.5*150 = 25.
			draw(gl,x,state==1?y-(1-slide)*(y+h):y);
		}
		public void destroy(){
			// Set to -1 so that a second destroy deletes nothing.
			if(texture[0]>0)gl.glDeleteTextures(1,texture,0);
			texture[0]=-1;
		}
	}

	/** The sprites of a screen by name, and those that slide in when their state is 1. */
	public class Sprites {
		/**
		 * An inner class whose create and drawSprite use the outer static gl.
		 */
		private final HashMap<String,Sprite> named=new HashMap<String,Sprite>();
		private final ArrayList<Sprite> animated=new ArrayList<Sprite>();

		public void put(String name,Sprite sprite){
			named.put(name,sprite);
		}
		public Sprite get(String name){
			return named.get(name);
		}
		public void create(String name,int resId,int x,int y,int w,int h,boolean alpha,boolean visible){
			Sprite s=new Sprite(gl,w,h,loadTexture(resId),alpha);
			s.x=x;
			s.y=y;
			s.visible=visible;
			put(name,s);
		}
		public void drawSprite(String name){
			Sprite s=named.get(name);
			// The name must have been put first; sprites with visible=false are skipped.
			if(s.visible)s.drawSprite(gl);
		}
		public void handleAnim(Sprite sprite){
			// Only registered sprites advance their slide.
			animated.add(sprite);
		}
		/** A slide takes half a second (30 sixtieths); then the sprite's state goes back to 0. */
		void animate(float delta){
			for(Sprite s:animated){
				if(s.state!=1)continue;
				// At 60 frames a second delta is 1, so 30 frames finish a slide.
				s.slide+=delta/30;
				if(s.slide>=1){
					s.slide=0;
					s.state=0;
				}
			}
		}
	}
}
