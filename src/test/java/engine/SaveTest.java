/*
 * Checks that the player's progress survives a restart of the program, and what the first start
 * writes. One table is started once for the whole class. record() reads the raw save, and
 * restart() zeroes the saved fields and then reloads them, so each value checked afterwards can
 * only have come from the store. soundOn is static and shared, so the test that turns it off sets
 * it back at its end.
 */
package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The record store that keeps the player's progress between starts. */
public class SaveTest {
	/**
	 * Both fields are built once, at class load; firstSave is read right after Phone.start(), so
	 * it holds the record the first start wrote, before any test saves.
	 */
	static MahjongTable t = Phone.start();
	static byte[] firstSave = record();

	static byte[] record() {
		try {
			// Reads record 1 of the first listed store; any failure, such as no store existing,
			// fails the test through the AssertionError below.
			RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The table's saved fields as a new start of the program finds them, before the menu loads the save. */
	static void restart() {
		t.cash = 0;
		t.itemCoins = 0;
		t.characterMoney = new int[6];
		t.albumUnlocks = new int[6][4];
		Phone.set(t, "characterBeaten", new boolean[6]);
		Phone.set(t, "itemCounts", new byte[12]);
		MainMIDlet.soundOn = true;
		t.loadProgress();
	}

	@Test
	public void aRestartFindsCoinsItemsAndAlbumAgain() {
		t.loadProgress();
		t.cash = 320;
		t.itemCoins = 75;
		((byte[]) Phone.get(t, "itemCounts"))[4] = 2;
		t.characterMoney[3] = 0;
		((boolean[]) Phone.get(t, "characterBeaten"))[3] = true;
		t.albumUnlocks[1][0] = 1;
		MainMIDlet.soundOn = false;
		Phone.call(t, "saveProgress");

		restart();
		assertEquals(320, t.cash);
		assertEquals(75, t.itemCoins);
		assertEquals(2, ((byte[]) Phone.get(t, "itemCounts"))[4]);
		assertEquals(0, t.characterMoney[3]);
		assertEquals(2500, t.characterMoney[2]);
		assertFalse(MainMIDlet.soundOn);
		// a round ends, and saves, before the album is opened
		Phone.call(t, "saveProgress");
		// The album is only checked after this second save, when the beaten opponent's four photos
		// are all unlocked alongside the one bought.
		restart();
		assertEquals("the bought photo", 1, t.albumUnlocks[1][0]);
		assertEquals(0, t.albumUnlocks[1][1]);
		assertTrue("the beaten opponent", ((boolean[]) Phone.get(t, "characterBeaten"))[3]);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, t.albumUnlocks[3]);
		MainMIDlet.soundOn = true;
	}

	@Test
	public void theFirstStartWritesANewPlayersSaveOf54Bytes() throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(firstSave));
		// 54 bytes = 4 cash + 6×4 opponents' money + 4 album + 4 item coins + 4 bankrupt bits + 12
		// item counts + 2 flags.
		assertEquals(54, firstSave.length);
		assertEquals("game coins", 50, in.readInt());
		for (int i = 0; i < 6; i++)
			assertEquals("opponent " + i, 2500, in.readInt());
		// Only the low 24 bits of the album word are compared.
		assertEquals("album bits", 0, in.readInt() & 0xffffff);
		assertEquals("item coins", 0, in.readInt());
		assertEquals("bankrupt bits", 0, in.readInt());
		byte[] items = new byte[12];
		in.readFully(items);
		assertArrayEquals(new byte[12], items);
		assertTrue("sound", in.readBoolean());
		assertFalse("purchased", in.readBoolean());
	}
}
