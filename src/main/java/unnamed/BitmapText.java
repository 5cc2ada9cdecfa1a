/*
 * Draws text as tiles from a Button's tile strip. Each character's position in the charset string
 * becomes its tile number, stored in a table offset by the smallest character. draw lays one tile
 * per character left to right, tileWidth apart, starting at the origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapText {
	private Button button;
	private char minChar = 255;
	private short[] charIndex = null;
	private int originX;
	private int originY;

	public BitmapText(Button button, String charset) {
		this.button = button;
		char[] c = charset.toCharArray();
		char maxChar = 0;
		int j = c.length;

		while(--j >= 0) {
			if(c[j] > 255) {
				throw new IllegalArgumentException("Illegal charactor: " + c[j]);
			}
			if(c[j] < minChar) { minChar = c[j]; }
			if(c[j] > maxChar) { maxChar = c[j]; }
		}

		charIndex = new short[maxChar - minChar + 1];

		j = c.length;
		// Scanning backwards means a duplicated character keeps its first position. Characters
		// inside the range but absent from the charset stay at tile 0.
		while(--j >= 0) {
			charIndex[c[j] - minChar] = (short)j;
		}
	}

	public final void draw(Graphics g, String text) {
		char[] chars = text.toCharArray();
		int num = chars.length;
		int x = originX;
		int y = originY;
		for(int i = 0; i < num; i++) {
			// With charset "0123456789", minChar is '0', so '5' maps to tile 5 and is drawn at
			// originX + i*tileWidth.
			button.drawTile(g, charIndex[chars[i] - minChar], x + i * button.tileWidth, y);
		}
	}

	public final void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public final void setAnchor(int anchor) {
		button.setAnchor(anchor);
	}
}
