package engine;
import java.io.InputStream;

import unnamed.BitmapText;
import unnamed.Button;
import unnamed.MenuItem;
import unnamed.Resources;

public final class MahjongTable extends GameScreen {

    public int actionType2;
    private Button handSprite;//手牌精灵。
    public int handSize;

    // 牌面坐标数组
    public int[] cardPositions;

    public MenuItem[] handCards;
    // 动作牌堆
    public MenuItem[] buttons;
    /**
     * Uses the same index as buttons. Each entry is set together with the buttons entry at bonusA.
     */
    private byte[] flags;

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
    public boolean canCheck;
    public boolean gameOver;
	private boolean animating;
    /**
     * Cursor index for the action menu, 0 to 5. It is moved by setKeyBit and reset to 0 after each
     * confirm.
     */
    private int claimResult;
	// 当前状态（暂存）
    private byte prevState;
    private Button numberFont;
    private Button scoreFont;
    private int frameCounter;

    private int cursorStep;
    private int highlightIndex;
    private byte choiceIndex;
    private byte choiceCount;
    private int discardCount2;
    private int menuBase;
    private int bestIndex;

    private int drawSlot;
    public Button indicatorIcon;
    private int cellWidth;

    private int cellHeight;
	private Button chipSprite;
    private boolean[] enabledButtons;
    private Button cursorSprite;
    private int btnWidth;
    private int btnHeight;
    public BitmapText canvas;
    private BitmapText screenCanvas;
    private BitmapText countDisplay;

