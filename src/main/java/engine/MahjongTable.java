/*
 * Runs a mahjong table where the player faces three computer opponents, with the album, item shop,
 * coin purchase, help, about, volume and fan-list screens that share this object's fields. Each
 * screen has its own enter, paint, key and update methods. On the table, updateTable advances the
 * integer gameState each frame, handleTableKey moves it on player input, and paintTable draws what
 * that state shows. The opponents are PlayerState objects, while the player's hand, melds and
 * claim offers live in fields here, and TileDealer shuffles, deals and tests hands. settleRound
 * pays out from GameFlags, and saveProgress and loadProgress keep progress in one RecordStore
 * record.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.BitmapText;
import unnamed.Button;
import unnamed.DialogFrame;
import unnamed.GameFlags;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Resources;
import unnamed.Scene;
import unnamed.Session;
import unnamed.TileDealer;

/**
 * Instance fields not given a value here start at Java defaults: 0, false or null. The static
 * layout tables are shared by all instances.
 *
 * Game screen that owns the table state, the six characters' texts and the shop items; the
 * constructor sets every field, so a new instance starts a fresh session.
 *
 * Table screen for three seated hands (eastPlayer, westPlayer, northPlayer), each bound to one entry
 * of seatOrder. Hand, meld and count arrays are used from index 1, so slot 0 is never read or
 * cleared here.
 *
 * Table screen: paints the four seats, the claim and action overlays, and the per-gameState dialogs on
 * top.
 */
// Game controller for the Mahjong table screen: the game-play screen's rendering, in-game
// dialogs, key handling and state machine, with the round reset and the background loading it
// uses.
public final class MahjongTable extends GameScreen {
    private boolean started = false;
    /**
     * Built with mode 1 by enterAlbum and dropped by exitAlbum. paintAlbum draws it in album steps
     * 0 and 1, with highlightIndex as the selected character.
     */
    private GameMenu albumMenu;
    /**
     * Step 7 is set by handleAlbumKey when the player confirms the SMS coin offer from step 5.
     * updateAlbum then sends the order and waits for the session there.
     */
    public byte albumState = 0;
	/**
	 * Here only indices 0 (x) and 2 (y) are read, as face offsets on flat tiles. Of handOffsets,
	 * indices 0 and 1 serve the left column and 4 and 5 the right.
	 */
    // offsets of a tile face inside a hand, meld or discard tile
    private int[] faceOffsets = {2, 6, 1, 0};
    /**
     * Indices 2 and 3 are the x and y face offsets used on the north row. The table therefore
     * holds one pair each for the east column (0, 1), the north row (2, 3) and the west column (4,
     * 5).
     */
    private int[] handOffsets = {2, 5, 2, 1, 2, 5};
    /**
     * lastFanRow and firstFanRow bound the window of fan-table rows that paintFanList shows.
     * handleFanListKey moves both by one when the highlighted fanRow leaves the window.
     */
    private byte lastFanRow;
    private byte firstFanRow;
    private int tickCount;
    private boolean autoPlay;
    /**
     * Set after any item is used or bought. Opening the item window rebuilds the owned list into
     * column 2 of itemCells from the counts.
     */
    private boolean itemListStale;
    /**
     * Means two different things. In the shop it is an item id 0 to 11, laid out two per row. In
     * the in-game item window it is a position in the owned list, mapped back to an item id
     * through itemCells[selectedItem][2].
     */
    private int selectedItem;
    /**
     * Recounted from characterBeaten when the result screen is confirmed. It is used only to show
     * how many of the six opponents are left, as 6 - beatenCount, in gameState 2.
     */
    public int beatenCount;
    /**
     * One-shot latch shared by many states. A state does its entry work while this is false and
     * then sets it true, so the work is not repeated on the next frame. The code that leaves the
     * state sets it false again for the state that follows.
     */
    private boolean actionStarted;
    private Random random;
    /**
     * Scrollable text for the settlement screen. settleRound fills it with the fan lines and any
     * card note, gameState 0 paints it, and keys 2 and 64 scroll it by one font line.
     */
    private Scene resultText;
    /**
     * Tile objects looked up by id. clearRound walks indices 1 to 136, and checkKong finds the
     * last discard by the id stored in discardPile, so index 0 is not a tile.
     */
    public MenuItem[] allTiles;
    /**
     * Wall order filled by TileDealer. The player's draw in gameState 20 decrements wallRemaining
     * and then takes allTiles[drawOrder[wallRemaining]], so the wall is used from its high end
     * down.
     */
    public short[] drawOrder;
    public Button numberFont;
    public Button scoreFont;
    public Button itemIcons;
    private byte infoReturnState;
    /**
     * The player's kong kinds, using the same 1-based index as melds. southConcealedKong stores 1,
     * and a kong added to an existing pong stores 2.
     */
    public byte[] meldTypes;
    /**
     * Shared by two screens. The in-game item window stores {x, y, item id} for each owned item,
     * with -1 after the last one. enterShop overwrites every row with {x, y, 90}, where the third
     * value becomes the cell width that drawItemList uses.
     */
    private int[][] itemCells;
    private Image backgroundImage;
    /**
     * A scratch counter. prepare bumps it after each sprite step. paintTable resets it to 0 and
     * bumps it once per chow choice drawn, so each choice takes the next 25 px row.
     */
    private int claimRow;
    /**
     * The tile most recently discarded by any seat. Every win, pong, kong and chow check after a
     * discard tests this tile, and the claim methods move it into the claiming hand.
     */
    private MenuItem currentTile;
    /**
     * actionIcons frame shown in the announcement badge. The claim code sets 0 for a chow, 1 for a
     * pong, 2 for a kong and 3 for a ready declaration.
     */
    private byte actionType;
    public int roundCount;
    public int flowCounter;
    public int base;
    public int cardBase;
    /**
     * Number of used entries in discardPile. Each claim decrements it, which drops the claimed
     * tile from the drawn discard rows, because the claimed tile is the last one appended.
     */
    public int discardPileSize;
    /**
     * x of each slot on the bottom row, filled for slots 1 to 14 by createSeats. The result screen
     * reuses it to lay out the winning hand.
     */
    private int[] handTileX;
    private int cardCount;
    /**
     * Scroll-bar layout set by enterFanList: [0] x, [1] track top, [2] width, [3] track height,
     * [4] thumb height (a quarter of the track) and [5] thumb top.
     */
    public int[] fanScrollBar;
    /**
     * Money held by each of the six characters, saved with the progress. clearRound copies the
     * seated characters' amounts into their PlayerState objects, and settleRound writes the capped
     * gains back.
     */
    public int[] characterMoney;
    /**
     * Screen positions read for East's tiles: indices 1 and 2 place a tile East claims, and 5 and
     * 6 place East's discard. The west, north and south arrays are read at the same indices for
     * the same purposes.
     */
    public int[] eastTilePos;
    public int[] northCounts;
    /**
     * Index 0 is East, 1 North and 2 West. The value selects that opponent's portrait and row in
     * speechLines.
     */
    public byte[] seatOrder;
    private int northGain;
    public int coinCount;
    /**
     * The player's hand, used from slot 1. Slot 14 holds a freshly drawn or tested tile. After
     * sorting, slots 1 to meldTileCount hold the melded tiles.
     */
    public MenuItem[] handCards;
    public MenuItem[] discardCards;
    private byte[] dealtFlags;
    private int[] pongKinds;
    public int turnIndex;
    /**
     * Seat whose badge an announcement shows: 0 East, 1 North, 2 West, matching seatOrder. A value
     * of 3 or more skips the portrait load. settleRound and the result-key handler also reuse it
     * for the opponent shown in gameState 2.
     */
    private int announceSeat;
    /**
     * Wall position kept between 1 and 136. Each opponent kong steps it forward once, wrapping
     * from 136 to 1.
     */
    public int wallTail;
    /**
     * Set when the player declares ready. While it is set, the discard cursor is frozen, pong and
     * chow offers are withheld, and a marker is drawn at readyMarkPositions[1].
     */
    public boolean isRiichi;
    /**
     * Set by item 3. When an opponent wins, applyBlameCard cancels the player's payment, and the
     * settlement text mentions the card whenever the player did not win.
     */
    private boolean freeCardActive;
    public int moveCount;
    private boolean canPong;
    private boolean canKong;
    public boolean showHint;
    public boolean showScore;
    public boolean showCards;
    public boolean showResult;
    /**
     * Seat of the opponent who lost the round (0 East, 1 North, 2 West), or -1 when the player
     * dealt in. gameState 48 sets it from dealInSeat.
     */
    public int loserRival;
    public int bottomFaceFrame;
    public boolean inMatch;
    private boolean choosingChow;
    public int matchIndex;
    private boolean buyActive;
    /**
     * Seat of the winning opponent, numbered like loserRival, or -1 when the player won. gameState
     * 50 reuses it as the seat that speaks after a drawn game.
     */
    private int winnerRival;
    /**
     * Shop step: 0 browsing the list, 1 confirming a purchase, 2 too few coins with an SMS offer,
     * 3 a timed message, 4 waiting for an SMS order.
     */
    private byte shopState;
    /**
     * How many of the twelve item kinds the player owns, set when the item window opens. It bounds
     * selectedItem in gameState 64.
     */
    private byte ownedItemCount;
    /**
     * Highlighted row of the 60-row fan table, 0 to 59.
     */
    private byte fanRow;
    public int attackPower;
    /**
     * Tiles left for the player to draw. resetWall sets it to 85. Each player draw in gameState 20
     * decrements it first, and reaching 0 ends the round as a drawn game.
     */
    public int wallRemaining;
    private int tileLift;
    /**
     * Fixed coordinates set by createSeats: westColumnX and eastColumnX are the x of the two side
     * columns, and northRowY is the y of the top row.
     */
    private int westColumnX;
    private int northRowY;
    private int boardY;
    private int northY;
    private int eastColumnX;
    private int leftX;
    private int leftY;
    private int anchorX;
    public boolean beforeFirstDiscard;
    private int anchorY;
    private int dialogX;
    private int dialogY;
    private int dialogBoxHeight;
    private int dialogHeight;
    /**
     * Left x of the discard rows, set by createSeats so that ten discards are centred on the 240
     * px screen.
     */
    private int boardOffset;
    /**
     * Text blocks for the two purchase offers on the buy-coins screen. They are built on first
     * paint and dropped by exitBuyCoins.
     */
    private Scene buyButton;
    private Scene closeButton;
    /**
     * The player's game coins, saved with the progress. settleRound adds southGain, which may be
     * negative. Reaching 0 or less sends the result screen to the out-of-coins dialog.
     */
    public int cash;
    private int balance;
    private int costLeft;
    private int costRight;
    /**
     * Frame counter reused by several screens. It drives the wall build-up in gameState 5, the
     * greeting order in gameState 6 and the arrow bob on the volume screen.
     */
    private byte phase;
    private int phaseTimer;
    private int frameCounter;
    // state entered once the current announcement or claim is done
	// 当前状态（暂存）
    private byte nextState;
    private byte lastMove;
    /**
     * Number of hand slots, counted from slot 1, that hold melded tiles. Each pong, chow or kong
     * adds 3. The discard cursor and the drawing of standing tiles both start after it.
     */
    public int meldTileCount;
    public int chainLength;
    private int eastCombo;
    private int eastComboMul;
    private int northCombo;
    private int northComboMul;
    private int eastScore;
    private int northScore;
    private int alpha;
    /**
     * Number of the player's kongs. melds and meldTypes are filled at indices 1 to kongCount.
     */
    public int kongCount;
    /**
     * Hand slot under the player's pointer. Slot 14 is the drawn tile, and a discard takes the
     * tile at this slot.
     */
    private int handCursor;
    public int damage;
    /**
     * Offer to declare ready, set when the player's discard leaves a waiting hand. advanceState
     * reads it to send play to gameState 22.
     */
    private boolean canReady;
    /**
     * Buy-coins screen step: 0 shows the two offers, 1 shows messageBox while an order is sent and
     * its result displayed.
     */
    private byte faceIndex;
    private byte fadeFrame;
    public boolean isAfterKong;
    private boolean[] cardRevealed;
    public int[] westTilePos;
    private int itemCursor;
    private int itemCount;
    private int resultHandY;
    private int blinkFrame;
    private int frame;
    private PlayerState selfPlayer;
    /**
     * Top-left corner of each seat's 100 px portrait area, indexed 0 East, 1 North, 2 West.
     * drawSeatPortrait clips to this area, and the speech dialogs are placed relative to these
     * points.
     */
    private static int[][] badgeOrigins = {{20, 100}, {80, 10}, {140, 120}};
    // Panel sizes derived from the text line height
    private static int panelHeight = MainMIDlet.fontHeight * 6 + 6;
    private static int panelTop = 30 + MahjongTable.panelHeight + 5;
    private static int panelBottomSpace = 300 - MahjongTable.panelTop - 40;
    private static int smallPanelHeight = MainMIDlet.fontHeight * 3 + 10;
    private static int smallPanelTop = 30 + MahjongTable.smallPanelHeight + 5;
    /**
     * Worked for a font height of 16: smallPanelHeight is 58, smallPanelTop is 93, and
     * smallPanelBottomSpace is 260 - 58 - 40 = 162, the height of the lower result panel.
     */
    private static int smallPanelBottomSpace = 260 - MahjongTable.smallPanelHeight - 25 - 15;
    /**
     * True once the full version is unlocked by SMS. It is saved with the progress and checked
     * before a new deal in trial mode.
     */
    private boolean purchased = false;
    private DialogFrame dialog;
    private int dialogTimer;
    private static int[][] readyMarkPositions = {{30, 160}, {120, 240}, {190, 160}, {120, 60}};
    public int highlightIndex;
    /**
     * Scratch for checkKong. Each row is {tile face, count}, and the array is reallocated on every
     * check of the player's hand.
     */
    private static int[][] tileGroups = new int[14][2];
    /**
     * Tile face, (id - 1) % 34, of the four of a kind found by checkKong result 3. swapFoundCard
     * looks for a tile with this face.
     */
    private static int quadKind;
    private boolean albumPaid;
    public Image portrait;
    /**
     * Opponent-choice menu shown in gameStates 71 and 72. It is rebuilt or reset on entering the
     * table and dropped before the deal.
     */
    private GameMenu rivalMenu;
    public Scene messageBox;
    private int menuTop;
    private int menuLeft;
    int[][] buttonPositions;
    /**
     * Three portrait cell positions set by createSeats, at x 60, 120 and 180 less half a cell.
     */
    public int[][] seatCells;
    public int southGain;
    private int allScore;
    public byte dealerSeat;
    /**
     * The single opponent portrait currently loaded. loadPortrait replaces it, so drawSeatPortrait
     * draws whichever portrait was loaded last.
     */
    private Image rivalImage;
    public int[] playerAlbums;
    private String message;
    /**
     * Result dialog shown while gameState 4 waits after an SMS order. It is painted until
     * countdown(30) reports true and is then dropped.
     */
    private DialogFrame animation;
    private RecordStore recordStore;
    public int[] itemPrices;
    /**
     * File-name stems per character 0 to 5. They are passed to Resources.loadRolImage for
     * portraits and used to build the album photo path.
     */
    public static final String[] playerNames = {"fei", "ru", "ran", "yan", "li", "ting"};
    private String[] characterNames;
    private String[][] speechLines;
    private String[] itemDescriptions;
    /**
     * Per item id, whether the item can still be used this round. clearRound re-enables all twelve
     * unless luxuryRedeal is set. The first discard disables items 3 to 7, and each used item
     * disables itself and the items it excludes.
     */
    private boolean[] enabledButtons;
    /**
     * Packed photo-unlock bits, four per character, used only while loading and saving.
     */
    private int albumBits;
    public int photoIndex;
    public int[] northTilePos;
    private int[][] slotTable;
    private static int savedIndex = 0;
    private Scene confirmButton;
    private boolean[] playerReady;
    private boolean[] albumUnlocked;
    private Scene cancelButton;
    private int scrollX;
    private int scrollY;
    private int scrollMax;
    public BitmapText rivalMoneyText;
    private BitmapText countDisplay;
    public BitmapText moneyText;
    String[] characterDescriptions;
    /**
     * How many of each of the twelve items the player owns. It is written as 12 raw bytes in the
     * save, and the shop stops selling an item at 99.
     */
    private byte[] itemCounts;
    /**
     * Packed characterBeaten flags, one bit per character, used only while loading and saving.
     */
    private int loseBits;
    private byte shopIndex;
    private DialogFrame shopDialog;
    private DialogFrame albumDialog;
    private int albumFlags;
    private PlayerState[] players;
    private byte currentDir;
    private byte phaseState;
    private byte volumeLevel;
    private byte aniFrame;
    /**
     * Price of each album photo in item coins. markUnlockedAlbums also uses it as a money
     * threshold: a photo opens once its character's money falls to that price or below.
     */
    public int[] albumPrices;
    private Image iconImage;
    /**
     * Item-window messages chosen by index: 0 when no items are owned, 1 when item 7 is tried
     * after the first discard, 2 for another disabled item, 3 as the target prompt for items 8 to
     * 11, and 4 when item 2 asks for a tile.
     */
    private static String[] itemMessages = {"\u6ca1\u6709\u9053\u5177",
            "\u7b2c\u4e00\u56de\u5408\u5df2\u8fc7\uff0c\u4e0d\u80fd\u4f7f\u7528\u6b64\u9053\u5177\uff01",
            "\u6b64\u9053\u5177\u672c\u5c40\u5df2\u65e0\u6cd5\u4f7f\u7528\uff01",
            "\u8bf7\u9009\u62e9\u4f7f\u7528\u5bf9\u8c61", "\u8bf7\u9009\u62e9\u8981\u4ea4\u6362\u7684\u724c"};
    /**
     * Item index whose description dialog 7 currently shows. ensureDialog calls setText only when
     * selectedItem differs from it.
     */
    private byte lastShownIndex;
    /**
     * Positions of the six claim buttons along y 247: 0 chow, 1 pong, 2 kong, 3 ready, 4 win and 5
     * pass, in the order nextClaimChoice steps through them.
     */
    private static int[][] claimButtonPositions = {{47, 247}, {69, 247}, {91, 247}, {113, 247}, {134, 247}, {157, 247}};
    /**
     * The qualified MahjongTable.badgeOrigins name compiles even when used before its
     * declaration, but then it would read null and throw at class load. So this table must stay
     * below badgeOrigins. Seat 0 at {20, 100} gives {85, 130}. Seat 2 at {140, 120} is shifted
     * left instead, giving {115, 150}.
     */
	/**
	 * Derived from badgeOrigins: the first two sit 65 px right and the third 25 px left, all 30
	 * px down. This gives {85, 130}, {145, 40} and {115, 150}.
	 */
    private static int[][] avatarPositions = {
            {MahjongTable.badgeOrigins[0][0] + 65, MahjongTable.badgeOrigins[0][1] + 30},
            {MahjongTable.badgeOrigins[1][0] + 65, MahjongTable.badgeOrigins[1][1] + 30},
            {MahjongTable.badgeOrigins[2][0] - 25, MahjongTable.badgeOrigins[2][1] + 30}};
    /**
     * Purchase prompts chosen by index: 0 for the trial-unlock dialog 18, 1 and 2 for the two
     * buy-coins offers, 3 when an album photo costs more than the item coins held, 4 and 5 when
     * the shop lacks item coins or game coins. Index 5 is also used by dialog 17. prepare may
     * replace the whole array for one channel.
     */
    private static String[] promptMessages = {"\u5c0a\u656c\u7684\u7528\u6237,\u611f\u8c22\u60a8\u4f7f\u7528\u300a\u4e00\u767e\u96f6\u516b\u5c06\u56db\u65b9\u6218\u5f79\u300b\u6b63\u7248\uff0c\u6e38\u620f\u8bd5\u73a9\u5df2\u7ed3\u675f\uff0c\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d3\u6761\uff081\u5143/\u6761\uff0c\u51713\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09,\u5373\u53ef\u4ee5\u6c38\u4e45\u4f7f\u7528\uff0c\u662f\u5426\u53d1\u9001\uff1f",
            "\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u6e38\u620f\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u6253\u8d25\u60a8\u6e38\u620f\u4e2d\u7684\u7f8e\u5973\u5bf9\u624b\u6216\u62e5\u6709\u8db3\u591f\u7684\u9053\u5177\u5e01\u65b9\u53ef\u6d4f\u89c8\u6b64\u76f8\u518c\uff0c\u9053\u5177\u5e01\u4e0d\u8db3\u4e86\u4e48\uff1f\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u60a8\u4e70\u4e0d\u8d77\u5b83\uff0c\u60a8\u7684\u53e3\u888b\u6ca1\u6709\u8db3\u591f\u7684\u9053\u5177\u5e01\u3002\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u60a8\u7684\u6e38\u620f\u5e01\u4f59\u989d\u4e0d\u8db3.\u65e0\u6cd5\u7ee7\u7eed\u8fdb\u884c.\u662f\u5426\u83b7\u5f97\u6e38\u620f\u5e01\uff1f\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u6e38\u620f\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f"};
   /**
    * Ensures createSeats runs only once, whether it is first reached from state 71 or from the
    * new-game confirm keys.
    */
   private boolean initialized;
   private boolean meldFound;
   /**
    * Column into the speaker's row of speechLines. Each state that shows speech sets it before the
    * dialog text is chosen.
    */
   private int speechLine;
   /**
    * Tile ids of every discard in order, drawn by drawDiscards. checkKong reads the last entry as
    * the tile to claim.
    */
   private int[] discardPile;
   public int[] southTilePos;
   private byte[] enabledFlags;
   /**
    * The player's kong tiles, one tile object per kong at indices 1 to kongCount. They are read to
    * find the meld's kind when drawing and to test added kongs.
    */
   public MenuItem[] melds;
   /**
    * Number of tiles in handCards, counting from slot 1.
    */
   public int handCount;
   private int chowOptions;
   /**
    * Offer to win, set when a drawn tile or another seat's discard completes the player's hand.
    * While it is set, passing also removes the tested tile from slot 14.
    */
   private boolean canWin;
   public boolean canCall;
   public boolean hasClaimed;
   public boolean hasKonged;
   public int combo2;
   /**
    * Selected slot in the claim bar, 0 to 5 as in claimButtonPositions. States 62 and 63 and the
    * buy-coins screen reuse it as a 0/1 choice.
    */
   private int claimResult;
   /**
    * State to return to after the pause overlay, or -1 when there is none. enterTable and state 71
    * restore it.
    */
   private byte savedState;
   private int eastGain;
   private int westGain;
    // seat that discarded the winning tile (1 east, 2 south, 3 west, 4 north), 0 for a self-draw
    private int dealInSeat;
   /**
    * Set by item 7 just after its clearRound call, so the next clearRound keeps the item flags.
    * That next reset then clears it.
    */
   public boolean luxuryRedeal;
   private int height;
   private int cursorStep;
   /**
    * While this is nonzero, the opponents' standing tiles and concealed kongs are drawn face up.
    * clearRound resets it to 0.
    */
   private byte revealTurns;
   /**
    * Cursor and entry count for the chow choice list in gameState 61. Keys 2 and 64 wrap
    * choiceIndex over 0 to choiceCount - 1.
    */
   private byte choiceIndex;
   private byte choiceCount;
   private int animFrame3;
   private int bottomBackFrame;
   private int drawCount;
   private int actionRaise;
   private int topBackFrame;
   private int actionFold;
   private int leftFaceFrame;
   private int leftBackFrame;
   private int menuBase;
   private int rightFaceFrame;
   private int rightBackFrame;
   private int handRowY;
   private boolean buyAnimating;
   private boolean needsRefresh;
   public int[][] albumUnlocks;
   private Image albumPhoto;
    boolean[] characterBeaten;
   private boolean[] itemEquipped;
   private Button disabledItemIcons;
   private int savedVolume;
   private DialogFrame[] dialogs;
   private byte fanRowsShown;

