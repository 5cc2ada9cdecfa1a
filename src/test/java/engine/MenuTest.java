package engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.DialogFrame;
import unnamed.Scene;

/** The main menu and the screens it opens, played through the keys. */
public class MenuTest {
	/**
	 * start returns the same running table for every instance.
	 */
	private final MahjongTable table = Phone.start();

	/** Holds a key down until the condition holds, as the screen polls it each tick. */
	private void hold(int key, String what, Phone.Condition condition) {
		// The key is not released, so the screen keeps scrolling on each tick until the condition
		// holds.
		table.keyPressed(key);
		Phone.waitFor(what, condition);
		table.keyReleased(key);
	}

	@Test
	public void upAndDownWrapOverElevenItemsAndEachOpensItsScreen() {
		while ((Integer) Phone.get(table, "GameScreen.menuIndex") != 0)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(10, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		Phone.press(Phone.DOWN);
		assertEquals(0, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		// item: screen state; the right soft key comes back to the menu from each
		int[][] screens = { { 2, 10 }, { 3, 2 }, { 4, 8 }, { 5, 3 }, { 6, 9 }, { 7, 7 }, { 8, 4 }, { 0, 1 }, { 1, 1 } };
		for (int[] s : screens) {
			Phone.open(s[0], s[1]);
			Phone.screen();
			Phone.press(Phone.RIGHT_SOFT);
			Phone.entered(0);
			// every later return highlights item 1
			assertEquals(1, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		}
		// Item 9's web prompt returns to the menu on the right soft key. Item 10 is left out
		// because there the same key quits.
		Phone.open(9, 11);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.entered(0);
	}

	@Test
	public void settingsChangeTheVolumeKeptOrCancelled() {
		Phone.open(3, 2);
		int start = GameScreen.volume;
		// Each step is 20: three rights and one left add 40, which needs the start to be 60 or
		// less.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
		assertEquals(start + 40, GameScreen.volume);
		Phone.press(Phone.LEFT_SOFT);
		Phone.entered(0);
		assertEquals(start + 40, GameScreen.volume);
		Phone.open(3, 2);
		for (int i = 0; i < 6; i++)
			Phone.press(Phone.RIGHT);
		// Six more steps from start + 40 stop at 100.
		assertEquals(100, GameScreen.volume);
		// The right soft key drops the change, so the volume kept earlier stays.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.entered(0);
		assertEquals(start + 40, GameScreen.volume);
	}

	/** Help's text is longer than its box; the about text fits, so it stays put. */
	@Test
	public void helpAndAboutScroll() {
		// Each row holds the menu item, the screen state and the index of its dialog.
		int[][] screens = { { 5, 3, 5 }, { 8, 4, 6 } };
		for (int[] s : screens) {
			Phone.open(s[0], s[1]);
			Phone.screen();
			Scene text = Phone.get(((DialogFrame[]) Phone.get(table, "dialogs"))[s[2]], "content");
			assertEquals(0, text.scrollOffset);
			hold(Phone.DOWN, "screen " + s[1] + " to scroll to the end", text::isAtBottom);
			// Only help (screen 3) has moved.
			assertEquals(s[1] == 3, text.scrollOffset > 0);
			hold(Phone.UP, "screen " + s[1] + " to scroll back up", text::isAtTop);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.entered(0);
		}
	}

	@Test
	public void fanListScrollsItsSixtyRows() {
		Phone.open(6, 9);
		Phone.screen();
		// 70 presses are more than the 60 rows: the cursor stops at row 59 and does not wrap.
		for (int i = 0; i < 70; i++)
			Phone.press(Phone.DOWN);
		assertEquals(59, (byte) (Byte) Phone.get(table, "fanRow"));
		int rows = (Byte) Phone.get(table, "fanRowsShown");
		// At the end the window shows the last rows: the first one shown is 60 minus the rows
		// shown.
		assertEquals(60 - rows, (byte) (Byte) Phone.get(table, "firstFanRow"));
		Phone.screen();
		Phone.press(Phone.UP);
		assertEquals(58, (byte) (Byte) Phone.get(table, "fanRow"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.entered(0);
	}
}
