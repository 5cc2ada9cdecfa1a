package engine;
import java.util.Random;

import unnamed.GameFlags;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Resources;
import unnamed.TileDealer;

/**
 * Table screen for three seated hands (background3, eastHand, northHand), each bound to one entry
 * of seatOrder. Hand, meld and count arrays are used from index 1, so slot 0 is never read or
 * cleared here.
 */
public final class MahjongTable extends GameScreen {
	private GameMenu activeMenu;
	public byte drawIndex = 0;
	private byte phase;
	private boolean measure;
	public int actionType2;
	private boolean active;
	private Random random;
	public MenuItem[] allTiles;
	public PlayerState background3;
	public PlayerState eastHand;
	public PlayerState northHand;
	public byte[] seatOrder;
	private int[][] betTable;
	private int cardCount;
	public int coinCount;
	public int attackPower;
	public int defense;
	public int handSize;
	public MenuItem[] handCards;
	public MenuItem[] buttons;
	private int[] cardValues;
	public int coins2;
	private int bonusA;
	private int bonusB;
	private boolean canDrop;
	private boolean canHold;
	private int claimMask;
	public int claimSourceSeat;
	private boolean confirmed;
	private boolean canBuy;
	public boolean gameOver;
	public boolean autoDiscard;
	public boolean canCall;
	public boolean canFold;
	public int combo;
	public int damage;
	public boolean canCheck;
	private boolean animating;
	private boolean actionStarted;
	private byte prevState;
	private byte savedState;
	private int lastKey;
	private int balance;
	private int dealtCount;
	private int bonus;
	private int discardCount;
	private int bonusCount;
	private int flowCounter;
	private int roundIndex;
	private int extraCount;
	private int bonusCount2;
	public boolean allIn;
	private int leftX;
	private int anchorX;
	private int anchorY;
	private int boardY;
	private byte coins;
	private int boardOffset;
	private byte bonusType;
	private boolean[] cardRevealed;
	private int[] cardRanks;
	private int cursorX;
	private int cursorY;
	private int eastY;
	private int bestIndex;
	private int cellWidth;
	private int cellHeight;
	private int[][] buttonPositions;
	public int[] playerScores;
	private boolean[] itemEquipped;
	private boolean[] enabledButtons;

	/**
	 * The game pak loads only while Resources.gameImages is still null. With musicMuted set, the
	 * session resumes and playerState is left alone. Otherwise a kept savedState is restored only
	 * when pendingSound is set, and every other path starts at state 71 with a new or reset menu.
	 */
	protected final void onCreate() {
		prepareScreen();

		if (Resources.gameImages == null) {
			Resources.loadGamePak();
		}

		if (!pendingSound) {
			activeMenu = new GameMenu(this, 0);
			Resources.loadSelectPak();
		}
		if (musicMuted) {
			resumeSession();
		} else {
			if (savedState != -1 && pendingSound) {
				if (savedState == -1 && playerState == -1) {
					playerState = 71;
					if (activeMenu == null) {
						activeMenu = new GameMenu(this, 0);
					} else {
						activeMenu.reset();
					}
				} else {
					playerState = savedState;
				}
			} else {
				playerState = 71;
				if (activeMenu == null) {
					activeMenu = new GameMenu(this, 0);
				} else {
					activeMenu.reset();
				}
			}
		}
		// Cleared on every path, so no action carries over into the recreated screen.
		actionStarted = false;
	}

