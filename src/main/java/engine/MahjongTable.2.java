package engine;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import unnamed.Button;
import unnamed.DialogFrame;
import unnamed.MenuItem;
import unnamed.Scene;
import unnamed.TextWrapper;

/**
 * Game screen that owns the table state, the six characters' texts and the shop items; the
 * constructor sets every field, so a new instance starts a fresh session.
 */
public final class MahjongTable extends GameScreen {
   private byte phase;
   private byte actionType;
   private boolean initialized;
   private boolean busy2;
   private int matchIndex;
   private boolean active;
   private Random random;
   private byte dealerSeat;
   public byte[] seatOrder;
   private int[][] betTable;
   private int actionCode;
   private int cardCount;
   public int coinCount;
   public int attackPower;
   public int defense;
   public int cycleCounter;
   public int handSize;
   private int[] cardSlots;
   private int dialogWidth;
   public int[] eastCounts;
   public int[] cardPositions;
   public int[] costs;
   public int[] chowPositions;
   private byte[] enabledFlags;
   private int cursorIndex;
   public int cash;
   private static int panelWidth;
   public MenuItem[] handCards;
   public MenuItem[] buttons;
   private byte[] flags;
   private int[] cardValues;
   public int coins2;
   private int bonusA;
   private int bonusB;
   private boolean canDrop;
   private boolean canHold;
   private int claimMask;
   public int combo;
   private boolean confirmed;
   private boolean canBuy;
   public boolean autoDiscard;
   public boolean canCall;
   public boolean canFold;
   public boolean canCheck;
   public int chainLength;
   public int damage;
   public boolean gameOver;
   private boolean animating;
   public int combo2;
   private boolean actionStarted;
   private int claimResult;
   private byte prevState;
   private byte lastDeal;
   private int animFrame;
   private int animTick;
   private int balance;
   private int dealtCount;
   private int bonus;
   private int discardCount;
   private int bonusCount;
   private int flowCounter;
   private int roundStep;
   private int cannonSeat;
   public boolean allIn;
   private int frame;
   private int leftY;
   private int leftX;
   private int anchorX;
   private int anchorY;
   private int boardY;
   private int moveCount;
   private int frameCounter;
   private int height;
   private int cursorStep;
   private byte coins;
   private int handIndex;
   private byte choiceIndex;
   private byte choiceCount;
   private int animFrame3;
   private int animTarget;
   private int discardCount2;
   private int drawCount;
   private int actionRaise;
   private int actionCall;
   private int actionFold;
   private int eyeFlags;
   private int eastAddCount;
   private int menuBase;
   private int chowFlags;
   private int northAddCount;
   private boolean hasNotice;
   private byte bgmIndex;
   private byte bonusType;
   private boolean freeCardActive;
   private boolean[] cardRevealed;
   private int[] cardRanks;
   private int bestIndex;
   private int flashCount;
   private boolean buyAnimating;
   private Scene actionButton;
   private int lastIndex;
   private boolean needsRefresh;
   private int[][] buttonPositions;
   public int[][] albumUnlocks;
   private Image background2;
   public int[] albumPrices;
   private Scene messageBox;
   public int[] playerScores;
   private String[] characterDescriptions;
   private String[][] choiceLabels;
   private String[] characterNames;
   private boolean[] albumLost;
   private int loseBits;
   private byte gameMode;
   private int[] itemPrices;
   private int[][] actionTable;
   private boolean[] itemEquipped;
   private boolean[] enabledButtons;
   private Button cursorSprite;
   private int selectedItem;
   private String[] actionDescriptions;
   private byte[] itemCounts;
   private int blinkFrame;
   private byte faceIndex;
   private int animFrame2;
   private DialogFrame[] dialogs;
   private byte colorIndex;
   private byte fadeDirection;
   private byte fadeStep;
   private byte fadeMode;
   private int[] playerMoney;

   static {
      // Runs once at class load, before any constructor, so actionButton can already use it; a
      // later change to listLeft does not update it. With listLeft at 20 it comes to 260 - 20 - 25
      // - 15 = 200.
      panelWidth = 260 - listLeft - 25 - 15;
   }

