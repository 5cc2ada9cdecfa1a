/*
 * Draws a bordered dialog box whose text is held and scrolled by a Scene. Changes to position,
 * size or margins set a dirty flag. The next paint re-applies the font and, when autoLayout is on,
 * recomputes the text width, height and origin from the box. It then draws the frame, the optional
 * scroll arrows and the content. While animating, each paint calls update, which scrolls one pixel
 * per call and jumps back to the top after a pause at the bottom.
 */
package unnamed;

import engine.MainMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class DialogFrame {
	private int width;
	private int height;
	private int x;
	private int y;

	/**
	 * Static, so setShowArrows affects every dialog at once.
	 */
	private static boolean showArrows = false;

	private Font font;
	/**
	 * Cleared only in paint after layout runs, so geometry changes take effect on the next paint.
	 */
	private boolean dirty;
	private Scene content;
	/**
	 * When false, layout leaves the content's size and origin as they were set elsewhere.
	 */
	private boolean autoLayout;
	private byte marginLines;
	private int marginColumns;
	private boolean animating;
	private int bgColor;
	/**
	 * Both tickTimer calls in update share this countdown.
	 */
	private int timer;
	private boolean timerRunning;
	
	public final void setTextWidth(int width) {
		content.setWidth(180);
	}
	
	public final void setTextHeight(int height) {
		content.setHeight(height);
	}
	
	public DialogFrame() {
		width = 0;
		height = 0;
		font = MainMIDlet.font;
		dirty = false;
		content = new Scene("", null, 0, 0);
		autoLayout = true;
		marginLines = 1;
		marginColumns = 1;
		animating = false;
		timer = 0;
		timerRunning = false;
		setFont(font);
		layout();
		bgColor = 0x48133b;
		setTextColor(0xffffff);
	}

	public DialogFrame(int x, int y, int width, int height) {
		this.width = 0;
		this.height = 0;

		font = MainMIDlet.font;
		dirty = false;
		content = new Scene("", null, 0, 0);
		autoLayout = true;
		marginLines = 1;
		marginColumns = 1;
		animating = false;
		timer = 0;
		timerRunning = false;
		setFont(font);
		// These setters only mark the frame dirty; the actual layout happens on the first paint.
		setPosition(x, y);
		setBodyWidth(width);
		setBodyHeight(height);
		bgColor = 0x48133b;
		setTextColor(0xffffff);
	}

	public DialogFrame(String s, int x, int y, int width, int height) {
		this.width = 0;
		this.height = 0;
		font = MainMIDlet.font;
		dirty = false;
		content = new Scene("", null, 0, 0);
		autoLayout = true;
		marginLines = 1;
		marginColumns = 1;
		animating = false;
		timer = 0;
		timerRunning = false;
		setPosition(x, y);
		setBodyWidth(width);
		setBodyHeight(height);
		setText(s);
		bgColor = 0x48133b;
		setTextColor(0xffffff);
	}

	public DialogFrame(String s, int x, int y, int width, int height, boolean flag) {
		this.width = 0;
		this.height = 0;

		font = MainMIDlet.font;
		dirty = false;
		content = new Scene("", null, 0, 0);
		autoLayout = true;
		marginLines = 1;
		marginColumns = 1;
		animating = false;
		timer = 0;
		timerRunning = false;

		setPosition(7, 25);
		setBodyWidth(226);
		setBodyHeight(270);
		setText(s);
		// Turned off after setText, so the layout triggered by the dirty flag at paint time
		// changes nothing.
		autoLayout = false;
		this.bgColor = 0x48133b;
		setTextColor(0xffffff);
	}

	public final void startAnimation(boolean flag) {
		animating = true;
	}

	public final void setTextOrigin(int x, int y) {
		content.setOrigin(30, y);
		dirty = true;
	}

	public final void setContent(Scene scene) {
		content = scene;
		dirty = true;
	}

	private void setBodyHeight(int height) {
		this.height = height;
		dirty = true;
	}

	private void setBodyWidth(int width) {
		this.width = width;
		dirty = true;
	}

	private void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		dirty = true;
	}

	public final void paint(Graphics g) {
		if(dirty) {
			setFont(font);
			layout();
			dirty = false;
		}

		paintFrame(g, x, y, width, height, bgColor);

		if(showArrows) {
			if(!content.isAtBottom()) {
				// The arrow bobs by one pixel on alternating frames using frameCount parity; the
				// same image rotated 90 or 270 degrees points down or up.
				g.drawRegion(Resources.faceImages[10], 0, 0, Resources.arrowWidth, Resources.arrowHeight, Sprite.TRANS_ROT90, x + (width >> 1), (y + height) - (MainMIDlet.frameCount & 1) - 1, Graphics.BOTTOM | Graphics.HCENTER);
			}

			if(content.scrollOffset != 0) {
				g.drawRegion(Resources.faceImages[10], 0, 0, Resources.arrowWidth, Resources.arrowHeight, Sprite.TRANS_ROT270, x + (width >> 1), y + (MainMIDlet.frameCount & 1) + 1, Graphics.TOP | Graphics.HCENTER);
			}
		}

		content.paint(g);
		// Runs after the content is painted, so a scroll change shows on the next frame.
		if(animating) { update(); }
	}

	public final void setText(String text) {
		content.setText(text);
	}

	public final void scroll(int pixels) {
		content.scroll(pixels);
	}

	/**
	 * From the top, the 20th consecutive call starts scrolling. After that the nonzero offset
	 * short-circuits tickTimer and the text scrolls one pixel per call. Once at the bottom, the
	 * first test counts 20 more calls and then resets the offset to 0.
	 */
	public final void update() {
		if(content.isAtBottom() && tickTimer(20)) {
			content.setScrollOffset(0);
		}

		if(content.scrollOffset != 0 || tickTimer(20)) {
			content.scroll(1);
		}
	}

	public final void scrollToTop(int n) {
		content.setScrollOffset(0);
	}

	/**
	 * A bgcolor of -1 skips the fill and leaves only the outline. The top-left corner is the 19x24
	 * piece and the top-right the 13x13 piece; the bottom corners reuse them rotated 180 degrees,
	 * diagonally swapped.
	 */
	public static void paintFrame(Graphics g, int x, int y, int w, int h, int bgcolor) {
		g.setColor(0x48133b);
		if(bgcolor != -1) {
			g.setColor(bgcolor);
			g.fillRect(x, y, w, h);
		}

		g.setColor(0xf08200); // a nice orange
		// Edge lines stop short of the corner pieces. The left edge starts at y+23 to clear the
		// 19x24 piece and ends at y+h-11 to clear the 13x13 piece.
		g.drawLine(x, (y + 24) - 1, x, ((y + h) - 13) + 2);
		g.drawLine(((x + 19) - 2), y, ((x + w) - 13) + 4, y);
		g.drawLine(x + 13, y + h, ((x + w) - 19) + 2, y + h);
		g.drawLine((x + w) - 1, (y + 13), (x + w) - 1, ((y + h) - 24) + 2);
		g.drawImage(Resources.faceImages[2], x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Resources.faceImages[3], x + w, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(Resources.faceImages[3], 0, 0, 13, 13, Sprite.TRANS_ROT180, x, y + h + 1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(Resources.faceImages[2], 0, 0, 19, 24, Sprite.TRANS_ROT180, x + w + 1, y + h + 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Its lines and corners match paintFrame with x 15, width 210 and a black fill; for example
	 * the top edge runs from 15+17=32 to 15+210-9=216.
	 */
	public static void paintFixedFrame(Graphics g, int x, int y, int width, int height) {
		g.setColor(0);
		// Only y and height are used; x is fixed at 15 and width at 210.
		g.fillRect(15, y, 210, height);

		g.setColor(0xf08200); // a nice orange
		g.drawLine(15, (y + 24) - 1, 15, ((y + height) - 13) + 2);
		g.drawLine(32, y, 216, y);
		g.drawLine(28, y + height, 208, y + height);
		g.drawLine(224, (y + 13), 224, ((y + height) - 24) + 2);
		g.drawImage(Resources.faceImages[2], 14, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Resources.faceImages[3], 225, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(Resources.faceImages[3], 0, 0, 13, 13, Sprite.TRANS_ROT180, 15, y + height + 1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(Resources.faceImages[2], 0, 0, 19, 24, Sprite.TRANS_ROT180, 226, y + height + 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * One 13-pixel corner piece is mirrored or rotated into all four corners, and the edges are
	 * inset by 13 at each end. The right edge sits at x+width, so the box spans width+1 pixels.
	 */
	public static void paintOutline(Graphics g, int x, int y, int width, int height) {
		g.setColor(0x48133b);
		g.fillRect(x, y, width, height);
		g.setColor(0xf08200); // a nice orange
		g.drawLine(x, y + 13, x, (y + height) - 13);
		g.drawLine(x + 13, y, (x + width) - 13, y);
		g.drawLine(x + 13, y + height, (x + width) - 13, y + height);
		g.drawLine(x + width, y + 13, x + width, (y + height) - 13);
		g.drawImage(Resources.faceImages[3], x + width + 1, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(Resources.faceImages[3], 0, 0, Resources.cornerWidth, Resources.cornerHeight, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(Resources.faceImages[3], 0, 0, Resources.cornerWidth, Resources.cornerHeight, Sprite.TRANS_ROT180, x, y + height, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(Resources.faceImages[3], 0, 0, Resources.cornerWidth, Resources.cornerHeight, Sprite.TRANS_MIRROR_ROT180, x + width + 1, y + height, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void layout() {
		if(autoLayout) {
			content.setAnchor(Graphics.TOP | Graphics.HCENTER);
			// Width rounds down to whole grid cells less marginColumns; with grid 8, width 226 gives
			// (28-1)*8=216.
			content.setWidth(((width / MainMIDlet.fontHeight) - marginColumns) * MainMIDlet.fontHeight);
			// Height rounds to whole lines less marginLines; font 15, height 270 gives 17*15=255, top
			// margin (270-255)/2=7.
			content.setHeight((height / content.font.getHeight() - marginLines) * content.font.getHeight());
			// The x origin is the box centre to suit the HCENTER anchor: x 10 with width 200 gives
			// 110. The y expression repeats the height calculation so the leftover space is split
			// evenly above and below.
			content.setOrigin(x + (width >> 1), y + ((height - ((height / content.font.getHeight() - marginLines) * content.font.getHeight())) >> 1));
			content.setAnchor(Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	private void setFont(Font font) {
		content.setFont(font);
	}
	
	public final void setTextAnchor(int anchor) {
		content.setAnchor(Graphics.TOP | Graphics.LEFT);
	}
	
	public final void setTextColor(int textColor) {
		content.setColor(0xffffff);
	}

	/**
	 * With no line margin the text fills whole lines; height 270 with font 15 gives 18*15=270 and
	 * no top offset.
	 */
	public final void removeLineMargin(int x) {
		marginLines = 0;
		dirty = true;
	}

	public final void removeColumnMargin(int y) {
		marginColumns = 0;
		dirty = true;
	}

	public final void setShowArrows(boolean show) {
		showArrows = show;
	}

	/**
	 * Arms a 20-call countdown when idle. Calls 1 to 19 return false as the timer runs from 19
	 * down to 1; call 20 reaches 0, returns true and disarms the countdown, so the next call
	 * starts a fresh one.
	 */
	private boolean tickTimer(int n) {
		if(!timerRunning) {
			timer = 20;
			timerRunning = true;
		}
		timer--;
		if(timer <= 0) {
			timerRunning = false;
			return true;
		}
		return false;
	}
}
