/*
 * Builds ships from one shared vertex buffer plus a colour and a stats row, both chosen by the
 * same index from 0 to 4.
 */
package com.norvero.turbofly.models;

import android.content.Context;

import net.osaris.tools.Osaris2D3D;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Builds the five ships on one shared model. */
public class VaisseauFactory {
	private static final float[][] COLOURS={{0.9f,0.2f,0.2f},{0.2f,0.4f,0.95f},{0.2f,0.85f,0.3f},{0.95f,0.85f,0.2f},{0.7f,0.3f,0.9f}};
	/** Per ship: handling in [1], top speed in [3], acceleration in [4]. */
	private static final float[][] PARAMS={
		{0,0.20f,0,1.6f,0.12f},
		{0,0.25f,0,1.9f,0.14f},
		{0,0.28f,0,2.2f,0.17f},
		{0,0.32f,0,2.5f,0.20f},
		{0,0.40f,0,2.8f,0.24f}};
	/**
	 * Null until loadShips runs, so makeShip must be called after it.
	 */
	private static FloatBuffer model;

	/** The shared model: a wedge, nose forward along -z. */
	public static void loadShips(GL10 gl,Context context){
		// Four triangles: the base, the two sides and the back, rising to 0.25 at the tail.
		model=Osaris2D3D.floats(
			0,0,-1, -0.6f,0,0.5f, 0.6f,0,0.5f,
			0,0,-1, 0,0.25f,0.5f, -0.6f,0,0.5f,
			0,0,-1, 0.6f,0,0.5f, 0,0.25f,0.5f,
			-0.6f,0,0.5f, 0,0.25f,0.5f, 0.6f,0,0.5f);
	}

	public static Vaisseau makeShip(GL10 gl,int i){
		return new Vaisseau(model,COLOURS[i],PARAMS[i]);
	}
}
