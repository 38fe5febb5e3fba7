/*
 * Runs the game's front-end menu on an OpenGL surface. The static state value picks which screen
 * drawFrame renders and how doTouchUp reacts. A touch is handled in two steps: doTouchDown turns
 * the press into a row index in selectedButon, and doTouchUp acts on that row or on the arrow
 * zones, moving between screens through setState, with doBack stepping back. Choices are written
 * into static fields of Tracks and InGame, and launchGame hands control to the race by switching
 * GLSurfaceView.state. surfaceCreated must run before any drawing or touch handling, because it
 * builds the sprites, the ship models and the track preview that the other methods use.
 */
package com.norvero.turbofly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norvero.turbofly.glsurface.GLSurfaceView;
import com.norvero.turbofly.levels.Tracks;
import com.norvero.turbofly.models.Vaisseau;
import com.norvero.turbofly.models.VaisseauFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import net.osaris.tools.Osaris2D3D;
import net.osaris.tools.OsarisTools;
import net.osaris.tools.audio.RokonAudio;
import net.osaris.tools.audio.RokonMusic;
import net.osaris.tools.text.Font;
import net.osaris.tools.text.Text;

public class Menu extends Osaris2D3D {
	public static final int MAIN =1;
	public static final int LEVELS =2;
	public static final int OPTIONS =3;
	public static final int VAISSEAUX =4;
	public static final int CREDITS =5;
	public static final int SETTINGS =6;
	public static final int RACETYPE =7;
	public static final int CAREER =10;
	public static final int GARAGE =11;
	public static final int EPREUVE =12;
	public static final int MESSAGE =13;
	public static final int SETTINGSSON =14;
	public static final int SETTINGSCONTROL =15;
	public static final int nbVaisseaux =5;
	/**
	 * Holds one model per ship index, filled in surfaceCreated; drawFrame indexes it by
	 * InGame.vaisseau on the ship screen.
	 */
	private static Vaisseau[] vaisseaux=null;
	private static String lScore = null;
	private static int nbShipUnlocked = 5;
	private static InGame game =null;
	/**
	 * Static, so the current screen survives a new Menu instance; surfaceCreated re-applies it
	 * through setState.
	 */
	private static int state=MAIN;
	public static int[] nbUnlocked = new int[2];
	private static int best1min=0,best1sec=0;
	static float dec=0;
	static int size=64;
	GLSurfaceView GLSV;
	public static int levelMode=1;
	/**
	 * Row labels indexed by the screen constant, four rows each; index 15 is SETTINGSCONTROL.
	 * Empty strings are skipped when drawing, and the SETTINGS and SETTINGSSON rows are filled at
	 * run time by majSettingsTexts.
	 */
	private static String[][] menus = {
		new String[0],
		{"竞赛模式","快速比赛","设定","关于"},
		{"","","","选择赛道"},
		new String[0],
		{"","","","       选择"},
		{"","","",""},
		{"","","",""},
		{"普通比赛","追赶","耐力模式",""},
		{"","","",""},
		{"","","",""},
		{"","","","选择场景"},
		{"","","",""},
		{"","","",""},
		{"","","",""},
		{"","","",""},
		{"倾斜控制","倾斜控制,反向","触摸屏","键盘"}
	};
	static int selectedButon=0;
	static int nbCrosses=20;
	/**
	 * Falling background sprites: x is an int pixel column, while y is a float so slow per-frame
	 * steps accumulate.
	 */
	static int[] xCrosses=new int[nbCrosses];
	static float[] yCrosses=new float[nbCrosses];
	private static Sprite[] cross=new Sprite[nbCrosses];
	private Sprite levels,vcap,fond,haut,lock,bas,circuit;
	private Context mContext;
    public Menu(boolean half,Context context){
		mContext=context;
    }
	
