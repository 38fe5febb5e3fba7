/*
 * Hosts the game's OpenGL view and routes input to whichever screen is active, chosen by the
 * static state field (splash, menu or game) together with the static menu and inGame instances.
 * Orientation readings are folded, smoothed and written to InGame.lastZ as tilt steering, while
 * keys set InGame.lastZT for key steering, fire the weapon, or open pause and exit dialogs.
 * Touches are rescaled to an 800x480 space and forwarded to the menu or the game. When a round has
 * ended, doWinLose builds the result dialog, stores personal records and career unlocks through
 * OsarisTools, and hands control back to the menu.
 */
package com.norvero.turbofly.glsurface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norvero.turbofly.InGame;
import com.norvero.turbofly.Menu;
import com.norvero.turbofly.SplashScreen;
import com.norvero.turbofly.levels.Tracks;

import net.osaris.tools.Osaris2D3D;
import net.osaris.tools.OsarisTools;

public class GLSurfaceView extends android.opengl.GLSurfaceView implements SurfaceHolder.Callback, SensorListener {
    public static final int SPLASH_SCREEN = 1;
    public static final int GAME = 2;
    public static final int MENU = 3;
    /**
     * Shared by every instance and read by the dialog callbacks; menu and inGame must be set
     * before input arrives in the matching state, since most handlers call them directly.
     */
    public static int state = SPLASH_SCREEN;
    public static InGame inGame = null;
    public static Menu menu = null;
    public Context context;

    /**
     * Runs under the view's lock so foldedZ and previousFoldedZ are updated together.
     */
    public void onSensorChanged(int sensor, float[] values) {
        synchronized (this) {
            if (sensor == SensorManager.SENSOR_ORIENTATION) {
                // Folds the roll reading into -90..90 by mirroring it past the vertical, e.g. 120
                // becomes 60 and -120 becomes -60, so tipping the device over still gives a value
                // in steering range.
                float newZ = values[SensorManager.DATA_Z];
                if (newZ > 90)
                    newZ = 180 - newZ;
                if (newZ < -90) {
                    newZ = -180 - newZ;
                }
                previousFoldedZ = foldedZ;
                foldedZ = newZ;

                // smooth small changes between consecutive readings
                if (Math.abs(newZ - previousFoldedZ) < 1.5) {
                    // Averages the previous and current folded values only for changes under 1.5,
                    // e.g. 10 then 11 gives 10.5; larger jumps pass through unsmoothed so quick
                    // turns are not damped.
                    newZ = (previousFoldedZ + foldedZ) * 0.5f;
                }
                // Control mode 0 inverts and scales the tilt while mode -1 only scales it, e.g. a
                // folded 20 gives -30 or 30; other modes leave lastZ untouched.
                if (InGame.controlMode == 0) {
                    InGame.lastZ = (-newZ) * 1.5f;
                }
                if (InGame.controlMode == -1) {
                    InGame.lastZ = newZ * 1.5f;
                }
            }

        }
    }

    /**
     * setRenderer may be called only once per GLSurfaceView, so this must run before any other
     * renderer is installed on this view.
     */
    public void initSplash() {
        this.setRenderer(new SplashScreen(false, super.getContext(), this));
    }

    /**
     * Latest and previous folded roll values, compared in onSensorChanged to decide whether to
     * smooth.
     */
    private float foldedZ;
    private float previousFoldedZ;

