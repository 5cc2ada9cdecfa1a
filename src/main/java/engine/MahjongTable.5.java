package engine;
import javax.microedition.lcdui.Image;
import unnamed.BitmapText;
import unnamed.MenuItem;
import unnamed.DialogFrame;
import unnamed.Resources;
import unnamed.PlayerState;
import unnamed.Scene;
import unnamed.Button;

/**
 * Table screen: paints the four seats, the claim and action overlays, and the per-state dialogs on
 * top.
 */
public final class MahjongTable extends GameScreen {
	private GameMenu menu;
	/**
	 * Here only indices 0 (x) and 2 (y) are read, as face offsets on flat tiles. Of handOffsets,
	 * indices 0 and 1 serve the left column and 4 and 5 the right.
	 */
	private int[] faceOffsets = new int[] {2, 6, 1, 0};
	private int[] handOffsets = new int[] {2, 5, 2, 1, 2, 5};
	private byte phase;
	private byte actionType;
	private int frameTimer;
	private boolean busy2;
	private int matchIndex;
	public int actionType2;
	public PlayerState background3;
	public PlayerState eastHand;
	public PlayerState northHand;
	public byte[] seatOrder;
	private Image bgImage;
	private int actionCode;
	public int defense;
	public int cycleCounter;
	private int cursorIndex;
	public int cash;
	public MenuItem[] handCards;
	public MenuItem[] buttons;
	private byte[] flags;
	private int bonusA;
	private boolean canDrop;
	private boolean canHold;
	private int claimMask;
	public int combo;
	private boolean confirmed;
	private boolean canBuy;
	public boolean autoDiscard;
	private boolean animating;
	private boolean actionStarted;
	private int claimResult;
	private int animFrame;
	private int animTick;
	private int balance;
	private int dealtCount;
	private int bonus;
	private int discardCount;
	private int bonusCount;
	private int cannonSeat;
	private int bonusCount2;
	private int frame;
	private int leftY;
	private int leftX;
	private int anchorX;
	private int anchorY;
	private int boardY;
	private byte coins;
	private byte choiceIndex;
	private int animTarget;
	private int discardCount2;
	private int actionCall;
	private int eyeFlags;
	private int eastAddCount;
	private int chowFlags;
	private int northAddCount;
	private byte bgmIndex;
	private int[] cardRanks;
	private int cursorX;
	private int cursorY;
	private int eastY;
	private int bestIndex;
	private int flashCount;
	private DialogFrame animation;
	private static int[][] buttonOrigins = new int[][] {{20, 100}, {80, 10}, {140, 120}};
	/**
	 * These sizes are computed once, when the class loads, so MainMIDlet.fontHeight must already
	 * hold its value by then. With fontHeight 16 they give a header height of 58, a list top of 93
	 * and a list height of 162, so the list ends at y 255.
	 */
	private static int buttonAspectRatio = MainMIDlet.fontHeight * 3 + 10;
	private static int textHeight = 30 + buttonAspectRatio + 5;
	private static int listLeft = 260 - buttonAspectRatio - 25 - 15;
	private Scene actionButton;
	private int drawSlot;
	private static int[][] iconPositions = new int[][] {{30, 160}, {120, 240}, {190, 160}, {120, 60}};
	public Button indicatorIcon;
	private int cellWidth;
	public int highlightIndex;
	private int[][] actionTable;
	private Button chipSprite;
	private boolean[] itemEquipped;
	private boolean[] enabledButtons;
	private Button cursorSprite;
	private int buttonGapX;
	private int buttonGapY;
	private int selectedItem;
	private BitmapText countDisplay;
	private byte[] itemCounts;
	private DialogFrame[] dialogs;
	private static int[][] cardPositions2 = new int[][] {{47, 247}, {69, 247}, {91, 247}, {113, 247}, {134, 247},
			{157, 247}};
	/**
	 * Derived from buttonOrigins: the first two sit 65 px right and the third 25 px left, all 30
	 * px down. This gives {85, 130}, {145, 40} and {115, 150}.
	 */
	private static int[][] avatarPositions = new int[][] {
			{buttonOrigins[0][0] + 65, buttonOrigins[0][1] + 30},
			{buttonOrigins[1][0] + 65, buttonOrigins[1][1] + 30},
			{buttonOrigins[2][0] - 25, buttonOrigins[2][1] + 30}};

