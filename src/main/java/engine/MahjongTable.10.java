package engine;

import javax.microedition.lcdui.Image;
import unnamed.DialogFrame;
import unnamed.Indicator;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Resources;
import unnamed.TileDealer;

public final class MahjongTable extends GameScreen {

    // The three computer seats; the south seat is kept in the fields below.
    public PlayerState eastHand;
    public PlayerState westHand;
    public PlayerState northHand;
    /** The tile currently being claimed. */
    private MenuItem currentTile;
    public int cycleCounter;
    public int discardPileSize;
    // Where each seat lays a claimed meld tile.
    public int eastMeldPosition[];
    public int southMeldPosition[];
    public int westMeldPosition[];
    public int northMeldPosition[];
    public int cash;
    public MenuItem handCards[];
    public MenuItem southMelds[];
    private byte southMeldTypes[];
    private int southTileCounts[];
    public int southHandCount;
    private int southMeldCount;
    private boolean canDrop;
    public int southGangCount;
    public boolean southIsWaiting;
    public boolean southIsDrawn;
    public int bonus;
    public boolean southIsTurnOver;
    private int drawCount;
    private int menuBase;
    private int dealtCount;
    private int discardCount;
    private int actionRaise;
    private int actionCall;
    private int actionFold;
    private int cursorX;
    private int cursorY;
    private int eyeFlags;
    private int eastAddCount;
    private int northAddCount;
    private int westAddCount;
    private int southAddCount;
    private int animTarget;
    private int chainLength;
    public Image albumBg;
    private GameMenu currentMenu;
    public Indicator indicatorIcon;
    /** Unlocked photos per character (6 characters x 4 photos). */
    public int albumUnlocks[][];
    public int highlightIndex;
    private int albumBits;
    public int coins3;
    public int albumIndex;
    public byte state;
    private Image background2;
    public int[] albumPrices;
    private String message;
    public static final String beautyNames[] = {"fei", "ru", "ran", "yan", "li", "ting"};
    private String characterDescriptions[];
    private boolean albumLost[];
    private int loseBits;
    private DialogFrame dialogs[];

    // East claims the current tile as a pong.
    private void eastPong() {
        // The same three points are added to gangCount for a pong and for a kong.
        eastHand.gangCount += 3;
        pausePlayer();
        playSound(5, 1);
        eastHand.isWaiting = true;

        int i;
        // Finds the first free slot in 1..7; if all are taken, i ends at 8 and slots 8 and 9 are
        // written, so tileCounts needs at least 10 entries.
        for (i = 1; i <= 7; i++) {
            if (eastHand.tileCounts[i] == 0) {
                break;
            }
        }
        // Suit and rank are stored as a pair in slots i and i+1. Both must be nonzero for the next
        // search to skip past them and pack the next pair after them.
        eastHand.tileCounts[i] = currentTile.suit;
        eastHand.tileCounts[i + 1] = currentTile.rank;
        // hand is 1-based: the count is raised first and then used as the index of the new tile.
        eastHand.handCount++;
        eastHand.hand[eastHand.handCount] = currentTile;
        // Each seat has its own state value (east 0xd, south 0x18, west 0x21, north 0x2b), and its
        // kong code reuses it. Keep them in step.
        currentTile.state = 0xd;
        // Only indices 1 and 2 of the meld position arrays are read here.
        currentTile.row = eastMeldPosition[1];
        currentTile.column = eastMeldPosition[2];

        // Pong passes true to markPong, while both kong paths pass false.
        TileDealer.markPong(eastHand.hand, currentTile, true);
        TileDealer.sortHands(eastHand.hand, this);
        turnState = 0xb;
        discardPileSize--;

        { new StringBuffer().append("\u4e1c\u5bb6\u78b0\u4e86").append(currentTile.label).toString(); }
    }

    // South claims the current tile as a pong.
    private void southPong() {
        southGangCount += 3;
        southIsWaiting = true;
        int i;
        for (i = 1; i <= 7; i++) {
            if (southTileCounts[i] == 0) {
                break;
            }
        }
        southTileCounts[i] = currentTile.suit;
        southTileCounts[i + 1] = currentTile.rank;
        southHandCount++;
        handCards[southHandCount] = currentTile;
        currentTile.state = 0x18;
        currentTile.row = southMeldPosition[1];
        currentTile.column = southMeldPosition[2];

        TileDealer.markPong(handCards, currentTile, true);
        TileDealer.sortHands(handCards, this);
        // South has no turnState change here. It blocks its own discard through canDrop instead.
        canDrop = false;
        discardPileSize--;
        { new StringBuffer().append("\u5357\u5bb6\u78b0\u6389\u4e86").append(currentTile.label).toString(); }
    }