	// 在可用的菜单项之间循环移动光标
	private int setKeyBit(int index, boolean aIsNextKey)
	{
		// Moves one step inside 0..5 with wraparound. Moving forward from 5 gives 0, and moving
		// back from 0 gives 5. Indexes 0 to 4 are kept only when their flag is set: claimMask is
		// nonzero, canDrop, canHold, animating and canBuy respectively.
		int lResult = index;
		if (aIsNextKey)
		{
			// 下一个键
			lResult = (lResult + 1) > 5 ? 0 : (lResult + 1);
		}
		else
		{
			// 上一个键
			lResult = (lResult - 1) < 0 ? 5 : (lResult - 1);
		}

		// Index 5 hits the default case and never moves, so the loop always stops there. If every
		// flag for indexes 0 to 4 is off, the cursor settles on 5. Six passes are enough to reach
		// it from any start.
		for (int i = 0; i < 6; ++i)
		{
			switch (lResult)
			{
			case 0:
				if (claimMask == 0)
				{
					if (aIsNextKey)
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
				if (!canDrop)
				{
					if (aIsNextKey)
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
				if (!canHold)
				{
					if (aIsNextKey)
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
				if (!animating)
				{
					if (aIsNextKey)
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
				if (!canBuy)
				{
					if (aIsNextKey)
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

		new StringBuffer().append("menuIndex = ").append(lResult).toString();
		return lResult;

	}

	// 菜单按键处理：左右键移动光标，确定键执行选中的动作
	private boolean handleKey2( int aLastKey)
	{
		// This is never changed, so the method always reports the key as handled.
		boolean lResult = true;

		new StringBuffer().append("selectKeyEvent menuIndex = ").append(claimResult).toString();
		new StringBuffer().append("tempstate = ").append(prevState).toString();
		{
			switch (aLastKey)
			{
			case 4:
				claimResult = setKeyBit(claimResult, false);
				break;
			case 32:
				claimResult = setKeyBit(claimResult, true);
				break;
			case 256:
				switch (claimResult)
				{
				case 0:
				{
                    // The claimMask values listed here only open a choice step with 2 or 3
                    // entries. The three values in the next branch act at once, passing 3, 2 or 1
                    // to addConcealedKong.
                    if (claimMask == 0x6E ||claimMask ==0x65 || claimMask ==0B1011)
                    {
                        confirmed = true;
                        lastKey = 61;
                        choiceIndex = 0;
                        choiceCount = 2;
                    }
                    else if (claimMask == 0x6F)
                    {
                        confirmed = true;
                        lastKey = 61;
                        choiceIndex = 0;
                        choiceCount = 3;
                    }
                    else if (claimMask ==0x64 ||claimMask == 0xA ||claimMask ==0x1)
                    {
                        //直接刚
                        switch (claimMask)
                        {
                            case 0x1:
                            {
                                addConcealedKong(3);
                                break;
                            }
                            case 0xA:
                            {
                                addConcealedKong(2);
                                break;
                            }
                            case 0x64:
                            {
                                addConcealedKong(1);
                                break;
                            }
                            default:
                                break;
                        }
                        claimMask = 0x0;
                        canDrop = false;
                        bonusB = 14;
                        lastKey = 21;
                        bonusB = coins2;
                    }

                    else
                    {
                        highlightIndex = 0;
                    }
                    break;

				} case 1:
				{
                    // 碰，碰可用
                    if (canDrop)
                    {
                        southPong();
                        canDrop = false;
                        canHold = false;
                        claimMask = 0x0;
                        bonusB = 14;
                        // southPong must leave a tile in slot 14, because its column is set from
                        // cardPositions[2] minus 5.
                        handCards[bonusB].column = cardPositions[2] - 5;
                        bonusB = coins2;
                        lastKey = 21;
                    }
                    else
                    {
                        highlightIndex = 0;
                    }
                    break;

				} case 2:
				{
					// 杠，杠可用
					if (canHold)
					{
                        new StringBuffer().append("tempstate = ").append(prevState).toString();
                        new StringBuffer().append("gangable(handcards, 2) =").append(checkWinCondition(handCards, 2)).toString();

                        // checkWinCondition is called again in each branch, so it must return the
                        // same result for the same hand. A prevState other than 20, or any result
                        // other than 1, 2 or 3, falls through to the last branch.
                        if (prevState == 20 && (checkWinCondition(handCards, 2) == 1))
                        {
                            try {
                                southAddKong();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            lastKey = 0x14;
                            new StringBuffer().append("gangcardsnum =").append(bonusA).toString();
                        }
                        else if ((prevState == 20 ) && (checkWinCondition(handCards, 2)==2))
                        {
                            MahjongTable cur = this;
                            cur.gameOver = true;
                            cur.canCheck = true;
                            // bonusA is incremented before use, so it always names the newest
                            // entry in buttons, and flags uses the same index. The tile at hand
                            // slot 14 must be non-null here.
                            cur.buttons[++cur.bonusA] = cur.handCards[14];
                            cur.flags[cur.bonusA] = 2;
                            cur.handCards[14].cont = true;
                            cur.handCards[14].displayStat = 24;
                            unnamed.TileDealer.removeTile(cur.handCards, 14);
                            // coins2 and handSize drop by one together after the tile leaves the
                            // hand. resetMenuFlags later copies the new coins2 into bonusB.
                            --cur.coins2;

                            unnamed.TileDealer.markPong(cur.handCards, cur.buttons[cur.bonusA], false);
                            unnamed.TileDealer.sortHands(cur.handCards,cur);
                            --cur.handSize;
                            new StringBuffer().append("fangflag = ").append(cur.canHold).toString();
                            new StringBuffer().append("南家杠牌后牌数为 + ").append(countTiles(cur.handCards)).toString();

                            lastKey =0x14;

                        }

                        else if ((prevState == 20 && checkWinCondition(handCards, 2 )==3)){
                            swapFoundCard();
                            lastKey = 0x14;
                        }else {
                            MahjongTable cur = this;

                            cur.combo += 3;
                            new StringBuffer().append("southdiangang:").append(coins2).toString();

                            cur.gameOver = true;
                            cur.canCheck = true;

//把第14张杠牌放入动作牌堆
                            cur.buttons[++cur.bonusA] = cur.handCards[14];
                            cur.flags[cur.bonusA] = 2;
                            cur.handCards[14].cont = true;
//手牌中删除第14张杠牌
                            cur.handCards[14]=null;
                            new StringBuffer().append("  南家点杠牌数 为0 ").append(countTiles(cur.handCards)).toString();
                            unnamed.TileDealer.markPong(cur.handCards, cur.buttons[cur.bonusA], false);
                            new StringBuffer().append("  南家点杠牌数 为 1").append(countTiles(cur.handCards)).toString();
                            unnamed.TileDealer.sortHands(cur.handCards,cur);
                            new StringBuffer().append("  南家点杠牌数 为2 ").append(countTiles(cur.handCards)).toString();
                            --cur.handSize;
                            new StringBuffer().append("  南家点杠牌数 3为 ").append(countTiles(cur.handCards)).toString();

                            new StringBuffer().append("南家点杠:").append(coins2).toString();
                            new StringBuffer().append("gangcardsnum =").append(bonusA).toString();
                            lastKey =0x14;


                        }

                        resetMenuFlags();
                        new StringBuffer().append("!handcardsnum:").append(coins2).toString();
					}
					else
					{
						highlightIndex = 0;
					}
					break;
				}

				case 3:
                {
                    // This only acts while animating is set. It also disables enabledButtons[2] so
                    // the button cannot be confirmed again.
                    if (this.animating) {
                        this.autoDiscard = true;
                        this.enabledButtons[2] = false;
                        lastKey = 22;
                        this.animating = false;
                    }

					break;

				} case 4:
				{
                    if (this.canBuy)
                    {
                        this.actionType2 = 2;
                        this.lastKey = 48;
                    }

                    break;

				}
				case 5:
				{
                    // The extra slot 14 is dropped and coins2 is reset to 13 only when buying was
                    // offered outside state 20.
                    if (this.canBuy && prevState != 20) {
                        this.handCards[14] = null;
                        this.coins2 = 13;
                    }
                    // This must run before resetMenuFlags, because it reads animating and
                    // resetMenuFlags clears it.
                    advanceState();
                    resetMenuFlags();

                    break;

				}
				default:
				{
					break;
				}
				}
				// After any confirm, the cursor goes back to index 0 whether or not the action
				// ran.
				claimResult = 0;
				break;
			// This does the same as confirming at index 5, whatever the cursor is on.
			case 16384:
			{
                if (canBuy && prevState != 20) {
                    this.handCards[14] = null;
                    this.coins2 = 13;
                }
                advanceState();
                resetMenuFlags();

				break;
			}
			default:
			{
				break;
			}
			}
			return lResult;
		}

	}

    /**
     * States whose last digit is 7 jump to the next tens value instead of stepping by one: 17→20,
     * 27→30, 37→40, and 47 wraps back to 10. Any other value goes up by one, so 23 becomes 24. A
     * value such as 57 ends in 7 but matches no branch, so it is left unchanged.
     */
    private void advanceState() {
        // 更新状态
        if ((prevState % 10) == 7)
        {
            if (this.prevState == 17)
            {
                this.prevState = 20;
            }
            if (this.prevState == 27)
            {
                this.prevState = 30;
            }
            if (this.prevState ==37)
            {
                this.prevState =40;
            }
            if (this.prevState ==47)
            {
                this.prevState =10;
            }
        }
        else
        {
            ++this.prevState;
        }

        // While the animating flag is set, lastKey is forced to 22 and the new state is not
        // published. The flag is cleared here, so the next call publishes prevState.
        if(animating)
        {
            lastKey = 22;
            animating = false;
        }
        else
        {
        lastKey = prevState;
        }
    }

    /**
     * Clearing every flag leaves index 5 as the only stop for setKeyBit. bonusB ends up equal to
     * the current coins2.
     */
    private void resetMenuFlags() {
        claimMask = 0x0;
        canDrop = false;
        canHold = false;
        canBuy = false;
        animating = false;
        bonusB = coins2;
    }

    protected final void initScene()
	{
		try
		{
            Resources.initFaceMetrics();

            // The widths are divided by the same frame counts passed to the matching Button: 6 for
            // image 4 and 12 for image 5.
            cellWidth = Resources.faceImages[4].getWidth() / 6;
			cellHeight = Resources.faceImages[4].getHeight();

            btnWidth = Resources.faceImages[5].getWidth() / 12;
            btnHeight = Resources.faceImages[5].getHeight();

            // drawSlot counts the steps finished so far. If an exception is caught below, the
            // steps after it are skipped and their fields stay unset.
            drawSlot++;
            indicatorIcon = new
                    Button(Resources.faceImages[4], 6, 1);
            drawSlot++;
			bonusSprite = new
                    Button(Resources.faceImages[1], 4, 1);
            drawSlot++;
			handSprite = new
                    Button(Resources.faceImages[0], 3, 1);
            drawSlot++;

            chipSprite = new

                    Button(Resources.faceImages[5], 12, 1);
            drawSlot++;
            cursorSprite = new
                    Button(Resources.faceImages[6], 8, 1);
            drawSlot++;

            new StringBuffer().append("").append(Resources.faceImages[8].getWidth()).toString();
			numberFont = new Button(Resources.faceImages[8], 12, 1);
            scoreFont = new Button(Resources.faceImages[9], 10, 1);
			canvas = new BitmapText(numberFont, "0123456789$:Y");
            screenCanvas = new BitmapText(numberFont, "0123456789$:Y");
            // This has ten glyphs, matching the ten frames of scoreFont.
            countDisplay = new BitmapText(scoreFont, "0123456789");
            countDisplay.setSpacing(40);

            drawSlot++;
			// A channel code that matches none of these branches leaves websiteUrl as it was.
			if (MainMIDlet.channelCode.equals(   "P012000"))
			{
             websiteUrl = "";
			}
            else if (MainMIDlet.channelCode.equals( "P006000"))
            {
                websiteUrl = "wap.channel-one.example/sort/CompanyInfo.aspx?id=83 ";
            }
            else if (MainMIDlet.channelCode.equals( "P005000"))
            {
                websiteUrl = "channel-two.example ";
            }

            else if (MainMIDlet.channelCode.equals( "yicha") )
            {
                websiteUrl = "channel-three.example";
                //短信提示文件读取
                try{
                	InputStream is = this.getClass().getResourceAsStream("/yichaTip.TXT");
                    // The whole file is read in one call, sized by available(). Any failure,
                    // including a missing resource, leaves promptText empty.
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

                // The prompt set is chosen by selectedIndex. The comments on the entries give the
                // index, 0 to 5, of each message.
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
}
