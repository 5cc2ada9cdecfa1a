package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.DialogFrame;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.Resources;
import unnamed.TileDealer;

/**
 * A round at the table as a user plays it: a new game, choosing the three opponents, the deal,
 * the player's turn, the computer seats, the end of a round, the info panel and pausing; then the
 * rules these rest on: which claims the player is offered, the chow choices, the kongs and their
 * replacement draws, ready, whose turn follows a claim, the order of the computer seats' claims
 * and the wall running out.
 */
public class RoundTest {
	private final MahjongTable table = Phone.start();

	/** Hands that neither wait nor claim: East, the player, West, North. */
	private static final String EAST = "258m147p369s1246z", SOUTH = "147m258p369s3567z", WEST = "258m369p147s3567z",
			NORTH = "369m147p258s3567z";

	// ---- reaching the table the way a user does ----

	/** Back to the main menu: the prompt or the choice of opponents is left, a round is paused. */
	private void toMenu() {
		// The prompt and the choice leave by the right soft key. In a round, the sub-state is
		// forced to 21, the player's discard, where the left soft key pauses.
		if (GameScreen.state == 1) {
			if (GameScreen.newGame || table.gameState == 71)
				Phone.press(Phone.RIGHT_SOFT);
			else {
				table.gameState = 21;
				Phone.press(Phone.LEFT_SOFT);
			}
		}
		Phone.entered(0);
	}

	private void pickNewGame() {
		while ((Integer) Phone.get(table, "GameScreen.menuIndex") != 0)
			Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.entered(1);
		assertTrue(GameScreen.newGame);
	}

	/** Menu item 0 (new game), confirmed, up to the choice of opponents. */
	private void newGame() {
		toMenu();
		pickNewGame();
		Phone.press(Phone.FIRE);
		Phone.waitForChoice();
	}

	/** Picks these characters (East, North, West) and waits for the deal; activates if asked. */
	private void choose(int... characters) {
		for (int c : characters) {
			while (table.highlightIndex != c)
				Phone.press(Phone.RIGHT);
			Phone.press(Phone.FIRE);
		}
		Phone.waitFor("the deal", () -> table.gameState != 71 && table.gameState != 72);
		// Sub-state 4 asks for activation. The emulated SMS connection is set to accept, and FIRE
		// sends the messages.
		if (table.gameState == 4) {
			Connection.accept = true;
			Phone.press(Phone.FIRE);
			Phone.waitFor("the activation", () -> table.gameState == 5);
		}
	}

	/** The game loop parked in a dealt round (sub-state 49 does nothing until a key). */
	private void park() {
		// Outside a dealt round (not at the table, or sub-state outside 5-70), a new game is set
		// up first.
		if (GameScreen.state != 1 || table.gameState < 5 || table.gameState > 70) {
			newGame();
			choose(0, 1, 2);
		}
		// This waits until the deal is done and no announcement (59) is running, so parking does
		// not cut one off.
		Phone.waitFor("the round", () -> table.gameState >= 10 && table.gameState != 59);
		table.gameState = 49;
		// Two ticks let the tick that was running when the sub-state was set finish.
		Phone.ticks(2);
	}

	/** Tile ids by kind (123m 45p 9s, 1234567z = E S W N and the dragons), copies not used yet. */
	private int[] ids(String spec, int[] copies) {
		// One id per digit: "123m45p" gives 5.
		int[] out = new int[spec.replaceAll("[mpsz]", "").length()];
		int n = 0;
		for (int i = 0, start = 0; i < spec.length(); i++)
			if (Character.isLetter(spec.charAt(i))) {
				for (int j = start; j < i; j++) {
					// Suit index times 9 plus digit minus 1. For example, 5p gives 1 * 9 + 4 = 13
					// and 1z gives 27.
					int kind = "mpsz".indexOf(spec.charAt(i)) * 9 + spec.charAt(j) - '1';
					// Ids run 1-136, the four copies of a kind 34 apart, so (id - 1) % 34 gives
					// back the kind. The second 5p is 13 + 1 + 34 = 48.
					out[n++] = kind + 1 + 34 * copies[kind]++;
				}
				start = i + 1;
			}
		return out;
	}

