package engine;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Resources;

/** The start shows the logo animation, then the loading bar, then the main menu. */
public class StartTest {
	@Test
	public void logoThenLoadingThenMenu() {
		Vector<Integer> seen = new Vector<Integer>();
		Thread watcher = new Thread(() -> {
			while (GameScreen.state != 0 || seen.isEmpty()) {
				if (seen.isEmpty() || seen.lastElement() != GameScreen.state)
					seen.add(GameScreen.state);
				Thread.yield();
			}
			seen.add(0);
		});
		watcher.start();
		MahjongTable table = Phone.start();
		assertEquals("[-3, -2, -1, 0]", seen.toString());
		assertEquals(true, table.loaded);
		Phone.screen();
	}

	@Test
	public void anImageThatArrivesAFewBytesAtATimeIsStillReadWhole() throws IOException {
		Phone.start();
		// face.pak's first entry, from a stream that hands over one byte per read
		InputStream pak = new FilterInputStream(Resources.openResource("/face.pak")) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		DataInputStream in = new DataInputStream(pak);
		in.readUnsignedShort();
		in.readInt();
		Image image = Resources.readPngImage(in);
		assertEquals(96, image.getWidth());
		assertEquals(16, image.getHeight());
	}
}