   public MahjongTable() {
      short[] layoutValues = new short[]{2, 225, 305};
      this.phase = 0;
      this.actionType = 1;
      this.initialized = false;
      this.meldFound = false;
      this.matchIndex = 0;
      this.beforeFirstDiscard = true;
      this.random = new Random();
      this.dealerSeat = 0;
      this.seatOrder = new byte[3];
      this.seatCells = new int[3][2];
      this.speechLine = 0;
      this.cardCount = 0;
      this.coinCount = 0;
      this.attackPower = 0;
      this.wallRemaining = 0;
      // The wall position starts at 122. In the code shown only kongs move it; resetWall does not
      // reset it.
      this.wallTail = 122;
      this.discardPileSize = 0;
      // Room for 100 discards, which drawDiscards lays out in rows.
      this.discardPile = new int[100];
      // Two text lines plus 12 px of padding. With a font height of 16 that is 44 px, the height
      // used by speech dialogs 1, 2 and 3 and by dialogs 16 and 17.
      this.dialogBoxHeight = (MainMIDlet.fontHeight << 1) + 12;
      // eastTilePos, southTilePos, westTilePos, northTilePos and enabledFlags all have seven entries
      // and are read by the same index, so their lengths must stay equal.
      this.eastTilePos = new int[7];
      this.southTilePos = new int[7];
      this.westTilePos = new int[7];
      this.northTilePos = new int[7];
      this.enabledFlags = new byte[]{1, 1, 1, 0, 1, 1, 0};
      byte[][] emptyPairs = new byte[][]{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
      this.beatenCount = 0;
      this.cash = 0;
      // Nineteen entries, so slots 1 to 18 can be used, as clearRound and countTiles expect.
      this.handCards = new MenuItem[19];
      // Index 0 is not used, which leaves four kong slots.
      this.melds = new MenuItem[5];
      this.meldTypes = new byte[5];
      // Pong kinds are stored as suit and rank pairs at indices 1 and 2, 3 and 4, 5 and 6, and 7
      // and 8. A 0 suit marks a free pair.
      this.pongKinds = new int[9];
      this.handCount = 0;
      this.kongCount = 0;
      this.handCursor = 0;
      this.canPong = false;
      this.canKong = false;
      this.chowOptions = 0;
      this.meldTileCount = 0;
      this.choosingChow = false;
      this.canWin = false;
      this.isRiichi = false;
      this.canCall = false;
      this.hasClaimed = false;
      this.hasKonged = false;
      this.chainLength = 0;
      this.damage = 0;
      this.isAfterKong = false;
      this.canReady = false;
      this.combo2 = 0;
      this.actionStarted = false;
      this.claimResult = 0;
      this.nextState = 0;
      this.savedState = -1;
      this.winnerRival = -1;
      this.loserRival = -1;
      this.balance = 0;
      this.eastGain = 0;
      this.southGain = 0;
      this.westGain = 0;
      this.northGain = 0;
      this.flowCounter = -1;
      // The stake settleRound starts from before adding the fan count.
      this.baseStake = 1;
      this.dealInSeat = 0;
      this.luxuryRedeal = false;
      this.frame = 120;
      this.leftY = 260;
      this.leftX = 120;
      this.anchorX = 260;
      this.anchorY = 120;
      this.boardY = 260;
      this.moveCount = 0;
      this.frameCounter = 5;
      this.height = 10;
      this.cursorStep = 15;
      this.revealTurns = 0;
      this.tileLift = 0;
      this.choiceIndex = 0;
      this.choiceCount = 0;
      this.animFrame3 = 0;
      this.bottomFaceFrame = 1;
      this.bottomBackFrame = 2;
      this.drawCount = 3;
      // actionRaise, topBackFrame and actionFold hold distinct codes 1, 2 and 3; they are compared
      // against each other, so two of them must never share a value.
      this.actionRaise = 1;
      this.topBackFrame = 2;
      this.actionFold = 3;
      this.leftFaceFrame = 1;
      this.leftBackFrame = 2;
      this.menuBase = 0;
      this.rightFaceFrame = 1;
      this.rightBackFrame = 2;
      this.itemListStale = true;
      this.ownedItemCount = 0;
      this.blameTarget = -1;
      this.freeCardActive = false;
      this.cardRevealed = new boolean[8];
      this.handTileX = new int[15];
      this.handRowY = 0;
      this.resultHandY = 0;
      this.buyAnimating = false;
      // Made narrower than smallPanelBottomSpace by 10 pixels, which relies on the static initializer having
      // run first.
      this.resultText = new Scene("", MainMIDlet.font, 210, smallPanelBottomSpace - 10);
      this.needsRefresh = true;
      this.buttonPositions = new int[6][2];
      // Six characters by four photos each; 1 means the photo can be viewed.
      this.albumUnlocks = new int[6][4];
      this.albumPhoto = null;
      this.albumPrices = new int[]{100, 200, 300, 400};
      this.messageBox = new Scene("", MainMIDlet.font, 0, 0);
      new Scene("", MainMIDlet.font, 0, 0);
      this.characterMoney = new int[6];
      // These six profiles line up by index with characterNames, speechLines, characterBeaten,
      // characterMoney, fanScrollBar and albumUnlocks; adding or reordering a character means
      // changing all of them together.
      this.characterDescriptions = new String[]{"姓名：菲菲\n职业：护士\n年龄：22\n体重：52kg\n自幼受家庭麻将氛围影响，麻将技艺高超。其温柔的目光背后时常透出一丝诡异，擅长自摸，人称“自摸女王”。", "姓名：茹茹\n职业：富家千金\n年龄：22\n体重：45kg\n出生在富豪之家，从小娇生惯养，养成了娇纵跋扈、挥金如土的性格。从小受其母影响，喜爱赌博，对麻将尤其精通。自封“金手如来”。", "姓名：然然\n职业：学生\n年龄：20\n体重：43kg\n自小就显露出其在赌博方面的天赋，被誉为“赌坛神童”。后经高人加以指点，精通各种赌术。经常利用课余时间“打工”，为自己挣些零花钱。", "姓名：嫣嫣\n职业：老师\n年龄：25\n体重：50kg\n生于书香门第，饱读诗书，天文地理无所不通。接触麻将时间较短，但凭着自身强大的数理知识，在麻将界拼出自己的一席之地。人送外号“神算子”。", "姓名：丽丽\n职业：陪酒女郎\n年龄：24\n体重：40kg\n为人精明狡猾，精通各种千术。常利用自己的美色去迷惑对手，分散对手的注意力来达到出千的目的。人称“千面女郎”。", "姓名：婷婷\n职业：迷\n年龄：未知\n体重：42kg\n身份神秘，来历不明。拥有高超的赌术和美丽的容貌。自现身赌坛以来从被打败过。一个迷一样的女子。"};
      this.speechLines = new String[][]{{"别光盯着人家看，快出牌耶。", "随便玩玩，别太在意输赢哦。", "只是随便玩玩嘛，别太在意哦，呵呵。", "再输下去连坐车回家的钱都没有了……", "相册里有我洗澡时候的照片，别告诉别人啊！", "太遗憾了。", "你真关心我，好感动。", "你真是温柔体贴，谢谢你。", "相册里有我漂亮的照片哦，快去看看。"}, {"看了半天了，快出牌啊。", "快点啊，人家还得去逛街呢。", "赢牌实在是太简单了，哈哈。", "这局不算，重新来！", "看你出手非凡，我把相册里的写真照送给你做礼物。", "下把一定赢你们", "还算你懂点事，我会让着你一点的。", "好啦，你的心意我领了。", "你表现的很好，准许你去相册里看我的写真照。"}, {"快点打哦，人家还得上学呢。", "这局肯定是我赢，呵呵。", "不会吧，这么简单就赢了……", "再这样，我们不陪你玩了啊。", "你好厉害哦，相册里的照片是我特地为你准备的，快去看看吧。", "白白浪费了一局的时间。", "好久没有碰到这么体贴的男生了。", "好想跟你一起约会……", "相册里有我只给男朋友看的照片哦，呵呵。"}, {"出牌越慢，失败的几率就越大哦。", "我是赢定了，你们把钱准备好吧。", "你是不是刚学会打麻将啊？", "我只是算错了一步，下次你不会有机会赢了。", "你很聪明！不过再聪明的男人看过我相册里的照片也会晕哦，呵呵。", "这局注定没人能胡。", "你的谈吐举止俨然一位绅士。", "能认识您，是我的荣幸", "相册里有我私密的照片，只给你看哦。"}, {"帅哥，你觉得人家漂亮不？", "要我怎么样，你才肯让我赢牌呢？", "知道你是故意输给人家的，你太好了。", "再不让着人家，人家就不陪你玩了啦。", "帅哥，你好强哦。我把相册里的性感照片送给你，以后让着我点哦。", "怎么会这样啊，太讨厌了。", "你真懂得女人的心。", "做你女朋友的话，肯定很幸福。", "作为奖励，快去相册里看我性感的照片吧。"}, {"请您出牌。", "输赢往往就在一瞬间。", "没有人能赢得了我。", "我不得不承认，你很强！", "相册里有我最妩媚的照片，这是对你的奖励。", "这局只是热身而已。", "谢谢！", "十分感谢！", "相册里的照片，充分展现了我的女性魅力。"}};
      this.characterNames = new String[]{"菲菲", "茹茹", "然然", "嫣嫣", "丽丽", "婷婷"};
      this.characterBeaten = new boolean[6];
      this.loseBits = 0;
      this.shopState = 0;
      // Price per item index, in the same order as itemDescriptions.
      this.itemPrices = new int[]{10, 30, 10, 20, 30, 10, 40, 100, 10, 10, 10, 10};
      this.itemCells = new int[12][3];
      this.itemEquipped = new boolean[8];
      this.enabledButtons = new boolean[12];
      this.disabledItemIcons = null;
      this.selectedItem = 0;
      // Index i describes item i and must match itemPrices, itemCounts, enabledButtons and
      // itemCells, which are all sized 12.
      this.itemDescriptions = new String[]{"看对手的牌一回合", "看对手的牌一局", "选定牌随机换成牌墙中的牌", "当前局输时免扣钱", "当前局赢时得钱x4", "当前局赢时得钱x2", "当前局输时应扣钱转嫁给对手", "豪华牌(使用后会得到一副非常好的牌)", "鲜花", "饮料", "零食", "毛巾"};
      this.itemCounts = new byte[12];
      this.blinkFrame = 0;
      this.faceIndex = 0;
      this.savedVolume = 0;
      // Twenty dialog slots filled lazily. ensureDialog builds ids 0 to 3, 5 to 8 and 10 to 18 on
      // first use, and the screen exit methods null some of them so they are rebuilt with fresh
      // text.
      this.dialogs = new DialogFrame[20];
      this.fanRow = 0;
      this.firstFanRow = 0;
      this.lastFanRow = 0;
      this.fanRowsShown = 0;
      this.fanScrollBar = new int[6];

     }
    // Bit 1 << seat: that seat declared ready within the first go-around (heavenly or earthly ready).
    public int earlyReady;
    public int sortedMeldTileCount = 0;
	private boolean measure;
    // 1 east, 2 south, 3 west, 4 north won; 5 drawn game
    public int roundResult;
	public PlayerState eastPlayer;
	public PlayerState westPlayer;
	public PlayerState northPlayer;
	public int claimSourceSeat;
    /**
     * cellWidth is one portrait cell (a sixth of face image 4's width) and cellHeight its height.
     * prepare sets both, and they are used to centre the opponent icons.
     */
    int cellWidth;
    int cellHeight;

	/**
	 * The game pak loads only while Resources.gameImages is still null. With newGame set, the
	 * session resumes and gameState is left alone. Otherwise a kept savedState is restored only
	 * when inGame is set, and every other path starts at state 71 with a new or reset menu.
	 */
	protected final void enterTable() {
		// prepare must run first. It builds characterIcons, itemIcons, moneyText and the other
		// sprites that paintTable and the key code use.
		prepare();

		if (Resources.gameImages == null) {
			Resources.loadGamePak();
		}

		// Outside a paused game, the opponent menu is rebuilt and the selection images are loaded,
		// so state 71 starts with a fresh menu.
		if (!inGame) {
			rivalMenu = new GameMenu(this, 0);
			Resources.loadSelectPak();
		}
		// A pending new game only reloads progress here. The confirmation screen painted by
		// paintTable and the keys in handleTableKey decide what happens next.
		if (newGame) {
			loadProgress();
		} else {
			if (savedState != -1 && inGame) {
				if (savedState == -1 && gameState == -1) {
					gameState = 71;
					if (rivalMenu == null) {
						rivalMenu = new GameMenu(this, 0);
					} else {
						rivalMenu.reset();
					}
				} else {
					// Resuming a paused game goes straight back to the state saved by the pause
					// key.
					gameState = savedState;
				}
			} else {
				// Any other entry starts at the opponent menu.
				gameState = 71;
				if (rivalMenu == null) {
					rivalMenu = new GameMenu(this, 0);
				} else {
					rivalMenu.reset();
				}
			}
		}
		// Cleared so that the entry work of whichever state is now current runs on its next frame.
		actionStarted = false;
	}

	/**
	 * Builds fresh PlayerState objects for the three opponents from seatOrder (East from index 0,
	 * North from 1, West from 2), has TileDealer set up the tiles, and then computes every table
	 * coordinate from the tile sprite sizes. It runs before the first deal and again when a round
	 * restarts, so later code can assume the three PlayerState objects exist.
	 */
	private void createSeats() {
		canKong = false;
		canPong = false;
		phase = 0;
		coinCount = 1;
		attackPower = 1;
		eastPlayer = new PlayerState(seatOrder[0], 0);
		eastPlayer.handCount = 0;
		westPlayer = new PlayerState(seatOrder[2], 0);
		westPlayer.handCount = 0;
		northPlayer = new PlayerState(seatOrder[1], 0);
		northPlayer.handCount = 0;
		TileDealer.initTiles(this);

		canKong = false;
		canPong = false;
		phase = 0;
		coinCount = 1;
		attackPower = 1;
		eastPlayer = new PlayerState(seatOrder[0], 0);
		eastPlayer.handCount = 0;
		westPlayer = new PlayerState(seatOrder[2], 0);
		westPlayer.handCount = 0;
		northPlayer = new PlayerState(seatOrder[1], 0);
		northPlayer.handCount = 0;
		baseStake = 1;
		multiplierCard = 0;
		TileDealer.initTiles(this);

		// Six opponent buttons in two rows of three, centred on x 60, 120 and 180. For example, i
		// = 4 is column 1, row 1, at x 120 - cellWidth / 2 and y 158 + cellHeight.
		for (int i = 0; i < 6; ++i) {
			buttonPositions[i][0] = 60 * (i % 3 + 1) - (cellWidth >> 1);
			buttonPositions[i][1] = 158 + cellHeight * (i / 3);
		}

		// Slots 1 to 13 are evenly spaced, and slot 14 sits after an extra gap. With rowTileWidth 16,
		// slot 1 is at 7, slot 13 at 199 and slot 14 at 218.
		for (int i = 1; i < 14; ++i) {
			handTileX[i] = 7 + rowTileWidth * (i - 1);
		}

		for (int i = 1; i < 14; ++i) {
			// Multiplying before dividing keeps precision in integer math. 12/28 and 3/7 are the
			// same ratio, so with sideTileHeight 28 both side hands step 12 per tile.
			eastPlayer.slotPositions[i] = 53 + i * (sideTileHeight * 12 / 28);
			westPlayer.slotPositions[i] = (13 - i) * (sideTileHeight * 3 / 7) + 64;
			// North's slots run right to left: with rowTileWidth 16, slot 1 is at 7 + 13 * 16 + 1
			// = 216 and slot 13 at 24. With sideTileHeight 28, West's slots count down from 208
			// for slot 1 to 64 for slot 13, while East's rise from 65 to 209.
			northPlayer.slotPositions[i] = 7 + (14 - i) * rowTileWidth + 1;
		}

		handTileX[14] = handTileX[13] + rowTileWidth + 3;
		// Slot 14 sits one tile plus a small gap beyond slot 13, in the direction each hand grows:
		// down for East, up for West and left for North.
		eastPlayer.slotPositions[14] = eastPlayer.slotPositions[13] + sideTileHeight - 5;
		westPlayer.slotPositions[14] = westPlayer.slotPositions[13] - sideTileHeight - 3;
		northPlayer.slotPositions[14] = northPlayer.slotPositions[13] - rowTileWidth - 3;
		seatCells[0][0] = 60 - (cellWidth >> 1);
		seatCells[2][0] = 180 - (cellWidth >> 1);
		seatCells[1][0] = 120 - (cellWidth >> 1);
		seatCells[0][1] = seatCells[2][1] = 106 - (cellHeight >> 1);
		seatCells[1][1] = 80 - cellHeight;
		// Places the west column so its right edge is at x 232.
		westColumnX = 32 + 200 - sideTileWidth;
		eastColumnX = 7;
		northRowY = 6;
		// North's slot 14 is then set to x 3 outright, replacing the value just computed from slot
		// 13.
		northPlayer.slotPositions[14] = 3;
		// The bottom row is placed so its lower edge sits at y 308.
		handRowY = 308 - rowTileHeight;
		// Shift binds looser than minus, so this is (240 - 10 * rowTileWidth) / 2, which centres ten
		// tiles in 240 pixels. A rowTileWidth of 16 gives 40.
		boardOffset = 240 - rowTileWidth * 10 >> 1;
	}

	/**
	 * The three hands made by createSeats must already exist, or the field writes below throw
	 * NullPointerException.
	 */
	private void clearRound() {
		int offset;
		// When luxuryRedeal is set, equipped items and enabled buttons survive this reset. luxuryRedeal is
		// cleared further down, so the next reset clears them.
		if (!luxuryRedeal) {
			for (offset = 0; offset < 8; ++offset) {
				itemEquipped[offset] = false;
			}

			for (offset = 0; offset < 12; ++offset) {
				enabledButtons[offset] = true;
			}
		}

		phase = 0;
		// The opponents' characters and money are re-read from seatOrder and characterMoney, so a
		// changed rival choice takes effect here. Every seatOrder entry must be 0 to 5, or the
		// money lookup throws.
		eastPlayer.characterId = seatOrder[0];
		System.out.println("aaaaaaaaaaaaa + " + seatOrder[0]);
		eastPlayer.money = characterMoney[seatOrder[0]];
		westPlayer.characterId = seatOrder[2];
		westPlayer.money = characterMoney[seatOrder[2]];
		northPlayer.characterId = seatOrder[1];
		northPlayer.money = characterMoney[seatOrder[1]];

		for (offset = 0; offset < 8; ++offset) {
			cardRevealed[offset] = false;
		}

		// The per-round item effects are cleared here even when luxuryRedeal kept the item flags
		// above.
		revealTurns = 0;
		multiplierCard = 0;
		blameTarget = -1;
		freeCardActive = false;
		actionStarted = false;
		luxuryRedeal = false;
		// nextState 21 is the player's discard wait.
		nextState = 21;
		phase = 0;
		roundResult = 0;
		cardCount = 0;
		beforeFirstDiscard = true;
		wallRemaining = 0;
		discardPileSize = 0;
		// Clearing earlyReady drops every early-ready bit left from the previous round.
		earlyReady = 0;

		for (offset = 1; offset <= 18; ++offset) {
			eastPlayer.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			eastPlayer.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			eastPlayer.pongKinds[offset] = 0;
		}

		eastPlayer.handCount = 0;
		eastPlayer.kongCount = 0;
		eastPlayer.discardIndex = 0;
		eastPlayer.isRiichi = false;
		eastPlayer.isOpen = false;
		eastPlayer.hasClaimed = false;
		eastPlayer.hasKonged = false;
		eastPlayer.tilesDrawn = 0;
		eastPlayer.actionState = 0;
		eastPlayer.isAfterKong = false;
		eastPlayer.meldTileCount = 0;
		eastPlayer.sortedMeldTileCount = 0;

		for (offset = 1; offset <= 18; ++offset) {
			handCards[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			pongKinds[offset] = 0;
		}

		handCount = 0;
		kongCount = 0;
		handCursor = 0;
		canPong = false;
		canKong = false;
		chowOptions = 0;
		claimSourceSeat = 0;
		choosingChow = false;
		canWin = false;
		isAfterKong = false;
		isRiichi = false;
		canCall = false;
		hasClaimed = false;
		meldTileCount = 0;
		damage = 0;
		hasKonged = false;
		canReady = false;
		sortedMeldTileCount = 0;

		for (offset = 1; offset <= 18; ++offset) {
			westPlayer.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			westPlayer.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			westPlayer.pongKinds[offset] = 0;
		}

		westPlayer.handCount = 0;
		westPlayer.kongCount = 0;
		westPlayer.discardIndex = 0;
		westPlayer.isRiichi = false;
		westPlayer.isOpen = false;
		westPlayer.hasClaimed = false;
		westPlayer.hasKonged = false;
		westPlayer.tilesDrawn = 0;
		westPlayer.actionState = 0;
		westPlayer.isAfterKong = false;
		westPlayer.meldTileCount = 0;
		westPlayer.sortedMeldTileCount = 0;

		for (offset = 1; offset <= 18; ++offset) {
			northPlayer.hand[offset] = null;
		}

		for (offset = 1; offset <= 4; ++offset) {
			northPlayer.melds[offset] = null;
		}

		for (offset = 1; offset <= 8; ++offset) {
			northPlayer.pongKinds[offset] = 0;
		}

		northPlayer.handCount = 0;
		northPlayer.kongCount = 0;
		northPlayer.discardIndex = 0;
		northPlayer.isRiichi = false;
		northPlayer.isOpen = false;
		northPlayer.hasClaimed = false;
		northPlayer.hasKonged = false;
		northPlayer.tilesDrawn = 0;
		northPlayer.actionState = 0;
		northPlayer.isAfterKong = false;
		northPlayer.meldTileCount = 0;
		northPlayer.sortedMeldTileCount = 0;
		balance = 0;
		eastGain = 0;
		southGain = 0;
		westGain = 0;
		northGain = 0;
		flowCounter = 0;
		dealInSeat = 0;
		leftX = anchorY;
		anchorX = boardY;
		// clear the shared game flags
		GameFlags.chickenHand = false;
		GameFlags.allChows = false;
		GameFlags.eyes = false;
		GameFlags.closedFive = false;
		GameFlags.oldYoung = false;
		GameFlags.windFan = 0;
		GameFlags.dragonFan = 0;
		GameFlags.twoKongs = false;
		GameFlags.selfDrawn = false;
		GameFlags.concealedHand = false;
		GameFlags.missingFive = false;
		GameFlags.noTerminals = false;
		GameFlags.riichi = false;
		GameFlags.singleWait = false;
		GameFlags.missingSuit = false;
		GameFlags.pureFourPungs = false;
		GameFlags.fourInOne = false;
		GameFlags.kongBloom = false;
		GameFlags.lastTileDraw = false;
		GameFlags.mixedTerminals = false;
		GameFlags.threeConcealedPungs = false;
		GameFlags.threeShiftedPungs = false;
		GameFlags.threeSimilarPungs = false;
		GameFlags.fourInTwo = false;
		GameFlags.halfMeldedHand = false;
		GameFlags.mixedOutsideHand = false;
		GameFlags.fullyMeldedHand = false;
		GameFlags.pureTerminals = false;
		GameFlags.threeSimilarChows = false;
		GameFlags.allPungs = false;
		GameFlags.pureStraight = false;
		GameFlags.concealedSelfDrawn = false;
		GameFlags.halfFlush = false;
		GameFlags.fourInFour = false;
		GameFlags.earthlyReady = false;
		GameFlags.littleThreeDragons = false;
		GameFlags.sevenPairs = false;
		GameFlags.heavenlyReady = false;
		GameFlags.bigThreeDragons = false;
		GameFlags.threeKongs = false;
		GameFlags.fullOutside = false;
		GameFlags.threeNumbers = false;
		GameFlags.earthlyHand = false;
		GameFlags.humanHand = false;
		GameFlags.fullFlush = false;
		GameFlags.doubleDragonHug = false;
		GameFlags.allTwoFiveEight = false;
		GameFlags.littleFourWinds = false;
		GameFlags.heavenlyHand = false;
		GameFlags.twoNumbers = false;
		GameFlags.fourConcealedPungs = false;
		GameFlags.allHonors = false;
		GameFlags.nineGates = false;
		GameFlags.fourShiftedPungs = false;
		GameFlags.fourKongs = false;
		GameFlags.allTerminals = false;
		GameFlags.bigFourWinds = false;
		GameFlags.thirteenOrphans = false;
		GameFlags.ordinaryWin = false;

		// Every tile object is unmarked, so allTiles must have entries 1 to 136.
		for (offset = 1; offset <= 136; ++offset) {
			allTiles[offset].melded = false;
		}

		random = new Random();
	}
    // Set by a confirmed SMS order; the next update sends it.
    private boolean busy;
    private byte subState;
    private int diceRoll;
    public boolean tileSelected;
    private int restartCount;
    private byte drawDelay;
    private int addedKongFrom;
    private int scoreBase;
    private int scoreBonus;
    private int pageIndex;

    /**
     * Per-frame table logic, driven by gameState as the state number. East uses states 10–17, the
     * player 20–27, West 30–37 and North 40–45. State 59 is the timed announcement, 60 the
     * player's claim prompt, 48 a win and 50 a drawn game. Each turn's states run in a fixed
     * order: win checks first, then pong and kong, then chow, then the next seat draws. So a win
     * on a discard always takes precedence over any meld claim.
     */
    protected final void updateTable() {
        switch (gameState) {
            case 0:
                // Settlement runs once when the round ends. settleRound pays out and builds the
                // result text, trialOn is set for state 72 to check before the next deal, and the
                // progress is saved so the payout is kept. After that only the keys move on from
                // here.
                if (!actionStarted) {
                    settleRound();
                    MainMIDlet.trialOn = true;
                    loadPortrait(seatOrder[0]);
                    speechLine = nextRandom(2);
                    actionStarted = true;
                    saveProgress();
                }
                break;

            case 4:
                // SMS purchase flow
                if (MainMIDlet.registered) {
                    if (busy) {
                        sendOrder(0, 3);
                        busy = false;
                    }
                    // Once countdown(40) reports true, the session's flags decide the outcome. A
                    // success pauses music for the confirmation sound, sets purchased and saves
                    // it.
                    if (session != null && countdown(40)) {
                        if (session.sent && session.running) {
                            GameScreen.pausePlayer();
                            GameScreen.playSound(2, 1);
                            purchased = true;
                            saveProgress();
                            message = "激活成功,祝您游戏愉快!";
                        } else {
                            message = "短信购买失败";
                        }
                        animation = new DialogFrame(message, 7, 25, 226, 270);
                        session = null;
                    }
                    // The result dialog stays until countdown(30) reports true. Success continues
                    // to the deal in gameState 5. Failure leaves the table for overlay 0, with
                    // inGame cleared and no saved state.
                    if (animation != null && countdown(30)) {
                        if (purchased) {
                            gameState = 5;
                            nextState = 5;
                        } else {
                            savedState = -1;
                            overlay.show(0, 0, this);
                            clearCommands();
                            setCommand(commands[1], 0);
                            saveProgress();
                            inGame = false;
                        }
                        animation = null;
                    }
                }
                break;

            case 5:
                // While waiting for the deal, phase counts up but stops at 26.
                if (phase <= 25) {
                    phase++;
                }
                // When countdown(39) reports true, a round starts. clearRound empties every hand
                // first, so shuffling and the deal inside resetWall start from clean seats, and
                // resetWall also sets the wall count. East's greeting then goes into dialog 1.
                if (countdown(39)) {
                    clearRound();
                    TileDealer.shuffleTiles(this);
                    diceRoll = TileDealer.rollDice();
                    resetWall();
                    gameState = 6;
                    clearClaimOptions();
                    loadPortrait(seatOrder[0]);
                    speechLine = nextRandom(2);
                    // ensureDialog sets text only when it builds the dialog, so setText is needed
                    // to show the new line.
                    ensureDialog((byte) 1);
                    dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
                }
                break;

            case 6:
                // each opponent greets in turn, then the player draws
                if (phase == 19) {
                    loadPortrait(seatOrder[1]);
                    speechLine = nextRandom(2);
                    ensureDialog((byte) 2);
                    dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                } else if (phase == 39) {
                    loadPortrait(seatOrder[2]);
                    speechLine = nextRandom(2);
                    ensureDialog((byte) 3);
                    dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                } else if (phase == 60) {
                    gameState = 20;
                    phase = 0;
                    actionStarted = false;
                }
                phase++;
                break;

            case 10:
                // East draws
                if (countdown(10)) {
                    eastPlayer.drawFromWall(this);
                    // A round that has already ended as a draw skips all the checks.
                    if (roundResult != 5) {
                        // A self-drawn win is checked before any kong. dealInSeat is left as it
                        // is, and the win screen treats 0 as a self-draw.
                        if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                            roundResult = 1;
                            gameState = 48;
                        } else if (checkKong(eastPlayer.hand, 1) != 0) {
                            eastPlayer.handCount--;
                            // Result 1 is handled by eastConcealedKong. The announcement then returns
                            // to state 10, so East draws a replacement tile.
                            if (checkKong(eastPlayer.hand, 1) == 1) {
                                eastConcealedKong();
                                announceSeat = 0;
                                actionType = 2;
                                gameState = 59;
                                actionStarted = false;
                                nextState = 10;
                            } else if (checkKong(eastPlayer.hand, 1) == 2) {
                                pausePlayer();
                                playSound(6, 1);
                                eastPlayer.isAfterKong = true;
                                eastPlayer.hasKonged = true;
                                eastPlayer.melds[++eastPlayer.kongCount] = eastPlayer.hand[14];
                                eastPlayer.meldTypes[eastPlayer.kongCount] = 2;
                                eastPlayer.hand[14].state = 13;
                                eastPlayer.hand[14].screenX = 0;
                                eastPlayer.hand[14].screenY = 0;
                                eastPlayer.hand[14].melded = true;
                                eastPlayer.hand[14] = null;
                                TileDealer.markPong(eastPlayer.hand, eastPlayer.melds[eastPlayer.kongCount], false);
                                TileDealer.sortHands(eastPlayer.hand, this);
                                gameState = 10;
                                announceSeat = 0;
                                actionType = 2;
                                gameState = 59;
                                nextState = 10;
                                actionStarted = false;
                            }
                        } else {
                            eastPlayer.isAfterKong = false;
                            gameState = 11;
                        }
                    }
                }
                break;

            case 11:
                // East discards
                if (countdown(10)) {
                    pausePlayer();
                    playSound(3, 1);
                    pausePlayer();
                    playSound(3, 1);
                    // A ready East always throws the tile it just drew, in slot 14. Otherwise
                    // PlayerState picks the discard.
                    if (eastPlayer.isRiichi) {
                        eastPlayer.discardIndex = 14;
                    } else {
                        eastPlayer.discardIndex = PlayerState.findTileToDiscard(eastPlayer.hand);
                    }
                    // The discard is captured before playTile and sortHands change the hand, and
                    // its id goes onto the discard pile for drawing.
                    currentTile = eastPlayer.hand[eastPlayer.discardIndex];
                    eastPlayer.handCount--;
                    discardPile[discardPileSize++] = currentTile.id;
                    TileDealer.playTile(this, eastPlayer.discardIndex);
                    TileDealer.sortHands(eastPlayer.hand, this);
                    TileDealer.updateTilePositions(eastPlayer.melds, eastPlayer.hand);
                    currentTile.screenX = eastTilePos[5];
                    currentTile.screenY = eastTilePos[6];
                    // If the hand left after this discard is waiting on at least one tile, East
                    // declares ready. The announcement shows icon 3, and the checks on the discard
                    // then start at gameState 12. A declaration while the pile holds four or fewer
                    // discards also sets earlyReady bit 1.
                    if (!eastPlayer.isRiichi && TileDealer.countWinningTiles(eastPlayer.hand) > 0) {
                        eastPlayer.isRiichi = true;
                        if (discardPileSize <= 4) earlyReady |= 1 << 1;
                        nextState = 12;
                        gameState = 59;
                        actionStarted = false;
                        actionType = 3;
                        announceSeat = 0;
                    } else {
                        gameState = 12;
                    }
                }
                break;

            case 12:
                // can the player win on East's discard?
                handCards[++handCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    // nextState keeps 12, so passing steps on to 13 through advanceState.
                    // nextClaimChoice(0, true) starts looking at slot 1 and, with only canWin set,
                    // lands on slot 4. roundResult is set to 2 as soon as the offer appears.
                    nextState = gameState;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                    roundResult = 2;
                } else {
                    handCards[handCount] = null;
                    handCount--;
                    gameState = 13;
                }
                break;

            // The discard is tried in the West hand the same way. dealInSeat 1 records East as the
            // seat that discarded it.
            case 13:
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    gameState = 48;
                    roundResult = 3;
                    dealInSeat = 1;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    gameState = 14;
                }
                break;

            case 14:
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    gameState = 48;
                    roundResult = 4;
                    dealInSeat = 1;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    gameState = 15;
                }
                break;

            case 15: {
                int[][] tally = TileDealer.tallyTiles(westPlayer.hand, false);
                // tallyTiles rows are suits counted from 0 and columns are ranks, so this is how
                // many copies of the discard West holds. Two copies allow a pong unless West is
                // ready, and three give a kong even when ready. After a pong West goes to its
                // discard state 31; after a kong it goes to its draw state 30 for a replacement.
                if (!westPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    westPong();
                    actionType = 1;
                    announceSeat = 2;
                    nextState = 31;
                    // westPong and westKong may set gameState themselves. The announcement state
                    // 59 set here replaces that value, and nextState carries the real destination.
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    westKong();
                    actionType = 2;
                    announceSeat = 2;
                    nextState = 30;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 16;
                }
                break;
            }

            case 16: {
                int[][] tally = TileDealer.tallyTiles(northPlayer.hand, false);
                // North's check mirrors West's: a pong leads to North's discard (41) and a kong to
                // North's draw (40).
                if (!northPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    northPong();
                    actionType = 1;
                    announceSeat = 1;
                    nextState = 41;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 17;
                }
                break;
            }

            case 17: {
                // the player may pong, kong or chow East's discard
                int[][] tally = TileDealer.tallyTiles(handCards, false);
                // With isRiichi on, the player is offered neither pong nor chow; a kong is
                // still offered.
                if (!isRiichi && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    canPong = true;
                }
                if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                }
                if (!isRiichi) {
                    chowOptions = scoreSequences(tally);
                }
                // With nothing to offer, the player draws next in state 20. Otherwise the claim
                // bar opens in state 60 with the pointer on slot 0, and nextState 17 makes a pass
                // go to 20 through advanceState.
                if (chowOptions == 0 && !canPong && !canKong) {
                    gameState = 20;
                } else {
                    nextState = 17;
                    gameState = 60;
                    claimResult = 0;
                }
                break;
            }

