/*
 * Caches one Sprite per size, colour and string. draw builds it on first use by rendering the
 * string with Canvas into a bitmap, and later draws reuse that texture. init must set the fonts
 * first.
 */
package net.osaris.tools.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.osaris.tools.Osaris2D3D.Sprite;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strings in the 2D space. Each string is drawn once with Android's Canvas into a bitmap,
 * kept as a texture and drawn again from there.
 */
public class Text {
	public static boolean initDone=false;
	/** Colour 0 a plain label, 1 the selected label or a heading, 3 a value. */
	private static final int[] COLOURS={0xffffffff,0xffffd000,0xffff6060,0xff80e0ff};
	private static final int MAX_KEPT=200;
	private static Font labels,values;
	private static final HashMap<String,Sprite> kept=new HashMap<String,Sprite>();

	public static void init(Font labelFont,Font valueFont){
		labels=labelFont;
		values=valueFont;
		initDone=true;
	}

	/** Draws text with its top left corner at (x, y). */
	public static void draw(GL10 gl,String text,int x,int y,int size,int colour){
		// A changing string, such as the race timer, adds a new entry for each value it shows.
		String key=size+" "+colour+" "+text;
		Sprite s=kept.get(key);
		if(s==null){
			// At 200 entries the whole cache is destroyed, not just the oldest entries.
			if(kept.size()>=MAX_KEPT){
				for(Sprite old:kept.values())old.destroy();
				kept.clear();
			}
			Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface((colour==3?values:labels).typeface);
			paint.setTextSize(size);
			paint.setColor(COLOURS[colour]);
			// At least 1 px wide, since a bitmap of zero width cannot be created.
			int w=Math.max(1,(int)Math.ceil(paint.measureText(text)));
			int h=size*5/4;
			Bitmap bitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			// The baseline sits at size, and a height of size*5/4 leaves room below it, for
			// example 40 px for size 32.
			new Canvas(bitmap).drawText(text,0,size,paint);
			s=new Sprite(gl,w,h,bitmap,true,0,0,w,h);
			// The pixels now live in the texture, so the bitmap is freed.
			bitmap.recycle();
			kept.put(key,s);
		}
		s.draw(gl,x,y);
	}
}
