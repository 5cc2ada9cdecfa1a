package unnamed;

import engine.MahjongTable;
import java.util.Random;

/**
 * Fan (番) results of the last winning hand checked by TileDealer.checkWinning, the fan tests that
 * produce them, and the fan list shown by the 番数列表 screen. Every test reads the tally it is
 * given and never changes it: the decomposition search works on its own copy.
 * Tally layout (TileDealer.tallyTiles): row 0-2 suits with ranks 1-9, row 3 winds 1-4 (E S W N),
 * row 4 dragons 1-3; column 0 holds the row's tile count. Seats: 1 East, 2 the player, 3 West,
 * 4 North.
 */
public final class GameFlags {
	// Read by settleRound in this order; chickenHand is set there when countFan() is 0.
	public static boolean chickenHand, allChows, eyes, closedFive, oldYoung, twoKongs, selfDrawn,
			concealedHand, missingFive, noTerminals, riichi, singleWait, missingSuit, pureFourPungs,
			fourInOne, kongBloom, lastTileDraw, mixedTerminals, threeConcealedPungs,
			threeShiftedPungs, threeSimilarPungs, fourInTwo, halfMeldedHand, mixedOutsideHand,
			fullyMeldedHand, pureTerminals, threeSimilarChows, allPungs, pureStraight,
			concealedSelfDrawn, halfFlush, fourInFour, earthlyReady, littleThreeDragons, sevenPairs,
			heavenlyReady, bigThreeDragons, threeKongs, fullOutside, threeNumbers, earthlyHand,
			humanHand, fullFlush, doubleDragonHug, allTwoFiveEight, littleFourWinds, heavenlyHand,
			twoNumbers, fourConcealedPungs, allHonors, nineGates, fourShiftedPungs, fourKongs,
			allTerminals, bigFourWinds, thirteenOrphans;
	/** Set by checkWinning when the hand took the ordinary (sets and pair) path. */
	public static boolean ordinaryWin;
	/** 风牌: 1 for a pung of the seat's wind, 1 for a pung of East (the prevailing wind). */
	public static int windFan;
	/** 三元牌: 1 per dragon pung. */
	public static int dragonFan;

	/** 番数列表: name and fan of every row, in settleRound's order; windFan takes two rows. */
	public static String[][] rankTable = {
		{"\u80e1", "1"}, {"\u9e21\u80e1", "0"}, {"\u5e73\u80e1", "1"}, {"\u5c06", "1"},
		{"\u5361\u4e94", "1"}, {"\u8001\u5c11", "1"}, {"\u98ce\u724c(\u95e8\u98ce)", "1"},
		{"\u98ce\u724c(\u5708\u98ce)", "1"}, {"\u4e24\u6760", "1"}, {"\u81ea\u6478", "1"},
		{"\u95e8\u6e05", "1"}, {"\u7f3a\u4e94", "1"}, {"\u77ed\u5e7a", "1"}, {"\u7acb\u76f4", "1"},
		{"\u72ec\u542c", "1"}, {"\u7f3a\u95e8", "1"}, {"\u4e09\u5143\u724c", "1"},
		{"\u6e05\u56db\u78b0", "1"}, {"\u56db\u5f52\u4e00", "1"}, {"\u6760\u4e0a\u5f00\u82b1", "1"},
		{"\u6d77\u5e95\u635e\u6708", "1"}, {"\u6df7\u8001\u5934", "2"}, {"\u4e09\u6697\u523b", "2"},
		{"\u4e09\u8fde\u523b", "2"}, {"\u4e09\u76f8\u523b", "2"}, {"\u56db\u5f52\u4e8c", "2"},
		{"\u534a\u6c42\u4eba", "2"}, {"\u6df7\u5e26\u5e7a", "2"}, {"\u5168\u6c42\u4eba", "3"},
		{"\u6e05\u5e7a\u4e5d", "3"}, {"\u4e09\u76f8\u9022", "3"}, {"\u5bf9\u5bf9\u80e1", "3"},
		{"\u4e00\u6761\u9f99", "3"}, {"\u95e8\u6e05\u81ea\u6478", "3"}, {"\u6df7\u4e00\u8272", "3"},
		{"\u56db\u5f52\u56db", "4"}, {"\u5730\u542c", "4"}, {"\u5c0f\u4e09\u5143", "5"},
		{"\u4e03\u5bf9\u5b50", "7"}, {"\u5929\u542c", "8"}, {"\u5927\u4e09\u5143", "10"},
		{"\u4e09\u6760", "10"}, {"\u5168\u5e26", "10"}, {"\u4e09\u6570", "10"},
		{"\u5730\u80e1", "10"}, {"\u4eba\u80e1", "10"}, {"\u6e05\u4e00\u8272", "10"},
		{"\u53cc\u9f99\u62b1", "10"}, {"\u5168\u5c06\u78b0", "20"}, {"\u5c0f\u56db\u559c", "20"},
		{"\u5929\u80e1", "20"}, {"\u4e24\u6570", "20"}, {"\u56db\u6697\u523b", "30"},
		{"\u5b57\u4e00\u8272", "40"}, {"\u4e5d\u83b2\u5b9d\u706f", "40"},
		{"\u56db\u8fde\u523b", "40"}, {"\u56db\u6760", "40"}, {"\u6e05\u8001\u5934", "40"},
		{"\u5927\u56db\u559c", "40"}, {"\u5341\u4e09\u5e7a", "40"}
	};