	@Override
	public void drawFrame(GL10 gl) {
		Osaris2D3D.gl=gl;
		size=320;
        time();
        // dec grows by twice the frame delta and wraps at 65536, so it stays bounded however long
        // the menu runs.
        dec+=delta*2;
        dec%=65536;
        gl.glClearColor(0,0,0,1);
		initGL(gl);
        setMatrix2D(gl);
		fond.draw(gl,0,104);
		
		
		// Each sprite is drawn before it moves, and index i falls at (10+i*6)*0.25 per unit of
		// delta; for example index 19 moves 31 times as fast as index 0. Past y=480 it restarts at
		// the top at a random x in [-200,800).
		for(int i=0;i<nbCrosses;i++){
			cross[i].draw(gl,xCrosses[i],yCrosses[i]);
			yCrosses[i]+=(10+i*6)*delta*0.25;
			if(yCrosses[i]>480){
				xCrosses[i]=(int)(Math.random()*1000)-200;
				yCrosses[i]=0;
			}
		}
		haut.drawSprite(gl);
		for(int i=0;i<4;i++){
			// Row i is drawn at y=80*i+158, inside the 80-pixel touch band that doTouchDown
			// assigns to row i; the selected row gets style 1.
			if(state<menus.length && i<menus[state].length && menus[state][i]!=null && !menus[state][i].equals(""))
				Text.draw(gl,menus[state][i],48,80*i+158,32,(selectedButon==i)?1:0);
		}
		if(state==MAIN){
			sprites.drawSprite("bas");
		}else if(state==CREDITS){
			Text.draw(gl,"CREATED AND DEVELOPED BY",48,140,22,3);

			Text.draw(gl,"MUSIC BY",48,220,22,3);

			Text.draw(gl,"MENU MUSIC BY",48,300,22,3);

			Text.draw(gl,"SPECIAL THANKS TO",48,380,22,3);

			Text.draw(gl,"JOHN DOE - EXAMPLE GAMES",100,178,22,0);

			Text.draw(gl,"Alex Sample",300,218,22,0);
			Text.draw(gl,"music.example/djartist",100,258,22,0);
			Text.draw(gl,"Sam Writer",420,298,22,0);
			Text.draw(gl,"IndieGameMusic.com",100,338,22,0);
			Text.draw(gl,"JANE ROE",100,418,22,0);
			sprites.drawSprite("bas");
		}else if(state==CAREER){
			// A texture of -1 means loadLevelInfo or surfaceCreated has released or not yet loaded
			// the preview, so it is loaded here on the first frame after a selection.
			if(circuit.texture[0]==-1){
				circuit.texture[0]=Osaris2D3D.loadTexture(Tracks.trackTexture[Tracks.lvlTrack[Tracks.currentLvl]]);
			}
			circuit.draw(gl,127,190);
			if(Tracks.currentLvl>0)sprites.drawSprite("left");
			// The right arrow appears whenever milli exceeds 500 or the shown level is at or past
			// the last unlocked one, but never on the last level.
			if((milli>500 || Tracks.currentLvl>=Tracks.nbUnlocked-1) && Tracks.currentLvl<Tracks.nbLvls-1){
				sprites.drawSprite("right");
			}
			if(Tracks.currentLvl>=Tracks.nbUnlocked && milli>500){
				sprites.drawSprite("lock");
			}
			int d=40,d2=450;
			Text.draw(gl,(Tracks.currentLvl+1)+".",48,150+d*0,24,1);
			Text.draw(gl,Tracks.trackNames[Tracks.lvlTrack[Tracks.currentLvl]],120,150+d*0,24,3);
			Text.draw(gl,"最佳分数:",d2,290+d*0,24,1);
			Text.draw(gl,lScore,d2,290+d*1,24,3);
			// lvlType picks the objective text: 0 is a normal race, 1 a chase whose distance shown
			// is lvlScore*10 M, 2 endurance.
			if(Tracks.lvlType[Tracks.currentLvl]==0){
				Text.draw(gl,"普通比赛",d2,160+d*0,24,1);
				Text.draw(gl,"胜利条件:",d2,160+d*1,20,3);
				String a="前三名";
				a=a+Tracks.lvlScore[Tracks.currentLvl];
				Text.draw(gl,a,d2,150+d*2,20,3);
			}else if(Tracks.lvlType[Tracks.currentLvl]==1){
				Text.draw(gl,"追赶",d2,160+d*0,24,1);
				Text.draw(gl,"超越你的",d2,160+d*1,20,3);
				String a="对手 ";
				a+=Tracks.lvlScore[Tracks.currentLvl]*10;
				a+="M";
				Text.draw(gl,a,d2,150+d*2,18,3);
			}else if(Tracks.lvlType[Tracks.currentLvl]==2){
				Text.draw(gl,"ENDURANCE",d2,160+d*0,24,1);
				Text.draw(gl,"DON'T CRASH FOR",d2,160+d*1,20,3);
				String a="";
				a+=Tracks.lvlScore[Tracks.currentLvl];
				a+="M OR MORE";
				Text.draw(gl,a,d2,150+d*2,20,3);
			}
		}else if(state==VAISSEAUX){
			gl.glEnable(GL10.GL_DEPTH_TEST);
	        setMatrix3D(gl);
			// Angles and vertical offset follow slow cosines of wall-clock time, so the preview
			// ship sways regardless of frame rate; dy swings within ±8000.
			vaisseaux[InGame.vaisseau].angleX=(float)(230+Math.cos(1+System.currentTimeMillis()/2000.0)*5);
			vaisseaux[InGame.vaisseau].angleY=(float)(30+Math.cos(2+System.currentTimeMillis()/1500.0)*3);
			vaisseaux[InGame.vaisseau].angleZ=(float)(Math.cos(2+System.currentTimeMillis()/1500.0)*12);
			vaisseaux[InGame.vaisseau].dy=(int)(Math.cos(System.currentTimeMillis()/600.0)*8000);
			vaisseaux[InGame.vaisseau].draw(gl);
			gl.glDisable(GL10.GL_DEPTH_TEST);
	        setMatrix2D(gl);
			if(InGame.vaisseau>0)sprites.drawSprite("left");
			if((milli>500 || InGame.vaisseau>=Tracks.nbShipUnlocked-1) && InGame.vaisseau<4){
				sprites.drawSprite("right");
			}
			if(InGame.vaisseau>=Tracks.nbShipUnlocked && milli>500){
				sprites.drawSprite("lock");
			}
			int d=90,d2=450;
			// stat bars: top speed, acceleration, handling
			Text.draw(gl,"最大速度",d2,138+d*0,24,3);
			vcap.draw(gl,d2+0,138+d*0+40);
			for(int i=0;i<vaisseaux[InGame.vaisseau].params[3]*15;i++)vcap.drawAgain(gl,d2+i*8,138+d*0+40);
			Text.draw(gl,"加速",d2,138+d*1,24,3);
			vcap.draw(gl,d2+0,138+d*1+40);
			for(int i=0;i<vaisseaux[InGame.vaisseau].params[4]*160;i++)vcap.drawAgain(gl,d2+i*8,138+d*1+40);
			Text.draw(gl,"触摸",d2,138+d*2,24,3);
			vcap.draw(gl,d2+0,138+d*2+40);
			for(int i=0;i<vaisseaux[InGame.vaisseau].params[1]*100;i++)vcap.drawAgain(gl,d2+i*8,138+d*2+40);
			
		}else if(state==LEVELS){
			if(circuit.texture[0]==-1){
				circuit.texture[0]=Osaris2D3D.loadTexture(Tracks.trackTexture[Tracks.currentTrack]);
			}
			circuit.draw(gl,127,190);
			if(Tracks.currentTrack>0)sprites.drawSprite("left");
			if((milli>500 || Tracks.currentTrack>=Tracks.nbTrackUnlocked-1) && Tracks.currentTrack<Tracks.nbTracks-1){
				sprites.drawSprite("right");
			}
			if(Tracks.currentTrack>=Tracks.nbTrackUnlocked && milli>500){
				sprites.drawSprite("lock");
			}
			int d=40,d2=450;
			String a="";
			a+=(Tracks.currentTrack+1);
			a+=".";
			Text.draw(gl,a,48,150+d*0,24,1);
			Text.draw(gl,Tracks.trackNames[Tracks.currentTrack],120,150+d*0,24,3);
			Text.draw(gl,"最佳分数:",d2,290+d*0,24,1);
			Text.draw(gl,lScore,d2,290+d*1,24,3);
			
			// Quick-race objectives come from currentMode, which the race-type screen set, with
			// fixed texts instead of the per-level lvlScore used in career.
			if(Tracks.currentMode==0){
				Text.draw(gl,"普通比赛",d2,160+d*0,24,1);
				Text.draw(gl,"胜利条件:",d2,160+d*1,20,3);
				a="前三名";
				Text.draw(gl,a,d2,150+d*2,20,3);
			}else if(Tracks.currentMode==1){
				Text.draw(gl,"追逐",d2,160+d*0,24,1);
				Text.draw(gl,"超过你的",d2,160+d*1,20,3);
				a="对手 400M";
				Text.draw(gl,a,d2,150+d*2,18,3);
			}else if(Tracks.currentMode==2){
				Text.draw(gl,"耐力",d2,160+d*0,24,1);
				Text.draw(gl,"DON'T CRASH AND",d2,160+d*1,20,3);
				a="持久提速";
				Text.draw(gl,a,d2,150+d*2,20,3);
			}
		}
		
	}
	@Override
	public int getState(){
		return state;
	}
	public void updateBest(){
		nbUnlocked[0]=OsarisTools.getIntValue("prog1",1);
		// The second count is one per three progress steps, capped at 5; for example prog1=7 gives
		// (7+1)/3 = 2, and the default 1 gives 0.
		nbUnlocked[1]=Math.min((nbUnlocked[0]+1)/3,5);
		best1min=OsarisTools.getIntValue("best"+levelMode+"min"+InGame.circuitId,99);
		best1sec=OsarisTools.getIntValue("best"+levelMode+"sec"+InGame.circuitId,99);
	}
	@Override
	public void surfaceCreated(GL10 gl) {
		if(!Text.initDone)Text.init(new Font("font0.ttf"),new Font("font.ttf"));
		
		// Sprites must exist before setState below, which writes haut.state.
		vcap=new Sprite(gl,8,32,mContext.getResources().openRawResource(R.drawable.vcap),true);
		fond=new Sprite(gl,800,376,mContext.getResources().openRawResource(R.drawable.fond));
		haut=new Sprite(gl,800,116,mContext.getResources().openRawResource(R.drawable.menu),true);
		sprites.put("fond",fond);
		sprites.put("top",haut);
		sprites.handleAnim(haut);
		sprites.create("bas",R.drawable.byosaris,496,400,256,32,true,true);
		sprites.create("right",R.drawable.right,370,202,64,64,true,true);
		sprites.create("left",R.drawable.left,70,202,64,64,true,true);
		sprites.create("lock",R.drawable.lock,203,210,96,96,true,true);
		lock=sprites.get("lock");
		bas=sprites.get("bas");
		haut.state=1;
		// The preview sprite is only sized here; marking its texture -1 makes drawFrame load the
		// image of the track actually selected.
		circuit=new Sprite(gl,220,140,mContext.getResources().openRawResource(Tracks.trackTexture[Tracks.lvlTrack[0]]),true);
		circuit.texture[0]=-1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bit1;
		InputStream is=mContext.getResources().openRawResource(R.drawable.cross);
		bit1 = BitmapFactory.decodeStream(is, null, options);
		try{is.close();}catch(IOException e){}
		// A bitmap decoded without a known config is copied to ARGB_8888 before being cut into
		// sprites.
		if(bit1.getConfig()==null){
			bit1 = bit1.copy(Bitmap.Config.ARGB_8888 , false);
		}
		// Both base crosses are 32x32 regions of the same bitmap; the others reuse the texture of
		// cross[i%2] at growing sizes, up to 16+19*6 = 130 pixels for the last.
		cross[0]=new Sprite(gl,16,16,bit1,true,0,0,32,32);
		cross[1]=new Sprite(gl,22,22,bit1,true,32,0,32,32);
		for(int i=2;i<nbCrosses;i++){
			cross[i]=new Sprite(gl,16+i*6,16+i*6,cross[i%2].texture[0],true);
		}
		for(int i=0;i<nbCrosses;i++){
			xCrosses[i]=(int)(Math.random()*1000)-200;
			yCrosses[i]=(int)(Math.random()*480);
		}
		// Forcing state to MAIN first makes setState see a change for any saved screen other than
		// MAIN, so the header animation restarts and the control screen preselects its row.
		int s=state;
		state=MAIN;
		setState(s);
		
		vaisseaux=new Vaisseau[Menu.nbVaisseaux];
		VaisseauFactory.loadShips(gl,mContext);
		// The loop counter is the static field i declared at the end of the class.
		for(i=0;i<nbVaisseaux;i++)vaisseaux[i]=VaisseauFactory.makeShip(gl,i);
		
		
	}
	public void doTouchDown(float x, float y,Context context) {
		selectedButon=-1;
		// Left of x=512, each 80-pixel band from y=134 to 454 is one row; for example y=300 gives
		// (300-134)/80 = 2. The lower right corner gives 6, and any other press leaves -1.
		if(x<512 && y>134 && y<454){
			selectedButon=(int)((y-134)/80);
		}
		if(x>512 && y>374 && y<454){
			selectedButon=6;
		}
	}
	public void doTouchUp(float x, float y, Context context) {
		mContext=context;
		// The game instance is taken once from GLSurfaceView and kept in a static field.
		if(game==null)game=GLSurfaceView.inGame;
		if(state==SETTINGS){
			if(selectedButon==2){
				setState(SETTINGSCONTROL);
			}else if(selectedButon==0){
				setState(SETTINGSSON);
			}else if(selectedButon==1){
				InGame.cockpitView=!InGame.cockpitView;
				OsarisTools.setValue("cockpitView",InGame.cockpitView);
			}else if(selectedButon==3){
				if(Osaris2D3D.LOW_END_DEVICE)Osaris2D3D.LOW_END_DEVICE=false;
				else Osaris2D3D.LOW_END_DEVICE=true;
				OsarisTools.setValue("lowEnd",Osaris2D3D.LOW_END_DEVICE);
			}
			// Labels are rebuilt after every toggle so the next frame shows the new value.
			majSettingsTexts();
		}else if(state==SETTINGSSON){
			if(selectedButon==2){
				OsarisTools.vibrate=!OsarisTools.vibrate;
				OsarisTools.setValue("vibrate",OsarisTools.vibrate);
			}else if(selectedButon==0){
				if(RokonAudio.singleton.isMuted())RokonAudio.singleton.unmute();
				else RokonAudio.singleton.mute();
				// The saved flag is read back after toggling, so it stores the state actually
				// reached.
				OsarisTools.setValue("soundOn",!RokonAudio.singleton.isMuted());
			}else if(selectedButon==1){
				if(RokonMusic.musicOn){
					RokonMusic.musicOn=false;
					RokonMusic.stop();
				}else{
					RokonMusic.musicOn=true;
					RokonMusic.play("oldschool.mid",true);
					
				}
				OsarisTools.setValue("musicOn",RokonMusic.musicOn);
			}
			majSettingsTexts();
		}else if(state!=MAIN && (state!=CREDITS || !(x>416 && y>352))){
			if(state==RACETYPE){
				if(selectedButon>=0 && selectedButon<3){
					Tracks.currentMode=selectedButon;
					setState(VAISSEAUX);
				}
			}else
			if(state==CREDITS){
				setState(MAIN);
			}else if(state==VAISSEAUX){
				
				// The left zone covers x below 180 and the right zone x from 270 to 530, in the
				// band y 170 to 305 around the arrow sprites; anywhere else only row 3 counts as
				// confirm.
				if(x<180 && y>170 && y<305 && InGame.vaisseau>0){
					InGame.vaisseau--;
				}else if(x>270 && x<530 && y>170 && y<305 && InGame.vaisseau<nbVaisseaux-1){
					InGame.vaisseau++;					
				}else if(selectedButon==3){
					if(InGame.vaisseau >= Tracks.nbShipUnlocked){
						new AlertDialog.Builder(context).setMessage("This ship is not unlocked yet! To unlock it, complete some events.").setPositiveButton("Ok",null).show();
					}else{
						// Quick race (mode 1) picks a track next, while career (mode 0) copies the
						// event's type, track, base ship, speed and environment, then starts at
						// once.
						if(Tracks.mode==1){
							loadLevelInfo(Tracks.currentTrack);
							setState(LEVELS);
						}else if(Tracks.mode==0){
							Tracks.currentMode=Tracks.lvlType[Tracks.currentLvl];
							Tracks.currentTrack=Tracks.lvlTrack[Tracks.currentLvl];
							Tracks.currentBaseship=Tracks.lvlBaseship[Tracks.currentLvl];
							Tracks.currentLvlSpeed=Tracks.lvlSpeed[Tracks.currentLvl];
							InGame.circuitId=Tracks.trackEnv[Tracks.lvlTrack[Tracks.currentLvl]];
							launchGame(Tracks.currentMode);
						}
					}
				}
			}else if(state==CAREER){
				if(x<180 && y>170 && y<305 && Tracks.currentLvl>0){
					loadLevelInfo(Tracks.currentLvl-1);
				}else if(x>270 && x<530 && y>170 && y<305 && Tracks.currentLvl<Tracks.nbLvls-1){
					loadLevelInfo(Tracks.currentLvl+1);
				}else if(selectedButon==3){
					if(Tracks.currentLvl>=Tracks.nbUnlocked){
						new AlertDialog.Builder(context).setMessage("This event is locked! To unlock it, complete all previous events.").setPositiveButton("Ok",null).show();
					}else{
						// The event's base ship is preselected on the ship screen, where the
						// player may still change it.
						InGame.vaisseau=Tracks.lvlBaseship[Tracks.currentLvl];
						setState(VAISSEAUX);
					}
				}
			}else if(state==LEVELS){
				if(x<180 && y>170 && y<305 && Tracks.currentTrack>0){
					loadLevelInfo(Tracks.currentTrack-1);
				}else if(x>270 && x<530 && y>170 && y<305 && Tracks.currentTrack<Tracks.nbTracks-1){
					loadLevelInfo(Tracks.currentTrack+1);
				}else if(selectedButon==3){
					if(Tracks.currentTrack>=Tracks.nbTrackUnlocked){
						new AlertDialog.Builder(context).setMessage("这个赛道暂时被锁,你需要在比赛中开启他!").setPositiveButton("好的",null).show();
					}else{
						Tracks.currentBaseship=InGame.vaisseau;
						// Quick races always use a speed factor of 1.05, while career takes
						// lvlSpeed per event.
						Tracks.currentLvlSpeed=1.05;
						InGame.circuitId=Tracks.trackEnv[Tracks.currentTrack];
						launchGame(Tracks.currentMode);
					}
				}
			}else if(state==SETTINGSCONTROL && selectedButon>=0 && selectedButon<4){
				// Row to mode mapping: row 0 gives 0, row 1 gives -1, row 2 gives 1, row 3 gives
				// 2; setState maps these back to rows when the screen opens.
				if(selectedButon==0){
					InGame.controlMode=0;
				}else if(selectedButon==1){
					InGame.controlMode=-1;
					
				}else if(selectedButon==2){
					InGame.controlMode=1;
				}else  if(selectedButon==3){
					new AlertDialog.Builder(mContext).setMessage("你的控制模式是键盘\n\n按qa或者左键向左\n按 P, W, Z 或者右键向右\n使用武器: 回车和空格").setTitle("信息").setPositiveButton("好的",null).show();
					InGame.controlMode=2;

				}

				OsarisTools.setValue("controlMode",InGame.controlMode);
				setState(SETTINGS);
			}
		}else{
			// main menu, or the link corner of the credits screen
			if(x>416 && y>352){
				// The link intent is started before OsarisTools.exit, so the browser opens as the
				// game closes.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				((Activity)context).startActivity(browserIntent);
				OsarisTools.exit();
			}
			if(selectedButon==3){
				setState(CREDITS);
			}else if(selectedButon==2){
				setState(SETTINGS);
			}else if(selectedButon==1){
				Tracks.mode=1;
				setState(RACETYPE);
			}else if(selectedButon==0){
				Tracks.mode=0;
				// Career opens on the highest unlocked event, clamped to the last one; for example
				// nbUnlocked 3 with 10 events opens index 2.
				Tracks.currentLvl=Math.min(Tracks.nbUnlocked-1,Tracks.nbLvls-1);
				loadLevelInfo(Tracks.currentLvl);
				setState(CAREER);
			}
		}
	}
	private void launchGame(int type){
		// Menu music stops, and switching GLSurfaceView.state to GAME is what moves rendering to
		// the race.
		RokonMusic.stop();
		InGame.state=4;
		InGame.mode=type;
		GLSurfaceView.state=GLSurfaceView.GAME;
	}
	public void setState(int s){
		// The selection is cleared on every call, and settings labels are refreshed even when the
		// screen does not change; the header animation restarts only on a real change.
		selectedButon=-1;
		if(s==SETTINGS || s==SETTINGSSON)majSettingsTexts();
		if(s!=state){
			haut.state=1;
			state=s;			
			if(state==SETTINGSCONTROL){
				if(InGame.controlMode==0){
					selectedButon=0;
				}else if(InGame.controlMode==-1){
					selectedButon=1;
				}else if(InGame.controlMode==1){
					selectedButon=2;
				}else{
					selectedButon=3;
				}
			}
		}
	}
    public void majSettingsTexts(){
		// Writes straight into the shared menus table, so labels change for every later frame.
		menus[SETTINGS][0]="声音 & 震动";
		menus[SETTINGS][2]="选择控制模式";
		if(InGame.cockpitView)menus[SETTINGS][1]="座舱视图 [X]";
		else menus[SETTINGS][1]="座舱视图 [ ]";
		if(RokonAudio.singleton.isMuted()){
			menus[SETTINGSSON][0]="声音 : 关闭";
		}else{
			menus[SETTINGSSON][0]="声音 : 开启";
		}
		if(RokonMusic.musicOn)menus[SETTINGSSON][1]="音乐 : 开启";
		else menus[SETTINGSSON][1]="音乐 : 关闭";
		if(OsarisTools.vibrate){
			menus[SETTINGSSON][2]="震动 : 开启";
		}else{
			menus[SETTINGSSON][2]="震动 : 关闭";
		}
		if(Osaris2D3D.LOW_END_DEVICE)menus[SETTINGS][3]="图像 : 低质量";
		else menus[SETTINGS][3]="图像 : 高质量";
	}