	/**
	 * A pending new game shows only dialog 0 and returns. Otherwise the table layer is drawn
	 * first, and the switch on state then adds to or covers it. Cases that return skip everything
	 * after them.
	 */
	protected final void paintScreen() {
		if (newGamePending) {
			resetScreen();
			setTitle("\u5f00\u59cb\u65b0\u6e38\u620f", 1);
			refreshTitle();
			showDialog((byte) 0);
			dialogs[0].paint(screenGraphics);
			return;
		}
		// States 71 and 72 skip the table and paint only the menu below. States 10 to 69 draw the
		// full table, and every other state keeps just the backdrop image.
		if (state != 71 && state != 72) {
			screenGraphics.drawImage(Resources.screenImages[1], 0, 0, 20);
			screenGraphics.setColor(4723515);
			if (state >= 10 && state < 70) {
				drawTableBackground();
				if (northHand.tileCount > 0) {
					drawNorthTiles();
				}
				drawCenter();
				drawEastSide();
				// left column: a matched meld is drawn as three stacked tiles plus one on top
				if (background3.tileCount > 0) {
					// Tile slots are 1-based. When a tile matches a meld, three tiles from i are
					// drawn, then tile i again 8 px higher as the fourth on top. i += 2 plus the
					// loop step skips the other two, so a meld's tiles must sit contiguously from
					// i to i + 2.
					for (int i = 1; i <= background3.tileCount; i++) {
						busy2 = false;
						for (int j = 1; j <= background3.meldCount; j++) {
							if (background3.melds[j] != null
									&& background3.tiles[i].code % 34 == background3.melds[j].code % 34) {
								busy2 = true;
								matchIndex = j;
								break;
							}
						}
						if (busy2) {
							// A hidden meld shows only tile backs while coins is 0; any other
							// coins value reveals its faces.
							if (background3.meldHidden[matchIndex] == 1 && coins == 0) {
								for (int j = i; j < i + 3; j++) {
									sideTiles.drawFrame(screenGraphics, eastAddCount, eastY - 3,
											background3.tileOffsets[j] - 10);
								}
							} else {
								for (int j = i; j < i + 3; j++) {
									sideTiles.drawFrame(screenGraphics, eyeFlags, eastY - 3,
											background3.tileOffsets[j] - 10);
									// The face frame is (code - 1) % 34, so codes 1 and 35 both
									// give frame 0. The meld search above compares code % 34 on
									// the same basis.
									leftFaces.drawFrame(screenGraphics, (background3.tiles[j].code - 1) % 34,
											eastY - 3 + handOffsets[0],
											background3.tileOffsets[j] + handOffsets[1] - 10);
								}
							}
							if (background3.meldHidden[matchIndex] == 1 && coins == 0) {
								sideTiles.drawFrame(screenGraphics, eastAddCount, eastY - 3,
										background3.tileOffsets[i] - 2);
							} else {
								sideTiles.drawFrame(screenGraphics, eyeFlags, eastY - 3, background3.tileOffsets[i] - 2);
								leftFaces.drawFrame(screenGraphics, (background3.tiles[i].code - 1) % 34,
										eastY - 3 + handOffsets[0], background3.tileOffsets[i] + handOffsets[1] - 2);
							}
							i += 2;
						} else {
							sideTiles.drawFrame(screenGraphics, eyeFlags, eastY - 3, background3.tileOffsets[i] - 10);
							leftFaces.drawFrame(screenGraphics, (background3.tiles[i].code - 1) % 34,
									eastY - 3 + handOffsets[0], background3.tileOffsets[i] + handOffsets[1] - 10);
						}
					}
				}
				drawWestSide();
				// right column, drawn from the last tile backwards
				if (eastHand.tileCount > 0) {
					// This walks from the last slot down. A matched meld draws tiles i, i - 1 and
					// i - 2, and puts its fourth tile at the unshifted offset of slot i - 1. i -=
					// 2 with the loop step skips the rest, so i must be at least 3 here.
					for (int i = eastHand.tileCount; i > 0; i--) {
						busy2 = false;
						for (int j = 1; j <= eastHand.meldCount; j++) {
							if (eastHand.tiles[i].suit == eastHand.melds[j].suit
									&& eastHand.tiles[i].rank == eastHand.melds[j].rank) {
								busy2 = true;
								matchIndex = j;
								break;
							}
						}
						if (busy2) {
							if (eastHand.meldHidden[matchIndex] == 1 && coins == 0) {
								for (int j = i; j > i - 3; j--) {
									sideTiles.drawFrame(screenGraphics, northAddCount, cursorX + 3,
											eastHand.tileOffsets[j] + 10);
								}
							} else {
								for (int j = i; j > i - 3; j--) {
									sideTiles.drawFrame(screenGraphics, chowFlags, cursorX + 3,
											eastHand.tileOffsets[j] + 10);
									rightFaces.drawFrame(screenGraphics, (eastHand.tiles[j].code - 1) % 34,
											cursorX + 3 + handOffsets[4], eastHand.tileOffsets[j] + handOffsets[5] + 10);
								}
							}
							if (eastHand.meldHidden[matchIndex] == 1 && coins == 0) {
								sideTiles.drawFrame(screenGraphics, northAddCount, cursorX + 3, eastHand.tileOffsets[i - 1]);
							} else {
								sideTiles.drawFrame(screenGraphics, chowFlags, cursorX + 3, eastHand.tileOffsets[i - 1]);
								rightFaces.drawFrame(screenGraphics, (eastHand.tiles[i].code - 1) % 34,
										cursorX + 3 + handOffsets[4], eastHand.tileOffsets[i - 1] + handOffsets[5]);
							}
							i -= 2;
						} else {
							sideTiles.drawFrame(screenGraphics, chowFlags, cursorX + 3, eastHand.tileOffsets[i] + 10);
							rightFaces.drawFrame(screenGraphics, (eastHand.tiles[i].code - 1) % 34,
									cursorX + 3 + handOffsets[4], eastHand.tileOffsets[i] + handOffsets[5] + 10);
						}
					}
				}
				drawPlayerSide();
				// player's own row
				if (combo > 0) {
					// busy2 and matchIndex are fields used as scratch for each tile; both are
					// reset before every tile's search.
					for (int i = combo; i > 0; i--) {
						busy2 = false;
						for (int j = 1; j <= bonusA; j++) {
							if (handCards[i].suit == buttons[j].suit && handCards[i].rank == buttons[j].rank) {
								busy2 = true;
								matchIndex = j;
								break;
							}
						}
						if (busy2) {
							for (int j = i; j > i - 3; j--) {
								// A flags value of 1 or below draws the meld as backs only; above
								// 1 its faces are shown.
								if (flags[matchIndex] <= 1) {
									flatTiles.drawFrame(screenGraphics, discardCount2, cardRanks[j] - 3, bestIndex);
								} else {
									flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[j] - 3, bestIndex);
									tileFaces.drawFrame(screenGraphics, (handCards[j].code - 1) % 34,
											cardRanks[j] - 3 + faceOffsets[0], bestIndex + faceOffsets[2]);
								}
							}
							i -= 2;
						} else {
							flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[i] - 3, bestIndex);
							tileFaces.drawFrame(screenGraphics, (handCards[i].code - 1) % 34,
									cardRanks[i] - 3 + faceOffsets[0], bestIndex + faceOffsets[2]);
						}
					}
				}
				if (bonusA > 0) {
					drawPlayerMelds();
				}
				// In states 48 and 49 the claim choices, action bar and ready markers are all
				// hidden.
				if (state != 48 && state != 49) {
					drawSlot = 0;
					// claim choices stacked above the hand
					if (confirmed) {
						// claimMask is read as three decimal digits: the hundreds digit offers
						// option (2,3), the tens digit (1,2) and the ones digit (0,1). Each
						// present option takes the next 25 px slot from y 190, so 111 fills y 190,
						// 215 and 240. The pointer sits at 195 + 25 * choiceIndex. Values other
						// than 110, 101, 11 and 111 draw no choices here.
						if (claimMask == 110) {
							drawClaimOption(140, 190 + 25 * drawSlot++, 2, 3);
							drawClaimOption(140, 190 + 25 * drawSlot++, 1, 2);
							screenGraphics.drawImage(Resources.spriteImages[10], 139, 195 + 25 * choiceIndex, 24);
						} else if (claimMask == 101) {
							drawClaimOption(140, 190 + 25 * drawSlot++, 2, 3);
							drawClaimOption(140, 190 + 25 * drawSlot++, 0, 1);
							screenGraphics.drawImage(Resources.spriteImages[10], 139, 195 + 25 * choiceIndex, 24);
						} else if (claimMask == 11) {
							drawClaimOption(140, 190 + 25 * drawSlot++, 1, 2);
							drawClaimOption(140, 190 + 25 * drawSlot++, 0, 1);
							screenGraphics.drawImage(Resources.spriteImages[10], 139, 195 + 25 * choiceIndex, 24);
						} else if (claimMask == 111) {
							drawClaimOption(140, 190 + 25 * drawSlot++, 2, 3);
							drawClaimOption(140, 190 + 25 * drawSlot++, 1, 2);
							drawClaimOption(140, 190 + 25 * drawSlot++, 0, 1);
							screenGraphics.drawImage(Resources.spriteImages[10], 139, 195 + 25 * choiceIndex, 24);
						}
					}
					if ((claimMask > 0 || canDrop || canHold || animating || canBuy) && !confirmed) {
						screenGraphics.drawImage(Resources.screenImages[10], 40, 240, 20);
						if (claimMask > 0) {
							icons.drawFrame(screenGraphics, 0, cardPositions2[0][0], cardPositions2[0][1]);
						}
						if (canDrop) {
							icons.drawFrame(screenGraphics, 1, cardPositions2[1][0], cardPositions2[1][1]);
						}
						if (canHold) {
							icons.drawFrame(screenGraphics, 2, cardPositions2[2][0], cardPositions2[2][1]);
						}
					}
					if (animating) {
						icons.drawFrame(screenGraphics, 3, cardPositions2[3][0], cardPositions2[3][1]);
					}
					if (canBuy) {
						icons.drawFrame(screenGraphics, 4, cardPositions2[4][0], cardPositions2[4][1]);
					}
					if ((claimMask > 0 || canDrop || canHold || animating || canBuy) && !confirmed && state != 48
							&& state != 49) {
						// The pointer over the selected action bobs by 0 or 2 px as bit 1 of
						// tickCount toggles. claimResult must be 0 to 5 to index cardPositions2.
						screenGraphics.drawImage(Resources.screenImages[0], cardPositions2[claimResult][0] + 9,
								cardPositions2[claimResult][1] - (MainMIDlet.tickCount & 2), 33);
					}
					// Ready markers by seat: slot 0 for background3, 1 for the player's
					// autoDiscard, 2 for eastHand, 3 for northHand.
					if (background3.ready) {
						screenGraphics.drawImage(Resources.screenImages[14], iconPositions[0][0], iconPositions[0][1], 0);
					}
					if (autoDiscard) {
						screenGraphics.drawImage(Resources.screenImages[14], iconPositions[1][0], iconPositions[1][1], 0);
					}
					if (eastHand.ready) {
						screenGraphics.drawImage(Resources.screenImages[14], iconPositions[2][0], iconPositions[2][1], 0);
					}
					if (northHand.ready) {
						screenGraphics.drawImage(Resources.screenImages[14], iconPositions[3][0], iconPositions[3][1], 0);
					}
				}
			}
		}
		switch (state) {
		case 0:
			if (actionStarted) {
				resetScreen();
				setTitle("", 1);
				refreshTitle();
				DialogFrame.paintColoredFrame(screenGraphics, 7, 25, 226, 270, 4723515);
				screenGraphics.setColor(8802952);
				screenGraphics.fillRoundRect(10, 30, 220, buttonAspectRatio, 20, 20);
				screenGraphics.fillRoundRect(10, textHeight, 220, listLeft, 20, 20);
				screenGraphics.setColor(16777215);
				// Non-negative scores get an explicit "+"; negative ones already carry their "-"
				// from the number.
				if (dealtCount >= 0) {
					screenGraphics.drawString(new StringBuffer().append("\u4e1c:+").append(dealtCount).toString(), 15, 33, 0);
				} else {
					screenGraphics.drawString(new StringBuffer().append("\u4e1c:").append(dealtCount).toString(), 15, 33, 0);
				}
				if (bonus >= 0) {
					screenGraphics.drawString(new StringBuffer().append("\u5357:+").append(bonus).toString(), 125, 33, 0);
				} else {
					screenGraphics.drawString(new StringBuffer().append("\u5357:").append(bonus).toString(), 125, 33, 0);
				}
				// westY and northY are set inside the drawString calls and equal 33 + fontHeight
				// in either branch. The winner and discarder lines use them as the next row.
				int westY;
				if (discardCount >= 0) {
					screenGraphics.drawString(new StringBuffer().append("\u897f:+").append(discardCount).toString(), 15,
							westY = 33 + MainMIDlet.fontHeight, 0);
				} else {
					screenGraphics.drawString(new StringBuffer().append("\u897f:").append(discardCount).toString(), 15,
							westY = 33 + MainMIDlet.fontHeight, 0);
				}
				int northY;
				if (bonusCount >= 0) {
					screenGraphics.drawString(new StringBuffer().append("\u5317:+").append(bonusCount).toString(), 125,
							northY = 33 + MainMIDlet.fontHeight, 0);
				} else {
					screenGraphics.drawString(new StringBuffer().append("\u5317:").append(bonusCount).toString(), 125,
							northY = 33 + MainMIDlet.fontHeight, 0);
				}
				switch (actionType2) {
				case 1:
					screenGraphics.drawString("\u4e1c\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 2:
					screenGraphics.drawString("\u5357\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 3:
					screenGraphics.drawString("\u897f\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 4:
					screenGraphics.drawString("\u5317\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 5:
					screenGraphics.drawString("\u6d41\u5c40", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				default:
					break;
				}
				switch (cannonSeat) {
				case 1:
					screenGraphics.drawString("\u4e1c\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 2:
					screenGraphics.drawString("\u5357\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 3:
					screenGraphics.drawString("\u897f\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 4:
					screenGraphics.drawString("\u5317\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				default:
					break;
				}
				// actionType2 5 skips the scrolling list. The same value picks whose winning hand
				// appears below: 1 background3, 2 the player, 3 eastHand, 4 northHand. Any other
				// value shows no hand.
				if (actionType2 != 5) {
					actionButton.setFont(MainMIDlet.font);
					actionButton.setColor(16777215);
					actionButton.paint(screenGraphics);
					// scroll arrows
					if (!actionButton.isAtBottom()) {
						screenGraphics.drawRegion(Resources.spriteImages[10], 0, 0, Resources.arrowWidth,
								Resources.arrowHeight, 5, 10 + (MainMIDlet.arrowStep << 1),
								textHeight + listLeft - (MainMIDlet.tickCount & 2), 36);
					}
					// The up arrow appears once the list has scrolled away from its top; the down
					// arrow above appears while more lies below.
					if (actionButton.scrollOffset != 0) {
						screenGraphics.drawRegion(Resources.spriteImages[10], 0, 0, Resources.arrowWidth,
								Resources.arrowHeight, 6, 10 + (MainMIDlet.arrowStep << 1),
								textHeight + (MainMIDlet.tickCount & 2), 20);
					}
				}
				// winning hand, melds raised above it
				flashCount = 265;
				// Hand tiles sit at y 265 and meld tiles 5 px higher. Slots 1 to 18 are scanned
				// and empty slots are skipped.
				if (actionType2 == 1) {
					for (int i = 1; i < 19; i++) {
						if (background3.tiles[i] != null) {
							flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[i], flashCount);
							tileFaces.drawFrame(screenGraphics, (background3.tiles[i].code - 1) % 34,
									cardRanks[i] + faceOffsets[0], flashCount + faceOffsets[2]);
						}
					}
					if (background3.meldCount > 0) {
						for (int i = 1; i <= background3.meldCount; i++) {
							// A meld's raised tile is drawn over slot j + 1, the middle of the
							// three matched slots. j += 2 with the loop step moves past them.
							for (int j = 1; j < background3.tileCount; j++) {
								if (background3.melds[i].rank == background3.tiles[j].rank
										&& background3.melds[i].suit == background3.tiles[j].suit) {
									flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[j + 1], flashCount - 5);
									tileFaces.drawFrame(screenGraphics, (background3.melds[i].code - 1) % 34,
											cardRanks[j + 1] + faceOffsets[0], flashCount - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				} else if (actionType2 == 2) {
					for (int i = 1; i < 19; i++) {
						if (handCards[i] != null) {
							flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[i], flashCount);
							tileFaces.drawFrame(screenGraphics, (handCards[i].code - 1) % 34,
									cardRanks[i] + faceOffsets[0], flashCount + faceOffsets[2]);
						}
					}
					if (bonusA > 0) {
						drawPlayerMelds();
					}
				} else if (actionType2 == 3) {
					for (int i = 1; i < 19; i++) {
						if (eastHand.tiles[i] != null) {
							flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[i], flashCount);
							tileFaces.drawFrame(screenGraphics, (eastHand.tiles[i].code - 1) % 34,
									cardRanks[i] + faceOffsets[0], flashCount + faceOffsets[2]);
						}
					}
					if (eastHand.meldCount > 0) {
						for (int i = 1; i <= eastHand.meldCount; i++) {
							for (int j = 1; j < eastHand.tileCount; j++) {
								if (eastHand.melds[i].rank == eastHand.tiles[j].rank
										&& eastHand.melds[i].suit == eastHand.tiles[j].suit) {
									flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[j + 1], flashCount - 5);
									tileFaces.drawFrame(screenGraphics, (eastHand.melds[i].code - 1) % 34,
											cardRanks[j + 1] + faceOffsets[0], flashCount - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				} else if (actionType2 == 4) {
					for (int i = 1; i < 19; i++) {
						if (northHand.tiles[i] != null) {
							flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[i], flashCount);
							tileFaces.drawFrame(screenGraphics, (northHand.tiles[i].code - 1) % 34,
									cardRanks[i] + faceOffsets[0], flashCount + faceOffsets[2]);
						}
					}
					if (northHand.meldCount > 0) {
						for (int i = 1; i <= northHand.meldCount; i++) {
							for (int j = 1; j < northHand.tileCount; j++) {
								if (northHand.melds[i].code % 34 == northHand.tiles[j].code % 34) {
									flatTiles.drawFrame(screenGraphics, animTarget, cardRanks[j + 1], flashCount - 5);
									tileFaces.drawFrame(screenGraphics, (northHand.melds[i].code - 1) % 34,
											cardRanks[j + 1] + faceOffsets[0], flashCount - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				}
			}
			// dialogs[16] is painted over the result screen whenever it exists, even before
			// actionStarted.
			if (dialogs[16] != null) {
				dialogs[16].paint(screenGraphics);
				return;
			}
			break;
		case 1:
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 240, 250);
			screenGraphics.setColor(16777215);
			screenGraphics.drawString("\u8352\u724c", 90, 125, 0);
			screenGraphics.drawString("\u786e\u5b9a\u952e\u62165\u952e,\u8fdb\u5165\u4e0b\u4e00\u76d8!", 35, 215, 0);
			return;
		case 2: {
			System.out.println(new StringBuffer().append("aaaaaaaaaa rivalID = ").append(frameTimer).toString());
			int rival = frameTimer;
			// 6 - cursorIndex is the count of opponents still to come; for example, cursorIndex 2
			// gives 4.
			String text = new StringBuffer().append("\u63a5\u4e0b\u6765\u8fd8\u6709").append(6 - cursorIndex)
					.append("\u4f4d\u5bf9\u624b\u7b49\u60a8\u6311\u6218").toString();
			loadRival(rival);
			// Only rivals 0 to 2 have a dialog (1 to 3). Any other value is still loaded but
			// paints nothing.
			switch (rival) {
			case 0:
				showDialog((byte) 1);
				dialogs[1].setText(text);
				dialogs[1].paint(screenGraphics);
				return;
			case 1:
				showDialog((byte) 2);
				dialogs[2].setText(text);
				dialogs[2].paint(screenGraphics);
				return;
			case 2:
				showDialog((byte) 3);
				dialogs[3].setText(text);
				dialogs[3].paint(screenGraphics);
				break;
			default:
				break;
			}
			return;
		}
		case 3:
			dialogs[17].paint(screenGraphics);
			return;
		case 4:
			if (MainMIDlet.overlayVisible) {
				if (dialogs[18] != null) {
					dialogs[18].paint(screenGraphics);
				}
				if (animation != null) {
					animation.paint(screenGraphics);
				}
			}
			break;
		case 5:
			// dealing: the walls grow with the phase counter
			Resources.ensureTableResources();
			if (sideTiles == null) {
				loadTileSprites();
			}
			// Each wall shows phase >> 1 tiles, so phase 9 gives 4 per wall; state 6 then draws
			// the full 13.
			for (int i = phase >> 1; i > 0; i--) {
				sideTiles.drawFrame(screenGraphics, northAddCount, cursorX, eastHand.tileOffsets[i]);
			}
			for (int i = 1; i <= phase >> 1; i++) {
				flatTiles.drawFrame(screenGraphics, discardCount2, cardRanks[i], bestIndex);
				flatTiles.drawFrame(screenGraphics, actionCall, northHand.tileOffsets[i], cursorY);
				sideTiles.drawFrame(screenGraphics, eastAddCount, eastY, background3.tileOffsets[i]);
			}
			return;
		case 6:
			for (int i = 13; i > 0; i--) {
				sideTiles.drawFrame(screenGraphics, northAddCount, cursorX, eastHand.tileOffsets[i]);
			}
			for (int i = 1; i <= 13; i++) {
				flatTiles.drawFrame(screenGraphics, discardCount2, cardRanks[i], bestIndex);
				flatTiles.drawFrame(screenGraphics, actionCall, northHand.tileOffsets[i], cursorY);
				sideTiles.drawFrame(screenGraphics, eastAddCount, eastY, background3.tileOffsets[i]);
			}
			// The phase counter picks the rival: 0 to 19 gives rival 0, 20 to 39 rival 1, and 40
			// and up rival 2.
			if (phase > 39) {
				showDialog((byte) 3);
				dialogs[3].paint(screenGraphics);
				drawRivalDialog(2, actionCode);
				return;
			}
			if (phase > 19) {
				showDialog((byte) 2);
				dialogs[2].paint(screenGraphics);
				drawRivalDialog(1, actionCode);
				return;
			}
			showDialog((byte) 1);
			dialogs[1].paint(screenGraphics);
			drawRivalDialog(0, actionCode);
			return;
		case 7:
			return;
		case 21:
			screenGraphics.drawImage(Resources.screenImages[15], 120, 318, 33);
			return;
		case 48: {
			if (animFrame == -1) {
				screenGraphics.drawImage(Resources.screenImages[6], 120, 305, 33);
				screenGraphics.drawImage(Resources.screenImages[5], 25, 305, 36);
				screenGraphics.drawImage(Resources.screenImages[13], 135, 305, 36);
				screenGraphics.drawImage(Resources.screenImages[13], 160, 305, 36);
			} else {
				screenGraphics.drawImage(Resources.screenImages[6], 120, 305, 33);
				screenGraphics.drawImage(Resources.screenImages[5], 10, 305, 36);
				screenGraphics.drawImage(Resources.screenImages[13], 170, 305, 36);
				screenGraphics.drawImage(Resources.screenImages[13], 195, 305, 36);
				screenGraphics.drawImage(bgImage, 126, 305, 33);
			}
			// Dialog 15 appears only with the second layout, when animFrame is not -1.
			if (animFrame != -1) {
				showDialog((byte) 15);
				dialogs[15].paint(screenGraphics);
				return;
			}
			break;
		}
		case 49:
			if (animFrame == -1) {
				drawRivalDialog(animTick, actionCode);
				return;
			}
			drawRivalDialog(animTick, actionCode);
			return;
		case 50:
			if (actionStarted) {
				drawRivalDialog(animFrame, actionCode);
				return;
			}
			break;
		case 59:
			if (actionStarted) {
				int rival = frameTimer;
				loadRival(rival);
				// Anchor 20 is TOP|LEFT, so the portrait offset is measured from the seat's
				// top-left origin.
				indicatorIcon.setAnchor(20);
				indicatorIcon.drawFrame(screenGraphics, seatOrder[rival],
						buttonOrigins[rival][0] + Resources.portraitOffsets[seatOrder[rival]][0],
						buttonOrigins[rival][1] + Resources.portraitOffsets[seatOrder[rival]][1]);
				// the rival may have changed while loading, so read the field again
				DialogFrame.paintHighlight(screenGraphics, avatarPositions[frameTimer][0], avatarPositions[frameTimer][1], 25,
						25);
				icons.drawFrame(screenGraphics, actionType, avatarPositions[frameTimer][0] + 5,
						avatarPositions[frameTimer][1] + 7);
				return;
			}
			break;
		case 62:
			return;
		case 63:
			return;
		case 64:
			// item picker grid with counts
			DialogFrame.paintColoredFrame(screenGraphics, 120 - buttonGapX * 3 - 16, 100, buttonGapX * 6 + 32,
					(buttonGapY << 1) + 26, 4723515);
			dialogs[13].paint(screenGraphics);
			// actionTable rows hold {x, y, item}. Enabled items use chipSprite and the rest use
			// cursorSprite. Each count is anchored bottom-right (40) at the cell's far corner. The
			// cursor call sits inside the loop, so with bgmIndex 0 no cursor is drawn.
			for (int i = 0; i < bgmIndex; i++) {
				if (enabledButtons[actionTable[i][2]]) {
					chipSprite.drawFrame(screenGraphics, actionTable[i][2], actionTable[i][0], actionTable[i][1]);
				} else {
					cursorSprite.drawFrame(screenGraphics, actionTable[i][2], actionTable[i][0], actionTable[i][1]);
				}
				countDisplay.setPosition(actionTable[i][0] + buttonGapX, actionTable[i][1] + buttonGapY);
				countDisplay.setAnchor(40);
				countDisplay.drawString(screenGraphics, String.valueOf(itemCounts[actionTable[i][2]]));
				GameMenu.drawCursor(screenGraphics, actionTable[selectedItem][0], actionTable[selectedItem][1], buttonGapX,
						buttonGapY);
			}
			return;
		case 65:
			indicatorIcon.setAnchor(36);
			for (int i = 0; i < 3; i++) {
				// Three portraits sit 60 px apart, shifted left by half of cellWidth, with anchor
				// 36 (BOTTOM|LEFT) at y 190.
				indicatorIcon.drawFrame(screenGraphics, seatOrder[i], 60 + i * 60 - (cellWidth >> 1), 190);
			}
			screenGraphics.drawImage(Resources.spriteImages[10], 60 - (cellWidth >> 1) + highlightIndex * 60, 155, 24);
			showDialog((byte) 14);
			dialogs[14].paint(screenGraphics);
			screenGraphics.setColor(16777215);
			return;
		case 66:
			drawRivalDialog(highlightIndex, actionCode);
			return;
		case 67:
			showDialog((byte) 14);
			dialogs[14].paint(screenGraphics);
			return;
		case 69:
			if (actionStarted) {
				dialogs[14].paint(screenGraphics);
				return;
			}
			break;
		case 70: {
			// score summary panel
			screenGraphics.setColor(0);
			// top centres the panel, 6 * fontHeight + 50 tall, on y 160: top plus half the height
			// is 160 - 3fh - 25 + 3fh + 25.
			int top = 160 - MainMIDlet.fontHeight * 3 - 25;
			DialogFrame.paintFixedFrame(screenGraphics, 15, top, 210, MainMIDlet.fontHeight * 6 + 50);
			screenGraphics.setColor(15761920);
			screenGraphics.drawString("\u4e1c\u5bb6:", 45, top + 10, 20);
			screenGraphics.drawString("\u5357\u5bb6:", 45, top + 10 + MainMIDlet.fontHeight, 20);
			screenGraphics.drawString("\u897f\u5bb6:", 45, top + 10 + (MainMIDlet.fontHeight << 1), 20);
			screenGraphics.drawString("\u5317\u5bb6:", 45, top + 10 + MainMIDlet.fontHeight * 3, 20);
			screenGraphics.drawString(new StringBuffer().append("").append(background3.score).toString(), 195, top + 10, 24);
			// South's row shows cash rather than a PlayerState score.
			screenGraphics.drawString(new StringBuffer().append("").append(cash).toString(), 195,
					top + 10 + MainMIDlet.fontHeight, 24);
			screenGraphics.drawString(new StringBuffer().append("").append(eastHand.score).toString(), 195,
					top + 10 + (MainMIDlet.fontHeight << 1), 24);
			screenGraphics.drawString(new StringBuffer().append("").append(northHand.score).toString(), 195,
					top + 10 + MainMIDlet.fontHeight * 3, 24);
			screenGraphics.drawString("\u5269\u4f59\u724c\u6570:", 45, top + 10 + (MainMIDlet.fontHeight << 2), 20);
			screenGraphics.drawString(new StringBuffer().append("").append(defense).toString(), 195,
					top + 10 + (MainMIDlet.fontHeight << 2), 24);
			screenGraphics.drawString("\u4f7f\u7528\u9053\u5177:", 45, top + 10 + MainMIDlet.fontHeight * 5, 20);
			byte count = 0;
			// Equipped items among the 8 are packed left to right with no gaps, buttonGapX + 5
			// apart.
			for (int i = 0; i < 8; i++) {
				if (itemEquipped[i]) {
					chipSprite.drawFrame(screenGraphics, i, 45 + (buttonGapX + 5) * count,
							top + 10 + MainMIDlet.fontHeight * 6);
					count++;
				}
			}
			return;
		}
		case 71:
		case 72:
			Resources.ensureMenuResources();
			if (actionStarted) {
				menu.paint(screenGraphics);
				return;
			}
			break;
		default:
			break;
		}
	}
}