	/** Every deal starts with the player's draw (game state 20), so seat 2 is the dealer. */
	private static final int DEALER = 2;
	// Modes of fits(); target is the extra argument of PUNGS, SHIFTED and CLOSED_FIVE.
	private static final int ANY = 0, ALL_CHOWS = 1, EYES = 2, OLD_YOUNG = 3, PUNGS = 4,
			SHIFTED = 5, SIMILAR_PUNGS = 6, MIXED_OUTSIDE = 7, PURE_OUTSIDE = 8, SIMILAR_CHOWS = 9,
			ALL_PUNGS = 10, STRAIGHT = 11, FIVES = 12, DRAGON_HUG = 13, CLOSED_FIVE = 14;
	/**
	 * search and split keep their state in these statics, so no test may start while another
	 * search is under way, nor from two threads at once.
	 */
	private static final int[][] work = new int[5][10];
	/** Sets of the split being built: kind row * 10 + rank, positive = pung, negative = chow. */
	private static final int[] set = new int[6];
	/**
	 * Per suit, bit c of pungBits marks a pung of rank c, and bit c of chowBits a chow starting at
	 * rank c.
	 */
	private static final int[] pungBits = new int[3], chowBits = new int[3];
	/**
	 * pair and the set codes are row * 10 + rank. sets is the number of sets in the finished
	 * split.
	 */
	private static int mode, target, sets, pair;

	/**
	 * Fan of the hand without the base 胡: windFan + dragonFan + the fan of every set flag as
	 * rankTable (and settleRound) gives it. Clears chickenHand, which settleRound sets on 0.
	 */
	public static int countFan() {
		// rankTable rows 2 to 59 in order; false stands for the two windFan rows and dragonFan.
		boolean[] won = {allChows, eyes, closedFive, oldYoung, false, false, twoKongs, selfDrawn,
				concealedHand, missingFive, noTerminals, riichi, singleWait, missingSuit, false,
				pureFourPungs, fourInOne, kongBloom, lastTileDraw, mixedTerminals,
				threeConcealedPungs, threeShiftedPungs, threeSimilarPungs, fourInTwo,
				halfMeldedHand, mixedOutsideHand, fullyMeldedHand, pureTerminals, threeSimilarChows,
				allPungs, pureStraight, concealedSelfDrawn, halfFlush, fourInFour, earthlyReady,
				littleThreeDragons, sevenPairs, heavenlyReady, bigThreeDragons, threeKongs,
				fullOutside, threeNumbers, earthlyHand, humanHand, fullFlush, doubleDragonHug,
				allTwoFiveEight, littleFourWinds, heavenlyHand, twoNumbers, fourConcealedPungs,
				allHonors, nineGates, fourShiftedPungs, fourKongs, allTerminals, bigFourWinds,
				thirteenOrphans};
		// won[i] is read against rankTable[i + 2], so a new flag needs its row at the same place.
		// The wind and dragon rows are counted here through windFan and dragonFan, not through
		// won.
		int fan = windFan + dragonFan;
		for (int i = 0; i < won.length; i++) {
			if (won[i]) {
				// Fan values are kept as strings for the list screen and parsed on each call.
				fan += Integer.parseInt(rankTable[i + 2][1]);
			}
		}
		chickenHand = false;
		return fan;
	}

