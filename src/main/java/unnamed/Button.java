package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image cut into cols x rows equal frames, numbered row by row.
public final class Button {
	public int tileWidth;
	private int tileHeight;
	private Image image;
	private int cols;
	private int rows;
	private int anchor = Graphics.TOP | Graphics.LEFT;

	public Button(Image image, int cols, int rows) {
		this.image = image;
		this.cols = cols;
		this.rows = rows;
		// These are integer divisions, so pixels left over at the right or bottom are never drawn.
		tileWidth = image.getWidth() / cols;
		tileHeight = image.getHeight() / rows;
	}

	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public final void draw(Graphics g, int frame, int x, int y) {
		int col = frame;
		int row = 0;
		// A single-row strip does not wrap: a frame past the last column lies beyond the
		// image in the same row.
		if(rows > 1) {
			col = frame % cols;
			row = frame / cols;
		}
		// Transform 0 draws the region unrotated at the set anchor.
		g.drawRegion(image, col * tileWidth, row * tileHeight, tileWidth, tileHeight, 0, x, y, anchor);
	}

	/**
	 * drawFrame and drawTile draw exactly as draw does.
	 */
	public final void drawFrame(Graphics g, int frame, int x, int y) {
		draw(g, frame, x, y);
	}

	public final void drawTile(Graphics g, int frame, int x, int y) {
		draw(g, frame, x, y);
	}
}
