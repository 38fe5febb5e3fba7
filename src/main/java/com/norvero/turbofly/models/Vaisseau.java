/*
 * Holds a ship's shared wedge model, colour and stats, and draws it with fixed-function GL. During
 * a race it carries the state that InGame.step updates. launchWeapon uses the rivals array that
 * InGame.start fills.
 */
package com.norvero.turbofly.models;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** A ship: its look, its stats and, in a race, where it flies. */
public class Vaisseau {
	/** Weapon reach in metres, reload and slow-down times in seconds. */
	static final float REACH=500,RELOAD=2,SLOWED=2;
	public float angleX,angleY,angleZ;
	/** Vertical offset in 16.16 fixed point. */
	public int dy;
	/** params[1] handling, params[3] top speed, params[4] acceleration. */
	public float[] params;
	final float[] colour;
	private final FloatBuffer model;
	/** In a race: metres flown, side offset in metres, speed in m/s, seconds of reload and of slow-down left. */
	public float dist,x,speed,reload,slowed;
	public Vaisseau[] rivals=new Vaisseau[0];

	Vaisseau(FloatBuffer model,float[] colour,float[] params){
		this.model=model;
		this.colour=colour;
		// Cloned so that one ship's params can change without touching the factory table.
		this.params=params.clone();
	}

	public void draw(GL10 gl){
		gl.glPushMatrix();
		// glTranslatex takes 16.16 fixed point, so 65536 lifts the ship one unit.
		gl.glTranslatex(0,dy,0);
		gl.glRotatef(angleX,1,0,0);
		gl.glRotatef(angleY,0,1,0);
		gl.glRotatef(angleZ,0,0,1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(colour[0],colour[1],colour[2],1);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,model);
		// Three floats per vertex: the 36-float wedge gives 12 vertices, or 4 triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLES,0,model.capacity()/3);
		gl.glColor4f(1,1,1,1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	/** Fires at the nearest rival ahead within reach, which is slowed a moment. */
	public void launchWeapon(){
		if(reload>0)return;
		Vaisseau target=null;
		for(Vaisseau r:rivals){
			// Picks the nearest rival that is ahead and within 500 m; with rivals at +100 m and
			// +300 m, the one at +100 m is chosen.
			if(r.dist>dist && r.dist-dist<=REACH && (target==null || r.dist<target.dist))target=r;
		}
		// With no rival in reach nothing is spent, so the reload only starts on a hit.
		if(target==null)return;
		reload=RELOAD;
		// InGame halves the target's top speed while this counts down.
		target.slowed=SLOWED;
	}
}
