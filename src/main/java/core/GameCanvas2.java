/*
 * Single game canvas. The constructor fills the credit text and gradient colours used by the
 * credits screen, loads bracketed UI strings from /ui.txt and optional maker lines from
 * /maker.txt, and makes itself the current full-screen display. It then stores itself in instance
 * and starts a thread on run(). run() loops over the static state: 1 shows the logo splash and
 * moves to 2, 2 runs the title menu and 3 runs the game, and the screens themselves change state.
 * The key callbacks record the kind of the last key event in keyEvent.
 */
package core;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import unnamed.BaseCanvas;
import unnamed.ImageLoader;

public final class GameCanvas2 extends BaseCanvas {
	public String[] credits;
	public String[] makerInfo;
	public int startRed;
	public int startGreen;
	public int startBlue;
	public int endRed;
	public int endGreen;
	public int endBlue;
	public static GameCanvas2 instance;
	private Font font;
	private static Hashtable strings;
	public static boolean muted;
	private boolean started;
	public static byte state;
	public static String animationPath;
	public static byte lastState;
	public static byte keyEvent;
	public static boolean ready;
	public static boolean letterbox;

	static {
		muted = false;
		// The game starts at the logo splash.
		state = 1;
		animationPath = "/animation/man/";
		System.currentTimeMillis();
		keyEvent = -1;
		ready = true;
	}

	GameCanvas2() {
		credits = new String[]{
				"廠商:  Example Studio", 
				"名稱 :" + GameMIDlet.instance.getAppProperty("MIDlet-Name"),
				"game-portal.example", 
				"(00)1234-5678"
		};
		makerInfo = new String[]{"DEFAULT"};
		startRed = 162;
		startGreen = 71;
		startBlue = 16;
		endRed = 29;
		endGreen = 14;
		endBlue = 6;
		started = false;
		// Font.getFont(0, 0, 8) is the system face, plain style, small size.
		font = Font.getFont(0, 0, 8);
		loadStrings();
		// Without /maker.txt the credits keep the default line.
		String[] maker = ImageLoader.readLines("/maker.txt", "UTF-8");
		if (maker != null) {
			makerInfo = maker;
		}
		setFullScreenMode(true);
		// Switching to full screen may give the canvas a new off-screen buffer (MicroEmulator does),
		// so the shared Graphics is taken again from the current one.
		graphics = getGraphics();
		Display.getDisplay(GameMIDlet.instance).setCurrent(this);
		// Assigned before the thread starts, because run() passes instance to every screen.
		instance = this;
		graphics.setFont(font);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		new Thread(this).start();
	}

	/**
	 * Keys keep their brackets, so callers ask for "[title_1]" rather than "title_1". A key
	 * missing from /ui.txt gives null.
	 */
	public static String lookup(String key) {
		if (key != null) {
			return (String) strings.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Each line is split at its first '[' and the first ']' after it. The key is the bracketed
	 * part and the value is the rest of the line, so "[title_1]Start" maps "[title_1]" to "Start".
	 * Lines without such a pair are skipped, and a later line with the same key replaces the
	 * earlier one. If /ui.txt is missing, the table stays empty.
	 */
	private static void loadStrings() {
		strings = new Hashtable();
		String[] lines = ImageLoader.readLines("/ui.txt", "UTF-8");
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			int startBracket = -1;
			int endBracket = -1;
			for (int j = 0; j < lines[i].length(); j++) {
				if (lines[i].charAt(j) == '[') {
					if (startBracket == -1) {
						startBracket = j;
					}
				} else if (lines[i].charAt(j) == ']' && startBracket != -1
						&& endBracket == -1) {
					endBracket = j + 1;
				}
			}
			if (endBracket > startBracket) {
				String key = lines[i].substring(startBracket, endBracket);
				String value = lines[i].substring(endBracket);
				strings.put(key, value);
			}
		}
	}

	public final void run() {
		while (true) {
			// Cases 2 and 3 leave state unchanged here, so a screen that returns without changing
			// state is followed by a new screen of the same kind. Any other value loops without
			// doing anything.
			switch (state) {
				case 1 :
					// With showFps set, the logo is skipped.
					if (!showFps) {
						new LogoSplash(instance, graphics).show();
					}
					state = 2;
					break;
				case 2 :
					new TitleScreen(instance, graphics).runLoop();
					break;
				case 3 :
					new GameScreen(instance, graphics).gameLoop();
					break;
				default :
					break;
			}
			System.gc();
		}
	}

	public final int getWidth() {
		return screenWidth;
	}

	public final int getHeight() {
		return screenHeight;
	}

	/**
	 * keyEvent holds 0 after a press, 2 after a repeat and 1 after a release.
	 */
	public final synchronized void keyPressed(int j) {
		super.keyPressed(j);
		keyEvent = 0;
	}

	public final synchronized void keyRepeated(int j) {
		super.keyRepeated(j);
		keyEvent = 2;
	}

	public final synchronized void keyReleased(int j) {
		super.keyReleased(j);
		keyEvent = 1;
	}
}
