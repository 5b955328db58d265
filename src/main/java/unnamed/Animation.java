package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame animation read from /animation/&lt;dir&gt;/&lt;name&gt;, with its own position and
 * playhead. Actions (sequences) come in blocks of four, one per facing.
 *
 * <p>File layout: U image (a palette PNG in the same folder, "" for none), S width, S height,
 * S box x, S box y, S box width, S box height (the collision box, relative to the position),
 * B frame count, each frame B part count and per part S clip x, S clip y in the image followed by
 * a FrameData record (B transform, S x, S y, S width, S height within the frame), then B sequence
 * count, each sequence B length and per entry B frame index, S duration in ms.</p>
 */
public class Animation {

	/** One picture of the animation, put together from parts cut out of the image. */
	public static final class Frame {
		public FrameData[] parts;
		short[] clips;
	}

	private Image image;
	private short width;
	private short height;
	private short[] box;
	public Frame[] frames;
	public byte[][] sequences;
	private short[][] timings;
	/** Durations in ms of the current sequence's frames. */
	public short[] durations;
	public int x;
	public int y;
	public byte sequence;
	public int frameIndex;
	/** Time spent on the current frame, in ms. */
	public int accumulator;
	/** 2 loops the sequence; anything else plays it once and holds the last frame. */
	public byte loopMode;
	public boolean visible = true;
	public boolean playing = true;
	public boolean mirrored;
	/** Animations drawn over this one with its action and frame, such as the weapon over the body. */
	public Animation[] attachments = new Animation[2];

	private Animation() {
	}

	/** A new playhead over the same image, frames and sequences. */
	public Animation(Animation source) {
		image = source.image;
		width = source.width;
		height = source.height;
		box = source.box;
		frames = source.frames;
		sequences = source.sequences;
		timings = source.timings;
		loopMode = source.loopMode;
		mirrored = source.mirrored;
		x = source.x;
		y = source.y;
		setSequence(source.sequence);
	}

	/** Returns null when the file is missing or unreadable. */
	public static Animation load(String name, String dir) {
		InputStream in = Animation.class.getResourceAsStream(dir + name);
		if (in == null) {
			return null;
		}
		try {
			DataInputStream data = new DataInputStream(in);
			Animation a = new Animation();
			String imageName = data.readUTF();
			if (!imageName.equals("")) {
				a.image = loadImage(dir + imageName);
			}
			a.width = data.readShort();
			a.height = data.readShort();
			a.box = new short[4];
			for (int i = 0; i < 4; i++) {
				a.box[i] = data.readShort();
			}
			a.frames = new Frame[data.readByte()];
			for (int i = 0; i < a.frames.length; i++) {
				Frame f = new Frame();
				f.parts = new FrameData[data.readByte()];
				f.clips = new short[f.parts.length * 2];
				for (int j = 0; j < f.parts.length; j++) {
					f.clips[j * 2] = data.readShort();
					f.clips[j * 2 + 1] = data.readShort();
					f.parts[j] = new FrameData(data);
				}
				a.frames[i] = f;
			}
			a.sequences = new byte[data.readByte()][];
			a.timings = new short[a.sequences.length][];
			for (int i = 0; i < a.sequences.length; i++) {
				a.sequences[i] = new byte[data.readByte()];
				a.timings[i] = new short[a.sequences[i].length];
				for (int j = 0; j < a.sequences[i].length; j++) {
					a.sequences[i][j] = data.readByte();
					a.timings[i][j] = data.readShort();
				}
			}
			data.close();
			a.setSequence(0);
			return a;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The PNG goes through PngPaletteImage, which needs a palette (PLTE) chunk. */
	private static Image loadImage(String path) throws java.io.IOException {
		byte[] png = ImageLoader.readAll(Animation.class.getResourceAsStream(path));
		PngPaletteImage palette = new PngPaletteImage();
		palette.load(new byte[png.length], 0, png);
		return palette.createImage();
	}

	/** Starts sequence s from its first frame; a sequence the file lacks is ignored. */
	public final void setSequence(int s) {
		if (s < 0 || s >= sequences.length) {
			return;
		}
		sequence = (byte) s;
		durations = timings[s];
		reset();
	}

	/**
	 * Advances the playhead by dt ms, one frame at most. Returns true at the end of the sequence:
	 * a looping one starts over, any other holds its last frame and keeps returning true.
	 */
	public final boolean update(long dt) {
		if (durations.length == 0) {
			return true;
		}
		accumulator += dt;
		if (accumulator <= durations[frameIndex]) {
			return false;
		}
		if (frameIndex < durations.length - 1) {
			frameIndex++;
			accumulator = 0;
			return false;
		}
		if (loopMode == 2) {
			frameIndex = 0;
			accumulator = 0;
		}
		return true;
	}

	public final void reset() {
		frameIndex = 0;
		accumulator = 0;
	}

	public final int getFrameCount() {
		return durations.length;
	}

	public final int getDuration(int i) {
		return durations[i];
	}

	/** The whole current sequence, in ms. */
	public final int getDuration() {
		int total = 0;
		for (int i = 0; i < durations.length; i++) {
			total += durations[i];
		}
		return total;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setAttachment(Animation a, int slot) {
		attachments[slot] = a;
	}

	/**
	 * True when the rectangle meets the collision box placed at (atX, atY) and widened by grow on
	 * every side.
	 */
	public final boolean intersects(int rx, int ry, int rw, int rh, int atX, int atY, int grow) {
		int bx = atX + (mirrored ? width - box[0] - box[2] : box[0]) - grow;
		int by = atY + box[1] - grow;
		return rx + rw >= bx && ry + rh >= by && bx + box[2] + 2 * grow >= rx && by + box[3] + 2 * grow >= ry;
	}

	/** Draws the current frame at the position moved by (dx, dy), then the attachments over it. */
	public final void paint(Graphics g, int dx, int dy) {
		if (!visible || durations.length == 0) {
			return;
		}
		if (image != null) {
			Frame f = frames[sequences[sequence][frameIndex]];
			for (int i = 0; i < f.parts.length; i++) {
				FrameData p = f.parts[i];
				int w = FrameData.isSpecialType(p.type) ? p.sizeH : p.sizeW;
				int px = mirrored ? width - p.offsetX - w : p.offsetX;
				int transform = mirrored ? OrientationTable.applyOrientation(p.type, 2) : p.type;
				g.drawRegion(image, f.clips[i * 2], f.clips[i * 2 + 1], p.sizeW, p.sizeH, transform,
						x + px + dx, y + p.offsetY + dy, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (int i = 0; i < attachments.length; i++) {
			Animation a = attachments[i];
			if (a != null && sequence < a.sequences.length) {
				if (a.sequence != sequence) {
					a.setSequence(sequence);
				}
				a.frameIndex = Math.min(frameIndex, a.durations.length - 1);
				a.mirrored = mirrored;
				a.setPosition(x, y);
				a.paint(g, dx, dy);
			}
		}
	}
}
