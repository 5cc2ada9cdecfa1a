package engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.rms.RecordStore;

import unnamed.BitmapText;
import unnamed.Button;
import unnamed.DialogFrame;
import unnamed.Resources;
import unnamed.Scene;
import unnamed.Session;

public final class MahjongTable extends GameScreen {

    private boolean purchased = false;

    private int frameTimer;

    private int matchIndex;

    private Random random;

    private int actionCode;

    public int cash;

    public int coins2;

    public int combo;

    private boolean actionStarted;

    private int claimResult;

    private int dealtCount;

    private int bonus;

    private int discardCount;

    private int moveCount;

    private boolean hasNotice;

    private int cursorX;

    private int cursorY;

    private int eastY;

    private boolean buyAnimating;

    private boolean autoPlay;

    public int[][] albumUnlocks;

    private int albumBits;

    public int coins3;

    public int albumIndex;

    public byte state;

    public int[] albumPrices;

    private String message;

    private Scene messageBox;

    private RecordStore recordStore;

    public int[] playerScores;

    private boolean[] albumLost;

    private int loseBits;

    private byte gameMode;

    private int[] itemPrices;

    private int[][] actionTable;

    private Button chipSprite;

    private int buttonGapX;

    private int buttonGapY;

    private int selectedItem;

    public BitmapText canvas;

    private BitmapText countDisplay;

    private String[] actionDescriptions;

    private byte[] itemCounts;

    private int blinkFrame;

    private byte faceIndex;

    private Scene buyButton;

    private Scene closeButton;

    private DialogFrame[] dialogs;

