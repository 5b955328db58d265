/*
 * Plays the credits screen. The constructor renders a vertical colour gradient into an off-screen
 * image once. scroll() then blocks in a loop of roughly 33 ms frames. Each frame draws black, then
 * the gradient, then the canvas's credit lines, a version line and the maker lines in white, one
 * pixel higher than the frame before. The loop ends once the last line has left the top, or as
 * soon as any key is held.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScroll {
	/**
	 * Milliseconds slept after each frame.
	 */
	private long delay;
	private boolean finished;
	private GameCanvas2 canvas;
	private Graphics graphics;
	/**
	 * Pixels scrolled so far. A text row r is drawn at y = height + r * fontHeight - scrollY, so
	 * starting at half the height puts row 0 at mid-screen (on a 208-pixel screen, y = 104).
	 */
	private short scrollY;
	private Image buffer;

	public CreditsScroll(GameCanvas2 cv, Graphics g) {
		canvas = cv;
		graphics = g;
		cv.setFullScreenMode(true);
		delay = 33;
		try {
			buildGradient();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		scrollY = (short) (canvas.getHeight() / 2);
	}

	/**
	 * Fills 10-pixel bands, one for each step i from 0 to height/10, moving each channel linearly
	 * from the start colour to the end colour. On a 208-pixel screen there are 20 steps, so band
	 * 10 has red 162 - 10 * 133 / 20 = 96. The band at i = height/10 covers any remainder of the
	 * height.
	 */
	private void buildGradient() {
		buffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics g = buffer.getGraphics();
		for (int i = 0; i <= canvas.getHeight() / 10; i++) {
			g.setColor(
				canvas.startRed - i * (canvas.startRed - canvas.endRed)
						/ (canvas.getHeight() / 10),
				canvas.startGreen
						- i
						* (canvas.startGreen - canvas.endGreen)
						/ (canvas.getHeight() / 10),
				canvas.startBlue
						- i
						* (canvas.startBlue - canvas.endBlue)
						/ (canvas.getHeight() / 10)
			);
			g.fillRect(0, i * 10, canvas.getWidth(), 10);
		}
	}

	public final void scroll() {
		do {
			// finished is set partway through a frame, so the frame that sets it is still drawn
			// and the loop returns on the next pass.
			if (finished) {
				return;
			}
			try {
				// True once scrollY exceeds the screen height plus the height of all credit and
				// maker lines and the two rows between them.
				if (canvas.getHeight()
						+ (canvas.credits.length + canvas.makerInfo.length + 2)
						* graphics.getFont().getHeight() - scrollY <= 0) {
					finished = true;
				}
				if (canvas.getKeyStates() != 0) {
					finished = true;
				}
				GameCanvas2.instance.waitForKeyRelease();
				graphics
						.setColor(
							0,
							0,
							0
						);
				graphics
						.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				graphics
						.drawImage(
							buffer,
							0,
							0,
							Graphics.TOP
									| Graphics.LEFT
						);
				graphics
						.setColor(
							255,
							255,
							255
						);
				// Rows 0 and 1 hold the first two credit lines. A row is skipped unless its y lies
				// strictly between -10 and the screen height.
				for (int j = 0; j < 2; j++) {
					if (canvas.getHeight() + j * graphics.getFont().getHeight()
							- scrollY <= -10
							|| canvas.getHeight() + j
									* graphics.getFont().getHeight()
									- scrollY >= canvas.getHeight()) {
						continue;
					}
					graphics
							.drawString(
								canvas.credits[j],
								canvas.getWidth() / 2,
								canvas.getHeight() + j
										* graphics.getFont().getHeight()
										- scrollY,
								Graphics.TOP
										| Graphics.HCENTER
							);
				}
				// Row 2 holds the version, read from the MIDlet-Version property, between the
				// second and third credit lines.
				if (canvas.getHeight() + 2 * graphics.getFont().getHeight()
						- scrollY > -10
						&& canvas.getHeight() + 2
								* graphics.getFont().getHeight()
								- scrollY < canvas.getHeight()) {
					graphics
							.drawString(
								"版本："
										+ GameMIDlet.instance
												.getAppProperty("MIDlet-Version"),
								canvas.getWidth() / 2,
								canvas.getHeight() + 2
										* graphics.getFont().getHeight()
										- scrollY,
								Graphics.TOP
										| Graphics.HCENTER
							);
				}
				// Credit line k from 2 on sits at row k + 1, one below its index because of the
				// version row.
				for (int k = 2; k < canvas.credits.length; k++) {
					if (canvas.getHeight() + (k + 1) * graphics.getFont().getHeight()
							- scrollY <= -10
							|| canvas.getHeight() + (k + 1)
									* graphics.getFont().getHeight()
									- scrollY >= canvas.getHeight()) {
						continue;
					}
					graphics
							.drawString(
								canvas.credits[k],
								canvas.getWidth() / 2,
								canvas.getHeight() + (k + 1)
										* graphics.getFont().getHeight()
										- scrollY,
								Graphics.TOP
										| Graphics.HCENTER
							);
				}
				// Maker line l sits at row credits.length + l + 2, which leaves one blank row
				// after the last credit. With four credits, the credits fill rows 0 to 4 and the
				// maker lines start at row 6.
				for (int l = 0; l < canvas.makerInfo.length; l++) {
					if (canvas.getHeight() + (canvas.credits.length + l + 2)
							* graphics.getFont().getHeight() - scrollY <= -10
							|| canvas.getHeight() + (canvas.credits.length + l + 2)
									* graphics.getFont().getHeight() - scrollY >= canvas
									.getHeight()) {
						continue;
					}
					graphics
							.drawString(
								canvas.makerInfo[l],
								canvas.getWidth() / 2,
								canvas.getHeight() + (canvas.credits.length + l
										+ 2)
										* graphics.getFont().getHeight()
										- scrollY,
								Graphics.TOP
										| Graphics.HCENTER
							);
				}
				// One pixel per frame, so with a 33 ms sleep the text moves a little under 30
				// pixels a second, since drawing time adds to each frame.
				scrollY++;
				canvas.flushGraphics();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			try {
				Thread.sleep(delay);
			}
			catch (InterruptedException interruptedexception) {
				// An interrupted sleep just starts the next frame.
				continue;
			}
		} while (true);
	}
}
