/*
 * Runs one race as a screen of the GL loop. drawFrame starts a race when state is 4 and advances
 * it through step while state is 1. It then draws the road, the obstacles, the rivals, the player
 * and the HUD. step moves the player from the steering inputs and each rival at its own speed,
 * ranks them by distance and decides how the race ends for each mode. The fields are static, so
 * other screens, the touch and key handlers and the tests read and set the race's choices, state
 * and result between frames. The touch handlers only set touchSteer and fire; all movement happens
 * inside drawFrame.
 */
package com.norvero.turbofly;

import android.content.Context;

import com.norvero.turbofly.levels.Tracks;
import com.norvero.turbofly.models.Vaisseau;
import com.norvero.turbofly.models.VaisseauFactory;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.osaris.tools.Osaris2D3D;
import net.osaris.tools.OsarisTools;
import net.osaris.tools.audio.RokonAudio;
import net.osaris.tools.text.Text;

/**
 * The race. States: 4 a new race is to start, 1 racing, 5 paused, 2 over (lost, finished, or
 * crashed in endurance), 3 the chased rival passed.
 */
public class InGame extends Osaris2D3D {
	/** The ship chosen on the ship screen. */
	public static int vaisseau=0;
	/** The scenery the track is flown in. */
	public static int circuitId=0;
	/**
	 * When true, the camera sits in the ship and the player's own ship is not drawn.
	 */
	public static boolean cockpitView=false;
	/** 0 tilt, -1 tilt the other way, 1 touch screen, 2 keys. */
	public static int controlMode=0;
	/**
	 * Read by the screen dispatcher through getState; its values are the ones listed on the class.
	 */
	public static int state=0;
	/** Race type: 0 normal race, 1 chase, 2 endurance. */
	public static int mode=0;
	/**
	 * The engine loop, started at the beginning of each race.
	 */
	public static RokonAudio.Sound eng;
	/** Steering from tilt and from keys, in degrees. */
	public static float lastZ=0,lastZT=0;
	public static boolean paused=false;
	/**
	 * Rebuilt by every start; the tests read its distance and side offset.
	 */
	public static Vaisseau player;
	/** Position (1 first), metres flown, race time. */
	public static int pos=1,scoreInfini=0,minute=0,second=0;

	static final int LAPS=3;
	/**
	 * In metres: the road spans -HALF_WIDTH to HALF_WIDTH, obstacles stand every OBSTACLE_GAP
	 * metres, and nothing farther than VIEW ahead is drawn.
	 */
	static final float HALF_WIDTH=10,QUICK_CHASE_START=400,OBSTACLE_GAP=200,OBSTACLE_HALF_WIDTH=2.5f,VIEW=300;
	/** Metres per second for one unit of top speed, metres per second squared for one of acceleration. */
	static final float SPEED=50,ACCELERATION=100;
	/**
	 * Clear colour for each scenery, picked by circuitId modulo the count; the road is drawn in
	 * the same colour at 40%.
	 */
	private static final float[][] SCENERY={{0.4f,0.6f,0.9f},{0.9f,0.7f,0.4f},{0.15f,0.05f,0.25f},{0.5f,0.8f,0.5f}};
	private static final FloatBuffer QUAD=floats(-0.5f,0,0, 0.5f,0,0, -0.5f,0,-1, 0.5f,0,-1);
	private Vaisseau[] rivals=new Vaisseau[0];
	/**
	 * -1, 0 or 1 while a side of the screen is held in touch mode.
	 */
	private float raceTime,lapLength,touchSteer;
	/**
	 * Index of the next obstacle in endurance; obstacle k stands at k*OBSTACLE_GAP, so the first
	 * one is at 200 m.
	 */
	private int nextObstacle;

	/** Loads the engine sound from the sound effects of this start. */
	public InGame(){
		eng=RokonAudio.singleton.load("engine.wav");
	}

	@Override
	public int getState(){
		return state;
	}

	@Override
	public void surfaceCreated(GL10 gl){
		// The ships' shared model is built by Menu.surfaceCreated.
	}

