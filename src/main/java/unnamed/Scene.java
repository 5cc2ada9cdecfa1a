/*
 * Scene splits its text into lines that fit a pixel width, then paints only the lines inside a
 * window of width by viewHeight, shifted up by scrollOffset. Changing the text, font or width
 * rewraps and re-clamps the offset; changing the height only re-clamps. paint narrows the clip to
 * the window and puts the caller's clip back afterwards. The setters keep scrollOffset between 0
 * and maxScroll.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Wrapped text shown in a clipped window that scrolls by pixels.
public final class Scene {
	public Font font;
	public int scrollOffset;
	public int viewHeight;
	private String text;
	private String[] lines;
	private int width;
	private int color;
	private int originX;
	private int originY;
	private int anchor = Graphics.TOP | Graphics.LEFT;

	public Scene(String text, Font font, int width, int height) {
		this.text = text;
		this.font = font;
		this.width = width;
		viewHeight = height;
		wrap();
	}

	public final void setText(String text) {
		this.text = text;
		wrap();
	}

	public final void setFont(Font font) {
		this.font = font;
		wrap();
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setWidth(int width) {
		this.width = width;
		wrap();
	}

	public final void setHeight(int height) {
		viewHeight = height;
		// A taller window lowers the largest offset, so the current offset is clamped again.
		setScrollOffset(scrollOffset);
	}

	public final void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public final void paint(Graphics g) {
		if(font == null) {
			return;
		}
		// The anchor places the window, width x viewHeight, against the origin.
		int x = originX;
		int y = originY;
		if((anchor & Graphics.HCENTER) != 0) {
			x -= width >> 1;
		} else if((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if((anchor & Graphics.VCENTER) != 0) {
			y -= viewHeight >> 1;
		} else if((anchor & Graphics.BOTTOM) != 0) {
			y -= viewHeight;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, width, viewHeight);
		g.setFont(font);
		g.setColor(color);
		int h = font.getHeight();
		for(int i = scrollOffset / h; i < lines.length; i++) {
			int lineY = y + i * h - scrollOffset;
			if(lineY >= y + viewHeight) {
				break;
			}
			g.drawString(lines[i], x, lineY, Graphics.TOP | Graphics.LEFT);
		}
		// Restores the caller's clip, or later drawing would stay confined to this window.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void scroll(int delta) {
		setScrollOffset(scrollOffset + delta);
	}

	public final void setScrollOffset(int offset) {
		int max = maxScroll();
		scrollOffset = offset < 0 ? 0 : (offset > max ? max : offset);
	}

	public final boolean isAtBottom() {
		return scrollOffset >= maxScroll();
	}

	public final boolean isAtTop() {
		return scrollOffset == 0;
	}

	private int maxScroll() {
		if(font == null) {
			return 0;
		}
		// The total line height less the window height. For example, 10 lines of 16 pixels in a
		// 48-pixel window give 112.
		int max = lines.length * font.getHeight() - viewHeight;
		return max > 0 ? max : 0;
	}

	// Breaks at '\n' and before any character that would pass the width. Without a font
	// there are no lines; a width of 0 or less breaks only at '\n'.
	private void wrap() {
		Vector v = new Vector();
		if(font != null && text != null) {
			int n = text.length();
			int start = 0;
			int w = 0;
			for(int i = 0; i < n; i++) {
				char c = text.charAt(i);
				if(c == '\n') {
					v.addElement(text.substring(start, i));
					start = i + 1;
					w = 0;
					continue;
				}
				int cw = font.charWidth(c);
				// Every line keeps at least one character, so a narrow width cannot stall.
				if(width > 0 && i > start && w + cw > width) {
					v.addElement(text.substring(start, i));
					start = i;
					w = 0;
				}
				w += cw;
			}
			if(start < n) {
				v.addElement(text.substring(start));
			}
		}
		lines = new String[v.size()];
		v.copyInto(lines);
		// Rewrapping can leave fewer lines and a lower maximum, so the old offset is clamped
		// again.
		setScrollOffset(scrollOffset);
	}
}
