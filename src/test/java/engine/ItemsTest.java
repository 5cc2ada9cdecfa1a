/*
 * Plays the round items through the phone's keys on one game shared by the class: a gift bought in
 * the shop and given, the message when nothing is owned, seeing tiles, swapping a tile, win
 * multipliers, loss cards and the luxury hand. firstTurn and nextTurn drive the loop to the
 * player's discard by passing claims and closing windows. select and use open the item window and
 * move to an item. own writes counts straight into itemCounts. settle ends a round the way the
 * loop's state 0 does and returns the change in cash. Each test begins with firstTurn, which
 * starts from either the menu or a running round.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import unnamed.DialogFrame;
import unnamed.MenuItem;

/** Items in a round: key 3 during the player's discard, sub-states 64-67 and 69. */
public class ItemsTest {
	static MahjongTable t = Phone.start();

	/** Chooses main-menu item n with the arrow keys and FIRE, and waits for its screen. */
	static void menu(int n) {
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
		int at = Phone.get(t, "GameScreen.menuIndex");
		// Adding 11 keeps the left side non-negative, so the count is 0 to 10 presses with
		// wrap-around: from item 9 to item 7, (7 - 9 + 11) % 11 = 9 presses.
		for (int i = (n - at + 11) % 11; i > 0; i--)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("menu item " + n, () -> GameScreen.state != 0 && Phone.idle());
	}

	static String text(DialogFrame d) {
		return Phone.get(Phone.get(d, "content"), "text");
	}

	static DialogFrame dialog(int i) {
		return ((DialogFrame[]) Phone.get(t, "dialogs"))[i];
	}

	static byte[] counts() {
		return Phone.get(t, "itemCounts");
	}

	/**
	 * The player's first turn of a deal: from the menu the game is continued, in a game the next
	 * deal starts; windows and claims on the way are closed or passed.
	 */
	static void firstTurn() {
		// From the menu, item 1 continues the game; at the table, sub-state 5 starts the next
		// deal.
		if (GameScreen.state != 1)
			menu(1);
		else
			t.gameState = 5;
		// A deal runs the computer seats' turns first, so this wait gets twice the usual limit.
		long end = System.currentTimeMillis() + 60000;
		while (!(t.gameState == 21 && t.beforeFirstDiscard)) {
			assertTrue("no first turn, sub-state " + t.gameState, System.currentTimeMillis() < end);
			byte k = t.gameState;
			if (k == 71) {
				// The two ticks let the choice of opponents set up its menu, since earlier keys
				// would be undone; the keys then pick three characters.
				Phone.ticks(2);
				Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
			} else if (k == 60)
				Phone.passClaim();
			else if (k == 64 || k == 65 || k == 67 || k == 70)
				Phone.press(Phone.RIGHT_SOFT);
			else if (k == 21 || k == 0 || k == 48 || k == 49 || k == 50)
				t.gameState = 5;
			Phone.ticks(1);
		}
	}

	/** Waits for the player's next discard, passing on every claim. */
	static void nextTurn() {
		// One tick first lets the loop leave the turn just played before 21 is looked for again.
		Phone.ticks(1);
		long end = System.currentTimeMillis() + 30000;
		while (t.gameState != 21) {
			assertTrue("no turn, sub-state " + t.gameState, System.currentTimeMillis() < end);
			if (t.gameState == 60)
				Phone.passClaim();
			else if (t.gameState == 70)
				Phone.press(Phone.RIGHT_SOFT);
			Phone.ticks(1);
		}
	}

	/** Opens the item window and moves to the owned item id. */
	static void select(int id) {
		Phone.press(Phone.ITEMS);
		// The window opens only when something is owned; with nothing, the loop goes to 69
		// instead.
		assertEquals(64, t.gameState);
		int[][] list = Phone.get(t, "itemCells");
		// Column 2 of each cell holds its item id; at most 12 steps right, and the check after the
		// loop fails if the item is not in the window.
		for (int i = 0; i < 12 && list[(Integer) Phone.get(t, "selectedItem")][2] != id; i++)
			Phone.press(Phone.RIGHT);
		assertEquals(id, list[(Integer) Phone.get(t, "selectedItem")][2]);
	}

