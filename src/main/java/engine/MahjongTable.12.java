package engine;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.Button;
import unnamed.Scene;
import unnamed.MenuItem;
import unnamed.GameFlags;
import unnamed.DialogFrame;

public final class MahjongTable extends GameScreen {
    private byte phase;
    private Button handSprite;
    public byte[] seatOrder;
    private int actionCode;
    private int cardCount;
    private int dialogWidth;
    public int cash;
    public MenuItem[] handCards;
    public int damage;
    public int combo2;
    private boolean actionStarted;
    private int claimResult;
    private int animFrame;
    private int dealtCount;
    private int bonus;
    private int discardCount;
    private int menuBase;
    private int cursorY;
    private int bestIndex;
    private static int[][] buttonOrigins = {{20, 100}, {80, 10}, {140, 120}};
    private static int cardSeed;
    public int coins3;
    private Scene messageBox;
    private String[] characterDescriptions;
    private String[][] choiceLabels;
    private int[] itemPrices;
    private int[][] actionTable;
    private int buttonGapX;
    private int buttonGapY;
    private int selectedItem;
    private String[] actionDescriptions;
    private byte faceIndex;
    private Scene buyButton;
    private Scene closeButton;
    private byte stateFlag;
    private int animFrame2;
    private DialogFrame[] dialogs;
    private byte colorIndex;
    private byte fadeDirection;
    private byte fadeStep;
    private byte fadeMode;
    private int[] playerMoney;
    private Image backgroundImage;
    private byte lastShownIndex;

    protected final void loadMore() {
        drawMenu();
        screenGraphics.setColor(0xFFFFFF);
        messageBox.setOrigin(37, 37);
        messageBox.setWidth(165);
        messageBox.setHeight(200);
        messageBox.setColor(0xFFFFFF);
    }
    
    protected final boolean handleHelpKey(int key) {
        if (faceIndex == 0) {
            switch(key){
            case 2:
            case 64:
                // Up and down keys both toggle between the two products. The scroll offset of the
                // newly selected button is reset.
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
                // The order is sent on the next updateShop call, not here. faceIndex 1 blocks
                // further keys until the wait ends.
                busy = true;
              break;
            case 16384:
                overlay.switchScreen(0, 0, this);
              break;
            }
        }//end if
        return false;
    }//end method

