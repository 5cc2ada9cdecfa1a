package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.junit.Test;

import engine.MahjongTable;
import engine.Phone;

/**
 * Win detection and fan scoring as the game calls them: TileDealer.checkWinning on a seat's hand
 * of the table's own tiles, then GameFlags.countFan, one hand for each group of fans.
 */
public class GameFlagsTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts its own table.
	 */
	private final MahjongTable table = Phone.start();

	/** A new round as the deal clears it (clearRound); the three computer seats are made once. */
	private void newRound() {
		// The seats exist only after the first createSeats, so later rounds only clear.
		if (table.eastPlayer == null) {
			table.seatOrder[0] = 0;
			table.seatOrder[1] = 1;
			table.seatOrder[2] = 2;
			Phone.call(table, "createSeats");
		}
		Phone.call(table, "clearRound");
		// A full wall and a few discards keep the first-turn and last-tile fans off unless a test
		// sets them.
		table.wallRemaining = 50;
		table.discardPileSize = 5;
	}

	/**
	 * Fills a seat's hand (1 East, 2 the player, 3 West, 4 North) in mahjong notation (123m 45p 9s,
	 * 1234567z = E S W N 中 发 白): first the melded tiles as markPong leaves them, then the closed
	 * ones, the last being the tile won on. Each tile is a new copy.
	 */
	private MenuItem[] hand(int seat, String melded, String closed) {
		MenuItem[] hand = seat == 2 ? table.handCards : seat == 1 ? table.eastPlayer.hand
				: seat == 3 ? table.westPlayer.hand : table.northPlayer.hand;
		int[] copies = new int[34];
		int n = 0;
		for (int part = 0; part < 2; part++) {
			String spec = part == 0 ? melded : closed;
			for (int i = 0, start = 0; i < spec.length(); i++) {
				char c = spec.charAt(i);
				if (Character.isLetter(c)) {
					for (int j = start; j < i; j++) {
						// Suits m, p, s, z start at 0, 9, 18 and 27. For example, 5p gives 9 + 4 =
						// 13 and 7z gives 27 + 6 = 33.
						int kind = "mpsz".indexOf(c) * 9 + spec.charAt(j) - '1';
						// Copies of a kind sit 34 apart from index 1: the second 5p is allTiles[13
						// + 1 + 34] = 48. The hand fills from index 1. A fifth copy of a kind
						// would run past 136.
						hand[++n] = table.allTiles[kind + 1 + 34 * copies[kind]++];
						hand[n].melded = part == 0;
					}
					start = i + 1;
				}
			}
		}
		return hand;
	}

	/** checkWinning as the game calls it, then the fans it set and countFan's points. */
	private String win(MenuItem[] hand, int seat) throws IllegalAccessException {
		assertTrue(TileDealer.checkWinning(hand, table, seat));
		return fans() + " " + GameFlags.countFan();
	}

	private String fans() throws IllegalAccessException {
		TreeSet<String> fans = new TreeSet<String>();
		// Only public fields are read. Int fans are listed with their value, as windFan2.
		for (Field f : GameFlags.class.getFields()) {
			if (f.getType() == boolean.class && f.getBoolean(null) && !f.getName().equals("ordinaryWin"))
				fans.add(f.getName());
			if (f.getType() == int.class && f.getInt(null) > 0)
				fans.add(f.getName() + f.getInt(null));
		}
		return fans.toString();
	}

	@Test
	public void ordinaryHandsAndTheClearForTheNextRound() throws Exception {
		newRound();
		// Here 20 is the player's own draw, giving selfDrawn. 12 below is a win on a discard.
		table.gameState = 20;
		// 123 456 789m 234p 55p, 4p drawn
		String fans = win(hand(2, "", "123456789m23p55p4p"), 2);
		assertEquals("[allChows, concealedHand, concealedSelfDrawn, eyes, missingSuit, oldYoung, pureFourPungs,"
				+ " pureStraight, selfDrawn] 13", fans);
		// East wins on North's 中 with pungs of East and 中: 风牌 2 (East is both her own and the
		// prevailing wind) and 三元牌 1
		newRound();
		table.gameState = 42;
		assertEquals("[concealedHand, dragonFan1, halfFlush, windFan2] 7", win(hand(1, "", "111z123m456m99m55z5z"), 1));
		// the next deal clears every fan
		newRound();
		assertEquals("[]", fans());
		assertEquals(0, GameFlags.countFan());
	}

	@Test
	public void meldedAllPungsWonOnADiscardAreNotFourConcealedPungs() throws Exception {
		// four pongs and a single 8m, 8m discarded by East
		newRound();
		table.hasClaimed = true;
		table.gameState = 12;
		assertEquals("[allPungs, eyes, fullyMeldedHand, missingFive, noTerminals, pureFourPungs, singleWait] 11",
				win(hand(2, "222m777p333s666s", "88m"), 2));
	}

	@Test
	public void sevenPairsAndThirteenOrphans() throws Exception {
		newRound();
		table.gameState = 20;
		assertEquals("[concealedSelfDrawn, selfDrawn, sevenPairs, singleWait] 12", win(hand(2, "", "11m22m33p44p55s66s11z"), 2));
		newRound();
		table.gameState = 12;
		assertEquals("[thirteenOrphans] 40", win(hand(2, "", "19m19p19s1234567z1m"), 2));
	}

	@Test
	public void limitHandsScoreTheirOwnFanOnly() throws Exception {
		newRound();
		table.gameState = 20;
		assertEquals("[bigFourWinds] 40", win(hand(2, "", "111z222z333z444z55m"), 2));
		newRound();
		table.gameState = 20;
		assertEquals("[fourConcealedPungs] 30", win(hand(2, "", "222m777p333s66s88m8m"), 2));
		// with one pong the honours are 字一色, not 四暗刻
		newRound();
		table.hasClaimed = true;
		table.gameState = 12;
		assertEquals("[allHonors] 40", win(hand(2, "111z", "222z555z666z77z"), 2));
		// four concealed kongs: each keeps three tiles in the hand
		newRound();
		// A meldTypes of 1 marks a concealed kong.
		table.kongCount = 4;
		for (int i = 1; i <= 4; i++)
			table.meldTypes[i] = 1;
		table.gameState = 20;
		assertEquals("[fourKongs] 40", win(hand(2, "222m444p666s888s", "99m"), 2));
	}

	@Test
	public void fansOfTheTable() throws Exception {
		// the player, ready since her first discard, draws the last wall tile after her second
		// concealed kong
		newRound();
		table.kongCount = 2;
		table.meldTypes[1] = table.meldTypes[2] = 1;
		table.isRiichi = true;
		// Bit 2 is the player's seat.
		table.earlyReady = 1 << 2;
		table.isAfterKong = true;
		table.wallRemaining = 1;
		table.gameState = 20;
		assertEquals("[concealedHand, concealedSelfDrawn, heavenlyReady, kongBloom, lastTileDraw, pureFourPungs, riichi,"
				+ " selfDrawn, twoKongs] 18", win(hand(2, "222m777p", "34567s99m8s"), 2));
		// West wins on the player's first discard, North on her own first draw
		newRound();
		table.discardPileSize = 1;
		table.gameState = 22;
		assertEquals("[allChows, concealedHand, eyes, humanHand, missingSuit, oldYoung, pureFourPungs, pureStraight,"
				+ " singleWait] 20", win(hand(3, "", "123456789m789p55p"), 3));
		newRound();
		table.discardPileSize = 2;
		table.gameState = 40;
		assertEquals("[allChows, concealedHand, concealedSelfDrawn, earthlyHand, eyes, missingSuit, oldYoung,"
				+ " pureFourPungs, pureStraight, selfDrawn, singleWait] 24", win(hand(4, "", "123456789m789p55p"), 4));
	}

	@Test
	public void theLuxuryHandShufflesTheWallAndDealsThePlayerPairs() {
		// The shuffle is random, so several rounds are checked.
		for (int round = 0; round < 20; round++) {
			table.luxuryRedeal = true;
			TileDealer.shuffleTiles(table);
			assertFalse(table.luxuryRedeal);
			// drawOrder[1..136] must be a permutation; index 0 is unused.
			boolean[] seen = new boolean[137];
			for (int i = 1; i <= 136; i++) {
				assertFalse(seen[table.drawOrder[i]]);
				seen[table.drawOrder[i]] = true;
			}
			// dealTiles(table, 136) deals the player drawOrder[135], [131] ... [87]
			int[] kinds = new int[34];
			int pairs = 0;
			for (int j = 0; j < 13; j++)
				pairs += ++kinds[(table.drawOrder[135 - 4 * j] - 1) % 34] % 2 == 0 ? 1 : 0;
			assertTrue("pairs " + pairs, pairs >= 2);
		}
	}
}
