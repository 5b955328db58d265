package unnamed;

import core.GameCanvas2;
import java.io.DataInputStream;

/**
 * Applies a screen transition effect selected by a flag byte.
 */
public final class FlagEffect extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Effect flag selector */
	private byte flag;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the event from binary data stream.
	 */
	public FlagEffect(DataInputStream stream) {
		try {
			// If this read fails, the exception is swallowed and flag keeps its default 0, so run
			// still performs the transitions.
			flag = stream.readByte();
		} catch (Exception e) {
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	/**
	 * On flag 0, runs the two TextRenderer transitions, the second one
	 * over the current stage.
	 */
	public final void run(Stage stage, EventScript event) {
		// Only flag 0 has an effect; every other value makes run do nothing.
		if (flag == 0) {
			// Two transition passes, the second one drawing the current stage
			TextRenderer.fadeIn(GameCanvas2.instance, BaseCanvas.graphics,
					new int[BaseCanvas.screenWidth], 10);
			// fadeIn finishes before this pass starts, and each pass gets its own fresh buffer of
			// bufferLength ints.
			TextRenderer.fadeOut(GameCanvas2.instance, BaseCanvas.graphics, stage,
					new int[BaseCanvas.screenWidth], 10);
		}
	}
}
