package engine;
import javax.microedition.lcdui.Image;

import unnamed.BitmapText;
import unnamed.DialogFrame;
import unnamed.PlayerState;
import unnamed.Resources;
import unnamed.Tile;
import unnamed.TileDealer;

// Game controller for the Mahjong table screen.
public final class MahjongTable extends GameScreen {
    private boolean purchased = false;
    private GameMenu menu;
    private byte introTick;
    private byte actionType;
    // seat whose portrait is shown during an announcement (0 east, 1 north, 2 west)
    private int announceSeat;
    private boolean initialized;
    // 1 east, 2 south, 3 west, 4 north won; 5 drawn game
    public int roundResult;
    private boolean active;
    public Tile[] allTiles;
    /**
     * Indexes into allTiles in wall order. The player draws from the high end down, using
     * wallRemaining as the position.
     */
    public short[] drawOrder;
    public PlayerState eastPlayer;
    public PlayerState westPlayer;
    public PlayerState northPlayer;
    private byte subState;
    /**
     * Index 0 is East, 1 North and 2 West. The value selects that opponent's portrait and row in
     * choiceLabels.
     */
    public byte[] seatOrder;
    private int speechIndex;
    private Tile currentTile;
    private int diceRoll;
    public int wallRemaining;
    /**
     * Wall position counted from 1 to 136; it wraps from 136 back to 1.
     */
    public int wallTail;
    public int discardCount;
    private int[] discardHistory;
    public int[] eastLayout;
    public int[] southLayout;
    public int[] westLayout;
    public int[] northLayout;
    /**
     * The player's hand. Slots are filled by pre-incrementing handCardCount, so with 13 tiles held
     * the next tile lands in slot 14.
     */
    public Tile[] handCards;
    public int handCardCount;
    private int lastIndex;
    private boolean canPong;
    private boolean canKong;
    private int claimMask;
    private boolean canWin;
    public boolean autoDiscard;
    public boolean tileSelected;
    private boolean actionStarted;
    private int claimResult;
    // state entered once the current announcement or claim is done
    private byte nextState;
    /**
     * -1 means nothing is pending. Otherwise state 71 jumps straight to this state once and then
     * clears it.
     */
    private byte pendingState;
    private int winnerIndex;
    private int loserIndex;
    private int restartCount;
    private int drawCount;
    private int eyeFlags;
    private int chowFlags;
    private int bonusCount;
    // seat that discarded the winning tile (1 east, 2 south, 3 west, 4 north), 0 for a self-draw
    private int cannonSeat;
    private int cursorStep;
    private int flowCounter;
    private byte drawDelay;
    private int handIndex;
    private int cycleCounter;
    private int animTarget;
    private int dealtCount;
    private int balance;
    private int gameMode;
    private int height;
    private int cursorY;
    private int addedKongFrom;
    private int scoreBase;
    private int scoreBonus;
    private byte promptType;
    private int pageIndex;
    private DialogFrame messageFrame;
    public int highlightIndex;
    private String message;
    /**
     * Rows follow seatOrder values. Column 0 or 1 is a random greeting, 2 is the winner's line and
     * 3 the losing discarder's line. Column 4 is spoken when the player wins, and 5 on a drawn
     * game.
     */
    private String[][] choiceLabels;
    private int[][] actionTable;
    private boolean[] enabledButtons;
    private int selectedItem;
    public BitmapText canvas;
    private BitmapText screenCanvas;
    private DialogFrame[] dialogs;
    private Image backgroundImage;