	/**
	 * Deals again through the game's own round reset and deal (clearRound, resetWall), from a wall
	 * laid out so that East, the player, West and North get these 13 tiles and the draws come in
	 * the order of wall; the rest of the wall follows in tile order. The loop stays parked.
	 */
	private void deal(String east, String south, String west, String north, String wall) {
		park();
		int[] copies = new int[34];
		// Size 137 so ids 1-136 index directly; slot 0 is unused.
		boolean[] used = new boolean[137];
		short[] order = new short[137];
		int[][] seats = { ids(east, copies), ids(south, copies), ids(west, copies), ids(north, copies) };
		for (int r = 0; r < 13; r++)
			for (int s = 0; s < 4; s++)
				used[order[136 - 4 * r - s] = (short) seats[s][r]] = true;
		int[] draws = ids(wall, copies);
		for (int i = 0; i < draws.length; i++)
			used[order[84 - i] = (short) draws[i]] = true;
		// The free positions, from just below the fixed draws down to 1, take the lowest unused
		// ids.
		for (int p = 84 - draws.length, id = 1; p >= 1; p--) {
			while (used[id])
				id++;
			order[p] = (short) id++;
		}
		// resetWall deals from drawOrder, so the order is set between the two calls.
		Phone.call(table, "clearRound");
		table.drawOrder = order;
		Phone.call(table, "resetWall");
	}

	/** Runs the loop from this sub-state until it stops in another one that waits for a key. */
	private void runFrom(int subState, int until) {
		table.gameState = (byte) subState;
		Phone.waitFor("sub-state " + until, () -> table.gameState == until);
	}

	/** A tile of this kind (see ids) still in the wall. */
	private MenuItem wallTile(String spec) {
		int kind = ids(spec, new int[34])[0] - 1;
		// Positions 1 to wallRemaining - 1 are still to be drawn.
		for (int p = 1; p < table.wallRemaining; p++)
			if ((table.drawOrder[p] - 1) % 34 == kind)
				return table.allTiles[table.drawOrder[p]];
		throw new AssertionError("no " + spec + " left in the wall");
	}

	/** As if the seat before had just discarded this tile (into the pile, as the game does). */
	private void discarded(MenuItem tile) {
		Phone.set(table, "currentTile", tile);
		// offered() takes this entry back off the pile.
		Phone.<int[]>get(table, "discardPile")[table.discardPileSize++] = tile.id;
	}

	/** Moves the cursor onto the player's first tile of this kind and discards it. */
	private void discard(String spec) {
		int kind = ids(spec, new int[34])[0] - 1;
		// The search runs from slot 14, the drawn tile, downward, so the highest slot of that kind
		// is taken. A kind not in the hand runs past slot 0 and throws.
		int at = 14;
		while ((table.handCards[at].id - 1) % 34 != kind)
			at--;
		while ((Integer) Phone.get(table, "handCursor") != at)
			Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
	}

	/** Paints the table as the phone does, but lets an exception through. */
	private void paints() {
		Phone.onPhone(() -> {
			// A fresh graphics is used so paintTable's exceptions reach the test through onPhone.
			GameScreen.graphics = Image.createImage(240, 320).getGraphics();
			Phone.call(table, "paintTable");
		});
	}

	private String text(int dialog) {
		DialogFrame[] dialogs = Phone.get(table, "dialogs");
		return Phone.get(Phone.get(dialogs[dialog], "content"), "text");
	}

	private String line(int seat, int column) {
		// speechLines is indexed by character; seatOrder maps a seat to its character.
		return Phone.<String[][]>get(table, "speechLines")[table.seatOrder[seat]][column];
	}

