/*
 * Wraps a Typeface loaded from an asset and needs OsarisTools.init to have run first.
 */
package net.osaris.tools.text;

import android.graphics.Typeface;

import net.osaris.tools.OsarisTools;

/** A font read from the game's assets. */
public class Font {
	final Typeface typeface;

	public Font(String assetName){
		typeface=Typeface.createFromAsset(OsarisTools.activity.getAssets(),assetName);
	}
}