    /**
     * Per-frame table logic, driven by lastKey as the state number. East uses states 10–17, the
     * player 20–27, West 30–37 and North 40–45. State 59 is the timed announcement, 60 the
     * player's claim prompt, 48 a win and 50 a drawn game. Each turn's states run in a fixed
     * order: win checks first, then pong and kong, then chow, then the next seat draws. So a win
     * on a discard always takes precedence over any meld claim.
     */
    protected final void drawLoading() {
        switch (lastKey) {
            case 0:
                // Runs once per entry into state 0; actionStarted is cleared again by the state
                // that leaves.
                if (!actionStarted) {
                    showFanSummary();
                    MainMIDlet.trialOn = true;
                    loadBackground(seatOrder[0]);
                    speechIndex = nextRandom(2);
                    actionStarted = true;
                    saveProgress();
                }
                break;

            case 4:
                // SMS purchase flow
                if (MainMIDlet.registered) {
                    // Sends the purchase request once per confirmed answer; the flag is cleared so
                    // later frames only wait for the reply.
                    if (selectAnswer) {
                        requestPurchase(0, 3);
                        selectAnswer = false;
                    }
                    // The reply is read only after the splash delay. Both linked and done must
                    // hold for the purchase to count.
                    if (network != null && countdownSplash(40)) {
                        if (network.linked && network.done) {
                            GameScreen.pausePlayer();
                            GameScreen.playSound(2, 1);
                            purchased = true;
                            saveProgress();
                            message = "激活成功,祝您游戏愉快!";
                        } else {
                            message = "短信购买失败";
                        }
                        messageFrame = new DialogFrame(message, 7, 25, 226, 270);
                        network = null;
                    }
                    // The result message stays up for one more delay before either starting the
                    // round or returning to the menu overlay.
                    if (messageFrame != null && countdownSplash(30)) {
                        if (purchased) {
                            lastKey = 5;
                            nextState = 5;
                        } else {
                            // Cleared so that state 71 does not jump back into the purchase flow
                            // when the menu opens.
                            pendingState = -1;
                            overlay.open(0, 0, this);
                            clearCommands();
                            setCommand(menuCommands[1], 0);
                            saveProgress();
                            pendingSound = false;
                        }
                        messageFrame = null;
                    }
                }
                break;

            case 5:
                // While waiting for the deal, introTick counts up but stops at 26.
                if (introTick <= 25) {
                    introTick++;
                }
                // Wall, dice and board are set up here, and the first opponent greets immediately.
                if (countdownSplash(39)) {
                    clearTable();
                    TileDealer.shuffleTiles(this);
                    diceRoll = TileDealer.rollDice();
                    showWallBoard();
                    lastKey = 6;
                    resetMenuFlags();
                    loadBackground(seatOrder[0]);
                    speechIndex = nextRandom(2);
                    showDialog((byte) 1);
                    dialogs[1].setText(choiceLabels[seatOrder[0]][speechIndex]);
                }
                break;

            case 6:
                // each opponent greets in turn, then the player draws
                if (introTick == 19) {
                    loadBackground(seatOrder[1]);
                    speechIndex = nextRandom(2);
                    showDialog((byte) 2);
                    dialogs[2].setText(choiceLabels[seatOrder[1]][speechIndex]);
                } else if (introTick == 39) {
                    loadBackground(seatOrder[2]);
                    speechIndex = nextRandom(2);
                    showDialog((byte) 3);
                    dialogs[3].setText(choiceLabels[seatOrder[2]][speechIndex]);
                } else if (introTick == 60) {
                    lastKey = 20;
                    // Reset so the tick count starts fresh for the next intro; actionStarted is
                    // cleared so state 20's one-shot checks can run.
                    introTick = 0;
                    actionStarted = false;
                }
                introTick++;
                break;

            case 10:
                // East draws
                if (countdownSplash(10)) {
                    new StringBuffer().append("东家摸牌前有").append(eastPlayer.handCount).append("张牌").toString();
                    eastPlayer.drawTile(this);
                    // When the round has already become a drawn game (roundResult 5), no win or
                    // kong is checked after the draw.
                    if (roundResult != 5) {
                        new StringBuffer().append("东家摸牌后有").append(eastPlayer.handCount).append("张牌").toString();
                        // A self-drawn win is checked before any kong. cannonSeat is left as it
                        // is, and the win screen treats 0 as a self-draw.
                        if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                            roundResult = 1;
                            lastKey = 48;
                        } else if (checkKong(eastPlayer.hand, 1) != 0) {
                            // The count is lowered before either kong branch, because the kong
                            // takes a tile out of the concealed hand.
                            eastPlayer.handCount--;
                            // Result 1 is handled by eastSelfKong. The announcement then returns
                            // to state 10, so East draws a replacement tile.
                            if (checkKong(eastPlayer.hand, 1) == 1) {
                                eastSelfKong();
                                announceSeat = 0;
                                actionType = 2;
                                lastKey = 59;
                                actionStarted = false;
                                nextState = 10;
                            } else if (checkKong(eastPlayer.hand, 1) == 2) {
                                pausePlayer();
                                playSound(6, 1);
                                eastPlayer.isTurnOver = true;
                                eastPlayer.isDrawn = true;
                                // Melds are stored from index 1, because meldCount is
                                // pre-incremented.
                                eastPlayer.melds[++eastPlayer.meldCount] = eastPlayer.hand[14];
                                eastPlayer.meldTypes[eastPlayer.meldCount] = 2;
                                eastPlayer.hand[14].state = 13;
                                eastPlayer.hand[14].row = 0;
                                eastPlayer.hand[14].column = 0;
                                eastPlayer.hand[14].enabled = true;
                                eastPlayer.hand[14] = null;
                                TileDealer.markPong(eastPlayer.hand, eastPlayer.melds[eastPlayer.meldCount], false);
                                TileDealer.sortHands(eastPlayer.hand, this);
                                lastKey = 10;
                                eastSelfKong();
                                announceSeat = 0;
                                actionType = 2;
                                lastKey = 59;
                                nextState = 10;
                                actionStarted = false;
                            }
                        } else {
                            eastPlayer.isTurnOver = false;
                            lastKey = 11;
                        }
                    }
                }
                break;

            case 11:
                // East discards
                if (countdownSplash(10)) {
                    pausePlayer();
                    playSound(3, 1);
                    pausePlayer();
                    playSound(3, 1);
                    // Once in riichi, East always discards slot 14, the tile just drawn, and never
                    // reconsiders the hand.
                    if (eastPlayer.isRiichi) {
                        eastPlayer.discardIndex = 14;
                    } else {
                        eastPlayer.discardIndex = PlayerState.findTileToDiscard(eastPlayer.hand);
                    }
                    currentTile = eastPlayer.hand[eastPlayer.discardIndex];
                    eastPlayer.handCount--;
                    discardHistory[discardCount++] = currentTile.number;
                    new StringBuffer().append("东家打出了").append(currentTile.label).toString();
                    TileDealer.playTile(this, eastPlayer.discardIndex);
                    TileDealer.sortHands(eastPlayer.hand, this);
                    TileDealer.updateTilePositions(eastPlayer.melds, eastPlayer.hand);
                    currentTile.row = eastLayout[5];
                    currentTile.column = eastLayout[6];
                    new StringBuffer().append("").append(countTiles(eastPlayer.hand)).toString();
                    // Riichi is declared on the first discard that leaves East waiting on at least
                    // one tile. The announcement then continues at state 12.
                    if (!eastPlayer.isRiichi && TileDealer.countWinningTiles(eastPlayer.hand) > 0) {
                        eastPlayer.isRiichi = true;
                        nextState = 12;
                        lastKey = 59;
                        actionStarted = false;
                        actionType = 3;
                        announceSeat = 0;
                    } else {
                        lastKey = 12;
                    }
                }
                break;

            case 12:
                // can the player win on East's discard?
                handCards[++handCardCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    nextState = lastKey;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                    roundResult = 2;
                } else {
                    // No win, so the trial tile is taken back out and the count restored.
                    handCards[handCardCount] = null;
                    handCardCount--;
                    lastKey = 13;
                }
                break;

            // The discard is tried in the West hand the same way. cannonSeat 1 records East as the
            // seat that discarded it.
            case 13:
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    lastKey = 48;
                    roundResult = 3;
                    cannonSeat = 1;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    lastKey = 14;
                }
                break;

