/*
 * Sets up a MahjongTable's 136 tiles, puts them in a shuffled draw order, deals the four hands,
 * keeps each hand sorted with its fixed melds at the front, marks pung, kong and chow melds,
 * removes played tiles, and decides whether a hand wins. Hands are 1-based MenuItem arrays read
 * from slot 1 up to the first null or slot 18. Tiles are counted into a 5-by-10 tally, one row per
 * suit with column 0 as the row total, which the win tests and countWinningTiles share. initTiles
 * must run before any deal, because the deals read allTiles, and shuffleTiles must run before them
 * too, because they read drawOrder. Results of checkWinning live only in static GameFlags fields,
 * so each call reads and overwrites flags shared with the rest of the program.
 */
package unnamed;

import engine.MahjongTable;
import java.util.Random;

/**
 * Every method is static, so the class is used without creating instances.
 */
public final class TileDealer {

    /**
     * Only rollDice reads this generator; the static initializer at the bottom of the class
     * creates it once.
     */
    private static Random random;
    /**
     * Holds the tile count of the hand most recently passed to sortHands and is overwritten on
     * each call; the switch cases there use it as the last slot to scan.
     */
    private static byte tileCount;

    TileDealer() {
    }

    /**
     * Fills slots 1 to 136 and leaves slot 0 null, so each tile's id equals its index. Each of the
     * 34 kinds appears at id, id + 34, id + 68 and id + 102, so (id - 1) % 34 recovers the kind
     * that sortTiles orders by. The second constructor argument splits the ids into five families,
     * 1 to 5. The third numbers each tile within its family. Example: id 45 is 11 + 34, family 2,
     * number 2, kind 10, the same kind as id 11.
     */
    public static void initTiles(MahjongTable table) {
        table.allTiles = new MenuItem[137];
        // The loop variable is the id of the first copy, and the other three copies add 34, 68 and
        // 102, so this block ends at id 111.
        for (int i = 1; i <= 9; i++) {
            table.allTiles[i] = new MenuItem(i, 1, i, 1, "" + i + "W"); //万
            table.allTiles[i + 34] = new MenuItem(i + 34, 1, i, 1, "" + i + "W");
            table.allTiles[i + 68] = new MenuItem(i + 68, 1, i, 1, "" + i + "W");
            table.allTiles[i + 102] = new MenuItem(i + 102, 1, i, 1, "" + i + "W");
        }

        // (j - 10) + 1 maps ids 10 to 18 onto numbers 1 to 9; j = 14 gives 5 for ids 14, 48, 82
        // and 116.
        for (int j = 10; j <= 18; j++) {
            table.allTiles[j] = new MenuItem(j, 2, (j - 10) + 1, 1, "" + ((j - 10) + 1) + "T"); //筒
            table.allTiles[j + 34] = new MenuItem(j + 34, 2, (j - 10) + 1, 1, "" + ((j - 10) + 1) + "T");
            table.allTiles[j + 68] = new MenuItem(j + 68, 2, (j - 10) + 1, 1, "" + ((j - 10) + 1) + "T");
            table.allTiles[j + 102] = new MenuItem(j + 102, 2, (j - 10) + 1, 1, "" + ((j - 10) + 1) + "T");
        }

        // (k - 19) + 1 maps ids 19 to 27 onto numbers 1 to 9 in the same way.
        for (int k = 19; k <= 27; k++) {
            table.allTiles[k] = new MenuItem(k, 3, (k - 19) + 1, 1, "" + ((k - 19) + 1) + "S");  //索
            table.allTiles[k + 34] = new MenuItem(k + 34, 3, (k - 19) + 1, 1, "" + ((k - 19) + 1) + "S");
            table.allTiles[k + 68] = new MenuItem(k + 68, 3, (k - 19) + 1, 1, "" + ((k - 19) + 1) + "S");
            table.allTiles[k + 102] = new MenuItem(k + 102, 3, (k - 19) + 1, 1, "" + ((k - 19) + 1) + "S");
        }

        // Ids 28 to 34 are written out one by one: family 4 numbered 1 to 4 for ids 28 to 31, and
        // family 5 numbered 1 to 3 for ids 32 to 34. Each again repeats at +34, +68 and +102, so
        // the last id is 136.
        table.allTiles[28] = new MenuItem(28, 4, 1, 1, "DF");
        table.allTiles[62] = new MenuItem(62, 4, 1, 1, "DF");
        table.allTiles[96] = new MenuItem(96, 4, 1, 1, "DF");
        table.allTiles[130] = new MenuItem(130, 4, 1, 1, "DF");
        table.allTiles[29] = new MenuItem(29, 4, 2, 1, "NF");
        table.allTiles[63] = new MenuItem(63, 4, 2, 1, "NF");
        table.allTiles[97] = new MenuItem(97, 4, 2, 1, "NF");
        table.allTiles[131] = new MenuItem(131, 4, 2, 1, "NF");
        table.allTiles[30] = new MenuItem(30, 4, 3, 1, "XF");
        table.allTiles[64] = new MenuItem(64, 4, 3, 1, "XF");
        table.allTiles[98] = new MenuItem(98, 4, 3, 1, "XF");
        table.allTiles[132] = new MenuItem(132, 4, 3, 1, "XF");
        table.allTiles[31] = new MenuItem(31, 4, 4, 1, "BF");
        table.allTiles[65] = new MenuItem(65, 4, 4, 1, "BF");
        table.allTiles[99] = new MenuItem(99, 4, 4, 1, "BF");
        table.allTiles[133] = new MenuItem(133, 4, 4, 1, "BF");
        table.allTiles[32] = new MenuItem(32, 5, 1, 1, "Z");
        table.allTiles[66] = new MenuItem(66, 5, 1, 1, "Z");
        table.allTiles[100] = new MenuItem(100, 5, 1, 1, "Z");
        table.allTiles[134] = new MenuItem(134, 5, 1, 1, "Z");
        table.allTiles[33] = new MenuItem(33, 5, 2, 1, "F");
        table.allTiles[67] = new MenuItem(67, 5, 2, 1, "F");
        table.allTiles[101] = new MenuItem(101, 5, 2, 1, "F");
        table.allTiles[135] = new MenuItem(135, 5, 2, 1, "F");
        table.allTiles[34] = new MenuItem(34, 5, 3, 1, "B");
        table.allTiles[68] = new MenuItem(68, 5, 3, 1, "B");
        table.allTiles[102] = new MenuItem(102, 5, 3, 1, "B");
        table.allTiles[136] = new MenuItem(136, 5, 3, 1, "B");
    }

