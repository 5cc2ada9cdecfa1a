package engine;
import javax.microedition.lcdui.Image;
import unnamed.DialogFrame;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Resources;

// the mahjong game-play screen; handles table rendering and in-game dialogs
public final class MahjongTable extends GameScreen {

    private GameMenu menu;

    // offsets of a tile face inside a hand, meld or discard tile
    private int[] handTileOffsets = { 2, 6, 1, 0 };

    // tile face offsets for the west, south and east rows, two entries each
    private int[] sideTileOffsets = { 2, 5, 2, 1, 2, 5 };

    private boolean busy2;

    private int meldIndex;

    public PlayerState westHand, eastHand, northHand;

    public byte[] seatOrder;

    private Image bgImage;

    public int handSize;

    private int[] discardTiles;

    public MenuItem[] handTiles;

    public MenuItem[] dealCards;

    public int handTileCount;

    private int revealedCount;

    private int selectedIndex;

    public int meldedCount;

    private int layoutLeft, layoutTop, layoutRight, layoutBottom;

    private int layoutSpacingX, layoutSpacingY, layoutMarginX, layoutMarginY;

    private byte coins;

    private int discardX;

    private int handIndex;

    private int handTileFrame;

    private int southBackFrame, southFaceFrame, southConcealedFrame;

    private int westBackFrame, westFaceFrame;

    private int eastFaceFrame;

    private int[] handTileX;

    private int cursorX;

    private int southRowY;

    private int eastY;

    private int handRowY;

    private int meldRowY;

    /**
     * Top-left corners of the three seat badges, indexed by seat 0 to 2.
     */
    private static int[][] buttonOrigins = { { 20, 100 }, { 80, 10 }, {
            140, 120 } };

    private String[][] choiceLabels;

    private DialogFrame[] dialogs;

    /**
     * Seats 0, 1 and 2 use dialogs 1, 2 and 3. Only seats 0 and 2 call selectDialog first. The
     * text comes from the row of the seat's seatOrder entry and the column given by choice. Any
     * other index draws seat 0's badge and no dialog.
     */
    private void showDialog(int index, int choice) {
        drawSeatBadge(index);
        switch (index) {
        case 0:
            selectDialog((byte) 1);
            dialogs[1].setText(choiceLabels[seatOrder[index]][choice]);
            dialogs[1].paint(screenGraphics);
            break;
        case 1:
            dialogs[2].setText(choiceLabels[seatOrder[1]][choice]);
            dialogs[2].paint(screenGraphics);
            break;
        case 2:
            selectDialog((byte) 3);
            dialogs[3].setText(choiceLabels[seatOrder[2]][choice]);
            dialogs[3].paint(screenGraphics);
            break;
        default:
            break;
        }
    }

    /**
     * An out-of-range seat falls back to seat 0. An unset seatOrder entry of -1 is overwritten
     * with 0 in the shared array.
     */
    private void drawSeatBadge(int seat) {
        if (seat < 0 || seat > 2) {
            seat = 0;
        }
        if (seatOrder[seat] == -1) {
            seatOrder[seat] = 0;
        }
        // loadBackground is only called while bgImage is null; updateLogo resets it so the next
        // badge loads again.
        if (bgImage == null) {
            loadBackground(seatOrder[seat]);
        }
        // The clip limits the image to a 100x100 box at the seat's origin, and is then restored to
        // the full 240x320 screen. Anchor 20 is TOP|LEFT.
        screenGraphics.setClip(buttonOrigins[seat][0], buttonOrigins[seat][1], 100, 100);
        screenGraphics.drawImage(bgImage, buttonOrigins[seat][0], buttonOrigins[seat][1], 20);
        screenGraphics.setClip(0, 0, 240, 320);
    }

    private void drawCounters(int x, int y, int leftValue, int rightValue) {
        screenGraphics.drawImage(Resources.gameImages[2], 140, y, 20);
        exitButton.drawFrame(screenGraphics, leftValue, 145, y + 7);
        exitButton.drawFrame(screenGraphics, rightValue, 163, y + 7);
    }

    private void drawRevealedMelds() {

        for (int meld = 1; meld <= revealedCount; meld++) {
            for (int tile = 1; tile < meldedCount; tile++) {
                if (dealCards[meld].w == handTiles[tile].w) {
                    if (dealCards[meld].y == handTiles[tile].y) {
                        if (lastKey == 0) {
                            continueButton.drawFrame(screenGraphics, handTileFrame, handTileX[tile + 1], meldRowY - 5);

                            // Tile codes are 1-based and wrap every 34, so both 1 and 35 give
                            // frame 0.
                            startButton.drawFrame(screenGraphics, (dealCards[meld].x - 1) % 34, handTileX[tile + 1] + handTileOffsets[0], meldRowY - 5 + handTileOffsets[2]);
                        } else {
                            continueButton.drawFrame(screenGraphics, handTileFrame, handTileX[tile + 1] - 3, handRowY - 5);

                            startButton.drawFrame(screenGraphics, (dealCards[meld].x - 1) % 34, handTileX[tile + 1] - 3 + handTileOffsets[0], handRowY - 5 + handTileOffsets[2]);
                        }

                        // Together with the loop's own increment, this steps past the three tiles
                        // of the matched meld.
                        tile += 2;
                    }
                }
            }
        }
    }

