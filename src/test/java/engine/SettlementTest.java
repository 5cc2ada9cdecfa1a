package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import org.microemu.cldc.sms.Connection;

import unnamed.DialogFrame;
import unnamed.GameFlags;
import unnamed.MenuItem;

/**
 * Settling a won round (sub-state 0, settleRound): the fans and total on the result screen, the
 * money each seat pays or takes, the items that change it, beaten opponents, the out-of-coins
 * prompt, a drawn game, and what the keys after the result lead to.
 */
public class SettlementTest {
	/**
	 * JUnit makes a new instance for each test, so each gets the table from its own Phone.start.
	 */
	private final MahjongTable table = Phone.start();

	/**
	 * Plays on to the player's discard in a dealt round, with the keys a user would press: a new
	 * game with the first three characters that can be chosen, or past a result to the next deal.
	 * Once the trial round is over the copy is activated through the SMS service, which this test
	 * lets answer paid. A kong or win offered on the first draw is passed.
	 */
	private void inRound() {
		// Ends on screen state 1 with sub-state 21, the player's discard.
		while (GameScreen.state != 1 || table.gameState != 21) {
			if (GameScreen.state != 1) {
				Phone.waitFor("the menu", () -> GameScreen.state == 0 && !Overlay.visible);
				while ((Integer) Phone.get(table, "GameScreen.menuIndex") != 0)
					Phone.press(Phone.DOWN);
				Phone.press(Phone.FIRE);
				Phone.waitFor("the new game prompt", () -> GameScreen.state == 1);
				Phone.press(Phone.FIRE);
				Phone.waitFor("the choice of opponents", () -> table.gameState == 71);
			} else if (table.gameState == 71) {
				Phone.waitFor("the choice of opponents", () -> Phone.get(table, "rivalMenu") != null);
				Phone.press(Phone.FIRE, Phone.RIGHT);
			} else if (table.gameState == 0 || table.gameState == 2 || table.gameState == 3 || table.gameState == 49) {
				DialogFrame[] dialogs = Phone.get(table, "dialogs");
				// Where dialog 16 asks about new opponents, the right soft key keeps them. Every
				// other prompt is passed with FIRE.
				Phone.press(table.gameState == 0 && dialogs[16] != null ? Phone.RIGHT_SOFT : Phone.FIRE);
			} else if (table.gameState == 4) {
				// The SMS connection answers paid, so activation leaves sub-state 4.
				Connection.accept = true;
				Phone.press(Phone.FIRE);
				Phone.waitFor("the activation", () -> table.gameState != 4);
			} else if (table.gameState == 60) {
				Phone.passClaim();
			} else {
				// Nothing to press, so the game runs one tick.
				Phone.ticks(1);
			}
		}
	}

	/** Tiles by kind as mahjong notation writes them (123m 45p 9s 1234567z = E S W N 中 发 白), a new copy each. */
	private MenuItem[] tiles(String spec) {
		// One slot per digit: "123m45p" gives 5.
		MenuItem[] out = new MenuItem[spec.replaceAll("[mpsz]", "").length()];
		int[] copies = new int[34];
		int n = 0;
		for (int i = 0, start = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (Character.isLetter(c)) {
				for (int j = start; j < i; j++) {
					// Suit index times 9 plus digit minus 1: "4p" is 1*9+3 = 12, "5z" is 3*9+4 =
					// 31.
					int kind = "mpsz".indexOf(c) * 9 + spec.charAt(j) - '1';
					// allTiles starts at 1 and a kind's copies lie 34 apart. The second 5p (kind
					// 13) is 13+1+34 = 48. Counts restart at each call.
					out[n] = table.allTiles[kind + 1 + 34 * copies[kind]++];
					// Cleared so the tile is taken as concealed.
					out[n++].melded = false;
				}
				start = i + 1;
			}
		}
		return out;
	}

	/** The player's hand becomes these tiles. */
	private void give(String spec) {
		MenuItem[] t = tiles(spec);
		// Slot 0 is skipped. Slots past the given tiles are set to null.
		for (int i = 1; i < table.handCards.length; i++)
			table.handCards[i] = i <= t.length ? t[i - 1] : null;
		table.handCount = t.length;
	}

	private int score(int seat) {
		// Money is kept per character; seatOrder maps a seat to its character.
		return table.characterMoney[table.seatOrder[seat]];
	}