    /**
     * Rebuilds drawOrder as 1 to 136 in order before shuffling, so every call starts from the same
     * sequence and not from the last shuffle. Slot 0 stays 0 and is never dealt, which is why
     * dealTiles wraps from 0 to 136.
     */
    public static void shuffleTiles(MahjongTable table) {
        table.drawOrder = new short[137];
        for (int i = 1; i <= 136; i++) {
            table.drawOrder[i] = (short) i;
        }

        if (table.luxuryRedeal) {
            // A fresh Random picks n. Taking % 5 and adding 2 gives 2 to 6 whenever Math.abs
            // returns a non-negative value.
            Random seedRandom = new Random();
            int n = Math.abs(seedRandom.nextInt()) % 5 + 2;
            GameFlags.shuffleRange(table.drawOrder, 1, 136, n);
        } else {
            GameFlags.shuffleRange(table.drawOrder, 1, 136, 0);
        }
        // Cleared, so only the next shuffle after luxuryRedeal was set uses the extra argument.
        table.luxuryRedeal = false;
    }

    /**
     * Turns the shared generator's int into 1 to 6 by abs, modulo 6 and plus 1, whenever Math.abs
     * returns a non-negative value.
     */
    public static int rollDice() {
        return Math.abs(random.nextInt()) % 6 + 1;
    }

    /**
     * Deals 13 rounds of one tile to each of the four hands, 52 tiles in all. It starts at
     * drawOrder[start] and moves down, so start must be in 1 to 136. Slot 0 of drawOrder holds no
     * tile, so the index wraps from 0 to 136.
     */
    public static void dealTiles(MahjongTable table, int start) {
        // k is the draw position and walks down from start. j grows by 4 per round and stops once
        // it passes l = 52, which gives the 13 rounds.
        int j;
        int k;
        int l;
        k = start;
        j = 1;
        l = 52;
        // Deals one tile to each of the four hands per round, walking the draw order backwards
        for (; j <= l; j += 4) {
            // eastPlayer's tile gets no state or screen position here, unlike the other three
            // hands. Example with start = 3: eastPlayer takes drawOrder[3], handCards takes [2]
            // and westPlayer takes [1]; then k reaches 0, wraps to 136, and northPlayer takes
            // drawOrder[136].
            table.eastPlayer.hand[++table.eastPlayer.handCount] = table.allTiles[table.drawOrder[k]];
            k--;
            // The wrap is checked after every single step, not once per round, because position 0
            // can be reached between any two hands.
            if (k == 0) {
                k = 136;
            }

            // Tiles for handCards, westPlayer and northPlayer get their seat's state code (21, 31, 41)
            // and a screen slot. Each further tile moves 16 along for handCards and 12 back for
            // the other two.
            table.allTiles[table.drawOrder[k]].state = 21;
            table.allTiles[table.drawOrder[k]].screenX = table.southTilePos[1];
            table.allTiles[table.drawOrder[k]].screenY = table.southTilePos[2];
            table.southTilePos[1] += 16;
            table.handCards[++table.handCount] = table.allTiles[table.drawOrder[k]];
            k--;
            if (k == 0)
                k = 136;
            table.allTiles[table.drawOrder[k]].state = 31;
            table.allTiles[table.drawOrder[k]].screenX = table.westTilePos[1];
            table.allTiles[table.drawOrder[k]].screenY = table.westTilePos[2];
            table.westTilePos[2] -= 12;
            table.westPlayer.hand[++table.westPlayer.handCount] = table.allTiles[table.drawOrder[k]];
            k--;
            if (k == 0)
                k = 136;
            table.allTiles[table.drawOrder[k]].state = 41;
            table.allTiles[table.drawOrder[k]].screenX = table.northTilePos[1];
            table.allTiles[table.drawOrder[k]].screenY = table.northTilePos[2];
            table.northTilePos[1] -= 12;
            table.northPlayer.hand[++table.northPlayer.handCount] = table.allTiles[table.drawOrder[k]];
            k--;
            if (k == 0)
                k = 136;
        }


        // All four hands are sorted only after the 52 tiles are placed. sortHands identifies the
        // hand by comparing array references, so these exact table arrays must be passed.
        sortHands(table.eastPlayer.hand, table);
        sortHands(table.handCards, table);
        sortHands(table.westPlayer.hand, table);
        sortHands(table.northPlayer.hand, table);
    }

