/*
 * Runs a fixed 240x320 MIDP canvas as a state machine. A static state number picks which update,
 * paint and key handler runs, and setState frees the old state's resources before setting up the
 * new one. runLoop ticks every 50 ms, calls the state's update where it has one, then repaints and
 * waits for paint to finish. While setState runs, the busy flag makes updates, drawing and key
 * handling skip. Key codes become single bits in keyState and may be rewritten through a per-state
 * table built by mapKeys. Sounds are read into memory once and played through one shared player,
 * and subclasses supply each state's enter, update, paint, exit and key hooks.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.Animation;
import unnamed.Button;
import unnamed.Resources;
import unnamed.Scene;
import unnamed.Session;

public abstract class GameScreen extends Canvas implements CommandListener,
		PlayerListener {
	/**
	 * Current screen state, shared by all instances. -3 is the starting value and does nothing.
	 * The constructor moves to -2, and runLoop moves -2 to -1 and -1 to 0 by adding one. The other
	 * values pick hooks: 1 table, 2 volume, 3 help, 4 about, 7 album, 8 shop, 9 fan list, 10 buy
	 * coins, and 11 is the link prompt drawn in paint.
	 */
	public static int state = -3;
	/**
	 * True for the whole of setState. While it is set, runLoop skips updates, paint draws nothing
	 * and keyPressed ignores keys after recording the key bit.
	 */
	private boolean busy;
	private static boolean spareFlag = false;
	public static Overlay overlay;
	public static boolean enabled = false;
	public Session session;
	private int menuIndex; // 主菜单选中项
	public static String websiteUrl = "www.games.example/wap";
	private boolean firstMenu;
	private Button okbtn;
	private Button menubtn;
	/**
	 * Counts frames spent in the menu: reset to 0 on entering state 0 and raised once per runLoop
	 * tick while there.
	 */
	private static int menuTicks = 0;
	public byte gameState;
	/**
	 * Width of the loading bar in pixels, 0..100. paint adds 5 per loading frame, so 20 paints
	 * fill it, and runLoop leaves state -1 only when it is 100 and loaded is set.
	 */
	private int progress;

	private Image loadingBackground;
	public boolean loaded;
	private Animation logoAnimation;

	Scene helpText;
	Scene aboutText;

	private static String[] soundFiles = new String[] { "logo.mid",
			"menu.mid", "ok.mid", "zhuapai.wav", "chi.wav", "peng.wav",
			"gang.wav", "hule.wav", "liuju.wav", "aiya.wav" };
	/**
	 * Raw bytes of each soundFiles entry at the same index. loadSounds fills it, and playSound
	 * needs that to have run.
	 */
	private static byte[][] soundData;
	private static Player player;
	/**
	 * Index of the sound the shared player was built for, or -1 after the player is closed.
	 */
	private static int currentSound = -1;
	/**
	 * Level passed to VolumeControl. playSound does nothing below 20, and resumePlayer does
	 * nothing at 0.
	 */
	protected static int volume = 0;
	/**
	 * Set at the start of each paint so that drawMenu and the subclass paint hooks draw on the
	 * current frame's Graphics.
	 */
	public static Graphics graphics;
	private static Timer timer = new Timer();
	/**
	 * Cleared to end runLoop, which then destroys the MIDlet.
	 */
	private static boolean running = true;
	/**
	 * Bitmask of keys held down, one bit per key as mapKey returns it. Press and repeat set the
	 * bit; release clears it.
	 */
	public static int keyState = 0;
	/**
	 * Per-state remap from key bit to key bit (Integer to Integer), applied last in mapKey. Null
	 * means no remap.
	 */
	private Hashtable keyHash;
	public Command[] commands;
	public static boolean newGame = false;
	public static boolean inGame = false;
	/**
	 * Two slots filled by the set*Commands helpers: slot 0 gets OK-type commands and slot 1 the
	 * back or menu command. clearCommands empties both.
	 */
	protected Command[] softCommands;
	private Image logoImage;
	/**
	 * Frames the still logo stays up before the logo animation starts: 30 ticks of 50 ms, about
	 * 1.5 s.
	 */
	private int logoTimer;
	int tileHeight, sideTileHeight, sideTileWidth, rowTileHeight, rowTileWidth;
	public Button chowChoiceTiles, eastFaces, westFaces, northFaces, tileFaces, rowTiles, sideTiles,
			spareStrip, actionIcons;
	public static int countdownTime = 0;
	/**
	 * Shared by every caller of countdown, so only one countdown can run at a time.
	 */
	private static boolean countdownStarted = false;
	String text;
	String title;
	String info;
	int page;

	public GameScreen() {
		this.busy = false;
		this.firstMenu = true;
		this.okbtn = null;
		this.menubtn = null;
		this.gameState = -1;
		this.progress = 0;
		this.loaded = false;
		this.commands = new Command[] { new Command(" ", Command.OK, 1),
				new Command("确定", Command.OK, 1), new Command("菜单", Command.OK, 1),
				new Command("进入", Command.OK, 1), new Command("退出", Command.BACK, 1),
				new Command("返回", Command.BACK, 1) };
		this.softCommands = new Command[2];
		this.logoTimer = 30;
		this.text = "";
		this.title = "";
		this.info = "";
		this.page = 1;
		// state starts at -3, so this first call frees nothing and starts the logo state.
		this.setState(-2);
		overlay = new Overlay(this);
	}

	/**
	 * Switches screens in two passes. First the old state's cleanup runs, then System.gc so freed
	 * images can be reclaimed before new ones load, then the new state sets up its resources, soft
	 * commands and key remaps. Any exception is swallowed and state keeps the new value, so a
	 * failed setup leaves a partly built screen, not the old one.
	 */
	public final void setState(int newState) {
		this.busy = true;
		try {
			switch (state) {
			case -3:
				break;
			case -2:
				this.logoAnimation = null;
				break;
			case -1:
				Resources.removeImage("/modules_bg.png");
				this.loadingBackground = null;
				break;
			case 0:
				this.releaseMenu();
				break;
			case 1:
				this.exitTable();
				break;
			case 2:
				break;
			case 3:
				this.helpText = null;
				break;
			case 4:
				this.aboutText = null;
				break;
			// Cases 7 and 8 have no break: leaving 7 runs exitAlbum, exitShop and exitBuyCoins;
			// leaving 8 runs exitShop and exitBuyCoins; leaving 9 or 10 runs exitBuyCoins only.
			case 7:
				exitAlbum();
			case 8:
				exitShop();
			case 9:
			case 10:
				this.exitBuyCoins();
			default:
				break;
			}
			System.gc();
			// state changes before the new setup, so the enter hooks called below already see the
			// new value.
			state = newState;
			switch (newState) {
			case -1:
				this.loadingBackground = Resources.loadImage("/modules_bg.png");
				// Loading runs on the shared Timer thread. runLoop polls loaded and progress to
				// leave this state.
				timer.schedule(new LoadTask(this), 0L);
				break;
			case -2:
				this.logoAnimation = new Animation("", "dingxun.amt");
				// If the logo image is missing, logoImage stays null, and runLoop then skips the
				// still logo and goes straight to the animation.
				try {
					this.logoImage = Image.createImage("/logo.png");
				} catch (Exception e1) {
				}
				break;
			case -3:
				break;

			case 0:
				Resources.selectImages = null;
				Resources.gameImages = null;
				// The first entry to the menu selects item 0; every later return selects item 1.
				if (this.firstMenu) {
					this.menuIndex = 0;
					this.firstMenu = false;
				} else {
					this.menuIndex = 1;
				}
				pausePlayer();
				// A loop count of -1 makes the menu sound repeat until it is stopped.
				playSound(1, -1);
				menuTicks = 0;
				Resources.loadImage("/chrs_cut.png");
				Resources.loadMainMenuPak();
				this.initMenuButtons();
				MainMIDlet.canvas.loadProgress();
				this.clearCommands();
				this.softCommands[0] = this.commands[1];
				this.keyHash = null;
				// Maps the bits for keys 2, 8, 4, 6 and 5 onto the up, down, left, right and fire
				// bits, so the number pad moves through the menu like the arrow keys.
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				this.mapKeys(new int[] { 8388608 }, 256);
				break;
			case 1:
				this.enterTable();
				this.setTableKeys();
				break;
			case 2:
				enterVolume();
				this.clearCommands();
				this.setBackCommands();
				// keyHash is not reset here. The previous state's table stays, and this adds key 5
				// and fire as the left soft key bit 8192.
				this.mapKeys(new int[] { 8388608, 256 }, 8192);
				break;
			case 3:
				// Help keeps the previous key table unchanged; only the back command is set.
				enterHelp();
				this.clearCommands();
				this.softCommands[1] = this.commands[5];
				break;
			case 4:
				enterAbout();
				this.clearCommands();
				this.softCommands[1] = this.commands[5];
				this.keyHash = null;
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				// Unlike the menu, key 5 and fire both become the left soft key bit 8192 here.
				this.mapKeys(new int[] { 8388608, 256 }, 8192);
				break;
			case 7:
				enterAlbum();
				this.clearCommands();
				this.softCommands[1] = this.commands[5];
				this.softCommands[0] = this.commands[1];
				this.keyHash = null;
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				this.mapKeys(new int[] { 8388608 }, 256);
				this.mapKeys(new int[] { 16384 }, 16384);
				break;
			case 8:
				enterShop();
				this.clearCommands();
				this.setBackCommands();
				this.keyHash = null;
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				this.mapKeys(new int[] { 8388608, 256 }, 8192);
				break;
			case 9:
				enterFanList();
				this.clearCommands();
				this.softCommands[1] = this.commands[5];
				this.keyHash = null;
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				this.mapKeys(new int[] { 8388608, 256 }, 8192);
				break;
			case 10:
				enterBuyCoins();
				this.clearCommands();
				this.setBackCommands();
				this.keyHash = null;
				this.mapKeys(new int[] { 1048576 }, 2);
				this.mapKeys(new int[] { 67108864 }, 64);
				this.mapKeys(new int[] { 4194304 }, 4);
				this.mapKeys(new int[] { 16777216 }, 32);
				this.mapKeys(new int[] { 8388608 }, 256);
				this.mapKeys(new int[] { 16384 }, 16384);
				// This call replaces the key 5 to 256 entry made above, so in this state key 5 and
				// fire both give 8192.
				this.mapKeys(new int[] { 8388608, 256 }, 8192);
				break;
			case 11:
				// State 11 keeps the previous key table; keyPressed acts only on the soft key and
				// fire bits here.
				this.softCommands[0] = this.commands[3];
				this.softCommands[1] = this.commands[5];
				break;
			}
		} catch (Exception e) {
		}
		this.busy = false;
	}

	public final void initMenuButtons() {
		this.okbtn = new Button(Resources.mainMenuImages[10], 2, 1);
		this.okbtn.setAnchor(Graphics.TOP | Graphics.HCENTER);
		this.menubtn = new Button(Resources.mainMenuImages[5], 1, 11);
		this.menubtn.setAnchor(Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws on a fixed 240x320 layout. Image 6 is drawn once and again mirrored at its own width
	 * to form a symmetric background, image 0 is tiled across the 240-pixel width at y 237, and
	 * image 4 sits at bottom left and mirrored at bottom right.
	 */
	private void drawMenu() {
		graphics.setFont(MainMIDlet.font);
		graphics.drawImage(Resources.mainMenuImages[6], 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(Resources.mainMenuImages[6], 0, 0,
				Resources.mainMenuImages[6].getWidth(),
				Resources.mainMenuImages[6].getHeight(), Sprite.TRANS_MIRROR,
				Resources.mainMenuImages[6].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(Resources.mainMenuImages[7], 120, 7, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(Resources.mainMenuImages[2], 9, 75, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(Resources.mainMenuImages[3], 19, 79, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(Resources.mainMenuImages[1], 28, 168, Graphics.TOP | Graphics.LEFT);
		int i = Resources.mainMenuImages[0].getWidth();
		for (int j = 0; j < 240; j += i) {
			graphics.drawImage(Resources.mainMenuImages[0], j, 237, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawImage(Resources.mainMenuImages[8], 33, 115, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(Resources.mainMenuImages[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawRegion(Resources.mainMenuImages[4], 0, 0,
				Resources.mainMenuImages[4].getWidth(),
				Resources.mainMenuImages[4].getHeight(), Sprite.TRANS_MIRROR, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawImage(Resources.mainMenuImages[9], 66, 269, Graphics.TOP | Graphics.LEFT);
		// The ok button frame flips between 0 and 1 every second frame (frameCount >> 1 & 1), a
		// blink of 100 ms per frame at the 50 ms tick. The menu button shows frame menuIndex, 0 to
		// 10.
		this.okbtn.draw(graphics, MainMIDlet.frameCount >> 1 & 1, 120, 281);
		this.menubtn.draw(graphics, this.menuIndex, 120, 282);
	}

	/**
	 * Acts on a chosen menu item number. Most items just call setState with their screen. Item 0
	 * sets newGame and enters the table. Item 1 clears newGame, and when inGame is already set it
	 * writes state 1 directly, which skips setState, so enterTable does not run again.
	 */
	public final void handleMenuCommand(int i) {
		switch (i) {
		case 1:
			newGame = false;
			this.releaseMenu();
			if (!inGame)
				this.setState(1);
			else {
				GameScreen.state = 1;
				inGame = true;
			}
			// Key values 71 and 72 restore the resources and drop the menu. Any other last key
			// reloads the table images the menu dropped and puts back the normal menu key map.
			if (this.gameState == 71 || this.gameState == 72) {
				Resources.loadSelectPak();
				this.releaseMenu();
			} else {
				Resources.loadGamePak();
				this.initTileSprites();
				this.setTableKeys();
			}
			break;
		case 4:
			this.setState(8);
			break;
		case 3:
			setState(2);
			break;
		case 5:
			setState(3);
			break;
		case 8:
			setState(4);
			break;
		case 7:
			setState(7);
			break;
		case 2:
			this.setState(10);
			break;
		case 6:
			setState(9);
			break;
		case 0:
			newGame = true;
			setState(1);
			break;
		case 10:
			this.setState(11);
			break;
		}
	}

	/**
	 * Runs both from handleMenuCommand and when setState leaves state 0, so with item 1 it can run
	 * twice in a row.
	 */
	private void releaseMenu() {
		Resources.removeImage("/chrs_cut.png");
		Resources.mainMenuImages = null;
		this.okbtn = null;
		this.menubtn = null;
	}

	protected abstract void prepare();

	protected abstract void enterVolume();

	protected abstract void paintVolume();

	protected abstract void handleVolumeKey(int keyCode);

	protected abstract void enterHelp();

	protected abstract void updateHelp();

	protected abstract void paintHelp();

	protected abstract void enterAbout();

	protected abstract void paintAbout();

	protected abstract void updateAbout();

	/**
	 * Reads every sound file fully into memory, from the last index down to the first, 128 bytes
	 * at a time. One try wraps the loop, so a file that fails stops loading and leaves that index
	 * and all lower ones null. playSound then fails for those indices and drops the player.
	 */
	public static void loadSounds() {
		int i = GameScreen.soundFiles.length;
		GameScreen.soundData = new byte[i][];
		try {
			while (--i >= 0) {
				// The leading slash makes the path absolute from the jar root, since "".getClass()
				// is String's class.
				InputStream is = "".getClass().getResourceAsStream(
						"/" + GameScreen.soundFiles[i]);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bs = new byte[128];
				for (int bytesRead = is.read(bs); 0 < bytesRead; bytesRead = is
						.read(bs))
					bos.write(bs, 0, bytesRead);
				GameScreen.soundData[i] = bos.toByteArray();
				is.close();
				bos.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Plays soundData[i] with loop count j on the single shared player. If the same index already
	 * has a player, it is only resumed and keeps its old loop count. Any other index closes the
	 * old player and builds a new one.
	 */
	public static void playSound(int i, int j) {
		if (volume < 20)
			return;
		if (GameScreen.currentSound != i) {
			if (GameScreen.player != null) {
				GameScreen.stopPlayer();
			}
		} else {
			if (GameScreen.player != null) {
				resumePlayer();
				return;
			}
		}
		try {
			// 根据文件头判断音频格式
			String temp;
			// The first four bytes are compared with fixed signatures to pick the content type;
			// anything that does not match is passed as AMR.
			if (GameScreen.soundData[i][0] == 77
					&& GameScreen.soundData[i][1] == 84
					&& GameScreen.soundData[i][2] == 104
					&& GameScreen.soundData[i][3] == 100)
				temp = "audio/midi";
			else if (GameScreen.soundData[i][0] == 82
					&& GameScreen.soundData[i][1] == 73
					&& GameScreen.soundData[i][2] == 70
					&& GameScreen.soundData[i][3] == 70)
				temp = "audio/x-wav";
			else if (GameScreen.soundData[i][0] == 77
					&& GameScreen.soundData[i][1] == 77
					&& GameScreen.soundData[i][2] == 77
					&& GameScreen.soundData[i][3] == 68)
				temp = "audio/x-smaf";
			else
				temp = "audio/amr";
			GameScreen.player = Manager.createPlayer(new ByteArrayInputStream(
					GameScreen.soundData[i]), temp);
			GameScreen.player.realize();
			GameScreen.player.addPlayerListener(MainMIDlet.canvas);
			GameScreen.player.setLoopCount(j);
			// The local copy shadows the field. setLevel returns the level actually applied, and
			// that value is written back to the field.
			int volume = GameScreen.volume;
			if (volume == 0)
				GameScreen.pausePlayer();
			else if (GameScreen.player != null) {
				resumePlayer();
				GameScreen.volume = ((VolumeControl) GameScreen.player
						.getControl("VolumeControl")).setLevel(volume);
			}
			resumePlayer();
			GameScreen.currentSound = i;
		} catch (Exception localException) {
			// On any failure, including a null soundData entry, the player is dropped so that the
			// next call builds it again.
			GameScreen.player = null;
		}
	}

	/**
	 * Starts the player unless it is missing, already STARTED (400) or the volume is 0. A
	 * MediaException is ignored.
	 */
	private static void resumePlayer() {
		if ((GameScreen.player != null)
				&& (GameScreen.player.getState() != 400)
				&& (GameScreen.volume != 0))
			try {
				GameScreen.player.start();
			} catch (MediaException localMediaException) {
			}
	}

	/**
	 * Stops the player unless it is already PREFETCHED (300), the state a started player drops to
	 * after stop(). The player stays open, so resumePlayer can start it again.
	 */
	public static void pausePlayer() {
		if ((GameScreen.player != null)
				&& (GameScreen.player.getState() != 300))
			try {
				GameScreen.player.stop();
			} catch (MediaException localMediaException) {
			}
	}

	private static void stopPlayer() {
		// Player state 0 is CLOSED. Closing also resets currentSound, so the next playSound
		// builds a new player even for the same index.
		if ((GameScreen.player != null)
				&& (GameScreen.player.getState() != 0)) {
			GameScreen.player.removePlayerListener(MainMIDlet.canvas);
			GameScreen.player.close();
			GameScreen.player = null;
			currentSound = -1;
			MainMIDlet.onPlayerClosed();
		}
	}

	/**
	 * The event strings are the MMAPI PlayerListener names: losing the audio device pauses,
	 * getting it back resumes, and an error closes the player.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals("deviceUnavailable")) {
			GameScreen.pausePlayer();
		} else if (event.equals("deviceAvailable")) {
			resumePlayer();
		} else if (event.equals("error")) {
			stopPlayer();
		}
	}

	protected abstract void enterTable();

	protected abstract void updateTable();

	protected abstract void paintTable();

	protected abstract void exitTable();

	protected abstract boolean handleTableKey(int keyCode);

	/**
	 * Same remap as the menu (number pad to arrows, 5 to fire) with confirm and back soft
	 * commands. It is used on entering state 1 and when the table is reloaded from the menu.
	 */
	private void setTableKeys() {
		this.clearCommands();
		this.setBackCommands();
		this.keyHash = null;
		this.mapKeys(new int[] { 1048576 }, 2);
		this.mapKeys(new int[] { 67108864 }, 64);
		this.mapKeys(new int[] { 4194304 }, 4);
		this.mapKeys(new int[] { 16777216 }, 32);
		this.mapKeys(new int[] { 8388608 }, 256);
	}

	protected abstract void enterAlbum();

	protected abstract void updateAlbum();

	protected abstract void paintAlbum();

	protected abstract void exitAlbum();

	protected abstract boolean handleAlbumKey(int keyCode);

	protected abstract void enterBuyCoins();

	protected abstract void updateBuyCoins();

	protected abstract void paintBuyCoins();

	protected abstract void exitBuyCoins();

	protected abstract boolean handleBuyCoinsKey(int keyCode);

	protected abstract void enterShop();

	protected abstract void updateShop();

	protected abstract void paintShop();

	protected abstract void exitShop();

	protected abstract boolean handleShopKey(int keyCode);

	protected abstract void enterFanList();

	protected abstract void paintFanList();

	protected abstract boolean handleFanListKey(int keyCode);

	public static void resumeMusic() {
		GameScreen.resumePlayer();
	}

	public static void pauseMusic() {
		GameScreen.pausePlayer();
	}

	/**
	 * Resumes music when the canvas is shown again and flags the session to refresh; hideNotify
	 * pauses it.
	 */
	public void showNotify() {
		GameScreen.resumePlayer();
		if (this.session != null)
			this.session.refresh = true;
	}

	public void hideNotify() {
		GameScreen.pausePlayer();
	}

	/**
	 * Main loop on the calling thread. Each 50 ms tick raises frameCount, runs the current state's
	 * update unless setState is busy, then repaints and waits for paint with serviceRepaints.
	 * Between ticks it sleeps for the rest of the 50 ms. Exceptions from updates are swallowed.
	 * Once running is false, the loop ends and the MIDlet is destroyed.
	 */
	public final void runLoop() {
		long lastTick = 0L;
		while (running) {
			long now = System.currentTimeMillis();
			if (now >= lastTick + 50L) {
				lastTick = now;
				// Wraps to 0 at Integer.MAX_VALUE instead of overflowing to a negative count.
				MainMIDlet.frameCount = MainMIDlet.frameCount < 2147483647 ? MainMIDlet.frameCount + 1
						: 0;
				if (!this.busy)
					try {
						switch (GameScreen.state) {
						case -1:
							if (this.loaded && this.progress >= 100) {
								// state + 1 takes -1 to 0, the menu.
								this.setState(GameScreen.state + 1);
								this.loaded = true;
							}
							break;
						case -2:
							if (this.logoImage != null) {
								// With a logo image, the still logo lasts logoTimer ticks; without
								// one, the timer is zeroed and the animation starts at once.
								if (this.logoTimer > 0)
									this.logoTimer--;

							} else
								this.logoTimer = 0;
							if (this.logoTimer <= 0) {
								this.logoImage = null;
								if (this.logoAnimation != null) {
									this.logoAnimation.advance();
									if (this.logoAnimation.isFinished()) {
										// -2 + 1 moves to the loading state -1.
										this.setState(GameScreen.state + 1);
									}
								}
							}
							break;
						case -3:
							break;
						case 1:
							// the table waits while a transition runs, so the sub-state it
							// switches to or from is the one the key was pressed in
							if (!Overlay.visible)
								this.updateTable();
							break;
						case 0:
							GameScreen.menuTicks++;
							break;
						case 7:
							this.updateAlbum();
							break;
						case 10:
							this.updateBuyCoins();
							break;
						case 8:
							this.updateShop();
							break;
						case 3:
							this.updateHelp();
							break;
						case 4:
							this.updateAbout();
							break;
						}
					} catch (Exception localException) {
					}
				this.repaint();
				this.serviceRepaints();
				continue;
			}
			// 未到下一帧时等待剩余时间
			try {
				// Example: lastTick 1000 and now 1030 give a sleep of 20 ms, so the next check
				// comes at or after 1050.
				Thread.sleep(lastTick + 50L - now);
			} catch (InterruptedException localInterruptedException) {
			}
		}
		MainMIDlet.instance.destroyApp(true);
	}

	/**
	 * Stores g in the static graphics field for the hooks, then draws the current state, then the
	 * soft keys, then the overlay on top if it is visible. Nothing is drawn while setState runs.
	 * The overlay is still drawn if the state's drawing threw.
	 */
	protected void paint(Graphics g) {
		graphics = g;
		if (this.busy)
			return;
		if (!this.busy) {
			try {
				graphics.setFont(MainMIDlet.font);
				switch (GameScreen.state) {
				case -2:
					if (this.logoImage != null) {
						// The logo background color depends on the distribution channel string.
						if (MainMIDlet.channel.equals("yicha")) {
							graphics.setColor(10013440);
						} else {
							graphics.setColor(16777215);
						}
						graphics.fillRect(0, 0, 240, 320);
						graphics.drawImage(this.logoImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
					} else {
						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 320);
						if (this.logoAnimation != null) {
							// The animation is drawn 15 px right of the screen center.
							this.logoAnimation.paint(graphics, 240 / 2 + 15, 320 / 2);
						}
					}
					break;

				case -1:
					if (this.loadingBackground != null)
						graphics.drawImage(this.loadingBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(0);
					// Loading panel: a 200x64 black box near the bottom, a white frame 104 wide, a
					// black inside 102 wide, and a red bar up to 100 wide set 2 px in from the
					// frame edge.
					graphics.fillRect(240 / 2 - 100, 320 - 60, 200, 64);
					graphics.setColor(16777215);
					graphics.fillRect(240 / 2 - 52, 320 - 32, 104, 8);
					graphics.setColor(0);
					graphics.fillRect(240 / 2 - 52 + 1, 320 - 32 + 1, 102, 6);
					graphics.setColor(16711680);
					// progress is changed only here and grows by 5 per painted frame up to 100 (0,
					// 5, … 100 after 20 frames), so the bar follows painting, not the real load.
					this.progress = this.progress >= 100 ? 100 : this.progress + 5;
					graphics.fillRect(240 / 2 - 52 + 2, 320 - 32 + 2, this.progress, 4);
					graphics.setColor(10583572);
					graphics.drawString("读取中..." + this.progress + "%", 240 / 2, 320 - 34, Graphics.BOTTOM | Graphics.HCENTER);
					break;
				case 0:
					this.drawMenu();
					break;
				case 7:
					this.paintAlbum();
					break;
				case 3:
					this.paintHelp();
					break;
				case 4:
					this.paintAbout();
					break;
				case 10:
					this.paintBuyCoins();
					break;
				case 8:
					this.paintShop();
					break;
				case 1:
					this.paintTable();
					break;
				case 2:
					this.paintVolume();
					break;
				case 9:
					this.paintFanList();
					break;
				case 11:
					graphics.setColor(0);
					graphics.fillRect(0, 0, 240, 320);
					graphics.setColor(16777215);
					// The text depends on the channel: two channels get a question, one gets
					// nothing, and all others get a line with websiteUrl two font heights below
					// it.
					if (MainMIDlet.channel.equals("P005000")
							|| MainMIDlet.channel.equals("P006000")) {
						graphics.drawString("是否访问更多游戏", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
					} else if (MainMIDlet.channel.equals("P012000")) {
					} else {
						graphics.drawString("更多游戏尽在星光游戏站", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
						graphics.drawString(websiteUrl, 120, (160 + (MainMIDlet.fontHeight << 1)), Graphics.BOTTOM | Graphics.HCENTER);
					}
					break;
				}
				this.paintSoftKeys();
			} catch (Exception localException) {
			}
			if (Overlay.visible)
				overlay.draw(graphics);
		}
	}

	/**
	 * Records the key bit in keyState before the busy check, so held keys are tracked even during
	 * a switch. The remapped bit then goes to the current state's handler, unless the overlay is
	 * visible.
	 */
	protected void keyPressed(int keyCode) {
		setKeyBit(mapKey(keyCode), true);
		keyCode = mapKey(keyCode);
		if (this.busy)
			return;
		if (!Overlay.visible)
			try {
				switch (GameScreen.state) {
				case -1:
					break;
				case 0:
					switch (keyCode) {
					case 2:
						// The menu selection wraps within 0..10: up from 0 goes to 10, and down
						// from 10 goes to 0.
						if (this.menuIndex > 0)
							this.menuIndex--;
						else
							this.menuIndex = 10;
						break;
					case 64:
						if (this.menuIndex < 10)
							this.menuIndex++;
						else
							this.menuIndex = 0;
						break;
					case 8192:
					case 256:
						// Items 9 and 10 go straight to the link prompt. The others play sound 2
						// once and open overlay type 1 with the item index.
						switch (this.menuIndex) {
						case 9:
							setState(11);
							break;
						case 10:
							setState(11);
							break;
						default:
							pausePlayer();
							playSound(2, 1);
							overlay.show(1, this.menuIndex, null);
							break;
						}
						break;

					}
					break;
				case 1:
					this.handleTableKey(keyCode);
					break;
				case 7:
					this.handleAlbumKey(keyCode);
					break;
				case 3:
					switch (keyCode) {
					case 16384:
						overlay.show(0, '\0', null);
						return;

					}
					break;
				case 10:
					this.handleBuyCoinsKey(keyCode);
					break;
				case 2:
					this.handleVolumeKey(keyCode);
					return;
				case 4:
					switch (keyCode) {
					case 16384:
						overlay.show(0, '\0', null);
						return;

					}
					break;
				case 8:
					this.handleShopKey(keyCode);
					break;
				case 9:
					this.handleFanListKey(keyCode);
					break;
				case 11:
					switch (keyCode) {
					case 8192:
					case 256:
						try {
							MainMIDlet.instance.platformRequest("http://" + websiteUrl);
							running = false;
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case 16384:
						break;
					default:
						return;
					}
					// Reached for confirm and for the right soft key: item 10 ends the loop, and
					// any other item returns to the menu.
					if (this.menuIndex == 10)
						running = false;
					else
						this.setState(0);
					break;
				}
			} catch (Exception localException) {
			}
	}

	protected void keyRepeated(int keyCode) {
		setKeyBit(mapKey(keyCode), true);
	}

	protected void keyReleased(int keyCode) {
		setKeyBit(mapKey(keyCode), false);
	}

	// 将按键码转换为按键位，并按当前映射表替换
	private int mapKey(int keyCode) {
		int i = 0;
		// Soft keys -6 and -7 and the number and game keys each get one bit. Codes not listed go
		// through getGameAction and back into this method. Example: key 5 gives 8388608, and in
		// the menu keyHash turns that into 256, the same as fire.
		switch (keyCode) {
		case -7:
			i = 16384;
			break;
		case -6:
			i = 8192;
			break;
		case KEY_NUM1:
			i = 524288;
			break;
		case KEY_NUM0:
			i = 262144;
			break;
		case KEY_NUM9:
			i = 134217728;
			break;
		case KEY_NUM3:
			i = 2097152;
			break;
		case KEY_NUM7:
			i = 33554432;
			break;
		case KEY_NUM5:
			i = 8388608;
			break;
		case KEY_NUM2:
			i = 1048576;
			break;
		case KEY_NUM6:
			i = 16777216;
			break;
		case KEY_NUM8:
			i = 67108864;
			break;
		case KEY_NUM4:
			i = 4194304;
			break;
		case KEY_STAR:
			i = 131072;
			break;
		case KEY_POUND:
			i = 65536;
			break;
		case FIRE:
			i = 256;
			break;
		case GAME_C:
			i = 2048;
			break;
		case GAME_A:
			i = 512;
			break;
		case 0:
			i = 0;
			break;
		case GAME_B:
			i = 1024;
			break;
		case GAME_D:
			i = 4096;
			break;
		case UP:
			i = 2;
			break;
		case DOWN:
			i = 64;
			break;
		case RIGHT:
			i = 32;
			break;
		case LEFT:
			i = 4;
			break;
		default:
			i = mapKey(this.getGameAction(keyCode));
		}
		// The remap runs after the switch, so an entry keyed by a bit changes every key code that
		// produces that bit.
		if (this.keyHash != null) {
			Integer integer = (Integer) this.keyHash.get(new Integer(i));
			if (integer != null)
				i = integer.intValue();
		}
		return i;
	}

	private static void setKeyBit(int bit, boolean value) {
		if (value)
			GameScreen.keyState |= bit;
		else
			GameScreen.keyState &= (bit ^ 0xfffffffffffffffL);
	}

	/**
	 * Every key in keyCodes maps to bit. A key mapped again replaces its earlier target.
	 */
	private void mapKeys(int[] keyCodes, int bit) {
		if (this.keyHash == null)
			this.keyHash = new Hashtable();
		// Entries are added to the existing table; callers set keyHash to null first to start a
		// fresh one.
		int j = keyCodes.length;
		while (--j >= 0)
			this.keyHash.put(new Integer(keyCodes[j]), new Integer(bit));
	}

	public void commandAction(Command command, Displayable displayable) {
		// A BACK command works like the right soft key (-7), an OK command like the left soft key
		// (-6). STOP and EXIT do nothing.
		switch (command.getCommandType()) {
		case Command.BACK:
			this.keyPressed(-7);
			this.keyReleased(-7);
			break;
		case Command.STOP:
		case Command.EXIT:
			break;
		case Command.OK:
			this.keyPressed(-6);
			this.keyReleased(-6);
			break;
		}
	}

	/**
	 * Removes all six commands from the canvas and empties both soft slots; the set*Commands
	 * helpers call it before filling the slots.
	 */
	public final void clearCommands() {
		int i = this.commands.length;
		while (--i >= 0)
			this.removeCommand(this.commands[i]);
		for (i = 0; i < this.softCommands.length; i++)
			this.softCommands[i] = null;
	}

	protected abstract void paintSoftKeys();

	protected final void setBackCommands() {
		this.clearCommands();
		this.softCommands[1] = this.commands[5];
		this.softCommands[0] = this.commands[1];
	}

	protected final void setMenuCommands() {
		this.clearCommands();
		// Slot 1 gets the menu command here instead of back.
		this.softCommands[1] = this.commands[2];
		this.softCommands[0] = this.commands[1];
	}

	public final void setCommand(Command cmd, int index) {
		// index must be 0 or 1, because softCommands has two slots.
		this.softCommands[index] = cmd;
	}

	/**
	 * Wraps the table images in Buttons and measures the tiles. Resources.gameImages must already
	 * be loaded, which is why handleMenuCommand calls loadGamePak first.
	 */
	public final void initTileSprites() {
		this.chowChoiceTiles = new Button(Resources.gameImages[9], 4, 1);
		this.tileFaces = new Button(Resources.gameImages[12], 34, 1);
		this.northFaces = new Button(Resources.gameImages[8], 34, 1);
		this.eastFaces = new Button(Resources.gameImages[4], 34, 1);
		this.westFaces = new Button(Resources.gameImages[16], 34, 1);
		this.sideTiles = new Button(Resources.gameImages[3], 4, 1);
		this.rowTiles = new Button(Resources.gameImages[7], 4, 1);
		this.sideTileHeight = Resources.gameImages[3].getHeight();
		// Width >> 2 divides each strip by four, matching the 4 passed to its Button; for example,
		// a 64-px strip gives 16.
		this.sideTileWidth = Resources.gameImages[3].getWidth() >> 2;
		this.rowTileHeight = Resources.gameImages[7].getHeight();
		this.rowTileWidth = Resources.gameImages[7].getWidth() >> 2;
		this.actionIcons = new Button(Resources.gameImages[11], 5, 1);
		Resources.gameImages[0].getHeight();
		this.tileHeight = Resources.gameImages[12].getHeight();
		Resources.gameImages[12].getWidth();
	}

	/**
	 * Counts down across calls. time is read only on the first call of a run; each call subtracts
	 * one, and the call that reaches 0 or below returns true and ends the run. Example:
	 * countdown(3) returns false, false, true, and countdown(1) returns true at once.
	 */
	public static boolean countdown(int time) {
		if (!countdownStarted) {
			countdownTime = time;
			countdownStarted = true;
		}
		--countdownTime;
		if (countdownTime <= 0) {
			countdownStarted = false;
			return true;
		}
		return false;
	}

}
