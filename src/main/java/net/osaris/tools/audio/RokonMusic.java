/*
 * Plays at most one MediaPlayer at a time from an asset, releasing the previous one before
 * starting another.
 */
package net.osaris.tools.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import net.osaris.tools.OsarisTools;

import java.io.IOException;

/** The game's music, one piece at a time, read from the assets. */
public class RokonMusic {
	/** The music setting. */
	public static boolean musicOn=true;
	public static MediaPlayer player;

	/** Plays the asset, looped when asked, while music is on. */
	public static void play(String asset,boolean loop){
		// With music off, the call returns without stopping whatever is playing.
		if(!musicOn)return;
		stop();
		try{
			AssetFileDescriptor fd=OsarisTools.activity.getAssets().openFd(asset);
			player=new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
			fd.close();
			player.setLooping(loop);
			// prepare blocks until the player is ready to start.
			player.prepare();
			player.start();
		}catch(IOException e){
			Log.e("RokonMusic","cannot play "+asset,e);
		}
	}

	public static void stop(){
		if(player==null)return;
		player.stop();
		player.release();
		player=null;
	}
}
