package unnamed;

import java.io.DataInputStream;

/**
 * Executes a timed trigger based on elapsed time.
 * Uses an internal counter that resets after exceeding a threshold.
 */
public final class TimerTrigger extends Command {

	// ================================================================
	// Fields
	// ================================================================

	/** Elapsed time threshold that triggers execution */
	private int threshold = 50;

	/** Accumulated delta since last trigger */
	private int elapsed;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the event from binary data stream.
	 */
	public TimerTrigger(DataInputStream stream) {
		try {
			// If this read fails, the initializer value 50 stays as the threshold.
			threshold = stream.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Update
	// ================================================================

	/**
	 * Advances the internal counter by the delta time
	 * and triggers execution when threshold is exceeded,
	 * then resets the counter.
	 * @return true if the timer threshold was reached
	 */
	public final boolean advance(long deltaTime) {
		// deltaTime is narrowed to int.
		elapsed = (int) (elapsed + deltaTime);
		// The comparison is strict: with threshold 50, elapsed must reach 51. Resetting to 0 drops
		// the overshoot; e.g. 48 + 10 fires and the extra 8 is lost.
		if (elapsed > threshold) {
			elapsed = 0;
			return true;
		}
		return false;
	}
}