	/** Shuffles a[from..to] in place. extra is 0, or 2 to 6 after the 豪华牌 item (shuffleTiles). */
	public static void shuffleRange(short[] a, int from, int to, int extra) {
		Random random = new Random();
		for (int i = to; i > from; i--) {
			// >>> 1 clears the sign bit, so the index falls in from..i: a Fisher-Yates pass from
			// the top down.
			swap(a, i, from + (random.nextInt() >>> 1) % (i - from + 1));
		}
		// 豪华牌: dealTiles(table, to) deals the player a[to-1], a[to-5]...; make extra pairs of them.
		for (int first = to - 1; first > to - 1 - 8 * extra && first - 5 >= from; first -= 8) {
			// The outer loop runs at most extra times, with first = to-1, to-9, and so on; first
			// and first-4 both go to the player, so a partner is swapped into first-4. Example: to
			// 135 and extra 2 pair slot 134 with 130, then 126 with 122. The partner is looked for
			// only below first-4, so slots already paired higher up stay.
			for (int j = first - 5; j >= from; j--) {
				// Equal (value - 1) % 34 means the same kind, so any copy matches.
				if ((a[j] - 1) % 34 == (a[first] - 1) % 34) {
					// Only one partner is taken per pair. With none found, the slot keeps its
					// shuffled tile.
					swap(a, j, first - 4);
					break;
				}
			}
		}
	}

	private static void swap(short[] a, int i, int j) {
		short s = a[i];
		a[i] = a[j];
		a[j] = s;
	}

	// ---- tests on a tally ----

	/** 平胡: four chows and a suited pair. */
	public static boolean isAllChows(int[][] t) {
		return search(t, ALL_CHOWS, 0);
	}

	/** 将: the pair is a suited 2, 5 or 8. */
	public static boolean isEyes(int[][] t) {
		return search(t, EYES, 0);
	}

	/** 老少: chows 1-2-3 and 7-8-9 of one suit. */
	public static boolean isOldYoung(int[][] t) {
		return search(t, OLD_YOUNG, 0);
	}

	/** 缺五: no suited 5. */
	public static boolean isMissingFive(int[][] t) {
		// With a == b, ranks counts the rank only once.
		return ranks(t, 5, 5) == 0;
	}

	/** 短幺 (断幺): no terminal, no honour. */
	public static boolean isNoTerminals(int[][] t) {
		return honours(t) == 0 && ranks(t, 1, 9) == 0;
	}

	/** 缺门: exactly one suit missing. */
	public static boolean isMissingSuit(int[][] t) {
		return suits(t) == 2;
	}

	/** 清四碰: no honour tile (a guess: the rule is not in the code). */
	public static boolean isPureFourPungs(int[][] t) {
		return honours(t) == 0;
	}

	/** 四归一: one kind held four times without a kong. */
	public static boolean isFourInOne(int[][] t) {
		return quads(t) == 1;
	}

	/** 混老头: terminals and honours only, both present. */
	public static boolean isMixedTerminals(int[][] t) {
		return honours(t) > 0 && ranks(t, 1, 9) > 0 && honours(t) + ranks(t, 1, 9) == total(t);
	}

	/** 三暗刻, on the closed tally: three pungs. */
	public static boolean isThreeConcealedPungs(int[][] t) {
		return search(t, PUNGS, 3);
	}

	/** 三连刻: pungs of three consecutive ranks of one suit. */
	public static boolean isThreeShiftedPungs(int[][] t) {
		return search(t, SHIFTED, 3);
	}