    /**
     * Stores the screen size in Osaris2D3D, which the touch handlers divide by, and keeps the
     * screen on while the view is shown.
     */
    public GLSurfaceView(Context context, int width, int height) {
        super(context);
        this.context = context;
        Osaris2D3D.width = width;
        Osaris2D3D.height = height;
        this.setKeepScreenOn(true);
    }

    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    /**
     * Key steering applies only in control mode 2 while InGame.state is 1; left and right keys set
     * a fixed target of -30 or 30 and consume the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (state == GAME && InGame.state == 1 && InGame.controlMode == 2) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A
                    || keyCode == KeyEvent.KEYCODE_Q) {
                InGame.lastZT = -30.0f;
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
                    || keyCode == KeyEvent.KEYCODE_Z
                    || keyCode == KeyEvent.KEYCODE_W) {
                InGame.lastZT = 30.0f;
                return true;
            }
            // The back key with scan code 305, space or enter fire the weapon instead of reaching
            // the pause logic below.
            if ((keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode() == 305) || keyCode == KeyEvent.KEYCODE_SPACE
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                InGame.player.launchWeapon();
                return true;
            }
        }
        // On the menu screen the menu key asks whether to exit; the negative button has no
        // listener, so it only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_MENU && state == MENU) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
            alertbox.setMessage("你想退出么?");
            alertbox.setNegativeButton("回主菜单", null);
            alertbox.setPositiveButton("退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            OsarisTools.exit(1000L);
                        }
                    });
            alertbox.show();
        } else if ((keyCode != KeyEvent.KEYCODE_HOME) && ((keyCode == KeyEvent.KEYCODE_BACK) ||
                (keyCode == KeyEvent.KEYCODE_MENU && GLSurfaceView.state == GLSurfaceView.GAME))) {
            // Back during a finished round (states 2 or 3) shows the result dialog; otherwise
            // back, or menu while in the game, pauses play.
            if (state == GAME && (inGame.getState() == 2 || inGame.getState() == 3)) {
                doWinLose();
            } else if (state == GLSurfaceView.GAME) {
                InGame.paused = true;
                AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                alertbox.setMessage("游戏暂停.");
                alertbox.setNegativeButton("游戏回复",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Resuming puts the round back into state 1 only if it was in
                                // state 5; any other state is kept.
                                if (GLSurfaceView.state == GLSurfaceView.GAME && inGame.getState() == 5) {
                                    InGame.state = 1;
                                }
                                InGame.paused = false;
                            }
                        });
                alertbox.setPositiveButton("回主菜单",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InGame.paused = false;
                                if (GLSurfaceView.menu != null) {
                                    GLSurfaceView.state = GLSurfaceView.MENU;
                                    GLSurfaceView.menu.load();
                                }
                            }
                        }
                );
                alertbox.show();
            } else if (state == GLSurfaceView.MENU) {
                menu.doBack();
            }
        }
        // The dialog, pause and back paths all fall through to false, reporting the key as not
        // handled.
        return false;
    }

    /**
     * Releasing a steering key clears lastZT only if it still holds that key's own value, so
     * letting go of left while right is held keeps the right turn.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {

        if (state == GAME && InGame.state == 1 && InGame.controlMode == 2) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_Q) {
                if (InGame.lastZT == -30.0f) {
                    InGame.lastZT = 0.0f;
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
                    || keyCode == KeyEvent.KEYCODE_Z
                    || keyCode == KeyEvent.KEYCODE_W) {
                if (InGame.lastZT == 30.0f) {
                    InGame.lastZT = 0.0f;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps screen pixels to an 800x480 space, e.g. a touch at (640, 360) on a 1280x720 screen
     * becomes (400, 240), so menu and game hit tests use one layout.
     */
    private void doTouchDown(float x0, float y0) {
        float x = 800.0f * x0 / Osaris2D3D.width;
        float y = 480.0f * y0 / Osaris2D3D.height;
        if (state == MENU) {
            menu.doTouchDown(x, y, context);
        } else if (state == GAME) {
            inGame.doTouchDown(x, y, context);
        }
    }