    // Sorts the first number tiles by tile kind (id modulo 34)
    private static MenuItem[] sortTiles(MenuItem[] tiles, int number) {
        // sorted points at the same array as tiles, so the caller's array is sorted in place and
        // also returned.
        MenuItem sorted[] = tiles;
        // With fewer than two tiles there is nothing to order, and the array comes back untouched.
        if (number < 2) {
            return tiles;
        }
        for (int i = 0; i < number; i++) {
            if (sorted[i] == null) {
                ("第" + i + "张牌为空").toString();
            }
        }

        ("number =  " + number).toString();
        // For every pair (i, j), entry i is swapped with entry j when its kind is smaller. Because
        // j runs over the whole range and not just past i, entries 0 to number - 1 end in
        // ascending kind order. Example with kinds [5, 4]: at i = 0, j = 1 the test 5 < 4 fails;
        // at i = 1, j = 0 the test 4 < 5 holds, and the swap gives [4, 5].
        for (int i = 0; i < number; i++) {
            for (int j = 0; j < number; j++) {
                try {
                    // Copies of the same kind compare equal, so any copy may end up first; ids 5
                    // and 39 both give kind 4.
                    if ((sorted[i].id - 1) % 34 < (sorted[j].id - 1) % 34) {
                        MenuItem m = sorted[i];
                        sorted[i] = null;
                        sorted[i] = sorted[j];
                        sorted[j] = null;
                        sorted[j] = m;
                    }
                } catch (Exception exception) {
                    (" i = " + i).toString();
                    ("j = " + j).toString();
                    ("number = " + number).toString();
                    exception.printStackTrace();
                    try {
                        Thread.sleep(100000L);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return sorted;
    }

    // Melded tiles are placed behind the already melded part, the rest is sorted by kind
    public static void sortHands(MenuItem[] tiles, MahjongTable table) {
        // handIndex stays 0 unless tiles is one of the four table arrays by reference. In that
        // case no case below matches and only tileCount changes.
        int handIndex = 0;
        tileCount = (byte) MahjongTable.countTiles(tiles);
        if (tiles == table.eastPlayer.hand) {
            handIndex = 1;
        }
        if (tiles == table.handCards) {
            handIndex = 2;
        }

        if (tiles == table.westPlayer.hand) {
            handIndex = 3;
        }

        if (tiles == table.northPlayer.hand) {
            handIndex = 4;
        }

        // These buffers are 0-based, while the hands are 1-based. looseTiles takes up to 15
        // unmelded tiles and meldTiles up to 3 newly melded ones, so at most three melded tiles
        // may lie past sortedMeldTileCount.
        MenuItem looseTiles[] = new MenuItem[15];
        MenuItem meldTiles[] = new MenuItem[3];
        int meldCount = 0;
        int looseCount = 0;
        switch (handIndex) {
            case 1:
                // Slots 1 to sortedMeldTileCount hold earlier melds and are not moved. Every slot from there
                // to tileCount must be non-null.
                for (int j = table.eastPlayer.sortedMeldTileCount + 1; j <= tileCount; j++) {
                    // Splits the part of the hand not yet fixed into tiles just melded and tiles
                    // still loose, keeping their current order within each group until sortTiles
                    // runs.
                    if (tiles[j].melded) {
                        meldTiles[meldCount++] = tiles[j];
                    } else {
                        looseTiles[looseCount++] = tiles[j];
                    }
                }

                // Example: sortedMeldTileCount 3, meldTileCount 6, tileCount 14. Slots 4 to 14
                // give 3 meld and 8 loose tiles. The meld is sorted into slots 4 to 6, the 14 - 6
                // = 8 loose tiles go into slots 7 to 14, and sortedMeldTileCount becomes 6. The
                // two copies sit next to each other when meldTileCount equals sortedMeldTileCount
                // + 3.
                if (meldCount > 0) {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, tileCount - table.eastPlayer.meldTileCount);
                    MenuItem sortedMeld[] = sortTiles(meldTiles, 3);
                    System.arraycopy(sortedMeld, 0, table.eastPlayer.hand, table.eastPlayer.sortedMeldTileCount + 1, 3);
                    System.arraycopy(sortedLoose, 0, table.eastPlayer.hand, table.eastPlayer.meldTileCount + 1, tileCount - table.eastPlayer.meldTileCount);
                    // Advancing sortedMeldTileCount by 3 fixes the new meld in place, so the next sort
                    // starts after it.
                    table.eastPlayer.sortedMeldTileCount = table.eastPlayer.sortedMeldTileCount + 3;
                } else {
                    // With no new meld, only the loose tiles are sorted and written back from
                    // sortedMeldTileCount + 1. Slots past the loose count are not touched.
                    MenuItem array[] = sortTiles(looseTiles, looseCount);
                    System.arraycopy(array, 0, table.eastPlayer.hand, table.eastPlayer.sortedMeldTileCount + 1, looseCount);
                }
                break;

            case 2:
                // Same split, sort and copy as the eastPlayer case, but for handCards the
                // fixed-meld counters are fields of the table itself.
                for (int i = table.sortedMeldTileCount + 1; i <= tileCount; i++) {
                    if (tiles[i].melded)
                        meldTiles[meldCount++] = tiles[i];
                    else
                        looseTiles[looseCount++] = tiles[i];
                }

                if (meldCount > 0) {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, tileCount - table.meldTileCount);
                    MenuItem sortedMeld[] = sortTiles(meldTiles, 3);
                    System.arraycopy(sortedMeld, 0, table.handCards, table.sortedMeldTileCount + 1, 3);
                    System.arraycopy(sortedLoose, 0, table.handCards, table.meldTileCount + 1, tileCount - table.meldTileCount);
                    table.sortedMeldTileCount = table.sortedMeldTileCount + 3;
                } else {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, looseCount);
                    for (int k = 0; k < 15; k++)
                        System.arraycopy(sortedLoose, 0, table.handCards, table.sortedMeldTileCount + 1, looseCount);

                }
                break;

            case 3:
                // Same steps as the eastPlayer case, using westPlayer's counters.
                for (int l = table.westPlayer.sortedMeldTileCount + 1; l <= tileCount; l++) {
                    if (tiles[l].melded) {
                        meldTiles[meldCount++] = tiles[l];
                    } else {
                        looseTiles[looseCount++] = tiles[l];
                    }
                }

                if (meldCount > 0) {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, tileCount - table.westPlayer.meldTileCount);
                    MenuItem sortedMeld[] = sortTiles(meldTiles, 3);
                    System.arraycopy(sortedMeld, 0, table.westPlayer.hand, table.westPlayer.sortedMeldTileCount + 1, 3);
                    System.arraycopy(sortedLoose, 0, table.westPlayer.hand, table.westPlayer.meldTileCount + 1, tileCount - table.westPlayer.meldTileCount);
                    table.westPlayer.sortedMeldTileCount = table.westPlayer.sortedMeldTileCount + 3;
                } else {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, looseCount);
                    System.arraycopy(sortedLoose, 0, table.westPlayer.hand, table.westPlayer.sortedMeldTileCount + 1, looseCount);
                }
                break;

            case 4:
                ("cardssum  =  " + tileCount).toString();
                // Same steps as the eastPlayer case, using northPlayer's counters.
                for (int n = table.northPlayer.sortedMeldTileCount + 1; n <= tileCount; n++) {
                    if (tiles[n].melded) {
                        meldTiles[meldCount++] = tiles[n];
                    } else {
                        looseTiles[looseCount++] = tiles[n];
                    }
                }

                if (meldCount > 0) {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, tileCount - table.northPlayer.meldTileCount);
                    MenuItem sortedMeld[] = sortTiles(meldTiles, 3);
                    System.arraycopy(sortedMeld, 0, table.northPlayer.hand, table.northPlayer.sortedMeldTileCount + 1, 3);
                    System.arraycopy(sortedLoose, 0, table.northPlayer.hand, table.northPlayer.meldTileCount + 1, tileCount - table.northPlayer.meldTileCount);
                    table.northPlayer.sortedMeldTileCount = table.northPlayer.sortedMeldTileCount + 3;
                } else {
                    MenuItem sortedLoose[] = sortTiles(looseTiles, looseCount);
                    System.arraycopy(sortedLoose, 0, table.northPlayer.hand, table.northPlayer.sortedMeldTileCount + 1, looseCount);
                }
                break;

        }
        System.gc();
    }

    /**
     * The shape is decided on the closed tally, which counts only tiles not marked melded. Three
     * shapes are tried in order: sets plus one pair, then seven pairs, then thirteen orphans, and
     * the first that fits decides which flags are written. All results go into static GameFlags
     * fields, so any flag this call does not write keeps its value from an earlier call. seat is
     * only passed on to the GameFlags checks that read the table.
     */
    public static boolean checkWinning(MenuItem[] tiles, MahjongTable table, int seat) {
        ("gc.getCardNumber( =" + MahjongTable.countTiles(tiles)).toString();
        // isStandardWin changes tally entries while it searches and restores them, so the same
        // array is still valid afterwards for isFourConcealedPungs.
        int tally[][] = tallyTiles(tiles, false);
        if (isStandardWin(tally)) {
            // fullTally also counts melded tiles, so the whole-hand pattern tests see the open
            // sets as well.
            int fullTally[][] = tallyTiles(tiles, true);
            // Each of the next seven checks returns true as soon as it matches, leaving every
            // later flag as it was. A flag that fails is cleared before the next check, except
            // nineGates, which is written again further down.
            if (GameFlags.isNineGates(fullTally)) {
                GameFlags.nineGates = true;
                return true;
            }
            if (GameFlags.isBigFourWinds(fullTally)) {
                GameFlags.bigFourWinds = true;
                return true;
            }
            GameFlags.bigFourWinds = false;
            if (GameFlags.isFourShiftedPungs(fullTally)) {
                GameFlags.fourShiftedPungs = true;
                return true;
            }

            GameFlags.fourShiftedPungs = false;
            // Unlike the checks around it, this one reads the closed tally, so melded tiles do not
            // count toward it.
            if (GameFlags.isFourConcealedPungs(tally)) {
                GameFlags.fourConcealedPungs = true;
                return true;
            }
            GameFlags.fourConcealedPungs = false;
            if (GameFlags.isAllHonors(fullTally)) {
                GameFlags.allHonors = true;
                return true;
            }

            GameFlags.allHonors = false;
            if (GameFlags.isFourKongs(table, seat)) {
                GameFlags.fourKongs = true;
                return true;
            }
            GameFlags.fourKongs = false;
            if (GameFlags.isAllTerminals(fullTally)) {
                GameFlags.allTerminals = true;
                return true;
            }
            GameFlags.allTerminals = false;
            // From here down to the nineGates test, every flag is written on both branches, so
            // values left by earlier hands are replaced.
            GameFlags.ordinaryWin = true;
            if (GameFlags.isAllChows(fullTally))
                GameFlags.allChows = true;
            else
                GameFlags.allChows = false;
            if (GameFlags.isEyes(fullTally))
                GameFlags.eyes = true;
            else
                GameFlags.eyes = false;
            if (GameFlags.isClosedFive(fullTally, table, seat))
                GameFlags.closedFive = true;
            else
                GameFlags.closedFive = false;
            // dragonFan and windFan take the values GameFlags returns rather than true or false,
            // and windFan also depends on the table and seat.
            GameFlags.dragonFan = GameFlags.countDragonFan(fullTally);
            GameFlags.windFan = GameFlags.countWindFan(fullTally, table, seat);
            if (GameFlags.isOldYoung(fullTally))
                GameFlags.oldYoung = true;
            else
                GameFlags.oldYoung = false;
            if (GameFlags.isMissingFive(fullTally))
                GameFlags.missingFive = true;
            else
                GameFlags.missingFive = false;
            if (GameFlags.isNoTerminals(fullTally))
                GameFlags.noTerminals = true;
            else
                GameFlags.noTerminals = false;
            if (GameFlags.isTwoKongs(table, seat))
                GameFlags.twoKongs = true;
            else
                GameFlags.twoKongs = false;
            if (GameFlags.isConcealedHand(table, seat))
                GameFlags.concealedHand = true;
            else
                GameFlags.concealedHand = false;
            if (GameFlags.isSelfDrawn(table))
                GameFlags.selfDrawn = true;
            else
                GameFlags.selfDrawn = false;
            if (GameFlags.isRiichi(table, seat))
                GameFlags.riichi = true;
            else
                GameFlags.riichi = false;
            if (GameFlags.isMissingSuit(fullTally))
                GameFlags.missingSuit = true;
            else
                GameFlags.missingSuit = false;
            if (GameFlags.isPureFourPungs(fullTally))
                GameFlags.pureFourPungs = true;
            else
                GameFlags.pureFourPungs = false;
            if (GameFlags.isSingleWait(table, seat))
                GameFlags.singleWait = true;
            else
                GameFlags.singleWait = false;
            if (GameFlags.isKongBloom(table, seat))
                GameFlags.kongBloom = true;
            else
                GameFlags.kongBloom = false;
            if (GameFlags.isFourInOne(fullTally))
                GameFlags.fourInOne = true;
            else
                GameFlags.fourInOne = false;
            if (GameFlags.isLastTileDraw(table))
                GameFlags.lastTileDraw = true;
            else
                GameFlags.lastTileDraw = false;
            if (GameFlags.isMixedTerminals(fullTally))
                GameFlags.mixedTerminals = true;
            else
                GameFlags.mixedTerminals = false;
            if (GameFlags.isThreeShiftedPungs(fullTally))
                GameFlags.threeShiftedPungs = true;
            else
                GameFlags.threeShiftedPungs = false;
            if (GameFlags.isThreeSimilarPungs(fullTally))
                GameFlags.threeSimilarPungs = true;
            else
                GameFlags.threeSimilarPungs = false;
            if (GameFlags.isFourInTwo(fullTally))
                GameFlags.fourInTwo = true;
            else
                GameFlags.fourInTwo = false;
            if (GameFlags.isMixedOutsideHand(fullTally))
                GameFlags.mixedOutsideHand = true;
            else
                GameFlags.mixedOutsideHand = false;
            if (GameFlags.isPureTerminals(fullTally))
                GameFlags.pureTerminals = true;
            else
                GameFlags.pureTerminals = false;
            if (GameFlags.isThreeSimilarChows(fullTally))
                GameFlags.threeSimilarChows = true;
            else
                GameFlags.threeSimilarChows = false;
            if (GameFlags.isAllPungs(fullTally))
                GameFlags.allPungs = true;
            else
                GameFlags.allPungs = false;
            if (GameFlags.isPureStraight(fullTally))
                GameFlags.pureStraight = true;
            else
                GameFlags.pureStraight = false;
            if (GameFlags.isConcealedSelfDrawn(table, seat))
                GameFlags.concealedSelfDrawn = true;
            else
                GameFlags.concealedSelfDrawn = false;
            if (GameFlags.isHalfFlush(fullTally))
                GameFlags.halfFlush = true;
            else
                GameFlags.halfFlush = false;
            if (GameFlags.isEarthlyReady(table, seat))
                GameFlags.earthlyReady = true;
            else
                GameFlags.earthlyReady = false;
            if (GameFlags.isFourInFour(fullTally))
                GameFlags.fourInFour = true;
            else
                GameFlags.fourInFour = false;
            if (GameFlags.isLittleThreeDragons(fullTally))
                GameFlags.littleThreeDragons = true;
            else
                GameFlags.littleThreeDragons = false;
            if (GameFlags.isHeavenlyReady(table, seat))
                GameFlags.heavenlyReady = true;
            else
                GameFlags.heavenlyReady = false;
            if (GameFlags.isThreeKongs(table, seat))
                GameFlags.threeKongs = true;
            else
                GameFlags.threeKongs = false;
            if (GameFlags.isBigThreeDragons(fullTally))
                GameFlags.bigThreeDragons = true;
            else
                GameFlags.bigThreeDragons = false;
            if (GameFlags.isFullOutside(fullTally))
                GameFlags.fullOutside = true;
            else
                GameFlags.fullOutside = false;
            if (GameFlags.isThreeNumbers(fullTally))
                GameFlags.threeNumbers = true;
            else
                GameFlags.threeNumbers = false;
            if (GameFlags.isFullFlush(fullTally))
                GameFlags.fullFlush = true;
            else
                GameFlags.fullFlush = false;
            if (GameFlags.isDoubleDragonHug(fullTally))
                GameFlags.doubleDragonHug = true;
            else
                GameFlags.doubleDragonHug = false;
            if (GameFlags.isEarthlyHand(table, seat))
                GameFlags.earthlyHand = true;
            else
                GameFlags.earthlyHand = false;
            if (GameFlags.isHumanHand(table))
                GameFlags.humanHand = true;
            else
                GameFlags.humanHand = false;
            if (GameFlags.isAllTwoFiveEight(fullTally))
                GameFlags.allTwoFiveEight = true;
            else
                GameFlags.allTwoFiveEight = false;
            if (GameFlags.isLittleFourWinds(fullTally))
                GameFlags.littleFourWinds = true;
            else
                GameFlags.littleFourWinds = false;
            if (GameFlags.isHeavenlyHand(table, seat))
                GameFlags.heavenlyHand = true;
            else
                GameFlags.heavenlyHand = false;
            if (GameFlags.isTwoNumbers(fullTally))
                GameFlags.twoNumbers = true;
            else
                GameFlags.twoNumbers = false;
            if (GameFlags.isNineGates(fullTally))
                GameFlags.nineGates = true;
            else
                GameFlags.nineGates = false;
            // Recounted without melded tiles. If isThreeConcealedPungs passes on this tally, it
            // returns before the remaining closed-hand flags are written.
            int closedTally[][] = tallyTiles(tiles, false);
            if (GameFlags.isThreeConcealedPungs(closedTally)) {
                GameFlags.threeConcealedPungs = true;
                return true;
            }
            GameFlags.threeConcealedPungs = false;
            if (GameFlags.isFourConcealedPungs(closedTally))
                GameFlags.fourConcealedPungs = true;
            else
                GameFlags.fourConcealedPungs = false;
            if (GameFlags.isHalfMeldedHand(closedTally, table))
                GameFlags.halfMeldedHand = true;
            else
                GameFlags.halfMeldedHand = false;
            if (GameFlags.isFullyMeldedHand(closedTally, table))
                GameFlags.fullyMeldedHand = true;
            else
                GameFlags.fullyMeldedHand = false;
            if (GameFlags.isSevenPairs(closedTally))
                GameFlags.sevenPairs = true;
            else
                GameFlags.sevenPairs = false;
            // Any closed tally that passed isStandardWin returns true here, whatever the pattern
            // flags came out as.
            return true;
        }
        // On the seven-pairs path the pattern flags are only ever set to true, never cleared, so a
        // test that fails leaves that flag at its previous value. sevenPairs is set without a
        // further test because isAlternateWin just matched it.
        if (isAlternateWin(tally)) {
            int fullTally[][] = tallyTiles(tiles, true);
            if (GameFlags.isSelfDrawn(table))
                GameFlags.selfDrawn = true;
            if (GameFlags.isRiichi(table, seat))
                GameFlags.riichi = true;
            if (GameFlags.isMissingSuit(fullTally))
                GameFlags.missingSuit = true;
            if (GameFlags.isPureFourPungs(fullTally))
                GameFlags.pureFourPungs = true;
            if (GameFlags.isSingleWait(table, seat))
                GameFlags.singleWait = true;
            if (GameFlags.isKongBloom(table, seat))
                GameFlags.kongBloom = true;
            if (GameFlags.isFourInOne(fullTally))
                GameFlags.fourInOne = true;
            if (GameFlags.isLastTileDraw(table))
                GameFlags.lastTileDraw = true;
            if (GameFlags.isConcealedSelfDrawn(table, seat))
                GameFlags.concealedSelfDrawn = true;
            if (GameFlags.isHalfFlush(fullTally))
                GameFlags.halfFlush = true;
            if (GameFlags.isEarthlyReady(table, seat))
                GameFlags.earthlyReady = true;
            if (GameFlags.isHeavenlyReady(table, seat))
                GameFlags.heavenlyReady = true;
            if (GameFlags.isThreeNumbers(fullTally))
                GameFlags.threeNumbers = true;
            if (GameFlags.isFullFlush(fullTally))
                GameFlags.fullFlush = true;
            if (GameFlags.isEarthlyHand(table, seat))
                GameFlags.earthlyHand = true;
            if (GameFlags.isHumanHand(table))
                GameFlags.humanHand = true;
            if (GameFlags.isHeavenlyHand(table, seat))
                GameFlags.heavenlyHand = true;
            if (GameFlags.isTwoNumbers(fullTally))
                GameFlags.twoNumbers = true;
            if (GameFlags.isAllHonors(fullTally))
                GameFlags.allHonors = true;
            GameFlags.sevenPairs = true;
            return true;
        }
        // Reached only when neither other shape matched; only thirteenOrphans is set.
        if (isSpecialWin(tally)) {
            GameFlags.thirteenOrphans = true;
            return true;
        }
        ("牌数为 +" + MahjongTable.countTiles(tiles)).toString();
        // No shape fitted. This method writes no GameFlags field on this path.
        return false;
    }

    /**
     * A regular winning shape has exactly one row whose total is 2 mod 3, and that row holds the
     * pair. Every row must split into triplets or runs. Rows 3 and 4 are passed as honors to
     * canFormSets, so they take triplets only.
     */
    private static boolean isStandardWin(int tally[][]) {
        try {
            int pairSuit = -1;
            boolean hasPair = false;
            for (int suit = 0; suit <= 4; suit++) {
                // A row total of 1 mod 3 can never be completed by sets plus one pair, so the
                // search stops at once.
                if (tally[suit][0] % 3 == 1)
                    return false;
                // A second row at 2 mod 3 would need a second pair, which this shape does not
                // allow.
                if (tally[suit][0] % 3 == 2) {
                    if (hasPair)
                        return false;
                    hasPair = true;
                    pairSuit = suit;
                }
            }


            // Rows other than the pair's row are checked first because they involve no choice of
            // pair; any failure ends the test early.
            for (int suit = 0; suit <= 4; suit++)
                if (suit != pairSuit)
                    if (!canFormSets(tally[suit], suit >= 3))
                        return false;


            // If no row was at 2 mod 3, pairSuit is still -1 here. tally[-1] then throws, and the
            // catch below turns that into false.
            boolean standardWin = false;
            // Tries each rank with two or more tiles as the pair. The pair is taken from both the
            // rank and the row total so that canFormSets sees consistent counts, and it is put
            // back before the next rank. Example: row [5, 0,2,1,1,1,0,0,0,0]; removing the pair at
            // rank 2 leaves [3, 0,0,1,1,1,...], which forms the run 3-4-5, so the result is true.
            for (int rank = 1; rank <= 9; rank++) {
                if (tally[pairSuit][rank] < 2)
                    continue;
                tally[pairSuit][rank] -= 2;
                tally[pairSuit][0] -= 2;
                if (canFormSets(tally[pairSuit], pairSuit >= 3))
                    standardWin = true;
                tally[pairSuit][rank] += 2;
                tally[pairSuit][0] += 2;
                if (standardWin)
                    break;
            }

            return standardWin;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Only the seven-pairs test is applied; the answer is whatever GameFlags.isSevenPairs returns
     * for this tally.
     */
    private static boolean isAlternateWin(int tally[][]) {
        if (GameFlags.isSevenPairs(tally)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the thirteen-orphans test is applied; the answer is whatever
     * GameFlags.isThirteenOrphans returns for this tally.
     */
    private static boolean isSpecialWin(int tally[][]) {
        if (GameFlags.isThirteenOrphans(tally)) {
            return true;
        } else {
            return false;
        }
    }

    // Honor suits cannot form runs, only triplets
    private static boolean canFormSets(int counts[], boolean honors) {
        // counts[0] must equal the sum of counts[1] to counts[9]. A total of zero means every tile
        // has been placed in a set, which is the success case.
        if (counts[0] == 0)
            return true;
        // i ends at the lowest rank still present. That tile has to start a set, because no lower
        // tile is left to join it.
        int i;
        for (i = 1; i < 10; i++)
            if (counts[i] != 0)
                break;

        // With three or more of that rank, only the triplet is tried. The counts are restored
        // before returning, so the caller's row comes back unchanged.
        if (counts[i] >= 3) {
            counts[i] -= 3;
            counts[0] -= 3;
            boolean result = canFormSets(counts, honors);
            counts[i] += 3;
            counts[0] += 3;
            return result;
        }
        // i < 8 keeps i + 2 at rank 9 or below. Example: [3, 1,1,1,0,...] has one tile of its
        // lowest rank 1, takes the run 1-2-3, reaches a total of 0 and returns true.
        if (!honors && i < 8 && counts[i + 1] > 0 && counts[i + 2] > 0) {
            counts[i]--;
            counts[i + 1]--;
            counts[i + 2]--;
            counts[0] -= 3;
            boolean result = canFormSets(counts, honors);
            counts[i]++;
            counts[i + 1]++;
            counts[i + 2]++;
            counts[0] += 3;
            return result;
        } else {
            // The lowest tile fits neither a triplet nor a run, so no split of this row exists.
            return false;
        }
    }

    //构造一个数组，该数组的每张牌从1万到9万，1筒到9筒，1索到9索，以及东南西北，中发白
    //例如 ai[0][0]表示万的张数
    public static int[][] tallyTiles(MenuItem[] tiles, boolean includeOpen) {
        // Row r counts tiles whose suit is r + 1. Column 0 is the row total and columns 1 to 9
        // count by rank, so a suit 4, rank 2 tile adds 1 to both [3][0] and [3][2].
        int[][] tileCounts = new int[5][10];
        int i = 1;
        do {
            // Reads slots 1 to 18 and stops at the first null, so any tile after a gap is not
            // counted.
            if (i > 18 || tiles[i] == null)
                break;
            // With includeOpen false, tiles marked melded by markPong or markChow are skipped. A
            // suit outside 1 to 5 matches no case and is not counted.
            if (includeOpen || !tiles[i].melded) {
                switch (tiles[i].suit) {
                    case 1: // '\001'
                        tileCounts[0][0]++;
                        tileCounts[0][tiles[i].rank]++;
                        break;

                    case 2: // '\002'
                        tileCounts[1][0]++;
                        tileCounts[1][tiles[i].rank]++;
                        break;

                    case 3: // '\003'
                        tileCounts[2][0]++;
                        tileCounts[2][tiles[i].rank]++;
                        break;

                    case 4: // '\004'
                        tileCounts[3][0]++;
                        tileCounts[3][tiles[i].rank]++;
                        break;

                    case 5: // '\005'
                        tileCounts[4][0]++;
                        tileCounts[4][tiles[i].rank]++;
                        break;
                    //w为牌值，y为花色
                }
            }
            i++;
        } while (true);
        return tileCounts;
    }

    /**
     * Marks the first three matching tiles (isPong) or four by suit and rank as melded, which
     * keeps them out of closed tallies; tiles already in a meld are not counted. States move
     * from the seat's in-hand code to its melded code: 11 to 13, 21 to 24, 31 to 33, 41 to 43;
     * other states are left as they are. The scan stops at the first null or after slot 18,
     * so fewer matches mark fewer tiles.
     */
    public static void markPong(MenuItem[] hand, MenuItem tile, boolean isPong) {
        int needed = isPong ? 3 : 4;
        int marked = 0;
        for (int i = 1; i <= 18 && hand[i] != null; i++) {
            if (hand[i].melded) {
                continue;
            }
            if (hand[i].suit == tile.suit && hand[i].rank == tile.rank) {
                hand[i].melded = true;
                ("card" + i + "=" + hand[i].rank).toString();
                switch (hand[i].state) {
                    case 11: // '\013'
                        hand[i].state = 13;
                        break;

                    case 21: // '\025'
                        hand[i].state = 24;
                        break;

                    case 31: // '\037'
                        hand[i].state = 33;
                        break;

                    case 41: // ')'
                        hand[i].state = 43;
                        break;
                }
                marked++;
                if (marked == needed) {
                    return;
                }
            }
        }

    }

    /**
     * position gives where tile sits in the run: 1 is lowest and needs rank + 1 and rank + 2, 2 is
     * middle and needs rank - 1 and rank + 1, and 3 is highest and needs rank - 1 and rank - 2.
     * Any other value leaves both targets at -1, so only tile itself is marked. Example: a rank 5
     * tile at position 2 marks one unmelded 4 and one unmelded 6 of its suit.
     */
    public static void markChow(MenuItem[] hand, MenuItem tile, int position) {
        int firstRank = -1;
        int secondRank = -1;
        if (position == 1) {
            firstRank = tile.rank + 1;
            secondRank = tile.rank + 2;
        } else if (position == 2) {
            firstRank = tile.rank - 1;
            secondRank = tile.rank + 1;
        } else if (position == 3) {
            firstRank = tile.rank - 1;
            secondRank = tile.rank - 2;
        }
        // tile is marked melded, but its state is not changed here; only the two matching hand
        // tiles get their seat's melded state code below.
        tile.melded = true;
        // Scans slots 1 to 18 up to the first null and skips tiles already in a meld, so tiles
        // from an earlier meld are never taken again.
        for (int j = 1; j <= 18; j++) {
            if (hand[j] == null) {
                return;
            }
            if (hand[j].melded) {
                continue;
            }
            if (hand[j].suit == tile.suit && hand[j].rank == firstRank) {
                hand[j].melded = true;
                switch (hand[j].state) {
                    case 11: // '\013'
                        hand[j].state = 13;
                        break;

                    case 21: // '\025'
                        hand[j].state = 24;
                        break;

                    case 31: // '\037'
                        hand[j].state = 33;
                        break;

                    case 41: // ')'
                        hand[j].state = 43;
                        break;
                }
                // Setting the target to -1 makes only the first match of each rank count. Ranks
                // from initTiles start at 1, so nothing matches -1.
                firstRank = -1;
            }
            if (hand[j].suit == tile.suit && hand[j].rank == secondRank) {
                hand[j].melded = true;
                switch (hand[j].state) {
                    case 11: // '\013'
                        hand[j].state = 13;
                        break;

                    case 21: // '\025'
                        hand[j].state = 24;
                        break;

                    case 31: // '\037'
                        hand[j].state = 33;
                        break;

                    case 41: // ')'
                        hand[j].state = 43;
                        break;
                }
                secondRank = -1;
            }
        }

    }

    /**
     * Puts each meld tile at the hand tile after its first match: screenX and state are copied,
     * and screenY is 2 less. h stops at handCount - 2, so h + 1 is always a filled slot. Meld slots
     * 1 to 4 and hand slots 1 to 18 are read up to the first null.
     */
    public static void updateTilePositions(MenuItem[] meld, MenuItem[] hand) {
        // Stays 4 when meld slots 1 to 4 are all filled.
        int meldCount = 4;
        // Stays 0 when all 18 hand slots are filled, and in that case no meld tile is placed.
        int handCount = 0;
        for (int k = 1; k <= 4; k++) {
            if (meld[k] == null) {
                meldCount = k - 1;
                break;
            }
        }

        if (meldCount == 0) {
            return;
        }
        for (int l = 1; l <= 18; l++) {
            if (hand[l] == null) {
                handCount = l - 1;
                break;
            }
        }

        for (int m = 1; m <= meldCount; m++) {
            for (int h = 1; h <= handCount - 2; h++)
                if (hand[h].suit == meld[m].suit && hand[h].rank == meld[m].rank) {
                    meld[m].screenX = hand[h + 1].screenX;
                    meld[m].screenY = hand[h + 1].screenY - 2;
                    meld[m].state = hand[h + 1].state;
                    break;
                }

        }
    }

    /**
     * Once the closed hand holds any tile, tries adding one tile of each of the 34 kinds and
     * counts the additions that give a winning tally. Each trial is undone right after, so the
     * tally ends as it began.
     */
    public static int countWinningTiles(MenuItem[] tiles) {
        int count = 0;
        int tally[][] = tallyTiles(tiles, false);
        // Looks for the first kind the closed tally holds; if the tally is empty the loops finish
        // and 0 is returned.
        for (int j = 0; j <= 4; j++) {
            for (int k = 1; k <= 9; k++) {
                if (tally[j][k] <= 0)
                    continue;
                for (int r = 1; r <= 9; r++) {
                    // Each trial raises both the rank and the row total so isWinningTally sees a
                    // consistent row, and lowers both again afterwards. The five loops make 9 + 9
                    // + 9 + 4 + 3 = 34 trials.
                    tally[0][0]++;
                    tally[0][r]++;
                    if (isWinningTally(tally))
                        count++;
                    tally[0][r]--;
                    tally[0][0]--;
                }

                for (int r = 1; r <= 9; r++) {
                    tally[1][0]++;
                    tally[1][r]++;
                    if (isWinningTally(tally))
                        count++;
                    tally[1][r]--;
                    tally[1][0]--;
                }

                for (int r = 1; r <= 9; r++) {
                    tally[2][0]++;
                    tally[2][r]++;
                    if (isWinningTally(tally))
                        count++;
                    tally[2][r]--;
                    tally[2][0]--;
                }

                // Rows 3 and 4 try ranks 1 to 4 and 1 to 3, the same numbering initTiles gives ids
                // 28 to 31 and 32 to 34.
                for (int r = 1; r <= 4; r++) {
                    tally[3][0]++;
                    tally[3][r]++;
                    if (isWinningTally(tally))
                        count++;
                    tally[3][r]--;
                    tally[3][0]--;
                }

                for (int r = 1; r <= 3; r++) {
                    tally[4][0]++;
                    tally[4][r]++;
                    if (isWinningTally(tally))
                        count++;
                    tally[4][r]--;
                    tally[4][0]--;
                }

                // The trials do not depend on the held kind, so one pass gives the count.
                return count;
            }

        }

        return count;
    }

    /**
     * Applies the three shape tests in the same order checkWinning uses, but this method sets no
     * flag itself.
     */
    private static boolean isWinningTally(int tally[][]) {
        if (isStandardWin(tally) || isAlternateWin(tally) || isSpecialWin(tally)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * turnState's tens digit picks the hand: 1 eastPlayer, 2 handCards, 3 westPlayer, 4 northPlayer.
     * A units digit of 0 cuts the hand back to slots 1 to 13 after the discard. A units digit of 1
     * clears every slot past the seat's count as it stood before the discard.
     */
    public static void playTile(MahjongTable table, int index) {
        MenuItem hand[] = new MenuItem[19];
        int clearFrom = -1;
        byte turnState = table.gameState;
        ("当前状态:" + turnState + "当前状态：" + table.gameState).toString();
        switch (turnState) {
            case 10: // '\n'
                hand = table.eastPlayer.hand;
                // 14 keeps slots 1 to 13 after the discard shifts the later tiles down.
                clearFrom = 14;
                break;

            case 11: // '\013'
                hand = table.eastPlayer.hand;
                // Read before removeTile runs, so this is one past the count before the discard.
                // handCount itself is not changed in this method.
                clearFrom = table.eastPlayer.handCount + 1;
                break;

            case 20: // '\024'
                hand = table.handCards;
                clearFrom = 14;
                break;

            case 21: // '\025'
                hand = table.handCards;
                clearFrom = table.handCount + 1;
                break;

            case 30: // '\036'
                hand = table.westPlayer.hand;
                clearFrom = 14;
                break;

            case 31: // '\037'
                hand = table.westPlayer.hand;
                clearFrom = table.westPlayer.handCount + 1;
                break;

            case 40: // '('
                hand = table.northPlayer.hand;
                clearFrom = 14;
                break;

            case 41: // ')'
                hand = table.northPlayer.hand;
                clearFrom = table.northPlayer.handCount + 1;
                break;
        }
        ("turnstate  =  " + turnState).toString();
        ("未打出前有" + clearFrom + "张牌").toString();
        ("turnstate =  " + turnState).toString();
        ("东家牌数:" + table.eastPlayer.handCount + "  南家牌数:" + table.handCount + "  西家牌数:" + table.westPlayer.handCount + "  北家牌数:" + table.northPlayer.handCount).toString();
        ("要打出的牌是第" + index + "张").toString();
        // removeTile moves the later slots down one but leaves the last slot holding its old tile,
        // and the clearing loop below drops it. Example with state 10 and index 5: slots 6 to 18
        // move to 5 to 17, then slots 14 to 18 are set to null, leaving 13 tiles.
        removeTile(hand, index);
        ("打出后有牌数" + MahjongTable.countTiles(hand)).toString();
        for (int slot = clearFrom; slot <= 18; slot++) {
            hand[slot] = null;
        }

    }

    /**
     * index is 1-based like the hands. Tiles after it move down one place by way of buffer, and
     * the last slot of hand keeps its old value. Example: a 19-slot hand with index 3 copies slots
     * 4 to 18 into slots 3 to 17, and slot 18 still holds its tile. If a copy throws, for example
     * because index is out of range or hand is longer than 19, the method returns false.
     */
    public static boolean removeTile(MenuItem[] hand, int index) {
        try {
            MenuItem buffer[] = new MenuItem[19];
            System.arraycopy(hand, index + 1, buffer, index + 1, hand.length - 1 - index);
            System.arraycopy(buffer, index + 1, hand, index, hand.length - 1 - index);
            for (int j = 0; j < 19; j++) {
                buffer[j] = null;
            }

            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Deals four blocks of 13 from the top of the draw order downward. handCards gets
     * drawOrder[136] to [124], eastPlayer [123] to [111], westPlayer [110] to [98], and northPlayer
     * [97] to [85].
     */
    public static void dealOpeningHands(MahjongTable table) {

        // Dealing always starts at drawOrder[136], whatever dice or start value other code uses.
        // Unlike the westPlayer and northPlayer tiles, the eastPlayer and handCards tiles get no
        // state or screen position here.
        for (int k = 13; k <= 25; k++)
            table.eastPlayer.hand[++table.eastPlayer.handCount] = table.allTiles[table.drawOrder[136 - k]];

        for (int l = 0; l <= 12; l++) {
            table.handCards[++table.handCount] = table.allTiles[table.drawOrder[136 - l]];
            ("南家拿到" + table.handCards[table.handCount].label).toString();
        }
        for (int n = 26; n <= 38; n++) {
            table.allTiles[table.drawOrder[136 - n]].state = 31;
            table.allTiles[table.drawOrder[136 - n]].screenX = table.westTilePos[1];
            table.allTiles[table.drawOrder[136 - n]].screenY = table.westTilePos[2];
            table.westTilePos[2] -= 12;
            table.westPlayer.hand[++table.westPlayer.handCount] = table.allTiles[table.drawOrder[136 - n]];
            ("西家拿到" + table.handCards[table.handCount].label).toString();
        }
        for (int n = 39; n <= 51; n++) {
            table.allTiles[table.drawOrder[136 - n]].state = 41;
            table.allTiles[table.drawOrder[136 - n]].screenX = table.northTilePos[1];
            table.allTiles[table.drawOrder[136 - n]].screenY = table.northTilePos[2];
            table.northTilePos[1] -= 12;
            table.northPlayer.hand[++table.northPlayer.handCount] = table.allTiles[table.drawOrder[136 - n]];
        }
        // The four hands are sorted only after all 52 tiles are placed, using the same table
        // arrays so that sortHands can match them by reference.
        sortHands(table.eastPlayer.hand, table);
        sortHands(table.handCards, table);
        sortHands(table.westPlayer.hand, table);
        sortHands(table.northPlayer.hand, table);
    }

    static {
        // Runs once when the class loads, so rollDice has a generator before its first call.
        random = new Random();
        tileCount = 0;
    }
}