	/**
	 * Builds fresh hands for the three seats and lays out the screen. seatOrder must hold at least
	 * three seat values before this runs.
	 */
	private void stopPlayer() {
		canHold = false;
		canDrop = false;
		phase = 0;
		coinCount = 1;
		attackPower = 1;
		background3 = new PlayerState(seatOrder[0], 0);
		background3.handCount = 0;
		eastHand = new PlayerState(seatOrder[1], 0);
		eastHand.handCount = 0;
		northHand = new PlayerState(seatOrder[2], 0);
		northHand.handCount = 0;
		TileDealer.initTiles(this);

		canHold = false;
		canDrop = false;
		phase = 0;
		coinCount = 1;
		attackPower = 1;
		background3 = new PlayerState(seatOrder[0], 0);
		background3.handCount = 0;
		eastHand = new PlayerState(seatOrder[1], 0);
		eastHand.handCount = 0;
		northHand = new PlayerState(seatOrder[2], 0);
		northHand.handCount = 0;
		roundIndex = 1;
		bonusCount2 = 0;
		TileDealer.initTiles(this);

		// Six buttons in two rows of three, centred on x = 60, 120 and 180. With cellWidth 40 the
		// left edges are 40, 100 and 160.
		for (int i = 0; i < 6; ++i) {
			buttonPositions[i][0] = 60 * (i % 3 + 1) - (cellWidth >> 1);
			buttonPositions[i][1] = 158 + cellHeight * (i / 3);
		}

		// Slots 1 to 13 are evenly spaced, and slot 14 sits after an extra gap. With cardStep 16,
		// slot 1 is at 7, slot 13 at 199 and slot 14 at 218.
		for (int i = 1; i < 14; ++i) {
			cardRanks[i] = 7 + cardStep * (i - 1);
		}

		for (int i = 1; i < 14; ++i) {
			// Multiplying before dividing keeps precision in integer math. 12/28 and 3/7 are the
			// same ratio, so with buttonHeight 28 both side hands step 12 per tile.
			background3.handFlags[i] = 53 + i * (buttonHeight * 12 / 28);
			eastHand.handFlags[i] = (13 - i) * (buttonHeight * 3 / 7) + 64;
			northHand.handFlags[i] = 7 + (14 - i) * cardStep + 1;
		}

		cardRanks[14] = cardRanks[13] + cardStep + 3;
		background3.handFlags[14] = background3.handFlags[13] + buttonHeight - 5;
		eastHand.handFlags[14] = eastHand.handFlags[13] - buttonHeight - 3;
		northHand.handFlags[14] = northHand.handFlags[13] - cardStep - 3;
		betTable[0][0] = 60 - (cellWidth >> 1);
		betTable[2][0] = 180 - (cellWidth >> 1);
		betTable[0][1] = betTable[2][1] = 106 - (cellHeight >> 1);
		betTable[1][1] = 80 - cellHeight;
		cursorX = 32 + 200 - buttonStep;
		eastY = 7;
		cursorY = 6;
		northHand.handFlags[14] = 3;
		bestIndex = 308 - buttonSize;
		// Shift binds looser than minus, so this is (240 - 10 * cardStep) / 2, which centres ten
		// tiles in 240 pixels. A cardStep of 16 gives 40.
		boardOffset = 240 - cardStep * 10 >> 1;
	}

