/*
 * Entry point: only the first startApp call stores the MIDlet and its Display and creates the game
 * canvas; quit ends the MIDlet.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * J2ME Game Engine
 */
public class GameMIDlet extends MIDlet {

	public static GameMIDlet instance;

	protected void startApp() {
		if (display == null) {
			instance = this;
			display = Display.getDisplay(this);
			new GameCanvas2();
		}
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
	public Display display;
}
