package engine;

import javax.microedition.lcdui.Graphics;

import unnamed.Resources;
import unnamed.Scene;

/**
 * The six characters as a menu. Mode 0 chooses a game's three opponents: the pointer
 * (table.highlightIndex) moves over the six portraits, and each choice fills the next seat in
 * cursor order, East, North then West; the third choice moves the game on to sub-state 72. A
 * beaten character can be chosen again only when fewer than three are left. Mode 1 is the album's
 * grid of characters.
 */
public class GameMenu {
	public int mode;
	public int chosenCount;
	private MahjongTable table;
	private Scene profile;

	public GameMenu(MahjongTable table, int mode) {
		this.table = table;
		this.mode = mode;
		profile = new Scene("", MainMIDlet.font, 220, MainMIDlet.fontHeight * 3);
		profile.setOrigin(10, 250);
		profile.setColor(0xffffff);
		reset();
	}

	public void reset() {
		chosenCount = 0;
		// Every seat starts at -1 and paint draws only seats of 0 or more.
		for (int i = 0; i < table.seatOrder.length; i++)
			table.seatOrder[i] = -1;
	}

	/**
	 * A character already seated can't be chosen twice. A beaten one can be chosen only while
	 * fewer than three are unbeaten, so three opponents can still be found. Example: four beaten
	 * leave two unbeaten, so every unseated portrait is open.
	 */
	private boolean canChoose(int c) {
		int left = 0;
		for (int i = 0; i < 6; i++)
			if (!table.characterBeaten[i])
				left++;
		for (int k = 0; k < chosenCount; k++)
			if (table.seatOrder[k] == c)
				return false;
		return !table.characterBeaten[c] || left < 3;
	}

	public void paint(Graphics g) {
		int h = table.highlightIndex;
		g.drawImage(Resources.selectImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Resources.selectImages[2], 120, table.buttonPositions[0][1] - 4, Graphics.TOP | Graphics.HCENTER);
		MahjongTable.drawTitleBar("选择对手", 0);
		table.characterIcons.setAnchor(Graphics.TOP | Graphics.LEFT);
		for (int k = 0; k < 3; k++)
			if (table.seatOrder[k] >= 0)
				table.characterIcons.drawFrame(g, table.seatOrder[k], table.seatCells[k][0], table.seatCells[k][1]);
		for (int i = 0; i < 6; i++) {
			table.characterIcons.drawFrame(g, i, table.buttonPositions[i][0], table.buttonPositions[i][1]);
			// A grey diagonal marks a portrait that can't be chosen now.
			if (!canChoose(i)) {
				g.setColor(0x404040);
				g.drawLine(table.buttonPositions[i][0], table.buttonPositions[i][1],
						table.buttonPositions[i][0] + table.cellWidth, table.buttonPositions[i][1] + table.cellHeight);
			}
		}
		drawCursor(g, table.buttonPositions[h][0], table.buttonPositions[h][1], table.cellWidth, table.cellHeight);
		table.moneyText.draw(g, "$:" + table.cash);
		table.rivalMoneyText.draw(g, "$:" + table.characterMoney[h]);
		profile.setText(table.characterDescriptions[h]);
		profile.paint(g);
	}

	public void draw(Graphics g, int highlight) {
		g.drawImage(Resources.albumImages[0], 0, 20, Graphics.TOP | Graphics.LEFT);
		table.characterIcons.setAnchor(Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < 6; i++)
			table.characterIcons.drawFrame(g, i, cellX(i), cellY(i));
		drawCursor(g, cellX(highlight), cellY(highlight), table.cellWidth, table.cellHeight);
		if (table.albumState != 1)
			return;
		// the chosen character's four photos, the one on show marked, a locked one crossed
		g.drawImage(Resources.albumImages[2], 120, 180, Graphics.TOP | Graphics.HCENTER);
		for (int j = 0; j < 4; j++) {
			int x = 30 + j * 50;
			g.setColor(j == table.photoIndex ? 0xffff00 : 0xffffff);
			g.drawRect(x, 200, 30, 40);
			if (table.albumUnlocks[highlight][j] == 0)
				g.drawImage(Resources.albumImages[1], x + 15, 220, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	private int cellX(int i) {
		// Columns are centred on x 60, 120 and 180: i % 3 picks the column, and half the cell
		// width is taken off.
		return 60 * (i % 3 + 1) - (table.cellWidth >> 1);
	}

	private int cellY(int i) {
		// Row i / 3 is at y 40 for cells 0-2, then one cell height plus 10 lower.
		return 40 + (table.cellHeight + 10) * (i / 3);
	}

	public void handleKey(int keyBits) {
		int h = table.highlightIndex;
		switch (keyBits) {
		case 4:
			// (h + 5) % 6 steps back one and wraps 0 to 5.
			h = (h + 5) % 6;
			break;
		case 32:
			h = (h + 1) % 6;
			break;
		case 2:
		case 64:
			// Adding 3 moves to the same column in the other row of three.
			h = (h + 3) % 6;
			break;
		case 256:
		case 8192:
			if (canChoose(h)) {
				GameScreen.pausePlayer();
				GameScreen.playSound(2, 1);
				// chosenCount names the next free seat (0, 1 or 2) before it is raised.
				table.seatOrder[chosenCount++] = (byte) h;
				if (chosenCount == 3)
					table.gameState = 72;
			}
			break;
		}
		table.highlightIndex = h;
	}

	public static void drawCursor(Graphics g, int x, int y, int w, int h) {
		// Bit 1 of the frame count flips the colour every two frames.
		g.setColor((MainMIDlet.frameCount & 2) == 0 ? 0xffff00 : 0xff0000);
		// The box sits one pixel outside the cell on each side.
		g.drawRect(x - 1, y - 1, w + 1, h + 1);
	}
}