    // West claims the current tile as a pong.
    private void westPong() {
        westHand.gangCount += 3;
        pausePlayer();
        playSound(5, 1);
        westHand.isWaiting = true;

        int i;
        for (i = 1; i <= 7; i++) {
            if (westHand.tileCounts[i] == 0) {
                break;
            }
        }
        westHand.tileCounts[i] = currentTile.suit;
        westHand.tileCounts[i + 1] = currentTile.rank;
        westHand.handCount++;
        westHand.hand[westHand.handCount] = currentTile;
        currentTile.state = 0x21;
        currentTile.row = westMeldPosition[1];
        currentTile.column = westMeldPosition[2];

        TileDealer.markPong(westHand.hand, currentTile, true);
        TileDealer.sortHands(westHand.hand, this);
        discardPileSize--;
        { new StringBuffer().append("\u897f\u5bb6\u78b0\u6389\u4e86").append(currentTile.label).toString(); }
    }

    // North claims the current tile as a pong.
    private void northPong() {
        northHand.gangCount += 3;
        pausePlayer();
        playSound(5, 1);
        northHand.isWaiting = true;

        int i;
        for (i = 1; i <= 7; i++) {
            if (northHand.tileCounts[i] == 0) {
                break;
            }
        }
        northHand.tileCounts[i] = currentTile.suit;
        northHand.tileCounts[i + 1] = currentTile.rank;
        northHand.handCount++;
        northHand.hand[northHand.handCount] = currentTile;
        currentTile.state = 0x2b;
        currentTile.row = northMeldPosition[1];
        currentTile.column = northMeldPosition[2];

        TileDealer.markPong(northHand.hand, currentTile, true);
        TileDealer.sortHands(northHand.hand, this);
        discardPileSize--;
        { new StringBuffer().append("\u5317\u5bb6\u78b0\u6389\u4e86").append(currentTile.label).toString(); }
    }

    // East claims the current tile as an exposed kong.
    private void eastKong() {
        // Each seat keeps its own turnState after a kong: east 0xa, west 0x1e, north 0x28.
        eastHand.gangCount += 3;
        pausePlayer();
        playSound(6, 1);
        eastHand.isTurnOver = true;
        eastHand.isDrawn = true;
        eastHand.melds[++eastHand.meldCount] = currentTile;
        eastHand.meldTypes[eastHand.meldCount] = 3;
        currentTile.state = 0xd;
        currentTile.row = 0;
        currentTile.column = 0;
        currentTile.exposed = true;

        TileDealer.markPong(eastHand.hand, currentTile, false);
        TileDealer.sortHands(eastHand.hand, this);
        // Keeps cycleCounter in 1..136: 136 wraps to 1 and any lower value steps up by one. West's
        // increment-then-compare with 0x89 gives the same result.
        if (cycleCounter == 0x88) {
            cycleCounter = 1;
        } else {
            cycleCounter++;
        }
        discardPileSize--;

        turnState = 0xa;
    }

    // West claims the current tile as an exposed kong.
    private void westKong() {
        westHand.gangCount += 3;
        pausePlayer();
        playSound(6, 1);
        westHand.isTurnOver = true;
        westHand.isDrawn = true;
        westHand.melds[++westHand.meldCount] = currentTile;

        westHand.meldTypes[westHand.meldCount] = 3;
        currentTile.state = 0x21;
        currentTile.row = 0;
        currentTile.column = 0;
        currentTile.exposed = true;

        TileDealer.markPong(westHand.hand, currentTile, false);
        TileDealer.sortHands(westHand.hand, this);
        discardPileSize--;
        cycleCounter++;
        if (cycleCounter == 0x89) {
            cycleCounter = 1;
        }

        turnState = 0x1e;
    }

    // North claims the current tile as an exposed kong.
    private void northKong() {
        northHand.gangCount += 3;
        pausePlayer();
        playSound(6, 1);
        northHand.isTurnOver = true;
        northHand.isDrawn = true;
        northHand.melds[++northHand.meldCount] = currentTile;

        northHand.meldTypes[northHand.meldCount] = 3;
        currentTile.state = 0x2b;
        currentTile.row = 0;
        currentTile.column = 0;
        currentTile.exposed = true;

        TileDealer.markPong(northHand.hand, currentTile, false);
        TileDealer.sortHands(northHand.hand, this);
        discardPileSize--;
        turnState = 0x28;
    }

