package engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.DialogFrame;
import unnamed.Scene;

/** The main menu and the screens it opens, played through the keys. */
public class MenuTest {
	private final MahjongTable table = Phone.start();

	private void openItem(int item) {
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
		for (int i = 0; (Integer) Phone.get(table, "GameScreen.menuIndex") != item; i++) {
			if (i > 11)
				throw new AssertionError("menu stuck at " + Phone.get(table, "GameScreen.menuIndex") + ", state " + GameScreen.state);
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	/** Holds a key down until the condition holds, as the screen polls it each tick. */
	private void hold(int key, String what, Phone.Condition condition) {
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
			openItem(s[0]);
			Phone.waitFor("screen " + s[1], () -> GameScreen.state == s[1] && Phone.idle());
			Phone.screen();
			Phone.press(Phone.RIGHT_SOFT);
			Phone.waitFor("the menu after screen " + s[1], () -> GameScreen.state == 0);
			// every later return highlights item 1
			assertEquals(1, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		}
		openItem(9);
		Phone.waitFor("the web prompt", () -> GameScreen.state == 11);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu after the web prompt", () -> GameScreen.state == 0);
	}

	@Test
	public void settingsChangeTheVolumeKeptOrCancelled() {
		openItem(3);
		Phone.waitFor("settings", () -> GameScreen.state == 2 && Phone.idle());
		int start = GameScreen.volume;
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
		assertEquals(start + 40, GameScreen.volume);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
		assertEquals(start + 40, GameScreen.volume);
		openItem(3);
		Phone.waitFor("settings", () -> GameScreen.state == 2 && Phone.idle());
		for (int i = 0; i < 6; i++)
			Phone.press(Phone.RIGHT);
		assertEquals(100, GameScreen.volume);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
		assertEquals(start + 40, GameScreen.volume);
	}

	/** Help's text is longer than its box; the about text fits, so it stays put. */
	@Test
	public void helpAndAboutScroll() {
		int[][] screens = { { 5, 3, 5 }, { 8, 4, 6 } };
		for (int[] s : screens) {
			openItem(s[0]);
			Phone.waitFor("screen " + s[1], () -> GameScreen.state == s[1] && Phone.idle());
			Phone.screen();
			Scene text = Phone.get(((DialogFrame[]) Phone.get(table, "dialogs"))[s[2]], "content");
			assertEquals(0, text.scrollOffset);
			hold(Phone.DOWN, "screen " + s[1] + " to scroll to the end", text::isAtBottom);
			assertEquals(s[1] == 3, text.scrollOffset > 0);
			hold(Phone.UP, "screen " + s[1] + " to scroll back up", text::isAtTop);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
		}
	}

	@Test
	public void fanListScrollsItsSixtyRows() {
		openItem(6);
		Phone.waitFor("the fan list", () -> GameScreen.state == 9 && Phone.idle());
		Phone.screen();
		for (int i = 0; i < 70; i++)
			Phone.press(Phone.DOWN);
		assertEquals(59, (byte) (Byte) Phone.get(table, "colorIndex"));
		int rows = (Byte) Phone.get(table, "fadeMode");
		assertEquals(60 - rows, (byte) (Byte) Phone.get(table, "fadeDirection"));
		Phone.screen();
		Phone.press(Phone.UP);
		assertEquals(58, (byte) (Byte) Phone.get(table, "colorIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
	}
}
