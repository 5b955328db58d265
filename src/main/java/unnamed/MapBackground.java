package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the system menu, backdrop included, behind a screen opened from it.
 */
final class MapBackground implements Drawable {
	private final MenuScreen menu;

	MapBackground(MenuScreen menu) {
		this.menu = menu;
	}

	public final void paint(Graphics g) {
		menu.drawFrame();
	}
}