	/** 三相刻: pungs of one rank in all three suits. */
	public static boolean isThreeSimilarPungs(int[][] t) {
		return search(t, SIMILAR_PUNGS, 0);
	}

	/** 四归二: two kinds held four times without a kong. */
	public static boolean isFourInTwo(int[][] t) {
		return quads(t) == 2;
	}

	/** 混带幺: every set and the pair hold a terminal or honour; honours and a chow present. */
	public static boolean isMixedOutsideHand(int[][] t) {
		return search(t, MIXED_OUTSIDE, 0);
	}

	/** 清幺九: every set and the pair hold a terminal; no honour; a chow present. */
	public static boolean isPureTerminals(int[][] t) {
		return search(t, PURE_OUTSIDE, 0);
	}

	/** 三相逢: the same chow in all three suits. */
	public static boolean isThreeSimilarChows(int[][] t) {
		return search(t, SIMILAR_CHOWS, 0);
	}

	/** 对对胡: pungs only. */
	public static boolean isAllPungs(int[][] t) {
		return search(t, ALL_PUNGS, 0);
	}

	/** 一条龙: chows 1-2-3, 4-5-6 and 7-8-9 of one suit. */
	public static boolean isPureStraight(int[][] t) {
		return search(t, STRAIGHT, 0);
	}

	/** 混一色: one suit and honours. */
	public static boolean isHalfFlush(int[][] t) {
		return suits(t) == 1 && honours(t) > 0;
	}

	/** 四归四: three kinds held four times without a kong. */
	public static boolean isFourInFour(int[][] t) {
		return quads(t) >= 3;
	}

	/** 小三元: pungs of two dragons, pair of the third. */
	public static boolean isLittleThreeDragons(int[][] t) {
		return kinds(t, 4, 3, 9) == 2 && kinds(t, 4, 2, 2) == 1;
	}

	/** 七对子: seven pairs; four of a kind counts as two. */
	public static boolean isSevenPairs(int[][] t) {
		int pairs = 0;
		for (int r = 0; r < 5; r++) {
			// Four of a kind counts as two pairs.
			pairs += kinds(t, r, 2, 2) + 2 * kinds(t, r, 4, 4);
		}
		return total(t) == 14 && pairs == 7;
	}

	/** 大三元: pungs of all three dragons. */
	public static boolean isBigThreeDragons(int[][] t) {
		return kinds(t, 4, 3, 9) == 3;
	}

	/** 全带: every set and the pair hold a suited 5. */
	public static boolean isFullOutside(int[][] t) {
		return search(t, FIVES, 0);
	}

	/** 三数: suited tiles of three ranks only. */
	public static boolean isThreeNumbers(int[][] t) {
		return honours(t) == 0 && numbers(t) == 3;
	}

	/** 清一色: one suit, no honour. */
	public static boolean isFullFlush(int[][] t) {
		return suits(t) == 1 && honours(t) == 0;
	}

	/** 双龙抱: in one suit chows 1-2-3 and 7-8-9 twice each around a pair of 5. */
	public static boolean isDoubleDragonHug(int[][] t) {
		return search(t, DRAGON_HUG, 0);
	}

	/** 全将碰: suited 2, 5 and 8 only (so pungs and a pair). */
	public static boolean isAllTwoFiveEight(int[][] t) {
		return total(t) > 0 && ranks(t, 2, 5) + ranks(t, 8, 8) == total(t);
	}

	/** 小四喜: pungs of three winds, pair of the fourth. */
	public static boolean isLittleFourWinds(int[][] t) {
		return kinds(t, 3, 3, 9) == 3 && kinds(t, 3, 2, 2) == 1;
	}

	/** 两数: suited tiles of two ranks only. */
	public static boolean isTwoNumbers(int[][] t) {
		return honours(t) == 0 && numbers(t) == 2;
	}

	/** 四暗刻, on the closed tally: four pungs. */
	public static boolean isFourConcealedPungs(int[][] t) {
		return search(t, PUNGS, 4);
	}

