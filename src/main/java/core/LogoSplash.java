/*
 * Shows the centred /images/logo.png for 30 steps of about 30 ms each while /music/logo.mid plays.
 * A white overlay is laid over the logo, and its alpha falls with each step. show() then waits
 * half a second, releases the music and returns.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BaseCanvas;
import unnamed.MusicPlayer;

public final class LogoSplash {
	private long delay;
	private boolean finished;
	private GameCanvas2 canvas;
	private Graphics graphics;
	private Sprite logo;
	private byte steps;

	public LogoSplash(GameCanvas2 cv, Graphics g) {
		steps = 30;
		canvas = cv;
		graphics = g;
		delay = 33;
		try {
			logo = new Sprite(Image.createImage("/images/logo.png"));
			logo.setPosition((canvas.getWidth() - logo.getWidth()) / 2, (canvas
					.getHeight() - logo.getHeight())
					/ 2);
			System.gc();
		} catch (Exception exception) {
			System.err.println("Failed loading images!");
		}
	}

	public final void show() {
		do {
			if (finished) {
				return;
			}
			Graphics g = graphics;
			int fade = -1;
			int j = steps;
			int currentFade[] = new int[BaseCanvas.screenWidth];
			MusicPlayer logoMusic = new MusicPlayer("/music/logo.mid");
			logoMusic.play(1);
			logoMusic.start();
			for (int i = 0; i < j; i++) {
				logo.paint(g);
				// The row buffer is refilled only when the fade colour has changed.
				if (currentFade[0] != fade) {
					for (int i1 = currentFade.length - 1; i1 >= 0; i1--) {
						currentFade[i1] = fade;
					}
				}
				for (int y = 0; y < g.getClipHeight(); y++) {
					g.drawRGB(currentFade, 0, currentFade.length,
							0, y,
							g.getClipWidth(), 1, true
						);
				}
				canvas.flushGraphics();
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// fade >> 24 keeps the sign, yet the alpha byte still drops by 255 / 30 = 8 each
				// step. For example, -1 (alpha 255) becomes -9 << 24 | 0xffffff, which is alpha
				// 247, and the thirtieth frame draws alpha 23.
				int alpha = (fade >> 24) - 255 / j;
				fade = alpha << 24 | 0xffffff;
			}
			finished = true;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			logoMusic.release();
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
			
		} while (true);
	}

}