	static void use(int id) {
		select(id);
		Phone.press(Phone.FIRE);
	}

	static void own(int... ids) {
		// Writes into the table's own array, so three of each item are owned at once.
		for (int id : ids)
			counts()[id] = 3;
	}

	/** Ends the round as the code's state 0 does after a win: seat 1-4 wins (2 = the player), cannon 0 = self-drawn. */
	static int settle(int winner, int cannon) {
		int before = t.cash;
		t.roundResult = winner;
		Phone.set(t, "dealInSeat", cannon);
		Phone.set(t, "actionStarted", false);
		t.gameState = 0;
		// The settlement is reached once the loop sets actionStarted again, cleared just before.
		Phone.waitFor("the settlement", () -> (Boolean) Phone.get(t, "actionStarted"));
		// state 0 also starts the trial; a new user's first rounds are played without it
		MainMIDlet.trialOn = false;
		// With no card a self-drawn win pays 6 stakes here, 12 with the x2 card and 24 with the x4
		// card.
		return t.cash - before;
	}

	static int stake() {
		return Phone.get(t, "stake");
	}

	@Test
	public void aGiftBoughtInTheShopIsGivenInARoundAndTheOpponentThanksThePlayer() {
		if (GameScreen.state == 1)
			Phone.press(Phone.LEFT_SOFT);
		menu(4);
		ShopTest.choose(8);
		Phone.press(Phone.FIRE, Phone.FIRE); // flowers, $10
		assertEquals(1, counts()[8]);
		Phone.waitFor("the shop", () -> (Byte) Phone.get(t, "shopState") == 0);
		Phone.press(Phone.RIGHT_SOFT);
		firstTurn();
		select(8);
		// Two ticks pass with the window still open and dialog 13 naming the chosen gift.
		Phone.ticks(2);
		assertEquals("the window stays open", 64, t.gameState);
		assertEquals("鲜花", text(dialog(13)));
		Phone.press(Phone.FIRE);
		assertEquals(65, t.gameState);
		Phone.press(Phone.RIGHT, Phone.FIRE);
		assertEquals(66, t.gameState);
		assertEquals(0, counts()[8]);
		String[][] lines = Phone.get(t, "speechLines");
		// The opponent chosen with RIGHT, seatOrder[1], answers in dialog 2 with one of her lines
		// in columns 6 to 8.
		assertTrue(Arrays.asList(lines[t.seatOrder[1]]).subList(6, 9).contains(text(dialog(2))));
		Phone.screen();
		Phone.press(Phone.FIRE);
		assertEquals(21, t.gameState);
	}

	@Test
	public void withNoItemsTheCodesMessageShowsAndPlayGoesOn() {
		firstTurn();
		Arrays.fill(counts(), (byte) 0);
		Phone.press(Phone.ITEMS);
		assertEquals(69, t.gameState);
		// The message in dialog 14 shows after two ticks, then the loop returns to the turn by
		// itself.
		Phone.ticks(2);
		assertEquals("没有道具", text(dialog(14)));
		Phone.waitFor("the turn", () -> t.gameState == 21);
	}

	@Test
	public void seeingTheOpponentsTilesLastsOneTurnOrTheRoundAndTheTwoExcludeEachOther() {
		firstTurn();
		own(0, 1);
		use(0);
		assertEquals(21, t.gameState);
		assertEquals(1, (byte) Phone.get(t, "revealTurns"));
		Phone.screen();
		use(1);
		assertEquals("item 1 is shut out by item 0", 69, t.gameState);
		Phone.ticks(2);
		assertEquals("此道具本局已无法使用！", text(dialog(14)));
		// A refused item returns to the window, not the turn, and its count and item 0's stay as
		// they were.
		Phone.waitFor("the window", () -> t.gameState == 64);
		assertEquals(2, counts()[0]);
		assertEquals(3, counts()[1]);
		Phone.press(Phone.RIGHT_SOFT, Phone.FIRE); // close, discard
		// One turn of seeing ends with the player's discard.
		assertEquals(0, (byte) Phone.get(t, "revealTurns"));

		firstTurn();
		use(1);
		Phone.press(Phone.FIRE);
		// Item 1 sets 99 turns, so it lasts the rest of the round.
		assertEquals(99, (byte) Phone.get(t, "revealTurns"));
	}