	/** 字一色: honours only. */
	public static boolean isAllHonors(int[][] t) {
		return total(t) > 0 && honours(t) == total(t);
	}

	/** 九莲宝灯: 14 tiles of one suit, 1 and 9 three times, every rank present. */
	public static boolean isNineGates(int[][] t) {
		for (int r = 0; r < 3; r++) {
			// The suit's count and the hand's total are both 14, so no other tile is held.
			if (t[r][0] == 14 && total(t) == 14 && t[r][1] >= 3 && t[r][9] >= 3
					&& kinds(t, r, 1, 9) == 9) {
				return true;
			}
		}
		return false;
	}

	/** 四连刻: pungs of four consecutive ranks of one suit. */
	public static boolean isFourShiftedPungs(int[][] t) {
		return search(t, SHIFTED, 4);
	}

	/** 清老头: suited 1s and 9s only. */
	public static boolean isAllTerminals(int[][] t) {
		return total(t) > 0 && ranks(t, 1, 9) == total(t);
	}

	/** 大四喜: pungs of all four winds. */
	public static boolean isBigFourWinds(int[][] t) {
		return kinds(t, 3, 3, 9) == 4;
	}

	/** 十三幺: each terminal and honour once, one of them twice, nothing else. */
	public static boolean isThirteenOrphans(int[][] t) {
		// Honour kinds held at least once come first, then each suit's 1 and 9.
		int kinds = kinds(t, 3, 1, 9) + kinds(t, 4, 1, 9);
		for (int r = 0; r < 3; r++) {
			kinds += (t[r][1] > 0 ? 1 : 0) + (t[r][9] > 0 ? 1 : 0);
		}
		// 13 distinct orphan kinds and 14 orphan tiles leave exactly one of them doubled.
		return total(t) == 14 && kinds == 13 && ranks(t, 1, 9) + honours(t) == 14;
	}

	/** 三元牌 (dragonFan): the number of dragon pungs. */
	public static int countDragonFan(int[][] t) {
		return kinds(t, 4, 3, 9);
	}

	/** 风牌 (windFan): a pung of the seat's wind (seat 1-4 = E S W N), plus one of East. */
	public static int countWindFan(int[][] t, MahjongTable table, int s) {
		// A seat of 1 (East) scores both terms: 2.
		return (t[3][s] >= 3 ? 1 : 0) + (t[3][1] >= 3 ? 1 : 0);
	}

	// ---- tests on the table ----

	/** 自摸: checked in a draw state (10, 20, 30, 40: East, player, West, North draw). */
	public static boolean isSelfDrawn(MahjongTable t) {
		// The draw states are the multiples of 10 from 10 to 40.
		return t.gameState >= 10 && t.gameState <= 40 && t.gameState % 10 == 0;
	}

	/** 海底捞月: self-drawn last wall tile (wallRemaining drops before each draw; 0 = drawn game). */
	public static boolean isLastTileDraw(MahjongTable t) {
		return isSelfDrawn(t) && t.wallRemaining == 1;
	}

	/** 人胡: won on the dealer's first discard. */
	public static boolean isHumanHand(MahjongTable t) {
		return !isSelfDrawn(t) && t.discardPileSize == 1;
	}

	/** 两杠. */
	public static boolean isTwoKongs(MahjongTable t, int s) {
		return kongs(t, s) == 2;
	}

	/** 门清: nothing claimed, concealed kongs only. */
	public static boolean isConcealedHand(MahjongTable t, int s) {
		boolean open = s == 2 ? t.hasClaimed : seat(t, s).hasClaimed;
		// Only kongs whose meldTypes entry (1 to kongs) is 1 leave the hand closed.
		for (int i = 1; i <= kongs(t, s); i++) {
			open |= (s == 2 ? t.meldTypes[i] : seat(t, s).meldTypes[i]) != 1;
		}
		return !open;
	}

	/** 立直: the seat declared ready (the player's 听 is isRiichi). */
	public static boolean isRiichi(MahjongTable t, int s) {
		return s == 2 ? t.isRiichi : seat(t, s).isRiichi;
	}