            case 20:
                // the player draws from the wall
                if (drawDelay > 0) {
                    drawDelay--;
                }
                // Once the player has discarded, items 3 to 7 can no longer be used this round.
                if (!beforeFirstDiscard) {
                    enabledButtons[7] = false;
                    enabledButtons[6] = false;
                    enabledButtons[5] = false;
                    enabledButtons[4] = false;
                    enabledButtons[3] = false;
                }
                // wallRemaining is decremented before use, so after resetWall's 85 the first draw
                // takes drawOrder[84]. A count that reaches 0 ends the round as a draw instead of
                // drawing.
                wallRemaining--;
                if (wallRemaining == 0) {
                    roundResult = 5;
                    gameState = 50;
                    break;
                }
                handCards[++handCount] = allTiles[drawOrder[wallRemaining]];
                allTiles[drawOrder[wallRemaining]].state = 21;
                // The drawn tile is expected in slot 14, after a 13-tile hand; the discard cursor
                // goes to it.
                handCursor = 14;
                // A self-drawn win is offered before a kong. nextState 20 makes a pass resume at
                // 21, the discard wait.
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                    nextState = 20;
                } else if (checkKong(handCards, 2) != 0) {
                    canKong = true;
                    nextState = 20;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                } else {
                    tileSelected = false;
                    isAfterKong = false;
                    handCursor = 14;
                    // The fresh tile is placed 5 units left of southTilePos[2]. This is the slot-14
                    // tile, which state 21 then waits on for a discard.
                    handCards[handCursor].screenY = southTilePos[2] - 5;
                    gameState = 21;
                }
                break;

            case 21:
                // waiting for the player's discard
                break;

            case 22:
                // After the player's discard, the opponents test it in the order West, North,
                // East. dealInSeat 2 records the player as the one who dealt in.
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    gameState = 48;
                    roundResult = 3;
                    dealInSeat = 2;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    gameState = 23;
                }
                break;

            case 23:
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    gameState = 48;
                    roundResult = 4;
                    dealInSeat = 2;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    gameState = 24;
                }
                break;

            case 24:
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    gameState = 48;
                    roundResult = 1;
                    dealInSeat = 2;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    gameState = 25;
                }
                break;

            case 25: {
                // Pong and kong claims on the player's discard are checked North, then East, then
                // West. Only West, the next seat, may also chow.
                int[][] tally = TileDealer.tallyTiles(northPlayer.hand, false);
                if (!northPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    northPong();
                    actionType = 1;
                    announceSeat = 1;
                    nextState = 41;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 26;
                }
                break;
            }

            case 26: {
                int[][] tally = TileDealer.tallyTiles(eastPlayer.hand, false);
                if (!eastPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    eastPong();
                    actionType = 1;
                    announceSeat = 0;
                    nextState = 11;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    eastKong();
                    actionType = 2;
                    announceSeat = 0;
                    nextState = 10;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 27;
                }
                break;
            }

            case 27: {
                int[][] tally = TileDealer.tallyTiles(westPlayer.hand, false);
                if (!westPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    westPong();
                    actionType = 1;
                    announceSeat = 2;
                    nextState = 31;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    westKong();
                    actionType = 2;
                    announceSeat = 2;
                    nextState = 30;
                    gameState = 59;
                    actionStarted = false;
                } else if (!westPlayer.isRiichi && scoreSequences(tally) > 0) {
                    // West chows the player's discard
                    int chows;
                    // scoreSequences packs the three chow shapes as decimal digits, and West takes
                    // the first one present. 111 and 110 give westChow(1); 11 and 10 give
                    // westChow(2), because dividing by 10 gives 1; and 1 gives westChow(3).
                    if ((chows = scoreSequences(tally)) / 100 == 1) {
                        westChow(1);
                    } else if (chows / 10 == 1) {
                        westChow(2);
                    } else if (chows == 1) {
                        westChow(3);
                    }
                    // Icon 0 is the chow badge. After the announcement West discards in gameState
                    // 31.
                    actionType = 0;
                    announceSeat = 2;
                    nextState = 31;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    // No claim was made on the player's discard, so West draws.
                    gameState = 30;
                }
                break;
            }

            case 30:
                // West draws
                if (countdown(10)) {
                    // West's draw mirrors East's in gameState 10, with tile state 33 for an added
                    // kong and gameState 30 for the replacement draw.
                    westPlayer.drawFromWall(this);
                    if (roundResult != 5) {
                        if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                            gameState = 48;
                            roundResult = 3;
                        } else if (checkKong(westPlayer.hand, 3) != 0) {
                            westPlayer.handCount--;
                            if (checkKong(westPlayer.hand, 3) == 1) {
                                westConcealedKong();
                                announceSeat = 2;
                                actionType = 2;
                                nextState = 30;
                                gameState = 59;
                                actionStarted = false;
                            } else if (checkKong(westPlayer.hand, 3) == 2) {
                                pausePlayer();
                                playSound(6, 1);
                                westPlayer.isAfterKong = true;
                                westPlayer.hasKonged = true;
                                westPlayer.melds[++westPlayer.kongCount] = westPlayer.hand[14];
                                westPlayer.meldTypes[westPlayer.kongCount] = 2;
                                westPlayer.hand[14].state = 33;
                                westPlayer.hand[14].screenX = 0;
                                westPlayer.hand[14].screenY = 0;
                                westPlayer.hand[14].melded = true;
                                westPlayer.hand[14] = null;
                                TileDealer.markPong(westPlayer.hand, westPlayer.melds[westPlayer.kongCount], false);
                                TileDealer.sortHands(westPlayer.hand, this);
                                gameState = 30;
                                announceSeat = 2;
                                actionType = 2;
                                nextState = 30;
                                gameState = 59;
                                actionStarted = false;
                            }
                        } else {
                            westPlayer.isAfterKong = false;
                            gameState = 31;
                        }
                    }
                }
                break;

            case 31:
                // West discards
                if (countdown(10)) {
                    pausePlayer();
                    playSound(3, 1);
                    // West's discard follows the same steps as East's. A ready declaration here
                    // sets earlyReady bit 3.
                    if (westPlayer.isRiichi) {
                        westPlayer.discardIndex = 14;
                    } else {
                        westPlayer.discardIndex = PlayerState.findTileToDiscard(westPlayer.hand);
                    }
                    currentTile = westPlayer.hand[westPlayer.discardIndex];
                    currentTile.state = 33;
                    westPlayer.handCount--;
                    discardPile[discardPileSize++] = currentTile.id;
                    TileDealer.playTile(this, westPlayer.discardIndex);
                    TileDealer.sortHands(westPlayer.hand, this);
                    TileDealer.updateTilePositions(westPlayer.melds, westPlayer.hand);
                    currentTile.screenX = westTilePos[5];
                    currentTile.screenY = westTilePos[6];
                    if (!westPlayer.isRiichi && TileDealer.countWinningTiles(westPlayer.hand) > 0) {
                        westPlayer.isRiichi = true;
                        if (discardPileSize <= 4) earlyReady |= 1 << 3;
                        actionType = 3;
                        announceSeat = 2;
                        nextState = 32;
                        gameState = 59;
                        actionStarted = false;
                    } else {
                        gameState = 32;
                    }
                }
                break;

            case 32:
                // West's discard is tested for a win by North, then East, then the player, with
                // dealInSeat 3.
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    gameState = 48;
                    roundResult = 4;
                    dealInSeat = 3;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    gameState = 33;
                }
                break;

            case 33:
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    gameState = 48;
                    roundResult = 1;
                    dealInSeat = 3;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    gameState = 34;
                }
                break;

            case 34:
                // The player's win offer on West's discard. nextState 34 makes a pass continue at
                // 35.
                handCards[++handCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    nextState = gameState;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                } else {
                    handCards[handCount] = null;
                    handCount--;
                    gameState = 35;
                }
                break;

            case 35: {
                // East may pong or kong West's discard. North alone, as the next seat, gets the
                // chow check in gameState 37.
                int[][] tally = TileDealer.tallyTiles(eastPlayer.hand, false);
                if (!eastPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    eastPong();
                    actionType = 1;
                    announceSeat = 0;
                    nextState = 11;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    eastKong();
                    actionType = 2;
                    announceSeat = 0;
                    nextState = 10;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 36;
                }
                break;
            }

            case 36: {
                // the player may pong or kong West's discard
                int[][] tally;
                // Unlike the offer on North's discard, a kong here is offered alongside a pong.
                if ((tally = TileDealer.tallyTiles(handCards, false))[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                }
                if (!isRiichi && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    canPong = true;
                }
                // nextState 36 makes a pass continue at gameState 37.
                if (!canPong && !canKong) {
                    gameState = 37;
                } else {
                    nextState = gameState;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                }
                break;
            }

            case 37: {
                int[][] tally = TileDealer.tallyTiles(northPlayer.hand, false);
                if (!northPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    northPong();
                    actionType = 1;
                    announceSeat = 1;
                    nextState = 41;
                    gameState = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    gameState = 59;
                    actionStarted = false;
                } else if (!northPlayer.isRiichi && scoreSequences(tally) > 0) {
                    // North chows West's discard
                    int chows;
                    if ((chows = scoreSequences(tally)) / 100 == 1) {
                        northChow(1);
                    } else if (chows / 10 == 1) {
                        northChow(2);
                    } else if (chows == 1) {
                        northChow(3);
                    }
                    actionType = 0;
                    announceSeat = 1;
                    nextState = 41;
                    gameState = 59;
                    actionStarted = false;
                } else {
                    gameState = 40;
                }
                break;
            }

            case 40:
                // North draws
                if (countdown(10)) {
                    // North's draw mirrors East's. Only this added-kong branch also steps wallTail
                    // forward.
                    northPlayer.drawFromWall(this);
                    if (roundResult != 5) {
                        if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                            gameState = 48;
                            roundResult = 4;
                        } else if (checkKong(northPlayer.hand, 4) != 0) {
                            northPlayer.handCount--;
                            if (checkKong(northPlayer.hand, 4) == 1) {
                                northConcealedKong();
                                announceSeat = 1;
                                actionType = 2;
                                gameState = 59;
                                nextState = 40;
                                actionStarted = false;
                            } else if (checkKong(northPlayer.hand, 4) == 2) {
                                pausePlayer();
                                playSound(6, 1);
                                northPlayer.isAfterKong = true;
                                northPlayer.hasKonged = true;
                                northPlayer.melds[++northPlayer.kongCount] = northPlayer.hand[14];
                                northPlayer.meldTypes[northPlayer.kongCount] = 2;
                                northPlayer.hand[14].state = 43;
                                northPlayer.hand[14].screenX = 0;
                                northPlayer.hand[14].screenY = 0;
                                northPlayer.hand[14].melded = true;
                                northPlayer.hand[14] = null;
                                TileDealer.markPong(northPlayer.hand, northPlayer.melds[northPlayer.kongCount], false);
                                TileDealer.sortHands(northPlayer.hand, this);
                                // the wall wraps around after its last tile
                                if (wallTail == 136) {
                                    wallTail = 1;
                                } else {
                                    wallTail++;
                                }
                                gameState = 40;
                                announceSeat = 1;
                                actionType = 2;
                                gameState = 59;
                                nextState = 40;
                                actionStarted = false;
                            }
                        } else {
                            northPlayer.isAfterKong = false;
                            gameState = 41;
                        }
                    }
                }
                break;

            case 41:
                // North discards
                if (countdown(10)) {
                    // North's discard never declares ready here, because isRiichi is cleared each
                    // time. Whatever happens inside the try, gameState still moves on to 42, so a
                    // throw inside it does not stall the turn loop.
                    try {
                        pausePlayer();
                        playSound(3, 1);
                        if (northPlayer.isRiichi) {
                            northPlayer.discardIndex = 14;
                        } else {
                            northPlayer.discardIndex = PlayerState.findTileToDiscard(northPlayer.hand);
                        }
                        currentTile = northPlayer.hand[northPlayer.discardIndex];
                        discardPile[discardPileSize++] = currentTile.id;
                        // North takes its tile out with removeTile where East and West use
                        // playTile, and it lowers handCount only after sorting.
                        TileDealer.removeTile(northPlayer.hand, northPlayer.discardIndex);
                        TileDealer.sortHands(northPlayer.hand, this);
                        TileDealer.updateTilePositions(northPlayer.melds, northPlayer.hand);
                        northPlayer.handCount--;
                        currentTile.screenX = northTilePos[5];
                        currentTile.screenY = northTilePos[6];
                        northPlayer.isRiichi = false;
                        gameState = 42;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    gameState = 42;
                }
                break;

            case 42:
                // North's discard is tested by East, then the player, then West, with dealInSeat
                // 4.
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    gameState = 48;
                    roundResult = 1;
                    dealInSeat = 4;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    gameState = 43;
                }
                break;

            case 43:
                handCards[++handCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                    // nextState 43 sends a pass on to 44.
                    nextState = 43;
                } else {
                    handCards[handCount] = null;
                    handCount--;
                    gameState = 44;
                }
                break;

            case 44:
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    gameState = 48;
                    roundResult = 3;
                    dealInSeat = 4;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    gameState = 45;
                }
                break;

            case 45: {
                // the player may pong or kong North's discard
                int[][] tally = TileDealer.tallyTiles(handCards, false);
                if (!isRiichi && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    // After North's discard the kong is flagged only when the pong branch is
                    // skipped, which is when isRiichi is on. Otherwise three matching tiles
                    // offer only the pong.
                    canPong = true;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                }
                if (!canPong && !canKong) {
                    gameState = 46;
                } else {
                    nextState = 45;
                    gameState = 60;
                    claimResult = nextClaimChoice(0, true);
                }
                break;
            }

            case 46:
                // gameStates 46 and 47 end North's turn. advanceTurn steps 46 on to 47, and from
                // 47 advanceState maps the x7 state to 10, East's draw. No seat is offered a chow
                // on North's discard.
                advanceTurn();
                break;

            case 47:
                advanceTurn();
                break;

            case 48:
                // a seat has won: winner and loser speak
                if (!actionStarted) {
                    // The winner speaks column 2. roundResult 1, 4 and 3 map to portraits 0, 1 and
                    // 2 and to dialogs 1, 2 and 3. Any other result is a player win, shown as
                    // winnerRival -1.
                    speechLine = 2;
                    if (roundResult == 1) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerRival = 0;
                        loadPortrait(seatOrder[winnerRival]);
                        ensureDialog((byte) 1);
                        dialogs[1].setText(speechLines[seatOrder[0]][2]);
                    } else if (roundResult == 4) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerRival = 1;
                        loadPortrait(seatOrder[winnerRival]);
                        dialogs[2].setText(speechLines[seatOrder[1]][2]);
                    } else if (roundResult == 3) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerRival = 2;
                        loadPortrait(seatOrder[winnerRival]);
                        dialogs[3].setText(speechLines[seatOrder[2]][2]);
                    } else {
                        winnerRival = -1;
                    }
                    // The loser follows from who discarded: dealInSeat 1 is East (seat 0), 2 the
                    // player (-1), 3 West (seat 2) and 4 North (seat 1). On a self-draw (0) a
                    // random opponent other than the winner is picked. When the player self-draws,
                    // winnerRival is -1, so the first roll is kept.
                    if (dealInSeat == 1) {
                        loserRival = 0;
                    } else if (dealInSeat == 2) {
                        loserRival = -1;
                    } else if (dealInSeat == 3) {
                        loserRival = 2;
                    } else if (dealInSeat == 4) {
                        loserRival = 1;
                    } else if (dealInSeat == 0) {
                        do {
                            loserRival = nextRandom(3);
                        } while (loserRival == winnerRival);
                    }
                    actionStarted = true;
                }
                if (countdown(30)) {
                    if (winnerRival == -1) {
                        loadPortrait(seatOrder[loserRival]);
                        speechLine = 4;
                        switch (loserRival) {
                            case 0:
                                ensureDialog((byte) 1);
                                dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
                                break;
                            case 1:
                                ensureDialog((byte) 2);
                                dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                                break;
                            case 2:
                                ensureDialog((byte) 3);
                                dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                                break;
                            default:
                                break;
                        }
                        gameState = 49;
                        actionStarted = false;
                        break;
                    }
                    speechLine = 3;
                    actionStarted = false;
                    if (loserRival == -1) {
                        clearClaimOptions();
                        isRiichi = false;
                        gameState = 0;
                        break;
                    }
                    pausePlayer();
                    playSound(9, 1);
                    loadPortrait(seatOrder[loserRival]);
                    switch (loserRival) {
                        case 0:
                            ensureDialog((byte) 1);
                            dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
                            break;
                        case 1:
                            ensureDialog((byte) 2);
                            dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                            break;
                        case 2:
                            ensureDialog((byte) 3);
                            dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                            break;
                        default:
                            break;
                    }
                    gameState = 49;
                }
                break;

            case 49:
                break;

            case 50:
                // drawn game
                if (!actionStarted) {
                    winnerRival = nextRandom(3);
                    loadPortrait(seatOrder[winnerRival]);
                    speechLine = 5;
                    switch (winnerRival) {
                        case 0:
                            ensureDialog((byte) 1);
                            dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
                            break;
                        case 1:
                            ensureDialog((byte) 2);
                            dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                            break;
                        case 2:
                            ensureDialog((byte) 3);
                            dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                            break;
                        default:
                            break;
                    }
                    actionStarted = true;
                }
                if (countdown(20)) {
                    gameState = 0;
                    actionStarted = false;
                }
                break;

            case 59:
                // timed announcement, then continue with nextState
                if (!actionStarted) {
                    // Seats 0 to 2 load their portrait once on entry. paintTable draws the badge
                    // while actionStarted is true.
                    if (announceSeat < 3) {
                        loadPortrait(seatOrder[announceSeat]);
                    }
                    actionStarted = true;
                }
                if (countdown(30)) {
                    gameState = nextState;
                    actionStarted = false;
                }
                break;

            case 62:
                break;

            case 64:
                // A window left with no owned items falls through to the message in gameState 69.
                if (ownedItemCount == 0) {
                    actionStarted = false;
                    gameState = 69;
                }
                break;

            case 69:
                if (!actionStarted) {
                    ensureDialog((byte) 14);
                    // With no owned items (ownedItemCount 0) itemMessages[0] shows and play returns to the
                    // discard wait (state 21). Other prompts return to state 64 with the selection reset.
                    if (ownedItemCount == 0) {
                        dialogs[14].setText(itemMessages[0]);
                    } else if (itemCells[selectedItem][2] == 7 && !beforeFirstDiscard) {
                        dialogs[14].setText(itemMessages[1]);
                    } else {
                        dialogs[14].setText(itemMessages[2]);
                    }
                    actionStarted = true;
                }
                if (countdown(20)) {
                    actionStarted = false;
                    if (ownedItemCount == 0) {
                        gameState = 21;
                    } else {
                        gameState = 64;
                        selectedItem = 0;
                    }
                }
                break;

            case 71:
                // The menu is recreated if an earlier state dropped it.
                if (rivalMenu == null) {
                    rivalMenu = new GameMenu(this, 0);
                }
                if (!initialized) {
                    createSeats();
                    initialized = true;
                }
                if (!actionStarted) {
                    actionStarted = true;
                    // A saved state from the pause overlay takes priority over the menu.
                    if (savedState != -1) {
                        gameState = savedState;
                        actionStarted = false;
                        savedState = -1;
                        break;
                    }
                    // Otherwise progress is reloaded and the money labels are placed. The loop
                    // runs once: if East's character is 0, the highlight starts at 1 instead; any
                    // other East character leaves it at 0.
                    loadProgress();
                    moneyText.setAnchor(Graphics.TOP | Graphics.RIGHT);
                    moneyText.setOrigin(15, 5);
                    rivalMoneyText.setOrigin(120, 315);
                    highlightIndex = 0;
                    for (int i = 0; i <= 0; i++) {
                        if (seatOrder[0] == highlightIndex) {
                            if (highlightIndex == 5) {
                                highlightIndex = 0;
                            } else {
                                highlightIndex++;
                            }
                        }
                    }
                }
                break;

            case 72:
                if (rivalMenu == null) {
                    rivalMenu = new GameMenu(this, 0);
                }
                // Once countdown(20) reports true, the chosen rivals are locked in. In registered
                // mode, trialOn without a purchase leads to the purchase prompt (4); otherwise
                // play goes to the deal (5). The menu and album images are released and the game
                // sprites reloaded before restartRound copies nextState into gameState.
                if (countdown(20)) {
                    // go to the purchase prompt when activation is still required
                    if (MainMIDlet.registered) {
                        if (MainMIDlet.trialOn && !purchased) {
                            nextState = 4;
                            gameState = 4;
                            ensureDialog((byte) 18);
                        } else {
                            nextState = 5;
                            gameState = 5;
                        }
                    } else {
                        nextState = 5;
                        gameState = 5;
                    }
                    rivalMenu.mode = 0;
                    rivalMenu = null;
                    Resources.albumImages = null;
                    backgroundImage = null;
                    Resources.loadGamePak();
                    initTileSprites();
                    restartRound();
                }
                break;

            default:
                break;
        }
    }

    // Enters the saved state and resets the table display.
    private void restartRound() {
        // gameState takes the value that state 72 just put in nextState.
        gameState = nextState;
        subState = 0;
        loadPortrait(seatOrder[0]);
        speechLine = nextRandom(2);
        setMenuCommands();
        newGame = false;
        phase = 0;
        loadProgress();
        actionStarted = false;
        backgroundImage = null;
        Resources.loadGamePak();
        // createSeats rebuilds the opponents' PlayerState objects for the new seatOrder and redoes
        // the layout.
        createSeats();
    }

    /**
     * The painting of gameState 5 and state 72 rebuild these sprites through initTileSprites.
     */
    private void releaseTileSprites() {
        sideTiles = null;
        rowTiles = null;
        eastFaces = null;
        westFaces = null;
        northFaces = null;
        tileFaces = null;
        spareStrip = null;
        chowChoiceTiles = null;
    }
	public Button characterIcons;
	private int itemIconWidth;
	private int itemIconHeight;

	/**
	 * A pending new game shows only dialog 0 and returns. Otherwise the table layer is drawn
	 * first, and the switch on gameState then adds to or covers it. Cases that return skip everything
	 * after them.
	 */
	protected final void paintTable() {
		if (newGame) {
			// The new-game confirmation replaces the whole screen, and nothing of the table is
			// drawn.
			drawBackground();
			drawTitleBar("\u5f00\u59cb\u65b0\u6e38\u620f", 1);
			drawBottomBar();
			ensureDialog((byte) 0);
			dialogs[0].paint(graphics);
			return;
		}
		// States 71 and 72 skip the table and paint only the menu below. States 10 to 69 draw the
		// full table, and every other gameState keeps just the backdrop image.
		if (gameState != 71 && gameState != 72) {
			// The backdrop goes first, then the table layers in a fixed order so that later ones
			// overlap earlier ones: the north row and melds, the discards, the East column, the
			// West column, the player's row and kongs, and finally the claim overlays.
			graphics.drawImage(Resources.gameImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(4723515);
			if (gameState >= 10 && gameState < 70) {
				drawNorthRow();
				// Each seat's melded tiles are drawn by a separate pass after its standing tiles,
				// and only when the seat has melds.
				if (northPlayer.meldTileCount > 0) {
					drawNorthMelds();
				}
				drawDiscards();
				drawEastRow();
				// left column: a matched meld is drawn as three stacked tiles plus one on top
				if (eastPlayer.meldTileCount > 0) {
					// MenuItem slots are 1-based. When a tile matches a meld, three tiles from i are
					// drawn, then tile i again 8 px higher as the fourth on top. i += 2 plus the
					// loop step skips the other two, so a meld's tiles must sit contiguously from
					// i to i + 2.
					for (int i = 1; i <= eastPlayer.meldTileCount; i++) {
						meldFound = false;
						for (int j = 1; j <= eastPlayer.kongCount; j++) {
							if (eastPlayer.melds[j] != null
									&& eastPlayer.hand[i].id % 34 == eastPlayer.melds[j].id % 34) {
								meldFound = true;
								matchIndex = j;
								break;
							}
						}
						if (meldFound) {
							// A hidden meld shows only tile backs while revealTurns is 0; any other
							// revealTurns value reveals its faces.
							if (eastPlayer.meldTypes[matchIndex] == 1 && revealTurns == 0) {
								for (int j = i; j < i + 3; j++) {
									sideTiles.drawFrame(graphics, leftBackFrame, eastColumnX - 3,
											eastPlayer.slotPositions[j] - 10);
								}
							} else {
								for (int j = i; j < i + 3; j++) {
									sideTiles.drawFrame(graphics, leftFaceFrame, eastColumnX - 3,
											eastPlayer.slotPositions[j] - 10);
									eastFaces.drawFrame(graphics, (eastPlayer.hand[j].id - 1) % 34,
											eastColumnX - 3 + handOffsets[0],
											eastPlayer.slotPositions[j] + handOffsets[1] - 10);
								}
							}
							if (eastPlayer.meldTypes[matchIndex] == 1 && revealTurns == 0) {
								sideTiles.drawFrame(graphics, leftBackFrame, eastColumnX - 3,
										eastPlayer.slotPositions[i] - 2);
							} else {
								sideTiles.drawFrame(graphics, leftFaceFrame, eastColumnX - 3, eastPlayer.slotPositions[i] - 2);
								eastFaces.drawFrame(graphics, (eastPlayer.hand[i].id - 1) % 34,
										eastColumnX - 3 + handOffsets[0], eastPlayer.slotPositions[i] + handOffsets[1] - 2);
							}
							i += 2;
						} else {
							sideTiles.drawFrame(graphics, leftFaceFrame, eastColumnX - 3, eastPlayer.slotPositions[i] - 10);
							eastFaces.drawFrame(graphics, (eastPlayer.hand[i].id - 1) % 34,
									eastColumnX - 3 + handOffsets[0], eastPlayer.slotPositions[i] + handOffsets[1] - 10);
						}
					}
				}
				drawWestRow();
				// right column, drawn from the last tile backwards
				if (westPlayer.meldTileCount > 0) {
					// West walks its melded slots from the highest down, matching kinds by suit
					// and rank, whereas East matches by id % 34. A kong's fourth tile is drawn at
					// slot i - 1, the middle of the three.
					for (int i = westPlayer.meldTileCount; i > 0; i--) {
						meldFound = false;
						for (int j = 1; j <= westPlayer.kongCount; j++) {
							if (westPlayer.hand[i].suit == westPlayer.melds[j].suit
									&& westPlayer.hand[i].rank == westPlayer.melds[j].rank) {
								meldFound = true;
								matchIndex = j;
								break;
							}
						}
						if (meldFound) {
							if (westPlayer.meldTypes[matchIndex] == 1 && revealTurns == 0) {
								for (int j = i; j > i - 3; j--) {
									sideTiles.drawFrame(graphics, rightBackFrame, westColumnX + 3,
											westPlayer.slotPositions[j] + 10);
								}
							} else {
								for (int j = i; j > i - 3; j--) {
									sideTiles.drawFrame(graphics, rightFaceFrame, westColumnX + 3,
											westPlayer.slotPositions[j] + 10);
									westFaces.drawFrame(graphics, (westPlayer.hand[j].id - 1) % 34,
											westColumnX + 3 + handOffsets[4], westPlayer.slotPositions[j] + handOffsets[5] + 10);
								}
							}
							if (westPlayer.meldTypes[matchIndex] == 1 && revealTurns == 0) {
								sideTiles.drawFrame(graphics, rightBackFrame, westColumnX + 3, westPlayer.slotPositions[i - 1]);
							} else {
								sideTiles.drawFrame(graphics, rightFaceFrame, westColumnX + 3, westPlayer.slotPositions[i - 1]);
								westFaces.drawFrame(graphics, (westPlayer.hand[i].id - 1) % 34,
										westColumnX + 3 + handOffsets[4], westPlayer.slotPositions[i - 1] + handOffsets[5]);
							}
							i -= 2;
						} else {
							sideTiles.drawFrame(graphics, rightFaceFrame, westColumnX + 3, westPlayer.slotPositions[i] + 10);
							westFaces.drawFrame(graphics, (westPlayer.hand[i].id - 1) % 34,
									westColumnX + 3 + handOffsets[4], westPlayer.slotPositions[i] + handOffsets[5] + 10);
						}
					}
				}
				drawSelfHand();
				// player's own row
				if (meldTileCount > 0) {
					// meldFound and matchIndex are fields used as scratch for each tile; both are
					// reset before every tile's search.
					for (int i = meldTileCount; i > 0; i--) {
						meldFound = false;
						for (int j = 1; j <= kongCount; j++) {
							if (handCards[i].suit == melds[j].suit && handCards[i].rank == melds[j].rank) {
								meldFound = true;
								matchIndex = j;
								break;
							}
						}
						if (meldFound) {
							for (int j = i; j > i - 3; j--) {
								// A meldTypes value of 1 or below draws the meld as backs only; above
								// 1 its faces are shown.
								if (meldTypes[matchIndex] <= 1) {
									rowTiles.drawFrame(graphics, bottomBackFrame, handTileX[j] - 3, handRowY);
								} else {
									rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[j] - 3, handRowY);
									tileFaces.drawFrame(graphics, (handCards[j].id - 1) % 34,
											handTileX[j] - 3 + faceOffsets[0], handRowY + faceOffsets[2]);
								}
							}
							i -= 2;
						} else {
							rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[i] - 3, handRowY);
							tileFaces.drawFrame(graphics, (handCards[i].id - 1) % 34,
									handTileX[i] - 3 + faceOffsets[0], handRowY + faceOffsets[2]);
						}
					}
				}
				if (kongCount > 0) {
					drawSouthKongs();
				}
				// Claim offers and ready markers are hidden while a win is shown (states 48 and
				// 49).
				if (gameState != 48 && gameState != 49) {
					claimRow = 0;
					// claim choices stacked above the hand
					if (choosingChow) {
						// chowOptions is read as three decimal digits: the hundreds digit offers
						// option (2,3), the tens digit (1,2) and the ones digit (0,1). Each
						// present option takes the next 25 px slot from y 190, so 111 fills y 190,
						// 215 and 240. The pointer sits at 195 + 25 * choiceIndex. Values other
						// than 110, 101, 11 and 111 draw no choices here.
						if (chowOptions == 110) {
							drawChowChoice(140, 190 + 25 * claimRow++, 2, 3);
							drawChowChoice(140, 190 + 25 * claimRow++, 1, 2);
							graphics.drawImage(Resources.faceImages[10], 139, 195 + 25 * choiceIndex, Graphics.TOP | Graphics.RIGHT);
						} else if (chowOptions == 101) {
							drawChowChoice(140, 190 + 25 * claimRow++, 2, 3);
							drawChowChoice(140, 190 + 25 * claimRow++, 0, 1);
							graphics.drawImage(Resources.faceImages[10], 139, 195 + 25 * choiceIndex, Graphics.TOP | Graphics.RIGHT);
						} else if (chowOptions == 11) {
							drawChowChoice(140, 190 + 25 * claimRow++, 1, 2);
							drawChowChoice(140, 190 + 25 * claimRow++, 0, 1);
							graphics.drawImage(Resources.faceImages[10], 139, 195 + 25 * choiceIndex, Graphics.TOP | Graphics.RIGHT);
						} else if (chowOptions == 111) {
							drawChowChoice(140, 190 + 25 * claimRow++, 2, 3);
							drawChowChoice(140, 190 + 25 * claimRow++, 1, 2);
							drawChowChoice(140, 190 + 25 * claimRow++, 0, 1);
							graphics.drawImage(Resources.faceImages[10], 139, 195 + 25 * choiceIndex, Graphics.TOP | Graphics.RIGHT);
						}
					}
					// The claim bar and its chow, pong and kong icons appear only while some offer
					// is open and no chow list is showing. The ready and win icons below are drawn
					// outside that test.
					if ((chowOptions > 0 || canPong || canKong || canReady || canWin) && !choosingChow) {
						graphics.drawImage(Resources.gameImages[10], 40, 240, Graphics.TOP | Graphics.LEFT);
						if (chowOptions > 0) {
							actionIcons.drawFrame(graphics, 0, claimButtonPositions[0][0], claimButtonPositions[0][1]);
						}
						if (canPong) {
							actionIcons.drawFrame(graphics, 1, claimButtonPositions[1][0], claimButtonPositions[1][1]);
						}
						if (canKong) {
							actionIcons.drawFrame(graphics, 2, claimButtonPositions[2][0], claimButtonPositions[2][1]);
						}
					}
					if (canReady) {
						actionIcons.drawFrame(graphics, 3, claimButtonPositions[3][0], claimButtonPositions[3][1]);
					}
					if (canWin) {
						actionIcons.drawFrame(graphics, 4, claimButtonPositions[4][0], claimButtonPositions[4][1]);
					}
					if ((chowOptions > 0 || canPong || canKong || canReady || canWin) && !choosingChow && gameState != 48
							&& gameState != 49) {
						// The pointer over the selected action bobs by 0 or 2 px as bit 1 of
						// tickCount toggles. claimResult must be 0 to 5 to index claimButtonPositions.
						graphics.drawImage(Resources.gameImages[0], claimButtonPositions[claimResult][0] + 9,
								claimButtonPositions[claimResult][1] - (MainMIDlet.frameCount & 2), Graphics.BOTTOM | Graphics.HCENTER);
					}
					// Ready markers by seat: slot 0 for eastPlayer, 1 for the player's
					// isRiichi, 2 for westPlayer, 3 for northPlayer.
					if (eastPlayer.isRiichi) {
						graphics.drawImage(Resources.gameImages[14], readyMarkPositions[0][0], readyMarkPositions[0][1], 0);
					}
					if (isRiichi) {
						graphics.drawImage(Resources.gameImages[14], readyMarkPositions[1][0], readyMarkPositions[1][1], 0);
					}
					if (westPlayer.isRiichi) {
						graphics.drawImage(Resources.gameImages[14], readyMarkPositions[2][0], readyMarkPositions[2][1], 0);
					}
					if (northPlayer.isRiichi) {
						graphics.drawImage(Resources.gameImages[14], readyMarkPositions[3][0], readyMarkPositions[3][1], 0);
					}
				}
			}
		}
		switch (gameState) {
		// The settlement panel is painted only after updateTable has run settleRound and set
		// actionStarted.
		case 0:
			if (actionStarted) {
				drawBackground();
				drawTitleBar("", 1);
				drawBottomBar();
				DialogFrame.paintFrame(graphics, 7, 25, 226, 270, 4723515);
				graphics.setColor(8802952);
				graphics.fillRoundRect(10, 30, 220, smallPanelHeight, 20, 20);
				graphics.fillRoundRect(10, smallPanelTop, 220, smallPanelBottomSpace, 20, 20);
				graphics.setColor(16777215);
				// A gain of zero or more is printed with an explicit plus sign; a negative gain
				// already carries its minus.
				if (eastGain >= 0) {
					graphics.drawString("\u4e1c:+" + eastGain, 15, 33, 0);
				} else {
					graphics.drawString("\u4e1c:" + eastGain, 15, 33, 0);
				}
				if (southGain >= 0) {
					graphics.drawString("\u5357:+" + southGain, 125, 33, 0);
				} else {
					graphics.drawString("\u5357:" + southGain, 125, 33, 0);
				}
				// westY and northY hold the second line's y, so the result and deal-in lines go
				// one font line below them.
				int westY;
				if (westGain >= 0) {
					graphics.drawString("\u897f:+" + westGain, 15,
							westY = 33 + MainMIDlet.fontHeight, 0);
				} else {
					graphics.drawString("\u897f:" + westGain, 15,
							westY = 33 + MainMIDlet.fontHeight, 0);
				}
				int northY;
				if (northGain >= 0) {
					graphics.drawString("\u5317:+" + northGain, 125,
							northY = 33 + MainMIDlet.fontHeight, 0);
				} else {
					graphics.drawString("\u5317:" + northGain, 125,
							northY = 33 + MainMIDlet.fontHeight, 0);
				}
				switch (roundResult) {
				case 1:
					graphics.drawString("\u4e1c\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 2:
					graphics.drawString("\u5357\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 3:
					graphics.drawString("\u897f\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 4:
					graphics.drawString("\u5317\u5bb6\u80dc", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				case 5:
					graphics.drawString("\u6d41\u5c40", 15, westY + MainMIDlet.fontHeight, 0);
					break;
				default:
					break;
				}
				// A self-drawn win (dealInSeat 0) prints no deal-in line.
				switch (dealInSeat) {
				case 1:
					graphics.drawString("\u4e1c\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 2:
					graphics.drawString("\u5357\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 3:
					graphics.drawString("\u897f\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				case 4:
					graphics.drawString("\u5317\u5bb6\u70b9\u70ae", 125, northY + MainMIDlet.fontHeight, 0);
					break;
				default:
					break;
				}
				// roundResult 5 skips the scrolling list. The same value picks whose winning hand
				// appears below: 1 eastPlayer, 2 the player, 3 westPlayer, 4 northPlayer. Any other
				// value shows no hand.
				if (roundResult != 5) {
					resultText.setFont(MainMIDlet.font);
					resultText.setColor(16777215);
					resultText.paint(graphics);
					// scroll arrows
					if (!resultText.isAtBottom()) {
						graphics.drawRegion(Resources.faceImages[10], 0, 0, Resources.arrowWidth,
								Resources.arrowHeight, Sprite.TRANS_ROT90, 10 + (MainMIDlet.arrowStep << 1),
								smallPanelTop + smallPanelBottomSpace - (MainMIDlet.frameCount & 2), Graphics.BOTTOM | Graphics.LEFT);
					}
					if (resultText.scrollOffset != 0) {
						graphics.drawRegion(Resources.faceImages[10], 0, 0, Resources.arrowWidth,
								Resources.arrowHeight, Sprite.TRANS_ROT270, 10 + (MainMIDlet.arrowStep << 1),
								smallPanelTop + (MainMIDlet.frameCount & 2), Graphics.TOP | Graphics.LEFT);
					}
				}
				// winning hand, melds raised above it
				resultHandY = 265;
				if (roundResult == 1) {
					for (int i = 1; i < 19; i++) {
						if (eastPlayer.hand[i] != null) {
							rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[i], resultHandY);
							tileFaces.drawFrame(graphics, (eastPlayer.hand[i].id - 1) % 34,
									handTileX[i] + faceOffsets[0], resultHandY + faceOffsets[2]);
						}
					}
					if (eastPlayer.kongCount > 0) {
						for (int i = 1; i <= eastPlayer.kongCount; i++) {
							for (int j = 1; j < eastPlayer.meldTileCount; j++) {
								if (eastPlayer.melds[i].rank == eastPlayer.hand[j].rank
										&& eastPlayer.melds[i].suit == eastPlayer.hand[j].suit) {
									rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[j + 1], resultHandY - 5);
									tileFaces.drawFrame(graphics, (eastPlayer.melds[i].id - 1) % 34,
											handTileX[j + 1] + faceOffsets[0], resultHandY - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				} else if (roundResult == 2) {
					for (int i = 1; i < 19; i++) {
						if (handCards[i] != null) {
							rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[i], resultHandY);
							tileFaces.drawFrame(graphics, (handCards[i].id - 1) % 34,
									handTileX[i] + faceOffsets[0], resultHandY + faceOffsets[2]);
						}
					}
					if (kongCount > 0) {
						drawSouthKongs();
					}
				} else if (roundResult == 3) {
					for (int i = 1; i < 19; i++) {
						if (westPlayer.hand[i] != null) {
							rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[i], resultHandY);
							tileFaces.drawFrame(graphics, (westPlayer.hand[i].id - 1) % 34,
									handTileX[i] + faceOffsets[0], resultHandY + faceOffsets[2]);
						}
					}
					if (westPlayer.kongCount > 0) {
						for (int i = 1; i <= westPlayer.kongCount; i++) {
							for (int j = 1; j < westPlayer.meldTileCount; j++) {
								if (westPlayer.melds[i].rank == westPlayer.hand[j].rank
										&& westPlayer.melds[i].suit == westPlayer.hand[j].suit) {
									rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[j + 1], resultHandY - 5);
									tileFaces.drawFrame(graphics, (westPlayer.melds[i].id - 1) % 34,
											handTileX[j + 1] + faceOffsets[0], resultHandY - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				} else if (roundResult == 4) {
					for (int i = 1; i < 19; i++) {
						if (northPlayer.hand[i] != null) {
							rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[i], resultHandY);
							tileFaces.drawFrame(graphics, (northPlayer.hand[i].id - 1) % 34,
									handTileX[i] + faceOffsets[0], resultHandY + faceOffsets[2]);
						}
					}
					if (northPlayer.kongCount > 0) {
						for (int i = 1; i <= northPlayer.kongCount; i++) {
							for (int j = 1; j < northPlayer.meldTileCount; j++) {
								if (northPlayer.melds[i].id % 34 == northPlayer.hand[j].id % 34) {
									rowTiles.drawFrame(graphics, bottomFaceFrame, handTileX[j + 1], resultHandY - 5);
									tileFaces.drawFrame(graphics, (northPlayer.melds[i].id - 1) % 34,
											handTileX[j + 1] + faceOffsets[0], resultHandY - 5 + faceOffsets[2]);
									j += 2;
								}
							}
						}
					}
				}
			}
			// The rival re-choice question, when open, is painted on top and ends the frame.
			if (dialogs[16] != null) {
				dialogs[16].paint(graphics);
				return;
			}
			break;
		case 1:
			// A black panel across the top 250 px with two fixed messages. Any key in this state
			// deals the next round.
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 250);
			graphics.setColor(16777215);
			graphics.drawString("\u8352\u724c", 90, 125, 0);
			graphics.drawString("\u786e\u5b9a\u952e\u62165\u952e,\u8fdb\u5165\u4e0b\u4e00\u76d8!", 35, 215, 0);
			return;
		case 2: {
			System.out.println("aaaaaaaaaa rivalID = " + announceSeat);
			// announceSeat is the seat of the beaten rival found by the result-key handler.
			int rival = announceSeat;
			// 6 - beatenCount is the count of opponents still to come; for example, beatenCount 2
			// gives 4.
			String text = "\u63a5\u4e0b\u6765\u8fd8\u6709" + (6 - beatenCount) +
					"\u4f4d\u5bf9\u624b\u7b49\u60a8\u6311\u6218";
			drawSeatPortrait(rival);
			switch (rival) {
			case 0:
				ensureDialog((byte) 1);
				dialogs[1].setText(text);
				dialogs[1].paint(graphics);
				return;
			case 1:
				ensureDialog((byte) 2);
				dialogs[2].setText(text);
				dialogs[2].paint(graphics);
				return;
			case 2:
				ensureDialog((byte) 3);
				dialogs[3].setText(text);
				dialogs[3].paint(graphics);
				break;
			default:
				break;
			}
			return;
		}
		case 3:
			// Dialog 17 holds the out-of-coins prompt, created when the result keys found cash at
			// 0 or below.
			dialogs[17].paint(graphics);
			return;
		case 4:
			// Only registered mode shows the trial-unlock dialog and, once an order has returned,
			// its result.
			if (MainMIDlet.registered) {
				if (dialogs[18] != null) {
					dialogs[18].paint(graphics);
				}
				if (animation != null) {
					animation.paint(graphics);
				}
			}
			break;
		case 5:
			// dealing: the walls grow with the phase counter
			Resources.loadGamePak();
			if (sideTiles == null) {
				initTileSprites();
			}
			// Each wall shows phase >> 1 tiles, so phase 9 gives 4 per wall; gameState 6 then draws
			// the full 13.
			for (int i = phase >> 1; i > 0; i--) {
				sideTiles.drawFrame(graphics, rightBackFrame, westColumnX, westPlayer.slotPositions[i]);
			}
			for (int i = 1; i <= phase >> 1; i++) {
				rowTiles.drawFrame(graphics, bottomBackFrame, handTileX[i], handRowY);
				rowTiles.drawFrame(graphics, topBackFrame, northPlayer.slotPositions[i], northRowY);
				sideTiles.drawFrame(graphics, leftBackFrame, eastColumnX, eastPlayer.slotPositions[i]);
			}
			return;
		case 6:
			// During the greetings the walls stand complete at 13 backs each. The speaker follows
			// phase: East up to 19, North from 20, West from 40.
			for (int i = 13; i > 0; i--) {
				sideTiles.drawFrame(graphics, rightBackFrame, westColumnX, westPlayer.slotPositions[i]);
			}
			for (int i = 1; i <= 13; i++) {
				rowTiles.drawFrame(graphics, bottomBackFrame, handTileX[i], handRowY);
				rowTiles.drawFrame(graphics, topBackFrame, northPlayer.slotPositions[i], northRowY);
				sideTiles.drawFrame(graphics, leftBackFrame, eastColumnX, eastPlayer.slotPositions[i]);
			}
			if (phase > 39) {
				ensureDialog((byte) 3);
				dialogs[3].paint(graphics);
				drawSeatSpeech(2, speechLine);
				return;
			}
			if (phase > 19) {
				ensureDialog((byte) 2);
				dialogs[2].paint(graphics);
				drawSeatSpeech(1, speechLine);
				return;
			}
			ensureDialog((byte) 1);
			dialogs[1].paint(graphics);
			drawSeatSpeech(0, speechLine);
			return;
		case 7:
			return;
		case 21:
			// Image 15 of the game pack is drawn at the bottom centre while the player chooses a
			// discard.
			graphics.drawImage(Resources.gameImages[15], 120, 318, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		case 48: {
			// The win banner has two layouts. When the player won, the pieces spread wider and no
			// portrait is shown. When an opponent won, her portrait sits in the middle and dialog
			// 15 shows her line.
			if (winnerRival == -1) {
				graphics.drawImage(Resources.gameImages[6], 120, 305, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawImage(Resources.gameImages[5], 25, 305, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(Resources.gameImages[13], 135, 305, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(Resources.gameImages[13], 160, 305, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				graphics.drawImage(Resources.gameImages[6], 120, 305, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawImage(Resources.gameImages[5], 10, 305, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(Resources.gameImages[13], 170, 305, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(Resources.gameImages[13], 195, 305, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(rivalImage, 126, 305, Graphics.BOTTOM | Graphics.HCENTER);
			}
			// Dialog 15 appears only with the second layout, when winnerRival is not -1.
			if (winnerRival != -1) {
				ensureDialog((byte) 15);
				dialogs[15].paint(graphics);
				return;
			}
			break;
		}
		case 49:
			if (winnerRival == -1) {
				drawSeatSpeech(loserRival, speechLine);
				return;
			}
			drawSeatSpeech(loserRival, speechLine);
			return;
		case 50:
			if (actionStarted) {
				drawSeatSpeech(winnerRival, speechLine);
				return;
			}
			break;
		case 59:
			// The announcement badge is drawn only after updateTable has loaded the portrait. It
			// shows the portrait, then the character icon offset by Resources.offsetPairs for that
			// character, then a 25 px outlined box at avatarPositions holding the icon that
			// actionType selects.
			if (actionStarted) {
				int rival = announceSeat;
				drawSeatPortrait(rival);
				characterIcons.setAnchor(Graphics.TOP | Graphics.LEFT);
				characterIcons.drawFrame(graphics, seatOrder[rival],
						badgeOrigins[rival][0] + Resources.offsetPairs[seatOrder[rival]][0],
						badgeOrigins[rival][1] + Resources.offsetPairs[seatOrder[rival]][1]);
				// the rival may have changed while loading, so read the field again
				DialogFrame.paintOutline(graphics, avatarPositions[announceSeat][0], avatarPositions[announceSeat][1], 25,
						25);
				actionIcons.drawFrame(graphics, actionType, avatarPositions[announceSeat][0] + 5,
						avatarPositions[announceSeat][1] + 7);
				return;
			}
			break;
		case 62:
			return;
		case 63:
			return;
		case 64:
			// item picker grid with counts
			DialogFrame.paintFrame(graphics, 120 - itemIconWidth * 3 - 16, 100, itemIconWidth * 6 + 32,
					(itemIconHeight << 1) + 26, 4723515);
			dialogs[13].paint(graphics);
			// itemCells rows hold {x, y, item}. Enabled items use itemIcons and the rest use
			// disabledItemIcons. Each count is anchored bottom-right (40) at the cell's far corner. The
			// cursor call sits inside the loop, so with ownedItemCount 0 no cursor is drawn.
			for (int i = 0; i < ownedItemCount; i++) {
				if (enabledButtons[itemCells[i][2]]) {
					itemIcons.drawFrame(graphics, itemCells[i][2], itemCells[i][0], itemCells[i][1]);
				} else {
					disabledItemIcons.drawFrame(graphics, itemCells[i][2], itemCells[i][0], itemCells[i][1]);
				}
				countDisplay.setOrigin(itemCells[i][0] + itemIconWidth, itemCells[i][1] + itemIconHeight);
				countDisplay.setAnchor(Graphics.BOTTOM | Graphics.RIGHT);
				countDisplay.draw(graphics, String.valueOf(itemCounts[itemCells[i][2]]));
				GameMenu.drawCursor(graphics, itemCells[selectedItem][0], itemCells[selectedItem][1], itemIconWidth,
						itemIconHeight);
			}
			return;
		case 65:
			// The three seated characters are shown at x 60, 120 and 180 less half a cell, and the
			// pointer sits over highlightIndex, the target being chosen in gameState 65.
			characterIcons.setAnchor(Graphics.BOTTOM | Graphics.LEFT);
			for (int i = 0; i < 3; i++) {
				characterIcons.drawFrame(graphics, seatOrder[i], 60 + i * 60 - (cellWidth >> 1), 190);
			}
			graphics.drawImage(Resources.faceImages[10], 60 - (cellWidth >> 1) + highlightIndex * 60, 155, Graphics.TOP | Graphics.RIGHT);
			ensureDialog((byte) 14);
			dialogs[14].paint(graphics);
			graphics.setColor(16777215);
			return;
		case 66:
			drawSeatSpeech(highlightIndex, speechLine);
			return;
		case 67:
			ensureDialog((byte) 14);
			dialogs[14].paint(graphics);
			return;
		case 69:
			if (actionStarted) {
				dialogs[14].paint(graphics);
				return;
			}
			break;
		case 70: {
			// score summary panel
			graphics.setColor(0);
			// With a font height of 16, the panel top is 160 - 48 - 25 = 87 and its height 146.
			int top = 160 - MainMIDlet.fontHeight * 3 - 25;
			DialogFrame.paintFixedFrame(graphics, 15, top, 210, MainMIDlet.fontHeight * 6 + 50);
			graphics.setColor(15761920);
			graphics.drawString("\u4e1c\u5bb6:", 45, top + 10, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("\u5357\u5bb6:", 45, top + 10 + MainMIDlet.fontHeight, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("\u897f\u5bb6:", 45, top + 10 + (MainMIDlet.fontHeight << 1), Graphics.TOP | Graphics.LEFT);
			graphics.drawString("\u5317\u5bb6:", 45, top + 10 + MainMIDlet.fontHeight * 3, Graphics.TOP | Graphics.LEFT);
			// The opponents' rows show each PlayerState's tilesDrawn, while the player's row shows
			// cash.
			graphics.drawString("" + eastPlayer.tilesDrawn, 195, top + 10, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + cash, 195,
					top + 10 + MainMIDlet.fontHeight, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + westPlayer.tilesDrawn, 195,
					top + 10 + (MainMIDlet.fontHeight << 1), Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("" + northPlayer.tilesDrawn, 195,
					top + 10 + MainMIDlet.fontHeight * 3, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("\u5269\u4f59\u724c\u6570:", 45, top + 10 + (MainMIDlet.fontHeight << 2), Graphics.TOP | Graphics.LEFT);
			graphics.drawString("" + wallRemaining, 195,
					top + 10 + (MainMIDlet.fontHeight << 2), Graphics.TOP | Graphics.RIGHT);
			graphics.drawString("\u4f7f\u7528\u9053\u5177:", 45, top + 10 + MainMIDlet.fontHeight * 5, Graphics.TOP | Graphics.LEFT);
			byte count = 0;
			// Equipped items among the 8 are packed left to right with no gaps, itemIconWidth + 5
			// apart.
			for (int i = 0; i < 8; i++) {
				if (itemEquipped[i]) {
					itemIcons.drawFrame(graphics, i, 45 + (itemIconWidth + 5) * count,
							top + 10 + MainMIDlet.fontHeight * 6);
					count++;
				}
			}
			return;
		}
		case 71:
		case 72:
			// The opponent menu is drawn only after state 71's entry work has run.
			Resources.loadSelectPak();
			if (actionStarted) {
				rivalMenu.paint(graphics);
				return;
			}
			break;
		default:
			break;
		}
	}

    private int meldIndex;

    private int selectedIndex;
    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;
    private int layoutSpacingX;
    private int layoutSpacingY;
    private int layoutMarginX;
    private int layoutMarginY;

    private int handTileFrame;
    private int northBackFrame;
    private int northFaceFrame;
    private int northConcealedFrame;
    private int eastBackFrame;
    private int eastFaceFrame;

    private int westFaceFrame;

    /**
     * Seats 0, 1 and 2 use dialogs 1, 2 and 3. Only seats 0 and 2 call ensureDialog first. The
     * text comes from the row of the seat's seatOrder entry and the column given by choice. Any
     * other index draws seat 0's portrait and no dialog.
     */
    private void drawSeatSpeech(int index, int choice) {
        drawSeatPortrait(index);
        switch (index) {
        case 0:
            ensureDialog((byte) 1);
            dialogs[1].setText(speechLines[seatOrder[index]][choice]);
            dialogs[1].paint(graphics);
            break;
        case 1:
            dialogs[2].setText(speechLines[seatOrder[1]][choice]);
            dialogs[2].paint(graphics);
            break;
        case 2:
            ensureDialog((byte) 3);
            dialogs[3].setText(speechLines[seatOrder[2]][choice]);
            dialogs[3].paint(graphics);
            break;
        default:
            break;
        }
    }

    /**
     * Clamps the seat into 0 to 2 and replaces an empty (-1) seatOrder entry with character 0, so
     * painting can change seatOrder. The portrait is drawn clipped to a 100 px square at the
     * seat's badge origin, and the clip is then restored to the full 240 by 320 screen.
     */
    private void drawSeatPortrait(int seat) {
        if (seat < 0 || seat > 2) {
            seat = 0;
        }
        if (seatOrder[seat] == -1) {
            seatOrder[seat] = 0;
        }
        // loadPortrait is only called while rivalImage is null; exitTable resets it so the next
        // badge loads again.
        if (rivalImage == null) {
            loadPortrait(seatOrder[seat]);
        }
        graphics.setClip(badgeOrigins[seat][0], badgeOrigins[seat][1], 100, 100);
        graphics.drawImage(rivalImage, badgeOrigins[seat][0], badgeOrigins[seat][1], Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * The choice background is always drawn at x 140, with the two tile frames at x 145 and 163, 7
     * px below y. leftValue and rightValue are frame indices into chowChoiceTiles; paintTable
     * passes the pairs 2 3, 1 2 and 0 1.
     */
    private void drawChowChoice(int x, int y, int leftValue, int rightValue) {
        graphics.drawImage(Resources.gameImages[2], 140, y, Graphics.TOP | Graphics.LEFT);
        chowChoiceTiles.drawFrame(graphics, leftValue, 145, y + 7);
        chowChoiceTiles.drawFrame(graphics, rightValue, 163, y + 7);
    }

    /**
     * Draws the fourth tile of each of the player's kongs, raised 5 px. Each slot below
     * meldTileCount whose suit and rank match a kong tile starts that meld; the tile is drawn over
     * the next slot, and the loop skips the meld's other two slots. On the result screen
     * (gameState 0) the tiles use the result row's y and no -3 x shift.
     */
    private void drawSouthKongs() {

        for (int meld = 1; meld <= kongCount; meld++) {
            for (int tile = 1; tile < meldTileCount; tile++) {
                if (melds[meld].rank == handCards[tile].rank) {
                    if (melds[meld].suit == handCards[tile].suit) {
                        if (gameState == 0) {
                            rowTiles.drawFrame(graphics, handTileFrame, handTileX[tile + 1], resultHandY - 5);

                            // MenuItem codes are 1-based and wrap every 34, so both 1 and 35 give
                            // frame 0.
                            tileFaces.drawFrame(graphics, (melds[meld].id - 1) % 34, handTileX[tile + 1] + faceOffsets[0], resultHandY - 5 + faceOffsets[2]);
                        } else {
                            rowTiles.drawFrame(graphics, handTileFrame, handTileX[tile + 1] - 3, handRowY - 5);

                            tileFaces.drawFrame(graphics, (melds[meld].id - 1) % 34, handTileX[tile + 1] - 3 + faceOffsets[0], handRowY - 5 + faceOffsets[2]);
                        }

                        tile += 2;
                    }
                }
            }
        }
    }

    /**
     * Entry i goes in column i % 10 and row i / 10. With 16 px tiles, entry 23 sits 48 px right of
     * boardOffset in the third row, at y 45 + 2 * (tileHeight + 2).
     */
    private void drawDiscards() {

        if (discardPileSize != 0) {

            // ten discards per row
            for (int i = 0; i < discardPileSize; i++) {
                try {
                    rowTiles.drawFrame(graphics, handTileFrame, boardOffset + i % 10 * rowTileWidth, 45 + i / 10 * (tileHeight + 2));

                    tileFaces.drawFrame(graphics, (discardPile[i] - 1) % 34, boardOffset + i % 10 * rowTileWidth + faceOffsets[0], 45 + i / 10 * (tileHeight + 2) + faceOffsets[2]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private void drawNorthMelds() {
        // The row is walked from meldTileCount down. A tile whose face (id % 34) matches a meld tile
        // starts a three-tile set drawn at pos, pos-1 and pos-2. meldFound and meldIndex only carry
        // the match into the code below.
        for (int pos = northPlayer.meldTileCount; pos > 0; pos--) {

            meldFound = false;

            for (int meld = 1; meld <= northPlayer.kongCount; meld++) {
                if (northPlayer.hand[pos].id % 34 == northPlayer.melds[meld].id % 34) {

                    meldFound = true;
                    meldIndex = meld;
                    break;
                }
            }

            if (meldFound) {
                for (int tile = pos; tile > pos - 3; tile--) {
                    // Sets of meld type 1 stay face down while revealTurns is 0.
                    if (northPlayer.meldTypes[meldIndex] == 1 && revealTurns == 0) {
                        rowTiles.drawFrame(graphics, northConcealedFrame, northPlayer.slotPositions[tile] + 3, northRowY);
                    } else {
                        rowTiles.drawFrame(graphics, northFaceFrame, northPlayer.slotPositions[tile] + 3, northRowY);
                        try {
                            northFaces.drawFrame(graphics, (northPlayer.hand[tile].id - 1) % 34, northPlayer.slotPositions[tile] + 3 + handOffsets[2], northRowY + handOffsets[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // fourth tile of the set, drawn raised on top of the middle one
                if (northPlayer.meldTypes[meldIndex] == 1 && revealTurns == 0) {
                    rowTiles.drawFrame(graphics, northConcealedFrame, northPlayer.slotPositions[pos - 1] + 3, northRowY - 7);
                } else {
                    rowTiles.drawFrame(graphics, northFaceFrame, northPlayer.slotPositions[pos - 1] + 3, northRowY - 7);

                    northFaces.drawFrame(graphics, (northPlayer.hand[pos].id - 1) % 34, northPlayer.slotPositions[pos - 1] + 3 + handOffsets[2], northRowY + handOffsets[3] - 7);
                }

                pos -= 2;
            } else {
                rowTiles.drawFrame(graphics, northFaceFrame, northPlayer.slotPositions[pos] + 3, northRowY);

                northFaces.drawFrame(graphics, (northPlayer.hand[pos].id - 1) % 34, northPlayer.slotPositions[pos] + 3 + handOffsets[2], northRowY + handOffsets[3]);

            }
        }
    }

    /**
     * Draws East's standing tiles. Slot 14 appears only while East holds 14 or more tiles, and it
     * then shows the face of East's last tile, hand[handCount].
     */
    private void drawEastRow() {

        try {
            // Slots meldTileCount+1 to 13 hold the standing tiles. With revealTurns at 0 only backs are
            // shown, otherwise faces too.
            for (int i = eastPlayer.meldTileCount + 1; i <= 13; i++) {
                if (revealTurns == 0) {
                    sideTiles.drawFrame(graphics, eastBackFrame, eastColumnX, eastPlayer.slotPositions[i]);
                } else {

                    sideTiles.drawFrame(graphics, eastFaceFrame, eastColumnX, eastPlayer.slotPositions[i]);
                    eastFaces.drawFrame(graphics, (eastPlayer.hand[i].id - 1) % 34, eastColumnX + handOffsets[0], eastPlayer.slotPositions[i] + handOffsets[1]);
                }
            }

            if (eastPlayer.handCount < 14) {
                return;
            }

            if (revealTurns != 0) {

                sideTiles.drawFrame(graphics, eastFaceFrame, eastColumnX, eastPlayer.slotPositions[14]);
                eastFaces.drawFrame(graphics, (eastPlayer.hand[eastPlayer.handCount].id - 1) % 34, eastColumnX + handOffsets[0], eastPlayer.slotPositions[14] + handOffsets[1]);
            } else {
                sideTiles.drawFrame(graphics, eastBackFrame, eastColumnX, eastPlayer.slotPositions[14]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws West's standing tiles from slot 14 down, using sprite frame 0 for the backs. A face is
     * shown only while revealTurns is nonzero.
     */
    private void drawWestRow() {

        try {
            if (westPlayer.handCount >= 14) {
                if (revealTurns == 0) {
                    sideTiles.drawFrame(graphics, 0, westColumnX, westPlayer.slotPositions[14]);
                } else {

                    sideTiles.drawFrame(graphics, westFaceFrame, westColumnX, westPlayer.slotPositions[14]);
                    westFaces.drawFrame(graphics, (westPlayer.hand[westPlayer.handCount].id - 1) % 34, westColumnX + handOffsets[4], westPlayer.slotPositions[14] + handOffsets[5]);
                }
            }

            for (int i = 13; i > westPlayer.meldTileCount; i--) {
                if (revealTurns == 0) {
                    sideTiles.drawFrame(graphics, 0, westColumnX, westPlayer.slotPositions[i]);
                } else {

                    sideTiles.drawFrame(graphics, westFaceFrame, westColumnX, westPlayer.slotPositions[i]);
                    westFaces.drawFrame(graphics, (westPlayer.hand[i].id - 1) % 34, westColumnX + handOffsets[4], westPlayer.slotPositions[i] + handOffsets[5]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws North's standing tiles on the top row: slot 14 first when North holds 14 or more
     * tiles, then slots meldTileCount + 1 to 13.
     */
    private void drawNorthRow() {

        try {

            if (northPlayer.handCount >= 14) {
                if (revealTurns == 0) {
                    rowTiles.drawFrame(graphics, northBackFrame, northPlayer.slotPositions[14], northRowY);
                } else {

                    rowTiles.drawFrame(graphics, northFaceFrame, northPlayer.slotPositions[14], northRowY);
                    northFaces.drawFrame(graphics, (northPlayer.hand[northPlayer.handCount].id - 1) % 34, northPlayer.slotPositions[14] + handOffsets[2], northRowY + handOffsets[3]);
                }
            }

            for (int i = northPlayer.meldTileCount + 1; i <= 13; i++) {
                if (revealTurns == 0) {
                    rowTiles.drawFrame(graphics, northBackFrame, northPlayer.slotPositions[i], northRowY);
                } else {

                    rowTiles.drawFrame(graphics, northFaceFrame, northPlayer.slotPositions[i], northRowY);
                    northFaces.drawFrame(graphics, (northPlayer.hand[i].id - 1) % 34, northPlayer.slotPositions[i] + handOffsets[2], northRowY + handOffsets[3]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the player's standing tiles. The drawn tile goes in slot 14 after an extra gap, and
     * the pointer and the lift follow handCursor.
     */
    private void drawSelfHand() {

        try {

            if (handCount >= 14) {
                // Anchor 33 is HCENTER|BOTTOM. frameCounter & 2 is 0 or 2, so the pointer moves 2
                // px every two frames. It is hidden while gameState is 60, 48 or 49.
                if (gameState != 60 && gameState != 48 && gameState != 49) {
                    // bobbing pointer above the selected tile
                    graphics.drawImage(Resources.gameImages[0], handTileX[handCursor] + (rowTileWidth >> 1), handRowY - (rowTileHeight >> 2) - 2 + (MainMIDlet.frameCount & 2), Graphics.BOTTOM | Graphics.HCENTER);
                }

                // The selected tile is raised by a quarter of rowTileHeight, and only while the
                // hand holds 14 tiles.
                if (14 == handCursor && gameState != 48 && gameState != 49 && gameState != 60) {
                    tileLift = rowTileHeight >> 2;
                } else {
                    tileLift = 0;
                }
                rowTiles.drawFrame(graphics, 0, handTileX[14], handRowY - tileLift);

                // The fourteenth slot shows handCards[handCount], the last tile in the hand.
                tileFaces.drawFrame(graphics, (handCards[handCount].id - 1) % 34, handTileX[14] + faceOffsets[0], handRowY - tileLift + faceOffsets[1]);
            }
            // Slots 1 to meldTileCount are left to drawSouthKongs.
            for (int i = meldTileCount + 1; i <= 13; i++) {
                if (i == handCursor && gameState != 48 && gameState != 49 && gameState != 60) {
                    if (handCount >= 14) {
                        tileLift = rowTileHeight >> 2;
                    }
                } else {
                    tileLift = 0;
                }
                rowTiles.drawFrame(graphics, 0, handTileX[i], handRowY - tileLift);
                try {
                    tileFaces.drawFrame(graphics, (handCards[i].id - 1) % 34, handTileX[i] + faceOffsets[0], handRowY - tileLift + faceOffsets[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the table images when leaving the screen. enterTable reloads the game pack and the
     * deal state rebuilds the tile sprites, and clearing rivalImage makes drawSeatPortrait load a
     * portrait again on return.
     */
    public final void exitTable() {
        Resources.gameImages = null;
        releaseTileSprites();
        rivalImage = null;
        rivalMenu = null;
    }
    public int pendingAction;
    private int frameTick;
    private int waitTicks;
    private int scrollOffset;
    private int scrollLimit;
    private int blinkTimer;
    private int animStep;
    private int discardSeat;
    private int turnSeat;
    private int messageTimer;

    /**
     * Routes a key by the current state in gameState. It returns true only from the newGame
     * branch, the 16384 shortcut for states 7 to 63, state 61, and whatever handleClaimKey returns for
     * state 60. Every other path returns false.
     */
    protected final boolean handleTableKey(int keyCode) {
        // While newGame is set, every key is consumed here. 256 and 8192 start a fresh round
        // and go to menu state 71. 16384 returns to overlay 0 but leaves newGame set.
        if (newGame)
        {
            if (keyCode != 256 && keyCode != 8192) {
                if (keyCode == 16384) {
                    overlay.show(0, 0, this);
                    mainCommands();
                    playSound(1, -1);
                    saveProgress();
                }
            } else {
                // 256 or 8192 confirms: progress is wiped and saved, and play goes to the opponent
                // menu with no saved state.
                resetProgress();
                saveProgress();
                actionStarted = false;
                // initialized lets createSeats run only the first time this path is taken.
                if (!initialized) {
                    createSeats();
                    initialized = true;
                }
                gameState = 71;
                savedState = -1;
                newGame = false;
            }

            return true;
        }
        // savedState keeps the exact state. States 64 and 65 are then pulled back to 21, so the
        // table sits on the turn state instead of inside the item window. States 80, 71, 72, 70,
        // 48, 49 and anything at 10 or below are left alone. There is no return, so the state
        // switch below still receives the same 8192 key.
        if (keyCode == 8192 && gameState != 80 && gameState != 71 && gameState != 72 && gameState != 70 && gameState != 48 && gameState != 49 && gameState > 10) {
            savedState = gameState;

            if (gameState == 64 || gameState == 65)
                gameState = 21;
            overlay.show(2, 0, this);
            mainCommands();
            playSound(1, -1);
            saveProgress();
            inGame = true;
        } else if (keyCode == 16384 && gameState < 64 && gameState > 6) {
            overlay.show(3, 70, this);
            infoReturnState = gameState;
            setBackCommands();
            return true;
        }
        switch (gameState) {
            case 0:
                // At settlement, a player with no coins left goes to the out-of-coins dialog
                // before anything else happens.
                if (cash <= 0) {
                    gameState = 3;
                    ensureDialog((byte) 17);
                    return false;
                }
                // With the re-choice question open, 256 or 8192 empties the seats and returns to
                // the opponent menu. 16384 keeps the same rivals and deals again, going through
                // the purchase prompt when registered mode has no purchase.
                if (dialogs[16] != null) {
                    dialogs[16] = null;
                    switch (keyCode) {
                        case 256:
                        case 8192:
                            gameState = 71;
                            rivalMenu = new GameMenu(this, 0);
                            rivalMenu.chosenCount = 0;
                            Resources.selectImages = null;
                            releaseTileSprites();
                            inGame = false;
                            for (int i = 0; i < 3; ++i) {
                                seatOrder[i] = -1;
                            }
                            rivalMenu.chosenCount = 0;
                            break;
                        case 16384:
                            if (MainMIDlet.registered) {
                                if (!purchased) {
                                    gameState = 4;
                                    ensureDialog((byte) 18);
                                } else {
                                    gameState = 5;
                                }
                            } else {
                                gameState = 5;
                            }

                            luxuryRedeal = false;
                            createSeats();
                            actionStarted = false;
                            break;
                        default:
                            break;
                    }

                    return false;
                }
                // Without the question, keys 2 and 64 scroll the result text by one font line, and
                // a confirm key works out the next step.
                switch (keyCode) {
                    case 2:
                        resultText.scroll(-MainMIDlet.fontHeight);
                        break;
                    case 64:
                        resultText.scroll(MainMIDlet.fontHeight);
                        break;
                    case 256:
                    case 8192:
                    case 16384:
                        // beatenCount ends up holding how many of the six albums are marked lost.
                        // The loop below then checks the three seated players in order and stops
                        // at the first whose album is lost. seatOrder entries must be 0 to 5 here,
                        // since they index characterBeaten.
                        markUnlockedAlbums();
                        beatenCount = 0;
                        for (int i = 0; i < 6; i++)
                        {
                            if (characterBeaten[i])
                                beatenCount = beatenCount + 1;
                        }
                        for (int i = 0; i < 3; i++) {
                            if (characterBeaten[seatOrder[i]]) {
                                gameState = 2;
                                loadPortrait(seatOrder[i]);
                                announceSeat = i;
                                return false;
                            }
                        }

                        // With no beaten rival seated, the re-choice question opens, and the
                        // branch above handles its keys on the next press.
                        ensureDialog((byte) 16);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // Any key after the full-screen message deals again.
                gameState = 5;
                break;
            case 2:
                // A confirm key after the beaten-rival message empties all three seats and reopens
                // the opponent menu.
                if (keyCode != 8192 && keyCode != 256 && keyCode != 16384) {
                    break;
                }
                for (int i = 0; i < 3; ++i) {
                    seatOrder[i] = -1;
                }
                gameState = 71;
                savedState = -1;
                break;
            case 3:
                // Out of coins: a confirm key resets all progress, saves it and returns to main
                // overlay 0.
                if (keyCode != 8192 && keyCode != 256 && keyCode != 16384) {
                    break;
                }
                resetProgress();
                saveProgress();
                overlay.show(0, 0, this);
                break;
            case 4:
                if (MainMIDlet.registered) {
                    // A confirm with 8192 or 256 only proceeds while there is no session request,
                    // busy flag or animation. Setting busy then blocks repeated confirms. Under
                    // the same idle conditions, 16384 leaves the purchase and returns to overlay
                    // 0.
                    if (keyCode != 8192 && keyCode != 256 || session != null || busy || animation != null) {
                        if (keyCode == 16384 && session == null && !busy && animation == null) {
                            savedState = -1;
                            overlay.show(0, 0, this);
                            mainCommands();
                            playSound(1, -1);
                            saveProgress();
                            inGame = false;
                        }
                        break;
                    }

                    busy = true;
                }
                break;
            case 21:
                switch (keyCode) {
                    case 4:
                        if (!isRiichi) {
                            // The discard cursor wraps within meldTileCount + 1 to handCount, so indices 0 to
                            // meldTileCount are never selectable. With meldTileCount 2 and handCount 13, moving left
                            // from 3 lands on 13. isRiichi freezes the cursor.
                            handCursor = handCursor == meldTileCount + 1 ? handCount : handCursor - 1;
                        }
                        break;
                    case 32:
                        if (!isRiichi) {
                            handCursor = handCursor == handCount ? meldTileCount + 1 : handCursor + 1;
                        }
                        break;
                    case 256:
                        pausePlayer();

                        playSound(3, 1);
                        // The tile and its code are taken before playTile and sortHands receive
                        // the hand, so both refer to the tile handCursor pointed at. discardPile needs
                        // room for every discard, because discardPileSize grows by one each time.
                        currentTile = handCards[handCursor];
                        discardPile[discardPileSize++] = currentTile.id;
                        TileDealer.playTile(this, handCursor);
                        --handCount;
                        // A win check follows each discard unless isRiichi is on. A winning
                        // hand goes to claim state 60 instead of 22.
                        if (!isRiichi && TileDealer.countWinningTiles(handCards) > 0) {
                            gameState = 60;
                            canReady = true;
                            claimResult = nextClaimChoice(0, true);
                        } else {
                            gameState = 22;
                        }

                        // The hand is sorted after the win test, and the cursor returns to slot 14
                        // for the next draw.
                        TileDealer.sortHands(handCards, this);
                        handCursor = 14;
                        if (beforeFirstDiscard) {
                            beforeFirstDiscard = false;
                        }
                        // Each discard ends a turn of item 0's (1) or item 1's (100) view of the
                        // opponents' tiles.
                        if (revealTurns > 0) {
                            revealTurns--;
                        }
                        break;
                    case 16384:
                        infoReturnState = 21;
                        gameState = 70;
                        break;
                    case 2097152:
                        // open the item window
                        for (int i = 0; i < 12; ++i) {
                            // Twelve item buttons are laid out in two rows of six around x = 120.
                            // With itemIconWidth 20, column 0 sits at 120 - 22 * 3 = 54 and column 5
                            // at 120 + 22 * 2 = 164. The second row sits itemIconHeight + 5 below y =
                            // 110.
                            itemCells[i][0] = 120 - (itemIconWidth + 2) * (3 - i % 6);
                            itemCells[i][1] = 110 + (itemIconHeight + 5) * (i / 6);
                        }

                        setBackCommands();
                        // itemListStale is forced true so the owned-item list below is always rebuilt
                        // when the window opens.
                        itemListStale = true;
                        // rebuild the list of owned items
                        if (itemListStale) {
                            itemListStale = false;
                            byte count = 0;

                            // Owned item ids are packed into column 2 of itemCells from row 0,
                            // and ownedItemCount is left as the owned count. With fewer than 12 owned,
                            // -1 marks the end of the list.
                            for (int i = 0; i < 12; ++i) {
                                if (itemCounts[i] != 0) {
                                    itemCells[count][2] = i;
                                    ++count;
                                }
                            }

                            ownedItemCount = count;
                            if (count != 12) {
                                itemCells[count][2] = -1;
                            }

                            saveProgress();
                        }

                        selectedItem = 0;
                        // nextState remembers the turn state, so using or closing an item returns
                        // to it.
                        nextState = gameState;
                        gameState = 64;
                        if (ownedItemCount != 0) { //需要显示道具描述
                            ensureDialog((byte) 13);
                            dialogs[13].setText(itemDescriptions[itemCells[0][2]]);
                            gameState = 64;
                        } else {
                            gameState = 69;
                        }

                        itemListStale = true;
                        break;
                    default:
                        break;
                }
                break;
            case 49:
                // Confirming the loser's line goes to settlement and clears the player's ready
                // state for the next round.
                switch (keyCode) {
                    case 256:
                    case 8192:
                        gameState = 0;

                        clearClaimOptions();
                        isRiichi = false;
                        actionStarted = false;
                        break;
                    default:
                        break;
                }
                break;
            case 60:
                return handleClaimKey(keyCode);
            case 61:
                switch (keyCode) {
                    // Keys 2 and 64 wrap choiceIndex over the listed chows.
                    case 2:
                        if (choiceIndex == 0) {
                            choiceIndex = (byte) (choiceCount - 1);
                        } else {
                            --choiceIndex;
                        }
                        return true;
                    case 64:
                        if (choiceIndex == choiceCount - 1) {
                            choiceIndex = 0;
                        } else {
                            ++choiceIndex;
                        }
                        return true;
                    case 256: //左软键确定暗杠
                        // chowOptions lists the open concealed-kong options as decimal digits: 100
                        // for option 1, 10 for option 2 and 1 for option 3. A mask of 101 offers
                        // options 1 and 3, so choiceIndex 0 picks 1 and any other index picks 3.
                        // The lowest-numbered open option is always at index 0.
                        switch (chowOptions) {
                            case 11:
                                if (choiceIndex == 0) {
                                    choosingChow = false;
                                    chowOptions = 10;
                                    southChow(2);
                                    clearClaimOptions();
                                    gameState = 21;
                                } else {
                                    choosingChow = false;
                                    chowOptions = 1;
                                    southChow(3);
                                    clearClaimOptions();
                                    gameState = 21;
                                }

                                break;
                            case 101:
                                if (choiceIndex == 0) {
                                    choosingChow = false;
                                    chowOptions = 100;
                                    southChow(1);
                                    clearClaimOptions();
                                    gameState = 21;
                                } else {
                                    choosingChow = false;
                                    chowOptions = 1;
                                    southChow(3);
                                    clearClaimOptions();
                                    gameState = 21;
                                }

                                break;
                            case 110:
                                if (choiceIndex == 0) {
                                    choosingChow = false;
                                    chowOptions = 100;
                                    southChow(1);
                                    clearClaimOptions();
                                    gameState = 21;
                                } else {
                                    choosingChow = false;
                                    chowOptions = 10;
                                    southChow(2);
                                    clearClaimOptions();
                                    gameState = 21;
                                }

                                break;
                            case 111:
                                if (choiceIndex == 0) {
                                    choosingChow = false;
                                    chowOptions = 100;
                                    southChow(1);
                                    clearClaimOptions();
                                    gameState = 21;
                                } else if (choiceIndex == 1) {
                                    choosingChow = false;
                                    chowOptions = 10;
                                    southChow(2);
                                    clearClaimOptions();
                                    gameState = 21;
                                } else {
                                    choosingChow = false;
                                    chowOptions = 1;
                                    southChow(3);
                                    clearClaimOptions();
                                    gameState = 21;
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                    case 16384:
                        chowOptions = 0;
                        advanceState();
                        break;
                    default:
                        break;
                }
                return true;
            case 62:
                // A two-way choice kept in claimResult, which keys 4 and 32 toggle between 0 and
                // 1. Confirming 0 sets pendingAction to 2 and shows the win. Confirming 1 drops
                // the tested tile from slot 14, unless the offer came from the player's own draw
                // (nextState 20), and then passes.
                switch (keyCode) {
                    case 4:
                        claimResult--;
                        if (claimResult < 0) {
                            claimResult = 1;
                        }
                        break;
                    case 32:
                        claimResult++;
                        if (claimResult > 1) {
                            claimResult = 0;
                        }
                        break;
                    case 256:
                        if (claimResult == 0) {
                            pendingAction = 2;
                            gameState = 48;
                            break;
                        }
                        if (nextState != 20) {
                            handCards[14] = null;
                            handCount = 13;
                        }
                        advanceState();
                        break;
                    case 16384:
                        if (nextState != 20) {
                            handCards[14] = null;
                            handCount = 13;
                        }
                        advanceState();
                        break;
                    default:
                        break;
                }
                break;
            case 63:
                // Ready confirmation: claimResult 0 declares ready and 1 declines. Either way, the
                // other seats then test the player's discard from gameState 22. Keys 4 and 32
                // toggle the choice.
                if (keyCode == 256) {
                    if (claimResult == 0) {
                        // isRiichi stays on from here; state 49 is where this code clears it
                        // again.
                        isRiichi = true;
                        if (discardPileSize <= 4) earlyReady |= 1 << 2;
                        gameState = 22;
                        break;
                    }
                    gameState = 22;
                    break;
                }
                if (keyCode != 4 && keyCode != 32) {
                    break;
                }
                if (claimResult == 0) {
                    claimResult = 1;
                    break;
                }
                claimResult = 0;
                break;
            case 64:
                switch (keyCode) {
                    case 4:
                        // The selection wraps over the owned items, 0 to ownedItemCount - 1.
                        // itemCells[selectedItem][2] maps the position back to an item id for
                        // the description.
                        if (selectedItem == 0) {
                            selectedItem = ownedItemCount - 1;
                        } else {
                            --selectedItem;
                        }

                        dialogs[13].setText(itemDescriptions[itemCells[selectedItem][2]]);
                        break;
                    case 32:
                        if (selectedItem == ownedItemCount - 1) {
                            selectedItem = 0;
                        } else {
                            ++selectedItem;
                        }

                        dialogs[13].setText(itemDescriptions[itemCells[selectedItem][2]]);
                        break;
                    case 256: //点击道具窗口道具
                        // Items exclude each other in groups. Items 0 and 1 disable each other,
                        // and using any of 3 to 7 disables most of that group. A disabled item
                        // leads to state 69 and is not used up. Each used item lowers its count
                        // and sets itemListStale.
                        switch (itemCells[selectedItem][2]) {
                            case 0:
                                if (enabledButtons[0]) {
                                    // Item 0 reveals the opponents' tiles until the next discard.
                                    ++revealTurns;
                                    gameState = nextState;
                                    itemEquipped[0] = true;
                                    enabledButtons[0] = false;
                                    enabledButtons[1] = false;
                                    --itemCounts[0];
                                    itemListStale = true;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 1:
                                if (enabledButtons[1]) {
                                    revealTurns += 100;
                                    gameState = nextState;
                                    itemEquipped[1] = true;
                                    enabledButtons[0] = false;
                                    enabledButtons[1] = false;
                                    --itemCounts[1];
                                    itemListStale = true;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 2:
                                if (enabledButtons[2]) {
                                    // Item 2 moves to gameState 67, where the player picks a tile
                                    // to throw back before drawing again.
                                    gameState = 67;
                                    itemEquipped[2] = true;
                                    enabledButtons[2] = false;
                                    --itemCounts[2];
                                    itemListStale = true;
                                    ensureDialog((byte) 14);
                                    dialogs[14].setText(itemMessages[4]);
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 3:
                                if (enabledButtons[3]) {
                                    // Item 3 makes the player's payment zero if an opponent wins
                                    // this round.
                                    freeCardActive = true;
                                    gameState = nextState;
                                    itemEquipped[3] = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[3];
                                    itemListStale = true;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 4:
                                if (enabledButtons[4]) {
                                    // Items 4 and 5 add 4 and 2 to multiplierCard, which
                                    // settleRound applies to the player's winnings.
                                    multiplierCard += 4;
                                    gameState = nextState;
                                    itemEquipped[4] = true;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[3] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[4];
                                    itemListStale = true;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 5:
                                if (enabledButtons[4]) {
                                    multiplierCard += 2;
                                    gameState = nextState;
                                    itemEquipped[5] = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[5];
                                    itemListStale = true;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 6:
                                if (enabledButtons[4]) {
                                    // Item 6 only opens the target choice; its count and flags
                                    // change when the target is confirmed in gameState 65.
                                    gameState = 65;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 7:
                                if (enabledButtons[7] && beforeFirstDiscard) { //判定有道具且能使用道具，并流局洗牌
                                    // Item 7 redeals before the first discard. clearRound empties
                                    // the hands, and luxuryRedeal is set after it so that the next
                                    // clearRound keeps the item flags. resetWall deals the new
                                    // hands before the player draws in gameState 20.
                                    clearRound();
                                    luxuryRedeal = true;
                                    TileDealer.shuffleTiles(this);
                                    cardCount = TileDealer.rollDice();
                                    resetWall();
                                    gameState = 20;
                                    --itemCounts[7];
                                    itemEquipped[7] = true;
                                    enabledButtons[7] = false;
                                    itemListStale = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[6] = false;
                                } else {
                                    gameState = 69;
                                }
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                // Items 8 to 11 ask for a target and are used up in gameState 65.
                                ensureDialog((byte) 14);
                                dialogs[14].setText(itemMessages[3]);
                                gameState = 65;
                                break;
                            default:
                                break;
                        }

                        highlightIndex = 0; // 重置上次选中的角色
                        break;
                    case 16384:
                        selectedItem = 0; // 重置上次选中的道具
                        gameState = nextState;
                        break;
                    default:
                        break;
                }
                break;
            case 65:
                switch (keyCode) {
                    case 4:
                        if (highlightIndex == 0) {
                            highlightIndex = 2;
                        } else {
                            --highlightIndex;
                        }
                        break;
                    case 32:
                        if (highlightIndex == 2) {
                            highlightIndex = 0;
                        } else {
                            ++highlightIndex;
                        }
                        break;
                    case 256: //激活道具
                        switch (itemCells[selectedItem][2]) {
                            case 6:
                                // Item 6 sends the player's payment to the chosen seat: 0 East, 1
                                // North, 2 West.
                                blameTarget = (byte) highlightIndex;
                                gameState = 21;
                                itemEquipped[6] = true;
                                enabledButtons[3] = false;
                                enabledButtons[4] = false;
                                enabledButtons[5] = false;
                                enabledButtons[6] = false;
                                --itemCounts[6];
                                itemListStale = true;
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                gameState = 66;
                                // If nextRandom(4) returns 0 to 3, folding 3 into 2 gives
                                // speechLine 6, 7 or 8, with 8 reached by two rolls. Each seated
                                // role's row in speechLines needs at least nine entries.
                                int roll = nextRandom(4);
                                if (roll == 3)
                                    roll = 2;
                                speechLine = roll + 6;
                                --itemCounts[itemCells[selectedItem][2]];
                                itemListStale = true;
                                loadPortrait(seatOrder[highlightIndex]);
                                // Dialogs 1 to 3 must already exist here, since ensureDialog is
                                // not called. The reply shows in gameState 66 until a key returns
                                // to nextState.
                                switch (highlightIndex) {
                                    case 0:
                                        dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
                                        gameState = 66;
                                        break;
                                    case 1:
                                        dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                                        gameState = 66;
                                        break;
                                    case 2:
                                        dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                                        gameState = 66;
                                        break;
                                    default:
                                        break;
                                }

                                selectedItem = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16384:
                        dialogs[13].setText(itemDescriptions[itemCells[selectedItem][2]]);
                        gameState = 64;
                        break;
                    default:
                        break;
                }
                break;
            case 66:
                switch (keyCode) {
                    case 256:
                    case 16384:
                        gameState = nextState;
                        break;
                    default:
                        break;
                }
                break;
            case 67:
                switch (keyCode) {
                    case 4:
                        // This uses the same wrapping range as the discard cursor in state 21,
                        // without the isRiichi check.
                        if (handCursor == meldTileCount + 1) {
                            handCursor = handCount;
                            break;
                        }
                        handCursor--;
                        break;
                    case 32:
                        if (handCursor == handCount) {
                            handCursor = meldTileCount + 1;
                            break;
                        }
                        handCursor++;
                        break;
                    case 256:
                        // Item 2 removes the chosen tile without discarding it, and the player
                        // draws again in gameState 20, which sets handCursor back to 14.
                        TileDealer.removeTile(handCards, handCursor);
                        handCount--;
                        gameState = 20;
                        TileDealer.sortHands(handCards, this);
                        handCursor = -20;
                        break;
                    case 16384:
                        gameState = 64;
                        break;
                    default:
                        break;
                }
                break;
            case 70:
                switch (keyCode) {
                    case 256:
                    case 8192:
                    case 16384:
                        // Reopens overlay 3 for the state saved in infoReturnState when 16384 first
                        // opened it.
                        overlay.show(3, infoReturnState, this);
                        setMenuCommands();
                        break;
                    default:
                        break;
                }
                break;
            case 71:
                // Keys other than 16384 drive the opponent menu. 16384 opens overlay 2 and empties
                // every seat.
                if (keyCode != 16384) {
                    rivalMenu.handleKey(keyCode);
                    break;
                }
                overlay.show(2, 0, this);
                fillBytes(seatOrder);
                break;
            default:
                return false;
        }

        return false;
    }

    /**
     * Sets a new game's starting values: six players at 2500 points, 50 cash, no items, no seated
     * players, and no album unlocks or losses. isRiichi, revealTurns and the item flags are not
     * touched here.
     */
    private void resetProgress() {
        for (int i = 0; i < 6; ++i) {
            characterMoney[i] = 2500;
        }
        cash = 50;

        albumBits = 0;
        loseBits = 0;
        for (int i = 0; i < 12; ++i)
            itemCounts[i] = 0;
        for (int i = 0; i < seatOrder.length; ++i) {
            seatOrder[i] = -1;
        }
        highlightIndex = 0;
        dealerSeat = 0;
        for (int i = 0; i < 6; ++i)
            characterBeaten[i] = false;
        for (int i = 0; i < albumUnlocks.length; ++i) {
            for (int j = 0; j < albumUnlocks[i].length; ++j) {
                albumUnlocks[i][j] = 0;
            }
        }
    }

    /**
     * photoIndex indexes both albumUnlocks and playerNames, so it must be 0 to 5. The level is the
     * highest of 1 to 3 whose unlock entry is 1. Unlocks {1, 1, 0, 1} give 3, and {1, 0, 0, 0}
     * give 0 because entry 0 is never read.
     */
    private void loadPortrait(int character) {
        // highest unlocked level, falling back to 0
        int level;
        for (level = 3; level > 0 && albumUnlocks[character][level] != 1; level--) {}

        rivalImage = null;
        rivalImage = Resources.loadRolImage(playerNames[character], level);
    }

    // The main menu's soft keys: only the left one, 确定.
    private void mainCommands() {
        clearCommands();
        setCommand(commands[1], 0);
    }
    private Button bonusSprite;
    private String promptText;
    private Button softKeyIcons;

	// 在可用的菜单项之间循环移动光标
	private int nextClaimChoice(int index, boolean forward)
	{
		// Moves one step inside 0..5 with wraparound. Moving forward from 5 gives 0, and moving
		// back from 0 gives 5. Indexes 0 to 4 are kept only when their flag is set: chowOptions is
		// nonzero, canPong, canKong, canReady and canWin respectively.
		int lResult = index;
		if (forward)
		{
			// 下一个键
			lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
		}
		else
		{
			// 上一个键
			lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
		}

		// With no flag set, the loop reaches slot 5, which the default branch leaves in place, so
		// the pass slot is returned. With canPong and canWin set, stepping forward from 0 returns
		// 1, and stepping forward from 1 returns 4.
		for (int i = 0; i < 6; ++i)
		{
			switch (lResult)
			{
			case 0:
				if (chowOptions == 0)
				{
					if (forward)
					{
						lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
					}
					else
					{
						lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
					}
				}
				else
				{
					return lResult;
				}
				break;

			case 1:
				if (!canPong)
				{
					if (forward)
					{
						lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
					}
					else
					{
						lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
					}
				}
				else
				{
					return lResult;
				}
				break;

			case 2:
				if (!canKong)
				{
					if (forward)
					{
						lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
					}
					else
					{
						lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
					}
				}
				else
				{
					return lResult;
				}
				break;

			case 3:
				if (!canReady)
				{
					if (forward)
					{
						lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
					}
					else
					{
						lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
					}
				}
				else
				{
					return lResult;
				}
				break;

			case 4:
				if (!canWin)
				{
					if (forward)
					{
						lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
					}
					else
					{
						lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
					}
				}
				else
				{
					return lResult;
				}
				break;

			default:
				break;
			}
		}

		return lResult;

	}

	// 菜单按键处理：左右键移动光标，确定键执行选中的动作
	private boolean handleClaimKey(int keyCode)
	{
		// The method always reports the key as handled.
		{
			switch (keyCode)
			{
			// Keys 4 and 32 move the pointer over the available slots only.
			case 4:
				claimResult = nextClaimChoice(claimResult, false);
				break;
			case 32:
				claimResult = nextClaimChoice(claimResult, true);
				break;
			case 256:
				switch (claimResult)
				{
				case 0:
				{
                    // The chowOptions values listed here only open a choice step with 2 or 3
                    // entries. The three values in the next branch act at once, passing 3, 2 or 1
                    // to southChow.
                    if (chowOptions == 0x6E ||chowOptions ==0x65 || chowOptions ==0B1011)
                    {
                        // The literals are decimal digit patterns written in other bases: 0x6E is
                        // 110, 0x65 is 101, 0B1011 is 11 and 0x6F is 111, and below, 0x64, 0xA and
                        // 0x1 are 100, 10 and 1.
                        choosingChow = true;
                        gameState = 61;
                        choiceIndex = 0;
                        choiceCount = 2;
                    }
                    else if (chowOptions == 0x6F)
                    {
                        choosingChow = true;
                        gameState = 61;
                        choiceIndex = 0;
                        choiceCount = 3;
                    }
                    else if (chowOptions ==0x64 ||chowOptions == 0xA ||chowOptions ==0x1)
                    {
                        //直接刚
                        switch (chowOptions)
                        {
                            case 0x1:
                            {
                                southChow(3);
                                break;
                            }
                            case 0xA:
                            {
                                southChow(2);
                                break;
                            }
                            case 0x64:
                            {
                                southChow(1);
                                break;
                            }
                            default:
                                break;
                        }
                        chowOptions = 0x0;
                        canPong = false;
                        canKong = false;
                        handCursor = 14;
                        gameState = 21;
                        // The cursor ends on the last tile, handCount, after the claimed chow has
                        // joined the hand.
                        handCursor = handCount;
                    }

                    else
                    {
                        highlightIndex = 0;
                    }
                    break;

				} case 1:
				{
                    // 碰，碰可用
                    if (canPong)
                    {
                        // southPong adds the discard to the hand and marks the pong, and the
                        // player then discards in gameState 21.
                        southPong();
                        canPong = false;
                        canKong = false;
                        chowOptions = 0x0;
                        handCursor = 14;
                        // southPong must leave a tile in slot 14, because its screenY is set from
                        // southTilePos[2] minus 5.
                        handCards[handCursor].screenY = southTilePos[2] - 5;
                        handCursor = handCount;
                        gameState = 21;
                    }
                    else
                    {
                        highlightIndex = 0;
                    }
                    break;

				} case 2:
				{
					// 杠，杠可用
					if (canKong)
					{
                        new StringBuffer().append("gangable(handcards, 2) =").append(checkKong(handCards, 2)).toString();

                        // checkKong is called again in each branch, so it must return the
                        // same result for the same hand. A nextState other than 20, or any result
                        // other than 1, 2 or 3, falls through to the last branch.
                        if (nextState == 20 && (checkKong(handCards, 2) == 1))
                        {
                            try {
                                southConcealedKong();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 0x14 is gameState 20, so after this kong the player draws a
                            // replacement tile.
                            gameState = 0x14;
                        }
                        else if ((nextState == 20 ) && (checkKong(handCards, 2)==2))
                        {
                            isAfterKong = true;
                            hasKonged = true;
                            // kongCount is incremented before use, so it always names the newest
                            // entry in melds, and meldTypes uses the same index. The tile at hand
                            // slot 14 must be non-null here.
                            melds[++kongCount] = handCards[14];
                            meldTypes[kongCount] = 2;
                            handCards[14].melded = true;
                            handCards[14].state = 24;
                            TileDealer.removeTile(handCards, 14);
                            // handCount drops by one after the tile leaves the hand. clearClaimOptions
                            // later copies the new handCount into handCursor.
                            --handCount;

                            TileDealer.markPong(handCards, melds[kongCount], false);
                            TileDealer.sortHands(handCards, this);

                            gameState =0x14;

                        }

                        else if ((nextState == 20 && checkKong(handCards, 2 )==3)){
                            swapFoundCard();
                            gameState = 0x14;
                        }else {

                            // A kong on another seat's discard: because gameState is 60 here,
                            // checkKong put the last discard into slot 14. This branch moves it
                            // into melds and takes it off the discard pile.
                            meldTileCount += 3;

                            isAfterKong = true;
                            hasKonged = true;

//把第14张杠牌放入动作牌堆
                            melds[++kongCount] = handCards[14];
                            meldTypes[kongCount] = 2;
                            handCards[14].melded = true;
//手牌中删除第14张杠牌
                            handCards[14]=null;
                            TileDealer.markPong(handCards, melds[kongCount], false);
                            TileDealer.sortHands(handCards, this);
                            --discardPileSize;

                            gameState =0x14;


                        }

                        clearClaimOptions();
					}
					else
					{
						highlightIndex = 0;
					}
					break;
				}

				case 3:
                {
                    // This only acts while canReady is set. It also disables enabledButtons[2] so
                    // the button cannot be confirmed again.
                    if (this.canReady) {
                        this.isRiichi = true;
                        if (discardPileSize <= 4) earlyReady |= 1 << 2;
                        this.enabledButtons[2] = false;
                        gameState = 22;
                        this.canReady = false;
                    }

					break;

				} case 4:
				{
                    if (this.canWin)
                    {
                        this.roundResult = 2;
                        // the discard came from state 12 (East), 34 (West) or 43 (North); 20 is a self-draw
                        this.dealInSeat = nextState == 20 ? 0 : nextState / 10;
                        this.gameState = 48;
                    }

                    break;

				}
				case 5:
				{
                    // The extra slot 14 is dropped and handCount is reset to 13 only when buying was
                    // offered outside state 20.
                    if (this.canWin && nextState != 20) {
                        this.handCards[14] = null;
                        this.handCount = 13;
                    }
                    // This must run before clearClaimOptions, because it reads canReady and
                    // clearClaimOptions clears it.
                    advanceState();
                    clearClaimOptions();

                    break;

				}
				default:
				{
					break;
				}
				}
				// After any confirm the pointer returns to slot 0 for the next offer.
				claimResult = 0;
				break;
			case 16384:
			{
                if (canWin && nextState != 20) {
                    this.handCards[14] = null;
                    this.handCount = 13;
                }
                advanceState();
                clearClaimOptions();

				break;
			}
			default:
			{
				break;
			}
			}
			return true;
		}

	}

    /**
     * Moves nextState to the next state within a turn, or from a turn's last state (x7) to the
     * next seat's draw: 17 to 20, 27 to 30, 37 to 40 and 47 to 10. For example, 12 becomes 13 and
     * 45 becomes 46.
     */
    private void advanceState() {
        // 更新状态
        if ((nextState % 10) == 7)
        {
            if (this.nextState == 17)
            {
                this.nextState = 20;
            }
            if (this.nextState == 27)
            {
                this.nextState = 30;
            }
            if (this.nextState ==37)
            {
                this.nextState =40;
            }
            if (this.nextState ==47)
            {
                this.nextState =10;
            }
        }
        else
        {
            ++this.nextState;
        }

        // While the canReady flag is set, gameState is forced to 22 and the new state is not
        // published. The flag is cleared here, so the next call publishes nextState.
        if(canReady)
        {
            gameState = 22;
            canReady = false;
        }
        else
        {
        gameState = nextState;
        }
    }

    /**
     * Clearing every flag leaves index 5 as the only stop for nextClaimChoice. handCursor ends up equal to
     * the current handCount.
     */
    private void clearClaimOptions() {
        chowOptions = 0x0;
        canPong = false;
        canKong = false;
        canWin = false;
        canReady = false;
        handCursor = handCount;
    }

    /**
     * Loads the face metrics and builds the shared sprites and bitmap texts from
     * Resources.faceImages. Some channel values also set a site string, and one channel rebuilds
     * promptMessages with text read from a bundled resource.
     */
    protected final void prepare()
	{
		try
		{
            Resources.initFaceMetrics();

            // Face image 4 holds six character cells side by side and image 5 holds twelve item
            // icons, so one cell is a sixth or a twelfth of the image width.
            cellWidth = Resources.faceImages[4].getWidth() / 6;
			cellHeight = Resources.faceImages[4].getHeight();

            itemIconWidth = Resources.faceImages[5].getWidth() / 12;
            itemIconHeight = Resources.faceImages[5].getHeight();

            // claimRow counts the steps finished so far. If an exception is caught below, the
            // steps after it are skipped and their fields stay unset.
            claimRow++;
            characterIcons = new
                    Button(Resources.faceImages[4], 6, 1);
            claimRow++;
			bonusSprite = new
                    Button(Resources.faceImages[1], 4, 1);
            claimRow++;
			softKeyIcons = new
                    Button(Resources.faceImages[0], 3, 1);
            claimRow++;

            itemIcons = new

                    Button(Resources.faceImages[5], 12, 1);
            claimRow++;
            disabledItemIcons = new
                    Button(Resources.faceImages[6], 8, 1);
            claimRow++;

			numberFont = new Button(Resources.faceImages[8], 13, 1);
            scoreFont = new Button(Resources.faceImages[9], 10, 1);
			// The 13-character string matches numberFont's 13 frames, and price labels such as
			// "Y:30" and "$:10" are drawn with it. countDisplay covers digits only.
			moneyText = new BitmapText(numberFont, "0123456789$:Y");
            rivalMoneyText = new BitmapText(numberFont, "0123456789$:Y");
            countDisplay = new BitmapText(scoreFont, "0123456789");
            countDisplay.setAnchor(Graphics.BOTTOM | Graphics.RIGHT);

            claimRow++;
			if (MainMIDlet.channel.equals(   "P012000"))
			{
             websiteUrl = "";
			}
            else if (MainMIDlet.channel.equals( "P006000"))
            {
                websiteUrl = "wap.channel-one.example/sort/CompanyInfo.aspx?id=83 ";
            }
            else if (MainMIDlet.channel.equals( "P005000"))
            {
                websiteUrl = "channel-two.example ";
            }

            else if (MainMIDlet.channel.equals( "yicha") )
            {
                websiteUrl = "channel-three.example";
                //短信提示文件读取
                try{
                	// The bundled text is read in one piece, using available() as its length. A
                	// failure leaves promptText empty.
                	InputStream is = this.getClass().getResourceAsStream("/yichaTip.TXT");
                    int   length=   is.available();
                    byte[]   tmpb=   new   byte[length];
                    is.read(tmpb);
                    is.close();
                    promptText=new String(tmpb,"UTF-8");
                }
                catch(Exception e){
                	promptText =  "";
                	e.toString();
                	
                }

                // The rebuilt prompts differ by selectedIndex: a value of 2 picks the first set,
                // and any other value picks the second.
                if(selectedIndex == 2)
                {
                     promptMessages   =   new   String[]{   "尊敬的用户,感谢您使用《一百零八将四方战役》正版，游戏试玩已结束，只需发送短信秘籍"+"2"+"条（"+promptText+"）,即可以永久使用，是否发送？"    ,    //0
                             "只需发送短信秘籍2条（"+promptText+"）即可获得200游戏币。是否发送？",   //1
                             "只需发送短信秘籍2条（"+promptText+"）即可获得200道具币。是否发送？",                                                     //2
                             "打败您游戏中的美女对手或拥有足够的道具币方可浏览此相册，道具币不足了么？只需发送短信秘籍2条（"+promptText+"）即可获得200道具币。是否发送？",        //3
                             "您买不起它，您的口袋没有足够的道具币。只需发送短信秘籍2条（"+promptText+"）即可获得200道具币。是否发送？",                         //4
                             "您的游戏币余额不足.无法继续进行.是否获得游戏币？只需发送短信秘籍2条（"+promptText+"）即可获得200游戏币。是否发送？" //5
                    };

                }else{
                    promptMessages   =   new   String[]{   "尊敬的用户,感谢您使用《一百零八将四方战役》正版，游戏试玩已结束，只需发送短信秘籍"+"1"+"条（"+promptText+"）,即可以永久使用，是否发送？"    ,    //0
                            "只需发送短信秘籍1条（"+promptText+"）即可获得200游戏币。是否发送？",   //1
                            "只需发送短信秘籍1条（"+promptText+"）即可获得200道具币。是否发送？",                                                     //2
                            "打败您游戏中的美女对手或拥有足够的道具币方可浏览此相册，道具币不足了么？只需发送短信秘籍2条（"+promptText+"）即可获得200道具币。是否发送？",        //3
                            "您买不起它，您的口袋没有足够的道具币。只需发送短信秘籍1条（"+promptText+"）即可获得200道具币。是否发送？",                         //4
                            "您的游戏币余额不足.无法继续进行.是否获得游戏币？只需发送短信秘籍1条（"+promptText+"）即可获得200游戏币。是否发送？"      //5
                           };
                }

            }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }

    // Within a seat's turn the next state follows; from x7 play passes to the next seat's draw.
    private void advanceTurn() {
        nextState = gameState;
        advanceState();
    }
	private boolean waiting;
	private int delay;
	private boolean dealing;
	private int cursor;
	private MenuItem claimedTile;
	public int wallEnd;
	private int tick;
	public int roundNumber;
	public int dealer;
	public int wallStart;
	private boolean awaitingClaim;
	private int menuIndex;
	private byte claimEffect;
	private int animX;
	private int animY;
	private int stake;
	private int fanCount;
	private int baseStake;
	private int multiplierCard;
	private int frameCount;
	private int blinkCount;
	private int selectX;
	private int selectY;
	private int hintTimer;
	private int hintIndex;
	private int popupTimer;
	private int popupIndex;
	private int scrollPos;
	private int claimTimer;
	private int drawTimer;
	/**
	 * -1 means no blame card; 0, 1 and 2 shift the player's payment to east, north and west, in
	 * seatOrder order.
	 */
	private byte blameTarget;
	private boolean soundOn;
	private int groupCount;
	private boolean usePresetWall;
	public int stage;

	/** Builds the fan summary of the winning hand and pays out the round. */
	private void settleRound() {
		// A hand with no scoring patterns counts as a chicken hand.
		fanCount = GameFlags.countFan();
		if (fanCount == 0) {
			GameFlags.chickenHand = true;
		}
		// The summary opens with one fixed line and gains one line per set flag, with the wind and
		// dragon counts written in. The total below adds 1 for that opening line.
		String summary = "\u80e11\u756a\n";
		if (GameFlags.chickenHand) {
			summary = summary + "\u9e21\u80e10\u756a\n";
		}
		if (GameFlags.allChows) {
			summary = summary + "\u5e73\u80e11\u756a\n";
		}
		if (GameFlags.eyes) {
			summary = summary + "\u5c061\u756a\n";
		}
		if (GameFlags.closedFive) {
			summary = summary + "\u5361\u4e941\u756a\n";
		}
		if (GameFlags.oldYoung) {
			summary = summary + "\u8001\u5c111\u756a\n";
		}
		if (GameFlags.windFan > 0) {
			summary = summary + "\u98ce\u724c" + GameFlags.windFan + "\u756a\n";
		}
		if (GameFlags.twoKongs) {
			summary = summary + "\u4e24\u67601\u756a\n";
		}
		if (GameFlags.selfDrawn) {
			summary = summary + "\u81ea\u64781\u756a\n";
		}
		if (GameFlags.concealedHand) {
			summary = summary + "\u95e8\u6e051\u756a\n";
		}
		if (GameFlags.missingFive) {
			summary = summary + "\u7f3a\u4e941\u756a\n";
		}
		if (GameFlags.noTerminals) {
			summary = summary + "\u77ed\u5e7a1\u756a\n";
		}
		if (GameFlags.riichi) {
			summary = summary + "\u7acb\u76f41\u756a\n";
		}
		if (GameFlags.singleWait) {
			summary = summary + "\u72ec\u542c1\u756a\n";
		}
		if (GameFlags.missingSuit) {
			summary = summary + "\u7f3a\u95e81\u756a\n";
		}
		if (GameFlags.dragonFan > 0) {
			summary = summary + "\u4e09\u5143\u724c" + GameFlags.dragonFan + "\u756a\n";
		}
		if (GameFlags.pureFourPungs) {
			summary = summary + "\u6e05\u56db\u78b01\u756a\n";
		}
		if (GameFlags.fourInOne) {
			summary = summary + "\u56db\u5f52\u4e001\u756a\n";
		}
		if (GameFlags.kongBloom) {
			summary = summary + "\u6760\u4e0a\u5f00\u82b11\u756a\n";
		}
		if (GameFlags.lastTileDraw) {
			summary = summary + "\u6d77\u5e95\u635e\u67081\u756a\n";
		}
		if (GameFlags.mixedTerminals) {
			summary = summary + "\u6df7\u8001\u59342\u756a\n";
		}
		if (GameFlags.threeConcealedPungs) {
			summary = summary + "\u4e09\u6697\u523b2\u756a\n";
		}
		if (GameFlags.threeShiftedPungs) {
			summary = summary + "\u4e09\u8fde\u523b2\u756a\n";
		}
		if (GameFlags.threeSimilarPungs) {
			summary = summary + "\u4e09\u76f8\u523b2\u756a\n";
		}
		if (GameFlags.fourInTwo) {
			summary = summary + "\u56db\u5f52\u4e8c2\u756a\n";
		}
		if (GameFlags.halfMeldedHand) {
			summary = summary + "\u534a\u6c42\u4eba2\u756a\n";
		}
		if (GameFlags.mixedOutsideHand) {
			summary = summary + "\u6df7\u5e26\u5e7a2\u756a\n";
		}
		if (GameFlags.fullyMeldedHand) {
			summary = summary + "\u5168\u6c42\u4eba3\u756a\n";
		}
		if (GameFlags.pureTerminals) {
			summary = summary + "\u6e05\u5e7a\u4e5d3\u756a\n";
		}
		if (GameFlags.threeSimilarChows) {
			summary = summary + "\u4e09\u76f8\u90223\u756a\n";
		}
		if (GameFlags.allPungs) {
			summary = summary + "\u5bf9\u5bf9\u80e13\u756a\n";
		}
		if (GameFlags.pureStraight) {
			summary = summary + "\u4e00\u6761\u9f993\u756a\n";
		}
		if (GameFlags.concealedSelfDrawn) {
			summary = summary + "\u95e8\u6e05\u81ea\u64783\u756a\n";
		}
		if (GameFlags.halfFlush) {
			summary = summary + "\u6df7\u4e00\u82723\u756a\n";
		}
		if (GameFlags.fourInFour) {
			summary = summary + "\u56db\u5f52\u56db4\u756a\n";
		}
		if (GameFlags.earthlyReady) {
			summary = summary + "\u5730\u542c4\u756a\n";
		}
		if (GameFlags.littleThreeDragons) {
			summary = summary + "\u5c0f\u4e09\u51435\u756a\n";
		}
		if (GameFlags.sevenPairs) {
			summary = summary + "\u4e03\u5bf9\u5b507\u756a\n";
		}
		if (GameFlags.heavenlyReady) {
			summary = summary + "\u5929\u542c8\u756a\n";
		}
		if (GameFlags.bigThreeDragons) {
			summary = summary + "\u5927\u4e09\u514310\u756a\n";
		}
		if (GameFlags.threeKongs) {
			summary = summary + "\u4e09\u676010\u756a\n";
		}
		if (GameFlags.fullOutside) {
			summary = summary + "\u5168\u5e2610\u756a\n";
		}
		if (GameFlags.threeNumbers) {
			summary = summary + "\u4e09\u657010\u756a\n";
		}
		if (GameFlags.earthlyHand) {
			summary = summary + "\u5730\u80e110\u756a\n";
		}
		if (GameFlags.humanHand) {
			summary = summary + "\u4eba\u80e110\u756a\n";
		}
		if (GameFlags.fullFlush) {
			summary = summary + "\u6e05\u4e00\u827210\u756a\n";
		}
		if (GameFlags.doubleDragonHug) {
			summary = summary + "\u53cc\u9f99\u62b110\u756a\n";
		}
		if (GameFlags.allTwoFiveEight) {
			summary = summary + "\u5168\u5c06\u78b020\u756a\n";
		}
		if (GameFlags.littleFourWinds) {
			summary = summary + "\u5c0f\u56db\u559c20\u756a\n";
		}
		if (GameFlags.heavenlyHand) {
			summary = summary + "\u5929\u80e120\u756a\n";
		}
		if (GameFlags.twoNumbers) {
			summary = summary + "\u4e24\u657020\u756a\n";
		}
		if (GameFlags.fourConcealedPungs) {
			summary = summary + "\u56db\u6697\u523b30\u756a\n";
		}
		if (GameFlags.allHonors) {
			summary = summary + "\u5b57\u4e00\u827240\u756a\n";
		}
		if (GameFlags.nineGates) {
			summary = summary + "\u4e5d\u83b2\u5b9d\u706f40\u756a\n";
		}
		if (GameFlags.fourShiftedPungs) {
			summary = summary + "\u56db\u8fde\u523b40\u756a\n";
		}
		if (GameFlags.fourKongs) {
			summary = summary + "\u56db\u676040\u756a\n";
		}
		if (GameFlags.allTerminals) {
			summary = summary + "\u6e05\u8001\u593440\u756a\n";
		}
		if (GameFlags.bigFourWinds) {
			summary = summary + "\u5927\u56db\u559c40\u756a\n";
		}
		if (GameFlags.thirteenOrphans) {
			summary = summary + "\u5341\u4e09\u5e7a40\u756a\n";
		}
		String result = summary + "\u5171:" + (fanCount + 1) + "\u756a\n";
		// At most one card note is appended, checked in this order: the free card when the player
		// did not win, the multiplier when the player won, and the blame card when the player did
		// not win.
		if (freeCardActive && roundResult != 2) {
			result = result + "\u514d\u8d39\u5361\u751f\u6548";
		} else if (multiplierCard != 0 && roundResult == 2) {
			result = result + multiplierCard + "\u500d\u5361\u751f\u6548";
		} else if (blameTarget != -1 && roundResult != 2) {
			result = result + "\u5ac1\u7978\u5361\u751f\u6548\uff0c\u5ac1\u7978\u7ed9" +
					characterNames[seatOrder[blameTarget]];
		}
		resultText.setText(result);
		resultText.setScrollOffset(0);
		resultText.setWidth((smallPanelBottomSpace - 10) / MainMIDlet.fontHeight * MainMIDlet.fontHeight);
		resultText.setOrigin(15, smallPanelTop + 8);
		// Worked example with baseStake 1 and fanCount 3, so stake is 4. A self-drawn win gives
		// the winner 24 and every other seat -8. A win on a discard gives the winner 16, the
		// discarder -8 and the other two -4 each. Both cases sum to zero.
		stake = baseStake + fanCount;
		// dealInSeat 0 means a self-drawn win: all three others pay double
		if (roundResult == 1) {
			if (dealInSeat == 0) {
				eastGain = 6 * stake;
				southGain = -2 * stake;
				westGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				eastGain = 4 * stake;
				if (dealInSeat == 2) {
					southGain = -2 * stake;
					westGain = -stake;
					northGain = -stake;
				} else if (dealInSeat == 3) {
					southGain = -stake;
					westGain = -2 * stake;
					northGain = -stake;
				} else if (dealInSeat == 4) {
					southGain = -stake;
					westGain = -stake;
					northGain = -2 * stake;
				}
			}
			// Item effects on the player's loss are applied only when an opponent wins.
			applyBlameCard();
		} else if (roundResult == 2) {
			if (dealInSeat == 0) {
				southGain = 6 * stake;
				eastGain = -2 * stake;
				westGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				southGain = 4 * stake;
				if (dealInSeat == 1) {
					eastGain = -2 * stake;
					westGain = -stake;
					northGain = -stake;
				} else if (dealInSeat == 3) {
					eastGain = -stake;
					westGain = -2 * stake;
					northGain = -stake;
				} else if (dealInSeat == 4) {
					eastGain = -stake;
					westGain = -stake;
					northGain = -2 * stake;
				}
			}
		} else if (roundResult == 3) {
			if (dealInSeat == 0) {
				westGain = 6 * stake;
				eastGain = -2 * stake;
				southGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				westGain = 4 * stake;
				if (dealInSeat == 1) {
					eastGain = -2 * stake;
					southGain = -stake;
					northGain = -stake;
				} else if (dealInSeat == 2) {
					eastGain = -stake;
					southGain = -2 * stake;
					northGain = -stake;
				} else if (dealInSeat == 4) {
					eastGain = -stake;
					southGain = -stake;
					northGain = -2 * stake;
				}
			}
			applyBlameCard();
		} else if (roundResult == 4) {
			if (dealInSeat == 0) {
				northGain = 6 * stake;
				eastGain = -2 * stake;
				southGain = -2 * stake;
				westGain = -2 * stake;
			} else {
				northGain = 4 * stake;
				if (dealInSeat == 1) {
					eastGain = -2 * stake;
					southGain = -stake;
					westGain = -stake;
				} else if (dealInSeat == 2) {
					eastGain = -stake;
					southGain = -2 * stake;
					westGain = -stake;
				} else if (dealInSeat == 3) {
					eastGain = -stake;
					southGain = -stake;
					westGain = -2 * stake;
				}
			}
			applyBlameCard();
		}
		// A player can lose no more than the money they have left
		eastPlayer.money += eastGain;
		if (characterMoney[seatOrder[0]] + eastGain <= 0) {
			eastGain = -characterMoney[seatOrder[0]];
			characterMoney[seatOrder[0]] = 0;
		} else {
			characterMoney[seatOrder[0]] += eastGain;
		}
		westPlayer.money += westGain;
		if (characterMoney[seatOrder[2]] + westGain <= 0) {
			westGain = -characterMoney[seatOrder[2]];
			characterMoney[seatOrder[2]] = 0;
		} else {
			characterMoney[seatOrder[2]] += westGain;
		}
		northPlayer.money += northGain;
		if (characterMoney[seatOrder[1]] + northGain <= 0) {
			northGain = -characterMoney[seatOrder[1]];
			characterMoney[seatOrder[1]] = 0;
		} else {
			characterMoney[seatOrder[1]] += northGain;
		}
		// When the player won, the player's take is recomputed from the capped losses, so it is
		// only what the opponents could pay. In the example above, a 24 win becomes 5 + 8 + 8 =
		// 21.
		if (southGain > 0) {
			southGain = -eastGain - westGain - northGain;
		}
		// The multiplier item scales the player's win after that cap.
		if (multiplierCard != 0 && roundResult == 2) {
			southGain *= multiplierCard;
		}
		// A loss is taken from cash without a cap, so cash can go below 0 and lead to the
		// out-of-coins path.
		cash += southGain;
		// Lay the winner's hand face up along the bottom row
		if (roundResult == 1) {
			// Stops at the first empty slot. MenuItem i sits at x = 16*i - 8, so tile 1 is at 8 and
			// tile 14 at 216.
			for (int i = 1; i <= 14 && eastPlayer.hand[i] != null; i++) {
				// The winner's seat-specific tile states, here 11 and 13, are changed to 21 and
				// 23, and each tile gets a position on the result row.
				if (eastPlayer.hand[i].state == 11) {
					eastPlayer.hand[i].state = 21;
				} else if (eastPlayer.hand[i].state == 13) {
					eastPlayer.hand[i].state = 23;
				}
				eastPlayer.hand[i].screenX = 2 + (i << 4) - 10;
				eastPlayer.hand[i].screenY = 200;
			}
			TileDealer.updateTilePositions(eastPlayer.melds, eastPlayer.hand);
		} else if (roundResult == 2) {
			for (int i = 1; i <= 14 && handCards[i] != null; i++) {
				handCards[i].screenX = 2 + (i << 4) - 10;
				handCards[i].screenY = 200;
			}
			TileDealer.updateTilePositions(melds, handCards);
		} else if (roundResult == 3) {
			for (int i = 1; i <= 14 && westPlayer.hand[i] != null; i++) {
				if (westPlayer.hand[i].state == 31) {
					westPlayer.hand[i].state = 21;
				} else if (westPlayer.hand[i].state == 33) {
					westPlayer.hand[i].state = 23;
				}
				westPlayer.hand[i].screenX = 2 + (i << 4) - 10;
				westPlayer.hand[i].screenY = 200;
			}
			TileDealer.updateTilePositions(westPlayer.melds, westPlayer.hand);
		} else if (roundResult == 4) {
			for (int i = 1; i <= 14 && northPlayer.hand[i] != null; i++) {
				if (northPlayer.hand[i].state == 41) {
					northPlayer.hand[i].state = 21;
				} else if (northPlayer.hand[i].state == 43) {
					northPlayer.hand[i].state = 23;
				}
				northPlayer.hand[i].screenX = 2 + (i << 4) - 10;
				northPlayer.hand[i].screenY = 200;
			}
			TileDealer.updateTilePositions(northPlayer.melds, northPlayer.hand);
		}
		// East, north and west are checked in that order. announceSeat must hold the characterBeaten
		// character before handleBankrupt runs. South is not checked here.
		if (eastPlayer.money <= 0) {
			characterBeaten[eastPlayer.characterId] = true;
			announceSeat = seatOrder[0];
			handleBankrupt(seatOrder[0]);
		}
		if (northPlayer.money <= 0) {
			characterBeaten[northPlayer.characterId] = true;
			announceSeat = seatOrder[1];
			handleBankrupt(seatOrder[1]);
		}
		if (westPlayer.money <= 0) {
			characterBeaten[westPlayer.characterId] = true;
			announceSeat = seatOrder[2];
			handleBankrupt(seatOrder[2]);
		}
	}

	/** Shifts the player's payment to the blamed seat, or cancels it with the free card. */
	private void applyBlameCard() {
		if (blameTarget >= 0) {
			// Example: West wins on the player's discard with stake 4, so the player owes 8 and
			// East 4. With blameTarget 0, East's gain becomes -12 and the player's becomes 0.
			if (blameTarget == 0) {
				eastGain += southGain;
				southGain = 0;
				return;
			}
			if (blameTarget == 1) {
				northGain += southGain;
				southGain = 0;
				return;
			}
			if (blameTarget == 2) {
				westGain += southGain;
				southGain = 0;
				return;
			}
		} else if (freeCardActive) {
			southGain = 0;
		}
	}

	private void resetWall() {
		wallStart = 136;
		if (usePresetWall) {
			TileDealer.dealOpeningHands(this);
		} else {
			TileDealer.dealTiles(this, wallStart);
		}
		// The wall end sits 14 tiles past the start, wrapping after tile 136
		wallEnd = wallStart;
		// Starting from 136, the first step wraps to 1, so wallEnd ends at 14.
		for (int i = 1; i <= 14; i++) {
			wallEnd++;
			if (wallEnd == 137) {
				wallEnd = 1;
			}
		}
		// The drawable count restarts at 85 whichever deal was used.
		wallRemaining = 85;
	}

	/** Lets the west player pong or kong the claimed tile. */
	private void checkWestClaim() {
		int[][] counts = TileDealer.tallyTiles(westPlayer.hand, false);
		if (!westPlayer.isRiichi && counts[claimedTile.suit - 1][claimedTile.rank] == 2) {
			westPong();
			actionType = 1;
			announceSeat = 2;
			claimEffect = 31;
			gameState = 59;
			awaitingClaim = false;
			return;
		}
		if (counts[claimedTile.suit - 1][claimedTile.rank] == 3) {
			westKong();
			actionType = 2;
			announceSeat = 1;
			claimEffect = 30;
			gameState = 59;
			awaitingClaim = false;
			return;
		}
		// Neither claim applies, so play moves on in gameState 10.
		gameState = 10;
	}

	/**
	 * Returns 2 when the 15th tile extends an existing meld, 3 when the south hand
	 * holds four of a kind, 1 when any tile count reaches four, 0 otherwise and -1 on error.
	 */
	private int checkKong(MenuItem[] tiles, int seat) {
		try {
			// An empty 15th slot is filled with the last discarded tile, except in gameState 20.
			if (tiles[14] == null && gameState != 20) {
				tiles[14] = allTiles[discardPile[discardPileSize - 1]];
			}
			// For an opponent, a tile in slot 14 whose suit and rank match a pair in that seat's
			// pongKinds extends a pong.
			if (seat == 1) {
				for (int i = 1; i <= 7; i += 2) {
					if (eastPlayer.pongKinds[i] == tiles[14].suit && eastPlayer.pongKinds[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			} else if (seat == 2) {
				// For the player, only the concealed slots after sortedMeldTileCount are counted,
				// grouped by face (id - 1) % 34. Each tile bumps the first group already holding
				// its face and then opens a group of its own, so a face's first group ends with
				// the face's full count. Four copies bring it to 4.
				int start = sortedMeldTileCount + 1;
				groupCount = 0;
				tileGroups = null;
				tileGroups = new int[14][2];
				for (int t = start; t <= 13; t++) {
					for (int g = 0; g < groupCount; g++) {
						if ((tiles[t].id - 1) % 34 == tileGroups[g][0]) {
							tileGroups[g][1]++;
							break;
						}
					}
					tileGroups[groupCount][0] = (tiles[t].id - 1) % 34;
					tileGroups[groupCount++][1]++;
				}
				for (int g = 0; g < groupCount; g++) {
					// Four of a kind in the concealed south tiles wins over a meld extension;
					// quadKind records which kind it is.
					if (tileGroups[g][1] >= 4) {
						quadKind = tileGroups[g][0];
						return 3;
					}
				}
				for (int i = 1; i <= 7; i += 2) {
					for (int repeat = 1; repeat < 14; repeat++) {
						if (pongKinds[i] == tiles[14].suit && pongKinds[i + 1] == tiles[14].rank) {
							return 2;
						}
					}
				}
			} else if (seat == 3) {
				for (int i = 1; i <= 7; i += 2) {
					if (westPlayer.pongKinds[i] == tiles[14].suit && westPlayer.pongKinds[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			} else if (seat == 4) {
				for (int i = 1; i <= 7; i += 2) {
					if (northPlayer.pongKinds[i] == tiles[14].suit && northPlayer.pongKinds[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			}
			// For any seat, four copies of one suit and rank anywhere in the hand, as counted by
			// tallyTiles, give a concealed kong.
			int[][] counts = TileDealer.tallyTiles(tiles, false);
			for (int suit = 0; suit <= 4; suit++) {
				for (int rank = 1; rank <= 9; rank++) {
					if (counts[suit][rank] == 4) {
						return 1;
					}
				}
			}
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Adds the discard to the player's hand as a chow. Position 1, 2 or 3 is the shape that
	 * scoreSequences scored as 100, 10 or 1. markChow marks the meld tiles, sortHands reorders the
	 * hand, and the tile leaves the discard pile.
	 */
	private void southChow(int position) {
		meldTileCount += 3;
		hasClaimed = true;
		handCards[++handCount] = currentTile;
		currentTile.state = 24;
		currentTile.screenX = southTilePos[1];
		currentTile.screenY = southTilePos[2];
		TileDealer.markChow(handCards, currentTile, position);
		TileDealer.sortHands(handCards, this);
		discardPileSize--;
	}

	/**
	 * The same as southChow for West, with a chow sound and tile state 33.
	 */
	private void westChow(int position) {
		westPlayer.meldTileCount += 3;
		pausePlayer();
		playSound(4, 1);
		westPlayer.hasClaimed = true;
		westPlayer.hand[++westPlayer.handCount] = currentTile;
		currentTile.state = 33;
		currentTile.screenX = westTilePos[1];
		currentTile.screenY = westTilePos[2];
		TileDealer.markChow(westPlayer.hand, currentTile, position);
		TileDealer.sortHands(westPlayer.hand, this);
		discardPileSize--;
	}

	/**
	 * North's version, with tile state 43.
	 */
	private void northChow(int position) {
		northPlayer.meldTileCount += 3;
		pausePlayer();
		playSound(4, 1);
		northPlayer.hasClaimed = true;
		northPlayer.hand[++northPlayer.handCount] = currentTile;
		currentTile.state = 43;
		currentTile.screenX = northTilePos[1];
		currentTile.screenY = northTilePos[2];
		TileDealer.markChow(northPlayer.hand, currentTile, position);
		TileDealer.sortHands(northPlayer.hand, this);
		discardPileSize--;
	}

    // A character who has lost all her money is beaten; the save keeps it.
    private void handleBankrupt(byte character) {
        characterBeaten[character] = true;
        saveProgress();
    }
    private int westAddCount;
    private int southAddCount;
    public Image albumBg;
    public int itemCoins;

    // East claims the current tile as a pong.
    private void eastPong() {
        // The same three points are added to meldTileCount for a pong and for a kong.
        eastPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(5, 1);
        eastPlayer.hasClaimed = true;

        int i;
        // Finds the first free slot in 1..7; if all are taken, i ends at 8 and slots 8 and 9 are
        // written, so pongKinds needs at least 10 entries.
        for (i = 1; i <= 7; i++) {
            if (eastPlayer.pongKinds[i] == 0) {
                break;
            }
        }
        // The kind is stored as a suit and rank pair so that checkKong can later recognise a drawn
        // tile of the same kind as an added kong.
        eastPlayer.pongKinds[i] = currentTile.suit;
        eastPlayer.pongKinds[i + 1] = currentTile.rank;
        eastPlayer.handCount++;
        eastPlayer.hand[eastPlayer.handCount] = currentTile;
        currentTile.state = 0xd;
        currentTile.screenX = eastTilePos[1];
        currentTile.screenY = eastTilePos[2];

        TileDealer.markPong(eastPlayer.hand, currentTile, true);
        TileDealer.sortHands(eastPlayer.hand, this);
        // The caller in updateTable replaces this state with the announcement state and sends East
        // to 11 afterwards.
        gameState = 0xb;
        discardPileSize--;

    }

    // South claims the current tile as a pong.
    private void southPong() {
        // The player's pong uses the same pair bookkeeping in pongKinds and tile state 24, with no
        // sound and no state change; handleClaimKey sets the discard state.
        meldTileCount += 3;
        hasClaimed = true;
        int i;
        for (i = 1; i <= 7; i++) {
            if (pongKinds[i] == 0) {
                break;
            }
        }
        pongKinds[i] = currentTile.suit;
        pongKinds[i + 1] = currentTile.rank;
        handCount++;
        handCards[handCount] = currentTile;
        currentTile.state = 0x18;
        currentTile.screenX = southTilePos[1];
        currentTile.screenY = southTilePos[2];

        TileDealer.markPong(handCards, currentTile, true);
        TileDealer.sortHands(handCards, this);
        // South has no gameState change here. It blocks its own discard through canPong instead.
        canPong = false;
        discardPileSize--;
    }

    // West claims the current tile as a pong.
    private void westPong() {
        westPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(5, 1);
        westPlayer.hasClaimed = true;

        int i;
        for (i = 1; i <= 7; i++) {
            if (westPlayer.pongKinds[i] == 0) {
                break;
            }
        }
        westPlayer.pongKinds[i] = currentTile.suit;
        westPlayer.pongKinds[i + 1] = currentTile.rank;
        westPlayer.handCount++;
        westPlayer.hand[westPlayer.handCount] = currentTile;
        currentTile.state = 0x21;
        currentTile.screenX = westTilePos[1];
        currentTile.screenY = westTilePos[2];

        TileDealer.markPong(westPlayer.hand, currentTile, true);
        TileDealer.sortHands(westPlayer.hand, this);
        discardPileSize--;
    }

    // North claims the current tile as a pong.
    private void northPong() {
        northPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(5, 1);
        northPlayer.hasClaimed = true;

        int i;
        for (i = 1; i <= 7; i++) {
            if (northPlayer.pongKinds[i] == 0) {
                break;
            }
        }
        northPlayer.pongKinds[i] = currentTile.suit;
        northPlayer.pongKinds[i + 1] = currentTile.rank;
        northPlayer.handCount++;
        northPlayer.hand[northPlayer.handCount] = currentTile;
        currentTile.state = 0x2b;
        currentTile.screenX = northTilePos[1];
        currentTile.screenY = northTilePos[2];

        TileDealer.markPong(northPlayer.hand, currentTile, true);
        TileDealer.sortHands(northPlayer.hand, this);
        discardPileSize--;
    }

    // East claims the current tile as an exposed kong.
    private void eastKong() {
        // Each seat keeps its own gameState after a kong: east 0xa, west 0x1e, north 0x28.
        eastPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(6, 1);
        eastPlayer.isAfterKong = true;
        eastPlayer.hasKonged = true;
        eastPlayer.melds[++eastPlayer.kongCount] = currentTile;
        eastPlayer.meldTypes[eastPlayer.kongCount] = 3;
        currentTile.state = 0xd;
        currentTile.screenX = 0;
        currentTile.screenY = 0;
        currentTile.melded = true;

        TileDealer.markPong(eastPlayer.hand, currentTile, false);
        TileDealer.sortHands(eastPlayer.hand, this);
        // Keeps wallTail in 1..136: 136 wraps to 1 and any lower value steps up by one. West's
        // increment-then-compare with 0x89 gives the same result.
        if (wallTail == 0x88) {
            wallTail = 1;
        } else {
            wallTail++;
        }
        discardPileSize--;

        gameState = 0xa;
    }

    // West claims the current tile as an exposed kong.
    private void westKong() {
        westPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(6, 1);
        westPlayer.isAfterKong = true;
        westPlayer.hasKonged = true;
        westPlayer.melds[++westPlayer.kongCount] = currentTile;

        westPlayer.meldTypes[westPlayer.kongCount] = 3;
        currentTile.state = 0x21;
        currentTile.screenX = 0;
        currentTile.screenY = 0;
        currentTile.melded = true;

        TileDealer.markPong(westPlayer.hand, currentTile, false);
        TileDealer.sortHands(westPlayer.hand, this);
        discardPileSize--;
        wallTail++;
        if (wallTail == 0x89) {
            wallTail = 1;
        }

        gameState = 0x1e;
    }

    // North claims the current tile as an exposed kong.
    private void northKong() {
        northPlayer.meldTileCount += 3;
        pausePlayer();
        playSound(6, 1);
        northPlayer.isAfterKong = true;
        northPlayer.hasKonged = true;
        northPlayer.melds[++northPlayer.kongCount] = currentTile;

        northPlayer.meldTypes[northPlayer.kongCount] = 3;
        currentTile.state = 0x2b;
        currentTile.screenX = 0;
        currentTile.screenY = 0;
        currentTile.melded = true;

        TileDealer.markPong(northPlayer.hand, currentTile, false);
        TileDealer.sortHands(northPlayer.hand, this);
        discardPileSize--;
        wallTail++;
        if (wallTail == 0x89) {
            wallTail = 1;
        }

        gameState = 0x28;
    }

    // East declares a concealed kong from four equal tiles in its hand.
    private void eastConcealedKong() {
        pausePlayer();
        playSound(6, 1);
        eastPlayer.meldTileCount += 3;
        int suit = 0, rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(eastPlayer.hand, false);

        // find a suit/rank held four times
        for (int i = 0; i <= 4; i++) {
            for (int j = 1; j <= 9; j++) {
                if (counts[i][j] == 4) {
                    suit = i + 1;
                    rank = j;
                    break;
                }
            }
        }

        // locate one of those tiles among the unexposed hand tiles
        for (int i = 14; i > 0; i--) {
            if (eastPlayer.hand[i].melded) {
                break;
            }
            if (eastPlayer.hand[i].suit != suit || eastPlayer.hand[i].rank != rank) {
                continue;
            }

            col = i;
            break;
        }

        {
            eastPlayer.isAfterKong = true;
            eastPlayer.hasKonged = true;
            // One tile of the quad becomes a kind-1 meld entry and is removed from the hand, and
            // markPong marks the remaining three as melded.
            eastPlayer.melds[++eastPlayer.kongCount] = eastPlayer.hand[col];

            eastPlayer.meldTypes[eastPlayer.kongCount] = 1;
            eastPlayer.melds[eastPlayer.kongCount].melded = true;
            TileDealer.removeTile(eastPlayer.hand, col);

            TileDealer.markPong(eastPlayer.hand, eastPlayer.melds[eastPlayer.kongCount], false);
            TileDealer.sortHands(eastPlayer.hand, this);
        }
        gameState = 10;
    }

    // South declares a concealed kong from four equal tiles in its hand.
    private void southConcealedKong() {
        meldTileCount += 3;
        int suit = 0;
        int rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(handCards, false);

        // find a suit/rank held four times
        for (int i = 0; i <= 4; i++) {
            for (int j = 1; j <= 9; j++) {
                if (counts[i][j] == 4) {
                    suit = i + 1;
                    rank = j;
                    break;
                }
            }
        }
        for (int i = 14; i > 0; i--) {
            if (handCards[i].melded) {
                break;
            }
            if (handCards[i].suit == suit && handCards[i].rank == rank) {
                col = i;
                break;
            }
        }

        isAfterKong = true;
        hasKonged = true;
        kongCount++;
        melds[kongCount] = handCards[col];

        meldTypes[kongCount] = 1;
        melds[kongCount].melded = true;
        TileDealer.removeTile(handCards, col);

        // Unlike the opponents' versions, this one lowers handCount for the removed tile.
        handCount--;
        TileDealer.markPong(handCards, melds[kongCount], false);
        TileDealer.sortHands(handCards, this);

    }

    /**
     * Counts the occupied slots 1 to 18 of a hand.
     */
    public static int countTiles(MenuItem tiles[]) {
        int count = 0;
        for (int i = 1; i < 19; i++) {
            if (tiles[i] != null) {
                count++;
            }
        }

        return count;
    }

    // West declares a concealed kong from four equal tiles in its hand.
    private void westConcealedKong() {
        pausePlayer();
        playSound(6, 1);
        westPlayer.meldTileCount += 3;
        int suit = 0;
        int rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(westPlayer.hand, false);

        // find a suit/rank held four times
        for (int i = 0; i <= 4; i++) {
            for (int j = 1; j <= 9; j++) {
                if (counts[i][j] == 4) {
                    suit = i + 1;
                    rank = j;
                    break;
                }
            }
        }

        for (int i = 14; i > 0; i--) {
            if (westPlayer.hand[i].melded) {
                break;
            }

            if (westPlayer.hand[i].suit == suit && westPlayer.hand[i].rank == rank) {

                col = i;
                break;
            }
        }

        westPlayer.isAfterKong = true;
        westPlayer.hasKonged = true;
        westPlayer.melds[++westPlayer.kongCount] = westPlayer.hand[col];

        westPlayer.meldTypes[westPlayer.kongCount] = 1;
        westPlayer.melds[westPlayer.kongCount].melded = true;
        TileDealer.removeTile(westPlayer.hand, col);

        TileDealer.markPong(westPlayer.hand, westPlayer.melds[westPlayer.kongCount], false);
        TileDealer.sortHands(westPlayer.hand, this);
        // After a concealed kong, West's wall position moves on by one, wrapping from 137 to 1,
        // and West draws a replacement in state 30.
        wallTail++;
        if (wallTail == 0x89) {
            wallTail = 1;
        }

        gameState = 0x1e;
    }

    // North declares a concealed kong from four equal tiles in its hand.
    private void northConcealedKong() {
        pausePlayer();
        playSound(6, 1);
        northPlayer.meldTileCount += 3;
        int suit = 0;
        int rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(
                northPlayer.hand, false);

        // find a suit/rank held four times
        for (int i = 0; i <= 4; i++) {
            for (int j = 1; j <= 9; j++) {
                if (counts[i][j] == 4) {
                    suit = i + 1;
                    rank = j;
                    break;
                }
            }
        }

        for (int i = 14; i > 0; i--) {
            if (northPlayer.hand[i].melded) {
                break;
            }

            if (northPlayer.hand[i].suit == suit && northPlayer.hand[i].rank == rank) {
                col = i;
                break;
            }
        }

        northPlayer.isAfterKong = true;
        northPlayer.hasKonged = true;
        northPlayer.melds[++northPlayer.kongCount] = northPlayer.hand[col];
        northPlayer.meldTypes[northPlayer.kongCount] = 1;
        northPlayer.melds[northPlayer.kongCount]
                .melded = true;
        TileDealer.removeTile(northPlayer.hand, col);
        TileDealer.markPong(northPlayer.hand, northPlayer.melds[northPlayer.kongCount], false);
        TileDealer.sortHands(northPlayer.hand, this);

        wallTail++;
        if (wallTail == 0x89) {
            wallTail = 1;
        }

        gameState = 0x28;
    }

    /**
     * Scores the chow options for the current tile: 100 for a run starting at it,
     * 10 for a run with it in the middle, 1 for a run ending at it.
     */
    private int scoreSequences(int tmpCounts[][]) {
        int numChow = 0;

        // Suits 4 and up have no chows. For a number tile, each shape needs both of its other
        // ranks present in the same suit row of tmpCounts. For example, a 5 with 3, 4, 6 and 7
        // held scores 100 + 10 + 1 = 111. Ranks 1, 2, 8 and 9 check only the shapes that fit
        // within 1 to 9.
        if (currentTile.suit >= 4) {
            return numChow;
        }
        if (currentTile.suit == 1) {
            switch (currentTile.rank) {
                case 1:
                    if (tmpCounts[0][2] > 0 && tmpCounts[0][3] > 0) {
                        numChow += 100;
                    }
                    break;
                case 2:
                    if (tmpCounts[0][3] > 0 && tmpCounts[0][4] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[0][1] > 0 && tmpCounts[0][3] > 0) {
                        numChow += 10;
                    }

                    break;
                case 8:
                    if (tmpCounts[0][6] > 0 && tmpCounts[0][7] > 0) {
                        numChow++;
                    }
                    if (tmpCounts[0][7] > 0 && tmpCounts[0][9] > 0) {
                        numChow += 10;
                    }
                    break;
                case 9:
                    if (tmpCounts[0][8] > 0 && tmpCounts[0][7] > 0) {
                        numChow++;
                    }
                    break;
                default:
                    if (tmpCounts[0][currentTile.rank + 1] > 0 && tmpCounts[0][currentTile.rank + 2] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[0][currentTile.rank - 1] > 0 && tmpCounts[0][currentTile.rank + 1] > 0) {
                        numChow += 10;
                    }
                    if (tmpCounts[0][currentTile.rank - 1] > 0 && tmpCounts[0][currentTile.rank - 2] > 0) {
                        numChow++;
                    }
                    break;
            }
        } else if (currentTile.suit == 2) {
            switch (currentTile.rank) {
                case 1:
                    if (tmpCounts[1][2] > 0 && tmpCounts[1][3] > 0) {
                        numChow += 100;
                    }
                    break;
                case 2:
                    if (tmpCounts[1][3] > 0 && tmpCounts[1][4] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[1][1] > 0 && tmpCounts[1][3] > 0) {
                        numChow += 10;
                    }
                    break;
                case 8:
                    if (tmpCounts[1][6] > 0 && tmpCounts[1][7] > 0) {
                        numChow++;
                    }
                    if (tmpCounts[1][7] > 0 && tmpCounts[1][9] > 0) {
                        numChow += 10;
                    }
                    break;
                case 9:
                    if (tmpCounts[1][8] > 0 && tmpCounts[1][7] > 0) {
                        numChow++;
                    }
                    break;
                default:
                    if (tmpCounts[1][currentTile.rank + 1] > 0 && tmpCounts[1][currentTile.rank + 2] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[1][currentTile.rank - 1] > 0 && tmpCounts[1][currentTile.rank + 1] > 0) {
                        numChow += 10;
                    }
                    if (tmpCounts[1][currentTile.rank - 1] > 0 && tmpCounts[1][currentTile.rank - 2] > 0) {
                        numChow++;
                    }
                    break;
            }
        } else if (currentTile.suit == 3) {
            switch (currentTile.rank) {
                case 1:
                    if (tmpCounts[2][2] > 0 && tmpCounts[2][3] > 0) {
                        numChow += 100;
                    }
                    break;
                case 2:
                    if (tmpCounts[2][3] > 0 && tmpCounts[2][4] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[2][1] > 0 && tmpCounts[2][3] > 0) {
                        numChow += 10;
                    }
                    break;
                case 8:
                    if (tmpCounts[2][6] > 0 && tmpCounts[2][7] > 0) {
                        numChow++;
                    }
                    if (tmpCounts[2][7] > 0 && tmpCounts[2][9] > 0) {
                        numChow += 10;
                    }
                    break;
                case 9:
                    if (tmpCounts[2][8] > 0 && tmpCounts[2][7] > 0) {
                        numChow++;
                    }
                    break;
                default:
                    if (tmpCounts[2][currentTile.rank + 1] > 0 && tmpCounts[2][currentTile.rank + 2] > 0) {
                        numChow += 100;
                    }
                    if (tmpCounts[2][currentTile.rank - 1] > 0 && tmpCounts[2][currentTile.rank + 1] > 0) {
                        numChow += 10;
                    }
                    if (tmpCounts[2][currentTile.rank - 1] > 0 && tmpCounts[2][currentTile.rank - 2] > 0) {
                        numChow++;
                    }
                    break;
            }
        }

        return numChow;
    }

    /**
     * Album screen by albumState: 0 is the character list with her description, 1 the photo list,
     * 3 the full photo over its background, 4 the purchase question, 5 the coin offer and 6 a
     * short message.
     */
    protected final void paintAlbum() {
        drawBackground();
        drawBottomBar();
        switch (albumState) {
            case 0:
                drawTitleBar("\u9009\u62e9\u7f8e\u5973", 0);
                albumMenu.draw(graphics, highlightIndex);
                ensureDialog((byte) 10);
                dialogs[10].paint(graphics);
                dialogs[10].update();
                return;
            case 1:
                drawTitleBar("\u9009\u62e9\u76f8\u518c", 0);
                albumMenu.draw(graphics, highlightIndex);
                return;
            case 3:
                graphics.drawImage(albumBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The photo is anchored by its bottom centre at x 120, y 310.
                graphics.drawImage(albumPhoto, 120, 310, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 4:
                drawTitleBar("\u8d2d\u4e70\u76f8\u7247", 1);
                ensureDialog((byte) 12);
                dialogs[12].update();
                dialogs[12].paint(graphics);
                return;
            case 5:
                drawTitleBar("\u8d2d\u4e70\u76f8\u518c\u5e01", 1);
                graphics.setColor(0xffffff);
                ensureDialog((byte) 11);
                dialogs[11].update();
                dialogs[11].paint(graphics);
                return;
            case 6:
                drawTitleBar("", 0);
                ensureDialog((byte) 12);
                dialogs[12].paint(graphics);
                return;
            default:
                break;
        }
    }

    /**
     * Loads background image albumIndex from the album background pack, replacing the previous
     * one.
     */
    private void loadAlbumBackground(int albumIndex) {
        albumBg = null;
        albumBg = Resources.loadFirstPakImage("/albumbg.pak", albumIndex);
    }

    protected final void exitAlbum() {
        albumPhoto = null;
        Resources.albumImages = null;
        dialogs[12] = null;
        dialogs[11] = null;
        dialogs[10] = null;

        albumBg = null;
        albumMenu = null;
    }

    /**
     * Loads the album images and progress and marks newly unlocked photos before the first draw.
     */
    protected final void enterAlbum() {
        Resources.loadAlbumPak();
        albumMenu = new GameMenu(this, 1);
        loadProgress();

        markUnlockedAlbums();
        photoIndex = 0;
        loadAlbumBackground(photoIndex);
        Resources.albumImages[Resources.arrowIndex].getWidth();
        Resources.albumImages[Resources.arrowIndex].getHeight();

        photoIndex = 0;
        highlightIndex = 0;
        characterIcons.setAnchor(Graphics.TOP | Graphics.LEFT);
    }

    protected final boolean handleAlbumKey(int code) {
        // albumState is the album screen step: 0 picks a character, 1 picks a photo, 3 views it, 4
        // confirms a purchase, 5 is the not-enough-coins prompt and 6 is a message that leads back
        // to 1.
        switch (albumState) {
            case 0:
                switch (code) {
                    // Key 4 wraps from 0 to 2 and key 32 from 5 to 3, while keys 2 and 64 swap
                    // between the two rows.
                    case 0x0004:
                        if (highlightIndex == 0) {
                            highlightIndex = 2;
                        } else {
                            highlightIndex--;
                        }
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].scrollToTop(0);
                        break;
                    case 0x0020:
                        if (highlightIndex == 5) {
                            highlightIndex = 3;
                        } else {
                            highlightIndex++;
                        }
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].scrollToTop(0);
                        break;
                    case 0x0040:
                    case 0x0002:
                        // switch between the two rows of three characters
                        highlightIndex = (byte) (highlightIndex < 3 ? highlightIndex + 3 : highlightIndex - 3);
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].scrollToTop(0);
                        break;
                    case 0x2000:
                        pausePlayer();
                        playSound(2, 1);
                        albumState = 1;
                        dialogs[10].scrollToTop(0);
                        break;
                    case 0x4000:
                        overlay.show(0, 0, this);
                        saveProgress();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (code) {
                    case 2:
                        // photoIndex cycles through 0..3, and every change reloads that photo's
                        // background.
                        if (photoIndex == 0) {
                            photoIndex = 3;
                        } else {
                            photoIndex--;
                        }
                        loadAlbumBackground(photoIndex);
                        break;
                    case 64:
                        if (photoIndex == 3) {
                            photoIndex = 0;
                        } else {
                            photoIndex++;
                        }
                        loadAlbumBackground(photoIndex);
                        break;

                    case 0x2000:
                        // An unlocked photo opens for viewing. A locked one leads to the purchase
                        // prompt only if itemCoins covers its price.
                        if (albumUnlocks[highlightIndex][photoIndex] != 0) {
                            pausePlayer();
                            playSound(2, 1);
                            albumState = 3;
                            albumPhoto = null;
                            albumPhoto = Resources.loadFirstPakImage(
                                    "/" + playerNames[highlightIndex] + ".rol", photoIndex);
                            loadAlbumBackground(photoIndex);
                        } else {
                            // For a locked photo, its price decides: enough item coins opens the
                            // purchase question, and too few opens the SMS coin offer.
                            if (itemCoins >= albumPrices[photoIndex]) {
                                albumState = 4;
                                message = null;
                                message = "\u9700\u8981"
                                        + albumPrices[photoIndex]
                                        + "\u76f8\u518c\u5e01\uff0c\u662f\u5426\u8d2d\u4e70\u76f8\u7247? ";
                                ensureDialog((byte) 12);
                                dialogs[12].setText(message);
                            } else {
                                albumState = 5;
                                message = promptMessages[3];
                                ensureDialog((byte) 11);
                                dialogs[11].setText(message);
                            }
                        }
                        break;
                    case 0x4000:
                        albumState = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                albumState = 1;
                break;
            case 4:
                if (code == 0x2000) {
                    // itemCoins was checked against this price before state 4 was entered, so this
                    // subtraction keeps it at zero or above as long as albumPrices is unchanged.
                    itemCoins -= albumPrices[photoIndex];
                    albumUnlocks[highlightIndex][photoIndex] = 1;
                    message = null;
                    message = "\u8d2d\u4e70\u6210\u529f ";
                    dialogs[12].setText(message);
                    albumState = 6;
                    saveProgress();
                } else if (code == 0x4000) {
                    albumState = 1;
                }
                break;
            case 5:
                switch (code) {
                    case 0x2000:
                        // Confirming the coin offer moves to step 7, where updateAlbum sends the
                        // order.
                        busy = true;
                        albumState = 7;
                        break;
                    case 0x4000:
                        message = null;
                        message = "\u4e3a\u4ec0\u4e48\u4e0d\u4e70\u5462\uff1f\u76f8\u7247\u5f88\u6f02\u4eae";
                        ensureDialog((byte) 12);
                        dialogs[12].setText(message);
                        albumState = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (code) {
                    case 0x0100:
                    case 0x2000:
                    case 0x4000:
                        albumState = 1;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }
    private String titleText;
    private String hintText;

    protected final void updateAlbum() {
        switch (albumState) {
            case 6:
                if (countdown(30)) {
                    albumState = 1;
                }
                break;
            case 4:
            default:
                break;
            // Step 7 sends the coin order once. When countdown(40) reports true, it adds 200 item
            // coins on success and shows the result in step 6, which returns to the photo list
            // after countdown(30).
            case 7:
                message = null;
                if (busy) {
                    sendOrder(3, 2);
                    busy = false;
                }
                if (session != null && countdown(40)) {
                    if (session.sent && session.running) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        itemCoins += 200;
                        message = "短信购买成功";
                        saveProgress();
                    } else {
                        message = "短信购买失败";
                    }
                    ensureDialog((byte) 12);
                    dialogs[12].setText(message);
                    albumState = 6;
                    session = null;
                }
                break;
        }
    }

    /**
     * Unlocks photo j of character i once her money is at or below albumPrices[j]; with money 250,
     * photos 2 and 3 (priced 300 and 400) open. It only sets unlocks and never clears them.
     */
    private void markUnlockedAlbums() {
        int i, j;
        for (i = 5; i >= 0; i--) {
            for (j = 3; j >= 0; j--) {
                if (characterMoney[i] <= albumPrices[j]) {
                    albumUnlocks[i][j] = 1;
                }
            }
        }
    }

    /**
     * Record 1 holds, in order: cash, six money ints, albumBits, itemCoins, loseBits, twelve
     * item-count bytes, the sound flag and purchased. saveProgress writes the same layout, so a
     * field added to one must go in the same place in the other.
     */
    public final void loadProgress() {
        int i;
        try {
            recordStore = RecordStore.openRecordStore("BeautyMahjong", true);
            // A new store first gets default progress written, so that record 1 can be read.
            if (recordStore.getNumRecords() == 0) {
                resetProgress();
                saveProgress();
            }
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dataIn = new DataInputStream(bytesIn);
            cash = dataIn.readInt();
            for (i = 0; i < 6; i++) {
                characterMoney[i] = dataIn.readInt();
            }
            albumBits = dataIn.readInt();
            itemCoins = dataIn.readInt();
            loseBits = dataIn.readInt();
            dataIn.read(itemCounts);
            MainMIDlet.soundOn = dataIn.readBoolean();
            purchased = dataIn.readBoolean();
            dataIn.close();
            bytesIn.close();
            recordStore.closeRecordStore();
            // unpack the saved unlock bits, 4 photos per character, last character first, so
            // that the next saveProgress, which packs albumUnlocks and characterBeaten, keeps them
            for (i = 5; i >= 0; i--) {
                for (int j = 3; j >= 0; j--) {
                    // saveProgress shifted in character 0's photo 0 first, so it is the highest of
                    // the 24 bits. Reading from the low end therefore starts at character 5's
                    // photo 3.
                    albumUnlocks[i][j] = albumBits & 1;
                    albumBits >>= 1;
                }
                if ((loseBits & 1) != 0) {
                    characterBeaten[i] = true;
                } else {
                    characterBeaten[i] = false;
                }
                loseBits >>>= 1;
            }
            markUnlockedAlbums();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the unlocks and losses into bit fields, then rewrites record 1.
     */
    private void saveProgress() {
        try {
            // Pack the album unlock flags and the lost flags into bit fields
            loseBits = 0;
            albumBits = 0;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 4; j++) {
                    albumBits = albumBits << 1 | albumUnlocks[i][j];
                }
                if (characterBeaten[i]) {
                    loseBits = loseBits << 1 | 1;
                } else {
                    loseBits = loseBits << 1;
                }
            }
            recordStore = RecordStore.openRecordStore("BeautyMahjong", true);
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);
            // An empty store first gets a blank record so that setRecord(1, ...) has a record to
            // replace. The nested call writes the data once, and this call then writes it again.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(null, 0, 0);
                saveProgress();
            }
            dataOut.writeInt(cash);
            for (int i = 0; i < 6; i++) {
                dataOut.writeInt(characterMoney[i]);
            }
            dataOut.writeInt(albumBits);
            dataOut.writeInt(itemCoins);
            dataOut.writeInt(loseBits);
            dataOut.write(itemCounts);
            dataOut.writeBoolean(MainMIDlet.soundOn);
            dataOut.writeBoolean(purchased);
            recordStore.setRecord(1, bytesOut.toByteArray(), 0, bytesOut.toByteArray().length);
            dataOut.close();
            bytesOut.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt % bound lies between -(bound - 1) and bound - 1, and the sign is dropped, so the
     * result is 0 to bound - 1. For example, -7 % 3 is -1, which is returned as 1.
     */
    private int nextRandom(int bound) {
        int result = random.nextInt() % bound;
        if (result >= 0) {
            return result;
        }
        return -result;
    }

    protected final void paintShop() {
        drawBackground();
        drawTitleBar("道具商店", 0);
        drawBottomBar();
        // Items 0 to 7 cost item coins and items 8 to 11 cost game coins, so the balance shown
        // follows the selected item.
        String priceText = selectedItem <= 7 ? "Y:" + itemCoins
                : "$:" + cash;
        graphics.setColor(16777215);
        graphics.fillRoundRect(187, 2, 50, 15, 10, 10);
        moneyText.setOrigin(190, 5);
        moneyText.setAnchor(Graphics.TOP | Graphics.LEFT);
        moneyText.draw(graphics, priceText);
        if (shopState < 4) {
            switch (shopState) {
                case 0:
                    ensureDialog((byte) 7);
                    dialogs[7].paint(graphics);
                    drawItemList();
                    return;
                case 1:
                case 2:
                case 3:
                    ensureDialog((byte) 8);
                    dialogs[8].paint(graphics);
                    break;
            }

        }
    }

    protected final void exitShop() {
        dialogs[4] = null;
        dialogs[9] = null;
        dialogs[8] = null;
        dialogs[7] = null;
    }

    protected final void enterShop() {
        // Entering the shop with no game coins wipes the progress first.
        if (cash == 0) {
            resetProgress();
        }
        // Shop cells form two columns at x 22 and 127, six rows from y 31 spaced itemIconHeight +
        // 4 apart, each cell 90 px wide. Item 5, for example, is column 1, row 2.
        for (int i = 0; i < 12; i++) {
            itemCells[i][0] = 22 + 105 * (i % 2);
            itemCells[i][1] = 31 + (itemIconHeight + 4) * (i >> 1);
            itemCells[i][2] = 90;
        }
        if (messageBox == null) {
            messageBox = new Scene("", MainMIDlet.font, 0, 0);
        }
        messageBox.setText(itemDescriptions[0]);
        messageBox.setColor(16777215);
        messageBox.setOrigin(30, 40 + (itemIconHeight + 5) * 6);
        messageBox.setWidth(180);
        messageBox.setHeight(160);
        moneyText.setAnchor(Graphics.TOP | Graphics.LEFT);
        loadProgress();
    }

    protected final boolean handleShopKey(int key) {
        switch (shopState) {
            case 0:
                switch (key) {
                    // Keys 2 and 64 move one row (two items) with wrap: from 0 or 1, key 2 goes to
                    // 10 or 11, and from 10 or 11, key 64 goes to 0 or 1. Keys 4 and 32 switch
                    // column within the row, so 4 becomes 5 and 5 becomes 4.
                    case 2:
                        if (selectedItem < 2) {
                            selectedItem += 10;
                        } else {
                            selectedItem -= 2;
                        }
                        break;
                    case 4:
                        selectedItem = (selectedItem >> 1 << 1) + (selectedItem + 1) % 2;
                        break;
                    case 32:
                        selectedItem = (selectedItem >> 1 << 1) + (selectedItem + 1) % 2;
                        break;
                    case 64:
                        if (selectedItem > 9) {
                            selectedItem -= 10;
                        } else {
                            selectedItem += 2;
                        }
                        break;
                    case 8192:
                        ensureDialog((byte) 8);
                        if (selectedItem <= 7) {
                            dialogs[8].setText("此道具需要花费" +
                                    itemPrices[selectedItem] +
                                    "道具币购买，是否确认购买？");
                        } else {
                            dialogs[8].setText("此道具需要花费" +
                                    itemPrices[selectedItem] +
                                    "游戏币购买，是否确认购买？");
                        }
                        shopState = 1;
                        break;
                    case 16384:
                        overlay.show(0, 0, this);
                        break;
                }
                break;
            case 1:
                if (key == 16384) {
                    shopState = 0;
                    break;
                }
                // A purchase needs fewer than 99 of the item and enough of the right currency. The
                // balance is read, reduced and written back to that currency.
                if (key == 8192 && itemCounts[selectedItem] < 99) {
                    int balance;
                    if (selectedItem <= 7) {
                        balance = itemCoins;
                    } else {
                        balance = cash;
                    }
                    if (balance >= itemPrices[selectedItem]) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        int remaining = balance - itemPrices[selectedItem];
                        itemCounts[selectedItem]++;
                        dialogs[8].setText("购买成功");
                        itemListStale = true;
                        shopState = 3;
                        if (selectedItem <= 7) {
                            itemCoins = remaining;
                        } else {
                            cash = remaining;
                        }
                        saveProgress();
                        break;
                    } else {
                        if (selectedItem <= 7) {
                            dialogs[8].setText(promptMessages[4]);
                        } else {
                            dialogs[8].setText(promptMessages[5]);
                        }
                        shopState = 2;
                    }
                }
                break;
            case 2:
                // Confirming the SMS offer moves to step 4, where updateShop sends it.
                if (key == 8192) {
                    shopState = 4;
                    busy = true;
                    break;
                }
                if (key == 16384) {
                    shopState = 0;
                }
                break;
        }
        return false;
    }

    protected final void updateShop() {
        switch (shopState) {
            case 3:
                if (countdown(10)) {
                    shopState = 0;
                }
                break;
            case 4:
                // The order goes out once: order 4 buys item coins and order 5 game coins, each
                // adding 200 on success. Step 3 then shows the result until countdown(10) reports
                // true.
                if (busy) {
                    busy = false;
                    if (selectedItem <= 7) {
                        sendOrder(4, 2);
                    } else {
                        sendOrder(5, 2);
                    }
                }
                if (session != null && countdown(40)) {
                    if (session.sent && session.running) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        dialogs[8].setText("短信购买成功");
                        if (selectedItem <= 7) {
                            itemCoins += 200;
                        } else {
                            cash += 200;
                        }
                        saveProgress();
                        shopState = 3;
                        session = null;
                    } else {
                        dialogs[8].setText("短信购买失败");
                        shopState = 3;
                        session = null;
                    }
                }
                break;
        }
    }

    private void drawItemList() {
        graphics.setColor(8802952);
        graphics.drawLine(7, 40 + (itemIconHeight + 4) * 6, 230, 40 + (itemIconHeight + 4) * 6);
        // Each cell gets a rounded strip, its icon, a white price pill with the currency letter,
        // and the owned count at the icon's lower right.
        for (int i = 0; i < 12; i++) {
            graphics.setColor(8802952);
            graphics.fillRoundRect(itemCells[i][0], itemCells[i][1], itemCells[i][2], itemIconHeight + 2, 10, 10);
            itemIcons.drawTile(graphics, i, itemCells[i][0] + 7, itemCells[i][1] + 1);
            graphics.setColor(16777215);
            graphics.fillRoundRect(itemCells[i][0] + 15 + itemIconWidth - 3, itemCells[i][1] + 8 - 3, 40, 17, 10, 10);
            moneyText.setOrigin(itemCells[i][0] + 15 + itemIconWidth, itemCells[i][1] + 8);
            moneyText.draw(GameScreen.graphics, (i <= 7 ? "Y:" : "$:") + itemPrices[i]);
            countDisplay.setOrigin(itemCells[i][0] + itemIconWidth + 7, itemCells[i][1] + 1 + itemIconHeight);
            countDisplay.draw(graphics, String.valueOf(itemCounts[i]));
        }
        if (blinkFrame >= 2) {
            blinkFrame = 0;
        } else {
            blinkFrame++;
        }
        GameMenu.drawCursor(graphics, itemCells[selectedItem][0], itemCells[selectedItem][1], itemCells[selectedItem][2], itemIconHeight + 2);
    }

    protected final void paintHelp() {
        drawBackground();
        drawTitleBar("帮  助", 1);
        drawBottomBar();
        ensureDialog((byte) 5);
        dialogs[5].paint(graphics);
    }

    protected final void updateHelp() {
        // Keys 2 and 64 in keyState scroll the help text by one font line.
        switch (keyState) {
            case 2:
                dialogs[5].scroll(-MainMIDlet.fontHeight);
                return;
            case 64:
                dialogs[5].scroll(MainMIDlet.fontHeight);
                break;
        }

    }

    protected final void enterHelp() {
        helpText = new Scene("《都市伊人惊艳麻将》是一款全彩色图形化手机游戏，精美画面根据真实麻将制作，让你享受中国第一娱乐的无穷乐趣。规则采用简化版的国标麻将番数规则，6大惊艳美女的轮番上阵，要挑战您的实力，不要让美女们失望哦。 \n一: 左软键：返回主菜单,确定\n二: 右软键：返回.查看游戏信息\n三: 4.6或左右方向键：选择要出的牌\n四: 5或确定键：出牌\n五: 3键：选择道具\n六: “胡”、“听”、杠”、“碰”、“吃”时，会有弹出菜单供选择\n七: 2.8或者上下方向键：选择不同的“吃”牌选项。\n八: 每局结束后，可以更换下一局的牌友。\n九: 使用道具当前局赢时得钱X2、X4、免费道具、嫁祸道具和豪华牌道具都只能在游戏开始时候使用且不能同时使用。\n十: 游戏中你可以通过赢美女的游戏币来观看她的写真照片（赢500看第一张写真照片，以此类推，最后一张照片只能在赢光这个美女全部游戏币的时候才能观看）。\n十一: 每轮游戏，只能使用同类道具中的一个，如看对手的牌一轮和看对手牌的一局两个道具只能使用其中一种。\n十二:道具币可以用来购买道具，同时还可以用来观看美女照片。游戏币可以用来购买鲜花类道具，增加您与美女的感情。",
                MainMIDlet.font, 220, 268);
        helpText.setColor(16777215);
        helpText.setOrigin(120, 294);
        helpText.setAnchor(Graphics.BOTTOM | Graphics.HCENTER);
        helpText.setColor(16777215);
    }

    protected final void paintAbout() {
        drawBackground();
        drawTitleBar("关  于", 1);
        drawBottomBar();
        ensureDialog((byte) 6);
        dialogs[6].paint(graphics);
    }

    protected final void updateAbout() {
        // Keys 2 and 64 in keyState scroll the about text by 2 px.
        switch (keyState) {
            case 2:
                dialogs[6].scroll(-2);
                return;
            case 64:
                dialogs[6].scroll(2);
                break;
        }

    }

    protected final void enterAbout() {
        aboutText = new Scene("产品名称：\n  美女四人麻将\n版本号：V1.0.0\n发行商：\n  示例发行公司\n  www.publisher.example\n客服电话:\n  000-00000000\n客服E-mail:\n  service@publisher.example",
                MainMIDlet.font, 220, 270);
        aboutText.setColor(16777215);
        aboutText.setOrigin(120, 160);
        aboutText.setAnchor(Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Returns {message, address} for an SMS order. One channel reads them from a bundled resource
     * and keeps them in titleText and hintText. Other channels get a message built from a fixed
     * prefix and the channel code, with a fixed address.
     */
    private String[] loadChannelCodes() {
        String appId;
        try {
            if (MainMIDlet.channel.equals("yicha")) {
                // Codes for this channel come from a bundled resource: "<message>|<address>"
                if (titleText.equals("") || titleText.equals("")) {
                    InputStream resourceAsStream;
                    byte[] bytes = new byte[(resourceAsStream = this.getClass().getResourceAsStream(String.valueOf(new StringBuffer("/").append("yicha.txt")))).available()];
                    resourceAsStream.read(bytes);
                    resourceAsStream.close();
                    String text;
                    // The text before the first '|' is the message, and the text after it is the
                    // address.
                    int separator = (text = new String(bytes, "UTF-8")).indexOf("|");
                    hintText = text.substring(separator + 1);
                    titleText = text.substring(0, separator);
                }
                return new String[]{titleText, hintText};
            }
            appId = new StringBuffer().append("YOUR_APP_ID").append(MainMIDlet.channel).toString();
            return new String[]{appId, "YOUR_SMS_NUMBER"};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean sendOrder(int order, int count) {
        try {
            busy = false;
            if (MainMIDlet.channel.equals("yicha")) {
                session = new Session(order, selectedIndex);
            } else {
                session = new Session(order, count);
            }
            String[] codes;
            // Codes from loadChannelCodes fill in a missing message or address.
            if ((session.getMessage().equals("") || session.getAddress().equals(""))
                    && (codes = loadChannelCodes()) != null) {
                session.setAddress(codes[1]);
                session.setMessage(codes[0]);
            }
            // Runs the session on the calling thread so its result can be checked right away
            new Thread(session).run();
            if (!session.sent || !session.running) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected final void paintBuyCoins() {
        drawBackground();
        drawTitleBar("购买游戏币", 1);
        drawBottomBar();
        DialogFrame.paintFrame(graphics, 7, 25, 226, 270, 4723515);
        graphics.setColor(16777215);
        if (faceIndex == 0) {
            if (actionStarted) {
                if (buyButton == null) {
                    buyButton = new Scene(promptMessages[1], MainMIDlet.font, 173, 4 * MainMIDlet.fontHeight);
                    buyButton.setOrigin(33, 35);
                    buyButton.setColor(16777215);
                }
                if (closeButton == null) {
                    closeButton = new Scene(promptMessages[2], MainMIDlet.font, 173, 4 * MainMIDlet.fontHeight);
                    closeButton.setOrigin(33, 35 + buyButton.viewHeight + 20);
                    closeButton.setColor(16777215);
                }
                buyButton.paint(graphics);
                closeButton.paint(graphics);
                // The pointer follows claimResult, 0 for the first offer and 1 for the second.
                // Each offer block starts viewHeight + 20 below the previous one.
                graphics.drawImage(Resources.faceImages[10], 33,
                        35 + (buyButton.viewHeight + 20) * claimResult + 8, 10);
                if (claimResult == 0) {
                    if (!buyButton.isAtTop()) {
                        buyButton.scroll(1);
                        return;
                    }
                    if (countdown(10)) {
                        buyButton.scroll(1);
                        return;
                    }
                } else {
                    if (!closeButton.isAtTop()) {
                        closeButton.scroll(1);
                        return;
                    }
                    if (countdown(10)) {
                        closeButton.scroll(1);
                        return;
                    }
                }
            }
        } else if (messageBox != null) {
            messageBox.paint(graphics);
        }
    }

    protected final void exitBuyCoins() {
        buyButton = null;
        closeButton = null;
    }

    protected final void enterBuyCoins() {
        loadProgress();
        graphics.setColor(0xFFFFFF);
        messageBox.setOrigin(37, 37);
        messageBox.setWidth(165);
        messageBox.setHeight(200);
        messageBox.setColor(0xFFFFFF);
    }
    
    protected final boolean handleBuyCoinsKey(int key) {
        if (faceIndex == 0) {
            switch(key){
            case 2:
            case 64:
                // Keys 2 and 64 toggle between the two offers and reset the scroll of the one just
                // left.
                if (claimResult == 0) {
                    claimResult = 1;
                    buyButton.setScrollOffset(0);
                    break;
                }//end if
                claimResult = 0;
                closeButton.setScrollOffset(0);
              break;
            case 8192:
                actionStarted = false;
                faceIndex = 1;
                // The order is sent on the next updateBuyCoins call, not here. faceIndex 1 blocks
                // further keys until the wait ends.
                busy = true;
              break;
            case 16384:
                overlay.show(0, 0, this);
              break;
            }
        }//end if
        return false;
    }//end method

    protected final void updateBuyCoins() {
        // Order 1 buys 200 game coins and order 2 buys 200 item coins, matching the chosen offer.
        // The result shows in messageBox, and after a further countdown(40) the screen returns to
        // the offers.
        if (busy) {
            if (claimResult == 0) {
                sendOrder(1, 2);
            } else {
                sendOrder(2, 2);
            }//end if
            busy = false;
            messageBox.setText("请等待，正在发送短信");
            faceIndex = 1;
        }//end if

        if (session != null) {
            if (!countdown(40)) {
                return;
            }//end if
            if (session.sent && session.running) {
                if (claimResult == 0) {
                    cash = cash + 200;
                    messageBox.setText("成功购买200游戏币!");
                    saveProgress();
                } else {
                    itemCoins = itemCoins + 200;
                    messageBox.setText("成功购买200道具币!");
                    saveProgress();
                }
            } else {
                messageBox.setText("短信购买失败");
            }//end if
            actionStarted = false;
            session = null;
        }//end if

        if (faceIndex == 0) {
            if (!actionStarted) {
                actionStarted = true;
            }//end if
            return;
        }
        if (!actionStarted) {
            actionStarted = true;
        }
        if (countdown(40)) {
            faceIndex = 0;
            actionStarted = false;
        }//end if
    }

    protected final void paintVolume() {
        drawBackground();
        DialogFrame.paintFrame(graphics, 45, 112, 150, 96, 4723515);
        drawTitleBar("游戏设置", 0);
        graphics.setColor(15761920);
        graphics.drawString("音  量", 120, 145, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setColor(10516385);
        if (volumeLevel == 0) {
            graphics.drawString("关  闭", 120, 193, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            // one bar per volume step, each taller than the last
            for (int i = 1; i <= volumeLevel; i++) {
                graphics.fillRect(85 + i * 10, 190 - i * 7, 5, i * 7);
            }//end for
        }//end if
        if (phase > 4) {
            phase = 0;
        } else {
            phase++;
        }//end if
        // The right arrow shows while the volume can rise and the mirrored left one while it can
        // fall; phase, cycling 0 to 5, makes both bob.
        if (volumeLevel < 5) {
            graphics.drawImage(Resources.faceImages[10], 150 + phase, 190, Graphics.BOTTOM | Graphics.LEFT);
        }//end if
        if (volumeLevel > 0) {
            // mirrored copy of the same arrow on the left side
            graphics.drawRegion(Resources.faceImages[10], 0, 0, Resources.arrowWidth, Resources.arrowHeight, Sprite.TRANS_MIRROR, 90 - phase, 190, Graphics.BOTTOM | Graphics.RIGHT);
        }//end if
    }//end method
    
    protected final void enterVolume() {
        // With volume in steps of 20 up to 100, volume / 20 gives a level from 0 to 5. savedVolume
        // is restored if the screen is cancelled.
        savedVolume = volume;
        volumeLevel = (byte) (volume / 20);
    }

    protected final void handleVolumeKey(int key) {
        switch(key){
        case 4:
            volume -= 20;
            if(volume <= 0) {
                volume = 0;
            }
            volumeLevel = (byte) (volume/20);
            pausePlayer();
            playSound(2, 1);
          return;
        case 32:
            if(volume >= 100) {
                volume = 100;
            } else {
                volume += 20;
            }
            volumeLevel = (byte) (volume/20);
            pausePlayer();
            playSound(2, 1);
          return;
        case 8192:
            overlay.show(0, 0, this);
          return;
        case 16384:
            volume = savedVolume;
            overlay.show(0, 0, this);
          break;
        }
    }//end method

    public static void drawTitleBar(String title, int mode) {
        // Mode 0 uses title image 12 with a white left-aligned title. Mode 1 uses image 13 with a
        // centred title in another colour and a 2 px rule.
        if (mode == 0) {
            graphics.drawImage(Resources.faceImages[12], 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(2599915);
            graphics.drawLine(0, Resources.titleBarHeight + 1, 240, Resources.titleBarHeight + 1);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(title, 3, -2, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(Resources.faceImages[13], 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(2599915);
            graphics.fillRect(0, Resources.titleBarHeight, 240, 2);
            graphics.setColor(16771584);
            graphics.drawString(title, 120, 0, Graphics.HCENTER | Graphics.TOP);
        }//end if
    }

    public static void drawBottomBar() {
        graphics.setColor(15761920);
        graphics.fillRect(0, 300, 240, 2);
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(0, 302, 240, 302);
        graphics.setColor(268222464);
        graphics.fillRect(0, 302, 240, 2);
        graphics.setColor(16771584);
        graphics.fillRect(0, 302, 240, 15);
    }//end method

    protected final void paintSoftKeys() {
        // The left soft-key icon is skipped when the left key holds commands[0].
        if (softCommands[0] != null && softCommands[0] != commands[0]) {
            softKeyIcons.setAnchor(Graphics.BOTTOM | Graphics.LEFT);
            softKeyIcons.drawTile(graphics, 0, 6, 317);
        }//end if
        if (softCommands[1] != null) {
            softKeyIcons.setAnchor(Graphics.BOTTOM | Graphics.RIGHT);
            // The right soft key uses tile 2 for commands[2] and tile 1 for any other command.
            if (softCommands[1] == commands[2]) {
                softKeyIcons.drawTile(graphics, 2, 234, 317);
                return;
            }
            softKeyIcons.drawTile(graphics, 1, 234, 317);
        }//end if
    }

    /**
     * Each dialog is built on first use and then reused. Text set at creation is not refreshed
     * when seatOrder or speechLine later change, unless the slot is nulled.
     */
    private void ensureDialog(byte id) {
        switch(id){
        case 0:
            if (dialogs[0] == null) {
                dialogs[0] = new DialogFrame("新游戏将删除旧的存档和购买的道具及相册，确定要继续吗？", 7, 25, 226, 270);
                dialogs[0].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 1:
            // Dialogs 1, 2 and 3 carry the speech of East, North and West, and they sit at y 180,
            // 110 and 200.
            if (dialogs[1] == null) {
                dialogs[1] = new DialogFrame(7, badgeOrigins[0][1] + 80, 225, dialogBoxHeight);
                dialogs[1].startAnimation(true);
                dialogs[1].removeLineMargin(0);
                dialogs[1].setTextColor(0xFFFFFF);
                dialogs[1].setText(speechLines[seatOrder[0]][speechLine]);
            }//end if
          break;
        case 2:
            if (dialogs[2] == null) {
                dialogs[2] = new DialogFrame(7, 110, 225, dialogBoxHeight);
                dialogs[2].startAnimation(true);
                dialogs[2].removeLineMargin(0);
                dialogs[2].setTextColor(0xFFFFFF);
                dialogs[2].setText(speechLines[seatOrder[1]][speechLine]);
                dialogs[2].startAnimation(true);
            }//end if
          break;
        case 3:
            if (dialogs[3] == null) {
                dialogs[3] = new DialogFrame(7, 200, 225, dialogBoxHeight);
                dialogs[3].startAnimation(true);
                dialogs[3].removeLineMargin(0);
                dialogs[3].setTextColor(0xFFFFFF);
                dialogs[3].setText(speechLines[seatOrder[2]][speechLine]);
                dialogs[3].startAnimation(true);
            }//end if
          break;
        case 5:
            if (dialogs[5] == null) {
                dialogs[5] = new DialogFrame(7, 25, 226, 270);
                dialogs[5].setContent(helpText);
                dialogs[5].setTextColor(0xFFFFFF);
                dialogs[5].setShowArrows(true);
                return;
            }//end if
          break;
        case 6:
            if (dialogs[6] == null) {
                dialogs[6] = new DialogFrame(7, 25, 226, 270);
                dialogs[6].setContent(aboutText);
            }//end if
            dialogs[6].setTextColor(0xFFFFFF);
            dialogs[6].setShowArrows(true);
          break;
        case 7:
            if (dialogs[7] == null) {
                dialogs[7] = new DialogFrame(itemDescriptions[0], 7, 25, 226, 270, false);
                dialogs[7].setTextAnchor(Graphics.TOP | Graphics.LEFT);
                dialogs[7].setTextWidth(180);
                dialogs[7].setTextHeight(MainMIDlet.fontHeight * 3);
                dialogs[7].setTextColor(0xFFFFFF);
                dialogs[7].setTextOrigin(30, 40 + (itemIconHeight + 5) * 6);
                lastShownIndex = 0;
                return;
            }//end if
            // Dialog 7 changes its text only when the shop selection has moved since the last
            // call.
            if (lastShownIndex != selectedItem) {
                dialogs[7].setText(itemDescriptions[selectedItem]);
                lastShownIndex = (byte) selectedItem;
                return;
            }//end if
          break;
        case 8:
            if (dialogs[8] == null) {
                dialogs[8] = new DialogFrame(7, 25, 226, 270);
                dialogs[8].setText("此道具需要花费" + itemPrices[selectedItem] + "游戏币，购确认购买？");
                dialogs[8].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 10:
            if (dialogs[10] == null) {
                dialogs[10] = new DialogFrame(characterDescriptions[0], 10, 185, 220, 110);
                dialogs[10].setShowArrows(false);
                dialogs[10].removeLineMargin(0);
                dialogs[10].startAnimation(true);
                dialogs[10].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 11:
            if (dialogs[11] == null) {
                dialogs[11] = new DialogFrame(15, 25, 210, 270);
                dialogs[11].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 12:
            if (dialogs[12] == null) {
                dialogs[12] = new DialogFrame(characterDescriptions[0], 15, 25, 210, 270);
                dialogs[12].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 13:
            if (dialogs[13] == null) {
                // Dialog 13 is as wide as the item window frame painted in gameState 64 and sits
                // below its icons at y 200.
                dialogs[13] = new DialogFrame(itemDescriptions[itemCells[0][2]], 120 - itemIconWidth * 3 - 16, 200, itemIconWidth * 6 + 32, (MainMIDlet.fontHeight << 1) + 10);
                dialogs[13].removeLineMargin(0);
                dialogs[13].setTextColor(0xFFFFFF);
                dialogs[13].removeColumnMargin(0);
                dialogs[13].startAnimation(true);
            }//end if
          break;
        case 14:
            if (dialogs[14] == null) {
                dialogs[14] = new DialogFrame(itemMessages[3], 15, 190, 210, (MainMIDlet.fontHeight << 1) + 20);
                dialogs[14].setTextColor(0xFFFFFF);
                dialogs[14].startAnimation(true);
                return;
            }//end if
          break;
        case 15:
            if (dialogs[15] == null) {
                // Dialog 15 needs winnerRival to be a seat from 0 to 2 when it is first built;
                // paintTable asks for it only in that case.
                dialogs[15] = new DialogFrame(speechLines[seatOrder[winnerRival]][speechLine], 20, 60, 200, (MainMIDlet.fontHeight << 1) + 20);
                dialogs[15].removeLineMargin(0);
                dialogs[15].setTextColor(0xFFFFFF);
                dialogs[15].startAnimation(true);
                return;
            }//end if
          break;
        case 16:
            if (dialogs[16] == null) {
                // Placed so its bottom sits 50 px above the 320 px screen bottom, whatever
                // dialogBoxHeight is.
                dialogs[16] = new DialogFrame("是否重新选择对手？", 7, 320 - dialogBoxHeight - 50, 225, dialogBoxHeight);
                dialogs[16].setTextColor(0xFFFFFF);
                return;
            }//end if
          break;
        case 17:
            if (dialogs[17] == null) {
                dialogs[17] = new DialogFrame(promptMessages[5], 7, 200, 225, dialogBoxHeight);
                dialogs[17].setTextColor(0xFFFFFF);
                return;
            }//end if
          break;
        case 18:
            if (dialogs[18] == null) {
                dialogs[18] = new DialogFrame(promptMessages[0], 7, 25, 226, 270);
                dialogs[18].setTextColor(0xFFFFFF);
                dialogs[18].startAnimation(true);
            }//end if
          break;
        }//end switch
    }//end method

    protected final void paintFanList() {
        drawTitleBar("番数列表", 1);
        drawBottomBar();
        DialogFrame.paintFrame(graphics, 7, 25, 226 - Resources.cornerWidth, 265, 4723515);
        graphics.setColor(16771584);
        graphics.drawString("序号", 23, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("名称", 120, 30, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("番数", 210, 30, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(8802952);
        // The +1 skips the header row. The highlight is placed relative to the first visible row,
        // so fanRow must lie between firstFanRow and lastFanRow.
        graphics.fillRect(20, 28 + (MainMIDlet.fontHeight + 2) * (fanRow - firstFanRow + 1), 198, MainMIDlet.fontHeight + 2);
        graphics.setColor(0xFFFFFF);
        // Rows are numbered from 1 and read from GameFlags.rankTable as {name, fan count}.
        for (int i = 0; i < fanRowsShown; i++) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(String.valueOf(firstFanRow + i + 1), 23, 30 + (MainMIDlet.fontHeight + 2) * (i + 1), Graphics.TOP | Graphics.LEFT);
            graphics.drawString(GameFlags.rankTable[firstFanRow + i][0], 120, 30 + (MainMIDlet.fontHeight + 2) * (i + 1), Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(GameFlags.rankTable[firstFanRow + i][1] + "番", 210, 28 + (MainMIDlet.fontHeight + 2) * (i + 1), Graphics.TOP | Graphics.RIGHT);
        }//end for

        DialogFrame.paintOutline(graphics, fanScrollBar[0] - 1, 25, Resources.cornerWidth, 265);
        graphics.setColor(4723515);
        graphics.fillRect(fanScrollBar[0], fanScrollBar[1], fanScrollBar[2], fanScrollBar[3]);

        graphics.setColor(8802952);
        graphics.fillRect(fanScrollBar[0] + 1, fanScrollBar[5], fanScrollBar[2], fanScrollBar[4]);
    }//end method

    protected final void enterFanList() {
        firstFanRow = 0;
        lastFanRow = (byte) ((firstFanRow + fanRowsShown) - 1);

        fanScrollBar[0] = 233 - Resources.cornerWidth - 1;
        fanScrollBar[1] = 32;
        fanScrollBar[2] = Resources.cornerWidth - 3;
        fanScrollBar[3] = 256;

        fanRowsShown = (byte) ((265 - MainMIDlet.fontHeight) / (MainMIDlet.fontHeight + 2));
        fanScrollBar[4] = fanScrollBar[3] >> 2;
        // Scroll thumb top. It moves through the track height minus the thumb height (256 - 64 =
        // 192) as the first visible row goes from 0 to 60 - fanRowsShown. For example, with 11 rows
        // and firstFanRow 49, the thumb top is 32 + 192 * 49 / 49 = 224, so the thumb ends at
        // the track bottom, 288.
        fanScrollBar[5] = fanScrollBar[1] + ((fanScrollBar[3] - fanScrollBar[4]) * firstFanRow) / (60 - fanRowsShown);


        // This must come after fanRowsShown is set above, because the value computed earlier used the
        // old fanRowsShown. lastFanRow is the index of the last visible row, so lastFanRow - firstFanRow
        // stays equal to fanRowsShown - 1.
        lastFanRow = (byte) ((firstFanRow + fanRowsShown) - 1);
        fanRow = 0;
    }//end method

    protected final boolean handleFanListKey(int key) {
        switch (key){
        case 2:
            // Key 2 stops at row 0. Once the highlight passes the top of the window, the window
            // moves up one row and the thumb is recomputed.
            if (fanRow != 0) {
                fanRow --;
            }

            if (fanRow < firstFanRow) {
                firstFanRow = fanRow;
                lastFanRow --;

                fanScrollBar[5] = fanScrollBar[1] + ((fanScrollBar[3] - fanScrollBar[4]) * firstFanRow) / (60 - fanRowsShown);
            }
          break;
        case 64:
            // Key 64 stops at row 59. Passing the window's bottom moves the window down one row.
            if (fanRow < 59) {
                fanRow++;
            }

            if (fanRow > lastFanRow) {
                lastFanRow = fanRow;
                firstFanRow++;
                fanScrollBar[5] = fanScrollBar[1] + ((fanScrollBar[3] - fanScrollBar[4]) * firstFanRow) / (60 - fanRowsShown);
            }
          break;
        case 16384:
            overlay.show(0, 0, this);
          break;
        }//end switch
        return false;
    }//end method

    public final void drawBackground() {
        // Loaded on first use and kept until the table or state 72 clears it.
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage("/modules_bg.png");
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }//end method

    private void swapFoundCard() {
        // Moves the first concealed tile of the quad found by checkKong into slot 14 by swapping,
        // so that southConcealedKong finds it. quadKind must come from a checkKong result of 3 on
        // this same hand.
        int i = 1;
        while(true){
            if(i <= 13) {
                // id is treated as 1-based. For example, id = 36 gives (36 - 1) % 34 = 1.
                if((handCards[i].id - 1) % 34 == quadKind) {
                    MenuItem tmp = handCards[i];
                    handCards[i] = handCards[14];
                    handCards[14] = tmp;
                    southConcealedKong();
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    public static void fillBytes(byte[] bytes) {
        // -1 marks an empty seat in seatOrder.
        for(int i = 0 ; i < bytes.length; i++) {
            bytes[i] = -1;
        }
    }
}
