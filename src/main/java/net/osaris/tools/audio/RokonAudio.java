/*
 * Loads short assets into one SoundPool of four streams and plays them through Sound handles. The
 * muted flag stops any new plays.
 */
package net.osaris.tools.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/** The game's sound effects, played from the assets through one SoundPool, and their mute. */
public class RokonAudio {
	public static RokonAudio singleton;
	private final SoundPool pool=new SoundPool.Builder().setMaxStreams(4).build();
	private final Context context;
	private boolean muted=false;

	public RokonAudio(Context context){
		this.context=context;
	}
	public boolean isMuted(){
		return muted;
	}
	public void mute(){
		muted=true;
		// Also pauses every active stream.
		pool.autoPause();
	}
	public void unmute(){
		// Later play calls produce sound again.
		muted=false;
	}
	public Sound load(String asset){
		Sound s=new Sound();
		try(AssetFileDescriptor fd=context.getAssets().openFd(asset)){
			// On failure id stays 0 and the Sound is returned anyway.
			s.id=pool.load(fd,1);
		}catch(IOException e){
			Log.e("RokonAudio","cannot load "+asset,e);
		}
		return s;
	}

	/** One sound effect; stream is the playing stream, 0 while it does not play. */
	public class Sound {
		int id;
		public int stream;

		/** Plays the sound, looped when asked, unless sound is muted. */
		public void play(boolean loop){
			stop();
			// -1 loops until stopped and 0 plays once; the stop call above keeps at most one
			// stream per Sound.
			if(!muted)stream=pool.play(id,1,1,1,loop?-1:0,1);
		}
		public void stop(){
			if(stream!=0)pool.stop(stream);
			stream=0;
		}
	}
}
