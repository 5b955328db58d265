package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import core.GameCanvas2;

/**
 * Test harness: runs MicroEmulator's default device in this JVM, headless and with an in-memory
 * record store, so that the real lcdui Image, Graphics and Sprite classes and rms work in tests.
 * boot() also starts the game's MIDlet and play() presses keys on its canvas. Each test class
 * runs in a JVM of its own (see pom.xml), so the game's static state starts fresh.
 */
final class Midp {
	/** GameCanvas game actions, the bit of each is 1 << action. */
	static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, NONE = -1;
	private static Common emulator;
	/** The last address the game asked the phone to open. */
	static String requested;

	static synchronized void start() {
		start(null);
	}

	private static void start(String midlet) {
		if (emulator != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return component;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return Midp.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				requested = url;
				return false;
			}
		};
		emulator = new Common(context);
		List params = new ArrayList();
		params.add("--rms");
		params.add("memory");
		if (midlet != null) {
			params.add("--appclassloader");
			params.add("system");
			params.add("--propertiesjad");
			params.add("game.jad");
			params.add(midlet);
		}
		emulator.initParams(params, new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (midlet != null) {
			emulator.initMIDlet(true);
		}
	}

	/** What the game printed to System.err since boot. */
	private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

	/**
	 * Stack traces the game printed, other than those of tunes the headless host can't play
	 * (javax.microedition.media).
	 */
	static String faults() {
		String[] traces = errors.toString().split("\n(?=[^\t])");
		StringBuffer faults = new StringBuffer();
		for (int i = 0; i < traces.length; i++) {
			if ((traces[i].indexOf("\tat unnamed.") >= 0 || traces[i].indexOf("\tat core.") >= 0)
					&& traces[i].indexOf("javax.microedition.media") < 0) {
				faults.append(traces[i]).append('\n');
			}
		}
		return faults.toString();
	}

	/** Starts the game as the phone does and waits for its canvas. */
	static synchronized void boot() {
		final PrintStream err = System.err;
		System.setErr(new PrintStream(new java.io.OutputStream() {
			public void write(int b) {
				err.write(b);
				synchronized (errors) {
					errors.write(b);
				}
			}
		}, true));
		start("core.GameMIDlet");
		waitFor(new Condition() {
			public boolean holds() {
				return GameCanvas2.instance != null;
			}
		}, 5000);
	}

	interface Condition {
		boolean holds();
	}

	/** Waits until the condition holds; fails after ms. */
	static void waitFor(Condition c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Holds a key on the game's canvas for ms, as the phone's keypad does: the game action sets its
	 * GameCanvas key state bit (NONE for keys without one) and the key code goes to keyPressed.
	 */
	static void press(int action, int keyCode, long ms) {
		GameCanvas canvas = GameCanvas2.instance;
		GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(canvas);
		if (action != NONE) {
			keys.recordKeyPressed(canvas, action);
		}
		GameCanvas2.instance.keyPressed(keyCode);
		sleep(ms);
		if (action != NONE) {
			keys.recordKeyReleased(canvas, action);
		}
		GameCanvas2.instance.keyReleased(keyCode);
		sleep(100);
	}

	/** Holds a key until the condition holds, then lets it go. */
	static void hold(int action, int keyCode, Condition until, long ms) {
		GameCanvas canvas = GameCanvas2.instance;
		GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(canvas);
		keys.recordKeyPressed(canvas, action);
		GameCanvas2.instance.keyPressed(keyCode);
		try {
			waitFor(until, ms);
		} finally {
			keys.recordKeyReleased(canvas, action);
			GameCanvas2.instance.keyReleased(keyCode);
		}
	}

	/** The colour (0xRRGGBB) of a pixel of the game's screen, as the player sees it. */
	static int pixel(int x, int y) {
		try {
			java.lang.reflect.Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
			buffer.setAccessible(true);
			int[] rgb = new int[1];
			((javax.microedition.lcdui.Image) buffer.get(GameCanvas2.instance)).getRGB(rgb, 0, 1, x, y, 1, 1);
			return rgb[0] & 0xffffff;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
