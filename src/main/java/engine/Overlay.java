package engine;

import javax.microedition.lcdui.Graphics;

/**
 * The transition drawn over every screen: a curtain closes in a few ticks while keys are ignored,
 * then the change asked for is carried out. Type 1 runs a main-menu command, type 3 switches the
 * game sub-state, and types 0 and 2 go back to the main menu (2 from a running game, which the
 * caller has marked resumable).
 */
public class Overlay {
	public static boolean visible;
	private static final int STEPS = 6;
	private GameScreen screen;
	private int type;
	private int arg;
	private int step;

	public Overlay(GameScreen screen) {
		this.screen = screen;
	}

	public void show(int type, int arg, GameScreen target) {
		this.type = type;
		this.arg = arg;
		step = 0;
		visible = true;
	}

	public void draw(Graphics g) {
		// Each half is 160 * step / 6 high: 26, 53, 80, 106, 133, 160. At step 6 the halves meet
		// mid-screen.
		int h = 160 * ++step / STEPS;
		g.setColor(0);
		g.fillRect(0, 0, 240, h);
		g.fillRect(0, 320 - h, 240, h);
		if (step < STEPS)
			return;
		// This is cleared before the action, so a show() made by the action stays visible.
		visible = false;
		switch (type) {
		case 1:
			screen.handleMenuCommand(arg);
			break;
		case 3:
			screen.gameState = (byte) arg;
			break;
		default:
			screen.setState(0);
		}
	}
}
