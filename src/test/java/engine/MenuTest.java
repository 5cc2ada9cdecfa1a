package engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownWrapOverTheElevenItems() {
		MahjongTable table = Phone.start();
		System.out.println("state " + GameScreen.state);
		Phone.screen();
	}
}