    protected final void updateShop() {
        if (busy) {
            if (claimResult == 0) {
                // claimResult picks the product: 0 buys game coins, 1 buys item coins. It must
                // match the branch that credits them below.
                sendOrder(1, 2);
            } else {
                sendOrder(2, 2);
            }//end if
            // Cleared at once so the order is sent only once per confirm key.
            busy = false;
            messageBox.setText("请等待，正在发送短信");
            faceIndex = 1;
        }//end if

        if (network != null) {
            // The result is not read until the 40-tick countdown finishes, so the outcome message
            // appears after the waiting text.
            if (!countdownSplash(40)) {
                return;
            }//end if
            // Credit is given only when the send both completed and is still reported running.
            // Either failure shows the failure text and credits nothing.
            if (network.sent && network.running) {
                if (claimResult == 0) {
                    cash = cash + 200;
                    messageBox.setText("成功购买200游戏币!");
                    saveProgress();
                } else {
                    coins3 = coins3 + 200;
                    messageBox.setText("成功购买200道具币!");
                    saveProgress();
                }
            } else {
                messageBox.setText("短信购买失败");
            }//end if
            actionStarted = false;
            // Clearing the request makes the credit apply once. Without this, every later update
            // would add another 200.
            network = null;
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
        // While a message is showing, it stays for 40 ticks before keys are accepted again.
        if (countdownSplash(40)) {
            faceIndex = 0;
            actionStarted = false;
        }//end if
    }

    protected final void drawHome() {
        resumePlayer();
        DialogFrame.paintFrame(screenGraphics, 45, 112, 150, 96, 4723515);
        drawTitleBar("游戏设置", 0);
        screenGraphics.setColor(15761920);
        screenGraphics.drawString("音  量", 120, 145, Graphics.BOTTOM | Graphics.HCENTER);
        screenGraphics.setColor(10516385);
        if (stateFlag == 0) {
            screenGraphics.drawString("关  闭", 120, 193, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            // one bar per volume step, each taller than the last
            for (int i = 1; i <= stateFlag; i++) {
                // Bar i starts at x = 85 + 10i with height 7i, bottom-aligned at y = 190. Bar 5
                // spans y 155..190.
                screenGraphics.fillRect(85 + i * 10, 190 - i * 7, 5, i * 7);
            }//end for
        }//end if
        // phase runs 0..5 and wraps, nudging the arrows up to 5 px outward each frame.
        if (phase > 4) {
            phase = 0;
        } else {
            phase++;
        }//end if
        // The right arrow shows only while the volume can still go up. The left arrow, at 166,
        // shows only while it can go down.
        if (stateFlag < 5) {
            screenGraphics.drawImage(Assets.faceImages[10], 150 + phase, 190, 36);
        }//end if
        if (stateFlag > 0) {
            // mirrored copy of the same arrow on the left side
            screenGraphics.drawRegion(Assets.faceImages[10], 0, 0, Assets.iconWidth, Assets.iconHeight, 2, 90 - phase, 190, 40);
        }//end if
    }//end method
    
    protected final void loadGame() {
        // The volume on entry is kept so that the cancel key can restore it.
        animFrame2 = volume;
        // One bar per 20 volume, so 0..100 maps to 0..5 bars, and 60 gives 3.
        stateFlag = (byte) (volume / 20);
    }

    protected final void onSelect(int key) {
        switch(key){
        case 4:
            // Lowering steps by 20 and clamps at 0. The bar count is recomputed from the clamped
            // value.
            volume -= 20;
            if(volume <= 0) {
                volume = 0;
            }
            stateFlag = (byte) (volume/20);
            // The player is stopped and the sound replayed so the new level is heard at once.
            pausePlayer();
            playSound(2, 1);
          return;
        case 32:
            // Raising adds 20 only while below 100.
            if(volume >= 100) {
                volume = 100;
            } else {
                volume += 20;
            }
            stateFlag = (byte) (volume/20);
            pausePlayer();
            playSound(2, 1);
          return;
        case 8192:
            overlay.switchScreen(0, 0, this);
          return;
        case 16384:
            // Cancel returns to the volume saved on entry. The other exit key keeps the change.
            volume = animFrame2;
            overlay.switchScreen(0, 0, this);
          break;
        }
    }//end method

    public static void drawTitleBar(String title, int mode) {
        if (mode == 0) {
            screenGraphics.drawImage(Assets.faceImages[12], 0, 0, 20);
            screenGraphics.setColor(2599915);
            screenGraphics.drawLine(0, Assets.southHeight + 1, 240, Assets.southHeight + 1);
            screenGraphics.setColor(0xFFFFFF);
            screenGraphics.drawString(title, 3, -2, Graphics.TOP | Graphics.LEFT);
        } else {
            screenGraphics.drawImage(Assets.faceImages[13], 0, 0, 20);
            screenGraphics.setColor(2599915);
            screenGraphics.fillRect(0, Assets.southHeight, 240, 2);
            screenGraphics.setColor(16771584);
            screenGraphics.drawString(title, 120, 0, Graphics.HCENTER | Graphics.TOP);
        }//end if
    }

    public static void releaseMenu() {
        screenGraphics.setColor(15761920);
        screenGraphics.fillRect(0, 300, 240, 2);
        screenGraphics.setColor(0xFFFFFF);
        screenGraphics.drawLine(0, 302, 240, 302);
        // MIDP setColor ignores the high byte, so only the low 24 bits take effect.
        screenGraphics.setColor(268222464);
        screenGraphics.fillRect(0, 302, 240, 2);
        screenGraphics.setColor(16771584);
        screenGraphics.fillRect(0, 302, 240, 15);
    }//end method

    protected final void drawOverlay() {
        // The left soft-key icon is skipped when the left key holds menuCommands[0].
        if (softKeys[0] != null && softKeys[0] != menuCommands[0]) {
            handSprite.setAnchor(36);
            handSprite.drawTile(screenGraphics, 0, 6, 317);
        }//end if
        if (softKeys[1] != null) {
            handSprite.setAnchor(40);
            // The right soft key uses tile 2 for menuCommands[2] and tile 1 for any other command.
            if (softKeys[1] == menuCommands[2]) {
                handSprite.drawTile(screenGraphics, 2, 234, 317);
                return;
            }
            handSprite.drawTile(screenGraphics, 1, 234, 317);
        }//end if
    }

    /**
     * Each dialog is built on first use and then reused. Text set at creation is not refreshed
     * when seatOrder or actionCode later change, unless the slot is nulled.
     */
    private void showDialog(byte id) {
        switch(id){
        case 0:
            if (dialogs[0] == null) {
                dialogs[0] = new DialogFrame("新游戏将删除旧的存档和购买的道具及相册，确定要继续吗？", 7, 25, 226, 270);
                dialogs[0].setTextColor(0xFFFFFF);
            }//end if
          break;
        case 1:
            if (dialogs[1] == null) {
                dialogs[1] = new DialogFrame(7, buttonOrigins[0][1] + 80, 225, dialogWidth);
                dialogs[1].startAnimation(true);
                dialogs[1].hideArrows(0);
                dialogs[1].setTextColor(0xFFFFFF);
                dialogs[1].setText(choiceLabels[seatOrder[0]][actionCode]);
            }//end if
          break;
        case 2:
            if (dialogs[2] == null) {
                dialogs[2] = new DialogFrame(7, 110, 225, dialogWidth);
                dialogs[2].startAnimation(true);
                dialogs[2].hideArrows(0);
                dialogs[2].setTextColor(0xFFFFFF);
                dialogs[2].setText(choiceLabels[seatOrder[1]][actionCode]);
                dialogs[2].startAnimation(true);
            }//end if
          break;
        case 3:
            if (dialogs[3] == null) {
                dialogs[3] = new DialogFrame(7, 200, 225, dialogWidth);
                dialogs[3].startAnimation(true);
                dialogs[3].hideArrows(0);
                dialogs[3].setTextColor(0xFFFFFF);
                dialogs[3].setText(choiceLabels[seatOrder[2]][actionCode]);
                dialogs[3].startAnimation(true);
            }//end if
          break;
        case 5:
            if (dialogs[5] == null) {
                dialogs[5] = new DialogFrame(7, 25, 226, 270);
                dialogs[5].setLabel(firstScene);
                dialogs[5].setTextColor(0xFFFFFF);
                dialogs[5].setShowArrows(true);
                return;
            }//end if
          break;
        case 6:
            if (dialogs[6] == null) {
                dialogs[6] = new DialogFrame(7, 25, 226, 270);
                dialogs[6].setLabel(secondScene);
            }//end if
            // Colour and arrows are reapplied on every call, not only at creation.
            dialogs[6].setTextColor(0xFFFFFF);
            dialogs[6].setShowArrows(true);
          break;
        case 7:
            if (dialogs[7] == null) {
                dialogs[7] = new DialogFrame(actionDescriptions[0], 7, 25, 226, 270, false);
                dialogs[7].setPadding(20);
                dialogs[7].setAngle(180);
                dialogs[7].setScroll(MainMIDlet.rowHeight * 3);
                dialogs[7].setTextColor(0xFFFFFF);
                dialogs[7].setSpacing(30, 40 + (buttonGapY + 5) * 6);
                lastShownIndex = 0;
                return;
            }//end if
            // Only the description text changes when the selection moves. The frame keeps its
            // layout.
            if (lastShownIndex != selectedItem) {
                dialogs[7].setText(actionDescriptions[selectedItem]);
                lastShownIndex = (byte) selectedItem;
                return;
            }//end if
          break;
        case 8:
            if (dialogs[8] == null) {
                dialogs[8] = new DialogFrame(7, 25, 226, 270);
                dialogs[8].setText(new StringBuffer().append("此道具需要花费").append(itemPrices[selectedItem]).append("游戏币，购确认购买？").toString());
                dialogs[8].setTextColor(0xFFFFFF);
            }//end if
        case 10:
            if (dialogs[10] == null) {
                dialogs[10] = new DialogFrame(characterDescriptions[0], 10, 185, 220, 110);
                dialogs[10].setShowArrows(false);
                dialogs[10].hideArrows(0);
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
                // Left edge and width are symmetric about x = 120, so the box is centred. For
                // example, a gap of 20 gives x 44 and width 152.
                dialogs[13] = new DialogFrame(actionDescriptions[actionTable[0][2]], 120 - buttonGapX * 3 - 16, 200, buttonGapX * 6 + 32, (MainMIDlet.rowHeight << 1) + 10);
                dialogs[13].hideArrows(0);
                dialogs[13].setTextColor(0xFFFFFF);
                dialogs[13].hideCounter(0);
                dialogs[13].startAnimation(true);
            }//end if
          break;
        case 14:
            if (dialogs[14] == null) {
                dialogs[14] = new DialogFrame(messages[3], 15, 190, 210, (MainMIDlet.rowHeight << 1) + 20);
                dialogs[14].setTextColor(0xFFFFFF);
                dialogs[14].startAnimation(true);
                return;
            }//end if
          break;
        case 15:
            if (dialogs[15] == null) {
                dialogs[15] = new DialogFrame(choiceLabels[seatOrder[animFrame]][actionCode], 20, 60, 200, (MainMIDlet.rowHeight << 1) + 20);
                dialogs[15].hideArrows(0);
                dialogs[15].setTextColor(0xFFFFFF);
                dialogs[15].startAnimation(true);
                return;
            }//end if
          break;
        case 16:
            if (dialogs[16] == null) {
                // Placed so its bottom sits 50 px above the 320 px screen bottom, whatever
                // dialogWidth is.
                dialogs[16] = new DialogFrame("是否重新选择对手？", 7, 320 - dialogWidth - 50, 225, dialogWidth);
                dialogs[16].setTextColor(0xFFFFFF);
                return;
            }//end if
          break;
        case 17:
            if (dialogs[17] == null) {
                dialogs[17] = new DialogFrame(promptMessages[5], 7, 200, 225, dialogWidth);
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

    protected final void drawSettings() {
        drawTitleBar("番数列表", 1);
        releaseMenu();
        DialogFrame.paintFrame(screenGraphics, 7, 25, 226 - Assets.faceTileWidth, 265, 4723515);
        screenGraphics.setColor(16771584);
        screenGraphics.drawString("序号", 23, 30, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawString("名称", 120, 30, Graphics.HCENTER | Graphics.TOP);
        screenGraphics.drawString("番数", 210, 30, Graphics.TOP | Graphics.RIGHT);
        screenGraphics.setColor(8802952);
        // The +1 skips the header row. The highlight is placed relative to the first visible row,
        // so colorIndex must lie between fadeDirection and fadeStep.
        screenGraphics.fillRect(20, 28 + (MainMIDlet.rowHeight + 2) * (colorIndex - fadeDirection + 1), 198, MainMIDlet.rowHeight + 2);
        screenGraphics.setColor(0xFFFFFF);
        for (int i = 0; i < fadeMode; i++) {
            screenGraphics.setColor(0xFFFFFF);
            screenGraphics.drawString(String.valueOf(fadeDirection + i + 1), 23, 30 + (MainMIDlet.rowHeight + 2) * (i + 1), Graphics.TOP | Graphics.LEFT);
            screenGraphics.drawString(GameFlags.rankTable[fadeDirection + i][0], 120, 30 + (MainMIDlet.rowHeight + 2) * (i + 1), Graphics.HCENTER | Graphics.TOP);
            screenGraphics.drawString(new StringBuffer().append(GameFlags.rankTable[fadeDirection + i][1]).append("番").toString(), 210, 28 + (MainMIDlet.rowHeight + 2) * (i + 1), Graphics.TOP | Graphics.RIGHT);
        }//end for

        DialogFrame.paintOutline(screenGraphics, playerMoney[0] - 1, 25, Assets.faceTileWidth, 265);
        screenGraphics.setColor(4723515);
        screenGraphics.fillRect(playerMoney[0], playerMoney[1], playerMoney[2], playerMoney[3]);

        screenGraphics.setColor(8802952);
        screenGraphics.fillRect(playerMoney[0] + 1, playerMoney[5], playerMoney[2], playerMoney[4]);
    }//end method

    protected final void loadSettings() {
        fadeDirection = 0;
        fadeStep = (byte) ((fadeDirection + fadeMode) - 1);

        playerMoney[0] = 233 - Assets.faceTileWidth - 1;
        playerMoney[1] = 32;
        playerMoney[2] = Assets.faceTileWidth - 3;
        playerMoney[3] = 256;

        // Visible row count: the frame height less one header row, divided by the row pitch. For
        // example, rowHeight 20 gives (265 - 20) / 22 = 11 rows.
        fadeMode = (byte) ((265 - MainMIDlet.rowHeight) / (MainMIDlet.rowHeight + 2));
        // Thumb height is a quarter of the track, 64 px for a 256 px track.
        playerMoney[4] = playerMoney[3] >> 2;
        // Scroll thumb top. It moves through the track height minus the thumb height (256 - 64 =
        // 192) as the first visible row goes from 0 to 60 - fadeMode. For example, with 11 rows
        // and fadeDirection 49, the thumb top is 32 + 192 * 49 / 49 = 224, so the thumb ends at
        // the track bottom, 288.
        playerMoney[5] = playerMoney[1] + ((playerMoney[3] - playerMoney[4]) * fadeDirection) / (60 - fadeMode);

        new StringBuffer().append("showNum = ").append(fadeMode).toString();
        new StringBuffer().append("fanshuEnd =").append(fadeStep).toString();

        // This must come after fadeMode is set above, because the value computed earlier used the
        // old fadeMode. fadeStep is the index of the last visible row, so fadeStep - fadeDirection
        // stays equal to fadeMode - 1.
        fadeStep = (byte) ((fadeDirection + fadeMode) - 1);
        colorIndex = 0;
    }//end method

    protected final boolean handleSettingsKey(int key) {
        switch (key){
        case 2:
            if (colorIndex != 0) {
                colorIndex --;
            }

            // Scroll up only when the selection leaves the top of the window. First and last move
            // together, which keeps the window size fixed.
            if (colorIndex < fadeDirection) {
                fadeDirection = colorIndex;
                fadeStep --;

                playerMoney[5] = playerMoney[1] + ((playerMoney[3] - playerMoney[4]) * fadeDirection) / (60 - fadeMode);
            }
          break;
        case 64:
            // 59 is the last index, matching the 60 in the thumb formula.
            if (colorIndex < 59) {
                colorIndex++;
            }

            // Scroll down only when the selection passes the last visible row.
            if (colorIndex > fadeStep) {
                fadeStep = colorIndex;
                fadeDirection++;
                playerMoney[5] = playerMoney[1] + ((playerMoney[3] - playerMoney[4]) * fadeDirection) / (60 - fadeMode);
            }
          break;
        case 16384:
            overlay.switchScreen(0, 0, this);
          break;
        }//end switch
        return false;
    }//end method

    public final void resumePlayer() {
        if (backgroundImage == null) {
            // Loaded lazily once. If loading fails, the field stays null and loading is tried
            // again on the next call.
            try {
                backgroundImage = Image.createImage("/modules_bg.png");
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        screenGraphics.drawImage(backgroundImage, 0, 0, 20);
    }//end method

    /**
     * Only slots 1..13 are searched, and only the first match is moved into slot 14 before the
     * kong is added. With no match, the hand is left unchanged.
     */
    private void swapFoundCard() {
        int i = 1;
        while(true){
            if(i <= 13) {
                // x is treated as 1-based. For example, x = 36 gives (36 - 1) % 34 = 1.
                if((handCards[i].x - 1) % 34 == cardSeed) {
                    MenuItem tmp = handCards[i];
                    handCards[i] = handCards[14];
                    handCards[14] = tmp;
                    southAddKong();
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Every entry becomes -1. An empty array is left as it is.
     */
    public static void fillBytes(byte[] bytes) {
        for(int i = 0 ; i < bytes.length; i++) {
            bytes[i] = -1;
        }
    }
}