            case 14:
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    lastKey = 48;
                    roundResult = 4;
                    cannonSeat = 1;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    lastKey = 15;
                }
                break;

            case 15: {
                int[][] tally = TileDealer.tallyTiles(westPlayer.hand, false);
                // tally is indexed by suit - 1, because suits start at 1. A count of 2 in hand
                // makes a pong with the discard, and 3 makes a kong. Riichi blocks the pong but
                // not the kong.
                if (!westPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    westPong();
                    actionType = 1;
                    announceSeat = 2;
                    nextState = 31;
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    westKong();
                    actionType = 2;
                    announceSeat = 2;
                    nextState = 30;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 16;
                }
                break;
            }

            case 16: {
                int[][] tally = TileDealer.tallyTiles(northPlayer.hand, false);
                if (!northPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    northPong();
                    actionType = 1;
                    announceSeat = 1;
                    nextState = 41;
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 17;
                }
                break;
            }

            case 17: {
                // the player may pong, kong or chow East's discard
                int[][] tally = TileDealer.tallyTiles(handCards, false);
                // With autoDiscard on, the player is offered neither pong nor chow; a kong is
                // still offered.
                if (!autoDiscard && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    canPong = true;
                    new StringBuffer().append("PengFlag =  ").append(canPong).toString();
                }
                if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                }
                if (!autoDiscard) {
                    new StringBuffer().append("南家  ccccccc  + 1 ").append(countTiles(handCards)).toString();
                    // Chow options are offered only after East's discard, because the player sits
                    // next after East.
                    claimMask = scoreSequences(tally);
                    new StringBuffer().append("南家  ccccccc +  2").append(countTiles(handCards)).toString();
                }
                // With nothing to claim, play moves straight to the player's draw.
                if (claimMask == 0 && !canPong && !canKong) {
                    lastKey = 20;
                } else {
                    nextState = 17;
                    lastKey = 60;
                    claimResult = 0;
                }
                break;
            }

            case 20:
                // the player draws from the wall
                if (drawDelay > 0) {
                    drawDelay--;
                }
                if (!active) {
                    enabledButtons[7] = false;
                    enabledButtons[6] = false;
                    enabledButtons[5] = false;
                    enabledButtons[4] = false;
                    enabledButtons[3] = false;
                }
                // The wall is decremented before the check. For example, 50 drops to 49 and
                // drawOrder[49] is drawn; 1 drops to 0 and the round ends drawn, so drawOrder[0]
                // is never drawn here.
                wallRemaining--;
                if (wallRemaining == 0) {
                    roundResult = 5;
                    lastKey = 50;
                    break;
                }
                handCards[++handCardCount] = allTiles[drawOrder[wallRemaining]];
                new StringBuffer().append("南家摸牌 1  handcards+后牌数+  ").append(countTiles(handCards)).toString();
                allTiles[drawOrder[wallRemaining]].state = 21;
                // The drawn tile is expected in slot 14, after a 13-tile hand.
                lastIndex = 14;
                // A self-drawn win or a possible kong opens the claim prompt before the player may
                // discard, and it returns to state 20.
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                    nextState = 20;
                } else if (checkKong(handCards, 2) != 0) {
                    canKong = true;
                    nextState = 20;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                } else {
                    tileSelected = false;
                    lastIndex = 14;
                    // The fresh tile is placed 5 units left of southLayout[2]. This is the slot-14
                    // tile, which state 21 then waits on for a discard.
                    handCards[lastIndex].column = southLayout[2] - 5;
                    lastKey = 21;
                    new StringBuffer().append("南家摸牌  jieshu + 5 ").append(countTiles(handCards)).toString();
                }
                break;

            case 21:
                // waiting for the player's discard
                break;

            case 22:
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    lastKey = 48;
                    roundResult = 3;
                    cannonSeat = 2;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    lastKey = 23;
                }
                break;

            case 23:
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    lastKey = 48;
                    roundResult = 4;
                    cannonSeat = 2;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    lastKey = 24;
                }
                break;

            case 24:
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    lastKey = 48;
                    roundResult = 1;
                    cannonSeat = 2;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    lastKey = 25;
                }
                break;

            case 25: {
                int[][] tally = TileDealer.tallyTiles(northPlayer.hand, false);
                if (!northPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    northPong();
                    actionType = 1;
                    announceSeat = 1;
                    nextState = 41;
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 26;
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
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    eastKong();
                    actionType = 2;
                    announceSeat = 0;
                    nextState = 10;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 27;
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
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    westKong();
                    actionType = 2;
                    announceSeat = 2;
                    nextState = 30;
                    lastKey = 59;
                    actionStarted = false;
                } else if (!westPlayer.isRiichi && scoreSequences(tally) > 0) {
                    // West chows the player's discard
                    int chows;
                    // scoreSequences packs the chow choices as decimal digits. A hundreds digit of
                    // 1 picks variant 1, a tens value of 1 picks 2, and 1 alone picks 3. For
                    // example, 101 gives variant 1 and 11 gives variant 2. Only the seat after the
                    // discarder is checked for a chow: West after the player here, North after
                    // West in state 37.
                    if ((chows = scoreSequences(tally)) / 100 == 1) {
                        westChow(1);
                    } else if (chows / 10 == 1) {
                        westChow(2);
                    } else if (chows == 1) {
                        westChow(3);
                    }
                    actionType = 0;
                    announceSeat = 2;
                    nextState = 31;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 30;
                }
                break;
            }

            case 30:
                // West draws
                if (countdownSplash(10)) {
                    westPlayer.drawTile(this);
                    if (roundResult != 5) {
                        if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                            lastKey = 48;
                            roundResult = 3;
                        } else if (checkKong(westPlayer.hand, 3) != 0) {
                            westPlayer.handCount--;
                            if (checkKong(westPlayer.hand, 3) == 1) {
                                westSelfKong();
                                announceSeat = 2;
                                actionType = 2;
                                nextState = 30;
                                lastKey = 59;
                                actionStarted = false;
                            } else if (checkKong(westPlayer.hand, 3) == 2) {
                                pausePlayer();
                                playSound(6, 1);
                                westPlayer.isTurnOver = true;
                                westPlayer.isDrawn = true;
                                westPlayer.melds[++westPlayer.meldCount] = westPlayer.hand[14];
                                westPlayer.meldTypes[westPlayer.meldCount] = 2;
                                westPlayer.hand[14].state = 33;
                                westPlayer.hand[14].row = 0;
                                westPlayer.hand[14].column = 0;
                                westPlayer.hand[14].enabled = true;
                                westPlayer.hand[14] = null;
                                TileDealer.markPong(westPlayer.hand, westPlayer.melds[westPlayer.meldCount], false);
                                TileDealer.sortHands(westPlayer.hand, this);
                                discardCount--;
                                lastKey = 30;
                                announceSeat = 2;
                                actionType = 2;
                                nextState = 30;
                                lastKey = 59;
                                actionStarted = false;
                            }
                        } else {
                            westPlayer.isTurnOver = false;
                            lastKey = 31;
                        }
                    }
                }
                break;

            case 31:
                // West discards
                if (countdownSplash(10)) {
                    pausePlayer();
                    playSound(3, 1);
                    if (westPlayer.isRiichi) {
                        westPlayer.discardIndex = 14;
                    } else {
                        westPlayer.discardIndex = PlayerState.findTileToDiscard(westPlayer.hand);
                    }
                    currentTile = westPlayer.hand[westPlayer.discardIndex];
                    new StringBuffer().append("W.float_position = ").append(westPlayer.discardIndex).toString();
                    new StringBuffer().append("temp.number = ").append(currentTile.number).toString();
                    currentTile.state = 33;
                    westPlayer.handCount--;
                    discardHistory[discardCount++] = currentTile.number;
                    new StringBuffer().append("西家打出了").append(currentTile.label).toString();
                    TileDealer.playTile(this, westPlayer.discardIndex);
                    TileDealer.sortHands(westPlayer.hand, this);
                    TileDealer.updateTilePositions(westPlayer.melds, westPlayer.hand);
                    currentTile.row = westLayout[5];
                    currentTile.column = westLayout[6];
                    if (!westPlayer.isRiichi && TileDealer.countWinningTiles(westPlayer.hand) > 0) {
                        westPlayer.isRiichi = true;
                        actionType = 3;
                        announceSeat = 2;
                        nextState = 32;
                        lastKey = 59;
                        actionStarted = false;
                    } else {
                        lastKey = 32;
                    }
                }
                break;

            case 32:
                northPlayer.hand[++northPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                    lastKey = 48;
                    roundResult = 4;
                    cannonSeat = 3;
                } else {
                    northPlayer.hand[northPlayer.handCount] = null;
                    northPlayer.handCount--;
                    lastKey = 33;
                }
                break;

            case 33:
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    lastKey = 48;
                    roundResult = 1;
                    cannonSeat = 3;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    lastKey = 34;
                }
                break;

            case 34:
                handCards[++handCardCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    nextState = lastKey;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                } else {
                    handCards[handCardCount] = null;
                    handCardCount--;
                    lastKey = 35;
                }
                break;

            case 35: {
                int[][] tally = TileDealer.tallyTiles(eastPlayer.hand, false);
                if (!eastPlayer.isRiichi && tally[currentTile.suit - 1][currentTile.rank] == 2) {
                    eastPong();
                    actionType = 1;
                    announceSeat = 0;
                    nextState = 11;
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    eastKong();
                    actionType = 2;
                    announceSeat = 0;
                    nextState = 10;
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 36;
                }
                break;
            }

            case 36: {
                // the player may pong or kong West's discard
                int[][] tally;
                // After West's discard both kong and pong may be offered at once; the kong is
                // checked first.
                if ((tally = TileDealer.tallyTiles(handCards, false))[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                    new StringBuffer().append("gangflag 为  =").append(canKong).toString();
                }
                if (!autoDiscard && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    canPong = true;
                    new StringBuffer().append("pengflag 为  =").append(canPong).toString();
                }
                if (!canPong && !canKong) {
                    lastKey = 37;
                } else {
                    nextState = lastKey;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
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
                    lastKey = 59;
                    actionStarted = false;
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    northKong();
                    actionType = 2;
                    announceSeat = 1;
                    nextState = 40;
                    lastKey = 59;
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
                    lastKey = 59;
                    actionStarted = false;
                } else {
                    lastKey = 40;
                }
                break;
            }

            case 40:
                // North draws
                if (countdownSplash(10)) {
                    northPlayer.drawTile(this);
                    if (roundResult != 5) {
                        if (TileDealer.checkWinning(northPlayer.hand, this, 4)) {
                            lastKey = 48;
                            roundResult = 4;
                        } else if (checkKong(northPlayer.hand, 4) != 0) {
                            northPlayer.handCount--;
                            if (checkKong(northPlayer.hand, 4) == 1) {
                                new StringBuffer().append("N.fixednumber =").append(northPlayer.fixedNumber).toString();
                                northSelfKong();
                                announceSeat = 1;
                                actionType = 2;
                                lastKey = 59;
                                nextState = 40;
                                actionStarted = false;
                                new StringBuffer().append("N.fixednumber =").append(northPlayer.fixedNumber).toString();
                            } else if (checkKong(northPlayer.hand, 4) == 2) {
                                new StringBuffer().append("N.fixednumber =").append(northPlayer.fixedNumber).toString();
                                pausePlayer();
                                playSound(6, 1);
                                northPlayer.isTurnOver = true;
                                northPlayer.isDrawn = true;
                                northPlayer.melds[++northPlayer.meldCount] = northPlayer.hand[14];
                                northPlayer.meldTypes[northPlayer.meldCount] = 2;
                                northPlayer.hand[14].state = 43;
                                northPlayer.hand[14].row = 0;
                                northPlayer.hand[14].column = 0;
                                northPlayer.hand[14].enabled = true;
                                northPlayer.hand[14] = null;
                                TileDealer.markPong(northPlayer.hand, northPlayer.melds[northPlayer.meldCount], false);
                                TileDealer.sortHands(northPlayer.hand, this);
                                discardCount--;
                                // the wall wraps around after its last tile
                                if (wallTail == 136) {
                                    wallTail = 1;
                                } else {
                                    wallTail++;
                                }
                                lastKey = 40;
                                announceSeat = 1;
                                actionType = 2;
                                lastKey = 59;
                                nextState = 40;
                                actionStarted = false;
                                new StringBuffer().append("N.fixednumber =").append(northPlayer.fixedNumber).toString();
                            }
                        } else {
                            northPlayer.isTurnOver = false;
                            lastKey = 41;
                        }
                    }
                }
                break;

            case 41:
                // North discards
                if (countdownSplash(10)) {
                    try {
                        pausePlayer();
                        playSound(3, 1);
                        // North's riichi flag is cleared after every discard, so this branch only
                        // applies to a discard made in the same state as the flag being set.
                        if (northPlayer.isRiichi) {
                            northPlayer.discardIndex = 14;
                        } else {
                            northPlayer.discardIndex = PlayerState.findTileToDiscard(northPlayer.hand);
                        }
                        new StringBuffer().append("北家打牌前有").append(northPlayer.handCount).append("张牌").toString();
                        new StringBuffer().append("北家要打第").append(northPlayer.discardIndex).append("张牌").toString();
                        new StringBuffer().append("北家打出的牌为").append(northPlayer.hand[northPlayer.discardIndex].number).toString();
                        currentTile = northPlayer.hand[northPlayer.discardIndex];
                        discardHistory[discardCount++] = currentTile.number;
                        new StringBuffer().append("北家打出了").append(currentTile.label).toString();
                        TileDealer.removeTile(northPlayer.hand, northPlayer.discardIndex);
                        TileDealer.sortHands(northPlayer.hand, this);
                        TileDealer.updateTilePositions(northPlayer.melds, northPlayer.hand);
                        northPlayer.handCount--;
                        currentTile.row = northLayout[5];
                        currentTile.column = northLayout[6];
                        // North never keeps riichi across turns.
                        northPlayer.isRiichi = false;
                        lastKey = 42;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    lastKey = 42;
                }
                break;

            case 42:
                eastPlayer.hand[++eastPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(eastPlayer.hand, this, 1)) {
                    lastKey = 48;
                    roundResult = 1;
                    cannonSeat = 4;
                } else {
                    eastPlayer.hand[eastPlayer.handCount] = null;
                    eastPlayer.handCount--;
                    lastKey = 43;
                }
                break;

            case 43:
                handCards[++handCardCount] = currentTile;
                if (TileDealer.checkWinning(handCards, this, 2)) {
                    canWin = true;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                    nextState = 43;
                } else {
                    handCards[handCardCount] = null;
                    handCardCount--;
                    lastKey = 44;
                }
                break;

            case 44:
                westPlayer.hand[++westPlayer.handCount] = currentTile;
                if (TileDealer.checkWinning(westPlayer.hand, this, 3)) {
                    lastKey = 48;
                    roundResult = 3;
                    cannonSeat = 4;
                } else {
                    westPlayer.hand[westPlayer.handCount] = null;
                    westPlayer.handCount--;
                    lastKey = 45;
                }
                break;

            case 45: {
                // the player may pong or kong North's discard
                int[][] tally = TileDealer.tallyTiles(handCards, false);
                if (!autoDiscard && tally[currentTile.suit - 1][currentTile.rank] >= 2) {
                    // After North's discard the kong is flagged only when the pong branch is
                    // skipped, which is when autoDiscard is on. Otherwise three matching tiles
                    // offer only the pong.
                    canPong = true;
                    new StringBuffer().append("tempstate 改为  ").append(nextState).toString();
                } else if (tally[currentTile.suit - 1][currentTile.rank] == 3) {
                    canKong = true;
                    new StringBuffer().append("tempstate 改为  ").append(nextState).toString();
                }
                if (!canPong && !canKong) {
                    lastKey = 46;
                } else {
                    nextState = 45;
                    lastKey = 60;
                    claimResult = setKeyBit(0, true);
                }
                break;
            }

            case 46:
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
                    // winnerIndex -1.
                    speechIndex = 2;
                    if (roundResult == 1) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerIndex = 0;
                        loadBackground(seatOrder[winnerIndex]);
                        showDialog((byte) 1);
                        dialogs[1].setText(choiceLabels[seatOrder[0]][2]);
                    } else if (roundResult == 4) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerIndex = 1;
                        loadBackground(seatOrder[winnerIndex]);
                        dialogs[2].setText(choiceLabels[seatOrder[1]][2]);
                    } else if (roundResult == 3) {
                        pausePlayer();
                        playSound(7, 1);
                        winnerIndex = 2;
                        loadBackground(seatOrder[winnerIndex]);
                        dialogs[3].setText(choiceLabels[seatOrder[2]][2]);
                    } else {
                        winnerIndex = -1;
                    }
                    // Maps the discarding seat to a portrait index: East to 0, North to 1 and West
                    // to 2. The player's own discard (2) becomes -1, which has no portrait.
                    if (cannonSeat == 1) {
                        loserIndex = 0;
                    } else if (cannonSeat == 2) {
                        loserIndex = -1;
                    } else if (cannonSeat == 3) {
                        loserIndex = 2;
                    } else if (cannonSeat == 4) {
                        loserIndex = 1;
                    } else if (cannonSeat == 0) {
                        // On a self-draw, a random opponent other than the winner is picked to
                        // speak as the loser.
                        do {
                            loserIndex = nextRandom(3);
                        } while (loserIndex == winnerIndex);
                    }
                    actionStarted = true;
                }
                if (countdownSplash(30)) {
                    // When the player won, the losing seat speaks column 4 and the round waits in
                    // state 49.
                    if (winnerIndex == -1) {
                        loadBackground(seatOrder[loserIndex]);
                        speechIndex = 4;
                        switch (loserIndex) {
                            case 0:
                                showDialog((byte) 1);
                                dialogs[1].setText(choiceLabels[seatOrder[0]][speechIndex]);
                                break;
                            case 1:
                                showDialog((byte) 2);
                                dialogs[2].setText(choiceLabels[seatOrder[1]][speechIndex]);
                                break;
                            case 2:
                                showDialog((byte) 3);
                                dialogs[3].setText(choiceLabels[seatOrder[2]][speechIndex]);
                                break;
                            default:
                                break;
                        }
                        lastKey = 49;
                        actionStarted = false;
                        break;
                    }
                    speechIndex = 3;
                    actionStarted = false;
                    // When the player discarded the winning tile there is no opponent line. Menu
                    // flags are reset and play returns to state 0.
                    if (loserIndex == -1) {
                        resetMenuFlags();
                        autoDiscard = false;
                        lastKey = 0;
                        break;
                    }
                    pausePlayer();
                    playSound(9, 1);
                    loadBackground(seatOrder[loserIndex]);
                    switch (loserIndex) {
                        case 0:
                            showDialog((byte) 1);
                            dialogs[1].setText(choiceLabels[seatOrder[0]][speechIndex]);
                            break;
                        case 1:
                            showDialog((byte) 2);
                            dialogs[2].setText(choiceLabels[seatOrder[1]][speechIndex]);
                            break;
                        case 2:
                            showDialog((byte) 3);
                            dialogs[3].setText(choiceLabels[seatOrder[2]][speechIndex]);
                            break;
                        default:
                            break;
                    }
                    lastKey = 49;
                }
                break;

            case 49:
                break;

            case 50:
                // drawn game
                if (!actionStarted) {
                    // On a drawn game a random opponent speaks column 5, then state 0 follows
                    // after the delay.
                    winnerIndex = nextRandom(3);
                    loadBackground(seatOrder[winnerIndex]);
                    speechIndex = 5;
                    switch (winnerIndex) {
                        case 0:
                            showDialog((byte) 1);
                            dialogs[1].setText(choiceLabels[seatOrder[0]][speechIndex]);
                            break;
                        case 1:
                            showDialog((byte) 2);
                            dialogs[2].setText(choiceLabels[seatOrder[1]][speechIndex]);
                            break;
                        case 2:
                            showDialog((byte) 3);
                            dialogs[3].setText(choiceLabels[seatOrder[2]][speechIndex]);
                            break;
                        default:
                            break;
                    }
                    actionStarted = true;
                }
                if (countdownSplash(20)) {
                    lastKey = 0;
                    actionStarted = false;
                }
                break;

            case 59:
                // timed announcement, then continue with nextState
                if (!actionStarted) {
                    // Values 0 to 2 are opponents with portraits. Any higher value shows no
                    // portrait but still waits out the delay.
                    if (announceSeat < 3) {
                        loadBackground(seatOrder[announceSeat]);
                    }
                    actionStarted = true;
                }
                if (countdownSplash(30)) {
                    // Clearing actionStarted lets the next state run its one-shot setup.
                    lastKey = nextState;
                    actionStarted = false;
                }
                break;

            case 62:
                break;

            case 64:
                if (promptType == 0) {
                    actionStarted = false;
                    lastKey = 69;
                }
                break;

            case 69:
                if (!actionStarted) {
                    showDialog((byte) 14);
                    // promptType 0 shows messages[0] and returns to the discard wait (state 21).
                    // Other prompts return to state 64 with the selection reset.
                    if (promptType == 0) {
                        dialogs[14].setText(messages[0]);
                    } else if (actionTable[selectedItem][2] == 7 && !active) {
                        dialogs[14].setText(messages[1]);
                    } else {
                        dialogs[14].setText(messages[2]);
                    }
                    actionStarted = true;
                }
                if (countdownSplash(20)) {
                    actionStarted = false;
                    if (promptType == 0) {
                        lastKey = 21;
                    } else {
                        lastKey = 64;
                        selectedItem = 0;
                    }
                }
                break;

            case 71:
                if (menu == null) {
                    menu = new GameMenu(this, 0);
                }
                if (!initialized) {
                    stopPlayer();
                    initialized = true;
                }
                if (!actionStarted) {
                    actionStarted = true;
                    // A pending state bypasses drawing the menu entirely.
                    if (pendingState != -1) {
                        lastKey = pendingState;
                        actionStarted = false;
                        pendingState = -1;
                        break;
                    }
                    drawMenu();
                    canvas.setSpacing(24);
                    canvas.setOrigin(15, 5);
                    screenCanvas.setOrigin(120, 315);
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
                if (menu == null) {
                    menu = new GameMenu(this, 0);
                }
                if (countdownSplash(20)) {
                    // go to the purchase prompt when activation is still required
                    if (MainMIDlet.registered) {
                        // The purchase prompt appears only for a registered build in trial mode
                        // that has not been purchased. Every other case starts the deal (state 5)
                        // directly.
                        if (MainMIDlet.trialOn && !purchased) {
                            nextState = 4;
                            lastKey = 4;
                            showDialog((byte) 18);
                        } else {
                            nextState = 5;
                            lastKey = 5;
                        }
                    } else {
                        nextState = 5;
                        lastKey = 5;
                    }
                    menu.mode = 0;
                    menu = null;
                    // Menu images are dropped before the game pack loads, so the two sets are not
                    // held at the same time.
                    Resources.albumImages = null;
                    backgroundImage = null;
                    Resources.loadGamePak();
                    loadHelp2();
                    restartRound();
                }
                break;

            default:
                break;
        }
    }

    // Enters the saved state and resets the table display.
    private void restartRound() {
        // nextState must already hold the state to enter; all other per-round display fields are
        // reset after the switch.
        lastKey = nextState;
        subState = 0;
        loadBackground(seatOrder[0]);
        speechIndex = nextRandom(2);
        setNextCommands();
        musicMuted = false;
        introTick = 0;
        drawMenu();
        actionStarted = false;
        backgroundImage = null;
        Resources.loadGamePak();
        stopPlayer();
    }

    private void releaseResources() {
        newGameButton = null;
        continueButton = null;
        shopButton = null;
        helpButton = null;
        aboutButton = null;
        startButton = null;
        moreButton = null;
        exitButton = null;
    }
}