	@Override
	public void setMatrix3D(GL10 gl) {
		super.setMatrix3D(gl);
		
		// Coordinates use GL 16.16 fixed point, where 65536 is 1.0; this step moves the camera
		// down 2.5 and back 2.0 units.
		gl.glTranslatex(0,-5*32768,-65536*2);
		gl.glRotatef(-170,1,0,0);
		gl.glTranslatex(-101580,-111411,72089);
	}
	
	public void doBack() {
		// Back on the main screen exits after the 1000 delay; from the ship screen it returns to
		// the main menu in quick race and to the event list in career, and screens not listed
		// return to the main menu.
		if(state==MAIN)OsarisTools.exit(1000);
		else if(state==LEVELS){
			setState(VAISSEAUX);
		}else if(state==VAISSEAUX){
			if(Tracks.mode==1)setState(MAIN);
			else if(Tracks.mode==0)setState(CAREER);
		}else if(state==RACETYPE){
			setState(MAIN);
		}else if(state==SETTINGSSON){
			setState(SETTINGS);
		}else if(state==SETTINGSCONTROL){
			setState(SETTINGS);
		}else{
			setState(MAIN);
		}
	}
   public void load(){
		// Stopping before play restarts the menu track from the start, and any running engine
		// sound from the race is stopped.
		RokonMusic.stop();
		RokonMusic.play("oldschool.mid",true);
   		if(InGame.eng!=null)InGame.eng.stop();
   }
	public void loadLevelInfo(int id){
		String s="best";
		int idC;
		if(Tracks.mode==0){
			Tracks.currentLvl=id;
			Tracks.currentMode=Tracks.lvlType[Tracks.currentLvl];
			idC=Tracks.lvlTrack[Tracks.currentLvl];
		}else{
			Tracks.currentTrack=id;
			idC=Tracks.currentTrack;
		}
		// The old preview texture is released and marked -1 so drawFrame loads the newly selected
		// track.
		circuit.destroy();
		circuit.texture[0]=-1;
		// The key is "best" + track + "m" + mode, for example track 2 in mode 0 gives "best2m0";
		// -1 means no saved score.
		s+=idC;s+="m";s+=Tracks.currentMode;
		int currentScore=OsarisTools.getIntValue(s,-1);
		lScore="";
		if(currentScore==-1){
			lScore+="还未完成";
		}else if(Tracks.currentMode==2){
			lScore+=currentScore;
		}else{
			// Times are seconds shown as mm:ss; for example 75 gives "01:15". Endurance scores
			// (mode 2) are shown as the raw number.
			if(currentScore/60<10)lScore+="0";
			lScore+=(currentScore)/60;lScore+=":";if(currentScore%60<10)lScore+="0";
			lScore+=currentScore%60;
		}
	}
	
   static int i,j,dec2;
}