    // East declares a concealed kong from four equal tiles in its hand.
    private void eastAddKong() {
        pausePlayer();
        playSound(6, 1);
        eastHand.gangCount += 3;
        int suit = 0, rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(eastHand.hand, false);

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
            if (eastHand.hand[i].exposed) {
                break;
            }
            if (eastHand.hand[i].suit != suit || eastHand.hand[i].rank != rank) {
                continue;
            }

            col = i;
            break;
        }

        {
            eastHand.isTurnOver = true;
            eastHand.isDrawn = true;
            // The meld keeps a reference to the hand tile, so it must be stored before removeTile
            // clears the slot.
            eastHand.melds[++eastHand.meldCount] = eastHand.hand[col];

            // Meld type 1 marks a kong declared from the hand, and 3 marks one claimed from a
            // discard.
            eastHand.meldTypes[eastHand.meldCount] = 1;
            eastHand.melds[eastHand.meldCount].exposed = true;
            TileDealer.removeTile(eastHand.hand, col);

            // markPong runs after the removal and takes the melded tile, so it sees the hand
            // without that tile.
            TileDealer.markPong(eastHand.hand, eastHand.melds[eastHand.meldCount], false);
            TileDealer.sortHands(eastHand.hand, this);
        }
        turnState = 10;
    }

    // South declares a concealed kong from four equal tiles in its hand.
    private void southAddKong() {
        southGangCount += 3;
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
            if (handCards[i].exposed) {
                break;
            }
            if (handCards[i].suit == suit && handCards[i].rank == rank) {
                col = i;
                break;
            }
        }
        new StringBuffer().append("\u5357\u5bb6\u6760: ").append(handCards[col].label).toString();

        southIsTurnOver = true;
        southIsDrawn = true;
        southMeldCount++;
        southMelds[southMeldCount] = handCards[col];

        southMeldTypes[southMeldCount] = 1;
        southMelds[southMeldCount].exposed = true;
        TileDealer.removeTile(handCards, col);

        for (int i = 0; i < 5; i++) {
            new StringBuffer().append("gangcardtype").append(i).append("=").append(southMeldTypes[i]).toString();
        }
        new StringBuffer().append("\u6760\u724c\u4f4d\u7f6e").append(col).toString();

        // Only south's hand count is lowered here. The computer seats keep their handCount
        // unchanged on a concealed kong.
        southHandCount--;
        TileDealer.markPong(handCards, southMelds[southMeldCount], false);
        TileDealer.sortHands(handCards, this);

    }

    /**
     * Counts the non-null slots 1..18. Slot 0 is ignored, so the array needs at least 19 entries.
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

    /**
     * Visits the same slots 1..18 as countTiles.
     */
    private static void showHand(MenuItem arr[]) {
        for (int i = 1; i < 19; i++) {
            if (arr[i] != null) {
                new StringBuffer().append("\u7b2c").append(i).append("\u5f20\u724c\u4e3a").append(arr[i].id).toString();
            }
        }
    }

    // West declares a concealed kong from four equal tiles in its hand.
    private void westAddKong() {
        pausePlayer();
        playSound(6, 1);
        westHand.gangCount += 3;
        int suit = 0;
        int rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(westHand.hand, false);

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
            if (westHand.hand[i].exposed) {
                break;
            }

            if (westHand.hand[i].suit == suit && westHand.hand[i].rank == rank) {

                col = i;
                break;
            }
        }

        westHand.isTurnOver = true;
        westHand.isDrawn = true;
        westHand.melds[++westHand.meldCount] = westHand.hand[col];

        westHand.meldTypes[westHand.meldCount] = 1;
        westHand.melds[westHand.meldCount].exposed = true;
        TileDealer.removeTile(westHand.hand, col);

        TileDealer.markPong(westHand.hand, westHand.melds[westHand.meldCount], false);
        TileDealer.sortHands(westHand.hand, this);
        // Same 1..136 wrap as the other kong paths.
        cycleCounter++;
        if (cycleCounter == 0x89) {
            cycleCounter = 1;
        }

        turnState = 0x1e;
    }

    // North declares a concealed kong from four equal tiles in its hand.
    private void northAddKong() {
        pausePlayer();
        playSound(6, 1);
        northHand.gangCount += 3;
        int suit = 0;
        int rank = 0;
        int col = 0;
        int counts[][] = TileDealer.tallyTiles(
                northHand.hand, false);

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
            if (northHand.hand[i].exposed) {
                break;
            }

            if (northHand.hand[i].suit == suit && northHand.hand[i].rank == rank) {
                col = i;
                break;
            }
        }

        northHand.isTurnOver = true;
        northHand.isDrawn = true;
        northHand.melds[++northHand.meldCount] = northHand.hand[col];
        northHand.meldTypes[northHand.meldCount] = 1;
        northHand.melds[northHand.meldCount]
                .exposed = true;
        TileDealer.removeTile(northHand.hand, col);
        TileDealer.markPong(northHand.hand, northHand.melds[northHand.meldCount], false);
        TileDealer.sortHands(northHand.hand, this);

        cycleCounter++;
        if (cycleCounter == 0x89) {
            cycleCounter = 1;
        }

        turnState = 0x28;
    }

    /**
     * Scores the chow options for the current tile: 100 for a run starting at it,
     * 10 for a run with it in the middle, 1 for a run ending at it.
     */
    private int scoreSequences(int tmpCounts[][]) {
        int numChow = 0;

        // Suits 4 and up never form runs and always score 0. Suits 1..3 use tally rows 0..2.
        if (currentTile.suit >= 4) {
            return numChow;
        }
        if (currentTile.suit == 1) {
            // Ranks 1, 2, 8 and 9 are handled apart so that the default case, which covers 3..7,
            // can read rank-2 and rank+2 within columns 1..9.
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

    protected final void paintAlbum() {
        resumePlayer();
        releaseMenu();
        // States without a case, such as 7, draw nothing here.
        switch (state) {
            // Case 0 paints before calling update, while cases 4 and 5 update first.
            case 0:
                drawTitleBar("\u9009\u62e9\u7f8e\u5973", 0);
                currentMenu.draw(screenGraphics, highlightIndex);
                showDialog((byte) 10);
                dialogs[10].paint(screenGraphics);
                dialogs[10].update();
                return;
            case 1:
                drawTitleBar("\u9009\u62e9\u76f8\u518c", 0);
                currentMenu.draw(screenGraphics, highlightIndex);
                return;
            case 3:
                // Anchor 20 is TOP|LEFT and 33 is BOTTOM|HCENTER in MIDP Graphics. The second
                // image is centred on x 120 with its bottom at y 310.
                screenGraphics.drawImage(albumBg, 0, 0, 20);
                screenGraphics.drawImage(background2, 120, 310, 33);
                break;
            case 4:
                drawTitleBar("\u8d2d\u4e70\u76f8\u7247", 1);
                showDialog((byte) 12);
                dialogs[12].update();
                dialogs[12].paint(screenGraphics);
                return;
            case 5:
                drawTitleBar("\u8d2d\u4e70\u76f8\u518c\u5e01", 1);
                screenGraphics.setColor(0xffffff);
                showDialog((byte) 11);
                dialogs[11].update();
                dialogs[11].paint(screenGraphics);
                return;
            case 6:
                drawTitleBar("", 0);
                showDialog((byte) 12);
                dialogs[12].paint(screenGraphics);
                return;
            default:
                break;
        }
    }

    private void loadAlbumBackground(int albumIndex) {
        // Dropping the old image first lets it be collected before the new one is loaded.
        albumBg = null;
        albumBg = Resources.loadFirstPakImage("/albumbg.pak", albumIndex);
    }

    protected final void releaseAlbum() {
        // Drops every album image, dialog and menu reference so the memory can be reclaimed when
        // leaving the album.
        background2 = null;
        Resources.images = null;
        dialogs[12] = null;
        dialogs[11] = null;
        dialogs[10] = null;

        albumBg = null;
        currentMenu = null;
    }

    protected final void initAlbum() {
        Resources.loadAlbumPak();
        currentMenu = new GameMenu(this, 1);
        drawMenu();

        // unpack the saved unlock bits, 4 photos per character, last character first
        for (int i = 5; i >= 0; i--) {
            for (int j = 3; j >= 0; j--) {
                albumUnlocks[i][j] = albumBits & 1;
                // Both fields are consumed by these shifts: 24 bits from albumBits and 6 from
                // loseBits. They must be reloaded from the save before initAlbum runs again.
                albumBits >>= 1;
            }
            if ((loseBits & 1) != 0) {
                albumLost[i] = true;
            } else {
                albumLost[i] = false;
            }
            loseBits >>>= 1;
            new StringBuffer().append("beautyLoseSaveb").append(loseBits).toString();
        }

        markUnlockedAlbums();
        albumIndex = 0;
        loadAlbumBackground(albumIndex);
        Resources.images[Resources.imageIndex].getWidth();
        Resources.images[Resources.imageIndex].getHeight();

        albumIndex = 0;
        highlightIndex = 0;
        // Anchor 20 is TOP|LEFT.
        indicatorIcon.setAnchor(20);
    }

    protected final boolean handleShopKey(int code) {
        // state is the album screen step: 0 picks a character, 1 picks a photo, 3 views it, 4
        // confirms a purchase, 5 is the not-enough-coins prompt and 6 is a message that leads back
        // to 1.
        switch (state) {
            case 0:
                switch (code) {
                    case 0x0004:
                        // Left wraps from 0 to 2, and right wraps from 5 to 3. Every other step
                        // moves by one, so highlightIndex stays in 0..5.
                        if (highlightIndex == 0) {
                            highlightIndex = 2;
                        } else {
                            highlightIndex--;
                        }
                        // The description dialog must be refreshed after every highlight move.
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].clearText(0);
                        break;
                    case 0x0020:
                        if (highlightIndex == 5) {
                            highlightIndex = 3;
                        } else {
                            highlightIndex++;
                        }
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].clearText(0);
                        break;
                    case 0x0040:
                    case 0x0002:
                        // switch between the two rows of three characters
                        highlightIndex = (byte) (highlightIndex < 3 ? highlightIndex + 3 : highlightIndex - 3);
                        dialogs[10].setText(characterDescriptions[highlightIndex]);
                        dialogs[10].clearText(0);
                        break;
                    case 0x2000:
                        pausePlayer();
                        playSound(2, 1);
                        state = 1;
                        dialogs[10].clearText(0);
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
                        // albumIndex cycles through 0..3, and every change reloads that photo's
                        // background.
                        if (albumIndex == 0) {
                            albumIndex = 3;
                        } else {
                            albumIndex--;
                        }
                        loadAlbumBackground(albumIndex);
                        break;
                    case 64:
                        if (albumIndex == 3) {
                            albumIndex = 0;
                        } else {
                            albumIndex++;
                        }
                        loadAlbumBackground(albumIndex);
                        break;

                    case 0x2000:
                        // An unlocked photo opens for viewing. A locked one leads to the purchase
                        // prompt only if coins3 covers its price.
                        if (albumUnlocks[highlightIndex][albumIndex] != 0) {
                            pausePlayer();
                            playSound(2, 1);
                            state = 3;
                            background2 = null;
                            background2 = Resources.loadFirstPakImage(
                                    "/" + beautyNames[highlightIndex] + ".rol", albumIndex);
                            loadAlbumBackground(albumIndex);
                        } else {
                            if (coins3 >= albumPrices[albumIndex]) {
                                state = 4;
                                message = null;
                                message = "\u9700\u8981"
                                        + albumPrices[albumIndex]
                                        + "\u76f8\u518c\u5e01\uff0c\u662f\u5426\u8d2d\u4e70\u76f8\u7247? ";
                                showDialog((byte) 12);
                                dialogs[12].setText(message);
                            } else {
                                state = 5;
                                message = promptMessages[3];
                                showDialog((byte) 11);
                                dialogs[11].setText(message);
                            }
                        }
                        break;
                    case 0x4000:
                        state = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                state = 1;
                break;
            case 4:
                if (code == 0x2000) {
                    // coins3 was checked against this price before state 4 was entered, so this
                    // subtraction keeps it at zero or above as long as albumPrices is unchanged.
                    coins3 -= albumPrices[albumIndex];
                    { new StringBuffer().append("Money = ").append(cash).toString(); }
                    albumUnlocks[highlightIndex][albumIndex] = 1;
                    message = null;
                    message = "\u8d2d\u4e70\u6210\u529f ";
                    dialogs[12].setText(message);
                    state = 6;
                    // Saving right after the unlock stores the spent coins and the new photo
                    // together.
                    saveProgress();
                } else if (code == 0x4000) {
                    state = 1;
                }
                break;
            case 5:
                switch (code) {
                    case 0x2000:
                        // State 7 has no case in paintAlbum or in this method.
                        busy = true;
                        state = 7;
                        break;
                    case 0x4000:
                        message = null;
                        message = "\u4e3a\u4ec0\u4e48\u4e0d\u4e70\u5462\uff1f\u76f8\u7247\u5f88\u6f02\u4eae";
                        showDialog((byte) 12);
                        dialogs[12].setText(message);
                        state = 6;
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
                        state = 1;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Always returns false, in every state.
        return false;
    }
}
