package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The start class. The font and its metrics are set when this class loads, before MahjongTable
 * is loaded, because MahjongTable's static layout fields read fontHeight. startApp creates the one
 * table canvas, shows it full screen (the soft-key labels are drawn by the game) and runs
 * GameScreen.runLoop on its own thread.
 */
public class MainMIDlet extends MIDlet implements Runnable {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int fontHeight = font.getHeight();
	// x of the result list's scroll arrows is 10 + (arrowStep << 1), which centres them on x 120.
	public static int arrowStep = 55;
	/**
	 * drawCursor reads bit 1 of this to blink.
	 */
	public static int frameCount;
	public static String channel = "";
	public static MahjongTable canvas;
	public static MainMIDlet instance;
	public static boolean trialOn;
	// SMS charging is on in this build, so the trial gate is in force.
	public static boolean registered = true;
	public static boolean soundOn = true;
	private boolean started;

	protected void startApp() {
		// startApp runs again after a pause. Then only the music resumes, so no second canvas or
		// loop thread is made.
		if (started) {
			GameScreen.resumeMusic();
			return;
		}
		started = true;
		instance = this;
		canvas = new MahjongTable();
		canvas.setFullScreenMode(true);
		canvas.setCommandListener(canvas);
		Display.getDisplay(this).setCurrent(canvas);
		// The game loop gets its own thread, so startApp can return.
		new Thread(this).start();
	}

	public void run() {
		canvas.runLoop();
	}

	protected void pauseApp() {
		GameScreen.pauseMusic();
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public static void onPlayerClosed() {
	}
}
