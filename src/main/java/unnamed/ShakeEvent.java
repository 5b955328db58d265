package unnamed;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Game event that shakes the screen by running the ScreenShake effect
 * multiple times with random directions. Blocks the stage loop until
 * all shaking cycles complete.
 */
public final class ShakeEvent extends GameEvent {

	private short count;   // Number of shake cycles
	private short radius;  // Shake strength

	/**
	 * Reads the ShakeEvent data from the binary stream.
	 *
	 * @param dis  the input stream containing shake parameters
	 */
	public ShakeEvent(DataInputStream dis) {
		try {
			this.count = dis.readShort();
			this.radius = dis.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loop: for each shake cycle, start a new ScreenShake with a random
	 * direction, then step it frame by frame, applying and rendering until
	 * finished.
	 *
	 * @param stage  the current stage
	 * @param owner  the script object executing this event
	 */
	public final void run(Stage stage, EventScript owner) {
		// Direction is random in 0-7. A count of 0 or less does nothing.
		Random random = new Random();
		// One shake object is reused; start restarts it for each cycle.
		ScreenShake shake = new ScreenShake();

		for (int i = 0; i < this.count; ++i) {
			// Start a new shake cycle with random direction
			shake.start(1, this.radius, 2, (byte) random.nextInt(8), 1);
			// Play the shake over multiple animation frames
			while (!shake.isFinished()) {
				shake.applyTo(stage.graphics);
				// Renders with a fixed 30 ms step (0x1e), not BaseCanvas.frameTime.
				stage.render(stage.graphics, 0x1eL);
				stage.canvas.flushGraphics();
			}
		}
	}
}