	/** 独听: without the winning tile the closed hand waits on exactly one kind. */
	public static boolean isSingleWait(MahjongTable t, int s) {
		MenuItem[] hand = hand(t, s);
		MenuItem last = lastTile(hand);
		if (last == null || last.melded) {
			return false;
		}
		int[][] c = TileDealer.tallyTiles(hand, false);
		// The winning tile comes off both its rank cell and the row count, so 13 tiles remain.
		c[last.suit - 1][last.rank]--;
		c[last.suit - 1][0]--;
		int waits = 0;
		for (int r = 0; r < 5; r++) {
			// Honour rows have 7 - r kinds: 4 winds in row 3 and 3 dragons in row 4.
			for (int k = 1; k <= (r < 3 ? 9 : 7 - r); k++) {
				// A kind held four times cannot be waited on.
				if (c[r][k] < 4) {
					c[r][k]++;
					c[r][0]++;
					// Any complete shape counts as a wait: sets and a pair, seven pairs, or
					// thirteen orphans.
					if (search(c, ANY, 0) || isSevenPairs(c) || isThirteenOrphans(c)) {
						waits++;
					}
					c[r][k]--;
					c[r][0]--;
				}
			}
		}
		return waits == 1;
	}

	/** 杠上开花: self-drawn right after a kong. */
	public static boolean isKongBloom(MahjongTable t, int s) {
		return isSelfDrawn(t) && (s == 2 ? t.isAfterKong : seat(t, s).isAfterKong);
	}

	/** 门清自摸. */
	public static boolean isConcealedSelfDrawn(MahjongTable t, int s) {
		return isConcealedHand(t, s) && isSelfDrawn(t);
	}

	/** 地听: a non-dealer declared ready in the first go-around (earlyReady bit 1 << seat). */
	public static boolean isEarthlyReady(MahjongTable t, int s) {
		return s != DEALER && (t.earlyReady >> s & 1) != 0 && isConcealedHand(t, s);
	}

	/** 天听: the dealer declared ready in the first go-around (earlyReady bit 1 << seat). */
	public static boolean isHeavenlyReady(MahjongTable t, int s) {
		return s == DEALER && (t.earlyReady >> s & 1) != 0 && isConcealedHand(t, s);
	}

	/** 三杠. */
	public static boolean isThreeKongs(MahjongTable t, int s) {
		return kongs(t, s) == 3;
	}

	/** 地胡: a non-dealer wins on its first draw. */
	public static boolean isEarthlyHand(MahjongTable t, int s) {
		return s != DEALER && firstDraw(t, s);
	}

	/** 天胡: the dealer wins on its first draw. */
	public static boolean isHeavenlyHand(MahjongTable t, int s) {
		return s == DEALER && firstDraw(t, s);
	}

	/** 四杠. */
	public static boolean isFourKongs(MahjongTable t, int s) {
		return kongs(t, s) == 4;
	}

	/** 卡五: the winning tile is a suited 5 inside a closed 4-5-6 chow. */
	public static boolean isClosedFive(int[][] t, MahjongTable table, int s) {
		// The closed tally, not t: a melded 4-5-6 chow must not count.
		MenuItem last = lastTile(hand(table, s));
		// Only suits 1-3 have chows, and target is the suit's row.
		return last != null && last.suit <= 3 && last.rank == 5
				&& search(TileDealer.tallyTiles(hand(table, s), false), CLOSED_FIVE, last.suit - 1);
	}

	/** 半求人: on the closed tally only the pair is left, self-drawn. */
	public static boolean isHalfMeldedHand(int[][] closed, MahjongTable t) {
		return total(closed) == 2 && isSelfDrawn(t);
	}

	/** 全求人: on the closed tally only the pair is left, won on a discard. */
	public static boolean isFullyMeldedHand(int[][] closed, MahjongTable t) {
		return total(closed) == 2 && !isSelfDrawn(t);
	}

	// ---- helpers ----