   public MahjongTable() {
      short[] layoutValues = new short[]{2, 225, 305};
      this.phase = 0;
      this.actionType = 1;
      this.initialized = false;
      this.busy2 = false;
      this.matchIndex = 0;
      this.active = true;
      // the commands are built but never kept
      new Command(" ", 4, 1);
      new Command("菜单", 4, 1);
      // The no-argument Random picks its own seed, so deals differ from run to run.
      this.random = new Random();
      this.dealerSeat = 0;
      this.seatOrder = new byte[3];
      // One row per entry of seatOrder, so both stay sized for three.
      this.betTable = new int[3][2];
      this.actionCode = 0;
      this.cardCount = 0;
      this.coinCount = 0;
      this.attackPower = 0;
      this.defense = 0;
      this.cycleCounter = 122;
      this.handSize = 0;
      this.cardSlots = new int[100];
      // Twice the font height plus 12 pixels; a 16-pixel font gives 44.
      this.dialogWidth = (MainMIDlet.fontHeight << 1) + 12;
      // eastCounts, cardPositions, costs, chowPositions and enabledFlags all have seven entries
      // and are read by the same index, so their lengths must stay equal.
      this.eastCounts = new int[7];
      this.cardPositions = new int[7];
      this.costs = new int[7];
      this.chowPositions = new int[7];
      this.enabledFlags = new byte[]{1, 1, 1, 0, 1, 1, 0};
      byte[][] emptyPairs = new byte[][]{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
      this.cursorIndex = 0;
      this.cash = 0;
      this.handCards = new MenuItem[19];
      this.buttons = new MenuItem[5];
      this.flags = new byte[5];
      this.cardValues = new int[9];
      this.coins2 = 0;
      this.bonusA = 0;
      this.bonusB = 0;
      this.canDrop = false;
      this.canHold = false;
      this.claimMask = 0;
      this.combo = 0;
      this.confirmed = false;
      this.canBuy = false;
      this.autoDiscard = false;
      this.canCall = false;
      this.canFold = false;
      this.canCheck = false;
      this.chainLength = 0;
      this.damage = 0;
      this.gameOver = false;
      this.animating = false;
      this.combo2 = 0;
      this.actionStarted = false;
      this.claimResult = 0;
      this.prevState = 0;
      this.lastDeal = -1;
      this.animFrame = -1;
      this.animTick = -1;
      this.balance = 0;
      this.dealtCount = 0;
      this.bonus = 0;
      this.discardCount = 0;
      this.bonusCount = 0;
      this.flowCounter = -1;
      this.roundStep = 1;
      this.cannonSeat = 0;
      this.allIn = false;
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
      this.coins = 0;
      this.handIndex = 0;
      this.choiceIndex = 0;
      this.choiceCount = 0;
      this.animFrame3 = 0;
      this.animTarget = 1;
      this.discardCount2 = 2;
      this.drawCount = 3;
      // actionRaise, actionCall and actionFold hold distinct codes 1, 2 and 3; they are compared
      // against each other, so two of them must never share a value.
      this.actionRaise = 1;
      this.actionCall = 2;
      this.actionFold = 3;
      this.eyeFlags = 1;
      this.eastAddCount = 2;
      this.menuBase = 0;
      this.chowFlags = 1;
      this.northAddCount = 2;
      this.hasNotice = true;
      this.bgmIndex = 0;
      this.bonusType = -1;
      this.freeCardActive = false;
      this.cardRevealed = new boolean[8];
      this.cardRanks = new int[15];
      this.bestIndex = 0;
      this.flashCount = 0;
      this.buyAnimating = false;
      // Made narrower than panelWidth by 10 pixels, which relies on the static initializer having
      // run first.
      this.actionButton = new Scene("", MainMIDlet.font, 210, panelWidth - 10);
      this.lastIndex = 0;
      this.needsRefresh = true;
      this.buttonPositions = new int[6][2];
      this.albumUnlocks = new int[6][4];
      this.background2 = null;
      // Four prices, one per column of albumUnlocks, whose rows are also four wide.
      this.albumPrices = new int[]{100, 200, 300, 400};
      this.messageBox = new Scene("", MainMIDlet.font, 0, 0);
      new TextWrapper("", MainMIDlet.font, 0, 0);
      this.playerScores = new int[6];
      // These six profiles line up by index with characterNames, choiceLabels, albumLost,
      // playerScores, playerMoney and albumUnlocks; adding or reordering a character means
      // changing all of them together.
      this.characterDescriptions = new String[]{"姓名：菲菲\n职业：护士\n年龄：22\n体重：52kg\n自幼受家庭麻将氛围影响，麻将技艺高超。其温柔的目光背后时常透出一丝诡异，擅长自摸，人称“自摸女王”。", "姓名：茹茹\n职业：富家千金\n年龄：22\n体重：45kg\n出生在富豪之家，从小娇生惯养，养成了娇纵跋扈、挥金如土的性格。从小受其母影响，喜爱赌博，对麻将尤其精通。自封“金手如来”。", "姓名：然然\n职业：学生\n年龄：20\n体重：43kg\n自小就显露出其在赌博方面的天赋，被誉为“赌坛神童”。后经高人加以指点，精通各种赌术。经常利用课余时间“打工”，为自己挣些零花钱。", "姓名：嫣嫣\n职业：老师\n年龄：25\n体重：50kg\n生于书香门第，饱读诗书，天文地理无所不通。接触麻将时间较短，但凭着自身强大的数理知识，在麻将界拼出自己的一席之地。人送外号“神算子”。", "姓名：丽丽\n职业：陪酒女郎\n年龄：24\n体重：40kg\n为人精明狡猾，精通各种千术。常利用自己的美色去迷惑对手，分散对手的注意力来达到出千的目的。人称“千面女郎”。", "姓名：婷婷\n职业：迷\n年龄：未知\n体重：42kg\n身份神秘，来历不明。拥有高超的赌术和美丽的容貌。自现身赌坛以来从被打败过。一个迷一样的女子。"};
      // Each row holds nine lines for one character, and every row must keep the same slot order,
      // since one index picks the same kind of line for whichever character is active.
      this.choiceLabels = new String[][]{{"别光盯着人家看，快出牌耶。", "随便玩玩，别太在意输赢哦。", "只是随便玩玩嘛，别太在意哦，呵呵。", "再输下去连坐车回家的钱都没有了……", "相册里有我洗澡时候的照片，别告诉别人啊！", "太遗憾了。", "你真关心我，好感动。", "你真是温柔体贴，谢谢你。", "相册里有我漂亮的照片哦，快去看看。"}, {"看了半天了，快出牌啊。", "快点啊，人家还得去逛街呢。", "赢牌实在是太简单了，哈哈。", "这局不算，重新来！", "看你出手非凡，我把相册里的写真照送给你做礼物。", "下把一定赢你们", "还算你懂点事，我会让着你一点的。", "好啦，你的心意我领了。", "你表现的很好，准许你去相册里看我的写真照。"}, {"快点打哦，人家还得上学呢。", "这局肯定是我赢，呵呵。", "不会吧，这么简单就赢了……", "再这样，我们不陪你玩了啊。", "你好厉害哦，相册里的照片是我特地为你准备的，快去看看吧。", "白白浪费了一局的时间。", "好久没有碰到这么体贴的男生了。", "好想跟你一起约会……", "相册里有我只给男朋友看的照片哦，呵呵。"}, {"出牌越慢，失败的几率就越大哦。", "我是赢定了，你们把钱准备好吧。", "你是不是刚学会打麻将啊？", "我只是算错了一步，下次你不会有机会赢了。", "你很聪明！不过再聪明的男人看过我相册里的照片也会晕哦，呵呵。", "这局注定没人能胡。", "你的谈吐举止俨然一位绅士。", "能认识您，是我的荣幸", "相册里有我私密的照片，只给你看哦。"}, {"帅哥，你觉得人家漂亮不？", "要我怎么样，你才肯让我赢牌呢？", "知道你是故意输给人家的，你太好了。", "再不让着人家，人家就不陪你玩了啦。", "帅哥，你好强哦。我把相册里的性感照片送给你，以后让着我点哦。", "怎么会这样啊，太讨厌了。", "你真懂得女人的心。", "做你女朋友的话，肯定很幸福。", "作为奖励，快去相册里看我性感的照片吧。"}, {"请您出牌。", "输赢往往就在一瞬间。", "没有人能赢得了我。", "我不得不承认，你很强！", "相册里有我最妩媚的照片，这是对你的奖励。", "这局只是热身而已。", "谢谢！", "十分感谢！", "相册里的照片，充分展现了我的女性魅力。"}};
      this.characterNames = new String[]{"菲菲", "茹茹", "然然", "嫣嫣", "丽丽", "婷婷"};
      this.albumLost = new boolean[6];
      this.loseBits = 0;
      this.gameMode = 0;
      // Price per item index, in the same order as actionDescriptions.
      this.itemPrices = new int[]{10, 30, 10, 20, 30, 10, 40, 100, 10, 10, 10, 10};
      this.actionTable = new int[12][3];
      this.itemEquipped = new boolean[8];
      this.enabledButtons = new boolean[12];
      this.cursorSprite = null;
      this.selectedItem = 0;
      // Index i describes item i and must match itemPrices, itemCounts, enabledButtons and
      // actionTable, which are all sized 12.
      this.actionDescriptions = new String[]{"看对手的牌一回合", "看对手的牌一局", "选定牌随机换成牌墙中的牌", "当前局输时免扣钱", "当前局赢时得钱x4", "当前局赢时得钱x2", "当前局输时应扣钱转嫁给对手", "豪华牌(使用后会得到一副非常好的牌)", "鲜花", "饮料", "零食", "毛巾"};
      this.itemCounts = new byte[12];
      this.blinkFrame = 0;
      this.faceIndex = 0;
      this.animFrame2 = 0;
      this.dialogs = new DialogFrame[20];
      this.colorIndex = 0;
      this.fadeDirection = 0;
      this.fadeStep = 0;
      this.fadeMode = 0;
      this.playerMoney = new int[6];

     }
}
