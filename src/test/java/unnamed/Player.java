package unnamed;

import core.GameCanvas2;
import core.GameScreen;

/**
 * Plays the running game for the job tests: keys as the phone sends them, and a look at the
 * running scene.
 */
final class Player {
	static final int FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static GameScene scene() {
		return GameScreen.instance.scene;
	}

	static Hero hero() {
		return scene().playerScreen;
	}

	/** A short press of a key; arrows and fire also set their game action bit. */
	static void tap(int code) {
		hold(code, 80);
	}

	static void hold(int code, long ms) {
		Midp.press(actionOf(code), code, ms);
	}

	/** A long press: the phone repeats the key while it is held. */
	static void longPress(final int code) {
		final long repeat = System.currentTimeMillis() + 400;
		holdUntil(code, new Midp.Condition() {
			public boolean holds() {
				if (System.currentTimeMillis() < repeat) {
					return false;
				}
				GameCanvas2.instance.keyRepeated(code);
				return true;
			}
		});
		Midp.sleep(100);
	}

	/** Holds an arrow until the condition holds. */
	static void holdUntil(int code, Midp.Condition c) {
		Midp.hold(actionOf(code), code, c, 8000);
	}

	/** The game action bit an arrow or fire sets; NONE for other keys. */
	private static int actionOf(int code) {
		return code == FIRE ? Midp.FIRE : code == UP ? Midp.UP : code == DOWN ? Midp.DOWN
				: code == LEFT ? Midp.LEFT : code == RIGHT ? Midp.RIGHT : Midp.NONE;
	}

	static void waitFor(Midp.Condition c) {
		Midp.waitFor(c, 8000);
	}

	/** The title menu item under the red arrow bar. */
	static int titleItem() {
		for (int i = 0; i < 5; i++) {
			if (Midp.pixel(200, 214 + 19 * i) == 0xff0000) {
				return i;
			}
		}
		return -1;
	}

	/** Moves the title's arrow down to the item and chooses it. */
	static void choose(int item) {
		for (int i = 0; i < 20 && titleItem() != item; i++) {
			tap(DOWN);
			Midp.sleep(100);
		}
		tap(FIRE);
	}

	/** From the title: the first item starts a new game. */
	static void newGame() {
		waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameCanvas2.state == 2;
			}
		});
		Midp.sleep(300);
		// the title drops a press that comes on a pass where it reads no keys
		for (int i = 0; i < 10 && GameCanvas2.state == 2; i++) {
			tap(FIRE);
		}
		waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameScreen.instance != null && !GameScreen.instance.finished && GameScreen.instance.scene != null
						&& GameScreen.instance.scene.playerScreen != null;
			}
		});
		Midp.sleep(500);
	}

	/** Puts the hero at (x, y) and turns it by a short step the given way. */
	static void stand(int x, int y, int arrow) {
		hero().setPosition(x, y);
		Midp.sleep(100);
		hold(arrow, 40);
		Midp.sleep(200);
	}

	/** Whether an event of the map is running, such as a dialogue on screen. */
	static boolean inEvent() {
		return EffectSlot.activeEffect != null;
	}

	/** Presses fire until the running events are over. */
	static void finishEvents() {
		for (int i = 0; i < 40 && inEvent(); i++) {
			Midp.sleep(250);
			if (inEvent()) {
				tap(FIRE);
			}
		}
	}
}