	/** Seats draw in the order 2, 3, 4, 1, so seat s's first draw follows (s + 2) % 4 discards. */
	private static boolean firstDraw(MahjongTable t, int s) {
		return isSelfDrawn(t) && t.discardPileSize == (s + 2) % 4 && kongs(t, s) == 0 && isConcealedHand(t, s);
	}

	private static PlayerState seat(MahjongTable t, int s) {
		// Any seat but 1 and 3 maps to North, so callers handle seat 2 first.
		return s == 1 ? t.eastPlayer : s == 3 ? t.westPlayer : t.northPlayer;
	}

	private static MenuItem[] hand(MahjongTable t, int s) {
		return s == 2 ? t.handCards : seat(t, s).hand;
	}

	private static int kongs(MahjongTable t, int s) {
		return s == 2 ? t.kongCount : seat(t, s).kongCount;
	}

	/** The tile just drawn or the discard being tried: both are appended at the end. */
	private static MenuItem lastTile(MenuItem[] hand) {
		for (int i = hand.length - 1; i > 0; i--) {
			if (hand[i] != null) {
				return hand[i];
			}
		}
		return null;
	}

	private static int total(int[][] t) {
		return t[0][0] + t[1][0] + t[2][0] + t[3][0] + t[4][0];
	}

	private static int honours(int[][] t) {
		return t[3][0] + t[4][0];
	}

	private static int suits(int[][] t) {
		return (t[0][0] > 0 ? 1 : 0) + (t[1][0] > 0 ? 1 : 0) + (t[2][0] > 0 ? 1 : 0);
	}

	/** Suited tiles of rank a or b. */
	private static int ranks(int[][] t, int a, int b) {
		// a == b adds the rank only once.
		return t[0][a] + t[1][a] + t[2][a] + (a == b ? 0 : t[0][b] + t[1][b] + t[2][b]);
	}

	/** Kinds of row r held min to max times. */
	private static int kinds(int[][] t, int r, int min, int max) {
		int n = 0;
		for (int c = 1; c <= 9; c++) {
			if (t[r][c] >= min && t[r][c] <= max) {
				n++;
			}
		}
		return n;
	}

	private static int quads(int[][] t) {
		int n = 0;
		for (int r = 0; r < 5; r++) {
			n += kinds(t, r, 4, 9);
		}
		return n;
	}

	/** Distinct suited ranks. */
	private static int numbers(int[][] t) {
		int n = 0;
		for (int c = 1; c <= 9; c++) {
			if (ranks(t, c, c) > 0) {
				n++;
			}
		}
		return n;
	}

	/** Whether some split of t (on a copy) into one pair and sets passes fits(m, n). */
	private static boolean search(int[][] t, int m, int n) {
		mode = m;
		target = n;
		for (int r = 0; r < 5; r++) {
			System.arraycopy(t[r], 0, work[r], 0, 10);
		}
		// k = row * 10 + rank over 1-49, and k % 10 == 0 is a row's count column, so it is
		// skipped. Each kind held at least twice is tried as the pair.
		for (int k = 1; k < 50; k++) {
			int[] row = work[k / 10];
			if (k % 10 != 0 && row[k % 10] >= 2) {
				// The pair is taken out for the split and put back before returning, so work ends
				// as copied.
				row[k % 10] -= 2;
				pair = k;
				boolean found = split(0);
				row[k % 10] += 2;
				if (found) {
					return true;
				}
			}
		}
		return false;
	}

	/** Takes the lowest tile left as a pung or as the start of a chow; tries both. */
	private static boolean split(int n) {
		int k = 1;
		// The lowest tile left must open a set, as nothing below it remains to join it.
		while (k < 50 && (k % 10 == 0 || work[k / 10][k % 10] == 0)) {
			k++;
		}
		// Every tile is used, so the set count is recorded and the split tested.
		if (k == 50) {
			sets = n;
			return fits();
		}
		int[] row = work[k / 10];
		int c = k % 10;
		boolean found = false;
		// Up to six sets are allowed. The pung is tried first, and a failed branch puts its tiles
		// back.
		if (n < set.length && row[c] >= 3) {
			row[c] -= 3;
			set[n] = k;
			found = split(n + 1);
			row[c] += 3;
		}
		// A chow is tried only when the pung failed, only in a suit (k < 30), and only from ranks
		// 1-7, so c + 2 stays within 9.
		if (!found && n < set.length && k < 30 && c <= 7 && row[c + 1] > 0 && row[c + 2] > 0) {
			row[c]--;
			row[c + 1]--;
			row[c + 2]--;
			set[n] = -k;
			found = split(n + 1);
			row[c]++;
			row[c + 1]++;
			row[c + 2]++;
		}
		return found;
	}

