package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text that appears one character at a time, wrapped to a width.
 */
final class TypewriterText {
	/** ms between two characters. */
	public int interval = 100;
	private String text;
	private int shown;
	private long elapsed;
	private final int x;
	private final int y;
	private final int width;
	private final int lineHeight;

	TypewriterText(String text, int x, int y, int width, int lineHeight, int mode) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.lineHeight = lineHeight;
		setText(text);
	}

	/** A different text starts over from its first character; the same text keeps going. */
	final void setText(String s) {
		if (s != text && (s == null || !s.equals(text))) {
			text = s;
			shown = 0;
			elapsed = 0;
		}
	}

	final void draw(Graphics g, int dx, int dy) {
		if (text == null) {
			return;
		}
		Vector lines = ImageLoader.wrap(g.getFont(), text.substring(0, shown), width);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x + dx, y + dy + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	final void advance(Graphics g, long dt) {
		elapsed += dt;
		while (text != null && shown < text.length() && elapsed >= interval) {
			elapsed -= interval;
			shown++;
		}
	}
}
