package engine;

import javax.microedition.lcdui.Graphics;

public class GameMenu {
	public int mode;
	public int cursor;
	private MahjongTable table;

	public GameMenu(MahjongTable table, int mode) {
		this.table = table;
		this.mode = mode;
	}

	public void reset() {
	}

	public void paint(Graphics g) {
	}

	public void draw(Graphics g, int highlight) {
	}

	public void handleKey(int keyBits) {
	}

	public static void drawCursor(Graphics g, int x, int y, int w, int h) {
	}
}
