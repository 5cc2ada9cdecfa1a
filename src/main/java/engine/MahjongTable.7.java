package engine;
import javax.microedition.lcdui.Image;
import unnamed.Tile;
import unnamed.DialogFrame;

// Key handling and state machine for the table screen, with the round reset
// and the background loading it uses.
public final class MahjongTable extends GameScreen
{
    private boolean purchased = false;
    private GameMenu menu;
    private int lostSeat;
    private boolean initialized;
    public int pendingAction;
    private boolean active;
    private byte dealerSeat;
    public byte[] seatOrder;
    private Image bgImage;
    private int actionCode;
    private Tile currentTile;
    private int cardCount;
    public int handSize;
    private int[] cardSlots;
    private int cursorIndex;
    public int cash;
    public Tile[] handCards;
    public int coins2;
    private int bonusB;
    /**
     * Holds the open concealed-kong options as a decimal-digit mask; state 61 reads it.
     */
    private int claimMask;
    public int combo;
    private boolean confirmed;
    public boolean autoDiscard;
    private boolean animating;
    private boolean actionStarted;
    private int claimResult;
    private byte prevState;
    private byte itemType;
    private byte lastDeal;
    private int frameTick;
    private int waitTicks;
    private int scrollOffset;
    private int scrollLimit;
    private int blinkTimer;
    private int bonusCount2;
    public boolean allIn;
    private int animFrame;
    private int animStep;
    private int discardSeat;
    private byte coins;
    private int turnSeat;
    private byte choiceIndex;
    private byte choiceCount;
    private boolean hasNotice;
    /**
     * Used as the number of owned items listed in the item window.
     */
    private byte bgmIndex;
    private byte bonusType;
    private boolean freeCardActive;
    private int messageTimer;
    private int flashCount;
    private DialogFrame animation;
    private unnamed.Scroller scroller;
    public int[][] albumUnlocks;
    public int highlightIndex;
    private int albumBits;
    public int[] playerScores;
    public static final String[] roleNames = {"fei", "ru", "ran", "yan", "li", "ting"};
    private String[][] choiceLabels;
    private boolean[] albumLost;
    private int loseBits;
    /**
     * One row per item slot: [0] and [1] hold the button position, and [2] holds the owned item id
     * shown there, or -1 after the last one.
     */
    private int[][] actionTable;
    private boolean[] itemEquipped;
    private boolean[] enabledButtons;
    private int buttonGapX;
    private int buttonGapY;
    private int selectedItem;
    private String[] actionDescriptions;
    private byte[] itemCounts;
    private DialogFrame[] dialogs;