	private String result() {
		return Phone.get(Phone.get(table, "resultText"), "text");
	}

	private String dialog(int i) {
		DialogFrame[] dialogs = Phone.get(table, "dialogs");
		return Phone.get(Phone.get(dialogs[i], "content"), "text");
	}

	/** The per-round clear the deal runs (clearRound), with the game loop parked in sub-state 49. */
	private void clearRound() {
		inRound();
		// Parked in 49 so the game loop does not act on the round while the test sets it up.
		table.gameState = 49;
		Phone.call(table, "clearRound");
	}

	/**
	 * Settles as sub-state 0 does: winner 1 East, 2 the player, 3 West, 4 North, won on the
	 * discarder's tile; a self-draw (0) leaves the discarder as the round left it, like the game.
	 */
	private void settle(int winner, int discarder) {
		table.roundResult = winner;
		if (discarder != 0)
			Phone.set(table, "dealInSeat", discarder);
		Phone.call(table, "settleRound");
	}

	/** East's, the player's, West's and North's money. */
	private int[] money() {
		// Seat 1 is North and seat 2 West, hence this order.
		return new int[] { score(0), table.cash, score(2), score(1) };
	}

	private void assertMoved(int[] before, int... moved) {
		int[] now = money();
		for (int i = 0; i < 4; i++)
			now[i] -= before[i];
		assertEquals(Arrays.toString(moved), Arrays.toString(now));
	}

	@Test
	public void aWinOnEastsDiscardPaysFourStakesOfWhichEastTwo() {
		inRound();
		int cash = table.cash, east = score(0), north = score(1), west = score(2);
		// 123456789m 23p 55p waits on 1p/4p; East discards 4p
		give("123456789m23p55p");
		Phone.set(table, "currentTile", tiles("4p")[0]);
		// East's discard of the 4p, which leads to the claim bar.
		table.gameState = 12;
		Phone.waitFor("the claim bar", () -> table.gameState == 60);
		Phone.press(Phone.FIRE);
		Phone.waitFor("East's line after the win", () -> table.gameState == 49);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the result", () -> table.gameState == 0 && (Boolean) Phone.get(table, "actionStarted"));
		// 平胡1 将1 老少1 门清1 缺门1 清四碰1 一条龙3: 9 fan, stake 1 + 9
		String text = result();
		assertTrue(text, text.startsWith("\u80e11\u756a\n\u5e73\u80e11\u756a\n\u5c061\u756a\n\u8001\u5c111\u756a\n"));
		assertTrue(text, text.contains("\u4e00\u6761\u9f993\u756a\n\u5171:10\u756a"));
		// Stake 10: East as discarder pays two (20), North and West one each, the player takes 40.
		assertEquals(cash + 40, table.cash);
		assertEquals(east - 20, score(0));
		assertEquals(north - 10, score(1));
		assertEquals(west - 10, score(2));
		// nobody is beaten: the next key asks whether to choose new opponents; the right soft key
		// keeps them for the next deal, which an unactivated copy reaches through the activation
		byte[] seats = table.seatOrder.clone();
		Phone.press(Phone.FIRE);
		assertEquals("\u662f\u5426\u91cd\u65b0\u9009\u62e9\u5bf9\u624b\uff1f", dialog(16));
		Phone.press(Phone.RIGHT_SOFT);
		// An unactivated copy goes through the activation (4) first.
		assertEquals((Boolean) Phone.get(table, "purchased") ? 5 : 4, table.gameState);
		assertEquals(Arrays.toString(seats), Arrays.toString(table.seatOrder));
	}

	@Test
	public void opponentsWinBySelfDrawOrDiscardAndAHandWithoutFanIsAChickenHand() {
		// 对对胡 3 fan: stake 1 + 3. A self-draw takes two stakes from each, a discard win two from
		// the discarder and one from each other seat. {winner, discarder, East, player, West, North}
		int[][] cases = { { 4, 1, -8, -4, -4, 16 }, { 3, 0, -8, -8, 24, -8 }, { 1, 2, 16, -8, -4, -4 } };
		for (int[] c : cases) {
			clearRound();
			// Set anew before each settle; the chicken case below settles without it.
			GameFlags.allPungs = true;
			int[] before = money();
			settle(c[0], c[1]);
			assertMoved(before, c[2], c[3], c[4], c[5]);
		}
		clearRound();
		int[] before = money();
		settle(3, 0);
		// Stake 1: 2 from each of three makes 6.
		assertMoved(before, -2, -2, 6, -2);
		assertTrue(result(), result().endsWith("\u9e21\u80e10\u756a\n\u5171:1\u756a\n"));
	}

