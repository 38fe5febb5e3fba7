/*
 * Adapts Android's renderer callbacks to subclass hooks: drawing goes to drawFrame, while surface
 * creation and size changes are logged before calling surfaceCreated and sizeChanged.
 */
package com.norvero.turbofly.glsurface;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Renderer implements android.opengl.GLSurfaceView.Renderer {
    public static EGLConfig configSpec;
    
    public abstract int getState();

    public void onDrawFrame(GL10 gl) {
        drawFrame(gl);
    }

    public abstract void drawFrame(GL10 gl);

    public abstract void surfaceCreated(GL10 gl);

    public abstract void sizeChanged(GL10 gl, int w, int h);

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.w(this.getClass().getName(), "SurfaceChanged called");
        sizeChanged(gl, w, h);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.w(this.getClass().getName(), "surfaceCreated called");
        surfaceCreated(gl);
        // Stored after the hook returns, so surfaceCreated still sees the config from the previous
        // creation.
        configSpec=config;
    }

}
