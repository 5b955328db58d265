/*
 * Fills the whole screen with TextRenderer gradient bands, sized by BaseCanvas's screen width and
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BackgroundDrawer implements Drawable {
	public final void paint(Graphics g) {
		TextRenderer.drawGradientBands(g, 210, 210, 210, 130, 130, 130, 0, 0,
				BaseCanvas.screenWidth, BaseCanvas.screenHeight);
	}
}