    /**
     * Routes a key by the current state in lastKey. It returns true only from the musicMuted
     * branch, the 16384 shortcut for states 7 to 63, state 61, and whatever handleKey2 returns for
     * state 60. Every other path returns false.
     */
    protected final boolean canHandleKey(int keyCode) {
        // While musicMuted is set, every key is consumed here. 256 and 8192 start a fresh round
        // and go to menu state 71. 16384 returns to overlay 0 but leaves musicMuted set.
        if (musicMuted)
        {
            if (keyCode != 256 && keyCode != 8192) {
                if (keyCode == 16384) {
                    overlay.show(0, 0, this);
                    mainCommands();
                    playMusic(soundNames[1], 0);
                    saveProgress();
                }
            } else {
                resetRound();
                saveProgress();
                actionStarted = false;
                // initialized lets stopPlayer run only the first time this path is taken.
                if (!initialized) {
                    stopPlayer();
                    initialized = true;
                }
                lastKey = 71;
                lastDeal = -1;
                musicMuted = false;
            }

            return true;
        }
        // lastDeal keeps the exact state. States 64 and 65 are then pulled back to 21, so the
        // table sits on the turn state instead of inside the item window. States 80, 71, 72, 70,
        // 48, 49 and anything at 10 or below are left alone. There is no return, so the state
        // switch below still receives the same 8192 key.
        if (keyCode == 8192 && lastKey != 80 && lastKey != 71 && lastKey != 72 && lastKey != 70 && lastKey != 48 && lastKey != 49 && lastKey > 10) {
            lastDeal = lastKey;

            if (lastKey == 64 || lastKey == 65)
                lastKey = 21;
            overlay.show(2, 0, this);
            mainCommands();
            playMusic(soundNames[1], 0);
            saveProgress();
            pendingSound = true;
        } else if (keyCode == 16384 && lastKey < 64 && lastKey > 6) {
            overlay.show(3, 70, this);
            itemType = lastKey;
            setBackCommands();
            return true;
        }
        switch (lastKey) {
            case 0:
                // Running out of cash overrides every key in state 0. State 3 then resets the
                // round on any confirm key.
                if (cash <= 0) {
                    lastKey = 3;
                    showDialog((byte) 17);
                    return false;
                }
                // dialogs[16] also acts as a flag. Once the summary dialog is up, the next key
                // consumes it and chooses between the menu and the next deal.
                if (dialogs[16] != null) {
                    dialogs[16] = null;
                    switch (keyCode) {
                        case 256:
                        case 8192:
                            lastKey = 71;
                            menu = new GameMenu(this, 0);
                            menu.cursor = 0;
                            unnamed.Resources.cache = null;
                            releaseResources();
                            pendingSound = false;
                            for (int i = 0; i < 3; ++i) {
                                seatOrder[i] = -1;
                            }
                            menu.cursor = 0;
                            break;
                        case 16384:
                            // With charging enabled and nothing purchased, dialog 18 and state 4
                            // come first; otherwise play goes straight to state 5.
                            if (MainMIDlet.chargeEnabled) {
                                if (!purchased) {
                                    lastKey = 4;
                                    showDialog((byte) 18);
                                } else {
                                    lastKey = 5;
                                }
                            } else {
                                lastKey = 5;
                            }

                            allIn = false;
                            stopPlayer();
                            actionStarted = false;
                            break;
                        default:
                            break;
                    }

                    return false;
                }
                switch (keyCode) {
                    case 2:
                        scroller.scroll(-MainMIDlet.scrollStep);
                        break;
                    case 64:
                        scroller.scroll(MainMIDlet.scrollStep);
                        break;
                    case 256:
                    case 8192:
                    case 16384:
                        // cursorIndex ends up holding how many of the six albums are marked lost.
                        // The loop below then checks the three seated players in order and stops
                        // at the first whose album is lost. seatOrder entries must be 0 to 5 here,
                        // since they index albumLost.
                        markUnlockedAlbums();
                        cursorIndex = 0;
                        for (int i = 0; i < 6; i++)
                        {
                            if (albumLost[i])
                                cursorIndex = cursorIndex + 1;
                        }
                        for (int i = 0; i < 3; i++) {
                            if (albumLost[seatOrder[i]]) {
                                lastKey = 2;
                                loadBackground(i);
                                lostSeat = i;
                                return false;
                            }
                        }

                        showDialog((byte) 16);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                lastKey = 5;
                break;
            case 2:
                if (keyCode != 8192 && keyCode != 256 && keyCode != 16384) {
                    break;
                }
                for (int i = 0; i < 3; ++i) {
                    seatOrder[i] = -1;
                }
                lastKey = 71;
                lastDeal = -1;
                break;
            case 3:
                if (keyCode != 8192 && keyCode != 256 && keyCode != 16384) {
                    break;
                }
                resetRound();
                saveProgress();
                overlay.show(0, 0, this);
                break;
            case 4:
                if (MainMIDlet.chargeEnabled) {
                    // A confirm with 8192 or 256 only proceeds while there is no network request,
                    // busy flag or animation. Setting busy then blocks repeated confirms. Under
                    // the same idle conditions, 16384 leaves the purchase and returns to overlay
                    // 0.
                    if (keyCode != 8192 && keyCode != 256 || network != null || busy || animation != null) {
                        if (keyCode == 16384 && network == null && !busy && animation == null) {
                            lastDeal = -1;
                            overlay.show(0, 0, this);
                            mainCommands();
                            playMusic(soundNames[1], 0);
                            saveProgress();
                            pendingSound = false;
                        }
                        break;
                    }

                    busy = true;
                }
                break;
            case 21:
                switch (keyCode) {
                    case 4:
                        if (!autoDiscard) {
                            // The discard cursor wraps within combo + 1 to coins2, so indices 0 to
                            // combo are never selectable. With combo 2 and coins2 13, moving left
                            // from 3 lands on 13. autoDiscard freezes the cursor.
                            bonusB = bonusB == combo + 1 ? coins2 : bonusB - 1;
                        }
                        break;
                    case 32:
                        if (!autoDiscard) {
                            bonusB = bonusB == coins2 ? combo + 1 : bonusB + 1;
                        }
                        break;
                    case 256:
                        pausePlayer();

                        playSound(3, 1);
                        // The tile and its code are taken before playTile and sortHands receive
                        // the hand, so both refer to the tile bonusB pointed at. cardSlots needs
                        // room for every discard, because handSize grows by one each time.
                        currentTile = handCards[bonusB];
                        cardSlots[handSize++] = currentTile.code;
                        unnamed.TileDealer.playTile(this, bonusB);
                        --coins2;
                        // A win check follows each discard unless autoDiscard is on. A winning
                        // hand goes to claim state 60 instead of 22.
                        if (!autoDiscard && unnamed.TileDealer.countWinningTiles(handCards) > 0) {
                            lastKey = 60;
                            animating = true;
                            claimResult = setKeyBit(0, true);
                        } else {
                            lastKey = 22;
                        }

                        unnamed.TileDealer.sortHands(handCards, this);
                        // Index 14 is the slot that state 62 empties with handCards[14] = null.
                        bonusB = 14;
                        if (active) {
                            active = false;
                        }
                        break;
                    case 16384:
                        itemType = 21;
                        lastKey = 70;
                        break;
                    case 2097152:
                        // open the item window
                        for (int i = 0; i < 12; ++i) {
                            // Twelve item buttons are laid out in two rows of six around x = 120.
                            // With buttonGapX 20, column 0 sits at 120 - 22 * 3 = 54 and column 5
                            // at 120 + 22 * 2 = 164. The second row sits buttonGapY + 5 below y =
                            // 110.
                            actionTable[i][0] = 120 - (buttonGapX + 2) * (3 - i % 6);
                            actionTable[i][1] = 110 + (buttonGapY + 5) * (i / 6);
                        }

                        setBackCommands();
                        // hasNotice is forced true so the owned-item list below is always rebuilt
                        // when the window opens.
                        hasNotice = true;
                        MahjongTable table = this;
                        // rebuild the list of owned items
                        if (table.hasNotice) {
                            table.hasNotice = false;
                            byte count = 0;

                            // Owned item ids are packed into column 2 of actionTable from row 0,
                            // and bgmIndex is left as the owned count. With fewer than 12 owned,
                            // -1 marks the end of the list.
                            for (int i = 0; i < 12; ++i) {
                                if (table.itemCounts[i] != 0) {
                                    table.actionTable[count][2] = i;
                                    ++count;
                                }
                            }

                            table.bgmIndex = count;
                            if (count != 12) {
                                table.actionTable[count][2] = -1;
                            }

                            table.saveProgress();
                        }

                        selectedItem = 0;
                        // prevState remembers the turn state, so using or closing an item returns
                        // to it.
                        prevState = lastKey;
                        lastKey = 64;
                        if (bgmIndex != 0) { //需要显示道具描述
                            showDialog((byte) 13);
                            dialogs[13].setText(actionDescriptions[actionTable[0][2]]);
                            lastKey = 64;
                        } else {
                            // With nothing owned, the window goes to state 69 and no description
                            // is shown.
                            lastKey = 69;
                        }

                        new StringBuffer().append("itempos[0][2] = ").append(actionTable[0][2]).toString();
                        hasNotice = true;
                        break;
                    default:
                        break;
                }
                break;
            case 49:
                switch (keyCode) {
                    case 256:
                    case 8192:
                        lastKey = 0;

                        resetMenuFlags();
                        autoDiscard = false;
                        actionStarted = false;
                        break;
                    default:
                        break;
                }
                break;
            case 60:
                new StringBuffer().append("tempstate = ").append(prevState).toString();
                return handleKey2(keyCode);
            case 61:
                switch (keyCode) {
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
                        new StringBuffer().append("fixednumber = ").append(combo).toString();
                        // claimMask lists the open concealed-kong options as decimal digits: 100
                        // for option 1, 10 for option 2 and 1 for option 3. A mask of 101 offers
                        // options 1 and 3, so choiceIndex 0 picks 1 and any other index picks 3.
                        // The lowest-numbered open option is always at index 0.
                        switch (claimMask) {
                            case 11:
                                new StringBuffer().append(" 11 fixednumber = ").append(combo).toString();
                                if (choiceIndex == 0) {
                                    confirmed = false;
                                    claimMask = 10;
                                    addConcealedKong(2);
                                    resetMenuFlags();
                                    lastKey = 21;
                                } else {
                                    confirmed = false;
                                    claimMask = 1;
                                    addConcealedKong(3);
                                    resetMenuFlags();
                                    lastKey = 21;
                                }

                                new StringBuffer().append(" keycode = ").append(keyCode).toString();
                                new StringBuffer().append(" 11 fixednumber = ").append(combo).toString();
                                break;
                            case 101:
                                new StringBuffer().append("101 fixednumber = ").append(combo).toString();
                                if (choiceIndex == 0) {
                                    confirmed = false;
                                    claimMask = 100;
                                    addConcealedKong(1);
                                    claimMask = 0;
                                    lastKey = 21;
                                } else {
                                    confirmed = false;
                                    claimMask = 1;
                                    addConcealedKong(3);
                                    claimMask = 0;
                                    lastKey = 21;
                                }

                                new StringBuffer().append(" keycode = ").append(keyCode).toString();
                                new StringBuffer().append(" 101 fixednumber = ").append(combo).toString();
                                break;
                            case 110:
                                new StringBuffer().append(" 110 fixednumber = ").append(combo).toString();
                                if (choiceIndex == 0) {
                                    confirmed = false;
                                    claimMask = 100;
                                    addConcealedKong(1);
                                    resetMenuFlags();
                                    lastKey = 21;
                                } else {
                                    confirmed = false;
                                    claimMask = 10;
                                    addConcealedKong(2);
                                    resetMenuFlags();
                                    lastKey = 21;
                                }

                                new StringBuffer().append(" keycode = ").append(keyCode).toString();
                                new StringBuffer().append(" 110 fixednumber = ").append(combo).toString();
                                break;
                            case 111:
                                new StringBuffer().append(" 111 fixednumber = ").append(combo).toString();
                                if (choiceIndex == 0) {
                                    confirmed = false;
                                    claimMask = 100;
                                    addConcealedKong(1);
                                    resetMenuFlags();
                                    lastKey = 21;
                                } else if (choiceIndex == 1) {
                                    confirmed = false;
                                    claimMask = 10;
                                    addConcealedKong(2);
                                    claimMask = 0;
                                    lastKey = 21;
                                } else {
                                    confirmed = false;
                                    claimMask = 1;
                                    addConcealedKong(3);
                                    resetMenuFlags();
                                    lastKey = 21;
                                }

                                new StringBuffer().append(" keycode = ").append(keyCode).toString();
                                new StringBuffer().append(" 111 fixednumber = ").append(combo).toString();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16384:
                        claimMask = 0;
                        advanceState();
                        break;
                    default:
                        break;
                }
                return true;
            case 62:
                switch (keyCode) {
                    case 4:
                        // claimResult toggles between 0 and 1 in either direction.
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
                        // 0 accepts the claim through pendingAction 2 and state 48. Any other
                        // value declines it. Outside state 20, the fifteenth tile is then dropped
                        // and the hand count set back to 13 before the state advances.
                        if (claimResult == 0) {
                            pendingAction = 2;
                            lastKey = 48;
                            new StringBuffer().append("tempstate =").append(prevState).toString();
                            break;
                        }
                        if (prevState != 20) {
                            handCards[14] = null;
                            coins2 = 13;
                            new StringBuffer().append("handcardsum").append(coins2).toString();
                        }
                        advanceState();
                        new StringBuffer().append("tempstate =").append(prevState).toString();
                        break;
                    case 16384:
                        if (prevState != 20) {
                            handCards[14] = null;
                            coins2 = 13;
                            new StringBuffer().append("handcardsum").append(coins2).toString();
                        }
                        advanceState();
                        new StringBuffer().append("tempstate =").append(prevState).toString();
                        break;
                    default:
                        break;
                }
                break;
            case 63:
                if (keyCode == 256) {
                    if (claimResult == 0) {
                        // autoDiscard stays on from here; state 49 is where this code clears it
                        // again.
                        autoDiscard = true;
                        lastKey = 22;
                        break;
                    }
                    lastKey = 22;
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
                        // The selection wraps over the owned items, 0 to bgmIndex - 1.
                        // actionTable[selectedItem][2] maps the position back to an item id for
                        // the description.
                        if (selectedItem == 0) {
                            selectedItem = bgmIndex - 1;
                        } else {
                            --selectedItem;
                        }

                        dialogs[13].setText(actionDescriptions[actionTable[selectedItem][2]]);
                        break;
                    case 32:
                        if (selectedItem == bgmIndex - 1) {
                            selectedItem = 0;
                        } else {
                            ++selectedItem;
                        }

                        dialogs[13].setText(actionDescriptions[actionTable[selectedItem][2]]);
                        break;
                    case 256: //点击道具窗口道具
                        // Items exclude each other in groups. Items 0 and 1 disable each other,
                        // and using any of 3 to 7 disables most of that group. A disabled item
                        // leads to state 69 and is not used up. Each used item lowers its count
                        // and sets hasNotice.
                        switch (actionTable[selectedItem][2]) {
                            case 0:
                                if (enabledButtons[0]) {
                                    ++coins;
                                    lastKey = prevState;
                                    itemEquipped[0] = true;
                                    enabledButtons[0] = false;
                                    enabledButtons[1] = false;
                                    --itemCounts[0];
                                    hasNotice = true;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 1:
                                if (enabledButtons[1]) {
                                    coins += 100;
                                    lastKey = prevState;
                                    itemEquipped[1] = true;
                                    enabledButtons[0] = false;
                                    enabledButtons[1] = false;
                                    --itemCounts[1];
                                    hasNotice = true;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 2:
                                // Item 2 moves to state 67, where the player picks a tile to
                                // remove from the hand.
                                if (enabledButtons[2]) {
                                    lastKey = 67;
                                    itemEquipped[2] = true;
                                    enabledButtons[2] = false;
                                    --itemCounts[2];
                                    hasNotice = true;
                                    showDialog((byte) 14);
                                    dialogs[14].setText(messages[4]);
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 3:
                                if (enabledButtons[3]) {
                                    freeCardActive = true;
                                    lastKey = prevState;
                                    itemEquipped[3] = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[3];
                                    hasNotice = true;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 4:
                                if (enabledButtons[4]) {
                                    bonusCount2 += 4;
                                    lastKey = prevState;
                                    itemEquipped[4] = true;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[3] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[4];
                                    hasNotice = true;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 5:
                                if (enabledButtons[4]) {
                                    bonusCount2 += 2;
                                    lastKey = prevState;
                                    itemEquipped[5] = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[6] = false;
                                    enabledButtons[7] = false;
                                    --itemCounts[5];
                                    hasNotice = true;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 6:
                                // Item 6 is only spent after a seat is chosen in state 65.
                                if (enabledButtons[4]) {
                                    lastKey = 65;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 7:
                                if (enabledButtons[7] && active) { //判定有道具且能使用道具，并流局洗牌
                                    clearHands();
                                    allIn = true;
                                    unnamed.TileDealer.shuffleTiles(this);
                                    cardCount = unnamed.TileDealer.rollDice();
                                    showWallBoard();
                                    // Play restarts from state 20 with a fresh dice roll stored in
                                    // cardCount.
                                    lastKey = 20;
                                    --itemCounts[7];
                                    itemEquipped[7] = true;
                                    enabledButtons[7] = false;
                                    hasNotice = true;
                                    enabledButtons[3] = false;
                                    enabledButtons[4] = false;
                                    enabledButtons[5] = false;
                                    enabledButtons[6] = false;
                                } else {
                                    lastKey = 69;
                                }
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                // Items 8 to 11 share one message and also need a seat chosen in
                                // state 65.
                                showDialog((byte) 14);
                                dialogs[14].setText(messages[3]);
                                lastKey = 65;
                                break;
                            default:
                                break;
                        }

                        new StringBuffer().append("turnstate").append(lastKey).toString();
                        highlightIndex = 0; // 重置上次选中的角色
                        new StringBuffer().append("showCount ").append(coins).toString();
                        new StringBuffer().append("isfree   ").append(freeCardActive).toString();
                        new StringBuffer().append("winTimes + ").append(bonusCount2).toString();
                        break;
                    case 16384:
                        selectedItem = 0; // 重置上次选中的道具
                        lastKey = prevState;
                        break;
                    default:
                        break;
                }
                break;
            case 65:
                switch (keyCode) {
                    case 4:
                        // highlightIndex picks one of the three seated players, wrapping from 0 to
                        // 2.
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
                        switch (actionTable[selectedItem][2]) {
                            case 6:
                                bonusType = (byte) highlightIndex;
                                lastKey = 21;
                                itemEquipped[6] = true;
                                enabledButtons[3] = false;
                                enabledButtons[4] = false;
                                enabledButtons[5] = false;
                                enabledButtons[6] = false;
                                --itemCounts[6];
                                hasNotice = true;
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                lastKey = 66;
                                // If nextRandom(4) returns 0 to 3, folding 3 into 2 gives
                                // actionCode 6, 7 or 8, with 8 reached by two rolls. Each seated
                                // role's row in choiceLabels needs at least nine entries.
                                int roll = nextRandom(4);
                                if (roll == 3)
                                    roll = 2;
                                actionCode = roll + 6;
                                // The count is lowered using the stored item id. selectedItem is
                                // only a position in the owned list.
                                --itemCounts[actionTable[selectedItem][2]];
                                hasNotice = true;
                                loadBackground(seatOrder[highlightIndex]);
                                // dialogs 1 to 3 belong to seats 0 to 2.
                                switch (highlightIndex) {
                                    case 0:
                                        dialogs[1].setText(choiceLabels[seatOrder[0]][actionCode]);
                                        lastKey = 66;
                                        break;
                                    case 1:
                                        dialogs[2].setText(choiceLabels[seatOrder[1]][actionCode]);
                                        lastKey = 66;
                                        break;
                                    case 2:
                                        dialogs[3].setText(choiceLabels[seatOrder[2]][actionCode]);
                                        lastKey = 66;
                                        break;
                                    default:
                                        break;
                                }

                                // selectedItem is reset so the next item window starts at the
                                // first owned item.
                                selectedItem = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16384:
                        dialogs[13].setText(actionDescriptions[actionTable[selectedItem][2]]);
                        lastKey = 64;
                        break;
                    default:
                        break;
                }
                break;
            case 66:
                switch (keyCode) {
                    case 256:
                    case 16384:
                        lastKey = prevState;
                        break;
                    default:
                        break;
                }
                break;
            case 67:
                switch (keyCode) {
                    case 4:
                        // This uses the same wrapping range as the discard cursor in state 21,
                        // without the autoDiscard check.
                        if (bonusB == combo + 1) {
                            bonusB = coins2;
                            break;
                        }
                        bonusB--;
                        break;
                    case 32:
                        if (bonusB == coins2) {
                            bonusB = combo + 1;
                            break;
                        }
                        bonusB++;
                        break;
                    case 256:
                        // After the removal, play returns to state 20 and the cursor is set to
                        // -20, which matches no hand index.
                        unnamed.TileDealer.removeTile(handCards, bonusB);
                        coins2--;
                        lastKey = 20;
                        unnamed.TileDealer.sortHands(handCards, this);
                        bonusB = -20;
                        break;
                    case 16384:
                        lastKey = 64;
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
                        // Reopens overlay 3 for the state saved in itemType when 16384 first
                        // opened it.
                        overlay.show(3, itemType, this);
                        restoreCommands();
                        break;
                    default:
                        break;
                }
                break;
            case 71:
                // In the menu, every key except 16384 goes to the menu. 16384 leaves it and saves
                // the seat order.
                if (keyCode != 16384) {
                    menu.handleKey(keyCode);
                    break;
                }
                overlay.show(2, 0, this);
                saveSeatOrder(seatOrder);
                break;
            default:
                return false;
        }

        return false;
    }

    /**
     * Sets a new game's starting values: six players at 2500 points, 50 cash, no items, no seated
     * players, and no album unlocks or losses. autoDiscard, coins and the item flags are not
     * touched here.
     */
    private void resetRound() {
        for (int i = 0; i < 6; ++i) {
            playerScores[i] = 2500;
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
            albumLost[i] = false;
        for (int i = 0; i < albumUnlocks.length; ++i) {
            for (int j = 0; j < albumUnlocks[i].length; ++j) {
                albumUnlocks[i][j] = 0;
            }
        }
    }

    /**
     * albumIndex indexes both albumUnlocks and roleNames, so it must be 0 to 5. The level is the
     * highest of 1 to 3 whose unlock entry is 1. Unlocks {1, 1, 0, 1} give 3, and {1, 0, 0, 0}
     * give 0 because entry 0 is never read.
     */
    private void loadBackground(int albumIndex) {
        new StringBuffer().append("aaaaaaaaa loadhalf").append(0).toString();
        // highest unlocked level, falling back to 0
        int level;
        for (level = 3; level > 0 && albumUnlocks[albumIndex][level] != 1; level--) {}

        // Dropping the old image before loading lets it be reclaimed while the new one loads.
        bgImage = null;
        bgImage = unnamed.Resources.loadRolImage(roleNames[albumIndex], level);
    }

}
