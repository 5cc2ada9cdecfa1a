package engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 'Exit' shows the web prompt; its right soft key quits the game. */
public class ExitTest {
	@Test
	public void exitQuits() {
		MahjongTable table = Phone.start();
		Phone.press(Phone.UP);
		// From the first item, UP wraps to item 10, the last.
		assertEquals(10, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the web prompt", () -> GameScreen.state == 11 && Phone.idle());
		Phone.press(Phone.RIGHT_SOFT);
		// The game has quit once MicroEmulator's current MIDlet is no longer this one.
		Phone.waitFor("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != MainMIDlet.instance);
	}
}
