/*
 * Runs the title menu. The constructor loads the title art, a footer and an arrow, reads the five
 * menu labels "[title_1]" to "[title_5]" through GameCanvas2.lookup, and starts the title music.
 * runLoop() polls keys, moves the wrapping selection or acts on fire, redraws the screen and paces
 * frames to about 33 ms. It stops when a choice that starts the game sets state 3 and stops the
 * music.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BaseCanvas;
import unnamed.ImageLoader;
import unnamed.MusicPlayer;

public final class TitleScreen {
	private byte selected;
	private boolean exitRequested = false;
	private GameCanvas2 canvas;
	private Graphics graphics;
	private Sprite titleSprite;
	private Sprite footer;
	private Sprite arrow;
	private String[] menuItems = new String[5];
	private int menuX;
	private int menuY;
	private MusicPlayer music;
	private long startTime;
	private long lag;

	public TitleScreen(GameCanvas2 cv, Graphics g) {
		graphics = g;
		canvas = cv;
		try {
			Image image;
			// Screens 176 pixels wide use their own footer and try their own title image, falling
			// back to the common image if that fails to load.
			if (BaseCanvas.screenWidth == 176) {
				try{
					image = Image.createImage("/images/title/title176.jpg");
				}catch(Exception e){
					image = Image.createImage("/images/title/title.jpg");
				}
				footer = new Sprite(Image
						.createImage("/images/title/title_below176.png"));
			} else {
				image = Image.createImage("/images/title/title.jpg");
				footer = new Sprite(Image
						.createImage("/images/title/title_below.png"));
			}
			titleSprite = new Sprite(
					image);
			arrow = new Sprite(Image.createImage("/images/title/arrow.png"));
			titleSprite.setPosition((BaseCanvas.screenWidth - titleSprite.getWidth()) / 2,
					(BaseCanvas.screenHeight - titleSprite.getHeight()) / 2 - 30);
			footer.setPosition(0, cv.getHeight() - footer.getHeight());
			for (int i = 0; i < menuItems.length; i++) {
				String key = "[title_" + (i + 1) + "]";
				menuItems[i] = canvas.lookup(key);
			}
			music = new MusicPlayer("/music/sys_title.mid");
			if (music != null) {
				music.play(-1);
				music.start();
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	public final void runLoop() {
		while (!exitRequested) {
			startTime = System.currentTimeMillis();
			int key = canvas.pollGameKey();
			// Input is acted on only on frames where alternateTick() returns true. The values 256,
			// 2 and 64 are the MIDP GameCanvas FIRE, UP and DOWN key-state bits.
			if (canvas.alternateTick()) {
				if (key == 256) {
					switch (selected) {
						case 0 :
							GameScreen.savedGameLoaded = true;
							GameCanvas2.state = 3;
							exitTitle();
							break;
						case 1 :
							// Item 1 starts the game only when ImageLoader.exists("arpg") is true;
							// otherwise the cursor moves back to item 0.
							if (ImageLoader.exists("arpg")) {
								GameScreen.savedGameLoaded = false;
								GameCanvas2.state = 3;
								exitTitle();
							} else {
								GameScreen.savedGameLoaded = false;
								selected = 0;
							}
							break;
						case 2 :
							// The credits screen blocks here, and the menu resumes when it
							// returns.
							CreditsScroll scroll = new CreditsScroll(GameCanvas2.instance, graphics);
							scroll.scroll();
							System.gc();
							break;
						case 3 :
							try {
								GameMIDlet.instance.platformRequest("http://game-portal.example/");
								GameMIDlet.instance.quit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 4 :
							GameMIDlet.instance.quit();
							break;
						default :
							break;
					}
					canvas.waitForKeyRelease();
				} else if (key == 2) {
					selected--;
					// Moving up from item 0 wraps to item 4, the last of the five.
					if (selected < 0) {
						selected = (byte) (menuItems.length - 1);
					}
				} else if (key == 64) {
					selected++;
					if (selected > menuItems.length - 1) {
						selected = 0;
					}
				}
			}
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			titleSprite.paint(graphics);
			footer.paint(graphics);
			graphics.setColor(0, 0, 0);
			for (int i = 0; i < menuItems.length; i++) {
				// Rows are 19 pixels apart below the title image. On screens 176 pixels wide they
				// start 10 pixels higher and 20 pixels further right.
				if (BaseCanvas.screenWidth == 176) {
					menuX = canvas.getWidth() - arrow.getWidth() + 30;
					menuY = titleSprite.getY() + titleSprite.getHeight() + i * 19 - 10;
				} else {
					menuX = canvas.getWidth() - arrow.getWidth() + 10;
					menuY = titleSprite.getY() + titleSprite.getHeight() + i * 19;
				}
				if (i == selected) {
					arrow.setPosition(menuX, menuY);
					arrow.paint(graphics);
				}
				// MIDP treats anchor 0 as TOP | LEFT.
				graphics.drawString(menuItems[i], menuX + 40, menuY + 5, 0);
			}
			canvas.flushGraphics();
			// lag is this frame's work time. Under 33 ms the thread sleeps for the rest (12 ms of
			// work gives a 21 ms sleep); otherwise it sleeps 1 ms. lag is cleared after each
			// sleep.
			startTime = System.currentTimeMillis() - startTime;
			lag += startTime;
			try {
				if (lag > 33) {
					Thread.sleep(1);
				} else {
					Thread.sleep(33 - lag);
				}
				lag = 0;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Only the two paths that set state 3 call this, so the title music keeps playing through the
	 * credits.
	 */
	private void exitTitle() {
		exitRequested = true;
		music.release();
	}
}
