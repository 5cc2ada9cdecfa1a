/*
 * Plays the photo album through the phone's keys on one game shared by the class. The first test
 * buys a locked photo with item coins, views it, meets a dearer photo it cannot afford, and checks
 * that the purchase is kept in the save. The second test sets the opponents' money and checks
 * which photos open without a purchase. The third reads an archived image from a stream that
 * yields one byte per read. leave() takes the album back to the main menu so the next test can
 * enter it again.
 */
package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.DialogFrame;
import unnamed.Resources;

/** The photo album, main-menu item 7 (state 7). */
public class AlbumTest {
	/**
	 * Shared by all three tests, so purchases and money set by one test are still in the table and
	 * the save when the next runs.
	 */
	static MahjongTable t = Phone.start();

	static DialogFrame dialog(int i) {
		return ((DialogFrame[]) Phone.get(t, "dialogs"))[i];
	}

	static void leave() {
		// Each right soft key steps the album back one sub-state; once albumState is 0, one more
		// press leaves the album for the menu.
		while (t.albumState != 0)
			Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> GameScreen.state == 0 && Phone.idle());
	}

	@Test
	public void aLockedPhotoIsBoughtWithItemCoinsAndThenViewed() {
		t.itemCoins = 250;
		// Entering the album reloads the save, as the check after re-entry shows, so the 250 coins
		// must be saved first or they would be lost on entry.
		Phone.call(t, "saveProgress");
		ItemsTest.menu(7);
		Phone.screen();
		Phone.press(Phone.RIGHT, Phone.LEFT_SOFT, Phone.DOWN);
		assertEquals(1, t.albumState);
		assertEquals(1, t.highlightIndex);
		assertEquals(1, t.photoIndex);
		Phone.screen();
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(4, t.albumState);
		// 250 coins cover the 200 asked, so confirming this prompt buys the photo and leaves 50.
		assertEquals("需要200相册币，是否购买相片? ", ItemsTest.text(dialog(12)));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, t.albumState);
		assertEquals(50, t.itemCoins);
		assertEquals(1, t.albumUnlocks[1][1]);
		Phone.press(Phone.FIRE, Phone.LEFT_SOFT);
		assertEquals(3, t.albumState);
		assertNotNull(Phone.get(t, "albumPhoto"));
		Phone.screen();
		Phone.press(Phone.FIRE, Phone.DOWN, Phone.LEFT_SOFT);
		// The 50 coins left are short of the 300 this photo costs, so instead of the offer the
		// album shows promptMessages[3] in dialog 11.
		assertEquals("photo 2 costs 300", 5, t.albumState);
		assertEquals(((String[]) Phone.get(t, "promptMessages"))[3], ItemsTest.text(dialog(11)));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(6, t.albumState);
		Phone.press(Phone.FIRE);
		leave();
		// Clearing the unlock in memory only; the reload on entry brings it back from the save,
		// along with the 50 coins.
		t.albumUnlocks[1][1] = 0;
		ItemsTest.menu(7);
		assertEquals("kept in the save", 1, t.albumUnlocks[1][1]);
		assertEquals(50, t.itemCoins);
		leave();
	}

	@Test
	public void photosOpenAsTheOpponentsMoneyFalls() {
		t.loadProgress();
		// loadProgress brings back the first test's purchase, so the unlocks are cleared and only
		// money decides them.
		t.albumUnlocks = new int[6][4];
		// The values sit on each side of the steps: 401 opens nothing and 400 opens the last
		// photo, 300 adds the third, 200 the second and 100 the first, so 101 opens the same as
		// 200.
		t.characterMoney = new int[] { 401, 400, 300, 200, 101, 100 };
		Phone.call(t, "saveProgress");
		ItemsTest.menu(7);
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, t.albumUnlocks[0]);
		assertArrayEquals(new int[] { 0, 0, 0, 1 }, t.albumUnlocks[1]);
		assertArrayEquals(new int[] { 0, 0, 1, 1 }, t.albumUnlocks[2]);
		assertArrayEquals(new int[] { 0, 1, 1, 1 }, t.albumUnlocks[3]);
		assertArrayEquals(new int[] { 0, 1, 1, 1 }, t.albumUnlocks[4]);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, t.albumUnlocks[5]);
		Phone.press(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		// A photo opened by money goes straight to the view, state 3, with no purchase prompt
		// (state 4).
		assertEquals("her first photo, unlocked by her losses, opens", 3, t.albumState);
		Phone.press(Phone.FIRE);
		leave();
	}

	/** The photos, like every picture, are rebuilt from archive entries by Resources.readPngImage. */
	@Test
	public void anImageThatArrivesAFewBytesAtATimeIsStillReadWhole() throws IOException {
		// face.pak's first entry, from a stream that hands over one byte per read
		InputStream pak = new FilterInputStream(Resources.openResource("/face.pak")) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps every read at one byte, so the image comes out whole only if readPngImage
				// keeps reading until it has every byte it needs.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		DataInputStream in = new DataInputStream(pak);
		// These two reads step past the entry's leading short and int, leaving the stream at the
		// image bytes.
		in.readUnsignedShort();
		in.readInt();
		Image image = Resources.readPngImage(in);
		assertEquals(96, image.getWidth());
		assertEquals(16, image.getHeight());
	}
}