	/**
	 * Needs gl, which drawFrame sets first. There are three rivals in a normal race, one in a
	 * chase and none in endurance, all on the event's base ship; three rivals start at x -5, 0 and
	 * 5.
	 */
	private void start(){
		player=VaisseauFactory.makeShip(gl,vaisseau);
		rivals=new Vaisseau[mode==0?3:mode==1?1:0];
		for(int i=0;i<rivals.length;i++){
			rivals[i]=VaisseauFactory.makeShip(gl,Tracks.currentBaseship);
			rivals[i].x=(i-1)*5;
		}
		// The chased rival's head start is ten times the event's score in career (300 m for event
		// 1) and 400 m in a quick race.
		if(mode==1)rivals[0].dist=Tracks.mode==0?Tracks.lvlScore[Tracks.currentLvl]*10:QUICK_CHASE_START;
		// launchWeapon picks its targets from this array.
		player.rivals=rivals;
		// Track 0 laps are 1000 m, so a normal race there is 3000 m; each later track adds 250 m
		// per lap.
		lapLength=1000+250*Tracks.currentTrack;
		raceTime=0;
		touchSteer=0;
		nextObstacle=1;
		pos=1;
		scoreInfini=minute=second=0;
		eng.play(true);
		state=1;
	}

	/** Bends pull the ship aside, towards -1 or 1 at most. */
	private float bend(float dist){
		// Three full sine periods per lap, with the phase shifted by the track number.
		return (float)Math.sin(dist*6*Math.PI/lapLength+Tracks.currentTrack);
	}

	private float obstacleX(int k){
		// Fixed for each index and within 90% of the half width: index 1 gives 9*sin 2.3, about
		// 6.7 m.
		return (float)(HALF_WIDTH*0.9*Math.sin(k*2.3));
	}

	/**
	 * dt is in seconds.
	 */
	private void step(float dt){
		raceTime+=dt;
		// The (int) cast binds to raceTime before the division, so 125.4 s gives 2 minutes and 5
		// seconds.
		minute=(int)raceTime/60;
		second=(int)raceTime%60;
		// Tilt and key inputs are in degrees, with full lock at 30; touch input is already in
		// -1..1.
		float steer=controlMode==1?touchSteer:(controlMode==2?lastZT:lastZ)/30;
		steer=Math.max(-1,Math.min(1,steer));
		float top=player.params[3]*SPEED;
		// Endurance raises the top speed over time, so it has doubled after 60 s.
		if(mode==2)top*=1+raceTime/60;
		// Ship 0 has a top speed of 1.6*50 = 80 m/s and gains 0.12*100 = 12 m/s², so it reaches
		// that top speed in under 7 s.
		player.speed=Math.min(top,player.speed+player.params[4]*ACCELERATION*dt);
		float before=player.dist;
		player.dist+=player.speed*dt;
		// Sideways speed scales with forward speed. Full steer with handling 0.2 at 80 m/s moves
		// the ship 16 m/s sideways, and bends add up to 12% of the forward speed.
		player.x+=(steer*player.params[1]+bend(player.dist)*0.12f)*player.speed*dt;
		// Touching a wall puts the ship 1 m inside it, halves its speed and vibrates.
		if(Math.abs(player.x)>HALF_WIDTH){
			player.x=Math.signum(player.x)*(HALF_WIDTH-1);
			player.speed/=2;
			OsarisTools.vibrate(100);
		}
		player.reload-=dt;
		for(Vaisseau r:rivals){
			// A rival's top speed is its ship's, times the event speed, halved while a hit slows
			// it.
			float rivalTop=(float)(r.params[3]*SPEED*Tracks.currentLvlSpeed)*(r.slowed>0?0.5f:1);
			// A rival above its top speed, for example just after a hit, drops straight to it
			// instead of slowing gradually.
			r.speed=r.speed>rivalTop?rivalTop:Math.min(rivalTop,r.speed+r.params[4]*ACCELERATION*dt);
			r.dist+=r.speed*dt;
			r.slowed-=dt;
		}
		scoreInfini=(int)player.dist;
		pos=1;
		// Position is one plus the number of rivals ahead; a rival at an equal distance does not
		// count as ahead.
		for(Vaisseau r:rivals)if(r.dist>player.dist)pos++;
		float length=LAPS*lapLength;
		if(mode==0 && player.dist>=length){
			state=2;
		}else if(mode==1){
			// Passing the chased rival wins; the rival reaching the race length first means a
			// loss.
			if(player.dist>rivals[0].dist)state=3;
			else if(rivals[0].dist>=length)state=2;
		}else if(mode==2 && player.dist>=nextObstacle*OBSTACLE_GAP){
			// An obstacle counts only in the frame that crosses its line and only within 2.5 m of
			// its x. nextObstacle moves on whether the obstacle was hit or not.
			if(before<nextObstacle*OBSTACLE_GAP && Math.abs(player.x-obstacleX(nextObstacle))<OBSTACLE_HALF_WIDTH){
				OsarisTools.vibrate(300);
				state=2;
			}
			nextObstacle++;
		}
	}

