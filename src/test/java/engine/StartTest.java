package engine;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The start shows the logo animation, then the loading bar, then the main menu. */
public class StartTest {
	@Test
	public void logoThenLoadingThenMenu() {
		Vector<Integer> seen = new Vector<Integer>();
		// Started before Phone.start, so that the first state, -3, is seen.
		Thread watcher = new Thread(() -> {
			// The loop exits on 0 before recording it, so 0 is appended once afterwards.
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
}
