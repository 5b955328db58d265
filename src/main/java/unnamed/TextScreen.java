package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Scrolls lines of text up over a backdrop until a key is pressed.
 */
final class TextScreen {
	private final Graphics graphics;
	private final Vector lines;
	private Drawable background;

	TextScreen(GameCanvas canvas, Graphics graphics, Vector lines) {
		this.graphics = graphics;
		this.lines = lines;
	}

	final void setCallback(Drawable background) {
		this.background = background;
	}

	final void display() {
		TextRenderer.scrollText(graphics, lines, background);
	}
}