	@Test
	public void aChosenTileIsSwappedForOneFromTheWall() {
		firstTurn();
		own(2);
		use(2);
		assertEquals(67, t.gameState);
		Phone.press(Phone.RIGHT);
		int at = Phone.get(t, "handCursor");
		MenuItem chosen = t.handCards[at];
		int wall = t.wallRemaining;
		// The chosen tile goes back and one is drawn from the wall: the hand stays at 14 and the
		// wall is one shorter.
		Phone.press(Phone.FIRE);
		Phone.waitFor("the new draw", () -> t.gameState == 21);
		assertFalse(Arrays.asList(t.handCards).contains(chosen));
		assertEquals(14, t.handCount);
		assertEquals(wall - 1, t.wallRemaining);
		Phone.press(Phone.FIRE);
		assertEquals("the discard after the swap", 13, t.handCount);
	}

	@Test
	public void winTimesFourOrTwoAndTheyExcludeTheOtherRoundItems() {
		firstTurn();
		own(3, 4, 5, 6, 7);
		use(4);
		// With x4 in play, each of these is refused; the window then comes back and is closed.
		for (int id : new int[] { 5, 3, 6, 7 }) {
			use(id);
			assertEquals("item " + id + " after x4", 69, t.gameState);
			Phone.waitFor("the window", () -> t.gameState == 64);
			Phone.press(Phone.RIGHT_SOFT);
		}
		int won = settle(2, 0);
		assertEquals(24 * stake(), won);

		firstTurn();
		use(5);
		won = settle(2, 0);
		assertEquals(12 * stake(), won);
		// x2 doubles the base 6 stakes to 12 and the result text names the card.
		assertTrue(((String) Phone.get(Phone.get(t, "resultText"), "text")).contains("2倍卡生效"));

		firstTurn();
		won = settle(2, 0);
		assertEquals("the card lasts one round", 6 * stake(), won);
	}

	@Test
	public void noLossThisRoundOrTheLossPassedToTheChosenOpponent() {
		firstTurn();
		own(3, 6);
		use(3);
		// Seat 1 wins off the player's discard; item 3 leaves the player's cash unchanged.
		assertEquals(0, settle(1, 2));

		firstTurn();
		use(6);
		assertEquals(65, t.gameState);
		Phone.press(Phone.RIGHT, Phone.FIRE);
		assertEquals(21, t.gameState);
		int blamed = t.seatOrder[1], money = t.characterMoney[blamed];
		assertEquals(0, settle(1, 2));
		// With item 6 the chosen opponent pays the 3 stakes and the player pays nothing.
		assertEquals(money - 3 * stake(), t.characterMoney[blamed]);

		firstTurn();
		// Without a card the player pays 2 stakes for dealing in.
		assertEquals("the cards last one round", -2 * stake(), settle(1, 2));
	}

	@Test
	public void theLuxuryHandDealsAgainOnTheFirstTurnOnly() {
		firstTurn();
		own(3, 7);
		MenuItem[] hand = t.handCards.clone();
		use(7);
		nextTurn();
		// Used on the first turn, item 7 deals a new 14-tile hand and costs one.
		assertEquals(2, counts()[7]);
		assertFalse(Arrays.equals(hand, t.handCards));
		assertEquals(14, t.handCount);
		use(3);
		assertEquals("the luxury hand shuts out items 3-6", 69, t.gameState);
		Phone.waitFor("the window", () -> t.gameState == 64);
		Phone.press(Phone.RIGHT_SOFT, Phone.FIRE);
		assertEquals("the discard from the new hand", 13, t.handCount);

		firstTurn();
		// Discarding at once puts the first turn behind, so item 7 is refused at the next turn and
		// its count stays 2.
		Phone.press(Phone.FIRE);
		nextTurn();
		use(7);
		assertEquals(69, t.gameState);
		Phone.ticks(2);
		assertEquals("第一回合已过，不能使用此道具！", text(dialog(14)));
		assertEquals(2, counts()[7]);
	}
}