	@Test
	public void itemsMultiplyThePlayersWinOrSpareOrShiftHerPayment() {
		// x2 on a self-draw, x4 on West's discard
		clearRound();
		GameFlags.allPungs = true;
		Phone.set(table, "multiplierCard", 2);
		int[] before = money();
		settle(2, 0);
		// The others still pay 8 each; only the player's 24 is doubled to 48.
		assertMoved(before, -8, 48, -8, -8);
		assertTrue(result(), result().endsWith("2\u500d\u5361\u751f\u6548"));
		clearRound();
		GameFlags.allPungs = true;
		Phone.set(table, "multiplierCard", 4);
		before = money();
		settle(2, 3);
		// West 8, East and North 4: 16 times 4 is 64.
		assertMoved(before, -4, 64, -8, -4);
		// the free card: East wins on the player's discard and the player pays nothing
		clearRound();
		GameFlags.allPungs = true;
		Phone.set(table, "freeCardActive", true);
		before = money();
		settle(1, 2);
		assertMoved(before, 16, 0, -4, -4);
		assertTrue(result(), result().endsWith("\u514d\u8d39\u5361\u751f\u6548"));
		// the blame card on North: her 8 are paid by North
		clearRound();
		GameFlags.allPungs = true;
		Phone.set(table, "blameTarget", (byte) 1);
		before = money();
		settle(1, 2);
		// North pays her own 4 and the player's 8.
		assertMoved(before, 16, 0, -4, -12);
		String[] names = Phone.get(table, "characterNames");
		assertTrue(result(), result().endsWith("\u5ac1\u7978\u7ed9" + names[table.seatOrder[1]]));
	}

	@Test
	public void anOpponentPaysNoMoreThanSheHasIsBeatenAndThePlayerIsToldWhoIsLeft() {
		inRound();
		table.characterMoney[table.seatOrder[2]] = 5;
		clearRound();
		GameFlags.allPungs = true;
		int[] before = money();
		settle(2, 0);
		// West pays her 5 instead of 8, and the player collects 8 + 5 + 8
		assertMoved(before, -8, 21, -5, -8);
		assertTrue(table.characterBeaten[table.seatOrder[2]]);
		assertFalse(table.characterBeaten[table.seatOrder[1]]);
		// All six characters are counted, not just the seated three.
		int left = 0;
		for (boolean lost : table.characterBeaten)
			left += lost ? 0 : 1;
		// Puts the game on the result screen, so FIRE acts as the key after the result.
		Phone.set(table, "actionStarted", true);
		table.gameState = 0;
		Phone.press(Phone.FIRE);
		assertEquals(2, table.gameState);
		Phone.screen();
		assertEquals("\u63a5\u4e0b\u6765\u8fd8\u6709" + left + "\u4f4d\u5bf9\u624b\u7b49\u60a8\u6311\u6218", dialog(3));
		Phone.press(Phone.FIRE);
		assertEquals(71, table.gameState);
	}

	@Test
	public void aDrawnGameMovesNothingAndAPlayerOutOfCoinsIsOfferedMore() {
		inRound();
		int[] before = money();
		// the wall is empty when West draws
		table.wallRemaining = 1;
		// Sub-state 30 is West's draw, and the last wall tile makes it a drawn game.
		table.gameState = 30;
		Phone.waitFor("the drawn game's result", () -> table.gameState == 0 && (Boolean) Phone.get(table, "actionStarted"));
		assertEquals(5, table.roundResult);
		assertMoved(before, 0, 0, 0, 0);
		// Out of coins before the key, so the result leads to the out-of-coins prompt (state 3).
		table.cash = 0;
		Phone.press(Phone.FIRE);
		assertEquals(3, table.gameState);
		String[] prompts = Phone.get(table, "promptMessages");
		assertEquals(prompts[5], dialog(17));
		// any key then starts over from the menu
		Phone.press(Phone.FIRE);
		Phone.waitFor("the menu", () -> GameScreen.state == 0);
		// Back to the 50 a new player starts with.
		assertEquals(50, table.cash);
	}
}
