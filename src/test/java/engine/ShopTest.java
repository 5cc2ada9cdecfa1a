/*
 * Drives the item shop with key presses on one table started once for the class. The helpers read
 * its cursor, shop mode, dialog-8 message and item counts by reflection. Each test opens the shop
 * from menu item 4 and returns to the main menu with the right soft key, so the next test finds
 * the shared table at the menu.
 */
package engine;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/** The item shop, main-menu item 4 (state 8). */
public class ShopTest {
	static MahjongTable t = Phone.start();

	static int selected() {
		return Phone.get(t, "selectedItem");
	}

	static byte mode() {
		return Phone.get(t, "shopState");
	}

	static String message() {
		return ItemsTest.text(((unnamed.DialogFrame[]) Phone.get(t, "dialogs"))[8]);
	}

	static byte[] counts() {
		return Phone.get(t, "itemCounts");
	}

	static void choose(int item) {
		// Items alternate between two columns by parity. For example, choose(9) from 0 presses
		// RIGHT once to reach 1, then DOWN to 3, 5, 7 and 9.
		if (selected() % 2 != item % 2)
			Phone.press(Phone.RIGHT);
		while (selected() != item)
			Phone.press(Phone.DOWN);
	}

	@Test
	public void anItemIsBoughtWithGameCoinsCountedAndSaved() throws IOException {
		ItemsTest.menu(4);
		Phone.screen();
		choose(9);
		Phone.press(Phone.FIRE);
		assertEquals("此道具需要花费10游戏币购买，是否确认购买？", message());
		Phone.press(Phone.FIRE);
		assertEquals("购买成功", message());
		assertEquals(1, counts()[9]);
		// A new player's 50 coins minus the price of 10.
		assertEquals(40, t.cash);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(SaveTest.record()));
		assertEquals(40, saved.readInt());
		// Skips the six opponents' money, then the album, item-coin and bankrupt ints, then items
		// 0 to 8, so the next byte is item 9's count.
		saved.skipBytes(6 * 4 + 3 * 4 + 9);
		assertEquals(1, saved.readByte());
		Phone.waitFor("the list", () -> mode() == 0);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0);
	}

	@Test
	public void theCursorMovesOverTwoColumnsOfSixWithWrap() {
		ItemsTest.menu(4);
		int[][] cells = Phone.get(t, "itemCells");
		assertEquals("rows an icon apart", unnamed.Resources.faceImages[5].getHeight() + 4, cells[2][1] - cells[0][1]);
		choose(0);
		// UP from the top row wraps to the bottom row, 10, and RIGHT from the right column wraps
		// back to the left.
		Phone.press(Phone.UP);
		assertEquals(10, selected());
		Phone.press(Phone.RIGHT);
		assertEquals(11, selected());
		Phone.press(Phone.RIGHT);
		assertEquals(10, selected());
		// LEFT from 10 wraps to 11, and DOWN from the bottom row wraps to the top row at 1.
		Phone.press(Phone.LEFT, Phone.DOWN);
		assertEquals(1, selected());
		Phone.press(Phone.DOWN);
		assertEquals(3, selected());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0);
	}

	@Test
	public void itemCoinPricesNeedEnoughItemCoinsAndCountsStopAt99() {
		ItemsTest.menu(4);
		// Exactly enough for item 7's price, so the purchase empties the item coins.
		t.itemCoins = 100;
		choose(7);
		Phone.press(Phone.FIRE);
		assertEquals("此道具需要花费100道具币购买，是否确认购买？", message());
		Phone.press(Phone.FIRE);
		assertEquals(0, t.itemCoins);
		assertEquals(1, counts()[7]);
		Phone.waitFor("the list", () -> mode() == 0);

		choose(0);
		// With no item coins left, confirming item 0 ends in mode 2 with a prompt, and the count
		// stays 0.
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(2, mode());
		assertEquals(((String[]) Phone.get(t, "promptMessages"))[4], message());
		assertEquals(0, counts()[0]);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, mode());

		t.cash = 100;
		// A count already at 99 stops the purchase in mode 1, and neither the count nor the cash
		// changes.
		counts()[8] = 99;
		choose(8);
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(1, mode());
		assertEquals(99, counts()[8]);
		assertEquals(100, t.cash);
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0);
	}
}