    protected final void updateLoading() {
        switch (state) {
            case 6:
                if (countdownSplash(30)) {
                    state = 1;
                }
                break;
            case 4:
            default:
                break;
            case 7:
                message = null;
                if (busy) {
                    sendOrder(3, 2);
                    busy = false;
                }
                if (network != null && countdownSplash(40)) {
                    if (network.sent && network.running) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        coins3 += 200;
                        message = "短信购买成功";
                        saveProgress();
                    } else {
                        message = "短信购买失败";
                    }
                    showDialog((byte) 12);
                    dialogs[12].setText(message);
                    state = 6;
                    network = null;
                }
                break;
        }
    }

    private void markUnlockedAlbums() {
        int i, j;
        for (i = 5; i >= 0; i--) {
            for (j = 3; j >= 0; j--) {
                if (playerScores[i] <= albumPrices[j]) {
                    albumUnlocks[i][j] = 1;
                }
            }
        }
    }

    public final void drawMenu() {
        int i;
        String payKey;
        try {
            recordStore = RecordStore.openRecordStore("BeautyMahjong", true);
            if (recordStore.getNumRecords() == 0) {
                resetRound();
                saveProgress();
            }
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dataIn = new DataInputStream(bytesIn);
            cash = dataIn.readInt();
            for (i = 0; i < 6; i++) {
                playerScores[i] = dataIn.readInt();
            }
            albumBits = dataIn.readInt();
            coins3 = dataIn.readInt();
            loseBits = dataIn.readInt();
            dataIn.read(itemCounts);
            MainMIDlet.soundOn = dataIn.readBoolean();
            purchased = dataIn.readBoolean();
            dataIn.close();
            bytesIn.close();
            recordStore.closeRecordStore();
            for (i = 0; i < 6; i++) {
                payKey = new StringBuffer().append("chrsMoney").append(playerScores[i]).toString();
            }
            markUnlockedAlbums();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveProgress() {
        try {
            // Pack the album unlock flags and the lost flags into bit fields
            loseBits = 0;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 4; j++) {
                    albumBits = albumBits << 1 | albumUnlocks[i][j];
                }
                if (albumLost[i]) {
                    loseBits = loseBits << 1 | 1;
                } else {
                    loseBits = loseBits << 1;
                }
                String payKey = new StringBuffer().append("beautyLoseSaveb").append(loseBits).toString();
            }
            String payKey = new StringBuffer().append("albumSave存储").append(albumBits).toString();
            recordStore = RecordStore.openRecordStore("BeautyMahjong", true);
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(null, 0, 0);
                saveProgress();
            }
            new StringBuffer().append("money  存档").append(cash).toString();
            dataOut.writeInt(cash);
            for (int i = 0; i < 6; i++) {
                dataOut.writeInt(playerScores[i]);
            }
            dataOut.writeInt(albumBits);
            dataOut.writeInt(coins3);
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

    private int nextRandom(int bound) {
        int value;
        int result;
        if ((result = (value = random.nextInt()) % bound) >= 0) {
            return result;
        }
        return -result;
    }

    protected final void drawExit() {
        resumePlayer();
        drawTitleBar("道具商店", 0);
        releaseMenu();
        String priceText = selectedItem <= 7 ? new StringBuffer().append("Y:").append(coins3).toString()
                : new StringBuffer().append("$:").append(cash).toString();
        screenGraphics.setColor(16777215);
        screenGraphics.fillRoundRect(187, 2, 50, 15, 10, 10);
        canvas.setOrigin(190, 5);
        canvas.setSpacing(20);
        canvas.draw(screenGraphics, priceText);
        if (gameMode < 4) {
            switch (gameMode) {
                case 0:
                    showDialog((byte) 7);
                    dialogs[7].paint(screenGraphics);
                    drawItemList();
                    return;
                case 1:
                case 2:
                case 3:
                    showDialog((byte) 8);
                    dialogs[8].paint(screenGraphics);
                    break;
            }

        }
    }

    protected final void loadExit() {
        dialogs[4] = null;
        dialogs[9] = null;
        dialogs[8] = null;
        dialogs[7] = null;
    }

    protected final void loadHelpScene() {
        if (cash == 0) {
            resetRound();
        }
        for (int i = 0; i < 12; i++) {
            actionTable[i][0] = 22 + 105 * (i % 2);
            actionTable[i][1] = 31 + (buttonGapY + 4) * (i >> 1);
            actionTable[i][2] = 90;
        }
        if (messageBox == null) {
            messageBox = new Scene("", MainMIDlet.font, 0, 0);
        }
        messageBox.setText(actionDescriptions[0]);
        messageBox.setColor(16777215);
        messageBox.setOrigin(30, 40 + (buttonGapY + 5) * 6);
        messageBox.setWidth(180);
        messageBox.setHeight(160);
        canvas.setSpacing(20);
        drawMenu();
    }

    protected final boolean handleAboutKey(int key) {
        switch (gameMode) {
            case 0:
                switch (key) {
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
                        showDialog((byte) 8);
                        if (selectedItem <= 7) {
                            dialogs[8].setText(new StringBuffer()
                                    .append("此道具需要花费")
                                    .append(itemPrices[selectedItem])
                                    .append("道具币购买，是否确认购买？")
                                    .toString());
                        } else {
                            dialogs[8].setText(new StringBuffer()
                                    .append("此道具需要花费")
                                    .append(itemPrices[selectedItem])
                                    .append("游戏币购买，是否确认购买？")
                                    .toString());
                        }
                        gameMode = 1;
                        break;
                    case 16384:
                        overlay.changeState(0, 0, this);
                        break;
                }
                break;
            case 1:
                if (key == 16384) {
                    gameMode = 0;
                    break;
                }
                if (key == 8192 && itemCounts[selectedItem] < 99) {
                    int balance;
                    if (selectedItem <= 7) {
                        balance = coins3;
                    } else {
                        balance = cash;
                    }
                    String payKey = new StringBuffer().append("payMoney = ").append(balance).toString();
                    if (balance >= itemPrices[selectedItem]) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        int remaining = balance - itemPrices[selectedItem];
                        itemCounts[selectedItem]++;
                        dialogs[8].setText("购买成功");
                        hasNotice = true;
                        gameMode = 3;
                        if (selectedItem <= 7) {
                            coins3 = remaining;
                        } else {
                            cash = remaining;
                            String payKey2 = new StringBuffer().append("money = ").append(cash).toString();
                        }
                        String payKey3 = new StringBuffer().append("payMoney = ").append(remaining).toString();
                        saveProgress();
                        break;
                    } else {
                        if (selectedItem <= 7) {
                            dialogs[8].setText(promptMessages[4]);
                        } else {
                            dialogs[8].setText(promptMessages[5]);
                        }
                        gameMode = 2;
                    }
                }
                break;
            case 2:
                if (key == 8192) {
                    gameMode = 4;
                    busy = true;
                    break;
                }
                if (key == 16384) {
                    gameMode = 0;
                }
                break;
        }
        return false;
    }

    protected final void updateMore() {
        switch (gameMode) {
            case 3:
                if (countdownSplash(10)) {
                    gameMode = 0;
                }
                break;
            case 4:
                if (busy) {
                    busy = false;
                    if (selectedItem <= 7) {
                        sendOrder(4, 2);
                    } else {
                        sendOrder(5, 2);
                    }
                }
                if (network != null && countdownSplash(40)) {
                    if (network.sent && network.running) {
                        GameScreen.pausePlayer();
                        GameScreen.playSound(2, 1);
                        dialogs[8].setText("短信购买成功");
                        if (selectedItem <= 7) {
                            coins3 += 200;
                        } else {
                            cash += 200;
                        }
                        saveProgress();
                        gameMode = 3;
                        network = null;
                    } else {
                        dialogs[8].setText("短信购买失败");
                        gameMode = 3;
                        network = null;
                    }
                }
                break;
        }
    }

    private void drawItemList() {
        screenGraphics.setColor(8802952);
        screenGraphics.drawLine(7, 40 + (buttonGapY + 4) * 6, 230, 40 + (buttonGapY + 4) * 6);
        for (int i = 0; i < 12; i++) {
            screenGraphics.setColor(8802952);
            screenGraphics.fillRoundRect(actionTable[i][0], actionTable[i][1], actionTable[i][2], buttonGapY + 2, 10, 10);
            chipSprite.drawTile(screenGraphics, i, actionTable[i][0] + 7, actionTable[i][1] + 1);
            screenGraphics.setColor(16777215);
            screenGraphics.fillRoundRect(actionTable[i][0] + 15 + buttonGapX - 3, actionTable[i][1] + 8 - 3, 40, 17, 10, 10);
            canvas.setOrigin(actionTable[i][0] + 15 + buttonGapX, actionTable[i][1] + 8);
            canvas.draw(GameScreen.screenGraphics, new StringBuffer().append(i <= 7 ? "Y:" : "$:").append(itemPrices[i]).toString());
            countDisplay.setOrigin(actionTable[i][0] + buttonGapX + 7, actionTable[i][1] + 1 + buttonGapY);
            countDisplay.draw(screenGraphics, String.valueOf(itemCounts[i]));
        }
        if (blinkFrame >= 2) {
            blinkFrame = 0;
        } else {
            blinkFrame++;
        }
        GameMenu.drawCursor(screenGraphics, actionTable[selectedItem][0], actionTable[selectedItem][1], actionTable[selectedItem][2], buttonGapY + 2);
    }

    protected final void loadHelp() {
        resumePlayer();
        drawTitleBar("帮  助", 1);
        releaseMenu();
        showDialog((byte) 5);
        dialogs[5].paint(screenGraphics);
    }

    protected final void drawShop() {
        switch (keyState) {
            case 2:
                dialogs[5].setIndent(-MainMIDlet.lineHeight);
                return;
            case 64:
                dialogs[5].setIndent(MainMIDlet.lineHeight);
                break;
        }

    }

    protected final void loadShop() {
        firstScene = new Scene("《都市伊人惊艳麻将》是一款全彩色图形化手机游戏，精美画面根据真实麻将制作，让你享受中国第一娱乐的无穷乐趣。规则采用简化版的国标麻将番数规则，6大惊艳美女的轮番上阵，要挑战您的实力，不要让美女们失望哦。 \n一: 左软键：返回主菜单,确定\n二: 右软键：返回.查看游戏信息\n三: 4.6或左右方向键：选择要出的牌\n四: 5或确定键：出牌\n五: 3键：选择道具\n六: “胡”、“听”、杠”、“碰”、“吃”时，会有弹出菜单供选择\n七: 2.8或者上下方向键：选择不同的“吃”牌选项。\n八: 每局结束后，可以更换下一局的牌友。\n九: 使用道具当前局赢时得钱X2、X4、免费道具、嫁祸道具和豪华牌道具都只能在游戏开始时候使用且不能同时使用。\n十: 游戏中你可以通过赢美女的游戏币来观看她的写真照片（赢500看第一张写真照片，以此类推，最后一张照片只能在赢光这个美女全部游戏币的时候才能观看）。\n十一: 每轮游戏，只能使用同类道具中的一个，如看对手的牌一轮和看对手牌的一局两个道具只能使用其中一种。\n十二:道具币可以用来购买道具，同时还可以用来观看美女照片。游戏币可以用来购买鲜花类道具，增加您与美女的感情。",
                MainMIDlet.font, 220, 268);
        firstScene.setColor(16777215);
        firstScene.setOrigin(120, 294);
        firstScene.setAnchor(33);
        firstScene.setColor(16777215);
    }

    protected final void drawAbout() {
        resumePlayer();
        drawTitleBar("关  于", 1);
        releaseMenu();
        showDialog((byte) 6);
        dialogs[6].paint(screenGraphics);
    }

    protected final void drawMore() {
        switch (keyState) {
            case 2:
                dialogs[6].setIndent(-2);
                return;
            case 64:
                dialogs[6].setIndent(2);
                break;
        }

    }

    protected final void loadHelpScene2() {
        secondScene = new Scene("产品名称：\n  美女四人麻将\n版本号：V1.0.0\n发行商：\n  示例发行公司\n  www.publisher.example\n客服电话:\n  000-00000000\n客服E-mail:\n  service@publisher.example",
                MainMIDlet.font, 220, 270);
        secondScene.setColor(16777215);
        secondScene.setOrigin(120, 160);
        secondScene.setAnchor(3);
    }

    private String[] loadChannelCodes() {
        String appId;
        try {
            if (MainMIDlet.channelName.equals("yicha")) {
                // Codes for this channel come from a bundled resource: "<message>|<address>"
                if (titleText.equals("") || titleText.equals("")) {
                    InputStream resourceAsStream;
                    byte[] bytes = new byte[(resourceAsStream = this.getClass().getResourceAsStream(String.valueOf(new StringBuffer("/").append("yicha.txt")))).available()];
                    resourceAsStream.read(bytes);
                    resourceAsStream.close();
                    String text;
                    int separator = (text = new String(bytes, "UTF-8")).indexOf("|");
                    hintText = text.substring(separator + 1);
                    titleText = text.substring(0, separator);
                }
                return new String[]{titleText, hintText};
            }
            appId = new StringBuffer().append("YOUR_APP_ID").append(MainMIDlet.channelName).toString();
            return new String[]{appId, "YOUR_SMS_NUMBER"};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean sendOrder(int order, int count) {
        try {
            busy = false;
            if (MainMIDlet.channelName.equals("yicha")) {
                network = new Session(order, selectedIndex);
            } else {
                network = new Session(order, count);
            }
            String[] codes;
            if ((network.getMessage().equals("") || network.getAddress().equals(""))
                    && (codes = loadChannelCodes()) != null) {
                network.setAddress(codes[1]);
                network.setMessage(codes[0]);
            }
            // Runs the session on the calling thread so its result can be checked right away
            new Thread(network).run();
            if (!network.sent || !network.running) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected final void updateHelp() {
        resumePlayer();
        drawTitleBar("购买游戏币", 1);
        releaseMenu();
        DialogFrame.paintFrame(screenGraphics, 7, 25, 226, 270, 4723515);
        screenGraphics.setColor(16777215);
        if (faceIndex == 0) {
            if (actionStarted) {
                if (buyButton == null) {
                    buyButton = new Scene(promptMessages[1], MainMIDlet.font, 173, 4 * MainMIDlet.lineHeight);
                    buyButton.setOrigin(33, 35);
                    buyButton.setColor(16777215);
                }
                if (closeButton == null) {
                    closeButton = new Scene(promptMessages[2], MainMIDlet.font, 173, 4 * MainMIDlet.lineHeight);
                    closeButton.setOrigin(33, 35 + buyButton.viewHeight + 20);
                    closeButton.setColor(16777215);
                }
                buyButton.paint(screenGraphics);
                closeButton.paint(screenGraphics);
                screenGraphics.drawImage(Resources.faceImages[10], 33,
                        35 + (buyButton.viewHeight + 20) * claimResult + 8, 10);
                if (claimResult == 0) {
                    if (!buyButton.isAtTop()) {
                        buyButton.scroll(1);
                        return;
                    }
                    if (countdownSplash(10)) {
                        buyButton.scroll(1);
                        return;
                    }
                } else {
                    if (!closeButton.isAtTop()) {
                        closeButton.scroll(1);
                        return;
                    }
                    if (countdownSplash(10)) {
                        closeButton.scroll(1);
                        return;
                    }
                }
            }
        } else if (messageBox != null) {
            messageBox.paint(screenGraphics);
        }
    }

    protected final void updateAbout() {
        buyButton = null;
        closeButton = null;
    }
}