	/**
	 * The three hands made by stopPlayer must already exist, or the field writes below throw
	 * NullPointerException.
	 */
	private void resetMenu() {
		int offset;
		// When allIn is set, equipped items and enabled buttons survive this reset. allIn is
		// cleared further down, so the next reset clears them.
		if (!allIn) {
			for (offset = 0; offset < 8; ++offset) {
				itemEquipped[offset] = false;
			}

			for (offset = 0; offset < 12; ++offset) {
				enabledButtons[offset] = true;
			}
		}

		phase = 0;
		background3.seatIndex = seatOrder[0];
		System.out.println("aaaaaaaaaaaaa + " + seatOrder[0]);
		// Scores follow the seat, not the hand object, so each hand picks up the running total of
		// the seat it now holds.
		background3.seatTurn = playerScores[seatOrder[0]];
		eastHand.seatIndex = seatOrder[1];
		eastHand.seatTurn = playerScores[seatOrder[1]];
		northHand.seatIndex = seatOrder[2];
		northHand.seatTurn = playerScores[seatOrder[2]];

		for (offset = 0; offset < 8; ++offset) {
			cardRevealed[offset] = false;
		}

		coins = 0;
		bonusCount2 = 0;
		bonusType = -1;
		actionStarted = false;
		allIn = false;
		prevState = 21;
		phase = 0;
		actionType2 = 0;
		cardCount = 0;
		active = true;
		defense = 0;
		handSize = 0;

		for (offset = 1; offset <= 18; ++offset) {
			background3.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			background3.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			background3.tileCounts[offset] = 0;
		}

		background3.handCount = 0;
		background3.discardCount = 0;
		background3.lastDiscardValue = 0;
		background3.isRiichi = false;
		background3.isOpen = false;
		background3.isWaiting = false;
		background3.isDrawn = false;
		background3.score = 0;
		background3.actionState = 0;
		background3.isTurnOver = false;
		background3.gangCount = 0;
		background3.pengCount = 0;

		for (offset = 1; offset <= 18; ++offset) {
			handCards[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			buttons[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			cardValues[offset] = 0;
		}

		coins2 = 0;
		bonusA = 0;
		bonusB = 0;
		canDrop = false;
		canHold = false;
		claimMask = 0;
		claimSourceSeat = 0;
		confirmed = false;
		canBuy = false;
		gameOver = false;
		autoDiscard = false;
		canCall = false;
		canFold = false;
		combo = 0;
		damage = 0;
		canCheck = false;
		animating = false;
		drawIndex = 0;

		for (offset = 1; offset <= 18; ++offset) {
			eastHand.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			eastHand.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			eastHand.tileCounts[offset] = 0;
		}

		eastHand.handCount = 0;
		eastHand.discardCount = 0;
		eastHand.lastDiscardValue = 0;
		eastHand.isRiichi = false;
		eastHand.isOpen = false;
		eastHand.isWaiting = false;
		eastHand.isDrawn = false;
		eastHand.score = 0;
		eastHand.actionState = 0;
		eastHand.isTurnOver = false;
		eastHand.gangCount = 0;
		eastHand.pengCount = 0;

		for (offset = 1; offset <= 18; ++offset) {
			northHand.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			northHand.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			northHand.tileCounts[offset] = 0;
		}

		northHand.handCount = 0;
		northHand.discardCount = 0;
		northHand.lastDiscardValue = 0;
		northHand.isRiichi = false;
		northHand.isOpen = false;
		northHand.isWaiting = false;
		northHand.isDrawn = false;
		northHand.score = 0;
		northHand.actionState = 0;
		northHand.isTurnOver = false;
		northHand.gangCount = 0;
		northHand.pengCount = 0;
		balance = 0;
		dealtCount = 0;
		bonus = 0;
		discardCount = 0;
		bonusCount = 0;
		flowCounter = 0;
		extraCount = 0;
		leftX = anchorY;
		anchorX = boardY;
		// clear the shared game flags
		GameFlags.flagA = false;
		GameFlags.flagB = false;
		GameFlags.flagC = false;
		GameFlags.flagD = false;
		GameFlags.flagE = false;
		GameFlags.valueA = 0;
		GameFlags.valueB = 0;
		GameFlags.flagF = false;
		GameFlags.flagG = false;
		GameFlags.flagH = false;
		GameFlags.flagI = false;
		GameFlags.flagJ = false;
		GameFlags.flagK = false;
		GameFlags.flagL = false;
		GameFlags.flagM = false;
		GameFlags.flagN = false;
		GameFlags.flagO = false;
		GameFlags.flagP = false;
		GameFlags.flagQ = false;
		GameFlags.flagR = false;
		GameFlags.flagS = false;
		GameFlags.flagT = false;
		GameFlags.flagU = false;
		GameFlags.flagV = false;
		GameFlags.flagW = false;
		GameFlags.flagX = false;
		GameFlags.flagY = false;
		GameFlags.flagZ = false;
		GameFlags.flagCapA = false;
		GameFlags.flagCapB = false;
		GameFlags.flagCapC = false;
		GameFlags.flagCapD = false;
		GameFlags.flagCapE = false;
		GameFlags.flagCapF = false;
		GameFlags.flagCapG = false;
		GameFlags.flagCapH = false;
		GameFlags.flagCapI = false;
		GameFlags.flagCapJ = false;
		GameFlags.flagCapK = false;
		GameFlags.flagCapL = false;
		GameFlags.flagCapM = false;
		GameFlags.flagCapN = false;
		GameFlags.flagCapO = false;
		GameFlags.flagCapP = false;
		GameFlags.flagCapQ = false;
		GameFlags.flagCapR = false;
		GameFlags.flagCapS = false;
		GameFlags.flagCapT = false;
		GameFlags.flagCapU = false;
		GameFlags.flagCapV = false;
		GameFlags.flagCapW = false;
		GameFlags.flagCapX = false;
		GameFlags.flagCapY = false;
		GameFlags.flagCapZ = false;
		GameFlags.flagAa = false;
		GameFlags.flagAb = false;
		GameFlags.flagAc = false;
		GameFlags.flagAd = false;
		GameFlags.flagAe = false;

		// The loop runs from 1 through 136, so allTiles needs at least 137 entries and every one
		// from index 1 on must be non-null.
		for (offset = 1; offset <= 136; ++offset) {
			allTiles[offset].enabled = false;
		}

		// Each reset gets a new generator with the library's default seed.
		random = new Random();
	}
}