	private int kind(MenuItem tile) {
		return (tile.id - 1) % 34;
	}

	private int get(String field) {
		Object value = Phone.get(table, field);
		// The fields read here are either byte or int.
		return value instanceof Byte ? (Byte) value : (Integer) value;
	}

	private boolean flag(String field) {
		return Phone.get(table, field);
	}

	// ---- one test for each job ----

	@Test
	public void aNewGameAsksFirstThenResetsTheSaveAndGoesToTheChoiceOfOpponents() {
		toMenu();
		table.cash = 7;
		table.characterMoney[4] = 300;
		Phone.<byte[]>get(table, "itemCounts")[2] = 5;
		// The changed values are saved so that the reset of the save shows.
		Phone.call(table, "saveProgress");
		pickNewGame();
		paints();
		assertTrue(text(0).startsWith("\u65b0\u6e38\u620f\u5c06\u5220\u9664"));
		// the right soft key goes back and keeps the save
		Phone.press(Phone.RIGHT_SOFT);
		Phone.entered(0);
		assertEquals(7, table.cash);
		pickNewGame();
		Phone.press(Phone.FIRE);
		Phone.waitForChoice();
		// the choice screen loaded the save again: it holds the reset values
		assertFalse(GameScreen.newGame);
		// These are the reset values: 50 cash, and 2500 for character 4.
		assertEquals(50, table.cash);
		assertEquals(2500, table.characterMoney[4]);
		assertEquals(0, Phone.<byte[]>get(table, "itemCounts")[2]);
	}