	@Override
	public void drawFrame(GL10 gl){
		Osaris2D3D.gl=gl;
		time();
		// start runs here on the GL thread because it builds ships with gl.
		if(state==4)start();
		if(state==1 && paused)state=5;
		// delta is in sixtieths of a second, so this passes seconds.
		if(state==1)step(delta/60);
		float[] c=SCENERY[circuitId%SCENERY.length];
		gl.glClearColor(c[0],c[1],c[2],1);
		initGL(gl);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		setMatrix3D(gl);
		// Moves the world instead of the camera; the chase view shifts it down and away.
		if(cockpitView)gl.glTranslatef(0,-0.4f,0);
		else gl.glTranslatef(0,-1.5f,-4);
		// The road follows the player sideways so the ship stays centred; it spans 20 m and
		// reaches VIEW metres ahead.
		quad(gl,-player.x,0,HALF_WIDTH*2,VIEW,c[0]*0.4f,c[1]*0.4f,c[2]*0.4f);
		if(mode==2){
			// Obstacles ahead sit at negative z, at the player's distance minus k*200.
			for(int k=nextObstacle;k*OBSTACLE_GAP-player.dist<VIEW;k++){
				quad(gl,obstacleX(k)-player.x,player.dist-k*OBSTACLE_GAP,OBSTACLE_HALF_WIDTH*2,2,0.9f,0.9f,0.9f);
			}
		}
		for(Vaisseau r:rivals){
			float gap=r.dist-player.dist;
			// Rivals behind the player or out of view are skipped.
			if(gap<=0 || gap>VIEW)continue;
			gl.glPushMatrix();
			gl.glTranslatef(r.x-player.x,0,-gap);
			r.draw(gl);
			gl.glPopMatrix();
		}
		if(!cockpitView)player.draw(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		setMatrix2D(gl);
		// Minutes and seconds are padded to two digits, so 65 s shows as 01:05.
		Text.draw(gl,(minute<10?"0":"")+minute+(second<10?":0":":")+second,20,10,32,3);
		if(mode==0){
			Text.draw(gl,"POS "+pos+"/"+(rivals.length+1),620,10,32,3);
			// Capped at LAPS so a finished race still shows 3/3.
			Text.draw(gl,"LAP "+Math.min(LAPS,(int)(player.dist/lapLength)+1)+"/"+LAPS,620,60,32,3);
		}else{
			Text.draw(gl,scoreInfini+"M",620,10,32,3);
		}
		if(state==5)Text.draw(gl,"PAUSE",330,200,48,1);
		if(state==2 || state==3){
			Text.draw(gl,state==3?"PASSED!":mode==2?"CRASH!":"FINISH",300,180,48,1);
			Text.draw(gl,"TOUCH TO CONTINUE",250,260,32,0);
		}
	}

	/** A flat coloured rectangle on the ground, from z to z-length. */
	private void quad(GL10 gl,float x,float z,float w,float length,float r,float g,float b){
		// Texturing is off while drawing because QUAD has no texture coordinates. It is turned
		// back on for the sprites and text drawn afterwards.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(r,g,b,1);
		gl.glPushMatrix();
		gl.glTranslatef(x,0,z);
		gl.glScalef(w,1,length);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,QUAD);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
		gl.glPopMatrix();
		gl.glColor4f(1,1,1,1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/** In touch mode the sides of the screen steer and the middle fires; in the tilt modes a touch fires. */
	public void doTouchDown(float x,float y,Context context){
		// Touches do nothing outside racing, so a paused or finished race ignores them here.
		if(state!=1)return;
		if(controlMode==1){
			// x below 250 steers -1 and x above 550 steers 1; the band between them fires.
			touchSteer=x<250?-1:x>550?1:0;
			if(touchSteer==0)player.launchWeapon();
		}else if(controlMode<=0){
			// The tilt modes, 0 and -1, fire on any touch; key mode 2 never fires from a touch.
			player.launchWeapon();
		}
	}

	public void doTouchUp(float x,float y,Context context){
		// Any release stops touch steering, in every state.
		touchSteer=0;
	}
}
