package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The SMS purchases and the trial gate, played through the keys. The SMS service stand-in
 * refuses every send unless a test sets Connection.accept, so each job is tried unpaid first and
 * then paid.
 */
public class SmsTest {
	/**
	 * The reply shown whenever a send is refused. The stub refuses every send until a test sets
	 * Connection.accept.
	 */
	private static final String FAILED = "短信购买失败";

	/**
	 * Connection's fields are static, so they are reset here. Otherwise an accepting test would
	 * pay for the next one, and the outbox counts would not start at zero.
	 */
	@After
	public void unpaid() {
		Connection.accept = false;
		Connection.outbox.clear();
	}

	@Test
	public void buyCoins() throws Exception {
		MahjongTable table = Phone.start();
		Phone.open(2, 10);
		int[] before = saved();
		Phone.press(Phone.FIRE);
		Phone.waitFor("the reply", () -> FAILED.equals(text(Phone.get(table, "messageBox"))));
		// A refused send changes neither balance.
		assertEquals(before[0], table.cash);
		assertEquals(before[1], table.itemCoins);

		Connection.accept = true;
		// The offer list has to be back at faceIndex 0 before the next press, so that the press
		// lands on the first offer.
		Phone.waitFor("the offers", () -> Phone.<Byte>get(table, "faceIndex") == 0);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the reply", () -> "成功购买200游戏币!".equals(text(Phone.get(table, "messageBox"))));
		Phone.waitFor("the offers", () -> Phone.<Byte>get(table, "faceIndex") == 0);
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.waitFor("the reply", () -> "成功购买200道具币!".equals(text(Phone.get(table, "messageBox"))));
		assertEquals(before[0] + 200, saved()[0]);
		assertEquals(before[1] + 200, saved()[1]);
		// Two paid purchases of 200 coins make 4 messages, two per purchase. The refused attempt
		// is not recorded.
		assertEquals(4, Connection.outbox.size());
		assertEquals("YOUR_SMS_NUMBER", Connection.outbox.get(0).address);
		assertEquals("YOUR_APP_ID", Connection.outbox.get(0).text);
		Phone.waitFor("the offers", () -> Phone.<Byte>get(table, "faceIndex") == 0);
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void shopAndAlbumOffersWhenShortOfCoins() throws Exception {
		MahjongTable table = Phone.start();
		// The shop: item 0 costs 10 item coins, item 8 costs 10 game coins.
		Phone.open(4, 8);
		table.itemCoins = 5;
		table.cash = 5;
		// With 5 coins against a price of 10, buying opens the SMS offer instead.
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals("您买不起它，您的口袋没有足够的道具币。只需发送短信秘籍2条（1元/条，共2元，不含通信费）即可获得200道具币。是否发送？",
				text(dialog(table, 8)));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the reply", () -> FAILED.equals(text(dialog(table, 8))));
		assertEquals(5, table.itemCoins);

		Connection.accept = true;
		Phone.waitFor("the item list", () -> Phone.<Byte>get(table, "shopState") == 0);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
		Phone.waitFor("the reply", () -> "短信购买成功".equals(text(dialog(table, 8))));
		// The game-coin offer adds 200 to the 5 coins: 5 + 200 = 205.
		assertEquals(205, saved()[0]);
		assertEquals(205, table.cash);
		// One paid purchase, two messages.
		assertEquals(2, Connection.outbox.size());
		Phone.waitFor("the item list", () -> Phone.<Byte>get(table, "shopState") == 0);
		Phone.press(Phone.RIGHT_SOFT);

		// The album: the first photo of the first beauty costs 100 item coins.
		Connection.accept = false;
		Phone.open(7, 7);
		table.itemCoins = 5;
		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		// With 5 item coins against a price of 100, the buy goes to the offer, state 5.
		assertEquals(5, table.albumState);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the reply", () -> FAILED.equals(text(dialog(table, 12))));
		assertEquals(5, table.itemCoins);

		Connection.accept = true;
		Phone.waitFor("the photos", () -> table.albumState == 1);
		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		Phone.waitFor("the reply", () -> "短信购买成功".equals(text(dialog(table, 12))));
		// Only the SMS coins are added: 5 + 200 = 205.
		assertEquals(205, table.itemCoins);
		assertEquals(205, saved()[1]);
		Phone.waitFor("the photos", () -> table.albumState == 1);
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
	}

	@Test
	public void trialGateAfterTheFreeRound() throws Exception {
		MahjongTable table = Phone.start();
		// The run's first round is dealt without the prompt; it ends drawn on the first draw.
		MainMIDlet.trialOn = false;
		Phone.open(0, 1);
		Phone.press(Phone.FIRE);
		chooseOpponents();
		Phone.waitFor("the greetings", () -> table.gameState == 6);
		// One tile left makes the next draw the last, so the round ends drawn.
		table.wallRemaining = 1;
		// The end of that first round switches the trial gate on.
		Phone.waitFor("the round's end", () -> table.gameState == 0 && MainMIDlet.trialOn);

		// Keeping the opponents asks for activation; the refused SMS shows the failure and
		// returns to the menu.
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
		assertEquals(4, table.gameState);
		Phone.press(Phone.UP, Phone.DOWN, Phone.ITEMS, Phone.FIRE);
		Phone.waitFor("the reply", () -> FAILED.equals(text(Phone.get(table, "animation"))));
		Phone.entered(0);
		assertFalse(Phone.<Boolean>get(table, "purchased"));
		// A refused activation saves purchased as 0.
		assertEquals(0, saved()[2]);

		// Choosing opponents again asks again; the accepted SMS saves the activation and deals.
		Connection.accept = true;
		Phone.open(1, 1);
		chooseOpponents();
		Phone.waitFor("the prompt", () -> table.gameState == 4);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the deal", () -> table.gameState == 5);
		assertTrue(Phone.<Boolean>get(table, "purchased"));
		assertEquals(1, saved()[2]);
		// The refused send left nothing in the outbox, so all 3 messages come from the accepted
		// activation.
		assertEquals(3, Connection.outbox.size());
	}

	private static void chooseOpponents() {
		Phone.waitForChoice();
		Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
	}

	private static Object dialog(MahjongTable table, int n) {
		return Phone.<Object[]>get(table, "dialogs")[n];
	}

	/** The text of a Scene, or of the Scene inside a DialogFrame. */
	private static String text(Object box) {
		// Before anything is shown the box is null. This gives null, so the equals tests in
		// waitFor stay false instead of throwing.
		if (box == null)
			return null;
		if (box instanceof unnamed.DialogFrame)
			box = Phone.get(box, "content");
		return Phone.get(box, "text");
	}

	/**
	 * The save in the record store: cash, item coins and purchased (1 or 0). A reply is shown
	 * just before the save in the same tick, so the read waits for the next tick.
	 */
	private static int[] saved() throws Exception {
		Phone.ticks(1);
		// The game keeps one store, and its save is record 1. getRecord returns a copy, so closing
		// before reading is fine.
		RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		int cash = in.readInt();
		// Cash is at offset 0 and item coins at 4 + 28 = 32. Purchased is the boolean at 36 + 4 +
		// 12 + 1 = 53.
		in.skipBytes(28);
		int itemCoins = in.readInt();
		in.skipBytes(4 + 12 + 1);
		return new int[] { cash, itemCoins, in.readBoolean() ? 1 : 0 };
	}
}
