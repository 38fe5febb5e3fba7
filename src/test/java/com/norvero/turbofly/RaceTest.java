/*
 * Plays whole races through Device with each control mode: tilt, keys and touch. It checks how
 * each race type ends, pausing and resuming, the result dialog, the stored best time and career
 * unlocks. fly steers back to the middle every frame so that only the race logic decides the end.
 */
package com.norvero.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvero.turbofly.glsurface.GLSurfaceView;
import com.norvero.turbofly.levels.Tracks;
import com.norvero.turbofly.models.Vaisseau;

import net.osaris.tools.OsarisTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	/** Chooses a quick race of the given type on the first ship and track, as a player does, and starts it. */
	static void quickRace(Device d,int type,int controlMode){
		// Set before the race starts, since InGame reads it on every step.
		InGame.controlMode=controlMode;
		// Picks a quick race, the given type, then ship 0 and track 0; one frame lets drawFrame
		// start the race.
		d.button(1);
		d.button(type);
		d.button(3);
		d.button(3);
		d.frames(1);
	}

	/**
	 * Flies until the race is over, steering to the middle of the track, and fires when asked.
	 * Answers the farthest the ship strayed from the middle, in metres.
	 */
	static float fly(Device d,boolean fire){
		float strayed=0;
		// Stops at the race's end or after 2000 frames.
		for(int i=0;i<2000 && InGame.state==1;i++){
			// Steers back toward the middle: x 1.5 gives -0.5, and full lock applies from 3 m out.
			float steer=Math.max(-1,Math.min(1,-InGame.player.x/3));
			// Keys and touch steer only outside ±0.3, so small offsets fly straight.
			boolean left=steer<-0.3f,right=steer>0.3f;
			if(InGame.controlMode==0){
				// Tilts 20 degrees per unit of steer.
				d.view.onSensorChanged(SensorManager.SENSOR_ORIENTATION,new float[]{0,0,-steer*20});
				if(fire)d.touch(400,200);
			}else if(InGame.controlMode==2){
				if(left || right)d.key(left?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT,true);
				if(fire)d.key(KeyEvent.KEYCODE_SPACE);
			}else{
				// A touch at 100 or 700 steers, while 400 lands in the middle band, which fires.
				d.motion(MotionEvent.ACTION_DOWN,left?100:right?700:400,200);
				// When not firing, the middle touch is released at once.
				if(!fire && !left && !right)d.motion(MotionEvent.ACTION_UP,400,200);
			}
			d.frames(1);
			// All inputs are released after each frame so the next frame starts neutral.
			d.key(KeyEvent.KEYCODE_DPAD_LEFT,false);
			d.key(KeyEvent.KEYCODE_DPAD_RIGHT,false);
			d.motion(MotionEvent.ACTION_UP,400,200);
			strayed=Math.max(strayed,Math.abs(InGame.player.x));
		}
		return strayed;
	}

	/** Ends the race in the given state with that result, and touches to see the result dialog. */
	static String result(Device d,int state,int pos,int seconds){
		// Sets the end state and result directly instead of racing.
		InGame.state=state;
		InGame.pos=pos;
		InGame.minute=seconds/60;
		InGame.second=seconds%60;
		d.touch(400,240);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void normalRaceFlownByTiltEndsInItsPosition(){
		Device d=Device.start();
		quickRace(d,0,0);
		// Steering keeps the ship within 5 m of the middle, well clear of the 10 m walls.
		assertTrue(fly(d,false)<5);
		assertEquals(2,InGame.state);
		int ahead=0;
		for(Vaisseau r:InGame.player.rivals)if(r.dist>InGame.player.dist)ahead++;
		assertEquals(1+ahead,InGame.pos);
		// Track 0 laps are 1000 m.
		assertTrue(InGame.player.dist>=InGame.LAPS*1000);
		d.touch(400,240);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void chaseFlownByKeysIsWonByFiringAndLostWithout(){
		Device d=Device.start();
		quickRace(d,1,2);
		// Firing slows the rival ahead, so the player passes it.
		assertTrue(fly(d,true)<5);
		assertEquals(3,InGame.state);
		// Backs out of the result before the second race.
		d.key(KeyEvent.KEYCODE_BACK);
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		d.key(KeyEvent.KEYCODE_BACK);
		d.key(KeyEvent.KEYCODE_BACK);
		quickRace(d,1,2);
		// Without firing, the rival keeps its head start all the way to the finish.
		fly(d,false);
		assertEquals(2,InGame.state);
		assertTrue(InGame.player.rivals[0].dist>=InGame.LAPS*1000);
	}

	@Test
	public void enduranceFlownByTouchEndsAtTheFirstObstacleHit(){
		Device d=Device.start();
		quickRace(d,2,1);
		assertTrue(fly(d,false)<5);
		assertEquals(2,InGame.state);
		assertEquals((int)InGame.player.dist,InGame.scoreInfini);
		// The crash came in the frame the ship crossed an obstacle line, so the metres past that
		// line are fewer than one frame's travel.
		assertTrue(InGame.scoreInfini%InGame.OBSTACLE_GAP<InGame.player.speed*Device.FRAME/1000);
	}

	@Test
	public void backAndMenuPauseTheRaceAndResumeGoesOn(){
		Device d=Device.start();
		quickRace(d,0,2);
		for(int key:new int[]{KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_MENU}){
			// Both keys pause the race, and the distance stays fixed over 5 frames.
			d.key(key);
			d.frames(1);
			float dist=InGame.player.dist;
			d.frames(5);
			assertEquals(5,InGame.state);
			assertEquals(dist,InGame.player.dist,0);
			// The dialog's negative button resumes the race.
			d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
			d.frames(1);
			assertEquals(1,InGame.state);
			assertTrue(InGame.player.dist>dist);
		}
	}

	@Test
	public void bestTimeIsKeptOnlyWhenBetterAndSubmitted(){
		Device d=Device.start();
		quickRace(d,0,0);
		// Position 1 in 100 s is a new best, and the positive button starts an activity to submit
		// it.
		assertTrue(result(d,2,1,100).startsWith("新的个人记录!"));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(d.activity).getNextStartedActivity().getDataString().startsWith("http://scores.example/scores.php5?code=10053911&"));
		d.button(3);
		d.frames(1);
		// A slower time of 120 s leaves 100 stored under best0m0.
		assertTrue(result(d,2,1,120).startsWith("恭喜!"));
		assertEquals(100,OsarisTools.getIntValue("best0m0",-1));
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		d.button(3);
		d.frames(1);
		// A faster time of 90 s in position 4 is not kept either.
		assertTrue(result(d,2,4,90).startsWith("你失败了"));
		assertEquals(100,OsarisTools.getIntValue("best0m0",-1));
	}

	@Test
	public void careerUnlocksOnlyFromTheLastUnlockedEvent(){
		Device d=Device.start();
		// With two events unlocked, winning event 0 unlocks nothing more.
		Tracks.nbUnlocked=2;
		d.button(0);
		CareerTest.left(d);
		d.button(3);
		d.button(3);
		d.frames(1);
		result(d,2,1,100);
		assertEquals(2,Tracks.nbUnlocked);
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		// Winning event 1, the last unlocked event, unlocks event 2 along with its ship and track
		// and saves the count.
		CareerTest.right(d);
		d.button(3);
		d.button(3);
		d.frames(1);
		assertTrue(result(d,3,1,100).contains("新场景开启!"));
		assertEquals(3,Tracks.nbUnlocked);
		assertEquals(Tracks.lvlBaseship[2]+1,Tracks.nbShipUnlocked);
		assertEquals(Tracks.lvlTrack[2]+1,Tracks.nbTrackUnlocked);
		assertEquals(3,OsarisTools.getIntValue("unlockedtracks",1));
	}
}