    private void drawDiscards() {

        if (handSize != 0) {

            // ten discards per row
            for (int i = 0; i < handSize; i++) {
                try {
                    // Discards fill rows of ten. For example, i = 13 goes to column 3 of row 1 at
                    // y = 45 + tileHeight + 2.
                    continueButton.drawFrame(screenGraphics, handTileFrame, discardX + i % 10 * tileWidth, 45 + i / 10 * (tileHeight + 2));

                    startButton.drawFrame(screenGraphics, (discardTiles[i] - 1) % 34, discardX + i % 10 * tileWidth + handTileOffsets[0], 45 + i / 10 * (tileHeight + 2) + handTileOffsets[2]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private void drawSouthMelds() {
        // The row is walked from gangCount down. A tile whose face (x % 34) matches a meld tile
        // starts a three-tile set drawn at pos, pos-1 and pos-2. busy2 and meldIndex only carry
        // the match into the code below.
        for (int pos = northHand.gangCount; pos > 0; pos--) {

            busy2 = false;

            for (int meld = 1; meld <= northHand.discardCount; meld++) {
                if (northHand.tiles[pos].x % 34 == northHand.meldTiles[meld].x % 34) {

                    busy2 = true;
                    meldIndex = meld;
                    break;
                }
            }

            if (busy2) {
                for (int tile = pos; tile > pos - 3; tile--) {
                    // Sets of meld type 1 stay face down while coins is 0.
                    if (northHand.meldTypes[meldIndex] == 1 && coins == 0) {
                        continueButton.drawFrame(screenGraphics, southConcealedFrame, northHand.tilePositions[tile] + 3, southRowY);
                    } else {
                        continueButton.drawFrame(screenGraphics, southFaceFrame, northHand.tilePositions[tile] + 3, southRowY);
                        try {
                            aboutButton.drawFrame(screenGraphics, (northHand.tiles[tile].x - 1) % 34, northHand.tilePositions[tile] + 3 + sideTileOffsets[2], southRowY + sideTileOffsets[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // fourth tile of the set, drawn raised on top of the middle one
                if (northHand.meldTypes[meldIndex] == 1 && coins == 0) {
                    continueButton.drawFrame(screenGraphics, southConcealedFrame, northHand.tilePositions[pos - 1] + 3, southRowY - 7);
                } else {
                    continueButton.drawFrame(screenGraphics, southFaceFrame, northHand.tilePositions[pos - 1] + 3, southRowY - 7);

                    aboutButton.drawFrame(screenGraphics, (northHand.tiles[pos].x - 1) % 34, northHand.tilePositions[pos - 1] + 3 + sideTileOffsets[2], southRowY + sideTileOffsets[3] - 7);
                }

                // Together with the loop's decrement, this skips the two tiles already drawn with
                // the set.
                pos -= 2;
            } else {
                continueButton.drawFrame(screenGraphics, southFaceFrame, northHand.tilePositions[pos] + 3, southRowY);

                aboutButton.drawFrame(screenGraphics, (northHand.tiles[pos].x - 1) % 34, northHand.tilePositions[pos] + 3 + sideTileOffsets[2], southRowY + sideTileOffsets[3]);

            }
        }
    }

    private void drawWestRow() {

        try {
            // Slots gangCount+1 to 13 hold the standing tiles. With coins at 0 only backs are
            // shown, otherwise faces too.
            for (int i = westHand.gangCount + 1; i <= 13; i++) {
                if (coins == 0) {
                    newGameButton.drawFrame(screenGraphics, westBackFrame, eastY, westHand.tilePositions[i]);
                } else {

                    newGameButton.drawFrame(screenGraphics, westFaceFrame, eastY, westHand.tilePositions[i]);
                    shopButton.drawFrame(screenGraphics, (westHand.tiles[i].x - 1) % 34, eastY + sideTileOffsets[0], westHand.tilePositions[i] + sideTileOffsets[1]);
                }
            }

            // Slot 14 exists only once a fourteenth tile is held. It shows tiles[handCount], the
            // last tile in the hand.
            if (westHand.handCount < 14) {
                return;
            }

            if (coins != 0) {

                newGameButton.drawFrame(screenGraphics, westFaceFrame, eastY, westHand.tilePositions[14]);
                shopButton.drawFrame(screenGraphics, (westHand.tiles[westHand.handCount].x - 1) % 34, eastY + sideTileOffsets[0], westHand.tilePositions[14] + sideTileOffsets[1]);
            } else {
                newGameButton.drawFrame(screenGraphics, westBackFrame, eastY, westHand.tilePositions[14]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawEastRow() {

        try {
            // The east row draws slot 14 first and then counts down, so lower slots are painted
            // over higher ones where they overlap. Frame 0 is the tile back.
            if (eastHand.handCount >= 14) {
                if (coins == 0) {
                    newGameButton.drawFrame(screenGraphics, 0, cursorX, eastHand.tilePositions[14]);
                } else {

                    newGameButton.drawFrame(screenGraphics, eastFaceFrame, cursorX, eastHand.tilePositions[14]);
                    helpButton.drawFrame(screenGraphics, (eastHand.tiles[eastHand.handCount].x - 1) % 34, cursorX + sideTileOffsets[4], eastHand.tilePositions[14] + sideTileOffsets[5]);
                }
            }

            for (int i = 13; i > eastHand.gangCount; i--) {
                if (coins == 0) {
                    newGameButton.drawFrame(screenGraphics, 0, cursorX, eastHand.tilePositions[i]);
                } else {

                    newGameButton.drawFrame(screenGraphics, eastFaceFrame, cursorX, eastHand.tilePositions[i]);
                    helpButton.drawFrame(screenGraphics, (eastHand.tiles[i].x - 1) % 34, cursorX + sideTileOffsets[4], eastHand.tilePositions[i] + sideTileOffsets[5]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawSouthTiles() {

        try {

            // Same slot 14 rule as the west row, drawn before slots 13 down to gangCount+1.
            if (northHand.handCount >= 14) {
                if (coins == 0) {
                    continueButton.drawFrame(screenGraphics, southBackFrame, northHand.tilePositions[14], southRowY);
                } else {

                    continueButton.drawFrame(screenGraphics, southFaceFrame, northHand.tilePositions[14], southRowY);
                    aboutButton.drawFrame(screenGraphics, (northHand.tiles[northHand.handCount].x - 1) % 34, northHand.tilePositions[14] + sideTileOffsets[2], southRowY + sideTileOffsets[3]);
                }
            }

            for (int i = northHand.gangCount + 1; i <= 13; i++) {
                if (coins == 0) {
                    continueButton.drawFrame(screenGraphics, southBackFrame, northHand.tilePositions[i], southRowY);
                } else {

                    continueButton.drawFrame(screenGraphics, southFaceFrame, northHand.tilePositions[i], southRowY);
                    aboutButton.drawFrame(screenGraphics, (northHand.tiles[i].x - 1) % 34, northHand.tilePositions[i] + sideTileOffsets[2], southRowY + sideTileOffsets[3]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawSelfHand() {

        try {

            if (handTileCount >= 14) {
                // Anchor 33 is HCENTER|BOTTOM. frameCounter & 2 is 0 or 2, so the pointer moves 2
                // px every two frames. It is hidden while lastKey is 60, 48 or 49.
                if (lastKey != 60 && lastKey != 48 && lastKey != 49) {
                    // bobbing pointer above the selected tile
                    screenGraphics.drawImage(Resources.gameImages[0], handTileX[selectedIndex] + (tileWidth >> 1), handRowY - (handTileHeight >> 2) - 2 + (MainMIDlet.frameCounter & 2), 33);
                }

                // The selected tile is raised by a quarter of handTileHeight, and only while the
                // hand holds 14 tiles.
                if (14 == selectedIndex && lastKey != 48 && lastKey != 49 && lastKey != 60) {
                    handIndex = handTileHeight >> 2;
                } else {
                    handIndex = 0;
                }
                continueButton.drawFrame(screenGraphics, 0, handTileX[14], handRowY - handIndex);

                // The fourteenth slot shows handTiles[handTileCount], the last tile in the hand.
                startButton.drawFrame(screenGraphics, (handTiles[handTileCount].x - 1) % 34, handTileX[14] + handTileOffsets[0], handRowY - handIndex + handTileOffsets[1]);
            }
            // Slots 1 to meldedCount are left to drawRevealedMelds.
            for (int i = meldedCount + 1; i <= 13; i++) {
                if (i == selectedIndex && lastKey != 48 && lastKey != 49 && lastKey != 60) {
                    if (handTileCount >= 14) {
                        handIndex = handTileHeight >> 2;
                    }
                } else {
                    handIndex = 0;
                }
                continueButton.drawFrame(screenGraphics, 0, handTileX[i], handRowY - handIndex);
                try {
                    startButton.drawFrame(screenGraphics, (handTiles[i].x - 1) % 34, handTileX[i] + handTileOffsets[0], handRowY - handIndex + handTileOffsets[1]);
                } catch (Exception e) {

                    new StringBuffer().append(" i  = ").append(i).toString();
                    if (handTiles[i] == null) {
                        new StringBuffer().append("handcars").append(i).append("]}= null").toString();
                        showHand(handTiles);
                    }
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            for (int i = 1; i <= 14; i++) {
                if (handTiles[i] != null) {
                    new StringBuffer().append("南家第").append(i).append("张牌为").append(handTiles[i].x).toString();
                }
            }
            e.printStackTrace();
        }

    }

    /**
     * Drops the game images, the background and the menu, so later drawing must reload them.
     */
    public final void updateLogo() {
        Resources.gameImages = null;
        releaseResources();
        bgImage = null;
        menu = null;
    }
}