    void doTouchUp(float x0, float y0) {
        float x = 800.0f * x0 / Osaris2D3D.width;
        float y = 480.0f * y0 / Osaris2D3D.height;
        if (state == MENU) {
            menu.doTouchUp(x, y, context);
        } else if (state == GAME) {
            // Lifting a finger after the round has ended shows the result dialog instead of
            // passing the touch on.
            if (inGame.getState() == 2 || inGame.getState() == 3) {
                doWinLose();
            } else {
                inGame.doTouchUp(x, y, context);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            doTouchDown(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            doTouchDown(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            doTouchUp(event.getX(), event.getY());
        }
        // Returns true for every event so the view keeps receiving the rest of each gesture after
        // the down event.
        return true;
    }


    /**
     * Career mode (Tracks.mode 0) compares against the level's target and may unlock the next
     * level; other modes use a fixed target per game mode. It then builds up to three message
     * lines, records a personal best, and shows a dialog that returns to the menu or submits the
     * score.
     */
    void doWinLose() {
        String line1 = "";
        String line2 = "";
        String line3 = "";
        String bs = "best";
        int currentScore = 0;
        int score = 0;
        int visedScore = 0;
        boolean showScore = false;
        int track = 0;
        if (Tracks.mode == 0) {
            track = Tracks.lvlTrack[Tracks.currentLvl];
            visedScore = Tracks.lvlScore[Tracks.currentLvl];
            menu.setState(Menu.CAREER);
            // Unlocking happens only when the finished level is the newest unlocked one and not
            // the last level; the win test depends on the mode: race position at most the target,
            // a finished run (state 3), or an endless score above the target.
            if (Tracks.currentLvl == Tracks.nbUnlocked - 1 && Tracks.currentLvl != Tracks.nbLvls - 1) {
                if ((Tracks.currentMode == 0 && InGame.pos <= visedScore) ||
                        (Tracks.currentMode == 1 && InGame.state == 3) ||
                        (Tracks.currentMode == 2 && InGame.scoreInfini > visedScore)
                        ) {
                    line3 += "新场景开启!";
                    // The level count is capped at nbLvls, and the ship and track counts rise just
                    // enough to include the new level's base ship and track, never falling; all
                    // three are saved.
                    Tracks.nbUnlocked = Math.min(Tracks.nbUnlocked + 1, Tracks.nbLvls);
                    Tracks.nbShipUnlocked = Math.max(Tracks.lvlBaseship[Tracks.nbUnlocked - 1] + 1, Tracks.nbShipUnlocked);
                    Tracks.nbTrackUnlocked = Math.max(Tracks.lvlTrack[Tracks.nbUnlocked - 1] + 1, Tracks.nbTrackUnlocked);
                    OsarisTools.setValue("unlockedtracks", Tracks.nbUnlocked);
                    OsarisTools.setValue("unlockedships", Tracks.nbShipUnlocked);
                    OsarisTools.setValue("unlockedsolotracks", Tracks.nbTrackUnlocked);
                }
            }
        } else {
            track = Tracks.currentTrack;
            if (Tracks.currentMode == 0) {
                visedScore = 3;
            } else if (Tracks.currentMode == 1) {
                visedScore = 30;
            } else if (Tracks.currentMode == 2) {
                visedScore = 0;
            }
            menu.setState(Menu.LEVELS);
        }
        // The record key joins track and mode, e.g. track 4 in mode 1 gives best4m1.
        bs += track;
        bs += "m";
        bs += Tracks.currentMode;
        line1 = "恭喜!";
        // -1 marks no stored record; mode 2 keeps the highest score, while the timed modes keep
        // the lowest time in seconds, e.g. 2:05 stores 125.
        currentScore = OsarisTools.getIntValue(bs, -1);
        if (Tracks.currentMode == 2) {
            if (currentScore == -1 || currentScore < InGame.scoreInfini) {
                line1 = "新的个人记录!";
                OsarisTools.setValue(bs, InGame.scoreInfini);
            }
        } else if ((Tracks.currentMode == 0 && InGame.pos <= visedScore) || (Tracks.currentMode == 1 && InGame.state == 3)) {

            if (currentScore == -1 || currentScore > InGame.minute * 60 + InGame.second) {
                line1 = "新的个人记录!";
                OsarisTools.setValue(bs, InGame.minute * 60 + InGame.second);
            }
        }
        // Only a first place, a finished timed run or an endless score above the target set
        // showScore and allow submission; a lower placing within the target shows the position
        // without submitting, and anything else counts as a loss.
        if (Tracks.currentMode == 0 && InGame.pos == 1) {
            line2 = "你的时间: ";
            if (InGame.minute < 10)
                line2 += "0";
            line2 += InGame.minute;
            line2 += ":";
            if (InGame.second < 10)
                line2 += "0";
            line2 += InGame.second;
            showScore = true;
            score = InGame.minute * 60 + InGame.second;
        } else if (Tracks.currentMode == 0 && InGame.pos <= visedScore) {
            line2 = "你的位置: ";
            line2 += InGame.pos;
        } else if (Tracks.currentMode == 1 && InGame.state == 3) {
            line2 = "你的时间: ";
            if (InGame.minute < 10)
                line2 += "0";
            line2 += InGame.minute;
            line2 += ":";
            if (InGame.second < 10)
                line2 += "0";
            line2 += InGame.second;
            showScore = true;
            score = InGame.minute * 60 + InGame.second;
        } else if (Tracks.currentMode == 2 && InGame.scoreInfini > visedScore) {
            line2 = "你的分数: ";
            line2 += InGame.scoreInfini;
            showScore = true;
            score = InGame.scoreInfini;
        } else {
            line1 = "你失败了,再来把!";
            line2 = "你的分数: ";
            line2 += InGame.scoreInfini;
        }
        if (Tracks.mode == 0) {
            menu.loadLevelInfo(Tracks.currentLvl);
        } else {
            menu.loadLevelInfo(Tracks.currentTrack);
        }
        // encoded score sent with the submission
        int encrypted = (score + 1759) * 29;
        // Prefixes a check digit: for a score of 100, (100 + 1759) * 29 = 53911, 53911 / 17 =
        // 3171, whose last digit 1 adds 10000000 to give 10053911.
        encrypted += 10000000 * ((encrypted % 10000000 / 17) % 10);
        final int code = encrypted;
        // A random id is drawn only when none is stored and is saved back, so later submissions
        // reuse the same id.
        final int userid = OsarisTools.getIntValue("userid", (int) (Math.random() * 10000000));
        OsarisTools.setValue("userid", userid);
        if (showScore) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
            alertbox.setMessage(line1 + "\n" + line2 + "\n" + line3 + "\n" + "\n你可以将你的分数提交.");
            alertbox.setNegativeButton("回主菜单",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GLSurfaceView.state = GLSurfaceView.MENU;
                            GLSurfaceView.menu.load();
                        }
                    });
            alertbox.setPositiveButton("提交分数",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the score page through a VIEW intent; the cast below requires
                            // the view's context to be an Activity.
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://scores.example/scores.php5?code=" + code + "&p=TurboFly&userid=" + userid + "&mode=" + Tracks.currentMode + "&level=" + Tracks.currentTrack + "&ship=" + Tracks.currentBaseship));
                            ((Activity) (GLSurfaceView.this.context)).startActivity(i);
                            GLSurfaceView.state = GLSurfaceView.MENU;

                        }
                    });
            alertbox.show();
        } else {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
            alertbox.setMessage(line1 + "\n" + line2 + "\n" + line3 + "\n");
            alertbox.setNegativeButton("继续",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GLSurfaceView.state = GLSurfaceView.MENU;
                            GLSurfaceView.menu.load();
                        }
                    });
            alertbox.show();
        }
    }

}
