/*
 * Loads a packed animation resource and draws its frames. The stream holds a byte image count,
 * with each PNG image preceded by an int that is discarded, then a table of parts and a list of
 * frame sequences. Each part is (image index, source x, source y, width, height, optional
 * transform code), and each frame is a flat list of (part index, dx, dy) triples. paint draws the
 * current frame of sequence 0 and wraps the index, advance steps it, and isFinished reports
 * reaching the last frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
	private Image images[];
	private short[][][] frames;
	private int cursor;
	private short frameIndex;
	private long lastTick;
	private static short TRANSFORMS[];
	private short[][] parts;

	public Animation(String name, String filename) {
		// A "/" is prepended so the filename resolves from the root of the resource path.
		DataInputStream dataInputStream = new DataInputStream(Resources.openResource("/" + filename));
		try {
			// Exceptions while loading images are caught here, so parsing of parts and frames
			// continues from wherever the stream stopped.
			try {
				byte imageCount = dataInputStream.readByte();
				images = new Image[imageCount];
				for(int j = 0; j < imageCount; j++) {
					dataInputStream.readInt();
					images[j] = Resources.readPngImage(dataInputStream);
				}
			} catch(Exception _ex) { }
			this.parts = readParts(dataInputStream);
			this.frames = readFrames(dataInputStream);
			// A trailing int after the frames is read and not kept.
			dataInputStream.readInt();
			this.cursor = 0;
		} catch(Exception _ex) { } finally  {
			try {
				dataInputStream.close();
			} catch(Exception ignored) { }
		}
	}

	public final void advance() {
		if(System.currentTimeMillis() >= 0L) {
			lastTick = 0L;
			frameIndex++;
		}
	}

	public final void paint(Graphics graphics, int x, int y) {
		y = 160;
		x = 135;
		if(frameIndex >= frames[0].length) {  // wrap around to the first frame
			frameIndex = 0;
		}
		// Only sequence 0 is ever drawn.
		short frame[] = frames[0][frameIndex];
		// Each entry takes three shorts, so leftover values past a multiple of three are ignored.
		int k = frame.length / 3;
		for(int l = 0; l < k; l++) {
			short[] part = parts[frame[l * 3]];
			int partX = x + frame[l * 3 + 1];
			int partY = y + frame[l * 3 + 2];
			short transform = 0;
			// TRANSFORMS turns the stored code into the Sprite transform passed to drawRegion.
			if(part.length > 5) { transform = TRANSFORMS[part[5]]; }
			// Parts whose image failed to load are skipped rather than drawn.
			if(images[part[0]] != null) {
				if(part.length > 5) {
					// Codes 1, 7, 3 and 6 map to the 90- and 270-degree Sprite transforms, which
					// swap the region's width and height. The position is therefore shifted by
					// half the difference: a 20x10 part with code 1 moves +5 in x and +5 in y, and
					// with code 3 it moves -5 in x and +5 in y.
					switch(part[5]) {
						default:
							graphics.drawRegion(images[part[0]], part[1], part[2], part[3], part[4], transform, partX, partY, Graphics.VCENTER | Graphics.HCENTER);
							break;

						case 1: // '\001'
						case 7: // '\007'
							graphics.drawRegion(images[part[0]], part[1], part[2], part[3], part[4], transform, partX + part[3] / 2 - part[4] / 2, partY + part[3] / 2 - part[4] / 2, Graphics.VCENTER | Graphics.HCENTER);
							break;

						case 6: // '\006'
						case 3: // '\003'
							graphics.drawRegion(images[part[0]], part[1], part[2], part[3], part[4], transform, partX - part[3] / 2 + part[4] / 2, partY + part[3] / 2 - part[4] / 2, Graphics.VCENTER | Graphics.HCENTER);
							break;
					}
				} else { graphics.drawRegion(images[part[0]], part[1], part[2], part[3], part[4], transform, partX, partY, Graphics.VCENTER | Graphics.HCENTER); }
			}
		}
	}

	/**
	 * True from the last frame onward; with 5 frames it is true once frameIndex reaches 4.
	 */
	public final boolean isFinished() {
		if(frameIndex >= frames[0].length - 1) { return true; }
		return false;
	}

	/**
	 * Every count is a signed byte, so a count byte of 128 or more reads as negative and array
	 * creation throws. The shorts are read big-endian.
	 */
	private static short[][][] readFrames(DataInputStream dataInputStream) throws IOException {
		short[][][] aframes = new short[dataInputStream.readByte()][][];
		for(int j = 0; j < aframes.length; j++) {
			aframes[j] = new short[dataInputStream.readByte()][];
			for(int k = 0; k < aframes[j].length; k++) {
				aframes[j][k] = new short[dataInputStream.readByte()];
				for(int l = 0; l < aframes[j][k].length; l++) {
					aframes[j][k][l] = dataInputStream.readShort();
				}
			}
		}
		return aframes;
	}

	private static short[][] readParts(DataInputStream dataInputStream) throws IOException {
		// Java evaluates dimension expressions left to right, so the first byte is the part count
		// and the second is the shared length of every part.
		short[][] aparts = new short[dataInputStream.readByte()][dataInputStream.readByte()];
		for(int j = 0; j < aparts.length; j++) {
			for(int k = 0; k < aparts[j].length; k++) {
				aparts[j][k] = dataInputStream.readShort();
			}
		}
		return aparts;
	}

	static {
		// Indexed by the stored transform code; each value is the Sprite transform constant for
		// that code.
		TRANSFORMS = (new short[] {
			0, 6, 3, 5, 2, 1, 7, 4
		});
	}
}
