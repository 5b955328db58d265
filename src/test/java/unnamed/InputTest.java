/*
 * Feeds raw key codes to BaseCanvas and checks what getKeyStates and pollGameKey give back: soft
 * keys as -1111101 and -1111102, arrows and the digits 2, 4, 5, 6 and 8 as GameCanvas state bits.
 * A press stays latched across one read that returns 0 and is used up by the read after it. Each
 * test builds a new canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The phone's keys as the game's screens read them (platform 0, from /file/initdata). */
public class InputTest {
	@BeforeClass
	public static void device() {
		Midp.start();
	}

	/** A canvas whose next getKeyStates() call is read, the one after it skipped. */
	private static BaseCanvas canvas() {
		// run is left empty; only the key methods of the canvas are used.
		return new BaseCanvas() {
			public void run() {
			}
		};
	}

	@Test
	public void keysMapToSoftKeysFireAndDirections() {
		BaseCanvas canvas = canvas();
		// Each pair is a raw key code and the state bits it must give.
		int[][] map = {{-6, -1111101}, {-7, -1111102}, {-5, GameCanvas.FIRE_PRESSED},
				{-1, GameCanvas.UP_PRESSED}, {-2, GameCanvas.DOWN_PRESSED}, {-3, GameCanvas.LEFT_PRESSED},
				{-4, GameCanvas.RIGHT_PRESSED}, {'2', GameCanvas.UP_PRESSED}, {'4', GameCanvas.LEFT_PRESSED},
				{'5', GameCanvas.FIRE_PRESSED}, {'6', GameCanvas.RIGHT_PRESSED}, {'8', GameCanvas.DOWN_PRESSED}};
		for (int i = 0; i < map.length; i++) {
			canvas.keyPressed(map[i][0]);
			assertEquals("key " + map[i][0], map[i][1], canvas.getKeyStates());
			// The skipped read after every press also leaves the canvas clear for the next pair.
			assertEquals("skipped read after key " + map[i][0], 0, canvas.getKeyStates());
		}
	}

	@Test
	public void aSkippedReadKeepsTheKeyAndAReadUsesItUp() {
		BaseCanvas canvas = canvas();
		assertEquals(0, canvas.getKeyStates());
		canvas.keyPressed(-1);
		canvas.keyPressed(-2);
		assertEquals(0, canvas.getKeyStates());
		// Two presses before a read keep only the later one: down, not up.
		assertEquals("the later press wins", GameCanvas.DOWN_PRESSED, canvas.getKeyStates());
		assertEquals(0, canvas.getKeyStates());
		assertEquals(0, canvas.getKeyStates());
	}

	@Test
	public void pollGameKeyGivesSoftKeysMenuDigitsAndQuickItemKeysButDropsOtherCodes() {
		BaseCanvas canvas = canvas();
		canvas.keyPressed(-6);
		assertEquals(-1111101, canvas.pollGameKey());
		canvas.keyPressed(-7);
		assertEquals(-1111102, canvas.pollGameKey());
		canvas.keyPressed('1');
		assertEquals('1', canvas.pollGameKey());
		canvas.keyPressed('*');
		assertEquals('*', canvas.pollGameKey());
		// Nothing is held, so a latched fire press reads as no key.
		canvas.keyPressed(-5);
		assertEquals(0, canvas.pollGameKey());
	}
}
