package engine;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.BitmapText;
import unnamed.Button;
import unnamed.DialogFrame;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Scene;

/**
 * Instance fields not given a value here start at Java defaults: 0, false or null. The static
 * layout tables are shared by all instances.
 */
public final class MahjongTable extends GameScreen {
    private boolean started = false;
    private GameMenu currentMenu;
    public byte state = 0;
    private int[] faceOffsets = {2, 6, 1, 0};
    private int[] handOffsets = {2, 5, 2, 1, 2, 5};
    private byte fadeStep;
    private byte fadeDirection;
    private int tickCount;
    private boolean autoPlay;
    private boolean hasNotice;
    private int selectedItem;
    public int cursorIndex;
    private boolean actionStarted;
    private Random random;
    private Scene actionButton;
    public MenuItem[] allTiles;
    public short[] drawOrder;
    public Button numberFont;
    public Button scoreFont;
    public Button chipSprite;
    private byte itemType;
    public byte[] flags;
    private int[][] actionTable;
    private Image backgroundImage;
    private int drawSlot;
    private MenuItem currentTile;
    private int actionType;
    public int roundCount;
    public int flowCounter;
    public int base;
    public int cardBase;
    public int handSize;
    private int[] cardRanks;
    private int cardCount;
    public int[] playerMoney;
    public int[] playerScores;
    public int[] eastCounts;
    public int[] northCounts;
    private byte[] seatOrder;
    private int bonusCount;
    public int coinCount;
    public MenuItem[] handCards;
    public MenuItem[] discardCards;
    private byte[] dealtFlags;
    private int[] cardValues;
    public int turnIndex;
    private int frameTimer;
    private int cycleCounter;
    private boolean autoDiscard;
    private boolean freeCardActive;
    private int lastIndex;
    public int moveCount;
    private boolean canDrop;
    private boolean canHold;
    public boolean showHint;
    public boolean showScore;
    public boolean showCards;
    public boolean showResult;
    public int animTick;
    public int animTarget;
    public boolean inMatch;
    private boolean confirmed;
    public int matchIndex;
    private boolean buyActive;
    private int animFrame;
    private byte gameMode;
    private byte bgmIndex;
    private byte colorIndex;
    private int attackPower;
    private int defense;
    private int handIndex;
    private int cursorX;
    private int cursorY;
    private int boardY;
    private int northY;
    private int eastY;
    private int leftX;
    private int leftY;
    private int anchorX;
    public boolean active;
    private int anchorY;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int boardOffset;
    private Scene buyButton;
    private Scene closeButton;
    private int cash;
    private int balance;
    private int costLeft;
    private int costRight;
    private byte phase;
    private int phaseTimer;
    private int frameCounter;
    private byte prevState;
    private byte lastMove;
    private int combo;
    private int chainLength;
    private int eastCombo;
    private int eastComboMul;
    private int northCombo;
    private int northComboMul;
    private int eastScore;
    private int northScore;
    private int alpha;
    private int bonusA;
    private int bonusB;
    private int damage;
    private boolean animating;
    private byte faceIndex;
    private byte fadeFrame;
    private boolean gameOver;
    private boolean[] cardRevealed;
    private int[] costs;
    private int itemCursor;
    private int itemCount;
    private int flashCount;
    private int blinkFrame;
    private int frame;
    private PlayerState selfPlayer;
    /**
     * Three seats, one row each. A row index here lines up with the same row in avatarPositions,
     * because that table is built from this one.
     */
    private static int[][] seatPositions = {{20, 100}, {80, 10}, {140, 120}};
    // Panel sizes derived from the text line height
    private static int panelHeight = MainMIDlet.fontHeight * 6 + 6;
    /**
     * Static initializers run top to bottom, so panelHeight must stay above this line.
     * MainMIDlet.fontHeight is read once, when this class is first loaded. With a fontHeight of
     * 12, panelHeight is 78 and panelTop is 30 + 78 + 5 = 113.
     */
    private static int panelTop = 30 + MahjongTable.panelHeight + 5;
    /**
     * With a fontHeight of 12, this is 300 - 113 - 40 = 147.
     */
    private static int panelBottomSpace = 300 - MahjongTable.panelTop - 40;
    private static int smallPanelHeight = MainMIDlet.fontHeight * 3 + 10;
    private static int smallPanelTop = 30 + MahjongTable.smallPanelHeight + 5;
    /**
     * This subtracts smallPanelHeight, not smallPanelTop. With a fontHeight of 12,
     * smallPanelHeight is 46, smallPanelTop is 81 and this is 260 - 46 - 25 - 15 = 174.
     */
    private static int smallPanelBottomSpace = 260 - MahjongTable.smallPanelHeight - 25 - 15;
    private boolean purchased;
    private DialogFrame dialog;
    private int dialogTimer;
    private static int[][] iconPositions = {{30, 160}, {120, 240}, {190, 160}, {120, 60}};
    private int highlightIndex;
    /**
     * Fourteen rows of two ints that start zero-filled. Being static, one table is shared by every
     * MahjongTable instance.
     */
    private static int[][] cellRects = new int[14][2];
    private static int idCounter;
    private boolean albumPaid;
    public Image portrait;
    private GameMenu menu;
    public Scene messageBox;
    private int menuTop;
    private int menuLeft;
    private int[][] buttonPositions;
    public int[][] betTable;
    public int bonus;
    private int allScore;
    public int offsetX;
    public int offsetY;
    public byte dealerSeat;
    private Image bgImage;
    public int[] playerAlbums;
    private String message;
    private DialogFrame animation;
    private RecordStore recordStore;
    public int[] itemPrices;
    /**
     * Six names. final fixes the array reference only, not its elements.
     */
    public static final String[] playerNames = {"fei", "ru", "ran", "yan", "li", "ting"};
    private String[] characterNames;
    private String[][] choiceLabels;
    private String[] actionDescriptions;
    private boolean[] enabledButtons;
    private int albumBits;
    private byte albumIndex;
    private int[] chowPositions;
    private int[][] slotTable;
    /**
     * Static, so the value outlives any single table instance and is shared between instances.
     */
    private static int savedIndex = 0;
    private Scene confirmButton;
    private boolean[] playerReady;
    private boolean[] albumUnlocked;
    private Scene cancelButton;
    private int scrollX;
    private int scrollY;
    private int scrollMax;
    public BitmapText screenCanvas;
    private BitmapText countDisplay;
    private BitmapText canvas;
    private String[] characterDescriptions;
    private byte[] itemCounts;
    private int loseBits;
    private byte shopIndex;
    private DialogFrame shopDialog;
    private DialogFrame albumDialog;
    private byte bonusType;
    private int albumFlags;
    private PlayerState[] players;
    private byte currentDir;
    private byte phaseState;
    private byte stateFlag;
    private byte aniFrame;
    private int[] albumPrices;
    private Image iconImage;
    /**
     * Messages are picked by position in this array, so reordering or inserting entries changes
     * which text a given index shows.
     */
    private static String[] itemMessages = {"\u6ca1\u6709\u9053\u5177",
            "\u7b2c\u4e00\u56de\u5408\u5df2\u8fc7\uff0c\u4e0d\u80fd\u4f7f\u7528\u6b64\u9053\u5177\uff01",
            "\u6b64\u9053\u5177\u672c\u5c40\u5df2\u65e0\u6cd5\u4f7f\u7528\uff01",
            "\u8bf7\u9009\u62e9\u4f7f\u7528\u5bf9\u8c61", "\u8bf7\u9009\u62e9\u8981\u4ea4\u6362\u7684\u724c"};
    private byte lastShownIndex;
    /**
     * Six slots on one row at y = 247, spaced about 22 pixels apart.
     */
    private static int[][] itemSlotPositions = {{47, 247}, {69, 247}, {91, 247}, {113, 247}, {134, 247}, {157, 247}};
    /**
     * The qualified MahjongTable.seatPositions name compiles even when used before its
     * declaration, but then it would read null and throw at class load. So this table must stay
     * below seatPositions. Seat 0 at {20, 100} gives {85, 130}. Seat 2 at {140, 120} is shifted
     * left instead, giving {115, 150}.
     */
    private static int[][] avatarPositions = {
            {MahjongTable.seatPositions[0][0] + 65, MahjongTable.seatPositions[0][1] + 30},
            {MahjongTable.seatPositions[1][0] + 65, MahjongTable.seatPositions[1][1] + 30},
            {MahjongTable.seatPositions[2][0] - 25, MahjongTable.seatPositions[2][1] + 30}};
    /**
     * Picked by position like itemMessages. Six entries, so valid indexes are 0 to 5.
     */
    private static String[] promptMessages = {"\u5c0a\u656c\u7684\u7528\u6237,\u611f\u8c22\u60a8\u4f7f\u7528\u300a\u4e00\u767e\u96f6\u516b\u5c06\u56db\u65b9\u6218\u5f79\u300b\u6b63\u7248\uff0c\u6e38\u620f\u8bd5\u73a9\u5df2\u7ed3\u675f\uff0c\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d3\u6761\uff081\u5143/\u6761\uff0c\u51713\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09,\u5373\u53ef\u4ee5\u6c38\u4e45\u4f7f\u7528\uff0c\u662f\u5426\u53d1\u9001\uff1f",
            "\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u6e38\u620f\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u6253\u8d25\u60a8\u6e38\u620f\u4e2d\u7684\u7f8e\u5973\u5bf9\u624b\u6216\u62e5\u6709\u8db3\u591f\u7684\u9053\u5177\u5e01\u65b9\u53ef\u6d4f\u89c8\u6b64\u76f8\u518c\uff0c\u9053\u5177\u5e01\u4e0d\u8db3\u4e86\u4e48\uff1f\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u60a8\u4e70\u4e0d\u8d77\u5b83\uff0c\u60a8\u7684\u53e3\u888b\u6ca1\u6709\u8db3\u591f\u7684\u9053\u5177\u5e01\u3002\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u9053\u5177\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f",
            "\u60a8\u7684\u6e38\u620f\u5e01\u4f59\u989d\u4e0d\u8db3.\u65e0\u6cd5\u7ee7\u7eed\u8fdb\u884c.\u662f\u5426\u83b7\u5f97\u6e38\u620f\u5e01\uff1f\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d2\u6761\uff081\u5143/\u6761\uff0c\u51712\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u5373\u53ef\u83b7\u5f97200\u6e38\u620f\u5e01\u3002\u662f\u5426\u53d1\u9001\uff1f"};
}