	/** Tests the finished split (pair, set[0..sets-1]) against mode. */
	private static boolean fits() {
		int pungs = 0, chows = 0;
		// The pair seeds the running flags: outside when it is an honour or terminal, fives when
		// it is a suited 5.
		boolean outside = pair >= 30 || pair % 10 == 1 || pair % 10 == 9;
		boolean fives = pair < 30 && pair % 10 == 5, honour = pair >= 30;
		for (int r = 0; r < 3; r++) {
			pungBits[r] = chowBits[r] = 0;
		}
		for (int i = 0; i < sets; i++) {
			int k = Math.abs(set[i]), c = k % 10;
			if (set[i] > 0) {
				pungs++;
				// A pung is outside when it is an honour or a 1 or 9.
				outside &= k >= 30 || c == 1 || c == 9;
				fives &= k < 30 && c == 5;
				if (k < 30) {
					pungBits[k / 10] |= 1 << c;
				}
			} else {
				chows++;
				// A chow is outside only from 1 or 7 (1-2-3, 7-8-9), and holds a 5 only from 3, 4
				// or 5.
				outside &= c == 1 || c == 7;
				fives &= c >= 3 && c <= 5;
				chowBits[k / 10] |= 1 << c;
			}
			honour |= k >= 30;
		}
		switch (mode) {
		case ALL_CHOWS:
			return pungs == 0 && pair < 30;
		case EYES:
			// rank % 3 == 2 picks 2, 5 and 8.
			return pair < 30 && pair % 10 % 3 == 2;
		case OLD_YOUNG:
			return anyRow(chowBits, 1 << 1 | 1 << 7);
		case PUNGS:
			return pungs >= target;
		case SHIFTED:
			for (int r = 0; r < 3; r++) {
				int run = pungBits[r];
				for (int i = 1; i < target; i++) {
					// Bit c survives only when pungs c to c + target - 1 are all there. Example:
					// pungs of 4, 5 and 6 with target 3 leave bit 4.
					run &= pungBits[r] >> i;
				}
				if (run != 0) {
					return true;
				}
			}
			return false;
		case SIMILAR_PUNGS:
			return (pungBits[0] & pungBits[1] & pungBits[2]) != 0;
		case MIXED_OUTSIDE:
			return outside && honour && chows > 0;
		case PURE_OUTSIDE:
			return outside && !honour && chows > 0;
		case SIMILAR_CHOWS:
			return (chowBits[0] & chowBits[1] & chowBits[2]) != 0;
		case ALL_PUNGS:
			return chows == 0;
		case STRAIGHT:
			return anyRow(chowBits, 1 << 1 | 1 << 4 | 1 << 7);
		case FIVES:
			return fives;
		case DRAGON_HUG:
			// With the pair p a 5, -(p - 4) is the chow from 1 and -(p + 2) the chow from 7, and
			// each must appear twice.
			return pair < 30 && pair % 10 == 5 && count(-(pair - 4)) == 2
					&& count(-(pair + 2)) == 2;
		case CLOSED_FIVE:
			// Bit 4 is a 4-5-6 chow in row target.
			return (chowBits[target] & 1 << 4) != 0;
		}
		// ANY: any complete split passes.
		return true;
	}

	private static boolean anyRow(int[] bits, int need) {
		return (bits[0] & need) == need || (bits[1] & need) == need || (bits[2] & need) == need;
	}

	private static int count(int code) {
		int n = 0;
		for (int i = 0; i < sets; i++) {
			if (set[i] == code) {
				n++;
			}
		}
		return n;
	}
}
