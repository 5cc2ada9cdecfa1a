/*
 * Picks "More games" from the main menu and confirms the web prompt with FIRE, then checks that
 * the game stops being the current MIDlet and that a MicroEmulator message carries the site
 * address.
 */
package engine;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** 'More games' asks the phone to open the web address, then the game quits. */
public class MoreGamesTest {
	@Test
	public void moreGamesOpensTheWebAddressAndQuits() {
		MahjongTable table = Phone.start();
		Vector<String> shown = new Vector<String>();
		// Records each message text MicroEmulator shows, where the web request is looked for.
		Message.addListener((level, title, text, thrown) -> shown.add(text));
		Phone.press(Phone.UP, Phone.UP);
		assertEquals(9, (int) (Integer) Phone.get(table, "GameScreen.menuIndex"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the web prompt", () -> GameScreen.state == 11 && Phone.idle());
		Phone.screen();
		Phone.press(Phone.FIRE);
		Phone.waitFor("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != MainMIDlet.instance);
		Phone.waitFor("the web request", () -> shown.toString().contains("http://" + GameScreen.websiteUrl));
	}
}
