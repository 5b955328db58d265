package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for images, sprites, text resources, text and panel drawing, and the record store.
 */
public final class ImageLoader {
	private static Random rng = new Random();

	/** Returns null when the image can't be read. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("image " + path + ": " + e);
			return null;
		}
	}

	public static Sprite loadSprite(String path) {
		return new Sprite(loadImage(path));
	}

	/** A sprite whose frames are frameWidth x frameHeight pixels. */
	public static Sprite loadSprite(String path, int frameWidth, int frameHeight) {
		return createSprite(loadImage(path), frameWidth, frameHeight);
	}

	/** A sprite cut into columns x rows frames. */
	public static Sprite load(String path, int columns, int rows) {
		Image image = loadImage(path);
		return createSprite(image, image.getWidth() / columns, image.getHeight() / rows);
	}

	public static Sprite createSprite(Image image, int frameWidth, int frameHeight) {
		return new Sprite(image, frameWidth, frameHeight);
	}

	/** Everything left in the stream, which is then closed. */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** The lines of a text resource, without line ends; null when it is missing. */
	public static String[] readLines(String path, String encoding) {
		try {
			InputStream in = ImageLoader.class.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			String text = new String(readAll(in), encoding);
			Vector lines = new Vector();
			int start = 0;
			for (int i = 0; i <= text.length(); i++) {
				if (i == text.length() || text.charAt(i) == '\n') {
					String line = text.substring(start, i);
					if (line.endsWith("\r")) {
						line = line.substring(0, line.length() - 1);
					}
					if (i < text.length() || line.length() > 0) {
						lines.addElement(line);
					}
					start = i + 1;
				}
			}
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The lines of a UTF-8 text resource; empty when it is missing. */
	public static Vector readLines(String path) {
		Vector v = new Vector();
		String[] lines = readLines(path, "UTF-8");
		for (int i = 0; lines != null && i < lines.length; i++) {
			v.addElement(lines[i]);
		}
		return v;
	}

	public static int fontHeight(Graphics g) {
		return g.getFont().getHeight();
	}

	/** Width of a full-width character, the widest the game's text uses. */
	public static int charWidth(Graphics g) {
		return g.getFont().charWidth('\u5929');
	}

	public static int getStringWidth(Graphics g, String s) {
		return g.getFont().stringWidth(s);
	}

	/** How many characters like c fit in width pixels. */
	public static int columnsFor(Graphics g, int width, char c) {
		return Math.max(1, width / g.getFont().charWidth(c));
	}

	/** Breaks text into lines no wider than width pixels, also at '\n'. */
	static Vector wrap(Font font, String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		return lines;
	}

	public static int countLines(Graphics g, String text, int width) {
		return wrap(g.getFont(), text, width).size();
	}

	/** Draws text wrapped to width pixels in the current colour; returns the number of lines. */
	public static int drawText(Graphics g, String text, int x, int y, int width) {
		Vector lines = wrap(g.getFont(), text, width);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, y + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		return lines.size();
	}

	/**
	 * Nine-slice panel: the sprite's nine frames are the corners, edges and middle of a 3 x 3 grid;
	 * edges and middle repeat to fill width x height.
	 */
	public static void drawPanel(Graphics g, Sprite s, int x, int y, int width, int height) {
		drawPanel(g, s, x, y, width, height, true);
		g.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
	}

	/** A nine-slice border around a middle filled with color. */
	public static void drawPanel(Graphics g, Sprite s, int color, int x, int y, int width, int height) {
		int w = s.getWidth();
		int h = s.getHeight();
		g.setColor(color);
		g.fillRect(x + w, y + h, width - 2 * w, height - 2 * h);
		drawPanel(g, s, x, y, width, height, false);
		g.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
	}

	private static void drawPanel(Graphics g, Sprite s, int x, int y, int width, int height, boolean middle) {
		int w = s.getWidth();
		int h = s.getHeight();
		for (int py = y; py < y + height; py += h) {
			int row = py == y ? 0 : (py + h >= y + height ? 2 : 1);
			for (int px = x; px < x + width; px += w) {
				int column = px == x ? 0 : (px + w >= x + width ? 2 : 1);
				if (row == 1 && column == 1 && !middle) {
					continue;
				}
				// The last row and column are drawn flush with the far edges.
				int dx = column == 2 ? x + width - w : px;
				int dy = row == 2 ? y + height - h : py;
				g.setClip(x, y, width, height);
				s.setFrame(row * 3 + column);
				s.setPosition(dx, dy);
				s.paint(g);
			}
		}
	}

	/**
	 * Draws value with the digit frames 0 to 9 of the sprite, digitWidth apart. align 1 ends the
	 * number at x, any other value starts it there.
	 */
	public static void drawNumber(Graphics g, Sprite digits, int x, int y, int digitWidth, int value, byte align) {
		String text = String.valueOf(Math.abs(value));
		int left = align == 1 ? x - text.length() * digitWidth : x;
		for (int i = 0; i < text.length(); i++) {
			digits.setFrame(text.charAt(i) - '0');
			digits.setPosition(left + i * digitWidth, y);
			digits.paint(g);
		}
	}

	/** Whether two rectangles overlap; touching edges count. */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 + w1 >= x2 && y1 + h1 >= y2 && x2 + w2 >= x1 && y2 + h2 >= y1;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.equals("");
	}

	/** 0 to n - 1. */
	public static int random(int n) {
		return rng.nextInt(n);
	}

	/** Whether a record store of that name holds any record. */
	public static boolean exists(String name) {
		try {
			String[] names = RecordStore.listRecordStores();
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i].equals(name)) {
					RecordStore store = RecordStore.openRecordStore(name, false);
					int n = store.getNumRecords();
					store.closeRecordStore();
					return n > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Writes data as record id of the store, creating the store and the record as needed. */
	public static void writeRecord(String name, byte[] data, int id) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			while (store.getNextRecordID() <= id) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(id, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