	@Test
	public void threeChosenCharactersTakeTheEastNorthAndWestSeats() {
		newGame();
		paints();
		// -1 marks an empty seat.
		assertArrayEquals(new byte[] { -1, -1, -1 }, table.seatOrder);
		while (table.highlightIndex != 5)
			Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE, Phone.FIRE);
		// a character already seated cannot be taken twice
		assertArrayEquals(new byte[] { 5, -1, -1 }, table.seatOrder);
		// The search starts from highlight 5, where the first pick left it.
		choose(0, 3);
		assertArrayEquals(new byte[] { 5, 0, 3 }, table.seatOrder);
		Phone.waitFor("the greetings", () -> table.gameState == 6);
		// East's hand is character 5's, North's (seatOrder[1]) 0's and West's 3's, with her money
		assertEquals(5, table.eastPlayer.characterId);
		assertEquals(0, table.northPlayer.characterId);
		assertEquals(3, table.westPlayer.characterId);
		assertEquals(table.characterMoney[3], table.westPlayer.money);
	}

	@Test
	public void theDealGivesThirteenTilesToEachSeatThenTheOpponentsGreetAndThePlayerDraws() {
		newGame();
		choose(2, 4, 1);
		Phone.waitFor("the player's first draw", () -> table.gameState == 21 || table.gameState == 60);
		for (PlayerState seat : new PlayerState[] { table.eastPlayer, table.westPlayer, table.northPlayer }) {
			assertEquals(13, seat.handCount);
			assertEquals(13, MahjongTable.countTiles(seat.hand));
		}
		assertEquals(14, table.handCount);
		assertEquals(14, MahjongTable.countTiles(table.handCards));
		assertEquals(84, table.wallRemaining);
		// East, North and West each said one of their first two lines, in dialogs 1, 2 and 3
		for (int seat = 0; seat < 3; seat++)
			assertTrue(text(seat + 1), text(seat + 1).equals(line(seat, 0)) || text(seat + 1).equals(line(seat, 1)));
		paints();
	}

	@Test
	public void thePlayerDrawsMovesTheCursorOverTheHandAndDiscardsTheChosenTile() {
		deal(EAST, SOUTH, WEST, NORTH, "5s");
		runFrom(20, 21);
		assertEquals(84, table.wallRemaining);
		assertEquals(14, table.handCount);
		MenuItem drawn = table.handCards[14];
		// Kind 22 is 5s: 2 * 9 + 4.
		assertEquals(22, kind(drawn));
		assertEquals(14, get("handCursor"));
		Phone.press(Phone.LEFT);
		assertEquals(13, get("handCursor"));
		// the table draws the chosen tile, the last of the thirteen, raised
		paints();
		// The lift is a quarter of the row's tile height.
		int raised = get("rowTileHeight") >> 2;
		assertTrue(raised > 0);
		// The lift animates, so the test waits for it to reach the full height.
		Phone.waitFor("the chosen tile raised", () -> get("tileLift") == raised);
		// from the last tile the cursor wraps to the first, and back
		Phone.press(Phone.RIGHT, Phone.RIGHT);
		assertEquals(1, get("handCursor"));
		Phone.press(Phone.LEFT, Phone.LEFT);
		MenuItem chosen = table.handCards[13];
		Phone.press(Phone.FIRE);
		assertEquals(1, table.discardPileSize);
		assertEquals(chosen.id, Phone.<int[]>get(table, "discardPile")[0]);
		assertEquals(13, table.handCount);
		assertFalse(Arrays.asList(table.handCards).contains(chosen));
		assertTrue(Arrays.asList(table.handCards).contains(drawn));
	}

	@Test
	public void theComputerSeatsDrawDiscardDeclareReadyAndClaimWithAnAnnouncement() {
		// East draws 9p, throws its lone East wind and waits on 1p or 9p
		deal("123m456m789m119p1z", SOUTH, WEST, "369m147p258s3367z", "9p2s");
		// Sub-state 10 is East's draw; 59 is the announcement.
		runFrom(10, 59);
		Phone.waitFor("the portrait", () -> flag("actionStarted"));
		// Action types seen here: 0 chow, 1 pong, 2 kong, 3 ready. The announcing seat is 0 for
		// East, 1 for North, 2 for West.
		assertEquals(3, get("actionType"));
		assertEquals(0, get("announceSeat"));
		assertTrue(table.eastPlayer.isRiichi);
		// 28 is the first East wind's id: 27 + 1.
		assertEquals(28, Phone.<int[]>get(table, "discardPile")[0]);
		assertEquals(13, table.eastPlayer.handCount);
		paints();
		// the player throws the West wind, which North pongs before West can draw
		Phone.waitFor("the player's discard", () -> table.gameState == 21);
		discard("3z");
		Phone.waitFor("North's announcement", () -> table.gameState == 59 && flag("actionStarted"));
		assertEquals(1, get("actionType"));
		assertEquals(1, get("announceSeat"));
		assertEquals(3, table.northPlayer.meldTileCount);
		paints();
		Phone.waitFor("East's draw", () -> table.gameState == 10);
		assertEquals(13, table.northPlayer.handCount);
		// West was skipped: she never drew.
		assertEquals(0, table.westPlayer.tilesDrawn);
		assertEquals(2, table.discardPileSize);
	}

	@Test
	public void aComputerSeatAddsTheFourthToItsPongAnnouncesTheKongAndDrawsAgain() {
		// the player throws 5p and East pongs it; East's next draw is the fourth
		deal("55p258m369s12467z", SOUTH, WEST, NORTH, "9m9m9m1s5p");
		runFrom(20, 21);
		discard("5p");
		Phone.waitFor("East's pong", () -> table.gameState == 59);
		assertEquals(0, get("announceSeat"));
		assertEquals(1, get("actionType"));
		Phone.waitFor("the player's turn", () -> table.gameState == 21);
		Phone.press(Phone.FIRE);
		// nextState 10 means East draws again after the kong.
		Phone.waitFor("East's kong", () -> table.gameState == 59 && get("nextState") == 10);
		assertEquals(2, get("actionType"));
		assertEquals(1, table.eastPlayer.kongCount);
		// Kind 13 is 5p.
		assertEquals(13, kind(table.eastPlayer.melds[1]));
		assertEquals(3, table.eastPlayer.meldTileCount);
		Phone.waitFor("East's replacement draw and discard", () -> table.gameState == 12 || table.gameState == 13);
		assertEquals(13, MahjongTable.countTiles(table.eastPlayer.hand));
		// North takes the player's 5p to her three: the turn counter steps as on the other kongs
		deal(EAST, SOUTH, WEST, "555p369m258s3567z", "5s");
		runFrom(20, 21);
		int counter = table.wallTail;
		discard("5p");
		// nextState 40 is North's draw.
		Phone.waitFor("North's kong", () -> table.gameState == 59 && get("nextState") == 40);
		assertEquals(2, get("actionType"));
		assertEquals(counter + 1, table.wallTail);
	}

	@Test
	public void aSelfDrawnWinEndsTheRoundWithTheResult() {
		// The hand waits on 3p, and the wall gives it as the player's draw.
		deal(EAST, "123m456m789m12p55s", WEST, NORTH, "3p");
		runFrom(20, 60);
		assertTrue(flag("canWin"));
		// Claim choice 4 is the win. Round result 2 is the player's win.
		assertEquals(4, get("claimResult"));
		paints();
		Phone.press(Phone.FIRE);
		assertEquals(48, table.gameState);
		assertEquals(2, table.roundResult);
		Phone.waitFor("the win", () -> flag("actionStarted"));
		paints();
		// a losing opponent speaks her fifth line, then a key shows the result
		Phone.waitFor("the loser's line", () -> table.gameState == 49);
		int loser = get("loserRival");
		// Dialogs 1-3 hold the seats' lines, so seat + 1; column 4 is the fifth line.
		assertEquals(line(loser, 4), text(loser + 1));
		paints();
		Phone.press(Phone.FIRE);
		Phone.waitFor("the result", () -> table.gameState == 0 && flag("actionStarted"));
		// dealInSeat 0 means self-drawn.
		assertEquals(0, get("dealInSeat"));
		paints();
	}

	@Test
	public void theInfoPanelAndAPauseComeBackToTheSameRoundAndARestartToTheChoiceOfOpponents() {
		deal(EAST, SOUTH, WEST, NORTH, "5s");
		runFrom(20, 21);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the info panel", () -> table.gameState == 70);
		paints();
		Phone.press(Phone.FIRE);
		Phone.waitFor("the round", () -> table.gameState == 21);
		MenuItem[] hand = table.handCards.clone();
		Phone.press(Phone.LEFT_SOFT);
		Phone.entered(0);
		// inGame stays true while paused, and the menu highlights item 1, continue.
		assertTrue(GameScreen.inGame);
		assertEquals(1, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the table again", () -> GameScreen.state == 1 && table.sideTiles != null);
		assertNotNull(Resources.gameImages);
		assertEquals(21, table.gameState);
		assertArrayEquals(hand, table.handCards);
		paints();
		Phone.press(Phone.FIRE);
		// the panel opened during East's discard: the round waits for it and East throws once
		Phone.waitFor("East's discard", () -> table.gameState == 11);
		// The panel is opened while East's discard is under way.
		Phone.ticks(8);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the info panel", () -> table.gameState == 70);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the player's turn", () -> table.gameState == 21);
		// 13 in hand means East threw only once.
		assertEquals(13, MahjongTable.countTiles(table.eastPlayer.hand));
		assertEquals(14, MahjongTable.countTiles(table.handCards));
		// a new start of the program: the pause saved the money, continue chooses opponents again
		table.gameState = 21;
		Phone.press(Phone.LEFT_SOFT);
		Phone.entered(0);
		int saved = table.cash;
		// This changes cash in memory only. Continuing reloads the saved value.
		table.cash = saved + 100;
		GameScreen.inGame = false;
		// Together with inGame false, this is how a fresh program start looks.
		Phone.set(table, "savedState", (byte) -1);
		Phone.press(Phone.FIRE);
		Phone.waitForChoice();
		assertEquals(saved, table.cash);
		assertArrayEquals(new byte[] { -1, -1, -1 }, table.seatOrder);
		paints();
	}

	// ---- the rules ----

	/** The claims offered when the seat before discards this tile and the loop runs this sub-state. */
	private String offered(int subState, String tile) {
		// The loop is parked so that the options and the discard are set with no tick in between.
		table.gameState = 49;
		Phone.ticks(2);
		Phone.call(table, "clearClaimOptions");
		discarded(wallTile(tile));
		table.gameState = (byte) subState;
		Phone.waitFor("the claim check", () -> table.gameState != subState);
		// Sub-state 60 means something is offered. chowOptions is read as a number, so leading
		// zeros drop.
		String offer = table.gameState != 60 ? "none"
				: get("chowOptions") + (flag("canPong") ? " pong" : "") + (flag("canKong") ? " kong" : "");
		table.gameState = 49;
		table.discardPileSize--;
		return offer;
	}

	@Test
	public void chowOnlyAfterEastPongAfterAnyoneKongWithThreeAndAfterReadyOnlyKong() {
		deal(EAST, "1245m555p369s157z", WEST, NORTH, "");
		// East's 3m: three runs (1-2-3, 2-3-4, 3-4-5); West's or North's: none
		assertEquals("111", offered(17, "3m"));
		assertEquals("none", offered(36, "3m"));
		assertEquals("0 pong kong", offered(17, "5p"));
		assertEquals("0 pong kong", offered(36, "5p"));
		// after North's discard three in hand are offered only the pong
		assertEquals("0 pong", offered(45, "5p"));
		table.isRiichi = true;
		// After ready only the kong is still offered.
		assertEquals("0 kong", offered(17, "5p"));
		assertEquals("none", offered(17, "3m"));
	}

	@Test
	public void aChowWithSeveralRunsIsChosenFromTheListAndEndsTheOtherOffers() {
		deal(EAST, "123345m369s1357z", WEST, NORTH, "");
		discarded(wallTile("3m"));
		runFrom(17, 60);
		assertEquals(111, get("chowOptions"));
		assertTrue(flag("canPong"));
		Phone.press(Phone.FIRE);
		assertEquals(61, table.gameState);
		paints();
		// the middle run, 2-3-4
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(21, table.gameState);
		assertEquals(3, table.meldTileCount);
		assertEquals(14, table.handCount);
		MenuItem[] run = { table.handCards[1], table.handCards[2], table.handCards[3] };
		// Kinds 1, 2 and 3 are 2m, 3m and 4m.
		assertEquals("1 2 3", kind(run[0]) + " " + kind(run[1]) + " " + kind(run[2]));
		assertTrue(run[0].melded && run[1].melded && run[2].melded);
		assertFalse("the pong is no longer offered", flag("canPong"));
		// a single run is taken at once, and the kong offered with it ends too
		deal(EAST, "12333m9p369s1357z", WEST, "469m147p258s3567z", "");
		discarded(wallTile("3m"));
		runFrom(17, 60);
		assertEquals(1, get("chowOptions"));
		assertTrue(flag("canKong"));
		Phone.press(Phone.FIRE);
		assertEquals(21, table.gameState);
		assertEquals(3, table.meldTileCount);
		assertFalse("the kong is no longer offered", flag("canKong"));
	}

	@Test
	public void eachKindOfKongIsFollowedByAReplacementDraw() {
		// the fourth drawn to three in hand: a concealed kong
		deal(EAST, "111m258p369s1357z", WEST, NORTH, "1m9m");
		runFrom(20, 60);
		assertEquals(2, get("claimResult"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the replacement draw", () -> table.gameState == 21);
		assertEquals(1, table.kongCount);
		// Meld type 1 is concealed; 2 is exposed, added kongs included.
		assertEquals(1, table.meldTypes[1]);
		assertEquals(0, kind(table.melds[1]));
		// Kind 8 is 9m.
		assertEquals(8, kind(table.handCards[14]));
		// Two draws taken from 85.
		assertEquals(83, table.wallRemaining);
		// a discarded fourth to three in hand: an exposed kong that takes it from the pile
		deal(EAST, "555p147m369s1357z", WEST, NORTH, "9m");
		MenuItem fourth = wallTile("5p");
		discarded(fourth);
		runFrom(17, 60);
		// Two moves take the cursor from the first choice to the kong.
		Phone.press(Phone.RIGHT, Phone.RIGHT);
		assertEquals(2, get("claimResult"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the replacement draw", () -> table.gameState == 21);
		assertSame(fourth, table.melds[1]);
		assertEquals(2, table.meldTypes[1]);
		assertEquals(0, table.discardPileSize);
		// The kong took the pile's tile, so only the replacement came from the wall: 85 to 84.
		assertEquals(84, table.wallRemaining);
		// the fourth drawn to a pong: an added kong, and the pile keeps the player's discard
		deal(EAST, "55p147m369s13567z", WEST, NORTH, "5p9m");
		discarded(wallTile("5p"));
		runFrom(36, 60);
		// One FIRE pongs West's 5p, the other discards.
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitFor("West's turn", () -> table.gameState == 30);
		runFrom(20, 60);
		assertEquals(2, get("claimResult"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the replacement draw", () -> table.gameState == 21);
		assertEquals(2, table.meldTypes[1]);
		// The ponged 5p left the pile; the player's discard stays.
		assertEquals(1, table.discardPileSize);
		// The drawn 5p and its replacement: 85 to 83.
		assertEquals(83, table.wallRemaining);
		assertEquals(3, table.meldTileCount);
		assertEquals(14, table.handCount);
		// at the result four melds are laid out beside their tiles, the fourth too
		MenuItem[] hand = table.handCards, melds = { null, hand[1], hand[2], hand[3], hand[4] };
		int column = hand[5].screenY;
		TileDealer.updateTilePositions(melds, hand);
		// The fourth tile sits at the hand's column less 2.
		assertEquals(column - 2, melds[4].screenY);
	}

	@Test
	public void readyAfterADiscardLeavesOnlyTheDrawnTileToThrow() {
		// Throwing 9s leaves 1123p.
		deal(EAST, "123m456m789m112p9s", WEST, NORTH, "3p7z");
		runFrom(20, 21);
		discard("9s");
		assertEquals(60, table.gameState);
		assertTrue(flag("canReady"));
		assertEquals(3, get("claimResult"));
		// 1123p waits on two kinds, 1p and 4p
		assertEquals(2, TileDealer.countWinningTiles(table.handCards));
		Phone.press(Phone.FIRE);
		assertTrue(table.isRiichi);
		Phone.waitFor("West's turn", () -> table.gameState == 30);
		runFrom(20, 21);
		MenuItem drawn = table.handCards[14];
		// After ready the cursor stays on slot 14: only the drawn tile can be thrown.
		Phone.press(Phone.LEFT);
		assertEquals(14, get("handCursor"));
		Phone.press(Phone.FIRE);
		assertEquals(drawn.id, Phone.<int[]>get(table, "discardPile")[table.discardPileSize - 1]);
		assertEquals(13, table.handCount);
	}

	@Test
	public void afterThePlayersPongThePlayPassesToTheSeatAfterHer() {
		// West throws 5p: the player pongs and discards, then West draws, not North
		deal(EAST, "55p147m369s13567z", WEST, NORTH, "");
		discarded(wallTile("5p"));
		runFrom(36, 60);
		Phone.press(Phone.FIRE);
		assertEquals(21, table.gameState);
		assertEquals(14, table.handCount);
		Phone.press(Phone.FIRE);
		// Sub-state 30 is West's draw; 40 is North's.
		Phone.waitFor("the next draw", () -> table.gameState == 30 || table.gameState == 40);
		assertEquals(30, table.gameState);
		// a pong of a kind that also stands in her chow takes the loose tiles, not the chow's
		deal(EAST, "3555p147m369s157z", WEST, NORTH, "");
		discarded(wallTile("4p"));
		runFrom(17, 60);
		Phone.press(Phone.FIRE);
		discard("1z");
		Phone.waitFor("West's turn", () -> table.gameState == 30);
		table.gameState = 49;
		Phone.ticks(2);
		Phone.call(table, "clearClaimOptions");
		discarded(wallTile("5p"));
		runFrom(36, 60);
		Phone.press(Phone.FIRE);
		assertEquals(21, table.gameState);
		// Six melded: the chow's three plus the pong's three.
		assertEquals(6, table.meldTileCount);
		for (int i = 1; i <= 6; i++)
			assertTrue(i + " melded", table.handCards[i].melded);
		// Slot 6 holds kind 13, the pong's 5p.
		assertEquals(13, kind(table.handCards[6]));
		assertEquals(14, MahjongTable.countTiles(table.handCards));
	}

	@Test
	public void theComputerSeatsClaimTheWinFirstThenThePongThenTheNextSeatsChow() {
		// the player throws 3m: East waits on it, North holds two, West holds 4m 5m
		String player = "3m147p258s1357z99s", west = "458m369p147s3567z";
		// East's 12m waits on 3m. North holds 33m, and West holds 45m.
		deal("12m456m789p111s99s", player, west, "339m147p258s3567z", "2p");
		runFrom(20, 21);
		discard("3m");
		Phone.waitFor("a claim", () -> table.gameState == 48 || table.gameState == 59);
		assertEquals(48, table.gameState);
		// Round result 1 is East's win; dealInSeat 2 is the player.
		assertEquals(1, table.roundResult);
		assertEquals(2, get("dealInSeat"));
		// With 14m East no longer waits, so North's pong (seat 1) comes next.
		deal("14m456m789p111s99s", player, west, "339m147p258s3567z", "2p");
		runFrom(20, 21);
		discard("3m");
		Phone.waitFor("a claim", () -> table.gameState == 59);
		assertEquals(1, get("announceSeat"));
		assertEquals(1, get("actionType"));
		// North without the pair leaves West's chow, action 0.
		deal("14m456m789p111s99s", player, west, "369m147p258s3567z", "2p");
		runFrom(20, 21);
		discard("3m");
		Phone.waitFor("a claim", () -> table.gameState == 59);
		assertEquals(2, get("announceSeat"));
		assertEquals(0, get("actionType"));
		assertEquals(3, table.westPlayer.meldTileCount);
		// Sub-state 32 is West's discard.
		Phone.waitFor("West's discard after her chow", () -> table.gameState == 32);
	}

	@Test
	public void theWallHoldsEightyFourDrawsAndTheNextDrawEndsTheRoundDrawn() {
		deal(EAST, SOUTH, WEST, NORTH, "5s");
		// 52 dealt from drawOrder[136] down to [85]; draws take [84] down to [1]
		assertEquals(85, table.wallRemaining);
		// With 2, the player's draw takes drawOrder[1], the last in the wall. The next draw finds
		// it empty and the round ends drawn, with result 5.
		table.wallRemaining = 2;
		runFrom(20, 21);
		assertSame(table.allTiles[table.drawOrder[1]], table.handCards[14]);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the drawn game", () -> table.gameState == 50);
		assertEquals(5, table.roundResult);
		assertEquals(0, table.wallRemaining);
		assertEquals(13, MahjongTable.countTiles(table.westPlayer.hand));
		Phone.waitFor("a line on the drawn game", () -> flag("actionStarted"));
		int speaker = get("winnerRival");
		assertEquals(line(speaker, 5), text(speaker + 1));
		paints();
		Phone.waitFor("the result", () -> table.gameState == 0 && flag("actionStarted"));
		paints();
	}
}
