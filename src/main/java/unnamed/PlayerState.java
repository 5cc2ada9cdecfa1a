/*
 * Holds one seat's mahjong hand, melds and flags, and provides a wall-draw step, a discard chooser
 * and an outlined-text helper. drawFromWall decrements the wall counter shared on the
 * MahjongTable. It then uses gameState to pick a seat, places the tile chosen by drawOrder in that
 * seat's hand, and stamps the tile with a seat-specific state and screen position.
 * findTileToDiscard counts a hand through TileDealer.tallyTiles, chooses a tile kind to throw away
 * and maps it back to a slot in the hand. Hands are filled from index 1 upward, which both the
 * draw code and the discard scan depend on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.MahjongTable;

public class PlayerState {

    /**
     * The draw index counts down. wallRemaining is decremented first and then indexes drawOrder, so the
     * draws walk drawOrder from its high end.
     */
    public void drawFromWall(MahjongTable table) {
        table.wallRemaining--;
        // Once wallRemaining reaches 0 the key is forced to 50. No case handles 50, so no tile is drawn
        // on that step.
        if (table.wallRemaining == 0) {
            table.roundResult = 5;
            table.gameState = 50;
        }
        // gameState picks the receiving seat: 10, 30 and 40 each feed one player object, and any
        // other value draws nothing, though wallRemaining has already been decremented.
        switch (table.gameState) {
        case 10: //东家摸牌
        	// East raises handCount on its own line and then writes hand[handCount], so a hand
        	// holding tiles in slots 1..13 receives the draw in slot 14.
        	table.eastPlayer.tilesDrawn++;
            table.eastPlayer.handCount++;

            table.eastPlayer.hand[table.eastPlayer.handCount] = table.allTiles[table.drawOrder[table.wallRemaining]];
            // The states 11, 31 and 41 record which seat drew the tile. The screenX and screenY fields
            // then take that seat's position entries 1 and 2.
            table.allTiles[table.drawOrder[table.wallRemaining]].state = 11;
            table.allTiles[table.drawOrder[table.wallRemaining]].screenX = table.eastTilePos[1]; //列 摸那张牌的X坐标
            table.allTiles[table.drawOrder[table.wallRemaining]].screenY = table.eastTilePos[2];
            // This logs the tile object itself, while the other two seats log the tile's id.
            System.out.println("东家摸牌，6 ID  :" + table.eastPlayer.hand[table.eastPlayer.handCount]);

            // Returning here has the same effect as break, because nothing follows the switch.
            return;
        case 30:
            //下家摸牌
        	table.westPlayer.tilesDrawn++;
            // The pre-increment puts the tile in the slot after the last held tile, which is the
            // same result as the east branch in a single expression.
            table.westPlayer.hand[++table.westPlayer.handCount] = table.allTiles[table.drawOrder[table.wallRemaining]];
            table.allTiles[table.drawOrder[table.wallRemaining]].state = 31;
            table.allTiles[table.drawOrder[table.wallRemaining]].screenX = table.westTilePos[1]; //列 摸那张牌的X坐标
            table.allTiles[table.drawOrder[table.wallRemaining]].screenY = table.westTilePos[2];
            System.out.println("摸牌，6 ID  :" + table.westPlayer.hand[table.westPlayer.handCount].id);

            return;
        case 40:
            //西家摸牌
        	table.northPlayer.tilesDrawn++;
            table.northPlayer.hand[++table.northPlayer.handCount] = table.allTiles[table.drawOrder[table.wallRemaining]];
            table.allTiles[table.drawOrder[table.wallRemaining]].state = 41;
            table.allTiles[table.drawOrder[table.wallRemaining]].screenX = table.northTilePos[1]; //列 摸那张牌的X坐标
            table.allTiles[table.drawOrder[table.wallRemaining]].screenY = table.northTilePos[2];
            System.out.println("摸牌，6 ID  :" + table.northPlayer.hand[table.northPlayer.handCount].id);

            break;
        default:
            break;
        }
    }

    /**
     * All arrays stay null and the counters and flags keep their Java defaults of 0 and false, so
     * this instance cannot hold tiles until its arrays are assigned.
     */
    public PlayerState() {
    }
    
    
    /**
     * Allocated with 16 entries only by the two-argument constructor, and not read in this class.
     */
    public int[] slotPositions;
    /**
     * turnOrder is accepted but not stored. Only character is kept, as characterId.
     */
    public PlayerState(int character, int turnOrder) {
        // 65536/18 truncates to 3640, and 65536/3640 truncates to 18 (3640*18 = 65520), so adding
        // 1 gives 19 slots, 0..18. This fits a hand used from index 1 and scanned up to 18 by
        // findTileToDiscard.
        hand = new MenuItem[65536 / (65536/18) + 1]; //手牌堆
        // 65536/5 truncates to 13107, and 65536/13107 truncates to 5, so the meld array has 5
        // slots.
        melds = new MenuItem[65536 / (65536/5)]; //鸣牌堆
        pongKinds = new int[9];
        handCount = 0; //手牌计数
        kongCount = 0;
        discardIndex = 0;
        isRiichi = false; //是否立直
        isOpen = false;
        hasClaimed = false;
        hasKonged = false;
        tilesDrawn = 0;
        meldTileCount = 0;
        sortedMeldTileCount = 0;
        meldTypes = new int[5]; //鸣牌信息，每一刻杠碰对应一个int字段
        actionState = 0;
        isAfterKong = false;
        slotPositions = new int[16];
        characterId = character;
        money = 0;
    }
    public int characterId;
    public int money;
    public MenuItem[] hand;
    public MenuItem[] melds;
    public int[] pongKinds;
    public int handCount;
    public int kongCount;
    public int discardIndex;
    public boolean isRiichi;
    public boolean isOpen;
    public boolean hasClaimed;
    public boolean hasKonged;
    public int tilesDrawn;
    public int meldTileCount;
    public int sortedMeldTileCount;
    public int[] meldTypes;

    public int actionState;
    public boolean isAfterKong;
    /**
     * Returns the hand slot to discard, or -1 when no unmelded tile matches the chosen kind.
     * Honors are checked first. Otherwise each suited rank gets a keep score: 4, 3 or 2 for the
     * copies held, 2 for a single that has a neighbouring rank, 1 for an isolated single and 0
     * when absent. A tile with the lowest positive score over all three suits is thrown. Example:
     * a suit holding one 5, one 6 and one 9 scores 2, 2 and 1, so a 9 is chosen if no suit has a
     * lower positive score.
     */
    static public int findTileToDiscard(MenuItem[] hand)
    {
        // Only rows 0..2 and columns 1..9 are filled. Row index is the suit group and column index
        // is the rank.
        int[][] priority = new int[5][10];
        int selSymbol = -1;
        int selNum = -1;
        int topPrioIdx = -1;
        // Each suit's minimum starts at 4, so a suit with no tiles keeps 4 and never undercuts a
        // suit that holds something.
        int[] bestSymMin = {4, 4, 4};
        boolean quickMove = false;

        // H is indexed [group][rank]. Groups 0..2 are read with ranks 1..9, group 3 with ranks
        // 1..4 and group 4 with ranks 1..3.
        int[][] H = TileDealer.tallyTiles(hand, false);

        /*
         * ========== Honor tiles (Special treatment)
         */
        for (int i = 1; i <= 4; i++)
        {
            // Only an honor held exactly once is chosen, and the first such rank wins. Pairs and
            // triples of honors fall through to the next test.
            if (H[3][i] == 1)
            {
                selSymbol = 3;
                selNum    = i;
                quickMove = true;
                break;
            }
        }
        if (quickMove != true)
        {
            for (int i = 1; i <= 3; i++)
            {
                if (H[4][i] == 1)
                {
                    selSymbol = 4;
                    selNum    = i;
                    quickMove = true;
                    break;
                }
            }
        }
        /*
         * ========== Number tiles
         */
        if (quickMove != true)
        {
            for (int iS = 0; iS <= 2; iS++)
            {
                bestSymMin[iS] = 4;
                for (int iN = 1; iN <= 9; iN++)
                {
                    /*
                     * === Check nearby condition
                     */
                    if (iN != 1 && iN != 9)
                    {
                        if (H[iS][iN] == 4)
                        {
                            priority[iS][iN] = 4;
                        }
                        else if (H[iS][iN] == 3)
                        {
                            priority[iS][iN] = 3;
                        }
                        else if (H[iS][iN] == 2)
                        {
                            priority[iS][iN] = 2;
                        }
                        else if (H[iS][iN] == 1 && H[iS][iN + 1] > 0)
                        {
                            priority[iS][iN] = 2;
                        }
                        else if (H[iS][iN] == 1 && H[iS][iN - 1] > 0)
                        {
                            priority[iS][iN] = 2;
                        }
                        else if (H[iS][iN] == 1)
                        {
                            priority[iS][iN] = 1;
                        }
                        else
                        {
                            priority[iS][iN] = 0;
                        }
                    }
                    else if (iN == 1)
                    {
                        // Terminals have a single neighbour, so rank 1 looks only at rank 2 and
                        // rank 9 only at rank 8, which keeps the lookups inside 1..9.
                        if (H[iS][1] == 4)
                        {
                            priority[iS][1] = 4;
                        }
                        else if (H[iS][1] == 3)
                        {
                            priority[iS][1] = 3;
                        }
                        else if (H[iS][1] == 2)
                        {
                            priority[iS][1] = 2;
                        }
                        else if (H[iS][1] == 1 && H[iS][2] > 0)
                        {
                            priority[iS][1] = 2;
                        }
                        else if (H[iS][1] == 1)
                        {
                            priority[iS][1] = 1;
                        }
                        else
                        {
                            priority[iS][1] = 0;
                        }
                    }
                    else if (iN == 9)
                    {
                        if (H[iS][9] == 4)
                        {
                            priority[iS][9] = 4;
                        }
                        else if (H[iS][9] == 3)
                        {
                            priority[iS][9] = 3;
                        }
                        else if (H[iS][9] == 2)
                        {
                            priority[iS][9] = 2;
                        }
                        else if (H[iS][9] == 1 && H[iS][8] > 0)
                        {
                            priority[iS][9] = 2;
                        }
                        else if (H[iS][9] == 1)
                        {
                            priority[iS][9] = 1;
                        }
                        else
                        {
                            priority[iS][9] = 0;
                        }
                    }

                    /*
                     * === Find min
                     */
                    if (priority[iS][iN] <= 0)
                    {
                        // A score of 0 means the rank is absent. Skipping it stops bestSymMin from
                        // dropping to 0, which would otherwise select a tile not in the hand.
                        continue;
                    }
                    else if (priority[iS][iN] <= 4)
                    {
                        // Scores never exceed 4 here, so this branch covers every positive score.
                        if (priority[iS][iN] < bestSymMin[iS]) bestSymMin[iS] = priority[iS][iN];
                    }
                }
            }

            /*
             * === Pick the lowest minimum over the three suits
             */
            int iSM = 4;
            // Takes the smallest of the three minima. Example: minima {2, 1, 4} give iSM = 1. Ties
            // need no special handling because the next loop scans every suit.
            if (bestSymMin[0] <= bestSymMin[1]
                    &&  bestSymMin[0] <= bestSymMin[2])
                iSM = bestSymMin[0];
            else if (bestSymMin[1] <= bestSymMin[0]
                    &&  bestSymMin[1] <= bestSymMin[2])
                iSM = bestSymMin[1];
            else
                iSM = bestSymMin[2];

            /*
             * === Output
             */
            for (int iS = 0; iS <= 2; iS++)
            {
                for (int iN = 1; iN <= 9; iN++)
                {
                    // A later match overwrites an earlier one, so the last suit and the highest
                    // rank with score iSM win. When every suit is empty, iSM stays 4 and only a
                    // rank held four times can match; if none is, selNum stays -1.
                    if (priority[iS][iN] == iSM)
                    {
                        selSymbol = iS;
                        selNum    = iN;
                    }
                }
            }
        }

        for (int i = 1; i <= 18; i++)
        {
            // The scan stops at the first empty slot, so the hand must be packed from index 1 with
            // no gaps.
            if (hand[i] == null) break;

            // suit is the group plus one. Only tiles with melded false are eligible, and the last
            // eligible match is returned.
            if (hand[i].melded == false
                    &&  hand[i].suit - 1 == selSymbol
                    &&  hand[i].rank == selNum)
            {
                topPrioIdx = i;
            }
        }

        return topPrioIdx;
    }

    // Draws the text with a one-pixel outline in shadowColor, then the text itself in the font color.
    public static void drawOutlinedString(Graphics g, String str, int x,
            int y, int anchor, int shadowColor, int font) {
        // The four copies are offset up, right, down and left by one pixel. On return the Graphics
        // colour is left set to font.
        g.setColor(shadowColor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x - 1, y, anchor);

        g.setColor(font);
        g.drawString(str, x, y, anchor);

    }
}
